/*
 * Pages through a list of fragments in order, with FragmentStatePagerAdapter saving and removing
 * fragments that scroll out of range. The list is held by reference, so its size at each getCount
 * call sets the page count.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Fragment适配器
 */
public class MyFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public MyFragmentAdapter(FragmentManager fm,  List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int position){
    return fragments.get(position);
    }

    public int getCount(){
        return fragments.size();
    }

}
