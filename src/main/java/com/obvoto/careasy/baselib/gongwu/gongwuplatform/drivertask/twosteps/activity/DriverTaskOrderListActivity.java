/*
 * Hosts the driver's task list as two tabs, current tasks and history, and is only entered after
 * checking the stored login flag. startTaskList reads the user preferences, sends logged-out users
 * to the login screen with a toast, and otherwise opens this screen with the title and
 * organisation values in the intent. The base tab class asks getTabTitles for the fragments and
 * their titles.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseTabViewPagerActivity;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.viewpager.TabInfo;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.fragment.CurrentTaskFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.fragment.HistoryTaskFragment;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.List;

public class DriverTaskOrderListActivity extends BaseTabViewPagerActivity {

    /**
     * Kept so the current-task tab's fragment stays reachable after the tabs are built.
     */
    private CurrentTaskFragment currentTaskFragment;

    public static void startTaskList(Context context) {
        Log.i("TaskOrderListActivity", "actionStart: ");
        SharedPreferences userPrefs = CommonUtils.getPreferences(context, "user_info_car");
        String islogin = userPrefs.getString("islogin", "false");
        // Only the exact string "true" counts as logged in; a missing, empty or other value sends
        // the user to login instead.
        if (TextUtils.isEmpty(islogin) || !"true".equals(islogin)) {
            CommonUtils.showToastById(context, R.string.loginfirst);
            context.startActivity(new Intent(context, LoginMainActivity.class));
        } else {
            Intent intent = new Intent(context, DriverTaskOrderListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("titlename", context.getResources().getString(R.string.mytask));
            // Organisation and area values are copied from preferences, empty when absent.
            bundle.putString("organid", userPrefs.getString("organid", ""));
            bundle.putString("orgnano", userPrefs.getString("orgnano", ""));
            bundle.putString("areaid", userPrefs.getString("areaid", ""));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected String[] getTabTitles(List<TabInfo> fragments) {
        currentTaskFragment = new CurrentTaskFragment();
        fragments.add(new TabInfo(0, getString(R.string.currenttask), currentTaskFragment));
        fragments.add(new TabInfo(1, getString(R.string.historytask), new HistoryTaskFragment()));
        return new String[]{getString(R.string.currenttask), getString(R.string.historytask)};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
