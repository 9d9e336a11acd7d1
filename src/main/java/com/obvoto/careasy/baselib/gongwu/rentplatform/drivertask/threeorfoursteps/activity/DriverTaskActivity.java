/*
 * Opens the "my tasks" screen with a current tab and a history tab. launch supplies only the
 * title, so that path always opens on the current tab; a caller that sets the boolean "flag" extra
 * to true opens history instead. onSaved reads both extras into fields and builds the action bar.
 * The chosen tab index then both selects the pager page and is passed as the argument to each
 * tab's fragment.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseTabViewPagerActivity;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.fragment.CurrentTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.fragment.HistoryTaskFragment;

import java.util.List;

/**
 * "My tasks" for the three/four-step driver task mode: a current tab and a history tab.
 */
public class DriverTaskActivity extends BaseTabViewPagerActivity {

    private String titleName;
    /**
     * Tab index to open: 0 is current and 1 is history. It must be set before initViewPager and
     * getTabTitles run, or they see 0.
     */
    private int pos = 0;

    public static void launch(Context context) {
        Intent intent = new Intent(context, DriverTaskActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("titlename", context.getResources().getString(R.string.mytask));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView titleTV = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTV.setText(titleName);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Setting the options to the custom flag alone turns off the default title and home
            // views, so only the inflated bar shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * The boolean extra "flag" opens the history tab.
     */
    @Override
    protected void onSaved() {
        titleName = getIntent().getStringExtra("titlename");
        pos = getIntent().getBooleanExtra("flag", false) ? 1 : 0;
        initActionBar();
    }

    @Override
    protected void initViewPager() {
        super.initViewPager();
        viewPager.setCurrentItem(pos);
    }

    @Override
    protected String[] getTabTitles(List<TabInfo> tabInfoList) {
        // The order in which tabs are added fixes their page index, so it has to match both the
        // titles array below and the values pos can take.
        tabInfoList.add(new TabInfo(0, getString(R.string.currenttask), CurrentTaskFragment.newInstance(pos)));
        tabInfoList.add(new TabInfo(1, getString(R.string.historytask), HistoryTaskFragment.newInstance(pos)));
        return new String[]{getString(R.string.currenttask), getString(R.string.historytask)};
    }
}
