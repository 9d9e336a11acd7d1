/*
 * Describes one stop on a line: its position as latitude and longitude strings, passenger count,
 * image, arrival time, sort order, name, and two flags for whether it is collected and whether it
 * has been arrived at. It round-trips through a Parcel, where the two booleans travel as single
 * bytes. Write order and read order must match field for field.
 */
package com.obvoto.careasy.scheduledbus.bus.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StationBean implements Parcelable {

    private String id;
    private String latitude;
    private String longitude;
    private String passengerNum;
    private String image;
    private String arrivalTime;
    private String sortNo;
    /**
     * Starts false for both a newly built bean and a deserialized one. Inside a Parcel it is
     * encoded as a byte between sortNo and name.
     */
    private boolean isCollected = false;


    private String name;
    /**
     * Starts false. It is the last value in the Parcel layout, written and read after name.
     */
    private boolean isArrived = false;


    public StationBean(){

    }

    /**
     * Mirrors writeToParcel exactly. Reading in any other order would shift every later value into
     * the wrong field.
     */
    protected StationBean(Parcel in) {
        this.id = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.passengerNum = in.readString();
        this.image = in.readString();
        this.arrivalTime = in.readString();
        this.sortNo = in.readString();
        // Any non-zero byte reads as true. writeToParcel only ever writes 1 or 0, so a true flag
        // survives the round trip as true.
        this.isCollected = in.readByte() != 0;
        this.name = in.readString();
        this.isArrived = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPassengerNum() {
        return passengerNum;
    }

    public void setPassengerNum(String passengerNum) {
        this.passengerNum = passengerNum;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isArrived() {
        return isArrived;
    }

    public void setArrived(boolean arrived) {
        isArrived = arrived;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.passengerNum);
        dest.writeString(this.image);
        dest.writeString(this.arrivalTime);
        dest.writeString(this.sortNo);
        dest.writeByte(this.isCollected ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeByte(this.isArrived ? (byte) 1 : (byte) 0);
    }

    /**
     * Required by the Parcelable contract and looked up by name. createFromParcel and newArray
     * delegate to small helpers that call the Parcel constructor or allocate an array.
     */
    public static final Creator<StationBean> CREATOR = new Creator<StationBean>() {
        @Override
        public StationBean createFromParcel(Parcel source) {
            return readStation(source);
        }

        @Override
        public StationBean[] newArray(int size) {
            return newStationArray(size);
        }

        public StationBean readStation(Parcel parcel){
            return new StationBean(parcel);
        }

        public StationBean[] newStationArray(int size){
            return new StationBean[size];
        }
    };
}
