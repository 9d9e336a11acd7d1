/*
 * Binds the started-order detail screen's views into the target activity in the same way. Views
 * are looked up by id from the source, and four clickable views get debouncing listeners that call
 * target.onViewClicked. Those four views are remembered so unbind can detach their listeners after
 * nulling the target's fields. A missing or mistyped view makes the constructor throw, and calling
 * unbind again after it has run throws IllegalStateException.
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
import com.obvoto.careasy.baselib.view.ShadowImageView;

public class NewOrderCarDetailStartActivity_ViewBinding<T extends NewOrderCarDetailStartActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind, which makes any later unbind call fail.
   */
  protected T target;

  /**
   * Remembered only for detaching the listener in unbind, as are the other three view fields.
   */
  private View viewRlChat;

  private View viewRlCallDriver;

  private View viewRlDetail;

  private View viewRlAllCar;

  public NewOrderCarDetailStartActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, with this description in the message, when
    // the id is not found in the source.
    view = Utils.findRequiredView(source, R.id.rl_chat, "field 'rlChat' and method 'onViewClicked'");
    target.rlChat = Utils.castView(view, R.id.rl_chat, "field 'rlChat'", RelativeLayout.class);
    viewRlChat = view;
    // Every clickable view routes to the same onViewClicked method, which receives the clicked
    // view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.driverName = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverName'", TextView.class);
    target.driverStart = Utils.findRequiredViewAsType(source, R.id.driver_start, "field 'driverStart'", TextView.class);
    target.driverCarno = Utils.findRequiredViewAsType(source, R.id.driver_carno, "field 'driverCarno'", TextView.class);
    target.driverCarcolor = Utils.findRequiredViewAsType(source, R.id.driver_carcolor, "field 'driverCarcolor'", TextView.class);
    target.driverCartype = Utils.findRequiredViewAsType(source, R.id.driver_cartype, "field 'driverCartype'", TextView.class);
    // This field keeps its underscore name, and the description string repeats it exactly as
    // declared.
    view = Utils.findRequiredView(source, R.id.rl_call_driver, "field 'rl_call_driver' and method 'onViewClicked'");
    target.rl_call_driver = Utils.castView(view, R.id.rl_call_driver, "field 'rl_call_driver'", RelativeLayout.class);
    viewRlCallDriver = view;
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
    viewRlDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rlAll'", RelativeLayout.class);
    // ibLocation is cast to ShadowImageView, so a view of another type under this id fails the
    // bind.
    target.ibLocation = Utils.findRequiredViewAsType(source, R.id.ib_location, "field 'ibLocation'", ShadowImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_all_car, "field 'tvAllCar' and method 'onViewClicked'");
    target.tvAllCar = Utils.castView(view, R.id.rl_all_car, "field 'tvAllCar'", RelativeLayout.class);
    viewRlAllCar = view;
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
    // Guards against a second unbind after the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlChat = null;
    target.driverName = null;
    target.driverStart = null;
    target.driverCarno = null;
    target.driverCarcolor = null;
    target.driverCartype = null;
    target.rl_call_driver = null;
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

    // Detaching the listeners before dropping the references stops clicks from reaching the
    // activity once it is unbound.
    viewRlChat.setOnClickListener(null);
    viewRlChat = null;
    viewRlCallDriver.setOnClickListener(null);
    viewRlCallDriver = null;
    viewRlDetail.setOnClickListener(null);
    viewRlDetail = null;
    viewRlAllCar.setOnClickListener(null);
    viewRlAllCar = null;

    this.target = null;
  }
}
