/*
 * Builds and runs a vehicle-request form inside a fragment: applicant, car users and head count,
 * start and end times with an expected duration, pick-up, stopover and drop-off places, use scope,
 * car style, reason, note, cars, drivers, car types and photos. A config loader decides which
 * sections show and which fields are required, and separate helper objects own the stopover, car
 * user, car, driver, car type, time, reason and protection-scope widgets. The form state lives in
 * fields that click handlers, activity results, a date broadcast and EventBus events all write.
 * Sticky EventBus events move the filled-in values to and from sibling pages, each handled after a
 * 50 ms delay. submitApply checks the required fields in a fixed order and passes everything to a
 * reconfirm dialog.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CommonNoteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomReasonActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyCarSelectedAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverShowAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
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
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.EditTextUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ProtectionScopeSelector;
import com.obvoto.careasy.baselib.library.utils.ReasonViewHolder;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarReconfirmDialog;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyConfigLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyTransmitDataFiller;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarTypeHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarsHelper;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//申请用车主页面
public class ApplyCarProvinceFragment extends  BaseFragment implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback {
    /**
     * Registered in onCreateView through registerDateReceiver and unregistered in onDestroy, so it
     * listens for as long as the fragment exists.
     */
    private DateSelectReceiver dateReceiver;
    private View rootView;
    //用车范围
    private HorizontalListView scopeListView;
    /**
     * Raw scope entries from the config; position i here matches position i in scopeMainBeans, and
     * the scope list click handler depends on that to find the key and value.
     */
    private List<ScopeAndTypeBean> scopeTypes = new ArrayList<ScopeAndTypeBean>();
    /**
     * Adapter rows for the scope list, one per scope type, and only one row is marked selected at
     * a time.
     */
    private ArrayList<NewApplyMainBean> scopeMainBeans = new ArrayList<NewApplyMainBean>();
    private ApplyMainAdapter scopeAdapter;

    private LinearLayout carTypeSection;
    private LinearLayout driverSection;
    private LinearLayout carTypeLayout;
    /**已选车辆*/
    private NoScrollGridView carTypeGrid;
    /**驾驶员*/
    private NoScrollGridView driverGrid;
    /**已选车型*/
    private NoScrollGridView selectedCarTypeGrid;
    /**使用地点选择*/
    private ContainsEmojiEditText upLocationEdit;//出发地
    private ContainsEmojiEditText downLocationEdit;//目的地
    /**用车人*/
    private RelativeLayout userSectionLayout;
    private TextView deptText;
    private TextView personNamesView;
    private TextView applyPhoneView;
    /**开始结束使用时间选择*/
    private AlwaysMarqueeTextView startTimeView;
    private AlwaysMarqueeTextView endTimeView;
    /**预计使用时长*/
    private EditText useLengthEdit;
    private TextView unitTimeView;
    private LinearLayout unitLayout;
    /**用车人数*/
    private EditText personNumEdit;
    private ContainsEmojiEditText reasonEdit;
    /**备注*/
    private ContainsEmojiEditText noteEdit;
    private TextView carStyleView;
    /**签批单号*/
    private ContainsEmojiEditText qianPiEdit;
    /**陪同驾驶员*/
    private RelativeLayout peiBeiLayout;
    private View peiBeiDivider;
    /**点击添加图片窗口*/
    private LinearLayout picLayout;

    private ImageGridManager imageSelector;

    /**
     * Unit labels from a string array resource, loaded in loadUserInfo and copied into the unit
     * selector list.
     */
    private String[] unitNames;
    /**
     * Last date picked in the dialog; all three at 0 means nothing has been picked yet, and
     * showDatePicker then opens the dialog at the current time.
     */
    private int pickYear = 0;
    private int pickMonth = 0;
    private int pickDay = 0;
    private int pickStyle = 0;
    /**当前时间*/
    private Calendar calendar;

    /**
     * Hour and minute come back from the dialog as strings and are parsed back to int when the
     * dialog is reopened.
     */
    private String pickHour = "";
    private String pickMinute = "";
    /**
     * Set from setUserVisibleHint; the date broadcast receiver updates the start time text only
     * while this is true.
     */
    private boolean isUserVisible = false;
    /**
     * Tells the location search result and the address picker which field to fill: true for the
     * drop-off field, false for the pick-up field.
     */
    private boolean isDownLocation = false;
    private String noteText;

    private String deptId;
    private String deptName;
    private String jobNo;
    private String duty;
    private String applyUserId;
    private String applyUserRealName;
    private String applyUserPhone;

    /**用车人集合*/
    private List<UseCarPersonBean> useCarPersons = new ArrayList<UseCarPersonBean>();

    /**
     * Filled by the config loader and shared by reference with stopoverManager, which is why the
     * loader callback appends to it instead of replacing it.
     */
    private List<OwnAddressBean> ownAddresses = new ArrayList<OwnAddressBean>();
    private List<OwnNoteBean> ownNotes = new ArrayList<OwnNoteBean>();
    private List<OwnReasonBean> ownReasons = new ArrayList<OwnReasonBean>();
    /**
     * Car styles from the config; carStyleNames holds their values in the same order, so a
     * selected index in the picker maps straight back to an entry here.
     */
    private List<ScopeAndTypeBean> carStyleTypes = new ArrayList<ScopeAndTypeBean>();
    private List<ApplyCarBaseBean> applyCarBeans = new ArrayList<ApplyCarBaseBean>();

    /**司机*/
    private List<UserBaseBean> driverBeans = new ArrayList<UserBaseBean>();
    /**陪同驾驶员开关*/
    private ImageView peiBeiYesIcon;
    private ImageView peiBeiNoIcon;
    /**车牌、车型必选标记*/
    private ImageView carNoStartIcon;
    private ImageView carTypeStartIcon;
    private SwitchButton transferSwitch;
    private TextView transferText;
    /**往返提示*/
    private LinearLayout transferTipLayout;


    /**
     * Round trip when true, one way when false; matches the switch, which bindViews opens at
     * start.
     */
    private boolean transferOn = true;
    private boolean peiBeiSelected =  true;
    /**
     * Controls whether the accompanying-driver row is shown and is passed on to the reconfirm
     * dialog.
     */
    private boolean peiBeiRequired = false;
    /**
     * The three visibility flags below are worked out in the config callback and are also read by
     * submitApply to decide which selections are required.
     */
    private boolean showCarTypeSection;
    private boolean showDriverSection;
    private boolean showCarTypeList;
    /**
     * The index fields keep the last choice of each picker so it opens at that entry next time.
     */
    private int lastAddressIndex = 0;
    private int transferIndex = 0;
    private int noteIndex = 0;
    private int reasonIndex = 0;
    private int scopeIndex = 0;
    private int carStyleIndex = 0;

    /**
     * Display lists shown by the pickers; several are cleared and rebuilt each time their picker
     * loads fresh data.
     */
    private ArrayList<String> addressNames = new ArrayList<String>();
    private ArrayList<String> noteNames = new ArrayList<String>();
    private ArrayList<String> reasonNames = new ArrayList<String>();
    private ArrayList<String> scopeNames = new ArrayList<String>();
    private ArrayList<String> carStyleNames = new ArrayList<String>();
    /**常用线路id集合*/
    private ArrayList<String> routeIds = new ArrayList<String>();
    /**已上传图片路径*/
    private List<String> uploadedPaths = new ArrayList<String>();

    /**
     * Display strings for the chosen times, while useCarStartDate and useCarEndDate hold the same
     * moments as yyyy-MM-dd HH:mm.
     */
    private String showStartTime;
    private String showEndTime;

    /**保存用车开始和结束的时间*/
    private String useCarStartDate;
    /**
     * Empty until a start time is picked or restored; submitApply requires it unless singleDayMode
     * is set.
     */
    private String useCarEndDate;
    /**
     * Unit text for the expected duration; the event handlers default it to the hours label when
     * empty, and picking times resets it to hours.
     */
    private String useCarTimeUnit;
    private int unitIndex = 0;
    private List<CarTypeBean> carTypes = new ArrayList<CarTypeBean>();
    /**
     * True only outside platform mode; submitApply asks for selected cars or car types only when
     * this is set.
     */
    private boolean hasCarTypeSection = false;
    /**
     * Comes from the config; when set, the car user section is visible and at least one car user
     * must be chosen before submitting.
     */
    private boolean showUserSection = false;
    /**
     * Key of the selected use scope, set to the first scope when the config loads and updated on
     * each scope click.
     */
    private String scopeKey;
    private String carStyleKey;
    private String budgetCode;
    private String wfCode;
    private String projectNo = "";
    private String associatePeople;
    private String associatePhone;
    private String associateAddress;

    /**
     * Host callback told about the service-day settings and whether the approval workflow is on,
     * both known only after the config has loaded.
     */
    private ServiceDayListener serviceDayListener;
    /**
     * Implemented by the host; onApprovalChanged fires once per config load and
     * onServiceDayChanged fires outside platform mode when the order config can be parsed.
     */
    public interface ServiceDayListener{
        void onServiceDayChanged(String openDay,String serviceDayType,String day);
        void onApprovalChanged(boolean open);
    }

    /**
     * Approval-workflow flag from the config, kept here and forwarded to the listener.
     */
    private boolean approvalRequired;

    /**
     * Runs the 50 ms delayed event work on the main thread; its pending tasks are dropped in
     * onDestroyView.
     */
    private Handler handler = new Handler();
    private String getOffAddress;
    private LinearLayout cachedLayout;
    /**
     * Owns the stopover rows; it shares stopoverList and ownAddresses with this fragment and also
     * sees every activity result first.
     */
    private StopoverManager stopoverManager = new StopoverManager();
    private List<StopoverBean> stopoverList = new ArrayList<StopoverBean>();
    private String scopeValue;
    /**
     * Set when a ClickEnsureCarEvent arrives with position 8 and cleared with position 4; while
     * set, switching tabs does not pass the form data on.
     */
    private boolean ownCarOnly = false;

    /**
     * Holds the use-time and end-time widgets and their values, and saves them into and restores
     * them from the transmitted data event.
     */
    private ApplyUseTimeHelper dataHelper = new ApplyUseTimeHelper();
    /**
     * Passed to setDurationFromType for each date dialog; "1" and "2" select limits, any other
     * value gives no limit.
     */
    private String dateLimitType = "0";

    private ReasonViewHolder optionHelper=new ReasonViewHolder();

    private ProtectionScopeSelector ensureHelper=new ProtectionScopeSelector();
    /**
     * The four flags below are copied from the config callback, and submitApply reads
     * singleDayMode, bookingAllowed and reasonOptional to pick which time and reason fields are
     * required.
     */
    private boolean picEnabled;
    private boolean bookingAllowed;
    private boolean singleDayMode;
    private boolean reasonOptional;

    /**
     * Protection-scope flag from the order config outside platform mode; sent to the reconfirm
     * dialog along with the helper's checked state.
     */
    private boolean ensureScopeEnabled;

    /**
     * Returns this so the caller can chain it when creating the fragment; it must be set before
     * the config finishes loading, or the approval and service-day callbacks are skipped.
     */
    public ApplyCarProvinceFragment setServiceDayListener(ServiceDayListener serviceDayListener) {
        this.serviceDayListener = serviceDayListener;
        return this;
    }

    /**
     * Setup order matters: getOffAddress must be read before bindViews prefills the drop-off
     * field, loadUserInfo must run before initUnitSelector because it loads unitNames, and the
     * views must be bound before the config callback and the helpers touch them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because the helper classes below each look up their own widgets
        // from it.
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_province_has_driver, container, false);
        // Registered here and unregistered in onDestroyView, so the subscriptions follow the
        // view's lifetime, and sticky events already posted are delivered as soon as this call
        // runs.
        EventBus.getDefault().register(this);
        // The drop-off address passed in by the caller, if any; bindViews writes it into the field
        // unless it is empty or the literal text "null".
        if (isAdded()) {
            Bundle mBundle = this.getArguments();
            getOffAddress = mBundle.getString("getOffAddress");

        }

        // Base setup is called before any view or helper is created.
        AppInitUtils.init();
        bindViews(rootView);
        initImagePicker(rootView);


        // The config result drives the visibility of most sections and the required-field rules
        // that submitApply uses later.
        ApplyConfigLoader.create(getActivity()).setCallback(new ApplyConfigLoader.ApplyConfigCallback() {
            @Override
            public void onDataLoaded(List<OwnAddressBean> ownAddressBeans, List<OwnNoteBean> ownNoteBeans, List<OwnReasonBean> ownReasonBeans, List<ScopeAndTypeBean> scopeTypes, List<ScopeAndTypeBean> carStyleTypes, boolean approvalWF, boolean requirePeiBei, boolean picRequired, boolean showCarType, boolean showDriver, boolean carTypeShowList, boolean noCarShow, boolean userSectionShouldShow, boolean bookForCompanyShouldShow, boolean showOwnCarTypeList, boolean ownCarUseTypeShouldShow, boolean estimateCostShouldShow, boolean reasonRequired, boolean singleTimeChecked, boolean reasonChecked, boolean peopleNumChecked, boolean dsOrBookChecked, boolean peopleNumMax, boolean carnoShouldShow, boolean wf, Map<String, Object> map) {
                //保存配置数据
                ApplyCarProvinceFragment.this.ownAddresses.addAll(ownAddressBeans);
                // The lists are appended to rather than replaced, so objects that already hold
                // these list references, such as stopoverManager with ownAddresses, see the loaded
                // data.
                ApplyCarProvinceFragment.this.ownNotes.addAll(ownNoteBeans);
                ApplyCarProvinceFragment.this.ownReasons.addAll(ownReasonBeans);
                ApplyCarProvinceFragment.this.scopeTypes.addAll(scopeTypes);
                ApplyCarProvinceFragment.this.carStyleTypes.addAll(carStyleTypes);
//地点
                if (ApplyCarProvinceFragment.this.ownAddresses != null && ApplyCarProvinceFragment.this.ownAddresses.size() != 0) {
                    for (int i = 0; i < ApplyCarProvinceFragment.this.ownAddresses.size(); i++) {
                        ApplyCarProvinceFragment.this.addressNames.add(ApplyCarProvinceFragment.this.ownAddresses.get(i).getAddress());
                    }
                }
                //理由
                if (ApplyCarProvinceFragment.this.ownReasons != null && ApplyCarProvinceFragment.this.ownReasons.size() != 0) {
                    for (int i = 0; i < ApplyCarProvinceFragment.this.ownReasons.size(); i++) {
                        ApplyCarProvinceFragment.this.reasonNames.add(ApplyCarProvinceFragment.this.ownReasons.get(i).getReason());
                    }
                } //备注
                if (ApplyCarProvinceFragment.this.ownNotes != null && ApplyCarProvinceFragment.this.ownNotes.size() != 0) {
                    for (int i = 0; i < ApplyCarProvinceFragment.this.ownNotes.size(); i++) {
                        ApplyCarProvinceFragment.this.noteNames.add(ApplyCarProvinceFragment.this.ownNotes.get(i).getNote());
                    }
                }
//                用车范围
                if (ApplyCarProvinceFragment.this.scopeTypes != null && ApplyCarProvinceFragment.this.scopeTypes.size() != 0) {
                    // Example with three scopes: the first row is marked selected and its key and
                    // value become scopeKey and scopeValue, and the other two rows start
                    // unselected, so a scope is always set when the config returns at least one.
                    for (int i = 0; i < ApplyCarProvinceFragment.this.scopeTypes.size(); i++) {
                        ApplyCarProvinceFragment.this.scopeNames.add(ApplyCarProvinceFragment.this.scopeTypes.get(i).getValue());
                        NewApplyMainBean newBean = new NewApplyMainBean();
                        newBean.setName(ApplyCarProvinceFragment.this.scopeTypes.get(i).getValue());
                        if (i == 0) {
                            //默认选中第一个用车范围
                            newBean.setSelected(true);
                            ApplyCarProvinceFragment.this.scopeValue = ApplyCarProvinceFragment.this.scopeTypes.get(i).getValue();
                            ApplyCarProvinceFragment.this.scopeKey = ApplyCarProvinceFragment.this.scopeTypes.get(i).getKey();
                        } else {
                            newBean.setSelected(false);
                        }
                        ApplyCarProvinceFragment.this.scopeMainBeans.add(newBean);
                    }
                    // The adapter is created only when scopes exist; with an empty list the scope
                    // list has no adapter and scopeValue stays null, which later stops submitApply
                    // at the scope check.
                    ApplyCarProvinceFragment.this.scopeAdapter = new ApplyMainAdapter(ApplyCarProvinceFragment.this.scopeMainBeans, ApplyCarProvinceFragment.this.getActivity());
                    ApplyCarProvinceFragment.this.scopeListView.setAdapter(ApplyCarProvinceFragment.this.scopeAdapter);
                }
                //用车车型
                if (ApplyCarProvinceFragment.this.carStyleTypes != null && ApplyCarProvinceFragment.this.carStyleTypes.size() != 0) {
                    for (int i = 0; i < ApplyCarProvinceFragment.this.carStyleTypes.size(); i++) {
                        ApplyCarProvinceFragment.this.carStyleNames.add(ApplyCarProvinceFragment.this.carStyleTypes.get(i).getValue());
                    }
                }
                // INVISIBLE rather than GONE is used when hidden, so the row still takes up its
                // space in the layout.
                ApplyCarProvinceFragment.this.showUserSection = userSectionShouldShow;
                //用车人
                if (ApplyCarProvinceFragment.this.showUserSection) {
                    ApplyCarProvinceFragment.this.userSectionLayout.setVisibility(View.VISIBLE);
                } else {
                    ApplyCarProvinceFragment.this.userSectionLayout.setVisibility(View.INVISIBLE);
                }
//签批单
                ApplyCarProvinceFragment.this.approvalRequired = approvalWF;
                // Guarded because the host may not have set a listener.
                if (ApplyCarProvinceFragment.this.serviceDayListener != null) {
                    ApplyCarProvinceFragment.this.serviceDayListener.onApprovalChanged(ApplyCarProvinceFragment.this.approvalRequired);
                }
//                陪同驾驶员
                ApplyCarProvinceFragment.this.peiBeiRequired = requirePeiBei;
                ApplyCarProvinceFragment.this.peiBeiRequired = false;
                if (ApplyCarProvinceFragment.this.peiBeiRequired) {
                    ApplyCarProvinceFragment.this.peiBeiDivider.setVisibility(View.VISIBLE);
                    ApplyCarProvinceFragment.this.peiBeiLayout.setVisibility(View.VISIBLE);
                } else {
                    ApplyCarProvinceFragment.this.peiBeiDivider.setVisibility(View.GONE);
                    ApplyCarProvinceFragment.this.peiBeiLayout.setVisibility(View.GONE);
                }
//图片
                ApplyCarProvinceFragment.this.picEnabled = picRequired;
                if (ApplyCarProvinceFragment.this.picEnabled) {
                    ApplyCarProvinceFragment.this.picLayout.setVisibility(View.VISIBLE);
                } else {
                    ApplyCarProvinceFragment.this.picLayout.setVisibility(View.VISIBLE);
                }

                // Platform mode takes the car type, driver and type-list flags from the config;
                // when the type list is shown, the car selection section is forced off so only one
                // of the two shows.
                if (CommonUtils.isPlatformMode()) {
                    ApplyCarProvinceFragment.this.showCarTypeSection = showCarType;
                    ApplyCarProvinceFragment.this.showDriverSection = showDriver;
                    ApplyCarProvinceFragment.this.showCarTypeList = carTypeShowList;
                    //车型列表
                    if (ApplyCarProvinceFragment.this.showCarTypeList) {
                        // In platform mode the required markers are hidden and hasCarTypeSection
                        // is false, so neither cars nor car types are required at submit.
                        ApplyCarProvinceFragment.this.showCarTypeSection = false;
                        ApplyCarProvinceFragment.this.carTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        ApplyCarProvinceFragment.this.carTypeLayout.setVisibility(View.GONE);
                    }
                    /*隐藏车牌、车型必选标记*/
                    ApplyCarProvinceFragment.this.carNoStartIcon.setVisibility(View.INVISIBLE);
                    ApplyCarProvinceFragment.this.carTypeStartIcon.setVisibility(View.INVISIBLE);
                    ApplyCarProvinceFragment.this.hasCarTypeSection = false;
                } else {
                    //车型列表
                    if (showOwnCarTypeList) {
                        // Outside platform mode exactly one of the car section and the car type
                        // list is on, the driver section is always shown, and the markers and
                        // hasCarTypeSection make that choice required at submit.
                        ApplyCarProvinceFragment.this.showCarTypeSection = false;
                        ApplyCarProvinceFragment.this.showCarTypeList = true;
                    } else {
                        ApplyCarProvinceFragment.this.showCarTypeSection = true;
                        ApplyCarProvinceFragment.this.showCarTypeList = false;
                    }
                    ApplyCarProvinceFragment.this.showDriverSection = true;
                    if (ApplyCarProvinceFragment.this.showCarTypeList) {
                        ApplyCarProvinceFragment.this.carTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        ApplyCarProvinceFragment.this.carTypeLayout.setVisibility(View.GONE);
                    }
                    /*显示车牌、车型必选标记*/
                    ApplyCarProvinceFragment.this.carNoStartIcon.setVisibility(View.VISIBLE);
                    ApplyCarProvinceFragment.this.carTypeStartIcon.setVisibility(View.VISIBLE);
                    ApplyCarProvinceFragment.this.hasCarTypeSection = true;
                }
