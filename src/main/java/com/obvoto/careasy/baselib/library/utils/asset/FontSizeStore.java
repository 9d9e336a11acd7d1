/*
 * Keeps a text size index and a followed line id for each user, plus one badge count, in a private
 * SharedPreferences file. Per-user keys join a prefix and the user id, e.g. "font_index_" + "42";
 * the badge key has no user part. init(context) must run before getInstance, which otherwise
 * throws. Later init calls keep the first instance.
 */
package com.obvoto.careasy.baselib.library.utils.asset;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small per-device store: each user's text size step and followed commuter-bus line, and the unread count
 * shown on the launcher badge.
 */
public class FontSizeStore {

    private static final String FILE_NAME = "font_size_store";
    private static final String KEY_BADGE = "badge_count";
    private static final String PREFIX_FONT = "font_index_";
    private static final String PREFIX_LINE = "follow_line_";

    private static FontSizeStore instance;

    private final SharedPreferences prefs;

    private FontSizeStore(Context context) {
        // The application context lets the store outlive the activity that called init.
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new FontSizeStore(context);
        }
    }

    public static FontSizeStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FontSizeStore.init(context) has not been called");
        }
        return instance;
    }

    public int getFontIndex(String authId) {
        // A user with no saved step gets 0.
        return prefs.getInt(PREFIX_FONT + authId, 0);
    }

    public void saveFontIndex(String authId, int index) {
        // apply writes in the background, so the value reads back at once but may not be on disk
        // yet.
        prefs.edit().putInt(PREFIX_FONT + authId, index).apply();
    }

    /** The commuter-bus line the user follows, "" when none. */
    public String getString(String authId) {
        return prefs.getString(PREFIX_LINE + authId, "");
    }

    public String get(String authId) {
        return getString(authId);
    }

    public String getFollowedLineId(String authId) {
        return getString(authId);
    }

    public void putString(String authId, String lineId) {
        prefs.edit().putString(PREFIX_LINE + authId, lineId).apply();
    }

    public int getBadgeCount() {
        return prefs.getInt(KEY_BADGE, 0);
    }

    public void setBadgeCount(int count) {
        prefs.edit().putInt(KEY_BADGE, count).apply();
    }

    public int getUnreadCount() {
        return getBadgeCount();
    }

    public void setUnreadCount(int count) {
        setBadgeCount(count);
    }

    /**
     * Writes the badge count, as setUnreadCount, setValue and setFontSize also do.
     */
    public void setLevel(int count) {
        setBadgeCount(count);
    }

    public void setValue(int count) {
        setBadgeCount(count);
    }

    public void setFontSize(int count) {
        setBadgeCount(count);
    }

    /** Drops a value kept under the key. */
    public void restore(String key) {
        // The key is used as given, without a prefix, so a per-user value needs its full key, such
        // as "follow_line_42".
        prefs.edit().remove(key).apply();
    }

    public void setSource(String key) {
        restore(key);
    }
}
