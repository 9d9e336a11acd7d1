/*
 * ButterKnife binding for WeiBaoMainActivity: the constructor looks up each required view in the
 * source view and assigns it to the matching activity field. unbind clears all of those fields and
 * drops the activity reference, and it throws if bindings were already cleared.
 */
package com.obvoto.careasy.weibao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.personalcar.R;

/**
 * The generic target type allows subclasses of the activity to use this same binding.
 */
public class WeiBaoMainActivity_ViewBinding<T extends WeiBaoMainActivity> implements Unbinder {
  protected T target;

  public WeiBaoMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or the view is not of the expected
    // class; the quoted field name appears in that error message.
    target.rbApply = Utils.findRequiredViewAsType(source, R.id.rb_apply, "field 'rbApply'", RadioButton.class);
    target.rlApply = Utils.findRequiredViewAsType(source, R.id.rl_apply, "field 'rlApply'", RelativeLayout.class);
    target.rbShenhe = Utils.findRequiredViewAsType(source, R.id.rb_shenhe, "field 'rbShenhe'", RadioButton.class);
    target.rlShenhe = Utils.findRequiredViewAsType(source, R.id.rl_shenhe, "field 'rlShenhe'", RelativeLayout.class);
    target.rbBid = Utils.findRequiredViewAsType(source, R.id.rb_bid, "field 'rbBid'", RadioButton.class);
    target.rlBid = Utils.findRequiredViewAsType(source, R.id.rl_bid, "field 'rlBid'", RelativeLayout.class);
    target.rbYanshou = Utils.findRequiredViewAsType(source, R.id.rb_yanshou, "field 'rbYanshou'", RadioButton.class);
    target.rlYanshou = Utils.findRequiredViewAsType(source, R.id.rl_yanshou, "field 'rlYanshou'", RelativeLayout.class);
    target.rbOrder = Utils.findRequiredViewAsType(source, R.id.rb_order, "field 'rbOrder'", RadioButton.class);
    target.ivShenhe = Utils.findRequiredViewAsType(source, R.id.iv_shenhe, "field 'ivShenhe'", ImageView.class);
    target.ivBid = Utils.findRequiredViewAsType(source, R.id.iv_bid, "field 'ivBid'", ImageView.class);
    target.ivYanshou = Utils.findRequiredViewAsType(source, R.id.iv_yanshou, "field 'ivYanshou'", ImageView.class);
    target.rlOrder = Utils.findRequiredViewAsType(source, R.id.rl_order, "field 'rlOrder'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rbApply = null;
    target.rlApply = null;
    target.rbShenhe = null;
    target.rlShenhe = null;
    target.rbBid = null;
    target.rlBid = null;
    target.rbYanshou = null;
    target.rlYanshou = null;
    target.rbOrder = null;
    target.ivShenhe = null;
    target.ivBid = null;
    target.ivYanshou = null;
    target.rlOrder = null;

    // Dropping the reference means this binding no longer holds the activity.
    this.target = null;
  }
}
