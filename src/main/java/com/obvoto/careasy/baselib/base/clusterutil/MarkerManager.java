/*
 * Routes marker events from one BaiduMap to listeners set per group of markers. A MarkerGroup adds
 * markers through the map's addOverlay and records each one twice: in its own set and in the
 * manager's shared marker-to-group map. The click and drag callbacks look a marker up in that
 * shared map and pass the event on to its group's listener, if one is set. Removal takes the same
 * route back, so markers must be added and removed only through these methods to keep both records
 * in step.
 */
package com.obvoto.careasy.baselib.base.clusterutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MarkerManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMarkerDragListener {
    private final Map<String, MarkerGroup> groupsByKey = new HashMap<String, MarkerGroup>();
    /**
     * Shared by every group this manager creates; a marker that is not listed here, such as one
     * added to the map directly, gets no forwarded events.
     */
    private final Map<Marker, MarkerGroup> groupByMarker = new HashMap<Marker, MarkerGroup>();
    private final BaiduMap baiduMap;

    public MarkerManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public MarkerGroup createGroup() {
        return new MarkerGroup();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        MarkerGroup group = groupByMarker.get(marker);
        // Stays false when the marker has no group or its group has no click listener, so the
        // click is reported as not handled.
        boolean handled = false;
        if (group != null && group.clickListener != null) {
            handled = group.clickListener.onMarkerClick(marker);
        }
        return handled;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        MarkerGroup group = groupByMarker.get(marker);
        if (group != null && group.dragListener != null) {
            group.dragListener.onMarkerDragStart(marker);
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        MarkerGroup group = groupByMarker.get(marker);
        if (group != null && group.dragListener != null) {
            group.dragListener.onMarkerDrag(marker);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        MarkerGroup group = groupByMarker.get(marker);
        if (group != null && group.dragListener != null) {
            group.dragListener.onMarkerDragEnd(marker);
        }
    }

    /**
     * Hands the work to the marker's group, so a marker that was not added through a group returns
     * false and stays on the map.
     */
    public boolean removeMarker(Marker marker) {
        boolean removed = false;
        MarkerGroup group = groupByMarker.get(marker);
        if (group != null) {
            removed = group.removeMarker(marker);
        }
        return removed;
    }

    public class MarkerGroup {
        private BaiduMap.OnMarkerClickListener clickListener;
        private BaiduMap.OnMarkerDragListener dragListener;
        private final Set<Marker> markers = new HashSet<Marker>();

        public Marker addMarker(MarkerOptions markerOptions) {
            // The cast is needed because addOverlay returns the general overlay type, while
            // callers get back a Marker.
            Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
            markers.add(marker);
            groupByMarker.put(marker, this);
            return marker;
        }

        public boolean removeMarker(Marker marker) {
            boolean removed = false;
            // Only a marker held in this group's set is unlinked from the shared map and taken off
            // the map; calling again for the same marker returns false.
            if (markers.remove(marker)) {
                groupByMarker.remove(marker);
                marker.remove();
                removed = true;
            }
            return removed;
        }

        public void setClickListener(BaiduMap.OnMarkerClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setDragListener(BaiduMap.OnMarkerDragListener dragListener) {
            this.dragListener = dragListener;
        }
    }
}
