/*
 * Runs a form for recording a finished repair and/or maintenance job for a car: it prefills the
 * applicant and sender from the "user_info_car" preferences, then fetches the car list and arrival
 * types from the server. Picking a car triggers a second request for car details and the last
 * repair record. Child screens hand back repair/maintenance projects, chosen repair organisations
 * and fee rows through the listener fields near the end of the class, which update shared lists,
 * adapters and the discounted total. submit() validates the views in a fixed order, builds a
 * WeiBaoBudanSubmitBean and opens WeiBaoBuDanCertainActivity. EventBus events close the form or
 * delete single rows.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.DateTimePickerDialog;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.WeiBaoItemAdapter;
import com.obvoto.careasy.weibao.widget.CarInfoSelectDialog;
import com.obvoto.careasy.weibao.bean.WeiBaoArriveTypeBean;
import com.obvoto.careasy.weibao.bean.WeiBaoBudanEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoBudanSubmitBean;
import com.obvoto.careasy.weibao.bean.WeiBaoCarInfoBean;
import com.obvoto.careasy.weibao.bean.WeiBaoDeleteItemBean;
import com.obvoto.careasy.weibao.bean.WeiBaoFactoryBean;
import com.obvoto.careasy.weibao.bean.WeiBaoPeiJianFeeBean;
import com.obvoto.careasy.weibao.bean.WeiBaoWXAndBYBean;
import com.obvoto.careasy.weibao.bean.WeiBaoWeixiuFeeBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * Holds every form value in instance fields that the network callbacks, picker listeners and
 * child-screen callbacks write, and that submit() and getSubmitBean() read back together at the
 * end.
 */
public class WeiBaoBuDanActivity extends BaseActivity {

    /**
     * Tapping this row sets selectingApplyer to true and opens the user picker for the applicant.
     */
    @BindView(R2.id.rl_top)
    RelativeLayout rlTop;
    /**
     * Shows the applicant's real name, filled by initUserInfo and replaced when the user picker
     * returns for the applicant.
     */
    @BindView(R2.id.tv_applyer)
    TextView usepersondept;
    /**
     * Editable applicant phone; submit() copies its trimmed text over applyUserPhone, so a typed
     * number beats the picked one.
     */
    @BindView(R2.id.tv_apply_phone)
    EditText applyPhone;
    /**
     * Opens the same user picker as rl_top, but with selectingApplyer false so the result fills
     * the sender fields.
     */
    @BindView(R2.id.iv_send_user)
    ImageView ivSendUser;
    /**
     * Sender name as typed; if it no longer equals sendRealName at submit time, sendUserId is
     * blanked.
     */
    @BindView(R2.id.ed_send_user)
    EditText useperson;
    /**
     * Sender phone; submit() copies its trimmed text into sendUserPhone.
     */
    @BindView(R2.id.ed_send_phone)
    EditText sendCarPhone;
    //车牌号
    @BindView(R2.id.tv_carno)
    TextView tvCarno;
    //车牌号
    @BindView(R2.id.ll_carno)
    LinearLayout llCarno;
    @BindView(R2.id.ll_pic)
    LinearLayout llPic;
    @BindView(R2.id.rl_user)
    RelativeLayout rlUser;
    @BindView(R2.id.ed_brand)
    ContainsEmojiEditText edBrand;
    @BindView(R2.id.ed_model)
    ContainsEmojiEditText edModel;
    @BindView(R2.id.tv_buy_time)
    TextView tvBuyTime;
    /**
     * Mileage required marker; loadCarList shows it or makes it INVISIBLE depending on
     * mileRequired.
     */
    @BindView(R2.id.iv_mile_star)
    ImageView ivMileStar;
    @BindView(R2.id.ed_mile)
    ContainsEmojiEditText edMile;
    /**
     * Tapping this opens the mileage tip dialog from showCarMileTip.
     */
    @BindView(R2.id.ll_car_mile_tip)
    LinearLayout llCarMileTip;
    //车辆到站类型
    @BindView(R2.id.tv_arrive_type)
    TextView tvArriveType;
    //维修
    @BindView(R2.id.iv_weixiu)
    ImageView ivWeixiu;
    /**
     * Repair detail block, hidden by toggleWeixiu when repair is deselected.
     */
    @BindView(R2.id.ll_weixiu)
    LinearLayout llWeixiu;
    //保养
    @BindView(R2.id.iv_baoyang)
    ImageView ivBaoyang;
    /**
     * Maintenance detail block, shown or hidden by toggleBaoyang together with baoyangEnabled.
     */
    @BindView(R2.id.ll_baoyang)
    LinearLayout llBaoyang;
    //维修保养说明
    @BindView(R2.id.ed_weixiu)
    ContainsEmojiEditText edWeiXiu;
    /**
     * Maintenance description; it is required by submit only while baoyangEnabled is true.
     */
    @BindView(R2.id.ed_baoyang)
    ContainsEmojiEditText edBaoYang;
    //报价选项
    @BindView(R2.id.iv_baojia)
    ImageView ivBaojia;
    /**
     * The "no" half of the quote radio pair; the factory callbacks make both radios unclickable
     * when more than one organisation is chosen.
     */
    @BindView(R2.id.iv_baojia_no)
    ImageView ivBaojiaNo;
    //维修项目
    @BindView(R2.id.listview_weixiu)
    NoScrollListView listviewWeixiu;
    /**
     * Shows the chosen repair project names joined with a full-width comma, or opens the project
     * picker when tapped.
     */
    @BindView(R2.id.tv_weixiu)
    TextView tvWeixiu;
    //保养项目
    @BindView(R2.id.tv_baoyang)
    TextView tvBaoyang;
    /**
     * List of maintenance project names backed by baoyangAdapter.
     */
    @BindView(R2.id.listview_baoyang)
    NoScrollListView listviewBaoyang;
    //车行列表
    @BindView(R2.id.listview_company)
    NoScrollListView listviewCompany;
    /**
     * Placeholder shown while no repair organisation is chosen; hidden as soon as the factory list
     * has rows.
     */
    @BindView(R2.id.tv_choose_company)
    TextView tvChooseCompany;
    //入厂/出厂/保养时间
    @BindView(R2.id.tv_in_time)
    TextView tvInTime;
    /**
     * Shows acceptCarTime once showOutFactoryTimePicker accepts a date, or blank after a rejected
     * one.
     */
    @BindView(R2.id.tv_out_time)
    TextView tvOutTime;
    /**
     * Last repair time from loadCarDetail, or the ellipsis string when the server has none; submit
     * reads this text back into lastRepairTime.
     */
    @BindView(R2.id.tv_last_baoyang_time)
    TextView tvLastBaoyangTime;
    /**
     * Last repair mileage; like the time view, its text (possibly the ellipsis string) is what
     * submit sends.
     */
    @BindView(R2.id.ed_last_baoyang_mile)
    ContainsEmojiEditText edLastBaoyangMile;
    //备注
    @BindView(R2.id.ed_beizhu)
    ContainsEmojiEditText edBeizhu;
    /**
     * Grid that ImageGridManager fills with picked photos; their uploaded paths become imgUrlStr.
     */
    @BindView(R2.id.picGridView)
    NoScrollGridView picgridview;
    /**
     * "Has fee" radio: choosing it shows the itemised fee panel and makes tvTotalFee the cost.
     */
    @BindView(R2.id.iv_fee_yes)
    ImageView ivFeeYes;
    /**
     * "No fee detail" radio: shows the manual total field, whose text then becomes the cost.
     */
    @BindView(R2.id.iv_fee_no)
    ImageView ivFeeNo;
    //手动填写费用信息
    @BindView(R2.id.ll_input_total_fee)
    LinearLayout llInputTotalFee;
    /**
     * Manual total cost, used only while hasFee is false; its input is limited by a
     * DecimalInputUtils filter set in bindListeners.
     */
    @BindView(R2.id.ed_total_fee)
    ContainsEmojiEditText edTotalFee;
    //选择费用信息
    @BindView(R2.id.ll_choose_total_fee)
    LinearLayout llChooseTotalFee;
    @BindView(R2.id.tv_weixiu_fee)
    TextView tvWeixiuFee;
    /**
     * Discount as a percentage of the fee sum; blank counts as 100, so an empty field means no
     * discount.
     */
    @BindView(R2.id.ed_total_discount)
    ContainsEmojiEditText edTotalDiscount;
    /**
     * Shows the parts fee name returned by the parts fee screen and opens that screen when tapped.
     */
    @BindView(R2.id.tv_peijian_fee)
    TextView tvPeijianFee;
    /**
     * Computed discounted total, rewritten on each discount edit and each fee callback.
     */
    @BindView(R2.id.tv_total_fee)
    TextView tvTotalFee;
    //提交
    @BindView(R2.id.submit)
    BigButton submit;

