/*
 * Mutable data holder describing one car for the car-application screens, made of private fields
 * with a getter and setter for each plus a selection flag. The car's own details come first,
 * followed by nested DTO objects and then a second block of car-type fields stored flat beside
 * them. Nothing is computed or checked: each setter stores the given value or reference as is, and
 * each getter returns it unchanged.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import com.obvoto.careasy.baselib.base.baseadapter.bean.CarBusinessDTOBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.CarExtendDTOCBean;
import com.obvoto.careasy.baselib.base.baseadapter.bean.CarTypeBaseDTO;

public class ApplyCarBaseBean {

    private String carId;
    private String dateCreated;
    private String lastUpdated;
    private String carNo;
    private String brand;
    private String model;
    private String color;
    private String img;
    private String cartypeId;
    private String areaId;
    private String seatNum;
    private String carCode;
    private String organId;
    private String deptId;
    /**
     * Nested DTOs are held by reference and stay null until their setters are called.
     */
    private CarBusinessDTOBean carBusinessDTO;
    private CarExtendDTOCBean carExtendDTO;
    private String cartypeNum;
    private CarTypeBaseDTO carTypeBaseDTO;
    /**
     * Typed with a class nested inside SelectApplyerBottomBean, so it changes with that class.
     */
    private SelectApplyerBottomBean.DeptBaseDTOBean deptBaseDTO;

    /**
     * From here on the car-type fields are stored flat. carTypeId is a separate field from
     * cartypeId above, so setting one leaves the other unchanged.
     */
    private String carTypeId;//车型ID
    private String carTypeDateCreated;
    private String carTypeLastUpdated;
    private String carTypeLogicDelete;
    private String carTypeOrganId;
    private String carTypeSeatNum;
    private String carTypeImg;
    private String cartypeName;

    /**
     * Per-item selection state, starting false, kept in the bean so the selection stays with the
     * item it belongs to.
     */
    private boolean isSelected = false;


    public SelectApplyerBottomBean.DeptBaseDTOBean getDeptBaseDTO() {
        return deptBaseDTO;
    }

    public void setDeptBaseDTO(SelectApplyerBottomBean.DeptBaseDTOBean deptBaseDTO) {
        this.deptBaseDTO = deptBaseDTO;
    }

    public CarTypeBaseDTO getCarTypeBaseDTO() {
        return carTypeBaseDTO;
    }

    public void setCarTypeBaseDTO(CarTypeBaseDTO carTypeBaseDTO) {
        this.carTypeBaseDTO = carTypeBaseDTO;
    }

    public String getCartypeNum() {
        return cartypeNum;
    }

    public void setCartypeNum(String cartypeNum) {
        this.cartypeNum = cartypeNum;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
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

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCartypeId() {
        return cartypeId;
    }

    public void setCartypeId(String cartypeId) {
        this.cartypeId = cartypeId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public CarBusinessDTOBean getCarBusinessDTO() {
        return carBusinessDTO;
    }

    public void setCarBusinessDTO(CarBusinessDTOBean carBusinessDTO) {
        this.carBusinessDTO = carBusinessDTO;
    }

    public CarExtendDTOCBean getCarExtendDTO() {
        return carExtendDTO;
    }

    public void setCarExtendDTO(CarExtendDTOCBean carExtendDTO) {
        this.carExtendDTO = carExtendDTO;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarTypeDateCreated() {
        return carTypeDateCreated;
    }

    public void setCarTypeDateCreated(String carTypeDateCreated) {
        this.carTypeDateCreated = carTypeDateCreated;
    }

    public String getCarTypeLastUpdated() {
        return carTypeLastUpdated;
    }

    public void setCarTypeLastUpdated(String carTypeLastUpdated) {
        this.carTypeLastUpdated = carTypeLastUpdated;
    }

    public String getCarTypeLogicDelete() {
        return carTypeLogicDelete;
    }

    public void setCarTypeLogicDelete(String carTypeLogicDelete) {
        this.carTypeLogicDelete = carTypeLogicDelete;
    }

    public String getCarTypeOrganId() {
        return carTypeOrganId;
    }

    public void setCarTypeOrganId(String carTypeOrganId) {
        this.carTypeOrganId = carTypeOrganId;
    }

    /**
     * The accessor is named getCarTypeName but reads and writes the field cartypeName, so renaming
     * either side needs both kept in step.
     */
    public String getCarTypeName() {
        return cartypeName;
    }

    public void setCarTypeName(String cartypeName) {
        this.cartypeName = cartypeName;
    }

    public String getCarTypeImg() {
        return carTypeImg;
    }

    public void setCarTypeImg(String carTypeImg) {
        this.carTypeImg = carTypeImg;
    }

    public String getCarTypeSeatNum() {
        return carTypeSeatNum;
    }

    public void setCarTypeSeatNum(String carTypeSeatNum) {
        this.carTypeSeatNum = carTypeSeatNum;
    }

    /**
     * The boolean pair follows the isX/setX bean convention, so the field isSelected is read
     * through isSelected() and written through setSelected().
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
