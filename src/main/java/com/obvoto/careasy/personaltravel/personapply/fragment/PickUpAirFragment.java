/*
 * Runs the airport pick-up car request form: the user picks a date, a flight and a drop-off place,
 * and each choice goes into an order bean shared through OnlineCarManager. The date comes from a
 * date picker, while the flight and place come from two activities started for a result (flight
 * search with request code 112, location picker with code 9). Their results fill the labels and
 * the order, and address choices are posted as LocationEvent on EventBus. An incoming sticky
 * LocationChanegEvent supplies a default city and point, and ClearEvent wipes the form. Once time,
 * flight, drop-off and passenger are all set, a ShowSelectCarTypeEvent is posted.
 */
package com.obvoto.careasy.personaltravel.personapply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.FlightSearchActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.PickUpLocationActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.CustomDatePicker;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.personapply.bean.ClearEvent;
import com.obvoto.careasy.personaltravel.personapply.bean.LocationChanegEvent;
import com.obvoto.careasy.personaltravel.personapply.bean.LocationEvent;
import com.obvoto.careasy.personaltravel.personapply.bean.ShowSelectCarTypeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接机用车
 */

public class PickUpAirFragment extends BaseFragment implements View.OnClickListener {

    private static String logTag = "PickUpAirFragment";

    /**
     * Order bean for the "AIRPORTPICKUPUSECAR" type, fetched from the OnlineCarManager singleton,
     * so other screens holding the same bean see these edits.
     */
    private OnlineOrderBean onlineOrder;

    private PreOrderInfoBean preOrderInfo;

    private RelativeLayout startTimeLayout;
    private TextView startTimeText;
    private RelativeLayout flightNumberLayout;
    private TextView flightNumberText;
    private RelativeLayout endLocationLayout;
    private TextView locationText;

    private String locationCity;
    private LatLng addressLatLng;
    /**
     * Point the user last picked; openLocationPicker prefers it over addressLatLng, and it is sent
     * with every LocationEvent and ShowSelectCarTypeEvent.
     */
    private LatLng currentLatLng;    //当前选中的点
    private String selectedCity;

    private String selectedDate;

    private TextView arriveTimeText;
    private TextView arriveAirportText;

