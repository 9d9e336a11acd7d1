/*
 * Binds the views of a WeiBaoYanShouDetailActivity layout to the activity's fields, sends clicks
 * on five of them to the activity's onClick, and later clears all of these again. The constructor
 * looks up each id under the source view with ButterKnife's Utils, casts the view to its declared
 * widget type and stores it on target. It also keeps the five clickable views in private fields so
 * that unbind can detach their listeners. unbind nulls every target field the constructor
 * assigned, removes the five listeners and drops target, and a second call throws
 * IllegalStateException.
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
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.weibao.R;

/**
 * T lets this binding fill the fields of WeiBaoYanShouDetailActivity or of any subclass; the
 * fields and onClick it touches cannot be private, since this class writes and calls them
 * directly.
 */
public class WeiBaoYanShouDetailActivity_ViewBinding<T extends WeiBaoYanShouDetailActivity> implements Unbinder {
  /**
   * Set until unbind runs and null afterwards; unbind tests it to detect a repeated call.
   */
  protected T target;

  /**
   * The same View as target.pifu, kept here so that unbind can still remove its listener after it
   * has nulled the target field.
   */
  private View pifuView;

  /**
   * Like pifuView, each of these holds a clickable view whose listener unbind detaches.
   */
  private View applyerPhoneView;

  private View evlView;

  private View senderPhoneView;

  private View baojiaPersonPhoneView;

