/*
 * Keeps the options the subclass supplies, and the overlays made from them, in two lists, so a
 * later call can take exactly those overlays off the map. addToMap clears the previous set before
 * adding each option. zoomToSpan fits the view to the markers among the current overlays.
 */
package com.obvoto.careasy.baselib.view;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a group of overlays, given by the subclass, on a map, takes them off again and fits the map
 * to them; marker and polyline clicks go to the subclass.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected BaiduMap baiduMap;
    private final List<OverlayOptions> overlayOptions = new ArrayList<>();
    /**
     * Filled only by addToMap and emptied by removeFromMap; subclasses can read it, for example to
     * match a clicked marker.
     */
    protected final List<Overlay> overlays = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public abstract boolean onPolylineClick(Polyline polyline);

    public final void addToMap() {
        if (baiduMap == null) {
            return;
        }
        // Removing first makes repeated calls replace the overlays instead of stacking duplicates.
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        // A null list from the subclass leaves the map with no overlays from this manager.
        if (options != null) {
            overlayOptions.addAll(options);
        }
        for (OverlayOptions option : overlayOptions) {
            overlays.add(baiduMap.addOverlay(option));
        }
    }

    /**
     * Works with a null map too, because it touches only the stored overlays.
     */
    public final void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlayOptions.clear();
        overlays.clear();
    }

    public void zoomToSpan() {
        if (baiduMap == null || overlays.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (Overlay overlay : overlays) {
            // Only markers count toward the bounds; polylines and other overlays are ignored. With
            // no markers, the map status is left unchanged.
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                any = true;
            }
        }
        if (any) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
