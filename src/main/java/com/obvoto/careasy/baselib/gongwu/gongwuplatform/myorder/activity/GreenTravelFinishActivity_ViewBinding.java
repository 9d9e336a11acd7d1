/*
 * Connects the activity's view fields to views found in a source view and routes clicks on the
 * evaluate row to onViewClicked, while unbind reverses all of it. The constructor must run before
 * the fields are read, and unbind can run only once.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;

/**
 * Generic over T so that any subclass of the activity can be bound with the same code.
 */
public class GreenTravelFinishActivity_ViewBinding<T extends GreenTravelFinishActivity> implements Unbinder {
    /**
     * Set to null in unbind, which marks this binding as cleared.
     */
    protected T target;

    /**
     * Kept so that unbind can detach the click listener from the same view.
     */
    private View rlEvaView;

    public GreenTravelFinishActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from source or the view has another type, so the
        // layout and fields must match.
        target.tv_carno = Utils.findRequiredViewAsType(source, R.id.tv_carno, "field 'tv_carno'", TextView.class);
        target.tv_brand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tv_brand'", TextView.class);
        target.iv_car = Utils.findRequiredViewAsType(source, R.id.iv_car, "field 'iv_car'", ImageView.class);
        target.tv_fee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tv_fee'", TextView.class);
        target.rl_fee_detail = Utils.findRequiredViewAsType(source, R.id.rl_fee_detail, "field 'rl_fee_detail'", RelativeLayout.class);
        target.tv_mile = Utils.findRequiredViewAsType(source, R.id.tv_mile, "field 'tv_mile'", TextView.class);
        target.tv_hour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
        target.tv_eva = Utils.findRequiredViewAsType(source, R.id.tv_eva, "field 'tv_eva'", TextView.class);
        // rl_eva gets both a field and a click handler, so it is looked up untyped first and then
        // cast.
        view = Utils.findRequiredView(source, R.id.rl_eva, "field 'rl_eva' and method 'onViewClicked'");
        target.rl_eva = Utils.castView(view, R.id.rl_eva, "field 'rl_eva'", RelativeLayout.class);
        rlEvaView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession and
        // forwards the clicked view to target.onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rl_all = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rl_all'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls every field set in the constructor so the activity holds no view references after
        // unbind.
        target.tv_carno = null;
        target.tv_brand = null;
        target.iv_car = null;
        target.tv_fee = null;
        target.rl_fee_detail = null;
        target.tv_mile = null;
        target.tv_hour = null;
        target.tv_eva = null;
        target.rl_eva = null;
        target.rl_all = null;

        // Detaches the debounced listener so the view no longer calls back into the activity.
        rlEvaView.setOnClickListener(null);
        rlEvaView = null;

        this.target = null;
    }
}
