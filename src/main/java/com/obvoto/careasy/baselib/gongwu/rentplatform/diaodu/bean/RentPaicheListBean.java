/*
 * Holds one rent order in full: its identity, type, time, applicant and organ fields, a
 * business-state object, pickup, drop-off and via addresses, and lists of cars, requested car
 * types, drivers and passengers. It can travel as a Java Serializable or as an Android Parcelable.
 * The Parcelable path turns the whole object into one JSON string with the Gson instance from
 * JsonUtils and parses it back, so the nested types need no Parcelable code of their own. Getters
 * and setters only store and return references, so lists handed in stay shared with the caller.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.DownOrderAddressDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.UpOrderAddressDTO;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderBusinessDTO;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderDriverInfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderUserListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.ViaOrderAddressDTO;
import android.os.Parcel;
import android.os.Parcelable;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import java.io.Serializable;
import java.util.List;

/** A rent order in the dispatch lists (order list of reqDispatchOrderList). */
public class RentPaicheListBean implements Serializable, Parcelable {

    /**
     * orderId and orderSn are separate fields, and nothing here derives one from the other.
     */
    private String orderId;
    private String orderSn;
    /**
     * orderType, type, typeDesc, majorType and selectCarType are independent strings. typeDesc is
     * not computed from type, so changing one leaves the other as it was.
     */
    private String orderType;
    private String type;
    private String typeDesc;
    private String majorType;
    private String selectCarType;
    private String orderEntry;
    /**
     * Times are kept as text, so parse them before arithmetic such as working out a duration.
     */
    private String startTime;
    private String endTime;
    private String flightTrainNumber;
    private String applyOrganName;
    private String applyUserRealName;
    private String applyUserPhone;
    private String applyUserDuty;
    private String checkUserRealName;
    /**
     * fromOrganId is the only id among the organ fields; the other organ fields hold names only.
     */
    private String fromOrganId;
    private String fromOrganName;
    private String toOrganName;
    private String transferFromOrganName;
    /**
     * Null until set, so check it before calling getOrderStatus on it.
     */
    private OrderBusinessDTO orderBusinessDTO;
    /**
     * The pickup and drop-off address types come from the gongwuplatform package, while via
     * addresses use ViaOrderAddressDTO from this package, so they are different types from the
     * endpoints.
     */
    private UpOrderAddressDTO upOrderAddressDTO;
    private DownOrderAddressDTO downOrderAddressDTO;
    private List<ViaOrderAddressDTO> viaOrderAddressDTOList;
    /**
     * OrderCarListBean is also imported from the gongwuplatform package. The element types of the
     * other three lists are in this package's DTO package.
     */
    private List<OrderCarListBean> orderCarList;
    private List<OrderCarinfoListBean> orderCarinfoList;
    private List<OrderDriverInfoListBean> orderDriverInfoList;
    /**
     * Same element type as CarDetailBean's passenger list, so passenger entries can be passed
     * between the two beans unchanged.
     */
    private List<OrderUserListBean> orderUserList;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getMajorType() {
        return majorType;
    }

    public void setMajorType(String majorType) {
        this.majorType = majorType;
    }

    public String getSelectCarType() {
        return selectCarType;
    }

    public void setSelectCarType(String selectCarType) {
        this.selectCarType = selectCarType;
    }

    public String getOrderEntry() {
        return orderEntry;
    }

