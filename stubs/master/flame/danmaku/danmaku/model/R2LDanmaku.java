// Stand-in for DanmakuFlameMaster 0.9 (not served): only the members the app calls, drawn plainly.
package master.flame.danmaku.danmaku.model;

/** A comment that scrolls from right to left. */
public class R2LDanmaku extends BaseDanmaku {

    @Override
    public int getType() {
        return TYPE_SCROLL_RL;
    }
}
