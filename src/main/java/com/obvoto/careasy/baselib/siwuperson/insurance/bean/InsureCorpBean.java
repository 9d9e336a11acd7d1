/*
 * Data holder for a list of company entries, each with an id, a company name, its preferential
 * content and a logo address. The outer and inner types both implement Serializable, so the list
 * can be serialized as a whole.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The insurance companies one can buy from.
 */
public class InsureCorpBean implements Serializable {

    /**
     * Null until the setter is called; the getter hands back this same list, so adding or removing
     * through it changes the bean.
     */
    private List<InsuranceCompanyDTOListBean> insuranceCompanyDTOList;

    public List<InsuranceCompanyDTOListBean> getInsuranceCompanyDTOList() {
        return insuranceCompanyDTOList;
    }

    public void setInsuranceCompanyDTOList(List<InsuranceCompanyDTOListBean> insuranceCompanyDTOList) {
        this.insuranceCompanyDTOList = insuranceCompanyDTOList;
    }

    public static class InsuranceCompanyDTOListBean implements Serializable {

        private String id;
        private String insuranceCompany;
        private String preferentialContent;
        /**
         * Stored as given; nothing here checks that it forms a valid address.
         */
        private String logoUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInsuranceCompany() {
            return insuranceCompany;
        }

        public void setInsuranceCompany(String insuranceCompany) {
            this.insuranceCompany = insuranceCompany;
        }

        public String getPreferentialContent() {
            return preferentialContent;
        }

        public void setPreferentialContent(String preferentialContent) {
            this.preferentialContent = preferentialContent;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }
    }
}
