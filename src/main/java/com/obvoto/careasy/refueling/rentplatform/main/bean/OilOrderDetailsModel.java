/*
 * Serializable wrapper that holds one RefuelingMyOrderBean under the field manageOilDTO.
 */
package com.obvoto.careasy.refueling.rentplatform.main.bean;

import java.io.Serializable;

/**
 * OilOrderDetailsModel
 */
public class OilOrderDetailsModel implements Serializable {

    private RefuelingMyOrderBean manageOilDTO;

    public RefuelingMyOrderBean getManageOilDTO() {
        return manageOilDTO;
    }

    public void setManageOilDTO(RefuelingMyOrderBean manageOilDTO) {
        this.manageOilDTO = manageOilDTO;
    }
}
