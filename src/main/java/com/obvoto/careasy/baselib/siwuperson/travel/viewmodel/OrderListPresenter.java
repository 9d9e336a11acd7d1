/*
 * Shows orders for one status in a ListView through a PersonalTravelOrderAdapter and refreshes the
 * view when an OrderModel delivers data. The adapter is attached in the constructor. loadOrders
 * creates the model and registers this presenter as its listener. cancelLoad calls
 * model.loadOrders, so it must follow loadOrders, or model is still null.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.Context;
import android.widget.ListView;

import com.obvoto.careasy.baselib.siwuperson.travel.adapter.PersonalTravelOrderAdapter;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表Presenter
 */

public class OrderListPresenter implements OrderModel.OrderListListener {
    private Context context;
    private String status;
    private ListView listView;
    private PersonalTravelOrderAdapter adapter;
    private OrderModel model;
    /**
     * This list is handed to the adapter in the constructor and only refilled in place afterwards,
     * never reassigned.
     */
    private List<OrderBean> orders = new ArrayList<>();
    
    public OrderListPresenter(Context context, String status, ListView listView) {
        this.context = context;
        this.status = status;
        this.listView = listView;
        setupAdapter();
    }
    
    private void setupAdapter() {
        adapter = new PersonalTravelOrderAdapter(context, orders);
        listView.setAdapter(adapter);
    }
    
    public void loadOrders() {
        model = new OrderModel(context, status);
        model.setListener(this);
    }
    
    public void cancelLoad() {
        model.loadOrders();
    }
    
    @Override
    public void onOrdersLoaded(List<OrderBean> data) {
        // Clearing before adding means each delivery replaces the rows; null or empty data leaves
        // the list empty, so the ListView shows no rows.
        orders.clear();
        if (null != data && data.size() != 0) {
            orders.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }
}
