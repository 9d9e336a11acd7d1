/*
 * Opens a screen that shows only a PrivateJiaoCarFragment under a custom action bar with a title
 * and a back button. The shared static CarEasyApiConstants.defaultStatusZero is set to "0" in
 * three places: just before the fragment transaction is committed, when back is pressed, and in
 * onDestroy.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.fragment.PrivateJiaoCarFragment;

public class JiaoCarVerifyActivity extends BaseActivity {

    @Override
    protected  void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_myorder);

        onSaved();

        showPrivateFragment();

    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();

        if(actionBar != null) {
            // Passing only DISPLAY_SHOW_CUSTOM turns off the other action bar display flags, so
            // only the custom title layout set below is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);

            View v = actionBar.getCustomView();

            TextView tv = (TextView) v.findViewById(R.id.actionbar_title);
            tv.setText(getResources().getString(R.string.jiaoche_shenhe));

            // set back button listener
            Button btBack = (Button) v.findViewById(R.id.btn_title_back);
            btBack.setVisibility(View.VISIBLE);
            btBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value is reset before finish(), and onDestroy resets it again.
                    CarEasyApiConstants.defaultStatusZero = "0";
                    finish();
                }
            });

            v.findViewById(R.id.divider).setVisibility(View.GONE);

        }

    }

    private void showPrivateFragment() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        PrivateJiaoCarFragment privateJiaoCarFragment = new PrivateJiaoCarFragment();

        // replace() swaps out any fragment already in the container; because savedInstanceState is
        // not checked, a new fragment is built each time onCreate runs.
        fragmentTransaction.replace(R.id.car_easy_rent_myorder, privateJiaoCarFragment);
        CarEasyApiConstants.defaultStatusZero = "0";
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The value is reset even when the activity closes by a route other than the back button.
        CarEasyApiConstants.defaultStatusZero = "0";
    }

}
