/*
 * Lets a user change a vehicle-use application that already exists. On creation it loads the saved
 * application and the form settings through ApplyCarModifyInitRequest, fills the form from them,
 * and then lets the user edit fields through pickers, helper utilities and sub-screens. When the
 * user submits, it checks the fields and hands the collected values to ApplyCarConfirmDialog.
 * Views are bound before the init request is sent, because fillFromMap and the init callback write
 * straight into those views. fillFromMap must also set scopeKey and carTypeKey before the callback
 * matches against them. Changed selections come back by several routes: helper callbacks, activity
 * results for request codes 9 and 7, an EventBus route-id event, a common-route lookup callback
 * and a date broadcast. Each route updates both a view and the field that submitApply reads.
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

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedAddressAndRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.EditCommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TGPostRouteIdEvent;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressAndRouteModle;
import com.obvoto.careasy.baselib.base.address.modle.SearchCommonRouteModle;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyCarSelectedAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverShowAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCheckerBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyDriverinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.CommonNoteModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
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
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarConfirmDialog;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarModifyInitRequest;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarTypeHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectDriverUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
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
 * 执法勤务用车变更
 */
public class ApplyLawEnforcementUpdateActivity extends BaseActivity implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback, SwitchButton.OnSwitchListener {

    private TextView applyDeptText;

    private TextView useUserText;

    private TextView startTimeView;

    private TextView endTimeView;

    private TextView carStyleText;

    private TextView applyPhoneText;

    private EditText personNumEdit;

    private ContainsEmojiEditText upLocationEdit;

    private ContainsEmojiEditText downLocationEdit;

    private ContainsEmojiEditText reasonEdit;

    private EditText noteEdit;

    /**
     * Display form of the chosen start, built by DateUtils2.formatForDisplay; it is passed to the
     * confirm dialog next to startTime.
     */
    private String startTimeText;

    private String endTimeText;

    private String noteText;

    private StopoverManager stopoverHelper = new StopoverManager();

    private List<StopoverBean> stopovers = new ArrayList<>();

    /**
     * Start normalised to the yyyy-MM-dd HH:mm pattern. An empty value means no start has been
     * chosen: submitApply then refuses to continue, and an end pick is accepted without an order
     * check.
     */
    private String startTime;

    /**
     * End in the same pattern as startTime. It may stay empty only in single-time mode, and while
     * it is empty a start pick is taken without comparison.
     */
    private String endTime;

    /**
     * People who will use the car. fillFromMap appends the saved users, and UseCarPersonUtil
     * replaces the whole list. When requireUseCarPerson is set, an empty list blocks submission.
     */
    private List<UseCarPersonBean> useCarPersons = new ArrayList<>();

    /**
     * Applicant fields are first set by fillFromMap and are overwritten together when
     * SelectApplyerActivity returns on request code 7.
     */
    private String applyUserId;

    private String applyUserRealName;

    private String applyUserPhone;

    private String applyUserJobNo;

    private String applyUserDuty;

    /**
     * Department of the applicant. loadCheckers sends it as the deptId parameter, so it must be
     * set before that call. An empty id or name stops submitApply at its first check.
     */
    private String deptId;

    private String deptName;

    /**
     * Saved own addresses delivered by the init callback. Their texts are appended to
     * addressNames, and the same list is handed to stopoverHelper so stopover rows can offer them.
     */
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();

    private List<OwnNoteBean> ownNotes = new ArrayList<>();

    private List<OwnReasonBean> ownReasons = new ArrayList<>();

    /**
     * Scope options from the init callback; position i here matches position i in scopeMainBeans
     * and scopeNames.
     */
    private List<ScopeAndTypeBean> scopeTypes = new ArrayList<>();

    /**
     * Car style options from the init callback. The car style picker turns a chosen index back
     * into a key through this list, so it must stay in step with carStyleNames.
     */
    private List<ScopeAndTypeBean> carStyleList = new ArrayList<>();

    /**
     * Key of the chosen scope. It is first read from the saved application, then matched against
     * scopeTypes in the init callback, and a click in scopeListView replaces it together with
     * scopeName.
     */
    private String scopeKey;

    /**
     * Remains null until a scope key matches or a scope row is clicked; submitApply refuses an
     * empty value.
     */
    private String scopeName;

    /**
     * Key of the chosen car style, read from the saved type entry and replaced by the car style
     * picker; the init callback calls equals on it, so it has to be set first.
     */
    private String carTypeKey;

    /**
     * Cars chosen by number. SelectCarUtil reassigns the whole list, and fillFromMap empties it
     * when the first saved car has no car number.
     */
    private List<ApplyCarBaseBean> applyCarList = new ArrayList<>();

    /**
     * Drivers chosen, filled from applyDriverInfoList on load and replaced wholesale by
     * SelectDriverUtil.
     */
    private List<UserBaseBean> userList = new ArrayList<>();

    private String titleName;

    /**
     * Id received through the intent and sent with the init request; applyIdValue holds the id as
     * read back from the loaded record.
     */
    private String applyId;

    /**
     * Read from the intent, though neither starter method here puts it. When present it is sent
     * with the init request, and bindViews then leaves the applicant row unclickable.
     */
    private String organId;

    /**
     * Read from the intent extra spelled fromCancle and passed unchanged to the confirm dialog.
     */
    private boolean fromCancel;

    private SwitchButton transferSwitch;

    private TextView wfText;

    private LinearLayout wfTipLayout;

    /**
     * Round-trip flag, set from the isComeBack entry on load and flipped by the switch callbacks
     * onSaved and onSwitchOff.
     */
    private boolean isComeBack = false;

    /**
     * Indicator text from the init callback, passed through to the confirm dialog untouched.
     */
    private String extraInfo;

    private LinearLayout picLayout;

    private ContainsEmojiEditText qianpiEdit;

    private ImageView driverYesIcon;

    private ImageView driverNoIcon;

    /**
     * Whether a driver is requested. It is set from isNeedDriver on load and from the two radio
     * icons, and the icon images are swapped together with the flag.
     */
    private boolean needDriver = true;

    /**
     * Controls the driver-provision row; the init callback overwrites the server value with false
     * before applying visibility.
     */
    private boolean showPeibeiSection = false;

    private View peibeiDivider;

    private RelativeLayout peibeiLayout;

    /**
     * Uploaded paths gathered from imageSelector at submit time; the list is cleared and rebuilt
     * on every valid submit.
     */
    private List<String> uploadedPaths = new ArrayList<>();

    /**
     * Image records of the saved application; the init callback turns them into SingleImage
     * entries for the image grid.
     */
    private List<ImageDetailBean> imageDetails = new ArrayList<>();

    /**
     * Parallel to addressNames as rebuilt by showCommonAddressPicker: entry i is the route id of
     * list item i, and it is checked for emptiness before a route lookup.
     */
    private ArrayList<String> routeIds = new ArrayList<>();

    private ArrayList<String> addressNames = new ArrayList<>();

    private ArrayList<String> noteNames = new ArrayList<>();

    private ArrayList<String> reasonNames = new ArrayList<>();

    private ArrayList<String> scopeNames = new ArrayList<>();

    private ArrayList<String> carStyleNames = new ArrayList<>();

    private int selectedRouteIndex = 0;

    private int driverIndex = 0;

    /**
     * Last picked note position, used to preselect the note picker the next time it opens.
     */
    private int noteIndex = 0;

    /**
     * Last picked reason position, used to preselect the reason picker the next time it opens.
     */
    private int reasonIndex = 0;

    /**
     * Position in scopeTypes whose key equalled scopeKey during load.
     */
    private int scopeIndex = 0;

    /**
     * Preselected position for the car style picker, set on load by key match and by each pick.
     */
    private int carStyleIndex = 0;

    private int carTypeIndex = 0;

    /**
     * These section flags are decided in the init callback. submitApply reads them together with
     * carSelectRequired to decide which selection must be non-empty, and they are also handed to
     * the confirm dialog.
     */
    private boolean showCarNoSection;

    private boolean showDriverSection;

    private LinearLayout driverLayout;

    private LinearLayout carNoLayout;

    private boolean showCarTypeSection;

    private LinearLayout carTypeLayout;

    /**
     * Car types as loaded or picked, and may repeat a type id. The grid shows a copy with repeats
     * removed, while this full list is what gets validated and submitted.
     */
    private List<CarTypeBean> carTypeList = new ArrayList<>();

    /**
     * Image grid manager; isUploading holds back submission, and getImages supplies the uploaded
     * paths.
     */
    private ImageGridManager imageSelector;

    private boolean showPicLayout;
    private ImageView carNoStarIcon;
    private ImageView carTypeStarIcon;

    /**
     * True only off the official platform, where a car number or a car type must be chosen before
     * submitting.
     */
    private boolean carSelectRequired = false;

    /**
     * When true, the user section is visible and at least one use-car person is required.
     */
    private boolean requireUseCarPerson = false;

    private RelativeLayout userSection;

    private HorizontalListView scopeListView;

    private ApplyMainAdapter scopeAdapter;

    /**
     * Row models for scopeListView, one per scopeTypes entry and at the same index, so a clicked
     * position indexes both lists.
     */
    private ArrayList<NewApplyMainBean> scopeMainBeans = new ArrayList<>();

    /**
     * Owns the start/end time views and the duration text; the init callback configures it, and
     * the date picker asks it to recompute the duration.
     */
    private ApplyUseTimeHelper timeHelper = new ApplyUseTimeHelper();

    /**
     * Duration text taken from timeHelper at submit time. In two-time mode an empty value blocks
     * submission unless requireEndTimeCheck is set.
     */
    private String routeDesc;

    /**
     * Copied from the server's must-end-time flag, but only in two-time mode; when true the
     * duration display is hidden and an empty duration is allowed.
     */
    private boolean requireEndTimeCheck;

    /**
     * True when the server reports an end time flag. In this mode timeHelper is cleared, end time
     * is optional, and the submitted duration text comes from getEndTimeText.
     */
    private boolean singleTimeMode;

    /**
     * When true, reasonHelper is told to show its reason view, and submitApply sends an empty
     * reason and skips the reason check.
     */
    private boolean reasonOptional;

    private ReasonViewHolder reasonHelper = new ReasonViewHolder();

    private TextView serviceTipText;

    private LinearLayout serviceTipLayout;

    /**
     * Binds the protection-scope views; fillFromMap presets INSIDE or OUTSIDE, and
     * getSelectedScope feeds the confirm dialog.
     */
    private ProtectionScopeSelector ensureScopeHelper = new ProtectionScopeSelector();

    private boolean ensureScopeEnabled;

    private LinearLayout checkerLayout;

    private TextView checkerText;

    /**
     * Checker candidates loaded for deptId; a non-empty list makes a checker choice mandatory on
     * submit.
     */
    private List<ApplyCheckerBean> checkers = new ArrayList<>();

    /**
     * Display names in the same order as checkers; the checker picker resolves an index through
     * both lists.
     */
    private ArrayList<String> checkerNames = new ArrayList<>();

    private int checkerIndex = 0;

    /**
     * User id of the chosen checker, set from the checkUser setting or the checker picker and
     * cleared when the applicant changes.
     */
    private String checkerUserId;

    /**
     * Application id read from the loaded record, sent to the confirm dialog together with
     * applySn.
     */
    private String applyIdValue;

    private String applySn;

    private NoScrollGridView carNoGrid;

    private NoScrollGridView driverGrid;

    private NoScrollGridView carTypeGrid;

    private String[] dateUnits;

    /**
     * Registered in onCreate and unregistered in onDestroy; it writes a broadcast date straight
     * into startTime.
     */
    private DateSelectReceiver dateReceiver;

    /**
     * Picker limit selector read by setDurationByType; "1" and "2" select fixed limits, and
     * anything else gives 0.
     */
    private String durationType = "0";

    /**
     * Last values returned by the date-time dialog. While month, day and hour are all zero,
     * nothing has been picked yet, so the dialog opens at the time captured in calendar.
     */
    private int pickMonth = 0;
    private int pickDay = 0;
    private int pickHour = 0;
    private int pickYear = 0;
    private String pickHourText = "";
    private String pickMinuteText = "";
    /**
     * Tells onActivityResult and the common-address picker whether a returned place goes into the
     * drop-off field (true) or the pick-up field (false).
     */
    private boolean pickDownLocation = false;
    /**
     * Captured once in initData, so the default picker time is when the screen was created, not
     * when the dialog opens.
     */
    private Calendar calendar;

