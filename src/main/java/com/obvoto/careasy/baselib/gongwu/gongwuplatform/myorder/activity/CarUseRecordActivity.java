/*
 * Screen with five tabs listing the user's car-use orders by state: all, waiting for check,
 * waiting to send car, waiting to hand over car, and complete. Each tab is backed by its own
 * fragment class.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.os.Bundle;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorFragmentActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.CarUseRecordAllFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.CarUseRecordCompleteFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.CarUseRecordWaitCheckFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.CarUseRecordWaitJiaoCarFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment.CarUseRecordWaitSendCarFragment;

import java.util.List;

public class CarUseRecordActivity extends IndicatorFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getInitialTab(List<TabInfo> tabs) {
        tabs.add(new TabInfo(0, getString(R.string.allorder), CarUseRecordAllFragment.class));
        tabs.add(new TabInfo(1, getString(R.string.waitingcheck), CarUseRecordWaitCheckFragment.class));
        tabs.add(new TabInfo(2, getString(R.string.waitingsendcar), CarUseRecordWaitSendCarFragment.class));
        tabs.add(new TabInfo(3, getString(R.string.waitjiaocar), CarUseRecordWaitJiaoCarFragment.class));
        tabs.add(new TabInfo(4, getString(R.string.hascomplete), CarUseRecordCompleteFragment.class));
        return 0;
    }
}
