/*
 * Serializable wrapper of one parts fee list, stored by reference; serializing it drops each row's
 * transient widget fields.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;
import java.util.List;

public class WeiBaoSelectPeiJianFeeEvent implements Serializable {
    private List<WeiBaoPeiJianFeeBean> list;

    public List<WeiBaoPeiJianFeeBean> getList() {
        return list;
    }

    public void setList(List<WeiBaoPeiJianFeeBean> list) {
        this.list = list;
    }

}
