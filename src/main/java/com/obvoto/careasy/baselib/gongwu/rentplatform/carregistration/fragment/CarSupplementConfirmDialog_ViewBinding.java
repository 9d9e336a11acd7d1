/*
 * Wires CarSupplementConfirmDialog's view fields and button clicks to an inflated view. The
 * constructor looks up each view by id, checks its type, assigns it to the dialog's field and
 * hooks the cancel and confirm buttons to onViewClicked. unbind reverses this by nulling the
 * fields and click listeners, and it can run only once.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.support.constraint.Group;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class CarSupplementConfirmDialog_ViewBinding<T extends CarSupplementConfirmDialog> implements Unbinder {
  /**
   * Dialog being bound. unbind sets it to null, and that is how a second unbind is detected.
   */
  protected T target;

  /**
   * The two button views are kept so unbind can remove the click listeners, which capture target.
   */
  private View cancelBtnView;

  private View confirmBtnView;

  public CarSupplementConfirmDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is absent from source or
    // the view has another type, so a mismatched layout fails at bind time.
    target.mCustomFromTv = Utils.findRequiredViewAsType(source, R.id.custom_from_tv, "field 'mCustomFromTv'", TextView.class);
    target.mCustomerUnitTv = Utils.findRequiredViewAsType(source, R.id.customer_unit_tv, "field 'mCustomerUnitTv'", TextView.class);
    target.mPersonTv = Utils.findRequiredViewAsType(source, R.id.person_tv, "field 'mPersonTv'", TextView.class);
    target.mNumTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'mNumTv'", TextView.class);
    target.mAddressRecycler = Utils.findRequiredViewAsType(source, R.id.address_recycler, "field 'mAddressRecycler'", RecyclerView.class);
    target.mTripTv = Utils.findRequiredViewAsType(source, R.id.trip_tv, "field 'mTripTv'", TextView.class);
    target.mCarTypeTv = Utils.findRequiredViewAsType(source, R.id.car_type_tv, "field 'mCarTypeTv'", TextView.class);
    target.mCarRangeTv = Utils.findRequiredViewAsType(source, R.id.car_range_tv, "field 'mCarRangeTv'", TextView.class);
    target.mCarReasonTv = Utils.findRequiredViewAsType(source, R.id.car_reason_tv, "field 'mCarReasonTv'", TextView.class);
    target.mCarReasonGp = Utils.findRequiredViewAsType(source, R.id.car_reason_gp, "field 'mCarReasonGp'", Group.class);
    target.mCarRemark = Utils.findRequiredViewAsType(source, R.id.car_remark, "field 'mCarRemark'", TextView.class);
    target.mCarRemarkTv = Utils.findRequiredViewAsType(source, R.id.car_remark_tv, "field 'mCarRemarkTv'", TextView.class);
    target.mPicGridView = Utils.findRequiredViewAsType(source, R.id.pic_grid_view, "field 'mPicGridView'", RecyclerView.class);
    target.mRouteRecycler = Utils.findRequiredViewAsType(source, R.id.route_recycler, "field 'mRouteRecycler'", RecyclerView.class);
    // The button is first looked up as a plain View, so the same instance can be cast for the
    // field, take the click listener and be kept for unbind.
    view = Utils.findRequiredView(source, R.id.cancle_btn, "field 'mCancleBtn' and method 'onViewClicked'");
    target.mCancleBtn = Utils.castView(view, R.id.cancle_btn, "field 'mCancleBtn'", Button.class);
    cancelBtnView = view;
    // A debouncing listener drops a rapid repeat tap, so one burst of taps does not start several
    // submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'mScrollView'", NestedScrollView.class);
    target.mScopeRangeTv = Utils.findRequiredViewAsType(source, R.id.scope_range_tv, "field 'mScopeRangeTv'", TextView.class);
    target.mLlEnsurescope = Utils.findRequiredViewAsType(source, R.id.ll_ensurescope, "field 'mLlEnsurescope'", Group.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the dialog from holding its views after the view hierarchy is
    // destroyed.
    target.mCustomFromTv = null;
    target.mCustomerUnitTv = null;
    target.mPersonTv = null;
    target.mNumTv = null;
    target.mAddressRecycler = null;
    target.mTripTv = null;
    target.mCarTypeTv = null;
    target.mCarRangeTv = null;
    target.mCarReasonTv = null;
    target.mCarReasonGp = null;
    target.mCarRemark = null;
    target.mCarRemarkTv = null;
    target.mPicGridView = null;
    target.mRouteRecycler = null;
    target.mCancleBtn = null;
    target.mConfirmBtn = null;
    target.mScrollView = null;
    target.mScopeRangeTv = null;
    target.mLlEnsurescope = null;

    // The listeners are removed because they still reference target.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    this.target = null;
  }
}
