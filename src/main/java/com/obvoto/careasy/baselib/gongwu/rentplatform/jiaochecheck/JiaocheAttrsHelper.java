package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck;

import android.text.TextUtils;

import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheAttrsBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The extra-fee items (JiaocheAttrsBean) of the car-return screens: shown items, lookups, day counts and the substitute fee. */
public class JiaocheAttrsHelper {

    public static final String ONE_SHIFT_FEE = "ONE_SHIFT_FEE";

    /** The items whose isShow is "YES", in order. */
    public static List<JiaocheAttrsBean> filterAttrs(List<JiaocheAttrsBean> attrs) {
        List<JiaocheAttrsBean> shown = new ArrayList<>();
        if (attrs != null) {
            for (JiaocheAttrsBean bean : attrs) {
                if ("YES".equals(bean.getIsShow())) {
                    shown.add(bean);
                }
            }
        }
        return shown;
    }

    public static List<JiaocheAttrsBean> normalizeAttrs(List<JiaocheAttrsBean> attrs) {
        return filterAttrs(attrs);
    }

    /** The isShow flag of the item named name, "" when there is none. */
    public static String getRuleFlag(List<JiaocheAttrsBean> attrs, String name) {
        JiaocheAttrsBean bean = find(attrs, name);
        return bean != null ? bean.getIsShow() : "";
    }

    public static String findAttrFlag(List<JiaocheAttrsBean> attrs, String name) {
        return getRuleFlag(attrs, name);
    }

    /** The default amount of the item named name: its contents, else its fee, else "0". */
    public static String getRuleContents(List<JiaocheAttrsBean> attrs, String name) {
        JiaocheAttrsBean bean = find(attrs, name);
        if (bean == null) {
            return "0";
        }
        if (!JsonUtils.isEmpty(bean.getContents())) {
            return bean.getContents();
        }
        return JsonUtils.isEmpty(bean.getFee()) ? "0" : bean.getFee();
    }

    public static String findAttrContents(List<JiaocheAttrsBean> attrs, String name) {
        return getRuleContents(attrs, name);
    }

    /** The item named name among the adapter's rows (an empty item when there is none). */
    public static JiaocheAttrsBean findByRuleCode(Map<Integer, JiaocheAttrsBean> rows, String name) {
        JiaocheAttrsBean bean = rows == null ? null : find(new ArrayList<>(rows.values()), name);
        return bean != null ? bean : new JiaocheAttrsBean();
    }

    public static JiaocheAttrsBean findAttrByKey(Map<Integer, JiaocheAttrsBean> rows, String name) {
        return findByRuleCode(rows, name);
    }

    /** Sets ONE_SHIFT_FEE to 300 per day (0 for no days); the same beans are returned. */
    public static List<JiaocheAttrsBean> applyDays(List<JiaocheAttrsBean> attrs, long days) {
        List<JiaocheAttrsBean> ret = new ArrayList<>();
        if (attrs != null) {
            for (JiaocheAttrsBean bean : attrs) {
                if (ONE_SHIFT_FEE.equals(bean.getName())) {
                    bean.setContents(days > 0 ? "" + 300L * days : "0");
                }
                ret.add(bean);
            }
        }
        return ret;
    }

    public static List<JiaocheAttrsBean> applyDayCount(List<JiaocheAttrsBean> attrs, long days) {
        return applyDays(attrs, days);
    }

    /** applyDays over the adapter's rows, in row order. */
    public static List<JiaocheAttrsBean> applyDaysToMap(Map<Integer, JiaocheAttrsBean> rows, long days) {
        List<JiaocheAttrsBean> attrs = new ArrayList<>();
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) != null) {
                    attrs.add(rows.get(i));
                }
            }
        }
        return applyDays(attrs, days);
    }

    public static List<JiaocheAttrsBean> applyDayCountToMap(Map<Integer, JiaocheAttrsBean> rows, long days) {
        return applyDaysToMap(rows, days);
    }

    /**
     * The fee items chosen for the substitute fee, name to amount: the fee list itself marks none, so a
     * freshly loaded or recounted list starts with no choice (the substitute-fee screen returns the choice).
     */
    public static Map<String, String> buildSelectedFeeMap(List<JiaocheAttrsBean> attrs) {
        return new LinkedHashMap<>();
    }

    /**
     * Substitute fee = sum of the selected items' contents * rate / 100, two decimals half up; the map's values
     * are updated to the amounts used. null when nothing is selected, the rate is blank or a value is no number.
     */
    public static String calculateSubstituteFee(List<JiaocheAttrsBean> attrs, Map<String, String> selected, String rate) {
        if (attrs == null || selected == null || selected.isEmpty() || TextUtils.isEmpty(rate) || "null".equals(rate)) {
            return null;
        }
        try {
            BigDecimal sum = new BigDecimal("0");
            for (JiaocheAttrsBean bean : attrs) {
                if (selected.containsKey(bean.getName())) {
                    String fee = JsonUtils.isEmpty(bean.getContents()) ? "0" : bean.getContents();
                    selected.put(bean.getName(), fee);
                    sum = sum.add(new BigDecimal(fee));
                }
            }
            return sum.multiply(new BigDecimal(rate)).divide(new BigDecimal(100))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String computeSubstituteFee(List<JiaocheAttrsBean> attrs, Map<String, String> selected, String rate) {
        return calculateSubstituteFee(attrs, selected, rate);
    }

    private static JiaocheAttrsBean find(List<JiaocheAttrsBean> attrs, String name) {
        if (attrs != null) {
            for (JiaocheAttrsBean bean : attrs) {
                if (name.equals(bean.getName())) {
                    return bean;
                }
            }
        }
        return null;
    }
}
