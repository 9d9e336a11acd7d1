/*
 * Shows the emergency dispatch screen, which is a single fragment inside a container layout.
 * onCreate sets the layout, builds a custom action bar with a title and a back button, then puts a
 * new NewEmergencyPaiCarFragment into the container. The fragment step must come after
 * setContentView, because the container view comes from that layout.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.fragment.NewEmergencyPaiCarFragment;

/**
 * 功能描述：紧急调度，派车
 */

public class NewEmergencyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies the car_easy_rent_myorder container that onSaved's transaction
        // replaces, so it has to be set before onSaved runs.
        setContentView(R.layout.car_easy_rent_myorder);
        initActionBar();
        onSaved();
    }

    /**
     * 功能描述：显示紧急调度用车的Fragment
     */
    private void onSaved() {
        // This runs on every onCreate, including after the activity is recreated, so a fresh
        // fragment replaces whatever the container held.
        FragmentTransaction childFragmentTransaction = getSupportFragmentManager().beginTransaction();
        NewEmergencyPaiCarFragment newEmergencyPaiCarFragment = new NewEmergencyPaiCarFragment();
        childFragmentTransaction.replace(R.id.car_easy_rent_myorder, newEmergencyPaiCarFragment);
        childFragmentTransaction.commit();
    }

    private void initActionBar() {
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            // The custom view must be set first, because the title and back-button lookups below
            // search inside it.
            mActionBar.setCustomView(R.layout.action_bar_back_title);
            TextView textView = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            textView.setText(getResources().getString(R.string.emergency));
            Button backButton = (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button closes this activity directly.
                    finish();
                }
            });
            // Only the custom view is shown, so the standard title and home elements do not appear
            // next to it.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

}
