/*
 * Fills the seven TextView fields of a SpeedAlarmListAdapter.ViewHolder from a row view and clears
 * them again on unbind. Each view is looked up by id through findRequiredViewAsType, which checks
 * that it exists and has the expected type and uses the quoted field description in its failure
 * message.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.personalcar.R;

public class SpeedAlarmListAdapter$ViewHolder_ViewBinding<T extends SpeedAlarmListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public SpeedAlarmListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mCarNoTv = Utils.findRequiredViewAsType(source, R.id.car_no_tv, "field 'mCarNoTv'", TextView.class);
    target.mUnitShowTv = Utils.findRequiredViewAsType(source, R.id.unit_show_tv, "field 'mUnitShowTv'", TextView.class);
    target.mWarningTimeShowTv = Utils.findRequiredViewAsType(source, R.id.warning_time_show_tv, "field 'mWarningTimeShowTv'", TextView.class);
    target.mSitesShowTv = Utils.findRequiredViewAsType(source, R.id.sites_show_tv, "field 'mSitesShowTv'", TextView.class);
    target.mSpeedShowTv = Utils.findRequiredViewAsType(source, R.id.speed_show_tv, "field 'mSpeedShowTv'", TextView.class);
    target.mLimitShowTv = Utils.findRequiredViewAsType(source, R.id.limit_show_tv, "field 'mLimitShowTv'", TextView.class);
    target.mRoadTypeShowTv = Utils.findRequiredViewAsType(source, R.id.road_type_show_tv, "field 'mRoadTypeShowTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCarNoTv = null;
    target.mUnitShowTv = null;
    target.mWarningTimeShowTv = null;
    target.mSitesShowTv = null;
    target.mSpeedShowTv = null;
    target.mLimitShowTv = null;
    target.mRoadTypeShowTv = null;

    // Dropping the reference lets the holder be collected and marks this binding as used.
    this.target = null;
  }
}
