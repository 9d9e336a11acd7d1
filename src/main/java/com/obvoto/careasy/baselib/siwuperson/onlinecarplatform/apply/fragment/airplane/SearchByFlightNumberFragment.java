/*
 * Lets the user enter a flight number and pick a date for an airport pickup, then hands both to
 * the flight-number search screen. On view creation it registers for clear-history events, takes
 * the shared airport-pickup order from OnlineCarManager, binds the views, requests the user's past
 * flight records and builds a date picker that runs from today to the date
 * DateUtils2.getDateAfterDays(13) returns. onResult fills the history list, and tapping an entry
 * copies its flight number into the input. Submitting needs a number and a shown date, writes them
 * into the shared order and starts SearchByFlightNumActivity. The station callback instead stores
 * a chosen airport as the pickup address and tells the host activity that the order is saved.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.airplane;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.SingleItemSelectWheelView;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.FlightSearchActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.SearchByFlightNumActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.FlightHistoryAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.CleanFlightHistoryEvent;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.FlightHistoryBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.AirportOrStationModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.CleanFlightDataModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.CustomDatePicker;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 机票接送-- 通过航班号获取航班相关信息
 */

public class SearchByFlightNumberFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        RequestTask.RequestCallback, AirportOrStationModel.AirportStationCallback {
    private View rootView;

    /**
     * Source of the airport list that onSaved() copies and chooses from.
     */
    private AirportOrStationModel airportRepository;
    /**
     * Host activity, cast in onCreate(); it is passed to SearchByFlightNumActivity.start() and so
     * must be a FlightSearchActivity.
     */
    private FlightSearchActivity searchActivity;
    private ImageView deleteFlightNumIcon;
    private ImageView deleteTimeIcon;
    private TextView flightTimeView;
    private ContainsEmojiEditText flightNumEdit;
    private BigButton applyButton;
    private CustomDatePicker datePicker;
    /**
     * Shared airport-pickup order held by OnlineCarManager; this fragment writes the flight
     * number, start time and pickup address into it, so other screens that read the same order see
     * these values.
     */
    private OnlineOrderBean orderBean;

    private String date;//传入的用车日期，作为时间选择器的初始值
    private String startTime;//选择的时间，提交时带入

    private NoScrollListView historyListView;

    /**
     * Last list parsed in onResult(); onItemClick() indexes it by position, which matches because
     * the adapter is built from this same list.
     */
    private List<FlightHistoryBean> historyList;
    private TextView clearHistoryView;

    /**
     * Section holding the history list; it is hidden on an empty or failed response and on a
     * clear-history event.
     */
    private LinearLayout historyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here once and unregistered in onDestroy(); a view recreated without a new
        // onDestroy() skips registering again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        rootView = inflater.inflate(R.layout.car_easy_fragment_search_by_flight_num, container, false);

        // The key must match the one other screens use for the same order object, or the values
        // written here land in a different order.
        orderBean = OnlineCarManager.getInstance().getOrderBean("AIRPORTPICKUPUSECAR");


