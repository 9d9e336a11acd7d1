/*
 * Loads an existing car application for a service center and lets the user edit it and send it
 * again. onCreate reads the intent extras, binds the views and the image grid, then picks
 * loadDiaoduDetail or loadNormalDetail from the isDiaodu extra. Each of those sends one
 * ApplyInfoRequest, and its callback sets section visibility before fillFormFromMap fills the form
 * and the pickers. Both also wire the passenger, car type and driver helpers right away. Click
 * handlers, pickers and activity results then update shared fields such as startTime, endTime, the
 * coordinate strings, stopovers, carTypes and drivers. submitApply checks those fields in a fixed
 * order and hands them all to ApplyCarConfirmHelper.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.BrandModelGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyDriverinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.EstimateFeeDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.NewApplyMainBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OrderCarPlaceBean;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.EditTextUtils;
import com.obvoto.careasy.baselib.library.utils.ProtectionScopeSelector;
import com.obvoto.careasy.baselib.library.utils.ReasonViewHolder;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarConfirmHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyInfoRequest;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil4;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectRentDriverUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable view in the form is routed through onClick by view id. The
 * OwnAddressListCallback side receives the route details that searchRoute asks for.
 */
public class ReApplyCarToServiceCenterUpdateActivity extends BaseActivity implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback {
    /**
     * Holds the inside/outside protection-scope choice that submitApply reads through
     * isInsideChecked(). Its visibility follows isNeedApprove in normal mode and is forced off in
     * Diaodu mode.
     */
    private ProtectionScopeSelector scopeHelper = new ProtectionScopeSelector();
    /**
     * Comes from the intent extras. It keys the car type and driver helpers and is passed on to
     * the confirm dialog.
     */
    private String serviceOrganId;
    private String applyId;
    private String approvalNote;
    private String serviceOrganName;
    /**
     * Read from the intent before bindViews. When true, onCreate uses loadDiaoduDetail, the
     * applicant row gets no click handler, and fillFormFromMap forces the driver switch on.
     */
    private boolean isDiaodu;
    private RelativeLayout serviceCenterTipLayout;
    private TextView serviceCenterTipText;
    /**
     * Only read from the intent and forwarded to the confirm dialog.
     */
    private boolean fromReject;
    private String titleName;
    private ApplyMainAdapter scopeAdapter;
    private RelativeLayout userLayout;
    private ImageView imageIcon;
    /**
     * Built in the same loop and order as scopeItems, so a clicked position indexes both lists. At
     * most the entries whose key equals scopeKey are marked selected.
     */
    private ArrayList<NewApplyMainBean> scopeBeans = new ArrayList<>();
    private String scopeName;
    /**
     * Set from the "scope" entry in fillFormFromMap, and changed by a scope click. The scope loop
     * in the request callback calls equals on it, so fillFormFromMap must run first.
     */
    private String scopeKey;
    private int scopeIndex = 0;
    /**
     * Cleared and refilled from the image grid on every submit attempt that reaches the image
     * check.
     */
    private List<String> uploadedPaths = new ArrayList<>();
    private HorizontalListView scopeList;
    private String applyRecordId;
    private String applySn;
    private TextView applyUserDeptText;
    private TextView useCarPersonText;
    private TextView startTimeText;
    private TextView endTimeText;
    private EditText remarkInput;
    private String[] dateUnits;
    /**
     * Kept in "yyyy-MM-dd HH:mm" form for comparisons and submission. startTimeDisplay holds the
     * text shown to the user.
     */
    private String startTime;
    private DateSelectReceiver dateSelectReceiver;
    private String startTimeDisplay;
    private String endTimeDisplay;
    private String endTime;
    private TextView applyPhoneText;
    private ContainsEmojiEditText reasonText;
    private EditText personNumber;
    private ContainsEmojiEditText upLocationText;
    private ContainsEmojiEditText downLocationText;
    private TextView upLocationSelectText;
    private TextView downLocationSelectText;
    private RelativeLayout upLocationLayout;
    /**
     * Says which endpoint the next location search result (request code 9) fills: true means the
     * drop-off place, false the pick-up place.
     */
    private boolean isDownLocation = false;
    private RelativeLayout downLocationLayout;
    private AddressAdapter addressAdapter;
    private SpinerPopWindow addressPicker;
    private NoScrollGridView carTypeGridView;
    private NoScrollGridView driverGridView;
    private String applyUserId;
    private String applyUserRealName;
    private String applyUserPhone;
    private String deptId;
    private String deptName;
    /**
     * Comes from the callback's isRule flag. When true, submitApply blanks the reason and skips
     * the reason check.
     */
    private boolean noReason;
    /**
     * Sum of fee times selected count, computed only when isCompanyApply is true. Otherwise it
     * stays empty and goes to the dialog that way.
     */
    private String estimateFeeText = "";
    /**
     * Coordinates are held as strings. They start empty, and the literal "null" is treated like an
     * empty value before a PlanNode is built.
     */
    private String upLat = "";
    private boolean isComeBack = false;
    private boolean isBrandModel = false;
    private TextView companyText;
    private boolean isHurryOrder = false;
    /**
     * One list instance for the activity's whole life. It is cleared and refilled, never
     * reassigned, and this same instance goes to the stopover helpers, routeListener and the
     * confirm dialog.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    /**
     * Filled from the server driver list and then replaced by whatever list the driver selector
     * returns.
     */
    private List<DriverRentBean> drivers = new ArrayList<>();
    /**
     * Starts with the cars stored on the application. The car selector callback replaces it, and
     * submitApply refuses an empty list.
     */
    private List<CarTypeBean> carTypes = new ArrayList<>();
    private Calendar calendar;
    /**
     * Server addresses from each request callback are appended here. They feed addressLabelList
     * and both stopover helpers.
     */
    private List<OwnAddressBean> upAddresses = new ArrayList<>();
    private List<OwnNoteBean> ownNotes = new ArrayList<>();
    private List<OwnReasonBean> ownReasons = new ArrayList<>();
    /**
     * Stays parallel to addressLabelList while the common address picker is open, so index i in
     * one list matches index i in the other.
     */
    private ArrayList<String> routeIds = new ArrayList<>();
    private String applyUserDuty;
    private int driverIndex = 0;
    private int noteIndex = 0;
    private int reasonIndex = 0;
    private int addressIndex = 0;
    /**
     * Mirrors isPermitBooked. When true, the passenger row is shown and submitApply demands at
     * least one passenger.
     */
    private boolean needUserCar = false;
    private String applyUserJobNo;
    /**
     * Comes from the callback's brandModelFlag, and only when skipTimeCheck is false. It hides the
     * use-time fields and lets submitApply pass the duration gate without a check message. It is
     * separate from isBrandModel, which follows the application's selectCarType.
     */
    private boolean isBrandModelFlag;
    private String remarkText;
    private LinearLayout associateLayout;
    private ContainsEmojiEditText associatePeopleInput;
    private ContainsEmojiEditText associatePhoneInput;
    private ContainsEmojiEditText associateAddressInput;
    private View associateDivider;
    private SwitchButton transferSwitch;
    private LinearLayout comeBackTipLayout;
    private TextView comeBackText;
    private SwitchButton driverSwitch;
    private View driverDivider;
    private String remindMinutes = "0";
    /**
     * True only when existApproval is exactly "YES". It picks the stopover helper, shows the
     * fee-style address rows instead of the input rows, and turns on the fee sum in the car
     * selector callback.
     */
    private boolean isCompanyApply;
    private int carStyleIndex = 0;
    private LinearLayout chooseDriverLayout;
    /**
     * Passed to setDialogDuration. It stays "0" here, so every picker opens with limitType 0.
     */
    private String remindMinuteOption = "0";
    private ArrayList<String> addressLabelList = new ArrayList<>();
    private ArrayList<String> noteLabels = new ArrayList<>();
    private ArrayList<String> reasonLabels = new ArrayList<>();
    private ArrayList<String> scopeLabels = new ArrayList<>();
    private String downLng = "";
    private List<ScopeAndTypeBean> scopeItems = new ArrayList<>();
    private String downLat = "";
    private List<ScopeAndTypeBean> carStyleItems = new ArrayList<>();
    private ArrayList<String> carStyleLabels = new ArrayList<>();
    private TextView carStyleView;
    private List<UseCarPersonBean> useCarPersons = new ArrayList<>();
    private List<OwnAddressBean> addressList = new ArrayList<>();
    private int commonAddressIndex = 0;
    private TextView upLocationFeeText;
    private TextView downLocationFeeText;
    private RelativeLayout upLocationFeeLayout;
    private RelativeLayout downLocationFeeLayout;
    private LinearLayout flightLayout;
    private ContainsEmojiEditText flightInput;
    private List<String> addressLabels = new ArrayList<>();
    /**
     * Set by choosing one of the two airport car styles. It makes the flight/train number field
     * required in submitApply.
     */
    private boolean needAirportFlight = false;
    private boolean needTrainNo = false;
    /**
     * Starts true and follows the driver switch, the isNeedDriver entry, and Diaodu mode. When
     * false, the associate person, phone and address must be filled.
     */
    private boolean needDriver = true;
    private boolean isCancelable = false;
    /**
     * Tells the address popup whether a chosen entry goes to the up or the down select text. The
     * car style picker sets it: true for pickup styles, false for send styles.
     */
    private boolean isUpLocation = true;
    private boolean isNeedApprove;
    private boolean needImage;
    /**
     * Supplies the use-time views and the check message that submitApply's duration gate reads.
     */
    private ApplyUseTimeHelper timeChecker = new ApplyUseTimeHelper();
    /**
     * Used when isCompanyApply is false. setAddressDate uses this helper in both modes.
     */
    private StopoverManager upStopoverHelper = new StopoverManager();
    private StopoverUtil stopoverUtil = new StopoverUtil();
    private LinearLayout peibeiLayout;
    private String checkMessage;
    private ContainsEmojiEditText checkUserInput;
    private String upLng = "";
    /**
     * Never reassigned, so the date picker's condition always short-circuits on "YES" and accepts
     * any picked date. submitApply's duration branch also sees "YES".
     */
    private String approvalFlag = "YES";
    private PlanNode upPlaceNode;
    private PlanNode downPlaceNode;
    private TextView flightTrainNumberText;
    private LinearLayout qianpiLayout;
    private boolean needMaxDuration = false;
    private boolean needQianpiFlag;
    /**
     * Optional observer. Every call to it is null-checked, so with no listener the form works on
     * its own.
     */
    private RouteListener routeListener;
    private LinearLayout picLayout;
    private View feeDivider;
    private LinearLayout estimateLayout;
    private TextView estimateText;
    /**
     * False whenever isCompanyApply is true, otherwise equal to isModeNormal. When true, only a
     * start time is needed, the old time layouts show, and checkMessage comes from getEndTimeText.
     */
    private boolean skipTimeCheck;
    private boolean fromCancel;
    private ReasonViewHolder ruleHelper = new ReasonViewHolder();
    /**
     * Created in onCreate, handed to the confirm dialog on submit, and destroyed in onDestroy.
     */
    private RoutePlanSearch routePlanSearch = null;

    /**
     * Returns this so the call can be chained.
     */
    public ReApplyCarToServiceCenterUpdateActivity setRouteListener(RouteListener routeListener) {
        this.routeListener = routeListener;
        return this;
    }

