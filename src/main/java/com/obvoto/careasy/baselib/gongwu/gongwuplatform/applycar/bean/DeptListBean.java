/*
 * Read-only department name and id plus the name of its parent department, a flat view rather than
 * a tree.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

public class DeptListBean {

    private String deptName;
    private String deptId;
    private String parentDeptName;

    public String getDeptName() {
        return deptName;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getParentDeptName() {
        return parentDeptName;
    }
}
