/*
 * Fills CarYuYueFragment's view fields from a layout and routes the clicks of up to eleven ids to
 * the fragment's onClick. Every field lookup is required and throws when its id is absent. The
 * click ids, by contrast, are looked up leniently, so only the views the layout has receive
 * listeners. Those views are collected in clickViews, which unbind walks to detach them before
 * nulling the fields and the target. unbind is single use and throws when called again.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds CarYuYueFragment's view fields by the ids of their annotations and sends the clicks of the
 * form's rows that the layout has to onViewClicked.
 */
public class CarYuYueFragment_ViewBinding<T extends CarYuYueFragment> implements Unbinder {
  /**
   * The bound fragment; its null value after unbind is what makes a second unbind throw.
   */
  protected T target;

  /**
   * Holds exactly the views that got a click listener, so its size ranges from 0 to 11 depending
   * on the layout.
   */
  private List<View> clickViews = new ArrayList<>();

  /**
   * Field binding comes first and click wiring second; each required lookup casts to the given
   * type and throws IllegalStateException, naming the field, when the id is missing or the type
   * differs.
   */
  public CarYuYueFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each field takes the view under the id written beside it.
    target.userCarPersonAll = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'userCarPersonAll'", RelativeLayout.class);
    target.tvUseReasonCommon = Utils.findRequiredViewAsType(source, R.id.elv_fee, "field 'tvUseReasonCommon'", TextView.class);
    target.rlDownInput = Utils.findRequiredViewAsType(source, R.id.et_associateaddress, "field 'rlDownInput'", RelativeLayout.class);
    target.tvUseBeizhuCommon = Utils.findRequiredViewAsType(source, R.id.spcars, "field 'tvUseBeizhuCommon'", TextView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.et_detail_address, "field 'submit'", BigButton.class);
    target.rlUpInput = Utils.findRequiredViewAsType(source, R.id.ed_time, "field 'rlUpInput'", RelativeLayout.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.usepersondept, "field 'tvDay'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.coststr, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.costofweekstr, "field 'tvEndTime'", TextView.class);
    target.tvHour = Utils.findRequiredViewAsType(source, R.id.apply_phone, "field 'tvHour'", TextView.class);
    target.upLocationDingwei = Utils.findRequiredViewAsType(source, R.id.iv_hour, "field 'upLocationDingwei'", ImageView.class);
    target.addStopover = Utils.findRequiredViewAsType(source, R.id.et_associatephone, "field 'addStopover'", ImageView.class);
    target.upLocation = Utils.findRequiredViewAsType(source, R.id.divide_peibeidriver, "field 'upLocation'", ContainsEmojiEditText.class);
    target.downLocation = Utils.findRequiredViewAsType(source, R.id.ll_normal_place, "field 'downLocation'", ContainsEmojiEditText.class);
    target.downLocationDingwei = Utils.findRequiredViewAsType(source, R.id.ll_wf_tip, "field 'downLocationDingwei'", ImageView.class);
    target.stopoverRootView = Utils.findRequiredViewAsType(source, R.id.et_associatepeople, "field 'stopoverRootView'", LinearLayout.class);
    target.btnCommon = Utils.findRequiredViewAsType(source, R.id.iv_day, "field 'btnCommon'", TextView.class);
    target.edBeizhu = Utils.findRequiredViewAsType(source, R.id.down_location_choose_fee, "field 'edBeizhu'", ContainsEmojiEditText.class);
    target.tvUseType = Utils.findRequiredViewAsType(source, R.id.costofweek, "field 'tvUseType'", TextView.class);
    target.btnCommonDown = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'btnCommonDown'", TextView.class);
    target.edReason = Utils.findRequiredViewAsType(source, R.id.right1, "field 'edReason'", ContainsEmojiEditText.class);
    target.tvOrgan = Utils.findRequiredViewAsType(source, R.id.fee, "field 'tvOrgan'", TextView.class);
    target.etUserNum = Utils.findRequiredViewAsType(source, R.id.sptimespan, "field 'etUserNum'", EditText.class);
    target.llCartype = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'llCartype'", LinearLayout.class);
    target.gridViewCartype = Utils.findRequiredViewAsType(source, R.id.mymapCoverLayout, "field 'gridViewCartype'", NoScrollGridView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.end, "field 'right'", LinearLayout.class);
    target.right1 = Utils.findRequiredViewAsType(source, R.id.tv_wf, "field 'right1'", LinearLayout.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.splayout, "field 'tvUser'", TextView.class);
    // Taps on any of these views reach target.onClick, which receives the view and can branch on
    // its id.
    int[] rowIds = {R.id.tv_organ, R.id.tv_start_time, R.id.tv_end_time, R.id.up_location_dingwei, R.id.btn_common, R.id.down_location_dingwei, R.id.btn_common_down, R.id.tv_use_type, R.id.tv_use_reason_common, R.id.tv_use_beizhu_common, R.id.submit};
    for (int id : rowIds) {
      // A plain findViewById returns null instead of throwing, so ids missing from this layout are
      // skipped without error.
      View view = source.findViewById(id);
      // Only views that were found are recorded and wired, which keeps unbind's loop from meeting
      // nulls; when none is found, the list stays empty and that loop does nothing.
      if (view != null) {
        clickViews.add(view);
        // The debounce ignores a repeat click on any debounced view until the posted re-enable
        // runs on the main thread, so a double tap on the submit button acts once.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
      }
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // These fields are nulled so the fragment holds no views after its layout is torn down.
    target.userCarPersonAll = null;
    target.tvUseReasonCommon = null;
    target.rlDownInput = null;
    target.tvUseBeizhuCommon = null;
    target.submit = null;
    target.rlUpInput = null;
    target.tvDay = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvHour = null;
    target.upLocationDingwei = null;
    target.addStopover = null;
    target.upLocation = null;
    target.downLocation = null;
    target.downLocationDingwei = null;
    target.stopoverRootView = null;
    target.btnCommon = null;
    target.edBeizhu = null;
    target.tvUseType = null;
    target.btnCommonDown = null;
    target.edReason = null;
    target.tvOrgan = null;
    target.etUserNum = null;
    target.llCartype = null;
    target.gridViewCartype = null;
    target.right = null;
    target.right1 = null;
    target.tvUser = null;

    // Removes the listeners from exactly the views that were wired, because the list holds no
    // other views.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    // Drops the list. A later unbind never reaches the loop above, because the target check throws
    // first.
    clickViews = null;

    this.target = null;
  }
}
