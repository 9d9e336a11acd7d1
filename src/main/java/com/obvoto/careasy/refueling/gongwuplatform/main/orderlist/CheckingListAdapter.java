/*
 * Subclasses ConfirmListAdapter without overriding anything, passing context, order list and error
 * listener to the parent constructor unchanged, so it adds no behaviour of its own.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.orderlist;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.confirm.ConfirmListAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;

import java.util.List;

/**
 * 审核中的加油订单列表
 */
public class CheckingListAdapter extends ConfirmListAdapter {

    public CheckingListAdapter(Context context, List<RefuelingMyOrderBean> orders, BaseListViewModel.ErrorListener errorListener) {
        super(context, orders, errorListener);
    }
}
