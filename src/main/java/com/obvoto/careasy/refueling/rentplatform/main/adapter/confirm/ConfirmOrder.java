/*
 * Rows for orders waiting for confirmation. They use OrderRowOfOrder's mapping with fromOrder
 * false and status code 6, which are passed on when a row opens the detail screen.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter.confirm;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.OrderRowOfOrder;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;

import java.util.List;

/**
 * 待确认的加油订单
 */
public class ConfirmOrder extends OrderRowOfOrder {

    public ConfirmOrder(Context context, List<RefuelingMyOrderBean> orders, BaseListViewModel.ErrorListener errorListener) {
        super(context, orders, errorListener, false, 6);
    }
}
