/*
 * Renders each repair labour fee as three cells: name, work time and work-time fee, shown as the
 * getters return them.
 */
package com.obvoto.careasy.weibao.adapter;

import android.content.Context;

import com.obvoto.careasy.weibao.bean.WeiBaoWeixiuFeeBean;

import java.util.List;

/** Repair labour fees: name, work time and work-time fee. */
public class WeiBaoWeixiuFeeAdapter extends WeiBaoRowAdapter<WeiBaoWeixiuFeeBean> {

    public WeiBaoWeixiuFeeAdapter(Context context, List<WeiBaoWeixiuFeeBean> fees) {
        super(context, fees);
    }

    @Override
    protected String[] cells(WeiBaoWeixiuFeeBean item, int position) {
        // A null value, or the text null, from any getter shows as a blank cell through the base
        // class.
        return new String[]{item.getName(), item.getWorktime(), item.getWorktimeFee()};
    }
}