    /**
     * Opens the editor for one application id; titleName becomes the action bar title, and an
     * empty one falls back to the applycar string.
     */
    public static void start(Context context, String applyId, String titleName) {
        Intent intent = new Intent(context, ApplyLawEnforcementUpdateActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyId", applyId);
        context.startActivity(intent);
    }

    /**
     * Same as start but also sets the fromCancle extra, which readIntentExtras reads back under
     * that exact spelling.
     */
    public static void startFromCancel(boolean fromCalcel, Context context, String applyId, String titleName) {
        Intent intent = new Intent(context, ApplyLawEnforcementUpdateActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("applyId", applyId);
        intent.putExtra("fromCancle", fromCalcel);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView, because it looks up picgridview; the init callback later
     * seeds it with the saved images via setImages.
     */
    private void initImageSelector() {
        imageSelector = ImageGridManager.newInstance(this,
                (NoScrollGridView) findViewById(R.id.picgridview),5, R.drawable.car_easy_apply_uploadpic_big);
    }

    /**
     * Leaves every field untouched when the intent or its extras bundle is null; fromCancel then
     * defaults to false and organId stays null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                titleName = bundle.getString("titleName");
                applyId = bundle.getString("applyId");
                organId = bundle.getString("organId");
                fromCancel = bundle.getBoolean("fromCancle", false);
            }
        }
    }

    /**
     * The order here matters. initData reads organId before bindViews decides whether the
     * applicant row is clickable, and the views must exist before the init request, whose callback
     * writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.car_easy_reconfig_applycar_law_enforcement_update);
        initData();
        bindViews();
        initImageSelector();

        if (!JsonUtils.isEmpty(organId)) {
            // With an organ id the init request carries it; the else branch sends the same request
            // without one and applies the loaded data in the same steps.
            ApplyCarModifyInitRequest.create(this)
                    .setApplyId(applyId)
                    .setOrganId(organId)
                    .setCallback(new ApplyCarModifyInitRequest.ApplyCarModifyInitCallback() {
                        @Override
                        public void onInitDataLoaded(Map<String, Object> applyInfoMap, List<OwnAddressBean> ownAddresses,
                                                      List<OwnNoteBean> ownNotes, List<OwnReasonBean> ownReasons,
                                                      List<ScopeAndTypeBean> scopeList, List<ScopeAndTypeBean> carTypeScopes,
                                                      String indicateString, boolean isPeibei, List<ImageDetailBean> imageList,
                                                      boolean showPicLayout, boolean showCarNoSection, boolean showDriverSection,
                                                      boolean showCarTypeSection, boolean isMustUser, boolean isMustType,
                                                      boolean isMustEndTime, boolean isExsitEndTime, boolean isExsitReason,
                                                      Map<String, Object> settingMap) {
                            // fillFromMap runs first because it sets scopeKey and carTypeKey,
                            // which the scope and car style loops below compare with equals.
                            fillFromMap(applyInfoMap);
                            ApplyLawEnforcementUpdateActivity.this.ownAddresses.addAll(ownAddresses);
                            ApplyLawEnforcementUpdateActivity.this.ownNotes.addAll(ownNotes);
                            ApplyLawEnforcementUpdateActivity.this.ownReasons.addAll(ownReasons);
                            ApplyLawEnforcementUpdateActivity.this.scopeTypes.addAll(scopeList);
                            ApplyLawEnforcementUpdateActivity.this.carStyleList.addAll(carTypeScopes);

                            if (ApplyLawEnforcementUpdateActivity.this.ownAddresses == null || ApplyLawEnforcementUpdateActivity.this.ownAddresses.size() == 0) {

                            } else {
                                // Texts are appended, not reset, so addressNames follows
                                // ownAddresses order until showCommonAddressPicker clears and
                                // rebuilds it from another source.
                                for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.ownAddresses.size(); i++) {
                                    ApplyLawEnforcementUpdateActivity.this.addressNames.add(ApplyLawEnforcementUpdateActivity.this.ownAddresses.get(i).getAddress());
                                }
                            }

                            if (ApplyLawEnforcementUpdateActivity.this.ownReasons == null || ApplyLawEnforcementUpdateActivity.this.ownReasons.size() == 0) {

                            } else {
                                for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.ownReasons.size(); i++) {
                                    ApplyLawEnforcementUpdateActivity.this.reasonNames.add(ApplyLawEnforcementUpdateActivity.this.ownReasons.get(i).getReason());
                                }
                            }

                            if (ApplyLawEnforcementUpdateActivity.this.ownNotes == null || ApplyLawEnforcementUpdateActivity.this.ownNotes.size() == 0) {

                            } else {
                                for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.ownNotes.size(); i++) {
                                    ApplyLawEnforcementUpdateActivity.this.noteNames.add(ApplyLawEnforcementUpdateActivity.this.ownNotes.get(i).getNote());
                                }
                            }

                            if (ApplyLawEnforcementUpdateActivity.this.scopeTypes == null || ApplyLawEnforcementUpdateActivity.this.scopeTypes.size() == 0) {

                            } else {
                                // Builds one row model per scope and marks the one whose key
                                // equals scopeKey. For example, with keys k1, k2, k3 and scopeKey
                                // k2, index 1 is selected and scopeName takes that entry's value.
                                // With no match, no row is selected and scopeName stays unset.
                                for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.scopeTypes.size(); i++) {
                                    NewApplyMainBean newApplyMainBean = new NewApplyMainBean();
                                    newApplyMainBean.setName(ApplyLawEnforcementUpdateActivity.this.scopeTypes.get(i).getValue());
                                    ApplyLawEnforcementUpdateActivity.this.scopeNames.add(ApplyLawEnforcementUpdateActivity.this.scopeTypes.get(i).getValue());
                                    if (ApplyLawEnforcementUpdateActivity.this.scopeKey.equals(ApplyLawEnforcementUpdateActivity.this.scopeTypes.get(i).getKey())) {
                                        ApplyLawEnforcementUpdateActivity.this.scopeIndex = i;
                                        ApplyLawEnforcementUpdateActivity.this.scopeName = ApplyLawEnforcementUpdateActivity.this.scopeTypes.get(i).getValue();
                                        newApplyMainBean.setSelected(true);
                                    } else {
                                        newApplyMainBean.setSelected(false);
                                    }
                                    ApplyLawEnforcementUpdateActivity.this.scopeMainBeans.add(newApplyMainBean);
                                }
                                ApplyLawEnforcementUpdateActivity.this.scopeAdapter = new ApplyMainAdapter(ApplyLawEnforcementUpdateActivity.this.scopeMainBeans, ApplyLawEnforcementUpdateActivity.this);
                                ApplyLawEnforcementUpdateActivity.this.scopeListView.setAdapter(ApplyLawEnforcementUpdateActivity.this.scopeAdapter);
                            }

                            if (ApplyLawEnforcementUpdateActivity.this.carStyleList == null || ApplyLawEnforcementUpdateActivity.this.carStyleList.size() == 0) {

                            } else {
                                // Every style name goes into carStyleNames. The entry whose key
                                // equals carTypeKey fills carStyleText and gives carStyleIndex. If
                                // several entries match, the last one wins.
                                for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.carStyleList.size(); i++) {
                                    ApplyLawEnforcementUpdateActivity.this.carStyleNames.add(ApplyLawEnforcementUpdateActivity.this.carStyleList.get(i).getValue());
                                    if (ApplyLawEnforcementUpdateActivity.this.carTypeKey.equals(ApplyLawEnforcementUpdateActivity.this.carStyleList.get(i).getKey())) {
                                        ApplyLawEnforcementUpdateActivity.this.carStyleText.setText(ApplyLawEnforcementUpdateActivity.this.carStyleList.get(i).getValue());
                                        ApplyLawEnforcementUpdateActivity.this.carStyleIndex = i;
                                    }
                                }
                            }

                            // Stored as given and only forwarded at submit.
                            ApplyLawEnforcementUpdateActivity.this.extraInfo = indicateString;

                            // A null image list leaves imageDetails empty, so the grid below is
                            // seeded with no images.
                            if (imageList != null) {
                                ApplyLawEnforcementUpdateActivity.this.imageDetails.addAll(imageList);
                            }

                            ArrayList<SingleImage> oldPicList = new ArrayList<SingleImage>();
                            for (ImageDetailBean bean : ApplyLawEnforcementUpdateActivity.this.imageDetails) {
                                // The preview path has every "https" replaced by "http", while the
                                // unaltered URL is kept as the uploaded path. submitApply collects
                                // uploaded paths, so kept images are resubmitted with their stored
                                // URL.
                                SingleImage si = new SingleImage(bean.getImgUrl().replace("https", "http"), false);
                                si.setModify(true);
                                si.setUploadedPath(bean.getImgUrl());
                                oldPicList.add(si);
                            }
                            // Hands the saved images to the grid so they show as already uploaded;
                            // imageSelector must already exist, which onCreate ensures.
                            ApplyLawEnforcementUpdateActivity.this.imageSelector.setImages(oldPicList);

                            // INVISIBLE, not GONE, is used when not required, so the row keeps its
                            // space in the layout.
                            ApplyLawEnforcementUpdateActivity.this.requireUseCarPerson = isMustUser;
                            if (ApplyLawEnforcementUpdateActivity.this.requireUseCarPerson) {
                                ApplyLawEnforcementUpdateActivity.this.userSection.setVisibility(View.VISIBLE);
                            } else {
                                ApplyLawEnforcementUpdateActivity.this.userSection.setVisibility(View.INVISIBLE);
                            }

                            // The incoming isPeibei is stored and then replaced by false, so the
                            // divider and the driver-provision row end up GONE.
                            ApplyLawEnforcementUpdateActivity.this.showPeibeiSection = isPeibei;
                            //强制去除配备司机
                            ApplyLawEnforcementUpdateActivity.this.showPeibeiSection = false;
                            if (ApplyLawEnforcementUpdateActivity.this.showPeibeiSection) {
                                ApplyLawEnforcementUpdateActivity.this.peibeiDivider.setVisibility(View.VISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.peibeiLayout.setVisibility(View.VISIBLE);
                            } else {
                                ApplyLawEnforcementUpdateActivity.this.peibeiDivider.setVisibility(View.GONE);
                                ApplyLawEnforcementUpdateActivity.this.peibeiLayout.setVisibility(View.GONE);
                            }

                            ApplyLawEnforcementUpdateActivity.this.showPicLayout = showPicLayout;
                            if (ApplyLawEnforcementUpdateActivity.this.showPicLayout) {
                                ApplyLawEnforcementUpdateActivity.this.picLayout.setVisibility(View.VISIBLE);
                            } else {
                                ApplyLawEnforcementUpdateActivity.this.picLayout.setVisibility(View.VISIBLE);
                            }
                            // On the official platform the server decides which sections show. A
                            // car-type section suppresses the car-number section. Neither
                            // selection is required, so both required-marker icons are hidden.
                            if (CommonUtils.isOfficialPlatform()) {
                                ApplyLawEnforcementUpdateActivity.this.showCarNoSection = showCarNoSection;
                                ApplyLawEnforcementUpdateActivity.this.showDriverSection = showDriverSection;
                                ApplyLawEnforcementUpdateActivity.this.showCarTypeSection = showCarTypeSection;

                                if (ApplyLawEnforcementUpdateActivity.this.showCarTypeSection) {
                                    //根据车类型进行选择
                                    ApplyLawEnforcementUpdateActivity.this.showCarNoSection = false;

                                    ApplyLawEnforcementUpdateActivity.this.carTypeLayout.setVisibility(View.VISIBLE);
                                    ApplyLawEnforcementUpdateActivity.this.carTypeGrid.setVisibility(View.VISIBLE);

                                } else {
                                    ApplyLawEnforcementUpdateActivity.this.carTypeLayout.setVisibility(View.GONE);
                                    ApplyLawEnforcementUpdateActivity.this.carTypeGrid.setVisibility(View.GONE);
                                }

                                ApplyLawEnforcementUpdateActivity.this.carNoStarIcon.setVisibility(View.INVISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.carTypeStarIcon.setVisibility(View.INVISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.carSelectRequired = false;
                            } else {
                                // Off the official platform isMustType picks exactly one of car
                                // type or car number, and the driver section always shows.
                                if (isMustType) {
                                    //根据车类型
                                    ApplyLawEnforcementUpdateActivity.this.showCarNoSection = false;
                                    ApplyLawEnforcementUpdateActivity.this.showCarTypeSection = true;
                                } else {
                                    //指定车辆
                                    ApplyLawEnforcementUpdateActivity.this.showCarNoSection = true;
                                    ApplyLawEnforcementUpdateActivity.this.showCarTypeSection = false;
                                }

                                ApplyLawEnforcementUpdateActivity.this.showDriverSection = true;

                                if (ApplyLawEnforcementUpdateActivity.this.showCarTypeSection) {
                                    //根据车类型进行选择
                                    ApplyLawEnforcementUpdateActivity.this.carTypeLayout.setVisibility(View.VISIBLE);
                                    ApplyLawEnforcementUpdateActivity.this.carTypeGrid.setVisibility(View.VISIBLE);
                                } else {
                                    ApplyLawEnforcementUpdateActivity.this.carTypeLayout.setVisibility(View.GONE);
                                    ApplyLawEnforcementUpdateActivity.this.carTypeGrid.setVisibility(View.GONE);
                                }

                                // Shows both required markers; with carSelectRequired true,
                                // submitApply insists on a non-empty list for whichever section is
                                // shown.
                                ApplyLawEnforcementUpdateActivity.this.carNoStarIcon.setVisibility(View.VISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.carTypeStarIcon.setVisibility(View.VISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.carSelectRequired = true;
                            }

                            // Applied after both platform branches so the car-number visibility
                            // reflects the final flag, including the suppression by the car-type
                            // section.
                            if (ApplyLawEnforcementUpdateActivity.this.showCarNoSection) {
                                ApplyLawEnforcementUpdateActivity.this.carNoLayout.setVisibility(View.VISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.carNoGrid.setVisibility(View.VISIBLE);
                            } else {
                                ApplyLawEnforcementUpdateActivity.this.carNoLayout.setVisibility(View.GONE);
                                ApplyLawEnforcementUpdateActivity.this.carNoGrid.setVisibility(View.GONE);
                            }

                            if (ApplyLawEnforcementUpdateActivity.this.showDriverSection) {
                                ApplyLawEnforcementUpdateActivity.this.driverLayout.setVisibility(View.VISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.driverGrid.setVisibility(View.VISIBLE);
                            } else {
                                ApplyLawEnforcementUpdateActivity.this.driverLayout.setVisibility(View.GONE);
                                ApplyLawEnforcementUpdateActivity.this.driverGrid.setVisibility(View.GONE);
                            }

                            //单独处理timeHelper
                            ApplyLawEnforcementUpdateActivity.this.singleTimeMode = isExsitEndTime;
                            // In single-time mode the helper's times are cleared and
                            // requireEndTimeCheck keeps its previous value. Otherwise a
                            // must-end-time setting hides the duration display, and a false
                            // setting shows it.
                            if (ApplyLawEnforcementUpdateActivity.this.singleTimeMode) {
                                ApplyLawEnforcementUpdateActivity.this.timeHelper.clearTimes();
                            }  else {
                                //是否展示用车时长
                                ApplyLawEnforcementUpdateActivity.this.requireEndTimeCheck = isMustEndTime;
                                if (ApplyLawEnforcementUpdateActivity.this.requireEndTimeCheck) {
                                    ApplyLawEnforcementUpdateActivity.this.timeHelper.setUseTimeVisible(false);
                                } else {
                                    ApplyLawEnforcementUpdateActivity.this.timeHelper.setUseTimeVisible(true);
                                }
                            }

                            //处理用车事由
                            ApplyLawEnforcementUpdateActivity.this.reasonOptional = isExsitReason;
                            // The flag is passed directly as the reason view's visibility.
                            ApplyLawEnforcementUpdateActivity.this.reasonHelper.setReasonVisible(ApplyLawEnforcementUpdateActivity.this.reasonOptional);

                            // Off the official platform the service-day tip and the protection
                            // scope come from settingMap; on it, only the preset checker is read.
                            if (!CommonUtils.isOfficialPlatform()) {
                                // The applyOrderCnfDTO setting arrives as a JSON string, so it is
                                // parsed into a map first. When it parses to null, the tip layout
                                // keeps its current visibility.
                                Map<String, Object> applyOrderCnfDTOMap = JsonUtils.toMap((String) settingMap.get("applyOrderCnfDTO"));
                                if (applyOrderCnfDTOMap != null) {
                                    String openServiceDay = (String) applyOrderCnfDTOMap.get("openServiceDay");
                                    String serviceDayType = (String) applyOrderCnfDTOMap.get("serviceDayType");
                                    String day = (String) applyOrderCnfDTOMap.get("day");
                                    String dayService = (String) applyOrderCnfDTOMap.get("dayServiceObject");
                                    // A dayServiceObject of OUT overrides openServiceDay, so the
                                    // tip is hidden even when the setting says YES.
                                    if (!JsonUtils.isEmpty(dayService) && TextUtils.equals(dayService, "OUT")) {
                                        openServiceDay = "NO";
                                    }

                                    if (!JsonUtils.isEmpty(openServiceDay) && TextUtils.equals("YES", openServiceDay)) {
                                        //提示
                                        ApplyLawEnforcementUpdateActivity.this.serviceTipLayout.setVisibility(View.VISIBLE);
                                        String dayStr = "";
                                        if (!JsonUtils.isEmpty(serviceDayType) && TextUtils.equals(serviceDayType, "DAY")) {
                                            dayStr = getString(R.string.day);
                                        } else if (!JsonUtils.isEmpty(serviceDayType) && TextUtils.equals(serviceDayType, "HOUR")) {
                                            dayStr = getString(R.string.xiaoshi);
                                        }
                                        // The tip joins kindlyReminder1 with a formatted sentence
                                        // built from the day value and a unit. The unit is the day
                                        // string for DAY, the xiaoshi string for HOUR, and empty
                                        // for any other or absent type.
                                        ApplyLawEnforcementUpdateActivity.this.serviceTipText
                                                .setText(getString(R.string.kindlyReminder1)
                                                        + getString(R.string.serverice_center_tip_single,
                                                        StringDefaults.toDisplayNumber(day), dayStr));
                                    } else {
                                        //隐藏
                                        ApplyLawEnforcementUpdateActivity.this.serviceTipLayout.setVisibility(View.GONE);
                                    }
                                }

                                // Only the exact text YES turns the protection scope on; any other
                                // value, including an absent one, hides it.
                                String isEnsureScope = (String) settingMap.get("enableEnsureScope");
                                ApplyLawEnforcementUpdateActivity.this.ensureScopeEnabled = JsonUtils.isEqual(isEnsureScope, "YES");
                                ApplyLawEnforcementUpdateActivity.this.ensureScopeHelper.setProtectionVisible(ApplyLawEnforcementUpdateActivity.this.ensureScopeEnabled);
                            } else {
                                //审核人
                                Map<String, Object> checkUserMap = JsonUtils.toMap((String) settingMap.get("checkUser"));
                                // The checkUser setting is also a JSON string; when it parses, its
                                // userId becomes the preset checker and realName fills checkerText
                                // through StringDefaults.toDisplayText.
                                if (checkUserMap != null) {
                                    String realName = (String) checkUserMap.get("realName");
                                    ApplyLawEnforcementUpdateActivity.this.checkerUserId = (String) checkUserMap.get("userId");
                                    ApplyLawEnforcementUpdateActivity.this.checkerText.setText(StringDefaults.toDisplayText(realName));
                                }
                            }
                        }
                    }).requestInitData();
        } else {
            // Without an organ id, only applyId identifies the record; the callback body repeats
            // the steps of the branch above.
            ApplyCarModifyInitRequest.create(this)
                    .setApplyId(applyId)
                    .setCallback(new ApplyCarModifyInitRequest.ApplyCarModifyInitCallback() {
                        @Override
                        public void onInitDataLoaded(Map<String, Object> applyInfoMap, List<OwnAddressBean> ownAddresses,
                                                      List<OwnNoteBean> ownNotes, List<OwnReasonBean> ownReasons,
                                                      List<ScopeAndTypeBean> scopeList, List<ScopeAndTypeBean> carTypeScopes,
                                                      String indicateString, boolean isPeibei, List<ImageDetailBean> imageList,
                                                      boolean showPicLayout, boolean showCarNoSection, boolean showDriverSection,
                                                      boolean showCarTypeSection, boolean isMustUser, boolean isMustType,
                                                      boolean isMustEndTime, boolean isExsitEndTime, boolean isExsitReason,
                                                      Map<String, Object> settingMap) {
                            // Same load order as above: the map is applied first so the key
                            // comparisons further down have values.
                            fillFromMap(applyInfoMap);
                            ApplyLawEnforcementUpdateActivity.this.ownAddresses.addAll(ownAddresses);
                            ApplyLawEnforcementUpdateActivity.this.ownNotes.addAll(ownNotes);
                            ApplyLawEnforcementUpdateActivity.this.ownReasons.addAll(ownReasons);
                            ApplyLawEnforcementUpdateActivity.this.scopeTypes.addAll(scopeList);
                            ApplyLawEnforcementUpdateActivity.this.carStyleList.addAll(carTypeScopes);

                            if (ApplyLawEnforcementUpdateActivity.this.ownAddresses == null || ApplyLawEnforcementUpdateActivity.this.ownAddresses.size() == 0) {

                            } else {
                                for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.ownAddresses.size(); i++) {
                                    ApplyLawEnforcementUpdateActivity.this.addressNames.add(ApplyLawEnforcementUpdateActivity.this.ownAddresses.get(i).getAddress());
                                }
                            }

                            if (ApplyLawEnforcementUpdateActivity.this.ownReasons == null || ApplyLawEnforcementUpdateActivity.this.ownReasons.size() == 0) {

                            } else {
                                for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.ownReasons.size(); i++) {
                                    ApplyLawEnforcementUpdateActivity.this.reasonNames.add(ApplyLawEnforcementUpdateActivity.this.ownReasons.get(i).getReason());
                                }
                            }

                            if (ApplyLawEnforcementUpdateActivity.this.ownNotes == null || ApplyLawEnforcementUpdateActivity.this.ownNotes.size() == 0) {

                            } else {
                                for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.ownNotes.size(); i++) {
                                    ApplyLawEnforcementUpdateActivity.this.noteNames.add(ApplyLawEnforcementUpdateActivity.this.ownNotes.get(i).getNote());
                                }
                            }

                            if (ApplyLawEnforcementUpdateActivity.this.scopeTypes == null || ApplyLawEnforcementUpdateActivity.this.scopeTypes.size() == 0) {

                            } else {
                                for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.scopeTypes.size(); i++) {
                                    NewApplyMainBean newApplyMainBean = new NewApplyMainBean();
                                    newApplyMainBean.setName(ApplyLawEnforcementUpdateActivity.this.scopeTypes.get(i).getValue());
                                    ApplyLawEnforcementUpdateActivity.this.scopeNames.add(ApplyLawEnforcementUpdateActivity.this.scopeTypes.get(i).getValue());
                                    if (ApplyLawEnforcementUpdateActivity.this.scopeKey.equals(ApplyLawEnforcementUpdateActivity.this.scopeTypes.get(i).getKey())) {
                                        ApplyLawEnforcementUpdateActivity.this.scopeIndex = i;
                                        ApplyLawEnforcementUpdateActivity.this.scopeName = ApplyLawEnforcementUpdateActivity.this.scopeTypes.get(i).getValue();
                                        newApplyMainBean.setSelected(true);
                                    } else {
                                        newApplyMainBean.setSelected(false);
                                    }
                                    ApplyLawEnforcementUpdateActivity.this.scopeMainBeans.add(newApplyMainBean);
                                }
                                ApplyLawEnforcementUpdateActivity.this.scopeAdapter = new ApplyMainAdapter(ApplyLawEnforcementUpdateActivity.this.scopeMainBeans, ApplyLawEnforcementUpdateActivity.this);
                                ApplyLawEnforcementUpdateActivity.this.scopeListView.setAdapter(ApplyLawEnforcementUpdateActivity.this.scopeAdapter);
                            }

                            if (ApplyLawEnforcementUpdateActivity.this.carStyleList == null || ApplyLawEnforcementUpdateActivity.this.carStyleList.size() == 0) {

                            } else {
                                for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.carStyleList.size(); i++) {
                                    ApplyLawEnforcementUpdateActivity.this.carStyleNames.add(ApplyLawEnforcementUpdateActivity.this.carStyleList.get(i).getValue());
                                    if (ApplyLawEnforcementUpdateActivity.this.carTypeKey.equals(ApplyLawEnforcementUpdateActivity.this.carStyleList.get(i).getKey())) {
                                        ApplyLawEnforcementUpdateActivity.this.carStyleText.setText(ApplyLawEnforcementUpdateActivity.this.carStyleList.get(i).getValue());
                                        ApplyLawEnforcementUpdateActivity.this.carStyleIndex = i;
                                    }
                                }
                            }

                            ApplyLawEnforcementUpdateActivity.this.extraInfo = indicateString;

                            if (imageList != null) {
                                ApplyLawEnforcementUpdateActivity.this.imageDetails.addAll(imageList);
                            }

                            // Kept images are rebuilt here exactly as in the other branch, with
                            // the preview path switched to http and the original URL stored as
                            // uploaded path.
                            ArrayList<SingleImage> oldPicList = new ArrayList<SingleImage>();
                            for (ImageDetailBean bean : ApplyLawEnforcementUpdateActivity.this.imageDetails) {
                                SingleImage si = new SingleImage(bean.getImgUrl().replace("https", "http"), false);
                                si.setModify(true);
                                si.setUploadedPath(bean.getImgUrl());
                                oldPicList.add(si);
                            }
                            ApplyLawEnforcementUpdateActivity.this.imageSelector.setImages(oldPicList);

                            ApplyLawEnforcementUpdateActivity.this.requireUseCarPerson = isMustUser;
                            if (ApplyLawEnforcementUpdateActivity.this.requireUseCarPerson) {
                                ApplyLawEnforcementUpdateActivity.this.userSection.setVisibility(View.VISIBLE);
                            } else {
                                ApplyLawEnforcementUpdateActivity.this.userSection.setVisibility(View.INVISIBLE);
                            }

                            ApplyLawEnforcementUpdateActivity.this.showPeibeiSection = isPeibei;
                            //强制去除配备司机
                            ApplyLawEnforcementUpdateActivity.this.showPeibeiSection = false;
                            if (ApplyLawEnforcementUpdateActivity.this.showPeibeiSection) {
                                ApplyLawEnforcementUpdateActivity.this.peibeiDivider.setVisibility(View.VISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.peibeiLayout.setVisibility(View.VISIBLE);
                            } else {
                                ApplyLawEnforcementUpdateActivity.this.peibeiDivider.setVisibility(View.GONE);
                                ApplyLawEnforcementUpdateActivity.this.peibeiLayout.setVisibility(View.GONE);
                            }

                            ApplyLawEnforcementUpdateActivity.this.showPicLayout = showPicLayout;
                            if (ApplyLawEnforcementUpdateActivity.this.showPicLayout) {
                                ApplyLawEnforcementUpdateActivity.this.picLayout.setVisibility(View.VISIBLE);
                            } else {
                                ApplyLawEnforcementUpdateActivity.this.picLayout.setVisibility(View.VISIBLE);
                            }
                            if (CommonUtils.isOfficialPlatform()) {
                                ApplyLawEnforcementUpdateActivity.this.showCarNoSection = showCarNoSection;
                                ApplyLawEnforcementUpdateActivity.this.showDriverSection = showDriverSection;
                                ApplyLawEnforcementUpdateActivity.this.showCarTypeSection = showCarTypeSection;

                                if (ApplyLawEnforcementUpdateActivity.this.showCarTypeSection) {
                                    //根据车类型进行选择
                                    ApplyLawEnforcementUpdateActivity.this.showCarNoSection = false;

                                    ApplyLawEnforcementUpdateActivity.this.carTypeLayout.setVisibility(View.VISIBLE);
                                    ApplyLawEnforcementUpdateActivity.this.carTypeGrid.setVisibility(View.VISIBLE);

                                } else {
                                    ApplyLawEnforcementUpdateActivity.this.carTypeLayout.setVisibility(View.GONE);
                                    ApplyLawEnforcementUpdateActivity.this.carTypeGrid.setVisibility(View.GONE);
                                }

                                ApplyLawEnforcementUpdateActivity.this.carNoStarIcon.setVisibility(View.INVISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.carTypeStarIcon.setVisibility(View.INVISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.carSelectRequired = false;
                            } else {
                                if (isMustType) {
                                    //根据车类型
                                    ApplyLawEnforcementUpdateActivity.this.showCarNoSection = false;
                                    ApplyLawEnforcementUpdateActivity.this.showCarTypeSection = true;
                                } else {
                                    //指定车辆
                                    ApplyLawEnforcementUpdateActivity.this.showCarNoSection = true;
                                    ApplyLawEnforcementUpdateActivity.this.showCarTypeSection = false;
                                }

                                ApplyLawEnforcementUpdateActivity.this.showDriverSection = true;

                                if (ApplyLawEnforcementUpdateActivity.this.showCarTypeSection) {
                                    //根据车类型进行选择
                                    ApplyLawEnforcementUpdateActivity.this.carTypeLayout.setVisibility(View.VISIBLE);
                                    ApplyLawEnforcementUpdateActivity.this.carTypeGrid.setVisibility(View.VISIBLE);
                                } else {
                                    ApplyLawEnforcementUpdateActivity.this.carTypeLayout.setVisibility(View.GONE);
                                    ApplyLawEnforcementUpdateActivity.this.carTypeGrid.setVisibility(View.GONE);
                                }

                                ApplyLawEnforcementUpdateActivity.this.carNoStarIcon.setVisibility(View.VISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.carTypeStarIcon.setVisibility(View.VISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.carSelectRequired = true;
                            }

                            if (ApplyLawEnforcementUpdateActivity.this.showCarNoSection) {
                                ApplyLawEnforcementUpdateActivity.this.carNoLayout.setVisibility(View.VISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.carNoGrid.setVisibility(View.VISIBLE);
                            } else {
                                ApplyLawEnforcementUpdateActivity.this.carNoLayout.setVisibility(View.GONE);
                                ApplyLawEnforcementUpdateActivity.this.carNoGrid.setVisibility(View.GONE);
                            }

                            if (ApplyLawEnforcementUpdateActivity.this.showDriverSection) {
                                ApplyLawEnforcementUpdateActivity.this.driverLayout.setVisibility(View.VISIBLE);
                                ApplyLawEnforcementUpdateActivity.this.driverGrid.setVisibility(View.VISIBLE);
                            } else {
                                ApplyLawEnforcementUpdateActivity.this.driverLayout.setVisibility(View.GONE);
                                ApplyLawEnforcementUpdateActivity.this.driverGrid.setVisibility(View.GONE);
                            }

                            //单独处理timeHelper
                            ApplyLawEnforcementUpdateActivity.this.singleTimeMode = isExsitEndTime;
                            if (ApplyLawEnforcementUpdateActivity.this.singleTimeMode) {
                                ApplyLawEnforcementUpdateActivity.this.timeHelper.clearTimes();
                            } else {
                                //是否展示用车时长
                                ApplyLawEnforcementUpdateActivity.this.requireEndTimeCheck = isMustEndTime;
                                if (ApplyLawEnforcementUpdateActivity.this.requireEndTimeCheck) {
                                    ApplyLawEnforcementUpdateActivity.this.timeHelper.setUseTimeVisible(false);
                                } else {
                                    ApplyLawEnforcementUpdateActivity.this.timeHelper.setUseTimeVisible(true);
                                }
                            }

                            //处理用车事由
                            ApplyLawEnforcementUpdateActivity.this.reasonOptional = isExsitReason;
                            ApplyLawEnforcementUpdateActivity.this.reasonHelper.setReasonVisible(ApplyLawEnforcementUpdateActivity.this.reasonOptional);

                            if (!CommonUtils.isOfficialPlatform()) {
                                Map<String, Object> applyOrderCnfDTOMap = JsonUtils.toMap((String) settingMap.get("applyOrderCnfDTO"));
                                if (applyOrderCnfDTOMap != null) {
                                    String openServiceDay = (String) applyOrderCnfDTOMap.get("openServiceDay");
                                    String serviceDayType = (String) applyOrderCnfDTOMap.get("serviceDayType");
                                    String day = (String) applyOrderCnfDTOMap.get("day");
                                    String dayService = (String) applyOrderCnfDTOMap.get("dayServiceObject");
                                    if (!JsonUtils.isEmpty(dayService) && TextUtils.equals(dayService, "OUT")) {
                                        openServiceDay = "NO";
                                    }

                                    if (!JsonUtils.isEmpty(openServiceDay) && TextUtils.equals("YES", openServiceDay)) {
                                        //提示
                                        ApplyLawEnforcementUpdateActivity.this.serviceTipLayout.setVisibility(View.VISIBLE);
                                        String dayStr = "";
                                        if (!JsonUtils.isEmpty(serviceDayType) && TextUtils.equals(serviceDayType, "DAY")) {
                                            dayStr = getString(R.string.day);
                                        } else if (!JsonUtils.isEmpty(serviceDayType) && TextUtils.equals(serviceDayType, "HOUR")) {
                                            dayStr = getString(R.string.xiaoshi);
                                        }
                                        ApplyLawEnforcementUpdateActivity.this.serviceTipText
                                                .setText(getString(R.string.kindlyReminder1)
                                                        + getString(R.string.serverice_center_tip_single,
                                                        StringDefaults.toDisplayNumber(day), dayStr));
                                    } else {
                                        //隐藏
                                        ApplyLawEnforcementUpdateActivity.this.serviceTipLayout.setVisibility(View.GONE);
                                    }
                                }

                                String isEnsureScope = (String) settingMap.get("enableEnsureScope");
                                ApplyLawEnforcementUpdateActivity.this.ensureScopeEnabled = JsonUtils.isEqual(isEnsureScope, "YES");
                                ApplyLawEnforcementUpdateActivity.this.ensureScopeHelper.setProtectionVisible(ApplyLawEnforcementUpdateActivity.this.ensureScopeEnabled);
                            } else {
                                //审核人
                                Map<String, Object> checkUserMap = JsonUtils.toMap((String) settingMap.get("checkUser"));
                                if (checkUserMap != null) {
                                    String realName = (String) checkUserMap.get("realName");
                                    ApplyLawEnforcementUpdateActivity.this.checkerUserId = (String) checkUserMap.get("userId");
                                    ApplyLawEnforcementUpdateActivity.this.checkerText.setText(StringDefaults.toDisplayText(realName));
                                }
                            }
                        }
                    }).requestInitData();
        }

        // Wires the add-stopover control to the shared stopovers and ownAddresses lists, so rows
        // added later land in the list that is submitted.
        stopoverHelper.bindAddButton(this, null, null, stopovers, ownAddresses);

        // The helper is given the current useCarPersons list; its callback swaps in the new
        // selection and rewrites the names text and the person count.
        UseCarPersonUtil.create()
                .attachActivity(this)
                .setListData2(useCarPersons)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> useCarPersons, String personNames) {
                        ApplyLawEnforcementUpdateActivity.this.useCarPersons = useCarPersons;
                        useUserText.setText(personNames);

                        // The count field follows the selection size, for example three chosen
                        // people set it to 3; the user can still edit it afterwards, within the
                        // watcher's limit.
                        personNumEdit.setText(String.valueOf(ApplyLawEnforcementUpdateActivity.this.useCarPersons.size()));
                    }
                });

        // SelectCarUtil starts from applyCarList; each confirmed choice replaces the field and
        // rebuilds the car-number grid adapter.
        SelectCarUtil.create().setActivity(this)
                .setCars(applyCarList)
                .setListener(new SelectCarUtil.SelectCarCallback() {
                    @Override
                    public void onCarsSelected(List<ApplyCarBaseBean> cars) {
                        ApplyLawEnforcementUpdateActivity.this.applyCarList = cars;
                        ApplyCarSelectedAdapter carSelectedAdapter = new ApplyCarSelectedAdapter(ApplyLawEnforcementUpdateActivity.this, ApplyLawEnforcementUpdateActivity.this.applyCarList);
                        carNoGrid.setAdapter(carSelectedAdapter);
                    }
                })
                .bind();

        // Driver selection follows the same pattern: the chosen list replaces userList and a fresh
        // DriverShowAdapter is set on driverGrid.
        SelectDriverUtil.create().setActivity(this)
                .setDrivers(userList)
                .setListener(new SelectDriverUtil.SelectDriverCallback() {
                    @Override
                    public void onDriversSelected(List<UserBaseBean> drivers) {
                        ApplyLawEnforcementUpdateActivity.this.userList = drivers;
                        DriverShowAdapter driverShowAdapter = new DriverShowAdapter(ApplyLawEnforcementUpdateActivity.this, ApplyLawEnforcementUpdateActivity.this.userList);
                        driverGrid.setAdapter(driverShowAdapter);
                    }
                })
                .bind();

        // The picked car types are stored in full in carTypeList, but the grid gets a copy that
        // keeps only the first entry of each car type id.
        SelectCarTypeHelper.create().setActivity(this)
                .setCarTypes(carTypeList)
                .setListener(new SelectCarTypeHelper.CarTypeSelectListener() {
                    @Override
                    public void onCarTypeSelected(List<CarTypeBean> carStyles) {
                        ApplyLawEnforcementUpdateActivity.this.carTypeList = carStyles;
                        // First-occurrence dedup: entry 0 is always kept, and each later entry is
                        // kept only if no kept entry has the same car type id. For example, ids
                        // t1, t2, t1 become t1, t2.
                        List<CarTypeBean> tempList = new ArrayList<>();
                        for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.carTypeList.size(); i++) {
                            CarTypeBean bean = ApplyLawEnforcementUpdateActivity.this.carTypeList.get(i);
                            boolean isExisted = false;
                            if (i == 0) {
                                tempList.add(bean);
                            } else {
                                for (int j = 0; j < tempList.size(); j++) {
                                    if (TextUtils.equals(bean.getCarTypeId(), tempList.get(j).getCarTypeId())) {
                                        isExisted = true;
                                        break;
                                    }
                                }

                                if (!isExisted) {
                                    tempList.add(bean);
                                }
                            }
                        }

                        CarTypeGridAdapter carTypeGridAdapter = new CarTypeGridAdapter(ApplyLawEnforcementUpdateActivity.this, tempList);
                        carTypeGrid.setAdapter(carTypeGridAdapter);
                    }
                })
                .bindClickListener();

        setupRemarkListeners();

        //初始化日期变化广播接收者
        registerDateReceiver();

        // Runs after readIntentExtras, so titleName is known when the title is chosen.
        setupActionBar();

        // Runs last so the person count field takes focus after all other setup.
        setupPersonNumInput();
    }

    /**
     * EventBus delivers this on the main thread; a posted route id is looked up the same way as a
     * route chosen from the common-address picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent postRouteId) {
        if (postRouteId != null) {
            searchCommonRoute(postRouteId.getRouteId());
        }
    }

    private void setupPersonNumInput() {
        // The DecimalInputUtils watcher gets 999 as its maximum for the person count.
        personNumEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(personNumEdit, 999, 1));
        personNumEdit.setFocusable(true);
        personNumEdit.setFocusableInTouchMode(true);
        personNumEdit.requestFocus();
    }

    /**
     * Copies one saved application into fields and views. Any exception, including a
     * NullPointerException from an absent key read with toString, is caught at the end: an error
     * message shows and every step after the failing one is skipped.
     */
    private void fillFromMap(Map<String, Object> applyInfoMap) {
        try {
            //审核人配置
            String checkModel = (String) applyInfoMap.get("checkModel");
            // Only the value OPTIONAL shows the checker row; loadCheckers may later override this
            // when its request succeeds.
            if (JsonUtils.isEqual(checkModel, "OPTIONAL")) {
                checkerLayout.setVisibility(View.VISIBLE);
            } else {
                checkerLayout.setVisibility(View.GONE);
            }

            // INSIDE or OUTSIDE presets the protection choice; any other value leaves the helper's
            // default in place.
            String ensureScopeMap = (String) applyInfoMap.get("ensureScope");
            if (!JsonUtils.isEmpty(ensureScopeMap) && TextUtils.equals("INSIDE", ensureScopeMap)) {
                ensureScopeHelper.setInsideChecked(true);
            } else if (!JsonUtils.isEmpty(ensureScopeMap) && TextUtils.equals("OUTSIDE", ensureScopeMap)) {
                ensureScopeHelper.setInsideChecked(false);
            }

            // Anything other than YES, including empty text or the literal "null", is read as one
            // way. YES turns the switch on and shows the round-trip tip.
            String isComeBackStr = (String) applyInfoMap.get("isComeBack");//是否往返
            if (TextUtils.isEmpty(isComeBackStr) || TextUtils.equals("null", isComeBackStr) || !TextUtils.equals("YES", isComeBackStr)) {
                //单程
                wfText.setText(getString(R.string.dancheng));
                wfTipLayout.setVisibility(View.GONE);
                isComeBack = false;
            } else {
                //往返
                transferSwitch.setIsOpen(true);
                wfTipLayout.setVisibility(View.VISIBLE);
                wfText.setText(getString(R.string.wangfang));
                isComeBack = true;
            }

            // The same rule applies to the driver choice: only YES means a driver is needed, and
            // the two radio icons are set to match needDriver.
            String isNeedDriverStr = (String) applyInfoMap.get("isNeedDriver");
            if (TextUtils.isEmpty(isNeedDriverStr) || TextUtils.equals("null", isNeedDriverStr) || !TextUtils.equals("YES", isNeedDriverStr)) {
                //不需要司机
                driverNoIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                driverYesIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                needDriver = false;
            } else {
                //需要司机
                driverYesIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                driverNoIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                needDriver = true;
            }

            // These entries are read with toString, so an absent key throws here and aborts the
            // rest of the fill, including times, places, cars and drivers.
            applyIdValue = applyInfoMap.get("applyId").toString();
            applySn = applyInfoMap.get("applySn").toString();
            applyUserId = applyInfoMap.get("applyUserId").toString();
            applyUserPhone = applyInfoMap.get("applyUserPhone").toString();
            applyUserRealName = applyInfoMap.get("applyUserRealName").toString();
            deptId = applyInfoMap.get("deptId").toString();
            deptName = applyInfoMap.get("deptName").toString();

            //展示审核人列表
            checkers.clear();
            // Lists are emptied before the reload because loadCheckers appends to them; without
            // the reset, names would repeat and the picker indexes would drift from checkers.
            checkerNames.clear();
            checkerIndex = 0;
            // Needs deptId, which was set just above.
            loadCheckers();

            // Job number and duty are optional: empty text or the literal "null" become "".
            String jobObj = (String) applyInfoMap.get("applyUserJobNo");
            if (TextUtils.isEmpty(jobObj) || TextUtils.equals("null", jobObj)) {
                applyUserJobNo = "";
            } else {
                applyUserJobNo = jobObj;
            }

            String dutyObj = (String) applyInfoMap.get("applyUserDuty");
            if (TextUtils.isEmpty(dutyObj) || TextUtils.equals("null", dutyObj)) {
                applyUserDuty = "";
            } else {
                applyUserDuty = dutyObj;
            }

            // The applicant's real name is shown in the view named applyDeptText; the department
            // name is kept only in deptName.
            applyDeptText.setText(applyUserRealName);
            applyPhoneText.setText(applyUserPhone);

            // applyUserList arrives as a JSON string, and each entry is copied into a
            // UseCarPersonBean with its name, phone, id and duty before being appended.
            List<ApplyUserBean> applyUserList = JsonUtils.fromJson(applyInfoMap.get("applyUserList").toString(), new TypeToken<List<ApplyUserBean>>() {
            });
            for (ApplyUserBean bean : applyUserList) {
                UseCarPersonBean useCarPersonBean = new UseCarPersonBean();
                useCarPersonBean.setUserRealName(bean.getUserRealName());
                useCarPersonBean.setUserPhone(bean.getUserPhone());
                useCarPersonBean.setOwnPeopleId(bean.getUserId());
                useCarPersonBean.setUserDuty(bean.getUserDuty());
                this.useCarPersons.add(useCarPersonBean);
            }

            // Names are joined with commas, and the trailing comma is removed only when the text
            // is longer than one character. For example, A and B give "A,B," and then "A,B". An
            // empty list gives "". A single empty name gives "," of length 1, which is kept.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < useCarPersons.size(); i++) {
                sb.append(useCarPersons.get(i).getUserRealName());
                sb.append(",");
            }
            String personNames = sb.toString();
            if (personNames.length() > 1) {
                personNames = personNames.substring(0, personNames.length() - 1);
            }

            if (TextUtils.isEmpty(personNames) || TextUtils.equals("null", personNames)) {
                useUserText.setText("");
            } else {
                useUserText.setText(personNames);
            }

            // The saved passenger count is shown as text; the watcher added in setupPersonNumInput
            // runs after this point, so this value is not checked by it.
            personNumEdit.setText(applyInfoMap.get("num").toString());

            // Each saved time is stored twice: as yyyy-MM-dd HH:mm text for comparisons and
            // submission, and as display text for the view.
            String startTimeStr = applyInfoMap.get("startTime").toString();
            this.startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startTimeStr));
            this.startTimeText = DateUtils2.formatForDisplay(startTimeStr);
            startTimeView.setText(this.startTimeText);


            String endTimeStr = applyInfoMap.get("endTime").toString();
            this.endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(endTimeStr));
            this.endTimeText = DateUtils2.formatForDisplay(endTimeStr);
            endTimeView.setText(this.endTimeText);

            String timesStr = applyInfoMap.get("times").toString();

            // timeHelper reads its own entries from the same map to restore the duration views.
            timeHelper.fillFromMap(applyInfoMap, this);

            // upPlaceDTO is a JSON string; only its address goes into the field. The raw text is
            // logged.
            String upAddressStr = applyInfoMap.get("upPlaceDTO").toString();
            Map<String, Object> upAddressObj = JsonUtils.toMap(upAddressStr);
            upLocationEdit.setText(upAddressObj.get("address").toString());
            Log.i("LawEnforcement", "upPlaceDTO:" + upAddressStr);

            // viaPlaceList becomes stopovers whose sequence is their position, 0, 1, 2 and so on.
            // They are appended to the existing list, and then the helper is asked to clear its
            // rows and rebuild them from that list.
            String stopoverPlacesStr = applyInfoMap.get("viaPlaceList").toString();
            Log.i("LawEnforcement", "viaPlaceList:" + stopoverPlacesStr);
            List<OrderCarPlaceBean> stopoverPlaces = JsonUtils.fromJson(stopoverPlacesStr, new TypeToken<List<OrderCarPlaceBean>>() {
            });
            for (int i = 0; i < stopoverPlaces.size(); i++) {
                StopoverBean stopoverBean = new StopoverBean();
                stopoverBean.setPlace(stopoverPlaces.get(i).getAddress());
                stopoverBean.setSequence(i);
                this.stopovers.add(stopoverBean);
            }
            stopoverHelper.clearStopovers(this.stopovers);
            stopoverHelper.restoreStopovers(ApplyLawEnforcementUpdateActivity.this, this.stopovers, this.ownAddresses);

            String downAddressStr = applyInfoMap.get("downPlaceDTO").toString();
            Map<String, Object> downAddressObj = JsonUtils.toMap(downAddressStr);
            downLocationEdit.setText(downAddressObj.get("address").toString());
            Log.i("LawEnforcement", "downPlaceDTO:" + downAddressStr);

            // scope and type supply the keys that the init callback later matches against the
            // option lists.
            this.scopeKey = applyInfoMap.get("scope").toString();
            this.carTypeKey = applyInfoMap.get("type").toString();
            String reason = applyInfoMap.get("reason").toString();
            reasonEdit.setText(reason);

            // The note is cast, not converted, so a null entry gives an empty field, as does the
            // literal "null".
            String note = (String) applyInfoMap.get("note");
            if (TextUtils.isEmpty(note) || TextUtils.equals("null", note)) {
                noteEdit.setText("");
            } else {
                noteEdit.setText(note);
            }

            //取申请车辆.
            String applyCarInfoListStr = applyInfoMap.get("applyCarinfoList").toString();
            // An empty car list string is replaced by "[]" so the JSON parse yields an empty list
            // instead of failing.
            if (JsonUtils.isEmpty(applyCarInfoListStr)) {
                applyCarInfoListStr = "[]";
            }
            List<ApplyCarBaseBean> carList = JsonUtils.fromJson(applyCarInfoListStr, new com.google.gson.reflect.TypeToken<List<ApplyCarBaseBean>>() {
            });
            this.applyCarList.addAll(carList);

            // Each saved car also becomes a car type entry. When cartypeNum is present, it is
            // parsed for both count and selected count. A non-numeric value throws
            // NumberFormatException, which ends the fill at the outer catch.
            for (ApplyCarBaseBean bean : carList) {
                CarTypeBean carTypeBean = new CarTypeBean();
                carTypeBean.setOrganId(bean.getOrganId());
                if (bean.getCartypeNum() != null) {
                    carTypeBean.setCount(Integer.parseInt(bean.getCartypeNum()));
                }
                carTypeBean.setCarType(bean.getCarTypeName());
                carTypeBean.setCarTypeId(bean.getCartypeId());
                if (bean.getCartypeNum() != null) {
                    carTypeBean.setSelectedCount(Integer.parseInt(bean.getCartypeNum()));
                }
                carTypeList.add(carTypeBean);
            }
            // Same first-occurrence dedup by car type id as in the car type callback; carTypeList
            // keeps every entry, and only tempList reaches the grid.
            List<CarTypeBean> tempList = new ArrayList<>();
            for (int i = 0; i < carTypeList.size(); i++) {
                CarTypeBean mainBean = carTypeList.get(i);
                boolean isExisted = false;
                if (i == 0) {
                    tempList.add(mainBean);
                } else {
                    for (int j = 0; j < tempList.size(); j++) {
                        if (TextUtils.equals(mainBean.getCarTypeId(), tempList.get(j).getCarTypeId())) {
                            isExisted = true;
                            break;
                        }
                    }

                    if (!isExisted) {
                        tempList.add(mainBean);
                    }
                }
            }
            // Saved cars count as number-based only when the first one has a car number. Otherwise
            // applyCarList is emptied and the car-number grid is not filled.
            if (applyCarList == null || applyCarList.size() == 0) {

            } else {
                if (JsonUtils.isEmpty(applyCarList.get(0).getCarNo())) {
                    applyCarList.clear();
                } else {
                    ApplyCarSelectedAdapter carSelectedAdapter = new ApplyCarSelectedAdapter(this, this.applyCarList);
                    carNoGrid.setAdapter(carSelectedAdapter);
                }
            }
            // Likewise, the type grid is filled only when the first entry has a type name; if not,
            // carTypeList is emptied so the type requirement check sees nothing chosen.
            if (carTypeList == null || carTypeList.size() == 0) {

            } else {
                if (JsonUtils.isEmpty(carTypeList.get(0).getCarType())) {
                    carTypeList.clear();
                } else {
                    CarTypeGridAdapter carTypeGridAdapter = new CarTypeGridAdapter(this, tempList);
                    carTypeGrid.setAdapter(carTypeGridAdapter);
                }
            }

            //取司机
            String driverInfoListStr = applyInfoMap.get("applyDriverInfoList").toString();
            // A null parse result leaves userList as it is, but the driver grid still gets an
            // adapter, possibly over an empty list.
            List<ApplyDriverinfoBean> driverList = JsonUtils.fromJson(driverInfoListStr, new com.google.gson.reflect.TypeToken<List<ApplyDriverinfoBean>>() {
            });
            if (driverList != null) {
                for (ApplyDriverinfoBean bean : driverList) {
                    UserBaseBean userBaseBean = new UserBaseBean();
                    userBaseBean.setUserId(bean.getDriverId());
                    userBaseBean.setRealName(bean.getDriverName());
                    userBaseBean.setPhone(bean.getDriverPhone());
                    userList.add(userBaseBean);
                }
            }
            DriverShowAdapter driverShowAdapter = new DriverShowAdapter(this, userList);
            driverGrid.setAdapter(driverShowAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showErrorMessage(this, getString(R.string.data_exception));
        }
    }

