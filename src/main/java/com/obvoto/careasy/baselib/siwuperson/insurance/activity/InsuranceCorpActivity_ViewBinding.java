/*
 * Binds InsuranceCorpActivity's view fields: ButterKnife.bind in its onCreate creates this binder.
 * The constructor finds each view by id in the source view and assigns it to the matching
 * package-private field of the target. findRequiredViewAsType fails with the quoted field name if
 * a view is missing or of the wrong type. unbind clears all nine fields.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

public class InsuranceCorpActivity_ViewBinding<T extends InsuranceCorpActivity> implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Runs after setContentView, since the views must already be in the source hierarchy.
   */
  public InsuranceCorpActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.elvCheck = Utils.findRequiredViewAsType(source, R.id.elv_check, "field 'elvCheck'", ExtendedListView.class);
    target.swipeCheckContainer = Utils.findRequiredViewAsType(source, R.id.swipe_check_container, "field 'swipeCheckContainer'", RefreshLayout.class);
    target.textViewshow = Utils.findRequiredViewAsType(source, R.id.textViewshow, "field 'textViewshow'", TextView.class);
    target.loadagain = Utils.findRequiredViewAsType(source, R.id.loadagain, "field 'loadagain'", Button.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    target.textViewshow2 = Utils.findRequiredViewAsType(source, R.id.textViewshow2, "field 'textViewshow2'", TextView.class);
    target.loadagainnet = Utils.findRequiredViewAsType(source, R.id.loadagainnet, "field 'loadagainnet'", Button.class);
    target.linearLayout3 = Utils.findRequiredViewAsType(source, R.id.linearLayout3, "field 'linearLayout3'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlContent = null;
    target.elvCheck = null;
    target.swipeCheckContainer = null;
    target.textViewshow = null;
    target.loadagain = null;
    target.emptyView = null;
    target.textViewshow2 = null;
    target.loadagainnet = null;
    target.linearLayout3 = null;

    // Releases the activity so this binder no longer holds a reference to it.
    this.target = null;
  }
}
