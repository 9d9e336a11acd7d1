/*
 * Connects the settings screen's layout to MySettingMainActivity. It fills the seven view fields,
 * and for the five clickable rows it sets a debouncing click listener that forwards to the
 * activity's onClick. Those five row views are also kept in this object's own fields so unbind can
 * detach their listeners later. unbind clears the activity's fields first and the listeners after,
 * and it can run only once.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.SwitchButton;

public class MySettingMainActivity_ViewBinding<T extends MySettingMainActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this row's listener; the activity's own field is nulled
   * separately.
   */
  private View defaultRoleView;

  private View signatureView;

  private View messageNotifyView;

  private View textSizeView;

  private View refuseOrderView;

  public MySettingMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are split because the same view serves both the field and the click method,
    // which the error text names together.
    view = Utils.findRequiredView(source, R.id.ll_default_role, "field 'llDefaultRole' and method 'onClick'");
    target.llDefaultRole = Utils.castView(view, R.id.ll_default_role, "field 'llDefaultRole'", LinearLayout.class);
    defaultRoleView = view;
    // The debouncing listener ignores a click that follows too closely on a previous one, so a
    // quick double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_signature, "field 'llMySignature' and method 'onClick'");
    target.llMySignature = Utils.castView(view, R.id.ll_my_signature, "field 'llMySignature'", LinearLayout.class);
    signatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The switch and the voice reminder row get no listener here; the activity wires the switch
    // itself in initData.
    target.sw = Utils.findRequiredViewAsType(source, R.id.sw, "field 'sw'", SwitchButton.class);
    target.llVoiceReminder = Utils.findRequiredViewAsType(source, R.id.ll_voice_reminder, "field 'llVoiceReminder'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_message_notify, "field 'llMessageNotify' and method 'onClick'");
    target.llMessageNotify = Utils.castView(view, R.id.ll_message_notify, "field 'llMessageNotify'", LinearLayout.class);
    messageNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_textsize, "field 'llTextsize' and method 'onClick'");
    target.llTextsize = Utils.castView(view, R.id.ll_textsize, "field 'llTextsize'", LinearLayout.class);
    textSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_refuse_order_setting, "field 'llRefuseOrderSetting' and method 'onClick'");
    target.llRefuseOrderSetting = Utils.castView(view, R.id.ll_refuse_order_setting, "field 'llRefuseOrderSetting'", LinearLayout.class);
    refuseOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llDefaultRole = null;
    target.llMySignature = null;
    target.sw = null;
    target.llVoiceReminder = null;
    target.llMessageNotify = null;
    target.llTextsize = null;
    target.llRefuseOrderSetting = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the target activity.
    defaultRoleView.setOnClickListener(null);
    defaultRoleView = null;
    signatureView.setOnClickListener(null);
    signatureView = null;
    messageNotifyView.setOnClickListener(null);
    messageNotifyView = null;
    textSizeView.setOnClickListener(null);
    textSizeView = null;
    refuseOrderView.setOnClickListener(null);
    refuseOrderView = null;

    this.target = null;
  }
}
