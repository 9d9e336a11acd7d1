/*
 * Collects one trip record for a car (vehicle, driver, start and end time, mission mileage and a
 * list of fee entries) and returns it to the host activity as JSON. Input lists and an optional
 * saved route come from the fragment arguments in onCreate, and restoreRoute fills the form when
 * modifying. Car and driver are chosen in other activities whose results come back through
 * onActivityResult, and times are chosen in a dialog that checks start against end. Once both
 * times exist, the server is asked for the use duration and the track mileage. Fee edits are
 * debounced through a Handler before the total is summed, and submit validates the form, builds a
 * CarRouteBean and finishes the activity.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.FeeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.SupplementSelectDriverEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.SelectCarWithoutCarTypeActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.FeeAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.dialog.RentTimeDialog;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarRouteBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.SupplementOrderCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fee.FeeCalculator;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DiaoduDriverListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 公务增加执行车次的form表单的fragment
 */

public class GovAddRouteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag used when submit prints the serialized route.
     */
    public static final String TAG = GovAddRouteFragment.class.getSimpleName();
    private static final Double MAX_AMOUNT = 100000D;

    private Context context;

    TextView carNoText;
    TextView driverText;
    TextView startDateText;
    TextView stopDateText;
    TextView useTimeText;
    ContainsEmojiEditText missionMileageEdt;
    NoScrollListView feeListView;
    TextView totalFeeText;
    ContainsEmojiEditText otherFeeRemarkEdt;
    BigButton confirmButton;
    Group otherFeeGroup;


    /**
     * Fee rows shown in the list. In modify mode they come from the saved route; otherwise they
     * come from the server fee configuration. Submit stores them back into the route.
     */
    private List<FeeBean> feeBeans;
    /**
     * Built by FeeCalculator.toFeeMap from feeBeans and shared with the adapter. Submit reads each
     * fee by key from it and totalFeeRunnable sums its entries, so it must be set before either of
     * them runs.
     */
    private Map<String, FeeBean> feeMap;

    private FeeAdapter feeAdapter;
    /**
     * Submit copies the other-fee remark into the order only when this holds exactly "YES".
     */
    private String otherFeeEnabled;


    //选中的车辆列表数据
    private List<DiaoduDriverListBean> driverList = new ArrayList<>();
    /**
     * Parsed from the "selected_car_driver" argument and passed both to the car picker and to the
     * driver picker event.
     */
    private List<RentHasPaiCarModel> hasPaiCarList = new ArrayList<>();
    /**
     * Candidate cars from the "car_list" argument, handed to the car picker as its primary list.
     */
    private List<RentCarListBean> carList = new ArrayList<>();

    //选中的司机
    private DiaoduDriverListBean selectedDriver;
    //选择页面的请求码，以及选中的车辆
    private static final int CAR_SELECT_REQUEST_CODE = 3;
    /**
     * Request codes that onActivityResult uses to tell a car result (3) from a driver result (4).
     */
    private static final int DRIVER_SELECT_REQUEST_CODE = 4;
    private RentCarListBean selectedCar;
    /**
     * Raw JSON of the "selected_car_driver" argument, kept after parsing into hasPaiCarList.
     */
    private String selectedCarDriverJson;


    //开始结束时间
    private String startTime;
    /**
     * startTime and endTime hold the server format yyyy-MM-dd HH:mm:ss that is sent in requests
     * and in the order. The show* fields hold display text that is returned through CarRouteBean
     * and restored in modify mode.
     */
    private String endTime;
    private String showStartTime;
    private String showEndTime;
    private String showUseTime;

    //时间选择器的数据
    private Calendar calendar;// 获取日历
    /**
     * Last values chosen in the time dialog. While month, day and hour are all zero,
     * showTimePicker treats nothing as picked yet and seeds the dialog from calendar instead.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int hour = 0;
    private String hourText = "";
    private String minuteText = "";

    /**
     * Read from the "is_modify" argument. When true, restoreRoute fills the form from savedRoute,
     * onFeeConfigLoaded ignores the server fee list, and the flag is echoed back in the result
     * Intent.
     */
    private boolean isModify = false;
    private String fetchedMileage;
    private String missionMileage = "0";

    private CarRouteBean savedRoute;//修改车次时，之前的车次信息

    //结算总价的计算
    private Handler handler = new Handler();
    //总价格
    private BigDecimal totalFee = new BigDecimal(0);

    //初始化期间的标志，为true时费用输入的变化不触发总价的计算
    private boolean initializing = true;

    /**
     * Submit rejects a zero mileage only while this equals "NO", which is the default both here
     * and in the argument lookup; any other value lets zero through.
     */
    private String mileCanEqualZero = "NO";

    public GovAddRouteFragment() {
    }

    /**
     * Expected argument keys: "is_modify", "CarRouteBean", "selected_car_driver", "car_list",
     * "driver_list" and "mile_can_equal_zero".
     */
    public static GovAddRouteFragment newInstance(Bundle bundle) {
        GovAddRouteFragment fragment = new GovAddRouteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for string lookups, the fee adapter, Intents and RequestTask, so those calls need
        // the fragment to be attached.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isModify = getArguments().getBoolean("is_modify", false);
            if (isModify) {
                // The saved route JSON is read only in modify mode. Without the flag, any
                // "CarRouteBean" argument is ignored.
                String routeJson = getArguments().getString("CarRouteBean");
                savedRoute = JsonUtils.fromJson(routeJson, CarRouteBean.class);
            }
            selectedCarDriverJson = getArguments().getString("selected_car_driver");
            TypeToken<List<RentHasPaiCarModel>> typeToken = new TypeToken<List<RentHasPaiCarModel>>() {
            };
            // For an absent argument Gson yields null, and the null-or-empty check then leaves the
            // list empty instead of failing.
            List<RentHasPaiCarModel> rentHasPaiCarModels = JsonUtils.getGson().fromJson(selectedCarDriverJson, typeToken.getType());
            if (rentHasPaiCarModels != null && !rentHasPaiCarModels.isEmpty()) {
                hasPaiCarList.addAll(rentHasPaiCarModels);
            }

            String carListJson = getArguments().getString("car_list");
            TypeToken<List<RentCarListBean>> carListBeanTypeToken = new TypeToken<List<RentCarListBean>>() {
            };
            List<RentCarListBean> rentCarListBeans = JsonUtils.getGson().fromJson(carListJson, carListBeanTypeToken.getType());
            if (rentCarListBeans != null && !rentCarListBeans.isEmpty()) {
                carList.clear();
                carList.addAll(rentCarListBeans);
            }

            String driverListJson = getArguments().getString("driver_list");
            TypeToken<List<DiaoduDriverListBean>> driverListTypeToken = new TypeToken<List<DiaoduDriverListBean>>() {
            };
            List<DiaoduDriverListBean> diaoduDriverListBeans = JsonUtils.getGson().fromJson(driverListJson, driverListTypeToken.getType());
            if (diaoduDriverListBeans != null && !diaoduDriverListBeans.isEmpty()) {
                driverList.clear();
                driverList.addAll(diaoduDriverListBeans);
            }

            mileCanEqualZero = getArguments().getString("mile_can_equal_zero", "NO");

        }

        // The calendar is captured once, so the dialog's default is the moment the fragment was
        // created, not the moment the dialog is opened.
        calendar = Calendar.getInstance();
        // showTimePicker checks only month, day and hour to decide whether a value was picked, so
        // this year value does not count as a pick.
        year = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_gov_add_route_fragment, container, false);
    }

    @Override
    protected void initView() {
        carNoText = getView().findViewById(R.id.car_no_tv);
        driverText = getView().findViewById(R.id.driver_tv);
        startDateText = getView().findViewById(R.id.start_date_tv);
        stopDateText = getView().findViewById(R.id.stop_date_tv);
        useTimeText = getView().findViewById(R.id.use_time_tv);
        missionMileageEdt = getView().findViewById(R.id.mission_mileage_edt);
        feeListView = getView().findViewById(R.id.fee_list_view);
        totalFeeText = getView().findViewById(R.id.total_fee_tv);
        otherFeeRemarkEdt = getView().findViewById(R.id.other_fee_remark_edt);
        confirmButton = getView().findViewById(R.id.button);
        otherFeeGroup = getView().findViewById(R.id.other_fee_gp);

        // Only these five views take clicks. The mileage field is limited by an input filter, and
        // the fee rows report edits through textWatcher.
        carNoText.setOnClickListener(this);
        driverText.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        stopDateText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Raised before restoreRoute so that filling a saved fee list into the adapter does not
        // schedule a total recount; initData lowers it again.
        initializing = true;

        //限制里程输入的格式
        missionMileageEdt.setFilters(DecimalInputUtils.decimalInputFilters(missionMileageEdt, 7, 2));

        // The input filter allows up to 7 integer and 2 fraction digits in the mileage field
        // before any restored mileage is set.
        restoreRoute();
    }

    @Override
    protected void initData() {
        super.initData();
        // loadFeeConfig is asynchronous, so initializing drops to false as soon as the request
        // starts, not when the fee list arrives.
        loadFeeConfig();
        initializing = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked before the extra is cast to the
        // expected bean.
        switch (requestCode) {
            case CAR_SELECT_REQUEST_CODE:
                if (data != null) {
                    selectedCar = (RentCarListBean) data.getSerializableExtra("mRentCarListBean");
                    // A car result goes through onCarSelected, which also refreshes mileage; a
                    // driver result only updates the shown name.
                    onCarSelected();
                }
                break;
            case DRIVER_SELECT_REQUEST_CODE:
                if (data != null) {
                    selectedDriver = (DiaoduDriverListBean) data.getSerializableExtra("mDiaoduDriverListBean");
                    showDriver();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 恢复之前保存的车次信息
     */
    private void restoreRoute() {
        // Stored times are reused as they are, so submitting without picking again returns the
        // same start, end and use time. The shown total comes from the saved total text, not from
        // a recount.
        if (isModify && savedRoute != null) {
            selectedCar = savedRoute.getSelectedCar();
            selectedDriver = savedRoute.getSelectedDriver();
            feeBeans = savedRoute.getFeeBeanList();
            showCar();
            showDriver();
            startTime = savedRoute.getOrderCarBean().getStartTime();
            showStartTime = savedRoute.getShowStartTime();
            startDateText.setText(showStartTime);
            endTime = savedRoute.getOrderCarBean().getEndTime();
            showEndTime = savedRoute.getShowEndTime();
            stopDateText.setText(showEndTime);
            showUseTime = savedRoute.getOrderCarBean().getShowUseTime();
            useTimeText.setText(showUseTime);
            // Mileage is set only when the saved value is non-empty; otherwise the field stays
            // blank and submit asks for it.
            if (!JsonUtils.isNullOrEmpty(savedRoute.getOrderCarBean().getMissionMileage())) {
                missionMileageEdt.setText(savedRoute.getOrderCarBean().getMissionMileage());
                missionMileage = missionMileageEdt.getText().toString();
            }

            if (!JsonUtils.isNullOrEmpty(savedRoute.getOrderCarBean().getTotalFee())) {
                totalFeeText.setText(savedRoute.getOrderCarBean().getTotalFee());
            }
            //费用填报信息
            feeMap = FeeCalculator.toFeeMap(feeBeans);
            // feeMap is built even when the list is empty, but the adapter, and with it
            // textWatcher, is attached only for a non-empty list.
            if (feeBeans != null && feeBeans.size() != 0) {
                //初始化加载适配器
                feeAdapter = new FeeAdapter(feeBeans, feeMap, context);
                feeAdapter.setTextWatcher(textWatcher);
                feeListView.setAdapter(feeAdapter);
            }
        }
    }

    /**
     * 对已选司机的操作，显示司机的名称
     */
    private void showDriver() {
        // A null driver leaves the previous text in place.
        if (selectedDriver != null) {
            driverText.setText(selectedDriver.getDriverName());
        }
    }

    /**
     * 对已选汽车的操作，显示汽车的车牌号
     */
    private void showCar() {
        if (selectedCar != null) {
            carNoText.setText(selectedCar.getCarNo());
        }
    }

    /**
     * 对新选择的汽车进行操作，先是显示车牌号，然后获取行驶的里程
     */
    private void onCarSelected() {
        // Unlike showCar, which restoreRoute uses, this also calls loadMileage, which replaces the
        // mileage field once both times are set.
        if (selectedCar != null) {
            carNoText.setText(selectedCar.getCarNo());
            loadMileage();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending totalFeeRunnable so it cannot write to views after they are destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置提交按键是否可以使用
     *
     * @param enable true使用，false，不使用
     */
    private void setSubmitEnabled(boolean enable) {
        // The guard covers calls made before initView has found the button.
        if (confirmButton != null) {
            confirmButton.setEnabled(enable);
        }
    }

    /**
     * 显示时间选择器
     *
     * @param isStart 是否是开始时间
     */
    private void showTimePicker(final boolean isStart) {
        // The dialog title depends on which end of the range is being picked.
        String title = isStart ? context.getString(R.string.warning_select_start_time) : context.getString(R.string.warning_select_end_time);
        RentTimeDialog dialog = new RentTimeDialog(getActivity(), title);
        // Before the first pick the dialog opens at the creation-time calendar; Calendar.MONTH is
        // zero-based, hence the +1.
        if (this.month == 0 && this.day == 0 && this.hour == 0) {
            dialog.setDateTimeFromParts(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            // After a pick the dialog reopens at the last values. hourText and minuteText go
            // through Integer.parseInt, so they must hold plain digits.
            dialog.setDateTime(year, month, day, hour, Integer.parseInt(hourText), Integer.parseInt(minuteText));
        }
        dialog.setDialogStyle(1);
        dialog.show();
        dialog.setOnTimeSelectedListener(new RentTimeDialog.OnTimeSelectedListener() {
            @Override
            public void onClick(int year, int month, int day, int hour, String hourText, String minuteText) {
                GovAddRouteFragment.this.year = year;
                GovAddRouteFragment.this.month = month;
                GovAddRouteFragment.this.day = day;
                GovAddRouteFragment.this.hour = hour;
                GovAddRouteFragment.this.hourText = hourText;
                GovAddRouteFragment.this.minuteText = minuteText;
                // The string joins the listener's month, day and hour integers with "-", then
                // appends hourText:minuteText:00. It is parsed as yyyy-MM-dd HH:mm:ss, so those
                // three integers must carry the date parts in that order.
                String time = GovAddRouteFragment.this.month + "-"
                        + GovAddRouteFragment.this.day + "-" + GovAddRouteFragment.this.hour
                        + " " + GovAddRouteFragment.this.hourText + ":" + GovAddRouteFragment.this.minuteText + ":00";
                // Any parse or format exception is printed and swallowed, leaving the earlier
                // times unchanged.
                try {
                    if (isStart) {
                        // An end time equal to the literal text "null" is treated like an empty
                        // one, and the new start is accepted without comparison.
                        if (!TextUtils.isEmpty(endTime) && !TextUtils.equals(endTime, "null")) {
                            Date start = DateUtils2.parse(time, "yyyy-MM-dd HH:mm:ss");
                            Date stop = DateUtils2.parse(endTime, "yyyy-MM-dd HH:mm:ss");
                            // If either string fails to parse to a Date, nothing changes and no
                            // message is shown.
                            if (start != null && stop != null) {
                                // A start after the end, or equal to it, clears the start and the
                                // use time and shows a toast. Only a start strictly before the end
                                // is stored.
                                if (start.after(stop)) {
                                    startTime = "";
                                    showStartTime = "";
                                    startDateText.setText(showStartTime);
                                    showUseTime = "";
                                    useTimeText.setText(showUseTime);

                                    ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                                } else if (start.equals(stop)) {
                                    startTime = "";
                                    showStartTime = "";
                                    startDateText.setText(showStartTime);
                                    showUseTime = "";
                                    useTimeText.setText(showUseTime);
                                    ToastHelper.getInstance().show(getActivity(), getString(R.string.equal_time_msg));
                                } else {
                                    setStartTime(month, day, hour, hourText, minuteText, time);
                                }
                            }
                        } else {
                            setStartTime(month, day, hour, hourText, minuteText, time);
                        }
                    } else {
                        // Mirrors the start branch: without a start time the end is accepted as
                        // is, and otherwise it must be strictly after the start.
                        if (!TextUtils.isEmpty(startTime) && !TextUtils.equals(startTime, null)) {
                            Date start = DateUtils2.parse(startTime, "yyyy-MM-dd HH:mm:ss");
                            Date stop = DateUtils2.parse(time, "yyyy-MM-dd HH:mm:ss");
                            if (start != null && stop != null) {
                                if (start.after(stop)) {
                                    endTime = "";
                                    showEndTime = "";
                                    stopDateText.setText(showEndTime);
                                    showUseTime = "";
                                    useTimeText.setText(showUseTime);
                                    ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                                } else if (start.equals(stop)) {
                                    endTime = "";
                                    showEndTime = "";
                                    stopDateText.setText(showEndTime);
                                    showUseTime = "";
                                    useTimeText.setText(showUseTime);
                                    ToastHelper.getInstance().show(getActivity(), getString(R.string.equal_time_msg));
                                } else {
                                    setEndTime(month, day, hour, hourText, minuteText, time);
                                }
                            }
                        } else {
                            setEndTime(month, day, hour, hourText, minuteText, time);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置结束时间
     *
     * @param month      年
     * @param day        月
     * @param hour       日
     * @param hourText   时 字符串的
     * @param minuteText 分 字符串的
     * @param time
     */
    private void setEndTime(int month, int day, int hour, String hourText, String minuteText, String time) {
        // The time is normalized through toDate and format, so the server always receives the
        // fixed pattern. Only the time argument is used; the other parameters are ignored.
        endTime = DateUtils2.format("yyyy-MM-dd HH:mm:ss", DateUtils2.toDate(time));
        showEndTime = DateUtils2.toDisplay(time);
        stopDateText.setText(showEndTime);
        //开始时间已设置时，获取使用的时长和行驶里程
        if (!TextUtils.isEmpty(startTime)) {
            loadUseTime();
            loadMileage();
        }
    }

    /**
     * 设置开始时间
     *
     * @param month      年
     * @param day        月
     * @param hour       日
     * @param hourText   时 字符串的
     * @param minuteText 分 字符串的
     * @param time
     */
    private void setStartTime(int month, int day, int hour, String hourText, String minuteText, String time) {
        // Same normalization as setEndTime; the two follow-up requests wait until an end time is
        // set.
        startTime = DateUtils2.format("yyyy-MM-dd HH:mm:ss", DateUtils2.toDate(time));
        showStartTime = DateUtils2.toDisplay(time);
        startDateText.setText(showStartTime);
        if (!TextUtils.isEmpty(endTime)) {
            //结束时间已设置时，获取使用的时长和行驶里程
            loadUseTime();
            loadMileage();
        }
    }

    /**
     * 启动车辆选择
     */
    private void launchCarSelect() {
        // Both lists are ArrayLists and therefore Serializable, which the casts for putExtra rely
        // on.
        Intent intent = new Intent(context, SelectCarWithoutCarTypeActivity.class);
        intent.putExtra("mHasPaiCarListData", (Serializable) hasPaiCarList);
        intent.putExtra("mCarNosListPrimary", (Serializable) carList);
        startActivityForResult(intent, CAR_SELECT_REQUEST_CODE);
    }

    /**
     * 启动司机选择
     */
    private void launchDriverSelect() {
        // The driver picker receives its data through a sticky EventBus event instead of Intent
        // extras. The event is posted before the activity starts, so it can be read as soon as the
        // picker subscribes.
        SupplementSelectDriverEvent event = new SupplementSelectDriverEvent();
        event.setDriverListPrimary(driverList);
        event.setHasPaiCarListData(hasPaiCarList);

        //isDiaodu true是调度  false是补录
        event.setDiaodu(false);
        EventBus.getDefault().postSticky(event);

        // LogisticsCenter.completion resolves the route path into a destination class and extras.
        // The activity is then started from the fragment with startActivityForResult, so the
        // chosen driver returns to onActivityResult.
        Postcard postcard = ARouter.getInstance().build("/dispatchingmodule/rentplatform/RentDiaoDuSelectDriverActivity");
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(getActivity(), postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        startActivityForResult(intent, DRIVER_SELECT_REQUEST_CODE);
    }

    /**
     * 提交选择的车次信息
     */
    private void submit() {
        // Checks run in order (car, driver, start, end, mileage text, zero mileage, fee map). Each
        // failure shows a toast and returns before anything is sent back.
        if (selectedCar == null) {
             showToast(getString(R.string.selectcarno));
            return;
        }
        if (selectedDriver == null) {
             showToast(getString(R.string.selectdriver));
            return;
        }

        if (TextUtils.isEmpty(startTime)) {
             showToast(getString(R.string.use_car_start_date_hint));
            return;
        }

        if (TextUtils.isEmpty(endTime)) {
            showToast(getString(R.string.use_car_stop_date_hint));
            return;
        }
        String mileage = missionMileageEdt.getText().toString().trim();
        if (TextUtils.isEmpty(mileage)) {
            showToast(getString(R.string.mission_mileage_hint));
            return;
        }
        // With the default "NO", a value such as "0.00" compares equal to zero and is rejected.
        // Text that BigDecimal cannot parse throws and gets the same hint.
        if ("NO".equals(mileCanEqualZero)) {
            try {
                if (new BigDecimal(mileage).compareTo(BigDecimal.ZERO) == 0) {
                    showToast(getString(R.string.mission_mileage_wrong_hint));
                    return;
                }
            } catch (Exception e) {
                showToast(getString(R.string.mission_mileage_wrong_hint));
                return;
            }

        }
        CarRouteBean carRouteBean = new CarRouteBean();

        //执行车次车辆信息
        SupplementOrderCarBean orderCarBean = new SupplementOrderCarBean();
        orderCarBean.setCarId(selectedCar.getCarId());
        orderCarBean.setCarNo(selectedCar.getCarNo());
        orderCarBean.setCarTypeId(selectedCar.getCarTypeId());
        orderCarBean.setCarTypeName(selectedCar.getCarTypeName());
        carRouteBean.setSelectedCar(selectedCar);

        //执行车次司机信息
        orderCarBean.setDriverId(selectedDriver.getDriverId());
        orderCarBean.setDriverName(selectedDriver.getDriverName());
        orderCarBean.setDriverPhone(selectedDriver.getDriverPhone());
        carRouteBean.setSelectedDriver(selectedDriver);

        orderCarBean.setStartTime(startTime);
        carRouteBean.setShowStartTime(showStartTime);
        orderCarBean.setEndTime(endTime);
        carRouteBean.setShowEndTime(showEndTime);
        orderCarBean.setShowUseTime(showUseTime);

        orderCarBean.setMissionMileage(mileage);

        // This check runs after the order bean is partly built, but a failure still returns
        // nothing to the activity.
        if (feeMap == null) {
            showToast(getString(R.string.data_exception));
            return;
        }
        // Empty fee contents are set to "0" in place in the map's beans, so the fee reads below
        // and the returned list never carry blanks.
        for (Map.Entry<String, FeeBean> entry : feeMap.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue().getContent())) {
                entry.getValue().setContent("0");
            }
        }
        // 加油费
        orderCarBean.setAddOilFee(FeeCalculator.getFeeContent(feeMap, "ADDOILFEE"));
        // 过路费        元
        orderCarBean.setRoadFee(FeeCalculator.getFeeContent(feeMap, "ROADFEE"));
        // 停车费     元
        orderCarBean.setStopFee(FeeCalculator.getFeeContent(feeMap, "STOPFEE"));
        // 其他费用     元
        orderCarBean.setOtherFee(FeeCalculator.getFeeContent(feeMap, "OTHERFEE"));
        //人工
        orderCarBean.setLabourFee(FeeCalculator.getFeeContent(feeMap, "LABOUR_FEE"));
        //加班
        orderCarBean.setOverTimeWorkFee(FeeCalculator.getFeeContent(feeMap, "OVER_TIME_WORK_FEE"));
        //洗车
        orderCarBean.setWashCarFee(FeeCalculator.getFeeContent(feeMap, "WASHCARFEE"));
        //餐费
        orderCarBean.setDiningFee(FeeCalculator.getFeeContent(feeMap, "DININGFEE"));
        //住宿
        orderCarBean.setAccommodationFee(FeeCalculator.getFeeContent(feeMap, "ACCOMMODATIONFEE"));
        //差旅
        orderCarBean.setTravelFee(FeeCalculator.getFeeContent(feeMap, "TRAVELFEE"));
        //一次性交班费
        orderCarBean.setOneShiftFee(FeeCalculator.getFeeContent(feeMap, "ONE_SHIFT_FEE"));

        //车次的费用信息
        carRouteBean.setFeeBeanList(feeBeans);

        //其他费用备注信息
        if (!TextUtils.isEmpty(otherFeeEnabled) && "YES".equals(otherFeeEnabled)) {
            // The remark is read only when the other-fee option is "YES"; otherwise the note stays
            // unset on the order.
            String otherRemark = otherFeeRemarkEdt.getText().toString();
            orderCarBean.setOtherFeeNote(otherRemark);
        }

        // The total is taken from the text view, not recomputed. Submit stays disabled while a
        // recount is pending, so the shown value reflects the last debounced edit.
        if (TextUtils.isEmpty(totalFeeText.getText().toString())) {
            orderCarBean.setTotalFee("0");
        } else {
            orderCarBean.setTotalFee(totalFeeText.getText().toString());
        }

        carRouteBean.setOrderCarBean(orderCarBean);
        // The route is serialized with Gson under the same "CarRouteBean" key that onCreate reads,
        // so a returned route can be passed back in for modification.
        String routeJson = JsonUtils.getGson().toJson(carRouteBean);

        LogUtils.debug(TAG, "***** Save carRouteBean ***** " + routeJson);

        Intent intent = new Intent();
        intent.putExtra("CarRouteBean", routeJson);
        intent.putExtra("is_modify", isModify);
        // This needs the fragment to still be attached to its activity.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();


    }


    /**
     * 请求费用填报的配置
     */
    private void loadFeeConfig() {
        // The fee configuration request sends no parameters.
        Map<String, String> params = new HashMap<>();
        RequestTask task = new RequestTask(context, null);
        task.setType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> reportFuleMap, Map<String, String> statusMap) {
                try {
                    // A "success" result carries a "model" JSON object whose "reviewFeeConfList"
                    // value is the fee list. Any missing key throws inside the try block and ends
                    // in the data-exception toast.
                    if ("success".equals(reportFuleMap.get("result").toString())) {
                        Map<String, Object> modelMap = JsonUtils.parseMap(reportFuleMap.get("model").toString());
                        String reviewList = modelMap.get("reviewFeeConfList").toString();
                        onFeeConfigLoaded(reviewList);
                    } else {
                        String msg = reportFuleMap.get("message").toString();
                         showToast(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // isAdded guards getString, which needs an attached fragment when the response
                    // arrives late.
                    if (isAdded()) {
                         showToast(getString(R.string.data_exception));
                    }
                }
            }
        });

        task.execute(CarEasyApiConstants.mvcToSetReviewFeeConfUrl, params);
    }

    /**
     * 费用配置信息获取之后的操作
     *
     * @param reviewList 费用配置信息
     */
    private void onFeeConfigLoaded(String reviewList) {
        //隐藏显示费用信息
        if (!isModify) {
            // In modify mode the server list is ignored so that the saved fee entries stay in
            // place.
            feeBeans = JsonUtils.fromJson(reviewList, new TypeToken<List<FeeBean>>() {
            });
            // The parsed list is reduced by FeeCalculator.getShownFees before the map and the
            // adapter are built from it.
            feeBeans = FeeCalculator.getShownFees(feeBeans);
            //费用填报信息
            feeMap = FeeCalculator.toFeeMap(feeBeans);
            if (feeBeans != null && feeBeans.size() != 0) {
                //初始化加载适配器
                feeAdapter = new FeeAdapter(feeBeans, feeMap, context, true);
                feeAdapter.setTextWatcher(textWatcher);
                feeListView.setAdapter(feeAdapter);
            }
        }

    }

    /**
     * 获取车辆使用的时长（天数和小时数）
     */
    private void loadUseTime() {
        // Both times are sent in the normalized server format produced by setStartTime and
        // setEndTime.
        Map<String, String> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        RequestTask task = new RequestTask(context, null);
        task.setType(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> reportFuleMap, Map<String, String> statusMap) {
                try {
                    if ("success".equals(reportFuleMap.get("result").toString())) {
                        Map<String, Object> modelMap = JsonUtils.parseMap(reportFuleMap.get("model").toString());
                        // A null model is turned into an exception so that it takes the same
                        // data-exception path as other malformed replies.
                        if (modelMap == null) throw new IllegalStateException("modelMap is null");

                        String day = modelMap.get("day").toString();
                        String hour = modelMap.get("hour").toString();
                        // The server's day and hour values fill the supplement_use_time string.
                        // Submit copies this text into the order.
                        showUseTime = getString(R.string.supplement_use_time, day, hour);
                        useTimeText.setText(showUseTime);
                    } else {
                        String msg = reportFuleMap.get("message").toString();
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isAdded()) {
                        showToast(getString(R.string.data_exception));
                    }
                }
            }
        });

        task.execute(CarEasyApiConstants.useCarDurationAltUrl, params);
    }


    /**
     * 获取所选车辆的行驶里程，以供用户修改使用
     */
    private void loadMileage() {
        // Called after a car is chosen and after either time is set; it does nothing until car,
        // start and end all exist.
        if (selectedCar == null || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("carNo", selectedCar.getCarNo());
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        RequestTask task = new RequestTask(context, null);
        task.setType(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> reportFuleMap, Map<String, String> statusMap) {
                try {
                    if ("success".equals(reportFuleMap.get("result").toString())) {
                        Map<String, Object> modelMap = JsonUtils.parseMap(reportFuleMap.get("model").toString());
                        if (modelMap == null) throw new IllegalStateException("modelMap is null");

                        // The fetched mileage replaces whatever is in the field, including a value
                        // the user typed or one restored from a saved route.
                        fetchedMileage = modelMap.get("mile").toString();
                        missionMileageEdt.setText(fetchedMileage);
                    } else {
                        String msg = reportFuleMap.get("message").toString();
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isAdded()) {
                        showToast(getString(R.string.data_exception));
                    }
                }
            }
        });

        task.execute(CarEasyApiConstants.obtCarTrackMileUrl, params);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view maps to one action; other ids are ignored.
        int id = v.getId();
        if (id == R.id.car_no_tv) {
            launchCarSelect();

        } else if (id == R.id.driver_tv) {
            launchDriverSelect();

        } else if (id == R.id.start_date_tv) {
            showTimePicker(true);

        } else if (id == R.id.stop_date_tv) {
            showTimePicker(false);

        } else if (id == R.id.button) {
            submit();
        }
    }


    /**
     * Sums every non-empty fee content as a BigDecimal. For example, contents "12.5", "" and "7"
     * give 19.5. It then re-enables submit whether or not the total changed.
     */
    private Runnable totalFeeRunnable = new Runnable() {
        @Override
        public void run() {
            BigDecimal result = new BigDecimal(0);
            for (Map.Entry<String, FeeBean> entry : feeMap.entrySet()) {
                result = (!TextUtils.isEmpty(entry.getValue().getContent())) ? result.add(new BigDecimal(entry.getValue().getContent())) : result;
            }
            // BigDecimal.equals also compares scale, so "19.50" and "19.5" count as different and
            // the text is rewritten.
            if (!result.equals(totalFee)) {
                totalFee = result;
                totalFeeText.setText(totalFee.toString());
            }
            setSubmitEnabled(true);
        }
    };

    /**
     * Attached to the fee rows through FeeAdapter.setTextWatcher, so only fee edits schedule a
     * recount.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit cancels the pending recount, disables submit and schedules a new one 950
            // ms later. Three keystrokes within that window therefore lead to a single sum, 950 ms
            // after the last one.
            if (!initializing) {
                if (totalFeeRunnable != null) {
                    handler.removeCallbacks(totalFeeRunnable);
                }
                setSubmitEnabled(false);
                handler.postDelayed(totalFeeRunnable, 950);
            }
        }
    };

}
