/*
 * Lists applications waiting for the approver, from findCheckPageWithUrl with isFinish NO, drawn
 * by ReimbursementCheckAdapter2. The checked tab uses the same endpoint with YES and a different
 * adapter.
 */
package com.obvoto.careasy.reimbursement.fragment;

import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.reimbursement.adapter.ReimbursementCheckAdapter2;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.ReimbursementCheckBean;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/** Reimbursement applications waiting for the approver. */
public class ReimbursementWaitCheckyFragment extends ReimbursementListFragment<ReimbursementCheckBean> {

    @Override
    protected String url() {
        return DriverReimbursementUrls.findCheckPageWithUrl;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // NO here against YES in ReimbursementHasCheckyFragment on the same endpoint.
        params.put("isFinish", "NO");
    }

    @Override
    protected Type rowsType() {
        // Anonymous subclass so the element type of the List survives erasure.
        return new TypeToken<List<ReimbursementCheckBean>>() {
        }.getType();
    }

    @Override
    protected BaseAdapter createAdapter(List<ReimbursementCheckBean> items) {
        // The only tab here using this adapter; it gets the shared items list.
        return new ReimbursementCheckAdapter2(getActivity(), items);
    }
}
