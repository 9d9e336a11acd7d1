/*
 * Reviewed applications reuse UncheckedOrder's mapping with status code 3, and the detail screen
 * gets a null error listener.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter.check;

import android.content.Context;

import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingCheckBean;

import java.util.List;

/**
 * 已审核的加油申请
 */
public class CheckedOrder extends UncheckedOrder {

    public CheckedOrder(Context context, List<RefuelingCheckBean> orders) {
        super(context, orders, null, 3);
    }
}
