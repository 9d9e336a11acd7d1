/*
 * ButterKnife binder for DriverWorkPlatformFragment. The constructor finds each of the four tiles
 * in the inflated view, stores it in the matching fragment field, and gives it a debouncing click
 * listener that forwards to the fragment's onClick. unbind reverses all of this: it clears the
 * fragment fields, removes the listeners and drops the target. The fragment keeps this object as
 * its Unbinder from onCreateView and calls unbind in onDestroyView.
 */
package com.obvoto.careasy.baselib.base.maintab.driver.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

public class DriverWorkPlatformFragment_ViewBinding<T extends DriverWorkPlatformFragment> implements Unbinder {
    /**
     * The target stays non-null until unbind runs, and a second unbind call throws.
     */
    protected T target;

    /**
     * These keep the four views so unbind can remove their listeners even after the fragment
     * fields have been set to null.
     */
    private View view2131756808;
    private View view2131756809;
    private View view2131756810;
    private View view2131756811;

    public DriverWorkPlatformFragment_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws if the id is missing from the layout. The text argument names
        // the field and method in that error message.
        view = Utils.findRequiredView(source, R.id.ll_train, "field 'llTrain' and method 'onClick'");
        target.llTrain = Utils.castView(view, R.id.ll_train, "field 'llTrain'", LinearLayout.class);
        view2131756808 = view;
        // The debouncing listener ignores further clicks until the main thread re-enables clicks,
        // so a quick double tap triggers onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_oil, "field 'llOil' and method 'onClick'");
        target.llOil = Utils.castView(view, R.id.ll_oil, "field 'llOil'", LinearLayout.class);
        view2131756809 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_weibao, "field 'llWeibao' and method 'onClick'");
        target.llWeibao = Utils.castView(view, R.id.ll_weibao, "field 'llWeibao'", LinearLayout.class);
        view2131756810 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_yeji, "field 'llYeji' and method 'onClick'");
        target.llYeji = Utils.castView(view, R.id.ll_yeji, "field 'llYeji'", LinearLayout.class);
        view2131756811 = view;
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
        // A binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.llTrain = null;
        target.llOil = null;
        target.llWeibao = null;
        target.llYeji = null;

        // Removing the listeners drops the anonymous listeners, and with them the reference to the
        // fragment they hold.
        view2131756808.setOnClickListener(null);
        view2131756808 = null;
        view2131756809.setOnClickListener(null);
        view2131756809 = null;
        view2131756810.setOnClickListener(null);
        view2131756810 = null;
        view2131756811.setOnClickListener(null);
        view2131756811 = null;

        this.target = null;
    }
}
