/*
 * Shows one order passed in as a parcelable. A card presenter fills the car, driver and status
 * views, and a map view model draws the pick-up and drop-off places. While the order's custom
 * status is "RUNNING", the view model also tracks the car by order id. The Baidu MapView gets this
 * activity's resume, pause and destroy calls, and tracking stops before the map is destroyed.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.OrderCardPresenter;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.OrderMapViewModel;

/**
 * The detail of one personal travel order: its car and driver card, time and places, and the map with its way
 * (and the car while the order runs).
 */
public class PersonalTravelOrderDetailActivity extends BaseActivity {

    private MapView mapView;
    private OrderMapViewModel mapViewModel;
    private OrderBean order;

    public static void start(Context context, OrderBean order) {
        Intent intent = new Intent(context, PersonalTravelOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        // Sent under the key "orderBean", which onCreate reads back.
        bundle.putParcelable("orderBean", order);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_personal_travel_order_detail);
        initActionBar();
        // This is null when no parcelable was sent under "orderBean". The card presenter is still
        // built with it, but the map steps below are skipped.
        order = getIntent().getParcelableExtra("orderBean");
        mapView = (MapView) findViewById(R.id.order_detail_map_view);
        mapViewModel = new OrderMapViewModel(this, mapView);
        OrderCardPresenter cardPresenter = new OrderCardPresenter(this, order);
        cardPresenter.bindViews();
        // bindViews runs before bindByStatus, so the views exist before status-specific content is
        // set on them.
        cardPresenter.bindByStatus();
        if (order != null) {
            mapViewModel.setAddresses(cardPresenter.getUpAddress(), cardPresenter.getDownAddress());
            // Tracking needs both the "RUNNING" status and an apply-order DTO to supply the order
            // id. Otherwise the map only shows the two addresses.
            if ("RUNNING".equals(order.getCustomStatus()) && order.getPersonApplyOrderDTO() != null) {
                mapViewModel.startTracking(order.getPersonApplyOrderDTO().getOrderId());
            }
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // Same custom bar setup as the confirmation screen, with the order detail title.
            title.setText(getString(R.string.orderdetails));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive the activity's resume and pause to start and stop its own
        // rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Tracking, which updates this map view, is stopped before the view is destroyed.
        mapViewModel.stopTracking();
        mapView.onDestroy();
        super.onDestroy();
    }
}
