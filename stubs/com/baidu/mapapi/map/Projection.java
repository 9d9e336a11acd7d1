// Stand-in for the Baidu Map SDK (not served; a renderer and map server): only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Converts between map coordinates and the map view's pixels (spherical Mercator; at zoom z one pixel is 2^(18-z) metres). */
public final class Projection {

    private static final double R = 6378137.0;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.getMapStatus();
        double scale = metresPerPixel(status.zoom);
        double dx = (mercatorX(latLng.longitude) - mercatorX(status.target.longitude)) / scale;
        double dy = (mercatorY(latLng.latitude) - mercatorY(status.target.latitude)) / scale;
        Point center = map.centerPoint();
        return new Point((int) Math.round(center.x + dx), (int) Math.round(center.y - dy));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double scale = metresPerPixel(status.zoom);
        Point center = map.centerPoint();
        double x = mercatorX(status.target.longitude) + (point.x - center.x) * scale;
        double y = mercatorY(status.target.latitude) - (point.y - center.y) * scale;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2);
        double lng = Math.toDegrees(x / R);
        return new LatLng(lat, lng);
    }

    static double metresPerPixel(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    static double mercatorX(double longitude) {
        return R * Math.toRadians(longitude);
    }

    static double mercatorY(double latitude) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        return R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
