/*
 * Builds and submits a holiday car-use report: the user picks a holiday, departure and return
 * times inside that holiday's date range, the people and cars, a route with pick-up and drop-off
 * points, a deviation range and whether the trip is a round trip. Holiday names load from the
 * server when the view is created, and route details arrive as a HolidayChooseRouteFinishEvent
 * through EventBus. The pickers, the event handler and the switch callbacks all write shared
 * fields. submitApply checks those fields in a fixed order, posts them as a string map, and on
 * success resetForm clears them.
 */
package com.obvoto.careasy.holidaytravel.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyCarSelectedAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarsHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.holidaytravel.activity.HolidayChooseRouteActivity;
import com.obvoto.careasy.holidaytravel.dialog.HolidayDateTimePicker;
import com.obvoto.careasy.holidaytravel.bean.HolidayChooseRouteFinishEvent;
import com.obvoto.careasy.holidaytravel.bean.HolidayTravelBean;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 节日用车报备
 */
public class HolidayTravelAddReportFragment extends BaseFragment implements SwitchButton.OnSwitchListener {
    /**
     * Inflated layout root, also handed to the person and car selection helpers so they can find
     * their own views inside it.
     */
    private View rootView;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound views
     * are only usable between those two calls.
     */
    private Unbinder unbinder;

    //报备：节日，出发时间，返程时间，使用人，具体用车原因，偏离范围，偏离车辆
    //线路：上车点，下车点，线路选择偏离原则，往返预估公里、是否往返
    //根据节日日期，做限制，选择节日日期后，选择出发时间，返回时间做选择时限制
    //路线规划后出现选择的线路信息
    @BindView(R.id.tablet_ok)
    AlwaysMarqueeTextView tvHoliday;
    @BindView(R.id.down_image)
    AlwaysMarqueeTextView tvUseCarTime;
    @BindView(R.id.usage_tv)
    AlwaysMarqueeTextView tvUseCarEndTime;
    @BindView(R.id.iv_back)
    AlwaysMarqueeTextView tvUseCarPerson;
    @BindView(R.id.tv_feesum)
    ContainsEmojiEditText tvUseCarReason;
    @BindView(R.id.usecarshichang)
    AlwaysMarqueeTextView tvRange;

    @BindView(R.id.ed_car_style)
    NoScrollGridView carTypegridView;
    @BindView(R.id.tablet_clear)
    RelativeLayout rlChooseHoliday;
    @BindView(R.id.tv_feedetail)
    RelativeLayout rlChooseTime;
    @BindView(R.id.rl_fee1)
    RelativeLayout rlChooseEndTime;
    @BindView(R.id.viewpager)
    RelativeLayout user_car_person_all;
    @BindView(R.id.iv_nei)
    RelativeLayout selectcartype;
    @BindView(R.id.month)
    RelativeLayout rlChooseRange;

    @BindView(R.id.confirm)
    AlwaysMarqueeTextView tvDownPlace;
    @BindView(R.id.note_tv)
    AlwaysMarqueeTextView tvUpPlace;
    @BindView(R.id.carScrollView)
    AlwaysMarqueeTextView tvCar;
    @BindView(R.id.bus_line_single_end_time_tv)
    AlwaysMarqueeTextView tvTotalMile;
    @BindView(R.id.ll_pic_yanshou)
    RelativeLayout rlChooseRoute;
    /**
     * Round-trip switch; this fragment is its listener, so turning it on calls onSaved and turning
     * it off calls onSwitchOff.
     */
    @BindView(R.id.et_insured_phone)
    SwitchButton swTransfer;
    @BindView(R.id.rl_fee2)
    LinearLayout llReportRoute;
    @BindView(R.id.aligntv66)
    LinearLayout llChoosedRoute;
    @BindView(R.id.year)
    LinearLayout llTotalMile;
    @BindView(R.id.bithday_layout)
    RelativeLayout rlChoosedRouteDown;
    @BindView(R.id.tv_feesum1)
    RelativeLayout rlChoosedRouteUp;
    @BindView(R.id.startDate1)
    BigButton btApply;

