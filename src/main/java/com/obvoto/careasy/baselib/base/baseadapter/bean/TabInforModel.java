package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * One application tab of the apply-car screen: its name and its order index (from the
 * organisation's tab config); tabs sort by index, numerically.
 */
public class TabInforModel implements Comparable<TabInforModel> {
    private String tabname;
    private String index;

    public String getTabname() {
        return tabname;
    }

    public void setTabname(String tabname) {
        this.tabname = tabname;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public int compareTo(TabInforModel other) {
        return Integer.compare(toNumber(index), toNumber(other.index));
    }

    private static int toNumber(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }
}
