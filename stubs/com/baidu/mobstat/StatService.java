// Stand-in for Baidu MobStat (not served; an analytics server): only the members the app calls.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/** Page views and events are written to the log instead of being sent to the analytics server. */
public class StatService {

    private static final String TAG = "StatService";

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        Log.d(TAG, "channel " + channel);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }
    public static void onResume(android.support.v4.app.Fragment fragment) { Log.d(TAG, "resume " + fragment.getClass().getName()); }
    public static void onPause(android.support.v4.app.Fragment fragment) { Log.d(TAG, "pause " + fragment.getClass().getName()); }
}
