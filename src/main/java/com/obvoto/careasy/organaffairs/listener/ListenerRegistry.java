/*
 * Keeps one static list of MineCallback objects for the whole process. Adding ignores null and
 * callbacks already present by equals; removing ignores null.
 */
package com.obvoto.careasy.organaffairs.listener;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {

    private static List<MineCallback> listeners = new ArrayList<>();

    public ListenerRegistry() {
    }

    public static void addListener(MineCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public static void removeListener(MineCallback callback) {
        if (callback != null) {
            listeners.remove(callback);
        }
    }

}
