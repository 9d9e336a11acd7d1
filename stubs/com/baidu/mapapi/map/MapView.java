// Stand-in for the Baidu Map SDK (not served; a renderer and map server): only the members the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A plain view holding a BaiduMap. Its first child is the map surface, which draws the overlays
 * and turns a tap into a marker or map click; a view info window is added as a further child.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Surface surface;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public final void onResume() {
        surface.setVisibility(VISIBLE);
    }

    public final void onPause() {
        surface.setVisibility(INVISIBLE);
    }

    public final void onDestroy() {
        map.clear();
    }

    public final void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public final void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /** Redraws the map on the main thread; the app adds overlays from its worker threads too. */
    void invalidateMap() {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(this::invalidateMap);
            return;
        }
        surface.invalidate();
        requestLayout();
    }

    void showInfoView(View view) {
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoView(View view) {
        removeView(view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 1; i < getChildCount(); i++) {
            map.layoutInfoView(getChildAt(i));
        }
        map.onLoaded();
    }

    private final class Surface extends View {

        private float downX;
        private float downY;

        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            map.drawOverlays(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20) {
                        map.onTap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
