package com.obvoto.careasy.holidaytravel.route;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.holidaytravel.R;

/** Puts the start and end markers of a route on the map and fits the map to them. */
public class RouteOverlayDrawer {

    private final Context context;
    private final BaiduMap baiduMap;
    private LatLng start;
    private LatLng end;

    public RouteOverlayDrawer(Context context, BaiduMap baiduMap) {
        this.context = context;
        this.baiduMap = baiduMap;
    }

    /** Adds the start and end markers of the two addresses (one without a place is left out). */
    public void draw(OnlineApplyOrderAddressBean up, OnlineApplyOrderAddressBean down) {
        start = up == null ? null : up.getLatLng();
        end = down == null ? null : down.getLatLng();
        if (start != null) {
            baiduMap.addOverlay(new MarkerOptions().position(start).zIndex(9)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_qi_normal)));
        }
        if (end != null) {
            baiduMap.addOverlay(new MarkerOptions().position(end).zIndex(9)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.car_easy_map_zhong_normal)));
        }
    }

    public void drawRoute(OnlineApplyOrderAddressBean up, OnlineApplyOrderAddressBean down) {
        draw(up, down);
    }

    /** Moves the map so that both markers are in view. */
    public void refresh() {
        if (start == null && end == null) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        if (start != null) {
            bounds.include(start);
        }
        if (end != null) {
            bounds.include(end);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
    }

    public void render() {
        refresh();
    }
}
