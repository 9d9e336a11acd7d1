/*
 * Read-only data fetched before an online-car order: a black-roll flag and message, a service
 * phone, an agreement flag, a url and title, the serving organ, use-car scopes and an unpaid-order
 * value. CarTypeModel takes the organ's organId from this bean when it builds its car type
 * request.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean;

import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class PreOrderInfoBean implements Serializable {

    private String blackRollMessage;
    private String customerServicePhone;
    /**
     * Both flags are strings, so tests on them are string comparisons. Null means no value was
     * sent.
     */
    private String isConsentUserAgreement;
    private String isBlackRoll;
    private String url;
    private String title;
    /**
     * If this is null, CarTypeModel leaves onlineCarOrganId out of its request parameters.
     */
    private OnlineCarOrganBaseDTOBean onlineCarOrganBaseDTO;
    private List<UseCarScopeListBean> useCarScopeList;
    /**
     * Typed as Object, so its runtime type depends on the deserializer. Callers must check or
     * convert it before reading fields.
     */
    private Object notPayOrderDTO;

    public String getBlackRollMessage() {
        return blackRollMessage;
    }

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public String getIsConsentUserAgreement() {
        return isConsentUserAgreement;
    }

    public String getIsBlackRoll() {
        return isBlackRoll;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public OnlineCarOrganBaseDTOBean getOnlineCarOrganBaseDTO() {
        return onlineCarOrganBaseDTO;
    }

    public List<UseCarScopeListBean> getUseCarScopeList() {
        return useCarScopeList;
    }

    public Object getNotPayOrderDTO() {
        return notPayOrderDTO;
    }

    public static class OnlineCarOrganBaseDTOBean implements Serializable {

        private String organName;
        private String organId;

        public String getOrganName() {
            return organName;
        }

        public String getOrganId() {
            return organId;
        }
    }

    /**
     * A key paired with its display text. Both are strings, with no check that keys are unique.
     */
    public static class UseCarScopeListBean implements Serializable {

        private String text;
        private String key;

        public String getText() {
            return text;
        }

        public String getKey() {
            return key;
        }
    }
}
