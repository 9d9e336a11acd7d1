/*
 * Binds the search box, list and empty view of the activity by id, and sets them back to null in
 * unbind.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.personalcar.R;

public class MessageFriendsApplytActivity_ViewBinding<T extends MessageFriendsApplytActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType looks up each id in source and fails at bind time if the view is absent
   * or of the wrong type.
   */
  public MessageFriendsApplytActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.query = Utils.findRequiredViewAsType(source, R.id.query, "field 'query'", AutoCompleteTextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind sets target to null at the end, so calling it a second time ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.query = null;
    target.list = null;
    target.emptyView = null;

    this.target = null;
  }
}
