/*
 * Shows the detail of one car-use order and offers the follow-up actions on it. A static start
 * method packs order identifiers, flags and a JiaoCheBean into the intent. onCreate binds the
 * views, reads those extras, and sets the bottom buttons from the order entry and the flags. It
 * then requests the order detail and fills the page from the response. The scroll view stays
 * hidden until showOrderDetail finishes without an exception. Clicks lead to dialling, voiding the
 * order, supplementing mileage, listing attachments, revoking chosen cars and returning for
 * submission, and a successful void or revoke closes the page.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.OrderActionListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.RentAttachListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentAttachmentBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.PageFinisher;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaocheBudanLiChengActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaocheMsgActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaocheVerActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.ActionCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaoCheChedanAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.DriverAssociateViewHelper;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CarStatusCompleteActivity extends BaseActivity implements View.OnClickListener, PageFinisher {
    /**
     * Read from the extras in readIntentExtras. Only the value "1" makes updateButtons show the
     * bottom layout together with the void button.
     */
    private String bottomVisibleFlag;
    /**
     * Flight or train row. showOrderDetail shows it only for the airport or station pickup and
     * send types and hides it for every other type.
     */
    Group flyTrainGroup;
    TextView flyTrainLabel;
    TextView flyTrainText;
    /**
     * Passed to dialPhone when the user-car person text is tapped. dialPhone does nothing while
     * this is empty.
     */
    private String phoneNumber;
    /**
     * Taken from the "idenNo" extra, defaulting to "--". It is shown as the application number and
     * passed to the verification and message pages.
     */
    private String applyNo;
    /**
     * Taken from the "applyId" extra, defaulting to "". It is the orderId sent in both the detail
     * request and the void request.
     */
    private String orderId;
    private CardView attachCard;
    private LinearLayout bottomLayout;
    private NestedScrollView contentScrollView;
    private MiddleButton revokeOrderButton;
    private MiddleButton returnSubmitButton;
    private MiddleButton cancelOrderButton;
    private MiddleButton supplementButton;
    private TextView applyNoText;
    private Group dispatchGroup;
    private TextView dispatcherText;
    private Group carNosGroup;
    private TextView carNosText;
    private Group driversGroup;
    private TextView driversText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView userCarPersonText;
    private TextView userPersonText;
    private TextView useCarDateText;
    private TextView scopeText;
    private TextView remarkText;
    private TextView useCarTypeText;
    private TextView reasonText;
    private TextView upLocationText;
    private TextView downLocationText;
    private TextView totalMileText;
    private TextView tripTypeText;
    private Group viaPlaceGroup;
    private TextView viaLocationText;
    private TextView costDetailText;
    private TextView feeTitleText;
    private String feeMoney;
    private TextView carTypeText;
    private NoScrollGridView picGridView;
    private CardView picCard;
    /**
     * Collects the applyImgList entries from the detail response. Only entries whose URL ends in
     * an image suffix reach the photo grid.
     */
    private List<ImageDetailBean> imageList = new ArrayList<>();
    /**
     * Read from the "isNeedShowBottom" extra, which can be null when the key is absent.
     */
    private String needShowBottom = "";
    /**
     * Serializable order row passed in by the launching page. It supplies the order entry, the
     * status, the car identifiers and the fee data used by the supplement, message, revoke and
     * void actions.
     */
    private JiaoCheBean orderInfo;
    /**
     * Where the order came from. It is read first from the intent, then replaced in updateButtons
     * by orderInfo's base VO value when that exists. TRANSFER_OUT and TRANSFER_IN choose which
     * buttons appear.
     */
    private String orderEntry;
    /**
     * Sent as an extra detail request parameter, but only when it is non-empty.
     */
    private String secondaryId;

    /**
     * Raw JSON maps kept from the detail response. showOrderDetail uses them to turn the order's
     * scope and type codes into display text and to read the remark, so they must be set before it
     * runs.
     */
    private String scopeEnumJson;
    private String typeEnumJson;
    private String remarkMapJson;
    //配备副驾驶
    private Group copilotDriverGroup;
    private TextView copilotDriverText;
    /**
     * From the "isFinished" extra, defaulting to "0". When bottomVisibleFlag isn't "1", the value
     * "0" hides the bottom layout and its void and supplement buttons.
     */
    private String finishedFlag;
    private TextView userPersonNumText;
    /**
     * Handed to RentJiaocheVerActivity so that page can close this one by calling finishPage.
     */
    private OrderActionListener finishListener = new OrderActionListener() {

        @Override
        public void finishPage() {
            finish();
        }
    };
    /**
     * Cars dispatched to the order, parsed in showOrderDetail. The void confirmation sends the
     * orderCarId of every entry, so the list stays null until the detail request has succeeded.
     */
    private List<OrderCarBean> orderCarList;
    /**
     * Static, so each start call replaces it with that call's action. It is invoked only after a
     * successful revoke, just before this page finishes.
     */
    private static ActionCallback cancelCallback;
    /**
     * From the "mFlag" extra. While false, updateButtons keeps the supplement button and the
     * warning text hidden.
     */
    private boolean allowAction = false;
    /**
     * Its views are bound in initViews before showOrderDetail hands it the order map.
     */
    private DriverAssociateViewHelper carInfoHelper = new DriverAssociateViewHelper();
    /**
     * Reused between taps. It is cleared before each void confirmation fills it, so ids from an
     * earlier tap are not sent again.
     */
    private ArrayList<String> orderCarIds =  new ArrayList<>();
    /**
     * Non-image attachments from the detail response. Each gets a top name and top id from its
     * module, and the list is passed to RentAttachListActivity.
     */
    private List<RentAttachmentBean> attachmentList = new ArrayList<>();
    private TextView warningText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. requestWindowFeature must come before any content is set, so
        // setContentView follows both calls.
        statusBarTinted = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_car_status_complete_rent_new);
        // The order matters. Views must exist before readIntentExtras changes button visibility,
        // and updateButtons needs the flags read from the extras. The detail request goes last so
        // its callback finds every view ready.
        initViews();
        readIntentExtras();
        updateButtons();
        loadOrderDetail();
    }

    /**
     * 启动方法
     */
    public static void start(Context activity, String orderId, String applyId, String isFinished, String fee,
                             String bottomVisible, String needShowBottom, JiaoCheBean object, ActionCallback action,
                             String orderEntry, boolean mFlag) {
        // Both start overloads pack the same extras, and the keys must match those read in
        // readIntentExtras. For example, orderId goes under "idenNo" and is read back into
        // applyNo, and applyId goes under "applyId" and becomes orderId.
        Intent intent = new Intent(activity, CarStatusCompleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idenNo", orderId);
        bundle.putString("applyId", applyId);
        bundle.putString("isFinished", isFinished);
        bundle.putString("", fee);
        bundle.putString("feemoney", bottomVisible);
        bundle.putString("isNeedShowBottom", needShowBottom);
        bundle.putSerializable("", object);
        bundle.putString("orderEntry", orderEntry);
        //此flag用于控制用车详情是否是可以接受编辑的状态
        bundle.putBoolean("mFlag", mFlag);
        intent.putExtras(bundle);
        // A callback can't travel inside a Bundle, so it is kept in the static field. It is
        // assigned before startActivity so it is already in place when the new page acts on a
        // revoke.
        cancelCallback = action;
        activity.startActivity(intent);
    }

    /**
     * 启动方法
     */
    public static void start(Context activity, String ownerid, String orderId, String applyId, String isFinished,
                             String fee, String bottomVisible, String needShowBottom, JiaoCheBean object,
                             ActionCallback action, String orderEntry, boolean mFlag) {
        // The only difference from the other overload is the leading ownerid argument. The rest of
        // the packing is identical.
        Intent intent = new Intent(activity, CarStatusCompleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("", ownerid);
        bundle.putString("idenNo", orderId);
        bundle.putString("applyId", applyId);
        bundle.putString("isFinished", isFinished);
        bundle.putString("", fee);
        bundle.putString("feemoney", bottomVisible);
        bundle.putString("isNeedShowBottom", needShowBottom);
        bundle.putSerializable("", object);
        bundle.putString("orderEntry", orderEntry);
        //此flag用于控制用车详情是否是可以接受编辑的状态
        bundle.putBoolean("mFlag", mFlag);
        intent.putExtras(bundle);
        cancelCallback = action;
        activity.startActivity(intent);
    }

    /**
     * Finds each view once and wires the click listeners. The content scroll view starts hidden
     * and is shown only at the end of a successful showOrderDetail.
     */
    private void initViews() {
        // ------ toolbar ---------
        RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        // From API 19 the toolbar gets a top margin equal to the status bar height, which places
        // it below the status bar. The cast assumes the toolbar's parent is a ConstraintLayout.
        if (Build.VERSION.SDK_INT >= 19) {
            ConstraintLayout.LayoutParams tlp = (ConstraintLayout.LayoutParams) toolbar.getLayoutParams();
            tlp.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            toolbar.setLayoutParams(tlp);
        }
        ((TextView) findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.orderdetails));
        Button button = (Button) findViewById(R.id.btn_title_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //航班
        flyTrainGroup = (Group) findViewById(R.id.rl_fly_train);
        flyTrainLabel = (TextView) findViewById(R.id.tv_fly_train);
        flyTrainText = (TextView) findViewById(R.id.fly_train);
        //附件
        attachCard = (CardView) findViewById(R.id.ll_attach);
        // Tapping the attachment card opens the attachment list, or shows a toast when the list is
        // empty.
        attachCard.setOnClickListener(this);

        //申请编号
        applyNoText = (TextView) findViewById(R.id.applyno);
        //开始时间
        startDateText = (TextView) findViewById(R.id.startDate);
        //结束时间
        endDateText = (TextView) findViewById(R.id.endDate);
        userPersonText = (TextView) findViewById(R.id.userperson);
        userCarPersonText = (TextView) findViewById(R.id.usercarperson);
        // Tapping the user-car person text calls dialPhone with phoneNumber.
        userCarPersonText.setOnClickListener(this);
        userPersonNumText = (TextView) findViewById(R.id.userPersonNum);
        //用车时间
        useCarDateText = (TextView) findViewById(R.id.useCarData);
        //公里范围
        scopeText = (TextView) findViewById(R.id.carUserSpaces);
        //用车类型
        useCarTypeText = (TextView) findViewById(R.id.useCarType);
        //申请事由
        reasonText = (TextView) findViewById(R.id.reason);
        //备注
        remarkText = (TextView) findViewById(R.id.beizu);
        //调度员
        dispatcherText = (TextView) findViewById(R.id.diaoduyuan);
        //车牌号
        carNosText = (TextView) findViewById(R.id.carnos);
        //驾驶员
        driversText = (TextView) findViewById(R.id.drivers);
        //起点
        upLocationText = (TextView) findViewById(R.id.uplocation);
        //终点
        downLocationText = (TextView) findViewById(R.id.downlocation);
        //途经地
        viaLocationText = (TextView) findViewById(R.id.viaLocation);
        //总公里数
        totalMileText = (TextView) findViewById(R.id.tv_total_mile);
        //费用明细
        costDetailText = (TextView) findViewById(R.id.costDetailView);
        feeTitleText = (TextView) findViewById(R.id.feeTitle);
        //行程类型
        tripTypeText = (TextView) findViewById(R.id.tv_wf);
        //底部按钮
        cancelOrderButton = (MiddleButton) findViewById(R.id.feidan);
        supplementButton = (MiddleButton) findViewById(R.id.budan);
        cancelOrderButton.setOnClickListener(this);
        supplementButton.setOnClickListener(this);

        dispatchGroup = (Group) findViewById(R.id.ll_diaodu);
        carNosGroup = (Group) findViewById(R.id.ll_carnos);
        driversGroup = (Group) findViewById(R.id.ll_drivers);
        viaPlaceGroup = (Group) findViewById(R.id.ll_via_place);
        //配备副驾驶
        copilotDriverGroup = (Group) findViewById(R.id.ll_peibeidriver);
        copilotDriverText = (TextView) findViewById(R.id.tv_peibeidriver);
        picGridView = (NoScrollGridView) findViewById(R.id.picgridView);
        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        //操作部分
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        //所有照片
        picCard = (CardView) findViewById(R.id.ll_pic);
        //整个的ScrollView
        contentScrollView = (NestedScrollView) findViewById(R.id.rl_all);
        contentScrollView.setVisibility(View.GONE);
        warningText = (TextView) findViewById(R.id.wanrning_msg_tv);
        //撤回
        revokeOrderButton = (MiddleButton) findViewById(R.id.chedan);
        revokeOrderButton.setSituation(4);
        returnSubmitButton = (MiddleButton) findViewById(R.id.returnsubmit);
        //返回提交
        returnSubmitButton = (MiddleButton) findViewById(R.id.returnsubmit);
        revokeOrderButton.setOnClickListener(this);
        returnSubmitButton.setOnClickListener(this);
        // Tapping the warning text opens the message page through openMessageActivity.
        warningText.setOnClickListener(this);
        //向补单页面注册当前页面
        RentJiaocheBudanLiChengActivity.setParentRefreshCallback(this);
        // Binds the helper's views now, so later data binding in showOrderDetail has views to
        // fill.
        carInfoHelper.bindGroupViews(this);
    }

    /**
     * 更新底部按钮的显示
     */
    private void updateButtons() {
        // The apply number is set here, after readIntentExtras has filled it. When orderInfo
        // carries a base VO, its order entry replaces the one from the intent before the checks
        // below.
        applyNoText.setText(applyNo);
        if (orderInfo != null && orderInfo.getOrderBaseVO() != null) {
            orderEntry = orderInfo.getOrderBaseVO().getOrderEntry();
        }
        // The flag "1" shows the layout and the void button. The supplement button and the warning
        // text also need allowAction true and an order entry that is non-empty and not
        // TRANSFER_OUT. For example, flag "1", allowAction true and entry TRANSFER_IN show both,
        // while the same flag with TRANSFER_OUT hides both.
        if (!TextUtils.isEmpty(bottomVisibleFlag) && TextUtils.equals(bottomVisibleFlag, "1")) {
            bottomLayout.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.VISIBLE);
            //允许操作、有订单来源且不是转出时展示补单按钮和提示
            if (!allowAction || JsonUtils.isNullOrEmpty(orderEntry) || "TRANSFER_OUT".equals(orderEntry)) {
                warningText.setVisibility(View.GONE);
                supplementButton.setVisibility(View.GONE);
            } else {
                warningText.setVisibility(View.VISIBLE);
                supplementButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setSituation(4);
            }
        }else if(!TextUtils.isEmpty(finishedFlag) && TextUtils.equals(finishedFlag, "0")){
            bottomLayout.setVisibility(View.GONE);
            cancelOrderButton.setVisibility(View.GONE);
            supplementButton.setVisibility(View.GONE);
        }
    }

    /**
     * 读取意图数据
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void readIntentExtras() {
        // Reads the launch extras, using defaults for missing keys, then picks the revoke and
        // return-submit buttons from the order entry. A missing intent or bundle leaves every
        // field at its initial value.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // The defaults apply only when a key is missing. For example, a launch without
                // "idenNo" shows "--" as the application number.
                applyNo = bundle.getString("idenNo", "--");
                orderId = bundle.getString("applyId", "");
                feeMoney = bundle.getString("feemoney", "0");
                finishedFlag = bundle.getString("isFinished", "0");
                //订单可以撤销、补单、返回提交等
                bottomVisibleFlag = bundle.getString("", "0");
                needShowBottom = bundle.getString("isNeedShowBottom");
                orderInfo = (JiaoCheBean) bundle.getSerializable("");
                allowAction = bundle.getBoolean("mFlag");
                secondaryId = bundle.getString("","");
                orderEntry = bundle.getString("orderEntry");

                // TRANSFER_OUT shows only revoke, and TRANSFER_IN shows only return-submit. Any
                // other non-empty entry shows both, and an empty entry shows neither. The literal
                // text "null" skips the first two branches and is then decided by
                // JsonUtils.isNullOrEmpty.
                if (!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null", orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_OUT")) {
                    revokeOrderButton.setVisibility(View.VISIBLE);
                    returnSubmitButton.setVisibility(View.GONE);
                    revokeOrderButton.setSituation(4);
                    cancelOrderButton.setSituation(4);
                } else if(!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null", orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_IN")){
                    revokeOrderButton.setVisibility(View.GONE);
                    returnSubmitButton.setVisibility(View.VISIBLE);

                }else if (!JsonUtils.isNullOrEmpty(orderEntry)) {
                    revokeOrderButton.setVisibility(View.VISIBLE);
                    returnSubmitButton.setVisibility(View.VISIBLE);
                    revokeOrderButton.setSituation(4);
                    cancelOrderButton.setSituation(4);
                }else if(JsonUtils.isNullOrEmpty(orderEntry)){
                    revokeOrderButton.setVisibility(View.GONE);
                    returnSubmitButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 用车详情
     */
    private void loadOrderDetail() {
        // Posts orderId to findOrderDetailUrl. The callback either toasts the server message, or
        // parses the model, sorts out the attachments and passes the order map to showOrderDetail.
        RequestTask orderDetailRequestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        if(!JsonUtils.isNullOrEmpty(secondaryId)){
            params.put("",secondaryId);
        }
        orderDetailRequestTask.setLoadingType(0);
        orderDetailRequestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                String resultValue = (String) result.get("result");
                String message = (String) result.get("message");
                // On failure the toast is skipped when the message is empty or is the text "null".
                // In both cases the content stays hidden.
                if (!"success".equals(resultValue)) {
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        showToast(message);
                    }

                } else {
                    // The model is a JSON string. Its attachmentList, order and three enum maps
                    // are themselves JSON strings, parsed one level at a time.
                    Map<String, Object> data = JsonUtils.toMap(result.get("model").toString());
                    List<RentAttachmentBean> attachmentBeanList = JsonUtils.fromJson((String) data.get("attachmentList"), new TypeToken<List<RentAttachmentBean>>() {
                    });
                    if (attachmentBeanList != null && attachmentBeanList.size() != 0) {
                        for (int attachIndex = 0; attachIndex < attachmentBeanList.size(); attachIndex++) {
                            RentAttachmentBean bean = attachmentBeanList.get(attachIndex);
                            String url = bean.getUrl();
                            if (!JsonUtils.isNullOrEmpty(url)) {
                                // Any URL that doesn't end in jpg, png, jpeg, bmp or gif counts as
                                // an attachment, and the check is case-sensitive. For example,
                                // "a.pdf" and "a.PNG" are kept here, while "a.png" is left to the
                                // photo grid. Empty URLs are dropped from both.
                                if (!(url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif"))) {
                                    attachmentList.add(bean);
                                }
                            }
                        }
                    }
                    // The attachment card is hidden when no entry passed the filter, and shown
                    // otherwise.
                    if(attachmentList == null || attachmentList.size() ==0 ){
                        attachCard.setVisibility(View.GONE);
                    }else {
                            attachCard.setVisibility(View.VISIBLE);
                            for (int i = 0; i < attachmentList.size(); i++) {
                                RentAttachmentBean bean = attachmentList.get(i);
                                String module = bean.getModule();
                                if (!JsonUtils.isNullOrEmpty(module)) {
                                    // Each attachment's group comes from its module. A module
                                    // containing check_level gets TWO, one containing
                                    // usecar_apply_base gets ONE, and any other gets THREE.
                                    // Because check_level is tested first, a module containing
                                    // both gets TWO. An empty module gets no group at all.
                                    if (module.contains("check_level")) {
                                        bean.setTopName(getString(R.string.check_attach));
                                        bean.setTopId("TWO");
                                    } else if (module.contains("usecar_apply_base")) {
                                        bean.setTopName(getString(R.string.apply_attach));
                                        bean.setTopId("ONE");
                                    } else {
                                        bean.setTopName(getString(R.string.other_attach));
                                        bean.setTopId("THREE");
                                    }
                                }
                            }
                        }

                    String enableEnsuse = (String) data.get("enableEnsureScope");
                    String orderJsonStr = data.get("order").toString();
                    // Stored in fields rather than passed on, because showOrderDetail reads them
                    // later. Each toString throws if its key is missing, which ends the callback
                    // before the page is shown.
                    scopeEnumJson = data.get("scopeEnumMap").toString();
                    typeEnumJson = data.get("typeEnumMap").toString();
                    remarkMapJson = data.get("remarkMap").toString();
                    new TypeToken<List<NewOrderLogBean>>() {
                    };
                    Map<String, Object> orderMap = JsonUtils.toMap(orderJsonStr);
                    // enableEnsureScope is passed along unchanged. showOrderDetail uses it only
                    // for own-company orders.
                    showOrderDetail(orderMap,enableEnsuse);
                }
            }
        });
        orderDetailRequestTask.execute(CarEasyApiConstants.findOrderDetailUrl, params);

    }

    /**
     * 根据返回的订单信息显示
     */
    private void showOrderDetail(Map<String, Object> order,String enableEnsureScope) {
        //数据处理
        try {
            //派车信息
            //车辆信息（这个可能有多个）
            orderCarList = JsonUtils.fromJson(order.get("orderCarList").toString(), new TypeToken<List<OrderCarBean>>() {
            });
            //调度
            Map<String, String> dispatchMap = new HashMap<>();
            // The whole body runs inside one try. If a key is missing from the order map, toString
            // throws and control jumps to the system-error toast. The scroll view then stays
            // hidden, and views filled so far keep their new text.
            String dispatchUsers = "";
            //车牌号
            String carNos = "";
            //司机名称
            String driverNames = "";
            // An order with no cars hides the dispatcher, plate and driver rows.
            if (orderCarList == null || orderCarList.size() == 0) {
                dispatchGroup.setVisibility(View.GONE);
                carNosGroup.setVisibility(View.GONE);
                driversGroup.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < orderCarList.size(); i++) {
                    String dispatchUserName = StringDefaults.orEmpty(orderCarList.get(i).getDispatchUserRealName());
                    // Dispatchers are keyed by user id, so one dispatcher on several cars is
                    // listed once. For example, cars dispatched by ids 1, 1 and 2 give two names.
                    // HashMap order decides the order in which the names appear.
                    dispatchMap.put(orderCarList.get(i).getDispatchUserId(), dispatchUserName);
                    // Plates and driver names are joined with ";" and nothing after the last. For
                    // example, plates A, B and C become "A;B;C". A null plate or name is appended
                    // as the text "null".
                    if (i == orderCarList.size() - 1) {
                        carNos += orderCarList.get(i).getCarNo();
                        driverNames += orderCarList.get(i).getDriverUserRealName();
                    } else {
                        carNos += orderCarList.get(i).getCarNo() + ";";
                        driverNames += orderCarList.get(i).getDriverUserRealName() + ";";
                    }
                }
                if (TextUtils.isEmpty(carNos)) {
                    carNosGroup.setVisibility(View.GONE);
                } else {
                    carNosGroup.setVisibility(View.VISIBLE);
                    carNosText.setText(carNos);
                }
                if (TextUtils.isEmpty(driverNames)) {
                    driversGroup.setVisibility(View.GONE);
                } else {
                    driversGroup.setVisibility(View.VISIBLE);
                    driversText.setText(driverNames);
                }
                // Counts the keys visited, so that the last dispatcher name gets no trailing
                // separator.
                int dispatchIndex = 0;
                for (String key : dispatchMap.keySet()) {
                    if (dispatchIndex == dispatchMap.size() - 1) {
                        dispatchUsers += dispatchMap.get(key);
                    } else {
                        dispatchUsers += dispatchMap.get(key) + ";";
                    }
                    dispatchIndex++;
                }
                if (TextUtils.isEmpty(dispatchUsers)) {
                    dispatchGroup.setVisibility(View.GONE);
                } else {
                    dispatchGroup.setVisibility(View.VISIBLE);
                    dispatcherText.setText(dispatchUsers);
                }
            }
            //车型信息
            List<OrderCarinfoListBean> ordercarinfoList = JsonUtils.fromJson(order.get("orderCarinfoList").toString(), new TypeToken<List<OrderCarinfoListBean>>() {
            });

            // A null car-type list leaves the car-type text as it was.
            if (ordercarinfoList != null) {
                StringBuilder carNameBuilder = new StringBuilder();//车型名字：车型数量
                StringBuilder carNoBuilder = new StringBuilder();//车牌号
                int size = ordercarinfoList.size();
                for (int i = 0; i < size; i++) {
                    // Names equal to empty or "null" are skipped, but the separator is still
                    // added. The startsWith and endsWith checks below then reject the joined text.
                    // For example, entries null and Bus give ";Bus", which is not shown.
                    if (!TextUtils.isEmpty(ordercarinfoList.get(i).getCartypeName()) && !TextUtils.equals("null", ordercarinfoList.get(i).getCartypeName())) {
                        carNameBuilder.append(ordercarinfoList.get(i).getCartypeName());
                    }
                    if (!TextUtils.isEmpty(ordercarinfoList.get(i).getCarNo()) && !TextUtils.equals("null", ordercarinfoList.get(i).getCarNo())) {
                        carNoBuilder.append(ordercarinfoList.get(i).getCarNo());
                    }
                    String cartypeNum = ordercarinfoList.get(i).getCartypeNum();
                    // A count is appended as "*n" only when it is non-empty, not "null" and not
                    // "0". For example, Bus with 2 and Van with 0 give "Bus*2;Van".
                    if (!TextUtils.isEmpty(cartypeNum) && !"null".equals(cartypeNum) && !"0".equals(cartypeNum)) {
                        carNameBuilder.append("*");
                        carNameBuilder.append(ordercarinfoList.get(i).getCartypeNum());
                    }

                    //当循环到最后一个的时候，就不拼接“;”这个符号了
                    if (i < size - 1) {
                        carNameBuilder.append(";");
                    }
                    if (i < size - 1) {
                        carNoBuilder.append(";");
                    }
                }
                //为空、为"null"或者以";"开始或结尾的情况下不显示
                String carMsg = carNameBuilder.toString();
                String carNo = carNoBuilder.toString();
                //车型信息和车的名字和对应的数量。
                if (!TextUtils.isEmpty(carMsg) && !TextUtils.equals("null", carMsg) && !carMsg.startsWith(";") && !carMsg.endsWith(";")) {
                    carTypeText.setText(carMsg);
                }
                if (!TextUtils.isEmpty(carNo) && !TextUtils.equals("null", carNo) && !carNo.startsWith(";") && !carNo.endsWith(";")) {
                    carTypeText.setText(carNo);
                }
            }
            //开始时间
            String start = order.get("startTime").toString();
            // Empty or "null" start and end times show R.string.nullstr instead.
            if (TextUtils.isEmpty(start) || "null".equals(start)) {
                startDateText.setText(getResources().getString(R.string.nullstr));
            } else {
                startDateText.setText(start);
            }
            //结束时间
            String end = order.get("endTime").toString();
            if (TextUtils.isEmpty(end) || "null".equals(end)) {
                endDateText.setText(getResources().getString(R.string.nullstr));
            } else {
                endDateText.setText(end);
            }
            //申请人
            String applyPerson = order.get("applyUserRealName").toString();
            // An empty applicant name becomes "", while an empty phone shows R.string.nullstr.
            // Both values fill the lib_apply_name_and_phone format string.
            if (TextUtils.isEmpty(applyPerson) || "null".equals(applyPerson)) {
                applyPerson = "";
            }
            String phone = order.get("applyUserPhone").toString();
            if (TextUtils.isEmpty(phone) || "null".equals(phone)) {
                phone = getResources().getString(R.string.nullstr);
            }
            userPersonText.setText(String.format(getString(R.string.lib_apply_name_and_phone), applyPerson, phone));
            //用车人
            List<OrderUserBean> orderuserlist = JsonUtils.fromJson(order.get("orderUserList").toString(), new TypeToken<List<OrderUserBean>>() {
            });
            String username = "";
            if (orderuserlist == null || orderuserlist.size() == 0) {
                username = "";
            } else {
                // User names are joined with ";", so users Li and Wang show as "Li;Wang". No users
                // gives an empty text.
                for (int i = 0; i < orderuserlist.size(); i++) {
                    if (i == orderuserlist.size() - 1) {
                        username += orderuserlist.get(i).getUserRealName();
                    } else {
                        username += orderuserlist.get(i).getUserRealName() + ";";
                    }
                }
            }
            if (!TextUtils.isEmpty(username) && !"null".equals(username)) {
                userCarPersonText.setText(username);
            } else {
                userCarPersonText.setText("");
            }
            //用车人数
            String personNum = "" + order.get("num").toString();
            // num is appended to "" and followed by R.string.ren. A missing num throws before this
            // check is reached.
            if (!TextUtils.isEmpty(personNum) && !"null".equals(personNum)) {
                userPersonNumText.setText(personNum + getResources().getString(R.string.ren));
            } else {
                userPersonNumText.setText("");
            }

            //用车时间
            String useCarDate = order.get("times").toString();
            if (TextUtils.isEmpty(useCarDate) || "null".equals(useCarDate)) {
                useCarDateText.setText("");
            } else {
                useCarDateText.setText(useCarDate);
            }
            //公里范围
            Map<String, Object> remarksjson = JsonUtils.toMap(scopeEnumJson);
            // The order's scope code is looked up as a key in scopeEnumJson. For example, scope
            // "S1" with map {"S1":"X"} shows "X". An unknown code, or a map that can't be parsed,
            // shows nothing.
            String scopemap = order.get("scope").toString();
            String remarkStr = "";
            if (remarksjson == null) {
                remarkStr = "";
            } else {
                if (remarksjson.get(scopemap) == null) {
                    remarkStr = "";
                } else {
                    remarkStr = remarksjson.get(scopemap).toString();
                }
            }
            if (TextUtils.isEmpty(remarkStr) || "null".equals(remarkStr)) {
                scopeText.setText("");
            } else {
                scopeText.setText(remarkStr);
            }
            //用车类型
            Map<String, Object> typejson = JsonUtils.toMap(typeEnumJson);
            // Unlike scope, a missing type is tolerated: the lookup and the text update are
            // skipped, leaving the type view unchanged. remarkStr carries over from the scope
            // step, so every branch resets it.
            String useCarType = null;
            if (order.get("type") != null) {
                useCarType = order.get("type").toString();
                if (typejson == null) {
                    remarkStr = "";
                } else {
                    if (typejson.get(useCarType) == null) {
                        remarkStr = "";
                    } else {
                        remarkStr = typejson.get(useCarType).toString();
                    }
                }
                if (TextUtils.isEmpty(remarkStr) || "null".equals(remarkStr)) {
                    useCarTypeText.setText("");
                } else {
                    useCarTypeText.setText(remarkStr);
                }
            }
            //申请事由
            String orderType = (String) order.get("orderType");
            boolean isOwnCompany = false;
            // Only the exact value OWNCOMPANYCAR marks an own-company order. The flag affects the
            // reason display and the helper call further down.
            if(!JsonUtils.isNullOrEmpty(orderType) && TextUtils.equals("OWNCOMPANYCAR",orderType)){
                isOwnCompany = true;
            }

            String reason = order.get("reason").toString();
            if (TextUtils.isEmpty(reason) || "null".equals(reason)) {
                reasonText.setText("");
            } else {
                // For own-company orders the reason is always shown once it is non-empty.
                if(isOwnCompany) {
                    reasonText.setText(reason);
                }else {
                    if (!JsonUtils.isNullOrEmpty(CarEasyApplication.userName) && TextUtils.equals("", CarEasyApplication.userName)) {
                        reasonText.setText("");
                    } else {
                        reasonText.setText(reason);
                    }
                }
            }
            //备注
            Map<String, Object> remarkjson = JsonUtils.toMap(remarkMapJson);
            // The remark comes from the separate remarkMap field, not from the order. When that
            // map parses, its "remark" key must be present, or toString throws.
            String remark = "";
            if (remarkjson != null) {
                remark = remarkjson.get("remark").toString();
            }

            if (TextUtils.isEmpty(remark) || "null".equals(remark)) {
                remarkText.setText("");
            } else {
                remarkText.setText(remark);
            }
            // The pickup address is read from the address field of upOrderAddressDTO. An empty
            // value falls back to R.string.nullstr, and the drop-off address below follows the
            // same rule.
            Map<String, Object> upAddressJson = JsonUtils.toMap(order.get("upOrderAddressDTO").toString());
            String upLocation = "";
            if (upAddressJson != null) {
                upLocation = upAddressJson.get("address").toString();
            }

            //起点
            if (!TextUtils.isEmpty(upLocation)) {
                upLocationText.setText(upLocation);
            } else {
                upLocationText.setText(getString(R.string.nullstr));
            }

            Map<String, Object> downAddressjson = JsonUtils.toMap(order.get("downOrderAddressDTO").toString());
            String downLocation = "";
            if (downAddressjson != null) {
                downLocation = downAddressjson.get("address").toString();
            }
            //终点
            if (!TextUtils.isEmpty(downLocation)) {
                downLocationText.setText(downLocation);
            } else {
                downLocationText.setText(getString(R.string.nullstr));
            }
            //航班/车次：只在机场接送和火车站接送时显示
            String flyTrain = String.valueOf(order.get("flightTrainNumber"));
            // String.valueOf turns a missing value into "null", which the checks below treat as
            // empty.
            String usecarType = String.valueOf(order.get("type"));
            // Airport pickup and send use label xuantian5, and station pickup and send use
            // xuantian4. An empty number shows R.string.nullstr, and any other type hides the row.
            if ("AIRPORTPICKUPUSECAR".equals(usecarType) || "AIRPORTSENDUSECAR".equals(usecarType)) {
                //机场接送
                flyTrainLabel.setText(getString(R.string.xuantian5));
                if (TextUtils.isEmpty(flyTrain) || TextUtils.equals("null", flyTrain)) {
                    flyTrainText.setText(getString(R.string.nullstr));
                } else {
                    flyTrainText.setText(flyTrain);
                }
                flyTrainGroup.setVisibility(View.VISIBLE);
            } else if ("STATIONPICKUPUSECAR".equals(usecarType) || "STATIONSENDUSECAR".equals(usecarType)) {
                //火车行程
                flyTrainLabel.setText(getString(R.string.xuantian4));
                if (TextUtils.isEmpty(flyTrain) || TextUtils.equals("null", flyTrain)) {
                    flyTrainText.setText(getString(R.string.nullstr));
                } else {
                    flyTrainText.setText(flyTrain);
                }
                flyTrainGroup.setVisibility(View.VISIBLE);
            } else {
                flyTrainGroup.setVisibility(View.GONE);
            }
            //途经地
            List<OrderAddressBean> viaOrderAddressDTOList = JsonUtils.fromJson(order.get("viaOrderAddressDTOList") != null ? order.get("viaOrderAddressDTOList").toString() : "", new TypeToken<List<OrderAddressBean>>() {
            });
            // A missing list is passed to the parser as "". Addresses are joined with ";", and the
            // text is set even when the row ends up hidden.
            String viaAddress = "";
            if (viaOrderAddressDTOList != null) {
                for (int i = 0; i < viaOrderAddressDTOList.size(); i++) {
                    if (i == viaOrderAddressDTOList.size() - 1) {
                        viaAddress += viaOrderAddressDTOList.get(i).getAddress();
                    } else {
                        viaAddress += viaOrderAddressDTOList.get(i).getAddress() + ";";
                    }
                }
            }
            if (!TextUtils.equals(viaAddress, "") && !TextUtils.equals(viaAddress, "null")) {
                viaPlaceGroup.setVisibility(View.VISIBLE);
            } else {
                viaPlaceGroup.setVisibility(View.GONE);
            }
            viaLocationText.setText(viaAddress);
            //费用等信息
            Map<String, Object> business = JsonUtils.toMap(order.get("orderBusinessDTO").toString());
            // Fee and total mileage come from orderBusinessDTO. Absent, empty or "null" values
            // show "0.00".
            String cost = "";//费用
            String kilometer = "";//公里
            if (business != null) {
                cost = business.get("orderFee").toString();
                kilometer = business.get("orderTotalMile").toString();
            }
            if (TextUtils.isEmpty(cost) || TextUtils.equals("null", cost)) {
                costDetailText.setText("0.00");
            } else {
                try {
                // A value Double.valueOf can't parse is logged and shown exactly as received. The
                // mileage below is handled the same way.
                cost = MapUtils.formatCoordinate(Double.valueOf(cost));
                }catch (Exception e){
                    Log.e("CarStatusCompleteActivi", "initTopData: ",e);
                }
                costDetailText.setText(cost);
            }

            if (TextUtils.isEmpty(kilometer) || TextUtils.equals("null", kilometer)) {
                totalMileText.setText("0.00");
            } else {
                try {
                    kilometer = MapUtils.formatCoordinate(Double.valueOf(kilometer));
                }catch (Exception e){
                    Log.e("CarStatusCompleteActivi", "initTopData: ",e);
                }
                totalMileText.setText(kilometer);
            }


            //行程类型
            String isComeBack = (String) order.get("isComeBack");
            // isComeBack "YES" shows R.string.wangfang in color c1. Any other value, including a
            // missing one, shows R.string.dancheng in color c8.
            if (!TextUtils.isEmpty(isComeBack) && !TextUtils.equals(isComeBack, "null") && TextUtils.equals("YES", isComeBack)) {
                tripTypeText.setText(getString(R.string.wangfang));
                tripTypeText.setTextColor(getResources().getColor(R.color.c1));
            } else {
                tripTypeText.setText(getString(R.string.dancheng));
                tripTypeText.setTextColor(getResources().getColor(R.color.c8));
            }
            //配备副驾驶
            String pebeiDriverStr = (String) order.get("isNeedDriver");
            LogUtils.log("",pebeiDriverStr+"pebeiDriverStr");
            // isNeedDriver "YES" shows the row with R.string.shi in color c1. Empty, missing or
            // "null" values hide the row.
            if (!TextUtils.isEmpty(pebeiDriverStr) && !TextUtils.equals(pebeiDriverStr, "null") && TextUtils.equals("YES", pebeiDriverStr)) {
                copilotDriverGroup.setVisibility(View.VISIBLE);
                copilotDriverText.setText(getString(R.string.shi));
                copilotDriverText.setTextColor(getResources().getColor(R.color.c1));
            } else if(!TextUtils.isEmpty(pebeiDriverStr)&& !TextUtils.equals(pebeiDriverStr, "null") && TextUtils.equals("", pebeiDriverStr)){
                copilotDriverGroup.setVisibility(View.VISIBLE);
                copilotDriverText.setText(getString(R.string.fou));
                copilotDriverText.setTextColor(getResources().getColor(R.color.c1));
            }else {
                copilotDriverGroup.setVisibility(View.GONE);
            }
            if(isOwnCompany) {
                // Own-company orders pass enableEnsureScope through JsonUtils.toBoolean. All other
                // orders pass true.
                carInfoHelper.bindGroupDriverAndAssociateInfo(order, this, JsonUtils.toBoolean(enableEnsureScope, ""));
            }else {
                carInfoHelper.bindGroupDriverAndAssociateInfo(order, this,true);
            }

            //全部照片的显示
            List<ImageDetailBean> applyList = JsonUtils.fromJson((String) order.get("applyImgList"), new TypeToken<List<ImageDetailBean>>() {
            });
            // New application images are appended to imageList. Earlier entries are kept and never
            // cleared.
            if (applyList != null && applyList.size() != 0) {
                imageList.addAll(applyList);
            }
            //只保留图片格式的文件
            List<ImageDetailBean> imageForIcon = new ArrayList<>();
            if (imageList != null && imageList.size() != 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    ImageDetailBean bean = imageList.get(i);
                    String url = bean.getImgUrl();
                    if (!JsonUtils.isNullOrEmpty(url)) {
                        // Keeps only URLs with an image suffix, the reverse of the attachment
                        // filter. The check is case-sensitive here too.
                        if ((url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif"))) {
                            imageForIcon.add(bean);
                        }
                    }
                }
            }
            // With no images the photo card is hidden. Otherwise every image goes to a single
            // ImageAdapter on the grid.
            if (imageForIcon.size() == 0) {
                picCard.setVisibility(View.GONE);
            } else {
                picCard.setVisibility(View.VISIBLE);
                //把所有的图片设置需要显示一次。
                ImageAdapter attachAdapter = new ImageAdapter(this, imageForIcon, true);
                picGridView.setAdapter(attachAdapter);
            }
            // The content becomes visible only here, after every section was filled without an
            // exception.
            contentScrollView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }




    /**
     * onDestroy, onPause and onResume only call through to BaseActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    public void onClick(View view) {
        // Dispatches on the view id. Each branch matches a listener set in initViews.
        int id = view.getId();
        if (id == R.id.usercarperson) {
            dialPhone(phoneNumber);

        } else if (id == R.id.feidan) {
            // Voiding needs orderInfo and does nothing without it. A status other than
            // USECARFINISH blocks it with a toast. If the base or business VO is missing, the
            // confirm dialog opens anyway.
            if (orderInfo != null) {
                //订单未完成时不能废单
                if(orderInfo.getOrderBaseVO() != null && orderInfo.getOrderBaseVO().getOrderBusinessDTO() != null
                        && !"USECARFINISH".equals(orderInfo.getOrderBaseVO().getOrderBusinessDTO().getOrderStatus())){
                    showToast(getResources().getString(R.string.do_not_cancel_order));
                }else {
                    showCancelConfirmDialog();
                }
            }
        } else if (id == R.id.budan) {
            // Opens the supplement page with orderInfo's car, order and fee data. orderInfo and
            // its base VO must be non-null here.
            RentJiaocheBudanLiChengActivity.start(this, orderInfo.getCarNo(), orderInfo.getOrderCarId(), orderInfo.getOrderId(), orderInfo.getOrderBaseVO().getOrderSn(), orderInfo.getRidingNum(), orderInfo.getFeeJson(), false);
        } else if (id == R.id.ll_attach) {
            // An empty attachment list shows a toast instead of opening the list page.
            if(attachmentList == null || attachmentList.size() == 0){
                showToast(R.string.nodatanowattach);
            }else {
                RentAttachListActivity.start(this,attachmentList);
            }

        } else if (id == R.id.chedan) {
            // Revoking first fetches the list of cars that can be revoked, and opens the dialog
            // only from that response.
            requestRevokeList();

        } else if (id == R.id.returnsubmit) {
            // finishListener lets the verification page close this one when it is done.
            RentJiaocheVerActivity.start(this, applyNo, orderId, finishListener);

        } else if (id == R.id.wanrning_msg_tv) {
            openMessageActivity();

        }
    }

    /**
     * 打开消息界面
     */
    private void openMessageActivity() {
        // Passes applyNo as the order number, whereas the supplement page gets the base VO's
        // orderSn.
        RentJiaocheMsgActivity.launch(this, orderInfo.getCarNo(), orderInfo.getOrderCarId(), orderInfo.getOrderId(), applyNo,
                orderInfo.getRidingNum(), orderInfo.getFeeJson());
    }

    /**
     * 获取撤回列表
     */
    private void requestRevokeList() {
        // Asks toReviewOrMendUrl for the cars of orderInfo's order. On success it sets the
        // adapter's shared status labels and opens the revoke dialog. An empty list shows nothing.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderInfo.getOrderId());
        RequestTask findCarSendTask = new RequestTask(this, null);
        findCarSendTask.setLoadingType(0);
        findCarSendTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                String resultMark = (String) result.get("result");
                if (!resultMark.equals("success")) {
                    CommonUtils.showToast(CarStatusCompleteActivity.this, result.get("message").toString());
                } else {
                    Map<String, Object> map = JsonUtils.toMap(result.get("model").toString());
                    // statusLabels is a static field on the adapter, so it is set before the
                    // adapter in showRevokeDialog is created.
                    JiaoCheChedanAdapter.statusLabels = JsonUtils.toMap(map.get("orderCarStatusEnumMap").toString());
                    List<JiaoCheBean> listData = JsonUtils.fromJson(map.get("list").toString(), new TypeToken<List<JiaoCheBean>>() {
                    });
                    if (listData != null && listData.size() != 0) {
                        showRevokeDialog(listData, orderInfo.getOrderId());
                    }
                }
            }
        });
        findCarSendTask.execute(CarEasyApiConstants.toReviewOrMendUrl, params);

    }

    /**
     * 撤回状态
     */
    private void showRevokeDialog(final List<JiaoCheBean> data, final String choiceOrderId) {
        // Builds the revoke dialog, sizes its list to fit, and on save posts the selected cars
        // together with the typed reason.
        View mView = View.inflate(this, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration, null);
        final Dialog dialog = CommonUtils.createDialog(this, mView, 1.00f, (float) 0.5);
        TextView chedanTitle = (TextView) mView.findViewById(R.id.title);
        LinearLayout topLayout = (LinearLayout) mView.findViewById(R.id.top);
        LinearLayout bottomLayout = (LinearLayout) mView.findViewById(R.id.bottom);
        LinearLayout centerLayout = (LinearLayout) mView.findViewById(R.id.middle);
        final EditText reasonEditText = (EditText) mView.findViewById(R.id.et_reason);
        reasonEditText.setBackgroundDrawable(ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, getResources().getColor(R.color.bg),
                DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 1), getResources().getColor(R.color.bg)));//边框宽度
        chedanTitle.setText(getString(R.string.please_select_withdraw_order_info));
        ListView chedanList = (ListView) mView.findViewById(R.id.list);
        chedanList.setAdapter(new JiaoCheChedanAdapter(this, data));
        RelativeLayout.LayoutParams chedanListLayoutParams = (RelativeLayout.LayoutParams) chedanList.getLayoutParams();
        // measure(0, 0) measures with unspecified size, so the measured heights below exist before
        // the dialog is laid out.
        topLayout.measure(0, 0);
        bottomLayout.measure(0, 0);
        centerLayout.measure(0, 0);
        int heightListView = CommonUtils.getListViewHeight(chedanList);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int heightdialog = lp.height;
        int heightTop = topLayout.getMeasuredHeight();
        int heightBottom = bottomLayout.getMeasuredHeight();
        int heightCenter = centerLayout.getMeasuredHeight();
        // The list gets what is left of the dialog height after the top, bottom and middle parts,
        // capped at its own content height. For example, a 1000 px dialog with parts of 100, 120
        // and 180 leaves 600. A 400 px list then keeps 400 and shrinks the dialog to 800.
        int listViewMore = heightdialog - heightTop - heightBottom - heightCenter;
        if (heightListView < listViewMore) {
            listViewMore = heightListView;
        }
        chedanListLayoutParams.height = listViewMore;
        lp.height = listViewMore + heightBottom + heightTop + heightCenter;
        chedanList.setLayoutParams(chedanListLayoutParams);
        dialog.getWindow().setAttributes(lp);
        Button save = (Button) mView.findViewById(R.id.dialogsubmit);
        Button cancel = (Button) mView.findViewById(R.id.dialogcancel);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected rows' orderCarIds go into a JSONArray in list order. vehicleNum is
                // both the next array index and the final count.
                int vehicleNum = 0;
                String orderCarArray = "";
                try {
                    JSONArray orderCarArrayJson = new JSONArray();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).isSelected()) {
                            orderCarArrayJson.put(vehicleNum, data.get(i).getOrderCarId());
                            vehicleNum++;
                        }
                    }
                    orderCarArray = orderCarArrayJson.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With nothing selected a prompt appears and the dialog stays open.
                if (vehicleNum == 0) {
                    CommonUtils.showMessage(CarStatusCompleteActivity.this, R.string.please_select_first);
                } else {
                    // The reason is trimmed and may be empty. The dialog is dismissed before the
                    // request is sent.
                    String cancelReason = reasonEditText.getText().toString().trim();
                    dialog.dismiss();
                    Map<String, String> params = new HashMap<>();
                    params.put("orderId", choiceOrderId);
                    params.put("orderCarIdJson", orderCarArray);
                    params.put("reason", cancelReason);
                    RequestTask onUnAssignedRequestTask = new RequestTask(CarStatusCompleteActivity.this, null);
                    onUnAssignedRequestTask.setLoadingType(0);
                    onUnAssignedRequestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> status) {
                            try {
                                String reslut = result.get("result").toString();
                                String message = result.get("message").toString();
                                // On success the launcher's callback runs before the page
                                // finishes. A missing result or message field throws, which is
                                // caught and printed.
                                if ("success".equals(reslut)) {
                                    CommonUtils.showToast(CarStatusCompleteActivity.this, getString(R.string.canceldanSuccess));
                                    if(cancelCallback != null){
                                        cancelCallback.onAction();
                                    }
                                    CarStatusCompleteActivity.this.finish();
                                } else {
                                    CommonUtils.showToast(CarStatusCompleteActivity.this, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    onUnAssignedRequestTask.execute(CarEasyApiConstants.cancelDispatchUrl, params);
                }
            }
        });
        // Cancel only closes the dialog and sends nothing.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 显示废单确定框
     */
    private void showCancelConfirmDialog() {
        // Confirms the void. On OK it sends every car id of the order to doWasteOrderUrl.
        View mView = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createCommonDialog(this, mView, 1.00f, (float) 0.5);
        TextView titleView = (TextView) mView.findViewById(R.id.tv_content);
        Button cancel = (Button) mView.findViewById(R.id.bt_cancle);
        Button ensure = (Button) mView.findViewById(R.id.bt_sure);
        titleView.setText(R.string.feidanmsg);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are collected from orderCarList, so the request reflects the cars loaded by
                // the detail call.
                orderCarIds.clear();
                if (orderCarList != null && orderCarList.size() > 0) {
                    for (int i = 0; i < orderCarList.size(); i++) {
                        String orderCarId = orderCarList.get(i).getOrderCarId();
                        orderCarIds.add(orderCarId);
                    }
                }
                dialog.dismiss();
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderId", orderId);
                // CommonUtils.toJson serializes the collected ids. An order with no cars sends an
                // empty list.
                params.put("orderCarIdListJson", CommonUtils.toJson(orderCarIds));
                RequestTask cancelOrder = new RequestTask(CarStatusCompleteActivity.this, null);
                cancelOrder.setLoadingType(0);
                cancelOrder.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result1, Map<String, String> status) {
                        String reslut = (String) result1.get("result");
                        String msg = (String) result1.get("message");
                        // Success sends the feidanfinish broadcast, shows the message and closes
                        // the page. A failure shows the message only when it is non-empty.
                        if (!TextUtils.isEmpty(reslut) && "success".equals(reslut)) {
                            Intent sendFeiDanSuccessIntent = new Intent("com.zkml.careasyapp.feidanfinish");
                            sendBroadcast(sendFeiDanSuccessIntent);
                            CommonUtils.showToast(CarStatusCompleteActivity.this, "" + msg);
                            finish();
                        } else if (!JsonUtils.isNullOrEmpty(msg)) {
                            CommonUtils.showToast(CarStatusCompleteActivity.this, "" + msg);
                        }
                    }
                });
                cancelOrder.execute(CarEasyApiConstants.doWasteOrderUrl, params);
            }
        });
    }

    /**
     * 打开拨号界面
     */
    private void dialPhone(String phoneNum) {
        // Does nothing for an empty number. Otherwise it opens the dialer with ACTION_DIAL, which
        // needs no call permission, in a new task.
        if (!TextUtils.isEmpty(phoneNum)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    /**
     * PageFinisher hook for the supplement page that registered this page in initViews.
     */
    @Override
    public void finishPage() {
        finish();
    }
}
