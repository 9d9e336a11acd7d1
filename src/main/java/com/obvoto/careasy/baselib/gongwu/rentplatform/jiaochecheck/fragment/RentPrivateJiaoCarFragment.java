/*
 * Hosts four list pages in a ViewPager with a sliding tab strip whose titles come from a string
 * array resource. View lookup and pager setup run in the initView override and read getView(), so
 * the layout inflated in onCreateView must exist by then.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MyFragmentAdapter;

import java.util.ArrayList;

public class RentPrivateJiaoCarFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles;

    public static RentPrivateJiaoCarFragment newInstance() {
        return new RentPrivateJiaoCarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_rent_jiaoche, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        findViews(getView());
        initViewPager();
    }

    private void findViews(View view) {
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With four pages, a limit of 4 keeps every page alive when it is off screen, so switching
        // tabs does not destroy their views.
        viewPager.setOffscreenPageLimit(4);
    }

    public void initViewPager() {
        titles = getResources().getStringArray(R.array.jiaoche_check_tab_title_array);
        ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new RentJiaocarWaitVerFragment());
        mFragments.add(new RentJiaoCarHasVerifyFragment());
        mFragments.add(new RentJiaocarCancleFragment());
        mFragments.add(new RentJiaocarWasteFragment());
        // Using the child fragment manager nests the pages inside this fragment's lifecycle.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), mFragments));
        viewPager.setCurrentItem(0);
        // Titles are matched to pages by position, so the array order must follow the order of
        // mFragments.
        tabLayout.setViewPager(viewPager, titles);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
