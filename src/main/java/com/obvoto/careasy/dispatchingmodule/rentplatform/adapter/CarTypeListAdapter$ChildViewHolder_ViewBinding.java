/*
 * Fills a CarTypeListAdapter.ChildViewHolder's image and two text fields from a row view, and
 * clears them again on unbind.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.dispatchingmodule.R;

public class CarTypeListAdapter$ChildViewHolder_ViewBinding<T extends CarTypeListAdapter.ChildViewHolder> implements Unbinder {
  protected T target;

  public CarTypeListAdapter$ChildViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing from source or the view is
    // not of the requested type.
    target.mCarImage = Utils.findRequiredViewAsType(source, R.id.car_image, "field 'mCarImage'", ImageView.class);
    target.mCarNoTv = Utils.findRequiredViewAsType(source, R.id.car_no_tv, "field 'mCarNoTv'", AlwaysMarqueeTextView.class);
    target.mCarAlertTv = Utils.findRequiredViewAsType(source, R.id.car_alert_tv, "field 'mCarAlertTv'", AlwaysMarqueeTextView.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once. Clearing the fields drops the holder's references to the row's views.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCarImage = null;
    target.mCarNoTv = null;
    target.mCarAlertTv = null;

    this.target = null;
  }
}
