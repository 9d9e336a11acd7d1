/*
 * ButterKnife binder that assigns the activity's listview from the source view, where the view is
 * required. unbind clears that field and the target, so a second unbind throws.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.ExtendedListView;

public class DefaultRoleSettingActivity_ViewBinding<T extends DefaultRoleSettingActivity> implements Unbinder {
  protected T target;

  public DefaultRoleSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ExtendedListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listview = null;

    this.target = null;
  }
}
