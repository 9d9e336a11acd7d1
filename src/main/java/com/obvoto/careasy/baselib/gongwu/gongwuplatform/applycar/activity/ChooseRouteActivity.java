/*
 * Hosts ChooseRouteMainFragment under a custom action bar titled with the route-choice string,
 * whose back button closes the screen.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment.ChooseRouteMainFragment;

/**
 * 选择路线
 */
public class ChooseRouteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_myorder);
        setupActionBar();
        if (savedInstanceState == null) {
            onSaved();
        }
    }


    /**
     * replace() with a new fragment; called only on first create, so after a configuration change
     * the restored fragment is kept in the container.
     */
    private void onSaved() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        ChooseRouteMainFragment fragment = new ChooseRouteMainFragment();
        // replace() removes whatever the container already holds before adding the new fragment.
        transaction.replace(R.id.car_easy_rent_myorder, fragment);
        // commit() only schedules the transaction, so the fragment attaches on a later pass of the
        // main thread, after onCreate returns.
        transaction.commit();
    }

    /**
     * Does nothing when the theme gives no action bar; otherwise it shows only the custom view,
     * with its title and back button.
     */
    private void setupActionBar() {
        ActionBar bar = ChooseRouteActivity.this.getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.choose_route));
            Button button = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseRouteActivity.this.finish();
                }
            });
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
