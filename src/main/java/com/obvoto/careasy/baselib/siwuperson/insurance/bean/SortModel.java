/*
 * Plain serializable holder of a name, its pinyin spelling and an index letter. The three fields
 * are set and read independently, and nothing here derives pinyin or sortLetter from name.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.bean;

import java.io.Serializable;

/**
 * A car brand name with its pinyin and index letter.
 */
public class SortModel implements Serializable {

    private String name;
    private String pinyin;
    private String sortLetter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
