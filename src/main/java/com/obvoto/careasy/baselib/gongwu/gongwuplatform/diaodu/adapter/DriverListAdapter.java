package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter;

import android.content.Context;
import android.view.View;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.PublicCarDriverInfo;

import java.util.List;

/** The drivers of a status tab, grouped by department, with call and message buttons. */
public class DriverListAdapter extends DriverAdapter {

    public DriverListAdapter(Context context, List<PublicCarDriverInfo.UserBaseDTOListBean> drivers, View.OnClickListener itemClickListener) {
        super(context, drivers, itemClickListener);
    }
}
