/*
 * Wires the single image field of an image-row holder to the view found by id in the row, and
 * clears it on unbind. A repeated unbind throws because the target is already null.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class ImageItemAdapter$ViewHolder_ViewBinding<T extends ImageItemAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ImageItemAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImage = null;

    this.target = null;
  }
}
