/*
 * Lets a user edit an existing car-use application. It loads the saved application and the form
 * options, fills the form, collects the user's changes and passes the values to a reconfirm
 * dialog. onCreate reads the intent extras and binds the views, then starts one init request. That
 * request's callback runs fillApplyDetail first, then builds the address, reason, note, scope and
 * car-type options, and decides which car, driver, image, time and tip sections show. Picker
 * dialogs, result screens, an EventBus route event and a date broadcast all write back into shared
 * fields such as startTime, scopeKey, stopovers and the selection lists. submitApply checks those
 * fields in a fixed order and opens ApplyCarReconfirmDialog once every check passes.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyCarSelectedAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverShowAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.ReasonViewHolder;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.EditTextUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.ProtectionScopeSelector;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarModifyInitRequest;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarReconfirmDialog;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarTypeHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarsHelper;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for changing a submitted application. The activity is the single click handler for every
 * view bound in bindViews, tells them apart by id in onClick, receives route details requested
 * through SearchCommonRouteModle in onOwnAddressesLoaded, and listens to the round-trip switch
 * through onSaved and onSwitchOff.
 */
public class ApplyProviceInnerUpdateActivity extends BaseActivity implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback, SwitchButton.OnSwitchListener {

    private String startTimeText;
    private String endTimeText;
    private String noteText;
    private ContainsEmojiEditText reasonEdit , downLocationEdit , upLocationEdit;
    /**
     * Applicant and time values sent on submit. fillApplyDetail sets them from the saved
     * application, and the applicant screen (request code 7) can replace the applicant fields.
     * startTime and endTime hold the yyyy-MM-dd HH:mm form used for comparisons and submit, while
     * startTimeText and endTimeText hold the display form.
     */
    private String deptName, deptId ,applyUserId ,applyUserRealName ,applyUserPhone,applyUserJobNo,applyUserDuty,startTime,endTime;
    private TextView carStyleText;
    /**
     * Key of the chosen use scope. It is read from the detail map's scope entry and compared with
     * each option key when the scope list is built, so fillApplyDetail must set it before that
     * loop runs; a tap on the scope bar replaces it.
     */
    private String scopeKey ;
    /**
     * These flags decide which selection grids show. The init callback sets them, submit forwards
     * them, and together with carSelectRequired they decide whether an empty car or car-type list
     * blocks submission.
     */
    private boolean showCarList ;
    private boolean showDriverList ;
    private LinearLayout driverLayout ;
    private LinearLayout carLayout ;
    private boolean showCarTypeList ;
    private LinearLayout carTypeLayout ;
    private ImageGridManager imageSelector ;
    private boolean showPicLayout;
    private ImageView carNoStarIcon ;
    private ImageView carTypeStarIcon ;
    private RelativeLayout userLayout;
    private HorizontalListView scopeListView;
    private ApplyMainAdapter scopeAdapter;
    private String scopeValue ;
    private String carTypeKey ;
    private String titleName;
    private String applyId ;
    private SwitchButton transferSwitch ;
    private TextView wangfangText ;
    private LinearLayout wangfangTipLayout ;
    /**
     * True when the application is a round trip. It starts from the saved isComeBack value and is
     * then flipped by the switch callbacks onSaved and onSwitchOff.
     */
    private boolean isComeBack = false ;
    private String applyExtra ;
    private LinearLayout picLayout ;
    private ContainsEmojiEditText signEdit ;
    private ImageView withDriverIcon ;
    private ImageView noDriverIcon ;
    private View driverDivider ;
    private RelativeLayout driverRowLayout ;
    private String ensureText ;
    /**
     * Copied from scopeDisabled only when the screen is not in single-time mode. When true, the
     * use-time section is hidden and submitApply accepts an empty duration text.
     */
    private boolean scopeCheck ;
    private String organId ;
    /**
     * Set from the init callback. It selects the older time layout, lets the start time skip the
     * order check against the end time, makes the end time optional on submit, and switches which
     * helper text is used as the duration.
     */
    private boolean singleTimeMode;
    private boolean fromCancel ;
    /**
     * When true, submitApply sends an empty reason and skips the reason-required check. The same
     * value is handed to the reason helper's visibility setter.
     */
    private boolean noReason ;
    private TextView serviceTipText;
    private LinearLayout serviceTipLayout;
    private boolean enableEnsureScope ;
    private String detailApplyId;
    private String applySn;
    private TextView deptText,userText ;
    private TextView startTimeView, endTimeView;
    private TextView applyPhoneText;
    private EditText personNumEdit;
    private EditText noteEdit;
    private NoScrollGridView carGrid ;
    private NoScrollGridView driverGrid;
    private NoScrollGridView carTypeGrid;
    private String[] dateUnits;
    private DateSelectReceiver dateReceiver;
    private Calendar calendar;
    /**
     * Restriction code passed to applyTimeLimit. It starts as "0", which takes that method's last
     * branch and sets the dialog's limitType to 0.
     */
    private String limitType = "0";
    /**
     * Last date picked in the time dialog. All three at 0 means nothing has been picked yet, so
     * showTimePicker starts from the current calendar instead of from these values.
     */
    private int pickedYear = 0, pickedMonth = 0, pickedDay = 0;
    /**
     * The dialog returns hour and minute as strings. They are parsed with Integer.parseInt when
     * the dialog is reopened, so after a pick they must hold digits.
     */
    private String pickedHour = "", pickedMinute = "";
    private int pickedSecond = 0;
    /**
     * Tells which address field a location result fills: true means drop-off and false means
     * pick-up. onClick sets it just before opening the search or the common-address picker, and
     * onActivityResult reads it for request code 9.
     */
    private boolean isDownLocation = false;

    private ApplyUseTimeHelper dateRangeChecker = new ApplyUseTimeHelper();
    private StopoverManager stopoverHelper = new StopoverManager();
    /**
     * Via points shared with stopoverHelper. The same list instance goes to the helper, and both
     * fillApplyDetail and applyRouteAddresses refill it in place rather than replacing it.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    /**
     * People using the car. fillApplyDetail fills it from applyUserList, and the person picker
     * callback replaces it with the picker's list. Submit requires it to be non-empty only when
     * userSelectRequired is set.
     */
    private List<UseCarPersonBean> usePersonList = new ArrayList<>();
    private List<OwnAddressBean> ownAddressList = new ArrayList<>();
    private List<OwnNoteBean> ownNoteList = new ArrayList<>();
    private List<OwnReasonBean> ownReasonList = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeList = new ArrayList<>() ;
    private List<ScopeAndTypeBean> carTypeScopeList = new ArrayList<>() ;//获取用车类型的值
    private List<ApplyCarBaseBean> applyCarList = new ArrayList<>() ;
    private List<UserBaseBean> driverList = new ArrayList<>() ;
    private boolean needDriver = true;
    private boolean needDriverRow = false ;
    /**
     * Server paths of uploaded images. submitApply rebuilds this list from the grid each time it
     * runs.
     */
    private List<String> uploadedImagePaths = new ArrayList<>();
    private List<ImageDetailBean> imageDetails = new ArrayList<>();
    /**
     * Route id for each entry of addressOptions at the same index. showCommonAddressPicker fills
     * the two lists together so that a picked index finds its matching route.
     */
    private ArrayList<String> routeIds = new ArrayList<>();
    private ArrayList<String> addressOptions = new ArrayList<>();
    private ArrayList<String> noteOptions = new ArrayList<>();
    private ArrayList<String> reasonOptions = new ArrayList<>();
    private ArrayList<String> scopeValues = new ArrayList<>();
    private ArrayList<String> carTypeValues = new ArrayList<>();
    /**
     * Last chosen position in each picker, used to preselect that row when the picker reopens.
     * scopeIndex and carTypeIndex are also set from the saved keys when the options load.
     */
    private int addressIndex = 0;
    private int placeholderIndex = 0;
    private int noteIndex = 0;
    private int reasonIndex = 0;
    private int scopeIndex = 0;
    private int carTypeIndex = 0;
    private int spareIndex = 0;
    private List<CarTypeBean> carTypeList = new ArrayList<>();
    /**
     * Set only in the branch where CommonUtils.isEnabled() is false. It makes submit demand at
     * least one car or car type, depending on which grid is shown.
     */
    private boolean carSelectRequired = false;
    /**
     * Mirrors the server's markJiaoda flag. It controls the people row's visibility and whether
     * submit requires at least one person.
     */
    private boolean userSelectRequired = false;
    /**
     * Display rows for the scope bar. They are built in the same loop as scopeValues from
     * scopeList, so row i and scopeList entry i always describe the same scope.
     */
    private ArrayList<NewApplyMainBean> scopeMainList = new ArrayList<>();

    private ReasonViewHolder reasonRequirementHelper = new ReasonViewHolder();
    private ProtectionScopeSelector ensureScopeHelper = new ProtectionScopeSelector();

    /**
     * Starts the screen for one application. readIntentExtras reads the title text and the
     * application id back under the same keys.
     */
    public static void launch(Context from, String applyId, String returnString){
        Intent intent = new Intent(from, ApplyProviceInnerUpdateActivity.class);
        intent.putExtra("titleName",returnString);
        intent.putExtra("applyId",applyId);
        from.startActivity(intent);
    }

