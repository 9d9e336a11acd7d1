/*
 * Shows a moving car on a Baidu map. init takes the map and icon; moveTo then centers the map on
 * each fix and, while driving, moves a single car marker. Between two fixes that differ in both
 * latitude and longitude, the marker is stepped along the straight line joining them. The static
 * slope, intercept, stepFor and bearing helpers do the geometry in latitude/longitude degrees,
 * with Double.MAX_VALUE as the slope of a vertical line.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.R;

public class MapUtil {
    /**
     * Instances are made through create().
     */
    private MapUtil() {

    }

    public static MapUtil create() {
        return new MapUtil();
    }

    public MapView mapView = null;
    public BaiduMap baiduMap = null;
    private BitmapDescriptor carIcon = null;
    /**
     * Start point of the next animation; it stays null until the second fix after the marker is
     * created.
     */
    private LatLng lastPosition = null;
    private Overlay overlay = null;
    /**
     * Null until the first moveTo, so it also marks the first fix; reset clears it to zoom again.
     */
    private MapStatus mapStatus = null;
    private Marker marker = null;

    /**
     * 计算沿直线移动时每一步的纬度增量
     */
    public static double stepFor(double k) {
        double distance = 0.0001;
        // For example, k = 1 gives 0.0001/√2 ≈ 0.0000707 degrees of latitude per step. A vertical
        // line uses the full 0.0001, and k = 0 gives 0.
        return k != Double.MAX_VALUE ? Math.abs(distance * k / Math.sqrt(1 + k * k)) : distance;
    }

    public static double intercept(double k, LatLng latLng1) {
        double lat1 = latLng1.latitude;
        double lng1 = latLng1.longitude;
        // b in lat = k·lng + b.
        return lat1 - lng1 * k;
    }

    public static double slope(LatLng latLng1, LatLng latLng2) {
        double lat1 = latLng1.latitude;
        double lng1 = latLng1.longitude;
        double lat2 = latLng2.latitude;
        double lng2 = latLng2.longitude;
        // Equal longitudes return the Double.MAX_VALUE sentinel instead of dividing by zero.
        return lng2 != lng1 ? (lat2 - lat1) / (lng2 - lng1) : Double.MAX_VALUE;
    }

    /**
     * 根据两点连线的斜率计算marker的旋转角度
     */
    public static double bearing(LatLng latLng1, LatLng latLng2) {
        double k = slope(latLng1, latLng2);
        double lat1 = latLng1.latitude;
        double lat2 = latLng2.latitude;
        if (k == Double.MAX_VALUE) {
            return lat2 > lat1 ? 0 : 180;
        } else {
            // For example, with k = 1 heading north: 45 + 0 − 90 = −45. With k = 1 heading south,
            // the product is negative, so 45 + 180 − 90 = 135.
            return Math.atan(k) / Math.PI * 180 + ((lat2 - lat1) * k < 0 ? 180l : 0) - 90;
        }
    }

    public void init(MapView mapView) {
        this.mapView = mapView;
        this.baiduMap = this.mapView.getMap();//得到BaiduMap对象
        this.mapView.showZoomControls(false);
        carIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual);//自定义Marker图片
    }

    /**
     * Unlike reset, this keeps the overlay and mapStatus, so the next moveTo pans without zooming
     * again.
     */
    public void clearMarker() {
        if (this.marker != null) {
            this.marker.remove();
            this.marker = null;
            this.lastPosition = null;

        }
    }

    public void reset() {
        lastPosition = null;
        if (this.marker != null) {
            marker.remove();
            marker = null;
        }
        if (this.overlay != null) {
            overlay.remove();
            overlay = null;
        }
        mapStatus = null;

    }

    public void moveTo(LatLng latLng, boolean isDriving) {//显示位置
        if (this.baiduMap != null && latLng != null) {
            // The first fix jumps to zoom 15; later fixes only animate the center and keep the
            // user's zoom.
            if (mapStatus == null) {
                Log.e("MapUtil", "updateStatus: " + "3");
                setZoom(latLng, 15);
            } else {
                this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            }
            if (isDriving) {
                updateMarker(latLng);
            }
        }
    }

    public Marker addMarker(LatLng latLng, BitmapDescriptor icon, Bundle extraInfo) {
        //定义Maker坐标点
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .icon(icon)
                .zIndex(9)
                .draggable(true);
        //在地图上添加Marker，并显示
        Marker marker = null;
        if (this.baiduMap != null) {
            marker = (Marker) this.baiduMap.addOverlay(options);
            // Returns null before init, when there is no map.
            if (extraInfo != null) marker.setExtraInfo(extraInfo);
        }
        return marker;
    }

    private void updateMarker(LatLng latLng) {
        // The first fix creates the marker without setting lastPosition. The second places it and
        // records it. Only from the third fix on can the marker be animated.
        if (marker == null) {//marker为null
            marker = addMarker(latLng, carIcon, null);
        } else {
            if (lastPosition != null) {
                // A shared latitude would give k = 0, so stepFor would return 0 and the loop could
                // not advance; such moves are placed directly.
                if (lastPosition.latitude == latLng.latitude || lastPosition.longitude == latLng.longitude) {
                    if (marker != null) marker.setPosition(latLng);
                } else {
                    // 移动动画效果实现
                    animateMarkerTo(latLng);
                }
            } else {
                if (marker != null) marker.setPosition(latLng);
            }
            lastPosition = latLng;
        }
    }

    private void animateMarkerTo(LatLng endLatLng) {
        if (marker != null) {
            marker.setPosition(lastPosition);
            marker.setRotate((float) bearing(lastPosition, endLatLng));
        }
        double k = slope(lastPosition, endLatLng);
        boolean isNegative = lastPosition.latitude > endLatLng.latitude;
        final double b = intercept(k, lastPosition);

        // Moving south uses a positive step, so y decreases; moving north uses a negative step, so
        // y increases.
        double step = isNegative ? stepFor(k) : -1 * stepFor(k);

        // 沿直线逐步移动marker，直到越过终点纬度
        for (double y = lastPosition.latitude; (y > endLatLng.latitude) == isNegative; y -= step) {
            double x = k != Double.MAX_VALUE ? (y - b) / k : lastPosition.longitude;
            final LatLng nextPosition = k != Double.MAX_VALUE ? new LatLng(y, x) : new LatLng(y, lastPosition.longitude);
            if (marker != null) marker.setPosition(nextPosition);
            try {
                // Each step blocks the calling thread for 100 ms, so the example above takes about
                // one second.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void setZoom(LatLng latLng, float zoom) {
        this.mapStatus = new MapStatus.Builder().target(latLng).zoom(zoom).build();
        if (this.baiduMap != null) {
            Log.e("MapUtil", "setMapStatus: " + "4");
            this.baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(this.mapStatus));
        }
    }
}
