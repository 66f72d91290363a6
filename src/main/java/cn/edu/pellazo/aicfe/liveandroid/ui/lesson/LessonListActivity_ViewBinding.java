/*
 * Connects LessonListActivity's annotated fields to views found under a root view, and routes
 * the clicks of iv_mine, iv_back and tv_logout to onViewClicked through debouncing listeners.
 * The web view itself is created in code and is not bound here. unbind nulls the fields and
 * removes the stored listeners, once.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.lesson;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Once the constructor returns, every bound field on the activity refers to a view, and the three
 * click sources lead to onViewClicked; unbind reverses both.
 */
public class LessonListActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null here also marks the bindings as already
   * cleared.
   */
  private LessonListActivity target;

  /**
   * Each clickable view is kept so unbind can clear its listener; tv_logout has no field on the
   * activity.
   */
  private View ivMineView;

  private View ivBackView;

  private View tvLogoutView;

  /**
   * Searches the whole window through its decor view, so it must run after the activity's layout
   * is set, or the required lookups below throw for the missing ids.
   */
  public LessonListActivity_ViewBinding(LessonListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LessonListActivity_ViewBinding(final LessonListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if iv_mine is not under source, and the quoted description goes into
    // that error message; castView then checks that the view really is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_mine, "field 'ivMine' and method 'onViewClicked'");
    target.ivMine = Utils.castView(view, R.id.iv_mine, "field 'ivMine'", ImageView.class);
    ivMineView = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so onViewClicked can tell iv_mine, iv_back and tv_logout apart
        // by its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step; a missing id or a wrong type
    // throws here, before any later field is bound.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.flBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'flBottom'", FrameLayout.class);
    target.dlMain = Utils.findRequiredViewAsType(source, R.id.dl_main, "field 'dlMain'", DrawerLayout.class);
    target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", RecyclerView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNameImage = Utils.findRequiredViewAsType(source, R.id.tv_name_image, "field 'tvNameImage'", TextView.class);
    target.llMainLeft = Utils.findRequiredViewAsType(source, R.id.ll_main_left, "field 'llMainLeft'", LinearLayout.class);
    target.tvMineNoticeCount = Utils.findRequiredViewAsType(source, R.id.tv_mine_notice_count, "field 'tvMineNoticeCount'", TextView.class);
    // Field mLayout maps to id fl_video, the full-screen container for the page's video.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.fl_video, "field 'mLayout'", FrameLayout.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // tv_logout is looked up only for its click, so tvLogoutView is the only reference unbind has
    // to it.
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onViewClicked'");
    tvLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Local copy, because the field is nulled before the activity's fields are cleared through it.
    LessonListActivity target = this.target;
    // target is nulled below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the activity object lives on; any later
    // use of these fields sees null.
    target.ivMine = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.rlTitle = null;
    target.flContainer = null;
    target.flBottom = null;
    target.dlMain = null;
    target.rvMenu = null;
    target.tvVersion = null;
    target.tvName = null;
    target.tvNameImage = null;
    target.llMainLeft = null;
    target.tvMineNoticeCount = null;
    target.mLayout = null;
    target.llContainer = null;
    target.progressBar = null;
    target.refreshLayout = null;

    // The anonymous listeners hold the constructor's final target, not the field, so nulling
    // this.target alone would not stop clicks from still reaching the activity.
    ivMineView.setOnClickListener(null);
    ivMineView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvLogoutView.setOnClickListener(null);
    tvLogoutView = null;
  }
}
