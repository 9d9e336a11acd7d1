// Stand-in for the Baidu Map SDK (not served; a renderer and map server): only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/** Plain drawing of the overlays: lines as strokes, markers and bitmap info windows as their images. */
final class OverlayPainter {

    private OverlayPainter() {
    }

    static void draw(Canvas canvas, Projection projection, List<Overlay> overlays, InfoWindow infoWindow) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Overlay overlay : overlays) {
            if (!overlay.visible) {
                continue;
            }
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                Path path = new Path();
                for (int i = 0; i < line.points.size(); i++) {
                    Point p = projection.toScreenLocation(line.points.get(i));
                    if (i == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.width);
                paint.setColor(line.color);
                paint.setPathEffect(line.dottedLine ? new DashPathEffect(new float[]{line.width * 2f, line.width * 2f}, 0) : null);
                canvas.drawPath(path, paint);
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Bitmap bitmap = marker.icon.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    paint.setPathEffect(null);
                    paint.setAlpha((int) (marker.alpha * 255));
                    // The marker's rotate value is not applied here, so its icon always draws
                    // upright, whereas the Baidu SDK turns a marker's icon by its rotation.
                    canvas.drawBitmap(bitmap, null, bounds(projection, marker), paint);
                    paint.setAlpha(255);
                }
            }
        }
        if (infoWindow != null && infoWindow.bitmapDescriptor != null) {
            Bitmap bitmap = infoWindow.bitmapDescriptor.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, bounds(projection, infoWindow), paint);
            }
        }
    }

    static Rect bounds(Projection projection, Marker marker) {
        Bitmap bitmap = marker.icon.getBitmap();
        int w = bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getWidth();
        int h = bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getHeight();
        Point p = projection.toScreenLocation(marker.position);
        int left = Math.round(p.x - w * marker.anchorX);
        int top = Math.round(p.y - h * marker.anchorY);
        return new Rect(left, top, left + w, top + h);
    }

    static Rect bounds(Projection projection, InfoWindow window) {
        Bitmap bitmap = window.bitmapDescriptor.getBitmap();
        int w = bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getWidth();
        int h = bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getHeight();
        Point p = projection.toScreenLocation(window.position);
        int left = p.x - w / 2;
        int top = p.y - h + window.yOffset;
        return new Rect(left, top, left + w, top + h);
    }
}
