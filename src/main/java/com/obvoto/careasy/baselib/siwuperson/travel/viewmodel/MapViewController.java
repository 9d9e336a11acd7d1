/*
 * Sets up a Baidu MapView and starts location updates through a LocationModel, which reports to
 * the LocationListener given to the constructor. bindMapView must run before moveCamera, because
 * it fetches the BaiduMap and moveCamera does nothing while that is null. onResume and onPause
 * likewise reach the MapView only after binding. loadRoute starts the location model and onDestroy
 * stops it.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;

/**
 * 地图视图控制器
 */

public class MapViewController {

    public interface LocationListener {
        void onLocationChanged(String name, double lat, double lon);
    }

    private BaiduMap baiduMap;
    private LocationModel routeModel;
    private MapView mapView;

    public MapViewController(Activity activity, LocationListener listener) {
        routeModel = new LocationModel(activity, listener);
    }

    public void moveCamera(LatLng point) {
        if (null != baiduMap && null != point) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
        }
    }

    public void bindMapView(MapView mapView) {
        this.mapView = mapView;
        // Child index 1 is hidden only when it is an ImageView or ZoomControls, so a layout with
        // some other view there leaves it visible.
        View controls = this.mapView.getChildAt(1);
        
        if (controls != null && (controls instanceof ImageView || controls instanceof ZoomControls)) {
            controls.setVisibility(View.INVISIBLE);
        }
        
        this.mapView.showScaleControl(false);
        this.mapView.showZoomControls(false);
        
        baiduMap = this.mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        
        // A fixed zoom is applied at bind time; moveCamera later animates only the centre point,
        // so this zoom stays in place.
        float zoomLevel = 17;
        MapStatus status = new MapStatus.Builder().zoom(zoomLevel).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    public void loadRoute() {
        routeModel.start();
    }

    public void onResume() {
        if (null != mapView) {
            mapView.onResume();
        }
    }

    public void onPause() {
        if (null != mapView) {
            mapView.onPause();
        }
    }

    public void onDestroy() {
        if (null != routeModel) {
            routeModel.stopLocation();
        }
    }
}
