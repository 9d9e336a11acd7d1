/*
 * Collects the choices of one travel request while the user fills it in across steps. These are
 * the station or airport, up and down addresses, times, flight or train number, car type, people
 * counts and fee, along with the passenger, scope and apply type fixed at construction. It also
 * keeps a list of ApplyDataManager.NextStepCallback listeners that callers register with
 * addLisListener and read back with getLisListener. This class only stores them and never calls
 * them. clear resets the trip fields, so the same bean can start over without losing who travels.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Data of one screen, kept between its steps. */
public class SingleApplyDataBean implements Serializable {

    private AirportOrStationBean airportOrStationBean;
    private AddressBean upAddress;
    private AddressBean downAddress;
    private String time;
    private String applyType;
    private String flightOrTrainNum;
    private CarTypeBean carTypeBean;
    private List<PeopleCountBean> peopleCountList;
    private String scope;
    private String payFee;
    private PassengerBean passengerBean;
    private String afterTime;

    public AirportOrStationBean getAirportOrStationBean() {
        return airportOrStationBean;
    }

    public void setAirportOrStationBean(AirportOrStationBean airportOrStationBean) {
        this.airportOrStationBean = airportOrStationBean;
    }

    public AddressBean getUpAddress() {
        return upAddress;
    }

    public void setUpAddress(AddressBean upAddress) {
        this.upAddress = upAddress;
    }

    public AddressBean getDownAddress() {
        return downAddress;
    }

    public void setDownAddress(AddressBean downAddress) {
        this.downAddress = downAddress;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getApplyType() {
        return applyType;
    }

    public String getFlightOrTrainNum() {
        return flightOrTrainNum;
    }

    public void setFlightOrTrainNum(String flightOrTrainNum) {
        this.flightOrTrainNum = flightOrTrainNum;
    }

    public CarTypeBean getCarTypeBean() {
        return carTypeBean;
    }

    public void setCarTypeBean(CarTypeBean carTypeBean) {
        this.carTypeBean = carTypeBean;
    }

    public List<PeopleCountBean> getPeopleCountList() {
        return peopleCountList;
    }

    public void setPeopleCountList(List<PeopleCountBean> peopleCountList) {
        this.peopleCountList = peopleCountList;
    }

    public String getScope() {
        return scope;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public PassengerBean getPassengerBean() {
        return passengerBean;
    }

    public void setPassengerBean(PassengerBean passengerBean) {
        this.passengerBean = passengerBean;
    }

    public String getAfterTime() {
        return afterTime;
    }

    public void setAfterTime(String afterTime) {
        this.afterTime = afterTime;
    }

    /**
     * The list exists from construction, so addLisListener works at once. A listener added twice
     * is held twice. The field is not transient, so serializing this bean also serializes every
     * registered callback, and each must then be Serializable.
     */
    private List<ApplyDataManager.NextStepCallback> lisListener = new ArrayList<>();

    /**
     * scope and applyType have no setters, so the values given here last for the bean's whole
     * life.
     */
    public SingleApplyDataBean(PassengerBean passengerBean, String scope, String applyType) {
        this.passengerBean = passengerBean;
        this.scope = scope;
        this.applyType = applyType;
    }

    public List<ApplyDataManager.NextStepCallback> getLisListener() {
        // Returns the live list, not a copy, so adding or removing through it changes the stored
        // listeners.
        return lisListener;
    }

    public void addLisListener(ApplyDataManager.NextStepCallback listener) {
        lisListener.add(listener);
    }

    /**
     * Forgets the trip entered so far (addresses, time, station, flight, car type, fee); scope, type and passenger stay.
     */
    public void clear() {
        // After clear, these getters return null until new choices are set. peopleCountList and
        // the registered listeners are left as they were.
        upAddress = null;
        downAddress = null;
        time = null;
        afterTime = null;
        airportOrStationBean = null;
        flightOrTrainNum = null;
        carTypeBean = null;
        payFee = null;
    }
}
