/*
 * Empty marker posted on EventBus after the last open assist order is submitted.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver;

public  class RefreshEvent{
    public RefreshEvent() {

    }
}