    /**
     * The calendar is captured here once and then used for every first opening of the picker;
     * readIntentExtras must run before bindViews reads organId.
     */
    private void initData() {
        dateUnits = getResources().getStringArray(R.array.datedanwei);

        calendar = Calendar.getInstance();

        readIntentExtras();
    }

    /**
     * Fetches the checker candidates for the current deptId and appends them to checkers and
     * checkerNames, so callers clear both lists first.
     */
    private void loadCheckers() {
        Map<String, String> params = new HashMap<>();
        params.put("deptId", deptId);

        RequestTask requestTask = new RequestTask(this, null);
        // Request type 2 is passed to RequestTask as is; no progress view is given.
        requestTask.setRequestType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> dataMap, Map<String, String> resultMap) {
                try {
                    // Only a result of "success" is processed. The model is a JSON string whose
                    // checkUserList entry is itself a JSON string, so parsing happens twice. Any
                    // exception is printed and the lists stay as they were.
                    if ("success".equals(dataMap.get("result"))) {
                        String checkers = (String) dataMap.get("model");
                        Map<String, Object> checkerMap = JsonUtils.toMap(checkers);
                        List<ApplyCheckerBean> checkerList = JsonUtils.fromJson((String) checkerMap.get("checkUserList"), new TypeToken<List<ApplyCheckerBean>>() {
                        });
                        ApplyLawEnforcementUpdateActivity.this.checkers.addAll(checkerList);

                        // After a successful load the row shows only when candidates exist, which
                        // replaces the visibility chosen from checkModel in fillFromMap.
                        if (ApplyLawEnforcementUpdateActivity.this.checkers == null || ApplyLawEnforcementUpdateActivity.this.checkers.size() == 0) {
                            ApplyLawEnforcementUpdateActivity.this.checkerLayout.setVisibility(View.GONE);
                        } else {
                            ApplyLawEnforcementUpdateActivity.this.checkerLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < ApplyLawEnforcementUpdateActivity.this.checkers.size(); i++) {
                                ApplyLawEnforcementUpdateActivity.this.checkerNames.add(ApplyLawEnforcementUpdateActivity.this.checkers.get(i).getRealName());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        requestTask.execute(CarEasyApiConstants.obtCheckUserListUrl, params);
    }

    /**
     * Every view used later is looked up here, so onCreate calls this before the init request and
     * before the helper utilities that read these views.
     */
    private void bindViews() {
        checkerLayout = (LinearLayout) findViewById(R.id.ll_checker);
        checkerText = (TextView) findViewById(R.id.tv_checker);

        // The protection-scope, reason and time helpers find their own views in this activity, so
        // they must run after setContentView.
        ensureScopeHelper.bindProtectionViews(this);

        serviceTipText = (TextView) findViewById(R.id.tv_serverice_center_tip);
        serviceTipLayout = (LinearLayout) findViewById(R.id.ll_serverice_center_tip);

        reasonHelper.bindActivity(this);

        transferSwitch = (SwitchButton) findViewById(R.id.sw_transfer);
        wfText = (TextView) findViewById(R.id.tv_wf);
        wfTipLayout = (LinearLayout) findViewById(R.id.ll_wf_tip);

        timeHelper.bindViews(this);

        scopeListView = (HorizontalListView) findViewById(R.id.lv_scope);
        // A click selects exactly one row model and redraws. When scope types exist, the clicked
        // position is also used to read the key and value from scopeTypes, which relies on both
        // lists keeping the same order.
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (scopeMainBeans == null || scopeMainBeans.size() == 0) {

                } else {
                    for (int i = 0; i < scopeMainBeans.size(); i++) {
                        if (position == i) {
                            scopeMainBeans.get(i).setSelected(true);
                        } else {
                            scopeMainBeans.get(i).setSelected(false);
                        }
                    }
                    scopeAdapter.notifyDataSetChanged();
                }
                if (scopeTypes == null || scopeTypes.size() == 0) {

                } else {
                    scopeKey = scopeTypes.get(position).getKey();
                    scopeName = scopeTypes.get(position).getValue();
                }
            }
        });

        userSection = (RelativeLayout) findViewById(R.id.rl_user);

        carNoStarIcon = (ImageView) findViewById(R.id.iv_select_carno_start);
        carTypeStarIcon = (ImageView) findViewById(R.id.iv_select_cartype_start);

        driverYesIcon = (ImageView) findViewById(R.id.iv_peibei);
        driverNoIcon = (ImageView) findViewById(R.id.iv_nopeibei);

        driverYesIcon.setOnClickListener(this);
        driverNoIcon.setOnClickListener(this);

        peibeiDivider = findViewById(R.id.divide_peibeidriver);
        peibeiLayout = (RelativeLayout) findViewById(R.id.rl_peibeidriver);

        qianpiEdit = (ContainsEmojiEditText) findViewById(R.id.ed_qianpi);

        picLayout = (LinearLayout) findViewById(R.id.ll_pic);

        RelativeLayout apllyerLayout = (RelativeLayout) findViewById(R.id.rl_top);
        LinearLayout timeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        LinearLayout endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);

        timeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

        // 没有机构ID时才允许重新选择申请人
        if (JsonUtils.isEmpty(organId)) {
            apllyerLayout.setOnClickListener(this);
        }

        applyDeptText = (TextView) findViewById(R.id.usepersondept);
        useUserText = (TextView) findViewById(R.id.useperson);
        startTimeView = (TextView) findViewById(R.id.start_use_car_time);
        endTimeView = (TextView) findViewById(R.id.ending_use_car_time);
        carStyleText = (TextView) findViewById(R.id.ed_car_style);
        applyPhoneText = (TextView) findViewById(R.id.apply_phone);
        personNumEdit = (EditText) findViewById(R.id.txt_personnum);
        upLocationEdit = (ContainsEmojiEditText) findViewById(R.id.up_location);
        reasonEdit = (ContainsEmojiEditText) findViewById(R.id.ed_reason);
        noteEdit = (EditText) findViewById(R.id.ed_beizhu);

        TextView upCommonBtn = (TextView) findViewById(R.id.btn_common);
        BigButton submitBtn = (BigButton) findViewById(R.id.submit);

        ImageView dingWeiUp = (ImageView) findViewById(R.id.up_location_dingwei);
        ImageView dingWeiDown = (ImageView) findViewById(R.id.down_location_dingwei);

