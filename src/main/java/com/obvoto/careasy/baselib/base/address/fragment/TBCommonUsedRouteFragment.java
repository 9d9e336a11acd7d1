/*
 * Shows the user's saved routes with the same layout and the same load, empty-view and retry
 * pattern as the address list, and lets the user add, edit or delete routes. Each load creates a
 * new CommonUsedRouteModle, requests routes with the arguments 0 and "true" and sets this fragment
 * as callback, so results arrive in onRoutesLoaded. Adding and editing open other activities, and
 * the list reloads when an AddCommonUsedRouteFinishEvent is posted. EventBus registration happens
 * in onCreateView and is undone in onDestroy.
 */
package com.obvoto.careasy.baselib.base.address.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.adapter.CommonUsedRouteAdapter;
import com.obvoto.careasy.baselib.base.address.activity.TBAddCommonUsedRouteActivity;
import com.obvoto.careasy.baselib.base.address.activity.TBEditCommonUsedRouteActivity;
import com.obvoto.careasy.baselib.base.address.bean.AddCommonUsedRouteFinishEvent;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedRouteModle;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TBCommonUsedRouteFragment extends BaseFragment implements View.OnClickListener, CommonUsedRouteModle.RouteListCallback {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check keeps a rebuilt view of the same instance from registering a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reuses the address list layout, so bindViews looks up the same view ids as the address
        // fragment.
        return inflater.inflate(R.layout.car_easy_fragment_common_used_address, container, false);
    }

    public static TBCommonUsedRouteFragment newInstance() {
        return new TBCommonUsedRouteFragment();
    }

    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout layoutContainer;
    private Button retryNetButton;
    private Button retryButton;

    private CommonUsedRouteAdapter adapter;
    /**
     * Never null: it starts as an empty list and onRoutesLoaded only replaces it with a non-null
     * reply.
     */
    private List<CommonUsedRouteBean> routeList = new ArrayList<>();
    private ImageView addImage;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // bindViews must run first, because setupAdapter and bindClickListeners both use the view
        // fields it fills.
        setupAdapter();
        bindClickListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddCommonUsedRouteFinishEvent addFinish) {
        // Delivered on the main thread; the reload is the same request loadRoutes makes.
        if (addFinish != null) {
            //添加路线完毕，更新列表界面
            CommonUsedRouteModle model = new CommonUsedRouteModle(getActivity());
            model.fetchRoutesWithLocation(0, "true");
            model.setCallback(this);
        }
    }

    private void bindClickListeners() {
        layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoutes();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoutes();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoutes();
            }
        });
        retryNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoutes();
            }
        });
        addImage.setOnClickListener(this);
    }

    private void setupAdapter() {
        // The load starts before the adapter is built; the adapter begins with the empty routeList
        // and is refilled in onRoutesLoaded.
        loadRoutes();
        adapter = new CommonUsedRouteAdapter(getActivity(), true, clickListener);
        adapter.setItems(routeList);
        listView.setAdapter(adapter);
    }

    private void bindViews(View view) {
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        layoutContainer = (LinearLayout) view.findViewById(R.id.linearLayout3);
        retryNetButton = (Button) view.findViewById(R.id.loadagainnet);
        retryButton = (Button) view.findViewById(R.id.loadagain);
        addImage = (ImageView) view.findViewById(R.id.iv_add_address);
    }

    private void loadRoutes() {
        // A new model for each load, so several requests may be in flight; every reply goes to
        // onRoutesLoaded and the last one delivered decides the screen.
        CommonUsedRouteModle model = new CommonUsedRouteModle(getActivity());
        model.fetchRoutesWithLocation(0, "true");
        model.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_address) {
            // launchActivity is inherited from BaseFragment; no result is awaited, and the list is
            // refreshed through onReceiveEvent instead.
            launchActivity(TBAddCommonUsedRouteActivity.class);
        }
    }

    @Override
    public void onRoutesLoaded(List<CommonUsedRouteBean> routes) {
        // The old list is cleared first; when routes is null that cleared list is kept, so later
        // taps index into an empty list rather than a null one.
        routeList.clear();
        if (routes != null) {
            routeList = routes;
        }
        // For example 0 routes or a null reply shows the empty view, while 2 routes shows the
        // list.
        if (routes == null || routes.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Only the non-empty branch hands the adapter the new list.
            adapter.setItems(routeList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击事件，包含删除和修改
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_delete) {
                // The row index is read from the Integer tag stored under the clicked view's own
                // id; it must index into routeList as last loaded.
                int position1 = (int) v.getTag(R.id.iv_delete);
                CommonUsedRouteBean route1 = routeList.get(position1);
                String routeId = route1.getRouteId();
                CommonUsedRouteModle routeModle = new CommonUsedRouteModle(getActivity());
                // The second argument is passed as null, and this handler does not reload the list
                // after the delete.
                routeModle.deleteRoute(routeId, null);
            } else if (id == R.id.iv_edit) {
                int position2 = (int) v.getTag(R.id.iv_edit);
                CommonUsedRouteBean route2 = routeList.get(position2);
                // Only the route id is handed to the edit screen.
                TBEditCommonUsedRouteActivity.start(getActivity(), route2.getRouteId());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

}