    /**
     * Raw entries of the holiday_range array resource, copied into rangeList and rangeNames by
     * initRangeOptions.
     */
    private String[] rangeArray;//偏差范围
    /**
     * Replaced by the list the person helper returns, and read by submitApply to build the
     * comma-separated userIds value.
     */
    private List<UseCarPersonBean> selectedPersons = new ArrayList<>();
    /**
     * Replaced by the list the car helper returns; submitApply refuses to send while it is empty
     * and joins its car numbers into carNos.
     */
    private List<ApplyCarBaseBean> selectedCars = new ArrayList<>();
    /**
     * True while the round-trip switch is on; it doubles the shown mileage and the threshold value
     * sent to the server.
     */
    private boolean roundTrip = false;
    /**
     * Holidays from the last successful load; index i here matches index i in holidayNames, which
     * the holiday picker shows.
     */
    private List<HolidayTravelBean> holidays = new ArrayList<>();
    private List<String> rangeList = new ArrayList<>();
    private ArrayList<String> holidayNames = new ArrayList<>();
    private ArrayList<String> rangeNames = new ArrayList<>();
    /**
     * Last picked holiday position, used to preselect the picker and to tell whether a new pick
     * changed the holiday.
     */
    private int holidayIndex = 0;
    private int rangeIndex = 0;
    /**
     * Pick-up and drop-off points, replaced by route events and set to null by resetForm; reads
     * null-check them before use.
     */
    private OnlineApplyOrderAddressBean upAddress = new OnlineApplyOrderAddressBean();
    private OnlineApplyOrderAddressBean downAddress = new OnlineApplyOrderAddressBean();
    /**
     * Route policy key; submitApply maps TIME, DISTANCE and FEE to route codes 0, 1 and 2, and
     * sends no route key for any other value.
     */
    private String routePolicy = "TIME";
    /**
     * One-way distance text from the last route event; it is empty until a route is chosen and is
     * parsed as a double whenever it must be doubled.
     */
    private String mileage = "";

    /**
     * Captured once when the fragment is created and never refreshed, so a time picker with no
     * previous pick opens at that moment, not at the current time.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Last value picked in either time picker; the departure and return pickers share these, so
     * each opens at the other's last pick. All-zero year, month and day means nothing has been
     * picked yet.
     */
    private int pickerType, pickerYear = 0, pickerMonth = 0, pickerDay = 0,
            pickerMinute = 0, pickerHour = 0;

