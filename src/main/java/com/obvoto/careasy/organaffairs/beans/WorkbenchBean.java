/*
 * Holds one row of the workbench list: an item type that picks the row's layout, a group name, and
 * for content rows the menu entries. WorkbenchAdapter reads the type through getItemType, the name
 * through getGroupName and the menus through getWorkbenchMenuBeans.
 */
package com.obvoto.careasy.organaffairs.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Description: Adapter统一管理数据
 */
public class WorkbenchBean implements MultiItemEntity {

    private String name;
    private List<WorkbenchMenuBean> childList;

    private int typetitle;
    /**
     * Item type codes returned by getItemType.
     */
    public static final int FIRST_TITLE = 1;
    public static final int NORMAL_TITLE = 2;
    public static final int NORMAL_CONTENT = 3;
    public static final int SCHEDULE_CONTENT = 4;
    public static final int WEATHER = 5;


    /**
     * Leaves childList null, so getWorkbenchMenuBeans returns null until it is set.
     */
    public WorkbenchBean(int itemTyp, String title) {
        this.typetitle = itemTyp;
        this.name = title;
    }

    public WorkbenchBean(int itemTyp, String title, List<WorkbenchMenuBean> childList) {
        this.typetitle = itemTyp;
        this.name = title;
        this.childList = childList;
    }

    @Override
    public int getItemType() {
        return typetitle;
    }

    public String getGroupName() {
        return name;
    }

    public void setGroupName(String name) {
        this.name = name;
    }

    public List<WorkbenchMenuBean> getWorkbenchMenuBeans() {
        return childList;
    }

    public void setWorkbenchMenuBeans(List<WorkbenchMenuBean> childList) {
        this.childList = childList;
    }

}
