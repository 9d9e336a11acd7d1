/*
 * Shows the user's saved routes in a drag-sortable list and sends their new order to the server.
 * newInstance stores the title view and host activity in static fields, and setupList stores the
 * adapter in a static field. The static submitSort reads that adapter to build a comma-joined id
 * list, so newInstance and onViewCreated must both have run before it is called. Loading goes
 * through the route model, which answers through onRoutesLoaded and switches between the list and
 * the empty view. A successful save posts two EventBus events and then finishes the host activity.
 */
package com.obvoto.careasy.baselib.base.address.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.adapter.CommonUsedRouteAdapter;
import com.obvoto.careasy.baselib.base.address.activity.TBCommonUsedSortAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.AddCommonUsedRouteFinishEvent;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TBRefreshDataEvent;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedRouteModle;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.dragList.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TBCommonUsedSortRouteFragment extends BaseFragment implements CommonUsedRouteModle.RouteListCallback {
    /**
     * Static so that submitSort, which has no instance, can read the order the user dragged into;
     * setupList replaces it each time a view is created.
     */
    private static CommonUsedRouteAdapter routeAdapter;
    private static TextView titleView;
    /**
     * Host activity used as the request context, for toasts and to close the screen after a
     * successful save; only newInstance sets it.
     */
    private static TBCommonUsedSortAddressActivity sortActivity;

    private DragListView routeListView;
    private LinearLayout emptyView;
    private LinearLayout routeLayout;
    private Button reloadNetButton;
    private Button reloadButton;
    private ImageView addAddressIcon;

    /**
     * Current route list; onRoutesLoaded replaces this reference rather than only filling it.
     */
    private List<CommonUsedRouteBean> routes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_fragment_common_sort_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setupList and setupClickListeners use them, or those calls
        // would reach null fields.
        bindViews(view);
        setupList();
        setupClickListeners();
    }

    /**
     * Passes the host objects through static fields, not arguments, so each call overwrites them
     * for every instance.
     */
    public static TBCommonUsedSortRouteFragment newInstance(TextView title, TBCommonUsedSortAddressActivity aty) {
        titleView = title;
        sortActivity = aty;
        return new TBCommonUsedSortRouteFragment();
    }

    private void setupClickListeners() {
        // Each retry target (this layout, the empty view and both reload buttons) starts a fresh
        // load; none of them clears the list first.
        routeLayout.setOnClickListener(new View.OnClickListener() {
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

        // Hidden, so the shared layout shows no add control on this screen.
        addAddressIcon.setVisibility(View.GONE);
    }

    private void setupList() {
        // The load starts before the adapter exists; the adapter below is built from the
        // still-empty routes list and is filled when onRoutesLoaded arrives.
        loadRoutes();
        // Built without a row click listener, unlike the editable route list, which passes true
        // and a delete/edit listener.
        routeAdapter = new CommonUsedRouteAdapter(getActivity(), false);
        routeAdapter.setItems(routes);
        routeListView.setAdapter(routeAdapter);
    }

    private void bindViews(View root) {
        routeListView = root.findViewById(R.id.lv_common);
        emptyView = root.findViewById(R.id.empty_view);
        routeLayout = root.findViewById(R.id.linearLayout3);
        reloadNetButton = root.findViewById(R.id.loadagainnet);
        reloadButton = root.findViewById(R.id.loadagain);
        addAddressIcon = root.findViewById(R.id.iv_add_address);
    }

    private void loadRoutes() {
        CommonUsedRouteModle model = new CommonUsedRouteModle(getActivity());
        // Each load creates a new model; the callback is registered on it right after the fetch is
        // started.
        model.fetchRoutesWithLocation(0, "true");
        model.setCallback(this);
    }

    /**
     * Builds the comma-separated route id string in the adapter's current order and posts it; with
     * an empty adapter nothing is sent and the screen stays open.
     */
    public static void submitSort() {
        StringBuffer buffer = new StringBuffer();
        List<CommonUsedRouteBean> routes = routeAdapter.getItems();
        int size = routes.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                buffer.append(routes.get(i).getRouteId()).append(",");
            }

            // Drops the trailing comma: ids 12, 7 and 30 give "12,7,30," and then "12,7,30". This
            // relies on the size > 0 check, which keeps the buffer non-empty.
            buffer.deleteCharAt(buffer.length() - 1);
            postSortedIds(buffer);
        }
    }

    private static void postSortedIds(StringBuffer buffer) {
        RequestTask task = new RequestTask(sortActivity, null);
        task.setRequestType(0);

        HashMap<String, String> params = new HashMap<>();
        // The server receives the whole new order as one comma-joined string under this key.
        params.put("routeIdListStr", buffer.toString());

        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> extra, Map<String, String> map) {
                if (extra != null) {
                    try {
                        String success = (String) extra.get("result");
                        String message = (String) extra.get("message");

                        // Only the exact result "success" counts as saved; any other value falls
                        // through to the message branch.
                        if (!JsonUtils.isEmpty(success) && "success".equals(success)) {
                            CommonUtils.showToast(sortActivity, message);
                            AddCommonUsedRouteFinishEvent event = new AddCommonUsedRouteFinishEvent();
                            // The common route list fragment subscribes to
                            // AddCommonUsedRouteFinishEvent and refetches; TBRefreshDataEvent goes
                            // to whatever subscribers listen for it.
                            EventBus.getDefault().post(event);
                            TBRefreshDataEvent refreshDataEvent = new TBRefreshDataEvent();
                            EventBus.getDefault().post(refreshDataEvent);
                            // The host activity closes only after both events have been posted.
                            sortActivity.finish();
                        } else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                            CommonUtils.showToast(sortActivity, message);
                        }
                    } catch (Exception ex) {
                        // A failed cast or toast inside the handler is logged and replaced by the
                        // generic system error toast.
                        ex.printStackTrace();
                        CommonUtils.showToast(sortActivity, sortActivity.getString(R.string.system_error));
                    }
                }
            }
        });

        task.execute(CarEasyApiConstants.updateOwnAddressRouteSortNoUrl, params);
    }

    @Override
    public void onRoutesLoaded(List<CommonUsedRouteBean> routes) {
        // Clears the old list object before the reference is replaced, so anything still holding
        // it sees it empty.
        this.routes.clear();
        if (routes == null || routes.size() == 0) {
            // A null reply becomes a new empty list, while an empty reply list is kept as is; both
            // cases show the empty view.
            this.routes = routes == null ? new ArrayList<CommonUsedRouteBean>() : routes;
            routeListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            this.routes = routes;
            routeListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Only the non-empty branch hands the new list to the adapter.
            routeAdapter.setItems(this.routes);
        }
        // Called after either branch so the list redraws.
        routeAdapter.notifyDataSetChanged();
    }
}
