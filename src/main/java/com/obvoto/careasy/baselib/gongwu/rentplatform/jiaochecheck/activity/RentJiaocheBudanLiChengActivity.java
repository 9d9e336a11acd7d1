/*
 * Loads one rental order's return record from the server and fills an editable form from it:
 * mileage, times, addresses, component and extra fees, discount, ride count, missed meals and
 * odometer photos. It recalculates prices as fields change and posts the form back. Control runs
 * from onCreate to loadOrderDetail and fillOrderDetail. After that, text watchers, debounced
 * runnables on two Handlers, dropdown popups and child activities keep shared fields such as
 * totalMile, unitFee, lastTravelFee, detailJson and attrsList in step with the views. Fee
 * recalculation goes through requestTravelFee, whose reply rewrites the component fees and the
 * travel fee and so re-fires the watchers chained onto those fields. Submission passes a confirm
 * dialog and checkAndSubmit before submitOrder, and a success calls the static refresh hooks that
 * callers must register beforehand.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.callback.RentResultCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.SubstituteFeeAccountActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.dialog.RentTimeDialog;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.MissedMealsFeeActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentCarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverMissMeal;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.MissMealFeeCalculator;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.JiaocheAttrsHelper;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.PageFinisher;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaocheAttrsAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.BillingTypeBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.FinanceModeBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheAttrsBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheFeeLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.ProgressWebView;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;
import com.obvoto.careasy.baselib.view.SqqSwitchButton;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//租车版本 交车补单界面-公务用车
public class RentJiaocheBudanLiChengActivity extends BaseActivity implements View.OnClickListener,RentResultCallback {

    private TextView carNoText,driverText,startDateText,endDateText,useTimeText,feeStandardText,calcTypeText;
    private EditText actualMileEdit,discountEdit,rideCountEdit,startWatchEdit,endWatchEdit,travelDaysEdit,basicFeeEdit,overtimeFeeEdit,overKmFeeEdit,travelFeeEdit,upLocationEdit,downLocationEdit,otherNoteEdit,noteEdit;
    private BigButton submitButton;
    private SqqSwitchButton transferSwitch;
    private ImageView checkMaImage,startPicImage,checkImage,feeDetailIcon,upLocationImage,downLocationImage,endPicImage;
    private LinearLayout zhoulvLayout,contentLayout,allDayFeeLayout,attrsListLayout,feeLogLayout,trackLayout,calcTypeLayout,startMeterLayout,endMeterLayout,otherFeeNoteLayout,startTravelLayout,endTravelLayout,actualMileLayout;
    private TextView feeLogDetailsText,discountPriceText,mileText,startTravelText,endTravelText;
    private AlwaysMarqueeTextView actualMileText;
    private View feeLogLine,startPicLine,endPicLine;
    private NoScrollListView feeAttrsListView;
    private LinearLayout startPicLayout,endPicLayout;
    private NoScrollGridView startPicGrid,endPicGrid;
    /**
     * Extra-fee rows parsed from reviewFeeConfList and normalized by JiaocheAttrsHelper. The
     * day-count refresh, the substitute-fee result and substituteRunnable all replace or edit this
     * list, and selectedIndex points into it.
     */
    private List<JiaocheAttrsBean> attrsList;
    private JiaocheAttrsAdapter attrsAdapter;
    /**
     * Split-fee segments shown by openFeeLog. They are set from the detail response, from
     * requestTravelFee under WHOLLYRENT billing, and from the fee-log screen's result.
     */
    private List<JiaocheFeeLogBean> feeLogList;
    /**
     * Server flag read in fillOrderDetail; when it equals YES, updateSwitchState forces the
     * mileage switch enabled and checked after every meter check.
     */
    private String enableReviewMileDefault;
    /**
     * Stays true only when no extras bundle arrives. Otherwise it takes the mFlag extra, which
     * Bundle.getBoolean reads as false when the key is absent. False makes a successful submit
     * also refresh the parent page.
     */
    private boolean isPlatformFlag = true;

    /**
     * Upper limit for the typed mileage; the mileage watcher compares with strict greater-than, so
     * 100000 passes while 100000.5 is cleared with a toast.
     */
    private static final Double maxTotalMile = 100000d;

    private String carTitle;//车牌
    private String orderId;
    private String traceOrderId;
    private String deploySign;
    private String organId;
    private String recordId;
    private String orderRefValue;
    //日期时间选择器
    private int pickMode;
    /**
     * Last values chosen in the date-time dialog. While year, month and day are all 0, the dialog
     * opens on the current time held in calendar instead.
     */
    private int pickYear;
    private int pickMonth;
    private int pickDay;
    private int pickSecond = 0;
    private int pickHour;
    private int pickMinute;
    private Date startDate, endDate;//对比日期用
    /**
     * Order start and end as yyyy-MM-dd HH:mm:ss text. These are sent on submit and to the mileage
     * lookup, while startTime and endTime feed fee requests; fillOrderDetail and applyStartTime or
     * applyEndTime keep each pair equal.
     */
    private String startTimeRaw, endTimeRaw;//原始时间
    /**
     * Ride count from the launch extra, then overwritten by fillOrderDetail with the server value,
     * or with 1 when that is missing or zero.
     */
    private String ridingNum;//顺风车 执行了多少次

    /**
     * Discount percentage as loaded from the server; updateDiscountPrice reads this field, not the
     * discount edit box.
     */
    private String discount; //折扣
    private String feeRefValue;

    /**
     * Current mileage text. It is set by the mileage watcher (blank, a lone '.' or '-' become 0),
     * by the time-based mileage lookup and by the fee-log result, and it is passed to
     * requestTravelFee.
     */
    private String totalMile;//总里程
    /**
     * Odometer difference (end reading minus start) formatted by ScoreUtils; filled by
     * fillOrderDetail and the meter runnables when the readings pass their comparison.
     */
    private String computedMile;//码表差值里程
    /**
     * Mileage as first loaded or as returned by the fee-log screen. Turning the switch off
     * restores it, and submitOrder and openFeeLog compare the field against it to flag a hand
     * edit.
     */
    private String originalMile;//原始任务里程
    /**
     * Calculation detail JSON replaced by each fee response and by the fee-log result;
     * readRoundMinute and readLadderCharge parse it, and it is sent back on submit.
     */
    private String detailJson;
    /**
     * Component fees for WHOLLYRENT billing (base, over-hour, over-mile), mirrored into
     * basicFeeEdit, overtimeFeeEdit and overKmFeeEdit.
     */
    private String basicFee,overHourFee,overMileFee;
    /**
     * startWatch and endWatch keep the loaded meter readings, used to restore a field when a new
     * reading breaks start ≤ end. enableRidingNumCharge equal to YES makes each price multiply by
     * the ride count.
     */
    private String startWatch,endWatch,enableRidingNumCharge;//顺风车是否多次执行计算
    /**
     * Current billing standard id and the raw billing list JSON from the detail response.
     */
    private String selectedBillId,billingJson;

    /**
     * initialTravelFee is the fee as first loaded and feeds the first discounted price.
     * travelFeeValue is the baseline for runFeeIsModify. lastTravelFee is the latest computed
     * total, compared with the travel fee field to set isHandModifyFee.
     */
    private String initialTravelFee,travelFeeValue,lastTravelFee;
    /**
     * Starting contents of each extra-fee row; submitOrder compares the edited rows with these
     * strings to build the IsModify flags.
     */
    private String oneShiftFee,roadFee,stopFee,otherFee;
    private String addOilFee,labourFee,overTimeWorkFee,washCarFee,diningFee,accommodationFee,travelFee,otherFeeConf;
    /**
     * Loaded substitute-fee row contents; submitted when no substitute total has been chosen or
     * computed.
     */
    private String defaultSubstituteFee;//默认代用费标准


    /**
     * Static hooks set by the launching screen. submitOrder calls refreshCallback on every success
     * and parentRefreshCallback only when isPlatformFlag is false, so each must be set before that
     * path runs.
     */
    private static PageFinisher refreshCallback;//刷新接口
    private static PageFinisher parentRefreshCallback; //父页面刷新接口

    //财务模式
    private String financeJson,selectedFinanceName;
    private AddressAdapter billAdapter,financeAdapter;
    private BillingTypeBean selectedBill;
    private FinanceModeBean selectedFinance;//财务
    //计费价格类型
    private String billPriceType;
    /**
     * Request code for the substitute-fee screen; onActivityResult matches it alongside the
     * literal codes 9, 10 and 123.
     */
    private static final int REQUEST_SELECT_FEE_CODE = 0x006f;

    /**
     * Per-ride price that the ride-count watcher multiplies by the new count. Each assignment of
     * the form rides × fee ÷ rides reduces to the fee itself, e.g. 3 × 250 ÷ 3 = 250.
     */
    private double unitFee = 0.0;

    /**
     * Registers the page refresh hook in a static field, shared by every instance of this screen.
     */
    public static void setRefreshCallback(PageFinisher getRefreshCallback) {
        refreshCallback = getRefreshCallback;
    }

    public static void setParentRefreshCallback(PageFinisher getRefreshCallback){
        parentRefreshCallback = getRefreshCallback;
    }

    /**
     * Packs the launch values into an extras bundle and starts the screen; mFlag becomes
     * isPlatformFlag. readIntentExtras reads back the same keys, so both sides must change
     * together.
     */
    public static void start(Activity activity, String carTitle, String recordId, String orderId,String traceOrderId, String ridingNum,String detailJson,boolean mFlag) {
        LogUtils.d("", "" + carTitle + "" + recordId + " orderId-->" + orderId + "" + traceOrderId + " ridingNum-->" + ridingNum + "" + detailJson);
        Intent intent = new Intent(activity, RentJiaocheBudanLiChengActivity.class);
        Bundle args = new Bundle();
        args.putString("", carTitle);
        args.putString("", recordId);
        args.putString("orderId", orderId);
        args.putString("", traceOrderId);
        args.putString("ridingNum", ridingNum);
        args.putString("", detailJson);
        args.putBoolean("mFlag",mFlag);
        intent.putExtras(args);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_budan_jiaoche_licheng);
        // Views must exist before the later steps use them. initActionBar needs carTitle from
        // readIntentExtras, and loadOrderDetail needs recordId.
        bindViews();
        readIntentExtras();
        initActionBar();
        loadOrderDetail();
        // Watchers are attached last. Any setText made after this point runs through them,
        // including those from the detail response when it arrives afterwards.
        bindTextWatchers();
    }
    private TextView actionBarTitle;

    /**
     * Shows a custom title of carTitle plus a suffix and a back button that finishes the screen.
     * fillOrderDetail replaces the title with the server car number when one is present. Without
     * an action bar, actionBarTitle stays null.
     */
    private void initActionBar() {
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setCustomView(R.layout.action_bar_back_title);
            actionBarTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionBarTitle.setText(carTitle+getString(R.string.jiaochebudan));
            Button backButton = (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Copies the launch extras into fields; with no intent or no extras, every field keeps its
     * default.
     */
    private void readIntentExtras(){
        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                orderId = args.getString("orderId");
                recordId = args.getString("");
                carTitle = args.getString("");
                ridingNum = args.getString("ridingNum");
                detailJson = args.getString("");
                traceOrderId = args.getString("");
                isPlatformFlag = args.getBoolean("mFlag");
            }
        }
    }

    /**
     * Attaches the interlinked listeners. The three component-fee watchers rebuild travelFeeEdit,
     * whose own watcher recomputes the discounted price. The mileage, discount and meter watchers
     * debounce through delayHandler, so a burst of typing triggers one runnable 800 ms after the
     * last change.
     */
    private void bindTextWatchers(){
        //计费开关选择
        transferSwitch.setOnCheckedChangeListener(new SwitchCheckListener());
        //里程监听
        actualMileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    totalMile = editable.toString();
                    // A lone '.' or '-' would make parseDouble throw, so each counts as 0.
                    if (TextUtils.equals(totalMile, ".") || TextUtils.equals("-", totalMile)) {
                        totalMile = "0";
                    }
                    // Clearing the field here re-enters this watcher with empty text, which resets
                    // totalMile to 0.
                    if (Double.parseDouble(totalMile) > maxTotalMile) {
                        showToast(R.string.maxtotalmile);
                        actualMileEdit.setText("");
                    }
                } else {
                    totalMile = "0";
                }
                // Drops any pending recalculation and schedules mileRecalcRunnable 800 ms out, so
                // only the last edit in a burst reaches the fee server.
                if(mileRecalcRunnable != null){
                    delayHandler.removeCallbacks(mileRecalcRunnable);
                }
                delayHandler.postDelayed(mileRecalcRunnable,800);
            }
        });
        //折扣监听
        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String discount_String = discountEdit.getText().toString().trim();
                String travel_String = travelFeeEdit.getText().toString().trim();
                // Discounted price is travel × discount × 0.01, e.g. 500 at 90 gives 450. Empty
                // input or any zero form of the discount (0, 0., 0.0) shows the undiscounted
                // travel fee instead.
                if (!TextUtils.isEmpty(travel_String) && !TextUtils.isEmpty(discount_String) && !"0.".equals(discount_String) && !"0.0".equals(discount_String) && !"0".equals(discount_String)) {
                    Double travels = Double.parseDouble(travel_String);
                    Double discounts = Double.parseDouble(discount_String);
                    Double discountPrice = travels * discounts * 0.01;
                    discountPriceText.setText("" + ScoreUtils.formatDecimal(discountPrice));
                } else {
                    discountPriceText.setText(travel_String);
                }
                // discountRunnable runs 800 ms after the last change and clears a zero discount
                // with a toast.
                if(discountRunnable != null){
                    delayHandler.removeCallbacks(discountRunnable);
                }
                delayHandler.postDelayed(discountRunnable,800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //基本费用
        basicFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In ride-count mode, the sum of the three component fees is the per-ride unitFee,
                // and the travel fee is that sum times the ride count. Base 200, overtime 30,
                // over-km 20 and 3 rides give unitFee 250 and a fee of 750. Empty or 'null' parts
                // count as 0, and an empty count as 1.
                if ("YES".equals(enableRidingNumCharge)) {
                    String overTime = overtimeFeeEdit.getText().toString();
                    String overMile = overKmFeeEdit.getText().toString();
                    String basicFee = basicFeeEdit.getText().toString();
                    String riding = rideCountEdit.getText().toString().trim();
                    double overTimeFee = 0;
                    if (TextUtils.isEmpty(overTime) || "null".equals(overTime)) {
                        overTimeFee = 0;
                    } else {
                        overTimeFee = Double.parseDouble(overTime);
                    }
                    double overMileFee = 0;
                    if (TextUtils.isEmpty(overMile) || "null".equals(overMile)) {
                        overMileFee = 0;
                    } else {
                        overMileFee = Double.parseDouble(overMile);
                    }
                    double basicFees = 0;
                    if (TextUtils.isEmpty(basicFee) || "null".equals(basicFee)) {
                        basicFees = 0;
                    } else {
                        basicFees = Double.parseDouble(basicFee);
                    }
                    double row = 1;
                    if (TextUtils.isEmpty(riding) || "null".equals(riding)) {
                        row = 1;
                    } else {
                        row = Double.parseDouble(riding);
                    }

                    double f = 1 * (overTimeFee + overMileFee + basicFees);
                    String price = ScoreUtils.formatDecimal(row * (overTimeFee + overMileFee + basicFees));
                    unitFee = row * f / row;
                    // Setting travelFeeEdit fires its watcher, which refreshes the discounted
                    // price.
                    travelFeeEdit.setText(price);
                } else {
                    // Without ride-count charging, the travel fee is just the plain sum of the
                    // three parts, e.g. 200 + 30 + 20 = 250.
                    String overTime = overtimeFeeEdit.getText().toString();
                    String overMile = overKmFeeEdit.getText().toString();
                    String basicFee = basicFeeEdit.getText().toString();
                    double overTimeFee, overMileFee, basicFees;
                    if (TextUtils.isEmpty(overTime) || "null".equals(overTime)) {
                        overTimeFee = 0;
                    } else {
                        overTimeFee = Double.parseDouble(overTime);
                    }
                    if (TextUtils.isEmpty(overMile) || "null".equals(overMile)) {
                        overMileFee = 0;
                    } else {
                        overMileFee = Double.parseDouble(overMile);
                    }
                    if (TextUtils.isEmpty(basicFee) || "null".equals(basicFee)) {
                        basicFees = 0;
                    } else {
                        basicFees = Double.parseDouble(basicFee);
                    }
                    String travelFee = ScoreUtils.formatDecimal(overTimeFee + overMileFee + basicFees);
                    LogUtils.d("", "travelFee----333>" + travelFee);
                    travelFeeEdit.setText(travelFee);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //增加加班费
        overtimeFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same calculation as the base-fee watcher, triggered by the overtime field.
                if ("YES".equals(enableRidingNumCharge)) {
                    String overTime = overtimeFeeEdit.getText().toString();
                    String overMile = overKmFeeEdit.getText().toString();
                    String basicFee = basicFeeEdit.getText().toString();
                    String riding = rideCountEdit.getText().toString().trim();
                    double overTimeFee = 0;
                    if (TextUtils.isEmpty(overTime) || "null".equals(overTime)) {
                        overTimeFee = 0;
                    } else {
                        overTimeFee = Double.parseDouble(overTime);
                    }
                    double overMileFee = 0;
                    if (TextUtils.isEmpty(overMile) || "null".equals(overMile)) {
                        overMileFee = 0;
                    } else {
                        overMileFee = Double.parseDouble(overMile);
                    }
                    double basicFees = 0;
                    if (TextUtils.isEmpty(basicFee) || "null".equals(basicFee)) {
                        basicFees = 0;
                    } else {
                        basicFees = Double.parseDouble(basicFee);
                    }
                    double row = 1;
                    if (TextUtils.isEmpty(riding) || "null".equals(riding)) {
                        row = 1;
                    } else {
                        row = Double.parseDouble(riding);
                    }

                    double f = 1 * (overTimeFee + overMileFee + basicFees);
                    String price = ScoreUtils.formatDecimal(row * (overTimeFee + overMileFee + basicFees));
                    unitFee = row * f / row;
                    travelFeeEdit.setText(price);
                } else {
                    String overTime = overtimeFeeEdit.getText().toString();
                    String overMile = overKmFeeEdit.getText().toString();
                    String basicFee = basicFeeEdit.getText().toString();
                    double overTimeFee, overMileFee, basicFees;
                    if (TextUtils.isEmpty(overTime) || "null".equals(overTime)) {
                        overTimeFee = 0;
                    } else {
                        overTimeFee = Double.parseDouble(overTime);
                    }
                    if (TextUtils.isEmpty(overMile) || "null".equals(overMile)) {
                        overMileFee = 0;
                    } else {
                        overMileFee = Double.parseDouble(overMile);
                    }
                    if (TextUtils.isEmpty(basicFee) || "null".equals(basicFee)) {
                        basicFees = 0;
                    } else {
                        basicFees = Double.parseDouble(basicFee);
                    }
                    String travelFee = ScoreUtils.formatDecimal(overTimeFee + overMileFee + basicFees);
                    LogUtils.d("", "travelFee----444>" + travelFee);
                    travelFeeEdit.setText(travelFee);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //超公里费用
        overKmFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same calculation as the base-fee watcher, triggered by the over-km field.
                if ("YES".equals(enableRidingNumCharge)) {
                    String overTime = overtimeFeeEdit.getText().toString();
                    String overMile = overKmFeeEdit.getText().toString();
                    String basicFee = basicFeeEdit.getText().toString();
                    String riding = rideCountEdit.getText().toString().trim();
                    double overTimeFee = 0;
                    if (TextUtils.isEmpty(overTime) || "null".equals(overTime)) {
                        overTimeFee = 0;
                    } else {
                        overTimeFee = Double.parseDouble(overTime);
                    }
                    double overMileFee = 0;
                    if (TextUtils.isEmpty(overMile) || "null".equals(overMile)) {
                        overMileFee = 0;
                    } else {
                        overMileFee = Double.parseDouble(overMile);
                    }
                    double basicFees = 0;
                    if (TextUtils.isEmpty(basicFee) || "null".equals(basicFee)) {
                        basicFees = 0;
                    } else {
                        basicFees = Double.parseDouble(basicFee);
                    }
                    double row = 1;
                    if (TextUtils.isEmpty(riding) || "null".equals(riding)) {
                        row = 1;
                    } else {
                        row = Double.parseDouble(riding);
                    }

                    double f = 1 * (overTimeFee + overMileFee + basicFees);
                    String price = ScoreUtils.formatDecimal(row * (overTimeFee + overMileFee + basicFees));
                    unitFee = row * f / row;
                    travelFeeEdit.setText(price);
                } else {
                    String overTime = overtimeFeeEdit.getText().toString();
                    String overMile = overKmFeeEdit.getText().toString();
                    String basicFee = basicFeeEdit.getText().toString();
                    double overTimeFee, overMileFee, basicFees;
                    if (TextUtils.isEmpty(overTime) || "null".equals(overTime)) {
                        overTimeFee = 0;
                    } else {
                        overTimeFee = Double.parseDouble(overTime);
                    }
                    if (TextUtils.isEmpty(overMile) || "null".equals(overMile)) {
                        overMileFee = 0;
                    } else {
                        overMileFee = Double.parseDouble(overMile);
                    }
                    if (TextUtils.isEmpty(basicFee) || "null".equals(basicFee)) {
                        basicFees = 0;
                    } else {
                        basicFees = Double.parseDouble(basicFee);
                    }
                    String travelFee = ScoreUtils.formatDecimal(overTimeFee + overMileFee + basicFees);
                    LogUtils.d("", "travelFee----555>" + travelFee);
                    travelFeeEdit.setText(travelFee);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //总费用
        travelFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the discounted price whenever the travel fee changes, whether it was
                // typed or set by another watcher, a fee response or the fee-log result. It uses
                // the same formula and zero-discount handling as the discount watcher.
                String discount = discountEdit.getText().toString().trim();
                String travel = travelFeeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(travel) && !TextUtils.isEmpty(discount) && !"0.".equals(discount) && !"0.0".equals(discount) && !"0".equals(discount)) {
                    Double travels = Double.parseDouble(travel);
                    Double discounts = Double.parseDouble(discount);
                    Double discountPrice = travels * discounts * 0.01;
                    discountPriceText.setText("" + ScoreUtils.formatDecimal(discountPrice));
                } else {
                    discountPriceText.setText(travel);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //次数
        rideCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only in ride-count mode: new count × unitFee, e.g. unitFee 250 and count 4 give
                // 1000. lastTravelFee follows so the result is not flagged as a hand edit. An
                // emptied count leaves the fee as it was.
                if ("YES".equals(enableRidingNumCharge)) {
                    String riding = rideCountEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(riding) && !TextUtils.equals("null", riding)) {
                        double price = unitFee * (Double.parseDouble(riding));
                        String travelPrice = ScoreUtils.formatDecimal(price);
                        lastTravelFee=travelPrice;
                        travelFeeEdit.setText(travelPrice);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //起始里程
        startWatchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each meter field debounces to its own runnable, which checks start ≤ end and
                // updates computedMile.
                if(startMeterRunnable != null) {
                    delayHandler.removeCallbacks(startMeterRunnable);
                }
                delayHandler.postDelayed(startMeterRunnable, 800);
            }
        });
        //结束里程
        endWatchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (endMeterRunnable != null) {
                    delayHandler.removeCallbacks(endMeterRunnable);
                }
                delayHandler.postDelayed(endMeterRunnable, 800);
            }
        });
    }
    //里程切换
    private boolean isMileChecked=false;

    /**
     * Mirrors the switch into isMileChecked. On: the mileage field is locked, set to computedMile
     * and a fee requested directly when computedMile is set. Off: the field is unlocked and
     * restored to originalMile or blank. Each setText also schedules the debounced mileage
     * watcher.
     */
    private class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                isMileChecked = true;
                actualMileEdit.setEnabled(false);
                if (!TextUtils.isEmpty(computedMile) && !"null".equals(computedMile)) {
                    actualMileEdit.setText(computedMile);
                    requestTravelFee(selectedBillId, startTime, endTime, computedMile);
                }

            } else {
                isMileChecked = false;
                actualMileEdit.setEnabled(true);
                if (!TextUtils.isEmpty(originalMile) && !TextUtils.equals("null", originalMile)) {
                    actualMileEdit.setText(originalMile);
                } else {
                    actualMileEdit.setText("");
                }
            }
        }
    }

    /**
     * Asks the server for the fee of a billing standard, time span and mileage. It does nothing
     * when offline, when the mileage is empty, 'null' or '0', or when no standard id is set.
     */
    private void requestTravelFee(String mWholeBillStandardId, String startTimeStr, String endTimeStr, String travelMiles) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (TextUtils.isEmpty(travelMiles) || "null".equals(travelMiles) || "0".equals(travelMiles)) {
                return;
            }
            if (TextUtils.isEmpty(mWholeBillStandardId) || "null".equals(mWholeBillStandardId)) {
                return;
            }
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("startTime", startTimeStr);
            maps.put("endTime", endTimeStr);
            maps.put("totalMile", travelMiles);
            maps.put("billStandardId", mWholeBillStandardId);
            maps.put("", recordId);

            RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> maps, Map<String, String> headers) {

                    // On failure only the server message is shown, and every field keeps its
                    // value.
                    String result = (String) maps.get("result");
                    if (!"success".equals(result)) {
                        String mgs = maps.get("message").toString();
                        CommonUtils.showMessage(RentJiaocheBudanLiChengActivity.this, mgs);
                    } else {
                        Map<String, Object> objectMap = JsonUtils.parseMap(maps.get("model").toString());
                        responseTotalFee = objectMap.get("").toString();
                        detailJson = objectMap.get("").toString();
                        lastTravelFee = responseTotalFee;
                        // Under WHOLLYRENT the reply also carries the three component fees and the
                        // split segments. Setting those fields fires their watchers, which rewrite
                        // travelFeeEdit from the parts. The setText after this block runs later,
                        // so the server total is what stays.
                        if ("WHOLLYRENT".equals(billPriceType)) {
                            basicFee = (String) objectMap.get("");
                            overHourFee = (String) objectMap.get("overHourFee");
                            overMileFee = (String) objectMap.get("overMileFee");

                            if (!TextUtils.isEmpty(basicFee) && !TextUtils.equals("null", basicFee)) {
                                basicFeeEdit.setText(basicFee);
                            } else {
                                basicFeeEdit.setText("");
                            }
                            if (!TextUtils.isEmpty(overHourFee) && !TextUtils.equals("null", overHourFee)) {
                                overtimeFeeEdit.setText(overHourFee);
                            } else {
                                overtimeFeeEdit.setText("");
                            }
                            if (!TextUtils.isEmpty(overMileFee) && !TextUtils.equals("null", overMileFee)) {
                                overKmFeeEdit.setText(overMileFee);
                            } else {
                                overKmFeeEdit.setText("");
                            }
                            String splitFeeListStrList = objectMap.get("splitFeeList").toString();
                            TypeToken<List<JiaocheFeeLogBean>> type = new TypeToken<List<JiaocheFeeLogBean>>() {
                            };
                            feeLogList = JsonUtils.fromJsonByToken(splitFeeListStrList, type);
                        }

                        String ridingNum = rideCountEdit.getText().toString().trim();
                        LogUtils.d("", "totalFee---->" + responseTotalFee);
                        LogUtils.d("", "travelFee----222>" + responseTotalFee);
                        // In ride-count mode the returned total is per ride: a total of 300 with 2
                        // rides shows 600 and sets unitFee to 300. Otherwise the total is shown as
                        // is.
                        if ("YES".equals(enableRidingNumCharge) && !TextUtils.isEmpty(ridingNum) && !TextUtils.equals("null", ridingNum)
                                && !TextUtils.isEmpty(responseTotalFee) && !TextUtils.equals("null", responseTotalFee)) {
                            Double rideNum = Double.parseDouble(ridingNum);
                            Double totals = Double.parseDouble(responseTotalFee);
                            String f1 = ScoreUtils.formatDecimal(rideNum * totals);
                            unitFee = rideNum * totals / rideNum;
                            lastTravelFee = f1;
                            travelFeeEdit.setText(f1);
                        } else {
                            travelFeeEdit.setText(responseTotalFee);
                        }
                    }
                }
            };
            RequestTask task = new RequestTask(RentJiaocheBudanLiChengActivity.this, null);
            task.setRequestType(2);
            task.setCallback(callback);
            task.execute(CarEasyApiConstants.RENT_CALC_FEE_URL, maps);
        }

    }

    /**
     * Only ever turns the switch on. With the flag YES it enables and checks the switch, the state
     * SwitchCheckListener reacts to.
     */
    private void updateSwitchState(){
        if ("YES".equals(enableReviewMileDefault)) {
            transferSwitch.setClickable(true);
            transferSwitch.setEnabled(true);
            transferSwitch.setChecked(true);
        }
    }
    /**
     * Finds every view, attaches input limits and click handlers, and hides the content until the
     * detail arrives. It also prepares two picture selectors of 5 slots each, which
     * fillOrderDetail may replace.
     */
    private void bindViews(){
        carNoText = (TextView) findViewById(R.id.carnos);
        driverText = (TextView) findViewById(R.id.drivers);
        startDateText = (TextView) findViewById(R.id.startDate);
        endDateText = (TextView) findViewById(R.id.endDate);
        useTimeText = (TextView) findViewById(R.id.useCarTime);
        actualMileEdit = (EditText) findViewById(R.id.et_shiji);
        //照片部分
        startPicLine = findViewById(R.id.showStartPicLineView);
        startPicLayout = (LinearLayout) findViewById(R.id.showStartPicView);
        endPicLine = findViewById(R.id.showEndPicLineView);
        endPicLayout = (LinearLayout) findViewById(R.id.showEndPicView);
        //周旅平台
        zhoulvLayout = (LinearLayout) findViewById(R.id.showzhoulvRel);
        // This section is shown only when CarEasyApplication.pushToken equals YES.
        if ("YES".equals(CarEasyApplication.pushToken)) {
            zhoulvLayout.setVisibility(View.VISIBLE);
        } else {
            zhoulvLayout.setVisibility(View.GONE);
        }
        noteEdit = (EditText) findViewById(R.id.et_beizhu);
        //计费
        feeStandardText = (TextView) findViewById(R.id.feeStandardsTextViewTextView);
        //结算方式
        calcTypeText = (TextView) findViewById(R.id.jisuanTextViewTextView);
        calcTypeLayout = (LinearLayout) findViewById(R.id.showjiesuanType);
        //行驶里程
        travelFeeEdit = (EditText) findViewById(R.id.et_travel);
        upLocationEdit = (EditText) findViewById(R.id.atualUplocation);
        downLocationEdit = (EditText) findViewById(R.id.atualDownlocation);
        upLocationImage = (ImageView) findViewById(R.id.uplocation_img);
        downLocationImage = (ImageView) findViewById(R.id.downlocation_img);
        //出差日期
        startTravelLayout = (LinearLayout) findViewById(R.id.showchuchaiStartDate);
        startTravelText = (TextView) findViewById(R.id.chuchaiStartDate);
        endTravelLayout = (LinearLayout) findViewById(R.id.showchuchaiendDate);
        endTravelText = (TextView) findViewById(R.id.chuchaiendDate);

        //原始任务里程
        actualMileLayout = (LinearLayout) findViewById(R.id.showactualMile);
        actualMileText = (AlwaysMarqueeTextView) findViewById(R.id.actualMile);
        //其它费说明
        otherFeeNoteLayout = (LinearLayout) findViewById(R.id.othefeeNoteShow);
        otherNoteEdit = (EditText) findViewById(R.id.et_other_note);
        //起始表显
        startWatchEdit = (EditText) findViewById(R.id.startmabiaowatch);
        startWatchEdit.setFilters(DecimalInputUtils.decimalInputFilters(startWatchEdit, 7, 2));
        startMeterLayout = (LinearLayout) findViewById(R.id.showstartmarbiao);
        startPicImage = (ImageView) findViewById(R.id.startpic_image);
        //出差时间
        travelDaysEdit = (EditText) findViewById(R.id.et_chuchaidays);
        travelDaysEdit.addTextChangedListener(DecimalInputUtils.decimalTextWatcher(travelDaysEdit, 365, 3, 1));
        //结束表显
        endWatchEdit = (EditText) findViewById(R.id.mabiaowatch);
        endWatchEdit.setFilters(DecimalInputUtils.decimalInputFilters(endWatchEdit, 7, 2));
        endMeterLayout = (LinearLayout) findViewById(R.id.showmarbiao);
        endPicImage = (ImageView) findViewById(R.id.endpic_image);
        //里程标志
        checkMaImage = (ImageView) findViewById(R.id.iv_checkMa);
        checkMaImage.setOnClickListener(this);
        //任务里程
        mileText = (TextView) findViewById(R.id.mabiaolicheng);
        //计费开关
        transferSwitch = (SqqSwitchButton) findViewById(R.id.sw_transfer);
        // Set before SwitchCheckListener is attached, so this call reaches no listener and leaves
        // the mileage field alone.
        transferSwitch.setChecked(false);
        //折扣
        discountEdit = (EditText) findViewById(R.id.et_zhekoulv);
        discountEdit.addTextChangedListener(DecimalInputUtils.decimalTextWatcher(discountEdit, 100, 2, 1));
        //用车时间-实际金额
        discountPriceText = (TextView) findViewById(R.id.et_zhekoujia);
        checkImage = (ImageView) findViewById(R.id.iv_check);
        //顺风车
        rideCountEdit = (EditText) findViewById(R.id.et_nchengcheums);
        //计费明细
        feeDetailIcon = (ImageView) findViewById(R.id.iv_feeDetails);
        feeLogLine = findViewById(R.id.showfeeLogLine);
        feeLogLayout = (LinearLayout) findViewById(R.id.showFeeLog);
        feeLogDetailsText = (TextView) findViewById(R.id.fee_logDetails);
        allDayFeeLayout = (LinearLayout) findViewById(R.id.showAllDayFee);
        //按天租费用
        basicFeeEdit = (EditText) findViewById(R.id.et_jibenfee);
        overtimeFeeEdit = (EditText) findViewById(R.id.et_overtimefee);
        overKmFeeEdit = (EditText) findViewById(R.id.et_overkmfee);
        overKmFeeEdit.setFilters(DecimalInputUtils.decimalInputFilters(overKmFeeEdit, 7, 2));
        overtimeFeeEdit.setFilters(DecimalInputUtils.decimalInputFilters(overtimeFeeEdit, 7, 2));
        basicFeeEdit.setFilters(DecimalInputUtils.decimalInputFilters(basicFeeEdit, 7, 2));
        // Registered before the pricing watcher added in bindTextWatchers, so it sees each change
        // first.
        rideCountEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(rideCountEdit, 999, 1));
        //画轨迹
        trackLayout = (LinearLayout) findViewById(R.id.guijicar);
        //附加费用
        feeAttrsListView = (NoScrollListView) findViewById(R.id.lv_addFeeAttrs);
        attrsListLayout = (LinearLayout) findViewById(R.id.showlistView);
        //交车按钮
        submitButton = (BigButton) findViewById(R.id.jiaoche);
        contentLayout = (LinearLayout) findViewById(R.id.ll_all);

        startPicGrid = (NoScrollGridView) findViewById(R.id.startpicgridview);
        endPicGrid = (NoScrollGridView) findViewById(R.id.endpicgridview);
        // Each selector allows 5 pictures; fillOrderDetail swaps in a smaller one when the order
        // already holds pictures.
        startPicSelector = ImageGridManager.newInstance(this, startPicGrid, 5, R.mipmap.car_easy_apply_uploadpic_big);
        endPicSelector = ImageGridManager.newInstance(this, endPicGrid, 5,R.mipmap.car_easy_apply_uploadpic_big);

        missedMealLayout = (LinearLayout) findViewById(R.id.missed_ll);
        missedMealIcon = (ImageView) findViewById(R.id.icon_image);
        missedMealEdit = (EditText) findViewById(R.id.missed_edt);
        missedMealEdit.setFilters(DecimalInputUtils.decimalInputFilters(missedMealEdit, 7, 2));
        missedMealsText = (TextView) findViewById(R.id.missed_meals_tv);
        missedMealsText.setOnClickListener(this);
        missedMealIcon.setOnClickListener(this);

        // Hidden until fillOrderDetail reaches the point where it shows the form.
        contentLayout.setVisibility(View.GONE);
        submitButton.setOnClickListener(this);
        checkImage.setOnClickListener(this);
        feeDetailIcon.setOnClickListener(this);
        feeLogLayout.setOnClickListener(this);
        feeLogDetailsText.setOnClickListener(this);
        upLocationImage.setOnClickListener(this);
        downLocationImage.setOnClickListener(this);
        trackLayout.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);

        // Holds the time at which the screen was built and seeds the first date-time dialog.
        calendar=Calendar.getInstance();
        pickMode=1;

    }

    /**
     * Selectors handle new uploads, and the path lists collect uploaded paths at submit. The
     * ImageDetailBean lists hold pictures already stored with the order, which count against the
     * 5-picture cap.
     */
    private ImageGridManager startPicSelector, endPicSelector;
    private List<String> startPicPaths = new ArrayList<>();
    private List<String> endPicPaths = new ArrayList<>();
    private List<ImageDetailBean> startWatchPics = new ArrayList<>();
    private List<ImageDetailBean> endWatchPics = new ArrayList<>();

    /**
     * Requests the order detail by recordId and hands the model map to fillOrderDetail; when
     * offline it does nothing and the content stays hidden. Any exception while filling is caught
     * and shown as a data error toast, such as a missing key reaching toString. Fields set up to
     * that point stay as they are.
     */
    private void loadOrderDetail() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("", recordId);

            RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> maps, Map<String, String> headers) {
                    try {
                        String result = (String) maps.get("result");
                        if (!result.equals("success")) {
                            String mgs = maps.get("message").toString();
                            CommonUtils.showMessage(RentJiaocheBudanLiChengActivity.this, mgs);
                        } else {
                            Map<String, Object> stringMap = JsonUtils.parseMap(maps.get("model").toString());
                            fillOrderDetail(stringMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.data_exception));
                    }
                }
            };
            RequestTask task = new RequestTask(this, null);
            task.setRequestType(0);
            task.setCallback(callback);
            task.execute(CarEasyApiConstants.RENT_JIAOCHE_DETAIL_URL, maps);
        }
    }

    /**
     * Substitute-fee state: the chosen fee keys as text, the tax rate and the total from the
     * substitute screen or substituteRunnable. substituteFeeJson is the order's JSON, which when
     * present takes the tax rate's place.
     */
    private String substituteFeeType,inputTaxRate,substituteFee,substituteFeeJson;
    /**
     * Copies the detail model into fields and views in a fixed order. That order is: fees, car,
     * driver, times, mileage, notes, travel dates, addresses, extra-fee rows and their defaults,
     * travel fee and discount, ride count and unitFee. Then come missed meals, meter readings and
     * pictures, switch state, billing standards and finance modes. Each value goes through
     * toString, so a missing key throws. contentLayout is shown midway, so a failure before that
     * point keeps the form hidden.
     */
    private void fillOrderDetail(Map<String, Object> result) {
        substituteFeeJson = result.get("").toString();
        // An empty JSON value is stored as null, so submitOrder and substituteRunnable fall back
        // to inputTaxRate.
        if (JsonUtils.isEmptyString(substituteFeeJson)) {
            substituteFeeJson = null;
        }
        basicFee = result.get("").toString();
        if (!TextUtils.isEmpty(basicFee) && !TextUtils.equals("null", basicFee)) {
            basicFeeEdit.setText(basicFee);
        } else {
            basicFeeEdit.setText("");
        }
        overHourFee = result.get("overHourFee").toString();
        if (!TextUtils.isEmpty(overHourFee) && !TextUtils.equals("null", overHourFee)) {
            overtimeFeeEdit.setText(overHourFee);
        } else {
            overtimeFeeEdit.setText("");
        }
        overMileFee = result.get("overMileFee").toString();
        if (!TextUtils.isEmpty(overMileFee) && !TextUtils.equals("null", overMileFee)) {
            overKmFeeEdit.setText(overMileFee);
        } else {
            overKmFeeEdit.setText("");
        }
        String carNo = result.get("").toString();
        if (!TextUtils.isEmpty(carNo) && !TextUtils.equals("null", carNo)) {
            carNoText.setText(carNo);
            // Replaces the title built from the launch extra.
            actionBarTitle.setText(carNo+getString(R.string.jiaochebudan));
        } else {
            carNoText.setText("");
        }

        String driverUserRealName = result.get("driverUserRealName").toString();
        if (!TextUtils.isEmpty(driverUserRealName) && !TextUtils.equals("null", driverUserRealName)) {
            driverText.setText(driverUserRealName);
        } else {
            driverText.setText("");
        }

        startTime = result.get("startTime").toString();
        startTimeRaw = startTime;
        // startTime and startTimeRaw start equal; the raw value is submitted and compared in the
        // picker, while startTime drives fee requests.
        startDate = DateUtils2.parseDate(startTimeRaw);
        if (!TextUtils.isEmpty(startTime) && !TextUtils.equals("null", startTime)) {
            startTimeDisplay = DateUtils2.formatDisplayTime(startTime);
            startDateText.setText(startTimeDisplay);
        } else {
            startDateText.setText("");
        }
        endTime = result.get("endTime").toString();
        endTimeRaw = endTime;
        endDate = DateUtils2.parseDate(endTimeRaw);
        if (!TextUtils.isEmpty(endTime) && !TextUtils.equals("null", endTime)) {
            endTimeDisplay = DateUtils2.formatDisplayTime(endTime);
            endDateText.setText(endTimeDisplay);
        } else {
            endDateText.setText("");
        }
        // Duration text for the span; when the helper returns empty, the field shows 0 minutes.
        String mUseTime = DateUtils2.calcDuration(this, startTime, endTime);
        if (!TextUtils.isEmpty(mUseTime)) {
            useTimeText.setText(mUseTime);
        } else {
            useTimeText.setText("0" + getString(R.string.minute));
        }
        // totalMile and originalMile start as the same server mileage; a null entry leaves both
        // unset.
        if (result.get("totalMile") != null) {
            totalMile = result.get("totalMile").toString();
            originalMile = result.get("totalMile").toString();
            if (!TextUtils.isEmpty(totalMile) && !TextUtils.equals("null", totalMile)) {
                actualMileEdit.setText(totalMile);
            } else {
                actualMileEdit.setText("");
            }
        } else {
            actualMileEdit.setText("");
        }
        String otherFeeNote = result.get("otherFeeNote").toString();
        if (!TextUtils.isEmpty(otherFeeNote) && !TextUtils.equals("null", otherFeeNote)) {
            otherNoteEdit.setText(otherFeeNote);
        } else {
            otherNoteEdit.setText("");
        }
        contentLayout.setVisibility(View.VISIBLE);
        //出差开始日期
        String travelStartStr = result.get("travelStartTime").toString();
        if (!TextUtils.isEmpty(travelStartStr) && !TextUtils.equals("null", travelStartStr)) {
            startTravelText.setText(DateUtils2.normalizeDateStart(travelStartStr));
            startTravelLayout.setVisibility(View.VISIBLE);
        } else {
            startTravelText.setText("");
            startTravelLayout.setVisibility(View.GONE);
        }
        //出差结束日期
        String travelEndStr = result.get("travelEndTime").toString();
        if (!TextUtils.isEmpty(travelEndStr) && !TextUtils.equals("null", travelEndStr)) {
            endTravelText.setText(DateUtils2.normalizeDateStart(travelEndStr));
            endTravelLayout.setVisibility(View.VISIBLE);
        } else {
            endTravelText.setText("");
            endTravelLayout.setVisibility(View.GONE);
        }

        //原始任务里程
        String mileStr = result.get("actualMile").toString();
        if (!TextUtils.isEmpty(mileStr) && !TextUtils.equals("null", mileStr)) {
            actualMileText.setText(mileStr);
            actualMileLayout.setVisibility(View.VISIBLE);
        } else {
            actualMileText.setText("");
            actualMileLayout.setVisibility(View.GONE);
        }

        String startAddress = result.get("startAddress").toString();
        if (!TextUtils.isEmpty(startAddress) && !TextUtils.equals("null", startAddress)) {
            upLocationEdit.setText(startAddress);
        } else {
            upLocationEdit.setText("");
        }
        String endAddress = result.get("endAddress").toString();
        if (!TextUtils.isEmpty(endAddress) && !TextUtils.equals("null", endAddress)) {
            downLocationEdit.setText(endAddress);
        } else {
            downLocationEdit.setText("");
        }

        LogUtils.i("", "result->" + travelStartStr + " -- " + travelEndStr + " -- " + mileStr);

        String note = result.get("note").toString();
        if (!TextUtils.isEmpty(note) && !TextUtils.equals("null", note)) {
            noteEdit.setText(note);
        } else {
            noteEdit.setText("");
        }
        enableReviewMileDefault = result.get("enableReviewMileDefault").toString();
        enableRidingNumCharge = result.get("enableRidingNumCharge").toString();
        LogUtils.d("", "enableReviewMileDefault-->" + enableReviewMileDefault + "  enableRidingNumCharge-->" + enableRidingNumCharge);
        String reviewFeeConfList = result.get("reviewFeeConfList").toString();
        LogUtils.i("", "reviewFeeConfListStr->" + reviewFeeConfList);

        // The selected-fee map is built from the rows before normalizeAttrs runs; it then feeds
        // substituteRunnable and the substitute-fee screen.
        attrsList = JsonUtils.fromJsonByToken(reviewFeeConfList, new TypeToken<List<JiaocheAttrsBean>>() {
        });
        selectedFeeMap = JiaocheAttrsHelper.buildSelectedFeeMap(attrsList);
        attrsList = JiaocheAttrsHelper.normalizeAttrs(attrsList);
        if (attrsList != null && attrsList.size() != 0) {
            attrsListLayout.setVisibility(View.VISIBLE);
            attrsAdapter = new JiaocheAttrsAdapter(attrsList, this);
            attrsAdapter.setTextWatcher(feeTextWatcher);
            attrsAdapter.setClickListener(this);
            feeAttrsListView.setAdapter(attrsAdapter);
        } else {
            attrsListLayout.setVisibility(View.GONE);
        }

        // The other-fee note row is shown only when the OTHERFEE row's flag is YES.
        otherFeeConf = JiaocheAttrsHelper.findAttrFlag(attrsList, "OTHERFEE");
        if (!TextUtils.isEmpty(otherFeeConf) && "YES".equals(otherFeeConf)) {
            otherFeeNoteLayout.setVisibility(View.VISIBLE);
        } else {
            otherFeeNoteLayout.setVisibility(View.GONE);
        }
        //保存默认值
        addOilFee = JiaocheAttrsHelper.findAttrContents(attrsList, "ADDOILFEE");
        labourFee = JiaocheAttrsHelper.findAttrContents(attrsList, "LABOUR_FEE");
        overTimeWorkFee = JiaocheAttrsHelper.findAttrContents(attrsList, "OVER_TIME_WORK_FEE");
        washCarFee = JiaocheAttrsHelper.findAttrContents(attrsList, "WASHCARFEE");
        diningFee = JiaocheAttrsHelper.findAttrContents(attrsList, "DININGFEE");
        accommodationFee = JiaocheAttrsHelper.findAttrContents(attrsList, "ACCOMMODATIONFEE");
        travelFee = JiaocheAttrsHelper.findAttrContents(attrsList, "TRAVELFEE");
        roadFee = JiaocheAttrsHelper.findAttrContents(attrsList, "ROADFEE");
        stopFee = JiaocheAttrsHelper.findAttrContents(attrsList, "STOPFEE");
        otherFee = JiaocheAttrsHelper.findAttrContents(attrsList, "OTHERFEE");
        oneShiftFee = JiaocheAttrsHelper.findAttrContents(attrsList, "ONE_SHIFT_FEE");
        defaultSubstituteFee = JiaocheAttrsHelper.findAttrContents(attrsList, "SUBSTITUTE_FEE");

        //出差天数
        String travelDaysStr = result.get("travelDays").toString();
        if (!TextUtils.isEmpty(travelDaysStr) && !TextUtils.equals("null", travelDaysStr)) {
            travelDaysEdit.setText(travelDaysStr);
        } else {
            travelDaysEdit.setText("");
        }

        // The server travel fee seeds three fields: travelFeeValue, lastTravelFee and
        // initialTravelFee, the last used for the discounted price below.
        travelFeeValue = result.get("").toString();
        lastTravelFee = travelFeeValue;
        initialTravelFee = travelFeeValue;
        LogUtils.d("", "travelFee----111>" + travelFeeValue);
        if (!TextUtils.isEmpty(travelFeeValue) && !TextUtils.equals("null", travelFeeValue)) {
            travelFeeEdit.setText(travelFeeValue);
        } else {
            travelFeeEdit.setText("");
        }

        discount = result.get("discount").toString();
        if (!TextUtils.isEmpty(discount) && !TextUtils.equals("null", discount)) {
            discountEdit.setText(discount);
        } else {
            discountEdit.setText("");
        }
        feeRefValue = result.get("").toString();
        ridingNum = result.get("ridingNum").toString();
        // A missing, 'null' or zero ride count becomes 1, so the multiplications and the submitted
        // count have a usable value.
        if (!TextUtils.isEmpty(ridingNum) && !TextUtils.equals("null", ridingNum) && !"0".equals(ridingNum)) {
            rideCountEdit.setText(ridingNum);
        } else {
            ridingNum = "1";
            rideCountEdit.setText("1");
        }
        // In ride-count mode the field shows rides × server fee, e.g. 2 × 300 = 600, and unitFee
        // keeps 300. Otherwise the field keeps the server fee and unitFee equals it. With no fee,
        // unitFee is 0.
        if ("YES".equals(enableRidingNumCharge)) {
            if (!TextUtils.isEmpty(travelFeeValue) && !TextUtils.equals("null", travelFeeValue)) {
                Double rideNum = Double.parseDouble(ridingNum);
                Double totals = Double.parseDouble(travelFeeValue);
                String f1 = ScoreUtils.formatDecimal(rideNum * totals);
                unitFee = rideNum * totals / rideNum;
                travelFeeEdit.setText(f1);
            } else {
                unitFee = 0;
            }

        } else {
            if (!TextUtils.isEmpty(travelFeeValue) && !TextUtils.equals("null", travelFeeValue)) {
                Double rideNum = Double.parseDouble(ridingNum);
                unitFee = rideNum * Double.parseDouble(travelFeeValue) / rideNum;
            } else {
                unitFee = 0;
            }
        }
        orderRefValue = result.get("").toString();
        organId = result.get("organId").toString();

        // deploySign comes from the nested order DTO and goes into the fee rule URL.
        deploySign = JsonUtils.parseMap(result.get("orderBaseDTO").toString()).get("deploySign").toString();

        // Missed meals appear only when the order carries a meal config. With per-count settlement
        // (settleWithTimes YES), a read-only total opens MissedMealsFeeActivity; otherwise the
        // amount is typed directly.
        String missMealStr = result.get("driverMissMealCnfDTO").toString();
        if (!JsonUtils.isEmptyString(missMealStr)) {
            missedMeal = JsonUtils.fromJson(missMealStr, DriverMissMeal.class);
        }
        if (missedMeal != null) {
            missedMealLayout.setVisibility(View.VISIBLE);
            String missMealFee = "";
            if (result.get("missMealFee") != null) {
                missMealFee = result.get("missMealFee").toString();
            }
            if ("YES".equals(missedMeal.getSettleWithTimes())) {
                missedMealEdit.setVisibility(View.GONE);
                missedMealsText.setVisibility(View.VISIBLE);
                missedMealIcon.setImageResource(R.mipmap.car_easy_govern_apply_arrow_normal);

                // Counts that are empty or not integers stay 0; parse errors are swallowed.
                String missBreakfastStr = result.get("missBreakfastCount").toString();
                String missLunchStr = result.get("missLunchCount").toString();
                String missDinnerStr = result.get("missDinnerCount").toString();
                int missBreakfast = 0;
                if (!JsonUtils.isEmptyString(missBreakfastStr)) {
                    try {
                        missBreakfast = Integer.valueOf(missBreakfastStr);
                    } catch (NumberFormatException e) {
                    }
                }
                int missLunch = 0;
                if (!JsonUtils.isEmptyString(missLunchStr)) {
                    try {
                        missLunch = Integer.valueOf(missLunchStr);
                    } catch (NumberFormatException e) {
                    }
                }
                int missDinner = 0;
                if (!JsonUtils.isEmptyString(missDinnerStr)) {
                    try {
                        missDinner = Integer.valueOf(missDinnerStr);
                    } catch (NumberFormatException e) {
                    }
                }
                missedMeal.setMissBreakfastNum(missBreakfast);
                missedMeal.setMissLunchNum(missLunch);
                missedMeal.setMissDinnerNum(missDinner);
                // An empty fee is shown and stored as 0.
                if (JsonUtils.isEmptyString(missMealFee)) {
                    missMealFee = "0";
                }
                missedMeal.setMissMealFee(missMealFee);
                missedMealsText.setText(missMealFee);
            } else {
                missedMealEdit.setVisibility(View.VISIBLE);
                missedMealsText.setVisibility(View.GONE);
                missedMealIcon.setImageResource(R.mipmap.car_easy_jiaoche_edit_icon);
                if (JsonUtils.isEmptyString(missMealFee)) {
                    missMealFee = "0";
                }
                missedMealEdit.setText(missMealFee);
            }
        } else {
            missedMealLayout.setVisibility(View.GONE);
        }

        // Shows the discounted price for the loaded fee, using the server discount field and the
        // ride count now in rideCountEdit.
        updateDiscountPrice(initialTravelFee);

        startWatch = result.get("startWatch").toString();
        if (!TextUtils.isEmpty(startWatch) && !TextUtils.equals("null", startWatch)) {
            startWatchEdit.setText(startWatch);
        } else {
            startWatchEdit.setText("");
        }

        // Pictures already saved with the start reading are shown in startPicImage and counted
        // against the cap below.
        String startWatchPicListStr = (String) result.get("startTaskDriverHandWatchPicList");

        List<ImageDetailBean> startPictures = JsonUtils.fromJsonByToken(startWatchPicListStr, new TypeToken<List<ImageDetailBean>>() {
        });
        if (startPictures == null || startPictures.size() == 0) {
            startPicImage.setVisibility(View.GONE);
        } else {
            startPicImage.setVisibility(View.VISIBLE);
            startWatchPics.addAll(startPictures);
            BitmapFileUtils.showImages(this,startWatchPics,startPicImage);
        }

        endWatch = result.get("endWatch").toString();

        if (!TextUtils.isEmpty(endWatch) && !TextUtils.equals("null", endWatch)) {
            endWatchEdit.setText(endWatch);
        } else {
            endWatchEdit.setText("");
        }

        String endWatchPicListStr = (String) result.get("driverHandWatchPicList");
        List<ImageDetailBean> endPictures = JsonUtils.fromJsonByToken(endWatchPicListStr, new TypeToken<List<ImageDetailBean>>() {
        });
        if (endPictures == null || endPictures.size() == 0) {
            endPicImage.setVisibility(View.GONE);
        } else {
            endPicImage.setVisibility(View.VISIBLE);
            endWatchPics.addAll(endPictures);
            BitmapFileUtils.showImages(this,endWatchPics,endPicImage);
        }

        // Free slots are 5 minus saved pictures, so 2 saved leave 3. With 5 or more, the upload
        // row is hidden and the selector from bindViews stays in place for checkAndSubmit and
        // submitOrder.
        if(startWatchPics != null && startWatchPics.size() < 5) {
            startPicLine.setVisibility(View.VISIBLE);
            startPicLayout.setVisibility(View.VISIBLE);
            startPicSelector = ImageGridManager.newInstance(this, startPicGrid, 5 - startWatchPics.size(), R.mipmap.car_easy_apply_uploadpic_big);
        }else if(startWatchPics != null && startWatchPics.size() >= 5){
            startPicLine.setVisibility(View.GONE);
            startPicLayout.setVisibility(View.GONE);
        }else {
            startPicLine.setVisibility(View.VISIBLE);
            startPicLayout.setVisibility(View.VISIBLE);
            startPicSelector = ImageGridManager.newInstance(this, startPicGrid, 5,R.mipmap.car_easy_apply_uploadpic_big);
        }

        if(endWatchPics != null && endWatchPics.size() < 5){
            endPicLine.setVisibility(View.VISIBLE);
            endPicLayout.setVisibility(View.VISIBLE);
            endPicSelector = ImageGridManager.newInstance(this,endPicGrid,5 - endWatchPics.size(),R.mipmap.car_easy_apply_uploadpic_big);
        }else if(endWatchPics != null && endWatchPics.size() >= 5){
            endPicLine.setVisibility(View.GONE);
            endPicLayout.setVisibility(View.GONE);
        }else {
            endPicLine.setVisibility(View.VISIBLE);
            endPicLayout.setVisibility(View.VISIBLE);
            endPicSelector = ImageGridManager.newInstance(this,endPicGrid,5,R.mipmap.car_easy_apply_uploadpic_big);
        }

        // The switch is usable only when both saved readings exist and end exceeds start; 1200 and
        // 1250 give computedMile 50. Otherwise the task mileage shows '-'.
        if (!TextUtils.isEmpty(startWatch) && !TextUtils.equals("null", startWatch) && !TextUtils.isEmpty(endWatch) && !TextUtils.equals("null", endWatch)) {
            Double startMeter = Double.parseDouble(startWatch);
            Double endMeter = Double.parseDouble(endWatch);
            if (endMeter > startMeter) {
                transferSwitch.setClickable(true);
                transferSwitch.setEnabled(true);
                computedMile = ScoreUtils.formatDecimal(endMeter - startMeter);
                mileText.setText(computedMile);
            } else {
                transferSwitch.setClickable(false);
                transferSwitch.setEnabled(false);
                mileText.setText("-");
            }
        } else {
            transferSwitch.setClickable(false);
            transferSwitch.setEnabled(false);
            mileText.setText("-");
        }
        // Runs after the meter check, so a YES default still enables and checks the switch.
        updateSwitchState();
        selectedBillId = result.get("billStandardId").toString();
        billPriceType = result.get("billPriceType").toString();
        billingJson = result.get("billingList").toString();
        TypeToken<List<BillingTypeBean>> types = new TypeToken<List<BillingTypeBean>>() {
        };
        // setupBillSpinner then picks the current standard and may overwrite billPriceType and
        // selectedBillId from the matching entry. The extra-fee rows are refreshed by day count on
        // the init path, and the split segments are reloaded.
        List<BillingTypeBean> billingList = JsonUtils.fromJsonByToken(billingJson, types);

        //选择费用标准
        setupBillSpinner(billingList, selectedBillId);
        //按天数刷新附加费用
        refreshAttrsByDays(billPriceType,startTime,endTime,true);
        //分段信息
        feeLogList = JsonUtils.fromJsonByToken(result.get("splitFeeList").toString(), new TypeToken<List<JiaocheFeeLogBean>>() {
        });

        // Finance modes fill the settlement dropdown; an empty list hides it.
        financeJson = (String) result.get("financeModeBaseDTOList");
        TypeToken<List<FinanceModeBean>> typeFinances = new TypeToken<List<FinanceModeBean>>() {
        };
        List<FinanceModeBean> financeModeList = JsonUtils.fromJsonByToken(financeJson, typeFinances);
        //财务模式
        setupFinanceSpinner(financeModeList);
    }
    //财务模式下拉列表
    private void setupFinanceSpinner(final List<FinanceModeBean> financeModeList){
        // Adds an 'all' entry after the only mode when there is one, or before the rest when there
        // are several. The default first entry is therefore the single mode in the first case and
        // 'all' in the second. The list passed in is changed in place, and financeNames grows with
        // each call.
        if(financeModeList != null && financeModeList.size() != 0) {
            calcTypeLayout.setVisibility(View.VISIBLE);
            if(financeModeList.size() == 1){
                financeModeList.add(financeModeList.size(), new FinanceModeBean("",getString(R.string.alljisuan),""));

            }else {
                financeModeList.add(0, new FinanceModeBean("",getString(R.string.alljisuan),""));
            }

            for (int i = 0; i < financeModeList.size(); i++) {
                financeNames.add(financeModeList.get(i).getModeName());
            }
            selectedFinance = financeModeList.get(0);
            selectedFinanceName = selectedFinance.getModeName();
            calcTypeText.setText(selectedFinanceName);

            financeAdapter = new AddressAdapter(this, financeNames);
            final SpinerPopWindow titleWindow = new SpinerPopWindow(this);
            titleWindow.setAdapter(financeAdapter);
            titleWindow.setOnSelectListener(new AddressAdapter.OptionSelectListener() {
                @Override
                public void onSelected(int selectedIndex) {
                    // The popup reports an index into financeNames, which mirrors financeModeList
                    // position for position.
                    if (selectedIndex >= 0 && selectedIndex <= financeNames.size()) {
                        selectedFinance = financeModeList.get(selectedIndex);
                        selectedFinanceName = selectedFinance.getModeName();
                        calcTypeText.setText(selectedFinanceName);
                    }
                }
            });
            calcTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (financeNames.size() == 0) {
                        showToast(getString(R.string.diaodu_select_finanmodel_is_null));
                    } else {
                        // The popup opens under the text view at its width.
                        titleWindow.setWidth(calcTypeText.getWidth());
                        titleWindow.showAsDropDown(calcTypeText);
                    }
                }
            });
        }else {
            calcTypeLayout.setVisibility(View.GONE);
        }

    }
    private List<String> billNames = new ArrayList<>();
    //下拉列表
    private void setupBillSpinner(final List<BillingTypeBean> billingList,String billId) {
        // Only the first entry whose id equals billId is taken as selected. It sets the price type
        // and id and shows or hides the WHOLLYRENT fee sections. With no match, the fields keep
        // their server values and the label is left untouched.
        boolean isMatchBill = true;
        for (BillingTypeBean billingTypeBean : billingList) {
            billNames.add(billingTypeBean.getBillStandardName());
            if (isMatchBill) {
                if (!TextUtils.isEmpty(billId) && billId.equals(billingTypeBean.getBillStandardId())) {
                    this.selectedBill = billingTypeBean;
                    billPriceType = this.selectedBill.getBillStandardPriceType();
                    selectedBillId = this.selectedBill.getBillStandardId();
                    if ("WHOLLYRENT".equals(billPriceType)) {
                        feeLogLayout.setVisibility(View.VISIBLE);
                        allDayFeeLayout.setVisibility(View.VISIBLE);
                        feeLogLine.setVisibility(View.VISIBLE);
                    } else {
                        feeLogLayout.setVisibility(View.GONE);
                        allDayFeeLayout.setVisibility(View.GONE);
                        feeLogLine.setVisibility(View.GONE);
                    }
                    feeStandardText.setText(billingTypeBean.getBillStandardName());
                    isMatchBill = false;
                }
            }
        }
        billAdapter = new AddressAdapter(this, billNames);
        final SpinerPopWindow titleWindow = new SpinerPopWindow(this);
        titleWindow.setAdapter(billAdapter);
        titleWindow.setOnSelectListener(new AddressAdapter.OptionSelectListener() {
            @Override
            public void onSelected(int selectedIndex) {
                if (selectedIndex >= 0 && selectedIndex <= billNames.size()) {
                    //选择费用标准改变价格计算
                    selectedBill = billingList.get(selectedIndex);
                    billPriceType = selectedBill.getBillStandardPriceType();
                    selectedBillId = selectedBill.getBillStandardId();
                    feeStandardText.setText(billingList.get(selectedIndex).getBillStandardName());
                    if ("WHOLLYRENT".equals(billPriceType)) {
                        feeLogLayout.setVisibility(View.VISIBLE);
                        allDayFeeLayout.setVisibility(View.VISIBLE);
                        feeLogLine.setVisibility(View.VISIBLE);
                    } else {
                        feeLogLayout.setVisibility(View.GONE);
                        allDayFeeLayout.setVisibility(View.GONE);
                        feeLogLine.setVisibility(View.GONE);
                    }
                    refreshAttrsByDays(billPriceType,startTime,endTime,false);
                    Log.d("", "totalMile22: " + totalMile);
                    requestTravelFee(selectedBillId,startTime,endTime, totalMile);
                }
            }
        });
        feeStandardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billNames.size() == 0) {
                    showToast(getString(R.string.diaodu_select_bill_is_null));
                } else {
                    titleWindow.setWidth(feeStandardText.getWidth());
                    titleWindow.showAsDropDown(feeStandardText);
                }
            }
        });

    }

    /**
     * Last total returned by the fee server.
     */
    private String responseTotalFee;

    /**
     * Recomputes day-based extra-fee rows, only when CarEasyApplication.deviceId is YES, the price
     * type is BAOSHAN and both times are set. Counting starts two days after the start day: from
     * the normalized start plus 2 days to the normalized end. The count is whole days + 1, or 0
     * when the end comes first, so a 2.5-day gap counts 3. isInit rebuilds from attrsList,
     * otherwise from the adapter's contents; a new selected-fee map and adapter follow either way.
     */
    private void refreshAttrsByDays(String billPrice,String now,String end,boolean isInit){
        if ("YES".equals(CarEasyApplication.deviceId)) {
            if ("BAOSHAN".equals(billPrice)) {
                if(!TextUtils.isEmpty(now) && !TextUtils.isEmpty(end)) {
                    String nowstartTime = DateUtils2.normalizeDateStart(now);
                    LogUtils.d("", "feetype--nowStartTime->" + nowstartTime);
                    String endstartTime = DateUtils2.normalizeDateEnd(end);
                    LogUtils.d("", "feetype--endStartTime->" + endstartTime);
                    Calendar calendar1 = Calendar.getInstance();
                    Date date = DateUtils2.parseDate(nowstartTime);
                    calendar1.setTime(date);
                    // Calendar.add on DAY_OF_WEEK moves the date by whole days, here two.
                    calendar1.add(Calendar.DAY_OF_WEEK, 2);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // Formatting and reparsing with the minute pattern drops seconds before the
                    // difference is taken.
                    String format = dateFormat.format(calendar1.getTime());
                    LogUtils.d("", "feetype--laterTowdayStartDate->" + format);
                    try {
                        Date newDate = dateFormat.parse(format);
                        Date endDate = dateFormat.parse(endstartTime);
                        long days = 0;
                        long diff = endDate.getTime() - newDate.getTime();
                        if (diff >= 0) {
                            days = diff / (1000 * 60 * 60 * 24) + 1;
                            //天数
                        }
                        LogUtils.d("", "feetype--days->" + days);
                        // With no adapter, meaning no rows were loaded, nothing changes.
                        if (attrsAdapter != null) {
                            if(isInit){
                                attrsList = JiaocheAttrsHelper.applyDayCount(attrsList, days);
                                selectedFeeMap = JiaocheAttrsHelper.buildSelectedFeeMap(attrsList);
                                LogUtils.d("", "feetype--size2->" + attrsList.size());
                                attrsAdapter = new JiaocheAttrsAdapter(attrsList, RentJiaocheBudanLiChengActivity.this);
                                attrsAdapter.setTextWatcher(feeTextWatcher);
                                attrsAdapter.setClickListener(RentJiaocheBudanLiChengActivity.this);
                                feeAttrsListView.setAdapter(attrsAdapter);
                            }else{
                                HashMap<Integer, JiaocheAttrsBean> dayCountMap = attrsAdapter.getContentsMap();
                                LogUtils.d("", "feetype--size->" + dayCountMap.size());
                                attrsList = JiaocheAttrsHelper.applyDayCountToMap(dayCountMap, days);
                                selectedFeeMap = JiaocheAttrsHelper.buildSelectedFeeMap(attrsList);
                                attrsAdapter = new JiaocheAttrsAdapter(attrsList, RentJiaocheBudanLiChengActivity.this);
                                attrsAdapter.setTextWatcher(feeTextWatcher);
                                attrsAdapter.setClickListener(RentJiaocheBudanLiChengActivity.this);
                                feeAttrsListView.setAdapter(attrsAdapter);
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are logged and the rows stay as they were.
                        LogUtils.d("", "feetype--e->" + e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sets the discounted-price text from price, the server discount field and, in ride-count
     * mode, the ride count. Ride mode computes rides × discount × price × 0.01 (2, 90, 300 → 540),
     * rides × price with no discount, or discount × price × 0.01 with no rides. Otherwise it
     * computes price × discount × 0.01, or the plain price without a discount. A missing price
     * yields 0.
     */
    private void updateDiscountPrice(String price) {

        double totle = 0;
        if ("YES".equals(enableRidingNumCharge)) {
            String riding = rideCountEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(discount) && !TextUtils.equals("null", discount) && !TextUtils.isEmpty(riding) && !TextUtils.equals("null", riding) && !TextUtils.isEmpty(price) && !TextUtils.equals("null", price)) {
                double rideNum = Double.parseDouble(riding);
                double total = Double.parseDouble(price);
                double discoutD = Double.parseDouble(discount);
                totle = rideNum * discoutD * total * 0.01;
            } else if ((TextUtils.isEmpty(discount) || TextUtils.equals("null", discount)) && !TextUtils.isEmpty(riding) && !TextUtils.equals("null", riding) && !TextUtils.isEmpty(price) && !TextUtils.equals("null", price)) {
                double rideNum = Double.parseDouble(riding);
                double total = Double.parseDouble(price);
                totle = rideNum * total;

            } else if (!TextUtils.isEmpty(discount) && !TextUtils.equals("null", discount) && (TextUtils.isEmpty(riding) || TextUtils.equals("null", riding)) && !TextUtils.isEmpty(price) && !TextUtils.equals("null", price)) {
                double total = Double.parseDouble(price);
                double discoutD = Double.parseDouble(discount);
                totle = 1 * discoutD * total * 0.01;
            }
        } else {
            if (!TextUtils.isEmpty(price) && !TextUtils.equals("null", price)
                    && !TextUtils.isEmpty(discount) && !TextUtils.equals("null", discount)) {
                double priceD = Double.parseDouble(price);
                double discountD = Double.parseDouble(discount);
                totle = priceD * discountD * 0.01;
            } else if (!TextUtils.isEmpty(price) && !TextUtils.equals("null", price)
                    && (TextUtils.isEmpty(discount) || TextUtils.equals("null", discount))) {
                totle = Double.parseDouble(price);
            }
        }

        discountPriceText.setText(ScoreUtils.formatDecimal(totle));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending substitute-fee runs so they do not fire after the screen closes.
        mainHandler.removeCallbacksAndMessages(null);
    }

    //交车提示
    private void showSubmitConfirm() {
        // Confirmation dialog; only the confirm button continues, passing the typed mileage to
        // checkAndSubmit.
        View view = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showCenterDialog(this, view, 1, 0.5f);

        TextView content = (TextView) view.findViewById(R.id.tv_content);
        Button cancelBtn = (Button) view.findViewById(R.id.bt_cancle);
        Button sureBtn = (Button) view.findViewById(R.id.bt_sure);
        content.setText(R.string.jiaochenow);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                String milesType = actualMileEdit.getText().toString().trim();

                checkAndSubmit(milesType);
            }
        });
    }

    /**
     * Stops with a message when the mileage is empty or exactly '0' ('0.0' passes). It stops with
     * a toast when either picture selector's isAllUploaded returns true; otherwise it submits.
     */
    private void checkAndSubmit(String milesType) {

        if (TextUtils.isEmpty(milesType) || "0".equals(milesType)) {
            CommonUtils.showMessage(RentJiaocheBudanLiChengActivity.this, getString(R.string.inputrenwulicheng));
            return;
        }
        if (startPicSelector.isAllUploaded()) {
            showToast(getString(R.string.upload_not_finished));
            return;
        }
        if (endPicSelector.isAllUploaded()) {
            showToast(getString(R.string.upload_not_finished));
            return;
        }
        submitOrder(milesType);

    }

    /**
     * Gathers every field into the submit map. Extra-fee rows come from the adapter's contents, or
     * are all 0 without an adapter. Each IsModify flag is 'true' or 'false' from a plain string
     * comparison with the loaded default, so a change in form alone, such as '50' against '50.0',
     * counts as modified.
     */
    private void submitOrder(String milesType) {
        String noteStr = noteEdit.getText().toString().trim();
        String otherNoteStr = otherNoteEdit.getText().toString().trim();
        String discountStr = discountEdit.getText().toString().trim();
        String riding = rideCountEdit.getText().toString().trim();
        String startMeter = startWatchEdit.getText().toString().trim();
        String endMeter = endWatchEdit.getText().toString().trim();
        String upLocation = upLocationEdit.getText().toString().trim();
        String downLocation = downLocationEdit.getText().toString().trim();
        useTimeText.getText().toString().trim();
        String priceText = discountPriceText.getText().toString().trim();

        String oilFeeStr, labourFeeStr, workFeeStr, carFeeStr, foodFeeStr, houseFeeStr, trafficFeeStr, roadFeeStr, parkFeeStr, otherFeeStr;

        String oneShiftFeeStr;
        if(attrsAdapter != null) {
            HashMap<Integer, JiaocheAttrsBean> beanHashMap = attrsAdapter.getContentsMap();
            // findAttrByKey results are dereferenced directly, so each of these keys must map to a
            // row whenever the adapter exists.
            roadFeeStr = JiaocheAttrsHelper.findAttrByKey(beanHashMap, "ROADFEE").getContents();
            parkFeeStr = JiaocheAttrsHelper.findAttrByKey(beanHashMap, "STOPFEE").getContents();
            otherFeeStr = JiaocheAttrsHelper.findAttrByKey(beanHashMap, "OTHERFEE").getContents();
            oilFeeStr = JiaocheAttrsHelper.findAttrByKey(beanHashMap, "ADDOILFEE").getContents();
            labourFeeStr = JiaocheAttrsHelper.findAttrByKey(beanHashMap, "LABOUR_FEE").getContents();
            workFeeStr = JiaocheAttrsHelper.findAttrByKey(beanHashMap, "OVER_TIME_WORK_FEE").getContents();
            carFeeStr = JiaocheAttrsHelper.findAttrByKey(beanHashMap, "WASHCARFEE").getContents();
            foodFeeStr = JiaocheAttrsHelper.findAttrByKey(beanHashMap, "DININGFEE").getContents();
            houseFeeStr = JiaocheAttrsHelper.findAttrByKey(beanHashMap, "ACCOMMODATIONFEE").getContents();
            trafficFeeStr = JiaocheAttrsHelper.findAttrByKey(beanHashMap, "TRAVELFEE").getContents();
            oneShiftFeeStr = JiaocheAttrsHelper.findAttrByKey(beanHashMap, "ONE_SHIFT_FEE").getContents();
        }else {
            roadFeeStr = "0";
            parkFeeStr = "0";
            otherFeeStr = "0";
            oilFeeStr = "0";
            labourFeeStr = "0";
            workFeeStr = "0";
            carFeeStr = "0";
            foodFeeStr = "0";
            houseFeeStr = "0";
            trafficFeeStr = "0";
            oneShiftFeeStr  = "0";
        }

        String substituteFeeStr;
        // A substitute total from the substitute screen or substituteRunnable wins over the loaded
        // default.
        if (!TextUtils.isEmpty(substituteFee)) {
            substituteFeeStr = substituteFee;
        } else {
            substituteFeeStr = defaultSubstituteFee;
        }
        String isHandModifyMile;
        String isHandModifyFee;
        //上传图片路径
        ArrayList<SingleImage> startImages = startPicSelector.getUploadedImages();
        startPicPaths.clear();
        for(SingleImage startImage: startImages){
            startPicPaths.add(startImage.getUploadedPath());
        }
        ArrayList<SingleImage> endImages = endPicSelector.getUploadedImages();
        endPicPaths.clear();
        for(SingleImage endImage: endImages){
            endPicPaths.add(endImage.getUploadedPath());
        }

        String travelRriveText = actualMileEdit.getText().toString().trim();
        String travelDays = travelDaysEdit.getText().toString().trim();
        String overMiles = overKmFeeEdit.getText().toString().trim();
        String overTimes = overtimeFeeEdit.getText().toString().trim();
        String initPrices = basicFeeEdit.getText().toString().trim();
        String totals = travelFeeEdit.getText().toString().trim();
        // An empty or '0' ride count is sent as 1, and an empty travel fee as 0.
        if (TextUtils.isEmpty(riding) || "0".equals(riding)) {
            riding = "1";
        }
        if (TextUtils.isEmpty(totals)) {
            totals = "0";
        }
        if (TextUtils.isEmpty(priceText)) {
            priceText = "";
        }
        if (TextUtils.isEmpty(oilFeeStr)) {
            oilFeeStr = "0";
        }
        if (TextUtils.isEmpty(labourFeeStr)) {
            labourFeeStr = "0";
        }
        if (TextUtils.isEmpty(workFeeStr)) {
            workFeeStr = "0";
        }
        if (TextUtils.isEmpty(carFeeStr)) {
            carFeeStr = "0";
        }
        if (TextUtils.isEmpty(foodFeeStr)) {
            foodFeeStr = "0";
        }
        if (TextUtils.isEmpty(houseFeeStr)) {
            houseFeeStr = "0";
        }

        String oil, labour, work, car, food, house, trafficIsModify, runFee, roadFeeIsModify, parkFeeIsModify, otherFeeIsModify, oneShiftIsModify, substituteFeeIsModify; //较保存默认值是否修改
        String oneShiftFeeValue, roadFeeValue, stopFeeValue, otherFeeValue;
        // runFeeIsModify compares the loaded fee with the discounted price text, not with the
        // travel fee field.
        runFee = String.valueOf(!travelFeeValue.equals(priceText));
        oil = String.valueOf(!addOilFee.equals(oilFeeStr));
        labour = String.valueOf(!labourFee.equals(labourFeeStr));
        work = String.valueOf(!overTimeWorkFee.equals(workFeeStr));
        car = String.valueOf(!washCarFee.equals(carFeeStr));
        food = String.valueOf(!diningFee.equals(foodFeeStr));
        house = String.valueOf(!accommodationFee.equals(houseFeeStr));
        trafficIsModify = String.valueOf(!travelFee.equals(trafficFeeStr));
        roadFeeIsModify = String.valueOf(!roadFee.equals(roadFeeStr));
        parkFeeIsModify = String.valueOf(!stopFee.equals(parkFeeStr));
        otherFeeIsModify = String.valueOf(!otherFee.equals(otherFeeStr));
        oneShiftIsModify = String.valueOf(!oneShiftFee.equals(oneShiftFeeStr));
        oneShiftFeeValue = TextUtils.isEmpty(oneShiftFeeStr) ? "0" : oneShiftFeeStr;
        substituteFeeIsModify = String.valueOf(!defaultSubstituteFee.equals(substituteFeeStr));
        roadFeeValue = TextUtils.isEmpty(roadFeeStr) ? "0" : roadFeeStr;
        stopFeeValue = TextUtils.isEmpty(parkFeeStr) ? "0" : parkFeeStr;
        otherFeeValue = TextUtils.isEmpty(otherFeeStr) ? "0" : otherFeeStr;

        // Mileage counts as hand-edited when the text differs from originalMile. The fee counts as
        // hand-edited when the travel fee field differs from lastTravelFee, which computed fees
        // update. Both flags are YES or empty.
        isHandModifyMile = !originalMile.equals(travelRriveText) ? "YES" : "";
        isHandModifyFee = !lastTravelFee.equals(totals) ? "YES" : "";

        Map<String, Object> maps = new HashMap<>();
        maps.put("", recordId);
        maps.put("totalMile", milesType);
        maps.put("discount", discountStr);
        maps.put("ridingNum", riding);
        maps.put("", detailJson);
        maps.put("oldRunFee", totals);
        maps.put("startWatch", startMeter);
        maps.put("endWatch", endMeter);
        maps.put("startAddress", upLocation);
        maps.put("endAddress", downLocation);
        maps.put("startTime", startTimeRaw);
        maps.put("endTime", endTimeRaw);

        maps.put("isHandModifyMile", isHandModifyMile);
        maps.put("isHandModifyFee", isHandModifyFee);
        maps.put("enableRidingNumCharge", enableRidingNumCharge);
        maps.put("", priceText);
        maps.put("travelDays", travelDays);
        maps.put("runFeeIsModify", runFee);
        maps.put("", oilFeeStr);
        maps.put("labourFee", labourFeeStr);
        maps.put("overTimeWorkFee", workFeeStr);
        maps.put("", carFeeStr);
        maps.put("diningFee", foodFeeStr);
        maps.put("accommodationFee", houseFeeStr);
        maps.put("travelFee", trafficFeeStr);
        maps.put("", roadFeeValue);
        maps.put("", stopFeeValue);
        maps.put("otherFee", otherFeeValue);
        maps.put("oneShiftFee", oneShiftFeeValue);
        maps.put("otherFeeNote", otherNoteStr);

        maps.put("substituteFee", substituteFeeStr);
        // The loaded substitute JSON is sent when present, otherwise the tax rate from the
        // substitute screen.
        maps.put("", substituteFeeJson == null ? inputTaxRate : substituteFeeJson);
        maps.put("substituteFeeType", substituteFeeType);
        maps.put("", oil);
        maps.put("labourFeeIsModify", labour);
        maps.put("overTimeWorkFeeIsModify", work);
        maps.put("", car);
        maps.put("diningFeeIsModify", food);
        maps.put("accommodationFeeIsModify", house);
        maps.put("travelFeeIsModify", trafficIsModify);
        maps.put("roadFeeIsModify", roadFeeIsModify);
        maps.put("stopFeeIsModify", parkFeeIsModify);
        maps.put("otherFeeIsModify", otherFeeIsModify);

        maps.put("oneShiftFeeIsModify", oneShiftIsModify);
        maps.put("substituteFeeIsModify", substituteFeeIsModify);
        //上传图片
        maps.put("startWatchPicStr", joinPaths(startPicPaths));
        maps.put("driverHandWatchPicStr", joinPaths(endPicPaths));
        // A chosen BillingTypeBean supplies id, name and type; otherwise the loaded id and type
        // are sent with an empty name.
        if (selectedBill != null) {
            maps.put("billStandardId", this.selectedBill .getBillStandardId());
            maps.put("billName", this.selectedBill.getBillStandardName());
            maps.put("billPriceType", this.selectedBill.getBillStandardPriceType());
        } else {
            maps.put("billStandardId", selectedBillId);
            maps.put("billName", "");
            maps.put("billPriceType", billPriceType);
        }
        // The three component fees are sent only for WHOLLYRENT billing.
        if ("WHOLLYRENT".equals(billPriceType)) {
            maps.put("overMileFee", overMiles);
            maps.put("overHourFee", overTimes);
            maps.put("", initPrices);
        }
        maps.put("note", noteStr);
        maps.put("nightFeeIsModify", "false");
        // Per-count meal settlement sends the computed total and the three counts; otherwise the
        // typed amount is sent, or 0 when blank. No meal config sends no meal fields.
        if(missedMeal != null){
            if("YES".equals(missedMeal.getSettleWithTimes())){
                maps.put("missMealFee",missedMealsText.getText().toString().trim());
                maps.put("missBreakfastCount",""+missedMeal.getMissBreakfastNum());
                maps.put("missLunchCount",""+missedMeal.getMissLunchNum());
                maps.put("missDinnerCount",""+missedMeal.getMissDinnerNum());
            }else{
                if (missedMealEdit.getText().toString().trim().isEmpty()) {
                    maps.put("missMealFee", "0");
                } else {
                    maps.put("missMealFee", missedMealEdit.getText().toString().trim());
                }
            }
        }
        // With no finance mode chosen, empty mode and fee type are sent.
        if (selectedFinance != null) {
            LogUtils.i("", "msettleModelBean modelId: " + selectedFinance.getModeId() + "  feeTypeStr: " + selectedFinance.getFeeTypeStr());
            maps.put("modeId", selectedFinance.getModeId());
            maps.put("feeTypeStr", selectedFinance.getFeeTypeStr());

        } else {
            maps.put("modeId", "");
            maps.put("feeTypeStr", "");
            LogUtils.i("", "msettleModelBean---");

        }
        // On success, shows the message, refreshes the registered pages and closes the screen; a
        // failure message leaves the form open. Any exception, such as an unset refresh hook,
        // becomes a system error toast.
        RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> maps, Map<String, String> headers) {
                try {
                    String result = (String) maps.get("result");
                    if (result.equals("success")) {
                        showToast(maps.get("message").toString());
                        refreshCallback.refresh();
                        if(!isPlatformFlag){
                            parentRefreshCallback.refresh();
                        }
                        finish();
                    } else {
                        showToast(maps.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        };
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        Log.e("", "Request Message");
        task.setCallback(callback);
        task.execute(CarEasyApiConstants.RENT_JIAOCHE_BUDAN_URL, maps);
    }

    /**
     * Opens a bottom dialog with a web page of the fee rules. Its URL is built from deploySign,
     * organId, the standard id, priceType and two values read from detailJson. Links load inside
     * the view, and http or https downloads go to an external ACTION_VIEW handler. Without a price
     * type, it asks the user to pick a standard instead.
     */
    private void showFeeDetailDialog(String priceType) {
        if(!TextUtils.isEmpty(billPriceType)){
            View view = View.inflate(this,R.layout.car_easy_rent_jiaoche_computerrule_allday_item,null);
            final Dialog dialog = CommonUtils.showBottomDialog(this,view,1,0);
            TextView titleText= (TextView) view.findViewById(R.id.title);
            titleText.getPaint().setFakeBoldText(true);
            String feeUrl = CarEasyApiConstants.FEE_RULE_URL + "?deploySign=" + deploySign + "&organId=" + organId
                    + "&billStandardId=" + selectedBillId+ "" + priceType + "&roundMinute=" + readRoundMinute("roundMinute") + "&mileCumulativeLadderCharge=" + readLadderCharge("mileCumulativeLadderCharge");

            LogUtils.i("", "weUrl2--->" + feeUrl);
            ProgressWebView progressWebView= (ProgressWebView) view.findViewById(R.id.progressView);
            progressWebView.getSettings().setJavaScriptEnabled(true);
            progressWebView.getSettings().setUseWideViewPort(true);
            progressWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            progressWebView.getSettings().setLoadWithOverviewMode(true);
            progressWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            progressWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });
            progressWebView.loadUrl(feeUrl);
            TextView mclickOkView = (TextView) view.findViewById(R.id.iv_clickOk);
            mclickOkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }else {
            showToast(R.string.pleaseseectfee);
        }

    }
    //从计费详情中读取取整分钟数
    private String readRoundMinute(String key){
        // Returns roundMinute from detailJson, or '1' when the JSON cannot be parsed or lacks the
        // key, since getString throws then. Any other key yields an empty string.
        String roundMinute = "";
        try{
            JSONObject object = new JSONObject(detailJson);
            if("roundMinute".equals(key)){
                roundMinute = object.getString("roundMinute");
            }
        }catch (Exception e){
            if("roundMinute".equals(key)){
                roundMinute = "1";
            }
        }

        return roundMinute;
    }

    private String readLadderCharge(String key){
        // Same pattern for mileCumulativeLadderCharge, but the fallback is an empty string.
        String ladderCharge = "";
        try{
            JSONObject object = new JSONObject(detailJson);
            if("mileCumulativeLadderCharge".equals(key)){
                ladderCharge = object.getString("mileCumulativeLadderCharge");
            }
        }catch (Exception e){
            if("mileCumulativeLadderCharge".equals(key)){
                ladderCharge = "";
            }
        }

        return ladderCharge;
    }

    /**
     * Opens the split-fee log for editing with request code 10, only when segments exist and the
     * first carries its category DTO. It also passes whether the mileage differs from
     * originalMile.
     */
    private void openFeeLog() {
        LogUtils.i("", "splitFeeListStrList-->" + feeLogList);
        if (feeLogList == null || feeLogList.size() == 0) {
            showToast(R.string.jiaoche_nofenduan);
        } else if (0 < feeLogList.size() && feeLogList.get(0).getFeeSplitCategoryFeeDTO() == null) {
            showToast(R.string.jiaoche_nofenduan);
        } else {
            String miles = actualMileEdit.getText().toString().trim();
            String isHandModifyMile = !originalMile.equals(miles) ? "YES" : "";
            Intent intent = new Intent(this, RentJiaocheFeeLogActivity.class);
            intent.putExtra("mJiaocheFeeLogBeanList", (Serializable) feeLogList);
            intent.putExtra("mOrderId", orderId);
            intent.putExtra("isHandModifyMile", isHandModifyMile);
            intent.putExtra("totalMils", miles);
            intent.putExtra("mSelectbillStandardId",selectedBillId);
            startActivityForResult(intent,10);
        }

    }
    //码表里程提示
    private void showMileHint(){
        // Bottom info dialog about meter mileage, closed by its OK text.
        View view = View.inflate(RentJiaocheBudanLiChengActivity.this, R.layout.car_easy_rent_jiaoche_mabiaoalert_item, null);
        final Dialog dialog = CommonUtils.showBottomDialog(this, view, 1, 0);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.getPaint().setFakeBoldText(true);
        TextView mclickOkView = (TextView) view.findViewById(R.id.iv_clickOk);
        mclickOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    //页面返回结果处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i("", "data: " + data);
        // Dispatches on request code: 9 for an address, 10 for the fee log,
        // REQUEST_SELECT_FEE_CODE for the substitute fee and 123 for missed meals.
        switch (requestCode) {
            case 9://上下车地址选择
                if (requestCode == 9 && data != null) {
                    String location = data.getStringExtra("location");
                    // isDownLocation was set by the click that opened the search, choosing which
                    // address field gets the result.
                    if (isDownLocation) {
                        downLocationEdit.setText(location);
                    } else {
                        upLocationEdit.setText(location);
                    }
                }
                break;
            case 10://费用明细修改
                if (data != null) {
                    LogUtils.i("", "data: 222 " + data);
                    basicFee = data.getStringExtra("");
                    if (!TextUtils.isEmpty(basicFee) && !TextUtils.equals("null", basicFee)) {
                        basicFeeEdit.setText(basicFee);
                    } else {
                        basicFeeEdit.setText("");
                    }
                    overHourFee = data.getStringExtra("overHourFee");
                    if (!TextUtils.isEmpty(overHourFee) && !TextUtils.equals("null", overHourFee)) {
                        overtimeFeeEdit.setText(overHourFee);
                    } else {
                        overtimeFeeEdit.setText("");
                    }
                    overMileFee = data.getStringExtra("overMileFee");
                    if (!TextUtils.isEmpty(overMileFee) && !TextUtils.equals("null", overMileFee)) {
                        overKmFeeEdit.setText(overMileFee);
                    } else {
                        overKmFeeEdit.setText("");
                    }
                    totalMile = data.getStringExtra("totalMile");
                    originalMile = data.getStringExtra("totalMile");
                    // allowRecalc goes false before the mileage is written, so the debounced
                    // watcher does not request a fee that would replace the returned one.
                    // enableRecalcRunnable clears it after 1000 ms, later than the 800 ms
                    // debounce.
                    allowRecalc = false;
                    if (!TextUtils.isEmpty(totalMile) && !TextUtils.equals("null", totalMile)) {
                        actualMileEdit.setText(totalMile);
                    }
                    travelFeeValue = data.getStringExtra("");
                    lastTravelFee = travelFeeValue;
                    String riding = rideCountEdit.getText().toString().trim();
                    // The returned fee is handled as in requestTravelFee: ride-count mode shows
                    // fee × rides, e.g. 300 × 2 = 600, and stores the product in lastTravelFee.
                    if ("YES".equals(enableRidingNumCharge) && !TextUtils.isEmpty(riding) && !TextUtils.equals("null", riding) && !TextUtils.isEmpty(travelFeeValue) && !TextUtils.equals("null", travelFeeValue)) {

                        double rideNum = Double.parseDouble(riding);
                        double totals = Double.parseDouble(travelFeeValue);
                        String f1 = ScoreUtils.formatDecimal(rideNum * totals);
                        unitFee = rideNum * totals / rideNum;
                        lastTravelFee = f1;
                        travelFeeEdit.setText(f1);
                    } else if (!TextUtils.isEmpty(travelFeeValue) && !TextUtils.equals("null", travelFeeValue)) {
                        travelFeeEdit.setText(travelFeeValue);
                    } else {
                        travelFeeEdit.setText("");
                    }
                    detailJson = data.getStringExtra("");
                    feeLogList = (List<JiaocheFeeLogBean>) data.getSerializableExtra("mJiaocheFeeLogBeanList");
                    delayHandler.postDelayed(enableRecalcRunnable,1000);
                }
                break;
            case REQUEST_SELECT_FEE_CODE://代用费
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen fee map replaces selectedFeeMap. Its keys, comma-joined with a
                    // trailing comma in the map's iteration order, become substituteFeeType: keys
                    // A and B give 'A,B,'.
                    String selectList = data.getStringExtra("selected_fee_list");
                    Type tipType = new TypeToken<Map<String, String>>() {
                    }.getType();
                    selectedFeeMap = new Gson().fromJson(selectList, tipType);
                    if (selectedFeeMap != null) {
                        StringBuilder sb = new StringBuilder();
                        Iterator<Map.Entry<String, String>> iterator = selectedFeeMap.entrySet().iterator();
                        Map.Entry<String, String> entry;
                        while (iterator.hasNext()) {
                            entry = iterator.next();

                            sb.append(entry.getKey()).append(",");
                        }
                        substituteFeeType = sb.toString();
                    }
                    inputTaxRate = data.getStringExtra("input_tax_rate");
                    substituteFee = data.getStringExtra("total_fee");
                    // The returned total goes into the row whose button opened the screen,
                    // recorded in selectedIndex by onResult.
                    if (attrsAdapter != null && attrsList != null && !attrsList.isEmpty()) {
                        attrsList.get(selectedIndex).setContents(substituteFee);
                        attrsAdapter.notifyDataSetChanged();
                    }
                    // Schedules substituteRunnable 950 ms later, replacing any pending run.
                    if (substituteRunnable != null){
                            mainHandler.removeCallbacks(substituteRunnable);
                    }
                    mainHandler.postDelayed(substituteRunnable,950);

                }
                break;
            case 123:
                if (resultCode == RESULT_OK) {
                    // The edited meal config replaces missedMeal, and its fee is recomputed for
                    // display.
                    missedMeal = JsonUtils.fromJson(data.getStringExtra("missed_meals"), DriverMissMeal.class);
                    missedMealsText.setText(MissMealFeeCalculator.calculateMissMealFee(missedMeal));
                }
                break;

            default:
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //行驶里程说明
    private void showMileTip() {
        // Bottom dialog explaining the mileage field; its text depends on whether meter mileage is
        // switched on.
        if (isMileChecked) {
            View view = View.inflate(this, R.layout.car_easy_rent_jiaoche_taskmilealert_item, null);
            final Dialog dialog = CommonUtils.showBottomDialog(this, view, 1, 0);
            TextView titleText = (TextView) view.findViewById(R.id.title);
            titleText.setText(R.string.yewulicheng);
            titleText.getPaint().setFakeBoldText(true);
            TextView mclickOkView = (TextView) view.findViewById(R.id.iv_clickOk);
            TextView showcontent = (TextView) view.findViewById(R.id.showcontent);
            showcontent.setText(getString(R.string.yewumabiaolichengalert));
            mclickOkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } else {
            View view = View.inflate(this, R.layout.car_easy_rent_jiaoche_taskmilealert_item, null);
            final Dialog dialog = CommonUtils.showBottomDialog(this, view, 1, 0);
            TextView titleText = (TextView) view.findViewById(R.id.title);
            titleText.setText(R.string.yewulicheng);
            titleText.getPaint().setFakeBoldText(true);
            TextView mclickOkView = (TextView) view.findViewById(R.id.iv_clickOk);
            TextView showcontent = (TextView) view.findViewById(R.id.showcontent);
            showcontent.setText(getString(R.string.yewulichengalert));
            mclickOkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }
    //打开地址选择
    private void openLocationSearch() {
        // Starts the address search with request code 9; the extra marks a drop-off search when
        // isDownLocation is true.
        Intent intent = new Intent(RentJiaocheBudanLiChengActivity.this, NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("", "down");
        } else {
            intent.putExtra("", "");
        }

        startActivityForResult(intent, 9);
    }
    //轨迹图
    private void openTrace() {
        // Opens the trace list for traceOrderId and recordId, with carTitle as the only list
        // entry.
        ArrayList<String> orderIdlist = new ArrayList<>();
        orderIdlist.add(carTitle);
        RentCarTraceListActivity.start(this, traceOrderId,recordId,orderIdlist, true,"");
    }

    //出入库时间
    private void showDateTimePicker(final boolean isStart) {
        // Date-time dialog for the start or end. The first opening uses calendar's time with month
        // + 1, since Calendar months begin at 0; later openings reuse the last pick.
        try {
            String dialogTitle = isStart ? getString(R.string.warning_select_start_time) : getString(R.string.warning_select_end_time);
            final RentTimeDialog dialog = new RentTimeDialog(this,dialogTitle);
//            获取日期要判断 起始日期与结束日期对比
            //first time to init date time
            if (pickYear == 0 && pickMonth == 0 && pickDay == 0) {
                dialog.setDateTimeFromParts(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            } else {
                dialog.setDateTime(pickMode, pickYear, pickMonth, pickDay, pickHour, pickMinute);
            }

            dialog.setDialogStyle(1);
            dialog.show();

            dialog.setOnTimeSelectedListener(new RentTimeDialog.OnTimeSelectedListener() {

                @Override
                public void onClick(int mode, int year, int month, int day, String hour, String minute) {
                    //start store date time value
                    pickMode = mode;
                    pickYear = year;
                    pickMonth = month;
                    pickDay = day;
                    pickHour = Integer.parseInt(hour);
                    pickMinute = Integer.parseInt(minute);
                    // Unpadded text, e.g. hour 9 and minute 5 give ' 9:5:00'; applyStartTime and
                    // applyEndTime normalize it.
                    String dateTime = pickYear + "-" + pickMonth + "-" + pickDay + " " + pickHour + ":" + pickMinute + ":00";
                    //end store date time value

                        try {
                            // A new start must fall strictly before the stored end. Later and
                            // equal picks get different toasts and clear only the cached display
                            // string.
                            if (isStart) {
                                if (TextUtils.isEmpty(endTimeRaw)||TextUtils.equals(endTimeRaw,"null")) {
                                    applyStartTime(year,month,day,hour,minute,dateTime);
                                } else {
                                    Date nowDate = DateUtils2.parseDateWithPattern(dateTime,"yyyy-MM-dd HH:mm:ss");
                                    Date endDate = DateUtils2.parseDateWithPattern(endTimeRaw,"yyyy-MM-dd HH:mm:ss");
                                    // If either text fails to parse, the listener returns before
                                    // any saving or refreshing.
                                    if(nowDate == null || endDate == null){
                                        return;
                                    }
                                    if (nowDate.after(endDate)) {
                                        startTimeDisplay = "";
                                        ToastHelper.getInstance().showToast(RentJiaocheBudanLiChengActivity.this, RentJiaocheBudanLiChengActivity.this.getString(R.string.start_time_msg));
                                    } else if(nowDate.equals(endDate)){
                                        startTimeDisplay = "";
                                        ToastHelper.getInstance().showToast(RentJiaocheBudanLiChengActivity.this, getString(R.string.equal_time_msg));
                                    } else {
                                        applyStartTime(year,month,day,hour,minute,dateTime);
                                    }

                                }
                            } else {
                                // A new end must fall strictly after the stored start, with the
                                // same rejection handling.
                                if (TextUtils.isEmpty(startTimeRaw)||TextUtils.equals(startTimeRaw, null)) {
                                    applyEndTime(year,month,day,hour,minute,dateTime);
                                } else {
                                    Date nowDate = DateUtils2.parseDateWithPattern(startTimeRaw,"yyyy-MM-dd HH:mm:ss");
                                    Date endDate = DateUtils2.parseDateWithPattern(dateTime,"yyyy-MM-dd HH:mm:ss");
                                    if (nowDate == null || endDate == null){
                                        return;
                                    }
                                    if (nowDate.after(endDate)) {
                                        endTimeDisplay = "";
                                        ToastHelper.getInstance().showToast(RentJiaocheBudanLiChengActivity.this, RentJiaocheBudanLiChengActivity.this.getString(R.string.end_time_msg));
                                    } else if(nowDate.equals(endDate)){
                                        endTimeDisplay = "";
                                        ToastHelper.getInstance().showToast(RentJiaocheBudanLiChengActivity.this, getString(R.string.equal_time_msg));
                                    } else {
                                        applyEndTime(year,month,day,hour,minute,dateTime);
                                    }
                                }
                            }
                            //设置里程
                            if (!TextUtils.isEmpty(startTimeRaw) && !TextUtils.isEmpty(endTimeRaw)) {
                                loadMileByTime(startTimeRaw,endTimeRaw,carTitle);
                            }

                            //按天数刷新附加费用
                            refreshAttrsByDays(billPriceType,startTime,endTime,false);

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With meter mileage on, keeps the mileage and only asks for a new fee. Otherwise it asks the
     * mileage service for the car's distance over the span and writes it to the mileage field,
     * whose watcher then requests the fee.
     */
    private void loadMileByTime(String start,String end,String carNo){
        if (isMileChecked) {
            requestTravelFee(selectedBillId, startTimeRaw, endTimeRaw, totalMile);
        } else {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("startTime", start);
            maps.put("endTime", end);
            maps.put("", carNo);
            RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> maps, Map<String, String> headers) {
                    try {
                        String result = (String) maps.get("result");
                        if ("success".equals(result)) {
                            Map<String, Object> objectMap = JsonUtils.parseMap(maps.get("model").toString());
                            String mile = objectMap.get("mile").toString();
                            totalMile = mile;
                            actualMileEdit.setText(totalMile);
                        } else {
                            String mgs = maps.get("message").toString();
                            CommonUtils.showMessage(RentJiaocheBudanLiChengActivity.this, mgs);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.data_exception));
                    }
                }
            };
            RequestTask task = new RequestTask(RentJiaocheBudanLiChengActivity.this, null);
            task.setRequestType(2);
            task.setCallback(callback);
            task.execute(CarEasyApiConstants.RENT_MILE_URL, maps);
        }
    }

    /**
     * Normalizes the picked text to yyyy-MM-dd HH:mm:ss and stores it in both startTimeRaw and
     * startTime, then refreshes the displayed time and duration.
     */
    private void applyStartTime(int year,int month, int day,String hour, String minute, String dateTime) {
        startTimeRaw = DateUtils2.reformatDate("yyyy-MM-dd HH:mm:ss",DateUtils2.toStandardDateTime(dateTime));
        startTime = startTimeRaw;
        startTimeDisplay = DateUtils2.formatDisplayTime(dateTime);
        startDateText.setText(startTimeDisplay);
        String mUseTime = DateUtils2.calcDuration(this, startTimeRaw, endTimeRaw);
        useTimeText.setText(mUseTime);
    }

    /**
     * End-time counterpart of applyStartTime, storing into endTimeRaw and endTime.
     */
    private void applyEndTime(int year,int month, int day, String hour, String minute, String dateTime) {
        endTimeRaw = DateUtils2.reformatDate("yyyy-MM-dd HH:mm:ss",DateUtils2.toStandardDateTime(dateTime));
        endTime = endTimeRaw;
        endTimeDisplay = DateUtils2.formatDisplayTime(dateTime);
        endDateText.setText(endTimeDisplay);
        String mUseTime = DateUtils2.calcDuration(this, startTimeRaw, endTimeRaw);
        useTimeText.setText(mUseTime);
    }


    private List<String> financeNames = new ArrayList<>();
    private Calendar calendar;//系统当前时间


    private String endTimeDisplay;
    private String startTimeDisplay,endTime;
    /**
     * Carries the debounced mileage, meter, discount and recalc-enable runnables; mainHandler
     * below carries the substitute-fee runs and is the one cleared in onDestroy.
     */
    private Handler delayHandler = new Handler();
    /**
     * Checks meter readings after the start field settles. If start is above end, it disables and
     * unchecks the switch, restores the loaded start reading and warns. If start ≤ end, it enables
     * the switch and sets computedMile (1200.5 to 1250 gives 49.5); with the switch on it also
     * fills the mileage field and requests a fee. An empty start with an end present disables the
     * switch and shows the end reading as mileage.
     */
    private Runnable startMeterRunnable = new Runnable() {
        @Override
        public void run() {
            String startMeterStr = startWatchEdit.getText().toString().trim();
            String endMeterStr = endWatchEdit.getText().toString().trim();
            double startMeter ;
            if (!TextUtils.isEmpty(startMeterStr) && !TextUtils.isEmpty(endMeterStr)) {
                startMeter = Double.parseDouble(startMeterStr);
                double endMeter = Double.parseDouble(endMeterStr);
                if (startMeter > endMeter) {
                    transferSwitch.setClickable(false);
                    transferSwitch.setEnabled(false);
                    transferSwitch.setChecked(false);
                    if (!TextUtils.isEmpty(startWatch) && !"null".equals(startWatch)) {
                        startWatchEdit.setText(startWatch);
                    } else {
                        startWatchEdit.setText("");
                    }
                    showToast(getString(R.string.marcompare));
                } else {
                    transferSwitch.setClickable(true);
                    transferSwitch.setEnabled(true);
                    computedMile = ScoreUtils.formatDecimal(endMeter - startMeter);
                    if (isMileChecked ) {
                        mileText.setText(computedMile);
                        actualMileEdit.setText(computedMile);
                        requestTravelFee(selectedBillId, startTime, endTime, computedMile);
                    } else {
                        mileText.setText(computedMile);
                    }

                }
            } else if (TextUtils.isEmpty(startMeterStr) && !TextUtils.isEmpty(endMeterStr)) {
                //说明起始里程没输入 不能执行切换
                transferSwitch.setClickable(false);
                transferSwitch.setEnabled(false);
                transferSwitch.setChecked(false);
                if (isMileChecked ) {
                    mileText.setText(endMeterStr);
                    actualMileEdit.setText(endMeterStr);
                } else {
                    mileText.setText(endMeterStr);
                }

            } else {
                transferSwitch.setClickable(false);
                transferSwitch.setEnabled(false);
                transferSwitch.setChecked(false);
            }
            // Runs last, so a YES default re-enables and checks the switch whichever branch ran.
            updateSwitchState();
        }
    };
    /**
     * Same checks when the end field settles; when start is above end, it restores the loaded end
     * reading instead.
     */
    private Runnable endMeterRunnable = new Runnable() {
        @Override
        public void run() {
            String startMeterStr = startWatchEdit.getText().toString().trim();
            String endMeterStr = endWatchEdit.getText().toString().trim();
            double startMeter,endMeter;
            if (!TextUtils.isEmpty(startMeterStr) && !TextUtils.isEmpty(endMeterStr)) {
                startMeter = Double.parseDouble(startMeterStr);
                endMeter = Double.parseDouble(endMeterStr);
                if (startMeter > endMeter) {

                    transferSwitch.setClickable(false);
                    transferSwitch.setEnabled(false);
                    transferSwitch.setChecked(false);
                    if (!TextUtils.isEmpty(endWatch) && !"null".equals(endWatch)) {
                        endWatchEdit.setText(endWatch);
                    } else {
                        endWatchEdit.setText("");
                    }

                    showToast(getString(R.string.marcompare));
                } else {
                    transferSwitch.setClickable(true);
                    transferSwitch.setEnabled(true);
                    computedMile = ScoreUtils.formatDecimal(endMeter - startMeter );
                    if (isMileChecked) {
                        mileText.setText(computedMile);
                        actualMileEdit.setText(computedMile);
                        requestTravelFee(selectedBillId, startTime, endTime, computedMile);
                    } else {
                        mileText.setText(computedMile);
                    }

                }
            } else if (TextUtils.isEmpty(startMeterStr) && !TextUtils.isEmpty(endMeterStr)) {
                //说明起始里程没输入 不能执行切换
                transferSwitch.setClickable(false);
                transferSwitch.setEnabled(false);
                transferSwitch.setChecked(false);
                if (isMileChecked) {
                    mileText.setText(endMeterStr);
                    actualMileEdit.setText(endMeterStr);
                } else {
                    mileText.setText(endMeterStr);
                }

            } else {
                transferSwitch.setClickable(false);
                transferSwitch.setEnabled(false);
                transferSwitch.setChecked(false);
            }
            updateSwitchState();
        }
    };

    private Runnable discountRunnable = new Runnable() {
        @Override
        public void run() {
            String mDiscountStr = discountEdit.getText().toString().trim();
            // Treats 0, 0. and 0.0 as invalid: clears the discount, shows the undiscounted travel
            // fee and shows the range toast.
            if ("0.".equals(mDiscountStr) || "0.0".equals(mDiscountStr) || "0".equals(mDiscountStr)) {
                discountEdit.setText("");
                String chenCheStr = travelFeeEdit.getText().toString().trim();
                discountPriceText.setText(chenCheStr);
                showToast(R.string.zhekoulv_persion);
            }
        }
    };
    //恢复里程变化后的重新计费
    private Runnable enableRecalcRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 1000 ms after a fee-log result to let mileage edits trigger fee requests
            // again.
            allowRecalc = true;
        }
    };
    //行驶里程变化后更新总价
    private Runnable mileRecalcRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("", "et_shijiView-setOnFocusChangeListener:  mSelectbillPriceType: " + billPriceType + " totalMile: " + totalMile);
            // Needs a known price type and allowRecalc; requestTravelFee itself skips zero or
            // empty mileage.
            if (!TextUtils.isEmpty(billPriceType) && allowRecalc) {
                requestTravelFee(selectedBillId, startTime, endTime, totalMile);

            }
        }
    };
    /**
     * Gate checked by mileRecalcRunnable; false only between a fee-log result and
     * enableRecalcRunnable.
     */
    private boolean allowRecalc = true;
    //补充费用
    private TextWatcher feeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit of an extra-fee row restarts the 950 ms timer for substituteRunnable.
            if(substituteRunnable != null){
                mainHandler.removeCallbacks(substituteRunnable);
            }
            mainHandler.postDelayed(substituteRunnable,950);
        }
    };
    private Handler mainHandler = new Handler();

    /**
     * Fee keys chosen for the substitute fee, built from the rows or returned by the substitute
     * screen, and JSON-encoded into its launch intent.
     */
    private Map<String, String> selectedFeeMap;

    /**
     * Recomputes the substitute total from the rows, the chosen keys and the rate (loaded JSON,
     * else tax rate). It writes the row at selectedIndex and redraws only when the helper returns
     * a non-null total that differs from substituteFee, so an unchanged result causes no redraw.
     */
    private Runnable substituteRunnable = new Runnable() {
        @Override
        public void run() {
            String rate = substituteFeeJson == null ? inputTaxRate : substituteFeeJson;
            String total = JiaocheAttrsHelper.computeSubstituteFee(attrsList, selectedFeeMap, rate);
            if (total != null && !total.equals(substituteFee)) {
                substituteFee = total;
                if (attrsAdapter != null && attrsList != null && !attrsList.isEmpty()) {
                    attrsList.get(selectedIndex).setContents(substituteFee);
                    attrsAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Row index of the last substitute-fee tap; set by onResult and 0 until then.
     */
    private int selectedIndex;


    /**
     * Joins paths in reverse: the loop walks from the last element down and puts the first element
     * at the end. So [a, b, c] gives 'c,b,a', a single path gives itself and an empty list gives
     * an empty string.
     */
    public static String joinPaths(List<String> paths) {
        String temp = "";
        for (int i = 0; i < paths.size(); i++) {
            //最后一次取第一张
            if (i == paths.size() - 1) {
                temp += paths.get(0);
            } else {
                //颠倒顺序，从最后一张图片开始选,加“，”号
                temp += paths.get(paths.size() - 1 - i) + ",";
            }
        }
        return temp;
    }

    /**
     * 点击事件回调
     *
     */
    @Override
    public void onClick(View v) {
        // Routes clicks by view id. The two location icons set isDownLocation before opening the
        // search, and both missed-meal views open the meal screen with the current config as JSON.
        int i = v.getId();
        if (i == R.id.jiaoche) {
            showSubmitConfirm();
        } else if (i == R.id.guijicar) {
            openTrace();
        } else if (i == R.id.iv_check) {
            showMileTip();
        } else if (i == R.id.iv_feeDetails) {
            showFeeDetailDialog(billPriceType);
        } else if (i == R.id.showFeeLog) {
            openFeeLog();
        } else if (i == R.id.fee_logDetails) {
            openFeeLog();
        } else if (i == R.id.iv_checkMa) {
            showMileHint();
        } else if (i == R.id.uplocation_img) {
            isDownLocation = false;
            openLocationSearch();
        } else if (i == R.id.downlocation_img) {
            isDownLocation = true;
            openLocationSearch();
        } else if (i == R.id.startDate) {
            showDateTimePicker(true);
        } else if (i == R.id.endDate) {
            showDateTimePicker(false);
        } else if (i == R.id.missed_meals_tv) {
            Intent intent = new Intent(RentJiaocheBudanLiChengActivity.this, MissedMealsFeeActivity.class);
            intent.putExtra("missed_meals", new Gson().toJson(missedMeal));
            startActivityForResult(intent, 123);
        } else if (i == R.id.icon_image) {
            Intent intent = new Intent(RentJiaocheBudanLiChengActivity.this, MissedMealsFeeActivity.class);
            intent.putExtra("missed_meals", new Gson().toJson(missedMeal));
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Which address field the next search result fills.
     */
    private boolean isDownLocation = false;
    /**
     * Missed-meal views and config. missedMeal stays null when the order has no meal config, which
     * hides the section and leaves meal fields out of the submit map.
     */
    LinearLayout missedMealLayout;
    EditText missedMealEdit;
    TextView missedMealsText;
    ImageView missedMealIcon;
    DriverMissMeal missedMeal;
    /**
     * Start time used for fee requests and day counting; kept equal to startTimeRaw by
     * fillOrderDetail and applyStartTime.
     */
    private String startTime;
//补充费用
    @Override
    public void onResult(int index) {
        // Callback from a row's substitute-fee button. It remembers the row and opens
        // SubstituteFeeAccountActivity with the rows, tax rate, chosen keys if any and the loaded
        // JSON; the reply returns through REQUEST_SELECT_FEE_CODE.
        selectedIndex = index;
        Intent intent = new Intent(RentJiaocheBudanLiChengActivity.this, SubstituteFeeAccountActivity.class);
        intent.putExtra("", new Gson().toJson(attrsList));
        intent.putExtra("input_tax_rate", inputTaxRate);
        if (selectedFeeMap != null) {
            intent.putExtra("selected_fee_list", new Gson().toJson(selectedFeeMap));
        }
        intent.putExtra("", substituteFeeJson);
        startActivityForResult(intent, REQUEST_SELECT_FEE_CODE);
    }
}
