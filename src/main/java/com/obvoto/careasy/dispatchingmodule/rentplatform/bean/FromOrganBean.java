/*
 * Holds a customer organ's id, name and selected flag for the filter screen. It can travel between
 * screens either as Serializable or as Parcelable. The Parcelable form is a single JSON string:
 * writeToParcel writes the whole bean with the shared Gson, and CREATOR parses that string back
 * into a new bean. Any field Gson cannot map would be lost on both paths alike.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;

/** A customer organ of the rent dispatch lists (filter choice). */
public class FromOrganBean implements Serializable, Parcelable {

    private String fromOrganId;
    private String fromOrganName;
    /**
     * Gson writes non-transient fields, so this flag goes into the parcel JSON and a filter choice
     * keeps its checked state across the trip.
     */
    private boolean selected;

    public String getFromOrganId() {
        return fromOrganId;
    }

    public void setFromOrganId(String fromOrganId) {
        this.fromOrganId = fromOrganId;
    }

    public String getFromOrganName() {
        return fromOrganName;
    }

    public void setFromOrganName(String fromOrganName) {
        this.fromOrganName = fromOrganName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    @Override
    public int describeContents() {
        // The parcel holds only a string and no file descriptors, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    public static final Parcelable.Creator<FromOrganBean> CREATOR = new Parcelable.Creator<FromOrganBean>() {
        @Override
        public FromOrganBean createFromParcel(Parcel source) {
            return JsonUtils.getGson().fromJson(source.readString(), FromOrganBean.class);
        }

        @Override
        public FromOrganBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel fills when reading
            // typed arrays.
            return new FromOrganBean[size];
        }
    };
}
