// Stand-in for the Baidu Map SDK (not served; a renderer and map server): only the members the app calls.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A view or image shown above a point of the map. */
public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    View view;
    BitmapDescriptor bitmapDescriptor;
    LatLng position;
    int yOffset;
    OnInfoWindowClickListener listener;

    public InfoWindow(View view, LatLng position, int yOffset) {
        if (view == null || position == null) {
            throw new IllegalArgumentException("view and position can not be null");
        }
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        if (bitmapDescriptor == null || position == null) {
            throw new IllegalArgumentException("bitmapDescriptor and position can not be null");
        }
        this.bitmapDescriptor = bitmapDescriptor;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    public View getView() {
        return view;
    }


    public LatLng getPosition() {
        return position;
    }


    public void setPosition(LatLng position) {
        this.position = position;
    }
}
