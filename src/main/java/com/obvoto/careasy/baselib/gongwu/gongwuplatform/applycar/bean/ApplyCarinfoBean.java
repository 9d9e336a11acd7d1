/*
 * Read-only car details: carNo, type name and number, brand, and model name and number. All are
 * strings with no setters.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class ApplyCarinfoBean {

    private String carNo;
    private String cartypeName;
    /**
     * The type and model numbers are strings, so leading zeros or non-digit characters are kept
     * exactly as given.
     */
    private String cartypeNum;
    private String brandName;
    private String modelName;
    private String modelNum;

    public String getCarNo() {
        return carNo;
    }

    public String getCartypeName() {
        return cartypeName;
    }

    public String getCartypeNum() {
        return cartypeNum;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNum() {
        return modelNum;
    }
}
