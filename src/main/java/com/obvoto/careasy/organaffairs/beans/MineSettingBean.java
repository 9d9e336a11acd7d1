package com.obvoto.careasy.organaffairs.beans;

import android.view.View;

/** One row of the mine page: its name, icon and what a tap does. */
public class MineSettingBean {
    private String settingName;
    private int settingIcon;
    private View.OnClickListener onClickListener;

    public MineSettingBean(String settingName, int settingIcon, View.OnClickListener onClickListener) {
        this.settingName = settingName;
        this.settingIcon = settingIcon;
        this.onClickListener = onClickListener;
    }

    public String getSettingName() {
        return settingName;
    }

    public int getSettingIcon() {
        return settingIcon;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
