/*
 * Hosts the booking-time use-car screen. A two-item switch chooses between an in-city child
 * fragment and a cross-city child fragment, and both are built from the PreOrderInfoBean passed to
 * newInstance. The bean travels through the fragment arguments and is read in onCreate. initView
 * labels the switch with the first and last use-car scope names, or with string resources when
 * those are empty, and onStatusChanged maps the selected label back to one child, shows it and
 * hides the other. The fragment also caches the latest location it receives and relays it to up to
 * two registered listeners, replaying the cached value whenever a listener registers.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.usercar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;
import com.obvoto.careasy.baselib.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class UseCarOfBookFragment extends BaseFragment implements CityAcrossFragment.AddressListenerHost, CityInsideFragment.CityInFragmentListener, MapViewController.LocationListener, SwitchView.OnStatusChangeListener {

    /**
     * Read from the arguments in onCreate; initView and both child fragments are built from it.
     */
    private PreOrderInfoBean preOrderInfo;
    private CityInsideFragment insideFragment;
    private CityAcrossFragment acrossFragment;
    /**
     * Fallback labels from resources; onStatusChanged compares the selected text against these and
     * the scope names to decide which child to show.
     */
    private String inCityName;
    private String outCityName;
    /**
     * First and last scope entry texts, or empty strings when the scope list is null or empty.
     */
    private String startCityName;
    private String endCityName;

    public static UseCarOfBookFragment newInstance(PreOrderInfoBean preOrderInfoBean) {
        UseCarOfBookFragment useCarOfBookFragment = new UseCarOfBookFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate; arguments survive fragment recreation,
        // unlike constructor parameters.
        bundle.putSerializable("preOrderInfoBean", preOrderInfoBean);
        useCarOfBookFragment.setArguments(bundle);
        return useCarOfBookFragment;
    }

    /**
     * Last location received; before any update the name is null and both coordinates are 0.0, and
     * that is what a listener registered early receives.
     */
    private String locationName;
    private double latitude;
    private double longitude;

    @Override
    public void onLocationChanged(String name, double latitude, double longitude) {
        locationName = name;
        this.latitude = latitude;
        this.longitude = longitude;

        // Either listener may be unset; each is notified on its own.
        if (locationListener != null)
            locationListener.onLocationChanged(name, latitude, longitude);
        if (secondLocationListener != null)
            secondLocationListener.onLocationChanged(name, latitude, longitude);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            preOrderInfo = (PreOrderInfoBean) arguments.getSerializable("preOrderInfoBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_fragment_use_car, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        List<PreOrderInfoBean.UseCarScopeListBean> useCarScopeList = preOrderInfo.getUseCarScopeList();
        SwitchView sw_transfer_use_car = (SwitchView) view.findViewById(R.id.sw_transfer_use_car);
        List<SwitchView.SwitchItem> list = new ArrayList<>();
        SwitchView.SwitchItem statusInCanton = new SwitchView.SwitchItem();
        inCityName = getString(R.string.person_travel_city_in);
        startCityName = "";
        endCityName = "";
        // With a single scope entry, start and end are the same text, so both switch items carry
        // that name and either selection resolves to the in-city branch in onStatusChanged.
        if (useCarScopeList != null && useCarScopeList.size() != 0) {
            startCityName = useCarScopeList.get(0).getText();
            endCityName = useCarScopeList.get(useCarScopeList.size() - 1).getText();
        }
        if (!JsonUtils.isEmpty(startCityName)) {
            statusInCanton.setText(startCityName);
        } else {
            statusInCanton.setText(inCityName);
        }
        list.add(statusInCanton);
        SwitchView.SwitchItem statusOutCanton = new SwitchView.SwitchItem();
        outCityName = getString(R.string.person_travel_city_out);
        if (!JsonUtils.isEmpty(endCityName)) {
            // The padding spaces are why onStatusChanged trims the text before comparing it
            // against outCityName and endCityName.
            statusOutCanton.setText(" " + endCityName + " ");
        } else {
            statusOutCanton.setText(" " + outCityName + " ");
        }
        list.add(statusOutCanton);
        // The listener is attached before the items and index are set, so a change notification
        // raised by setIndex(0) reaches onStatusChanged.
        sw_transfer_use_car.setOnStatusChangeListener(this);
        sw_transfer_use_car.setAllStatusList(list);
        sw_transfer_use_car.setIndex(0);
    }

    @Override
    public void onStatusChanged(String cityName) {
        if (cityName != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Children are looked up by tag before new ones are created, so after the fragment is
            // recreated the existing children are reused rather than added a second time.
            if (insideFragment == null) {
                insideFragment = (CityInsideFragment) getChildFragmentManager().findFragmentByTag("cityInside");
            }
            if (acrossFragment == null) {
                acrossFragment = (CityAcrossFragment) getChildFragmentManager().findFragmentByTag("cityAcross");
            }
            // The untrimmed text is compared with inCityName and the trimmed text with the scope
            // names; a label matching neither branch leaves the transaction empty.
            if (cityName.equals(inCityName) || cityName.trim().equals(startCityName)) {
                if (insideFragment == null) {
                    insideFragment = CityInsideFragment.newInstance(preOrderInfo);
                    transaction.add(R.id.use_car_fragment, insideFragment, "cityInside");
                }
                if (acrossFragment != null) {
                    // Hiding instead of removing keeps each child's state when the user switches
                    // back.
                    transaction.hide(acrossFragment);
                }
                transaction.show(insideFragment);

            } else if (cityName.trim().equals(outCityName) || cityName.trim().equals(endCityName)) {
                if (acrossFragment == null) {
                    acrossFragment = CityAcrossFragment.newInstance(preOrderInfo);
                    transaction.add(R.id.use_car_fragment, acrossFragment, "cityAcross");
                }
                if (insideFragment != null) {
                    transaction.hide(insideFragment);
                }
                transaction.show(acrossFragment);
            }
            // commitAllowingStateLoss lets the switch work even after state has been saved, at the
            // cost that this change may not be restored.
            transaction.commitAllowingStateLoss();
        }
    }

    private MapViewController.LocationListener locationListener;

    @Override
    public void registerCallback(MapViewController.LocationListener callback) {
        locationListener = callback;
        locationListener.onLocationChanged(locationName, latitude, longitude);
    }

    private MapViewController.LocationListener secondLocationListener;

    @Override
    public void setLocationListener(MapViewController.LocationListener callback) {
        secondLocationListener = callback;
        secondLocationListener.onLocationChanged(locationName, latitude, longitude);
    }
}
