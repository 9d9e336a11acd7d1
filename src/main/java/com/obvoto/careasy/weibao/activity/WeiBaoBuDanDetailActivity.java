/*
 * Shows the full detail of one maintenance or repair order and lets the user either accept the
 * finished work or go on to rate it. onCreate binds the views, registers with EventBus, reads the
 * user id and name from preferences, reads the launch extras, and then fetches the order detail
 * from the server. fillDetail unpacks the JSON reply, in which each nested object arrives as a
 * JSON string that is parsed again. It fills the applicant, car, quote, fee-list and contact
 * sections. The accept dialog collects a comment and an optional signature, then posts the
 * acceptance; a success broadcasts WeiBaoYanShouEvent and closes the screen.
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
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.CostAdapter;
import com.obvoto.careasy.weibao.adapter.WeiBaoPeiJianFeeAdapter;
import com.obvoto.careasy.weibao.adapter.WeiBaoWeixiuFeeAdapter;
import com.obvoto.careasy.weibao.adapter.WeiBaoWrapAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoCostBean;
import com.obvoto.careasy.weibao.bean.WeiBaoEvaluateEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoFuJianBean;
import com.obvoto.careasy.weibao.bean.WeiBaoPeiJianFeeBean;
import com.obvoto.careasy.weibao.bean.WeiBaoWeixiuFeeBean;
import com.obvoto.careasy.weibao.bean.WeiBaoWrapBean;
import com.obvoto.careasy.weibao.bean.WeiBaoYanShouEvent;
import com.obvoto.careasy.weibao.dialog.SignSealHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/weibao/WeiBaoBuDanDetailActivity")
public class WeiBaoBuDanDetailActivity extends BaseActivity {

    /**
     * Scrolling body of the page; readIntentExtras replaces its layout params so it sits above
     * either the bottom bar or the evaluation row.
     */
    @BindView(R.id.take_bus_station)
    ScrollView centent;

    @BindView(R.id.apply_note)
    TextView tvSn;
    @BindView(R.id.chejiano)
    TextView tvTime;
    @BindView(R.id.department_tv)
    TextView evaluateStarTextView;
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(R.id.userpersonphone_dialog)
    TextView tvApplyerPhone;
    @BindView(R.id.gridview)
    TextView tvApplyOrganName;
    @BindView(R.id.progressBar)
    TextView tvSender;
    @BindView(R.id.alert_message)
    TextView tvSenderPhone;
    @BindView(R.id.userselectcar_dialog)
    TextView tvWeixiu;
    @BindView(R.id.ll_shenhedialog)
    TextView tvBaoyang;
    @BindView(R.id.spin_leibie)
    TextView tvBeizhu;
    @BindView(R.id.content_container)
    TextView tvAllFeeBudan;
    @BindView(R.id.input_menu)
    TextView tvAllFee;
    @BindView(R.id.tv_car_no)
    TextView tvBrand;
    @BindView(R.id.progressleacomp)
    TextView tvOutTime;
    @BindView(R.id.sno)
    TextView tvInTime;
    @BindView(R.id.userpersonnum_dialog)
    TextView tvCarno;
    @BindView(R.id.usercartime_dialog)
    TextView tvBuyTime;
    @BindView(R.id.usercarlong_dialog)
    TextView tvMile;
    @BindView(R.id.useruplocation_dialog)
    TextView tvLastBaoyangTime;
    @BindView(R.id.userdowmlocation_dialog)
    TextView tvLastBaoyangMile;
    @BindView(R.id.tv_qianpidialog)
    TextView tvArriveType;
    @BindView(R.id.taskshowlevel)
    TextView tvBaojiaType;
    @BindView(R.id.bus_line_name_tv)
    MiddleButton pifu;
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    @BindView(R.id.diaodu_name)
    LinearLayout llPeijian;
    @BindView(R.id.take_view)
    LinearLayout llWeixiu;
    @BindView(R.id.line_name_tv)
    LinearLayout llWrap;
    @BindView(R.id.contact_list)
    NoScrollListView listviewWrap;
    @BindView(R.id.root_view)
    NoScrollListView listviewWeixiu;
    @BindView(com.hyphenate.easeui.R.id.vPager)
    NoScrollListView listviewPeijian;
    @BindView(R.id.phone_image)
    LinearLayout llOtherFee;
    @BindView(R.id.fl_error_item)
    NoScrollListView listviewOtherFee;
    @BindView(R.id.ll_project_no)
    LinearLayout llPic;
    @BindView(R.id.request_car_phone_dialog)
    NoScrollGridView picgridView;
    /**
     * Shown or hidden in fillDetail according to the showBottomButton launch extra, and only after
     * the detail has loaded.
     */
    @BindView(R.id.content_root)
    LinearLayout bottomBar;
    /**
     * Evaluation row; readIntentExtras hides it unless canEvaluate or canSeeEvaluate is set, and a
     * click on it reopens the matching evaluation page.
     */
    @BindView(R.id.company_tv)
    RelativeLayout rlEvl;
    @BindView(R.id.second)
    LinearLayout llInTime;
    @BindView(R.id.spin_leacompany)
    LinearLayout llOutTime;
    @BindView(R.id.shift_stop_info_tv)
    TextView tvAuoPartFee;
    @BindView(R.id.shift_stop_info_layout)
    TextView tvAuoPartRate;
    @BindView(com.hyphenate.easeui.R.id.tv_error_msg)
    TextView tvAllDiscount;
    @BindView(R.id.tv_duty)
    TextView tvCompany;
    @BindView(R.id.voice_recorder)
    TextView tvBaojiaPersonPhone;
    @BindView(R.id.message_list)
    TextView tvBaojiaPerson;
    @BindView(R.id.layout_alert_kicked_off)
    TextView tvApplyDeptName;
    @BindView(com.hyphenate.easeui.R.id.search_bar_view)
    RelativeLayout rlFeeBudan;
    @BindView(com.hyphenate.easeui.R.id.primary_menu)
    RelativeLayout rlFee;

    /**
     * Launch flags, read once in readIntentExtras; showBottomButton defaults to true and the other
     * four default to false when the extra is absent.
     */
    private boolean showBottomButton;
    private boolean showHistory;
    private boolean canEvaluate;
    private boolean canSeeEvaluate;
    private boolean isBudan;

    /**
     * Taken from the first entry of applyOrderList in fillDetail and passed to the evaluation
     * pages; it stays null if that list is empty or missing.
     */
    private String score; //评论分数
    private String repairOrganName; //修理厂名字
    private String area; //区域
    /**
     * Both organ ids are filled from the detail reply and are only needed when
     * WeiBaoEvaluateActivity is started.
     */
    private String fromOrganId;
    private String repairOrganId;
    /**申请人id*/
    private String applyUserId;
    /**申请人名字*/
    private String applyUserRealName;
    
    /**
     * Phone numbers kept from the detail reply so the click handler can dial them later; each is
     * null until fillDetail has run.
     */
    private String baojiaPersonPhone;
    private String applyerPhone;
    private String senderPhone;

    /**
     * Right-hand action bar text that opens the history page; visible only when showHistory is
     * set.
     */
    private TextView actionBarRightTitle;
    /**
     * Together with applyOrderId, identifies the order in the detail request, the accept request
     * and the history page.
     */
    private String applyId;//申请单id
    private String applyOrderId;//订单id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below is required: readIntentExtras sets visibility on bound views, so
        // ButterKnife.bind must run first; setupActionBar reads showHistory, and loadOrderDetail
        // uses the ids read from the intent.
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.personalcar.R.layout.weibao_car_easy_re_weibao_budan_detail);
        //初始化view
        ButterKnife.bind(this);
        // Registration is paired with unregister in onDestroy, so this activity receives
        // WeiBaoEvaluateEvent only while it exists.
        EventBus.getDefault().register(this);
        // Loads the current user's id and real name before any request is built, since both the
        // accept request and the evaluation page send them.
        onSaved();

        readIntentExtras();
        setupActionBar();
        loadOrderDetail();
    }

    private void onSaved() {
        // Reads from the "user_info_car" preferences; if a key is absent the field becomes an
        // empty string rather than null.
        SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
        applyUserId = sp.getString("applyUserId", "");
        applyUserRealName = sp.getString("applyUserRealName", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so no further events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    //接收评价成功事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoEvaluateEvent event) {
        // Called on the main thread when an evaluation has been submitted; the detail page closes,
        // so the user returns to the previous screen.
        finish();
    }

    private OnPairSelectedListener titleMsgListener = new OnPairSelectedListener() {
        @Override
        public void onPairSelected(String str1, String str2) {
            openRebatePage(str1, str2);
        }
    };

    private PartCallback titleMsgCallback = new PartCallback() {
        @Override
        public void onPartSelected(String str1, String str2) {
            openRebatePage(str1, str2);
        }
    };

    /**
     * This is the listener handed to CostAdapter for the other-fee list; it forwards a row's two
     * strings to openRebatePage as its title and message.
     */
    private OnPairChangedListener titleMsgHandler = new OnPairChangedListener() {
        @Override
        public void onPairChanged(String str1, String str2) {
            openRebatePage(str1, str2);
        }
    };

    /**
     * Opens RebateActivity and passes the two strings as the "title" and "msg" extras.
     */
    private void openRebatePage(String title, String msg) {
        Intent intent = new Intent(this, RebateActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        startActivity(intent);
    }

    /**
     * Entry point used by other screens; the extra keys written here must match the keys
     * readIntentExtras reads, for example canEvaluate is stored under "mCanEva".
     */
    public static void launch(Context from, String applyId, String applyOrderId, boolean showBottomButton,
                              boolean showHistory, boolean canEvaluate, boolean canSeeEval, boolean isBudan, String area) {
        Intent intent = new Intent(from, WeiBaoBuDanDetailActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("applyOrderId", applyOrderId);
        intent.putExtra("mIsShowBottomButton", showBottomButton);
        intent.putExtra("mIsShowHistory", showHistory);
        intent.putExtra("mCanEva", canEvaluate);
        intent.putExtra("mCanSeeEva", canSeeEval);
        intent.putExtra("budan", isBudan);
        intent.putExtra("areaId", area);
        from.startActivity(intent);
    }

    private void setupActionBar() {
        // getActionBar is used without a null check, so the theme must provide an action bar; the
        // custom view is then shown by setDisplayOptions at the end.
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(com.obvoto.careasy.personalcar.R.layout.action_bar_back_new_order_title);

        //标题栏
        TextView actionbarTitle = actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.actionbar_title);
        // Title text comes from the orderdetails string resource.
        actionbarTitle.setText(getResources().getString(com.obvoto.careasy.personalcar.R.string.orderdetails));

        //返回按钮
        Button btn_title_back = actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.btn_title_back);
        // The back button in the custom bar simply finishes the activity.
        btn_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //历史记录
        actionBarRightTitle = actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.acitionbar_right_title);
        // Depends on showHistory, so readIntentExtras must have run first.
        if (showHistory) {
            actionBarRightTitle.setVisibility(View.VISIBLE);
        } else {
            actionBarRightTitle.setVisibility(View.GONE);
        }
        //历史询价
        actionBarRightTitle.setText(getResources().getString(com.obvoto.careasy.personalcar.R.string.history));
        // Opens the history page for this application id.
        actionBarRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiBaoHistoryActivity.start(WeiBaoBuDanDetailActivity.this, applyId);
            }
        });
        // DISPLAY_SHOW_CUSTOM alone replaces the other display options, so only the inflated
        // custom layout is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // If there is no intent, every flag keeps its Java default of false, including
        // showBottomButton, and the ids stay null.
        if (intent != null) {
            applyId = intent.getStringExtra("applyId");
            applyOrderId = intent.getStringExtra("applyOrderId");
            area = intent.getStringExtra("areaId");
            showBottomButton = intent.getBooleanExtra("mIsShowBottomButton", true);
            showHistory = intent.getBooleanExtra("mIsShowHistory", false);
            canEvaluate = intent.getBooleanExtra("mCanEva", false);
            canSeeEvaluate = intent.getBooleanExtra("mCanSeeEva", false);
            isBudan = intent.getBooleanExtra("budan", false);
            // Both branches hide rlFeeBudan; the branches differ only in whether the in-time and
            // out-time rows are shown.
            if (isBudan) {
                llInTime.setVisibility(View.VISIBLE);
                llOutTime.setVisibility(View.VISIBLE);
                rlFeeBudan.setVisibility(View.GONE);
            } else {
                llInTime.setVisibility(View.GONE);
                llOutTime.setVisibility(View.GONE);
                rlFeeBudan.setVisibility(View.GONE);
            }
            // One LayoutParams object is reused; addRule with the same ABOVE verb replaces the
            // previous anchor, so the body ends up above rl_evl when either evaluation flag is
            // set, and above bottom_bar otherwise.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ABOVE, com.obvoto.careasy.personalcar.R.id.bottom_bar);
            centent.setLayoutParams(lp);
            // Hidden first, so the row is shown only by one of the two checks below.
            rlEvl.setVisibility(View.GONE);
            // For a not-yet-rated order, the row text invites the user to rate the service.
            if (canEvaluate) {
                evaluateStarTextView.setText(getString(com.obvoto.careasy.personalcar.R.string.evlthissever));
                lp.addRule(RelativeLayout.ABOVE, com.obvoto.careasy.personalcar.R.id.rl_evl);
                centent.setLayoutParams(lp);
                rlEvl.setVisibility(View.VISIBLE);
            }
            // Checked after canEvaluate; if both flags are true, this text replaces the one set
            // above and the anchor stays rl_evl.
            if (canSeeEvaluate) {
                evaluateStarTextView.setText(getString(com.obvoto.careasy.personalcar.R.string.evlthissever1));
                lp.addRule(RelativeLayout.ABOVE, com.obvoto.careasy.personalcar.R.id.rl_evl);
                centent.setLayoutParams(lp);
                rlEvl.setVisibility(View.VISIBLE);
            }

        }
    }

    private void loadOrderDetail() {
        // 加载详情
        Map<String, Object> params = new HashMap<>();
        // areaId, applyId and applyOrderId come from the intent and may be null if the launching
        // screen did not supply them.
        params.put("applyId", applyId);
        params.put("applyOrderId", applyOrderId);
        params.put("areaId", area);
        params.put("isNeedInterceptUrl", "YES");
        params.put("newVersion", "YES");

        // The context is passed and the second argument is null.
        HttpRequestTask httpRequestTask = new HttpRequestTask(this, null);
        httpRequestTask.setRequestType(0);
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    // Any failure while handling the reply is caught below and shown as the
                    // system_error toast. This includes a missing "result" field, which throws on
                    // equals, a bad cast, and any exception raised inside fillDetail.
                    String status = (String) result.get("result");
                    if (!status.equals("success")) {
                        String message = result.get("message").toString();
                        showToast(message);
                    } else {
                        // The "model" field is itself a JSON string, so it is parsed into a map
                        // before fillDetail reads it.
                        Map<String, Object> order = (Map<String, Object>) JsonUtils.toMap((String) result.get("model"));
                        fillDetail(order);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(com.obvoto.careasy.personalcar.R.string.system_error));
                }
            }
        });
        // Runs asynchronously; the views are filled only when onComplete arrives.
        httpRequestTask.execute(CarEasyApiConstants.repairAcceptDetailUrl, params);
    }

    private void fillDetail(Map<String, Object> order) {
        // A null model leaves llAll in its layout state, so the main content is never made
        // visible.
        if (order != null) {
            //显示隐藏折扣率
            String hideAutopartRate = (String) order.get("hideAutopartRate");
            String hideRabate = (String) order.get("hideRabate");
            String autopartRate = (String) order.get("autopartRate");
            // Every nested object in the reply is a JSON string, so each level is parsed with
            // JsonUtils.toMap before its fields are read.
            Map<String, Object> applyBaseDTO = JsonUtils.toMap((String) order.get("applyBaseDTO"));

            Map<String, Object> hideRebateMap = JsonUtils.toMap(hideRabate);
            JsonUtils.toMap(autopartRate);
            JsonUtils.toMap(hideAutopartRate);
            // The discount text is hidden only when hideRabate parses and its switchValue is
            // exactly "YES"; a missing switch, or any other value, keeps it visible.
            if (hideRebateMap != null) {
                String switchValue = (String) hideRebateMap.get("switchValue");
                if (!JsonUtils.isEmpty(switchValue) && TextUtils.equals("YES", switchValue)) {
                    tvAllDiscount.setVisibility(View.GONE);
                } else {
                    tvAllDiscount.setVisibility(View.VISIBLE);
                }
            } else {
                tvAllDiscount.setVisibility(View.VISIBLE);
            }

            //维保申请信息
            if (applyBaseDTO != null) {
                // Kept in a field because the evaluation page needs it later.
                fromOrganId = (String) applyBaseDTO.get("fromOrganId");
                String applySn = (String) applyBaseDTO.get("applySn");  //申请单号
                tvSn.setText(StringDefaults.orDash(applySn));
                String applyTime = (String) applyBaseDTO.get("dateCreated");  //申请时间
                // dateCreated is parsed and reformatted to a date only, so "yyyy-MM-dd" drops any
                // time part before the text is set.
                tvTime.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(applyTime))));
                String applyRealName = (String) applyBaseDTO.get("applyRealName");  //申请人
                tvApplyer.setText(StringDefaults.orDash(applyRealName));
                String applyUserDept = (String) applyBaseDTO.get("applyDeptName");  //申请人部门
                tvApplyDeptName.setText(StringDefaults.orDash(applyUserDept));
                applyerPhone = (String) applyBaseDTO.get("applyUserPhone");
                // Shown as the number between the leftbracket and rightbracket strings; an empty
                // number hides the view, so no empty brackets appear.
                if (!JsonUtils.isEmpty(applyerPhone)) {
                    tvApplyerPhone.setVisibility(View.VISIBLE);
                    tvApplyerPhone.setText(getString(com.obvoto.careasy.personalcar.R.string.leftbracket) + applyerPhone + getString(com.obvoto.careasy.personalcar.R.string.rightbracket));
                } else {
                    tvApplyerPhone.setVisibility(View.GONE);
                }
                String applyUserName = (String) applyBaseDTO.get("fromOrganName");  //申请单位
                tvApplyOrganName.setText(StringDefaults.orDash(applyUserName));
                String sendRealName = (String) applyBaseDTO.get("sendRealName");  //送车人姓名
                tvSender.setText(StringDefaults.orDash(sendRealName));
                // Stored in a field as well as shown, because tapping the view dials this number.
                senderPhone = (String) applyBaseDTO.get("sendUserPhone");  //送车人电话
                if (!JsonUtils.isEmpty(senderPhone)) {
                    tvSenderPhone.setVisibility(View.VISIBLE);
                    tvSenderPhone.setText(getString(com.obvoto.careasy.personalcar.R.string.leftbracket) + senderPhone + getString(com.obvoto.careasy.personalcar.R.string.rightbracket));
                } else {
                    tvSenderPhone.setVisibility(View.GONE);
                }
                String repairContent = (String) applyBaseDTO.get("repairContent");  //维修内容
                tvWeixiu.setText(StringDefaults.orDash(repairContent));
                String maintainContent = (String) applyBaseDTO.get("maintainContent");  //保养内容
                tvBaoyang.setText(StringDefaults.orDash(maintainContent));
                String repairNote = (String) applyBaseDTO.get("repairNote");
                // The repair note takes priority; the maintenance note is shown only when the
                // repair note is empty.
                if (!JsonUtils.isEmpty(repairNote)) {
                    tvBeizhu.setText(StringDefaults.orDash(repairNote));
                } else {
                    String maintainNote = (String) applyBaseDTO.get("maintainNote");
                    tvBeizhu.setText(StringDefaults.orDash(maintainNote));
                }
                // The car block is skipped when applyCarDTO is missing, and those views keep their
                // layout text.
                Map<String, Object> applyCarDTO = JsonUtils.toMap((String) applyBaseDTO.get("applyCarDTO"));
                if (applyCarDTO != null) {
                    String carNo = (String) applyCarDTO.get("carNo");  //车号
                    tvCarno.setText(StringDefaults.orDash(carNo));
                    // Brand and model are joined with no separator, so brand "X" and model "Y"
                    // display as "XY".
                    String carBrand = StringDefaults.orEmpty((String) applyCarDTO.get("brand")) + StringDefaults.orEmpty((String) applyCarDTO.get("model"));  //品牌型号
                    tvBrand.setText(StringDefaults.orDash(carBrand));
                    String buyTime = (String) applyCarDTO.get("buyTime");  //购买时间
                    // A non-empty purchase time is reformatted to yyyy-MM-dd; an empty one is
                    // passed straight to orDash.
                    if (!JsonUtils.isEmpty(buyTime)) {
                        tvBuyTime.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(buyTime))));
                    } else {
                        tvBuyTime.setText(StringDefaults.orDash(buyTime));
                    }
                    String mile = (String) applyCarDTO.get("mile");
                    // The km unit is appended after orDash, so the unit is present even when the
                    // mileage itself is missing.
                    tvMile.setText(StringDefaults.orDash(mile) + getString(com.obvoto.careasy.personalcar.R.string.km));
                    String lastMaintainTime = (String) applyCarDTO.get("lastRepairTime");
                    // Same handling as the purchase time: only a non-empty last repair time is
                    // parsed and reformatted.
                    if (!JsonUtils.isEmpty(lastMaintainTime)) {
                        tvLastBaoyangTime.setText(StringDefaults.orDash(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(lastMaintainTime))));
                    } else {
                        tvLastBaoyangTime.setText(StringDefaults.orDash(lastMaintainTime));
                    }

                    String lastMaintainMile = (String) applyCarDTO.get("lastRepairMile");
                    tvLastBaoyangMile.setText(StringDefaults.orDash(lastMaintainMile) + getString(com.obvoto.careasy.personalcar.R.string.km));
                }


                // Three known codes map to the arrive0, arrive1 and arrive2 strings. Any other
                // value, or an empty one, leaves the view's existing text unchanged.
                String arriveType = (String) applyBaseDTO.get("arriveType");
                if (!(JsonUtils.isEmpty(arriveType)) && (TextUtils.equals(arriveType, "SEND"))) {
                    tvArriveType.setText(getString(com.obvoto.careasy.personalcar.R.string.arrive0));
                } else if(!(JsonUtils.isEmpty(arriveType)) && (TextUtils.equals(arriveType, "RECEIVE"))){
                    tvArriveType.setText(getString(com.obvoto.careasy.personalcar.R.string.arrive1));
                } else if(!(JsonUtils.isEmpty(arriveType)) && (TextUtils.equals(arriveType, "TRAILERRECEIVE"))){
                    tvArriveType.setText(getString(com.obvoto.careasy.personalcar.R.string.arrive2));
                }

                // Only the exact value "YES" shows the shi string; empty, missing or any other
                // value shows fou.
                String isQuote = (String) applyBaseDTO.get("isQuote");
                if ((JsonUtils.isEmpty(isQuote)) || (!TextUtils.equals(isQuote, "YES"))) {
                    tvBaojiaType.setText(getString(com.obvoto.careasy.personalcar.R.string.fou));
                } else {
                    tvBaojiaType.setText(getString(com.obvoto.careasy.personalcar.R.string.shi));
                }
                // applyOrderList is parsed with a Gson TypeToken; only its first element is used,
                // as the score source.
                List<WeiBaoApplyOrderBean.ApplyOrderListBean> list = JsonUtils.fromJson((String) applyBaseDTO.get("applyOrderList"), new TypeToken<List<WeiBaoApplyOrderBean.ApplyOrderListBean>>() {
                });
                if (list != null && list.size() != 0) {
                    score = StringDefaults.orDash(list.get(0).getScore());
                }

                List<WeiBaoFuJianBean> list2 = JsonUtils.fromJson((String) applyBaseDTO.get("applyFileList"), new TypeToken<List<WeiBaoFuJianBean>>() {
                });
                // Each attachment URL is wrapped in an ImageDetailBean for ImageAdapter; an empty
                // or missing file list hides the whole picture section.
                if (list2 != null && list2.size() != 0) {
                    llPic.setVisibility(View.VISIBLE);
                    List<ImageDetailBean> list3 = new ArrayList<>();
                    for (int i = 0; i < list2.size(); i++) {
                        ImageDetailBean imageDetailBean = new ImageDetailBean();
                        imageDetailBean.setImgUrl(list2.get(i).getUrl());
                        list3.add(imageDetailBean);
                    }
                    ImageAdapter imageAdapter = new ImageAdapter(this, list3, true);
                    picgridView.setAdapter(imageAdapter);
                } else {
                    llPic.setVisibility(View.GONE);
                }

                String checkFileList = (String) applyBaseDTO.get("checkFileList");
                String checkDocmentList = (String) applyBaseDTO.get("checkDocmentList");
                String signFileList = (String) applyBaseDTO.get("signFileList");
                String signDocmentList = (String) applyBaseDTO.get("signDocmentList");
                String acceptFileList = (String) applyBaseDTO.get("acceptFileList");
                // The send-car and accept-car times are shown as received, without the date
                // reformatting used above.
                String inTime = (String) applyBaseDTO.get("sendCarTime");
                tvInTime.setText(StringDefaults.orDash(inTime));
                String outTime = (String) applyBaseDTO.get("acceptCarTime");
                tvOutTime.setText(StringDefaults.orDash(outTime));
                // For a supplementary order the total shown is billCost plus the yuan suffix;
                // otherwise tvAllFee keeps its layout text.
                if (isBudan) {
                    rlFeeBudan.setVisibility(View.GONE);
                    String allFeebudan = (String) applyBaseDTO.get("billCost");
                    tvAllFee.setText(StringDefaults.orDash(allFeebudan) + getString(com.obvoto.careasy.personalcar.R.string.yuan));
                }
            }

            //维保订单信息
            Map<String, Object> applyOrderDTO = JsonUtils.toMap((String) order.get("applyOrderDTO"));
            // When applyOrderDTO is missing, repairOrganName and repairOrganId stay null and are
            // passed to the evaluation pages as null.
            if (applyOrderDTO != null) {
                repairOrganId = (String) applyOrderDTO.get("repairOrganId");  //修理厂id
                // The value after orDash is stored, so the name sent to the evaluation pages is
                // the same text shown on screen.
                repairOrganName = StringDefaults.orDash((String) applyOrderDTO.get("repairOrganName"));  //修理厂名称
                tvCompany.setText(repairOrganName);

                Map<String, Object> applyOfferDTO = JsonUtils.toMap((String) applyOrderDTO.get("applyOfferDTO"));
                // Without an offer, none of the fee lists are filled and the discount falls back
                // to "100%" below.
                if (applyOfferDTO != null) {
                    String wrapList = (String) applyOfferDTO.get("wrapList");
                    String categoryList = (String) applyOfferDTO.get("categoryList");  //工时费
                    String autopartList = (String) applyOfferDTO.get("autopartList");  //配件费
                    String otherList = (String) applyOfferDTO.get("otherList");  //其他费
                    String cost = (String) applyOfferDTO.get("cost");
                    String rebate = (String) applyOfferDTO.get("rebate");
                    String rate = (String) applyOfferDTO.get("autopartRate");  //折扣率

                    // new BigDecimal throws on a null or non-numeric rate; that exception leaves
                    // fillDetail partway and ends in the system_error toast. The multiply is exact
                    // decimal, so "0.85" gives 85 before formatScore and the percent sign are
                    // applied.
                    BigDecimal temp = new BigDecimal(rate);
                    temp = temp.multiply(new BigDecimal(100));

                    tvAuoPartRate.setText(ScoreUtils.formatScore(temp.doubleValue()) + getString(com.obvoto.careasy.personalcar.R.string.percent_sign));
                    // rlFee is hidden in both branches. A non-empty cost only decides whether the
                    // rebate is converted and shown.
                    if (!JsonUtils.isEmpty(cost)) {
                        rlFee.setVisibility(View.GONE);
                        //显示折扣率
                        rebate = ScoreUtils.formatScore(new BigDecimal(rebate).multiply(new BigDecimal(100)).doubleValue()) + getString(com.obvoto.careasy.personalcar.R.string.percent_sign);
                        tvAllDiscount.setText(rebate);
                    } else {
                        rlFee.setVisibility(View.GONE);
                    }
                    // Each fee list is its own JSON array string; fromJson is expected to give
                    // null when a field is missing, which the size checks below treat as empty.
                    List<WeiBaoCostBean> listWeixiu = JsonUtils.fromJson(categoryList, new TypeToken<List<WeiBaoCostBean>>() {
                    });
                    List<WeiBaoCostBean> listPeijian = JsonUtils.fromJson(autopartList, new TypeToken<List<WeiBaoCostBean>>() {
                    });
                    List<WeiBaoCostBean> listOther = JsonUtils.fromJson(otherList, new TypeToken<List<WeiBaoCostBean>>() {
                    });
                    List<WeiBaoWrapBean> listWrap = JsonUtils.fromJson(wrapList, new TypeToken<List<WeiBaoWrapBean>>() {
                    });
                    // The wrap adapter is attached when there are entries, but llWrap is hidden in
                    // both branches.
                    if (listWrap != null && listWrap.size() != 0) {
                        llWrap.setVisibility(View.GONE);
                        WeiBaoWrapAdapter wrapAdapter = new WeiBaoWrapAdapter(this, listWrap);
                        listviewWrap.setAdapter(wrapAdapter);
                    } else {
                        llWrap.setVisibility(View.GONE);
                    }
                    if (listWeixiu != null && listWeixiu.size() != 0) {
                        // Labour rows are copied field by field into the type
                        // WeiBaoWeixiuFeeAdapter expects: name, work time and cost as the
                        // work-time fee.
                        List<WeiBaoWeixiuFeeBean> listWeixiuFee = new ArrayList<>();
                        for (int i = 0; i < listWeixiu.size(); i++) {
                            WeiBaoWeixiuFeeBean weiBaoWeixiuFeeBean = new WeiBaoWeixiuFeeBean();
                            weiBaoWeixiuFeeBean.setName(listWeixiu.get(i).getName());
                            weiBaoWeixiuFeeBean.setWorktime(listWeixiu.get(i).getWorkTime());
                            weiBaoWeixiuFeeBean.setWorktimeFee(listWeixiu.get(i).getCost());
                            listWeixiuFee.add(weiBaoWeixiuFeeBean);
                        }
                        WeiBaoWeixiuFeeAdapter weixiuAdapter = new WeiBaoWeixiuFeeAdapter(this, listWeixiuFee);
                        listviewWeixiu.setAdapter(weixiuAdapter);
                        llWeixiu.setVisibility(View.VISIBLE);
                    } else {
                        llWeixiu.setVisibility(View.GONE);
                    }
                    if (listPeijian != null && listPeijian.size() != 0) {
                        // Part rows are copied into WeiBaoPeiJianFeeBean with name, price, count
                        // and cost, for the parts adapter.
                        List<WeiBaoPeiJianFeeBean> listPeijianFee = new ArrayList<>();
                        for (int i = 0; i < listPeijian.size(); i++) {
                            WeiBaoPeiJianFeeBean weiBaoPeiJianFeeBean = new WeiBaoPeiJianFeeBean();
                            weiBaoPeiJianFeeBean.setName(listPeijian.get(i).getName());
                            weiBaoPeiJianFeeBean.setPrice(listPeijian.get(i).getPrice());
                            weiBaoPeiJianFeeBean.setCount(listPeijian.get(i).getCount());
                            weiBaoPeiJianFeeBean.setCost(listPeijian.get(i).getCost());
                            listPeijianFee.add(weiBaoPeiJianFeeBean);
                        }
                        WeiBaoPeiJianFeeAdapter peijianAdapter = new WeiBaoPeiJianFeeAdapter(this, listPeijianFee);
                        listviewPeijian.setAdapter(peijianAdapter);
                        llPeijian.setVisibility(View.VISIBLE);
                        // Sums each part's cost string with Double.valueOf, so a null or
                        // non-numeric cost throws and ends in the system_error toast.
                        double feePeijian = 0;
                        for (int j = 0; j < listPeijian.size(); j++) {
                            feePeijian = feePeijian + Double.valueOf(listPeijian.get(j).getCost());
                        }
                        // The parts total is multiplied by the raw rate, not the percentage. For
                        // example, costs "100" and "50" with rate "0.8" give 150 × 0.8 = 120,
                        // shown as 120 followed by the yuan suffix.
                        tvAuoPartFee.setText(ScoreUtils.formatScore(feePeijian * Double.valueOf(rate)) + getString(com.obvoto.careasy.personalcar.R.string.yuan));
                    } else {
                        llPeijian.setVisibility(View.GONE);
                        // With no parts, the parts fee is shown as "0" plus the yuan suffix.
                        tvAuoPartFee.setText("0" + getString(com.obvoto.careasy.personalcar.R.string.yuan));
                    }
                    if (listOther != null && listOther.size() != 0) {
                        // titleMsgHandler is passed to CostAdapter so that a row in the adapter
                        // can open RebateActivity through openRebatePage.
                        CostAdapter otherAdapter = new CostAdapter(this,
                                listOther, titleMsgHandler);
                        listviewOtherFee.setAdapter(otherAdapter);
                        llOtherFee.setVisibility(View.VISIBLE);
                    } else {
                        llOtherFee.setVisibility(View.GONE);
                    }
                } else {
                    // Without an offer, the discount is shown as 100%, meaning no reduction.
                    tvAllDiscount.setText("100%");
                }

                // The quoting contact sits two levels down, in organBaseDTO and then userBaseDTO;
                // each level is parsed and null-checked on its own.
                Map<String, Object> organBaseDTO = JsonUtils.toMap((String) applyOrderDTO.get("organBaseDTO"));  //订单关联报价人信息
                if (organBaseDTO != null) {
                    Map<String, Object> userBaseDTO = JsonUtils.toMap((String) organBaseDTO.get("userBaseDTO"));
                    if (userBaseDTO != null) {
                        String baojiaPerson = (String) userBaseDTO.get("realName");  //联系人（报价人）
                        tvBaojiaPerson.setText(StringDefaults.orDash(baojiaPerson));
                        // Kept for the click handler, and shown in brackets only when non-empty,
                        // as with the other phone numbers.
                        baojiaPersonPhone = (String) userBaseDTO.get("phone");
                        if (!JsonUtils.isEmpty(baojiaPersonPhone)) {
                            tvBaojiaPersonPhone.setVisibility(View.VISIBLE);
                            tvBaojiaPersonPhone.setText(getString(com.obvoto.careasy.personalcar.R.string.leftbracket) + baojiaPersonPhone + getString(com.obvoto.careasy.personalcar.R.string.rightbracket));
                        } else {
                            tvBaojiaPersonPhone.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // This runs on every successful load. An unrated order opens the rating page at once;
            // if both flags are set, both pages are started.
            if (canEvaluate) {  //客户未评论
                WeiBaoEvaluateActivity.start(this, applyId, repairOrganName, score, fromOrganId, repairOrganId, applyUserId, applyUserRealName);
            }
            // An already rated order opens the read-only evaluation page with the name and score
            // gathered above.
            if (canSeeEvaluate) {  //客户已评论
                WeiBaoEvaluatedActivity.start(this, applyId, repairOrganName, score);
            }
            if (showBottomButton) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
            // The main container is revealed only after the fields are filled, so a failed or
            // empty load never shows a half-filled page.
            llAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ButterKnife binds these R2 ids to this method, and the body dispatches by comparing the
     * clicked view id against R ids.
     */
    @OnClick({R2.id.bus_line_name_tv, R2.id.rl_evl, R2.id.tv_applyer_phone, R2.id.tv_sender_phone, R2.id.tv_baojia_person_phone})
    public void onClick(View v) {
        // Opens the accept dialog.
        if (v.getId() == com.obvoto.careasy.personalcar.R.id.pifu) {
            showAcceptDialog();
        } else if (v.getId() == com.obvoto.careasy.personalcar.R.id.rl_evl) {
            // Same launch rules as at the end of fillDetail, so the rating pages can be reopened
            // from the evaluation row.
            if (canEvaluate) {
                WeiBaoEvaluateActivity.start(WeiBaoBuDanDetailActivity.this, applyId, repairOrganName, score, fromOrganId, repairOrganId, applyUserId, applyUserRealName);
            }
            if (canSeeEvaluate) {
                WeiBaoEvaluatedActivity.start(WeiBaoBuDanDetailActivity.this, applyId, repairOrganName, score);
            }
        } else if (v.getId() == com.obvoto.careasy.personalcar.R.id.tv_applyer_phone) {
            // Dials the number stored by fillDetail; before the detail has loaded, the value
            // passed is null.
            CommonUtils.callPhone(applyerPhone, (Context) this);
        } else if (v.getId() == com.obvoto.careasy.personalcar.R.id.tv_sender_phone) {
            CommonUtils.callPhone(senderPhone, (Context) this);
        } else if (v.getId() == com.obvoto.careasy.personalcar.R.id.tv_baojia_person_phone) {
            CommonUtils.callPhone(baojiaPersonPhone, (Context) this);
        }
    }

    private void showAcceptDialog() {
        // The dialog is inflated without a parent, and CommonUtils.createDialog wraps it with the
        // 1f and 0.5f arguments.
        View content = View.inflate(this, com.obvoto.careasy.personalcar.R.layout.car_easy_new_verify_dialog, null);

        final Dialog alertDialog = CommonUtils.createDialog(this, content, 1f, 0.5f);

        final EditText commentEdit = content.findViewById(com.obvoto.careasy.personalcar.R.id.edit_comment);
        // The comment box background comes from ShapeUtils, using the bg color for both fill and
        // stroke; the two dp values are converted to pixels for this device.
        commentEdit.setBackgroundDrawable(ShapeUtils.createDrawable(0, getResources().getColor(com.obvoto.careasy.personalcar.R.color.bg),
                DensityUtils.dp2px(this, 2.0F), DensityUtils.dp2px(this, 1.0F), getResources().getColor(com.obvoto.careasy.personalcar.R.color.bg)));
        /**验收附件*/
        LinearLayout llAttach = content.findViewById(com.obvoto.careasy.personalcar.R.id.ll_attach);
        ImageView ivAttach = content.findViewById(com.obvoto.careasy.personalcar.R.id.iv_fujian);
        TextView tvAttach = content.findViewById(com.obvoto.careasy.personalcar.R.id.tv_fujian_str);
        // The attachment row, its icon and its label are all hidden, so this dialog collects no
        // attachment.
        llAttach.setVisibility(View.GONE);
        ivAttach.setVisibility(View.GONE);
        tvAttach.setVisibility(View.GONE);

        final TextView commentTitle = content.findViewById(com.obvoto.careasy.personalcar.R.id.verify_comment);
        commentTitle.setText(getString(com.obvoto.careasy.personalcar.R.string.yanshou_suggestion));
        // setFakeBoldText on the title's paint bolds it without needing a bold typeface.
        TextPaint tp = commentTitle.getPaint();
        tp.setFakeBoldText(true);
        TextView tvUploadMsg = content.findViewById(com.obvoto.careasy.personalcar.R.id.upload_msg);
        NoScrollGridView gridView = content.findViewById(com.obvoto.careasy.personalcar.R.id.no_scroll_grid_view);
        // The upload grid and its message are hidden too; the only image input left is the
        // signature handled by SignSealHelper.
        gridView.setVisibility(View.GONE);
        tvUploadMsg.setVisibility(View.GONE);
        commentEdit.setHint(com.obvoto.careasy.personalcar.R.string.please_input_yanshou_suggestion);
        // The helper is built with a null argument and then attached to the dialog's views. It
        // supplies the signature path and later uploads and recycles the signature bitmap.
        final SignSealHelper signSealHelper = new SignSealHelper(null);
        signSealHelper.bindViews(content, this);
        Button cancelButton = content.findViewById(com.obvoto.careasy.personalcar.R.id.bt_cancel);
        // The cancel button is relabelled with the returnback string and only dismisses the
        // dialog.
        cancelButton.setText(getString(com.obvoto.careasy.personalcar.R.string.returnback));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        Button sureButton = content.findViewById(com.obvoto.careasy.personalcar.R.id.bt_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request runs, so the user cannot press
                // confirm twice while the upload is in progress.
                alertDialog.dismiss();

                //上传界面数据
                String comment = commentEdit.getText().toString().trim();
                // The comment is trimmed. The user id and name come from the preferences read in
                // onSaved, and the same real name is sent as both userName and realName.
                Map<String, Object> params = new HashMap<>();
                params.put("applyId", applyId);
                params.put("applyOrderId", applyOrderId);
                params.put("note", comment);
                params.put("userId", applyUserId);
                params.put("userName", applyUserRealName);
                params.put("realName", applyUserRealName);
                // A non-empty signature path means the signature image must be uploaded first, so
                // the accept request is sent only from the upload callback, once imageUrl is
                // known.
                final String url = signSealHelper.getSignPath();
                if (!JsonUtils.isEmpty(url)) {
                    signSealHelper.setCallback(new SignSealHelper.PathCallback() {
                        @Override
                        public void onResult(String imageUrl) {
                            // The uploaded signature's URL is added to the same params map before
                            // the accept request is built.
                            params.put("imageUrl", imageUrl);
                            RequestTask requestTask = new RequestTask(WeiBaoBuDanDetailActivity.this, null);
                            requestTask.setRequestType(0);
                            requestTask.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> result, Map<String, String> headers) {
                                    // Appending an empty string to the message lets a missing
                                    // message still be passed as text ("null") to showToast.
                                    String status = (String) result.get("result");
                                    String message = (String) result.get("message");
                                    // The signature bitmap is released on every response, whether
                                    // it succeeds or fails.
                                    signSealHelper.recycleBitmap();
                                    if (!TextUtils.isEmpty(status) && "success".equals(status)) {
                                        // On success, the event tells other subscribers the order
                                        // was accepted, then the server message is shown and this
                                        // page closes.
                                        EventBus.getDefault().post(new WeiBaoYanShouEvent());
                                        CommonUtils.showToast(WeiBaoBuDanDetailActivity.this, message + "");
                                        finish();
                                    } else {
                                        CommonUtils.showToast(WeiBaoBuDanDetailActivity.this, message + "");
                                    }
                                }
                            });
                            // The accept request goes to repairDoAcceptUrl with request type 0.
                            requestTask.execute(CarEasyApiConstants.repairDoAcceptUrl, params);
                        }
                    }).uploadSignature(WeiBaoBuDanDetailActivity.this, url);
                } else {
                    // With no signature, the same accept request is sent at once, without
                    // imageUrl.
                    RequestTask requestTask = new RequestTask(WeiBaoBuDanDetailActivity.this, null);
                    requestTask.setRequestType(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> headers) {
                            String status = (String) result.get("result");
                            String message = (String) result.get("message");
                            // The bitmap is recycled here as well, even though no signature was
                            // uploaded on this path.
                            signSealHelper.recycleBitmap();
                            if (!TextUtils.isEmpty(status) && "success".equals(status)) {
                                // The success path matches the signed branch: broadcast
                                // WeiBaoYanShouEvent, show the server message, and finish.
                                EventBus.getDefault().post(new WeiBaoYanShouEvent());
                                CommonUtils.showToast(WeiBaoBuDanDetailActivity.this, message + "");
                                finish();
                            } else {
                                CommonUtils.showToast(WeiBaoBuDanDetailActivity.this, message + "");
                            }
                        }
                    });
                    // On failure only a toast is shown; the dialog is already gone, so the user
                    // must reopen it to try again.
                    requestTask.execute(CarEasyApiConstants.repairDoAcceptUrl, params);
                }
            }
        });
    }
}
