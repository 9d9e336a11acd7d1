/*
 * Binds the three views of a car row (image, car number and status text) onto a
 * DiaoDuSelectCarNewAdapter.ChildViewHolder, and unbind releases them again.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

public class DiaoDuSelectCarNewAdapter$ChildViewHolder_ViewBinding<T extends DiaoDuSelectCarNewAdapter.ChildViewHolder>
  implements Unbinder
{
  protected T target;

  public DiaoDuSelectCarNewAdapter$ChildViewHolder_ViewBinding(T holder, View source)
  {
    target = holder;
    // Each lookup throws an exception naming the field if the id is not found under source or the
    // view has another type.
    holder.mCarImage = Utils.findRequiredViewAsType(source, R.id.car_image, "field 'mCarImage'", ImageView.class);
    holder.mCarNoTv = Utils.findRequiredViewAsType(source, R.id.car_no_tv, "field 'mCarNoTv'", AlwaysMarqueeTextView.class);
    holder.tv_car_status = Utils.findRequiredViewAsType(source, R.id.car_alert_tv, "field 'tv_car_status'", TextView.class);
  }

  @Override
  public void unbind()
  {
    T holder = target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (holder == null)
      throw new IllegalStateException("Bindings already cleared.");
    holder.mCarImage = null;
    holder.mCarNoTv = null;
    holder.tv_car_status = null;
    target = null;
  }
}
