/*
 * Finds the required swRefuseOrder switch in the source view and assigns it to the activity;
 * unbind nulls that field and throws if it is called a second time.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.SwitchButton;

/**
 * Provides unbinding support for {@link RefuseOrderSetting}.
 */
public class RefuseOrderSetting_ViewBinding<T extends RefuseOrderSetting> implements Unbinder {
  protected T target;

  public RefuseOrderSetting_ViewBinding(T target, View source) {
    this.target = target;

    target.swRefuseOrder = Utils.findRequiredViewAsType(source, R.id.sw_refuse_order, "field 'swRefuseOrder'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swRefuseOrder = null;

    this.target = null;
  }
}
