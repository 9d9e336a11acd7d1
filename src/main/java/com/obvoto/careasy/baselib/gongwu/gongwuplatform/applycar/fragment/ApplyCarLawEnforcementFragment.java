/*
 * Runs an Android request form for a vehicle. The form collects the applicant and department,
 * passengers, start and end times with a duration, pickup and drop-off addresses with stopovers,
 * scope, car style, reason, remark, cars or car types, drivers, a checker and pictures, and
 * submit() opens a confirmation dialog with all of it. onCreateView binds the views, then applies
 * the flags from ApplyConfigLoader's callback to show or hide rows and to choose the duration
 * mode. Form state lives in fields shared by the pickers, onActivityResult and three EventBus
 * subscribers. Those subscribers copy the form into sticky ApplyTransmitDataEvent objects or
 * restore it from them, after a 50 ms delay on the main-thread handler.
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
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CommonNoteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomReasonActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyCarSelectedAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverShowAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCheckerBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyTransmitDataEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.CommonNoteModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.EditTextUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ProtectionScopeSelector;
import com.obvoto.careasy.baselib.library.utils.ReasonViewHolder;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarConfirmDialog;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyConfigLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyTransmitDataFiller;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarTypeHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectDriverUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OwnAddressListCallback so that route details asked for by searchRoute come back
 * through onOwnAddressesLoaded. Implements OnClickListener so initViews can register this object
 * on many views, with onClick dispatching by view id.
 */
