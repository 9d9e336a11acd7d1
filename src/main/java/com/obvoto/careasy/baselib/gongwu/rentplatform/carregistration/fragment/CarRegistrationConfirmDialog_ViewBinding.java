/*
 * Connects CarRegistrationConfirmDialog's view fields and button handlers to an inflated layout
 * and later disconnects them. The constructor looks up each view by id, requiring it to exist with
 * the expected type, stores it in the dialog's field, and gives both buttons a listener that
 * forwards to onViewClicked. unbind reverses this: it nulls every field on the dialog, removes
 * both listeners and clears target, so a second call throws.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.support.constraint.Group;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class CarRegistrationConfirmDialog_ViewBinding<T extends CarRegistrationConfirmDialog> implements Unbinder {
  /**
   * The dialog being bound; null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The cancel and confirm views are kept so unbind can remove their listeners.
   */
  private View cancelBtnView;

  private View confirmBtnView;

  public CarRegistrationConfirmDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so the
    // layout must contain every id looked up here; the quoted text names the field in that error.
    target.mCustomFromTv = Utils.findRequiredViewAsType(source, R.id.custom_from_tv, "field 'mCustomFromTv'", TextView.class);
    target.mCustomerUnitTv = Utils.findRequiredViewAsType(source, R.id.customer_unit_tv, "field 'mCustomerUnitTv'", TextView.class);
    target.mPersonTv = Utils.findRequiredViewAsType(source, R.id.person_tv, "field 'mPersonTv'", TextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'mPhoneTv'", TextView.class);
    target.mDeptTv = Utils.findRequiredViewAsType(source, R.id.dept_tv, "field 'mDeptTv'", TextView.class);
    target.mNumTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'mNumTv'", TextView.class);
    target.mStartDateTv = Utils.findRequiredViewAsType(source, R.id.start_date_tv, "field 'mStartDateTv'", TextView.class);
    target.mStopDateTv = Utils.findRequiredViewAsType(source, R.id.stop_date_tv, "field 'mStopDateTv'", TextView.class);
    target.mUpLocationTv = Utils.findRequiredViewAsType(source, R.id.up_location_tv, "field 'mUpLocationTv'", TextView.class);
    target.mDownLocationTv = Utils.findRequiredViewAsType(source, R.id.down_location_tv, "field 'mDownLocationTv'", TextView.class);
    target.mTripTv = Utils.findRequiredViewAsType(source, R.id.trip_tv, "field 'mTripTv'", TextView.class);
    target.mCarTypeTv = Utils.findRequiredViewAsType(source, R.id.car_type_tv, "field 'mCarTypeTv'", TextView.class);
    target.mCarReasonTv = Utils.findRequiredViewAsType(source, R.id.car_reason_tv, "field 'mCarReasonTv'", TextView.class);
    target.mCarReasonGp = Utils.findRequiredViewAsType(source, R.id.car_reason_gp, "field 'mCarReasonGp'", Group.class);
    target.mServiceStationTv = Utils.findRequiredViewAsType(source, R.id.service_station_tv, "field 'mServiceStationTv'", TextView.class);
    target.mCarsTv = Utils.findRequiredViewAsType(source, R.id.cars_tv, "field 'mCarsTv'", TextView.class);
    target.mDriverTv = Utils.findRequiredViewAsType(source, R.id.driver_tv, "field 'mDriverTv'", TextView.class);
    target.mFeeTv = Utils.findRequiredViewAsType(source, R.id.fee_tv, "field 'mFeeTv'", TextView.class);
    target.mRemarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'mRemarkTv'", TextView.class);
    target.mCarRemarkGp = Utils.findRequiredViewAsType(source, R.id.car_remark_gp, "field 'mCarRemarkGp'", Group.class);
    // Each button is looked up once and cast separately, so the same view serves as the field and
    // as the owner of the listener.
    View view = Utils.findRequiredView(source, R.id.cancle_btn, "field 'mCancleBtn' and method 'onViewClicked'");
    target.mCancleBtn = Utils.castView(view, R.id.cancle_btn, "field 'mCancleBtn'", Button.class);
    cancelBtnView = view;
    // DebouncingOnClickListener drops only clicks that arrive in the same frame; the dialog keeps
    // confirm disabled while its request runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both listeners call the same onViewClicked, which tells the buttons apart by view id.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The scroll view and cause views are required as well; a missing one fails the whole bind.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'mScrollView'", NestedScrollView.class);
    target.mCarCauseTv = Utils.findRequiredViewAsType(source, R.id.car_cause_tv, "field 'mCarCauseTv'", TextView.class);
    target.mCarCauseGp = Utils.findRequiredViewAsType(source, R.id.car_cause_gp, "field 'mCarCauseGp'", Group.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the dialog's references to the old view tree; later code such as a
    // network callback then sees null, which is why the dialog null-checks mConfirmBtn.
    target.mCustomFromTv = null;
    target.mCustomerUnitTv = null;
    target.mPersonTv = null;
    target.mPhoneTv = null;
    target.mDeptTv = null;
    target.mNumTv = null;
    target.mStartDateTv = null;
    target.mStopDateTv = null;
    target.mUpLocationTv = null;
    target.mDownLocationTv = null;
    target.mTripTv = null;
    target.mCarTypeTv = null;
    target.mCarReasonTv = null;
    target.mCarReasonGp = null;
    target.mServiceStationTv = null;
    target.mCarsTv = null;
    target.mDriverTv = null;
    target.mFeeTv = null;
    target.mRemarkTv = null;
    target.mCarRemarkGp = null;
    target.mCancleBtn = null;
    target.mConfirmBtn = null;
    target.mScrollView = null;
    target.mCarCauseTv = null;
    target.mCarCauseGp = null;

    // Removing the listeners drops the views' references back to target held through the anonymous
    // listeners.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    // Cleared last, so the check at the top rejects any further unbind.
    this.target = null;
  }
}
