package com.obvoto.careasy.baselib.base.addcompany;

/**
 * 加入单位申请审核通过后发送的事件
 */

public class AddToCompanyEvent {
}
