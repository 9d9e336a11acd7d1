/*
 * Rows for orders under review. They use OrderRowOfOrder's field mapping with fromOrder true and
 * status code 0, and both are passed to the detail screen when a row is tapped.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;

import java.util.List;

/**
 * 审核中的加油订单
 */
public class CheckingOrder extends OrderRowOfOrder {

    public CheckingOrder(Context context, List<RefuelingMyOrderBean> orders, BaseListViewModel.ErrorListener errorListener) {
        super(context, orders, errorListener, true, 0);
    }
}
