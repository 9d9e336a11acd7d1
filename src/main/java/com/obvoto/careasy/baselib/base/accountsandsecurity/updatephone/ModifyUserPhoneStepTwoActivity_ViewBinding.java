/*
 * Attaches the three views of ModifyUserPhoneStepTwoActivity to its fields and detaches them
 * again. The constructor looks up each view in source by id and casts it, failing if a view is
 * absent or of another type. unbind nulls the fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.obvoto.careasy.baselib.base.accountsandsecurity.updatephone;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;

public class ModifyUserPhoneStepTwoActivity_ViewBinding<T extends ModifyUserPhoneStepTwoActivity> implements Unbinder {
  protected T target;

  public ModifyUserPhoneStepTwoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.nextStep = Utils.findRequiredViewAsType(source, R.id.next_step, "field 'nextStep'", BigButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null only after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPhone = null;
    target.phone = null;
    target.nextStep = null;

    this.target = null;
  }
}
