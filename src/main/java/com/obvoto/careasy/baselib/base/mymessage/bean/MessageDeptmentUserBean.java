/*
 * Holds one department user's fields plus one piece of screen state, the choosed flag, which
 * starts false.
 */
package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * One user of a department of the organisation.
 */
public class MessageDeptmentUserBean {
    private String authId;
    /**
     * MessageUserAdapter.isFriend compares this with a friend's imUserId using exact equals, so a
     * null here never matches.
     */
    private String imUserId;
    /**
     * Shown in the row and used by the name filter, which matches case-sensitively.
     */
    private String realName;
    private String namePinYin;
    /**
     * Appended after the name by MessageUserAdapter when it shows phones and this value is not
     * null.
     */
    private String phone;
    private String duty;
    private String major;
    private boolean choosed;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
