/*
 * Renders each package cost as two cells, name and cost, shown as the getters return them with no
 * totals.
 */
package com.obvoto.careasy.weibao.adapter;

import android.content.Context;

import com.obvoto.careasy.weibao.bean.WeiBaoWrapBean;

import java.util.List;

/** Package (wrap) costs of a quote: name and cost. */
public class WeiBaoWrapAdapter extends WeiBaoRowAdapter<WeiBaoWrapBean> {

    public WeiBaoWrapAdapter(Context context, List<WeiBaoWrapBean> wraps) {
        super(context, wraps);
    }

    @Override
    protected String[] cells(WeiBaoWrapBean item, int position) {
        // A null name or cost shows as a blank cell through the base class.
        return new String[]{item.getName(), item.getCost()};
    }
}
