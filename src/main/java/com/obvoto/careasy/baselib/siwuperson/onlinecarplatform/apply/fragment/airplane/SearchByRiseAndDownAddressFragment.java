/*
 * Lets the user search flights by departure and arrival city plus a date. Cities come from
 * ChooseCityActivity under request codes 6 and 7, each returning a name and an id, and the date
 * comes from a picker bounded like the flight-number screen. Past flight records are loaded as on
 * that screen, and tapping one fills both cities and their ids. Submitting checks that both cities
 * are set and differ and that a date is shown, then starts FlightSearchResultActivity.
 * pendingHistoryLoad is first set when views are bound and is cleared after a successful history
 * response; while it is set, each setUserVisibleHint() call requests the history again.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.airplane;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.FlightSearchActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.FlightSearchResultActivity;
import com.obvoto.careasy.baselib.base.ChooseCityActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.FlightHistoryAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.CleanFlightHistoryEvent;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.FlightHistoryBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.CleanFlightDataModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.CustomDatePicker;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 机票接送---通过起降地址获取航班相关信息
 */

public class SearchByRiseAndDownAddressFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, RequestTask.RequestCallback {


    private View rootView;
    private CustomDatePicker datePicker;


    private TextView takeOffCityView;
    private TextView landCityView;
    private TextView flightTimeView;
    private BigButton applyButton;

    /**
     * Shared airport-pickup order from OnlineCarManager; only the date picker writes into it here.
     */
    private OnlineOrderBean orderBean;

    /**
     * Date plus time from the picker; it also decides which value the picker opens on.
     */
    private String startTime;

    /**
     * City ids come from ChooseCityActivity results or from a history entry and are passed to the
     * results screen beside the names.
     */
    private String takeOffCityId;
    private String landCityId;

    private FlightSearchActivity searchActivity;

    private NoScrollListView historyListView;

    private List<FlightHistoryBean> historyList;

    private TextView clearHistoryView;
    private LinearLayout historyLayout;

    /**
     * True from view binding until a history response succeeds; it makes setUserVisibleHint()
     * retry the request.
     */
    private boolean pendingHistoryLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered once and unregistered in onDestroy(); the check stops a second registration
        // when the view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        orderBean = OnlineCarManager.getInstance().getOrderBean("AIRPORTPICKUPUSECAR");

        rootView = inflater.inflate(R.layout.car_easy_fragment_search_by_rise_and_down_address, container, false);

        bindViews(rootView);
        bindListeners();
        initDatePicker();

