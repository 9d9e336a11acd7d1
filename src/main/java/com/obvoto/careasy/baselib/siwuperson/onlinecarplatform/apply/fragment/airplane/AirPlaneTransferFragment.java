/*
 * Hosts the airport pick-up and drop-off screens as two child fragments in one container, switched
 * by a two-item SwitchView. The PreOrderInfoBean arrives through the fragment arguments, is read
 * in onCreate, and is passed to each child when that child is first created. onStatusChanged
 * compares the selected item's text with the two titles that bindViews reads, so the titles must
 * be set before the switch reports a change. Each child is added once under a tag and is
 * afterwards only shown or hidden.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.airplane;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 接机送机模块
 */

public class AirPlaneTransferFragment extends BaseFragment implements SwitchView.OnStatusChangeListener {

    private String pickUpTitle, sendTitle;
    private PickUpAirPlaneFragment pickUpFragment;
    private SeeOutAirPlaneFragment seeOutFragment;
    private PreOrderInfoBean preOrderInfo;

    public static AirPlaneTransferFragment newInstance(PreOrderInfoBean preOrderInfoBean) {
        AirPlaneTransferFragment transferFragment = new AirPlaneTransferFragment();
        Bundle bundle = new Bundle();
        // onCreate reads back the same key, so the two must match.
        bundle.putSerializable("preOrderInfoBean", preOrderInfoBean);
        LogUtils.log("zkml", "preOrderInfoBeanair: " + preOrderInfoBean);
        transferFragment.setArguments(bundle);
        return transferFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint only to the pick-up child, before updating this fragment's
        // own hint.
        if (pickUpFragment != null) {
            pickUpFragment.setUserVisibleHint(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments, preOrderInfo stays null and both children are created with null.
            preOrderInfo = (PreOrderInfoBean) bundle.getSerializable("preOrderInfoBean");
            LogUtils.log("zkml", "preOrderInfoBeanair1: " + preOrderInfo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_fragment_airport_transfer, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View parent) {
        SwitchView passengersSwitchView = (SwitchView) parent.findViewById(R.id.sw_transfer_use_car);
        List<SwitchView.SwitchItem> statusList = new ArrayList<>();
        SwitchView.SwitchItem transferPickUpStatus = new SwitchView.SwitchItem();
        // The same resource strings serve as switch labels and as the keys that onStatusChanged
        // compares.
        pickUpTitle = getString(R.string.person_travel_pick_up_airport);
        transferPickUpStatus.setText(pickUpTitle);
        statusList.add(transferPickUpStatus);
        SwitchView.SwitchItem transferSeeOutStatus = new SwitchView.SwitchItem();
        sendTitle = getString(R.string.person_travel_send_airport);
        transferSeeOutStatus.setText(sendTitle);
        statusList.add(transferSeeOutStatus);
        // The listener is registered before setIndex(0), so any change that setIndex reports
        // reaches onStatusChanged.
        passengersSwitchView.setOnStatusChangeListener(this);
        passengersSwitchView.setAllStatusList(statusList);
        passengersSwitchView.setIndex(0);
    }

    @Override
    public void onStatusChanged(String status) {
        if (status != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (pickUpFragment == null) {
                // After recreation the child manager may already hold fragments under these tags.
                // Looking them up reuses them instead of adding duplicates into the container.
                pickUpFragment = (PickUpAirPlaneFragment) fragmentManager.findFragmentByTag("pickUpAirPlane");
            }
            if (seeOutFragment == null) {
                seeOutFragment = (SeeOutAirPlaneFragment) fragmentManager.findFragmentByTag("seeOutAirPlane");
            }
            // A status matching neither title commits an empty transaction.
            if (status.equals(pickUpTitle)) {
                if (pickUpFragment == null) {
                    pickUpFragment = PickUpAirPlaneFragment.newInstance(preOrderInfo);
                    fragmentTransaction.add(R.id.use_car_fragment, pickUpFragment, "pickUpAirPlane");
                }
                if (seeOutFragment != null) {
                    // Hiding rather than removing keeps the other child's views and state alive
                    // for when the user switches back.
                    fragmentTransaction.hide(seeOutFragment);
                }
                fragmentTransaction.show(pickUpFragment);
            } else if (status.equals(sendTitle)) {
                if (seeOutFragment == null) {
                    seeOutFragment = SeeOutAirPlaneFragment.newInstance(preOrderInfo);
                    fragmentTransaction.add(R.id.use_car_fragment, seeOutFragment, "seeOutAirPlane");
                }
                if (pickUpFragment != null) {
                    fragmentTransaction.hide(pickUpFragment);
                }
                fragmentTransaction.show(seeOutFragment);
            }
            // Allows the commit even after the state has been saved, but such a change is not kept
            // if the activity is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
