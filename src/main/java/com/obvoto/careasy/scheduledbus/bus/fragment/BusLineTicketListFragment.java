/*
 * Lists the user's effective tickets with pull-to-refresh, and opens a ticket's details only when
 * its current-date flag is "YES". Loading always goes through onRefresh, which initData calls once
 * and the pull gesture calls again later. loadTickets reads the user identity from the
 * "user_info_car" preferences, requests up to 999 tickets, refills the shared tickets list in
 * place, toggles the empty view and stops the spinner. The context captured in onAttach is used
 * for the adapter, the preferences and the messages.
 */
package com.obvoto.careasy.scheduledbus.bus.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineTicketDetailsActivity;
import com.obvoto.careasy.scheduledbus.bus.bean.TicketBean;
import com.obvoto.careasy.scheduledbus.busnew.adapter.TicketAdapter;
import com.obvoto.careasy.scheduledbus.busnew.bean.TicketListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusLineTicketListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    ExtendedListView ticketListView;
    RefreshLayout refreshLayout;
    TextView emptyText;
    Button reloadButton;
    LinearLayout emptyLayout;
    TextView netErrorText;
    Button netErrorButton;
    LinearLayout netErrorLayout;
    private String extraParam1;
    private String extraParam2;

    private TicketAdapter ticketAdapter;

    /**
     * Set in onAttach and used throughout this class in place of getContext().
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The list handed to the ticket adapter. Every load clears and refills it in place.
     */
    private List<TicketBean> tickets = new ArrayList<>();

    /**
     * The two strings are stored under "param1" and "param2", and onCreate reads them back under
     * the same keys.
     */
    public static BusLineTicketListFragment newInstance(String param1, String param2) {
        BusLineTicketListFragment fragment = new BusLineTicketListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            extraParam1 = getArguments().getString("param1");
            extraParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.car_easy_bus_line_ticket_list_fragment, container, false);

    }

    /**
     * @param view 点击事件
     */
    public void onViewClicked(View view) {
    }

    @Override
    protected void initView() {
        super.initView();
        ticketListView = (ExtendedListView) getView().findViewById(R.id.ticket_list_view);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.refresh_common);
        emptyText = (TextView) getView().findViewById(R.id.empty_tv);
        reloadButton = (Button) getView().findViewById(R.id.loadagain);
        emptyLayout = (LinearLayout) getView().findViewById(R.id.empty_view);
        netErrorText = (TextView) getView().findViewById(R.id.net_exp_tv);
        netErrorButton = (Button) getView().findViewById(R.id.net_exp_btn);
        netErrorLayout = (LinearLayout) getView().findViewById(R.id.net_exp_layout);
        getView().findViewById(R.id.net_exp_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        getView().findViewById(R.id.net_exp_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        getView().findViewById(R.id.empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        getView().findViewById(R.id.loadagain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // Four colour resources cycle in the refresh spinner. This fragment receives the pull
        // gesture through onRefresh.
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);
        ticketAdapter = new TicketAdapter(context, tickets);
        ticketListView.setAdapter(ticketAdapter);

        ticketListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load uses the same path as a manual pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 下拉刷新调用的方法
     */

    @Override
    public void onRefresh() {
        loadTickets();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only tickets whose current-date value is exactly "YES" open the details screen. Any
        // other value, including null or a different case, shows the not-arriving-time message
        // instead.
        if (ticketAdapter != null) {
            TicketBean temp = ticketAdapter.getTicket(position);
            if ("YES".equals(temp.getCurrentDate())) {
                BusLineTicketDetailsActivity.start(context, temp);
            } else {
                CommonUtils.showMessageRes(context, R.string.scheduledbus_not_arriving_time);
            }
        }
    }


    private void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    private void loadTickets() {
        // Without a network it shows the error layout, sends no request and leaves the spinner
        // untouched.
        if (NetworkUtil.isNetworkAvailable(context)) {
            netErrorLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(true);
            // Missing preference keys default to empty strings, which are sent as they are.
            SharedPreferences sp = CommonUtils.getSharedPreferences(context, "user_info_car");
            String organId = sp.getString("organid", "");
            String authId = sp.getString("auth_id", "");
            String userId = sp.getString("userid", "");
            Map<String, Object> map = new HashMap<>();
            // Values go into the request as strings. saleOrderStatus "effective" limits the
            // request to effective tickets, and max allows up to 999 of them.
            map.put("max", "999");
            map.put("userOrganId", organId);
            map.put("authId", authId);
            map.put("userId", userId);
            map.put("saleOrderStatus", "effective");
            RequestTask mTask = new RequestTask(context, null);
            mTask.setMode(2);
            mTask.execute(CarEasyApiConstants.userTicketListUrl, map);
            mTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> status) {

                    try {
                        String result = map.get("result").toString();
                        String msg = map.get("message").toString();
                        if ("success".equals(result)) {
                            // A null model is turned into an exception so that it ends in the same
                            // data-exception message as any other parse failure.
                            TicketListModel ticketListModel = JsonUtils.fromJson(map.get("model").toString(), TicketListModel.class);
                            if (ticketListModel == null) throw new IllegalStateException("ticketListModel is null");
                            tickets.clear();
                            // If either the ticket list or its inner list is absent, tickets stays
                            // empty and the empty view is shown.
                            if (ticketListModel.getTicketList() != null && ticketListModel.getTicketList().getList() != null) {
                                tickets.addAll(ticketListModel.getTicketList().getList());
                            }
                            if (tickets == null || tickets.isEmpty()) {
                                setEmptyVisible(true);
                            } else {
                                setEmptyVisible(false);
                            }
                            ticketAdapter.notifyDataSetChanged();
                        } else {
                            CommonUtils.showMessage(context, msg);
                        }
                    } catch (Exception e) {
                        // getString needs the fragment to be attached, so the message is skipped
                        // once the fragment has left its activity.
                        if (isAdded()) {

                            CommonUtils.showMessage(context, getString(R.string.data_exception));
                        }
                    }
                    // Sits outside the try, so the spinner stops after success, after a server
                    // error message and after an exception alike.
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }
}
