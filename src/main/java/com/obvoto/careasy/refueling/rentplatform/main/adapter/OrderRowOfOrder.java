/*
 * Maps each RefuelingMyOrderBean onto the eight values RentOrderRowAdapter asks for: one id for
 * the detail screen and seven texts for the row. All drawing, blanking of null values and tap
 * handling stay in the base class. CheckingOrder and ConfirmOrder differ only in the fromOrder
 * flag and status code they fix.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;

import java.util.List;

/**
 * Rows of the rent platform's orders (RefuelingMyOrderBean).
 */
public class OrderRowOfOrder extends RentOrderRowAdapter<RefuelingMyOrderBean> {

    public OrderRowOfOrder(Context context, List<RefuelingMyOrderBean> orders, BaseListViewModel.ErrorListener errorListener,
                           boolean fromOrder, int statusCode) {
        // fromOrder and statusCode are passed through unchanged; the base class only hands them to
        // the detail screen.
        super(context, orders, errorListener, fromOrder, statusCode);
    }

    @Override
    protected String getId(RefuelingMyOrderBean order) {
        // The oil id, not the row position, is what a tap sends to the detail screen.
        return order.getOilId();
    }

    @Override
    protected String getSn(RefuelingMyOrderBean order) {
        return order.getOilNo();
    }

    @Override
    protected String getStatus(RefuelingMyOrderBean order) {
        // This is the raw status, which the base class turns into display text through
        // OilStatusText.
        return order.getStatus();
    }

    @Override
    protected String getCarNo(RefuelingMyOrderBean order) {
        return order.getCarNo();
    }

    @Override
    protected String getTime(RefuelingMyOrderBean order) {
        // The time shown is when the oil was applied for.
        return order.getApplyOilTime();
    }

    @Override
    protected String getPerson(RefuelingMyOrderBean order) {
        return order.getDriverName();
    }

    @Override
    protected String getOilType(RefuelingMyOrderBean order) {
        // This is the raw oil type name, which the base class turns into a description through
        // NameDesUtil.
        return order.getApplyOilType();
    }

    @Override
    protected String getMoney(RefuelingMyOrderBean order) {
        // The applied fee is shown as is, and the base class blanks null or the text "null".
        return order.getApplyOilFee();
    }
}
