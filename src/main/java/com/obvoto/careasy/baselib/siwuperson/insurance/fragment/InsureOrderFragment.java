/*
 * Hosts four insurance order lists in a ViewPager under a PagerTab strip, each built once with its
 * own status string and titled from a string array in the same order. The adapter hands back these
 * prebuilt instances by position, and selecting a tab moves the pager to that page.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.view.PagerTab;

import java.util.ArrayList;
import java.util.List;

public class InsureOrderFragment extends BaseFragment {

    private ViewPager viewPager;
    private PagerTab pagerTab;
    private List<BaseFragment> fragments;
    private String[] titles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_insure_order, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // getPageTitle indexes this array by page position, so it needs at least as many entries
        // as there are fragments.
        titles = getResources().getStringArray(R.array.insure_order_title);
        fragments = new ArrayList<>();
        pagerTab = (PagerTab) view.findViewById(R.id.tab_title);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Order here fixes page order: position 0 gets "" and positions 1 to 3 get "1", "2" and
        // "3" as their status argument.
        fragments.add(AllInsureOrderFragment.newInstance(""));
        fragments.add(InsureCommitOrderFragment.newInstance("1"));
        fragments.add(InsureAcceptOrderFragment.newInstance("2"));
        fragments.add(InsureCompeletOrderFragment.newInstance("3"));
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        InsureOrderPagerAdapter pagerAdapter = new InsureOrderPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        pagerTab.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // The listener is set on the tab strip, and its onPageSelected sets the pager's current
        // item to the selected position.
        pagerTab.setOnPageChangeListener(new PageChangeListener());
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    class InsureOrderPagerAdapter extends FragmentStatePagerAdapter {

        public InsureOrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
