/*
 * Screen that reloads an existing car-use application, fills its form from the server's answer and
 * lets the user edit and resubmit it. onCreate reads the intent extras and binds the views, then
 * one of two loaders fetches the application. Their shared callback sets the feature flags, calls
 * fillApplyInfo and builds the pick lists. Helpers for passengers, car types, rental drivers and
 * stopovers report picks back through callbacks into the activity's list fields, which submit
 * checks in a fixed order before passing everything to the confirm dialog. Location and applicant
 * pickers return through onActivityResult, and an optional OnApplyChangeListener is told about
 * each change to places, times, stopovers, trip type and fee mode.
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
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.BrandModelGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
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
import com.obvoto.careasy.baselib.library.utils.ReasonViewHolder;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarDialogHelper;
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
 * 重新发起基础保障用车申请。
 */

public class ReApplyCarToBasicGuaranteeUpdateActivity extends BaseActivity implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback {
    private String endTimeText;
    private String noteText;
    private ContainsEmojiEditText reasonEdit;
    private ContainsEmojiEditText downLocationEdit;
    private ContainsEmojiEditText upLocationEdit;
    private String deptName;
    private String deptId;
    private String applyUserId;
    private String applyUserRealName;
    private String applyUserPhone;
    private String applyUserJobNo;
    private String applyUserDuty;
    private String startTime;
    private String endTime;
    private TextView useCarTypeText;
    private RelativeLayout upChooseFeeLayout;
    private RelativeLayout downChooseFeeLayout;
    private TextView upLocationFeeText;
    private TextView downLocationFeeText;
    private TextView estimateText;
    /**
     * True only when the apply-info flag is exactly "YES". It picks stopoverManager over
     * stopoverUtil, shows the fee chooser rows instead of the typed address rows, and forces
     * startTimeOnly to false.
     */
    private boolean isEstimateFee;
    private PlanNode upPlanNode;
    private PlanNode downPlanNode;
    private View feeDivider;
    private LinearLayout estimateLayout;
    private SwitchButton roundTripSwitch;
    private TextView roundTripText;
    private LinearLayout roundTripTipLayout;
    /**
     * Opaque value copied from the apply-info response and handed unchanged to the confirm dialog
     * on submit.
     */
    private String submitExtraParam;
    private ContainsEmojiEditText checkUserEdit;
    private LinearLayout checkUserLayout;
    private SwitchButton needDriverSwitch;
    /**
     * Key of the chosen use-car scope. fillApplyInfo sets it from the "scope" entry and scope list
     * clicks replace it. The info callback calls equals on it, so it must be non-null by then.
     */
    private String scopeKey;
    private String useCarTypeKey;
    private String titleName;
    private String applyId;
    private String serviceOrganId;
    private String serviceOrganName;
    private RelativeLayout upInputLayout;
    private RelativeLayout downInputLayout;
    private TextView upLocationChooseText;
    private TextView downLocationChooseText;
    private AddressAdapter addressAdapter;
    private SpinerPopWindow addressPopWindow;
    private ContainsEmojiEditText flightTrainNumberEdit;
    private LinearLayout flightTrainNumberLayout;
    private TextView flightTrainNumberText;
    private boolean needUploadImage;
    private ImageView uploadImageIcon;
    private RelativeLayout userLayout;
    private HorizontalListView scopeListView;
    private ApplyMainAdapter scopeAdapter;
    /**
     * Display value of the chosen scope. It stays null when no scope key matches, and submit then
     * stops at the scope check.
     */
    private String scopeValue;
    private TextView companyText;
    private String useDuration;
    private boolean isDispatch;
    /**
     * When true, only a start time is asked for: the end-time row is hidden, the end check in the
     * date dialog is skipped and submit does not require endTime.
     */
    private boolean startTimeOnly;
    private boolean fromCancel;
    private boolean hideReason;
    private View driverDivider;
    private LinearLayout driverLayout;
    private LinearLayout associateLayout;
    private View associateDivider;
    private ContainsEmojiEditText associatePeopleEdit;
    private ContainsEmojiEditText associatePhoneEdit;
    private ContainsEmojiEditText associateAddressEdit;
    private ImageGridManager imageGridManager;
    /**
     * Optional observer of form changes. Every notification checks it for null, so the screen
     * works without one.
     */
    private OnApplyChangeListener applyChangeListener;
    private boolean showPicture;
    private LinearLayout pictureLayout;
    private String orderApplyId;
    private String applySn;
    private TextView applyUserNameText;
    private TextView usePersonText;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView applyPhoneText;
    private EditText personNumEdit;
    private EditText noteEdit;
    private NoScrollGridView carTypeGridView;
    private NoScrollGridView driverGridView;
    private String[] dateUnits;
    private DateSelectReceiver dateReceiver;
    private Calendar calendar;
    private String startTimeText;
    /**
     * Handed to applyTimeOffset before each date dialog: "1" and "2" pick fixed dialog limits, and
     * any other value, including the initial "0", gives 0.
     */
    private String timeLimitType = "0";
    /**
     * The last picked date parts. All three being zero means nothing has been picked yet, and
     * showDateTimeDialog then seeds the dialog from calendar.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    private int selectedDayIndex = 0;
    private String selectedHour = "";
    private String selectedMinute = "";
    /**
     * Tells onActivityResult which end, pick-up or drop-off, a location result belongs to. Every
     * click that opens the location search sets it first.
     */
    private boolean isDownLocation = false;
    private StopoverUtil stopoverUtil = new StopoverUtil();
    /**
     * The stopovers shown on the form. fillApplyInfo, fillRouteAddress and the stopover helpers
     * all change this same list, and it is passed by reference to the confirm dialog.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    private StopoverManager stopoverManager = new StopoverManager();
    private List<UseCarPersonBean> useCarPersons = new ArrayList<>();
    /**
     * Parallel to addressNames inside showCommonAddress: index i holds the route id of the i-th
     * entry shown in the picker.
     */
    private ArrayList<String> routeIds = new ArrayList<>();
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    private List<OwnNoteBean> ownNotes = new ArrayList<>();
    private List<OwnReasonBean> ownReasons = new ArrayList<>();
    private List<ScopeAndTypeBean> scopes = new ArrayList<>();
    private List<ScopeAndTypeBean> useCarTypes = new ArrayList<>();
    private List<CarTypeBean> carTypes = new ArrayList<>();
    private List<DriverRentBean> drivers = new ArrayList<>();
    /**
     * Items backing the address popup. The item listener reads from it by position and ignores
     * positions outside its range.
     */
    private List<OwnAddressBean> spinnerAddresses = new ArrayList<>();
    private boolean needFlightNumber = false;
    private boolean needTrainNumber = false;
    private List<String> spinnerItems = new ArrayList<>();
    /**
     * Chooses whether a popup pick fills the up or the down chooser text. The airport and station
     * use-car types set it.
     */
    private boolean isUpChoose = true;
    /**
     * Read by the date dialog check and by submit; no code in this class assigns it after this
     * initial "YES".
     */
    private String checkTimeFlag = "YES";
    private String applyTypeFlag = "0";
    private boolean isUrgent = false;
    private boolean isHurryOrder = false;
    /**
     * Coordinates as strings, empty until a place with coordinates is loaded or picked. They go to
     * the confirm dialog as they are.
     */
    private String upLng = "";
    private String upLat = "";
    private String downLng = "";
    private String downLat = "";
    private String estimateFee = "";
    /**
     * Created in onCreate, passed to the confirm dialog on submit and destroyed in onDestroy.
     */
    private RoutePlanSearch routePlanSearch = null;
    private boolean isRoundTrip = false;
    private boolean needDriver = true;
    private boolean showDriver = false;
    /**
     * Rebuilt on each submit from the uploaded paths in the image grid.
     */
    private List<String> imagePaths = new ArrayList<>();
    private List<ImageDetailBean> imageDetails = new ArrayList<>();
    private boolean isBrandModel = false;
    private ArrayList<String> addressNames = new ArrayList<>();
    private ArrayList<String> noteNames = new ArrayList<>();
    private ArrayList<String> reasonNames = new ArrayList<>();
    private ArrayList<String> scopeNames = new ArrayList<>();
    private ArrayList<String> useCarTypeNames = new ArrayList<>();
    private int selectedAddressIndex = 0;
    private int selectedDeptIndex = 0;
    private int selectedNoteIndex = 0;
    private int selectedReasonIndex = 0;
    private int selectedScopeIndex = 0;
    private int selectedUseCarTypeIndex = 0;
    private int selectedTimeIndex = 0;
    private boolean needUseCarPerson = false;
    /**
     * Built in the same order as scopes, so a position in the horizontal list indexes both lists
     * alike.
     */
    private ArrayList<NewApplyMainBean> scopeBeans = new ArrayList<>();
    private ApplyUseTimeHelper useTimeHelper = new ApplyUseTimeHelper();
    private ReasonViewHolder reasonViewHolder = new ReasonViewHolder();