        // History is requested now only if the fragment is already marked visible; otherwise
        // setUserVisibleHint() requests it because bindViews() has set pendingHistoryLoad.
        if (getUserVisibleHint()) {
            loadHistory();
        }

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CleanFlightHistoryEvent event) {
        if (event != null) {
            historyLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (pendingHistoryLoad) {
            loadHistory();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void bindListeners() {
        takeOffCityView.setOnClickListener(this);
        landCityView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        flightTimeView.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);


        historyListView.setOnItemClickListener(this);
    }

    private void loadHistory() {
        String authResultStr = CommonUtils.getSharedPreferences(getActivity(), "user_info_car").getString("auth_id", "");

        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("authId", authResultStr);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.getUserFlightRecordUrl, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host is taken here rather than in onCreate(), so submitSearch() must run after
        // onStart() to pass a non-null activity.
        searchActivity = (FlightSearchActivity) getActivity();
    }

    private void bindViews(View view) {
        // Marks history as not yet loaded each time the views are bound.
        pendingHistoryLoad = true;

        takeOffCityView = view.findViewById(R.id.tv_take_off_city);
        landCityView = view.findViewById(R.id.tv_land_city);
        flightTimeView = view.findViewById(R.id.tv_flight_time);
        applyButton = view.findViewById(R.id.bt_apply);
        historyListView = view.findViewById(R.id.lv_history);
        clearHistoryView = view.findViewById(R.id.tv_clear);
        historyLayout = view.findViewById(R.id.ll_flight_history);
    }

    /**
     * Stores the bean as a Serializable argument under "preOrderInfoBean".
     */
    public static SearchByRiseAndDownAddressFragment newInstance(PreOrderInfoBean bean) {
        SearchByRiseAndDownAddressFragment fragment = new SearchByRiseAndDownAddressFragment();
        Bundle args = new Bundle();
        args.putSerializable("preOrderInfoBean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化时间选择器
     */
    private void initDatePicker() {
        // Same window as the flight-number screen: today at " 00:00" up to the date 13 days later.
        String now = DateUtils2.formatDay(DateUtils2.getCurrentDate());//当前日期和时间相关
        String now1 = new StringBuffer(now).append(" 00:00").toString();

        String last = DateUtils2.getDateAfterDays(13);
        String last1 = new StringBuffer(last).append(" 00:00").toString();
        //通过时间选择器选择时间
        datePicker = new CustomDatePicker(getActivity(), new CustomDatePicker.DateSelectCallback() {
            @Override
            public void onDateSelected(String time) {
                // The shown text keeps only the first ten characters, while the order and
                // startTime get the date plus "HH:mm:ss".
                String date = time.substring(0, 10);
                String timeS = DateUtils2.formatDate(DateUtils2.parseDate(time), "HH:mm:ss");

                orderBean.setStartTime(date + " " + timeS);
                flightTimeView.setText(date);
                startTime = date + " " + timeS;
            }
        }, now1, last1);
        datePicker.setShowTime(false);// 不显示时和分
        datePicker.setLoop(true);


    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_take_off_city) {//起飞城市
            // 6 and 7 tell the two city choices apart in onActivityResult().
            startActivityForResult(new Intent(getActivity(), ChooseCityActivity.class), 6);
        } else if (i == R.id.tv_land_city) {//降落城市
            startActivityForResult(new Intent(getActivity(), ChooseCityActivity.class), 7);
        } else if (i == R.id.tv_flight_time) {//时间
            // With no picked time the picker opens on DateUtils2.getCurrentDate() plus " 00:00";
            // after a pick it opens on startTime plus " 00:00".
            if (JsonUtils.isEmpty(startTime)) {
                String now = DateUtils2.getCurrentDate();//当前日期和时间相关
                String now1 = new StringBuffer(now).append(" 00:00").toString();
                datePicker.show(now1);
            } else {
                String date1 = new StringBuffer(startTime).append(" 00:00").toString();
                datePicker.show(date1);
            }
        } else if (i == R.id.bt_apply) {//提交
            submitSearch();
        } else if (i == R.id.tv_clear) {
            //清空历史记录
            clearHistory();
        }
    }

    private void clearHistory() {
        new CleanFlightDataModel(getActivity()).requestCleanFlightData();
    }

    private void submitSearch() {

        String depPlace = takeOffCityView.getText().toString().trim();
        if (JsonUtils.isEmpty(depPlace)) {
            CommonUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.choice_take_off_city));
            return;
        }
        String depArr = landCityView.getText().toString().trim();
        if (JsonUtils.isEmpty(depArr)) {
            CommonUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.choice_land_city));
            return;
        }
        // The check compares the shown names, so two cities with the same name are rejected even
        // if their ids differ.
        if (depPlace.equals(depArr)) {
            CommonUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.take_off_city_and_land_city_can_not_the_same));
            return;
        }
        String flightTime = flightTimeView.getText().toString().trim();
        if (JsonUtils.isEmpty(flightTime)) {
            CommonUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.person_travel_airport_pick_up_time));
            return;
        }
        // Passes the shown date text, not startTime, so the results screen gets only the date
        // part.
        FlightSearchResultActivity.start(getActivity(), takeOffCityId, landCityId, depPlace, depArr,
                flightTime, searchActivity);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled by request code alone and are ignored when data is null, whatever
        // the result code.
        switch (requestCode) {
            case 6:
                if (data != null) {//发生请求时返回的结果
                    String result = data.getStringExtra("data");
                    // The chooser returns the city name under "data" and its id under "id"; both
                    // are stored together so name and id stay paired.
                    takeOffCityId = data.getStringExtra("id");
                    takeOffCityView.setText(result);
                }
                break;
            case 7:
                if (data != null) {
                    String result = data.getStringExtra("data");
                    landCityId = data.getStringExtra("id");
                    landCityView.setText(result);
                }
                break;

            case 8:
                // With a request code of 8 and data present, the host activity is told the order
                // is saved.
                if (data != null) {//发生请求时返回的结果
                    ((FlightSearchActivity) getActivity()).onSaved();
                }
                break;

        }
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
        try {
            if (map != null) {
                String result = (String) map.get("result");
                String message = (String) map.get("message");
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {//success
                    String model = (String) map.get("model");
                    // A missing model or list key leaves em null, so the history section is hidden.
                    Object recordList = JsonUtils.isEmpty(model) ? null : JsonUtils.parseToMap(model).get("userFlightRecordList");
                    String em = recordList == null ? null : recordList.toString();


                    TypeToken<List<FlightHistoryBean>> listType = new TypeToken<List<FlightHistoryBean>>() {
                    };
                    if (!JsonUtils.isEmpty(model) && !JsonUtils.isEmpty(em)) {
                        historyList = JsonUtils.fromJson(em, listType);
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

                    // Cleared only on the success branch; a failure or exception leaves it set, so
                    // the next visibility change requests the history again.
                    pendingHistoryLoad = false;
                } else {//failure
                    historyLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null",message)) {
                        CommonUtils.showMessage(getActivity(), message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showMessage(getActivity(), getActivity().getResources().getString(R.string.system_error));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fills both city names and their ids from the tapped record; the date is left as it is.
        FlightHistoryBean mItem = historyList.get(position);
        takeOffCityView.setText(StringDefaults.orEmpty(mItem.getDeptCityName()));
        takeOffCityId = StringDefaults.orEmpty(mItem.getDeptCityCode());
        landCityView.setText(StringDefaults.orEmpty(mItem.getArrCityName()));
        landCityId = StringDefaults.orEmpty(mItem.getArrCityCode());
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscription made in onCreateView().
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
