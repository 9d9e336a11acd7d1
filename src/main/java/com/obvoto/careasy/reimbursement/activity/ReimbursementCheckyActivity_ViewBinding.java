/*
 * Fills ReimbursementCheckyActivity's pager and tab layout by looking them up in the source view,
 * and clears both again on unbind.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;

public class ReimbursementCheckyActivity_ViewBinding<T extends ReimbursementCheckyActivity> implements Unbinder {
    protected T target;

    public ReimbursementCheckyActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when a view is missing or of another type, so binding
        // succeeds only when both exist.
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPagerCompat.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPager = null;
        target.mTabLayout = null;
    }
}
