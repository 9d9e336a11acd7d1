/*
 * Serializable data holder for authentication settings. It holds an overall switch string and a
 * nested identity-card record with its own switch, card number, gender and real name, all reached
 * through plain getters and setters.
 */
package com.obvoto.careasy.baselib.base.mysetting.bean;

import java.io.Serializable;

public class AuthVerfyBean implements Serializable{

    /**
     * Stored as a String, not a boolean, and the setter accepts any value.
     */
    private String syntheticalAuthSwitch;
    private IdentityCardAuthInfoBean identityCardAuthInfo;

    public String getSyntheticalAuthSwitch() {
        return syntheticalAuthSwitch;
    }

    public void setSyntheticalAuthSwitch(String syntheticalAuthSwitch) {
        this.syntheticalAuthSwitch = syntheticalAuthSwitch;
    }

    public IdentityCardAuthInfoBean getIdentityCardAuthInfo() {
        return identityCardAuthInfo;
    }

    public void setIdentityCardAuthInfo(IdentityCardAuthInfoBean identityCardAuthInfo) {
        this.identityCardAuthInfo = identityCardAuthInfo;
    }

    /**
     * Static nested class, so it can be created without an AuthVerfyBean instance; its four fields
     * are plain strings that are not validated.
     */
    public static class IdentityCardAuthInfoBean {

        private String identityCardAuthSwitch;
        private String identificationCardNo;
        private String gender;
        private String realName;

        public String getIdentityCardAuthSwitch() {
            return identityCardAuthSwitch;
        }

        public void setIdentityCardAuthSwitch(String identityCardAuthSwitch) {
            this.identityCardAuthSwitch = identityCardAuthSwitch;
        }

        public String getIdentificationCardNo() {
            return identificationCardNo;
        }

        public void setIdentificationCardNo(String identificationCardNo) {
            this.identificationCardNo = identificationCardNo;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }
}
