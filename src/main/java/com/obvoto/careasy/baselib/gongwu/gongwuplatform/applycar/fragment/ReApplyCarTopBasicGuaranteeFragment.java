/*
 * Drives one tab of a multi-tab vehicle-application form, the tab identified as position 3. It
 * collects the applicant, passengers, start and end time, pickup and drop-off places, stopovers,
 * usage scope, car style, car types and drivers, validates them, and hands everything to a confirm
 * dialog. Lists and visibility switches come from an asynchronous config load whose callback must
 * finish before the pickers and location layouts work. Form values move between tabs through
 * sticky EventBus events: leaving this tab packs and posts the fields and then clears them, and a
 * matching incoming event refills them. Time, place, stopover, car-style and round-trip changes
 * are pushed to an optional host listener.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.BrandModelGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyTransmitDataEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickTopButtonEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.EstimateFeeDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.NewApplyMainBean;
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
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.EditTextUtils;
import com.obvoto.careasy.baselib.library.utils.ReasonViewHolder;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarDialogHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyExtraConfigLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyTransmitDataFiller;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil4;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectRentDriverUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click listener so every tappable row in bindViews routes through onClick, and the
 * route callback so searchCommonRoute can deliver a saved route's addresses to
 * onOwnAddressesLoaded.
 */
public class ReApplyCarTopBasicGuaranteeFragment extends BaseFragment implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback {

    /**
     * Cleared to null in onPause and onDestroy; no other line in this class assigns it.
     */
    private LinearLayout tipLayout;
    private View rootView;
    private RelativeLayout upInputLayout, upChooseLayout, downInputLayout, downChooseLayout;
    private TextView upLocationChoose, downLocationChoose;

    private AddressAdapter spinnerAdapter;
    private SpinerPopWindow spinnerPopWindow;

    /**
     * These switches start at their defaults and are overwritten only by the config callback in
     * onCreateView, so validation and layout code that reads them before that callback runs sees
     * the defaults.
     */
    private boolean estimateMode;
    private boolean showBackupDriver = false;
    private boolean showCounterSign;
    private boolean showUploadImage;
    private boolean endTimeOptional;
    private boolean reasonOptional;

    private TextView carStyleView;
    private ContainsEmojiEditText flightNoEdit;
    private LinearLayout flightLayout;
    private TextView flightLabel;

    private ContainsEmojiEditText upAddressEdit;
    private ContainsEmojiEditText downAddressEdit;
    private RelativeLayout upFeeLayout, downFeeLayout, userLayout;
    private TextView upFeeText;
    private TextView downFeeText;
    private View feeDivider;
    private LinearLayout estimateLayout;
    private TextView estimateText;
    /**
     * Built in onActivityResult from the latitude and longitude returned by the location search,
     * then handed to the route listener.
     */
    private PlanNode upPlanNode;
    private PlanNode downPlanNode;

    /**
     * Index of the last picked car style, used to preselect the same entry when the picker opens
     * again.
     */
    private int selectedCarTypeIndex = 0;
    private Calendar calendar;
    private String[] unitArray;
    /**
     * Index into unitArray; the unit picker opens on it, and it is copied into and restored from
     * the cross-tab transmit event.
     */
    private int selectedTimeUnit = 0;
    private ImageGridManager imageSelector;
    private ImageView uploadImageView;

    private String deptId, deptName, jobNo, duty;
    private String applyUserId, applyUserName, applyUserPhone;

    private TextView deptNameView, userNameView, phoneView;

    private AlwaysMarqueeTextView startTimeView, endTimeView;
    private LinearLayout unitLayout;
    private TextView unitTimeView;
    private EditText useCountEdit, useLengthEdit;

    private ContainsEmojiEditText reasonEdit, remarkEdit, counterSignEdit;
    private String remarkText;

    private HorizontalListView scopeListView;
    private ApplyMainAdapter scopeAdapter;
    private ArrayList<NewApplyMainBean> scopeBeans = new ArrayList<>();

    private LinearLayout backupDriverLayout, picLayout, counterSignLayout;
    private View backupDivider;

    /**
     * Passed to applyOverdueLimit each time the date picker opens; with "0", and since nothing in
     * this class reassigns it, the dialog's limitType is set to 0.
     */
    private String timeSelectType = "0";

    /**
     * Last values returned by the date dialog, shared by the start and end pickers; all three date
     * parts still being 0 means nothing was picked yet and the dialog opens at the current time.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    private int selectedPosition = 0;
    private String selectedHour = "";
    private String selectedMinute = "";

    /**
     * Decides which side a location search or common-address pick fills; it must stay unchanged
     * between opening the search activity and handling its result in onActivityResult.
     */
    private boolean isDownAddress = false;

    private NoScrollGridView carTypeGrid;
    private NoScrollGridView driverGrid;
    private String serviceOrganId;
    private String serviceOrganName;

    private LinearLayout associateLayout;
    private View associateDivider;
    private ContainsEmojiEditText associatePeopleEdit,associatePhoneEdit,associateAddressEdit;


    /**
     * Only one helper is active per mode: downStopoverHelper when estimateMode is on,
     * upStopoverHelper otherwise, chosen both at setup in the config callback and in
     * onActivityResult. Both work on the shared stopovers list.
     */
    private StopoverManager upStopoverHelper = new StopoverManager();
    private StopoverUtil downStopoverHelper = new StopoverUtil();

    /**
     * Filled by the active stopover helper or by a saved route, reported to the route listener
     * after every activity result and passed to the confirm dialog.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    private List<UseCarPersonBean> useCarPersons = new ArrayList<>();
    private List<OwnAddressBean> upAddressList = new ArrayList<>(), addressList = new ArrayList<>();
    private List<OwnNoteBean> noteList = new ArrayList<>();
    private List<OwnReasonBean> reasonList = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeList = new ArrayList<>(), carTypeList = new ArrayList<>();
    private List<CarTypeBean> carTypes = new ArrayList<>();
    private List<DriverRentBean> driverRents = new ArrayList<>();

    private String flightNo = "";
    private boolean needFlightNo = false;
    private boolean airportFlag = false;//机场标识，true为机场
    private boolean stationFlag = false;//火车站标识,true为火车站

    private List<String> spinnerItems = new ArrayList<>();

    /**
     * Set by car-style selection: the two pickup styles set it to true and the two send styles to
     * false, so the spinner pick lands on the matching side.
     */
    private boolean upSelected = true;//true:下拉选择的地点填入上车地点
    /**
     * While this holds "YES" the date picker accepts any picked time without the 120 limit check;
     * overdueCode is forwarded unchanged to the confirm dialog.
     */
    private String overdueFlag = "YES";
    private String overdueCode = "0";
    private String durationText;

    /**
     * Sent to the confirm dialog; the start-time branch of the date picker assigns it.
     */
    private boolean hurryFlag = false;

    /**
     * Coordinates arrive as strings from the search activity; they are parsed with Double.valueOf
     * to build the plan nodes and sent to the confirm dialog as they are.
     */
    private String upLng = "", upLat = "";
    private String downLng = "", downLat = "";
    /**
     * String form of the summed estimate computed in the car-type callback, for example "250.0".
     */
    private String estimateFee = "";
    private RoutePlanSearch routeSearch = null;
    /**
     * useCarUnit holds the unit label as shown or lower-cased by the unit picker; when empty at
     * tab switch it falls back to the R.string.xiaoshi text.
     */
    private String useCarUnit, startDate, endDate;//startDate,endDate是上传使用

    /**
     * Display strings for the picked times, kept separate from startDate and endDate, which hold
     * the "yyyy-MM-dd HH:mm" form.
     */
    private String startTimeText;
    private String endTimeText;

    /**
     * The true default matches transferSwitch being opened in bindViews and the reset in
     * resetForm.
     */
    private boolean transferFlag = true;//是否往返标识
    private boolean backupDriverFlag = true;//配备开关是否打开
    private String transferNote;

    private SwitchButton transferSwitch, backupDriverSwitch;
    private TextView transferLabel;
    private LinearLayout transferTipLayout;

    /**
     * Rebuilt from the image selector on every submit, so repeated submits never accumulate old
     * paths.
     */
    private List<String> photoPaths = new ArrayList<>();

    /**
     * carStyleKey comes from carTypeList keys in the car-style picker; scopeKey comes from
     * scopeList, first entry by default, then whatever the horizontal scope list selects.
     */
    private String carStyleKey;
    private String scopeKey;

    private SharedPreferences userPrefs;
    private String scopeName;//用车范围名称

    private  boolean estimateCarTypeMode = false;

    /**
     * routeIds and addressTexts are filled together in showCommonAddressDialog, so index i in one
     * matches index i in the other.
     */
    private ArrayList<String> routeIds = new ArrayList<>();
    private ArrayList<String> addressTexts = new ArrayList<>();
    private ArrayList<String> noteTexts = new ArrayList<>();
    private ArrayList<String> reasonTexts = new ArrayList<>();

    private ArrayList<String> scopeNames = new ArrayList<>();
    private ArrayList<String> carTypeNames = new ArrayList<>();

    /**
     * Remembered picker positions so each picker reopens on the entry chosen last time.
     */
    private int selectedAddressIndex = 0;
    private int selectedIndexTwo = 0;
    private int selectedNoteIndex = 0;
    private int selectedReasonIndex = 0;
    private int selectedIndexFour = 0;

