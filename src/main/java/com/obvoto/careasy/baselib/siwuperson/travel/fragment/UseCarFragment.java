/*
 * Switches between in-city and out-of-city car-use child pages and relays location updates to
 * them. onLocationChanged stores the latest city and coordinates, then passes them on to each of
 * two listener slots. Each registration method fills one slot and at once replays the stored
 * values, so a late listener still gets the last known location. Before any update that replay
 * carries a null city and 0.0 coordinates. Page switching works like the transfer fragments: child
 * pages are created the first time they are needed, stay attached under tags, and are then only
 * shown or hidden.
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
import com.obvoto.careasy.baselib.siwuperson.travel.fragment.usecar.CityInFragment;
import com.obvoto.careasy.baselib.siwuperson.travel.fragment.usecar.CityOutFragment;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;
import com.obvoto.careasy.baselib.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link UseCarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UseCarFragment extends BaseFragment implements CityInFragment.OnCityInInteractionListener, CityOutFragment.OnCityOutInteractionListener, MapViewController.LocationListener, SwitchView.OnStatusChangeListener{

    /*市内用车*/
    private CityInFragment cityInFragment;
    /*出城用车*/
    private CityOutFragment cityOutFragment;

    /**
     * Last known location, replayed to listeners that register later; the city stays null and both
     * coordinates stay 0.0 until the first onLocationChanged.
     */
    private String city;
    private double latitude;
    private double longitude;

    /**
     * Each slot holds a single listener, so registering again through the same method replaces the
     * earlier one rather than adding to it.
     */
    private MapViewController.LocationListener cityListener;
    private MapViewController.LocationListener secondListener;

    private String cityInLabel;
    private String cityOutLabel;

    public static UseCarFragment newInstance() {
        return  new UseCarFragment();
    }

    @Override
    public void onLocationChanged(String city, double latitude, double longitude) {
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        // Either slot may still be empty, so each one is checked for null before it is called.
        if (cityListener != null) {
            cityListener.onLocationChanged(city, latitude, longitude);
        }
        if (secondListener != null) {
            secondListener.onLocationChanged(city, latitude, longitude);
        }
    }

    @Override
    public void registerAddressListener2(final MapViewController.LocationListener l) {
        cityListener = l;
        // The listener is called at once with the stored values; passing null here throws a
        // NullPointerException on this call.
        cityListener.onLocationChanged(city, latitude, longitude);
    }

    @Override
    public void registerAddressListener(final MapViewController.LocationListener l) {
        secondListener = l;
        // Works like registerAddressListener2 but fills the other slot, so the two registrations
        // never overwrite each other.
        secondListener.onLocationChanged(city, latitude, longitude);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_fragment_use_car, container, false);
        setupSwitch(rootView);
        return rootView;
    }

    private void setupSwitch(View rootView){
        SwitchView handleSwitch = (SwitchView)rootView.findViewById(R.id.sw_transfer_use_car);

        List<SwitchView.SwitchItem> statusList = new ArrayList<>();

        SwitchView.SwitchItem cityInStatus = new SwitchView.SwitchItem();
        // The city-in item is added first, so it is index 0, which setIndex(0) selects as the
        // starting page.
        cityInLabel = getString(R.string.person_travel_city_in);
        cityInStatus.setText(cityInLabel);
        statusList.add(cityInStatus);

        SwitchView.SwitchItem cityOutStatus = new SwitchView.SwitchItem();
        cityOutLabel = getString(R.string.person_travel_city_out);
        cityOutStatus.setText(cityOutLabel);
        statusList.add(cityOutStatus);

        handleSwitch.setOnStatusChangeListener(this);
        handleSwitch.setAllStatusList(statusList);
        handleSwitch.setIndex(0);
    }

    @Override
    public void onStatusChanged(String status){
        if(status == null) return;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if(cityInFragment == null){
            // The tag lookup reuses a page that the child manager restored after recreation
            // instead of adding a duplicate into use_car_fragment.
            cityInFragment = (CityInFragment) fm.findFragmentByTag("cityIn");
        }
        if(cityOutFragment == null){
            cityOutFragment = (CityOutFragment) fm.findFragmentByTag("cityOut");
        }
        // If the status is the city-in label, the city-in page is created on first use, the
        // city-out page is hidden if present, and city-in is shown; the city-out branch mirrors
        // this.
        if(status.equals(cityInLabel)){
            if(cityInFragment == null){
                cityInFragment = CityInFragment.newInstance();
                transaction.add(R.id.use_car_fragment, cityInFragment, "cityIn");
            }
            if(cityOutFragment != null){
                transaction.hide(cityOutFragment);
            }
            transaction.show(cityInFragment);
        }else if(status.equals(cityOutLabel)){
            if(cityOutFragment == null){
                cityOutFragment = CityOutFragment.newInstance();
                transaction.add(R.id.use_car_fragment, cityOutFragment, "cityOut");
            }
            if(cityInFragment != null){
                transaction.hide(cityInFragment);
            }
            transaction.show(cityOutFragment);
        }
        // An unmatched or too-early status commits an empty transaction; commitAllowingStateLoss
        // lets this run after state is saved, though the change may then be lost on restore.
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
