/*
 * Copies the views of the contact-detail layout into the activity's fields and sends clicks on the
 * phone icon, send-message text and add-friend text to the activity's onClick. The constructor
 * looks up each view by id and fails with an exception if a view is missing or has the wrong type.
 * The three clickable views are also kept here so that unbind can detach their listeners. unbind
 * clears every field and listener, and it may run only once per binding.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class MessageContactsDetailActivity_ViewBinding<T extends MessageContactsDetailActivity> implements Unbinder {
  protected T target;

  /**
   * These hold the raw clickable views only so unbind can remove their listeners later. The typed
   * copies live on the target.
   */
  private View ivPhoneView;
  private View tvSendMessageView;
  private View tvAddFriendView;

  public MessageContactsDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvOrganName = Utils.findRequiredViewAsType(source, R.id.tv_organ_name, "field 'tvOrganName'", TextView.class);
    target.tvDutyName = Utils.findRequiredViewAsType(source, R.id.tv_duty_name, "field 'tvDutyName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // The view is looked up once and then cast. The same reference becomes the typed field, is
    // stored for unbinding and receives the listener.
    View view = Utils.findRequiredView(source, R.id.iv_phone, "field 'ivPhone' and method 'onClick'");
    target.ivPhone = Utils.castView(view, R.id.iv_phone, "field 'ivPhone'", ImageView.class);
    ivPhoneView = view;
    // ButterKnife's debouncing listener drops a second click that comes in before the first one
    // has been handled. Rapid taps therefore reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvDeptName = Utils.findRequiredViewAsType(source, R.id.tv_dept_name, "field 'tvDeptName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_message, "field 'tvSendMessage' and method 'onClick'");
    target.tvSendMessage = Utils.castView(view, R.id.tv_send_message, "field 'tvSendMessage'", TextView.class);
    tvSendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_friend, "field 'tvAddFriend' and method 'onClick'");
    target.tvAddFriend = Utils.castView(view, R.id.tv_add_friend, "field 'tvAddFriend'", TextView.class);
    tvAddFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because target was set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvOrganName = null;
    target.tvDutyName = null;
    target.tvPhone = null;
    target.ivPhone = null;
    target.tvDeptName = null;
    target.tvSendMessage = null;
    target.tvAddFriend = null;

    // Removing the listeners stops the views from holding anonymous classes that still reference
    // the target.
    ivPhoneView.setOnClickListener(null);
    ivPhoneView = null;
    tvSendMessageView.setOnClickListener(null);
    tvSendMessageView = null;
    tvAddFriendView.setOnClickListener(null);
    tvAddFriendView = null;

    this.target = null;
  }
}
