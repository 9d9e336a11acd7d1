/*
 * Draws a route on a Baidu map as one polyline through the way points of all its steps, in step
 * order. setData only stores the route. addToMap or show draws it, first removing the lines this
 * object drew before, and keeps the new line's handle so that removeFromMap can take it off.
 */
package com.obvoto.careasy.baselib.view;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a planned driving route on a Baidu map as one line through the way points of its steps.
 */
public class DrivingRouteOverlay {

    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    /**
     * Overlays this object has put on the map; the list is emptied on each removal.
     */
    private final List<Overlay> overlays = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public DrivingRouteOverlay(BaiduMap baiduMap, boolean useDefaultIcon) {
        this(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void setRouteLine(DrivingRouteLine routeLine) {
        setData(routeLine);
    }

    public void setRoute(DrivingRouteLine routeLine) {
        setData(routeLine);
    }

    /**
     * Removes what this overlay drew before, then draws the route.
     */
    public void addToMap() {
        removeFromMap();
        // With no map, route or steps nothing is drawn, but the old lines have already been
        // removed.
        if (baiduMap == null || routeLine == null || routeLine.getAllStep() == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (RouteStep step : routeLine.getAllStep()) {
            if (step.getWayPoints() != null) {
                points.addAll(step.getWayPoints());
            }
        }
        // A polyline needs at least two points, so a route with fewer draws nothing.
        if (points.size() >= 2) {
            overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).width(10)
                    .color(Color.parseColor("#3A8EF6"))));
        }
    }

    public void show() {
        addToMap();
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            if (overlay != null) {
                overlay.remove();
            }
        }
        overlays.clear();
    }
}
