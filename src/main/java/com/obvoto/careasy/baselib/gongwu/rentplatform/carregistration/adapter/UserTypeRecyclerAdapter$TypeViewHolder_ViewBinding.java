/*
 * Binds mIvIcon and mTvText of UserTypeRecyclerAdapter.TypeViewHolder to the views with ids
 * iv_icon and tv_text under a row, using Utils.findRequiredViewAsType. unbind clears both fields
 * and the target.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class UserTypeRecyclerAdapter$TypeViewHolder_ViewBinding<T extends UserTypeRecyclerAdapter.TypeViewHolder> implements Unbinder {
  protected T target;

  public UserTypeRecyclerAdapter$TypeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvIcon = null;
    target.mTvText = null;

    this.target = null;
  }
}
