/*
 * Activity screen for editing an existing repair and maintenance application, identified by the
 * applyId extra. onCreate binds the views and reads the logged-in user from preferences. It then
 * starts two requests: one for the car list and arrival types, and one for the stored application,
 * whose callback fills every field, item list, factory list and image. Item and factory lists are
 * edited in child screens that report back through projectListener and factoryListener, and single
 * rows are removed through WeiBaoDeleteItemBean events on the EventBus. submitForm reads the views
 * back into fields and validates them, then showConfirmDialog builds and posts the update request
 * and finishes the screen on success.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.DateTimePickerDialog;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.WeiBaoItemAdapter;
import com.obvoto.careasy.weibao.widget.CarInfoSelectDialog;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoArriveTypeBean;
import com.obvoto.careasy.weibao.bean.WeiBaoCarInfoBean;
import com.obvoto.careasy.weibao.bean.WeiBaoDeleteItemBean;
import com.obvoto.careasy.weibao.bean.WeiBaoFactoryBean;
import com.obvoto.careasy.weibao.bean.WeiBaoImageBean;
import com.obvoto.careasy.weibao.bean.WeiBaoModifyEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoWXAndBYBean;
import com.obvoto.careasy.weibao.dialog.CommonTitleDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改维保申请
 */

public class WeiBaoModifyOrderActivity extends BaseActivity {

    /**
     * Shows repairNames through repairAdapter. The fill methods and projectListener keep it hidden
     * behind the tvWeixiu summary text; it becomes visible only after a delete event leaves repair
     * items behind.
     */
    @BindView(R2.id.root_view)
    NoScrollListView listviewWeixiu;
    @BindView(R2.id.take_info_tv)
    NoScrollListView listviewBaoyang;
    /**
     * Shows factoryNames through factoryAdapter. Whenever the factory list changes, it is swapped
     * with tvChooseCompany: the list is visible when factories exist, the chooser text otherwise.
     */
    @BindView(R2.id.list_container)
    NoScrollListView listviewCompany;
    @BindView(R2.id.take_view)
    LinearLayout llWeixiu;
    @BindView(R2.id.director_image)
    LinearLayout llBaoyang;
    /**
     * Selection icon mirroring repairChecked; every change of that flag also swaps this image and
     * toggles llWeixiu.
     */
    @BindView(R2.id.chuchaiStartDate)
    ImageView ivWeixiu;
    @BindView(R2.id.chuchaiendDate)
    ImageView ivBaoyang;
    @BindView(R2.id.rl_withoutNums)
    TextView tvChooseCompany;
    /**
     * Icon for choosing a quote; ivBaojiaNo is its opposite. Clickability of both is switched by
     * the factory-count rule, so they are locked while more than one factory is chosen.
     */
    @BindView(R2.id.cancelfeidan)
    ImageView ivBaojia;
    @BindView(R2.id.station_list_view)
    ImageView ivBaojiaNo;
    /**
     * Label of the no-quote option, hidden together with ivBaojiaNo when the server's
     * hideUpdateQuoteSwitch is YES.
     */
    @BindView(R2.id.order_num_tv)
    TextView baojia_no_str;
    @BindView(R2.id.et_detail_address)
    BigButton submit;
    @BindView(R2.id.filter_layout)
    RelativeLayout rlUser;
    /**
     * Displays applyRealName, set both from the loaded application and from the applicant picker
     * result.
     */
    @BindView(R2.id.pic_tv_guid0)
    TextView   usepersondept;
    /**
     * Applicant phone. submitForm reads it back into applyUserPhone, so typed edits replace the
     * loaded or picked value.
     */
    @BindView(R2.id.pic_tv_guid1)
    TextView applyPhone;
    /**
     * Sender phone; its text is read only when the confirm button is pressed, not in submitForm.
     */
    @BindView(R2.id.rate_view)
    EditText        sendCarPhone;
    @BindView(R2.id.ll_project_no)
    LinearLayout llPic;
    @BindView(R2.id.ed_beizhu)
    NoScrollGridView       picgridview;


    /**
     * Owns the picture grid. It is created in initUserInfo, gets the server images in
     * fillApplyInfo, and submitForm asks it whether an upload is still running and for the
     * uploaded images.
     */
    private ImageGridManager imageSelector;


    @BindView(R2.id.ll_tip)
    RelativeLayout rlTop;
    /**
     * Passed, together with tvCarno, to the CarInfoSelectDialog built in loadCarOptions.
     */
    @BindView(R2.id.tv_evl)
    LinearLayout   llCarno;
    /**
     * Shows the car number; submitForm takes carNo from this text, not from selectedCarNo.
     */
    @BindView(R2.id.userpersonnum_dialog)
    TextView            tvCarno;
    /**
     * Buy date text, set from the loaded application, the car detail request or the date picker;
     * submitForm reads buyTime back from it.
     */
    @BindView(R2.id.usercartime_dialog)
    TextView            tvBuyTime;
    /**
     * Shows lastRepairTime, or the ellipsis string when none is known; submit turns that
     * placeholder into an empty value.
     */
    @BindView(R2.id.useruplocation_dialog)
    TextView            tvLastBaoyangTime;
    @BindView(R2.id.userselectcar_dialog)
    TextView            tvWeixiu;
    @BindView(R2.id.ll_shenhedialog)
    TextView            tvBaoyang;
    /**
     * Only the display text of the arrival type; the code sent to the server lives in arriveType.
     */
    @BindView(R2.id.tv_qianpidialog)
    TextView            tvArriveType;




    /**
     * Sender name. At submit it is compared with sendRealName to decide whether the stored
     * sendUserId is still valid.
     */
    @BindView(R2.id.trajectory_mileage)
    EditText             useperson;
    /**
     * Visible while mileRequired is true and invisible otherwise, so the layout keeps its space.
     */
    @BindView(R2.id.expand_view)
    ImageView           ivMileStar;
    @BindView(R2.id.rate_tv)
    ContainsEmojiEditText edBrand;
    /**
     * Remark text; it is sent as repairNote and filled from repairNote or, failing that,
     * maintainNote.
     */
    @BindView(R2.id.down_location_choose_fee)
    ContainsEmojiEditText  edBeizhu;

    @BindView(R2.id.rate_content_tv)
    ContainsEmojiEditText edModel;
    /**
     * Current mileage; initListeners installs a decimal input filter on it, and it is validated
     * only when mileRequired.
     */
    @BindView(R2.id.now_station_tv)
    ContainsEmojiEditText edMile;
    /**
     * Last-maintenance mileage, which may hold the ellipsis placeholder; it gets the same decimal
     * filter as edMile.
     */
    @BindView(R2.id.terminal_station_tv)
    ContainsEmojiEditText edLastBaoyangMile;

    @BindView(R2.id.rule_content_tv)
    ImageView ivSendUser;

    /**
     * 申请id
     */
    private String applyId;
    /**
     * 申请时间
     */
    private String applyTime;
    /**
     * 用车人所属部门id
     */
    private String applyDeptId;
    /**
     * 用车人所属部门名称
     */
    private String applyDeptName;
    /**
     * 所属组织id
     */
    private String fromOrganId;
    /**
     * 所属机构名称
     */
    private String fromOrganName;
    /**
     * 用车申请人id
     */
    private String addUserId;
    /**
     * 用车申请人Name
     */
    private String addRealName;
    /**
     * 用车申请人手机
     */
    private String addUserPhone;
    /**
     * 用车人ID
     */
    private String applyUserId;
    /**
     * 领车人姓名
     */
    private String applyRealName;
    /**
     * 领车人手机
     */
    private String applyUserPhone;
    /**
     * 送修人Id
     */
    private String sendUserId;
    /**
     * 送修人姓名
     */
    private String sendRealName;
    /**
     * 送修人手机
     */
    private String sendUserPhone;
    /**
     * 管辖区域id
     */
    private String areaId;
    /**
     * Organisation of the car, copied from the loaded car data or the car detail response and
     * always sent in the update.
     */
    private String useOrganId;
    private String useOrganName;

    /**
     * 上次保养里程
     */
    private String lastRepairMile;
    /**
     * 上次保养时间
     */
    private String lastRepairTime;

    /**
     * Taken from the car data and handed to the factory chooser and the update request;
     * loadCarDetail sets it to "NO" when the response has no car.
     */
    private String isLaw;

    /**
     * Whether mileage must be entered. loadCarOptions sets it to false when the server's
     * isCheckRepairMile is YES; it drives both the star icon and the mileage check in submitForm.
     */
    private boolean mileRequired = true;
    /**
     * 车辆Id
     */
    private String carId;
    /**
     * 车牌号
     */
    private String carNo;
    /**
     * Sent in the update and, through factoryCarSign, handed to the factory chooser.
     */
    private String carSign;
    /**
     * 车架号
     */
    private String carframeNo;
    /**
     * 发动机号
     */
    private String madaNo;
    /**
     * 燃料单位
     */
    private String gasUnit;
    /**
     * 车品牌
     */
    private String brand;
    /**
     * 车型号
     */
    private String model;
    /**
     * 车辆颜色
     */
    private String carColor;
    /**
     * 购车时间
     */
    private String buyTime;
    /**
     * 公里
     */
    private String mile;
    /**
     * 车图片
     */
    private String carImg;
    /**
     * 车辆类型
     */
    private String carTypeName;

