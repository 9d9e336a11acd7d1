/*
 * Turns the text coordinates of the pick-up and drop-off addresses into map points, draws a
 * straight line between them, and can add a marker at each end and frame the map around both.
 * drawRoute must run first, because addMarkers, zoomToFit and setCancelled all read the start, end
 * and line that it stores. Every overlay added here goes into one list, so release can take them
 * all off the map.
 */
package com.obvoto.careasy.personaltravel.order.helper;

import android.content.Context;
import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the way of an online-car order on its map: a line from the pick-up to the drop-off place and a marker at each.
 */
public class RouteHelper {

    private static final int LINE_COLOR = Color.parseColor("#3F8CFF");
    private static final int CANCELLED_COLOR = Color.parseColor("#B0B0B0");

    private final Context context;
    private final BaiduMap baiduMap;
    /**
     * Holds every overlay this helper adds to the map; release removes each one and empties the
     * list.
     */
    private final List<Overlay> overlays = new ArrayList<>();
    /**
     * Set on each drawRoute call; null when the address or its coordinates cannot be read.
     */
    private LatLng start;
    private LatLng end;
    private Polyline line;

    public RouteHelper(Context context, BaiduMap baiduMap) {
        this.context = context;
        this.baiduMap = baiduMap;
    }

    public void drawRoute(OnlineApplyOrderAddressBean up, OnlineApplyOrderAddressBean down) {
        start = toLatLng(up);
        end = toLatLng(down);
        // With either point missing nothing is drawn and line keeps its earlier value, while
        // addMarkers still draws whichever end was read.
        if (start == null || end == null) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        points.add(start);
        points.add(end);
        // The line joins only the two points, so it is a straight segment, not a road route.
        line = (Polyline) baiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(LINE_COLOR));
        overlays.add(line);
    }

    /**
     * Each call adds new markers; those are tracked as well, so release removes them too.
     */
    public void addMarkers() {
        if (start != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(start)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal))));
        }
        if (end != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(end)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal))));
        }
    }

    public void zoomToFit() {
        if (start != null && end != null) {
            // The bounds hold only the two ends, so the camera frames both of them.
            LatLngBounds bounds = new LatLngBounds.Builder().include(start).include(end).build();
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    /**
     * Only the line changes colour; the markers keep their icons. Before a successful drawRoute
     * this does nothing.
     */
    public void setCancelled(boolean cancelled) {
        if (line != null) {
            line.setColor(cancelled ? CANCELLED_COLOR : LINE_COLOR);
        }
    }

    public void release() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
        // start and end are kept, so addMarkers or zoomToFit after release still use the last
        // points.
        line = null;
    }

    /**
     * Static, so it needs no instance. Returns null for a null address, and the catch turns a null
     * or non-numeric latitude or longitude into null instead of throwing; for example, lat "31.2"
     * with lng "" gives null.
     */
    static LatLng toLatLng(OnlineApplyOrderAddressBean address) {
        if (address == null) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLng()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
