/*
 * Wires a GreenTravelChooseCarActivity to its layout. The constructor finds each required view in
 * source and stores it in the activity field of the same name. Each clickable view also gets a
 * debounced listener that passes the view to the activity's single onClick method. Those clickable
 * views are kept in private fields of this binding, because unbind nulls the activity's fields
 * first and then needs the private copies to detach each listener. Views fall into groups by
 * prefix, such as StartUseCar and ReturnCar, but all are looked up at once, so a layout missing
 * any of them fails at construction.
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

import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

/**
 * activity 绿色出行选择车辆详情
 */

public class GreenTravelChooseCarActivity_ViewBinding<T extends GreenTravelChooseCarActivity> implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind, which relies on its null
   * value to detect a repeated call.
   */
  protected T target;

  /**
   * Each private View below holds one view that received a click listener, so unbind can remove
   * that listener after the activity's own fields have been cleared.
   */
  private View viewIvCar;

  private View viewSubmit;

  private View viewCancle;

  private View viewLlToChooseCar;

  private View viewIvWhole;

  private View viewIvReturnCar;

  private View viewTvReturnCarLockCar;

  private View viewTvReturnCarOpenCar;

  private View viewRlCancleCar;

  private View viewRlFindCar;

  private View viewStartUseCarSubmit;

  private View viewIvStartUseCarCar;

  private View viewTvReturnCarFindCar;

  private View viewIvReturnCarCar;

  /**
   * target is final because each anonymous listener created below captures it.
   */
  public GreenTravelChooseCarActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // NoScrollGridView. The quoted text only feeds that error message.
    target.gvEnergyBattery = Utils.findRequiredViewAsType(source, R.id.gv_energy_battery, "field 'gvEnergyBattery'", NoScrollGridView.class);
    target.tvMile = Utils.findRequiredViewAsType(source, R.id.tv_mile, "field 'tvMile'", TextView.class);
    target.tvCarBrand = Utils.findRequiredViewAsType(source, R.id.tv_car_brand, "field 'tvCarBrand'", TextView.class);
    // One local is reused for every clickable view. Each view is looked up untyped, cast for the
    // activity's field, kept in a private field and given a listener, so the field and the
    // listener always refer to the same object.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_car, "field 'ivCar' and method 'onClick'");
    target.ivCar = Utils.castView(view, R.id.iv_car, "field 'ivCar'", ImageView.class);
    viewIvCar = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the main thread
    // has run the re-enable step posted by the previous accepted click. That state is shared by
    // all such listeners, so a fast double tap across any two of these views reaches onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click goes to the activity's one onClick, which receives the view itself and can
        // tell sources apart only from that view, for example by its id.
        target.onClick(v);
      }
    });

    target.tvCarno = Utils.findRequiredViewAsType(source, R.id.tv_carno, "field 'tvCarno'", TextView.class);
    target.gvState = Utils.findRequiredViewAsType(source, R.id.gv_state, "field 'gvState'", NoScrollGridView.class);
    target.tvStartFee = Utils.findRequiredViewAsType(source, R.id.tv_start_fee, "field 'tvStartFee'", TextView.class);
    target.tvOutFee = Utils.findRequiredViewAsType(source, R.id.tv_out_fee, "field 'tvOutFee'", TextView.class);

    // submit and cancle are cast to the project's BigButton, so their layout entries must be of
    // that type or castView throws.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", BigButton.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'onClick'");
    target.cancle = Utils.castView(view, R.id.cancle, "field 'cancle'", BigButton.class);
    viewCancle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // rlCarDetail gets no listener. Only views looked up with the onClick method text become
    // clickable through this binding.
    target.rlCarDetail = Utils.findRequiredViewAsType(source, R.id.rl_car_detail, "field 'rlCarDetail'", RelativeLayout.class);

    // The whole llToChooseCar row is clickable, so a tap on any child that does not consume it
    // reaches onClick with llToChooseCar as the view.
    view = Utils.findRequiredView(source, R.id.ll_to_choose_car, "field 'llToChooseCar' and method 'onClick'");
    target.llToChooseCar = Utils.castView(view, R.id.ll_to_choose_car, "field 'llToChooseCar'", LinearLayout.class);
    viewLlToChooseCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvToMyMile = Utils.findRequiredViewAsType(source, R.id.tv_to_my_mile, "field 'tvToMyMile'", TextView.class);
    target.tvLocationMsg = Utils.findRequiredViewAsType(source, R.id.tv_location_msg, "field 'tvLocationMsg'", TextView.class);

    view = Utils.findRequiredView(source, R.id.iv_whole, "field 'ivWhole' and method 'onClick'");
    target.ivWhole = Utils.castView(view, R.id.iv_whole, "field 'ivWhole'", ImageView.class);
    viewIvWhole = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    target.rlChooseCar = Utils.findRequiredViewAsType(source, R.id.rl_choose_car, "field 'rlChooseCar'", RelativeLayout.class);
    target.llNoDate = Utils.findRequiredViewAsType(source, R.id.ll_no_date, "field 'llNoDate'", LinearLayout.class);
    target.gvStartUseCarEnergyBattery = Utils.findRequiredViewAsType(source, R.id.gv_start_use_car_energy_battery, "field 'gvStartUseCarEnergyBattery'", NoScrollGridView.class);
    target.tvStartUseCarMile = Utils.findRequiredViewAsType(source, R.id.tv_start_use_car_mile, "field 'tvStartUseCarMile'", TextView.class);
    target.tvStartUseCarCarBrand = Utils.findRequiredViewAsType(source, R.id.tv_start_use_car_car_brand, "field 'tvStartUseCarCarBrand'", TextView.class);
    target.tvStartUseCarCarno = Utils.findRequiredViewAsType(source, R.id.tv_start_use_car_carno, "field 'tvStartUseCarCarno'", TextView.class);
    target.tvMinute = Utils.findRequiredViewAsType(source, R.id.tv_minute, "field 'tvMinute'", TextView.class);
    target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'", TextView.class);

    // rlCancleCar and rlFindCar are RelativeLayout containers. Setting a click listener also makes
    // them clickable.
    view = Utils.findRequiredView(source, R.id.rl_cancle_car, "field 'rlCancleCar' and method 'onClick'");
    target.rlCancleCar = Utils.castView(view, R.id.rl_cancle_car, "field 'rlCancleCar'", RelativeLayout.class);
    viewRlCancleCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.rl_find_car, "field 'rlFindCar' and method 'onClick'");
    target.rlFindCar = Utils.castView(view, R.id.rl_find_car, "field 'rlFindCar'", RelativeLayout.class);
    viewRlFindCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });

    // startUseCarSubmit is a second BigButton, separate from submit, and onClick sees the two as
    // different views.
    view = Utils.findRequiredView(source, R.id.start_use_car_submit, "field 'startUseCarSubmit' and method 'onClick'");
    target.startUseCarSubmit = Utils.castView(view, R.id.start_use_car_submit, "field 'startUseCarSubmit'", BigButton.class);
    viewStartUseCarSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });

    target.rlStartUseCarDetail = Utils.findRequiredViewAsType(source, R.id.rl_start_use_car_detail, "field 'rlStartUseCarDetail'", RelativeLayout.class);

    view = Utils.findRequiredView(source, R.id.iv_start_use_car_car, "field 'ivStartUseCarCar' and method 'onClick'");
    target.ivStartUseCarCar = Utils.castView(view, R.id.iv_start_use_car_car, "field 'ivStartUseCarCar'", ImageView.class);
    viewIvStartUseCarCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });

    // The Renturn spelling must match both the layout id and the activity field name, or lookup or
    // compilation fails.
    target.gvRenturnCarEnergyBattery = Utils.findRequiredViewAsType(source, R.id.gv_renturn_car_energy_battery, "field 'gvRenturnCarEnergyBattery'", NoScrollGridView.class);
    target.tvRenturnCarMile = Utils.findRequiredViewAsType(source, R.id.tv_renturn_car_mile, "field 'tvRenturnCarMile'", TextView.class);
    target.ivFee = Utils.findRequiredViewAsType(source, R.id.iv_fee, "field 'ivFee'", ImageView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);

    // ivReturnCarCar and ivReturnCar are separate views, each with its own listener and private
    // field, despite their close names.
    view = Utils.findRequiredView(source, R.id.iv_return_car_car, "field 'ivReturnCarCar' and method 'onClick'");
    target.ivReturnCarCar = Utils.castView(view, R.id.iv_return_car_car, "field 'ivReturnCarCar'", ImageView.class);
    viewIvReturnCarCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });
    target.tvReturnCarCarno = Utils.findRequiredViewAsType(source, R.id.tv_return_car_carno, "field 'tvReturnCarCarno'", TextView.class);
    target.tvReturnCarBrand = Utils.findRequiredViewAsType(source, R.id.tv_return_car_brand, "field 'tvReturnCarBrand'", TextView.class);

    view = Utils.findRequiredView(source, R.id.iv_return_car, "field 'ivReturnCar' and method 'onClick'");
    target.ivReturnCar = Utils.castView(view, R.id.iv_return_car, "field 'ivReturnCar'", ImageView.class);
    viewIvReturnCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });

    // The lock, open and find texts are TextViews made clickable by their listeners, and each is
    // stored so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.tv_return_car_lock_car, "field 'tvReturnCarLockCar' and method 'onClick'");
    target.tvReturnCarLockCar = Utils.castView(view, R.id.tv_return_car_lock_car, "field 'tvReturnCarLockCar'", TextView.class);
    viewTvReturnCarLockCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_return_car_open_car, "field 'tvReturnCarOpenCar' and method 'onClick'");
    target.tvReturnCarOpenCar = Utils.castView(view, R.id.tv_return_car_open_car, "field 'tvReturnCarOpenCar'", TextView.class);
    viewTvReturnCarOpenCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_return_car_find_car, "field 'tvReturnCarFindCar' and method 'onClick'");
    target.tvReturnCarFindCar = Utils.castView(view, R.id.tv_return_car_find_car, "field 'tvReturnCarFindCar'", TextView.class);
    viewTvReturnCarFindCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onClick(v);
      }
    });

    // The lookups do not depend on each other. Their order only decides which missing view is
    // reported first when several are absent.
    target.rlReturnCarDetail = Utils.findRequiredViewAsType(source, R.id.rl_return_car_detail, "field 'rlReturnCarDetail'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's view fields are nulled first. After this the activity must not touch them,
    // for example from a callback that runs after unbind.
    target.gvEnergyBattery = null;
    target.tvMile = null;
    target.tvCarBrand = null;
    target.ivCar = null;
    target.tvCarno = null;
    target.gvState = null;
    target.tvStartFee = null;
    target.tvOutFee = null;
    target.submit = null;
    target.cancle = null;
    target.rlCarDetail = null;
    target.llToChooseCar = null;
    target.tvLocation = null;
    target.tvToMyMile = null;
    target.tvLocationMsg = null;
    target.ivWhole = null;
    target.rlChooseCar = null;
    target.llNoDate = null;
    target.gvStartUseCarEnergyBattery = null;
    target.tvStartUseCarMile = null;
    target.tvStartUseCarCarBrand = null;
    target.tvStartUseCarCarno = null;
    target.tvMinute = null;
    target.tvSecond = null;
    target.rlCancleCar = null;
    target.rlFindCar = null;
    target.startUseCarSubmit = null;
    target.rlStartUseCarDetail = null;
    target.ivStartUseCarCar = null;
    target.gvRenturnCarEnergyBattery = null;
    target.tvRenturnCarMile = null;
    target.ivFee = null;
    target.tvFee = null;
    target.ivReturnCarCar = null;
    target.tvReturnCarCarno = null;
    target.tvReturnCarBrand = null;
    target.ivReturnCar = null;
    target.tvReturnCarLockCar = null;
    target.tvReturnCarOpenCar = null;
    target.tvReturnCarFindCar = null;
    target.rlReturnCarDetail = null;

    // Listener removal goes through the private copies because the activity's fields were just
    // cleared. Setting null drops the anonymous listener and its reference to the activity, and
    // the view stops reaching onClick.
    viewIvCar.setOnClickListener(null);
    viewIvCar = null;

    // The removal order differs from the binding order, but it covers each view that received a
    // listener exactly once.
    viewTvReturnCarLockCar.setOnClickListener(null);
    viewTvReturnCarLockCar = null;
    viewTvReturnCarOpenCar.setOnClickListener(null);
    viewTvReturnCarOpenCar = null;
    viewTvReturnCarFindCar.setOnClickListener(null);
    viewTvReturnCarFindCar = null;
    viewIvReturnCarCar.setOnClickListener(null);
    viewIvReturnCarCar = null;

    viewCancle.setOnClickListener(null);
    viewCancle = null;

    viewLlToChooseCar.setOnClickListener(null);
    viewLlToChooseCar = null;

    viewIvWhole.setOnClickListener(null);
    viewIvWhole = null;

    viewRlCancleCar.setOnClickListener(null);
    viewRlCancleCar = null;

    viewRlFindCar.setOnClickListener(null);
    viewRlFindCar = null;

    viewStartUseCarSubmit.setOnClickListener(null);
    viewStartUseCarSubmit = null;

    viewIvStartUseCarCar.setOnClickListener(null);
    viewIvStartUseCarCar = null;

    viewIvReturnCar.setOnClickListener(null);
    viewIvReturnCar = null;

    // Keep this in step with the constructor: a clickable view added there without a line here
    // keeps its listener, and through it the activity, alive after unbind.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    // Clearing target last makes any further unbind call fail at the check above.
    this.target = null;
  }
}
