/*
 * Shows one repair and maintenance acceptance request and lets the user confirm it. The screen is
 * started through launch, which puts the request ids and display flags into the intent. onCreate
 * binds the views, reads the stored user and the intent flags, builds the action bar, then fetches
 * the detail. When the server replies, fillDetail unpacks the model's nested JSON strings into the
 * applicant, car, attachment, quote and fee sections, hiding any section whose data is empty.
 * Values saved during that fill (phones, organ ids, score) are later read by the click handlers
 * and the evaluation screens. The confirm dialog collects a note and an optional signature,
 * uploads the signature first when there is one, then submits, posts a WeiBaoYanShouEvent and
 * closes on success.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.CostAdapter;
import com.obvoto.careasy.weibao.adapter.CostListAdapter;
import com.obvoto.careasy.weibao.adapter.WeiBaoCostAdapter;
import com.obvoto.careasy.weibao.adapter.WeiBaoWrapAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoCostBean;
import com.obvoto.careasy.weibao.bean.WeiBaoEvaluateEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoFuJianBean;
import com.obvoto.careasy.weibao.bean.WeiBaoWrapBean;
import com.obvoto.careasy.weibao.bean.WeiBaoYanShouEvent;
import com.obvoto.careasy.weibao.dialog.AttachmentBinder;
import com.obvoto.careasy.weibao.dialog.HistoryMessageView;
import com.obvoto.careasy.weibao.dialog.SignSealHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 维保验收详情
 */

@Route(path = "/weibao/WeiBaoYanShouDetailActivity")
public class WeiBaoYanShouDetailActivity extends BaseActivity {


    /**
     * ButterKnife.bind in onCreate injects all fields marked with BindView. They are null before
     * that call, so any method that touches them must run after it.
     */
    @BindView(R.id.department_tv)
    TextView evaluateStarTextView;
    @BindView(R.id.take_bus_station)
    ScrollView centent;
    @BindView(R.id.request_car_phone_dialog)
    NoScrollGridView picgridView;
    @BindView(R.id.root_view)
    NoScrollListView listviewWeixiu;
    @BindView(R.id.fl_error_item)
    NoScrollListView listviewOtherFee;
    @BindView(com.hyphenate.easeui.R.id.vPager)
    NoScrollListView listviewPeijian;
    @BindView(R.id.userpersonphone_dialog)
    TextView tvApplyerPhone;
    @BindView(R.id.layout_alert_kicked_off)
    TextView tvApplyDeptName;
    @BindView(R.id.alert_message)
    TextView tvSenderPhone;
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(R.id.gridview)
    TextView tvApplyOrganName;
    @BindView(R.id.progressBar)
    TextView tvSender;
    @BindView(R.id.usercartime_dialog)
    TextView tvBuyTime;
    @BindView(R.id.tv_car_no)
    TextView tvBrand;
    @BindView(R.id.userpersonnum_dialog)
    TextView tvCarno;
    @BindView(R.id.useruplocation_dialog)
    TextView tvLastBaoyangTime;
    @BindView(R.id.userdowmlocation_dialog)
    TextView tvLastBaoyangMile;
    @BindView(R.id.usercarlong_dialog)
    TextView tvMile;
    @BindView(R.id.sno)
    TextView tvInTime;
    @BindView(R.id.progressleacomp)
    TextView tvOutTime;
    @BindView(R.id.userselectcar_dialog)
    AlwaysMarqueeTextView tvWeixiu;
    @BindView(R.id.ll_shenhedialog)
    AlwaysMarqueeTextView tvBaoyang;
    @BindView(R.id.spin_leibie)
    TextView tvBeizhu;
    @BindView(R.id.diaodu_name)
    LinearLayout llPeijian;
    @BindView(R.id.chejiano)
    TextView tvTime;
    @BindView(R.id.tv_duty)
    TextView tvCompany;
    @BindView(R.id.tv_qianpidialog)
    TextView tvArriveType;
    @BindView(R.id.tv_usecarnum)
    TextView tvFujian;
    @BindView(R.id.spin_leacompany)
    LinearLayout llOutTime;
    @BindView(R.id.taskshowlevel)
    TextView tvBaojiaType;
    @BindView(R.id.ll_project_no)
    LinearLayout llPic;
    @BindView(R.id.input_menu)
    TextView tvAllFee;
    @BindView(R.id.bus_line_status_tv)
    TextView tvWu;
    @BindView(R.id.apply_note)
    TextView tvSn;
    @BindView(R.id.primary_menu_container)
    LinearLayout llBaoyangBudan;
    @BindView(R.id.extend_menu_container)
    AlwaysMarqueeTextView tvBaoyangBudan;
    @BindView(com.hyphenate.easeui.R.id.tv_error_msg)
    TextView tvAllDiscount;
    @BindView(R.id.second)
    LinearLayout llInTime;
    @BindView(com.hyphenate.easeui.R.id.rl_picture)
    LinearLayout llWeixiuBudan;
    @BindView(com.hyphenate.easeui.R.id.chat_menu_container)
    AlwaysMarqueeTextView tvWeixiuBudan;
    @BindView(R.id.content_container)
    TextView tvAllFeeBudan;
    @BindView(R.id.station_recycler)
    LinearLayout llAutoPart;
    @BindView(R.id.shift_stop_info_layout)
    TextView tvAuoPartRate;
    @BindView(R.id.shift_stop_info_tv)
    TextView tvAuoPartFee;
    @BindView(R.id.voice_recorder)
    TextView tvBaojiaPersonPhone;
    @BindView(R.id.message_list)
    TextView tvBaojiaPerson;
    @BindView(R.id.contact_list)
    NoScrollListView listviewWrap;
    @BindView(R.id.line_name_tv)
    LinearLayout llWrap;
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;

