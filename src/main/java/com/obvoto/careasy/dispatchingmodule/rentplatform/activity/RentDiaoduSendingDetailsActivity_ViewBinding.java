/*
 * Binds the views of RentDiaoduSendingDetailsActivity to its fields with ButterKnife and clears
 * them again. The constructor looks up seven views by id in the given source view and assigns each
 * to the matching target field, checking its type. unbind nulls those fields and drops the target,
 * so it may be called only once per binding.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.dispatchingmodule.R;

public class RentDiaoduSendingDetailsActivity_ViewBinding<T extends RentDiaoduSendingDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or the view has a different
   * class, so the layout and these fields must change together.
   */
  public RentDiaoduSendingDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_fly_train = Utils.findRequiredViewAsType(source, R.id.rl_fly_train, "field 'rl_fly_train'", RelativeLayout.class);
    target.tv_fly_train = Utils.findRequiredViewAsType(source, R.id.tv_fly_train, "field 'tv_fly_train'", TextView.class);
    target.fly_train = Utils.findRequiredViewAsType(source, R.id.fly_train, "field 'fly_train'", TextView.class);
    target.ll_total_mile = Utils.findRequiredViewAsType(source, R.id.ll_total_mile, "field 'll_total_mile'", LinearLayout.class);
    target.ll_costDetailView = Utils.findRequiredViewAsType(source, R.id.ll_costDetailView, "field 'll_costDetailView'", LinearLayout.class);
    target.ll_car_type = Utils.findRequiredViewAsType(source, R.id.ll_car_type, "field 'll_car_type'", LinearLayout.class);
    target.tv_car_type = Utils.findRequiredViewAsType(source, R.id.tv_car_type, "field 'tv_car_type'", TextView.class);
  }

  /**
   * A second call finds target already null and throws IllegalStateException instead of clearing
   * the fields twice.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_fly_train = null;
    target.tv_fly_train = null;
    target.fly_train = null;
    target.ll_total_mile = null;
    target.ll_costDetailView = null;
    target.ll_car_type = null;
    target.tv_car_type = null;

    // Clearing target last is what makes the null check above detect a repeated unbind.
    this.target = null;
  }
}
