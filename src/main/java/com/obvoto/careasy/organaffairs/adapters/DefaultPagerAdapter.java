/*
 * Serves a fixed list of fragments, with a matching list of titles, by position. It is attached to
 * the support fragment manager of the hosting activity.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DefaultPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;
    private List<String> titles;
    public DefaultPagerAdapter(Context context, List<Fragment> fragments,List<String> titles) {
        // The context must be a FragmentActivity, or this cast throws ClassCastException while the
        // adapter is being built.
        super(((FragmentActivity) context).getSupportFragmentManager());
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page count comes from the fragments, so titles needs at least as many entries. A
        // shorter list throws IndexOutOfBoundsException for the pages that have no title.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
