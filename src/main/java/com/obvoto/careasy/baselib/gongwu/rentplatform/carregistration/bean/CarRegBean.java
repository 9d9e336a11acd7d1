/*
 * Groups four option lists (typeList, ownAddressList, sourceTypeList and branchList) that are
 * readable through getters only, so they arrive by reflective filling or remain null.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.BranchListBean;
import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class CarRegBean implements Serializable {

    private List<UseCarType> typeList;
    private List<OwnAddressBean> ownAddressList;
    private List<UserType> sourceTypeList;
    private List<BranchListBean> branchList;

    /**
     * Each getter returns its list by reference, so a caller that edits the list changes what the
     * bean holds.
     */
    public List<UseCarType> getTypeList() {
        return typeList;
    }

    public List<OwnAddressBean> getOwnAddressList() {
        return ownAddressList;
    }

    public List<UserType> getSourceTypeList() {
        return sourceTypeList;
    }

    public List<BranchListBean> getBranchList() {
        return branchList;
    }
}