    /**
     * Puts titleName, applyId, serviceOrganId and serviceOrganName into the intent. isFromReject,
     * isDiaodu and fromCancle are left out, so loadIntentExtras reads false for all three.
     */
    public static void start(Context context, String applyId, String titleName, String serviceOrganId, String serviceOrganName) {
        Intent intent = new Intent(context, ReApplyCarToServiceCenterUpdateActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyId", applyId);
        intent.putExtra("serviceOrganId", serviceOrganId);
        intent.putExtra("serviceOrganName", serviceOrganName);
        context.startActivity(intent);
    }

    /**
     * Writes the flag under the key "fromCancle". loadIntentExtras reads that same key, so the two
     * spellings must stay identical.
     */
    public static void startFromCancel(boolean  fromCancel,Context context, String applyId, String titleName, String serviceOrganId, String serviceOrganName) {
        Intent intent = new Intent(context, ReApplyCarToServiceCenterUpdateActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyId", applyId);
        intent.putExtra("serviceOrganId", serviceOrganId);
        intent.putExtra("serviceOrganName", serviceOrganName);
        intent.putExtra("fromCancle", fromCancel);
        context.startActivity(intent);
    }

    public static void startFromReject(Context context, String applyId, String titleName, String serviceOrganId, String serviceOrganName, boolean isFromReject) {
        Intent intent = new Intent(context, ReApplyCarToServiceCenterUpdateActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyId", applyId);
        intent.putExtra("serviceOrganId", serviceOrganId);
        intent.putExtra("serviceOrganName", serviceOrganName);
        intent.putExtra("isFromReject", isFromReject);
        context.startActivity(intent);
    }

    /**
     * Sets isDiaodu, which makes onCreate call loadDiaoduDetail instead of loadNormalDetail.
     */
    public static void startDiaodu(Context context,String applyId,String titleName,String serviceOrganId,String serviceOrganName,boolean isFromReject,boolean isDiaodu){
        Intent intent = new Intent(context,ReApplyCarToServiceCenterUpdateActivity.class);
        intent.putExtra("titleName",titleName);
        intent.putExtra("applyId",applyId);
        intent.putExtra("serviceOrganId",serviceOrganId);
        intent.putExtra("serviceOrganName",serviceOrganName);
        intent.putExtra("isFromReject",isFromReject);
        intent.putExtra("isDiaodu",isDiaodu);
        context.startActivity(intent);
    }

    /**
     * Built in onSaved during onCreate, before either load method runs. That order matters because
     * both request callbacks call setImages on it.
     */
    private ImageGridManager picSelector;

    /**
     * Needs setContentView to have run first, because it looks up the picgridview view.
     */
    private void onSaved() {
        picSelector = ImageGridManager.newInstance(this, (NoScrollGridView) findViewById(R.id.picgridview), 5, R.drawable.car_easy_apply_uploadpic_big);
    }


    /**
     * If the intent or its extras are missing, every field keeps its default: null strings and
     * false flags. It runs inside initResources before bindViews, which already reads isDiaodu and
     * serviceOrganName.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                titleName = bundle.getString("titleName");
                applyId = bundle.getString("applyId");
                serviceOrganId = bundle.getString("serviceOrganId");
                serviceOrganName = bundle.getString("serviceOrganName");
                fromReject = bundle.getBoolean("isFromReject", false);
                isDiaodu = bundle.getBoolean("isDiaodu", false);
                fromCancel = bundle.getBoolean("fromCancle",false);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread while the activity is registered, from onCreate
     * until onDestroy. A route id received here loads that route just as a picker choice would.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (null != event) {
            searchRoute(event.getRouteId());
        }
    }

    /**
     * Order matters here: extras are read in initResources before bindViews uses isDiaodu, and the
     * image grid exists before a load callback can fill it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //地图搜索
        routePlanSearch = RoutePlanSearch.newInstance();

        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_re_apply_car_to_service_center_update);

        initResources();
        bindViews();
        onSaved();

        if(isDiaodu){
            loadDiaoduDetail();
        } else {
            loadNormalDetail();
        }
    }

    /**
     * Fetches the application from updateServiceApplyUrl. The passenger, car and driver helpers,
     * watchers, receiver, action bar and person count input are set up in this method itself, not
     * in the callback. loadDiaoduDetail repeats most of this body, so a change here usually
     * belongs there too.
     */
    private void loadNormalDetail(){
        ApplyInfoRequest.create(this).setOrderId(applyId)
                .setCallback((map, upAddresses1, ownNotes1, ownReasons1, scopeItems1, carStyleItems1, existApproval, noteText, canDispatch, imageDetailBeans, qianpiFlag, qianpiIsfalg, needImageFlag, ruleFlag, responsTime, responseTip, isPermitBooked, brandModelFlag, isNeedApproval, isNeedDiaodu, isModeNormal, isRule, tipFirst, tipSecond) -> {

                    //派车审批：existApproval为YES时有派车审批
                    if(!TextUtils.isEmpty(existApproval) && !TextUtils.equals("null", existApproval) && TextUtils.equals("YES", existApproval)) {
                        // A null, empty or literal "null" existApproval counts as not
                        // company-apply, the same as any value other than "YES".
                        ReApplyCarToServiceCenterUpdateActivity.this.isCompanyApply = true;
                    } else {
                        ReApplyCarToServiceCenterUpdateActivity.this.isCompanyApply = false;
                    }
                    if (routeListener != null) {
                        // The listener's brand-model mode gets isCompanyApply here. isBrandModel
                        // is not passed.
                        routeListener.setBrandModelMode(isCompanyApply);
                    }
                    // When dispatch is not allowed, the driver row and the associate contact block
                    // are hidden together.
                    isCancelable = canDispatch;
                    if (isCancelable) {
                        driverDivider.setVisibility(View.VISIBLE);
                        peibeiLayout.setVisibility(View.VISIBLE);
                    } else {
                        driverDivider.setVisibility(View.GONE);
                        peibeiLayout.setVisibility(View.GONE);
                        associateLayout.setVisibility(View.GONE);
                        associateDivider.setVisibility(View.GONE);
                    }
                    needUserCar = isPermitBooked;
                    if (needUserCar) {
                        userLayout.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE, so the passenger row still takes up its
                        // space in the layout.
                        userLayout.setVisibility(View.INVISIBLE);
                    }
                    needQianpiFlag = qianpiFlag;
                    // The picture area is shown in both branches. Only the qianpi row depends on
                    // the flag.
                    if (needQianpiFlag) {
                        picLayout.setVisibility(View.VISIBLE);
                        qianpiLayout.setVisibility(View.VISIBLE);
                    } else {
                        picLayout.setVisibility(View.VISIBLE);
                        qianpiLayout.setVisibility(View.GONE);
                    }
                    needImage = needImageFlag;
                    if (needImage) {
                        imageIcon.setVisibility(View.VISIBLE);
                    } else {
                        imageIcon.setVisibility(View.GONE);
                    }
                    //驾驶员选择
                    if (isNeedDiaodu) {
                        chooseDriverLayout.setVisibility(View.VISIBLE);
                    } else {
                        chooseDriverLayout.setVisibility(View.GONE);
                    }

                    isNeedApprove = isNeedApproval;
                    scopeHelper.setProtectionVisible(isNeedApprove);

                    // Company applications always get the full start/end time check, whatever
                    // isModeNormal says.
                    skipTimeCheck = isCompanyApply ? false : isModeNormal;
                    if (skipTimeCheck) {
                        timeChecker.showOldLayouts();
                    } else {
                        isBrandModelFlag = brandModelFlag;
                        if (isBrandModelFlag) {
                            timeChecker.setUseTimeVisible(false);
                        } else {
                            timeChecker.setUseTimeVisible(true);
                        }
                    }

                    noReason = isRule;
                    ruleHelper.setReasonVisible(noReason);

                    // Must run before the loops below. It sets scopeKey and typeKey, which those
                    // loops call equals on, and it fills stopovers using isCompanyApply, which was
                    // set just above.
                    fillFormFromMap(map);

                    // These lists are appended to, not replaced, so a second callback would
                    // duplicate their entries and the labels built from them.
                    ReApplyCarToServiceCenterUpdateActivity.this.upAddresses.addAll(upAddresses1);
                    ReApplyCarToServiceCenterUpdateActivity.this.ownNotes.addAll(ownNotes1);
                    ReApplyCarToServiceCenterUpdateActivity.this.ownReasons.addAll(ownReasons1);
                    scopeItems.addAll(scopeItems1);
                    carStyleItems.addAll(carStyleItems1);

                    if (upAddresses != null && upAddresses.size() != 0) {
                        for (int i = 0; i < upAddresses.size(); i++) {
                            addressLabelList.add(upAddresses.get(i).getAddress());
                        }
                    }
                    if (ownReasons != null && ownReasons.size() != 0) {
                        for (int i = 0; i < ownReasons.size(); i++) {
                            reasonLabels.add(ownReasons.get(i).getReason());
                        }
                    }
                    if (ownNotes != null && ownNotes.size() != 0) {
                        for (int i = 0; i < ownNotes.size(); i++) {
                            noteLabels.add(ownNotes.get(i).getNote());
                        }
                    }
                    // Example: scopeKey "B" and item keys A, B, C give scopeIndex 1 and scopeName
                    // set to B's value, with only the second bean selected. With no match,
                    // scopeName stays null and submitApply later stops at the scope check.
                    if (scopeItems != null && scopeItems.size() != 0) {
                        for (int i = 0; i < scopeItems.size(); i++) {
                            NewApplyMainBean applyMainBean = new NewApplyMainBean();
                            applyMainBean.setName(scopeItems.get(i).getValue());
                            scopeLabels.add(scopeItems.get(i).getValue());
                            if (scopeKey.equals(scopeItems.get(i).getKey())) {
                                scopeIndex = i;
                                scopeName = scopeItems.get(i).getValue();
                                applyMainBean.setSelected(true);
                            } else {
                                applyMainBean.setSelected(false);
                            }
                            scopeBeans.add(applyMainBean);
                        }
                        scopeAdapter = new ApplyMainAdapter(scopeBeans, ReApplyCarToServiceCenterUpdateActivity.this);
                        scopeList.setAdapter(scopeAdapter);
                    }
                    // With no matching key, carStyleIndex stays 0 and the car style text is left
                    // unchanged.
                    if (carStyleItems != null && carStyleItems.size() != 0) {
                        for (int i = 0; i < carStyleItems.size(); i++) {
                            carStyleLabels.add(carStyleItems.get(i).getValue());
                            if (typeKey.equals(carStyleItems.get(i).getKey())) {
                                carStyleView.setText(carStyleItems.get(i).getValue());
                                carStyleIndex = i;
                            }
                        }
                    }
                    approvalNote = noteText;

                    // Each stored image keeps its original URL as the uploaded path. Its display
                    // path has every "https" replaced by "http", and it is marked as modified.
                    if (imageDetailBeans != null) {
                        imageDetails.addAll(imageDetailBeans);
                    }
                    ArrayList<SingleImage> images = new ArrayList<>();
                    for (ImageDetailBean bean : imageDetails) {
                        SingleImage image = new SingleImage(bean.getImgUrl().replace("https", "http"), false);
                        image.setModify(true);
                        image.setUploadedPath(bean.getImgUrl());
                        images.add(image);
                    }
                    picSelector.setImages(images);
                    // The same isCompanyApply test picks the helper in onActivityResult, so a
                    // stopover result goes back to the helper that started it.
                    if (isCompanyApply) {
                        stopoverUtil.setup(this, null, null, stopovers, upAddresses);
                    } else {
                        upStopoverHelper.bindAddButton(this, null, null, stopovers, upAddresses);
                    }
                    // Company applications show the fee-style address rows, which open the
                    // location search. Others show the input rows with their own pickers.
                    if (isCompanyApply) {
                        upLocationFeeLayout.setVisibility(View.VISIBLE);
                        downLocationFeeLayout.setVisibility(View.VISIBLE);
                        upLocationLayout.setVisibility(View.GONE);
                        downLocationLayout.setVisibility(View.GONE);
                    } else {
                        upLocationFeeLayout.setVisibility(View.GONE);
                        downLocationFeeLayout.setVisibility(View.GONE);
                        upLocationLayout.setVisibility(View.VISIBLE);
                        downLocationLayout.setVisibility(View.VISIBLE);
                    }
                    // The tip row appears only when tipFirst has content. Both parts go through
                    // orDash before they are put into the string resource.
                    if (!JsonUtils.isEmptyOrNull(tipFirst)){
                        serviceCenterTipLayout.setVisibility(View.VISIBLE);
                        serviceCenterTipText.setText(getString(R.string.serverice_center_tip_single, StringDefaults.orDash(tipFirst),StringDefaults.orDash(tipSecond)));
                    } else {
                        serviceCenterTipLayout.setVisibility(View.GONE);
                    }
                    setupAddressPopup();
                }).requestByUrl(CarEasyApiConstants.updateServiceApplyUrl);

        // The callback replaces the passenger list and its joined names, and sets the person count
        // to the number of passengers. Example: three chosen passengers set personNumber to "3".
        UseCarPersonUtil.create().attachActivity(this).setListData2(useCarPersons).setDataCallback((persons, names) -> {
            useCarPersons = persons;
            useCarPersonText.setText(names);
            personNumber.setText(String.valueOf(useCarPersons.size()));
        });

        // Rebuilds the car grid from the selector's list, keeping the first entry for each
        // carTypeId. Example: ids a, b, a become a, b.
        SelectCarUtil4.create().setServiceCenterActivity(this).setCarTypeList(carTypes).setSelectCarTypeInterface(list -> {
            carTypes = list;
            List<CarTypeBean> carTypes2 = new ArrayList<>();
            for (int j = 0; j < carTypes.size(); j++) {
                CarTypeBean typeBean = carTypes.get(j);
                if (j != 0) {
                    boolean hasData = false;
                    for (int k = 0; k < carTypes2.size(); k++) {
                        if (TextUtils.equals(typeBean.getCarTypeId(), carTypes2.get(k).getCarTypeId())) {
                            hasData = true;
                            break;
                        }
                    }
                    if (!hasData) {
                        carTypes2.add(typeBean);
                    }
                } else {
                    carTypes2.add(typeBean);
                }
            }

            // Brand-model applications show brand/model tiles collected from the deduplicated
            // types. Other applications show car type tiles.
            if (isBrandModel) {
                ArrayList<CarTypeBean.brandModelListBean> brandList2 = new ArrayList<>();
                CommonUtils.collectBrandModels(brandList2,carTypes2);
                BrandModelGridAdapter adapter2 = new BrandModelGridAdapter(ReApplyCarToServiceCenterUpdateActivity.this, brandList2);
                carTypeGridView.setAdapter(adapter2);
            } else {
                CarTypeGridAdapter adapter = new CarTypeGridAdapter(ReApplyCarToServiceCenterUpdateActivity.this, carTypes2);
                carTypeGridView.setAdapter(adapter);
            }
            // Entries with no fee object, or a fee that is empty or "null", add nothing. Example:
            // fee "12.5" with count 2 plus fee "10" with count 1 gives 35.0, stored as "35.0". The
            // estimate row stays hidden in both branches.
            if (isCompanyApply) {
                double cost = 0;
                for (int j = 0; j < carTypes2.size(); j++) {
                    CarTypeBean carTypeBean = carTypes2.get(j);
                    EstimateFeeDTO dto = carTypeBean.getEstimateFeeDTO();
                    if (null != dto) {
                        String fee = dto.getEstimateFee();
                        if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                            double cout = carTypeBean.getSelectedCount();
                            cost += (Double.valueOf(fee) * cout);
                        }
                    }
                }
                estimateFeeText = "" + cost;
                estimateText.setText("" + cost);
                feeDivider.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.GONE);
            } else {
                feeDivider.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.GONE);
            }
        }).setupSelectCar(serviceOrganId,carStyleView,upLocationText,downLocationText);

        // Each callback replaces the driver list and rebuilds the driver grid from it.
        SelectRentDriverUtil.create().setActivity(this)
                .setDrivers(drivers).setListener(drivers1 -> {
                    drivers = drivers1;
                    DriverAdapter adapter = new DriverAdapter(ReApplyCarToServiceCenterUpdateActivity.this, drivers);
                    driverGridView.setAdapter(adapter);
        }).bind(serviceOrganId);

        setupRemarkWatcher();
        registerDateReceiver();
        setupActionBar();
        setupPersonNumberInput();
    }

