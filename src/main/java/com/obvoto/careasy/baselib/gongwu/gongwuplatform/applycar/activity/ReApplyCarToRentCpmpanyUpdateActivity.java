/*
 * Loads an existing car application addressed to a service organization, lets the user edit it,
 * and resubmits it. onCreate reads the launch extras, binds the views, then runs loadNormalDetail
 * or loadDiaoduDetail depending on isDiaodu; either one requests the stored application through
 * ApplyInfoRequest. The response callback turns server flags into section visibility and calls
 * fillData, which fills the form and rebuilds the passengers, stopovers, car types and drivers;
 * when a special route is used, fillRouteData then rebuilds it. Pickers, switches, activity
 * results, a broadcast receiver and EventBus events all write into the same activity fields and
 * report route-related changes to an optional RouteListener. submitApply reads those fields back,
 * checks them in a fixed order and passes every value to ApplyCarDialogs.showConfirmDialog;
 * onDestroy unregisters the receiver, destroys the route search and leaves EventBus.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.BrandModelGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyDriverinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ChooseRouteFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.EstimateFeeDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.NewApplyMainBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OrderCarPlaceBean;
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
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarDialogs;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyInfoRequest;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil3;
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
 * Description  租赁公司用车申请修改
 */
public class ReApplyCarToRentCpmpanyUpdateActivity extends BaseActivity implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback {

    /**
     * Display form of the end time, produced by DateUtils2.toShowTime; backDate holds the same
     * moment as "yyyy-MM-dd HH:mm". The two are set and cleared together, and submitApply passes
     * both to the confirm dialog.
     */
    private String showEndTime;
    /**
     * Latest note text, stored by the watcher in bindRemarkListeners. submitApply reads the note
     * field directly, not this copy.
     */
    private String remarkText;
    /**
     * Reason, drop-off and pick-up text fields. fillData fills them from the stored application;
     * the common-address picker and fillRouteAddresses can overwrite the address fields.
     */
    private ContainsEmojiEditText ed_reason;
    private ContainsEmojiEditText down_location;
    private ContainsEmojiEditText startaddress;
    /**
     * Identity of the applicant. fillData fills it from the stored application and the applicant
     * picker (request code 7) replaces it. submitApply stops while the dept id or dept name is
     * empty.
     */
    private String yongcheDeptName;
    private String yongcheDeptId;
    private String yongchrenId;
    private String yongchrenname;
    private String yongcheriphone;
    /**
     * JobNo and Duty are set to empty strings, not null, when the stored value is blank or the
     * literal text "null".
     */
    private String JobNo;
    private String Duty;
    /**
     * Start time as "yyyy-MM-dd HH:mm". It is empty after a rejected pick, and submitApply refuses
     * to continue while it is empty. DateSelectReceiver writes its raw extra here without
     * reformatting.
     */
    private String outDate;
    /**
     * End time as "yyyy-MM-dd HH:mm". It is checked against outDate through DateUtils2.isBefore
     * whenever either time is picked.
     */
    private String backDate;
    /**
     * Shows the selected car-type value. fillData and the load callbacks fill it, and the car-type
     * picker replaces it; submitApply rejects an empty value.
     */
    private TextView ed_car_style;
    /**
     * Fee-style address rows and their labels. Both load callbacks show them only in estimateMode;
     * tapping a label opens the location search.
     */
    private RelativeLayout upFeeLayout;
    private RelativeLayout downFeeLayout;
    private TextView up_location_choose_fee;
    private TextView down_location_choose_fee;
    /**
     * Shows the estimated total computed in the car-type callback. Its surrounding layout is kept
     * hidden in both modes.
     */
    private TextView tv_estimate;
    /**
     * True only when the server's isIntelligent value is exactly "YES" and no special route
     * applies. It selects the fee-style address rows, the estimateRouteManager for stopovers, and
     * the fee sum in the car-type callback.
     */
    private boolean estimateMode;
    /**
     * Map nodes for pick-up and drop-off. A node is built only when both of its coordinates are
     * non-empty and not the literal "null"; otherwise it stays as before, which may be null, and
     * is still passed to the listener.
     */
    private PlanNode upLocationNodePlan;
    private PlanNode downLocationNodePlan;
    private View divide_fee;
    private LinearLayout ll_estimate;
    /**
     * Switch for a round trip. Its listener and fillData keep comeback, the tip row and the tv_wf
     * label consistent.
     */
    private SwitchButton sw_transfer;
    private TextView tv_wf;
    private LinearLayout ll_wf_tip;
    /**
     * Value of descTaxi from the server response, stored in the load callback and passed unchanged
     * to the confirm dialog.
     */
    private String ruyiyongchetitle;
    private ContainsEmojiEditText ed_qianpi;
    private LinearLayout rl_qianpi;
    /**
     * Switch that sets needdriver. Turning it off shows the associate fields, and submitApply then
     * requires them.
     */
    private SwitchButton sw_transfer_peibei;
    /**
     * Keys of the selected use scope and car type. fillData sets them from the stored application,
     * the load callbacks compare them with the server lists to preselect entries, and the scope
     * list and car-type picker overwrite them.
     */
    private String scopeKey;
    private String carTypeKey;
    private String titlename;
    /**
     * Identifier of the application to edit. It comes from the "applyId" extra and is sent with
     * ApplyInfoRequest.
     */
    private String applyid;
    /**
     * Service organization the application targets. It is shown in tv_company, passed to the car
     * and driver pickers, and sent with the request when isDiaodu is set.
     */
    private String serviceOrganId;
    private String serviceOrganName;
    /**
     * Typed-address rows. The load callbacks show them outside estimateMode and hide them in
     * estimateMode, in which the fee rows take their place.
     */
    private RelativeLayout rl_up_input, rl_up_choose, rl_down_input, rl_down_choose;
    /**
     * Chosen-address text views filled by the spinner popup in bihuyongche and cleared by the
     * car-type picker. submitApply combines them with the typed fields.
     */
    private TextView up_location_choose, down_location_choose;
    /**
     * Adapter and popup for the address drop-down created in bihuyongche. They are built with
     * spinneritems.
     */
    private AddressAdapter spinneradapter;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Flight or train number input. It is shown when the stored application has a number, or when
     * an airport or station car type is picked; otherwise its row is hidden.
     */
    private ContainsEmojiEditText edit_flight_train_number_icon;
    private LinearLayout rl_flight_train_number;
    private TextView tv_flight_train_number;
    /**
     * Mirrors the server's isNeedImageDetail flag. When true, the upload hint image is shown, and
     * submitApply refuses to continue without at least one uploaded picture.
     */
    private boolean needImage;
    private ImageView up_image;
    private LinearLayout ll_normal_place;
    private RelativeLayout rl_choose_route;
    private TextView tv_route;
    private LinearLayout ll_route;
    private TextView tv_start_place, tv_end_place;
    /**
     * True when the server marks the application as a special route. The normal place rows are
     * then swapped for the route row, estimateMode is forced off, and addresses come from
     * chooseRouteEvent.
     */
    private boolean chooseRoute;
    /**
     * Route kind and direction read by fillRouteData: routeType is compared with "car", "station"
     * and "airport", and routeDescribe with "pickUp" and "send".
     */
    private String routeType;
    private String routeDescribe;
    /**
     * Parsed upPlaceDTO and downPlaceDTO of the stored application. fillData sets them, and
     * fillRouteData reads their "address" entries for a "car" route.
     */
    private Map<String, Object> startMap;
    private Map<String, Object> endMap;
    /**
     * Flight or train number from the stored application. addRouteBean copies it into every route
     * bean, so it must be set before fillRouteData runs.
     */
    private String travelPlaneNumber;
    private RelativeLayout rl_user;
    /**
     * Launch flags from the intent. They are passed unchanged to the confirm dialog, and isDiaodu
     * also changes the loading path and which views are bound.
     */
    private boolean fromReject;
    /**
     * Horizontal scope list. Its rows are built in the load callback, and a click selects exactly
     * one of them.
     */
    private HorizontalListView mHorizontalListView;
    private ApplyMainAdapter applyMainAdapter;
    private View divide_peibeidriver;
    private LinearLayout rl_peibeidriver;
    private LinearLayout ll_associate;
    private View divide_associate;
    private ContainsEmojiEditText et_associatepeople;
    private ContainsEmojiEditText et_associatephone;
    private ContainsEmojiEditText et_associateaddress;
    /**
     * Picture grid manager. It must exist before the load callback calls setImages, and
     * submitApply reads its uploaded images and its uploading state.
     */
    private ImageGridManager mImageGridManager;
    /**
     * Mirrors the server's isNeedAssign flag. In the normal flow it shows or hides only the sign
     * row; the picture section is shown either way.
     */
    private boolean assign;
    private LinearLayout ll_pic;
    private View divide_projectno;
    private LinearLayout ll_project_no;
    /**
     * Project-number requirement. When true, submitApply refuses an empty ed_projectno.
     * loadDiaoduDetail sets it to false after copying the server flag.
     */
    private boolean needprojectno;
    private ContainsEmojiEditText ed_projectno;
    /**
     * Optional observer of route-relevant values. Every call on it is guarded by a null check, so
     * the screen works without one.
     */
    private RouteListener routeListener;
    /**
     * Display value of the chosen use scope. It is set when the stored scope key matches a server
     * entry or when the user taps a scope, and submitApply requires it.
     */
    private String UseScope;
    private TextView tv_company;
    /**
     * Duration text that submitApply reads from applyUseTimeHelper, using the hidden-end-time
     * variant when hide is true.
     */
    private String shichang;
    /**
     * When the end time is shown, needEndTime true hides the duration input and false shows it.
     * submitApply requires a duration when hide is true or needEndTime is false.
     */
    private boolean needEndTime;
    private boolean needprotectionScope;
    private boolean isDiaodu;
    /**
     * True when the end time row is hidden. In that case start-time picks skip the ordering check
     * against backDate, and submitApply does not require an end time.
     */
    private boolean hide;
    private boolean fromCancel;
    /**
     * Mirrors isNeedOptions. When true, submitApply clears the reason and skips the reason check.
     */
    private boolean needOptional;
    /**
     * Application id and serial number read from the stored application. They are passed to the
     * confirm dialog to identify what is being edited.
     */
    private String mapId;
    private String applySn;
    private TextView usePersondept, useperson, start_use_car_time, end_use_car_time, applyphone;
    private EditText txt_personnum;
    private EditText beizhubuzhu;
    private NoScrollGridView carTypegridView;
    private NoScrollGridView driverGridview;
    /**
     * String array resource loaded in initData. It is not read again in this class.
     */
    private String[] datedanwei;
    /**
     * Receiver registered by the load methods and unregistered in onDestroy. It updates the start
     * time from a broadcast.
     */
    private DateSelectReceiver dateSelectReceiver;
    private String startShowTime;
    /**
     * Stays "0" within this class, so setDialogDuration always sets limitType to 0.
     */
    private String applyModel = "0";
    /**
     * Stopover handlers. estimateRouteManager is used when estimateMode is on and
     * normalRouteManager otherwise; both work on the shared stopovers list.
     */
    private StopoverUtil normalRouteManager = new StopoverUtil();
    private StopoverManager estimateRouteManager = new StopoverManager();
    /**
     * Set by the car-type picker for airport or station keys. Either one makes the flight or train
     * number mandatory in submitApply.
     */
    private boolean isairport = false;
    private boolean isstation = false;
    /**
     * Items of the address drop-down built in bihuyongche. The list starts empty and nothing in
     * this class adds to it.
     */
    private List<String> spinneritems = new ArrayList<>();
    private String timeCheckFlag = "YES";
    private String serviceType = "0";
    private boolean outOfTime = false;
    private boolean ispangji = false;
    /**
     * Coordinates kept as strings. They start empty and are filled from the stored places or from
     * a location search result, then used for the map nodes, the route beans and the confirm
     * dialog.
     */
    private String uplng = "";
    private String uplat = "";
    private String downlng = "";
    private String downlat = "";
    /**
     * Estimated total as text, for example "91.0". The car-type callback sets it in estimateMode,
     * and it is passed to the confirm dialog.
     */
    private String estimateFee = "";
    /**
     * Route search instance created in onCreate, passed to the confirm dialog, and destroyed in
     * onDestroy.
     */
    private RoutePlanSearch routePlanSearch = null;
    /**
     * Round-trip flag that drives the tv_wf label and the tip row. fillData and the sw_transfer
     * listener both report it through onComeBackChanged.
     */
    private boolean comeback = false;
    /**
     * True while the driver switch is on. When false, the three associate fields are visible and
     * submitApply requires each of them.
     */
    private boolean needdriver = true;
    /**
     * Mirrors isNeedDriverInfo. In the normal flow it shows the driver rows, and it is passed to
     * the confirm dialog.
     */
    private boolean needDriverInfo = false;
    /**
     * Server paths of uploaded pictures. submitApply clears and rebuilds it from the image grid on
     * every submit attempt.
     */
    private List<String> uploadedImages = new ArrayList<>();
    /**
     * Pictures already attached to the stored application. The load callback appends them and
     * shows them in the grid.
     */
    private List<ImageDetailBean> imageDetailBeens = new ArrayList<>();
    /**
     * True when the stored application uses "BRAND_MODEL" car selection. fillData changes it only
     * while a routeListener is attached; without one it keeps its previous value, which starts as
     * false. It chooses between the brand-model and car-type grids.
     */
    private boolean isBrandModelList = false;
    /**
     * Label lists shown in StringSelectView pickers. The common address, reason and note pickers
     * clear and refill their list each time they open.
     */
    private ArrayList<String> addressName = new ArrayList<>();
    private ArrayList<String> noteName = new ArrayList<>();
    private ArrayList<String> reasonName = new ArrayList<>();
    private ArrayList<String> scopeName = new ArrayList<>();
    private ArrayList<String> carTypeNameList = new ArrayList<>();
    /**
     * Last picked positions. The matching pickers receive them as the initially selected index.
     */
    private int addressIndex = 0;
    private int userCarIndex = 0;
    private int noteIndex = 0;
    private int reasonIndex = 0;
    private int scopeIndex = 0;
    private int carTypeIndex = 0;
    private int driverRentIndex = 0;
    /**
     * One instance is reused for the whole screen. fillRouteData fills it from the stored route,
     * it is posted sticky to ChooseRouteActivity, the ChooseRouteFinishEvent handler copies the
     * user's choice back into it, and submitApply reads it.
     */
    private ToChooseRouteEvent chooseRouteEvent = new ToChooseRouteEvent();
    private boolean needyongcheren = false;
    /**
     * Rows of the scope list, built in the same order as scopeAndTypeBean so that a clicked
     * position indexes both lists.
     */
    private ArrayList<NewApplyMainBean> newApplyMainBeenList = new ArrayList<>();
    /**
     * Helpers bound to this activity in initViews. The load callbacks set their visibility and
     * modes, and submitApply reads their results.
     */
    private ApplyUseTimeHelper applyUseTimeHelper = new ApplyUseTimeHelper();
    private ProtectionScopeSelector mProtectionScopeSelector = new ProtectionScopeSelector();
    private ReasonViewHolder mReasonViewHolder = new ReasonViewHolder();

