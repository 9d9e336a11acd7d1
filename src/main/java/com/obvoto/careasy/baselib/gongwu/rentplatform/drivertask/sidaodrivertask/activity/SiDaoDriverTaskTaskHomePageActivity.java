/*
 * Hosts a two-tab pager with a current-task tab and a history-task tab for driver tasks. start()
 * copies the title, the boolean flag, and the organization and area values stored in the
 * "user_info_car" preferences into the intent extras. onSaved turns the flag into initialTab: 1
 * for history and 0 for current. initialTab then sets the pager's starting page and is passed to
 * both fragments' newInstance.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseTabViewPagerActivity;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.fragment.RentSiDaoCurrentTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.fragment.RentSiDaoHistoryTaskFragment;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.List;

public class SiDaoDriverTaskTaskHomePageActivity extends BaseTabViewPagerActivity {

    /**
     * Only ever holds 0 or 1, set in onSaved and read when the tabs are created and the pager
     * starts.
     */
    private int initialTab = 0;
    private boolean openHistoryTab = false;
    private String titleName;

    public static void start(Context context, boolean id,String name) {
        // Any missing preference key is stored in the bundle as an empty string.
        SharedPreferences userinfo = CommonUtils.getPreferences(context, "user_info_car");

        Intent intent = new Intent(context, SiDaoDriverTaskTaskHomePageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("titlename", name);
        bundle.putString("organid", userinfo.getString("organid",""));
        bundle.putString("orgnano", userinfo.getString("orgnano",""));
        bundle.putString("areaid", userinfo.getString("areaid",""));
        // Passing true opens the screen on the history tab; for example, start(ctx, true, name)
        // leads to initialTab = 1.
        bundle.putBoolean("flag", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onSaved() {
        // Runs before the action bar and pager are set up, so initialTab must be decided here.
        // Both the pager's start page and the fragments' arguments depend on it.
        openHistoryTab = getIntent().getBooleanExtra("flag", false);
        titleName = getIntent().getStringExtra("titlename");
        if (openHistoryTab) {
            initialTab = 1;
        } else {
            initialTab = 0;
        }
        initActionBar();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(titleName);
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
    protected void initViewPager() {
        super.initViewPager();
        // Called after super builds the pager, so the chosen page can be selected once it exists.
        viewPager.setCurrentItem(initialTab);
    }

    @Override
    protected String[] getTabTitles(List<TabInfo> tabs) {
        // The TabInfo indices 0 and 1 follow the order of the returned titles, and both fragments
        // receive the same initialTab value.
        tabs.add(new TabInfo(0, getString(R.string.currenttask), RentSiDaoCurrentTaskFragment.newInstance(initialTab)));
        tabs.add(new TabInfo(1, getString(R.string.historytask), RentSiDaoHistoryTaskFragment.newInstance(initialTab)));
        // The order of this title array must match the order in which the tabs were added above.
        return new String[] { getString(R.string.currenttask), getString(R.string.historytask) };
    }
}
