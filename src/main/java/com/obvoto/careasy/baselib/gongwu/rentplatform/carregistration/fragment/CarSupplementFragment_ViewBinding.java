/*
 * Assigns the fragment's mTripListLayout from the inflated view by id, and binding fails if that
 * view is missing or is not a LinearLayout. unbind nulls the field again and throws if the
 * bindings were already cleared.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class CarSupplementFragment_ViewBinding<T extends CarSupplementFragment> implements Unbinder {
  protected T target;

  public CarSupplementFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTripListLayout = Utils.findRequiredViewAsType(source, R.id.car_supplement_layout, "field 'mTripListLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTripListLayout = null;

    this.target = null;
  }
}
