/*
 * Serializable wrapper of one labour fee list, stored by reference; serializing it drops each
 * row's transient widget fields.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;
import java.util.List;

public class WeiBaoSelectWeiXiuFeeEvent implements Serializable {
    private List<WeiBaoWeixiuFeeBean> list;

    public List<WeiBaoWeixiuFeeBean> getList() {
        return list;
    }

    public void setList(List<WeiBaoWeixiuFeeBean> list) {
        this.list = list;
    }

}
