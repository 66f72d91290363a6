/*
 * Binds LiveFragment to its fragment_live layout: the constructor finds the large video frame, its
 * name and role labels, the push icon and the small-video list in source, and routes the clicks
 * of rl_video, iv_push and rl_global to onViewClicked through debouncing listeners. unbind nulls
 * the fields and removes the listeners, once.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;

public class LiveFragment_ViewBinding implements Unbinder {
  private LiveFragment target;

  /**
   * Each clickable view is kept so unbind can clear its listener; rl_global has no field on the
   * fragment.
   */
  private View rlVideoView;

  private View ivPushView;

  private View rlGlobalView;

  public LiveFragment_ViewBinding(final LiveFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_video, "field 'rlVideo' and method 'onViewClicked'");
    target.rlVideo = Utils.castView(view, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    rlVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flVideo = Utils.findRequiredViewAsType(source, R.id.fl_video, "field 'flVideo'", FrameLayout.class);
    target.ivOnlyAudio = Utils.findRequiredViewAsType(source, R.id.iv_only_audio, "field 'ivOnlyAudio'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_push, "field 'ivPush' and method 'onViewClicked'");
    target.ivPush = Utils.castView(view, R.id.iv_push, "field 'ivPush'", ImageView.class);
    ivPushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvVideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rvVideo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_global, "method 'onViewClicked'");
    rlGlobalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LiveFragment target = this.target;
    // target is nulled below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlVideo = null;
    target.flVideo = null;
    target.ivOnlyAudio = null;
    target.tvName = null;
    target.tvRole = null;
    target.ivPush = null;
    target.rvVideo = null;

    rlVideoView.setOnClickListener(null);
    rlVideoView = null;
    ivPushView.setOnClickListener(null);
    ivPushView = null;
    rlGlobalView.setOnClickListener(null);
    rlGlobalView = null;
  }
}
