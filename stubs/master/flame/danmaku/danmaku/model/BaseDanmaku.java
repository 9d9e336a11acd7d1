// Stand-in for DanmakuFlameMaster 0.9 (not served): only the members the app calls, drawn plainly.
package master.flame.danmaku.danmaku.model;

/** One bullet comment: its text, look and the time it appears. */
public abstract class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public boolean isLive;
    public int padding;
    public byte priority;
    public float textSize = -1;
    public int textColor;
    public int borderColor;
    public float paintWidth = -1;
    public float paintHeight = -1;
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public abstract int getType();

}
