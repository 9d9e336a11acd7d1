/*
 * Keeps a list of items and buckets them into square latitude/longitude cells sized from the map's
 * current zoom. It then draws one marker per non-empty cell: the item's own icon for a lone item,
 * or a generated count bubble for several. Every change to the items through its methods, and the
 * end of every map move, removes all markers and redraws them from scratch. The marker-to-cluster
 * table built while drawing is what onMarkerClick uses to route a tap to the item or cluster
 * listener. Nothing here registers the manager with the map, so the caller must set it as the
 * map's status-change and marker-click listener.
 */
package com.obvoto.careasy.baselib.base.clusterutil.cluster;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.base.clusterutil.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the items that lie close together at the map's zoom level into one marker showing their
 * count; a lone item is drawn with its own icon. Items are clustered again whenever they change
 * or the map stops moving. Marker taps go to the cluster or item listener.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    /** Items closer than this many screen pixels share a cluster. */
    private static final int GRID_PIXELS = 100;

    /**
     * May be null; cluster() then only clears the marker table and draws nothing.
     */
    private final BaiduMap baiduMap;
    private final IconGenerator iconGenerator;
    private final List<T> items = new ArrayList<>();
    /**
     * Filled only by cluster() and emptied only by removeMarkers(); a marker missing from this
     * table was not drawn by this manager.
     */
    private final Map<Marker, StaticCluster<T>> markers = new HashMap<>();
    private ClusterTapListener<T> clusterTapListener;
    private ClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        this.iconGenerator = new IconGenerator(context);
    }

    /**
     * Each call reclusters and redraws every marker, so adding many items one at a time redraws
     * that many times, while addItems redraws once.
     */
    public void addItem(T item) {
        items.add(item);
        cluster();
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        cluster();
    }

    public void setItems(Collection<T> newItems) {
        items.clear();
        items.addAll(newItems);
        cluster();
    }

    /**
     * Removes the markers without reclustering, since an empty item list would draw nothing
     * anyway.
     */
    public void clearItems() {
        items.clear();
        removeMarkers();
    }

    /**
     * Returns the live list: edits made through it show on the map only after refresh().
     */
    public List<T> getItems() {
        return items;
    }

    public void refresh() {
        cluster();
    }

    /** The clusters drawn now. */
    public Collection<? extends Cluster<T>> getClusters() {
        // A copy, so the caller cannot change which clusters the click handler sees.
        return new ArrayList<>(markers.values());
    }

    public void cluster() {
        removeMarkers();
        if (baiduMap == null) {
            return;
        }
        MapStatus status = baiduMap.getMapStatus();
        // Falls back to zoom 12 when the map has no status yet or reports NaN.
        float zoom = status == null || Float.isNaN(status.zoom) ? 12 : status.zoom;
        // Cell size in degrees. The world's 360 degrees span 256 × 2^zoom pixels, so one pixel is
        // 360 / (256 × 2^zoom) degrees, and a cell is 100 of them. At zoom 12 that is 360 /
        // 1,048,576 ≈ 0.000343 degrees per pixel, or about 0.0343 degrees per cell, and the same
        // size is used for both latitude and longitude.
        double cell = 360.0 / (256 * Math.pow(2, zoom)) * GRID_PIXELS;
        // Insertion order is kept, so clusters are drawn in the order their first item appears in
        // the list.
        Map<String, StaticCluster<T>> grid = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            // Items without a position are never drawn, and they must be skipped because
            // StaticCluster.add reads the position.
            if (p == null) {
                continue;
            }
            // Math.floor rather than a cast keeps negative coordinates in the right cell. With a
            // 0.0343 cell, latitude 39.91 gives 1163.5 → 1163, and -0.01 gives -0.29 → -1 where a
            // cast would give 0. Items on opposite sides of a cell edge land in different clusters
            // even when they are close.
            String key = (long) Math.floor(p.latitude / cell) + ":" + (long) Math.floor(p.longitude / cell);
            StaticCluster<T> c = grid.get(key);
            if (c == null) {
                c = new StaticCluster<>();
                grid.put(key, c);
            }
            c.add(item);
        }
        for (StaticCluster<T> c : grid.values()) {
            BitmapDescriptor icon = c.getSize() == 1 ? c.items.get(0).getIcon()
                    : BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.valueOf(c.getSize())));
            // The marker sits at the cluster's average position, not at the cell's corner.
            Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(c.getPosition()).icon(icon));
            markers.put(marker, c);
        }
    }

    private void removeMarkers() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
    }

    public void setOnClusterTapListener(ClusterTapListener<T> listener) {
        this.clusterTapListener = listener;
    }

    public void setOnClusterItemClickListener(ClusterItemClickListener<T> listener) {
        this.clusterItemClickListener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns false for any marker this manager did not draw.
        StaticCluster<T> c = markers.get(marker);
        if (c == null) {
            return false;
        }
        // A one-item cluster goes to the item listener, a larger one to the cluster listener;
        // without the matching listener the result is false.
        if (c.getSize() == 1) {
            return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(c.items.get(0));
        }
        return clusterTapListener != null && clusterTapListener.onClusterTap(c);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Only the end of a move reclusters; the status callbacks during the move do nothing.
        cluster();
    }

    public interface ClusterTapListener<T extends ClusterItem> {
        boolean onClusterTap(Cluster<T> cluster);
    }

    public interface ClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /**
     * Keeps running coordinate sums so its centre needs no pass over the items.
     */
    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> items = new ArrayList<>();
        private double latitudeSum;
        private double longitudeSum;

        void add(T item) {
            items.add(item);
            latitudeSum += item.getPosition().latitude;
            longitudeSum += item.getPosition().longitude;
        }

        @Override
        public LatLng getPosition() {
            // The centre is the mean of the items' coordinates, e.g. 30.0 and 30.2 give 30.1.
            // cluster() adds an item to each cluster as soon as it creates it, so the size is
            // never zero here.
            return new LatLng(latitudeSum / items.size(), longitudeSum / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
