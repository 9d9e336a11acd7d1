/*
 * Shows the menu settings layout, after DecorateActivity has already set up the title-less,
 * transparent status bar.
 */
package com.obvoto.careasy.organaffairs.activities;

import android.os.Bundle;

import com.obvoto.careasy.organaffairs.R;

public class MenuSettingActivity extends DecorateActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.organaffairs_activity_menu_setting);
    }

}
