/*
 * Binder for the started-trip car detail screen. It finds thirteen views in source and assigns
 * them to the target. Only the call icon gets a click listener, which invokes the no-argument
 * target.onViewClicked(). The location button is bound as a ShadowImageView with no listener here.
 * unbind nulls every field, detaches the call listener and drops the target.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.ShadowImageView;

public class PersonCarDetailStartActivity_ViewBinding<T extends PersonCarDetailStartActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the call icon's listener.
   */
  private View callView;

  public PersonCarDetailStartActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.driverName = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverName'", TextView.class);
    target.driverStart = Utils.findRequiredViewAsType(source, R.id.driver_start, "field 'driverStart'", TextView.class);
    target.driverCarno = Utils.findRequiredViewAsType(source, R.id.driver_carno, "field 'driverCarno'", TextView.class);
    target.driverCarcolor = Utils.findRequiredViewAsType(source, R.id.driver_carcolor, "field 'driverCarcolor'", TextView.class);
    target.driverCartype = Utils.findRequiredViewAsType(source, R.id.driver_cartype, "field 'driverCartype'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_call, "field 'ivCall' and method 'onViewClicked'");
    target.ivCall = Utils.castView(view, R.id.iv_call, "field 'ivCall'", ImageView.class);
    callView = view;
    // The debouncing listener ignores repeated taps that arrive together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // No view is passed, because the call icon is the only view routed to this handler.
        target.onViewClicked();
      }
    });
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    target.tvUpPlace = Utils.findRequiredViewAsType(source, R.id.tv_up_place, "field 'tvUpPlace'", TextView.class);
    target.tvDownPlace = Utils.findRequiredViewAsType(source, R.id.tv_down_place, "field 'tvDownPlace'", TextView.class);
    target.tvSno = Utils.findRequiredViewAsType(source, R.id.tv_sno, "field 'tvSno'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvDian = Utils.findRequiredViewAsType(source, R.id.tv_dian, "field 'tvDian'", TextView.class);
    target.ibLocation = Utils.findRequiredViewAsType(source, R.id.ib_location, "field 'ibLocation'", ShadowImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because the first call cleared target.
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
    target.ibLocation = null;

    // Detaching the listener drops the click path back to the target before the reference is
    // cleared.
    callView.setOnClickListener(null);
    callView = null;

    this.target = null;
  }
}
