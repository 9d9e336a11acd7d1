/*
 * Wires the name, car number and driver text fields of a trip-row holder to views found by id in
 * the row, and releases them on unbind. Each lookup is required, so a row layout lacking one of
 * these ids fails when the holder is bound.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class ConfirmTripListAdapter$ViewHolder_ViewBinding<T extends ConfirmTripListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ConfirmTripListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    target.mCarNoTv = Utils.findRequiredViewAsType(source, R.id.car_no_tv, "field 'mCarNoTv'", TextView.class);
    target.mDriverTv = Utils.findRequiredViewAsType(source, R.id.driver_tv, "field 'mDriverTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled last in unbind, so a repeated unbind ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNameTv = null;
    target.mCarNoTv = null;
    target.mDriverTv = null;

    this.target = null;
  }
}
