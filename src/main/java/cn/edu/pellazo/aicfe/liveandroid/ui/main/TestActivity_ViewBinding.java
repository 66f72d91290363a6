/*
 * ButterKnife binding for TestActivity: the constructor finds each bound view by id in the given
 * root, assigns it to the activity's field and wires iv_back to onViewClicked. unbind reverses
 * this by nulling those fields and the click listener, and may run only once.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.widget.RadarView;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View ivBackView;

  public TestActivity_ViewBinding(TestActivity target) {
    // The one-argument form searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.radarView = Utils.findRequiredViewAsType(source, R.id.radar_view, "field 'radarView'", RadarView.class);
    target.llOk = Utils.findRequiredViewAsType(source, R.id.ll_ok, "field 'llOk'", LinearLayout.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", TextView.class);
    target.llNo = Utils.findRequiredViewAsType(source, R.id.ll_no, "field 'llNo'", LinearLayout.class);
    target.rvPermission = Utils.findRequiredViewAsType(source, R.id.rv_permission, "field 'rvPermission'", RecyclerView.class);
    target.rvNetwork = Utils.findRequiredViewAsType(source, R.id.rv_network, "field 'rvNetwork'", RecyclerView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    // target is cleared below, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radarView = null;
    target.llOk = null;
    target.tvNo = null;
    target.llNo = null;
    target.rvPermission = null;
    target.rvNetwork = null;
    target.flContainer = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
