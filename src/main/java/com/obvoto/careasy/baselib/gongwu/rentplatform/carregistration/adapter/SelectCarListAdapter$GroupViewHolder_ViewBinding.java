/*
 * Wires a car-type group holder's title text and expand indicator to views found by id in the row,
 * and clears both on unbind.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

public class SelectCarListAdapter$GroupViewHolder_ViewBinding<T extends SelectCarListAdapter.GroupViewHolder> implements Unbinder {
  protected T target;

  public SelectCarListAdapter$GroupViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mCarTypeTv = Utils.findRequiredViewAsType(source, R.id.car_type_tv, "field 'mCarTypeTv'", AlwaysMarqueeTextView.class);
    target.mExpandCb = Utils.findRequiredViewAsType(source, R.id.expand_cb, "field 'mExpandCb'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only the first unbind clears the fields, because the target is nulled last; any later call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCarTypeTv = null;
    target.mExpandCb = null;

    this.target = null;
  }
}
