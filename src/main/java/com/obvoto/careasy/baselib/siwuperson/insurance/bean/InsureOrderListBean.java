/*
 * Data holder for a user's insurance orders in three levels: this object holds a model, the model
 * holds carInsuranceDTOList, and each entry of that list is one order with its applicant, car and
 * insurer details. All three types implement Serializable, so a whole tree can be serialized at
 * once, and the nested types are static, so each can be created without an enclosing instance.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The car insurance orders of a user.
 */
public class InsureOrderListBean implements Serializable {

    /**
     * Null until setModel is called, so callers reading orders must check it before reaching the
     * list.
     */
    private ModelBean model;

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public static class ModelBean implements Serializable {

        /**
         * Null until set; the getter returns this same list, so edits through it change the model.
         */
        private List<CarInsuranceDTOListBean> carInsuranceDTOList;

        public List<CarInsuranceDTOListBean> getCarInsuranceDTOList() {
            return carInsuranceDTOList;
        }

        public void setCarInsuranceDTOList(List<CarInsuranceDTOListBean> carInsuranceDTOList) {
            this.carInsuranceDTOList = carInsuranceDTOList;
        }

        public static class CarInsuranceDTOListBean implements Serializable {

            private String id;
            private String applicantName;
            /**
             * Kept as a string exactly as received; no date parsing happens here.
             */
            private String applyTime;
            private String area;
            /**
             * Kept next to area as a separate value and readable only through getAreaId.
             */
            private String areaId;
            private String brand;
            private String carNo;
            private String carType;
            /**
             * Another time value held as an unparsed string.
             */
            private String cxdqTime;
            private String insuranceStatus;
            private String insurerAddress;
            /**
             * insurerPhoneNo and insureredPhoneNo are separate fields, each with its own getter
             * and setter, and are never copied into one another.
             */
            private String insurerPhoneNo;
            private String insureredPhoneNo;
            /**
             * A primitive int, so it reads 0 when never set, while the String fields read null.
             */
            private int isNewCar;
            /**
             * Also a primitive int that defaults to 0; no meaning of its values is checked here.
             */
            private int isTransferred;
            /**
             * A plain string like the others, stored and returned without change.
             */
            private String oldInsuranceCompany;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getApplicantName() {
                return applicantName;
            }

            public void setApplicantName(String applicantName) {
                this.applicantName = applicantName;
            }

            public String getApplyTime() {
                return applyTime;
            }

            public void setApplyTime(String applyTime) {
                this.applyTime = applyTime;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getAreaId() {
                return areaId;
            }

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public String getCarNo() {
                return carNo;
            }

            public void setCarNo(String carNo) {
                this.carNo = carNo;
            }

            public String getCarType() {
                return carType;
            }

            public void setCarType(String carType) {
                this.carType = carType;
            }

            public String getCxdqTime() {
                return cxdqTime;
            }

            public void setCxdqTime(String cxdqTime) {
                this.cxdqTime = cxdqTime;
            }

            public String getInsuranceStatus() {
                return insuranceStatus;
            }

            public void setInsuranceStatus(String insuranceStatus) {
                this.insuranceStatus = insuranceStatus;
            }

            public String getInsurerAddress() {
                return insurerAddress;
            }

            public void setInsurerAddress(String insurerAddress) {
                this.insurerAddress = insurerAddress;
            }

            public String getInsurerPhoneNo() {
                return insurerPhoneNo;
            }

            public void setInsurerPhoneNo(String insurerPhoneNo) {
                this.insurerPhoneNo = insurerPhoneNo;
            }

            public String getInsureredPhoneNo() {
                return insureredPhoneNo;
            }

            public void setInsureredPhoneNo(String insureredPhoneNo) {
                this.insureredPhoneNo = insureredPhoneNo;
            }

            public int getIsNewCar() {
                return isNewCar;
            }

            public void setIsNewCar(int isNewCar) {
                this.isNewCar = isNewCar;
            }

            public int getIsTransferred() {
                return isTransferred;
            }

            public void setIsTransferred(int isTransferred) {
                this.isTransferred = isTransferred;
            }

            public String getOldInsuranceCompany() {
                return oldInsuranceCompany;
            }

            public void setOldInsuranceCompany(String oldInsuranceCompany) {
                this.oldInsuranceCompany = oldInsuranceCompany;
            }
        }
    }
}
