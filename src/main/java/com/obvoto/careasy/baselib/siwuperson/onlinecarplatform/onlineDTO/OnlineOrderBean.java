/*
 * Holds one online car order as a Serializable bean with plain getters and setters: order
 * identifiers, applicant details, times, addresses, car type, passengers, fee, merchant notify
 * data and a list of listeners. The constructor fixes scope, type and a default passenger that
 * also becomes the current passenger. clear() wipes the trip inputs and points the current
 * passenger back at the default, while identifiers, applicant fields, scope, type and the listener
 * list survive it. Java serialization writes every non-transient field, listener list included, so
 * each object held here must itself be serializable for that to succeed.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PeopleCountBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OnlineOrderBean implements Serializable{
    public String getDeploySign() {
        return deploySign;
    }

    public void setDeploySign(String deploySign) {
        this.deploySign = deploySign;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * clear() touches none of these three fields, and toString leaves out deploySign and endTime,
     * so they change only through their setters.
     */
    private String deploySign;
    private String endTime;
    private String orderAlarmId;

    public String getOrderAlarmId() {
        return orderAlarmId;
    }

    public void setOrderAlarmId(String orderAlarmId) {
        this.orderAlarmId = orderAlarmId;
    }

    /**
     * Both passenger fields start as the same object. setPassengerBean later replaces only
     * passengerBean, which is what lets clear() fall back to the default.
     */
    public OnlineOrderBean(OnlineOrderUser passengerBean, String scope, String type) {
        this.scope = scope;
        this.DefaultPassengerBean = passengerBean;
        this.passengerBean = DefaultPassengerBean;
        this.type = type;
    }
    /**
     * Strings go back to "" and objects to null, except afterTime, which becomes null. After
     * clear(), getStartTime() returns "" while getAfterTime() returns null, so callers must check
     * for both. orderAddressList, orderUserList, orderCarList and orderBusinessDTO are not reset.
     */
    public void clear(){

        payFee="";
        upAddress=null;
        downAddress=null;
        startTime="";
        peopleCountList=null;
        carCarTypeBaseDTO=null;
        flightTrainNumber="";
        airportOrStationBean=null;
        afterTime=null;
        // This restores the reference, not a copy. Changes made through getPassengerBean() while
        // it still pointed at the default are already on the default object and stay there.
        passengerBean = DefaultPassengerBean;
    }


    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public OnlineApplyOrderAddressBean getUpAddress() {
        return upAddress;
    }

    public void setUpAddress(OnlineApplyOrderAddressBean upAddress) {
        this.upAddress = upAddress;
    }

    public OnlineApplyOrderAddressBean getDownAddress() {
        return downAddress;
    }

    public void setDownAddress(OnlineApplyOrderAddressBean downAddress) {
        this.downAddress = downAddress;
    }

    public List<PeopleCountBean> getPeopleCountList() {
        return peopleCountList;
    }

    public void setPeopleCountList(List<PeopleCountBean> peopleCountList) {
        this.peopleCountList = peopleCountList;
    }

    public OnlineOrderUser getPassengerBean() {
        return passengerBean;
    }

    /**
     * Replacing the current passenger leaves DefaultPassengerBean untouched, so the next clear()
     * undoes this call.
     */
    public void setPassengerBean(OnlineOrderUser passengerBean) {
        this.passengerBean = passengerBean;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public AirportOrStationBean getAirportOrStationBean() {
        return airportOrStationBean;
    }

    public void setAirportOrStationBean(AirportOrStationBean airportOrStationBean) {
        this.airportOrStationBean = airportOrStationBean;
    }

    public String getAfterTime() {
        return afterTime;
    }

    public void setAfterTime(String afterTime) {
        this.afterTime = afterTime;
    }

    /**
     * Returns the live list, so edits through it affect addListener and toString. setLisListener
     * stores the caller's list itself rather than a copy.
     */
    public List<OnlineCarManager.OnlineCarListener> getLisListener() {
        return lisListener;
    }

    public void setLisListener(List<OnlineCarManager.OnlineCarListener> lisListener) {
        this.lisListener = lisListener;
    }

    /**
     * Appends with no duplicate check, so adding the same listener twice keeps both entries. If
     * setLisListener stored null, this throws NullPointerException.
     */
    public void addListener(OnlineCarManager.OnlineCarListener listener) {
        this.lisListener.add(listener);
    }

    public OnlineOrderUser getDefaultPassengerBean() {
        return DefaultPassengerBean;
    }

    /**
     * Changes only the object that clear() restores; the current passenger stays as it is until
     * the next clear().
     */
    public void setDefaultPassengerBean(OnlineOrderUser DefaultPassengerBean) {
        this.DefaultPassengerBean = DefaultPassengerBean;
    }

    public List<OnlineOrderUser> getOrderUserList() {
        return orderUserList;
    }

    public void setOrderUserList(List<OnlineOrderUser> orderUserList) {
        this.orderUserList = orderUserList;
    }

    /**
     * Times, counts and the fee below are all kept as raw strings, and nothing in this bean parses
     * or validates them.
     */
    private String orderId;//订单id
    private String orderSn;//订单编号
    private String applyUserRealName;//申请人姓名
    private String applyUserPhone;//申请人手机号
    private String applyUserId;//申请人id
    private String startTime;//开始时间
    private String type;//订单的type
    private String customerServicePhone;//客服电话
    private String driverPhone;//司机电话
    private String num;
    private String scope;
    private String flightTrainNumber;//航班号
    private String flightTrainArriveTime;
    private String fixedAddress;
    private String billPriceType;
    /**
     * Both merchant values are stored as given; toString masks only the key.
     */
    private String notifyUrl; //商户通知地址
    private String merchantPrivateKey;//商户密钥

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

    public String getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public String getFixedAddress() {
        return fixedAddress;
    }

    public void setFixedAddress(String fixedAddress) {
        this.fixedAddress = fixedAddress;
    }

    public String getBillPriceType() {
        return billPriceType;
    }

    public void setBillPriceType(String billPriceType) {
        this.billPriceType = billPriceType;
    }

    public String getFlightTrainArriveTime() {
        return flightTrainArriveTime;
    }

    public void setFlightTrainArriveTime(String flightTrainArriveTime) {
        this.flightTrainArriveTime = flightTrainArriveTime;
    }

    public String getFlightTrainNumber() {
        return flightTrainNumber;
    }

    public void setFlightTrainNumber(String flightTrainNumber) {
        this.flightTrainNumber = flightTrainNumber;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public void setCustomerServicePhone(String customerServicePhone) {
        this.customerServicePhone = customerServicePhone;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public OnlineOrderBusinessDTO getOrderBusinessDTO() {
        return orderBusinessDTO;
    }

    public void setOrderBusinessDTO(OnlineOrderBusinessDTO orderBusinessDTO) {
        this.orderBusinessDTO = orderBusinessDTO;
    }

    public OnlineApplyCarTypeBaseDTO getCarCarTypeBaseDTO() {
        return carCarTypeBaseDTO;
    }

    public void setCarCarTypeBaseDTO(OnlineApplyCarTypeBaseDTO carCarTypeBaseDTO) {
        this.carCarTypeBaseDTO = carCarTypeBaseDTO;
    }

    public List<OnlineApplyOrderAddressBean> getOrderAddressList() {
        return orderAddressList;
    }

    public void setOrderAddressList(List<OnlineApplyOrderAddressBean> orderAddressList) {
        this.orderAddressList = orderAddressList;
    }

    public List<OnlineSendCarBean> getOrderCarList() {
        return orderCarList;
    }

    public void setOrderCarList(List<OnlineSendCarBean> orderCarList) {
        this.orderCarList = orderCarList;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getMerchantPrivateKey() {
        return merchantPrivateKey;
    }

    public void setMerchantPrivateKey(String merchantPrivateKey) {
        this.merchantPrivateKey = merchantPrivateKey;
    }

    private OnlineApplyCarTypeBaseDTO carCarTypeBaseDTO; //用车类型
    private List<OnlineApplyOrderAddressBean> orderAddressList;//地址
    private OnlineApplyOrderAddressBean upAddress;

    private OnlineApplyOrderAddressBean downAddress;
    private List<PeopleCountBean> peopleCountList;
    private OnlineOrderUser passengerBean;//乘车人
    private String payFee;//金额
    private AirportOrStationBean airportOrStationBean;
    private String afterTime;
    /**
     * Starts as an empty ArrayList so addListener works without a prior setter call, and clear()
     * never empties it.
     */
    private List<OnlineCarManager.OnlineCarListener> lisListener = new ArrayList<>();

    /**
     * Set by the constructor and by setDefaultPassengerBean; clear() copies this reference into
     * passengerBean.
     */
    private OnlineOrderUser DefaultPassengerBean;//默认乘车人
    private List<OnlineOrderUser> orderUserList;//乘客列表
    private List<OnlineSendCarBean> orderCarList;
    private OnlineOrderBusinessDTO orderBusinessDTO;

    /**
     * Prints every field in plain text wherever this string is logged, except merchantPrivateKey and
     * the applicant and driver phone numbers, which are masked.
     */
    @Override
    public String toString() {
        // The masking keeps nulls visible: a null phone or key prints as 'null', and any other
        // value, even "", prints as '***'. Nested beans and lists appear through their own
        // toString.
        return "OnlineOrderBean{" +
                "orderId='" + orderId + '\'' +
                ", orderSn='" + orderSn + '\'' +
                ", applyUserRealName='" + applyUserRealName + '\'' +
                ", applyUserPhone='" + (applyUserPhone == null ? null : "***") + '\'' +
                ", applyUserId='" + applyUserId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", type='" + type + '\'' +
                ", customerServicePhone='" + customerServicePhone + '\'' +
                ", driverPhone='" + (driverPhone == null ? null : "***") + '\'' +
                ", num='" + num + '\'' +
                ", scope='" + scope + '\'' +
                ", flightTrainNumber='" + flightTrainNumber + '\'' +
                ", flightTrainArriveTime='" + flightTrainArriveTime + '\'' +
                ", fixedAddress='" + fixedAddress + '\'' +
                ", billPriceType='" + billPriceType + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", merchantPrivateKey='" + (merchantPrivateKey == null ? null : "***") + '\'' +
                ", appId='" + appId + '\'' +
                ", carCarTypeBaseDTO=" + carCarTypeBaseDTO +
                ", orderAddressList=" + orderAddressList +
                ", upAddress=" + upAddress +
                ", downAddress=" + downAddress +
                ", peopleCountList=" + peopleCountList +
                ", passengerBean=" + passengerBean +
                ", payFee='" + payFee + '\'' +
                ", airportOrStationBean=" + airportOrStationBean +
                ", afterTime='" + afterTime + '\'' +
                ", lisListener=" + lisListener +
                ", DefaultPassengerBean=" + DefaultPassengerBean +
                ", orderUserList=" + orderUserList +
                ", orderCarList=" + orderCarList +
                ", orderBusinessDTO=" + orderBusinessDTO +
                ", orderAlarmId='" + orderAlarmId + '\'' +
                '}';
    }
}
