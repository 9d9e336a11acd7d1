/*
 * A service point as parsed from the server JSON: branch name and id, address and contact phone,
 * all strings with getters only.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class ServerPointBean implements Serializable {

    private String branchName;
    /**
     * The id is a string, so compare it with equals rather than ==.
     */
    private String branchId;
    private String address;
    private String linkPhone;

    public String getBranchName() {
        return branchName;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getAddress() {
        return address;
    }

    public String getLinkPhone() {
        return linkPhone;
    }
}
