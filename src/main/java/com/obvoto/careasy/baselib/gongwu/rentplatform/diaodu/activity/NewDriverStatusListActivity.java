/*
 * Shows drivers grouped by work state in four indicator tabs, opened through start with a status
 * code and a starting tab index. The base activity's onSaved hook copies both intent extras into
 * fields. initActionBar then titles the screen from status, and getInitialTab registers the tabs
 * and returns the index to select. Because the title reads status, onSaved has to have run before
 * initActionBar is called.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus.NewDriverAllStatusFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus.NewDriverFreeStatusFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus.NewDriverWaitStatusFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus.NewDriverWorkStatusFragment;

import java.util.List;

public class NewDriverStatusListActivity extends IndicatorFragmentActivity {


    /**
     * Status codes compared against the status extra to choose the title; ALL_STATUS picks the
     * all-drivers title.
     */
    private static String WORKING_STATUS = "WORKING";
    private static String STANDBY_STATUS = "STANDBY";
    private static String FREE_STATUS = "FREE";
    private static String ALL_STATUS = "";
    /**
     * Set only in onSaved from the "status" extra. It must be non-null when initActionBar runs,
     * since equals is called on it.
     */
    private String status;
    /**
     * Index of the tab selected first, taken from the "positon" extra and defaulting to 0.
     */
    private int tabPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView titleView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // A status matching none of the four codes leaves the layout's default title text in
            // place.
            if(status.equals(ALL_STATUS)){
                titleView.setText(getResources().getString(R.string.all_driver));
            }else if(status.equals(FREE_STATUS)){
                titleView.setText(getResources().getString(R.string.no_task));
            }else if(status.equals(STANDBY_STATUS)){
                titleView.setText(getResources().getString(R.string.car_wait_state));
            }else if(status.equals(WORKING_STATUS)){
                titleView.setText(getResources().getString(R.string.working));
            }

            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabs) {
        // Tabs are registered in order 0 to 3, and only each fragment's class is passed to
        // TabInfo. The returned tabPosition indexes this order, so start(ctx, "FREE", 1) opens on
        // index 1, the no_taskdriver tab.
        tabs.add(new TabInfo(0, getString(R.string.all_driver), NewDriverAllStatusFragment.newInstance(status,tabPosition).getClass()));
        tabs.add(new TabInfo(1, getString(R.string.no_taskdriver), NewDriverFreeStatusFragment.newInstance(status,tabPosition).getClass()));
        tabs.add(new TabInfo(2, getString(R.string.wait_taskdriver), NewDriverWaitStatusFragment.newInstance(status,tabPosition).getClass()));
        tabs.add(new TabInfo(3, getString(R.string.work_taskdriver), NewDriverWorkStatusFragment.newInstance(status,tabPosition).getClass()));
        return tabPosition;
    }

    @Override
    protected void onSaved() {
        // The key spelled "positon" must match the one start writes; a missing extra gives tab 0.
        status = getIntent().getStringExtra("status");
        tabPosition = getIntent().getIntExtra("positon",0);
    }

    /**
     * Launches this screen; status chooses the title and positon the initially selected tab.
     */
    public static void start(Context context,String status,int positon){
        Intent intent = new Intent(context, NewDriverStatusListActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("positon", positon);
        context.startActivity(intent);
    }

}
