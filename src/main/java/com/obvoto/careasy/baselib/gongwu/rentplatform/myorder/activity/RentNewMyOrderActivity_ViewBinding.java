package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;

public class RentNewMyOrderActivity_ViewBinding<T extends RentNewMyOrderActivity> implements Unbinder {
    protected T target;

    private View ivCxView;

    public RentNewMyOrderActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.idNo = Utils.findRequiredViewAsType(source, R.id.idNo, "field 'idNo'", TextView.class);
        target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
        target.tvApplycarStatus = Utils.findRequiredViewAsType(source, R.id.tv_applycar_status, "field 'tvApplycarStatus'", TextView.class);
        target.tvApplycar = Utils.findRequiredViewAsType(source, R.id.tv_applycar, "field 'tvApplycar'", AlwaysMarqueeTextView.class);
        target.tvApplysijiStatus = Utils.findRequiredViewAsType(source, R.id.tv_applysiji_status, "field 'tvApplysijiStatus'", TextView.class);
        target.tvApplysiji = Utils.findRequiredViewAsType(source, R.id.tv_applysiji, "field 'tvApplysiji'", AlwaysMarqueeTextView.class);
        target.upplace = Utils.findRequiredViewAsType(source, R.id.upplace, "field 'upplace'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_cx, "field 'ivCx' and method 'onViewClicked'");
        target.ivCx = Utils.castView(view, R.id.iv_cx, "field 'ivCx'", ImageView.class);
        ivCxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvCx = Utils.findRequiredViewAsType(source, R.id.tv_cx, "field 'tvCx'", TextView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", NoScrollListView.class);
        target.downplace = Utils.findRequiredViewAsType(source, R.id.downplace, "field 'downplace'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        target.usecarnum = Utils.findRequiredViewAsType(source, R.id.usecarnum, "field 'usecarnum'", TextView.class);
        target.scope = Utils.findRequiredViewAsType(source, R.id.scope, "field 'scope'", TextView.class);
        target.reasonView = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reasonView'", TextView.class);
        target.beizhuView = Utils.findRequiredViewAsType(source, R.id.beizhu, "field 'beizhuView'", TextView.class);
        target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
        target.rl_fly_train = Utils.findRequiredViewAsType(source, R.id.rl_fly_train, "field 'rl_fly_train'", RelativeLayout.class);
        target.tv_fly_train = Utils.findRequiredViewAsType(source, R.id.tv_fly_train, "field 'tv_fly_train'", TextView.class);
        target.fly_train = Utils.findRequiredViewAsType(source, R.id.fly_train, "field 'fly_train'", TextView.class);
        target.divideDriver = Utils.findRequiredView(source, R.id.divide_driver, "field 'divideDriver'");
        target.rlDriver = Utils.findRequiredViewAsType(source, R.id.rl_driver, "field 'rlDriver'", RelativeLayout.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.idNo = null;
        target.ivState = null;
        target.tvApplycarStatus = null;
        target.tvApplycar = null;
        target.tvApplysijiStatus = null;
        target.tvApplysiji = null;
        target.upplace = null;
        target.ivCx = null;
        target.tvCx = null;
        target.lv = null;
        target.downplace = null;
        target.tvStartTime = null;
        target.tvTotalTime = null;
        target.tvEndTime = null;
        target.usecarnum = null;
        target.scope = null;
        target.reasonView = null;
        target.beizhuView = null;
        target.llAll = null;
        target.rl_fly_train = null;
        target.tv_fly_train = null;
        target.fly_train = null;
        target.divideDriver = null;
        target.rlDriver = null;
        target.tvState = null;

        ivCxView.setOnClickListener(null);
        ivCxView = null;

        this.target = null;
    }
}
