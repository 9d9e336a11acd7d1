/*
 * Holds one order user's id, real name and phone with plain getters and setters. To cross Android
 * component boundaries it is Parcelable, but instead of writing fields one by one it writes its
 * whole state as a single JSON string, and CREATOR parses that string into a new instance.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order;

import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OrderUserListBean implements Serializable, Parcelable {

    private String userId;
    private String userRealName;
    private String userPhone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    public static final Parcelable.Creator<OrderUserListBean> CREATOR = new Parcelable.Creator<OrderUserListBean>() {
        @Override
        public OrderUserListBean createFromParcel(Parcel source) {
            // Reads back the one string that writeToParcel wrote, so the two must stay a single
            // matched write and read.
            return JsonUtils.getGson().fromJson(source.readString(), OrderUserListBean.class);
        }

        @Override
        public OrderUserListBean[] newArray(int size) {
            return new OrderUserListBean[size];
        }
    };
}
