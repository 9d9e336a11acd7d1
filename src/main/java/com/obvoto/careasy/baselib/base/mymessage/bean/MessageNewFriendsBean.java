/*
 * Holds one friend request as plain strings, each null until its setter runs. Nothing here checks
 * or converts a value.
 */
package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * One friend request to the user; status APPLY while it waits, AGREE once accepted.
 */
public class MessageNewFriendsBean {
    /**
     * Kept apart from authId and imUserId; the class derives none of these from another.
     */
    private String id;
    private String authId;
    private String imUserId;
    private String realName;
    private String namePinYin;
    /**
     * Stored as given; no phone format is checked.
     */
    private String phone;
    private String message;
    /**
     * A free string: nothing here limits its value, so screens compare the text themselves.
     */
    private String status;
    /**
     * Kept as the text that was set; not parsed into a date here.
     */
    private String dateCreated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }
}
