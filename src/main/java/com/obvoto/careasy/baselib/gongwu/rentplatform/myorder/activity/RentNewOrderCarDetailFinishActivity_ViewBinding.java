/*
 * Connects the finished car-order detail layout to fields of a RentNewOrderCarDetailFinishActivity
 * and routes six tappable views to its onViewClicked. The constructor finds each view in source by
 * id, casts it to the field's type and assigns it. The all-cars, fee-detail, evaluation, detail,
 * submit and chat views each also get a debounced listener that passes the tapped view to that
 * same method. This binding keeps its own reference to each of those views so unbind can detach
 * the listeners after nulling the target's fields. unbind works once and throws on any later call.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;

public class RentNewOrderCarDetailFinishActivity_ViewBinding<T extends RentNewOrderCarDetailFinishActivity> implements Unbinder {
  /**
   * These six fields exist only for unbind, which removes their listeners; each is set in the
   * constructor and nulled in unbind.
   */
  private View allCarView;
  private View feeDetailView;
  private View evlView;
  private View detailView;
  private View submitView;
  private View chatView;
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  public RentNewOrderCarDetailFinishActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws IllegalStateException when the layout lacks the id or the view's class does not match
    // the field, so every id used here must be present in the layout.
    target.driverName = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverName'", TextView.class);
    target.driverStart = Utils.findRequiredViewAsType(source, R.id.driver_start, "field 'driverStart'", TextView.class);
    target.driverCarno = Utils.findRequiredViewAsType(source, R.id.driver_carno, "field 'driverCarno'", TextView.class);
    target.driverCarcolor = Utils.findRequiredViewAsType(source, R.id.driver_carcolor, "field 'driverCarcolor'", TextView.class);
    target.driverCartype = Utils.findRequiredViewAsType(source, R.id.driver_cartype, "field 'driverCartype'", TextView.class);
    View view;
    // The view is found once, then cast for the field, saved for unbind and given the listener, so
    // all three use the same reference.
    view = Utils.findRequiredView(source, R.id.rl_all_car, "field 'tvAllCar' and method 'onViewClicked'");
    target.tvAllCar = Utils.castView(view, R.id.rl_all_car, "field 'tvAllCar'", RelativeLayout.class);
    allCarView = view;
    // All six listeners call the same target method, each passing its own view as p0, which is the
    // only thing that tells the calls apart; repeat clicks in quick succession are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_fee_detail, "field 'rlFeeDetail' and method 'onViewClicked'");
    target.rlFeeDetail = Utils.castView(view, R.id.rl_fee_detail, "field 'rlFeeDetail'", RelativeLayout.class);
    feeDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMile = Utils.findRequiredViewAsType(source, R.id.tv_mile, "field 'tvMile'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_evl, "field 'rlEvl' and method 'onViewClicked'");
    target.rlEvl = Utils.castView(view, R.id.rl_evl, "field 'rlEvl'", RelativeLayout.class);
    evlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSno = Utils.findRequiredViewAsType(source, R.id.tv_sno, "field 'tvSno'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvDian = Utils.findRequiredViewAsType(source, R.id.tv_dian, "field 'tvDian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_detail, "field 'rlDetail' and method 'onViewClicked'");
    target.rlDetail = Utils.castView(view, R.id.rl_detail, "field 'rlDetail'", RelativeLayout.class);
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rlAll'", RelativeLayout.class);
    target.tvTotalFee = Utils.findRequiredViewAsType(source, R.id.tv_total_fee, "field 'tvTotalFee'", TextView.class);
    target.evaluateStarTextView = Utils.findRequiredViewAsType(source, R.id.evaluateStarTextView, "field 'evaluateStarTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    // The cast requires R.id.submit to be a BigButton in the layout.
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", BigButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chat, "field 'rlChat' and method 'onViewClicked'");
    target.rlChat = Utils.castView(view, R.id.rl_chat, "field 'rlChat'", RelativeLayout.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain View without a cast.
    target.divide_eva = Utils.findRequiredView(source, R.id.divide_eva, "field 'divide_eva'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Checked before anything is cleared, so a second unbind fails without touching the activity.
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

    // The target's fields are already null at this point, so these saved references are the only
    // way left to reach the clickable views.
    allCarView.setOnClickListener(null);
    allCarView = null;
    feeDetailView.setOnClickListener(null);
    feeDetailView = null;
    evlView.setOnClickListener(null);
    evlView = null;
    detailView.setOnClickListener(null);
    detailView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    chatView.setOnClickListener(null);
    chatView = null;

    // Cleared last so the guard at the top catches any later call.
    this.target = null;
  }
}
