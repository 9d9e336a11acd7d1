/*
 * Lists finished rent applications from getPersonalReimburseApplyUrl with isFinish YES, drawn by
 * RentReimbursementApplyAdapter with both flags false. It matches
 * RentReimbursementDoingOrderFragment except for the flag value.
 */
package com.obvoto.careasy.reimbursement.fragment;

import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.reimbursement.adapter.RentReimbursementApplyAdapter;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.RentReimbursementCheckBean;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/** The driver's finished reimbursement applications (approved, cancelled). */
public class RentReimbursementHistoryOrderFragment extends ReimbursementListFragment<RentReimbursementCheckBean> {

    @Override
    protected String url() {
        return DriverReimbursementUrls.getPersonalReimburseApplyUrl;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // YES separates this tab from the rent under-way tab, which sends NO.
        params.put("isFinish", "YES");
    }

    @Override
    protected Type rowsType() {
        // Anonymous subclass so RentReimbursementCheckBean survives erasure as the element type.
        return new TypeToken<List<RentReimbursementCheckBean>>() {
        }.getType();
    }

    @Override
    protected BaseAdapter createAdapter(List<RentReimbursementCheckBean> items) {
        // Same adapter flags as the rent under-way tab, so rows look alike.
        return new RentReimbursementApplyAdapter(getActivity(), items, false, false);
    }
}
