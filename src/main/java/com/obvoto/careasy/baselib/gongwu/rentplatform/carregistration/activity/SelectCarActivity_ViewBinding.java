/*
 * Binds the select-car screen's expandable list and empty view from source into the activity's
 * fields, and throws if either view is missing or of another type. unbind() nulls both fields and
 * its own target, and calling it again throws IllegalStateException.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class SelectCarActivity_ViewBinding<T extends SelectCarActivity> implements Unbinder {
  protected T target;

  public SelectCarActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView =
        Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'",
            ExpandableListView.class);
    target.mEmptyView =
        Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'",
            LinearLayout.class);

  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mEmptyView = null;

    this.target = null;
  }
}
