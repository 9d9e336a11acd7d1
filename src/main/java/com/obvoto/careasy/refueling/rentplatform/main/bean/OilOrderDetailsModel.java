package com.obvoto.careasy.refueling.rentplatform.main.bean;

import java.io.Serializable;

/**
 * OilOrderDetailsModel
 */
public class OilOrderDetailsModel implements Serializable {

    private String manageOilDTO;

    public String getManageOilDTO() {
        return manageOilDTO;
    }

    public void setManageOilDTO(String manageOilDTO) {
        this.manageOilDTO = manageOilDTO;
    }
}