    /**
     * Start and end of the chosen holiday as returned by the server; both must be set before a
     * time picker will open.
     */
    private String holidayStartDate;
    private String holidayEndDate;
    /**
     * Departure and return times formatted as yyyy-MM-dd HH:mm; these are the values sent as
     * startTime and endTime.
     */
    private String useCarStartTime;
    private String useCarEndTime;
    /**
     * Display texts for the time rows; useCarEndDisplay holds the departure text and
     * useCarStartDisplay holds the return text.
     */
    private String useCarStartDisplay;
    private String useCarEndDisplay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and binding must come before initListeners and the helpers, since they use the
        // bound views and rootView.
        rootView = inflater.inflate(R.layout.holidaytravel_holiday_travel_add_report_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so route events are only received
        // while the view exists.
        EventBus.getDefault().register(this);
        initListeners();
        // The helper starts from the current selectedPersons list; its callback swaps in the
        // returned list and shows the returned summary text, which submitApply later checks for
        // emptiness and sends as userCarName.
        UseCarPersonUtil.create().attachFragmentOwnDepartment(this, rootView, true).setListData2(selectedPersons).setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
            @Override
            public void onPersonsSelected(List<UseCarPersonBean> persons, String personStr) {
                //用车人员
                selectedPersons = persons;
                tvUseCarPerson.setText(personStr);
            }
        });
        // Each car selection replaces selectedCars and rebuilds the grid adapter from it;
        // bindClickListener ends the chain and attaches the helper's click handling.
        SelectCarsHelper.create().setFragmentAndView(this, rootView).setCars(selectedCars).setListener(new SelectCarsHelper.CarsSelectListener() {
            @Override
            public void onCarsSelected(List<ApplyCarBaseBean> cars) {
                //用车车辆
                selectedCars = cars;
                ApplyCarSelectedAdapter adapter = new ApplyCarSelectedAdapter(getActivity(), selectedCars);
                carTypegridView.setAdapter(adapter);
            }
        }).bindClickListener();
        // The holiday request is asynchronous, so until it answers the holiday picker finds an
        // empty list and shows the no-data toast.
        loadHolidays();
        initRangeOptions();
        return rootView;
    }

    /**
     * Delivered on the main thread, so the views can be updated directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(HolidayChooseRouteFinishEvent event) {
        //接收线路信息
        if (event != null) {
            // Each event overwrites policy, mileage and both addresses as a whole; a null address
            // leaves its text row unchanged.
            mileage = event.getMile();
            routePolicy = event.getPolicy();
            upAddress = event.getUpAddressBean();
            downAddress = event.getDownAddressBean();

            if (upAddress != null) {
                tvUpPlace.setText(StringDefaults.orEmpty(upAddress.getAddress()));
            }
            if (downAddress != null) {
                tvDownPlace.setText(StringDefaults.orEmpty(downAddress.getAddress()));
            }

            // Hides the route prompt and shows the chosen route and mileage rows; resetForm
            // reverses these three visibility changes.
            llReportRoute.setVisibility(View.GONE);
            llChoosedRoute.setVisibility(View.VISIBLE);
            llTotalMile.setVisibility(View.VISIBLE);
            // The round-trip state at arrival time decides the shown total, e.g. mileage "12.5"
            // with the switch on shows 25.0 followed by the km string; later switch changes redraw
            // it through onSaved and onSwitchOff.
            if (roundTrip) {
                tvTotalMile.setText(Double.valueOf(mileage) * 2 + getString(R.string.km));
            } else {
                tvTotalMile.setText(mileage + getString(R.string.km));
            }
        }
    }

    /**
     * 偏差范围选项
     */
    private void initRangeOptions() {
        // Both lists are cleared first, so a repeated call does not double the options; rangeNames
        // ends up with the same entries in the same order, so a picker index matches rangeList.
        rangeArray = getResources().getStringArray(R.array.holiday_range);
        rangeList.clear();
        rangeNames.clear();
        for (String s : rangeArray) {
            rangeList.add(s);
        }

        if (rangeList != null && rangeList.size() != 0) {
            for (int i = 0; i < rangeList.size(); i++) {
                rangeNames.add(rangeList.get(i));
            }
        }
    }

    /**
     * 获取节日目录
     */
    private void loadHolidays() {
        // Request mode 0 is used here and for the submit request alike; the callback runs once the
        // server answers.
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> fieldErrors) {
                try {
                    // A cast failure, a missing key or bad JSON all land in the catch below and
                    // show the data_exception message instead.
                    String state = (String) result.get("result");
                    if ("success".equals(state)) {
                        // The model value is a JSON string whose newHolidayTimeVOList field is
                        // itself a JSON string, so it is parsed twice: first into a map, then into
                        // the holiday list.
                        String model = (String) JsonUtils.toMap((String) result.get("model")).get("newHolidayTimeVOList");
                        List<HolidayTravelBean> hbs = JsonUtils.fromJson(model, new TypeToken<List<HolidayTravelBean>>() {
                        });
                        // Holidays are cleared before each load, so the list holds only the latest result.
                        // holidayNames keeps the same order so that a picker index also indexes
                        // holidays.
                        holidays.clear();
                        holidayNames.clear();
                        holidays.addAll(hbs);

                        if (holidays != null && holidays.size() != 0) {
                            for (int i = 0; i < holidays.size(); i++) {
                                holidayNames.add(holidays.get(i).getHolidayName());
                            }
                        }
                    } else {
                        // On a non-success result, the server's message is shown and the holiday
                        // lists keep whatever they held before.
                        String failMsg = result.get("message").toString();
                        CommonUtils.showMessage(getActivity(), failMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showMessageRes(getActivity(), R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.addHolidaysCarReportUrl);
    }

    private void initListeners() {
        swTransfer.setOnSwitchListener(this);
    }

    @Override
    public void onDestroyView() {
        // Unbinding the views and unregistering from EventBus here pairs with the bind and
        // register calls in onCreateView.
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({2131759452, 2131759454, 2131759455, 2131758423, 2131759459, 2131759460, 2131759462, 2131756643})
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids with no branch below do nothing.
        int id = v.getId();
        if (id == R.id.rl_choose_holiday) {
            showHolidayPicker();
        } else if (id == R.id.rl_choose_time) {
            //出发时间
            if (JsonUtils.isEmpty(holidayStartDate) ||
                    JsonUtils.isEmpty(holidayEndDate)) {
                showToast(getActivity().getString(R.string.please_choose_holiday));
                return;
            }
            Date holidayStart = DateUtils2.parseDate(holidayStartDate);
            Date holidayEnd = DateUtils2.parseDate(holidayEndDate);
            // A holiday whose start falls after its end opens no picker and shows no message.
            if (holidayStart.after(holidayEnd)) {
                return;
            } else {
                // The picker is bounded by the holiday's start and end dates.
                showStartTimePicker(holidayStart, holidayEnd);
            }
        } else if (id == R.id.rl_choose_end_time) {
            //结束时间
            if (JsonUtils.isEmpty(holidayStartDate) ||
                    JsonUtils.isEmpty(holidayEndDate)) {
                showToast(getActivity().getString(R.string.please_choose_holiday));
                return;
            }
            Date holidayStart = DateUtils2.parseDate(holidayStartDate);
            Date holidayEnd = DateUtils2.parseDate(holidayEndDate);
            if (holidayStart.after(holidayEnd)) {
                return;
            } else {
                // Bounded by the same holiday range as the departure picker; the check against the
                // departure time happens after the pick.
                showEndTimePicker(holidayStart, holidayEnd);
            }
        } else if (id == R.id.rl_choose_route) {
            //上车点到下车点
            HolidayChooseRouteActivity.launch(getActivity(), routePolicy, upAddress, downAddress);
        } else if (id == R.id.rl_choosed_route_up) {
            //上车点到下车点
            HolidayChooseRouteActivity.launch(getActivity(), routePolicy, upAddress, downAddress);
        } else if (id == R.id.rl_choosed_route_down) {
            //上车点到下车点
            HolidayChooseRouteActivity.launch(getActivity(), routePolicy, upAddress, downAddress);
        } else if (id == R.id.rl_choose_range) {
            //偏差范围
            showRangePicker();
        } else if (id == R.id.bt_apply) {
            submitApply();
        }
    }

    private void submitApply() {
        // Holiday, people, range and place checks use the on-screen texts, while the two times use
        // the stored formatted fields.
        String holidayStr = tvHoliday.getText().toString().trim();
        String usePersonStr = tvUseCarPerson.getText().toString().trim();
        String rangeStr = tvRange.getText().toString().trim();
        String startLoc = tvUpPlace.getText().toString().trim();
        String endLoc = tvDownPlace.getText().toString().trim();

        // Only the first failing check shows a toast; the order is holiday, departure, return,
        // people, pick-up, drop-off, range, and the car check comes last.
        if (JsonUtils.isEmpty(holidayStr)) {
            showToast(getString(R.string.please_choose_holiday));
        } else if (JsonUtils.isEmpty(useCarStartTime)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (JsonUtils.isEmpty(useCarEndTime)) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if (JsonUtils.isEmpty(usePersonStr)) {
            showToast(getString(R.string.selectusecarperson));
        } else if (JsonUtils.isEmpty(startLoc)) {
            showToast(getString(R.string.free_travel_choose_up_place));
        } else if (JsonUtils.isEmpty(endLoc)) {
            showToast(getString(R.string.free_travel_choose_down_place));
        } else if (JsonUtils.isEmpty(rangeStr)) {
            showToast(getString(R.string.please_choose_deviation_range));
        } else {
            if (selectedCars != null && selectedCars.size() != 0) {
                Map<String, String> map = new HashMap<>();
                map.put("startTime", useCarStartTime);
                map.put("endTime", useCarEndTime);
                map.put("startLoc", startLoc);
                map.put("endLoc", endLoc);

                switch (routePolicy) {
                    case "TIME":
                        map.put("route", "0");
                        break;
                    case "DISTANCE":
                        map.put("route", "1");
                        break;
                    case "FEE":
                        map.put("route", "2");
                        break;
                    default:
                        break;
                }

                // With the switch on, the threshold is twice the one-way mileage, e.g. "12.5" is
                // sent as "25.0"; with it off the mileage text is sent unchanged.
                if (roundTrip) {
                    map.put("threshold", String.valueOf(Double.valueOf(mileage) * 2));
                    map.put("isReturn", "YES");
                } else {
                    map.put("threshold", mileage);
                    map.put("isReturn", "NO");
                }

                // The last character of the range text is dropped before sending, e.g. a text
                // "10X" is sent as "10".
                if (!JsonUtils.isEmpty(rangeStr)) {
                    rangeStr = rangeStr.substring(0, rangeStr.length() - 1);
                }
                map.put("error", rangeStr);

                // Joins car numbers with commas and no trailing comma, e.g. two cars A1 and B2
                // give "A1,B2"; the person ids below are joined the same way.
                StringBuilder builder = new StringBuilder();
                for(int i = 0 ; i < selectedCars.size(); i++) {
                    builder.append(selectedCars.get(i).getCarNo());
                    if(i != selectedCars.size() - 1) {
                        builder.append(",");
                    }
                }
                map.put("carNos", builder.toString());

                StringBuilder builder1 = new StringBuilder();
                for(int i = 0 ; i < selectedPersons.size(); i++) {
                    builder1.append(selectedPersons.get(i).getUserId());
                    if(i != selectedPersons.size() - 1) {
                        builder1.append(",");
                    }
                }
                map.put("userIds", builder1.toString());
                // The reason is optional and may be sent as an empty string.
                map.put("reason", tvUseCarReason.getText().toString().trim());
                map.put("festivals", holidayStr);
                map.put("userCarName", usePersonStr);

                // Each coordinate is added only when its address exists and the value is
                // non-empty, so the request may carry none, some or all four.
                if (upAddress != null && !JsonUtils.isEmpty(upAddress.getLng())) {
                    map.put("startLongitude", upAddress.getLng());
                }
                if (upAddress != null && !JsonUtils.isEmpty(upAddress.getLat())) {
                    map.put("startLatitude", upAddress.getLat());
                }
                if (downAddress != null && !JsonUtils.isEmpty(downAddress.getLng())) {
                    map.put("endLongitude", downAddress.getLng());
                }
                if (downAddress != null && !JsonUtils.isEmpty(downAddress.getLat())) {
                    map.put("endLatitude", downAddress.getLat());
                }

                RequestTask requestTask = new RequestTask(getActivity(), null);
                requestTask.setRequestMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> fieldErrors) {
                        try {
                            // The server message is shown whether or not the submit succeeded;
                            // only a success clears the form.
                            String state = result.get("result").toString();
                            String msg = result.get("message").toString();
                            CommonUtils.showMessage(getActivity(), msg);
                            if ("success".equals(state)) {
                                resetForm();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showMessage(getActivity(), getString(R.string.data_exception));
                        }
                    }
                });
                // Sent to the submit endpoint with the assembled string map as parameters.
                requestTask.execute(CarEasyApiConstants.doAddHolidaysCarReportUrl, map);
            } else {
                // Reached only after every text check has passed but no car is selected.
                showToast(getString(R.string.carnull));
            }
        }
    }

    /**
     * Returns the form fields and route rows to their initial state after a successful submit.
     * holidayIndex, rangeIndex, the holiday dates, the picker fields and roundTrip keep their
     * values, so the pickers reopen at the previous choices.
     */
    private void resetForm() {
        tvHoliday.setText("");
        useCarEndDisplay = "";
        useCarStartTime = "";
        useCarStartDisplay = "";
        useCarEndTime = "";
        tvUseCarTime.setText("");
        tvUseCarEndTime.setText("");
        selectedPersons.clear();
        tvUseCarPerson.setText("");
        tvUseCarReason.setText("");
        tvRange.setText("");
        // The list is cleared in place and a fresh adapter is set, so the car grid shows no cars.
        selectedCars.clear();
        ApplyCarSelectedAdapter adapter = new ApplyCarSelectedAdapter(getActivity(), selectedCars);
        carTypegridView.setAdapter(adapter);
        tvCar.setText("");
        tvUpPlace.setText("");
        tvDownPlace.setText("");
        tvTotalMile.setText("");
        llReportRoute.setVisibility(View.VISIBLE);
        llChoosedRoute.setVisibility(View.GONE);
        llTotalMile.setVisibility(View.GONE);
        routePolicy = "TIME";
        mileage = "";
        // The addresses become null rather than empty beans, which is why the submit and event
        // code null-check them.
        upAddress = null;
        downAddress = null;
    }

    private void showHolidayPicker() {
        // Does nothing but show a toast until loadHolidays has filled the list.
        if (holidays != null && holidays.size() != 0) {
            StringSelectView.create(getActivity()).setSelectedIndex(holidayIndex)
                    .setTitle(getActivity().getString(R.string.holiday))
                    .addItems(holidayNames)
                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int index, String value) {
                            // Choosing a different holiday clears both chosen times and the shared
                            // picker state, since times picked for the old holiday may fall
                            // outside the new range; picking the same holiday again keeps them.
                            if (index != holidayIndex) {
                                tvUseCarTime.setText("");
                                tvUseCarEndTime.setText("");
                                useCarStartTime = "";
                                useCarEndDisplay = "";
                                useCarStartDisplay = "";
                                useCarEndTime = "";
                                pickerYear = 0;
                                pickerMonth = 0;
                                pickerDay = 0;
                                pickerMinute = 0;
                                pickerHour = 0;
                                pickerType = 0;
                            }
                            // The index is taken as valid for holidays because holidayNames was
                            // built in the same order.
                            holidayStartDate = holidays.get(index).getHolidayStartTime();
                            holidayEndDate = holidays.get(index).getHolidayEndTime();
                            tvHoliday.setText(value);
                            holidayIndex = index;
                        }
                    }).setStyle(1)
                    .show();
        } else {
            showToast(getActivity().getString(R.string.no_data));
        }
    }

    private void showRangePicker() {
        // rangeList is filled synchronously in onCreateView, so this list is normally non-empty
        // once the view exists.
        if (rangeList != null && rangeList.size() != 0) {
            StringSelectView.create(getActivity()).setSelectedIndex(rangeIndex)
                    .setTitle(getActivity().getString(R.string.deviation_range))
                    .addItems(rangeNames)
                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int index, String name) {
                            // The shown text is what submitApply reads and trims before sending.
                            tvRange.setText(name);
                            rangeIndex = index;
                        }
                    }).setStyle(1)
                    .show();
        } else {
            showToast(getActivity().getString(R.string.no_data));
        }
    }

    /**
     * 出发时间
     */
    private void showStartTimePicker(Date holidayStart, Date holidayEnd) {
        try {
            Date startTimeBefore;
            // The return time is parsed once, when the picker opens, and the pick is compared
            // against that value; with no return time chosen the comparison below is skipped.
            final Date endTimeBefore = DateUtils2.parseDate(useCarEndTime);
            startTimeBefore = holidayStart;

            HolidayDateTimePicker picker = new HolidayDateTimePicker(getActivity(), true, startTimeBefore, holidayEnd);
            picker.yearRange = 1000;
            // With no earlier pick, the picker opens at the fragment's creation time; Calendar
            // months count from zero, hence the plus one.
            if (pickerYear == 0 && pickerMonth == 0 && pickerDay == 0) {
                picker.setInitialDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            } else {
                picker.setInitialDateTime(pickerType, pickerYear, pickerMonth, pickerDay, pickerHour, pickerMinute);
            }
            picker.setMode(1);

            picker.show();
            picker.setOnDateTimeSelectListener(new HolidayDateTimePicker.OnDateTimeSelectListener() {
                @Override
                public void onClick(int type, int year, int month, int day,
                                    String hour, String minute) {
                    pickerType = type;
                    pickerYear = year;
                    pickerMonth = month;
                    pickerDay = day;
                    pickerHour = Integer.parseInt(hour);
                    pickerMinute = Integer.parseInt(minute);

                    // Builds an unpadded text, e.g. month 3, day 7, hour 9 and minute 5 give "-3-7
                    // 9:5" after the year, which DateUtils2 parses and reformats.
                    String typeStr = pickerYear + "-" + pickerMonth + "-" + pickerDay + " "
                            + pickerHour + ":" + pickerMinute;
                    Date selectedTime = DateUtils2.parseDate(typeStr);
                    if (!TextUtils.isEmpty(useCarEndTime) &&
                            !TextUtils.equals(useCarEndTime, null)) {
                        // A departure after or equal to the chosen return is rejected: the stored
                        // departure and its row are cleared and a toast explains why; only an
                        // earlier departure is stored.
                        if (selectedTime.after(endTimeBefore)) {
                            useCarStartTime = "";
                            useCarEndDisplay = "";
                            tvUseCarTime.setText(useCarEndDisplay);
                            ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                            return;
                        } else if (selectedTime.equals(endTimeBefore)) {
                            useCarStartTime = "";
                            useCarEndDisplay = "";
                            tvUseCarTime.setText(useCarEndDisplay);
                            ToastHelper.getInstance().show(getActivity(), getString(R.string.equal_time_msg));
                            return;
                        } else {
                            useCarStartTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.toDate(typeStr));
                            useCarEndDisplay = DateUtils2.toDisplayText(typeStr);
                            tvUseCarTime.setText(useCarEndDisplay);
                        }
                    } else {
                        // With no return time chosen yet, any pick inside the picker's range is
                        // stored.
                        useCarStartTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.toDate(typeStr));
                        useCarEndDisplay = DateUtils2.toDisplayText(typeStr);
                        tvUseCarTime.setText(useCarEndDisplay);
                    }
                }
            });
        } catch (Exception e) {
            // A parse or picker failure is only logged, and no picker appears.
            e.printStackTrace();
        }
    }

    /**
     * 返程时间
     */
    private void showEndTimePicker(Date holidayStart, Date holidayEnd) {
        try {
            Date startTimeBefore;
            // The departure time is parsed when the picker opens, and every pick in this dialog is
            // checked against it.
            final Date startTimeBefore1 = DateUtils2.parseDate(useCarStartTime);
            startTimeBefore = holidayStart;

            HolidayDateTimePicker picker = new HolidayDateTimePicker(getActivity(), true, startTimeBefore, holidayEnd);
            picker.yearRange = 1000;
            if (pickerYear == 0 && pickerMonth == 0 && pickerDay == 0) {
                picker.setInitialDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            } else {
                picker.setInitialDateTime(pickerType, pickerYear, pickerMonth, pickerDay, pickerHour, pickerMinute);
            }
            picker.setMode(1);

            picker.show();
            picker.setOnDateTimeSelectListener(new HolidayDateTimePicker.OnDateTimeSelectListener() {
                @Override
                public void onClick(int type, int year, int month, int day,
                                    String hour, String minute) {
                    pickerType = type;
                    pickerYear = year;
                    pickerMonth = month;
                    pickerDay = day;
                    pickerHour = Integer.parseInt(hour);
                    pickerMinute = Integer.parseInt(minute);

                    String typeStr = pickerYear + "-" + pickerMonth + "-" + pickerDay + " "
                            + pickerHour + ":" + pickerMinute;
                    Date selectedTime = DateUtils2.parseDate(typeStr);
                    if (!TextUtils.isEmpty(useCarStartTime) &&
                            !TextUtils.equals(useCarStartTime, null)) {
                        // A return before or equal to the departure is rejected, clearing the
                        // stored return and its row; only a later return is stored.
                        if (startTimeBefore1.after(selectedTime)) {
                            useCarEndTime = "";
                            useCarStartDisplay = "";
                            tvUseCarEndTime.setText(useCarStartDisplay);
                            ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                            return;
                        } else if (startTimeBefore1.equals(selectedTime)) {
                            useCarEndTime = "";
                            useCarStartDisplay = "";
                            tvUseCarEndTime.setText(useCarStartDisplay);
                            ToastHelper.getInstance().show(getActivity(), getString(R.string.equal_time_msg));
                            return;
                        } else {
                            useCarEndTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.toDate(typeStr));
                            useCarStartDisplay = DateUtils2.toDisplayText(typeStr);
                            tvUseCarEndTime.setText(useCarStartDisplay);
                        }
                    } else {
                        // Without a departure time, any pick within the holiday range is stored as
                        // the return.
                        useCarEndTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.toDate(typeStr));
                        useCarStartDisplay = DateUtils2.toDisplayText(typeStr);
                        tvUseCarEndTime.setText(useCarStartDisplay);
                    }
                }
            });
        } catch (Exception e) {
            // Failures are only logged, the same as for the departure picker.
            e.printStackTrace();
        }
    }

    @Override
    public void onSaved() {
        // Turning the switch on doubles the shown total at once, e.g. "12.5" becomes 25.0 km; with
        // no route chosen only the flag changes.
        roundTrip = true;
        if (!JsonUtils.isEmpty(mileage)) {
            tvTotalMile.setText(Double.valueOf(mileage) * 2 + getString(R.string.km));
        }
    }

    @Override
    public void onSwitchOff() {
        // Turning the switch off shows the one-way mileage text again; submitApply reads the same
        // flag to choose the threshold and isReturn values.
        roundTrip = false;
        if (!JsonUtils.isEmpty(mileage)) {
            tvTotalMile.setText(mileage + getString(R.string.km));
        }
    }
}
