/*
 * Lets the user switch between the pick-up and send station child pages, which share one
 * container. onCreateView runs setupSwitch, which stores both labels from string resources and
 * feeds them to the SwitchView. onStatusChanged picks a page by comparing the reported status with
 * those labels. Each child is built on first use, added once under its tag ("pickUpStation" or
 * "sendStation"), and after that only shown or hidden, so its state survives switching.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.siwuperson.travel.fragment.station.PickUpStationFragment;
import com.obvoto.careasy.baselib.siwuperson.travel.fragment.station.SendStationFragment;
import com.obvoto.careasy.baselib.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class StationTransferFragment extends BaseFragment implements SwitchView.OnStatusChangeListener{

    /*接站*/
    private PickUpStationFragment pickUpFragment;
    /*送站*/
    private SendStationFragment sendFragment;

    /**
     * These labels are the keys that onStatusChanged compares against; they stay null until
     * setupSwitch runs.
     */
    private String pickUpLabel;
    private String sendLabel;

    public static StationTransferFragment newInstance() {
        return new StationTransferFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the pick-up page gets the forwarded hint, and only when it already exists.
        if(pickUpFragment  != null) pickUpFragment .setUserVisibleHint(isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_fragment_station_transfer, container, false);
        setupSwitch(rootView);
        return rootView;
    }

    private void setupSwitch(View rootView){
        SwitchView handleSwitch = (SwitchView)rootView.findViewById(R.id.sw_transfer_use_car);

        List<SwitchView.SwitchItem> statusList = new ArrayList<>();

        SwitchView.SwitchItem pickUpStatus = new SwitchView.SwitchItem();
        // The order of adding decides the indexes: pick-up is 0 and send is 1, so setIndex(0)
        // selects pick-up.
        pickUpLabel  = getString(R.string.person_travel_pick_up_station);
        pickUpStatus.setText(pickUpLabel);
        statusList.add(pickUpStatus);

        SwitchView.SwitchItem sendStatus = new SwitchView.SwitchItem();
        sendLabel = getString(R.string.person_travel_send_station);
        sendStatus.setText(sendLabel);
        statusList.add(sendStatus);

        handleSwitch.setOnStatusChangeListener(this);
        handleSwitch.setAllStatusList(statusList);
        handleSwitch.setIndex(0);
    }

    @Override
    public void onStatusChanged(String status){
        if(status == null) return;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if(pickUpFragment == null){
            // Fetching by tag recovers pages that the child manager restored after recreation, so
            // each tag is added to the container at most once.
            pickUpFragment = (PickUpStationFragment) fm.findFragmentByTag("pickUpStation");
        }
        if(sendFragment == null){
            sendFragment = (SendStationFragment) fm.findFragmentByTag("sendStation");
        }
        // A status that matches neither label skips both branches, and the commit below then
        // carries no operations.
        if(status.equals(pickUpLabel)){
            if(pickUpFragment == null){
                pickUpFragment = PickUpStationFragment.newInstance();
                transaction.add(R.id.use_car_fragment, pickUpFragment, "pickUpStation");
            }
            if(sendFragment != null){
                // Hiding the other page, rather than removing it, keeps its view and input alive
                // for when the user switches back.
                transaction.hide(sendFragment);
            }
            transaction.show(pickUpFragment);
        }else if(status.equals(sendLabel)){
            if(sendFragment == null){
                sendFragment = SendStationFragment.newInstance();
                transaction.add(R.id.use_car_fragment, sendFragment, "sendStation");
            }
            if(pickUpFragment != null){
                transaction.hide(pickUpFragment);
            }
            transaction.show(sendFragment);
        }
        // commitAllowingStateLoss does not throw if state has already been saved; the change may
        // then be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
