/*
 * Hosts a three-tab pager that shows cars by state (free, waiting and out on work) and picks one
 * of two fragment sets from the "platform" intent extra. onSaved copies the extra into the
 * platform field and getInitialTab reads that field while filling the tab list, so the choice
 * depends on onSaved having run first. Pause and resume are reported to Baidu Mobile Statistics.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorFragmentActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.carstatus.CarFreeSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.carstatus.CarOutSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.carstatus.CarWaitSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus.RentCarFreeSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus.RentCarOutSatutsFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus.RentCarWaitSatutsFragment;

import java.util.List;

public class PublicCarCarStatusActivity extends IndicatorFragmentActivity {
    private String platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaved() {
        super.onSaved();
        // Only whether the extra is present and non-empty matters here; its text is never
        // compared, so any non-empty value switches to the rent fragments.
        platform = getIntent().getStringExtra("platform");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Kept paired with StatService.onResume below so each visit to the page is recorded with a
        // matching start and end.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }


    @Override
    protected int getInitialTab(List<TabInfo> tabs) {

        // A null platform, as when this runs before onSaved, also takes this branch, because
        // TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(platform)) {
            tabs.add(new TabInfo(0, getString(R.string.car_free_state), CarFreeSatutsFragment.class));
            tabs.add(new TabInfo(1, getString(R.string.car_wait_state), CarWaitSatutsFragment.class));
            tabs.add(new TabInfo(2, getString(R.string.car_work_state), CarOutSatutsFragment.class));
        } else {
            tabs.add(new TabInfo(0, getString(R.string.car_free_state), RentCarFreeSatutsFragment.class));
            tabs.add(new TabInfo(1, getString(R.string.car_wait_state), RentCarWaitSatutsFragment.class));
            tabs.add(new TabInfo(2, getString(R.string.car_work_state), RentCarOutSatutsFragment.class));
        }
        // Index 0 makes the free-state tab the one shown first; the ids 0 to 2 given to TabInfo
        // match the order the tabs are added.
        return 0;
    }
}
