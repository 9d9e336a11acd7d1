/*
 * Plans a driving route between two points with the Baidu map route search and keeps the first
 * route found. searchRoute lazily creates one RoutePlanSearch that reports back to this object;
 * the answer arrives later in onGetDrivingRouteResult, which stores the first route line with its
 * duration and distance and calls onRouteReady, or calls onSaved when the search failed.
 * drawRouteOnMap then draws the stored route, so it belongs after a successful result. The
 * walking, transit, indoor and biking callbacks are left empty; only driving searches are started
 * here.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.model;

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
import com.obvoto.careasy.baselib.view.DrivingRouteOverlay;

/**
 * 规划路线
 */
public class RoutePlanModel implements OnGetRoutePlanResultListener {
    private RoutePlanListener listener;
    /**
     * Hold the values of the last successful route; they start at 0.
     */
    private int duration;
    private int distance;
    private DrivingRouteLine routeLine;
    private RoutePlanSearch mSearch;

    private Context context;

    public RoutePlanModel(Context context) {
        this.context = context;
    }

    public void setListener(RoutePlanListener l) {
        listener = l;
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
        // Any error value other than NO_ERROR, or none at all, is treated as failure and reported
        // through onSaved, not onRouteReady.
        if (drivingRouteResult.error == null
                || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR
                || drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Log.e("RoutePlanModel", "onGetDrivingRouteResult: ", new RuntimeException(context.getString(R.string.driver_task_a_route_plan_search)));
            if (listener != null) {
                listener.onSaved();
            }
        } else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // If the result has no route lines, the listener still gets onRouteReady with the
            // duration and distance kept from the previous route, or 0 and 0 before any.
            if (drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().get(0) != null) {
                try {
                    // Only the first route line is used; any others in the result are ignored.
                    duration = drivingRouteResult.getRouteLines().get(0).getDuration();
                    distance = drivingRouteResult.getRouteLines().get(0).getDistance();
                    routeLine = drivingRouteResult.getRouteLines().get(0);
                } catch (Exception e) {
                    Log.e("RoutePlanModel", "onGetDrivingRouteResult: ", e);
                }
            }

            if (listener != null) {
                listener.onRouteReady(duration, distance);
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
     * Each call uses this object's single RoutePlanSearch that reports back to this object, and the result
     * arrives later through onGetDrivingRouteResult.
     */
    public void searchRoute(LatLng lng1, LatLng lng2) {
        if (mSearch == null) {
            mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(this);
        }

        PlanNode mStartNode = PlanNode.withLocation(lng1);
        PlanNode mEndNode = PlanNode.withLocation(lng2);

        mSearch.drivingSearch(new DrivingRoutePlanOption().from(mStartNode).to(mEndNode));
    }

    /**
     * Draws whatever routeLine holds, which is null until a search has succeeded.
     */
    public void drawRouteOnMap(BaiduMap mBaiduMap, boolean useDefaultIcon) {
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap, useDefaultIcon);
        overlay.setData(routeLine);
        overlay.addToMap();
    }

    public interface RoutePlanListener {
        void onSaved();

        void onRouteReady(int duration, int distance);
    }
}
