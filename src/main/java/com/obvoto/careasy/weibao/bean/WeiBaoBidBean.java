/*
 * Serializable record of one bid, with the bidding organ's details nested two levels deep in
 * static inner classes. Every value but the selection flag is a String, so score and price are
 * never parsed or compared here. A caller reaches the contact name and phone through
 * getOrganBaseDTO().getUserBaseDTO(), and must null-check each level, since nothing sets these
 * objects by default.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoBidBean implements Serializable {
    /**
     * Selection flag for this bid; it starts false and changes only through setChoosed.
     */
    private boolean choosed;
    private String applyId;
    private String applyOrderId;
    private String repairOrganName;
    /**
     * Null until set; the nested type is Serializable too, because serializing this bean with a
     * field whose object is not Serializable would throw NotSerializableException.
     */
    private OrganBaseDTOBean organBaseDTO;
    private String score;
    private String price;

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyOrderId() {
        return applyOrderId;
    }

    public void setApplyOrderId(String applyOrderId) {
        this.applyOrderId = applyOrderId;
    }

    public String getRepairOrganName() {
        return repairOrganName;
    }

    public void setRepairOrganName(String repairOrganName) {
        this.repairOrganName = repairOrganName;
    }

    public OrganBaseDTOBean getOrganBaseDTO() {
        return organBaseDTO;
    }

    public void setOrganBaseDTO(OrganBaseDTOBean organBaseDTO) {
        this.organBaseDTO = organBaseDTO;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Static, so it can be created and serialized without an enclosing WeiBaoBidBean; serviceCount
     * is kept as text, not a number.
     */
    public static class OrganBaseDTOBean implements Serializable {
        private String serviceCount;
        private UserBaseDTOBean userBaseDTO;

        public String getServiceCount() {
            return serviceCount;
        }

        public void setServiceCount(String serviceCount) {
            this.serviceCount = serviceCount;
        }

        public UserBaseDTOBean getUserBaseDTO() {
            return userBaseDTO;
        }

        public void setUserBaseDTO(UserBaseDTOBean userBaseDTO) {
            this.userBaseDTO = userBaseDTO;
        }

        /**
         * Innermost level of the bid data, holding a real name and phone as unchecked strings.
         */
        public static class UserBaseDTOBean implements Serializable {
            private String realName;
            private String phone;

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

        }

    }

}
