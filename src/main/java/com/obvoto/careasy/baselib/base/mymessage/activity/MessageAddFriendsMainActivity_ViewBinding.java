/*
 * Connects MessageAddFriendsMainActivity's views to its fields and sends clicks on three rows to
 * its onClick, following ButterKnife's Unbinder contract. The constructor looks up each required
 * view in source, casts it, and keeps a private reference to each clickable row. unbind uses those
 * references to remove the listeners. unbind must run at most once: it nulls the activity fields,
 * detaches the listeners, then clears target, so a second call throws.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class MessageAddFriendsMainActivity_ViewBinding<T extends MessageAddFriendsMainActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the same view that received the listener, so unbind can detach it even after the
   * activity field is nulled.
   */
  private View viewFriendApply;

  private View viewAddColleague;

  private View viewAddFromGroup;

  public MessageAddFriendsMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the id is missing from source, findRequiredViewAsType throws with a message naming the
    // field, so binding stops at the first absent view.
    target.tvApplyNum = Utils.findRequiredViewAsType(source, R.id.tv_apply_num, "field 'tvApplyNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_friend_apply, "field 'llFriendApply' and method 'onClick'");
    target.llFriendApply = Utils.castView(view, R.id.ll_friend_apply, "field 'llFriendApply'", LinearLayout.class);
    viewFriendApply = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_colleague, "field 'llAddColleague' and method 'onClick'");
    target.llAddColleague = Utils.castView(view, R.id.ll_add_colleague, "field 'llAddColleague'", LinearLayout.class);
    viewAddColleague = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_from_group, "field 'llAddFromGroup' and method 'onClick'");
    target.llAddFromGroup = Utils.castView(view, R.id.ll_add_from_group, "field 'llAddFromGroup'", LinearLayout.class);
    viewAddFromGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvApplyNum = null;
    target.llFriendApply = null;
    target.llAddColleague = null;
    target.llAddFromGroup = null;

    viewFriendApply.setOnClickListener(null);
    viewFriendApply = null;
    viewAddColleague.setOnClickListener(null);
    viewAddColleague = null;
    viewAddFromGroup.setOnClickListener(null);
    viewAddFromGroup = null;

    this.target = null;
  }
}
