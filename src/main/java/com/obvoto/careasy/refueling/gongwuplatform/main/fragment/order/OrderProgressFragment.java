/*
 * Shows a list of audit log entries that arrive as a JSON string argument. newInstance stores the
 * JSON under "progress", onCreate parses it into a list with Gson, and once the view exists the
 * list is handed to an AuditProgressAdapter on the RecyclerView.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.order;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.AuditProgressAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.AuditLogBean;

import java.util.List;

public class OrderProgressFragment extends BaseFragment {
    private List<AuditLogBean> auditLogs;

    public static OrderProgressFragment newInstance(String json) {
        OrderProgressFragment fragment = new OrderProgressFragment();
        Bundle arg = new Bundle();
        arg.putString("progress", json);
        fragment.setArguments(arg);
        return fragment;
    }

    private RecyclerView progressRecycler;
    private AuditProgressAdapter progressAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments auditLogs stays null, and null is what the adapter receives.
        if (getArguments() != null) {
            String json = getArguments().getString("progress");
            // The anonymous TypeToken subclass keeps the full element type List<AuditLogBean>,
            // which a plain class literal would lose to erasure.
            TypeToken<List<AuditLogBean>> typeToken = new TypeToken<List<AuditLogBean>>() {};
            Gson gson = new Gson();
            auditLogs = gson.fromJson(json, typeToken.getType());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refueling_order_progress_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycler(view);
    }

    private void initRecycler(View view) {
        progressRecycler = view.findViewById(R.id.progress_recycler);
        progressAdapter = new AuditProgressAdapter(getContext(), auditLogs);
        progressRecycler.setAdapter(progressAdapter);
    }

}
