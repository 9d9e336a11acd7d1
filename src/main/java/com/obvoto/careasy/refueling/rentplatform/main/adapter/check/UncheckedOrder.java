/*
 * Rows for applications waiting for review. Each RefuelingCheckBean is mapped onto the eight
 * values RentOrderRowAdapter needs. fromOrder is always false here, and the status code is 1
 * unless a subclass picks another through the protected constructor.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter.check;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.RentOrderRowAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingCheckBean;

import java.util.List;

/**
 * 待审核的加油申请
 */
public class UncheckedOrder extends RentOrderRowAdapter<RefuelingCheckBean> {

    public UncheckedOrder(Context context, List<RefuelingCheckBean> orders, BaseListViewModel.ErrorListener errorListener) {
        // The public path fixes the status code at 1.
        this(context, orders, errorListener, 1);
    }

    /**
     * This constructor is protected so that CheckedOrder can pass 3; fromOrder stays false either
     * way.
     */
    protected UncheckedOrder(Context context, List<RefuelingCheckBean> orders, BaseListViewModel.ErrorListener errorListener, int statusCode) {
        super(context, orders, errorListener, false, statusCode);
    }

    @Override
    protected String getId(RefuelingCheckBean order) {
        // The oil id is what a tap sends to the detail screen.
        return order.getOilId();
    }

    @Override
    protected String getSn(RefuelingCheckBean order) {
        return order.getOilNo();
    }

    @Override
    protected String getStatus(RefuelingCheckBean order) {
        // This is the raw status, which the base class turns into display text.
        return order.getStatus();
    }

    @Override
    protected String getCarNo(RefuelingCheckBean order) {
        return order.getCarNo();
    }

    @Override
    protected String getTime(RefuelingCheckBean order) {
        // The time shown is when the oil was applied for.
        return order.getApplyOilTime();
    }

    @Override
    protected String getPerson(RefuelingCheckBean order) {
        return order.getDriverName();
    }

    @Override
    protected String getOilType(RefuelingCheckBean order) {
        // This is the raw oil type name, which the base class turns into a description.
        return order.getApplyOilType();
    }

    @Override
    protected String getMoney(RefuelingCheckBean order) {
        // The applied fee is shown as is, with null or "null" blanked by the base class.
        return order.getApplyOilFee();
    }
}
