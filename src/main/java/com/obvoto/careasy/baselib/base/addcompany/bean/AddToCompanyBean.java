/*
 * Holds one request's id, the applicant's real name, a check status string and a department; the
 * department is a nested object with its own id and name, reached through getDeptBaseDTO.
 */
package com.obvoto.careasy.baselib.base.addcompany.bean;

/** One join request in the checker's list (userList). */
public class AddToCompanyBean {
    private String waitCheckId;
    private String realName;
    private String checkStatus;
    /**
     * Null until set, so callers must check it before reading the department id or name.
     */
    private DeptBaseDTOBean deptBaseDTO;

    public String getWaitCheckId() { return waitCheckId; }
    public void setWaitCheckId(String waitCheckId) { this.waitCheckId = waitCheckId; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getCheckStatus() { return checkStatus; }
    public void setCheckStatus(String checkStatus) { this.checkStatus = checkStatus; }
    public DeptBaseDTOBean getDeptBaseDTO() { return deptBaseDTO; }
    public void setDeptBaseDTO(DeptBaseDTOBean deptBaseDTO) { this.deptBaseDTO = deptBaseDTO; }

    /**
     * Static, so it can be built without an AddToCompanyBean instance.
     */
    public static class DeptBaseDTOBean {
        private String deptId;
        private String deptName;

        public String getDeptId() { return deptId; }
        public void setDeptId(String deptId) { this.deptId = deptId; }
        public String getDeptName() { return deptName; }
        public void setDeptName(String deptName) { this.deptName = deptName; }
    }
}
