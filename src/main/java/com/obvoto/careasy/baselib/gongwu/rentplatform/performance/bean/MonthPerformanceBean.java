/*
 * Carries one month's performance figures: service count, mileage, the rank in each, the total
 * number of people ranked, two over-half flags and a score, each with a plain getter and setter.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.performance.bean;

/**
 * Every field is a String, including counts and ranks, so callers parse them themselves; fields
 * start null and setters store whatever they are given without checking.
 */
public class MonthPerformanceBean {
    /**
     * 服务次数
     */
    private String taskNum;
    /**
     * 服务里程
     */
    private String totalMile;
    /**
     * 服务里程排名
     */
    private String mileRankNo;
    /**
     * 服务次数排名
     */
    private String taskRankNo;
    /**
     * 总服务人数
     */
    private String count;
    /**
     * 服务里程超过50%用户
     */
    private String mileIsGtHalf;
    /**
     * 服务次数超过50%用户
     */
    private String taskIsGtHalf;
    /**
     * 服务评分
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

    /**
     * The over-half flags are strings, not booleans, and this class gives them no fixed format.
     */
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
