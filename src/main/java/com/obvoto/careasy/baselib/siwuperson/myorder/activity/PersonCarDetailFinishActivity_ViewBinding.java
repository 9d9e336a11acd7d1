/*
 * Binder for the finished-trip car detail screen. It finds sixteen views in source and assigns
 * them to the target. Three of them, the all-car label, the fee-detail row and the evaluate row,
 * also get a DebouncingOnClickListener that passes the tapped view to target.onViewClicked(View).
 * Those three views are kept in fields so unbind can detach their listeners. unbind nulls every
 * bound field, clears the listeners and drops the target; a second call throws.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class PersonCarDetailFinishActivity_ViewBinding<T extends PersonCarDetailFinishActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the same holds for the two fields
   * below.
   */
  private View allCarView;

  private View feeDetailView;

  private View evaluateView;

  public PersonCarDetailFinishActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.driverName = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverName'", TextView.class);
    target.driverStart = Utils.findRequiredViewAsType(source, R.id.driver_start, "field 'driverStart'", TextView.class);
    target.driverCarno = Utils.findRequiredViewAsType(source, R.id.driver_carno, "field 'driverCarno'", TextView.class);
    target.driverCarcolor = Utils.findRequiredViewAsType(source, R.id.driver_carcolor, "field 'driverCarcolor'", TextView.class);
    target.driverCartype = Utils.findRequiredViewAsType(source, R.id.driver_cartype, "field 'driverCartype'", TextView.class);
    // The untyped view is fetched first because it needs both the typed field and the listener;
    // the description names field and method for the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.tv_all_car, "field 'tvAllCar' and method 'onViewClicked'");
    target.tvAllCar = Utils.castView(view, R.id.tv_all_car, "field 'tvAllCar'", TextView.class);
    allCarView = view;
    // ButterKnife's debouncing listener lets one tap through and ignores others that arrive
    // together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three clickable views call this same target method, with v as the only way to tell
        // which one was tapped.
        target.onViewClicked(v);
      }
    });
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_fee_detail, "field 'rlFeeDetail' and method 'onViewClicked'");
    target.rlFeeDetail = Utils.castView(view, R.id.rl_fee_detail, "field 'rlFeeDetail'", RelativeLayout.class);
    feeDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvMile = Utils.findRequiredViewAsType(source, R.id.tv_mile, "field 'tvMile'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_evl, "field 'rlEvl' and method 'onViewClicked'");
    target.rlEvl = Utils.castView(view, R.id.rl_evl, "field 'rlEvl'", RelativeLayout.class);
    evaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSno = Utils.findRequiredViewAsType(source, R.id.tv_sno, "field 'tvSno'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvDian = Utils.findRequiredViewAsType(source, R.id.tv_dian, "field 'tvDian'", TextView.class);
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rlAll'", RelativeLayout.class);
    target.evaluateStarTextView = Utils.findRequiredViewAsType(source, R.id.evaluateStarTextView, "field 'evaluateStarTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.driverName = null;
    target.driverStart = null;
    target.driverCarno = null;
    target.driverCarcolor = null;
    target.driverCartype = null;
    target.tvAllCar = null;
    target.tvFee = null;
    target.rlFeeDetail = null;
    target.tvMile = null;
    target.tvTime = null;
    target.rlEvl = null;
    target.tvSno = null;
    target.ivHead = null;
    target.tvDian = null;
    target.rlAll = null;
    target.evaluateStarTextView = null;

    // The listeners are removed before the references are dropped, so the views no longer keep the
    // target reachable.
    allCarView.setOnClickListener(null);
    allCarView = null;
    feeDetailView.setOnClickListener(null);
    feeDetailView = null;
    evaluateView.setOnClickListener(null);
    evaluateView = null;

    this.target = null;
  }
}
