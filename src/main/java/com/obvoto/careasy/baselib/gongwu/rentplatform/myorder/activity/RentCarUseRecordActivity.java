/*
 * Builds a rent car-use record screen on IndicatorFragmentActivity as five tabs: all orders,
 * waiting check, waiting send car, waiting jiao car and complete. Each tab is labelled from a
 * string resource and backed by its own fragment class. getInitialTab fills the supplied list with
 * these tabs and returns 0. The lifecycle methods only call through to the base class.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

import android.os.Bundle;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.viewpager.IndicatorFragmentActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment.RentCarUseRecordAllFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment.RentCarUseRecordCompleteFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment.RentCarUseRecordWaitCheckFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment.RentCarUseRecordWaitJiaoCarFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment.RentCarUseRecordWaitSendCarFragment;

import java.util.List;

public class RentCarUseRecordActivity extends IndicatorFragmentActivity {

	/**
	 * onCreate, onDestroy, onPause and onResume add nothing beyond the super call, so the screen
	 * behaves as IndicatorFragmentActivity alone would.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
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

	/**
	 * Tabs are appended in display order with ids 0 to 4, which equal their list positions. A new
	 * tab should keep its id and position in step with the others.
	 */
	@Override
	protected int getInitialTab(List<TabInfo> tabs) {
		tabs.add(new TabInfo(0, getString(R.string.allorder),
                RentCarUseRecordAllFragment.class));
		tabs.add(new TabInfo(1, getString(R.string.waitingcheck),
                RentCarUseRecordWaitCheckFragment.class));
		tabs.add(new TabInfo(2, getString(R.string.waitingsendcar),
                RentCarUseRecordWaitSendCarFragment.class));
                tabs.add(new TabInfo(3, getString(R.string.waitjiaocar),
                                RentCarUseRecordWaitJiaoCarFragment.class));
                tabs.add(new TabInfo(4, getString(R.string.hascomplete),
                                RentCarUseRecordCompleteFragment.class));
                // 0 is both the id and the list position of the all-orders tab, so it names that
                // tab whichever way it is read.
                return 0;
        }
}
