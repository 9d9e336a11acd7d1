/*
 * Maps a RefuelingMyOrderBean refuelling order onto the shared order row for the lists of orders
 * waiting for confirmation and orders being refuelled. It uses the same status and oil type
 * lookups as the check lists but differs in where the serial number, car number and time come
 * from.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.adapter.confirm;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.OrderRowAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.RefuelingStatusLookup;

import java.util.List;

/**
 * 加油订单列表（待确认、加油中）
 */
public class ConfirmListAdapter extends OrderRowAdapter<RefuelingMyOrderBean> {

    public ConfirmListAdapter(Context context, List<RefuelingMyOrderBean> orders, BaseListViewModel.ErrorListener errorListener) {
        super(context, orders, errorListener);
    }

    @Override
    protected String getSn(RefuelingMyOrderBean order) {
        return order.getSn();
    }

    @Override
    protected String getStatus(RefuelingMyOrderBean order) {
        return RefuelingStatusLookup.getInstance().getStatusText(context, order.getStatus());
    }

    @Override
    protected String getCarNo(RefuelingMyOrderBean order) {
        // The car number comes first from the nested car object. When that object is null, it
        // falls back to the order's own car number. If that is null too, setText shows a blank.
        return order.getOrderCarVO() == null ? order.getCarNo() : order.getOrderCarVO().getCarNo();
    }

    @Override
    protected String getTime(RefuelingMyOrderBean order) {
        // This column shows the refuelling time, where the check lists show the apply time.
        return order.getOilTime();
    }

    @Override
    protected String getPerson(RefuelingMyOrderBean order) {
        return order.getDriverRealName();
    }

    @Override
    protected String getOilType(RefuelingMyOrderBean order) {
        return OilTypeLookup.getInstance().getDesc(order.getOilType());
    }

    @Override
    protected String getMoney(RefuelingMyOrderBean order) {
        return order.getOilAmount();
    }
}