    /**
     * Opens the screen without the "fromCancle" extra, so fromCancel reads as false.
     */
    public static void start(Context context, String applyId, String titleName, String serviceOrganId,
            String serviceOrganName) {
        Intent intent = new Intent(context, ReApplyCarToBasicGuaranteeUpdateActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyId", applyId);
        intent.putExtra("serviceOrganId", serviceOrganId);
        intent.putExtra("serviceOrganName", serviceOrganName);
        context.startActivity(intent);
    }

    /**
     * Same extras as start plus "fromCancle". That key spelling must match the one
     * readIntentExtras reads.
     */
    public static void startFromCancel(boolean fromCancel, Context context, String applyId, String titleName,
            String serviceOrganId, String serviceOrganName) {
        Intent intent = new Intent(context, ReApplyCarToBasicGuaranteeUpdateActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyId", applyId);
        intent.putExtra("serviceOrganId", serviceOrganId);
        intent.putExtra("serviceOrganName", serviceOrganName);
        intent.putExtra("fromCancle", fromCancel);
        context.startActivity(intent);
    }

    /**
     * Binds the picture grid. It must run before the apply-info callback, which calls
     * imageGridManager.setImages.
     */
    private void initImageSelector() {
        imageGridManager = ImageGridManager.create(this,
                (NoScrollGridView) findViewById(R.id.picgridview), 5,
                R.drawable.car_easy_apply_uploadpic_big);
    }

    /**
     * Missing extras leave the string fields null and the two booleans false. Neither start helper
     * here puts "isDiaodu", so screens opened through them take the non-dispatch loader.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                titleName = extras.getString("titleName");
                applyId = extras.getString("applyId");
                serviceOrganId = extras.getString("serviceOrganId");
                serviceOrganName = extras.getString("serviceOrganName");
                isDispatch = extras.getBoolean("isDiaodu", false);
                fromCancel = extras.getBoolean("fromCancle", false);
            }
        }
    }

    /**
     * Runs on the main thread through EventBus. A posted route id starts the same route lookup as
     * picking a route from the common address list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (event != null) {
            searchCommonRoute(event.getRouteId());
        }
    }

    /**
     * The order matters: initData reads the extras, including isDispatch, before the loader is
     * chosen, and initViews must bind every view before a loader's callback writes to them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        routePlanSearch = RoutePlanSearch.newInstance();
        // Registered before any view exists; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_re_apply_car_to_service_center_update);
        initData();
        initViews();
        initImageSelector();
        // The dispatch loader also sends the service organ id with the request; the other one
        // requests by the apply-info URL.
        if (isDispatch) {
            loadDispatchApplyInfo();
        } else {
            loadApplyInfo();
        }
    }

    /**
     * Requests the application by order id and service organ id, then wires the passenger, car
     * type and driver helpers and the remaining inputs. Everything after the request runs straight
     * away, while the form itself is filled inside onApplyInfoReady.
     */
    private void loadDispatchApplyInfo() {
        ApplyInfoRequest.create(this).setOrderId(applyId).setOrganId(serviceOrganId)
                .setCallback(new ApplyInfoRequest.ApplyInfoCallback() {
            @Override
            public void onApplyInfoReady(Map<String, Object> map, List<OwnAddressBean> addresses, List<OwnNoteBean> notes,
                    List<OwnReasonBean> reasons, List<ScopeAndTypeBean> scopeList, List<ScopeAndTypeBean> typeList,
                    String estimateFlag, String extraParam, boolean driverVisible, List<ImageDetailBean> images,
                    boolean pictureVisible, boolean checkRequired, boolean imageRequired, boolean timeRequired,
                    String organId, String organName, boolean personRequired, boolean flightVisible,
                    boolean associateVisible, boolean scopeVisible, boolean startOnly, boolean reasonHidden,
                    String startLimit, String endLimit) {
                // The isEmpty and "null" checks are covered by the equals test as well: only the
                // exact text "YES" turns fee estimation on.
                if (!TextUtils.isEmpty(estimateFlag) && !TextUtils.equals("null", estimateFlag)
                        && TextUtils.equals("YES", estimateFlag)) {
                    isEstimateFee = true;
                } else {
                    isEstimateFee = false;
                }
                // The listener hears about the fee mode before fillApplyInfo sends its place, time
                // and stopover changes.
                if (applyChangeListener != null) {
                    applyChangeListener.onEstimateFeeChanged(isEstimateFee);
                }
                // Hiding the driver row also hides the contact block, whatever the need-driver
                // switch says.
                showDriver = driverVisible;
                if (showDriver) {
                    driverDivider.setVisibility(View.VISIBLE);
                    driverLayout.setVisibility(View.VISIBLE);
                } else {
                    driverDivider.setVisibility(View.GONE);
                    driverLayout.setVisibility(View.GONE);
                    associateLayout.setVisibility(View.GONE);
                    associateDivider.setVisibility(View.GONE);
                }
                // INVISIBLE keeps the row's space in the layout, unlike GONE used elsewhere. When
                // true, submit requires at least one passenger.
                needUseCarPerson = personRequired;
                if (needUseCarPerson) {
                    userLayout.setVisibility(View.VISIBLE);
                } else {
                    userLayout.setVisibility(View.INVISIBLE);
                }
                // The flag decides whether the approver field is shown; the picture block is made
                // visible in both branches.
                showPicture = pictureVisible;
                if (showPicture) {
                    pictureLayout.setVisibility(View.VISIBLE);
                    checkUserLayout.setVisibility(View.VISIBLE);
                } else {
                    pictureLayout.setVisibility(View.VISIBLE);
                    checkUserLayout.setVisibility(View.GONE);
                }
                // The icon is shown when an image is required, and submit then refuses to continue
                // without at least one uploaded image.
                needUploadImage = imageRequired;
                if (needUploadImage) {
                    uploadImageIcon.setVisibility(View.VISIBLE);
                } else {
                    uploadImageIcon.setVisibility(View.GONE);
                }
                // Must follow the isEstimateFee assignment, since fillApplyInfo uses it to choose
                // the stopover helper. It also sets scopeKey and useCarTypeKey, which the loops
                // below compare against.
                fillApplyInfo(map);
                // The lists start empty, so these calls fill them with the server's saved
                // addresses, notes, reasons, scopes and use-car types.
                ownAddresses.addAll(addresses);
                ownNotes.addAll(notes);
                ownReasons.addAll(reasons);
                scopes.addAll(scopeList);
                useCarTypes.addAll(typeList);
                // The name lists hold only display text in the same order as their bean lists, so
                // a picker position maps back to the bean at that index.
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
                // Each scope becomes a list item, and the one whose key equals scopeKey is marked
                // selected. With scopes [K1, K2, K3] and scopeKey K2, selectedScopeIndex becomes 1
                // and only the middle item is selected. With no match nothing is selected and
                // scopeValue keeps its previous value.
                if (scopes != null && scopes.size() != 0) {
                    for (int i = 0; i < scopes.size(); i++) {
                        NewApplyMainBean bean = new NewApplyMainBean();
                        bean.setName(scopes.get(i).getValue());
                        scopeNames.add(scopes.get(i).getValue());
                        if (scopeKey.equals(scopes.get(i).getKey())) {
                            selectedScopeIndex = i;
                            scopeValue = scopes.get(i).getValue();
                            bean.setSelected(true);
                        } else {
                            bean.setSelected(false);
                        }
                        scopeBeans.add(bean);
                    }
                    scopeAdapter = new ApplyMainAdapter(scopeBeans, ReApplyCarToBasicGuaranteeUpdateActivity.this);
                    scopeListView.setAdapter(scopeAdapter);
                }
                // The loop does not break, so if two entries share useCarTypeKey the last one sets
                // the text and the index. With no match, the use-car type text is left as it was.
                if (useCarTypes != null && useCarTypes.size() != 0) {
                    for (int i = 0; i < useCarTypes.size(); i++) {
                        useCarTypeNames.add(useCarTypes.get(i).getValue());
                        if (useCarTypeKey.equals(useCarTypes.get(i).getKey())) {
                            useCarTypeText.setText(useCarTypes.get(i).getValue());
                            selectedUseCarTypeIndex = i;
                        }
                    }
                }
                submitExtraParam = extraParam;
                if (images != null) {
                    imageDetails.addAll(images);
                }
                // Saved images are turned into grid items that already count as uploaded: each
                // keeps its original URL as the uploaded path, which submit later sends back
                // unchanged.
                ArrayList<SingleImage> singleImages = new ArrayList<>();
                for (ImageDetailBean detail : imageDetails) {
                    // replace swaps every "https" in the string, not only the scheme, and the
                    // result is used only for display.
                    SingleImage image = new SingleImage(detail.getImgUrl().replace("https", "http"), false);
                    image.setModify(true);
                    image.setUploadedPath(detail.getImgUrl());
                    singleImages.add(image);
                }
                imageGridManager.setImages(singleImages);
                // Fee mode uses stopoverManager and the other mode uses stopoverUtil;
                // onActivityResult and fillApplyInfo make the same choice, so both must agree on
                // isEstimateFee.
                if (isEstimateFee) {
                    stopoverManager.bindAddButton(ReApplyCarToBasicGuaranteeUpdateActivity.this, null, null, stopovers,
                            ownAddresses);
                } else {
                    stopoverUtil.setup(ReApplyCarToBasicGuaranteeUpdateActivity.this, null, null, stopovers,
                            ownAddresses);
                }
                // Fee mode shows the tap-to-choose place rows and hides the typed place inputs;
                // the other mode does the reverse.
                if (isEstimateFee) {
                    upChooseFeeLayout.setVisibility(View.VISIBLE);
                    downChooseFeeLayout.setVisibility(View.VISIBLE);
                    upInputLayout.setVisibility(View.GONE);
                    downInputLayout.setVisibility(View.GONE);
                } else {
                    upChooseFeeLayout.setVisibility(View.GONE);
                    downChooseFeeLayout.setVisibility(View.GONE);
                    upInputLayout.setVisibility(View.VISIBLE);
                    downInputLayout.setVisibility(View.VISIBLE);
                }
                // Fee mode always asks for both times. Otherwise the server's flag decides, and a
                // true value hides the end-time row through useTimeHelper.
                if (isEstimateFee) {
                    startTimeOnly = false;
                } else {
                    startTimeOnly = startOnly;
                }
                if (startTimeOnly) {
                    useTimeHelper.hideEndTime();
                }
                // When hidden, the reason row is not shown and submit sends an empty reason
                // instead of requiring one.
                hideReason = reasonHidden;
                reasonViewHolder.setHidden(hideReason);
                // Built last, after the form is filled.
                initAddressSpinner();
            }
        }).requestApplyInfo();
        // The helper receives the current passenger list object. The callback replaces the field
        // with the list it returns and sets the passenger count to its size, so 3 picked people
        // put "3" in the count box.
        UseCarPersonUtil.create().attachActivity(this).setListData2(useCarPersons)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
            @Override
            public void onPersonsSelected(List<UseCarPersonBean> list, String names) {
                useCarPersons = list;
                usePersonText.setText(names);
                personNumEdit.setText(String.valueOf(useCarPersons.size()));
            }
        });
        // Car type picks come back as a full list. It is stored as carTypes for submit, while a
        // list without repeated ids feeds the grid and the fee total.
        SelectCarUtil4.create().setBasicGuaranteeActivity(this).setCarTypeList(carTypes)
                .setSelectCarTypeInterface(new SelectCarUtil4.SelectCarTypeInterface() {
            @Override
            public void onCarTypesChanged(List<CarTypeBean> list) {
                carTypes = list;
                // The first entry is always kept, and each later one only if no kept entry has the
                // same car type id. Ids [A, B, A, C] give [A, B, C]. TextUtils.equals treats two
                // null ids as equal, so only the first null id is kept.
                List<CarTypeBean> uniqueCarTypes = new ArrayList<>();
                for (int i = 0; i < carTypes.size(); i++) {
                    CarTypeBean bean = carTypes.get(i);
                    if (i != 0) {
                        // Skip car types already added with the same id
                        boolean exists = false;
                        for (int j = 0; j < uniqueCarTypes.size(); j++) {
                            if (TextUtils.equals(bean.getCarTypeId(), uniqueCarTypes.get(j).getCarTypeId())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            uniqueCarTypes.add(bean);
                        }
                    } else {
                        uniqueCarTypes.add(bean);
                    }
                }
                // In brand-model mode the grid shows brand and model items built from the unique
                // types; otherwise it shows the car type items directly.
                if (isBrandModel) {
                    ArrayList<CarTypeBean.brandModelListBean> brandModels = new ArrayList<>();
                    CommonUtils.fillBrandModels(brandModels, uniqueCarTypes);
                    BrandModelGridAdapter brandModelAdapter = new BrandModelGridAdapter(
                            ReApplyCarToBasicGuaranteeUpdateActivity.this, brandModels);
                    carTypeGridView.setAdapter(brandModelAdapter);
                } else {
                    CarTypeGridAdapter carTypeAdapter = new CarTypeGridAdapter(
                            ReApplyCarToBasicGuaranteeUpdateActivity.this, uniqueCarTypes);
                    carTypeGridView.setAdapter(carTypeAdapter);
                }
                // The estimate is the sum of fee times selected count over the unique types. Fees
                // "120.5" with count 2 and "80" with count 1 give 321.0, stored as the text
                // "321.0". Types with no fee object, an empty fee or "null" add nothing, and any
                // other fee text must be numeric for Double.valueOf.
                if (isEstimateFee) {
                    double total = 0.0;
                    for (int i = 0; i < uniqueCarTypes.size(); i++) {
                        CarTypeBean bean = uniqueCarTypes.get(i);
                        EstimateFeeDTO estimateFeeDTO = bean.getEstimateFeeDTO();
                        if (estimateFeeDTO != null) {
                            String fee = estimateFeeDTO.getEstimateFee();
                            if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                                double count = bean.getSelectedCount();
                                total += Double.valueOf(fee) * count;
                            }
                        }
                    }
                    estimateFee = "" + total;
                    estimateText.setText("" + total);
                    feeDivider.setVisibility(View.GONE);
                    estimateLayout.setVisibility(View.GONE);
                } else {
                    feeDivider.setVisibility(View.GONE);
                    estimateLayout.setVisibility(View.GONE);
                }
            }
        }).setupSelectCar(serviceOrganId, useCarTypeText, upLocationEdit, downLocationEdit);
        // Rental driver picks replace the drivers list, which is shown in the driver grid and sent
        // on submit.
        SelectRentDriverUtil.create().setActivity(this).setDrivers(drivers)
                .setListener(new SelectRentDriverUtil.SelectRentDriverCallback() {
            @Override
            public void onDriversSelected(List<DriverRentBean> list) {
                drivers = list;
                DriverAdapter driverAdapter = new DriverAdapter(ReApplyCarToBasicGuaranteeUpdateActivity.this, drivers);
                driverGridView.setAdapter(driverAdapter);
            }
        }).bind(serviceOrganId);
        // These setup steps run in the loader, not in onCreate. registerDateReceiver is reached on
        // both loading paths, which onDestroy relies on when it unregisters.
        initNoteInput();
        registerDateReceiver();
        initActionBar();
        initPersonNumInput();
    }

