/*
 * Binds the views of a detail screen's layout to fields of a WeiBaoShenHeDetailActivity and routes
 * clicks on seven of them to the activity's onClick, using Butter Knife's helper calls. The
 * constructor does all lookups and listener wiring against a source view, while unbind undoes
 * both, so the pair must run in that order and unbind only once. The activity fields and the seven
 * stored listener views are the state shared between the two steps, and target doubles as the
 * marker that binding is still live.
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
 * Typed on T so one binder serves the activity class and any subclass of it, with field writes
 * checked against T's declared view fields.
 */
public class WeiBaoShenHeDetailActivity_ViewBinding<T extends WeiBaoShenHeDetailActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value here means the bindings were already
   * cleared.
   */
  protected T target;

  /**
   * The seven private view fields below keep the clickable views separately from the activity's
   * fields, so unbind can still detach their listeners after it has nulled the activity's
   * references.
   */
  private View jujueView;

  private View pifuView;

  private View tvApplyerPhoneView;

  private View modifyView;

  private View tvSenderPhoneView;

  private View cancelView;

  private View modifyProjectView;

  /**
   * Every lookup below is a required one, so if the layout under source lacks any of these ids, or
   * an id maps to a view of another type, binding fails here with an exception rather than leaving
   * a null field for later.
   */
  public WeiBaoShenHeDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Clickable views follow a four-step pattern: find the raw view, cast it into the activity
    // field, remember the raw view for unbind, then attach a listener; the description string is
    // only used in the error message on failure.
    view = Utils.findRequiredView(source, R.id.jujue, "field 'jujue' and method 'onClick'");
    target.jujue = Utils.castView(view, R.id.jujue, "field 'jujue'", MiddleButton.class);
    jujueView = view;
    // The debouncing listener drops a click that arrives before the previous one has finished its
    // debounce window, which keeps double taps from firing onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners forward the same way with the clicked view, so onClick must tell the
        // buttons and phone fields apart by the view's id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pifu, "field 'pifu' and method 'onClick'");
    target.pifu = Utils.castView(view, R.id.pifu, "field 'pifu'", MiddleButton.class);
    pifuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views use findRequiredViewAsType, which does the find and cast in one call and
    // attaches no listener.
    target.applyno = Utils.findRequiredViewAsType(source, R.id.applyno, "field 'applyno'", AlwaysMarqueeTextView.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'tvApplyTime'", TextView.class);
    target.tvApplyer = Utils.findRequiredViewAsType(source, R.id.tv_applyer, "field 'tvApplyer'", TextView.class);
    // This phone text view is bound like the buttons, so tapping the number reaches onClick as
    // well; the sender phone below works the same way.
    view = Utils.findRequiredView(source, R.id.tv_applyer_phone, "field 'tvApplyerPhone' and method 'onClick'");
    target.tvApplyerPhone = Utils.castView(view, R.id.tv_applyer_phone, "field 'tvApplyerPhone'", TextView.class);
    tvApplyerPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCarno = Utils.findRequiredViewAsType(source, R.id.tv_carno, "field 'tvCarno'", TextView.class);
    target.tvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tvBrand'", TextView.class);
    target.tvBuyTime = Utils.findRequiredViewAsType(source, R.id.tv_buy_time, "field 'tvBuyTime'", TextView.class);
    target.tvMile = Utils.findRequiredViewAsType(source, R.id.tv_mile, "field 'tvMile'", TextView.class);
    target.tvWeixiu = Utils.findRequiredViewAsType(source, R.id.tv_weixiu, "field 'tvWeixiu'", AlwaysMarqueeTextView.class);
    target.tvBaoyang = Utils.findRequiredViewAsType(source, R.id.tv_baoyang, "field 'tvBaoyang'", AlwaysMarqueeTextView.class);
    target.listviewCompanyName = Utils.findRequiredViewAsType(source, R.id.listview_company_name, "field 'listviewCompanyName'", NoScrollListView.class);
    target.tvArriveType = Utils.findRequiredViewAsType(source, R.id.tv_arrive_type, "field 'tvArriveType'", TextView.class);
    target.tvBaojiaType = Utils.findRequiredViewAsType(source, R.id.tv_baojia_type, "field 'tvBaojiaType'", TextView.class);
    target.tvBeizhu = Utils.findRequiredViewAsType(source, R.id.tv_beizhu, "field 'tvBeizhu'", TextView.class);
    target.tvWu = Utils.findRequiredViewAsType(source, R.id.tv_wu, "field 'tvWu'", TextView.class);
    target.picgridView = Utils.findRequiredViewAsType(source, R.id.picgridView, "field 'picgridView'", NoScrollGridView.class);
    target.llPic = Utils.findRequiredViewAsType(source, R.id.ll_pic, "field 'llPic'", LinearLayout.class);
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rlAll'", RelativeLayout.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", LinearLayout.class);
    target.tvFujian = Utils.findRequiredViewAsType(source, R.id.tv_fujian, "field 'tvFujian'", TextView.class);
    view = Utils.findRequiredView(source, R.id.modify, "field 'modify' and method 'onClick'");
    target.modify = Utils.castView(view, R.id.modify, "field 'modify'", MiddleButton.class);
    modifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llModify = Utils.findRequiredViewAsType(source, R.id.ll_modify, "field 'llModify'", LinearLayout.class);
    // The field name centent is used exactly as the activity declares it; renaming one side breaks
    // the other.
    target.centent = Utils.findRequiredViewAsType(source, R.id.centent, "field 'centent'", ScrollView.class);
    target.tvApplyOrganName = Utils.findRequiredViewAsType(source, R.id.tv_apply_organ_name, "field 'tvApplyOrganName'", TextView.class);
    target.tvSender = Utils.findRequiredViewAsType(source, R.id.tv_sender, "field 'tvSender'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sender_phone, "field 'tvSenderPhone' and method 'onClick'");
    target.tvSenderPhone = Utils.castView(view, R.id.tv_sender_phone, "field 'tvSenderPhone'", TextView.class);
    tvSenderPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvApplyDeptName = Utils.findRequiredViewAsType(source, R.id.tv_apply_dept_name, "field 'tvApplyDeptName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", MiddleButton.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llCancel = Utils.findRequiredViewAsType(source, R.id.ll_cancel, "field 'llCancel'", LinearLayout.class);
    // Unlike the other fields, modify_project keeps its underscore name, so its error text and
    // field must match that spelling.
    view = Utils.findRequiredView(source, R.id.modify_project, "field 'modify_project' and method 'onClick'");
    target.modify_project = Utils.castView(view, R.id.modify_project, "field 'modify_project'", MiddleButton.class);
    modifyProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvLastBaoyangTime = Utils.findRequiredViewAsType(source, R.id.tv_last_baoyang_time, "field 'tvLastBaoyangTime'", TextView.class);
    target.tvLastBaoyangMile = Utils.findRequiredViewAsType(source, R.id.tv_last_baoyang_mile, "field 'tvLastBaoyangMile'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local so the check and every later write use the same reference.
    T target = this.target;
    // A second call to unbind, or one after binding was cleared, fails here instead of hitting
    // null listener views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every view field set in the constructor so the activity stops holding views of a
    // layout that is going away.
    target.jujue = null;
    target.pifu = null;
    target.applyno = null;
    target.tvApplyTime = null;
    target.tvApplyer = null;
    target.tvApplyerPhone = null;
    target.tvCarno = null;
    target.tvBrand = null;
    target.tvBuyTime = null;
    target.tvMile = null;
    target.tvWeixiu = null;
    target.tvBaoyang = null;
    target.listviewCompanyName = null;
    target.tvArriveType = null;
    target.tvBaojiaType = null;
    target.tvBeizhu = null;
    target.tvWu = null;
    target.picgridView = null;
    target.llPic = null;
    target.rlAll = null;
    target.bottomBar = null;
    target.tvFujian = null;
    target.modify = null;
    target.llModify = null;
    target.centent = null;
    target.tvApplyOrganName = null;
    target.tvSender = null;
    target.tvSenderPhone = null;
    target.tvApplyDeptName = null;
    target.cancel = null;
    target.llCancel = null;
    target.modify_project = null;
    target.tvLastBaoyangTime = null;
    target.tvLastBaoyangMile = null;

    // Each anonymous listener captures target, so clearing them releases the activity from the
    // views as well as the views from the activity.
    jujueView.setOnClickListener(null);
    jujueView = null;
    pifuView.setOnClickListener(null);
    pifuView = null;
    tvApplyerPhoneView.setOnClickListener(null);
    tvApplyerPhoneView = null;
    modifyView.setOnClickListener(null);
    modifyView = null;
    tvSenderPhoneView.setOnClickListener(null);
    tvSenderPhoneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    modifyProjectView.setOnClickListener(null);
    modifyProjectView = null;

    // Done last so the null check at the top only trips once every reference above has been
    // cleared.
    this.target = null;
  }
}