        // bindViews() must run first, because initTimeState(), bindListeners() and
        // initDatePicker() all use the fields it assigns; initTimeState() also starts the history
        // request.
        bindViews(rootView);
        initTimeState();
        bindListeners();
        initDatePicker();
        return rootView;
    }

    /**
     * Hides the history section when a CleanFlightHistoryEvent is posted on the bus; it is
     * delivered on the main thread, so the view can be changed here. historyList itself is left as
     * it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CleanFlightHistoryEvent event) {
        if (event != null) {
            historyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * onCreate() runs before onCreateView(), so date is already read from the arguments when
     * initTimeState() checks it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the value that newInstance() stored under the same "time" key; with no
            // arguments, date stays null.
            date = bundle.getString("time");
        }
        searchActivity = (FlightSearchActivity) getActivity();
    }
    /**
     * 初始化相关状态
     */
    private void initTimeState() {
        // The delete icon reflects only whether a date was passed in; the date text itself is set
        // only by the picker.
        if (!JsonUtils.isEmpty(date)) {//如果时间不为空
            deleteTimeIcon.setVisibility(View.VISIBLE);
        } else {
            deleteTimeIcon.setVisibility(View.GONE);
        }

        loadHistory();
    }

    private void loadHistory() {
        // The auth id comes from the "user_info_car" preferences; if it is absent, an empty string
        // is sent.
        String authResultStr = CommonUtils.getSharedPreferences(getActivity(), "user_info_car").getString("auth_id", "");

        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("authId", authResultStr);
        // The callback is set before execute(), so the response arrives in onResult() on this
        // fragment.
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.getUserFlightRecordUrl, data);
    }

    private void bindListeners() {
        historyListView.setOnItemClickListener(this);
        clearHistoryView.setOnClickListener(this);
        flightTimeView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        deleteTimeIcon.setOnClickListener(this);
        deleteFlightNumIcon.setOnClickListener(this);
        flightNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the delete icon in step with the field, including when the text is set
                // from a history entry or cleared.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteFlightNumIcon.setVisibility(View.GONE);
                } else {
                    deleteFlightNumIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindViews(View view) {
        flightTimeView = view.findViewById(R.id.tv_flight_time);
        deleteTimeIcon = view.findViewById(R.id.iv_delete_time);
        flightNumEdit = view.findViewById(R.id.ed_flight_num);

        deleteFlightNumIcon = view.findViewById(R.id.iv_delete_flight_num);

        applyButton = view.findViewById(R.id.bt_apply);

        historyListView = view.findViewById(R.id.lv_history);
        clearHistoryView = view.findViewById(R.id.tv_clear);
        historyLayout = view.findViewById(R.id.ll_flight_history);
    }

    /**
     * Stores the passed date under "time", which onCreate() reads back; a null time leaves date
     * null.
     */
    public static SearchByFlightNumberFragment newInstance(String time) {

        SearchByFlightNumberFragment fragment = new SearchByFlightNumberFragment();
        Bundle args = new Bundle();
        args.putString("time", time);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化时间选择器
     */
    private void initDatePicker() {
        // The picker's lower bound is today at " 00:00" and its upper bound is the date 13 days
        // later at " 00:00", so only that window can be chosen.
        String now = DateUtils2.formatDay(DateUtils2.getCurrentDate());//当前日期和时间相关
        String now1 = new StringBuffer(now).append(" 00:00").toString();

        String last = DateUtils2.getDateAfterDays(13);
        String last1 = new StringBuffer(last).append(" 00:00").toString();
        //通过时间选择器选择时间
        datePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.DateSelectCallback() {
            @Override
            public void onDateSelected(String time) {
                // The shown date is the first ten characters of the picked value, and the time
                // part is reformatted as "HH:mm:ss"; the view shows only the date, while startTime
                // keeps date plus time.
                String date = time.substring(0, 10);
                String timeS = DateUtils2.formatDate(DateUtils2.parseDate(time), "HH:mm:ss");

                flightTimeView.setText(date);
                // The start time is written into the order at once and also kept in startTime,
                // which submitSearch() and selectAirport() copy again.
                orderBean.setStartTime(date + " " + timeS);
                startTime = date + " " + timeS;
                deleteTimeIcon.setVisibility(View.VISIBLE);
            }
        }, now1, last1);
        datePicker.setShowTime(false);// 不显示时和分
        datePicker.setLoop(true);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_flight_time) {
            // The picker opens on the passed-in date if there is one, otherwise on the current
            // day with " 00:00" appended, not on the last date chosen.
            if (JsonUtils.isEmpty(date)) {
                String now = DateUtils2.formatDay(DateUtils2.getCurrentDate());//当前日期和时间相关
                String now1 = new StringBuffer(now).append(" 00:00").toString();
                datePicker.show(now1);
            } else {
                String date1 = new StringBuffer(date).append(" 00:00").toString();
                datePicker.show(date1);
            }
        } else if (i == R.id.bt_apply) {//提交

            submitSearch();


        } else if (i == R.id.iv_delete_time) {
            clearTime();
        } else if (i == R.id.iv_delete_flight_num) {
            clearFlightNum();
        }
        else if (i == R.id.tv_clear) {
            //清空历史记录
            clearHistory();
        }
    }

    private void clearHistory() {
        new CleanFlightDataModel(getActivity()).requestCleanFlightData();
    }

    /**
     * 搜索
     */
    private void submitSearch() {
        // Input is trimmed, so a number made only of spaces is rejected like an empty one.
        String flightNumber = flightNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(flightNumber)) {
            CommonUtils.showToast(getActivity(), R.string.person_travel_airport_flight_number);
            return;
        }
        // Validation reads the shown date text, not startTime.
        String flightTime = flightTimeView.getText().toString().trim();
        if (TextUtils.isEmpty(flightTime)) {
            CommonUtils.showToast(getActivity(), R.string.person_travel_airport_pick_up_time);
            return;
        }

        orderBean.setFlightTrainNumber(flightNumber);

        // startTime is copied only when a date was picked in this fragment; otherwise the order
        // keeps the start time it already had.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(startTime))) {
            orderBean.setStartTime(startTime);
        }
        SearchByFlightNumActivity.start(getActivity(), searchActivity, flightNumber, startTime, orderBean.getType());
    }

    /**
     * 清除时间
     */
    private void clearTime() {
        // Empties only the shown date and hides its icon; startTime and the order's start time are
        // not changed here.
        flightTimeView.setText("");
        deleteTimeIcon.setVisibility(View.GONE);
    }

    /**
     * 清除航班号
     */
    private void clearFlightNum() {
        // Empties the input; the text watcher also hides the icon on empty text.
        flightNumEdit.setText("");
        deleteFlightNumIcon.setVisibility(View.GONE);
    }


    @Override
    public void onSaved() {
        // Works on a copy, so the picker's list does not change if the model's list changes later.
        List<AirportOrStationBean> stations = new ArrayList<>();
        stations.addAll(airportRepository.getStations());
        if (stations.size() == 1) {
            if (JsonUtils.isEmpty(stations.get(0).getArrCity())) {
                CommonUtils.showToast(getActivity(), R.string.person_travel_airport_null);
            } else {
                selectAirport(stations.get(0));
            }
        } else if (stations.size() > 1) {//选择了城市后一个机场以上，则供数据选择
            SingleItemSelectWheelView<AirportOrStationBean> select = new SingleItemSelectWheelView<>(getActivity());
            select.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<AirportOrStationBean>() {
                @Override
                public String formatText(AirportOrStationBean item) {
                    return item.getLocationName();
                }
            });
            select.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<AirportOrStationBean>() {
                @Override
                public void onClick(AirportOrStationBean item) {
                    selectAirport(item);
                }
            });
            // Position 0 is the first item; the list always has at least two items in this
            // branch, so the index exists.
            select.setSelectedIndex(0);
            select.setTitle(getString(R.string.person_travel_airport));
            select.setItems(stations);
            select.show();
        } else {
            CommonUtils.showToast(getActivity(), R.string.person_travel_airport_null);
        }
    }

    @Override
    public void onStationsFailed() {

    }


    /**
     * Turns the chosen station into the order's pickup address: name, address, lng and lat
     * strings, a LatLng built from them and the city. Only when all of these succeed does it store
     * the address, copy startTime and tell the host activity the order is saved.
     */
    private void selectAirport(AirportOrStationBean mStationBean) {
        if (mStationBean != null) {
            orderBean.setFlightTrainNumber(flightNumEdit.getText().toString().trim());
            orderBean.setAirportOrStationBean(mStationBean);
            orderBean.setFixedAddress(mStationBean.getLocationName());

            OnlineApplyOrderAddressBean orderAddressBean = new OnlineApplyOrderAddressBean();
            orderAddressBean.setAddress(mStationBean.getLocationName());

            // Every conversion sits in one try block, so a failure at any step returns before the
            // order's address is replaced.
            try {
                orderAddressBean.setLineAddress(StringDefaults.orEmpty(mStationBean.getAddress()));

                orderAddressBean.setLng(StringDefaults.orEmpty(mStationBean.getLng()));
                orderAddressBean.setLat(StringDefaults.orEmpty(mStationBean.getLat()));
                // A missing or non-numeric lat or lng becomes "" and makes Double.valueOf throw.
                // The toast is shown, and the address is not saved and the activity stays open.
                orderAddressBean.setLatLng(new LatLng(Double.valueOf(StringDefaults.orEmpty(mStationBean.getLat())),
                        Double.valueOf(StringDefaults.orEmpty(mStationBean.getLng()))));

                orderAddressBean.setCity(StringDefaults.orEmpty(mStationBean.getArrCity()));
            } catch (Exception e) {

                CommonUtils.showToast(getActivity(), R.string.person_travel_choose_airport_again);
                return;
            }
            // Reached only when every field above was set without an exception.
            orderBean.setUpAddress(orderAddressBean);

            if (!TextUtils.isEmpty(StringDefaults.orEmpty(startTime))) {
                orderBean.setStartTime(startTime);
            }
            ((FlightSearchActivity) getActivity()).onSaved();

        } else {
            // A null station shows a toast and leaves the order unchanged.
            CommonUtils.showToast(getActivity(), R.string.person_travel_choose_station_again);
        }
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> headers) {
        // A null response map changes nothing on screen.
        if (map != null) {
            try {
                String result = (String) map.get("result");
                String message = (String) map.get("message");
                // Only the exact value "success" counts as success; any other result hides the
                // history section.
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {//success
                    String model = (String) map.get("model");
                    // A null model or a missing list key leaves em null, which the empty checks
                    // below treat as no history.
                    Object list = JsonUtils.isEmpty(model) ? null : JsonUtils.parseToMap(model).get("userFlightRecordList");
                    String em = list == null ? null : list.toString();


                    // The anonymous subclass keeps the generic element type so that
                    // JsonUtils.fromJson can build a List of FlightHistoryBean.
                    TypeToken<List<FlightHistoryBean>> listType = new TypeToken<List<FlightHistoryBean>>() {
                    };
                    if (!JsonUtils.isEmpty(model) && !JsonUtils.isEmpty(em)) {
                        historyList = JsonUtils.fromJson(em, listType);
                        // A non-empty list shows the section with a new adapter, which replaces
                        // any earlier one; an empty or null parse hides it.
                        if (historyList != null && historyList.size() != 0) {
                            historyLayout.setVisibility(View.VISIBLE);
                            FlightHistoryAdapter historyAdapter = new FlightHistoryAdapter(getActivity(), historyList);

                            historyListView.setAdapter(historyAdapter);

                        } else {
                            historyLayout.setVisibility(View.GONE);
                        }
                    } else {
                        historyLayout.setVisibility(View.GONE);
                    }
                } else {//failure
                    historyLayout.setVisibility(View.GONE);
                    // A message that is empty or the literal text "null" is not shown.
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null",message)) {
                        CommonUtils.showMessage(getActivity(), message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.system_error));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies only the flight number from the tapped entry; the date field is left as it is.
        FlightHistoryBean mItem = historyList.get(position);
        flightNumEdit.setText(StringDefaults.orEmpty(mItem.getFnum()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
