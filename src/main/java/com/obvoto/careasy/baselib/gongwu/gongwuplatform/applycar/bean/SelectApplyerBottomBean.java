/*
 * Holds one candidate applicant in a selection list: phone, user id, name, duty, department and
 * extension details can only be read, and the choosed flag is the one value a list can change to
 * mark a pick. The class and its nested and field types are Serializable, so an instance can
 * travel in an Intent or Bundle.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import java.io.Serializable;

public class SelectApplyerBottomBean implements Serializable {

    private String phone;
    private String userId;
    private String realName;
    private UserDutyDTO userDutyDTO;
    private DeptBaseDTOBean deptBaseDTO;
    private String deptId;
    private UserExtendDTO userExtendDTO;
    /**
     * False until setChoosed(true) is called.
     */
    private boolean choosed;

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public UserDutyDTO getUserDutyDTO() {
        return userDutyDTO;
    }

    public DeptBaseDTOBean getDeptBaseDTO() {
        return deptBaseDTO;
    }

    public String getDeptId() {
        return deptId;
    }

    public UserExtendDTO getUserExtendDTO() {
        return userExtendDTO;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    /**
     * Serializable so that a non-null deptBaseDTO does not make serializing the outer bean throw
     * NotSerializableException.
     */
    public static class DeptBaseDTOBean implements Serializable {

        private String deptName;

        public String getDeptName() {
            return deptName;
        }
    }
}
