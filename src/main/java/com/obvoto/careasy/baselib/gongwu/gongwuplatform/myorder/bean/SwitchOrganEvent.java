package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

/**
 * Posted when the user has switched to another organisation, so the home tabs reload their menus.
 */
public class SwitchOrganEvent {

    private boolean switchorgansuccess;

    public void setSwitchorgansuccess(boolean switchorgansuccess) {
        this.switchorgansuccess = switchorgansuccess;
    }
}
