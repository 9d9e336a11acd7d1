/*
 * Holds the cars of a status tab as a list of CarBaseDTOListBean, each carrying a
 * CarTypeBaseDTOBean for its type. All three classes are plain Serializable holders with getters
 * and setters; they do no checks, so any field may be null if never set.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean;

import java.io.Serializable;
import java.util.List;

/** The cars of a status tab (carBaseDTOList). */
public class CarStatusBean implements Serializable {

    /**
     * Null until set, not an empty list, so callers must check before iterating.
     */
    private List<CarBaseDTOListBean> carBaseDTOList;

    public List<CarBaseDTOListBean> getCarBaseDTOList() {
        return carBaseDTOList;
    }

    public void setCarBaseDTOList(List<CarBaseDTOListBean> carBaseDTOList) {
        this.carBaseDTOList = carBaseDTOList;
    }

    /** One car: plate, picture, current driver and car type. */
    public static class CarBaseDTOListBean implements Serializable {
        private String carId;
        private String carNo;
        private String img;
        /**
         * status is kept as a String, so comparisons against it are text comparisons, not numeric
         * ones.
         */
        private String status;
        private String driverUserRealName;
        /**
         * This nested object and every element of the list must stay Serializable, or Java
         * serialization of the whole CarStatusBean fails with NotSerializableException.
         */
        private CarTypeBaseDTOBean carTypeBaseDTO;

        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDriverUserRealName() {
            return driverUserRealName;
        }

        public void setDriverUserRealName(String driverUserRealName) {
            this.driverUserRealName = driverUserRealName;
        }

        public CarTypeBaseDTOBean getCarTypeBaseDTO() {
            return carTypeBaseDTO;
        }

        public void setCarTypeBaseDTO(CarTypeBaseDTOBean carTypeBaseDTO) {
            this.carTypeBaseDTO = carTypeBaseDTO;
        }
    }

    /** The car type a car belongs to. */
    public static class CarTypeBaseDTOBean implements Serializable {
        /**
         * The only field of the type; a car with no type object already gives null from
         * getCarTypeBaseDTO before this is reached.
         */
        private String typeName;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
