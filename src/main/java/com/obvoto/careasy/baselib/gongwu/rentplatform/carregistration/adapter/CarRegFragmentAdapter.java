/*
 * A pager adapter whose page count follows the titles list. Every page is reported as
 * POSITION_NONE, so a notifyDataSetChanged makes the pager drop and re-create all pages.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CarRegFragmentAdapter extends FragmentPagerAdapter {

    ArrayList<String> titles;
    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Null or empty titles both give zero pages; otherwise there is one page per title.
        return titles != null && titles.size() > 0 ? titles.size() : 0;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }

    protected CarRegFragmentAdapter() {
        super(null);
    }
}
