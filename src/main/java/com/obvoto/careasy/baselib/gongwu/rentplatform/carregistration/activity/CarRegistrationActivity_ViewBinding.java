/*
 * Wires the registration activity's pager and tab strip. The constructor looks up both views under
 * source and stores them in the target's fields, and it fails if either view is missing or has the
 * wrong type. unbind() clears those fields and the target so the views can be released, and a
 * second call throws.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;

public class CarRegistrationActivity_ViewBinding<T extends CarRegistrationActivity>
    implements Unbinder {
  protected T target;

  public CarRegistrationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager,
        "field 'mPager'", ViewPagerCompat.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout,
        "field 'mTabLayout'", SlidingTabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPager = null;
    target.mTabLayout = null;

    this.target = null;
  }
}