    /**
     * Works like launch but also passes the cancel flag under the key fromCancle. readIntentExtras
     * reads that key with the same spelling, and submitApply forwards the flag to the reconfirm
     * dialog.
     */
    public static void launchFromCancel(boolean cancel, Context from, String applyId, String returnString){
        Intent intent = new Intent(from, ApplyProviceInnerUpdateActivity.class);
        intent.putExtra("titleName",returnString);
        intent.putExtra("applyId",applyId);
        intent.putExtra("fromCancle",cancel);
        from.startActivity(intent);
    }

    /**
     * Creates the image grid on the picgridview view. It must run after setContentView and before
     * the init callback, which calls imageSelector.setImages with the saved pictures.
     */
    private void initImageSelector() {
        imageSelector = ImageGridManager.newInstance(this, (NoScrollGridView) findViewById(R.id.picgridview), 5, R.drawable.car_easy_apply_uploadpic_big);
    }

    /**
     * Copies the title, application id, organ id and cancel flag from the launching intent. With
     * no intent or no extras the strings stay null and fromCancel stays false.
     */
    private void readIntentExtras() {
        Intent i = getIntent();//获取所启动Intent
        if (i != null) {
            Bundle extra = i.getExtras(); //调用getExtras()方法返回的Bundle对象内可能有值存放
            if (extra != null) {
                titleName = extra.getString("titleName");
                applyId = extra.getString("applyId");
                organId = extra.getString("organId");
                fromCancel = extra.getBoolean("fromCancle" , false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so that onReceiveEvent receives route events posted on the default bus.
        EventBus.getDefault().register(this);
        setContentView(R.layout.car_easy_reconfig_applycar_province);
        // Reads the intent extras inside this call. It must come before bindViews, which reads
        // organId to decide whether the applicant row is clickable, and before the branch below,
        // which picks the request by organId.
        initResourcesAndCalendar();
        bindViews();

        initImageSelector();

        // A non-empty organ id selects the request that also sends that id. Both callbacks then
        // handle the loaded data the same way, so a change to one must be repeated in the other.
        if (!JsonUtils.isEmpty(organId)) {
            ApplyCarModifyInitRequest.create(this)
                    .setApplyId(applyId)
                    .setOrganId(organId)
                    .setCallback(new ApplyCarModifyInitRequest.ApplyCarModifyInitCallback() {
                        @Override
                        public void onInitDataLoaded(Map<String, Object> applyDetail, List<OwnAddressBean> addressItems, List<OwnNoteBean> noteItems, List<OwnReasonBean> reasonItems,
                                                     List<ScopeAndTypeBean> scopeItems, List<ScopeAndTypeBean> sizeItems, String extra, boolean useDriverRow,
                                                     List<ImageDetailBean> imageDetailBeans, boolean usePicLayout, boolean useCarList, boolean useDriverList, boolean useCarTypeList,
                                                     boolean markJiaoda, boolean useCarTypeMode, boolean scopeDisabled, boolean isSingleTime, boolean noReasonRequired, Map<String, Object> originResponse) {

                            // Runs first because it sets scopeKey and carTypeKey, which the scope
                            // and car-type loops below compare against. It also fills
                            // usePersonList, stopovers, applyCarList, carTypeList and driverList.
                            fillApplyDetail(applyDetail);

                            // addAll fills the same list instance that is also handed to
                            // stopoverHelper.bindAddButton, so the helper sees the loaded
                            // addresses without being bound again.
                            ownAddressList.addAll(addressItems);
                            ownNoteList.addAll(noteItems);
                            ownReasonList.addAll(reasonItems);
                            scopeList.addAll(scopeItems);
                            carTypeScopeList.addAll(sizeItems);

                            if (ownAddressList == null || ownAddressList.size() == 0) {

                            } else {
                                // Plain text options built from the saved entries. The
                                // common-address picker clears addressOptions and rebuilds it from
                                // its own request before showing it.
                                for (int i = 0; i < ownAddressList.size(); i++) {
                                    addressOptions.add(ownAddressList.get(i).getAddress());
                                }
                            }
                            if(ownReasonList == null || ownReasonList.size() == 0){

                            }else{
                                for (int i = 0; i < ownReasonList.size(); i ++){
                                    reasonOptions.add(ownReasonList.get(i).getReason());
                                }
                            }

                            if(ownNoteList == null || ownNoteList.size() == 0){

                            }else{
                                for (int i = 0; i < ownNoteList.size(); i ++){
                                    noteOptions.add(ownNoteList.get(i).getNote());
                                }
                            }

                            if (scopeList == null || scopeList.size() == 0) {

                            } else {
                                // Builds one display row per scope and marks the row whose key
                                // equals the saved scopeKey; that row's index and label become
                                // scopeIndex and scopeValue. For example, keys A, B, C with saved
                                // key B give scopeIndex 1 and only the second row selected. When
                                // no key matches, scopeValue stays unset and submit asks for a
                                // scope.
                                for (int i = 0; i < scopeList.size(); i++) {
                                    NewApplyMainBean mainBean = new NewApplyMainBean();
                                    mainBean.setName(scopeList.get(i).getValue());
                                    scopeValues.add(scopeList.get(i).getValue());
                                    if (scopeKey.equals(scopeList.get(i).getKey())) {
                                        scopeIndex = i ;
                                        scopeValue = scopeList.get(i).getValue() ;
                                        mainBean.setSelected(true);
                                    }else{
                                        mainBean.setSelected(false);
                                    }
                                    scopeMainList.add(mainBean);
                                }
                                scopeAdapter = new ApplyMainAdapter(scopeMainList, ApplyProviceInnerUpdateActivity.this);
                                scopeListView.setAdapter(scopeAdapter);
                            }

                            if(carTypeScopeList == null || carTypeScopeList.size() == 0){

                            }else{
                                // Car-type labels go into carTypeValues at the same index as in
                                // carTypeScopeList. The label matching the saved carTypeKey is
                                // shown in carStyleText; with no match the text stays empty, which
                                // submitApply rejects.
                                for(int i = 0 ; i < carTypeScopeList.size() ; i ++){
                                    carTypeValues.add(carTypeScopeList.get(i).getValue());
                                    if(carTypeKey.equals(carTypeScopeList.get(i).getKey())){
                                        carStyleText.setText(carTypeScopeList.get(i).getValue());
                                        carTypeIndex = i ;
                                    }
                                }
                            }
                            applyExtra = extra;

                            if(imageDetailBeans != null){
                                imageDetails.addAll(imageDetailBeans);
                            }
                            ArrayList<SingleImage> existingImages = new ArrayList<>();
                            for (ImageDetailBean tmpBean : imageDetails) {
                                // Each saved picture is displayed from its URL with every https
                                // changed to http. The unchanged URL is kept as the uploaded path,
                                // so submit sends the original address.
                                SingleImage singleImage = new SingleImage(tmpBean.getImgUrl().replace("https", "http"), false);
                                singleImage.setModify(true);
                                singleImage.setUploadedPath(tmpBean.getImgUrl());
                                existingImages.add(singleImage);
                            }
                            imageSelector.setImages(existingImages);

                            // When the flag is false, the people row is made INVISIBLE, so it
                            // keeps its space, and submit no longer requires anyone to be chosen.
                            userSelectRequired = markJiaoda ;
                            if(userSelectRequired){
                                userLayout.setVisibility(View.VISIBLE);
                            }else{
                                userLayout.setVisibility(View.INVISIBLE);
                            }

                            needDriverRow = useDriverRow ;
                            needDriverRow = false ;
                            if(needDriverRow){
                                driverDivider.setVisibility(View.VISIBLE);
                                driverRowLayout.setVisibility(View.VISIBLE);
                            }else{
                                driverDivider.setVisibility(View.GONE);
                                driverRowLayout.setVisibility(View.GONE);
                            }

                            showPicLayout = usePicLayout ;
                            if(showPicLayout){
                                picLayout.setVisibility(View.VISIBLE);
                            }else{
                                picLayout.setVisibility(View.VISIBLE);
                            }

                            // When CommonUtils.isEnabled() is true, the server's three flags
                            // decide the grids, the car-type grid takes precedence over the car
                            // grid, and choosing cars is optional. Otherwise useCarTypeMode picks
                            // exactly one of the car grid or the car-type grid, the driver grid
                            // always shows, the required-star icons appear, and carSelectRequired
                            // makes submit demand a choice in the visible grid.
                            if(CommonUtils.isEnabled()){
                                showCarList = useCarList ;//是否显示车辆列表
                                showDriverList = useDriverList ;
                                showCarTypeList = useCarTypeList ;
                                if(showCarTypeList){
                                    //如果显示车型列表
                                    showCarList = false ;
                                    carTypeLayout.setVisibility(View.VISIBLE);
                                    carTypeGrid.setVisibility(View.VISIBLE);
                                }else{
                                    carTypeLayout.setVisibility(View.GONE);
                                    carTypeGrid.setVisibility(View.GONE);
                                }
                                carNoStarIcon.setVisibility(View.INVISIBLE);
                                carTypeStarIcon.setVisibility(View.INVISIBLE);
                                carSelectRequired = false ;
                            }else{
                                if(useCarTypeMode){
                                    showCarList = false ;
                                    showCarTypeList = true ;
                                }else{
                                    showCarList = true ;
                                    showCarTypeList = false ;
                                }

                                showDriverList = true ;
                                if(showCarTypeList){
                                    //如果显示车型列表
                                    carTypeLayout.setVisibility(View.VISIBLE);
                                    carTypeGrid.setVisibility(View.VISIBLE);
                                }else{
                                    carTypeLayout.setVisibility(View.GONE);
                                    carTypeGrid.setVisibility(View.GONE);
                                }
                                carNoStarIcon.setVisibility(View.VISIBLE);
                                carTypeStarIcon.setVisibility(View.VISIBLE);
                                carSelectRequired = true ;
                            }
                            // Visibility follows the final value of showCarList, which the
                            // branches above may have cleared in favour of the car-type grid.
                            if(showCarList){
                                carLayout.setVisibility(View.VISIBLE);
                                carGrid.setVisibility(View.VISIBLE);
                            }else{
                                carLayout.setVisibility(View.GONE);
                                carGrid.setVisibility(View.GONE);
                            }

                            if(showDriverList){
                                driverLayout.setVisibility(View.VISIBLE);
                                driverGrid.setVisibility(View.VISIBLE);
                            }else{
                                driverLayout.setVisibility(View.GONE);
                                driverGrid.setVisibility(View.GONE);
                            }

                            // Single-time mode shows the older time layout and leaves scopeCheck
                            // as it was. In other modes scopeDisabled hides the use-time section
                            // and, through scopeCheck, lifts the duration requirement on submit.
                            singleTimeMode = isSingleTime ;
                            if(singleTimeMode){
                                dateRangeChecker.showOldLayouts();
                            }else{
                                scopeCheck = scopeDisabled ;
                                if(scopeCheck){
                                    dateRangeChecker.setUseTimeVisible(false);
                                }else{
                                    dateRangeChecker.setUseTimeVisible(true);
                                }
                            }

                            // The flag is kept for submitApply as well as being passed to the
                            // reason helper.
                            noReason = noReasonRequired ;
                            reasonRequirementHelper.setReasonVisible(noReason);
                            // These settings are read only when CommonUtils.isEnabled() is false.
                            // The applyOrderCnfDTO entry is a JSON string that is parsed into a
                            // map; a null result leaves the tip layout as it was laid out.
                            if (!CommonUtils.isEnabled()) {
                                Map<String, Object> addCnfInfo = JsonUtils.parseMap((String) originResponse.get("applyOrderCnfDTO"));
                                if (addCnfInfo != null) {
                                    String openServiceTip = (String) addCnfInfo.get("openServiceDay");
                                    String serviceDayType = (String) addCnfInfo.get("serviceDayType");
                                    String serverDay = (String) addCnfInfo.get("day");
                                    String serverObject = (String) addCnfInfo.get("dayServiceObject");
                                    // A service object of OUT blanks the switch value, so the tip
                                    // stays hidden even when openServiceDay is YES. With YES and a
                                    // type of DAY or HOUR, the matching unit string is added after
                                    // the day value, which goes through StringDefaults.orDash; any
                                    // other type gives an empty unit.
                                    if(!JsonUtils.isEmpty(serverObject) && TextUtils.equals(serverObject , "OUT")){
                                        openServiceTip = "";
                                    }
                                    if (!JsonUtils.isEmpty(openServiceTip) && TextUtils.equals("YES", openServiceTip)) {
                                        serviceTipLayout.setVisibility(View.VISIBLE);
                                        String daysDesc = "";
                                        if (!JsonUtils.isEmpty(serviceDayType) && TextUtils.equals(serviceDayType, "DAY")) {
                                            daysDesc = getString(R.string.day);
                                        } else if (!JsonUtils.isEmpty(serviceDayType) && TextUtils.equals(serviceDayType, "HOUR")) {
                                            daysDesc = getString(R.string.xiaoshi);
                                        }
                                        serviceTipText.setText(getString(R.string.kindlyReminder1) + getString(R.string.serverice_center_tip_single, StringDefaults.orDash(serverDay), daysDesc));
                                    } else {
                                        serviceTipLayout.setVisibility(View.GONE);
                                    }
                                }
                                // Read from a top-level string field of the raw response. The
                                // parsed value controls the protection-scope views and is also
                                // sent on submit.
                                String supportProtectionScope = (String) originResponse.get("enableEnsureScope");
                                enableEnsureScope = JsonUtils.parseBoolean(supportProtectionScope, "");
                                ensureScopeHelper.setProtectionVisible(enableEnsureScope);
                            }
                        }
                    })
                    .requestInitData();
        } else {
            // Same handling as the branch above, except that this request leaves out the organ id.
            ApplyCarModifyInitRequest.create(this)
                    .setApplyId(applyId)
                    .setCallback(new ApplyCarModifyInitRequest.ApplyCarModifyInitCallback() {
                        @Override
                        public void onInitDataLoaded(Map<String, Object> applyDetail, List<OwnAddressBean> addressItems, List<OwnNoteBean> noteItems, List<OwnReasonBean> reasonItems,
                                                     List<ScopeAndTypeBean> scopeItems, List<ScopeAndTypeBean> sizeItems, String extra, boolean useDriverRow,
                                                     List<ImageDetailBean> imageDetailBeans, boolean usePicLayout, boolean useCarList, boolean useDriverList, boolean useCarTypeList,
                                                     boolean markJiaoda, boolean useCarTypeMode, boolean scopeDisabled, boolean isSingleTime, boolean noReasonRequired, Map<String, Object> originResponse) {

                            // As in the other callback, this must run before the option loops
                            // because they read scopeKey and carTypeKey.
                            fillApplyDetail(applyDetail);

                            ownAddressList.addAll(addressItems);
                            ownNoteList.addAll(noteItems);
                            ownReasonList.addAll(reasonItems);
                            scopeList.addAll(scopeItems);
                            carTypeScopeList.addAll(sizeItems);

                            if (ownAddressList == null || ownAddressList.size() == 0) {

                            } else {
                                for (int i = 0; i < ownAddressList.size(); i++) {
                                    addressOptions.add(ownAddressList.get(i).getAddress());
                                }
                            }
                            if(ownReasonList == null || ownReasonList.size() == 0){

                            }else{
                                for (int i = 0; i < ownReasonList.size(); i ++){
                                    reasonOptions.add(ownReasonList.get(i).getReason());
                                }
                            }

                            if(ownNoteList == null || ownNoteList.size() == 0){

                            }else{
                                for (int i = 0; i < ownNoteList.size(); i ++){
                                    noteOptions.add(ownNoteList.get(i).getNote());
                                }
                            }

                            if (scopeList == null || scopeList.size() == 0) {

                            } else {
                                // Scope rows and scopeValues are built in one pass, which keeps
                                // them index-aligned for the tap handler in bindViews.
                                for (int i = 0; i < scopeList.size(); i++) {
                                    NewApplyMainBean mainBean = new NewApplyMainBean();
                                    mainBean.setName(scopeList.get(i).getValue());
                                    scopeValues.add(scopeList.get(i).getValue());
                                    if (scopeKey.equals(scopeList.get(i).getKey())) {
                                        scopeIndex = i ;
                                        scopeValue = scopeList.get(i).getValue() ;
                                        mainBean.setSelected(true);
                                    }else{
                                        mainBean.setSelected(false);
                                    }
                                    scopeMainList.add(mainBean);
                                }
                                scopeAdapter = new ApplyMainAdapter(scopeMainList, ApplyProviceInnerUpdateActivity.this);
                                scopeListView.setAdapter(scopeAdapter);
                            }

                            if(carTypeScopeList == null || carTypeScopeList.size() == 0){

                            }else{
                                for(int i = 0 ; i < carTypeScopeList.size() ; i ++){
                                    carTypeValues.add(carTypeScopeList.get(i).getValue());
                                    if(carTypeKey.equals(carTypeScopeList.get(i).getKey())){
                                        carStyleText.setText(carTypeScopeList.get(i).getValue());
                                        carTypeIndex = i ;
                                    }
                                }
                            }
                            applyExtra = extra;

                            if(imageDetailBeans != null){
                                imageDetails.addAll(imageDetailBeans);
                            }
                            // Saved pictures are shown from their http form and keep the original
                            // URL as their uploaded path.
                            ArrayList<SingleImage> existingImages = new ArrayList<>();
                            for (ImageDetailBean tmpBean : imageDetails) {
                                SingleImage singleImage = new SingleImage(tmpBean.getImgUrl().replace("https", "http"), false);
                                singleImage.setModify(true);
                                singleImage.setUploadedPath(tmpBean.getImgUrl());
                                existingImages.add(singleImage);
                            }
                            imageSelector.setImages(existingImages);

                            userSelectRequired = markJiaoda ;
                            if(userSelectRequired){
                                userLayout.setVisibility(View.VISIBLE);
                            }else{
                                userLayout.setVisibility(View.INVISIBLE);
                            }

                            needDriverRow = useDriverRow ;
                            needDriverRow = false ;
                            if(needDriverRow){
                                driverDivider.setVisibility(View.VISIBLE);
                                driverRowLayout.setVisibility(View.VISIBLE);
                            }else{
                                driverDivider.setVisibility(View.GONE);
                                driverRowLayout.setVisibility(View.GONE);
                            }

                            showPicLayout = usePicLayout ;
                            if(showPicLayout){
                                picLayout.setVisibility(View.VISIBLE);
                            }else{
                                picLayout.setVisibility(View.VISIBLE);
                            }

                            // The same two car-selection modes as in the organ branch, with
                            // carSelectRequired set only when the isEnabled check is false.
                            if(CommonUtils.isEnabled()){
                                showCarList = useCarList ;//是否显示车辆列表
                                showDriverList = useDriverList ;
                                showCarTypeList = useCarTypeList ;
                                if(showCarTypeList){
                                    //如果显示车型列表
                                    showCarList = false ;
                                    carTypeLayout.setVisibility(View.VISIBLE);
                                    carTypeGrid.setVisibility(View.VISIBLE);
                                }else{
                                    carTypeLayout.setVisibility(View.GONE);
                                    carTypeGrid.setVisibility(View.GONE);
                                }
                                carNoStarIcon.setVisibility(View.INVISIBLE);
                                carTypeStarIcon.setVisibility(View.INVISIBLE);
                                carSelectRequired = false ;
                            }else{
                                if(useCarTypeMode){
                                    showCarList = false ;
                                    showCarTypeList = true ;
                                }else{
                                    showCarList = true ;
                                    showCarTypeList = false ;
                                }

                                showDriverList = true ;
                                if(showCarTypeList){
                                    //如果显示车型列表
                                    carTypeLayout.setVisibility(View.VISIBLE);
                                    carTypeGrid.setVisibility(View.VISIBLE);
                                }else{
                                    carTypeLayout.setVisibility(View.GONE);
                                    carTypeGrid.setVisibility(View.GONE);
                                }
                                carNoStarIcon.setVisibility(View.VISIBLE);
                                carTypeStarIcon.setVisibility(View.VISIBLE);
                                carSelectRequired = true ;
                            }
                            if(showCarList){
                                carLayout.setVisibility(View.VISIBLE);
                                carGrid.setVisibility(View.VISIBLE);
                            }else{
                                carLayout.setVisibility(View.GONE);
                                carGrid.setVisibility(View.GONE);
                            }

                            if(showDriverList){
                                driverLayout.setVisibility(View.VISIBLE);
                                driverGrid.setVisibility(View.VISIBLE);
                            }else{
                                driverLayout.setVisibility(View.GONE);
                                driverGrid.setVisibility(View.GONE);
                            }

                            // Only non-single-time mode copies scopeDisabled into scopeCheck.
                            singleTimeMode = isSingleTime ;
                            if(singleTimeMode){
                                dateRangeChecker.showOldLayouts();
                            }else{
                                scopeCheck = scopeDisabled ;
                                if(scopeCheck){
                                    dateRangeChecker.setUseTimeVisible(false);
                                }else{
                                    dateRangeChecker.setUseTimeVisible(true);
                                }
                            }

                            noReason = noReasonRequired ;
                            reasonRequirementHelper.setReasonVisible(noReason);
                            if (!CommonUtils.isEnabled()) {
                                Map<String, Object> addCnfInfo = JsonUtils.parseMap((String) originResponse.get("applyOrderCnfDTO"));
                                if (addCnfInfo != null) {
                                    String openServiceTip = (String) addCnfInfo.get("openServiceDay");
                                    String serviceDayType = (String) addCnfInfo.get("serviceDayType");
                                    String serverDay = (String) addCnfInfo.get("day");
                                    String serverObject = (String) addCnfInfo.get("dayServiceObject");
                                    if(!JsonUtils.isEmpty(serverObject) && TextUtils.equals(serverObject , "OUT")){
                                        openServiceTip = "";
                                    }
                                    if (!JsonUtils.isEmpty(openServiceTip) && TextUtils.equals("YES", openServiceTip)) {
                                        serviceTipLayout.setVisibility(View.VISIBLE);
                                        String daysDesc = "";
                                        if (!JsonUtils.isEmpty(serviceDayType) && TextUtils.equals(serviceDayType, "DAY")) {
                                            daysDesc = getString(R.string.day);
                                        } else if (!JsonUtils.isEmpty(serviceDayType) && TextUtils.equals(serviceDayType, "HOUR")) {
                                            daysDesc = getString(R.string.xiaoshi);
                                        }
                                        serviceTipText.setText(getString(R.string.kindlyReminder1) + getString(R.string.serverice_center_tip_single, StringDefaults.orDash(serverDay), daysDesc));
                                    } else {
                                        serviceTipLayout.setVisibility(View.GONE);
                                    }
                                }
                                String supportProtectionScope = (String) originResponse.get("enableEnsureScope");
                                enableEnsureScope = JsonUtils.parseBoolean(supportProtectionScope, "");
                                ensureScopeHelper.setProtectionVisible(enableEnsureScope);
                            }
                        }
                    })
                    .requestInitData();
        }

        // Receives the stopover and saved-address lists by reference. Entries added later by the
        // init callback or by a chosen route therefore reach the helper without rebinding.
        stopoverHelper.bindAddButton(this ,null,null, stopovers, ownAddressList);

        // The picker returns the new people list and a display string. The count of people is
        // written into personNumEdit and replaces any number that was typed.
        UseCarPersonUtil.create().attachActivity(this).setListData2(usePersonList).setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
            @Override
            public void onPersonsSelected(List<UseCarPersonBean> list, String returnString) {
                usePersonList = list ;
                userText.setText(returnString) ;
                personNumEdit.setText(String.valueOf(usePersonList.size()));
            }
        });
        // Each selection replaces applyCarList and rebuilds the grid adapter. Submit reads the
        // replaced list.
        SelectCarsHelper.create().setActivity(this).setCars(applyCarList).setListener(new SelectCarsHelper.CarsSelectListener() {
            @Override
            public void onCarsSelected(List<ApplyCarBaseBean> applyCarBaseBeens) {
                applyCarList = applyCarBaseBeens ;
                ApplyCarSelectedAdapter carAdapter = new ApplyCarSelectedAdapter(ApplyProviceInnerUpdateActivity.this , applyCarList) ;
                carGrid.setAdapter(carAdapter);
            }
        }).bindClickListener();

        SelectDriverUtil.create().setActivity(this).setDrivers(driverList).setListener(new SelectDriverUtil.SelectDriverCallback() {
            @Override
            public void onDriversSelected(List<UserBaseBean> userBaseBeens) {
                driverList = userBaseBeens ;
                DriverShowAdapter driverAdapter = new DriverShowAdapter(ApplyProviceInnerUpdateActivity.this  , driverList) ;
                driverGrid.setAdapter(driverAdapter);
            }
        }).bind();
        // Collapses the chosen types to one entry per carTypeId for display, keeping the first
        // occurrence; for example, ids X, Y, X give two cells, X then Y. carTypeList itself keeps
        // every entry, and that full list is what submit sends.
        SelectCarTypeHelper.create().setActivity(this).setCarTypes(carTypeList).setListener(new SelectCarTypeHelper.CarTypeSelectListener() {
            @Override
            public void onCarTypeSelected(List<CarTypeBean> carTypes) {
                carTypeList = carTypes ;
                List<CarTypeBean> carTypeBeen = new ArrayList<>();
                for(int i = 0 ; i < carTypeList.size() ; i ++){
                    CarTypeBean carTypeBean = carTypeList.get(i);
                    if(i != 0){
                        //当前的车型ID carTypeId 能够在carTypeBeen中找到相同的就不加了否则就添加
                        boolean sameFlag = false ;
                        for(int j = 0 ; j < carTypeBeen.size() ; j ++){
                            if(TextUtils.equals(carTypeBean.getCarTypeId() , carTypeBeen.get(j).getCarTypeId())){
                                sameFlag = true ;
                                break;
                            }
                        }
                        if(!sameFlag){
                            //不相同
                            carTypeBeen.add(carTypeBean) ;
                        }
                    }else{
                        carTypeBeen.add(carTypeBean) ;
                    }
                }
                CarTypeGridAdapter carTypeAdapter = new CarTypeGridAdapter(ApplyProviceInnerUpdateActivity.this  , carTypeBeen) ;
                carTypeGrid.setAdapter(carTypeAdapter);
            }
        }).bindClickListener();
        // The receiver registered here is unregistered in onDestroy.
        registerDateReceiver();
        initNoteInput();
        initActionBar();
        initPersonNumInput();
    }


    /**
     * Receives a route id posted on the bus and loads that route on the main thread. The result
     * arrives in onOwnAddressesLoaded, which fills pick-up, drop-off and stopovers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event){
        if (null != event){
            searchCommonRoute(event.getRouteId());
        }

    }

    /**
     * Attaches DecimalInputUtils' max-value watcher with 999 and 1, and gives the person-count
     * field focus when the screen opens.
     */
    private void initPersonNumInput() {
        personNumEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(personNumEdit, 999, 1));
        personNumEdit.setFocusable(true);
        personNumEdit.setFocusableInTouchMode(true);
        personNumEdit.requestFocus();
    }

