/*
 * Collects a car request for a chosen customer organisation, checks it, and sends it to the
 * server. onCreateView binds the views, subscribes to EventBus and reads the applicant's details
 * from SharedPreferences. The first time the page is both visible and created, loadUserData loads
 * the option lists and wires the person, stopover and car-type helpers. Taps go through onClick to
 * pickers and other screens. Routes picked here or posted by event come back through
 * onOwnAddressesLoaded and refill the pickup, drop-off and stopover fields. Submitting runs
 * validateAndSubmit, then showConfirmDialog, whose confirm button posts the form with RequestTask.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.R2;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedAddressAndRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.EditCommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TGPostRouteIdEvent;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressAndRouteModle;
import com.obvoto.careasy.baselib.base.address.modle.SearchCommonRouteModle;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CommonNoteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomOrganActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomReasonActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarSelectCustomOrganFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.CommonNoteModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.EditTextUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyConfigLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarTypeHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.StringSelectView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click handler for the ButterKnife-bound views, and as the callback for route
 * lookups started in searchCommonRoute.
 */
public class CarYuYueFragment extends BaseFragment implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback {

    /**
     * 申请用车人
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.viewpager)
    RelativeLayout userCarPersonAll;
    @BindView(com.obvoto.careasy.personalcar.R.id.elv_fee)
    TextView tvUseReasonCommon;
    @BindView(com.obvoto.careasy.personalcar.R.id.et_associateaddress)
    RelativeLayout rlDownInput;
    @BindView(com.obvoto.careasy.personalcar.R.id.spcars)
    TextView tvUseBeizhuCommon;
    @BindView(com.obvoto.careasy.personalcar.R.id.et_detail_address)
    BigButton submit;
    private View rootView;

    @BindView(com.obvoto.careasy.personalcar.R.id.ed_time)
    RelativeLayout rlUpInput;


    @BindView(com.obvoto.careasy.personalcar.R.id.usepersondept)
    TextView tvDay;
    /**
     * Applicant name and phone come from the "user_info_car" preferences in loadUserInfo and are
     * sent unchanged as applyUserRealName and applyUserPhone.
     */
    private String applyUserRealName;
    private String applyUserPhone;

