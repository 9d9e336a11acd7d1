/*
 * Binds the pager and tab layout of RentNewVersionUseCarVerifyActivity by id in the constructor.
 * unbind clears both fields and the target, and a second unbind throws IllegalStateException.
 */
package com.obvoto.careasy.check.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.check.R;

public class RentNewVersionUseCarVerifyActivity_ViewBinding<T extends RentNewVersionUseCarVerifyActivity> implements Unbinder {
  protected T target;

  public RentNewVersionUseCarVerifyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is absent or of another type, naming the field in
    // the error.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPagerCompat.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
  }

  @Override
  public void unbind() {
    T t = this.target;
    if (t == null) throw new IllegalStateException("Bindings already cleared.");

    t.mPager = null;
    t.mTabLayout = null;

    this.target = null;
  }
}
