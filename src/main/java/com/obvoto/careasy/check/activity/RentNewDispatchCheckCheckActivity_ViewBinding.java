/*
 * Wires RentNewDispatchCheckCheckActivity's fields to views by id and routes clicks on the
 * ll_service and submit views to target.onClick, which tells them apart by view id. The two
 * clickable views are also kept in private fields so unbind can detach their listeners after the
 * target's fields are nulled.
 */
package com.obvoto.careasy.check.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.check.R;

public class RentNewDispatchCheckCheckActivity_ViewBinding<T extends RentNewDispatchCheckCheckActivity> implements Unbinder {
  protected T target;

  private View llServiceClickView;

  private View submitClickView;

  public RentNewDispatchCheckCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent. castView then checks the view is a
    // LinearLayout.
    View llServiceView = Utils.findRequiredView(source, R.id.ll_service, "field 'll_service' and method 'onClick'");
    target.ll_service = Utils.castView(llServiceView, R.id.ll_service, "field 'll_service'", LinearLayout.class);
    llServiceClickView = llServiceView;
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // reaches onClick only once.
    llServiceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    target.tv_service_name = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tv_service_name'", TextView.class);
    target.editComment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editComment'", EditText.class);
    View submitView = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(submitView, R.id.submit, "field 'submit'", BigButton.class);
    submitClickView = submitView;
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_service = null;
    target.tv_service_name = null;
    target.editComment = null;
    target.submit = null;

    // Removing the listeners releases the anonymous classes that still capture target.
    llServiceClickView.setOnClickListener(null);
    llServiceClickView = null;
    submitClickView.setOnClickListener(null);
    submitClickView = null;
  }
}
