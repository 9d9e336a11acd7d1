/*
 * Lists the driver's own reimbursement applications with isFinish NO, from findPageWithUrl, drawn
 * by ReimbursementOrderAdapter. ReimbursementHistoryOrderFragment asks the same endpoint with YES,
 * so the two tabs split one data set.
 */
package com.obvoto.careasy.reimbursement.fragment;

import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.reimbursement.adapter.ReimbursementOrderAdapter;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.ReimbursementCheckBean;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/** The driver's reimbursement applications still under way (waiting, checking or sent back). */
public class ReimbursementDoingOrderFragment extends ReimbursementListFragment<ReimbursementCheckBean> {

    @Override
    protected String url() {
        return DriverReimbursementUrls.findPageWithUrl;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // Added after the shared user, driver, organisation and offset keys, so it would win over
        // a shared key of the same name.
        params.put("isFinish", "NO");
    }

    @Override
    protected Type rowsType() {
        // The anonymous TypeToken subclass keeps the element type, which a plain List class would
        // lose to erasure.
        return new TypeToken<List<ReimbursementCheckBean>>() {
        }.getType();
    }

    @Override
    protected BaseAdapter createAdapter(List<ReimbursementCheckBean> items) {
        return new ReimbursementOrderAdapter(getActivity(), items);
    }
}
