/*
 * Binds MessageSettingActivity's seven view fields from a root view by id, with Utils throwing
 * when a required view is missing or has the wrong type, and sends clicks on llMessage,
 * rlSearchChat and rlClear to target.onClick(View). The three clickable views are also kept in
 * this object so that unbind can detach their listeners. unbind nulls each bound field and clears
 * target; calling it a second time throws IllegalStateException.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.SwitchButton;

public class MessageSettingActivity_ViewBinding<T extends MessageSettingActivity> implements Unbinder {
  protected T target;

  private View llMessageView;

  private View rlSearchChatView;

  private View rlClearView;

  public MessageSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvNameFirst = Utils.findRequiredViewAsType(source, R.id.tv_name_first, "field 'tvNameFirst'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDeptName = Utils.findRequiredViewAsType(source, R.id.tv_dept_name, "field 'tvDeptName'", TextView.class);
    // findRequiredView followed by castView keeps the untyped view, so its listener can be removed
    // in unbind.
    view = Utils.findRequiredView(source, R.id.ll_message, "field 'llMessage' and method 'onClick'");
    target.llMessage = Utils.castView(view, R.id.ll_message, "field 'llMessage'", LinearLayout.class);
    llMessageView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before it calls doClick, so the target's
    // handler does not fire twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_search_chat, "field 'rlSearchChat' and method 'onClick'");
    target.rlSearchChat = Utils.castView(view, R.id.rl_search_chat, "field 'rlSearchChat'", RelativeLayout.class);
    rlSearchChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // swTransfer is bound but gets no click listener here; the activity attaches its own switch
    // listener after binding.
    target.swTransfer = Utils.findRequiredViewAsType(source, R.id.sw_transfer, "field 'swTransfer'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.rl_clear, "field 'rlClear' and method 'onClick'");
    target.rlClear = Utils.castView(view, R.id.rl_clear, "field 'rlClear'", RelativeLayout.class);
    rlClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks bindings that were already cleared, so a second unbind fails fast
    // instead of hitting null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNameFirst = null;
    target.tvName = null;
    target.tvDeptName = null;
    target.llMessage = null;
    target.rlSearchChat = null;
    target.swTransfer = null;
    target.rlClear = null;

    // Removing the listeners drops the anonymous classes' references to target, so the views no
    // longer keep the activity reachable.
    llMessageView.setOnClickListener(null);
    llMessageView = null;
    rlSearchChatView.setOnClickListener(null);
    rlSearchChatView = null;
    rlClearView.setOnClickListener(null);
    rlClearView = null;

    this.target = null;
  }
}
