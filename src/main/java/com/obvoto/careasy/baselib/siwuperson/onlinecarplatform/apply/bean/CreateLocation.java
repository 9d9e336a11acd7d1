/*
 * Carries a Baidu map PoiInfo together with an isback flag as a Parcelable, so both can pass
 * through an Intent or Bundle. The parcel constructor must read in the same order that
 * writeToParcel writes: the PoiInfo first, then the flag stored as a boxed Boolean.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.PoiInfo;

public class CreateLocation implements Parcelable{

    private PoiInfo poiInfo;
    private boolean isback = false;

    public CreateLocation(){
        // Starts with an empty PoiInfo rather than null.
        poiInfo = new PoiInfo();
    }


    protected CreateLocation(Parcel in) {
        poiInfo = in.readParcelable(PoiInfo.class.getClassLoader());
        // readValue returns Object, so the value is cast to Boolean and then unboxed.
        isback = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public boolean isback() {
        return isback;
    }

    public void setIsback(boolean isback) {
        this.isback = isback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(poiInfo, flags);
        dest.writeValue(isback);
    }

    /**
     * Android uses this to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<CreateLocation> CREATOR = new Creator<CreateLocation>() {
        public CreateLocation createFromParcel(Parcel source) {
            return new CreateLocation(source);
        }

        public CreateLocation[] newArray(int size) {
            return new CreateLocation[size];
        }
    };


}
