/*
 * Builds a tabbed screen. onCreateView inflates a layout holding a SlidingTabLayout and a
 * ViewPager, then clears the shared tabs list and lets the subclass fill it through createTabs. It
 * then gives the pager an adapter that reads its pages from that same list, and binds the strip to
 * the pager with the returned titles.
 */
package com.obvoto.careasy.baselib.base.viewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a sliding tab strip over a view pager; subclasses add their pages in createTabs
 * and return the tab titles in the same order.
 */
public abstract class TabIndicatorBaseFragment extends BaseFragment {

    protected SlidingTabLayout tabIndicator;
    protected ViewPager viewPager;
    protected List<TabInfo> tabs = new ArrayList<>();

    protected abstract String[] createTabs(List<TabInfo> tabs);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refueling_checkmain_refuleing, container, false);
        tabIndicator = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A recreated view calls onCreateView again. Without this clear, createTabs would append a
        // second set of pages to the old ones.
        tabs.clear();
        String[] titles = createTabs(tabs);
        // Keeps every page alive off screen, so switching tabs never destroys a page's view. With
        // three tabs the limit is 3.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when its fragment manager holds no
                // fragment for that position. TabInfo.getFragment may build the page from its
                // class at that point, and it returns null if construction fails.
                return tabs.get(position).getFragment();
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        tabIndicator.setViewPager(viewPager, titles);
        return view;
    }
}
