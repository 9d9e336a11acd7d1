/*
 * Binds a ListView to an order list and refills it from OnlineOrderQueryModel results. The
 * constructor attaches the adapter at once, but initQueryModel must run before queryOrders,
 * because queryOrders uses the query model it creates.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model;

import android.content.Context;
import android.widget.ListView;

import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.OnlineOrderAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;

import java.util.ArrayList;
import java.util.List;

public class OnlineOrderListPresenter implements OnlineOrderQueryModel.OrderListListener {

    /**
     * Given to the adapter once; it is refilled in place rather than replaced, and the adapter is
     * then notified.
     */
    private List<OnlineOrderBean> orders = new ArrayList<>();
    private Context context;
    private OnlineOrderAdapter adapter;
    private ListView listView;
    private OnlineOrderQueryModel queryModel;
    private String orderId;

    public OnlineOrderListPresenter(Context context, String orderId, ListView listView) {
        this.context = context;
        this.orderId = orderId;
        this.listView = listView;
        initAdapter();
    }

    private void initAdapter() {
        adapter = new OnlineOrderAdapter(context, orders);
        listView.setAdapter(adapter);
    }

    public void initQueryModel() {
        queryModel = new OnlineOrderQueryModel(context, orderId);
        queryModel.setListener(this);
    }

    public void queryOrders(PreOrderInfoBean preOrderInfoBean) {
        queryModel.requestOrders(preOrderInfoBean);
    }

    @Override
    public void onOrdersLoaded(List<OnlineOrderBean> loadedOrders) {
        // A null or empty result clears the list, so the view shows no orders.
        orders.clear();
        if (loadedOrders != null && loadedOrders.size() != 0) {
            orders.addAll(loadedOrders);
        }
        adapter.notifyDataSetChanged();
    }
}
