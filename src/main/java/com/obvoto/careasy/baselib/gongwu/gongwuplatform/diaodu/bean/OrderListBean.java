/*
 * Carries one dispatch order with its identity, applicant, department, time range and car choice,
 * as flat String fields. It also holds nested lists of users, car info, drivers, addresses, cars
 * and via addresses, plus single business, up and down address objects. Fields are set through
 * plain setters. The class implements Parcelable, so a whole order can be passed in an Intent or
 * Bundle. writeToParcel and the Parcel constructor walk the fields in one fixed order, and CREATOR
 * depends on that to rebuild the object. A new field must be written and read at the same position
 * in both.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderAddressListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderBusinessDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderDriverInfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderUserListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.DownOrderAddressDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.UpOrderAddressDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.ViaOrderAddressDTO;

import java.util.List;

public class OrderListBean implements Parcelable {

    /**
     * Every scalar field, counts and timestamps included, is a String, so this class never parses,
     * formats or validates a value.
     */
    private String orderId;
    private String orderSn;
    private String fromOrganName;
    private String fromOrganId;
    private String psign;
    private String userId;
    private String applyUserId;
    private String applyUserRealName;
    private String applyUserPhone;
    private String applyDeptId;
    private String applyDeptName;
    private String scope;
    /**
     * num is kept as text, so a blank or non-numeric value passes through untouched.
     */
    private String num;
    private String startTime;
    private String endTime;
    private String times;
    private String note;
    private String reason;
    private String type;
    private String selectCarType;
    private String areaId;
    private String dateCreated;
    private String lastUpdated;
    private String organId;
    private String applyUserDuty;
    private String fixedAddress;
    private String flightTrainNumber;
    private String orderEntry;
    private String orderType;
    /**
     * The list fields may be null. Getters and setters hand over the same reference without
     * copying, so a caller editing a returned list changes this order directly.
     */
    private List<OrderUserListBean> orderUserList;
    private List<OrderCarinfoListBean> orderCarinfoList;
    private List<OrderDriverInfoListBean> orderDriverInfoList;
    /**
     * The single nested objects go through writeParcelable, so each must be Parcelable, and a null
     * value is carried through as null.
     */
    private OrderBusinessDTO orderBusinessDTO;
    private List<OrderAddressListBean> orderAddressList;
    private List<OrderCarListBean> orderCarList;
    private UpOrderAddressDTO upOrderAddressDTO;
    private DownOrderAddressDTO downOrderAddressDTO;
    private List<ViaOrderAddressDTO> viaOrderAddressDTOList;
    /**
     * Declared last and parceled last, after all list and object data.
     */
    private String attachmentsIsExist;

    /**
     * The flag stays a String here; nothing in this class turns it into a boolean.
     */
    public String getAttachmentsIsExist() {
        return attachmentsIsExist;
    }

    public void setAttachmentsIsExist(String attachmentsIsExist) {
        this.attachmentsIsExist = attachmentsIsExist;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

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

    public String getFromOrganName() {
        return fromOrganName;
    }

    public void setFromOrganName(String fromOrganName) {
        this.fromOrganName = fromOrganName;
    }

    public String getFromOrganId() {
        return fromOrganId;
    }

    public void setFromOrganId(String fromOrganId) {
        this.fromOrganId = fromOrganId;
    }

    public String getPsign() {
        return psign;
    }

    public void setPsign(String psign) {
        this.psign = psign;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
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

    public String getApplyDeptId() {
        return applyDeptId;
    }

    public void setApplyDeptId(String applyDeptId) {
        this.applyDeptId = applyDeptId;
    }

    public String getApplyDeptName() {
        return applyDeptName;
    }

    public void setApplyDeptName(String applyDeptName) {
        this.applyDeptName = applyDeptName;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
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

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelectCarType() {
        return selectCarType;
    }

    public void setSelectCarType(String selectCarType) {
        this.selectCarType = selectCarType;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    /**
     * Returns the held list itself. It is null when never set, or when the parcel it was read from
     * held a null list.
     */
    public List<OrderUserListBean> getOrderUserList() {
        return orderUserList;
    }

    public void setOrderUserList(List<OrderUserListBean> orderUserList) {
        this.orderUserList = orderUserList;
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

    public OrderBusinessDTO getOrderBusinessDTO() {
        return orderBusinessDTO;
    }

    public void setOrderBusinessDTO(OrderBusinessDTO orderBusinessDTO) {
        this.orderBusinessDTO = orderBusinessDTO;
    }

    public List<OrderAddressListBean> getOrderAddressList() {
        return orderAddressList;
    }

    public void setOrderAddressList(List<OrderAddressListBean> orderAddressList) {
        this.orderAddressList = orderAddressList;
    }

    public List<OrderCarListBean> getOrderCarList() {
        return orderCarList;
    }

    public void setOrderCarList(List<OrderCarListBean> orderCarList) {
        this.orderCarList = orderCarList;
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

    public String getApplyUserDuty() {
        return applyUserDuty;
    }

    public void setApplyUserDuty(String applyUserDuty) {
        this.applyUserDuty = applyUserDuty;
    }

    public String getFixedAddress() {
        return fixedAddress;
    }

    public void setFixedAddress(String fixedAddress) {
        this.fixedAddress = fixedAddress;
    }

    public String getFlightTrainNumber() {
        return flightTrainNumber;
    }

    public void setFlightTrainNumber(String flightTrainNumber) {
        this.flightTrainNumber = flightTrainNumber;
    }

    public String getOrderEntry() {
        return orderEntry;
    }

    public void setOrderEntry(String orderEntry) {
        this.orderEntry = orderEntry;
    }

    /**
     * Leaves every field null until setters or the parcel constructor fill them.
     */
    public OrderListBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The twenty-nine strings come first, in the same order the constructor reads them. A
        // write and its matching read that fall out of step shift every later value into the wrong
        // field.
        dest.writeString(this.orderId);
        dest.writeString(this.orderSn);
        dest.writeString(this.fromOrganName);
        dest.writeString(this.fromOrganId);
        dest.writeString(this.psign);
        dest.writeString(this.userId);
        dest.writeString(this.applyUserId);
        dest.writeString(this.applyUserRealName);
        dest.writeString(this.applyUserPhone);
        dest.writeString(this.applyDeptId);
        dest.writeString(this.applyDeptName);
        dest.writeString(this.scope);
        dest.writeString(this.num);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.times);
        dest.writeString(this.note);
        dest.writeString(this.reason);
        dest.writeString(this.type);
        dest.writeString(this.selectCarType);
        dest.writeString(this.areaId);
        dest.writeString(this.dateCreated);
        dest.writeString(this.lastUpdated);
        dest.writeString(this.organId);
        dest.writeString(this.applyUserDuty);
        dest.writeString(this.fixedAddress);
        dest.writeString(this.flightTrainNumber);
        dest.writeString(this.orderEntry);
        dest.writeString(this.orderType);
        // writeTypedList writes a count of -1 for a null list, and createTypedArrayList reads that
        // back as null. This keeps null and empty lists distinct after a round trip.
        dest.writeTypedList(this.orderUserList);
        dest.writeTypedList(this.orderCarinfoList);
        dest.writeTypedList(this.orderDriverInfoList);
        // writeParcelable first records the object's class name, then its content. The read side
        // therefore needs a class loader that can find that class.
        dest.writeParcelable(this.orderBusinessDTO, flags);
        dest.writeTypedList(this.orderAddressList);
        dest.writeTypedList(this.orderCarList);
        dest.writeParcelable(this.upOrderAddressDTO, flags);
        dest.writeParcelable(this.downOrderAddressDTO, flags);
        dest.writeTypedList(this.viaOrderAddressDTOList);
        // Written after all nested data. Moving this line without moving its matching read would
        // corrupt the value.
        dest.writeString(this.attachmentsIsExist);
    }

    /**
     * Mirrors writeToParcel step for step. It is protected, so other code normally gets instances
     * from a parcel through CREATOR instead of calling it directly.
     */
    protected OrderListBean(Parcel in) {
        this.orderId = in.readString();
        this.orderSn = in.readString();
        this.fromOrganName = in.readString();
        this.fromOrganId = in.readString();
        this.psign = in.readString();
        this.userId = in.readString();
        this.applyUserId = in.readString();
        this.applyUserRealName = in.readString();
        this.applyUserPhone = in.readString();
        this.applyDeptId = in.readString();
        this.applyDeptName = in.readString();
        this.scope = in.readString();
        this.num = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.times = in.readString();
        this.note = in.readString();
        this.reason = in.readString();
        this.type = in.readString();
        this.selectCarType = in.readString();
        this.areaId = in.readString();
        this.dateCreated = in.readString();
        this.lastUpdated = in.readString();
        this.organId = in.readString();
        this.applyUserDuty = in.readString();
        this.fixedAddress = in.readString();
        this.flightTrainNumber = in.readString();
        this.orderEntry = in.readString();
        this.orderType = in.readString();
        // createTypedArrayList builds each element with that type's CREATOR and returns a fresh
        // ArrayList. After a round trip the list is an ArrayList, whatever list type was stored
        // before.
        this.orderUserList = in.createTypedArrayList(OrderUserListBean.CREATOR);
        this.orderCarinfoList = in.createTypedArrayList(OrderCarinfoListBean.CREATOR);
        this.orderDriverInfoList = in.createTypedArrayList(OrderDriverInfoListBean.CREATOR);
        // The DTO's own class loader lets readParcelable resolve the class name written earlier. A
        // null that was written comes back as null.
        this.orderBusinessDTO = in.readParcelable(OrderBusinessDTO.class.getClassLoader());
        this.orderAddressList = in.createTypedArrayList(OrderAddressListBean.CREATOR);
        this.orderCarList = in.createTypedArrayList(OrderCarListBean.CREATOR);
        this.upOrderAddressDTO = in.readParcelable(UpOrderAddressDTO.class.getClassLoader());
        this.downOrderAddressDTO = in.readParcelable(DownOrderAddressDTO.class.getClassLoader());
        this.viaOrderAddressDTOList = in.createTypedArrayList(ViaOrderAddressDTO.CREATOR);
        // Read last to match the final writeString in writeToParcel.
        this.attachmentsIsExist = in.readString();
    }

    /**
     * Parcel looks this field up by name when it rebuilds an OrderListBean, so it must stay
     * public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<OrderListBean> CREATOR = new Parcelable.Creator<OrderListBean>() {
        @Override
        public OrderListBean createFromParcel(Parcel source) {
            return new OrderListBean(source);
        }

        @Override
        public OrderListBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for parcels that hold
            // arrays of orders.
            return new OrderListBean[size];
        }
    };
}
