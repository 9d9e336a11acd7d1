/*
 * Shows the workbench child in R.id.car_easy_rent_workplate that matches the organisation's user
 * type. Types of 1 or more count as 1. On the platform that CommonUtils.isHuBeiPlatform detects,
 * both types share one schedule workbench. Otherwise type 0 gets the gov workbench and type 1 the
 * rent workbench. Each switch hides children, adds the wanted child the first time or shows it
 * later, and commits allowing state loss. A second switch then asks the visible child to refresh.
 * Children are added without tags and are tracked only through these three fields.
 */
package com.obvoto.careasy.baselib.base.maintab.common.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.maintab.mainschdulebus.schdule.NewMainMyHuBeiFragmentForSchdule;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.maintab.mainschdulebus.schdule.WorkPlateMainGovFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.maintab.fragment.WorkPlateMainRentFragment;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

public class MainWorkPlateAllFragment extends BaseFragment {

    private WorkPlateMainGovFragment govPlateFragment;
    private WorkPlateMainRentFragment rentPlateFragment;
    private NewMainMyHuBeiFragmentForSchdule schduleFragment;   //调度工作台

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View plateView = inflater.inflate(R.layout.car_easy_main_workplate, container, false);
        showFragment(OrganSwitchManager.userType);
        return plateView;
    }

    /**
     * This is called from onCreateView with the current user type and can be called again to
     * switch workbenches. Each child instance is reused once created.
     */
    public void showFragment(int nToPage) {
        // Clamping example: types 2 and 5 both become 1. A negative type matches no case, so the
        // children are hidden and nothing is shown or refreshed.
        if (nToPage >= 1) {
            nToPage = 1;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        //判断去哪个工作台
        switch (nToPage) {
            // The platform check comes before the type, so on that platform the schedule workbench
            // replaces the gov workbench here and the rent workbench in case 1.
            case 0://公务工作台，或者 调度工作台
                if (CommonUtils.isHuBeiPlatform(getActivity())) {//调度工作台
                    if (schduleFragment == null) {
                        schduleFragment = new NewMainMyHuBeiFragmentForSchdule();
                        fragmentTransaction.add(R.id.car_easy_rent_workplate, schduleFragment);
                    } else {
                        fragmentTransaction.show(schduleFragment);
                    }
                } else {
                    if (govPlateFragment == null) {
                        govPlateFragment = new WorkPlateMainGovFragment();
                        fragmentTransaction.add(R.id.car_easy_rent_workplate, govPlateFragment);
                    } else {
                        fragmentTransaction.show(govPlateFragment);
                    }
                }
                break;
            case 1://租车的工作台
                if (CommonUtils.isHuBeiPlatform(getActivity())) {//调度工作台
                    if (schduleFragment == null) {
                        schduleFragment = new NewMainMyHuBeiFragmentForSchdule();
                        fragmentTransaction.add(R.id.car_easy_rent_workplate, schduleFragment);
                    } else {
                        fragmentTransaction.show(schduleFragment);
                    }
                } else {
                    if (rentPlateFragment == null) {
                        rentPlateFragment = new WorkPlateMainRentFragment();
                        fragmentTransaction.add(R.id.car_easy_rent_workplate, rentPlateFragment);
                    } else {
                        fragmentTransaction.show(rentPlateFragment);
                        // refreshIfLoggedIn runs only when an existing rent child is shown again.
                        // A newly added child gets no call here.
                        rentPlateFragment.refreshIfLoggedIn();
                    }
                }
                break;
            default:
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();

        // This runs after the commit is scheduled. Commit is asynchronous, so a child added in
        // this same call is normally not yet added, and the isAdded checks skip refreshing it.
        switch (nToPage) {
            case 0:
                if (CommonUtils.isHuBeiPlatform(getActivity())) {//调度工作台
                    if (schduleFragment != null && schduleFragment.isAdded()) {
                        schduleFragment.refreshWorkPlate();
                    }
                } else {
                    if (govPlateFragment != null && govPlateFragment.isAdded()) {
                        govPlateFragment.refreshLoginState();
                    }
                }
                break;
            case 1:
                if (CommonUtils.isHuBeiPlatform(getActivity())) {//调度工作台
                    if (schduleFragment != null && schduleFragment.isAdded()) {
                        schduleFragment.refreshWorkPlate();
                    }
                } else {
                    if (rentPlateFragment == null) {
                        rentPlateFragment.refreshMenus();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The platform check decides whether the schedule child or the gov child is hidden. The rent
     * child is hidden whenever it exists.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (CommonUtils.isHuBeiPlatform(getActivity())) {
            if (schduleFragment != null) {
                fragmentTransaction.hide(schduleFragment);
            }
        } else {
            if (govPlateFragment != null) {
                fragmentTransaction.hide(govPlateFragment);
            }
        }

        if (rentPlateFragment != null) {
            fragmentTransaction.hide(rentPlateFragment);
        }
    }
}
