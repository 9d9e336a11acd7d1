/*
 * Binds AddRouteFragment's views with ButterKnife. The constructor finds each required view in
 * source by id, casts it, stores it in the target's field and attaches listeners that forward
 * events to the target. Clicks on the car, driver, start date, stop date, fee type, settle mode
 * and button views go to target.onViewClicked, and edits in the ten mileage, fee, discount,
 * passenger and day fields each call their own after...TextChanged method. The binder keeps its
 * own reference to each view that has a listener, and to each TextWatcher, so unbind can detach
 * exactly those listeners. unbind must be called once after binding; it clears the target's fields
 * and the binder's references, and a second call throws IllegalStateException.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;

public class AddRouteFragment_ViewBinding<T extends AddRouteFragment> implements Unbinder {
  /**
   * This is the fragment being bound. The constructor sets it and unbind clears it at the very
   * end, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each click view is kept only so unbind can set its click listener back to null; the target's
   * typed field is cleared separately.
   */
  private View carNoTvView;

  private View driverTvView;

  private View startDateTvView;

  private View stopDateTvView;

  private View startCodeView;

  /**
   * The watcher instance is held because removeTextChangedListener needs the same object that was
   * added, and a new watcher would not match.
   */
  private TextWatcher startCodeWatcher;

  private View endCodeView;

  private TextWatcher endCodeWatcher;

  private View missionMileageView;

  private TextWatcher missionMileageWatcher;

  private View feeTypeTvView;

  private View settleModeTvView;

  private View overTimeFeeView;

  private TextWatcher overTimeFeeWatcher;

  private View baseFeeView;

  private TextWatcher baseFeeWatcher;

  private View overMileFeeView;

  private TextWatcher overMileFeeWatcher;

  private View travelFeeView;

  private TextWatcher travelFeeWatcher;

  private View discountRateView;

  private TextWatcher discountRateWatcher;

  private View passengersNumView;

  private TextWatcher passengersNumWatcher;

  /**
   * The submit button's view; like the other click views, it is stored so unbind can detach its
   * listener.
   */
  private View buttonView;

  private View travelDaysView;

  private TextWatcher travelDaysWatcher;

  /**
   * source is the view tree searched for every id. Every lookup is required, so a missing id or a
   * view of the wrong class fails during construction, and the quoted description says which field
   * or method the view was meant for.
   */
  public AddRouteFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // This is reused for each view that gets a listener, and holds that view from lookup through
    // cast, storage and listener setup.
    View view;
    // Views with no listener are found and cast in one call and stored only on the target, so the
    // binder keeps no reference to them.
    target.mOrderNumberEdt = Utils.findRequiredViewAsType(source, R.id.order_number_edt, "field 'mOrderNumberEdt'", ContainsEmojiEditText.class);
    target.mOrderNumGp = Utils.findRequiredViewAsType(source, R.id.order_number_gp, "field 'mOrderNumGp'", Group.class);
    // The view is looked up untyped first because one view serves both the field and the click
    // method; the description names both, so an error says which binding failed.
    view = Utils.findRequiredView(source, R.id.car_no_tv, "field 'mCarNoTv' and method 'onViewClicked'");
    target.mCarNoTv = Utils.castView(view, R.id.car_no_tv, "field 'mCarNoTv'", TextView.class);
    carNoTvView = view;
    // DebouncingOnClickListener ignores more clicks until it re-enables itself, so a quick double
    // tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All seven click views share onViewClicked, and the target tells them apart by the view
        // passed in.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.driver_tv, "field 'mDriverTv' and method 'onViewClicked'");
    target.mDriverTv = Utils.castView(view, R.id.driver_tv, "field 'mDriverTv'", TextView.class);
    driverTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_date_tv, "field 'mStartDateTv' and method 'onViewClicked'");
    target.mStartDateTv = Utils.castView(view, R.id.start_date_tv, "field 'mStartDateTv'", TextView.class);
    startDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_date_tv, "field 'mStopDateTv' and method 'onViewClicked'");
    target.mStopDateTv = Utils.castView(view, R.id.stop_date_tv, "field 'mStopDateTv'", TextView.class);
    stopDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mUseTimeTv = Utils.findRequiredViewAsType(source, R.id.use_time_tv, "field 'mUseTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_code_edt, "field 'mStartCodeEdt' and method 'afterStartMileageTextChanged'");
    target.mStartCodeEdt = Utils.castView(view, R.id.start_code_edt, "field 'mStartCodeEdt'", ContainsEmojiEditText.class);
    startCodeView = view;
    // Only afterTextChanged forwards anything; the other two callbacks are empty, so the target
    // gets the edited text once per change.
    startCodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // The target receives the live Editable; if it changes that text, this watcher fires again
        // for the new edit.
        target.afterStartMileageTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(startCodeWatcher);
    // The end reading has its own watcher and handler, separate from the start reading, so each
    // field reports only its own edits.
    view = Utils.findRequiredView(source, R.id.end_code_edt, "field 'mEndCodeEdt' and method 'afterEndMileageTextChanged'");
    target.mEndCodeEdt = Utils.castView(view, R.id.end_code_edt, "field 'mEndCodeEdt'", ContainsEmojiEditText.class);
    endCodeView = view;
    endCodeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterEndMileageTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(endCodeWatcher);
    // The mission mileage field reports to afterMileageTextChanged, a handler different from the
    // two reading fields.
    view = Utils.findRequiredView(source, R.id.mission_mileage_edt, "field 'mMissionMileageEdt' and method 'afterMileageTextChanged'");
    target.mMissionMileageEdt = Utils.castView(view, R.id.mission_mileage_edt, "field 'mMissionMileageEdt'", ContainsEmojiEditText.class);
    missionMileageView = view;
    missionMileageWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterMileageTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(missionMileageWatcher);
    // The fee type and settle mode views are TextViews that act on a click, not on typing, so they
    // get click listeners rather than watchers.
    view = Utils.findRequiredView(source, R.id.fee_type_tv, "field 'mFeeTypeTv' and method 'onViewClicked'");
    target.mFeeTypeTv = Utils.castView(view, R.id.fee_type_tv, "field 'mFeeTypeTv'", TextView.class);
    feeTypeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.settle_mode_tv, "field 'mSettleModeTv' and method 'onViewClicked'");
    target.mSettleModeTv = Utils.castView(view, R.id.settle_mode_tv, "field 'mSettleModeTv'", TextView.class);
    settleModeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // This begins the four fee fields (over-time, base, over-mile and travel); each forwards to
    // its own handler, so the target can tell which fee changed.
    view = Utils.findRequiredView(source, R.id.over_time_fee_edt, "field 'mOverTimeFeeEdt' and method 'afterOverTimeFeeTextChanged'");
    target.mOverTimeFeeEdt = Utils.castView(view, R.id.over_time_fee_edt, "field 'mOverTimeFeeEdt'", ContainsEmojiEditText.class);
    overTimeFeeView = view;
    overTimeFeeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterOverTimeFeeTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(overTimeFeeWatcher);
    view = Utils.findRequiredView(source, R.id.base_fee_edt, "field 'mBaseFeeEdt' and method 'afterBaseFeeTextChanged'");
    target.mBaseFeeEdt = Utils.castView(view, R.id.base_fee_edt, "field 'mBaseFeeEdt'", ContainsEmojiEditText.class);
    baseFeeView = view;
    baseFeeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterBaseFeeTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(baseFeeWatcher);
    view = Utils.findRequiredView(source, R.id.over_mile_fee_edt, "field 'mOverMileFeeEdt' and method 'afterOverMileFeeTextChanged'");
    target.mOverMileFeeEdt = Utils.castView(view, R.id.over_mile_fee_edt, "field 'mOverMileFeeEdt'", ContainsEmojiEditText.class);
    overMileFeeView = view;
    overMileFeeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterOverMileFeeTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(overMileFeeWatcher);
    // A ConstraintLayout Group sets visibility for every view it references, so the target holds
    // these Groups to show or hide whole sets of fields; none of them gets a listener.
    target.mWhollyRentGp = Utils.findRequiredViewAsType(source, R.id.wholly_rent_gp, "field 'mWhollyRentGp'", Group.class);
    view = Utils.findRequiredView(source, R.id.travel_fee_edt, "field 'mTravelFeeEdt' and method 'afterTravelFeeTextChanged'");
    target.mTravelFeeEdt = Utils.castView(view, R.id.travel_fee_edt, "field 'mTravelFeeEdt'", ContainsEmojiEditText.class);
    travelFeeView = view;
    travelFeeWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTravelFeeTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(travelFeeWatcher);
    // The discount rate field forwards edits to afterDiscountTextChanged, while mDiscountFeeTv
    // below is bound as a plain TextView with no listener.
    view = Utils.findRequiredView(source, R.id.discount_rate_edt, "field 'mDiscountRateEdt' and method 'afterDiscountTextChanged'");
    target.mDiscountRateEdt = Utils.castView(view, R.id.discount_rate_edt, "field 'mDiscountRateEdt'", ContainsEmojiEditText.class);
    discountRateView = view;
    discountRateWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterDiscountTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(discountRateWatcher);
    target.mDiscountRateGp = Utils.findRequiredViewAsType(source, R.id.discount_gp, "field 'mDiscountRateGp'", Group.class);
    target.mDiscountFeeTv = Utils.findRequiredViewAsType(source, R.id.discount_fee_tv, "field 'mDiscountFeeTv'", TextView.class);
    // Passenger count edits go to afterPassengersTextChanged, like the other numeric fields.
    view = Utils.findRequiredView(source, R.id.passengers_num_edt, "field 'mPassengersNumEdt' and method 'afterPassengersTextChanged'");
    target.mPassengersNumEdt = Utils.castView(view, R.id.passengers_num_edt, "field 'mPassengersNumEdt'", ContainsEmojiEditText.class);
    passengersNumView = view;
    passengersNumWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterPassengersTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(passengersNumWatcher);
    // The fee list, the total, the remark field and the other-fee Group are bound as plain fields
    // with no listeners.
    target.mFeeListView = Utils.findRequiredViewAsType(source, R.id.fee_list_view, "field 'mFeeListView'", NoScrollListView.class);
    target.mTotalFeeTv = Utils.findRequiredViewAsType(source, R.id.total_fee_tv, "field 'mTotalFeeTv'", TextView.class);
    target.mOtherFeeRemarkEdt = Utils.findRequiredViewAsType(source, R.id.other_fee_remark_edt, "field 'mOtherFeeRemarkEdt'", ContainsEmojiEditText.class);
    // The button is cast to BigButton but its click still goes to the shared onViewClicked.
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onViewClicked'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", BigButton.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mOtherFeeGp = Utils.findRequiredViewAsType(source, R.id.other_fee_gp, "field 'mOtherFeeGp'", Group.class);
    // The travel days field is bound last, and its watcher is removed last in unbind.
    view = Utils.findRequiredView(source, R.id.travel_days_edt, "field 'mTravelDaysEdt' and method 'afterDaysTextChanged'");
    target.mTravelDaysEdt = Utils.castView(view, R.id.travel_days_edt, "field 'mTravelDaysEdt'", ContainsEmojiEditText.class);
    travelDaysView = view;
    travelDaysWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterDaysTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(travelDaysWatcher);
  }

  @Override
  public void unbind() {
    // The binder's target is copied to a local so the fields can be cleared through it while
    // this.target stays set until the end.
    T target = this.target;
    // A null target means unbind has already run, so a second call fails here instead of working
    // on references that are already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // All 27 target fields are set to null, including those without listeners, so the fragment
    // holds no views once its view tree is gone; later reads in the fragment see null.
    target.mOrderNumberEdt = null;
    target.mOrderNumGp = null;
    target.mCarNoTv = null;
    target.mDriverTv = null;
    target.mStartDateTv = null;
    target.mStopDateTv = null;
    target.mUseTimeTv = null;
    target.mStartCodeEdt = null;
    target.mEndCodeEdt = null;
    target.mMissionMileageEdt = null;
    target.mFeeTypeTv = null;
    target.mSettleModeTv = null;
    target.mOverTimeFeeEdt = null;
    target.mBaseFeeEdt = null;
    target.mOverMileFeeEdt = null;
    target.mWhollyRentGp = null;
    target.mTravelFeeEdt = null;
    target.mDiscountRateEdt = null;
    target.mDiscountRateGp = null;
    target.mDiscountFeeTv = null;
    target.mPassengersNumEdt = null;
    target.mFeeListView = null;
    target.mTotalFeeTv = null;
    target.mOtherFeeRemarkEdt = null;
    target.mButton = null;
    target.mOtherFeeGp = null;
    target.mTravelDaysEdt = null;

    // Each listener is removed from the view it was set on, then the reference is dropped. This
    // relies on the constructor having filled every one of these fields.
    carNoTvView.setOnClickListener(null);
    carNoTvView = null;
    driverTvView.setOnClickListener(null);
    driverTvView = null;
    startDateTvView.setOnClickListener(null);
    startDateTvView = null;
    stopDateTvView.setOnClickListener(null);
    stopDateTvView = null;
    ((TextView) startCodeView).removeTextChangedListener(startCodeWatcher);
    // The watcher is set to null only after it is removed, because removal needs this instance.
    startCodeWatcher = null;
    startCodeView = null;
    ((TextView) endCodeView).removeTextChangedListener(endCodeWatcher);
    endCodeWatcher = null;
    endCodeView = null;
    ((TextView) missionMileageView).removeTextChangedListener(missionMileageWatcher);
    missionMileageWatcher = null;
    missionMileageView = null;
    feeTypeTvView.setOnClickListener(null);
    feeTypeTvView = null;
    settleModeTvView.setOnClickListener(null);
    settleModeTvView = null;
    ((TextView) overTimeFeeView).removeTextChangedListener(overTimeFeeWatcher);
    overTimeFeeWatcher = null;
    overTimeFeeView = null;
    ((TextView) baseFeeView).removeTextChangedListener(baseFeeWatcher);
    baseFeeWatcher = null;
    baseFeeView = null;
    ((TextView) overMileFeeView).removeTextChangedListener(overMileFeeWatcher);
    overMileFeeWatcher = null;
    overMileFeeView = null;
    ((TextView) travelFeeView).removeTextChangedListener(travelFeeWatcher);
    travelFeeWatcher = null;
    travelFeeView = null;
    ((TextView) discountRateView).removeTextChangedListener(discountRateWatcher);
    discountRateWatcher = null;
    discountRateView = null;
    ((TextView) passengersNumView).removeTextChangedListener(passengersNumWatcher);
    passengersNumWatcher = null;
    passengersNumView = null;
    // Clearing the button's listener here means later clicks no longer reach the fragment.
    buttonView.setOnClickListener(null);
    buttonView = null;
    ((TextView) travelDaysView).removeTextChangedListener(travelDaysWatcher);
    travelDaysWatcher = null;
    travelDaysView = null;

    // Clearing target last marks the binding as used up for the check at the top of unbind.
    this.target = null;
  }
}
