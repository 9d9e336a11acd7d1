/*
 * Plans a driving route between two coordinates with Baidu RoutePlanSearch, reports its distance
 * and duration as text, and can draw the last route onto a map. searchRoute creates a fresh search
 * object with this object as its listener. onGetDrivingRouteResult destroys that object, then
 * either shows a toast and calls onRouteFailed, or stores the first route line, fills in distance
 * and duration and calls onRouteReady. drawRoute uses the route stored by the latest successful
 * result, so call it after onRouteReady. The callbacks for the other route types have empty
 * bodies.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.model;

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

/**
 * 路径规划model
 *
 */
public class RoutePlanModel implements OnGetRoutePlanResultListener {

    private Context context;
    private RoutePlanListener listener;
    /**
     * First route line of the last successful driving result; null until one arrives.
     */
    private DrivingRouteLine route;
    /**
     * Whole kilometres as text, or "--" when the first route line is null.
     */
    private String distance;
    private String duration;
    private RoutePlanSearch mSearch;


    public RoutePlanModel(Context context) {
        this.context = context;
    }

    public void setListener(RoutePlanListener listener) {
        this.listener = listener;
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
        // Releases the search that produced this result, and searchRoute builds a new one for the
        // next request.
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        // Every code other than NO_ERROR takes this branch. It doesn't return, but the block below
        // is skipped because its condition is the reverse.
        if(drivingRouteResult.error == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR || drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            CommonUtils.showToast(context, R.string.driver_task_a_route_plan_search);
            if(listener != null){
                listener.onRouteFailed();
            }
        }
        if(drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first of the returned route lines is read.
            if(drivingRouteResult.getRouteLines().get(0) != null){
                // Integer division truncates the distance in metres. For example, 12750 becomes
                // "12", and a route under 1000 m shows "0".
                distance = String.valueOf(drivingRouteResult.getRouteLines().get(0).getDistance()/1000);
                Log.i("RoutePlanModel", "onGetDrivingRouteResult: "+drivingRouteResult.getRouteLines().get(0).getDuration());
                duration = DateUtils2.formatDuration(context,drivingRouteResult.getRouteLines().get(0).getDuration());
            }else {
                duration = "--";
                distance = "--";
            }
            // Stored even when null, so drawRoute draws exactly what this result held.
            route = drivingRouteResult.getRouteLines().get(0);
            if(listener != null){
                listener.onRouteReady(duration,distance);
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
     * 开始搜索路径
     * @param from
     * @param to
     */
    public void searchRoute(LatLng from,LatLng to) {
        // A new search object is made on every call and reports to this instance. Any previous
        // search object is destroyed first, and the current one is destroyed once its result arrives.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        PlanNode fN = PlanNode.withLocation(from);
        PlanNode tN = PlanNode.withLocation(to);
        // Only a driving search is issued, which is why onGetDrivingRouteResult is the only route
        // callback with a body.
        mSearch.drivingSearch(new DrivingRoutePlanOption().from(fN).to(tN));
    }



    /**
     * 绘制路径,必须在获得到路径规划结果后可以,在搜索出路径后
     * @param baiduMap
     */
    public void drawRoute(BaiduMap baiduMap) {
        // Each call adds a new overlay; nothing here removes the earlier ones.
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
        overlay.setRoute(route);
        overlay.addToMap();
    }


    public interface RoutePlanListener {
        /**
         * 路劲规划完成
         * @param duration 估计时间
         * @param distance 距离
         */
        void onRouteReady(String duration,String distance);

        /**
         * 路劲规划失败
         */
        void onRouteFailed();
    }
}
