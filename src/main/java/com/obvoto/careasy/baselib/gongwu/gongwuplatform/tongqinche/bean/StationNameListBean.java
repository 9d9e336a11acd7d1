package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean;

/**
 * Has no fields, so any data mapped into it is dropped; it only fixes the element type of
 * stationNameList.
 */
public class StationNameListBean {
}
