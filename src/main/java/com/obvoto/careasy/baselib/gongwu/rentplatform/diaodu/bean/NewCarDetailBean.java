package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

/** One task of a car (carOrderTaskVOList): the same fields as a driver's task detail. */
public class NewCarDetailBean extends NewDriverTaskDetailBean {
}
