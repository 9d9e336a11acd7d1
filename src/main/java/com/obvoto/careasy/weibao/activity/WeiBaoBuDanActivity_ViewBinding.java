/*
 * Connects the views of a screen's layout to fields of a WeiBaoBuDanActivity and sends clicks on
 * many of those views to that activity's onClick. The constructor runs once with the activity and
 * the root view. It looks up each required id under that root and stores the typed view in the
 * matching activity field. Clickable views also get a debouncing listener, and each one is kept in
 * a private field here. unbind undoes all of this once: it nulls the activity's fields, detaches
 * every listener that was set, and drops the activity reference.
 */
package com.obvoto.careasy.weibao.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.weibao.R;

/**
 * T is the concrete activity type, so the code can write its view fields directly and call its
 * onClick without casting.
 */
public class WeiBaoBuDanActivity_ViewBinding<T extends WeiBaoBuDanActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind. While it is non-null, the object
   * counts as bound. Once it is null, a second unbind call fails fast.
   */
  protected T target;

  /**
   * Each view that gets a click listener is also kept in its own field. unbind can then detach the
   * listener after the activity's field for that view has already been nulled.
   */
  private View carnoView;

  private View buyTimeView;

  private View ivWeixiuView;

  private View ivBaoyangView;

  private View tvWeixiuView;

  private View tvBaoyangView;

  private View chooseCompanyView;

  private View arriveTypeView;

  private View ivBaojiaView;

  private View ivBaojiaNoView;

  private View submitView;

  private View inTimeView;

  private View outTimeView;

  private View rlTopView;

  private View sendUserView;

  private View lastBaoyangTimeView;

  private View carMileTipView;

  private View feeYesView;

  private View feeNoView;

  private View weixiuFeeView;

  private View peijianFeeView;

  /**
   * The target parameter is final because every anonymous listener below captures it. Lookups run
   * in the order written, so a missing id throws midway and leaves the earlier fields on the
   * target already assigned.
   */
  public WeiBaoBuDanActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is missing under source. The text
    // argument names the field and method that needed it, so a layout without tv_carno fails with
    // a message mentioning tvCarno and onClick.
    view = Utils.findRequiredView(source, R.id.tv_carno, "field 'tvCarno' and method 'onClick'");
    // castView checks the found view against TextView. A view of some other class under this id
    // fails here with a message naming field 'tvCarno', not with a bare ClassCastException later
    // on.
    target.tvCarno = Utils.castView(view, R.id.tv_carno, "field 'tvCarno'", TextView.class);
    // Keep the untyped view for unbind. The target field may be nulled or reassigned before then.
    carnoView = view;
    // Every clickable view routes to the same target.onClick and passes the clicked view itself.
    // Any per-view behaviour therefore depends on what onClick does with that view. The debouncing
    // base class suppresses rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that take no click listener use findRequiredViewAsType, which does the lookup and type
    // check in one call. No reference to them is kept here, since unbind only has to null the
    // target field.
    target.edBrand = Utils.findRequiredViewAsType(source, R.id.ed_brand, "field 'edBrand'", ContainsEmojiEditText.class);
    target.edModel = Utils.findRequiredViewAsType(source, R.id.ed_model, "field 'edModel'", ContainsEmojiEditText.class);
    // Same pattern as the car number view: lookup, type check, keep the view, attach a listener
    // that forwards to onClick.
    view = Utils.findRequiredView(source, R.id.tv_buy_time, "field 'tvBuyTime' and method 'onClick'");
    target.tvBuyTime = Utils.castView(view, R.id.tv_buy_time, "field 'tvBuyTime'", TextView.class);
    buyTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edMile = Utils.findRequiredViewAsType(source, R.id.ed_mile, "field 'edMile'", ContainsEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_weixiu, "field 'ivWeixiu' and method 'onClick'");
    target.ivWeixiu = Utils.castView(view, R.id.iv_weixiu, "field 'ivWeixiu'", ImageView.class);
    ivWeixiuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_baoyang, "field 'ivBaoyang' and method 'onClick'");
    target.ivBaoyang = Utils.castView(view, R.id.iv_baoyang, "field 'ivBaoyang'", ImageView.class);
    ivBaoyangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weixiu, "field 'tvWeixiu' and method 'onClick'");
    target.tvWeixiu = Utils.castView(view, R.id.tv_weixiu, "field 'tvWeixiu'", TextView.class);
    tvWeixiuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both the list and its enclosing layout are bound. The activity can then fill the list and
    // show or hide the whole section on its own.
    target.listviewWeixiu = Utils.findRequiredViewAsType(source, R.id.listview_weixiu, "field 'listviewWeixiu'", NoScrollListView.class);
    target.llWeixiu = Utils.findRequiredViewAsType(source, R.id.ll_weixiu, "field 'llWeixiu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_baoyang, "field 'tvBaoyang' and method 'onClick'");
    target.tvBaoyang = Utils.castView(view, R.id.tv_baoyang, "field 'tvBaoyang'", TextView.class);
    tvBaoyangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.listviewBaoyang = Utils.findRequiredViewAsType(source, R.id.listview_baoyang, "field 'listviewBaoyang'", NoScrollListView.class);
    target.llBaoyang = Utils.findRequiredViewAsType(source, R.id.ll_baoyang, "field 'llBaoyang'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_choose_company, "field 'tvChooseCompany' and method 'onClick'");
    target.tvChooseCompany = Utils.castView(view, R.id.tv_choose_company, "field 'tvChooseCompany'", TextView.class);
    chooseCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.listviewCompany = Utils.findRequiredViewAsType(source, R.id.listview_company, "field 'listviewCompany'", NoScrollListView.class);
    view = Utils.findRequiredView(source, R.id.tv_arrive_type, "field 'tvArriveType' and method 'onClick'");
    target.tvArriveType = Utils.castView(view, R.id.tv_arrive_type, "field 'tvArriveType'", TextView.class);
    arriveTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Two separate image views, each with its own listener, both forwarding to the same onClick.
    // Which one was tapped can only be told from the view passed in.
    view = Utils.findRequiredView(source, R.id.iv_baojia, "field 'ivBaojia' and method 'onClick'");
    target.ivBaojia = Utils.castView(view, R.id.iv_baojia, "field 'ivBaojia'", ImageView.class);
    ivBaojiaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_baojia_no, "field 'ivBaojiaNo' and method 'onClick'");
    target.ivBaojiaNo = Utils.castView(view, R.id.iv_baojia_no, "field 'ivBaojiaNo'", ImageView.class);
    ivBaojiaNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edBeizhu = Utils.findRequiredViewAsType(source, R.id.ed_beizhu, "field 'edBeizhu'", ContainsEmojiEditText.class);
    // The grid is a NoScrollGridView from the base library, bound through its exact class, so the
    // cast check rejects any other grid type in the layout.
    target.picgridview = Utils.findRequiredViewAsType(source, R.id.picgridview, "field 'picgridview'", NoScrollGridView.class);
    target.llPic = Utils.findRequiredViewAsType(source, R.id.ll_pic, "field 'llPic'", LinearLayout.class);
    // The submit control must be a BigButton. A layout that puts a plain Button under this id
    // fails the cast check during construction.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", BigButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edTotalFee = Utils.findRequiredViewAsType(source, R.id.ed_total_fee, "field 'edTotalFee'", ContainsEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_in_time, "field 'tvInTime' and method 'onClick'");
    target.tvInTime = Utils.castView(view, R.id.tv_in_time, "field 'tvInTime'", TextView.class);
    inTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_out_time, "field 'tvOutTime' and method 'onClick'");
    target.tvOutTime = Utils.castView(view, R.id.tv_out_time, "field 'tvOutTime'", TextView.class);
    outTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound only as a TextView with no listener, so taps on it never reach onClick through this
    // class.
    target.usepersondept = Utils.findRequiredViewAsType(source, R.id.usepersondept, "field 'usepersondept'", TextView.class);
    // A RelativeLayout container is made clickable here. Taps anywhere inside it that child views
    // do not consume reach onClick with the container as the view.
    view = Utils.findRequiredView(source, R.id.rl_top, "field 'rlTop' and method 'onClick'");
    target.rlTop = Utils.castView(view, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    rlTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These fields use the platform EditText, unlike the ContainsEmojiEditText fields above. A
    // layout must supply a class that passes the EditText type check under each of these ids.
    target.applyPhone = Utils.findRequiredViewAsType(source, R.id.apply_phone, "field 'applyPhone'", EditText.class);
    target.rlUser = Utils.findRequiredViewAsType(source, R.id.rl_user, "field 'rlUser'", RelativeLayout.class);
    target.useperson = Utils.findRequiredViewAsType(source, R.id.useperson, "field 'useperson'", EditText.class);
    target.sendCarPhone = Utils.findRequiredViewAsType(source, R.id.send_car_phone, "field 'sendCarPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_send_user, "field 'ivSendUser' and method 'onClick'");
    target.ivSendUser = Utils.castView(view, R.id.iv_send_user, "field 'ivSendUser'", ImageView.class);
    sendUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llCarno = Utils.findRequiredViewAsType(source, R.id.ll_carno, "field 'llCarno'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_last_baoyang_time, "field 'tvLastBaoyangTime' and method 'onClick'");
    target.tvLastBaoyangTime = Utils.castView(view, R.id.tv_last_baoyang_time, "field 'tvLastBaoyangTime'", TextView.class);
    lastBaoyangTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edLastBaoyangMile = Utils.findRequiredViewAsType(source, R.id.ed_last_baoyang_mile, "field 'edLastBaoyangMile'", ContainsEmojiEditText.class);
    // A LinearLayout is wired for clicks like the text and image views. Its listener is set on the
    // layout itself, not on any of its children.
    view = Utils.findRequiredView(source, R.id.ll_car_mile_tip, "field 'llCarMileTip' and method 'onClick'");
    target.llCarMileTip = Utils.castView(view, R.id.ll_car_mile_tip, "field 'llCarMileTip'", LinearLayout.class);
    carMileTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edWeiXiu = Utils.findRequiredViewAsType(source, R.id.ed_weixiu, "field 'edWeiXiu'", ContainsEmojiEditText.class);
    target.edBaoYang = Utils.findRequiredViewAsType(source, R.id.ed_baoyang, "field 'edBaoYang'", ContainsEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_fee_yes, "field 'ivFeeYes' and method 'onClick'");
    target.ivFeeYes = Utils.castView(view, R.id.iv_fee_yes, "field 'ivFeeYes'", ImageView.class);
    feeYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fee_no, "field 'ivFeeNo' and method 'onClick'");
    target.ivFeeNo = Utils.castView(view, R.id.iv_fee_no, "field 'ivFeeNo'", ImageView.class);
    feeNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Fee-related containers and inputs are bound alongside the fee toggles. No link between them
    // is made here; any showing, hiding or summing belongs to the activity.
    target.llChooseTotalFee = Utils.findRequiredViewAsType(source, R.id.ll_choose_total_fee, "field 'llChooseTotalFee'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_weixiu_fee, "field 'tvWeixiuFee' and method 'onClick'");
    target.tvWeixiuFee = Utils.castView(view, R.id.tv_weixiu_fee, "field 'tvWeixiuFee'", TextView.class);
    weixiuFeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_peijian_fee, "field 'tvPeijianFee' and method 'onClick'");
    target.tvPeijianFee = Utils.castView(view, R.id.tv_peijian_fee, "field 'tvPeijianFee'", TextView.class);
    peijianFeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edTotalDiscount = Utils.findRequiredViewAsType(source, R.id.ed_total_discount, "field 'edTotalDiscount'", ContainsEmojiEditText.class);
    target.tvTotalFee = Utils.findRequiredViewAsType(source, R.id.tv_total_fee, "field 'tvTotalFee'", TextView.class);
    target.llInputTotalFee = Utils.findRequiredViewAsType(source, R.id.ll_input_total_fee, "field 'llInputTotalFee'", LinearLayout.class);
    // Last lookup. Once it returns, every target field from this constructor is non-null and every
    // stored clickable view has its listener.
    target.ivMileStar = Utils.findRequiredViewAsType(source, R.id.iv_mile_star, "field 'ivMileStar'", ImageView.class);
  }

  /**
   * Must be called at most once, after the constructor has finished. A failed constructor leaves
   * no instance to unbind.
   */
  @Override
  public void unbind() {
    // Read into a local so the null check and the field clearing work on the same reference, even
    // though this.target is only nulled at the very end.
    T target = this.target;
    // A second call finds target null and throws instead of calling setOnClickListener on view
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every view field on the activity keeps it from using views after unbind and lets the
    // view tree be released.
    target.tvCarno = null;
    target.edBrand = null;
    target.edModel = null;
    target.tvBuyTime = null;
    target.edMile = null;
    target.ivWeixiu = null;
    target.ivBaoyang = null;
    target.tvWeixiu = null;
    target.listviewWeixiu = null;
    target.llWeixiu = null;
    target.tvBaoyang = null;
    target.listviewBaoyang = null;
    target.llBaoyang = null;
    target.tvChooseCompany = null;
    target.listviewCompany = null;
    target.tvArriveType = null;
    target.ivBaojia = null;
    target.ivBaojiaNo = null;
    target.edBeizhu = null;
    target.picgridview = null;
    target.llPic = null;
    target.submit = null;
    target.edTotalFee = null;
    target.tvInTime = null;
    target.tvOutTime = null;
    target.usepersondept = null;
    target.rlTop = null;
    target.applyPhone = null;
    target.rlUser = null;
    target.useperson = null;
    target.sendCarPhone = null;
    target.ivSendUser = null;
    target.llCarno = null;
    target.tvLastBaoyangTime = null;
    target.edLastBaoyangMile = null;
    target.llCarMileTip = null;
    target.edWeiXiu = null;
    target.edBaoYang = null;
    target.ivFeeYes = null;
    target.ivFeeNo = null;
    target.llChooseTotalFee = null;
    target.tvWeixiuFee = null;
    target.tvPeijianFee = null;
    target.edTotalDiscount = null;
    target.tvTotalFee = null;
    target.llInputTotalFee = null;
    target.ivMileStar = null;

    // Each anonymous listener holds the final target from the constructor. Removing the listener
    // from its view drops that reference to the activity, which nulling this class's own field
    // alone would not do.
    carnoView.setOnClickListener(null);
    carnoView = null;
    buyTimeView.setOnClickListener(null);
    buyTimeView = null;
    ivWeixiuView.setOnClickListener(null);
    ivWeixiuView = null;
    ivBaoyangView.setOnClickListener(null);
    ivBaoyangView = null;
    tvWeixiuView.setOnClickListener(null);
    tvWeixiuView = null;
    tvBaoyangView.setOnClickListener(null);
    tvBaoyangView = null;
    chooseCompanyView.setOnClickListener(null);
    chooseCompanyView = null;
    arriveTypeView.setOnClickListener(null);
    arriveTypeView = null;
    ivBaojiaView.setOnClickListener(null);
    ivBaojiaView = null;
    ivBaojiaNoView.setOnClickListener(null);
    ivBaojiaNoView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    inTimeView.setOnClickListener(null);
    inTimeView = null;
    outTimeView.setOnClickListener(null);
    outTimeView = null;
    rlTopView.setOnClickListener(null);
    rlTopView = null;
    sendUserView.setOnClickListener(null);
    sendUserView = null;
    lastBaoyangTimeView.setOnClickListener(null);
    lastBaoyangTimeView = null;
    carMileTipView.setOnClickListener(null);
    carMileTipView = null;
    feeYesView.setOnClickListener(null);
    feeYesView = null;
    feeNoView.setOnClickListener(null);
    feeNoView = null;
    weixiuFeeView.setOnClickListener(null);
    weixiuFeeView = null;
    peijianFeeView.setOnClickListener(null);
    peijianFeeView = null;

    // Cleared last, so only a call that has run all the way through the clearing above marks the
    // binding as finished.
    this.target = null;
  }
}
