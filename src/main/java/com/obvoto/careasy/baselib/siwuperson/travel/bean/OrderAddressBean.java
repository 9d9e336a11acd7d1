/*
 * Holds one address of a travel order, tagged by type, with text coordinates, a line address and
 * its city. To pass between Android components it acts as a Parcelable that writes itself whole
 * into the parcel as a Serializable and reads itself back the same way.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * An up ("UP") or down address of a personal travel order.
 */
public class OrderAddressBean implements Serializable, Parcelable {

    private String type;
    private String address;
    private String lineAddress;
    private String lng;
    private String lat;
    private String cityName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLineAddress() {
        return lineAddress;
    }

    public void setLineAddress(String lineAddress) {
        this.lineAddress = lineAddress;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public static final Creator<OrderAddressBean> CREATOR = new Creator<OrderAddressBean>() {
        @Override
        public OrderAddressBean createFromParcel(Parcel in) {
            // Reads back the object that writeToParcel wrote. The cast holds only if the parcel
            // holds an OrderAddressBean at this position; anything else throws ClassCastException.
            return (OrderAddressBean) in.readSerializable();
        }

        @Override
        public OrderAddressBean[] newArray(int size) {
            return new OrderAddressBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Java serialization carries every field, so no field-by-field write order has to match a
        // reader. A new field only needs a Serializable type.
        dest.writeSerializable(this);
    }
}
