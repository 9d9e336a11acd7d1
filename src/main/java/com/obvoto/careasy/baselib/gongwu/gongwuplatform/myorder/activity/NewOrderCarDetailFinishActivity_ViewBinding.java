/*
 * Binds the finished-order detail screen's views from a source view into the target activity's
 * fields, using ButterKnife's lookup helpers. Six clickable views get debouncing click listeners
 * that all forward to target.onViewClicked, and each of those views is also kept in a field of
 * this binding. unbind uses these fields to detach the listeners and then nulls every bound field
 * on the target. The constructor must run before unbind, and unbind can run only once.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;

public class NewOrderCarDetailFinishActivity_ViewBinding<T extends NewOrderCarDetailFinishActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which marks this binding as
   * cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the six fields like it follow the same
   * rule.
   */
  private View viewRlAllCar;

  private View viewRlFeeDetail;

  private View viewRlEvl;

  private View viewRlDetail;

  private View viewSubmit;

  private View viewRlChat;

  public NewOrderCarDetailFinishActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from the source
    // or the view has a different type. The quoted description names the field in that message.
    target.driverName = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverName'", TextView.class);
    target.driverStart = Utils.findRequiredViewAsType(source, R.id.driver_start, "field 'driverStart'", TextView.class);
    target.driverCarno = Utils.findRequiredViewAsType(source, R.id.driver_carno, "field 'driverCarno'", TextView.class);
    target.driverCarcolor = Utils.findRequiredViewAsType(source, R.id.driver_carcolor, "field 'driverCarcolor'", TextView.class);
    target.driverCartype = Utils.findRequiredViewAsType(source, R.id.driver_cartype, "field 'driverCartype'", TextView.class);
    // A view that is both stored and clickable is looked up once, cast separately into the target
    // field, and remembered here for unbind.
    view = Utils.findRequiredView(source, R.id.rl_all_car, "field 'tvAllCar' and method 'onViewClicked'");
    target.tvAllCar = Utils.castView(view, R.id.rl_all_car, "field 'tvAllCar'", RelativeLayout.class);
    viewRlAllCar = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click has
    // been handled, so fast repeated taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_fee_detail, "field 'rlFeeDetail' and method 'onViewClicked'");
    target.rlFeeDetail = Utils.castView(view, R.id.rl_fee_detail, "field 'rlFeeDetail'", RelativeLayout.class);
    viewRlFeeDetail = view;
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
    viewRlEvl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSno = Utils.findRequiredViewAsType(source, R.id.tv_sno, "field 'tvSno'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvDian = Utils.findRequiredViewAsType(source, R.id.tv_dian, "field 'tvDian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_detail, "field 'rlDetail' and method 'onViewClicked'");
    target.rlDetail = Utils.castView(view, R.id.rl_detail, "field 'rlDetail'", RelativeLayout.class);
    viewRlDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rlAll'", RelativeLayout.class);
    target.tvTotalFee = Utils.findRequiredViewAsType(source, R.id.tv_total_fee, "field 'tvTotalFee'", TextView.class);
    target.evaluateStarTextView = Utils.findRequiredViewAsType(source, R.id.evaluateStarTextView, "field 'evaluateStarTextView'", TextView.class);
    // The submit view is cast to BigButton, not to RelativeLayout like the other clickable views.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", BigButton.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chat, "field 'rlChat' and method 'onViewClicked'");
    target.rlChat = Utils.castView(view, R.id.rl_chat, "field 'rlChat'", RelativeLayout.class);
    viewRlChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // divide_eva is stored as a plain View with no cast, so any view type with that id is
    // accepted.
    target.divide_eva = Utils.findRequiredView(source, R.id.divide_eva, "field 'divide_eva'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of silently clearing again.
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
    target.rlDetail = null;
    target.rlAll = null;
    target.tvTotalFee = null;
    target.evaluateStarTextView = null;
    target.submit = null;
    target.rlChat = null;
    target.divide_eva = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the target activity.
    viewRlAllCar.setOnClickListener(null);
    viewRlAllCar = null;
    viewRlFeeDetail.setOnClickListener(null);
    viewRlFeeDetail = null;
    viewRlEvl.setOnClickListener(null);
    viewRlEvl = null;
    viewRlDetail.setOnClickListener(null);
    viewRlDetail = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewRlChat.setOnClickListener(null);
    viewRlChat = null;

    this.target = null;
  }
}
