package com.obvoto.careasy.baselib.base.chatui.bean;

/**
 * The IM profile of a user: IM id, the name and avatar others see in chats.
 */
public class UserApiModel {

    private String imUserId;
    private String nickName;
    private String avatar;

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
