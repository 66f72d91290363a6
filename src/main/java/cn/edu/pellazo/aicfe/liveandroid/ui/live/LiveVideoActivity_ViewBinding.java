/*
 * Binds the member-count text view of LiveVideoActivity on top of the bindings its parent binding
 * class makes, and clears it again on unbind. The one-argument constructor searches the activity
 * window's decor view, so the whole activity layout is the lookup root.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.CommonActivity_ViewBinding;

public class LiveVideoActivity_ViewBinding extends CommonActivity_ViewBinding {

    private LiveVideoActivity target;

    public LiveVideoActivity_ViewBinding(LiveVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LiveVideoActivity_ViewBinding(LiveVideoActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if R.id.tv_member_count is absent or is not a TextView, so
        // a layout without it fails at bind time.
        target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_member_count, "field 'tvMemberCount'", TextView.class);
    }

    @Override
    public void unbind() {
        LiveVideoActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind call hit the exception above instead of
        // clearing twice.
        this.target = null;

        target.tvMemberCount = null;

        // The parent's unbind runs last, after this class's own field is cleared.
        super.unbind();
    }
}
