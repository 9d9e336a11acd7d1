/*
 * Connects the view fields of TripListAdapter.ViewHolder to the views under a row, and clears them
 * again on unbind. The constructor looks each field up by id with Utils.findRequiredViewAsType.
 * unbind nulls all six fields and the target.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class TripListAdapter$ViewHolder_ViewBinding<T extends TripListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TripListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);
    target.mCarNoTv = Utils.findRequiredViewAsType(source, R.id.car_no_tv, "field 'mCarNoTv'", TextView.class);
    target.mDriverTv = Utils.findRequiredViewAsType(source, R.id.driver_tv, "field 'mDriverTv'", TextView.class);
    target.mItem = Utils.findRequiredViewAsType(source, R.id.item, "field 'mItem'", ConstraintLayout.class);
    target.mModifyImage = Utils.findRequiredViewAsType(source, R.id.modify_image, "field 'mModifyImage'", ImageView.class);
    target.mDeleteImage = Utils.findRequiredViewAsType(source, R.id.delete_image, "field 'mDeleteImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second unbind throws and each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNameTv = null;
    target.mCarNoTv = null;
    target.mDriverTv = null;
    target.mItem = null;
    target.mModifyImage = null;
    target.mDeleteImage = null;

    this.target = null;
  }
}
