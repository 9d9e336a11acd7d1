/*
 * Connects the activity's view fields to views in an inflated layout and clears them again,
 * following ButterKnife's Unbinder contract. The constructor resolves each field from the source
 * view by ID and expected type. unbind sets every field back to null and drops the target, so a
 * second unbind throws.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

public class GreenTravelApplyInfoDetailActivity_ViewBinding<T extends GreenTravelApplyInfoDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required. The quoted field name identifies the field in the error raised when a
   * view is missing or has another type.
   */
  public GreenTravelApplyInfoDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvNo = Utils.findRequiredViewAsType(source, R.id.applyno, "field 'tvNo'", AlwaysMarqueeTextView.class);
    target.tvApplyer = Utils.findRequiredViewAsType(source, R.id.tv_applyer, "field 'tvApplyer'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEndTime'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.tv_destination = Utils.findRequiredViewAsType(source, R.id.tv_destination, "field 'tv_destination'", TextView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so clearing twice fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNo = null;
    target.tvApplyer = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvUser = null;
    target.tvReason = null;
    target.tv_destination = null;
    target.llAll = null;

    this.target = null;
  }
}
