/*
 * Connects a GreenTravelCarDataActivity to its views. The constructor looks up each view in the
 * given source by resource id and stores it in the activity field of the same name, and unbind
 * later nulls those same fields. The target field also records whether the bindings are still
 * live.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.personalcar.R;

/**
 * activity 绿色出行车辆数据
 */

public class GreenTravelCarDataActivity_ViewBinding<T extends GreenTravelCarDataActivity> implements Unbinder {
  protected T target;

  public GreenTravelCarDataActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class, and the quoted text names the field in that error.
    target.tvTotalMile = Utils.findRequiredViewAsType(source, R.id.tv_total_mile, "field 'tvTotalMile'", TextView.class);
    target.tvMyMile = Utils.findRequiredViewAsType(source, R.id.tv_my_mile, "field 'tvMyMile'", TextView.class);
    target.tvCurrentElectric = Utils.findRequiredViewAsType(source, R.id.tv_current_electric, "field 'tvCurrentElectric'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCarState = Utils.findRequiredViewAsType(source, R.id.tv_car_state, "field 'tvCarState'", TextView.class);
    target.tvCurrentSpeed = Utils.findRequiredViewAsType(source, R.id.tv_current_speed, "field 'tvCurrentSpeed'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvCurrentTemperature = Utils.findRequiredViewAsType(source, R.id.tv_current_temperature, "field 'tvCurrentTemperature'", TextView.class);
    target.tvRotateSpeed = Utils.findRequiredViewAsType(source, R.id.tv_rotate_speed, "field 'tvRotateSpeed'", TextView.class);
    target.tvCurrentLat = Utils.findRequiredViewAsType(source, R.id.tv_current_lat, "field 'tvCurrentLat'", TextView.class);
    target.tvCurrentLocation = Utils.findRequiredViewAsType(source, R.id.tv_current_location, "field 'tvCurrentLocation'", TextView.class);
    target.tvMyMileCar = Utils.findRequiredViewAsType(source, R.id.tv_my_mile_car, "field 'tvMyMileCar'", TextView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views, so they can be collected
    // along with the view tree.
    target.tvTotalMile = null;
    target.tvMyMile = null;
    target.tvCurrentElectric = null;
    target.tvTime = null;
    target.tvCarState = null;
    target.tvCurrentSpeed = null;
    target.tvState = null;
    target.tvCurrentTemperature = null;
    target.tvRotateSpeed = null;
    target.tvCurrentLat = null;
    target.tvCurrentLocation = null;
    target.tvMyMileCar = null;
    target.llAll = null;

    // Clearing target makes the check above reject later calls, and the binding no longer holds
    // the activity.
    this.target = null;
  }
}
