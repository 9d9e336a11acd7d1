// Stand-in for the Baidu Map SDK (not served; a renderer and map server): only the members the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** A change to a map's status, made by MapStatusUpdateFactory: new status parts, or bounds to show whole. */
public final class MapStatusUpdate {

    private final MapStatus status;
    final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
        this.bounds = null;
    }

    MapStatusUpdate(LatLngBounds bounds) {
        this.status = null;
        this.bounds = bounds;
    }

    /** The new status; bounds are fitted into a view of the given size. */
    MapStatus applyTo(MapStatus current, int viewWidth, int viewHeight) {
        if (bounds == null) {
            return status.mergeInto(current);
        }
        double width = Math.abs(Projection.mercatorX(bounds.northeast.longitude) - Projection.mercatorX(bounds.southwest.longitude));
        double height = Math.abs(Projection.mercatorY(bounds.northeast.latitude) - Projection.mercatorY(bounds.southwest.latitude));
        double metresPerPixel = Math.max(width / Math.max(1, viewWidth), height / Math.max(1, viewHeight));
        float zoom = metresPerPixel <= 0 ? 21f : (float) (18 - Math.log(metresPerPixel) / Math.log(2));
        return new MapStatus.Builder().target(bounds.getCenter()).zoom((float) Math.floor(zoom * 10) / 10f).build().mergeInto(current);
    }
}
