/*
 * Read-only fee estimate and fee-standard marker, both strings. The class is Serializable and is
 * extended by CarTypeBean.brandModelListBean.EstimateFeeDTOBean.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;

public class EstimateFeeDTO implements Serializable {

    private String estimateFee;
    private String isConfFeeStandard;

    public String getEstimateFee() {
        return estimateFee;
    }

    public String getIsConfFeeStandard() {
        return isConfFeeStandard;
    }
}
