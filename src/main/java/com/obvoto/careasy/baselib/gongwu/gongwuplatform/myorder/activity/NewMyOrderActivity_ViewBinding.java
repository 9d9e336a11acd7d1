/*
 * Binds the order-detail activity's layout views to its fields and connects the iv_cx image to the
 * activity's onViewClicked handler. The constructor looks up each view by id under source and
 * stores it on target. unbind undoes that work: it clears every field and removes the click
 * listener. The constructor must run first and unbind only once, because a second unbind finds
 * target already null and throws.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;

public class NewMyOrderActivity_ViewBinding<T extends NewMyOrderActivity> implements Unbinder {
  /**
   * Activity that receives the views. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept apart from target.ivCx so that unbind can still reach the view to detach its listener
   * after the field on target has been cleared.
   */
  private View ivCxView;

  /**
   * Each lookup passes a description string that ButterKnife puts into the exception it raises
   * when the id is missing from source or the view has another type.
   */
  public NewMyOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.idNo = Utils.findRequiredViewAsType(source, R.id.idNo, "field 'idNo'", TextView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.tvApplycarStatus = Utils.findRequiredViewAsType(source, R.id.tv_applycar_status, "field 'tvApplycarStatus'", TextView.class);
    target.tvApplycar = Utils.findRequiredViewAsType(source, R.id.tv_applycar, "field 'tvApplycar'", AlwaysMarqueeTextView.class);
    target.tvApplysijiStatus = Utils.findRequiredViewAsType(source, R.id.tv_applysiji_status, "field 'tvApplysijiStatus'", TextView.class);
    target.tvApplysiji = Utils.findRequiredViewAsType(source, R.id.tv_applysiji, "field 'tvApplysiji'", AlwaysMarqueeTextView.class);
    target.upplace = Utils.findRequiredViewAsType(source, R.id.upplace, "field 'upplace'", TextView.class);
    // iv_cx is fetched as a plain View first because the same object serves both as the typed ivCx
    // field and as the click source.
    view = Utils.findRequiredView(source, R.id.iv_cx, "field 'ivCx' and method 'onViewClicked'");
    target.ivCx = Utils.castView(view, R.id.iv_cx, "field 'ivCx'", ImageView.class);
    ivCxView = view;
    // The debouncing listener drops repeat taps that arrive before it re-enables itself, so one
    // quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvCx = Utils.findRequiredViewAsType(source, R.id.tv_cx, "field 'tvCx'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", NoScrollListView.class);
    target.downplace = Utils.findRequiredViewAsType(source, R.id.downplace, "field 'downplace'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.usecarnum = Utils.findRequiredViewAsType(source, R.id.usecarnum, "field 'usecarnum'", TextView.class);
    target.scope = Utils.findRequiredViewAsType(source, R.id.scope, "field 'scope'", TextView.class);
    target.reasonView = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reasonView'", TextView.class);
    target.beizhuView = Utils.findRequiredViewAsType(source, R.id.beizhu, "field 'beizhuView'", TextView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.rl_fly_train = Utils.findRequiredViewAsType(source, R.id.rl_fly_train, "field 'rl_fly_train'", RelativeLayout.class);
    target.tv_fly_train = Utils.findRequiredViewAsType(source, R.id.tv_fly_train, "field 'tv_fly_train'", TextView.class);
    target.fly_train = Utils.findRequiredViewAsType(source, R.id.fly_train, "field 'fly_train'", TextView.class);
    // Divider views are bound as plain View, so no type check is made on them.
    target.divideDriver = Utils.findRequiredView(source, R.id.divide_driver, "field 'divideDriver'");
    target.rlDriver = Utils.findRequiredViewAsType(source, R.id.rl_driver, "field 'rlDriver'", RelativeLayout.class);
    target.divideProjectno = Utils.findRequiredView(source, R.id.divide_projectno, "field 'divideProjectno'");
    target.projectno = Utils.findRequiredViewAsType(source, R.id.projectno, "field 'projectno'", TextView.class);
    target.rlProjectno = Utils.findRequiredViewAsType(source, R.id.rl_projectno, "field 'rlProjectno'", RelativeLayout.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind leaves target null, so a second call fails here instead of writing nulls
    // into nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field stops the activity from keeping references to views of a layout it no
    // longer shows.
    target.idNo = null;
    target.ivState = null;
    target.tvApplycarStatus = null;
    target.tvApplycar = null;
    target.tvApplysijiStatus = null;
    target.tvApplysiji = null;
    target.upplace = null;
    target.ivCx = null;
    target.tvCx = null;
    target.lv = null;
    target.downplace = null;
    target.tvStartTime = null;
    target.tvTotalTime = null;
    target.tvEndTime = null;
    target.usecarnum = null;
    target.scope = null;
    target.reasonView = null;
    target.beizhuView = null;
    target.llAll = null;
    target.rl_fly_train = null;
    target.tv_fly_train = null;
    target.fly_train = null;
    target.divideDriver = null;
    target.rlDriver = null;
    target.divideProjectno = null;
    target.projectno = null;
    target.rlProjectno = null;
    target.tvState = null;

    // The anonymous listener captures target, so removing it cuts the view's link back to the
    // activity.
    ivCxView.setOnClickListener(null);
    ivCxView = null;

    // Set last so that the null check above only trips after a complete unbind.
    this.target = null;
  }
}