public class ApplyCarLawEnforcementFragment extends BaseFragment implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback {
    /**
     * End time in yyyy-MM-dd HH:mm form, sent with the request. showEndTime holds the text shown
     * for it. Empty means no end is picked, and showDateDialog resets it to empty when the picked
     * end is not after the start.
     */
    private String endDateTime;
    private DateSelectReceiver dateReceiver;
    private LinearLayout extraLayout;
    private Calendar calendar;
    /**
     * Display text for the start time, built by DateUtils.toShowTime. It is stored separately from
     * startDateTime because both are passed on: to the transmit event and to the confirmation
     * dialog.
     */
    private String showStartTime;
    private String showEndTime;
    private LinearLayout timeUnitLayout;
    private String remarkText;
    private TextView carStyleView;
    private boolean showCarSelect;
    private boolean showDriverChoose;
    private LinearLayout driverLayout;
    private LinearLayout carSelectLayout;
    private boolean showCarType;
    private LinearLayout carTypeLayout;
    private ImageView carNoArrow;
    private ImageView carTypeArrow;
    private RelativeLayout userLayout;
    private HorizontalListView scopeListView;
    private ApplyMainAdapter scopeAdapter;
    /**
     * Key and value of the chosen scope. The config callback sets them to the first scope, and a
     * tap on the scope list changes them. submit() refuses to go on while scopeValue is empty.
     */
    private String scopeKey;
    private String carStyleKey;
    private View rootView;
    /**
     * Enabled flag from the config callback, forwarded to serviceDayCallback when one is set.
     */
    private boolean configEnabled;
    private SwitchButton transferSwitch;
    private TextView wfLabel;
    private LinearLayout wfTipLayout;
    private String extraText;
    private ContainsEmojiEditText signatureEdit;
    private ImageView yesDriverRadio;
    private ImageView noDriverRadio;
    private View driverDivider;
    private RelativeLayout driverRowLayout;
    private String getOffAddress;
    /**
     * Receives the service-day settings and the enabled flag from the config callback. Every call
     * site checks it for null, so when it is null those settings are simply not passed on.
     */
    private ServiceDayCallback serviceDayCallback;
    private ImageGridManager imageSelector;
    private LinearLayout picLayout;
    private boolean showPicture;
    private TextView applyUserView;
    private String scopeValue;
    /**
     * Filled only inside submit() from useTimeHelper, in either auto or normal mode. It is then
     * checked and passed to the confirmation dialog.
     */
    private String useDuration;
    /**
     * Set from the config only when auto mode is off. In auto mode it keeps its default of false,
     * and that value still goes to the confirmation dialog.
     */
    private boolean skipDuration;
    private boolean autoDuration;
    private boolean hideReason;
    private boolean ensureScopeEnabled;
    private LinearLayout checkerLayout;
    private TextView checkerView;
    private String checkerUserId;
    private String associatePeople;
    private String associatePhone;
    private String associateAddress;
    private TextView usePersonView;
    private TextView timeUnitView;
    private TextView phoneView;
    private AlwaysMarqueeTextView startTimeView;
    private AlwaysMarqueeTextView endTimeView;
    private EditText personNumEdit;
    private EditText useDurationEdit;
    private ContainsEmojiEditText upLocationEdit;
    private ContainsEmojiEditText downLocationEdit;
    private ContainsEmojiEditText reasonEdit;
    private ContainsEmojiEditText remarkEdit;
    private NoScrollGridView carGridView;
    private NoScrollGridView driverGridView;
    private NoScrollGridView carTypeGridView;
    /**
     * Unit labels from R.array.datedanwei, loaded in initFormData. initTimeUnitSelect copies them,
     * so it must run after initFormData.
     */
    private String[] timeUnits;
    private String deptName;
    private String deptId;
    private String applyUserId;
    private String applyUserRealName;
    private String applyUserPhone;
    private String jobNo;
    private String duty;
    /**
     * Text of the chosen time unit. It is lowercased when picked from the unit list, set to
     * R.string.xiaoshi after a complete start and end pair, and defaulted to that same string when
     * empty before a transmit event is built.
     */
    private String useCarTimeUnit;
    private String startDateTime;
    /**
     * Mirrors setUserVisibleHint. DateSelectReceiver updates the start-time view only while this
     * is true.
     */
    private boolean visibleToUser = false;
    /**
     * Date-limit type given to applyDateLimit. This class never changes it from "0", so the dialog
     * always gets limitType 0 here.
     */
    private String dateType = "0";
    /**
     * Last values picked in the date dialog. All three date parts at 0 mean nothing has been
     * picked yet, and the dialog then opens at the calendar's time instead.
     */
    private int pickYear = 0;
    private int pickMonth = 0;
    private int pickDay = 0;
    private int pickerIndex = 0;
    /**
     * Hour and minute as strings from the dialog. showDateDialog parses them back with
     * Integer.parseInt when it reopens.
     */
    private String pickHour = "";
    private String pickMinute = "";
    /**
     * Chooses which address field receives a result: drop-off when true, pickup when false.
     * onClick sets it before opening the location search or the common-address list.
     */
    private boolean isDownLocation = false;
    /**
     * stopoverList is handed by reference to stopoverManager in onCreateView. Route loading and
     * activity results refill this same list object.
     */
    private StopoverManager stopoverManager = new StopoverManager();
    private List<StopoverBean> stopoverList = new ArrayList<>();
    private List<UseCarPersonBean> useCarPersonList = new ArrayList<>();
    private List<OwnAddressBean> ownAddressList = new ArrayList<>();
    private List<OwnNoteBean> ownNoteList = new ArrayList<>();
    private List<OwnReasonBean> ownReasonList = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeList = new ArrayList<>();
    private List<ScopeAndTypeBean> carStyleList = new ArrayList<>();
    private List<ApplyCarBaseBean> carList = new ArrayList<>();
    private List<UserBaseBean> driverList = new ArrayList<>();
    /**
     * Round-trip flag, true by default. This matches initViews opening transferSwitch, and
     * clearForm resets it to true.
     */
    private boolean isWangFang = true;
    private boolean isPeiBei = true;
    private boolean showDriverRow = false;
    private List<String> uploadedPaths = new ArrayList<>();
    /**
     * Kept parallel to addressNames by showCommonAddress. Index i in the picker maps to
     * routeIds.get(i).
     */
    private ArrayList<String> routeIds = new ArrayList<>();
    private ArrayList<String> addressNames = new ArrayList<>();
    private ArrayList<String> noteNames = new ArrayList<>();
    private ArrayList<String> reasonNames = new ArrayList<>();
    private ArrayList<String> scopeNames = new ArrayList<>();
    private ArrayList<String> carStyleNames = new ArrayList<>();
    /**
     * Starting positions for the pickers. Each is updated when the user picks an item, so the next
     * opening starts on the same row.
     */
    private int selectedAddressIndex = 0;
    private int scopeIndex = 0;
    private int noteIndex = 0;
    private int reasonIndex = 0;
    private int carNoIndex = 0;
    private int carStyleIndex = 0;
    private int timeUnitIndex = 0;
    private List<CarTypeBean> selectedCarTypes = new ArrayList<>();
    /**
     * Set by the config callback: true outside the special version. When true, submit() requires a
     * car or a car type, depending on which row is shown.
     */
    private boolean carSelectionRequired = false;
    /**
     * Whether the passenger row is shown. When true, submit() requires at least one passenger.
     */
    private boolean showUser = false;
    private ArrayList<NewApplyMainBean> scopeItems = new ArrayList<>();
    /**
     * Created on the fragment's thread, the main thread, so delayed runnables can touch views.
     * onDestroyView removes every pending runnable.
     */
    private Handler handler = new Handler();
    private ApplyUseTimeHelper useTimeHelper = new ApplyUseTimeHelper();
    private ReasonViewHolder reasonViewHolder = new ReasonViewHolder();
    private ProtectionScopeSelector ensureScopeSelector = new ProtectionScopeSelector();
    /**
     * checkerNames is kept parallel to checkerList by loadCheckers, so a picker index gives the
     * matching ApplyCheckerBean and its user id.
     */
    private List<ApplyCheckerBean> checkerList = new ArrayList<>();
    private ArrayList<String> checkerNames = new ArrayList<>();
    private int checkerIndex = 0;
    private String projectNo = "";
    /**
     * Set by ClickEnsureCarEvent: position 8 sets it and position 4 clears it. While it is true, a
     * top-button switch away from position 0 does not send the form.
     */
    private boolean ensureCarClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters. Views are bound before the config callback and the helpers use
        // them. initFormData fills timeUnits before initTimeUnitSelect reads them.
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_law_enforcement, container, false);
        // Sticky events can be delivered during register(), before initViews has run. The
        // subscribers that touch views do that work in handler runnables, which run after
        // onCreateView returns.
        EventBus.getDefault().register(this);
        if (isAdded()) {
            // Read before initViews because initViews copies it into the drop-off field when it is
            // neither empty nor the text "null".
            getOffAddress = getArguments().getString("getOffAddress");
        }
        AppInitUtils.init();
        initViews(rootView);
        initImageSelector(rootView);
        // The loader's callback decides which rows are visible and how duration is handled. It
        // also fills the picker name lists. The lists are appended to, so a second callback would
        // add duplicate entries.
        ApplyConfigLoader.create(getActivity()).setCallback(new ApplyConfigLoader.ApplyConfigCallback() {
            @Override
            public void onDataLoaded(List<OwnAddressBean> addresses, List<OwnNoteBean> notes, List<OwnReasonBean> reasons,
                    List<ScopeAndTypeBean> scopes, List<ScopeAndTypeBean> carStyles, boolean enabled, boolean showDriver,
                    boolean showPic, boolean canSelectCar, boolean canChooseDriver, boolean canSelectCarType, boolean flag7,
                    boolean showUserRow, boolean flag9, boolean carTypeOnly, boolean flag11, boolean flag12, boolean flag13,
                    boolean durationNotRequired, boolean flag15, boolean flag16, boolean flag17, boolean flag18,
                    boolean autoDurationMode, boolean hideReasonRow, Map<String, Object> configMap) {
                ownAddressList.addAll(addresses);
                ownNoteList.addAll(notes);
                ownReasonList.addAll(reasons);
                scopeList.addAll(scopes);
                carStyleList.addAll(carStyles);
                if (ownAddressList != null && ownAddressList.size() != 0) {
                    for (int i = 0; i < ownAddressList.size(); i++) {
                        addressNames.add(ownAddressList.get(i).getAddress());
                    }
                }
                if (ownReasonList != null && ownReasonList.size() != 0) {
                    for (int i = 0; i < ownReasonList.size(); i++) {
                        reasonNames.add(ownReasonList.get(i).getReason());
                    }
                }
                if (ownNoteList != null && ownNoteList.size() != 0) {
                    for (int i = 0; i < ownNoteList.size(); i++) {
                        noteNames.add(ownNoteList.get(i).getNote());
                    }
                }
                // Builds one selectable item per scope for the horizontal list and marks only the
                // first as selected. Example: with three scopes, item 0 is selected and scopeKey
                // and scopeValue take scope 0's key and value. The adapter is only set when at
                // least one scope exists.
                if (scopeList != null && scopeList.size() != 0) {
                    for (int i = 0; i < scopeList.size(); i++) {
                        scopeNames.add(scopeList.get(i).getValue());
                        NewApplyMainBean bean = new NewApplyMainBean();
                        bean.setName(scopeList.get(i).getValue());
                        if (i == 0) {
                            bean.setSelected(true);
                            scopeValue = scopeList.get(i).getValue();
                            scopeKey = scopeList.get(i).getKey();
                        } else {
                            bean.setSelected(false);
                        }
                        scopeItems.add(bean);
                    }
                    scopeAdapter = new ApplyMainAdapter(scopeItems, getActivity());
                    scopeListView.setAdapter(scopeAdapter);
                }
                if (carStyleList != null && carStyleList.size() != 0) {
                    for (int i = 0; i < carStyleList.size(); i++) {
                        carStyleNames.add(carStyleList.get(i).getValue());
                    }
                }
                showUser = showUserRow;
                if (showUser) {
                    userLayout.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the user row keeps its space in the layout
                    // when hidden.
                    userLayout.setVisibility(View.INVISIBLE);
                }
                configEnabled = enabled;
                if (serviceDayCallback != null) {
                    serviceDayCallback.onConfigEnabled(configEnabled);
                }
                showDriverRow = showDriver;
                // The config value is overwritten with false, so in this class the
                // driver-assignment row and its divider are always set GONE.
                showDriverRow = false;
                if (showDriverRow) {
                    driverDivider.setVisibility(View.VISIBLE);
                    driverRowLayout.setVisibility(View.VISIBLE);
                } else {
                    driverDivider.setVisibility(View.GONE);
                    driverRowLayout.setVisibility(View.GONE);
                }
                showPicture = showPic;
                if (showPicture) {
                    picLayout.setVisibility(View.VISIBLE);
                } else {
                    picLayout.setVisibility(View.GONE);
                }
                // In the special version each row follows its own config flag. If the car-type row
                // is shown, the car-number row is hidden. Both arrows are hidden, and no car
                // selection is required at submit.
                if (CommonUtils.isSpecialVersion()) {
                    showCarSelect = canSelectCar;
                    showDriverChoose = canChooseDriver;
                    showCarType = canSelectCarType;
                    if (showCarType) {
                        showCarSelect = false;
                        carTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        carTypeLayout.setVisibility(View.GONE);
                    }
                    carNoArrow.setVisibility(View.INVISIBLE);
                    carTypeArrow.setVisibility(View.INVISIBLE);
                    carSelectionRequired = false;
                } else {
                    // Outside the special version, carTypeOnly picks exactly one of the car-number
                    // row and the car-type row. The driver row is always shown, and submit()
                    // requires a selection in whichever car row is visible.
                    if (carTypeOnly) {
                        showCarSelect = false;
                        showCarType = true;
                    } else {
                        showCarSelect = true;
                        showCarType = false;
                    }
                    showDriverChoose = true;
                    if (showCarType) {
                        carTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        carTypeLayout.setVisibility(View.GONE);
                    }
                    carNoArrow.setVisibility(View.VISIBLE);
                    carTypeArrow.setVisibility(View.VISIBLE);
                    carSelectionRequired = true;
                }
                if (showCarSelect) {
                    carSelectLayout.setVisibility(View.VISIBLE);
                } else {
                    carSelectLayout.setVisibility(View.GONE);
                }
                if (showDriverChoose) {
                    driverLayout.setVisibility(View.VISIBLE);
                } else {
                    driverLayout.setVisibility(View.GONE);
                }
                // Auto mode overrides the required-duration setting. Only when auto mode is off
                // does durationNotRequired decide whether useTimeHelper requires a duration.
                autoDuration = autoDurationMode;
                if (autoDuration) {
                    useTimeHelper.setAutoMode();
                } else {
                    skipDuration = durationNotRequired;
                    if (skipDuration) {
                        useTimeHelper.setDurationRequired(false);
                    } else {
                        useTimeHelper.setDurationRequired(true);
                    }
                }
                hideReason = hideReasonRow;
                reasonViewHolder.setHideReason(hideReason);
                // The service-day settings and the ensure-scope switch are read only outside the
                // special version. Outside it, a missing "enableEnsureScope" key still reaches
                // JsonUtils.toBoolean as null.
                if (!CommonUtils.isSpecialVersion()) {
                    if (serviceDayCallback != null) {
                        Map<String, Object> orderConfig = JsonUtils.jsonToMap((String) configMap.get("applyOrderCnfDTO"));
                        if (orderConfig != null) {
                            String openServiceDay = (String) orderConfig.get("openServiceDay");
                            String serviceDayType = (String) orderConfig.get("serviceDayType");
                            String dayServiceObject = (String) orderConfig.get("dayServiceObject");
                            // The service day is blanked when dayServiceObject is non-empty and
                            // equals "OUT". Example: openServiceDay "1" with dayServiceObject
                            // "OUT" passes ""; with any other dayServiceObject it passes "1".
                            String serviceDay = !JsonUtils.isEmpty(dayServiceObject) && TextUtils.equals(dayServiceObject, "OUT")
                                    ? "" : openServiceDay;
                            String day = (String) orderConfig.get("day");
                            serviceDayCallback.onServiceDayConfig(serviceDay, serviceDayType, day);
                        }
                    }
                    String enableEnsureScope = (String) configMap.get("enableEnsureScope");
                    ensureScopeEnabled = JsonUtils.toBoolean(enableEnsureScope, "");
                    ensureScopeSelector.setEnabled(ensureScopeEnabled);
                }
            }
        }).load();
        // The stopover manager gets the same list objects the fragment keeps. Its later
        // onActivityResult and restore calls work on that shared state.
        stopoverManager.bindAddButton(getActivity(), this, rootView, stopoverList, ownAddressList);
        UseCarPersonUtil.create().attachFragment(this, rootView).setListData2(useCarPersonList).setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
            @Override
            public void onPersonsSelected(List<UseCarPersonBean> list, String names) {
                // Replaces the field with the list the helper returns. The passenger count field
                // is set to that list's size, so picking three people shows "3".
                useCarPersonList = list;
                usePersonView.setText(names);
                personNumEdit.setText(String.valueOf(useCarPersonList.size()));
            }
        });
        SelectCarUtil.create().setFragment(this, rootView).setCars(carList).setListener(new SelectCarUtil.SelectCarCallback() {
            @Override
            public void onCarsSelected(List<ApplyCarBaseBean> list) {
                // Replaces the selected cars and rebuilds the grid adapter each time, so the grid
                // always shows the latest selection.
                carList = list;
                ApplyCarSelectedAdapter adapter = new ApplyCarSelectedAdapter(getActivity(), carList);
                carGridView.setAdapter(adapter);
            }
        }).bind();
        SelectDriverUtil.create().setFragment(this, rootView).setDrivers(driverList).setListener(new SelectDriverUtil.SelectDriverCallback() {
            @Override
            public void onDriversSelected(List<UserBaseBean> list) {
                driverList = list;
                DriverShowAdapter adapter = new DriverShowAdapter(getActivity(), driverList);
                driverGridView.setAdapter(adapter);
            }
        }).bind();
        // The listener builds a list with one entry per carTypeId and shows it in the car-type
        // grid. It reads the selectedCarTypes field that was passed to the helper, not its list
        // parameter.
        SelectCarTypeHelper.create().setFragmentAndView(this, rootView).setCarTypes(selectedCarTypes).setListener(new SelectCarTypeHelper.CarTypeSelectListener() {
            @Override
            public void onCarTypeSelected(List<CarTypeBean> list) {
                // show each car type only once
                List<CarTypeBean> distinctTypes = new ArrayList<>();
                // Keeps the first bean for each carTypeId in the original order. Example: ids A,
                // B, A, C give A, B, C. Item 0 is added without a check, and each later item is
                // compared against every kept entry until a match is found.
                for (int i = 0; i < selectedCarTypes.size(); i++) {
                    CarTypeBean bean = selectedCarTypes.get(i);
                    if (i != 0) {
                        int index = 0;
                        while (true) {
                            int found;
                            if (index < distinctTypes.size()) {
                                if (!TextUtils.equals(bean.getCarTypeId(), distinctTypes.get(index).getCarTypeId())) {
                                    index++;
                                    continue;
                                }
                                found = 1;
                            } else {
                                found = 0;
                            }
                            if (found == 0) {
                                distinctTypes.add(bean);
                            }
                            break;
                        }
                    } else {
                        distinctTypes.add(bean);
                    }
                }
                CarTypeGridAdapter adapter = new CarTypeGridAdapter(getActivity(), distinctTypes);
                carTypeGridView.setAdapter(adapter);
            }
        }).bindClickListener();
        // initFormData needs the bound views and loads timeUnits. initTimeUnitSelect reads those
        // units, and registerDateReceiver must be paired with the unregister in onDestroy.
        initRemarkEdit();
        initFormData();
        registerDateReceiver();
        initTimeUnitSelect();
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus and drops the sticky events of the three types this fragment
        // handles. Otherwise a later registration would receive them again and replay stale form
        // data.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(ClickEnsureCarEvent.class);
        EventBus.getDefault().removeStickyEvent(ApplyTransmitDataEvent.class);
        EventBus.getDefault().removeStickyEvent(ClickTopButtonEvent.class);
        // Removes the pending 50 ms runnables so they cannot run against views of a destroyed view
        // hierarchy.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(ClickEnsureCarEvent ensureEvent) {
        if (ensureEvent != null) {
            if (ensureEvent.getPosition() == 4) {
                ensureCarClicked = false;
            }
            if (ensureEvent.getPosition() == 8) {
                ensureCarClicked = true;
            }
        }
        if (ensureEvent != null && ensureEvent.getPosition() == 8) {
            // hand the current form data over to the target page, then clear it here
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApplyTransmitDataEvent transmitEvent = new ApplyTransmitDataEvent();
                    // Defaults the unit to the hours string so the receiving page never gets an
                    // empty unit.
                    if (JsonUtils.isEmpty(useCarTimeUnit)) {
                        useCarTimeUnit = getString(R.string.xiaoshi);
                    }
                    ApplyTransmitDataFiller.fillTransmitData(transmitEvent, ensureEvent.getPosition(), deptId, deptName, jobNo, duty,
                            applyUserId, applyUserRealName, applyUserPhone, useCarPersonList,
                            personNumEdit.getText().toString().trim(), showStartTime, showEndTime, startDateTime,
                            endDateTime, useDurationEdit.getText().toString().trim(), useCarTimeUnit, timeUnitIndex,
                            isWangFang, signatureEdit.getText().toString().trim(), projectNo, isPeiBei,
                            associatePeople, associatePhone, associateAddress);
                    useTimeHelper.fillEvent(transmitEvent);
                    // clearForm runs after the filler has copied the field values, so the event
                    // keeps them while this page is emptied.
                    clearForm();
                    EventBus.getDefault().postSticky(transmitEvent);
                }
            }, 50L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(ClickTopButtonEvent topEvent) {
        if (topEvent != null && topEvent.getCurrentPosition() != topEvent.getLastPosition()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ensureCarClicked && topEvent.getLastPosition() == 0) {
                        ApplyTransmitDataEvent transmitEvent = new ApplyTransmitDataEvent();
                        if (JsonUtils.isEmpty(useCarTimeUnit)) {
                            useCarTimeUnit = getString(R.string.xiaoshi);
                        }
                        ApplyTransmitDataFiller.fillTransmitData(transmitEvent, topEvent.getCurrentPosition(), deptId, deptName, jobNo,
                                duty, applyUserId, applyUserRealName, applyUserPhone, useCarPersonList,
                                personNumEdit.getText().toString().trim(), showStartTime, showEndTime, startDateTime,
                                endDateTime, useDurationEdit.getText().toString().trim(), useCarTimeUnit, timeUnitIndex,
                                isWangFang, signatureEdit.getText().toString().trim(), projectNo, isPeiBei,
                                associatePeople, associatePhone, associateAddress);
                        useTimeHelper.fillEvent(transmitEvent);
                        clearForm();
                        LogUtils.print("", "\u81ea\u6709\u8f66\u8f86\u975e\u5b9a\u5411");
                        EventBus.getDefault().postSticky(transmitEvent);
                    }
                }
            }, 50L);
        }
    }

    /**
     * Clears applicant, department, passenger text, times, duration, signature and the two flags,
     * and resets useTimeHelper. Addresses, reason, remark, scope, car, driver and checker
     * selections keep their values. The passenger list is not emptied either, only its name view.
     */
    private void clearForm() {
        deptId = "";
        deptName = "";
        jobNo = "";
        duty = "";
        applyUserId = "";
        applyUserRealName = "";
        applyUserPhone = "";
        personNumEdit.setText("");
        showStartTime = "";
        showEndTime = "";
        startDateTime = "";
        endDateTime = "";
        useDurationEdit.setText("");
        isWangFang = true;
        signatureEdit.setText("");
        isPeiBei = true;
        usePersonView.setText("");
        applyUserView.setText("");
        phoneView.setText("");
        useTimeHelper.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(ApplyTransmitDataEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event != null && (event.getPosition() == 4 || event.getPosition() == 0)) {
                    deptId = event.getDeptDdSelect();
                    deptName = event.getDeptnameSelect();
                    jobNo = event.getJobNo();
                    duty = event.getDuty();
                    applyUserId = event.getApplyUserIdSelect();
                    // Runs after deptId has been set above, so the checker list is fetched for the
                    // restored department.
                    loadCheckers();
                    applyUserRealName = event.getApplyUserRealNameSelect();
                    applyUserPhone = event.getApplyUserPhoneSelect();
                    applyUserView.setText(applyUserRealName);
                    phoneView.setText(applyUserPhone);
                    // Copies into the existing list instead of taking the event's list, so the
                    // list object handed to other helpers stays the same.
                    useCarPersonList.clear();
                    useCarPersonList.addAll(event.getUseCarPersonListData());
                    personNumEdit.setText(event.getUseNum());
                    showStartTime = event.getShowStarttime();
                    startTimeView.setText(showStartTime);
                    showEndTime = event.getShowEndTime();
                    endTimeView.setText(showEndTime);
                    startDateTime = event.getUseCarDateSelect();
                    endDateTime = event.getUseCarEndDateSelect();
                    useDurationEdit.setText(event.getUseCarTime());
                    useCarTimeUnit = event.getUseCarTimeDW();
                    timeUnitView.setText(useCarTimeUnit);
                    timeUnitIndex = event.getSelectTime();
                    isWangFang = event.isWF();
                    signatureEdit.setText(event.getQianPiStr());
                    isPeiBei = event.isPB();
                    // Keeps the switch, its label and the tip row in step with the restored
                    // round-trip flag.
                    if (isWangFang) {
                        transferSwitch.setIsOpen(true);
                        wfTipLayout.setVisibility(View.VISIBLE);
                        wfLabel.setText(getString(R.string.wangfang));
                    } else {
                        transferSwitch.setIsOpen(false);
                        wfLabel.setText(getString(R.string.dancheng));
                        wfTipLayout.setVisibility(View.GONE);
                    }
                    projectNo = event.getProjectNo();
                    associatePeople = event.getAssociatepeople();
                    associatePhone = event.getAssociatephone();
                    associateAddress = event.getAssociateaddress();
                    // Joins the names of the selected passengers with commas and strips the last
                    // comma. Example: "A,B," becomes "A,B". A lone "," is shown as it is, because
                    // the strip needs a length above 1.
                    StringBuilder builder = new StringBuilder();
                    if (useCarPersonList != null && useCarPersonList.size() != 0) {
                        for (int i = 0; i < useCarPersonList.size(); i++) {
                            UseCarPersonBean bean = useCarPersonList.get(i);
                            if (bean.isSelected()) {
                                builder.append(bean.getUserRealName());
                                builder.append(",");
                            }
                        }
                        String joined = builder.toString();
                        String names = joined.length() > 1 ? joined.substring(0, joined.length() - 1) : joined;
                        usePersonView.setText(names);
                    }
                    // Lets useTimeHelper restore its own fields from the same event.
                    useTimeHelper.restore(event);
                }
            }
        }, 50L);
    }

    /**
     * Resets every checker field first, so a department change never keeps a checker from the old
     * department. It then asks the server for the checker list of the current deptId.
     */
    private void loadCheckers() {
        checkerList.clear();
        checkerNames.clear();
        checkerView.setText("");
        checkerUserId = "";
        checkerIndex = 0;
        Map map = new HashMap<>();
        map.put("deptId", deptId);
        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        task.setRequestType(2);
        task.setOnResultListener(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> headerMap) {
                int i = 0;
                try {
                    // Only a "success" result fills the lists. The checkers come from the
                    // "checkUserList" entry inside the JSON in "model". Any other result leaves
                    // the checker row's visibility as it was.
                    if ("success".equals((String) resultMap.get("result"))) {
                        List list = (List) JsonUtils.fromJson((String) JsonUtils.jsonToMap((String) resultMap.get("model"))
                                .get("checkUserList"), new TypeToken<List<ApplyCheckerBean>>() {});
                        checkerList.addAll(list);
                        // Shows the checker row only when the department has checkers. submit()
                        // requires a choice in exactly that case.
                        if (checkerList != null && checkerList.size() != 0) {
                            checkerLayout.setVisibility(View.VISIBLE);
                            int size = checkerList.size();
                            for (; i < size; i++) {
                                checkerNames.add(checkerList.get(i).getRealName());
                            }
                        } else {
                            checkerLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(CarEasyApiConstants.APPLY_CHECKER_LIST_URL, map);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (event != null) {
            searchRoute(event.getRouteId());
        }
    }

    private void initListeners() {
        useDurationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On losing focus, clears malformed durations. Example: "0.", ".5" and "05" are
                // cleared with a toast. "0", "0.5" and "12" are kept.
                if (!hasFocus) {
                    String text = useDurationEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(text) && !TextUtils.equals("null", text) && (text.equals("0.")
                            || text.startsWith(".") || !text.equals("0") && !text.startsWith("0.") && text.startsWith("0"))) {
                        showToast(getString(R.string.pleaseinputrightday));
                        useDurationEdit.setText("");
                    }
                }
            }
        });
        // Caps the passenger count through a watcher built with a limit of 999.
        personNumEdit.addTextChangedListener(DecimalInputUtils.createLimitWatcher(personNumEdit, 999, 1));
        transferSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                // Switching on marks a round trip and shows the tip row. Switching off hides it
                // and shows the one-way label.
                isWangFang = true;
                if (wfTipLayout != null) {
                    wfTipLayout.setVisibility(View.VISIBLE);
                }
                if (wfLabel != null) {
                    wfLabel.setText(getString(R.string.wangfang));
                }
            }

            @Override
            public void onSwitchOff() {
                isWangFang = false;
                if (wfTipLayout != null) {
                    wfTipLayout.setVisibility(View.GONE);
                }
                if (wfLabel != null) {
                    wfLabel.setText(getString(R.string.dancheng));
                }
            }
        });
    }

    /**
     * submit() later reads the upload state and the selected images' uploaded paths from this
     * manager.
     */
    private void initImageSelector(View view) {
        NoScrollGridView picGridView = (NoScrollGridView) view.findViewById(R.id.picgridview);
        imageSelector = ImageGridManager.create(getActivity(), picGridView, 5, R.mipmap.car_easy_apply_uploadpic_big);
    }

    /**
     * Binds the views and registers this fragment as the click handler for most of them. The
     * helper objects bind their own views first.
     */
    private void initViews(View view) {
        checkerLayout = (LinearLayout) view.findViewById(R.id.ll_checker);
        checkerView = (TextView) view.findViewById(R.id.tv_checker);
        ensureScopeSelector.init(view, getActivity());
        reasonViewHolder.init(view);
        useTimeHelper.bindViews(view);
        useTimeHelper.bindExtraViews(view);
        scopeListView = (HorizontalListView) view.findViewById(R.id.lv_scope);
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Marks only the tapped position as selected and redraws, so exactly one scope
                // appears chosen.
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
                // Index position is used on scopeList directly, because scopeItems was built from
                // it in the same order.
                if (scopeList != null && scopeList.size() != 0) {
                    scopeKey = scopeList.get(position).getKey();
                    scopeValue = scopeList.get(position).getValue();
                }
            }
        });
        userLayout = (RelativeLayout) view.findViewById(R.id.rl_user);
        carTypeArrow = (ImageView) view.findViewById(R.id.iv_select_cartype_start);
        carNoArrow = (ImageView) view.findViewById(R.id.iv_select_carno_start);
        transferSwitch = (SwitchButton) view.findViewById(R.id.sw_transfer);
        // Starts opened, to match isWangFang's default of true.
        transferSwitch.setIsOpen(true);
        wfLabel = (TextView) view.findViewById(R.id.tv_wf);
        wfTipLayout = (LinearLayout) view.findViewById(R.id.ll_wf_tip);
        driverDivider = view.findViewById(R.id.divide_peibeidriver);
        driverRowLayout = (RelativeLayout) view.findViewById(R.id.rl_peibeidriver);
        yesDriverRadio = (ImageView) view.findViewById(R.id.iv_peibei);
        noDriverRadio = (ImageView) view.findViewById(R.id.iv_nopeibei);
        yesDriverRadio.setOnClickListener(this);
        noDriverRadio.setOnClickListener(this);
        picLayout = (LinearLayout) view.findViewById(R.id.ll_pic);
        signatureEdit = (ContainsEmojiEditText) view.findViewById(R.id.ed_qianpi);
        RelativeLayout topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
        LinearLayout startTimeLayout = (LinearLayout) view.findViewById(R.id.ll_start_time);
        LinearLayout endTimeLayout = (LinearLayout) view.findViewById(R.id.ll_end_time);
        applyUserView = (TextView) view.findViewById(R.id.usepersondept);
        usePersonView = (TextView) view.findViewById(R.id.useperson);
        startTimeView = (AlwaysMarqueeTextView) view.findViewById(R.id.start_use_car_time);
        endTimeView = (AlwaysMarqueeTextView) view.findViewById(R.id.ending_use_car_time);
        timeUnitLayout = (LinearLayout) view.findViewById(R.id.danwei_layout);
        timeUnitView = (TextView) view.findViewById(R.id.danwei_time_value);
        ImageView downLocationImg = (ImageView) view.findViewById(R.id.down_location_dingwei);
        ImageView upLocationImg = (ImageView) view.findViewById(R.id.up_location_dingwei);
        phoneView = (TextView) view.findViewById(R.id.apply_phone);
        personNumEdit = (EditText) view.findViewById(R.id.txt_personnum);
        useDurationEdit = (EditText) view.findViewById(R.id.txt_usecarlong);
        reasonEdit = (ContainsEmojiEditText) view.findViewById(R.id.ed_reason);
        remarkEdit = (ContainsEmojiEditText) view.findViewById(R.id.ed_beizhu);
        TextView commonUpAddressBtn = (TextView) view.findViewById(R.id.btn_common);
        BigButton submitBtn = (BigButton) view.findViewById(R.id.submit);
        upLocationEdit = (ContainsEmojiEditText) view.findViewById(R.id.up_location);
        downLocationEdit = (ContainsEmojiEditText) view.findViewById(R.id.down_location);
        carStyleView = (TextView) view.findViewById(R.id.ed_car_style);
        driverLayout = (LinearLayout) view.findViewById(R.id.chooseDriver);
        carSelectLayout = (LinearLayout) view.findViewById(R.id.selectcartype);
        carTypeLayout = (LinearLayout) view.findViewById(R.id.ll_cartype);
        carGridView = (NoScrollGridView) view.findViewById(R.id.carTypegridView);
        driverGridView = (NoScrollGridView) view.findViewById(R.id.drivergridView);
        carTypeGridView = (NoScrollGridView) view.findViewById(R.id.grid_view_cartype);
        TextView commonReasonBtn = (TextView) view.findViewById(R.id.btn_common_reason);
        TextView commonNoteBtn = (TextView) view.findViewById(R.id.btn_common_beizhu);
        commonReasonBtn.setOnClickListener(this);
        commonNoteBtn.setOnClickListener(this);
        checkerView.setOnClickListener(this);
        carStyleView.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        commonUpAddressBtn.setOnClickListener(this);
        driverLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_common_down)).setOnClickListener(this);
        upLocationImg.setOnClickListener(this);
        downLocationImg.setOnClickListener(this);
        if (!TextUtils.isEmpty(getOffAddress) && !TextUtils.equals("null", getOffAddress)) {
            downLocationEdit.setText(getOffAddress);
        }
    }

    /**
     * Loads the applicant saved under "user_info_car", with empty strings for missing keys. It
     * then fetches checkers for that department. It needs the views bound by initViews.
     */
    private void initFormData() {
        timeUnits = getResources().getStringArray(R.array.datedanwei);
        calendar = Calendar.getInstance();
        SharedPreferences preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        deptId = preferences.getString("deptId", "");
        deptName = preferences.getString("deptName", "");
        jobNo = preferences.getString("jobNo", "");
        duty = preferences.getString("duty", "");
        applyUserId = preferences.getString("applyUserId", "");
        applyUserRealName = preferences.getString("applyUserRealName", "");
        applyUserPhone = preferences.getString("applyUserPhone", "");
        applyUserView.setText(applyUserRealName);
        phoneView.setText(applyUserPhone);
        loadCheckers();
    }

    /**
     * Maps the type "1" to limitType 30, "2" to 4320 and anything else, including empty, to 0.
     */
    private void applyDateLimit(DateTimeDialog dialog, String type) {
        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
            dialog.limitType = 30;
        } else if (!TextUtils.isEmpty(type) && "2".equals(type)) {
            dialog.limitType = 4320;
        } else {
            dialog.limitType = 0;
        }
    }

    /**
     * Wires the time-unit row to a single-choice list of timeUnits, starting on the last chosen
     * index.
     */
    public void initTimeUnitSelect() {
        ArrayList items = new ArrayList<>();
        for (int i = 0; i < timeUnits.length; i++) {
            items.add(timeUnits[i]);
        }
        timeUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringSelectView.create(getActivity())
                        .setSelectedIndex(timeUnitIndex)
                        .setTitle(getActivity().getString(R.string.choose_time_danwei)).addItems(items)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int i, String text) {
                        timeUnitIndex = i;
                        timeUnitView.setText(text);
                        useCarTimeUnit = text.toLowerCase();
                    }
                }).setStyle(1).show();
            }
        });
    }

    /**
     * Opens the date-time picker. A start is rejected if it falls after an existing end, and an
     * end is rejected unless it falls after an existing start. When both ends are set, the
     * duration field is filled in hours.
     */
    private void showDateDialog(boolean isStart) {
        DateTimeDialog dialog = new DateTimeDialog(getActivity(), true);
        applyDateLimit(dialog, dateType);
        // No earlier pick: the dialog starts at the calendar captured in initFormData, with the
        // month shifted to 1-based because Calendar months start at 0.
        if (pickYear == 0 && pickMonth == 0 && pickDay == 0) {
            dialog.setInitialDate(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dialog.setInitialDate(pickerIndex, pickYear, pickMonth, pickDay, Integer.parseInt(pickHour),
                    Integer.parseInt(pickMinute));
        }
        dialog.setType(1);
        dialog.show();
        dialog.setOnDateTimeSelectedListener(new DateTimeDialog.OnDateTimeSelectedListener() {
            @Override
            public void onClick(int index, int year, int month, int day, String hour, String minute) {
                pickerIndex = index;
                pickYear = year;
                pickMonth = month;
                pickDay = day;
                pickHour = hour;
                pickMinute = minute;
                // Builds year-month-day hour:minute from the picked parts. Month and day are not
                // zero-padded, and DateUtils.parse then reads the string before it is reformatted
                // as yyyy-MM-dd HH:mm.
                String dateText = pickYear + "-" + pickMonth + "-" + pickDay + " " + pickHour + ":" + pickMinute;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(dateText)) {
                        format.parse(dateText);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    if (isStart) {
                        if (!TextUtils.isEmpty(endDateTime) && !TextUtils.equals(endDateTime, "null")) {
                            // With an end already set, a start that falls after it clears the
                            // start and shows a toast. Otherwise the start is kept, and hours
                            // between the two replace the duration, with the unit reset to hours.
                            if (DateUtils.isBefore(endDateTime, DateUtils.format("yyyy-MM-dd HH:mm", DateUtils.parse(dateText)))) {
                                startDateTime = "";
                                showStartTime = "";
                                startTimeView.setText(showStartTime);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                            } else {
                                startDateTime = DateUtils.format("yyyy-MM-dd HH:mm", DateUtils.parse(dateText));
                                showStartTime = DateUtils.toShowTime(dateText);
                                startTimeView.setText(showStartTime);
                                String hours = DateUtils.getHoursBetween(getActivity(), startDateTime, endDateTime);
                                useDurationEdit.setText(hours);
                                timeUnitView.setText(getString(R.string.xiaoshi));
                                useCarTimeUnit = getString(R.string.xiaoshi);
                                useTimeHelper.updateDuration(startDateTime, endDateTime, getActivity());
                            }
                        } else {
                            startDateTime = DateUtils.format("yyyy-MM-dd HH:mm", DateUtils.parse(dateText));
                            showStartTime = DateUtils.toShowTime(dateText);
                            startTimeView.setText(showStartTime);
                        }
                    } else if (!TextUtils.isEmpty(startDateTime) && !TextUtils.equals(startDateTime, null)) {
                        // With a start set, an end that is not after it is cleared with a toast. A
                        // valid end fills the duration in hours and resets the unit, mirroring the
                        // start branch.
                        if (!DateUtils.isBefore(startDateTime, DateUtils.format("yyyy-MM-dd HH:mm", DateUtils.parse(dateText)))) {
                            endDateTime = "";
                            showEndTime = "";
                            endTimeView.setText(showEndTime);
                            ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                        } else {
                            endDateTime = DateUtils.format("yyyy-MM-dd HH:mm", DateUtils.parse(dateText));
                            showEndTime = DateUtils.toShowTime(dateText);
                            endTimeView.setText(showEndTime);
                            String hours = DateUtils.getHoursBetween(getActivity(), startDateTime, endDateTime);
                            useDurationEdit.setText(hours);
                            timeUnitView.setText(getString(R.string.xiaoshi));
                            useCarTimeUnit = getString(R.string.xiaoshi);
                            useTimeHelper.updateDuration(startDateTime, endDateTime, getActivity());
                        }
                    } else {
                        endDateTime = DateUtils.format("yyyy-MM-dd HH:mm", DateUtils.parse(dateText));
                        showEndTime = DateUtils.toShowTime(dateText);
                        endTimeView.setText(showEndTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers on the activity to receive a date chosen elsewhere. It stays registered until
     * onDestroy, not onDestroyView.
     */
    private void registerDateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zkml.careasydriverapp.dateselectaction");
        dateReceiver = new DateSelectReceiver();
        getActivity().registerReceiver(dateReceiver, filter);
    }

    private void unregisterDateReceiver() {
        getActivity().unregisterReceiver(dateReceiver);
    }

    /**
     * Opens the location search, passing a "down" extra when the drop-off field is the target. The
     * result comes back to onActivityResult under request code 9.
     */
    private void openLocationSearch() {
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("", "down");
        } else {
            intent.putExtra("", "");
        }
        startActivityForResult(intent, 9);
    }

    /**
     * The picked applicant comes back to onActivityResult under request code 7.
     */
    private void selectApplyer() {
        startActivityForResult(new Intent(getActivity(), SelectApplyerActivity.class), 7);
    }

    /**
     * Keeps remarkText equal to the remark field after each edit.
     */
    private void initRemarkEdit() {
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    remarkText = editable.toString();
                }
            }
        });
        // While the remark field can scroll, the parent is stopped from taking the touch, so the
        // field scrolls instead of the page. The parent gets touches again on ACTION_UP.
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // let the remark field scroll inside the scrolling page
                if (view.getId() == R.id.ed_beizhu && EditTextUtils.canVerticalScroll(remarkEdit)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the EditText's own touch handling, cursor and focus,
                // intact.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the stopover manager first, so its own request codes are handled
        // before the codes below are checked.
        stopoverManager.onActivityResult(requestCode, resultCode, data, stopoverList);
        // The location goes to the field chosen by isDownLocation, as set in onClick before the
        // search opened.
        if (requestCode == 9) {
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownLocation) {
                    downLocationEdit.setText(location);
                } else {
                    upLocationEdit.setText(location);
                }
            }
        } else if (requestCode == 7 && data != null) {
            deptId = data.getStringExtra("selectDeptId");
            deptName = data.getStringExtra("selectDeptName");
            jobNo = data.getStringExtra("jobNo");
            duty = data.getStringExtra("duty");
            applyUserId = data.getStringExtra("selectUserId");
            applyUserRealName = data.getStringExtra("selectRealName");
            applyUserPhone = data.getStringExtra("selectPhone");
            applyUserView.setText(applyUserRealName);
            phoneView.setText(applyUserPhone);
            loadCheckers();
        }
    }

    /**
     * Reads the form, then checks the fields in a fixed order and stops at the first failure with
     * a toast. Only when every check passes does it collect image paths and open the confirmation
     * dialog.
     */
    private void submit() {
        String personNum = personNumEdit.getText().toString().trim();
        String carStyle = carStyleView.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        String remark = remarkEdit.getText().toString().trim();
        String upLocation = upLocationEdit.getText().toString().trim();
        String downLocation = downLocationEdit.getText().toString().trim();
        String signature = signatureEdit.getText().toString().trim();
        String phone = phoneView.getText().toString().trim();
        String checker = checkerView.getText().toString().trim();
        // Duration comes from useTimeHelper, not from the duration field directly. Auto mode uses
        // its own calculation.
        if (autoDuration) {
            useDuration = useTimeHelper.getAutoDuration(getActivity());
        } else {
            useDuration = useTimeHelper.getDuration(getActivity());
        }
        // A hidden reason row always sends an empty reason, and the reason check below is then
        // skipped.
        if (hideReason) {
            reason = "";
        }
        // Department id and name are checked first. Without them, the department toast at the end
        // is the only message shown.
        if (!TextUtils.isEmpty(deptId) && !TextUtils.isEmpty(deptName)) {
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.applyphonenotnull));
            } else if (showUser && (useCarPersonList == null || useCarPersonList.size() == 0)) {
                showToast(getString(R.string.selectusercar));
            } else if (TextUtils.isEmpty(personNum)) {
                showToast(getString(R.string.usePersonNumber));
            } else if (TextUtils.isEmpty(startDateTime)) {
                showToast(getString(R.string.use_car_time_start_can_not_be_null));
            } else if (!autoDuration && TextUtils.isEmpty(endDateTime)) {
                showToast(getString(R.string.use_car_time_end_can_not_be_null));
            } else if (!autoDuration && skipDuration || !TextUtils.isEmpty(useDuration)) {
                if (TextUtils.isEmpty(upLocation)) {
                    showToast(getString(R.string.uolocationnull));
                } else if (TextUtils.isEmpty(downLocation)) {
                    showToast(getString(R.string.downlocationnull));
                } else if (TextUtils.isEmpty(scopeValue)) {
                    showToast(getString(R.string.use_car_scope_can_be_null));
                } else if (TextUtils.isEmpty(carStyle)) {
                    showToast(getString(R.string.use_car_type_can_not_be_null));
                } else if (!hideReason && TextUtils.isEmpty(reason)) {
                    showToast(getString(R.string.reasonnulls));
                } else if (carSelectionRequired && showCarSelect && (carList == null || carList.size() == 0)) {
                    showToast(getString(R.string.carnull));
                } else if (carSelectionRequired && showCarType && (selectedCarTypes == null || selectedCarTypes.size() == 0)) {
                    showToast(getString(R.string.pleaseselectcartype));
                } else if (checkerList != null && checkerList.size() != 0 && JsonUtils.isEmpty(checker)) {
                    showToast(getString(R.string.use_car_checker_can_not_be_null));
                } else if (imageSelector.isUploading()) {
                    showToast(getString(R.string.upload_not_finished));
                } else {
                    // Rebuilds the path list from the current selection on each submit, so removed
                    // images are not sent.
                    ArrayList<SingleImage> images = imageSelector.getSelectedImages();
                    uploadedPaths.clear();
                    for (SingleImage image : images) {
                        uploadedPaths.add(image.getUploadedPath());
                    }
                    ApplyCarConfirmDialog.showConfirmDialog(true, "", "", getActivity(), deptId, deptName, applyUserId,
                            applyUserRealName, phone, useCarPersonList, personNum, showStartTime, startDateTime,
                            showEndTime, endDateTime, upLocation, stopoverList, downLocation, scopeValue, scopeKey,
                            useDuration, carStyle, carStyleKey, reason, remark, carList, driverList, isWangFang,
                            extraText, signature, jobNo, duty, isPeiBei, showDriverRow, uploadedPaths, showCarSelect,
                            showDriverChoose, showCarType, selectedCarTypes, skipDuration, "", false, ensureScopeEnabled,
                            ensureScopeSelector.getSelected(), checker, checkerUserId);
                }
            } else {
                showToast(getString(R.string.shichangnotnull));
            }
        } else {
            showToast(getString(R.string.deptnotnull));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.up_location_dingwei) {
            isDownLocation = false;
            openLocationSearch();
        } else if (id == R.id.btn_common) {
            isDownLocation = false;
            showCommonAddress(isDownLocation, getActivity().getString(R.string.common_up_address));
        } else if (id == R.id.submit) {
            submit();
        } else if (id == R.id.btn_common_down) {
            isDownLocation = true;
            showCommonAddress(isDownLocation, getActivity().getString(R.string.common_down_address));
        } else if (id == R.id.down_location_dingwei) {
            isDownLocation = true;
            openLocationSearch();
        } else if (id == R.id.btn_common_reason) {
            // Loads the saved reasons. With none it opens the custom-reason screen. Otherwise it
            // lists them, and the list's icon also opens that screen.
            UserReasonModel model = new UserReasonModel(getActivity());
            model.loadReasons(0);
            model.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> list) {
                    if (list.size() == 0) {
                        startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                    } else if (list != null && list.size() != 0) {
                        reasonNames.clear();
                        for (int i = 0; i < list.size(); i++) {
                            reasonNames.add(list.get(i).getReason());
                        }
                        StringSelectView selectView = StringSelectView.create(getActivity(), true);
                        selectView.setSelectedIndex(reasonIndex)
                                .setTitle(getActivity().getString(R.string.common_reason)).addItems(reasonNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int i, String text) {
                                reasonEdit.setText(text);
                                reasonIndex = i;
                            }
                        }).setStyle(1).show();
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View button) {
                                selectView.dismiss();
                                startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.btn_common_beizhu) {
            // Same flow as reasons, for saved remarks. A pick fills the remark field and remembers
            // the index.
            CommonNoteModel model = new CommonNoteModel(getActivity());
            model.loadNotes(0);
            model.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> list) {
                    if (list.size() == 0) {
                        startActivity(new Intent(getActivity(), CommonNoteActivity.class));
                    } else if (list != null && list.size() != 0) {
                        noteNames.clear();
                        for (int i = 0; i < list.size(); i++) {
                            noteNames.add(list.get(i).getNote());
                        }
                        StringSelectView selectView = StringSelectView.create(getActivity(), true);
                        selectView.setSelectedIndex(noteIndex)
                                .setTitle(getActivity().getString(R.string.common_note)).addItems(noteNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int i, String text) {
                                remarkEdit.setText(text);
                                noteIndex = i;
                            }
                        }).setStyle(1).show();
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View button) {
                                selectView.dismiss();
                                CommonNoteActivity.start(getActivity());
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.rl_top) {
            selectApplyer();
        } else if (id == R.id.ll_start_time) {
            showDateDialog(true);
        } else if (id == R.id.ll_end_time) {
            showDateDialog(false);
        } else if (id == R.id.ed_car_style) {
            // carStyleNames was built in the same order as carStyleList, so the picked index gives
            // the matching key. The style text is required at submit, but its key is set only
            // here.
            if (carStyleList != null && carStyleList.size() != 0) {
                StringSelectView.create(getActivity()).setSelectedIndex(carStyleIndex)
                        .setTitle(getActivity().getString(R.string.user_car_style)).addItems(carStyleNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int i, String text) {
                        carStyleView.setText(text);
                        carStyleKey = carStyleList.get(i).getKey();
                        carStyleIndex = i;
                    }
                }).setStyle(1).show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        } else if (id == R.id.iv_peibei) {
            // Radio pair: selecting one resets the other's image and sets isPeiBei.
            yesDriverRadio.setImageResource(R.mipmap.car_easy_list_icon_radio_selected);
            noDriverRadio.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
            isPeiBei = true;
        } else if (id == R.id.iv_nopeibei) {
            noDriverRadio.setImageResource(R.mipmap.car_easy_list_icon_radio_selected);
            yesDriverRadio.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
            isPeiBei = false;
        } else if (id == R.id.tv_checker) {
            // Uses the parallel lists from loadCheckers. The picked index gives the checker's user
            // id, which is sent along with the shown name.
            if (checkerList != null && checkerList.size() != 0) {
                StringSelectView.create(getActivity()).setSelectedIndex(checkerIndex)
                        .setTitle(getActivity().getString(R.string.approving_person)).addItems(checkerNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int i, String text) {
                        checkerView.setText(text);
                        checkerUserId = checkerList.get(i).getUserId();
                        checkerIndex = i;
                    }
                }).setStyle(1).show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        }
    }

    /**
     * Loads saved addresses and routes. With none it opens the address-management screen.
     * Otherwise it lists them, and a pick fills the target field or loads a route.
     */
    private void showCommonAddress(boolean isDown, String title) {
        CommonUsedAddressAndRouteModle modle = new CommonUsedAddressAndRouteModle(getActivity());
        modle.fetchAddressAndRoutes(0);
        modle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(List<CommonUsedAddressAndRouteBean> list) {
                if (list.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else if (list != null && list.size() != 0) {
                    addressNames.clear();
                    routeIds.clear();
                    for (int i = 0; i < list.size(); i++) {
                        // Items typed "NORMAL" show their address. Any other type is shown as its
                        // pickup and drop-off joined by a fixed separator. routeIds gets an entry
                        // for every item, so indices stay aligned.
                        if (list.get(i).getType() != null && list.get(i).getType().equals("NORMAL")) {
                            addressNames.add(list.get(i).getAddress());
                        } else {
                            StringBuffer buffer = new StringBuffer();
                            buffer.append(list.get(i).getUpAddress()).append("\u2014\u2014")
                                    .append(list.get(i).getDownAddress());
                            addressNames.add(buffer.toString());
                        }
                        routeIds.add(list.get(i).getRouteId());
                    }
                    StringSelectView selectView = StringSelectView.create(getActivity(), true);
                    selectView.setSelectedIndex(0).setTitle(title).addItems(addressNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int position, String text) {
                            // A picked text equal to the item's plain address fills the field
                            // chosen by isDown. A route label never equals that address, so its
                            // non-empty route id is loaded instead.
                            if (text.equals(list.get(position).getAddress())) {
                                if (isDown) {
                                    downLocationEdit.setText(text);
                                } else {
                                    upLocationEdit.setText(text);
                                }
                            } else if (!JsonUtils.isEmpty(routeIds.get(position))) {
                                String routeId = routeIds.get(position);
                                searchRoute(routeId);
                            }
                            selectedAddressIndex = position;
                        }
                    }).setStyle(1).show();
                    selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            selectView.dismiss();
                            launchActivity(TGCommonUsedAddressActivity.class);
                        }
                    });
                }
            }
        });
    }

    /**
     * The route's addresses come back through onOwnAddressesLoaded, because this fragment is the
     * callback.
     */
    private void searchRoute(String routeId) {
        SearchCommonRouteModle modle = new SearchCommonRouteModle(getActivity());
        modle.fetchRouteDetail(routeId);
        modle.setCallback(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (extraLayout != null) {
            extraLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDateReceiver();
        if (extraLayout != null) {
            extraLayout = null;
        }
    }

    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> list) {
        if (list != null && list.size() > 0) {
            stopoverList.clear();
            fillRouteAddresses(list);
        }
    }

    /**
     * Entries typed "UP" and "DOWN" fill the two address fields, with null turned into empty text.
     * "VIA" entries become stopovers. Other types are ignored.
     */
    private void fillRouteAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().equals("UP")) {
                upLocationEdit.setText(StringDefaults.nullToEmpty(list.get(i).getAddress()));
            } else if (list.get(i).getType().equals("DOWN")) {
                downLocationEdit.setText(StringDefaults.nullToEmpty(list.get(i).getAddress()));
            } else if (list.get(i).getType().equals("VIA")) {
                StopoverBean bean = new StopoverBean();
                bean.setPlace(list.get(i).getAddress());
                bean.setLat(list.get(i).getLat());
                bean.setLng(list.get(i).getLng());
                // The sequence is the entry's index in the full list. Example: UP, VIA, VIA, DOWN
                // gives the two stopovers sequences 1 and 2.
                bean.setSequence(i);
                stopoverList.add(bean);
            }
        }
        // Hands the rebuilt list to the stopover manager to clear and then restore, so its rows
        // match stopoverList.
        stopoverManager.clearStopovers(stopoverList);
        stopoverManager.restoreStopovers(getActivity(), this, stopoverList, ownAddressList, false);
    }

    /**
     * Takes a start date from a broadcast. It stores the raw "date" extra as startDateTime, but
     * does not touch showStartTime or the duration.
     */
    private class DateSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zkml.careasydriverapp.dateselectaction".equals(intent.getAction())) {
                startDateTime = intent.getStringExtra("date");
                if (visibleToUser) {
                    startTimeView.setText(startDateTime);
                }
            }
        }
    }

    /**
     * Implemented by the host. It is called from the config callback with the service-day
     * settings, outside the special version only, and with the enabled flag.
     */
    public interface ServiceDayCallback {
        void onServiceDayConfig(String serviceDay, String serviceDayType, String day);

        void onConfigEnabled(boolean enabled);
    }
}
