/*
 * Connects OnlineNewVersionPersonOrderDetailActivity's view fields to views under a root view. The
 * constructor looks each view up by id and casts it, and unbind clears the fields again.
 * ButterKnife's findRequiredViewAsType fails with an exception naming the field when a view is
 * missing, so every id used here must exist in the bound layout.
 */
package com.obvoto.careasy.personaltravel.order.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.personalcar.R;

public class OnlineNewVersionPersonOrderDetailActivity_ViewBinding<T extends OnlineNewVersionPersonOrderDetailActivity> implements Unbinder {
  protected T target;

  public OnlineNewVersionPersonOrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.idNo = Utils.findRequiredViewAsType(source, R.id.idNo, "field 'idNo'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvDriver = Utils.findRequiredViewAsType(source, R.id.tv_driver, "field 'tvDriver'", TextView.class);
    target.tvCar = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'tvCar'", TextView.class);
    target.tvStartTimeYuyue = Utils.findRequiredViewAsType(source, R.id.tv_start_time_yuyue,
            "field 'tvStartTimeYuyue'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time,
            "field 'tvStartTime'", TextView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one sets target to null.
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
