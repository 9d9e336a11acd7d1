/*
 * Binds MySignatureActivity's paint view, tip image, image view and submit button from the source
 * view, and wires the tip image and submit button to the activity's onClick through debouncing
 * listeners. The two clickable views are kept in fields so that unbind can detach their listeners.
 * unbind then nulls every bound field and can run only once.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.view.WritePaintView1;

/**
 * Provides unbinding support for {@link MySignatureActivity}.
 */
public class MySignatureActivity_ViewBinding<T extends MySignatureActivity> implements Unbinder {
  protected T target;

  private View view2131755510;

  private View view2131755392;

  public MySignatureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.wpv = Utils.findRequiredViewAsType(source, R.id.wpv, "field 'wpv'", WritePaintView1.class);
    view = Utils.findRequiredView(source, R.id.iv_image_tip, "field 'ivImageTip' and method 'onClick'");
    target.ivImageTip = Utils.castView(view, R.id.iv_image_tip, "field 'ivImageTip'", ImageView.class);
    view2131755510 = view;
    // The debouncing listener forwards the click to target.onClick, where the view id decides the
    // action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", BigButton.class);
    view2131755392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wpv = null;
    target.ivImageTip = null;
    target.ivImage = null;
    target.submit = null;

    view2131755510.setOnClickListener(null);
    view2131755510 = null;
    view2131755392.setOnClickListener(null);
    view2131755392 = null;

    this.target = null;
  }
}
