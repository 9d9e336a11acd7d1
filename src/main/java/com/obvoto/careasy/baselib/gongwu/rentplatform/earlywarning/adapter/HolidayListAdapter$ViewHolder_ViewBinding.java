/*
 * Connects the eight TextView fields of HolidayListAdapter.ViewHolder to views under a row's root
 * view, and can release them again. ButterKnife.bind(holder, view) finds this class by its binary
 * name and calls the constructor, and unbind later nulls the same fields.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class HolidayListAdapter$ViewHolder_ViewBinding<T extends HolidayListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public HolidayListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when source lacks the id or the view is not a
    // TextView; the quoted text only names the field in that message.
    target.mCarNoTv = Utils.findRequiredViewAsType(source, R.id.car_no_tv, "field 'mCarNoTv'", TextView.class);
    target.mUnitShowTv = Utils.findRequiredViewAsType(source, R.id.unit_show_tv, "field 'mUnitShowTv'", TextView.class);
    target.mUsageShowTv = Utils.findRequiredViewAsType(source, R.id.usage_show_tv, "field 'mUsageShowTv'", TextView.class);
    target.mWarningTypeShowTv = Utils.findRequiredViewAsType(source, R.id.warning_type_show_tv, "field 'mWarningTypeShowTv'", TextView.class);
    target.mHolidayNameShowTv = Utils.findRequiredViewAsType(source, R.id.holiday_name_show_tv, "field 'mHolidayNameShowTv'", TextView.class);
    target.mWarningTimeShowTv = Utils.findRequiredViewAsType(source, R.id.warning_time_show_tv, "field 'mWarningTimeShowTv'", TextView.class);
    target.mDurationShowTv = Utils.findRequiredViewAsType(source, R.id.duration_show_tv, "field 'mDurationShowTv'", TextView.class);
    target.mSitesShowTv = Utils.findRequiredViewAsType(source, R.id.sites_show_tv, "field 'mSitesShowTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCarNoTv = null;
    target.mUnitShowTv = null;
    target.mUsageShowTv = null;
    target.mWarningTypeShowTv = null;
    target.mHolidayNameShowTv = null;
    target.mWarningTimeShowTv = null;
    target.mDurationShowTv = null;
    target.mSitesShowTv = null;

    // Clearing target is what lets a repeated call be detected.
    this.target = null;
  }
}
