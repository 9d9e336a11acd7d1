/*
 * Read-only pair of an address id and its text, both strings filled by reflection.
 */
package com.obvoto.careasy.baselib.base.address.bean;

public class ComonnUsedAddressBean {

    private String ownAddressId;
    private String address;

    public String getOwnAddressId() {
        return ownAddressId;
    }

    public String getAddress() {
        return address;
    }
}
