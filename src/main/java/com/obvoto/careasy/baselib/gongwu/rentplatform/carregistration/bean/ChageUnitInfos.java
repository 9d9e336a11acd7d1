/*
 * Exposes a list of finance modes and a tax rate kept as text; with no setters, both are filled
 * reflectively or stay null.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.FinanceModeBean;
import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class ChageUnitInfos implements Serializable {

    private List<FinanceModeBean> financeModeList;
    private String taxRate;

    public List<FinanceModeBean> getFinanceModeList() {
        return financeModeList;
    }

    public String getTaxRate() {
        return taxRate;
    }
}
