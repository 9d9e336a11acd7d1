/*
 * A mode entry holding an id, a name and fee-type text. The constructor sets them once and only
 * getters read them.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class FinanceModeBean implements Serializable {

    private String modeName;
    private String modeId;
    private String feeTypeStr;

    /**
     * The id comes before the name here, the reverse of the field order, so callers must pass
     * modeId first.
     */
    public FinanceModeBean(String modeId, String modeName, String feeTypeStr) {
        this.modeId = modeId;
        this.modeName = modeName;
        this.feeTypeStr = feeTypeStr;
    }

    public String getModeName() {
        return modeName;
    }

    public String getModeId() {
        return modeId;
    }

    public String getFeeTypeStr() {
        return feeTypeStr;
    }
}
