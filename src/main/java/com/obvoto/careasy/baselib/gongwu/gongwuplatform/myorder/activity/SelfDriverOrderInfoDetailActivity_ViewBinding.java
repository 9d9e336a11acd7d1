/*
 * Connects the detail activity's view fields to views in an inflated layout and later releases
 * them. The constructor looks up each of the eighteen views by id and stores it in the matching
 * field of target. unbind nulls the same fields and then drops target, so it may run only once per
 * binding.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SelfDriverOrderInfoDetailActivity_ViewBinding<T extends SelfDriverOrderInfoDetailActivity> implements Unbinder {
  /**
   * Holds the activity whose fields were filled. unbind sets it to null, and that is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Every lookup is required. A view missing from source, or of the wrong class, makes ButterKnife
   * throw with the quoted field description in the message, so the layout must contain all of
   * these ids.
   */
  public SelfDriverOrderInfoDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llAll = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.tvSn = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_sn, "field 'tvSn'", TextView.class);
    target.tvApplyStartTime = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_apply_start_time, "field 'tvApplyStartTime'", TextView.class);
    target.tvApplyEndTime = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_apply_end_time, "field 'tvApplyEndTime'", TextView.class);
    target.tvApplyer = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_applyer, "field 'tvApplyer'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_user, "field 'tvUser'", TextView.class);
    target.tvApplyCar = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_apply_car, "field 'tvApplyCar'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.tvApplyUpAddress = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_apply_up_address, "field 'tvApplyUpAddress'", TextView.class);
    target.tvApplyDownAddress = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_apply_down_address, "field 'tvApplyDownAddress'", TextView.class);
    target.tvApplyMile = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_apply_mile, "field 'tvApplyMile'", TextView.class);
    target.tvOrderCar = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_order_car, "field 'tvOrderCar'", TextView.class);
    target.tvOrderStartTime = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_order_start_time, "field 'tvOrderStartTime'", TextView.class);
    target.tvOrderEndTime = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_order_end_time, "field 'tvOrderEndTime'", TextView.class);
    target.tvOrderUpAddress = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_order_up_address, "field 'tvOrderUpAddress'", TextView.class);
    target.tvOrderDownAddress = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_order_down_address, "field 'tvOrderDownAddress'", TextView.class);
    target.tvOrderMile = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_order_mile, "field 'tvOrderMile'", TextView.class);
    target.llRealUseCar = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.ll_real_use_car, "field 'llRealUseCar'", LinearLayout.class);
  }

  /**
   * Nulls the view fields so the activity no longer holds the views after the binding ends. No
   * listeners were set, so there is nothing else to detach.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llAll = null;
    target.tvSn = null;
    target.tvApplyStartTime = null;
    target.tvApplyEndTime = null;
    target.tvApplyer = null;
    target.tvUser = null;
    target.tvApplyCar = null;
    target.tvReason = null;
    target.tvApplyUpAddress = null;
    target.tvApplyDownAddress = null;
    target.tvApplyMile = null;
    target.tvOrderCar = null;
    target.tvOrderStartTime = null;
    target.tvOrderEndTime = null;
    target.tvOrderUpAddress = null;
    target.tvOrderDownAddress = null;
    target.tvOrderMile = null;
    target.llRealUseCar = null;

    // Clearing target last is what makes any later unbind hit the exception above.
    this.target = null;
  }
}
