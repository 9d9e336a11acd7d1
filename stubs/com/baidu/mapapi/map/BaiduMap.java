// Stand-in for the Baidu Map SDK (not served; a renderer and map server): only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The map of a MapView: its status, its overlays (kept in a list that any thread may add to, drawn
 * plainly by the MapView on the main thread), one info window and the listeners, which are called
 * on the main thread.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new java.util.concurrent.CopyOnWriteArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f, 0f, 0f, null);
    private InfoWindow infoWindow;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean showMapPoi = true;
    private boolean loaded;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        mapView.invalidateMap();
        return overlay;
    }


    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        mapView.invalidateMap();
    }

    /** The overlays on the map, in the order they were added. */
    public final List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public final void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        mapView.invalidateMap();
    }

    public final void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        if (infoWindow == null) {
            return;
        }
        this.infoWindow = infoWindow;
        if (infoWindow.view != null) {
            mapView.showInfoView(infoWindow.view);
        }
        mapView.invalidateMap();
    }

    public final void hideInfoWindow() {
        if (infoWindow != null && infoWindow.view != null) {
            mapView.hideInfoView(infoWindow.view);
        }
        infoWindow = null;
        mapView.invalidateMap();
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public final MapStatus getMapStatus() {
        Point center = centerPoint();
        return new MapStatus(status.target, status.zoom, status.rotate, status.overlook, center);
    }

    public final void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        // The duration is ignored, so the status jumps at once, as with setMapStatus. The
        // listener's start, change and finish calls then come in one post, whereas the Baidu SDK
        // animates the change over durationMs.
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    private void changeStatus(MapStatusUpdate update, final int reason) {
        if (update == null) {
            return;
        }
        MapStatus next = update.applyTo(status, mapView.getWidth(), mapView.getHeight());
        if (next.sameAs(status)) {
            return;
        }
        status = next;
        mapView.invalidateMap();
        final OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            final MapStatus reported = getMapStatus();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapStatusChangeStart(reported);
                    listener.onMapStatusChangeStart(reported, reason);
                    listener.onMapStatusChange(reported);
                    listener.onMapStatusChangeFinish(reported);
                }
            });
        }
    }

    public final Projection getProjection() {
        return new Projection(this);
    }

    Point centerPoint() {
        return new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
    }

    public final void setMapType(int mapType) {
        // The type is stored, but drawOverlays never reads it, so there are no base map tiles of
        // any type; in the Baidu SDK this switches the base map between normal, satellite and
        // none.
        this.mapType = mapType;
        mapView.invalidateMap();
    }


    public final void setTrafficEnabled(boolean trafficEnabled) {
        // Only stored; no traffic layer is drawn, unlike the Baidu SDK, where this shows live
        // traffic on the map.
        this.trafficEnabled = trafficEnabled;
    }


    public final void showMapPoi(boolean showMapPoi) {
        // Only stored; there are no POI labels to hide, unlike the Baidu SDK, where false hides
        // them.
        this.showMapPoi = showMapPoi;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }


    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    void onLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        final OnMapLoadedCallback callback = loadedCallback;
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** Draws the map and takes the part inside rect (the whole view when rect is null). */
    public final void snapshotScope(Rect rect, final SnapshotReadyCallback callback) {
        int width = Math.max(1, mapView.getWidth());
        int height = Math.max(1, mapView.getHeight());
        Bitmap whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Only the overlays and the bitmap info window are painted onto a blank bitmap, whereas a
        // Baidu SDK snapshot also shows the rendered base map.
        drawOverlays(new Canvas(whole));
        Bitmap picture = whole;
        if (rect != null) {
            Rect inside = new Rect(rect);
            if (inside.intersect(0, 0, width, height) && inside.width() > 0 && inside.height() > 0) {
                picture = Bitmap.createBitmap(whole, inside.left, inside.top, inside.width(), inside.height());
            }
        }
        final Bitmap snapshot = picture;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSnapshotReady(snapshot);
                }
            }
        });
    }


    private List<Overlay> drawOrder() {
        List<Overlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return sorted;
    }

    void drawOverlays(Canvas canvas) {
        OverlayPainter.draw(canvas, getProjection(), drawOrder(), infoWindow);
    }

    /** A tap at (x, y) of the map view: the top marker under it, the bitmap info window, or the map itself. */
    void onTap(float x, float y) {
        if (infoWindow != null && infoWindow.bitmapDescriptor != null && infoWindow.listener != null
                && OverlayPainter.bounds(getProjection(), infoWindow).contains((int) x, (int) y)) {
            infoWindow.listener.onInfoWindowClick();
            return;
        }
        List<Overlay> sorted = drawOrder();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Overlay overlay = sorted.get(i);
            if (overlay instanceof Marker && overlay.visible
                    && OverlayPainter.bounds(getProjection(), (Marker) overlay).contains((int) x, (int) y)) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick((Marker) overlay);
                }
                return;
            }
        }
        // onMapPoiClick is never called, since the stub has no POI labels to tap; the Baidu SDK
        // calls it when a POI label is tapped.
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void layoutInfoView(View view) {
        if (infoWindow == null || infoWindow.view != view) {
            return;
        }
        Point p = getProjection().toScreenLocation(infoWindow.position);
        view.setX(p.x - view.getWidth() / 2f);
        view.setY(p.y - view.getHeight() + infoWindow.yOffset);
    }
}