    /**
     * Rebuilt from the image selector's uploaded paths each time validation passes; the confirm
     * dialog shows these paths and toImageJson serialises them.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Starts as the loaded car number and is replaced when a car is picked; it is what the factory
     * chooser receives.
     */
    private String selectedCarNo;

    /**
     * Server code of the arrival type, either read from the application or taken from the picked
     * arriveTypeList entry; an empty value blocks submission.
     */
    private String          arriveType;
    /**
     * Starts empty and is replaced only in the loadCarOptions success callback, which also builds
     * carPicker. The car-number click shows a no-data toast while this is null or empty.
     */
    private List<WeiBaoCarInfoBean> carList         = new ArrayList<>();
    /**
     * Set by the car picker; loadCarDetail reads its id and number, so it must be non-null before
     * that request starts.
     */
    private WeiBaoCarInfoBean       selectedCar;
    private List<WeiBaoArriveTypeBean> arriveTypeList = new ArrayList<>();
    /**
     * SelectApplyerActivity is launched for both applicant and sender with the same request code,
     * so this flag, set just before launch, tells onActivityResult which set of fields to fill.
     */
    private boolean isSelectingApplyer;

    /**
     * Built only in the loadCarOptions success callback; it is shown only when carList is
     * non-empty, which happens only after that same callback has run.
     */
    private CarInfoSelectDialog carPicker;

    private ArrayList<String> pendingNames = new ArrayList<>();
    /**
     * Display texts parallel to arriveTypeList. They are appended, not cleared, and loadCarOptions
     * runs once per screen, so index i in both lists is the same entry.
     */
    private ArrayList<String> arriveTypeNames = new ArrayList<>();

    private int listPosition        = 0;
    /**
     * Index last picked in the arrival type picker, used to preselect it next time; it starts at 0
     * and is not derived from the loaded arriveType.
     */
    private int arriveTypeIndex     = 0;
    /**
     * buyYear, buyMonth and buyDay all at 0 mean the date picker has never been confirmed. They
     * are not filled from a loaded buyTime, so the first picker open always starts at the earliest
     * year.
     */
    private int buyYear             = 0;
    private int buyMonth            = 0;
    private int buyDay              = 0;
    private int buyYearIndex        = 0;
    /**
     * 是否要报价
     */
    private boolean isQuote         = true;
    /**
     * 是否维修
     */
    private boolean repairChecked   = true;
    /**
     * 是否保养
     */
    private boolean maintainChecked = false;

    /**
     * Each adapter is given a names list and a tag; the tags "WEIXIU", "BAOYANG" and "FACTORY" are
     * the same values onReceiveEvent switches on.
     */
    private WeiBaoItemAdapter repairAdapter;
    private WeiBaoItemAdapter maintainAdapter;
    private WeiBaoItemAdapter factoryAdapter;

    /**
     * 维修项目
     */
    private List<WeiBaoWXAndBYBean> repairItems = new ArrayList<>();
    /**
     * 保养项目
     */
    private List<WeiBaoWXAndBYBean> maintainItems = new ArrayList<>();

    /**
     * The exact list instance held by repairAdapter. It is only cleared and refilled, never
     * reassigned, so the adapter keeps seeing the current names.
     */
    private List<String> repairNames = new ArrayList<>();
    private List<String> maintainNames = new ArrayList<>();
    /**
     * 厂商
     */
    private List<WeiBaoFactoryBean> factories = new ArrayList<>();
    private List<String> factoryNames = new ArrayList<>();

    /**
     * Shown whenever the user picks the no-quote option.
     */
    private CommonTitleDialog quoteNoHelper = new CommonTitleDialog();

    /**
     * Captured once in onCreate; the buy date picker spans thirty years either side of its year.
     */
    private Calendar calendar;

    /**
     * Raw car and last-repair maps from the most recent car detail response; both are reset before
     * each parse.
     */
    private Map<String, Object> carMap;
    private Map<String, Object> lastRepairMap;

