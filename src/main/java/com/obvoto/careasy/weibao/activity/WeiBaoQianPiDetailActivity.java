/*
 * Shows one repair or maintenance application for electronic sign-off and lets the current user
 * approve it, reject it, cancel it or open the quote for editing. onCreate binds the views, reads
 * the user from shared preferences and the display flags from the launching intent, then sets up
 * the action bar and starts loadDetails. loadDetails always requests the application itself, and
 * requests the latest quote only when a quote id was passed; the two responses feed bindApplyInfo
 * and bindOrderFees. The intent flags decide which bottom bar is shown. Successful approve, reject
 * or cancel requests post an EventBus event and close the screen.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.weibao.adapter.CostAdapter;
import com.obvoto.careasy.weibao.adapter.CostListAdapter;
import com.obvoto.careasy.weibao.adapter.WeiBaoCostAdapter;
import com.obvoto.careasy.weibao.adapter.WeiBaoWrapAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoCostBean;
import com.obvoto.careasy.weibao.bean.WeiBaoFuJianBean;
import com.obvoto.careasy.weibao.bean.WeiBaoModifyEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoSealBean;
import com.obvoto.careasy.weibao.bean.WeiBaoShenHeEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoWrapBean;
import com.obvoto.careasy.weibao.dialog.AttachmentBinder;
import com.obvoto.careasy.weibao.dialog.HistoryMessageView;
import com.obvoto.careasy.weibao.dialog.SignSealHelper;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子签批
 */
@Route(path = "/weibao/WeiBaoQianPiDetailActivity")
public class WeiBaoQianPiDetailActivity extends BaseActivity {

    //申请id
    private String applyId;
    //报价单号
    private String applyOrderId;
    //任务id
    private String taskId;
    //地区Id
    private String areaId;
    //是否显示审批按钮
    private boolean showBottomButton;
    //是否展示更多按钮
    private boolean showHistory;
    //是否可以修改报价单
    private boolean canModifyOrder;
    //是否显示取消申请按钮
    private boolean canCancel;
    //申请人id
    private String applyUserId;
    //申请人姓名
    private String applyUserName;
    //机构id
    private String organId;

    /**
     * Right-hand action bar text that opens the approval history; it is created in onSaved and
     * shown only when showHistory is set.
     */
    private TextView actionBarRightTitle;

    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    @BindView(R.id.root_view)
    NoScrollListView listviewWeixiu;
    @BindView(R.id.bus_line_name_tv)
    MiddleButton pifu;

    @BindView(R.id.diaodu_name)
    LinearLayout llPeijian;
    @BindView(R.id.shift_stop_info_tv)
    TextView tvAuoPartFee;
    @BindView(R.id.shift_stop_info_layout)
    TextView tvAuoPartRate;
    @BindView(R.id.ll_shenhedialog)
    AlwaysMarqueeTextView tvBaoyang;
    @BindView(R.id.userselectcar_dialog)
    AlwaysMarqueeTextView tvWeixiu;
    @BindView(R.id.tv_car_no)
    TextView tvBrand;
    @BindView(R.id.userpersonnum_dialog)
    TextView tvCarno;
    @BindView(R.id.tv_usecarnum)
    TextView tvFujian;
    @BindView(R.id.showyunying)
    LinearLayout llCompany;
    @BindView(R.id.usercartime_dialog)
    TextView tvBuyTime;
    @BindView(R.id.usercarlong_dialog)
    TextView tvMile;
    @BindView(R.id.useruplocation_dialog)
    TextView tvLastBaoyangTime;
    @BindView(R.id.userdowmlocation_dialog)
    TextView tvLastBaoyangMile;
    @BindView(R.id.apply_note)
    TextView tvSn;
    @BindView(R.id.chejiano)
    TextView tvTime;
    //报价人
    @BindView(R.id.iv_voice)
    LinearLayout llBaojiaPerson;
    @BindView(R.id.message_list)
    TextView tvBaojiaPerson;
    @BindView(R.id.voice_recorder)
    TextView tvBaojiaPersonPhone;
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(R.id.userpersonphone_dialog)
    TextView tvApplyerPhone;
    @BindView(R.id.layout_alert_kicked_off)
    TextView tvApplyDeptName;
    @BindView(R.id.gridview)
    TextView tvApplyOrganName;
    @BindView(R.id.progressBar)
    TextView tvSender;
    @BindView(R.id.alert_message)
    TextView tvSenderPhone;
    @BindView(R.id.taskshowlevel)
    TextView tvBaojiaType;
    @BindView(R.id.ll_project_no)
    LinearLayout llPic;
    @BindView(R.id.bus_line_status_tv)
    TextView tvWu;
    @BindView(R.id.request_car_phone_dialog)
    NoScrollGridView picgridView;
    @BindView(R.id.tv_duty)
    TextView tvCompany;
    @BindView(R.id.spin_leibie)
    TextView tvBeizhu;
    @BindView(R.id.tv_qianpidialog)
    TextView tvArriveType;

    /**
     * Scrolling content area; readIntentExtras replaces its layout params so it ends above
     * whichever bottom bar will be visible.
     */
    @BindView(R.id.take_bus_station)
    ScrollView centent;
    //悬浮
    @BindView(R.id.content_root)
    LinearLayout bottomBar;
    /**
     * Button bound to the cancel bar; taps reach onClick, which opens the cancel confirmation
     * dialog.
     */
    @BindView(R.id.title_layout)
    MiddleButton cancel;
    /**
     * Reject button; whenever the approve/reject bar is made visible, setSituation(4) is called on
     * it.
     */
    @BindView(R.id.tv_notice_content)
    MiddleButton jujue;

    @BindView(com.hyphenate.easeui.R.id.primary_menu)
    RelativeLayout rlFee;
    @BindView(R.id.input_menu)
    TextView tvAllFee;
    @BindView(com.hyphenate.easeui.R.id.tv_error_msg)
    TextView tvAllDiscount;

    @BindView(R.id.fl_error_item)
    NoScrollListView listviewOtherFee;
    @BindView(R.id.contact_list)
    NoScrollListView listviewWrap;
    @BindView(R.id.phone_image)
    LinearLayout llOtherFee;
    @BindView(R.id.take_view)
    LinearLayout llWeixiu;
    @BindView(R.id.line_name_tv)
    LinearLayout llWrap;
    @BindView(com.hyphenate.easeui.R.id.vPager)
    NoScrollListView listviewPeijian;

