/*
 * Missed-meal counts and fees for one task as parsed from the server JSON. Counts are ints and
 * default to 0 when absent; fees are strings. Only the three counts and the total fee have
 * setters, and nothing here recomputes missMealFee from the counts, so a caller that changes a
 * count must set the total itself.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class DriverMissMeal implements Serializable {

    private String settleWithTimes;
    private int missBreakfastNum;
    private int missLunchNum;
    private int missDinnerNum;
    /**
     * Total for all missed meals, stored as text, so parse it before any arithmetic.
     */
    private String missMealFee;
    private String missBreakfastFee;
    private String missLunchFee;
    private String missDinnerFee;

    public String getSettleWithTimes() {
        return settleWithTimes;
    }

    public int getMissBreakfastNum() {
        return missBreakfastNum;
    }

    public void setMissBreakfastNum(int missBreakfastNum) {
        this.missBreakfastNum = missBreakfastNum;
    }

    public int getMissLunchNum() {
        return missLunchNum;
    }

    public void setMissLunchNum(int missLunchNum) {
        this.missLunchNum = missLunchNum;
    }

    public int getMissDinnerNum() {
        return missDinnerNum;
    }

    public void setMissDinnerNum(int missDinnerNum) {
        this.missDinnerNum = missDinnerNum;
    }

    public String getMissMealFee() {
        return missMealFee;
    }

    public void setMissMealFee(String missMealFee) {
        this.missMealFee = missMealFee;
    }

    public String getMissBreakfastFee() {
        return missBreakfastFee;
    }

    public String getMissLunchFee() {
        return missLunchFee;
    }

    public String getMissDinnerFee() {
        return missDinnerFee;
    }
}