    /**
     * Attaches the picture grid, passing 5 and the upload placeholder drawable. onCreate calls it
     * before loading, because the load callback fills the grid.
     */
    private void initImageSelector() {
        mImageGridManager = ImageGridManager.newInstance(this, (NoScrollGridView) findViewById(R.id.picgridview), 5, R.drawable.car_easy_apply_uploadpic_big);
    }

    /**
     * Copies the launch extras into fields; a missing flag reads as false. The "fromCancle" key
     * must keep the spelling that startFromCancel writes. It runs from initData, before initViews,
     * because initViews reads isDiaodu.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                titlename = bundle.getString("titleName");
                applyid = bundle.getString("applyId");
                serviceOrganId = bundle.getString("serviceOrganId");
                serviceOrganName = bundle.getString("serviceOrganName");
                fromReject = bundle.getBoolean("isFromReject", false);
                isDiaodu = bundle.getBoolean("isDiaodu", false);
                fromCancel = bundle.getBoolean("fromCancle", false);
            }
        }
    }

    /**
     * Launches the screen without any of the three flags, so readIntentExtras treats it as the
     * plain edit flow.
     */
    public static void start(Context context, String applyId, String titleName, String serviceOrganId, String serviceOrganName) {
        Intent intent = new Intent(context, ReApplyCarToRentCpmpanyUpdateActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyId", applyId);
        intent.putExtra("serviceOrganId", serviceOrganId);
        intent.putExtra("serviceOrganName", serviceOrganName);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes the fromCancle flag, which ends up as fromCancel and is
     * forwarded to the confirm dialog.
     */
    public static void startFromCancel(boolean fromCancle, Context context, String applyId, String titleName, String serviceOrganId, String serviceOrganName) {
        Intent intent = new Intent(context, ReApplyCarToRentCpmpanyUpdateActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyId", applyId);
        intent.putExtra("serviceOrganId", serviceOrganId);
        intent.putExtra("serviceOrganName", serviceOrganName);
        intent.putExtra("fromCancle", fromCancle);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes isFromReject, which ends up as fromReject and is forwarded to
     * the confirm dialog.
     */
    public static void startFromReject(Context context, String applyId, String titleName, String serviceOrganId, String serviceOrganName, boolean isFromReject) {
        Intent intent = new Intent(context, ReApplyCarToRentCpmpanyUpdateActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyId", applyId);
        intent.putExtra("serviceOrganId", serviceOrganId);
        intent.putExtra("serviceOrganName", serviceOrganName);
        intent.putExtra("isFromReject", isFromReject);
        context.startActivity(intent);
    }

    /**
     * Passes both isFromReject and isDiaodu. isDiaodu switches onCreate to loadDiaoduDetail and
     * makes initViews skip the applicant click handler.
     */
    public static void startForDiaodu(Context context, String applyId, String titleName, String serviceOrganId, String serviceOrganName, boolean isFromReject, boolean isDiaodu) {
        Intent intent = new Intent(context, ReApplyCarToRentCpmpanyUpdateActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyId", applyId);
        intent.putExtra("serviceOrganId", serviceOrganId);
        intent.putExtra("serviceOrganName", serviceOrganName);
        intent.putExtra("isFromReject", isFromReject);
        intent.putExtra("isDiaodu", isDiaodu);
        context.startActivity(intent);
    }

    /**
     * The order of steps matters. initData fills isDiaodu, which initViews and the load choice
     * read. The views must be bound before the image grid and the load methods use them. EventBus
     * is registered before any subscriber event can be delivered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routePlanSearch = RoutePlanSearch.newInstance();
        setContentView(R.layout.car_easy_reconfig_applycar_province_fee);
        EventBus.getDefault().register(this);
        initData();
        initViews();
        initImageSelector();
        if (isDiaodu) {
            loadDiaoduDetail();
        } else {
            loadNormalDetail();
        }
    }

    /**
     * Requests the stored application by applyid. In the same call it wires the passenger,
     * car-type and driver pickers, the note listeners, the date receiver, the action bar and the
     * person-count field. The request callback turns the server flags into visibility and fills
     * the form; the pickers receive the current users, carTypes and driverRents lists and write
     * their results back into those fields.
     */
    private void loadNormalDetail() {
        ApplyInfoRequest.create(this)
                .setOrderId(applyid)
                .setCallback(new ApplyInfoRequest.ApplyInfoCallback() {
                    @Override
                    public void onApplyInfoReady(Map<String, Object> map, List<OwnAddressBean> ownAddresses,
                                                 List<OwnNoteBean> ownNotes, List<OwnReasonBean> ownReasons,
                                                 List<ScopeAndTypeBean> scopes, List<ScopeAndTypeBean> carTypeScopes,
                                                 String isIntelligent, String descTaxi, boolean isNeedDriverInfo, List<ImageDetailBean> imageDetailBeanList,
                                                 boolean isNeedAssign, boolean isNeedProjectNo, boolean isNeedImageDetail, boolean isSpecialRoute,
                                                 String routType, String routeDesc, boolean isNeedUserInfo, boolean isNeedEndTime,
                                                 boolean isNeedProtectionScope, boolean isNeedOptional, boolean isHiddenEndTime,
                                                 boolean isNeedOptions, String optionsLable, String showReason) {
                        // isIntelligent must equal "YES" exactly. Blank, "null" and any other
                        // value leave estimateMode off.
                        if (!TextUtils.isEmpty(isIntelligent) && !TextUtils.equals("null", isIntelligent) && TextUtils.equals("YES", isIntelligent)) {
                            estimateMode = true;
                        } else {
                            estimateMode = false;
                        }
                        // A special route overrides the estimate: the route row replaces the place
                        // rows, and estimateMode is switched off even if the server asked for it.
                        chooseRoute = isSpecialRoute;
                        if (chooseRoute) {
                            routeType = routType;
                            routeDescribe = routeDesc;
                            ll_normal_place.setVisibility(View.GONE);
                            rl_choose_route.setVisibility(View.VISIBLE);
                            estimateMode = false;
                        } else {
                            ll_normal_place.setVisibility(View.VISIBLE);
                            rl_choose_route.setVisibility(View.GONE);
                        }
                        // The listener learns the final estimateMode only after the special-route
                        // override has been applied.
                        if (routeListener != null) {
                            routeListener.onEstimateModeChanged(estimateMode);
                        }
                        // Without driver info, the associate block is hidden here as well.
                        // fillData, which runs later, can show it again depending on isNeedDriver.
                        needDriverInfo = isNeedDriverInfo;
                        if (needDriverInfo) {
                            divide_peibeidriver.setVisibility(View.VISIBLE);
                            rl_peibeidriver.setVisibility(View.VISIBLE);
                        } else {
                            divide_peibeidriver.setVisibility(View.GONE);
                            rl_peibeidriver.setVisibility(View.GONE);
                            ll_associate.setVisibility(View.GONE);
                            divide_associate.setVisibility(View.GONE);
                        }
                        // INVISIBLE keeps the passenger row's space in the layout instead of
                        // collapsing it.
                        needyongcheren = isNeedUserInfo;
                        if (needyongcheren) {
                            rl_user.setVisibility(View.VISIBLE);
                        } else {
                            rl_user.setVisibility(View.INVISIBLE);
                        }
                        assign = isNeedAssign;
                        if (assign) {
                            ll_pic.setVisibility(View.VISIBLE);
                            rl_qianpi.setVisibility(View.VISIBLE);
                        } else {
                            ll_pic.setVisibility(View.VISIBLE);
                            rl_qianpi.setVisibility(View.GONE);
                        }
                        needprojectno = isNeedProjectNo;
                        if (needprojectno) {
                            divide_projectno.setVisibility(View.VISIBLE);
                            ll_project_no.setVisibility(View.VISIBLE);
                        } else {
                            divide_projectno.setVisibility(View.GONE);
                            ll_project_no.setVisibility(View.GONE);
                        }
                        // Controls only the upload hint image. submitApply enforces the picture
                        // requirement separately through needImage.
                        needImage = isNeedImageDetail;
                        if (needImage) {
                            up_image.setVisibility(View.VISIBLE);
                        } else {
                            up_image.setVisibility(View.GONE);
                        }
                        needprotectionScope = isNeedProtectionScope;
                        mProtectionScopeSelector.setVisible(needprotectionScope);
                        // Example: in estimateMode, hide is false even when isHiddenEndTime is
                        // true. Outside estimateMode, hide follows isHiddenEndTime, and when the
                        // end time stays visible, needEndTime true hides the duration field while
                        // false shows it.
                        if (estimateMode) {
                            hide = false;
                        } else {
                            hide = isHiddenEndTime;
                        }
                        if (hide) {
                            applyUseTimeHelper.hideEndTime();
                        } else {
                            needEndTime = isNeedEndTime;
                            if (needEndTime) {
                                applyUseTimeHelper.setDurationVisible(false);
                            } else {
                                applyUseTimeHelper.setDurationVisible(true);
                            }
                        }
                        // The reason stays optional or required according to this flag.
                        // submitApply clears the reason when it is optional.
                        needOptional = isNeedOptions;
                        mReasonViewHolder.setOptional(needOptional);
                        // fillData must run before the loops below, because it sets scopeKey,
                        // carTypeKey, stopovers and the place maps that they and fillRouteData
                        // read.
                        fillData(map);
                        // The lists are appended to, not cleared. The label lists built next
                        // contain one entry per server item, in the same order.
                        ownAddressBeanList.addAll(ownAddresses);
                        ownNoteBeanList.addAll(ownNotes);
                        ownReasonBeanList.addAll(ownReasons);
                        scopeAndTypeBean.addAll(scopes);
                        carTypeList.addAll(carTypeScopes);
                        if (ownAddressBeanList != null && ownAddressBeanList.size() != 0) {
                            for (int i = 0; i < ownAddressBeanList.size(); i++) {
                                addressName.add(ownAddressBeanList.get(i).getAddress());
                            }
                        }
                        if (ownReasonBeanList != null && ownReasonBeanList.size() != 0) {
                            for (int i = 0; i < ownReasonBeanList.size(); i++) {
                                reasonName.add(ownReasonBeanList.get(i).getReason());
                            }
                        }
                        if (ownNoteBeanList != null && ownNoteBeanList.size() != 0) {
                            for (int i = 0; i < ownNoteBeanList.size(); i++) {
                                noteName.add(ownNoteBeanList.get(i).getNote());
                            }
                        }
                        // Builds one scope row per server entry and preselects the row whose key
                        // equals scopeKey. For example, with keys [A, B] and scopeKey B, row 1 is
                        // selected and UseScope takes B's value. equals is called on scopeKey, so
                        // fillData must already have set it.
                        if (scopeAndTypeBean != null && scopeAndTypeBean.size() != 0) {
                            for (int i = 0; i < scopeAndTypeBean.size(); i++) {
                                NewApplyMainBean newApplyMainBean = new NewApplyMainBean();
                                newApplyMainBean.setName(scopeAndTypeBean.get(i).getValue());
                                scopeName.add(scopeAndTypeBean.get(i).getValue());
                                if (scopeKey.equals(scopeAndTypeBean.get(i).getKey())) {
                                    scopeIndex = i;
                                    UseScope = scopeAndTypeBean.get(i).getValue();
                                    newApplyMainBean.setSelected(true);
                                } else {
                                    newApplyMainBean.setSelected(false);
                                }
                                newApplyMainBeenList.add(newApplyMainBean);
                            }
                            applyMainAdapter = new ApplyMainAdapter(newApplyMainBeenList, ReApplyCarToRentCpmpanyUpdateActivity.this);
                            mHorizontalListView.setAdapter(applyMainAdapter);
                        }
                        // Fills the car-type picker labels and shows the value whose key equals
                        // carTypeKey. If nothing matches, ed_car_style keeps its text and
                        // carTypeIndex stays at its previous value.
                        if (carTypeList != null && carTypeList.size() != 0) {
                            for (int i = 0; i < carTypeList.size(); i++) {
                                carTypeNameList.add(carTypeList.get(i).getValue());
                                if (carTypeKey.equals(carTypeList.get(i).getKey())) {
                                    ed_car_style.setText(carTypeList.get(i).getValue());
                                    carTypeIndex = i;
                                }
                            }
                        }
                        ruyiyongchetitle = descTaxi;
                        if (imageDetailBeanList != null) {
                            imageDetailBeens.addAll(imageDetailBeanList);
                        }
                        // Existing pictures are shown through a URL with "https" replaced by
                        // "http", while the original URL is kept as the uploaded path. Each one is
                        // marked as modified and carries that path into getUploadedImages.
                        ArrayList<SingleImage> images = new ArrayList<>();
                        for (ImageDetailBean imageDetailBean : imageDetailBeens) {
                            SingleImage singleImage = new SingleImage(imageDetailBean.getImgUrl().replace("https", "http"), false);
                            singleImage.setModify(true);
                            singleImage.setUploadedPath(imageDetailBean.getImgUrl());
                            images.add(singleImage);
                        }
                        mImageGridManager.setImages(images);
                        // Hands the stopover list to the manager that matches the mode, with no
                        // anchor views.
                        if (estimateMode) {
                            estimateRouteManager.bindAddButton(ReApplyCarToRentCpmpanyUpdateActivity.this, null, null, stopovers, ownAddressBeanList);
                        } else {
                            normalRouteManager.setup(ReApplyCarToRentCpmpanyUpdateActivity.this, null, null, stopovers, ownAddressBeanList);
                        }
                        // estimateMode shows the fee-style address rows and hides the typed-input
                        // rows; the normal mode does the reverse.
                        if (estimateMode) {
                            upFeeLayout.setVisibility(View.VISIBLE);
                            downFeeLayout.setVisibility(View.VISIBLE);
                            rl_up_input.setVisibility(View.GONE);
                            rl_down_input.setVisibility(View.GONE);
                        } else {
                            upFeeLayout.setVisibility(View.GONE);
                            downFeeLayout.setVisibility(View.GONE);
                            rl_up_input.setVisibility(View.VISIBLE);
                            rl_down_input.setVisibility(View.VISIBLE);
                        }
                        // Builds the address drop-down only after the stored data has been filled.
                        bihuyongche();
                        // Runs after fillData, because fillRouteData reads startMap, endMap, the
                        // coordinate strings, stopovers and travelPlaneNumber, all of which
                        // fillData sets.
                        if (chooseRoute) {
                            fillRouteData(map, startMap, endMap);
                        }
                    }
                }).requestApplyInfo();
        // Passenger picker. On a pick it replaces users, shows the joined names, and overwrites
        // the person count with the list size; for example, picking 3 people sets the count field
        // to "3".
        UseCarPersonUtil.create()
                .attachActivity(this)
                .setListData2(users)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> list, String s) {
                        users = list;
                        useperson.setText(s);
                        txt_personnum.setText(String.valueOf(users.size()));
                    }
                });
        // Car-type picker bound to ed_car_style and the two address fields for serviceOrganId.
        // Each pick rebuilds the grid and, in estimateMode, recomputes the fee.
        SelectCarUtil3.create()
                .setUpdateActivity(this)
                .setCarTypes(carTypes)
                .setSelectCarTypeInterface(new SelectCarUtil3.SelectCarTypeInterface() {
                    @Override
                    public void onCarTypesChosen(List<CarTypeBean> carTypeBeans) {
                        carTypes = carTypeBeans;
                        // Removes duplicates by carTypeId while keeping the first occurrence and
                        // the original order. For example, ids [A, B, A] become [A, B]. The first
                        // element needs no check because the result list is still empty.
                        List<CarTypeBean> carTypeBeans1 = new ArrayList<CarTypeBean>();
                        for (int i = 0; i < carTypes.size(); i++) {
                            CarTypeBean bean = carTypes.get(i);
                            if (i != 0) {
                                boolean bool = false;
                                for (int j = 0; j < carTypeBeans1.size(); j++) {
                                    if (TextUtils.equals(bean.getCarTypeId(), carTypeBeans1.get(j).getCarTypeId())) {
                                        bool = true;
                                        break;
                                    }
                                }
                                if (!bool) {
                                    carTypeBeans1.add(bean);
                                }
                            } else {
                                carTypeBeans1.add(bean);
                            }
                        }
                        // The brand-model grid shows entries converted by
                        // CommonUtils.toBrandModelList; otherwise the car-type grid shows the
                        // de-duplicated list.
                        if (isBrandModelList) {
                            ArrayList<CarTypeBean.brandModelListBean> brandModelListBeanList = new ArrayList<>();
                            CommonUtils.toBrandModelList(brandModelListBeanList, carTypeBeans1);
                            BrandModelGridAdapter adapter = new BrandModelGridAdapter(ReApplyCarToRentCpmpanyUpdateActivity.this, brandModelListBeanList);
                            carTypegridView.setAdapter(adapter);
                        } else {
                            CarTypeGridAdapter adapter = new CarTypeGridAdapter(ReApplyCarToRentCpmpanyUpdateActivity.this, carTypeBeans1);
                            carTypegridView.setAdapter(adapter);
                        }
                        // Sums fee × selected count over the de-duplicated types and skips any
                        // whose fee is missing, blank or "null". For example, fees "35.5" × 2 and
                        // "20" × 1 give 91.0. Double.valueOf throws on a non-numeric fee.
                        if (estimateMode) {
                            double estimate = 0;
                            for (int i = 0; i < carTypeBeans1.size(); i++) {
                                CarTypeBean carTypeBean = carTypeBeans1.get(i);
                                EstimateFeeDTO feeDTO = carTypeBean.getEstimateFeeDTO();
                                if (feeDTO != null) {
                                    String fee = feeDTO.getEstimateFee();
                                    if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                                        double carSelectCount = carTypeBean.getSelectedCount();
                                        estimate += Double.valueOf(fee) * carSelectCount;
                                    }
                                }
                            }
                            // The double is turned into text directly, so whole sums appear with
                            // ".0", for example "91.0".
                            estimateFee = estimate + "";
                            tv_estimate.setText(estimate + "");
                            // The estimate row stays hidden in both modes; only estimateFee and
                            // tv_estimate are updated.
                            divide_fee.setVisibility(View.GONE);
                            ll_estimate.setVisibility(View.GONE);
                        } else {
                            divide_fee.setVisibility(View.GONE);
                            ll_estimate.setVisibility(View.GONE);
                        }
                    }
                })
                .bindRentClick(serviceOrganId, ed_car_style, startaddress, down_location);
        // Driver picker for serviceOrganId. Each pick replaces driverRents and rebinds the driver
        // grid.
        SelectRentDriverUtil.create()
                .setActivity(this)
                .setDrivers(driverRents)
                .setListener(drivers -> {
                    driverRents = drivers;
                    DriverAdapter adapter = new DriverAdapter(ReApplyCarToRentCpmpanyUpdateActivity.this, driverRents);
                    driverGridview.setAdapter(adapter);
                })
                .bind(serviceOrganId);
        // These run right after the request is issued, inside the same call, not inside the
        // request callback.
        bindRemarkListeners();
        registerDateReceiver();
        actionbar();
        initDayEdit();
    }

    /**
     * Same flow as loadNormalDetail, with these differences: the request also sends
     * serviceOrganId; the driver, picture, sign and project-number sections and the
     * protection-scope selector stay hidden whatever the server says; and car selection is bound
     * through bindRentClickWithPlan with isDiaodu.
     */
    private void loadDiaoduDetail() {
        ApplyInfoRequest.create(this)
                .setOrderId(applyid)
                .setOrganId(serviceOrganId)
                .setCallback(new ApplyInfoRequest.ApplyInfoCallback() {
                    @Override
                    public void onApplyInfoReady(Map<String, Object> map, List<OwnAddressBean> ownAddresses,
                                                 List<OwnNoteBean> ownNotes, List<OwnReasonBean> ownReasons,
                                                 List<ScopeAndTypeBean> scopes, List<ScopeAndTypeBean> carTypeScopes,
                                                 String isIntelligent, String descTaxi, boolean isNeedDriverInfo, List<ImageDetailBean> imageDetailBeanList,
                                                 boolean isNeedAssign, boolean isNeedProjectNo, boolean isNeedImageDetail, boolean isSpecialRoute,
                                                 String routType, String routeDesc, boolean isNeedUserInfo, boolean isNeedEndTime,
                                                 boolean isNeedProtectionScope, boolean isNeedOptional, boolean isHiddenEndTime,
                                                 boolean isNeedOptions, String optionsLable, String showReason) {
                        if (!TextUtils.isEmpty(isIntelligent) && !TextUtils.equals("null", isIntelligent) && TextUtils.equals("YES", isIntelligent)) {
                            estimateMode = true;
                        } else {
                            estimateMode = false;
                        }
                        chooseRoute = isSpecialRoute;
                        if (chooseRoute) {
                            routeType = routType;
                            routeDescribe = routeDesc;
                            ll_normal_place.setVisibility(View.GONE);
                            rl_choose_route.setVisibility(View.VISIBLE);
                            estimateMode = false;
                        } else {
                            ll_normal_place.setVisibility(View.VISIBLE);
                            rl_choose_route.setVisibility(View.GONE);
                        }
                        if (routeListener != null) {
                            routeListener.onEstimateModeChanged(estimateMode);
                        }
                        // Both branches hide the driver and associate rows, so needDriverInfo only
                        // reaches the confirm dialog. fillData also forces needdriver on when
                        // isDiaodu is set.
                        needDriverInfo = isNeedDriverInfo;
                        if (needDriverInfo) {
                            divide_peibeidriver.setVisibility(View.GONE);
                            rl_peibeidriver.setVisibility(View.GONE);
                            ll_associate.setVisibility(View.GONE);
                            divide_associate.setVisibility(View.GONE);
                        } else {
                            divide_peibeidriver.setVisibility(View.GONE);
                            rl_peibeidriver.setVisibility(View.GONE);
                            ll_associate.setVisibility(View.GONE);
                            divide_associate.setVisibility(View.GONE);
                        }
                        needyongcheren = isNeedUserInfo;
                        if (needyongcheren) {
                            rl_user.setVisibility(View.VISIBLE);
                        } else {
                            rl_user.setVisibility(View.INVISIBLE);
                        }
                        // Both branches hide the picture and sign rows.
                        assign = isNeedAssign;
                        if (assign) {
                            ll_pic.setVisibility(View.GONE);
                            rl_qianpi.setVisibility(View.GONE);
                        } else {
                            ll_pic.setVisibility(View.GONE);
                            rl_qianpi.setVisibility(View.GONE);
                        }
                        // The server value is copied and then replaced by false, so submitApply
                        // never requires a project number on this path.
                        needprojectno = isNeedProjectNo;
                        needprojectno = false;
                        if (needprojectno) {
                            divide_projectno.setVisibility(View.VISIBLE);
                        } else {
                            divide_projectno.setVisibility(View.GONE);
                        }
                        needImage = isNeedImageDetail;
                        if (needImage) {
                            up_image.setVisibility(View.VISIBLE);
                        } else {
                            up_image.setVisibility(View.GONE);
                        }
                        needprotectionScope = isNeedProtectionScope;
                        // The selector stays hidden here even though needprotectionScope keeps the
                        // server value for the confirm dialog.
                        mProtectionScopeSelector.setVisible(false);
                        if (estimateMode) {
                            hide = false;
                        } else {
                            hide = isHiddenEndTime;
                        }
                        if (hide) {
                            applyUseTimeHelper.hideEndTime();
                        } else {
                            needEndTime = isNeedEndTime;
                            if (needEndTime) {
                                applyUseTimeHelper.setDurationVisible(false);
                            } else {
                                applyUseTimeHelper.setDurationVisible(true);
                            }
                        }
                        needOptional = isNeedOptions;
                        mReasonViewHolder.setOptional(needOptional);
                        fillData(map);
                        ownAddressBeanList.addAll(ownAddresses);
                        ownNoteBeanList.addAll(ownNotes);
                        ownReasonBeanList.addAll(ownReasons);
                        scopeAndTypeBean.addAll(scopes);
                        carTypeList.addAll(carTypeScopes);
                        if (ownAddressBeanList != null && ownAddressBeanList.size() != 0) {
                            for (int i = 0; i < ownAddressBeanList.size(); i++) {
                                addressName.add(ownAddressBeanList.get(i).getAddress());
                            }
                        }
                        if (ownReasonBeanList != null && ownReasonBeanList.size() != 0) {
                            for (int i = 0; i < ownReasonBeanList.size(); i++) {
                                reasonName.add(ownReasonBeanList.get(i).getReason());
                            }
                        }
                        if (ownNoteBeanList != null && ownNoteBeanList.size() != 0) {
                            for (int i = 0; i < ownNoteBeanList.size(); i++) {
                                noteName.add(ownNoteBeanList.get(i).getNote());
                            }
                        }
                        if (scopeAndTypeBean != null && scopeAndTypeBean.size() != 0) {
                            for (int i = 0; i < scopeAndTypeBean.size(); i++) {
                                NewApplyMainBean newApplyMainBean = new NewApplyMainBean();
                                newApplyMainBean.setName(scopeAndTypeBean.get(i).getValue());
                                scopeName.add(scopeAndTypeBean.get(i).getValue());
                                if (scopeKey.equals(scopeAndTypeBean.get(i).getKey())) {
                                    scopeIndex = i;
                                    UseScope = scopeAndTypeBean.get(i).getValue();
                                    newApplyMainBean.setSelected(true);
                                } else {
                                    newApplyMainBean.setSelected(false);
                                }
                                newApplyMainBeenList.add(newApplyMainBean);
                            }
                            applyMainAdapter = new ApplyMainAdapter(newApplyMainBeenList, ReApplyCarToRentCpmpanyUpdateActivity.this);
                            mHorizontalListView.setAdapter(applyMainAdapter);
                        }
                        if (carTypeList != null && carTypeList.size() != 0) {
                            for (int i = 0; i < carTypeList.size(); i++) {
                                carTypeNameList.add(carTypeList.get(i).getValue());
                                if (carTypeKey.equals(carTypeList.get(i).getKey())) {
                                    ed_car_style.setText(carTypeList.get(i).getValue());
                                    carTypeIndex = i;
                                }
                            }
                        }
                        ruyiyongchetitle = descTaxi;
                        if (imageDetailBeanList != null) {
                            imageDetailBeens.addAll(imageDetailBeanList);
                        }
                        ArrayList<SingleImage> images = new ArrayList<>();
                        for (ImageDetailBean imageDetailBean : imageDetailBeens) {
                            SingleImage singleImage = new SingleImage(imageDetailBean.getImgUrl().replace("https", "http"), false);
                            singleImage.setModify(true);
                            singleImage.setUploadedPath(imageDetailBean.getImgUrl());
                            images.add(singleImage);
                        }
                        mImageGridManager.setImages(images);
                        if (estimateMode) {
                            estimateRouteManager.bindAddButton(ReApplyCarToRentCpmpanyUpdateActivity.this, null, null, stopovers, ownAddressBeanList);
                        } else {
                            normalRouteManager.setup(ReApplyCarToRentCpmpanyUpdateActivity.this, null, null, stopovers, ownAddressBeanList);
                        }
                        if (estimateMode) {
                            upFeeLayout.setVisibility(View.VISIBLE);
                            downFeeLayout.setVisibility(View.VISIBLE);
                            rl_up_input.setVisibility(View.GONE);
                            rl_down_input.setVisibility(View.GONE);
                        } else {
                            upFeeLayout.setVisibility(View.GONE);
                            downFeeLayout.setVisibility(View.GONE);
                            rl_up_input.setVisibility(View.VISIBLE);
                            rl_down_input.setVisibility(View.VISIBLE);
                        }
                        bihuyongche();
                        if (chooseRoute) {
                            fillRouteData(map, startMap, endMap);
                        }
                    }
                }).requestApplyInfo();
        UseCarPersonUtil.create()
                .attachActivity(this)
                .setListData2(users)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> list, String s) {
                        users = list;
                        useperson.setText(s);
                        txt_personnum.setText(String.valueOf(users.size()));
                    }
                });
        SelectCarUtil3.create()
                .setUpdateActivity(this)
                .setCarTypes(carTypes)
                .setSelectCarTypeInterface(new SelectCarUtil3.SelectCarTypeInterface() {
                    @Override
                    public void onCarTypesChosen(List<CarTypeBean> carTypeBeans) {
                        carTypes = carTypeBeans;
                        List<CarTypeBean> carTypeBeans1 = new ArrayList<CarTypeBean>();
                        for (int i = 0; i < carTypes.size(); i++) {
                            CarTypeBean bean = carTypes.get(i);
                            if (i != 0) {
                                boolean bool = false;
                                for (int j = 0; j < carTypeBeans1.size(); j++) {
                                    if (TextUtils.equals(bean.getCarTypeId(), carTypeBeans1.get(j).getCarTypeId())) {
                                        bool = true;
                                        break;
                                    }
                                }
                                if (!bool) {
                                    carTypeBeans1.add(bean);
                                }
                            } else {
                                carTypeBeans1.add(bean);
                            }
                        }
                        if (isBrandModelList) {
                            ArrayList<CarTypeBean.brandModelListBean> brandModelListBeanList = new ArrayList<>();
                            CommonUtils.toBrandModelList(brandModelListBeanList, carTypeBeans1);
                            BrandModelGridAdapter adapter = new BrandModelGridAdapter(ReApplyCarToRentCpmpanyUpdateActivity.this, brandModelListBeanList);
                            carTypegridView.setAdapter(adapter);
                        } else {
                            CarTypeGridAdapter adapter = new CarTypeGridAdapter(ReApplyCarToRentCpmpanyUpdateActivity.this, carTypeBeans1);
                            carTypegridView.setAdapter(adapter);
                        }
                        if (estimateMode) {
                            double estimate = 0;
                            for (int i = 0; i < carTypeBeans1.size(); i++) {
                                CarTypeBean carTypeBean = carTypeBeans1.get(i);
                                EstimateFeeDTO feeDTO = carTypeBean.getEstimateFeeDTO();
                                if (feeDTO != null) {
                                    String fee = feeDTO.getEstimateFee();
                                    if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                                        double carSelectCount = carTypeBean.getSelectedCount();
                                        estimate += Double.valueOf(fee) * carSelectCount;
                                    }
                                }
                            }
                            estimateFee = estimate + "";
                            tv_estimate.setText(estimate + "");
                            divide_fee.setVisibility(View.GONE);
                            ll_estimate.setVisibility(View.GONE);
                        } else {
                            divide_fee.setVisibility(View.GONE);
                            ll_estimate.setVisibility(View.GONE);
                        }
                    }
                })
                .bindRentClickWithPlan(serviceOrganId, ed_car_style, startaddress, down_location, isDiaodu);
        SelectRentDriverUtil.create()
                .setActivity(this)
                .setDrivers(driverRents)
                .setListener(drivers -> {
                    driverRents = drivers;
                    DriverAdapter adapter = new DriverAdapter(ReApplyCarToRentCpmpanyUpdateActivity.this, driverRents);
                    driverGridview.setAdapter(adapter);
                })
                .bind(serviceOrganId);
        bindRemarkListeners();
        registerDateReceiver();
        actionbar();
        initDayEdit();
    }

    /**
     * A route id posted on EventBus loads that common route's addresses through searchCommonRoute.
     * It is delivered on the main thread because the result touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (event != null) {
            searchCommonRoute(event.getRouteId());
        }
    }

    /**
     * Puts a DecimalInputUtils watcher with 999 and 1 on the person-count field, then gives that
     * field the initial focus.
     */
    private void initDayEdit() {
        txt_personnum.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(txt_personnum, 999, 1));
        txt_personnum.setFocusable(true);
        txt_personnum.setFocusableInTouchMode(true);
        txt_personnum.requestFocus();
    }

    /**
     * Fluent setter. Only changes that happen after it is set reach the listener.
     */
    public ReApplyCarToRentCpmpanyUpdateActivity setRouteListener(RouteListener routeListener) {
        this.routeListener = routeListener;
        return this;
    }

    /**
     * Receives the values that matter for route planning and fee estimation: nodes, stopovers, car
     * type, times, round-trip flag, estimate mode and brand-model mode. Each callback fires both
     * when fillData restores a stored value and when the user changes that value.
     */
    public interface RouteListener {
        void onUpNodeChanged(PlanNode upNode);

        void onCarTypeChanged(String carType);

        void onStopoversChanged(List<StopoverBean> stopovers);

        void onEstimateModeChanged(boolean estimate);

        void onDownNodeChanged(PlanNode downNodeNodePlan);

        void onStartTimeChanged(String startTime);

        void onComeBackChanged(boolean cb);

        void onEndTimeChanged(String endTime);

        void onBrandModelChanged(boolean brandModel);
    }

    /**
     * Creates the address drop-down popup and attaches it to both chosen-address views. A
     * selection goes to the pick-up or drop-off view according to upSide, not according to which
     * view opened the popup.
     */
    private void bihuyongche() {
        spinneradapter = new AddressAdapter(this, spinneritems);
        mSpinerPopWindow = new SpinerPopWindow(this);
        spinneradapter.setData(spinneritems, 0);
        mSpinerPopWindow.setAdapter(spinneradapter);

        mSpinerPopWindow.setOnOptionSelectListener(new AddressAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position) {
                // Reads the address from addressList at the selected position.
                if (position >= 0 && position <= addressList.size()) {
                    String address = addressList.get(position).getAddress();
                    // upSide is set by the car-type picker: true for pickup keys and false for
                    // send keys.
                    if (upSide) {
                        up_location_choose.setText(address);
                    } else {
                        down_location_choose.setText(address);
                    }
                }
            }
        });
        // The popup matches the width of the view it drops from.
        up_location_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpinerPopWindow.setWidth(up_location_choose.getWidth());
                mSpinerPopWindow.showAsDropDown(up_location_choose);
            }
        });
        down_location_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpinerPopWindow.setWidth(down_location_choose.getWidth());
                mSpinerPopWindow.showAsDropDown(down_location_choose);
            }
        });
    }

    /**
     * Copies the stored application map into fields and views. Values are read with toString, so a
     * missing key throws and the catch below ends the fill. It also notifies the listener of each
     * restored value, appends to users, stopovers, carTypes and driverRents, and sets the keys
     * that the load callback needs.
     */
    private void fillData(Map<String, Object> map) {
        try {
            // Only "INSIDE" and "OUTSIDE" change the protection-scope selector; any other value
            // leaves it as it is.
            String protectionScope = (String) map.get("ensureScope");
            if (!JsonUtils.isBlank(protectionScope) && TextUtils.equals("INSIDE", protectionScope)) {
                mProtectionScopeSelector.setInside(true);
            } else if (!JsonUtils.isBlank(protectionScope) && TextUtils.equals("OUTSIDE", protectionScope)) {
                mProtectionScopeSelector.setInside(false);
            }

            String xu = (String) map.get("expenseProjectNo");
            if (!TextUtils.isEmpty(xu) && !TextUtils.equals("null", xu)) {
                ed_projectno.setText(xu);
            }

            // Only "BRAND_MODEL" selects brand-model mode. The flag and the listener are updated
            // only when a routeListener is attached.
            String isBrandModelLi = (String) map.get("selectCarType");
            if (!TextUtils.isEmpty(isBrandModelLi) && !TextUtils.equals("null", isBrandModelLi) && TextUtils.equals(isBrandModelLi, "BRAND_MODEL")) {
                if (routeListener != null) {
                    routeListener.onBrandModelChanged(true);
                    isBrandModelList = true;
                }
            } else {
                if (routeListener != null) {
                    routeListener.onBrandModelChanged(false);
                    isBrandModelList = false;
                }
            }
            // "YES" turns the switch on and shows the tip row with the matching label. Any other
            // value sets the other label and hides the tip, but does not switch the control off.
            String com_no = (String) map.get("isComeBack");
            if (!TextUtils.isEmpty(com_no) && !TextUtils.equals("null", com_no) && TextUtils.equals("YES", com_no)) {
                sw_transfer.setIsOpen(true);
                ll_wf_tip.setVisibility(View.VISIBLE);
                tv_wf.setText(getString(R.string.wangfang));
                comeback = true;
            } else {
                tv_wf.setText(getString(R.string.dancheng));
                ll_wf_tip.setVisibility(View.GONE);
                comeback = false;
            }
            if (routeListener != null) {
                routeListener.onComeBackChanged(comeback);
            }
            // "YES" turns the driver switch on and hides the associate fields. Any other value
            // shows them, which makes them required in submitApply.
            String needdr = (String) map.get("isNeedDriver");
            if (!TextUtils.isEmpty(needdr) && !TextUtils.equals("null", needdr) && TextUtils.equals("YES", needdr)) {
                sw_transfer_peibei.setIsOpen(true);
                needdriver = true;
                ll_associate.setVisibility(View.GONE);
                divide_associate.setVisibility(View.GONE);
            } else {
                needdriver = false;
                ll_associate.setVisibility(View.VISIBLE);
                divide_associate.setVisibility(View.VISIBLE);
            }
            // When isDiaodu is set, the driver requirement is forced on whatever the stored value
            // says, so the associate fields stay hidden and optional.
            if (isDiaodu) {
                sw_transfer_peibei.setIsOpen(true);
                needdriver = true;
                ll_associate.setVisibility(View.GONE);
                divide_associate.setVisibility(View.GONE);
            }

            // Each associate field falls back to an empty string when the stored value is blank or
            // "null".
            String associatePeople = (String) map.get("associatePeople");
            if (!TextUtils.isEmpty(associatePeople) && !TextUtils.equals("null", associatePeople)) {
                et_associatepeople.setText(associatePeople);
            } else {
                et_associatepeople.setText("");
            }

            String associatePhone = (String) map.get("associatePhone");
            if (!TextUtils.isEmpty(associatePhone) && !TextUtils.equals("null", associatePhone)) {
                et_associatephone.setText(associatePhone);
            } else {
                et_associatephone.setText("");
            }

            String associateAddress = (String) map.get("associateAddress");
            if (!TextUtils.isEmpty(associateAddress) && !TextUtils.equals("null", associateAddress)) {
                et_associateaddress.setText(associateAddress);
            } else {
                et_associateaddress.setText("");
            }

            // These keys are read with toString, so a missing key stops the whole fill and the
            // catch shows the data-exception toast.
            mapId = map.get("applyId").toString();
            applySn = map.get("applySn").toString();
            String type = map.get("orderEntry").toString();
            if (!TextUtils.isEmpty(type) && TextUtils.equals(type, "HURRY_ORDER")) {
                ispangji = false;
            } else {
                ispangji = false;
            }

            // Restores the applicant shown at the top. usePersondept displays the applicant's real
            // name, not the department.
            yongchrenId = map.get("applyUserId").toString();
            yongcheriphone = map.get("applyUserPhone").toString();
            yongchrenname = map.get("applyUserRealName").toString();
            yongcheDeptId = map.get("deptId").toString();
            yongcheDeptName = map.get("deptName").toString();
            String jobNo = (String) map.get("applyUserJobNo");
            if (!TextUtils.isEmpty(jobNo) && !TextUtils.equals("null", jobNo)) {
                JobNo = jobNo;
            } else {
                JobNo = "";
            }
            String duty = (String) map.get("applyUserDuty");
            if (!TextUtils.isEmpty(duty) && !TextUtils.equals("null", duty)) {
                Duty = duty;
            } else {
                Duty = "";
            }
            usePersondept.setText(yongchrenname);
            applyphone.setText(yongcheriphone);

            // Converts the stored passenger list into UseCarPersonBean entries appended to users,
            // keeping the user id as the own-people id.
            List<ApplyUserBean> lists = JsonUtils.fromJson(map.get("applyUserList").toString(), new TypeToken<List<ApplyUserBean>>() {
            });
            for (ApplyUserBean applyUserBean : lists) {
                UseCarPersonBean useCarPersonBean = new UseCarPersonBean();
                useCarPersonBean.setUserRealName(applyUserBean.getUserRealName());
                useCarPersonBean.setUserPhone(applyUserBean.getUserPhone());
                useCarPersonBean.setOwnPeopleId(applyUserBean.getUserId());
                useCarPersonBean.setUserDuty(applyUserBean.getUserDuty());
                users.add(useCarPersonBean);
            }
            // Joins the names with commas and drops the trailing comma. For example, [Li, Wang]
            // gives "Li,Wang,", which becomes "Li,Wang"; an empty list gives "", which clears the
            // field.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < users.size(); i++) {
                stringBuilder = stringBuilder.append(users.get(i).getUserRealName()).append(",");
            }
            String namestr = stringBuilder.toString();
            if (namestr.length() > 1) {
                namestr = namestr.substring(0, namestr.length() - 1);
            }

            if (!TextUtils.isEmpty(namestr) && !TextUtils.equals("null", namestr)) {
                useperson.setText(namestr);
            } else {
                useperson.setText("");
            }
            // The person count comes from the stored "num" value, not from the passenger list
            // size.
            txt_personnum.setText(map.get("num").toString());
            // Stored times are normalised to "yyyy-MM-dd HH:mm" for outDate and backDate, and
            // converted separately for display. The listener receives the normalised form.
            String startTime = map.get("startTime").toString();
            outDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(startTime));
            if (routeListener != null) {
                routeListener.onStartTimeChanged(outDate);
            }
            startShowTime = DateUtils2.toShowTime(startTime);
            start_use_car_time.setText(startShowTime);
            String endTime = map.get("endTime").toString();
            backDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(endTime));
            if (routeListener != null) {
                routeListener.onEndTimeChanged(backDate);
            }
            showEndTime = DateUtils2.toShowTime(endTime);
            end_use_car_time.setText(showEndTime);
            map.get("times").toString();
            // The helper restores its duration state from the same map.
            applyUseTimeHelper.restore(map, this);
            // The pick-up place fills both the typed and the fee-style views. Coordinates are read
            // only when their keys are present.
            String startdetail = map.get("upPlaceDTO").toString();
            startMap = JsonUtils.toMap(startdetail);
            if (startMap != null) {
                startaddress.setText(startMap.get("address").toString());
                up_location_choose_fee.setText(startMap.get("address").toString());
                if (startMap.get("lng") != null) {
                    uplng = startMap.get("lng").toString();
                }
                if (startMap.get("lat") != null) {
                    uplat = startMap.get("lat").toString();
                }
                // Builds a node only when both coordinates are non-blank and not "null". Otherwise
                // upLocationNodePlan keeps its earlier value, normally null, which the listener
                // still receives.
                if (!TextUtils.isEmpty(uplat) && !TextUtils.equals("null", uplat) && !TextUtils.isEmpty(uplng) && !TextUtils.equals("null", uplng)) {
                    upLocationNodePlan = PlanNode.withLocation(new LatLng(Double.valueOf(uplat), Double.valueOf(uplng)));
                }
                if (routeListener != null) {
                    routeListener.onUpNodeChanged(upLocationNodePlan);
                }
            }
            Log.i("ApplyProviceInnerUpdate", "upPlaceDTO:" + startdetail);
            // Each stored via-place becomes a StopoverBean whose sequence is its index, starting
            // at 0, and which is appended to stopovers.
            String stopOver = map.get("viaPlaceList").toString();
            Log.i("ApplyProviceInnerUpdate", "viaPlaceList:" + stopOver);
            List<OrderCarPlaceBean> orderCarPlaceBeanList = JsonUtils.fromJson(stopOver, new TypeToken<List<OrderCarPlaceBean>>() {
            });
            for (int i = 0; i < orderCarPlaceBeanList.size(); i++) {
                StopoverBean stopoverBean = new StopoverBean();
                stopoverBean.setPlace(orderCarPlaceBeanList.get(i).getAddress());
                stopoverBean.setSequence(i);
                stopoverBean.setLat(orderCarPlaceBeanList.get(i).getLat());
                stopoverBean.setLng(orderCarPlaceBeanList.get(i).getLng());
                stopovers.add(stopoverBean);
            }
            if (routeListener != null) {
                routeListener.onStopoversChanged(stopovers);
            }
            // The active manager first resets its views for the list, then rebuilds them from it.
            // ownAddressBeanList is still empty at this point, because the callback fills it after
            // fillData returns.
            if (estimateMode) {
                estimateRouteManager.clearStopovers(stopovers);
                estimateRouteManager.restoreStopovers(this, stopovers, ownAddressBeanList);
            } else {
                normalRouteManager.reset(stopovers);
                normalRouteManager.loadStopovers(this, stopovers, ownAddressBeanList);
            }
            // Same handling as the pick-up place, applied to the drop-off views and coordinates.
            String endDetail = map.get("downPlaceDTO").toString();
            endMap = JsonUtils.toMap(endDetail);
            if (endMap != null) {
                down_location.setText(endMap.get("address").toString());
                down_location_choose_fee.setText(endMap.get("address").toString());
                if (endMap.get("lng") != null) {
                    downlng = endMap.get("lng").toString();
                }
                if (endMap.get("lat") != null) {
                    downlat = endMap.get("lat").toString();
                }
                if (!TextUtils.isEmpty(downlng) && !TextUtils.equals("null", downlng) && !TextUtils.isEmpty(downlat) && !TextUtils.equals("null", downlat)) {
                    downLocationNodePlan = PlanNode.withLocation(new LatLng(Double.valueOf(downlat), Double.valueOf(downlng)));
                }
                if (routeListener != null) {
                    routeListener.onDownNodeChanged(downLocationNodePlan);
                }
            }
            Log.i("ApplyProviceInnerUpdate", "downPlaceDTO:" + endDetail);
            // Sets the keys that the load callback later matches against the server scope and
            // car-type lists.
            String scope = map.get("scope").toString();
            scopeKey = scope;
            carTypeKey = map.get("type").toString();
            if (routeListener != null) {
                routeListener.onCarTypeChanged(carTypeKey);
            }
            String reason = map.get("reason").toString();
            ed_reason.setText(reason);
            String beizhu = map.get("note").toString();
            beizhubuzhu.setText(beizhu);
            // A non-blank flight or train number shows its row with the value; "null" or an empty
            // string hides the row.
            travelPlaneNumber = map.get("flightTrainNumber").toString();
            Log.i("flight_train_numbe", travelPlaneNumber);
            if (!TextUtils.isEmpty(travelPlaneNumber) && !"null".equals(travelPlaneNumber)) {
                edit_flight_train_number_icon.setText(travelPlaneNumber);
                rl_flight_train_number.setVisibility(View.VISIBLE);
            } else {
                rl_flight_train_number.setVisibility(View.GONE);
            }
            //判断进入哪个车型选择
            if (isBrandModelList) {
                // Brand-model applications convert the stored entries into carTypes through
                // CommonUtils.brandModelsToCarTypes.
                List<CarTypeBean.brandModelListBean> brandModelListBeans = JsonUtils.fromJson(map.get("applyCarinfoList").toString(), new TypeToken<List<CarTypeBean.brandModelListBean>>() {
                });
                if (brandModelListBeans != null && brandModelListBeans.size() != 0) {
                    CommonUtils.brandModelsToCarTypes(brandModelListBeans, carTypes);
                }
            } else {
                // Each stored car entry becomes a CarTypeBean whose count and selected count both
                // come from cartypeNum. A non-numeric value makes parseInt throw, which ends the
                // fill through the catch.
                List<ApplyCarBaseBean> applyCarBaseBeen = JsonUtils.fromJson(map.get("applyCarinfoList").toString(), new TypeToken<List<ApplyCarBaseBean>>() {
                });
                if (applyCarBaseBeen != null && applyCarBaseBeen.size() > 0) {
                    for (ApplyCarBaseBean applyCarBaseBean : applyCarBaseBeen) {
                        CarTypeBean carTypeBean = new CarTypeBean();
                        carTypeBean.setOrganId(applyCarBaseBean.getOrganId());
                        carTypeBean.setCount(Integer.parseInt(applyCarBaseBean.getCartypeNum()));
                        carTypeBean.setCarType(applyCarBaseBean.getCarTypeName());
                        carTypeBean.setCarTypeId(applyCarBaseBean.getCartypeId());
                        carTypeBean.setSelectedCount(Integer.parseInt(applyCarBaseBean.getCartypeNum()));
                        carTypes.add(carTypeBean);
                    }
                }
            }
            // Same de-duplication by carTypeId as in the picker callback; the first occurrence of
            // each id is kept.
            List<CarTypeBean> carTypeBeans1 = new ArrayList<CarTypeBean>();
            for (int i = 0; i < carTypes.size(); i++) {
                CarTypeBean bean = carTypes.get(i);
                if (i != 0) {
                    boolean bool = false;
                    for (int j = 0; j < carTypeBeans1.size(); j++) {
                        if (TextUtils.equals(bean.getCarTypeId(), carTypeBeans1.get(j).getCarTypeId())) {
                            bool = true;
                            break;
                        }
                    }
                    if (!bool) {
                        carTypeBeans1.add(bean);
                    }
                } else {
                    carTypeBeans1.add(bean);
                }
            }
            // Restoring uses toSelectedBrandModelList, while the picker callback uses
            // toBrandModelList.
            if (isBrandModelList) {
                ArrayList<CarTypeBean.brandModelListBean> brandModelListBeanList = new ArrayList<>();
                CommonUtils.toSelectedBrandModelList(brandModelListBeanList, carTypeBeans1);
                BrandModelGridAdapter adapter = new BrandModelGridAdapter(this, brandModelListBeanList);
                carTypegridView.setAdapter(adapter);
            } else {
                CarTypeGridAdapter adapter = new CarTypeGridAdapter(this, carTypeBeans1);
                carTypegridView.setAdapter(adapter);
            }

            // Stored drivers are appended to driverRents, and the grid is bound only when there is
            // at least one.
            List<ApplyDriverinfoBean> applyDriverinfoBeans = JsonUtils.fromJson(map.get("applyDriverInfoList").toString(), new TypeToken<List<ApplyDriverinfoBean>>() {
            });
            if (applyDriverinfoBeans != null && applyDriverinfoBeans.size() != 0) {
                for (ApplyDriverinfoBean applyDriverinfoBean : applyDriverinfoBeans) {
                    DriverRentBean driverRentBean = new DriverRentBean();
                    driverRentBean.setDriverId(applyDriverinfoBean.getDriverId());
                    driverRentBean.setDriverName(applyDriverinfoBean.getDriverName());
                    driverRentBean.setDriverPhone(applyDriverinfoBean.getDriverPhone());
                    driverRents.add(driverRentBean);
                }
                DriverAdapter adapter = new DriverAdapter(this, driverRents);
                driverGridview.setAdapter(adapter);
            }
            // Fills the sign field, or clears it when the value is blank or "null".
            String cr = (String) map.get("checkUserRealName");
            if (!TextUtils.isEmpty(cr) && !TextUtils.equals("null", cr)) {
                ed_qianpi.setText(cr);
            } else {
                ed_qianpi.setText("");
            }
        } catch (Exception e) {
            // Any failure (missing key, bad JSON, bad number) stops filling at that step. Fields
            // set before it keep their values, and a toast reports a data problem.
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.data_exception));
        }
    }

    /**
     * Rebuilds chooseRouteEvent and the route row from the stored application. The type code
     * depends on routeType, routeDescribe and the number of stored addresses, and the time list
     * depends on the direction.
     */
    private void fillRouteData(Map<String, Object> map, Map<String, Object> startDetail, Map<String, Object> endDetail) {
        // The application's address list for station and airport routes. A "car" route uses the
        // place maps and stopovers instead.
        String addressstr = (String) map.get("applyAddressList");
        final List<ApplyAddressBean> list = JsonUtils.fromJson(addressstr, new TypeToken<List<ApplyAddressBean>>() {
        });
        // A "car" route is type 0: one pick-up, one drop-off and the current stopovers, with the
        // route row showing the two addresses.
        if (!JsonUtils.isBlank(routeType) && TextUtils.equals("car", routeType)) {
            chooseRouteEvent.setType(0);
            ArrayList<RouteBean> upAddress = new ArrayList<>();
            addRouteBean(upAddress, startDetail.get("address").toString(), uplat, uplng);
            chooseRouteEvent.setUpAddress(upAddress);
            ArrayList<RouteBean> downAddress = new ArrayList<>();
            addRouteBean(downAddress, endDetail.get("address").toString(), downlat, downlng);
            chooseRouteEvent.setDownAddress(downAddress);
            chooseRouteEvent.setStopAddress(stopovers);
            ll_route.setVisibility(View.VISIBLE);
            tv_route.setVisibility(View.GONE);
            tv_start_place.setText(startDetail.get("address").toString());
            tv_end_place.setText(endDetail.get("address").toString());
        } else if (!JsonUtils.isBlank(routeType) && TextUtils.equals("station", routeType)) {
            ll_route.setVisibility(View.VISIBLE);
            tv_route.setVisibility(View.GONE);
            if (!JsonUtils.isBlank(routeDescribe) && TextUtils.equals("pickUp", routeDescribe)) {
                // The "more than two" branch reads index 3, so the list must hold at least four
                // addresses. pickUp keeps the action times of entries 0 and 3.
                if (list != null && list.size() > 2) {
                    chooseRouteEvent.setType(2);
                    fourStop(list);
                    List<String> timeList = new ArrayList<>();
                    timeList.add(list.get(0).getActionTime());
                    timeList.add(list.get(3).getActionTime());
                    chooseRouteEvent.setTimeList(timeList);

                } else if (list != null && list.size() == 2) {
                    chooseRouteEvent.setType(1);
                    twoStop(list);
                    List<String> timeList = new ArrayList<>();
                    timeList.add(list.get(0).getActionTime());
                    chooseRouteEvent.setTimeList(timeList);
                }
            } else if (!JsonUtils.isBlank(routeDescribe) && TextUtils.equals("send", routeDescribe)) {
                // For send, the time list holds the action times of entries 1 and 2, or entry 1
                // alone when there are two addresses.
                if (list != null && list.size() > 2) {
                    chooseRouteEvent.setType(4);
                    fourStop(list);
                    List<String> timeList = new ArrayList<>();
                    timeList.add(list.get(1).getActionTime());
                    timeList.add(list.get(2).getActionTime());
                    chooseRouteEvent.setTimeList(timeList);
                } else if (list != null && list.size() == 2) {
                    chooseRouteEvent.setType(3);
                    twoStop(list);
                    List<String> timeList = new ArrayList<>();
                    timeList.add(list.get(1).getActionTime());
                    chooseRouteEvent.setTimeList(timeList);
                }
            }
        } else if (!JsonUtils.isBlank(routeType) && TextUtils.equals("airport", routeType)) {
            // For "airport", the same rules apply with codes 6 and 5 for pickUp and 8 and 7 for
            // send.
            ll_route.setVisibility(View.VISIBLE);
            tv_route.setVisibility(View.GONE);
            if (!JsonUtils.isBlank(routeDescribe) && TextUtils.equals("pickUp", routeDescribe)) {
                if (list != null && list.size() > 2) {
                    chooseRouteEvent.setType(6);
                    fourStop(list);
                    List<String> timeList = new ArrayList<>();
                    timeList.add(list.get(0).getActionTime());
                    timeList.add(list.get(3).getActionTime());
                    chooseRouteEvent.setTimeList(timeList);
                } else if (list != null && list.size() == 2) {
                    chooseRouteEvent.setType(5);
                    twoStop(list);
                    List<String> timeList = new ArrayList<>();
                    timeList.add(list.get(0).getActionTime());
                    chooseRouteEvent.setTimeList(timeList);
                }
            } else if (!JsonUtils.isBlank(routeDescribe) && TextUtils.equals("send", routeDescribe)) {
                if (list != null && list.size() > 2) {
                    chooseRouteEvent.setType(8);
                    fourStop(list);
                    List<String> timeList = new ArrayList<>();
                    timeList.add(list.get(1).getActionTime());
                    timeList.add(list.get(2).getActionTime());
                    chooseRouteEvent.setTimeList(timeList);
                } else if (list != null && list.size() == 2) {
                    chooseRouteEvent.setType(7);
                    twoStop(list);
                    List<String> timeList = new ArrayList<>();
                    timeList.add(list.get(1).getActionTime());
                    chooseRouteEvent.setTimeList(timeList);
                }
            }
        }
    }

    /**
     * With four addresses, entries 0 and 2 are pick-ups and entries 1 and 3 are drop-offs; the
     * route row shows entry 0 as the start and entry 3 as the end.
     */
    private void fourStop(List<ApplyAddressBean> list) {
        ArrayList<RouteBean> upAddress = new ArrayList<>();
        addRouteBean(upAddress, list.get(0).getAddress(), list.get(0).getLat(), list.get(0).getLng());
        addRouteBean(upAddress, list.get(2).getAddress(), list.get(2).getLat(), list.get(2).getLng());
        chooseRouteEvent.setUpAddress(upAddress);
        ArrayList<RouteBean> downAddress = new ArrayList<>();
        addRouteBean(downAddress, list.get(1).getAddress(), list.get(1).getLat(), list.get(1).getLng());
        addRouteBean(downAddress, list.get(3).getAddress(), list.get(3).getLat(), list.get(3).getLng());
        chooseRouteEvent.setDownAddress(downAddress);
        tv_start_place.setText(list.get(0).getAddress());
        tv_end_place.setText(list.get(3).getAddress());
    }

    /**
     * With two addresses, entry 0 is the pick-up and entry 1 the drop-off; both are shown in the
     * route row.
     */
    private void twoStop(List<ApplyAddressBean> list) {
        ArrayList<RouteBean> upAddress = new ArrayList<>();
        addRouteBean(upAddress, list.get(0).getAddress(), list.get(0).getLat(), list.get(0).getLng());
        chooseRouteEvent.setUpAddress(upAddress);
        ArrayList<RouteBean> downAddress = new ArrayList<>();
        addRouteBean(downAddress, list.get(1).getAddress(), list.get(1).getLat(), list.get(1).getLng());
        chooseRouteEvent.setDownAddress(downAddress);
        tv_start_place.setText(list.get(0).getAddress());
        tv_end_place.setText(list.get(1).getAddress());
    }

    /**
     * Every route bean carries the current travelPlaneNumber, so the number must be restored
     * before any bean is built.
     */
    private void addRouteBean(List<RouteBean> address, String name, String lat, String lng) {
        RouteBean bean = new RouteBean();
        bean.setAddress(name);
        bean.setLat(lat);
        bean.setLng(lng);
        bean.setFlightNum(travelPlaneNumber);
        address.add(bean);
    }

    /**
     * c is the calendar the date picker starts from until a time has been picked. readIntentExtras
     * must run here, before initViews.
     */
    private void initData() {
        datedanwei = getResources().getStringArray(R.array.datedanwei);
        c = Calendar.getInstance();
        readIntentExtras();
    }

    /**
     * Binds the views and their listeners. It runs before loading, so the load callbacks and
     * fillData can assume every view field is set.
     */
    private void initViews() {
        mProtectionScopeSelector.init(this);
        mReasonViewHolder.init(this);
        applyUseTimeHelper.init(this);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_company.setText(StringDefaults.orDefault(serviceOrganName));
        mHorizontalListView = (HorizontalListView) findViewById(R.id.lv_scope);
        // Selects only the tapped row and takes the key and value at the same position of
        // scopeAndTypeBean. The two lists line up because they are built together in the load
        // callback.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (newApplyMainBeenList != null && newApplyMainBeenList.size() != 0) {
                    for (int i = 0; i < newApplyMainBeenList.size(); i++) {
                        if (position == i) {
                            newApplyMainBeenList.get(i).setSelected(true);
                        } else {
                            newApplyMainBeenList.get(i).setSelected(false);
                        }
                    }
                    applyMainAdapter.notifyDataSetChanged();
                }
                if (scopeAndTypeBean != null && scopeAndTypeBean.size() != 0) {
                    scopeKey = scopeAndTypeBean.get(position).getKey();
                    UseScope = scopeAndTypeBean.get(position).getValue();
                }
            }
        });
        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        ll_route = (LinearLayout) findViewById(R.id.ll_route);
        tv_start_place = (TextView) findViewById(R.id.tv_start_place);
        tv_end_place = (TextView) findViewById(R.id.tv_end_place);
        tv_route = (TextView) findViewById(R.id.tv_route);
        ll_normal_place = (LinearLayout) findViewById(R.id.ll_normal_place);
        rl_choose_route = (RelativeLayout) findViewById(R.id.rl_choose_route);
        rl_choose_route.setOnClickListener(this);
        up_image = (ImageView) findViewById(R.id.iv_upimage);
        divide_projectno = findViewById(R.id.divide_projectno);
        ll_project_no = (LinearLayout) findViewById(R.id.ll_project_no);
        ed_projectno = (ContainsEmojiEditText) findViewById(R.id.ed_projectno);
        ll_associate = (LinearLayout) findViewById(R.id.ll_associate);
        divide_associate = findViewById(R.id.divide_associate);
        et_associatepeople = (ContainsEmojiEditText) findViewById(R.id.et_associatepeople);
        et_associatephone = (ContainsEmojiEditText) findViewById(R.id.et_associatephone);
        et_associateaddress = (ContainsEmojiEditText) findViewById(R.id.et_associateaddress);
        sw_transfer = (SwitchButton) findViewById(R.id.sw_transfer);
        tv_wf = (TextView) findViewById(R.id.tv_wf);
        ll_wf_tip = (LinearLayout) findViewById(R.id.ll_wf_tip);
        sw_transfer_peibei = (SwitchButton) findViewById(R.id.sw_transfer_peibei);
        divide_peibeidriver = findViewById(R.id.divide_peibeidriver);
        rl_peibeidriver = (LinearLayout) findViewById(R.id.rl_peibeidriver);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        ed_qianpi = (ContainsEmojiEditText) findViewById(R.id.ed_qianpi);
        rl_qianpi = (LinearLayout) findViewById(R.id.ll_qianpi);
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        LinearLayout ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
        LinearLayout ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
        ll_start_time.setOnClickListener(this);
        ll_end_time.setOnClickListener(this);
        // Without isDiaodu, tapping the top block opens the applicant picker; with isDiaodu the
        // applicant cannot be changed here.
        if (!isDiaodu) {
            rl_top.setOnClickListener(this);
        }
        usePersondept = (TextView) findViewById(R.id.usepersondept);
        useperson = (TextView) findViewById(R.id.useperson);
        start_use_car_time = (TextView) findViewById(R.id.start_use_car_time);
        end_use_car_time = (TextView) findViewById(R.id.ending_use_car_time);
        ed_car_style = (TextView) findViewById(R.id.ed_car_style);
        applyphone = (TextView) findViewById(R.id.apply_phone);
        txt_personnum = (EditText) findViewById(R.id.txt_personnum);
        startaddress = (ContainsEmojiEditText) findViewById(R.id.up_location);
        ed_reason = (ContainsEmojiEditText) findViewById(R.id.ed_reason);
        beizhubuzhu = (EditText) findViewById(R.id.ed_beizhu);
        TextView btn_common = (TextView) findViewById(R.id.btn_common);
        BigButton submit = (BigButton) findViewById(R.id.submit);
        rl_up_input = (RelativeLayout) findViewById(R.id.rl_up_input);
        rl_up_choose = (RelativeLayout) findViewById(R.id.rl_up_choose);
        rl_down_input = (RelativeLayout) findViewById(R.id.rl_down_input);
        rl_down_choose = (RelativeLayout) findViewById(R.id.rl_down_choose);
        up_location_choose = (TextView) findViewById(R.id.up_location_choose);
        down_location_choose = (TextView) findViewById(R.id.down_location_choose);
        ImageView up_location_dingwei = (ImageView) findViewById(R.id.up_location_dingwei);
        ImageView down_location_dingwei = (ImageView) findViewById(R.id.down_location_dingwei);
        up_location_dingwei.setOnClickListener(this);
        down_location_dingwei.setOnClickListener(this);
        down_location = (ContainsEmojiEditText) findViewById(R.id.down_location);
        LinearLayout selectcartype = (LinearLayout) findViewById(R.id.selectcartype);
        LinearLayout chooseDriver = (LinearLayout) findViewById(R.id.chooseDriver);
        carTypegridView = (NoScrollGridView) findViewById(R.id.carTypegridView);
        driverGridview = (NoScrollGridView) findViewById(R.id.drivergridView);
        TextView btn_common_down = (TextView) findViewById(R.id.btn_common_down);
        TextView btn_common_reason = (TextView) findViewById(R.id.btn_common_reason);
        TextView btn_common_beizhu = (TextView) findViewById(R.id.btn_common_beizhu);
        edit_flight_train_number_icon = (ContainsEmojiEditText) findViewById(R.id.edit_flight_train_number_icon);
        rl_flight_train_number = (LinearLayout) findViewById(R.id.rl_flight_train_number);
        tv_flight_train_number = (TextView) findViewById(R.id.tv_flight_train_number);
        up_location_choose_fee = (TextView) findViewById(R.id.up_location_choose_fee);
        down_location_choose_fee = (TextView) findViewById(R.id.down_location_choose_fee);
        upFeeLayout = (RelativeLayout) findViewById(R.id.rl_up_choose_fee);
        downFeeLayout = (RelativeLayout) findViewById(R.id.rl_down_choose_fee);
        divide_fee = findViewById(R.id.divide_fee);
        ll_estimate = (LinearLayout) findViewById(R.id.ll_estimate);
        tv_estimate = (TextView) findViewById(R.id.tv_estimate);
        ed_car_style.setOnClickListener(this);
        btn_common_reason.setOnClickListener(this);
        btn_common_beizhu.setOnClickListener(this);
        btn_common_down.setOnClickListener(this);
        btn_common.setOnClickListener(this);
        selectcartype.setOnClickListener(this);
        chooseDriver.setOnClickListener(this);
        submit.setOnClickListener(this);
        up_location_choose_fee.setOnClickListener(this);
        down_location_choose_fee.setOnClickListener(this);
        // Switching on marks a round trip, shows the tip and sets the matching label; switching
        // off reverses all three. Both cases report the change to the listener.
        sw_transfer.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                comeback = true;
                if (ll_wf_tip != null) {
                    ll_wf_tip.setVisibility(View.VISIBLE);
                }
                if (tv_wf != null) {
                    tv_wf.setText(getString(R.string.wangfang));
                }
                if (routeListener != null) {
                    routeListener.onComeBackChanged(comeback);
                }
            }

            @Override
            public void onSwitchOff() {
                comeback = false;
                if (ll_wf_tip != null) {
                    ll_wf_tip.setVisibility(View.GONE);
                }
                if (tv_wf != null) {
                    tv_wf.setText(getString(R.string.dancheng));
                }
                if (routeListener != null) {
                    routeListener.onComeBackChanged(comeback);
                }
            }
        });
        // Switching on means a driver is needed and hides the associate fields; switching off
        // shows them and makes them required on submit.
        sw_transfer_peibei.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                needdriver = true;
                ll_associate.setVisibility(View.GONE);
                divide_associate.setVisibility(View.GONE);
            }

            @Override
            public void onSwitchOff() {
                needdriver = false;
                ll_associate.setVisibility(View.VISIBLE);
                divide_associate.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Installs the custom title bar. The title falls back to the applycar string when no title was
     * passed, and the back button finishes the activity.
     */
    private void actionbar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView stitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            if (TextUtils.isEmpty(titlename)) {
                stitle.setText(getResources().getString(R.string.applycar));
            } else {
                stitle.setText(titlename);
            }
            stitle.setEllipsize(TextUtils.TruncateAt.END);
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            stitle.setFocusable(true);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReApplyCarToRentCpmpanyUpdateActivity.this.finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Maps applyModel to the dialog's limitType: "1" gives 30, "2" gives 60×24×3 = 4320, and
     * anything else gives 0.
     */
    private void setDialogDuration(DateTimeDialog dateTimeDialog, String applyModel) {
        if (!TextUtils.isEmpty(applyModel) && "1".equals(applyModel)) {
            dateTimeDialog.limitType = 30;
        } else if (!TextUtils.isEmpty(applyModel) && "2".equals(applyModel)) {
            dateTimeDialog.limitType = 60 * 24 * 3;
        } else {
            dateTimeDialog.limitType = 0;
        }
    }

    /**
     * Opens the date-time dialog for the start time (isStart true) or the end time. The result is
     * checked against the other time and stored in both formats.
     */
    private void showDateTimePicker(boolean isStart) {
        final DateTimeDialog dateTimeDialog = new DateTimeDialog(this, true);
        setDialogDuration(dateTimeDialog, applyModel);
        // year, month and day all 0 means nothing has been picked yet, so the dialog starts at the
        // calendar time with the month shifted from 0-based to 1-based. Otherwise it reopens at
        // the last pick. The last pick is shared by the start and end pickers.
        if (year == 0 && monthOfYear == 0 && dayOfMonth == 0) {
            dateTimeDialog.setDateTime(0, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        } else {
            dateTimeDialog.setDateTime(danweiIndex, year, monthOfYear, dayOfMonth, Integer.parseInt(hour), Integer.parseInt(min));
        }
        dateTimeDialog.setStyle(1);
        dateTimeDialog.show();
        dateTimeDialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int code, int year1, int monthOfYear1, int dayOfMonth1, String hour1, String min1) {
                danweiIndex = code;
                year = year1;
                monthOfYear = monthOfYear1;
                dayOfMonth = dayOfMonth1;
                hour = hour1;
                min = min1;
                // Builds the text without zero padding, for example month 3 and day 7 give "-3-7".
                // It is parsed again and reformatted into "yyyy-MM-dd HH:mm".
                String times = year + "-" + monthOfYear + "-" + dayOfMonth + " " + hour + ":" + min;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date d = null;
                try {
                    if (!TextUtils.isEmpty(times)) {
                        d = sdf.parse(times);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Continues when timeCheckFlag is "YES", or when DateUtils2.checkAdvanceTime
                // accepts the parsed date with 120.
                if ((!TextUtils.isEmpty(timeCheckFlag) && TextUtils.equals(timeCheckFlag, "YES")) || DateUtils2.checkAdvanceTime(d, 120, ReApplyCarToRentCpmpanyUpdateActivity.this)) {
                    try {
                        if (isStart) {
                            // When the end time is hidden, the start time is taken without
                            // comparing it with backDate.
                            if (hide) {
                                outDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(times));
                                startShowTime = DateUtils2.toShowTime(times);
                                start_use_car_time.setText(startShowTime);
                            } else {
                                // When DateUtils2.isBefore(backDate, new start) is true, the start
                                // time is cleared and a toast is shown. Otherwise the start time
                                // is stored and the duration is recomputed from both times.
                                if (!TextUtils.isEmpty(backDate) && !TextUtils.equals(backDate, null)) {
                                    boolean bet = DateUtils2.isBefore(backDate, DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(times)));
                                    if (bet) {
                                        outDate = "";
                                        startShowTime = "";
                                        start_use_car_time.setText(startShowTime);
                                        ToastHelper.getInstance().show(ReApplyCarToRentCpmpanyUpdateActivity.this, getString(R.string.start_time_msg));
                                    } else {
                                        outDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(times));
                                        startShowTime = DateUtils2.toShowTime(times);
                                        start_use_car_time.setText(startShowTime);
                                        applyUseTimeHelper.updateDuration(outDate, backDate, ReApplyCarToRentCpmpanyUpdateActivity.this);
                                    }
                                } else {
                                    outDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(times));
                                    startShowTime = DateUtils2.toShowTime(times);
                                    start_use_car_time.setText(startShowTime);
                                }
                            }

                            // The listener receives outDate even when it has just been cleared to
                            // "".
                            if (routeListener != null) {
                                routeListener.onStartTimeChanged(outDate);
                            }
                        } else {
                            // For the end time the check is reversed: it is accepted only when
                            // DateUtils2.isBefore(outDate, new end) is true. With no start time
                            // set, any end time is taken.
                            if (!TextUtils.isEmpty(outDate) && !TextUtils.equals(outDate, null)) {
                                boolean bet = DateUtils2.isBefore(outDate, DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(times)));
                                if (bet) {
                                    backDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(times));
                                    showEndTime = DateUtils2.toShowTime(times);
                                    end_use_car_time.setText(showEndTime);
                                    applyUseTimeHelper.updateDuration(outDate, backDate, ReApplyCarToRentCpmpanyUpdateActivity.this);
                                } else {
                                    backDate = "";
                                    showEndTime = "";
                                    end_use_car_time.setText(showEndTime);
                                    ToastHelper.getInstance().show(ReApplyCarToRentCpmpanyUpdateActivity.this, getString(R.string.end_time_msg));
                                }
                            } else {
                                backDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(times));
                                showEndTime = DateUtils2.toShowTime(times);
                                end_use_car_time.setText(showEndTime);
                            }
                            if (routeListener != null) {
                                routeListener.onEndTimeChanged(backDate);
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
     * Listens for the date-select broadcast. Unregistration happens in onDestroy, and registration
     * always runs during onCreate through the load methods.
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
     * Every result is first offered to the active stopover manager, and the listener then receives
     * the possibly changed stopovers. Request code 9 is the location search from searchaddress;
     * code 7 is the applicant picker from applyUper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (estimateMode) {
            estimateRouteManager.onActivityResult(requestCode, resultCode, data, stopovers);
        } else {
            normalRouteManager.onActivityResult(requestCode, resultCode, data, stopovers);
        }
        if (routeListener != null) {
            routeListener.onStopoversChanged(stopovers);
        }
        // isdown, set by the click that opened the search, decides whether the result fills the
        // drop-off or the pick-up. A result without data changes nothing.
        if (requestCode == 9) {
            if (data != null) {
                String address = data.getStringExtra("location");
                if (isdown) {
                    downlng = data.getStringExtra("Lng");
                    downlat = data.getStringExtra("Lat");
                    // Double.valueOf throws when the result lacks "Lat" or "Lng", so the search
                    // activity must always return both.
                    downLocationNodePlan = PlanNode.withLocation(new LatLng(Double.valueOf(downlat), Double.valueOf(downlng)));
                    if (routeListener != null) {
                        routeListener.onDownNodeChanged(downLocationNodePlan);
                    }
                    down_location_choose_fee.setText(address);
                    down_location.setText(address);
                } else {
                    uplng = data.getStringExtra("Lng");
                    uplat = data.getStringExtra("Lat");
                    upLocationNodePlan = PlanNode.withLocation(new LatLng(Double.valueOf(uplat), Double.valueOf(uplng)));
                    if (routeListener != null) {
                        routeListener.onUpNodeChanged(upLocationNodePlan);
                    }
                    up_location_choose_fee.setText(address);
                    startaddress.setText(address);
                }
            }
        } else if (requestCode == 7) {
            if (data != null) {
                // Replaces the whole applicant identity with the picker's choice, including the
                // job number and duty.
                yongcheDeptId = data.getStringExtra("selectDeptId");
                yongcheDeptName = data.getStringExtra("selectDeptName");
                JobNo = data.getStringExtra("jobNo");
                Duty = data.getStringExtra("duty");
                yongchrenId = data.getStringExtra("selectUserId");
                yongchrenname = data.getStringExtra("selectRealName");
                yongcheriphone = data.getStringExtra("selectPhone");
                usePersondept.setText(yongchrenname);
                applyphone.setText(yongcheriphone);
            }
        }
    }

    /**
     * Collects the form, resolves the address text, validates, and opens the confirm dialog. Each
     * failed check shows one toast and stops, so only the first problem is reported.
     */
    private void submitApply() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = null;
        try {
            if (!TextUtils.isEmpty(outDate)) {
                d = sdf.parse(outDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(outDate) && !TextUtils.isEmpty(timeCheckFlag) && TextUtils.equals(timeCheckFlag, "YES")) {
            if (DateUtils2.isInAdvance(d, 120, this)) {
                outOfTime = false;
            } else {
                outOfTime = false;
            }
        } else {
            outOfTime = false;
        }
        String pernum = txt_personnum.getText().toString().trim();
        String carstyle = ed_car_style.getText().toString().trim();
        String reason = ed_reason.getText().toString().trim();
        String ass1 = et_associatepeople.getText().toString().trim();
        String ass2 = et_associatephone.getText().toString().trim();
        String ass3 = et_associateaddress.getText().toString().trim();
        String beizhu = beizhubuzhu.getText().toString().trim();
        String travelPlaneNumerder = edit_flight_train_number_icon.getText().toString().trim();
        // Combines the typed pick-up (up1) with the chosen one. Typed empty: the chosen text is
        // used and also becomes upExtra. Chosen empty: the typed text is used. Both filled: the
        // result is empty, so the pick-up check fails unless a route is used.
        String up1 = startaddress.getText().toString().trim();
        String uplocationless = up_location_choose.getText().toString().trim();
        String upExtra;
        if (TextUtils.isEmpty(up1)) {
            upExtra = uplocationless;
        } else if (TextUtils.isEmpty(uplocationless)) {
            uplocationless = up1;
            upExtra = "";
        } else {
            uplocationless = "";
            upExtra = "";
        }
        // The same rule applies to the drop-off. When both fields have text, downChooseless is
        // cleared and down1 takes upExtra; down1 is what the dialog receives as the free-text
        // drop-off.
        String down1 = down_location.getText().toString().trim();
        String downChooseless = down_location_choose.getText().toString().trim();
        if (TextUtils.isEmpty(down1)) {
            down1 = downChooseless;
        } else if (TextUtils.isEmpty(downChooseless)) {
            downChooseless = down1;
        } else {
            down1 = upExtra;
            downChooseless = "";
        }
        String signName = ed_qianpi.getText().toString().trim();
        String constProject = ed_projectno.getText().toString().trim();
        String phone = applyphone.getText().toString().trim();
        // The duration comes from the helper's hidden-end-time variant when hide is true, and from
        // the normal variant otherwise.
        if (hide) {
            shichang = applyUseTimeHelper.getHiddenDuration(this);
        } else {
            shichang = applyUseTimeHelper.getDuration((Context) this);
        }
        // An optional reason is sent empty even if the field has text.
        if (needOptional) {
            reason = "";
        }
        if (TextUtils.isEmpty(yongcheDeptId) || TextUtils.isEmpty(yongcheDeptName)) {
            showToast(getString(R.string.deptnotnull));
        } else if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.applyphonenotnull));
        } else if (needyongcheren && (users == null || users.size() == 0)) {
            showToast(getString(R.string.selectusercar));
        } else if (TextUtils.isEmpty(pernum)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(outDate)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (!hide && TextUtils.isEmpty(backDate)) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if ((hide || !needEndTime) && TextUtils.isEmpty(shichang)) {
            showToast(getString(R.string.shichangnotnull));
        } else if (!needdriver && TextUtils.isEmpty(ass1)) {
            showToast(getString(R.string.associatepeople));
        } else if (!needdriver && TextUtils.isEmpty(ass2)) {
            showToast(getString(R.string.associatephone));
        } else if (!needdriver && TextUtils.isEmpty(ass3)) {
            showToast(getString(R.string.associateaddress));
        } else if (!chooseRoute && TextUtils.isEmpty(uplocationless)) {
            showToast(getString(R.string.uolocationnull));
        } else if (!chooseRoute && TextUtils.isEmpty(downChooseless)) {
            showToast(getString(R.string.downlocationnull));
        } else if (chooseRoute && chooseRouteEvent.getUpAddress() == null) {
            showToast(getString(R.string.please_choose_route));
        } else if (TextUtils.isEmpty(UseScope)) {
            showToast(getString(R.string.use_car_scope_can_be_null));
        } else if (TextUtils.isEmpty(carstyle)) {
            showToast(getString(R.string.use_car_type_can_not_be_null));
        } else if (!needOptional && TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.reasonnulls));
        } else if (needprojectno && TextUtils.isEmpty(constProject)) {
            showToast(getString(R.string.pleaseselect5));
        } else if (isairport && TextUtils.isEmpty(travelPlaneNumerder)) {
            showToast(getString(R.string.xuantian1));
        } else if (isstation && TextUtils.isEmpty(travelPlaneNumerder)) {
            showToast(getString(R.string.xuantian2));
        } else if (carTypes == null || carTypes.size() == 0) {
            showToast(getString(R.string.carnull));
        } else if (mImageGridManager.isUploading()) {
            showToast(getString(R.string.upload_not_finished));
        } else {
            // For a type 0 ("car") route, the stopovers and the first pick-up and drop-off
            // addresses are taken from chooseRouteEvent instead of the form. An empty address list
            // keeps the earlier text.
            if (chooseRoute) {
                if (chooseRouteEvent.getType() == 0) {
                    if (chooseRouteEvent.getStopAddress() != null) {
                        stopovers = chooseRouteEvent.getStopAddress();
                    }
                    if (chooseRouteEvent.getUpAddress() != null) {
                        List<RouteBean> upAddress = chooseRouteEvent.getUpAddress();
                        if (upAddress.size() != 0) {
                            uplocationless = upAddress.get(0).getAddress();
                        }
                    }
                    if (chooseRouteEvent.getDownAddress() != null) {
                        List<RouteBean> downaddress = chooseRouteEvent.getDownAddress();
                        if (downaddress.size() != 0) {
                            downChooseless = downaddress.get(0).getAddress();
                        }
                    }
                }
            }
            // Rebuilds uploadedImages from the grid on every attempt, so a retried submit does not
            // add duplicates.
            ArrayList<SingleImage> imgbyte = mImageGridManager.getUploadedImages();
            uploadedImages.clear();
            for (SingleImage singleImage : imgbyte) {
                uploadedImages.add(singleImage.getUploadedPath());
            }
            // When pictures are required and none are uploaded, the toast is shown here, after the
            // other checks.
            if (needImage && uploadedImages.size() == 0) {
                showToast(getString(R.string.please_upload_image));
            } else {
                // Everything collected above is handed to the confirm dialog. The arguments are
                // positional, so their order must match showConfirmDialog's parameter list
                // exactly.
                ApplyCarDialogs.newInstance().showConfirmDialog(false, mapId, applySn, this, yongcheDeptId, yongcheDeptName, yongchrenId, yongchrenname, phone, users, pernum, startShowTime, outDate, showEndTime, backDate, uplocationless, stopovers, downChooseless, UseScope, scopeKey, shichang, carstyle, carTypeKey, reason, beizhu, carTypes, driverRents, serviceOrganId, serviceOrganName, down1, travelPlaneNumerder, ispangji, outOfTime, serviceType, uplat, uplng, downlat, downlng, estimateMode, estimateFee, routePlanSearch, comeback, ruyiyongchetitle, signName, JobNo, Duty, needdriver, needDriverInfo, uploadedImages, ass1, ass2, ass3, isBrandModelList, needprojectno, constProject, chooseRouteEvent, chooseRoute, fromReject, needEndTime, needprotectionScope, mProtectionScopeSelector.getScope(), isDiaodu, fromCancel);
            }
        }
    }

    /**
     * Routes clicks by view id. Location searches first set isdown so onActivityResult knows which
     * end to fill.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_top) {
            applyUper();

        } else if (id == R.id.ll_start_time) {
            showDateTimePicker(true);

        } else if (id == R.id.ll_end_time) {
            showDateTimePicker(false);

        } else if (id == R.id.up_location_dingwei) {
            isdown = false;
            searchaddress();

        } else if (id == R.id.btn_common) {
            isdown = false;
            commonAddress(isdown, getString(R.string.common_up_address));

        } else if (id == R.id.submit) {
            submitApply();

        } else if (id == R.id.btn_common_down) {
            isdown = true;
            commonAddress(isdown, getString(R.string.common_down_address));

        } else if (id == R.id.btn_common_reason) {
            // Loads the common reasons. With none, it opens CustomReasonActivity; otherwise it
            // shows them in a picker that fills ed_reason and remembers the position.
            UserReasonModel userReasonModel = new UserReasonModel(this);
            userReasonModel.loadReasons(0);
            userReasonModel.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> useReasonBeanList) {
                    if (useReasonBeanList.size() == 0) {
                        ReApplyCarToRentCpmpanyUpdateActivity.this.startActivity(new Intent(ReApplyCarToRentCpmpanyUpdateActivity.this, CustomReasonActivity.class));
                    } else if (useReasonBeanList != null && useReasonBeanList.size() != 0) {
                        reasonName.clear();
                        for (int i = 0; i < useReasonBeanList.size(); i++) {
                            reasonName.add(useReasonBeanList.get(i).getReason());
                        }
                        final StringSelectView selectView = StringSelectView.create(ReApplyCarToRentCpmpanyUpdateActivity.this, true);
                        selectView.setSelectedIndex(reasonIndex).setTitle(getString(R.string.common_reason)).addItems(reasonName).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String text) {
                                ed_reason.setText(text);
                                reasonIndex = position;
                            }
                        }).setStyle(1).show();
                        // The picker's icon closes it and opens the screen for editing custom
                        // reasons.
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectView.dismiss();
                                ReApplyCarToRentCpmpanyUpdateActivity.this.startActivity(new Intent(ReApplyCarToRentCpmpanyUpdateActivity.this, CustomReasonActivity.class));
                            }
                        });
                    }
                }
            });

        } else if (id == R.id.btn_common_beizhu) {
            // Same pattern for notes: no notes opens CommonNoteActivity, otherwise a picker fills
            // the note field.
            CommonNoteModel commonNoteModel = new CommonNoteModel(this);
            commonNoteModel.loadNotes(0);
            commonNoteModel.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> useNoteBeanList) {
                    if (useNoteBeanList.size() == 0) {
                        ReApplyCarToRentCpmpanyUpdateActivity.this.startActivity(new Intent(ReApplyCarToRentCpmpanyUpdateActivity.this, CommonNoteActivity.class));
                    } else if (useNoteBeanList != null && useNoteBeanList.size() != 0) {
                        noteName.clear();
                        for (int i = 0; i < useNoteBeanList.size(); i++) {
                            noteName.add(useNoteBeanList.get(i).getNote());
                        }
                        final StringSelectView selectView = StringSelectView.create(ReApplyCarToRentCpmpanyUpdateActivity.this, true);
                        selectView.setSelectedIndex(noteIndex).setTitle(getString(R.string.common_note)).addItems(noteName).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String text) {
                                beizhubuzhu.setText(text);
                                noteIndex = position;
                            }
                        }).setStyle(1).show();
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectView.dismiss();
                                CommonNoteActivity.start(ReApplyCarToRentCpmpanyUpdateActivity.this);
                            }
                        });
                    }
                }
            });

        } else if (id == R.id.down_location_dingwei) {
            isdown = true;
            searchaddress();
        } else if (id == R.id.up_location_choose_fee) {
            isdown = false;
            searchaddress();
        } else if (id == R.id.down_location_choose_fee) {
            isdown = true;
            searchaddress();
        } else if (id == R.id.ed_car_style) {
            // Opens the car-type picker over the server's car-type list; with no list it shows a
            // no-data toast.
            if (carTypeList != null && carTypeList.size() != 0) {
                StringSelectView.create(ReApplyCarToRentCpmpanyUpdateActivity.this).setSelectedIndex(carTypeIndex).setTitle(getString(R.string.user_car_style)).addItems(carTypeNameList).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int position, String text) {
                        carTypeIndex = position;
                        ed_car_style.setText(text);
                        // The key is taken only when it is non-blank and not "null". Airport and
                        // station keys set isairport or isstation, the pickup-or-send side in
                        // upSide, and the flight-or-train label and hint.
                        String cartype = carTypeList.get(position).getKey();
                        if (!TextUtils.isEmpty(cartype) && !TextUtils.equals("null", cartype)) {
                            carTypeKey = cartype;
                            if (routeListener != null) {
                                routeListener.onCarTypeChanged(carTypeKey);
                            }
                            // Every branch clears both chosen-address views and the flight or
                            // train number, so a change of car type drops addresses picked for the
                            // previous type.
                            if (cartype.equals("AIRPORTPICKUPUSECAR")) {
                                isairport = true;
                                isstation = false;
                                down_location_choose.setText("");
                                up_location_choose.setText("");
                                upSide = true;
                                edit_flight_train_number_icon.setHint(R.string.xuantian1);
                                edit_flight_train_number_icon.setText("");
                                rl_flight_train_number.setVisibility(View.VISIBLE);
                                tv_flight_train_number.setText(getString(R.string.flyno));
                            } else if (cartype.equals("AIRPORTSENDUSECAR")) {
                                isairport = true;
                                isstation = false;
                                down_location_choose.setText("");
                                up_location_choose.setText("");
                                upSide = false;
                                edit_flight_train_number_icon.setHint(R.string.xuantian1);
                                edit_flight_train_number_icon.setText("");
                                rl_flight_train_number.setVisibility(View.VISIBLE);
                                tv_flight_train_number.setText(getString(R.string.flyno));
                            } else if (cartype.equals("STATIONPICKUPUSECAR")) {
                                isstation = true;
                                isairport = false;
                                down_location_choose.setText("");
                                up_location_choose.setText("");
                                upSide = true;
                                edit_flight_train_number_icon.setHint(R.string.xuantian2);
                                edit_flight_train_number_icon.setText("");
                                rl_flight_train_number.setVisibility(View.VISIBLE);
                                tv_flight_train_number.setText(getString(R.string.trainno));
                            } else if (cartype.equals("STATIONSENDUSECAR")) {
                                isstation = true;
                                isairport = false;
                                down_location_choose.setText("");
                                up_location_choose.setText("");
                                upSide = false;
                                edit_flight_train_number_icon.setHint(R.string.xuantian2);
                                edit_flight_train_number_icon.setText("");
                                rl_flight_train_number.setVisibility(View.VISIBLE);
                                tv_flight_train_number.setText(getString(R.string.trainno));
                            } else {
                                isairport = false;
                                isstation = false;
                                down_location_choose.setText("");
                                up_location_choose.setText("");
                                edit_flight_train_number_icon.setText("");
                                rl_flight_train_number.setVisibility(View.GONE);
                            }
                        }
                    }
                }).setStyle(1).show();
            } else {
                showToast(getString(R.string.no_data));
            }
        } else if (id == R.id.rl_choose_route) {
            // Posts the current route as a sticky event so ChooseRouteActivity can read it after
            // it starts. The user's choice comes back through the ChooseRouteFinishEvent
            // subscriber.
            EventBus.getDefault().postSticky(chooseRouteEvent);
            startActivity(new Intent(this, ChooseRouteActivity.class));
        }
    }

    /**
     * Opens the location search with "up" or "down" according to isdown. The result returns under
     * request code 9.
     */
    private void searchaddress() {
        Intent intent = new Intent(ReApplyCarToRentCpmpanyUpdateActivity.this, NewSearchLocationActivity.class);
        if (isdown) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    /**
     * Opens the applicant picker. Its result returns under request code 7.
     */
    private void applyUper() {
        Intent in = new Intent(ReApplyCarToRentCpmpanyUpdateActivity.this, SelectApplyerActivity.class);
        startActivityForResult(in, 7);
    }

    /**
     * Keeps remarkText equal to the note field, and lets the note field scroll inside the page.
     */
    private void bindRemarkListeners() {
        beizhubuzhu.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    remarkText = editable.toString();
                }
            }
        });
        // While the note field can scroll, its parent is told not to take the touch, and release
        // on ACTION_UP hands scrolling back to the page.
        beizhubuzhu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 解决scrollview中嵌套edittext导致不能上下滑动的问题
                if (v.getId() == R.id.ed_beizhu && EditTextUtils.canScroll(beizhubuzhu)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returns false so the EditText still handles the touch itself.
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
     * Releases what onCreate and the load methods acquired: the broadcast receiver, the route
     * search and the EventBus registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDateReceiver();
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies the route chosen in ChooseRouteActivity into the shared chooseRouteEvent, so
     * submitApply sees it, and shows its start and end labels. The event is handled on the main
     * thread because views are updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ChooseRouteFinishEvent event) {
        if (event != null) {
            chooseRouteEvent.setDownAddress(event.getDownAddress());
            chooseRouteEvent.setUpAddress(event.getUpAddress());
            chooseRouteEvent.setStopAddress(event.getStopAddress());
            chooseRouteEvent.setType(event.getType());
            chooseRouteEvent.setTimeList(event.getTimeList());
            ll_route.setVisibility(View.VISIBLE);
            tv_route.setVisibility(View.GONE);
            tv_start_place.setText(event.getUpStr());
            tv_end_place.setText(event.getDownStr());
        }
    }

    /**
     * Loads common addresses and routes and shows them in one picker. An empty result opens the
     * screen for managing them instead. isdown decides whether a single address fills the pick-up
     * or the drop-off field.
     */
    private void commonAddress(final boolean isdown, final String flag) {
        CommonUsedAddressAndRouteModle commonUsedAddressAndRouteModle = new CommonUsedAddressAndRouteModle(this);
        commonUsedAddressAndRouteModle.fetchAddressAndRoutes(0);
        commonUsedAddressAndRouteModle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> addresses) {
                if (addresses.size() == 0) {
                    ReApplyCarToRentCpmpanyUpdateActivity.this.launchActivity(TGCommonUsedAddressActivity.class);
                } else if (addresses != null && addresses.size() != 0) {
                    addressName.clear();
                    commonRouteId.clear();
                    for (int i = 0; i < addresses.size(); i++) {
                        // Entries of type "NORMAL" are listed by their address. All other entries
                        // are listed as pick-up, "——", drop-off, for example "A——B".
                        if (addresses.get(i).getType() != null && addresses.get(i).getType().equals("NORMAL")) {
                            addressName.add(addresses.get(i).getAddress());
                        } else {
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append(addresses.get(i).getUpAddress())
                                    .append("——")
                                    .append(addresses.get(i).getDownAddress());
                            addressName.add(stringBuffer.toString());
                        }
                        // commonRouteId is filled in step with addressName, so a picker position
                        // indexes both lists.
                        commonRouteId.add(addresses.get(i).getRouteId());
                    }
                    final StringSelectView selectView = StringSelectView.create(ReApplyCarToRentCpmpanyUpdateActivity.this, true);
                    selectView.setSelectedIndex(0).setTitle(flag).addItems(addressName).setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int position, String text) {
                            // A label equal to that entry's address is a plain address and fills a
                            // field. Any other label is a route, whose id, when not blank, loads
                            // its addresses.
                            if (text.equals(addresses.get(position).getAddress())) {
                                if (isdown) {
                                    down_location.setText(text);
                                } else {
                                    startaddress.setText(text);
                                }
                            } else {
                                if (!JsonUtils.isBlank(commonRouteId.get(position))) {
                                    String routeId = commonRouteId.get(position);
                                    searchCommonRoute(routeId);
                                }
                            }
                            addressIndex = position;
                        }
                    }).setStyle(1).show();
                    selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectView.dismiss();
                            ReApplyCarToRentCpmpanyUpdateActivity.this.launchActivity(TGCommonUsedAddressActivity.class);
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the route's addresses; the result arrives through onOwnAddressesLoaded on this
     * activity.
     */
    private void searchCommonRoute(String routeId) {
        SearchCommonRouteModle searchCommonRouteModle = new SearchCommonRouteModle(ReApplyCarToRentCpmpanyUpdateActivity.this);
        searchCommonRouteModle.fetchRouteDetail(routeId);
        searchCommonRouteModle.setCallback(this);
    }

    /**
     * A non-empty result replaces the current stopovers; a null or empty result leaves the form
     * unchanged.
     */
    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressListBeanList) {
        if (ownAddressListBeanList != null && ownAddressListBeanList.size() > 0) {
            stopovers.clear();
            fillRouteAddresses(ownAddressListBeanList);
        }
    }

    /**
     * Type "UP" fills the pick-up field, "DOWN" fills the drop-off field, and "VIA" becomes a
     * stopover. Stopovers are rebuilt with normalRouteManager even when estimateMode is on.
     */
    private void fillRouteAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressListBeanList) {
        for (int i = 0; i < ownAddressListBeanList.size(); i++) {
            if (ownAddressListBeanList.get(i).getType().equals("UP")) {
                startaddress.setText(StringDefaults.nonNull(ownAddressListBeanList.get(i).getAddress()));
            } else if (ownAddressListBeanList.get(i).getType().equals("DOWN")) {
                down_location.setText(StringDefaults.nonNull(ownAddressListBeanList.get(i).getAddress()));
            } else if (ownAddressListBeanList.get(i).getType().equals("VIA")) {
                StopoverBean stopoverBean = new StopoverBean();
                stopoverBean.setPlace(ownAddressListBeanList.get(i).getAddress());
                stopoverBean.setLat(ownAddressListBeanList.get(i).getLat());
                stopoverBean.setLng(ownAddressListBeanList.get(i).getLng());
                // The sequence is the index in the whole list. For example, [UP, VIA, VIA, DOWN]
                // gives the stopovers sequences 1 and 2.
                stopoverBean.setSequence(i);
                stopovers.add(stopoverBean);
            }
        }
        normalRouteManager.reset(stopovers);
        normalRouteManager.loadStopovers(this, stopovers, ownAddressBeanList);
    }

    /**
     * Handles the date-select broadcast by writing its "date" extra straight into outDate and the
     * start view, without the checks done by the date picker.
     */
    private class DateSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zkml.careasydriverapp.dateselectaction".equals(intent.getAction())) {
                outDate = intent.getStringExtra("date");
                start_use_car_time.setText(outDate);
            }
        }
    }

    /**
     * Last value picked in the date dialog. All zeros means nothing has been picked yet; hour and
     * min keep the dialog's strings and are parsed when the dialog reopens.
     */
    private int year = 0;
    private int monthOfYear = 0;
    private int dayOfMonth = 0;
    private Calendar c;
    private String hour = "";
    private String min = "";
    private int danweiIndex = 0;
    /**
     * Which end the next location result fills: true for drop-off, false for pick-up. Each address
     * click sets it before starting the search.
     */
    private boolean isdown = false;
    /**
     * Stopovers shared by fillData, both route managers, the route listener, fillRouteData and
     * submitApply. For a "car" route, submitApply may replace this list with the one chosen on the
     * route screen.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    /**
     * Selected passengers. fillData appends the stored ones, and the passenger picker replaces the
     * list.
     */
    private List<UseCarPersonBean> users = new ArrayList<>();
    /**
     * Route ids that line up with addressName in the common-address picker. Plain-address entries
     * hold whatever id the server returned for them.
     */
    private ArrayList<String> commonRouteId = new ArrayList<>();
    /**
     * Server lists filled once per load callback and used to build the picker labels.
     */
    private List<OwnAddressBean> ownAddressBeanList = new ArrayList<>();
    private List<OwnNoteBean> ownNoteBeanList = new ArrayList<>();
    private List<OwnReasonBean> ownReasonBeanList = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeAndTypeBean = new ArrayList<>();
    private List<ScopeAndTypeBean> carTypeList = new ArrayList<>();
    /**
     * Selected car types with their counts. fillData restores them, the car-type picker replaces
     * them, and submitApply requires at least one.
     */
    private List<CarTypeBean> carTypes = new ArrayList<>();
    /**
     * Selected drivers. fillData restores them, and the driver picker replaces the list.
     */
    private List<DriverRentBean> driverRents = new ArrayList<>();
    /**
     * Addresses read by the drop-down selection listener in bihuyongche.
     */
    private List<OwnAddressBean> addressList = new ArrayList<>();
    /**
     * Which chosen-address view the drop-down fills. The car-type picker sets it to true for
     * pickup keys and to false for send keys.
     */
    private boolean upSide = true;
}