  /**
   * Every lookup throws IllegalStateException with the quoted description if the id is absent
   * under source or the view has the wrong type, so a layout that lacks any of these ids fails
   * here and not at first use.
   */
  public WeiBaoYanShouDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused by the five clickable views, which need both the raw View for the listener and a
    // typed field on target.
    View view;
    // The description string is used only to build the error message when the id is missing.
    view = Utils.findRequiredView(source, R.id.pifu, "field 'pifu' and method 'onClick'");
    // castView checks that the found view is a MiddleButton and throws if the layout declares some
    // other widget.
    target.pifu = Utils.castView(view, R.id.pifu, "field 'pifu'", MiddleButton.class);
    pifuView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so fast repeated taps reach onClick fewer times; onClick gets the clicked view and
    // must tell the five sources apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are found and cast in a single call.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", LinearLayout.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvApplyer = Utils.findRequiredViewAsType(source, R.id.tv_applyer, "field 'tvApplyer'", TextView.class);
    // Same steps as pifu: find, cast, remember the raw view, then attach a listener that forwards
    // to onClick.
    view = Utils.findRequiredView(source, R.id.tv_applyer_phone, "field 'tvApplyerPhone' and method 'onClick'");
    target.tvApplyerPhone = Utils.castView(view, R.id.tv_applyer_phone, "field 'tvApplyerPhone'", TextView.class);
    applyerPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCarno = Utils.findRequiredViewAsType(source, R.id.tv_carno, "field 'tvCarno'", TextView.class);
    target.tvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tvBrand'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.listviewWeixiu = Utils.findRequiredViewAsType(source, R.id.listview_weixiu, "field 'listviewWeixiu'", NoScrollListView.class);
    target.llWeixiu = Utils.findRequiredViewAsType(source, R.id.ll_weixiu, "field 'llWeixiu'", LinearLayout.class);
    target.listviewPeijian = Utils.findRequiredViewAsType(source, R.id.listview_peijian, "field 'listviewPeijian'", NoScrollListView.class);
    target.llPeijian = Utils.findRequiredViewAsType(source, R.id.ll_peijian, "field 'llPeijian'", LinearLayout.class);
    target.listviewOtherFee = Utils.findRequiredViewAsType(source, R.id.listview_other_fee, "field 'listviewOtherFee'", NoScrollListView.class);
    target.llOtherFee = Utils.findRequiredViewAsType(source, R.id.ll_other_fee, "field 'llOtherFee'", LinearLayout.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.evaluateStarTextView = Utils.findRequiredViewAsType(source, R.id.evaluateStarTextView, "field 'evaluateStarTextView'", TextView.class);
    // rlEvl is the only clickable container; clicks on the RelativeLayout itself are forwarded to
    // onClick.
    view = Utils.findRequiredView(source, R.id.rl_evl, "field 'rlEvl' and method 'onClick'");
    target.rlEvl = Utils.castView(view, R.id.rl_evl, "field 'rlEvl'", RelativeLayout.class);
    evlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.centent = Utils.findRequiredViewAsType(source, R.id.centent, "field 'centent'", ScrollView.class);
    target.tvAllDiscount = Utils.findRequiredViewAsType(source, R.id.tv_all_discount, "field 'tvAllDiscount'", TextView.class);
    target.tvAllFee = Utils.findRequiredViewAsType(source, R.id.tv_all_fee, "field 'tvAllFee'", TextView.class);
    target.rlFee = Utils.findRequiredViewAsType(source, R.id.rl_fee, "field 'rlFee'", RelativeLayout.class);
    target.tvApplyOrganName = Utils.findRequiredViewAsType(source, R.id.tv_apply_organ_name, "field 'tvApplyOrganName'", TextView.class);
    target.tvSender = Utils.findRequiredViewAsType(source, R.id.tv_sender, "field 'tvSender'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sender_phone, "field 'tvSenderPhone' and method 'onClick'");
    target.tvSenderPhone = Utils.castView(view, R.id.tv_sender_phone, "field 'tvSenderPhone'", TextView.class);
    senderPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_weixiu and tv_baoyang must be AlwaysMarqueeTextView in the layout and not a plain
    // TextView, or this cast throws.
    target.tvWeixiu = Utils.findRequiredViewAsType(source, R.id.tv_weixiu, "field 'tvWeixiu'", AlwaysMarqueeTextView.class);
    target.tvBaoyang = Utils.findRequiredViewAsType(source, R.id.tv_baoyang, "field 'tvBaoyang'", AlwaysMarqueeTextView.class);
    target.tvBeizhu = Utils.findRequiredViewAsType(source, R.id.tv_beizhu, "field 'tvBeizhu'", TextView.class);
    target.tvFujian = Utils.findRequiredViewAsType(source, R.id.tv_fujian, "field 'tvFujian'", TextView.class);
    target.tvWu = Utils.findRequiredViewAsType(source, R.id.tv_wu, "field 'tvWu'", TextView.class);
    target.picgridView = Utils.findRequiredViewAsType(source, R.id.picgridView, "field 'picgridView'", NoScrollGridView.class);
    target.llPic = Utils.findRequiredViewAsType(source, R.id.ll_pic, "field 'llPic'", LinearLayout.class);
    target.tvBaojiaPerson = Utils.findRequiredViewAsType(source, R.id.tv_baojia_person, "field 'tvBaojiaPerson'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_baojia_person_phone, "field 'tvBaojiaPersonPhone' and method 'onClick'");
    target.tvBaojiaPersonPhone = Utils.castView(view, R.id.tv_baojia_person_phone, "field 'tvBaojiaPersonPhone'", TextView.class);
    baojiaPersonPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvApplyDeptName = Utils.findRequiredViewAsType(source, R.id.tv_apply_dept_name, "field 'tvApplyDeptName'", TextView.class);
    target.tvAuoPartRate = Utils.findRequiredViewAsType(source, R.id.tv_auo_part_rate, "field 'tvAuoPartRate'", TextView.class);
    target.tvAuoPartFee = Utils.findRequiredViewAsType(source, R.id.tv_auo_part_fee, "field 'tvAuoPartFee'", TextView.class);
    target.llAutoPart = Utils.findRequiredViewAsType(source, R.id.ll_auto_part, "field 'llAutoPart'", LinearLayout.class);
    target.tvInTime = Utils.findRequiredViewAsType(source, R.id.tv_in_time, "field 'tvInTime'", TextView.class);
    target.llInTime = Utils.findRequiredViewAsType(source, R.id.ll_in_time, "field 'llInTime'", LinearLayout.class);
    target.tvOutTime = Utils.findRequiredViewAsType(source, R.id.tv_out_time, "field 'tvOutTime'", TextView.class);
    target.llOutTime = Utils.findRequiredViewAsType(source, R.id.ll_out_time, "field 'llOutTime'", LinearLayout.class);
    // The two budan text views carry the same AlwaysMarqueeTextView requirement as tvWeixiu and
    // tvBaoyang.
    target.tvWeixiuBudan = Utils.findRequiredViewAsType(source, R.id.tv_weixiu_budan, "field 'tvWeixiuBudan'", AlwaysMarqueeTextView.class);
    target.llWeixiuBudan = Utils.findRequiredViewAsType(source, R.id.ll_weixiu_budan, "field 'llWeixiuBudan'", LinearLayout.class);
    target.tvBaoyangBudan = Utils.findRequiredViewAsType(source, R.id.tv_baoyang_budan, "field 'tvBaoyangBudan'", AlwaysMarqueeTextView.class);
    target.llBaoyangBudan = Utils.findRequiredViewAsType(source, R.id.ll_baoyang_budan, "field 'llBaoyangBudan'", LinearLayout.class);
    target.tvAllFeeBudan = Utils.findRequiredViewAsType(source, R.id.tv_all_fee_budan, "field 'tvAllFeeBudan'", TextView.class);
    target.rlFeeBudan = Utils.findRequiredViewAsType(source, R.id.rl_fee_budan, "field 'rlFeeBudan'", RelativeLayout.class);
    target.tvBuyTime = Utils.findRequiredViewAsType(source, R.id.tv_buy_time, "field 'tvBuyTime'", TextView.class);
    target.tvMile = Utils.findRequiredViewAsType(source, R.id.tv_mile, "field 'tvMile'", TextView.class);
    target.tvArriveType = Utils.findRequiredViewAsType(source, R.id.tv_arrive_type, "field 'tvArriveType'", TextView.class);
    target.tvBaojiaType = Utils.findRequiredViewAsType(source, R.id.tv_baojia_type, "field 'tvBaojiaType'", TextView.class);
    target.tvLastBaoyangTime = Utils.findRequiredViewAsType(source, R.id.tv_last_baoyang_time, "field 'tvLastBaoyangTime'", TextView.class);
    target.tvLastBaoyangMile = Utils.findRequiredViewAsType(source, R.id.tv_last_baoyang_mile, "field 'tvLastBaoyangMile'", TextView.class);
    // This is the last lookup; if any earlier call throws, target keeps only the fields assigned
    // before it, and no binding object exists to unbind them.
    target.listviewWrap = Utils.findRequiredViewAsType(source, R.id.listview_wrap, "field 'listviewWrap'", NoScrollListView.class);
    target.llWrap = Utils.findRequiredViewAsType(source, R.id.ll_wrap, "field 'llWrap'", LinearLayout.class);
  }

  /**
   * Releases every view reference held by target and by this binding, and it may be called only
   * once per binding.
   */
  @Override
  public void unbind() {
    // Reads the field once into a local that shadows it; the check below is what guards against a
    // second call.
    T target = this.target;
    // Without this check, a second call would fail with a NullPointerException on the first field
    // write below and not with this clearer message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled in the same order the constructor sets them, so any field added to the
    // constructor needs a matching line here.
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
    target.tvFujian = null;
    target.tvWu = null;
    target.picgridView = null;
    target.llPic = null;
    target.tvBaojiaPerson = null;
    target.tvBaojiaPersonPhone = null;
    target.tvApplyDeptName = null;
    target.tvAuoPartRate = null;
    target.tvAuoPartFee = null;
    target.llAutoPart = null;
    target.tvInTime = null;
    target.llInTime = null;
    target.tvOutTime = null;
    target.llOutTime = null;
    target.tvWeixiuBudan = null;
    target.llWeixiuBudan = null;
    target.tvBaoyangBudan = null;
    target.llBaoyangBudan = null;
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

    // Listeners are removed through the saved views because the target fields were just nulled; if
    // they stayed, each view would still reference its anonymous listener and, through it, target.
    pifuView.setOnClickListener(null);
    pifuView = null;
    applyerPhoneView.setOnClickListener(null);
    applyerPhoneView = null;
    evlView.setOnClickListener(null);
    evlView = null;
    senderPhoneView.setOnClickListener(null);
    senderPhoneView = null;
    baojiaPersonPhoneView.setOnClickListener(null);
    baojiaPersonPhoneView = null;

    // Cleared last, so any further call to unbind fails the check at the top.
    this.target = null;
  }
}
