/*
 * Runs a vehicle request form aimed at one service organisation, whose id and name come from the
 * fragment arguments. It inflates the layout, loads option lists through ApplyCarInitRequest, and
 * lets the user pick the applicant, passengers, start and end times, addresses, car and driver.
 * submitForm checks every field and then hands the values to ApplyConfirmDialog. Form state lives
 * in fields shared by view listeners, network callbacks and EventBus subscribers, and most
 * event-driven writes are delayed 50 ms through one Handler. A ClickEnsureCarEvent at position 6,
 * or a tab change away from tab 2 while syncing is on, packs the form into a sticky
 * ApplyTransmitDataEvent and clears it; an ApplyTransmitDataEvent at position 10 or 2 fills the
 * form back in.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedAddressAndRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.EditCommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TGPostRouteIdEvent;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressAndRouteModle;
import com.obvoto.careasy.baselib.base.address.modle.SearchCommonRouteModle;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CommonNoteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomReasonActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyTransmitDataEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickEnsureCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickTopButtonEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.NewApplyMainBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheDriverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.CommonNoteModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.EditTextUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ReasonViewHolder;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarInitRequest;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyConfirmDialog;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyTransmitDataFiller;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.ZhuanCheSelector;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.SwitchButton;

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
 * @description 公务用车申请 -- 租赁公司定向
 */
