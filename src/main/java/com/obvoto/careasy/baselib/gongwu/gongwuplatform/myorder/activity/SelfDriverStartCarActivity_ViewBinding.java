/*
 * Binds the start-car activity's fields to views in an inflated layout and wires three of them to
 * the activity's click handler. The constructor fills thirteen fields on target. For
 * endUseCarSubmit, llNavigation and ivWhole it also keeps the raw view in a field of its own and
 * attaches a debouncing listener that forwards to onViewClicked. unbind clears the fields, removes
 * those three listeners and drops target, so it may run only once.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

public class SelfDriverStartCarActivity_ViewBinding<T extends SelfDriverStartCarActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept here, not only in target, so unbind can still detach their
   * listeners after target's fields are nulled.
   */
  private View endUseCarSubmitView;

  private View llNavigationView;

  private View ivWholeView;

  public SelfDriverStartCarActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused as a scratch holder for each clickable view between its lookup and the cast.
    View view;
    target.gvStartUseCarEnergyBattery = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.gv_start_use_car_energy_battery, "field 'gvStartUseCarEnergyBattery'", NoScrollGridView.class);
    target.tvStartUseCarMile = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_start_use_car_mile, "field 'tvStartUseCarMile'", TextView.class);
    target.tvStartUseCarCarBrand = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_start_use_car_car_brand, "field 'tvStartUseCarCarBrand'", TextView.class);
    target.ivStartUseCarCar = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.iv_start_use_car_car, "field 'ivStartUseCarCar'", ImageView.class);
    target.tvStartUseCarCarno = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_start_use_car_carno, "field 'tvStartUseCarCarno'", TextView.class);
    // findRequiredView followed by castView is the two-step form used where the view also gets a
    // listener. Both calls throw when the view is absent or not a BigButton.
    view = Utils.findRequiredView(source, com.obvoto.careasy.baselib.R.id.end_use_car_submit, "field 'endUseCarSubmit' and method 'onViewClicked'");
    target.endUseCarSubmit = Utils.castView(view, com.obvoto.careasy.baselib.R.id.end_use_car_submit, "field 'endUseCarSubmit'", BigButton.class);
    endUseCarSubmitView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending.
    // It passes the clicked view on, so that onViewClicked, shared by all three views, can tell
    // them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvNavigationTip = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_navigation_tip, "field 'tvNavigationTip'", TextView.class);
    view = Utils.findRequiredView(source, com.obvoto.careasy.baselib.R.id.ll_navigation, "field 'llNavigation' and method 'onViewClicked'");
    target.llNavigation = Utils.castView(view, com.obvoto.careasy.baselib.R.id.ll_navigation, "field 'llNavigation'", LinearLayout.class);
    llNavigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvLocation = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvToMyMile = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.tv_to_my_mile, "field 'tvToMyMile'", TextView.class);
    view = Utils.findRequiredView(source, com.obvoto.careasy.baselib.R.id.iv_whole, "field 'ivWhole' and method 'onViewClicked'");
    target.ivWhole = Utils.castView(view, com.obvoto.careasy.baselib.R.id.iv_whole, "field 'ivWhole'", ImageView.class);
    ivWholeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llStartUseCarEnergyBattery = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.ll_start_use_car_energy_battery, "field 'llStartUseCarEnergyBattery'", LinearLayout.class);
    target.rlWhole = Utils.findRequiredViewAsType(source, com.obvoto.careasy.baselib.R.id.rl_whole, "field 'rlWhole'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gvStartUseCarEnergyBattery = null;
    target.tvStartUseCarMile = null;
    target.tvStartUseCarCarBrand = null;
    target.ivStartUseCarCar = null;
    target.tvStartUseCarCarno = null;
    target.endUseCarSubmit = null;
    target.tvNavigationTip = null;
    target.llNavigation = null;
    target.tvLocation = null;
    target.tvToMyMile = null;
    target.ivWhole = null;
    target.llStartUseCarEnergyBattery = null;
    target.rlWhole = null;

    // Listeners are removed through the saved views after the fields are nulled. This stops a late
    // click from reaching onViewClicked on an unbound activity.
    endUseCarSubmitView.setOnClickListener(null);
    endUseCarSubmitView = null;
    llNavigationView.setOnClickListener(null);
    llNavigationView = null;
    ivWholeView.setOnClickListener(null);
    ivWholeView = null;

    this.target = null;
  }
}
