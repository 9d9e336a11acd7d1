/*
 * Plans a driving route between two coordinates with Baidu RoutePlanSearch and reports the first
 * route's duration and distance as text. search() destroys any earlier search object and creates a
 * new one that reports to this model. onGetDrivingRouteResult releases that object again. On error
 * it shows a toast and calls onRouteFailed. Otherwise it formats the first route line, keeps it in
 * routeLine and calls onRouteSuccess. drawRoute() draws the kept route line on a map, so it relies
 * on a successful result having arrived first; only the driving callback of the listener has a
 * body.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.model;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;

public class RoutePlanModel implements OnGetRoutePlanResultListener {

    public interface RoutePlanCallback {
        void onRouteSuccess(String time, String distance);

        void onRouteFailed();
    }

    private RoutePlanCallback callback;
    /**
     * Holds the last formatted values; both are set to "--" when the first route line is null.
     */
    private String duration, distance;
    private Context context;
    /**
     * The first route line of the latest successful result, read by drawRoute.
     */
    private DrivingRouteLine routeLine;
    private RoutePlanSearch routePlanSearch;

    public RoutePlanModel(Context context) {
        this.context = context;
    }

    public void setCallback(RoutePlanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // The result ends this request, so the search object is destroyed before the result is
        // handled; the next search() creates a fresh one.
        releaseSearch();
        // Any code other than NO_ERROR, including an ambiguous address, takes the failure branch
        // with a toast.
        if (drivingRouteResult.error == null ||
                drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR ||
                drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            CommonUtils.showToast(context, R.string.driver_task_a_route_plan_search);
            if (callback != null) {
                callback.onRouteFailed();
            }
        } else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            if (drivingRouteResult.getRouteLines().get(0) != null) {
                // Distance in metres is divided by 1000 with integer division, so 2500 becomes "2"
                // and 800 becomes "0".
                distance = String.valueOf(drivingRouteResult.getRouteLines().get(0).getDistance() / 1000);
                Log.i("RoutePlanModel", "onGetDrivingRouteResult: "+drivingRouteResult.getRouteLines().get(0).getDuration());
                // The SDK duration is turned into display text by DateUtils2 using the stored
                // Context.
                duration = DateUtils2.formatDuration(context, drivingRouteResult.getRouteLines().get(0).getDuration());
            } else {
                duration = "--";
                distance = "--";
            }
            // Stored as is, including null, and later handed to the overlay by drawRoute.
            routeLine = drivingRouteResult.getRouteLines().get(0);
            if (callback != null) {
                callback.onRouteSuccess(duration, distance);
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * A new search object is created for every call and replaces the previous one; it reports to
     * this model.
     */
    public void search(LatLng startLatLng, LatLng endLatLng) {
        // Any pending search is destroyed first, so only the newest request can report back.
        releaseSearch();
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        PlanNode stNode = PlanNode.withLocation(startLatLng);
        PlanNode enNode = PlanNode.withLocation(endLatLng);
        routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
    }

    /**
     * Does nothing when no search exists; clearing the field keeps a second call from destroying
     * the same object again.
     */
    private void releaseSearch() {
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
            routePlanSearch = null;
        }
    }

    /**
     * Each call creates and adds a new overlay for routeLine, the line from the last successful
     * result.
     */
    public void drawRoute(BaiduMap mBaiduMap) {
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
        overlay.setData(routeLine);
        overlay.addToMap();
    }

}
