/*
 * Runs the form for applying for a car from a rental service organisation. onCreateView inflates
 * the layout, registers on EventBus, reads serviceOrganId from the arguments, asks the server for
 * the profession-car flag, and loads extra configuration. That configuration's callback shows or
 * hides sections and may refill the form from a passed ApplyTransmitDataEvent. Helper utilities
 * report chosen passengers, car types and rental drivers back into fields that submitApply checks
 * in a fixed order before opening the confirm dialog. Form state moves between sibling screens as
 * sticky ApplyTransmitDataEvent posts, each deferred 50 ms on one shared Handler. A host follows
 * values through RouteCallback and ProfessionCarListener.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ChooseRouteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CommonNoteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomReasonActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.BrandModelGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyTransmitDataEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ChooseRouteFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickEnsureCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickTopButtonEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.EstimateFeeDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.NewApplyMainBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RouteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ToChooseRouteEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseReasonBean;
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
import com.obvoto.careasy.baselib.library.utils.ProtectionScopeSelector;
import com.obvoto.careasy.baselib.library.utils.ReasonViewHolder;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarDialogs;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyExtraConfigLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyTransmitDataFiller;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil3;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 租赁公司申请用车
 */
public class ReApplyCarToRentCompanyFragment extends BaseFragment implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback {

    private LinearLayout hostLayout;
    private Calendar calendar;
    /**
     * Display forms of the chosen start and end times, produced by DateUtils2.toDisplayTime. The
     * "yyyy-MM-dd HH:mm" forms that are compared and submitted live separately in startTimeValue
     * and endTimeValue, and both pairs are set and cleared together.
     */
    private String startTime, endTime;
    private LinearLayout durationLayout;
    private String remarkText;
    private TextView carStyleView;
    /**
     * Key of the selected use-car scope. The configuration callback sets it to the first scope
     * entry, and a tap on the horizontal scope list replaces it with the entry at the tapped
     * position.
     */
    private String scopeKey;
    private RelativeLayout upFeeLayout, downFeeLayout;
    private TextView upFeeText, downFeeText, estimateText;
    /**
     * Chosen by the configuration callback: always false when route choosing is enabled, otherwise
     * the server's estimate flag. It decides whether fee rows or input rows are shown, which
     * stopover helper handles results, and whether car-type selections are summed into
     * estimateFee.
     */
    private boolean isEstimateMode;
    /**
     * Built in onActivityResult from the coordinates returned by the location search for request
     * code 9, and forwarded to RouteCallback as soon as each one is created.
     */
    private PlanNode upPlanNode, downPlanNode;
    private View feeDivider;
    private LinearLayout estimateLayout;
    private SwitchButton transferSwitch;
    private TextView transferText;
    private LinearLayout transferTipLayout;
    private String extraInfo;
    private ContainsEmojiEditText qianPiEdit;
    private LinearLayout qianPiLayout;
    private SwitchButton peibeiSwitch;
    /**
     * Key of the chosen car style. It is only stored, and passed to RouteCallback, when the key is
     * neither empty nor the literal text "null".
     */
    private String carStyleKey;
    /**
     * Read from the fragment arguments after the views exist. It is sent to loadConfig and bound
     * into the car-type and rental-driver helpers, and it also travels into the confirm dialog
     * along with serviceOrganName.
     */
    private String serviceOrganId;
    private String serviceOrganName;
    private View rootView;
    private SharedPreferences userInfoPrefs;
    private RelativeLayout upInputLayout, upChooseLayout, downInputLayout, downChooseLayout;
    private TextView upLocationChoose, downLocationChoose;
    private AddressAdapter addressAdapter;
    private SpinerPopWindow addressPopWindow;
    private ContainsEmojiEditText flightTrainEdit;
    private LinearLayout flightLayout;
    private TextView flyLabel;
    private TextView deptNameText;
    private boolean picRequired;
    private ImageView picImage;
    private LinearLayout normalPlaceLayout;
    private RelativeLayout chooseRouteLayout;
    private TextView routeLabel;
    private LinearLayout routeLayout;
    private TextView startPlaceText, endPlaceText;
    /**
     * True when configuration enables choosing a whole route. In that mode the normal place rows
     * are hidden, submitApply requires a route in routeEvent instead of typed up and down
     * addresses, and estimate mode is forced off.
     */
    private boolean isChooseRoute;
    private RelativeLayout userLayout;
    private HorizontalListView scopeListView;
    private ApplyMainAdapter scopeAdapter;
    private String scopeValue;
    private String applyCarType;
    private boolean isBZ;
    private View peibeiDivider;
    private LinearLayout peibeiLayout;
    private LinearLayout associateLayout;
    private View associateDivider;
    private ContainsEmojiEditText associatePeopleEdit, associatePhoneEdit, associateAddressEdit;
    private ImageGridManager imageSelector;
    private boolean qianPiEnabled;
    private LinearLayout picLayout;
    private View projectDivider;
    private LinearLayout projectLayout;
    private boolean isProjectRequired;
    private ContainsEmojiEditText projectEdit;
    /**
     * Host hooks set through the fluent setters. Every call site checks for null, so values
     * produced before a host attaches are not replayed to it later.
     */
    private ProfessionCarListener listener;
    private RouteCallback callback;
    private TextView userNamesText;
    /**
     * Configuration flags copied in the callback. They steer the protection selector, the choice
     * between the old end-time layout and the day/hour layout, and whether the reason is blanked
     * and skipped at submit.
     */
    private boolean protectionVisible;
    private boolean showOldLayouts;
    private boolean reasonVisible;
    private TextView timeUnitText;
    private TextView applyPhoneText;
    private AlwaysMarqueeTextView startTimeView, endTimeView;
    private EditText personNumEdit, useLengthEdit;
    private ContainsEmojiEditText upLocationEdit, downLocationEdit, reasonEdit, remarkEdit;
    private NoScrollGridView carTypeGrid, driverGrid;
    private String[] timeUnits;
    /**
     * Applicant and department details. They are first read from the "user_info_car" preferences,
     * then replaced by a SelectApplyerActivity result or an incoming ApplyTransmitDataEvent, and
     * cleared to empty strings by resetForm.
     */
    private String deptName, deptId, applyUserId, applyUserRealName, applyUserPhone, jobNo, duty, useCarTimeUnit;
    private String startTimeValue, endTimeValue;
    /**
     * Passed to applyTimeLimit each time a picker opens. At its initial "0" it falls through to
     * the last branch, so the dialog's limitType is 0.
     */
    private String timeLimitType = "0";
    /**
     * The last date and time picked in either picker. All three date parts at zero mean nothing
     * has been picked yet, so showTimePicker seeds the dialog from calendar instead; afterwards
     * both the start picker and the end picker reopen on this shared value.
     */
    private int pickedYear = 0, pickedMonth = 0, pickedDay = 0, pickerMode = 0;
    /**
     * Hour and minute exactly as the dialog reported them. They are read back with
     * Integer.parseInt only once a date has been picked, because before that the empty strings
     * would not parse.
     */
    private String hourText = "";
    private String minuteText = "";
    /**
     * Records which end the next location-search result belongs to. The click branches set it just
     * before openLocationSearch, and onActivityResult reads it when request code 9 returns.
     */
    private boolean isDownLocation = false;
    /**
     * Two stopover helpers share stopoverList. The estimate-mode flag picks which one is set up
     * and which one receives activity results, while fillRouteAddresses always uses
     * upStopoverHelper.
     */
    private StopoverManager upStopoverHelper = new StopoverManager();
    private StopoverUtil downStopoverHelper = new StopoverUtil();
    /**
     * Stop-over points shared with the helpers. After every activity result the current list is
     * pushed to RouteCallback, and a chosen route of type 0 can replace it at submit time.
     */
    private List<StopoverBean> stopoverList = new ArrayList<>();
    /**
     * Selected use-car persons. UseCarPersonUtil swaps in a new list on selection, while event
     * restores clear and refill the list in place; submitApply requires it to be non-empty when
     * hasUseCarPerson is true.
     */
    private List<UseCarPersonBean> listData = new ArrayList<>();
    private List<OwnAddressBean> ownAddressList = new ArrayList<>();
    private List<OwnNoteBean> ownNoteList = new ArrayList<>();
    private List<OwnReasonBean> ownReasonList = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeTypeList = new ArrayList<>();
    private List<ScopeAndTypeBean> carStyleList = new ArrayList<>();
    private List<OwnAddressBean> addressList = new ArrayList<>();
    private List<CarTypeBean> carTypeList = new ArrayList<>();
    private List<DriverRentBean> driverList = new ArrayList<>();
    private String professionConfigValue = "";
    private boolean isProfessionCar = false;
    private boolean isAirportPickup = false;
    private boolean isStationPickup = false;
    private List<String> scopeNames = new ArrayList<>();
    /**
     * Decides whether an address spinner pick fills the up or the down "choose" text. The
     * car-style picker sets it to true for the pickup keys and to false for the send keys.
     */
    private boolean isUpAddressMode = true;
    /**
     * While it equals "YES", the picker condition short-circuits, so any picked time is accepted
     * and DateUtils2.isValidTime is never consulted.
     */
    private String timeLimit = "YES";
    private String transferLimit = "0";
    private boolean needHurryTip = false;
    /**
     * Coordinates as strings from the location-search result. They are parsed with Double.valueOf
     * into PlanNodes and also passed unchanged to the confirm dialog.
     */
    private String upLng = "";
    private String upLat = "";
    private String downLng = "";
    private String downLat = "";
    /**
     * Estimated fee as text. It is rebuilt from the selected car types in estimate mode, for
     * example "250.0", and handed to the confirm dialog.
     */
    private String estimateFee = "";
    /**
     * Created in onCreateView and destroyed in onDestroy. Between those calls it is only handed to
     * the confirm dialog.
     */
    private RoutePlanSearch routePlanSearch = null;
    /**
     * Both start true, matching the two switches that initViews opens. resetForm restores true,
     * and the switches, incoming events and fillFromEvent change them.
     */
    private boolean isWf = true;
    private boolean isPb = true;
    private boolean isAssociateEnabled = false;
    private List<String> uploadedPaths = new ArrayList<>();
    /**
     * Mirrors the configuration's brandModelEnabled flag. When true, the car-type grid shows brand
     * models through BrandModelGridAdapter instead of plain car types.
     */
    private boolean isShowEstimate = false;
    /**
     * Labels for the StringSelectView pickers. routeIdCache is filled in step with addressCache in
     * showCommonAddress, so the same index in both lists refers to the same common entry.
     */
    private ArrayList<String> routeIdCache = new ArrayList<>();
    private ArrayList<String> addressCache = new ArrayList<>();
    private ArrayList<String> noteCache = new ArrayList<>();
    private ArrayList<String> reasonCache = new ArrayList<>();
    private ArrayList<String> scopeCache = new ArrayList<>();
    private ArrayList<String> typeCache = new ArrayList<>();
    /**
     * Remembered positions in the pickers. Each one is passed to setSelectedIndex the next time
     * its picker opens, so the previous choice starts highlighted.
     */
    private int upAddressIndex = 0;
    private int selectedIndex = 0;
    private int noteIndex = 0;
    private int reasonIndex = 0;
    private int typeIndex = 0;
    private int carStyleIndex = 0;
    private int timeUnitIndex = 0;
    /**
     * Holds the route chosen in ChooseRouteActivity. It is posted sticky before that activity
     * opens, refilled from ChooseRouteFinishEvent, and read by submitApply for both validation and
     * the addresses it sends.
     */
    private ToChooseRouteEvent routeEvent = new ToChooseRouteEvent();
    private boolean hasUseCarPerson = false;
    private ArrayList<NewApplyMainBean> listItems = new ArrayList<NewApplyMainBean>();
    /**
     * Runs every deferred 50 ms task in this fragment. onDestroyView removes all of its pending
     * callbacks, so no queued task touches views after they are gone.
     */
    private Handler handler = new Handler();
    private ApplyUseTimeHelper applyEventHelper = new ApplyUseTimeHelper();
    private ProtectionScopeSelector extraHelper = new ProtectionScopeSelector();
    private ReasonViewHolder reasonHelper = new ReasonViewHolder();
    /**
     * Set by a ClickEnsureCarEvent with position 10 and cleared by one with position 6. While it
     * is true, the ClickTopButtonEvent handler builds and posts no snapshot.
     */
    private boolean ensureCarConfirmed = false;

