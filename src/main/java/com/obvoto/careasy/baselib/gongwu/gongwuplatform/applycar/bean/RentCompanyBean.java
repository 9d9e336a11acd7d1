/*
 * Groups rental companies under an area string. The outer bean and each company entry are both
 * Serializable and read-only.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;
import java.util.List;

public class RentCompanyBean implements Serializable {

    /**
     * Null until filled. The getter returns the stored list itself, not a copy.
     */
    private List<CompanyListBean> companyList;
    private String area;

    public List<CompanyListBean> getCompanyList() {
        return companyList;
    }

    public String getArea() {
        return area;
    }

    /**
     * One company with its id, name, contact phone and service-time settings.
     */
    public static class CompanyListBean implements Serializable {

        private String companyId;
        private String companyName;
        /**
         * Every service-time field is a string, including this on/off marker and the day type, so
         * readers must parse or compare text. Nothing here checks that the start time comes before
         * the end time.
         */
        private String isOpenServiceTime;
        private String startServiceTime;
        private String endServiceTime;
        private String openServiceDay;
        private String serviceDayType;
        private String day;
        private String contactPhone;

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getIsOpenServiceTime() {
            return isOpenServiceTime;
        }

        public String getStartServiceTime() {
            return startServiceTime;
        }

        public String getEndServiceTime() {
            return endServiceTime;
        }

        public String getOpenServiceDay() {
            return openServiceDay;
        }

        public String getServiceDayType() {
            return serviceDayType;
        }

        public String getDay() {
            return day;
        }

        public String getContactPhone() {
            return contactPhone;
        }
    }
}
