/*
 * Address of an order with its type and coordinates, passable both as Serializable and as
 * Parcelable. The parcel form is a single JSON string from the shared Gson of JsonUtils, so fields
 * travel without hand-written per-field parcel code.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order;

import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OrderAddressListBean implements Serializable, Parcelable {

    private String address;
    private String addressType;
    /**
     * lat and lng are Strings; convert them before using them as numbers.
     */
    private String lat;
    private String lng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string; createFromParcel must read exactly one string back, or the
        // parcel's later contents are read out of step.
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    /**
     * Android looks this up by the name CREATOR, so it must stay public static final.
     */
    public static final Parcelable.Creator<OrderAddressListBean> CREATOR = new Parcelable.Creator<OrderAddressListBean>() {
        @Override
        public OrderAddressListBean createFromParcel(Parcel source) {
            return JsonUtils.getGson().fromJson(source.readString(), OrderAddressListBean.class);
        }

        @Override
        public OrderAddressListBean[] newArray(int size) {
            return new OrderAddressListBean[size];
        }
    };
}