    /**
     * Button that opens the quote editing screen for this application.
     */
    @BindView(R.id.chatting_status_btn)
    MiddleButton modify;
    /**
     * Bar holding the modify button; when canModifyOrder is set it is shown and takes the place of
     * the approve/reject bar.
     */
    @BindView(R.id.chatting_length_iv)
    LinearLayout llModify;
    /**
     * Bar holding the cancel button; shown only when canCancel is set and canModifyOrder is not.
     */
    @BindView(com.hyphenate.easeui.R.id.iv_call_icon)
    LinearLayout llCancel;

    @BindView(R.id.station_recycler)
    LinearLayout llAutoPart;

    //申请人手机
    private String applyUserPhone;
    //送车人手机
    private String sendUserPhone;
    //报价人手机
    private String quotePersonPhone;

    /**
     * Filled from the application response; the sign-off dialog does not use it.
     */
    private List<WeiBaoSealBean> auditorList = new ArrayList<>();
    /**
     * Filled from the application response and handed to SignSealHelper each time the sign-off
     * dialog opens. Entries are added, never cleared, so a second load would leave duplicates.
     */
    private List<WeiBaoSealBean> approverList = new ArrayList<>();

    //附件
    private AttachmentBinder attachmentHelper = new AttachmentBinder();
    //历史消息
    private HistoryMessageView logHelper = new HistoryMessageView();

    /**
     * Rebate tap handler for the repair item list; it opens RebateActivity with the title and
     * message pair from the adapter.
     */
    private OnPairSelectedListener rebateCallback = new OnPairSelectedListener() {
        @Override
        public void onPairSelected(String s1, String s2) {
            openRebate(s1, s2);
        }
    };

    /**
     * Same rebate handler for the auto-added parts list, passed to CostListAdapter.
     */
    private PartCallback partCallback = new PartCallback() {
        @Override
        public void onPartSelected(String s, String s1) {
            openRebate(s, s1);
        }
    };

    /**
     * Same rebate handler for the other-fees list, passed to CostAdapter.
     */
    private OnPairChangedListener otherFeeCallback = new OnPairChangedListener() {
        @Override
        public void onPairChanged(String s, String s1) {
            openRebate(s, s1);
        }
    };

    /**
     * Ordering matters here: views must be bound before readIntentExtras touches the scroll view,
     * the flags must be read before onSaved checks showHistory, and the ids and user fields must
     * be set before loadDetails builds its requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.weibao.R2.layout.weibao_car_easy_re_weibao_qianpi_detail);
        ButterKnife.bind(this);
        attachmentHelper.bindViews(this);
        logHelper.bindViews(this);
        // Current user fields come from the "user_info_car" preferences. Each falls back to an
        // empty string when missing, and these values are later sent as the acting user in the
        // load, cancel and sign requests.
        SharedPreferences sp = CommonUtils.getSharedPrefs(this, "user_info_car");
        applyUserId = sp.getString("applyUserId", "");
        applyUserName = sp.getString("applyUserRealName", "");
        organId = sp.getString("organid", "");
        // Must run after ButterKnife.bind, because it sets layout params on the bound scroll view.
        readIntentExtras();
        // Builds the action bar; it depends on showHistory, so it runs after the intent extras
        // have been read.
        onSaved();
        // Starts the network loads; the screen content stays hidden until one of the bind methods
        // makes llAll visible.
        loadDetails();
    }


    /**
     * Shared target for the three list callbacks: starts RebateActivity with the first string as
     * "title" and the second as "msg".
     */
    private void openRebate(String s1, String s2) {
        Intent intent = new Intent(this, RebateActivity.class);
        intent.putExtra("title", s1);
        intent.putExtra("msg", s2);
        startActivity(intent);
    }

    /**
     * Entry point for other screens. The showCancel argument is stored under
     * "mIsShowBottomButton", so it controls the approve/reject bar and not the cancel bar;
     * canCancel controls the cancel bar.
     */
    public static void start(Context context, String applyId, String applyOrderId, String taskId, boolean showCancel, boolean showHistory, boolean
            canModifyOrder, boolean canCancel, String areaId) {
        Intent starter = new Intent(context, WeiBaoQianPiDetailActivity.class);
        starter.putExtra("applyId", applyId);
        starter.putExtra("applyOrderId", applyOrderId);
        starter.putExtra("areaId", areaId);
        starter.putExtra("taskId", taskId);
        // Read back in readIntentExtras with a default of true, so a caller that omits this extra
        // gets the approve/reject bar.
        starter.putExtra("mIsShowBottomButton", showCancel);
        starter.putExtra("mIsShowHistory", showHistory);
        starter.putExtra("mIsQianPiCanModifyOrder", canModifyOrder);
        starter.putExtra("mCanCancel", canCancel);
        context.startActivity(starter);
    }


