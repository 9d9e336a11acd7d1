/*
 * Connects SelfDriverEndCarActivity's fields to the end-task layout and routes taps on the check
 * icon and the submit button to its onViewClicked. Both clickable views are also held in fields of
 * their own so unbind can strip their listeners. unbind succeeds once and leaves the activity's
 * bound fields null.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;

public class SelfDriverEndCarActivity_ViewBinding<T extends SelfDriverEndCarActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; the target's own field is nulled
   * separately.
   */
  private View ivCheckView;

  private View submitView;

  public SelfDriverEndCarActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView is used instead of findRequiredViewAsType because the
    // raw View is also needed for the listener and for ivCheckView.
    view = Utils.findRequiredView(source, R.id.iv_check, "field 'ivCheck' and method 'onViewClicked'");
    target.ivCheck = Utils.castView(view, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    ivCheckView = view;
    // ButterKnife's debouncing listener filters rapid repeated taps and forwards the view to
    // onViewClicked, which tells the two sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvMile = Utils.findRequiredViewAsType(source, R.id.tv_mile, "field 'tvMile'", TextView.class);
    target.etRoadFee = Utils.findRequiredViewAsType(source, R.id.et_road_fee, "field 'etRoadFee'", EditText.class);
    target.etStopFee = Utils.findRequiredViewAsType(source, R.id.et_stop_fee, "field 'etStopFee'", EditText.class);
    target.etOilFee = Utils.findRequiredViewAsType(source, R.id.et_oil_fee, "field 'etOilFee'", EditText.class);
    target.etOtherFee = Utils.findRequiredViewAsType(source, R.id.et_other_fee, "field 'etOtherFee'", EditText.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", ContainsEmojiEditText1.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", BigButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCheck = null;
    target.tvMile = null;
    target.etRoadFee = null;
    target.etStopFee = null;
    target.etOilFee = null;
    target.etOtherFee = null;
    target.remark = null;
    target.submit = null;

    // Clearing the listeners releases the anonymous classes' reference to target, so the view tree
    // no longer reaches the activity.
    ivCheckView.setOnClickListener(null);
    ivCheckView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
