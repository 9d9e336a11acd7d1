/*
 * Holds performance ranking figures, such as task count, total mileage, the rank for each and a
 * score, all as plain strings. Each field has only a getter and a setter, with no parsing, checks
 * or defaults, so an unset field reads back as null.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.performance.bean;

/**
 * 绩效排行榜实体类
 */

public class MonthPerformanceBean {
    /**
     * Counts and rank numbers are kept as text, so callers must parse them and handle null or
     * non-numeric values themselves.
     */
    private String taskNum;
    private String totalMile;
    private String mileRankNo;
    private String taskRankNo;
    private String count;
    private String mileIsGtHalf;
    private String taskIsGtHalf;

    /**
     * Stored unvalidated; any numeric check is left to whoever reads it.
     */
    private String score;

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public void setTotalMile(String totalMile) {
        this.totalMile = totalMile;
    }

    public String getMileRankNo() {
        return mileRankNo;
    }

    public void setMileRankNo(String mileRankNo) {
        this.mileRankNo = mileRankNo;
    }

    public String getTaskRankNo() {
        return taskRankNo;
    }

    public void setTaskRankNo(String taskRankNo) {
        this.taskRankNo = taskRankNo;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMileIsGtHalf() {
        return mileIsGtHalf;
    }

    public void setMileIsGtHalf(String mileIsGtHalf) {
        this.mileIsGtHalf = mileIsGtHalf;
    }

    public String getTaskIsGtHalf() {
        return taskIsGtHalf;
    }

    public void setTaskIsGtHalf(String taskIsGtHalf) {
        this.taskIsGtHalf = taskIsGtHalf;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