    /**
     * The click dispatcher opens the acceptance dialog when the pressed view's id equals
     * R2.id.pifu.
     */
    @BindView(R.id.bus_line_name_tv)
    MiddleButton pifu;

    @BindView(R.id.company_tv)
    RelativeLayout rlEvl;

    /**
     * Shown or hidden at the end of fillDetail, depending on showBottomButton.
     */
    @BindView(R.id.content_root)
    LinearLayout bottomBar;

    @BindView(com.hyphenate.easeui.R.id.primary_menu)
    RelativeLayout rlFee;

    @BindView(com.hyphenate.easeui.R.id.search_bar_view)
    RelativeLayout rlFeeBudan;

    @BindView(R.id.take_view)
    LinearLayout llWeixiu;
    @BindView(R.id.phone_image)
    LinearLayout llOtherFee;


    /**
     * Sent as request keys in both the detail load and the submission. applyId is also passed to
     * the history and evaluation screens.
     */
    private String applyId;
    private String applyOrderId;
    /**
     * Sent only with the detail request. It is null when the launching intent has no "areaId"
     * extra.
     */
    private String areaId;
    /**
     * Views are bound in onCreate. fillDetail later passes it the check, sign and accept
     * attachment lists.
     */
    private AttachmentBinder fileListHelper = new AttachmentBinder();
    /**
     * Receives the raw log list JSON string from fillDetail and renders it itself.
     */
    private HistoryMessageView logHelper = new HistoryMessageView();
    // history entry in the action bar
    private TextView rightTitleView;

    /**
     * Defaults to true when the extra is missing. The other flags read in readIntentExtras default
     * to false.
     */
    private boolean showBottomButton;
    /**
     * Set from the intent before initActionBar runs, so the history entry's visibility can depend
     * on it.
     */
    private boolean showHistory;
    /**
     * Both evaluation flags can be true at the same time. Each true flag starts its own screen,
     * both after loading and on a click of the evaluation bar.
     */
    private boolean canEvaluate;
    private boolean canSeeEvaluation;
    // 勤务人员申请哪个组织
    private String fromOrganId;
    // 勤务人员下单的哪个组织
    private String repairOrganId;
    /**
     * Stays null when the response has no order DTO, and in that case null is passed to the
     * evaluation screens.
     */
    private String repairOrganName;
    /**
     * Taken only from the first entry of applyOrderList. It stays null when that list is missing
     * or empty.
     */
    private String score;
    /**
     * These phone fields are dialled by onClick. They are null until fillDetail stores them and
     * may hold an empty string.
     */
    private String baojiaPersonPhone;
    private String applyUserPhone;
    private String sendUserPhone;
    // 是否是补单
    private boolean isBudan;
    /**
     * Read from the "user_info_car" preferences with "" as default. Sent as userId on submission
     * and passed to the evaluate screen.
     */
    private String applyUserId;
    private String applyUserRealName;

    /**
     * The order of steps matters. Views must be bound before the helpers and readIntentExtras
     * touch them. Extras must be read before initActionBar checks showHistory. loadDetail needs
     * applyId, applyOrderId and areaId to be set already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.weibao_car_easy_re_weibao_yanshou_detail);
        ButterKnife.bind(this);
        // Registering here lets onReceiveEvent fire. onDestroy removes the registration so the
        // finished activity gets no more events.
        EventBus.getDefault().register(this);
        fileListHelper.bindViews(this);
        logHelper.bindViews(this);
        onSaved();
        readIntentExtras();
        initActionBar();
        loadDetail();
    }

    /**
     * Loads the logged-in user's id and real name. Both become "" when the preference keys are
     * absent.
     */
    private void onSaved() {
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(this, "user_info_car");
        applyUserId = sharedPreferences.getString("applyUserId", "");
        applyUserRealName = sharedPreferences.getString("applyUserRealName", "");
    }


    /**
     * Unregisters from EventBus to balance the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Any WeiBaoEvaluateEvent posted while this screen is registered closes it. Delivery happens
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoEvaluateEvent event) {
        finish();
    }

    /**
     * The repair, part and other-fee adapters each get their own callback, but all three just
     * forward the title and message to openRebate.
     */
    private OnPairSelectedListener weixiuCallback = new OnPairSelectedListener() {
        @Override
        public void onPairSelected(String title, String msg) {
            openRebate(title, msg);
        }
    };
    private PartCallback peijianCallback = new PartCallback() {
        @Override
        public void onPartSelected(String title, String msg) {
            openRebate(title, msg);
        }
    };
    private OnPairChangedListener otherFeeCallback = new OnPairChangedListener() {
        @Override
        public void onPairChanged(String title, String msg) {
            openRebate(title, msg);
        }
    };

