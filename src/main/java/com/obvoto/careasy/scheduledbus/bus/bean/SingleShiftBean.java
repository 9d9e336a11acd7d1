/*
 * Holds one bus shift's record (vehicle, line, driver contact, start and end times and stations)
 * together with its list of schedule entries, and lets it be passed between Android components as
 * a Parcelable. writeToParcel writes the fields in a fixed order and the Parcel constructor reads
 * them back in that same order, because a Parcel carries no field names. That order differs from
 * the declaration order, so any new field must go into the same position in both methods. CREATOR
 * rebuilds instances through that constructor.
 */
package com.obvoto.careasy.scheduledbus.bus.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SingleShiftBean  implements Parcelable {

    private String carNo;
    private String shiftIndex;
    private String busLineName;
    private String id;
    private String idClassLine;
    private String classLineShift;
    private String name;
    private String idDriver;
    private String nameDriver;
    private String phoneDriver;
    private String timeStart;
    private String timeEnd;
    private String nameStartStation;
    private String nameEndStation;
    /**
     * Written with writeList and read back into a list the constructor has just allocated, so a
     * deserialized shift always has a non-null list. Each element must be a type Parcel.writeValue
     * can write, or writing the shift fails.
     */
    private List<ScheduleEntityBean> scheduleEntityEntities;


    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getShiftIndex() {
        return shiftIndex;
    }

    public void setShiftIndex(String shiftIndex) {
        this.shiftIndex = shiftIndex;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdClassLine() {
        return idClassLine;
    }

    public void setIdClassLine(String idClassLine) {
        this.idClassLine = idClassLine;
    }

    public String getClassLineShift() {
        return classLineShift;
    }

    public void setClassLineShift(String classLineShift) {
        this.classLineShift = classLineShift;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdDriver() {
        return idDriver;
    }

    public void setIdDriver(String idDriver) {
        this.idDriver = idDriver;
    }

    public String getNameDriver() {
        return nameDriver;
    }

    public void setNameDriver(String nameDriver) {
        this.nameDriver = nameDriver;
    }

    public String getPhoneDriver() {
        return phoneDriver;
    }

    public void setPhoneDriver(String phoneDriver) {
        this.phoneDriver = phoneDriver;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getNameStartStation() {
        return nameStartStation;
    }

    public void setNameStartStation(String nameStartStation) {
        this.nameStartStation = nameStartStation;
    }

    public String getNameEndStation() {
        return nameEndStation;
    }

    public void setNameEndStation(String nameEndStation) {
        this.nameEndStation = nameEndStation;
    }

    public List<ScheduleEntityBean> getScheduleEntityEntities() {
        return scheduleEntityEntities;
    }

    public void setScheduleEntityEntities(List<ScheduleEntityBean> scheduleEntityEntities) {
        this.scheduleEntityEntities = scheduleEntityEntities;
    }

    /**
     * Leaves every field null, including the schedule list, until setters fill it.
     */
    public SingleShiftBean(){

    }


    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.busLineName);
        dest.writeString(this.id);
        dest.writeString(this.idClassLine);
        dest.writeString(this.classLineShift);
        dest.writeString(this.shiftIndex);
        dest.writeString(this.name);
        dest.writeString(this.carNo);
        dest.writeString(this.idDriver);
        dest.writeString(this.nameDriver);
        dest.writeString(this.phoneDriver);
        dest.writeString(this.timeStart);
        dest.writeString(this.timeEnd);
        dest.writeString(this.nameStartStation);
        dest.writeString(this.nameEndStation);
        dest.writeList(this.scheduleEntityEntities);
    }

    /**
     * Reads strings strictly in the order writeToParcel wrote them. Swapping two reads would not
     * fail; it would silently put one field's value into another, for example timeStart into
     * timeEnd.
     */
    protected SingleShiftBean(Parcel in) {
        this.busLineName = in.readString();
        this.id = in.readString();
        this.idClassLine = in.readString();
        this.classLineShift = in.readString();
        this.shiftIndex = in.readString();
        this.name = in.readString();
        this.carNo = in.readString();
        this.idDriver = in.readString();
        this.nameDriver = in.readString();
        this.phoneDriver = in.readString();
        this.timeStart = in.readString();
        this.timeEnd = in.readString();
        this.nameStartStation = in.readString();
        this.nameEndStation = in.readString();
        // Always allocates a fresh list before readList fills it, so this field is never null
        // after unparceling.
        this.scheduleEntityEntities = new ArrayList<ScheduleEntityBean>();
        // Passing this class's loader lets the Parcel instantiate the element classes stored in
        // the list.
        in.readList(this.scheduleEntityEntities, getClass().getClassLoader());
    }

    /**
     * Android finds this public static field named CREATOR by reflection when unparceling. Both
     * overrides delegate to the helpers below, which only call the Parcel constructor or allocate
     * an empty array of the requested size.
     */
    public static final Parcelable.Creator<SingleShiftBean> CREATOR = new Parcelable.Creator<SingleShiftBean>() {
        @Override
        public SingleShiftBean createFromParcel(Parcel source) {
            return readShift(source);
        }


        @Override
        public SingleShiftBean[] newArray(int size) {
            return newShiftArray(size);
        }

        public SingleShiftBean readShift(Parcel parcel){
            return new SingleShiftBean(parcel);
        }

        public SingleShiftBean[] newShiftArray(int size){
            return new SingleShiftBean[size];
        }
    };
}