    /**
     * Captured once in onCreate; every date picker offers years from thirty before to thirty after
     * this year.
     */
    private Calendar calendar;
    //选择的日期
    private int selectedYear=0;
    private int selectedMonth=0;
    private int selectedDay=0;
    /**
     * Index of the picked year inside the picker's year list, handed back to setSelectedDate when
     * the picker reopens.
     */
    private int selectedYearIndex=0;

    /**
     * Set from the server flag isCheckRepairMile: "YES" makes mileage optional, anything else
     * keeps it required.
     */
    private boolean mileRequired=true;
    /**
     * Quote choice; forced to true whenever more than one repair organisation is chosen.
     */
    private boolean baojiaChosen=true;
    /**
     * Together with baoyangEnabled this can't become false while the other is false, so at least
     * one job type stays selected.
     */
    private boolean weixiuEnabled=true;
    private boolean baoyangEnabled=false;
    /**
     * Read in onActivityResult to decide which set of fields the shared request code 7 result
     * fills.
     */
    private boolean selectingApplyer;//true申请人,false送车人
    /**
     * Starts false, so until the user taps the "yes" radio the manual total in edTotalFee is the
     * cost.
     */
    private boolean hasFee;//是否选择费用信息

    /**
     * Applicant identity from preferences, replaced when the user picker returns with
     * selectingApplyer true.
     */
    private String applyUserId;
    private String applyRealName;
    private String applyDeptId;
    private String applyDeptName;
    private String applyUserPhone;
    private String fromOrganId;
    private String fromOrganName;
    /**
     * The logged-in user who adds the record; read from the same preference keys as the applicant,
     * but the picker result does not change these.
     */
    private String addUserId;
    private String addRealName;
    private String addUserPhone;
    private String areaId;
    /**
     * Sender identity; starts as the logged-in user and is replaced by the picker when
     * selectingApplyer is false.
     */
    private String sendUserId;
    private String sendRealName;
    private String sendUserPhone;
    /**
     * Car fields below are filled by loadCarDetail; submit overwrites carNo, brand, model, buyTime
     * and mile with the current view text.
     */
    private String carNo;
    private String brand;
    private String model;
    private String buyTime;
    private String mile;
    /**
     * In-factory and out-factory dates; the pickers set them to the normalised date when accepted
     * and to "" when rejected.
     */
    private String sendCarTime;
    private String acceptCarTime;
    /**
     * Copied from car detail without orEmpty, set to "NO" when no car map came back, and passed to
     * the factory chooser.
     */
    private String isLaw;
    private String carId;
    private String color;
    private String carImg;
    private String useOrganId;
    private String useOrganName;
    private String carSign;
    private String carframeNo;
    private String madaNo;
    private String gasUnit;
    private String carTypeName;
    private String lastRepairTime;
    private String lastRepairMile;
    private String cost;//总费用

    /**
     * Created in initUserInfo; submit refuses to proceed while it reports an upload in progress.
     */
    private ImageGridManager imageSelector;
    private List<String> imagePaths=new ArrayList<>();
    /**
     * Replaced by the parsed server list in loadCarList; an empty list makes the car number tap
     * show a no-data toast.
     */
    private List<WeiBaoCarInfoBean> carList=new ArrayList<>();
    /**
     * Built in the same success callback that fills carList, so it exists whenever carList has
     * entries.
     */
    private CarInfoSelectDialog carPicker;

    /**
     * Arrival types from the server; arriveTypeNames holds their display texts at the same
     * indexes.
     */
    private List<WeiBaoArriveTypeBean> arriveTypes=new ArrayList<>();
    private ArrayList<String> spareNames=new ArrayList<>();
    /**
     * Server value of the chosen arrival type; submit requires it and getSubmitBean sends it.
     */
    private String arriveTypeValue;
    private ArrayList<String> arriveTypeNames=new ArrayList<>();
    /**
     * Last chosen arrival type position, used to preselect that row when the picker reopens.
     */
    private int arriveTypeIndex =0;

    /**
     * Each adapter wraps one of the name lists below, so changes to those lists show only after
     * notifyDataSetChanged.
     */
    private WeiBaoItemAdapter weixiuAdapter;
    private WeiBaoItemAdapter baoyangAdapter;
    private WeiBaoItemAdapter factoryAdapter;
    /**
     * Project beans and their display names are kept at matching indexes; delete events remove the
     * same position from both.
     */
    private List<WeiBaoWXAndBYBean> weixiuProjects=new ArrayList<>();
    private List<WeiBaoWXAndBYBean> baoyangProjects=new ArrayList<>();
    private List<String> weixiuProjectNames=new ArrayList<>();
    private List<String> baoyangProjectNames=new ArrayList<>();
    /**
     * Chosen repair organisations and their names, again index-aligned for the factory adapter.
     */
    private List<WeiBaoFactoryBean> factories=new ArrayList<>();
    private List<String> factoryNames=new ArrayList<>();

    /**
     * Car picked in the car dialog; loadCarDetail reads its id and number.
     */
    private WeiBaoCarInfoBean selectedCar;
    private String selectedCarNo;
    /**
     * Car id, sign and dept id from the car detail, passed to the factory chooser along with isLaw
     * and selectedCarNo.
     */
    private String factoryCarId;
    private String factoryCarSign;
    private String factoryDeptId;

    /**
     * Parsed objects from the car detail response, reset before each parse so values from a
     * previous car don't remain.
     */
    private Map<String,Object> carInfoMap;
    private Map<String,Object> lastRepairMap;

