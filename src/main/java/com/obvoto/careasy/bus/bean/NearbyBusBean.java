/*
 * Holds a nearby station's bus line names, distance, map position and name, made Parcelable so it
 * can be passed between components. The constructor reads the fields in the order writeToParcel
 * writes them: line array, distance, location, name. The position is a Baidu map LatLng written as
 * a nested Parcelable.
 */
package com.obvoto.careasy.bus.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/**
 * A bus station near the user: its name, place, distance in metres and the bus lines that stop there.
 */
public class NearbyBusBean implements Parcelable {
    private String[] busLine;
    /**
     * Distance in metres; NearbyBusAdapter appends "m" when showing it.
     */
    private int distance;
    private LatLng stationLaction;
    private String stationName;

    public NearbyBusBean() {
    }

    protected NearbyBusBean(Parcel in) {
        busLine = in.createStringArray();
        distance = in.readInt();
        // LatLng's class loader is needed to rebuild the nested Parcelable; a location written as
        // null reads back as null.
        stationLaction = in.readParcelable(LatLng.class.getClassLoader());
        stationName = in.readString();
    }

    public static final Creator<NearbyBusBean> CREATOR = new Creator<NearbyBusBean>() {
        @Override
        public NearbyBusBean createFromParcel(Parcel in) {
            return new NearbyBusBean(in);
        }

        @Override
        public NearbyBusBean[] newArray(int size) {
            return new NearbyBusBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the read order in the Parcel constructor.
        dest.writeStringArray(busLine);
        dest.writeInt(distance);
        dest.writeParcelable(stationLaction, flags);
        dest.writeString(stationName);
    }

    /**
     * Returns the array itself, not a copy, so changes by a caller reach the bean.
     */
    public String[] getBusLine() {
        return busLine;
    }

    public int getDistance() {
        return distance;
    }

    public LatLng getStationLaction() {
        return stationLaction;
    }

    public String getStationName() {
        return stationName;
    }

    public void setBusLine(String[] busLine) {
        this.busLine = busLine;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setStationLaction(LatLng stationLaction) {
        this.stationLaction = stationLaction;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
