/*
 * Hosts three review pages in a ViewPager under a SlidingTabLayout and keeps pending-count badges
 * on the first two tab titles. Initial counts come from the "newApplyOilOrderCount" and
 * "waitConfirmOilOrderCount" arguments. After that, UnCheckViewModel and ConfirmOrderViewModel
 * report changes through the static callbacks this fragment registers in initViews and clears in
 * onDestroyView. Tab 0 tracks the new-apply count and tab 1 the wait-confirm count; each count is
 * kept as a string, "0" or empty shows the bare title, and values above 999 are shown as "999+".
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.ConfirmCountListener;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.DualCallback;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.check.CheckedFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.check.ConfirmOrderFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.check.UnCheckFragment;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.check.UnCheckViewModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.order.ConfirmOrderViewModel;

import java.util.ArrayList;

public class GongwuCheckMainFragment extends BaseFragment implements DualCallback , ConfirmCountListener {

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    private ArrayList<Fragment> fragments;

    private String[] tabTitles;

    /**
     * Raw count behind tab 0's badge; stays null if no arguments were given, and the callbacks
     * store "0" rather than clearing it.
     */
    private String newApplyCount;

    private String waitConfirmCount;

    public static GongwuCheckMainFragment newInstance() {
        return new GongwuCheckMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refueling_checkmain_refuleing, container, false);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // Counts are read as strings here in onCreateView, before initViews uses them from
            // onViewCreated.
            newApplyCount = bundle.getString("newApplyOilOrderCount");

            waitConfirmCount = bundle.getString("waitConfirmOilOrderCount");

            LogUtils.log("devlog", "newApplyOilOrderCount: " + newApplyCount + " waitConfirmOilOrderCount: " + waitConfirmCount);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Every registration made in initViews is cleared here, when the tab views go away.
        UnCheckViewModel.setDualCallback(null);
        UnCheckViewModel.setConfirmCountListener(null);
        ConfirmOrderViewModel.setConfirmCountListener(null);
        // The cast picks the DualCallback overload of setTag for the null argument.
        ConfirmOrderViewModel.setTag((DualCallback) null);
    }

    private void initViews(View view) {
        UnCheckViewModel.setDualCallback(this);
        UnCheckViewModel.setConfirmCountListener(this);
        ConfirmOrderViewModel.setConfirmCountListener(this);
        ConfirmOrderViewModel.setTag(this);

        tabTitles = getResources().getStringArray(R.array.refueling_check_title);
        this.tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 3 keeps the other pages alive while any one of the three is shown.
        this.viewPager.setOffscreenPageLimit(3);
        this.fragments = new ArrayList<>();
        UnCheckFragment unCheckFragment = UnCheckFragment.newInstance();
        CheckedFragment checkedFragment = CheckedFragment.newInstance();
        ConfirmOrderFragment confirmOrderFragment = ConfirmOrderFragment.newInstance();
        // Pages are added in the order of the title array (unchecked, order confirmation,
        // checked), which is why the badges use title views 0 and 1.
        fragments.add(unCheckFragment);
        fragments.add(confirmOrderFragment);
        fragments.add(checkedFragment);

        this.tabLayout.setViewPager(this.viewPager, tabTitles, getActivity(), fragments);

        // Example: "12" shows tabTitles[0] followed by the number format filled with "12"; "0",
        // empty or null leaves the title as setViewPager set it.
        if (!TextUtils.isEmpty(newApplyCount) && !"0".equals(newApplyCount)) {
            TextView tabTitleView = this.tabLayout.getTitleView(0);
            String text = tabTitles[0] + getString(R.string.refueling_tab_num_format, formatCount(newApplyCount));
            tabTitleView.setText(text);
        }

        if (!TextUtils.isEmpty(waitConfirmCount) && !"0".equals(waitConfirmCount)) {
            TextView tabTitleView = this.tabLayout.getTitleView(1);
            String text = tabTitles[1]+ getString(R.string.refueling_tab_num_format, formatCount(waitConfirmCount));
            tabTitleView.setText(text);
        }

    }

    /**
     * Turns a raw count into badge text: null and non-numeric input give "0", values above 999
     * give "999+", and anything else comes back unchanged, so "1000" becomes "999+" and "42" stays
     * "42".
     */
    private String formatCount(String count) {
        if (count == null) {
            return "0";
        }
        try {
            if (Integer.parseInt(count) > 999) {
                return "999+";
            } else {
                return count;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    public void onSelected(String count) {
        // Replaces tab 0's count with the reported value; "0" or empty resets it to "0" and
        // removes the badge.
        if (!TextUtils.isEmpty(count) && !"0".equals(count))
        {
            newApplyCount = count;
            this.tabLayout.getTitleView(0).setText(tabTitles[0] + getString(R.string.refueling_tab_num_format, formatCount(count)));
        }
        else
        {
            newApplyCount = "0";
            this.tabLayout.getTitleView(0).setText(tabTitles[0]);
        }
    }

    @Override
    public void onCancelled(String count) {
        // Lowers tab 0's stored count by one: "5" becomes "4" and keeps a badge, while "1", "0",
        // empty, "null" or any text formatCount maps to "0" resets to "0" with the bare title. A
        // stored "1500" becomes "1499", still shown as "999+".
        if (!TextUtils.isEmpty(newApplyCount) && !"null".equals(newApplyCount) && !"1".equals(newApplyCount) && !"0".equals(newApplyCount) && !"0".equals(formatCount(newApplyCount)))
        {
            // parseInt cannot fail here because the formatCount check above already sent
            // non-numeric text to the else branch.
            newApplyCount = "" + (Integer.parseInt(newApplyCount) - 1);
            this.tabLayout.getTitleView(0).setText(tabTitles[0]+ getString(R.string.refueling_tab_num_format, formatCount(newApplyCount)));
        }
        else
        {
            newApplyCount = "0";
            this.tabLayout.getTitleView(0).setText(tabTitles[0]);
        }
    }

    @Override
    public void onConfirmCount(String count) {
        // Same rules as onSelected, applied to waitConfirmCount and tab 1.
        if (!TextUtils.isEmpty(count) && !"0".equals(count))
        {
            waitConfirmCount = count;
            this.tabLayout.getTitleView(1).setText(tabTitles[1]+ getString(R.string.refueling_tab_num_format, formatCount(count)));
        }
        else
        {
            waitConfirmCount = "0";
            this.tabLayout.getTitleView(1).setText(tabTitles[1]);
        }
    }

    @Override
    public void onConfirmCancelled(String count) {
        // Same decrement as onCancelled, applied to waitConfirmCount and tab 1.
        if (!TextUtils.isEmpty(waitConfirmCount) && !"null".equals(waitConfirmCount) && !"1".equals(waitConfirmCount) && !"0".equals(waitConfirmCount) && !"0".equals(formatCount(waitConfirmCount)))
        {
            waitConfirmCount = "" + (Integer.parseInt(waitConfirmCount) - 1);
            this.tabLayout.getTitleView(1).setText(tabTitles[1]+ getString(R.string.refueling_tab_num_format, formatCount(waitConfirmCount)));
        }
        else
        {
            waitConfirmCount = "0";
            this.tabLayout.getTitleView(1).setText(tabTitles[1]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
