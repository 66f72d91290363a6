/*
 * Fills WhiteBoardToolsAdapter.ViewHolder's ivTool from its item view and clears it on unbind;
 * ButterKnife.bind in the holder's constructor is what creates this binding.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;

public class WhiteBoardToolsAdapter$ViewHolder_ViewBinding implements Unbinder {

    private WhiteBoardToolsAdapter.ViewHolder target;

    public WhiteBoardToolsAdapter$ViewHolder_ViewBinding(WhiteBoardToolsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if iv_tool is missing from the item view or is not an ImageView.
        target.ivTool = Utils.findRequiredViewAsType(source, R.id.iv_tool, "field 'ivTool'", ImageView.class);
    }

    @Override
    public void unbind() {
        WhiteBoardToolsAdapter.ViewHolder target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a repeated unbind throw instead of clearing again.
        this.target = null;

        target.ivTool = null;
    }
}
