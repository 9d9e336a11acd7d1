/*
 * Supplies a ViewPager with the fragments of a tab list and asks each tab for its fragment only
 * when a page is needed. Every item reports POSITION_NONE, so each notifyDataSetChanged makes the
 * pager rebuild all of its pages.
 */
package com.obvoto.careasy.baselib.base.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class IndicatorAdapter extends FragmentPagerAdapter {
	
	private ArrayList<TabInfo> tabs = null;
	private Context context = null;

	public IndicatorAdapter(Context context, FragmentManager fm,
			ArrayList<TabInfo> tabs) {
		super(fm);
		this.tabs = tabs;
		this.context = context;
	}

	@Override
	public Fragment getItem(int postion) {
		Fragment f = null;
		// A position at or past the end of the list, or a null tab, gives a null fragment.
		if (tabs != null && postion < tabs.size()) {
			TabInfo ti = tabs.get(postion);
			if(null != ti){
				f = ti.getFragment();
			}
		} else {
			f = null;
		}
		
		return f;
	}

	@Override
	public int getItemPosition(Object object){
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return tabs != null && tabs.size() > 0 ? tabs.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container,
				position);
		// The superclass may return a fragment that the FragmentManager already holds, so the
		// tab's reference is overwritten to match the fragment the pager really shows.
		tabs.get(position).fragment = fragment;
		return fragment;
	}

}
