/*
 * Binds the car-detail screen's views and tap handlers to a RentNewOrderCarDetailStartActivity,
 * using ButterKnife's binding helpers, and releases them again. The constructor looks up every
 * required view in the source view and stores it in the activity's fields. It routes taps on four
 * of the views to the activity's single onViewClicked method. unbind() reverses this: it nulls the
 * activity's view fields, detaches the four listeners and drops the target, so it must run at most
 * once after construction.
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
import com.obvoto.careasy.baselib.view.ShadowImageView;

/**
 * Holds the activity it bound so that unbind can clear that activity's fields later; the target is
 * null once unbinding is done.
 */
public class RentNewOrderCarDetailStartActivity_ViewBinding<T extends RentNewOrderCarDetailStartActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the activity field alone would not
   * be enough because the listener closes over the target.
   */
  private View callDriverView;

  private View detailView;

  private View allCarView;

  private View chatView;

  /**
   * Every lookup is a required one, so a missing id or a view of the wrong class fails here with
   * ButterKnife's exception, which names the field in the description string.
   */
  public RentNewOrderCarDetailStartActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.driverName = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverName'", TextView.class);
    target.driverStart = Utils.findRequiredViewAsType(source, R.id.driver_start, "field 'driverStart'", TextView.class);
    target.driverCarno = Utils.findRequiredViewAsType(source, R.id.driver_carno, "field 'driverCarno'", TextView.class);
    target.driverCarcolor = Utils.findRequiredViewAsType(source, R.id.driver_carcolor, "field 'driverCarcolor'", TextView.class);
    target.driverCartype = Utils.findRequiredViewAsType(source, R.id.driver_cartype, "field 'driverCartype'", TextView.class);
    // The call-driver, detail, all-car and chat views are each fetched untyped first, so the same
    // View can be cast into the field, saved for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.rl_call_driver, "field 'ivCall' and method 'onViewClicked'");
    target.ivCall = Utils.castView(view, R.id.rl_call_driver, "field 'ivCall'", RelativeLayout.class);
    callDriverView = view;
    // ButterKnife's debouncing listener ignores further debounced taps until the main thread's
    // next posted frame, so a double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    target.tvUpPlace = Utils.findRequiredViewAsType(source, R.id.tv_up_place, "field 'tvUpPlace'", TextView.class);
    target.tvDownPlace = Utils.findRequiredViewAsType(source, R.id.tv_down_place, "field 'tvDownPlace'", TextView.class);
    target.tvSno = Utils.findRequiredViewAsType(source, R.id.tv_sno, "field 'tvSno'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvDian = Utils.findRequiredViewAsType(source, R.id.tv_dian, "field 'tvDian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_detail, "field 'rlDetail' and method 'onViewClicked'");
    target.rlDetail = Utils.castView(view, R.id.rl_detail, "field 'rlDetail'", RelativeLayout.class);
    detailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rlAll'", RelativeLayout.class);
    target.ibLocation = Utils.findRequiredViewAsType(source, R.id.ib_location, "field 'ibLocation'", ShadowImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_all_car, "field 'tvAllCar' and method 'onViewClicked'");
    target.tvAllCar = Utils.castView(view, R.id.rl_all_car, "field 'tvAllCar'", RelativeLayout.class);
    allCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chat, "field 'rlChat' and method 'onViewClicked'");
    target.rlChat = Utils.castView(view, R.id.rl_chat, "field 'rlChat'", RelativeLayout.class);
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call, or one after a failed clear, throws instead of dereferencing the null
    // views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.driverName = null;
    target.driverStart = null;
    target.driverCarno = null;
    target.driverCarcolor = null;
    target.driverCartype = null;
    target.ivCall = null;
    target.tvStartTime = null;
    target.tvUpPlace = null;
    target.tvDownPlace = null;
    target.tvSno = null;
    target.ivHead = null;
    target.tvDian = null;
    target.rlDetail = null;
    target.rlAll = null;
    target.ibLocation = null;
    target.tvAllCar = null;
    target.rlChat = null;

    // Removing the listeners matters because each anonymous listener holds the activity; leaving
    // them attached would keep the activity reachable through its views.
    callDriverView.setOnClickListener(null);
    callDriverView = null;
    detailView.setOnClickListener(null);
    detailView = null;
    allCarView.setOnClickListener(null);
    allCarView = null;
    chatView.setOnClickListener(null);
    chatView = null;

    this.target = null;
  }
}
