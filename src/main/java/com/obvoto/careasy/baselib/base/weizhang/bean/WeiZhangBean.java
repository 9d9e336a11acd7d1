/*
 * Holds the fields of one violation record as plain strings, with getter and setter pairs and no
 * validation or parsing.
 */
package com.obvoto.careasy.baselib.base.weizhang.bean;

/**
 * One traffic violation: when, where, what, the fine and the points.
 */
public class WeiZhangBean {
    /**
     * Free text, with no date format enforced.
     */
    private String time;
    private String address;
    private String content;
    /**
     * The fine and the points are stored as text, not numbers, so they must be parsed before any
     * arithmetic.
     */
    private String price;
    private String score;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
