/*
 * Shows the user's ride history in a plain ListView whose adapter reads one shared ticket list.
 * Once the activity exists, the fragment asks the user ticket list endpoint for history tickets,
 * using ids taken from preferences. The callback refills the shared list and notifies the adapter.
 */
package com.obvoto.careasy.scheduledbus.busnew.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.scheduledbus.bus.bean.TicketBean;
import com.obvoto.careasy.scheduledbus.busnew.adapter.TakeHistoryAdapter;
import com.obvoto.careasy.scheduledbus.busnew.bean.TicketListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's past rides: the tickets that are used, expired or refunded.
 */
public class BusTakeHistoryFragment extends BaseFragment {

    /**
     * Final and shared with the adapter: it is cleared and refilled, never replaced, so the
     * adapter always reads the current contents.
     */
    private final List<TicketBean> tickets = new ArrayList<>();
    private TakeHistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new TakeHistoryAdapter(getContext(), tickets);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing preference keys become empty strings, so the request is still sent with empty
        // ids.
        SharedPreferences sp = CommonUtils.getPreferences(getContext(), "user_info_car");
        Map<String, Object> params = new HashMap<>();
        // Asks for up to 999 entries in one request; the code does no paging.
        params.put("max", "999");
        params.put("userOrganId", sp.getString("organid", ""));
        params.put("authId", sp.getString("auth_id", ""));
        params.put("userId", sp.getString("userid", ""));
        params.put("saleOrderStatus", "history");
        RequestTask task = new RequestTask(getContext(), null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                // The answer can arrive after the fragment is detached. Without this check, the
                // toast and adapter update would run against a fragment with no context.
                if (!isAdded()) {
                    return;
                }
                if (!"success".equals(result.get("result"))) {
                    CommonUtils.showToast(getContext(), String.valueOf(result.get("message")));
                    return;
                }
                TicketListModel model = JsonUtils.fromJson(String.valueOf(result.get("model")), TicketListModel.class);
                // Cleared before the null checks, so a success answer without a list leaves the
                // view empty rather than stale.
                tickets.clear();
                if (model != null && model.getTicketList() != null && model.getTicketList().getList() != null) {
                    tickets.addAll(model.getTicketList().getList());
                }
                adapter.notifyDataSetChanged();
            }
        });
        task.execute(CarEasyApiConstants.userTicketListUrl, params);
    }
}
