/*
 * Connects the header holder's fields, click handlers and number-field text watcher to the header
 * layout's views, and later disconnects them. ButterKnife.bind in the holder's constructor creates
 * this object, finding it by the holder's class name. The constructor finds each view by id and
 * stores it in the holder. It attaches debouncing click listeners that forward to onViewClicked or
 * onLocationViewClicked, plus a TextWatcher that forwards afterTextChanged. Each view that
 * received a listener is also kept in this object's own fields. unbind clears every holder field
 * first, then removes those listeners and nulls target.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.SwitchButton;

public class CarSupplementFragment$HeaderViewHolder_ViewBinding<T extends CarSupplementFragment.HeaderViewHolder> implements Unbinder {
  protected T target;

  /**
   * Only views that got a listener are kept here, so unbind can detach exactly that listener;
   * views bound purely as holder fields need no entry.
   */
  private View customerUnitTvView;

  private View personTvView;

  /**
   * The watcher object is kept because removeTextChangedListener needs the same instance that was
   * added; other watchers put on the same field, such as those added in the fragment's initView,
   * are not touched by unbind.
   */
  private TextWatcher numEdtTextWatcher;
  private View numEdtView;

  private View startDateTvView;

  private View stopDateTvView;

  private View upLocationDingwei;

  private View btnCommon;

  private View downLocationDingwei;

  private View btnCommonDown;

  private View carTypeTvView;

  private View carRangeTvView;

  private View carInfoTvView;

  /**
   * findRequiredView and findRequiredViewAsType throw IllegalStateException naming the field when
   * an id is missing from source, and castView throws when the view has another class. The header
   * layout must therefore contain every id below with the matching widget type.
   */
  public CarSupplementFragment$HeaderViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mUserTypeListView = Utils.findRequiredViewAsType(source, R.id.lv_top_1ist, "field 'mUserTypeListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.customer_unit_tv, "field 'mCustomerUnitTv' and method 'onViewClicked'");
    target.mCustomerUnitTv = Utils.castView(view, R.id.customer_unit_tv, "field 'mCustomerUnitTv'", TextView.class);
    customerUnitTvView = view;
    // The debouncing listeners share one enabled flag, so two quick taps on any of these views
    // deliver only the first to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_tv, "field 'mPersonTv' and method 'onViewClicked'");
    target.mPersonTv = Utils.castView(view, R.id.person_tv, "field 'mPersonTv'", TextView.class);
    personTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_edt, "field 'mNumEdt' and method 'afterTextChanged'");
    target.mNumEdt = Utils.castView(view, R.id.num_edt, "field 'mNumEdt'", EditText.class);
    numEdtView = view;
    // Only afterTextChanged forwards to the holder; the other two callbacks are required by
    // TextWatcher and stay empty.
    numEdtTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(numEdtTextWatcher);
    view = Utils.findRequiredView(source, R.id.start_date_tv, "field 'mStartDateTv' and method 'onViewClicked'");
    target.mStartDateTv = Utils.castView(view, R.id.start_date_tv, "field 'mStartDateTv'", TextView.class);
    startDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_date_tv, "field 'mStopDateTv' and method 'onViewClicked'");
    target.mStopDateTv = Utils.castView(view, R.id.stop_date_tv, "field 'mStopDateTv'", TextView.class);
    stopDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both location icons and both common-address buttons forward to onLocationViewClicked, which
    // tells the up side from the down side by view id.
    view = Utils.findRequiredView(source, R.id.up_location_dingwei, "field 'mUpLocationDingwei' and method 'onLocationViewClicked'");
    target.mUpLocationDingwei = Utils.castView(view, R.id.up_location_dingwei, "field 'mUpLocationDingwei'", ImageView.class);
    upLocationDingwei = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_common, "field 'mBtnCommon' and method 'onLocationViewClicked'");
    target.mBtnCommon = Utils.castView(view, R.id.btn_common, "field 'mBtnCommon'", TextView.class);
    btnCommon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationViewClicked(p0);
      }
    });
    // The up location field, the stopover container and the add-stopover icon are bound as fields
    // only and get no listener here.
    target.mUpLocation = Utils.findRequiredViewAsType(source, R.id.up_location, "field 'mUpLocation'", ContainsEmojiEditText.class);
    target.mStopoverRootView = Utils.findRequiredViewAsType(source, R.id.stopoverRootView, "field 'mStopoverRootView'", LinearLayout.class);
    target.mAddStopover = Utils.findRequiredViewAsType(source, R.id.addStopover, "field 'mAddStopover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.down_location_dingwei, "field 'mDownLocationDingwei' and method 'onLocationViewClicked'");
    target.mDownLocationDingwei = Utils.castView(view, R.id.down_location_dingwei, "field 'mDownLocationDingwei'", ImageView.class);
    downLocationDingwei = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_common_down, "field 'mBtnCommonDown' and method 'onLocationViewClicked'");
    target.mBtnCommonDown = Utils.castView(view, R.id.btn_common_down, "field 'mBtnCommonDown'", TextView.class);
    btnCommonDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationViewClicked(p0);
      }
    });
    target.mDownLocation = Utils.findRequiredViewAsType(source, R.id.down_location, "field 'mDownLocation'", ContainsEmojiEditText.class);
    target.mTripBtn = Utils.findRequiredViewAsType(source, R.id.trip_btn, "field 'mTripBtn'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.car_type_tv, "field 'mCarTypeTv' and method 'onViewClicked'");
    target.mCarTypeTv = Utils.castView(view, R.id.car_type_tv, "field 'mCarTypeTv'", TextView.class);
    carTypeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_range_tv, "field 'mCarRangeTv' and method 'onViewClicked'");
    target.mCarRangeTv = Utils.castView(view, R.id.car_range_tv, "field 'mCarRangeTv'", TextView.class);
    carRangeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCarReasonEdt = Utils.findRequiredViewAsType(source, R.id.car_reason_edt, "field 'mCarReasonEdt'", ContainsEmojiEditText.class);
    target.mCarRemarkEdt = Utils.findRequiredViewAsType(source, R.id.car_remark_edt, "field 'mCarRemarkEdt'", ContainsEmojiEditText.class);
    target.mPicGridView = Utils.findRequiredViewAsType(source, R.id.pic_grid_view, "field 'mPicGridView'", NoScrollGridView.class);
    target.mCustomFromLayout = Utils.findRequiredViewAsType(source, R.id.custom_from_layout, "field 'mCustomFromLayout'", ConstraintLayout.class);
    target.mCustomerUnitLayout = Utils.findRequiredViewAsType(source, R.id.customer_unit_layout, "field 'mCustomerUnitLayout'", ConstraintLayout.class);
    target.mUnitImage = Utils.findRequiredViewAsType(source, R.id.unit_arrow, "field 'mUnitImage'", ImageView.class);
    // car_info_tv has a click handler but no holder field, so carInfoTvView is the only reference
    // to it, kept so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.car_info_tv, "method 'onViewClicked'");
    carInfoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * target is nulled at the end, so a second call throws at the check below; each binding must be
   * unbound exactly once.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The holder's view references are dropped first; any holder code that runs afterwards sees
    // null views.
    target.mUserTypeListView = null;
    target.mCustomerUnitTv = null;
    target.mPersonTv = null;
    target.mNumEdt = null;
    target.mStartDateTv = null;
    target.mStopDateTv = null;
    target.mUpLocationDingwei = null;
    target.mBtnCommon = null;
    target.mUpLocation = null;
    target.mStopoverRootView = null;
    target.mAddStopover = null;
    target.mDownLocationDingwei = null;
    target.mBtnCommonDown = null;
    target.mDownLocation = null;
    target.mTripBtn = null;
    target.mCarTypeTv = null;
    target.mCarRangeTv = null;
    target.mCarReasonEdt = null;
    target.mCarRemarkEdt = null;
    target.mPicGridView = null;
    target.mCustomFromLayout = null;
    target.mCustomerUnitLayout = null;
    target.mUnitImage = null;

    // The views hold the anonymous listeners, and those listeners capture target, so each listener
    // is cleared before this object's reference to the view is dropped.
    customerUnitTvView.setOnClickListener(null);
    customerUnitTvView = null;
    personTvView.setOnClickListener(null);
    personTvView = null;
    ((TextView) numEdtView).removeTextChangedListener(numEdtTextWatcher);
    numEdtTextWatcher = null;
    numEdtView = null;
    startDateTvView.setOnClickListener(null);
    startDateTvView = null;
    stopDateTvView.setOnClickListener(null);
    stopDateTvView = null;
    upLocationDingwei.setOnClickListener(null);
    upLocationDingwei = null;
    btnCommon.setOnClickListener(null);
    btnCommon = null;
    downLocationDingwei.setOnClickListener(null);
    downLocationDingwei = null;
    btnCommonDown.setOnClickListener(null);
    btnCommonDown = null;
    carTypeTvView.setOnClickListener(null);
    carTypeTvView = null;
    carRangeTvView.setOnClickListener(null);
    carRangeTvView = null;
    carInfoTvView.setOnClickListener(null);
    carInfoTvView = null;

    this.target = null;
  }
}