    /**
     * Copies one saved application map into fields and views. Entries read with toString are
     * required: a missing one throws, and the catch logs it, shows the data-exception message and
     * skips every later step, so the order of reads decides how much of the form gets filled.
     * Optional text entries treat an empty value or the text null as absent.
     */
    private void fillApplyDetail(Map<String, Object> dataMap) {
        try {
            String ensureScope = (String) dataMap.get("ensureScope");
            // Only INSIDE or OUTSIDE change the protection choice; any other value leaves the
            // helper's current state.
            if (!JsonUtils.isEmpty(ensureScope) && TextUtils.equals("INSIDE" , ensureScope)) {
                ensureScopeHelper.setInsideChecked(true);
            } else if (!JsonUtils.isEmpty(ensureScope) && TextUtils.equals("OUTSIDE" , ensureScope)) {
                ensureScopeHelper.setInsideChecked(false);
            }
            String comeBackString = (String) dataMap.get("isComeBack");
            // Only the exact value YES counts as a round trip, which opens the switch and shows
            // the tip. An empty value, the text null or any other value shows the one-way label
            // and hides the tip.
            if (TextUtils.isEmpty(comeBackString) || TextUtils.equals("null", comeBackString) || !TextUtils.equals("YES", comeBackString)) {
                wangfangText.setText(getString(R.string.dancheng));
                wangfangTipLayout.setVisibility(View.GONE);
                isComeBack = false ;
            } else {//让用户确定关闭开关 否则开关是开着的
                transferSwitch.setIsOpen(true);
                wangfangTipLayout.setVisibility(View.VISIBLE);
                wangfangText.setText(getString(R.string.wangfang));
                isComeBack = true ;
            }

            String needDriverStr = (String) dataMap.get("isNeedDriver");
            // The same YES rule applies to the driver choice: YES selects the with-driver icon,
            // and anything else selects the no-driver icon.
            if (TextUtils.isEmpty(needDriverStr) || TextUtils.equals("null", needDriverStr) || !TextUtils.equals("YES", needDriverStr)) {
                noDriverIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                withDriverIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                needDriver = false ;
            } else {
                withDriverIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                noDriverIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                needDriver = true ;
            }



            // These keys are read with toString and must be present. A missing one jumps to the
            // catch before the applicant views are filled.
            detailApplyId = dataMap.get("applyId").toString();
            applySn = dataMap.get("applySn").toString();
            applyUserId = dataMap.get("applyUserId").toString();
            applyUserPhone = dataMap.get("applyUserPhone").toString();
            applyUserRealName = dataMap.get("applyUserRealName").toString();
            deptId = dataMap.get("deptId").toString();
            deptName = dataMap.get("deptName").toString();

            // Job number and duty are optional. Empty or the text null becomes an empty string so
            // that submit never sends null for them.
            String applyUserJobNoStr = (String) dataMap.get("applyUserJobNo");
            if(TextUtils.isEmpty(applyUserJobNoStr) || TextUtils.equals("null" , applyUserJobNoStr)){
                applyUserJobNo = "" ;
            }else{
                applyUserJobNo = applyUserJobNoStr ;
            }

            String applyUserDutyStr = (String) dataMap.get("applyUserDuty");
            if(TextUtils.isEmpty(applyUserDutyStr) || TextUtils.equals("null" , applyUserDutyStr)){
                applyUserDuty = "" ;
            }else{
                applyUserDuty = applyUserDutyStr ;
            }
            deptText.setText(applyUserRealName);
            applyPhoneText.setText(applyUserPhone);

            // applyUserList is turned back into text and parsed into beans. Each bean becomes a
            // UseCarPersonBean appended to usePersonList.
            List<ApplyUserBean> applyUserBeanList = JsonUtils.fromJson(dataMap.get("applyUserList").toString(), new TypeToken<List<ApplyUserBean>>() {
            });
            for(ApplyUserBean userBean :applyUserBeanList){
                UseCarPersonBean useCarPersonBean = new UseCarPersonBean();
                useCarPersonBean.setUserRealName(userBean.getUserRealName());
                useCarPersonBean.setUserPhone(userBean.getUserPhone());
                useCarPersonBean.setOwnPeopleId(userBean.getUserId());
                useCarPersonBean.setUserDuty(userBean.getUserDuty());
                usePersonList.add(useCarPersonBean);
            }
            String retName = "";
            StringBuilder names = new StringBuilder();
            // Joins the names with commas and then drops the trailing comma: names A and B build
            // A,B, which becomes A,B. With no people the string is empty and the field is cleared.
            for(int i = 0 ; i < usePersonList.size() ; i ++){
                names.append(usePersonList.get(i).getUserRealName());
                names.append(",");
            }
            retName = names.toString() ;
            if(retName.length() > 1){
                retName = retName.substring(0 , retName.length() - 1); //去掉最后一个逗号
            }
            if(TextUtils.isEmpty(retName) || TextUtils.equals("null" , retName)){
                userText.setText("");
            }else{
                userText.setText(retName);
            }

            personNumEdit.setText(dataMap.get("num").toString());
            String startTimeStr = dataMap.get("startTime").toString() ;
            // startTime keeps the parsed value in yyyy-MM-dd HH:mm form for comparisons and
            // submit, while startTimeText is the display form shown in the view. endTime below
            // follows the same split.
            startTime = DateUtils2.format("yyyy-MM-dd HH:mm" , DateUtils2.parse(startTimeStr));
            startTimeText = DateUtils2.formatDisplay(startTimeStr);
            startTimeView.setText(startTimeText);

            String endTimeStr = dataMap.get("endTime").toString() ;
            endTime = DateUtils2.format("yyyy-MM-dd HH:mm" , DateUtils2.parse(endTimeStr));
            endTimeText = DateUtils2.formatDisplay(endTimeStr);

            endTimeView.setText(endTimeText);
            dataMap.get("times").toString() ;

            // The time helper reads its own values from the same map and needs this activity for
            // its views.
            dateRangeChecker.fillFromMap(dataMap,this);



            String upLocationStr = dataMap.get("upPlaceDTO").toString() ;
            // Pick-up and drop-off arrive as JSON objects, and their address entry fills the text
            // field.
            Map<String , Object> upMap = JsonUtils.parseMap(upLocationStr);
            upLocationEdit.setText(upMap.get("address").toString());
            Log.i("ApplyProviceInnerUpdate" , ""+upLocationStr);


            String middleLocationStr = dataMap.get("viaPlaceList").toString() ;
            Log.i("ApplyProviceInnerUpdate" , "viaPlaceList:"+middleLocationStr);
            //修改申请时也有经停点，需要把数据转换为 StopoverBean
            List<OrderCarPlaceBean> middleProductLocationBeens = JsonUtils.fromJson(middleLocationStr
                    , new TypeToken<List<OrderCarPlaceBean>>() {});
            // Each via place becomes a StopoverBean whose sequence is its position in the list,
            // starting at 0. The helper then clears its rows and redraws them from stopovers.
            for(int i = 0 ; i < middleProductLocationBeens.size() ; i ++){
                StopoverBean bean = new StopoverBean() ;
                bean.setPlace(middleProductLocationBeens.get(i).getAddress());
                bean.setSequence(i);
                stopovers.add(bean) ;
            }
            stopoverHelper.clearStopovers(stopovers);
            stopoverHelper.restoreStopovers(this ,stopovers, ownAddressList);


            String downLocationStr = dataMap.get("downPlaceDTO").toString() ;
            Map <String , Object> downMap = JsonUtils.parseMap(downLocationStr);
            downLocationEdit.setText(downMap.get("address").toString());
            Log.i("ApplyProviceInnerUpdate" , "downPlaceDTO:"+downLocationStr);


            // Saved keys that the init callback later uses to preselect the scope row and the
            // car-type label.
            scopeKey = dataMap.get("scope").toString() ;
            carTypeKey = dataMap.get("type").toString() ;



            String reason = dataMap.get("reason").toString() ;
            reasonEdit.setText(reason);

            // The note is optional: an empty value or the text null clears the field.
            String applyNote = (String) dataMap.get("note") ;
            if (TextUtils.isEmpty(applyNote) || TextUtils.equals("null", applyNote)) {
                noteEdit.setText("");
            } else {
                noteEdit.setText(applyNote);
            }

           // A blank car-info string is parsed as an empty text. The parsed cars are appended to
           // applyCarList, and each one also becomes a CarTypeBean whose count and selected count
           // both come from cartypeNum. A non-numeric cartypeNum throws and ends the fill in the
           // catch.
           String carInfoListStr = dataMap.get("applyCarinfoList").toString();
            List<ApplyCarBaseBean> ret = JsonUtils.fromJson(JsonUtils.isEmpty(carInfoListStr) ? "" : carInfoListStr, new TypeToken<List<ApplyCarBaseBean>>() {
            }) ;
            applyCarList.addAll(ret);

             for(ApplyCarBaseBean car : ret){
                 CarTypeBean carTypeBean = new CarTypeBean();
                 carTypeBean.setOrganId(car.getOrganId());
                 if(car.getCartypeNum() != null){
                     carTypeBean.setCount(Integer.parseInt(car.getCartypeNum()));
                 }
                 carTypeBean.setCarType(car.getCarTypeName());
                 carTypeBean.setCarTypeId(car.getCartypeId());
                 if(car.getCartypeNum() != null){
                     carTypeBean.setSelectedCount(Integer.parseInt(car.getCartypeNum()));
                 }
                 carTypeList.add(carTypeBean);
             }

            // Builds a list with one entry per carTypeId, keeping the first occurrence, by the
            // same rule as the car-type picker callback.
            List<CarTypeBean> carTypeBean = new ArrayList<>();
            for(int i = 0 ; i < carTypeList.size() ; i ++){
                CarTypeBean carBean = carTypeList.get(i);
                if(i != 0){
                    boolean sameFlag = false ;
                    for(int j = 0 ; j < carTypeBean.size() ; j ++){
                        if(TextUtils.equals(carBean.getCarTypeId() , carTypeBean.get(j).getCarTypeId())){
                            sameFlag = true ;
                            break;
                        }
                    }
                    if(!sameFlag){
                        //不相同
                        carTypeBean.add(carBean) ;
                    }
                }else{
                    carTypeBean.add(carBean) ;
                }
            }


            // 此处判断车辆信息是否为空，空字符串为[{}] 而不是[]
            if(applyCarList == null || applyCarList.size() == 0){

            }else{
                if(!JsonUtils.isEmpty(applyCarList.get(0).getCarNo())){//判断车辆号不能为空，如果为空就清空否则就加载到车辆列表
                    ApplyCarSelectedAdapter carAdapter = new ApplyCarSelectedAdapter(ApplyProviceInnerUpdateActivity.this , applyCarList) ;
                    carGrid.setAdapter(carAdapter);
                }else{
                    applyCarList.clear();
                }
            }

            // A first entry without a type name empties carTypeList so the grid stays blank.
            // Otherwise the full list, duplicates included, is shown in the car-type grid.
            if(carTypeList == null || carTypeList.size() == 0){

            }else{
                if(!JsonUtils.isEmpty(carTypeList.get(0).getCarType())){
                    CarTypeGridAdapter carTypeAdapter = new CarTypeGridAdapter(ApplyProviceInnerUpdateActivity.this  , carTypeList) ;
                    carTypeGrid.setAdapter(carTypeAdapter);
                }else{
                    carTypeList.clear();
                }
            }
            // A null driver parse leaves driverList as it was, and the grid adapter is set in
            // either case.
            List<ApplyDriverinfoBean> driverinfoBeenList = JsonUtils.fromJson(dataMap.get("applyDriverInfoList").toString() ,
                    new TypeToken<List<ApplyDriverinfoBean>>(){} );
            if(driverinfoBeenList != null){
                for(ApplyDriverinfoBean bean : driverinfoBeenList){
                    UserBaseBean userBaseBean = new UserBaseBean();
                    userBaseBean.setUserId(bean.getDriverId());
                    userBaseBean.setRealName(bean.getDriverName());
                    userBaseBean.setPhone(bean.getDriverPhone());
                    driverList.add(userBaseBean) ;
                }
            }
            DriverShowAdapter driverAdapter = new DriverShowAdapter(ApplyProviceInnerUpdateActivity.this  , driverList) ;
            driverGrid.setAdapter(driverAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showMessage(ApplyProviceInnerUpdateActivity.this, getString(R.string.data_exception));
        }
    }

    /**
     * Loads the date unit strings, takes the current time as the picker's starting point, and
     * reads the intent extras.
     */
    private void initResourcesAndCalendar() {
        dateUnits = getResources().getStringArray(R.array.datedanwei);
        calendar = Calendar.getInstance();
        readIntentExtras();
    }

    private void bindViews() {
        // The helpers bind their own views here, so this must follow setContentView and precede
        // any call that sets their state.
        ensureScopeHelper.bindProtectionViews(this);

        serviceTipText = (TextView) findViewById(R.id.tv_serverice_center_tip);
        serviceTipLayout = (LinearLayout) findViewById(R.id.ll_serverice_center_tip);
        reasonRequirementHelper.bindActivity(this);

        transferSwitch = (SwitchButton) findViewById(R.id.sw_transfer) ;
        wangfangText = (TextView) findViewById(R.id.tv_wf);
        wangfangTipLayout = (LinearLayout) findViewById(R.id.ll_wf_tip);

        dateRangeChecker.bindViews(this);

        scopeListView =  (HorizontalListView) findViewById(R.id.lv_scope);
        // A tap marks only the tapped row as selected and redraws the bar. It then takes the key
        // and label at the same position in scopeList, which shares indexes with scopeMainList.
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(scopeMainList != null && scopeMainList.size() != 0){
                    for(int i = 0 ; i < scopeMainList.size()  ; i ++){
                        if(position == i){
                            scopeMainList.get(i).setSelected(true);
                        }else{
                            scopeMainList.get(i).setSelected(false);
                        }
                    }
                    scopeAdapter.notifyDataSetChanged();
                }

                if (scopeList == null || scopeList.size() == 0) {

                } else {
                    scopeKey = scopeList.get(position).getKey();
                    scopeValue = scopeList.get(position).getValue();
                }
            }
        });


        userLayout = (RelativeLayout)findViewById(R.id.rl_user);
        carNoStarIcon = (ImageView) findViewById(R.id.iv_select_carno_start) ;
        carTypeStarIcon = (ImageView) findViewById(R.id.iv_select_cartype_start) ;
        withDriverIcon = (ImageView) findViewById(R.id.iv_peibei) ;
        noDriverIcon = (ImageView) findViewById(R.id.iv_nopeibei) ;
        withDriverIcon.setOnClickListener(this);
        noDriverIcon.setOnClickListener(this);
        driverDivider = findViewById(R.id.divide_peibeidriver) ;
        driverRowLayout = (RelativeLayout) findViewById(R.id.rl_peibeidriver) ;
        signEdit = (ContainsEmojiEditText) findViewById(R.id.ed_qianpi) ;
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);


        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_top);
        LinearLayout timeStartLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        LinearLayout timeEndLayout = (LinearLayout) findViewById(R.id.ll_end_time);

        timeStartLayout.setOnClickListener(this);
        timeEndLayout.setOnClickListener(this);
        // The applicant row opens the applicant picker only when no organ id was passed.
        if(JsonUtils.isEmpty(organId)){
            rl.setOnClickListener(this);
        }



        deptText = (TextView) findViewById(R.id.usepersondept);
        userText  = (TextView) findViewById(R.id.useperson) ;
        startTimeView = (TextView) findViewById(R.id.start_use_car_time);
        endTimeView = (TextView) findViewById(R.id.ending_use_car_time);
        carStyleText = (TextView) findViewById(R.id.ed_car_style);
        applyPhoneText = (TextView) findViewById(R.id.apply_phone);
        personNumEdit = (EditText) findViewById(R.id.txt_personnum);

        upLocationEdit = (ContainsEmojiEditText)findViewById(R.id.up_location) ;
        reasonEdit = (ContainsEmojiEditText) findViewById(R.id.ed_reason);
        noteEdit = (EditText) findViewById(R.id.ed_beizhu);

        TextView btnCommon = (TextView) findViewById(R.id.btn_common);
        BigButton submitBtn = (BigButton)findViewById(R.id.submit);

        ImageView upLocationDingwei = (ImageView) findViewById(R.id.up_location_dingwei);
        ImageView downLocationDindwei = (ImageView) findViewById(R.id.down_location_dingwei);


        upLocationDingwei.setOnClickListener(this);
        downLocationDindwei.setOnClickListener(this);

        downLocationEdit = (ContainsEmojiEditText)findViewById(R.id.down_location);


        carTypeLayout = (LinearLayout)findViewById(R.id.ll_cartype);
        carLayout = (LinearLayout)findViewById(R.id.selectcartype);
        driverLayout = (LinearLayout) findViewById(R.id.chooseDriver) ;
        carGrid = (NoScrollGridView)findViewById(R.id.carTypegridView) ;
        driverGrid = (NoScrollGridView)findViewById(R.id.drivergridView) ;
        carTypeGrid = (NoScrollGridView) findViewById(R.id.grid_view_cartype);


        TextView btnCommonDown = (TextView) findViewById(R.id.btn_common_down);
        TextView btnCommonReason = (TextView) findViewById(R.id.btn_common_reason);
        TextView btnCommonNote = (TextView) findViewById(R.id.btn_common_beizhu);

        // All these views share this activity's onClick, which tells them apart by id.
        carStyleText.setOnClickListener(this);
        btnCommonReason.setOnClickListener(this);
        btnCommonNote.setOnClickListener(this);
        btnCommonDown.setOnClickListener(this);
        btnCommon.setOnClickListener(this);

        carLayout.setOnClickListener(this);
        driverLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        transferSwitch.setOnSwitchListener(this);
    }

    /**
     * Uses the generic apply title when no title was passed, trims long titles with an ellipsis,
     * and makes the back button finish the screen.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView textTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            if (TextUtils.isEmpty(titleName)) {
                textTitle.setText(getResources().getString(R.string.applycar));
            } else {
                textTitle.setText(titleName);
            }
            textTitle.setEllipsize(TextUtils.TruncateAt.END);
            Button textRight = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            textTitle.setFocusable(true);
            textRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 根据限制时间来规定dialog选择时间的范围
     *
     * @param dateTimeDialog dialog框
     * @param timeType       限制类型
     */
    private void applyTimeLimit(DateTimeDialog dateTimeDialog, String timeType) {
        // Code 1 sets the dialog limit to 30 and code 2 to 3 * 24 * 60, which is 4320. An empty
        // code or any other code sets 0.
        if (!TextUtils.isEmpty(timeType) && "1".equals(timeType)) {
            dateTimeDialog.limitType = 30;
        } else if (!TextUtils.isEmpty(timeType) && "2".equals(timeType)) {
            dateTimeDialog.limitType = 3 * 24 * 60;
        } else {
            dateTimeDialog.limitType = 0;
        }
    }

    /**
     * Opens the date-time dialog for the start time when true and the end time when false. On a
     * pick it builds a text time, normalises it through DateUtils2 and checks its order against
     * the other time before storing it.
     */
    private void showTimePicker(final boolean ifStartTime) {
        final DateTimeDialog mDateTimeDialog = new DateTimeDialog(this, true);
        applyTimeLimit(mDateTimeDialog, limitType);
        // Calendar months start at 0, hence the + 1 on the first opening. Later openings reuse the
        // last picked values.
        if (pickedYear == 0 && pickedMonth == 0 && pickedDay == 0) {
            mDateTimeDialog.setDateTime(0, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            mDateTimeDialog.setDateTime(pickedSecond, pickedYear, pickedMonth, pickedDay,
                    Integer.parseInt(pickedHour), Integer.parseInt(pickedMinute));
        }
        mDateTimeDialog.setPickerType(1);
        mDateTimeDialog.show();
        // The picked values are stored before any checks, so the next opening starts from the last
        // pick even when that pick was rejected.
        mDateTimeDialog.setDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int second, int year, int month, int day, String hour, String minute) {
                pickedSecond = second;
                pickedYear = year;
                pickedMonth = month;
                pickedDay = day;
                pickedHour = hour;
                pickedMinute = minute;
                String time = "";
                // Month and day go into the string without zero padding, so month 3 and day 7
                // appear as -3-7.
                time = "" + pickedYear + "-" + pickedMonth + "-" + pickedDay + " " + pickedHour + ":" + pickedMinute;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(time)) {
                        format.parse(time);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    if (ifStartTime) {
                        // In single-time mode the start time is taken without comparing it to an
                        // end time.
                        if(singleTimeMode){
                            startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time));
                            startTimeText = DateUtils2.formatDisplay(time) ;
                            startTimeView.setText(startTimeText) ;
                        }else{
                            // When an end time exists and lies before the new start, the start is
                            // cleared and a message is shown; an equal time is accepted. For
                            // example, with an end of 09:00 a start of 10:00 is cleared, while a
                            // start of 08:00 is stored and the use-time helper is asked to recheck
                            // the range.
                            if (!TextUtils.isEmpty(endTime) && !TextUtils.equals(endTime , null)) {
                                if(DateUtils2.isBefore(endTime , DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time)))){
                                    startTime = "";
                                    startTimeText = "";
                                    startTimeView.setText(startTimeText);
                                    ToastHelper.getInstance().show(ApplyProviceInnerUpdateActivity.this, getString(R.string.start_time_msg));
                                }else{
                                    startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time)) ;
                                    startTimeText = DateUtils2.formatDisplay(time) ;
                                    startTimeView.setText(startTimeText);
                                    dateRangeChecker.queryUseTime(startTime , endTime , ApplyProviceInnerUpdateActivity.this);
                                }
                            }else{
                                startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time));
                                startTimeText = DateUtils2.formatDisplay(time) ;
                                startTimeView.setText(startTimeText);
                            }
                        }
                    } else {
                        // The end must be strictly after the start: a start of 10:00 and an end of
                        // 10:00 clears the end and shows the end-time message. With no start yet,
                        // the end is stored without a check.
                        if (!TextUtils.isEmpty(startTime) && !TextUtils.equals(startTime , null)) {
                            if(DateUtils2.isBefore(startTime , DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time)))){
                                endTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time)) ;
                                endTimeText = DateUtils2.formatDisplay(time) ;
                                endTimeView.setText(endTimeText);
                                dateRangeChecker.queryUseTime(startTime , endTime , ApplyProviceInnerUpdateActivity.this);
                            }else{
                                endTime = "" ;
                                endTimeText = "" ;
                                endTimeView.setText(endTimeText);
                                ToastHelper.getInstance().show(ApplyProviceInnerUpdateActivity.this, getString(R.string.end_time_msg));
                            }

                        }else{
                            endTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time));
                            endTimeText = DateUtils2.formatDisplay(time) ;
                            endTimeView.setText(endTimeText);
                        }
                    }
                } catch (Exception e) {
                    // Parse or format errors are only logged. Fields already assigned before the
                    // failing step keep their new values.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Listens for the date-select action; DateSelectReceiver handles it while the activity is
     * alive.
     */
    private void registerDateReceiver() {
        // 实例化过滤器
        IntentFilter intentFilter = new IntentFilter();
        // 添加过滤的Action值
        intentFilter.addAction("com.zkml.careasydriverapp.dateselectaction");

        // 实例化Broadcast
        dateReceiver = new DateSelectReceiver();
        // 注册广播
        registerReceiver(dateReceiver, intentFilter);
    }

    private void unregisterDateReceiver() {
        unregisterReceiver(dateReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stopover helper sees every result first, before the request codes below are checked.
        stopoverHelper.onActivityResult(requestCode, resultCode, data, stopovers);
        // Request 9 carries a location for the field named by isDownLocation. Request 7 carries
        // the chosen applicant, whose department and user values replace the saved ones. A null
        // data intent leaves everything unchanged.
        if (requestCode == 9) {
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownLocation) {
                    downLocationEdit.setText(location);
                } else {
                    upLocationEdit.setText(location);
                }
            }
        }else if (requestCode == 7) {
            if (data != null) {
                deptId = data.getStringExtra("selectDeptId");
                deptName = data.getStringExtra("selectDeptName");
                applyUserJobNo = data.getStringExtra("jobNo") ;
                applyUserDuty = data.getStringExtra("duty") ;
                applyUserId = data.getStringExtra("selectUserId");
                applyUserRealName = data.getStringExtra("selectRealName");
                applyUserPhone = data.getStringExtra("selectPhone");
                deptText.setText(applyUserRealName);
                applyPhoneText.setText(applyUserPhone);
            }
        }
    }

    /**
     * Checks the form in a fixed order and shows the message for the first failing value only.
     * When every check passes, it collects the uploaded image paths and opens the reconfirm dialog
     * with all the values.
     */
    private void submitApply() {
        String useCarUser = personNumEdit.getText().toString().trim();
        String carStyleOrderNumber = carStyleText.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        String beizhu = noteEdit.getText().toString().trim();
        String upLocation = upLocationEdit.getText().toString().trim();
        String downLocation = downLocationEdit.getText().toString().trim();
        String qianpiStr = signEdit.getText().toString().trim();

        String phoneNumStr = applyPhoneText.getText().toString().trim() ;

        ensureText = dateRangeChecker.getDayHourText(this);
        // Single-time mode uses the helper's end-time text as the duration value; other modes use
        // its day-hour text.
        if (singleTimeMode) {
            ensureText = dateRangeChecker.getEndTimeText(this);
        } else {
            ensureText = dateRangeChecker.getDayHourText(this);
        }


        // The reason is cleared in this mode so that any typed reason is not sent.
        if (noReason) {
            reason = "";
        }

        if(TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)){
            showToast(getString(R.string.deptnotnull));
        }else if(TextUtils.isEmpty(phoneNumStr)){
            showToast(getString(R.string.applyphonenotnull));
        } else if (userSelectRequired && (usePersonList == null || usePersonList.size() == 0)) {
            showToast(getString(R.string.selectusercar));
        } else if (TextUtils.isEmpty(useCarUser)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(startTime)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (!singleTimeMode && TextUtils.isEmpty(endTime)) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if (!((!singleTimeMode && scopeCheck) || !TextUtils.isEmpty(ensureText))) {
            showToast(getString(R.string.shichangnotnull));
        } else if (TextUtils.isEmpty(upLocation)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downLocation)) {
            showToast(getString(R.string.downlocationnull));
        } else if(TextUtils.isEmpty(scopeValue)){
            showToast(getString(R.string.use_car_scope_can_be_null));
        }else if(TextUtils.isEmpty(carStyleOrderNumber)){
            showToast(getString(R.string.use_car_type_can_not_be_null)) ;
        }else if (!noReason && TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.reasonnulls));
        } else if (carSelectRequired && showCarList && (applyCarList == null || applyCarList.size() == 0)) {
            showToast(getString(R.string.carnull));
        } else if (carSelectRequired && showCarTypeList && (carTypeList == null || carTypeList.size() == 0)) {
            showToast(getString(R.string.pleaseselectcartype)) ;
        }else if (imageSelector.isAllUploaded()) {
            showToast(getString(R.string.upload_not_finished));
        } else {
            ArrayList<SingleImage> imageList = imageSelector.getUploadedImages();
            // Cleared before refilling, so repeated taps on submit do not add the same paths
            // twice.
            uploadedImagePaths.clear();
            for (SingleImage image : imageList) {
                uploadedImagePaths.add(image.getUploadedPath());
            }

            ApplyCarReconfirmDialog.showReconfirmDialog(false, detailApplyId,applySn,this, deptId, deptName,
                    applyUserId, applyUserRealName, phoneNumStr, usePersonList, useCarUser, startTimeText, startTime, endTimeText,
                    endTime, upLocation, stopovers, downLocation, scopeValue, scopeKey, ensureText, carStyleOrderNumber,
                    carTypeKey, reason, beizhu, applyCarList, driverList, isComeBack, applyExtra, qianpiStr, applyUserJobNo
            , applyUserDuty, needDriver, needDriverRow , uploadedImagePaths , showCarList , showDriverList,
                    showCarTypeList , carTypeList , scopeCheck , organId , fromCancel , enableEnsureScope , ensureScopeHelper.isInsideChecked());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_top) {//点击跳转申请人界面
            openApplyerSelect();
        } else if (id == R.id.ll_start_time) {
            showTimePicker(true);
        } else if (id == R.id.ll_end_time) {
            showTimePicker(false);
        }else if (id == R.id.up_location_dingwei) {
            isDownLocation = false;
            openLocationSearch();
        } else if (id == R.id.btn_common) {
            isDownLocation = false;
            showCommonAddressPicker(isDownLocation, getString(R.string.common_up_address));
        } else if (id == R.id.submit) {
            submitApply();
        } else if (id == R.id.btn_common_down) {
            isDownLocation = true;
            showCommonAddressPicker(isDownLocation, getString(R.string.common_down_address));
        } else if (id == R.id.btn_common_reason) {
            // Loads the user's common reasons. An empty result opens the custom-reason screen;
            // otherwise the options are rebuilt and offered with the last chosen row preselected.
            // The picker's icon closes it and opens the same editor screen.
            UserReasonModel reasonModel = new UserReasonModel(this);
            reasonModel.loadReasons(0);
            reasonModel.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> reasons) {
                    if (reasons.size() == 0) {
                        startActivity(new Intent(ApplyProviceInnerUpdateActivity.this, CustomReasonActivity.class));
                    } else {
                        if (reasons == null || reasons.size() == 0) {

                        } else {
                            reasonOptions.clear();
                            for (int i = 0; i < reasons.size(); i++) {
                                reasonOptions.add(reasons.get(i).getReason());
                            }

                            final StringSelectView selectView = StringSelectView.create(ApplyProviceInnerUpdateActivity.this, true);
                            selectView.setSelectedIndex(reasonIndex)
                                    .setTitle(getString(R.string.common_reason))
                                    .addItems(reasonOptions)
                                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                        @Override
                                        public void onClick(int index, String text) {
                                            reasonEdit.setText(text);
                                            reasonIndex = index;
                                        }
                                    })
                                    .setStyle(1)
                                    .show();
                            selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectView.dismiss();
                                    startActivity(new Intent(ApplyProviceInnerUpdateActivity.this, CustomReasonActivity.class));
                                }
                            });
                        }
                    }
                }
            });

        } else if (id == R.id.btn_common_beizhu) {
            // Works like the reason picker but for notes: an empty result opens the note screen,
            // and a pick fills the note field and remembers its row.
            CommonNoteModel noteModel = new CommonNoteModel(this);
            noteModel.loadNotes(0);
            noteModel.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> notes) {
                    if (notes.size() == 0) {
                        startActivity(new Intent(ApplyProviceInnerUpdateActivity.this, CommonNoteActivity.class));
                    } else {
                        if (notes == null || notes.size() == 0) {

                        } else {
                            noteOptions.clear();
                            for (int i = 0; i < notes.size(); i++) {
                                noteOptions.add(notes.get(i).getNote());
                            }

                            final StringSelectView selectView = StringSelectView.create(ApplyProviceInnerUpdateActivity.this, true);
                            selectView.setSelectedIndex(noteIndex)
                                    .setTitle(getString(R.string.common_note))
                                    .addItems(noteOptions)
                                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                        @Override
                                        public void onClick(int index, String text) {
                                            noteEdit.setText(text);
                                            noteIndex = index;
                                        }
                                    })
                                    .setStyle(1)
                                    .show();
                            selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectView.dismiss();
                                    CommonNoteActivity.start(ApplyProviceInnerUpdateActivity.this);
                                }
                            });
                        }
                    }
                }
            });

        } else if (id == R.id.down_location_dingwei) {
            isDownLocation = true;
            openLocationSearch();
        } else if (id == R.id.ed_car_style) {//车辆类别
            // carTypeValues and carTypeScopeList share indexes, so the picked index yields both
            // the label and its key. With no loaded types a no-data message is shown instead.
            if(carTypeScopeList == null || carTypeScopeList.size() == 0){
                showToast(getString(R.string.no_data));
            }else{
                StringSelectView.create(ApplyProviceInnerUpdateActivity.this)
                        .setSelectedIndex(carTypeIndex)
                        .setTitle(getString(R.string.user_car_style))
                        .addItems(carTypeValues)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String text) {
                                carStyleText.setText(text);
                                carTypeKey = carTypeScopeList.get(index).getKey() ;
                                carTypeIndex = index;
                            }
                        })
                        .setStyle(1)
                        .show();
            }
        } else if (id == R.id.iv_peibei) {
            // The two radio icons act as one choice: tapping one selects it, clears the other and
            // sets needDriver.
            withDriverIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            noDriverIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            needDriver = true ;
        } else if (id == R.id.iv_nopeibei) {
            noDriverIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            withDriverIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            needDriver = false ;
        }
    }

    /**
     * Request code 9 ties the result to the location branch of onActivityResult. The extra value
     * down marks a drop-off search.
     */
    private void openLocationSearch() {
        Intent locationIntent = new Intent(this, NewSearchLocationActivity.class);
        if (isDownLocation) {
            locationIntent.putExtra("", "down");
        } else {
            locationIntent.putExtra("", "");
        }

        startActivityForResult(locationIntent, 9);
    }

    /**
     * Request code 7 ties the result to the applicant branch of onActivityResult.
     */
    private void openApplyerSelect() {
        Intent applyIntent = new Intent(this, SelectApplyerActivity.class);
        startActivityForResult(applyIntent, 7);
    }

    /**
     * 初始化备注输入View
     */
    private void initNoteInput() {
        // Keeps noteText in step with the note field after every change; a null Editable is
        // ignored.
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
                    noteText = editable.toString();
                }
            }
        });

        // While the note field can scroll, its parent is told not to intercept touches, so the
        // text scrolls instead of the page. The lock is released on ACTION_UP, and returning false
        // leaves normal EditText handling in place.
        noteEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.ed_beizhu) {
                    if (EditTextUtils.canScroll(noteEdit)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }

                return false;
            }
        });
    }

    /**
     * Takes the broadcast's date string as the start time and shows it as received, without the
     * reformatting or order checks that showTimePicker applies.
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerDateReceiver in onCreate.
        unregisterDateReceiver();
    }

    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> addressList) {
        // A null or empty route leaves the form untouched. Otherwise the existing stopovers are
        // dropped before the route's addresses are applied.
        if(addressList != null && addressList.size() > 0){
            stopovers.clear();
            applyRouteAddresses(addressList);
        }
    }

    /**
     * Fills the form from each route entry by type: UP and DOWN set the text fields, and VIA adds
     * a stopover with its coordinates. The sequence is the entry's index in the whole list, so UP,
     * VIA, VIA, DOWN gives stopovers with sequences 1 and 2.
     */
    private void applyRouteAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> addressList) {
        for(int i = 0 ; i < addressList.size() ; i ++){
            if(addressList.get(i).getType().equals("UP")){
                upLocationEdit.setText(StringDefaults.orEmpty(addressList.get(i).getAddress()));
            }else if(addressList.get(i).getType().equals("DOWN")){
                downLocationEdit.setText(StringDefaults.orEmpty(addressList.get(i).getAddress()));
            }else if(addressList.get(i).getType().equals("VIA")){
                StopoverBean stopoverBean = new StopoverBean() ;
                stopoverBean.setPlace(addressList.get(i).getAddress()) ;
                stopoverBean.setLat(addressList.get(i).getLat());
                stopoverBean.setLng(addressList.get(i).getLng());
                stopoverBean.setSequence(i);
                stopovers.add(stopoverBean) ;
            }
        }
        stopoverHelper.clearStopovers(stopovers);
        stopoverHelper.restoreStopovers(this ,null, stopovers, ownAddressList ,false);
    }

    /**
     * Switch turned on: marks the application as a round trip and shows the round-trip label and
     * tip.
     */
    @Override
    public void onSaved() {
        isComeBack = true ;
        if(wangfangTipLayout != null){
            wangfangTipLayout.setVisibility(View.VISIBLE);
        }
        if(wangfangText != null){
            wangfangText.setText(getString(R.string.wangfang));
        }
    }

    @Override
    public void onSwitchOff() {
        isComeBack = false ;
        if(wangfangTipLayout != null){
            wangfangTipLayout.setVisibility(View.GONE);
        }
        if(wangfangText != null){
            wangfangText.setText(getString(R.string.dancheng));
        }
    }

    /**
     * Fetches saved addresses and routes and shows them in one picker. NORMAL entries appear as
     * their address, and other entries as up address —— down address, with routeIds filled at the
     * same index. An empty result opens the common-address screen instead.
     */
    private void showCommonAddressPicker(final boolean isDown, final String selectTitle){
        CommonUsedAddressAndRouteModle modle = new CommonUsedAddressAndRouteModle(this);
        modle.fetchAddressAndRoutes(0);
        modle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> list) {
                if (list.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else {
                    if (list == null || list.size() == 0) {

                    } else {
                        addressOptions.clear();
                        routeIds.clear();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getType() != null && list.get(i).getType().equals("NORMAL")) {
                                addressOptions.add(list.get(i).getAddress());
                            } else {
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append(list.get(i).getUpAddress()).append("——").append(list.get(i).getDownAddress());
                                addressOptions.add(stringBuffer.toString());
                            }
                            routeIds.add(list.get(i).getRouteId());
                        }

                        final StringSelectView selectView = StringSelectView.create(ApplyProviceInnerUpdateActivity.this, true);
                        selectView.setSelectedIndex(0)
                                .setTitle(selectTitle)
                                .addItems(addressOptions)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int index, String text) {

                                        // A pick whose text equals the entry's address fills the
                                        // field chosen by isDown. A route entry's joined text does
                                        // not match its address, so its route id is loaded and
                                        // applied through onOwnAddressesLoaded.
                                        if (text.equals(list.get(index).getAddress())) {
                                            if (isDown) {
                                                downLocationEdit.setText(text);
                                            } else {
                                                upLocationEdit.setText(text);
                                            }
                                        } else {
                                            if (!JsonUtils.isEmpty(routeIds.get(index))) {
                                                String str = routeIds.get(index);
                                                searchCommonRoute(str);
                                            }


                                        }
                                        addressIndex = index;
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
     * Requests the route's details with this activity as the callback, so the result arrives in
     * onOwnAddressesLoaded.
     */
    private void searchCommonRoute(String str){
        SearchCommonRouteModle searchCommonRouteModle = new SearchCommonRouteModle(ApplyProviceInnerUpdateActivity.this);
        searchCommonRouteModle.fetchRouteDetail(str);
        searchCommonRouteModle.setCallback(ApplyProviceInnerUpdateActivity.this);
    }

}
