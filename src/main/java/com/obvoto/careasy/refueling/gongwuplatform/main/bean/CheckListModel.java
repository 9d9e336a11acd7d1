/*
 * Serializable wrapper for a page of check-list results together with counters and code lists. T
 * is the row type inside the page, so the same wrapper serves different item beans.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;

/**
 * CheckListModel
 */
public class CheckListModel<T> implements Serializable {

    /**
     * Both counts are Strings, so callers must parse them before doing arithmetic.
     */
    private String checkCount;
    private String confirmCount;
    /**
     * This is a page object nested in OrderListModel, typed by this model's T.
     */
    private OrderListModel.PageDTO<T> checkDTO;
    private BackEnum backEnum;

    public String getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(String checkCount) {
        this.checkCount = checkCount;
    }

    public String getConfirmCount() {
        return confirmCount;
    }

    public void setConfirmCount(String confirmCount) {
        this.confirmCount = confirmCount;
    }

    public OrderListModel.PageDTO<T> getCheckDTO() {
        return checkDTO;
    }

    public void setCheckDTO(OrderListModel.PageDTO<T> checkDTO) {
        this.checkDTO = checkDTO;
    }

    public BackEnum getBackEnum() {
        return backEnum;
    }

    public void setBackEnum(BackEnum backEnum) {
        this.backEnum = backEnum;
    }
}