//选择车辆
                if (ApplyCarProvinceFragment.this.showCarTypeSection) {
                    ApplyCarProvinceFragment.this.carTypeSection.setVisibility(View.VISIBLE);
                } else {
                    ApplyCarProvinceFragment.this.carTypeSection.setVisibility(View.GONE);
                }
                //选择驾驶员
                if (ApplyCarProvinceFragment.this.showDriverSection) {
                    ApplyCarProvinceFragment.this.driverSection.setVisibility(View.VISIBLE);
                } else {
                    ApplyCarProvinceFragment.this.driverSection.setVisibility(View.GONE);
                }

                // singleDayMode switches the time helper to a single-time entry and makes
                // submitApply read the end-time text as the duration value and skip the end-date
                // check.
                ApplyCarProvinceFragment.this.singleDayMode = carnoShouldShow;
                if (!ApplyCarProvinceFragment.this.singleDayMode) {
                    // When not in single-day mode, bookingAllowed makes the expected duration
                    // optional and otherwise required; submitApply then requires the duration text
                    // only when bookingAllowed is false.
                    ApplyCarProvinceFragment.this.bookingAllowed = singleTimeChecked;
                    if (ApplyCarProvinceFragment.this.bookingAllowed) {
                        ApplyCarProvinceFragment.this.dataHelper.setDurationRequired(false);
                    } else {
                        ApplyCarProvinceFragment.this.dataHelper.setDurationRequired(true);
                    }
                } else {
                    // In single-day mode bookingAllowed keeps its previous value, which starts as
                    // false.
                    ApplyCarProvinceFragment.this.dataHelper.switchToSingleTime();
                }

                //用车事由
                ApplyCarProvinceFragment.this.reasonOptional = wf;
                ApplyCarProvinceFragment.this.optionHelper.setOptional(ApplyCarProvinceFragment.this.reasonOptional);
                if (!CommonUtils.isPlatformMode()) {
                    if (ApplyCarProvinceFragment.this.serviceDayListener != null) {
                        // The order config comes as a JSON string under "applyOrderCnfDTO" and is
                        // turned into a map; when that gives null, the service-day listener is not
                        // called.
                        Map<String, Object> map1 = JsonUtils.toMap((String) map.get("applyOrderCnfDTO"));
                        if (map1 != null) {
                            String openDay = (String) map1.get("openServiceDay");
                            String serviceDayType = (String) map1.get("serviceDayType");
                            String dayServiceObject = (String) map1.get("dayServiceObject");
                            String sDayStr;
                            // When the day service object is "OUT", an empty string is sent as the
                            // open-day value; otherwise the raw openServiceDay value is sent.
                            if (!JsonUtils.isEmpty(dayServiceObject) && TextUtils.equals(dayServiceObject, "OUT")) {
                                sDayStr = "";
                            } else {
                                sDayStr = openDay;
                            }
                            String day = (String) map1.get("day");
                            ApplyCarProvinceFragment.this.serviceDayListener.onServiceDayChanged(sDayStr, serviceDayType, day);
                        }
                    }

                    // Read outside the service-day block, so it is applied even when no listener
                    // is set.
                    String s = (String) map.get("enableEnsureScope");
                    // The string flag is converted with JsonUtils.toBoolean, and the result both
                    // turns on the helper and is sent with the submitted data.
                    ApplyCarProvinceFragment.this.ensureScopeEnabled = JsonUtils.toBoolean(s,"");
                    ApplyCarProvinceFragment.this.ensureHelper.setEnsureEnabled(ApplyCarProvinceFragment.this.ensureScopeEnabled);

                }
            }
        }).load();

        /** ----------------------途经地模块管理类------------------------------ */
        stopoverManager.bindAddButton(getActivity(), this, rootView, stopoverList, ownAddresses);

        /**----------------------------------用车人员模块管理类------------------------------*/
        UseCarPersonUtil.create().attachFragment(this, rootView).setListData2(useCarPersons)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> personBeans, String names) {
                        // The helper's list replaces the field, the names string fills the car
                        // user text, and the head count is set to the list size; three chosen
                        // people give "3", which the user can still edit.
                        useCarPersons = personBeans;
                        personNamesView.setText(names);
                        personNumEdit.setText(String.valueOf(useCarPersons.size()));
                    }
                });

        /** =-----------------------选择车辆管理类------------------------------- */
        SelectCarsHelper.create().setFragmentAndView(this, rootView).setCars(applyCarBeans)
                .setListener(new SelectCarsHelper.CarsSelectListener() {
                    @Override
                    public void onCarsSelected(List<ApplyCarBaseBean> carBeans) {
                        // The helper's returned list replaces the field, and a new adapter is set
                        // each time so the grid shows exactly the returned cars.
                        applyCarBeans = carBeans;
                        ApplyCarSelectedAdapter carsAdapter = new ApplyCarSelectedAdapter(getActivity(), applyCarBeans);
                        carTypeGrid.setAdapter(carsAdapter);
                    }
                }).bindClickListener();

        /** -------------------------驾驶员选择管理类------------------------------ */
        SelectDriverUtil.create().setFragment(this, rootView)
                .setDrivers(driverBeans)
                .setListener(new SelectDriverUtil.SelectDriverCallback() {
                    @Override
                    public void onDriversSelected(List<UserBaseBean> driverList) {
                        // The driver list is replaced the same way and passed on to the reconfirm
                        // dialog at submit.
                        driverBeans = driverList;
                        DriverShowAdapter driverShowAdapter = new DriverShowAdapter(getActivity(), driverBeans);
                        driverGrid.setAdapter(driverShowAdapter);
                    }
                }).bind();

        /** ----------------------------车型选择管理类------------------------------- */
        SelectCarTypeHelper.create().setFragmentAndView(this, rootView)
                .setCarTypes(carTypes)
                .setListener(new SelectCarTypeHelper.CarTypeSelectListener() {
                    @Override
                    public void onCarTypeSelected(List<CarTypeBean> carTypeBeanList) {
                        //按车型id去重
                        List<CarTypeBean> tempList = new ArrayList<CarTypeBean>();
                        // Removes duplicate car type ids, keeping the first of each; ids A, B, A
                        // give A, B. Each entry is compared with every entry kept so far, and the
                        // first entry is added without a check because the kept list is still
                        // empty.
                        for (int i = 0; i < carTypes.size(); i++) {
                            CarTypeBean c = carTypes.get(i);
                            boolean isExit = false;
                            if (i!=0) {
                                for (int j=0;j<tempList.size();j++){
                                    if (!TextUtils.equals(c.getCarTypeId(), tempList.get(j).getCarTypeId())){
                                        continue;
                                    }else {
                                        isExit = true;
                                        break;
                                    }
                                }
                                if (!isExit){
                                    tempList.add(c);
                                }
                            }else {
                                tempList.add(c);
                        }
                    }
                    // The grid shows the list without duplicates, while the carTypes field keeps
                    // any duplicates.
                    CarTypeGridAdapter carTypeGridAdapter = new CarTypeGridAdapter(getActivity(), tempList);
                    selectedCarTypeGrid.setAdapter(carTypeGridAdapter);
                }
            }).bindClickListener();

        //初始化监听
        initNoteWatcher();
        //加载用户具体信息
        loadUserInfo();
        //注册日期广播
        registerDateReceiver();
        //时间单位选择
        initUnitSelector();
        // Attaches the duration check, the head-count limit and the round-trip switch; these need
        // the views bound earlier in this method.
        bindInputListeners();


        return rootView;
    }

    /**
     * Drops this fragment's subscriptions and the three sticky event types, so a new view does not
     * replay old tab and form-transfer events, and cancels any pending 50 ms tasks that would
     * write to views that no longer exist.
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
     * Sticky, so the last ensure-car click is also delivered when this fragment registers late;
     * position 8 sets ownCarOnly and position 4 clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickEnsureCarEvent event) {
        if (event != null) {
            if (event.getPosition() == 4) {
                ownCarOnly = false;
            }
            if (event.getPosition() == 8) {
                ownCarOnly = true;
            }
        }

        // Only position 8 passes the form on; the transfer is delayed 50 ms on the handler.
        if (event != null && event.getPosition() == 8) {
            final ClickEnsureCarEvent clickEnsureCarEvent = event;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApplyTransmitDataEvent transData = new ApplyTransmitDataEvent();
                    // The unit defaults to the hours label, so the receiving page always gets a
                    // unit.
                    if (JsonUtils.isEmpty(useCarTimeUnit)) {
                        useCarTimeUnit = getString(R.string.xiaoshi);
                    }
                    // The event is filled from the current field and text-box values before
                    // resetForm clears them; reversing those two steps would send an empty form.
                    ApplyTransmitDataFiller.fillTransmitData(transData, clickEnsureCarEvent.getPosition(), deptId, deptName, jobNo, duty, applyUserId, applyUserRealName, applyUserPhone,
                            useCarPersons, personNumEdit.getText().toString().trim(), showStartTime, showEndTime, useCarStartDate, useCarEndDate,
                            useLengthEdit.getText().toString().trim(), useCarTimeUnit, unitIndex, transferOn, qianPiEdit.getText().toString().trim(), projectNo, peiBeiSelected,
                            associatePeople, associatePhone, associateAddress);
                    // The time helper writes its own time values into the same event object.
                    dataHelper.saveTo(transData);

                    // This page is cleared once its data has been copied out, then the event is
                    // posted with a plain post, not a sticky one.
                    resetForm();
                    EventBus.getDefault().post(transData);

                }
            }, 50);

        }
    }

    /**
     * Acts only when the top tab changed; clicking the current tab again does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickTopButtonEvent event) {
        if (event != null && event.getCurrentPosition() != event.getLastPosition()) {
            final ClickTopButtonEvent clickTopButtonEvent = event;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The form is passed on only when leaving tab 0 and not in own-car-only mode,
                    // using the same fill, save, reset and post order as the ensure-car handler.
                    if (!ownCarOnly && event.getLastPosition() == 0) {
                        ApplyTransmitDataEvent transData = new ApplyTransmitDataEvent();
                        if (JsonUtils.isEmpty(useCarTimeUnit)) {
                            useCarTimeUnit = getString(R.string.xiaoshi);
                        }
                        ApplyTransmitDataFiller.fillTransmitData(transData, clickTopButtonEvent.getCurrentPosition(), deptId, deptName, jobNo, duty, applyUserId, applyUserRealName,
                                applyUserPhone, useCarPersons, personNumEdit.getText().toString().trim(), showStartTime, showEndTime, useCarStartDate, useCarEndDate,
                                useLengthEdit.getText().toString().trim(), useCarTimeUnit, unitIndex, transferOn, qianPiEdit.getText().toString().trim(), projectNo, peiBeiSelected,
                                associatePeople, associatePhone, associateAddress);
                        dataHelper.saveTo(transData);
                        resetForm();
                        LogUtils.log("", "自有车辆非定向");
                        EventBus.getDefault().post(transData);

                    }
                }
            }, 50);

        }
    }
    //重置表单
    private void resetForm(){
        // Clears the applicant, car count, times, duration, approval number and
        // accompanying-driver choice, and sets round trip back to true; stopovers, addresses,
        // reason, note, scope and the selected cars, drivers and car types stay as they are.
        deptId="";
        deptName="";
        jobNo="";
        duty="";
        applyUserId="";
        applyUserRealName="";
        applyUserPhone="";
        personNumEdit.setText("");
        showStartTime="";
        showEndTime="";
        useCarStartDate="";
        useCarEndDate="";
        useLengthEdit.setText("");
        transferOn=true;
        qianPiEdit.setText("");
        peiBeiSelected=true;

        personNamesView.setText("");
        deptText.setText("");
        applyPhoneView.setText("");
        // The time helper clears its own widgets and values.
        dataHelper.reset();
    }

    //数据回填
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ApplyTransmitDataEvent event) {
        // Fills the form back in from a transferred data event after a 50 ms delay, but only for
        // positions 4 and 0; other positions are ignored.
        final ApplyTransmitDataEvent transmitEvent = event;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event != null && (event.getPosition() == 4 || event.getPosition() == 0)) {
                    deptId = transmitEvent.getDeptDdSelect();
                    deptName = transmitEvent.getDeptnameSelect();
                    jobNo = transmitEvent.getJobNo();
                    duty = transmitEvent.getDuty();
                    applyUserId = transmitEvent.getApplyUserIdSelect();
                    applyUserRealName = transmitEvent.getApplyUserRealNameSelect();
                    applyUserPhone = transmitEvent.getApplyUserPhoneSelect();
                    deptText.setText(applyUserRealName);
                    applyPhoneView.setText(applyUserPhone);
                    // The car user list is cleared and refilled instead of replaced, so the list
                    // object stays the same one that was shared with the car user helper.
                    useCarPersons.clear();
                    useCarPersons.addAll(transmitEvent.getUseCarPersonListData());
                    personNumEdit.setText(transmitEvent.getUseNum());
                    showStartTime = transmitEvent.getShowStarttime();
                    startTimeView.setText(showStartTime);
                    showEndTime = transmitEvent.getShowEndTime();
                    endTimeView.setText(showEndTime);
                    useCarStartDate = transmitEvent.getUseCarDateSelect();
                    useCarEndDate = transmitEvent.getUseCarEndDateSelect();
                    useLengthEdit.setText(transmitEvent.getUseCarTime());
                    useCarTimeUnit = transmitEvent.getUseCarTimeDW();
                    unitTimeView.setText(useCarTimeUnit);
                    unitIndex = transmitEvent.getSelectTime();
                    transferOn = transmitEvent.isWF();
                    qianPiEdit.setText(transmitEvent.getQianPiStr());
                    peiBeiSelected = transmitEvent.isPB();

                    // The switch, the hint and the label are set to match the restored round-trip
                    // flag, because setting the field alone does not change the view.
                    if (transferOn) {
                        transferSwitch.setIsOpen(true);
                        transferTipLayout.setVisibility(View.VISIBLE);
                        transferText.setText(getString(R.string.wangfang));
                    } else {
                        transferSwitch.setIsOpen(false);
                        transferText.setText(getString(R.string.dancheng));
                        transferTipLayout.setVisibility(View.GONE);
                    }

                    projectNo = transmitEvent.getProjectNo();
                    associatePeople = transmitEvent.getAssociatepeople();
                    associatePhone = transmitEvent.getAssociatephone();
                    associateAddress = transmitEvent.getAssociateaddress();
                    // Joins the names of the selected car users with commas and removes the last
                    // comma; two selected people give "A,B," and then "A,B". With nobody selected
                    // the string stays empty and nothing is removed.
                    StringBuilder stringBuilder = new StringBuilder();
                    if (useCarPersons != null && useCarPersons.size() != 0) {
                        for (int i = 0; i < useCarPersons.size(); i++) {
                            UseCarPersonBean bean = useCarPersons.get(i);
                            if (bean.isSelected()) {
                                stringBuilder.append(bean.getUserRealName()).append(",");
                            }
                        }
                        String finalBean = stringBuilder.toString();
                        if (finalBean.length() > 1) {
                            finalBean = finalBean.substring(0, finalBean.length() - 1);
                        }
                        personNamesView.setText(finalBean);
                    }

                    // Restored last, so the time helper's values come from the same event as the
                    // fields above.
                    dataHelper.restoreFrom(transmitEvent);
                }
            }
        }, 50);
    }

    /**
     * Not sticky; a route id posted from the address screens loads that route's stops through
     * searchCommonRoute.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (event != null) {
            String routeId = event.getRouteId();
            searchCommonRoute(routeId);
        }
    }

    /**
     * Sets the duration check, the head-count watcher and the round-trip switch callbacks.
     */
    private void bindInputListeners() {
        //预计使用时长监听
        useLengthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs when the duration field loses focus, not while typing.
                if (!hasFocus){
                    String cr = useLengthEdit.getText().toString().trim();
                    // Empty text and the literal "null" are skipped. Rejected: "0.", anything
                    // starting with ".", and whole numbers with a leading zero such as "05".
                    // Accepted: "0", "0.5" and "12". A rejected value shows a toast and clears the
                    // field.
                    if (!TextUtils.isEmpty(cr) && !TextUtils.equals("null", cr)) {
                        //过滤"0."、以小数点开头、以0开头的整数等格式不正确的输入
                        if (cr.equals("0.") || cr.startsWith(".") || (!cr.equals("0") && !cr.startsWith("0.") && cr.startsWith("0"))) {
                            showToast(getString(R.string.pleaseinputrightday));
                            useLengthEdit.setText("");
                        }
                    }
                }
            }
        });

        // Limits the car user count through DecimalInputUtils with 999 as the maximum.
        personNumEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(personNumEdit,999,1));

        // onSaved means switched on, which is round trip, and onSwitchOff is one way; the null
        // checks guard callbacks that arrive when those views are missing.
        transferSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                transferOn = true;
                if (transferTipLayout!=null) {
                    transferTipLayout.setVisibility(View.VISIBLE);
                }
                if (transferText != null){
                    transferText.setText(getString(R.string.wangfang));
                }
            }

            @Override
            public void onSwitchOff() {
                transferOn = false;
                if (transferTipLayout != null) {
                    transferTipLayout.setVisibility(View.GONE);
                }
                if (transferText != null){
                    transferText.setText(getString(R.string.dancheng));
                }
            }
        });
    }

    /**
     * Lets the three helpers bind their own widgets first, then looks up this fragment's views and
     * sets this class as the click listener for every button that onClick handles.
     */
    private void bindViews(View view) {
        ensureHelper.bindProtectionViewsFrom(view, getActivity());
        optionHelper.bindView(view);
        //时间开关管理类
        dataHelper.bindUseTimeViews(view);
        dataHelper.bindEndTimeViews(view);


        /** 用车范围 */
        scopeListView = view.findViewById(R.id.lv_scope);
        // Marks only the clicked row as selected and takes the key and value from scopeTypes at
        // the same position, which works only because both lists were built in the same order.
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (scopeMainBeans != null && scopeMainBeans.size() != 0) {
                    for (int i = 0; i < scopeMainBeans.size(); i++) {
                        if (position == i) {
                            scopeMainBeans.get(i).setSelected(true);
                        } else {
                            scopeMainBeans.get(i).setSelected(false);
                        }
                    }
                    scopeAdapter.notifyDataSetChanged();
                }
                if (scopeTypes != null && scopeTypes.size() != 0) {
                    scopeKey = scopeTypes.get(position).getKey();
                    scopeValue = scopeTypes.get(position).getValue();
                }
            }
        });

        userSectionLayout = view.findViewById(R.id.rl_user);

        carTypeStartIcon = view.findViewById(R.id.iv_select_cartype_start);
        carNoStartIcon = view.findViewById(R.id.iv_select_carno_start);

        //往返/单程开关
        transferSwitch = view.findViewById(R.id.sw_transfer);
        // Opened at start to match transferOn, which starts as true.
        transferSwitch.setIsOpen(true);
        transferText = view.findViewById(R.id.tv_wf);
        transferTipLayout = view.findViewById(R.id.ll_wf_tip);
        //陪同驾驶员分割线和陪同驾驶员
        peiBeiDivider = view.findViewById(R.id.divide_peibeidriver);
        peiBeiLayout = view.findViewById(R.id.rl_peibeidriver);
       //陪同与否的单选图片
        peiBeiYesIcon = view.findViewById(R.id.iv_peibei);
        peiBeiNoIcon = view.findViewById(R.id.iv_nopeibei);
        // The two radio icons work as one choice; onClick swaps their images and sets
        // peiBeiSelected.
        peiBeiYesIcon.setOnClickListener(this);
        peiBeiNoIcon.setOnClickListener(this);
        //图片layout
        picLayout = view.findViewById(R.id.ll_pic);
        //签批单号
        qianPiEdit = view.findViewById(R.id.ed_qianpi);

        //申请人布局
        RelativeLayout rlPerson = view.findViewById(R.id.rl_top);
        //开始使用时间ll
        LinearLayout llStartTime = view.findViewById(R.id.ll_start_time);
        //结束使用时间LL
        LinearLayout llOverTime = view.findViewById(R.id.ll_end_time);
        //申请人
        deptText = view.findViewById(R.id.usepersondept);
        personNamesView = view.findViewById(R.id.useperson);
        //开始时间
        startTimeView = view.findViewById(R.id.start_use_car_time);
        //结束时间
        endTimeView = view.findViewById(R.id.ending_use_car_time);
        //选择时间的单位
        unitLayout = view.findViewById(R.id.danwei_layout);
        //时间单位
        unitTimeView = view.findViewById(R.id.danwei_time_value);

        ImageView ivDownLocation = view.findViewById(R.id.down_location_dingwei);
        ImageView ivUpLocation = view.findViewById(R.id.up_location_dingwei);
        //申请人的手机号码
        applyPhoneView = view.findViewById(R.id.apply_phone);
        //用车人数
        personNumEdit = view.findViewById(R.id.txt_personnum);
        //预计使用时长
        useLengthEdit = view.findViewById(R.id.txt_usecarlong);

        reasonEdit = view.findViewById(R.id.ed_reason); // 事由输入框

        noteEdit = view.findViewById(R.id.ed_beizhu);//备注输入框

        TextView upBtn = view.findViewById(R.id.btn_common);//常用上车地点
        BigButton submitBtn = view.findViewById(R.id.submit);//提交申请

        upLocationEdit = view.findViewById(R.id.up_location); //上车地点 EditView
        downLocationEdit = view.findViewById(R.id.down_location);
        carStyleView = view.findViewById(R.id.ed_car_style);    //选择的车型

        driverSection = view.findViewById(R.id.chooseDriver); // 选中的司机信息
        carTypeSection = view.findViewById(R.id.selectcartype);
        carTypeLayout = view.findViewById(R.id.ll_cartype);   //车型列表
        carTypeGrid = view.findViewById(R.id.carTypegridView);//选中的车辆
        driverGrid = view.findViewById(R.id.drivergridView);  //选中的司机 grid
        //选中的车型
        selectedCarTypeGrid = view.findViewById(R.id.grid_view_cartype);
        TextView pickReasonBtn = view.findViewById(R.id.btn_common_reason); //事由
        TextView pickNoteBtn = view.findViewById(R.id.btn_common_beizhu);  //备注
        pickReasonBtn.setOnClickListener(this);
        pickNoteBtn.setOnClickListener(this);

        carStyleView.setOnClickListener(this);//车型选择
        llStartTime.setOnClickListener(this);//开始时间
        llOverTime.setOnClickListener(this);//结束时间
        rlPerson.setOnClickListener(this);   //申请人信息
        upBtn.setOnClickListener(this);    //常用上车地点
        driverSection.setOnClickListener(this);//驾驶员选择
        submitBtn.setOnClickListener(this);//提交按钮
        ((TextView) view.findViewById(R.id.btn_common_down)).setOnClickListener(this);//下落地点
        ivUpLocation.setOnClickListener(this);//上落地址定位
        ivDownLocation.setOnClickListener(this);//下落地址定位

        // Prefills the drop-off field from the fragment arguments read just before this method is
        // called.
        if (!TextUtils.isEmpty(getOffAddress) && !TextUtils.equals("null", getOffAddress)){
            downLocationEdit.setText(getOffAddress);
        }


    }


    /**
     * Loads the unit labels and the current time, then the saved applicant details, and shows the
     * applicant's name and phone.
     */
    private void loadUserInfo() {
        unitNames = getResources().getStringArray(R.array.datedanwei);
        // The calendar is taken once here, so the first date dialog opens at the time the view was
        // created, not the time it is opened.
        calendar = Calendar.getInstance();

        // Missing keys give empty strings, and submitApply rejects an empty department id or name.
        SharedPreferences prefes = CommonUtils.getPrefs(getActivity(), "user_info_car");
        deptId = prefes.getString("deptId", "");
        deptName = prefes.getString("deptName", "");
        jobNo = prefes.getString("jobNo", "");
        duty = prefes.getString("duty", "");
        applyUserId = prefes.getString("applyUserId", "");
        applyUserRealName = prefes.getString("applyUserRealName", "");
        applyUserPhone = prefes.getString("applyUserPhone", "");
        deptText.setText(applyUserRealName);
        applyPhoneView.setText(applyUserPhone);
    }

    /** 根据限制类型设置时间间隔 */
    private void setDurationFromType(DateTimeDialog dateTimeDialog,String dateLimitType){
        // Maps the limit type to the dialog's limitType: "1" gives 30, "2" gives 72*60 = 4320, and
        // empty or any other value gives 0.
        if (!TextUtils.isEmpty(dateLimitType)
                && "1".equals(dateLimitType)){
            dateTimeDialog.limitType=30;
        }else if (!TextUtils.isEmpty(dateLimitType)
                && "2".equals(dateLimitType)){
            dateTimeDialog.limitType=72*60;
        }else {
            dateTimeDialog.limitType=0;
        }
    }

