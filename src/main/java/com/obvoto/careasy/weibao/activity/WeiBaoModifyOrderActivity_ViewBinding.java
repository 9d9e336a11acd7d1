/*
 * Connects WeiBaoModifyOrderActivity's view fields to the views in a layout and routes taps on
 * fourteen of them to the activity's single onClick method. The constructor does every lookup,
 * cast and listener hookup in one pass. unbind undoes this by clearing the activity's fields,
 * detaching each listener and dropping its own references. The private View fields exist only so
 * unbind can still reach the clickable views after the activity's fields are cleared. unbind works
 * once per binding; a second call throws.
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
 * T accepts the activity or any subclass, but every lookup assumes the same layout ids.
 */
public class WeiBaoModifyOrderActivity_ViewBinding<T extends WeiBaoModifyOrderActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind, and is null afterwards; that null is how unbind detects
   * a repeated call.
   */
  protected T target;

  /**
   * Each private View below keeps a clickable view so unbind can remove its listener. They are
   * separate from the activity's own fields, which unbind nulls first.
   */
  private View tvCarno;

  private View tvBuyTime;

  private View ivWeixiu;

  private View ivBaoyang;

  private View tvWeixiu;

  private View tvBaoyang;

  private View tvChooseCompany;

  private View tvArriveType;

  private View ivBaojia;

  private View ivBaojiaNo;

  private View submit;

  private View rlTop;

  private View ivSendUser;

  private View tvLastBaoyangTime;

  /**
   * source is the root searched for every id. An absent id makes findRequiredView throw with the
   * quoted description, and a view of the wrong class makes castView throw. Either failure stops
   * the constructor and leaves the fields assigned before it in place.
   */
  public WeiBaoModifyOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Clickable views are first fetched as a plain View, so one reference can be cast into the
    // activity field and also kept here for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_carno, "field 'tvCarno' and method 'onClick'");
    target.tvCarno = Utils.castView(view, R.id.tv_carno, "field 'tvCarno'", TextView.class);
    tvCarno = view;
    // DebouncingOnClickListener calls doClick only while its enabled flag is set, so a tap that
    // arrives before the re-enable posted to the main thread has run is dropped. Every listener
    // calls the same target.onClick, so the activity must tell the views apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures the constructor's target argument, not this.target, so
        // it keeps the activity reachable until unbind removes the listener.
        target.onClick(v);
      }
    });
    // Views that take no clicks use findRequiredViewAsType, which does the lookup and the type
    // check together because no local reference is needed.
    target.edBrand = Utils.findRequiredViewAsType(source, R.id.ed_brand, "field 'edBrand'", ContainsEmojiEditText.class);
    target.edModel = Utils.findRequiredViewAsType(source, R.id.ed_model, "field 'edModel'", ContainsEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_buy_time, "field 'tvBuyTime' and method 'onClick'");
    target.tvBuyTime = Utils.castView(view, R.id.tv_buy_time, "field 'tvBuyTime'", TextView.class);
    tvBuyTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edMile = Utils.findRequiredViewAsType(source, R.id.ed_mile, "field 'edMile'", ContainsEmojiEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_weixiu, "field 'ivWeixiu' and method 'onClick'");
    target.ivWeixiu = Utils.castView(view, R.id.iv_weixiu, "field 'ivWeixiu'", ImageView.class);
    ivWeixiu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_baoyang, "field 'ivBaoyang' and method 'onClick'");
    target.ivBaoyang = Utils.castView(view, R.id.iv_baoyang, "field 'ivBaoyang'", ImageView.class);
    ivBaoyang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weixiu, "field 'tvWeixiu' and method 'onClick'");
    target.tvWeixiu = Utils.castView(view, R.id.tv_weixiu, "field 'tvWeixiu'", TextView.class);
    tvWeixiu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.listviewWeixiu = Utils.findRequiredViewAsType(source, R.id.listview_weixiu, "field 'listviewWeixiu'", NoScrollListView.class);
    target.llWeixiu = Utils.findRequiredViewAsType(source, R.id.ll_weixiu, "field 'llWeixiu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_baoyang, "field 'tvBaoyang' and method 'onClick'");
    target.tvBaoyang = Utils.castView(view, R.id.tv_baoyang, "field 'tvBaoyang'", TextView.class);
    tvBaoyang = view;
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
    tvChooseCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.listviewCompany = Utils.findRequiredViewAsType(source, R.id.listview_company, "field 'listviewCompany'", NoScrollListView.class);
    view = Utils.findRequiredView(source, R.id.tv_arrive_type, "field 'tvArriveType' and method 'onClick'");
    target.tvArriveType = Utils.castView(view, R.id.tv_arrive_type, "field 'tvArriveType'", TextView.class);
    tvArriveType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_baojia, "field 'ivBaojia' and method 'onClick'");
    target.ivBaojia = Utils.castView(view, R.id.iv_baojia, "field 'ivBaojia'", ImageView.class);
    ivBaojia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_baojia_no, "field 'ivBaojiaNo' and method 'onClick'");
    target.ivBaojiaNo = Utils.castView(view, R.id.iv_baojia_no, "field 'ivBaojiaNo'", ImageView.class);
    ivBaojiaNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.edBeizhu = Utils.findRequiredViewAsType(source, R.id.ed_beizhu, "field 'edBeizhu'", ContainsEmojiEditText.class);
    target.picgridview = Utils.findRequiredViewAsType(source, R.id.picgridview, "field 'picgridview'", NoScrollGridView.class);
    target.llPic = Utils.findRequiredViewAsType(source, R.id.ll_pic, "field 'llPic'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    // submit is cast to BigButton, so the layout's submit view must be that class or a subclass,
    // or castView throws here.
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", BigButton.class);
    submit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.usepersondept = Utils.findRequiredViewAsType(source, R.id.usepersondept, "field 'usepersondept'", TextView.class);
    // rlTop is a RelativeLayout with a click listener. Taps on its children that do not consume
    // them reach onClick with the layout as v.
    view = Utils.findRequiredView(source, R.id.rl_top, "field 'rlTop' and method 'onClick'");
    target.rlTop = Utils.castView(view, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    rlTop = view;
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
    ivSendUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llCarno = Utils.findRequiredViewAsType(source, R.id.ll_carno, "field 'llCarno'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_last_baoyang_time, "field 'tvLastBaoyangTime' and method 'onClick'");
    target.tvLastBaoyangTime = Utils.castView(view, R.id.tv_last_baoyang_time, "field 'tvLastBaoyangTime'", TextView.class);
    tvLastBaoyangTime = view;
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
   * A second call finds target null and throws IllegalStateException instead of touching
   * already-cleared views.
   */
  @Override
  public void unbind() {
    // Copied to a local so the null check and every field clear use one reference, even though
    // this.target is nulled at the end.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's fields first means any activity code that runs later sees null
    // rather than views from the discarded layout.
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

    // Listeners are removed through the binding's own View references, because the activity's
    // fields were already nulled above. Without this, the views would keep calling onClick on the
    // captured activity.
    tvCarno.setOnClickListener(null);
    tvCarno = null;
    tvBuyTime.setOnClickListener(null);
    tvBuyTime = null;
    ivWeixiu.setOnClickListener(null);
    ivWeixiu = null;
    ivBaoyang.setOnClickListener(null);
    ivBaoyang = null;
    tvWeixiu.setOnClickListener(null);
    tvWeixiu = null;
    tvBaoyang.setOnClickListener(null);
    tvBaoyang = null;
    tvChooseCompany.setOnClickListener(null);
    tvChooseCompany = null;
    tvArriveType.setOnClickListener(null);
    tvArriveType = null;
    ivBaojia.setOnClickListener(null);
    ivBaojia = null;
    ivBaojiaNo.setOnClickListener(null);
    ivBaojiaNo = null;
    submit.setOnClickListener(null);
    submit = null;
    rlTop.setOnClickListener(null);
    rlTop = null;
    ivSendUser.setOnClickListener(null);
    ivSendUser = null;
    tvLastBaoyangTime.setOnClickListener(null);
    tvLastBaoyangTime = null;

    // Nulling target last marks the binding as spent, which is exactly what the check at the start
    // of unbind tests.
    this.target = null;
  }
}
