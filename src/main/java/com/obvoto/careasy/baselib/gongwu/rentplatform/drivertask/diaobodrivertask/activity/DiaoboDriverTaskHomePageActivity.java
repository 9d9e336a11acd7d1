/*
 * Shows a two-tab pager of current-task and history-task fragments, opening at index 0 (current)
 * or 1 (history). start packs the title, a boolean and three values read from the user_info_car
 * preferences into the launch intent. onSaved reads the boolean and title back, sets tabIndex and
 * builds the action bar. initViewPager and getTabTitles then use tabIndex to pick the opening page
 * and to create both fragments.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity;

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
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.fragment.RentDiaoboCurrentTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.fragment.RentDiaoboHistoryTaskFragment;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.List;

public class DiaoboDriverTaskHomePageActivity extends BaseTabViewPagerActivity {
    private int tabIndex = 0;//默认打开的界面，当前任务为0历史任务为1
    private String titleName;
    private boolean openHistory = false;

    /**
     * Any of the three preference keys that is missing is passed on as an empty string; falg is
     * stored under "flag", which onSaved reads to decide whether history opens first.
     */
    public static void start(Context context, boolean falg, String title){
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(context, "user_info_car");
        String organid = sharedPreferences.getString("organid", "");
        String orgnano = sharedPreferences.getString("orgnano", "");
        String areaid = sharedPreferences.getString("areaid", "");
        Intent intent = new Intent(context,DiaoboDriverTaskHomePageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("titlename",title);
        bundle.putString("organid",organid);
        bundle.putString("orgnano",orgnano);
        bundle.putString("areaid",areaid);
        bundle.putBoolean("flag",falg);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView titleTV = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTV.setText(titleName);

            View divider = actionBar.getCustomView().findViewById(R.id.divider);
            divider.setVisibility(View.GONE);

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
    protected void onSaved() {
        // A launch without the "flag" extra falls back to false, so the current-task tab at index
        // 0 opens.
        openHistory = getIntent().getBooleanExtra("flag",false);
        titleName = getIntent().getStringExtra("titlename");
        if(openHistory){
            tabIndex = 1;
        }else {
            tabIndex = 0;
        }
        initActionBar();
    }

    @Override
    protected void initViewPager() {
        super.initViewPager();
        // This runs after the base pager setup so that the page chosen in onSaved, 0 or 1,
        // replaces the first page; if it ran before onSaved, tabIndex would still hold its default
        // 0.
        viewPager.setCurrentItem(tabIndex);
    }

    @Override
    protected String[] getTabTitles(List<TabInfo> tabInfoList) {
        // Both fragments receive the same tabIndex, which is the opening tab rather than their own
        // position; the TabInfo ids 0 and 1 follow the order of the returned titles.
        tabInfoList.add(new TabInfo(0, getString(R.string.currenttask), RentDiaoboCurrentTaskFragment.newInstance(tabIndex)));
        tabInfoList.add(new TabInfo(1, getString(R.string.historytask), RentDiaoboHistoryTaskFragment.newInstance(tabIndex)));
        return new String[]{getString(R.string.currenttask), getString(R.string.historytask)};
    }
}
