/*
 * Connects the detail activity's fields to views in the inflated layout and routes clicks on the
 * back button and the trace row to target.onClick. Each lookup throws if its view is missing or
 * has the wrong type. unbind clears every field and both listeners and can run only once.
 */
package com.obvoto.careasy.holidaytravel.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.holidaytravel.R;

public class HolidayTravelDetailActivity_ViewBinding<T extends HolidayTravelDetailActivity> implements Unbinder {
  /**
   * Becomes null after unbind, and that null marks the bindings as already cleared.
   */
  protected T target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View btnTitleBackView;

  private View llTraceView;

  public HolidayTravelDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception message if the view is absent.
    view = Utils.findRequiredView(source, R.id.btn_title_back, "field 'btnTitleBack' and method 'onClick'");
    target.btnTitleBack = Utils.castView(view, R.id.btn_title_back, "field 'btnTitleBack'", Button.class);
    btnTitleBackView = view;
    // The ButterKnife debouncing listener drops quick repeat clicks before forwarding a click to
    // the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Finds and casts in one step, and throws if the id is missing or the view is not a TextView.
    target.tvHoliday = Utils.findRequiredViewAsType(source, R.id.tv_holiday, "field 'tvHoliday'", TextView.class);
    target.tvReportTime = Utils.findRequiredViewAsType(source, R.id.tv_report_time, "field 'tvReportTime'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.tvUserStr = Utils.findRequiredViewAsType(source, R.id.tv_user_str, "field 'tvUserStr'", TextView.class);
    target.tvCarStr = Utils.findRequiredViewAsType(source, R.id.tv_car_str, "field 'tvCarStr'", TextView.class);
    target.tvReasonStr = Utils.findRequiredViewAsType(source, R.id.tv_reason_str, "field 'tvReasonStr'", TextView.class);
    target.tvWfStr = Utils.findRequiredViewAsType(source, R.id.tv_wf_str, "field 'tvWfStr'", TextView.class);
    target.tvMilefStr = Utils.findRequiredViewAsType(source, R.id.tv_milef_str, "field 'tvMilefStr'", TextView.class);
    target.tvRangeStr = Utils.findRequiredViewAsType(source, R.id.tv_range_str, "field 'tvRangeStr'", TextView.class);
    target.tvUpStr = Utils.findRequiredViewAsType(source, R.id.tv_up_str, "field 'tvUpStr'", TextView.class);
    target.tvDownStr = Utils.findRequiredViewAsType(source, R.id.tv_down_str, "field 'tvDownStr'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_trace, "field 'llTrace' and method 'onClick'");
    target.llTrace = Utils.castView(view, R.id.ll_trace, "field 'llTrace'", LinearLayout.class);
    llTraceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnTitleBack = null;
    target.tvHoliday = null;
    target.tvReportTime = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvUserStr = null;
    target.tvCarStr = null;
    target.tvReasonStr = null;
    target.tvWfStr = null;
    target.tvMilefStr = null;
    target.tvRangeStr = null;
    target.tvUpStr = null;
    target.tvDownStr = null;
    target.llTrace = null;
    target.rlTitle = null;
    target.llAll = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // anonymous classes.
    btnTitleBackView.setOnClickListener(null);
    btnTitleBackView = null;
    llTraceView.setOnClickListener(null);
    llTraceView = null;

    this.target = null;
  }
}
