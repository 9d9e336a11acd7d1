/*
 * Holds the filter chosen for a warning list: a start and end date, a time-type string with a
 * separate boolean flag, and an optional category. The fragments read these getters while building
 * request parameters, and isEmpty reports whether nothing would narrow the query.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean;

import android.text.TextUtils;

/**
 * 过滤器集合
 */
public class FilterData {

    /**
     * 开始时间
     */
    private String mStartTime;
    /**
     * 结束时间
     */
    private String mEndTime;
    private String mTimeType;
    /**
     * Set only through the boolean overload of setTimeType and not considered by isEmpty.
     */
    private boolean mIsTimeType = false;

    /**
     * 过滤器类型
     */
    FilterType mFilterType;

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String endTime) {
        this.mEndTime = endTime;
    }

    public String getTimeType() {
        return mTimeType;
    }

    public void setTimeType(String timeType) {
        this.mTimeType = timeType;
    }

    public boolean isTimeType() {
        return mIsTimeType;
    }

    /**
     * Shares its name with setTimeType(String); the argument type decides which field is written.
     */
    public void setTimeType(boolean isTimeType) {
        this.mIsTimeType = isTimeType;
    }

    public FilterType getFilterType() {
        return mFilterType;
    }

    public void setFilterType(FilterType filterType) {
        this.mFilterType = filterType;
    }

    /**
     * 判断过滤条件是否为空
     */
    public boolean isEmpty() {
        // A half-filled range counts as no range. For example, a start time with no end time, an
        // empty time type and a null category returns true. Setting any category makes it return
        // false.
        if (TextUtils.isEmpty(mTimeType)
                && (TextUtils.isEmpty(mStartTime) || TextUtils.isEmpty(mEndTime))
                && mFilterType == null) {
            return true;
        }
        return false;
    }
}
