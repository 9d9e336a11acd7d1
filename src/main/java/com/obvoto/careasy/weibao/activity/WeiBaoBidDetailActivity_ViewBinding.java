/*
 * Links the quote screen's layout to the activity's fields using ButterKnife. The constructor
 * looks up each required view by id, stores it in the activity field of the same name, and sends
 * submit clicks through a debounced listener to the activity's onClick. unbind undoes this: it
 * clears every field and the listener, and calling it again throws.
 */
package com.obvoto.careasy.weibao.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.weibao.R2;

public class WeiBaoBidDetailActivity_ViewBinding<T extends WeiBaoBidDetailActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in; set to null by unbind, which is also how a second unbind
   * is detected.
   */
  protected T target;

  /**
   * The submit view is kept separately so that unbind can remove its click listener after the
   * activity's own field has been cleared.
   */
  private View viewSubmit;

  public WeiBaoBidDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the given description if the view is missing from the layout or has a
    // different type, so the layout and the field types must stay in step.
    target.lvWeixiu = Utils.findRequiredViewAsType(source, R2.id.lv_weixiu, "field 'lvWeixiu'", NoScrollListView.class);
    target.llWeixiu = Utils.findRequiredViewAsType(source, R2.id.ll_weixiu, "field 'llWeixiu'", LinearLayout.class);
    target.lvPeijian = Utils.findRequiredViewAsType(source, R2.id.lv_peijian, "field 'lvPeijian'", NoScrollListView.class);
    target.llPeijian = Utils.findRequiredViewAsType(source, R2.id.ll_peijian, "field 'llPeijian'", LinearLayout.class);
    target.lvOtherFee = Utils.findRequiredViewAsType(source, R2.id.lv_other_fee, "field 'lvOtherFee'", NoScrollListView.class);
    target.llOtherFee = Utils.findRequiredViewAsType(source, R2.id.ll_other_fee, "field 'llOtherFee'", LinearLayout.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R2.id.tv_fee, "field 'tvFee'", TextView.class);
    target.llBaojia = Utils.findRequiredViewAsType(source, R2.id.ll_baojia, "field 'llBaojia'", LinearLayout.class);
    target.cb = Utils.findRequiredViewAsType(source, R2.id.cb, "field 'cb'", CheckBox.class);
    target.llReBaojia = Utils.findRequiredViewAsType(source, R2.id.ll_re_baojia, "field 'llReBaojia'", LinearLayout.class);
    // Submit is found as a plain View first, since the same view also receives the click listener,
    // and is then cast to BigButton for the field.
    view = Utils.findRequiredView(source, R2.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R2.id.submit, "field 'submit'", BigButton.class);
    viewSubmit = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // released, so a quick double tap calls onClick once and the bid is submitted once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R2.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R2.id.tv_discount, "field 'tvDiscount'", TextView.class);
    target.llTime = Utils.findRequiredViewAsType(source, R2.id.ll_time, "field 'llTime'", LinearLayout.class);
    target.rlAllDiscount = Utils.findRequiredViewAsType(source, R2.id.rl_all_discount, "field 'rlAllDiscount'", RelativeLayout.class);
    target.tvAuoPartRate = Utils.findRequiredViewAsType(source, R2.id.tv_auo_part_rate, "field 'tvAuoPartRate'", TextView.class);
    target.tvAuoPartFee = Utils.findRequiredViewAsType(source, R2.id.tv_auo_part_fee, "field 'tvAuoPartFee'", TextView.class);
    target.llAutoPart = Utils.findRequiredViewAsType(source, R2.id.ll_auto_part, "field 'llAutoPart'", LinearLayout.class);
    target.llWrap = Utils.findRequiredViewAsType(source, R2.id.ll_wrap, "field 'llWrap'", LinearLayout.class);
    target.lvWrap = Utils.findRequiredViewAsType(source, R2.id.lv_wrap, "field 'lvWrap'", NoScrollListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target becomes null only in unbind, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.lvWeixiu = null;
    target.llWeixiu = null;
    target.lvPeijian = null;
    target.llPeijian = null;
    target.lvOtherFee = null;
    target.llOtherFee = null;
    target.tvFee = null;
    target.llBaojia = null;
    target.cb = null;
    target.llReBaojia = null;
    target.submit = null;
    target.tvTime = null;
    target.tvDiscount = null;
    target.llTime = null;
    target.rlAllDiscount = null;
    target.tvAuoPartRate = null;
    target.tvAuoPartFee = null;
    target.llAutoPart = null;
    target.llWrap = null;
    target.lvWrap = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the activity.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    this.target = null;
  }
}
