// Stand-in for DanmakuFlameMaster 0.9 (not served): only the members the app calls, drawn plainly.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Shows bullet comments: each crosses the view from right to left in 3.8 s from its time, on the
 * lines allowed for its type (3 when not set).
 */
public class DanmakuView extends View {

    private static final long DURATION = 3800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private DanmakuContext context;
    private boolean drawingCache;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean visible = true;
    private long startedAt;
    private long pausedAt;
    private long pausedTotal;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        // The flag is stored but never read in this stub, so comments are always drawn directly;
        // the library uses it to turn on a bitmap cache for drawn comments.
        drawingCache = enable;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        context = config;
        parser.setConfig(config);
        // This stub parses at once on the calling thread, while the library parses on its own
        // drawing thread.
        IDanmakus parsed = parser.getDanmakus();
        if (parsed != null) {
            danmakus.addAll(parsed.getCollection());
        }
        prepared = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && prepared) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        started = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
        pausedTotal = 0;
        invalidate();
    }

    public void addDanmaku(final BaseDanmaku item) {
        danmakus.add(item);
        if (started && !paused && visible && callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.danmakuShown(item);
                    }
                }
            });
        }
        invalidate();
    }

    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        long now = paused ? pausedAt : SystemClock.uptimeMillis();
        return now - startedAt - pausedTotal;
    }

    public void show() {
        visible = true;
        invalidate();
    }

    public void hide() {
        visible = false;
        invalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public void resume() {
        if (paused) {
            pausedTotal += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            invalidate();
        }
    }

    public void release() {
        started = false;
        prepared = false;
        danmakus.clear();
        callback = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || !visible || context == null) {
            return;
        }
        long now = getCurrentTime();
        Integer configured = context.getMaximumLines().get(BaseDanmaku.TYPE_SCROLL_RL);
        int lines = configured == null || configured <= 0 ? 3 : configured;
        int shown = 0;
        boolean moving = false;
        for (BaseDanmaku danmaku : danmakus) {
            long age = now - danmaku.getTime();
            if (age < 0 || age > DURATION) {
                continue;
            }
            context.getCacheStuffer().measure(danmaku, paint, false);
            float left = getWidth() - (getWidth() + danmaku.paintWidth) * age / DURATION;
            // Lines are handed out in turn by count, so comments can overlap; the library looks
            // for a free line for each comment.
            int line = shown % lines;
            context.getCacheStuffer().drawDanmaku(danmaku, canvas, left, line * danmaku.paintHeight, paint);
            shown++;
            moving = true;
        }
        if (moving && !paused) {
            postInvalidateOnAnimation();
        }
    }
}
