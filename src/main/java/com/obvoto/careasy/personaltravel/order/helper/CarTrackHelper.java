package com.obvoto.careasy.personaltravel.order.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PositionListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the car of a running online-car order: its way on the map and, every 10 seconds, where the car is now.
 */
public class CarTrackHelper implements RequestTask.RequestCallback {

    private static final long INTERVAL_MS = 10000;

    private final Context context;
    private final BaiduMap baiduMap;
    private final RouteHelper routeHelper;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String carNo;
    private Marker carMarker;
    private boolean running;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("carNos", carNo);
            RequestTask task = new RequestTask(context, null);
            task.setSilent(true);
            task.setCallback(CarTrackHelper.this);
            task.execute(CarEasyApiConstants.carsPositionUrl, params);
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public CarTrackHelper(Context context, MapView mapView) {
        this.context = context;
        this.baiduMap = mapView.getMap();
        this.routeHelper = new RouteHelper(context, baiduMap);
    }

    public void showRoute(OnlineApplyOrderAddressBean up, OnlineApplyOrderAddressBean down) {
        routeHelper.drawRoute(up, down);
        routeHelper.addMarkers();
        routeHelper.zoomToFit();
    }

    public void startTracking(String carNo) {
        this.carNo = carNo;
        running = true;
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(poll);
        routeHelper.release();
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        if (!running || result == null || !"success".equals(result.get("result"))) {
            return;
        }
        Map<String, Object> model = JsonUtils.parseMap(result.get("model"));
        Object list = model.get("postionList");
        if (list == null) {
            return;
        }
        List<PositionListBean> positions = JsonUtils.fromJson(String.valueOf(list), new TypeToken<List<PositionListBean>>() {
        });
        if (positions == null || positions.isEmpty()) {
            return;
        }
        PositionListBean position = positions.get(0);
        LatLng latLng;
        try {
            latLng = new LatLng(Double.parseDouble(position.getLatitude()), Double.parseDouble(position.getLongitude()));
        } catch (RuntimeException e) {
            return;
        }
        if (carMarker == null) {
            carMarker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_driver_caricon_long)));
        } else {
            carMarker.setPosition(latLng);
        }
    }
}
