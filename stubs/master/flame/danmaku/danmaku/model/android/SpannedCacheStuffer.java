// Stand-in for DanmakuFlameMaster 0.9 (not served): only the members the app calls, drawn plainly.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** One line of text with the padding round it; subclasses may draw a background and a stroke. */
public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.textSize > 0) {
            paint.setTextSize(danmaku.textSize);
        }
        // This stub measures the text as one plain line and drops its spans, while the library's
        // SpannedCacheStuffer lays out Spanned text with a StaticLayout.
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        danmaku.paintWidth = paint.measureText(text) + 2 * danmaku.padding;
        danmaku.paintHeight = metrics.descent - metrics.ascent + 2 * danmaku.padding;
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
        if (mProxy != null) {
            mProxy.prepareDrawing(danmaku, false);
        }
        drawBackground(danmaku, canvas, left, top);
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        float baseline = top + danmaku.padding - paint.getFontMetrics().ascent;
        drawStroke(danmaku, text, canvas, left + danmaku.padding, baseline, paint);
        paint.setColor(danmaku.textColor);
        canvas.drawText(text, left + danmaku.padding, baseline, paint);
    }
}
