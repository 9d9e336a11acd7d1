// Stand-in for DanmakuFlameMaster 0.9 (not served): only the members the app calls, drawn plainly.
package master.flame.danmaku.danmaku.model;

/** The play time of the comments, in milliseconds. */
public class DanmakuTimer {

    public long currMillisecond;

    public long update(long curr) {
        long delta = curr - currMillisecond;
        currMillisecond = curr;
        return delta;
    }
}
