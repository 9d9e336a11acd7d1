/*
 * Turns each repair factory into a two-cell row: its organ name, then a check mark when it is
 * chosen or a blank cell when it is not.
 */
package com.obvoto.careasy.weibao.adapter;

import android.content.Context;

import com.obvoto.careasy.weibao.bean.WeiBaoFactoryBean;

import java.util.List;

/** Repair factories to choose from; a chosen one is ticked. */
public class FactoryAdapter extends WeiBaoRowAdapter<WeiBaoFactoryBean> {

    public FactoryAdapter(Context context, List<WeiBaoFactoryBean> factories) {
        super(context, factories);
    }

    @Override
    protected String[] cells(WeiBaoFactoryBean item, int position) {
        // The blank second cell keeps every row at two cells, so the base adapter can reuse rows
        // whether they are ticked or not.
        return new String[]{item.getOrganName(), item.isChoosed() ? "\u2714" : ""};
    }
}
