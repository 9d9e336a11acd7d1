/*
 * Runs a car-application form for a service centre. It inflates the form, reads serviceOrganId and
 * serviceOrganName from its arguments, loads the centre's profession-car setting and its extra
 * configuration, and lets helper utilities fill passengers, car types, rental drivers and
 * stopovers into lists it shares with them. Most settings arrive in a single
 * ApplyExtraConfigLoader callback: it sets the mode flags, fills the picker lists and then replays
 * any saved form passed under the "data" argument. Sticky EventBus events carry form state between
 * sibling pages: some ClickEnsureCarEvent and ClickTopButtonEvent positions copy the fields into
 * an ApplyTransmitDataEvent and clear them, and incoming ApplyTransmitDataEvent objects with
 * position 1 or 5 are written back into the fields. submitApply checks the fields in a fixed order
 * and hands them to ApplyCarConfirmHelper, while ChangeListener and OnTopVisibilityListener report
 * dates, route points, modes and the profession-car setting to the host.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.Context;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.BrandModelGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyTransmitDataEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickEnsureCarEvent;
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
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarConfirmHelper;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OwnAddressListCallback so that searchCommonRoute can register the fragment itself as
 * the receiver of route details, which then arrive in onOwnAddressesLoaded.
 */
public class ReApplyCarTopServiceCenterFragment extends BaseFragment implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback
{
    private View rootView;
    private AlwaysMarqueeTextView startTimeView;
    private AlwaysMarqueeTextView endTimeView;
    private String startTimeText;
    private String endTimeText;
    private Calendar calendar;
    private TextView unitText;
    private LinearLayout unitLayout;
    private TextView useUserText;
    private EditText personNumEdit;
    private String remark;
    private String[] unitNames;
    private TextView carStyleText;
    private SharedPreferences userInfoPrefs;
    private String deptId;
    private String deptName;
    private String applyUserId;
    private String applyUserRealName;
    private String applyUserPhone;
    private String useCarStartDate;
    private String useCarEndDate;
    /**
     * Passed to setDialogDuration each time the picker opens; "0" matches neither "1" nor "2", so
     * the dialog gets limitType 0 unless this value changes.
     */
    private String defaultDuration = "0";
    /**
     * The last date and time picked in either picker, kept so the dialog reopens on it; all three
     * date parts at 0 mean nothing has been picked yet, and the dialog then starts from the
     * current calendar time.
     */
    private int pickYear = 0;
    private int pickMonth = 0;
    private int pickDay = 0;
    private int pickHourSet = 0;
    private String pickHour = "";
    private String pickMinute = "";
    private RelativeLayout upChooseLayout;
    private RelativeLayout downChooseLayout;
    private RelativeLayout upInputLayout;
    private RelativeLayout downInputLayout;
    private ContainsEmojiEditText upLocationEdit;
    private ContainsEmojiEditText downLocationEdit;
    private EditText useCarLengthEdit;
    private String serviceOrganId;
    private TextView upLocationText;
    private TextView downLocationText;
    private String serviceOrganName;
    private AddressAdapter addressAdapter;
    private SpinerPopWindow addressPopup;
    private LinearLayout layoutCache;
    private ContainsEmojiEditText flightEdit;
    private LinearLayout flightLayout;
    private TextView flightText;
    private OnTopVisibilityListener callback;
    private ChangeListener changeListener;
    private RelativeLayout upFeeLayout;
    private RelativeLayout downFeeLayout;
    private TextView upFeeText;
    private TextView downFeeText;
    private String jobNo;
    private String duty;
    /**
     * Starts true to match transferSwitch, which bindViews opens; resetForm and the switch's
     * onSaved also set it back to true.
     */
    private boolean isTransfer = true;
    private ContainsEmojiEditText approvalEdit;
    private LinearLayout approvalLayout;
    private String approvalRemark;
    private SwitchButton transferSwitch;
    private SwitchButton associateSwitch;
    private TextView transferText;
    private String professionCarValue = "";
    private boolean professionCar = false;
    private boolean airportFlag = false;
    private boolean stationFlag = false;
    private List<String> addressItems = new ArrayList<>();
    /**
     * Decides whether the address popup writes into upLocationText or downLocationText; the
     * car-style picker sets it true for pickup kinds and false for send kinds.
     */
    private boolean useUpLocation = true;

    private LinearLayout transferTipLayout;
    /**
     * While this is "YES", the time picker skips the DateUtils2.checkMinHours lead-time check.
     */
    private String needAirCheckText = "YES";
    private String carUseTypeText = "0";
    private boolean timeWarned = false;
    private String upLng = "";
    private String upLat = "";
    private String downLng = "";
    private String downLat = "";
    private String estimateFee = "";
    private RoutePlanSearch routeSearch = null;
    private TextView applyUserDeptText;
    private TextView applyPhoneText;
    private ImageView uploadImage;

    /**
     * True hides the associate person fields; false shows them and makes submitApply require
     * people, phone and address.
     */
    private boolean isAssociate = true;
    private View associateDivider;
    private ImageGridManager imageSelector;
    private String carStyleKey;
    private String projectNo = "";
    private LinearLayout picLayout;
    private boolean picNeed;
    private boolean estimateMode;
    private LinearLayout estimateLayout;
    private View feeDivider;
    private TextView estimateText;
    private boolean brandModelMode = false;
    /**
     * Set just before each location search opens, so onActivityResult for request 9 knows whether
     * the returned place is the drop-off (true) or the pick-up (false).
     */
    private boolean isDownLocation = false;
    /**
     * Only one of these two helpers is bound, chosen by estimateMode in the config callback;
     * onActivityResult makes the same choice, so results reach the helper that opened the screen.
     */
    private StopoverManager upRouteHelper = new StopoverManager();
    private StopoverUtil feeRouteHelper = new StopoverUtil();
    /**
     * Shared by reference with the route helpers and handed to the host listener, so code here
     * clears and refills it in place instead of assigning a new list.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    private PlanNode upPlanNode;
    private PlanNode downPlanNode;

    private List<UseCarPersonBean> useCarPersons = new ArrayList<>();

    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    private List<OwnNoteBean> ownNotes = new ArrayList<>();
    private List<OwnReasonBean> ownReasons = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeTypes = new ArrayList<>();
    private List<ScopeAndTypeBean> carStyleTypes = new ArrayList<>();
    private List<OwnAddressBean> upAddresses = new ArrayList<>();

    private LinearLayout associateLayout;
    private ContainsEmojiEditText associatePeopleEdit;
    private ContainsEmojiEditText associatePhoneEdit;
    private ContainsEmojiEditText associateAddressEdit;
    private List<CarTypeBean> carTypes = new ArrayList<>();
    private NoScrollGridView carTypeGrid;
    private NoScrollGridView driverGrid;
    private List<DriverRentBean> driverRents = new ArrayList<>();
    private LinearLayout chooseDriver;
    private ContainsEmojiEditText reasonEdit;
    private ContainsEmojiEditText remarkEdit;
    private boolean driverRequired = false;
    private RelativeLayout userLayout;
    private String timeUnitText;
    private int timeUnitIndex = 0;
    private HorizontalListView lv_scope;
    private String scopeValue;
    private String scopeKey;
    private String useTimeText;

    /**
     * Set by ClickEnsureCarEvent position 9 and cleared by position 5; while true, the
     * ClickTopButtonEvent handler posts no snapshot.
     */
    private boolean driverRequiredAll = false;

    /**
     * Holds one entry per scopeTypes entry, in the same order, so a position tapped in lv_scope
     * indexes both lists.
     */
    private ArrayList<NewApplyMainBean> carTypeBeans = new ArrayList<>();
    private ApplyMainAdapter adapter;

    /**
     * Kept parallel to addressNames by showCommonAddress: index i of each describes the same
     * common-address row.
     */
    private ArrayList<String> routeIds = new ArrayList<>();
    private ArrayList<String> addressNames = new ArrayList<>();
    private ArrayList<String> noteNames = new ArrayList<>();
    private ArrayList<String> reasonNames = new ArrayList<>();
    private ArrayList<String> scopeNames = new ArrayList<>();
    private ArrayList<String> carStyleNames = new ArrayList<>();
    private int addressIndex = 0;
    private int upAddressIndex = 0;
    private int noteIndex = 0;
    private int reasonIndex = 0;
    private int scopeIndex = 0;
    private int carStyleIndex = 0;
    /**
     * Main-thread handler that every 50 ms deferred restore and snapshot runs on; onDestroyView
     * removes its pending callbacks.
     */
    private Handler handler = new Handler();
    private ApplyUseTimeHelper timeHelper = new ApplyUseTimeHelper();
    private ProtectionScopeSelector protectionScopeSelector = new ProtectionScopeSelector();
    private ReasonViewHolder reasonViewHolder = new ReasonViewHolder();

    /**
     * flagS hides the reason field and drops its check; flagN makes the duration optional; flagP
     * enables the protection scope selector; flagR shows only a start time. All four are set in
     * the config callback.
     */
    private boolean flagS;
    private boolean flagN;
    private boolean flagP;
    private boolean flagR;

