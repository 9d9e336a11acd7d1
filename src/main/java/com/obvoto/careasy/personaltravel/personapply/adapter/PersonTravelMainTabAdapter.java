/*
 * Feeds a ViewPager from a list of TabInfo entries. getCount and getItem read that list, and
 * instantiateItem writes the fragment the pager actually attached back into its TabInfo.
 * getItemPosition makes every page be rebuilt whenever the data set changes.
 */
package com.obvoto.careasy.personaltravel.personapply.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.base.viewpager.TabInfo;

import java.util.List;

public class PersonTravelMainTabAdapter extends FragmentPagerAdapter {

    List<TabInfo> tabInfos;
    /**
     * Returns null when the list is null, the index is past its end or the entry at it is null.
     */
    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        if(tabInfos != null && i < tabInfos.size()){
            TabInfo tabInfo = tabInfos.get(i);
            if(tabInfo != null) {
                fragment = tabInfo.getFragment();
            }
        }
        return fragment;
    }

    /**
     * 返回 POSITION_NONE，使 Viewpager 刷新界面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero pages.
        return (tabInfos != null && tabInfos.size() > 0) ? tabInfos.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass can hand back a fragment the FragmentManager already holds instead of
        // calling getItem, so storing it keeps the TabInfo pointing at the fragment really shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        tabInfos.get(position).fragment = fragment;
        return fragment;
    }

    protected PersonTravelMainTabAdapter(FragmentManager fm) {
        // Passes the subclass's FragmentManager to the superclass, which keeps it private and
        // starts each page's transaction with it.
        super(fm);
    }
}
