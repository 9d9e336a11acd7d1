/*
 * Wires the holiday report form to its fragment. The constructor stores twenty-five views from the
 * root into the target's fields, then attaches one click listener to each of eight ids, and every
 * listener forwards to target.onClick. unbind nulls the same twenty-five fields and then the
 * target, and throws if called twice. The fields are assigned directly, so they must exist on the
 * target with matching types.
 */
package com.obvoto.careasy.holidaytravel.fragment;

import android.view.View;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import android.widget.LinearLayout;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import android.widget.RelativeLayout;
import com.obvoto.careasy.baselib.view.SwitchButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.personalcar.R;

/** Binds the views of the holiday report form (ButterKnife). */
public class HolidayTravelAddReportFragment_ViewBinding<T extends HolidayTravelAddReportFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding cleared.
   */
  protected T target;

  /**
   * Eight clickable ids that all get the same forwarding listener, so target.onClick must tell
   * them apart by the view it receives, for example by its id.
   */
  private static final int[] CLICK_IDS = {R.id.rl_choose_holiday, R.id.rl_choose_time,
      R.id.rl_choose_end_time, R.id.rl_choose_route, R.id.rl_choosed_route_up,
      R.id.rl_choosed_route_down, R.id.rl_choose_range, R.id.bt_apply};

  /**
   * target is final so the anonymous listeners below can call it.
   */
  public HolidayTravelAddReportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field, when the id is missing from
    // source or the view has another class. A broken layout therefore fails at bind time rather
    // than later.
    target.tvHoliday = Utils.findRequiredViewAsType(source, R.id.tablet_ok, "field 'tvHoliday'", AlwaysMarqueeTextView.class);
    target.tvUseCarTime = Utils.findRequiredViewAsType(source, R.id.down_image, "field 'tvUseCarTime'", AlwaysMarqueeTextView.class);
    target.tvUseCarEndTime = Utils.findRequiredViewAsType(source, R.id.usage_tv, "field 'tvUseCarEndTime'", AlwaysMarqueeTextView.class);
    target.tvUseCarPerson = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'tvUseCarPerson'", AlwaysMarqueeTextView.class);
    target.tvUseCarReason = Utils.findRequiredViewAsType(source, R.id.tv_feesum, "field 'tvUseCarReason'", ContainsEmojiEditText.class);
    target.tvRange = Utils.findRequiredViewAsType(source, R.id.usecarshichang, "field 'tvRange'", AlwaysMarqueeTextView.class);
    target.carTypegridView = Utils.findRequiredViewAsType(source, R.id.ed_car_style, "field 'carTypegridView'", NoScrollGridView.class);
    target.rlChooseHoliday = Utils.findRequiredViewAsType(source, R.id.tablet_clear, "field 'rlChooseHoliday'", RelativeLayout.class);
    target.rlChooseTime = Utils.findRequiredViewAsType(source, R.id.tv_feedetail, "field 'rlChooseTime'", RelativeLayout.class);
    target.rlChooseEndTime = Utils.findRequiredViewAsType(source, R.id.rl_fee1, "field 'rlChooseEndTime'", RelativeLayout.class);
    target.user_car_person_all = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'user_car_person_all'", RelativeLayout.class);
    target.selectcartype = Utils.findRequiredViewAsType(source, R.id.iv_nei, "field 'selectcartype'", RelativeLayout.class);
    target.rlChooseRange = Utils.findRequiredViewAsType(source, R.id.month, "field 'rlChooseRange'", RelativeLayout.class);
    target.tvDownPlace = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'tvDownPlace'", AlwaysMarqueeTextView.class);
    target.tvUpPlace = Utils.findRequiredViewAsType(source, R.id.note_tv, "field 'tvUpPlace'", AlwaysMarqueeTextView.class);
    target.tvCar = Utils.findRequiredViewAsType(source, R.id.carScrollView, "field 'tvCar'", AlwaysMarqueeTextView.class);
    target.tvTotalMile = Utils.findRequiredViewAsType(source, R.id.bus_line_single_end_time_tv, "field 'tvTotalMile'", AlwaysMarqueeTextView.class);
    target.rlChooseRoute = Utils.findRequiredViewAsType(source, R.id.ll_pic_yanshou, "field 'rlChooseRoute'", RelativeLayout.class);
    target.swTransfer = Utils.findRequiredViewAsType(source, R.id.et_insured_phone, "field 'swTransfer'", SwitchButton.class);
    target.llReportRoute = Utils.findRequiredViewAsType(source, R.id.rl_fee2, "field 'llReportRoute'", LinearLayout.class);
    target.llChoosedRoute = Utils.findRequiredViewAsType(source, R.id.aligntv66, "field 'llChoosedRoute'", LinearLayout.class);
    target.llTotalMile = Utils.findRequiredViewAsType(source, R.id.year, "field 'llTotalMile'", LinearLayout.class);
    target.rlChoosedRouteDown = Utils.findRequiredViewAsType(source, R.id.bithday_layout, "field 'rlChoosedRouteDown'", RelativeLayout.class);
    target.rlChoosedRouteUp = Utils.findRequiredViewAsType(source, R.id.tv_feesum1, "field 'rlChoosedRouteUp'", RelativeLayout.class);
    target.btApply = Utils.findRequiredViewAsType(source, R.id.startDate1, "field 'btApply'", BigButton.class);
    // Each id is looked up again as a plain required view; a missing one throws with the text
    // method 'onClick' in its message.
    for (int id : CLICK_IDS) {
      // ButterKnife's DebouncingOnClickListener keeps one flag shared by all its instances and
      // re-enables it on the next main-thread post. A second click landing before then, on this or
      // any other bound view, is dropped.
      Utils.findRequiredView(source, id, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Every one of the eight views ends here, with the clicked view as the argument.
          target.onClick(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHoliday = null;
    target.tvUseCarTime = null;
    target.tvUseCarEndTime = null;
    target.tvUseCarPerson = null;
    target.tvUseCarReason = null;
    target.tvRange = null;
    target.carTypegridView = null;
    target.rlChooseHoliday = null;
    target.rlChooseTime = null;
    target.rlChooseEndTime = null;
    target.user_car_person_all = null;
    target.selectcartype = null;
    target.rlChooseRange = null;
    target.tvDownPlace = null;
    target.tvUpPlace = null;
    target.tvCar = null;
    target.tvTotalMile = null;
    target.rlChooseRoute = null;
    target.swTransfer = null;
    target.llReportRoute = null;
    target.llChoosedRoute = null;
    target.llTotalMile = null;
    target.rlChoosedRouteDown = null;
    target.rlChoosedRouteUp = null;
    target.btApply = null;

    // Cleared after the fields, so the check above catches any later call.
    this.target = null;
  }
}
