/*
 * Connects WeiBaoModifyProjectActivity's view fields to a layout and sends taps on eight views to
 * the activity's onClick. The constructor looks up every id under source, casts each to its
 * declared widget type, and keeps the eight clickable views in private fields. unbind clears the
 * activity's seventeen bound fields, detaches those eight listeners and then clears target, after
 * which another unbind throws.
 */
package com.obvoto.careasy.weibao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.weibao.R;

public class WeiBaoModifyProjectActivity_ViewBinding<T extends WeiBaoModifyProjectActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is the only marker that unbind already
   * ran.
   */
  protected T target;

  /**
   * Held only so unbind can call setOnClickListener(null) on the same view after the activity's
   * field has been cleared.
   */
  private View ivWeixiu;

  private View ivBaoyang;

  private View tvWeixiu;

  private View tvBaoyang;

  private View tvChooseCompany;

  private View submit;

  private View ivBaojia;

  private View ivBaojiaNo;

  /**
   * Any missing id or wrong view class throws from findRequiredView or castView, leaving the
   * fields bound before the failure assigned.
   */
  public WeiBaoModifyProjectActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_weixiu, "field 'ivWeixiu' and method 'onClick'");
    target.ivWeixiu = Utils.castView(view, R.id.iv_weixiu, "field 'ivWeixiu'", ImageView.class);
    ivWeixiu = view;
    // Every listener forwards to the same target.onClick, so onClick must branch on the view's id.
    // The debouncing base drops a tap that follows another before its re-enable runs on the main
    // thread.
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
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    // submit must be a BigButton, or a subclass of it, in the layout, or castView throws.
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", BigButton.class);
    submit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_sn, llFactory, llProject and llBaoJia get no listener here, so unbind only has to null
    // them.
    target.tv_sn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tv_sn'", TextView.class);
    target.llFactory = Utils.findRequiredViewAsType(source, R.id.ll_factory, "field 'llFactory'", LinearLayout.class);
    target.llProject = Utils.findRequiredViewAsType(source, R.id.ll_project, "field 'llProject'", LinearLayout.class);
    target.llBaoJia = Utils.findRequiredViewAsType(source, R.id.ll_baojia, "field 'llBaoJia'", LinearLayout.class);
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
  }

  @Override
  public void unbind() {
    // Read once into a local so the check and the clears below use the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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
    target.submit = null;
    target.tv_sn = null;
    target.llFactory = null;
    target.llProject = null;
    target.llBaoJia = null;
    target.ivBaojia = null;
    target.ivBaojiaNo = null;

    // Detaching the listeners drops the anonymous classes that captured the activity, so the views
    // no longer reference it.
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
    submit.setOnClickListener(null);
    submit = null;
    ivBaojia.setOnClickListener(null);
    ivBaojia = null;
    ivBaojiaNo.setOnClickListener(null);
    ivBaojiaNo = null;

    // Cleared last; a later unbind hits the null check above and throws.
    this.target = null;
  }
}