    /**
     * Attaches the image selector to the picture grid. submitApply later asks this selector
     * whether an upload is still running and collects the uploaded path of every selected image
     * from it.
     */
    private void initImagePicker(View rootView) {
        NoScrollGridView picgridView = (NoScrollGridView) rootView.findViewById(R.id.picgridview);
        imageSelector = ImageGridManager.newInstance(getActivity(), picgridView, 5, R.drawable.car_easy_apply_uploadpic_big);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The route search instance is created before the layout is inflated. It lives until
        // onDestroy releases it.
        routePlanSearch = RoutePlanSearch.newInstance();
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_province_rent, container, false);
        // Registering delivers any pending sticky ClickEnsureCarEvent, ClickTopButtonEvent or
        // ApplyTransmitDataEvent right away. Their handlers defer their work by 50 ms through the
        // Handler, which lets the remaining setup below run first.
        EventBus.getDefault().register(this);
        // Views have to be found before the argument, configuration and helper code below sets
        // text, visibility or adapters on them.
        initViews(rootView);
        initImagePicker(rootView);

        if (isAdded()) {
            serviceOrganId = getArguments().getString("serviceOrganId");
            serviceOrganName = getArguments().getString("serviceOrganName");
        }

        // Runs after serviceOrganId has been read, because that value goes into the request
        // parameters.
        loadConfig();

