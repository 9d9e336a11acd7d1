/*
 * Looks up the seven views of the order detail screen inside source and assigns them to the
 * target's fields. Utils.findRequiredViewAsType throws when an id is missing or the view has
 * another type. unbind clears those fields and drops the stored target.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class NewVersionPersonOrderDetailActivity_ViewBinding<T extends NewVersionPersonOrderDetailActivity> implements Unbinder {
  protected T target;

  public NewVersionPersonOrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.idNo = Utils.findRequiredViewAsType(source, R.id.idNo, "field 'idNo'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvDriver = Utils.findRequiredViewAsType(source, R.id.tv_driver, "field 'tvDriver'", TextView.class);
    target.tvCar = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'tvCar'", TextView.class);
    target.tvStartTimeYuyue = Utils.findRequiredViewAsType(source, R.id.tv_start_time_yuyue, "field 'tvStartTimeYuyue'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.idNo = null;
    target.tvState = null;
    target.tvDriver = null;
    target.tvCar = null;
    target.tvStartTimeYuyue = null;
    target.tvStartTime = null;
    target.llAll = null;

    this.target = null;
  }
}