    /**
     * Replaces the action bar with a custom layout that has a title, a back button that finishes
     * the activity, and an optional history link.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(com.obvoto.careasy.weibao.R2.layout.action_bar_back_new_order_title);
        TextView titleTv = (TextView) actionBar.getCustomView().findViewById(com.obvoto.careasy.weibao.R2.id.actionbar_title);
        titleTv.setText(getResources().getString(com.obvoto.careasy.weibao.R2.string.orderdetails));
        Button backBtn = (Button) actionBar.getCustomView().findViewById(com.obvoto.careasy.weibao.R2.id.btn_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBarRightTitle = (TextView) actionBar.getCustomView().findViewById(com.obvoto.careasy.weibao.R2.id.acitionbar_right_title);
        // The history link is shown only when the intent asked for it; otherwise it is GONE and
        // takes no space.
        if (showHistory) {
            actionBarRightTitle.setVisibility(View.VISIBLE);
        } else {
            actionBarRightTitle.setVisibility(View.GONE);
        }
        // The text and listener are set even when the link is hidden, so turning it visible later
        // is enough to enable it.
        actionBarRightTitle.setText(getResources().getString(com.obvoto.careasy.weibao.R2.string.history));
        actionBarRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //历史审批
                WeiBaoHistoryActivity.start(WeiBaoQianPiDetailActivity.this, applyId);
            }
        });
        // Setting only DISPLAY_SHOW_CUSTOM shows the custom view and drops the default title and
        // home elements.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Copies ids and flags from the launching intent into fields. Missing string extras become
     * null; missing booleans default to true for the approve/reject bar and to false for history,
     * modify and cancel.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            applyId = intent.getStringExtra("applyId");
            applyOrderId = intent.getStringExtra("applyOrderId");
            areaId = intent.getStringExtra("areaId");
            taskId = intent.getStringExtra("taskId");
            // Key names must match the ones written in start(); a mismatch silently falls back to
            // the defaults here.
            showBottomButton = intent.getBooleanExtra("mIsShowBottomButton", true);
            showHistory = intent.getBooleanExtra("mIsShowHistory", false);
            canModifyOrder = intent.getBooleanExtra("mIsQianPiCanModifyOrder", false);
            canCancel = intent.getBooleanExtra("mCanCancel", false);
            // Only one bottom bar can sit under the content. The modify bar takes priority, then
            // the approve/reject bar, then the cancel bar. If none applies, the scroll view keeps
            // the params from its layout file.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            if (canModifyOrder) {
                params.addRule(RelativeLayout.ABOVE, com.obvoto.careasy.weibao.R2.id.ll_modify);
                centent.setLayoutParams(params);
            } else if (showBottomButton) {
                params.addRule(RelativeLayout.ABOVE, com.obvoto.careasy.weibao.R2.id.bottom_bar);
                centent.setLayoutParams(params);
            } else if (canCancel) {
                params.addRule(RelativeLayout.ABOVE, com.obvoto.careasy.weibao.R2.id.ll_cancel);
                centent.setLayoutParams(params);
            }
        }
    }


    /**
     * Loads the application details and, when a quote id exists, the latest quote as well. The two
     * requests run independently and can finish in either order. Each response that does not
     * report "success" shows the server message; any exception while reading it shows the generic
     * system error toast.
     */
    private void loadDetails() {
        HttpRequestTask request = new HttpRequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("userId", applyUserId);
        params.put("organId", organId);
        params.put("applyId", applyId);
        // Extra flag sent with both requests; the second request below sets the same key.
        params.put("isNeedInterceptUrl", "YES");
        // The deploySign value is picked from constants depending on the deployment settings in
        // CommonUtils; when signing is disabled, CommonUtils fills in its default for that key.
        if (CommonUtils.isDeploySignEnabled()) {
            if (CommonUtils.isDeployPlaceholderB()) {
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDefaultParam(params, "deploySign");
        }
        // Request type 0 is used when there is no quote id and 2 when there is one; the second
        // request below always uses 0.
        if (JsonUtils.isEmpty(applyOrderId)) {
            request.setRequestType(0);
        } else {
            request.setRequestType(2);
        }
        request.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> response) {
                try {
                    // A missing "result" makes equals throw; the catch below turns that into the
                    // system error toast.
                    String result = (String) response.get("result");
                    if (!result.equals("success")) {
                        showToast(response.get("message").toString());
                    } else {
                        // The "model" field arrives as a JSON string, and each nested DTO or list
                        // inside it is also a string that is parsed again.
                        Map<String, Object> model = JsonUtils.parseMap((String) response.get("model"));
                        List<WeiBaoSealBean> auditors = JsonUtils.parseList((String) model.get("auditorList"), new TypeToken<List<WeiBaoSealBean>>
                                () {
                        });
                        // If the list cannot be parsed and comes back null, addAll throws and the
                        // rest of the binding is skipped through the catch.
                        auditorList.addAll(auditors);
                        List<WeiBaoSealBean> approvers = JsonUtils.parseList((String) model.get("approverList"), new TypeToken<List<WeiBaoSealBean
                                >>() {
                        });
                        approverList.addAll(approvers);
                        // The log list is passed to the history view as a raw JSON string, which
                        // does its own parsing.
                        String logs = (String) model.get("logDTOList");
                        logHelper.showHistory(logs);
                        // Binding of the application happens last, so a failure while parsing the
                        // lists above leaves the basic fields unbound.
                        Map<String, Object> applyInfo = JsonUtils.parseMap((String) model.get("applyBaseDTO"));
                        bindApplyInfo(applyInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(com.obvoto.careasy.weibao.R2.string.system_error));
                }
            }
        });
        // The quote request starts right after this one without waiting for it, so neither bind
        // method can rely on the other having run.
        request.execute(CarEasyApiConstants.repairApplyInfoUrl, params);
        // Only applications with a quote get the second request; without it, bindApplyInfo handles
        // the bottom bars and reveals the content itself.
        if (!JsonUtils.isEmpty(applyOrderId)) {
            HttpRequestTask task = new HttpRequestTask(this, null);
            Map<String, String> map = new HashMap<>();
            map.put("isNeedInterceptUrl", "YES");
            map.put("applyOrderId", applyOrderId);
            map.put("areaId", areaId);
            map.put("applyId", applyId);
            map.put("newVersion", "YES");
            task.setRequestType(0);
            task.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> response) {
                    try {
                        String result = (String) response.get("result");
                        if (!result.equals("success")) {
                            showToast(response.get("message").toString());
                        } else {
                            // With a quote id present, this path owns the fee sections, the bottom
                            // bars and the final reveal of the content.
                            Map<String, Object> model = JsonUtils.parseMap((String) response.get("model"));
                            bindOrderFees(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(com.obvoto.careasy.weibao.R2.string.system_error));
                    }
                }
            });
            task.execute(CarEasyApiConstants.repairLastQuoteUrl, map);
        }
    }

    /**
     * Fills the quote part of the screen from the latest quote response: visibility switches for
     * discount and auto parts, the fee lists and totals, the quoting person, and finally the
     * bottom bars. A null model leaves everything hidden, including the content root.
     */
    private void bindOrderFees(Map<String, Object> model) {
        if (model != null) {
            //隐藏自动添加的配件
            String hideAutoPartStr = (String) model.get("hideAutopartRate");
            //隐藏折扣
            String hideRebateStr = (String) model.get("hideRabate");
            //自动添加的配件
            String autopartStr = (String) model.get("autopartRate");
            // The three switch fields and the order DTO are JSON strings; a null or unparsable
            // string gives a null map, and each branch below checks for that.
            Map<String, Object> orderInfo = JsonUtils.parseMap((String) model.get("applyOrderDTO"));
            Map<String, Object> rabateMap = JsonUtils.parseMap(hideRebateStr);
            Map<String, Object> autoPartTip = JsonUtils.parseMap(autopartStr);
            Map<String, Object> hideAutoPart = JsonUtils.parseMap(hideAutoPartStr);
            //总折扣隐藏
            if (rabateMap != null) {
                // Only the exact value "YES" hides the total discount; any other value or a
                // missing map keeps it shown.
                String s = (String) rabateMap.get("switchValue");
                if (!JsonUtils.isEmpty(s) && TextUtils.equals("YES", s)) {
                    tvAllDiscount.setVisibility(View.GONE);
                } else {
                    tvAllDiscount.setVisibility(View.VISIBLE);
                }
            } else {
                //数据没接收到就默认展示
                tvAllDiscount.setVisibility(View.VISIBLE);
            }
            //先判断是否是报价单
            if (!JsonUtils.isEmpty(applyOrderId)) {
                //自动添加的配件是否显示
                if (autoPartTip != null) {
                    // Unlike the discount switch, here "YES" means show: the auto-part rate row
                    // appears only when the switch is exactly "YES".
                    String s = (String) autoPartTip.get("switchValue");
                    if (!JsonUtils.isEmpty(s) && TextUtils.equals("YES", s)) {
                        llAutoPart.setVisibility(View.VISIBLE);
                    } else {
                        llAutoPart.setVisibility(View.GONE);
                    }
                } else {
                    //不显示自动添加的配件
                    llAutoPart.setVisibility(View.GONE);
                }
            } else {
                // For an application without a quote, the repair company, the quoting person and
                // the auto-part rows are hidden.
                llCompany.setVisibility(View.GONE);
                llBaojiaPerson.setVisibility(View.GONE);
                llAutoPart.setVisibility(View.GONE);
            }
            // Everything quote-specific is read from applyOrderDTO; without it, the fee lists,
            // rates and quoting person stay untouched.
            if (orderInfo != null) {
                String organName = (String) orderInfo.get("repairOrganName");
                tvCompany.setText(StringDefaults.orDash(organName));
                // The applyOfferDTO map carries the fee lists and totals; when it is missing, both
                // auto-part labels are set to zero in the else branch.
                Map<String, Object> applyFee = JsonUtils.parseMap((String) orderInfo.get("applyOfferDTO"));
                if (applyFee != null) {
                    String wrapList = (String) applyFee.get("wrapList");
                    String categoryList = (String) applyFee.get("categoryList");
                    String autoPartList = (String) applyFee.get("autopartList");
                    String otherList = (String) applyFee.get("otherList");
                    String allFeeStr = (String) applyFee.get("cost");
                    String rebateStr = (String) applyFee.get("rebate");
                    String autoPartStr = (String) applyFee.get("autopartRate");
                    // The rate is stored as a fraction and shown as a percent. BigDecimal keeps
                    // the product exact: "0.07" becomes 7, while double arithmetic would give
                    // 7.000000000000001. A null or non-numeric rate throws, and the caller's catch
                    // shows the system error toast.
                    BigDecimal b = new BigDecimal(autoPartStr).multiply(new BigDecimal(100));
                    tvAuoPartRate.setText(ScoreUtils.format(b.doubleValue()) + getString(com.obvoto.careasy.weibao.R2.string.percent_sign));

                    // The total-fee row is shown only when a cost string is present; the discount
                    // text is filled only in that case.
                    if (!JsonUtils.isEmpty(allFeeStr)) {
                        rlFee.setVisibility(View.VISIBLE);
                        String allFee = StringDefaults.orDash(allFeeStr) + getString(com.obvoto.careasy.weibao.R2.string.yuan);
                        tvAllFee.setText(allFee);
                        // Same fraction-to-percent step for the overall rebate: "0.95" becomes 95,
                        // then it is formatted, given a percent sign and prefixed with the total
                        // discount label.
                        BigDecimal bigDecimal = new BigDecimal(rebateStr).multiply(new BigDecimal(100));
                        String allDis = ScoreUtils.format(bigDecimal.doubleValue()) + getString(com.obvoto.careasy.weibao.R2.string
                                .percent_sign);
                        tvAllDiscount.setText(getString(com.obvoto.careasy.weibao.R2.string.weibao_all_discount) + allDis);
                    } else {
                        rlFee.setVisibility(View.GONE);
                    }

                    // One type token serves all three cost lists; the wrap list has its own bean
                    // type.
                    TypeToken<List<WeiBaoCostBean>> costToken = new TypeToken<List<WeiBaoCostBean>>() {
                    };
                    List<WeiBaoCostBean> categoryBeans = JsonUtils.parseList(categoryList, costToken);
                    List<WeiBaoCostBean> autoPartBeans = JsonUtils.parseList(autoPartList, costToken);
                    List<WeiBaoCostBean> otherBeans = JsonUtils.parseList(otherList, costToken);
                    List<WeiBaoWrapBean> wrapBeans = JsonUtils.parseList(wrapList, new TypeToken<List<WeiBaoWrapBean>>() {
                    });
                    // Each section is hidden when its list is null or empty, so a failed parse and
                    // an empty array look the same to the user.
                    if (wrapBeans == null || wrapBeans.size() == 0) {
                        llWrap.setVisibility(View.GONE);
                    } else {
                        llWrap.setVisibility(View.VISIBLE);
                        WeiBaoWrapAdapter wrapAdapter = new WeiBaoWrapAdapter(this, wrapBeans);
                        listviewWrap.setAdapter(wrapAdapter);
                    }
                    // The repair items adapter gets rebateCallback, so tapping an item's rebate
                    // opens RebateActivity.
                    if (categoryBeans == null || categoryBeans.size() == 0) {
                        llWeixiu.setVisibility(View.GONE);
                    } else {
                        WeiBaoCostAdapter weiBaoCostAdapter = new WeiBaoCostAdapter(this, categoryBeans, rebateCallback);
                        listviewWeixiu.setAdapter(weiBaoCostAdapter);
                        llWeixiu.setVisibility(View.VISIBLE);
                    }

                    // With no auto-added parts, the parts fee is shown as a literal "0" with the
                    // currency suffix, skipping the formatter.
                    if (autoPartBeans == null || autoPartBeans.size() == 0) {
                        llPeijian.setVisibility(View.GONE);
                        tvAuoPartFee.setText("0" + getString(com.obvoto.careasy.weibao.R2.string.yuan));
                    } else {
                        CostListAdapter costlistAdapter = new CostListAdapter(this, autoPartBeans, partCallback, hideAutoPart);
                        listviewPeijian.setAdapter(costlistAdapter);
                        llPeijian.setVisibility(View.VISIBLE);
                        // Parts fee = sum of the part costs × the auto-part rate. For example,
                        // costs "100" and "50" with rate "0.1" give 150 × 0.1 = 15. A non-numeric
                        // cost throws NumberFormatException, which lands in the caller's catch.
                        double autoPart = 0.0;
                        for (int i = 0; i < autoPartBeans.size(); i++) {
                            autoPart += Double.valueOf(autoPartBeans.get(i).getCost());
                        }
                        //自动配件费
                        tvAuoPartFee.setText(ScoreUtils.format(autoPart * Double.valueOf(autoPartStr).doubleValue())
                                + getString(com.obvoto.careasy.weibao.R2.string.yuan));
                    }

                    // Other fees use CostAdapter with its own callback; the section is hidden when
                    // the list is empty.
                    if (otherBeans == null || otherBeans.size() == 0) {
                        llOtherFee.setVisibility(View.GONE);
                    } else {
                        CostAdapter costAdapter = new CostAdapter(this, otherBeans, otherFeeCallback);
                        listviewOtherFee.setAdapter(costAdapter);
                        llOtherFee.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without the fee DTO, both the rate and the parts fee read as zero rather
                    // than keeping their layout text.
                    tvAuoPartRate.setText("0" + getString(com.obvoto.careasy.weibao.R2.string.percent_sign));
                    tvAuoPartFee.setText("0" + getString(com.obvoto.careasy.weibao.R2.string.yuan));
                }
                //报价人信息
                Map<String, Object> organBaseDTO = JsonUtils.parseMap((String) orderInfo.get("organBaseDTO"));
                if (organBaseDTO != null) {
                    // The quoting person is nested two levels down: organBaseDTO, then
                    // userBaseDTO. If either is missing, the name and phone labels are left as
                    // they are.
                    Map<String, Object> userBaseDTO = JsonUtils.parseMap((String) organBaseDTO.get("userBaseDTO"));
                    if (userBaseDTO != null) {
                        String s = (String) userBaseDTO.get("realName");
                        tvBaojiaPerson.setText(StringDefaults.orDash(s));
                        // Stored in a field so a tap on the phone label can dial it later; the
                        // label is shown in brackets only when a number exists.
                        quotePersonPhone = (String) userBaseDTO.get("phone");
                        if (!JsonUtils.isEmpty(quotePersonPhone)) {
                            tvBaojiaPersonPhone.setVisibility(View.VISIBLE);
                            String makePhone = getString(com.obvoto.careasy.weibao.R2.string.leftbracket) + quotePersonPhone + getString(com.obvoto
                                    .careasy.weibao.R2.string.rightbracket);
                            tvBaojiaPersonPhone.setText(makePhone);
                        } else {
                            tvBaojiaPersonPhone.setVisibility(View.GONE);
                        }
                    }

                }
            }
            // Bottom bar choice matches the priority in readIntentExtras: modify bar first;
            // otherwise the approve/reject bar and the cancel bar are each governed by their own
            // flag.
            if (canModifyOrder) {
                llModify.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
            } else {
                llModify.setVisibility(View.GONE);
                if (showBottomButton) {
                    bottomBar.setVisibility(View.VISIBLE);
                    // Called each time the approve/reject bar is shown.
                    jujue.setSituation(4);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
                if (canCancel) {
                    llCancel.setVisibility(View.VISIBLE);
                } else {
                    llCancel.setVisibility(View.GONE);
                }
            }
            // The content root is revealed only after everything above has been bound, so no
            // half-filled layout is shown.
            llAll.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fills the applicant, vehicle, content, note and attachment fields from the application DTO.
     * When there is no quote id, it also chooses the bottom bars and reveals the content, because
     * no quote response will arrive to do that.
     */
    private void bindApplyInfo(Map<String, Object> applyInfo) {
        if (applyInfo != null) {
            String applySn = (String) applyInfo.get("applySn");
            tvSn.setText(StringDefaults.orDash(applySn));
            String dateCreated = (String) applyInfo.get("dateCreated");
            // dateCreated is parsed and reformatted to yyyy-MM-dd before display.
            tvTime.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(dateCreated))));
            String applyerName = (String) applyInfo.get("applyRealName");
            tvApplyer.setText(StringDefaults.orDash(applyerName));
            String feeOrganName = (String) applyInfo.get("applyDeptName");
            tvApplyDeptName.setText(StringDefaults.orDash(feeOrganName));
            // Applicant and sender phones are kept in fields for dialing and shown in brackets
            // only when non-empty; otherwise their labels are GONE.
            applyUserPhone = (String) applyInfo.get("applyUserPhone");
            if (!JsonUtils.isEmpty(applyUserPhone)) {
                tvApplyerPhone.setVisibility(View.VISIBLE);
                String makePhone = getString(com.obvoto.careasy.weibao.R2.string.leftbracket) + applyUserPhone + getString(com.obvoto.careasy.weibao
                        .R2.string.rightbracket);
                tvApplyerPhone.setText(makePhone);
            } else {
                tvApplyerPhone.setVisibility(View.GONE);
            }
            String applyOrganName = (String) applyInfo.get("fromOrganName");
            tvApplyOrganName.setText(StringDefaults.orDash(applyOrganName));
            String senderName = (String) applyInfo.get("sendRealName");
            tvSender.setText(StringDefaults.orDash(senderName));
            sendUserPhone = (String) applyInfo.get("sendUserPhone");
            if (!JsonUtils.isEmpty(sendUserPhone)) {
                tvSenderPhone.setVisibility(View.VISIBLE);
                String makePhone = getString(com.obvoto.careasy.weibao.R2.string.leftbracket) + sendUserPhone + getString(com.obvoto.careasy.weibao
                        .R2.string.rightbracket);
                tvSenderPhone.setText(makePhone);
            } else {
                tvSenderPhone.setVisibility(View.GONE);
            }
            String weixiu = (String) applyInfo.get("repairContent");
            //维修内容
            tvWeixiu.setText(StringDefaults.orDash(weixiu));
            String baoyang = (String) applyInfo.get("maintainContent");
            //保养内容
            tvBaoyang.setText(StringDefaults.orDash(baoyang));
            // The note uses repairNote when present and falls back to maintainNote, so only one of
            // the two is ever shown.
            String baoyang2 = (String) applyInfo.get("repairNote");
            if (!JsonUtils.isEmpty(baoyang2)) {
                tvBeizhu.setText(StringDefaults.orDash(baoyang2));
            } else {
                String baoyang3 = (String) applyInfo.get("maintainNote");
                tvBeizhu.setText(StringDefaults.orDash(baoyang3));
            }
            // Only the three codes SEND, RECEIVE and TRAILERRECEIVE map to text; any other value
            // leaves the label with its previous text.
            String weixiuType = (String) applyInfo.get("arriveType");
            if (!JsonUtils.isEmpty(weixiuType) && TextUtils.equals(weixiuType, "SEND")) {
                tvArriveType.setText(getString(com.obvoto.careasy.weibao.R2.string.arrive0));
            } else if (!JsonUtils.isEmpty(weixiuType) && TextUtils.equals(weixiuType, "RECEIVE")) {
                tvArriveType.setText(getString(com.obvoto.careasy.weibao.R2.string.arrive1));
            } else if (!JsonUtils.isEmpty(weixiuType) && TextUtils.equals(weixiuType, "TRAILERRECEIVE")) {
                tvArriveType.setText(getString(com.obvoto.careasy.weibao.R2.string.arrive2));
            }

            // Only an exact "YES" counts as quoted; null, empty or any other value shows the "no"
            // text.
            String baojiaType = (String) applyInfo.get("isQuote");
            if (!JsonUtils.isEmpty(baojiaType) && TextUtils.equals(baojiaType, "YES")) {
                tvBaojiaType.setText(getString(com.obvoto.careasy.weibao.R2.string.shi));
            } else {
                tvBaojiaType.setText(getString(com.obvoto.careasy.weibao.R2.string.fou));
            }
            // Vehicle fields are read only when the car DTO parses; otherwise every vehicle label
            // keeps its layout text.
            String carInfo = (String) applyInfo.get("applyCarDTO");
            Map<String, Object> carMap = JsonUtils.parseMap(carInfo);
            if (carMap != null) {
                String carN = (String) carMap.get("carNo");
                tvCarno.setText(StringDefaults.orDash(carN));
                String brand = (String) carMap.get("brand");
                String model = (String) carMap.get("model");
                // Brand and model are joined with no separator, and a null part counts as empty:
                // brand "A" with a null model gives "A".
                String bra = (brand == null ? "" : brand) + (model == null ? "" : model);
                tvBrand.setText(StringDefaults.orDash(bra));
                String top = (String) carMap.get("buyTime");
                // Dates are parsed only when non-empty; an empty value goes straight to orDash
                // without parsing.
                if (!JsonUtils.isEmpty(top)) {
                    tvBuyTime.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(top))));
                } else {
                    tvBuyTime.setText(StringDefaults.orDash(top));
                }
                String mile = (String) carMap.get("mile");
                // Mileage always gets the km suffix, even when the value is replaced by the
                // default text.
                tvMile.setText(StringDefaults.orDash(mile) + getString(com.obvoto.careasy.weibao.R2.string.km));
                String last = (String) carMap.get("lastRepairTime");
                if (!JsonUtils.isEmpty(last)) {
                    tvLastBaoyangTime.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(last))));
                } else {
                    tvLastBaoyangTime.setText(StringDefaults.orDash(last));
                }
                String lastMile = (String) carMap.get("lastRepairMile");
                tvLastBaoyangMile.setText(StringDefaults.orDash(lastMile) + getString(com.obvoto.careasy.weibao.R2.string.km));
            }
            // Application photos: when the list is empty, the "none" text is shown instead of the
            // grid. Each file is turned into an ImageDetailBean carrying only its URL.
            String file = (String) applyInfo.get("applyFileList");
            List<WeiBaoFuJianBean> fujianBeen = JsonUtils.parseList(file, new TypeToken<List<WeiBaoFuJianBean>>() {
            });
            // The section label is set whether or not there are any files.
            tvFujian.setText(getString(com.obvoto.careasy.weibao.R2.string.zkml_image_selector_image));
            if (fujianBeen == null || fujianBeen.size() == 0) {
                tvWu.setVisibility(View.VISIBLE);
                llPic.setVisibility(View.GONE);
            } else {
                tvWu.setVisibility(View.GONE);
                llPic.setVisibility(View.VISIBLE);
                List<ImageDetailBean> list = new ArrayList<>();
                for (int i = 0; i < fujianBeen.size(); i++) {
                    ImageDetailBean bean = new ImageDetailBean();
                    bean.setImgUrl(fujianBeen.get(i).getUrl());
                    list.add(bean);
                }
                // The third argument of ImageAdapter is passed as true for this read-only grid.
                ImageAdapter adapter = new ImageAdapter(this, list, true);
                picgridView.setAdapter(adapter);
            }

            // Five attachment lists are read here and passed to AttachmentBinder in the order
            // check files, sign files, accept files, check documents, sign documents, which
            // differs from the order they are read.
            String D = (String) applyInfo.get("checkFileList");
            String J = (String) applyInfo.get("checkDocmentList");
            String W = (String) applyInfo.get("signFileList");
            String Z = (String) applyInfo.get("signDocmentList");
            String JJ = (String) applyInfo.get("acceptFileList");
            attachmentHelper.loadAttachments(D, W, JJ, J, Z, this);
        }

        // The quote-less path: bindOrderFees never runs, so the same bottom bar rules are applied
        // here, and the company and quoting person rows are hidden before the content is revealed.
        // This runs even if applyInfo is null.
        if (JsonUtils.isEmpty(applyOrderId)) {
            if (canModifyOrder) {
                llModify.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
            } else {
                llModify.setVisibility(View.GONE);
                if (showBottomButton) {
                    bottomBar.setVisibility(View.VISIBLE);
                    jujue.setSituation(4);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
                if (canCancel) {
                    llCancel.setVisibility(View.VISIBLE);
                } else {
                    llCancel.setVisibility(View.GONE);
                }
            }
            // No quote means no repair company or quoting person to show.
            llCompany.setVisibility(View.GONE);
            llBaojiaPerson.setVisibility(View.GONE);
            llAll.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A single handler for the approve, reject, modify, cancel and phone taps; each listed id
     * needs a matching branch below to do anything.
     */
    @OnClick({com.obvoto.careasy.weibao.R2.id.jujue, com.obvoto.careasy.weibao.R2.id.pifu, com.obvoto.careasy.weibao.R2.id
            .modify, com.obvoto.careasy.weibao.R2.id.tv_applyer_phone, com.obvoto.careasy.weibao.R2.id.tv_sender_phone,
            2131759899, com.obvoto.careasy.weibao.R2.id.cancel})
    public void onClick(View view) {
        // The first two branches open the same dialog, with false for reject and true for approve.
        int id = view.getId();
        if (id == com.obvoto.careasy.weibao.R2.id.jujue) {
            //不通过
            showVerifyDialog(false);
        } else if (id == com.obvoto.careasy.weibao.R2.id.pifu) {
            //电子签批
            showVerifyDialog(true);
        } else if (id == com.obvoto.careasy.weibao.R2.id.modify) {
            WeiBaoModifyOrderActivity.start(this, applyId);
        } else if (id == com.obvoto.careasy.weibao.R2.id.tv_applyer_phone) {
            CommonUtils.callPhone(applyUserPhone, this);
        } else if (id == com.obvoto.careasy.weibao.R2.id.tv_sender_phone) {
            CommonUtils.callPhone(sendUserPhone, this);
        } else if (id == tvBaojiaPersonPhone.getId()) {
            // The quoting person's phone is matched against the bound view's runtime id instead of
            // a constant; the number comes from the quote response and may be null if that
            // response has not arrived yet.
            CommonUtils.callPhone(quotePersonPhone, this);
        } else if (id == com.obvoto.careasy.weibao.R2.id.cancel) {
            showCancelDialog();
        }
    }

    /**
     * Asks for confirmation before cancelling the application. Confirming sends the cancel request
     * as the current user; success posts WeiBaoModifyEvent and closes the screen.
     */
    private void showCancelDialog() {
        View view = View.inflate(this, com.obvoto.careasy.weibao.R2.layout.car_easy_common_dialog, null);
        // The dialog is built by CommonUtils with a width factor of 1.0 and a height factor of
        // 0.5.
        final Dialog dialog = CommonUtils.createDialog(this, view, 1.0f, 0.5f);
        TextView contentTv = (TextView) view.findViewById(com.obvoto.careasy.weibao.R2.id.tv_content);
        Button btCancel = (Button) view.findViewById(com.obvoto.careasy.weibao.R2.id.bt_cancle);
        Button btSure = (Button) view.findViewById(com.obvoto.careasy.weibao.R2.id.bt_sure);
        contentTv.setText(com.obvoto.careasy.weibao.R2.string.weibao_cancel_tip);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is dismissed before the request is sent, so a slow or failed request leaves
        // no dialog open.
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The same user name is sent as both addUserName and addRealName.
                Map<String, String> map = new HashMap<>();
                map.put("applyId", applyId);
                map.put("addUserId", applyUserId);
                map.put("addUserName", applyUserName);
                map.put("addRealName", applyUserName);
                RequestTask task = new RequestTask(WeiBaoQianPiDetailActivity.this, null);
                task.setRequestType(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> response, Map<String, String> response1) {
                        try {
                            String result = (String) response.get("result");
                            String message = (String) response.get("message");
                            // Success requires exactly "success". Either way the server message is
                            // shown, and "" + message turns a null message into the text "null"
                            // rather than passing null.
                            if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                                // Listeners of WeiBaoModifyEvent are told before the screen
                                // closes, so list screens can refresh.
                                EventBus.getDefault().post(new WeiBaoModifyEvent());
                                CommonUtils.showMessage(WeiBaoQianPiDetailActivity.this, "" + message);
                                finish();
                            } else {
                                CommonUtils.showMessage(WeiBaoQianPiDetailActivity.this, "" + message);
                            }
                        } catch (Exception e) {
                            // Parsing errors are only logged here, and the screen stays open with
                            // no message.
                            e.printStackTrace();
                        }
                    }
                });
                task.execute(CarEasyApiConstants.repairCancelApplyUrl, map);
            }
        });

    }

    /**
     * 审批弹框
     */
    private void showVerifyDialog(final boolean verify) {
        // Builds the sign-off dialog. true means approve and false means reject or send back. The
        // signature and seal section is run by SignSealHelper, and confirming sends the decision
        // to the sign endpoint.
        View view = View.inflate(this, com.obvoto.careasy.weibao.R2.layout.car_easy_new_verify_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, view, 1.0f, 0.5f);
        final EditText editText = (EditText) view.findViewById(com.obvoto.careasy.weibao.R2.id.edit_comment);
        editText.setBackgroundDrawable(ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE,
                getResources().getColor(com.obvoto.careasy.weibao.R2.color.bg), DensityUtils.dpToPx(this, 2.0f), DensityUtils
                        .dpToPx(this, 1.0f), getResources().getColor(com.obvoto.careasy.weibao.R2.color.bg)));

        //意见
        TextView title = (TextView) view.findViewById(com.obvoto.careasy.weibao.R2.id.verify_comment);
        LinearLayout lvRebao = (LinearLayout) view.findViewById(com.obvoto.careasy.weibao.R2.id.ll_re_baojia);
        // The re-quote option appears only when rejecting; its checked state becomes priceStatus
        // below.
        if (verify) {
            lvRebao.setVisibility(View.GONE);
        } else {
            lvRebao.setVisibility(View.VISIBLE);
        }
        title.setText(getString(com.obvoto.careasy.weibao.R2.string.qianpisug));
        title.getPaint().setFakeBoldText(true);
        //文件上传
        TextView tv = (TextView) view.findViewById(com.obvoto.careasy.weibao.R2.id.upload_msg);
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(com.obvoto.careasy.weibao.R2.id.no_scroll_grid_view);
        // The generic upload grid and its label in this layout are always hidden; attachments come
        // from SignSealHelper instead.
        gridView.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);
        // The hint tells the user what the comment is for: a pass reason when approving, a
        // send-back reason when rejecting.
        if (verify) {
            editText.setHint(com.obvoto.careasy.weibao.R2.string.pass_reason);
        } else {
            editText.setHint(com.obvoto.careasy.weibao.R2.string.sendback4);
        }
        // A new helper is created for each dialog and seeded with approverList, so it only sees
        // the approvers loaded so far.
        final SignSealHelper signSealHelper = new SignSealHelper(approverList);
        signSealHelper.bindViews(view, this);
        Button btCancel = (Button) view.findViewById(com.obvoto.careasy.weibao.R2.id.bt_cancel);
        btCancel.setText(getString(com.obvoto.careasy.weibao.R2.string.returnback));
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btSure = (Button) view.findViewById(com.obvoto.careasy.weibao.R2.id.bt_sure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When hasPhotos reports true, submission is blocked with the "upload not
                // finished" toast and the dialog stays open.
                if (signSealHelper.hasPhotos()) {
                    showToast(getString(com.obvoto.careasy.weibao.R2.string.upload_not_finished));
                } else {
                    // The comment is trimmed, so whitespace alone counts as empty and fails the
                    // rejection check below.
                    final String comment = editText.getText().toString().trim();
                    final Map<String, String> params = new HashMap<>();
                    params.put("applyId", applyId);
                    params.put("applyOrderId", applyOrderId);
                    params.put("taskId", taskId);
                    // Attachment paths are sent only when non-empty, so the key is absent rather
                    // than blank.
                    String str = signSealHelper.getAttachmentPaths();
                    if (!JsonUtils.isEmpty(str)) {
                        params.put("imgUrlStr", str);
                    }
                    // priceStatus is sent only for a rejection: YES when re-quote is checked, NO
                    // otherwise.
                    if (!verify) {
                        if (signSealHelper.isReBaojiChecked()) {
                            params.put("priceStatus", "YES");
                        } else {
                            params.put("priceStatus", "NO");
                        }
                    }

                    // With a drawn signature, the image is uploaded first and the request is built
                    // in the upload callback. Without one, the same request is built at once in
                    // the else branch. Both branches must be kept in step when the parameters
                    // change.
                    String signPath = signSealHelper.getSignPath();
                    if (!JsonUtils.isEmpty(signPath)) {
                        //有签名
                        signSealHelper.setCallback(new SignSealHelper.PathCallback() {
                            @Override
                            public void onResult(String path) {
                                // signImg is the uploaded path handed back by the helper, not the
                                // local file path.
                                params.put("signImg", path);
                                String sealPath = signSealHelper.getSealUrls();
                                if (!JsonUtils.isEmpty(sealPath)) {
                                    params.put("images", sealPath);
                                }
                                // A rejection needs a comment. The check runs only after the
                                // signature upload, so a rejection without a comment still uploads
                                // the signature before the toast appears, and the dialog stays
                                // open.
                                if (JsonUtils.isEmpty(comment) && !verify) {
                                    ToastHelper.getInstance().show(WeiBaoQianPiDetailActivity.this, getString(com.obvoto.careasy.weibao.R2
                                            .string.sendback4));
                                } else {
                                    params.put("reason", comment);

                                    // The dialog closes only once the request is about to be sent,
                                    // so the rejection check above can keep it open for
                                    // correction.
                                    dialog.dismiss();
                                    //同意
                                    if (verify) {
                                        params.put("operType", "YES");
                                    } else {
                                        params.put("operType", "NO");
                                    }
                                    // The acting user goes in three keys, and the same preference
                                    // name fills both userName and realName.
                                    params.put("userId", applyUserId);
                                    params.put("userName", applyUserName);
                                    params.put("realName", applyUserName);
                                    RequestTask requestTask = new RequestTask(WeiBaoQianPiDetailActivity.this, null);
                                    requestTask.setRequestType(0);
                                    requestTask.setCallback(new RequestTask.RequestCallback() {
                                        @Override
                                        public void onResult(Map<String, Object> response, Map<String, String> response1) {
                                            String result = (String) response.get("result");
                                            String message = (String) response.get("message");
                                            // Bitmaps are recycled as soon as any response
                                            // arrives, whether it succeeded or not.
                                            signSealHelper.recycleBitmap();
                                            // On success, WeiBaoShenHeEvent lets other screens
                                            // refresh before this one closes; on failure, the
                                            // server message is shown and the user can try again.
                                            if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                                                EventBus.getDefault().post(new WeiBaoShenHeEvent());
                                                CommonUtils.showMessage(WeiBaoQianPiDetailActivity.this, "" + message);
                                                WeiBaoQianPiDetailActivity.this.finish();
                                            } else {
                                                CommonUtils.showMessage(WeiBaoQianPiDetailActivity.this, "" + message);
                                            }
                                        }
                                    });
                                    // Signed approvals and rejections go to the same endpoint;
                                    // operType tells them apart.
                                    requestTask.execute(CarEasyApiConstants.repairDoSignUrl, params);
                                }
                            }
                        }).uploadSignature(WeiBaoQianPiDetailActivity.this, signPath);
                    } else {
                        //没签名
                        String sealPath = signSealHelper.getSealUrls();
                        // Unsigned path: the seal images are added directly, with no upload step
                        // first.
                        if (!JsonUtils.isEmpty(sealPath)) {
                            params.put("images", sealPath);
                        }
                        // The same rejection-comment rule as the signed path, checked here before
                        // anything is sent.
                        if (JsonUtils.isEmpty(comment) && !verify) {
                            ToastHelper.getInstance().show(WeiBaoQianPiDetailActivity.this, getString(com.obvoto.careasy.weibao.R2.string
                                    .sendback4));
                        } else {
                            params.put("reason", comment);

                            // Dismissed before the request, as in the signed path, so a failure
                            // message appears over the detail screen.
                            dialog.dismiss();
                            //同意
                            if (verify) {
                                params.put("operType", "YES");
                            } else {
                                params.put("operType", "NO");
                            }
                            params.put("userId", applyUserId);
                            params.put("userName", applyUserName);
                            params.put("realName", applyUserName);
                            RequestTask requestTask = new RequestTask(WeiBaoQianPiDetailActivity.this, null);
                            requestTask.setRequestType(0);
                            requestTask.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> response, Map<String, String> response1) {
                                    String result = (String) response.get("result");
                                    String message = (String) response.get("message");
                                    // The helper's bitmaps are released here too, even though no
                                    // signature was uploaded on this path.
                                    signSealHelper.recycleBitmap();
                                    if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                                        EventBus.getDefault().post(new WeiBaoShenHeEvent());
                                        CommonUtils.showMessage(WeiBaoQianPiDetailActivity.this, "" + message);
                                        WeiBaoQianPiDetailActivity.this.finish();
                                    } else {
                                        CommonUtils.showMessage(WeiBaoQianPiDetailActivity.this, "" + message);
                                    }
                                }
                            });
                            // Same endpoint and parameter set as the signed branch, except that
                            // signImg is never present.
                            requestTask.execute(CarEasyApiConstants.repairDoSignUrl, params);
                        }
                    }
                }
            }
        });

    }
}
