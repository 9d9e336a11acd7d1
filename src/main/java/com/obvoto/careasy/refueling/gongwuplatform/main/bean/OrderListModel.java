/*
 * Generic page wrapper: OrderListModel<T> holds a PageDTO<T> whose list carries the T items, plus
 * a cost string and a BackEnum. T is erased at runtime, so code that rebuilds these objects by
 * reflection must be told the element type separately.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * OrderListModel
 */
public class OrderListModel<T> implements Serializable {

    private PageDTO<T> pageDTO;
    private String cost;
    private BackEnum backEnum;

    public PageDTO<T> getPageDTO() {
        return pageDTO;
    }

    public void setPageDTO(PageDTO<T> pageDTO) {
        this.pageDTO = pageDTO;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public BackEnum getBackEnum() {
        return backEnum;
    }

    public void setBackEnum(BackEnum backEnum) {
        this.backEnum = backEnum;
    }

    public static class PageDTO<T> implements Serializable {
        private List<T> list;
        /**
         * Count kept as text and set independently of list, so it need not equal list.size().
         */
        private String totleCount;

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }

        public String getTotleCount() {
            return totleCount;
        }

        public void setTotleCount(String totleCount) {
            this.totleCount = totleCount;
        }
    }
}