    /**
     * Differs from loadNormalDetail in these ways: the request also carries serviceOrganId and
     * uses requestApplyInfo; the driver, associate, picture and qianpi sections and protection
     * scope are always hidden; and car selection goes through setupSelectCarWithNodeCheck with
     * isDiaodu.
     */
    private void loadDiaoduDetail() {
        ApplyInfoRequest.create(this).setOrderId(applyId).setOrganId(serviceOrganId)
                .setCallback((map, upAddresses1, ownNotes1, ownReasons1, scopeItems1, carStyleItems1, existApproval, noteText, canDispatch, imageDetailBeans, qianpiFlag, qianpiIsfalg, needImageFlag, ruleFlag, responsTime, responseTip, isPermitBooked, brandModelFlag, isNeedApproval, isNeedDiaodu, isModeNormal, isRule, tipFirst, tipSecond) -> {

                    //派车审批：existApproval为YES时有派车审批
                    if(!TextUtils.isEmpty(existApproval) && !TextUtils.equals("null", existApproval) && TextUtils.equals("YES", existApproval)) {
                        ReApplyCarToServiceCenterUpdateActivity.this.isCompanyApply = true;
                    } else {
                        ReApplyCarToServiceCenterUpdateActivity.this.isCompanyApply = false;
                    }
                    if (routeListener != null) {
                        routeListener.setBrandModelMode(isCompanyApply);
                    }
                    isCancelable = canDispatch;
                    // Hidden here whatever canDispatch says. fillFormFromMap also forces
                    // needDriver on in this mode.
                    driverDivider.setVisibility(View.GONE);
                    peibeiLayout.setVisibility(View.GONE);
                    associateLayout.setVisibility(View.GONE);
                    associateDivider.setVisibility(View.GONE);
                    needUserCar = isPermitBooked;
                    if (needUserCar) {
                        userLayout.setVisibility(View.VISIBLE);
                    } else {
                        userLayout.setVisibility(View.INVISIBLE);
                    }
                    needQianpiFlag = qianpiFlag;
                    picLayout.setVisibility(View.GONE);
                    qianpiLayout.setVisibility(View.GONE);
                    needImage = needImageFlag;
                    if (needImage) {
                        imageIcon.setVisibility(View.VISIBLE);
                    } else {
                        imageIcon.setVisibility(View.GONE);
                    }

                    //驾驶员
                    if (isNeedDiaodu) {
                        chooseDriverLayout.setVisibility(View.VISIBLE);
                    } else {
                        chooseDriverLayout.setVisibility(View.GONE);
                    }

                    isNeedApprove = isNeedApproval;
                    // Hidden in this mode, though isNeedApprove is still stored and passed to the
                    // confirm dialog.
                    scopeHelper.setProtectionVisible(false);
                    skipTimeCheck = isCompanyApply ? false : isModeNormal;
                    if (skipTimeCheck) {
                        timeChecker.showOldLayouts();
                    } else {
                        isBrandModelFlag = brandModelFlag;
                        if (isBrandModelFlag) {
                            timeChecker.setUseTimeVisible(false);
                        } else {
                            timeChecker.setUseTimeVisible(true);
                        }
                    }

                    noReason = isRule;
                    ruleHelper.setReasonVisible(noReason);

                    fillFormFromMap(map);

                    ReApplyCarToServiceCenterUpdateActivity.this.upAddresses.addAll(upAddresses1);
                    ReApplyCarToServiceCenterUpdateActivity.this.ownNotes.addAll(ownNotes1);
                    ReApplyCarToServiceCenterUpdateActivity.this.ownReasons.addAll(ownReasons1);
                    scopeItems.addAll(scopeItems1);
                    carStyleItems.addAll(carStyleItems1);

                    if (upAddresses != null && upAddresses.size() != 0) {
                        for (int i = 0; i < upAddresses.size(); i++) {
                            addressLabelList.add(upAddresses.get(i).getAddress());
                        }
                    }
                    if (ownReasons != null && ownReasons.size() != 0) {
                        for (int i = 0; i < ownReasons.size(); i++) {
                            reasonLabels.add(ownReasons.get(i).getReason());
                        }
                    }
                    if (ownNotes != null && ownNotes.size() != 0) {
                        for (int i = 0; i < ownNotes.size(); i++) {
                            noteLabels.add(ownNotes.get(i).getNote());
                        }
                    }
                    if (scopeItems != null && scopeItems.size() != 0) {
                        for (int i = 0; i < scopeItems.size(); i++) {
                            NewApplyMainBean applyMainBean = new NewApplyMainBean();
                            applyMainBean.setName(scopeItems.get(i).getValue());
                            scopeLabels.add(scopeItems.get(i).getValue());
                            if (scopeKey.equals(scopeItems.get(i).getKey())) {
                                scopeIndex = i;
                                scopeName = scopeItems.get(i).getValue();
                                applyMainBean.setSelected(true);
                            } else {
                                applyMainBean.setSelected(false);
                            }
                            scopeBeans.add(applyMainBean);
                        }
                        scopeAdapter = new ApplyMainAdapter(scopeBeans, ReApplyCarToServiceCenterUpdateActivity.this);
                        scopeList.setAdapter(scopeAdapter);
                    }
                    if (carStyleItems != null && carStyleItems.size() != 0) {
                        for (int i = 0; i < carStyleItems.size(); i++) {
                            carStyleLabels.add(carStyleItems.get(i).getValue());
                            if (typeKey.equals(carStyleItems.get(i).getKey())) {
                                carStyleView.setText(carStyleItems.get(i).getValue());
                                carStyleIndex = i;
                            }
                        }
                    }
                    approvalNote = noteText;

                    if (imageDetailBeans != null) {
                        imageDetails.addAll(imageDetailBeans);
                    }
                    ArrayList<SingleImage> images = new ArrayList<>();
                    for (ImageDetailBean bean : imageDetails) {
                        SingleImage image = new SingleImage(bean.getImgUrl().replace("https", "http"), false);
                        image.setModify(true);
                        image.setUploadedPath(bean.getImgUrl());
                        images.add(image);
                    }
                    picSelector.setImages(images);
                    if (isCompanyApply) {
                        stopoverUtil.setup(this, null, null, stopovers, upAddresses);
                    } else {
                        upStopoverHelper.bindAddButton(this, null, null, stopovers, upAddresses);
                    }

                    if (isCompanyApply) {
                        upLocationFeeLayout.setVisibility(View.VISIBLE);
                        downLocationFeeLayout.setVisibility(View.VISIBLE);
                        upLocationLayout.setVisibility(View.GONE);
                        downLocationLayout.setVisibility(View.GONE);
                    } else {
                        upLocationFeeLayout.setVisibility(View.GONE);
                        downLocationFeeLayout.setVisibility(View.GONE);
                        upLocationLayout.setVisibility(View.VISIBLE);
                        downLocationLayout.setVisibility(View.VISIBLE);
                    }
                    if (!JsonUtils.isEmptyOrNull(tipFirst)) {
                        serviceCenterTipLayout.setVisibility(View.VISIBLE);
                        serviceCenterTipText.setText(getString(R.string.serverice_center_tip_single, StringDefaults.orDash(tipFirst), StringDefaults.orDash(tipSecond)));
                    } else {
                        serviceCenterTipLayout.setVisibility(View.GONE);
                    }
                    setupAddressPopup();
                }).requestApplyInfo();

        UseCarPersonUtil.create().attachActivity(this).setListData2(useCarPersons).setDataCallback((persons, names) -> {
            useCarPersons = persons;
            useCarPersonText.setText(names);
            personNumber.setText(String.valueOf(useCarPersons.size()));
        });

        SelectCarUtil4.create().setServiceCenterActivity(this).setCarTypeList(carTypes).setSelectCarTypeInterface(list -> {
            carTypes = list;
            List<CarTypeBean> carTypes2 = new ArrayList<>();
            for (int j = 0; j < carTypes.size(); j++) {
                CarTypeBean typeBean = carTypes.get(j);
                if (j != 0) {
                    boolean hasData = false;
                    for (int k = 0; k < carTypes2.size(); k++) {
                        if (TextUtils.equals(typeBean.getCarTypeId(), carTypes2.get(k).getCarTypeId())) {
                            hasData = true;
                            break;
                        }
                    }
                    if (!hasData) {
                        carTypes2.add(typeBean);
                    }
                } else {
                    carTypes2.add(typeBean);
                }
            }

            if (isBrandModel) {
                ArrayList<CarTypeBean.brandModelListBean> brandList2 = new ArrayList<>();
                CommonUtils.collectBrandModels(brandList2,carTypes2);
                BrandModelGridAdapter adapter2 = new BrandModelGridAdapter(ReApplyCarToServiceCenterUpdateActivity.this, brandList2);
                carTypeGridView.setAdapter(adapter2);
            } else {
                CarTypeGridAdapter adapter = new CarTypeGridAdapter(ReApplyCarToServiceCenterUpdateActivity.this, carTypes2);
                carTypeGridView.setAdapter(adapter);
            }

            if (isCompanyApply) {
                double cost = 0;
                for (int j = 0; j < carTypes2.size(); j++) {
                    CarTypeBean carTypeBean = carTypes2.get(j);
                    EstimateFeeDTO dto = carTypeBean.getEstimateFeeDTO();
                    if (null != dto) {
                        String fee = dto.getEstimateFee();
                        if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                            double cout = carTypeBean.getSelectedCount();
                            cost += (Double.valueOf(fee) * cout);
                        }
                    }
                }
                estimateFeeText = "" + cost;
                estimateText.setText("" + cost);
                feeDivider.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.GONE);
            } else {
                feeDivider.setVisibility(View.GONE);
                estimateLayout.setVisibility(View.GONE);
            }
        }).setupSelectCarWithNodeCheck(serviceOrganId,carStyleView,upLocationText,downLocationText,isDiaodu);

        SelectRentDriverUtil.create().setActivity(this)
                .setDrivers(drivers).setListener(drivers1 -> {
            drivers = drivers1;
            DriverAdapter adapter = new DriverAdapter(ReApplyCarToServiceCenterUpdateActivity.this, drivers);
            driverGridView.setAdapter(adapter);
        }).bind(serviceOrganId);

        setupRemarkWatcher();
        registerDateReceiver();
        setupActionBar();
        setupPersonNumberInput();
    }

    /**
     * The watcher is built with the arguments 999 and 1. Focus is requested after the listener is
     * attached.
     */
    private void setupPersonNumberInput() {
        personNumber.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(personNumber,999,1));
        //手动获取焦点
        personNumber.setFocusable(true);
        personNumber.setFocusableInTouchMode(true);
        personNumber.requestFocus();
    }

    /**
     * One popup serves both select texts. A chosen entry goes to the up or down text according to
     * isUpLocation, which the car style picker sets, not according to which text opened the popup.
     */
    private void setupAddressPopup() {
        addressAdapter = new AddressAdapter(this,addressLabels);
        addressPicker = new SpinerPopWindow(this);
        addressAdapter.setItems(addressLabels,0);
        addressPicker.setAdapter(addressAdapter);
        addressPicker.setOptionSelectListener(new AddressAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position) {
                if (position< 0 || position > addressList.size()) {
                    return;
                }
                String address = addressList.get(position).getAddress();
                if (isUpLocation) {
                    upLocationSelectText.setText(address);
                } else {
                    downLocationSelectText.setText(address);
                }
            }
        });

        upLocationSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressPicker.setWidth(upLocationSelectText.getWidth());
                addressPicker.showAsDropDown(upLocationSelectText);
            }
        });

        downLocationSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressPicker.setWidth(downLocationSelectText.getWidth());
                addressPicker.showAsDropDown(downLocationSelectText);
            }
        });
    }

    /**
     * Receives a copy of each route-related value whenever the activity changes it: endpoints,
     * stopovers, times, car type, round trip and driver need.
     */
    public interface RouteListener {
        void setStopovers(List<StopoverBean> stopovers);
        void setStartNode(PlanNode startNode);
        void setCarType(String carType);
        void setBrandModelMode(boolean isBrandModel);
        void setEndNode(PlanNode endNode);
        void setStartTime(String startTime);
        void setComeBack(boolean isComeBack);
        void setEndTime(String endTime);
        void setNeedDriver(boolean isNeedDriver);
    }

    /**
     * Entries read with toString() must be present, or a NullPointerException follows. Entries
     * cast to String may be missing and are then treated as empty. The "null" text counts as empty
     * throughout.
     */
    private void fillFormFromMap(Map<String,Object> map) {
        String type = (String) map.get("ensureScope");
        // Values other than INSIDE or OUTSIDE leave the protection scope choice as it was.
        if (!JsonUtils.isEmptyOrNull(type)&&TextUtils.equals("INSIDE", type)){
            scopeHelper.setInsideChecked(true);
        } else if(!JsonUtils.isEmptyOrNull(type)&&TextUtils.equals("OUTSIDE", type)){
            scopeHelper.setInsideChecked(false);
        }
        String carType = (String) map.get("selectCarType");
        // isBrandModel is only assigned inside the routeListener checks. With no listener it keeps
        // its earlier value, false by default, even when selectCarType is BRAND_MODEL.
        if (!TextUtils.isEmpty(carType) && !TextUtils.equals("null", carType) && TextUtils.equals(carType, "BRAND_MODEL")) {
            if (routeListener != null) {
                routeListener.setNeedDriver(true);
                isBrandModel = true;
            }
        } else {
            if (routeListener != null) {
                routeListener.setNeedDriver(false);
                isBrandModel = false;
            }
        }
        String isComeBackNum = (String) map.get("isComeBack");
        // Only "YES" means a round trip. The else branch updates the tip and the flag but does not
        // switch transferSwitch off.
        if (!TextUtils.isEmpty(isComeBackNum) && !TextUtils.equals("null", isComeBackNum) && TextUtils.equals("YES", isComeBackNum)) {
            transferSwitch.setIsOpen(true);
            comeBackTipLayout.setVisibility(View.VISIBLE);
            comeBackText.setText(getString(R.string.wangfang));
            isComeBack = true;
        } else {
            comeBackText.setText(getString(R.string.dancheng));
            comeBackTipLayout.setVisibility(View.GONE);
            isComeBack = false;
        }
        if (routeListener != null) {
            routeListener.setComeBack(isComeBack);
        }
        String isNeedDriverValue = (String) map.get("isNeedDriver");
        if (!TextUtils.isEmpty(isNeedDriverValue) && !TextUtils.equals("null", isNeedDriverValue) && TextUtils.equals("YES", isNeedDriverValue)) {
            driverSwitch.setIsOpen(true);
            needDriver = true;
            associateLayout.setVisibility(View.GONE);
            associateDivider.setVisibility(View.GONE);
        } else {
            needDriver = false;
            associateLayout.setVisibility(View.VISIBLE);
            associateDivider.setVisibility(View.VISIBLE);
        }
        // Diaodu mode overrides the stored isNeedDriver and always needs a driver, with the
        // associate block hidden.
        if (isDiaodu) {
            driverSwitch.setIsOpen(true);
            needDriver = true;
            associateLayout.setVisibility(View.GONE);
            associateDivider.setVisibility(View.GONE);
        }
        String associatePeople = (String) map.get("associatePeople");
        if (!TextUtils.isEmpty(associatePeople) && !TextUtils.equals("null", associatePeople)) {
            associatePeopleInput.setText(associatePeople);
        } else {
            associatePeopleInput.setText("");
        }
        String associatePhone = (String) map.get("associatePhone");
        if (!TextUtils.isEmpty(associatePhone) && !TextUtils.equals("null", associatePhone)) {
            associatePhoneInput.setText(associatePhone);
        } else {
            associatePhoneInput.setText("");
        }
        String associateAddress = (String) map.get("associateAddress");
        if (!TextUtils.isEmpty(associateAddress) && !TextUtils.equals("null", associateAddress)) {
            associateAddressInput.setText(associateAddress);
        } else {
            associateAddressInput.setText("");
        }
        applyRecordId = map.get("applyId").toString();
        applySn = map.get("applySn").toString();

        // Both branches assign false, so isHurryOrder is false whatever orderEntry holds.
        String orderEntry = map.get("orderEntry").toString();
        if (!TextUtils.isEmpty(orderEntry) && TextUtils.equals(orderEntry, "HURRY_ORDER")) {
            isHurryOrder = false;
        } else {
            isHurryOrder = false;
        }

        applyUserId = map.get("applyUserId").toString();
        applyUserPhone = map.get("applyUserPhone").toString();
        applyUserRealName = map.get("applyUserRealName").toString();
        deptId = map.get("deptId").toString();
        deptName = map.get("deptName").toString();
        String jobNum = (String) map.get("applyUserJobNo");
        if (!TextUtils.isEmpty(jobNum) && !TextUtils.equals("null", jobNum)) {
            applyUserJobNo = jobNum;
        } else {
            applyUserJobNo = "";
        }
        String userDuty = (String) map.get("applyUserDuty");
        if (!TextUtils.isEmpty(userDuty) && !TextUtils.equals("null", userDuty)) {
            applyUserDuty = userDuty;
        } else {
            applyUserDuty = "";
        }
        applyUserDeptText.setText(applyUserRealName);
        applyPhoneText.setText(applyUserPhone);
        // Passengers are parsed from the applyUserList JSON and appended to useCarPersons, which
        // is never cleared here.
        String userListString = map.get("applyUserList").toString();
        List<ApplyUserBean> users = JsonUtils.fromJson(userListString, new TypeToken<List<ApplyUserBean>>() {
        });
        for (int i = 0; i < users.size(); i++) {
            UseCarPersonBean data = new UseCarPersonBean();
            data.setUserRealName(users.get(i).getUserRealName());
            data.setUserPhone(users.get(i).getUserPhone());
            data.setOwnPeopleId(users.get(i).getUserId());
            data.setUserDuty(users.get(i).getUserDuty());
            useCarPersons.add(data);
        }

        // Names are joined with commas and the trailing one is cut off. Example: A and B give
        // "A,B," and then "A,B". A single empty name leaves "," because only strings longer than
        // one character are trimmed.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < useCarPersons.size(); i++) {
            builder.append(useCarPersons.get(i).getUserRealName());
            builder.append(",");
        }
        String userRealName = builder.toString();
        if (userRealName.length() > 1) {
            userRealName = userRealName.substring(0, userRealName.length() - 1);
        }
        if (!TextUtils.isEmpty(userRealName) && !TextUtils.equals("null", userRealName)) {
            useCarPersonText.setText(userRealName);
        } else {
            useCarPersonText.setText("");
        }
        personNumber.setText(map.get("num").toString());
        // The server time is parsed and rewritten in "yyyy-MM-dd HH:mm" for storage and the
        // listener. toDisplayTime builds the separate text for the screen.
        String startTime0 = map.get("startTime").toString();
        startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(startTime0));
        if (routeListener != null) {
            routeListener.setStartTime(startTime);
        }
        startTimeDisplay = DateUtils2.toDisplayTime(startTime0);
        startTimeText.setText(startTimeDisplay);
        String endTime0 = map.get("endTime").toString();
        endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(endTime0));
        if (routeListener != null) {
            routeListener.setEndTime(endTime);
        }
        endTimeDisplay = DateUtils2.toDisplayTime(endTime0);
        endTimeText.setText(endTimeDisplay);
        map.get("times").toString();
        timeChecker.fillFromMap(map,this);
        // The address entry must exist. A start node is built only when both lat and lng are
        // usable, otherwise upPlaceNode keeps its previous value and the listener gets that.
        String upAddrJson = map.get("upPlaceDTO").toString();
        Map<String, Object> upAddrMap = JsonUtils.toMap(upAddrJson);
        upLocationText.setText(upAddrMap.get("address").toString());
        upLocationFeeText.setText(upAddrMap.get("address").toString());
        if (upAddrMap.get("lng") != null) {
            upLng = upAddrMap.get("lng").toString();
        }
        if (upAddrMap.get("lat") != null) {
            upLat = upAddrMap.get("lat").toString();
        }
        if (!TextUtils.isEmpty(upLat) && !TextUtils.equals("null", upLat) && !TextUtils.isEmpty(upLng) && !TextUtils.equals("null", upLng)) {
            upPlaceNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));
        }
        if (routeListener != null) {
            routeListener.setStartNode(upPlaceNode);
        }
        // Each stop's sequence is its index in viaPlaceList. Example: three stops get 0, 1 and 2.
        String viaJson = map.get("viaPlaceList").toString();
        List<OrderCarPlaceBean> viaList = JsonUtils.fromJson(viaJson, new TypeToken<List<OrderCarPlaceBean>>() {
        });
        for (int i = 0; i < viaList.size(); i++) {
            StopoverBean stopoverBean = new StopoverBean();
            stopoverBean.setPlace(viaList.get(i).getAddress());
            stopoverBean.setSequence(i);
            stopoverBean.setLat(viaList.get(i).getLat());
            stopoverBean.setLng(viaList.get(i).getLng());
            stopovers.add(stopoverBean);
        }
        if (routeListener != null) {
            routeListener.setStopovers(stopovers);
        }
        // The helper is reset and then loaded with the stops just parsed. It is picked by
        // isCompanyApply, which the callback sets before calling this method.
        if (isCompanyApply) {
            stopoverUtil.reset(stopovers);
            stopoverUtil.loadStopovers(this, stopovers, upAddresses);
        } else {
            upStopoverHelper.clearStopovers(stopovers);
            upStopoverHelper.restoreStopovers(this, stopovers, upAddresses);
        }
        String downAddrJson = map.get("downPlaceDTO").toString();
        Map<String, Object> downAddrMap = JsonUtils.toMap(downAddrJson);
        downLocationText.setText(downAddrMap.get("address").toString());
        downLocationFeeText.setText(downAddrMap.get("address").toString());
        if (downAddrMap.get("lng") != null) {
            downLng = downAddrMap.get("lng").toString();
        }
        if (downAddrMap.get("lat") != null) {
            downLat = downAddrMap.get("lat").toString();
        }
        if (!TextUtils.isEmpty(downLng) && !TextUtils.equals("null", downLng) && !TextUtils.isEmpty(downLat) && !TextUtils.equals("null", downLat)) {
            downPlaceNode = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));
        }
        if (routeListener != null) {
            routeListener.setEndNode(downPlaceNode);
        }
        Log.i("ApplyProviceInnerUpdate", "downPlaceDTO:" + downAddrJson);
        scopeKey = map.get("scope").toString();
        // typeKey is assigned here before the callback's car style loop calls equals on it.
        typeKey = map.get("type").toString();
        if (routeListener != null) {
            routeListener.setCarType(typeKey);
        }
        String reasonValue = map.get("reason").toString();
        reasonText.setText(reasonValue);
        String remark = map.get("note").toString();
        remarkInput.setText(remark);
        String flightNum = map.get("flightTrainNumber").toString();
        // The flight/train row is shown only when a number was stored, and then it is prefilled.
        if (TextUtils.isEmpty(flightNum) || "null".equals(flightNum)) {
            flightLayout.setVisibility(View.GONE);
        } else {
            flightInput.setText(flightNum);
            flightLayout.setVisibility(View.VISIBLE);
        }
        // Brand-model cars come from the cached brand/model list. Other cars become CarTypeBeans
        // whose count and selected count both come from cartypeNum, which must parse as an
        // integer.
        if (isBrandModel) {
            String applyCarList = map.get("applyCarinfoList").toString();
            List<CarTypeBean.brandModelListBean> typeBeans = JsonUtils.fromJson(applyCarList, new TypeToken<List<CarTypeBean.brandModelListBean>>() {
            });
            if (typeBeans != null && typeBeans.size() != 0) {
                CommonUtils.collectBrandModelsFromCache(typeBeans,carTypes);
            }
        } else {
            String applyCarList = map.get("applyCarinfoList").toString();
            List<ApplyCarBaseBean> typeBeans = JsonUtils.fromJson(applyCarList, new TypeToken<List<ApplyCarBaseBean>>() {
            });
            if (typeBeans != null && typeBeans.size() > 0) {
                for (int i = 0; i < typeBeans.size(); i++) {
                    CarTypeBean typeBean = new CarTypeBean();
                    typeBean.setOrganId(typeBeans.get(i).getOrganId());
                    typeBean.setCount(Integer.parseInt(typeBeans.get(i).getCartypeNum()));
                    typeBean.setCarType(typeBeans.get(i).getCarTypeName());
                    typeBean.setCarTypeId(typeBeans.get(i).getCartypeId());
                    typeBean.setSelectedCount(Integer.parseInt(typeBeans.get(i).getCartypeNum()));
                    carTypes.add(typeBean);
                }
            }
        }
        // Same first-occurrence-per-carTypeId deduplication as the selector callback, so the grid
        // shows each type once.
        List<CarTypeBean> carTypes2 = new ArrayList<>();
        for (int j = 0; j < carTypes.size(); j++) {
            CarTypeBean typeBean = carTypes.get(j);
            if (j != 0) {
                boolean hasData = false;
                for (int k = 0; k < carTypes2.size(); k++) {
                    if (TextUtils.equals(typeBean.getCarTypeId(), carTypes2.get(k).getCarTypeId())) {
                        hasData = true;
                        break;
                    }
                }
                if (!hasData) {
                    carTypes2.add(typeBean);
                }
            } else {
                carTypes2.add(typeBean);
            }
        }
        if (isBrandModel) {
            ArrayList<CarTypeBean.brandModelListBean> brandList2 = new ArrayList<>();
            CommonUtils.collectBrandModelsFromTypes(brandList2,carTypes2);
            BrandModelGridAdapter adapter2 = new BrandModelGridAdapter(this, brandList2);
            carTypeGridView.setAdapter(adapter2);
        } else {
            CarTypeGridAdapter adapter = new CarTypeGridAdapter(this, carTypes2);
            carTypeGridView.setAdapter(adapter);
        }
        String applyDriverList = map.get("applyDriverInfoList").toString();
        List<ApplyDriverinfoBean> driverBeans = JsonUtils.fromJson(applyDriverList, new TypeToken<List<ApplyDriverinfoBean>>() {
        });
        // The driver grid adapter is set only when the application already has drivers.
        if (driverBeans != null && driverBeans.size() != 0) {
            for (int j = 0; j < driverBeans.size(); j++) {
                DriverRentBean driverRentBean = new DriverRentBean();
                driverRentBean.setDriverId(driverBeans.get(j).getDriverId());
                driverRentBean.setDriverName(driverBeans.get(j).getDriverName());
                driverRentBean.setDriverPhone(driverBeans.get(j).getDriverPhone());
                drivers.add(driverRentBean);
            }
            DriverAdapter adapter = new DriverAdapter(this, drivers);
            driverGridView.setAdapter(adapter);
        }
        String checkUserReal = (String) map.get("checkUserRealName");
        if (!TextUtils.isEmpty(checkUserReal) && !TextUtils.equals("null", checkUserReal)) {
            checkUserInput.setText(checkUserReal);
        } else {
            checkUserInput.setText("");
        }
    }

    /**
     * The calendar is captured once here, so a picker with no earlier choice opens at the
     * activity's creation time.
     */
    private void initResources() {
        dateUnits = getResources().getStringArray(R.array.datedanwei);
        calendar = Calendar.getInstance();
        loadIntentExtras();
    }

    /**
     * isDiaodu is already known here, so in Diaodu mode the applicant row gets no click handler
     * and the applicant cannot be changed.
     */
    private void bindViews() {
        serviceCenterTipText = ((TextView) findViewById(R.id.tv_serverice_center_tip));
        serviceCenterTipLayout = ((RelativeLayout) findViewById(R.id.rl_serverice_center_tip));
        scopeHelper.bindProtectionViews(this);
        ruleHelper.bindActivity(this);
        timeChecker.bindViews(this);
        companyText = (TextView) findViewById(R.id.tv_company);
        companyText.setText(StringDefaults.orDash(serviceOrganName));
        scopeList = (HorizontalListView) findViewById(R.id.lv_scope);
        // The clicked position indexes both scopeBeans and scopeItems, which relies on both lists
        // having been built in the same order.
        scopeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (scopeBeans != null && scopeBeans.size() != 0) {
                    for (int j = 0; j < scopeBeans.size(); j++) {
                        if (position == j) {
                            scopeBeans.get(j).setSelected(true);
                        } else {
                            scopeBeans.get(j).setSelected(false);
                        }
                    }
                    scopeAdapter.notifyDataSetChanged();
                }
                if (scopeItems != null && scopeItems.size() != 0) {
                    scopeKey = scopeItems.get(position).getKey();
                    scopeName = scopeItems.get(position).getValue();
                }
            }
        });
        userLayout = (RelativeLayout) findViewById(R.id.rl_user);
        imageIcon = (ImageView) findViewById(R.id.iv_upimage);
        associateLayout = (LinearLayout) findViewById(R.id.ll_associate);
        associateDivider = findViewById(R.id.divide_associate);
        associatePeopleInput = (ContainsEmojiEditText) findViewById(R.id.et_associatepeople);
        associatePhoneInput = (ContainsEmojiEditText) findViewById(R.id.et_associatephone);
        associateAddressInput = (ContainsEmojiEditText) findViewById(R.id.et_associateaddress);
        transferSwitch = (SwitchButton) findViewById(R.id.sw_transfer);
        comeBackText = (TextView) findViewById(R.id.tv_wf);
        comeBackTipLayout = (LinearLayout) findViewById(R.id.ll_wf_tip);
        driverSwitch = (SwitchButton) findViewById(R.id.sw_transfer_peibei);
        driverDivider = findViewById(R.id.divide_peibeidriver);
        peibeiLayout = (LinearLayout) findViewById(R.id.rl_peibeidriver);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        checkUserInput = (ContainsEmojiEditText) findViewById(R.id.ed_qianpi);
        qianpiLayout = (LinearLayout) findViewById(R.id.ll_qianpi);
        RelativeLayout selectUserCarLayout = (RelativeLayout) findViewById(R.id.rl_top);
        LinearLayout startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        LinearLayout endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        if (!isDiaodu) {
            selectUserCarLayout.setOnClickListener(this);
        }
        applyUserDeptText = (TextView) findViewById(R.id.usepersondept);
        useCarPersonText = (TextView) findViewById(R.id.useperson);
        startTimeText = (TextView) findViewById(R.id.start_use_car_time);
        endTimeText = (TextView) findViewById(R.id.ending_use_car_time);
        carStyleView = (TextView) findViewById(R.id.ed_car_style);
        applyPhoneText = (TextView) findViewById(R.id.apply_phone);
        personNumber = (EditText) findViewById(R.id.txt_personnum);
        upLocationText = (ContainsEmojiEditText) findViewById(R.id.up_location);
        reasonText = (ContainsEmojiEditText) findViewById(R.id.ed_reason);
        remarkInput = (EditText) findViewById(R.id.ed_beizhu);
        TextView addCommonText = (TextView) findViewById(R.id.btn_common);
        BigButton submitButton = (BigButton) findViewById(R.id.submit);
        upLocationLayout = (RelativeLayout) findViewById(R.id.rl_up_input);
        downLocationLayout = (RelativeLayout) findViewById(R.id.rl_down_input);
        upLocationSelectText = (TextView)findViewById(R.id.up_location_choose);
        downLocationSelectText = (TextView)findViewById(R.id.down_location_choose);
        ImageView upDingwei = (ImageView) findViewById(R.id.up_location_dingwei);
        ImageView downDingwei = (ImageView) findViewById(R.id.down_location_dingwei);
        upDingwei.setOnClickListener(this);
        downDingwei.setOnClickListener(this);
        downLocationText = (ContainsEmojiEditText) findViewById(R.id.down_location);
        LinearLayout selectCarLayout = (LinearLayout) findViewById(R.id.selectcartype);
        chooseDriverLayout = (LinearLayout) findViewById(R.id.chooseDriver);
        carTypeGridView = (NoScrollGridView) findViewById(R.id.carTypegridView);
        driverGridView = (NoScrollGridView) findViewById(R.id.drivergridView);
        TextView addDownCommonText = (TextView) findViewById(R.id.btn_common_down);
        TextView reasonCommonText = (TextView) findViewById(R.id.btn_common_reason);
        TextView noteCommonText = (TextView) findViewById(R.id.btn_common_beizhu);
        flightInput = (ContainsEmojiEditText) findViewById(R.id.edit_flight_train_number_icon);
        flightLayout = (LinearLayout) findViewById(R.id.rl_flight_train_number);
        flightTrainNumberText = (TextView)findViewById(R.id.tv_flight_train_number);
        upLocationFeeText = (TextView)findViewById(R.id.up_location_choose_fee);
        downLocationFeeText = (TextView)findViewById(R.id.down_location_choose_fee);
        upLocationFeeLayout = (RelativeLayout)findViewById(R.id.rl_up_choose_fee);
        downLocationFeeLayout = (RelativeLayout)findViewById(R.id.rl_down_choose_fee);
        feeDivider = findViewById(R.id.divide_fee);
        estimateLayout = (LinearLayout)findViewById(R.id.ll_estimate);
        estimateText = (TextView)findViewById(R.id.tv_estimate);

        carStyleView.setOnClickListener(this);
        reasonCommonText.setOnClickListener(this);
        noteCommonText.setOnClickListener(this);
        addDownCommonText.setOnClickListener(this);
        addCommonText.setOnClickListener(this);
        selectCarLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        upLocationFeeText.setOnClickListener(this);
        downLocationFeeText.setOnClickListener(this);
        // The first callback turns the round trip on and the second turns it off. Both update the
        // tip text and tell the listener.
        transferSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                isComeBack = true;
                if (comeBackTipLayout != null) {
                    comeBackTipLayout.setVisibility(View.VISIBLE);
                }
                if (comeBackText != null) {
                    comeBackText.setText(getString(R.string.wangfang));
                }
                if (routeListener != null) {
                    routeListener.setComeBack(isComeBack);
                }
            }

            @Override
            public void onSwitchOff() {
                isComeBack = false;
                if (comeBackTipLayout != null) {
                    comeBackTipLayout.setVisibility(View.GONE);
                }
                if (comeBackText != null) {
                    comeBackText.setText(getString(R.string.dancheng));
                }
                if (routeListener != null) {
                    routeListener.setComeBack(isComeBack);
                }
            }
        });
        // Turning off the driver shows the associate contact block, whose three fields submitApply
        // then requires.
        driverSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                needDriver = true;
                associateLayout.setVisibility(View.GONE);
                associateDivider.setVisibility(View.GONE);
            }

            @Override
            public void onSwitchOff() {
                needDriver = false;
                associateLayout.setVisibility(View.VISIBLE);
                associateDivider.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupActionBar() {
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView textTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // Falls back to the applycar string when no title came with the intent.
            if (TextUtils.isEmpty(titleName)) {
                textTitle.setText(getResources().getString(R.string.applycar));
            } else {
                textTitle.setText(titleName);
            }
            textTitle.setEllipsize(TextUtils.TruncateAt.END);
            Button backBt = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            textTitle.setFocusable(true);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Maps the option to the dialog's limitType: "1" gives 30, "2" gives 4320, and anything else,
     * including null, gives 0.
     */
    private void setDialogDuration(DateTimeDialog dialog, String num) {
        if (!TextUtils.isEmpty(num) && "1".equals(num)) {
            dialog.limitType = 30;
        } else if (!TextUtils.isEmpty(num) && "2".equals(num)) {
            dialog.limitType = 4320;
        } else {
            dialog.limitType = 0;
        }
    }

    /**
     * The last date picked. While year, month and day are all zero, the picker opens at the stored
     * calendar time instead.
     */
    private int pickYear = 0;
    private int pickMonth = 0;
    private int pickDay = 0;
    private int pickType = 0;
    private String pickHour = "";
    private String pickMinute = "";

    /**
     * flag true edits the start time, false the end time. Calendar months are zero-based, so one
     * is added before they go to the dialog.
     */
    private void showTimePicker(final boolean flag) {
        DateTimeDialog dialog = new DateTimeDialog(this, true);
        setDialogDuration(dialog, remindMinuteOption);
        if (pickYear == 0 && pickMonth == 0 && pickDay == 0) {
            dialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dialog.setDateTime(pickType, pickYear, pickMonth, pickDay, Integer.parseInt(pickHour), Integer.parseInt(pickMinute));
        }
        dialog.setPickerType(1);
        dialog.show();
        dialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int type, int year, int month, int day, String hour, String minute) {
                Date date = null;
                pickType = type;
                pickYear = year;
                pickMonth = month;
                pickDay = day;
                pickHour = hour;
                pickMinute = minute;
                // The parts are joined without zero padding. SimpleDateFormat's numeric fields
                // accept fewer digits, and DateUtils2 rewrites the value in padded form before it
                // is stored.
                String time = pickYear + "-" + pickMonth + "-" + pickDay + " " + pickHour + ":" + pickMinute;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(time)) {
                        date = format.parse(time);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Because approvalFlag is always "YES", this condition always holds and the date
                // limit check is never reached.
                if ((!TextUtils.isEmpty(approvalFlag) && TextUtils.equals(approvalFlag, "YES")) || DateUtils2.isWithinLimit(date,120,ReApplyCarToServiceCenterUpdateActivity.this)) {
                    try {
                        if (flag) {
                            // With skipTimeCheck on, the start time is stored without comparing it
                            // to the end time.
                            if (skipTimeCheck) {
                                startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(time));
                                startTimeDisplay = DateUtils2.toDisplayTime(time);
                                startTimeText.setText(startTimeDisplay);
                            } else {
                                if (!TextUtils.isEmpty(endTime) && !TextUtils.equals(endTime, null)) {
                                    // A start that falls after the stored end clears the start
                                    // time and shows a toast. A valid start with an end present
                                    // triggers queryUseTime.
                                    if (DateUtils2.isBefore(endTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(time)))) {
                                        startTime = "";
                                        startTimeDisplay = "";
                                        startTimeText.setText(startTimeDisplay);
                                        ToastHelper.getInstance().show(ReApplyCarToServiceCenterUpdateActivity.this,getString(R.string.start_time_msg));
                                    } else {
                                        startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(time));
                                        startTimeDisplay = DateUtils2.toDisplayTime(time);
                                        startTimeText.setText(startTimeDisplay);
                                        timeChecker.queryUseTime(startTime,endTime,ReApplyCarToServiceCenterUpdateActivity.this);
                                    }
                                } else {
                                    startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(time));
                                    startTimeDisplay = DateUtils2.toDisplayTime(time);
                                    startTimeText.setText(startTimeDisplay);
                                }
                            }
                            if (routeListener != null) {
                                routeListener.setStartTime(startTime);
                            }
                        } else {
                            if (!TextUtils.isEmpty(startTime) && !TextUtils.equals(startTime, null)) {
                                // The end must come after the start by isBefore. Otherwise the end
                                // is cleared and a toast is shown. A valid end triggers
                                // queryUseTime.
                                if (!DateUtils2.isBefore(startTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(time)))) {
                                    endTime = "";
                                    endTimeDisplay = "";
                                    endTimeText.setText(endTimeDisplay);
                                    ToastHelper.getInstance().show(ReApplyCarToServiceCenterUpdateActivity.this,getString(R.string.end_time_msg));
                                } else {
                                    endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(time));
                                    endTimeDisplay = DateUtils2.toDisplayTime(time);
                                    endTimeText.setText(endTimeDisplay);
                                    timeChecker.queryUseTime(startTime,endTime,ReApplyCarToServiceCenterUpdateActivity.this);
                                }
                            } else {
                                endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(time));
                                endTimeDisplay = DateUtils2.toDisplayTime(time);
                                endTimeText.setText(endTimeDisplay);
                            }
                            if (routeListener != null) {
                                routeListener.setEndTime(endTime);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Called once from whichever load method runs. onDestroy unregisters the same receiver
     * instance.
     */
    private void registerDateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zkml.careasydriverapp.dateselectaction");
        dateSelectReceiver = new DateSelectReceiver();
        registerReceiver(dateSelectReceiver, filter);
    }

    private void unregisterDateReceiver() {
        unregisterReceiver(dateSelectReceiver);
    }

    /**
     * Every result goes to the active stopover helper first and then updates the listener's
     * stopovers. After that, request code 9 fills a location and code 7 fills the applicant.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isCompanyApply) {
            stopoverUtil.onActivityResult(requestCode, resultCode, data, stopovers);
        } else {
            upStopoverHelper.onActivityResult(requestCode, resultCode, data, stopovers);
        }
        if (routeListener != null) {
            routeListener.setStopovers(stopovers);
        }
        switch (requestCode) {
            case 9:
                if (data != null) {
                    // A location result must carry numeric Lat and Lng extras, because
                    // Double.valueOf is called on both. isDownLocation picks the endpoint.
                    String address = data.getStringExtra("location");
                    if (isDownLocation) {
                        downLng = data.getStringExtra("Lng");
                        downLat = data.getStringExtra("Lat");
                        downPlaceNode = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));
                        if (routeListener != null) {
                            routeListener.setEndNode(downPlaceNode);
                        }
                        downLocationFeeText.setText(address);
                        downLocationText.setText(address);
                    } else {
                        upLng = data.getStringExtra("Lng");
                        upLat = data.getStringExtra("Lat");
                        upPlaceNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));
                        if (routeListener != null) {
                            routeListener.setStartNode(upPlaceNode);
                        }
                        upLocationFeeText.setText(address);
                        upLocationText.setText(address);
                    }
                }
                break;
            case 7:
                if (data != null) {
                    // The applicant chosen in the selector replaces the department, job number,
                    // duty, id, name and phone. Only name and phone are shown.
                    deptId = data.getStringExtra("selectDeptId");
                    deptName = data.getStringExtra("selectDeptName");
                    applyUserJobNo = data.getStringExtra("jobNo");
                    applyUserDuty = data.getStringExtra("duty");
                    applyUserId = data.getStringExtra("selectUserId");
                    applyUserRealName = data.getStringExtra("selectRealName");
                    applyUserPhone = data.getStringExtra("selectPhone");
                    applyUserDeptText.setText(applyUserRealName);
                    applyPhoneText.setText(applyUserPhone);
                }
                break;
        }
    }

    /**
     * Set from the "type" entry and replaced when a car style with a usable key is picked. It goes
     * to routeListener and the confirm dialog.
     */
    private String typeKey;

    /**
     * Reads every input, checks the fields in a fixed order, and stops at the first failure with a
     * toast. The confirm dialog is shown only when every check passes.
     */
    private void submitApply() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            if (!TextUtils.isEmpty(startTime)) {
                date = format.parse(startTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Every branch assigns false, so needMaxDuration reaches the dialog as false.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(approvalFlag) && TextUtils.equals(approvalFlag, "YES")) {
            if (DateUtils2.isWithinLimitDefault(date,120,this)) {
                needMaxDuration = false;
            } else {
                needMaxDuration = false;
            }
        } else {
            needMaxDuration = false;
        }
        String personNum = personNumber.getText().toString().trim();
        String carTypeValue = carStyleView.getText().toString().trim();
        String reasonValue = reasonText.getText().toString().trim();
        String associatePeople = associatePeopleInput.getText().toString().trim();
        String associatePhone =  associatePhoneInput.getText().toString().trim();
        String associateAddress = associateAddressInput.getText().toString().trim();
        String remarkValue = remarkInput.getText().toString().trim();
        String flightNumValue = flightInput.getText().toString().trim();
        String upLocationInput = upLocationText.getText().toString().trim();
        String upLocationSelect = upLocationSelectText.getText().toString().trim();
        String upLocationValue;
        String downLocationValue;
        // Exactly one of the typed and selected pick-up texts must be filled. Example: typed "A"
        // with the select text empty gives "A". If both are filled the value becomes empty, and
        // the pick-up check fails.
        if (TextUtils.isEmpty(upLocationInput)) {
            upLocationValue = upLocationSelect;
        } else if (TextUtils.isEmpty(upLocationSelect)) {
            upLocationValue = upLocationInput;
            upLocationSelect = "";
        } else {
            upLocationValue = "";
            upLocationSelect = "";
        }
        String downLocationInput = downLocationText.getText().toString().trim();
        String downLocationSelect = downLocationSelectText.getText().toString().trim();
        // Same rule for the drop-off place, and downLocationInput also becomes the value passed to
        // the dialog. When both are filled the value is empty, so validation stops before that
        // input is used.
        if (TextUtils.isEmpty(downLocationInput)) {
            downLocationValue = downLocationSelect;
            downLocationInput = downLocationSelect;
        } else if (TextUtils.isEmpty(downLocationSelect)) {
            downLocationValue = downLocationInput;
        } else {
            downLocationValue = "";
            downLocationInput = upLocationSelect;
        }
        String qianpiRen = checkUserInput.getText().toString().trim();
        String applyPhone = applyPhoneText.getText().toString().trim();
        if (skipTimeCheck) {
            checkMessage = timeChecker.getEndTimeText(this);
        } else {
            checkMessage = timeChecker.getDayHourText(this);
        }
        // With noReason set, the typed reason is dropped and the reason check is skipped.
        if (noReason) {
            reasonValue = "";
        }
        if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)) {
            showToast(getString(R.string.deptnotnull));
        } else if (TextUtils.isEmpty(applyPhone)) {
            showToast(getString(R.string.applyphonenotnull));
        } else if (needUserCar && (useCarPersons == null || useCarPersons.size() == 0)) {
            showToast(getString(R.string.selectusercar));
        } else if (TextUtils.isEmpty(personNum)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(startTime)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (!skipTimeCheck && TextUtils.isEmpty(endTime)) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if ((!skipTimeCheck && isBrandModelFlag) || !TextUtils.isEmpty(checkMessage)) {
            if (!needDriver && TextUtils.isEmpty(associatePeople)) {
                showToast(getString(R.string.associatepeople));
            } else if (!needDriver && TextUtils.isEmpty(associatePhone)) {
                showToast(getString(R.string.associatephone));
            } else if (!needDriver && TextUtils.isEmpty(associateAddress)) {
                showToast(getString(R.string.associateaddress));
            } else if (TextUtils.isEmpty(upLocationValue)) {
                showToast(getString(R.string.uolocationnull));
            } else if (TextUtils.isEmpty(downLocationValue)) {
                showToast(getString(R.string.downlocationnull));
            } else if (TextUtils.isEmpty(scopeName)) {
                showToast(getString(R.string.use_car_scope_can_be_null));
            } else if (TextUtils.isEmpty(carTypeValue)) {
                showToast(getString(R.string.use_car_type_can_not_be_null));
            } else if (!noReason && TextUtils.isEmpty(reasonValue)) {
                showToast(getString(R.string.reasonnulls));
            } else if (needAirportFlight && TextUtils.isEmpty(flightNumValue)) {
                showToast(getString(R.string.xuantian1));
            } else if (needTrainNo && TextUtils.isEmpty(flightNumValue)) {
                showToast(getString(R.string.xuantian2));
            } else {
                if (carTypes == null || carTypes.size() == 0) {
                    showToast(getString(R.string.carnull));
                } else {
                    // When isAllUploaded returns true, the submit stops with the
                    // upload_not_finished toast.
                    if(picSelector.isAllUploaded()){
                        showToast(getString(R.string.upload_not_finished));
                    }else {
                        ArrayList<SingleImage> images = picSelector.getUploadedImages();
                        uploadedPaths.clear();
                        for (SingleImage image:images){
                            uploadedPaths.add(image.getUploadedPath());
                        }
                        // Images are required only when needImage is set. The Diaodu path also
                        // applies this check even though it hides the picture area.
                        if (needImage &&
                                uploadedPaths.size() == 0) {
                            showToast(getString(R.string.please_upload_image));
                        } else {
                            // The first argument is false and the other values come straight from
                            // the fields checked above. Sending the application is left to the
                            // confirm helper.
                            ApplyCarConfirmHelper.newInstance().showConfirmDialog(
                                    false,
                                    applyRecordId,
                                    applySn,
                                    this,
                                    deptId,
                                    deptName,
                                    applyUserId,
                                    applyUserRealName,
                                    applyPhone,
                                    useCarPersons,
                                    personNum,
                                    startTimeDisplay,
                                    startTime,
                                    endTimeDisplay,
                                    endTime,
                                    upLocationValue,
                                    stopovers,
                                    downLocationValue,
                                    scopeName,
                                    scopeKey,
                                    checkMessage,
                                    carTypeValue,
                                    typeKey,
                                    reasonValue,
                                    remarkValue,
                                    carTypes,
                                    drivers,
                                    serviceOrganId,
                                    serviceOrganName,
                                    downLocationInput,
                                    flightNumValue,
                                    isHurryOrder,
                                    needMaxDuration,
                                    remindMinutes,
                                    upLat,
                                    upLng,
                                    downLat,
                                    downLng,
                                    isCompanyApply,
                                    estimateFeeText,
                                    routePlanSearch,
                                    isComeBack,
                                    approvalNote,
                                    qianpiRen,
                                    applyUserJobNo,
                                    applyUserDuty,
                                    needDriver,
                                    isCancelable,
                                    uploadedPaths,
                                    associatePeople,associatePhone,associateAddress,
                                    isBrandModel,
                                    fromReject,
                                    isBrandModelFlag,
                                    isNeedApprove,
                                    scopeHelper.isInsideChecked(),isDiaodu,fromCancel
                            );
                        }
                    }
                }
            }
        } else {
            showToast(getString(R.string.shichangnotnull));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_top) {
            openApplyerSelect();
        } else if (id == R.id.ll_start_time) {
            showTimePicker(true);
        } else if (id == R.id.ll_end_time) {
            showTimePicker(false);
        } else if (id == R.id.up_location_dingwei) {
            isDownLocation = false;
            openLocationSearch();
        } else if (id == R.id.btn_common) {
            isDownLocation = false;
            showCommonAddressPicker(isDownLocation, getString(R.string.common_up_address));
        } else if (id == R.id.submit) {
            //提交事件
            submitApply();
        } else if (id == R.id.btn_common_down) {
            isDownLocation = true;
            showCommonAddressPicker(isDownLocation, getString(R.string.common_down_address));
        } else if (id == R.id.btn_common_reason) {
            UserReasonModel reasonModel = new UserReasonModel(this);
            reasonModel.loadReasons(0);
            reasonModel.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> reasons) {
                    // An empty reason list opens CustomReasonActivity. Otherwise the labels are
                    // rebuilt and the selector opens at the last picked index.
                    if (reasons.size() == 0) {
                        startActivity(new Intent(ReApplyCarToServiceCenterUpdateActivity.this, CustomReasonActivity.class));
                    } else if (reasons == null || reasons.size() == 0) {

                    } else {
                        reasonLabels.clear();
                        for (int i = 0; i < reasons.size(); i++) {
                            reasonLabels.add(reasons.get(i).getReason());
                        }
                        StringSelectView selectView = StringSelectView.create(ReApplyCarToServiceCenterUpdateActivity.this, true);
                        selectView.setSelectedIndex(reasonIndex)
                                .setTitle(getString(R.string.common_reason))
                                .addItems(reasonLabels)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int position, String option) {
                                        reasonText.setText(option);
                                        reasonIndex = position;
                                    }
                                }).setStyle(1).show();
                        // The selector's icon closes it and opens the custom reason screen.
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectView.dismiss();
                                startActivity(new Intent(ReApplyCarToServiceCenterUpdateActivity.this, CustomReasonActivity.class));
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.btn_common_beizhu) {
            CommonNoteModel commonNoteModel = new CommonNoteModel(this);
            commonNoteModel.loadNotes(0);
            commonNoteModel.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> notes) {
                    // Same flow as the reason button, but for notes: an empty list opens
                    // CommonNoteActivity, otherwise the picked note replaces the remark text.
                    if (notes.size() == 0) {
                        startActivity(new Intent(ReApplyCarToServiceCenterUpdateActivity.this, CommonNoteActivity.class));
                    } else if (notes == null || notes.size() == 0) {

                    } else {
                        noteLabels.clear();
                        for (int i = 0; i < notes.size(); i++) {
                            noteLabels.add(notes.get(i).getNote());
                        }
                        StringSelectView selectView = StringSelectView.create(ReApplyCarToServiceCenterUpdateActivity.this, true);
                        selectView.setSelectedIndex(noteIndex)
                                .setTitle(getString(R.string.common_note))
                                .addItems(noteLabels)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int position, String option) {
                                        remarkInput.setText(option);
                                        noteIndex = position;
                                    }
                                }).setStyle(1).show();
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectView.dismiss();
                                CommonNoteActivity.start((Context) ReApplyCarToServiceCenterUpdateActivity.this);
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.down_location_dingwei) {
            isDownLocation = true;
            openLocationSearch();
        } else if (id == R.id.up_location_choose_fee) {
            isDownLocation = false;
            openLocationSearch();
        } else if (id == R.id.down_location_choose_fee) {
            isDownLocation = true;
            openLocationSearch();
        } else if (id == R.id.ed_car_style) {
            // With no car styles loaded, only a no_data toast is shown.
            if (carStyleItems == null || carStyleItems.size() == 0) {
                showToast(getString(R.string.no_data));
            } else {
                //用车类型选择
                StringSelectView.create(this).setSelectedIndex(carStyleIndex)
                        .setTitle(getString(R.string.user_car_style))
                        .addItems(carStyleLabels)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String option) {
                                carStyleIndex = position;
                                carStyleView.setText(option);
                                String type = carStyleItems.get(position).getKey();
                                // An empty or "null" key still updates the index and text, but
                                // typeKey and the flight/train rules stay as they were.
                                if (TextUtils.isEmpty(type) || TextUtils.equals("null", type)) {

                                } else {
                                    typeKey = type;
                                    if (routeListener != null) {
                                        routeListener.setCarType(typeKey);
                                    }
                                    // The airport styles require a flight number and the station
                                    // styles a train number. Pickup styles set isUpLocation true,
                                    // send styles false. Any other key hides the flight row, and
                                    // every choice clears both select texts.
                                    if (type.equals("AIRPORTPICKUPUSECAR")) {
                                        needAirportFlight = true;
                                        needTrainNo = false;
                                        upLocationSelectText.setText("");
                                        downLocationSelectText.setText("");
                                        isUpLocation = true;
                                        flightInput.setHint(R.string.xuantian1);
                                        flightInput.setText("");
                                        flightLayout.setVisibility(View.VISIBLE);
                                        flightTrainNumberText.setText(getString(R.string.flyno));
                                    } else if (type.equals("AIRPORTSENDUSECAR")) {
                                        needAirportFlight = true;
                                        needTrainNo = false;
                                        upLocationSelectText.setText("");
                                        downLocationSelectText.setText("");
                                        isUpLocation = false;
                                        flightInput.setHint(R.string.xuantian1);
                                        flightInput.setText("");
                                        flightLayout.setVisibility(View.VISIBLE);
                                        flightTrainNumberText.setText(getString(R.string.flyno));
                                    } else if (type.equals("STATIONPICKUPUSECAR")) {
                                        needTrainNo = true;
                                        needAirportFlight = false;
                                        upLocationSelectText.setText("");
                                        downLocationSelectText.setText("");
                                        isUpLocation = true;
                                        flightInput.setHint(R.string.xuantian2);
                                        flightInput.setText("");
                                        flightLayout.setVisibility(View.VISIBLE);
                                        flightTrainNumberText.setText(getString(R.string.trainno));
                                    } else if (type.equals("STATIONSENDUSECAR")) {
                                        needTrainNo = true;
                                        needAirportFlight = false;
                                        upLocationSelectText.setText("");
                                        downLocationSelectText.setText("");
                                        isUpLocation = false;
                                        flightInput.setHint(R.string.xuantian2);
                                        flightInput.setText("");
                                        flightLayout.setVisibility(View.VISIBLE);
                                        flightTrainNumberText.setText(getString(R.string.trainno));
                                    } else {
                                        needAirportFlight = false;
                                        needTrainNo = false;
                                        upLocationSelectText.setText("");
                                        downLocationSelectText.setText("");
                                        flightInput.setText("");
                                        flightLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }).setStyle(1).show();
            }
        }
    }

    /**
     * Uses request code 9, handled in onActivityResult. The "upOrDown" extra tells the search
     * screen which endpoint is being set.
     */
    private void openLocationSearch() {
        Intent intent = new Intent(ReApplyCarToServiceCenterUpdateActivity.this, NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    /**
     * Request code 7 brings back the chosen applicant's department and contact extras.
     */
    private void openApplyerSelect() {
        startActivityForResult(new Intent(ReApplyCarToServiceCenterUpdateActivity.this, SelectApplyerActivity.class), 7);
    }

    /**
     * remarkText follows every edit. The touch listener keeps the parent from intercepting touches
     * while the remark can scroll, releases on ACTION_UP, and returns false so the field still
     * handles the touch itself.
     */
    private void setupRemarkWatcher() {
        remarkInput.addTextChangedListener(new TextWatcher() {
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
        remarkInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.ed_beizhu) {
                    if (EditTextUtils.canScroll(remarkInput)) {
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releases what onCreate and the load path acquired: the EventBus registration, the date
     * receiver, and the route search.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterDateReceiver();
        if (null != routePlanSearch) {
            routePlanSearch.destroy();
        }
    }

    /**
     * An empty list opens TGCommonUsedAddressActivity. Entries whose type is not "NORMAL" are
     * labelled "up——down" routes. routeIds stays index-aligned with the labels.
     */
    private void showCommonAddressPicker(boolean isDownLocation, String title) {
        CommonUsedAddressAndRouteModle modle = new CommonUsedAddressAndRouteModle(this);
        modle.fetchAddressAndRoutes(0);
        modle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(List<CommonUsedAddressAndRouteBean> availableAddress) {
                if (availableAddress.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else {
                    if (null == availableAddress) {
                        return;
                    } else if (availableAddress.size() == 0) {
                        return;
                    } else {
                        addressLabelList.clear();
                        routeIds.clear();
                        for (int i = 0; i < availableAddress.size(); i++) {
                            if (availableAddress.get(i).getType() == null || !availableAddress.get(i).getType().equals("NORMAL")) {
                                StringBuffer buffer = new StringBuffer();
                                buffer.append(availableAddress.get(i).getUpAddress()).append("——")
                                        .append(availableAddress.get(i).getDownAddress());
                                addressLabelList.add(buffer.toString());
                            } else {
                                addressLabelList.add(availableAddress.get(i).getAddress());
                            }
                            routeIds.add(availableAddress.get(i).getRouteId());

                        }
                        StringSelectView selectView = StringSelectView.create(ReApplyCarToServiceCenterUpdateActivity.this, true);
                        selectView.setSelectedIndex(0)
                                .setTitle(title)
                                .addItems(addressLabelList)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int position, String option) {
                                        // A label equal to the entry's address fills the typed
                                        // field for the chosen endpoint. Route labels joined with
                                        // "——" normally don't match the entry's address, so they
                                        // load the route by id instead.
                                        if (option.equals(availableAddress.get(position).getAddress())) {
                                            if (isDownLocation) {
                                                downLocationText.setText(option);
                                            } else {
                                                upLocationText.setText(option);
                                            }

                                        } else {
                                            if (!JsonUtils.isEmptyOrNull(routeIds.get(position))) {
                                                String routeId = routeIds.get(position);
                                                searchRoute(routeId);
                                            }
                                        }
                                        commonAddressIndex = position;
                                    }
                                }).setStyle(1).show();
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
     * The callback is attached after the fetch call. The result arrives in onOwnAddressesLoaded.
     */
    private void searchRoute(String routeId) {
        SearchCommonRouteModle searchCommonRouteModle = new SearchCommonRouteModle(this);
        searchCommonRouteModle.fetchRouteDetail(routeId);
        searchCommonRouteModle.setCallback(this);
    }

    /**
     * A null or empty list changes nothing. Otherwise the current stops are cleared before the
     * route's stops replace them.
     */
    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> addresses) {
        if (null == addresses) {
            return;
        } else if (addresses.size() == 0) {
            return;
        } else {
            stopovers.clear();
            setAddressDate(addresses);
        }
    }

    /**
     * UP and DOWN entries fill the typed endpoints, and VIA entries become stops. Each stop's
     * sequence is its index in the whole list: UP, VIA, VIA, DOWN gives 1 and 2. The
     * upStopoverHelper is used here whatever isCompanyApply is.
     */
    private void setAddressDate(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressList) {
        for (int i = 0; i < ownAddressList.size(); i++) {
            if (ownAddressList.get(i).getType().equals("UP")) {
                upLocationText.setText(StringDefaults.orEmpty(ownAddressList.get(i).getAddress()));
            } else if (ownAddressList.get(i).getType().equals("DOWN")) {
                downLocationText.setText(StringDefaults.orEmpty(ownAddressList.get(i).getAddress()));
            } else if (ownAddressList.get(i).getType().equals("VIA")) {
                StopoverBean bean = new StopoverBean();
                bean.setPlace(ownAddressList.get(i).getAddress());
                bean.setLat(ownAddressList.get(i).getLat());
                bean.setLng(ownAddressList.get(i).getLng());
                bean.setSequence(i);
                stopovers.add(bean);
            }
        }
        upStopoverHelper.clearStopovers(stopovers);
        upStopoverHelper.restoreStopovers(this,null,stopovers,upAddresses,false);
    }

    /**
     * Holds the images from the request callback. They are appended, and their URLs seed the image
     * grid.
     */
    private ArrayList<ImageDetailBean> imageDetails = new ArrayList<>();

    /**
     * A broadcast with this action writes the "date" extra straight into startTime and its text
     * view. It is not reformatted or compared with the end time.
     */
    private class DateSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zkml.careasydriverapp.dateselectaction".equals(intent.getAction())) {
                startTime = intent.getStringExtra("date");
                startTimeText.setText(startTime);
            }
        }

    }

}
