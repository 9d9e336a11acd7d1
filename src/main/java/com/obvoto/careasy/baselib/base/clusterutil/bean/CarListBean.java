package com.obvoto.careasy.baselib.base.clusterutil.bean;

import java.io.Serializable;

/** A search hit: a car (its plate and sign) or an organisation (its id and centre). */
public class CarListBean implements Serializable {
    private String value;
    private String sign;
    private String data;
    private boolean car;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public boolean isCar() { return car; }
    public void setCar(boolean car) { this.car = car; }
}
