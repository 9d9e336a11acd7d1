/*
 * Connects the views of NewVersionRentMyOrderActivity's layout to that activity's fields, and
 * later disconnects them, through the Butterknife Unbinder contract. The constructor looks up each
 * view under source by resource id and stores it in the matching field on target. unbind then sets
 * the same fields to null and drops target. Run the constructor before the activity reads any of
 * these fields. Call unbind at most once per binding, because a second call finds target already
 * null and throws.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;

public class NewVersionRentMyOrderActivity_ViewBinding<T extends NewVersionRentMyOrderActivity> implements Unbinder {
  /**
   * Holds the activity only from construction until unbind. A null value afterwards is the marker
   * that unbind uses to reject a repeated call.
   */
  protected T target;

  /**
   * Every lookup here is required. If the layout has no view with one of these ids, or has one of
   * another type, Butterknife throws IllegalStateException. Construction then stops partway, and
   * the fields assigned before the failing line stay set.
   */
  public NewVersionRentMyOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted description is used only in the exception message when a lookup fails. Only the
    // R.id value decides which view is found.
    target.idNo = Utils.findRequiredViewAsType(source, R.id.idNo, "field 'idNo'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvDriver = Utils.findRequiredViewAsType(source, R.id.tv_driver, "field 'tvDriver'", TextView.class);
    target.tvCar = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'tvCar'", TextView.class);
    target.llServiceInfo = Utils.findRequiredViewAsType(source, R.id.ll_service_info, "field 'llServiceInfo'", LinearLayout.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.rlApplyDetail = Utils.findRequiredViewAsType(source, R.id.rl_apply_detail, "field 'rlApplyDetail'", RelativeLayout.class);
    target.tvApplyer = Utils.findRequiredViewAsType(source, R.id.tv_applyer, "field 'tvApplyer'", TextView.class);
    target.tvUsernum = Utils.findRequiredViewAsType(source, R.id.tv_usernum, "field 'tvUsernum'", TextView.class);
    target.tvCartype = Utils.findRequiredViewAsType(source, R.id.tv_cartype, "field 'tvCartype'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    // All three bottom buttons are cast to MiddleButton, so the layout must declare btn_left,
    // btn_middle and btn_right as that class or a subclass.
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", MiddleButton.class);
    target.btnMiddle = Utils.findRequiredViewAsType(source, R.id.btn_middle, "field 'btnMiddle'", MiddleButton.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", MiddleButton.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.hsvPic = Utils.findRequiredViewAsType(source, R.id.hsv_pic, "field 'hsvPic'", HorizontalScrollView.class);
    target.tv_start_time_year = Utils.findRequiredViewAsType(source, R.id.tv_start_time_year, "field 'tv_start_time_year'", TextView.class);
    target.tv_end_time_year = Utils.findRequiredViewAsType(source, R.id.tv_end_time_year, "field 'tv_end_time_year'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.iv_map = Utils.findRequiredViewAsType(source, R.id.iv_map, "field 'iv_map'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copied into a local so that the null check and every assignment below act on the same
    // reference.
    T target = this.target;
    // A second unbind fails here with an exception rather than doing nothing, because the first
    // call left this.target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field lets the views, and through them the old view tree, be collected while
    // the activity object is still reachable. This list must name every field the constructor
    // sets, or a field left out keeps its view alive.
    target.idNo = null;
    target.tvState = null;
    target.tvDriver = null;
    target.tvCar = null;
    target.llServiceInfo = null;
    target.tvStartTime = null;
    target.tvTotalTime = null;
    target.tvEndTime = null;
    target.rlApplyDetail = null;
    target.tvApplyer = null;
    target.tvUsernum = null;
    target.tvCartype = null;
    target.tvReason = null;
    target.llAll = null;
    target.btnLeft = null;
    target.btnMiddle = null;
    target.btnRight = null;
    target.llBottom = null;
    target.ivPic = null;
    target.hsvPic = null;
    target.tv_start_time_year = null;
    target.tv_end_time_year = null;
    target.scrollView = null;
    target.iv_map = null;

    // Cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}
