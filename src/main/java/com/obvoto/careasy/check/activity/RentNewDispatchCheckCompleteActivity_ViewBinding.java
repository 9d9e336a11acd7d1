/*
 * Looks up the ll_fly_train LinearLayout and the tv_fly_train and fly_train TextViews in source
 * and stores them on the target activity. unbind reverses this once.
 */
package com.obvoto.careasy.check.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.check.R;

public class RentNewDispatchCheckCompleteActivity_ViewBinding<T extends RentNewDispatchCheckCompleteActivity> implements Unbinder {
  protected T target;

  public RentNewDispatchCheckCompleteActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws if the view is missing or of another type, so a layout mismatch fails at
    // bind time rather than on first use.
    target.ll_fly_train = Utils.findRequiredViewAsType(source, R.id.ll_fly_train, "field 'll_fly_train'", LinearLayout.class);
    target.tv_fly_train = Utils.findRequiredViewAsType(source, R.id.tv_fly_train, "field 'tv_fly_train'", TextView.class);
    target.fly_train = Utils.findRequiredViewAsType(source, R.id.fly_train, "field 'fly_train'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a repeated call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_fly_train = null;
    target.tv_fly_train = null;
    target.fly_train = null;
  }
}
