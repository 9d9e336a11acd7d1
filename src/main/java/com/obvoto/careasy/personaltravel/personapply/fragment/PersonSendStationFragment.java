/*
 * Collects a station drop-off order: start time, pickup address and destination station, stored on
 * a shared order bean from OnlineCarManager. The user fills these through a time picker, a map
 * location screen (request 9), a station chooser screen (request 7) or a tap on a recommended
 * station. A sticky EventBus event can also supply the pickup address. After each change,
 * postSelectCarTypeIfReady checks that time, both addresses and a passenger are all set. Only then
 * does it post StationShowSelectCarTypeEvent to show car type selection. The fragment registers on
 * EventBus in onCreateView and unregisters in onDestroy.
 */
package com.obvoto.careasy.personaltravel.personapply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonSendStationFragment extends BaseFragment implements View.OnClickListener, DateTimePickerPresenter.DateTimeListener {

    private RelativeLayout startTimeLayout;
    private TextView startTimeText;
    private RelativeLayout startLocationLayout;
    private TextView locationText;
    private RelativeLayout stationLayout;
    private HorizontalListView stationList;
    private TextView stationText;
     private DateTimePickerPresenter timePicker;

    /**
     * Read from the arguments in onCreate; no other code in this class reads it.
     */
    private PreOrderInfoBean preOrderInfo;
    /**
     * Shared order object for the "STATIONSENDUSECAR" key; every selection here writes into it
     * instead of into fragment-local fields.
     */
    private OnlineOrderBean orderBean;
    private Handler handler = new Handler();
    /**
     * Static, so newInstance sets it on the class rather than in the arguments bundle.
     * initStationList reads it later for both the adapter and item clicks.
     */
    private static List<RecommandStationBean> recommendStations;
    /**
     * Coordinates from the sticky location event. openLocationPicker falls back to them only while
     * addressLatLng is null.
     */
    private LatLng orderLatLng;
    private LatLng addressLatLng;
    private OnlineApplyOrderAddressBean orderAddress;
    private String startCity;
    /**
     * City returned by the location screen. When non-empty, it takes priority over startCity in
     * openLocationPicker.
     */
    private String selectedCity;
    /**
     * Filled only by applyStationResult and sent as "lat"/"lng" to the location screen. Both stay
     * empty strings until a station is chosen from the chooser screen.
     */
    private String longitude = "";
    private String latitude = "";
    /**
     * Static like recommendStations; sent as the "city" extra to the station chooser.
     */
    private static  String city;

   private static String TAG = "PersonSendStationFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fetched before any listener can fire, since every handler below dereferences orderBean
        // without a null check.
        orderBean = OnlineCarManager.getInstance().getOrderBean("STATIONSENDUSECAR");

        View view = inflater.inflate(R.layout.car_easy_fragment_station_send,container,false);

        // The guard avoids registering twice if the view is recreated while the fragment instance
        // lives on. Registering also delivers any pending sticky StationLocationChanegEvent.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        initViews(view);
        setListeners();
        // Must run after initViews, because it needs stationList to be bound.
        initStationList();

        return view;
    }

    private void setListeners() {
        startTimeLayout.setOnClickListener(this);
        startLocationLayout.setOnClickListener(this);
        stationLayout.setOnClickListener(this);

    }


    private void initViews(View view) {
        startTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_start_time);
        startTimeText = (TextView) view.findViewById(R.id.tv_start_time);
        startLocationLayout = (RelativeLayout) view.findViewById(R.id.rl_start_location);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        stationLayout = (RelativeLayout) view.findViewById(R.id.rl_station);
        stationList = (HorizontalListView) view.findViewById(R.id.horlistivew);
        stationText = (TextView) view.findViewById(R.id.tv_station);


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ClearEvent event) {
        if (event != null){
            resetForm();
        }

    }

    /**
     * Sticky, so an address posted before this fragment registered is still delivered once
     * registration happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onReceiveEvent(StationLocationChanegEvent event) {
        if (event != null) {
            orderAddress = event.getOrderAddressBean();
            // The 50 ms delay runs the update on the handler after delivery. It reads orderAddress
            // when the Runnable runs, so a later event overwrites it first. onDestroy cancels
            // pending runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (orderAddress != null) {
                        orderBean.setUpAddress(orderAddress);
                        String address = orderAddress.getAddress();
                        startCity = orderAddress.getCity();
                        orderLatLng = orderAddress.getLatLng();
                        if (orderLatLng != null) {
                            addressLatLng = orderLatLng;
                        }
                        // Clearing selectedCity makes openLocationPicker use this event's city
                        // instead of one picked earlier on the map.
                        if(! JsonUtils.isEmpty(startCity)){
                            selectedCity = "";
                        }
                        if(! JsonUtils.isEmpty(address)){
                            locationText.setText(address);
                        }
                    }

                }
            }, 50);

        }
    }


    /**
     * Only the pre-order bean goes into the arguments. The station list and city name are stored
     * in static fields and are not restored from the bundle.
     */
    public static PersonSendStationFragment newInstance(PreOrderInfoBean bean,List<RecommandStationBean> stations,String cityName) {
        PersonSendStationFragment fragment = new PersonSendStationFragment();
        Bundle args = new Bundle();
        args.putSerializable("preOrderInfoBean", bean);
        fragment.setArguments(args);
        recommendStations = stations;
        city = cityName;
        return fragment;
    }






    private void initStationList(){
        RecommandStationAdapter adapter = new RecommandStationAdapter(getActivity(),recommendStations);
        stationList.setAdapter(adapter);
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter and this lookup use the same list, so a position always maps to the
                // bean shown.
                RecommandStationBean stationBean = recommendStations.get(position);
                stationText.setText(stationBean.getStaName()+getResources().getString(R.string.station));
                // Uses the station's own city as the drop-off city.
                applyDownAddress(stationBean.getStaName(),stationBean.getLongitude(),stationBean.getLatitude(),stationBean.getCityName());
            }
        });
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            preOrderInfo = (PreOrderInfoBean) bundle.getSerializable("preOrderInfoBean");

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Removing the sticky event keeps an old pickup address from reaching the next registered
        // subscriber.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(StationLocationChanegEvent.class);
        // Cancels any pending delayed address update so it cannot touch views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_start_time) {
            showTimePicker();
        } else if (id == R.id.rl_start_location) {
            openLocationPicker();
        } else if (id == R.id.rl_station) {
            // Request code 7 is routed to applyStationResult in onActivityResult.
            Intent intent = new Intent(getActivity(), PickUpChooseStationActivity.class);
            intent.putExtra("city",city);
            startActivityForResult(intent,7);
        }
    }



    /**
     * 打开定位页面
     */
    private void openLocationPicker() {
        Intent myIntent = new Intent(getActivity(), PickUpLocationActivity.class);
        myIntent.putExtra("person", true);
        myIntent.putExtra("lat", latitude);
        myIntent.putExtra("lng", longitude);
        myIntent.putExtra("upOrDown", "up");
        // Prefers the last confirmed coordinates and falls back to those from the sticky event;
        // both may be null.
        if (addressLatLng == null) {
            myIntent.putExtra("addressLang", orderLatLng);
        } else {
            myIntent.putExtra("addressLang", addressLatLng);
        }
        if (JsonUtils.isEmpty(selectedCity)) {
            if (! JsonUtils.isEmpty(startCity)) {
                // If the chosen city contains the city_n string, its last character is dropped. A
                // 4-character name becomes its first 3 characters; this assumes the match sits at
                // the end.
                if (startCity.contains(getResources().getString(R.string.city_n))) {
                    myIntent.putExtra("city", startCity.substring(0, startCity.length() - 1));
                } else {
                    myIntent.putExtra("city", startCity);
                }
            }
        } else {
            if (selectedCity.contains(getResources().getString(R.string.city_n))) {
                myIntent.putExtra("city", selectedCity.substring(0, selectedCity.length() - 1));
            } else {
                myIntent.putExtra("city", selectedCity);
            }

        }
        // Request code 9 is routed to applyLocationResult.
        startActivityForResult(myIntent, 9);
    }

    /**
     * 重置表单
     */
    private void resetForm() {
        startTimeText.setText("");
        // Down address is set to null twice. The net effect is that time and both addresses are
        // cleared, while startCity, addressLatLng and orderLatLng keep their values.
        orderBean.setDownAddress(null);
        orderBean.setStartTime("");
        orderBean.setUpAddress(null);
        orderBean.setDownAddress(null);
        stationText.setText("");
        locationText.setText("");
        selectedCity = "";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive even when the user backs out. The apply methods then just see null data
        // and change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            applyStationResult(data);
        } else if (requestCode == 9) {
            applyLocationResult(data);
        }
    }

    private void applyStationResult(Intent data){
        if (data != null) {
            // These copies feed openLocationPicker's "lat"/"lng" extras; lon and lat below feed
            // the order address.
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
            String name = data.getStringExtra("staName");
            String lon = data.getStringExtra("longitude");
            String lat = data.getStringExtra("latitude");
            String cy = data.getStringExtra("city");
            stationText.setText(name+getResources().getString(R.string.station));
            applyDownAddress(name,lon,lat,cy);
        }
    }

    /**
     * 设置选中站点为下车地址
     */
    private void applyDownAddress(String staName, String longitude, String latitude, String cityName) {

        // Station coordinates become the current point only if no pickup point exists yet.
        // Latitude and longitude must then be numeric strings, or Double.valueOf throws.
        if (addressLatLng == null) {
            addressLatLng = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
        }

        OnlineApplyOrderAddressBean orderAddressBean = new OnlineApplyOrderAddressBean();
        orderAddressBean.setAddress(staName);
        if (! JsonUtils.isEmpty(staName)) {
            orderAddressBean.setLineAddress(staName);
        }
        // Exceptions from these setters are swallowed, so a failed setter leaves that field unset
        // but the address is still applied.
        try {
            orderAddressBean.setCity(cityName);
            orderAddressBean.setLat(latitude);
            orderAddressBean.setLng(longitude);
        } catch (Exception e) {
        }

        // Sets only the down address; the pickup address on orderBean is left as it was.
        orderBean.setDownAddress(orderAddressBean);

        postSelectCarTypeIfReady();
    }

    /**
     * 处理地图返回上车地址的数据
     */
    private void applyLocationResult(Intent data) {

        if (data != null) {

            String address = data.getStringExtra("location");
            String longitude = data.getStringExtra("Lng");
            String latitude = data.getStringExtra("Lat");
            // The parcelable "latng" extra wins. The coordinates are rebuilt from the "Lat"/"Lng"
            // strings only when it is absent.
            addressLatLng = data.getParcelableExtra("latng");
            selectedCity = data.getStringExtra("city");
            String lineAddress = data.getStringExtra("lineAddress");
            if (addressLatLng == null) {
                addressLatLng = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
            }
            locationText.setText(address);
            OnlineApplyOrderAddressBean orderAddressBean = new OnlineApplyOrderAddressBean();
            orderAddressBean.setAddress(address);
            if (! JsonUtils.isEmpty(lineAddress)) {
                orderAddressBean.setLineAddress(lineAddress);
            }
            try {
                orderAddressBean.setCity(selectedCity);
                orderAddressBean.setLat(latitude);
                orderAddressBean.setLng(longitude);
            } catch (Exception e) {
            }

            // Overwrites the text set above with the same address value.
            locationText.setText(orderAddressBean.getAddress());
            orderBean.setUpAddress(orderAddressBean);

            // Broadcasts the new pickup point with upAddress true so other subscribers can follow
            // the pickup change.
            StationLocationEvent stationLocationEvent = new StationLocationEvent();
            stationLocationEvent.setLatLng(addressLatLng);
            stationLocationEvent.setAddressBean(orderAddressBean);
            stationLocationEvent.setUpAddress(true);
            org.greenrobot.eventbus.EventBus.getDefault().post(stationLocationEvent);

            postSelectCarTypeIfReady();
        }

    }

    private void showTimePicker() {
        // Built once, on first use, and then reused, so later shows use the same presenter and
        // listener.
        if (timePicker == null) {
            timePicker = new DateTimePickerPresenter(getActivity(), this, true);
        }

        timePicker.show();
    }

    @Override
    public void onDateTimeChanged(String dateTimeStr) {
        startTimeText.setText(dateTimeStr);
        // Seconds are appended, so a picker value ending in "08:30" is stored as ending in
        // "08:30:00".
        orderBean.setStartTime(dateTimeStr + ":00");

        postSelectCarTypeIfReady();
    }

    /**
     * 当地点和时间都选择完成时，显示车型选择
     */
    private void postSelectCarTypeIfReady() {
        LogUtils.log(TAG,"time" + orderBean.getStartTime() + "upstation" + orderBean.getUpAddress() + "down" + orderBean.getDownAddress() + "passenger" + orderBean.getPassengerBean() );
        // All four parts are required. The passenger bean is never set in this class, so it must
        // already be on the shared orderBean.
        if (JsonUtils.isEmpty(orderBean.getStartTime())
                || (orderBean.getUpAddress() == null)
                || (orderBean.getDownAddress() == null)
                || (orderBean.getPassengerBean() == null)) {
            return;
        }


        StationShowSelectCarTypeEvent event = new StationShowSelectCarTypeEvent();
        event.setOnlineOrderBean(orderBean);
        event.setPickUPair(false);
        // The current point is the pickup coordinate, or the first station's coordinate if no
        // pickup point was set.
        event.setCurrentPoint(addressLatLng);

        org.greenrobot.eventbus.EventBus.getDefault().post(event);

    }
}
