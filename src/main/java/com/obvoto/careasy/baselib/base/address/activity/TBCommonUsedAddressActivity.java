/*
 * Hosts two tabs, common addresses and common routes, on the tab pager provided by
 * IndicatorFragmentActivity, under a custom action bar. Its right-hand title reads "sort" and
 * opens the sort screen, and its back button closes this screen.
 */
package com.obvoto.careasy.baselib.base.address.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.fragment.TBCommonUsedAddressFragment;
import com.obvoto.careasy.baselib.base.address.fragment.TBCommonUsedRouteFragment;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorFragmentActivity;

import java.util.List;

/**
 * 常用地址管理
 */

public class TBCommonUsedAddressActivity extends IndicatorFragmentActivity  implements View.OnClickListener {

    /**
     * Index of the tab shown first; 0 is the address tab.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {

            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.common_management));
            Button backBt = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            TextView finishText = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            // In this file the right title is the only view that uses this activity as its click
            // listener, so onClick needs no id check.
            finishText.setVisibility(View.VISIBLE);
            finishText.setText(getResources().getString(R.string.sort));
            finishText.setTextColor(getResources().getColor(R.color.c7));
            finishText.setOnClickListener(this);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabs) {
        // Each tab is given the fragment class; the instance made by newInstance here is used only
        // for getClass.
        tabs.add(new TabInfo(0, getString(R.string.commonaddress),TBCommonUsedAddressFragment.newInstance().getClass()));
        tabs.add(new TabInfo(1, getString(R.string.common_route), TBCommonUsedRouteFragment.newInstance().getClass()));

        return currentTab;
    }

    @Override
    public void onClick(View v) {
        launchActivity(TBCommonUsedSortAddressActivity.class);
    }
}
