/*
 * Finds an attribute by description and returns its required or shown flag, or "" when nothing
 * matches.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.GongwuDriverTaskAddAttrsBean;

import java.util.List;

/**
 * Reads the "required" and "shown" flags of a task attribute (photo, meter reading, ...) by its description.
 */
public class AttrFlags {

    public static String findRequired(List<GongwuDriverTaskAddAttrsBean> attrs, String cnfDesc) {
        GongwuDriverTaskAddAttrsBean attr = find(attrs, cnfDesc);
        // Returns "" only when no attribute matches; a match whose flag is null still returns
        // null.
        return attr == null ? "" : attr.getIsRequire();
    }

    public static String findEnabled(List<GongwuDriverTaskAddAttrsBean> attrs, String cnfDesc) {
        GongwuDriverTaskAddAttrsBean attr = find(attrs, cnfDesc);
        return attr == null ? "" : attr.getIsShow();
    }

    /**
     * This is a linear scan in which the first entry whose description equals cnfDesc wins.
     * cnfDesc and every element must be non-null. For example, with [{photo, isRequire "1"}],
     * findRequired(list, "photo") gives "1" and "meter" gives "".
     */
    private static GongwuDriverTaskAddAttrsBean find(List<GongwuDriverTaskAddAttrsBean> attrs, String cnfDesc) {
        if (attrs == null) {
            return null;
        }
        for (GongwuDriverTaskAddAttrsBean attr : attrs) {
            if (cnfDesc.equals(attr.getCnfDesc())) {
                return attr;
            }
        }
        return null;
    }
}
