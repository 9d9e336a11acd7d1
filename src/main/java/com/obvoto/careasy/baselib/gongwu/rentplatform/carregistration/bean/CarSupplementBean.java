/*
 * Carries option lists, a car list, a driver list and a switch object that are readable through
 * getters only, so each field is set reflectively, such as by a JSON parser, or stays null.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DiaoduDriverListBean;
import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class CarSupplementBean implements Serializable {

    private List<UseCarType> typeList;
    private List<UseCarScope> scopeList;
    private List<OwnAddressBean> addressList;
    private List<UserType> sourceTypeList;
    /**
     * Stored as a String rather than a boolean, so callers compare its text; it is null when
     * absent.
     */
    private String enableEnsureScope;
    private List<RentCarListBean> carList;
    private List<DiaoduDriverListBean> driverList;
    private SwitchMapBean switchMap;

    public List<UseCarType> getTypeList() {
        return typeList;
    }

    public List<UseCarScope> getScopeList() {
        return scopeList;
    }

    public List<OwnAddressBean> getAddressList() {
        return addressList;
    }

    public List<UserType> getSourceTypeList() {
        return sourceTypeList;
    }

    public String getEnableEnsureScope() {
        return enableEnsureScope;
    }

    public List<RentCarListBean> getCarList() {
        return carList;
    }

    public List<DiaoduDriverListBean> getDriverList() {
        return driverList;
    }

    public SwitchMapBean getSwitchMap() {
        return switchMap;
    }

    /**
     * Being static nested, it holds no reference to an outer CarSupplementBean and can be created
     * and serialized on its own.
     */
    public static class SwitchMapBean implements Serializable {

        /**
         * The flag is kept as text; with no setter it is filled only reflectively and is null
         * otherwise.
         */
        private String isRestituteTotalMileCanEqualZero;

        public String getIsRestituteTotalMileCanEqualZero() {
            return isRestituteTotalMileCanEqualZero;
        }
    }
}
