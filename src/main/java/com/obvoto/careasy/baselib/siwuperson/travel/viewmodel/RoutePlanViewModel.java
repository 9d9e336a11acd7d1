package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.siwuperson.travel.model.RoutePlanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans the driving route between a start and an end point and reports its duration and distance.
 */
public class RoutePlanViewModel {

    private final RoutePlanModel model;
    private LatLng startPoint;
    private LatLng endPoint;

    public RoutePlanViewModel(Context context) {
        model = new RoutePlanModel(context);
    }

    public void setRoutePlanListener(RoutePlanModel.RoutePlanListener listener) {
        model.setListener(listener);
    }

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * The result arrives later through the listener's onRouteReady (or onSaved when no route was found).
     */
    public void startRoutePlan() {
        model.searchRoute(startPoint, endPoint);
    }
    private String city;

    public void setListener(RoutePlanModel.RoutePlanListener listener) {
        setRoutePlanListener(listener);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStartLatLng(LatLng startPoint) {
        setStartPoint(startPoint);
    }

    public void setEndLatLng(LatLng endPoint) {
        setEndPoint(endPoint);
    }

    public void planRoute() {
        startRoutePlan();
    }

    /** Draws the way from the start to the end point on the map. */
    public void drawRoute(BaiduMap baiduMap) {
        if (startPoint == null || endPoint == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        points.add(startPoint);
        points.add(endPoint);
        baiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(0xFF3F8CFF));
    }
}
