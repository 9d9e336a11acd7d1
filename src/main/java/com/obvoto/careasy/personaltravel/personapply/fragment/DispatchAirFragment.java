/*
 * Collects an airport trip (start time, a pick-up address and a destination airport) into the
 * order bean that OnlineCarManager returns for "AIRPORTSENDUSECAR". Three rows open a date-time
 * picker, a pick-up location screen or an airport chooser, and onActivityResult routes results by
 * request code (9 for the location, 2 for the airport). A sticky LocationChanegEvent can also
 * supply the pick-up address, and a ClearEvent wipes the form. After each completed choice,
 * postSelectCarTypeIfReady posts a ShowSelectCarTypeEvent once time, pick-up, airport and
 * passenger are all on the bean; this class only reads the passenger.
 */
package com.obvoto.careasy.personaltravel.personapply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.cache.CacheUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.PickUpLocationActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.AirportOrStationActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.personapply.bean.ClearEvent;
import com.obvoto.careasy.personaltravel.personapply.bean.LocationChanegEvent;
import com.obvoto.careasy.personaltravel.personapply.bean.LocationEvent;
import com.obvoto.careasy.personaltravel.personapply.bean.ShowSelectCarTypeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DispatchAirFragment extends BaseFragment implements View.OnClickListener, DateTimePickerPresenter.DateTimeListener {

    /**
     * Created on the first tap and reused for later taps.
     */
    private DateTimePickerPresenter timePicker;
    private PreOrderInfoBean preOrderInfo;
    private static String logTag = "DispatchAirFragment";
    private RelativeLayout startTimeLayout;
    private TextView startTimeText;
    private RelativeLayout startLocationLayout;
    private TextView locationText;
    private RelativeLayout airPlanLayout;
    private TextView airportText;
    /**
     * The delayed runnable reads this field rather than a captured copy, so an event arriving
     * before the run replaces what it applies.
     */
    private OnlineApplyOrderAddressBean upAddress;
    /**
     * Point from the latest event; the location picker starts from it only while upLatLng is still
     * null.
     */
    private LatLng addressLatLng;
    /**
     * Current pick-up point, set from events or the picker result; it becomes the current point of
     * ShowSelectCarTypeEvent.
     */
    private LatLng upLatLng;
    private OnlineOrderBean orderBean;
    /**
     * City from the latest event; the picker receives it only while cityName is empty.
     */
    private String upCity;
    /**
     * City returned by the location picker; when non-empty it takes precedence over upCity, and it
     * is cleared by an event carrying a city or by resetForm.
     */
    private String cityName;
    /**
     * Filled from the chosen airport's coordinates, with an empty string when the airport gives
     * none, and sent to the location picker as its lng and lat extras.
     */
    private String lng = "";
    private String lat = "";
    /**
     * Its pending runnables are all dropped in onDestroy.
     */
    private Handler handler = new Handler();

    public DispatchAirFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched before registering, because registering can deliver a stored sticky event whose
        // runnable writes to orderBean.
        orderBean = OnlineCarManager.getInstance().getOrderBean("AIRPORTSENDUSECAR");
        View view = inflater.inflate(R.layout.car_easy_fragment_air_dispatch, container, false);
        // The check stops a recreated view from registering the same subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(view);
        bindClickListeners();
        return view;
    }
    /**
     * Being sticky, the last LocationChanegEvent is also delivered during registration in
     * onCreateView; the 50 ms delay means initViews has assigned locationText before the runnable
     * writes to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(LocationChanegEvent event) {
        if (event != null) {
            upAddress = event.getOrderAddressBean();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (upAddress != null) {
                        orderBean.setUpAddress(upAddress);
                        String address = upAddress.getAddress();
                        upCity = upAddress.getCity();
                        addressLatLng = upAddress.getLatLng();
                        if (addressLatLng != null) {
                            upLatLng = addressLatLng;
                        }
                        // A new city from the event clears the picker's city so openLocationPicker
                        // falls back to upCity; an empty city leaves cityName unchanged.
                        if (!CacheUtils.isEmpty(upCity)) {
                            cityName = "";
                        }
                        // An empty address keeps the old label text even though the bean already
                        // holds the new address.
                        if (!CacheUtils.isEmpty(address)) {
                            locationText.setText(address);
                        }
                    }
                }
            }, 50);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ClearEvent event) {
        if (event != null) {
            resetForm();
        }
    }

    /**
     * Clears time, both addresses and the airport, both on the bean and on screen, including
     * locationText.
     */
    private void resetForm() {
        startTimeText.setText("");
        locationText.setText("");
        orderBean.setDownAddress(null);
        orderBean.setStartTime("");
        orderBean.setAirportOrStationBean(null);
        orderBean.setUpAddress(null);
        airportText.setText("");
        // Clearing this makes the next location picker fall back to upCity.
        cityName = "";
    }

    private void bindClickListeners() {
        startTimeLayout.setOnClickListener(this);
        startLocationLayout.setOnClickListener(this);
        airPlanLayout.setOnClickListener(this);
    }

    private void initViews(View view) {
        startTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_start_time);
        startTimeText = (TextView) view.findViewById(R.id.tv_start_time);
        startLocationLayout = (RelativeLayout) view.findViewById(R.id.rl_start_location);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        airPlanLayout = (RelativeLayout) view.findViewById(R.id.rl_air_plan);
        airportText = (TextView) view.findViewById(R.id.tv_airport);
    }

    /**
     * The bean goes into the arguments, which survive recreation of the fragment; onCreate reads
     * it back under the same key.
     */
    public static DispatchAirFragment newInstance(PreOrderInfoBean preOrderInfo) {
        DispatchAirFragment fragment = new DispatchAirFragment();
        Bundle args = new Bundle();
        args.putSerializable("preOrderInfoBean", preOrderInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            preOrderInfo = (PreOrderInfoBean) arguments.getSerializable("preOrderInfoBean");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_start_time) {
            showTimePicker();

        } else if (id == R.id.rl_start_location) {
            openLocationPicker();

        } else if (id == R.id.rl_air_plan) {
            openAirportPicker();

        }
    }

    /**
     * Starts the pick-up picker under request code 9 with the airport coordinates, the current
     * point (upLatLng, else addressLatLng) and a city.
     */
    private void openLocationPicker() {
        Intent intent = new Intent(getActivity(), PickUpLocationActivity.class);
        intent.putExtra("person", true);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("upOrDown", "up");
        if (upLatLng == null) {
            intent.putExtra("addressLang", addressLatLng);
        } else {
            intent.putExtra("addressLang", upLatLng);
        }
        // cityName wins over upCity, and if both are empty no city extra is sent. A name
        // containing the R.string.city_n text loses its last character, so a six-character name is
        // sent as its first five.
        if (CacheUtils.isEmpty(cityName) ) {
            if(!CacheUtils.isEmpty(upCity)){
                if(upCity.contains(getResources().getString(R.string.city_n))){
                    intent.putExtra("city",upCity.substring(0,upCity.length()-1));
                }else{
                    intent.putExtra("city",upCity);
                }

            }
        } else {
            if(cityName.contains(getResources().getString(R.string.city_n))){
                intent.putExtra("city", cityName.substring(0,cityName.length() -1));
            }else{
                intent.putExtra("city", cityName);
            }

        }
        startActivityForResult(intent, 9);
    }

    /**
     * The same presenter, and this fragment as its listener, is kept for every later tap.
     */
    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new DateTimePickerPresenter(getActivity(), this, true);
        }
        timePicker.showPicker();
    }

    /**
     * The chooser is given this fragment; onActivityResult handles its result under request code
     * 2.
     */
    private void openAirportPicker() {
        AirportOrStationActivity.startWithCity(getActivity(), DispatchAirFragment.this, getString(R.string.person_travel_airport), orderBean.getType());
    }

    /**
     * Removing the sticky event stops a new instance from replaying an old pick-up, and dropping
     * callbacks keeps a pending runnable from touching views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(LocationChanegEvent.class);
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * The label shows the picked text unchanged while the bean stores it with ":00" appended.
     */
    @Override
    public void onDateTimeChanged(String date) {
        startTimeText.setText(date);
        orderBean.setStartTime(date + ":00");
        postSelectCarTypeIfReady();

    }

    /**
     * Posts only when time, pick-up address, airport and passenger are all present; if any is
     * missing nothing is sent and the next completed choice checks again. The event carries the
     * whole bean, a false flag and upLatLng.
     */
    private void postSelectCarTypeIfReady() {
        LogUtils.d(logTag ,"time" + orderBean.getStartTime() + "station" + orderBean.getAirportOrStationBean() + "address" + orderBean.getUpAddress() + "passenger" + orderBean.getPassengerBean());
        if (!CacheUtils.isEmpty(orderBean.getStartTime()) && orderBean.getUpAddress() != null && orderBean.getAirportOrStationBean() != null && orderBean.getPassengerBean() != null) {
            ShowSelectCarTypeEvent event = new ShowSelectCarTypeEvent();
            event.setOnlineOrderBean(orderBean);
            event.setPickUPair(false);
            event.setCurrentPoint(upLatLng);
            EventBus.getDefault().post(event);
        }
    }


    /**
     * Dispatches the result by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; each handler acts only on non-null data.
        if (requestCode == 2) {
            onAirportResult(data);

        } else if (requestCode == 9) {
            onLocationResult(data);

        }
    }

    /**
     * Stores the picked place as the new pick-up address, announces it by a LocationEvent with the
     * up flag true, then re-checks readiness.
     */
    private void onLocationResult(Intent data) {
        if (data != null) {
            String address = data.getStringExtra("location");
            // These locals shadow the fields, so the airport coordinates kept in lng and lat are
            // left unchanged.
            String lng = data.getStringExtra("Lng");
            String lat = data.getStringExtra("Lat");
            upLatLng = data.getParcelableExtra("latng");
            cityName = data.getStringExtra("city");
            String lineAddress = data.getStringExtra("lineAddress");
            // Without a parcelled point the Lat and Lng strings must be present and numeric, or
            // Double.valueOf throws.
            if (upLatLng == null) {
                upLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            }

            locationText.setText(address);
            OnlineApplyOrderAddressBean orderAddressBean = new OnlineApplyOrderAddressBean();
            orderAddressBean.setAddress(address);
            if (!CacheUtils.isEmpty(lineAddress)) {
                orderAddressBean.setLineAddress(lineAddress);
            }
            try {
                orderAddressBean.setCity(cityName);
                orderAddressBean.setLat(lat);
                orderAddressBean.setLng(lng);
            } catch (Exception e) {
            }
            locationText.setText(orderAddressBean.getAddress());
            orderBean.setUpAddress(orderAddressBean);
            LocationEvent event = new LocationEvent();
            event.setLatLng(upLatLng);
            event.setAddressBean(orderAddressBean);
            event.setUpAddress(true);
            EventBus.getDefault().post(event);
            postSelectCarTypeIfReady();

        }
    }

    /**
     * Builds the destination address from the chosen airport and copies its coordinates into the
     * lng and lat fields, which later become the location picker's extras.
     */
    private void onAirportResult(Intent data) {
        if (data != null) {
            AirportOrStationBean airportOrStationBean = data.getParcelableExtra("A_OR_S");
            String city = data.getStringExtra("CITY");

            if (airportOrStationBean != null) {
                OnlineApplyOrderAddressBean orderAddressBean = new OnlineApplyOrderAddressBean();
                orderAddressBean.setAddress(airportOrStationBean.getLocationName());
                orderAddressBean.setCity(city);
                try {
                    // StringDefaults.orEmpty turns missing coordinates into empty strings rather
                    // than null.
                    lng = StringDefaults.orEmpty(airportOrStationBean.getLng());
                    lat = StringDefaults.orEmpty(airportOrStationBean.getLat());
                    orderAddressBean.setLineAddress(StringDefaults.orEmpty(airportOrStationBean.getAddress()));
                    orderAddressBean.setLng(StringDefaults.orEmpty(airportOrStationBean.getLng()));
                    orderAddressBean.setLat(StringDefaults.orEmpty(airportOrStationBean.getLat()));
                } catch (Exception e) {
                    // After any exception here the toast is shown, but the label and down address
                    // below are still set.
                    CommonUtils.showToast(getActivity(), R.string.person_travel_choose_airport_again);
                }
                airportText.setText(airportOrStationBean.getLocationName());
                orderBean.setDownAddress(orderAddressBean);

            } else {
                CommonUtils.showToast(getActivity(), R.string.person_travel_choose_airport_again);
            }
            // Stored even when null, which clears an earlier airport and keeps the ready check
            // from passing.
            orderBean.setAirportOrStationBean(airportOrStationBean);
            postSelectCarTypeIfReady();
        }
    }
}
