/*
 * Assigns WeiBaoBidActivity's four view fields from a root view and clears them on unbind. It
 * attaches no listeners, since the activity wires its own in setListeners.
 */
package com.obvoto.careasy.weibao.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.weibao.R;

public class WeiBaoBidActivity_ViewBinding<T extends WeiBaoBidActivity> implements Unbinder {
  protected T target;

  public WeiBaoBidActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when an id is absent or the view has the wrong type, so a broken layout
    // fails during binding.
    target.llSn = Utils.findRequiredViewAsType(source, R.id.ll_sn, "field 'llSn'", LinearLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", BigButton.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once: after the first call target is null, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llSn = null;
    target.lv = null;
    target.submit = null;
    target.tvSn = null;

    this.target = null;
  }
}
