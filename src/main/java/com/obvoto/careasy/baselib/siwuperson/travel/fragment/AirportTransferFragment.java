/*
 * Lets the user switch between the pick-up and send airport child pages, which share one
 * container. onCreateView runs setupSwitch, which reads both labels from string resources and
 * gives them to the SwitchView. onStatusChanged later compares each reported status string with
 * those stored labels to pick a page. Each child page is created the first time it is needed,
 * added once under a fixed tag, and after that only shown or hidden, so it keeps its state while
 * the other page is in front.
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
import com.obvoto.careasy.baselib.siwuperson.travel.fragment.airport.PickUpAirportFragment;
import com.obvoto.careasy.baselib.siwuperson.travel.fragment.airport.SendAirportFragment;
import com.obvoto.careasy.baselib.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class AirportTransferFragment extends BaseFragment implements SwitchView.OnStatusChangeListener{

    /*接机*/
    private PickUpAirportFragment pickUpFragment;
    /*送机*/
    private SendAirportFragment sendFragment;

    /**
     * setupSwitch fills both labels, and onStatusChanged matches against them with equals, so a
     * status that arrives before onCreateView matches neither label.
     */
    private String pickUpLabel;
    private String sendLabel;

    public static AirportTransferFragment newInstance() {
        return new AirportTransferFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint goes only to the pick-up page, and only once that page exists; the send page is
        // never given the hint here.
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
        View rootView = inflater.inflate(R.layout.car_easy_fragment_airport_transfer, container, false);
        setupSwitch(rootView);
        return rootView;
    }

    private void setupSwitch(View rootView){
        SwitchView handleSwitch = (SwitchView)rootView.findViewById(R.id.sw_transfer_use_car);

        List<SwitchView.SwitchItem> statusList = new ArrayList<>();

        SwitchView.SwitchItem pickUpStatus = new SwitchView.SwitchItem();
        pickUpLabel  = getString(R.string.person_travel_pick_up_airport);
        pickUpStatus.setText(pickUpLabel);
        statusList.add(pickUpStatus);

        SwitchView.SwitchItem sendStatus = new SwitchView.SwitchItem();
        sendLabel = getString(R.string.person_travel_send_airport);
        sendStatus.setText(sendLabel);
        statusList.add(sendStatus);

        handleSwitch.setOnStatusChangeListener(this);
        handleSwitch.setAllStatusList(statusList);
        // Index 0 is the pick-up item because it was added to the list first.
        handleSwitch.setIndex(0);
    }

    @Override
    public void onStatusChanged(String status){
        if(status == null) return;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if(pickUpFragment == null){
            // After the fragment is recreated these fields are null, but the child manager may
            // still hold restored pages, so looking them up by tag first stops a second copy from
            // being added to the container.
            pickUpFragment = (PickUpAirportFragment) fm.findFragmentByTag("pickUpAirport");
        }
        if(sendFragment == null){
            sendFragment = (SendAirportFragment) fm.findFragmentByTag("sendAirport");
        }
        // For example, on the first pick-up status both lookups return null, so the pick-up page
        // is created and added, there is nothing to hide, and it is shown; a later send status
        // adds the send page, hides the pick-up page and shows the send page.
        if(status.equals(pickUpLabel)){
            if(pickUpFragment == null){
                pickUpFragment = PickUpAirportFragment.newInstance();
                transaction.add(R.id.use_car_fragment, pickUpFragment, "pickUpAirport");
            }
            if(sendFragment != null){
                transaction.hide(sendFragment);
            }
            transaction.show(pickUpFragment);
        }else if(status.equals(sendLabel)){
            if(sendFragment == null){
                sendFragment = SendAirportFragment.newInstance();
                transaction.add(R.id.use_car_fragment, sendFragment, "sendAirport");
            }
            if(pickUpFragment != null){
                transaction.hide(pickUpFragment);
            }
            transaction.show(sendFragment);
        }
        // commitAllowingStateLoss lets the switch happen even after state has been saved, though
        // then this change can be lost on restore; a status matching neither label still commits
        // an empty transaction.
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
