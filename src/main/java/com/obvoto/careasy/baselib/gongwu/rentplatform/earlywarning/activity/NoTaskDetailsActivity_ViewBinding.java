/*
 * Wires the detail screen's views into NoTaskDetailsActivity. The constructor looks up each
 * required view by id in the given root view and stores it in the matching field of the target,
 * and unbind later clears those same fields. The constructor must run after the layout holding
 * these ids has been inflated, since each lookup is required and fails when the view is missing or
 * of another type. The binding holds the target only from construction until unbind.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class NoTaskDetailsActivity_ViewBinding<T extends NoTaskDetailsActivity> implements Unbinder {
  /**
   * Set to null by unbind; the null check at the start of unbind relies on this.
   */
  protected T target;

  public NoTaskDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is what ButterKnife puts into the error raised when no view
    // with this id exists, which ties a broken layout to the field that needed it.
    target.mUnitShowTv = Utils.findRequiredViewAsType(source, R.id.unit_show_tv, "field 'mUnitShowTv'", TextView.class);
    target.mUsageShowTv = Utils.findRequiredViewAsType(source, R.id.usage_show_tv, "field 'mUsageShowTv'", TextView.class);
    target.mWarningModeShowTv = Utils.findRequiredViewAsType(source, R.id.warning_mode_show_tv, "field 'mWarningModeShowTv'", TextView.class);
    target.mWarningTimeShowTv = Utils.findRequiredViewAsType(source, R.id.warning_time_show_tv, "field 'mWarningTimeShowTv'", TextView.class);
    target.mDurationShowTv = Utils.findRequiredViewAsType(source, R.id.duration_show_tv, "field 'mDurationShowTv'", TextView.class);
    target.mSitesShowTv = Utils.findRequiredViewAsType(source, R.id.sites_show_tv, "field 'mSitesShowTv'", TextView.class);
    target.mStateShowTv = Utils.findRequiredViewAsType(source, R.id.state_show_tv, "field 'mStateShowTv'", TextView.class);
    target.mCarNoShowTv = Utils.findRequiredViewAsType(source, R.id.car_no_show_tv, "field 'mCarNoShowTv'", TextView.class);
    target.mCarTypeShowTv = Utils.findRequiredViewAsType(source, R.id.car_type_show_tv, "field 'mCarTypeShowTv'", TextView.class);
    target.mRoomNameShowTv = Utils.findRequiredViewAsType(source, R.id.room_name_show_tv, "field 'mRoomNameShowTv'", TextView.class);
    target.mEndTimeShowTv = Utils.findRequiredViewAsType(source, R.id.end_time_show_tv, "field 'mEndTimeShowTv'", TextView.class);
    target.mAppealPeopleShowTv = Utils.findRequiredViewAsType(source, R.id.appeal_people_show_tv, "field 'mAppealPeopleShowTv'", TextView.class);
    target.mAppealTimeShowTv = Utils.findRequiredViewAsType(source, R.id.appeal_time_show_tv, "field 'mAppealTimeShowTv'", TextView.class);
    target.mAppealContentShowTv = Utils.findRequiredViewAsType(source, R.id.appeal_content_show_tv, "field 'mAppealContentShowTv'", TextView.class);
    // The two cards are looked up as CardView, so the layout must declare them as CardView or a
    // subclass, or the typed lookup fails.
    target.mAppealCard = Utils.findRequiredViewAsType(source, R.id.appeal_card, "field 'mAppealCard'", CardView.class);
    target.mDealTimeShowTv = Utils.findRequiredViewAsType(source, R.id.deal_time_show_tv, "field 'mDealTimeShowTv'", TextView.class);
    target.mDealResultShowTv = Utils.findRequiredViewAsType(source, R.id.deal_result_show_tv, "field 'mDealResultShowTv'", TextView.class);
    target.mDealCard = Utils.findRequiredViewAsType(source, R.id.deal_card, "field 'mDealCard'", CardView.class);
    target.mEndSitesShowTv = Utils.findRequiredViewAsType(source, R.id.end_sites_show_tv, "field 'mEndSitesShowTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here, so adding a binding means adding its
    // reset too, or that view stays referenced after unbind.
    target.mUnitShowTv = null;
    target.mUsageShowTv = null;
    target.mWarningModeShowTv = null;
    target.mWarningTimeShowTv = null;
    target.mDurationShowTv = null;
    target.mSitesShowTv = null;
    target.mStateShowTv = null;
    target.mCarNoShowTv = null;
    target.mCarTypeShowTv = null;
    target.mRoomNameShowTv = null;
    target.mEndTimeShowTv = null;
    target.mAppealPeopleShowTv = null;
    target.mAppealTimeShowTv = null;
    target.mAppealContentShowTv = null;
    target.mAppealCard = null;
    target.mDealTimeShowTv = null;
    target.mDealResultShowTv = null;
    target.mDealCard = null;
    target.mEndSitesShowTv = null;

    this.target = null;
  }
}
