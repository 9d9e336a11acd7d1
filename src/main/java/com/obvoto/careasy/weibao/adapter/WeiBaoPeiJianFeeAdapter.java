/*
 * Renders each part fee as four cells, name, price, count and cost, in the getters' string form
 * with no arithmetic.
 */
package com.obvoto.careasy.weibao.adapter;

import android.content.Context;

import com.obvoto.careasy.weibao.bean.WeiBaoPeiJianFeeBean;

import java.util.List;

/** Auto-part fees: name, price, count and cost. */
public class WeiBaoPeiJianFeeAdapter extends WeiBaoRowAdapter<WeiBaoPeiJianFeeBean> {

    public WeiBaoPeiJianFeeAdapter(Context context, List<WeiBaoPeiJianFeeBean> fees) {
        super(context, fees);
    }

    @Override
    protected String[] cells(WeiBaoPeiJianFeeBean item, int position) {
        // A null value, or the text null, from any getter shows as a blank cell through the base
        // class.
        return new String[]{item.getName(), item.getPrice(), item.getCount(), item.getCost()};
    }
}
