/*
 * Looks up the nine switch, row and text views of the message notification screen in the given
 * source view and assigns them to the target activity's fields, so the activity can use them as
 * soon as binding returns. The constructor does every lookup at once. unbind later drops each of
 * those references so the views are not held after teardown, and it can run only once per binding.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.SwitchButton;

public class MessageNotifyActivity_ViewBinding<T extends MessageNotifyActivity> implements Unbinder {
  protected T target;

  public MessageNotifyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup fails at bind time if the id is missing from the layout or the view is
    // not of the stated class; the quoted text names the field in that error.
    target.llVoiceReminder = Utils.findRequiredViewAsType(source, R.id.ll_voice_reminder, "field 'llVoiceReminder'", LinearLayout.class);
    target.swVoiceReminder = Utils.findRequiredViewAsType(source, R.id.sw_voice_reminder, "field 'swVoiceReminder'", SwitchButton.class);
    target.swMessagePush = Utils.findRequiredViewAsType(source, R.id.sw_message_push, "field 'swMessagePush'", SwitchButton.class);
    target.llMessagePush = Utils.findRequiredViewAsType(source, R.id.ll_message_push, "field 'llMessagePush'", LinearLayout.class);
    target.swTextMessage = Utils.findRequiredViewAsType(source, R.id.sw_text_message, "field 'swTextMessage'", SwitchButton.class);
    target.llTextMessage = Utils.findRequiredViewAsType(source, R.id.ll_text_message, "field 'llTextMessage'", LinearLayout.class);
    target.swNightDisturb = Utils.findRequiredViewAsType(source, R.id.sw_night_disturb, "field 'swNightDisturb'", SwitchButton.class);
    target.tvNightDisturb = Utils.findRequiredViewAsType(source, R.id.tv_night_disturb, "field 'tvNightDisturb'", TextView.class);
    target.llNightDisturb = Utils.findRequiredViewAsType(source, R.id.ll_night_disturb, "field 'llNightDisturb'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llVoiceReminder = null;
    target.swVoiceReminder = null;
    target.swMessagePush = null;
    target.llMessagePush = null;
    target.swTextMessage = null;
    target.llTextMessage = null;
    target.swNightDisturb = null;
    target.tvNightDisturb = null;
    target.llNightDisturb = null;

    this.target = null;
  }
}
