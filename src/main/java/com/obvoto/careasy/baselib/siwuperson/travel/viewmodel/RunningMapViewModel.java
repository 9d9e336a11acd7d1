/*
 * Draws pickup, drop-off and current-location markers on a Baidu map for a running order, and
 * shows a planned route between pickup and drop-off. setAddresses parses both addresses into
 * coordinates; drawMarkers and startRoutePlan return early until both points exist. initRoutePlan
 * must run before startRoutePlan, which passes the city, start and end to a RoutePlanViewModel.
 * When that planner reports onRouteReady, the route is drawn on the same map. Tapping the pickup
 * or drop-off marker shows its address in an info window.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.model.RoutePlanModel;

public class RunningMapViewModel implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, RoutePlanModel.RoutePlanListener {

    private Context context;
    private BaiduMap baiduMap;
    private OrderAddressBean upAddress;
    private LatLng upLatLng;
    private OrderAddressBean downAddress;
    private LatLng downLatLng;
    private RoutePlanViewModel routePlanViewModel;

    public RunningMapViewModel(Context context, BaiduMap baiduMap) {
        this.context = context;

        // The map is taken directly; its click listeners are registered only in drawMarkers.
        this.baiduMap = baiduMap;
    }

    public void setAddresses(OrderAddressBean upAddress, OrderAddressBean downAddress) {
        this.upAddress = upAddress;
        this.downAddress = downAddress;

        parseAddresses();
    }

    /**
     * If a coordinate is not numeric, the error is logged. When the failure is in the drop-off
     * fields, upLatLng is already set but downLatLng stays null, which still blocks drawing and
     * route planning.
     */
    private void parseAddresses() {
        if (upAddress != null && downAddress != null) {
            try {
                String upLat = StringDefaults.orEmpty(upAddress.getLat());
                String upLng = StringDefaults.orEmpty(upAddress.getLng());
                this.upLatLng = new LatLng(Double.valueOf(upLat), Double.valueOf(upLng));
                String downLat = StringDefaults.orEmpty(downAddress.getLat());
                String downLng = StringDefaults.orEmpty(downAddress.getLng());
                this.downLatLng = new LatLng(Double.valueOf(downLat), Double.valueOf(downLng));
            } catch (Exception e) {
                Log.e("OrderDetailRunningViewM", "analysisAddress: ", e);
            }
        } else {
            Log.e("OrderDetailRunningViewM", "analysisAddress: ",
                    new RuntimeException("mUpAddressBean or mDownAddressBean is null"));
        }
    }

    /**
     * startRoutePlan and showRouteOnMap use routePlanViewModel without a null check, so this must
     * be called first.
     */
    public void initRoutePlan() {
        routePlanViewModel = new RoutePlanViewModel(this.context);
        routePlanViewModel.setRoutePlanListener(this);

    }

    /**
     * Each address marker carries its OrderAddressBean in a Bundle under "address", which
     * onMarkerClick reads back. Calling this method twice adds a second set of overlays.
     */
    public void drawMarkers() {
        if (upLatLng == null || downLatLng == null) {
            Log.e("OrderDetailRunningViewM", "drawMarkers: coordinates not parsed");
            return;
        }
        //定位当前图标
        BitmapDescriptor locationPoint = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_new_zhuanche_location);
        //起点图标
        BitmapDescriptor upPoint = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_qi_normal);
        //终点图标
        BitmapDescriptor downPoint = BitmapDescriptorFactory.fromResource(R.drawable.car_easy_map_zhong_normal);

        // 绘制起点Marker
        OverlayOptions upOptions = new MarkerOptions().position(upLatLng).icon(upPoint);
        Marker upMarker = (Marker) baiduMap.addOverlay(upOptions);
        Bundle upBundle = new Bundle();
        upBundle.putParcelable("address", upAddress);
        upMarker.setExtraInfo(upBundle);

        // 绘制终点Marker
        OverlayOptions downOptions = new MarkerOptions().position(downLatLng).icon(downPoint);
        Marker downMarker = (Marker) baiduMap.addOverlay(downOptions);
        Bundle downBundle = new Bundle();
        downBundle.putParcelable("address", downAddress);
        downMarker.setExtraInfo(downBundle);

        // 绘制定位点Marker
        OverlayOptions locationOptions = new MarkerOptions().position(new LatLng(LocationModel.latitude, LocationModel.longitude)).icon(locationPoint);
        // The location marker has no extras, so tapping it only hides any open info window. Its
        // position is taken from LocationModel's static coordinates when this method runs.
        baiduMap.addOverlay(locationOptions);

        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 隐藏之前显示窗口
        baiduMap.hideInfoWindow();

        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            OrderAddressBean addressBean = bundle.getParcelable("address");
            if (addressBean != null) {
                // Uses the same -47 y offset and info layout as the other map view model, so both
                // screens show addresses the same way.
                InfoWindow infoWindow = new InfoWindow(buildInfoView(addressBean), marker.getPosition(), -47);
                baiduMap.showInfoWindow(infoWindow);
            }
        }

        return true;
    }

    private View buildInfoView(OrderAddressBean addressBean) {
        View infoView = LayoutInflater.from(this.context).inflate(R.layout.car_easy_map_marker_info, null);
        TextView textView = infoView.findViewById(R.id.tv);
        textView.setText(addressBean.getAddress());

        return infoView;
    }

    public void startRoutePlan() {
        if (upLatLng == null || downLatLng == null) {
            Log.e("OrderDetailRunningViewM", "startRoutePlan: coordinates not parsed");
            return;
        }
        // LocationModel.city is read when this method is called; the outcome arrives as
        // onRouteReady (route drawn) or onSaved (error logged).
        routePlanViewModel.setCity(LocationModel.city);
        routePlanViewModel.setStartLatLng(upLatLng);
        routePlanViewModel.setEndLatLng(downLatLng);
        routePlanViewModel.planRoute();
    }

    private void showRouteOnMap() {
        routePlanViewModel.drawRoute(baiduMap);
    }

    @Override
    public void onRouteReady(int i, int i1) {
        // Duration and distance are ignored here; only the route is drawn.
        showRouteOnMap();
    }

    @Override
    public void onSaved() {
        // The RuntimeException is logged so the entry includes a stack trace; nothing is shown to
        // the user.
        Log.e("OrderDetailRunningViewM", "routePlanFail: ",
                new RuntimeException("路径规划失败"));
    }

    public void release(){
    }
}
