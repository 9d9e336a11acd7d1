package com.obvoto.careasy.baselib.base.clusterutil.cluster;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * A collection of ClusterItems.
 */
public interface Cluster<T extends ClusterItem> {
    /**
     * @return the position of this cluster
     */
    LatLng getPosition();

    /**
     * @return the markers in this cluster
     */
    Collection<T> getItems();

    /**
     * @return the number of markers in this cluster
     */
    int getSize();
}
