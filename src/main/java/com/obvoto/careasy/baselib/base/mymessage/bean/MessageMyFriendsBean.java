/*
 * Holds one friend's fields. As Serializable, it can be written whole, since every field is a
 * String or boolean. choosed starts false.
 */
package com.obvoto.careasy.baselib.base.mymessage.bean;

/**
 * One contact of the user's friend list.
 */
public class MessageMyFriendsBean implements java.io.Serializable {
    private String authId;
    private String realName;
    /**
     * The key that MessageUserAdapter.isFriend matches department users against; a friend with a
     * null id is skipped there.
     */
    private String imUserId;
    private String namePinYin;
    private String phone;
    /**
     * Drives the check image in MessageMyFriendsAdapter; MyFriendsAdapter hides the icon and
     * ignores it.
     */
    private boolean choosed;

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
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

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