    /**
     * Same flow as loadDispatchApplyInfo, except the request carries no organ id and goes through
     * requestByUrl with the apply-info URL. A change to the callback body must be made in both
     * places.
     */
    private void loadApplyInfo() {
        ApplyInfoRequest.create(this).setOrderId(applyId)
                .setCallback(new ApplyInfoRequest.ApplyInfoCallback() {
            @Override
            public void onApplyInfoReady(Map<String, Object> map, List<OwnAddressBean> addresses, List<OwnNoteBean> notes,
                    List<OwnReasonBean> reasons, List<ScopeAndTypeBean> scopeList, List<ScopeAndTypeBean> typeList,
                    String estimateFlag, String extraParam, boolean driverVisible, List<ImageDetailBean> images,
                    boolean pictureVisible, boolean checkRequired, boolean imageRequired, boolean timeRequired,
                    String organId, String organName, boolean personRequired, boolean flightVisible,
                    boolean associateVisible, boolean scopeVisible, boolean startOnly, boolean reasonHidden,
                    String startLimit, String endLimit) {
                // Fee mode is on only for the exact text "YES".
                if (!TextUtils.isEmpty(estimateFlag) && !TextUtils.equals("null", estimateFlag)
                        && TextUtils.equals("YES", estimateFlag)) {
                    isEstimateFee = true;
                } else {
                    isEstimateFee = false;
                }
                if (applyChangeListener != null) {
                    applyChangeListener.onEstimateFeeChanged(isEstimateFee);
                }
                showDriver = driverVisible;
                if (showDriver) {
                    driverDivider.setVisibility(View.VISIBLE);
                    driverLayout.setVisibility(View.VISIBLE);
                } else {
                    driverDivider.setVisibility(View.GONE);
                    driverLayout.setVisibility(View.GONE);
                    associateLayout.setVisibility(View.GONE);
                    associateDivider.setVisibility(View.GONE);
                }
                needUseCarPerson = personRequired;
                if (needUseCarPerson) {
                    userLayout.setVisibility(View.VISIBLE);
                } else {
                    userLayout.setVisibility(View.INVISIBLE);
                }
                showPicture = pictureVisible;
                if (showPicture) {
                    pictureLayout.setVisibility(View.VISIBLE);
                    checkUserLayout.setVisibility(View.VISIBLE);
                } else {
                    pictureLayout.setVisibility(View.VISIBLE);
                    checkUserLayout.setVisibility(View.GONE);
                }
                needUploadImage = imageRequired;
                if (needUploadImage) {
                    uploadImageIcon.setVisibility(View.VISIBLE);
                } else {
                    uploadImageIcon.setVisibility(View.GONE);
                }
                // Must run after isEstimateFee is set, and before the scope and use-car type loops
                // that read scopeKey and useCarTypeKey.
                fillApplyInfo(map);
                ownAddresses.addAll(addresses);
                ownNotes.addAll(notes);
                ownReasons.addAll(reasons);
                scopes.addAll(scopeList);
                useCarTypes.addAll(typeList);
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
                // Same scope selection as in the dispatch loader: the item whose key equals
                // scopeKey is marked, and its value becomes scopeValue.
                if (scopes != null && scopes.size() != 0) {
                    for (int i = 0; i < scopes.size(); i++) {
                        NewApplyMainBean bean = new NewApplyMainBean();
                        bean.setName(scopes.get(i).getValue());
                        scopeNames.add(scopes.get(i).getValue());
                        if (scopeKey.equals(scopes.get(i).getKey())) {
                            selectedScopeIndex = i;
                            scopeValue = scopes.get(i).getValue();
                            bean.setSelected(true);
                        } else {
                            bean.setSelected(false);
                        }
                        scopeBeans.add(bean);
                    }
                    scopeAdapter = new ApplyMainAdapter(scopeBeans, ReApplyCarToBasicGuaranteeUpdateActivity.this);
                    scopeListView.setAdapter(scopeAdapter);
                }
                if (useCarTypes != null && useCarTypes.size() != 0) {
                    for (int i = 0; i < useCarTypes.size(); i++) {
                        useCarTypeNames.add(useCarTypes.get(i).getValue());
                        if (useCarTypeKey.equals(useCarTypes.get(i).getKey())) {
                            useCarTypeText.setText(useCarTypes.get(i).getValue());
                            selectedUseCarTypeIndex = i;
                        }
                    }
                }
                submitExtraParam = extraParam;
                if (images != null) {
                    imageDetails.addAll(images);
                }
                ArrayList<SingleImage> singleImages = new ArrayList<>();
                for (ImageDetailBean detail : imageDetails) {
                    SingleImage image = new SingleImage(detail.getImgUrl().replace("https", "http"), false);
                    image.setModify(true);
                    image.setUploadedPath(detail.getImgUrl());
                    singleImages.add(image);
                }
                imageGridManager.setImages(singleImages);
                // The helper chosen here must match the one fillApplyInfo and onActivityResult
                // pick, both of which follow isEstimateFee.
                if (isEstimateFee) {
                    stopoverManager.bindAddButton(ReApplyCarToBasicGuaranteeUpdateActivity.this, null, null, stopovers,
                            ownAddresses);
                } else {
                    stopoverUtil.setup(ReApplyCarToBasicGuaranteeUpdateActivity.this, null, null, stopovers,
                            ownAddresses);
                }
                if (isEstimateFee) {
                    upChooseFeeLayout.setVisibility(View.VISIBLE);
                    downChooseFeeLayout.setVisibility(View.VISIBLE);
                    upInputLayout.setVisibility(View.GONE);
                    downInputLayout.setVisibility(View.GONE);
                } else {
                    upChooseFeeLayout.setVisibility(View.GONE);
                    downChooseFeeLayout.setVisibility(View.GONE);
                    upInputLayout.setVisibility(View.VISIBLE);
                    downInputLayout.setVisibility(View.VISIBLE);
                }
                if (isEstimateFee) {
                    startTimeOnly = false;
                } else {
                    startTimeOnly = startOnly;
                }
                if (startTimeOnly) {
                    useTimeHelper.hideEndTime();
                }
                hideReason = reasonHidden;
                reasonViewHolder.setHidden(hideReason);
                initAddressSpinner();
            }
        }).requestByUrl(CarEasyApiConstants.APPLY_INFO_URL);
        UseCarPersonUtil.create().attachActivity(this).setListData2(useCarPersons)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
            @Override
            public void onPersonsSelected(List<UseCarPersonBean> list, String names) {
                useCarPersons = list;
                usePersonText.setText(names);
                personNumEdit.setText(String.valueOf(useCarPersons.size()));
            }
        });
        SelectCarUtil4.create().setBasicGuaranteeActivity(this).setCarTypeList(carTypes)
                .setSelectCarTypeInterface(new SelectCarUtil4.SelectCarTypeInterface() {
            @Override
            public void onCarTypesChanged(List<CarTypeBean> list) {
                // Stored as returned for submit; the grid and fee total use the version without
                // repeated ids built below.
                carTypes = list;
                List<CarTypeBean> uniqueCarTypes = new ArrayList<>();
                for (int i = 0; i < carTypes.size(); i++) {
                    CarTypeBean bean = carTypes.get(i);
                    if (i != 0) {
                        // Skip car types already added with the same id
                        boolean exists = false;
                        for (int j = 0; j < uniqueCarTypes.size(); j++) {
                            if (TextUtils.equals(bean.getCarTypeId(), uniqueCarTypes.get(j).getCarTypeId())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            uniqueCarTypes.add(bean);
                        }
                    } else {
                        uniqueCarTypes.add(bean);
                    }
                }
                if (isBrandModel) {
                    ArrayList<CarTypeBean.brandModelListBean> brandModels = new ArrayList<>();
                    CommonUtils.fillBrandModels(brandModels, uniqueCarTypes);
                    BrandModelGridAdapter brandModelAdapter = new BrandModelGridAdapter(
                            ReApplyCarToBasicGuaranteeUpdateActivity.this, brandModels);
                    carTypeGridView.setAdapter(brandModelAdapter);
                } else {
                    CarTypeGridAdapter carTypeAdapter = new CarTypeGridAdapter(
                            ReApplyCarToBasicGuaranteeUpdateActivity.this, uniqueCarTypes);
                    carTypeGridView.setAdapter(carTypeAdapter);
                }
                // Same fee total as in the dispatch loader: the sum of fee times selected count
                // over the unique car types.
                if (isEstimateFee) {
                    double total = 0.0;
                    for (int i = 0; i < uniqueCarTypes.size(); i++) {
                        CarTypeBean bean = uniqueCarTypes.get(i);
                        EstimateFeeDTO estimateFeeDTO = bean.getEstimateFeeDTO();
                        if (estimateFeeDTO != null) {
                            String fee = estimateFeeDTO.getEstimateFee();
                            if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                                double count = bean.getSelectedCount();
                                total += Double.valueOf(fee) * count;
                            }
                        }
                    }
                    estimateFee = "" + total;
                    estimateText.setText("" + total);
                    feeDivider.setVisibility(View.GONE);
                    estimateLayout.setVisibility(View.GONE);
                } else {
                    feeDivider.setVisibility(View.GONE);
                    estimateLayout.setVisibility(View.GONE);
                }
            }
        }).setupSelectCar(serviceOrganId, useCarTypeText, upLocationEdit, downLocationEdit);
        SelectRentDriverUtil.create().setActivity(this).setDrivers(drivers)
                .setListener(new SelectRentDriverUtil.SelectRentDriverCallback() {
            @Override
            public void onDriversSelected(List<DriverRentBean> list) {
                drivers = list;
                DriverAdapter driverAdapter = new DriverAdapter(ReApplyCarToBasicGuaranteeUpdateActivity.this, drivers);
                driverGridView.setAdapter(driverAdapter);
            }
        }).bind(serviceOrganId);
        initNoteInput();
        registerDateReceiver();
        initActionBar();
        initPersonNumInput();
    }

    /**
     * Limits the passenger count input through DecimalInputUtils with the given bounds, then gives
     * the box focus so it is the first field ready for typing.
     */
    private void initPersonNumInput() {
        personNumEdit.addTextChangedListener(DecimalInputUtils.createWatcher(personNumEdit, 999, 1));
        personNumEdit.setFocusable(true);
        personNumEdit.setFocusableInTouchMode(true);
        personNumEdit.requestFocus();
    }

    /**
     * Returns this so the call can be chained.
     */
    public ReApplyCarToBasicGuaranteeUpdateActivity setOnApplyChangeListener(OnApplyChangeListener listener) {
        this.applyChangeListener = listener;
        return this;
    }

    /**
     * Builds the address popup and ties both chooser texts to it. A tap shows the popup under the
     * tapped text at the same width, and a pick fills the up or down text according to isUpChoose,
     * not according to which text was tapped.
     */
    private void initAddressSpinner() {
        addressAdapter = new AddressAdapter(this, spinnerItems);
        addressPopWindow = new SpinerPopWindow(this);
        addressAdapter.setData(spinnerItems, 0);
        addressPopWindow.setAdapter(addressAdapter);
        addressPopWindow.setItemListener(new AddressAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Positions outside spinnerAddresses are ignored, so a pick from an empty list
                // changes nothing.
                if (position >= 0 && position < spinnerAddresses.size()) {
                    String address = spinnerAddresses.get(position).getAddress();
                    if (isUpChoose) {
                        upLocationChooseText.setText(address);
                    } else {
                        downLocationChooseText.setText(address);
                    }
                }
            }
        });
        upLocationChooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressPopWindow.setWidth(upLocationChooseText.getWidth());
                addressPopWindow.showAsDropDown(upLocationChooseText);
            }
        });
        downLocationChooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressPopWindow.setWidth(downLocationChooseText.getWidth());
                addressPopWindow.showAsDropDown(downLocationChooseText);
            }
        });
    }

    /**
     * Copies the saved application from the response map into fields and views. Optional entries
     * are cast to String and checked for empty or "null", while required entries use toString, so
     * a missing required key throws. The catch then shows an error toast and leaves whatever was
     * filled before the failing step.
     */
    private void fillApplyInfo(Map<String, Object> map) {
        try {
            // Only the exact text "BRAND_MODEL" turns on brand-model mode, which later decides how
            // applyCarinfoList is parsed and which grid adapter is used.
            String selectCarType = (String) map.get("selectCarType");
            if (!TextUtils.isEmpty(selectCarType) && !TextUtils.equals("null", selectCarType)
                    && TextUtils.equals(selectCarType, "BRAND_MODEL")) {
                isBrandModel = true;
                if (applyChangeListener != null) {
                    applyChangeListener.onBrandModelChanged(true);
                }
            } else {
                isBrandModel = false;
                if (applyChangeListener != null) {
                    applyChangeListener.onBrandModelChanged(false);
                }
            }
            // "YES" opens the round-trip switch and shows its tip; anything else shows the one-way
            // text, and the listener hears the result either way.
            String isComeBack = (String) map.get("isComeBack");
            if (!TextUtils.isEmpty(isComeBack) && !TextUtils.equals("null", isComeBack)
                    && TextUtils.equals("YES", isComeBack)) {
                roundTripSwitch.setIsOpen(true);
                roundTripTipLayout.setVisibility(View.VISIBLE);
                roundTripText.setText(getString(R.string.wangfang));
                isRoundTrip = true;
            } else {
                roundTripText.setText(getString(R.string.dancheng));
                roundTripTipLayout.setVisibility(View.GONE);
                isRoundTrip = false;
            }
            if (applyChangeListener != null) {
                applyChangeListener.onRoundTripChanged(isRoundTrip);
            }
            // Needing a driver hides the contact block. Without a driver the block is shown, and
            // submit requires all three contact fields.
            String isNeedDriver = (String) map.get("isNeedDriver");
            if (!TextUtils.isEmpty(isNeedDriver) && !TextUtils.equals("null", isNeedDriver)
                    && TextUtils.equals("YES", isNeedDriver)) {
                needDriverSwitch.setIsOpen(true);
                needDriver = true;
                associateLayout.setVisibility(View.GONE);
                associateDivider.setVisibility(View.GONE);
            } else {
                needDriver = false;
                associateLayout.setVisibility(View.VISIBLE);
                associateDivider.setVisibility(View.VISIBLE);
            }
            // Each contact field is set to the saved value, or cleared when the value is missing
            // or the text "null".
            String associatePeople = (String) map.get("associatePeople");
            if (!TextUtils.isEmpty(associatePeople) && !TextUtils.equals("null", associatePeople)) {
                associatePeopleEdit.setText(associatePeople);
            } else {
                associatePeopleEdit.setText("");
            }
            String associatePhone = (String) map.get("associatePhone");
            if (!TextUtils.isEmpty(associatePhone) && !TextUtils.equals("null", associatePhone)) {
                associatePhoneEdit.setText(associatePhone);
            } else {
                associatePhoneEdit.setText("");
            }
            String associateAddress = (String) map.get("associateAddress");
            if (!TextUtils.isEmpty(associateAddress) && !TextUtils.equals("null", associateAddress)) {
                associateAddressEdit.setText(associateAddress);
            } else {
                associateAddressEdit.setText("");
            }
            // Required keys: a missing one makes toString throw, which lands in the catch below.
            orderApplyId = map.get("applyId").toString();
            applySn = map.get("applySn").toString();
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
            // Job number and duty may be missing; they become empty strings and are later sent
            // with the submit.
            String jobNo = (String) map.get("applyUserJobNo");
            if (!TextUtils.isEmpty(jobNo) && !TextUtils.equals("null", jobNo)) {
                applyUserJobNo = jobNo;
            } else {
                applyUserJobNo = "";
            }
            String duty = (String) map.get("applyUserDuty");
            if (!TextUtils.isEmpty(duty) && !TextUtils.equals("null", duty)) {
                applyUserDuty = duty;
            } else {
                applyUserDuty = "";
            }
            applyUserNameText.setText(applyUserRealName);
            applyPhoneText.setText(applyUserPhone);
            // Each saved passenger becomes a UseCarPersonBean appended to useCarPersons, which the
            // passenger helper and submit both use.
            for (ApplyUserBean user : JsonUtils.fromJson(map.get("applyUserList").toString(),
                    new TypeToken<List<ApplyUserBean>>() {})) {
                UseCarPersonBean person = new UseCarPersonBean();
                person.setUserRealName(user.getUserRealName());
                person.setUserPhone(user.getUserPhone());
                person.setOwnPeopleId(user.getUserId());
                person.setUserDuty(user.getUserDuty());
                useCarPersons.add(person);
            }
            // Names are joined with a comma after each and the last comma is cut off: ["X", "Y"]
            // gives "X,Y," and then "X,Y". An empty list leaves "", since the cut needs a length
            // above 1.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < useCarPersons.size(); i++) {
                builder.append(useCarPersons.get(i).getUserRealName());
                builder.append(",");
            }
            String personNames = builder.toString();
            if (personNames.length() > 1) {
                personNames = personNames.substring(0, personNames.length() - 1);
            }
            if (!TextUtils.isEmpty(personNames) && !TextUtils.equals("null", personNames)) {
                usePersonText.setText(personNames);
            } else {
                usePersonText.setText("");
            }
            personNumEdit.setText(map.get("num").toString());
            // The saved start time is reparsed and kept as "yyyy-MM-dd HH:mm" for checks and
            // submit, while startTimeText holds the display form made by DateUtils2.toDisplay.
            String startTimeValue = map.get("startTime").toString();
            startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(startTimeValue));
            if (applyChangeListener != null) {
                applyChangeListener.onStartTimeChanged(startTime);
            }
            startTimeText = DateUtils2.toDisplay(startTimeValue);
            startTimeView.setText(startTimeText);
            String endTimeValue = map.get("endTime").toString();
            endTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(endTimeValue));
            if (applyChangeListener != null) {
                applyChangeListener.onEndTimeChanged(endTime);
            }
            endTimeText = DateUtils2.toDisplay(endTimeValue);
            endTimeView.setText(endTimeText);
            map.get("times").toString();
            // Lets the time helper fill its own duration views from the same map.
            useTimeHelper.fillFromMap(map, this);
            // The up place is a JSON object inside the map. Its address fills both the typed input
            // and the fee chooser text, so either mode shows it.
            Map upPlace = JsonUtils.toMap(map.get("upPlaceDTO").toString());
            upLocationEdit.setText(upPlace.get("address").toString());
            upLocationFeeText.setText(upPlace.get("address").toString());
            if (upPlace.get("lng") != null) {
                upLng = upPlace.get("lng").toString();
            }
            if (upPlace.get("lat") != null) {
                upLat = upPlace.get("lat").toString();
            }
            // A route node is built only when both coordinates are present and not "null".
            // Otherwise upPlanNode keeps its previous value, initially null, and the listener
            // receives that.
            if (!TextUtils.isEmpty(upLat) && !TextUtils.equals("null", upLat) && !TextUtils.isEmpty(upLng)
                    && !TextUtils.equals("null", upLng)) {
                upPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));
            }
            if (applyChangeListener != null) {
                applyChangeListener.onUpPlaceChanged(upPlanNode);
            }
            // Saved stopovers are numbered from 0 in server order and appended to stopovers before
            // the chosen stopover helper redraws them.
            List viaPlaces = (List) JsonUtils.fromJson(map.get("viaPlaceList").toString(),
                    new TypeToken<List<OrderCarPlaceBean>>() {});
            for (int i = 0; i < viaPlaces.size(); i++) {
                StopoverBean stopover = new StopoverBean();
                stopover.setPlace(((OrderCarPlaceBean) viaPlaces.get(i)).getAddress());
                stopover.setSequence(i);
                stopover.setLat(((OrderCarPlaceBean) viaPlaces.get(i)).getLat());
                stopover.setLng(((OrderCarPlaceBean) viaPlaces.get(i)).getLng());
                stopovers.add(stopover);
            }
            if (applyChangeListener != null) {
                applyChangeListener.onStopoversChanged(stopovers);
            }
            // Fee mode clears and restores through stopoverManager; otherwise stopoverUtil is
            // reset and reloaded. ownAddresses is passed as it stands at this point.
            if (isEstimateFee) {
                stopoverManager.clearStopovers(stopovers);
                stopoverManager.restoreStopovers(this, stopovers, ownAddresses);
            } else {
                stopoverUtil.reset(stopovers);
                stopoverUtil.loadStopovers(this, stopovers, ownAddresses);
            }
            // Drop-off place is handled like the up place, but the node is only built when both
            // longitude and latitude are present and not "null".
            String downPlaceJson = map.get("downPlaceDTO").toString();
            Map downPlace = JsonUtils.toMap(downPlaceJson);
            downLocationEdit.setText(downPlace.get("address").toString());
            downLocationFeeText.setText(downPlace.get("address").toString());
            if (downPlace.get("lng") != null) {
                downLng = downPlace.get("lng").toString();
            }
            if (downPlace.get("lat") != null) {
                downLat = downPlace.get("lat").toString();
            }
            if (!TextUtils.isEmpty(downLng) && !TextUtils.equals("null", downLng) && !TextUtils.isEmpty(downLat)
                    && !TextUtils.equals("null", downLat)) {
                downPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));
            }
            if (applyChangeListener != null) {
                applyChangeListener.onDownPlaceChanged(downPlanNode);
            }
            Log.i("ApplyProviceInnerUpdate", "downPlaceDTO:" + downPlaceJson);
            // scopeKey and useCarTypeKey are set here, and the callers' selection loops depend on
            // them. If an earlier statement throws, the catch sets any key left null to empty.
            scopeKey = map.get("scope").toString();
            useCarTypeKey = map.get("type").toString();
            if (applyChangeListener != null) {
                applyChangeListener.onUseCarTypeChanged(useCarTypeKey);
            }
            // Reason and note are required entries: a missing one throws into the catch.
            String reason = map.get("reason").toString();
            reasonEdit.setText(reason);
            String note = map.get("note").toString();
            noteEdit.setText(note);
            // A saved flight or train number shows its row; otherwise the row is hidden until a
            // matching use-car type is picked.
            String flightTrainNumber = map.get("flightTrainNumber").toString();
            if (!TextUtils.isEmpty(flightTrainNumber) && !"null".equals(flightTrainNumber)) {
                flightTrainNumberEdit.setText(flightTrainNumber);
                flightTrainNumberLayout.setVisibility(View.VISIBLE);
            } else {
                flightTrainNumberLayout.setVisibility(View.GONE);
            }
            // Brand-model lists are converted into car types by CommonUtils, and an empty list
            // adds nothing.
            if (isBrandModel) {
                List brandModels = (List) JsonUtils.fromJson(map.get("applyCarinfoList").toString(),
                        new TypeToken<List<CarTypeBean.brandModelListBean>>() {});
                if (brandModels != null && brandModels.size() != 0) {
                    CommonUtils.brandModelsToCarTypes(brandModels, carTypes);
                }
            } else {
                for (ApplyCarBaseBean car : JsonUtils.fromJson(
                        map.get("applyCarinfoList").toString(), new TypeToken<List<ApplyCarBaseBean>>() {})) {
                    CarTypeBean carType = new CarTypeBean();
                    carType.setOrganId(car.getOrganId());
                    // cartypeNum is both the count and the selected count; a non-numeric value
                    // makes parseInt throw into the catch.
                    carType.setCount(Integer.parseInt(car.getCartypeNum()));
                    carType.setCarType(car.getCarTypeName());
                    carType.setCarTypeId(car.getCartypeId());
                    carType.setSelectedCount(Integer.parseInt(car.getCartypeNum()));
                    carTypes.add(carType);
                }
            }
            // Drops repeated car type ids as in the car type callback: ids [A, A, B] give [A, B].
            // Brand-model mode then copies the unique types back into brand and model items for
            // its grid.
            List<CarTypeBean> uniqueCarTypes = new ArrayList<>();
            for (int i = 0; i < carTypes.size(); i++) {
                CarTypeBean bean = carTypes.get(i);
                if (i != 0) {
                    // Skip car types already added with the same id
                    boolean exists = false;
                    for (int j = 0; j < uniqueCarTypes.size(); j++) {
                        if (TextUtils.equals(bean.getCarTypeId(), uniqueCarTypes.get(j).getCarTypeId())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        uniqueCarTypes.add(bean);
                    }
                } else {
                    uniqueCarTypes.add(bean);
                }
            }
            if (isBrandModel) {
                ArrayList<CarTypeBean.brandModelListBean> brandModelList = new ArrayList<>();
                CommonUtils.copyBrandModels(brandModelList, uniqueCarTypes);
                BrandModelGridAdapter brandModelAdapter = new BrandModelGridAdapter(this, brandModelList);
                carTypeGridView.setAdapter(brandModelAdapter);
            } else {
                CarTypeGridAdapter carTypeAdapter = new CarTypeGridAdapter(this, uniqueCarTypes);
                carTypeGridView.setAdapter(carTypeAdapter);
            }
            // Saved drivers are appended to drivers. The driver grid gets a new adapter only when
            // there is at least one.
            List driverInfos = (List) JsonUtils.fromJson(map.get("applyDriverInfoList").toString(),
                    new TypeToken<List<ApplyDriverinfoBean>>() {});
            if (driverInfos != null && driverInfos.size() != 0) {
                for (ApplyDriverinfoBean driverInfo : (List<ApplyDriverinfoBean>) driverInfos) {
                    DriverRentBean driver = new DriverRentBean();
                    driver.setDriverId(driverInfo.getDriverId());
                    driver.setDriverName(driverInfo.getDriverName());
                    driver.setDriverPhone(driverInfo.getDriverPhone());
                    drivers.add(driver);
                }
                DriverAdapter driverAdapter = new DriverAdapter(this, drivers);
                driverGridView.setAdapter(driverAdapter);
            }
            // The approver name is optional and is cleared when missing or "null".
            String checkUserRealName = (String) map.get("checkUserRealName");
            if (!TextUtils.isEmpty(checkUserRealName) && !TextUtils.equals("null", checkUserRealName)) {
                checkUserEdit.setText(checkUserRealName);
            } else {
                checkUserEdit.setText("");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            CommonUtils.toast(this, getString(R.string.data_exception));
            if (scopeKey == null) {
                scopeKey = "";
            }
            if (useCarTypeKey == null) {
                useCarTypeKey = "";
            }
        }
    }

    /**
     * calendar is captured once here, so a dialog opened with no prior pick starts at the moment
     * this ran. readIntentExtras runs here so titleName, applyId and isDispatch are set before
     * loading.
     */
    private void initData() {
        dateUnits = getResources().getStringArray(R.array.datedanwei);
        calendar = Calendar.getInstance();
        readIntentExtras();
    }

    /**
     * reasonViewHolder and useTimeHelper bind their own views first. The rest looks up views and
     * routes clicks to onClick or to the switch listeners below.
     */
    private void initViews() {
        reasonViewHolder.init(this);
        useTimeHelper.init(this);
        companyText = (TextView) findViewById(R.id.tv_company);
        companyText.setText(StringDefaults.emptyIfNull(serviceOrganName));
        scopeListView = (HorizontalListView) findViewById(R.id.lv_scope);
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped item as selected and redraws. scopeAdapter exists only
                // once the info callback has built it, which is also when scopeBeans becomes
                // non-empty.
                if (scopeBeans != null && scopeBeans.size() != 0) {
                    for (int i = 0; i < scopeBeans.size(); i++) {
                        if (position == i) {
                            scopeBeans.get(i).setSelected(true);
                        } else {
                            scopeBeans.get(i).setSelected(false);
                        }
                    }
                    scopeAdapter.notifyDataSetChanged();
                }
                // Reads scopes by the list position; this relies on scopes and scopeBeans being
                // built in the same order.
                if (scopes != null && scopes.size() != 0) {
                    scopeKey = scopes.get(position).getKey();
                    scopeValue = scopes.get(position).getValue();
                }
            }
        });
        userLayout = (RelativeLayout) findViewById(R.id.rl_user);
        uploadImageIcon = (ImageView) findViewById(R.id.iv_upimage);
        associateLayout = (LinearLayout) findViewById(R.id.ll_associate);
        associateDivider = findViewById(R.id.divide_associate);
        associatePeopleEdit = (ContainsEmojiEditText) findViewById(R.id.et_associatepeople);
        associatePhoneEdit = (ContainsEmojiEditText) findViewById(R.id.et_associatephone);
        associateAddressEdit = (ContainsEmojiEditText) findViewById(R.id.et_associateaddress);
        roundTripSwitch = (SwitchButton) findViewById(R.id.sw_transfer);
        roundTripText = (TextView) findViewById(R.id.tv_wf);
        roundTripTipLayout = (LinearLayout) findViewById(R.id.ll_wf_tip);
        needDriverSwitch = (SwitchButton) findViewById(R.id.sw_transfer_peibei);
        driverDivider = findViewById(R.id.divide_peibeidriver);
        driverLayout = (LinearLayout) findViewById(R.id.rl_peibeidriver);
        pictureLayout = (LinearLayout) findViewById(R.id.ll_pic);
        checkUserEdit = (ContainsEmojiEditText) findViewById(R.id.ed_qianpi);
        checkUserLayout = (LinearLayout) findViewById(R.id.ll_qianpi);
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        LinearLayout startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        LinearLayout endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        applyUserNameText = (TextView) findViewById(R.id.usepersondept);
        usePersonText = (TextView) findViewById(R.id.useperson);
        startTimeView = (TextView) findViewById(R.id.start_use_car_time);
        endTimeView = (TextView) findViewById(R.id.ending_use_car_time);
        useCarTypeText = (TextView) findViewById(R.id.ed_car_style);
        applyPhoneText = (TextView) findViewById(R.id.apply_phone);
        personNumEdit = (EditText) findViewById(R.id.txt_personnum);
        upLocationEdit = (ContainsEmojiEditText) findViewById(R.id.up_location);
        reasonEdit = (ContainsEmojiEditText) findViewById(R.id.ed_reason);
        noteEdit = (EditText) findViewById(R.id.ed_beizhu);
        TextView commonUpButton = (TextView) findViewById(R.id.btn_common);
        BigButton submitButton = (BigButton) findViewById(R.id.submit);
        upInputLayout = (RelativeLayout) findViewById(R.id.rl_up_input);
        downInputLayout = (RelativeLayout) findViewById(R.id.rl_down_input);
        upLocationChooseText = (TextView) findViewById(R.id.up_location_choose);
        downLocationChooseText = (TextView) findViewById(R.id.down_location_choose);
        ImageView upLocateIcon = (ImageView) findViewById(R.id.up_location_dingwei);
        ImageView downLocateIcon = (ImageView) findViewById(R.id.down_location_dingwei);
        upLocateIcon.setOnClickListener(this);
        downLocateIcon.setOnClickListener(this);
        downLocationEdit = (ContainsEmojiEditText) findViewById(R.id.down_location);
        LinearLayout selectCarTypeLayout = (LinearLayout) findViewById(R.id.selectcartype);
        LinearLayout chooseDriverLayout = (LinearLayout) findViewById(R.id.chooseDriver);
        carTypeGridView = (NoScrollGridView) findViewById(R.id.carTypegridView);
        driverGridView = (NoScrollGridView) findViewById(R.id.drivergridView);
        TextView commonDownButton = (TextView) findViewById(R.id.btn_common_down);
        TextView commonReasonButton = (TextView) findViewById(R.id.btn_common_reason);
        TextView commonNoteButton = (TextView) findViewById(R.id.btn_common_beizhu);
        flightTrainNumberEdit = (ContainsEmojiEditText) findViewById(R.id.edit_flight_train_number_icon);
        flightTrainNumberLayout = (LinearLayout) findViewById(R.id.rl_flight_train_number);
        flightTrainNumberText = (TextView) findViewById(R.id.tv_flight_train_number);
        upLocationFeeText = (TextView) findViewById(R.id.up_location_choose_fee);
        downLocationFeeText = (TextView) findViewById(R.id.down_location_choose_fee);
        upChooseFeeLayout = (RelativeLayout) findViewById(R.id.rl_up_choose_fee);
        downChooseFeeLayout = (RelativeLayout) findViewById(R.id.rl_down_choose_fee);
        feeDivider = findViewById(R.id.divide_fee);
        estimateLayout = (LinearLayout) findViewById(R.id.ll_estimate);
        estimateText = (TextView) findViewById(R.id.tv_estimate);
        useCarTypeText.setOnClickListener(this);
        commonReasonButton.setOnClickListener(this);
        commonNoteButton.setOnClickListener(this);
        commonDownButton.setOnClickListener(this);
        commonUpButton.setOnClickListener(this);
        selectCarTypeLayout.setOnClickListener(this);
        chooseDriverLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        upLocationFeeText.setOnClickListener(this);
        downLocationFeeText.setOnClickListener(this);
        // The round-trip switch keeps isRoundTrip, the tip and the label in step and tells the
        // listener; the null checks allow a switch event before those views are bound.
        roundTripSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                isRoundTrip = true;
                if (roundTripTipLayout != null) {
                    roundTripTipLayout.setVisibility(View.VISIBLE);
                }
                if (roundTripText != null) {
                    roundTripText.setText(getString(R.string.wangfang));
                }
                if (applyChangeListener != null) {
                    applyChangeListener.onRoundTripChanged(isRoundTrip);
                }
            }

            @Override
            public void onSwitchOff() {
                isRoundTrip = false;
                if (roundTripTipLayout != null) {
                    roundTripTipLayout.setVisibility(View.GONE);
                }
                if (roundTripText != null) {
                    roundTripText.setText(getString(R.string.dancheng));
                }
                if (applyChangeListener != null) {
                    applyChangeListener.onRoundTripChanged(isRoundTrip);
                }
            }
        });
        // The need-driver switch shows the contact block only when no driver is needed, matching
        // the rule that submit requires the contact fields then.
        needDriverSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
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

    /**
     * Puts the custom title bar in place with a back button that finishes the screen. An empty
     * titleName falls back to the default apply-car title.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            if (TextUtils.isEmpty(titleName)) {
                titleView.setText(getResources().getString(R.string.applycar));
            } else {
                titleView.setText(titleName);
            }
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            titleView.setFocusable(true);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Maps the limit type to the dialog's limitType: "1" gives 30, "2" gives 4320, anything else
     * gives 0.
     */
    private void applyTimeOffset(DateTimeDialog dialog, String type) {
        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
            dialog.limitType = 30;
        } else if (!TextUtils.isEmpty(type) && "2".equals(type)) {
            dialog.limitType = 4320;
        } else {
            dialog.limitType = 0;
        }
    }

    /**
     * Opens the date-time picker for the start or the end time, then checks the pick against the
     * other time before storing it in both the submit and the display form.
     */
    private void showDateTimeDialog(final boolean isStart) {
        DateTimeDialog dialog = new DateTimeDialog(this, true);
        applyTimeOffset(dialog, timeLimitType);
        // No pick yet means the dialog starts at the calendar captured in initData. Calendar.MONTH
        // counts from 0, hence the +1.
        if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
            dialog.setDate(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        } else {
            // Later openings start at the last pick; selectedHour and selectedMinute are stored as
            // strings, so they are parsed back here.
            dialog.setDate(selectedDayIndex, selectedYear, selectedMonth, selectedDay, Integer.parseInt(selectedHour),
                    Integer.parseInt(selectedMinute));
        }
        dialog.setMode(1);
        dialog.show();
        dialog.setOnDateSelectListener(new DateTimeDialog.OnDateSelectListener() {
            @Override
            public void onClick(int index, int year, int month, int day, String hour, String minute) {
                Date date = null;
                selectedDayIndex = index;
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                selectedHour = hour;
                selectedMinute = minute;
                // Month and day go in unpadded, so month 3 and day 5 become "-3-5".
                // SimpleDateFormat still parses that against "yyyy-MM-dd HH:mm", since numeric
                // fields accept fewer digits. A failed parse leaves date null.
                String dateText = selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHour + ":"
                        + selectedMinute;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(dateText)) {
                        date = format.parse(dateText);
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // && binds tighter than ||, so this is (flag is "YES") or (isAfterMinutes with
                // 120). With the flag at "YES" the second call is not evaluated and every pick is
                // taken.
                if (!TextUtils.isEmpty(checkTimeFlag) && TextUtils.equals(checkTimeFlag, "YES")
                        || DateUtils2.isAfterMinutes(date, 120, ReApplyCarToBasicGuaranteeUpdateActivity.this)) {
                    try {
                        if (isStart) {
                            // Start-only mode stores the start without comparing it to an end
                            // time.
                            if (startTimeOnly) {
                                startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(dateText));
                                startTimeText = DateUtils2.toDisplay(dateText);
                                startTimeView.setText(startTimeText);
                            } else if (!TextUtils.isEmpty(endTime) && !TextUtils.equals(endTime, null)) {
                                if (DateUtils2.isBefore(endTime,
                                        DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(dateText)))) {
                                    startTime = "";
                                    startTimeText = "";
                                    startTimeView.setText(startTimeText);
                                    ToastHelper.getInstance().show(ReApplyCarToBasicGuaranteeUpdateActivity.this,
                                            getString(R.string.start_time_msg));
                                } else {
                                    startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(dateText));
                                    startTimeText = DateUtils2.toDisplay(dateText);
                                    startTimeView.setText(startTimeText);
                                    useTimeHelper.updateDuration(startTime, endTime,
                                            ReApplyCarToBasicGuaranteeUpdateActivity.this);
                                }
                            } else {
                                // No end time yet: the start is stored as it is, and the duration
                                // waits until an end is picked.
                                startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(dateText));
                                startTimeText = DateUtils2.toDisplay(dateText);
                                startTimeView.setText(startTimeText);
                            }
                            if (applyChangeListener != null) {
                                applyChangeListener.onStartTimeChanged(startTime);
                            }
                        } else {
                            // The end check is the mirror case: unless
                            // DateUtils2.isBefore(startTime, end) returns true, the end is cleared
                            // with a toast. An end is thus accepted only when the helper reports
                            // the start as before it.
                            if (!TextUtils.isEmpty(startTime) && !TextUtils.equals(startTime, null)) {
                                if (!DateUtils2.isBefore(startTime,
                                        DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(dateText)))) {
                                    endTime = "";
                                    endTimeText = "";
                                    endTimeView.setText(endTimeText);
                                    ToastHelper.getInstance().show(ReApplyCarToBasicGuaranteeUpdateActivity.this,
                                            getString(R.string.end_time_msg));
                                } else {
                                    endTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(dateText));
                                    endTimeText = DateUtils2.toDisplay(dateText);
                                    endTimeView.setText(endTimeText);
                                    useTimeHelper.updateDuration(startTime, endTime,
                                            ReApplyCarToBasicGuaranteeUpdateActivity.this);
                                }
                            } else {
                                // No start time yet: the end is stored without comparison and no
                                // duration is computed.
                                endTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(dateText));
                                endTimeText = DateUtils2.toDisplay(dateText);
                                endTimeView.setText(endTimeText);
                            }
                            if (applyChangeListener != null) {
                                applyChangeListener.onEndTimeChanged(endTime);
                            }
                        }
                    } catch (Exception e1) {
                        // Parse or format failures are only logged, which leaves the fields as
                        // they were before the failing statement.
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Listens for the date-select broadcast action. onDestroy unregisters it, so this must have
     * run first, which both loaders ensure.
     */
    private void registerDateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zkml.careasydriverapp.dateselectaction");
        dateReceiver = new DateSelectReceiver();
        registerReceiver(dateReceiver, filter);
    }

    private void unregisterDateReceiver() {
        unregisterReceiver(dateReceiver);
    }

    /**
     * Every result is first given to the stopover helper that matches the fee mode, whatever the
     * request code, and the listener is told about stopovers each time, even when nothing changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isEstimateFee) {
            stopoverManager.onActivityResult(requestCode, resultCode, data, stopovers);
        } else {
            stopoverUtil.onActivityResult(requestCode, resultCode, data, stopovers);
        }
        if (applyChangeListener != null) {
            applyChangeListener.onStopoversChanged(stopovers);
        }
        // Request code 9 comes from openLocationSearch. The result's location text fills both the
        // typed input and the fee chooser text for the end chosen by isDownLocation.
        if (requestCode == 9) {
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownLocation) {
                    downLng = data.getStringExtra("Lng");
                    downLat = data.getStringExtra("Lat");
                    // Lng and Lat must both be present and numeric: Double.valueOf throws on null
                    // or non-numeric text.
                    downPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));
                    if (applyChangeListener != null) {
                        applyChangeListener.onDownPlaceChanged(downPlanNode);
                    }
                    downLocationFeeText.setText(location);
                    downLocationEdit.setText(location);
                } else {
                    upLng = data.getStringExtra("Lng");
                    upLat = data.getStringExtra("Lat");
                    upPlanNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));
                    if (applyChangeListener != null) {
                        applyChangeListener.onUpPlaceChanged(upPlanNode);
                    }
                    upLocationFeeText.setText(location);
                    upLocationEdit.setText(location);
                }
            }
        } else if (requestCode == 7 && data != null) {
            // Request code 7 comes from selectApplyer; the picked applicant replaces the
            // department, job number, duty, id, name and phone used by submit.
            deptId = data.getStringExtra("selectDeptId");
            deptName = data.getStringExtra("selectDeptName");
            applyUserJobNo = data.getStringExtra("jobNo");
            applyUserDuty = data.getStringExtra("duty");
            applyUserId = data.getStringExtra("selectUserId");
            applyUserRealName = data.getStringExtra("selectRealName");
            applyUserPhone = data.getStringExtra("selectPhone");
            applyUserNameText.setText(applyUserRealName);
            applyPhoneText.setText(applyUserPhone);
        }
    }

    /**
     * Reads the form, applies the mode rules and checks the fields in a fixed order. The first
     * failing check shows its toast and stops; only when all pass is the confirm dialog shown with
     * every value.
     */
    private void submit() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            if (!TextUtils.isEmpty(startTime)) {
                date = format.parse(startTime);
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(checkTimeFlag) && TextUtils.equals(checkTimeFlag, "YES")) {
            if (DateUtils2.isWithinMinutes(date, 120, this)) {
                isUrgent = false;
            } else {
                isUrgent = false;
            }
        } else {
            isUrgent = false;
        }
        // All text inputs are trimmed, so whitespace-only input counts as empty in the checks
        // below.
        String personNum = personNumEdit.getText().toString().trim();
        String useCarType = useCarTypeText.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        String associatePeople = associatePeopleEdit.getText().toString().trim();
        String associatePhone = associatePhoneEdit.getText().toString().trim();
        String associateAddress = associateAddressEdit.getText().toString().trim();
        String note = noteEdit.getText().toString().trim();
        String flightTrainNumber = flightTrainNumberEdit.getText().toString().trim();
        // The up place comes from whichever of the typed text and the chooser text is filled. If
        // only the typed text is filled it is used; if only the chooser text is filled it is used
        // and also kept as upFallback; if both are filled upLocation becomes empty and the
        // up-place check below stops the submit.
        String upLocationInput = upLocationEdit.getText().toString().trim();
        String upLocation = upLocationChooseText.getText().toString().trim();
        String upFallback;
        if (TextUtils.isEmpty(upLocationInput)) {
            upFallback = upLocation;
        } else if (TextUtils.isEmpty(upLocation)) {
            upLocation = upLocationInput;
            upFallback = "";
        } else {
            upLocation = "";
            upFallback = "";
        }
        // The down place follows the same pattern: a single filled source fills both variables. If
        // both are filled, downLocation becomes empty, which stops the submit at the down-place
        // check.
        String downLocationInput = downLocationEdit.getText().toString().trim();
        String downLocation = downLocationChooseText.getText().toString().trim();
        if (TextUtils.isEmpty(downLocationInput)) {
            downLocationInput = downLocation;
        } else if (TextUtils.isEmpty(downLocation)) {
            downLocation = downLocationInput;
        } else {
            downLocation = "";
            downLocationInput = upFallback;
        }
        String checkUser = checkUserEdit.getText().toString().trim();
        String applyPhone = applyPhoneText.getText().toString().trim();
        // The duration comes from the time helper, and start-only mode asks for the start-based
        // duration. An empty result stops submit at the duration check.
        if (startTimeOnly) {
            useDuration = useTimeHelper.getStartDuration(this);
        } else {
            useDuration = useTimeHelper.getDuration((Context) this);
        }
        // A hidden reason row sends an empty reason, and the reason check below is skipped for it.
        if (hideReason) {
            reason = "";
        }
        // A department id and name are required before any other check, coming either from the
        // saved application or from the applicant picker.
        if (!TextUtils.isEmpty(deptId) && !TextUtils.isEmpty(deptName)) {
            // Order of checks: phone, passengers if required, count, start, end unless start-only,
            // duration, contact fields when no driver is needed, up and down place, scope, use-car
            // type, reason unless hidden, flight or train number when required, then car types.
            if (TextUtils.isEmpty(applyPhone)) {
                showToast(getString(R.string.applyphonenotnull));
            } else if (needUseCarPerson && (useCarPersons == null || useCarPersons.size() == 0)) {
                showToast(getString(R.string.selectusercar));
            } else if (TextUtils.isEmpty(personNum)) {
                showToast(getString(R.string.usePersonNumber));
            } else if (TextUtils.isEmpty(startTime)) {
                showToast(getString(R.string.use_car_time_start_can_not_be_null));
            } else if (!startTimeOnly && TextUtils.isEmpty(endTime)) {
                showToast(getString(R.string.use_car_time_end_can_not_be_null));
            } else if (TextUtils.isEmpty(useDuration)) {
                showToast(getString(R.string.shichangnotnull));
            } else if (!needDriver && TextUtils.isEmpty(associatePeople)) {
                showToast(getString(R.string.associatepeople));
            } else if (!needDriver && TextUtils.isEmpty(associatePhone)) {
                showToast(getString(R.string.associatephone));
            } else if (!needDriver && TextUtils.isEmpty(associateAddress)) {
                showToast(getString(R.string.associateaddress));
            } else if (TextUtils.isEmpty(upLocation)) {
                showToast(getString(R.string.uolocationnull));
            } else if (TextUtils.isEmpty(downLocation)) {
                showToast(getString(R.string.downlocationnull));
            } else if (TextUtils.isEmpty(scopeValue)) {
                showToast(getString(R.string.use_car_scope_can_be_null));
            } else if (TextUtils.isEmpty(useCarType)) {
                showToast(getString(R.string.use_car_type_can_not_be_null));
            } else if (!hideReason && TextUtils.isEmpty(reason)) {
                showToast(getString(R.string.reasonnulls));
            } else if (needFlightNumber && TextUtils.isEmpty(flightTrainNumber)) {
                showToast(getString(R.string.xuantian1));
            } else if (needTrainNumber && TextUtils.isEmpty(flightTrainNumber)) {
                showToast(getString(R.string.xuantian2));
            } else if (carTypes != null && carTypes.size() != 0) {
                if (imageGridManager.isUploading()) {
                    showToast(getString(R.string.upload_not_finished));
                } else {
                    // The submitted image list is every grid image's uploaded path, which for
                    // images loaded with the application is their original URL.
                    ArrayList<SingleImage> images = imageGridManager.getImages();
                    imagePaths.clear();
                    for (SingleImage image : images) {
                        imagePaths.add(image.getUploadedPath());
                    }
                    if (needUploadImage && imagePaths.size() == 0) {
                        showToast(getString(R.string.please_upload_image));
                    } else {
                        // Passes the whole form, the fee mode and estimate, the trip and driver
                        // flags, the image paths and the dispatch and cancel flags to the confirm
                        // dialog; the first false is passed as a fixed argument.
                        ApplyCarDialogHelper.create()
                                .showConfirmDialog(false, orderApplyId, applySn, this, deptId, deptName, applyUserId,
                                applyUserRealName, applyPhone, useCarPersons, personNum, startTimeText, startTime,
                                endTimeText, endTime, upLocation, stopovers, downLocation, scopeValue, scopeKey,
                                useDuration, useCarType, useCarTypeKey, reason, note, carTypes, drivers,
                                serviceOrganId, serviceOrganName, downLocationInput, flightTrainNumber, isHurryOrder,
                                isUrgent, applyTypeFlag, upLat, upLng, downLat, downLng, isEstimateFee, estimateFee,
                                routePlanSearch, isRoundTrip, submitExtraParam, checkUser, applyUserJobNo,
                                applyUserDuty, needDriver, showDriver, imagePaths, associatePeople, associatePhone,
                                associateAddress, isBrandModel, isDispatch, fromCancel);
                    }
                }
            } else {
                showToast(getString(R.string.carnull));
            }
        } else {
            showToast(getString(R.string.deptnotnull));
        }
    }

    /**
     * Routes clicks by view id. Location clicks set isDownLocation before opening the search so
     * onActivityResult knows which end to fill.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_top) {
            selectApplyer();
        } else if (id == R.id.ll_start_time) {
            showDateTimeDialog(true);
        } else if (id == R.id.ll_end_time) {
            showDateTimeDialog(false);
        } else if (id == R.id.up_location_dingwei) {
            isDownLocation = false;
            openLocationSearch();
        } else if (id == R.id.btn_common) {
            isDownLocation = false;
            showCommonAddress(isDownLocation, getString(R.string.common_up_address));
        } else if (id == R.id.submit) {
            submit();
        } else if (id == R.id.btn_common_down) {
            isDownLocation = true;
            showCommonAddress(isDownLocation, getString(R.string.common_down_address));
        } else if (id == R.id.btn_common_reason) {
            // Loads the saved reasons. With none, the custom reason screen opens; otherwise a
            // picker shows them, and its add icon also opens that screen. selectedReasonIndex
            // remembers the last pick for the next opening.
            UserReasonModel model = new UserReasonModel(this);
            model.loadReasons(0);
            model.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> list) {
                    if (list.size() == 0) {
                        startActivity(new Intent(ReApplyCarToBasicGuaranteeUpdateActivity.this,
                                CustomReasonActivity.class));
                    } else if (list != null && list.size() != 0) {
                        // reasonNames is rebuilt from the fresh list, so picker positions match
                        // the list just loaded rather than the one from the apply-info response.
                        reasonNames.clear();
                        for (int i = 0; i < list.size(); i++) {
                            reasonNames.add(list.get(i).getReason());
                        }
                        final StringSelectView selectView = StringSelectView.create(
                                ReApplyCarToBasicGuaranteeUpdateActivity.this, true);
                        selectView.setSelectedIndex(selectedReasonIndex)
                                .setTitle(getString(R.string.common_reason)).addItems(reasonNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String text) {
                                reasonEdit.setText(text);
                                selectedReasonIndex = position;
                            }
                        }).setStyle(1).show();
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View addView) {
                                selectView.dismiss();
                                startActivity(new Intent(ReApplyCarToBasicGuaranteeUpdateActivity.this,
                                        CustomReasonActivity.class));
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.btn_common_beizhu) {
            // Same flow as reasons, for notes: none opens the common note screen, otherwise a
            // picker fills the note box and remembers the index.
            CommonNoteModel model = new CommonNoteModel(this);
            model.loadNotes(0);
            model.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> list) {
                    if (list.size() == 0) {
                        startActivity(new Intent(ReApplyCarToBasicGuaranteeUpdateActivity.this,
                                CommonNoteActivity.class));
                    } else if (list != null && list.size() != 0) {
                        noteNames.clear();
                        for (int i = 0; i < list.size(); i++) {
                            noteNames.add(list.get(i).getNote());
                        }
                        final StringSelectView selectView = StringSelectView.create(
                                ReApplyCarToBasicGuaranteeUpdateActivity.this, true);
                        selectView.setSelectedIndex(selectedNoteIndex)
                                .setTitle(getString(R.string.common_note)).addItems(noteNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String text) {
                                noteEdit.setText(text);
                                selectedNoteIndex = position;
                            }
                        }).setStyle(1).show();
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View addView) {
                                selectView.dismiss();
                                CommonNoteActivity.start((Context) ReApplyCarToBasicGuaranteeUpdateActivity.this);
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
            // Shows the use-car types from the response. A pick updates the text and index, and a
            // key that is not empty or "null" also becomes useCarTypeKey and sets the flight or
            // train rules.
            if (useCarTypes != null && useCarTypes.size() != 0) {
                StringSelectView.create(this).setSelectedIndex(selectedUseCarTypeIndex)
                        .setTitle(getString(R.string.user_car_style)).addItems(useCarTypeNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int position, String text) {
                        selectedUseCarTypeIndex = position;
                        useCarTypeText.setText(text);
                        String key = useCarTypes.get(position).getKey();
                        if (!TextUtils.isEmpty(key) && !TextUtils.equals("null", key)) {
                            useCarTypeKey = key;
                            if (applyChangeListener != null) {
                                applyChangeListener.onUseCarTypeChanged(useCarTypeKey);
                            }
                            // Airport pick-up needs a flight number and sends popup picks to the
                            // up place; both chooser texts and the number are cleared so old
                            // values are not submitted.
                            if (key.equals("AIRPORTPICKUPUSECAR")) {
                                needFlightNumber = true;
                                needTrainNumber = false;
                                upLocationChooseText.setText("");
                                downLocationChooseText.setText("");
                                isUpChoose = true;
                                flightTrainNumberEdit.setHint(R.string.xuantian1);
                                flightTrainNumberEdit.setText("");
                                flightTrainNumberLayout.setVisibility(View.VISIBLE);
                                flightTrainNumberText.setText(getString(R.string.flyno));
                            } else if (key.equals("AIRPORTSENDUSECAR")) {
                                needFlightNumber = true;
                                needTrainNumber = false;
                                upLocationChooseText.setText("");
                                downLocationChooseText.setText("");
                                isUpChoose = false;
                                flightTrainNumberEdit.setHint(R.string.xuantian1);
                                flightTrainNumberEdit.setText("");
                                flightTrainNumberLayout.setVisibility(View.VISIBLE);
                                flightTrainNumberText.setText(getString(R.string.flyno));
                            } else if (key.equals("STATIONPICKUPUSECAR")) {
                                needTrainNumber = true;
                                needFlightNumber = false;
                                upLocationChooseText.setText("");
                                downLocationChooseText.setText("");
                                isUpChoose = true;
                                flightTrainNumberEdit.setHint(R.string.xuantian2);
                                flightTrainNumberEdit.setText("");
                                flightTrainNumberLayout.setVisibility(View.VISIBLE);
                            } else if (key.equals("STATIONSENDUSECAR")) {
                                // Station drop-off needs a train number, with popup picks going to
                                // the down place.
                                needTrainNumber = true;
                                needFlightNumber = false;
                                upLocationChooseText.setText("");
                                downLocationChooseText.setText("");
                                isUpChoose = false;
                                flightTrainNumberEdit.setHint(R.string.xuantian2);
                                flightTrainNumberEdit.setText("");
                                flightTrainNumberLayout.setVisibility(View.VISIBLE);
                            } else {
                                // Other types need no number: both flags are cleared, the number
                                // row is hidden and the chooser texts are emptied.
                                needFlightNumber = false;
                                needTrainNumber = false;
                                upLocationChooseText.setText("");
                                downLocationChooseText.setText("");
                                flightTrainNumberEdit.setText("");
                                flightTrainNumberLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }).setStyle(1).show();
            } else {
                // No use-car types were loaded, so there is nothing to pick.
                showToast(getString(R.string.no_data));
            }
        }
    }

    /**
     * Tells the search screen which end is being picked and waits for the result under request
     * code 9.
     */
    private void openLocationSearch() {
        Intent intent = new Intent(this, NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    /**
     * The applicant picker answers under request code 7, which onActivityResult handles.
     */
    private void selectApplyer() {
        startActivityForResult(new Intent(this, SelectApplyerActivity.class), 7);
    }

    /**
     * Keeps noteText in step with the note box and lets the box scroll by itself inside the
     * scrolling form.
     */
    private void initNoteInput() {
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    noteText = editable.toString();
                }
            }
        });
        noteEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Let the note field scroll itself instead of the parent
                if (view.getId() == R.id.ed_beizhu && EditTextUtils.canScrollVertically(noteEdit)) {
                    // While the note box can scroll, the parent is asked not to steal the gesture,
                    // and it may again from ACTION_UP on. Returning false lets the box handle the
                    // touch as usual.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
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
     * Undoes the setup from onCreate and the loader: the date receiver, the EventBus registration
     * and the route search. A second unregisterReceiver on the same receiver would throw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDateReceiver();
        EventBus.getDefault().unregister(this);
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
    }

    /**
     * Asks for the saved route's details. The result comes back through onOwnAddressesLoaded,
     * which this activity implements as the model's callback.
     */
    private void searchCommonRoute(String routeId) {
        SearchCommonRouteModle modle = new SearchCommonRouteModle(this);
        modle.fetchRouteDetail(routeId);
        modle.setCallback(this);
    }

    /**
     * Loads common addresses and routes. Normal addresses show their address, while routes show up
     * and down joined by two em dashes. A picked address fills the chosen end directly, and a
     * picked route is looked up by id to fill the whole route.
     */
    private void showCommonAddress(final boolean isDown, final String title) {
        CommonUsedAddressAndRouteModle modle = new CommonUsedAddressAndRouteModle(this);
        modle.fetchAddressAndRoutes(0);
        modle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> list) {
                // With no saved entries, the common address screen opens so the user can add one.
                if (list.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else if (list != null && list.size() != 0) {
                    addressNames.clear();
                    routeIds.clear();
                    for (int i = 0; i < list.size(); i++) {
                        // Entries without a type are shown as routes.
                        if (list.get(i).getType() != null && list.get(i).getType().equals("NORMAL")) {
                            addressNames.add(list.get(i).getAddress());
                        } else {
                            StringBuffer buffer = new StringBuffer();
                            buffer.append(list.get(i).getUpAddress()).append("\u2014\u2014")
                                    .append(list.get(i).getDownAddress());
                            addressNames.add(buffer.toString());
                        }
                        // Route ids are stored at the same index as the shown text, so the pick
                        // handler reads the id by the picked position.
                        routeIds.add(list.get(i).getRouteId());
                    }
                    final StringSelectView selectView = StringSelectView.create(
                            ReApplyCarToBasicGuaranteeUpdateActivity.this, true);
                    selectView.setSelectedIndex(0).setTitle(title).addItems(addressNames)
                            .setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int position, String text) {
                            // A route's shown text is its two addresses joined, which differs from
                            // getAddress, so route picks fall through to the route lookup when
                            // they have an id.
                            if (text.equals(list.get(position).getAddress())) {
                                if (isDown) {
                                    downLocationEdit.setText(text);
                                } else {
                                    upLocationEdit.setText(text);
                                }
                            } else if (!JsonUtils.isEmpty(routeIds.get(position))) {
                                String routeId = routeIds.get(position);
                                searchCommonRoute(routeId);
                            }
                            selectedAddressIndex = position;
                        }
                    }).setStyle(1).show();
                    selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View addView) {
                            selectView.dismiss();
                            launchActivity(TGCommonUsedAddressActivity.class);
                        }
                    });
                }
            }
        });
    }

    /**
     * Route details replace the current stopovers. An empty or null answer leaves the form
     * unchanged.
     */
    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> list) {
        if (list != null && list.size() > 0) {
            stopovers.clear();
            fillRouteAddress(list);
        }
    }

    /**
     * Fills the up and down places and the stopovers from a route's address list by each entry's
     * type, then redraws the stopovers through stopoverUtil.
     */
    private void fillRouteAddress(List<EditCommonUsedRouteBean.OwnAddressListBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().equals("UP")) {
                upLocationEdit.setText(StringDefaults.trimNull(list.get(i).getAddress()));
            } else if (list.get(i).getType().equals("DOWN")) {
                downLocationEdit.setText(StringDefaults.trimNull(list.get(i).getAddress()));
            } else if (list.get(i).getType().equals("VIA")) {
                StopoverBean stopover = new StopoverBean();
                stopover.setPlace(list.get(i).getAddress());
                stopover.setLat(list.get(i).getLat());
                stopover.setLng(list.get(i).getLng());
                // The sequence is the entry's index in the whole list, so a route [UP, VIA, VIA,
                // DOWN] gives stopovers numbered 1 and 2.
                stopover.setSequence(i);
                stopovers.add(stopover);
            }
        }
        stopoverUtil.reset(stopovers);
        stopoverUtil.loadStopovers(this, stopovers, ownAddresses);
    }

    /**
     * Handles the date-select broadcast by storing the "date" extra as the start time as it is: it
     * is not reformatted, not checked against the end time and not sent to the listener.
     */
    private class DateSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zkml.careasydriverapp.dateselectaction".equals(intent.getAction())) {
                startTime = intent.getStringExtra("date");
                startTimeView.setText(startTime);
            }
        }
    }

    /**
     * Callbacks that report form changes to an outside observer, fired from loading, the switches,
     * the date dialog, the use-car type picker and the location results.
     */
    public interface OnApplyChangeListener {
        void onUpPlaceChanged(PlanNode node);

        void onUseCarTypeChanged(String typeKey);

        void onStopoversChanged(List<StopoverBean> stopovers);

        void onEstimateFeeChanged(boolean estimateFee);

        void onDownPlaceChanged(PlanNode node);

        void onStartTimeChanged(String startTime);

        void onRoundTripChanged(boolean roundTrip);

        void onEndTimeChanged(String endTime);

        void onBrandModelChanged(boolean brandModel);
    }
}
