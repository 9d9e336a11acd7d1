/*
 * Looks up each view of the WeiBaoBuDanDetailActivity layout by its R2 id and stores it in the
 * matching field of the target, so the activity can fill in the detail screen. The constructor
 * does all lookups at once against one root view, and five of those views also get click listeners
 * that forward to the target's single onClick method. unbind reverses this: it nulls every field
 * it set, detaches the five listeners and then clears target. The class keeps the five clickable
 * views in its own fields because it needs them again to remove their listeners.
 */
package com.obvoto.careasy.weibao.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.weibao.R2;

/**
 * Implements ButterKnife's Unbinder; T is the activity type (or a subclass) whose fields are
 * written directly, so those fields must not be private.
 */
public class WeiBaoBuDanDetailActivity_ViewBinding<T extends WeiBaoBuDanDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind runs; unbind uses null here to detect a second call.
   */
  protected T target;

  /**
   * Held only so unbind can remove the click listener set on this view; the same applies to the
   * four other View fields below.
   */
  private View pifuView;

  private View tvApplyerPhoneView;

  private View rlEvlView;

  private View tvSenderPhoneView;

  private View tvBaojiaPersonPhoneView;

  /**
   * Every lookup is "required", so a layout missing any of these ids makes construction throw
   * rather than leave a null field. Views are resolved under source, which must already contain
   * the inflated layout.
   */
  public WeiBaoBuDanDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is not used for lookup; ButterKnife puts it in the exception message
    // when the id is missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R2.id.pifu, "field 'pifu' and method 'onClick'");
    // The cast is checked against MiddleButton, so a layout that declares pifu as another widget
    // type fails here with the description above.
    target.pifu = Utils.castView(view, R2.id.pifu, "field 'pifu'", MiddleButton.class);
    pifuView = view;
    // DebouncingOnClickListener drops repeat taps that arrive before it re-enables itself, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five clickable views call this same method, so onClick must tell them apart through
        // v, for example by its id.
        target.onClick(v);
      }
    });
    // For views with no click handler, find and cast are done in one call; the same
    // required-or-throw rule holds.
    target.bottomBar = Utils.findRequiredViewAsType(source, R2.id.bottom_bar, "field 'bottomBar'", LinearLayout.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R2.id.tv_sn, "field 'tvSn'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R2.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvApplyer = Utils.findRequiredViewAsType(source, R2.id.tv_applyer, "field 'tvApplyer'", TextView.class);
    // Same pattern as pifu: find, cast to TextView, remember the view for unbind, then attach the
    // forwarding listener.
    view = Utils.findRequiredView(source, R2.id.tv_applyer_phone, "field 'tvApplyerPhone' and method 'onClick'");
    target.tvApplyerPhone = Utils.castView(view, R2.id.tv_applyer_phone, "field 'tvApplyerPhone'", TextView.class);
    tvApplyerPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCarno = Utils.findRequiredViewAsType(source, R2.id.tv_carno, "field 'tvCarno'", TextView.class);
    target.tvBrand = Utils.findRequiredViewAsType(source, R2.id.tv_brand, "field 'tvBrand'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R2.id.tv_company, "field 'tvCompany'", TextView.class);
    target.listviewWeixiu = Utils.findRequiredViewAsType(source, R2.id.listview_weixiu, "field 'listviewWeixiu'", NoScrollListView.class);
    target.llWeixiu = Utils.findRequiredViewAsType(source, R2.id.ll_weixiu, "field 'llWeixiu'", LinearLayout.class);
    target.listviewPeijian = Utils.findRequiredViewAsType(source, R2.id.listview_peijian, "field 'listviewPeijian'", NoScrollListView.class);
    target.llPeijian = Utils.findRequiredViewAsType(source, R2.id.ll_peijian, "field 'llPeijian'", LinearLayout.class);
    target.listviewOtherFee = Utils.findRequiredViewAsType(source, R2.id.listview_other_fee, "field 'listviewOtherFee'", NoScrollListView.class);
    target.llOtherFee = Utils.findRequiredViewAsType(source, R2.id.ll_other_fee, "field 'llOtherFee'", LinearLayout.class);
    target.llAll = Utils.findRequiredViewAsType(source, R2.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.evaluateStarTextView = Utils.findRequiredViewAsType(source, R2.id.evaluateStarTextView, "field 'evaluateStarTextView'", TextView.class);
    // The clickable view here is a RelativeLayout rather than a TextView, so taps anywhere inside
    // the row reach onClick.
    view = Utils.findRequiredView(source, R2.id.rl_evl, "field 'rlEvl' and method 'onClick'");
    target.rlEvl = Utils.castView(view, R2.id.rl_evl, "field 'rlEvl'", RelativeLayout.class);
    rlEvlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Field name centent is spelled as it is in the target; renaming it there requires the same
    // change here and in unbind.
    target.centent = Utils.findRequiredViewAsType(source, R2.id.centent, "field 'centent'", ScrollView.class);
    target.tvAllDiscount = Utils.findRequiredViewAsType(source, R2.id.tv_all_discount, "field 'tvAllDiscount'", TextView.class);
    target.tvAllFee = Utils.findRequiredViewAsType(source, R2.id.tv_all_fee, "field 'tvAllFee'", TextView.class);
    target.rlFee = Utils.findRequiredViewAsType(source, R2.id.rl_fee, "field 'rlFee'", RelativeLayout.class);
    target.tvApplyOrganName = Utils.findRequiredViewAsType(source, R2.id.tv_apply_organ_name, "field 'tvApplyOrganName'", TextView.class);
    target.tvSender = Utils.findRequiredViewAsType(source, R2.id.tv_sender, "field 'tvSender'", TextView.class);
    view = Utils.findRequiredView(source, R2.id.tv_sender_phone, "field 'tvSenderPhone' and method 'onClick'");
    target.tvSenderPhone = Utils.castView(view, R2.id.tv_sender_phone, "field 'tvSenderPhone'", TextView.class);
    tvSenderPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvWeixiu = Utils.findRequiredViewAsType(source, R2.id.tv_weixiu, "field 'tvWeixiu'", TextView.class);
    target.tvBaoyang = Utils.findRequiredViewAsType(source, R2.id.tv_baoyang, "field 'tvBaoyang'", TextView.class);
    target.tvBeizhu = Utils.findRequiredViewAsType(source, R2.id.tv_beizhu, "field 'tvBeizhu'", TextView.class);
    // NoScrollGridView and NoScrollListView are custom types from baselib; the cast fails if the
    // layout uses a plain GridView or ListView for these ids.
    target.picgridView = Utils.findRequiredViewAsType(source, R2.id.picgridView, "field 'picgridView'", NoScrollGridView.class);
    target.llPic = Utils.findRequiredViewAsType(source, R2.id.ll_pic, "field 'llPic'", LinearLayout.class);
    target.tvBaojiaPerson = Utils.findRequiredViewAsType(source, R2.id.tv_baojia_person, "field 'tvBaojiaPerson'", TextView.class);
    view = Utils.findRequiredView(source, R2.id.tv_baojia_person_phone, "field 'tvBaojiaPersonPhone' and method 'onClick'");
    target.tvBaojiaPersonPhone = Utils.castView(view, R2.id.tv_baojia_person_phone, "field 'tvBaojiaPersonPhone'", TextView.class);
    tvBaojiaPersonPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvApplyDeptName = Utils.findRequiredViewAsType(source, R2.id.tv_apply_dept_name, "field 'tvApplyDeptName'", TextView.class);
    target.tvAuoPartRate = Utils.findRequiredViewAsType(source, R2.id.tv_auo_part_rate, "field 'tvAuoPartRate'", TextView.class);
    target.tvAuoPartFee = Utils.findRequiredViewAsType(source, R2.id.tv_auo_part_fee, "field 'tvAuoPartFee'", TextView.class);
    target.tvInTime = Utils.findRequiredViewAsType(source, R2.id.tv_in_time, "field 'tvInTime'", TextView.class);
    target.llInTime = Utils.findRequiredViewAsType(source, R2.id.ll_in_time, "field 'llInTime'", LinearLayout.class);
    target.tvOutTime = Utils.findRequiredViewAsType(source, R2.id.tv_out_time, "field 'tvOutTime'", TextView.class);
    target.llOutTime = Utils.findRequiredViewAsType(source, R2.id.ll_out_time, "field 'llOutTime'", LinearLayout.class);
    target.tvAllFeeBudan = Utils.findRequiredViewAsType(source, R2.id.tv_all_fee_budan, "field 'tvAllFeeBudan'", TextView.class);
    target.rlFeeBudan = Utils.findRequiredViewAsType(source, R2.id.rl_fee_budan, "field 'rlFeeBudan'", RelativeLayout.class);
    target.tvBuyTime = Utils.findRequiredViewAsType(source, R2.id.tv_buy_time, "field 'tvBuyTime'", TextView.class);
    target.tvMile = Utils.findRequiredViewAsType(source, R2.id.tv_mile, "field 'tvMile'", TextView.class);
    target.tvArriveType = Utils.findRequiredViewAsType(source, R2.id.tv_arrive_type, "field 'tvArriveType'", TextView.class);
    target.tvBaojiaType = Utils.findRequiredViewAsType(source, R2.id.tv_baojia_type, "field 'tvBaojiaType'", TextView.class);
    target.tvLastBaoyangTime = Utils.findRequiredViewAsType(source, R2.id.tv_last_baoyang_time, "field 'tvLastBaoyangTime'", TextView.class);
    target.tvLastBaoyangMile = Utils.findRequiredViewAsType(source, R2.id.tv_last_baoyang_mile, "field 'tvLastBaoyangMile'", TextView.class);
    target.listviewWrap = Utils.findRequiredViewAsType(source, R2.id.listview_wrap, "field 'listviewWrap'", NoScrollListView.class);
    // Last lookup; if any earlier lookup threw, construction stops there and no listener set
    // afterwards is attached.
    target.llWrap = Utils.findRequiredViewAsType(source, R2.id.ll_wrap, "field 'llWrap'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields below are cleared on the right object even though
    // this.target is nulled at the end.
    T target = this.target;
    // With this check, calling unbind twice is a programming error that shows up immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to the views; any code in the activity
    // that touches these fields after unbind will get null.
    target.pifu = null;
    target.bottomBar = null;
    target.tvSn = null;
    target.tvTime = null;
    target.tvApplyer = null;
    target.tvApplyerPhone = null;
    target.tvCarno = null;
    target.tvBrand = null;
    target.tvCompany = null;
    target.listviewWeixiu = null;
    target.llWeixiu = null;
    target.listviewPeijian = null;
    target.llPeijian = null;
    target.listviewOtherFee = null;
    target.llOtherFee = null;
    target.llAll = null;
    target.evaluateStarTextView = null;
    target.rlEvl = null;
    target.centent = null;
    target.tvAllDiscount = null;
    target.tvAllFee = null;
    target.rlFee = null;
    target.tvApplyOrganName = null;
    target.tvSender = null;
    target.tvSenderPhone = null;
    target.tvWeixiu = null;
    target.tvBaoyang = null;
    target.tvBeizhu = null;
    target.picgridView = null;
    target.llPic = null;
    target.tvBaojiaPerson = null;
    target.tvBaojiaPersonPhone = null;
    target.tvApplyDeptName = null;
    target.tvAuoPartRate = null;
    target.tvAuoPartFee = null;
    target.tvInTime = null;
    target.llInTime = null;
    target.tvOutTime = null;
    target.llOutTime = null;
    target.tvAllFeeBudan = null;
    target.rlFeeBudan = null;
    target.tvBuyTime = null;
    target.tvMile = null;
    target.tvArriveType = null;
    target.tvBaojiaType = null;
    target.tvLastBaoyangTime = null;
    target.tvLastBaoyangMile = null;
    target.listviewWrap = null;
    target.llWrap = null;

    // Each anonymous listener captured target, so removing it from the view breaks the path from
    // the view back to the activity; the View fields are then nulled too.
    pifuView.setOnClickListener(null);
    pifuView = null;
    tvApplyerPhoneView.setOnClickListener(null);
    tvApplyerPhoneView = null;
    rlEvlView.setOnClickListener(null);
    rlEvlView = null;
    tvSenderPhoneView.setOnClickListener(null);
    tvSenderPhoneView = null;
    tvBaojiaPersonPhoneView.setOnClickListener(null);
    tvBaojiaPersonPhoneView = null;

    // Cleared last, after all other work succeeded, so only a completed unbind marks the bindings
    // as cleared.
    this.target = null;
  }
}