    private boolean upload;
    private List<String> imagePaths = new ArrayList<>();
    private LinearLayout backupDriverLayout;
    private boolean hasBackupDriver = false;
    private View backupDriverDivider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The route search instance is created per view, handed to the confirm dialog on submit
        // and released in onDestroy.
        routeSearch = RoutePlanSearch.newInstance();
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_province_service_center, container, false);
        // Registering also delivers any matching sticky events, which can happen inside this call.
        // Each sticky handler defers its view work by 50 ms, so the views bound on the next line
        // are ready when that work runs.
        EventBus.getDefault().register(this);
        bindViews(rootView);
        initImageSelector(rootView);

        // The arguments are read before loadApplyConfig and the helpers below, all of which send
        // serviceOrganId; if the fragment is not added yet, the id and name stay null.
        if (isAdded()) {
            serviceOrganId = getArguments().getString("serviceOrganId");
            serviceOrganName = getArguments().getString("serviceOrganName");
        }

        loadApplyConfig();

        // Everything that depends on the centre's configuration waits for this callback; the
        // helpers created after it are set up right away and do not wait for it.
        ApplyExtraConfigLoader.create(getActivity())
                .setCallback(new ApplyExtraConfigLoader.ApplyExtraConfigCallback() {
                                 @Override
                                 public void onDataLoaded(List<OwnAddressBean> addresses,
                                                          List<OwnNoteBean> notes,
                                                          List<OwnReasonBean> reasons,
                                                          List<ScopeAndTypeBean> scopes,
                                                          List<ScopeAndTypeBean> carStyles,
                                                          boolean noteDefault,
                                                          boolean estimateModeFlag,
                                                          boolean hasBackup,
                                                          boolean estimateDefault,
                                                          boolean picFlag,
                                                          boolean picNotRequired,
                                                          boolean imageRequired,
                                                          boolean closeLoadingFlag,
                                                          boolean picRequired,
                                                          boolean driverRequiredFlag,
                                                          boolean flagNValue,
                                                          boolean flagPValue,
                                                          boolean driverChooseVisible,
                                                          boolean flagRValue,
                                                          boolean flagSValue) {

                                     // The loader's lists are appended to the fields that the
                                     // pickers read, and each name list below is built in the same
                                     // order as its bean list, so a picker index maps back to its
                                     // bean.
                                     ownAddresses.addAll(addresses);
                                     ownNotes.addAll(notes);
                                     ownReasons.addAll(reasons);
                                     scopeTypes.addAll(scopes);
                                     carStyleTypes.addAll(carStyles);

                                     if (ownAddresses == null || ownAddresses.size() == 0) {
                                     } else {
                                         for (int i = 0; i < ownAddresses.size(); i++) {
                                             addressNames.add(ownAddresses.get(i).getAddress());
                                         }
                                     }

                                     if (ownReasons == null || ownReasons.size() == 0) {

                                     } else {
                                         for (int i = 0; i < ownReasons.size(); i++) {
                                             reasonNames.add(ownReasons.get(i).getReason());
                                         }
                                     }

                                     if (ownNotes == null || ownNotes.size() == 0) {
                                     } else {
                                         for (int i = 0; i < ownNotes.size(); i++) {
                                             noteNames.add(ownNotes.get(i).getNote());
                                         }
                                     }

                                     if (scopeTypes == null || scopeTypes.size() == 0) {

                                     } else {
                                         // Builds one selectable row per scope and makes the first
                                         // one the default. For scopes [X, Y], X is marked
                                         // selected and its key and value become scopeKey and
                                         // scopeValue, so submitApply's scope check passes without
                                         // a tap.
                                         for (int i = 0; i < scopeTypes.size(); i++) {

                                             scopeNames.add(scopeTypes.get(i).getValue());

                                             NewApplyMainBean newApplyMainBean = new NewApplyMainBean();
                                             newApplyMainBean.setName(scopeTypes.get(i).getValue());

                                             if (i == 0) {
                                                 newApplyMainBean.setSelected(true);
                                                 scopeValue = scopeTypes.get(i).getValue();
                                                 scopeKey = scopeTypes.get(i).getKey();
                                             } else {
                                                 newApplyMainBean.setSelected(false);
                                             }

                                             carTypeBeans.add(newApplyMainBean);

                                         }

                                         // The adapter is created only when at least one scope
                                         // exists; bindViews' item click calls
                                         // notifyDataSetChanged on it only when carTypeBeans is
                                         // non-empty.
                                         adapter = new ApplyMainAdapter(carTypeBeans, getActivity());
                                         lv_scope.setAdapter(adapter);

                                     }

                                     if (carStyleTypes == null || carStyleTypes.size() == 0) {

                                     } else {
                                         for (int i = 0; i < carStyleTypes.size(); i++) {
                                             carStyleNames.add(carStyleTypes.get(i).getValue());
                                         }
                                     }

                                     // When drivers are not required, the passenger row becomes
                                     // INVISIBLE, which keeps its space in the layout; when they
                                     // are required, submitApply refuses an empty passenger list.
                                     driverRequired = driverRequiredFlag;
                                     if (driverRequired) {
                                         userLayout.setVisibility(View.VISIBLE);
                                     } else {
                                         userLayout.setVisibility(View.INVISIBLE);
                                     }

                                     if (closeLoadingFlag) {
                                         CommonUtils.hideLoading(getActivity());
                                     }

                                     // estimateMode must be set before initUserInfo, which uses it
                                     // to choose between fee rows and input rows, and before the
                                     // route helper choice further down.
                                     estimateMode = estimateModeFlag;

                                     hasBackupDriver = hasBackup;

                                     if (hasBackupDriver) {
                                         backupDriverDivider.setVisibility(View.VISIBLE);
                                         backupDriverLayout.setVisibility(View.VISIBLE);
                                     } else {
                                         backupDriverDivider.setVisibility(View.GONE);
                                         backupDriverLayout.setVisibility(View.GONE);
                                     }

                                     // Only approvalLayout follows picFlag; picLayout ends up
                                     // visible after this block.
                                     picNeed = picFlag;
                                     if (picNeed) {
                                         picLayout.setVisibility(View.VISIBLE);
                                         approvalLayout.setVisibility(View.VISIBLE);
                                     } else {
                                         picLayout.setVisibility(View.VISIBLE);
                                         approvalLayout.setVisibility(View.GONE);
                                     }

                                     // upload both shows the upload marker and makes submitApply
                                     // require at least one uploaded image path.
                                     upload = imageRequired;
                                     if (upload) {
                                         uploadImage.setVisibility(View.VISIBLE);
                                     } else {
                                         uploadImage.setVisibility(View.GONE);
                                     }

                                     if (driverChooseVisible) {
                                         chooseDriver.setVisibility(View.VISIBLE);
                                     } else {
                                         chooseDriver.setVisibility(View.GONE);
                                     }


                                     flagP = flagPValue;
                                     protectionScopeSelector.setProtectionEnabled(flagP);

                                     // Estimate mode forces flagR off, so estimates always use
                                     // both a start and an end time.
                                     if (estimateMode) {
                                         flagR = false;
                                     } else {
                                         flagR = flagRValue;
                                     }

                                     // flagN is read only when flagR is false; with flagR true it
                                     // keeps its previous value, which is false on first load.
                                     if (flagR) {
                                         timeHelper.showStartTimeOnly();
                                     } else {

                                         flagN = flagNValue;
                                         if (flagN) {
                                             timeHelper.setDurationRequired(false);
                                         } else {
                                             timeHelper.setDurationRequired(true);
                                         }

                                     }

                                     flagS = flagSValue;

                                     // With flagS true the reason view is hidden, and submitApply
                                     // blanks the reason text and skips its required check.
                                     reasonViewHolder.setReasonHidden(flagS);

                                     // initUserInfo must run before setupUnitPicker because it
                                     // loads unitNames, which setupUnitPicker copies into its
                                     // picker list.
                                     initUserInfo();

                                     setupRemarkListeners();

                                     setupUnitPicker();

                                     // The chosen helper gets the shared stopovers and
                                     // ownAddresses lists; later route picks and restored routes
                                     // change those same lists.
                                     if (estimateMode) {
                                         feeRouteHelper.setup(getActivity(), ReApplyCarTopServiceCenterFragment.this, rootView, stopovers, ownAddresses);
                                     } else {
                                         upRouteHelper.bindAddButton(getActivity(), ReApplyCarTopServiceCenterFragment.this, rootView, stopovers, ownAddresses);
                                     }


                                     // The host hears the estimate mode first and the brand-model
                                     // mode second, both raw from the loader.
                                     if (changeListener != null) {
                                         changeListener.onEstimateModeChanged(estimateModeFlag);
                                     }

                                     if (changeListener != null) {
                                         changeListener.onBrandModelModeChanged(estimateDefault);
                                     }

                                     // brandModelMode decides, in the car-type callback, whether
                                     // the grid shows brand models or plain car types; it is
                                     // assigned after the host is notified.
                                     brandModelMode = estimateDefault;
                                     initAddressPopup();

                                     // The saved form is replayed last, so its values overwrite
                                     // the shared-preference defaults that initUserInfo has just
                                     // set.
                                     final ApplyTransmitDataEvent mApplyTransmitDataEvent = (ApplyTransmitDataEvent) getArguments().getSerializable("data");
                                     if (mApplyTransmitDataEvent != null) {
                                         applyTransmitData(mApplyTransmitDataEvent);
                                     }

                                 }
                             }
                ).loadFromUrl(CarEasyApiConstants.addServiceApplyUrl);


        UseCarPersonUtil.create()
                .attachFragment(this, rootView)
                .setListData2(useCarPersons)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> list, String userText) {

                        // The helper's list replaces the field reference, and the passenger count
                        // field shows its size; for example, three selected passengers put "3"
                        // into personNumEdit.
                        useCarPersons = list;
                        useUserText.setText(userText);
                        personNumEdit.setText(String.valueOf(useCarPersons.size()));

                    }
                });

        SelectCarUtil4.create()
                .setServiceCenterFragment(this, rootView)
                .setCarTypeList(carTypes)
                .setSelectCarTypeInterface(new SelectCarUtil4.SelectCarTypeInterface() {
                    @Override
                    public void onCarTypesChanged(List<CarTypeBean> list) {
                        // Removes duplicate car types by getCarTypeId for display and keeps the
                        // first occurrence: ids [A, B, A] give [A, B]. carTypes itself keeps the
                        // duplicates, and carTypes is what submitApply sends.
                        carTypes = list;
                        //去重一下
                        List<CarTypeBean> carTypesUnique = new ArrayList<>();
                        for (int i = 0; i < carTypes.size(); i++) {
                            boolean flag = false;
                            CarTypeBean bean = carTypes.get(i);
                            if (i == 0) {
                                carTypesUnique.add(bean);
                            } else {
                                for (int ii = 0; ii < carTypesUnique.size(); ii++) {
                                    if (TextUtils.equals(bean.getCarTypeId(), carTypesUnique.get(ii).getCarTypeId())) {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (!flag) {
                                    carTypesUnique.add(bean);
                                }
                            }
                        }


                        if (brandModelMode) {
                            //list转换下List<CarTypeBean.brandModelListBean>
                            ArrayList<CarTypeBean.brandModelListBean> brandModelListBeans = new ArrayList<>();
                            // In brand-model mode the unique car types are flattened into
                            // brand-model beans by CommonUtils.fillBrandModels before they reach
                            // the grid adapter.
                            CommonUtils.fillBrandModels(brandModelListBeans, carTypesUnique);
                            BrandModelGridAdapter adapter = new BrandModelGridAdapter(getActivity(), brandModelListBeans);
                            carTypeGrid.setAdapter(adapter);
                        } else {
                            CarTypeGridAdapter adapter = new CarTypeGridAdapter(getActivity(), carTypesUnique);
                            carTypeGrid.setAdapter(adapter);
                        }

                        // Adds up fee times selected count over the unique types. Fees "120.5" × 2
                        // and "80" × 1 give 321.0, stored as the string "321.0". Types without an
                        // EstimateFeeDTO, or with an empty or "null" fee, add nothing.
                        if (estimateMode) {
                            //算一下总费用
                            double feeCountTemp = 0;
                            for (int i = 0; i < carTypesUnique.size(); i++) {
                                CarTypeBean carTypeBean = carTypesUnique.get(i);
                                EstimateFeeDTO estimateFeeDTO = carTypeBean.getEstimateFeeDTO();
                                if (estimateFeeDTO == null) {
                                    continue;
                                }
                                String fee = estimateFeeDTO.getEstimateFee();
                                if (TextUtils.isEmpty(fee)
                                        || TextUtils.equals("null", fee)) {
                                    continue;
                                }
                                double carCount = carTypeBean.getSelectedCount();
                                // Double.valueOf throws NumberFormatException for any other
                                // non-numeric fee string, and nothing here catches it.
                                feeCountTemp += Double.valueOf(fee) * carCount;

                            }

                            // estimateFee is the string later passed to the confirm dialog
                            // together with estimateMode.
                            estimateFee = feeCountTemp + "";
                            estimateText.setText(feeCountTemp + "");
                            feeDivider.setVisibility(View.GONE);
                            estimateLayout.setVisibility(View.GONE);
                        } else {
                            feeDivider.setVisibility(View.GONE);
                            estimateLayout.setVisibility(View.GONE);
                        }
                    }
                })
                .setupSelectCar(serviceOrganId, carStyleText, upLocationEdit, downLocationEdit);

        SelectRentDriverUtil.create()
                .setFragment(this, rootView)
                .setDrivers(driverRents)
                .setListener(new SelectRentDriverUtil.SelectRentDriverCallback() {
                    @Override
                    public void onDriversSelected(List<DriverRentBean> beans) {
                        // The helper's list replaces the field reference, and a new adapter
                        // rebuilds the driver grid on every change.
                        driverRents = beans;
                        DriverAdapter driverAdapter = new DriverAdapter(getActivity(), driverRents);
                        driverGrid.setAdapter(driverAdapter);
                    }
                })
                .bind(serviceOrganId);

        setupListeners();

        return rootView;
    }

    /**
     * Public snapshot of the current fields, tagged with position 10; unlike the event-driven
     * snapshots, it leaves the form unchanged.
     */
    public ApplyTransmitDataEvent buildTransmitData() {
        ApplyTransmitDataEvent data = new ApplyTransmitDataEvent();
        //未选择单位时默认为小时
        if (JsonUtils.isEmpty(timeUnitText)) {
            timeUnitText = getString(R.string.xiaoshi);
        }


        ApplyTransmitDataFiller.fillTransmitData(data,
                10,
                deptId,//getDeptDdSelect
                deptName,//getDeptnameSelect
                jobNo,//getJobNo
                duty,//getDuty
                applyUserId,//getApplyUserIdSelect
                applyUserRealName,//getApplyUserRealNameSelect
                applyUserPhone,//getApplyUserPhoneSelect
                useCarPersons,
                personNumEdit.getText().toString().trim(),
                startTimeText,
                endTimeText,
                useCarStartDate,//getUseCarDateSelect
                useCarEndDate,
                useCarLengthEdit.getText().toString().trim(),
                timeUnitText,
                timeUnitIndex,
                isTransfer,
                approvalEdit.getText().toString().trim(),
                projectNo,
                isAssociate,
                associatePeopleEdit.getText().toString().trim(),
                associatePhoneEdit.getText().toString().trim(),
                associateAddressEdit.getText().toString().trim());
        // The time helper writes its own time fields after the filler has set the common ones.
        timeHelper.writeTo(data);
        return data;
    }

    /**
     * 处理用户编辑内容回传
     */
    private void applyTransmitData(final ApplyTransmitDataEvent data) {
        // Runs 50 ms later on the main handler, after the config callback that triggers it has
        // returned; onDestroyView cancels it if the view goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deptId = data.getDeptDdSelect();//getDeptDdSelect
                deptName = data.getDeptnameSelect();
                jobNo = data.getJobNo();
                duty = data.getDuty();

                applyUserId = data.getApplyUserIdSelect();
                applyUserRealName = data.getApplyUserRealNameSelect();
                applyUserPhone = data.getApplyUserPhoneSelect();
                applyUserDeptText.setText(applyUserRealName);
                applyPhoneText.setText(applyUserPhone);

                // Refills the existing list in place instead of replacing it, so the object stays
                // the same.
                useCarPersons.clear();
                useCarPersons.addAll(data.getUseCarPersonListData());

                personNumEdit.setText(data.getUseNum());

                startTimeText = data.getShowStarttime();
                startTimeView.setText(startTimeText);

                endTimeText = data.getShowEndTime();
                endTimeView.setText(endTimeText);

                useCarStartDate = data.getUseCarDateSelect();
                // The host is told about both dates even when they are empty.
                if (changeListener != null) {
                    changeListener.onStartDateChanged(useCarStartDate);
                }

                useCarEndDate = data.getUseCarEndDateSelect();
                if (changeListener != null) {
                    changeListener.onEndDateChanged(useCarEndDate);
                }

                useCarLengthEdit.setText(data.getUseCarTime());
                timeUnitText = data.getUseCarTimeDW();
                unitText.setText(timeUnitText);
                timeUnitIndex = data.getSelectTime();

                isTransfer = data.isWF();
                if (changeListener != null) {
                    changeListener.onTransferChanged(isTransfer);
                }

                approvalEdit.setText(data.getQianPiStr());
                isAssociate = data.isPB();
                // The switch state and its tip and label views are set directly here, mirroring
                // what the switch listeners in bindViews do.
                if (isTransfer) {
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
                // When the associate option is off, the three associate fields are shown again and
                // refilled from the saved data.
                if (isAssociate) {
                    associateSwitch.setIsOpen(true);
                    associateLayout.setVisibility(View.GONE);
                    associateDivider.setVisibility(View.GONE);
                } else {
                    associateSwitch.setIsOpen(false);
                    associateLayout.setVisibility(View.VISIBLE);
                    associateDivider.setVisibility(View.VISIBLE);
                    associatePeopleEdit.setText(data.getAssociatepeople());
                    associatePhoneEdit.setText(data.getAssociatephone());
                    associateAddressEdit.setText(data.getAssociateaddress());
                }
                //勾选的显示出来
                StringBuilder sb = new StringBuilder();
                if (useCarPersons == null || useCarPersons.size() == 0) {

                } else {
                    for (int i = 0; i < useCarPersons.size(); i++) {
                        UseCarPersonBean bean = useCarPersons.get(i);
                        if (bean.isSelected()) {
                            sb.append(bean.getUserRealName());
                            sb.append(",");
                        }
                    }


                    String temp = sb.toString();
                    if (temp.length() > 1) {
                        temp = temp.substring(0, temp.length() - 1);
                    }

                    useUserText.setText(temp);
                }


                // The time helper restores its own state last, after the shared fields.
                timeHelper.readFrom(data);
            }
        }, 50);


    }

    /**
     * A route id posted by another screen loads that common route the same way a route picked from
     * the common-address list does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (event != null) {
            searchCommonRoute(event.getRouteId());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sticky events are removed because EventBus would otherwise hand them to the next
        // registration, and a new instance would replay an old form. Pending handler runnables are
        // removed so they cannot touch views after destruction.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(ClickEnsureCarEvent.class);
        EventBus.getDefault().removeStickyEvent(ApplyTransmitDataEvent.class);
        EventBus.getDefault().removeStickyEvent(ClickTopButtonEvent.class);
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickEnsureCarEvent clickEvent) {
        if (clickEvent != null) {
            // Position 9 turns driverRequiredAll on and position 5 turns it off; any other
            // position leaves it unchanged.
            if (clickEvent.getPosition() == 9) {
                driverRequiredAll = true;
            }
            if (clickEvent.getPosition() == 5) {
                driverRequiredAll = false;
            }
        }

        // Only position 9 goes on to take a snapshot of the form.
        if (null == clickEvent || clickEvent.getPosition() != 9) {
            return;
        }

        // After 50 ms the form is copied into a new ApplyTransmitDataEvent tagged 9, cleared, and
        // posted sticky for whichever page registers next.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApplyTransmitDataEvent data = new ApplyTransmitDataEvent();
                //未选择单位时默认为小时
                if (JsonUtils.isEmpty(timeUnitText)) {
                    timeUnitText = getString(R.string.xiaoshi);
                }

                // The filler gets the same fields as buildTransmitData, but with the event's
                // position instead of 10.
                ApplyTransmitDataFiller.fillTransmitData(data,
                        clickEvent.getPosition(),
                        deptId,//getDeptDdSelect
                        deptName,//getDeptnameSelect
                        jobNo,//getJobNo
                        duty,//getDuty
                        applyUserId,//getApplyUserIdSelect
                        applyUserRealName,//getApplyUserRealNameSelect
                        applyUserPhone,//getApplyUserPhoneSelect
                        useCarPersons,
                        personNumEdit.getText().toString().trim(),
                        startTimeText,
                        endTimeText,
                        useCarStartDate,//getUseCarDateSelect
                        useCarEndDate,
                        useCarLengthEdit.getText().toString().trim(),
                        timeUnitText,
                        timeUnitIndex,
                        isTransfer,
                        approvalEdit.getText().toString().trim(),
                        projectNo,
                        isAssociate,
                        associatePeopleEdit.getText().toString().trim(),
                        associatePhoneEdit.getText().toString().trim(),
                        associateAddressEdit.getText().toString().trim());
                timeHelper.writeTo(data);

                //清空
                resetForm();
                EventBus.getDefault().postSticky(data);
            }
        }, 50);

    }


    /**
     * Clears the applicant, passenger count, time, duration, approval and associate fields and
     * resets both switch flags to true. Locations, scope, car style, car types, drivers and
     * stopovers keep their values.
     */
    private void resetForm() {
        deptId = "";
        deptName = "";
        jobNo = "";
        duty = "";
        applyUserId = "";
        applyUserRealName = "";
        applyUserPhone = "";
        // Only the passenger count text is cleared here; the useCarPersons list keeps its entries.
        personNumEdit.setText("");
        startTimeText = "";
        endTimeText = "";
        useCarStartDate = "";
        useCarEndDate = "";
        useCarLengthEdit.setText("");
        isTransfer = true;
        approvalEdit.setText("");
        isAssociate = true;
        associatePeopleEdit.setText("");
        associatePhoneEdit.setText("");
        associateAddressEdit.setText("");
        useUserText.setText("");
        applyUserDeptText.setText("");
        applyPhoneText.setText("");
        // The time helper clears its own time state too, so the next snapshot does not carry old
        // times.
        timeHelper.clearTimes();
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ApplyTransmitDataEvent data) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The null check sits inside the runnable, so even a null event schedules a
                // delayed no-op.
                if (null == data) {
                    return;
                }

                // Only snapshots tagged 1 or 5 are written back; the 9 and 10 snapshots that this
                // fragment builds itself are ignored here.
                if (data.getPosition() == 5
                        || data.getPosition() == 1) {

                } else {

                    return;
                }

                deptId = data.getDeptDdSelect();//getDeptDdSelect
                deptName = data.getDeptnameSelect();
                jobNo = data.getJobNo();
                duty = data.getDuty();
                applyUserId = data.getApplyUserIdSelect();
                applyUserRealName = data.getApplyUserRealNameSelect();
                applyUserPhone = data.getApplyUserPhoneSelect();
                applyUserDeptText.setText(applyUserRealName);
                applyPhoneText.setText(applyUserPhone);
                useCarPersons.clear();
                useCarPersons.addAll(data.getUseCarPersonListData());
                personNumEdit.setText(data.getUseNum());
                startTimeText = data.getShowStarttime();
                startTimeView.setText(startTimeText);
                endTimeText = data.getShowEndTime();
                endTimeView.setText(endTimeText);
                useCarStartDate = data.getUseCarDateSelect();
                if (changeListener != null) {
                    changeListener.onStartDateChanged(useCarStartDate);
                }

                useCarEndDate = data.getUseCarEndDateSelect();
                if (changeListener != null) {
                    changeListener.onEndDateChanged(useCarEndDate);
                }

                useCarLengthEdit.setText(data.getUseCarTime());
                timeUnitText = data.getUseCarTimeDW();
                unitText.setText(timeUnitText);
                timeUnitIndex = data.getSelectTime();

                isTransfer = data.isWF();
                if (changeListener != null) {
                    changeListener.onTransferChanged(isTransfer);
                }

                approvalEdit.setText(data.getQianPiStr());

                isAssociate = data.isPB();

                if (isTransfer) {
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

                //判断是否选中
                if (isAssociate) {
                    associateSwitch.setIsOpen(true);
                    associateLayout.setVisibility(View.GONE);
                    associateDivider.setVisibility(View.GONE);
                } else {
                    associateSwitch.setIsOpen(false);
                    associateLayout.setVisibility(View.VISIBLE);
                    associateDivider.setVisibility(View.VISIBLE);
                    associatePeopleEdit.setText(data.getAssociatepeople());
                    associatePhoneEdit.setText(data.getAssociatephone());
                    associateAddressEdit.setText(data.getAssociateaddress());
                }

                // projectNo is restored only on this path; the argument replay in
                // applyTransmitData does not set it.
                projectNo = data.getProjectNo();

                //勾选的显示出来
                StringBuilder sb = new StringBuilder();
                if (useCarPersons == null || useCarPersons.size() == 0) {

                } else {
                    for (int i = 0; i < useCarPersons.size(); i++) {
                        UseCarPersonBean bean = useCarPersons.get(i);
                        if (bean.isSelected()) {
                            sb.append(bean.getUserRealName());
                            sb.append(",");
                        }
                    }

                    String temp = sb.toString();
                    if (temp.length() > 1) {
                        temp = temp.substring(0, temp.length() - 1);
                    }
                    useUserText.setText(temp);

                }

                timeHelper.readFrom(data);

            }
        }, 50);

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickTopButtonEvent clickEvent) {
        // Returns when the tapped top button matches the previous one, so nothing is copied or
        // cleared.
        if (clickEvent == null || clickEvent.getCurrentPosition() == clickEvent.getLastPosition()) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // driverRequiredAll is read when the runnable runs, 50 ms later, so a
                // ClickEnsureCarEvent handled in between still counts.
                if (driverRequiredAll) {
                    return;
                }
                // Only leaving position 1 takes a snapshot, and the snapshot is tagged with the
                // new current position for the page being opened.
                if (clickEvent.getLastPosition() != 1) {
                    return;
                }
                ApplyTransmitDataEvent data = new ApplyTransmitDataEvent();
                //未选择单位时默认为小时
                if (JsonUtils.isEmpty(timeUnitText)) {
                    timeUnitText = getString(R.string.xiaoshi);
                }

                ApplyTransmitDataFiller.fillTransmitData(data,
                        clickEvent.getCurrentPosition(),
                        deptId,//getDeptDdSelect
                        deptName,//getDeptnameSelect
                        jobNo,//getJobNo
                        duty,//getDuty
                        applyUserId,//getApplyUserIdSelect
                        applyUserRealName,//getApplyUserRealNameSelect
                        applyUserPhone,//getApplyUserPhoneSelect
                        useCarPersons,
                        personNumEdit.getText().toString().trim(),
                        startTimeText,
                        endTimeText,
                        useCarStartDate,//getUseCarDateSelect
                        useCarEndDate,
                        useCarLengthEdit.getText().toString().trim(),
                        timeUnitText,
                        timeUnitIndex,
                        isTransfer,
                        approvalEdit.getText().toString().trim(),
                        projectNo,
                        isAssociate,
                        associatePeopleEdit.getText().toString().trim(),
                        associatePhoneEdit.getText().toString().trim(),
                        associateAddressEdit.getText().toString().trim());
                // Same order as the position-9 path: fill the snapshot, let the time helper add
                // its fields, clear the form, then post sticky.
                timeHelper.writeTo(data);
                //回传的时候清空
                resetForm();

                LogUtils.log("hbmzkml", "服务中心非定向");
                EventBus.getDefault().postSticky(data);
            }
        }, 50);
    }


    private void setupListeners() {

        // Checks the duration when the field loses focus. "0." or any value starting with "." is
        // rejected and cleared, and so are leading-zero whole numbers such as "05". "0", "0.5" and
        // "12" are kept.
        useCarLengthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String tempDay = useCarLengthEdit.getText().toString().trim();

                    if (!TextUtils.isEmpty(tempDay) && !TextUtils.equals("null", tempDay)) {

                        if (tempDay.equals("0.") || tempDay.startsWith(".")) {
                            showToast(getString(R.string.pleaseinputrightday));
                            useCarLengthEdit.setText("");
                        } else if (!tempDay.equals("0") && !tempDay.startsWith("0.") && tempDay.startsWith("0")) {
                            showToast(getString(R.string.pleaseinputrightday));
                            useCarLengthEdit.setText("");
                        }
                    }
                }
            }
        });

        // The decimal-input helper's watcher is installed on the passenger count with the
        // arguments 999 and 1.
        personNumEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(personNumEdit, 999, 1));

    }

    /**
     * 获取服务中心者配置项目
     */
    private void loadApplyConfig() {
        Map<String, String> param = new HashMap<>();
        param.put("serviceOrganId", serviceOrganId);
        RequestTask requestTask = new RequestTask(getActivity(), null);
        // The request is sent with request type 2 and serviceOrganId as its only parameter.
        requestTask.setRequestType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> responseBody, Map<String, String> headers) {
                try {
                    String result = (String) responseBody.get("result");
                    // A non-success result shows the server's message and stops; a null result or
                    // a missing key throws, and the catch below only prints it.
                    if (!result.equals("success")) {
                        String message = responseBody.get("message").toString();
                        CommonUtils.showMessage(getActivity(), message);
                        return;
                    }

                    String responseData = responseBody.get("model").toString();
                    Map data = JsonUtils.parseMap(responseData);

                    professionCarValue = data.get("isConfigureProfessionCar").toString();

                    // Only the exact string "true" turns professionCar on; "false", "null" or an
                    // empty value leave it off.
                    professionCar = !TextUtils.isEmpty(professionCarValue) && !TextUtils.equals("null", professionCarValue) && TextUtils.equals("true", professionCarValue);

                    // A callback set after the response arrives does not receive this value.
                    if (callback != null) {
                        callback.onProfessionCarChanged(professionCar);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.specialCarUrl, param);
    }

    /**
     * Both setters return the fragment for chaining; a listener set later misses the notifications
     * that have already fired.
     */
    public ReApplyCarTopServiceCenterFragment setCallback(OnTopVisibilityListener callback) {
        this.callback = callback;
        return this;
    }

    public ReApplyCarTopServiceCenterFragment setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    /**
     * Built from the config callback after the chooser texts are bound. The adapter starts on
     * addressItems, which begins empty.
     */
    private void initAddressPopup() {
        addressAdapter = new AddressAdapter(getActivity(), addressItems);
        addressPopup = new SpinerPopWindow(getActivity());
        addressAdapter.setItems(addressItems, 0);
        addressPopup.setAdapter(addressAdapter);
        addressPopup.setOnOptionSelectListener(new AddressAdapter.OptionSelectListener() {
                                                   @Override
                                                   public void onOptionSelected(int position) {
                                                       if (position >= 0 && position <= upAddresses.size()) {
                                                           String note = upAddresses.get(position).getAddress();
                                                           // A chosen address goes to the pick-up or drop-off
                                                           // chooser depending on useUpLocation, which the
                                                           // car-style picker sets.
                                                           if (useUpLocation) {
                                                               upLocationText.setText(note);
                                                           } else {
                                                               downLocationText.setText(note);
                                                           }
                                                       }
                                                   }
                                               }
        );

        upLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is sized to the width of the chooser it drops from, so it lines up
                // with that row.
                addressPopup.setWidth(upLocationText.getWidth());
                addressPopup.showAsDropDown(upLocationText);
            }
        });

        downLocationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressPopup.setWidth(downLocationText.getWidth());
                addressPopup.showAsDropDown(downLocationText);
            }
        });
    }


    /**
     * @Description:绑定View
     */
    private void bindViews(View rootView) {

        // The helper objects bind their own views from the same root before this method looks up
        // the fragment's views.
        protectionScopeSelector.bindProtectionViewsFrom(rootView, getActivity());

        reasonViewHolder.bindView(rootView);

        timeHelper.bindUseTimeViews(rootView);
        timeHelper.bindEndTimeViews(rootView);

        lv_scope = (HorizontalListView) rootView.findViewById(R.id.lv_scope);
        // Keeps exactly one scope row selected: the tapped position becomes selected, every other
        // row is cleared, and the adapter redraws.
        lv_scope.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (carTypeBeans == null || carTypeBeans.size() == 0) {

                } else {
                    for (int i = 0; i < carTypeBeans.size(); i++) {
                        if (position == i) {
                            carTypeBeans.get(i).setSelected(true);
                        } else {
                            carTypeBeans.get(i).setSelected(false);
                        }
                    }

                    adapter.notifyDataSetChanged();

                }

                // The key and value come from scopeTypes at the tapped position, which relies on
                // carTypeBeans being built in the same order.
                if (scopeTypes == null || scopeTypes.size() == 0) {

                } else {
                    scopeKey = scopeTypes.get(position).getKey();
                    scopeValue = scopeTypes.get(position).getValue();
                }
            }
        });

        userLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user);

        uploadImage = (ImageView) rootView.findViewById(R.id.iv_upimage);

        associateLayout = (LinearLayout) rootView.findViewById(R.id.ll_associate);
        associateDivider = rootView.findViewById(R.id.divide_associate);
        associatePeopleEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.et_associatepeople);
        associatePhoneEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.et_associatephone);
        associateAddressEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.et_associateaddress);

        transferSwitch = (SwitchButton) rootView.findViewById(R.id.sw_transfer);
        // Opened at start to match isTransfer = true; with the switch open, the transfer tip is
        // meant to show.
        transferSwitch.setIsOpen(true);
        transferText = (TextView) rootView.findViewById(R.id.tv_wf);
        transferTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_wf_tip);

        associateSwitch = (SwitchButton) rootView.findViewById(R.id.sw_transfer_peibei);
        // Starts open to match the initial isAssociate = true, under which the layout hides the associate fields.
        associateSwitch.setIsOpen(true);
        backupDriverDivider = rootView.findViewById(R.id.divide_peibeidriver);
        backupDriverLayout = (LinearLayout) rootView.findViewById(R.id.rl_peibeidriver);

        picLayout = (LinearLayout) rootView.findViewById(R.id.ll_pic);
        approvalEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.ed_qianpi);
        approvalLayout = (LinearLayout) rootView.findViewById(R.id.ll_qianpi);

        RelativeLayout rl_top = (RelativeLayout) rootView.findViewById(R.id.rl_top);

        upInputLayout = (RelativeLayout) rootView.findViewById(R.id.rl_up_input);
        upChooseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_up_choose);
        downInputLayout = (RelativeLayout) rootView.findViewById(R.id.rl_down_input);
        downChooseLayout = (RelativeLayout) rootView.findViewById(R.id.rl_down_choose);
        upLocationText = (TextView) rootView.findViewById(R.id.up_location_choose);
        downLocationText = (TextView) rootView.findViewById(R.id.down_location_choose);

        LinearLayout startTimell = (LinearLayout) rootView.findViewById(R.id.ll_start_time);
        LinearLayout endTimell = (LinearLayout) rootView.findViewById(R.id.ll_end_time);
        applyUserDeptText = (TextView) rootView.findViewById(R.id.usepersondept);
        useUserText = (TextView) rootView.findViewById(R.id.useperson);
        startTimeView = (AlwaysMarqueeTextView) rootView.findViewById(R.id.start_use_car_time);
        endTimeView = (AlwaysMarqueeTextView) rootView.findViewById(R.id.ending_use_car_time);
        unitLayout = (LinearLayout) rootView.findViewById(R.id.danwei_layout);
        unitText = (TextView) rootView.findViewById(R.id.danwei_time_value);
        ImageView downLocationImage = (ImageView) rootView.findViewById(R.id.down_location_dingwei);
        ImageView upLocationImage = (ImageView) rootView.findViewById(R.id.up_location_dingwei);
        applyPhoneText = (TextView) rootView.findViewById(R.id.apply_phone);
        personNumEdit = (EditText) rootView.findViewById(R.id.txt_personnum);
        useCarLengthEdit = (EditText) rootView.findViewById(R.id.txt_usecarlong);
        reasonEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.ed_reason);
        remarkEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.ed_beizhu);

        TextView commonButtonUp = (TextView) rootView.findViewById(R.id.btn_common);
        BigButton confirmButton = (BigButton) rootView.findViewById(R.id.submit);

        upLocationEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.up_location);
        downLocationEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.down_location);

        carStyleText = (TextView) rootView.findViewById(R.id.ed_car_style);

        chooseDriver = (LinearLayout) rootView.findViewById(R.id.chooseDriver);
        carTypeGrid = (NoScrollGridView) rootView.findViewById(R.id.carTypegridView);
        driverGrid = (NoScrollGridView) rootView.findViewById(R.id.drivergridView);


        TextView reasonButton = (TextView) rootView.findViewById(R.id.btn_common_reason);
        TextView remarkButton = (TextView) rootView.findViewById(R.id.btn_common_beizhu);


        flightEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.edit_flight_train_number_icon);
        flightLayout = (LinearLayout) rootView.findViewById(R.id.rl_flight_train_number);
        flightText = (TextView) rootView.findViewById(R.id.tv_flight_train_number);

        upFeeText = (TextView) rootView.findViewById(R.id.up_location_choose_fee);
        downFeeText = (TextView) rootView.findViewById(R.id.down_location_choose_fee);
        upFeeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_up_choose_fee);
        downFeeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_down_choose_fee);
        feeDivider = rootView.findViewById(R.id.divide_fee);
        estimateLayout = (LinearLayout) rootView.findViewById(R.id.ll_estimate);
        estimateText = (TextView) rootView.findViewById(R.id.tv_estimate);


        // These views all share the fragment's onClick, which dispatches on the view id.
        reasonButton.setOnClickListener(this);
        remarkButton.setOnClickListener(this);

        carStyleText.setOnClickListener(this);

        startTimell.setOnClickListener(this);
        endTimell.setOnClickListener(this);
        rl_top.setOnClickListener(this);

        commonButtonUp.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        TextView commonButtonDown = (TextView) rootView.findViewById(R.id.btn_common_down);
        commonButtonDown.setOnClickListener(this);

        upLocationImage.setOnClickListener(this);
        downLocationImage.setOnClickListener(this);

        upFeeText.setOnClickListener(this);
        downFeeText.setOnClickListener(this);

        // onSaved is the switched-on callback: on hides the associate fields, and off shows them
        // so they can be filled in.
        associateSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                isAssociate = true;
                associateLayout.setVisibility(View.GONE);
                associateDivider.setVisibility(View.GONE);

            }

            @Override
            public void onSwitchOff() {
                isAssociate = false;
                associateLayout.setVisibility(View.VISIBLE);
                associateDivider.setVisibility(View.VISIBLE);
            }
        });

        // Each change updates the tip and the label and notifies the host, so the host always sees
        // the current transfer state.
        transferSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                isTransfer = true;
                if (transferTipLayout != null) {
                    transferTipLayout.setVisibility(View.VISIBLE);
                }

                if (transferText != null) {
                    transferText.setText(getString(R.string.wangfang));
                }

                if (changeListener != null) {
                    changeListener.onTransferChanged(isTransfer);
                }
            }

            @Override
            public void onSwitchOff() {
                isTransfer = false;
                if (transferTipLayout != null) {
                    transferTipLayout.setVisibility(View.GONE);
                }

                if (transferText != null) {
                    transferText.setText(getString(R.string.dancheng));
                }

                if (changeListener != null) {
                    changeListener.onTransferChanged(isTransfer);
                }
            }
        });

    }

    private void initImageSelector(View rootView) {
        NoScrollGridView noScrollGridView = (NoScrollGridView) rootView.findViewById(R.id.picgridview);
        // The image grid manager is created with the arguments 5 and the upload placeholder
        // drawable; submitApply reads uploaded images from it.
        imageSelector = ImageGridManager.newInstance(getActivity(), noScrollGridView, 5, R.drawable.car_easy_apply_uploadpic_big);
    }

    /**
     * 默认用户选择单元内容
     */
    private void initUserInfo() {
        unitNames = getResources().getStringArray(R.array.datedanwei);
        calendar = Calendar.getInstance();
        // Applicant defaults come from the "user_info_car" preferences, with "" for any missing
        // key, and are overwritten later by a replayed form or an applicant pick.
        userInfoPrefs = CommonUtils.getSharedPrefs(getActivity(), "user_info_car");
        deptId = userInfoPrefs.getString("deptId", "");
        deptName = userInfoPrefs.getString("deptName", "");
        jobNo = userInfoPrefs.getString("jobNo", "");
        duty = userInfoPrefs.getString("duty", "");
        applyUserId = userInfoPrefs.getString("applyUserId", "");
        applyUserRealName = userInfoPrefs.getString("applyUserRealName", "");
        applyUserPhone = userInfoPrefs.getString("applyUserPhone", "");
        applyUserDeptText.setText(applyUserRealName);
        applyPhoneText.setText(applyUserPhone);

        // Estimate mode shows the fee location rows and hides the input rows; onActivityResult
        // writes picked places into both, so either set shows them.
        if (estimateMode) {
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
     * "1" gives limitType 30 and "2" gives limitType 4320; anything else, null included, gives 0.
     */
    private void setDialogDuration(DateTimeDialog dialog, String durationType) {

        if (!TextUtils.isEmpty(durationType) && "1".equals(durationType)) {
            dialog.limitType = 30;
        } else if (!TextUtils.isEmpty(durationType) && "2".equals(durationType)) {
            dialog.limitType = 4320;
        } else {
            dialog.limitType = 0;
        }
    }

    /**
     * @Description: 时间单位选择
     */
    public void setupUnitPicker() {
        // unitNames is copied into a list once; the picker built on each click reuses it and
        // preselects timeUnitIndex.
        final ArrayList<String> mList = new ArrayList<>();
        for (int i = 0; i < unitNames.length; i++) {
            mList.add(unitNames[i]);
        }
        unitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringSelectView ssv = StringSelectView.create(getActivity());
                ssv.setSelectedIndex(timeUnitIndex)
                        .setTitle(getActivity().getString(R.string.choose_time_danwei))
                        .addItems(mList)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String item) {
                                timeUnitIndex = index;
                                unitText.setText(item);
                                // The label shows the item as listed, but timeUnitText keeps a
                                // lower-cased copy for the snapshots.
                                timeUnitText = item.toLowerCase();
                            }
                        })
                        .setStyle(1)
                        .show();
            }
        });
    }

    /**
     * 开始或结束时间选择
     */
    private void showTimePicker(final boolean start) {

        DateTimeDialog dialog = new DateTimeDialog(getActivity(), true);
        setDialogDuration(dialog, defaultDuration);
        if (pickYear == 0 && pickMonth == 0 && pickDay == 0) {
            // Calendar months start at 0, hence the +1 for the dialog. The first argument is 0
            // when nothing has been picked yet.
            dialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            // Reopens on the last pick; the hour and minute strings from the dialog are turned
            // back into ints.
            dialog.setDateTime(pickHourSet, pickYear, pickMonth, pickDay, Integer.parseInt(pickHour), Integer.parseInt(pickMinute));
        }
        dialog.setType(1);
        dialog.show();
        dialog.setDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int hourSet, int year, int month, int day, String hour, String minute) {
                pickHourSet = hourSet;
                pickYear = year;
                pickMonth = month;
                pickDay = day;
                pickHour = hour;
                pickMinute = minute;
                // The parts are joined without padding; SimpleDateFormat's numeric fields also
                // parse single digits, so a month of 3 or an hour of 9 parses with pattern
                // "yyyy-MM-dd HH:mm".
                String timeNew = pickYear + "-" + pickMonth + "-" + pickDay + " " + pickHour + ":" + pickMinute;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = null;

                // A failed parse leaves date null, and the time checks below then run on null.
                try {
                    if (!TextUtils.isEmpty(timeNew)) {
                        date = formatter.parse(timeNew);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                //needAirCheckText 为 YES 时不校验最小提前时间
                if (!TextUtils.isEmpty(needAirCheckText) && TextUtils.equals(needAirCheckText, "YES")) {

                } else {
                    if (DateUtils2.checkMinHours(date, 120, getActivity())) {

                    } else {
                        return;
                    }
                }


                try {
                    if (start) {
                        //开始时间
                        if (!TextUtils.isEmpty(useCarEndDate) && !TextUtils.equals(useCarEndDate, null)) {
                            //就是为了统一格式
                            String timeNewTemp = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeNew));
                            boolean isBefore = DateUtils2.isBefore(useCarEndDate, timeNewTemp);
                            if (isBefore) {
                                useCarStartDate = "";
                                startTimeText = "";
                                startTimeView.setText(startTimeText);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                            } else {
                                useCarStartDate = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeNew));
                                startTimeText = DateUtils2.formatDisplayTime(timeNew);
                                startTimeView.setText(startTimeText);
                                // An accepted start with an end present recomputes the duration
                                // text, forces the unit to hours and asks the time helper to query
                                // use time for the pair.
                                String duration = DateUtils2.calcDurationText(getActivity(), useCarStartDate, useCarEndDate);
                                useCarLengthEdit.setText(duration);
                                unitText.setText(getString(R.string.xiaoshi));
                                timeUnitText = getString(R.string.xiaoshi);

                                timeHelper.queryUseTime(useCarStartDate, useCarEndDate, getActivity());
                            }
                        } else {
                            // With no end date yet, the start is simply stored and shown; the
                            // duration is filled once an end is picked.
                            useCarStartDate = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeNew));
                            startTimeText = DateUtils2.formatDisplayTime(timeNew);
                            startTimeView.setText(startTimeText);
                        }

                        // When DateUtils2.checkMaxHours returns false, the hurry message is shown;
                        // timeWarned ends up false in both cases.
                        if (DateUtils2.checkMaxHours(date, 120, getActivity())) {
                            timeWarned = false;
                        } else {
                            timeWarned = false;
                            ToastHelper.getInstance().show(getActivity(), getString(R.string.messageusecarhurry));
                        }

                        // The host is told the start date after every pick that passes the
                        // lead-time check, including "" when the start was refused.
                        if (changeListener != null) {
                            changeListener.onStartDateChanged(useCarStartDate);
                        }
                    } else {
                        //先和已有时间比较，结束时间不能比开始时间小
                        if (!TextUtils.isEmpty(useCarStartDate) && !TextUtils.equals(useCarStartDate, null)) {
                            //就是为了统一格式
                            String timeNewTemp = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeNew));
                            // An end is accepted only when DateUtils2.isBefore(start, newEnd)
                            // reports true; otherwise the end is cleared and a toast is shown.
                            boolean isBefore = DateUtils2.isBefore(useCarStartDate, timeNewTemp);
                            if (!isBefore) {
                                useCarEndDate = "";
                                endTimeText = "";
                                endTimeView.setText(endTimeText);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                            } else {
                                useCarEndDate = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeNew));
                                endTimeText = DateUtils2.formatDisplayTime(timeNew);
                                endTimeView.setText(endTimeText);
                                // 根据开始时间和结束时间写入用车时长
                                String duration = DateUtils2.calcDurationText(getActivity(), useCarStartDate, useCarEndDate);
                                useCarLengthEdit.setText(duration);
                                unitText.setText(getString(R.string.xiaoshi));
                                timeUnitText = getString(R.string.xiaoshi);

                                timeHelper.queryUseTime(useCarStartDate, useCarEndDate, getActivity());
                            }
                        } else {
                            useCarEndDate = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeNew));
                            endTimeText = DateUtils2.formatDisplayTime(timeNew);
                            endTimeView.setText(endTimeText);
                        }

                        if (changeListener != null) {
                            changeListener.onEndDateChanged(useCarEndDate);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开地点搜索
     */
    private void openLocationSearch() {
        // Opens the place search with request code 9 and tells it, through "upOrDown", which end
        // is being picked; onActivityResult uses isDownLocation to decide which end to fill.
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    /**
     * 开启申请人切换
     */
    private void openApplyerSelect() {
        Intent intent = new Intent(getActivity(), SelectApplyerActivity.class);
        // Request code 7 brings the chosen applicant back in onActivityResult.
        startActivityForResult(intent, 7);
    }

    //备注输入变化监听
    private void setupRemarkListeners() {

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
                    // remark mirrors the remark text; submitApply reads remarkEdit directly
                    // instead.
                    remark = s.toString();
                }
            }
        });

        remarkEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.ed_beizhu) {

                    // When the remark box can scroll, the parent is told not to take the touch, so
                    // the box scrolls itself; lifting the finger hands control back. Returning
                    // false lets the EditText handle the touch as usual.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //路线处理
        if (estimateMode) {
            feeRouteHelper.onActivityResult(requestCode, resultCode, data, stopovers);
        } else {
            upRouteHelper.onActivityResult(requestCode, resultCode, data, stopovers);
        }
        if (changeListener != null) {
            changeListener.onStopoversChanged(stopovers);
        }

        //地址选择处理
        if (9 == requestCode) {
            // A cancelled search (null data) changes nothing. Lat and Lng are read as strings and
            // turned into a LatLng, which takes latitude first.
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownLocation) {
                    downLng = data.getStringExtra("Lng");
                    downLat = data.getStringExtra("Lat");
                    downPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));
                    if (changeListener != null) {
                        changeListener.onDownPlanNodeChanged(downPlanNode);
                    }
                    // The place name goes into both the input field and the fee text, so whichever
                    // row set is visible shows it.
                    downLocationEdit.setText(location);
                    downFeeText.setText(location);
                } else {
                    upLng = data.getStringExtra("Lng");
                    upLat = data.getStringExtra("Lat");
                    upPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));
                    if (changeListener != null) {
                        changeListener.onUpPlanNodeChanged(upPlanNode);
                    }
                    upLocationEdit.setText(location);
                    upFeeText.setText(location);
                }
            }
        } else if (requestCode == 7) {
            //申请人选择回传
            if (data == null) {
                return;
            }
            deptId = data.getStringExtra("selectDeptId");
            deptName = data.getStringExtra("selectDeptName");
            jobNo = data.getStringExtra("jobNo");
            duty = data.getStringExtra("duty");
            applyUserId = data.getStringExtra("selectUserId");
            applyUserRealName = data.getStringExtra("selectRealName");
            applyUserPhone = data.getStringExtra("selectPhone");
            applyUserDeptText.setText(applyUserRealName);
            applyPhoneText.setText(applyUserPhone);
        }
    }

    //校验并提交申请
    private void submitApply() {
        String personNum = personNumEdit.getText().toString().trim();
        String carStyle = carStyleText.getText().toString().trim();
        String reasonInfo = reasonEdit.getText().toString().trim();
        String associatePeople = associatePeopleEdit.getText().toString().trim();
        String associatePhone = associatePhoneEdit.getText().toString().trim();
        String associateAddress = associateAddressEdit.getText().toString().trim();
        String remarkSubmit = remarkEdit.getText().toString().trim();
        String flightTrainNumber = flightEdit.getText().toString().trim();
        String address1Up = upLocationEdit.getText().toString().trim();
        String upLocation = upLocationText.getText().toString().trim();//上车地址
        String callbackLabel;
        if (TextUtils.isEmpty(address1Up)) {
            callbackLabel = upLocation;
        } else if (TextUtils.isEmpty(upLocation)) {
            upLocation = address1Up;
            callbackLabel = "";
        } else {
            upLocation = "";
            callbackLabel = "";
        }

        String address1Down = downLocationEdit.getText().toString().trim();
        String downLocation = downLocationText.getText().toString().trim();//下车地址
        if (TextUtils.isEmpty(address1Down)) {
            callbackLabel = downLocation;
        } else if (TextUtils.isEmpty(downLocation)) {
            downLocation = address1Down;
        } else {
            downLocation = "";
        }
        String qianpi = approvalEdit.getText().toString().trim();

        String phoneNum = applyPhoneText.getText().toString().trim();

        // With flagR the use-time text describes the end time; otherwise it is the day-and-hour
        // text from the time helper.
        if (flagR) {
            useTimeText = timeHelper.getEndTimeText(getActivity());
        } else {
            useTimeText = timeHelper.getDayHourText((Context) getActivity());
        }

        // With flagS the reason is blanked before validation and before it is sent.
        if (flagS) {
            reasonInfo = "";
        }
        // Checks run in a fixed order, and only the first failing one shows its toast: department,
        // applicant phone, passengers when drivers are required, then passenger count.
        if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)) {
            showToast(getString(R.string.deptnotnull));
        } else if (TextUtils.isEmpty(phoneNum)) {
            showToast(getString(R.string.applyphonenotnull));
        } else if (driverRequired && (useCarPersons == null || useCarPersons.size() == 0)) {
            showToast(getString(R.string.selectusercar));
        } else if (TextUtils.isEmpty(personNum)) {
            showToast(getString(R.string.usePersonNumber));
        } else {

            if (TextUtils.isEmpty(useCarStartDate)) {
                showToast(getString(R.string.use_car_time_start_can_not_be_null));
            } else if (!flagR && TextUtils.isEmpty(useCarEndDate)) {
                showToast(getString(R.string.use_car_time_end_can_not_be_null));
            } else if ((!flagR && flagN) || !TextUtils.isEmpty(useTimeText)) {
                if (isAssociate) {


                } else {
                    // With the associate option off, people, phone and address are each required,
                    // checked in that order.
                    if (TextUtils.isEmpty(associatePeople)) {
                        showToast(getString(R.string.associatepeople));
                        return;
                    }

                    if (TextUtils.isEmpty(associatePhone)) {
                        showToast(getString(R.string.associatephone));
                        return;
                    }

                    if (TextUtils.isEmpty(associateAddress)) {
                        showToast(getString(R.string.associateaddress));
                        return;
                    }
                }

                // Next come the locations, scope, car style, reason unless flagS, the flight
                // number for airport kinds, the train number for station kinds, and at least one
                // car type.
                if (TextUtils.isEmpty(upLocation)) {
                    showToast(getString(R.string.uolocationnull));
                } else if (TextUtils.isEmpty(downLocation)) {
                    showToast(getString(R.string.downlocationnull));
                } else if (TextUtils.isEmpty(scopeValue)) {
                    showToast(getString(R.string.use_car_scope_can_be_null));
                } else if (TextUtils.isEmpty(carStyle)) {
                    showToast(getString(R.string.use_car_type_can_not_be_null));
                } else if (!flagS && TextUtils.isEmpty(reasonInfo)) {
                    showToast(getString(R.string.reasonnulls));
                } else if (airportFlag && TextUtils.isEmpty(flightTrainNumber)) {
                    showToast(getString(R.string.xuantian1));
                } else if (stationFlag && TextUtils.isEmpty(flightTrainNumber)) {
                    showToast(getString(R.string.xuantian2));
                } else if (carTypes == null || carTypes.size() == 0) {
                    showToast(getString(R.string.carnull));
                    return;
                } else {
                    //判断图片是否全部上传完成
                    if (imageSelector.isAllUploaded()) {
                        showToast(getString(R.string.upload_not_finished));
                        return;
                    }

                    // Uploaded paths are collected again on every submit, after clearing
                    // imagePaths, so images removed earlier are not sent.
                    ArrayList<SingleImage> imageList = imageSelector.getUploadedImages();
                    imagePaths.clear();
                    for (SingleImage imageItem : imageList) {
                        imagePaths.add(imageItem.getUploadedPath());
                    }

                    // When images are required, an empty path list stops the submit here.
                    if (upload && imagePaths.size() == 0) {
                        showToast(getString(R.string.please_upload_image));
                        return;
                    }

                    // All gathered values go to the confirm dialog, which receives the shared
                    // stopovers, car types and drivers by reference, together with the mode flags
                    // and the protection scope selection.
                    ApplyCarConfirmHelper.newInstance().showConfirmDialog(true, "", "", getActivity(), deptId, deptName, applyUserId
                            , applyUserRealName, phoneNum, useCarPersons, personNum, startTimeText, useCarStartDate, endTimeText, useCarEndDate
                            , upLocation, stopovers, downLocation, scopeValue, scopeKey, useTimeText, carStyle
                            , carStyleKey, reasonInfo, remarkSubmit
                            , carTypes, driverRents, serviceOrganId, serviceOrganName, callbackLabel, flightTrainNumber
                            , false, timeWarned, carUseTypeText, upLat, upLng, downLat, downLng, estimateMode, estimateFee, routeSearch, isTransfer, approvalRemark, qianpi, jobNo, duty, isAssociate, hasBackupDriver, imagePaths, associatePeople, associatePhone, associateAddress, brandModelMode, false, flagN, flagP, protectionScopeSelector.getSelectedValue(), false, false);

                }
            } else {
                showToast(getString(R.string.shichangnotnull));
            }
        }

    }


    //点击地址或者备注弹框处理
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Both location pins and both fee texts open the same search; isDownLocation, set right
        // before, tells the result which end it belongs to.
        if (i == R.id.up_location_dingwei) {
            isDownLocation = false;
            //开启搜索
            openLocationSearch();

        } else if (i == R.id.btn_common) {
            isDownLocation = false;
            String buttonName = getActivity().getString(R.string.common_up_address);
            // The common-address list fills the pick-up when isDownLocation is false and the
            // drop-off when it is true.
            showCommonAddress(isDownLocation, buttonName);

        } else if (i == R.id.submit) {
            submitApply();

        } else if (i == R.id.btn_common_down) {
            isDownLocation = true;
            String buttonName = getActivity().getString(R.string.common_down_address);
            showCommonAddress(isDownLocation, buttonName);

        } else if (i == R.id.down_location_dingwei) {
            isDownLocation = true;
            //开启搜索
            openLocationSearch();

        } else if (i == R.id.btn_common_reason) {

            final UserReasonModel reasonModel = new UserReasonModel(getActivity());
            // Loads the common reasons; an empty list opens CustomReasonActivity instead of a
            // picker.
            reasonModel.loadReasons(0);
            reasonModel.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(final List<UseReasonBean> data) {
                    if (data.size() == 0) {
                        startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                    } else {
                        if (data == null || data.size() == 0) {
                            return;
                        }

                        reasonNames.clear();

                        for (int i = 0; i < data.size(); i++) {
                            reasonNames.add(data.get(i).getReason());
                        }

                        final StringSelectView ssv = StringSelectView.create(getActivity(), true);
                        // The picker reopens on the last chosen index; a choice overwrites the
                        // reason text.
                        ssv.setSelectedIndex(reasonIndex).setTitle(getActivity().getString(R.string.common_reason)).addItems(reasonNames)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int index, String item) {
                                        reasonEdit.setText(item);
                                        reasonIndex = index;
                                    }
                                }).setStyle(1).show();
                        // The picker's icon closes it and opens the reason editor, so reasons can
                        // be managed from the list.
                        ssv.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ssv.dismiss();
                                startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                            }
                        });
                    }
                }
            });
        } else if (i == R.id.btn_common_beizhu) {// 获取常用备注

            final CommonNoteModel noteModel = new CommonNoteModel(getActivity());
            // Works like the reason picker, but for notes: an empty list opens CommonNoteActivity,
            // and a choice overwrites the remark text.
            noteModel.loadNotes(0);
            noteModel.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(final List<UseNoteBean> data) {
                    if (data.size() == 0) {
                        startActivity(new Intent(getActivity(), CommonNoteActivity.class));
                    } else {
                        if (data == null || data.size() == 0) {
                            return;
                        }

                        noteNames.clear();

                        for (int i = 0; i < data.size(); i++) {
                            noteNames.add(data.get(i).getNote());
                        }

                        final StringSelectView ssv = StringSelectView.create(getActivity(), true);
                        ssv.setSelectedIndex(noteIndex).setTitle(getActivity().getString(R.string.common_note)).addItems(noteNames)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int index, String item) {
                                        remarkEdit.setText(item);
                                        noteIndex = index;
                                    }
                                }).setStyle(1).show();
                        ssv.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ssv.dismiss();
                                CommonNoteActivity.start((Context) getActivity());
                            }
                        });
                    }
                }
            });
        } else if (i == R.id.rl_top) {
            openApplyerSelect();
        } else if (i == R.id.ll_start_time) {
            showTimePicker(true);
        } else if (i == R.id.ll_end_time) {
            showTimePicker(false);
        } else if (i == R.id.up_location_choose_fee) {
            isDownLocation = false;
            //开启搜索
            openLocationSearch();
        } else if (i == R.id.down_location_choose_fee) {
            isDownLocation = true;
            //开启搜索
            openLocationSearch();

        } else if (i == R.id.ed_car_style) {//选择用车类型
            // Without car style types a no-data toast is shown and no picker opens.
            if (carStyleTypes == null || carStyleTypes.size() == 0) {
                showToast(getString(R.string.no_data));
                return;
            }

            StringSelectView ssv = StringSelectView.create(getActivity());
            ssv.setSelectedIndex(carStyleIndex).setTitle(getActivity().getString(R.string.user_car_style)).addItems(carStyleNames)
                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int index, String item) {
                            carStyleIndex = index;
                            carStyleText.setText(item);
                            // The key comes from carStyleTypes at the same index as the shown
                            // name, which relies on carStyleNames being built in that order.
                            String temp = carStyleTypes.get(index).getKey();

                            // An empty or "null" key still updates the shown text but leaves
                            // carStyleKey, the flags and the location views unchanged.
                            if (TextUtils.isEmpty(temp) || TextUtils.equals("null", temp)) {
                                return;
                            }

                            carStyleKey = temp;
                            if (changeListener != null) {
                                changeListener.onCarStyleKeyChanged(carStyleKey);
                            }

                            // Each airport or station kind clears both choosers and shows the
                            // flight or train field with its own hint. Pickup kinds point the
                            // address popup at the pick-up chooser, and send kinds at the drop-off
                            // chooser.
                            if (temp.equals("AIRPORTPICKUPUSECAR")) {
                                airportFlag = true;
                                stationFlag = false;
                                upLocationText.setText("");
                                downLocationText.setText("");
                                useUpLocation = true;

                                flightEdit.setHint(R.string.xuantian1);
                                flightEdit.setText("");
                                flightLayout.setVisibility(View.VISIBLE);
                                flightText.setText(getString(R.string.flyno));

                            } else if (temp.equals("AIRPORTSENDUSECAR")) {
                                airportFlag = true;
                                stationFlag = false;

                                upLocationText.setText("");
                                downLocationText.setText("");

                                useUpLocation = false;

                                flightEdit.setHint(R.string.xuantian1);
                                flightEdit.setText("");
                                flightLayout.setVisibility(View.VISIBLE);
                                flightText.setText(getString(R.string.flyno));

                            } else if (temp.equals("STATIONPICKUPUSECAR")) {
                                stationFlag = true;
                                airportFlag = false;

                                upLocationText.setText("");
                                downLocationText.setText("");
                                useUpLocation = true;

                                flightEdit.setHint(R.string.xuantian2);
                                flightEdit.setText("");
                                flightLayout.setVisibility(View.VISIBLE);
                                flightText.setText(getString(R.string.trainno));

                            } else if (temp.equals("STATIONSENDUSECAR")) {
                                stationFlag = true;
                                airportFlag = false;

                                upLocationText.setText("");
                                downLocationText.setText("");
                                useUpLocation = false;

                                flightEdit.setHint(R.string.xuantian2);
                                flightEdit.setText("");
                                flightLayout.setVisibility(View.VISIBLE);
                                flightText.setText(getString(R.string.trainno));

                            } else {
                                airportFlag = false;
                                stationFlag = false;
                                upLocationText.setText("");
                                downLocationText.setText("");
                                flightEdit.setText("");
                                flightLayout.setVisibility(View.GONE);
                            }
                        }
                    }).setStyle(1).show();
        }
    }


    @Override
    public void onResume() {
        LogUtils.log("HBonResume", "ReApplyCarTopServiceCenterFragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // layoutCache is only ever set to null in this class.
        if (layoutCache != null) {
            layoutCache = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (layoutCache != null) {
            layoutCache = null;
        }
        // Frees the route search created in onCreateView.
        if (routeSearch != null) {
            routeSearch.destroy();
        }
    }

    /**
     * 常用地址
     */
    private void showCommonAddress(final boolean up_or_down, final String title) {
        // Loads saved addresses and routes; an empty list opens the address manager instead of a
        // picker.
        CommonUsedAddressAndRouteModle modle = new CommonUsedAddressAndRouteModle(getActivity());
        modle.fetchAddressAndRoutes(0);
        modle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> data) {
                if (data.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else {
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    addressNames.clear();
                    routeIds.clear();
                    // NORMAL rows show their address; every other row shows "up——down". routeIds
                    // gets an entry for every row, so indexes stay aligned with addressNames.
                    for (int i = 0; i < data.size(); i++) {
                        //判断是地址还是路线
                        if (data.get(i).getType() != null && data.get(i).getType().equals("NORMAL")) {
                            addressNames.add(data.get(i).getAddress());
                        } else {
                            StringBuffer sb = new StringBuffer();
                            sb.append(data.get(i).getUpAddress()).append("——").append(data.get(i).getDownAddress());
                            addressNames.add(sb.toString());
                        }

                        routeIds.add(data.get(i).getRouteId());
                    }
                    final StringSelectView ssv = StringSelectView.create(getActivity(), true);
                    ssv.setSelectedIndex(0).setTitle(title).addItems(addressNames)
                            .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int index, String item) {
                                    // A row counts as an address when its label equals that row's
                                    // address, and fills the drop-off field when up_or_down is
                                    // true, the pick-up field otherwise. Other rows load their
                                    // route when the route id is non-empty.
                                    if (item.equals(data.get(index).getAddress())) {
                                        if (up_or_down) {
                                            downLocationEdit.setText(item);
                                        } else {
                                            upLocationEdit.setText(item);
                                        }
                                    } else {
                                        if (!JsonUtils.isEmpty(routeIds.get(index))) {
                                            final String routeId = routeIds.get(index);
                                            searchCommonRoute(routeId);
                                        }
                                    }
                                    // addressIndex records the choice, but the picker always opens
                                    // at index 0.
                                    addressIndex = index;
                                }
                            }).setStyle(1).show();
                    ssv.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ssv.dismiss();
                            launchActivity(TGCommonUsedAddressActivity.class);
                        }
                    });
                }
            }
        });
    }

    /**
     * The route detail comes back through onOwnAddressesLoaded, since the fragment registers
     * itself as the callback.
     */
    private void searchCommonRoute(String routeId) {
        SearchCommonRouteModle modle = new SearchCommonRouteModle(getActivity());
        modle.fetchRouteDetail(routeId);
        modle.setCallback(this);
    }

    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> data) {
        // An empty or null result keeps the current stopovers; otherwise they are cleared and
        // rebuilt from the route.
        if (data != null && data.size() > 0) {
            stopovers.clear();
            fillCommonRoute(data);
        }
    }

    private void fillCommonRoute(List<EditCommonUsedRouteBean.OwnAddressListBean> data) {
        // UP and DOWN fill the pick-up and drop-off fields, and each VIA becomes a stopover
        // numbered by its position in the whole list. For [UP, VIA, VIA, DOWN], the stopovers get
        // sequences 1 and 2.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getType().equals("UP")) {
                upLocationEdit.setText(StringDefaults.orEmpty(data.get(i).getAddress()));
            } else if (data.get(i).getType().equals("DOWN")) {
                downLocationEdit.setText(StringDefaults.orEmpty(data.get(i).getAddress()));
            } else if (data.get(i).getType().equals("VIA")) {
                StopoverBean stopover = new StopoverBean();
                stopover.setPlace(data.get(i).getAddress());
                stopover.setLat(data.get(i).getLat());
                stopover.setLng(data.get(i).getLng());
                stopover.setSequence(i);
                stopovers.add(stopover);
            }
        }

        // The route helper first clears its views for the list, then rebuilds them from the
        // refilled stopovers.
        upRouteHelper.clearStopovers(stopovers);
        upRouteHelper.restoreStopovers(getActivity(), this, stopovers, ownAddresses, false);
    }

    /**
     * Lets the host follow the form: route end points from place picks, the car style key,
     * stopovers after any activity result, both dates, the transfer switch and the two modes from
     * the configuration.
     */
    public interface ChangeListener {
        void onUpPlanNodeChanged(PlanNode planNode);

        void onCarStyleKeyChanged(String item);

        void onStopoversChanged(List<StopoverBean> stopoverBeanList);

        void onEstimateModeChanged(boolean estimateMode);

        void onDownPlanNodeChanged(PlanNode planNode);

        void onStartDateChanged(String startTime);

        void onTransferChanged(boolean isTransfer);

        void onEndDateChanged(String endTime);

        void onBrandModelModeChanged(boolean brandModelMode);
    }

    /**
     * Receives the profession-car setting once loadApplyConfig's response has been parsed.
     */
    public interface OnTopVisibilityListener {
        void onProfessionCarChanged(boolean isProfessionCar);
    }
}
