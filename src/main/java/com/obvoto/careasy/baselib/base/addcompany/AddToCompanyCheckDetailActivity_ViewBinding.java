/*
 * Connects AddToCompanyCheckDetailActivity's view fields to the inflated layout and routes taps on
 * the refuse and agree views to its onClick. The constructor looks up each view by id, failing if
 * one is absent or of the wrong type; unbind reverses this and may be called only once.
 */
package com.obvoto.careasy.baselib.base.addcompany;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class AddToCompanyCheckDetailActivity_ViewBinding<T extends AddToCompanyCheckDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the click listeners it attached.
   */
  private View refuseClickView;

  private View agreeClickView;

  public AddToCompanyCheckDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of the given class,
    // so a layout change fails here at bind time rather than later with a null field.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.tvDeptName = Utils.findRequiredViewAsType(source, R.id.tv_dept_name, "field 'tvDeptName'", TextView.class);
    target.tvDutyName = Utils.findRequiredViewAsType(source, R.id.tv_duty_name, "field 'tvDutyName'", TextView.class);
    target.tvRefuseReason = Utils.findRequiredViewAsType(source, R.id.tv_refuse_reason, "field 'tvRefuseReason'", TextView.class);
    target.llRefuse = Utils.findRequiredViewAsType(source, R.id.ll_refuse, "field 'llRefuse'", LinearLayout.class);
    target.divide = Utils.findRequiredView(source, R.id.divide, "field 'divide'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_refuse, "field 'tvRefuse' and method 'onClick'");
    target.tvRefuse = Utils.castView(view, R.id.tv_refuse, "field 'tvRefuse'", TextView.class);
    refuseClickView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onClick'");
    target.tvAgree = Utils.castView(view, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    agreeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.llDuty = Utils.findRequiredViewAsType(source, R.id.ll_duty, "field 'llDuty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivHead = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvStatus = null;
    target.tvCompanyName = null;
    target.tvDeptName = null;
    target.tvDutyName = null;
    target.tvRefuseReason = null;
    target.llRefuse = null;
    target.divide = null;
    target.tvRefuse = null;
    target.tvAgree = null;
    target.llBottom = null;
    target.llDuty = null;

    // Listeners are removed so the views no longer hold a reference back to the activity through
    // the forwarding callbacks.
    refuseClickView.setOnClickListener(null);
    refuseClickView = null;
    agreeClickView.setOnClickListener(null);
    agreeClickView = null;

    this.target = null;
  }
}
