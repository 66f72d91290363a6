/*
 * Binds LiveShareFragment to its layout: the constructor finds the required fl_video FrameLayout
 * in source and stores it in flVideo, and unbind releases it.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;

public class LiveShareFragment_ViewBinding implements Unbinder {
  private LiveShareFragment target;

  public LiveShareFragment_ViewBinding(LiveShareFragment target, View source) {
    this.target = target;

    target.flVideo = Utils.findRequiredViewAsType(source, R.id.fl_video, "field 'flVideo'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LiveShareFragment target = this.target;
    // The target is set to null on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flVideo = null;
  }
}
