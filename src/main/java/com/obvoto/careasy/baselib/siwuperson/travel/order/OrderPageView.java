/*
 * Shows one page of orders of a given type: attachTo inflates the page layout into a container and
 * keeps its list view, and load or refresh create a new presenter over that list and call
 * loadOrders then cancelLoad on it. attachTo must come first, since listView is only set there and
 * every other method uses it.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.OrderListPresenter;

public class OrderPageView {

    private OrderListPresenter viewModel;
    private Context context;
    private ListView listView;

    private String orderType;

    public OrderPageView(Context context, String orderType) {
        this.context = context;
        this.orderType = orderType;
    }

    public void inflateInto(ViewGroup container) {
        LayoutInflater.from(context).inflate(R.layout.car_easy_personal_travel_order_page,
                container,
                true);

        listView = (ListView) container.findViewById(R.id.order_page_lv);
    }

    public void loadData() {
        viewModel = new OrderListPresenter(context, orderType, listView);
        viewModel.loadOrders();
        viewModel.cancelLoad();
    }

    public void hideList() {
        listView.setVisibility(View.GONE);
    }

    public void attachTo(ViewGroup container) {
        inflateInto(container);
    }

    public void load() {
        loadData();
    }

    public void refresh() {
        // Undoes hideList before reloading; each reload replaces the earlier presenter reference
        // with a new one.
        listView.setVisibility(View.VISIBLE);
        loadData();
    }
}
