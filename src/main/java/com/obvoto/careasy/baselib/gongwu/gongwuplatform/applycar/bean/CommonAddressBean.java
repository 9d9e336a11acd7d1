/*
 * Holds a single address string, read-only and null until filled.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class CommonAddressBean {

    private String address;

    public String getAddress() {
        return address;
    }
}