    /**
     * Extra fee rows returned by the fee screens; the first row of each kind comes back in the
     * separate name fields, and submit places it at index 0 ahead of these lists.
     */
    private List<WeiBaoWeixiuFeeBean> weixiuFees=new ArrayList<>();
    private List<WeiBaoPeiJianFeeBean> peijianFees=new ArrayList<>();
    //维修费信息
    private String weixiuName;
    private String weixiuWorktime;
    private String weixiuWorktimeFee;
    /**
     * Sum reported by the repair fee screen; added to peijianFeeSum before the discount is
     * applied.
     */
    private double weixiuFeeSum;
    //配件费信息
    private String peijianName;
    private String peijianPrice;
    private String peijianCount;
    private String peijianCost;
    /**
     * Sum reported by the parts fee screen.
     */
    private double peijianFeeSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibao_car_easy_re_weibao_budan);

        // Registered here and unregistered in onDestroy, so events reach this form only while it
        // exists.
        EventBus.getDefault().register(this);
        // Views must be bound before initUserInfo and the adapters touch them.
        ButterKnife.bind(this);

        calendar = Calendar.getInstance();

        // initUserInfo fills the form synchronously; loadCarList only starts a request whose
        // callback fills carList and arriveTypes later.
        initUserInfo();
        loadCarList();
        // Adapters are attached before any callback can call notifyDataSetChanged on them.
        initAdapters();
        bindListeners();

        onSaved();
    }

    /**
     * Puts a custom title bar with the form title and a back button that finishes the screen;
     * nothing happens when the activity has no action bar.
     */
    private void onSaved() {
        ActionBar titleBar=getActionBar();
        if (titleBar!=null){
            titleBar.setCustomView(R.layout.action_bar_back_title);

            TextView title= (TextView) titleBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.weibaobudan));
            title.setEllipsize(TextUtils.TruncateAt.END);
            Button back= (Button) titleBar.getCustomView().findViewById(R.id.btn_title_back);

            title.setFocusable(true);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            titleBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any non-null WeiBaoBudanEvent closes this form; MAIN thread mode makes finish() run on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoBudanEvent bean) {
        if(bean!=null) {
            this.finish();
        }
    }

    /**
     * Removes one row from the list named by the event's type tag, which matches the tags given to
     * the adapters in initAdapters, and then updates the placeholder, the list view and the quote
     * radios.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoDeleteItemBean bean) {
        if(bean!=null) {
            String type=bean.getType();
            int position=bean.getPosition();

            // A missing type tag leaves every list untouched.
            if (JsonUtils.isEmpty(type)) return;

            switch (type){
                case "WEIXIU":
                    // The bean is removed first so the visibility check below sees the new size,
                    // then the name at the same position so the adapter stays aligned.
                    if (weixiuProjects!=null && weixiuProjects.size()!=0){
                        weixiuProjects.remove(position);
                    }
                    if (weixiuProjects ==null || weixiuProjects.size()==0){
                        tvWeixiu.setVisibility(View.VISIBLE);
                        listviewWeixiu.setVisibility(View.GONE);
                    }else {
                        tvWeixiu.setVisibility(View.GONE);
                        listviewWeixiu.setVisibility(View.VISIBLE);
                    }
                    if (weixiuProjectNames!=null && weixiuProjectNames.size()!=0){
                        weixiuProjectNames.remove(position);
                        weixiuAdapter.notifyDataSetChanged();
                    }
                    break;
                case "BAOYANG":
                    if (baoyangProjects!=null && baoyangProjects.size()!=0){
                        baoyangProjects.remove(position);
                    }
                    if (baoyangProjects ==null || baoyangProjects.size()==0){
                        tvBaoyang.setVisibility(View.VISIBLE);
                        listviewBaoyang.setVisibility(View.GONE);
                    }else {
                        tvBaoyang.setVisibility(View.GONE);
                        listviewBaoyang.setVisibility(View.VISIBLE);
                    }
                    if (baoyangProjectNames!=null && baoyangProjectNames.size()!=0){
                        baoyangProjectNames.remove(position);
                        baoyangAdapter.notifyDataSetChanged();
                    }
                    break;
                case "FACTORY":
                    if (factories!=null && factories.size()!=0){
                        // After removal the quote radios follow the remaining count: zero or one
                        // organisation leaves them clickable, two or more lock them with the quote
                        // option selected. Example: three chosen, one deleted, two remain, so both
                        // radios lock and baojiaChosen becomes true.
                        factories.remove(position);
                    }
                    if (factories ==null || factories.size()==0){
                        tvChooseCompany.setVisibility(View.VISIBLE);
                        listviewCompany.setVisibility(View.GONE);
                        ivBaojia.setClickable(true);
                        ivBaojiaNo.setClickable(true);
                    }else {
                        tvChooseCompany.setVisibility(View.GONE);
                        listviewCompany.setVisibility(View.VISIBLE);
                        if (factories.size()==1){
                            ivBaojia.setClickable(true);
                            ivBaojiaNo.setClickable(true);
                        }else{
                            ivBaojia.setClickable(false);
                            ivBaojiaNo.setClickable(false);

                            baojiaChosen=true;
                            ivBaojia.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                            ivBaojiaNo.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                        }
                    }
                    // The name is removed after the visibility update; the adapter is notified
                    // only when a name was actually removed.
                    if (factoryNames!=null && factoryNames.size()!=0){
                        factoryNames.remove(position);
                        factoryAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Type tags "WEIXIU", "BAOYANG" and "FACTORY" come back in delete events and select the branch
     * of the switch above.
     */
    private void initAdapters() {
        weixiuAdapter =new WeiBaoItemAdapter(this, weixiuProjectNames,"WEIXIU");
        listviewWeixiu.setAdapter(weixiuAdapter);
        baoyangAdapter=new WeiBaoItemAdapter(this, baoyangProjectNames,"BAOYANG");
        listviewBaoyang.setAdapter(baoyangAdapter);
        factoryAdapter=new WeiBaoItemAdapter(this,factoryNames,"FACTORY");
        listviewCompany.setAdapter(factoryAdapter);
    }

    private void bindListeners() {
        //折扣输入限制
        edTotalDiscount.addTextChangedListener(DecimalInputUtils.decimalTextWatcher(edTotalDiscount,100,2,2));
        //车辆里程
        edLastBaoyangMile.setFilters(DecimalInputUtils.decimalInputFilters(edLastBaoyangMile,7,2));
        edMile.setFilters(DecimalInputUtils.decimalInputFilters(edMile,7,2));
        edTotalFee.setFilters(DecimalInputUtils.decimalInputFilters(edTotalFee,8,2));

        // Tapping any row reopens the project picker with the whole current list rather than
        // editing that row.
        listviewWeixiu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeiBaoWXAndBYProjectActivity.start(WeiBaoBuDanActivity.this,true,weixiuProjects,projectSelectCallback);
            }
        });
        listviewBaoyang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeiBaoWXAndBYProjectActivity.start(WeiBaoBuDanActivity.this,false,baoyangProjects,projectSelectCallback);
            }
        });
        // Tapping any organisation row reopens the chooser with the current selection and the car
        // data copied from the car detail.
        listviewCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeiBaoChooseFactoryActivity.startBudan(WeiBaoBuDanActivity.this,factories,factorySelectCallback,true,isLaw,selectedCarNo,factoryCarId,factoryCarSign,factoryDeptId);
            }
        });

        edTotalDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the total as discount × (repair sum + parts sum) × 0.01. Example:
                // discount 85 with sums 200 and 100 gives 85 × 300 × 0.01 = 255, formatted by
                // ScoreUtils; a blank field counts as 100 and yields the plain sum 300.
                String discountStr=edTotalDiscount.getText().toString().trim();
                if (JsonUtils.isEmpty(discountStr)){
                    discountStr="100";
                }
                double weixiuFee=weixiuFeeSum+peijianFeeSum;
                double total=Double.valueOf(discountStr)*weixiuFee*0.01;
                tvTotalFee.setText(ScoreUtils.format(total));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Requests the car list and arrival types for the user's organisation and source, then builds
     * the car picker and the arrival type names from the reply.
     */
    private void loadCarList(){
        SharedPreferences preferences=CommonUtils.getPreferences(this, "user_info_car");
        String organId=preferences.getString("organid","");
        String belongSource=preferences.getString("belongSource","");

        Map<String,String> params=new HashMap<>();
        // When deployment is configured the sign is chosen between the flag and default constants;
        // otherwise CommonUtils.putDeploySign puts the value itself.
        if(CommonUtils.isDeploySet()){
            if(CommonUtils.isDeployFlag()){
                params.put("deploySign", CarEasyApiConstants.deploySignFlag);
            }else {
                params.put("deploySign", CarEasyApiConstants.deploySignDefault);
            }
        }else {
            CommonUtils.putDeploySign(params,"deploySign");
        }
        params.put("organId",organId);
        params.put("belongSource",belongSource);
        params.put("isNeedInterceptUrl", "YES");

        HttpRequestTask httpTask=new HttpRequestTask(this, null);
        httpTask.setRequestType(2);
        httpTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> resultMap) {
                // A result other than "success" shows the server message; any exception in parsing
                // or casting shows the generic system error toast instead.
                try {
                    String result=(String)resultMap.get("result");
                    if (result.equals("success")){
                        String modelStr=(String)resultMap.get("model");
                        // The model arrives as a JSON string whose carList and arriveTypeList
                        // entries are themselves JSON strings, hence the two nested parses.
                        Map<String,Object> model= JsonUtils.parseMap(modelStr);

                        String carListStr=(String)model.get("carList");
                        String arriveTypeListStr=(String)model.get("arriveTypeList");

                        TypeToken carListType =new TypeToken<List<WeiBaoCarInfoBean>>(){};
                        TypeToken arriveTypeListType =new TypeToken<List<WeiBaoArriveTypeBean>>(){};

                        carList= (List<WeiBaoCarInfoBean>) JsonUtils.parseJson(carListStr,carListType);
                        carPicker=new CarInfoSelectDialog(WeiBaoBuDanActivity.this,llCarno,tvCarno,carList);
                        // A car picked in the dialog is stored and, when non-null, triggers
                        // loadCarDetail to fill the rest of the car section.
                        carPicker.setOnCarSelectedListener(new CarInfoSelectDialog.CarInfoSelectListener() {
                            @Override
                            public void onCarSelected(WeiBaoCarInfoBean selectedCar) {
                                WeiBaoBuDanActivity.this.selectedCar=selectedCar;
                                if (WeiBaoBuDanActivity.this.selectedCar !=null){
                                    selectedCarNo = WeiBaoBuDanActivity.this.selectedCar.getCarNo();
                                    //加载车辆信息
                                    loadCarDetail();
                                }
                            }
                        });

                        arriveTypes= (List<WeiBaoArriveTypeBean>) JsonUtils.parseJson(arriveTypeListStr,arriveTypeListType);
                        // Names are appended to the existing list, in the same order as
                        // arriveTypes, so their indexes match.
                        if (arriveTypes!=null && arriveTypes.size()!=0) {
                            for (int i = 0; i < arriveTypes.size(); i++) {
                                arriveTypeNames.add(arriveTypes.get(i).getText());
                            }
                        }

                        // Only the exact text "YES" turns the mileage requirement off.
                        String messageKey=(String)model.get("isCheckRepairMile");
                        if (!JsonUtils.isEmpty(messageKey) && TextUtils.equals("YES",messageKey)){
                            mileRequired=false;
                        }else{
                            mileRequired=true;
                        }

                        // INVISIBLE rather than GONE keeps the star's space so the row layout does
                        // not shift.
                        if (mileRequired){
                            ivMileStar.setVisibility(View.VISIBLE);
                        }else {
                            ivMileStar.setVisibility(View.INVISIBLE);
                        }

                    }else {
                        showToast(resultMap.get("message").toString());
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        httpTask.execute(CarEasyApiConstants.repairToAddApplyUrl,params);
    }

    /**
     * Prefills the applicant, adder and sender from the "user_info_car" preferences; all three
     * start as the same logged-in user, and missing keys give empty strings.
     */
    private void initUserInfo(){
        imageSelector=ImageGridManager.newInstance(this,picgridview, 5, R.drawable.car_easy_photo_add_normal);

        SharedPreferences preferences = CommonUtils.getPreferences(this, "user_info_car");

        applyDeptId=preferences.getString("deptId","");
        applyDeptName=preferences.getString("deptName","");
        applyRealName=preferences.getString("applyUserRealName","");
        applyUserId=preferences.getString("applyUserId","");
        applyUserPhone=preferences.getString("applyUserPhone","");

        // The organisation id and name here become fromOrganId/fromOrganName in the submit bean.
        fromOrganId=preferences.getString("organid","");
        fromOrganName=preferences.getString("orgnaname","");

        addUserId=preferences.getString("applyUserId","");
        addRealName=preferences.getString("applyUserRealName","");
        addUserPhone=preferences.getString("applyUserPhone","");

        areaId=preferences.getString("areaId","");

        usepersondept.setText(applyRealName);
        applyPhone.setText(applyUserPhone);

        // The sender defaults to the logged-in user, so sendUserId is valid until the sender name
        // is edited.
        sendUserId=preferences.getString("applyUserId","");
        sendRealName=preferences.getString("applyUserRealName","");
        sendUserPhone=preferences.getString("applyUserPhone","");

        useperson.setText(sendRealName);
        sendCarPhone.setText(sendUserPhone);
    }

    /**
     * Opens the form with no extras; everything it needs is read from preferences and the server.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WeiBaoBuDanActivity.class);
        context.startActivity(intent);
    }


    /**
     * Flips repair on or off but refuses to turn it off while maintenance is off. Example: both
     * on, tap repair, so repair goes off; repair only, tap repair, so it stays selected.
     */
    private void toggleWeixiu(){
        if (weixiuEnabled){
            if (baoyangEnabled){
                weixiuEnabled=false;
                ivWeixiu.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                llWeixiu.setVisibility(View.GONE);
            }else {
                weixiuEnabled=true;
                ivWeixiu.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                llWeixiu.setVisibility(View.VISIBLE);
            }
        }else {
            weixiuEnabled=true;
            ivWeixiu.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            llWeixiu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of toggleWeixiu: maintenance goes off only while repair is on.
     */
    private void toggleBaoyang(){
        if (baoyangEnabled){
            if (weixiuEnabled){
                baoyangEnabled=false;
                ivBaoyang.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                llBaoyang.setVisibility(View.GONE);
            }else {
                baoyangEnabled=true;
                ivBaoyang.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                llBaoyang.setVisibility(View.VISIBLE);
            }
        }else {
            baoyangEnabled=true;
            ivBaoyang.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            llBaoyang.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a date-only picker for the purchase date and writes the normalised result into buyTime
     * and tvBuyTime.
     */
    private void showBuyTimePicker(){
        DateTimePickerDialog pickerDialog=new DateTimePickerDialog(this,true,calendar.get(Calendar.YEAR)-30,calendar.get(Calendar.YEAR)+30,true);
        pickerDialog.setTitleText(getString(R.string.please_choose_buy_car_time));

        // With nothing picked yet the picker starts at index 0, the earliest year, with today's
        // month and day; otherwise it reopens on the stored date.
        if (selectedYear==0 && selectedMonth==0 && selectedDay==0){
            pickerDialog.setSelectedDate(0,calendar.get(Calendar.YEAR)-30,calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),true);
        }else {
            pickerDialog.setSelectedDate(selectedYearIndex,selectedYear,selectedMonth,selectedDay,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),false);
        }
        pickerDialog.setMode(1);
        pickerDialog.show();
        pickerDialog.setListener(new DateTimePickerDialog.DatePickerListener() {
            @Override
            public void onClick(int selectedIndex, int year, int month, int day, String dateStr, String hourStr, boolean flag) {
                // On the first pick the month is taken as-is when the flag is true and shifted by
                // one when it is false; later picks keep the month exactly as the picker reports
                // it.
                if (selectedYear==0 && selectedMonth==0 && selectedDay==0){
                    selectedYearIndex=selectedIndex;
                    selectedYear=year;
                    if (flag){
                        selectedMonth=month;
                    }else{
                        selectedMonth=month+1;
                    }
                    selectedDay=day;
                }else {
                    selectedYearIndex=selectedIndex;
                    selectedYear=year;
                    selectedMonth=month;
                    selectedDay=day;
                }

                // Year, month and day are joined with hyphens without padding, then passed through
                // DateUtils2.normalizeDate before display.
                buyTime=selectedYear+"-"+selectedMonth+"-"+selectedDay;
                buyTime=DateUtils2.normalizeDate(buyTime);
                tvBuyTime.setText(buyTime);
            }
        });
    }

    /**
     * Fetches details for selectedCar, which must be non-null; it is reached only from the car
     * dialog callback after a null check.
     */
    private void loadCarDetail(){
        Map<String,String> params=new HashMap<>();
        if(CommonUtils.isDeploySet()){
            if(CommonUtils.isDeployFlag()){
                params.put("deploySign", CarEasyApiConstants.deploySignFlag);
            }else {
                params.put("deploySign", CarEasyApiConstants.deploySignDefault);
            }
        }else {
            CommonUtils.putDeploySign(params,"deploySign");
        }

        params.put("isNeedInterceptUrl", "YES");

        params.put("carId", selectedCar.getCarId());
        params.put("carNo", selectedCar.getCarNo());

        HttpRequestTask httpTask=new HttpRequestTask(this, null);
        httpTask.setRequestType(2);
        httpTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> resultMap) {
                try {
                    String result=(String)resultMap.get("result");
                    if (result.equals("success")){
                        String modelStr=(String)resultMap.get("model");
                        Map<String,Object> modelMap=JsonUtils.parseMap(modelStr);

                        String carInfoStr=(String)modelMap.get("car");
                        String lastRepairStr=(String)modelMap.get("lastRepairByCarNo");

                        carInfoMap=null;
                        carInfoMap=JsonUtils.parseMap(carInfoStr);
                        lastRepairMap=null;
                        lastRepairMap=JsonUtils.parseMap(lastRepairStr);

                        // Each string goes through StringDefaults.orEmpty, and brand, model and
                        // purchase time are written straight into their views, replacing anything
                        // typed before.
                        if (carInfoMap !=null){
                            brand=StringDefaults.orEmpty((String) carInfoMap.get("brand"));
                            model=StringDefaults.orEmpty((String) carInfoMap.get("model"));
                            carId=StringDefaults.orEmpty((String) carInfoMap.get("carId"));
                            color=StringDefaults.orEmpty((String) carInfoMap.get("color"));
                            carImg=StringDefaults.orEmpty((String) carInfoMap.get("carImg"));
                            carSign=StringDefaults.orEmpty((String) carInfoMap.get("carSign"));
                            carframeNo=StringDefaults.orEmpty((String) carInfoMap.get("carframeNo"));
                            madaNo=StringDefaults.orEmpty((String) carInfoMap.get("madaNo"));
                            gasUnit=StringDefaults.orEmpty((String) carInfoMap.get("gasUnit"));
                            carTypeName=StringDefaults.orEmpty((String) carInfoMap.get("carTypeName"));
                            buyTime=StringDefaults.orEmpty((String) carInfoMap.get("buyTime"));
                            edBrand.setText(brand);
                            edModel.setText(model);

                            useOrganId=StringDefaults.orEmpty((String) carInfoMap.get("useOrganId"));
                            useOrganName=StringDefaults.orEmpty((String) carInfoMap.get("useOrganName"));

                            tvBuyTime.setText(buyTime);

                            // The chooser-related values below are copied here so the factory
                            // chooser receives the data of the chosen car.
                            isLaw=(String) carInfoMap.get("isLaw");
                            factoryCarId=StringDefaults.orEmpty((String) carInfoMap.get("carId"));
                            factoryCarSign=StringDefaults.orEmpty((String) carInfoMap.get("carSign"));
                            factoryDeptId=StringDefaults.orEmpty((String) carInfoMap.get("deptId"));
                        }else {
                            // With no car map the earlier car fields keep their previous values
                            // and only isLaw is reset to "NO".
                            isLaw="NO";
                        }

                        if (lastRepairMap!=null) {
                            lastRepairTime = StringDefaults.orEmpty((String) lastRepairMap.get("lastRepairTime"));
                            lastRepairMile = StringDefaults.orEmpty((String) lastRepairMap.get("lastRepairMile"));
                            // An empty last repair time or mileage is replaced by the ellipsis
                            // string, which submit later reads back from the views and sends.
                            if (JsonUtils.isEmpty(lastRepairTime)) {
                                lastRepairTime = getString(R.string.ellipsis);
                            }
                            if (JsonUtils.isEmpty(lastRepairMile)) {
                                lastRepairMile = getString(R.string.ellipsis);
                            }
                            tvLastBaoyangTime.setText(lastRepairTime);
                            edLastBaoyangMile.setText(lastRepairMile);
                        }else{
                            lastRepairTime = getString(R.string.ellipsis);
                            lastRepairMile = getString(R.string.ellipsis);
                            tvLastBaoyangTime.setText(lastRepairTime);
                            edLastBaoyangMile.setText(lastRepairMile);
                        }
                    }else {
                        showToast(resultMap.get("message").toString());
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        httpTask.execute(CarEasyApiConstants.repairCarInfoUrl,params);
    }

    /**
     * Request code 7 is shared by the applicant and sender pickers; selectingApplyer, set just
     * before, tells onActivityResult which one it was.
     */
    private void selectApplyer(){
        Intent intent=new Intent(this, SelectApplyerActivity.class);
        startActivityForResult(intent,7);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==7 && data!=null){
            if(selectingApplyer){
                applyUserId=data.getStringExtra("selectUserId");
                applyRealName=data.getStringExtra("selectRealName");
                applyDeptId=data.getStringExtra("selectDeptId");
                applyDeptName=data.getStringExtra("selectDeptName");
                applyUserPhone=data.getStringExtra("selectPhone");

                usepersondept.setText(applyRealName);
                applyPhone.setText(applyUserPhone);
            }else {
                sendUserId=data.getStringExtra("selectUserId");
                sendRealName=data.getStringExtra("selectRealName");
                sendUserPhone=data.getStringExtra("selectPhone");

                useperson.setText(sendRealName);
                sendCarPhone.setText(sendUserPhone);
            }
        }
    }

    @OnClick({R2.id.rl_top, R2.id.iv_send_user, R2.id.tv_carno, R2.id.tv_buy_time, R2.id.iv_weixiu, R2.id.iv_baoyang, R2.id.tv_weixiu, R2.id.tv_baoyang, R2.id.tv_choose_company, R2.id.tv_arrive_type, R2.id.iv_baojia, R2.id.iv_baojia_no, R2.id.submit, R2.id.tv_in_time, R2.id.tv_out_time, R2.id.tv_last_baoyang_time, R2.id.ll_car_mile_tip, R2.id.iv_fee_yes, R2.id.iv_fee_no, R2.id.tv_weixiu_fee, R2.id.tv_peijian_fee})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_top) {
            selectingApplyer=true;
            selectApplyer();
        } else if (id == R.id.iv_send_user) {
            selectingApplyer=false;
            selectApplyer();
        } else if (id == R.id.tv_carno) {
            // An empty car list shows a no-data toast instead of showing the picker.
            if (carList==null || carList.size()==0){
                showToast(getString(R.string.no_data));
            }else {
                carPicker.show();
            }
        } else if (id == R.id.tv_buy_time) {
            showBuyTimePicker();
        } else if (id == R.id.iv_weixiu) {
            toggleWeixiu();
        } else if (id == R.id.iv_baoyang) {
            toggleBaoyang();
        } else if (id == R.id.tv_weixiu) {
            WeiBaoWXAndBYProjectActivity.start(this,true,weixiuProjects,projectSelectCallback);
        } else if (id == R.id.tv_baoyang) {
            WeiBaoWXAndBYProjectActivity.start(this,false,baoyangProjects,projectSelectCallback);
        } else if (id == R.id.tv_choose_company) {
            WeiBaoChooseFactoryActivity.startBudan(this,factories,factorySelectCallback,true,isLaw,selectedCarNo ,factoryCarId,factoryCarSign,factoryDeptId);
        } else if (id == R.id.tv_arrive_type) {
            // The arrival type picker opens only after loadCarList filled arriveTypes; it
            // preselects arriveTypeIndex and maps the picked position back to the server value.
            if (arriveTypes==null || arriveTypes.size()==0){
                showToast(getString(R.string.no_data));
            }else{
                StringSelectView.create(WeiBaoBuDanActivity.this).setSelectedIndex(arriveTypeIndex).setTitle(getString(R.string.please_choose_arrive_type)).addItems(arriveTypeNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int position, String itemName) {
                        tvArriveType.setText(itemName);
                        arriveTypeIndex = position;
                        arriveTypeValue = arriveTypes.get(position).getValue();
                    }
                }).setStyle(1).show();
            }
        } else if (id == R.id.iv_baojia) {
            // The quote radios change only baojiaChosen and their images.
            baojiaChosen=true;
            ivBaojia.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            ivBaojiaNo.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        } else if (id == R.id.iv_baojia_no) {
            baojiaChosen=false;
            ivBaojiaNo.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            ivBaojia.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        } else if (id == R.id.submit) {
            submit();
        } else if (id == R.id.tv_in_time) {
            showInFactoryTimePicker();
        } else if (id == R.id.tv_out_time) {
            showOutFactoryTimePicker();
        } else if (id == R.id.tv_last_baoyang_time) {
        } else if (id == R.id.ll_car_mile_tip) {
            showCarMileTip();
        } else if (id == R.id.iv_fee_yes) {
            // Selecting "has fee" swaps the manual total panel for the itemised fee panel; submit
            // and getSubmitBean read hasFee to pick the matching checks and cost source.
            hasFee=true;
            ivFeeYes.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            ivFeeNo.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            llInputTotalFee.setVisibility(View.GONE);
            llChooseTotalFee.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_fee_no) {
            hasFee=false;
            ivFeeNo.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            ivFeeYes.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            llInputTotalFee.setVisibility(View.VISIBLE);
            llChooseTotalFee.setVisibility(View.GONE);
        } else if (id == R.id.tv_weixiu_fee) {
            // The fee screen receives a new list holding the same beans along with the first row's
            // fields; results come back through weixiuFeeCallback.
            ArrayList<WeiBaoWeixiuFeeBean> temp=new ArrayList<WeiBaoWeixiuFeeBean>(weixiuFees);
            WeiBaoWeiXiuFeeActivity.start(weixiuFeeCallback,this,temp,weixiuName,weixiuWorktime,weixiuWorktimeFee);
        } else if (id == R.id.tv_peijian_fee) {
            ArrayList<WeiBaoPeiJianFeeBean> temp=new ArrayList<WeiBaoPeiJianFeeBean>(peijianFees);
            WeiBaoPeiJianFeeActivity.start(peijianFeeCallback,this,temp,peijianName,peijianPrice,peijianCount,peijianCost);
        }
    }

    /**
     * Builds the mileage tip dialog through CommonUtils.createDialog; its OK button dismisses it.
     */
    private void showCarMileTip(){
        Dialog dialog=CommonUtils.createDialog(this,View.inflate(this,R.layout.weibao_car_easy_re_car_mile_dialog,null));
        MiddleButton btn= (MiddleButton) dialog.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Picks the in-factory date; it uses the same shared date fields as the other pickers, so it
     * opens on whatever date was picked last in any of them.
     */
    private void showInFactoryTimePicker(){
        DateTimePickerDialog pickerDialog=new DateTimePickerDialog(this,true,calendar.get(Calendar.YEAR)-30,calendar.get(Calendar.YEAR)+30,true);
        pickerDialog.setTitleText(getString(R.string.please_choose_in_factory_time));
        if (selectedYear==0 && selectedMonth==0 && selectedDay==0){
            pickerDialog.setSelectedDate(0,calendar.get(Calendar.YEAR)-30,calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),true);
        }else {
            pickerDialog.setSelectedDate(selectedYearIndex,selectedYear,selectedMonth,selectedDay,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),false);
        }
        pickerDialog.setMode(1);
        pickerDialog.show();
        pickerDialog.setListener(new DateTimePickerDialog.DatePickerListener() {
            @Override
            public void onClick(int selectedIndex, int year, int month, int day, String dateStr, String hourStr, boolean flag) {
                if (selectedYear==0 && selectedMonth==0 && selectedDay==0){
                    selectedYearIndex=selectedIndex;
                    selectedYear=year;
                    if (flag){
                        selectedMonth=month;
                    }else{
                        selectedMonth=month+1;
                    }
                    selectedDay=day;
                }else {
                    selectedYearIndex=selectedIndex;
                    selectedYear=year;
                    selectedMonth=month;
                    selectedDay=day;
                }

                // The candidate date is normalised and compared as Date objects against today and,
                // when already set, the out-factory date.
                String temp=selectedYear+"-"+selectedMonth+"-"+selectedDay;
                temp=DateUtils2.normalizeDate(temp);
                Date todayDate=DateUtils2.parseDate(DateUtils2.getToday());
                Date inDate=DateUtils2.parseDate(temp);
                //出厂时间如果不为空进行校验
                Date outDate=DateUtils2.parseDate(acceptCarTime);
                // A date after today is refused first; with an out date set, an in date later than
                // it is refused too. Example: out date set, in date one day after it, so
                // sendCarTime is cleared and the "after out" toast shows.
                if (!JsonUtils.isEmpty(acceptCarTime)) {
                    if (inDate.after(todayDate)){
                        sendCarTime="";
                        tvInTime.setText(sendCarTime);
                        showToast(R.string.choose_in_factory_time_tip_after_current);
                    }else {
                        if (inDate.after(outDate)){
                            sendCarTime="";
                            tvInTime.setText(sendCarTime);
                            showToast(R.string.choose_in_factory_time_tip_after_out);
                        }else {//符合条件
                            sendCarTime=temp;
                            tvInTime.setText(sendCarTime);
                        }
                    }
                }else {
                    if (inDate.after(todayDate)){
                        sendCarTime="";
                        tvInTime.setText(sendCarTime);
                        showToast(R.string.choose_in_factory_time_tip_after_current);
                    }else {
                        sendCarTime=temp;
                        tvInTime.setText(sendCarTime);
                    }
                }

            }
        });
    }

    /**
     * Picks the out-factory date with the same rules reversed: not after today, and not before an
     * in-factory date when one is set.
     */
    private void showOutFactoryTimePicker(){
        DateTimePickerDialog pickerDialog=new DateTimePickerDialog(this,true,calendar.get(Calendar.YEAR)-30,calendar.get(Calendar.YEAR)+30,true);
        pickerDialog.setTitleText(getString(R.string.please_choose_out_factory_time));
        if (selectedYear==0 && selectedMonth==0 && selectedDay==0){
            pickerDialog.setSelectedDate(0,calendar.get(Calendar.YEAR)-30,calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),true);
        }else {
            pickerDialog.setSelectedDate(selectedYearIndex,selectedYear,selectedMonth,selectedDay,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),false);
        }
        pickerDialog.setMode(1);
        pickerDialog.show();
        pickerDialog.setListener(new DateTimePickerDialog.DatePickerListener() {
            @Override
            public void onClick(int selectedIndex, int year, int month, int day, String dateStr, String hourStr, boolean flag) {
                if (selectedYear==0 && selectedMonth==0 && selectedDay==0){
                    selectedYearIndex=selectedIndex;
                    selectedYear=year;
                    if (flag){
                        selectedMonth=month;
                    }else{
                        selectedMonth=month+1;
                    }
                    selectedDay=day;
                }else {
                    selectedYearIndex=selectedIndex;
                    selectedYear=year;
                    selectedMonth=month;
                    selectedDay=day;
                }
                String temp=selectedYear+"-"+selectedMonth+"-"+selectedDay;
                temp=DateUtils2.normalizeDate(temp);
                Date todayDate=DateUtils2.parseDate(DateUtils2.getToday());
                Date inDate=DateUtils2.parseDate(sendCarTime);
                Date outDate=DateUtils2.parseDate(temp);
                // When sendCarTime is empty only the "not after today" check runs, so any past
                // date is accepted.
                if (!JsonUtils.isEmpty(sendCarTime)){
                    if (outDate.after(todayDate)){
                        acceptCarTime="";
                        tvOutTime.setText(acceptCarTime);
                        showToast(R.string.choose_out_factory_time_tip_after_current);
                    }else {
                        if (inDate.after(outDate)){
                            acceptCarTime="";
                            tvOutTime.setText(acceptCarTime);
                            showToast(R.string.choose_out_factory_time_tip_before_in);
                        }else{
                            acceptCarTime=temp;
                            tvOutTime.setText(acceptCarTime);
                        }
                    }
                }else {
                    if (outDate.after(todayDate)){
                        acceptCarTime="";
                        tvOutTime.setText(acceptCarTime);
                        showToast(R.string.choose_out_factory_time_tip_after_current);
                    }else {
                        acceptCarTime=temp;
                        tvOutTime.setText(acceptCarTime);
                    }
                }


            }
        });
    }

    /**
     * Reads the form, checks required values in a fixed order and stops at the first failure with
     * its toast; when all pass it collects the image paths and fee rows and opens the confirmation
     * screen.
     */
    private void submit(){
        carNo=tvCarno.getText().toString().trim();
        brand=edBrand.getText().toString().trim();
        model=edModel.getText().toString().trim();
        buyTime=tvBuyTime.getText().toString().trim();
        mile=edMile.getText().toString().trim();
        String arriveType=tvArriveType.getText().toString().trim();
        String remark=edBeizhu.getText().toString().trim();
        String weixiuStr=edWeiXiu.getText().toString().trim();
        String baoyangStr=edBaoYang.getText().toString().trim();
        String weixiuFeeStr=tvWeixiuFee.getText().toString().trim();
        cost=edTotalFee.getText().toString().trim();

        sendUserPhone=sendCarPhone.getText().toString().trim();
        lastRepairTime=tvLastBaoyangTime.getText().toString().trim();
        lastRepairMile=edLastBaoyangMile.getText().toString().trim();
        String sendPersonName=useperson.getText().toString().trim();
        // The picked sender id is kept only when both names are non-empty and equal. Example:
        // picker chose "X" and the field still says "X", so the id stays; the user typed "Y", so
        // the id becomes "" and only the typed name is sent.
        sendUserId=(!JsonUtils.isEmpty(sendPersonName)) && (!JsonUtils.isEmpty(sendRealName)) && (TextUtils.equals(sendPersonName,sendRealName)) ? sendUserId : "";
        applyUserPhone=applyPhone.getText().toString().trim();

        if (TextUtils.isEmpty(sendPersonName)){
            showToast(getString(R.string.selectsendcarperson));
        }else if(JsonUtils.isEmpty(carNo)){
            showToast(getString(R.string.selectcarno));
        }else if (JsonUtils.isEmpty(brand)){
            showToast(getString(R.string.please_input_car_brand));
        }else if (JsonUtils.isEmpty(model)){
            showToast(getString(R.string.please_input_car_model));
        }else if (mileRequired && JsonUtils.isEmpty(mile)){
            showToast(getString(R.string.please_input_car_mile));
        }else if(weixiuEnabled && JsonUtils.isEmpty(weixiuStr)){
            showToast(getString(R.string.weibao_input_weixiu));
        }else if(baoyangEnabled && JsonUtils.isEmpty(baoyangStr)){
            showToast(getString(R.string.weibao_input_baoyang));
        }else if (factories == null || factories.size()==0){
            showToast(getString(R.string.please_choose_weibao_company));
        }else if(!hasFee && JsonUtils.isEmpty(cost)){
            showToast(getString(R.string.please_input_total_fee_tip));
        }else if(hasFee && JsonUtils.isEmpty(weixiuFeeStr)){
            showToast(getString(R.string.weibao_weixiu_fee_tip));
        }else if (JsonUtils.isEmpty(arriveTypeValue)){
            showToast(getString(R.string.please_choose_arrive_type));
        }else if (imageSelector.isUploading()){
            showToast(getString(R.string.upload_not_finished));
        }else {
            ArrayList<SingleImage> selected=imageSelector.getSelectedImages();
            imagePaths.clear();
            for (SingleImage image:selected){
                imagePaths.add(image.getUploadedPath());
            }
            // The typed sender name is passed in and becomes sendRealName in the bean, not the
            // picked name.
            WeiBaoBudanSubmitBean submitBean=getSubmitBean(sendPersonName);

            List<WeiBaoWeixiuFeeBean> weixiuFeeSelected=new ArrayList<>();
            List<WeiBaoPeiJianFeeBean> peijianFeeSelected=new ArrayList<>();
            // Fee rows are built only when a repair fee name exists: its first row goes at index 0
            // followed by the extra rows, and part rows are added the same way only when a parts
            // name exists too.
            if (!JsonUtils.isEmpty(weixiuName)){
                WeiBaoWeixiuFeeBean weixiuFeeBean=new WeiBaoWeixiuFeeBean();
                weixiuFeeBean.setName(weixiuName);
                weixiuFeeBean.setWorktime(weixiuWorktime);
                weixiuFeeBean.setWorktimeFee(weixiuWorktimeFee);

                weixiuFeeSelected.add(0,weixiuFeeBean);
                weixiuFeeSelected.addAll(weixiuFees);

                if (!JsonUtils.isEmpty(peijianName)){
                    WeiBaoPeiJianFeeBean peiJianFeeBean=new WeiBaoPeiJianFeeBean();
                    peiJianFeeBean.setName(peijianName);
                    peiJianFeeBean.setCost(peijianCost);
                    peiJianFeeBean.setCount(peijianCount);
                    peiJianFeeBean.setPrice(peijianPrice);

                    peijianFeeSelected.add(0,peiJianFeeBean);
                    peijianFeeSelected.addAll(peijianFees);
                }

            }
            WeiBaoBuDanCertainActivity.launch(this,factories,weixiuFeeSelected,peijianFeeSelected,arriveType,imagePaths,submitBean);
        }
    }

    /**
     * Collects the form fields into the submit bean; the argument shadows the sendRealName field,
     * so the bean gets the name typed on the form.
     */
    private WeiBaoBudanSubmitBean getSubmitBean(String sendRealName) {
        String images = imagesToJson(imagePaths);
        String type = "";
        String repairCs = "";
        String maintainCs = "";
        String remark = edBeizhu.getText().toString().trim();

        // The cost follows the fee radio: the discounted total when itemised fees are used, the
        // manual total otherwise.
        if (hasFee){
            cost=tvTotalFee.getText().toString().trim();
        }else {
            cost=edTotalFee.getText().toString().trim();
        }

        // Each chosen organisation gets the same cost in its order entry.
        String orders = factoryOrdersJson(factories, cost);

        String deploySign = "";

        // Unlike the request parameters in loadCarList, when deployment is not configured this
        // checks the alternate sign first, then the flag, then falls back to the default.
        if (CommonUtils.isDeploySet()) {
            if (CommonUtils.isDeployFlag()) {
                deploySign = CarEasyApiConstants.deploySignFlag;
            } else {
                deploySign = CarEasyApiConstants.deploySignDefault;
            }
        } else {
            if (CommonUtils.isDeployAlt()) {
                deploySign = CarEasyApiConstants.deploySignAlt;
            } else {
                if (CommonUtils.isDeployFlag()) {
                    deploySign = CarEasyApiConstants.deploySignFlag;
                } else {
                    deploySign = CarEasyApiConstants.deploySignDefault;
                }
            }
        }


        // Type follows the two toggles; since one of them stays selected, one of the three values
        // is chosen.
        if (weixiuEnabled && baoyangEnabled) {
            type = "REPAIRANDMAINTAIN";
            repairCs = edWeiXiu.getText().toString().trim();
            maintainCs = edBaoYang.getText().toString().trim();
        } else if (weixiuEnabled) {
            type = "REPAIR";
            repairCs = edWeiXiu.getText().toString().trim();
        } else if (baoyangEnabled) {
            type = "MAINTAIN";
            maintainCs = edBaoYang.getText().toString().trim();
        }

        WeiBaoBudanSubmitBean submitBean=new WeiBaoBudanSubmitBean();
        submitBean.setApplyDeptId(applyDeptId);
        submitBean.setApplyDeptName(applyDeptName);
        submitBean.setFromOrganId(fromOrganId);
        submitBean.setFromOrganName(fromOrganName);
        submitBean.setApplyUserId(applyUserId);
        submitBean.setApplyRealName(applyRealName);
        submitBean.setApplyUserPhone(applyUserPhone);
        submitBean.setAddUserId(addUserId);
        submitBean.setAddRealName(addRealName);
        submitBean.setAddUserPhone(addUserPhone);
        submitBean.setSendUserId(sendUserId);
        submitBean.setSendRealName(sendRealName);
        submitBean.setSendUserPhone(sendUserPhone);
        submitBean.setAreaId(areaId);
        submitBean.setDeploySign(deploySign);
        submitBean.setImgUrlStr(images);
        // Fixed markers sent with every record from this form.
        submitBean.setIsHistory("YES");
        submitBean.setIsHeavy("NO");
        submitBean.setType(type);
        submitBean.setRepairContent(repairCs);
        submitBean.setMaintainContent(maintainCs);
        submitBean.setArriveType(arriveTypeValue);
        submitBean.setRepairNote(remark);
        submitBean.setOrderJson(orders);
        submitBean.setCarNo(carNo);
        submitBean.setBrand(brand);
        submitBean.setModel(model);
        submitBean.setBuyTime(buyTime);
        submitBean.setMile(mile);
        submitBean.setSendCarTime(sendCarTime);
        submitBean.setAcceptCarTime(acceptCarTime);
        submitBean.setIsLaw(isLaw);
        submitBean.setCarId(carId);
        submitBean.setColor(color);
        submitBean.setCarImg(carImg);
        submitBean.setUseOrganId(useOrganId);
        submitBean.setUseOrganName(useOrganName);
        submitBean.setCarSign(carSign);
        submitBean.setCarframeNo(carframeNo);
        submitBean.setMadaNo(madaNo);
        submitBean.setGasUnit(gasUnit);
        submitBean.setCarTypeName(carTypeName);
        submitBean.setLastRepairMile(lastRepairMile);
        submitBean.setLastRepairTime(lastRepairTime);
        if (hasFee){
            submitBean.setHasFee("YES");
        }else {
            submitBean.setHasFee("NO");
        }
        submitBean.setCost(cost);
        //设置折扣
        if (!JsonUtils.isEmpty(edTotalDiscount.getText().toString().trim())){
            submitBean.setRebate(edTotalDiscount.getText().toString().trim());
        }else {
            submitBean.setRebate("100");
        }

        //设置费用
        if (!JsonUtils.isEmpty(weixiuName)){
            String feeJson="";
            List<WeiBaoWeixiuFeeBean> weixiuFeeSelected=new ArrayList<>();
            List<WeiBaoPeiJianFeeBean> peijianFeeSelected=new ArrayList<>();
            WeiBaoWeixiuFeeBean weixiuFeeBean=new WeiBaoWeixiuFeeBean();
            weixiuFeeBean.setName(weixiuName);
            weixiuFeeBean.setWorktime(weixiuWorktime);
            weixiuFeeBean.setWorktimeFee(weixiuWorktimeFee);

            weixiuFeeSelected.add(0,weixiuFeeBean);
            weixiuFeeSelected.addAll(weixiuFees);

            if (!JsonUtils.isEmpty(peijianName)){
                WeiBaoPeiJianFeeBean peiJianFeeBean=new WeiBaoPeiJianFeeBean();
                peiJianFeeBean.setName(peijianName);
                peiJianFeeBean.setCost(peijianCost);
                peiJianFeeBean.setCount(peijianCount);
                peiJianFeeBean.setPrice(peijianPrice);

                peijianFeeSelected.add(0,peiJianFeeBean);
                peijianFeeSelected.addAll(peijianFees);
            }
            feeJson = feeItemsJson(weixiuFeeSelected, peijianFeeSelected);
            submitBean.setFeeJson(feeJson);
        }else{
            submitBean.setFeeJson("");
        }
        return submitBean;
    }


    //选择维修保养类型回调
    private OnWxAndByListLoadedListener projectSelectCallback=new OnWxAndByListLoadedListener() {
        @Override
        public void onWxAndByListLoaded(List<WeiBaoWXAndBYBean> selectedList, boolean isWeixiu) {
            if (isWeixiu){
                weixiuProjects.clear();
                weixiuProjects.addAll(selectedList);
                // An empty selection clears the summary text but leaves the names list unchanged.
                if (weixiuProjects==null || weixiuProjects.size()==0) {
                    tvWeixiu.setVisibility(View.VISIBLE);
                    tvWeixiu.setText("");
                    listviewWeixiu.setVisibility(View.GONE);
                }else {
                    tvWeixiu.setVisibility(View.VISIBLE);
                    listviewWeixiu.setVisibility(View.GONE);
                    weixiuProjectNames.clear();
                    StringBuilder builder=new StringBuilder();
                    for (int i = 0; i < weixiuProjects.size(); i++) {
                        weixiuProjectNames.add(weixiuProjects.get(i).getText());
                        builder.append(weixiuProjects.get(i).getText());
                        // The full-width comma goes between names only, not after the last one.
                        if (i!=weixiuProjects.size()-1){
                            builder.append("，");
                        }
                    }
                    tvWeixiu.setText(StringDefaults.orEmpty(builder.toString()));
                    weixiuAdapter.notifyDataSetChanged();
                }
            }else {
                baoyangProjects.clear();
                baoyangProjects.addAll(selectedList);
                if (baoyangProjects ==null || baoyangProjects.size()==0){
                    tvBaoyang.setVisibility(View.VISIBLE);
                    tvBaoyang.setText("");
                    listviewBaoyang.setVisibility(View.GONE);
                }else{
                    tvBaoyang.setVisibility(View.VISIBLE);
                    listviewBaoyang.setVisibility(View.GONE);
                    baoyangProjectNames.clear();
                    StringBuilder builder=new StringBuilder();
                    for (int i = 0; i < baoyangProjects.size(); i++) {
                        baoyangProjectNames.add(baoyangProjects.get(i).getText());
                        builder.append(baoyangProjects.get(i).getText());
                        if (i!=baoyangProjects.size()-1){
                            builder.append("，");
                        }
                    }
                    tvBaoyang.setText(StringDefaults.orEmpty(builder.toString()));
                    baoyangAdapter.notifyDataSetChanged();
                }
            }

        }
    };

    //选择车行回调
    private OnFactoryListLoadedListener factorySelectCallback=new OnFactoryListLoadedListener() {
        @Override
        public void onFactoryListLoaded(List<WeiBaoFactoryBean> selectedList) {
            factories.clear();
            factories.addAll(selectedList);
            if (factories==null || factories.size()==0){
                tvChooseCompany.setVisibility(View.VISIBLE);
                listviewCompany.setVisibility(View.GONE);
                ivBaojia.setClickable(true);
                ivBaojiaNo.setClickable(true);
            }else{
                if (factories.size()==1){
                    ivBaojia.setClickable(true);
                    ivBaojiaNo.setClickable(true);
                }else{
                    ivBaojia.setClickable(false);
                    ivBaojiaNo.setClickable(false);

                    baojiaChosen=true;
                    ivBaojia.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                    ivBaojiaNo.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                }
                tvChooseCompany.setVisibility(View.GONE);
                listviewCompany.setVisibility(View.VISIBLE);
                // Names are rebuilt in selection order so they line up with factories for later
                // deletes.
                factoryNames.clear();
                for (int i = 0; i < factories.size(); i++) {
                    factoryNames.add(factories.get(i).getOrganName());
                }
                factoryAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Wraps each upload path as an object under "imgUrl" in a JSON array. Example: two paths
     * become a two-element array; a null or empty list, or a JSONException, returns null.
     */
    String imagesToJson(List<String> imagePaths) {
        String s=null;
        try {
            if (imagePaths!=null && imagePaths.size()!=0) {
                JSONArray array = new JSONArray();
                String imgUrl="";
                for (int i = 0; i < imagePaths.size(); i++) {
                    imgUrl=imagePaths.get(i);
                    JSONObject object=new JSONObject();
                    object.put("imgUrl",imgUrl);
                    array.put(i,object);
                }
                s=array.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    //费用信息
    private OnWeixiuFeeListLoadedListener weixiuFeeCallback=new OnWeixiuFeeListLoadedListener() {
        @Override
        public void onWeixiuFeeListLoaded(List<WeiBaoWeixiuFeeBean> selectedList,String name,String worktime, String worktimeFee,double sum) {
            // The returned list is kept as given, so the next open of the fee screen starts from
            // it.
            weixiuFees = selectedList;
            weixiuName=name;
            weixiuWorktime=worktime;
            weixiuWorktimeFee=worktimeFee;
            tvWeixiuFee.setText(StringDefaults.orEmpty(weixiuName));
            weixiuFeeSum=sum;
            String discountStr=edTotalDiscount.getText().toString().trim();
            if (JsonUtils.isEmpty(discountStr)){
                discountStr="100";
            }
            double weixiuFee=weixiuFeeSum+peijianFeeSum;
            double total=Double.valueOf(discountStr)*weixiuFee*0.01;
            tvTotalFee.setText(ScoreUtils.format(total));
        }
    };

    /**
     * Parts counterpart of weixiuFeeCallback; the parameter names shadow the fields, hence the
     * qualified assignments.
     */
    private OnPeiJianFeeListLoadedListener peijianFeeCallback=new OnPeiJianFeeListLoadedListener() {
        @Override
        public void onPeiJianFeeListLoaded(List<WeiBaoPeiJianFeeBean> selectedList, String peijianName, String price, String count, String cost,double sum) {
            peijianFees = selectedList;
            WeiBaoBuDanActivity.this.peijianName=peijianName;
            WeiBaoBuDanActivity.this.peijianPrice=price;
            WeiBaoBuDanActivity.this.peijianCount=count;
            WeiBaoBuDanActivity.this.peijianCost=cost;
            tvPeijianFee.setText(StringDefaults.orEmpty(WeiBaoBuDanActivity.this.peijianName));
            peijianFeeSum=sum;
            String discountStr=edTotalDiscount.getText().toString().trim();
            if (JsonUtils.isEmpty(discountStr)){
                discountStr="100";
            }
            // Example: repair sum 120, parts sum 80, discount 90 gives 90 × 200 × 0.01 = 180 shown
            // in tvTotalFee.
            double weixiuFee=weixiuFeeSum+peijianFeeSum;
            double total=Double.valueOf(discountStr)*weixiuFee*0.01;
            tvTotalFee.setText(ScoreUtils.format(total));
        }
    };


    /**
     * Builds one order object per organisation with its id, name and area, "win" set to "YES" and
     * the shared cost; the list must be non-null, and a JSONException returns null.
     */
    static String factoryOrdersJson(List<WeiBaoFactoryBean> factories, String cost) {
        String s = null;
        try {
            JSONArray array = new JSONArray();
            WeiBaoFactoryBean factory = null;
            JSONObject object = null;
            for (int i = 0; i < factories.size(); i++) {
                factory = factories.get(i);
                object = new JSONObject();
                object.put("repairOrganId", factory.getOrganId());
                object.put("repairOrganName", factory.getOrganName());
                object.put("areaId", factory.getAreaId());
                object.put("win", "YES");
                object.put("cost", cost);
                array.put(i, object);
            }
            s = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }


    /**
     * Puts repair rows first as "CATEGORY" with sortNo 0 to n-1, then part rows as "AUTOPART"
     * continuing from n. Example: two repair rows and one part row give sortNo 0, 1 and 2.
     */
    static String feeItemsJson(List<WeiBaoWeixiuFeeBean> weixiuFeesIn, List<WeiBaoPeiJianFeeBean> peijianFeesIn) {
        String s = null;
        try {
            JSONArray array = new JSONArray();
            if (weixiuFeesIn != null && weixiuFeesIn.size() != 0){
                WeiBaoWeixiuFeeBean weixiuFee = null;
                JSONObject object = null;
                for (int i = 0; i < weixiuFeesIn.size(); i++) {
                    weixiuFee = weixiuFeesIn.get(i);
                    object = new JSONObject();
                    object.put("name", weixiuFee.getName());
                    object.put("workTime", weixiuFee.getWorktime());
                    object.put("cost", weixiuFee.getWorktimeFee());
                    object.put("type", "CATEGORY");
                    object.put("sortNo", i);
                    array.put(i, object);
                }

                // Part rows are written only inside the repair branch, so with no repair rows the
                // result is an empty array "[]".
                if (peijianFeesIn != null && peijianFeesIn.size() != 0) {
                    WeiBaoPeiJianFeeBean peiJianFee = null;
                    JSONObject object2 = null;
                    for (int j = 0; j < peijianFeesIn.size(); j++) {
                        peiJianFee = peijianFeesIn.get(j);
                        object2 = new JSONObject();
                        object2.put("name", peiJianFee.getName());
                        object2.put("price", peiJianFee.getPrice());
                        object2.put("count", peiJianFee.getCount());
                        object2.put("cost", peiJianFee.getCost());
                        object2.put("type", "AUTOPART");
                        object2.put("sortNo", weixiuFeesIn.size() + j);
                        // The array index equals sortNo, so the parts continue right after the
                        // last repair row with no gap.
                        array.put(weixiuFeesIn.size() + j, object2);
                    }
                }
            }
            s = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }
}
