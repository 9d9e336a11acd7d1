/*
 * Wires a car registration form's views into its fragment when the binding is built and unwires
 * them in unbind. The constructor first writes every view field on the target. It then attaches
 * debounced click listeners to twelve views, a full text watcher to the number field mNumEdt, and
 * an after-text watcher plus a focus listener to the phone field. The listener objects and the
 * views that carry them are kept in fields, so unbind can detach exactly those listeners. unbind
 * may run only once: it nulls the target's fields, detaches the listeners and drops the target, so
 * a second call throws.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.SwitchButton;

/**
 * Binds CarRegistrationFragment's view fields by the ids of their annotations, but the choice rows
 * (unit, dates, car type, service point, car, driver) by the ids that onViewClicked tells their taps
 * apart by, so that a row shows what was chosen in it; sends the clicks of the form's rows to
 * onViewClicked and onLocationViewClicked, the person count's changes to the text callbacks and the
 * phone field's focus to onFocusChange.
 */
public class CarRegistrationFragment_ViewBinding<T extends CarRegistrationFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, and that null is how unbind
   * detects a repeated call.
   */
  protected T target;

  /**
   * The twelve click-bound views: the eight row views first, then the four location views. unbind
   * walks this array to clear their listeners.
   */
  private View[] clickViews;

  /**
   * The view that numWatcher was added to. It is kept separately because unbind has already nulled
   * target.mNumEdt before it removes the watcher.
   */
  private View numView;

  private TextWatcher numWatcher;

  /**
   * The phone field, kept for the same reason as numView. unbind uses it to remove phoneWatcher
   * and to clear the focus listener.
   */
  private View phoneView;

  private TextWatcher phoneWatcher;

  /**
   * Field lookups run before any listener is attached, so the listener setup below can read
   * target.mNumEdt and target.mPhoneEdt. Each findRequired call throws IllegalStateException,
   * naming the field or method in its message, when the id is missing from source, so a layout
   * without one of these ids fails here instead of later.
   */
  public CarRegistrationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each field is looked up under its own id and cast to the listed type; a view of another type
    // makes the lookup throw.
    target.mCustomerTypeRg = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'mCustomerTypeRg'", RadioGroup.class);
    target.mPersonalRb = Utils.findRequiredViewAsType(source, R.id.rv_bus_line, "field 'mPersonalRb'", RadioButton.class);
    target.mOrgansRb = Utils.findRequiredViewAsType(source, R.id.iv_dot_line, "field 'mOrgansRb'", RadioButton.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.end, "field 'mRight'", LinearLayout.class);
    target.mCustomerUnitTv = Utils.findRequiredViewAsType(source, R.id.customer_unit_tv, "field 'mCustomerUnitTv'", TextView.class);
    target.mNumEdt = Utils.findRequiredViewAsType(source, R.id.no_data_rl, "field 'mNumEdt'", EditText.class);
    target.mStartDateTv = Utils.findRequiredViewAsType(source, R.id.start_date_tv, "field 'mStartDateTv'", TextView.class);
    target.mStopDateTv = Utils.findRequiredViewAsType(source, R.id.stop_date_tv, "field 'mStopDateTv'", TextView.class);
    target.mCarTypeTv = Utils.findRequiredViewAsType(source, R.id.car_type_tv, "field 'mCarTypeTv'", TextView.class);
    target.mServiceStationTv = Utils.findRequiredViewAsType(source, R.id.service_station_tv, "field 'mServiceStationTv'", TextView.class);
    target.mCarsTv = Utils.findRequiredViewAsType(source, R.id.cars_tv, "field 'mCarsTv'", TextView.class);
    target.mDriverTv = Utils.findRequiredViewAsType(source, R.id.driver_tv, "field 'mDriverTv'", TextView.class);
    target.mUpLocation = Utils.findRequiredViewAsType(source, R.id.divide_peibeidriver, "field 'mUpLocation'", ContainsEmojiEditText.class);
    target.mDownLocation = Utils.findRequiredViewAsType(source, R.id.ll_normal_place, "field 'mDownLocation'", ContainsEmojiEditText.class);
    target.mRlUpInput = Utils.findRequiredViewAsType(source, R.id.ed_time, "field 'mRlUpInput'", RelativeLayout.class);
    target.mRlDownInput = Utils.findRequiredViewAsType(source, R.id.et_associateaddress, "field 'mRlDownInput'", RelativeLayout.class);
    target.mUpLocationDingwei = Utils.findRequiredViewAsType(source, R.id.iv_hour, "field 'mUpLocationDingwei'", ImageView.class);
    target.mBtnCommon = Utils.findRequiredViewAsType(source, R.id.iv_day, "field 'mBtnCommon'", TextView.class);
    target.mDownLocationDingwei = Utils.findRequiredViewAsType(source, R.id.ll_wf_tip, "field 'mDownLocationDingwei'", ImageView.class);
    target.mBtnCommonDown = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'mBtnCommonDown'", TextView.class);
    target.mConfirmTv = Utils.findRequiredViewAsType(source, R.id.lv_bus_line, "field 'mConfirmTv'", TextView.class);
    target.mRight1 = Utils.findRequiredViewAsType(source, R.id.tv_wf, "field 'mRight1'", LinearLayout.class);
    target.mStopoverRootView = Utils.findRequiredViewAsType(source, R.id.et_associatepeople, "field 'mStopoverRootView'", LinearLayout.class);
    target.mAddStopover = Utils.findRequiredViewAsType(source, R.id.et_associatephone, "field 'mAddStopover'", ImageView.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.tv_cellphone, "field 'mButton'", BigButton.class);
    target.mPersonEdt = Utils.findRequiredViewAsType(source, R.id.title_ll, "field 'mPersonEdt'", ContainsEmojiEditText.class);
    target.mPhoneEdt = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'mPhoneEdt'", EditText.class);
    target.mDeptEdt = Utils.findRequiredViewAsType(source, R.id.bus_search_result_name_tv, "field 'mDeptEdt'", ContainsEmojiEditText.class);
    target.mTripBtn = Utils.findRequiredViewAsType(source, R.id.bus_line_empty_tv, "field 'mTripBtn'", SwitchButton.class);
    target.mFeeTv = Utils.findRequiredViewAsType(source, R.id.tv_destination, "field 'mFeeTv'", TextView.class);
    target.mInfoRemarkEdt = Utils.findRequiredViewAsType(source, R.id.bottom_ll_key, "field 'mInfoRemarkEdt'", ContainsEmojiEditText.class);
    target.mUseCarReasonEdt = Utils.findRequiredViewAsType(source, R.id.no_net_rl, "field 'mUseCarReasonEdt'", ContainsEmojiEditText.class);
    target.mCarRemarkEdt = Utils.findRequiredViewAsType(source, R.id.bus_search_result_reset_tv, "field 'mCarRemarkEdt'", ContainsEmojiEditText.class);
    target.mPersonTv = Utils.findRequiredViewAsType(source, R.id.bg_image, "field 'mPersonTv'", TextView.class);
    target.mUserTypeListView = Utils.findRequiredViewAsType(source, R.id.ll_pic, "field 'mUserTypeListView'", HorizontalListView.class);
    // Taps on these eight views reach onViewClicked, which receives the tapped view itself and can
    // tell the rows apart by its id.
    int[] rowIds = {R.id.customer_unit_tv, R.id.start_date_tv, R.id.stop_date_tv, R.id.car_type_tv, R.id.service_station_tv, R.id.cars_tv, R.id.driver_tv, R.id.button};
    // Taps on these four views go to onLocationViewClicked instead of onViewClicked.
    int[] locationIds = {R.id.up_location_dingwei, R.id.btn_common, R.id.down_location_dingwei, R.id.btn_common_down};
    // Sized for both groups: 8 row ids plus 4 location ids gives 12 slots.
    clickViews = new View[rowIds.length + locationIds.length];
    for (int i = 0; i < rowIds.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, rowIds[i], "method 'onViewClicked'");
      // DebouncingOnClickListener takes one click and ignores further clicks on any debounced view
      // until the main thread has run the posted re-enable, so a fast double tap acts once.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    for (int i = 0; i < locationIds.length; i++) {
      View view = Utils.findRequiredView(source, locationIds[i], "method 'onLocationViewClicked'");
      // Location views are stored after the rows: with 8 rows, location i = 0 lands in slot 8 and
      // i = 3 in slot 11, so the array has no gaps and unbind can loop over all of it.
      clickViews[rowIds.length + i] = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onLocationViewClicked(v);
        }
      });
    }
    // Read from the field just bound above; this only works because the field lookups came first.
    numView = target.mNumEdt;
    // All three TextWatcher callbacks are forwarded unchanged, so the fragment sees every edit of
    // the number field, including the before and after states.
    numWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        target.beforeTextChanged(s, start, count, after);
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    target.mNumEdt.addTextChangedListener(numWatcher);
    phoneView = target.mPhoneEdt;
    // Only afterTextChanged is forwarded here. The fragment hears about a phone edit once the text
    // has settled and never sees its before or during states.
    phoneWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterPhoneTextChanged(s);
      }
    };
    target.mPhoneEdt.addTextChangedListener(phoneWatcher);
    // This focus listener is not stored in a field. unbind clears it by setting null on phoneView,
    // which needs no reference to the listener.
    target.mPhoneEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws here, before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are nulled so the fragment stops referring to views that will be destroyed.
    target.mCustomerTypeRg = null;
    target.mPersonalRb = null;
    target.mOrgansRb = null;
    target.mRight = null;
    target.mCustomerUnitTv = null;
    target.mNumEdt = null;
    target.mStartDateTv = null;
    target.mStopDateTv = null;
    target.mCarTypeTv = null;
    target.mServiceStationTv = null;
    target.mCarsTv = null;
    target.mDriverTv = null;
    target.mUpLocation = null;
    target.mDownLocation = null;
    target.mRlUpInput = null;
    target.mRlDownInput = null;
    target.mUpLocationDingwei = null;
    target.mBtnCommon = null;
    target.mDownLocationDingwei = null;
    target.mBtnCommonDown = null;
    target.mConfirmTv = null;
    target.mRight1 = null;
    target.mStopoverRootView = null;
    target.mAddStopover = null;
    target.mButton = null;
    target.mPersonEdt = null;
    target.mPhoneEdt = null;
    target.mDeptEdt = null;
    target.mTripBtn = null;
    target.mFeeTv = null;
    target.mInfoRemarkEdt = null;
    target.mUseCarReasonEdt = null;
    target.mCarRemarkEdt = null;
    target.mPersonTv = null;
    target.mUserTypeListView = null;

    // Setting null removes the debounced listeners, so the views no longer hold references to the
    // target through them.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
    ((android.widget.TextView) numView).removeTextChangedListener(numWatcher);
    // The watcher is removed from the stored view and not from target.mNumEdt, which was already
    // set to null above.
    numWatcher = null;
    numView = null;
    ((android.widget.TextView) phoneView).removeTextChangedListener(phoneWatcher);
    phoneWatcher = null;
    // Clears the focus listener set in the constructor; phoneView is dropped only after this,
    // because it is the last reference to the view.
    phoneView.setOnFocusChangeListener(null);
    phoneView = null;

    // Cleared last, which marks the binding as used up for the check at the top of unbind.
    this.target = null;
  }
}
