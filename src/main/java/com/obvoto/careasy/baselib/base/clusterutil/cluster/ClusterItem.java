package com.obvoto.careasy.baselib.base.clusterutil.cluster;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * ClusterItem represents a marker on the map.
 */
public interface ClusterItem {
    /**
     * The position of this marker.
     */
    LatLng getPosition();

    /**
     * The bitmap drawn for this item's marker on the map.
     */
    BitmapDescriptor getIcon();
}
