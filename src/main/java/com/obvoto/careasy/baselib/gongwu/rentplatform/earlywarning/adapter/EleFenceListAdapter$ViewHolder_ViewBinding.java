/*
 * Connects the seven TextView fields of EleFenceListAdapter.ViewHolder to views under a row's root
 * view, and can release them again. ButterKnife.bind(holder, view) finds this class by its binary
 * name and calls the constructor, and unbind later nulls the same fields.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class EleFenceListAdapter$ViewHolder_ViewBinding<T extends EleFenceListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public EleFenceListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when source lacks the id or the view is not a
    // TextView; the quoted text only names the field in that error message.
    target.mCarNoTv = Utils.findRequiredViewAsType(source, R.id.car_no_tv, "field 'mCarNoTv'", TextView.class);
    target.mUnitShowTv = Utils.findRequiredViewAsType(source, R.id.unit_show_tv, "field 'mUnitShowTv'", TextView.class);
    target.mFenceNameShowTv = Utils.findRequiredViewAsType(source, R.id.fence_name_show_tv, "field 'mFenceNameShowTv'", TextView.class);
    target.mFenceTypeShowTv = Utils.findRequiredViewAsType(source, R.id.fence_type_show_tv, "field 'mFenceTypeShowTv'", TextView.class);
    target.mWarningTimeShowTv = Utils.findRequiredViewAsType(source, R.id.warning_time_show_tv, "field 'mWarningTimeShowTv'", TextView.class);
    target.mSitesShowTv = Utils.findRequiredViewAsType(source, R.id.sites_show_tv, "field 'mSitesShowTv'", TextView.class);
    target.mFenceRemarkShowTv = Utils.findRequiredViewAsType(source, R.id.fence_remark_show_tv, "field 'mFenceRemarkShowTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCarNoTv = null;
    target.mUnitShowTv = null;
    target.mFenceNameShowTv = null;
    target.mFenceTypeShowTv = null;
    target.mWarningTimeShowTv = null;
    target.mSitesShowTv = null;
    target.mFenceRemarkShowTv = null;

    this.target = null;
  }
}
