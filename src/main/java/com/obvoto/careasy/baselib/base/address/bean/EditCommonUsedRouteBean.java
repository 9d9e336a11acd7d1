/*
 * Read-only wrapper around a list of address entries, without a route id.
 */
package com.obvoto.careasy.baselib.base.address.bean;

import java.util.List;

public class EditCommonUsedRouteBean {

    private List<OwnAddressListBean> ownAddressList;

    public List<OwnAddressListBean> getOwnAddressList() {
        return ownAddressList;
    }

    /**
     * Same six string fields as the nested type of CommonUsedRouteBean, but a separate class, so
     * entries must be copied field by field to move between them.
     */
    public static class OwnAddressListBean {

        private String type;
        private String address;
        private String lat;
        private String lng;
        private String city;
        private String detailAddress;

        public String getType() {
            return type;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getCity() {
            return city;
        }

        public String getDetailAddress() {
            return detailAddress;
        }
    }
}
