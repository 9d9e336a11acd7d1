/*
 * Does the same lookup as AttrFlags but tolerates more: a null list, null name or null element
 * gives no match. A missing entry yields null instead of an empty string, so callers can tell
 * absent from present.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.GongwuDriverTaskAddAttrsBean;

import java.util.List;

/** Reads the end-of-task form config (cnfList): which fields are shown and which are required, by field name. */
public class TaskAttrHelper {

    /**
     * True for a null or empty list, which lets callers skip per-field lookups.
     */
    public static boolean isEmptyConfig(List<GongwuDriverTaskAddAttrsBean> attrs) {
        return attrs == null || attrs.isEmpty();
    }

    public static String getVisible(List<GongwuDriverTaskAddAttrsBean> attrs, String name) {
        GongwuDriverTaskAddAttrsBean attr = find(attrs, name);
        return attr == null ? null : attr.getIsShow();
    }

    public static String getRequired(List<GongwuDriverTaskAddAttrsBean> attrs, String name) {
        GongwuDriverTaskAddAttrsBean attr = find(attrs, name);
        return attr == null ? null : attr.getIsRequire();
    }

    private static GongwuDriverTaskAddAttrsBean find(List<GongwuDriverTaskAddAttrsBean> attrs, String name) {
        if (attrs == null || name == null) {
            return null;
        }
        // The first match wins, so later entries with the same description are never reached.
        for (GongwuDriverTaskAddAttrsBean attr : attrs) {
            if (attr != null && name.equals(attr.getCnfDesc())) {
                return attr;
            }
        }
        return null;
    }
}
