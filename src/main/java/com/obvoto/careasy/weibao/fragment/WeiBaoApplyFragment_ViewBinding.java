/*
 * Connects a layout to the fields and click handling of a WeiBaoApplyFragment. The constructor
 * looks up each required view by id in the source view and casts it to the field's type. It
 * assigns 34 fields on the target. For 14 of those views it also installs a
 * DebouncingOnClickListener that forwards to the same target.onClick, and it keeps its own
 * reference to each of them. unbind reverses all of this using those references, so it must be
 * called at most once per binding, after the constructor has completed.
 */
package com.obvoto.careasy.weibao.fragment;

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

public class WeiBaoApplyFragment_ViewBinding<T extends WeiBaoApplyFragment> implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  protected T target;

  /**
   * This field and the thirteen private View fields below hold only the clickable views. unbind
   * needs them to detach listeners after the target's fields have already been nulled.
   */
  private View carnoView;

  private View buyTimeView;

  private View weixiuImageView;

  private View baoyangImageView;

  private View weixiuTextView;

  private View baoyangTextView;

  private View chooseCompanyView;

  private View arriveTypeView;

  private View baojiaImageView;

  private View baojiaNoImageView;

  private View submitView;

  private View topLayoutView;

  private View sendUserView;

  private View lastBaoyangTimeView;

  /**
   * Any id missing from source makes Utils.findRequiredView throw, and Utils.castView throws on a
   * type mismatch. The quoted description string only feeds that error message. A failure partway
   * leaves earlier target fields set and earlier listeners attached, with no binding object
   * returned to clear them.
   */
  public WeiBaoApplyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view in turn. After each block it has already been copied into the
    // matching private field, so overwriting it loses nothing.
    View view;
    // Clickable views are fetched untyped first, because the same View object is needed both as
    // the cast field value and as the listener owner.
    view = Utils.findRequiredView(source, R.id.tv_carno, "field 'tvCarno' and method 'onClick'");
    target.tvCarno = Utils.castView(view, R.id.tv_carno, "field 'tvCarno'", TextView.class);
    carnoView = view;
    // Every listener calls target.onClick with the clicked view, so the fragment must tell the 14
    // sources apart by v.getId(). The debouncing base class filters rapid repeat clicks before
    // doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that need no click handler are found and cast in a single call, and the binding keeps
    // no reference to them.
    target.edBrand = Utils.findRequiredViewAsType(source, R.id.ed_brand, "field 'edBrand'", ContainsEmojiEditText.class);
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
    weixiuImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_baoyang, "field 'ivBaoyang' and method 'onClick'");
    target.ivBaoyang = Utils.castView(view, R.id.iv_baoyang, "field 'ivBaoyang'", ImageView.class);
    baoyangImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weixiu, "field 'tvWeixiu' and method 'onClick'");
    target.tvWeixiu = Utils.castView(view, R.id.tv_weixiu, "field 'tvWeixiu'", TextView.class);
    weixiuTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The layout containers and list or grid views bound from here on are plain fields only. Click
    // handling for their contents must be attached elsewhere.
    target.llWeixiu = Utils.findRequiredViewAsType(source, R.id.ll_weixiu, "field 'llWeixiu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_baoyang, "field 'tvBaoyang' and method 'onClick'");
    target.tvBaoyang = Utils.castView(view, R.id.tv_baoyang, "field 'tvBaoyang'", TextView.class);
    baoyangTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.tv_arrive_type, "field 'tvArriveType' and method 'onClick'");
    target.tvArriveType = Utils.castView(view, R.id.tv_arrive_type, "field 'tvArriveType'", TextView.class);
    arriveTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_baojia, "field 'ivBaojia' and method 'onClick'");
    target.ivBaojia = Utils.castView(view, R.id.iv_baojia, "field 'ivBaojia'", ImageView.class);
    baojiaImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_baojia_no, "field 'ivBaojiaNo' and method 'onClick'");
    target.ivBaojiaNo = Utils.castView(view, R.id.iv_baojia_no, "field 'ivBaojiaNo'", ImageView.class);
    baojiaNoImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edBeizhu = Utils.findRequiredViewAsType(source, R.id.ed_beizhu, "field 'edBeizhu'", ContainsEmojiEditText.class);
    target.picgridview = Utils.findRequiredViewAsType(source, R.id.picgridview, "field 'picgridview'", NoScrollGridView.class);
    target.llPic = Utils.findRequiredViewAsType(source, R.id.ll_pic, "field 'llPic'", LinearLayout.class);
    // The submit button is bound as BigButton, so the layout must declare that view type for the
    // cast to succeed.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", BigButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.listviewWeixiu = Utils.findRequiredViewAsType(source, R.id.listview_weixiu, "field 'listviewWeixiu'", NoScrollListView.class);
    target.listviewBaoyang = Utils.findRequiredViewAsType(source, R.id.listview_baoyang, "field 'listviewBaoyang'", NoScrollListView.class);
    target.listviewCompany = Utils.findRequiredViewAsType(source, R.id.listview_company, "field 'listviewCompany'", NoScrollListView.class);
    target.edModel = Utils.findRequiredViewAsType(source, R.id.ed_model, "field 'edModel'", ContainsEmojiEditText.class);
    target.usepersondept = Utils.findRequiredViewAsType(source, R.id.usepersondept, "field 'usepersondept'", TextView.class);
    // The whole top RelativeLayout is clickable and routes to the same onClick as the individual
    // controls.
    view = Utils.findRequiredView(source, R.id.rl_top, "field 'rlTop' and method 'onClick'");
    target.rlTop = Utils.castView(view, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    topLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.applyPhone = Utils.findRequiredViewAsType(source, R.id.apply_phone, "field 'applyPhone'", TextView.class);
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
    target.baojia_no_str = Utils.findRequiredViewAsType(source, R.id.baojia_no_str, "field 'baojia_no_str'", TextView.class);
    target.ivMileStar = Utils.findRequiredViewAsType(source, R.id.iv_mile_star, "field 'ivMileStar'", ImageView.class);
  }

  /**
   * Clears the bindings in three steps: target fields, then listeners on the retained views, then
   * the target reference itself.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws rather than silently doing nothing, because target was set to
    // null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field that the constructor assigned is nulled. This includes the non-clickable ones,
    // which the binding reaches only through target.
    target.tvCarno = null;
    target.edBrand = null;
    target.tvBuyTime = null;
    target.edMile = null;
    target.ivWeixiu = null;
    target.ivBaoyang = null;
    target.tvWeixiu = null;
    target.llWeixiu = null;
    target.tvBaoyang = null;
    target.llBaoyang = null;
    target.tvChooseCompany = null;
    target.tvArriveType = null;
    target.ivBaojia = null;
    target.ivBaojiaNo = null;
    target.edBeizhu = null;
    target.picgridview = null;
    target.llPic = null;
    target.submit = null;
    target.listviewWeixiu = null;
    target.listviewBaoyang = null;
    target.listviewCompany = null;
    target.edModel = null;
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
    target.baojia_no_str = null;
    target.ivMileStar = null;

    // Each setOnClickListener(null) removes the debouncing listener, whose anonymous class holds
    // the final target captured by the constructor.
    carnoView.setOnClickListener(null);
    carnoView = null;
    buyTimeView.setOnClickListener(null);
    buyTimeView = null;
    weixiuImageView.setOnClickListener(null);
    weixiuImageView = null;
    baoyangImageView.setOnClickListener(null);
    baoyangImageView = null;
    weixiuTextView.setOnClickListener(null);
    weixiuTextView = null;
    baoyangTextView.setOnClickListener(null);
    baoyangTextView = null;
    chooseCompanyView.setOnClickListener(null);
    chooseCompanyView = null;
    arriveTypeView.setOnClickListener(null);
    arriveTypeView = null;
    baojiaImageView.setOnClickListener(null);
    baojiaImageView = null;
    baojiaNoImageView.setOnClickListener(null);
    baojiaNoImageView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    topLayoutView.setOnClickListener(null);
    topLayoutView = null;
    sendUserView.setOnClickListener(null);
    sendUserView = null;
    lastBaoyangTimeView.setOnClickListener(null);
    lastBaoyangTimeView = null;

    // Done last so that the null check at the top of unbind trips on any later call.
    this.target = null;
  }
}