        dingWeiUp.setOnClickListener(this);
        dingWeiDown.setOnClickListener(this);

        downLocationEdit = (ContainsEmojiEditText) findViewById(R.id.down_location);
        carTypeLayout = (LinearLayout) findViewById(R.id.ll_cartype);
        carNoLayout = (LinearLayout) findViewById(R.id.selectcartype);
        driverLayout = (LinearLayout) findViewById(R.id.chooseDriver);
        carNoGrid = (NoScrollGridView) findViewById(R.id.carTypegridView);
        driverGrid = (NoScrollGridView) findViewById(R.id.drivergridView);

        carTypeGrid = (NoScrollGridView) findViewById(R.id.grid_view_cartype);

        TextView downCommonBtn = (TextView) findViewById(R.id.btn_common_down);
        TextView reasonBtn = (TextView) findViewById(R.id.btn_common_reason);
        TextView remarkBtn = (TextView) findViewById(R.id.btn_common_beizhu);

        checkerText.setOnClickListener(this);
        carStyleText.setOnClickListener(this);
        reasonBtn.setOnClickListener(this);
        remarkBtn.setOnClickListener(this);
        downCommonBtn.setOnClickListener(this);
        upCommonBtn.setOnClickListener(this);
        carNoLayout.setOnClickListener(this);
        driverLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        //转换开关
        transferSwitch.setOnSwitchListener(this);
    }

    /**
     * Without an ActionBar nothing is set up; the custom back button finishes the activity.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            if (!TextUtils.isEmpty(titleName)) {
                titleText.setText(titleName);
            } else {
                titleText.setText(getResources().getString(R.string.applycar));

            }
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            titleText.setFocusable(true);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Limit for the date dialog: type "1" gives 30, type "2" gives 3*24*60 = 4320, and any other
     * value, including null, gives 0.
     */
    private void setDurationByType(DateTimeDialog dateTimeDialog, String type) {
        if (!TextUtils.isEmpty(type) && TextUtils.equals("1", type)) {
            //半小时
            dateTimeDialog.limitType = 30;
        } else if (!TextUtils.isEmpty(type) && TextUtils.equals("2", type)) {
            //3天
            dateTimeDialog.limitType = 3 * 24 * 60;
        } else {
            dateTimeDialog.limitType = 0;
        }
    }

    /**
     * Opens the date-time dialog for the start (true) or the end (false), checks the picked value
     * against the other time, and on acceptance stores it in both stored forms and asks timeHelper
     * for a new duration.
     */
    private void showDateTimePicker(final boolean isStartTime) {
        final DateTimeDialog dateTimeDialog = new DateTimeDialog(this, true);

        setDurationByType(dateTimeDialog, durationType);

        // First opening uses the captured calendar. Months there start at 0, so 1 is added; for
        // example, March is read as 2 and passed as 3. Later openings reuse the last picked
        // values, and the two text parts go through Integer.parseInt, so they must hold digits.
        if (pickMonth == 0 && pickDay == 0 && pickHour == 0) {
            dateTimeDialog.setDateTime(0, calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH),
                    calendar.get(java.util.Calendar.HOUR_OF_DAY), calendar.get(java.util.Calendar.MINUTE));
        } else {
            dateTimeDialog.setDateTime(pickYear, pickMonth, pickDay, pickHour, Integer.parseInt(pickHourText), Integer.parseInt(pickMinuteText));
        }

        dateTimeDialog.setSelectMode(1);
        dateTimeDialog.show();
        // The listener is attached after show(); every pick overwrites the remembered values, so
        // the next opening starts from this choice.
        dateTimeDialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int picYear, int month, int day, int hour, String minuteTen, String minuteSingle) {
                pickYear = picYear;
                pickMonth = month;
                pickDay = day;
                pickHour = hour;
                pickHourText = minuteTen;
                pickMinuteText = minuteSingle;

                // The dialog's second to sixth values are joined as "a-b-c d:e" and handed to
                // DateUtils2; pickYear is not part of this text.
                String checkTime = pickMonth + "-" + pickDay + "-" + pickHour + " " + pickHourText + ":" + pickMinuteText;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(checkTime)) {
                        sdf.parse(checkTime);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    if (isStartTime) {
                        // In single-time mode a start is accepted with no comparison, because no
                        // end time is required.
                        if (ApplyLawEnforcementUpdateActivity.this.singleTimeMode) {
                            ApplyLawEnforcementUpdateActivity.this.startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(checkTime));
                            ApplyLawEnforcementUpdateActivity.this.startTimeText = DateUtils2.formatForDisplay(checkTime);
                            ApplyLawEnforcementUpdateActivity.this.startTimeView.setText(ApplyLawEnforcementUpdateActivity.this.startTimeText);
                        } else {
                            // With no end chosen yet, the start is taken as is.
                            if (TextUtils.isEmpty(ApplyLawEnforcementUpdateActivity.this.endTime) || TextUtils.equals(ApplyLawEnforcementUpdateActivity.this.endTime, null)) {
                                //直接赋值
                                ApplyLawEnforcementUpdateActivity.this.startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(checkTime));
                                ApplyLawEnforcementUpdateActivity.this.startTimeText = DateUtils2.formatForDisplay(checkTime);
                                ApplyLawEnforcementUpdateActivity.this.startTimeView.setText(ApplyLawEnforcementUpdateActivity.this.startTimeText);
                            } else {
                                //开始时间必须早于结束时间
                                if (DateUtils2.isBefore(ApplyLawEnforcementUpdateActivity.this.endTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(checkTime)))) {
                                    // Reached when DateUtils2.isBefore reports the end before the
                                    // picked start: the start is cleared rather than kept, so
                                    // submitApply will ask for it again, and a toast explains the
                                    // rule.
                                    ApplyLawEnforcementUpdateActivity.this.startTime = "";
                                    ApplyLawEnforcementUpdateActivity.this.startTimeText = "";
                                    ApplyLawEnforcementUpdateActivity.this.startTimeView.setText(ApplyLawEnforcementUpdateActivity.this.startTimeText);
                                    ToastHelper.getInstance().show(ApplyLawEnforcementUpdateActivity.this, ApplyLawEnforcementUpdateActivity.this.getString(R.string.start_time_msg));
                                } else {
                                    // Accepted start: both forms are stored, and timeHelper
                                    // recomputes the duration from the new start and the existing
                                    // end.
                                    ApplyLawEnforcementUpdateActivity.this.startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(checkTime));
                                    ApplyLawEnforcementUpdateActivity.this.startTimeText = DateUtils2.formatForDisplay(checkTime);
                                    ApplyLawEnforcementUpdateActivity.this.startTimeView.setText(ApplyLawEnforcementUpdateActivity.this.startTimeText);
                                    timeHelper.queryUseTime(ApplyLawEnforcementUpdateActivity.this.startTime, ApplyLawEnforcementUpdateActivity.this.endTime, ApplyLawEnforcementUpdateActivity.this);
                                }
                            }
                        }
                    } else {
                        // End picks do not look at single-time mode; with no start yet, the end is
                        // taken without comparison.
                        if (TextUtils.isEmpty(ApplyLawEnforcementUpdateActivity.this.startTime) || TextUtils.equals(ApplyLawEnforcementUpdateActivity.this.startTime, null)) {
                            //直接赋值
                            ApplyLawEnforcementUpdateActivity.this.endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(checkTime));
                            ApplyLawEnforcementUpdateActivity.this.endTimeText = DateUtils2.formatForDisplay(checkTime);
                            ApplyLawEnforcementUpdateActivity.this.endTimeView.setText(ApplyLawEnforcementUpdateActivity.this.endTimeText);
                        } else {
                            //选择的时间必须大于开始时间
                            if (DateUtils2.isBefore(ApplyLawEnforcementUpdateActivity.this.startTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(checkTime)))) {
                                //选择结束时间
                                ApplyLawEnforcementUpdateActivity.this.endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(checkTime));
                                ApplyLawEnforcementUpdateActivity.this.endTimeText = DateUtils2.formatForDisplay(checkTime);
                                ApplyLawEnforcementUpdateActivity.this.endTimeView.setText(ApplyLawEnforcementUpdateActivity.this.endTimeText);
                                // The end was accepted because isBefore reported the start before
                                // it, so the duration is recomputed.
                                timeHelper.queryUseTime(ApplyLawEnforcementUpdateActivity.this.startTime, ApplyLawEnforcementUpdateActivity.this.endTime, ApplyLawEnforcementUpdateActivity.this);
                            } else {
                                // Otherwise the end is cleared and a toast is shown, leaving
                                // endTime empty, which submitApply rejects in two-time mode.
                                ApplyLawEnforcementUpdateActivity.this.endTime = "";
                                ApplyLawEnforcementUpdateActivity.this.endTimeText = "";
                                ApplyLawEnforcementUpdateActivity.this.endTimeView.setText(ApplyLawEnforcementUpdateActivity.this.endTimeText);
                                ToastHelper.getInstance().show(ApplyLawEnforcementUpdateActivity.this, ApplyLawEnforcementUpdateActivity.this.getString(R.string.end_time_msg));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in parsing or formatting the picked text is printed, and both
                    // times stay as they were before the pick.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Listens for the same action string that DateSelectReceiver checks; the receiver is
     * unregistered in onDestroy.
     */
    private void registerDateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zkml.careasydriverapp.dateselectaction");
        dateReceiver = new DateSelectReceiver();
        registerReceiver(dateReceiver, intentFilter);
    }

    private void unregisterDateReceiver() {
        unregisterReceiver(dateReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the stopover helper first, whatever the request code, so stopover
        // pickers can return through this method.
        stopoverHelper.onActivityResult(requestCode, resultCode, data, stopovers);

        // Code 9 is the place search from openLocationSearch; the returned location goes into the
        // field chosen by pickDownLocation when the search was opened.
        if (requestCode == 9) {
            if (data != null) {
                String location = data.getStringExtra("location");
                if (pickDownLocation) {
                    downLocationEdit.setText(location);
                } else {
                    upLocationEdit.setText(location);
                }
            }
        } else if (requestCode == 7) {
            if (data != null) {
                // Code 7 is the applicant picker from openApplyerSelect; all applicant fields are
                // replaced and the views refreshed.
                deptId = data.getStringExtra("selectDeptId");
                deptName = data.getStringExtra("selectDeptName");

                applyUserJobNo = data.getStringExtra("jobNo");
                applyUserDuty = data.getStringExtra("duty");

                applyUserId = data.getStringExtra("selectUserId");
                applyUserRealName = data.getStringExtra("selectRealName");
                applyUserPhone = data.getStringExtra("selectPhone");

                applyDeptText.setText(applyUserRealName);
                applyPhoneText.setText(applyUserPhone);

                //展示审核人列表
                checkers.clear();
                // Changing the applicant invalidates the old checker, so the choice and id are
                // cleared and candidates are reloaded for the new department.
                checkerNames.clear();
                checkerText.setText("");
                checkerUserId = "";
                checkerIndex = 0;
                loadCheckers();
            }
        }
    }

    /**
     * Reads every field, checks them in a fixed order with a toast for the first failure, and only
     * then opens the confirm dialog. Later checks are not reached until the earlier ones pass.
     */
    private void submitApply() {
        String personNumStr = personNumEdit.getText().toString().trim();
        String carTypeStr = carStyleText.getText().toString().trim();
        String reasonStr = reasonEdit.getText().toString().trim();
        String upLocationStr = upLocationEdit.getText().toString().trim();
        String downLocationStr = downLocationEdit.getText().toString().trim();
        String noteStr = noteEdit.getText().toString().trim();
        String qianpiStr = qianpiEdit.getText().toString().trim();
        String applyPhoneStr = applyPhoneText.getText().toString().trim();
        String checkHelperStr = checkerText.getText().toString().trim();

        // The duration text depends on the mode: single-time mode uses the end-time text, and
        // two-time mode uses the day-hour text.
        routeDesc = timeHelper.getDayHourText(this);
        if (this.singleTimeMode) {
            this.routeDesc = timeHelper.getEndTimeText(this);
        } else {
            this.routeDesc = timeHelper.getDayHourText(this);
        }
        // With reasonOptional set, the typed reason is discarded and the reason check below is
        // skipped.
        if (this.reasonOptional) {
            reasonStr = "";
        }

        // The first checks cover applicant, phone, use-car persons when required, person count,
        // start time, and end time in two-time mode. Only after them does the duration gate
        // follow.
        if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)) {
            showToast(getString(R.string.deptnotnull));
        } else if (TextUtils.isEmpty(applyPhoneStr)) {
            showToast(getString(R.string.applyphonenotnull));
        } else if (requireUseCarPerson && (useCarPersons == null || useCarPersons.size() == 0)) {
            showToast(getString(R.string.selectusercar));
        } else if (TextUtils.isEmpty(personNumStr)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(startTime)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (!singleTimeMode && TextUtils.isEmpty(endTime)) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if ((!this.singleTimeMode && this.requireEndTimeCheck) || !TextUtils.isEmpty(this.routeDesc)) {
            // This block runs when the gate passes: in two-time mode with requireEndTimeCheck set,
            // or whenever routeDesc is non-empty. It then checks places, scope, car style, reason,
            // the required car or type selection, and the checker.
            if (TextUtils.isEmpty(upLocationStr)) {
                showToast(getString(R.string.uolocationnull));
            } else if (TextUtils.isEmpty(downLocationStr)) {
                showToast(getString(R.string.downlocationnull));
            } else if (TextUtils.isEmpty(scopeName)) {
                showToast(getString(R.string.use_car_scope_can_be_null));
            } else if (TextUtils.isEmpty(carTypeStr)) {
                showToast(getString(R.string.use_car_type_can_not_be_null));
            } else if (!this.reasonOptional && TextUtils.isEmpty(reasonStr)) {
                showToast(getString(R.string.reasonnulls));
            } else if (carSelectRequired && showCarNoSection && (applyCarList == null || applyCarList.size() == 0)) {
                showToast(getString(R.string.carnull));
            } else if (carSelectRequired && showCarTypeSection && (carTypeList == null || carTypeList.size() == 0)) {
                //提示选择车辆
                showToast(getString(R.string.pleaseselectcartype));
            } else if (checkers != null && checkers.size() != 0 && JsonUtils.isEmpty(checkHelperStr)) {
                showToast(getString(R.string.use_car_checker_can_not_be_null));
            } else {
                // Submission waits while images are still uploading; the user must tap submit
                // again after the upload finishes.
                if (imageSelector.isUploading()) {
                    showToast(getString(R.string.upload_not_finished));
                } else {
                    // Uploaded paths are rebuilt from the grid on every attempt, so removed images
                    // drop out and kept images carry their stored URL.
                    final ArrayList<SingleImage> imgList = imageSelector.getImages();
                    uploadedPaths.clear();
                    for (SingleImage si : imgList) {
                        uploadedPaths.add(si.getUploadedPath());
                    }

                    // Arguments are passed by position and many neighbouring ones are String, so
                    // their order must match showConfirmDialog exactly; the checker text and id
                    // are passed last.
                    ApplyCarConfirmDialog.showConfirmDialog(false, applyIdValue, applySn, this, deptId, deptName, applyUserId, applyUserRealName, applyPhoneStr, useCarPersons, personNumStr, startTimeText, startTime, endTimeText, endTime, upLocationStr, stopovers, downLocationStr, scopeName, scopeKey, routeDesc, carTypeStr, carTypeKey, reasonStr, noteStr, applyCarList, userList, isComeBack, extraInfo, qianpiStr, applyUserJobNo, applyUserDuty, needDriver, showPeibeiSection, uploadedPaths, showCarNoSection, showDriverSection, showCarTypeSection, carTypeList, requireEndTimeCheck, organId, fromCancel, ensureScopeEnabled, ensureScopeHelper.getSelectedScope(), checkHelperStr, checkerUserId);//提交申请车辆
                }
            }
        } else {
            // The gate failed: for example, single-time mode with empty end-time text, or two-time
            // mode without requireEndTimeCheck and an empty duration, ends here with the duration
            // toast.
            showToast(getString(R.string.shichangnotnull));
        }
    }

    /**
     * Dispatches by view id. Place buttons set pickDownLocation before opening a picker, because
     * the result handlers read that flag to choose the target field.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // rl_top only gets this listener when organId is empty, so this branch is reachable only
        // then.
        if (i == R.id.rl_top) {
            openApplyerSelect();
        } else if (i == R.id.ll_start_time) {
            showDateTimePicker(true);
        } else if (i == R.id.ll_end_time) {
            showDateTimePicker(false);
        } else if (i == R.id.up_location_dingwei) {
            pickDownLocation = false;
            openLocationSearch();
        } else if (i == R.id.btn_common) {
            pickDownLocation = false;
            showCommonAddressPicker(pickDownLocation, getString(R.string.common_up_address));
        } else if (i == R.id.submit) {
            submitApply();
        } else if (i == R.id.btn_common_down) {
            pickDownLocation = true;
            showCommonAddressPicker(pickDownLocation, getString(R.string.common_down_address));
        } else if (i == R.id.btn_common_reason) {
            // Reasons are requested with 0 and then shown in a picker. An empty result opens
            // CustomReasonActivity instead.
            final UserReasonModel reasonModel = new UserReasonModel(this);
            reasonModel.loadReasons(0);
            reasonModel.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> reasons) {
                    if (reasons.size() == 0) {
                        startActivity(new Intent(ApplyLawEnforcementUpdateActivity.this, CustomReasonActivity.class));
                    } else {
                        if (reasons == null || reasons.size() == 0) {

                        } else {
                            // The names are rebuilt from the fresh result each time, and
                            // reasonIndex preselects the last pick.
                            reasonNames.clear();
                            for (int i = 0; i < reasons.size(); i++) {
                                reasonNames.add(reasons.get(i).getReason());
                            }
                            final StringSelectView reasonSelect = StringSelectView.create(ApplyLawEnforcementUpdateActivity.this, true);
                            reasonSelect.setSelectedIndex(reasonIndex).setTitle(getString(R.string.common_reason)).addItems(reasonNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int index, String value) {
                                    reasonEdit.setText(value);
                                    reasonIndex = index;
                                }
                            }).setStyle(1).show();
                            // The picker's icon closes it and opens CustomReasonActivity, where
                            // reasons are kept.
                            reasonSelect.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reasonSelect.dismiss();
                                    startActivity(new Intent(ApplyLawEnforcementUpdateActivity.this, CustomReasonActivity.class));
                                }
                            });
                        }
                    }
                }
            });
        } else if (i == R.id.btn_common_beizhu) {
            // Notes follow the same flow as reasons: an empty result opens CommonNoteActivity,
            // otherwise a picker fills noteEdit and remembers noteIndex.
            final CommonNoteModel noteModel = new CommonNoteModel(this);
            noteModel.loadNotes(0);
            noteModel.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> notes) {
                    if (notes.size() == 0) {
                        startActivity(new Intent(ApplyLawEnforcementUpdateActivity.this, CommonNoteActivity.class));
                    } else {
                        if (notes == null || notes.size() == 0) {

                        } else {
                            noteNames.clear();
                            for (int i = 0; i < notes.size(); i++) {
                                noteNames.add(notes.get(i).getNote());
                            }
                            final StringSelectView noteSelect = StringSelectView.create(ApplyLawEnforcementUpdateActivity.this, true);
                            noteSelect.setSelectedIndex(noteIndex).setTitle(getString(R.string.common_note)).addItems(noteNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int index, String value) {
                                    noteEdit.setText(value);
                                    noteIndex = index;
                                }
                            }).setStyle(1).show();
                            noteSelect.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    noteSelect.dismiss();
                                    CommonNoteActivity.start(ApplyLawEnforcementUpdateActivity.this);
                                }
                            });
                        }
                    }
                }
            });
        } else if (i == R.id.down_location_dingwei) {
            pickDownLocation = true;
            openLocationSearch();
        } else if (i == R.id.ed_car_style) {
            // The car style picker works only after the init callback has filled carStyleList; a
            // pick maps the index back to its key through that list.
            if (carStyleList == null || carStyleList.size() == 0) {
                showToast(getString(R.string.no_data));
            } else {
                StringSelectView.create(ApplyLawEnforcementUpdateActivity.this).setSelectedIndex(carStyleIndex).setTitle(getString(R.string.user_car_style)).addItems(carStyleNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String value) {
                        carStyleText.setText(value);
                        carTypeKey = carStyleList.get(index).getKey();
                        carStyleIndex = index;
                    }
                }).setStyle(1).show();
            }
        } else if (i == R.id.iv_peibei) {
            // The two radio icons behave as one choice: each click selects its own icon, deselects
            // the other and sets needDriver.
            driverYesIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            driverNoIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            needDriver = true;
        } else if (i == R.id.iv_nopeibei) {
            driverNoIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            driverYesIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            needDriver = false;
        } else if (i == R.id.tv_checker) {
            // The checker picker lists checkerNames; the chosen index fetches the user id from
            // checkers, which relies on both lists having been filled together.
            if (checkers == null || checkers.size() == 0) {
                showToast(getString(R.string.no_data));
            } else {
                StringSelectView.create(ApplyLawEnforcementUpdateActivity.this).setSelectedIndex(checkerIndex).setTitle(getString(R.string.approving_person)).addItems(checkerNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String value) {
                        checkerText.setText(value);
                        checkerUserId = checkers.get(index).getUserId();
                        checkerIndex = index;
                    }
                }).setStyle(1).show();
            }
        }
    }

    /**
     * Tells the search screen which end it is for and waits for request code 9, which
     * onActivityResult handles.
     */
    private void openLocationSearch() {
        Intent intent = new Intent(ApplyLawEnforcementUpdateActivity.this, NewSearchLocationActivity.class);
        if (pickDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    /**
     * The result comes back under request code 7 and replaces the applicant and reloads checkers.
     */
    private void openApplyerSelect() {
        Intent intent = new Intent(ApplyLawEnforcementUpdateActivity.this, SelectApplyerActivity.class);
        startActivityForResult(intent, 7);
    }

    /**
     * noteText mirrors the note field after each change. The touch listener lets a scrollable note
     * field scroll itself instead of the surrounding container.
     */
    private void setupRemarkListeners() {
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    noteText = s.toString();
                }
            }
        });

        noteEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int id = v.getId();
                if (id == R.id.ed_beizhu) {
                    // When the note field can scroll, its parent is told not to intercept touches
                    // until ACTION_UP releases that hold.
                    boolean canVerticalScroll = EditTextUtils.canScroll(noteEdit);
                    if (canVerticalScroll) {
                        // 按这个方法设置为 true 之后就不会上下滚动scrollview了
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }

                }
                // Returning false leaves the touch to the field itself, so cursor placement and
                // typing still work.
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
     * Undoes the EventBus registration and the receiver registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterDateReceiver();
    }

    /**
     * Takes the date extra of the matching broadcast as the new start. It is stored as given,
     * without the pattern conversion used by the picker, and startTimeText is not updated.
     */
    private class DateSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zkml.careasydriverapp.dateselectaction".equals(action)) {
                ApplyLawEnforcementUpdateActivity.this.startTime = intent.getStringExtra("date");
                startTimeView.setText(ApplyLawEnforcementUpdateActivity.this.startTime);
            }
        }
    }

    /**
     * Called by SearchCommonRouteModle with the places of a route. Only a non-empty list clears
     * the current stopovers and applies the route; an empty or null one leaves the form as it is.
     */
    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressList) {
        if (ownAddressList != null && ownAddressList.size() > 0) {
            stopovers.clear();
            applyRouteList(ownAddressList);
        }
    }

    /**
     * Each place is routed by its type: UP fills pick-up, DOWN fills drop-off, and VIA becomes a
     * stopover. Other types are ignored.
     */
    private void applyRouteList(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressList) {
        for (int i = 0; i < ownAddressList.size(); i++) {
            if (ownAddressList.get(i).getType().equals("UP")) {// 上车地点
                upLocationEdit.setText((StringDefaults.toDisplayText(ownAddressList.get(i).getAddress())));
            } else if (ownAddressList.get(i).getType().equals("DOWN")) {// 下车地点
                downLocationEdit.setText(StringDefaults.toDisplayText(ownAddressList.get(i).getAddress()));
            } else if (ownAddressList.get(i).getType().equals("VIA")) {// 停靠
                StopoverBean bean = new StopoverBean();
                bean.setPlace(ownAddressList.get(i).getAddress());
                bean.setLat(ownAddressList.get(i).getLat());
                bean.setLng(ownAddressList.get(i).getLng());
                // The sequence is the position in the whole route list, not among stopovers. For
                // example, UP, VIA, VIA, DOWN gives stopover sequences 1 and 2.
                bean.setSequence(i);
                stopovers.add(bean);
            }
        }
        // The helper's rows are cleared and rebuilt from the new stopovers together with the saved
        // own addresses.
        stopoverHelper.clearStopovers(stopovers);
        stopoverHelper.restoreStopovers(this, null, stopovers, ownAddresses, false);
    }

    /**
     * Switch-on callback: marks the trip as round and shows the wangfang text and tip. The null
     * checks cover calls made before bindViews.
     */
    @Override
    public void onSaved() {
        isComeBack = true;
        if (wfTipLayout != null) {
            wfTipLayout.setVisibility(View.VISIBLE);
        }
        if (wfText != null) {
            wfText.setText(getString(R.string.wangfang));
        }
    }

    /**
     * Switch-off callback: reverts to one way, hides the tip and shows the dancheng text.
     */
    @Override
    public void onSwitchOff() {
        isComeBack = false;
        if (wfTipLayout != null) {
            wfTipLayout.setVisibility(View.GONE);
        }
        if (wfText != null) {
            wfText.setText(getString(R.string.dancheng));
        }
    }

    /**
     * Loads common addresses and routes, then shows them in one picker. An empty result opens
     * TGCommonUsedAddressActivity instead. A plain address fills the field for the chosen end, and
     * a route is looked up by id.
     */
    private void showCommonAddressPicker(final boolean isDown, String title) {
        CommonUsedAddressAndRouteModle addressAndRouteModule = new CommonUsedAddressAndRouteModle(this);
        addressAndRouteModule.fetchAddressAndRoutes(0);
        addressAndRouteModule.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> addressList) {
                if (addressList.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else {
                    if (addressList == null || addressList.size() == 0) {

                    } else {
                        addressNames.clear();
                        routeIds.clear();
                        // Items with a null or non-NORMAL type are shown as "up——down" route
                        // labels. NORMAL items show their address. routeIds receives one entry per
                        // item, so indexes line up with addressNames.
                        for (int i = 0; i < addressList.size(); i++) {
                            if (addressList.get(i).getType() == null || !addressList.get(i).getType().equals("NORMAL")) {
                                StringBuffer sb = new StringBuffer();
                                sb.append(addressList.get(i).getUpAddress()).append("——").append(addressList.get(i).getDownAddress());
                                addressNames.add(sb.toString());
                            } else {
                                addressNames.add(addressList.get(i).getAddress());
                            }
                            routeIds.add(addressList.get(i).getRouteId());
                        }
                        final StringSelectView addressSelect = StringSelectView.create(ApplyLawEnforcementUpdateActivity.this, true);
                        // The picker always opens on index 0; selectedRouteIndex is updated by a
                        // pick but not used for preselection.
                        addressSelect.setSelectedIndex(0).setTitle(title).addItems(addressNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String value) {
                                // A pick whose text equals the item's address is a plain address
                                // and goes to the field selected by isDown. Otherwise the item is
                                // a route and is looked up by its id when that id is non-empty.
                                if (value.equals(addressList.get(index).getAddress())) {
                                    if (isDown) {
                                        downLocationEdit.setText(value);
                                    } else {
                                        upLocationEdit.setText(value);
                                    }

                                } else {
                                    if (!JsonUtils.isEmpty(routeIds.get(index))) {
                                        String routeId = routeIds.get(index);
                                        //根据routeId查询
                                        searchCommonRoute(routeId);
                                    }
                                }
                                selectedRouteIndex = index;
                            }
                        }).setStyle(1).show();
                        addressSelect.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addressSelect.dismiss();
                                launchActivity(TGCommonUsedAddressActivity.class);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Requests a route's places; the result comes back through onOwnAddressesLoaded and then
     * applyRouteList, which rewrites both address fields and the stopovers.
     */
    private void searchCommonRoute(String routeId) {
        SearchCommonRouteModle model = new SearchCommonRouteModle(this);
        model.fetchRouteDetail(routeId);
        model.setCallback(this);//内部实现获取地址回调
    }
}