    /**
     * Pick-up coordinates as strings, empty until refreshFromOrder reads an up address from the
     * order; they are passed to the location picker.
     */
    private String upLatitude = "";
    private String upLongitude = "";
    private int spareCounterK = 0;
    private int spareCounterL = 0;
    private int spareCounterM = 0;
    private OnlineApplyOrderAddressBean orderAddress;
    private CustomDatePicker datePicker;
    /**
     * Every picked date, newest first, so index 1 is the previous pick that onDateSelected
     * compares against.
     */
    private List<String> dateHistory = new ArrayList<>();
    private List<String> selectedDates = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order must be fetched before any handler runs, because every handler below writes
        // into it.
        onlineOrder = OnlineCarManager.getInstance().getOrderBean("AIRPORTPICKUPUSECAR");
        View view = inflater.inflate(R.layout.car_easy_fragment_air_pick_up, container, false);
        // The guard avoids registering twice. Registering also delivers any pending sticky
        // LocationChanegEvent right away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views must be bound before listeners are attached and before the picker callback can
        // touch startTimeText.
        bindViews(view);
        bindClickListeners();
        initDatePicker();
        return view;
    }

    /**
     * Because this subscriber is sticky, it still gets a location that was posted before this
     * fragment registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(LocationChanegEvent event) {
        if (event != null) {
            orderAddress = event.getOrderAddressBean();
            if (orderAddress != null) {
                orderAddress.getAddress();
                locationCity = orderAddress.getCity();
                addressLatLng = orderAddress.getLatLng();

                if (addressLatLng != null) {
                    // A null point from the event does not wipe a point already picked.
                    currentLatLng = addressLatLng;
                }

                if (JsonUtils.isEmpty(locationCity)) {
                } else {
                    // When the event brings a city, any earlier picked city is cleared, so
                    // openLocationPicker falls back to locationCity.
                    selectedCity = "";
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ClearEvent event) {
        if (event != null) {
            clearSelection();
        }
    }

    /**
     * Resets both the labels and the shared order fields, so a later readiness check cannot pass
     * on stale data; the flight label goes back to its hint text and hint color.
     */
    private void clearSelection() {
        startTimeText.setText("");
        flightNumberText.setText(getActivity().getString(R.string.person_travel_airport_flight_number));
        flightNumberText.setTextColor(getActivity().getResources().getColor(R.color.calendartextcor0));
        onlineOrder.setStartTime("");
        onlineOrder.setFlightTrainNumber("");
        onlineOrder.setAirportOrStationBean(null);
        onlineOrder.setUpAddress(null);
        onlineOrder.setDownAddress(null);
        arriveTimeText.setText("");
        arriveAirportText.setText("");
        locationText.setText("");
        selectedCity = "";
        currentLatLng = null;
    }

    private void bindClickListeners() {
        startTimeLayout.setOnClickListener(this);
        flightNumberLayout.setOnClickListener(this);
        endLocationLayout.setOnClickListener(this);
    }

    private void bindViews(View rootView) {
        startTimeLayout = rootView.findViewById(R.id.rl_start_time);
        startTimeText = rootView.findViewById(R.id.tv_start_time);
        flightNumberLayout = rootView.findViewById(R.id.rl_flight_number);
        flightNumberText = rootView.findViewById(R.id.tv_flight_number);
        endLocationLayout = rootView.findViewById(R.id.rl_end_location);
        locationText = rootView.findViewById(R.id.tv_location);
        arriveTimeText = rootView.findViewById(R.id.tv_arrive_time);
        arriveAirportText = rootView.findViewById(R.id.tv_arrive_airport);
    }

    /**
     * The bean travels in the arguments Bundle as a Serializable, so onCreate can read it back
     * under the same "preOrderInfoBean" key.
     */
    public static PickUpAirFragment newInstance(PreOrderInfoBean preOrderInfoBean) {
        PickUpAirFragment fragment = new PickUpAirFragment();
        Bundle args = new Bundle();
        args.putSerializable("preOrderInfoBean", preOrderInfoBean);
        fragment.setArguments(args);
        return fragment;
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
        // The sticky location event is removed as well, so a later instance does not receive this
        // screen's stale location when it registers.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(LocationChanegEvent.class);
    }


    /**
     * Limits the selectable range to today at 00:00 through five days ahead at 00:00.
     */
    private void initDatePicker() {

        String date = DateUtils2.formatDateOnly(DateUtils2.getCurrentDate());
        StringBuffer sbDateStart = new StringBuffer(date).append(" 00:00");

        String dateNextFifDay = DateUtils2.getDateAfterDays(5);
        StringBuffer sbDateEnd = new StringBuffer(dateNextFifDay).append(" 00:00");

        datePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.DateCallback() {
            @Override
            public void onDateSelected(String time) {
                // The first ten characters are the date part; the time part is formatted
                // separately and appended, so the order's start time takes the form "date
                // HH:mm:ss".
                selectedDate = time.substring(0, 10);
                String dateOfTime = DateUtils2.formatDate(DateUtils2.parseDate(time), "HH:mm:ss");
                startTimeText.setText(selectedDate);
                onlineOrder.setStartTime(selectedDate + " " + dateOfTime);
                dateHistory.add(0, selectedDate);
                selectedDates.add(selectedDate);
                String currentDate = selectedDate;
                // On the first pick the history has one entry, so preDate is empty and
                // resetIfDateChanged returns without clearing anything.
                String preDate = (dateHistory.size() == 1) ? "" : dateHistory.get(1);
                resetIfDateChanged(currentDate, preDate);

            }

        }, sbDateStart.toString(), sbDateEnd.toString());

        // Only the date columns are shown, so the user picks a day and not a time.
        datePicker.setTimeVisible(false);
        datePicker.setScrollLoop(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_start_time) {
            // The picker opens on today when no date has been picked yet, and otherwise on the
            // last picked date.
            if (JsonUtils.isEmpty(selectedDate)) {
                String date = DateUtils2.getCurrentDate();
                StringBuffer sbDate = new StringBuffer(date).append(" 00:00");
                datePicker.show(sbDate.toString());

            } else {
                StringBuffer sbDate = new StringBuffer(selectedDate).append(" 00:00");
                datePicker.show(sbDate.toString());
            }
        } else if (id == R.id.rl_flight_number) {           // 航班号
            openFlightSearch();
        } else if (id == R.id.rl_end_location) {    // 终点
            openLocationPicker();
        }
    }

    private void openLocationPicker() {

        Intent intent = new Intent(getActivity() , PickUpLocationActivity.class);
        // "down" marks this as a drop-off pick; the pick-up coordinates go along with it, and stay
        // empty strings until a flight has been chosen.
        intent.putExtra("person",true);
        intent.putExtra("lat",upLatitude);
        intent.putExtra("lng",upLongitude);
        intent.putExtra("upOrDown", "down");
        if (currentLatLng == null) {
            intent.putExtra("addressLang", addressLatLng);
        } else {
            intent.putExtra("addressLang", currentLatLng);
        }
        // A picked city wins over the event city. If the name contains the city_n string, the last
        // character is cut off, so a six-character name becomes five characters before it is
        // passed on.
        if (!JsonUtils.isEmpty(selectedCity)) {
            if (selectedCity.contains(getResources().getString(R.string.city_n))) {
                intent.putExtra("city", selectedCity.substring(0, selectedCity.length() - 1));
            } else {
                intent.putExtra("city", selectedCity);
            }
        } else if (!JsonUtils.isEmpty(locationCity)) {
            if (locationCity.contains(getResources().getString(R.string.city_n))) {
                intent.putExtra("city", locationCity.substring(0, locationCity.length() - 1));
            } else {
                intent.putExtra("city", locationCity);
            }
        }

        startActivityForResult(intent, 9);

    }


    private void openFlightSearch() {
        Intent intent = new Intent(getActivity(), FlightSearchActivity.class);
        intent.putExtra("time", selectedDate);
        startActivityForResult(intent, 112);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 112) {
            // Only result code 111 counts as a chosen flight, and its details are read from the
            // shared order bean rather than from the result Intent.
            if (resultCode == 111) {
                refreshFromOrder();
            }
        } else if (requestCode == 9) {
            // The location result is handled for any result code; a cancel that returns no Intent
            // is ignored inside handleLocationResult.
            handleLocationResult(data);
        }
    }

    private void handleLocationResult(Intent data) {
        if (data != null) {
            String location = data.getStringExtra("location");
            String lng = data.getStringExtra("Lng");
            String lat = data.getStringExtra("Lat");
            currentLatLng = data.getParcelableExtra("latng");
            selectedCity = data.getStringExtra("city");
            String lineAddress = data.getStringExtra("lineAddress");

            // When no LatLng parcel comes back, the point is rebuilt from the "Lat" and "Lng"
            // strings.
            if (currentLatLng == null) {
                currentLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            }

            OnlineApplyOrderAddressBean orderAddressBean = new OnlineApplyOrderAddressBean();
            orderAddressBean.setAddress(location);
            LogUtils.log(logTag, "locStr" + location);
            if (!JsonUtils.isEmpty(lineAddress)) {
                orderAddressBean.setLineAddress(lineAddress);
            }
            // Any exception from these setters is swallowed, so the address is still shown and
            // stored even if city or coordinates fail to set.
            try {
                orderAddressBean.setCity(selectedCity);
                orderAddressBean.setLat(lat);
                orderAddressBean.setLng(lng);
            } catch (Exception ex) {
            }
            locationText.setText(orderAddressBean.getAddress());
            onlineOrder.setDownAddress(orderAddressBean);
            LogUtils.log(logTag, "mOnlineOrderBean" + onlineOrder.getDownAddress());
            LocationEvent event = new LocationEvent();
            event.setLatLng(currentLatLng);
            event.setAddressBean(orderAddressBean);
            // false marks the posted address as the drop-off, not the pick-up.
            event.setUpAddress(false);
            EventBus.getDefault().post(event);
            // Choosing a location can be the last missing piece, so readiness is checked again
            // here.
            notifyCarTypeIfReady();
        }
    }

    private void refreshFromOrder() {
        flightNumberText.setText(onlineOrder.getFlightTrainNumber());
        flightNumberText.setTextColor(getActivity().getResources().getColor(R.color.tv_c5_color));
        String startTime = onlineOrder.getStartTime();
        // The label shows only the first ten characters, the date, of the start time the flight
        // search left in the order.
        String date = startTime.substring(0, 10);
        onlineOrder.setStartTime(startTime);
        startTimeText.setText(date);
        AirportOrStationBean airportOrStationBean = onlineOrder.getAirportOrStationBean();
        if (airportOrStationBean != null) {
            String arrTime = airportOrStationBean.getArrTime();
            if (!JsonUtils.isEmpty(arrTime)) {
                // For an arrival time shaped "yyyy-MM-dd HH:mm:ss", characters 5 to 10 give
                // "MM-dd" and 11 to 16 give "HH:mm", and the localized arrive text is appended
                // after them.
                String time = arrTime.substring(5, 10) + " " + arrTime.substring(11, 16)
                        + getActivity().getResources().getString(R.string.arrive);
                arriveTimeText.setText(time);
                onlineOrder.setFlightTrainArriveTime(arrTime);
            }
            String airportName = airportOrStationBean.getLocationName();
            if (!JsonUtils.isEmpty(airportName)) {
                arriveAirportText.setText(airportName);
            }
        }
        // The location label is shown only once a flight number exists.
        if (!JsonUtils.isEmpty(onlineOrder.getFlightTrainNumber())) {
            locationText.setVisibility(View.VISIBLE);
        } else {
            locationText.setVisibility(View.GONE);
        }

        LocationEvent event = new LocationEvent();
        OnlineApplyOrderAddressBean addressBean = onlineOrder.getUpAddress();
        if (addressBean != null) {
            LatLng latLng = addressBean.getLatLng();
            event.setLatLng(latLng);
            // The pick-up point is kept as strings so a later openLocationPicker can pass it on as
            // "lat" and "lng".
            upLatitude = latLng.latitude + "";
            upLongitude = latLng.longitude + "";
            event.setAddressBean(addressBean);
            event.setUpAddress(true);
            EventBus.getDefault().post(event);
        }
        notifyCarTypeIfReady();
    }

    /**
     * A new date makes the chosen flight and its addresses invalid, so they are wiped. The start
     * time the picker just set, the picked city and the picked point are kept.
     */
    private void resetIfDateChanged(String currentDate, String preDate) {

        if (JsonUtils.isEmpty(preDate)) return;
        if (!currentDate.equals(preDate)) {
            flightNumberText.setText(getActivity().getString(R.string.person_travel_airport_flight_number));
            flightNumberText.setTextColor(getActivity().getResources().getColor(R.color.calendartextcor0));
            onlineOrder.setFlightTrainNumber("");
            onlineOrder.setAirportOrStationBean(null);
            onlineOrder.setUpAddress(null);
            onlineOrder.setDownAddress(null);
            arriveTimeText.setText("");
            arriveAirportText.setText("");
            locationText.setText("");
        }
    }

    private void notifyCarTypeIfReady() {
        LogUtils.log(logTag, "time" + onlineOrder.getStartTime() + "number" + onlineOrder.getFlightTrainNumber() + "address" + onlineOrder.getDownAddress() + "passenger" + onlineOrder.getPassengerBean());
        // All four must be present: the start time, the flight number, the drop-off address, and a
        // passenger set outside this fragment. Only then is the car type step shown.
        if (!JsonUtils.isEmpty(onlineOrder.getStartTime())
                && !JsonUtils.isEmpty(onlineOrder.getFlightTrainNumber())
                && onlineOrder.getDownAddress() != null
                && onlineOrder.getPassengerBean() != null) {

            ShowSelectCarTypeEvent event = new ShowSelectCarTypeEvent();
            event.setOnlineOrderBean(onlineOrder);
            // Flags the order as an airport pick-up for subscribers.
            event.setPickUPair(true);
            event.setCurrentPoint(currentLatLng);
            EventBus.getDefault().post(event);
        }
    }
}
