/*
 * Tab-pager activity built on IndicatorAdapter and a TitleInIndicatorView, with its own layout.
 * onCreate runs initActionBar, then onSaved, then initPager, because both later steps write the
 * title into the view that the first step finds. initPager lets a subclass pick the start tab,
 * wires the pager and indicator, and hides the indicator when there is only one tab. The
 * page-change callbacks are left to subclasses, and this class saves the current tab id to
 * preferences only once, in initPager. The back key simply finishes the activity.
 */
package com.obvoto.careasy.baselib.base.viewpager;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class IndicatorFragmentInstanceActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener {
	protected int selectedTab = 0;

	protected int settledTab = -1;

	protected ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

	protected IndicatorAdapter adapter = null;

	protected TitleInIndicatorView titleIndicator;

	protected ViewPager viewPager;
	private TextView titleView;
	private static String title;
	private Intent intent;
	private Bundle extras;
	private SharedPreferences prefs;    //  定位到当前页面的共享参数
	private SharedPreferences.Editor prefsEditor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initActionBar();
		onSaved();
		initPager();
		viewPager.setPageMargin(0);
		viewPager.setPageMarginDrawable(R.color.page_viewer_margin_color1);
	}

	protected void onSaved() {
		// Cleared first, so an intent without "titlename" keeps no title left by a previous
		// instance.
		title = null;
		intent = getIntent();
		if (null != intent){
			extras = intent.getExtras();
			if (null != extras){
				title = extras.getString("titlename");
				if (!TextUtils.isEmpty(title)) {
					titleView.setText(title);
				} else {
					titleView.setText(R.string.app_name);
				}
			}
		}
	}
	/**
	 * Never set to true here, so the divider is always hidden.
	 */
	private boolean showDivider = false;
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		if (null != actionBar){
			actionBar.setCustomView(R.layout.action_bar_back_login);
			titleView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
			Button back = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			View root = actionBar.getCustomView().findViewById(R.id.divider);
			if (showDivider) {
				root.setVisibility(View.VISIBLE);
			} else {
				root.setVisibility(View.GONE);
			}
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}
	@Override
	protected void onDestroy() {
		tabs.clear();
		tabs = null;
		// Called on the emptied list, so the adapter reports zero pages before the pager lets it
		// go.
		adapter.notifyDataSetChanged();
		adapter = null;
		viewPager.setAdapter(null);
		viewPager = null;
		titleIndicator = null;
		super.onDestroy();
	}
	
	/**
	 *     Pager列表的初始化
	 */
	private final void initPager() {
		// Subclasses get the list here and may add tabs before the adapter and the indicator read
		// it.
		selectedTab = getInitialTab(tabs);

		Intent intent = getIntent();
		if (intent != null) {
			// A "tab" extra overrides the choice made by getInitialTab.
			selectedTab = intent.getIntExtra("tab", selectedTab);
		}

		Log.d("DxFragmentActivity", "mTabs.size() == " + tabs.size()
				+ ", cur: " + selectedTab);

		adapter = new IndicatorAdapter(this, getSupportFragmentManager(), tabs);
		/** 设置ViewPager的适配器 */
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// 预加载的页的数量 ViewPager的个数（这是一种缓存机制）
		viewPager.setOffscreenPageLimit(tabs.size());
		titleIndicator = (TitleInIndicatorView) findViewById(R.id.pagerindicator);
		titleIndicator.init(selectedTab, tabs, viewPager);
		/** 设置页面可见将Tab定位到已选中的标签页 */
		// 如果单Fragment应该隐藏indictor
		if (tabs.size() == 1){
			titleIndicator.setVisibility(View.GONE);
		} else {
			titleIndicator.setVisibility(View.VISIBLE);
		}
		viewPager.setCurrentItem(selectedTab);
		settledTab = selectedTab;
		// 子页面定位到当前位置
		if (!TextUtils.isEmpty(title)) {
			// Unlike onSaved, this runs even without extras, so the bar always shows either the
			// title or app_name.
			titleView.setText(title);
		} else {
			titleView.setText(R.string.app_name);
		}
		prefs = getSharedPreferences("currentposition",MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// settledTab must be a valid index into tabs, or get throws; only this start-up value is
		// saved here.
		prefsEditor.putString("mCurrentTab",tabs.get(settledTab).getId() +"");
		prefsEditor.commit();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * 设置默认的Tab
	 * @param l 集合列表
	 * @return 默认的Tab
	 */
	protected abstract int getInitialTab(List<TabInfo> l);
	
	/** 获取视图对应的id */
	protected int getLayoutId() {
		return R.layout.title_fragment_intent_tab_activity;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A fixed entry keeps the saved bundle from being empty.
		outState.putString(
				"WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
}
