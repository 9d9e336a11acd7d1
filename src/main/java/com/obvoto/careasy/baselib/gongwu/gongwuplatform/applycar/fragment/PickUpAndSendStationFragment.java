/*
 * Gives train-station trips a two-tab switch, pick-up and send, and shows the child route fragment
 * for whichever tab is chosen inside the frame. Which tab opens first comes from a sticky
 * ToChooseRouteEvent that EventBus hands over when onCreateView registers the fragment. On each
 * tab change, onStatusChanged looks for existing children by class-name tag, adds a missing one,
 * hides the other and commits. onDestroyView unregisters and removes the sticky event so it does
 * not outlive this view.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ToChooseRouteEvent;
import com.obvoto.careasy.baselib.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickUpAndSendStationFragment extends BaseFragment implements SwitchView.OnStatusChangeListener {

    private SwitchView switchView;
    private String pickUpLabel, sendLabel;
    private ChooseRoutePickUpStationFragment pickUpFragment;
    private ChooseRouteSendStationFragment sendFragment;


    /**
     * Default event used until a sticky one is delivered; its type only changes the opening tab
     * when it is 1 to 4.
     */
    private ToChooseRouteEvent toChooseRouteEvent = new ToChooseRouteEvent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_re_pickup_and_send_station, container, false);
        // Registration comes before initViews so that a pending sticky event is stored in
        // toChooseRouteEvent before initialView reads it.
        EventBus.getDefault().register(this);
        initViews(view);
        return view;
    }

    // Types 1 and 2 open the pick-up tab, types 3 and 4 the send tab
    private void initialView() {
        if (toChooseRouteEvent.getType() == 1) {
            switchView.setIndex(0);
        } else if (toChooseRouteEvent.getType() == 2) {
            switchView.setIndex(0);
        } else if (toChooseRouteEvent.getType() == 3) {
            switchView.setIndex(1);
        } else if (toChooseRouteEvent.getType() == 4) {
            switchView.setIndex(1);
        }
    }

    private void initViews(View view) {


        initSwitchView(view);

        initialView();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Dropping the sticky event means a newly created instance falls back to the default tab
        // rather than this one's.
        EventBus.getDefault().removeStickyEvent(ToChooseRouteEvent.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(ToChooseRouteEvent toChooseRouteEvent) {
        // Null events are ignored and the current event is kept.
        if (null != toChooseRouteEvent) {
            this.toChooseRouteEvent = toChooseRouteEvent;
        }
    }

    private void initSwitchView(View view) {

        switchView = (SwitchView) view.findViewById(R.id.sw_transfer_use_car);
        List<SwitchView.SwitchItem> listItem = new ArrayList<>();
        SwitchView.SwitchItem switchItem1 = new SwitchView.SwitchItem();
        pickUpLabel = getString(R.string.person_travel_pick_up_station);
        switchItem1.setText(pickUpLabel);
        listItem.add(switchItem1);
        SwitchView.SwitchItem switchItem2 = new SwitchView.SwitchItem();
        sendLabel = getString(R.string.person_travel_send_station);
        switchItem2.setText(sendLabel);
        listItem.add(switchItem2);
        // Setting the listener ahead of the item list and index lets any status change raised by
        // those calls reach onStatusChanged.
        switchView.setOnStatusChangeListener(this);
        switchView.setAllStatusList(listItem);
        switchView.setIndex(0);

    }

    @Override
    public void onStatusChanged(String status) {

        // Null is ignored; text equal to neither label leaves both children as they are and
        // commits an empty transaction.
        if (status == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Children restored by the child FragmentManager are found by tag here, so switching tabs
        // after recreation reuses them instead of adding duplicates.
        if (pickUpFragment == null) {
            pickUpFragment = (ChooseRoutePickUpStationFragment) fragmentManager
                    .findFragmentByTag(ChooseRoutePickUpStationFragment.class.getName());
        }
        if (sendFragment == null) {
            sendFragment = (ChooseRouteSendStationFragment) fragmentManager
                    .findFragmentByTag(ChooseRouteSendStationFragment.class.getName());
        }
        // The tab is identified by comparing the reported text with the station labels read in
        // initSwitchView.
        if (status.equals(pickUpLabel)) {
            if (pickUpFragment == null) {
                pickUpFragment = new ChooseRoutePickUpStationFragment();
                transaction.add(R.id.framelayout, pickUpFragment,
                        ChooseRoutePickUpStationFragment.class.getName());
            }
            if (sendFragment != null) {
                transaction.hide(sendFragment);
            }
            transaction.show(pickUpFragment);


        } else if (status.equals(sendLabel)) {
            if (sendFragment == null) {
                sendFragment = new ChooseRouteSendStationFragment();
                transaction.add(R.id.framelayout, sendFragment,
                        ChooseRouteSendStationFragment.class.getName());
            }
            if (pickUpFragment != null) {
                transaction.hide(pickUpFragment);
            }
            transaction.show(sendFragment);

        }
        transaction.commit();
    }
}
