/*
 * Keeps workbench menu entries in four lists: moreList, commonList, hidenList and authList. Each
 * list stays null until its setter runs. Each getter returns the stored list itself rather than a
 * copy, so changes made through a returned list show up in this model.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

import java.util.List;

public class WorkPlateMenuModel {
    public List<BaseMenu> getMoreList() {
        return moreList;
    }

    public void setMoreList(List<BaseMenu> moreList) {
        this.moreList = moreList;
    }

    private List<BaseMenu> moreList;

    public List<BaseMenu> getCommonList() {
        return commonList;
    }

    public void setCommonList(List<BaseMenu> commonList) {
        this.commonList = commonList;
    }

    private List<BaseMenu> commonList;

    private List<BaseMenu> hidenList;

    public List<BaseMenu> getHidenList() {
        return hidenList;
    }

    public void setHidenList(List<BaseMenu> hidenList) {
        this.hidenList = hidenList;
    }

    public List<BaseMenu> getAuthList() {
        return authList;
    }

    public void setAuthList(List<BaseMenu> authList) {
        this.authList = authList;
    }

    private List<BaseMenu> authList;

}
