/*
 * Holds the values a car registration form collects, from unit and user selections through times,
 * addresses, the chosen service point, car, driver and billing, to the list of order users. Each
 * field has a plain getter and setter that store and return the value unchanged, with no checks
 * and no link between fields. Paired display and raw values, such as startShowTime and startTime
 * or typeName and type, are separate fields that nothing here keeps in step. No serialVersionUID
 * is declared, so the runtime derives one from the members, and adding or removing a field stops
 * older serialized copies from being read back.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.BranchListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.BillingListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DiaoduDriverListBean;
import java.io.Serializable;
import java.util.List;

/** Data of one screen, kept between its steps. */
public class CarRegistrationDataBean implements Serializable {

    private String customFrom;
    /**
     * Held by reference: the bean keeps whatever UserUnitBean object the setter receives, so later
     * changes to that object show up here.
     */
    private UserUnitBean selectedUserUnit;
    /**
     * Starts false until setOldVersionUnit(true); nothing in this class derives it from
     * selectedUserUnit.
     */
    private boolean oldVersionUnit;
    /**
     * Plain text kept beside findUnitUserBean and orderUserListJson; setting one does not rebuild
     * the others.
     */
    private String useCarPersonStr;
    private UnitUserBean findUnitUserBean;
    /**
     * Kept as a String, so "3" and "03" stay distinct and no numeric check happens here; a caller
     * parsing it has to handle null, empty or non-numeric text.
     */
    private String num;
    /**
     * The display times and the raw startTime and endTime are four separate fields:
     * setStartShowTime leaves startTime untouched, and no field checks that the end follows the
     * start.
     */
    private String startShowTime;
    private String endShowTime;
    private String upAddress;
    private String downAddress;
    private String comeBack;
    private String typeName;
    private String cause;
    private String note;
    /**
     * The selected service point, car, driver and billing objects are stored as given and are
     * independent: changing selectCarBean does not clear selectDriverBean or selectedBillingBean.
     */
    private BranchListBean selectedServicePoint;
    private RentCarListBean selectCarBean;
    private DiaoduDriverListBean selectDriverBean;
    private BillingListBean selectedBillingBean;
    private String remark;
    /**
     * The list reference is stored as given, so a caller that adds users after
     * setOrderUserListJson changes what this bean holds; null is accepted.
     */
    private List<SupplementOrderUser> orderUserListJson;
    /**
     * The apply fields form one applicant record spread over separate Strings; none of them is
     * filled from findUnitUserBean inside this class.
     */
    private String applyUserId;
    private String applyUserRealName;
    private String applyUserPhone;
    private String applyDeptId;
    private String applyDeptName;
    private String applyUserDuty;
    private String startTime;
    private String endTime;
    /**
     * customerType and type are free Strings; typeName is not looked up from type here, so the two
     * are set separately.
     */
    private String customerType;
    private String type;

    public String getCustomFrom() {
        return customFrom;
    }

    public void setCustomFrom(String customFrom) {
        this.customFrom = customFrom;
    }

    public UserUnitBean getSelectedUserUnit() {
        return selectedUserUnit;
    }

    public void setSelectedUserUnit(UserUnitBean selectedUserUnit) {
        this.selectedUserUnit = selectedUserUnit;
    }

    public boolean isOldVersionUnit() {
        return oldVersionUnit;
    }

    public void setOldVersionUnit(boolean oldVersionUnit) {
        this.oldVersionUnit = oldVersionUnit;
    }

    public String getUseCarPersonStr() {
        return useCarPersonStr;
    }

    public void setUseCarPersonStr(String useCarPersonStr) {
        this.useCarPersonStr = useCarPersonStr;
    }

    public UnitUserBean getFindUnitUserBean() {
        return findUnitUserBean;
    }

    public void setFindUnitUserBean(UnitUserBean findUnitUserBean) {
        this.findUnitUserBean = findUnitUserBean;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public void setStartShowTime(String startShowTime) {
        this.startShowTime = startShowTime;
    }

    public String getEndShowTime() {
        return endShowTime;
    }

    public void setEndShowTime(String endShowTime) {
        this.endShowTime = endShowTime;
    }

    public String getUpAddress() {
        return upAddress;
    }

    public void setUpAddress(String upAddress) {
        this.upAddress = upAddress;
    }

    public String getDownAddress() {
        return downAddress;
    }

    public void setDownAddress(String downAddress) {
        this.downAddress = downAddress;
    }

    public String getComeBack() {
        return comeBack;
    }

    public void setComeBack(String comeBack) {
        this.comeBack = comeBack;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public BranchListBean getSelectedServicePoint() {
        return selectedServicePoint;
    }

    public void setSelectedServicePoint(BranchListBean selectedServicePoint) {
        this.selectedServicePoint = selectedServicePoint;
    }

    public RentCarListBean getSelectCarBean() {
        return selectCarBean;
    }

    public void setSelectCarBean(RentCarListBean selectCarBean) {
        this.selectCarBean = selectCarBean;
    }

    public DiaoduDriverListBean getSelectDriverBean() {
        return selectDriverBean;
    }

    public void setSelectDriverBean(DiaoduDriverListBean selectDriverBean) {
        this.selectDriverBean = selectDriverBean;
    }

    public BillingListBean getSelectedBillingBean() {
        return selectedBillingBean;
    }

    public void setSelectedBillingBean(BillingListBean selectedBillingBean) {
        this.selectedBillingBean = selectedBillingBean;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SupplementOrderUser> getOrderUserListJson() {
        return orderUserListJson;
    }

    public void setOrderUserListJson(List<SupplementOrderUser> orderUserListJson) {
        this.orderUserListJson = orderUserListJson;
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

    public String getApplyUserDuty() {
        return applyUserDuty;
    }

    public void setApplyUserDuty(String applyUserDuty) {
        this.applyUserDuty = applyUserDuty;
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

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
