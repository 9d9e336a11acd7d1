/*
 * Runs one Baidu driving search from the up address to the down address read from the arguments,
 * then passes the first route's distance, duration and line to the subclass's onRouteFound. The
 * search starts in onCreate, and its result arrives later through the listener callbacks.
 * onDestroy releases the search object. Missing arguments, missing coordinates or a failed search
 * end quietly, with no onRouteFound call.
 */
package com.obvoto.careasy.holidaytravel.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;

/**
 * Searches the driving route between the two addresses of its arguments ("mUpAddressBean",
 * "mDownAddressBean") and hands the first route line to {@link #onRouteFound}; a fragment without
 * a view, one per route policy tab.
 */
public abstract class HolidayRouteSearchFragment extends Fragment implements OnGetRoutePlanResultListener {

    /**
     * Stays null when onCreate returns early, which is why onDestroy checks it.
     */
    private RoutePlanSearch routeSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data == null) {
            return;
        }
        OnlineApplyOrderAddressBean up = (OnlineApplyOrderAddressBean) data.getSerializable("mUpAddressBean");
        OnlineApplyOrderAddressBean down = (OnlineApplyOrderAddressBean) data.getSerializable("mDownAddressBean");
        // All four coordinate strings must be present. A non-numeric one still passes this check
        // and makes Double.parseDouble below throw NumberFormatException.
        if (up == null || down == null || TextUtils.isEmpty(up.getLat()) || TextUtils.isEmpty(up.getLng())
                || TextUtils.isEmpty(down.getLat()) || TextUtils.isEmpty(down.getLng())) {
            return;
        }
        routeSearch = RoutePlanSearch.newInstance();
        // The listener is set before the search starts so that the result reaches
        // onGetDrivingRouteResult.
        routeSearch.setOnGetRoutePlanResultListener(this);
        routeSearch.drivingSearch(new DrivingRoutePlanOption()
                .from(PlanNode.withLocation(new LatLng(Double.parseDouble(up.getLat()), Double.parseDouble(up.getLng()))))
                .to(PlanNode.withLocation(new LatLng(Double.parseDouble(down.getLat()), Double.parseDouble(down.getLng())))));
    }

    /** Posts this tab's event with the found route. */
    protected abstract void onRouteFound(int meter, int second, DrivingRouteLine line);

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // No result, an error code or no route lines all end here, so onRouteFound is never called
        // for that search.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                || result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
            return;
        }
        // Only the first route line is used; any alternatives returned are ignored.
        DrivingRouteLine line = result.getRouteLines().get(0);
        onRouteFound(line.getDistance(), line.getDuration(), line);
    }

    /**
     * Only a driving search is ever started, so the other route kinds have nothing to handle.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    @Override
    public void onDestroy() {
        // Releases the search object; skipped when no search was created.
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        super.onDestroy();
    }
}
