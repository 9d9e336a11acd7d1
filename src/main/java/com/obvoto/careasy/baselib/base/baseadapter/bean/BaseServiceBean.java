/*
 * Mutable holder of an int id, a name, an int image resource id and a num string, with plain
 * getters and setters and no checks.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * One service entry of a service grid: its position, name and icon resource.
 */
public class BaseServiceBean {
    private int id;
    private String name;
    /**
     * An int resource id; 0 until set, and Android treats 0 as no resource.
     */
    private int imgid;
    private String num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
