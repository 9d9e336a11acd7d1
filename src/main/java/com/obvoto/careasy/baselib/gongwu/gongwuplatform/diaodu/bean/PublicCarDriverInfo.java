/*
 * Holds a list of drivers, each a UserBaseDTOListBean pointing at a DeptBaseDTOBean for its
 * department. DeptBaseDTOBean sits beside the driver class, not inside it. The classes are
 * Serializable holders with no logic, so fields stay null until set.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean;

import java.io.Serializable;
import java.util.List;

/** The drivers of a status tab (userBaseDTOList), each with his department. */
public class PublicCarDriverInfo implements Serializable {

    private List<UserBaseDTOListBean> userBaseDTOList;

    public List<UserBaseDTOListBean> getUserBaseDTOList() {
        return userBaseDTOList;
    }

    public void setUserBaseDTOList(List<UserBaseDTOListBean> userBaseDTOList) {
        this.userBaseDTOList = userBaseDTOList;
    }

    /** One driver. */
    public static class UserBaseDTOListBean implements Serializable {
        /**
         * authId and userId are two distinct String ids; nothing here ties one to the other.
         */
        private String authId;
        private String userId;
        private String realName;
        private String phone;
        /**
         * status is a String; compare it as text.
         */
        private String status;
        private DeptBaseDTOBean deptBaseDTO;

        public String getAuthId() {
            return authId;
        }

        public void setAuthId(String authId) {
            this.authId = authId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Accessors for deptBaseDTO go by getBaseDTOBaan and setBaseDTOBaan; callers use these
         * names, while anything mapping by field name sees deptBaseDTO, so keep both in mind
         * before renaming either.
         */
        public DeptBaseDTOBean getBaseDTOBaan() {
            return deptBaseDTO;
        }

        public void setBaseDTOBaan(DeptBaseDTOBean deptBaseDTO) {
            this.deptBaseDTO = deptBaseDTO;
        }
    }

    /** A department. */
    public static class DeptBaseDTOBean implements Serializable {
        /**
         * deptId and deptName are separate Strings; either may be null if the department object
         * came without them.
         */
        private String deptId;
        private String deptName;

        public String getDeptId() {
            return deptId;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }
    }
}
