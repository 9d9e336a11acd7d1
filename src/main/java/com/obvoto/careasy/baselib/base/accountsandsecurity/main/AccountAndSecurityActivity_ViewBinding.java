/*
 * Connects AccountAndSecurityActivity's view fields and click handler to a view tree. The
 * constructor looks up each view by ID in source, stores it in the target's package-private
 * fields, and wires both rows to target.onClick. unbind reverses every one of these steps and may
 * run only once.
 */
package com.obvoto.careasy.baselib.base.accountsandsecurity.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class AccountAndSecurityActivity_ViewBinding<T extends AccountAndSecurityActivity> implements Unbinder {
  protected T target;

  /**
   * Both row views are kept so that unbind can remove the listener from the exact view it was set
   * on.
   */
  private View rlPhoneView;

  private View rlPasswordView;

  public AccountAndSecurityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // findRequiredView throws when the ID is absent, so the inflated layout must contain every
    // bound ID.
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onClick'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    rlPhoneView = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession. The tapped
    // view is forwarded so that onClick can tell the two rows apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_password, "field 'rlPassword' and method 'onClick'");
    target.rlPassword = Utils.castView(view, R.id.rl_password, "field 'rlPassword'", RelativeLayout.class);
    rlPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPhone = null;
    target.rlPhone = null;
    target.rlPassword = null;

    // Clearing the listeners drops the anonymous listeners, which hold a reference to target.
    rlPhoneView.setOnClickListener(null);
    rlPhoneView = null;
    rlPasswordView.setOnClickListener(null);
    rlPasswordView = null;

    this.target = null;
  }
}
