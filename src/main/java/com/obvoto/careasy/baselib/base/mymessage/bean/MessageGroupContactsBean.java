/*
 * Holds one group member's fields. choosed starts false and drives the check icon in
 * MessageGroupMemberAdapter.
 */
package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * One member of a chat group; role is OWNER, ADMIN or MEMBER.
 */
public class MessageGroupContactsBean {
    private String authId;
    private String imUserId;
    /**
     * The name MessageGroupMemberAdapter shows and filters on. A null name never matches a
     * non-empty query.
     */
    private String realName;
    private String namePinYin;
    private String phone;
    /**
     * Held as a plain string; no check here limits its value.
     */
    private String role;
    /**
     * A change shows in the row only after the adapter redraws the list.
     */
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
