/*
 * Extends the driver task bean with three lists: shift times, track data and bus positions. Each
 * setter stores the list reference it is given and each getter returns that same reference. All
 * three are null until their setters run.
 */
package com.obvoto.careasy.drivertask.tongqin.bean;

import java.util.List;

public class TongqinTaskDetailsBean extends TongQinDriverTaskBean{
    private List<LineShiftTimeBean> lineShiftTimeAppList ;
    private List<SingleShiftTrackBean> lineTrackAppList ;
    private List<BusPositionBean> postionList ;

    public List<LineShiftTimeBean> getLineShiftTimeAppList() {
        return lineShiftTimeAppList;
    }

    public void setLineShiftTimeAppList(List<LineShiftTimeBean> lineShiftTimeAppList) {
        this.lineShiftTimeAppList = lineShiftTimeAppList;
    }

    public List<SingleShiftTrackBean> getLineTrackAppList() {
        return lineTrackAppList;
    }

    public void setLineTrackAppList(List<SingleShiftTrackBean> lineTrackAppList) {
        this.lineTrackAppList = lineTrackAppList;
    }

    public List<BusPositionBean> getPostionList() {
        return postionList;
    }

    public void setPostionList(List<BusPositionBean> postionList) {
        this.postionList = postionList;
    }
}
