/*
 * Shows a tabbed list of cars for one status code passed in through the launching Intent. start()
 * stores the code under the "status" extra, onSaved() copies it into the status field,
 * initActionBar() picks the title from it, and getInitialTab() registers three tabs. status has to
 * be assigned before initActionBar() runs in onCreate(), because the title lookup calls equals()
 * on it.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorFragmentActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus.NewCarAllSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus.NewCarDrivingSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus.NewCarStaticSatutsFragment;

import java.util.List;

public class NewCarStatusListActivity extends IndicatorFragmentActivity {
    /**
     * Status code from the "status" extra, compared with the static codes below to choose the
     * title.
     */
    private String status;
    private static String allStatus = "";
    private static String freeStatus = "FREE";
    private static String standbyStatus = "STANDBY";
    private static String useStatus = "USE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView titleTv = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // Maps the code to a title: allStatus to all_car, FREE to no_task, STANDBY to
            // car_wait_state, USE to working; any other code leaves the title unset here.
            if(status.equals(allStatus)) {
                titleTv.setText(getResources().getString(R.string.all_car));
            } else if(status.equals(freeStatus)) {
                titleTv.setText(getResources().getString(R.string.no_task));
            } else if(status.equals(standbyStatus)) {
                titleTv.setText(getResources().getString(R.string.car_wait_state));
            } else if(status.equals(useStatus)) {
                titleTv.setText(getResources().getString(R.string.working));
            }

            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            // 返回按钮点击事件
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Shows only the custom view, so the inflated title and back button take the place of
            // the standard bar content.
            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabInfo) {
        // Each fragment is built with status, but only its class is stored in TabInfo.
        tabInfo.add(new TabInfo(0, getString(R.string.all), NewCarAllSatutsFragment.newInstance(status).getClass()));
        tabInfo.add(new TabInfo(1, getString(R.string.carstatusfordiaodu3), NewCarDrivingSatutsFragment.newInstance(status).getClass()));
        tabInfo.add(new TabInfo(2, getString(R.string.motionless), NewCarStaticSatutsFragment.newInstance(status).getClass()));
        // Returns 0, the index given to the first tab added above.
        return 0;
    }

    @Override
    protected void onSaved() {
        // The only place status is assigned; a missing extra leaves it null.
        status = getIntent().getStringExtra("status");
    }

    public static void start(Context context, String status) {
        Intent intent = new Intent(context, NewCarStatusListActivity.class);
        intent.putExtra("status",status);
        context.startActivity(intent);
    }
}
