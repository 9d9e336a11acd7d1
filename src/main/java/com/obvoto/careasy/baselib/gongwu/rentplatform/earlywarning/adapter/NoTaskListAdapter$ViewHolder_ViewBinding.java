/*
 * Connects the nine TextView fields and the Button of NoTaskListAdapter.ViewHolder to views under
 * a row's root view, and can release them again. ButterKnife.bind(holder, view) finds this class
 * by its binary name and calls the constructor, and unbind later nulls the same ten fields.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class NoTaskListAdapter$ViewHolder_ViewBinding<T extends NoTaskListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public NoTaskListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when source lacks the id or the view has another
    // type; the quoted text only names the field in that message.
    target.mCarNoTv = Utils.findRequiredViewAsType(source, R.id.car_no_tv, "field 'mCarNoTv'", TextView.class);
    target.mUnitShowTv = Utils.findRequiredViewAsType(source, R.id.unit_show_tv, "field 'mUnitShowTv'", TextView.class);
    target.mTrajectoryTv = Utils.findRequiredViewAsType(source, R.id.trajectory_tv, "field 'mTrajectoryTv'", TextView.class);
    target.mUsageShowTv = Utils.findRequiredViewAsType(source, R.id.usage_show_tv, "field 'mUsageShowTv'", TextView.class);
    target.mWarningModeShowTv = Utils.findRequiredViewAsType(source, R.id.warning_mode_show_tv, "field 'mWarningModeShowTv'", TextView.class);
    target.mWarningTimeShowTv = Utils.findRequiredViewAsType(source, R.id.warning_time_show_tv, "field 'mWarningTimeShowTv'", TextView.class);
    target.mDurationShowTv = Utils.findRequiredViewAsType(source, R.id.duration_show_tv, "field 'mDurationShowTv'", TextView.class);
    target.mSitesShowTv = Utils.findRequiredViewAsType(source, R.id.sites_show_tv, "field 'mSitesShowTv'", TextView.class);
    target.mStateShowTv = Utils.findRequiredViewAsType(source, R.id.state_show_tv, "field 'mStateShowTv'", TextView.class);
    // The appeal button is looked up as a Button, so a layout that gives this id to another view
    // type fails here.
    target.mAppealBtn = Utils.findRequiredViewAsType(source, R.id.appeal_btn, "field 'mAppealBtn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCarNoTv = null;
    target.mUnitShowTv = null;
    target.mTrajectoryTv = null;
    target.mUsageShowTv = null;
    target.mWarningModeShowTv = null;
    target.mWarningTimeShowTv = null;
    target.mDurationShowTv = null;
    target.mSitesShowTv = null;
    target.mStateShowTv = null;
    target.mAppealBtn = null;

    this.target = null;
  }
}
