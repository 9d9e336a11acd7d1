/*
 * Represents a car type with its seat count, fee estimate, image and a nested list of brand and
 * model entries. Selection state (a selected flag, selectedCount and count) is kept beside that
 * data. The outer class and its nested entry class both implement Serializable, and their fee
 * objects are EstimateFeeDTO or its subclass, which is Serializable too. A whole car type with its
 * entries can therefore be serialized. Selection fields have setters, while most descriptive
 * fields are read-only.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;
import java.util.List;

public class CarTypeBean implements Serializable {

    private String carTypeId;
    private String carType;
    private String seatNum;
    /**
     * Starts at 0. It is stored apart from count and from each entry's own selectedCount, and
     * nothing here adds them up or compares them.
     */
    private int selectedCount;
    /**
     * This field is typed EstimateFeeDTO, while each entry uses EstimateFeeDTOBean. The subclass
     * adds no members, so both expose the same fee getters.
     */
    private EstimateFeeDTO estimateFeeDTO;
    /**
     * Has a setter but no getter in this class.
     */
    private String organId;
    private int count;
    /**
     * False by default, so a new instance starts unselected.
     */
    private boolean selected;
    /**
     * Null until set. The getter hands back the stored list, so edits made through it change this
     * bean.
     */
    private List<brandModelListBean> brandModelList;
    private String img;

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public EstimateFeeDTO getEstimateFeeDTO() {
        return estimateFeeDTO;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<brandModelListBean> getBrandModelList() {
        return brandModelList;
    }

    public String getImg() {
        return img;
    }

    public void setBrandModelList(List<brandModelListBean> brandModelList) {
        this.brandModelList = brandModelList;
    }

    /**
     * One brand and model entry under a car type. Its selection flag and count change
     * independently of the outer class's.
     */
    public static class brandModelListBean implements Serializable {

        private String brandName;
        private String modelName;
        /**
         * Starts at 0 and changes only through its setter. Nothing here limits it to the outer
         * count.
         */
        private int selectedCount;
        private String seatNum;
        private String cartypeId;
        private EstimateFeeDTOBean estimateFeeDTO;
        private String carId;
        private String carNo;
        private String cartypeName;
        private String modelImgUrl;
        private boolean selected;
        private String tips;
        private String organId;
        private String img;
        private String brand;
        private String color;
        private String gasUnit;

        public String getBrandName() {
            return brandName;
        }

        public String getModelName() {
            return modelName;
        }

        public int getSelectedCount() {
            return selectedCount;
        }

        public void setSelectedCount(int selectedCount) {
            this.selectedCount = selectedCount;
        }

        public String getSeatNum() {
            return seatNum;
        }

        public String getCartypeId() {
            return cartypeId;
        }

        public EstimateFeeDTOBean getEstimateFeeDTO() {
            return estimateFeeDTO;
        }

        public String getCarId() {
            return carId;
        }

        public String getCarNo() {
            return carNo;
        }

        public String getCartypeName() {
            return cartypeName;
        }

        public String getModelImgUrl() {
            return modelImgUrl;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getTips() {
            return tips;
        }

        public String getOrganId() {
            return organId;
        }

        public String getImg() {
            return img;
        }

        public String getBrand() {
            return brand;
        }

        public String getColor() {
            return color;
        }

        public String getGasUnit() {
            return gasUnit;
        }

        /**
         * Adds no fields or methods, so it behaves exactly like EstimateFeeDTO and is Serializable
         * through it.
         */
        public static class EstimateFeeDTOBean extends EstimateFeeDTO {
        }
    }
}
