/*
 * Builds a fragment whose layout holds a ViewPager and a TitleInIndicatorView that share one tab
 * list, and lets subclasses choose the starting tab through getInitialTab. onCreateView inflates
 * the layout and wires the pager, the adapter and the indicator. After that, the page-change
 * callbacks keep the indicator in step with the pager and track both the selected tab and the
 * settled tab. Child pages come from the child fragment manager.
 */
package com.obvoto.careasy.baselib.base.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有Indicator指导线的Fragment
 */
public abstract class IndicatorBaseFragment extends BaseFragment 
implements ViewPager.OnPageChangeListener{
	
	protected int 					selectedTab 		= 0;
	/**
	 * Stays -1 until initViews runs, and afterwards follows selectedTab only when scrolling comes
	 * to rest.
	 */
	protected int 					settledTab 			= -1;
	protected ArrayList<TabInfo> 	tabs 				= new ArrayList<TabInfo>();
	protected IndicatorAdapter 		adapter 			= null;
	protected TitleInIndicatorView 	titleIndicator;
	protected ViewPager 			viewPager;
	private Context 				context 			= getActivity();
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), null);
		initViews();
		return rootView;
	}

	@Override
	public void onDestroy() {
		tabs.clear();
		tabs = null;
		adapter = null;
		viewPager = null;
		titleIndicator = null;
		super.onDestroy();
	}
	
	/**
	 * 初始化Indicator和ViewPager
	 */
	private void initViews(){
		// 初始化列表
		selectedTab = getInitialTab(tabs);
		// The tab list goes to getInitialTab before this line, so any tabs that method adds are
		// seen by the adapter, the offscreen limit and the indicator.
		adapter = new IndicatorAdapter(context, getChildFragmentManager(), tabs);
		// 设置ViewPage的适配器
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		// A limit equal to the tab count keeps every page alive once it has been created.
		viewPager.setOffscreenPageLimit(tabs.size());
		titleIndicator = (TitleInIndicatorView) rootView.findViewById(R.id.pagerindicator);
		titleIndicator.init(selectedTab, tabs, viewPager);
		viewPager.setCurrentItem(selectedTab);
		settledTab = selectedTab;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Turns the page-relative offset into an absolute scroll x; with width 1080, margin 0,
		// position 2 and 300 pixels, the value is 2460.
		titleIndicator.onScrolled((viewPager.getWidth() + viewPager.getPageMargin()) * position + positionOffsetPixels);
		
	}
	@Override
	public void onPageSelected(int position) {
		titleIndicator.onSwitched(position);
		selectedTab = position;
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			settledTab = selectedTab;
		}
		
	}
	
	/**
	 * 设置默认的Tab
	 * @param l 集合列表
	 * @return 默认的Tab
	 */
	protected abstract int getInitialTab(List<TabInfo> l);
	
	/** 获取视图对应的id */
	protected int getLayoutId() {
		return R.layout.title_fragment_tab_fragment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds a fixed entry before the superclass saves, so outState is never empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

}
