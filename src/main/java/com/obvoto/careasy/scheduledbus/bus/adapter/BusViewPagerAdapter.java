/*
 * Pages through a fixed list of fragments, showing a fragment when the pager instantiates its page
 * and hiding it, instead of detaching it, when the page is destroyed.
 */
package com.obvoto.careasy.scheduledbus.bus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class BusViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * FragmentManager对象，对fragment的管理
     */
    private FragmentManager fragmentManager;

    public BusViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass adds the fragment or reattaches the one the manager already holds; the
        // extra transaction makes a previously hidden fragment visible again.
        Fragment fragment = (Fragment) super.instantiateItem(
                container, position);

        //fragment的显示逻辑
        fragmentManager.beginTransaction().show(fragment).commit();
        //返回fragment对象
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 得到我要隐藏的fragment
        Fragment fragment = fragments.get(position);
        //fragment的隐藏逻辑
        fragmentManager.beginTransaction().hide(fragment).commit();
    }

}
