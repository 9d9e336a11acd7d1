package com.obvoto.careasy.baselib.siwuperson.travel.viewmodel;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.siwuperson.travel.model.RoutePlanModel;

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
}
