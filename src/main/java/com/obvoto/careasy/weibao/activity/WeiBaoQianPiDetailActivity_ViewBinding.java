/*
 * Binds the views of one layout to the view fields of a WeiBaoQianPiDetailActivity and routes taps
 * on seven of those views to the activity's onClick. The constructor looks up every view under a
 * given root, casts it to the field's declared type and stores it on the target. For each
 * clickable view it also keeps the raw view in a private field of this binder. unbind reverses
 * that work: it nulls every target field, detaches the seven click listeners and clears the
 * target, so it can run only once per binding.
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
 * Holds the one activity it filled in and the seven clickable views. Nothing else is kept, so
 * unbind can undo exactly what the constructor set up.
 */
public class WeiBaoQianPiDetailActivity_ViewBinding<T extends WeiBaoQianPiDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as proof that the bindings were
   * already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can detach this view's click listener; the other six view fields below
   * serve the same purpose for their own views.
   */
  private View viewPifu;

  private View viewApplyerPhone;

  private View viewJujue;

  private View viewModify;

  private View viewSenderPhone;

  private View viewBaojiaPersonPhone;

  private View viewCancel;

  /**
   * source must be the root that contains every id used below. Any lookup that finds no view
   * throws, so the constructor either binds all fields or stops at the first missing id. Earlier
   * fields stay assigned when that happens.
   */
  public WeiBaoQianPiDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are split for clickable views so the raw View can be kept and given a
    // listener. The quoted text is used only in the error message when the id or type does not
    // match.
    view = Utils.findRequiredView(source, R.id.pifu, "field 'pifu' and method 'onClick'");
    target.pifu = Utils.castView(view, R.id.pifu, "field 'pifu'", MiddleButton.class);
    viewPifu = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one has been
    // handled. It then passes the tapped view to target.onClick, which has to tell the views apart
    // itself, for example by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Lookup and cast in one call; a view whose class does not match LinearLayout makes the call
    // throw rather than leaving the field null.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", LinearLayout.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvApplyer = Utils.findRequiredViewAsType(source, R.id.tv_applyer, "field 'tvApplyer'", TextView.class);
    // This phone text view is clickable, unlike the name field above it, and shares the same
    // onClick entry point.
    view = Utils.findRequiredView(source, R.id.tv_applyer_phone, "field 'tvApplyerPhone' and method 'onClick'");
    target.tvApplyerPhone = Utils.castView(view, R.id.tv_applyer_phone, "field 'tvApplyerPhone'", TextView.class);
    viewApplyerPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCarno = Utils.findRequiredViewAsType(source, R.id.tv_carno, "field 'tvCarno'", TextView.class);
    target.tvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tvBrand'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    // The declared class must match the layout's view exactly enough for the cast to succeed; a
    // plain ListView in the layout would fail here.
    target.listviewWeixiu = Utils.findRequiredViewAsType(source, R.id.listview_weixiu, "field 'listviewWeixiu'", NoScrollListView.class);
    target.llWeixiu = Utils.findRequiredViewAsType(source, R.id.ll_weixiu, "field 'llWeixiu'", LinearLayout.class);
    target.listviewPeijian = Utils.findRequiredViewAsType(source, R.id.listview_peijian, "field 'listviewPeijian'", NoScrollListView.class);
    target.llPeijian = Utils.findRequiredViewAsType(source, R.id.ll_peijian, "field 'llPeijian'", LinearLayout.class);
    target.listviewOtherFee = Utils.findRequiredViewAsType(source, R.id.listview_other_fee, "field 'listviewOtherFee'", NoScrollListView.class);
    target.llOtherFee = Utils.findRequiredViewAsType(source, R.id.ll_other_fee, "field 'llOtherFee'", LinearLayout.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    // Same pattern as pifu: lookup, cast to MiddleButton, remember the raw view, then attach the
    // shared onClick listener.
    view = Utils.findRequiredView(source, R.id.jujue, "field 'jujue' and method 'onClick'");
    target.jujue = Utils.castView(view, R.id.jujue, "field 'jujue'", MiddleButton.class);
    viewJujue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAllDiscount = Utils.findRequiredViewAsType(source, R.id.tv_all_discount, "field 'tvAllDiscount'", TextView.class);
    target.tvAllFee = Utils.findRequiredViewAsType(source, R.id.tv_all_fee, "field 'tvAllFee'", TextView.class);
    target.rlFee = Utils.findRequiredViewAsType(source, R.id.rl_fee, "field 'rlFee'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.modify, "field 'modify' and method 'onClick'");
    target.modify = Utils.castView(view, R.id.modify, "field 'modify'", MiddleButton.class);
    viewModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llModify = Utils.findRequiredViewAsType(source, R.id.ll_modify, "field 'llModify'", LinearLayout.class);
    // The field name centent is used as it stands; the layout id must match it for the lookup to
    // succeed.
    target.centent = Utils.findRequiredViewAsType(source, R.id.centent, "field 'centent'", ScrollView.class);
    target.tvApplyOrganName = Utils.findRequiredViewAsType(source, R.id.tv_apply_organ_name, "field 'tvApplyOrganName'", TextView.class);
    target.tvSender = Utils.findRequiredViewAsType(source, R.id.tv_sender, "field 'tvSender'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sender_phone, "field 'tvSenderPhone' and method 'onClick'");
    target.tvSenderPhone = Utils.castView(view, R.id.tv_sender_phone, "field 'tvSenderPhone'", TextView.class);
    viewSenderPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tvWeixiu and tvBaoyang must be AlwaysMarqueeTextView in the layout, not plain TextView, or
    // the cast throws.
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
    viewBaojiaPersonPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvApplyDeptName = Utils.findRequiredViewAsType(source, R.id.tv_apply_dept_name, "field 'tvApplyDeptName'", TextView.class);
    // Last of the seven click bindings; all seven forward to the same target.onClick.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", MiddleButton.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llCancel = Utils.findRequiredViewAsType(source, R.id.ll_cancel, "field 'llCancel'", LinearLayout.class);
    target.tvAuoPartRate = Utils.findRequiredViewAsType(source, R.id.tv_auo_part_rate, "field 'tvAuoPartRate'", TextView.class);
    target.tvAuoPartFee = Utils.findRequiredViewAsType(source, R.id.tv_auo_part_fee, "field 'tvAuoPartFee'", TextView.class);
    target.llAutoPart = Utils.findRequiredViewAsType(source, R.id.ll_auto_part, "field 'llAutoPart'", LinearLayout.class);
    target.llCompany = Utils.findRequiredViewAsType(source, R.id.ll_company, "field 'llCompany'", LinearLayout.class);
    target.llBaojiaPerson = Utils.findRequiredViewAsType(source, R.id.ll_baojia_person, "field 'llBaojiaPerson'", LinearLayout.class);
    target.tvBuyTime = Utils.findRequiredViewAsType(source, R.id.tv_buy_time, "field 'tvBuyTime'", TextView.class);
    target.tvMile = Utils.findRequiredViewAsType(source, R.id.tv_mile, "field 'tvMile'", TextView.class);
    target.tvArriveType = Utils.findRequiredViewAsType(source, R.id.tv_arrive_type, "field 'tvArriveType'", TextView.class);
    target.tvBaojiaType = Utils.findRequiredViewAsType(source, R.id.tv_baojia_type, "field 'tvBaojiaType'", TextView.class);
    target.tvLastBaoyangTime = Utils.findRequiredViewAsType(source, R.id.tv_last_baoyang_time, "field 'tvLastBaoyangTime'", TextView.class);
    target.tvLastBaoyangMile = Utils.findRequiredViewAsType(source, R.id.tv_last_baoyang_mile, "field 'tvLastBaoyangMile'", TextView.class);
    target.listviewWrap = Utils.findRequiredViewAsType(source, R.id.listview_wrap, "field 'listviewWrap'", NoScrollListView.class);
    // After this line all 51 target fields refer to views under source.
    target.llWrap = Utils.findRequiredViewAsType(source, R.id.ll_wrap, "field 'llWrap'", LinearLayout.class);
  }

  /**
   * Must run at most once; a second call throws IllegalStateException instead of silently doing
   * nothing.
   */
  @Override
  public void unbind() {
    // Read into a local so the later this.target = null does not affect the field writes below.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to the views, so any activity code that
    // reads one after unbind gets a NullPointerException.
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
    target.jujue = null;
    target.tvAllDiscount = null;
    target.tvAllFee = null;
    target.rlFee = null;
    target.modify = null;
    target.llModify = null;
    target.centent = null;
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
    target.cancel = null;
    target.llCancel = null;
    target.tvAuoPartRate = null;
    target.tvAuoPartFee = null;
    target.llAutoPart = null;
    target.llCompany = null;
    target.llBaojiaPerson = null;
    target.tvBuyTime = null;
    target.tvMile = null;
    target.tvArriveType = null;
    target.tvBaojiaType = null;
    target.tvLastBaoyangTime = null;
    target.tvLastBaoyangMile = null;
    target.listviewWrap = null;
    target.llWrap = null;

    // Each anonymous listener captures target, so detaching it stops the view from keeping the
    // activity reachable. The view fields are nulled too, since only unbind uses them.
    viewPifu.setOnClickListener(null);
    viewPifu = null;
    viewApplyerPhone.setOnClickListener(null);
    viewApplyerPhone = null;
    viewJujue.setOnClickListener(null);
    viewJujue = null;
    viewModify.setOnClickListener(null);
    viewModify = null;
    viewSenderPhone.setOnClickListener(null);
    viewSenderPhone = null;
    viewBaojiaPersonPhone.setOnClickListener(null);
    viewBaojiaPersonPhone = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;

    // Cleared last, after all fields and listeners, so the null check at the top rejects any later
    // call to unbind.
    this.target = null;
  }
}
