/*
 * Shows reviewed applications with exactly the same row mapping as UnCheckAdapter. It overrides
 * nothing, so any change to UnCheckAdapter's getters changes both lists.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.adapter.check;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingCheckBean;

import java.util.List;

/**
 * 已审核的加油申请列表
 */
public class CheckedAdapter extends UnCheckAdapter {

    public CheckedAdapter(Context context, List<RefuelingCheckBean> orders, BaseListViewModel.ErrorListener errorListener) {
        super(context, orders, errorListener);
    }
}
