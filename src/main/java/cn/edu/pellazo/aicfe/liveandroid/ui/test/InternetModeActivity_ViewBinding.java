/*
 * Binds InternetModeActivity's environment list: the constructor finds the required recycler_view
 * RecyclerView and stores it in recyclerView, and unbind releases it.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.test;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;

public class InternetModeActivity_ViewBinding implements Unbinder {
  private InternetModeActivity target;

  public InternetModeActivity_ViewBinding(InternetModeActivity target) {
    // The one-argument form searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public InternetModeActivity_ViewBinding(InternetModeActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InternetModeActivity target = this.target;
    // target is cleared below, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
