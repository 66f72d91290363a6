/*
 * Connects MainActivity's annotated fields to views found under a root view, and routes five
 * views' clicks to onViewClicked through debouncing listeners. tv_logout and tv_lesson_list are
 * both fields and click sources; iv_mine, ll_scan and tv_enter are click sources only. unbind
 * nulls the fields and removes the stored listeners, once.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.main;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;

/**
 * Constructing this assigns the fields and attaches the listeners; the views must already be in
 * the hierarchy, because each required lookup throws when its id is missing, and a cast throws
 * when a view has the wrong type.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as released.
   */
  private MainActivity target;

  /**
   * Each clickable view is kept so unbind can clear its listener.
   */
  private View tvLogoutView;

  private View tvLessonListView;

  private View ivMineView;

  private View llScanView;

  private View tvEnterView;

  /**
   * Searches the window's decor view, so the activity's layout must be set before this runs.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, which is needed both as a field value and as the view whose
    // listener unbind later removes.
    View view;
    target.dlMain = Utils.findRequiredViewAsType(source, R.id.dl_main, "field 'dlMain'", DrawerLayout.class);
    target.llMainLeft = Utils.findRequiredViewAsType(source, R.id.ll_main_left, "field 'llMainLeft'", LinearLayout.class);
    // The description string only appears in the exception message when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    tvLogoutView = view;
    // Butterknife's debouncing listener ignores a second click that arrives before the first has
    // been handled, and that gate is shared across its listeners, so quick taps on two of these
    // views give one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so onViewClicked tells the five sources apart by the
        // view's id.
        target.onViewClicked(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNameImage = Utils.findRequiredViewAsType(source, R.id.tv_name_image, "field 'tvNameImage'", TextView.class);
    target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_lesson_list, "field 'tvLessonList' and method 'onViewClicked'");
    target.tvLessonList = Utils.castView(view, R.id.tv_lesson_list, "field 'tvLessonList'", TextView.class);
    tvLessonListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // iv_mine, ll_scan and tv_enter have no field on the activity; they are only stored here so
    // unbind can detach them.
    view = Utils.findRequiredView(source, R.id.iv_mine, "method 'onViewClicked'");
    ivMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scan, "method 'onViewClicked'");
    llScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_enter, "method 'onViewClicked'");
    tvEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches the activity.
    MainActivity target = this.target;
    // target is nulled below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity must not use these fields.
    target.dlMain = null;
    target.llMainLeft = null;
    target.tvLogout = null;
    target.etCode = null;
    target.tvName = null;
    target.tvNameImage = null;
    target.rvMenu = null;
    target.tvLessonList = null;

    // Removing each listener drops the anonymous class that holds target, so the views no longer
    // reach the activity through it.
    tvLogoutView.setOnClickListener(null);
    tvLogoutView = null;
    tvLessonListView.setOnClickListener(null);
    tvLessonListView = null;
    ivMineView.setOnClickListener(null);
    ivMineView = null;
    llScanView.setOnClickListener(null);
    llScanView = null;
    tvEnterView.setOnClickListener(null);
    tvEnterView = null;
  }
}
