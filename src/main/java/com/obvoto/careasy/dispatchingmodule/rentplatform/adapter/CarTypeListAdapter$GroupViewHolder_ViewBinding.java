/*
 * Fills a CarTypeListAdapter.GroupViewHolder's type label and expand indicator from a group row
 * view, and clears them on unbind.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.dispatchingmodule.R;

public class CarTypeListAdapter$GroupViewHolder_ViewBinding<T extends CarTypeListAdapter.GroupViewHolder> implements Unbinder {
  protected T target;

  public CarTypeListAdapter$GroupViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with the quoted field name when the id is absent or the view has another type.
    target.mCarTypeTv = Utils.findRequiredViewAsType(source, R.id.car_type_tv, "field 'mCarTypeTv'", AlwaysMarqueeTextView.class);
    target.mExpandCb = Utils.findRequiredViewAsType(source, R.id.expand_cb, "field 'mExpandCb'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Throws on a second call, since the first call set target to null.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCarTypeTv = null;
    target.mExpandCb = null;

    this.target = null;
  }
}
