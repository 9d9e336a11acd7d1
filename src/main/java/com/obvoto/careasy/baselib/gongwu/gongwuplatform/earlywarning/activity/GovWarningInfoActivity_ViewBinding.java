/*
 * Fills the activity's tab layout and pager fields by looking up required views by id in a source
 * view, and clears them again on unbind.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.earlywarning.activity;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;

public class GovWarningInfoActivity_ViewBinding<T extends GovWarningInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its view is missing or of the wrong type, naming the field in the
   * message.
   */
  public GovWarningInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPagerCompat.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled below after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mPager = null;

    this.target = null;
  }
}
