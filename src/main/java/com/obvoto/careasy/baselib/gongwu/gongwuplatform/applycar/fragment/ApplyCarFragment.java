/*
 * Hosts the car-application screen and swaps one of three child fragments into fg_content. After
 * inflating, initViews reads the optional getOffAddress argument and then loadContentFragment
 * picks the first child. That child is the law-enforcement fragment when the organ check passes
 * and the "haveCheckOptional" preference is empty; otherwise it is the province fragment, whose
 * callbacks toggle the top layouts and the service-center tip. Later the switch button calls
 * showFragment, which hides every existing child before showing the province or DXBZ fragment. It
 * also posts a ClickEnsureCarEvent only when the tab really changes.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickEnsureCarEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.SwitchButton;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 *  申请用车
 * <p>
 */

public class ApplyCarFragment extends BaseFragment {

    private ApplyCarProvinceFragment provinceFragment;
    private ApplyCarLawEnforcementFragment lawEnforcementFragment;

    /**
     * Last tab shown by the switch, 0 at start. It is compared before being updated so that events
     * are posted only on a real change.
     */
    private int currentTab = 0;
    private String getOffAddress;
    private LinearLayout topLayout;
    private LinearLayout allTopLayout;
    private ApplyCarProvinceFragmentForDXBZ provinceFragmentForDxbz;
    private LinearLayout serviceCenterTipLayout;
    private TextView serviceCenterTipText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_reconfig_applycar, container, false);
        initViews(view);
        return view;
    }


    /**
     * @description 初始化布局
     */
    private void initViews(View view) {

        serviceCenterTipLayout = (LinearLayout) view.findViewById(R.id.ll_serverice_center_tip);
        serviceCenterTipText = (TextView) view.findViewById(R.id.tv_serverice_center_tip_top);

        View dividerView = view.findViewById(R.id.divide_profession_car);
        dividerView.setVisibility(View.GONE);
        SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.sw_transfer_profession_car);
        switchButton.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            // Switching off shows tab 0. When coming from tab 1 it posts a sticky event with
            // position 4, which EventBus keeps so subscribers that register later still receive
            // it.
            @Override
            public void onSwitchOff() {
                showFragment(0);
                if (currentTab != 0) {
                    ClickEnsureCarEvent mEvent = new ClickEnsureCarEvent();
                    mEvent.setPosition(4);
                    EventBus.getDefault().postSticky(mEvent);
                }
                currentTab = 0;
            }

            // Switching on shows tab 1 and posts position 8 with a plain post, so only subscribers
            // already registered receive it.
            @Override
            public void onSaved() {
                showFragment(1);
                if (currentTab != 1) {
                    ClickEnsureCarEvent mEvent = new ClickEnsureCarEvent();
                    mEvent.setPosition(8);
                    EventBus.getDefault().post(mEvent);
                }
                currentTab = 1;
            }
        });

        topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
        allTopLayout = (LinearLayout) view.findViewById(R.id.ll_all_top);


        // Arguments are optional. Without them getOffAddress stays null, and null is what gets
        // passed on to the child bundles.
        Bundle bundle = getArguments();
        if (bundle != null) {
            getOffAddress = bundle.getString("getOffAddress");
        }

        // Runs last because it needs getOffAddress and the layouts found above, which the province
        // callbacks use.
        loadContentFragment();
    }

    /**
     * @description 初始化碎片中的内容
     */

    private void loadContentFragment() {

        SharedPreferences userPref = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        // A missing key reads as "", so an absent preference counts the same as one stored empty.
        String haveCheckOptional = userPref.getString("haveCheckOptional", "");

        Bundle bundle = new Bundle();
        bundle.putString("getOffAddress", getOffAddress);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The law-enforcement child is used only when both conditions hold. Any non-empty
        // "haveCheckOptional" value falls through to the province child.
        if (CommonUtils.isLawEnforcementOrgan() && JsonUtils.isEqual(haveCheckOptional, "")) {
            if (lawEnforcementFragment == null) {
                lawEnforcementFragment = new ApplyCarLawEnforcementFragment();
                fragmentTransaction.add(R.id.fg_content, lawEnforcementFragment);
            } else {
                fragmentTransaction.show(lawEnforcementFragment);
            }
            lawEnforcementFragment.setArguments(bundle);
        } else {
            if (provinceFragment == null) {
                provinceFragment = new ApplyCarProvinceFragment();
                // The approval and service-day callbacks are attached only when the province
                // fragment is created here.
                provinceFragment.setServiceDayListener(new ApplyCarProvinceFragment.ServiceDayListener() {
                    @Override
                    public void onApprovalChanged(boolean isApproval) {
                        if (isApproval) {
                            topLayout.setVisibility(View.VISIBLE);
                            allTopLayout.setVisibility(View.VISIBLE);
                        } else {
                            topLayout.setVisibility(View.GONE);
                            allTopLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onServiceDayChanged(String isOpenBeginServiceTime, String serviceDayType, String day) {
                        if (!CommonUtils.isLawEnforcementOrgan()) {
                            if (!JsonUtils.isEmpty(isOpenBeginServiceTime) && TextUtils.equals("YES", isOpenBeginServiceTime)){
                                serviceCenterTipLayout.setVisibility(View.VISIBLE);
                                String unit = "";
                                if (!JsonUtils.isEmpty(serviceDayType) && TextUtils.equals(serviceDayType,"DAY")){
                                    unit = getString(R.string.day);
                                } else if (!JsonUtils.isEmpty(serviceDayType) && TextUtils.equals(serviceDayType,"HOUR")){
                                    unit = getString(R.string.xiaoshi);
                                }
                                // The day value passes through StringDefaults.orDash, so a missing
                                // count still produces text.
                                serviceCenterTipText.setText(getString(R.string.kindlyReminder1) + getString(R.string.serverice_center_tip_single,
                                        StringDefaults.orDash(day),
                                        unit));
                            } else {
                                serviceCenterTipLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                fragmentTransaction.add(R.id.fg_content, provinceFragment);
            } else {
                fragmentTransaction.show(provinceFragment);
            }
            provinceFragment.setArguments(bundle);
        }
        fragmentTransaction.commit();
    }

    /**
     * Hides every existing child first, so at most one child is visible afterwards. An index other
     * than 0 or 1 leaves them all hidden.
     */
    private void showFragment(int index) {
        Bundle bundle = new Bundle();
        bundle.putString("getOffAddress", getOffAddress);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                if (provinceFragment == null) {
                    provinceFragment = new ApplyCarProvinceFragment();
                    fragmentTransaction.add(R.id.fg_content, provinceFragment);
                } else {
                    fragmentTransaction.show(provinceFragment);
                }
                break;
            case 1:
                if (provinceFragmentForDxbz == null) {
                    provinceFragmentForDxbz = new ApplyCarProvinceFragmentForDXBZ();
                    fragmentTransaction.add(R.id.fg_content, provinceFragmentForDxbz);
                    // The DXBZ child gets its arguments only when it is created, so a
                    // getOffAddress change afterwards does not reach it.
                    provinceFragmentForDxbz.setArguments(bundle);
                } else {
                    fragmentTransaction.show(provinceFragmentForDxbz);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Each child is created lazily, so each one is hidden only if it already exists.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (provinceFragment != null) {
            ft.hide(provinceFragment);
        }
        if (provinceFragmentForDxbz != null){
            ft.hide(provinceFragmentForDxbz);
        }
        if (lawEnforcementFragment != null) {
            ft.hide(lawEnforcementFragment);
        }
    }
}
