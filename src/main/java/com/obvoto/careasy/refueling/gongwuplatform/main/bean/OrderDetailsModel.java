/*
 * Bundles four references: a BackEnum, a list of NameDesBean, the nested OrderDetailVO and a
 * separate OrderBaseDTO under lastOrderBase. OrderDetailVO in turn holds an OrderBaseDTO, an
 * ApplyBaseDTO and AuditLogBean records, so reaching order fields takes two hops,
 * getOrderDetailVO().getOrderBaseDTO(), and either hop can return null. lastOrderBase and the
 * OrderBaseDTO inside OrderDetailVO are independent references that nothing keeps equal.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * OrderDetailsModel
 */
public class OrderDetailsModel implements Serializable {

    private BackEnum backEnum;
    private List<NameDesBean> oilCompanyList;
    private OrderDetailVO orderDetailVO;
    private OrderBaseDTO lastOrderBase;

    public BackEnum getBackEnum() {
        return backEnum;
    }

    public void setBackEnum(BackEnum backEnum) {
        this.backEnum = backEnum;
    }

    public List<NameDesBean> getOilCompanyList() {
        return oilCompanyList;
    }

    public void setOilCompanyList(List<NameDesBean> oilCompanyList) {
        this.oilCompanyList = oilCompanyList;
    }

    public OrderDetailVO getOrderDetailVO() {
        return orderDetailVO;
    }

    public void setOrderDetailVO(OrderDetailVO orderDetailVO) {
        this.orderDetailVO = orderDetailVO;
    }

    public OrderBaseDTO getLastOrderBase() {
        return lastOrderBase;
    }

    public void setLastOrderBase(OrderBaseDTO lastOrderBase) {
        this.lastOrderBase = lastOrderBase;
    }

    /**
     * Static nested, so it is created without an outer instance; it is Serializable on its own and
     * is written along with the outer model.
     */
    public static class OrderDetailVO implements Serializable {
        private OrderBaseDTO orderBaseDTO;
        private ApplyBaseDTO applyBaseDTO;
        private List<AuditLogBean> auditLogList;
        /**
         * A single AuditLogBean kept apart from both lists; nothing here adds it to, or checks it
         * against, auditLogList or allLogList.
         */
        private AuditLogBean confirmLogDTO;
        private List<AuditLogBean> allLogList;

        public List<AuditLogBean> getAuditLogList() {
            return auditLogList;
        }

        public void setAuditLogList(List<AuditLogBean> auditLogList) {
            this.auditLogList = auditLogList;
        }

        public AuditLogBean getConfirmLogDTO() {
            return confirmLogDTO;
        }

        public void setConfirmLogDTO(AuditLogBean confirmLogDTO) {
            this.confirmLogDTO = confirmLogDTO;
        }

        public List<AuditLogBean> getAllLogList() {
            return allLogList;
        }

        public void setAllLogList(List<AuditLogBean> allLogList) {
            this.allLogList = allLogList;
        }

        public OrderBaseDTO getOrderBaseDTO() {
            return orderBaseDTO;
        }

        public void setOrderBaseDTO(OrderBaseDTO orderBaseDTO) {
            this.orderBaseDTO = orderBaseDTO;
        }

        public ApplyBaseDTO getApplyBaseDTO() {
            return applyBaseDTO;
        }

        public void setApplyBaseDTO(ApplyBaseDTO applyBaseDTO) {
            this.applyBaseDTO = applyBaseDTO;
        }
    }
}
