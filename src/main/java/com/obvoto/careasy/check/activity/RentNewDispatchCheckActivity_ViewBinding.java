/*
 * Binds the target activity's ll_fly_train container and its two TextViews by id when constructed.
 * unbind drops those references so the activity no longer holds them.
 */
package com.obvoto.careasy.check.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.check.R;

public class RentNewDispatchCheckActivity_ViewBinding<T extends RentNewDispatchCheckActivity> implements Unbinder {
  protected T target;

  public RentNewDispatchCheckActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails fast with an exception that names the field if the layout lacks
    // the id or the type differs.
    target.ll_fly_train = Utils.findRequiredViewAsType(source, R.id.ll_fly_train, "field 'll_fly_train'", LinearLayout.class);
    target.tv_fly_train = Utils.findRequiredViewAsType(source, R.id.tv_fly_train, "field 'tv_fly_train'", TextView.class);
    target.fly_train = Utils.findRequiredViewAsType(source, R.id.fly_train, "field 'fly_train'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind. The target is cleared first, so any later call sees null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_fly_train = null;
    target.tv_fly_train = null;
    target.fly_train = null;
  }
}
