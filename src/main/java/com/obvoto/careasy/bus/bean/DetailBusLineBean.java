/*
 * Plain bean of line name, times, the two direction names and a station list, made Parcelable so
 * it can travel as an intent extra. writeToParcel and the Parcel constructor handle the fields in
 * the same fixed order: name, end time, forward, reverse, start time, stations. A new field must
 * be added at the same place in both methods.
 */
package com.obvoto.careasy.bus.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One bus line through a station: name, first and last bus, both directions and its stations.
 */
public class DetailBusLineBean implements Parcelable {
    private String busLineName;
    private String endTime;
    private String forwardLine;
    private String reverseLine;
    private String startTime;
    private List<String> stations;

    public DetailBusLineBean() {
    }

    /**
     * Reads must follow writeToParcel's order exactly. A station list written as null comes back
     * as null.
     */
    protected DetailBusLineBean(Parcel in) {
        busLineName = in.readString();
        endTime = in.readString();
        forwardLine = in.readString();
        reverseLine = in.readString();
        startTime = in.readString();
        stations = in.createStringArrayList();
    }

    /**
     * getParcelableExtra uses CREATOR to rebuild the bean from the parcel.
     */
    public static final Creator<DetailBusLineBean> CREATOR = new Creator<DetailBusLineBean>() {
        @Override
        public DetailBusLineBean createFromParcel(Parcel in) {
            return new DetailBusLineBean(in);
        }

        @Override
        public DetailBusLineBean[] newArray(int size) {
            return new DetailBusLineBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busLineName);
        dest.writeString(endTime);
        dest.writeString(forwardLine);
        dest.writeString(reverseLine);
        dest.writeString(startTime);
        dest.writeStringList(stations);
    }

    public String getBusLineName() {
        return busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getForwardLine() {
        return forwardLine;
    }

    public void setForwardLine(String forwardLine) {
        this.forwardLine = forwardLine;
    }

    public String getReverseLine() {
        return reverseLine;
    }

    public void setReverseLine(String reverseLine) {
        this.reverseLine = reverseLine;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes the bean.
     */
    public List<String> getStations() {
        return stations;
    }

    public void setStations(List<String> stations) {
        // Stores a copy, so later changes to the caller's list do not reach the bean; null stays
        // null.
        this.stations = stations != null ? new ArrayList<>(stations) : null;
    }
}
