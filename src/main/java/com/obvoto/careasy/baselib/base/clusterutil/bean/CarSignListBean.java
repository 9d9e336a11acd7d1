package com.obvoto.careasy.baselib.base.clusterutil.bean;

import java.io.Serializable;

/** A car nature (use kind) of the filter list: its key and label. */
public class CarSignListBean implements Serializable {
    private String key;
    private String text;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