    /**
     * 是否显示用车人
     */
    private boolean showUserLayout = false;

    /**
     * Optional host callbacks; every call site null-checks them, and they must be set before
     * onCreateView for the initial mode notification to reach the host.
     */
    private ModeChangeListener modeListener;
    private RouteChangeListener routeListener;

    /**
     * Runs the 50 ms delayed tab-switch work; onDestroyView drops pending runnables so none of
     * them touches views after they are gone.
     */
    private Handler handler = new Handler();

    // 统一的用车时间
    private ApplyUseTimeHelper useTimeHelper = new ApplyUseTimeHelper();
    // 统一的用车事由
    private ReasonViewHolder reasonHolder = new ReasonViewHolder();

    /**
     * Only set from an incoming transmit event and only sent out again through the outgoing one.
     */
    private String projectNo = "";


    /**
     * Order matters here: the route search is created once and survives view recreation, the
     * layout is inflated, EventBus registration may deliver sticky events immediately, but their
     * handlers post a 50 ms runnable, so by the time they read views, bindViews below has already
     * run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (routeSearch == null) {
            routeSearch = RoutePlanSearch.newInstance();
        }
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_province_service_center, container,false);

        EventBus.getDefault().register(this);

        bindViews(rootView);

        initImageSelector(rootView);

        // The service organ id must be read before the car and driver selectors below are bound
        // with it.
        if(isAdded()) {
            serviceOrganId = getArguments().getString("serviceOrganId");
            serviceOrganName = getArguments().getString("serviceOrganName");
        }

        // Tells the mode listener false at view creation; a listener set after this point misses
        // the call.
        dispatchInitialState();

        // The config request is asynchronous; everything that needs the lists, mode flags or
        // unitArray is done inside this callback rather than after it returns.
        ApplyExtraConfigLoader.create(getActivity())
            .setCallback(new ApplyExtraConfigLoader.ApplyExtraConfigCallback() {
                @Override
                public void onDataLoaded(List<OwnAddressBean> address, List<OwnNoteBean> notes,
                                         List<OwnReasonBean> reasons, List<ScopeAndTypeBean> scopes,
                                         List<ScopeAndTypeBean> carTypes,
                                         boolean hideCarTypeGrid,
                                         boolean estimateMode,
                                         boolean showBackupDriver,
                                         boolean estimateCarTypeMode,
                                         boolean showCounterSign,
                                         boolean hasPledgeOrder,
                                         boolean showUploadImage,
                                         boolean isMonthAccount,
                                         boolean isPartyUnit,
                                         boolean showUserLayout,
                                         boolean isShortCarType,
                                         boolean isLongCarType,
                                         boolean is3HAccount,
                                         boolean endTimeOptional,
                                         boolean reasonOptional) {

                    // addAll appends, so each delivery of the callback adds to whatever the lists
                    // already hold.
                    upAddressList.addAll(address);
                    noteList.addAll(notes);
                    reasonList.addAll(reasons);
                    scopeList.addAll(scopes);
                    carTypeList.addAll(carTypes);

                    // Builds plain text lists parallel to the loaded beans; an empty list simply
                    // leaves the text list empty.
                    if (upAddressList == null || upAddressList.size() == 0) {

                    } else {
                        for (int i = 0; i < upAddressList.size(); i++) {
                            addressTexts.add(upAddressList.get(i).getAddress());
                        }
                    }

                    if (reasonList == null || reasonList.size() == 0) {

                    } else {
                        for (int i = 0; i < reasonList.size(); i++) {
                            reasonTexts.add(reasonList.get(i).getReason());
                        }
                    }

                    if (noteList == null || noteList.size() == 0) {

                    } else {
                        for (int i = 0; i < noteList.size(); i++) {
                            noteTexts.add(noteList.get(i).getNote());
                        }
                    }

                    // The first scope is marked selected and becomes the default scopeName and
                    // scopeKey, so submit only reports a missing scope when no scopes were loaded
                    // at all; the adapter is only created when there is at least one scope.
                    if (scopeList == null || scopeList.size() == 0) {

                    } else {
                        for (int i = 0; i < scopeList.size(); i++) {
                            scopeNames.add(scopeList.get(i).getValue());
                            NewApplyMainBean new2Bean = new NewApplyMainBean();
                            new2Bean.setName(scopeList.get(i).getValue());
                            if (i == 0) {
                                new2Bean.setSelected(true);
                                scopeName = scopeList.get(i).getValue();
                                scopeKey = scopeList.get(i).getKey();
                            } else {
                                new2Bean.setSelected(false);
                            }
                            scopeBeans.add(new2Bean);
                        }
                        //初始化listview
                        scopeAdapter = new ApplyMainAdapter(scopeBeans, getActivity());
                        scopeListView.setAdapter(scopeAdapter);
                    }

                    if (carTypeList == null || carTypeList.size() == 0) {

                    } else {
                        for (int i = 0; i < carTypeList.size(); i++) {
                            carTypeNames.add(carTypeList.get(i).getValue());
                        }
                    }

                    // INVISIBLE rather than GONE keeps the passenger row's space in the layout
                    // when it is hidden.
                    ReApplyCarTopBasicGuaranteeFragment.this.showUserLayout = showUserLayout;
                    if (ReApplyCarTopBasicGuaranteeFragment.this.showUserLayout) {
                        userLayout.setVisibility(View.VISIBLE);
                    } else {
                        userLayout.setVisibility(View.INVISIBLE);
                    }

                    // The callback parameters share the field names, so the outer instance is
                    // named explicitly when storing them; later bare uses of estimateMode inside
                    // this callback read the parameter, which at that point holds the same value.
                    ReApplyCarTopBasicGuaranteeFragment.this.estimateMode = estimateMode;
                    ReApplyCarTopBasicGuaranteeFragment.this.showBackupDriver = showBackupDriver;

                    if (ReApplyCarTopBasicGuaranteeFragment.this.showBackupDriver) {
                        backupDivider.setVisibility(View.VISIBLE);
                        backupDriverLayout.setVisibility(View.VISIBLE);
                    } else {
                        backupDivider.setVisibility(View.GONE);
                        backupDriverLayout.setVisibility(View.GONE);
                    }

                    ReApplyCarTopBasicGuaranteeFragment.this.showCounterSign = showCounterSign;

                    // The picture block is made visible in both branches; only the counter-sign
                    // input follows the flag.
                    if (ReApplyCarTopBasicGuaranteeFragment.this.showCounterSign) {
                        picLayout.setVisibility(View.VISIBLE);
                        counterSignLayout.setVisibility(View.VISIBLE);
                    } else {
                        picLayout.setVisibility(View.VISIBLE);
                        counterSignLayout.setVisibility(View.GONE);
                    }

                    ReApplyCarTopBasicGuaranteeFragment.this.showUploadImage = showUploadImage;

                    if (ReApplyCarTopBasicGuaranteeFragment.this.showUploadImage) {
                        uploadImageView.setVisibility(View.VISIBLE);
                    } else {
                        uploadImageView.setVisibility(View.GONE);
                    }


                    // Estimate mode always makes the end time required; otherwise the server flag
                    // decides, and an optional end time switches the time helper to its other
                    // layouts.
                    if(ReApplyCarTopBasicGuaranteeFragment.this.estimateMode){
                        ReApplyCarTopBasicGuaranteeFragment.this.endTimeOptional  = false;
                    }else {
                        ReApplyCarTopBasicGuaranteeFragment.this.endTimeOptional = endTimeOptional;//结束时间是否可选
                    }
                    if(ReApplyCarTopBasicGuaranteeFragment.this.endTimeOptional) {
                        useTimeHelper.showOldLayouts();
                    }

                    ReApplyCarTopBasicGuaranteeFragment.this.reasonOptional = reasonOptional;
                    reasonHolder.setReasonVisible(reasonOptional);

                    // Must follow the flag assignments because it toggles the fee and input
                    // layouts by estimateMode, and must precede setupUnitPicker, which iterates
                    // the unitArray loaded there.
                    initScopeSpinnerData();

                    // The remark watcher keeps remarkText current and lets a long remark scroll
                    // inside the page.
                    bindRemarkWatcher();//添加监听器
                    setupUnitPicker();//添加时间单位选择
                    // Picks the stopover helper for this mode; onActivityResult uses the same
                    // test, so results reach the helper that created the stopover rows.
                    if(estimateMode) {
                        downStopoverHelper.setup(getActivity(), ReApplyCarTopBasicGuaranteeFragment.this, rootView, stopovers, upAddressList);
                    }else{
                        upStopoverHelper.bindAddButton(getActivity(), ReApplyCarTopBasicGuaranteeFragment.this, rootView, stopovers, upAddressList);
                    }

                    if(routeListener != null) {
                        routeListener.onEstimateModeChanged(estimateMode);
                    }

                    // The counter-sign callback receives the estimate-car-type flag passed to this
                    // callback.
                    if(routeListener != null) {
                        routeListener.onCounterSignChanged(estimateCarTypeMode);
                    }

                    // Stored after the listener calls; the car-type callback reads this field to
                    // choose between the brand-model grid and the car-type grid.
                    ReApplyCarTopBasicGuaranteeFragment.this.estimateCarTypeMode = estimateCarTypeMode;
                    initScopeSpinner();

                }
            })
            .loadFromUrl(CarEasyApiConstants.addServiceApplyUrl);

        // Passenger picker: the returned selection replaces the list, the joined names are shown,
        // and the count field is set to the list size, for example three people give "3".
        UseCarPersonUtil.create()
                .attachFragment(this, rootView)
                .setListData2(useCarPersons)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> selectedList, String names) {
                        useCarPersons = selectedList;
                        userNameView.setText(names);
                        useCountEdit.setText(String.valueOf(useCarPersons.size()));
                    }
                });

        // Car selection: the full returned list is kept in carTypes for validation and submission,
        // while a copy without duplicates feeds the grid and the estimate.
        SelectCarUtil4.create()
                .setBasicGuaranteeFragment(this, rootView)
                .setCarTypeList(carTypes)
                .setSelectCarTypeInterface(new SelectCarUtil4.SelectCarTypeInterface() {

                    @Override
                    public void onCarTypesChanged(List<CarTypeBean> carTypeList) {
                        carTypes = carTypeList;
                        // Keeps the first bean for each carTypeId, checked against beans already
                        // kept; ids A, B, A give A, B. The first bean is added without a check.
                        List<CarTypeBean> carTypes2 = new ArrayList<CarTypeBean>();
                        // 车型去重
                        for (int i = 0; i < carTypes.size(); i++) {
                            CarTypeBean carTypeBean = carTypes.get(i);
                            if (i != 0) {
                                boolean isExist = false;
                                for (int j = 0; j < carTypes2.size(); j++) {
                                    if (TextUtils.equals(carTypeBean.getCarTypeId(), carTypes2.get(j).getCarTypeId())) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (!isExist) {
                                    carTypes2.add(carTypeBean);
                                }
                            } else {
                                carTypes2.add(carTypeBean);
                            }
                        }

                        // The grid shows brand models flattened from the unique car types when
                        // estimateCarTypeMode is set, otherwise one cell per unique car type.
                        if (estimateCarTypeMode) {
                            ArrayList<CarTypeBean.brandModelListBean> list = new ArrayList<>();
                            CommonUtils.fillBrandModels(list, carTypes2);
                            BrandModelGridAdapter adapter = new BrandModelGridAdapter(getActivity(), list);
                            carTypeGrid.setAdapter(adapter);
                        } else {
                            CarTypeGridAdapter adapter = new CarTypeGridAdapter(getActivity(), carTypes2);
                            carTypeGrid.setAdapter(adapter);
                        }
                        // Sums fee times selected count over the unique types, skipping empty or
                        // "null" fees; fees "100" with count 2 and "50" with count 1 give 250.0.
                        if (estimateMode) {//预估价模式下计算预估费用
                            double fee=0;
                            for(int i=0;i<carTypes2.size();i++){
                                CarTypeBean carTypeBean = carTypes2.get(i);
                                EstimateFeeDTO estimateFeeDTO = carTypeBean.getEstimateFeeDTO();
                                if (estimateFeeDTO != null) {
                                    String estimateFee = estimateFeeDTO.getEstimateFee();
                                    if (!TextUtils.isEmpty(estimateFee) && !TextUtils.equals("null", estimateFee)) {
                                        double count = carTypeBean.getSelectedCount();
                                        fee+=Double.valueOf(estimateFee)*count;
                                    }
                                }
                            }

                            // The total is kept for the confirm dialog and written to the estimate
                            // text; the estimate row and its divider are hidden in both branches.
                            estimateFee = fee+"";
                            estimateText.setText(fee+"");
                            feeDivider.setVisibility(View.GONE);
                            estimateLayout.setVisibility(View.GONE);
                        } else {
                            feeDivider.setVisibility(View.GONE);
                            estimateLayout.setVisibility(View.GONE);
                        }


                    }
                })
                .setupSelectCar(serviceOrganId, carStyleView, upAddressEdit, downAddressEdit);

        // Driver selection replaces the list and rebuilds the driver grid from it each time.
        SelectRentDriverUtil.create()
                .setFragment(this, rootView)
                .setDrivers(driverRents)
                .setListener(new SelectRentDriverUtil.SelectRentDriverCallback() {
                    @Override
                    public void onDriversSelected(List<DriverRentBean> drivers) {
                        driverRents = drivers;
                        DriverAdapter adapter = new DriverAdapter(getActivity(), driverRents);
                        driverGrid.setAdapter(adapter);
                    }
                })
                .bind(serviceOrganId);


        // Listeners that need no loaded config are attached last, once all views are bound.
        bindListeners();
        return rootView;
    }

    /**
     * 接收常用路线id
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        // A posted route id loads that route's addresses; the result arrives in
        // onOwnAddressesLoaded.
        if (null != event) {
            searchCommonRoute(event.getRouteId());
        }
    }

    /**
     * Pairs the registration in onCreateView and clears pending delayed work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removing both sticky events stops a recreated view from replaying stale tab data on its
        // next registration.
        EventBus.getDefault().removeStickyEvent(ApplyTransmitDataEvent.class);
        EventBus.getDefault().removeStickyEvent(ClickTopButtonEvent.class);

        handler.removeCallbacksAndMessages(null);
    }


    /**
     * 点击顶部按钮后发送的事件，在此方法中返回数据
     * @param clickEvent 点击顶部按钮事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickTopButtonEvent clickEvent ) {
        // Ignores a click on the tab that is already current; only a switch away from position 3
        // does any work.
        if (clickEvent == null || clickEvent.getCurrentPosition() == clickEvent.getLastPosition()) {
            return;
        }
        // The 50 ms delay puts the work after the current dispatch, so views bound in onCreateView
        // exist when the runnable reads them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(clickEvent.getLastPosition()  == 3) {
                    ApplyTransmitDataEvent postEvent = new ApplyTransmitDataEvent();
                    // Falls back to the R.string.xiaoshi text as the unit when none was chosen or
                    // received.
                    if (JsonUtils.isEmptyValue(useCarUnit)) {
                        useCarUnit = getString(R.string.xiaoshi);
                    }
                    // The event is filled from the fields before resetForm clears them; reversing
                    // these two steps would send an empty form to the target tab.
                    ApplyTransmitDataFiller.fillTransmitData(postEvent, clickEvent.getCurrentPosition(), deptId, deptName, jobNo, duty, applyUserId, applyUserName, applyUserPhone, useCarPersons, useCountEdit.getText().toString().trim(), startTimeText, endTimeText, startDate, endDate, useLengthEdit.getText().toString().trim(), useCarUnit, selectedTimeUnit, transferFlag, counterSignEdit.getText().toString().trim(), projectNo, backupDriverFlag, associatePeopleEdit.getText().toString().trim(), associatePhoneEdit.getText().toString().trim(), associateAddressEdit.getText().toString().trim());
                    useTimeHelper.writeTo(postEvent);
                    // Posted sticky so the receiving tab gets the data even if it registers with
                    // EventBus after this post.
                    resetForm();
                    // 发送事件
                    EventBus.getDefault().postSticky(postEvent);
                }
            }
        }, 50);
    }

    /**
     * 数据发送到其他tab后重置表单
     */
    private void resetForm() {
        // Clears only the applicant, passenger, time, round-trip, counter-sign, backup-driver and
        // contact values that are transmitted; locations, car style, scope, reason and remark keep
        // their contents.
        deptId = "";
        deptName = "";
        jobNo = "";
        duty = "";

        applyUserId = "";
        applyUserName = "";
        applyUserPhone = "";

        useCountEdit.setText("");

        startTimeText = "";
        endTimeText = "";

        startDate = "";
        endDate = "";
        useLengthEdit.setText("");

        transferFlag = true;

        counterSignEdit.setText("");

        backupDriverFlag = true;
        associatePeopleEdit.setText("");
        associatePhoneEdit.setText("");
        associateAddressEdit.setText("");

        userNameView.setText("");
        deptNameView.setText("");
        phoneView.setText("");

        // The time helper holds its own time state, so it must be cleared along with the fields
        // above.
        useTimeHelper.clearTimes();

    }

