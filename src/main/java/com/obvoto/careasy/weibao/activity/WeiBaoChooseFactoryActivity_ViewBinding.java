/*
 * Binds the activity's annotated view fields by id and routes clicks on submit and choose-all to
 * the activity's onClick through debouncing listeners; unbind clears the fields and listeners and
 * may be called only once.
 */
package com.obvoto.careasy.weibao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.weibao.R2;

public class WeiBaoChooseFactoryActivity_ViewBinding<T extends WeiBaoChooseFactoryActivity> implements Unbinder {
  protected T target;

  private View submitView;

  private View chooseAllView;

  /**
   * Each required lookup throws if the layout lacks the view, so a missing id fails when the
   * binding is built rather than later.
   */
  public WeiBaoChooseFactoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R2.id.listView, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R2.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R2.id.submit, "field 'submit'", BigButton.class);
    // Kept so unbind can detach the click listener from this view.
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.linearLayout2 = Utils.findRequiredViewAsType(source, R2.id.linearLayout2, "field 'linearLayout2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R2.id.iv_choose_all, "field 'ivChooseAll' and method 'onClick'");
    target.ivChooseAll = Utils.castView(view, R2.id.iv_choose_all, "field 'ivChooseAll'", ImageView.class);
    // Kept, like submitView, so unbind can detach the listener.
    chooseAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R2.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.llChooseAll = Utils.findRequiredViewAsType(source, R2.id.ll_choose_all, "field 'llChooseAll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.submit = null;
    target.linearLayout2 = null;
    target.ivChooseAll = null;
    target.llBottom = null;
    target.llChooseAll = null;

    submitView.setOnClickListener(null);
    submitView = null;
    chooseAllView.setOnClickListener(null);
    chooseAllView = null;

    this.target = null;
  }
}
