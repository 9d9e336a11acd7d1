/*
 * Shows the live position of a car on a Baidu map for one order. startTracking binds
 * CarLocService; once connected, this class installs a position callback and asks the binder to
 * track the stored order id. Each update either puts the car marker at the first point of a
 * received GPS track and starts a background thread that steps the marker along the track, or,
 * when there is no track, places the marker at a single latitude and longitude. The map is centred
 * only on the first located position. stopTracking unbinds, stops the service and sets the flag
 * that ends the animation loops.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PositionListBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.siwuperson.travel.model.RoutePlanModel;
import com.obvoto.careasy.baselib.siwuperson.travel.service.CarLocService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderMapViewModel implements ServiceConnection, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, RoutePlanModel.RoutePlanListener {

    private BaseActivity activity;
    private BaiduMap baiduMap;
    /**
     * Copied from LocationModel's static coordinates at construction time, so later changes there
     * are not reflected.
     */
    private LatLng defaultLatLng;
    private OrderAddressBean upAddress;
    private LatLng upLatLng;
    private OrderAddressBean downAddress;
    private LatLng downLatLng;
    private Marker carMarker;
    private RoutePlanViewModel routePlanViewModel;
    private String orderId;
    /**
     * Holds the result of bindService. stopTracking unbinds only when it is true, because Android
     * throws IllegalArgumentException when unbinding a connection that was never bound.
     */
    private boolean bound = false;

    public OrderMapViewModel(Context context, MapView mapView) {
        // The context must be a BaseActivity, or this cast throws ClassCastException. The activity
        // is later used for binding, runOnUiThread and inflating views.
        this.activity = (BaseActivity) context;

        this.baiduMap = mapView.getMap();
        this.defaultLatLng = new LatLng(LocationModel.latitude, LocationModel.longitude);
    }

    public void setAddresses(OrderAddressBean upAddress, OrderAddressBean downAddress) {
        this.upAddress = upAddress;
        this.downAddress = downAddress;

        // Addresses are parsed before the route planner is created.
        parseAddresses();

        planRoute();
    }

    /**
     * Parsing needs both addresses; if either is missing, only an error is logged. A non-numeric
     * coordinate makes Double.valueOf throw, and the exception is logged. If the failure is in the
     * drop-off fields, upLatLng is already set and downLatLng stays null.
     */
    private void parseAddresses() {
        if (upAddress != null && downAddress != null) {
            try {
                String upLat = StringDefaults.orEmpty(upAddress.getLat());
                String upLng = StringDefaults.orEmpty(upAddress.getLng());
                upLatLng = new LatLng(Double.valueOf(upLat), Double.valueOf(upLng));
                String downLat = StringDefaults.orEmpty(downAddress.getLat());
                String downLng = StringDefaults.orEmpty(downAddress.getLng());
                downLatLng = new LatLng(Double.valueOf(downLat), Double.valueOf(downLng));
            } catch (Exception e) {
                Log.e("OrderDetailWaiteStartVi", "analysisAddress: ", e);
            }
        } else {
            Log.e("OrderDetailWaiteStartVi", "analysisAddress: ",
                    new RuntimeException("mUpAddressBean or mDownAddressBean is null"));
        }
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
        // Only markers whose extra Bundle holds an OrderAddressBean under "address" get an info
        // window. The window is placed at the marker's position with a y offset of -47.
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            OrderAddressBean addressBean = bundle.getParcelable("address");
            if (addressBean != null) {
                InfoWindow infoWindow = new InfoWindow(buildInfoView(addressBean), marker.getPosition(), -47);
                baiduMap.showInfoWindow(infoWindow);
            }
        }

        return true;
    }

    private View buildInfoView(OrderAddressBean addressBean) {
        // Inflated without a parent, because the view goes to an InfoWindow and is not attached to
        // a layout.
        View infoView = LayoutInflater.from(activity).inflate(R.layout.car_easy_map_marker_info, null);
        TextView textView = infoView.findViewById(R.id.tv);
        textView.setText(addressBean.getAddress());

        return infoView;
    }

    public void startTracking(String orderId) {
        // The order id is stored first because onServiceConnected reads it when the connection
        // arrives, which happens after bindService returns.
        this.orderId = orderId;

        Intent locServiceI = new Intent(activity, CarLocService.class);
        bound = activity.bindService(locServiceI, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Shared by the position callback, which clears and refills it, and by animateCar, which
     * copies it before handing it to the thread.
     */
    private List<LatLng> trackPoints = new ArrayList<>();
    /**
     * Written by the animation thread and by the callback, and read on the UI thread by
     * moveCarRunnable.
     */
    private LatLng currentLatLng;
    /**
     * Set by stopTracking and checked in every animation loop condition. Nothing in this class
     * resets it, so animation does not resume on this instance after a stop.
     */
    private boolean stopped = false;
    /**
     * Only one animation thread is kept. A new track interrupts the previous thread, whose sleep
     * then throws InterruptedException, so its loop ends through the catch.
     */
    private Thread animThread;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects CarLocService.LocalBinder. If the binder is null, no callback is set
        // and tracking is not started.
        CarLocService.LocalBinder binder = (CarLocService.LocalBinder) service;
        if (binder != null) {
            binder.getService().setCallback(new CarLocService.PositionCallback() {
                @Override
                public void onPositionReceived(PositionListBean positionListBean) {
                    // Each update replaces the whole track instead of appending to it.
                    trackPoints.clear();
                    Gson gson = new Gson();
                    List gpslist = positionListBean.getGpslist();
                    if(null != gpslist && 0 != gpslist.size()){
                        for (int i = 0; i < gpslist.size(); i++) {
                            // Each gpslist entry is turned back into text with toString and parsed
                            // by Gson as an array ordered longitude first, latitude second. For
                            // example, an entry [116.40, 39.90] becomes LatLng(39.90, 116.40).
                            ArrayList gpsItem = gson.fromJson(gpslist.get(i).toString(), ArrayList.class);
                            double lat = Double.parseDouble(gpsItem.get(1).toString());
                            double lng = Double.parseDouble(gpsItem.get(0).toString());
                            trackPoints.add(new LatLng(lat, lng));
                        }

                        if (trackPoints.size() > 0) {
                            // 将地图移动到小车当前位置
                            MarkerOptions carMarkerOptions = new MarkerOptions()
                                    .flat(true)
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual))
                                    .position(trackPoints.get(0));
                            // The old car marker is removed before the new one is added, so this
                            // class keeps at most one car marker on the map.
                            if (carMarker != null) {
                                carMarker.remove();
                            }
                            carMarker = (Marker) baiduMap.addOverlay(carMarkerOptions);
                            // The map is animated to the car only on the first located update;
                            // later updates move the marker without moving the map.
                            if (firstFocus) {
                                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(trackPoints.get(0));
                                baiduMap.animateMapStatus(update);
                                firstFocus = false;
                            }
                            // 启动小车动画
                            animateCar();
                        }
                    } else {
                        // With no track, the single latitude and longitude fields are used when
                        // both are non-empty. If parsing fails, the error is logged and
                        // currentLatLng keeps its previous value, so the marker is redrawn at the
                        // last known point.
                        try {
                            // 先尝试获取GPS
                            if (!TextUtils.isEmpty(StringDefaults.orEmpty(positionListBean.getLatitude())) &&
                                    !TextUtils.isEmpty(StringDefaults.orEmpty(positionListBean.getLongitude()))) {
                                currentLatLng = new LatLng(Double.valueOf(positionListBean.getLatitude()), Double.valueOf(positionListBean.getLongitude()));
                            }
                        } catch (Exception e) {
                            Log.e("OrderDetailWaiteStartVi", "onDataChange: ", e);
                        }

                        // 更新当前位置
                        if (currentLatLng != null) {
                            if (firstFocus) {
                                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(currentLatLng);
                                baiduMap.animateMapStatus(update);
                                firstFocus = false;
                            }

                            MarkerOptions carMarkerOptions = new MarkerOptions()
                                    .flat(true)
                                    .anchor(0.5f, 0.5f)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_easy_rent_car_icon_actual))
                                    .position(currentLatLng);
                            if (carMarker != null) {
                                carMarker.remove();
                            }
                            carMarker = (Marker) baiduMap.addOverlay(carMarkerOptions);
                        }
                    }
                }
            });

            // Tracking starts only after the callback has been installed.
            binder.startTracking(orderId);
        }
    }

    private void animateCar() {
        // The track is copied so the callback can clear and refill trackPoints while the thread
        // walks its own snapshot.
        final List<LatLng> points = new ArrayList<>(trackPoints);
        if (animThread != null) {
            animThread.interrupt();
        }
        animThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Walks each pair of consecutive points. A one-point track gives count 0, so
                    // only the static marker is shown.
                    int count = points.size() - 1;
                    for (int i = 0; i < count && !stopped; i++) {
                        final LatLng from = points.get(i);
                        final LatLng to = points.get(i + 1);
                        currentLatLng = from;
                        // Marker changes are posted to the UI thread; the background thread itself
                        // only computes positions and sleeps.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                carMarker.setPosition(from);
                                carMarker.setRotate((float) computeBearing(from, to));
                            }
                        });

                        // Slope is the change in latitude per change in longitude. computeSlope
                        // returns Double.MAX_VALUE when the longitudes are equal (a vertical
                        // segment) and 0.0 when the latitudes are equal.
                        double slope = computeSlope(from, to);
                        if (slope == 0.0) {
                            // A horizontal segment (equal latitudes) is walked along longitude.
                            boolean isWestward = from.longitude > to.longitude;
                            // Moves 0.0001 degrees of longitude every 500 ms toward to.longitude
                            // and stops once the value passes it. For example, 116.4000 to
                            // 116.4003 takes about three steps, depending on floating-point
                            // rounding.
                            for (double longitude = from.longitude;
                                 isWestward == longitude > to.longitude && !stopped;
                                 longitude += isWestward ? -0.0001 : 0.0001) {
                                currentLatLng = new LatLng(from.latitude, longitude);
                                activity.runOnUiThread(moveCarRunnable);
                                Thread.sleep(500);
                            }
                            continue;
                        }
                        // deltaLatitude is positive when moving south and negative when moving
                        // north. Because the loop subtracts it, latitude always moves toward
                        // to.latitude.
                        boolean isDownward = from.latitude > to.latitude;
                        double intercept = computeIntercept(slope, from);
                        double deltaLatitude = isDownward ? computeLatStep(slope) : -1 * computeLatStep(slope);

                        for (double latitude = from.latitude;
                             isDownward == latitude > to.latitude && !stopped;
                             latitude -= deltaLatitude) {
                            if (slope != Double.MAX_VALUE) {
                                // Longitude is solved from latitude = slope * longitude +
                                // intercept. A vertical segment keeps the starting longitude.
                                currentLatLng = new LatLng(latitude, (latitude - intercept) / slope);
                            } else {
                                currentLatLng = new LatLng(latitude, from.longitude);
                            }
                            activity.runOnUiThread(moveCarRunnable);
                            Thread.sleep(500);
                        }
                    }
                } catch (Exception e) {
                    Log.e("OrderDetailWaiteStartVi", "run: ", e);
                }
            }
        };
        animThread.start();
    }

    /**
     * Returns the latitude part of a 0.0001-degree move along the segment, which is |m| / sqrt(1 +
     * m²) scaled by 0.0001. For example, m = 1 gives about 0.0000707. A vertical segment uses the
     * full 0.0001.
     */
    private double computeLatStep(double slope) {
        return slope != Double.MAX_VALUE ? Math.abs((0.0001 * slope) / Math.sqrt(1 + slope * slope)) : 0.0001;
    }

    /**
     * Gives the intercept b of latitude = slope * longitude + b through from. For example, slope 2
     * at latitude 3, longitude 1 gives b = 1.
     */
    private double computeIntercept(double slope, LatLng from) {
        return from.latitude - slope * from.longitude;
    }

    private void planRoute() {
        // Only creates the planner and registers this object as its RoutePlanListener.
        routePlanViewModel = new RoutePlanViewModel(activity);
        routePlanViewModel.setRoutePlanListener(this);
    }

    /**
     * onRouteReady skips whichever of these two views is null.
     */
    private TextView distanceView;

    private TextView durationView;

    /**
     * Formats to two decimal places. For example, a distance of 1500 becomes "1.50" after dividing
     * by 1000.
     */
    private DecimalFormat distanceFormat = new DecimalFormat("0.00");

    @Override
    public void onRouteReady(int duration, int distance) {
        try {
            if (distanceView != null) {
                String text = activity.getString(R.string.yue) +
                        StringDefaults.orDash(distanceFormat.format(distance / 1000.0f)) +
                        activity.getString(R.string.kilometer);
                distanceView.setText(text);
            }

            if (durationView != null) {
                durationView.setText(StringDefaults.orDash("" + distanceFormat.format(duration / 60.0f)) + "min");
            }
        } catch (Exception e) {
            // On any exception, both views fall back to text built from StringDefaults.orDash of
            // an empty string.
            Log.e("OrderDetailWaiteStartVi", "routePlanSuccess: ", e);

            if (distanceView != null) {
                String text = activity.getString(R.string.yue) +
                        StringDefaults.orDash("") +
                        activity.getString(R.string.kilometer);
                distanceView.setText(StringDefaults.orDash(""));
            }

            if (durationView != null) {
                durationView.setText(StringDefaults.orDash("") + "min");
            }

        }
    }

    @Override
    public void onSaved() {
    }

    private boolean firstFocus = true;
    /**
     * One runnable is reused for every move. It reads currentLatLng when it runs on the UI thread,
     * so it shows the latest value the animation thread wrote, not the value at the time it was
     * posted.
     */
    private Runnable moveCarRunnable = new Runnable() {
        @Override
        public void run() {
            carMarker.setPosition(currentLatLng);
        }
    };

    /**
     * Gives the rotation of the car icon. A vertical segment gives 0 when heading north and 180
     * when heading south. Otherwise the result is the arctangent of the slope in degrees, plus 180
     * when heading west, minus 90. For example, due east gives -90 and due west gives 90.
     */
    private double computeBearing(LatLng from, LatLng to) {
        double slope = computeSlope(from, to);
        if (slope == Double.MAX_VALUE) {
            return to.latitude > from.latitude ? 0.0 : 180.0;
        }
        float base = to.longitude < from.longitude ? 180.0f : 0.0f;
        return Math.atan(slope) / Math.PI * 180.0 + base - 90.0;
    }

    private double computeSlope(LatLng from, LatLng to) {
        return to.longitude == from.longitude ?
                Double.MAX_VALUE : (to.latitude - from.latitude) / (to.longitude - from.longitude);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public void stopTracking() {
        if (bound) {
            activity.unbindService(this);
            bound = false;
        }
        // The service is stopped even if it was never bound. Once stopped is set, any running
        // animation loop exits at its next condition check.
        activity.stopService(new Intent(activity, CarLocService.class));
        stopped = true;
    }
}
