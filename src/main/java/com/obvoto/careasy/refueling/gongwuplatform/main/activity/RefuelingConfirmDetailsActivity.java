/*
 * Shows one refueling order that is waiting for confirmation and lets the user submit it. onCreate
 * reads the order and task ids from the intent and the user fields from the "user_info_car"
 * preferences, then finds the views, hides the detail cards and requests the order details. The
 * response fills the header, the actual-refueling card and, for orders whose isHistory is "NO",
 * the application card. The modify link opens AddOilConfirmActivity with the current order as
 * JSON, and a returned edit replaces the actual-refueling data. submitOrder posts whichever copy
 * is newest; on success the activity returns RESULT_OK, finishes and notifies the static listener
 * handed to start.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.grid.PicGridAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.ApplyBaseDTO;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderBaseDTO;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderDetailsModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingFile;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.BackEnumHolder;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.DescLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.TradeTypeLookup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加油记录详情
 */
public class RefuelingConfirmDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by start and called with orderId only after a successful submit. Because it is static,
     * it is shared by every instance of this activity and outlives them, and each call to start
     * overwrites it.
     */
    private static BaseListViewModel.ErrorListener errorListener;
    private Button backButton;
    private AlwaysMarqueeTextView titleText;
    private TextView rightTitleText;
    private View divider;
    //订单完成信息
    private RelativeLayout toolbar;
    private ImageView orderStatusImage;
    private TextView orderStatusText;
    private TextView snText;
    private TextView supplementText;
    private ImageView carImage;
    private TextView carNoText;
    private TextView timeText;
    private TextView personText;
    private TextView externalText;
    private TextView modifyText;
    //实际加油信息
    private CardView reallyLayout;
    private TextView reallyTimeText;
    private TextView reallyReasonText;
    private TextView reallyCompanyText;
    private TextView reallyAddressText;
    private TextView reallyOilTypeText;
    private TextView reallyOilNumText;
    private TextView reallyLastMilesText;
    private TextView reallyMilesText;
    private TextView reallyOrigMoneyText;
    private TextView reallyDiscountText;
    private TextView reallyMoneyText;
    private TextView reallyPayWayText;
    private TextView reallyNoteText;
    private NoScrollGridView reallyPicGridView;
    private ConstraintLayout reallyFoldLayout;
    private TextView reallyFoldText;
    private ImageView reallyFoldImage;
    private Group reallyFoldGroup;
    /**
     * True means the collapsible group of the actual-refueling card is hidden. toggleReallyFold
     * keeps this flag in step with the view, and onClick inverts it.
     */
    private boolean reallyFolded = true;
    //申请信息
    private CardView applyLayout;
    private TextView applyTimeText;
    private TextView applyReasonText;
    private TextView applyCompanyText;
    private TextView applyCardText;
    private TextView applyOilTypeText;
    private TextView applyOilNumText;
    private TextView applyLastMilesText;
    private TextView applyMilesText;
    private TextView applyMoneyText;
    private TextView applyNoteText;
    private NoScrollGridView applyPicGridView;
    private ConstraintLayout applyFoldLayout;
    private TextView applyFoldText;
    private ImageView applyFoldImage;
    private Group applyFoldGroup;
    /**
     * Same meaning as reallyFolded, but for the application card; toggleApplyFold writes it and
     * onClick inverts it.
     */
    private boolean applyFolded = true;
    //审核信息
    private CardView checkLayout;
    private RecyclerView checkInfoRecycler;
    private ConstraintLayout checkFoldLayout;
    private TextView checkFoldText;
    private ImageView checkFoldImage;
    /**
     * Unlike the other two flags, this one only drives the label and arrow of the review card;
     * toggleCheckFold never changes the recycler's visibility.
     */
    private boolean checkFolded = true;
    //确认信息
    private CardView confirmLayout;
    private TextView confirmTimeText;
    private TextView confirmPersonText;
    private TextView suggestionText;
    //操作
    private CardView suggestionLayout;
    private ContainsEmojiEditText suggestionEdit;
    private ConstraintLayout optionLayout;
    private Button negativeButton;
    private Button positiveButton;

    /**
     * Comes from the "refueling_order" extra. It is sent as "bussiessId" when loading, sent as
     * "orderId" when submitting, and passed to errorListener after success.
     */
    private String orderId;
    private String taskId;
    /**
     * orderDto holds the server copy of the order. modifiedOrderDto holds the copy returned by the
     * edit screen, and whenever it is non-null it takes priority in both the modify click and
     * submitOrder.
     */
    private OrderBaseDTO orderDto;
    private OrderBaseDTO modifiedOrderDto;
    private String userId;
    private String organId;
    private String applyUserName;
    private String applyUserPhone;
    private String belongSource;
    private String areaId;
    /**
     * Filled from the details response before binding; bindApplyInfo reads its car mileage as the
     * application's previous mileage.
     */
    OrderBaseDTO lastOrderBase;

    // 金额增加两位小数
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place when the base class's
        // onCreate runs. The window feature must also be requested before setContentView adds
        // content.
        statusBarTinted = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_order_details_new);
        // The order matters: loadDetails sends orderId, belongSource and areaId read here, and its
        // callback writes into the views that initViews looks up.
        readArguments();
        initViews();
        loadDetails();
    }

    /**
     * A missing extra leaves the id null. Missing preference keys fall back to "", so those values
     * are sent as empty strings rather than null.
     */
    private void readArguments() {
        orderId = getIntent().getStringExtra("refueling_order");
        taskId = getIntent().getStringExtra("task_id");

        SharedPreferences preferences = CommonUtils.getPreferences(this, "user_info_car");
        organId = preferences.getString("organid", "");
        userId = preferences.getString("userid", "");
        applyUserName = preferences.getString("applyUserRealName", "");
        applyUserPhone = preferences.getString("applyUserPhone", "");
        belongSource = preferences.getString("belongSource", "");
        areaId = preferences.getString("areaId", "");
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        //非全面屏（沉浸式）的tooolbar根视图扩展
        if (Build.VERSION.SDK_INT >= 19) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) toolbar.getLayoutParams();
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(RefuelingConfirmDetailsActivity.this);
            params.setMargins(0, statusBarHeight, 0, 0);
            toolbar.setLayoutParams(params);
        }
        backButton = findViewById(R.id.btn_title_back);
        titleText = findViewById(R.id.actionbar_title);
        titleText.setText(R.string.refueling_confirm_order);
        rightTitleText = findViewById(R.id.acitionbar_right_title);
        rightTitleText.setVisibility(View.GONE);
        divider = findViewById(R.id.divider);
        orderStatusImage = findViewById(R.id.order_status_image);
        orderStatusText = findViewById(R.id.order_status_tv);
        snText = findViewById(R.id.sn_num);
        supplementText = findViewById(R.id.supplement_tv);
        carImage = findViewById(R.id.car_img);
        carNoText = findViewById(R.id.car_no_tv);
        timeText = findViewById(R.id.time_tv);
        personText = findViewById(R.id.person_tv);
        externalText = findViewById(R.id.external_tv);
        modifyText = findViewById(R.id.modify_tv);
        reallyTimeText = findViewById(R.id.really_time_tv);
        reallyReasonText = findViewById(R.id.really_reaon_tv);
        reallyCompanyText = findViewById(R.id.really_company_tv);
        reallyAddressText = findViewById(R.id.really_address_tv);
        reallyOilTypeText = findViewById(R.id.really_oil_type_tv);
        reallyOilNumText = findViewById(R.id.really_oil_num_tv);
        reallyLastMilesText = findViewById(R.id.really_last_miles_tv);
        reallyMilesText = findViewById(R.id.really_miles_tv);
        reallyOrigMoneyText = findViewById(R.id.really_orig_money_tv);
        reallyDiscountText = findViewById(R.id.really_discount_tv);
        reallyMoneyText = findViewById(R.id.really_money_tv);
        reallyPayWayText = findViewById(R.id.really_pay_way_tv);
        reallyNoteText = findViewById(R.id.really_note_tv);
        reallyPicGridView = findViewById(R.id.really_pic_grid_view);
        reallyFoldGroup = findViewById(R.id.really_fold_group);
        reallyFoldText = findViewById(R.id.really_fold_tv);
        reallyFoldImage = findViewById(R.id.really_fold_image);
        reallyFoldLayout = findViewById(R.id.really_fold_layout);
        reallyLayout = findViewById(R.id.really_layout);
        applyTimeText = findViewById(R.id.apply_time_tv);
        applyReasonText = findViewById(R.id.apply_reson_tv);
        applyCompanyText = findViewById(R.id.apply_company_tv);
        applyCardText = findViewById(R.id.apply_card_tv);
        applyOilTypeText = findViewById(R.id.apply_oil_type_tv);
        applyOilNumText = findViewById(R.id.apply_oil_num_tv);
        applyLastMilesText = findViewById(R.id.apply_last_miles_tv);
        applyMilesText = findViewById(R.id.apply_miles_tv);
        applyMoneyText = findViewById(R.id.apply_money_tv);
        applyNoteText = findViewById(R.id.apply_note_tv);
        applyPicGridView = findViewById(R.id.pic_grid_view);
        applyFoldGroup = findViewById(R.id.apply_fold_group);
        applyFoldText = findViewById(R.id.apply_fold_tv);
        applyFoldImage = findViewById(R.id.apply_fold_image);
        applyFoldLayout = findViewById(R.id.apply_fold_layout);
        applyLayout = findViewById(R.id.apply_layout);
        checkInfoRecycler = findViewById(R.id.check_info_recycler);
        checkFoldText = findViewById(R.id.check_fold_tv);
        checkFoldImage = findViewById(R.id.check_fold_image);
        checkFoldLayout = findViewById(R.id.check_fold_layout);
        checkLayout = findViewById(R.id.check_layout);
        confirmTimeText = findViewById(R.id.confirm_time_tv);
        confirmPersonText = findViewById(R.id.confirm_person_tv);
        suggestionText = findViewById(R.id.suggestion_tv);
        confirmLayout = findViewById(R.id.confirm_layout);
        suggestionEdit = findViewById(R.id.suggestion_edt);
        suggestionLayout = findViewById(R.id.suggestion_layout);
        negativeButton = findViewById(R.id.negative_btn);
        positiveButton = findViewById(R.id.positive_btn);
        optionLayout = findViewById(R.id.option_cl);
        rightTitleText.setText(R.string.refueling_order_progress);
        rightTitleText.setTextColor(getResources().getColor(R.color.white));
        rightTitleText.setTextSize(16f);
        // Every card and the action area start hidden; bindDetail reveals only the ones the
        // response has data for.
        applyLayout.setVisibility(View.GONE);
        reallyLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        suggestionLayout.setVisibility(View.GONE);
        optionLayout.setVisibility(View.GONE);
        rightTitleText.setEnabled(false);
        backButton.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        reallyFoldLayout.setOnClickListener(this);
        applyFoldLayout.setOnClickListener(this);
        checkFoldLayout.setOnClickListener(this);
        modifyText.setOnClickListener(this);
        // Brings the labels, arrows and groups in line with the folded flags, which all default to
        // true.
        toggleReallyFold(true);
        toggleApplyFold(true);
        toggleCheckFold(true);
    }

    /**
     * With isFold true the group is hidden and the label shows expand with a down arrow; with
     * false the group is shown and the label shows collapse with an up arrow. The flag is stored
     * so the next click can invert it.
     */
    private void toggleReallyFold(boolean isFold) {
        if (isFold) {//fold
            reallyFolded = true;
            reallyFoldText.setText(R.string.zhankai);
            reallyFoldImage.setImageResource(R.drawable.car_easy_govern_apply_arrow_down_blue);
            reallyFoldGroup.setVisibility(View.GONE);
        } else {
            reallyFolded = false;
            reallyFoldText.setText(R.string.shouqi);
            reallyFoldImage.setImageResource(R.drawable.car_easy_govern_apply_arrow_up_blue);
            reallyFoldGroup.setVisibility(View.VISIBLE);
        }
    }

    private void toggleApplyFold(boolean isFold) {
        if (isFold) {//fold
            applyFolded = true;
            applyFoldText.setText(R.string.zhankai);
            applyFoldImage.setImageResource(R.drawable.car_easy_govern_apply_arrow_down_blue);
            applyFoldGroup.setVisibility(View.GONE);
        } else {
            applyFolded = false;
            applyFoldText.setText(R.string.shouqi);
            applyFoldImage.setImageResource(R.drawable.car_easy_govern_apply_arrow_up_blue);
            applyFoldGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the label and arrow change here; no view is shown or hidden.
     */
    private void toggleCheckFold(boolean isFold) {
        if (isFold) {//fold
            checkFolded = true;
            checkFoldText.setText(R.string.zhankai);
            checkFoldImage.setImageResource(R.drawable.car_easy_govern_apply_arrow_down_blue);
        } else {
            checkFolded = false;
            checkFoldText.setText(R.string.shouqi);
            checkFoldImage.setImageResource(R.drawable.car_easy_govern_apply_arrow_up_blue);
        }
    }

    /**
     * Dispatches by view id. The fold headers invert their own flag, the positive button submits,
     * and the modify link opens the editor.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.apply_fold_layout) {
            toggleApplyFold(!applyFolded);
        } else if (v.getId() == R.id.really_fold_layout) {
            toggleReallyFold(!reallyFolded);
        } else if (v.getId() == R.id.check_fold_layout) {
            toggleCheckFold(!checkFolded);
        } else if (v.getId() == R.id.negative_btn) {

        } else if (v.getId() == R.id.positive_btn) {
            submitOrder();
        } else if (v.getId() == R.id.acitionbar_right_title) {

        } else if (v.getId() == R.id.modify_tv) {
            // The edited copy wins over the server copy, so reopening the editor starts from the
            // last edit. Before the details have loaded both copies are null and the click does
            // nothing.
            OrderBaseDTO old = modifiedOrderDto != null ? modifiedOrderDto : orderDto;
            if (old != null) {
                String oldOne = new Gson().toJson(old);
                //跳转修改信息页面
                AddOilConfirmActivity.start(this, oldOne);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1111 with RESULT_OK is handled here. The edited order comes back as
        // JSON in "order_confirm_data", and only the actual-refueling card is rebound; the header
        // and the application card keep the server values.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            String oinfo = data.getStringExtra("order_confirm_data");
            modifiedOrderDto = new Gson().fromJson(oinfo, OrderBaseDTO.class);
            // Gson returns null for a null or empty string. In that case modifiedOrderDto becomes
            // null, the display is left as it was, and submitOrder falls back to orderDto.
            if (modifiedOrderDto != null) {
                bindReallyInfo(modifiedOrderDto);
            }
        }
    }

    /**
     * Posts the order id, source and area to ORDER_DETAILS_URL with the "isNeedInterceptUrl" flag
     * set to "YES"; the callback parses the reply and binds it.
     */
    private void loadDetails() {
        Map<String, String> data = new HashMap<>();
        data.put("bussiessId", orderId);
        data.put("belongSource", belongSource);
        data.put("areaId", areaId);
        data.put("isNeedInterceptUrl", "YES");
        HttpRequestTask httpRequestTask = new HttpRequestTask(this, null);
        httpRequestTask.setMode(0);
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> stringObjectMap) {
                try {
                    // A missing "result" or "model" key throws a NullPointerException here, which
                    // the catch below turns into the data_exception message.
                    String result = stringObjectMap.get("result").toString();
                    if ("success".equals(result)) {
                        String model = stringObjectMap.get("model")
                                .toString();
                        OrderDetailsModel orderDetailsModel = JsonUtils.fromJson(model, OrderDetailsModel.class);

                        // Runs before bindDetail. Any exception it throws, including one from a
                        // null model, is caught below and reported as data_exception.
                        BackEnumHolder.getInstance().load(orderDetailsModel.getBackEnum(), orderDetailsModel.getOilCompanyList());

                        if (orderDetailsModel != null && orderDetailsModel.getOrderDetailVO() != null) {
                            // Must be assigned before bindDetail, because bindApplyInfo reads
                            // lastOrderBase while binding.
                            lastOrderBase = orderDetailsModel.getLastOrderBase();
                            bindDetail(orderDetailsModel.getOrderDetailVO());
                        }
                    } else {
                        // When the result is not "success", the server's message is shown and no
                        // card is revealed.
                        String message = stringObjectMap.get("message").toString();
                        CommonUtils.showMessage(RefuelingConfirmDetailsActivity.this, message);
                    }
                } catch (Exception e) {
                    CommonUtils.showMessageById(RefuelingConfirmDetailsActivity.this, R.string.data_exception);
                }

            }
        });

        httpRequestTask.execute(RefuelingUrls.ORDER_DETAILS_URL, data);
    }

    /**
     * Puts the screen in waiting-to-confirm state with only the submit button and the modify link.
     * The actual card appears only when OrderBaseDTO is present. The application card also needs
     * isHistory to be exactly "NO" and ApplyBaseDTO to be present, so "YES" or a null isHistory
     * leaves it hidden.
     */
    private void bindDetail(OrderDetailsModel.OrderDetailVO orderDetailVO) {
        if (orderDetailVO != null) {
            suggestionLayout.setVisibility(View.VISIBLE);
            optionLayout.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(R.string.submitnow);
            modifyText.setVisibility(View.VISIBLE);

            orderStatusImage.setImageResource(R.drawable.refueling_order_waiting_icon);
            orderStatusText.setText(R.string.waitcconfirmed);
            if (orderDetailVO.getOrderBaseDTO() != null) {
                orderDto = orderDetailVO.getOrderBaseDTO();
                reallyLayout.setVisibility(View.VISIBLE);
                // The card is re-folded each time it is bound, so freshly loaded data always
                // starts collapsed.
                toggleReallyFold(true);
                bindOrderInfo();
                bindReallyInfo(orderDto);
                if ("NO".equals(orderDto.getIsHistory())) {
                    if (orderDetailVO.getApplyBaseDTO() != null) {
                        ApplyBaseDTO applyBaseDTO = orderDetailVO.getApplyBaseDTO();
                        applyLayout.setVisibility(View.VISIBLE);
                        toggleApplyFold(true);
                        bindApplyInfo(applyBaseDTO);
                    }
                }
            }
        }
    }

    /**
     * Reads the orderDto field rather than a parameter, so it must run after bindDetail assigns
     * orderDto. The header therefore always shows server values, never the edited copy.
     */
    private void bindOrderInfo() {
        if (orderDto != null) {
            snText.setText(getString(R.string.car_easy_refueling_order_sn, orderDto.getOrderSn()));
            // "YES" marks a history order and shows the supplement label; any other value,
            // including null, hides it.
            if ("YES".equals(orderDto.getIsHistory())) {
                supplementText.setVisibility(View.VISIBLE);
            } else {
                supplementText.setVisibility(View.GONE);
            }
            // The driver name falls back to a dash. When a phone number is present, both name and
            // phone go through the format resource, for example name plus phone in one line.
            String str = StringDefaults.orDash(orderDto.getDriverRealName());
            if (!JsonUtils.isEmpty(orderDto.getDirverUserPhone())) {
                str = getString(R.string.refueling_name_and_phone, str, orderDto.getDirverUserPhone());
            }
            personText.setText(str);
            if ("YES".equals(orderDto.getIsExternalDriver())) {
                externalText.setVisibility(View.VISIBLE);
            } else {
                externalText.setVisibility(View.GONE);
            }

            if (orderDto.getOrderCarDTO() != null) {
                String url = orderDto.getOrderCarDTO() == null ? null : orderDto.getOrderCarDTO().getCarImg();
                // An empty URL or the literal text "null" both mean there is no car image, so the
                // default icon is used.
                if (TextUtils.isEmpty(url) || "null".equals(url)) {
                    carImage.setImageResource(R.drawable.car_easy_driver_caricon);
                } else {
                    // Every occurrence of "https" in the URL is replaced with "http", not only the
                    // scheme. Glide shows the default icon while loading and when loading fails.
                    Glide.with(this).load(url.replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon)
                            .error(R.drawable.car_easy_driver_caricon).into(carImage);
                }
                // A null car number makes setText show empty text.
                carNoText.setText(orderDto.getOrderCarDTO().getCarNo());
            } else {
                carImage.setImageResource(R.drawable.car_easy_driver_caricon);
                carNoText.setText(R.string.refueling_text_empty);
            }
        }
    }

    /**
     * Takes the DTO as a parameter so the same code can render either the server copy or the
     * edited copy returned by onActivityResult.
     */
    private void bindReallyInfo(OrderBaseDTO info) {
        if (info != null) {
            reallyTimeText.setText(info.getOilTime());
            reallyReasonText.setText(DescLookup.getInstance().getDesc(info.getOilCause()));
            String companyName = info.getCompanyName();
            if (JsonUtils.isEmpty(companyName)) {
                companyName = getString(R.string.refueling_text_empty);
            }
            String stationName = info.getOilStationName();
            if (JsonUtils.isEmpty(stationName)) {
                stationName = "";
            }
            // The company and station names are joined with no separator. A missing company
            // becomes the empty placeholder and a missing station becomes "", so "CompanyA" with
            // no station shows just "CompanyA".
            reallyCompanyText.setText(companyName + stationName);
            reallyAddressText.setText(StringDefaults.orDash(info.getOilStationAddress()));
            reallyOilTypeText.setText(OilTypeLookup.getInstance().getDesc(info.getOilType()));
            if (!JsonUtils.isEmpty(info.getOilVolume())) {
                reallyOilNumText.setText(getString(R.string.oil_l_oils_show, info.getOilVolume()));
            } else {
                reallyOilNumText.setText(R.string.refueling_text_empty);
            }
            if (info.getOrderCarDTO() != null) {
                if (!JsonUtils.isEmpty(info.getOrderCarDTO().getLastMile())) {
                    reallyLastMilesText.setText(getString(R.string.kilometer_show, info.getOrderCarDTO().getLastMile()));
                } else {
                    reallyLastMilesText.setText(R.string.refueling_text_empty);
                }
                if (!JsonUtils.isEmpty(info.getOrderCarDTO().getMile())) {
                    reallyMilesText.setText(getString(R.string.kilometer_show, info.getOrderCarDTO().getMile()));
                } else {
                    reallyMilesText.setText(R.string.refueling_text_empty);
                }
            } else {
                reallyLastMilesText.setText(R.string.refueling_text_empty);
                reallyMilesText.setText(R.string.refueling_text_empty);
            }
            // Blank or "null" shows the placeholder and "-1" shows the full-tank text. Any other
            // value is formatted to two decimals, so "150" shows as "150.00"; a value that does
            // not parse, such as "abc", throws NumberFormatException, which is swallowed, and the
            // raw text is shown.
            if (TextUtils.isEmpty(info.getAmountReceivable()) || "null".equals(info.getAmountReceivable())) {
                reallyOrigMoneyText.setText(R.string.refueling_text_empty);
            } else {
                if ("-1".equals(info.getAmountReceivable())) {
                    reallyOrigMoneyText.setText(getString(R.string.oil_money_full));
                } else {
                    String str = info.getAmountReceivable();
                    try {
                        str = moneyFormat.format(Double.valueOf(str));
                    } catch (Exception e) {
                    }
                    reallyOrigMoneyText.setText(getString(R.string.car_easy_refueling_order_money, str));
                }

            }
            // The amount actually paid follows the same rules: blank or "null" gives the
            // placeholder, "-1" gives the full-tank text, and anything else gets two decimals when
            // it parses.
            if (TextUtils.isEmpty(info.getOilAmount()) || "null".equals(info.getOilAmount())) {
                reallyMoneyText.setText(R.string.refueling_text_empty);
            } else {
                if ("-1".equals(info.getOilAmount())) {
                    reallyMoneyText.setText(getString(R.string.oil_money_full));
                } else {
                    String str = info.getOilAmount();
                    try {
                        str = moneyFormat.format(Double.valueOf(str));
                    } catch (Exception e) {
                    }
                    reallyMoneyText.setText(getString(R.string.car_easy_refueling_order_money, str));
                }
            }

            // The rate is shown as received with a percent sign added, so "95" becomes "95%"; no
            // number formatting is applied.
            if (!JsonUtils.isEmpty(info.getDiscountRate())) {
                reallyDiscountText.setText(info.getDiscountRate() + "%");
            } else {
                reallyDiscountText.setText(R.string.refueling_text_empty);
            }
            // Shows the pay-type text, a space and the card number. Without a card number the line
            // is the type text followed by a trailing space.
            String typeText = TradeTypeLookup.getTradeTypeText(this, info.getPayType());
            String oilCardNo = info.getOilCardNo();
            if (JsonUtils.isEmpty(oilCardNo)) {
                oilCardNo = "";
            }

            reallyPayWayText.setText(typeText + " " + oilCardNo);

            if (!JsonUtils.isEmpty(info.getComment())) {
                reallyNoteText.setText(info.getComment());
            } else {
                reallyNoteText.setText(R.string.refueling_text_empty);
            }

            // The grid adapter is replaced only when a file list exists. A copy whose file list is
            // null leaves the previous pictures in place.
            if (info.getOilFileList() != null) {
                List<String> picList = new ArrayList<>();
                for (RefuelingFile file : info.getOilFileList()) {
                    picList.add(file.getFileUrl());
                }
                PicGridAdapter adapter = new PicGridAdapter(this, picList);
                reallyPicGridView.setAdapter(adapter);
            }

        }
    }

    /**
     * Mirrors bindReallyInfo for the application card, but it has its own card-number row and no
     * receivable, discount or pay-way rows.
     */
    private void bindApplyInfo(ApplyBaseDTO info) {
        if (info != null) {
            applyTimeText.setText(info.getOilTime());
            applyReasonText.setText(DescLookup.getInstance().getDesc(info.getOilCause()));
            String companyName = info.getCompanyName();
            if (JsonUtils.isEmpty(companyName)) {
                companyName = getString(R.string.refueling_text_empty);
            }
            String stationName = info.getOilStationName();
            if (JsonUtils.isEmpty(stationName)) {
                stationName = "";
            }
            applyCompanyText.setText(companyName + stationName);
            applyCardText.setText(StringDefaults.orDash(info.getOilCardNo()));
            applyOilTypeText.setText(OilTypeLookup.getInstance().getDesc(info.getOilType()));
            if (!JsonUtils.isEmpty(info.getOilVolume())) {
                applyOilNumText.setText(getString(R.string.oil_l_oils_show, info.getOilVolume()));
            } else {
                applyOilNumText.setText(R.string.refueling_text_empty);
            }

            // The previous mileage comes from lastOrderBase's current mile, not from this DTO's
            // own last-mile field, and falls back to the placeholder when either object is
            // missing.
            if (lastOrderBase != null && lastOrderBase.getOrderCarDTO() != null) {
                if (!JsonUtils.isEmpty(lastOrderBase.getOrderCarDTO().getMile())) {
                    applyLastMilesText.setText(getString(R.string.kilometer_show, lastOrderBase.getOrderCarDTO().getMile()));
                } else {
                    applyLastMilesText.setText(R.string.refueling_text_empty);
                }
            } else {
                applyLastMilesText.setText(R.string.refueling_text_empty);
            }

            if (info.getApplyCarDTO() != null) {
                if (!JsonUtils.isEmpty(info.getApplyCarDTO().getMile())) {
                    applyMilesText.setText(getString(R.string.kilometer_show, info.getApplyCarDTO().getMile()));
                } else {
                    applyMilesText.setText(R.string.refueling_text_empty);
                }
            } else {
                applyMilesText.setText(R.string.refueling_text_empty);
            }

            // Uses the same money rules as the actual card: blank or "null" gives the placeholder,
            // "-1" gives the full-tank text, and any other value gets two decimals when it parses.
            if (TextUtils.isEmpty(info.getOilAmount()) || "null".equals(info.getOilAmount())) {
                applyMoneyText.setText(R.string.refueling_text_empty);
            } else {
                if ("-1".equals(info.getOilAmount())) {
                    applyMoneyText.setText(getString(R.string.oil_money_full));
                } else {
                    String str = info.getOilAmount();
                    try {
                        str = moneyFormat.format(Double.valueOf(str));
                    } catch (Exception e) {
                    }
                    applyMoneyText.setText(getString(R.string.car_easy_refueling_order_money, str));
                }
            }

            if (!JsonUtils.isEmpty(info.getComment())) {
                applyNoteText.setText(info.getComment());
            } else {
                applyNoteText.setText(R.string.refueling_text_empty);
            }

            if (info.getOilFileList() != null) {
                List<String> picList = new ArrayList<>();
                for (RefuelingFile file : info.getOilFileList()) {
                    picList.add(file.getFileUrl());
                }
                PicGridAdapter adapter = new PicGridAdapter(this, picList);
                applyPicGridView.setAdapter(adapter);
            }

        }
    }

    /**
     * Builds the confirm form from the edited copy if there is one, otherwise from the server
     * copy, together with the user fields read from preferences and the typed suggestion. It then
     * posts the form to CONFIRM_ORDER_URL; nothing is sent before the details have loaded.
     */
    private void submitOrder() {
        OrderBaseDTO old = modifiedOrderDto != null ? modifiedOrderDto : orderDto;
        if (old != null) {
            Map<String, String> data = new HashMap<>();
            data.put("addUserId", userId);
            data.put("addRealName", applyUserName);
            data.put("addUserPhone", applyUserPhone);
            data.put("organId", organId);
            data.put("orderId", orderId);
            data.put("taskId", taskId);
            data.put("companyKey", old.getCompanyKey());
            data.put("companyName", old.getCompanyName());
            String stationName = old.getOilStationName();
            // Station id, cause, receivable amount and volume are added only when non-null. The
            // other order fields are put as they are, possibly null, since HashMap accepts null
            // values.
            if (old.getOilStationId() != null) {
                data.put("oilStationId", old.getOilStationId());
            }
            data.put("oilStationName", stationName);
            data.put("oilStationAddress", old.getOilStationAddress());
            data.put("oilTime", old.getOilTime());
            if (old.getOilCause() != null) {
                data.put("oilCause", old.getOilCause());
            }
            if (old.getAmountReceivable() != null) {
                data.put("amountReceivable", old.getAmountReceivable());
            }
            data.put("oilAmount", old.getOilAmount());
            data.put("discountRate", old.getDiscountRate());
            data.put("payType", old.getPayType());
            // Card owner and card fields are sent only when the pay type is exactly "OILCARD".
            if ("OILCARD".equals(old.getPayType())) {
                data.put("possessOrganId", old.getPossessOrganId());
                data.put("possessOrganName", old.getPossessOrganName());
                data.put("oilCardNo", old.getOilCardNo());
                data.put("oilCardId", old.getOilCardId());
            }
            if (old.getOilVolume() != null) {
                data.put("oilVolume", old.getOilVolume());
            }
            data.put("oilType", old.getOilType());
            if (old.getOrderCarDTO() != null) {
                data.put("mile", old.getOrderCarDTO().getMile());
            }
            data.put("comment", old.getComment());
            if (old.getOilFileList() != null) {
                // The attachment list is serialised as a Gson JSON array and sent under the key
                // exactly as written here.
                String fileJson = new Gson().toJson(old.getOilFileList());
                if (fileJson != null) {
                    data.put("fileJosn", fileJson);
                }
            }
            // The suggestion text is always sent as "note", as an empty string when the user typed
            // nothing.
            data.put("note", suggestionEdit.getText().toString());
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                    // result stays "" when "result" is missing. If "result" is read but "message"
                    // is missing, result already holds the value, so a "success" reply still
                    // finishes even though the data_exception message is shown.
                    String result = "";
                    try {
                        result = stringObjectMap.get("result").toString();
                        String message = stringObjectMap.get("message").toString();
                        CommonUtils.showMessage(RefuelingConfirmDetailsActivity.this, message);
                    } catch (Exception e) {
                        CommonUtils.showMessage(RefuelingConfirmDetailsActivity.this, getString(R.string.data_exception));
                    }
                    if ("success".equals(result)) {
                        // setResult runs before finish so the caller receives RESULT_OK for
                        // request code 1113. The listener is called afterwards with this orderId.
                        setResult(RESULT_OK);
                        finish();
                        if (errorListener != null) {
                            errorListener.onError(orderId);
                        }
                    }
                }
            });
            requestTask.execute(RefuelingUrls.CONFIRM_ORDER_URL, data);
        }

    }

    /**
     * Stores the listener in the static field, passes the order and task ids as extras, and starts
     * this activity for result with code 1113. The cast throws ClassCastException when context is
     * not an Activity.
     */
    public static void start(Context context, String refuelingOrder, String taskId, BaseListViewModel.ErrorListener errorListener) {
        RefuelingConfirmDetailsActivity.errorListener = errorListener;
        Intent intent = new Intent(context, RefuelingConfirmDetailsActivity.class);
        intent.putExtra("refueling_order", refuelingOrder);
        intent.putExtra("task_id", taskId);
        ((Activity) context).startActivityForResult(intent, 1113);
    }
}