    public void setOrderEntry(String orderEntry) {
        this.orderEntry = orderEntry;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFlightTrainNumber() {
        return flightTrainNumber;
    }

    public void setFlightTrainNumber(String flightTrainNumber) {
        this.flightTrainNumber = flightTrainNumber;
    }

    public String getApplyOrganName() {
        return applyOrganName;
    }

    public void setApplyOrganName(String applyOrganName) {
        this.applyOrganName = applyOrganName;
    }

    public String getApplyUserRealName() {
        return applyUserRealName;
    }

    public void setApplyUserRealName(String applyUserRealName) {
        this.applyUserRealName = applyUserRealName;
    }

    public String getApplyUserPhone() {
        return applyUserPhone;
    }

    public void setApplyUserPhone(String applyUserPhone) {
        this.applyUserPhone = applyUserPhone;
    }

    public String getApplyUserDuty() {
        return applyUserDuty;
    }

    public void setApplyUserDuty(String applyUserDuty) {
        this.applyUserDuty = applyUserDuty;
    }

    public String getCheckUserRealName() {
        return checkUserRealName;
    }

    public void setCheckUserRealName(String checkUserRealName) {
        this.checkUserRealName = checkUserRealName;
    }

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

    public String getToOrganName() {
        return toOrganName;
    }

    public void setToOrganName(String toOrganName) {
        this.toOrganName = toOrganName;
    }

    public String getTransferFromOrganName() {
        return transferFromOrganName;
    }

    public void setTransferFromOrganName(String transferFromOrganName) {
        this.transferFromOrganName = transferFromOrganName;
    }

    public OrderBusinessDTO getOrderBusinessDTO() {
        return orderBusinessDTO;
    }

    public void setOrderBusinessDTO(OrderBusinessDTO orderBusinessDTO) {
        this.orderBusinessDTO = orderBusinessDTO;
    }

    public UpOrderAddressDTO getUpOrderAddressDTO() {
        return upOrderAddressDTO;
    }

    public void setUpOrderAddressDTO(UpOrderAddressDTO upOrderAddressDTO) {
        this.upOrderAddressDTO = upOrderAddressDTO;
    }

    public DownOrderAddressDTO getDownOrderAddressDTO() {
        return downOrderAddressDTO;
    }

    public void setDownOrderAddressDTO(DownOrderAddressDTO downOrderAddressDTO) {
        this.downOrderAddressDTO = downOrderAddressDTO;
    }

    public List<ViaOrderAddressDTO> getViaOrderAddressDTOList() {
        return viaOrderAddressDTOList;
    }

    public void setViaOrderAddressDTOList(List<ViaOrderAddressDTO> viaOrderAddressDTOList) {
        this.viaOrderAddressDTOList = viaOrderAddressDTOList;
    }

    public List<OrderCarListBean> getOrderCarList() {
        return orderCarList;
    }

    public void setOrderCarList(List<OrderCarListBean> orderCarList) {
        this.orderCarList = orderCarList;
    }

    public List<OrderCarinfoListBean> getOrderCarinfoList() {
        return orderCarinfoList;
    }

    public void setOrderCarinfoList(List<OrderCarinfoListBean> orderCarinfoList) {
        this.orderCarinfoList = orderCarinfoList;
    }

    public List<OrderDriverInfoListBean> getOrderDriverInfoList() {
        return orderDriverInfoList;
    }

    public void setOrderDriverInfoList(List<OrderDriverInfoListBean> orderDriverInfoList) {
        this.orderDriverInfoList = orderDriverInfoList;
    }

    public List<OrderUserListBean> getOrderUserList() {
        return orderUserList;
    }

    public void setOrderUserList(List<OrderUserListBean> orderUserList) {
        this.orderUserList = orderUserList;
    }
    /**
     * Returning 0 reports that the parcel holds no file descriptors; the content is a single
     * string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the entire object as one JSON string and ignores flags. createFromParcel reads
     * exactly one string back, so any extra write added here needs a matching read there, or the
     * data that follows in the parcel shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.getGson().toJson(this));
    }

    /**
     * Parcelable requires this exact name. The field is static, and Gson leaves static fields out
     * unless configured otherwise, so it does not appear in the JSON.
     */
    public static final Parcelable.Creator<RentPaicheListBean> CREATOR = new Parcelable.Creator<RentPaicheListBean>() {
        @Override
        public RentPaicheListBean createFromParcel(Parcel source) {
            // Parses the string written by writeToParcel into a new instance. Fields absent from
            // the JSON stay null, and the result is a copy, not the object that was written.
            return JsonUtils.getGson().fromJson(source.readString(), RentPaicheListBean.class);
        }

        @Override
        public RentPaicheListBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as the Creator contract
            // expects.
            return new RentPaicheListBean[size];
        }
    };
}
