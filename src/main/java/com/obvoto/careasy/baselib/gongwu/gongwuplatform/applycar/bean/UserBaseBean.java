/*
 * A basic user record with name, id, phone, a boolean flag and a picture. It is Serializable, so
 * it can go into an Intent. Every field except pic has a setter; pic can only be read.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;

public class UserBaseBean implements Serializable {

    private String realName;
    private String userId;
    private String phone;
    /**
     * False until setFlag(true) is called.
     */
    private boolean flag;
    private String pic;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getPic() {
        return pic;
    }
}
