/*
 * Serializable bundle that carries one confirmed order's pieces together: chosen factories, labour
 * and parts fee rows, an arrive type string, image paths and the submit form. Each setter stores
 * the list or object it is given, so the event and its sender share the same instances.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;
import java.util.List;

public class WeiBaoCertainEvent implements Serializable {
    /**
     * Factory list as chosen by the sender; the choosed flag on each item is not checked here.
     */
    private List<WeiBaoFactoryBean> chooseFactoryItems;
    /**
     * Fee beans keep their Views and edit fields as transient, so after this event is serialized
     * and restored those references read null and only sequence and the string values remain.
     */
    private List<WeiBaoWeixiuFeeBean> weiBaoWeixiuFeeBeanList;
    private List<WeiBaoPeiJianFeeBean> weiBaoPeiJianFeeBeanList;
    private String arriveTypeStr;
    /**
     * Image paths as plain strings, in the order the caller supplied.
     */
    private List<String> imagPath;
    /**
     * The full form object travels by reference with the lists.
     */
    private WeiBaoBudanSubmitBean submitBean;

    public List<WeiBaoFactoryBean> getChooseFactoryItems() {
        return chooseFactoryItems;
    }

    public void setChooseFactoryItems(List<WeiBaoFactoryBean> chooseFactoryItems) {
        this.chooseFactoryItems = chooseFactoryItems;
    }

    public List<WeiBaoWeixiuFeeBean> getWeiBaoWeixiuFeeBeanList() {
        return weiBaoWeixiuFeeBeanList;
    }

    public void setWeiBaoWeixiuFeeBeanList(List<WeiBaoWeixiuFeeBean> weiBaoWeixiuFeeBeanList) {
        this.weiBaoWeixiuFeeBeanList = weiBaoWeixiuFeeBeanList;
    }

    public List<WeiBaoPeiJianFeeBean> getWeiBaoPeiJianFeeBeanList() {
        return weiBaoPeiJianFeeBeanList;
    }

    public void setWeiBaoPeiJianFeeBeanList(List<WeiBaoPeiJianFeeBean> weiBaoPeiJianFeeBeanList) {
        this.weiBaoPeiJianFeeBeanList = weiBaoPeiJianFeeBeanList;
    }

    public String getArriveTypeStr() {
        return arriveTypeStr;
    }

    public void setArriveTypeStr(String arriveTypeStr) {
        this.arriveTypeStr = arriveTypeStr;
    }

    public List<String> getImagPath() {
        return imagPath;
    }

    public void setImagPath(List<String> imagPath) {
        this.imagPath = imagPath;
    }

    public WeiBaoBudanSubmitBean getSubmitBean() {
        return submitBean;
    }

    public void setSubmitBean(WeiBaoBudanSubmitBean submitBean) {
        this.submitBean = submitBean;
    }

}