    /**
     * Opens RebateActivity, passing the picked row's title and message as the "title" and "msg"
     * extras.
     */
    private void openRebate(String title, String msg) {
        Intent intent = new Intent(this, RebateActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        startActivity(intent);
    }

    /**
     * The extra keys written here must match the ones read in readIntentExtras. For example,
     * showBottomButton travels under "mIsShowBottomButton" and budan under "budan".
     */
    public static void launch(Context context, String applyId, String applyOrderId, boolean showBottomButton, boolean showHistory, boolean canEva, boolean canSeeEva, boolean budan, String areaId) {
        Intent intent = new Intent(context, WeiBaoYanShouDetailActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("applyOrderId", applyOrderId);
        intent.putExtra("mIsShowBottomButton", showBottomButton);
        intent.putExtra("mIsShowHistory", showHistory);
        intent.putExtra("mCanEva", canEva);
        intent.putExtra("mCanSeeEva", canSeeEva);
        intent.putExtra("budan", budan);
        intent.putExtra("areaId", areaId);
        context.startActivity(intent);
    }

    /**
     * Replaces the default title with a custom view, since the display options end up as
     * DISPLAY_SHOW_CUSTOM only. The back button finishes the screen. The right-hand text opens the
     * history of applyId.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R2.layout.action_bar_back_new_order_title);
        TextView titleView = (TextView) actionBar.getCustomView().findViewById(R2.id.actionbar_title);

        titleView.setText(getResources().getString(R2.string.orderdetails));
        actionBar.getCustomView().findViewById(R2.id.btn_title_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        rightTitleView = (TextView) actionBar.getCustomView().findViewById(R2.id.acitionbar_right_title);
        // A listener is attached either way, but a GONE view receives no clicks. So history is
        // only reachable when showHistory is true.
        if (showHistory) {
            rightTitleView.setVisibility(View.VISIBLE);
        } else {
            rightTitleView.setVisibility(View.GONE);
        }

        rightTitleView.setText(getResources().getString(R2.string.history));
        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiBaoHistoryActivity.start(WeiBaoYanShouDetailActivity.this, applyId);
            }
        });

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * When the intent is null, every field keeps its default and the views keep their layout
     * visibility.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            applyId = intent.getStringExtra("applyId");
            applyOrderId = intent.getStringExtra("applyOrderId");
            areaId = intent.getStringExtra("areaId");
            showBottomButton = intent.getBooleanExtra("mIsShowBottomButton", true);
            showHistory = intent.getBooleanExtra("mIsShowHistory", false);
            canEvaluate = intent.getBooleanExtra("mCanEva", false);
            canSeeEvaluation = intent.getBooleanExtra("mCanSeeEva", false);
            isBudan = intent.getBooleanExtra("budan", false);
            // A budan request shows the in-time, out-time and budan fee rows. The budan repair and
            // maintain rows stay hidden here and are shown by fillDetail once content exists.
            // Other requests hide all five.
            if (isBudan) {
                llInTime.setVisibility(View.VISIBLE);
                llOutTime.setVisibility(View.VISIBLE);
                llWeixiuBudan.setVisibility(View.GONE);
                llBaoyangBudan.setVisibility(View.GONE);
                rlFeeBudan.setVisibility(View.VISIBLE);
            } else {
                llInTime.setVisibility(View.GONE);
                llOutTime.setVisibility(View.GONE);
                llWeixiuBudan.setVisibility(View.GONE);
                llBaoyangBudan.setVisibility(View.GONE);
                rlFeeBudan.setVisibility(View.GONE);
            }

            // The scroll view is placed above the bottom bar. The same params object is reused
            // below, and calling addRule with ABOVE again replaces the anchor with the evaluation
            // bar instead of adding a second one.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ABOVE, R2.id.bottom_bar);
            centent.setLayoutParams(params);

            // The evaluation bar starts hidden. If both flags are true, the second block runs
            // last, so its label text is the one that stays.
            rlEvl.setVisibility(View.GONE);
            if (canEvaluate) {
                evaluateStarTextView.setText(getString(R2.string.evlthissever));
                params.addRule(RelativeLayout.ABOVE, R2.id.rl_evl);
                centent.setLayoutParams(params);
                rlEvl.setVisibility(View.VISIBLE);
            }
            if (canSeeEvaluation) {
                evaluateStarTextView.setText(getString(R2.string.evlthissever1));
                params.addRule(RelativeLayout.ABOVE, R2.id.rl_evl);
                centent.setLayoutParams(params);
                rlEvl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests the detail of applyId and applyOrderId within areaId. The "YES" flags are sent as
     * plain parameter values.
     */
    private void loadDetail() {
        Map<String, String> param = new HashMap<>();
        param.put("applyId", applyId);
        param.put("applyOrderId", applyOrderId);
        param.put("areaId", areaId);
        param.put("isNeedInterceptUrl", "YES");
        param.put("newVersion", "YES");

        HttpRequestTask task = new HttpRequestTask(this, null);
        task.setMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    // Any result other than "success" shows the server's message and leaves every
                    // section unfilled. A null result or message throws, which lands in the catch
                    // below.
                    if (!((String) result.get("result")).equals("success")) {
                        showToast(result.get("message").toString());
                        return;
                    }

                    // The model arrives as a JSON string and is parsed into a map before filling
                    // the views.
                    Map<String, Object> detail = JsonUtils.jsonToMap((String) result.get("model"));
                    fillDetail(detail);

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R2.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.WEIBAO_YANSHOU_DETAIL_URL, param);
    }

    /**
     * Every nested DTO in the detail is itself a JSON string, so each one is parsed again with
     * jsonToMap. When a parse gives null, that whole section is skipped.
     */
    private void fillDetail(Map<String, Object> detail) {
        if (detail == null) {
            return;
        }

        // The log list is passed on unparsed, for the history helper to decode.
        String resultDto = (String) detail.get("logDTOList");
        // fill history log
        logHelper.showHistory(resultDto);

        // These three values are switch objects holding a "switchValue" field. Later, the local
        // autopartRate is reassigned to the offer's numeric rate string.
        String hideAutopartRate = (String) detail.get("hideAutopartRate");
        String hideRebate = (String) detail.get("hideRabate");
        String autopartRate = (String) detail.get("autopartRate");

        String applyBaseDTO = (String) detail.get("applyBaseDTO");
        Map<String, Object> apply = JsonUtils.jsonToMap(applyBaseDTO);

        // hideAutopartsMap is not used for visibility here; it is handed to the part list adapter.
        Map<String, Object> hideRebateMap = JsonUtils.jsonToMap(hideRebate);
        Map<String, Object> autopartRateMap = JsonUtils.jsonToMap(autopartRate);
        Map<String, Object> hideAutopartsMap = JsonUtils.jsonToMap(hideAutopartRate);
        // The total discount is hidden only when switchValue is exactly "YES". A missing switch or
        // any other value shows it.
        if (hideRebateMap != null) {
            String flag = (String) hideRebateMap.get("switchValue");
            if (JsonUtils.isEmpty(flag) || !TextUtils.equals("YES", flag)) {
                tvAllDiscount.setVisibility(View.VISIBLE);
            } else {
                tvAllDiscount.setVisibility(View.GONE);
            }
        } else {
            tvAllDiscount.setVisibility(View.VISIBLE);
        }


        // This works the other way round: the part fee row is shown only when switchValue is
        // exactly "YES", and hidden otherwise.
        if (autopartRateMap != null) {
            String flag = (String) autopartRateMap.get("switchValue");
            if (JsonUtils.isEmpty(flag) || !TextUtils.equals("YES", flag)) {
                llAutoPart.setVisibility(View.GONE);
            } else {
                llAutoPart.setVisibility(View.VISIBLE);
            }
        } else {
            llAutoPart.setVisibility(View.GONE);
        }
        if (apply != null) {

            // Kept for the evaluate screen, which receives it together with repairOrganId.
            fromOrganId = (String) apply.get("fromOrganId");

            String sn = (String) apply.get("applySn");
            tvSn.setText(StringDefaults.orDash(sn));
            // 申请时间
            String applyTime = (String) apply.get("dateCreated");
            // The timestamp is parsed, then reformatted to a date only. For example, a time on the
            // 5th of March prints as yyyy-03-05 in that pattern.
            tvTime.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(applyTime))));
            // 申请人
            String applyName = (String) apply.get("applyRealName");
            tvApplyer.setText(StringDefaults.orDash(applyName));
            // 申请单位
            String applyDeptName = (String) apply.get("applyDeptName");
            tvApplyDeptName.setText(StringDefaults.orDash(applyDeptName));
            // 申请人电话
            applyUserPhone = (String) apply.get("applyUserPhone");
            // The phone appears wrapped in bracket strings after the name. An empty value hides
            // the view, so it cannot be tapped to dial.
            if (!JsonUtils.isEmpty(applyUserPhone)) {
                tvApplyerPhone.setVisibility(View.VISIBLE);
                tvApplyerPhone.setText(getString(R2.string.leftbracket) + applyUserPhone + getString(R2.string.rightbracket));
            } else {
                tvApplyerPhone.setVisibility(View.GONE);
            }
            // 发车人申请人用车单位
            String fromOrganName = (String) apply.get("fromOrganName");
            tvApplyOrganName.setText(StringDefaults.orDash(fromOrganName));

