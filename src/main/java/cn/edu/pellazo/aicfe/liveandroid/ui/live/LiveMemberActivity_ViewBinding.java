/*
 * Connects LiveMemberActivity's annotated fields to views found under a root view, and routes
 * the back icon's clicks to onViewClicked through a debouncing listener. unbind nulls the fields
 * and removes the listener, once.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;

public class LiveMemberActivity_ViewBinding implements Unbinder {
  private LiveMemberActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View ivBackView;

  public LiveMemberActivity_ViewBinding(LiveMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveMemberActivity_ViewBinding(final LiveMemberActivity target, View source) {
    this.target = target;

    View view;
    target.rvMember = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rvMember'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvManage = Utils.findRequiredViewAsType(source, R.id.tv_manage, "field 'tvManage'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", Switch.class);
    target.tvMuteAudio = Utils.findRequiredViewAsType(source, R.id.tv_mute_audio, "field 'tvMuteAudio'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveMemberActivity target = this.target;
    // target is nulled below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMember = null;
    target.ivBack = null;
    target.tvManage = null;
    target.switchButton = null;
    target.tvMuteAudio = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
