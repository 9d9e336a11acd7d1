/*
 * Each onDraw takes the framing square from the CameraManager singleton and paints four mask
 * strips around it. It then draws eight bars forming L-shaped corners and a scan line that moves
 * down 5 px a draw. Finally it schedules a redraw of the square alone after 20 ms, so the
 * animation keeps itself going. scanLineTop is the only state carried between draws.
 */
package com.obvoto.careasy.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obvoto.careasy.zxing.camera.CameraManager;

/**
 * Darkens the screen around the scan square and draws its corners and a moving scan line.
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF00C853;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 lies above any frame top, so the first draw puts the line at the top of the square.
     */
    private int scanLineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.getInstance();
        // Before CameraManager.init nothing is drawn and no redraw is posted, so the view stays
        // blank until invalidated again.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        // Top and bottom strips span the full width; the side strips cover only the band from
        // frame.top to frame.bottom, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        // Corner arms are a tenth of the side: on a 720 px wide portrait screen the side is
        // 720*5/8 = 450 and each arm 45 px, 6 px thick.
        int corner = frame.width() / 10;
        int thick = 6;
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // The check uses the previous position: the line steps 5 px per draw and jumps back to
        // frame.top once that position is within 4 px of the bottom.
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom - 4) {
            scanLineTop = frame.top;
        } else {
            scanLineTop += 5;
        }
        paint.setColor(Color.argb(200, 0, 200, 83));
        canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + 3, paint);
        // Only the square is invalidated, so the mask and corners outside it are not repainted
        // every 20 ms, about 50 steps a second.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * invalidate runs onDraw again and so restarts the self-posting redraw loop.
     */
    public void drawViewfinder() {
        invalidate();
    }
}