            // 发车人名字
            String sendRealName = (String) apply.get("sendRealName");
            tvSender.setText(StringDefaults.orDash(sendRealName));
            // 发车人电话
            sendUserPhone = (String) apply.get("sendUserPhone");
            if (!JsonUtils.isEmpty(sendUserPhone)) {
                tvSenderPhone.setVisibility(View.VISIBLE);
                tvSenderPhone.setText(getString(R2.string.leftbracket) + sendUserPhone + getString(R2.string.rightbracket));
            } else {
                tvSenderPhone.setVisibility(View.GONE);
            }
            // 维修内容
            String repairContent = (String) apply.get("repairContent");
            tvWeixiu.setText(StringDefaults.orDash(repairContent));
            // 保养内容
            String maintainContent = (String) apply.get("maintainContent");
            tvBaoyang.setText(StringDefaults.orDash(maintainContent));
            // 维修备注
            String repairNote = (String) apply.get("repairNote");
            // The repair note is preferred. The maintain note is shown only when the repair note
            // is empty, and a dash is shown when both are empty.
            if (!JsonUtils.isEmpty(repairNote)) {
                tvBeizhu.setText(StringDefaults.orDash(repairNote));
            } else {
                String maintainNote = (String) apply.get("maintainNote");
                tvBeizhu.setText(StringDefaults.orDash(maintainNote));
            }
            // 车辆信息
            Map<String, Object> applyCarDTO = JsonUtils.jsonToMap((String) apply.get("applyCarDTO"));
            // When there is no car DTO, the car rows keep their layout text.
            if (applyCarDTO != null) {
                // 车牌号
                String carNo = (String) applyCarDTO.get("carNo");
                tvCarno.setText(StringDefaults.orDash(carNo));
                // 品牌型号
                String brand = StringDefaults.orEmpty((String) applyCarDTO.get("brand")) + StringDefaults.orEmpty((String) applyCarDTO.get("model"));
                // Brand and model are joined with no separator, for example "AB" plus "X5" gives
                // "ABX5".
                tvBrand.setText(StringDefaults.orDash(brand));
                // 购买时间
                String buyTime = (String) applyCarDTO.get("buyTime");
                // Only a non-empty buy time is parsed. An empty one goes straight to the dash
                // default.
                if (!JsonUtils.isEmpty(buyTime)) {
                    tvBuyTime.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(buyTime))));
                } else {
                    tvBuyTime.setText(StringDefaults.orDash(buyTime));
                }
                // 已行驶公里
                String mile = (String) applyCarDTO.get("mile");
                // The km unit is appended even when the mileage falls back to a dash.
                tvMile.setText(StringDefaults.orDash(mile) + getString(R2.string.km));
                // 上次保养时间
                String lastRepairTime = (String) applyCarDTO.get("lastRepairTime");
                if (!JsonUtils.isEmpty(lastRepairTime)) {
                    tvLastBaoyangTime.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(lastRepairTime))));
                } else {
                    tvLastBaoyangTime.setText(StringDefaults.orDash(lastRepairTime));
                }
                // 上次保养的行驶里程
                String lastRepairMile = (String) applyCarDTO.get("lastRepairMile");
                tvLastBaoyangMile.setText(StringDefaults.orDash(lastRepairMile) + getString(R2.string.km));

            }
            // 车辆送修方式
            String arriveType = (String) apply.get("arriveType");
            // SEND, RECEIVE and TRAILERRECEIVE each map to their own string. Any other or empty
            // value leaves the view's existing text unchanged.
            if (!JsonUtils.isEmpty(arriveType) && TextUtils.equals(arriveType, "SEND")) {
                tvArriveType.setText(getString(R2.string.arrive0));
            } else if (!JsonUtils.isEmpty(arriveType) && TextUtils.equals(arriveType, "RECEIVE")) {
                tvArriveType.setText(getString(R2.string.arrive1));
            } else if (!JsonUtils.isEmpty(arriveType) && TextUtils.equals(arriveType, "TRAILERRECEIVE")) {
                tvArriveType.setText(getString(R2.string.arrive2));
            }
            // 是否报价
            String isQuote = (String) apply.get("isQuote");
            // Only the exact value "YES" shows the shi string. Anything else, including a missing
            // value, shows fou.
            if (!JsonUtils.isEmpty(isQuote) && TextUtils.equals(isQuote, "YES")) {
                tvBaojiaType.setText(getString(R2.string.shi));
            } else {
                tvBaojiaType.setText(getString(R2.string.fou));
            }

            String applyOrderList = (String) apply.get("applyOrderList");
            // An anonymous TypeToken subclass keeps the generic element type, so Gson can build
            // the right bean list.
            List<WeiBaoApplyOrderBean.ApplyOrderListBean> olderList = JsonUtils.fromJson(applyOrderList, new TypeToken<List<WeiBaoApplyOrderBean.ApplyOrderListBean>>() {
            });
            if (olderList != null && olderList.size() != 0) {
                score = StringDefaults.orDash(olderList.get(0).getScore());
            }
            String applyFileList = (String) apply.get("applyFileList");
            List<WeiBaoFuJianBean> imageList = JsonUtils.fromJson(applyFileList, new TypeToken<List<WeiBaoFuJianBean>>() {
            });
            // 附件
            tvFujian.setText(getString(R2.string.zkml_image_selector_image));
            // Each attachment keeps only its URL in an ImageDetailBean for the grid. With no
            // attachments, the tvWu placeholder is shown and the picture row is hidden.
            if (imageList != null && imageList.size() != 0) {
                tvWu.setVisibility(View.GONE);
                llPic.setVisibility(View.VISIBLE);
                List<ImageDetailBean> imageDetailBeanList = new ArrayList<>();
                for (int i = 0; i < imageList.size(); i++) {
                    ImageDetailBean imageDetailBean = new ImageDetailBean();
                    imageDetailBean.setImgUrl(imageList.get(i).getUrl());
                    imageDetailBeanList.add(imageDetailBean);
                }
                ImageAdapter imageAdapter = new ImageAdapter(this, imageDetailBeanList, true);
                picgridView.setAdapter(imageAdapter);
            } else {
                tvWu.setVisibility(View.VISIBLE);
                llPic.setVisibility(View.GONE);
            }

            String checkFiles = (String) apply.get("checkFileList");
            String cehckDocs = (String) apply.get("checkDocmentList");

            String signFiles = (String) apply.get("signFileList");
            String signDocs = (String) apply.get("signDocmentList");

            String acceptFiles = (String) apply.get("acceptFileList");

            // The argument order is check, sign and accept files, followed by check and sign
            // documents. It must stay in step with the helper's parameters.
            fileListHelper.loadAttachments(checkFiles, signFiles, acceptFiles, cehckDocs, signDocs, this);


            // 进厂时间
            String sendCArTime = (String) apply.get("sendCarTime");
            // The in and out times are shown as received, with no date reformatting, unlike the
            // apply time above.
            tvInTime.setText(StringDefaults.orDash(sendCArTime));
            // 离厂时间
            String acceptCArTime = (String) apply.get("acceptCarTime");
            tvOutTime.setText(StringDefaults.orDash(acceptCArTime));
            // These are the budan rows that readIntentExtras hid. They reuse the repair and
            // maintain content read earlier and add the bill cost in yuan.
            if (isBudan) {
                llWeixiuBudan.setVisibility(View.VISIBLE);
                llBaoyangBudan.setVisibility(View.VISIBLE);
                rlFeeBudan.setVisibility(View.VISIBLE);
                String billCost = (String) apply.get("billCost");
                tvWeixiuBudan.setText(StringDefaults.orDash(repairContent));
                tvBaoyangBudan.setText(StringDefaults.orDash(maintainContent));
                tvAllFeeBudan.setText(StringDefaults.orDash(billCost) + getString(R2.string.yuan));
            }


        }

        // This order DTO holds the repair organ, the quote with its fee lists, and the quoting
        // person.
        Map<String, Object> applyOrderDTO = JsonUtils.jsonToMap((String) detail.get("applyOrderDTO"));
        if (applyOrderDTO != null) {
            repairOrganId = (String) applyOrderDTO.get("repairOrganId");
            // 维修单位
            repairOrganName = StringDefaults.orDash((String) applyOrderDTO.get("repairOrganName"));
            // The dash default is stored in the field itself, so the evaluation screens receive
            // the dash rather than null when a name is missing.
            tvCompany.setText(repairOrganName);

            Map<String, Object> applyOfferDTO = JsonUtils.jsonToMap((String) applyOrderDTO.get("applyOfferDTO"));
            if (applyOfferDTO != null) {
                String wrapList = (String) applyOfferDTO.get("wrapList");
                String categoryList = (String) applyOfferDTO.get("categoryList");
                String autopartList = (String) applyOfferDTO.get("autopartList");
                String otherList = (String) applyOfferDTO.get("otherList");
                String cost = (String) applyOfferDTO.get("cost");
                String rebate = (String) applyOfferDTO.get("rebate");
                autopartRate = (String) applyOfferDTO.get("autopartRate");
                // The rate string is multiplied by 100 in BigDecimal to get a percentage, for
                // example "0.15" becomes 15 and is shown with a percent sign.
                BigDecimal num = (new BigDecimal(autopartRate)).multiply(new BigDecimal(100));
                tvAuoPartRate.setText(ScoreUtils.format(num.doubleValue()) + getString(R2.string.percent_sign));
                // The fee row appears only when cost is non-empty. The rebate is converted the
                // same way, for example "0.9" becomes 90 percent.
                if (!JsonUtils.isEmpty(cost)) {
                    rlFee.setVisibility(View.VISIBLE);
                    tvAllFee.setText(StringDefaults.orDash(cost) + getString(R2.string.yuan));
                    String tvError = ScoreUtils.format(((new BigDecimal(rebate)).multiply(new BigDecimal(100))).doubleValue()) + getString(R2.string.percent_sign);
                    tvAllDiscount.setText(getString(R2.string.weibao_all_discount) + tvError);
                } else {
                    rlFee.setVisibility(View.GONE);
                }
                // 维修项目
                TypeToken<List<WeiBaoCostBean>> typeToken = new TypeToken<List<WeiBaoCostBean>>() {
                };
                // One TypeToken serves all three lists because they share the WeiBaoCostBean
                // element type.
                List<WeiBaoCostBean> costList = JsonUtils.fromJson(categoryList, typeToken);
                List<WeiBaoCostBean> autopartListt = JsonUtils.fromJson(autopartList, typeToken);
                List<WeiBaoCostBean> otherListt = JsonUtils.fromJson(otherList, typeToken);
                TypeToken<List<WeiBaoWrapBean>> typeToken1 = new TypeToken<List<WeiBaoWrapBean>>() {
                };
                List<WeiBaoWrapBean> wrapList1 = JsonUtils.fromJson(wrapList, typeToken1);
                // Each list section is shown only when its list parsed to at least one entry, and
                // is hidden otherwise.
                if (wrapList1 != null && wrapList1.size() != 0) {
                    llWrap.setVisibility(View.VISIBLE);
                    WeiBaoWrapAdapter costAdapter = new WeiBaoWrapAdapter(this, wrapList1);
                    listviewWrap.setAdapter(costAdapter);
                } else {
                    llWrap.setVisibility(View.GONE);
                }
                if (costList != null && costList.size() != 0) {
                    WeiBaoCostAdapter costAdapter = new WeiBaoCostAdapter(this, costList, weixiuCallback);
                    listviewWeixiu.setAdapter(costAdapter);
                    llWeixiu.setVisibility(View.VISIBLE);
                } else {
                    llWeixiu.setVisibility(View.GONE);
                }
                // Each adapter gets the matching callback, so tapping a row opens the rebate
                // screen.
                if (autopartListt != null && autopartListt.size() != 0) {
                    CostListAdapter costListAdapter = new CostListAdapter(this, autopartListt, peijianCallback, hideAutopartsMap);
                    listviewPeijian.setAdapter(costListAdapter);
                    llPeijian.setVisibility(View.VISIBLE);
                    // The part fee is the sum of part costs times the rate, in double. For
                    // example, costs "100" and "50" at rate "0.1" give 150 times 0.1, which is 15
                    // yuan.
                    double sum = 0;
                    for (int i = 0; i < autopartListt.size(); i++) {
                        sum += Double.valueOf(autopartListt.get(i).getCost());
                    }
                    tvAuoPartFee.setText(ScoreUtils.format(sum * Double.valueOf(autopartRate)) + getString(R2.string.yuan));
                } else {
                    llPeijian.setVisibility(View.GONE);
                    // With no parts, the fee shows "0" yuan, whatever the rate is.
                    tvAuoPartFee.setText("0" + getString(R2.string.yuan));
                }
                if (otherListt != null && otherListt.size() != 0) {
                    CostAdapter costAdapter = new CostAdapter(this, otherListt, otherFeeCallback);
                    listviewOtherFee.setAdapter(costAdapter);
                    llOtherFee.setVisibility(View.VISIBLE);
                } else {
                    llOtherFee.setVisibility(View.GONE);
                }

            }
            // The quoting person's name and phone sit two levels down, in organBaseDTO and then
            // userBaseDTO, each stored as a JSON string.
            Map<String, Object> organBaseDTO = JsonUtils.jsonToMap((String) applyOrderDTO.get("organBaseDTO"));
            if (organBaseDTO != null) {
                Map<String, Object> userBaseDTO2 = JsonUtils.jsonToMap((String) organBaseDTO.get("userBaseDTO"));
                if (userBaseDTO2 != null) {
                    String realName2 = (String) userBaseDTO2.get("realName");
                    tvBaojiaPerson.setText(StringDefaults.orDash(realName2));
                    // Stored for onClick, which dials it when the bracketed phone view is tapped.
                    baojiaPersonPhone = (String) userBaseDTO2.get("phone");
                    if (!JsonUtils.isEmpty(baojiaPersonPhone)) {
                        tvBaojiaPersonPhone.setVisibility(View.VISIBLE);
                        tvBaojiaPersonPhone.setText(getString(R2.string.leftbracket) + baojiaPersonPhone + getString(R2.string.rightbracket));
                    } else {
                        tvBaojiaPersonPhone.setVisibility(View.GONE);
                    }
                }

            }
        }


        // Once filled, the evaluation screens open automatically based on the flags. They receive
        // the name, score and ids collected above, any of which may still be null.
        if (canEvaluate) {
            WeiBaoEvaluateActivity.start(WeiBaoYanShouDetailActivity.this, applyId, repairOrganName, score, fromOrganId, repairOrganId, applyUserId, applyUserRealName);
        }
        if (canSeeEvaluation) {
            WeiBaoEvaluatedActivity.start(WeiBaoYanShouDetailActivity.this, applyId, repairOrganName, score);
        }

        if (showBottomButton) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        // The outer content becomes visible only at the end of a fill that does not throw.
        llAll.setVisibility(View.VISIBLE);
    }

    /**
     * Clicks on the bound ids come here and are told apart by comparing view ids with R2
     * constants.
     */
    @OnClick({2131756415, 2131757192, 2131756088, 2131759890, 2131759899})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R2.id.pifu) {
            showVerifyDialog();

        } else if (id == R2.id.rl_evl) {
            // This repeats the automatic launch from fillDetail, so a user who returns can open
            // the evaluation again.
            if (canEvaluate) {
                WeiBaoEvaluateActivity.start(WeiBaoYanShouDetailActivity.this, applyId, repairOrganName, score, fromOrganId, repairOrganId, applyUserId, applyUserRealName);
            }
            if (canSeeEvaluation) {
                WeiBaoEvaluatedActivity.start(WeiBaoYanShouDetailActivity.this, applyId, repairOrganName, score);
            }
        } else if (id == R2.id.tv_applyer_phone) {
            // Dials the number stored by fillDetail. It is null when the detail has not loaded or
            // has no phone.
            CommonUtils.callPhone(applyUserPhone, (Context) this);

        } else if (id == R2.id.tv_sender_phone) {
            CommonUtils.callPhone(sendUserPhone, (Context) this);

        } else if (id == R2.id.tv_baojia_person_phone) {
            CommonUtils.callPhone(baojiaPersonPhone, (Context) this);
        }
    }

    /**
     * Builds the acceptance dialog from a shared verify layout. It hides that layout's attachment
     * icon, label, row, grid and upload message, leaving a comment box and a signature area.
     */
    private void showVerifyDialog() {
        View view = View.inflate(this, R2.layout.car_easy_new_verify_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, view, 1f, 0.5f);

        final EditText etComment = ((EditText) view.findViewById(R2.id.edit_comment));
        // The comment box background is a drawable built in code, with its sizes converted from dp
        // to pixels for this screen.
        etComment.setBackgroundDrawable(ShapeUtils.createDrawable(0, getResources().getColor(R2.color.bg), DensityUtils.dp2px(this, 2f), DensityUtils.dp2px(this, 1f), getResources().getColor(R2.color.bg)));

        LinearLayout llAttac = (LinearLayout) view.findViewById(R2.id.ll_attach);
        ImageView ivFujian = (ImageView) view.findViewById(R2.id.iv_fujian);
        TextView tvFujianStr = (TextView) view.findViewById(R2.id.tv_fujian_str);

        llAttac.setVisibility(View.GONE);
        ivFujian.setVisibility(View.GONE);
        tvFujianStr.setVisibility(View.GONE);

        ((TextView) view.findViewById(R2.id.verify_comment)).setText(getString(R2.string.yanshou_suggestion));
        // Fake bold draws the heading thicker without needing a bold typeface.
        TextPaint paint = ((TextView) view.findViewById(R2.id.verify_comment)).getPaint();
        paint.setFakeBoldText(true);
        NoScrollGridView noScrollGridView = (NoScrollGridView) view.findViewById(R2.id.no_scroll_grid_view);
        noScrollGridView.setVisibility(View.GONE);
        TextView tv = (TextView) view.findViewById(R2.id.upload_msg);
        tv.setVisibility(View.GONE);

        etComment.setHint(R2.string.please_input_yanshou_suggestion);

        // The helper owns the signature views inside the dialog. It supplies the local signature
        // path, uploads it, and frees its bitmap after each response.
        final SignSealHelper helper = new SignSealHelper(null);
        helper.bindViews(view, this);

        Button cancel = (Button) view.findViewById(R2.id.bt_cancel);

        // Cancel only closes the dialog and sends nothing.
        cancel.setText(getString(R2.string.returnback));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button sure = (Button) view.findViewById(R2.id.bt_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before any network call. The note is trimmed, so a comment of
                // only spaces is sent as "".
                dialog.dismiss();
                String note = etComment.getText().toString().trim();

                // userName and realName both carry the stored real name. userId is the id read in
                // onSaved.
                final Map<String, String> param = new HashMap<>();
                param.put("applyId", applyId);
                param.put("applyOrderId", applyOrderId);
                param.put("note", note);
                param.put("userId", applyUserId);
                param.put("userName", applyUserRealName);
                param.put("realName", applyUserRealName);


                // With a signature, it is uploaded first, and the submission runs in the upload
                // callback with imageUrl set to the uploaded path. Without one, the submission
                // goes out directly with no imageUrl key.
                String path = helper.getSignPath();
                if (!JsonUtils.isEmpty(path)) {
                    // param is final so that this callback, which runs after the upload, can add
                    // imageUrl to the same map.
                    helper.setCallback(new SignSealHelper.PathCallback() {
                        @Override
                        public void onResult(String path) {
                            param.put("imageUrl", path);
                            RequestTask submitTask = new RequestTask(WeiBaoYanShouDetailActivity.this, null);
                            submitTask.setMode(0);
                            submitTask.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> result, Map<String, String> headers) {
                                    String resultCode = (String) result.get("result");
                                    String msg = (String) result.get("message");
                                    // The bitmap is freed after every response, before checking
                                    // the result, so it is released on both success and failure.
                                    helper.recycleBitmap();
                                    // Only the exact result "success" counts as success. Building
                                    // the toast with "" + msg shows "null" when the server sends
                                    // no message.
                                    if (TextUtils.isEmpty(resultCode) || !"success".equals(resultCode)) {
                                        CommonUtils.showToast(WeiBaoYanShouDetailActivity.this, "" + msg);
                                    } else {
                                        // The event tells registered subscribers the acceptance
                                        // went through, and then this screen closes.
                                        EventBus.getDefault().post(new WeiBaoYanShouEvent());
                                        CommonUtils.showToast(WeiBaoYanShouDetailActivity.this, "" + msg);
                                        finish();
                                    }
                                }
                            });
                            submitTask.execute(CarEasyApiConstants.WEIBAO_YANSHOU_SUBMIT_URL, param);
                        }
                    }).uploadSignature(WeiBaoYanShouDetailActivity.this, path);
                } else {
                    // This branch repeats the submission steps of the signed path, minus the
                    // upload and the imageUrl key.
                    RequestTask submitTask = new RequestTask(WeiBaoYanShouDetailActivity.this, null);
                    submitTask.setMode(0);
                    submitTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> headers) {
                            String resultCode = (String) result.get("result");
                            String msg = (String) result.get("message");
                            helper.recycleBitmap();
                            if (TextUtils.isEmpty(resultCode) || !"success".equals(resultCode)) {
                                CommonUtils.showToast(WeiBaoYanShouDetailActivity.this, "" + msg);
                            } else {
                                EventBus.getDefault().post(new WeiBaoYanShouEvent());
                                CommonUtils.showToast(WeiBaoYanShouDetailActivity.this, "" + msg);
                                finish();
                            }
                        }
                    });
                    submitTask.execute(CarEasyApiConstants.WEIBAO_YANSHOU_SUBMIT_URL, param);
                }
            }
        });

    }
}
