/*
 * Collects a station pick-up trip (start time, the station to be picked up from and a drop-off
 * address) into the order bean for "STATIONPICKUPUSECAR". The station is chosen either by tapping
 * a horizontal list of recommended stations or in a station screen under request code 7. The
 * drop-off comes from a location picker under request code 9, and the time from a date-time
 * picker. Station and drop-off choices are announced as StationLocationEvents, a sticky
 * StationLocationChanegEvent updates the pick-up city and point, and a ClearEvent wipes the form.
 * Once time, both addresses and a passenger are on the bean, a StationShowSelectCarTypeEvent is
 * posted.
 */
package com.obvoto.careasy.personaltravel.personapply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.cache.CacheUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.PickUpChooseStationActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.PickUpLocationActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.RecommandStationAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.RecommandStationBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.StationLocationChanegEvent;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.StationLocationEvent;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.personaltravel.personapply.bean.ClearEvent;
import com.obvoto.careasy.personaltravel.personapply.bean.StationShowSelectCarTypeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonPickStationFragment extends BaseFragment implements View.OnClickListener, DateTimePickerPresenter.DateTimeListener {

    private DateTimePickerPresenter timePicker;

    private PreOrderInfoBean preOrderInfo;
    private static String logTag = "PersonPickStationFragment";

    private RelativeLayout startTimeLayout;
    private TextView startTimeText;

    private RelativeLayout endLocationLayout;
    private TextView locationText;

    private RelativeLayout stationLayout;
    private HorizontalListView stationList;
    private TextView stationText;
    /**
     * City of the pick-up from the latest event; the drop-off picker receives it only while
     * downCity is empty.
     */
    private String upCity;
    /**
     * City returned by the drop-off picker; when non-empty it takes precedence over upCity.
     */
    private String downCity;
    /**
     * Point sent with the ready event and used as the drop-off picker's start. A station fills it
     * only while it is null, and each drop-off result or event point replaces it.
     */
    private LatLng currentPoint;
    /**
     * Point from the latest event; the drop-off picker falls back to it while currentPoint is
     * null.
     */
    private LatLng upLatLng;
    /**
     * Static, so every instance shares it. newInstance must set it before onCreateView builds the
     * adapter, and list taps read it by position.
     */
    private static List<RecommandStationBean> recommendStations;
    private OnlineApplyOrderAddressBean upAddress;
    private OnlineOrderBean orderBean;
    /**
     * Also static and set by newInstance; it is the only city sent to the station screen.
     */
    private static String city;
    /**
     * Set only by the station screen result, not by list taps, and null if that screen sent no
     * coordinate; passed to the drop-off picker.
     */
    private String lng = "";
    private String lat = "";

    public PersonPickStationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderBean = OnlineCarManager.getInstance().getOrderBean("STATIONPICKUPUSECAR");
        View view = inflater.inflate(R.layout.car_easy_fragment_station_pick_up, container, false);
        // Registering may deliver the sticky event at once; its handler writes only fields, so the
        // views need not exist yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(view);
        bindClickListeners();
        initStationList();
        return view;
    }

    /**
     * The adapter and the click handler read the same static list, so row i of the view maps to
     * recommendStations.get(i).
     */
    private void initStationList() {
        RecommandStationAdapter adapter = new RecommandStationAdapter(getActivity(),recommendStations);
        stationList.setAdapter(adapter);
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommandStationBean recommandStationBean = recommendStations.get(position);
                stationText.setText(recommandStationBean.getStaName() + getResources().getString(R.string.station));
                // The station's own city is taken as the pick-up city.
                setUpStation( recommandStationBean.getStaName(), recommandStationBean.getLongitude(), recommandStationBean.getLatitude(),recommandStationBean.getCityName());

            }
        });
    }

    private void bindClickListeners() {
        startTimeLayout.setOnClickListener(this);
        endLocationLayout.setOnClickListener(this);
        stationLayout.setOnClickListener(this);
    }

    private void initViews(View view) {
        startTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_start_time);
        startTimeText = (TextView) view.findViewById(R.id.tv_start_time);
        endLocationLayout = (RelativeLayout) view.findViewById(R.id.rl_end_location);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        stationLayout = (RelativeLayout) view.findViewById(R.id.rl_station);
        stationList = (HorizontalListView) view.findViewById(R.id.horlistivew);
        stationText = (TextView) view.findViewById(R.id.tv_station);

    }
    /**
     * Unlike the airport form, this updates fields directly, with no delay, and writes nothing to
     * the bean or the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(StationLocationChanegEvent event) {
        if (event != null) {
            upAddress = event.getOrderAddressBean();
            if (upAddress != null) {
                upCity = upAddress.getCity();
                upLatLng = upAddress.getLatLng();
                if (upLatLng!= null) {
                    currentPoint = upLatLng;
                }
                // A new pick-up city clears downCity so the drop-off picker opens in the pick-up
                // city.
                if (!CacheUtils.isEmpty(upCity)) {
                    downCity = "";
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ClearEvent event) {
        if (event != null) {
            resetForm();
        }
    }

    /**
     * Clears the time, both addresses and all three labels; resetting downCity makes the next
     * drop-off picker use upCity.
     */
    private void resetForm() {
        startTimeText.setText("");
        orderBean.setDownAddress(null);
        orderBean.setStartTime("");
        orderBean.setUpAddress(null);
        orderBean.setDownAddress(null);
        stationText.setText("");
        locationText.setText("");
        downCity = "";
    }


    /**
     * Only the pre-order bean goes into the arguments. Stations and city go into static fields, so
     * a later call replaces them for every instance and they are not restored with the arguments.
     */
    public static PersonPickStationFragment newInstance(PreOrderInfoBean preOrderInfo, List<RecommandStationBean> stations,String currentCity) {
        PersonPickStationFragment fragment = new PersonPickStationFragment();
        Bundle args = new Bundle();
        args.putSerializable("preOrderInfoBean", preOrderInfo);
        fragment.setArguments(args);
        recommendStations = stations;
        city = currentCity;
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

    private void showTimePicker() {
        if(timePicker == null){
            timePicker = new DateTimePickerPresenter(getActivity(),this,true);
        }
        timePicker.showPicker();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id ==R.id.rl_start_time) {
            showTimePicker();
        } else if (id ==R.id.rl_end_location) {
            openDownLocationPicker();
        } else if (id ==R.id.rl_station) {
            // Station screen result comes back under request code 7.
            Intent intent = new Intent(getActivity(), PickUpChooseStationActivity.class);
            intent.putExtra("city",city);
            startActivityForResult(intent,7);
        }
    }

    /**
     * Starts from currentPoint, else upLatLng. The city is downCity, else upCity, else none, and
     * it loses its last character when it contains the R.string.city_n text.
     */
    private void openDownLocationPicker() {
        Intent intent = new Intent(getActivity(), PickUpLocationActivity.class);
        intent.putExtra("upOrDown", "down");
        intent.putExtra("person", true);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        if (currentPoint == null) {
            intent.putExtra("addressLang", upLatLng);
        } else {
            intent.putExtra("addressLang", currentPoint);
        }
        if (CacheUtils.isEmpty(downCity) ) {
            if(!CacheUtils.isEmpty(upCity)){
                if(upCity.contains(getResources().getString(R.string.city_n))){
                    intent.putExtra("city",upCity.substring(0,upCity.length()-1));
                }else{
                    intent.putExtra("city",upCity);
                }
            }
        } else {
            if(downCity.contains(getResources().getString(R.string.city_n))){
                intent.putExtra("city",downCity.substring(0,downCity.length()-1));
            }else{
                intent.putExtra("city",downCity);
            }
        }
        startActivityForResult(intent, 9);
    }

    /**
     * 根据回调的请求码来判断
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; each handler acts only on non-null data.
        if (requestCode == 7) {
            onStationResult(data);
        } else if (requestCode == 9) {  //END LOCATION REQUEST CODE
            onLocationResult(data);
        }
    }

    private void onStationResult(Intent data) {
        if (data != null) {
            // The station's coordinates are kept in the fields so the next drop-off picker
            // receives them.
            lat = data.getStringExtra("latitude");
            lng = data.getStringExtra("longitude");
            String staName = data.getStringExtra("staName");
            String longitude = data.getStringExtra("longitude");
            String latitude = data.getStringExtra("latitude");
            String city = data.getStringExtra("city");
            stationText.setText(staName + getResources().getString(R.string.station));
            setUpStation(staName, longitude, latitude, city);
        }
    }

    /**
     * Shared by list taps and the station screen. It records the station as the pick-up address,
     * posts a StationLocationEvent with the up flag true and re-checks readiness.
     */
    private void setUpStation(String staName, String longitude, String latitude, String city) {
        // Only fills an empty point, so a drop-off point already chosen stays the current point.
        if(currentPoint == null) {
            currentPoint = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        }
        OnlineApplyOrderAddressBean orderAddressBean = new OnlineApplyOrderAddressBean();
        orderAddressBean.setAddress(staName);
        if (!CacheUtils.isEmpty(staName)) {
            orderAddressBean.setLineAddress(staName);
        }
        try {
            orderAddressBean.setCity(city);
            orderAddressBean.setLat(latitude);
            orderAddressBean.setLng(longitude);
        } catch (Exception e) {
        }
        orderBean.setUpAddress(orderAddressBean);
        StationLocationEvent event = new StationLocationEvent();
        // This LatLng is always parsed from the strings, so latitude and longitude must be present
        // and numeric or Double.valueOf throws.
        event.setLatLng(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
        event.setAddressBean(orderAddressBean);
        event.setUpAddress(true);
        EventBus.getDefault().post(event);
        postSelectCarTypeIfReady();
    }




    private void onLocationResult(Intent data) {
        if (data != null) {
            String address = data.getStringExtra("location");
            //获取并设置地址信息
            String lng = data.getStringExtra("Lng");
            // These locals shadow the fields, so the station coordinates kept there stay
            // unchanged.
            String lat = data.getStringExtra("Lat");
            currentPoint = data.getParcelableExtra("latng");
            downCity = data.getStringExtra("city");
            String lineAddress = data.getStringExtra("lineAddress");

            // A parcelled point replaces currentPoint, and without one it is parsed from the
            // strings.
            if (currentPoint == null) {
                currentPoint = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            }
            locationText.setText(address);
            OnlineApplyOrderAddressBean orderAddressBean = new OnlineApplyOrderAddressBean();
            orderAddressBean.setAddress(address);
            if (!CacheUtils.isEmpty(lineAddress)) {
                orderAddressBean.setLineAddress(lineAddress);
            }
            try {
                orderAddressBean.setCity(downCity);
                orderAddressBean.setLat(lat);
                orderAddressBean.setLng(lng);
            } catch (Exception e) {
            }
            locationText.setText(orderAddressBean.getAddress());
            orderBean.setDownAddress(orderAddressBean);
            StationLocationEvent event = new StationLocationEvent();
            // The event's point is parsed from Lat and Lng even when a parcel was given, so both
            // strings must be present and numeric.
            event.setLatLng(new LatLng(Double.valueOf(lat), Double.valueOf(lng)));
            event.setAddressBean(orderAddressBean);
            event.setUpAddress(false);
            EventBus.getDefault().post(event);
            //如果已经选择了时间和人员
            postSelectCarTypeIfReady();

        }
    }

    /**
     * Requires time, pick-up address, drop-off address and passenger; the event carries the bean,
     * a true flag and currentPoint.
     */
    private void postSelectCarTypeIfReady() {
        LogUtils.d(logTag , "time"+ orderBean.getStartTime()+ "upstation"+orderBean.getUpAddress()+"down"+orderBean.getDownAddress()+"passenger"+ orderBean.getPassengerBean());
        if (!CacheUtils.isEmpty(orderBean.getStartTime()) && orderBean.getUpAddress() != null && orderBean.getDownAddress() != null  && orderBean.getPassengerBean() != null) {
            StationShowSelectCarTypeEvent event = new StationShowSelectCarTypeEvent();
            event.setOnlineOrderBean(orderBean);
            event.setPickUPair(true);
            event.setCurrentPoint(currentPoint);
            EventBus.getDefault().post(event);
        }
    }
    @Override
    public void onDateTimeChanged(String date) {
        startTimeText.setText(date);
        // The label shows the picked text unchanged while the bean stores it with ":00" appended.
        orderBean.setStartTime(date + ":00");
        postSelectCarTypeIfReady();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the sticky event stops a later instance from receiving an old pick-up on
        // registration.
        EventBus.getDefault().removeStickyEvent(StationLocationChanegEvent.class);
    }
}
