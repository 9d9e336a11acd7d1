/*
 * Binds the list and empty view of the group members screen by id, and sets them back to null in
 * unbind.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.personalcar.R;

public class MessageGroupContactsActivity_ViewBinding<T extends MessageGroupContactsActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails at bind time if the id is missing from source or the view has a different
   * type.
   */
  public MessageGroupContactsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call to unbind ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list = null;
    target.emptyView = null;

    this.target = null;
  }
}
