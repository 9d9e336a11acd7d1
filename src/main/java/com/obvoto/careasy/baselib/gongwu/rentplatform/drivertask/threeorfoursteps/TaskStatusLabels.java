/*
 * Keeps one shared table from task status keys to localized label strings. fillLabels must be
 * called first: it writes five entries into the caller's map and keeps that map as the table.
 * Until then the table is empty, so getLabel returns null for every name.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps;

import android.content.Context;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 标签常量类
 *
 */

public class TaskStatusLabels {

    /**
     * Replaced by reference in fillLabels, so later changes the caller makes to the passed map
     * show up in lookups.
     */
    private static Map<String, Object> labels = new HashMap<>();

    public static String getLabel(String name) {

      if(labels == null) {
            return null;
        }

        // Empty input and the literal "null" return null. Matching is case-sensitive, so "null"
        // would never match the "NULL" key anyway.
        if(TextUtils.isEmpty(name) || "null".equals(name)) {
            return null;
        }

        // A linear scan that behaves like a map get. The cast assumes every value is a String, so
        // a non-String value the caller put in the map throws ClassCastException.
        Iterator<Map.Entry<String,Object>> entryIterator =  labels.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String,Object> entry = entryIterator.next();
            if (name.equals(entry.getKey())) {
                return (String) entry.getValue();
            }
        }

        return null;
    }


    /**
     * Overwrites any same-named entries in the passed map and keeps its other entries; a null map
     * throws at the first put.
     */
    public static void fillLabels(Context context,Map<String,Object> labelss) {
        labelss.put("NULL",context.getString(R.string.driver_task_a_not_start));
        labelss.put("NO_SERVICE",context.getString(R.string.driver_task_a_start));
        labelss.put("READY_SERVICE",context.getString(R.string.driver_task_a_exe_status_four_simple));
        labelss.put("SERVICING", context.getString(R.string.driver_task_a_with_passenger_status));
        labelss.put("END_SERVICE", context.getString(R.string.driver_task_a_exe_status_three));
        labels = labelss;
    }
}
