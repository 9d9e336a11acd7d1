/*
 * Workbench settings screen. It hosts WorkPlateMoreMenuSettingFragment in menu_container under a
 * custom action bar titled with the setting string, with the divider and right-hand label hidden.
 * The back button and the back key both go through onBackPressed, which returns RESULT_OK only
 * when the fragment reports a change.
 */
package com.obvoto.careasy.baselib.base.maintab.common.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.maintab.common.fragment.WorkPlateMoreMenuSettingFragment;

/**
 *
 * 工作台更多设置界面
 *
 */

public class WorkPlateMoreMenuSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView rightTitleView;

    private WorkPlateMoreMenuSettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_work_plate_more_menu_setting_activity);

        onSaved();

        // A fresh fragment is added on every onCreate, with no check for one restored after
        // recreation.
        settingFragment = WorkPlateMoreMenuSettingFragment.newInstance("", "");
        getSupportFragmentManager().beginTransaction().add(R.id.menu_container, settingFragment).commit();
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(R.string.setting);

            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);

            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(this);

            rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            // Hidden and given no click listener, so onClick only ever sees the back button.
            rightTitleView.setVisibility(View.GONE);

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {
        // Goes through onBackPressed so that the button and the hardware back key share the same
        // changed check.
        if (v.getId() == R.id.btn_title_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller on a change; otherwise it falls back to the default back
        // behavior.
        if (settingFragment != null && settingFragment.isChanged()) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
