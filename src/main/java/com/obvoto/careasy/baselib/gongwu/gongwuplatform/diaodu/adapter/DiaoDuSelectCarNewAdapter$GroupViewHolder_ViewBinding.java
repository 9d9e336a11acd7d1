/*
 * Binds the car-type text and expand icon of a group row onto a
 * DiaoDuSelectCarNewAdapter.GroupViewHolder and clears them on unbind.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

public class DiaoDuSelectCarNewAdapter$GroupViewHolder_ViewBinding<T extends DiaoDuSelectCarNewAdapter.GroupViewHolder>
  implements Unbinder
{
  protected T target;

  public DiaoDuSelectCarNewAdapter$GroupViewHolder_ViewBinding(T holder, View source)
  {
    target = holder;
    // Throws, naming the field, if the id is missing under source.
    holder.mCarTypeTv = Utils.findRequiredViewAsType(source, R.id.car_type_tv, "field 'mCarTypeTv'", AlwaysMarqueeTextView.class);
    holder.mExpandCb = Utils.findRequiredViewAsType(source, R.id.expand_cb, "field 'mExpandCb'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    T holder = target;
    // Calling unbind twice throws because target is already null.
    if (holder == null)
      throw new IllegalStateException("Bindings already cleared.");
    holder.mCarTypeTv = null;
    holder.mExpandCb = null;
    target = null;
  }
}
