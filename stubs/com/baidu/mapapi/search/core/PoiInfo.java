// Stand-in for the Baidu Map SDK search (not served; a map server): only the members the app calls.
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * This stub holds and parcels only these eight fields, while the SDK's PoiInfo also carries
 * others, such as postCode and type.
 */
public class PoiInfo implements Parcelable {

    public String name;
    public String uid;
    public String address;
    public String province;
    public String city;
    public String area;
    public String phoneNum;
    public LatLng location;

    public String getName() {
        return name;
    }


    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public LatLng getLocation() {
        return location;
    }

    public PoiInfo() {
    }

    protected PoiInfo(Parcel in) {
        name = in.readString();
        uid = in.readString();
        address = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        phoneNum = in.readString();
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(phoneNum);
        dest.writeParcelable(location, flags);
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            return new PoiInfo(in);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
