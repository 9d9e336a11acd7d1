package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.viewpager.TabInfo;

import java.util.List;

/**
 * Pages come from the shared TabInfo list; the list is read live, so changes to it show after
 * notifyDataSetChanged.
 */
public class PersonTravelMainTabAdapter extends FragmentPagerAdapter {
	List<TabInfo> tabs = null;
	Context context = null;
	
	public PersonTravelMainTabAdapter(Context context, FragmentManager fm, List<TabInfo> tabsList) {
		super(fm);
		this.tabs = tabsList;
		this.context = context;

	}

	@Override
	public Fragment getItem(int pos) {
		Fragment f = null;
		// A null list or out-of-range position yields a null fragment rather than throwing.
		if(tabs == null || pos >= tabs.size()){
			f = null;
		}else{
			TabInfo tabInfo = tabs.get(pos);
			if(tabInfo != null){
				f = tabInfo.createFragment();
			}
		}
		return f;
	}

	// Bumped on each data change so the pages get new ids and tags, and are not reattached.
	private int generation = 0;

	@Override
	public long getItemId(int position) {
		// A page already in the manager keeps the id of its tag, so a moved tab finds its own page.
		Fragment f = getItem(position);
		if (f != null && f.getTag() != null) {
			return Long.parseLong(f.getTag().substring(f.getTag().lastIndexOf(':') + 1));
		}
		return ((long) generation << 32) + position;
	}

	@Override
	public void notifyDataSetChanged() {
		generation++;
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes every page be rebuilt on notifyDataSetChanged, so
		// replacing tabs takes effect.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		int count = 0;
		if(tabs != null  && tabs.size() > 0){
			count = tabs.size();
		}else{
			count = 0;
		}
		return count;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment)super.instantiateItem(container, position);
		// Stores the fragment the manager actually attached, which may be a restored one rather
		// than one from createFragment, so the TabInfo points at the live page.
		tabs.get(position).fragment = f;
		return f;
	}
	
	
	
}
