/*
 * Models a department tree. Each node has an id, a name, an organ id and a list of child nodes of
 * the same type, and every field can be set.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.util.ArrayList;

public class DeptBaseBean {

    /**
     * Null for a leaf unless an empty list is set, so a walk over the tree must check for null
     * before recursing. For example, a root whose two children have null lists gives a tree of
     * depth two.
     */
    private ArrayList<DeptBaseBean> childList;
    private String deptId;
    private String deptName;
    private String organId;

    public ArrayList<DeptBaseBean> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<DeptBaseBean> childList) {
        this.childList = childList;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }
}
