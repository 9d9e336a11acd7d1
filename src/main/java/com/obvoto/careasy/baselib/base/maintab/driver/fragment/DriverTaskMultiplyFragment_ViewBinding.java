/*
 * Connects DriverTaskMultiplyFragment to its layout. The constructor looks up three count labels
 * and three row layouts by id, stores them in the fragment's fields and forwards clicks on the
 * rows to the fragment's onClick. unbind undoes this by nulling the fields and listeners, and may
 * run only once.
 */
package com.obvoto.careasy.baselib.base.maintab.driver.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

/**
 * 功能描述：司机任务
 */

public class DriverTaskMultiplyFragment_ViewBinding<T extends DriverTaskMultiplyFragment> implements Unbinder {
    /**
     * Nulled at the end of unbind, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * The three row views are kept so unbind can remove the click listeners set on them.
     */
    private View view;
    private View view2;
    private View view3;

    public DriverTaskMultiplyFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the inflated layout or the view
        // has the wrong type, and the quoted text names the field in that error.
        target.tvSpecialCount = Utils.findRequiredViewAsType(source, R.id.tv_special_count, "field 'tvSpecialCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_special, "field 'rlSpecial' and method 'onClick'");
        target.rlSpecial = Utils.castView(view, R.id.rl_special, "field 'rlSpecial'", RelativeLayout.class);
        // DebouncingOnClickListener guards against rapid repeated clicks before forwarding to the
        // fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.tvDiaoboCount = Utils.findRequiredViewAsType(source, R.id.tv_diaobo_count, "field 'tvDiaoboCount'", TextView.class);
        view2 = Utils.findRequiredView(source, R.id.rl_diaobo, "field 'rlDiaobo' and method 'onClick'");
        target.rlDiaobo = Utils.castView(view2, R.id.rl_diaobo, "field 'rlDiaobo'", RelativeLayout.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.tvTravelCount = Utils.findRequiredViewAsType(source, R.id.tv_travel_count, "field 'tvTravelCount'", TextView.class);
        view3 = Utils.findRequiredView(source, R.id.rl_travel, "field 'rlTravel' and method 'onClick'");
        target.rlTravel = Utils.castView(view3, R.id.rl_travel, "field 'rlTravel'", RelativeLayout.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws IllegalStateException instead of touching views that are already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvSpecialCount = null;
        target.rlSpecial = null;
        target.tvDiaoboCount = null;
        target.rlDiaobo = null;
        target.tvTravelCount = null;
        target.rlTravel = null;

        // Removing the listeners stops the row views from keeping a path back to the fragment.
        view.setOnClickListener(null);
        view = null;

        view2.setOnClickListener(null);
        view2 = null;

        view3.setOnClickListener(null);
        view3 = null;

        this.target = null;
    }
}
