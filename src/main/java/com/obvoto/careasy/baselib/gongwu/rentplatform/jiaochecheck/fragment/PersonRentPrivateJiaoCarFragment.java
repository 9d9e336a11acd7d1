/*
 * Hosts four order-list pages in a ViewPager linked to a SlidingTabLayout whose titles come from a
 * string array resource. When BaseFragment calls initView, the pager and tabs are bound and then
 * the pages are built. The first page is the wait-verification list above.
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

public class PersonRentPrivateJiaoCarFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    private String[] tabTitles;

    public static PersonRentPrivateJiaoCarFragment newInstance() {
        return new PersonRentPrivateJiaoCarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_rent_jiaoche, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        bindViews(getView());
        initPages();
    }

    private void bindViews(View view) {
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 4 with four pages keeps every page alive after creation, so each keeps its
        // loaded list and any receivers it registered.
        viewPager.setOffscreenPageLimit(4);
    }

    public void initPages() {
        // Titles are matched to pages by position, so the array order must follow the order
        // fragments are added below.
        tabTitles = getResources().getStringArray(R.array.jiaoche_check_tab_title_array);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new PersonRentJiaocarWaitVerFragment());
        fragments.add(new PersonRentJiaoCarHasVerifyFragment());
        fragments.add(new PersonJiaocarCancleFragment());
        fragments.add(new PersonJiaocarWasteFragment());
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager, tabTitles);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
