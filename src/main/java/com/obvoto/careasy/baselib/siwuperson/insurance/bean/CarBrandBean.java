/*
 * Data holder for a two-level list: each brand entry has a description and a typeList of model
 * entries, each with its own description. All three types implement Serializable, so the whole
 * tree can be serialized together.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Car brands with their models (assets).
 */
public class CarBrandBean implements Serializable {

    private List<CarBrandAndTypeDTOListBean> carBrandAndTypeDTOList;

    /**
     * The getter and setter use the raw List type, so callers cast each element to
     * CarBrandAndTypeDTOListBean.
     */
    public List getCarBrandAndTypeDTOList() {
        return carBrandAndTypeDTOList;
    }

    public void setCarBrandAndTypeDTOList(List carBrandAndTypeDTOList) {
        this.carBrandAndTypeDTOList = carBrandAndTypeDTOList;
    }

    public static class CarBrandAndTypeDTOListBean implements Serializable {

        private String description;
        /**
         * Null until setTypeList is called; the getter returns this same list, so changes through
         * it change the bean.
         */
        private List<TypeListBean> typeList;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<TypeListBean> getTypeList() {
            return typeList;
        }

        public void setTypeList(List<TypeListBean> typeList) {
            this.typeList = typeList;
        }

        public static class TypeListBean implements Serializable {

            private String description;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }
    }
}
