/*
 * Names the passenger of a request by name and phone. Both are set once in the constructor and are
 * read-only afterwards. It moves between screens as a Parcelable by serializing itself whole, and
 * SingleApplyDataBean keeps one for the request being filled.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class PassengerBean implements Serializable, Parcelable {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * There is no no-argument constructor. Java serialization does not need one, because Object is
     * the first non-serializable superclass.
     */
    public PassengerBean(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public static final Creator<PassengerBean> CREATOR = new Creator<PassengerBean>() {
        @Override
        public PassengerBean createFromParcel(Parcel in) {
            return (PassengerBean) in.readSerializable();
        }

        @Override
        public PassengerBean[] newArray(int size) {
            return new PassengerBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
