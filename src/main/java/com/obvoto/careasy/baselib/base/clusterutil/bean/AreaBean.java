package com.obvoto.careasy.baselib.base.clusterutil.bean;

import java.io.Serializable;

/** An area of the map's area list: its id, name and centre point "longitude,latitude". */
public class AreaBean implements Serializable {
    private String id;
    private String name;
    private String point;
    private boolean check;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPoint() { return point; }
    public void setPoint(String point) { this.point = point; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
}
