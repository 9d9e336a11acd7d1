/*
 * Carries one via address with latitude and longitude as strings, the same shape as the pick-up
 * and drop-off address beans. It implements Parcelable by turning itself into one JSON string and
 * parsing that string back, and Serializable for Java serialization.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start;

import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class ViaOrderAddressDTO implements Serializable, Parcelable {

    private String address;
    private String lat;
    private String lng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
        // One string holds every field, so the parcel layout follows the JSON form rather than a
        // field order.
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    public static final Parcelable.Creator<ViaOrderAddressDTO> CREATOR = new Parcelable.Creator<ViaOrderAddressDTO>() {
        @Override
        public ViaOrderAddressDTO createFromParcel(Parcel source) {
            return JsonUtils.getGson().fromJson(source.readString(), ViaOrderAddressDTO.class);
        }

        @Override
        public ViaOrderAddressDTO[] newArray(int size) {
            // Required by Parcelable.Creator for typed arrays.
            return new ViaOrderAddressDTO[size];
        }
    };
}