    /**
     * 接收其他tab发送过来的数据
     * @param transmitEvent 发送数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ApplyTransmitDataEvent transmitEvent) {
        // The data is applied 50 ms later, after view binding, and only when the event targets
        // position 3.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (transmitEvent != null && transmitEvent.getPosition() == 3) {
                    deptId = transmitEvent.getDeptDdSelect();//部门id
                    deptName = transmitEvent.getDeptnameSelect();//部门名称

                    ReApplyCarTopBasicGuaranteeFragment.this.jobNo = transmitEvent.getJobNo();
                    ReApplyCarTopBasicGuaranteeFragment.this.duty = transmitEvent.getDuty();
                    applyUserId = transmitEvent.getApplyUserIdSelect();//申请人id
                    applyUserName = transmitEvent.getApplyUserRealNameSelect();//申请人姓名
                    applyUserPhone = transmitEvent.getApplyUserPhoneSelect();//申请人手机号

                    // The department row shows the applicant's name, matching initScopeSpinnerData
                    // and the applicant activity result.
                    deptNameView.setText(applyUserName);//显示申请人姓名
                    phoneView.setText(applyUserPhone);//显示申请人手机号

                    // Cleared and refilled in place so the list object shared with the passenger
                    // picker stays the same.
                    useCarPersons.clear();
                    useCarPersons.addAll(transmitEvent.getUseCarPersonListData());

                    useCountEdit.setText(transmitEvent.getUseNum());//用车人数

                    startTimeText = transmitEvent.getShowStarttime();
                    startTimeView.setText(startTimeText);//使用时间开始

                    endTimeText = transmitEvent.getShowEndTime();
                    endTimeView.setText(endTimeText);//使用时间结束

                    startDate = transmitEvent.getUseCarDateSelect();
                    endDate = transmitEvent.getUseCarEndDateSelect();
                    useLengthEdit.setText(transmitEvent.getUseCarTime());//用车时长

                    useCarUnit = transmitEvent.getUseCarTimeDW();
                    unitTimeView.setText(useCarUnit);//用车时间单位

                    selectedTimeUnit = transmitEvent.getSelectTime();//用车时间单位选择index

                    transferFlag = transmitEvent.isWF();
                    counterSignEdit.setText(transmitEvent.getQianPiStr());
                    backupDriverFlag = transmitEvent.isPB();

                    // The round-trip switch, tip row and label follow the received flag; the route
                    // listener is not told of this change.
                    if (transferFlag) {//如果勾选，则是往返
                        transferSwitch.setIsOpen(true);
                        if (transferTipLayout != null) {
                            transferTipLayout.setVisibility(View.VISIBLE);
                        }
                        if (transferLabel != null) {
                            transferLabel.setText(getString(R.string.wangfang));
                        }
                    } else {
                        transferSwitch.setIsOpen(false);
                        if (transferTipLayout != null) {
                            transferTipLayout.setVisibility(View.GONE);
                        }
                        if (transferLabel != null) {
                            transferLabel.setText(getString(R.string.dancheng));
                        }
                    }

                    // Contact fields are only refilled when the backup driver is off, the only
                    // case in which they are visible and required at submit.
                    if (backupDriverFlag) {//如果勾选，则隐藏联系人信息布局
                        backupDriverSwitch.setIsOpen(true);
                        associateLayout.setVisibility(View.GONE);
                        associateDivider.setVisibility(View.GONE);
                    } else {//如果未勾选，则显示联系人信息布局
                        backupDriverSwitch.setIsOpen(false);
                        associateLayout.setVisibility(View.VISIBLE);
                        associateDivider.setVisibility(View.VISIBLE);
                        associatePeopleEdit.setText(transmitEvent.getAssociatepeople());
                        associatePhoneEdit.setText(transmitEvent.getAssociatephone());
                        associateAddressEdit.setText(transmitEvent.getAssociateaddress());
                    }

                    projectNo = transmitEvent.getProjectNo();

                    // 重置用车人
                    StringBuilder sb = new StringBuilder();
                    // Joins the names of selected passengers with commas and cuts the trailing
                    // comma when the result is longer than one character, so "A,B," becomes "A,B".
                    // An empty list leaves the name row unchanged; a list with nothing selected
                    // shows an empty name.
                    String names = null;
                    if(useCarPersons == null || useCarPersons.size() == 0) {

                    }else{
                        for(int i=0;i<useCarPersons.size();i++) {
                            UseCarPersonBean carPersonBean = useCarPersons.get(i);
                            if(carPersonBean.isSelected()) {
                                sb.append(carPersonBean.getUserRealName());
                                sb.append(",");
                            }
                        }

                        names = sb.toString();
                        if(names.length()>1) {
                            names = names.substring(0,names.length()-1);
                        }
                        userNameView.setText(names);//显示用车人姓名
                    }

                    // The time helper restores its own time fields from the same event.
                    useTimeHelper.readFrom(transmitEvent);

                }
            }
        },50);
    }

    /**
     * 绑定各种事件监听器
     */
    private void bindListeners() {

        // Checked when the length field loses focus: "0" and "0.5" pass, while "0.", ".5" and "05"
        // show a toast and clear the field. Empty input and the text "null" are skipped.
        useLengthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    String useLength = useLengthEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(useLength) && !TextUtils.equals("null", useLength)) {
                        if(useLength.equals("0.") || useLength.startsWith(".") || (!useLength.equals("0") && !useLength.startsWith("0.") && useLength.startsWith("0")  )  ){
                            showToast(getString(R.string.pleaseinputrightday));
                            useLengthEdit.setText("");
                        }
                    }
                }
            }
        });


        // The count field gets the DecimalInputUtils watcher built with the values 999 and 1.
        useCountEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(useCountEdit, 999, 1));
    }

    /**
     * 通知初始模式
     */
    private void dispatchInitialState() {
        // Reports false as the starting mode.
        if(modeListener != null) {
            modeListener.onModeChanged(false);
        }
    }

    /**
     * Returns this so the host can chain both setters before adding the fragment.
     */
    public ReApplyCarTopBasicGuaranteeFragment setModeListener(ModeChangeListener modeListener) {
        this.modeListener = modeListener;
        return this;
    }

    public ReApplyCarTopBasicGuaranteeFragment setRouteListener(RouteChangeListener routeListener) {
        this.routeListener = routeListener;
        return this;
    }

    /**
     * 初始化地点下拉框
     */
    private void initScopeSpinner() {

        // One popup serves both the pickup and drop-off choosers; it is rebuilt each time the
        // config callback runs.
        spinnerAdapter = new AddressAdapter(getActivity(), spinnerItems);
        spinnerPopWindow = new SpinerPopWindow(getActivity());

        spinnerAdapter.setItems(spinnerItems, 0);

        spinnerPopWindow.setAdapter(spinnerAdapter);
        // Writes the chosen entry of addressList into the pickup chooser when upSelected is true,
        // otherwise into the drop-off chooser.
        spinnerPopWindow.setOptionSelectListener(new AddressAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position) {
                if (position >= 0 && position <= addressList.size()) {
                    String title = addressList.get(position).getAddress();
                    if (upSelected) {
                        upLocationChoose.setText(title);
                    } else {
                        downLocationChoose.setText(title);
                    }
                }
            }
        });

        // Before showing, the popup is sized to the width of the chooser it drops from.
        upLocationChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPopWindow.setWidth(upLocationChoose.getWidth());
                spinnerPopWindow.showAsDropDown(upLocationChoose);
            }
        });
        downLocationChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPopWindow.setWidth(downLocationChoose.getWidth());
                spinnerPopWindow.showAsDropDown(downLocationChoose);
            }
        });
    }

    /**
     * 绑定各种视图控件
     *
     * @param root 布局
     */
    private void bindViews(View root) {

        // The reason holder and time helper bind their own views from the same root, so they must
        // be bound before the config callback toggles them.
        reasonHolder.bindView(root);
        useTimeHelper.bindViews(root);
        useTimeHelper.bindUseTimeViews(root);


        scopeListView = (HorizontalListView) root.findViewById(R.id.lv_scope);
        // Single selection: the tapped row is marked and every other row unmarked. scopeKey and
        // scopeName are then read by the same position, which relies on scopeBeans and scopeList
        // being built in the same loop and order.
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(scopeBeans == null || scopeBeans.size() == 0) {

                }else{
                    for(int i=0;i< scopeBeans.size();i++) {
                        if(position == i) { //当前位置是选中的，其他不选
                            scopeBeans.get(i).setSelected(true);
                        }else{
                            scopeBeans.get(i).setSelected(false);
                        }
                    }

                    scopeAdapter.notifyDataSetChanged();
                }

                if(scopeList == null || scopeList.size() == 0){

                }else{
                    scopeKey = scopeList.get(position).getKey();
                    scopeName = scopeList.get(position).getValue();
                }

            }
        });
        userLayout = (RelativeLayout) root.findViewById(R.id.rl_user);

        uploadImageView = (ImageView)root.findViewById(R.id.iv_upimage);
        associateLayout = (LinearLayout)root.findViewById(R.id.ll_associate);
        associateDivider = root.findViewById(R.id.divide_associate);
        associatePeopleEdit = (ContainsEmojiEditText)root.findViewById(R.id.et_associatepeople);
        associatePhoneEdit = (ContainsEmojiEditText)root.findViewById(R.id.et_associatephone);
        associateAddressEdit = (ContainsEmojiEditText)root.findViewById(R.id.et_associateaddress);

        transferSwitch = (SwitchButton)root.findViewById(R.id.sw_transfer);
        // Starts open to match the true default of transferFlag.
        transferSwitch.setIsOpen(true);
        transferLabel = (TextView)root.findViewById(R.id.tv_wf);
        transferTipLayout = (LinearLayout)root.findViewById(R.id.ll_wf_tip);

        backupDriverSwitch = (SwitchButton)root.findViewById(R.id.sw_transfer_peibei);
        backupDivider = root.findViewById(R.id.divide_peibeidriver);

        backupDriverLayout = (LinearLayout)root.findViewById(R.id.rl_peibeidriver);
        picLayout = (LinearLayout)root.findViewById(R.id.ll_pic);
        counterSignEdit = (ContainsEmojiEditText)root.findViewById(R.id.ed_qianpi);

        counterSignLayout = (LinearLayout)root.findViewById(R.id.ll_qianpi);
        // Tapping the top row opens the applicant picker through onClick.
        RelativeLayout top = (RelativeLayout) root.findViewById(R.id.rl_top);

        upInputLayout = (RelativeLayout) root.findViewById(R.id.rl_up_input);
        upChooseLayout = (RelativeLayout) root.findViewById(R.id.rl_up_choose);
        downInputLayout = (RelativeLayout) root.findViewById(R.id.rl_down_input);
        downChooseLayout = (RelativeLayout) root.findViewById(R.id.rl_down_choose);

        upLocationChoose = (TextView) root.findViewById(R.id.up_location_choose);
        downLocationChoose = (TextView) root.findViewById(R.id.down_location_choose);


        LinearLayout startTime = (LinearLayout) root.findViewById(R.id.ll_start_time);
        LinearLayout endTime = (LinearLayout) root.findViewById(R.id.ll_end_time);

        deptNameView = (TextView) root.findViewById(R.id.usepersondept);
        userNameView = (TextView) root.findViewById(R.id.useperson);
        startTimeView = (AlwaysMarqueeTextView) root.findViewById(R.id.start_use_car_time);
        endTimeView = (AlwaysMarqueeTextView) root.findViewById(R.id.ending_use_car_time);
        unitLayout = (LinearLayout) root.findViewById(R.id.danwei_layout);
        unitTimeView = (TextView) root.findViewById(R.id.danwei_time_value);

        ImageView downLocation = (ImageView) root.findViewById(R.id.down_location_dingwei);//到达地点
        ImageView upLocation = (ImageView) root.findViewById(R.id.up_location_dingwei);//出发地点

        phoneView = (TextView) root.findViewById(R.id.apply_phone);

        useCountEdit = (EditText) root.findViewById(R.id.txt_personnum);
        useLengthEdit = (EditText) root.findViewById(R.id.txt_usecarlong);

        reasonEdit = (ContainsEmojiEditText) root.findViewById(R.id.ed_reason);//用车事由
        remarkEdit = (ContainsEmojiEditText) root.findViewById(R.id.ed_beizhu);

        TextView commonUsedAddress = (TextView) root.findViewById(R.id.btn_common);
        BigButton submitButton = (BigButton) root.findViewById(R.id.submit);

        upAddressEdit = (ContainsEmojiEditText) root.findViewById(R.id.up_location);
        downAddressEdit = (ContainsEmojiEditText) root.findViewById(R.id.down_location);

        carStyleView = (TextView) root.findViewById(R.id.ed_car_style);

        LinearLayout selectDriverLayout = (LinearLayout) root.findViewById(R.id.chooseDriver);

        carTypeGrid = (NoScrollGridView) root.findViewById(R.id.carTypegridView);
        driverGrid = (NoScrollGridView) root.findViewById(R.id.drivergridView);

        TextView commonApplyReason = (TextView) root.findViewById(R.id.btn_common_reason);
        TextView commonRemark = (TextView) root.findViewById(R.id.btn_common_beizhu);

        flightNoEdit = (ContainsEmojiEditText) root.findViewById(R.id.edit_flight_train_number_icon);
        flightLayout = (LinearLayout) root.findViewById(R.id.rl_flight_train_number);
        flightLabel = (TextView) root.findViewById(R.id.tv_flight_train_number);

        upFeeText = (TextView) root.findViewById(R.id.up_location_choose_fee);
        downFeeText = (TextView) root.findViewById(R.id.down_location_choose_fee);
        upFeeLayout = (RelativeLayout) root.findViewById(R.id.rl_up_choose_fee);
        downFeeLayout = (RelativeLayout) root.findViewById(R.id.rl_down_choose_fee);
        feeDivider = root.findViewById(R.id.divide_fee);
        estimateLayout = (LinearLayout) root.findViewById(R.id.ll_estimate);
        estimateText = (TextView) root.findViewById(R.id.tv_estimate);

        // 点击事件
        commonApplyReason.setOnClickListener(this);
        commonRemark.setOnClickListener(this);

        carStyleView.setOnClickListener(this);

        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);

        top.setOnClickListener(this);
        commonUsedAddress.setOnClickListener(this);
        selectDriverLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        TextView btnCommonDown = (TextView) root.findViewById(R.id.btn_common_down);
        btnCommonDown.setOnClickListener(this);
        upLocation.setOnClickListener(this);
        downLocation.setOnClickListener(this);

        upFeeText.setOnClickListener(this);
        downFeeText.setOnClickListener(this);

        // On means a backup driver is provided: the contact block is hidden and its three fields
        // are not checked at submit. Off shows the block and makes all three required.
        backupDriverSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                backupDriverFlag = true;
                associateLayout.setVisibility(View.GONE);
                associateDivider.setVisibility(View.GONE);
            }

            @Override
            public void onSwitchOff() {
                backupDriverFlag = false;
                associateLayout.setVisibility(View.VISIBLE);
                associateDivider.setVisibility(View.VISIBLE);
            }
        });

        // Each switch change updates the flag, tip row and label, then notifies the route listener
        // with the new value.
        transferSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                transferFlag = true;
                if (transferTipLayout != null) {
                    transferTipLayout.setVisibility(View.VISIBLE);
                }
                if (transferLabel != null) {
                    transferLabel.setText(getString(R.string.wangfang));
                }
                if(routeListener != null) {
                    routeListener.onTransferChanged(transferFlag);
                }
            }

            @Override
            public void onSwitchOff() {
                transferFlag = false;
                if (transferTipLayout != null) {
                    transferTipLayout.setVisibility(View.GONE);
                }
                if (transferLabel != null) {
                    transferLabel.setText(getString(R.string.dancheng));
                }
                if(routeListener != null) {
                    routeListener.onTransferChanged(transferFlag);
                }
            }
        });

    }

    /**
     * 初始化上传图片布局
     * @param root 布局
     */
    private void initImageSelector(View root) {
        // The picture grid is handed to ImageGridManager with 5 and a placeholder image;
        // submitApply later reads the uploaded images from it.
        NoScrollGridView picGrid = (NoScrollGridView) root.findViewById(R.id.picgridview);
        imageSelector = ImageGridManager.newInstance(getActivity(), picGrid, 5, R.mipmap.car_easy_apply_uploadpic_big);
    }

    /**
     * 初始化申请人信息和地点布局
     */
    private void initScopeSpinnerData() {

        // Loads the unit names used by setupUnitPicker and the calendar used for the first date
        // picker opening.
        unitArray = getResources().getStringArray(R.array.datedanwei);//用车时间单位
        calendar = Calendar.getInstance();

        //初始化当前用车人信息，部门，人名，手机号
        userPrefs = CommonUtils.getSharedPrefs(getActivity(), "user_info_car");
        // Applicant defaults come from the "user_info_car" preferences, each falling back to an
        // empty string, so a missing department id makes submit stop at the department check.
        deptId = userPrefs.getString("deptId", "");
        deptName = userPrefs.getString("deptName", "");
        jobNo = userPrefs.getString("jobNo", "");
        duty = userPrefs.getString("duty", "");
        applyUserId = userPrefs.getString("applyUserId", "");
        applyUserName = userPrefs.getString("applyUserRealName", "");
        applyUserPhone = userPrefs.getString("applyUserPhone", "");
        deptNameView.setText(applyUserName);//显示申请人姓名
        phoneView.setText(applyUserPhone);



        // Estimate mode replaces the typed address inputs with the fee rows, whose taps open the
        // location search instead.
        if (estimateMode) {//是否是预估价模式
            upFeeLayout.setVisibility(View.VISIBLE);
            downFeeLayout.setVisibility(View.VISIBLE);
            upInputLayout.setVisibility(View.GONE);
            downInputLayout.setVisibility(View.GONE);
        } else {
            upFeeLayout.setVisibility(View.GONE);
            downFeeLayout.setVisibility(View.GONE);
            upInputLayout.setVisibility(View.VISIBLE);
            downInputLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the time code to the dialog's limit: "1" gives 30, "2" gives 60 * 24 * 3 = 4320, and
     * null, empty or any other code gives 0.
     */
    private void applyOverdueLimit(DateTimeDialog dateTimeDialog, String timeCode) {
        if (!TextUtils.isEmpty(timeCode) && "1".equals(timeCode)) {
            dateTimeDialog.limitType = 30;
        } else if (!TextUtils.isEmpty(timeCode) && "2".equals(timeCode)) {
            dateTimeDialog.limitType = 60 * 24 * 3;
        } else {
            dateTimeDialog.limitType = 0;
        }
    }


    /**
     * Copies the unit array into a list for the picker; it must run after initScopeSpinnerData has
     * loaded unitArray.
     */
    public void setupUnitPicker() {
        final ArrayList<String> items = new ArrayList<>();
        for (int i=0;i<unitArray.length;i++){
            items.add(unitArray[i]);
        }

        unitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringSelectView.create(getActivity())
                        .setSelectedIndex(selectedTimeUnit)
                        .setTitle(getActivity().getString(R.string.choose_time_danwei))
                        .addItems(items)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String name) {
                                selectedTimeUnit = position;
                                unitTimeView.setText(name);
                                // The row shows the name as picked while useCarUnit stores it
                                // lower-cased.
                                useCarUnit = name.toLowerCase();
                            }
                        })
                        .setStyle(1)
                        .show();
            }
        });
    }

    private void showDateTimePicker(final boolean isStart) {
        // A new dialog is built on each tap, and the overdue limit is applied before it is shown.
        final DateTimeDialog dateTime = new DateTimeDialog(getActivity(), true);//弹出日期选择框

        applyOverdueLimit(dateTime, timeSelectType);

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // The first opening uses the current time, adding 1 to the month because Calendar months
        // count from zero. Later openings restore the last pick for both the start and the end
        // picker, parsing the stored hour and minute strings.
        if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
            dateTime.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dateTime.setDateTime(selectedPosition, selectedYear, selectedMonth, selectedDay, Integer.parseInt(selectedHour), Integer.parseInt(selectedMinute));
        }
        dateTime.setPickerMode(1);  //设置模式
        dateTime.show();
        dateTime.setDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int position, int year, int month, int day, String hour, String minute) {
                selectedPosition = position;
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                selectedHour = hour;
                selectedMinute = minute;

                // Builds "year-month-day hour:minute" from the dialog values without zero padding;
                // the default lenient SimpleDateFormat still parses single-digit fields. A parse
                // failure leaves the date null.
                String startUseTime = selectedYear + "-"
                        + selectedMonth + "-"
                        + selectedDay + " "
                        + selectedHour + ":"
                        + selectedMinute;

                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startUseTimeDate = null;
                try {
                    if (!TextUtils.isEmpty(startUseTime)) {
                        startUseTimeDate = timeFormat.parse(startUseTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Goes ahead when overdueFlag is "YES", which is its current value, or when
                // DateUtils2.isWithinLimit accepts the date with 120.
                if ((!TextUtils.isEmpty(overdueFlag) && TextUtils.equals(overdueFlag, "YES")) || DateUtils2.isWithinLimit(startUseTimeDate, 120, getActivity())) {
                    try {
                        // Start time: with no end yet it is simply accepted; when
                        // DateUtils2.isBefore(endDate, newStart) holds it is cleared with a toast;
                        // otherwise it is accepted, the duration is recalculated into the length
                        // field, the unit is reset to the R.string.xiaoshi text and the time
                        // helper is queried.
                        if (isStart) {
                            if (TextUtils.isEmpty(endDate) || TextUtils.equals(endDate, null)) {
                                startDate = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startUseTime));
                                startTimeText = DateUtils2.formatDisplayTime(startUseTime);
                                startTimeView.setText(startTimeText);
                            } else if (DateUtils2.isBefore(endDate, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startUseTime)))) {
                                startDate = "";
                                startTimeText = "";
                                startTimeView.setText(startTimeText);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                            } else {
                                startDate = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startUseTime));
                                startTimeText = DateUtils2.formatDisplayTime(startUseTime);
                                startTimeView.setText(startTimeText);
                                String useTime = DateUtils2.calculateDuration(getActivity(), startDate, endDate);
                                useLengthEdit.setText(useTime);
                                unitTimeView.setText(getString(R.string.xiaoshi));
                                useCarUnit = getString(R.string.xiaoshi);
                                useTimeHelper.queryUseTime(startDate,endDate,getActivity());
                            }
                            // hurryFlag ends up false on both branches. Only the toast differs.
                            if (DateUtils2.isWithinHurryLimit(startUseTimeDate, 120, getActivity())) {
                                hurryFlag = false;
                            } else {
                                hurryFlag = false;
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.messageusecarhurry));
                            }
                            // The listener is told the resulting start date even when it was just
                            // cleared to "".
                            if(routeListener != null) {
                                routeListener.onStartTimeChanged(startDate);
                            }
                        } else {
                            // End time mirrors the start branch: accepted freely while no start
                            // exists, accepted with a recalculated duration when
                            // DateUtils2.isBefore(startDate, newEnd) holds, and otherwise cleared
                            // with a toast.
                            if (TextUtils.isEmpty(startDate) || TextUtils.equals(startDate, null)) {
                                endDate = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startUseTime));
                                endTimeText = DateUtils2.formatDisplayTime(startUseTime);
                                endTimeView.setText(endTimeText);

                            } else if (DateUtils2.isBefore(startDate, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startUseTime)))) {
                                endDate = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startUseTime));
                                endTimeText = DateUtils2.formatDisplayTime(startUseTime);
                                endTimeView.setText(endTimeText);
                                String useTime = DateUtils2.calculateDuration(getActivity(), startDate, endDate);
                                useLengthEdit.setText(useTime);
                                unitTimeView.setText(getString(R.string.xiaoshi));
                                useCarUnit = getString(R.string.xiaoshi);
                                useTimeHelper.queryUseTime(startDate,endDate,getActivity());

                            } else {
                                endDate = "";
                                endTimeText = "";
                                endTimeView.setText(endTimeText);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                            }
                            // The listener receives the end date, which is "" after a rejected
                            // pick.
                            if(routeListener != null) {
                                routeListener.onEndTimeChanged(endDate);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or formatting is printed and the remaining
                        // steps of that branch are skipped.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 打开地点搜索activity
     */
    private void openLocationSearch() {
        // The "upOrDown" extra tells the search screen which side is being picked; the result
        // comes back under request code 9.
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownAddress) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    /**
     * 打开申请人界面
     */
    private void openApplyerSelect() {
        // The chosen applicant comes back under request code 7.
        Intent intent = new Intent(getActivity(), SelectApplyerActivity.class);
        startActivityForResult(intent, 7);
    }

    private void bindRemarkWatcher() {
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the latest remark text in remarkText on every edit.
                if (s != null) {
                    remarkText = s.toString();
                }
            }
        });
        // While the remark box can scroll, the parent is asked not to intercept touches until the
        // finger lifts, so the box scrolls instead of the page. Returning false leaves normal text
        // editing intact.
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.ed_beizhu && EditTextUtils.canScroll(remarkEdit)) {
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
        // The active stopover helper sees every result first, and the route listener is told the
        // stopovers for every request code, not only stopover ones.
        super.onActivityResult(requestCode, resultCode, data);
        if(estimateMode) {
            downStopoverHelper.onActivityResult(requestCode, resultCode, data, stopovers);
        }else{
            upStopoverHelper.onActivityResult(requestCode, resultCode, data, stopovers);
        }

        if(routeListener != null) {
            routeListener.onStopoversChanged(stopovers);
        }

        // Request 9 is the location search; it assumes "Lat" and "Lng" extras that parse as
        // doubles.
        if (requestCode == 9) {
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownAddress) {
                    downLng = data.getStringExtra("Lng");
                    downLat = data.getStringExtra("Lat");
                    // The plan node is built from the returned coordinates and sent to the
                    // listener before the text is shown.
                    downPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));

                    if(routeListener != null) {
                        routeListener.onDownPlanNodeChanged(downPlanNode);
                    }
                    // Both the typed field and the fee row get the place, so whichever layout the
                    // mode shows displays it.
                    downAddressEdit.setText(location);
                    downFeeText.setText(location);
                } else {
                    upLng = data.getStringExtra("Lng");
                    upLat = data.getStringExtra("Lat");
                    upPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));

                    if(routeListener != null) {
                        routeListener.onUpPlanNodeChanged(upPlanNode);
                    }
                    upAddressEdit.setText(location);
                    upFeeText.setText(location);
                }
            }
        } else if (requestCode == 7) {
            // Request 7 replaces all applicant values with the chosen person's and shows the name
            // and phone.
            if (data != null) {
                deptId = data.getStringExtra("selectDeptId");
                deptName = data.getStringExtra("selectDeptName");
                jobNo = data.getStringExtra("jobNo");
                duty = data.getStringExtra("duty");
                applyUserId = data.getStringExtra("selectUserId");
                applyUserName = data.getStringExtra("selectRealName");
                applyUserPhone = data.getStringExtra("selectPhone");

                deptNameView.setText(applyUserName);
                phoneView.setText(applyUserPhone);
            }
        }
    }

    /**
     * 提交用车申请之前执行的检测，成功后弹出确认dialog
     */
    private void submitApply() {
        // Reads every input at tap time; the field values are used only for this submission.
        String useCount = useCountEdit.getText().toString().trim();
        String carStyle = carStyleView.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        String associatepeople = associatePeopleEdit.getText().toString().trim();
        String associatephone = associatePhoneEdit.getText().toString().trim();
        String associateaddress = associateAddressEdit.getText().toString().trim();
        String remark = remarkEdit.getText().toString().trim();
        String flightNo = flightNoEdit.getText().toString().trim();
        String upLocation = "";
        String downLocation = "";
        // 上车或下车输入框为空时，取对应下拉选择的地点
        String chooseLocationText;
        // Pickup place resolution: an empty typed field takes the chooser text; typed text with an
        // empty chooser uses the typed text; with both filled the place is "", which then stops at
        // the pickup-place toast.
        String upLocation1 = upAddressEdit.getText().toString().trim();
        String upLocation2 = upLocationChoose.getText().toString().trim();
        if (TextUtils.isEmpty(upLocation1)) {
            upLocation = upLocation2;
            chooseLocationText = upLocation2;
        } else {
            if (TextUtils.isEmpty(upLocation2)) {
                upLocation = upLocation1;
            } else {
                upLocation = "";
            }
            chooseLocationText = "";
        }

        // The drop-off place follows the same rules; when its typed field is empty the chooser
        // text also overwrites chooseLocationText.
        String downLocation1 = downAddressEdit.getText().toString().trim();
        String downLocation2 = downLocationChoose.getText().toString().trim();

        if (TextUtils.isEmpty(downLocation1)) {
            downLocation = downLocation2;
            chooseLocationText = downLocation2;
        } else {
            if (TextUtils.isEmpty(downLocation2)) {
                downLocation = downLocation1;
            } else {
                downLocation = "";
            }
        }

        String signString = counterSignEdit.getText().toString().trim();
        final String applyPhone = phoneView.getText().toString().trim();

        // The duration text comes from the time helper, as an end-time text when the end time is
        // optional and as a day-and-hour text otherwise; an empty result blocks submit.
        if (endTimeOptional ) {
            durationText = useTimeHelper.getEndTimeText(getActivity());
        } else {
            durationText = useTimeHelper.getDayHourText(getActivity());
        }
        // With an optional reason the typed text is dropped, so no reason is sent and the reason
        // check is skipped.
        if (reasonOptional) {
            reason = "";
        }

        // Checks run in this order and only the first failure is reported, as a toast; each branch
        // that applies to the current mode must pass before the image step.
        if(TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)) {

            showToast(getString(R.string.deptnotnull));

        }else if(TextUtils.isEmpty(applyPhone)) {
            showToast(getString(R.string.applyphonenotnull));

        }else if(showUserLayout  && (useCarPersons == null || useCarPersons.size() == 0)) {
            showToast(getString(R.string.selectusercar));

        }else if(TextUtils.isEmpty(useCount)) {
            showToast(getString(R.string.usePersonNumber));
        }else if(TextUtils.isEmpty(startDate)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));

        }else if(!endTimeOptional && TextUtils.isEmpty(endDate)) {//结束时间是否可选 如果可选 跳过
            showToast(getString(R.string.use_car_time_end_can_not_be_null));

        }else if(TextUtils.isEmpty(durationText)) {//用车时长判断
            showToast(getString(R.string.shichangnotnull));
            
        }else if(!backupDriverFlag && TextUtils.isEmpty(associatepeople)) {
            showToast(getString(R.string.associatepeople));

        }else if(!backupDriverFlag && TextUtils.isEmpty(associatephone)) {
            showToast(getString(R.string.associatephone));

        }else if(!backupDriverFlag && TextUtils.isEmpty(associateaddress)) {
            showToast(getString(R.string.associateaddress));


        }else if(TextUtils.isEmpty(upLocation)) {//上车地点
            showToast(getString(R.string.uolocationnull));

        }else if(TextUtils.isEmpty(downLocation)) {//下车地点
            showToast(getString(R.string.downlocationnull));

        }else if(TextUtils.isEmpty(scopeName)) {
            showToast(getString(R.string.use_car_scope_can_be_null));

        }else if(TextUtils.isEmpty(carStyle)) {
            showToast(getString(R.string.use_car_type_can_not_be_null));


        }else if(!reasonOptional && TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.reasonnulls));

        }else if(airportFlag && TextUtils.isEmpty(flightNo)) {
            showToast(getString(R.string.xuantian1));

        }else if(stationFlag && TextUtils.isEmpty(flightNo)) {
            showToast(getString(R.string.xuantian2));

        }else if(carTypes == null || carTypes.size() == 0) {
            showToast(getString(R.string.carnull));

        }else{
            // 图片尚未上传完成
            if (imageSelector.isAllUploaded()) {
                showToast(getString(R.string.upload_not_finished));
                return;
            }
            // Paths are rebuilt from the currently uploaded images each time, clearing old ones
            // first.
            ArrayList<SingleImage> uploadedImages = imageSelector.getUploadedImages();
            photoPaths.clear();
            for (SingleImage singleImage : uploadedImages) {
                photoPaths.add(singleImage.getUploadedPath());
            }
            // Images are required only when the config enabled image upload.
            if(showUploadImage && photoPaths.size() == 0) {
                showToast(getString(R.string.please_upload_image));
            }else {
                // Every collected value, including the estimate, coordinates, route search and
                // mode flags, is passed to the confirm dialog helper, which carries the submission
                // on from here.
                ApplyCarDialogHelper.create().showConfirmDialog(true, "", "", getActivity(), deptId, deptName, applyUserId, applyUserName, applyPhone, useCarPersons, useCount,
                        startTimeText, startDate, endTimeText, endDate, upLocation, stopovers, downLocation, scopeName, scopeKey, durationText, carStyle, carStyleKey, reason, remark, carTypes, driverRents, serviceOrganId, serviceOrganName, chooseLocationText, flightNo, false, hurryFlag, overdueCode, upLat, upLng, downLat, downLng, estimateMode, estimateFee, routeSearch, transferFlag, transferNote, signString, jobNo, duty, backupDriverFlag, showBackupDriver, photoPaths,associatepeople,associatephone,associateaddress, estimateCarTypeMode,false, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; every location entry sets isDownAddress before opening the search
        // or common-address picker, so the result fills the right side.
        int id = v.getId();
        if (id == R.id.up_location_dingwei) {//出发地点
            isDownAddress = false;
            openLocationSearch();

        } else if (id == R.id.btn_common) {//常用地点
            isDownAddress = false;
            showCommonAddressDialog(isDownAddress, getActivity().getString(R.string.common_up_address));

        } else if (id == R.id.submit) {//提交申请
            submitApply();

        } else if (id == R.id.btn_common_down) {//常用地点
            isDownAddress = true;
            showCommonAddressDialog(isDownAddress, getActivity().getString(R.string.common_down_address));

        } else if (id == R.id.down_location_dingwei) {//到达地点
            isDownAddress = true;
            openLocationSearch();

        } else if (id == R.id.btn_common_reason) {//常用事由
            // Reasons are loaded fresh on each tap; an empty list sends the user to the custom
            // reason screen instead of showing a picker.
            UserReasonModel reasonModel = new UserReasonModel(getActivity());
            reasonModel.loadReasons(0);
            reasonModel.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(final List<UseReasonBean> applyReasonList) {
                    if (applyReasonList.size() == 0) {
                        startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                        return;

                    } else {
                        if (applyReasonList == null || applyReasonList.size() == 0) {
                            return;
                        }
                        reasonTexts.clear();
                        for (int i=0;i<applyReasonList.size();i++){
                            reasonTexts.add(applyReasonList.get(i).getReason());
                        }
                        // The picker fills the reason field and remembers the position; its icon
                        // closes the picker and opens the custom reason screen.
                        final StringSelectView reasonView = StringSelectView.create(getActivity(), true);
                        reasonView.setSelectedIndex(selectedReasonIndex)
                                .setTitle(getActivity().getString(R.string.common_reason))
                                .addItems(reasonTexts)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int position, String name) {
                                        reasonEdit.setText(name);
                                        selectedReasonIndex = position;
                                    }
                                })
                                .setStyle(1).show();
                        reasonView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reasonView.dismiss();
                                startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                            }
                        });
                    }
                }
            });


        } else if (id == R.id.btn_common_beizhu) {//常用备注
            // Notes work like reasons: loaded on each tap, an empty list opens the note screen,
            // and a pick fills the remark field and remembers the position.
            CommonNoteModel reasonModel = new CommonNoteModel(getActivity());
            reasonModel.loadNotes(0);
            reasonModel.setListener (new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(final List<UseNoteBean> applyNoteList) {
                    if (applyNoteList.size() == 0) {
                        startActivity(new Intent(getActivity(), CommonNoteActivity.class));
                        return;
                    } else {
                        if (applyNoteList == null || applyNoteList.size() == 0) {
                            return;
                        }
                        noteTexts.clear();
                        for (int i=0;i<applyNoteList.size();i++){
                            noteTexts.add(applyNoteList.get(i).getNote());
                        }
                        final StringSelectView noteView = StringSelectView.create(getActivity(), true);
                        noteView.setSelectedIndex(selectedNoteIndex)
                                .setTitle(getActivity().getString(R.string.common_note))
                                .addItems(noteTexts)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int position, String name) {
                                        remarkEdit.setText(name);
                                        selectedNoteIndex = position;
                                    }
                                })
                                .setStyle(1).show();
                        // The icon closes the picker and opens the note screen through
                        // CommonNoteActivity.start.
                        noteView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noteView.dismiss();
                                CommonNoteActivity.start(getActivity());
                            }
                        });
                    }
                }
            });


        } else if (id == R.id.rl_top) {//申请人
            // The applicant row, chosen start and end rows, and the fee rows each open their own
            // picker or search.
            openApplyerSelect();

        } else if (id == R.id.ll_start_time) {//开始时间
            showDateTimePicker(true);

        } else if (id == R.id.ll_end_time) {//结束时间
            showDateTimePicker(false);

        } else if (id == R.id.up_location_choose_fee) {//上车地点
            isDownAddress = false;
            openLocationSearch();

        } else if (id == R.id.down_location_choose_fee) {//下车地点
            isDownAddress = true;
            openLocationSearch();

        } else if (id == R.id.ed_car_style) {//选择用车类型

            // The car-style picker needs the loaded style list; with none loaded it only shows a
            // toast.
            if (carTypeList == null || carTypeList.size() == 0) {
                showToast(getString(R.string.no_data));
            } else {
                final StringSelectView scopeView = StringSelectView.create(getActivity());
                scopeView.setSelectedIndex(selectedCarTypeIndex)
                        .setTitle(getActivity().getString(R.string.user_car_style))
                        .addItems(carTypeNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String name) {
                                // The name and index always update, but an empty or "null" key
                                // changes nothing else, so the previous key and flags stay in
                                // effect.
                                selectedCarTypeIndex = position;
                                carStyleView.setText(name);
                                String key = carTypeList.get(position).getKey();

                                if (TextUtils.isEmpty(key) || TextUtils.equals("null", key)) {

                                } else {
                                    carStyleKey = key;
                                    if(routeListener != null) {
                                        routeListener.onCarStyleKeyChanged(carStyleKey);
                                    }
                                    // The two airport and two station keys each clear both
                                    // choosers, set upSelected for the side being picked up or
                                    // sent, and show a number field that submitApply then
                                    // requires.
                                    if (key.equals("AIRPORTPICKUPUSECAR")) {
                                        airportFlag = true;
                                        stationFlag = false;//机场接站
                                        upLocationChoose.setText("");
                                        downLocationChoose.setText("");
                                        upSelected = true;
                                        flightNoEdit.setHint(R.string.xuantian1);
                                        flightNoEdit.setText("");
                                        flightLayout.setVisibility(View.VISIBLE);
                                        flightLabel.setText(getString(R.string.flyno));

                                    } else if (key.equals("AIRPORTSENDUSECAR")) {
                                        airportFlag = true;//机场送站
                                        stationFlag = false;
                                        upLocationChoose.setText("");
                                        downLocationChoose.setText("");
                                        upSelected = false;
                                        flightNoEdit.setHint(R.string.xuantian1);
                                        flightNoEdit.setText("");
                                        flightLayout.setVisibility(View.VISIBLE);
                                        flightLabel.setText(getString(R.string.flyno));

                                    } else if (key.equals("STATIONPICKUPUSECAR")) {
                                        stationFlag = true;//站台接站
                                        airportFlag = false;
                                        upLocationChoose.setText("");
                                        downLocationChoose.setText("");
                                        upSelected = true;
                                        flightNoEdit.setHint(R.string.xuantian2);
                                        flightNoEdit.setText("");
                                        flightLayout.setVisibility(View.VISIBLE);
                                        flightLabel.setText(getString(R.string.trainno));

                                    } else if (key.equals("STATIONSENDUSECAR")) {
                                        stationFlag = true;//站台送站
                                        airportFlag = false;
                                        upLocationChoose.setText("");
                                        downLocationChoose.setText("");
                                        upSelected = false;
                                        flightNoEdit.setHint(R.string.xuantian2);
                                        flightNoEdit.setText("");
                                        flightLayout.setVisibility(View.VISIBLE);
                                        flightLabel.setText(getString(R.string.trainno));

                                    } else {
                                        // Any other key clears both flags and hides the number
                                        // field, so no flight or train number is required.
                                        airportFlag = false;
                                        stationFlag = false;
                                        upLocationChoose.setText("");
                                        downLocationChoose.setText("");
                                        flightNoEdit.setText("");
                                        flightLayout.setVisibility(View.GONE);
                                    }
                                }

                            }
                        })
                        .setStyle(1).show();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (tipLayout != null) {
            tipLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (tipLayout != null) {
            tipLayout = null;
        }

        // Releases the route search created once in onCreateView.
        if (routeSearch != null) {
            routeSearch.destroy();
        }
    }

    // 显示常用地点和常用线路
    private void showCommonAddressDialog(final boolean isDown, final String title) {
        // Saved addresses and routes are loaded on each tap; an empty list opens the management
        // screen instead of a picker.
        CommonUsedAddressAndRouteModle commonUsedModle = new CommonUsedAddressAndRouteModle(getActivity());
        commonUsedModle.fetchAddressAndRoutes(0);
      commonUsedModle. setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
                @Override
                public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> addressAndRouteBean) {
                    if (addressAndRouteBean.size() == 0) {
                        launchActivity(TGCommonUsedAddressActivity.class);
                        return;
                    }   else {
                        if (addressAndRouteBean == null || addressAndRouteBean.size() == 0) {
                            return;
                        }
                        // "NORMAL" entries show their single address; any other type shows its
                        // pickup and drop-off addresses joined by "——". The route id is stored at
                        // the same index for every entry.
                        addressTexts.clear();
                        routeIds.clear();
                        for (int i = 0; i <addressAndRouteBean.size(); i++) {
                            if (addressAndRouteBean.get(i).getType() != null && addressAndRouteBean.get(i).getType().equals("NORMAL")) {
                                addressTexts.add(addressAndRouteBean.get(i).getAddress());
                            } else {
                                StringBuffer sb = new StringBuffer();
                                sb.append(addressAndRouteBean.get(i).getUpAddress()).append("——").append(addressAndRouteBean.get(i).getDownAddress());
                                addressTexts.add(sb.toString());
                            }
                            routeIds.add(addressAndRouteBean.get(i).getRouteId());
                        }
                        final StringSelectView addressView = StringSelectView.create(getActivity(), true);
                        addressView.setSelectedIndex(0)
                                .setTitle(title)
                                .addItems(addressTexts)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int position, String name) {
                                        // A pick whose text equals the entry's own address is
                                        // treated as a single place and fills the side chosen by
                                        // isDown; otherwise a non-empty route id loads the whole
                                        // route.
                                        if (name.equals(addressAndRouteBean.get(position).getAddress())) {
                                            if (isDown) {
                                                downAddressEdit.setText(name);
                                            } else {
                                                upAddressEdit.setText(name);
                                            }
                                        } else {
                                            if (!JsonUtils.isEmptyValue(routeIds.get(position))) {
                                                String routeId = routeIds.get(position);
                                                searchCommonRoute(routeId);
                                            }
                                        }
                                        selectedAddressIndex = position;
                                    }
                                })
                                .setStyle(1).show();
                        // The icon closes the picker and opens the management screen.
                        addressView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addressView.dismiss();
                                launchActivity(TGCommonUsedAddressActivity.class);
                            }
                        });
                    }
                }
            });
    }

    /**
     * 查询常用路线
     *
     * @param routeId 路线id
     */
    private void searchCommonRoute(String routeId) {
        // The fetch is started before this fragment is set as the callback; the result is handled
        // in onOwnAddressesLoaded.
        SearchCommonRouteModle searchCommonRouteModle = new SearchCommonRouteModle(getActivity());
        searchCommonRouteModle.fetchRouteDetail(routeId);
        searchCommonRouteModle.setCallback(this);
    }

    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressListBeen) {
        // Only a non-empty route clears the current stopovers; an empty or null result leaves the
        // form as it is.
        if (ownAddressListBeen != null && ownAddressListBeen.size() > 0) {
            stopovers.clear();
            fillAddressFields(ownAddressListBeen);
        }
    }

    private void fillAddressFields(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressListBeen) {
        // "UP" fills the pickup field, "DOWN" the drop-off field, and each "VIA" becomes a
        // stopover carrying its place and coordinates.
        for (int i = 0; i < ownAddressListBeen.size(); i++) {
            if (ownAddressListBeen.get(i).getType().equals("UP")) {
                upAddressEdit.setText(StringDefaults.orEmpty(ownAddressListBeen.get(i).getAddress()));
            } else if (ownAddressListBeen.get(i).getType().equals("DOWN")) {
                downAddressEdit.setText(StringDefaults.orEmpty(ownAddressListBeen.get(i).getAddress()));
            } else if (ownAddressListBeen.get(i).getType().equals("VIA")) {
                StopoverBean stopoverBean = new StopoverBean();
                stopoverBean.setPlace(ownAddressListBeen.get(i).getAddress());
                stopoverBean.setLat(ownAddressListBeen.get(i).getLat());
                stopoverBean.setLng(ownAddressListBeen.get(i).getLng());
                // The sequence is the entry's index in the whole route list, so for UP, VIA, VIA,
                // DOWN the two stopovers get 1 and 2.
                stopoverBean.setSequence(i);
                stopovers.add(stopoverBean);
            }
        }

        // The stopover rows are rebuilt from the new list through upStopoverHelper: existing rows
        // are cleared first, then restored.
        upStopoverHelper.clearStopovers(stopovers);
        upStopoverHelper.restoreStopovers(getActivity(), this, stopovers, upAddressList, false);
    }


    /**
     * Host callback for the form mode; this class only ever reports false, from
     * dispatchInitialState.
     */
    public interface ModeChangeListener {
        void onModeChanged(boolean newMode);
    }

    /**
     * Host callback that mirrors route-related state: times from the date picker, car style key
     * from the picker, stopovers and plan nodes from activity results, the mode and counter-sign
     * flags from the config load, and the round-trip switch.
     */
    public interface RouteChangeListener {
        void onStartTimeChanged(String startTime);
        void onEndTimeChanged(String endTime);
        void onCarStyleKeyChanged(String key);
        void onStopoversChanged(List<StopoverBean> stopovers);
        void onCounterSignChanged(boolean hasPledgeOrder);
        void onEstimateModeChanged(boolean estimate);
        void onUpPlanNodeChanged(PlanNode upPlanNode);
        void onDownPlanNodeChanged(PlanNode downPlanNode);
        void onTransferChanged(boolean transferFlag);
    }
}