        ApplyExtraConfigLoader.create(getActivity()).setCallback(new ApplyExtraConfigLoader.ApplyExtraConfigCallback() {
            @Override
            public void onDataLoaded(List<OwnAddressBean> addressBeans, List<OwnNoteBean> noteBeans, List<OwnReasonBean> reasonBeans,
                                     List<ScopeAndTypeBean> scopeAndTypeBeans, List<ScopeAndTypeBean> carStyleBeans,
                                     boolean firstFlag, boolean estimateEnabled, boolean peibeiEnabled, boolean brandModelEnabled,
                                     boolean qianPiShown, boolean projectShown, boolean picNeeded, boolean extraConfigFlag,
                                     boolean chooseRouteEnabled, boolean usePersonEnabled, boolean bzEnabled,
                                     boolean protectionEnabled, boolean reservedFlag, boolean oldLayoutEnabled,
                                     boolean reasonHidden) {
                // The loaded lists are appended to the fields, and the caches below are derived
                // from them. Those caches are later cleared and rebuilt when the user opens the
                // matching common-item picker.
                ownAddressList.addAll(addressBeans);
                ownNoteList.addAll(noteBeans);
                ownReasonList.addAll(reasonBeans);
                scopeTypeList.addAll(scopeAndTypeBeans);
                carStyleList.addAll(carStyleBeans);
                if (ownAddressList != null && ownAddressList.size() != 0) {
                    for (int j = 0; j < ownAddressList.size(); j++) {
                        addressCache.add(ownAddressList.get(j).getAddress());
                    }
                }
                if (ownReasonList != null && ownReasonList.size() != 0) {
                    for (int j = 0; j < ownReasonList.size(); j++) {
                        reasonCache.add(ownReasonList.get(j).getReason());
                    }
                }
                if (ownNoteList != null && ownNoteList.size() != 0) {
                    for (int j = 0; j < ownNoteList.size(); j++) {
                        noteCache.add(ownNoteList.get(j).getNote());
                    }
                }
                // One NewApplyMainBean is built per scope in the same order as scopeTypeList. The
                // first entry is preselected and becomes the default scopeValue and scopeKey, so
                // the scope check in submitApply fails only when the configuration returned no
                // scopes at all.
                if (scopeTypeList != null && scopeTypeList.size() != 0) {
                    for (int j = 0; j < scopeTypeList.size(); j++) {
                        scopeCache.add(scopeTypeList.get(j).getValue());
                        NewApplyMainBean bean = new NewApplyMainBean();
                        bean.setName(scopeTypeList.get(j).getValue());
                        if (j == 0) {
                            bean.setSelected(true);
                            scopeValue = scopeTypeList.get(j).getValue();
                            scopeKey = scopeTypeList.get(j).getKey();
                        } else {
                            bean.setSelected(false);
                        }
                        listItems.add(bean);
                    }
                    scopeAdapter = new ApplyMainAdapter(listItems, getActivity());
                    scopeListView.setAdapter(scopeAdapter);
                }
                if (carStyleList != null && carStyleList.size() != 0) {
                    for (int j = 0; j < carStyleList.size(); j++) {
                        typeCache.add(carStyleList.get(j).getValue());
                    }
                }
                hasUseCarPerson = usePersonEnabled;
                if (hasUseCarPerson) {
                    userLayout.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the hidden user row still takes its place in
                    // the layout.
                    userLayout.setVisibility(View.INVISIBLE);
                }
                if (extraConfigFlag) {
                    CommonUtils.onConfigEnabled(getActivity());
                }

                isChooseRoute = chooseRouteEnabled;

                // Route choosing wins over the estimate flag. For example, chooseRouteEnabled true
                // with estimateEnabled true still gives isEstimateMode false and hides the normal
                // place rows.
                if (isChooseRoute) {
                    normalPlaceLayout.setVisibility(View.GONE);
                    chooseRouteLayout.setVisibility(View.VISIBLE);
                    isEstimateMode = false;
                } else {
                    normalPlaceLayout.setVisibility(View.VISIBLE);
                    chooseRouteLayout.setVisibility(View.GONE);
                    isEstimateMode = estimateEnabled;
                }
                isAssociateEnabled = peibeiEnabled;
                if (isAssociateEnabled) {
                    peibeiDivider.setVisibility(View.VISIBLE);
                    peibeiLayout.setVisibility(View.VISIBLE);
                } else {
                    peibeiDivider.setVisibility(View.GONE);
                    peibeiLayout.setVisibility(View.GONE);
                }
                qianPiEnabled = qianPiShown;
                if (qianPiEnabled) {
                    picLayout.setVisibility(View.VISIBLE);
                    qianPiLayout.setVisibility(View.VISIBLE);
                } else {
                    picLayout.setVisibility(View.VISIBLE);
                    qianPiLayout.setVisibility(View.GONE);
                }
                isProjectRequired = projectShown;
                if (isProjectRequired) {
                    projectDivider.setVisibility(View.VISIBLE);
                    projectLayout.setVisibility(View.VISIBLE);
                } else {
                    projectDivider.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.GONE);
                }
                picRequired = picNeeded;
                if (picRequired) {
                    picImage.setVisibility(View.VISIBLE);
                } else {
                    picImage.setVisibility(View.GONE);
                }
                protectionVisible = protectionEnabled;
                extraHelper.setProtectionVisible(protectionVisible);
                // The old layouts are never shown in estimate mode. Otherwise the server flag
                // decides, and isBZ is read only when the old layouts are off, where it hides or
                // shows the use-time section.
                if (isEstimateMode) {
                    showOldLayouts = false;
                } else {
                    showOldLayouts = oldLayoutEnabled;
                }
                if (showOldLayouts) {
                    applyEventHelper.showOldLayouts();
                } else {
                    isBZ = bzEnabled;
                    if (isBZ) {
                        applyEventHelper.setUseTimeVisible(false);
                    } else {
                        applyEventHelper.setUseTimeVisible(true);
                    }
                }
                // When this flag is true, the reason helper is told so, and submitApply blanks the
                // typed reason and skips the reason-required check.
                reasonVisible = reasonHidden;
                reasonHelper.setReasonVisible(reasonVisible);
                // Order matters here. loadUserInfoOrNothing needs isEstimateMode, set just above,
                // to choose between fee rows and input rows. It also fills timeUnits, which
                // setupTimeUnit iterates straight after and could not read while the array is
                // still unset.
                loadUserInfoOrNothing();
                setupRemarkWatcher();
                setupTimeUnit();
                // Only one stopover helper is wired to the add button, matching the helper that
                // onActivityResult later feeds.
                if (isEstimateMode) {
                    downStopoverHelper.setup(getActivity(), ReApplyCarToRentCompanyFragment.this, rootView, stopoverList, ownAddressList);
                } else {
                    upStopoverHelper.bindAddButton(getActivity(), ReApplyCarToRentCompanyFragment.this, rootView, stopoverList, ownAddressList);
                }
                if (callback != null) {
                    callback.setEstimateMode(isEstimateMode);
                }

                if (callback != null) {
                    callback.setPbMode(brandModelEnabled);
                }
                // The brand-model flag goes both to the host as PB mode and into isShowEstimate,
                // which chooses the car-type grid adapter.
                isShowEstimate = brandModelEnabled;
                initAddressSpinner();
                // A form snapshot passed in under "data" is restored through fillFromEvent. The
                // restore happens only after the configuration has loaded, so it overwrites the
                // preference values loadUserInfoOrNothing just set.
                ApplyTransmitDataEvent event = (ApplyTransmitDataEvent) getArguments().getSerializable("data");
                if (event != null) {
                    fillFromEvent(event);
                }
            }
        }).load();
        // Passenger selection replaces listData and shows the joined names. The person count is
        // set to the list size, so choosing three persons writes "3" into the count field.
        UseCarPersonUtil.create().attachFragment(this, rootView)
                .setListData2(listData)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> list, String names) {
                        listData = list;
                        userNamesText.setText(names);
                        personNumEdit.setText(String.valueOf(listData.size()));
                    }
                });

        SelectCarUtil3.create()
                .setCompanyFragment(this, rootView)
                .setCarTypes(carTypeList)
                .setSelectCarTypeInterface(new SelectCarUtil3.SelectCarTypeInterface() {
                    @Override
                    public void onCarTypesChosen(List<CarTypeBean> list) {
                        // carTypeList keeps every returned entry, duplicates included, and that
                        // full list is what submitApply checks and sends. Only the grid shows the
                        // de-duplicated datas.
                        carTypeList = list;
                        List<CarTypeBean> datas = new ArrayList<>();
                        // 按车型去重
                        for (int i = 0; i < carTypeList.size(); i++) {
                            CarTypeBean c1 = carTypeList.get(i);
                            if (i != 0) {
                                boolean a = false;
                                for (int j = 0; j < datas.size(); j++) {
                                    CarTypeBean c2 = datas.get(j);
                                    if (TextUtils.equals(c1.getCarTypeId(), c2.getCarTypeId())) {
                                        a = true;
                                        break;
                                    }
                                }
                                if (!a) {
                                    datas.add(c1);
                                }
                            } else {
                                datas.add(c1);
                            }
                        }

                        if (isShowEstimate) {
                            ArrayList<CarTypeBean.brandModelListBean> list1 = new ArrayList<>();
                            CommonUtils.fillBrandModels(list1, datas);
                            BrandModelGridAdapter brandModelGridAdapter = new BrandModelGridAdapter(getActivity(), list1);
                            carTypeGrid.setAdapter(brandModelGridAdapter);
                        } else {
                            CarTypeGridAdapter carTypeGridAdapter = new CarTypeGridAdapter(getActivity(), datas);
                            carTypeGrid.setAdapter(carTypeGridAdapter);
                        }
                        // The estimate sums fee times selected count over the de-duplicated types,
                        // and fees that are empty or the text "null" are skipped. For example,
                        // "100" with count 2 plus "50.5" with count 1 gives 250.5. String
                        // concatenation then stores "250.5".
                        if (isEstimateMode) {
                            double sum = 0.0;
                            for (int i = 0; i < datas.size(); i++) {
                                CarTypeBean carTypeBean = datas.get(i);
                                EstimateFeeDTO estimateFeeDTO = carTypeBean.getEstimateFeeDTO();
                                if (estimateFeeDTO != null) {
                                    String fee = estimateFeeDTO.getEstimateFee();
                                    if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                                        double selectCount = carTypeBean.getSelectedCount();
                                        sum += Double.valueOf(fee) * selectCount;
                                    }
                                }
                            }

                            estimateFee = "" + sum;
                            estimateText.setText("" + sum);
                            feeDivider.setVisibility(View.GONE);
                            estimateLayout.setVisibility(View.GONE);
                        } else {
                            feeDivider.setVisibility(View.GONE);
                            estimateLayout.setVisibility(View.GONE);
                        }
                    }
                }).bindRentClick(serviceOrganId, carStyleView, upLocationEdit, downLocationEdit);

        // Each driver selection replaces driverList and builds a new DriverAdapter for the grid.
        // The replaced list is the one submitApply passes to the confirm dialog.
        SelectRentDriverUtil.create().setFragment(this, rootView)
                .setDrivers(driverList)
                .setListener(new SelectRentDriverUtil.SelectRentDriverCallback() {
                    @Override
                    public void onDriversSelected(List<DriverRentBean> list) {
                        driverList = list;
                        DriverAdapter driverAdapter = new DriverAdapter(getActivity(), driverList);
                        driverGrid.setAdapter(driverAdapter);
                    }
                })
                .bind(serviceOrganId);
        // The focus and count listeners are attached last, once personNumEdit and useLengthEdit
        // have been found by initViews.
        setListeners();
        return rootView;
    }

    /**
     * Snapshots the form into a new event tagged with position 10 without resetting anything. An
     * empty unit defaults to the hours string, and that default is also kept in useCarTimeUnit.
     * The helper's own time fields are written after the filler call.
     */
    public ApplyTransmitDataEvent getTransmitData() {
        ApplyTransmitDataEvent event = new ApplyTransmitDataEvent();
        if (JsonUtils.isEmpty(useCarTimeUnit)) {
            useCarTimeUnit = getString(R.string.xiaoshi);
        }
        ApplyTransmitDataFiller.fillTransmitData(event, 10, deptId, deptName, jobNo, duty, applyUserId,
                applyUserRealName, applyUserPhone, listData, personNumEdit.getText().toString().trim(), startTime, endTime,
                startTimeValue, endTimeValue, useLengthEdit.getText().toString().trim(), useCarTimeUnit,
                timeUnitIndex, isWf, qianPiEdit.getText().toString().trim(), projectEdit.getText().toString().trim(), isPb,
                associatePeopleEdit.getText().toString().trim(),
                associatePhoneEdit.getText().toString().trim(), associateAddressEdit.getText().toString().trim());
        applyEventHelper.writeTo(event);
        return event;
    }

    /**
     * Restores a snapshot 50 ms later on the shared Handler. It copies the applicant, passengers,
     * times, units and switches, pushes start, end and WF values to the host, and rebuilds the
     * comma-joined names of the selected persons.
     */
    private void fillFromEvent(final ApplyTransmitDataEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deptId = event.getDeptDdSelect();
                deptName = event.getDeptnameSelect();
                jobNo = event.getJobNo();
                duty = event.getDuty();
                applyUserId = event.getApplyUserIdSelect();
                applyUserRealName = event.getApplyUserRealNameSelect();
                applyUserPhone = event.getApplyUserPhoneSelect();
                deptNameText.setText(applyUserRealName);
                applyPhoneText.setText(applyUserPhone);

                // The list is cleared and refilled in place rather than reassigned, so any holder
                // of the same list object sees the restored persons.
                listData.clear();
                listData.addAll(event.getUseCarPersonListData());
                personNumEdit.setText(event.getUseNum());
                startTime = event.getShowStarttime();
                startTimeView.setText(startTime);
                endTime = event.getShowEndTime();
                endTimeView.setText(endTime);

                startTimeValue = event.getUseCarDateSelect();
                if (callback != null) {
                    callback.setStartTimeValue(startTimeValue);
                }
                endTimeValue = event.getUseCarEndDateSelect();
                if (callback != null) {
                    callback.setEndTimeValue(endTimeValue);
                }
                useLengthEdit.setText(event.getUseCarTime());
                useCarTimeUnit = event.getUseCarTimeDW();
                timeUnitText.setText(useCarTimeUnit);
                timeUnitIndex = event.getSelectTime();
                isWf = event.isWF();
                if (callback != null) {
                    callback.setWfMode(isWf);
                }
                qianPiEdit.setText(event.getQianPiStr());
                projectEdit.setText(event.getProjectNo());
                isPb = event.isPB();

                // The switch widgets, tip row and label are set to match the restored flags,
                // because setting the fields alone would leave the switches showing their old
                // state.
                if (isWf) {
                    transferSwitch.setIsOpen(true);
                    if (transferTipLayout != null) {
                        transferTipLayout.setVisibility(View.VISIBLE);
                    }
                    if (transferText != null) {
                        transferText.setText(getString(R.string.wangfang));
                    }
                } else {
                    transferSwitch.setIsOpen(false);
                    if (transferTipLayout != null) {
                        transferTipLayout.setVisibility(View.GONE);
                    }
                    if (transferText != null) {
                        transferText.setText(getString(R.string.dancheng));
                    }
                }

                // PB on hides the associate fields. PB off shows them and fills them from the
                // event, so their text is only restored in the off case.
                if (isPb) {
                    peibeiSwitch.setIsOpen(true);
                    associateLayout.setVisibility(View.GONE);
                    associateDivider.setVisibility(View.GONE);
                } else {
                    peibeiSwitch.setIsOpen(false);
                    associateLayout.setVisibility(View.VISIBLE);
                    associateDivider.setVisibility(View.VISIBLE);

                    associatePeopleEdit.setText(event.getAssociatepeople());
                    associatePhoneEdit.setText(event.getAssociatephone());
                    associateAddressEdit.setText(event.getAssociateaddress());
                }

                // Only selected persons are joined with a trailing comma, and the final comma is
                // then cut. For example, "A,B," becomes "A,B". With no one selected the text stays
                // empty.
                StringBuilder selectStr = new StringBuilder();
                if (listData != null && listData.size() != 0) {
                    for (int h = 0; h < listData.size(); h++) {
                        UseCarPersonBean carPersonBean = listData.get(h);
                        if (carPersonBean.isSelected()) {
                            selectStr.append(carPersonBean.getUserRealName()).append(",");
                        }
                    }

                    String select = selectStr.toString();
                    if (select.length() > 1) {
                        select = select.substring(0, select.length() - 1);
                    }

                    userNamesText.setText(select);
                }

                applyEventHelper.readFrom(event);
            }
        }, 50);
    }

    /**
     * Besides unregistering, this drops the stored sticky events of three types, so a later
     * instance does not replay them on register. It also removes pending Handler tasks so none
     * runs against destroyed views.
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

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickEnsureCarEvent clickEnsureCarEvent) {

        // Position 10 marks the car as confirmed and position 6 clears that mark; any other
        // position leaves the flag as it was.
        if (clickEnsureCarEvent != null) {
            if (clickEnsureCarEvent.getPosition() == 10) {
                ensureCarConfirmed = true;
            }
            if (clickEnsureCarEvent.getPosition() == 6) {
                ensureCarConfirmed = false;
            }
        }

        if (clickEnsureCarEvent != null && clickEnsureCarEvent.getPosition() == 10) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The snapshot is written before resetForm, because resetForm clears the same
                    // fields and the helper's times. Reversing the order would post an empty form.
                    ApplyTransmitDataEvent event = new ApplyTransmitDataEvent();
                    if (JsonUtils.isEmpty(useCarTimeUnit)) {
                        useCarTimeUnit = getString(R.string.xiaoshi);
                    }

                    ApplyTransmitDataFiller.fillTransmitData(event, clickEnsureCarEvent.getPosition(), deptId, deptName, jobNo, duty, applyUserId,
                            applyUserRealName, applyUserPhone, listData, personNumEdit.getText().toString().trim(), startTime, endTime, startTimeValue, endTimeValue, useLengthEdit.getText().toString().trim(), useCarTimeUnit,
                            timeUnitIndex, isWf, qianPiEdit.getText().toString().trim(), projectEdit.getText().toString().trim(), isPb, associatePeopleEdit.getText().toString().trim(),
                            associatePhoneEdit.getText().toString().trim(), associateAddressEdit.getText().toString().trim());

                    applyEventHelper.writeTo(event);
                    resetForm();
                    // Posting sticky also reaches this fragment's own ApplyTransmitDataEvent
                    // handler. That handler acts only on positions 6 and 2, so this position-10
                    // snapshot leaves the form here as reset.
                    EventBus.getDefault().postSticky(event);
                }
            }, 50);
        }
    }

    /**
     * A route id from the common-address screen is looked up, and its addresses arrive in
     * onOwnAddressesLoaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (event != null) {
            String routeId = event.getRouteId();
            searchCommonRoute(routeId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickTopButtonEvent clickTopButtonEvent) {

        // Only real tab changes are handled. The 50 ms delay means ensureCarConfirmed is read when
        // the task runs, not when the event arrives.
        if (clickTopButtonEvent != null && clickTopButtonEvent.getCurrentPosition() != clickTopButtonEvent.getLastPosition()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ensureCarConfirmed) {
                        // A snapshot is built only when the last position was 2, and it is tagged
                        // with the new position. For example, moving from 2 to 6 posts an event
                        // with position 6 and resets this form.
                        if (clickTopButtonEvent.getLastPosition() == 2) {
                            ApplyTransmitDataEvent event = new ApplyTransmitDataEvent();
                            if (JsonUtils.isEmpty(useCarTimeUnit)) {
                                useCarTimeUnit = getString(R.string.xiaoshi);
                            }
                            ApplyTransmitDataFiller.fillTransmitData(event, clickTopButtonEvent.getCurrentPosition(), deptId, deptName, jobNo, duty, applyUserId,
                                    applyUserRealName, applyUserPhone, listData, personNumEdit.getText().toString().trim(), startTime, endTime,
                                    startTimeValue, endTimeValue, useLengthEdit.getText().toString().trim(), useCarTimeUnit,
                                    timeUnitIndex, isWf, qianPiEdit.getText().toString().trim(), projectEdit.getText().toString().trim(), isPb,
                                    associatePeopleEdit.getText().toString().trim(),
                                    associatePhoneEdit.getText().toString().trim(), associateAddressEdit.getText().toString().trim());
                            applyEventHelper.writeTo(event);
                            resetForm();
                            LogUtils.d("hbmzkml", "租赁公司非定向");
                            EventBus.getDefault().postSticky(event);
                        }
                    }
                }
            }, 50);
        }
    }

    /**
     * Clears applicant details, person count, times, duration, the qianPi, project and associate
     * texts, and the helper's times, and restores isWf and isPb to true. It does not change
     * listData, car types, drivers, locations or the switch widgets.
     */
    private void resetForm() {
        deptId = "";
        deptName = "";
        jobNo = "";
        duty = "";
        applyUserId = "";
        applyUserRealName = "";
        applyUserPhone = "";
        personNumEdit.setText("");
        startTime = "";
        endTime = "";
        startTimeValue = "";
        endTimeValue = "";
        useLengthEdit.setText("");
        isWf = true;
        qianPiEdit.setText("");
        isPb = true;
        projectEdit.setText("");
        associatePeopleEdit.setText("");
        associatePhoneEdit.setText("");
        associateAddressEdit.setText("");
        userNamesText.setText("");
        deptNameText.setText("");
        applyPhoneText.setText("");
        applyEventHelper.clearTimes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ApplyTransmitDataEvent event) {
        // Events with position 6 or 2 are applied 50 ms later; events with other positions are
        // ignored. The restore steps match fillFromEvent, including pushing the start, end and WF
        // values to the host.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event != null) {
                    if (event.getPosition() == 6 || event.getPosition() == 2) {
                        deptId = event.getDeptDdSelect();
                        deptName = event.getDeptnameSelect();
                        jobNo = event.getJobNo();
                        duty = event.getDuty();
                        applyUserId = event.getApplyUserIdSelect();
                        applyUserRealName = event.getApplyUserRealNameSelect();
                        applyUserPhone = event.getApplyUserPhoneSelect();
                        deptNameText.setText(applyUserRealName);
                        applyPhoneText.setText(applyUserPhone);

                        listData.clear();
                        listData.addAll(event.getUseCarPersonListData());
                        personNumEdit.setText(event.getUseNum());
                        startTime = event.getShowStarttime();
                        startTimeView.setText(startTime);
                        endTime = event.getShowEndTime();
                        endTimeView.setText(endTime);

                        startTimeValue = event.getUseCarDateSelect();
                        if (callback != null) {
                            callback.setStartTimeValue(startTimeValue);
                        }
                        endTimeValue = event.getUseCarEndDateSelect();
                        if (callback != null) {
                            callback.setEndTimeValue(endTimeValue);
                        }
                        useLengthEdit.setText(event.getUseCarTime());
                        useCarTimeUnit = event.getUseCarTimeDW();
                        timeUnitText.setText(useCarTimeUnit);
                        timeUnitIndex = event.getSelectTime();
                        isWf = event.isWF();
                        if (callback != null) {
                            callback.setWfMode(isWf);
                        }
                        qianPiEdit.setText(event.getQianPiStr());
                        projectEdit.setText(event.getProjectNo());
                        isPb = event.isPB();

                        if (isWf) {
                            transferSwitch.setIsOpen(true);
                            if (transferTipLayout != null) {
                                transferTipLayout.setVisibility(View.VISIBLE);
                            }
                            if (transferText != null) {
                                transferText.setText(getString(R.string.wangfang));
                            }
                        } else {
                            transferSwitch.setIsOpen(false);
                            if (transferTipLayout != null) {
                                transferTipLayout.setVisibility(View.GONE);
                            }
                            if (transferText != null) {
                                transferText.setText(getString(R.string.dancheng));
                            }
                        }

                        if (isPb) {
                            peibeiSwitch.setIsOpen(true);
                            associateLayout.setVisibility(View.GONE);
                            associateDivider.setVisibility(View.GONE);
                        } else {
                            peibeiSwitch.setIsOpen(false);
                            associateLayout.setVisibility(View.VISIBLE);
                            associateDivider.setVisibility(View.VISIBLE);

                            associatePeopleEdit.setText(event.getAssociatepeople());
                            associatePhoneEdit.setText(event.getAssociatephone());
                            associateAddressEdit.setText(event.getAssociateaddress());
                        }

                        StringBuilder selectStr = new StringBuilder();
                        if (listData != null && listData.size() != 0) {
                            for (int h = 0; h < listData.size(); h++) {
                                UseCarPersonBean carPersonBean = listData.get(h);
                                if (carPersonBean.isSelected()) {
                                    selectStr.append(carPersonBean.getUserRealName()).append(",");
                                }
                            }

                            String select = selectStr.toString();
                            if (select.length() > 1) {
                                select = select.substring(0, select.length() - 1);
                            }

                            userNamesText.setText(select);
                        }

                        applyEventHelper.readFrom(event);
                    }
                }
            }
        }, 50);
    }

    private void setListeners() {
        // On focus loss, a duration is rejected when it is "0.", starts with ".", or starts with
        // "0" without being "0" or starting with "0.". So "0.", ".5" and "05" are cleared with a
        // toast, while "0", "0.5" and "12" stay.
        useLengthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String length = useLengthEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(length) && !TextUtils.equals("null", length)
                            && (length.equals("0.") || length.startsWith(".")
                            || !length.equals("0") && !length.startsWith("0.") && length.startsWith("0"))) {
                        showToast(getString(R.string.pleaseinputrightday));
                        useLengthEdit.setText("");
                    }
                }
            }
        });
        // The person count input is limited through DecimalInputUtils, with 999 as its maximum
        // value.
        personNumEdit.addTextChangedListener(DecimalInputUtils.createMaxValueWatcher(personNumEdit, 999, 1));
    }

    private void loadConfig() {
        // Requests the profession-car configuration for this service organisation. On success,
        // only the exact text "true" turns isProfessionCar on, and the listener is told the
        // result.
        Map<String, String> param = new HashMap<>();
        param.put("serviceOrganId", serviceOrganId);
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    if (((String) map.get("result")).equals("success")) {
                        Map<String, Object> dataMap = JsonUtils.toMap(map.get("model").toString());

                        professionConfigValue = dataMap.get("isConfigureProfessionCar").toString();
                        if (!TextUtils.isEmpty(professionConfigValue) && !TextUtils.equals("null", professionConfigValue)) {
                            if (TextUtils.equals("true", professionConfigValue)) {
                                isProfessionCar = true;
                            } else {
                                isProfessionCar = false;
                            }
                        } else {
                            isProfessionCar = false;
                        }
                        if (listener != null) {
                            listener.onProfessionCarChanged(isProfessionCar);
                        }
                    } else {
                        // A non-success result shows the server's message. Any exception during
                        // parsing, such as a missing key throwing on toString, is caught and
                        // printed, and then the listener is not called.
                        CommonUtils.showMessage(getActivity(), map.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.specialCarUrl, param);
    }

    /**
     * Fluent setters that return this, so the host can chain them when it creates the fragment.
     */
    public ReApplyCarToRentCompanyFragment setProfessionListener(ProfessionCarListener listener) {
        this.listener = listener;
        return this;
    }

    public ReApplyCarToRentCompanyFragment setCallback(RouteCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 初始化选择Spinner控件
     */
    private void initAddressSpinner() {
        // The same popup serves both choose fields: each tap sizes it to the tapped view's width,
        // and isUpAddressMode, not the tapped view, decides which field the picked address fills.
        addressAdapter = new AddressAdapter(getActivity(), scopeNames);
        addressPopWindow = new SpinerPopWindow(getActivity());
        addressAdapter.setData(scopeNames, 0);
        addressPopWindow.setAdapter(addressAdapter);
        addressPopWindow.setOptionSelectListener(new AddressAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(int pos) {
                if (pos >= 0 && pos <= addressList.size()) {
                    String value = addressList.get(pos).getAddress();
                    if (isUpAddressMode) {
                        upLocationChoose.setText(value);
                    } else {
                        downLocationChoose.setText(value);
                    }
                }
            }
        });
        upLocationChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressPopWindow.setWidth(upLocationChoose.getWidth());
                addressPopWindow.showAsDropDown(upLocationChoose);
            }
        });
        downLocationChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressPopWindow.setWidth(downLocationChoose.getWidth());
                addressPopWindow.showAsDropDown(downLocationChoose);
            }
        });
    }

    /**
     * 初始化控件
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        // The protection, reason and use-time helpers bind their own views first. Later config and
        // restore calls rely on those bindings.
        extraHelper.bindProtectionViewsFrom(rootView, getActivity());
        reasonHelper.bindView(rootView);
        applyEventHelper.bindUseTimeViews(rootView);
        applyEventHelper.bindEndTimeViews(rootView);
        scopeListView = (HorizontalListView) rootView.findViewById(R.id.lv_scope);

        // Marks only the tapped item as selected and redraws the list. The scope key and value are
        // read from scopeTypeList at the same position, which works because listItems was built
        // one-to-one from that list.
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItems != null && listItems.size() != 0) {
                    for (int i = 0; i < listItems.size(); i++) {
                        if (position == i) {
                            listItems.get(i).setSelected(true);
                        } else {
                            listItems.get(i).setSelected(false);
                        }
                    }
                    scopeAdapter.notifyDataSetChanged();
                }

                if (scopeTypeList != null && scopeTypeList.size() != 0) {
                    scopeKey = scopeTypeList.get(position).getKey();
                    scopeValue = scopeTypeList.get(position).getValue();
                }
            }
        });
        userLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user);
        routeLayout = (LinearLayout) rootView.findViewById(R.id.ll_route);
        startPlaceText = (TextView) rootView.findViewById(R.id.tv_start_place);
        endPlaceText = (TextView) rootView.findViewById(R.id.tv_end_place);
        routeLabel = (TextView) rootView.findViewById(R.id.tv_route);
        normalPlaceLayout = (LinearLayout) rootView.findViewById(R.id.ll_normal_place);
        chooseRouteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_choose_route);
        chooseRouteLayout.setOnClickListener(this);

        picImage = (ImageView) rootView.findViewById(R.id.iv_upimage);
        projectDivider = rootView.findViewById(R.id.divide_projectno);
        projectLayout = (LinearLayout) rootView.findViewById(R.id.ll_project_no);
        projectEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.ed_projectno);

        associateLayout = (LinearLayout) rootView.findViewById(R.id.ll_associate);
        associateDivider = rootView.findViewById(R.id.divide_associate);
        associatePeopleEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.et_associatepeople);
        associatePhoneEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.et_associatephone);
        associateAddressEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.et_associateaddress);

        transferSwitch = (SwitchButton) rootView.findViewById(R.id.sw_transfer);
        // Starts open to match the initial isWf = true.
        transferSwitch.setIsOpen(true);
        transferText = (TextView) rootView.findViewById(R.id.tv_wf);
        transferTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_wf_tip);

        peibeiSwitch = (SwitchButton) rootView.findViewById(R.id.sw_transfer_peibei);
        // Starts open to match the initial isPb = true, under which the layout hides the associate fields.
        peibeiSwitch.setIsOpen(true);
        peibeiDivider = rootView.findViewById(R.id.divide_peibeidriver);
        peibeiLayout = (LinearLayout) rootView.findViewById(R.id.rl_peibeidriver);

        picLayout = (LinearLayout) rootView.findViewById(R.id.ll_pic);
        qianPiEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.ed_qianpi);
        qianPiLayout = (LinearLayout) rootView.findViewById(R.id.ll_qianpi);

        // The top row opens applicant selection, whose result comes back with request code 7.
        RelativeLayout applyCarToFixedUserActivitys = (RelativeLayout) rootView.findViewById(R.id.rl_top);

        upInputLayout = (RelativeLayout) rootView.findViewById(R.id.rl_up_input);
        upChooseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_up_choose);

        downInputLayout = (RelativeLayout) rootView.findViewById(R.id.rl_down_input);
        downChooseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_down_choose);

        upLocationChoose = (TextView) rootView.findViewById(R.id.up_location_choose);
        downLocationChoose = (TextView) rootView.findViewById(R.id.down_location_choose);
        LinearLayout startTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_start_time);
        LinearLayout endTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_end_time);

        deptNameText = (TextView) rootView.findViewById(R.id.usepersondept);
        userNamesText = (TextView) rootView.findViewById(R.id.useperson);
        startTimeView = (AlwaysMarqueeTextView) rootView.findViewById(R.id.start_use_car_time);
        endTimeView = (AlwaysMarqueeTextView) rootView.findViewById(R.id.ending_use_car_time);

        durationLayout = (LinearLayout) rootView.findViewById(R.id.danwei_layout);
        timeUnitText = (TextView) rootView.findViewById(R.id.danwei_time_value);

        ImageView downLocationImage = (ImageView) rootView.findViewById(R.id.down_location_dingwei);
        ImageView upLocationImage = (ImageView) rootView.findViewById(R.id.up_location_dingwei);
        applyPhoneText = (TextView) rootView.findViewById(R.id.apply_phone);

        personNumEdit = (EditText) rootView.findViewById(R.id.txt_personnum);
        useLengthEdit = (EditText) rootView.findViewById(R.id.txt_usecarlong);
        reasonEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.ed_reason);
        remarkEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.ed_beizhu);
        TextView commonUpLocationBtn = (TextView) rootView.findViewById(R.id.btn_common);
        BigButton submitBtn = (BigButton) rootView.findViewById(R.id.submit);
        upLocationEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.up_location);
        downLocationEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.down_location);

        carStyleView = (TextView) rootView.findViewById(R.id.ed_car_style);

        LinearLayout getVehicle = (LinearLayout) rootView.findViewById(R.id.chooseDriver);

        carTypeGrid = (NoScrollGridView) rootView.findViewById(R.id.carTypegridView);
        driverGrid = (NoScrollGridView) rootView.findViewById(R.id.drivergridView);

        TextView commonReason = (TextView) rootView.findViewById(R.id.btn_common_reason);
        TextView commonBeizhu = (TextView) rootView.findViewById(R.id.btn_common_beizhu);

        flightTrainEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.edit_flight_train_number_icon);
        flightLayout = (LinearLayout) rootView.findViewById(R.id.rl_flight_train_number);
        flyLabel = (TextView) rootView.findViewById(R.id.tv_flight_train_number);

        upFeeText = (TextView) rootView.findViewById(R.id.up_location_choose_fee);
        downFeeText = (TextView) rootView.findViewById(R.id.down_location_choose_fee);

        upFeeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_up_choose_fee);
        downFeeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_down_choose_fee);

        feeDivider = rootView.findViewById(R.id.divide_fee);
        estimateLayout = (LinearLayout) rootView.findViewById(R.id.ll_estimate);
        estimateText = (TextView) rootView.findViewById(R.id.tv_estimate);

        commonReason.setOnClickListener(this);
        commonBeizhu.setOnClickListener(this);
        carStyleView.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        applyCarToFixedUserActivitys.setOnClickListener(this);
        commonUpLocationBtn.setOnClickListener(this);
        getVehicle.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        TextView commonDownLocationBtn = (TextView) rootView.findViewById(R.id.btn_common_down);
        commonDownLocationBtn.setOnClickListener(this);
        upLocationImage.setOnClickListener(this);
        downLocationImage.setOnClickListener(this);

        upFeeText.setOnClickListener(this);
        downFeeText.setOnClickListener(this);

        // The on state hides the associate fields and sets isPb. The off state clears isPb and
        // shows the three associate inputs, which submitApply then requires.
        peibeiSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                isPb = true;
                associateLayout.setVisibility(View.GONE);
                associateDivider.setVisibility(View.GONE);
            }

            @Override
            public void onSwitchOff() {
                isPb = false;
                associateLayout.setVisibility(View.VISIBLE);
                associateDivider.setVisibility(View.VISIBLE);
            }
        });

        // Each toggle updates isWf, the tip row and the label, and reports the new mode to the
        // host right away.
        transferSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                isWf = true;
                if (transferTipLayout != null) {
                    transferTipLayout.setVisibility(View.VISIBLE);
                }
                if (transferText != null) {
                    transferText.setText(getString(R.string.wangfang));
                }
                if (callback != null) {
                    callback.setWfMode(isWf);
                }
            }

            @Override
            public void onSwitchOff() {
                isWf = false;
                if (transferTipLayout != null) {
                    transferTipLayout.setVisibility(View.GONE);
                }
                if (transferText != null) {
                    transferText.setText(getString(R.string.dancheng));
                }
                if (callback != null) {
                    callback.setWfMode(isWf);
                }
            }
        });
    }

    private void loadUserInfoOrNothing() {
        // The unit array is loaded here for setupTimeUnit. The calendar is captured once and
        // supplies the default picker time until a date is picked, so it is not refreshed on later
        // opens.
        timeUnits = getResources().getStringArray(R.array.datedanwei);
        calendar = Calendar.getInstance();
        userInfoPrefs = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        // Each applicant field defaults to an empty string when the preference is missing, which
        // makes submitApply's department check fail with its toast.
        deptId = userInfoPrefs.getString("deptId", "");
        deptName = userInfoPrefs.getString("deptName", "");
        jobNo = userInfoPrefs.getString("jobNo", "");
        duty = userInfoPrefs.getString("duty", "");
        applyUserId = userInfoPrefs.getString("applyUserId", "");
        applyUserRealName = userInfoPrefs.getString("applyUserRealName", "");
        applyUserPhone = userInfoPrefs.getString("applyUserPhone", "");
        deptNameText.setText(applyUserRealName);
        applyPhoneText.setText(applyUserPhone);

        // Estimate mode shows the fee rows, whose texts open location search, and hides the plain
        // input rows. onActivityResult writes the picked place into both so that whichever row is
        // visible shows it.
        if (isEstimateMode) {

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
     * 根据限制类型设置时间选择器的时间限制（分钟）
     *
     * @param dateTimePicker
     * @param type
     */
    private void applyTimeLimit(DateTimeDialog dateTimePicker, String type) {
        // Maps the limit type to a number of minutes on the dialog: "1" gives 30, "2" gives 3 * 24
        // * 60 = 4320, and anything else, including empty, gives 0.
        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
            dateTimePicker.limitType = 30;
        } else if (!TextUtils.isEmpty(type) && "2".equals(type)) {
            dateTimePicker.limitType = 3 * 24 * 60;
        } else {
            dateTimePicker.limitType = 0;
        }

    }

    public void setupTimeUnit() {
        // The units are copied into a list once, and each opened picker receives a fresh copy. A
        // pick stores its index, shows the value and keeps a lower-cased copy as useCarTimeUnit.
        final List<String> units = new ArrayList<>();
        for (int i = 0; i < timeUnits.length; i++) {
            units.add(timeUnits[i]);
        }
        durationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringSelectView stringSelectView = StringSelectView.create(getActivity());
                stringSelectView.setSelectedIndex(timeUnitIndex).setTitle(getActivity().getString(R.string.choose_time_danwei)).
                        addItems(new ArrayList<>(units)).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(final int index, String value) {
                        timeUnitIndex = index;
                        timeUnitText.setText(value);
                        useCarTimeUnit = value.toLowerCase();
                    }
                }).setStyle(1).show();
            }
        });
    }

    private void showTimePicker(final boolean isStartDate) {
        final DateTimeDialog dialog = new DateTimeDialog(
                getActivity(), true);
        applyTimeLimit(dialog, timeLimitType);
        // Calendar.MONTH is zero-based, so one is added to seed the dialog with the month as
        // people count it. After a first pick, the stored fields are used as they are.
        if (pickedYear == 0 && pickedMonth == 0 && pickedDay == 0) {

            dialog.setDateTime(0,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dialog.setDateTime(pickerMode, pickedYear, pickedMonth, pickedDay,
                    Integer.parseInt(hourText), Integer.parseInt(minuteText));
        }
        dialog.setStyle(1);
        dialog.show();
        dialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int pickerMode1, int year, int month, int day, String hour, String minite) {
                pickerMode = pickerMode1;
                pickedYear = year;
                pickedMonth = month;
                pickedDay = day;
                hourText = hour;
                minuteText = minite;
                // Builds the text that is parsed with "yyyy-MM-dd HH:mm". For example, month 3,
                // day 5, hour "09" and minute "07" produce "-3-5 09:07" after the year, which the
                // default lenient parser accepts. A parse failure leaves d null.
                String date = pickedYear + "-" + pickedMonth + "-" + pickedDay + " " + hourText + ":" + minuteText;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date d = null;
                try {
                    if (!TextUtils.isEmpty(date)) {
                        d = df.parse(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // 不限制时间，或所选时间满足限制时才更新
                if (!TextUtils.isEmpty(timeLimit) && TextUtils.equals(timeLimit, "YES")
                        || DateUtils2.isValidTime(d, 2 * 60, getActivity())) {
                    try {
                        // For a start time when an end exists: if the end is earlier than the new
                        // start, the start is cleared with a toast. Otherwise the start is stored,
                        // the duration in hours is recomputed, the unit is forced to hours and the
                        // use time is queried.
                        if (isStartDate) {
                            if (!TextUtils.isEmpty(endTimeValue) && !TextUtils.equals(endTimeValue, null)) {
                                boolean useCarTimeBoolean = DateUtils2.isEarlier(endTimeValue, DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(date)));
                                if (useCarTimeBoolean) {
                                    startTimeValue = "";
                                    startTime = "";
                                    startTimeView.setText(startTime);
                                    ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                                } else {
                                    startTimeValue = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(date));
                                    startTime = DateUtils2.toDisplayTime(date);
                                    startTimeView.setText(startTime);
                                    String value = DateUtils2.getDurationHours(getActivity(), startTimeValue, endTimeValue);
                                    useLengthEdit.setText(value);
                                    timeUnitText.setText(getString(R.string.xiaoshi));
                                    useCarTimeUnit = getString(R.string.xiaoshi);

                                    applyEventHelper.queryUseTime(startTimeValue, endTimeValue, getActivity());
                                }
                            } else {
                                startTimeValue = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(date));
                                startTime = DateUtils2.toDisplayTime(date);
                                startTimeView.setText(startTime);

                            }
                            // A start that DateUtils2.isLaterThan does not accept for 2 * 60 shows
                            // the hurry toast. The start value is then reported to the host either
                            // way.
                            if (DateUtils2.isLaterThan(d, 2 * 60, getActivity())) {
                                needHurryTip = false;
                            } else {
                                needHurryTip = false;
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.messageusecarhurry));
                            }
                            if (callback != null) {
                                callback.setStartTimeValue(startTimeValue);
                            }
                        } else {
                            // For an end time when a start exists, the end is kept only if the
                            // start is earlier than it. An end equal to or before the start is
                            // cleared with a toast, and with no start the end is stored as is.
                            if (!TextUtils.isEmpty(startTimeValue) && !TextUtils.equals(startTimeValue, null)) {
                                boolean useCarTimeBoolean = DateUtils2.isEarlier(startTimeValue, DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(date)));
                                if (!useCarTimeBoolean) {
                                    endTimeValue = "";
                                    endTime = "";
                                    endTimeView.setText(endTime);
                                    ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                                } else {
                                    endTimeValue = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(date));
                                    endTime = DateUtils2.toDisplayTime(date);
                                    endTimeView.setText(endTime);
                                    String value = DateUtils2.getDurationHours(getActivity(), startTimeValue, endTimeValue);
                                    useLengthEdit.setText(value);
                                    timeUnitText.setText(getString(R.string.xiaoshi));
                                    useCarTimeUnit = getString(R.string.xiaoshi);

                                    applyEventHelper.queryUseTime(startTimeValue, endTimeValue, getActivity());
                                }
                            } else {
                                endTimeValue = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(date));
                                endTime = DateUtils2.toDisplayTime(date);
                                endTimeView.setText(endTime);
                            }
                            if (callback != null) {
                                callback.setEndTimeValue(endTimeValue);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or format failure in these branches is caught and printed,
                        // which leaves the fields as they were before the failing step.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void openLocationSearch() {
        // Request code 9 matches the branch in onActivityResult. The "upOrDown" extra tells the
        // search screen which end is being picked.
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }

        startActivityForResult(intent, 9);
    }

    /**
     * 申请人
     */
    private void openApplyerSelect() {
        // Request code 7 brings back department, job, duty and user fields in onActivityResult.
        Intent intentb = new Intent(getActivity(), SelectApplyerActivity.class);
        startActivityForResult(intentb, 7);
    }

    private void setupRemarkWatcher() {
        // remarkText mirrors the remark field after every change.
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    remarkText = s.toString();
                }
            }
        });

        // While the multi-line remark can scroll, the parent is asked not to intercept touches
        // until the finger lifts. Returning false keeps the EditText's normal touch handling.
        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.ed_beizhu && EditTextUtils.canScroll(remarkEdit)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes through the active stopover helper first, whatever its request code,
        // and the resulting list is then pushed to the host.
        if (isEstimateMode) {
            downStopoverHelper.onActivityResult(requestCode, resultCode, data, stopoverList);
        } else {
            upStopoverHelper.onActivityResult(requestCode, resultCode, data, stopoverList);
        }

        if (callback != null) {
            callback.setStopovers(stopoverList);
        }

        // A location result fills coordinates, a PlanNode and both the input and fee texts for the
        // side in isDownLocation. LatLng takes latitude first, so the Lat extra is parsed before
        // Lng.
        if (requestCode == 9) {
            if (data != null) {
                String place = data.getStringExtra("location");
                if (isDownLocation) {
                    downLng = data.getStringExtra("Lng");
                    downLat = data.getStringExtra("Lat");
                    downPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));
                    if (callback != null) {
                        callback.setDownPlanNode(downPlanNode);
                    }
                    downLocationEdit.setText(place);
                    downFeeText.setText(place);
                } else {
                    upLng = data.getStringExtra("Lng");
                    upLat = data.getStringExtra("Lat");
                    upPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));
                    if (callback != null) {
                        callback.setUpPlanNode(upPlanNode);
                    }
                    upLocationEdit.setText(place);
                    upFeeText.setText(place);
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
            deptNameText.setText(applyUserRealName);
            applyPhoneText.setText(applyUserPhone);
        }
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        // Gathers the trimmed inputs, then validates in a fixed order: the first failing rule
        // shows its toast and stops, and only a complete form reaches the confirm dialog.
        String num = personNumEdit.getText().toString().trim();
        String type = carStyleView.getText().toString().trim();

        String reason = reasonEdit.getText().toString().trim();
        String peibeiPersonStr = associatePeopleEdit.getText().toString().trim();
        String peibeiMobileStr = associatePhoneEdit.getText().toString().trim();
        String peibeiAddressStr = associateAddressEdit.getText().toString().trim();
        String beizhu = remarkEdit.getText().toString().trim();
        String flyno = flightTrainEdit.getText().toString().trim();
        String upLocationStr = upLocationEdit.getText().toString().trim();
        String upLocationChoose2 = upLocationChoose.getText().toString().trim();
        // Up address merge: typed text wins when the choose field is empty, and choose text is
        // used when nothing is typed. When both are filled, both become empty, so the up-location
        // check fails.
        if (TextUtils.isEmpty(upLocationStr)) {
            upLocationStr = upLocationChoose2;
        } else {
            if (TextUtils.isEmpty(upLocationChoose2)) {
                upLocationChoose2 = "";
            } else {
                upLocationStr = "";
                upLocationChoose2 = "";
            }
        }
        String downLocationStr = downLocationEdit.getText().toString().trim();
        String downLocationChoose2 = downLocationChoose.getText().toString().trim();
        // Down address merge: the value checked and sent is downLocationChoose2. It takes the
        // choose text when nothing is typed and the typed text when the choose field is empty;
        // when both are filled it becomes empty and the down-location check fails.
        if (TextUtils.isEmpty(downLocationStr)) {
            downLocationStr = downLocationChoose2;
        } else {
            if (TextUtils.isEmpty(downLocationChoose2)) {
                downLocationChoose2 = downLocationStr;
            } else {
                downLocationChoose2 = "";
            }
        }

        String qianPiStr = qianPiEdit.getText().toString().trim();
        String projectNoStr = projectEdit.getText().toString().trim();
        String applyerPhone = applyPhoneText.getText().toString().trim();
        // The duration text comes from the end-time view in the old layout and from the day/hour
        // view otherwise, and it is sent as applyCarType.
        if (showOldLayouts) {
            applyCarType = applyEventHelper.getEndTimeText(getActivity());
        } else {
            applyCarType = applyEventHelper.getDayHourText(getActivity());
        }
        if (reasonVisible) {
            reason = "";
        }

        // The department check wraps everything else, so an empty deptId or deptName gives only
        // the department toast.
        if (!TextUtils.isEmpty(deptId) && !TextUtils.isEmpty(deptName)) {
            if (TextUtils.isEmpty(applyerPhone)) {
                showToast(getString(R.string.applyphonenotnull));
            } else if (hasUseCarPerson && (listData == null || listData.size() == 0)) {
                showToast(getString(R.string.selectusercar));
            } else if (TextUtils.isEmpty(num)) {
                showToast(getString(R.string.usePersonNumber));
            } else if (TextUtils.isEmpty(startTimeValue)) {
                showToast(getString(R.string.use_car_time_start_can_not_be_null));
            } else if (!showOldLayouts && TextUtils.isEmpty(endTimeValue)) {
                showToast(getString(R.string.use_car_time_end_can_not_be_null));
            } else if (!showOldLayouts && isBZ || !TextUtils.isEmpty(applyCarType)) {

                if (!isPb && TextUtils.isEmpty(peibeiPersonStr)) {
                    showToast(getString(R.string.associatepeople));
                } else if (!isPb && TextUtils.isEmpty(peibeiMobileStr)) {
                    showToast(getString(R.string.associatephone));
                } else if (!isPb && TextUtils.isEmpty(peibeiAddressStr)) {
                    showToast(getString(R.string.associateaddress));
                } else if (!isChooseRoute && TextUtils.isEmpty(upLocationStr)) {
                    showToast(getString(R.string.uolocationnull));
                } else if (!isChooseRoute && TextUtils.isEmpty(downLocationChoose2)) {
                    showToast(getString(R.string.downlocationnull));
                } else if (isChooseRoute && routeEvent.getUpAddress() == null) {
                    showToast(getString(R.string.please_choose_route));
                } else if (TextUtils.isEmpty(scopeValue)) {
                    showToast(getString(R.string.use_car_scope_can_be_null));
                } else if (TextUtils.isEmpty(type)) {
                    showToast(getString(R.string.use_car_type_can_not_be_null));
                } else if (!reasonVisible && TextUtils.isEmpty(reason)) {
                    showToast(getString(R.string.reasonnulls));
                } else if (isProjectRequired && TextUtils.isEmpty(projectNoStr)) {
                    showToast(getString(R.string.pleaseselect5));
                } else if (isAirportPickup && TextUtils.isEmpty(flyno)) {
                    showToast(getString(R.string.xuantian1));
                } else if (isStationPickup && TextUtils.isEmpty(flyno)) {
                    showToast(getString(R.string.xuantian2));
                } else if (carTypeList == null || carTypeList.size() == 0) {
                    showToast(getString(R.string.carnull));
                } else {

                    // Submission waits for uploads to finish. The uploaded paths are then rebuilt
                    // from the current selection, so images removed since the last try are not
                    // sent.
                    boolean uploading = imageSelector.isUploading();
                    if (uploading) {
                        showToast(getString(R.string.upload_not_finished));
                    } else {
                        ArrayList<SingleImage> list = imageSelector.getSelectedImages();
                        uploadedPaths.clear();
                        for (SingleImage image : list)
                            uploadedPaths.add(image.getUploadedPath());

                        if (picRequired && uploadedPaths.size() == 0) {
                            showToast(getString(R.string.please_upload_image));
                        } else {
                            // For a chosen route of type 0, its stop-overs replace stopoverList,
                            // and its first up and down entries replace the merged addresses sent
                            // to the dialog.
                            if (isChooseRoute && routeEvent.getType() == 0) {

                                if (routeEvent.getStopAddress() != null) {
                                    stopoverList = routeEvent.getStopAddress();
                                }
                                if (routeEvent.getUpAddress() != null) {
                                    List<RouteBean> upAddresses = routeEvent.getUpAddress();
                                    if (upAddresses.size() != 0) {
                                        upLocationStr = upAddresses.get(0).getAddress();
                                    }
                                }
                                if (routeEvent.getDownAddress() != null) {
                                    List<RouteBean> downAddresses = routeEvent.getDownAddress();
                                    if (downAddresses.size() != 0) {
                                        downLocationChoose2 = downAddresses.get(0).getAddress();
                                    }
                                }
                            }
                            // Everything is handed to the confirm dialog, including the route
                            // search instance, estimate data, the route event and whether the
                            // protection helper's inside option is checked.
                            ApplyCarDialogs.newInstance().showConfirmDialog(true, "", "", getActivity(), deptId, deptName, applyUserId, applyUserRealName,
                                    applyerPhone, listData, num, startTime, startTimeValue, endTime, endTimeValue, upLocationStr,
                                    stopoverList, downLocationChoose2, scopeValue, scopeKey, applyCarType, type, carStyleKey, reason,
                                    beizhu, carTypeList, driverList, serviceOrganId, serviceOrganName, upLocationChoose2, flyno, false, needHurryTip, transferLimit,
                                    upLat, upLng, downLat, downLng, isEstimateMode, estimateFee, routePlanSearch, isWf, extraInfo, qianPiStr, jobNo, duty, isPb, isAssociateEnabled, uploadedPaths,
                                    peibeiPersonStr, peibeiMobileStr, peibeiAddressStr, isShowEstimate, isProjectRequired, projectNoStr, routeEvent, isChooseRoute, false,
                                    isBZ, protectionVisible, extraHelper.isInsideChecked(), false, false);
                        }
                    }
                }
            } else {
                showToast(getString(R.string.shichangnotnull));
            }
        } else {
            showToast(getString(R.string.deptnotnull));
        }

    }

    @Override
    public void onClick(View v) {
        // Location icons and fee texts open location search for their side. Common buttons open
        // pickers, the top row opens applicant selection, the time rows open pickers, the
        // car-style text opens the style picker and the route row opens route choosing.
        int id = v.getId();
        if (id == R.id.up_location_dingwei) {
            isDownLocation = false;
            openLocationSearch();
        } else if (id == R.id.btn_common) {
            isDownLocation = false;
            showCommonAddress(isDownLocation, getActivity().getString(R.string.common_up_address));
        } else if (id == R.id.submit) {
            submitApply();
        } else if (id == R.id.btn_common_down) {
            isDownLocation = true;
            showCommonAddress(isDownLocation, getActivity().getString(R.string.common_down_address));
        } else if (id == R.id.down_location_dingwei) {
            isDownLocation = true;
            openLocationSearch();
        } else if (id == R.id.btn_common_reason) {
            final UserReasonModel userReasonModel = new UserReasonModel(getActivity());
            // Reasons are loaded each time the button is tapped. An empty list goes straight to
            // the custom reason screen; otherwise reasonCache is rebuilt and the picker opens on
            // the last chosen index.
            userReasonModel.loadReasons(0);
            userReasonModel.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> list) {
                    if (list.size() == 0) {
                        startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                    } else {

                        if (list != null && list.size() != 0) {
                            reasonCache.clear();
                            for (int i = 0; i < list.size(); i++) {
                                reasonCache.add(list.get(i).getReason());
                            }

                            final StringSelectView stringSelectView = StringSelectView.create(getActivity(), true);
                            stringSelectView.setSelectedIndex(reasonIndex).setTitle(getActivity().getString(R.string.common_reason)).
                                    addItems(reasonCache).setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int index, String value) {
                                    reasonEdit.setText(value);
                                    reasonIndex = index;
                                }
                            }).setStyle(1).show();
                            // The picker's extra icon closes it and opens the custom reason
                            // editor.
                            stringSelectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    stringSelectView.dismiss();
                                    startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                                }
                            });
                        }
                    }
                }
            });
        } else if (id == R.id.btn_common_beizhu) {
            final CommonNoteModel noteModel = new CommonNoteModel(getActivity());
            // Notes follow the same flow as reasons. A pick writes the remark field, and that
            // write also updates remarkText through the watcher.
            noteModel.loadNotes(0);
            noteModel.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> list) {
                    if (list.size() == 0) {
                        startActivity(new Intent(getActivity(), CommonNoteActivity.class));
                    } else {
                        if (list != null && list.size() != 0) {
                            noteCache.clear();
                            for (int i = 0; i < list.size(); i++) {
                                noteCache.add(list.get(i).getNote());
                            }

                            final StringSelectView stringSelectView = StringSelectView.create(getActivity(), true);
                            stringSelectView.setSelectedIndex(noteIndex).setTitle(getActivity().getString(R.string.common_note)).
                                    addItems(noteCache).setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int index, String value) {
                                    remarkEdit.setText(value);
                                    noteIndex = index;
                                }
                            }).setStyle(1).show();
                            stringSelectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    stringSelectView.dismiss();
                                    CommonNoteActivity.start(getActivity());
                                }
                            });
                        }
                    }
                }
            });
        } else if (id == R.id.rl_top) {
            openApplyerSelect();
        } else if (id == R.id.ll_start_time) {
            showTimePicker(true);
        } else if (id == R.id.ll_end_time) {
            showTimePicker(false);
        } else if (id == R.id.up_location_choose_fee) {
            isDownLocation = false;
            openLocationSearch();
        } else if (id == R.id.down_location_choose_fee) {
            isDownLocation = true;
            openLocationSearch();
        } else if (id == R.id.ed_car_style) {
            // Both pickers index the same order, since typeCache was built from carStyleList. A
            // key that is empty or "null" changes only the displayed text and the index.
            if (carStyleList != null && carStyleList.size() != 0) {
                final StringSelectView temp = StringSelectView.create(getActivity());
                temp.setSelectedIndex(carStyleIndex).setTitle(getActivity().getString(R.string.user_car_style)).
                        addItems(typeCache).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int i, String s) {
                        carStyleIndex = i;
                        carStyleView.setText(s);
                        String key = carStyleList.get(i).getKey();
                        if (!TextUtils.isEmpty(key) && !TextUtils.equals("null", key)) {
                            carStyleKey = key;
                            if (callback != null) {
                                callback.setCarStyleKey(carStyleKey);
                            }
                            //机场接送机
                            if (key.equals("AIRPORTPICKUPUSECAR")) {
                                isAirportPickup = true;
                                isStationPickup = false;
                                upLocationChoose.setText("");
                                downLocationChoose.setText("");
                                isUpAddressMode = true;
                                flightTrainEdit.setHint(R.string.xuantian1);
                                flyLabel.setText(getString(R.string.flyno));
                                flightTrainEdit.setText("");
                                flightLayout.setVisibility(View.VISIBLE);
                            } else if (key.equals("AIRPORTSENDUSECAR")) {
                                isAirportPickup = true;
                                isStationPickup = false;
                                upLocationChoose.setText("");
                                downLocationChoose.setText("");
                                isUpAddressMode = false;
                                flightTrainEdit.setHint(R.string.xuantian1);
                                flightTrainEdit.setText("");
                                flightLayout.setVisibility(View.VISIBLE);
                                flyLabel.setText(getString(R.string.flyno));
                            } else if (key.equals("STATIONPICKUPUSECAR")) {
                                isStationPickup = true;
                                isAirportPickup = false;
                                upLocationChoose.setText("");
                                downLocationChoose.setText("");
                                isUpAddressMode = true;
                                flightTrainEdit.setHint(R.string.xuantian2);
                                flightTrainEdit.setText("");
                                flightLayout.setVisibility(View.VISIBLE);
                                flyLabel.setText(getString(R.string.trainno));
                            } else if (key.equals("STATIONSENDUSECAR")) {
                                isStationPickup = true;
                                isAirportPickup = false;
                                upLocationChoose.setText("");
                                downLocationChoose.setText("");
                                isUpAddressMode = false;
                                flightTrainEdit.setHint(R.string.xuantian2);
                                flightTrainEdit.setText("");
                                flightLayout.setVisibility(View.VISIBLE);
                                flyLabel.setText(getString(R.string.trainno));

                            } else {
                                isAirportPickup = false;
                                isStationPickup = false;
                                upLocationChoose.setText("");
                                downLocationChoose.setText("");
                                flightTrainEdit.setText("");
                                flightLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }).setStyle(1).show();
            } else {
                showToast(getString(R.string.no_data));
            }
        } else if (id == R.id.rl_choose_route) {
            // The current route is posted sticky so ChooseRouteActivity can read it on start. The
            // finished choice comes back as ChooseRouteFinishEvent.
            EventBus.getDefault().postSticky(routeEvent);
            startActivity(new Intent(getActivity(), ChooseRouteActivity.class));
        }
    }

    @Override
    public void onResume() {
        LogUtils.d("HBonResume", "ReApplyCarToRentCompanyFragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hostLayout != null) {
            hostLayout = null;
        }
    }

    /**
     * Releases the route search instance created in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hostLayout != null) {
            hostLayout = null;
        }
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ChooseRouteFinishEvent event) {
        if (event != null) {
            // The choice is copied into the same routeEvent object, so the next route screen opens
            // with it and submitApply validates and sends it. The summary row replaces the label.
            routeEvent.setDownAddress(event.getDownAddress());
            routeEvent.setUpAddress(event.getUpAddress());
            routeEvent.setStopAddress(event.getStopAddress());
            routeEvent.setType(event.getType());
            routeEvent.setTimeList(event.getTimeList());
            routeLayout.setVisibility(View.VISIBLE);
            routeLabel.setVisibility(View.GONE);
            startPlaceText.setText(event.getUpStr());
            endPlaceText.setText(event.getDownStr());
        }
    }

    /**
     * 根据不同的类型显示常用地址
     *
     * @param externalStr
     */
    private void showCommonAddress(final boolean isDownLocation, final String externalStr) {
        // Loads common addresses and routes when the button is tapped. An empty result opens the
        // common-address management screen; otherwise the caches are rebuilt and a picker opens at
        // index 0.
        CommonUsedAddressAndRouteModle model = new CommonUsedAddressAndRouteModle(getActivity());
        model.fetchAddressAndRoutes(0);
        model.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> list) {
                if (list.size() == 0) {
                    ReApplyCarToRentCompanyFragment.this.launchActivity(TGCommonUsedAddressActivity.class);
                } else {
                    if (list != null && list.size() != 0) {
                        addressCache.clear();
                        routeIdCache.clear();
                        for (int i = 0; i < list.size(); i++) {
                            // A "NORMAL" entry is shown as its address, and any other type as
                            // up——down. The route id is recorded at the same index either way.
                            if (list.get(i).getType() != null && list.get(i).getType().equals("NORMAL")) {
                                addressCache.add(list.get(i).getAddress());
                            } else {
                                StringBuffer sb = new StringBuffer();
                                sb.append(list.get(i).getUpAddress()).append("——").append(list.get(i).getDownAddress());
                                addressCache.add(sb.toString());
                            }
                            routeIdCache.add(list.get(i).getRouteId());
                        }
                        final StringSelectView stringSelectView = StringSelectView.create(getActivity(), true);
                        stringSelectView.setSelectedIndex(0).setTitle(externalStr).
                                addItems(addressCache).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String value) {
                                // When the picked label equals the entry's address, it fills the
                                // input for the side chosen by the button. Otherwise the entry's
                                // non-empty route id is looked up and its addresses are applied.
                                if (value.equals(list.get(index).getAddress())) {
                                    if (isDownLocation) {
                                        downLocationEdit.setText(value);
                                    } else {
                                        upLocationEdit.setText(value);
                                    }
                                } else {
                                    if (!JsonUtils.isEmpty(routeIdCache.get(index))) {
                                        final String routeId = routeIdCache.get(index);
                                        searchCommonRoute(routeId);
                                    }
                                }

                                upAddressIndex = index;
                            }
                        }).setStyle(1).show();
                        stringSelectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stringSelectView.dismiss();
                                ReApplyCarToRentCompanyFragment.this.launchActivity(TGCommonUsedAddressActivity.class);
                            }
                        });
                    }
                }
            }
        });
    }

    private void searchCommonRoute(String routeId) {
        // The callback is this fragment, which receives the route's addresses in
        // onOwnAddressesLoaded.
        SearchCommonRouteModle model = new SearchCommonRouteModle(getActivity());
        model.fetchRouteDetail(routeId);
        model.setCallback(this);
    }

    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> addresses) {
        // Null or empty results are ignored, so the current stop-overs are kept. Otherwise the
        // list is cleared before the route's addresses are applied.
        if (addresses != null && addresses.size() > 0) {
            stopoverList.clear();
            fillRouteAddresses(addresses);
        }
    }

    private void fillRouteAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> addresses) {
        // UP and DOWN entries fill the two inputs, and each VIA entry becomes a stop-over whose
        // sequence is its index in the full list. For example, types UP, VIA, VIA, DOWN give
        // sequences 1 and 2.
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getType().equals("UP")) {
                final String address = addresses.get(i).getAddress();
                upLocationEdit.setText(StringDefaults.orEmpty(address));
            } else if (addresses.get(i).getType().equals("DOWN")) {
                final String address = addresses.get(i).getAddress();
                downLocationEdit.setText(StringDefaults.orEmpty(address));
            } else if (addresses.get(i).getType().equals("VIA")) {
                StopoverBean stopoverBean = new StopoverBean();
                stopoverBean.setPlace(addresses.get(i).getAddress());
                stopoverBean.setLat(addresses.get(i).getLat());
                stopoverBean.setLng(addresses.get(i).getLng());
                stopoverBean.setSequence(i);
                stopoverList.add(stopoverBean);
            }
        }
        // The up helper is always asked to clear and then rebuild its stop-over rows from the new
        // list, whatever isEstimateMode is.
        upStopoverHelper.clearStopovers(stopoverList);
        upStopoverHelper.restoreStopovers(getActivity(), ReApplyCarToRentCompanyFragment.this, stopoverList, ownAddressList, false);
    }

    /**
     * Host hooks. Each setter is called right after the fragment changes that value: plan nodes
     * after a location result, the style key after a valid pick, stop-overs after activity
     * results, and modes and times after the config load, switches, pickers and restores.
     */
    public interface RouteCallback {
        void setUpPlanNode(PlanNode upPlanNode);

        void setCarStyleKey(String carStyleKey);

        void setStopovers(List<StopoverBean> stopovers);

        void setEstimateMode(boolean estimateMode);

        void setDownPlanNode(PlanNode downPlanNode);

        void setStartTimeValue(String startTimeValue);

        void setWfMode(boolean wfMode);

        void setEndTimeValue(String endTimeValue);

        void setPbMode(boolean pbMode);
    }

    /**
     * Called once a successful configuration response has been parsed, with true only when the
     * server's value was the text "true".
     */
    public interface ProfessionCarListener {
        void onProfessionCarChanged(boolean professionFlag);
    }
}
