/*
 * Shows the rental platform's review screen as three swipeable tabs and keeps pending counts as
 * badges on the first two titles. Starting counts come from the fragment arguments as strings.
 * Later changes arrive through the StatusListener and ActionListener callbacks, which this
 * fragment registers for with two view models in initViews and unregisters from in onDestroy. Each
 * callback stores the count it is given or derives a new one, then rewrites the tab title as the
 * plain title plus a number capped by formatCount.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.listener.ActionListener;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.listener.StatusListener;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.check.CheckedFragment;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.check.ConfirmOrderFragment;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.check.UnCheckFragment;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.check.UnCheckViewModel;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.order.ConfirmOrderViewModel;

import java.util.ArrayList;

/**
 * @describe 租赁平台审核主界面
 */
public class RentCheckMainFragment extends BaseFragment implements StatusListener, ActionListener {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * Counts are kept as the strings received and may be null, empty or non-numeric; both the
     * badge checks and the decrement logic allow for that.
     */
    private String newApplyCount;
    private String waitConfirmCount;
    /**
     * Loaded from a resource array; indexes 0 and 1 carry the badges, so the array order must
     * match the fragment order.
     */
    private String[] tabTitles;

    public static RentCheckMainFragment newInstance() {
        return new RentCheckMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.refueling_checkmain_refuleing, container, false);
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            // Both keys are optional; a missing key leaves the count null and no badge is drawn.
            newApplyCount = bundle.getString("newApplyOilOrderCount");
            waitConfirmCount = bundle.getString("waitConfirmOilOrderCount");
            LogUtils.log("zkml", "newApplyOilOrderCount: " + newApplyCount + " waitConfirmOilOrderCount: " + waitConfirmCount);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View rootView) {
        // Registers through class-level setters, so this fragment stays registered until onDestroy
        // passes null.
        UnCheckViewModel.setCallback(this);
        ConfirmOrderViewModel.setOrderCountListener(this);

        tabTitles = getResources().getStringArray(R.array.refueling_check_title);

        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);
        //设置缓存页面数目
        viewPager.setOffscreenPageLimit(3);

        fragments = new ArrayList<>();
        UnCheckFragment unCheckFragment = UnCheckFragment.newInstance();
        CheckedFragment checkedFragment = CheckedFragment.newInstance();
        ConfirmOrderFragment confirmOrderFragment = ConfirmOrderFragment.newInstance();
        // The order here decides page position (unchecked, confirm order, checked) and must match
        // tabTitles.
        fragments.add(unCheckFragment);
        fragments.add(confirmOrderFragment);
        fragments.add(checkedFragment);

        //绑定ViewPager、标题数组和存放Fragment的ArrayList
        tabLayout.setViewPager(viewPager, tabTitles, getActivity(), fragments);

        // Initial badges are shown only for non-empty, non-zero counts, and like the callbacks
        // they use formatCount, so large numbers are capped.
        if(!TextUtils.isEmpty(newApplyCount) && !"0".equals(newApplyCount)){
            tabLayout.getTitleView(0).setText(tabTitles[0]+getString(R.string.refueling_tab_num_format,formatCount(newApplyCount)));
        }
        if(!TextUtils.isEmpty(waitConfirmCount) && !"0".equals(waitConfirmCount)){
            tabLayout.getTitleView(1).setText(tabTitles[1]+getString(R.string.refueling_tab_num_format,formatCount(waitConfirmCount)));
        }
    }

    /**
     * 格式化待处理数量 当数量大于999，则显示999+ 其他显示数量实际，为空或无法解析时显示0
     *
     * @param countStr 原始数量字符串
     */
    private String formatCount(String countStr) {
        // Examples: null gives "0", "42" stays "42", "1000" becomes "999+", and "abc" prints its
        // stack trace and gives "0". Only the displayed text changes; the stored counts keep their
        // real value.
        if (null == countStr) {
            countStr = "0";
        } else {
            try {
                int countInt = Integer.parseInt(countStr);
                if (countInt > 999) {
                    countStr = "999+";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                countStr = "0";
            }
        }
        return countStr;
    }

    @Override
    public void onConfirm(String newApplyCount) {
        // Stored so a later onCancel decrements from this value.
        this.newApplyCount = newApplyCount;
        // An empty or "0" count strips the badge back to the plain title.
        if (!TextUtils.isEmpty(newApplyCount) && !"0".equals(newApplyCount)) {
            tabLayout.getTitleView(0).setText(tabTitles[0] +
                    getString(R.string.refueling_tab_num_format, formatCount(newApplyCount)));
        } else {
            tabLayout.getTitleView(0).setText(tabTitles[0]);
        }

    }

    @Override
    public void onCancel(String orderId) {
        // The stored count drops by one per cancel; at "1", "0", empty, "null" or a count that
        // formatCount can't parse it resets to "0" and the badge is removed, so it never goes
        // below zero.
        if (!TextUtils.isEmpty(this.newApplyCount)
                && !"null".equals(this.newApplyCount)
                && !"1".equals(this.newApplyCount)
                && !"0".equals(this.newApplyCount)
                && !"0".equals(formatCount(this.newApplyCount))) {
            // For example, "5" becomes "4", and "1200" becomes "1199" but is still shown as
            // "999+". The formatCount check above has already ruled out unparsable strings here.
            this.newApplyCount = (Integer.parseInt(this.newApplyCount) - 1) + "";
            tabLayout.getTitleView(0).setText(tabTitles[0] + getString(R.string.refueling_tab_num_format,
                    formatCount(this.newApplyCount)));
        } else {
            this.newApplyCount = "0";
            tabLayout.getTitleView(0).setText(tabTitles[0]);
        }

    }

    @Override
    public void onSelect(String waitConfirmCount) {
        // Works like onConfirm, but for the second tab's waiting-confirmation count.
        this.waitConfirmCount = waitConfirmCount;
        if (!TextUtils.isEmpty(waitConfirmCount) && !"0".equals(waitConfirmCount)) {
            tabLayout.getTitleView(1).setText(tabTitles[1] + getString(R.string.refueling_tab_num_format,
                    formatCount(waitConfirmCount)));
        } else {
            tabLayout.getTitleView(1).setText(tabTitles[1]);
        }
    }

    @Override
    public void onDismiss(String orderId) {
        // Mirrors onCancel for the second tab: "3" drops to "2", while "1", "0", empty, "null" or
        // unparsable values reset to "0" and clear the badge.
        if (!TextUtils.isEmpty(this.waitConfirmCount)
                && !"null".equals(this.waitConfirmCount)
                && !"1".equals(this.waitConfirmCount)
                && !"0".equals(this.waitConfirmCount)
                && !"0".equals(formatCount(this.waitConfirmCount))) {
            this.waitConfirmCount = (Integer.parseInt(this.waitConfirmCount) - 1) + "";
            tabLayout.getTitleView(1).setText(tabTitles[1] + getString(R.string.refueling_tab_num_format,
                    formatCount(this.waitConfirmCount)));
        } else {
            this.waitConfirmCount = "0";
            tabLayout.getTitleView(1).setText(tabTitles[1]);
        }

    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the view models no longer reach this destroyed
        // fragment through the class-level setters.
        UnCheckViewModel.setCallback(null);
        ConfirmOrderViewModel.setOrderCountListener(null);
        super.onDestroy();
    }
}
