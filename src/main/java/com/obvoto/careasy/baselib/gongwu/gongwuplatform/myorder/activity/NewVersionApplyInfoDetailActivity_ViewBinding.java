/*
 * Connects the activity's sixteen view fields to views found under a given root view, and releases
 * them again. The constructor stores the activity and fills each field through a required,
 * type-checked lookup. unbind sets every one of those fields to null and then clears the stored
 * activity, so a binding can be released once only.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class NewVersionApplyInfoDetailActivity_ViewBinding<T extends NewVersionApplyInfoDetailActivity> implements Unbinder {
  /**
   * Non-null while bound; null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each lookup throws if the view is missing or has a different type. The quoted text names the
   * field in that error.
   */
  public NewVersionApplyInfoDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvApplyer = Utils.findRequiredViewAsType(source, R.id.tv_applyer, "field 'tvApplyer'", TextView.class);
    target.tvUsernum = Utils.findRequiredViewAsType(source, R.id.tv_usernum, "field 'tvUsernum'", TextView.class);
    target.tvCartype = Utils.findRequiredViewAsType(source, R.id.tv_cartype, "field 'tvCartype'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.tvScope = Utils.findRequiredViewAsType(source, R.id.tv_scope, "field 'tvScope'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    target.tvDriver = Utils.findRequiredViewAsType(source, R.id.tv_driver, "field 'tvDriver'", TextView.class);
    target.tvCar = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'tvCar'", TextView.class);
    target.tvBeizhu = Utils.findRequiredViewAsType(source, R.id.tv_beizhu, "field 'tvBeizhu'", TextView.class);
    target.tvProjectno = Utils.findRequiredViewAsType(source, R.id.tv_projectno, "field 'tvProjectno'", TextView.class);
    target.llProjecjno = Utils.findRequiredViewAsType(source, R.id.ll_projecjno, "field 'llProjecjno'", LinearLayout.class);
      target.tvFlyTrain = Utils.findRequiredViewAsType(source, R.id.tv_fly_train, "field 'tvFlyTrain'", TextView.class);
      target.flyTrain = Utils.findRequiredViewAsType(source, R.id.fly_train, "field 'flyTrain'", TextView.class);
    target.llFlyTrain = Utils.findRequiredViewAsType(source, R.id.ll_fly_train, "field 'llFlyTrain'", LinearLayout.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.llBeizhu = Utils.findRequiredViewAsType(source, R.id.ll_beizhu, "field 'llBeizhu'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already cleared and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields drops the activity's references to its views after release.
    target.tvApplyer = null;
    target.tvUsernum = null;
    target.tvCartype = null;
    target.tvReason = null;
    target.tvScope = null;
    target.tvUser = null;
    target.tvDriver = null;
    target.tvCar = null;
    target.tvBeizhu = null;
    target.tvProjectno = null;
    target.llProjecjno = null;
    target.tvFlyTrain = null;
      target.flyTrain = null;
    target.llFlyTrain = null;
    target.llAll = null;
    target.llBeizhu = null;

    // Cleared last, so the guard above rejects any further unbind.
    this.target = null;
  }
}
