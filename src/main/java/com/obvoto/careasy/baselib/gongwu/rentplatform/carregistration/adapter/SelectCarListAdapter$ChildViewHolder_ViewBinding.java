/*
 * Wires a car row holder's image and its two marquee text fields to views found by id in the row,
 * and clears them on unbind. After unbind the fields are null, and a second unbind throws
 * IllegalStateException.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

public class SelectCarListAdapter$ChildViewHolder_ViewBinding<T extends SelectCarListAdapter.ChildViewHolder> implements Unbinder {
  protected T target;

  public SelectCarListAdapter$ChildViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mCarImage = Utils.findRequiredViewAsType(source, R.id.car_image, "field 'mCarImage'", ImageView.class);
    // Each lookup checks the view's class as well as its id, so these ids must refer to
    // AlwaysMarqueeTextView views.
    target.mCarNoTv = Utils.findRequiredViewAsType(source, R.id.car_no_tv, "field 'mCarNoTv'", AlwaysMarqueeTextView.class);
    target.mCarAlertTv = Utils.findRequiredViewAsType(source, R.id.car_alert_tv, "field 'mCarAlertTv'", AlwaysMarqueeTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCarImage = null;
    target.mCarNoTv = null;
    target.mCarAlertTv = null;

    this.target = null;
  }
}
