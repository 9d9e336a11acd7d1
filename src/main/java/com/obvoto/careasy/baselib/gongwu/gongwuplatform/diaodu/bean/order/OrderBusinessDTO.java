/*
 * Business flags of an order, parcelled as one JSON string through the Gson of JsonUtils and
 * rebuilt the same way.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order;

import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OrderBusinessDTO implements Serializable, Parcelable {

    /**
     * isConfirm and isRepair are Strings, not booleans, so callers compare text.
     */
    private String isConfirm;
    private String isRepair;
    /**
     * Has a getter at the end of the class but no setter, so it is filled only by parsing or
     * deserialization.
     */
    private String orderStatus;

    public String getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(String isConfirm) {
        this.isConfirm = isConfirm;
    }

    public String getIsRepair() {
        return isRepair;
    }

    public void setIsRepair(String isRepair) {
        this.isRepair = isRepair;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The one string written here must match the single readString in CREATOR.
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    public static final Parcelable.Creator<OrderBusinessDTO> CREATOR = new Parcelable.Creator<OrderBusinessDTO>() {
        @Override
        public OrderBusinessDTO createFromParcel(Parcel source) {
            return JsonUtils.getGson().fromJson(source.readString(), OrderBusinessDTO.class);
        }

        @Override
        public OrderBusinessDTO[] newArray(int size) {
            return new OrderBusinessDTO[size];
        }
    };
    public String getOrderStatus() { return orderStatus; }
}
