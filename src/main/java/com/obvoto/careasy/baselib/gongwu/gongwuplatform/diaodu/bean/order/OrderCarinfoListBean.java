/*
 * Car details of an order, all Strings with getters only, so values come in through reflective
 * parsing or deserialization. It is Parcelable by writing itself as one JSON string with the Gson
 * of JsonUtils and reading it back the same way.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order;

import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OrderCarinfoListBean implements Serializable, Parcelable {

    private String carNo;
    private String cartypeName;
    /**
     * cartypeNum and modelNum are kept as Strings like the names beside them.
     */
    private String cartypeNum;
    private String brandName;
    private String modelName;
    private String modelNum;

    public String getCarNo() {
        return carNo;
    }

    public String getCartypeName() {
        return cartypeName;
    }

    public String getCartypeNum() {
        return cartypeNum;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNum() {
        return modelNum;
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
        // A single string per bean; CREATOR reads exactly that one string back.
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    public static final Parcelable.Creator<OrderCarinfoListBean> CREATOR = new Parcelable.Creator<OrderCarinfoListBean>() {
        @Override
        public OrderCarinfoListBean createFromParcel(Parcel source) {
            return JsonUtils.getGson().fromJson(source.readString(), OrderCarinfoListBean.class);
        }

        @Override
        public OrderCarinfoListBean[] newArray(int size) {
            // Only allocates the array; its slots stay null until filled.
            return new OrderCarinfoListBean[size];
        }
    };
}
