/*
 * Hosts three usage pages, for week, month and year, in a pager that a segmented tab bar switches
 * between. The pages are built once into fragments, and the inner adapter serves them by position.
 * The offscreen limit equals the page count, so the pager keeps all three alive. This fragment's
 * own onFirstVisible does nothing. Instead, the first time it becomes visible, setUserVisibleHint
 * forwards the call to the week page so that page starts loading.
 */
package com.obvoto.careasy.vehiclestatistics.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.vehiclestatistics.R;

import java.util.ArrayList;

/**
 * 用车统计
 * A simple {@link Fragment} subclass.
 * Use the {@link VehicleUsageStatisticsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VehicleUsageStatisticsFragment extends LazyBaseFragment implements OnTabSelectListener {
    private SegmentTabLayout tabLayout;
    private ViewPagerCompat viewPager;
    private UsagePagerAdapter pagerAdapter;
    /**
     * Filled once in bindViews. The isEmpty check means a recreated view reuses the same page
     * instances instead of adding duplicates.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles;
    /**
     * Stored separately with the LazyBaseFragment type so that its onFirstVisible can be called
     * directly.
     */
    private LazyBaseFragment weekFragment;
    private boolean firstVisible = true;

    public static VehicleUsageStatisticsFragment newInstance() {
        VehicleUsageStatisticsFragment fragment = new VehicleUsageStatisticsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.statistics_vehicle_usage_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onFirstVisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs only after bindViews has created weekFragment. If the visible hint arrives earlier,
        // firstVisible stays true and a later visible hint triggers the load once.
        if (isVisibleToUser && weekFragment != null && firstVisible) {
            firstVisible = false;
            weekFragment.onFirstVisible();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void bindViews(View view) {
        tabLayout = (SegmentTabLayout) view.findViewById(R.id.tab_layout);
        // The titles are indexed by page position in getPageTitle. Their order must therefore
        // match the order pages are added below: week, month and year.
        tabTitles = getResources().getStringArray(R.array.statistics_tab_date);
        viewPager = (ViewPagerCompat) view.findViewById(R.id.pager);

        if (fragments.isEmpty()) {
            weekFragment = WeekUsageFragment.newInstance();
            fragments.add(weekFragment);
            fragments.add(MonthkUsageFragment.newInstance());
            fragments.add(YearkUsageFragment.newInstance());
        }

        pagerAdapter = new UsagePagerAdapter(getChildFragmentManager());
        // A limit equal to the page count keeps every page's fragment in memory while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setViewTouchMode(true);
        viewPager.setCurrentItem(0, false);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabData(tabTitles);
        tabLayout.setOnTabSelectListener(this);
    }

    @Override
    public void onTabSelect(int position) {
        // Tab positions map one-to-one onto pager positions, because both follow the fragments
        // order.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Serves the prebuilt fragments list by position rather than creating pages on demand.
     */
    private class UsagePagerAdapter extends FragmentPagerAdapter {
        public UsagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws if tabTitles has fewer entries than fragments.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
