/*
 * Holds one contact's id, name, phone and moduleRelation as plain strings, with no format checks,
 * so any value including null is stored as given.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import java.io.Serializable;

/**
 * An emergency contact of the passenger.
 */
public class OnlineContactsBean implements Serializable {

    private String contactsId;
    private String name;
    private String phone;
    /**
     * Uses the same field name as OnlineContactsSelectedBean, which also carries a moduleRelation.
     */
    private String moduleRelation;

    public String getContactsId() {
        return contactsId;
    }

    public void setContactsId(String contactsId) {
        this.contactsId = contactsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getModuleRelation() {
        return moduleRelation;
    }

    public void setModuleRelation(String moduleRelation) {
        this.moduleRelation = moduleRelation;
    }
}