    /**
     * Order matters. Views are bound before any method touches them, imageSelector is created in
     * initUserInfo before the detail callback calls setImages, and the adapters exist before
     * fillApplyInfo notifies them. The two loads run asynchronously, so their callbacks may arrive
     * in either order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibao_car_easy_re_weibao_apply);
        // Registers for the main-thread delete events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        calendar = Calendar.getInstance();

        // applyId must be read before loadApplyDetail, which sends it; loadCarDetail and the
        // update request send it too.
        readApplyIdExtra();
        // Fills applicant and adder fields from preferences. The later application response
        // overwrites the applicant name and phone but leaves the adder values as the logged-in
        // user.
        initUserInfo();
        loadCarOptions();
        initAdapters();
        initListeners();
        loadApplyDetail();
        onSaved();
    }

    /**
     * Installs the custom action bar with the apply title, truncated at the end. Its back button
     * only finishes the screen, so edits are discarded without a prompt. Nothing happens when the
     * activity has no action bar.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView tv = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            tv.setText(getResources().getString(R.string.weibaoapply));
            tv.setEllipsize(TextUtils.TruncateAt.END);

            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            tv.setFocusable(true);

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
     * Uses the same "applyId" key that start writes; applyId stays null when the intent lacks it.
     */
    private void readApplyIdExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            applyId = intent.getStringExtra("applyId");
        }
    }

    /**
     * Posts userId, organId and applyId to repairApplyInfoUrl. The response "model" is a JSON
     * string whose fields are themselves JSON strings, so applyBaseDTO and hideUpdateQuoteSwitch
     * are each parsed a second time before use.
     */
    private void loadApplyDetail() {
        // Both ids come from the "user_info_car" preferences with "" as the default; the
        // "applyUserId" key supplies the userId parameter.
        SharedPreferences sharedPreferences = CommonUtils.getPrefs(this, "user_info_car");
        String selectOrgId = sharedPreferences.getString("organid","");
        String userId = sharedPreferences.getString("applyUserId","");

        HttpRequestTask task = new HttpRequestTask(this, null);
        Map<String, String> map = new HashMap<>();
        map.put("userId",userId);
        map.put("organId",selectOrgId);
        map.put("applyId",applyId);
        // The three load requests in this class each send this flag; the update request does not.
        map.put("isNeedInterceptUrl","YES");

        // The same deploySign block appears in every request here: one of two constants when
        // deployment is enabled, chosen by isUseTextB, or a default value put by CommonUtils
        // otherwise.
        if (CommonUtils.isDeployEnabled()) {
            if (CommonUtils.isUseTextB()) {
                map.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                map.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDefaultValue(map, "deploySign");
        }

        task.setMethod(RequestTask.METHOD_POST);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                // A missing "result" entry or any failed cast or parse lands in the catch and
                // shows the generic system error toast.
                try {
                    String r = (String) result.get("result");
                    if (r.equals("success")) {
                        String model = (String) result.get("model");
                        Map<String, Object> dataMap = JsonUtils.parseMap(model);
                        String applyBaseDTO = (String) dataMap.get("applyBaseDTO");
                        Map<String, Object> mparentMap = JsonUtils.parseMap(applyBaseDTO);
                        fillApplyInfo(mparentMap);

                        // This runs after fillApplyInfo. With the switch at YES, isQuote ends true
                        // whatever the stored application said; with any other value or no switch
                        // map, the no-quote option stays visible.
                        String hideUpdateQuoteSwitch = (String) dataMap.get("hideUpdateQuoteSwitch");
                        Map<String, Object> hideMap = JsonUtils.parseMap(hideUpdateQuoteSwitch);
                        if (hideMap != null) {
                            String switchValue = (String) hideMap.get("switchValue");
                            if (!JsonUtils.isEmpty(switchValue) && TextUtils.equals("YES",switchValue)){
                                ivBaojiaNo.setVisibility(View.GONE);
                                baojia_no_str.setVisibility(View.GONE);
                                isQuote = true;
                            }else {
                                ivBaojiaNo.setVisibility(View.VISIBLE);
                                baojia_no_str.setVisibility(View.VISIBLE);
                            }
                        }else {
                            ivBaojiaNo.setVisibility(View.VISIBLE);
                            baojia_no_str.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-success result shows the server message; if that entry is missing,
                        // the catch below shows the system error instead.
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });

        task.execute(CarEasyApiConstants.repairApplyInfoUrl,map);
    }

    /**
     * Copies the stored application into fields and views. Nested parts (applyCarDTO,
     * applyOrderList, applyFileList) arrive as JSON strings and are parsed separately. A null map
     * changes nothing.
     */
    private void fillApplyInfo(Map<String, Object> mparentMap) {
        if (mparentMap != null) {
            // The creation time is kept as applyTime and later sent with each car detail request.
            applyTime = (String) mparentMap.get("dateCreated");
            applyDeptId = (String) mparentMap.get("applyDeptId");
            applyDeptName = (String) mparentMap.get("applyDeptName");
            applyRealName = (String) mparentMap.get("applyRealName");
            applyUserPhone = (String) mparentMap.get("applyUserPhone");
            applyUserId = (String) mparentMap.get("applyUserId");
            sendUserPhone = (String) mparentMap.get("sendUserPhone");
            sendRealName = (String) mparentMap.get("sendRealName");
            sendUserId = (String) mparentMap.get("sendUserId");
            usepersondept.setText(StringDefaults.orEmpty(applyRealName));
            applyPhone.setText(StringDefaults.orEmpty(applyUserPhone));
            useperson.setText(StringDefaults.orEmpty(sendRealName));
            sendCarPhone.setText(StringDefaults.orEmpty(sendUserPhone));
            String applyCarDTO = (String) mparentMap.get("applyCarDTO");
            Map<String, Object> mapApplyCarDTO = JsonUtils.parseMap(applyCarDTO);
            if (mapApplyCarDTO != null) {
                carNo = (String) mapApplyCarDTO.get("carNo");
                // Seeding selectedCarNo lets the factory chooser receive the current car even if
                // the user never opens the car picker.
                selectedCarNo = carNo;
                tvCarno.setText(StringDefaults.orEmpty(carNo));
                brand = (String) mapApplyCarDTO.get("brand");
                model = (String) mapApplyCarDTO.get("model");
                edBrand.setText(StringDefaults.orEmpty(brand));
                edModel.setText(StringDefaults.orEmpty(model));
                buyTime = (String) mapApplyCarDTO.get("buyTime");
                tvBuyTime.setText(StringDefaults.orEmpty(buyTime));
                mile = (String) mapApplyCarDTO.get("mile");
                edMile.setText(StringDefaults.orEmpty(mile));

                // These car fields are normalised to "" so the update request never sends null for
                // them. The last-repair values show the ellipsis placeholder when missing, which
                // submit recognises and sends as "".
                carId = StringDefaults.orEmpty((String) mapApplyCarDTO.get("carId"));
                carColor = StringDefaults.orEmpty((String) mapApplyCarDTO.get("color"));
                carImg = StringDefaults.orEmpty((String) mapApplyCarDTO.get("carImg"));
                isLaw = StringDefaults.orEmpty((String) mapApplyCarDTO.get("isLaw"));
                useOrganId = StringDefaults.orEmpty((String) mapApplyCarDTO.get("useOrganId"));
                useOrganName = StringDefaults.orEmpty((String) mapApplyCarDTO.get("useOrganName"));
                carSign = StringDefaults.orEmpty((String) mapApplyCarDTO.get("carSign"));
                carframeNo = StringDefaults.orEmpty((String) mapApplyCarDTO.get("carframeNo"));
                madaNo = StringDefaults.orEmpty((String) mapApplyCarDTO.get("madaNo"));
                gasUnit = StringDefaults.orEmpty((String) mapApplyCarDTO.get("gasUnit"));
                carTypeName = StringDefaults.orEmpty((String) mapApplyCarDTO.get("carTypeName"));

                lastRepairTime = StringDefaults.orEmpty((String) mapApplyCarDTO.get("lastRepairTime"));
                lastRepairMile = StringDefaults.orEmpty((String) mapApplyCarDTO.get("lastRepairMile"));
                if (JsonUtils.isEmpty(lastRepairTime)) {
                    lastRepairTime = getString(R.string.ellipsis);
                }
                if (JsonUtils.isEmpty(lastRepairMile)) {
                    lastRepairMile = getString(R.string.ellipsis);
                }
                // These three values are kept only for WeiBaoChooseFactoryActivity. carDeptId
                // comes from "carDeptId" here, but from "deptId" in the car detail response.
                factoryCarId = StringDefaults.orEmpty((String) mapApplyCarDTO.get("carId"));
                factoryCarSign = StringDefaults.orEmpty((String) mapApplyCarDTO.get("carSign"));
                carDeptId = StringDefaults.orEmpty((String) mapApplyCarDTO.get("carDeptId"));

                tvLastBaoyangTime.setText(lastRepairTime);
                edLastBaoyangMile.setText(lastRepairMile);
            }

            // Only the three type strings change the check flags and fill item lists. A missing or
            // unknown type leaves the defaults (repair checked, maintain unchecked) and fills
            // neither list.
            String type = (String) mparentMap.get("type");
            // 维修保养
            if (!JsonUtils.isEmpty(type) && TextUtils.equals("REPAIRANDMAINTAIN",type)) {
                repairChecked = true;
                maintainChecked = true;
                ivWeixiu.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                llWeixiu.setVisibility(View.VISIBLE);

                ivBaoyang.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                llBaoyang.setVisibility(View.VISIBLE);

                // Both lists are filled from their "|"-separated content strings, so the stored
                // type must come with the matching content keys.
                fillRepairItems(mparentMap);

                fillMaintainItems(mparentMap);
            } else if (!JsonUtils.isEmpty(type) && TextUtils.equals("REPAIR",type)) {
                // 维修
                repairChecked = true;
                maintainChecked = false;
                ivWeixiu.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                llWeixiu.setVisibility(View.VISIBLE);

                ivBaoyang.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                llBaoyang.setVisibility(View.GONE);

                fillRepairItems(mparentMap);
            } else if (!JsonUtils.isEmpty(type) && TextUtils.equals("MAINTAIN",type)) {
                // 保养
                repairChecked = false;
                maintainChecked = true;
                ivBaoyang.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                llBaoyang.setVisibility(View.VISIBLE);

                ivWeixiu.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                llWeixiu.setVisibility(View.GONE);

                fillMaintainItems(mparentMap);
            }

            // Every stored order becomes one factory entry, keeping area, organisation name and
            // organisation id; the lists are cleared first, so a repeated response does not
            // duplicate entries.
            String applyOrderList = (String) mparentMap.get("applyOrderList");
            TypeToken orderListToken = new TypeToken<List<WeiBaoApplyOrderBean.ApplyOrderListBean>>() {
            };
            List<WeiBaoApplyOrderBean.ApplyOrderListBean> orders = (List<WeiBaoApplyOrderBean.ApplyOrderListBean>)
                    JsonUtils.parseList(applyOrderList,orderListToken);
            factories.clear();
            factoryNames.clear();
            if (orders != null && orders.size() != 0) {
                for (int i = 0; i < orders.size(); i++) {
                    WeiBaoFactoryBean bean = new WeiBaoFactoryBean();
                    bean.setAreaId(orders.get(i).getAreaId());
                    bean.setOrganName(orders.get(i).getRepairOrganName());
                    bean.setOrganId(orders.get(i).getRepairOrganId());
                    factories.add(bean);
                    factoryNames.add(orders.get(i).getRepairOrganName());
                }

                // Both branches here show the list and hide the chooser, since this runs only
                // when at least one order came back.
                if (factories != null && factories.size() != 0) {
                    tvChooseCompany.setVisibility(View.GONE);
                    listviewCompany.setVisibility(View.VISIBLE);
                } else {
                    tvChooseCompany.setVisibility(View.GONE);
                    listviewCompany.setVisibility(View.VISIBLE);
                }
                // The adapter holds factoryNames itself, so notifying after the in-place rebuild
                // is enough to refresh the list.
                factoryAdapter.notifyDataSetChanged();
            } else {
                // No stored orders: the chooser text is shown so the user can pick factories.
                tvChooseCompany.setVisibility(View.VISIBLE);
                listviewCompany.setVisibility(View.GONE);
            }

            // Maps the three known codes to their display strings. Any other value leaves the
            // layout's text but is still kept in arriveType and sent.
            arriveType = (String) mparentMap.get("arriveType");
            if (!JsonUtils.isEmpty(arriveType) && TextUtils.equals(arriveType,"SEND")) {
                tvArriveType.setText(getString(R.string.arrive0));
            } else if (!JsonUtils.isEmpty(arriveType) && TextUtils.equals(arriveType,"RECEIVE")) {
                tvArriveType.setText(getString(R.string.arrive1));
            } else if (!JsonUtils.isEmpty(arriveType) && TextUtils.equals(arriveType,"TRAILERRECEIVE")) {
                tvArriveType.setText(getString(R.string.arrive2));
            }

            // Only "YES" means a quote is wanted; a missing or any other value selects the
            // no-quote icon and sets isQuote to false.
            String isQuoteStr = (String) mparentMap.get("isQuote");
            if (!JsonUtils.isEmpty(isQuoteStr) && TextUtils.equals(isQuoteStr,"YES")) {
                isQuote = true;
                ivBaojia.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                ivBaojiaNo.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            } else {
                isQuote = false;
                ivBaojiaNo.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                ivBaojia.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            }

            // Same factory rule as in onReceiveEvent and factoryListener. With exactly one factory
            // both quote options can be clicked; with two or more the quote is forced on and both
            // icons are locked. With no factories, clickability is left as it was.
            if (factories != null && factories.size() !=0) {
                if (factories.size() == 1) {
                    ivBaojia.setClickable(true);
                    ivBaojiaNo.setClickable(true);
                } else {
                    ivBaojia.setClickable(false);
                    ivBaojiaNo.setClickable(false);
                    isQuote = true;
                    ivBaojia.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                    ivBaojiaNo.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                }
            }


            // repairNote takes priority; maintainNote is shown only when repairNote is empty, and
            // it is later sent back as repairNote.
            String repairNote = (String) mparentMap.get("repairNote");
            if (!JsonUtils.isEmpty(repairNote)) {
                edBeizhu.setText(StringDefaults.orDash(repairNote));
            } else {
                String maintainNote = (String) mparentMap.get("maintainNote");
                edBeizhu.setText(StringDefaults.orEmpty(maintainNote));
            }

            // Each file with a non-empty URL becomes a SingleImage marked as modified. Its display
            // path has every "https" replaced by "http", while its uploaded path keeps the server
            // URL unchanged. submitForm later reads that uploaded path from each image the
            // selector returns.
            String applyFileList = (String) mparentMap.get("applyFileList");
            TypeToken typeToken = new TypeToken<List<WeiBaoImageBean>>(){
            };
            List<WeiBaoImageBean> items = (List<WeiBaoImageBean>) JsonUtils.parseList(applyFileList,typeToken);
            ArrayList<SingleImage> serverList = new ArrayList<>();
            if (items != null) {
                for (WeiBaoImageBean bean:items) {
                    if (!JsonUtils.isEmpty(bean.getUrl())) {
                        SingleImage image = new SingleImage(bean.getUrl().replace("https","http"), false);
                        image.setModify(true);
                        image.setUploadedPath(bean.getUrl());
                        serverList.add(image);
                    }
                }
            }


            // Replaces whatever the grid held with the server images.
            imageSelector.setImages(serverList);
        }
    }

    /**
     * 填充维修项目
     * @param mparentMap
     */
    private void fillRepairItems(Map<String, Object> mparentMap) {
        repairItems.clear();
        repairNames.clear();
        String repair = (String) mparentMap.get("repairContent");
        String[] split = repair.split("\\|");
        if (split.length != 0) {
            for (int i = 0; i < split.length; i++) {
                WeiBaoWXAndBYBean bean = new WeiBaoWXAndBYBean();
                bean.setText(split[i]);
                repairItems.add(bean);
                repairNames.add(split[i]);
            }
        }

        // Loaded items are shown as one summary line; the list view stays hidden until a delete
        // event.
        if (repairItems != null && repairItems.size() != 0) {
            tvWeixiu.setVisibility(View.VISIBLE);
            listviewWeixiu.setVisibility(View.GONE);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < repairItems.size(); i++) {
                sb.append(repairItems.get(i).getText());
                if (i != repairItems.size() - 1) {
                    // Items are joined with a full-width comma, matching the other summaries in
                    // this class.
                    sb.append("，");
                }
            }
            tvWeixiu.setText(StringDefaults.orEmpty(sb.toString()));
        } else {
            tvWeixiu.setVisibility(View.VISIBLE);
            tvWeixiu.setText("");
            listviewWeixiu.setVisibility(View.GONE);
        }
        repairAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors fillRepairItems for maintainContent, maintainItems, maintainNames and tvBaoyang.
     */
    private void fillMaintainItems(Map<String, Object> mparentMap) {
        maintainItems.clear();
        maintainNames.clear();
        String maintain = (String) mparentMap.get("maintainContent");
        String[] split = maintain.split("\\|");
        if (split.length != 0) {
            for (int i = 0; i < split.length; i++) {
                WeiBaoWXAndBYBean bean = new WeiBaoWXAndBYBean();
                bean.setText(split[i]);
                maintainItems.add(bean);
                maintainNames.add(split[i]);
            }
        }

        if (maintainItems != null && maintainItems.size() != 0) {
            tvBaoyang.setVisibility(View.VISIBLE);
            listviewBaoyang.setVisibility(View.GONE);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < maintainItems.size(); i++) {
                sb.append(maintainItems.get(i).getText());
                if (i != maintainItems.size() - 1) {
                    sb.append("，");
                }
            }
            tvBaoyang.setText(StringDefaults.orEmpty(sb.toString()));
        } else {
            tvBaoyang.setVisibility(View.VISIBLE);
            tvBaoyang.setText("");
            listviewBaoyang.setVisibility(View.GONE);
        }
        maintainAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so a finished screen stops receiving delete
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delete requests arrive on the main thread with a tag and a position. The tag selects which
     * pair of parallel lists loses that position, and the views are swapped to match what remains;
     * a null event or empty tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoDeleteItemBean event) {
        if (event != null) {
            String type = event.getType();
            int index = event.getPosition();
            if (!JsonUtils.isEmpty(type)) {
                switch (type) {
                    case "WEIXIU":
                        if (repairItems != null && repairItems.size() != 0) {
                            // The item is removed before the visibility check so that check sees
                            // the remaining count.
                            repairItems.remove(index);
                        }

                        // After a deletion the list view, not the summary text, shows the
                        // remaining items, the reverse of what the fill methods do.
                        if (repairItems != null && repairItems.size() != 0) {
                            tvWeixiu.setVisibility(View.GONE);
                            listviewWeixiu.setVisibility(View.VISIBLE);
                        } else {
                            tvWeixiu.setVisibility(View.VISIBLE);
                            listviewWeixiu.setVisibility(View.GONE);
                        }

                        // The names list is trimmed at the same position to stay aligned with
                        // repairItems, and only then is the adapter refreshed.
                        if (repairNames != null && repairNames.size() != 0) {
                            repairNames.remove(index);
                            repairAdapter.notifyDataSetChanged();
                        }


                        break;
                    case "BAOYANG":
                        if (maintainItems != null && maintainItems.size() != 0) {
                            maintainItems.remove(index);
                        }
                        if (maintainItems != null && maintainItems.size() != 0) {
                            tvBaoyang.setVisibility(View.GONE);
                            listviewBaoyang.setVisibility(View.VISIBLE);
                        } else {
                            tvBaoyang.setVisibility(View.VISIBLE);
                            listviewBaoyang.setVisibility(View.GONE);
                        }
                        if (maintainNames != null && maintainNames.size() != 0) {
                            maintainNames.remove(index);
                            maintainAdapter.notifyDataSetChanged();
                        }

                        break;
                    // Besides the lists, this applies the factory quote rule. When factories
                    // remain, the one-versus-many rule decides clickability. When none remain,
                    // both quote options become clickable again, but isQuote keeps its last value.
                    case "FACTORY":
                        if (factories != null && factories.size() != 0) {
                            factories.remove(index);
                        }
                        if (factories != null && factories.size() != 0) {
                            tvChooseCompany.setVisibility(View.GONE);
                            listviewCompany.setVisibility(View.VISIBLE);
                            if (factories.size() == 1) {
                                ivBaojia.setClickable(true);
                                ivBaojiaNo.setClickable(true);
                            } else {
                                ivBaojia.setClickable(false);
                                ivBaojiaNo.setClickable(false);
                                isQuote = true;
                                ivBaojia.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                                ivBaojiaNo.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                            }
                        } else {
                            tvChooseCompany.setVisibility(View.VISIBLE);
                            listviewCompany.setVisibility(View.GONE);
                            ivBaojia.setClickable(true);
                            ivBaojiaNo.setClickable(true);
                        }
                        if (factoryNames != null && factoryNames.size() != 0) {

                            factoryNames.remove(index);
                            factoryAdapter.notifyDataSetChanged();
                        }

                        break;
                }
            }
        }
    }

    /**
     * 初始化适配器
     */
    private void initAdapters() {
        repairAdapter = new WeiBaoItemAdapter(this, repairNames, "WEIXIU");
        listviewWeixiu.setAdapter(repairAdapter);

        maintainAdapter = new WeiBaoItemAdapter(this, maintainNames, "BAOYANG");
        listviewBaoyang.setAdapter(maintainAdapter);

        factoryAdapter = new WeiBaoItemAdapter(this, factoryNames, "FACTORY");
        listviewCompany.setAdapter(factoryAdapter);
    }

    /**
     * Installs decimal input filters on the two mileage fields. Clicking any row of a list opens
     * the full editor for that list rather than editing the single row.
     */
    private void initListeners() {

        edLastBaoyangMile.setFilters(DecimalInputUtils.decimalInputFilters(edLastBaoyangMile, 7,2));
        edMile.setFilters(DecimalInputUtils.decimalInputFilters(edMile, 7,2));

        listviewWeixiu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The project screen gets the current repair items and reports the new selection
                // to projectListener with its repair flag set to true.
                WeiBaoWXAndBYProjectActivity.start(WeiBaoModifyOrderActivity.this, true, repairItems, projectListener);
            }
        });

        listviewBaoyang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeiBaoWXAndBYProjectActivity.start(WeiBaoModifyOrderActivity.this, false, maintainItems, projectListener);
            }
        });

        listviewCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The factory chooser receives the chosen factories, the car's isLaw value and
                // number, and the car id, sign and department, and reports back through
                // factoryListener.
                WeiBaoChooseFactoryActivity.start(WeiBaoModifyOrderActivity.this, factories, factoryListener,isLaw,selectedCarNo
                        ,factoryCarId,factoryCarSign,carDeptId);
            }
        });
    }

    /**
     * Car values forwarded to the factory chooser; filled by fillApplyInfo and refreshed by
     * loadCarDetail.
     */
    private String factoryCarId;
    private String factoryCarSign;
    private String carDeptId;
    /**
     * Fetches, with GET, the options for an application: the cars the user may pick, the arrival
     * types, and whether mileage must be entered. On success it builds carPicker around the car
     * list.
     */
    private void loadCarOptions() {

        SharedPreferences sharedPreferences = CommonUtils.getPrefs(this, "user_info_car");
        String selectOrgId = sharedPreferences.getString("organid","");
        String belongSource = sharedPreferences.getString("belongSource","");


        Map<String, String> params = new HashMap<>();
        if (CommonUtils.isDeployEnabled()) {
            if (CommonUtils.isUseTextB()) {
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);

            } else {
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDefaultValue(params, "deploySign");
        }

        params.put("organId",selectOrgId);
        params.put("belongSource",belongSource);
        params.put("isNeedInterceptUrl","YES");

        HttpRequestTask task = new HttpRequestTask(this, null);
        task.setMethod(RequestTask.METHOD_GET);

        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    String r = (String) result.get("result");
                    if (r.equals("success")) {
                        String model = (String) result.get("model");
                        Map<String, Object> dataMap = JsonUtils.parseMap(model);
                        String carListStr = (String) dataMap.get("carList");
                        String arriveTypeListStr = (String) dataMap.get("arriveTypeList");
                        TypeToken typeToken =new TypeToken<List<WeiBaoCarInfoBean>>() {
                        };
                        TypeToken arriveToken =new TypeToken<List<WeiBaoArriveTypeBean>>(){
                        };
                        // parseList may give null; the car-number click then shows the no-data
                        // toast instead of the picker.
                        carList = (List<WeiBaoCarInfoBean>) JsonUtils.parseList(carListStr,typeToken);
                        carPicker = new CarInfoSelectDialog(WeiBaoModifyOrderActivity.this,llCarno,tvCarno,carList);
                        carPicker.setOnCarSelectedListener(new CarInfoSelectDialog.CarInfoSelectListener() {
                            @Override
                            public void onCarSelected(WeiBaoCarInfoBean bean) {
                                selectedCar = bean;
                                if (selectedCar != null) {
                                    selectedCarNo = selectedCar.getCarNo();
                                    loadCarDetail();
                                }
                            }
                        });

                        // Names are appended in the same order as arriveTypeList, so a picker
                        // index maps straight back to a code.
                        arriveTypeList = (List<WeiBaoArriveTypeBean>) JsonUtils.parseList(arriveTypeListStr,arriveToken);
                        if (arriveTypeList != null && arriveTypeList.size() != 0) {
                            for (int i = 0; i < arriveTypeList.size(); i++) {
                                arriveTypeNames.add(arriveTypeList.get(i).getText());
                            }
                        }

                        // The flag is inverted: "YES" makes mileage optional, while any other
                        // value, including a missing one, keeps it required.
                        String isCheckRepairMile = (String) dataMap.get("isCheckRepairMile");
                        if (!JsonUtils.isEmpty(isCheckRepairMile) && TextUtils.equals("YES",isCheckRepairMile)) {
                            mileRequired = false;
                        } else {
                            mileRequired = true;
                        }
                        if (mileRequired) {
                            ivMileStar.setVisibility(View.VISIBLE);
                        } else {
                            ivMileStar.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }


            }
        });
        task.execute(CarEasyApiConstants.repairToAddApplyUrl,params);
    }

    /**
     * Creates the image grid before anything can load images into it. The applicant and the adder
     * both start as the logged-in user from the same preference keys; later, only the applicant
     * values change.
     */
    private void initUserInfo() {
        imageSelector = ImageGridManager.newInstance(this, picgridview, 5,
                R.drawable.car_easy_photo_add_normal);
        SharedPreferences sharedPreferences = CommonUtils.getPrefs(this, "user_info_car");
        applyRealName = sharedPreferences.getString("applyUserRealName","");
        applyUserPhone = sharedPreferences.getString("applyUserPhone","");
        fromOrganId = sharedPreferences.getString("organid","");
        fromOrganName = sharedPreferences.getString("orgnaname","");
        addUserId = sharedPreferences.getString("applyUserId","");
        addRealName = sharedPreferences.getString("applyUserRealName","");
        addUserPhone = sharedPreferences.getString("applyUserPhone","");
        areaId = sharedPreferences.getString("areaId","");
    }

    /**
     * Receives the result of WeiBaoWXAndBYProjectActivity. isWx selects the repair or maintain
     * pair. A non-empty result rebuilds the names list from each item's text, writes the
     * comma-joined summary and refreshes the adapter, with the list view kept hidden.
     */
    private OnWxAndByListLoadedListener projectListener = new OnWxAndByListLoadedListener() {
        @Override
        public void onWxAndByListLoaded(List<WeiBaoWXAndBYBean> list, boolean isWx) {
            if (isWx) {
                // The result is copied into the existing list instance rather than assigned,
                // keeping the reference other code holds.
                repairItems.clear();
                repairItems.addAll(list);

                if (repairItems == null || repairItems.size() == 0) {
                    tvWeixiu.setVisibility(View.VISIBLE);
                    tvWeixiu.setText("");
                    listviewWeixiu.setVisibility(View.GONE);
                } else {
                    tvWeixiu.setVisibility(View.VISIBLE);
                    listviewWeixiu.setVisibility(View.GONE);
                    repairNames.clear();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < repairItems.size(); i++) {
                        repairNames.add(repairItems.get(i).getText());
                        sb.append(repairItems.get(i).getText());
                        if (i != repairItems.size() - 1) {
                            sb.append("，");
                        }
                    }
                    tvWeixiu.setText(StringDefaults.orEmpty(sb.toString()));
                    repairAdapter.notifyDataSetChanged();
                }
            } else {
                maintainItems.clear();
                maintainItems.addAll(list);
                if (maintainItems == null || maintainItems.size() == 0) {
                    tvBaoyang.setVisibility(View.VISIBLE);
                    tvBaoyang.setText("");
                    listviewBaoyang.setVisibility(View.GONE);
                } else {
                    tvBaoyang.setVisibility(View.VISIBLE);
                    listviewBaoyang.setVisibility(View.GONE);
                    maintainNames.clear();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < maintainItems.size(); i++) {
                        maintainNames.add(maintainItems.get(i).getText());
                        sb.append(maintainItems.get(i).getText());
                        if (i != maintainItems.size() - 1) {
                            sb.append("，");
                        }
                    }
                    tvBaoyang.setText(StringDefaults.orEmpty(sb.toString()));
                    maintainAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Launches this screen for one application; applyId travels under the key readApplyIdExtra
     * reads.
     */
    public static void start(Context context,String applyId) {
        Intent intent = new Intent(context,WeiBaoModifyOrderActivity.class);
        intent.putExtra("applyId",applyId);
        context.startActivity(intent);
    }

    /**
     * Receives the factories chosen in WeiBaoChooseFactoryActivity and copies them into the
     * existing list. An empty result shows the chooser and unlocks both quote options. Otherwise
     * the one-versus-many quote rule is applied and factoryNames is rebuilt from each organisation
     * name.
     */
    private OnFactoryListLoadedListener factoryListener = new OnFactoryListLoadedListener() {
        @Override
        public void onFactoryListLoaded(List<WeiBaoFactoryBean> list) {
            factories.clear();
            factories.addAll(list);
            if (factories == null || factories.size() == 0) {
                tvChooseCompany.setVisibility(View.VISIBLE);
                listviewCompany.setVisibility(View.GONE);
                ivBaojia.setClickable(true);
                ivBaojiaNo.setClickable(true);
            } else {
                if (factories.size() == 1) {
                    ivBaojia.setClickable(true);
                    ivBaojiaNo.setClickable(true);
                } else {
                    ivBaojia.setClickable(false);
                    ivBaojiaNo.setClickable(false);
                    isQuote = true;
                    ivBaojia.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                    ivBaojiaNo.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                }

                tvChooseCompany.setVisibility(View.GONE);
                listviewCompany.setVisibility(View.VISIBLE);
                factoryNames.clear();
                for (int i = 0; i < factories.size(); i++) {
                    factoryNames.add(factories.get(i).getOrganName());
                }
                factoryAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Unchecks repair only while maintain is also checked; in every other case it leaves or sets
     * repair checked. With repair checked and maintain unchecked, a click changes nothing, so at
     * least one type always stays selected.
     */
    private void toggleRepairChecked() {
        if (repairChecked) {
            if (maintainChecked) {
                repairChecked = false;
                ivWeixiu.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                llWeixiu.setVisibility(View.GONE);
            } else {
                repairChecked = true;
                ivWeixiu.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                llWeixiu.setVisibility(View.VISIBLE);
            }
        } else {
            repairChecked = true;
            ivWeixiu.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            llWeixiu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of toggleRepairChecked: maintain can be unchecked only while repair is checked.
     */
    private void toggleMaintainChecked() {
        if (maintainChecked) {
            if (repairChecked) {
                maintainChecked = false;
                ivBaoyang.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                llBaoyang.setVisibility(View.GONE);
            } else {
                maintainChecked = true;
                ivBaoyang.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                llBaoyang.setVisibility(View.VISIBLE);
            }
        } else {
            maintainChecked = true;
            ivBaoyang.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            llBaoyang.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a date picker spanning thirty years either side of the current year. On first use it
     * preselects index 0 with the earliest year and today's month and day; later it reopens at the
     * stored index and date.
     */
    private void showBuyTimePicker() {
        final DateTimePickerDialog dialog = new DateTimePickerDialog(this, true, calendar.get(Calendar.YEAR) - 30, calendar.get(Calendar.YEAR) + 30, true);
        dialog.setTitle(getString(R.string.please_choose_buy_car_time));

        if (buyYear == 0 && buyMonth == 0 && buyDay == 0) {
            dialog.setSelectedDate(0, calendar.get(Calendar.YEAR) - 30, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        } else {
            dialog.setSelectedDate(buyYearIndex, buyYear, buyMonth, buyDay, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        }
        dialog.setStyle(1);
        dialog.show();
        dialog.setDatePickerListener(new DateTimePickerDialog.DatePickerListener() {
            @Override
            public void onClick(int yearIndex, int year, int month, int day, String dateText, String timeText, boolean startFromZero) {
                // On the first confirmation the month is stored as given when startFromZero is
                // true and as month + 1 otherwise. Later confirmations store the month unchanged,
                // since the picker was then opened with the stored value.
                if (buyYear == 0 && buyMonth == 0 && buyDay == 0) {
                    buyYearIndex = yearIndex;
                    buyYear = year;
                    if (startFromZero) {
                        buyMonth = month;
                    } else {
                        buyMonth = month + 1;
                    }
                    buyDay = day;
                } else {
                    buyYearIndex = yearIndex;
                    buyYear = year;
                    buyMonth = month;
                    buyDay = day;
                }
                // Joins year, month and day with hyphens and no padding; DateUtils2.formatDate
                // then normalises the text before it is shown and later sent.
                buyTime = buyYear + "-" + buyMonth + "-" + buyDay;

                buyTime = DateUtils2.formatDate(buyTime);
                tvBuyTime.setText(buyTime);
            }
        });
    }

    /**
     * Fetches, with GET, the details of the picked car and its last maintenance, and sends applyId
     * and applyTime when known. A returned car overwrites the brand, model, identity, organisation
     * and buy time fields. The mileage field is not touched, and when no car comes back only isLaw
     * changes.
     */
    private void loadCarDetail() {

        Map<String, String> params = new HashMap<>();
        if (CommonUtils.isDeployEnabled()) {
            if (CommonUtils.isUseTextB()) {
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);

            } else {
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDefaultValue(params, "deploySign");
        }
        params.put("isNeedInterceptUrl","YES");
        // selectedCar is non-null here because the picker callback calls this method only after
        // checking it.
        params.put("carId",selectedCar.getCarId());
        params.put("carNo",selectedCar.getCarNo());

        if (!JsonUtils.isEmpty(applyId)) {
            params.put("applyId",applyId);
        }
        if (!JsonUtils.isEmpty(applyTime)) {
            params.put("applyTime",applyTime);
        }
        HttpRequestTask task = new HttpRequestTask(this, null);
        task.setMethod(RequestTask.METHOD_GET);

        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    String r = (String) result.get("result");
                    if (r.equals("success")) {
                        String modelJson = (String) result.get("model");
                        Map<String, Object> dataMap = JsonUtils.parseMap(modelJson);
                        String carStr = (String) dataMap.get("car");
                        String lastRepairByCarNoStr = (String) dataMap.get("lastRepairByCarNo");

                        carMap = null;
                        carMap = JsonUtils.parseMap(carStr);

                        lastRepairMap = null;

                        // The last-repair entry arrives as its own JSON string inside the model
                        // and is parsed separately from the car.
                        lastRepairMap = JsonUtils.parseMap(lastRepairByCarNoStr);

                        if (carMap != null) {
                            brand = (String) carMap.get("brand");
                            brand = StringDefaults.orEmpty(brand);
                            model = (String) carMap.get("model");
                            model = StringDefaults.orEmpty(model);
                            carId = (String) carMap.get("carId");
                            carId = StringDefaults.orEmpty(carId);
                            carColor = (String) carMap.get("color");
                            carColor = StringDefaults.orEmpty(carColor);
                            carImg = (String) carMap.get("carImg");
                            carImg = StringDefaults.orEmpty(carImg);

                            edBrand.setText(brand);
                            edModel.setText(model);

                            useOrganId= StringDefaults.orEmpty((String) carMap.get("useOrganId"));
                            useOrganName= StringDefaults.orEmpty((String) carMap.get("useOrganName"));
                            carSign= StringDefaults.orEmpty((String) carMap.get("carSign"));
                            carframeNo= StringDefaults.orEmpty((String) carMap.get("carframeNo"));
                            madaNo= StringDefaults.orEmpty((String) carMap.get("madaNo"));
                            gasUnit= StringDefaults.orEmpty((String) carMap.get("gasUnit"));
                            carTypeName= StringDefaults.orEmpty((String) carMap.get("carTypeName"));
                            isLaw= (String) carMap.get("isLaw");

                            factoryCarId = StringDefaults.orEmpty((String) (carMap.get("carId")));
                            factoryCarSign = StringDefaults.orEmpty((String) carMap.get("carSign"));
                            // The car department for the factory chooser comes from "deptId" here.
                            carDeptId = StringDefaults.orEmpty((String) carMap.get("deptId"));


                            // The buy time from the car replaces any picked date in the text,
                            // though the picker's stored day fields keep their old values.
                            buyTime= StringDefaults.orEmpty((String) carMap.get("buyTime"));
                            tvBuyTime.setText(buyTime);
                        } else {
                            isLaw = "NO";
                        }

                        // Missing last-repair values, or a missing last-repair entry, show the
                        // ellipsis placeholder, which the update request sends as an empty string.
                        if (lastRepairMap != null) {
                            lastRepairTime = StringDefaults.orEmpty((String) lastRepairMap.get("lastRepairTime"));
                            lastRepairMile = StringDefaults.orEmpty((String) lastRepairMap.get("lastRepairMile"));

                            if (JsonUtils.isEmpty(lastRepairTime)) {
                                lastRepairTime = getString(R.string.ellipsis);
                            }

                            if (JsonUtils.isEmpty(lastRepairMile)) {
                                lastRepairMile = getString(R.string.ellipsis);
                            }

                            tvLastBaoyangTime.setText(lastRepairTime);
                            edLastBaoyangMile.setText(lastRepairMile);

                        } else {
                            lastRepairTime = getString(R.string.ellipsis);
                            lastRepairMile = getString(R.string.ellipsis);

                            tvLastBaoyangTime.setText(lastRepairTime);
                            edLastBaoyangMile.setText(lastRepairMile);
                        }
                    } else {
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });

        task.execute(CarEasyApiConstants.repairCarInfoUrl,params);

    }

    /**
     * Click targets are bound by ButterKnife and dispatched on view id. rl_top picks the applicant
     * and iv_send_user picks the sender, both through selectApplyer. tv_last_baoyang_time is bound
     * but does nothing.
     */
    @OnClick({R2.id.rl_top,R2.id.iv_send_user, R2.id.tv_carno, R2.id.tv_buy_time, R2.id.iv_weixiu, R2.id.iv_baoyang, R2.id.tv_weixiu, R2.id.tv_baoyang, R2.id.tv_choose_company, R2.id.tv_arrive_type, R2.id.iv_baojia,R2.id.iv_baojia_no, R2.id.submit, R2.id.tv_last_baoyang_time})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_top) {
            isSelectingApplyer = true;
            selectApplyer();
        } else if (id == R.id.iv_send_user) {
            isSelectingApplyer = false;
            selectApplyer();
        } else if (id == R.id.tv_carno) {
            if (carList == null || carList.size() == 0) {
                showToast(getString(R.string.no_data));
            } else {
                carPicker.show();
            }
        } else if (id == R.id.tv_buy_time) {

            showBuyTimePicker();
        } else if (id == R.id.iv_weixiu) {
            toggleRepairChecked();
        } else if (id == R.id.iv_baoyang) {
            toggleMaintainChecked();
        } else if (id == R.id.tv_weixiu) {
            // Clicking the summary text opens the same editor as a list row.
            WeiBaoWXAndBYProjectActivity.start(this, true, repairItems, projectListener);
        } else if (id == R.id.tv_baoyang) {
            WeiBaoWXAndBYProjectActivity.start(this, false, maintainItems, projectListener);
        } else if (id == R.id.tv_choose_company) {
            WeiBaoChooseFactoryActivity.start(this, factories, factoryListener,isLaw,selectedCarNo,factoryCarId,factoryCarSign,carDeptId);
        } else if (id == R.id.tv_arrive_type) {
            // Preselects the last picked index. A pick stores the display text in the view and the
            // entry's value in arriveType, using the index that lines up arriveTypeNames with
            // arriveTypeList.
            if (arriveTypeList == null || arriveTypeList.size() == 0) {
                showToast(getString(R.string.no_data));

            } else {
                StringSelectView.create(this)
                        .setSelectedIndex(arriveTypeIndex)
                        .setTitle(getString(R.string.please_choose_arrive_type))
                        .addItems(arriveTypeNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String text) {
                                tvArriveType.setText(text);
                                arriveTypeIndex = index;
                                String theValue = arriveTypeList.get(index).getValue();
                                arriveType = theValue;
                            }
                        })
                        .setStyle(1)
                        .show();
            }
        } else if (id == R.id.iv_baojia) {
            // These branches run only while the icons are clickable, so setClickable(false) in the
            // factory rule is what keeps the quote fixed when several factories are chosen.
            isQuote = true;
            ivBaojia.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            ivBaojiaNo.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        }  else if (id == R.id.iv_baojia_no) {
            isQuote = false;
            ivBaojiaNo.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            ivBaojia.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            // Choosing no quote also shows the quoteNoHelper dialog each time.
            quoteNoHelper.show(this);
        } else if (id == R.id.submit) {
            submitForm();
        } else if (id == R.id.tv_last_baoyang_time) {

        }
    }

    /**
     * Reads the editable views back into the fields, so typed edits replace loaded or fetched
     * values, and works out the sender id. It then runs the checks in a fixed order, showing only
     * the first failing message. When all pass, it collects the uploaded image paths and opens the
     * confirmation dialog; nothing is sent yet.
     */
    private void submitForm() {
        carNo = tvCarno.getText().toString().trim();
        brand = edBrand.getText().toString().trim();
        model = edModel.getText().toString().trim();
        buyTime = tvBuyTime.getText().toString().trim();
        mile = edMile.getText().toString().trim();
        lastRepairTime = tvLastBaoyangTime.getText().toString().trim();
        lastRepairMile = edLastBaoyangMile.getText().toString().trim();
        String theArriveType = tvArriveType.getText().toString().trim();
        String remark = edBeizhu.getText().toString().trim();

        String sendName = useperson.getText().toString().trim();

        // 送修人姓名未被改动时才沿用原送修人id
        String theSendUserId = "";
        // Example: the sender was loaded or picked as name A with id X. Submitting with A in the
        // field keeps X; typing B, or leaving the field empty, sends no sendUserId.
        if (!JsonUtils.isEmpty(sendName) && !JsonUtils.isEmpty(sendRealName)) {
            if (TextUtils.equals(sendName,sendRealName)) {
                theSendUserId = sendUserId;
            }
        }

        applyUserPhone = applyPhone.getText().toString().trim();
        sendUserId = theSendUserId;


        // The applicant is checked on the field, set by loading or by the picker, not on the view.
        // Mileage is checked only when required, and each item list only when its type is checked.
        if (TextUtils.isEmpty(applyRealName)) {
            showToast(getString(R.string.selectusecarperson));
        } else if (TextUtils.isEmpty(applyUserPhone)) {
            showToast(getString(R.string.applyphonenotnull));
        } else if (JsonUtils.isEmpty(carNo)) {
            showToast(getString(R.string.selectcarno));
        } else if (JsonUtils.isEmpty(brand)) {
            showToast(getString(R.string.please_input_car_brand));
        } else if (JsonUtils.isEmpty(model)) {
            showToast(getString(R.string.please_input_car_model));
        } else if (mileRequired && JsonUtils.isEmpty(mile)) {
            showToast(getString(R.string.please_input_car_mile));
        } else if (repairChecked && (repairItems == null || repairItems.size() == 0)) {
            showToast(getString(R.string.pleasechoosefailurephenomenon));
        } else if (maintainChecked && (maintainItems == null || maintainItems.size() == 0)) {
            showToast(getString(R.string.please_choose_baoyang_project));
        } else if (factories == null || factories.size() == 0) {
            showToast(getString(R.string.please_choose_weibao_company));
        } else if (JsonUtils.isEmpty(arriveType)) {
            showToast(getString(R.string.please_choose_arrive_type));
        } else if (imageSelector.isUploading()) {
            showToast(getString(R.string.upload_not_finished));
        } else {
            // Only the uploaded path of each image goes into imageUrls; the list is cleared first
            // so repeated submits do not duplicate paths.
            ArrayList<SingleImage> uploadedImages = imageSelector.getUploadedImages();
            imageUrls.clear();
            for (SingleImage item : uploadedImages
                    ) {
                String uploadedPath = item.getUploadedPath();
                imageUrls.add(uploadedPath);
            }

            showConfirmDialog(theArriveType,remark,sendName);
        }
    }

    /**
     * Shows a summary of the validated form. The image JSON, factory JSON and content strings are
     * fixed when the dialog opens. The confirm button builds the update map from the current
     * fields and posts it; cancel only closes the dialog.
     */
    private void showConfirmDialog(final String theArriveType,final String remark,final String sendName) {
        final View view = View.inflate(this, R.layout.car_easy_apply_weibao_reconfig_sure_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, view, 1.0F);

        TextView tvApplyer = (TextView) view.findViewById(R.id.tv_applyer);
        TextView tvPhone = (TextView) view.findViewById(R.id.tv_applyer_phone);
        TextView tvCarNo = (TextView) view.findViewById(R.id.tv_carno);
        TextView tvBrand = (TextView) view.findViewById(R.id.tv_brand);
        TextView tvBuyTime = (TextView) view.findViewById(R.id.tv_buy_time);
        TextView tvMile = (TextView) view.findViewById(R.id.tv_mile);
        AlwaysMarqueeTextView tvWeixiu = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_weixiu);
        AlwaysMarqueeTextView tvBaoyang = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_baoyang);
        AlwaysMarqueeTextView tvCompany = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_company);
        TextView tvArrive = (TextView) view.findViewById(R.id.tv_arrive_type);
        TextView tvQuoteType = (TextView) view.findViewById(R.id.tv_baojia_type);
        TextView tvBeizhu = (TextView) view.findViewById(R.id.tv_beizhu);
        Button submitButton = (Button) view.findViewById(R.id.submit_dialog);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
        LinearLayout llPic = (LinearLayout) view.findViewById(R.id.ll_pic);
        NoScrollGridView pictureGridView = (NoScrollGridView) view.findViewById(R.id.picgridView);

        TextView tvLastBaoyangTime = (TextView) view.findViewById(R.id.tv_last_baoyang_time);
        TextView tvLastBaoyangMile = (TextView) view.findViewById(R.id.tv_last_baoyang_mile);
        List<ImageDetailBean> itemData =new ArrayList<>();
        // The picture row is hidden when no image was uploaded, and the grid gets an adapter only
        // when there is something to show.
        if (imageUrls == null || imageUrls.size() == 0) {
            llPic.setVisibility(View.GONE);
        } else {
            llPic.setVisibility(View.VISIBLE);
            for (int i = 0; i < imageUrls.size(); i++) {
                ImageDetailBean detailBean = new ImageDetailBean();
                detailBean.setImgUrl(imageUrls.get(i));
                itemData.add(detailBean);
            }
        }
        if(itemData.size() != 0) {
            ImageAdapter adapter =new ImageAdapter(this,itemData,false);
            pictureGridView.setAdapter(adapter);
        }
        tvApplyer.setText(StringDefaults.orDash(applyRealName));
        tvPhone.setText(StringDefaults.orDash(applyUserPhone));
        tvCarNo.setText(StringDefaults.orDash(carNo));
        // Brand and model are concatenated with no separator.
        tvBrand.setText(StringDefaults.orDash(brand + model));
        tvBuyTime.setText(StringDefaults.orDash(buyTime));
        tvMile.setText(StringDefaults.orDash(mile));
        tvArrive.setText(StringDefaults.orDash(theArriveType));
        tvBeizhu.setText(StringDefaults.orDash(remark));
        // These may show the ellipsis placeholder when no last maintenance is known.
        tvLastBaoyangTime.setText(StringDefaults.orDash(lastRepairTime));
        tvLastBaoyangMile.setText(StringDefaults.orDash(lastRepairMile));

        StringBuilder sb;
        // Each item summary is set only when its type is checked and names exist; otherwise the
        // dialog layout's text remains.
        if (repairChecked) {
            if (repairNames != null && repairNames.size() != 0) {
                sb = new StringBuilder();
                for (int i = 0; i < repairNames.size(); i++) {
                    sb.append(repairNames.get(i));
                    if (i != repairNames.size() - 1) {
                        sb.append("，");
                    }
                }
                tvWeixiu.setText(StringDefaults.orDash(sb.toString()));
            }
        }

        if (maintainChecked) {
            if (maintainNames != null && maintainNames.size() != 0) {
                sb = new StringBuilder();
                for (int i = 0; i < maintainNames.size(); i++) {
                    sb.append(maintainNames.get(i));
                    if (i != maintainNames.size() - 1) {
                        sb.append("，");
                    }
                }
                tvBaoyang.setText(StringDefaults.orDash(sb.toString()));
            }
        }

        if (factories != null && factories.size() != 0) {
            sb = new StringBuilder();
            for (int i = 0; i < factories.size(); i++) {
                sb.append(factories.get(i).getOrganName());
                if (i != factories.size() - 1) {
                    sb.append("，");
                }
            }
            tvCompany.setText(StringDefaults.orDash(sb.toString()));
        }

        if (isQuote) {
            tvQuoteType.setText(getString(R.string.shi));
        } else {
            tvQuoteType.setText(getString(R.string.fou));
        }
        // toImageJson gives null when there are no images, so imgUrlStr is then left out of the
        // request.
        final String imgUrlJson = toImageJson(imageUrls);
        final String factoriesStr = toFactoryJson(factories);

        // Both contents are computed even when their type is unchecked; the type block in the
        // click handler decides which one is sent and blanks the other.
        final String repairContent = CommonUtils.joinList(repairNames);
        final String maintainContent = CommonUtils.joinList(maintainNames);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Person and organisation fields are added only when non-empty, so missing values
                // are omitted rather than sent blank.
                Map<String,String> map =new HashMap<String,String>();

                if (!JsonUtils.isEmpty(applyDeptId)) {
                    map.put("applyDeptId",applyDeptId);
                }
                if (!JsonUtils.isEmpty(applyDeptName)) {
                    map.put("applyDeptName",applyDeptName);
                }

                if (!JsonUtils.isEmpty(fromOrganId)) {
                    map.put("fromOrganId",fromOrganId);
                }
                if (!JsonUtils.isEmpty(fromOrganName)) {
                    map.put("fromOrganName",fromOrganName);
                }

                if (!JsonUtils.isEmpty(applyUserId)) {
                    map.put("applyUserId",applyUserId);
                }
                if (!JsonUtils.isEmpty(applyRealName)) {
                    map.put("applyRealName",applyRealName);
                }
                if (!JsonUtils.isEmpty(applyUserPhone)) {
                    map.put("applyUserPhone",applyUserPhone);
                }
                if (!JsonUtils.isEmpty(addUserId)) {
                    map.put("addUserId",addUserId);
                }
                if (!JsonUtils.isEmpty(addRealName)) {
                    map.put("addRealName",addRealName);
                }
                if (!JsonUtils.isEmpty(addUserPhone)) {
                    map.put("addUserPhone",addUserPhone);
                }
                if (!JsonUtils.isEmpty(sendName)) {
                    map.put("sendRealName",sendName);
                }
                // The sender phone is taken from its view at confirm time rather than in
                // submitForm.
                sendUserPhone = sendCarPhone.getText().toString().trim();
                if (!JsonUtils.isEmpty(sendUserPhone)) {
                    map.put("sendUserPhone",sendUserPhone);
                }
                if (!JsonUtils.isEmpty(sendUserId)) {
                    map.put("sendUserId",sendUserId);
                }
                if (!JsonUtils.isEmpty(areaId)) {
                    map.put("areaId",areaId);
                }

                if (CommonUtils.isDeployEnabled()) {
                    if (CommonUtils.isUseTextB()) {
                        map.put("deploySign", CarEasyApiConstants.placeholderTextB);

                    } else {
                        map.put("deploySign", CarEasyApiConstants.placeholderTextC);
                    }
                } else {
                    CommonUtils.putDefaultValue(map, "deploySign");
                }

                if (!JsonUtils.isEmpty(imgUrlJson)) {
                    map.put("imgUrlStr",imgUrlJson);
                }


                if (isQuote) {
                    map.put("isQuote", "YES");
                } else {
                    map.put("isQuote", "NO");
                }
                // applyId is always sent and isHistory and isHeavy are always "NO".
                map.put("applyId", applyId);
                map.put("isHistory", "NO");
                map.put("isHeavy", "NO");
                // Because the toggles keep at least one flag true, exactly one of these branches
                // sets the type. The unchecked side's content is sent as an empty string.
                if (repairChecked && maintainChecked) {
                    map.put("type","REPAIRANDMAINTAIN");
                    map.put("repairContent", repairContent);

                    map.put("maintainContent", maintainContent);
                } else {
                    if (repairChecked) {
                        map.put("type","REPAIR");
                        map.put("repairContent", repairContent);

                        map.put("maintainContent", "");
                    } else if (maintainChecked) {
                        map.put("type","MAINTAIN");
                        map.put("maintainContent", maintainContent);
                        map.put("repairContent", "");
                    }
                }
                if (!JsonUtils.isEmpty(arriveType)) {
                    map.put("arriveType",arriveType);
                }
                if (!JsonUtils.isEmpty(remark)) {
                    map.put("repairNote",remark);
                }
                // orderJson is sent even when toFactoryJson gives null; validation has already
                // ensured at least one factory.
                map.put("orderJson",factoriesStr);

                if (!JsonUtils.isEmpty(carNo)) {
                    map.put("carNo",carNo);
                }
                if (!JsonUtils.isEmpty(brand)) {
                    map.put("brand",brand);
                }
                if (!JsonUtils.isEmpty(model)) {
                    map.put("model",model);
                }
                if (!JsonUtils.isEmpty(buyTime)) {
                    map.put("buyTime",buyTime);
                }
                if (!JsonUtils.isEmpty(mile)) {
                    map.put("mile",mile);
                }
                // These car fields are always sent, even when empty, unlike the number, brand,
                // model, buy time and mileage above.
                map.put("isLaw",isLaw);
                map.put("carId",carId);
                map.put("color",carColor);
                map.put("carImg",carImg);

                map.put("useOrganId",useOrganId);
                map.put("useOrganName",useOrganName);
                map.put("carSign",carSign);

                map.put("carframeNo",carframeNo);
                map.put("madaNo",madaNo);
                map.put("gasUnit",gasUnit);
                map.put("carTypeName",carTypeName);

                // The ellipsis placeholder, like an empty value, is sent as an empty string.
                if (!JsonUtils.isEmpty(lastRepairTime) && !TextUtils.equals(getString(R.string.ellipsis),lastRepairTime)) {
                    map.put("lastRepairTime",lastRepairTime);
                } else {
                    map.put("lastRepairTime","");
                }
                if (!JsonUtils.isEmpty(lastRepairMile) && !TextUtils.equals(getString(R.string.ellipsis),lastRepairMile)) {
                    map.put("lastRepairMile",lastRepairMile);
                } else {
                    map.put("lastRepairMile","");
                }

                // The server message is shown for every result. Only "success" posts
                // WeiBaoModifyEvent, closes the dialog and finishes the screen; any other result
                // leaves the dialog open so the user can confirm again or cancel.
                RequestTask task =new RequestTask(WeiBaoModifyOrderActivity.this,null);
                task.setMethod(RequestTask.METHOD_POST);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> parameters) {
                        try {
                            String status = result.get("result").toString();
                            String mess = result.get("message").toString();
                            CommonUtils.showMessage(WeiBaoModifyOrderActivity.this, mess);
                            if ("success".equals(status)) {
                                EventBus.getDefault().post(new WeiBaoModifyEvent());
                                dialog.dismiss();
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showMessage(WeiBaoModifyOrderActivity.this, getString(R.string.data_exception));
                        }
                    }
                });
                task.execute(CarEasyApiConstants.repairDoUpdateApplyUrl,map);
            }
        });
        // Cancelling keeps all form state, so the user can edit and submit again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Wraps each path in an object under "imgUrl". For example, paths p1 and p2 become
     * [{"imgUrl":"p1"},{"imgUrl":"p2"}]. An empty or null list, or a JSON error, gives null.
     */
    String toImageJson(List<String> imgUrlList) {
        String imgUrlStr = null;
        try {
            if (imgUrlList == null || imgUrlList.size() == 0) {

            } else {
                JSONArray array = new JSONArray();

                for (int i = 0; i < imgUrlList.size(); i++) {
                    String imgUrl = imgUrlList.get(i);

                    JSONObject object = new JSONObject();
                    object.put("imgUrl", imgUrl);
                    array.put(i, object);
                }

                imgUrlStr = array.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            imgUrlStr = null;
        }
        return imgUrlStr;
    }

    /**
     * Serialises factories as objects with organisation id, name, area and a win flag. A single
     * factory is marked win "YES"; with several, every one is marked "NO". For example, one
     * factory gives [{…,"win":"YES"}], while two give two entries with "win":"NO". A JSON error
     * gives null.
     */
    static String toFactoryJson(List<WeiBaoFactoryBean> factoryList) {
        String imgUrlStr = null;
        try {
            JSONArray array = new JSONArray();
            // 只有一个厂商时直接中标
            if (factoryList != null && factoryList.size() != 0 && factoryList.size() == 1) {
                for (int i = 0; i < factoryList.size(); i++) {
                    WeiBaoFactoryBean factory = factoryList.get(i);
                    JSONObject object = new JSONObject();
                    object.put("repairOrganId", factory.getOrganId());
                    object.put("repairOrganName", factory.getOrganName());
                    object.put("areaId", factory.getAreaId());
                    object.put("win", "YES");
                    array.put(i, object);
                }
            } else {
                for (int i = 0; i < factoryList.size(); i++) {
                    WeiBaoFactoryBean factory = factoryList.get(i);
                    JSONObject object = new JSONObject();
                    object.put("repairOrganId", factory.getOrganId());
                    object.put("repairOrganName", factory.getOrganName());
                    object.put("areaId", factory.getAreaId());
                    object.put("win", "NO");
                    array.put(i, object);
                }
            }
            imgUrlStr = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            imgUrlStr = null;
        }
        return imgUrlStr;
    }

    /**
     * Applicant and sender share request code 7; isSelectingApplyer, set by the caller, decides
     * which fields onActivityResult fills.
     */
    private void selectApplyer() {
        Intent intent = new Intent(this, SelectApplyerActivity.class);
        startActivityForResult(intent, 7);
    }

    /**
     * Handles only request code 7 and ignores the result code, so any returned intent is applied.
     * An applicant result fills id, name, department and phone. A sender result fills id, name and
     * phone, and because sendRealName then matches the field, submit keeps the picked sender id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            if (data != null) {
                if (isSelectingApplyer) {
                    applyUserId = data.getStringExtra("selectUserId");
                    applyRealName = data.getStringExtra("selectRealName");
                    applyDeptId = data.getStringExtra("selectDeptId");
                    applyDeptName = data.getStringExtra("selectDeptName");
                    applyUserPhone = data.getStringExtra("selectPhone");
                    usepersondept.setText(applyRealName);
                    applyPhone.setText(applyUserPhone);
                } else {
                    sendUserId = data.getStringExtra("selectUserId");
                    sendRealName = data.getStringExtra("selectRealName");
                    sendUserPhone = data.getStringExtra("selectPhone");
                    useperson.setText(sendRealName);
                    sendCarPhone.setText(sendUserPhone);
                }
            }
        }
    }


}
