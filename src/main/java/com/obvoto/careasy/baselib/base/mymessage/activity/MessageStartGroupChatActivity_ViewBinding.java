/*
 * Binds MessageStartGroupChatActivity's query, list, emptyView, llEstablishGroupChat and rlGroup
 * by id, with Utils throwing when a required view is missing or has the wrong type. Clicks on the
 * establish view go to target.onClick(). unbind nulls those five fields, removes that click
 * listener and clears target; a second call throws IllegalStateException.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class MessageStartGroupChatActivity_ViewBinding<T extends MessageStartGroupChatActivity> implements Unbinder {
  protected T target;

  private View llEstablishGroupChatView;

  public MessageStartGroupChatActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.query = Utils.findRequiredViewAsType(source, R.id.query, "field 'query'", AutoCompleteTextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    View view;
    // The untyped view is kept so unbind can remove its click listener later.
    view = Utils.findRequiredView(source, R.id.ll_establish_group_chat, "field 'llEstablishGroupChat' and method 'onClick'");
    target.llEstablishGroupChat = Utils.castView(view, R.id.ll_establish_group_chat, "field 'llEstablishGroupChat'", LinearLayout.class);
    llEstablishGroupChatView = view;
    // The debouncing listener drops quick repeat taps, so a double tap opens only one establish
    // screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.rlGroup = Utils.findRequiredViewAsType(source, R.id.rl_group, "field 'rlGroup'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so the second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.query = null;
    target.list = null;
    target.emptyView = null;
    target.llEstablishGroupChat = null;
    target.rlGroup = null;

    // Removing the listener drops its reference to target, so the view no longer keeps the
    // activity reachable.
    llEstablishGroupChatView.setOnClickListener(null);
    llEstablishGroupChatView = null;

    this.target = null;
  }
}
