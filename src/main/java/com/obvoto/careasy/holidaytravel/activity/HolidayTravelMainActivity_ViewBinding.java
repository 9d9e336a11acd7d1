/*
 * Assigns the two tab radio buttons from the inflated layout, throwing if either one is missing or
 * has the wrong type. unbind clears them and throws on a second call.
 */
package com.obvoto.careasy.holidaytravel.activity;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.holidaytravel.R;

public class HolidayTravelMainActivity_ViewBinding<T extends HolidayTravelMainActivity> implements Unbinder {
  protected T target;

  public HolidayTravelMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rbAdd = Utils.findRequiredViewAsType(source, R.id.rb_add, "field 'rbAdd'", RadioButton.class);
    target.rbOrder = Utils.findRequiredViewAsType(source, R.id.rb_order, "field 'rbOrder'", RadioButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rbAdd = null;
    target.rbOrder = null;

    this.target = null;
  }
}
