package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.CarDetailBean;

import java.util.List;

/** The tasks of one car in the status board's dialog: order, time, driver and passengers. */
public class OrderTaskAdapter extends DriverTaskAdapter2 {

    public OrderTaskAdapter(Context context, List<CarDetailBean.OrderCarDTOListBean> orders) {
        super(context, orders);
    }
}
