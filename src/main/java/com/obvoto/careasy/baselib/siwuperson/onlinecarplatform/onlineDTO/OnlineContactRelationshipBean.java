/*
 * Holds one relation kind as a dicValue and dicName pair, with plain getters and setters and no
 * checks on the values.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import java.io.Serializable;

/**
 * A kind of relation a contact can have.
 */
public class OnlineContactRelationshipBean implements Serializable {

    private String dicValue;
    private String dicName;

    public String getDicValue() {
        return dicValue;
    }

    public void setDicValue(String dicValue) {
        this.dicValue = dicValue;
    }

    public String getDicName() {
        return dicName;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }
}
