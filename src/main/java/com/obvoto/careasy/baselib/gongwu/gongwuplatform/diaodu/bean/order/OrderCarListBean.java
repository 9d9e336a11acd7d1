/*
 * One car of an order: plate, times, addresses, mileage, status, fee, driver, type and a selected
 * flag. Most fields have getters only; carNo, driverUserRealName and selected can also be set.
 * Parcelling goes through a single JSON string from the Gson of JsonUtils in both directions.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order;

import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OrderCarListBean implements Serializable, Parcelable {

    private String carNo;
    private String startTime;
    private String endTime;
    private String startAddress;
    private String endAddress;
    /**
     * totalMile and orderCarFee are Strings; parse them before arithmetic and expect null or
     * non-numeric text.
     */
    private String totalMile;
    private String orderCarStatus;
    private String orderCarFee;
    private String driverUserRealName;
    /**
     * A primitive boolean, so it is false by default and never null, unlike the String fields.
     */
    private boolean selected;
    private String orderCarId;
    private String carTypeName;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getTotalMile() {
        return totalMile;
    }

    public String getOrderCarStatus() {
        return orderCarStatus;
    }

    public String getOrderCarFee() {
        return orderCarFee;
    }

    public String getDriverUserRealName() {
        return driverUserRealName;
    }

    public void setDriverUserRealName(String driverUserRealName) {
        this.driverUserRealName = driverUserRealName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getOrderCarId() {
        return orderCarId;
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
        // Writes one string, read back by the single readString in CREATOR; the two must stay
        // paired.
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    public static final Parcelable.Creator<OrderCarListBean> CREATOR = new Parcelable.Creator<OrderCarListBean>() {
        @Override
        public OrderCarListBean createFromParcel(Parcel source) {
            // Builds a fresh object from the JSON text, so the unparcelled bean is a separate
            // instance from the one written.
            return JsonUtils.getGson().fromJson(source.readString(), OrderCarListBean.class);
        }

        @Override
        public OrderCarListBean[] newArray(int size) {
            return new OrderCarListBean[size];
        }
    };
    /**
     * Getter only, declared after CREATOR; carTypeName has no setter.
     */
    public String getCarTypeName() { return carTypeName; }
}
