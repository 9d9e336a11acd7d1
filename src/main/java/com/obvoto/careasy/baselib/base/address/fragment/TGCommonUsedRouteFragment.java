/*
 * Shows the user's common routes in a list whose rows can be deleted or opened for editing, with
 * an add icon that opens the add-route screen. Each load creates a route model whose callback,
 * onRoutesLoaded, swaps the list for the empty view when no routes come back. The fragment is
 * registered with EventBus for the life of its view. When an AddCommonUsedRouteFinishEvent
 * arrives, which the route sort screen posts after saving a new order, it reloads. It reuses the
 * address list layout and its view ids.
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
import com.obvoto.careasy.baselib.base.address.activity.TGAddCommonUsedRouteActivity;
import com.obvoto.careasy.baselib.base.address.activity.TGEditCommonUsedRouteActivity;
import com.obvoto.careasy.baselib.base.address.bean.AddCommonUsedRouteFinishEvent;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedRouteModle;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TGCommonUsedRouteFragment extends BaseFragment implements View.OnClickListener, CommonUsedRouteModle.RouteListCallback {
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout reloadLayout;
    private Button reloadNetButton;
    private Button reloadButton;
    private ImageView addAddressIcon;

    private CommonUsedRouteAdapter routeAdapter;
    private List<CommonUsedRouteBean> routes = new ArrayList<>();

    public static TGCommonUsedRouteFragment newInstance() {
        return new TGCommonUsedRouteFragment();
    }

    public TGCommonUsedRouteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.car_easy_fragment_common_used_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupList();
        setupClickListeners();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread and repeats the same fetch as loadRoutes when another screen posts
     * this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddCommonUsedRouteFinishEvent event) {
        if (event != null) {
            CommonUsedRouteModle model = new CommonUsedRouteModle(getActivity());
            model.fetchRoutes(0);
            model.setCallback(this);
        }
    }

    private void setupClickListeners() {
        // All four retry targets start the same load.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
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

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoutes();
            }
        });

        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRoutes();
            }
        });

        addAddressIcon.setOnClickListener(this);
    }

    private void setupList() {
        loadRoutes();
        // deleteEditListener is handed to the adapter; rows must tag their delete and edit icons
        // with the row position under those icons' own ids.
        routeAdapter = new CommonUsedRouteAdapter(getActivity(), true, deleteEditListener);
        routeAdapter.setItems(routes);
        listView.setAdapter(routeAdapter);
    }

    private void bindViews(View root) {
        listView = root.findViewById(R.id.lv_common);
        emptyView =  root.findViewById(R.id.empty_view);
        reloadLayout = root.findViewById(R.id.linearLayout3);
        reloadNetButton =  root.findViewById(R.id.loadagainnet);
        reloadButton =  root.findViewById(R.id.loadagain);
        addAddressIcon = root.findViewById(R.id.iv_add_address);
    }

    private void loadRoutes() {
        CommonUsedRouteModle model = new CommonUsedRouteModle(getActivity());
        // Uses fetchRoutes, not the fetchRoutesWithLocation call that the sort screen makes.
        model.fetchRoutes(0);
        model.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_address) {
            // launchActivity comes from BaseFragment; no result is read back here.
            launchActivity(TGAddCommonUsedRouteActivity.class);
        }
    }

    private View.OnClickListener deleteEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id: delete sends the route id to the model, and edit
            // opens the edit screen for that route.
            int id = v.getId();
            if (id == R.id.iv_delete) {
                // The position comes from the tag and indexes routes, which must still match the
                // adapter's row order.
                int position = (int) v.getTag(R.id.iv_delete);
                CommonUsedRouteBean asAddressBean = routes.get(position);
                CommonUsedRouteModle model = new CommonUsedRouteModle(getActivity());
                getActivity();
                // deleteRoute is given no callback here.
                model.deleteRoute(asAddressBean.getRouteId(), null);
            } else if (id == R.id.iv_edit) {
                int position = (int) v.getTag(R.id.iv_edit);
                CommonUsedRouteBean route = routes.get(position);
                TGEditCommonUsedRouteActivity.start(getActivity(), route.getRouteId());
            }
        }
    };

    @Override
    public void onRoutesLoaded(List<CommonUsedRouteBean> routes) {
        // Clears the old list object first, then replaces the reference.
        this.routes.clear();
        if (routes == null || routes.size() == 0) {
            // Null and empty replies both get a new empty list, unlike the address list screen,
            // which keeps an empty reply list.
            this.routes = new ArrayList<>();
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            this.routes = routes;
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Only the non-empty branch hands the new list to the adapter.
            routeAdapter.setItems(this.routes);
        }
        // Called after either branch so the list redraws.
        routeAdapter.notifyDataSetChanged();
    }
}