    @BindView(com.obvoto.careasy.personalcar.R.id.coststr)
    TextView tvStartTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.costofweekstr)
    TextView tvEndTime;
    @BindView(com.obvoto.careasy.personalcar.R.id.apply_phone)
    TextView tvHour;


    /**
     * 区间类型，0为不限制
     */
    private String rangeType = "0";
    /**
     * The mode, year, month, day, hour and minute fields keep the last choice from the date
     * dialog. The start and end pickers share them, so either dialog reopens at whichever time was
     * picked last. Year, month and day all at zero means nothing has been picked yet. Hour and
     * minute are kept as the dialog's strings and parsed back to ints when the dialog reopens.
     */
    private int selectedMode = 0;
    /**
     * 年
     */
    private int selectedYear = 0;

    /**
     * 月
     */
    private int selectedMonth = 0;

    /**
     * 日
     */
    private int selectedDay = 0;
    /**
     * 小时
     */
    private String selectedHour = "";

    /**
     * 分钟
     */
    private String selectedMinute = "";


    /**
     * 开始时间（URL请求）
     */
    private String startTime;

    @BindView(com.obvoto.careasy.personalcar.R.id.iv_hour)
    ImageView upLocationDingwei;


    /**
     * 经停点
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.et_associatephone)
    ImageView addStopover;

    /**
     * Pickup text. It can be filled by the location search screen, the common address picker or a
     * loaded route, and it is sent as upPlace.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.divide_peibeidriver)
    ContainsEmojiEditText upLocation;
    /**
     * 是否选择下车地点
     */
    private boolean isDownLocation = false;
    /**
     * Drop-off text, filled the same ways as the pickup and sent as downPlace.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_normal_place)
    ContainsEmojiEditText downLocation;
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_wf_tip)
    ImageView downLocationDingwei;

    /**
     * 经停点管理
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.et_associatepeople)
    LinearLayout stopoverRootView;

    /**
     * The stopovers list is passed to this helper when the add button is bound, on every activity
     * result and when a route is restored. Validation and the summary read each stopover's text
     * from its bean's edit text.
     */
    private StopoverManager stopoverHelper = new StopoverManager();

    /**
     * 经停点集合
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    /**
     * 常用地址
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.iv_day)
    TextView btnCommon;

    /**
     * The person picker's callback replaces this list rather than editing it. Submitting requires
     * it to be non-empty, and its names are joined for the summary dialog.
     */
    private List<UseCarPersonBean> selectedUsers = new ArrayList<>();


    /**
     * 备注
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.down_location_choose_fee)
    ContainsEmojiEditText edBeizhu;

    /**
     * 用车类型
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.costofweek)
    TextView tvUseType;


    @BindView(com.obvoto.careasy.personalcar.R.id.iv_tip)
    TextView btnCommonDown;


    @BindView(com.obvoto.careasy.personalcar.R.id.right1)
    ContainsEmojiEditText edReason;

    /**
     * deptId, deptName and applyUserId are read from preferences, with "" as the default when a
     * key is absent.
     */
    private String deptId;
    private String deptName;
    private String applyUserId;
    /**
     * Recomputed from locationHelper on each submit. It must be non-empty for the request to go
     * ahead.
     */
    private String useTimes;
    /**
     * Key of the chosen scope-and-type entry, sent as "type". The visible label in tvUseType is
     * what validation checks.
     */
    private String useType;
    /**
     * Holds "yyyy-MM-dd HH:mm" text once accepted, or "" after a rejected pick. The start picker
     * compares against it.
     */
    private String endTime;

    /**
     * Snapshot of the time when the view was created. The date dialog uses it as its starting
     * value until the user picks a time, and it is not refreshed.
     */
    private Calendar calendar;
    private String startTimeText;
    private String endTimeText;

    /**
     * These lists are filled by the config loader's callback. ownAddresses is also handed to the
     * stopover helper.
     */
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    private List<OwnNoteBean> ownNotes = new ArrayList<>();
    private List<OwnReasonBean> ownReasons = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeAndTypes = new ArrayList<>();

    /**
     * 地址名称集合
     */
    private ArrayList<String> addressNames = new ArrayList<>();

    /**
     * 备注名称集合
     */
    private ArrayList<String> noteNames = new ArrayList<>();

    /**
     * 原因名称集合
     */
    private ArrayList<String> reasonNames = new ArrayList<>();

    /**
     * 类型名称集合
     */
    private ArrayList<String> typeNames = new ArrayList<>();


    /**
     * Set when a common address is chosen, but that picker always opens at index 0.
     */
    private int addressIndex = 0;

    private int unusedIndex = 0;

    /**
     * noteIndex, reasonIndex and typeIndex remember the last choice so each picker reopens with it
     * preselected.
     */
    private int noteIndex = 0;

    private int reasonIndex = 0;

    private int typeIndex = 0;

    /**
     * Created once. It gets the customer defaults when an organisation event arrives, and it is
     * attached to the page in loadUserData.
     */
    private UseCarPersonUtil userPicker = UseCarPersonUtil.create();

    /**
     * Empty until ApplyCarSelectCustomOrganFinishEvent arrives. An empty customerId stops
     * validateAndSubmit at its first check.
     */
    private String organId = "";
    private String customerId = "";
    private String customerName = "";

    @BindView(com.obvoto.careasy.personalcar.R.id.fee)
    TextView tvOrgan;

    @BindView(com.obvoto.careasy.personalcar.R.id.sptimespan)
    EditText etUserNum;

    /**
     * Bound to the time views in initViews. Given both times, queryUseTime works out the duration,
     * and getDayHourText supplies it when the form is submitted.
     */
    private ApplyUseTimeHelper locationHelper = new ApplyUseTimeHelper();

    /**
     * Lazy-load flags. needsLoad is set in onCreateView and cleared only when the config callback
     * fires. visibleShown records that the page has been shown to the user at least once.
     */
    private boolean needsLoad = false;
    private boolean visibleShown = false;
    private Unbinder unbinder;
    /**
     * Holds one entry per row in addressNames, in the same order, so a picker index maps to its
     * route id.
     */
    private ArrayList<String> routeIds = new ArrayList<>();

    /**
     * 车的类型集合
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_status)
    LinearLayout llCartype;
    @BindView(com.obvoto.careasy.personalcar.R.id.mymapCoverLayout)
    NoScrollGridView gridViewCartype;
    /**
     * Filled through SelectCarTypeHelper, which is given this list. It can hold the same carTypeId
     * more than once, so the grid and the summary remove duplicates.
     */
    private List<CarTypeBean> carTypes = new ArrayList<>();

    @BindView(cn.udesk.R.id.end)
    LinearLayout right;

    @BindView(com.obvoto.careasy.personalcar.R.id.tv_wf)
    LinearLayout right1;
    @BindView(com.obvoto.careasy.personalcar.R.id.splayout)
    TextView tvUser;

    /**
     * ButterKnife.bind must run before setupNoteTouchListener, which uses the bound edBeizhu.
     * Setting needsLoad here lets the next visible hint or resume start the data load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_car_yuyue,container,false);
        // Pairs with the unregister in onDestroyView. Both events below arrive here only while the
        // view exists.
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this,rootView);

        needsLoad = true;//表示要做loadData操作

        initViews(rootView);
        setupNoteTouchListener();

        loadUserInfo();
        return rootView;
    }

    /**
     * A route id posted from elsewhere goes through the same lookup as a route picked in the
     * common address picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event){
        if (event != null){
            searchCommonRoute(event.getRouteId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ApplyCarSelectCustomOrganFinishEvent event){
        if(event != null){
            organId = event.getCustomerOrganId();
            customerId = event.getCustomerId();
            customerName = event.getCustomerName();

            tvOrgan.setText(customerName);

            userPicker.setDefaultValues(customerId, customerName);
        }
    }

    /**
     * 当fragment的可见状态改变时调用，利用这个方法来做lazyload
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // If the hint arrives before onCreateView, needsLoad is still false, so nothing loads yet.
        // visibleShown is still set, and onResume then sees both flags and does the load.
        if (isVisibleToUser){
            if (needsLoad){
                loadUserData();
            }
            visibleShown = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * load() is called first, and the helpers below are wired straight away without waiting for
     * the callback. stopoverHelper gets the ownAddresses list, which the callback later refills in
     * place.
     */
    private void loadUserData() {
        ApplyConfigLoader.create(getActivity())
                .setCallback(new ApplyConfigLoader.ApplyConfigCallback() {
                    @Override
                    public void onDataLoaded(List<OwnAddressBean> addresses, List<OwnNoteBean> notes, List<OwnReasonBean> reasons, List<ScopeAndTypeBean> scopes, List<ScopeAndTypeBean> scopeTypes, boolean noCity, boolean noPeople, boolean noStartTime, boolean noEndTime, boolean noUpLocation, boolean noDownLocation, boolean noOrgan, boolean noDepartFace, boolean noIntercityApply, boolean noFlightNum, boolean noExStartTime, boolean noExEndTime, boolean noExPeople, boolean noExReason, boolean noExNote, boolean noExScope, boolean noExType, boolean noExCity, boolean noExUpLocation, boolean noExDownLocation, Map<String, Object> extras) {
                        // Cleared only when data actually arrives, so a load that never calls back
                        // is retried on the next qualifying onResume.
                        needsLoad = false;
                        // The lists are cleared and refilled in place, so the references held
                        // elsewhere stay valid and a second load does not duplicate entries.
                        ownAddresses.clear();
                        ownNotes.clear();
                        ownReasons.clear();
                        scopeAndTypes.clear();
                        addressNames.clear();
                        reasonNames.clear();
                        noteNames.clear();
                        typeNames.clear();
                        ownAddresses.addAll(addresses);
                        ownNotes.addAll(notes);
                        ownReasons.addAll(reasons);
                        // The types come from the scopeTypes argument. The scopes list, the
                        // boolean flags and extras are not read here.
                        scopeAndTypes.addAll(scopeTypes);

                        // Each name list is built in the order of its source list, so a picker's
                        // index points at the same entry in the source. The type picker relies on
                        // this when it reads the key.
                        if (ownAddresses != null && ownAddresses.size() != 0) {
                            for (int i = 0; i < ownAddresses.size(); i++) {
                                addressNames.add(ownAddresses.get(i).getAddress());
                            }
                        }

                        if (ownReasons != null && ownReasons.size() != 0) {
                            for (int i = 0; i < ownReasons.size(); i++) {
                                reasonNames.add(ownReasons.get(i).getReason());
                            }
                        }

                        if (ownNotes != null && ownNotes.size() != 0) {
                            for (int i = 0; i < ownNotes.size(); i++) {
                                noteNames.add(ownNotes.get(i).getNote());
                            }
                        }

                        if (scopeAndTypes != null && scopeAndTypes.size() != 0) {
                            for (int i = 0; i < scopeAndTypes.size(); i++) {
                                typeNames.add(scopeAndTypes.get(i).getValue());
                            }
                        }

                    }
                }).load();
        // Wires the add-stopover button. New rows are added to the shared stopovers list.
        stopoverHelper.bindAddButton(getActivity(), this, rootView, stopovers, ownAddresses);

        //选择用车人
        userPicker.attachFragmentMultiSelect(this, rootView, true)
                .setListData2(selectedUsers)//默认传入的list数据
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> userCarPersons, String joinString) {
                        selectedUsers = userCarPersons;
                        tvUser.setText(joinString);
                        // The passenger count defaults to the number of people chosen. The user
                        // can still edit it, within the watcher's limit.
                        etUserNum.setText(String.valueOf(selectedUsers.size()));
                    }
                });
        // The helper adds chosen types to carTypes. The listener ignores its argument and rebuilds
        // the grid from carTypes.
        SelectCarTypeHelper.create()
                .setFragmentAndView(this, rootView).setCarTypes(carTypes).setListener(new SelectCarTypeHelper.CarTypeSelectListener() {
            @Override
            public void onCarTypeSelected(List<CarTypeBean> userCarPersons) {
                // Removes duplicates by carTypeId and keeps the first occurrence. For example, ids
                // A, B, A give a grid of A, B. Index 0 is always added, because the result list is
                // empty at that point.
                List<CarTypeBean> carTypeBeans = new ArrayList<>();
                for (int i = 0; i < carTypes.size(); i++) {
                    CarTypeBean carTypeBean = carTypes.get(i);
                    if (i != 0) {
                        boolean isReCarType = false;
                        for (int j = 0; j < carTypeBeans.size(); j++) {
                            if (TextUtils.equals(carTypeBean.getCarTypeId(), carTypeBeans.get(j).getCarTypeId())) {
                                isReCarType = true;
                                break;
                            }
                        }
                        if (!isReCarType) {
                            carTypeBeans.add(carTypeBean);
                        }
                    } else {
                        carTypeBeans.add(carTypeBean);
                    }
                }
                // A new adapter is created on every change, so the grid always shows the current
                // deduplicated list.
                CarTypeGridAdapter gridAdapter = new CarTypeGridAdapter(getActivity(), carTypeBeans);
                gridViewCartype.setAdapter(gridAdapter);

            }
        }).bindClickListener();
        //输入乘车人数的监听事件
        etUserNum.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(etUserNum, 999, 1));
    }

    /**
     * Only the time-related views are bound here. The other helpers are bound later in
     * loadUserData.
     */
    private void initViews(View view) {
        //初始化用车起始时间控件
        locationHelper.bindUseTimeViews(view);
    }

    /**
     * Any missing preference gives an empty string, and that empty string is sent as-is when the
     * form is submitted.
     */
    private void loadUserInfo() {
        calendar = Calendar.getInstance();

        SharedPreferences sPreferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        deptId = sPreferences.getString("deptId", "");
        deptName = sPreferences.getString("deptName", "");
        applyUserId = sPreferences.getString("applyUserId", "");
        applyUserRealName = sPreferences.getString("applyUserRealName", "");
        applyUserPhone = sPreferences.getString("applyUserPhone", "");

    }

    /**
     * 按照区间类型给时间选择器设置最大值
     */
    private void applyDateRange(DateTimeDialog dialog, String rangeFlag) {

        // "1" gives 30 and "2" gives 4320. Any other value, including null or empty, gives 0,
        // meaning no limit. rangeType is only assigned at its declaration, so here it stays "0".
        if (!TextUtils.isEmpty(rangeFlag) && "1".equals(rangeFlag)) {
            dialog.limitType = 30;  //最大开始和结束相差值
        } else if (!TextUtils.isEmpty(rangeFlag) && "2".equals(rangeFlag)) {
            dialog.limitType = 4320;   //最大开始和结束相差值
        } else {
            dialog.limitType = 0;   //不限制相差时间
        }
    }

    /**
     * start chooses which pair of fields, startTime or endTime, the picked value is checked
     * against and written to.
     */
    private void showTimePicker(final boolean start) {
        DateTimeDialog dialog = new DateTimeDialog(getActivity(), true);
        applyDateRange(dialog, rangeType);

        if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
            // Calendar months are 0-based, so 1 is added. The dialog works with 1-based months,
            // the same form it returns in its listener.
            dialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            // Reopens at the last pick. The hour and minute strings are parsed, so "09" becomes 9.
            dialog.setDateTime(selectedMode, selectedYear, selectedMonth, selectedDay, Integer.parseInt(selectedHour), Integer.parseInt(selectedMinute));
        }
        dialog.setMode(1);
        dialog.show();

        dialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int mode, int year, int month, int date, String hour, String min) {
                // The pick is stored before it is checked, so even a rejected time becomes the
                // next opening value of both dialogs.
                selectedMode = mode;
                selectedYear = year;
                selectedMonth = month;
                selectedDay = date;
                selectedHour = hour;
                selectedMinute = min;

                // Month and day are not zero-padded here. Passing the string through parseDate and
                // formatDate turns it into "yyyy-MM-dd HH:mm", the form that isBefore compares and
                // the server receives.
                String selectedDate = selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHour + ":" + selectedMinute;
                try {

                    if (start) {

                        // When an end time already exists, a new start that comes after it is
                        // refused. Both startTime and its label are cleared, and a toast is shown.
                        if (!TextUtils.isEmpty(endTime) && !TextUtils.equals(endTime, "null")) {
                            if (DateUtils2.isBefore(endTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(selectedDate)))) {

                                startTime = "";
                                startTimeText = "";
                                tvStartTime.setText(startTimeText);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                            } else {
                                startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(selectedDate));
                                startTimeText = DateUtils2.toDisplayTime(selectedDate);
                                tvStartTime.setText(startTimeText);
                                // The duration is worked out only when both ends are set.
                                locationHelper.queryUseTime(startTime,endTime,getActivity());//计算用车时间
                            }
                        } else {
                            // With no end yet, the start is taken without a check and no duration
                            // is worked out.
                            startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(selectedDate));
                            startTimeText = DateUtils2.toDisplayTime(selectedDate);
                            tvStartTime.setText(startTimeText);
                        }

                    } else {

                        // The end is kept only when the start is before it. Otherwise endTime and
                        // its label are cleared. This is stricter than the start branch, which
                        // refuses only when the end is before the start.
                        if (!TextUtils.isEmpty(startTime) && !TextUtils.equals(startTime, null)) {
                            if (!DateUtils2.isBefore(startTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(selectedDate)))) {
                                endTime = "";
                                endTimeText = "";
                                tvEndTime.setText(endTimeText);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                            } else {
                                endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(selectedDate));
                                endTimeText = DateUtils2.toDisplayTime(selectedDate);
                                tvEndTime.setText(endTimeText);
                                locationHelper.queryUseTime(startTime,endTime,getActivity());//计算用车时间
                            }

                        } else {
                            endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(selectedDate));
                            endTimeText = DateUtils2.toDisplayTime(selectedDate);
                            tvEndTime.setText(endTimeText);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The caller must set isDownLocation first. onActivityResult reads the same flag to decide
     * which field gets the result, so it must not change while the screen is open. 9 is the
     * request code that onActivityResult checks for.
     */
    private void openLocationPicker() {

        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    /**
     * When the note box can scroll, the parent is asked not to intercept touches, so dragging
     * scrolls the note instead of the page. The request is released on ACTION_UP. Returning false
     * leaves normal EditText handling in place. This only applies when the view's id matches
     * R.id.ed_beizhu.
     */
    private void setupNoteTouchListener() {

        edBeizhu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.ed_beizhu && EditTextUtils.canScroll(edBeizhu)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the stopover helper first, whatever its request code, so
        // stopover picks are handled there.
        stopoverHelper.onActivityResult(requestCode, resultCode, data, stopovers);

        if (requestCode == 9) {
            // For the location search result, a null intent is ignored. Otherwise the "location"
            // extra goes into the drop-off or pickup field, chosen by isDownLocation.
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownLocation) {
                    downLocation.setText(location);
                } else {
                    upLocation.setText(location);
                }
            }
        }
    }

    /**
     * The checks run in a fixed order. The first one to fail shows its toast and ends the method.
     * The note is the only field left optional.
     */
    private void validateAndSubmit() {
        String userNum = etUserNum.getText().toString().trim();
        String useTypeText = tvUseType.getText().toString().trim();
        String reason = edReason.getText().toString().trim();
        String note = edBeizhu.getText().toString().trim();
        String upLocations = upLocation.getText().toString().trim();
        String downLocations = downLocation.getText().toString().trim();

        useTimes = locationHelper.getDayHourText(getActivity());


        if (JsonUtils.isEmpty(customerId)) {
            showToast(getString(R.string.customer_unit_hint));
        } else if (selectedUsers == null || selectedUsers.size() == 0) {
            showToast(getString(R.string.selectusercar));
        } else if (TextUtils.isEmpty(userNum)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(startTime)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (TextUtils.isEmpty(endTime)) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if (TextUtils.isEmpty(useTimes)) {
            showToast(getString(R.string.shichangnotnull));
        } else if (TextUtils.isEmpty(upLocations)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downLocations)) {
            showToast(getString(R.string.downlocationnull));
        } else if (TextUtils.isEmpty(useTypeText)) {
            showToast(getString(R.string.use_car_type_can_not_be_null));
        } else if (TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.reasonnulls));
        } else if (carTypes == null || carTypes.size() == 0) {
            showToast(getString(R.string.pleaseselectcartype));
        } else {
            //检查经停点是否完善
            for (StopoverBean stopover : stopovers) {
                if (TextUtils.isEmpty(stopover.getStopoverEditText().getText().toString().trim())) {
                    showToast(getString(R.string.stopover_completed));
                    return;
                }
            }

            // The trimmed values read above are passed on, and the dialog shows and submits
            // exactly these.
            showConfirmDialog(userNum, upLocations, downLocations, useTypeText, reason, note);
        }
    }

    /**
     * rootView here is the dialog's own layout and hides the fragment's field of the same name.
     * The request is sent only from the dialog's submit button.
     */
    private void showConfirmDialog(final String userNum, final String upLocation, final String downLocation, final String useType, final String reason, final String note) {

        View rootView = View.inflate(getActivity(), R.layout.car_easy_apply_car_yuyue_sure_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(getActivity(), rootView, 1.0f);

        TextView tv_organ = (TextView) rootView.findViewById(R.id.tv_organ_dialog);
        TextView tv_user = (TextView) rootView.findViewById(R.id.tv_user_dialog);
        TextView tv_use_num = (TextView) rootView.findViewById(R.id.tv_use_num_dialog);
        TextView tv_start_time = (TextView) rootView.findViewById(R.id.tv_start_time_dialog);
        TextView tv_end_time = (TextView) rootView.findViewById(R.id.tv_end_time_dialog);
        TextView tv_use_time = (TextView) rootView.findViewById(R.id.tv_use_time_dialog);
        TextView tv_up = (TextView) rootView.findViewById(R.id.tv_up_dialog);
        TextView tv_stop = (TextView) rootView.findViewById(R.id.tv_stop_dialog);
        TextView tv_down = (TextView) rootView.findViewById(R.id.tv_down_dialog);
        TextView tv_type = (TextView) rootView.findViewById(R.id.tv_type_dialog);
        TextView tv_reason = (TextView) rootView.findViewById(R.id.tv_reason_dialog);
        TextView tv_beizhu = (TextView) rootView.findViewById(R.id.tv_beizhu_dialog);
        TextView tv_cartype = (TextView) rootView.findViewById(R.id.tv_cartype_dialog);

        LinearLayout ll_stop = (LinearLayout)rootView.findViewById(R.id.ll_stop);
        LinearLayout ll_beizhu = (LinearLayout)rootView.findViewById(R.id.ll_beizhu);

        Button btnCancel = (Button) rootView.findViewById(R.id.cancel_dialog);
        Button submit = (Button) rootView.findViewById(R.id.submit_dialog);

        tv_organ.setText(StringDefaults.orDash(customerName));
        // Names are joined with a full-width comma and no separator after the last one, so names X
        // and Y give "X，Y".
        StringBuilder nameBuilder = new StringBuilder();
        for (int i = 0; i < selectedUsers.size(); i++) {
            nameBuilder.append(selectedUsers.get(i).getUserRealName());
            if (i != selectedUsers.size() - 1) {
                nameBuilder.append("，");
            }
        }

        // An empty result, or the literal text "null", leaves the person row blank.
        if (TextUtils.isEmpty(nameBuilder.toString()) || TextUtils.equals("null", nameBuilder.toString())) {
            tv_user.setText("");
        } else {
            tv_user.setText(nameBuilder.toString());
        }
        tv_use_num.setText(StringDefaults.orDash(userNum));
        tv_start_time.setText(StringDefaults.orDash(startTimeText));
        tv_end_time.setText(StringDefaults.orDash(endTimeText));
        tv_use_time.setText(StringDefaults.orDash(useTimes));
        tv_up.setText(StringDefaults.orDash(upLocation));

        // Stopover texts are joined the same way. The stopover row is hidden when the joined text
        // is empty.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < stopovers.size(); i++) {
            StopoverBean bean = stopovers.get(i);
            String value = bean.getStopoverEditText().getText().toString().trim();
            builder.append(value);
            if (i != stopovers.size() - 1) {
                builder.append("，");
            }
        }

        String stopoverValue = builder.toString();
        if(!JsonUtils.isEmpty(stopoverValue)){
            ll_stop.setVisibility(View.VISIBLE);
            tv_stop.setText(StringDefaults.orDash(stopoverValue));
        }else{
            ll_stop.setVisibility(View.GONE);
        }

        tv_down.setText(StringDefaults.orDash(downLocation));
        tv_type.setText(StringDefaults.orDash(useType));
        tv_reason.setText(StringDefaults.orDash(reason));
        tv_beizhu.setText(StringDefaults.orDash(note));
        // The note row is shown only when a note was entered.
        if(!JsonUtils.isEmpty(note)){
            ll_beizhu.setVisibility(View.VISIBLE);
        }else{
            ll_beizhu.setVisibility(View.GONE);
        }

        // Uses the same first-occurrence dedup by carTypeId as the grid, so the summary lists each
        // type once.
        List<CarTypeBean> carTypeBeans = new ArrayList<>();
        for (int i = 0; i < carTypes.size(); i++) {
            CarTypeBean carTypeBean = carTypes.get(i);
            if (i != 0) {
                boolean isReCarType = false;
                for (int j = 0; j < carTypeBeans.size(); j++) {
                    if (TextUtils.equals(carTypeBean.getCarTypeId(), carTypeBeans.get(j).getCarTypeId())) {
                        isReCarType = true;
                        break;
                    }
                }
                if (!isReCarType) {
                    carTypeBeans.add(carTypeBean);
                }
            } else {
                carTypeBeans.add(carTypeBean);
            }
        }

        StringBuilder carTypeBuilder = new StringBuilder();
        for (int i = 0; i < carTypeBeans.size(); i++) {
            CarTypeBean bean = carTypeBeans.get(i);
            String value = bean.getCarType();
            carTypeBuilder.append(value);
            if (i != carTypeBeans.size() - 1) {
                carTypeBuilder.append("，");
            }
        }
        tv_cartype.setText(carTypeBuilder.toString());

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // These three JSON strings are built when the dialog opens, and carTypeJson uses the full
        // carTypes list rather than the deduplicated one. The times, useTimes and the applicant
        // fields are read from the fragment when submit is tapped.
        final String ycrJson = CarJsonBuilder.buildUseCarPersonJson(selectedUsers);
        final String carTypeJson = CarJsonBuilder.buildCarTypeJson(carTypes);
        final String viaPlaceJson = CarJsonBuilder.buildStopoverEditJson(stopovers);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("deptId", deptId);
                params.put("deptName", deptName);
                params.put("applyUserId", applyUserId);
                params.put("applyUserRealName", applyUserRealName);
                params.put("applyUserPhone", applyUserPhone);
                params.put("ycrJson", ycrJson);
                params.put("num", userNum);
                params.put("startTime", startTime);
                params.put("endTime", endTime);
                params.put("times", useTimes);
                // Qualified with the class name because the useType parameter, the displayed
                // label, hides the field. The field holds the key that is sent.
                params.put("type", CarYuYueFragment.this.useType);
                params.put("reason", reason);
                params.put("selectCarType", "CARTYPE");
                params.put("carTypeJson", carTypeJson);
                params.put("note", note);
                params.put("upPlace", upLocation);
                params.put("viaPlaceJson", viaPlaceJson);
                params.put("downPlace", downLocation);
                params.put("fromOrganName", customerName);//客户单位
                params.put("fromOrganId", organId);//客户单位orgId

                RequestTask task = new RequestTask(getActivity(), null);
                task.setLoadingType(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                        try {
                            // The server's message is always shown as a toast. Only a result of
                            // "success" closes the dialog and finishes the host activity. A
                            // missing key throws, which is caught and reported as a data error.
                            String result = stringObjectMap.get("result").toString();
                            String error = stringObjectMap.get("message").toString();

                            CommonUtils.showToast(getActivity(), error);
                            if ("success".equals(result)) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                        }
                    }
                });
                // A rapid repeat tap still builds the task and its params, but the request is not
                // executed.
                if(!CommonUtils.isFastClick()){
                    task.execute(CarEasyApiConstants.doHelpCustomerDoApplyUrl, params);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Covers the case where the page was shown before its view existed. setUserVisibleHint
        // could not load then, because needsLoad was still false.
        if (visibleShown && needsLoad){
            loadUserData();
        }
        super.onResume();
    }

    /**
     * ButterKnife binds these R2 ids, and the body compares against the matching R ids. The
     * location and common-address branches set isDownLocation before opening their picker.
     */
    @Override
    @OnClick({R2.id.tv_organ,
            R2.id.tv_start_time,
            R2.id.tv_end_time,
            R2.id.up_location_dingwei,
            R2.id.btn_common,
            R2.id.down_location_dingwei,
            R2.id.btn_common_down,
            R2.id.tv_use_type,
            R2.id.tv_use_reason_common,
            R2.id.tv_use_beizhu_common, R2.id.submit})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_organ) {
            startActivity(new Intent(getActivity(), CustomOrganActivity.class));
        } else if (i == R.id.tv_start_time) {
            showTimePicker(true);
        } else if (i == R.id.tv_end_time) {
            showTimePicker(false);
        } else if (i == R.id.up_location_dingwei) {
            isDownLocation = false;
            openLocationPicker();
        } else if (i == R.id.btn_common) {
            isDownLocation = false;
            showCommonAddressPicker(isDownLocation, getActivity().getString(R.string.common_up_address));
        } else if (i == R.id.down_location_dingwei) {
            isDownLocation = true;
            openLocationPicker();
        } else if (i == R.id.btn_common_down) {
            isDownLocation = true;
            showCommonAddressPicker(isDownLocation, getActivity().getString(R.string.common_down_address));
        } else if (i == R.id.tv_use_type) {
            // Needs the config lists to be loaded already. typeNames and scopeAndTypes share
            // order, so the chosen index gives the key stored in useType.
            if (scopeAndTypes != null && scopeAndTypes.size() != 0) {
                StringSelectView.create(getActivity())
                        .setSelectedIndex(typeIndex)
                        .setTitle(getActivity().getString(R.string.user_car_style))
                        .addItems(typeNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String select) {
                                tvUseType.setText(select);
                                useType = scopeAndTypes.get(index).getKey();
                                typeIndex = index;
                            }
                        })
                        .setStyle(1)
                        .show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        } else if (i == R.id.tv_use_reason_common) {
            // An empty reason list sends the user to the custom reason screen. Otherwise
            // reasonNames is rebuilt from this fresh list, replacing the config-loaded names, and
            // the picker opens at the last chosen index.
            final UserReasonModel model = new UserReasonModel(getActivity());
            model.loadReasons(0);

            model.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> reasons) {
                    if (reasons.size() == 0) {
                        startActivity(new Intent(getActivity(), CustomReasonActivity.class));//自定义理由
                    }else if (reasons != null && reasons.size() != 0) {
                        reasonNames.clear();
                        for (int i = 0; i < reasons.size(); i++) {
                            reasonNames.add(reasons.get(i).getReason());
                        }

                        final StringSelectView view = StringSelectView.create(getActivity(), true);
                        view.setSelectedIndex(reasonIndex)
                                .setTitle(getActivity().getString(R.string.common_reason))
                                .addItems(reasonNames)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int index, String select) {
                                        edReason.setText(select);
                                        reasonIndex = index;
                                    }
                                })
                                .setStyle(1)
                                .show();

                        // The picker's icon closes it and opens the custom reason screen.
                        view.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.dismiss();
                                startActivity(new Intent(getActivity(), CustomReasonActivity.class));//自定义理由
                            }
                        });
                    }
                }
            });
        } else if (i == R.id.tv_use_beizhu_common) {
            // Works the same way as the reason picker. An empty list opens the note screen, a pick
            // fills the note box, and the icon opens the note screen through
            // CommonNoteActivity.start.
            final CommonNoteModel model = new CommonNoteModel(getActivity());
            model.loadNotes(0);

            model.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> notes) {
                    if (notes.size() == 0) {
                        startActivity(new Intent(getActivity(), CommonNoteActivity.class));//自定义备注
                    } else if (notes != null && notes.size() != 0) {
                            noteNames.clear();
                            for (int i = 0; i < notes.size(); i++) {
                                noteNames.add(notes.get(i).getNote());
                            }

                            final StringSelectView view = StringSelectView.create(getActivity(), true);
                            view.setSelectedIndex(noteIndex)
                                    .setTitle(getActivity().getString(R.string.common_note))
                                    .addItems(noteNames)
                                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                        @Override
                                        public void onClick(int index, String select) {
                                            edBeizhu.setText(select);
                                            noteIndex = index;
                                        }
                                    })
                                    .setStyle(1)
                                    .show();

                            view.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    view.dismiss();
                                    CommonNoteActivity.start(getActivity());
                                }
                            });
                    }
                }
            });
        } else if (i == R.id.submit) {
            validateAndSubmit();

        }
    }

    /**
     * 选择常用地址或常用路线
     */
    private void showCommonAddressPicker(final boolean anchor, final String title) {
        // anchor is true for the drop-off field and false for the pickup field. An empty result
        // opens the address management screen instead of the picker.
        CommonUsedAddressAndRouteModle commonUsedAddressAndRouteModle = new CommonUsedAddressAndRouteModle(getActivity());
        commonUsedAddressAndRouteModle.fetchAddressAndRoutes(0);

        commonUsedAddressAndRouteModle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(List<CommonUsedAddressAndRouteBean> commonUsedAddresses) {
                if (commonUsedAddresses.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else if (commonUsedAddresses != null && commonUsedAddresses.size() != 0) {
                    addressNames.clear();
                    routeIds.clear();
                    for (int i = 0; i < commonUsedAddresses.size(); i++) {
                        // A "NORMAL" entry is shown by its address. Any other type, including a
                        // null type, is shown as up address "——" down address. The route id is
                        // added for every entry, so routeIds stays index-aligned with
                        // addressNames.
                        if (commonUsedAddresses.get(i).getType() != null && commonUsedAddresses.get(i).getType().equals("NORMAL")) {
                            addressNames.add(commonUsedAddresses.get(i).getAddress());
                        } else {
                            StringBuffer buffer = new StringBuffer();
                            buffer.append(commonUsedAddresses.get(i).getUpAddress())
                                    .append("——")
                                    .append(commonUsedAddresses.get(i).getDownAddress());
                            addressNames.add(buffer.toString());
                        }

                        routeIds.add(commonUsedAddresses.get(i).getRouteId());
                    }

                    final StringSelectView view = StringSelectView.create(getActivity(), true);
                    view.setSelectedIndex(0)
                            .setTitle(title)
                            .addItems(addressNames)
                            .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int index, String select) {
                                    // A label equal to the entry's own address is treated as a
                                    // single address and written to the field chosen by anchor. A
                                    // route label such as "A——B" does not match, so its route is
                                    // looked up by id when the id is not empty.
                                    if (select.equals(commonUsedAddresses.get(index).getAddress())) {
                                        if (anchor) {
                                            downLocation.setText(select);
                                        } else {
                                            upLocation.setText(select);
                                        }
                                    } else {
                                        if (!JsonUtils.isEmpty(routeIds.get(index))) {
                                            String routeId = routeIds.get(index);
                                            //接口查询某条常用路径（路线）
                                            searchCommonRoute(routeId);
                                        }
                                    }
                                    addressIndex = index;
                                }
                            })
                            .setStyle(1)
                            .show();

                    // The picker's icon closes it and opens the address management screen.
                    view.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            view.dismiss();
                            launchActivity(TGCommonUsedAddressActivity.class); //启动地址管理的界面
                        }
                    });
                }
            }
        });
    }

    /**
     * 接口查询某条常用路径（路线）
     */
    private void searchCommonRoute(String routeId) {
        // A new model is made on every lookup. Its result reaches onOwnAddressesLoaded on this
        // fragment.
        SearchCommonRouteModle searchCommonRouteModle = new SearchCommonRouteModle(getActivity());
        searchCommonRouteModle.fetchRouteDetail(routeId);
        searchCommonRouteModle.setCallback(this);
    }

    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressLists) {
        // A null or empty result changes nothing, so existing locations and stopovers stay.
        // Otherwise the old stopovers are dropped and the route's points fill the form.
        if (ownAddressLists != null && ownAddressLists.size() > 0) {
            //使用过经停点后，清空所有旧的已录入的经停点
            stopovers.clear();
                fillRouteLocations(ownAddressLists);
        }
    }

    /**
     * UP fills the pickup field and DOWN fills the drop-off field. Each VIA becomes a new
     * stopover, and other types are skipped. The sequence is the point's index in the whole route
     * list, so UP, VIA, VIA, DOWN gives stopovers with sequences 1 and 2.
     */
    private void fillRouteLocations(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddresses) {
        for (int i = 0; i < ownAddresses.size(); i++) {
            if (ownAddresses.get(i).getType().equals("UP")) {
                upLocation.setText(StringDefaults.orEmpty(ownAddresses.get(i).getAddress()));
            } else if (ownAddresses.get(i).getType().equals("DOWN")) {
                downLocation.setText(StringDefaults.orEmpty(ownAddresses.get(i).getAddress()));
            } else if (ownAddresses.get(i).getType().equals("VIA")) {
                StopoverBean stopover = new StopoverBean();
                stopover.setPlace(ownAddresses.get(i).getAddress());
                stopover.setLat(ownAddresses.get(i).getLat());
                stopover.setLng(ownAddresses.get(i).getLng());
                stopover.setSequence(i);
                stopovers.add(stopover);
            }
        }

        // The helper then clears and rebuilds its rows from the new list. this.ownAddresses is the
        // config field, which the parameter name hides inside this method.
        stopoverHelper.clearStopovers(stopovers);
        stopoverHelper.restoreStopovers(getActivity(), this, stopovers, this.ownAddresses, false);
    }
}
