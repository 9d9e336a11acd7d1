/*
 * Connects the views of NewVersionRentMyOrderApplyActivity's layout to that activity's fields, and
 * later disconnects them, through Butterknife's Unbinder. It binds the same views as the other
 * binding in this package, except tvDriver, tvCar and llServiceInfo. So the apply screen's layout
 * needs only these 21 ids. The constructor must finish before the activity uses the fields, and
 * unbind may run only once.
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

public class NewVersionRentMyOrderApplyActivity_ViewBinding<T extends NewVersionRentMyOrderApplyActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, and null afterwards. That null is what makes a second
   * unbind throw.
   */
  protected T target;

  /**
   * Each lookup is required. A missing id or a view of the wrong class makes Butterknife throw
   * IllegalStateException, with the fields already assigned above it left set.
   */
  public NewVersionRentMyOrderApplyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text only labels the field in the failure message. The R.id constant alone
    // selects the view.
    target.idNo = Utils.findRequiredViewAsType(source, R.id.idNo, "field 'idNo'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.rlApplyDetail = Utils.findRequiredViewAsType(source, R.id.rl_apply_detail, "field 'rlApplyDetail'", RelativeLayout.class);
    target.tvApplyer = Utils.findRequiredViewAsType(source, R.id.tv_applyer, "field 'tvApplyer'", TextView.class);
    target.tvUsernum = Utils.findRequiredViewAsType(source, R.id.tv_usernum, "field 'tvUsernum'", TextView.class);
    target.tvCartype = Utils.findRequiredViewAsType(source, R.id.tv_cartype, "field 'tvCartype'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    // btn_left, btn_middle and btn_right must be MiddleButton instances in the layout, or the cast
    // fails.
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
    // Reading the field once keeps the check and the clearing on one reference.
    T target = this.target;
    // Repeating unbind is an error rather than a no-op, because the first call nulls this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls exactly the fields the constructor set, so that none of them keeps a view from the old
    // layout reachable. Add a line here whenever a binding is added above.
    target.idNo = null;
    target.tvState = null;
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

    // Done after the fields are cleared, which makes any further unbind hit the guard.
    this.target = null;
  }
}
