/*
 * Binds the view with id list from the layout into the activity's list field, throwing at bind
 * time if it is absent; unbind clears that field and the target, and throws on a second call.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class MessageGroupManagerDetailActivity_ViewBinding<T extends MessageGroupManagerDetailActivity> implements Unbinder {
  protected T target;

  public MessageGroupManagerDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list = null;

    this.target = null;
  }
}