//    时间单位选择
    public void initUnitSelector() {
        // Copies the unit labels into a list once; the click handler reuses the same list each
        // time it opens.
        final ArrayList<String> unitList = new ArrayList<>();
        // unitNames is set by loadUserInfo, which onCreateView calls before this method; calling
        // this first would fail on a null array.
        for (int i=0;i<unitNames.length;i++){
            unitList.add(unitNames[i]);
        }

        unitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector opens at the last chosen unit.
                StringSelectView selectView = StringSelectView.create(getActivity());
                selectView.setSelectedIndex(unitIndex)
                        .setTitle(getActivity().getString(R.string.choose_time_danwei))
                        .addItems(unitList)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int selectIndex, String selectString) {
                                unitIndex = selectIndex;
                                unitTimeView.setText(selectString);
                                // The chosen label is stored in lower case as the unit, while the
                                // text view shows it as picked.
                                useCarTimeUnit = selectString.toLowerCase();
                            }
                        })
                        .setStyle(1)
                        .show();
            }
        });
    }

//    时间选择
    private void showDatePicker(final boolean isStartTime) {
        /**初始化时间控件*/
        DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(),true);
        // Opens a date-time dialog whose range limit comes from dateLimitType; the result is
        // checked against the other end of the range before it is stored.
        setDurationFromType(dateTimeDialog,dateLimitType);
        // No earlier pick: open at the current time, adding 1 to the month because Calendar months
        // start at 0. After a pick the dialog reopens at the last chosen values.
        if (pickYear==0&&pickMonth==0&&pickDay==0){
            dateTimeDialog.setDateTime(0,calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        }else {
            // pickHour and pickMinute are set only together with the date fields, so they hold
            // numbers whenever pickYear is non-zero.
            dateTimeDialog.setDateTime(pickStyle,pickYear,pickMonth,pickDay, Integer.parseInt(pickHour), Integer.parseInt(pickMinute));
        }
        dateTimeDialog.setPickerStyle(1);
        dateTimeDialog.show();
        // The listener is set after show(); the dialog calls it when the user confirms.
        dateTimeDialog.setDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int style, int year, int month, int day, String hour, String minute) {
                pickStyle = style;
                pickYear = year;
                pickMonth = month;
                pickDay = day;
                pickHour = hour;
                pickMinute = minute;
                //选择的时间
                String timeString = String.valueOf(pickYear) + "-" + pickMonth + "-" + pickDay + " " + pickHour + ":" + pickMinute;
                // The built string has no zero padding, for example single-digit months and
                // minutes, and is parsed here only as a check; a parse failure is printed and the
                // method carries on.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置时间格式
                //判断输入的时间格式是否正确yyyy-MM-dd HH:mm
                try {
                    if (!TextUtils.isEmpty(timeString)) {
                        sdf.parse(timeString);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Any failure while parsing, comparing or formatting below is caught and printed,
                // leaving the fields as they were before that step.
                try {

                    // A new start time is rejected only when a stored end time is before it. When
                    // accepted, the start is stored in yyyy-MM-dd HH:mm form and, if an end
                    // exists, the duration is worked out again.
                    if (isStartTime) { //开始时间
                        // With no end time yet, or one equal to "null", there is nothing to
                        // compare with, so the start is accepted as picked.
                        if (TextUtils.isEmpty(useCarEndDate) || TextUtils.equals(useCarEndDate,"null")) { //判断结束时间是否为空
                            useCarStartDate = (DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parse(timeString)));
                            showStartTime = (DateUtils2.formatDisplay(timeString));
                            startTimeView.setText(showStartTime);
                        } else {

                            // The start is rejected: both start fields are cleared and a toast
                            // explains why.
                            if (DateUtils2.isBefore(useCarEndDate,DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parse(timeString)))) {
                                useCarStartDate = "";
                                showStartTime = "";
                                startTimeView.setText(showStartTime);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                            } else {
                                useCarStartDate = (DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parse(timeString)));
                                showStartTime = (DateUtils2.formatDisplay(timeString));
                                startTimeView.setText(showStartTime);
                                //根据开始和结束时间计算预计使用时长
                                String durationText = DateUtils2.durationText(getActivity(), useCarStartDate, useCarEndDate);
                                // The duration is derived from the two times, and the unit is set
                                // to hours to match; the time helper then looks up the use time
                                // for the same range.
                                useLengthEdit.setText(durationText);    //预计使用时长
                                //单位选择回显到
                                unitTimeView.setText(getString(R.string.xiaoshi));
                                useCarTimeUnit = getString(R.string.xiaoshi);
                                dataHelper.queryUseTime(useCarStartDate, useCarEndDate,getActivity());
                            }
                        }
                    } else {    //结束时间
                        // An end time is accepted without a check while no start is stored;
                        // otherwise the start must be strictly before the new end, so an end equal
                        // to the start is rejected and cleared.
                        if (TextUtils.isEmpty(useCarStartDate) || TextUtils.equals(useCarStartDate,null)) {
                            useCarEndDate = (DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parse(timeString)));
                            showEndTime = (DateUtils2.formatDisplay(timeString));
                            endTimeView.setText(showEndTime);
                        } else {
                            //结束时间比较判断
                            if (!DateUtils2.isBefore(useCarStartDate,DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parse(timeString)))) {
                                useCarEndDate =  "";
                                showEndTime = "";
                                endTimeView.setText(showEndTime);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                            } else {
                                // When accepted, the end is stored, and the duration, the hours
                                // unit and the time helper's lookup are updated just as for the
                                // start time.
                                useCarEndDate = (DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parse(timeString)));
                                showEndTime = (DateUtils2.formatDisplay(timeString));
                                endTimeView.setText(showEndTime);
                                String durationText_end = DateUtils2.durationText(getActivity() , useCarStartDate, useCarEndDate);
                                //回填预计使用时长
                                useLengthEdit.setText(durationText_end);
                                //单位选择回显到
                                unitTimeView.setText(getString(R.string.xiaoshi));
                                useCarTimeUnit = getString(R.string.xiaoshi);
                                dataHelper.queryUseTime(useCarStartDate, useCarEndDate,getActivity());
                            }
                        }
                    }
                } catch (Exception e) {
                    // The failure is only printed, so the user sees no message and the time fields
                    // stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    //注册时间的广播响应
    private void registerDateReceiver() {
        // Listens for a single action; the broadcast supplies a start date string in the "date"
        // extra.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zkml.careasydriverapp.dateselectaction");
        dateReceiver = new DateSelectReceiver();
        // Uses the activity's context, so the receiver lives past this view and is removed in
        // onDestroy.
        getActivity().registerReceiver(dateReceiver, filter);
    }

    //注销时间的广播
    private void unregisterDateReceiver() {
        // Uses the same activity and receiver as registerDateReceiver.
        getActivity().unregisterReceiver(dateReceiver);
    }
    //时间广播接收器
    private class DateSelectReceiver extends BroadcastReceiver {
        /**
         * The action is checked again inside the receiver before the extra is read.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zkml.careasydriverapp.dateselectaction".equals(intent.getAction())) {
                // The start date field is always overwritten, but the start time text is refreshed
                // only while the fragment is visible to the user.
                useCarStartDate = intent.getStringExtra("date");
                if (isUserVisible) {
                    startTimeView.setText(useCarStartDate);
                }
            }
        }
    }

    /**
     * 开启位置搜索界面
     */
    private void openLocationSearch() {
        // isDownLocation must already be set by the caller; onActivityResult reads it to choose
        // which field gets the result.
        Intent address = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            address.putExtra("", "down");
        } else {
            address.putExtra("", "");
        }
        // Request code 9 is handled in onActivityResult and writes the "location" extra into the
        // up or down field.
        startActivityForResult(address, 9);
    }


    /*选择申请人部门*/
    private void openApplyerSelect() {
        Intent intent = new Intent(getActivity(), SelectApplyerActivity.class);
        // Request code 7 brings back the chosen department, user, job number, duty and phone.
        startActivityForResult(intent, 7);
    }

    /**
     * Keeps noteText equal to the note field and lets that field scroll inside the scrolling page.
     */
    private void initNoteWatcher() {
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    // Updated after every edit, so noteText always holds the current note text.
                    noteText = editable.toString();
                }
            }
        });

        // While the note text can scroll, the parent may not take the touch until the finger
        // lifts; returning false leaves the field's own touch handling in place.
        noteEdit.setOnTouchListener(new View.OnTouchListener() { // 输入框中滑动局部滚动
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.ed_beizhu) {
                    boolean b1 = EditTextUtils.canScroll(noteEdit);//判断输入框内容是否可以滚动
                    if (b1) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);//禁止父控件拦截触摸事件
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//判断是否接收到MotionEvent.ACTION_UP事件
                            view.getParent().requestDisallowInterceptTouchEvent(false);//手指松开时恢复父控件拦截
                        }
                    }
                }
                return false;
            }
        });
    }

    //页面跳转回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stopover manager sees every result first and handles its own request codes, then
        // codes 9 and 7 are handled here.
        super.onActivityResult(requestCode, resultCode, data);
        stopoverManager.onActivityResult(requestCode, resultCode, data, stopoverList);
        // A result with no data, such as a cancelled screen, leaves the field unchanged.
        if (requestCode == 9) {
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownLocation) {
                    downLocationEdit.setText(location);
                } else {
                    upLocationEdit.setText(location);
                }
            }
        } else if (requestCode == 7) { // 申请人部门选择
            // The chosen applicant replaces the fields loaded from preferences in loadUserInfo.
            if (data != null) {
                deptId = data.getStringExtra("selectDeptId");
                deptName = data.getStringExtra("selectDeptName");
                jobNo = data.getStringExtra("jobNo");
                duty = data.getStringExtra("duty");
                applyUserId = data.getStringExtra("selectUserId");
                applyUserRealName = data.getStringExtra("selectRealName");
                applyUserPhone = data.getStringExtra("selectPhone");
                deptText.setText(applyUserRealName);
                applyPhoneView.setText(applyUserPhone);
            }
        }
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        // Reads the current text of each field, works out the duration text, checks the required
        // fields in order and, if all pass, sends everything to the reconfirm dialog.
        String personNumStr = personNumEdit.getText().toString().trim();
        String carStyle = carStyleView.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();
        String upAddress = upLocationEdit.getText().toString().trim();
        String downAddress = downLocationEdit.getText().toString().trim();
        String qianpi = qianPiEdit.getText().toString().trim();
        String applyPhone = applyPhoneView.getText().toString().trim();
        // In single-day mode the end-time text from the time helper is used as the duration value;
        // otherwise the day and hour text is used.
        if (singleDayMode) {
            budgetCode = dataHelper.getEndTimeText(getActivity());
        } else {
            budgetCode = dataHelper.getDayHourText(getActivity());
        }
        //标记用车事由是否必填
        if (reasonOptional) {
            // An optional reason is sent as an empty string even when the user typed one.
            reason = "";
        }
        // Only the first failing check shows a toast, in this order: department, phone, car users
        // if shown, head count, start, end unless single-day mode, duration when required,
        // pick-up, drop-off, scope, car style, reason unless optional, cars or car types when
        // required, then photo upload state.
        if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)) {
            showToast(getString(R.string.deptnotnull));
        } else if (TextUtils.isEmpty(applyPhone)) {
            showToast(getString(R.string.applyphonenotnull));
        } else if (showUserSection && (useCarPersons == null || useCarPersons.size() == 0)) {
            showToast(getString(R.string.selectusercar));
        } else if (TextUtils.isEmpty(personNumStr)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(useCarStartDate)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (!singleDayMode && TextUtils.isEmpty(useCarEndDate)) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if ((singleDayMode || !bookingAllowed) && TextUtils.isEmpty(budgetCode)) {
            showToast(getString(R.string.shichangnotnull));
        } else if (TextUtils.isEmpty(upAddress)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downAddress)) {
            showToast(getString(R.string.downlocationnull));
        } else if (TextUtils.isEmpty(scopeValue)) {
            showToast(getString(R.string.use_car_scope_can_be_null));
        } else if (TextUtils.isEmpty(carStyle)) {
            showToast(getString(R.string.use_car_type_can_not_be_null));
        } else if (!reasonOptional && TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.reasonnulls));
        } else if (hasCarTypeSection && showCarTypeSection && (applyCarBeans == null || applyCarBeans.size() == 0)) {
            showToast(getString(R.string.carnull));
        } else if (hasCarTypeSection && showCarTypeList && (carTypes == null || carTypes.size() == 0)) {
            showToast(getString(R.string.pleaseselectcartype));
        } else if (imageSelector.isAllUploaded()){
            showToast(getString(R.string.upload_not_finished));
        } else  {
            // The uploaded path of each image is copied into uploadedPaths, which is cleared first
            // so paths from an earlier submit are not sent again.
            ArrayList<SingleImage> uploadedImages = imageSelector.getUploadedImages();
            uploadedPaths.clear();
            for (SingleImage image:uploadedImages){
                uploadedPaths.add(image.getUploadedPath());
            }
            // The dialog gets the form values plus the section flags, so it can show and send only
            // the parts that were active.
            ApplyCarReconfirmDialog.showReconfirmDialog(true, "", "", getActivity(), deptId, deptName, applyUserId, applyUserRealName, applyPhone, useCarPersons, personNumStr,
                    showStartTime, useCarStartDate, showEndTime, useCarEndDate, upAddress, stopoverList, downAddress, scopeValue, scopeKey, budgetCode, carStyle,
                    carStyleKey, reason, note, applyCarBeans, driverBeans, transferOn, wfCode, qianpi, jobNo, duty, peiBeiSelected, peiBeiRequired,uploadedPaths,
                    showCarTypeSection, showDriverSection, showCarTypeList, carTypes, bookingAllowed, "", false,
                    ensureScopeEnabled, ensureHelper.isInsideChecked());
        }
    }

    /**
     * 添加图片的NoScrollGrid视图
     *
     * @param view
     */
    private void initImagePicker(View view) {
        // The image grid manager is created on the photo grid with a capacity argument of 5 and a
        // placeholder drawable; submitApply reads its upload state and uploaded images.
        NoScrollGridView noScrollGridView = (NoScrollGridView) view.findViewById(R.id.picgridview);
        // This runs right after bindViews in onCreateView, so imageSelector exists before any
        // submit click.
        imageSelector = ImageGridManager.newInstance(getActivity(), noScrollGridView, 5,
                R.drawable.car_easy_apply_uploadpic_big);
    }


    /**
     * Dispatches by view id; for the four location actions, isDownLocation is set before the
     * search screen or picker opens, so their results go to the right field.
     */
    @Override
    public void onClick(View v) {
        // The location icons open the search screen, and the "common" buttons open the saved
        // address and route picker.
        if (v.getId()==R.id.up_location_dingwei) {
            isDownLocation = false;
            openLocationSearch();
        } else if (v.getId()==R.id.btn_common) {//常用上车地点
            isDownLocation = false;
            String title = getActivity().getString(R.string.common_up_address);
            showAddressPicker(isDownLocation, title);
        } else if (v.getId()==R.id.submit) {//提交申请
            submitApply();
        } else if (v.getId()==R.id.btn_common_down) {
            isDownLocation = true;
            String title = getActivity().getString(R.string.common_down_address);
            showAddressPicker(isDownLocation, title);
        } else if (v.getId()==R.id.down_location_dingwei) {
            isDownLocation = true;
            openLocationSearch();
        } else if (v.getId()==R.id.btn_common_reason) {
            // Loads saved reasons; when there are none the custom reason screen opens, otherwise
            // reasonNames is rebuilt and a selector opens at the last chosen reason.
            UserReasonModel model = new UserReasonModel(getActivity());
            model.loadReasons(0);
            model.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> data) {
                    // data is used here before its null check below, so the loader must return a
                    // list.
                    if (data.size() == 0) {
                        startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                    } else {
                        if (data != null && data.size() != 0) {
                            reasonNames.clear();
                            for (int i = 0; i < data.size(); i++) {
                                reasonNames.add(data.get(i).getReason());
                            }
                            final StringSelectView selectView = StringSelectView.create(getActivity(),true);
                            selectView.setSelectedIndex(reasonIndex)
                                    .setTitle(getActivity().getString(R.string.common_reason))
                                    .addItems(reasonNames)
                                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                        @Override
                                        public void onClick(int selectIndex, String selectString) {
                                            reasonEdit.setText(selectString);
                                            reasonIndex = selectIndex;
                                        }
                                    })
                                    .setStyle(1)
                                    .show();
                            // The selector's icon closes it and opens the custom reason screen for
                            // managing reasons.
                            selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectView.dismiss();
                                    startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                                }
                            });
                        }
                    }
                }
            });
        } else if (v.getId()==R.id.btn_common_beizhu) {
            // Same flow as the reasons, for saved notes; the picked note replaces the note field
            // and is then mirrored into noteText by the watcher.
            CommonNoteModel model1=new CommonNoteModel(getActivity());
            model1.loadNotes(0);
            model1.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> data) {
                    // An empty note list sends the user to the note screen instead of showing an
                    // empty selector.
                    if (data.size() == 0) {
                        startActivity(new Intent(getActivity(), CommonNoteActivity.class));
                    } else {
                        if (data != null && data.size() != 0) {
                            noteNames.clear();
                            for (int i = 0; i < data.size(); i++) {
                                noteNames.add(data.get(i).getNote());
                            }
                            final StringSelectView selectView = StringSelectView.create(getActivity(),true);
                            selectView.setSelectedIndex(noteIndex)
                                    .setTitle(getActivity().getString(R.string.common_note))
                                    .addItems(noteNames)
                                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                        @Override
                                        public void onClick(int selectIndex, String selectString) {
                                            noteEdit.setText(selectString);
                                            noteIndex = selectIndex;
                                        }
                                    })
                                    .setStyle(1)
                                    .show();
                            selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectView.dismiss();
                                    CommonNoteActivity.start(getActivity());
                                }
                            });
                        }
                    }
                }
            });
        } else if (v.getId()==R.id.rl_top) { //申请人布局
            openApplyerSelect();
        } else if (v.getId()==R.id.ll_start_time) { //开始使用时间
            showDatePicker(true);
        } else if (v.getId()==R.id.ll_end_time) {
            showDatePicker(false);
        } else if (v.getId()==R.id.ed_car_style) { //选择车型
            // The car style picker opens only after the config loaded some styles; the key is read
            // from carStyleTypes at the picked index.
            if (carStyleTypes != null && carStyleTypes.size() != 0) {
                StringSelectView.create(getActivity())
                        .setSelectedIndex(carStyleIndex)
                        .setTitle(getActivity().getString(R.string.user_car_style))
                        .addItems(carStyleNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int selectIndex, String selectString) {
                                carStyleView.setText(selectString);
                                carStyleKey = carStyleTypes.get(selectIndex).getKey();
                                carStyleIndex = selectIndex;
                            }
                        })
                        .setStyle(1)
                        .show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        }  else if (v.getId()==R.id.iv_peibei) {
            // Picking yes or no swaps the two radio images and stores the choice, which resetForm
            // sets back to yes.
            peiBeiYesIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            peiBeiNoIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            peiBeiSelected = true;
        } else if (v.getId()==R.id.iv_nopeibei) {
            peiBeiNoIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            peiBeiYesIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            peiBeiSelected = false;
        }
    }

    /**
     * Loads saved addresses and routes and lets the user fill the pick-up or drop-off field, or
     * load a whole route with its stops.
     */
    private void showAddressPicker(final boolean isDownLocation, final String title) {
        CommonUsedAddressAndRouteModle modle=new CommonUsedAddressAndRouteModle(getActivity());
        modle.fetchAddressAndRoutes(0);
        modle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> data) {
                // With no saved entries, the page for managing saved addresses opens instead.
                if (data.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else {
                    if (data != null && data.size() != 0) {
                        // addressNames and routeIds are rebuilt together, one entry each per item,
                        // so they share indexes with data.
                        addressNames.clear();
                        routeIds.clear();
                        for (int i = 0; i < data.size(); i++) {
                            // "NORMAL" items show their address; any other type shows the route as
                            // up address, a long dash, then down address.
                            if (data.get(i).getType() != null && data.get(i).getType().equals("NORMAL")) {
                                addressNames.add(data.get(i).getAddress());
                            } else {
                                StringBuffer buffer=new StringBuffer();
                                buffer.append(data.get(i).getUpAddress()).append("——");
                                buffer.append(data.get(i).getDownAddress());
                                addressNames.add(buffer.toString());
                            }
                            routeIds.add(data.get(i).getRouteId());
                        }
                        final StringSelectView selectView = StringSelectView.create(getActivity(),true);
                        selectView.setSelectedIndex(0)
                                .setTitle(title)
                                .addItems(addressNames)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int selectIndex, String selectString) {
                                        // The picked text equals the item's address only for a
                                        // plain address, which is then written into the field
                                        // chosen by isDownLocation. A route's combined text does
                                        // not match, so its route id loads the route's stops
                                        // instead.
                                        if (selectString.equals(data.get(selectIndex).getAddress())) {
                                            if (isDownLocation) {
                                                downLocationEdit.setText(selectString);
                                            } else {
                                                upLocationEdit.setText(selectString);
                                            }
                                        } else {
                                            //如果是线路，需要获取经停点
                                            if (!JsonUtils.isEmpty(routeIds.get(selectIndex))) {
                                                String routeId = routeIds.get(selectIndex);
                                                searchCommonRoute(routeId);
                                            }
                                        }
                                        // Recorded for every pick, whether it was an address or a
                                        // route.
                                        lastAddressIndex = selectIndex;
                                    }
                                })
                                .setStyle(1)
                                .show();
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectView.dismiss();
                                launchActivity(TGCommonUsedAddressActivity.class);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Loads a route's details and sends the result to onOwnAddressesLoaded in this fragment.
     */
    private void searchCommonRoute(String routeId) {

        SearchCommonRouteModle rModle=new SearchCommonRouteModle(getActivity());
        // The fetch starts before the callback is set, so delivery depends on the model calling
        // back after setCallback.
        rModle.fetchRouteDetail(routeId);
        rModle.setCallback(this);
    }

    /**
     * Stores visibility for the date broadcast receiver and also passes it to the base class.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
    }

    @Override
    public void onResume() {
        LogUtils.log("HBonResume","ApplyCarProvinceFragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the cached layout reference on pause and again on destroy.
        if(cachedLayout != null) {
            cachedLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        // The date receiver is removed here rather than in onDestroyView, to match its
        // registration on the activity.
        super.onDestroy();
        unregisterDateReceiver();
        if(cachedLayout != null) {
            cachedLayout = null;
        }
    }

    /**
     * An empty or null result leaves the current addresses and stopovers as they are; a non-empty
     * one clears the stopovers before the route's addresses are applied.
     */
    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> addresses) {
        if (addresses != null && addresses.size() > 0) {
            stopoverList.clear();
            fillOwnAddresses(addresses);
        }
    }

    /**
     * Writes "UP" into the pick-up field and "DOWN" into the drop-off field, and turns each "VIA"
     * into a stopover whose sequence is its index in the full list. For UP, VIA, VIA, DOWN the two
     * stopovers get sequences 1 and 2.
     */
    private void fillOwnAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> addresses){
        for (int i = 0; i < addresses.size(); i++) {
            // Each item's type is compared directly, so every item must carry a type; items whose
            // type is none of the three are skipped.
            if (addresses.get(i).getType().equals("UP")) {
                upLocationEdit.setText(StringDefaults.orEmpty(addresses.get(i).getAddress()));
            } else if (addresses.get(i).getType().equals("DOWN")) {
                downLocationEdit.setText(StringDefaults.orEmpty(addresses.get(i).getAddress()));
            }
            else if (addresses.get(i).getType().equals("VIA")) {
                StopoverBean stopoverBean=new StopoverBean();
                stopoverBean.setPlace(addresses.get(i).getAddress());
                stopoverBean.setLat(addresses.get(i).getLat());
                stopoverBean.setLng(addresses.get(i).getLng());
                stopoverBean.setSequence(i);
                stopoverList.add(stopoverBean);
            }
        }
        // After the list is built, the manager clears its stopover rows and draws them again from
        // stopoverList.
        stopoverManager.clearStopovers(stopoverList);
        stopoverManager.restoreStopovers(getActivity(),this,stopoverList, ownAddresses,false);
    }

}
