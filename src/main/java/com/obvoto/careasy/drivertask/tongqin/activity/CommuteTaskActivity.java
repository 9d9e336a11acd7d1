/*
 * Hosts the commute task screen as two pager tabs, current tasks and history tasks, reachable by
 * its router path. onSaved reads a boolean "flag" extra to pick the starting tab, and
 * initViewPager moves the pager there once the base class has built it. getTabTitles supplies the
 * two tab fragments and their titles in the same order, so tab index 0 is current and 1 is
 * history.
 */
package com.obvoto.careasy.drivertask.tongqin.activity;

import android.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.base.BaseTabViewPagerActivity;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.drivertask.R;
import com.obvoto.careasy.drivertask.tongqin.fragment.CommuteCurrentTaskFragment;
import com.obvoto.careasy.drivertask.tongqin.fragment.CommuteHistoryTaskFragment;

import java.util.List;

@Route(path = "/drivertask/CommuteTaskActivity")
public class CommuteTaskActivity extends BaseTabViewPagerActivity {

    private int initialTabIndex = 0;
    private boolean openHistoryTab = false;

    /**
     * Puts a custom view with the title and a back button in the action bar and hides its divider;
     * without an action bar nothing is changed.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView tv = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            tv.setText(R.string.drivertask_tong_qin);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button backButton = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected void onSaved() {
        // A missing "flag" extra counts as false, which opens the current task tab.
        openHistoryTab = getIntent().getBooleanExtra("flag", false);
        if(openHistoryTab){
            initialTabIndex = 1;
        } else{
            initialTabIndex = 0;
        }
        initActionBar();
    }

    @Override
    protected void initViewPager() {
        super.initViewPager();
        // Calls super first so the pager exists before the item is set; if onSaved has not run
        // yet, the field is still 0 and the current task tab is shown.
        viewPager.setCurrentItem(initialTabIndex);
    }

    @Override
    protected String[] getTabTitles(List<TabInfo> list) {
        // The ids 0 and 1 here match the indices used for initialTabIndex, and the returned titles
        // must keep this same order.
        list.add(new TabInfo(0, getString(R.string.currenttask),
                CommuteCurrentTaskFragment.newInstance()));
        list.add(new TabInfo(1, getString(R.string.historytask),
                CommuteHistoryTaskFragment.newInstance()));
        return new String[]{getString(R.string.currenttask), getString(R.string.historytask)};
    }
}
