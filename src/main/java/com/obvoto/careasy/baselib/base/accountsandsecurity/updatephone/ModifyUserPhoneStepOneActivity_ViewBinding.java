/*
 * Binds tvPhone and btModifyPhone of the step-one screen and routes taps on the button to
 * target.onClick through a debounced listener. unbind clears the fields and the listener, and
 * throws if it is called a second time.
 */
package com.obvoto.careasy.baselib.base.accountsandsecurity.updatephone;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;

public class ModifyUserPhoneStepOneActivity_ViewBinding<T extends ModifyUserPhoneStepOneActivity> implements Unbinder {
  protected T target;

  private View btModifyPhoneView;

  public ModifyUserPhoneStepOneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // The lookup is required, so the layout must contain this ID or binding throws.
    view = Utils.findRequiredView(source, R.id.bt_modify_phone, "field 'btModifyPhone' and method 'onClick'");
    target.btModifyPhone = Utils.castView(view, R.id.bt_modify_phone, "field 'btModifyPhone'", BigButton.class);
    btModifyPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPhone = null;
    target.btModifyPhone = null;

    // Removing the listener releases the anonymous listener that captured target.
    btModifyPhoneView.setOnClickListener(null);
    btModifyPhoneView = null;

    this.target = null;
  }
}
