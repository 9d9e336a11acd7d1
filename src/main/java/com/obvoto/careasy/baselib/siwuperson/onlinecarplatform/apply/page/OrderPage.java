/*
 * Puts an order list layout into a parent and hands the list to an OnlineOrderListPresenter, which
 * queries orders and fills it. init or inflateView must run first, then loadData or loadOrderInfo,
 * because showList and refresh reuse the presenter and order info stored there.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.OnlineOrderListPresenter;

public class OrderPage {

    private Context context;
    private String orderId;
    private ListView listView;
    private PreOrderInfoBean orderInfo;
    private OnlineOrderListPresenter orderModel;

    public OrderPage(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
    }

    public void inflateView(ViewGroup parent) {
        LayoutInflater.from(context).inflate(R.layout.car_easy_personal_travel_order_page, parent, true);
        // The list is looked up in the parent, where the inflated layout was attached.
        listView = (ListView) parent.findViewById(R.id.order_page_lv);
    }

    public void loadOrderInfo(PreOrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
        // Each load builds a new presenter bound to the same list.
        orderModel = new OnlineOrderListPresenter(context, orderId, listView);
        orderModel.initQueryModel();
        orderModel.queryOrders(orderInfo);
    }

    public void hideList() {
        listView.setVisibility(View.GONE);
    }

    /**
     * Shows the list again and re-queries with the last loaded order info.
     */
    public void showList() {
        listView.setVisibility(View.VISIBLE);
        orderModel.queryOrders(orderInfo);
    }

    /**
     * These four are short aliases for the methods above.
     */
    public void init(ViewGroup parent) { inflateView(parent); }
    public void loadData(PreOrderInfoBean orderInfo) { loadOrderInfo(orderInfo); }
    public void reset() { hideList(); }
    public void refresh() { showList(); }
}
