/*
 * Binds the StickyListHeadersListView with id list from the source view into the activity's list
 * field. unbind resets that field to null and drops the target reference.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;

public class MessageSetUserToGroupManagerActivity_ViewBinding<T extends MessageSetUserToGroupManagerActivity> implements Unbinder {
  protected T target;

  public MessageSetUserToGroupManagerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", StickyListHeadersListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list = null;

    this.target = null;
  }
}
