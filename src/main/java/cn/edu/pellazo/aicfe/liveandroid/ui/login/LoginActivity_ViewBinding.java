/*
 * Connects LoginActivity's annotated fields to views found under a root view, and routes five
 * views' clicks to onViewClicked through debouncing listeners. The constructor does all the
 * lookups and wiring at once. unbind undoes it exactly once: it nulls the activity's fields and
 * removes each stored listener, and a second call throws.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.widget.EditTextWithDel;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can clear its listener. ll_scan,
   * rl_customer and ll_reminder have no field on the activity.
   */
  private View tvLoginView;

  private View tvLoginOtherView;

  private View llScanView;

  private View rlCustomerView;

  private View llReminderView;

  /**
   * Uses the window's decor view as the root, so every id is looked up across the whole window.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A findRequired lookup throws if the id is missing or the view has the wrong type; the quoted
    // text names the field or method in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditTextWithDel.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditTextWithDel.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    tvLoginView = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until the current click
    // has been handled, so a quick double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_other, "field 'tvLoginOther' and method 'onViewClicked'");
    target.tvLoginOther = Utils.castView(view, R.id.tv_login_other, "field 'tvLoginOther'", TextView.class);
    tvLoginOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cbRemember = Utils.findRequiredViewAsType(source, R.id.cb_remember, "field 'cbRemember'", CheckBox.class);
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
    target.tvLoginAgreement = Utils.findRequiredViewAsType(source, R.id.tv_login_agreement, "field 'tvLoginAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_scan, "method 'onViewClicked'");
    llScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_customer, "method 'onViewClicked'");
    rlCustomerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_reminder, "method 'onViewClicked'");
    llReminderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etAccount = null;
    target.etPassword = null;
    target.tvLogin = null;
    target.tvLoginOther = null;
    target.cbRemember = null;
    target.cbAgreement = null;
    target.tvLoginAgreement = null;

    // Clearing the listeners drops their references to the activity.
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
    tvLoginOtherView.setOnClickListener(null);
    tvLoginOtherView = null;
    llScanView.setOnClickListener(null);
    llScanView = null;
    rlCustomerView.setOnClickListener(null);
    rlCustomerView = null;
    llReminderView.setOnClickListener(null);
    llReminderView = null;
  }
}
