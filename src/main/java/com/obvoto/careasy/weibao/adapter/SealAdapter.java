package com.obvoto.careasy.weibao.adapter;

import android.content.Context;

import com.obvoto.careasy.weibao.bean.WeiBaoSealBean;

import java.util.List;

/** Seals that can be put on a signature; a chosen one is ticked. */
public class SealAdapter extends WeiBaoRowAdapter<WeiBaoSealBean> {

    public SealAdapter(Context context, List<WeiBaoSealBean> seals) {
        super(context, seals);
    }

    @Override
    protected String[] cells(WeiBaoSealBean item, int position) {
        return new String[]{String.valueOf(position + 1), item.isChoosed() ? "\u2714" : ""};
    }
}
