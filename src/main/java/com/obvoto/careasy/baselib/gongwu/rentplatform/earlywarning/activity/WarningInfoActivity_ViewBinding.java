/*
 * Looks up the tab strip and pager of WarningInfoActivity by id in the given root view and stores
 * them in the target's fields. unbind clears both fields and the target, and a second unbind
 * throws IllegalStateException.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;

public class WarningInfoActivity_ViewBinding<T extends WarningInfoActivity> implements Unbinder {
  protected T target;

  public WarningInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    // The pager is required as ViewPagerCompat, so the layout's view with this id must be of that
    // type.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPagerCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mPager = null;

    this.target = null;
  }
}
