/*
 * Shows the driver's rental tasks in two pager tabs, with current tasks first and history second.
 * launch copies the title and three stored user-info values into the extras. onSaved reads the
 * title and a flag extra, turns the flag into the starting tab index pos, and sets up the action
 * bar with that title. pos is both the page selected once the pager is built and the argument each
 * tab fragment is created with.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity;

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
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.fragment.RentCurrentTaskFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.fragment.RentHistoryTaskFragment;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.List;

public class RentMyTaskActivity extends BaseTabViewPagerActivity {

	private String titleName;
	private int pos = 0;
	private boolean flag = false;

	public static void launch(Context context) {
		// Values missing from the user_info_car preferences are passed as empty strings. launch
		// never sets the flag extra, so a screen opened this way starts on tab 0.
		SharedPreferences sp = CommonUtils.getPreferences(context, "user_info_car");
		Intent intent = new Intent(context, RentMyTaskActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("titlename", context.getResources().getString(R.string.mytask));
		bundle.putString("organid", sp.getString("organid", ""));
		bundle.putString("orgnano", sp.getString("orgnano", ""));
		bundle.putString("areaid", sp.getString("areaid", ""));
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
			Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back goes through onBackPressed rather than finish.
					onBackPressed();
				}
			});
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}

	@Override
	protected void onSaved() {
		flag = getIntent().getBooleanExtra("flag", false);
		titleName = getIntent().getStringExtra("titlename");
		// flag true selects the history tab at index 1; false selects the current tab at index 0.
		if (flag) {
			pos = 1;
		} else {
			pos = 0;
		}
		initActionBar();
	}
	
	@Override
	protected void initViewPager() {
		super.initViewPager();
		// Runs after super.initViewPager so the page is chosen on the pager the base class has
		// just set up.
		viewPager.setCurrentItem(pos);
	}

	@Override
	protected String[] getTabTitles(List<TabInfo> tabInfoList) {
		// The TabInfo indices 0 and 1 and the returned titles must stay in the same order so that
		// each title matches its fragment. Both fragments receive pos.
		tabInfoList.add(new TabInfo(0, getString(R.string.currenttask), RentCurrentTaskFragment.newInstance(pos)));
		tabInfoList.add(new TabInfo(1, getString(R.string.historytask), RentHistoryTaskFragment.newInstance(pos)));
		return new String[]{getString(R.string.currenttask), getString(R.string.historytask)};
	}
}
