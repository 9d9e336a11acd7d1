/*
 * Hosts four list fragments in a ViewPager tied to a SlidingTabLayout, the last one being the
 * voided-order list. onCreateView finds the views, calls the empty onPrepare hook, then builds the
 * pages and their titles in setupTabs.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.fragment;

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

// 私车交车核实
public class PrivateJiaoCarFragment extends BaseFragment {
    //标题
    private String[] mTitles;
    //tab
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_rent_jiaoche,container,false);
        initViews(view);
        onPrepare();
        setupTabs();
        return view;
    }

    private void initViews(View view) {
        tabLayout = (SlidingTabLayout)view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // With a limit of 4 and four pages, every page is created up front and kept while the
        // pager lives.
        viewPager.setOffscreenPageLimit(4); //预加载
    }


    public void onPrepare() {
    }

    /**
     * 为tablayout关联viewpager和设置标题
     */
    public void setupTabs() {
        // Titles are matched to pages by position, so the array order must follow the fragment
        // order below.
        mTitles = getResources().getStringArray(R.array.jiaoche_check_tab_title_array);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new JiaocarWaitVerFragment());
        fragmentList.add(new JiaoCarHasVerifyFragment());
        fragmentList.add(new JiaocarCancleFragment());
        fragmentList.add(new JiaocarWasteFragment());
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager, mTitles);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
