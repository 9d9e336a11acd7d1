/*
 * Wires up and releases the order detail activity's view fields for ButterKnife, covering the
 * bottom car section as well as the shared application fields. The constructor looks up each
 * field's view in the source by ID and expected type and stores it on the target. unbind nulls all
 * fourteen fields and then the target reference, so each binding can be released only once.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

/**
 * Generic over the activity type, so subclasses of the activity can be bound with the same code.
 * target is kept only until unbind runs.
 */
public class GreenTravelApplyInfoOrderDetailActivity_ViewBinding<T extends GreenTravelApplyInfoOrderDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required: a missing view, or one of another class, fails here, and the quoted
   * field name identifies it in the error.
   */
  public GreenTravelApplyInfoOrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCarno = Utils.findRequiredViewAsType(source, R.id.tv_carno, "field 'tvCarno'", TextView.class);
    target.tvUseTime = Utils.findRequiredViewAsType(source, R.id.tv_use_time, "field 'tvUseTime'", TextView.class);
    target.tvReturnTime = Utils.findRequiredViewAsType(source, R.id.tv_return_time, "field 'tvReturnTime'", TextView.class);
    target.tvUsePlace = Utils.findRequiredViewAsType(source, R.id.tv_use_place, "field 'tvUsePlace'", TextView.class);
    target.tvReturnPlace = Utils.findRequiredViewAsType(source, R.id.tv_return_place, "field 'tvReturnPlace'", TextView.class);
    // llBottom has to be assigned here, because onCreate changes its visibility right after
    // binding.
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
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
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCarno = null;
    target.tvUseTime = null;
    target.tvReturnTime = null;
    target.tvUsePlace = null;
    target.tvReturnPlace = null;
    target.llBottom = null;
    target.tvNo = null;
    target.tvApplyer = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvUser = null;
    target.tvReason = null;
    target.tv_destination = null;
    target.llAll = null;

    // Dropping the target last releases the activity reference held by this binding.
    this.target = null;
  }
}
