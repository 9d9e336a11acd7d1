/*
 * Maps a RefuelingCheckBean application onto the shared order row: apply serial number, apply
 * time, driver name and oil amount are taken straight from the bean. Status and oil type codes are
 * turned into text through lookup singletons. CheckedAdapter inherits this whole mapping
 * unchanged.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.adapter.check;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.OrderRowAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingCheckBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.RefuelingStatusLookup;

import java.util.List;

/**
 * 待审核的加油申请列表
 */
public class UnCheckAdapter extends OrderRowAdapter<RefuelingCheckBean> {

    public UnCheckAdapter(Context context, List<RefuelingCheckBean> orders, BaseListViewModel.ErrorListener errorListener) {
        super(context, orders, errorListener);
    }

    @Override
    protected String getSn(RefuelingCheckBean order) {
        return order.getApplySn();
    }

    @Override
    protected String getStatus(RefuelingCheckBean order) {
        // The status code becomes display text through the shared lookup, which is given the
        // adapter's context.
        return RefuelingStatusLookup.getInstance().getStatusText(context, order.getStatus());
    }

    @Override
    protected String getCarNo(RefuelingCheckBean order) {
        // A missing car object shows as an empty car number. Unlike ConfirmListAdapter, there is
        // no fallback to a car number on the bean itself.
        return order.getOrderCarVO() == null ? "" : order.getOrderCarVO().getCarNo();
    }

    @Override
    protected String getTime(RefuelingCheckBean order) {
        return order.getApplyTime();
    }

    @Override
    protected String getPerson(RefuelingCheckBean order) {
        return order.getDriverRealName();
    }

    @Override
    protected String getOilType(RefuelingCheckBean order) {
        // The oil type code is shown as its description from the shared lookup.
        return OilTypeLookup.getInstance().getDesc(order.getOilType());
    }

    @Override
    protected String getMoney(RefuelingCheckBean order) {
        return order.getOilAmount();
    }
}
