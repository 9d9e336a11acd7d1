/*
 * Holds one driver name for an order, with a getter only. It is Serializable and also Parcelable,
 * the parcel holding a single JSON string written and read through the Gson of JsonUtils.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order;

import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OrderDriverInfoListBean implements Serializable, Parcelable {

    private String driverName;

    public String getDriverName() {
        return driverName;
    }

    /**
     * Parcelled as its JSON form, the same form the server sends.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exactly one string out; createFromParcel reads exactly one back.
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    public static final Parcelable.Creator<OrderDriverInfoListBean> CREATOR = new Parcelable.Creator<OrderDriverInfoListBean>() {
        @Override
        public OrderDriverInfoListBean createFromParcel(Parcel source) {
            // Returns a new object built from the text; if the string read is null, Gson's
            // fromJson returns null.
            return JsonUtils.getGson().fromJson(source.readString(), OrderDriverInfoListBean.class);
        }

        @Override
        public OrderDriverInfoListBean[] newArray(int size) {
            return new OrderDriverInfoListBean[size];
        }
    };
}
