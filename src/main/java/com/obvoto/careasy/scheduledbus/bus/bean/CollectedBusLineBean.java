/*
 * Pairs a collected bus line with its collection id, and makes the pair Parcelable by passing the
 * whole object through the parcel as one Gson JSON string.
 */
package com.obvoto.careasy.scheduledbus.bus.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A bus line the user has collected (the line and the collection id); parcelled as its JSON.
 */
public class CollectedBusLineBean implements Parcelable {
    private BusLineBean classLineEntity;
    private String id;


    public BusLineBean getClassLineEntity() {
        return classLineEntity;
    }

    public String getId() {
        return id;
    }

    public static final Creator<CollectedBusLineBean> CREATOR = new Creator<CollectedBusLineBean>() {
        @Override
        public CollectedBusLineBean createFromParcel(Parcel in) {
            // Reads back the single string that writeToParcel wrote, so both sides must stay
            // symmetric.
            return new Gson().fromJson(in.readString(), CollectedBusLineBean.class);
        }

        @Override
        public CollectedBusLineBean[] newArray(int size) {
            return new CollectedBusLineBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested BusLineBean must be Gson-serializable, or it is lost in the round trip.
        dest.writeString(new Gson().toJson(this));
    }
}