public class ReApplyCarToRentCompanyFragmentForDXBZ extends BaseFragment
        implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback {

    //出车开始时间
    private String startDate, endDate;
    /**
     * Display text for the chosen times. startDate and endDate hold the same moments formatted as
     * "yyyy-MM-dd HH:mm", and those are the values compared and sent on.
     */
    private String showStartTime, showEndTime;
    /**
     * Stays null until registerDateReceiver runs, so that method's null check registers the
     * receiver at most once for each fragment instance.
     */
    private DateSelectReceiver dateReceiver;
    /**
     * Kept in step with remarkEdit by the watcher in setupRemarkWatcher. submitForm reads
     * remarkEdit directly into a local variable of the same name.
     */
    private String remark;
    //照片
    private boolean showPicLayout;
    private LinearLayout picLayout;
    //项目编号
    private boolean showProjectNo;
    private LinearLayout projectNoLayout;
    private View projectNoDivider;
    private ContainsEmojiEditText projectNoEdit;
    //公务/私务
    private SwitchButton transferSwitch;
    private TextView wfText;
    private LinearLayout wfTipLayout;
    //陪同人员
    private View peibeiDivider;
    private RelativeLayout peibeiLayout;
    private ImageView peibeiIcon, noPeibeiIcon;
    /**
     * Starts true. Each resetForm sets it back to true, and the two radio icons in onClick toggle
     * it. Its value goes into every transmit event and into the confirm dialog.
     */
    private boolean isPeibei = true;
    /**
     * Copied from the needPeibei flag of the init response. It is passed to the confirm dialog
     * next to isPeibei.
     */
    private boolean hasPeibei = false;
    /**
     * Created in initImageSelector after the views are bound. submitForm reads its upload state
     * and uploaded images.
     */
    private ImageGridManager imageSelector;
    /**
     * Rebuilt from the image selector on each submit attempt that gets past validation, so paths
     * from an earlier attempt never pile up.
     */
    private List<String> uploadedPaths = new ArrayList<>();
    //用车范围选择
    private HorizontalListView scopeListView;
    /**
     * Matches scopeList index for index. The init callback marks entry 0 as selected, and the
     * scope click handler moves the single selected mark.
     */
    private ArrayList<NewApplyMainBean> scopeItems = new ArrayList<>();
    private ApplyMainAdapter scopeAdapter;
    /**
     * Set to the first scope when the init data arrives and replaced on each scope click.
     * submitForm refuses to continue while scopeValue is empty.
     */
    private String scopeValue, scopeKey;

    //车型类型单位编号
    private String carStyleKey;

    //切换顶部页签时是否转交当前填写的数据
    private boolean syncOnTabChange = true;

    /**
     * Root of the inflated layout, returned from onCreateView and handed to the stopover,
     * passenger and car helpers so they can find their own views.
     */
    private View rootView;
    /**
     * Passed to each RequestTask that loads drivers, so the request can show progress on it.
     */
    private ProgressBar progressBar;
    //选车的车Id
    private String selectedCarId;
    //选车的车No
    private String selectedCarNo;
    //要用车司机Id
    private String selectedDriverId;
    //要用车司机名称
    private String selectedDriverName;

    /**
     * Read from the fragment arguments in onCreateView. It is sent with the init request, the
     * car/driver manager, each driver list request and the final submit.
     */
    private String serviceOrganId;
    private String serviceOrganName;

    //申请标记
    private String applyFlag;
    // 用户信息
    private SharedPreferences userInfoPrefs;

    /**
     * Mirrors the flag given to setUserVisibleHint. DateSelectReceiver only updates the start
     * label while it is true.
     */
    private boolean isVisibleToUser = false;

    //关联协办人
    private String associatePeople, associatePhone, associateAddress;

    //申请人
    private TextView applyUserNameText;
    private TextView usePersonText, unitText, driverText, carText, applyPhoneText;
    private AlwaysMarqueeTextView startTimeText;
    private AlwaysMarqueeTextView endTimeText;
    private EditText usePersonNumEdit, useDurationEdit;
    private ContainsEmojiEditText upLocationEdit, downLocationEdit, reasonEdit, remarkEdit;
    //车辆类型
    private TextView carStyleText;
    private NoScrollGridView carTypeGrid, driverGrid;


    /**
     * Applicant details. initData2 seeds them from the user_info_car preferences. The applicant
     * picker (request 7) or an incoming transmit event replaces them, and resetForm sets them to
     * empty strings.
     */
    private String deptName, deptId, applyUserId, applyUserRealName, applyUserPhone;
    private String jobNo;
    private String duty;
    //单位
    private LinearLayout unitLayout;
    /**
     * Duration unit label. Code that packs a transmit event fills in the xiaoshi string when it is
     * empty. The unit picker stores it lowercased, and the time picker forces it back to xiaoshi
     * whenever it computes a duration.
     */
    private String timeUnit;
    /**
     * Loaded from R.array.datedanwei in initData2. setupUnitPicker needs this array to exist
     * before it runs.
     */
    private String[] unitNames;
    /**
     * Captured once in initData2. The date picker's default therefore comes from when the view was
     * created, not from when the dialog opens.
     */
    private Calendar calendar;
    /**
     * Copied from the isTime init flag. It chooses which helper text becomes the duration, and
     * when it is false an end time is required on submit.
     */
    private boolean isHourly;
    private String useDuration;
    /**
     * Copied from the isReason init flag and passed to formHelper.setReasonVisible. When it is
     * true, submitForm blanks the reason and does not require one.
     */
    private boolean noReason;
    /**
     * Passed to applyTimeLimit each time a date picker opens. No code in this class assigns it, so
     * its value "0" gives the dialog limitType 0.
     */
    private String durationType = "0";
    /**
     * The last date and time picked in either picker. An all-zero year, month and day means
     * nothing has been picked yet, and showDateTimePicker then starts from calendar instead.
     */
    private int pickedYear = 0, pickedMonth = 0, pickedDay = 0, pickedFlag = 0;
    /**
     * Strings from the picker callback. showDateTimePicker parses them with Integer.parseInt once
     * a date has been picked.
     */
    private String pickedHour = "", pickedMinute = "";

    /**
     * Owns the stopover rows. onCreateView binds it, onActivityResult feeds it, and fillAddresses
     * rebuilds its rows from a loaded route.
     */
    private StopoverManager stopoverManager = new StopoverManager();
    /**
     * Owns the add button for extra car and driver rows. It shares carSelections, carList and
     * driverList with this fragment.
     */
    private ZhuanCheSelector carDriverManager = new ZhuanCheSelector();

    /**
     * Read by openLocationSearch and onActivityResult so that a location search result goes into
     * the field that started it.
     */
    private boolean isDownLocation = false; //判断点击的子地址是哪个（上车地点还是下车地点，true是下车地址）

    private List<StopoverBean> stopovers = new ArrayList<>(); //子地址集合
    /**
     * The first entry is the single bean created in showCarSelector with flag "1". The duplicate
     * checks and submit validation only look at entries flagged "1".
     */
    private List<ZhuanCheBean> carSelections = new ArrayList<>(); //车，司机集合
    /**
     * The passenger callback in onCreateView replaces this reference. Later clear and addAll calls
     * work on whichever list it points to at that moment.
     */
    private List<UseCarPersonBean> usePersons = new ArrayList<>(); //要用车人集合
    private List<OwnAddressBean> ownAddresses = new ArrayList<>(); //地址集合 （新增申请单接口返回的数据）
    private List<OwnNoteBean> ownNotes = new ArrayList<>(); //备注集合
    private List<OwnReasonBean> ownReasons = new ArrayList<>();//事由集合
    private List<ScopeAndTypeBean> scopeList = new ArrayList<>(); //用车范围集合
    private List<ScopeAndTypeBean> carStyleList = new ArrayList<>();//车型类型集合
    /**
     * Filled from the init response before showCarSelector runs. The car dropdown indexes it by
     * position.
     */
    private List<ZhuanCheCarBean> carList = new ArrayList<>(); //车辆集合

    /**
     * Grows by one copied bean on every driver pick in loadDriverList. Earlier picks are never
     * removed.
     */
    private List<ZhuanCheDriverBean> driverList = new ArrayList<>(); //司机集合

    /**
     * Set in the car style picker when the chosen text contains either airport string resource.
     * submitForm then requires a remark.
     */
    private boolean isFlightStyle = false; //是否是接送机场的车型，如果是，备注为必填项

    /**
     * Starts true, matching transferSwitch being set open in initViews. The switch listener,
     * incoming events and resetForm change it.
     */
    private boolean isWangfang = true;


    /**
     * Filled together with addressNames in showCommonAddress, so the same position picks a row's
     * name and its route id.
     */
    private ArrayList<String> routeIds = new ArrayList<>(); //地址id
    /**
     * Filled by the init callback, then cleared and rebuilt each time showCommonAddress gets data.
     */
    private ArrayList<String> addressNames = new ArrayList<>(); //地址名字
    private ArrayList<String> noteList = new ArrayList<>(); //备注集合
    /**
     * Rebuilt each time the common reason button loads data, so the dialog always shows the latest
     * list.
     */
    private ArrayList<String> reasonList = new ArrayList<>(); //事由集合

    private ArrayList<String> scopeNameList = new ArrayList<>(); //范围集合
    private ArrayList<String> carStyleNameList = new ArrayList<>(); //车型集合

    private int routeSelected = 0;
    private int addressSelected = 0;
    /**
     * Remembered dialog positions. reasonSelected, noteSelected and styleSelected pre-select the
     * same row the next time their dialog opens.
     */
    private int noteSelected = 0;
    private int reasonSelected = 0;
    private int unitSelected = 0;
    private int styleSelected = 0;
    /**
     * Position in the unit dialog. It pre-selects that dialog, goes into every transmit event, and
     * is restored from incoming events.
     */
    private int timeSelected = 0;

    /**
     * Only set from incoming transmit events and passed back out in the events this fragment
     * builds. Nothing else in the form edits it.
     */
    private String approvalRemarkText = "";

    /**
     * Runs every 50 ms delayed action posted by the event handlers. onDestroyView removes all
     * pending ones so none of them touches views that are gone.
     */
    private Handler handler = new Handler();
    /**
     * Bound to the use-time views in initViews. It writes into or reads from each transmit event,
     * gives submitForm the duration text, and is cleared by resetForm.
     */
    private ApplyUseTimeHelper applyDataManager = new ApplyUseTimeHelper();
    /**
     * Bound in initViews. The init callback uses it to show or hide the reason section.
     */
    private ReasonViewHolder formHelper = new ReasonViewHolder();

    /**
     * Wires the photo grid to a new ImageGridManager. onCreateView calls it right after initViews,
     * once rootView exists.
     */
    private void initImageSelector(View view) {
        NoScrollGridView gridView = view.findViewById(R.id.picgridview);
        imageSelector = ImageGridManager.newInstance(getActivity(), gridView, 5, R.mipmap.car_easy_apply_uploadpic_big);
    }

    /**
     * 常用路线选择事件总线接收方法
     *
     * @param event 路线id
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        // Loads the route whose id another screen posted. The addresses come back later through
        // onOwnAddressesLoaded.
        if (event != null) {
            loadRouteById(event.getRouteId());
        }
    }

    /**
     * Builds the whole form. It registers for events, binds views, starts the init request, wires
     * the helpers and sets up the pickers in an order where each step only uses views and fields
     * set by the steps before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_province_dxbz, container, false);
        // Registering delivers any pending sticky events right away. Their handlers only post 50
        // ms delayed work, so initViews on the next line has bound the views before that work
        // runs.
        EventBus.getDefault().register(this);
        initViews(rootView);
        initImageSelector(rootView);
        // serviceOrganId is read here, before the init request below and the car/driver manager
        // use it.
        if (isAdded()) {
            serviceOrganId = getArguments().getString("serviceOrganId");
            serviceOrganName = getArguments().getString("serviceOrganName");
        }
        //获取申请单初始化数据
        ApplyCarInitRequest.create(getActivity(), serviceOrganId)
                .setCallback(new ApplyCarInitRequest.ApplyCarInitCallback() {
                    // Runs when the init data arrives. It adds the lists to the fields and builds
                    // the name lists that the pickers show. Because it uses addAll, the lists are
                    // added to and not replaced.
                    @Override
                    public void onInitDataLoaded(List<OwnAddressBean> address, List<OwnNoteBean> notes,
                                                 List<OwnReasonBean> reasons, List<ScopeAndTypeBean> scopes,
                                                 List<ScopeAndTypeBean> carTypes, boolean needProject,
                                                 List<ZhuanCheCarBean> carData, boolean needPeibei,
                                                 boolean needPic, boolean needProjectNo, boolean isTime, boolean isReason) {
                        ownAddresses.addAll(address);
                        ownNotes.addAll(notes);
                        ownReasons.addAll(reasons);
                        scopeList.addAll(scopes);
                        carStyleList.addAll(carTypes);
                        // One address string per OwnAddressBean, in the same order, so a position
                        // in addressNames matches ownAddresses until showCommonAddress rebuilds
                        // the list.
                        if (null != ownAddresses && ownAddresses.size() != 0) {
                            for (int i = 0; i < ownAddresses.size(); i++) {
                                addressNames.add(ownAddresses.get(i).getAddress());
                            }
                        }
                        if (null != ownReasons && ownReasons.size() != 0) {
                            for (int i = 0; i < ownReasons.size(); i++) {
                                reasonList.add(ownReasons.get(i).getReason());
                            }
                        }
                        if (null != ownNotes && ownNotes.size() != 0) {
                            for (int i = 0; i < ownNotes.size(); i++) {
                                noteList.add(ownNotes.get(i).getNote());
                            }
                        }
                        // Builds one NewApplyMainBean for each scope and selects the first. For
                        // example, scopes [A, B] give items A (selected) and B, with scopeValue
                        // and scopeKey taken from A.
                        if (null != scopeList && scopeList.size() != 0) {
                            for (int i = 0; i < scopeList.size(); i++) {
                                scopeNameList.add(scopeList.get(i).getValue());
                                NewApplyMainBean item = new NewApplyMainBean();
                                item.setName(scopeList.get(i).getValue());
                                if (i == 0) {
                                    item.setSelected(true);
                                    scopeValue = scopeList.get(i).getValue();
                                    scopeKey = scopeList.get(i).getKey();
                                } else {
                                    item.setSelected(false);
                                }
                                scopeItems.add(item);
                            }
                            // The adapter is only created when scopes exist. The scope click
                            // handler only calls notifyDataSetChanged when scopeItems is
                            // non-empty, so it never runs with a null adapter.
                            scopeAdapter = new ApplyMainAdapter(scopeItems, getActivity());
                            scopeListView.setAdapter(scopeAdapter);
                        }
                        if (null != carStyleList && carStyleList.size() != 0) {
                            for (int i = 0; i < carStyleList.size(); i++) {
                                carStyleNameList.add(carStyleList.get(i).getValue());
                            }
                        }
                        //获取车辆集合
                        carList.addAll(carData);
                        //是否有陪同人员
                        hasPeibei = needPeibei;
                        if (hasPeibei) {
                            peibeiDivider.setVisibility(View.GONE);
                            peibeiLayout.setVisibility(View.GONE);
                        } else {
                            peibeiDivider.setVisibility(View.GONE);
                            peibeiLayout.setVisibility(View.GONE);
                        }
                        //是否需要上传照片
                        showPicLayout = needPic;
                        showPicLayout = true;
                        if (showPicLayout) {
                            picLayout.setVisibility(View.VISIBLE);
                        } else {
                            picLayout.setVisibility(View.GONE);
                        }
                        //项目编号
                        showProjectNo = needProjectNo;
                        // Shows or hides the project number row. The same flag makes the number
                        // required in submitForm.
                        if (showProjectNo) {
                            projectNoDivider.setVisibility(View.VISIBLE);
                            projectNoLayout.setVisibility(View.VISIBLE);
                        } else {
                            projectNoDivider.setVisibility(View.GONE);
                            projectNoLayout.setVisibility(View.GONE);
                        }
                        // Only when the init data asks for hourly use is the helper switched to
                        // its old layouts.
                        isHourly = isTime;
                        if (isHourly) {
                            applyDataManager.showOldLayouts();
                        }
                        noReason = isReason;
                        formHelper.setReasonVisible(noReason);
                        //显示车辆选择器
                        showCarSelector();
                        // Data passed in through the arguments is restored with the same 50 ms
                        // delayed fill used for events.
                        ApplyTransmitDataEvent event = (ApplyTransmitDataEvent) getArguments().getSerializable("data");
                        if (event != null) {
                            fillFromEvent(event);
                        }
                    }
                }).requestInitData();
        //途经地点，用车人
        stopoverManager.bindAddButton(getActivity(), this, rootView, stopovers, ownAddresses);
        // The passenger picker returns the chosen list and a display string. The count field is
        // set to the list size, so three chosen people write "3".
        UseCarPersonUtil.create().attachFragment(this, rootView).setListData2(usePersons)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> list, String usePersonString) {
                        // The field now points at the callback's list, so later restores clear and
                        // refill that list.
                        usePersons = list;
                        usePersonText.setText(usePersonString);
                        usePersonNumEdit.setText(String.valueOf(usePersons.size()));
                    }
                });

        // Setup order matters here. initData2 must set unitNames before setupUnitPicker copies it,
        // and all of these need the views bound earlier.
        setupRemarkWatcher();
        initData2();
        registerDateReceiver();
        setupUnitPicker();
        // Gives the car/driver manager the same carSelections list that showCarSelector adds to,
        // so extra rows and the first row are checked together on submit.
        carDriverManager.bindAddButton(getActivity(), this, rootView, carSelections, carList, driverList, "1", serviceOrganId);
        setupListeners();
        return rootView;
    }

    /**
     * Packs the current form into a new event with position 10. Unlike the event handlers, it
     * neither clears the form nor posts the event.
     */
    public ApplyTransmitDataEvent buildTransmitEvent() {
        ApplyTransmitDataEvent event = new ApplyTransmitDataEvent();
        // An empty unit is stored as the xiaoshi string before packing, and the field keeps that
        // value afterwards.
        if (JsonUtils.isEmpty(timeUnit))
            timeUnit = getString(R.string.xiaoshi);
        ApplyTransmitDataFiller.fillTransmitData(event, 10, deptId, deptName, jobNo, duty,
                applyUserId, applyUserRealName, applyUserPhone, usePersons,
                usePersonNumEdit.getText().toString().trim(), showStartTime, showEndTime,
                startDate, endDate, useDurationEdit.getText().toString().trim(),
                timeUnit, timeSelected, isWangfang, approvalRemarkText,
                projectNoEdit.getText().toString().trim(), isPeibei, associatePeople,
                associatePhone, associateAddress);
        // The use-time helper adds its own fields after the filler has set the shared ones.
        applyDataManager.writeTo(event);
        return event;
    }

    /**
     * Restores a packed event into the fields and views after 50 ms, so the views have settled
     * first. Unlike the ApplyTransmitDataEvent handler, it also rebuilds the passenger label.
     */
    private void fillFromEvent(final ApplyTransmitDataEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //申请人信息
                deptId = event.getDeptDdSelect();
                deptName = event.getDeptnameSelect();
                jobNo = event.getJobNo();
                duty = event.getDuty();
                applyUserId = event.getApplyUserIdSelect();
                applyUserRealName = event.getApplyUserRealNameSelect();
                applyUserPhone = event.getApplyUserPhoneSelect();
                // Only the name and phone labels are refreshed. The department and job fields are
                // kept for submission and for the next event.
                applyUserNameText.setText(applyUserRealName);
                applyPhoneText.setText(applyUserPhone);
                //用车人及联系方式
                usePersons.clear();
                usePersons.addAll(event.getUseCarPersonListData());
                usePersonNumEdit.setText(event.getUseNum());
                //用车时间（开始  结束）
                showStartTime = event.getShowStarttime();
                startTimeText.setText(showStartTime);
                showEndTime = event.getShowEndTime();
                endTimeText.setText(showEndTime);
                startDate = event.getUseCarDateSelect();
                endDate = event.getUseCarEndDateSelect();
                useDurationEdit.setText(event.getUseCarTime());
                timeUnit = event.getUseCarTimeDW();
                unitText.setText(timeUnit);
                timeSelected = event.getSelectTime();
                //往返/单程
                isWangfang = event.isWF();
                //项目编号
                projectNoEdit.setText(event.getProjectNo());
                //是否有陪同人
                isPeibei = event.isPB();
                // The switch, tip row and label are set to match the restored isWangfang, as the
                // switch listener would after a toggle.
                if (isWangfang) {
                    transferSwitch.setIsOpen(true);
                    wfTipLayout.setVisibility(View.VISIBLE);
                    wfText.setText(getString(R.string.wangfang));
                } else {
                    transferSwitch.setIsOpen(false);
                    wfText.setText(getString(R.string.dancheng));
                    wfTipLayout.setVisibility(View.GONE);
                }
                //签批信息
                approvalRemarkText = event.getQianPiStr();
                //协办人信息
                associatePeople = event.getAssociatepeople();
                associatePhone = event.getAssociatephone();
                associateAddress = event.getAssociateaddress();

                //拼接要用车人
                StringBuilder personsNameBuilder = new StringBuilder();
                // Joins the names of selected passengers with commas. For example, [A selected, B
                // not, C selected] gives "A,C,", which is trimmed to "A,C". If nobody is selected
                // the label becomes empty.
                if (null != usePersons && usePersons.size() != 0) {
                    for (int i = 0; i < usePersons.size(); i++) {
                        UseCarPersonBean bean = usePersons.get(i);
                        if (bean.isSelected()) {
                            personsNameBuilder.append(bean.getUserRealName()).append(",");
                        }
                    }
                    String personsName = personsNameBuilder.toString();
                    // Removes only the trailing comma. A single name such as "A," becomes "A".
                    if (personsName.length() > 1) {
                        personsName = personsName.substring(0, personsName.length() - 1);
                    }
                    usePersonText.setText(personsName);
                }
                // Runs last, so the use-time helper's views end up with the event's values.
                applyDataManager.readFrom(event);
            }
        }, 50);

    }

    /**
     * Unregisters from EventBus and removes the three sticky event types so a later instance does
     * not get stale data. It also drops pending delayed work so no runnable touches released
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(ClickEnsureCarEvent.class);
        EventBus.getDefault().removeStickyEvent(ApplyTransmitDataEvent.class);
        EventBus.getDefault().removeStickyEvent(ClickTopButtonEvent.class);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sticky, so an event posted before registration still arrives. Position 10 turns tab-change
     * syncing on and position 6 turns it off. Position 6 also packs the form and posts it on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(ClickEnsureCarEvent event) {
        if (null != event) {
            if (event.getPosition() == 10)
                syncOnTabChange = true;
            if (event.getPosition() == 6)
                syncOnTabChange = false;
        }
        if (null != event && event.getPosition() == 6) {
            // Delayed 50 ms like the other event handlers. The runnable reads the fields as they
            // are when it runs, not as they were when the event arrived.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApplyTransmitDataEvent transmitDataEvent = new ApplyTransmitDataEvent();
                    //时长单位为空时，默认为小时
                    if (JsonUtils.isEmpty(timeUnit)) {
                        timeUnit = getString(R.string.xiaoshi);
                    }

                    // The packed event carries the triggering position, 6. This fragment's own
                    // ApplyTransmitDataEvent handler ignores that position, so it does not refill
                    // itself from it.
                    ApplyTransmitDataFiller.fillTransmitData(transmitDataEvent, event.getPosition(),
                            deptId, deptName, jobNo, duty,
                            applyUserId, applyUserRealName, applyUserPhone,
                            usePersons, usePersonNumEdit.getText().toString().trim(),
                            showStartTime, showEndTime,
                            startDate, endDate,
                            useDurationEdit.getText().toString().trim(),
                            timeUnit, timeSelected,
                            isWangfang, approvalRemarkText,
                            projectNoEdit.getText().toString().trim(), isPeibei,
                            associatePeople, associatePhone, associateAddress);

                    applyDataManager.writeTo(transmitDataEvent);

                    //重置校验状态信息
                    resetForm();
                    EventBus.getDefault().postSticky(transmitDataEvent);
                }
            }, 50);
        }
    }

    /**
     * 顶部页签切换事件总线接收方法
     * 离开当前页签时转交已填写的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickTopButtonEvent event) {
        // Only an actual tab change counts. The check on syncOnTabChange is made inside the
        // delayed runnable, so its value 50 ms later decides what happens.
        if (null != event) {
            if (event.getCurrentPosition() != event.getLastPosition()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (syncOnTabChange) {
                            // Data is handed over only when leaving tab 2. The packed event
                            // carries the destination position from getCurrentPosition.
                            if (event.getLastPosition() == 2) {
                                //完善数据
                                ApplyTransmitDataEvent transmitDataEvent = new ApplyTransmitDataEvent();
                                //时长单位为空时，默认为小时
                                if (JsonUtils.isEmpty(timeUnit))
                                    timeUnit = getString(R.string.xiaoshi);
                                ApplyTransmitDataFiller.fillTransmitData(transmitDataEvent, event.getCurrentPosition(),
                                        deptId, deptName, jobNo, duty,
                                        applyUserId, applyUserRealName, applyUserPhone,
                                        usePersons, usePersonNumEdit.getText().toString().trim(),
                                        showStartTime, showEndTime,
                                        startDate, endDate,
                                        useDurationEdit.getText().toString().trim(),
                                        timeUnit, timeSelected,
                                        isWangfang, approvalRemarkText,
                                        projectNoEdit.getText().toString().trim(), isPeibei,
                                        associatePeople, associatePhone, associateAddress);

                                // As in the position 6 path, the helper's fields are added before
                                // the form is cleared.
                                applyDataManager.writeTo(transmitDataEvent);
                                //重置校验状态信息
                                resetForm();
                                LogUtils.log("hbmzkml", "租赁公司定向");
                                EventBus.getDefault().postSticky(transmitDataEvent);
                            }
                        }
                    }
                }, 50);

            }
        }
    }

    //重置表单信息
    private void resetForm() {
        // Clears the applicant, passenger count, times, duration and project number, and sets
        // isWangfang and isPeibei back to true. usePersons, locations, reason, remark, timeUnit,
        // car selections and the time labels are left as they are.
        deptId = "";
        deptName = "";
        jobNo = "";
        duty = "";
        applyUserId = "";
        applyUserRealName = "";
        applyUserPhone = "";
        usePersonNumEdit.setText("");
        showStartTime = "";
        showEndTime = "";
        startDate = "";
        endDate = "";
        useDurationEdit.setText("");
        isWangfang = true;
        isPeibei = true;
        projectNoEdit.setText("");
        usePersonText.setText("");
        applyUserNameText.setText("");
        applyPhoneText.setText("");
        // Lets the use-time helper clear the views it owns, which this method does not touch.
        applyDataManager.reset();
    }

    /**
     * Sticky, so data handed over before this fragment registered still arrives once it registers.
     * The check for a null event and position 10 or 2 happens inside the delayed runnable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ApplyTransmitDataEvent event) {
        //回填表单
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Events at other positions, including the position 6 events this fragment posts
                // itself, are ignored.
                if (null != event && (event.getPosition() == 10 || event.getPosition() == 2)) {
                    //申请人信息
                    deptId = event.getDeptDdSelect();
                    deptName = event.getDeptnameSelect();
                    jobNo = event.getJobNo();
                    duty = event.getDuty();
                    applyUserId = event.getApplyUserIdSelect();
                    applyUserRealName = event.getApplyUserRealNameSelect();
                    applyUserPhone = event.getApplyUserPhoneSelect();
                    applyUserNameText.setText(applyUserRealName);
                    applyPhoneText.setText(applyUserPhone);
                    //用车人及联系方式
                    usePersons.clear();
                    usePersons.addAll(event.getUseCarPersonListData());
                    usePersonNumEdit.setText(event.getUseNum());
                    //用车时间（开始  结束）
                    showStartTime = event.getShowStarttime();
                    startTimeText.setText(showStartTime);
                    showEndTime = event.getShowEndTime();
                    endTimeText.setText(showEndTime);
                    startDate = event.getUseCarDateSelect();
                    endDate = event.getUseCarEndDateSelect();
                    useDurationEdit.setText(event.getUseCarTime());
                    timeUnit = event.getUseCarTimeDW();
                    unitText.setText(timeUnit);
                    timeSelected = event.getSelectTime();
                    //往返/单程
                    isWangfang = event.isWF();
                    //项目编号
                    projectNoEdit.setText(event.getProjectNo());
                    //是否有陪同人
                    isPeibei = event.isPB();
                    // Keeps the switch, tip row and label in step with the restored isWangfang.
                    if (isWangfang) {
                        transferSwitch.setIsOpen(true);
                        wfTipLayout.setVisibility(View.VISIBLE);
                        wfText.setText(getString(R.string.wangfang));
                    } else {
                        transferSwitch.setIsOpen(false);
                        wfText.setText(getString(R.string.dancheng));
                        wfTipLayout.setVisibility(View.GONE);
                    }
                    //签批信息
                    approvalRemarkText = event.getQianPiStr();
                    //协办人信息
                    associatePeople = event.getAssociatepeople();
                    associatePhone = event.getAssociatephone();
                    associateAddress = event.getAssociateaddress();

                    // The use-time helper restores its part last, after the shared fields are set.
                    applyDataManager.readFrom(event);
                }
            }
        }, 50);

    }

    /**
     * Adds a check on the duration field when it loses focus, a cap on the passenger count, and
     * the listener for the round-trip switch.
     */
    private void setupListeners() {
        useDurationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Blank input or the literal "null" is left alone. Other values are only checked
                // when focus leaves the field.
                if (!hasFocus) {
                    String str = useDurationEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(str) || TextUtils.equals("null", str))
                        return;
                    // Rejects a bare leading dot or "0.". For example ".5" and "0." are both
                    // cleared with a toast.
                    if (str.equals("0.") || str.startsWith(".")) {
                        showToast(getString(R.string.pleaseinputrightday));
                        useDurationEdit.setText("");
                    } else if (!str.equals("0") && !str.startsWith("0.") && str.startsWith("0")) {
                        showToast(getString(R.string.pleaseinputrightday));
                        useDurationEdit.setText("");
                    }
                }
            }
        });
        // DecimalInputUtils caps the passenger count, with 999 as its largest allowed value.
        usePersonNumEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(usePersonNumEdit, 999, 1));
        //往返/单程切换按钮
        transferSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                isWangfang = true;
                if (wfTipLayout != null) {
                    wfTipLayout.setVisibility(View.VISIBLE);
                }
                if (wfText != null) {
                    wfText.setText(getString(R.string.wangfang));
                }
            }

            @Override
            public void onSwitchOff() {
                // Switching off sets one-way and hides the tip row.
                isWangfang = false;
                if (wfTipLayout != null) {
                    wfTipLayout.setVisibility(View.GONE);
                }
                if (wfText != null) {
                    wfText.setText(getString(R.string.dancheng));
                }
            }
        });
    }

    /**
     * Builds the car dropdown from carList and shares one ZhuanCheBean for the first row. If
     * carList is empty it shows a toast, and carText then gets no click listener.
     */
    private void showCarSelector() {

        if (null != carList && carList.size() != 0) {

            final List<String> spinnerCarNames = new ArrayList<>();
            final List<String> spinnerCarIds = new ArrayList<>();

            for (int i = 0; i < carList.size(); i++) {
                // Cars with no number, or the text "null", are listed under a placeholder string.
                // The id list still gets an entry, so both lists stay aligned with carList.
                if (TextUtils.isEmpty(carList.get(i).getCarNo()) || TextUtils.equals("null", carList.get(i).getCarNo())) {
                    spinnerCarNames.add(getString(R.string.carnonull));
                } else {
                    spinnerCarNames.add(carList.get(i).getCarNo());
                }
                spinnerCarIds.add(carList.get(i).getCarId());
            }
            final AddressAdapter carAdapter = new AddressAdapter(getActivity(), spinnerCarNames);
            carAdapter.refreshData(spinnerCarNames, 0);
            // "-1" stands for no car yet. loadDriverList does nothing for that id.
            selectedCarId = "-1";
            selectedCarNo = "";
            final SpinerPopWindow carWindow = new SpinerPopWindow(getActivity());
            carWindow.setAdapter(carAdapter);
            //创建carSelection，用来保存carId和driverId
            final ZhuanCheBean carSelection = new ZhuanCheBean();
            carWindow.setItemListener(new AddressAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    // Positions come from the dropdown, and one position indexes the name list,
                    // the id list and carList together.
                    if (position >= 0 && position <= spinnerCarNames.size()) {
                        boolean sameData = false;
                        // Looks for a car already held by any entry flagged "1". This row's own
                        // bean counts too, so picking the same car again shows a toast and changes
                        // nothing.
                        if (null != carSelections) {
                            for (int i = 0; i < carSelections.size(); i++) {
                                if (!TextUtils.isEmpty(carSelections.get(i).getCarId())) {
                                    if (TextUtils.equals(carSelections.get(i).getCarId(), spinnerCarIds.get(position)))
                                        if (!TextUtils.isEmpty(carSelections.get(i).getFlag())) {
                                            if (TextUtils.equals(carSelections.get(i).getFlag(), "1")) {
                                                sameData = true;
                                                break;
                                            }
                                        }
                                }
                            }
                        }
                        if (sameData) {
                            ToastHelper.getInstance().show(getActivity(),
                                    getString(R.string.cars) + spinnerCarNames.get(position) + getString(R.string.haschoose));
                        } else {
                            String carSelectedNo = spinnerCarNames.get(position);
                            if (!TextUtils.isEmpty(carSelectedNo.toString()) && !TextUtils.equals("null", carSelectedNo.toString())) {
                                carText.setText(carSelectedNo.toString());
                            } else {
                                carText.setText(getString(R.string.carnonull));
                            }
                            // Uses carList directly at the same position, because the dropdown
                            // lists were built in carList order.
                            selectedCarNo = carList.get(position).getCarNo();
                            selectedCarId = carList.get(position).getCarId();
                            // The previous driver is cleared before the new car's drivers load, so
                            // a failed or empty driver load does not leave the old driver attached
                            // to the new car.
                            carSelection.setDriverName("");
                            carSelection.setDriverId("");
                            carSelection.setDriverPhone("");
                            //加载该车的要用车司机
                            loadDriverList(selectedCarId, carSelection);
                            carSelection.setCarNo(carList.get(position).getCarNo());
                            carSelection.setCarId(carList.get(position).getCarId());
                            carSelection.setCurrentWatch(carList.get(position).getCurrentWatch());
                        }
                    }
                }
            });
            // Flag "1" makes the row count in both duplicate checks and in submit validation, even
            // before a car is picked.
            carSelection.setFlag("1");
            carSelections.add(carSelection);
            // The dropdown opens as wide as the car label, right under it.
            carText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示选择车的弹出窗口
                    carWindow.setWidth(carText.getWidth());
                    carWindow.showAsDropDown(carText);
                }
            });
        } else {
            CommonUtils.showToast(getActivity(), getString(R.string.getcarsfailed));
        }
    }

    /**
     * 加载当前车辆可选的司机
     *
     * @param carId        车辆id
     * @param carSelection 保存所选司机信息
     */
    private void loadDriverList(String carId, final ZhuanCheBean carSelection) {

        // Does nothing for an empty id or "-1", and then the driver label keeps its current text.
        if (!TextUtils.isEmpty(carId) && !"-1".equals(carId)) {
            Map<String, String> params = new HashMap<>();
            params.put("carId", "" + carId);
            //获取serviceOrganId参数
            params.put("serviceOrganId", serviceOrganId);
            RequestTask requestTask = new RequestTask(getActivity(), progressBar);
            requestTask.setRequestType(1);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> header) {
                    // Responses that arrive after the fragment was detached are dropped before
                    // they touch views or resources.
                    if (isAdded()) {
                        String resultStr = (String) result.get("result");
                        //在请求接口中取出来的model是一个map集合
                        String model = result.get("model").toString();
                        final List<String> spinnerDriverNames = new ArrayList<>();
                        final List<String> spinnerDriverIds = new ArrayList<>();

                        // A new adapter and popup are made for each response, so each car pick
                        // gets its own driver list and replaces the label's click listener.
                        final AddressAdapter driverAdapter = new AddressAdapter(getActivity(), spinnerDriverNames);
                        final SpinerPopWindow driverWindow = new SpinerPopWindow(getActivity());
                        driverWindow.setAdapter(driverAdapter);

                        // Any result other than "success" clears the driver choice and shows the
                        // server's message.
                        if (!resultStr.equals("success")) {
                            selectedDriverId = "-1";
                            selectedDriverName = "";
                            driverText.setText("");
                            driverText.setHint(R.string.pleaseselectdriver);
                            CommonUtils.showToast(getActivity(), result.get("message").toString());
                        } else {
                            // The model string is parsed into a map, and its
                            // professionCarDriverList entry is read back as a list of
                            // ZhuanCheDriverBean.
                            Map<String, Object> resultModle = JsonUtils.toMap(model);
                            //获取司机列表
                            String taskPOJOList = resultModle.get("professionCarDriverList").toString();
                            final List<ZhuanCheDriverBean> taskPOJOS = JsonUtils.fromJson(taskPOJOList,
                                    new TypeToken<List<ZhuanCheDriverBean>>() {
                                    });
                            System.out.println("taskPOJOList: " + taskPOJOS.size());
                            if (null != taskPOJOS && taskPOJOS.size() != 0) {
                                for (int i = 0; i < taskPOJOS.size(); i++) {
                                    // Drivers with no name, or the text "null", are listed under a
                                    // placeholder. Ids stay aligned with the list that was
                                    // returned.
                                    if (TextUtils.isEmpty(taskPOJOS.get(i).getDriverUserName()) || TextUtils.equals("null", taskPOJOS.get(i).getDriverUserName())) {
                                        spinnerDriverNames.add(getString(R.string.drivernull));
                                    } else {
                                        spinnerDriverNames.add(taskPOJOS.get(i).getDriverUserName());
                                    }
                                    spinnerDriverIds.add(taskPOJOS.get(i).getDriverUserId());
                                }
                                driverAdapter.refreshData(spinnerDriverNames, 0);

                                // A successful load also clears any earlier driver, so the user
                                // must pick again for the new car.
                                selectedDriverId = "-1";
                                selectedDriverName = "";
                                driverText.setText("");
                                driverText.setHint(R.string.pleaseselectdriver);
                                driverWindow.setAdapter(driverAdapter);
                                driverWindow.setItemListener(new AddressAdapter.OnItemSelectListener() {
                                    @Override
                                    public void onItemSelected(int position) {
                                        if (position >= 0 && position <= spinnerDriverNames.size()) {
                                            //先判断一下要用车司机是不是已选
                                            boolean sameData = false;
                                            // A driver already held by any entry flagged "1",
                                            // including this row, gets a toast instead of being
                                            // picked again.
                                            if (null != carSelections) {
                                                for (int i = 0; i < carSelections.size(); i++) {
                                                    if (!TextUtils.isEmpty(carSelections.get(i).getDriverId())) {
                                                        if (TextUtils.equals(carSelections.get(i).getDriverId(), spinnerDriverIds.get(position)))
                                                            if (!TextUtils.isEmpty(carSelections.get(i).getFlag())) {
                                                                if (TextUtils.equals(carSelections.get(i).getFlag(), "1")) {
                                                                    sameData = true;
                                                                    break;
                                                                }
                                                            }
                                                    }
                                                }
                                            }
                                            if (sameData) {
                                                ToastHelper.getInstance().show(getActivity(), getString(R.string.sijistr) + spinnerDriverNames.get(position) + getString(R.string.haschoose));
                                            } else {
                                                String DriverName = spinnerDriverNames.get(position);
                                                driverText.setText(DriverName.toString());
                                                //得到要用车司机信息
                                                selectedDriverName = "" + taskPOJOS.get(position).getDriverUserName();
                                                selectedDriverId = taskPOJOS.get(position).getDriverUserId();
                                                carSelection.setDriverName(taskPOJOS.get(position).getDriverUserName());
                                                carSelection.setDriverId(taskPOJOS.get(position).getDriverUserId());
                                                carSelection.setDriverPhone(taskPOJOS.get(position).getDriverUserPhone());
                                                // A separate copy of the picked driver is added to
                                                // driverList, which the car/driver manager shares.
                                                ZhuanCheDriverBean bean = new ZhuanCheDriverBean();
                                                bean.setDriverUserId(taskPOJOS.get(position).getDriverUserId());
                                                bean.setDriverUserName(taskPOJOS.get(position).getDriverUserName());
                                                bean.setDriverUserPhone(taskPOJOS.get(position).getDriverUserPhone());
                                                driverList.add(bean);
                                            }
                                        }
                                    }
                                });
                                driverText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //显示选择司机的弹出窗口
                                        driverWindow.setWidth(driverText.getWidth());
                                        driverWindow.showAsDropDown(driverText);
                                    }
                                });
                            } else {
                                selectedDriverId = "-1";
                                selectedDriverName = "";
                                driverText.setText("");
                                driverText.setHint(R.string.pleaseselectdriver);
                                CommonUtils.showToast(getActivity(), getString(R.string.getdriverfailed));
                            }
                        }
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.outerSpecialDriverListUrl, params);
        }
    }

    private LinearLayout contentLayout;

    /**
     * Binds the helpers first, then the views and click targets. Most clicks go through this
     * fragment's onClick.
     */
    private void initViews(View layoutView) {
        formHelper.bindView(layoutView);
        applyDataManager.bindUseTimeViews(layoutView);
        applyDataManager.bindEndTimeViews(layoutView);

        //用车范围
        scopeListView = layoutView.findViewById(R.id.lv_scope);
        // Selects exactly one scope item and copies its key and value. For example, tapping
        // position 1 selects item 1 and takes scopeKey from scopeList entry 1.
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (scopeItems != null && scopeItems.size() != 0) {
                    for (int i = 0; i < scopeItems.size(); i++) {
                        if (position == i) {
                            scopeItems.get(i).setSelected(true);
                        } else {
                            scopeItems.get(i).setSelected(false);
                        }
                    }
                    scopeAdapter.notifyDataSetChanged();
                }
                if (null != scopeList && scopeList.size() != 0) {
                    scopeKey = scopeList.get(position).getKey();
                    scopeValue = scopeList.get(position).getValue();
                }
            }
        });
        //项目编号
        projectNoDivider = layoutView.findViewById(R.id.divide_projectno);
        projectNoLayout = layoutView.findViewById(R.id.ll_project_no);
        projectNoEdit = layoutView.findViewById(R.id.ed_projectno);
        //往返/单程切换
        transferSwitch = layoutView.findViewById(R.id.sw_transfer);
        // Starts open to match the default isWangfang value of true.
        transferSwitch.setIsOpen(true);
        wfText = layoutView.findViewById(R.id.tv_wf);
        wfTipLayout = layoutView.findViewById(R.id.ll_wf_tip);
        //陪同人员
        peibeiDivider = layoutView.findViewById(R.id.divide_peibeidriver);
        peibeiLayout = layoutView.findViewById(R.id.rl_peibeidriver);
        peibeiIcon = layoutView.findViewById(R.id.iv_peibei);
        noPeibeiIcon = layoutView.findViewById(R.id.iv_nopeibei);
        peibeiIcon.setOnClickListener(this);
        noPeibeiIcon.setOnClickListener(this);
        // 申请人信息
        RelativeLayout topLayout = layoutView.findViewById(R.id.rl_top);
        // 用车时间
        LinearLayout startTimeLayout = layoutView.findViewById(R.id.ll_start_time);
        LinearLayout endTimeLayout = layoutView.findViewById(R.id.ll_end_time);

        applyUserNameText = layoutView.findViewById(R.id.usepersondept);
        driverText = layoutView.findViewById(R.id.usedriver);
        carText = layoutView.findViewById(R.id.usecar);
        progressBar = layoutView.findViewById(R.id.progreeeperson);

        // 用车人
        usePersonText = layoutView.findViewById(R.id.useperson);

        // 出车开始时间
        startTimeText = layoutView.findViewById(R.id.start_use_car_time);
        // 出车结束时间
        endTimeText = layoutView.findViewById(R.id.ending_use_car_time);
        //用车时长单位
        unitLayout = layoutView.findViewById(R.id.danwei_layout);
        unitText = layoutView.findViewById(R.id.danwei_time_value);
        //照片
        picLayout = layoutView.findViewById(R.id.ll_pic);
        //下车地点定位
        ImageView downLocationIcon = layoutView.findViewById(R.id.down_location_dingwei);
        //上车地点定位
        ImageView upLocationIcon = layoutView.findViewById(R.id.up_location_dingwei);

        //申请人电话
        applyPhoneText = layoutView.findViewById(R.id.apply_phone);

        // 用车人数
        usePersonNumEdit = layoutView.findViewById(R.id.txt_personnum);

        // 用车时长
        useDurationEdit = layoutView.findViewById(R.id.txt_usecarlong);

        // 用车事由
        reasonEdit = layoutView.findViewById(R.id.ed_reason);

        //备注
        remarkEdit = layoutView.findViewById(R.id.ed_beizhu);
        //常用上车地址
        TextView commonButton = layoutView.findViewById(R.id.btn_common);
        //提交
        BigButton submitButton = layoutView.findViewById(R.id.submit);

        upLocationEdit = layoutView.findViewById(R.id.up_location);

        downLocationEdit = layoutView.findViewById(R.id.down_location);
        //车辆类型
        carStyleText = layoutView.findViewById(R.id.ed_car_style);

        LinearLayout driverChooseLayout = layoutView.findViewById(R.id.chooseDriver);

        carTypeGrid = layoutView.findViewById(R.id.carTypegridView);
        driverGrid = layoutView.findViewById(R.id.drivergridView);

        TextView commonReasonButton = layoutView.findViewById(R.id.btn_common_reason);
        TextView commonNoteButton = layoutView.findViewById(R.id.btn_common_beizhu);

        // All of these click targets are handled in onClick by view id.
        commonReasonButton.setOnClickListener(this);
        commonNoteButton.setOnClickListener(this);

        carStyleText.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        commonButton.setOnClickListener(this);
        driverChooseLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        TextView downCommon = layoutView.findViewById(R.id.btn_common_down);
        downCommon.setOnClickListener(this);
        upLocationIcon.setOnClickListener(this);
        downLocationIcon.setOnClickListener(this);
    }

    /**
     * Loads the unit names and the calendar, then the applicant details from preferences. Missing
     * keys become empty strings, which submitForm then rejects.
     */
    private void initData2() {
        // 用车单位（时、天）
        unitNames = getResources().getStringArray(R.array.datedanwei);
        calendar = Calendar.getInstance();
        // 获取user_info数据
        userInfoPrefs = CommonUtils.getPrefs(getActivity(), "user_info_car");
        deptId = userInfoPrefs.getString("deptId", "");
        deptName = userInfoPrefs.getString("deptName", "");
        jobNo = userInfoPrefs.getString("jobNo", "");
        duty = userInfoPrefs.getString("duty", "");
        applyUserId = userInfoPrefs.getString("applyUserId", "");
        applyUserRealName = userInfoPrefs.getString("applyUserRealName", "");
        applyUserPhone = userInfoPrefs.getString("applyUserPhone", "");
        applyUserNameText.setText(applyUserRealName);
        applyPhoneText.setText(applyUserPhone);
    }

    /**
     * Maps durationType to the dialog's limitType: "1" gives 30, "2" gives 4320, and anything
     * else, including null or empty, gives 0.
     */
    private void applyTimeLimit(DateTimeDialog dateTimeDialog, String durationType) {

        if (!TextUtils.isEmpty(durationType) && "1".equals(durationType)) {
            dateTimeDialog.limitType = 30;
        } else if (!TextUtils.isEmpty(durationType) && "2".equals(durationType)) {
            dateTimeDialog.limitType = 4320;
        } else {
            dateTimeDialog.limitType = 0;
        }
    }

    /**
     * 用车单位(时、天)选择按钮
     */
    public void setupUnitPicker() {
        // Copies unitNames into a list. It throws if initData2 has not run yet, and onCreateView
        // calls the two in the right order.
        final ArrayList<String> unitList = new ArrayList<>();
        for (int i = 0; i < unitNames.length; i++) {
            unitList.add(unitNames[i]);
        }
        unitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens with the last chosen unit selected. The label keeps the original text
                // while timeUnit stores it lowercased.
                StringSelectView.create(getActivity()).setSelectedIndex(timeSelected)
                        .setTitle(getActivity().getString(R.string.choose_time_danwei))
                        .addItems(unitList).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int position, String value) {
                        timeSelected = position;
                        unitText.setText(value);
                        timeUnit = value.toLowerCase();
                    }
                }).setStyle(1).show();
            }
        });
    }

    /**
     * 显示选择开始和结束时间的dialog
     *
     * @param isStart 是否是开始时间
     */
    private void showDateTimePicker(final boolean isStart) {

        // Creates a new dialog each time. Start and end pickers share the picked* fields, so each
        // opens at whatever was picked last in either one.
        DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(), true);

        applyTimeLimit(dateTimeDialog, durationType);

        // Before the first pick it uses the calendar taken in initData2, with the 0-based month
        // shifted to 1-based.
        if (pickedYear == 0 && pickedMonth == 0 && pickedDay == 0) {
            dateTimeDialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dateTimeDialog.setDateTime(pickedFlag, pickedYear, pickedMonth, pickedDay, Integer.parseInt(pickedHour), Integer.parseInt(pickedMinute));
        }

        dateTimeDialog.setType(1);
        dateTimeDialog.show();

        dateTimeDialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int isStartOrEndFlag, int year, int month, int day, String startOrEndHour, String startOrEndMinuteStr) {
                // The picked* fields are updated before parsing, so the next dialog opens at this
                // value even if parsing fails.
                pickedFlag = isStartOrEndFlag;
                pickedYear = year;
                pickedMonth = month;
                pickedDay = day;
                pickedHour = startOrEndHour;
                pickedMinute = startOrEndMinuteStr;
                // The parts are joined without zero padding, for example month 3, day 5, hour "9",
                // minute "05" gives "…-3-5 9:05". DateUtils2.parse turns this into the Date that
                // is compared and formatted below.
                String dateTimeStr = pickedYear + "-"
                        + pickedMonth + "-"
                        + pickedDay + " "
                        + pickedHour + ":"
                        + pickedMinute;
                try {
                    Date date = DateUtils2.parse(dateTimeStr);
                    if (isStart) {
                        // When an end time exists, a start after the end is cleared with a toast.
                        // Otherwise the start is kept, the duration is recomputed in xiaoshi
                        // units, and the helper is asked for the use time.
                        if (!TextUtils.isEmpty(endDate) && !TextUtils.equals(endDate, null)) {
                            if (DateUtils2.isBefore(endDate, DateUtils2.format("yyyy-MM-dd HH:mm", date))) {
                                startDate = "";
                                showStartTime = "";
                                startTimeText.setText(showStartTime);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                            } else {
                                startDate = DateUtils2.format("yyyy-MM-dd HH:mm", date);
                                showStartTime = DateUtils2.toShowTime(dateTimeStr);
                                startTimeText.setText(showStartTime);
                                String durationText = DateUtils2.getDuration(getActivity(), startDate, endDate);
                                useDurationEdit.setText(durationText);
                                unitText.setText(getString(R.string.xiaoshi));
                                timeUnit = getString(R.string.xiaoshi);
                                applyDataManager.queryUseTime(startDate, endDate, getActivity());
                            }
                        } else {
                            // With no end time yet, only the start is stored, and no duration is
                            // computed.
                            startDate = DateUtils2.format("yyyy-MM-dd HH:mm", date);
                            showStartTime = DateUtils2.toShowTime(dateTimeStr);
                            startTimeText.setText(showStartTime);
                        }
                    } else {
                        if (!TextUtils.isEmpty(startDate) && !TextUtils.equals(startDate, null)) {
                            // When a start time exists, an end that is not after the start is
                            // cleared with a toast. This includes an end equal to the start.
                            if (!DateUtils2.isBefore(startDate, DateUtils2.format("yyyy-MM-dd HH:mm", date))) {
                                endDate = "";
                                showEndTime = "";
                                endTimeText.setText(showEndTime);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                            } else {
                                endDate = DateUtils2.format("yyyy-MM-dd HH:mm", date);
                                showEndTime = DateUtils2.toShowTime(dateTimeStr);
                                endTimeText.setText(showEndTime);
                                String durationText = DateUtils2.getDuration(getActivity(), startDate, endDate);
                                useDurationEdit.setText(durationText);
                                unitText.setText(getString(R.string.xiaoshi));
                                timeUnit = getString(R.string.xiaoshi);
                                applyDataManager.queryUseTime(startDate, endDate, getActivity());
                            }
                        } else {
                            // With no start time yet, only the end is stored.
                            endDate = DateUtils2.format("yyyy-MM-dd HH:mm", date);
                            showEndTime = DateUtils2.toShowTime(dateTimeStr);
                            endTimeText.setText(showEndTime);
                        }
                    }
                } catch (Exception e) {
                    // A parse or format failure only prints the stack trace. Fields assigned
                    // before the failure keep their new values.
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * 注册接收器
     */
    private void registerDateReceiver() {
        // Registers once on the host activity. onDestroy undoes it through unregisterDateReceiver.
        if (dateReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is checked again in DateSelectReceiver.onReceive.
        intentFilter.addAction("com.zkml.careasydriverapp.dateselectaction");
        dateReceiver = new DateSelectReceiver();
        // This receiver is registered on the activity in the first onCreateView and unregistered
        // in onDestroy.
        getActivity().registerReceiver(dateReceiver, intentFilter);
    }

    /**
     * Called from onDestroy, with dateReceiver as set by registerDateReceiver.
     */
    private void unregisterDateReceiver() {
        getActivity().unregisterReceiver(dateReceiver);
    }


    /**
     * Tells the search screen which end is being searched. The result comes back to
     * onActivityResult under request code 9.
     */
    private void openLocationSearch() {
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    /**
     * The chosen applicant comes back to onActivityResult under request code 7.
     */
    private void openApplyerSelect() {
        Intent intent = new Intent(getActivity(), SelectApplyerActivity.class);
        startActivityForResult(intent, 7);
    }

    /**
     * Keeps the remark field in sync and makes a scrollable remark box scroll inside its parent.
     */
    private void setupRemarkWatcher() {

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (null != editable) {
                    remark = editable.toString();
                }
            }
        });

        // While the remark box can scroll, the parent is told not to steal the gesture until
        // ACTION_UP. Returning false lets the EditText still handle the touch.
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.ed_beizhu) {
                    if (EditTextUtils.canScroll(remarkEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * The stopover manager sees every result first. After that, code 9 fills a location and code 7
     * replaces the applicant.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        stopoverManager.onActivityResult(requestCode, resultCode, data, stopovers);
        if (requestCode == 9) {
            if (null != data) {
                String location = data.getStringExtra("location");
                // isDownLocation was set by the click that opened the search, so the result goes
                // into the matching field.
                if (isDownLocation) {
                    downLocationEdit.setText(location);
                } else {
                    upLocationEdit.setText(location);
                }
            }
        } else if (requestCode == 7) {
            if (null != data) {
                // Each applicant field is overwritten from the extras, and a missing extra leaves
                // the field null.
                deptId = data.getStringExtra("selectDeptId");
                deptName = data.getStringExtra("selectDeptName");
                jobNo = data.getStringExtra("jobNo");
                duty = data.getStringExtra("duty");
                applyUserId = data.getStringExtra("selectUserId");
                applyUserRealName = data.getStringExtra("selectRealName");
                applyUserPhone = data.getStringExtra("selectPhone");
                applyUserNameText.setText(applyUserRealName);
                applyPhoneText.setText(applyUserPhone);

            }
        }
    }

    /**
     * Reads the form, checks the fields in a fixed order and shows a toast for the first failure.
     * Then it checks photo uploads and the car and driver rows before opening the confirm dialog.
     */
    private void submitForm() {
        String usePersonNum = usePersonNumEdit.getText().toString().trim();
        String carTypeNum = carStyleText.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        String remark = remarkEdit.getText().toString().trim();
        String upLocation = upLocationEdit.getText().toString().trim();
        String downLocation = downLocationEdit.getText().toString().trim();
        String projectNo = projectNoEdit.getText().toString().trim();
        String phone = applyPhoneText.getText().toString().trim();
        //用车时长
        if (isHourly) {
            useDuration = applyDataManager.getEndTimeText(getActivity());
        } else {
            useDuration = applyDataManager.getDayHourText(getActivity());
        }
        // When reasons are off, the reason is blanked so nothing typed earlier is sent.
        if (noReason) {
            reason = "";
        }

        // Only the first failing check shows a toast. For example, a missing phone and a missing
        // start time report only the phone.
        if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)) {
            showToast(getString(R.string.deptnotnull));
        } else if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.personphonestr));
        } else if (TextUtils.isEmpty(usePersonNum)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(startDate)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (!isHourly && TextUtils.isEmpty(endDate)) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if (TextUtils.isEmpty(useDuration)) {
            showToast(getString(R.string.shichangnotnull));
        } else if (TextUtils.isEmpty(upLocation)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downLocation)) {
            showToast(getString(R.string.downlocationnull));
        } else if (TextUtils.isEmpty(scopeValue)) { //用车范围
            showToast(getString(R.string.use_car_scope_can_be_null));
        } else if (TextUtils.isEmpty(carTypeNum)) {
            showToast(getString(R.string.use_car_type_can_not_be_null));
        } else if (!noReason && TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.reasonnulls));
        } else if (showProjectNo && TextUtils.isEmpty(projectNo)) {
            showToast(getString(R.string.pleaseselect5));
        } else if (isFlightStyle && TextUtils.isEmpty(remark)) {
            showToast(getString(R.string.xuantian1));
        } else if (null == carSelections || carSelections.size() == 0) {
            showToast(getString(R.string.carnull));
        } else {
            // Submission waits until no photo is still uploading. The collected paths are the
            // images' uploaded server paths.
            if (!imageSelector.isUploading()) {
                //收集已上传照片的路径
                ArrayList<SingleImage> images = imageSelector.getUploadedImages();
                uploadedPaths.clear();
                for (SingleImage image : images) {
                    uploadedPaths.add(image.getUploadedPath());
                }
                //判断车，司机是否已选（当上一行已存在，再添加时）
                boolean canWrite = false;
                for (int j = 0; j < carSelections.size(); j++) {
                    if (!TextUtils.isEmpty(carSelections.get(j).getFlag()) && TextUtils.equals(carSelections.get(j).getFlag(), "1")) {
                        canWrite = true;
                        break;
                    }
                }
                boolean canSubmit = false;
                if (canWrite) {
                    //只检测已经添加过行的车，司机是否已选
                    boolean carIsNull = false;
                    // Any flagged row without a car id, or with the text "null", blocks
                    // submission.
                    for (int j = 0; j < carSelections.size(); j++) {
                        if (!TextUtils.isEmpty(carSelections.get(j).getFlag()) && TextUtils.equals(carSelections.get(j).getFlag(), "1")) {
                            if (TextUtils.isEmpty(carSelections.get(j).getCarId()) || TextUtils.equals(carSelections.get(j).getCarId(), "null")) {
                                carIsNull = true;
                                break;
                            }
                        }
                    }
                    if (carIsNull) {
                        showToast(getString(R.string.carnull));
                    } else {
                        //判断司机是否已选
                        boolean driverIsNull = false;
                        // Any flagged row without a driver id, or with the text "null", blocks
                        // submission.
                        for (int i = 0; i < carSelections.size(); i++) {
                            if (!TextUtils.isEmpty(carSelections.get(i).getFlag()) && TextUtils.equals(carSelections.get(i).getFlag(), "1")) {
                                if (TextUtils.isEmpty(carSelections.get(i).getDriverId()) || TextUtils.equals(carSelections.get(i).getDriverId(), "null")) {
                                    driverIsNull = true;
                                    break;
                                }
                            }
                        }
                        if (driverIsNull) {
                            showToast(getString(R.string.pleaseselectdriver));
                        } else {
                            canSubmit = true;
                        }
                    }
                } else {
                    showToast(getString(R.string.carnull));
                }
                if (canSubmit) {
                    // Hands the checked values, stopovers, car rows, photo paths and flags to the
                    // confirm dialog, which takes over from here.
                    ApplyConfirmDialog.showReconfigSureDialog(true, "", "", getActivity(), deptId, deptName, applyUserId,
                            applyUserRealName, phone,
                            usePersons, usePersonNum,
                            showStartTime, startDate,
                            showEndTime, endDate,
                            //上下车地址
                            upLocation, stopovers, downLocation,
                            //用车范围，车型，用车事由
                            scopeValue, scopeKey, useDuration, carTypeNum, carStyleKey, reason, remark,
                            //车集合，服务组织Id
                            carSelections, serviceOrganId, serviceOrganName, "1",
                            //申请标记
                            applyFlag, isWangfang, jobNo, duty, isPeibei, hasPeibei,
                            //照片路径集合
                            uploadedPaths,
                            showProjectNo, projectNo,
                            false,
                            false);
                }
            } else {
                showToast(getString(R.string.upload_not_finished));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch is chosen by view id. The location branches set isDownLocation before
        // opening their screen, because the result handlers read it.
        int i = v.getId();
        if (i == R.id.up_location_dingwei) {
            isDownLocation = false;
            openLocationSearch();

        } else if (i == R.id.btn_common) {
            isDownLocation = false;
            showCommonAddress(isDownLocation, getActivity().getString(R.string.common_up_address));

        } else if (i == R.id.submit) {
            submitForm();

        } else if (i == R.id.btn_common_down) {
            isDownLocation = true;
            showCommonAddress(isDownLocation, getActivity().getString(R.string.common_down_address));

        } else if (i == R.id.down_location_dingwei) {
            isDownLocation = true;
            openLocationSearch();

        } else if (i == R.id.btn_common_reason) {
            // Loads saved reasons. With none, it opens the custom reason screen. Otherwise it
            // rebuilds reasonList and shows a picker whose icon also leads to that screen.
            UserReasonModel model = new UserReasonModel(getActivity());
            model.loadReasons(0);
            model.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> dataList) {
                    if (dataList.size() == 0) {
                        Intent intent = new Intent(getActivity(), CustomReasonActivity.class);
                        startActivity(intent);
                    } else {
                        if (null != dataList && dataList.size() != 0) {
                            reasonList.clear();
                            for (int i = 0; i < dataList.size(); i++) {
                                reasonList.add(dataList.get(i).getReason());
                            }
                            final StringSelectView selectView = StringSelectView.create(getActivity(), true);
                            selectView.setSelectedIndex(reasonSelected)
                                    .setTitle(getActivity().getString(R.string.common_reason))
                                    .addItems(reasonList).setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int position, String value) {
                                    // Picking a reason fills the field and remembers the row for
                                    // next time.
                                    reasonEdit.setText(value);
                                    reasonSelected = position;
                                }
                            }).setStyle(1).show();

                            selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    selectView.dismiss();
                                    Intent intent = new Intent(getActivity(), CustomReasonActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            });

        } else if (i == R.id.btn_common_beizhu) {
            // Same flow as reasons, for saved remarks. A picked note goes into the remark field.
            CommonNoteModel model = new CommonNoteModel(getActivity());
            model.loadNotes(0);
            model.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> dataList) {
                    if (dataList.size() == 0) {
                        Intent intent = new Intent(getActivity(), CommonNoteActivity.class);
                        startActivity(intent);
                    } else {

                        if (null != dataList && dataList.size() != 0) {
                            noteList.clear();
                            for (int i = 0; i < dataList.size(); i++) {
                                noteList.add(dataList.get(i).getNote());
                            }
                            final StringSelectView selectView = StringSelectView.create(getActivity(), true);
                            selectView.setSelectedIndex(noteSelected)
                                    .setTitle(getActivity().getString(R.string.common_note))
                                    .addItems(noteList).setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int position, String value) {

                                    remarkEdit.setText(value);
                                    noteSelected = position;
                                }
                            }).setStyle(1).show();

                            selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    selectView.dismiss();
                                    CommonNoteActivity.start(getActivity());
                                }
                            });
                        }
                    }
                }
            });

        } else if (i == R.id.rl_top) {//申请人部门信息
            openApplyerSelect();
        } else if (i == R.id.ll_start_time) {
            showDateTimePicker(true);
        } else if (i == R.id.ll_end_time) {//结束时间
            showDateTimePicker(false);
        } else if (i == R.id.ed_car_style) {//车辆类型
            // Shows the car styles in the order of carStyleList, so the chosen position also gives
            // carStyleKey.
            if (null != carStyleList && carStyleList.size() != 0) {
                StringSelectView.create(getActivity()).setSelectedIndex(styleSelected)
                        .setTitle(getActivity().getString(R.string.user_car_style))
                        .addItems(carStyleNameList).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int position, String value) {
                        styleSelected = position;
                        carStyleText.setText(value);
                        carStyleKey = carStyleList.get(position).getKey();
                        // Sets isFlightStyle when the style text contains either airport string.
                        // For any other style it clears the flag, so the remark becomes optional
                        // again.
                        if (!TextUtils.isEmpty(value) && !TextUtils.equals("null", value)
                                && (value.contains(getString(R.string.see_off_fly_station)) || value.contains(getString(R.string.reception_fly_station)))) {
                            isFlightStyle = true;
                        } else {
                            isFlightStyle = false;
                        }
                    }
                }).setStyle(1).show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        } else if (i == R.id.iv_peibei) {
            // The two icons act as a radio pair: the tapped one shows selected, the other normal,
            // and isPeibei follows.
            peibeiIcon.setImageResource(R.mipmap.car_easy_list_icon_radio_selected);
            noPeibeiIcon.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
            isPeibei = true;
        } else if (i == R.id.iv_nopeibei) {
            noPeibeiIcon.setImageResource(R.mipmap.car_easy_list_icon_radio_selected);
            peibeiIcon.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
            isPeibei = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentLayout != null) {
            contentLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreateView registered on the activity.
        unregisterDateReceiver();
        if (contentLayout != null) {
            contentLayout = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stores the visibility that DateSelectReceiver checks before updating the start label.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void onResume() {
        LogUtils.log("HBonResume", "ReApplyCarToRentCompanyFragmentForDXBZ");
        super.onResume();
    }


    /**
     * 时间选择器接收的广播
     */
    private class DateSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces startDate with the broadcast's date. The label changes only while the
            // fragment is visible, and showStartTime is left as it was.
            if ("com.zkml.careasydriverapp.dateselectaction".equals(intent.getAction())) {
                startDate = intent.getStringExtra("date");
                //如果用户可视，则重新设置显示时间
                if (isVisibleToUser) {
                    startTimeText.setText(startDate);
                }
            }
        }
    }

    /**
     * 显示常用地址
     *
     * @param isDownLocation true：下车地点，false：上车地点
     * @param title          弹窗标题
     */

    private void showCommonAddress(final boolean isDownLocation, final String title) {

        // Loads saved addresses and routes. With none it opens the address manager. Otherwise it
        // lists plain addresses by name and routes as "up——down", with routeIds kept in the same
        // order.
        final CommonUsedAddressAndRouteModle model = new CommonUsedAddressAndRouteModle(getActivity());
        model.fetchAddressAndRoutes(0);
        model.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> dataList) {
                if (dataList.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else {
                    if (null != dataList && dataList.size() != 0) {
                        addressNames.clear();
                        routeIds.clear();
                        for (int i = 0; i < dataList.size(); i++) {
                            //添加地址
                            if (dataList.get(i).getType() != null && dataList.get(i).getType().equals("NORMAL")) {
                                addressNames.add(dataList.get(i).getAddress());
                            } else {
                                StringBuffer routeName = new StringBuffer();
                                routeName.append(dataList.get(i).getUpAddress()).append("——").append(dataList.get(i).getDownAddress());
                                addressNames.add(routeName.toString());
                            }
                            //添加id
                            routeIds.add(dataList.get(i).getRouteId());
                        }

                        final StringSelectView selectView = StringSelectView.create(getActivity(), true);
                        // The picker always opens with the first row selected, whatever was picked
                        // before.
                        selectView.setSelectedIndex(0)
                                .setTitle(title)
                                .addItems(addressNames).
                                setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int position, String value) {


                                        // When the picked text equals that entry's address, it
                                        // fills the target field. Otherwise the route is loaded by
                                        // id, so "U——D" loads its route and fills both ends and
                                        // the stopovers.
                                        if (value.equals(dataList.get(position).getAddress())) {
                                            if (isDownLocation) {
                                                downLocationEdit.setText(value);
                                            } else {
                                                upLocationEdit.setText(value);
                                            }
                                        } else {
                                            if (!JsonUtils.isEmpty(routeIds.get(position))) {
                                                String routeId = routeIds.get(position);
                                                loadRouteById(routeId);
                                            }
                                        }
                                        routeSelected = position;
                                    }
                                }).
                                setStyle(1).show();

                        // The icon closes the picker and opens the address manager.
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectView.dismiss();
                                //跳转到地址管理界面
                                launchActivity(TGCommonUsedAddressActivity.class);
                            }
                        });
                    }
                }
            }
        });
    }


    //按路线Id加载路线地址
    private void loadRouteById(String mRouteId) {
        // Asks for one route's addresses, with this fragment as the callback. The result arrives
        // in onOwnAddressesLoaded.
        SearchCommonRouteModle model = new SearchCommonRouteModle(getActivity());
        model.fetchRouteDetail(mRouteId);
        model.setCallback(this);
    }

    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> dataList) {
        // A null or empty result leaves the current stopovers and locations untouched. Otherwise
        // the old stopovers are dropped before refilling.
        if (null != dataList && dataList.size() > 0) {
            stopovers.clear();
            fillAddresses(dataList);
        }
    }

    //填充地址
    private void fillAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> dataList) {
        // UP and DOWN entries fill the two location fields, and a null address becomes empty
        // through StringDefaults. Each VIA entry becomes a stopover whose sequence is its index in
        // the full list. For example, [UP, VIA, DOWN] gives the stopover sequence 1.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getType().equals("UP")) {
                upLocationEdit.setText(StringDefaults.orEmpty(dataList.get(i).getAddress()));
            } else if (dataList.get(i).getType().equals("DOWN")) {
                downLocationEdit.setText(StringDefaults.orEmpty(dataList.get(i).getAddress()));

            } else if (dataList.get(i).getType().equals("VIA")) {
                StopoverBean stopoverBean = new StopoverBean();
                stopoverBean.setPlace(dataList.get(i).getAddress());
                stopoverBean.setLat(dataList.get(i).getLat());
                stopoverBean.setLng(dataList.get(i).getLng());
                stopoverBean.setSequence(i);
                stopovers.add(stopoverBean);
            }
        }
        // The manager clears its rows and rebuilds them from the refilled stopovers list.
        stopoverManager.clearStopovers(stopovers);
        stopoverManager.restoreStopovers(getActivity(), this, stopovers, ownAddresses, false);
    }

}
