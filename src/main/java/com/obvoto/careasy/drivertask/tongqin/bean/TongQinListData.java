package com.obvoto.careasy.drivertask.tongqin.bean;

import java.util.List;

/**
 * One page of commute driver tasks with the total count.
 */
public class TongQinListData {
    private int totleCount;
    private List<TongQinDriverTaskBean> list;

    public int getTotleCount() {
        return totleCount;
    }

    public List<TongQinDriverTaskBean> getList() {
        return list;
    }
}
