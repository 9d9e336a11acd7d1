/*
 * Looks up the five views of the step-three screen by ID in source and stores them in the target's
 * fields. No click handling is wired here, because the activity sets its own listeners in
 * bindListeners. unbind sets each field to null and throws if it is called twice.
 */
package com.obvoto.careasy.baselib.base.accountsandsecurity.updatephone;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;

public class ModifyUserPhoneStepThreeActivity_ViewBinding<T extends ModifyUserPhoneStepThreeActivity> implements Unbinder {
  protected T target;

  public ModifyUserPhoneStepThreeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a missing ID, or a view of another class,
    // throws at bind time.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", BigButton.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.tvCodeMsg = Utils.findRequiredViewAsType(source, R.id.tv_code_msg, "field 'tvCodeMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPhone = null;
    target.tvGetCode = null;
    target.tvSubmit = null;
    target.etCode = null;
    target.tvCodeMsg = null;

    this.target = null;
  }
}
