/*
 * Holds one region entry of the violation query service, with getter and setter pairs and no
 * checks. Every field is a string.
 */
package com.obvoto.careasy.baselib.base.weizhang.bean;

/**
 * A province (or city) of the violation query service: its name, its cities (JSON list) and how many frame/engine digits it needs.
 */
public class WeiZhangJiaoGuanBean {
    private String province;
    private String city;
    private String carorg;
    /**
     * The engine and frame requirements are stored as text, so each must be parsed before it is
     * compared with the length of an entered number.
     */
    private String engineno;
    private String frameno;
    /**
     * Raw text; nothing in this class parses it.
     */
    private String list;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCarorg() {
        return carorg;
    }

    public void setCarorg(String carorg) {
        this.carorg = carorg;
    }

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public String getFrameno() {
        return frameno;
    }

    public void setFrameno(String frameno) {
        this.frameno = frameno;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }
}
