/*
 * Wires the apply-info detail layout's views into fields of the given
 * SelfDriverApplyInfoDetailActivity and clears them again on unbind. The constructor searches
 * source by id, so the layout must already be inflated under source. unbind is the only teardown
 * and can succeed just once.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.personalcar.R;

public class SelfDriverApplyInfoDetailActivity_ViewBinding<T extends SelfDriverApplyInfoDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each findRequiredViewAsType call resolves one id under source and casts it. ButterKnife throws
   * an IllegalStateException naming the quoted field when the id is absent, so a layout missing
   * any of these eleven views fails here rather than later.
   */
  public SelfDriverApplyInfoDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    target.tvApplyStartTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_start_time, "field 'tvApplyStartTime'", TextView.class);
    target.tvApplyEndTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_end_time, "field 'tvApplyEndTime'", TextView.class);
    target.tvApplyer = Utils.findRequiredViewAsType(source, R.id.tv_applyer, "field 'tvApplyer'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    target.tvApplyCar = Utils.findRequiredViewAsType(source, R.id.tv_apply_car, "field 'tvApplyCar'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.tvApplyUpAddress = Utils.findRequiredViewAsType(source, R.id.tv_apply_up_address, "field 'tvApplyUpAddress'", TextView.class);
    target.tvApplyDownAddress = Utils.findRequiredViewAsType(source, R.id.tv_apply_down_address, "field 'tvApplyDownAddress'", TextView.class);
    target.tvApplyMile = Utils.findRequiredViewAsType(source, R.id.tv_apply_mile, "field 'tvApplyMile'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails fast instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llAll = null;
    target.tvSn = null;
    target.tvApplyStartTime = null;
    target.tvApplyEndTime = null;
    target.tvApplyer = null;
    target.tvUser = null;
    target.tvApplyCar = null;
    target.tvReason = null;
    target.tvApplyUpAddress = null;
    target.tvApplyDownAddress = null;
    target.tvApplyMile = null;

    // Dropping the target last is what lets the null check above catch repeat calls.
    this.target = null;
  }
}
