/*
 * Holds the travel-page menu permission flags as nine String fields, each behind a getter and
 * setter pair that stores whatever it is given. equals and hashCode both read every field through
 * its getter. Two instances are equal only when all nine strings match or are null together. Any
 * new field must go into both methods so that equal objects keep hashing alike.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * Description : 出行页面菜单权限
 */
public class TravelMenuAuthBean {

    /**
     * Flags are kept as raw text rather than booleans, and nothing here converts or checks them,
     * so the code that reads a flag decides what counts as enabled.
     */
    private String isCanFuPin;//是否允许外地车副拼
    private String isLawDriver;//是否执法驾驶员
    private String isHasPatrolCheckCar;//巡检车维护  隐藏或显示入口
    private String mIsOneKeySendCarPermission;//是否支持一键用车
    private String mHolidaysCarReportPermission;//打印节假日车辆
    private String showCommuterBusSwitch;
    private String oneKeyTripOutSwitch;
    /**
     * Version text counts in equals and hashCode like the flags, so two beans with identical flags
     * but different versions are unequal.
     */
    private String mVersion;
    private String isHidesPersonalTravelFunctions;//隐藏个人用车相关功能（预约用车、临时用车、车辆图表、待确认计费）

    public String getIsCanFuPin() {
        return isCanFuPin;
    }

    public void setIsCanFuPin(String isCanFuPin) {
        this.isCanFuPin = isCanFuPin;
    }

    public String getIsLawDriver() {
        return isLawDriver;
    }

    public void setIsLawDriver(String isLawDriver) {
        this.isLawDriver = isLawDriver;
    }

    public String getIsHasPatrolCheckCar() {
        return isHasPatrolCheckCar;
    }

    public void setIsHasPatrolCheckCar(String isHasPatrolCheckCar) {
        this.isHasPatrolCheckCar = isHasPatrolCheckCar;
    }

    /**
     * The getter and setter drop the m prefix of the field, so accessor and field names differ for
     * this value, the next one and the version.
     */
    public String getIsOneKeySendCarPermission() {
        return mIsOneKeySendCarPermission;
    }

    public void setIsOneKeySendCarPermission(String mIsOneKeySendCarPermission) {
        this.mIsOneKeySendCarPermission = mIsOneKeySendCarPermission;
    }

    public String getHolidaysCarReportPermission() {
        return mHolidaysCarReportPermission;
    }

    public void setHolidaysCarReportPermission(String mHolidaysCarReportPermission) {
        this.mHolidaysCarReportPermission = mHolidaysCarReportPermission;
    }

    public String getShowCommuterBusSwitch() {
        return showCommuterBusSwitch;
    }

    public void setShowCommuterBusSwitch(String showCommuterBusSwitch) {
        this.showCommuterBusSwitch = showCommuterBusSwitch;
    }

    public String getOneKeyTripOutSwitch() {
        return oneKeyTripOutSwitch;
    }

    public void setOneKeyTripOutSwitch(String oneKeyTripOutSwitch) {
        this.oneKeyTripOutSwitch = oneKeyTripOutSwitch;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public String getIsHidesPersonalTravelFunctions() {
        return isHidesPersonalTravelFunctions;
    }

    public void setIsHidesPersonalTravelFunctions(String isHidesPersonalTravelFunctions) {
        this.isHidesPersonalTravelFunctions = isHidesPersonalTravelFunctions;
    }

    /**
     * Each field is compared as case-sensitive text, so isLawDriver "YES" against "yes" makes two
     * beans unequal. The instanceof test returns false for a null argument and lets a subclass
     * instance compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TravelMenuAuthBean)) return false;

        TravelMenuAuthBean that = (TravelMenuAuthBean) o;

        // A non-null value is compared with String.equals, while a null value matches only a null
        // on the other side.
        if (getIsCanFuPin() != null ? !getIsCanFuPin().equals(that.getIsCanFuPin()) : that.getIsCanFuPin() != null)
            return false;
        if (getIsLawDriver() != null ? !getIsLawDriver().equals(that.getIsLawDriver()) : that.getIsLawDriver() != null)
            return false;
        if (getIsHasPatrolCheckCar() != null ? !getIsHasPatrolCheckCar().equals(that.getIsHasPatrolCheckCar()) : that.getIsHasPatrolCheckCar() != null)
            return false;
        if (getIsOneKeySendCarPermission() != null ? !getIsOneKeySendCarPermission().equals(that.getIsOneKeySendCarPermission()) : that.getIsOneKeySendCarPermission() != null)
            return false;
        if (getHolidaysCarReportPermission() != null ? !getHolidaysCarReportPermission().equals(that.getHolidaysCarReportPermission()) : that.getHolidaysCarReportPermission() != null)
            return false;
        if (getShowCommuterBusSwitch() != null ? !getShowCommuterBusSwitch().equals(that.getShowCommuterBusSwitch()) : that.getShowCommuterBusSwitch() != null)
            return false;
        if (getOneKeyTripOutSwitch() != null ? !getOneKeyTripOutSwitch().equals(that.getOneKeyTripOutSwitch()) : that.getOneKeyTripOutSwitch() != null)
            return false;
        if (getVersion() != null ? !getVersion().equals(that.getVersion()) : that.getVersion() != null)
            return false;
        // The last comparison is returned directly, and reaching it means the previous eight
        // fields all matched.
        return getIsHidesPersonalTravelFunctions() != null ? getIsHidesPersonalTravelFunctions().equals(that.getIsHidesPersonalTravelFunctions()) : that.getIsHidesPersonalTravelFunctions() == null;
    }

    /**
     * Multiplies the running value by 31 before adding each field's hash, with null adding 0 and
     * int overflow wrapping. With every field null the result is 0. With only isCanFuPin set, to a
     * string whose hash is h, the result is h times 31 to the eighth power, wrapped to int.
     */
    @Override
    public int hashCode() {
        int result = getIsCanFuPin() != null ? getIsCanFuPin().hashCode() : 0;
        result = 31 * result + (getIsLawDriver() != null ? getIsLawDriver().hashCode() : 0);
        result = 31 * result + (getIsHasPatrolCheckCar() != null ? getIsHasPatrolCheckCar().hashCode() : 0);
        result = 31 * result + (getIsOneKeySendCarPermission() != null ? getIsOneKeySendCarPermission().hashCode() : 0);
        result = 31 * result + (getHolidaysCarReportPermission() != null ? getHolidaysCarReportPermission().hashCode() : 0);
        result = 31 * result + (getShowCommuterBusSwitch() != null ? getShowCommuterBusSwitch().hashCode() : 0);
        result = 31 * result + (getOneKeyTripOutSwitch() != null ? getOneKeyTripOutSwitch().hashCode() : 0);
        result = 31 * result + (getVersion() != null ? getVersion().hashCode() : 0);
        result = 31 * result + (getIsHidesPersonalTravelFunctions() != null ? getIsHidesPersonalTravelFunctions().hashCode() : 0);
        return result;
    }
}
