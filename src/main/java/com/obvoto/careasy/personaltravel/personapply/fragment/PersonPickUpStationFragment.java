/*
 * Reads the pre-order info from its arguments, builds a two-item switch titled pick-up and send,
 * and on each switch change shows one station child fragment in use_car_fragment while hiding the
 * other. Each child is created on its first selection, or found again by tag when the child
 * manager already holds it, and both get the same pre-order info, the same station list and an
 * empty string. The listener is set before setIndex(0), so if the switch reports that selection,
 * the pick-up child appears at once.
 */
package com.obvoto.careasy.personaltravel.personapply.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.RecommandStationBean;
import com.obvoto.careasy.baselib.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * The station tab of personal travel: a switch between picking up at and sending to a station.
 */
public class PersonPickUpStationFragment extends BaseFragment implements SwitchView.OnStatusChangeListener {

    /**
     * Kept from onCreateView because onStatusChanged compares the status text with these titles.
     */
    private String pickUpTitle;
    private String sendTitle;
    private PersonPickStationFragment pickUpFragment;
    private PersonSendStationFragment sendFragment;
    /**
     * Null when no arguments were set, and then handed to the children as null.
     */
    private PreOrderInfoBean preOrderInfo;
    /**
     * Nothing in this class adds to it, so both children receive this same empty list object.
     */
    private final List<RecommandStationBean> stations = new ArrayList<>();

    public static PersonPickUpStationFragment newInstance(PreOrderInfoBean preOrderInfoBean) {
        PersonPickUpStationFragment fragment = new PersonPickUpStationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("preOrderInfoBean", preOrderInfoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            preOrderInfo = (PreOrderInfoBean) getArguments().getSerializable("preOrderInfoBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_fragment_station_transfer, container, false);
        SwitchView switchView = (SwitchView) view.findViewById(R.id.sw_transfer_use_car);
        pickUpTitle = getString(R.string.person_travel_pick_up_station);
        sendTitle = getString(R.string.person_travel_send_station);
        List<SwitchView.SwitchItem> items = new ArrayList<>();
        SwitchView.SwitchItem pickUp = new SwitchView.SwitchItem();
        pickUp.setText(pickUpTitle);
        items.add(pickUp);
        SwitchView.SwitchItem send = new SwitchView.SwitchItem();
        send.setText(sendTitle);
        items.add(send);
        switchView.setOnStatusChangeListener(this);
        switchView.setAllStatusList(items);
        switchView.setIndex(0);
        return view;
    }

    @Override
    public void onStatusChanged(String status) {
        if (status == null) {
            return;
        }
        // Both children are first looked up by the tags that add uses, so a child the manager
        // already holds is reused rather than added a second time.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (pickUpFragment == null) {
            pickUpFragment = (PersonPickStationFragment) getChildFragmentManager().findFragmentByTag("pickUpStation");
        }
        if (sendFragment == null) {
            sendFragment = (PersonSendStationFragment) getChildFragmentManager().findFragmentByTag("sendStation");
        }
        // A status equal to neither title falls through both branches and commits an empty
        // transaction.
        if (status.equals(pickUpTitle)) {
            if (pickUpFragment == null) {
                pickUpFragment = PersonPickStationFragment.newInstance(preOrderInfo, stations, "");
                transaction.add(R.id.use_car_fragment, pickUpFragment, "pickUpStation");
            }
            if (sendFragment != null) {
                transaction.hide(sendFragment);
            }
            // Called even for a child just added; it is what makes a child hidden by an earlier
            // switch visible again.
            transaction.show(pickUpFragment);
        } else if (status.equals(sendTitle)) {
            if (sendFragment == null) {
                sendFragment = PersonSendStationFragment.newInstance(preOrderInfo, stations, "");
                transaction.add(R.id.use_car_fragment, sendFragment, "sendStation");
            }
            if (pickUpFragment != null) {
                transaction.hide(pickUpFragment);
            }
            transaction.show(sendFragment);
        }
        // Allows the switch after state has been saved, though the change may then be lost when
        // the fragment is restored.
        transaction.commitAllowingStateLoss();
    }
}
