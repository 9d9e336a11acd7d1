/*
 * Hosts a three-tab pager that shows drivers by state (free, waiting and working) and chooses
 * between two fragment sets from the "platform" intent extra. onSaved copies the extra into the
 * platform field and getInitialTab reads it while building the tabs, so the choice depends on
 * onSaved having run first. An empty or missing value selects the gongwuplatform driver fragments
 * and any other value the rentplatform ones. Pause and resume are reported to Baidu Mobile
 * Statistics.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorFragmentActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.driverstatus.DriverFreeSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.driverstatus.DriverWaitSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.driverstatus.DriverWorkSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus.RentDriverFreeSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus.RentDriverWaitSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus.RentDriverWorkSatutsFragment;

import java.util.List;

public class PublicCarDriverStatusActivity extends IndicatorFragmentActivity {
    private String platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPager();
        initActionBar();

    }

    private void initActionBar() {

    }

    private void initPager() {

    }

    @Override
    protected void onSaved() {
        super.onSaved();
        // Only presence matters: the value is never compared, so any non-empty string picks the
        // rent fragments.
        platform = getIntent().getStringExtra("platform");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with StatService.onResume so the statistics library sees a matching end for each
        // start.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabs) {
        // Null counts as empty for TextUtils.isEmpty, so a missing extra, or a call before
        // onSaved, lands in this branch.
        if (TextUtils.isEmpty(platform)) {

            tabs.add(new TabInfo(0, getString(R.string.driver_free_state), DriverFreeSatutsFragment.class));
            tabs.add(new TabInfo(1, getString(R.string.driver_wait_state), DriverWaitSatutsFragment.class));
            tabs.add(new TabInfo(2, getString(R.string.driver_work_state), DriverWorkSatutsFragment.class));
        } else {

            tabs.add(new TabInfo(0, getString(R.string.driver_free_state), RentDriverFreeSatutsFragment.class));
            tabs.add(new TabInfo(1, getString(R.string.driver_wait_state), RentDriverWaitSatutsFragment.class));
            tabs.add(new TabInfo(2, getString(R.string.driver_work_state), RentDriverWorkSatutsFragment.class));
        }

        // Returning 0 opens the pager on the free-state tab, the first one added.
        return 0;
    }

}
