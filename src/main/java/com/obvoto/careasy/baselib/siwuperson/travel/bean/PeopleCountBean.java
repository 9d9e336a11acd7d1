/*
 * Counts the travellers of one kind, tagged by a type label and an age label. Only the count can
 * change after construction.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class PeopleCountBean implements Serializable {

    /**
     * An int, so it reads 0 rather than null when it is never set.
     */
    private int count;
    private String peopleType;
    private String peopleAge;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPeopleType() {
        return peopleType;
    }

    public String getPeopleAge() {
        return peopleAge;
    }

    public PeopleCountBean(String peopleType, String peopleAge, int count) {
        this.peopleType = peopleType;
        this.peopleAge = peopleAge;
        this.count = count;
    }
}
