/*
 * Wires the back icon of CoachWaitingActivity to its onClick method and removes that wiring again
 * on unbind.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.coach;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;

public class CoachWaitingActivity_ViewBinding implements Unbinder {
  private CoachWaitingActivity target;

  /**
   * Kept only so unbind can detach the listener from this view.
   */
  private View ivBackView;

  public CoachWaitingActivity_ViewBinding(CoachWaitingActivity target) {
    // When no root view is given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CoachWaitingActivity_ViewBinding(final CoachWaitingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no iv_back view, so a renamed or missing id shows up as soon as the
    // screen is bound.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    // The debouncing listener drops a tap that arrives right after another, so back is not
    // triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    CoachWaitingActivity target = this.target;
    // Unbinding may happen only once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
