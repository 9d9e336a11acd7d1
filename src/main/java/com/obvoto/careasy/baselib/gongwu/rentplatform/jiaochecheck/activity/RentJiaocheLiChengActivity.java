/*
 * Loads one rental order from the findOrderCarDetail endpoint and fills a form with mileage,
 * odometer readings, fee fields, discount, rider count, extra-fee attributes, missed-meal fee and
 * photos, then posts the reviewed values to the doReview endpoint. onCreate binds the views, reads
 * the launch extras, requests the order and attaches the field watchers; bindOrderData then fills
 * every field and builds the billing and finance pickers. Text watchers on the fee, mileage,
 * discount and odometer fields recompute the travel fee and discounted price, and debounced
 * Runnables ask runFeeByBillType for a new total. Child screens for segment fees, substitute fees
 * and missed meals return through onActivityResult and rewrite the same fields and stored values.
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.OrderActionListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.callback.RentResultCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.SubstituteFeeAccountActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.MissedMealsFeeActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverMissMeal;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.MissMealFeeCalculator;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.JiaocheAttrsHelper;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaocheAttrsAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.BillingTypeBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.FinanceModeBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheAttrsBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheFeeLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.ProgressWebView;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;
import com.obvoto.careasy.baselib.view.SqqSwitchButton;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the submit button, the info icons, the segment-fee rows and
 * the missed-meal row. It is also the RentResultCallback that the attribute adapter calls when a
 * substitute-fee row is tapped.
 */
public class RentJiaocheLiChengActivity extends BaseActivity implements View.OnClickListener, RentResultCallback {
    private Intent intent;
    private Bundle extras;
    private String userId;
    /**
     * Text placed before the fixed title string in the action bar; it is read from the launch
     * extras.
     */
    private String titlePrefix;
    private String orderId;
    private String ridingNum;
    /**
     * Rule JSON text. Each fee calculation response and the segment-fee screen replace it, submit
     * sends it back, and getRoundMinute and getMileLadderCharge parse it for the fee-rule page.
     */
    private String ruleJson;
    /**
     * Only the exact text "YES" makes the fee recalculations multiply by the rider count; any
     * other value, including null, keeps plain sums.
     */
    private String enableRidingNumCharge;

    private TextView carNoView;
    private TextView driverView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView useCarTimeView;
    private EditText mileEdit;
    private View startPicLine;
    private LinearLayout startPicLayout;
    private View endPicLine;
    private LinearLayout endPicLayout;

    private LinearLayout otherFeeNoteLayout;//其他费用备注
    private EditText otherFeeNoteEdit;

    private LinearLayout zhoulvLayout;
    private EditText noteEdit;//备注
    private TextView feeStandardView;//计费标准
    private TextView calcTypeView;//计算方式
    private LinearLayout settlementTypeLayout;//结算模式
    private EditText travelFeeEdit;//行程费用
    private LinearLayout startTimeLayout;
    private TextView startTimeView;//出差开始时间
    private LinearLayout endTimeLayout;
    private TextView endTimeView;//出差结束时间
    private LinearLayout actualMileLayout;
    private AlwaysMarqueeTextView actualMileView;//实际里程
    private TextView mabiaoMileView;//马表里程

    private EditText startWatchEdit;//始表读数
    private EditText endWatchEdit;//末表读数
    private EditText discountEdit;//客户折扣率
    private TextView discountedPriceView;//折扣价
    private ImageView checkIcon;
    private ImageView feeDetailsIcon;//计费标准详情
    private EditText rideCountEdit;//乘车人数
    /**
     * Fee for a single rider, which the rider-count watcher multiplies to rebuild the travel fee.
     * Every assignment stores the unmultiplied sum, e.g. 370 when the fee fields add to 370,
     * whatever the rider count is.
     */
    private double perRideFee = 0.0;//每人的费用
    private EditText travelDaysEdit;//出差天数
    private SqqSwitchButton switchButton;

    private ImageView endPicImage;//末表图片
    private ImageView startPicImage;//始表图片
    private ImageView checkMaIcon;//查看马表规则
    private static final Double maxAmount = 1000000.00;
    /**
     * Upper limit checked by the mileage watcher: a typed value above 100000 gets a toast and the
     * field is cleared.
     */
    private static final Double maxTotalMile = 100000.00;//总里程最大值

    private LinearLayout showMabiaoLayout;
    private LinearLayout showStartMabiaoLayout;

    private AddressAdapter financeModeAdapter;
    /**
     * Finance mode the user last picked. setupFinanceSpinner sets it to index 0, and submit sends
     * its mode id and fee type string, or empty text when it is null.
     */
    private FinanceModeBean selectedFinanceMode;
    private String selectedFinanceModeName;
    private List<String> financeModeNames = new ArrayList<String>();

    /**
     * Billing entry that matches the order, or that the user picked. It stays null when no entry
     * matches, and submit then falls back to the raw billStandardId and billPriceType.
     */
    private BillingTypeBean selectedBilling;
    private AddressAdapter billingAdapter;
    private List<String> billingNames = new ArrayList<>();

    /**
     * Segment fee breakdown. It comes from the order, is replaced by WHOLLYRENT fee recalculations
     * and by the segment-fee screen, and openFeeLog passes it to that screen.
     */
    private List<JiaocheFeeLogBean> feeLogList;
    /**
     * Photos already stored on the order. They are shown as previews and reduce how many new
     * photos the pickers accept, but submit does not send them.
     */
    private List<ImageDetailBean> startPicList = new ArrayList<>();
    private List<ImageDetailBean> endPicList = new ArrayList<>();

    /**
     * Order start and end times, passed to every fee calculation and to the day count in
     * refreshAttrsByDays.
     */
    private String startTime;
    private String endTime;
    private String organId;

    private LinearLayout contentLayout;

    private NoScrollListView attrsListView;//加费属性
    private LinearLayout attrsLayout;
    private List<JiaocheAttrsBean> attrsList;
    private JiaocheAttrsAdapter attrsAdapter;//加费属性adapter

    private BigButton submitButton;

    private View feeLogLine;
    private LinearLayout feeLogLayout;//分段详情
    private TextView feeLogText;
    private LinearLayout allDayFeeLayout;//包车费用

    private String financeModesJson;
    private String billingListJson;
    private String orderNo;
    private String deploySign;
    private String orderType;
    /**
     * Odometer readings as the server returned them. The odometer tasks restore the field to these
     * values when the typed start is above the end.
     */
    private String startWatch;
    private String endWatch;
    /**
     * Working mileage that the mileage watcher and mileTask use. Empty, "." or "-" input becomes
     * "0", which fetchTotalFee refuses to price.
     */
    private String totalMile;
    /**
     * Mileage as last supplied by the server or the segment-fee screen. Submit and openFeeLog
     * compare the field with it to set isHandModifyMile, and switching odometer pricing off
     * restores it.
     */
    private String originalTotalMile;
    private String travelFee;
    /**
     * Travel fee from the order or the segment-fee screen. It stays fixed for the runFeeIsModify
     * comparison against the discounted price.
     */
    private String baseTravelFee;//行程费用
    /**
     * Latest calculated travel fee. fetchTotalFee, the rider-count watcher and the segment-fee
     * screen update it, and submit sets isHandModifyFee to "YES" when the travel-fee field no
     * longer matches it.
     */
    private String originalTravelFee;
    private String overHourFee;
    private String overMileFee;
    private String baseFee;
    /**
     * Discount percentage as loaded from the order. refreshDiscountPrice uses this stored value,
     * not the current text of the discount field.
     */
    private String customerDiscount;
    /**
     * Rule flag of the OTHERFEE attribute; only "YES" shows the other-fee note row.
     */
    private String otherFeeFlag;//其他费用标识

    /**
     * End odometer reading minus the start reading, as formatted text. It is set only when both
     * readings are present and the start is not above the end, and it goes into the mileage field
     * while the switch is on.
     */
    private String mileDiff;//马表里程
    private EditText baseFeeEdit;//基本费用
    private EditText overTimeFeeEdit;//超时费
    private EditText overKmFeeEdit;//超里程费

    private String addOilFee;//加油费用
    private String labourFee;//劳务费
    private String overTimeWorkFee;//加班费
    private String washCarFee;//洗车费
    private String diningFee;//餐费
    private String accommodationFee;//住宿费
    private String travelFeeAttr;//差旅费
    private String roadFee;//路桥费
    private String stopFee;//停车费
    private String otherFeeAmount;//其他费用
    private String oneShiftFee;//一班运营费
    /**
     * substituteFeeDefault is the SUBSTITUTE_FEE contents read at load. substituteFeeText is the
     * latest computed value; submit sends it and flags substituteFeeIsModify when the two differ.
     */
    private String substituteFeeDefault;//代驾费初始值
    private String substituteFeeText;//代驾费公式计算后的数值
    private String billStandardId;
    /**
     * Price type of the chosen billing standard. WHOLLYRENT controls the segment-fee rows, the
     * server-filled fee fields and the extra submit parameters, and BAOSHAN enables the day count.
     */
    private String billPriceType;
    private String totalFee;
    /**
     * Runs the debounced attrsTask; onDestroy clears its queue.
     */
    private Handler mainHandler = new Handler();
    /**
     * Position of the attribute row that opened the substitute-fee screen. The computed fee is
     * written back into attrsList at this index.
     */
    private int selectedAttrIndex;
    /**
     * selectedFeeMap is the fee selection returned by the substitute-fee screen. selectedFeeKeys
     * holds its keys, each followed by a comma, and is sent as substituteFeeType.
     */
    private Map<String, String> selectedFeeMap;
    private String selectedFeeKeys;
    /**
     * taxRate is entered on the substitute-fee screen, and orderTaxRate comes from the order.
     * Wherever a rate is needed, a non-null orderTaxRate takes precedence.
     */
    private String taxRate;
    private String orderTaxRate;
    /**
     * start sets this listener before launching the screen. It is static, so the listener from the
     * most recent launch gets finishPage after a successful submit.
     */
    private static OrderActionListener orderCallback;

    private String travelDays;//出差天数
    private String enableReviewMileDefault;

    /**
     * Missed-meal config from the order or from MissedMealsFeeActivity. When it is null, the
     * missed-meal row is hidden and no missed-meal fee is submitted.
     */
    DriverMissMeal driverMissMeal;
    LinearLayout missedLayout;
    EditText missedEdit;
    ImageView missedIcon;
    TextView missedMealsText;

    private NoScrollGridView startPicGrid;//始表图片
    private NoScrollGridView endPicGrid;//终表图片
    /**
     * Photo pickers for new start and end odometer photos. Submit reads their uploaded paths and
     * will not proceed while either one is still uploading.
     */
    private ImageGridManager startPicSelector;
    private ImageGridManager endPicSelector;
    private List<String> startPicPaths = new ArrayList<>();
    private List<String> endPicPaths = new ArrayList<>();
    /**
     * Debounces the mileage, discount and odometer watchers. Each keystroke removes the pending
     * Runnable and posts it again 800 ms later, so only the last edit in a burst runs.
     */
    private Handler inputHandler = new Handler();

    /**
     * Mirrors the switch as last reported by CheckedChangeListener. The odometer tasks read it to
     * decide whether mileDiff also goes into the mileage field and is priced.
     */
    private boolean switchChecked = false;


    /**
     * initViews must run first because every later step uses the bound views. readIntentData
     * supplies the userId and titlePrefix that initActionBar and loadOrderDetail use, and the
     * field watchers are attached last, after the order request has started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_jiaoche_licheng);
        initViews();
        readIntentData();
        initActionBar();
        loadOrderDetail();
        initListeners();
    }

    /**
     * Packs the arguments into the extras that readIntentData reads back under the same keys and
     * keeps callback in the static orderCallback. It starts this screen with request code 2, and a
     * successful submit returns result code 2.
     */
    public static void start(Activity activity, String userId, String titlePrefix, String orderId, String ridingNum, String ruleJson, String enableRidingNumCharge, OrderActionListener callback, String enableReviewMileDefault) {
        Intent intent = new Intent(activity, RentJiaocheLiChengActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("", userId);
        bundle.putString("", titlePrefix);
        bundle.putString("orderId", orderId);
        bundle.putString("ridingNum", ridingNum);
        bundle.putString("", ruleJson);
        bundle.putString("enableRidingNumCharge", enableRidingNumCharge);
        bundle.putString("enableReviewMileDefault", enableReviewMileDefault);
        intent.putExtras(bundle);
        orderCallback = callback;
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Attaches the switch listener and one TextWatcher per editable field. The fee watchers write
     * travelFeeEdit, and its own watcher then updates the discounted price, so one keystroke in a
     * fee field reaches the displayed discount price.
     */
    private void initListeners() {
        switchButton.setOnCheckedChangeListener(new CheckedChangeListener());
        mileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    totalMile = s.toString();
                    // Double.parseDouble throws on a lone "." or "-", so these count as 0. An
                    // empty field also becomes "0".
                    if (TextUtils.equals(totalMile, ".") || TextUtils.equals("-", totalMile)) {
                        totalMile = "0";
                    }
                    // Clearing the field runs this watcher again with empty text, which resets
                    // totalMile to "0" and posts mileTask again.
                    if (Double.parseDouble(totalMile) > maxTotalMile) {
                        showToast(R.string.maxtotalmile);
                        mileEdit.setText("");
                    }
                } else {
                    totalMile = "0";
                }
                // Reposting on every change means fetchTotalFee runs once, 800 ms after the user
                // stops typing.
                if (mileTask != null) inputHandler.removeCallbacks(mileTask);
                inputHandler.postDelayed(mileTask, 800);

            }
        });
        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The discount is a percentage: a travel fee of 200 at 85 gives 200 × 85 × 0.01 =
                // 170. An empty, "0", "0." or "0.0" discount shows the undiscounted travel fee
                // instead, and the debounced discountTask later clears such zero input.
                String disconet;
                String travelFee;
                disconet = discountEdit.getText().toString().trim();
                travelFee = travelFeeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(travelFee) && !TextUtils.isEmpty(disconet) && !"0.".equals(disconet) && !"0.0".equals(disconet) && !"0".equals(disconet)) {
                    Double travaldile = Double.parseDouble(travelFee);
                    Double disconi = Double.parseDouble(disconet);
                    Double sum = 0.00;
                    sum = disconi * travaldile * 0.01;
                    discountedPriceView.setText(ScoreUtils.format(sum));
                } else {
                    discountedPriceView.setText(travelFee);
                }

                if (discountTask != null)
                    inputHandler.removeCallbacks(discountTask);
                inputHandler.postDelayed(discountTask, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        baseFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Adds the base, overtime and over-kilometre fees, counting blank or "null" text as 0;
            // e.g. 300 + 50 + 20 = 370. With rider-count charging and 2 riders it writes 740 to
            // the travel fee and keeps 370 in perRideFee; otherwise it writes 370. A blank rider
            // count counts as 1.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //按乘车人数计费时，费用乘以人数
                if ("YES".equals(enableRidingNumCharge)) {
                    String overTimeFeeStr = overTimeFeeEdit.getText().toString();
                    String overKmFeeStr = overKmFeeEdit.getText().toString();
                    String baseFeeStr = baseFeeEdit.getText().toString();
                    String rideCountStr = rideCountEdit.getText().toString().trim();
                    double timeFee = 0;
                    double kmFee = 0;
                    double baseFee = 0;
                    double rideCount = 1;
                    if (!TextUtils.isEmpty(overTimeFeeStr) && !"null".equals(overTimeFeeStr)) {
                        timeFee = Double.parseDouble(overTimeFeeStr);
                    }
                    if (!TextUtils.isEmpty(overKmFeeStr) && !"null".equals(overKmFeeStr)) {
                        kmFee = Double.parseDouble(overKmFeeStr);
                    }
                    if (!TextUtils.isEmpty(baseFeeStr) && !"null".equals(baseFeeStr)) {
                        baseFee = Double.parseDouble(baseFeeStr);
                    }
                    if (!TextUtils.isEmpty(rideCountStr) && !"null".equals(rideCountStr)) {
                        rideCount = Double.parseDouble(rideCountStr);
                    }
                    double sum = timeFee + kmFee + baseFee;
                    String sum1 = ScoreUtils.format(rideCount * sum);
                    // sum × rideCount ÷ rideCount reduces to sum, so perRideFee holds the
                    // one-rider total that the rider-count watcher multiplies later.
                    perRideFee = (sum * rideCount) / rideCount;
                    // Writing the travel fee fires its watcher, which refreshes the discounted
                    // price from the new value.
                    travelFeeEdit.setText(sum1);
                } else {
                    String overTimeFeeStr = overTimeFeeEdit.getText().toString();
                    String overKmFeeStr = overKmFeeEdit.getText().toString();
                    String baseFeeStr = baseFeeEdit.getText().toString();
                    double timeFee = 0;
                    double kmFee = 0;
                    double baseFee = 0;
                    if (!TextUtils.isEmpty(overTimeFeeStr) && !"null".equals(overTimeFeeStr)) {
                        timeFee = Double.parseDouble(overTimeFeeStr);
                    }
                    if (!TextUtils.isEmpty(overKmFeeStr) && !"null".equals(overKmFeeStr)) {
                        kmFee = Double.parseDouble(overKmFeeStr);
                    }
                    if (!TextUtils.isEmpty(baseFeeStr) && !"null".equals(baseFeeStr)) {
                        baseFee = Double.parseDouble(baseFeeStr);
                    }
                    // Without rider-count charging the travel fee is the plain sum of the three
                    // fields, and perRideFee is not touched.
                    double sum = timeFee + kmFee + baseFee;
                    String travelFee = ScoreUtils.format(sum);
                    LogUtils.debug("", "travelFee----333>" + travelFee);
                    travelFeeEdit.setText(travelFee);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Same calculation as the base-fee watcher, run when the overtime fee changes, so editing
        // any of the three fee fields gives the same travel fee.
        overTimeFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //按乘车人数计费时，费用乘以人数
                if ("YES".equals(enableRidingNumCharge)) {
                    String overTimeFeeStr = overTimeFeeEdit.getText().toString();
                    String overKmFeeStr = overKmFeeEdit.getText().toString();
                    String baseFeeStr = baseFeeEdit.getText().toString();
                    String rideCountStr = rideCountEdit.getText().toString().trim();
                    double timeFee = 0;
                    double kmFee = 0;
                    double baseFee = 0;
                    double rideCount = 1;
                    if (!TextUtils.isEmpty(overTimeFeeStr) && !"null".equals(overTimeFeeStr)) {
                        timeFee = Double.parseDouble(overTimeFeeStr);
                    }
                    if (!TextUtils.isEmpty(overKmFeeStr) && !"null".equals(overKmFeeStr)) {
                        kmFee = Double.parseDouble(overKmFeeStr);
                    }
                    if (!TextUtils.isEmpty(baseFeeStr) && !"null".equals(baseFeeStr)) {
                        baseFee = Double.parseDouble(baseFeeStr);
                    }
                    if (!TextUtils.isEmpty(rideCountStr) && !"null".equals(rideCountStr)) {
                        rideCount = Double.parseDouble(rideCountStr);
                    }
                    double sum = timeFee + kmFee + baseFee;
                    String sum1 = ScoreUtils.format(rideCount * sum);
                    perRideFee = (sum * rideCount) / rideCount;
                    travelFeeEdit.setText(sum1);
                } else {
                    String overTimeFeeStr = overTimeFeeEdit.getText().toString();
                    String overKmFeeStr = overKmFeeEdit.getText().toString();
                    String baseFeeStr = baseFeeEdit.getText().toString();
                    double timeFee = 0;
                    double kmFee = 0;
                    double baseFee = 0;
                    if (!TextUtils.isEmpty(overTimeFeeStr) && !"null".equals(overTimeFeeStr)) {
                        timeFee = Double.parseDouble(overTimeFeeStr);
                    }
                    if (!TextUtils.isEmpty(overKmFeeStr) && !"null".equals(overKmFeeStr)) {
                        kmFee = Double.parseDouble(overKmFeeStr);
                    }
                    if (!TextUtils.isEmpty(baseFeeStr) && !"null".equals(baseFeeStr)) {
                        baseFee = Double.parseDouble(baseFeeStr);
                    }
                    double sum = timeFee + kmFee + baseFee;
                    String travelFee = ScoreUtils.format(sum);
                    LogUtils.debug("", "travelFee----444>" + travelFee);
                    travelFeeEdit.setText(travelFee);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same calculation again, run when the over-kilometre fee changes.
        overKmFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //按乘车人数计费时，费用乘以人数
                if ("YES".equals(enableRidingNumCharge)) {
                    String overTimeFeeStr = overTimeFeeEdit.getText().toString();
                    String overKmFeeStr = overKmFeeEdit.getText().toString();
                    String baseFeeStr = baseFeeEdit.getText().toString();
                    String rideCountStr = rideCountEdit.getText().toString().trim();
                    double timeFee = 0;
                    double kmFee = 0;
                    double baseFee = 0;
                    double rideCount = 1;
                    if (!TextUtils.isEmpty(overTimeFeeStr) && !"null".equals(overTimeFeeStr)) {
                        timeFee = Double.parseDouble(overTimeFeeStr);
                    }
                    if (!TextUtils.isEmpty(overKmFeeStr) && !"null".equals(overKmFeeStr)) {
                        kmFee = Double.parseDouble(overKmFeeStr);
                    }
                    if (!TextUtils.isEmpty(baseFeeStr) && !"null".equals(baseFeeStr)) {
                        baseFee = Double.parseDouble(baseFeeStr);
                    }
                    if (!TextUtils.isEmpty(rideCountStr) && !"null".equals(rideCountStr)) {
                        rideCount = Double.parseDouble(rideCountStr);
                    }
                    double sum = timeFee + kmFee + baseFee;
                    String sum1 = ScoreUtils.format(rideCount * sum);
                    perRideFee = (sum * rideCount) / rideCount;
                    travelFeeEdit.setText(sum1);
                } else {
                    String overTimeFeeStr = overTimeFeeEdit.getText().toString();
                    String overKmFeeStr = overKmFeeEdit.getText().toString();
                    String baseFeeStr = baseFeeEdit.getText().toString();
                    double timeFee = 0;
                    double kmFee = 0;
                    double baseFee = 0;
                    if (!TextUtils.isEmpty(overTimeFeeStr) && !"null".equals(overTimeFeeStr)) {
                        timeFee = Double.parseDouble(overTimeFeeStr);
                    }
                    if (!TextUtils.isEmpty(overKmFeeStr) && !"null".equals(overKmFeeStr)) {
                        kmFee = Double.parseDouble(overKmFeeStr);
                    }
                    if (!TextUtils.isEmpty(baseFeeStr) && !"null".equals(baseFeeStr)) {
                        baseFee = Double.parseDouble(baseFeeStr);
                    }
                    double sum = timeFee + kmFee + baseFee;
                    String travelFee = ScoreUtils.format(sum);
                    LogUtils.debug("", "travelFee----555>" + travelFee);
                    travelFeeEdit.setText(travelFee);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Keeps the discounted price in step with the travel fee, using the same percentage rule
        // and zero-discount handling as the discount watcher. It is not debounced because it only
        // updates a view.
        travelFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String disconet;
                String travelFee;
                disconet = discountEdit.getText().toString().trim();
                travelFee = travelFeeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(travelFee) && !TextUtils.isEmpty(disconet) && !"0.".equals(disconet) && !"0.0".equals(disconet) && !"0".equals(disconet)) {
                    Double travaldile = Double.parseDouble(travelFee);
                    Double disconi = Double.parseDouble(disconet);
                    Double sum = 0.00;
                    sum = disconi * travaldile * 0.01;
                    discountedPriceView.setText(ScoreUtils.format(sum));
                } else {
                    discountedPriceView.setText(travelFee);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only under rider-count charging: travel fee = riders × perRideFee, e.g. 3 × 370 = 1110.
        // The product also becomes originalTravelFee, so the change is not flagged as a hand edit.
        // A blank or "null" count leaves the travel fee as it was.
        rideCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("YES".equals(enableRidingNumCharge)) {
                    String rideCount = rideCountEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(rideCount) && !TextUtils.equals("null", rideCount)) {
                        Double ride = Double.parseDouble(rideCount);
                        Double sum = ride * perRideFee;
                        String sum1 = ScoreUtils.format(sum);
                        originalTravelFee = sum1;
                        travelFeeEdit.setText(sum1);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Start and end odometer edits go through the same 800 ms debounce, into startWatchTask
        // and endWatchTask.
        startWatchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (startWatchTask != null)
                    inputHandler.removeCallbacks(startWatchTask);
                inputHandler.postDelayed(startWatchTask, 800);
            }
        });

        endWatchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (endWatchTask != null)
                    inputHandler.removeCallbacks(endWatchTask);
                inputHandler.postDelayed(endWatchTask, 800);
            }
        });

    }


    /**
     * Runs 800 ms after the last discount keystroke. A zero-valued discount is rejected with a
     * toast, the field is cleared and the discounted price is reset to the undiscounted travel
     * fee.
     */
    private Runnable discountTask = new Runnable() {
        @Override
        public void run() {
            String discount = discountEdit.getText().toString().trim();
            if ("0.".equals(discount) || "0.0".equals(discount) || "0".equals(discount)) {
                discountEdit.setText("");
                discountedPriceView.setText(travelFeeEdit.getText().toString().trim());
                showToast(R.string.zhekoulv_persion);
            }
        }
    };

    /**
     * Derives the odometer mileage again after the end reading settles. With only the end reading
     * present, the switch is disabled and the end reading alone is shown as the odometer mileage.
     * With both present, an end below the start puts the end field back to the server value and
     * shows a toast. Otherwise mileDiff = end − start, e.g. 1350 − 1200.5 = 149.5; while the
     * switch is on, that value also fills the mileage field and is priced.
     */
    private Runnable endWatchTask = new Runnable() {
        @Override
        public void run() {
            String startStr = startWatchEdit.getText().toString().trim();
            String endStr = endWatchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr)) {
                if (TextUtils.isEmpty(startStr) && !TextUtils.isEmpty(endStr)) {
                    switchButton.setClickable(false);
                    switchButton.setEnabled(false);
                    switchButton.setChecked(false);
                    if (switchChecked) {
                        mabiaoMileView.setText(endStr);
                        mileEdit.setText(endStr);
                    } else {
                        mabiaoMileView.setText(endStr);
                    }
                } else {
                    // With no end reading, or with neither reading, the switch is simply disabled
                    // and turned off, and the odometer mileage view keeps its text.
                    switchButton.setClickable(false);
                    switchButton.setEnabled(false);
                    switchButton.setChecked(false);
                }
            } else {
                Double start = Double.parseDouble(startStr);
                Double end = Double.parseDouble(endStr);
                if (start > end) {
                    switchButton.setClickable(false);
                    switchButton.setEnabled(false);
                    switchButton.setChecked(false);
                    // Restoring the loaded reading fires the end-field watcher again, so this task
                    // runs again on the restored value.
                    if (!TextUtils.isEmpty(endWatch) && !"null".equals(endWatch)) {
                        endWatchEdit.setText(endWatch);
                    } else {
                        endWatchEdit.setText("");
                    }
                    showToast(getString(R.string.marcompare));
                } else {
                    switchButton.setClickable(true);
                    switchButton.setEnabled(true);
                    mileDiff = ScoreUtils.format(end - start);
                    if (switchChecked) {
                        mabiaoMileView.setText(mileDiff);
                        mileEdit.setText(mileDiff);
                        fetchTotalFee(billStandardId, startTime, endTime, mileDiff);
                    } else {
                        mabiaoMileView.setText(mileDiff);
                    }
                }
            }
            // Last step on every path. When enableReviewMileDefault is "YES", the switch is forced
            // enabled and on, overriding the disabling done above.
            refreshSwitchState();
        }
    };


    /**
     * Requests the order detail only when a network is available; otherwise nothing happens and
     * the content layout stays hidden. A non-success result shows the server message. Any
     * exception while binding shows the data_exception toast, including a missing key that makes
     * toString fail on null.
     */
    private void loadOrderDetail() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("", userId);
            RequestTask task = new RequestTask(RentJiaocheLiChengActivity.this, null);
            task.setRequestType(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> headers) {
                    try {
                        String resultStr = (String) result.get("result");
                        if (resultStr.equals("success")) {
                            Map<String, Object> map = JsonUtils.toMap(result.get("model").toString());
                            bindOrderData(map);
                        } else {
                            CommonUtils.showMessage(RentJiaocheLiChengActivity.this, result
                                    .get("message")
                                    .toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.data_exception));
                    }
                }
            });
            task.execute(CarEasyApiConstants.findOrderCarDetailUrl, params);
        }

    }

    /**
     * Fills the form from the order model in a fixed order, showing empty or "null" text as blank.
     * The fee fields are set before the travel fee, so whatever their watchers write, the later
     * travelFeeEdit assignment leaves the order's travel fee in place. The later steps parse the
     * attributes, rider count, missed-meal settings, odometer readings, photos, billing standards
     * and finance modes.
     */
    private void bindOrderData(Map<String, Object> map) {
        orderTaxRate = map.get("").toString();
        // Text that JsonUtils.isEmpty accepts is stored as null. The tax-rate choice elsewhere
        // then falls back to taxRate from the substitute-fee screen.
        if (JsonUtils.isEmpty(orderTaxRate)) {
            orderTaxRate = null;
        }
        baseFee = map.get("").toString();//基本费用
        if (!TextUtils.isEmpty(baseFee) && !TextUtils.equals("null", baseFee)) {
            baseFeeEdit.setText(baseFee);
        } else {
            baseFeeEdit.setText("");
        }
        overHourFee = map.get("overHourFee").toString();//超时费
        if (!TextUtils.isEmpty(overHourFee) && !TextUtils.equals("null", overHourFee)) {
            overTimeFeeEdit.setText(overHourFee);
        } else {
            overTimeFeeEdit.setText("");
        }

        overMileFee = map.get("overMileFee").toString();//超里程费
        if (!TextUtils.isEmpty(overMileFee) && !TextUtils.equals("null", overMileFee)) {
            overKmFeeEdit.setText(overMileFee);
        } else {
            overKmFeeEdit.setText("");
        }
        String nos = map.get("").toString();
        if (!TextUtils.isEmpty(nos) && !TextUtils.equals("null", nos)) {
            carNoView.setText(nos);
        } else {
            carNoView.setText("");
        }
        String driverName = map.get("driverUserRealName").toString();//司机姓名
        if (!TextUtils.isEmpty(driverName) && !TextUtils.equals("null", driverName)) {
            driverView.setText(driverName);
        } else {
            driverView.setText("");
        }

        startTime = map.get("startTime").toString();//用车开始日期
        if (!TextUtils.isEmpty(startTime) && !TextUtils.equals("null", startTime)) {
            startDateView.setText(startTime);
        } else {
            startDateView.setText("");
        }
        endTime = map.get("endTime").toString();//用车结束日期
        if (!TextUtils.isEmpty(endTime) && !TextUtils.equals("null", endTime)) {
            endDateView.setText(endTime);
        } else {
            endDateView.setText("");
        }
        // When DateUtils2 returns empty text for the duration, the view shows "0" followed by the
        // minute unit string.
        String s = DateUtils2.getDuration(this, startTime, endTime);//用车时长
        if (!TextUtils.isEmpty(s)) {
            useCarTimeView.setText(s);
        } else {
            useCarTimeView.setText("0" + getString(R.string.minute));
        }

        // totalMile is the only key checked for null before toString. The working value and
        // originalTotalMile both start from it, so an untouched field submits isHandModifyMile as
        // empty.
        if (map.get("totalMile") != null) {
            totalMile = map.get("totalMile").toString();
            originalTotalMile = map.get("totalMile").toString();
            if (!TextUtils.isEmpty(totalMile) && !TextUtils.equals("null", totalMile)) {
                mileEdit.setText(totalMile);
            } else {
                mileEdit.setText("");
            }
        } else {
            mileEdit.setText("");
        }

        String otherFeeNoteContent = map.get("otherFeeNote").toString();//其他费用备注
        if (!TextUtils.isEmpty(otherFeeNoteContent) && !TextUtils.equals("null", otherFeeNoteContent)) {
            otherFeeNoteEdit.setText(otherFeeNoteContent);
        } else {
            otherFeeNoteEdit.setText("");
        }

        // The content is made visible here, before the remaining steps, so a later exception still
        // leaves the partly filled form on screen.
        contentLayout.setVisibility(View.VISIBLE);
        String travelStartTime = map.get("travelStartTime").toString();
        // The trip start, trip end and actual-mile rows are shown only when the order has a value
        // for them; they are display-only.
        if (!TextUtils.isEmpty(travelStartTime) && !TextUtils.equals("null", travelStartTime)) {
            startTimeView.setText(DateUtils2.formatToMinute(travelStartTime));
            startTimeLayout.setVisibility(View.VISIBLE);
        } else {
            startTimeView.setText("");
            startTimeLayout.setVisibility(View.GONE);
        }
        String travelEndTime = map.get("travelEndTime").toString();
        if (!TextUtils.isEmpty(travelEndTime) && !TextUtils.equals("null", travelEndTime)) {
            endTimeView.setText(DateUtils2.formatToMinute(travelEndTime));
            endTimeLayout.setVisibility(View.VISIBLE);
        } else {
            endTimeView.setText("");
            endTimeLayout.setVisibility(View.GONE);
        }
        String actualMile = map.get("actualMile").toString();
        if (!TextUtils.isEmpty(actualMile) && !TextUtils.equals("null", actualMile)) {
            actualMileView.setText(actualMile);
            actualMileLayout.setVisibility(View.VISIBLE);
        } else {
            actualMileView.setText("");
            actualMileLayout.setVisibility(View.GONE);
        }
        LogUtils.info("", "result->" + travelStartTime + " -- " + travelEndTime + " -- " + actualMile);

        String reviewFeeConfListStr = map.get("reviewFeeConfList").toString();
        LogUtils.info("", "reviewFeeConfListStr->" + reviewFeeConfListStr);
        // The attribute list is parsed and then filtered by JiaocheAttrsHelper. The adapter is
        // created only when entries remain; a null attrsAdapter later makes submit send "0" for
        // every attribute fee and makes refreshAttrsByDays do nothing.
        attrsList = JsonUtils.fromJsonToken(reviewFeeConfListStr, new TypeToken<List<JiaocheAttrsBean>>() {
        });

        attrsList = JiaocheAttrsHelper.filterAttrs(attrsList);
        if (null != attrsList && attrsList.size() != 0) {
            attrsLayout.setVisibility(View.VISIBLE);
            attrsAdapter = new JiaocheAttrsAdapter(attrsList, this);
            attrsAdapter.setTextWatcher(attrsWatcher);
            attrsAdapter.setResultCallback(this);
            attrsListView.setAdapter(attrsAdapter);
        } else {
            attrsLayout.setVisibility(View.GONE);
        }
        //有OTHERFEE时显示其他费用备注
        otherFeeFlag = JiaocheAttrsHelper.getRuleFlag(attrsList, "OTHERFEE");
        // The other-fee note row is tied to the OTHERFEE attribute's flag being "YES".
        if (!TextUtils.isEmpty(otherFeeFlag) && "YES".equals(otherFeeFlag)) {
            otherFeeNoteLayout.setVisibility(View.VISIBLE);
        } else {
            otherFeeNoteLayout.setVisibility(View.GONE);
        }
        // Initial contents of each attribute by rule code. Submit compares them with the current
        // contents to send each IsModify flag.
        addOilFee = JiaocheAttrsHelper.getRuleContents(attrsList, "ADDOILFEE");//加油费用
        labourFee = JiaocheAttrsHelper.getRuleContents(attrsList, "LABOUR_FEE");//劳务费
        overTimeWorkFee = JiaocheAttrsHelper.getRuleContents(attrsList, "OVER_TIME_WORK_FEE");//加班费
        washCarFee = JiaocheAttrsHelper.getRuleContents(attrsList, "WASHCARFEE");//洗车费
        diningFee = JiaocheAttrsHelper.getRuleContents(attrsList, "DININGFEE");//餐费
        accommodationFee = JiaocheAttrsHelper.getRuleContents(attrsList, "ACCOMMODATIONFEE");//住宿费
        travelFeeAttr = JiaocheAttrsHelper.getRuleContents(attrsList, "TRAVELFEE");//差旅费
        roadFee = JiaocheAttrsHelper.getRuleContents(attrsList, "ROADFEE");//路桥费
        stopFee = JiaocheAttrsHelper.getRuleContents(attrsList, "STOPFEE");//停车费
        otherFeeAmount = JiaocheAttrsHelper.getRuleContents(attrsList, "OTHERFEE");//其他费用
        oneShiftFee = JiaocheAttrsHelper.getRuleContents(attrsList, "ONE_SHIFT_FEE");//一班运营费
        substituteFeeDefault = JiaocheAttrsHelper.getRuleContents(attrsList, "SUBSTITUTE_FEE");//代驾费

        travelDays = map.get("travelDays").toString();
        if (!TextUtils.isEmpty(travelDays) && !TextUtils.equals("null", travelDays)) {
            travelDaysEdit.setText(travelDays);
        } else {
            travelDaysEdit.setText("");
        }
        // baseTravelFee, originalTravelFee and travelFee all start from the order's travel fee.
        // The first stays fixed for runFeeIsModify, and the second follows later recalculations.
        baseTravelFee = map.get("").toString();//行程费用
        originalTravelFee = baseTravelFee;
        travelFee = baseTravelFee;
        LogUtils.debug("", "travelFee----111>" + baseTravelFee);
        if (!TextUtils.isEmpty(baseTravelFee) && !TextUtils.equals("null", baseTravelFee)) {
            travelFeeEdit.setText(baseTravelFee);
        } else {
            travelFeeEdit.setText("");
        }
        customerDiscount = map.get("customerDiscount").toString();//折扣
        if (!TextUtils.isEmpty(customerDiscount) && !TextUtils.equals("null", customerDiscount)) {
            discountEdit.setText(customerDiscount);
        } else {
            discountEdit.setText("");
        }
        orderNo = map.get("").toString();
        ridingNum = map.get("ridingNum").toString();//乘车人数
        // A missing, "null" or "0" rider count becomes 1, both in ridingNum and in the field, so
        // the divisions by rides below never use zero from this source.
        if (TextUtils.isEmpty(ridingNum) || TextUtils.equals("null", ridingNum) || "0".equals(ridingNum)) {
            ridingNum = "1";
            rideCountEdit.setText("1");
        } else {
            rideCountEdit.setText(ridingNum);
        }

        // With rider-count charging, the order's travel fee is treated as per-rider and shown
        // multiplied, e.g. 150 per rider × 4 = 600; without it the fee stays as loaded. In both
        // cases perRideFee becomes the per-rider figure, or 0 when no fee was given.
        if ("YES".equals(enableRidingNumCharge)) {
            if (!TextUtils.isEmpty(baseTravelFee) && !TextUtils.equals("null", baseTravelFee)) {
                double rides = Double.parseDouble(ridingNum);
                double travFee = Double.parseDouble(baseTravelFee);
                String sum1 = ScoreUtils.format(rides * travFee);
                perRideFee = (travFee * rides) / rides;
                travelFeeEdit.setText(sum1);
            } else {
                perRideFee = 0;
            }
        } else {
            if (!TextUtils.isEmpty(baseTravelFee) && !TextUtils.equals("null", baseTravelFee)) {
                double rides = Double.parseDouble(ridingNum);
                double travFee = Double.parseDouble(baseTravelFee);
                perRideFee = (travFee * rides) / rides;
            } else {
                perRideFee = 0;
            }
        }


        orderType = map.get("").toString();
        organId = map.get("organId").toString();
        // orderBaseDTO is nested JSON text. It is converted to its own map to read deploySign,
        // which the fee-rule page URL needs.
        Map<String, Object> orderBaseMap = JsonUtils.toMap(map.get("orderBaseDTO").toString());
        deploySign = orderBaseMap.get("deploySign").toString();
        //漏餐特殊费用
        String missMeal = map.get("driverMissMealCnfDTO").toString();
        // The missed-meal row appears only when the order carries a missed-meal config. The parsed
        // object is kept in driverMissMeal for the row click and for submit.
        if (!JsonUtils.isEmpty(missMeal)) {
            driverMissMeal = JsonUtils.fromJson(missMeal, DriverMissMeal.class);
        }
        if (driverMissMeal != null) {
            missedLayout.setVisibility(View.VISIBLE);
            String misseFeeStr = "";
            if (map.get("missMealFee") != null) {
                misseFeeStr = map.get("missMealFee").toString();
            }
            // When settleWithTimes is "YES", the fee comes from meal counts: the row opens
            // MissedMealsFeeActivity and shows read-only text. Counts that are empty or not
            // integers become 0, and a missing fee becomes "0". Otherwise the fee is typed
            // directly into missedEdit, which starts at the order's fee or "0".
            if ("YES".equals(driverMissMeal.getSettleWithTimes())) {
                missedLayout.setOnClickListener(this);
                missedEdit.setVisibility(View.GONE);
                missedMealsText.setVisibility(View.VISIBLE);
                missedIcon.setImageResource(R.drawable.car_easy_govern_apply_arrow_normal);

                String missBreakfastNum = map.get("missBreakfastCount").toString();
                String missLunchNum = map.get("missLunchCount").toString();
                String missDinnerNum = map.get("missDinnerCount").toString();

                int miss_breakfast_num = 0;
                if (!JsonUtils.isEmpty(missBreakfastNum)) {
                    try {
                        miss_breakfast_num = Integer.valueOf(missBreakfastNum);
                    } catch (NumberFormatException e) {
                    }
                }
                int miss_lunch_num = 0;
                if (!JsonUtils.isEmpty(missLunchNum)) {
                    try {
                        miss_lunch_num = Integer.valueOf(missLunchNum);
                    } catch (NumberFormatException e) {
                    }
                }
                int miss_dinner_num = 0;
                if (!JsonUtils.isEmpty(missDinnerNum)) {
                    try {
                        miss_dinner_num = Integer.valueOf(missDinnerNum);
                    } catch (NumberFormatException e) {
                    }
                }
                driverMissMeal.setMissBreakfastNum(miss_breakfast_num);
                driverMissMeal.setMissLunchNum(miss_lunch_num);
                driverMissMeal.setMissDinnerNum(miss_dinner_num);
                if (!JsonUtils.isEmpty(misseFeeStr)) {
                    driverMissMeal.setMissMealFee(misseFeeStr);
                } else {
                    misseFeeStr = "0";
                    driverMissMeal.setMissMealFee(misseFeeStr);
                }

                missedMealsText.setText(misseFeeStr);
            } else {
                missedLayout.setOnClickListener(null);
                missedEdit.setVisibility(View.VISIBLE);
                missedMealsText.setVisibility(View.GONE);
                missedIcon.setImageResource(R.drawable.car_easy_jiaoche_edit_icon);

                if (JsonUtils.isEmpty(misseFeeStr)) {
                    misseFeeStr = "0";
                }
                missedEdit.setText(misseFeeStr);
            }
        } else {
            missedLayout.setVisibility(View.GONE);
            missedLayout.setOnClickListener(null);
        }
        // Uses the customerDiscount read above and the rider-count field set above, so this call
        // must stay after both.
        refreshDiscountPrice(travelFee);
        startWatch = map.get("startWatch").toString();//始表读数
        if (!TextUtils.isEmpty(startWatch) && !TextUtils.equals("null", startWatch)) {
            startWatchEdit.setText(startWatch);
        } else {
            startWatchEdit.setText("");
        }

        // Start odometer photos already on the order are shown as a preview and count against the
        // limit of five.
        String startPicListStr = (String) map.get("startTaskDriverHandWatchPicList");
        List<ImageDetailBean> imageStartPicList = JsonUtils.fromJsonToken(startPicListStr, new TypeToken<List<ImageDetailBean>>() {
        });
        if (imageStartPicList == null || imageStartPicList.size() == 0) {
            startPicImage.setVisibility(View.GONE);
        } else {
            startPicImage.setVisibility(View.VISIBLE);
            startPicList.addAll(imageStartPicList);//装载图片
            BitmapFileUtils.showImages(this, startPicList, startPicImage);
        }

        endWatch = map.get("endWatch").toString();//末表读数
        if (!TextUtils.isEmpty(endWatch) && !TextUtils.equals("null", endWatch)) {
            endWatchEdit.setText(endWatch);
        } else {
            endWatchEdit.setText("");
        }

        String endPicListStr = (String) map.get("driverHandWatchPicList");
        List<ImageDetailBean> imageEndPicList = JsonUtils.fromJsonToken(endPicListStr, new TypeToken<List<ImageDetailBean>>() {
        });

        if (imageEndPicList == null || imageEndPicList.size() == 0) {
            endPicImage.setVisibility(View.GONE);
        } else {
            endPicImage.setVisibility(View.VISIBLE);
            endPicList.addAll(imageEndPicList);//装载图片
            BitmapFileUtils.showImages(this, endPicList, endPicImage);
        }
        //已有图片少于5张时显示添加按钮
        if (startPicList != null && startPicList.size() < 5) {
            startPicLine.setVisibility(View.VISIBLE);
            startPicLayout.setVisibility(View.VISIBLE);
            // The picker is rebuilt with room for 5 minus the photos already on the order, e.g. 2
            // existing photos leave room for 3. With 5 or more, the add row is hidden and the
            // picker built in initViews stays in place.
            startPicSelector =
                    ImageGridManager.newInstance(this, startPicGrid, 5 - startPicList.size(),
                            R.drawable.car_easy_apply_uploadpic_big);

        } else {
            if (startPicList != null && startPicList.size() >= 5) {
                startPicLine.setVisibility(View.GONE);
                startPicLayout.setVisibility(View.GONE);
            } else {
                startPicLine.setVisibility(View.VISIBLE);
                startPicLayout.setVisibility(View.VISIBLE);
                startPicSelector =
                        ImageGridManager.newInstance(this, startPicGrid, 5,
                                R.drawable.car_easy_apply_uploadpic_big);

            }
        }
        if (endPicList != null && endPicList.size() < 5) {
            endPicLine.setVisibility(View.VISIBLE);
            endPicLayout.setVisibility(View.VISIBLE);
            // Same rule for the end odometer photos and their picker.
            endPicSelector =
                    ImageGridManager.newInstance(this, endPicGrid, 5 - endPicList.size(),
                            R.drawable.car_easy_apply_uploadpic_big);

        } else {
            if (endPicList != null && endPicList.size() >= 5) {
                endPicLine.setVisibility(View.GONE);
                endPicLayout.setVisibility(View.GONE);
            } else {
                endPicLine.setVisibility(View.VISIBLE);
                endPicLayout.setVisibility(View.VISIBLE);
                endPicSelector =
                        ImageGridManager.newInstance(this, endPicGrid, 5,
                                R.drawable.car_easy_apply_uploadpic_big);

            }
        }
        // The switch can be used only when both readings are present and the end is strictly
        // greater, e.g. 1200 and 1350 give 150. Equal or reversed readings, or a missing one,
        // disable it and show "-".
        if (!TextUtils.isEmpty(startWatch) && !TextUtils.equals("null", startWatch) && !TextUtils.isEmpty(endWatch) && !TextUtils.equals("null", endWatch)) {
            Double start = Double.parseDouble(startWatch);
            Double end = Double.parseDouble(endWatch);
            if (end > start) {
                switchButton.setClickable(true);
                switchButton.setEnabled(true);
                mileDiff = ScoreUtils.format(end - start);
                mabiaoMileView.setText(mileDiff);
            } else {
                switchButton.setClickable(false);
                switchButton.setEnabled(false);
                mabiaoMileView.setText("-");
            }
        } else {
            switchButton.setClickable(false);
            switchButton.setEnabled(false);
            mabiaoMileView.setText("-");

        }
        refreshSwitchState();


        // The billing id and price type read here are provisional; setupBillingSpinner overwrites
        // them from the matching billing entry.
        billStandardId = map.get("billStandardId").toString();//计费规则
        billPriceType = map.get("billPriceType").toString();
        billingListJson = map.get("billingList").toString();

        TypeToken<List<BillingTypeBean>> billingToken = new TypeToken<List<BillingTypeBean>>() {
        };
        List<BillingTypeBean> billingTypeBeans = JsonUtils.fromJsonToken(billingListJson, billingToken);
        setupBillingSpinner(billingTypeBeans, billStandardId);

        // isFetchAll true applies the day count to the whole filtered attribute list, since the
        // adapter has no user edits yet.
        refreshAttrsByDays(billPriceType, startTime, endTime, true);

        String splitFeeListStr = map.get("splitFeeList").toString();//分段费用详情
        // The segment fees kept here are what openFeeLog sends until a WHOLLYRENT recalculation or
        // the segment-fee screen replaces them.
        feeLogList = JsonUtils.fromJsonToken(splitFeeListStr, new TypeToken<List<JiaocheFeeLogBean>>() {
        });
        //结算模式
        financeModesJson = (String) map.get("financeModeBaseDTOList");
        // Settlement modes are parsed and handed to setupFinanceSpinner, which also adds the
        // all-modes entry.
        TypeToken<List<FinanceModeBean>> financeToken = new TypeToken<List<FinanceModeBean>>() {
        };
        List<FinanceModeBean> financeModeBeans = JsonUtils.fromJsonToken(financeModesJson, financeToken);
        setupFinanceSpinner(financeModeBeans);
    }

    /**
     * Handed to the attribute adapter. Each edit in an attribute row schedules attrsTask again,
     * 950 ms later, on mainHandler.
     */
    private TextWatcher attrsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (attrsTask != null) {
                mainHandler.removeCallbacks(attrsTask);
            }

            mainHandler.postDelayed(attrsTask, 950);
        }
    };

    /**
     * Recomputes the substitute fee from all attributes and the chosen fee map, using the order's
     * tax rate when present and otherwise the one entered on the substitute-fee screen. The row at
     * selectedAttrIndex is updated only when the result is non-null and differs from the last
     * value, so an unchanged result causes no adapter refresh.
     */
    private Runnable attrsTask = new Runnable() {
        @Override
        public void run() {
            String taxRatefinal = orderTaxRate == null ? taxRate : orderTaxRate;
            String fee = JiaocheAttrsHelper.calculateSubstituteFee(attrsList, selectedFeeMap, taxRatefinal);
            if (fee != null && !fee.equals(substituteFeeText)) {
                substituteFeeText = fee;
                if (attrsAdapter != null && attrsList != null && !attrsList.isEmpty()) {
                    attrsList.get(selectedAttrIndex).setContents(substituteFeeText);
                    attrsAdapter.notifyDataSetChanged();

                }
            }

        }
    };
    /**
     * Mirror of endWatchTask, run when the start reading settles. When the start is above the end,
     * it is the start field that is put back to its server value.
     */
    private Runnable startWatchTask = new Runnable() {

        @Override
        public void run() {
            String startStr = startWatchEdit.getText().toString().trim();
            String endStr = endWatchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr)) {
                if (TextUtils.isEmpty(startStr) && !TextUtils.isEmpty(endStr)) {
                    switchButton.setClickable(false);
                    switchButton.setEnabled(false);
                    switchButton.setChecked(false);
                    if (switchChecked) {
                        mabiaoMileView.setText(endStr);
                        mileEdit.setText(endStr);
                    } else {
                        mabiaoMileView.setText(endStr);
                    }
                } else {
                    switchButton.setClickable(false);
                    switchButton.setEnabled(false);
                    switchButton.setChecked(false);
                }
            } else {
                Double start = Double.parseDouble(startStr);
                Double end = Double.parseDouble(endStr);

                if (start > end) {
                    switchButton.setClickable(false);
                    switchButton.setEnabled(false);
                    switchButton.setChecked(false);
                    if (!TextUtils.isEmpty(startWatch) && !"null".equals(startWatch)) {
                        startWatchEdit.setText(startWatch);
                    } else {
                        startWatchEdit.setText("");
                    }
                    showToast(getString(R.string.marcompare));
                } else {
                    switchButton.setClickable(true);
                    switchButton.setEnabled(true);
                    // Example: start 980 and end 1100 give mileDiff 120, which also becomes the
                    // priced mileage while the switch is on.
                    mileDiff = ScoreUtils.format(end - start);
                    if (switchChecked) {
                        mabiaoMileView.setText(mileDiff);
                        mileEdit.setText(mileDiff);
                        fetchTotalFee(billStandardId, startTime, endTime, mileDiff);
                    } else {
                        mabiaoMileView.setText(mileDiff);

                    }
                }
            }

            refreshSwitchState();
        }
    };

    /**
     * Prices the typed mileage once typing pauses, but only after a billing price type is known.
     * fetchTotalFee adds its own checks on the mileage and the standard id.
     */
    private Runnable mileTask = new Runnable() {
        @Override
        public void run() {
            Log.d("",
                    "et_shijiView-setOnFocusChangeListener:  mSelectbillPriceType: " + billPriceType
                            + " totalMile: " + totalMile);
            if (!TextUtils.isEmpty(billPriceType)) {
                fetchTotalFee(billStandardId, startTime, endTime, totalMile);
            }
        }
    };

    /**
     * Computes the discounted price from a given travel fee, the stored customerDiscount and,
     * under rider-count charging, the rider-count field. Example: fee 100, discount 90 and 2
     * riders give 2 × 90 × 100 × 0.01 = 180; with no discount, 2 × 100 = 200. A missing fee, or a
     * missing discount and rider count together under rider charging, leaves 0.
     */
    private void refreshDiscountPrice(String baseFee) {
        double feeTral = 0;
        if ("YES".equals(enableRidingNumCharge)) {
            String rideCountStr = rideCountEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(customerDiscount) && !TextUtils.equals("null", customerDiscount) && !TextUtils.isEmpty(rideCountStr) && !TextUtils.equals("null", rideCountStr) && !TextUtils.isEmpty(baseFee) && !TextUtils.equals("null", baseFee)) {
                double rides = Double.parseDouble(rideCountStr);
                double travFee = Double.parseDouble(baseFee);
                double cusDisconut = Double.parseDouble(customerDiscount);
                feeTral = rides * cusDisconut * travFee * 0.01;
            } else if ((TextUtils.isEmpty(customerDiscount) || TextUtils.equals("null", customerDiscount)) && !TextUtils.isEmpty(rideCountStr) && !TextUtils.equals("null", rideCountStr) && !TextUtils.isEmpty(baseFee) && !TextUtils.equals("null", baseFee)) {
                double rides = Double.parseDouble(rideCountStr);
                double travFee = Double.parseDouble(baseFee);
                feeTral = rides * travFee;
            } else if (!TextUtils.isEmpty(customerDiscount) && !TextUtils.equals("null", customerDiscount) && (TextUtils.isEmpty(rideCountStr) || TextUtils.equals("null", rideCountStr)) && !TextUtils.isEmpty(baseFee) && !TextUtils.equals("null", baseFee)) {
                double travFee = Double.parseDouble(baseFee);
                double cusDisconut = Double.parseDouble(customerDiscount);
                feeTral = 1 * cusDisconut * travFee * 0.01;
            }
        } else {
            //没有使用按乘车人算费的情况
            if (!TextUtils.isEmpty(baseFee) && !TextUtils.equals("null", baseFee) && !TextUtils.isEmpty(customerDiscount) && !TextUtils.equals("null", customerDiscount)) {
                double travFee = Double.parseDouble(baseFee);
                double cusDisconut = Double.parseDouble(customerDiscount);
                feeTral = travFee * cusDisconut * 0.01;
            } else if (!TextUtils.isEmpty(baseFee) && !TextUtils.equals("null", baseFee) && (TextUtils.isEmpty(customerDiscount) || TextUtils.equals("null", customerDiscount))) {
                double travFee = Double.parseDouble(baseFee);
                feeTral = travFee;
            }
        }
        discountedPriceView.setText(ScoreUtils.format(feeTral));
    }


    /**
     * Forces the switch enabled and on when enableReviewMileDefault is "YES". It does nothing
     * otherwise, so callers do their own enabling first.
     */
    private void refreshSwitchState() {
        if ("YES".equals(enableReviewMileDefault)) {//默认使用马表里程
            switchButton.setClickable(true);
            switchButton.setEnabled(true);
            switchButton.setChecked(true);
        }
    }

    /**
     * Binds every view, attaches input limits and click listeners, and creates both photo pickers
     * with a limit of five. bindOrderData may replace the pickers once it knows how many photos
     * already exist. The content layout starts hidden until the order has been bound.
     */
    private void initViews() {
        carNoView = findViewById(R.id.carnos);
        driverView = findViewById(R.id.drivers);
        startDateView = findViewById(R.id.startDate);
        endDateView = findViewById(R.id.endDate);
        useCarTimeView = findViewById(R.id.useCarTime);
        mileEdit = findViewById(R.id.et_shiji);

        startPicLine = findViewById(R.id.showStartPicLineView);
        startPicLayout = findViewById(R.id.showStartPicView);
        endPicLine = findViewById(R.id.showEndPicLineView);
        endPicLayout = findViewById(R.id.showEndPicView);

        zhoulvLayout = findViewById(R.id.showzhoulvRel);
        // The zhoulv row is visible only when CarEasyApplication.pushToken equals "YES".
        if ("YES".equals(CarEasyApplication.pushToken)) {
            zhoulvLayout.setVisibility(View.VISIBLE);
        } else {
            zhoulvLayout.setVisibility(View.GONE);
        }

        noteEdit = findViewById(R.id.et_beizhu);//备注
        feeStandardView = findViewById(R.id.feeStandardsTextViewTextView);//计费标准
        calcTypeView = findViewById(R.id.jisuanTextViewTextView);//计算方式
        settlementTypeLayout = findViewById(R.id.showjiesuanType);
        travelFeeEdit = findViewById(R.id.et_travel);//行程费用

        startTimeLayout = findViewById(R.id.showchuchaiStartDate);
        startTimeView = findViewById(R.id.chuchaiStartDate);
        endTimeLayout = findViewById(R.id.showchuchaiendDate);
        endTimeView = findViewById(R.id.chuchaiendDate);
        actualMileLayout = findViewById(R.id.showactualMile);
        actualMileView = findViewById(R.id.actualMile);

        otherFeeNoteLayout = findViewById(R.id.othefeeNoteShow);
        otherFeeNoteEdit = findViewById(R.id.et_other_note);//其他费用备注

        startWatchEdit = findViewById(R.id.startmabiaowatch);//始表读数
        // Odometer and fee fields get DecimalInputUtils filters with the arguments 7 and 2. The
        // travel-days, discount and rider-count fields get range or integer watchers with the
        // limits passed here.
        startWatchEdit.setFilters(DecimalInputUtils.decimalFilters(startWatchEdit, 7, 2));
        showStartMabiaoLayout = findViewById(R.id.showstartmarbiao);
        startPicImage = findViewById(R.id.startpic_image);
        travelDaysEdit = findViewById(R.id.et_chuchaidays);//出差天数
        travelDaysEdit.addTextChangedListener(DecimalInputUtils.rangeWatcher(travelDaysEdit, 365, 3, 1));


        endWatchEdit = findViewById(R.id.mabiaowatch);//末表读数
        endWatchEdit.setFilters(DecimalInputUtils.decimalFilters(endWatchEdit, 7, 2));
        showMabiaoLayout = findViewById(R.id.showmarbiao);
        endPicImage = findViewById(R.id.endpic_image);
        checkMaIcon = findViewById(R.id.iv_checkMa);
        checkMaIcon.setOnClickListener(this);
        mabiaoMileView = findViewById(R.id.mabiaolicheng);//马表里程
        switchButton = findViewById(R.id.sw_transfer);//马表计价
        // The switch starts off, so switchChecked and the mileage field start in manual mode until
        // the readings or enableReviewMileDefault enable it.
        switchButton.setChecked(false);

        discountEdit = findViewById(R.id.et_zhekoulv);//客户折扣率
        discountEdit.addTextChangedListener(DecimalInputUtils.rangeWatcher(discountEdit, 100, 2, 1));
        discountedPriceView = findViewById(R.id.et_zhekoujia);//折扣价
        checkIcon = findViewById(R.id.iv_check);
        rideCountEdit = findViewById(R.id.et_nchengcheums);//乘车人数
        feeDetailsIcon = findViewById(R.id.iv_feeDetails);//计费标准详情
        feeLogLine = findViewById(R.id.showfeeLogLine);
        feeLogLayout = findViewById(R.id.showFeeLog);//分段详情
        feeLogText = findViewById(R.id.fee_logDetails);
        allDayFeeLayout = findViewById(R.id.showAllDayFee);//包车费用
        baseFeeEdit = findViewById(R.id.et_jibenfee);//基本费用
        overTimeFeeEdit = findViewById(R.id.et_overtimefee);//超时费
        overKmFeeEdit = findViewById(R.id.et_overkmfee);//超里程
        overKmFeeEdit.setFilters(DecimalInputUtils.decimalFilters(overKmFeeEdit, 7, 2));
        overTimeFeeEdit.setFilters(DecimalInputUtils.decimalFilters(overTimeFeeEdit, 7, 2));
        baseFeeEdit.setFilters(DecimalInputUtils.decimalFilters(baseFeeEdit, 7, 2));
        rideCountEdit.addTextChangedListener(DecimalInputUtils.integerWatcher(rideCountEdit, 999, 1));

        attrsListView = findViewById(R.id.lv_addFeeAttrs);//属性列表
        attrsLayout = findViewById(R.id.showlistView);


        submitButton = findViewById(R.id.jiaoche);//交车
        contentLayout = findViewById(R.id.ll_all);
        startPicGrid = findViewById(R.id.startpicgridview);
        endPicGrid = findViewById(R.id.endpicgridview);
        startPicSelector =
                ImageGridManager.newInstance(this, startPicGrid, 5,
                        R.drawable.car_easy_apply_uploadpic_big);

        endPicSelector =
                ImageGridManager.newInstance(this, endPicGrid, 5,
                        R.drawable.car_easy_apply_uploadpic_big);
        //漏餐特殊费用
        missedLayout = findViewById(R.id.missed_ll);
        missedIcon = findViewById(R.id.icon_image);
        missedEdit = findViewById(R.id.missed_edt);
        missedEdit.setFilters(DecimalInputUtils.decimalFilters(missedEdit, 7, 2));
        missedMealsText = findViewById(R.id.missed_meals_tv);
        //设置监听
        contentLayout.setVisibility(View.GONE);
        // The submit button, mileage-rule icon, fee-detail icon and both segment-fee views share
        // the onClick dispatcher.
        submitButton.setOnClickListener(this);
        checkIcon.setOnClickListener(this);
        feeDetailsIcon.setOnClickListener(this);
        feeLogLayout.setOnClickListener(this);
        feeLogText.setOnClickListener(this);
    }

    /**
     * Uses the titlePrefix read by readIntentData. The back button finishes without setting a
     * result.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView titleTextView = actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTextView.setText(titlePrefix + getString(R.string.jiaochequerenstr));
            Button backButton = actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Reads the launch extras written by start. Without extras every value stays null, and the
     * request then sends a null user value.
     */
    private void readIntentData() {
        intent = getIntent();
        if (null != intent) {
            extras = intent.getExtras();
            if (null != extras) {
                orderId = extras.getString("orderId");
                userId = extras.getString("");
                titlePrefix = extras.getString("");
                ridingNum = extras.getString("ridingNum");
                ruleJson = extras.getString("");
                enableRidingNumCharge = extras.getString("enableRidingNumCharge");
                enableReviewMileDefault = extras.getString("enableReviewMileDefault");
            }
        }
    }

    /**
     * Adds every billing name to the picker list and takes the first entry whose id equals the
     * order's billing id, copying its price type and id. WHOLLYRENT shows the segment-fee rows and
     * the charter-fee block; other types hide them. Picking another entry repeats this, rebuilds
     * the attributes with the day count and prices the current mileage again.
     */
    private void setupBillingSpinner(final List<BillingTypeBean> billingTypeBeans, String selectbillStandardId) {
        boolean firstFind = true;
        for (BillingTypeBean billingTypeBean : billingTypeBeans) {
            billingNames.add(billingTypeBean.getBillStandardName());
            if (firstFind && !TextUtils.isEmpty(selectbillStandardId) && selectbillStandardId.equals(billingTypeBean
                    .getBillStandardId())) {
                selectedBilling = billingTypeBean;
                billPriceType = selectedBilling.getBillStandardPriceType();
                billStandardId = selectedBilling.getBillStandardId();
                if ("WHOLLYRENT".equals(billPriceType)) {
                    feeLogLayout.setVisibility(View.VISIBLE);
                    allDayFeeLayout.setVisibility(View.VISIBLE);//包车费用
                    feeLogLine.setVisibility(View.VISIBLE);
                } else {
                    feeLogLayout.setVisibility(View.GONE);
                    allDayFeeLayout.setVisibility(View.GONE);//包车费用
                    feeLogLine.setVisibility(View.GONE);
                }
                feeStandardView.setText(billingTypeBean.getBillStandardName());
                firstFind = false;
            }
        }
        billingAdapter = new AddressAdapter(this, billingNames);
        final SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setAdapter(billingAdapter);
        mSpinerPopWindow.setItemListener(new AddressAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                // The chosen entry becomes the billing that submit sends, and both billPriceType
                // and billStandardId change before the fee request uses them.
                if (pos >= 0 && pos <= billingNames.size()) {
                    selectedBilling = billingTypeBeans.get(pos);
                    billPriceType = selectedBilling.getBillStandardPriceType();
                    billStandardId = selectedBilling.getBillStandardId();
                    feeStandardView.setText(billingTypeBeans.get(pos).getBillStandardName());
                    if ("WHOLLYRENT".equals(billPriceType)) {
                        feeLogLayout.setVisibility(View.VISIBLE);
                        allDayFeeLayout.setVisibility(View.VISIBLE);//包车费用
                        feeLogLine.setVisibility(View.VISIBLE);
                    } else {
                        feeLogLayout.setVisibility(View.GONE);
                        allDayFeeLayout.setVisibility(View.GONE);//包车费用
                        feeLogLine.setVisibility(View.GONE);
                    }
                    refreshAttrsByDays(billPriceType, startTime, endTime, false);
                    Log.d("", "totalMile22: " + totalMile);
                    fetchTotalFee(billStandardId, startTime, endTime, totalMile);

                }
            }
        });
        // Tapping the standard opens the drop-down at the view's width, or shows a toast when
        // there are no billing entries.
        feeStandardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (billingNames.size() == 0) {
                    showToast(getString(R.string.diaodu_select_bill_is_null));
                } else {
                    mSpinerPopWindow.setWidth(feeStandardView.getWidth());
                    mSpinerPopWindow.showAsDropDown(feeStandardView);
                }
            }
        });

    }

    /**
     * Runs only when CarEasyApplication.deviceId is "YES", the price type is BAOSHAN and both
     * times are present. It counts whole days from two days after the start to the end, plus one:
     * an end 3.5 days after the start gives 1.5 days, so 1 + 1 = 2, and an end within two days
     * gives 0. The count is applied to the attributes and a new adapter replaces the old one.
     */
    private void refreshAttrsByDays(String billPriceType, String startTime, String endTime,
                                    boolean isFetchAll) {
        long days = 0;
        if ("YES".equals(CarEasyApplication.deviceId) && "BAOSHAN".equals(billPriceType)
                && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            String nowStartTime = DateUtils2.formatToMinute(startTime);
            LogUtils.debug("", "feetype--nowStartTime->" + nowStartTime);
            String endStartTime = DateUtils2.formatEndToMinute(endTime);
            LogUtils.debug("", "feetype--endStartTime->" + endStartTime);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils2.parseMinute(nowStartTime));
            // Adding to DAY_OF_WEEK moves the calendar forward by two days; the later parse works
            // on minute-precision text in both times.
            calendar.add(Calendar.DAY_OF_WEEK, 2);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String laterTowdayStartDate = format.format(calendar.getTime());
            LogUtils.debug("", "feetype--laterTowdayStartDate->" + laterTowdayStartDate);
            try {
                Date d1 = format.parse(laterTowdayStartDate);
                long diff = format.parse(endStartTime).getTime() - d1.getTime();
                if (diff >= 0) {
                    days = diff / (1000 * 60 * 60 * 24) + 1;
                }
                LogUtils.debug("", "feetype--days->" + days);
                if (null != attrsAdapter) {
                    // On first load the full list is used. After a billing change the adapter's
                    // current items are used instead, so values already typed into attribute rows
                    // carry over.
                    if (isFetchAll) {
                        attrsList = JiaocheAttrsHelper.applyDays(attrsList, days);
                        LogUtils.debug("", "feetype--size2->" + attrsList.size());
                        attrsAdapter = new JiaocheAttrsAdapter(attrsList, this);
                        attrsAdapter.setTextWatcher(attrsWatcher);
                        attrsAdapter.setResultCallback(this);
                        attrsListView.setAdapter(attrsAdapter);
                    } else {
                        HashMap<Integer, JiaocheAttrsBean> itemArray = attrsAdapter.getItems();
                        LogUtils.debug("", "feetype--size->" + itemArray.size());
                        attrsList = JiaocheAttrsHelper.applyDaysToMap(itemArray, days);
                        attrsAdapter = new JiaocheAttrsAdapter(attrsList, this);
                        attrsAdapter.setTextWatcher(attrsWatcher);
                        attrsAdapter.setResultCallback(this);
                        attrsListView.setAdapter(attrsAdapter);

                    }
                }
            } catch (Exception e) {
                LogUtils.debug("", "feetype--e->" + e);
                e.printStackTrace();
            }
        }

    }

    /**
     * Hides the settlement row when there are no modes. Otherwise an all-modes entry is added:
     * after a single real mode, which stays the default at index 0, or in front of several modes,
     * where it becomes the default. The list passed in is changed in place, and the picker indexes
     * into it.
     */
    private void setupFinanceSpinner(final List<FinanceModeBean> financeModeBeans) {
        //处理结算模式

        if (null == financeModeBeans || financeModeBeans.size() == 0) {
            settlementTypeLayout.setVisibility(View.GONE);
        } else {
            settlementTypeLayout.setVisibility(View.VISIBLE);
            if (1 == financeModeBeans.size()) {
                financeModeBeans.add(financeModeBeans.size(),
                        new FinanceModeBean("", getString(R.string.alljisuan), ""));
            } else {
                financeModeBeans.add(0, new FinanceModeBean("", getString(R.string.alljisuan), ""));
            }
            for (FinanceModeBean bean : financeModeBeans) {
                financeModeNames.add(bean.getModeName());
            }
            selectedFinanceMode = financeModeBeans.get(0);
            selectedFinanceModeName = selectedFinanceMode.getModeName();
            calcTypeView.setText(selectedFinanceModeName);
            financeModeAdapter = new AddressAdapter(this, financeModeNames);
            final SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(this);
            mSpinerPopWindow.setAdapter(financeModeAdapter);
            mSpinerPopWindow.setItemListener(new AddressAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelected(int pos) {
                    // The position indexes the same list whose names fill the picker, so the name
                    // and the mode object stay matched.
                    if (pos >= 0 && pos <= financeModeNames.size()) {
                        selectedFinanceMode = financeModeBeans.get(pos);
                        selectedFinanceModeName = selectedFinanceMode.getModeName();
                        calcTypeView.setText(selectedFinanceModeName);
                    }
                }
            });
            calcTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (financeModeNames.size() == 0) {
                        showToast(getString(R.string.diaodu_select_finanmodel_is_null));
                    } else {
                        mSpinerPopWindow.setWidth(calcTypeView.getWidth());
                        mSpinerPopWindow.showAsDropDown(calcTypeView);
                    }
                }
            });
        }
    }


    /**
     * Requests a new travel fee for the given mileage and billing standard. It runs only with a
     * network, a mileage other than empty, "null" or "0", and a non-empty billing id. On success
     * the returned total and rule JSON replace the stored ones, and the total also becomes
     * originalTravelFee.
     */
    private void fetchTotalFee(String selectedFeeStandardId, String startTime, String endTime, String totalMile) {
        if (NetworkUtil.isNetworkAvailable(this) && !TextUtils.isEmpty(totalMile) && !"null".equals(totalMile) && !"0".equals(totalMile) && !TextUtils.isEmpty(selectedFeeStandardId) && !"null".equals(selectedFeeStandardId)) {
            Map<String, String> params = new HashMap<>();
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            params.put("totalMile", totalMile);
            params.put("billStandardId", selectedFeeStandardId);
            params.put("", userId);
            RequestTask task = new RequestTask(RentJiaocheLiChengActivity.this, null);
            task.setRequestType(2);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> headers) {
                    String resultStr = (String) result.get("result");
                    if (!"success".equals(resultStr)) {
                        CommonUtils.showMessage(RentJiaocheLiChengActivity.this, result.get("message").toString());
                    } else {
                        Map<String, Object> map = JsonUtils.toMap(result.get("model").toString());
                        totalFee = map.get("").toString();
                        ruleJson = map.get("").toString();
                        originalTravelFee = totalFee;
                        // For WHOLLYRENT the three fee fields are filled from the response. Their
                        // watchers overwrite the travel fee with the sum, but the travel-fee
                        // assignment below runs afterwards, so the server total is what stays
                        // displayed.
                        if ("WHOLLYRENT".equals(billPriceType)) {
                            baseFee = (String) map.get("");//基础费
                            overHourFee = (String) map.get("overHourFee");//超时费
                            overMileFee = (String) map.get("overMileFee");//超里程费
                            if (!TextUtils.isEmpty(baseFee) && !TextUtils.equals("null", baseFee)) {
                                baseFeeEdit.setText(baseFee);
                            } else {
                                baseFeeEdit.setText("");
                            }
                            if (!TextUtils.isEmpty(overHourFee) && !TextUtils.equals("null", overHourFee)) {
                                overTimeFeeEdit.setText(overHourFee);
                            } else {
                                overTimeFeeEdit.setText("");
                            }
                            if (!TextUtils.isEmpty(overMileFee) && !TextUtils.equals("null", overMileFee)) {
                                overKmFeeEdit.setText(overMileFee);
                            } else {
                                overKmFeeEdit.setText("");
                            }
                            String splitFeeListStr = map.get("splitFeeList").toString();
                            TypeToken<List<JiaocheFeeLogBean>> ltpe = new TypeToken<List<JiaocheFeeLogBean>>() {
                            };
                            // WHOLLYRENT responses also replace the segment fee list that
                            // openFeeLog sends.
                            feeLogList = JsonUtils.fromJsonToken(splitFeeListStr, ltpe);

                        }
                        String rideCountStr = rideCountEdit.getText().toString().trim();
                        LogUtils.debug("", "totalFee---->" + totalFee);
                        LogUtils.debug("", "travelFee----222>" + totalFee);
                        // Under rider-count charging the total is per rider: total 250 with 3
                        // riders shows 750, and 750 becomes originalTravelFee so the change is not
                        // flagged as a hand edit.
                        if ("YES".equals(enableRidingNumCharge) && !TextUtils.isEmpty(rideCountStr) && !TextUtils.equals("null", rideCountStr) && !TextUtils.isEmpty(totalFee) && !TextUtils.equals("null", totalFee)) {
                            double rides = Double.parseDouble(rideCountStr);
                            double travFee = Double.parseDouble(totalFee);
                            String sum1 = ScoreUtils.format(rides * travFee);
                            perRideFee = (travFee * rides) / rides;
                            originalTravelFee = sum1;

                            travelFeeEdit.setText(sum1);
                        } else {
                            travelFeeEdit.setText(totalFee);
                        }
                    }
                }
            });
            task.execute(CarEasyApiConstants.runFeeByBillTypeUrl, params);
        }
    }

    @Override
    protected void onDestroy() {
        // Only mainHandler's queue is cleared here; its attrsTask would otherwise run against this
        // screen after it closes.
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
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
     * Asks for confirmation; only the confirm button goes on to validation, using the trimmed
     * mileage text.
     */
    private void showConfirmDialog() {
        View dialogView = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, dialogView, 1f, 0.5f);

        TextView contentView = dialogView.findViewById(R.id.tv_content);
        Button cancelButton = dialogView.findViewById(R.id.bt_cancle);
        Button sureButton = dialogView.findViewById(R.id.bt_sure);

        contentView.setText(R.string.jiaochenow);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String totalMile = mileEdit.getText().toString().trim();
                validateAndSubmit(totalMile);
            }
        });


    }

    /**
     * Blocks submission when the mileage is empty or exactly "0", or while either photo picker is
     * still uploading, with a message for each case.
     */
    private void validateAndSubmit(String totalMile) {
        if (TextUtils.isEmpty(totalMile) || "0".equals(totalMile)) {
            CommonUtils.showMessage(this, getString(R.string.inputrenwulicheng));
        } else {
            if (startPicSelector.isUploading()) {
                showToast(getString(R.string.upload_not_finished));
            } else if (endPicSelector.isUploading()) {
                showToast(getString(R.string.upload_not_finished));
            } else {
                submitOrder(totalMile);
            }
        }
    }


    /**
     * Gathers every field into one form request to the review endpoint. Attribute fees come from
     * the adapter's current items by rule code, or are "0" when there is no adapter, and blank
     * values are sent as "0". Each IsModify flag is "true" when the current value differs from the
     * one read at load. isHandModifyMile and isHandModifyFee are "YES" when the mileage or travel
     * fee differs from its last server-supplied value.
     */
    private void submitOrder(String totalMile) {
        String remark = noteEdit.getText().toString().trim();
        String otherFeeRemark = otherFeeNoteEdit.getText().toString().trim();
        String disconunt = discountEdit.getText().toString().trim();
        String ridingNum = rideCountEdit.getText().toString().trim();
        String startStr = startWatchEdit.getText().toString().trim();
        String endStr = endWatchEdit.getText().toString().trim();

        String substituteFeeContent = "";

        // The submitted actual run fee is the discounted price as displayed, and runFeeIsModify
        // compares it with the order's travel fee.
        String realRunFee = discountedPriceView.getText().toString().trim();

        String addOilFeeContent;
        String labourFeeContent;
        String overTimeWorkFeeContent;
        String washCarFeeContent;
        String diningFeeContent;
        String accommodationFeeContent;
        String travelFeeContent;
        String roadFeeContent;
        String stopFeeContent;
        String otherFeeAmountContent;
        String oneShiftFeeContent;

        if (null != attrsAdapter) {
            HashMap<Integer, JiaocheAttrsBean> attrsBeanList = attrsAdapter.getItems();
            roadFeeContent = JiaocheAttrsHelper.findByRuleCode(attrsBeanList,
                    "ROADFEE").getContents();
            stopFeeContent = JiaocheAttrsHelper.findByRuleCode(attrsBeanList,
                    "STOPFEE").getContents();
            otherFeeAmountContent = JiaocheAttrsHelper.findByRuleCode(attrsBeanList,
                    "OTHERFEE").getContents();
            addOilFeeContent = JiaocheAttrsHelper.findByRuleCode(attrsBeanList,
                    "ADDOILFEE").getContents();
            labourFeeContent = JiaocheAttrsHelper.findByRuleCode(attrsBeanList,
                    "LABOUR_FEE").getContents();
            overTimeWorkFeeContent = JiaocheAttrsHelper.findByRuleCode(attrsBeanList,
                    "OVER_TIME_WORK_FEE").getContents();
            washCarFeeContent = JiaocheAttrsHelper.findByRuleCode(attrsBeanList,
                    "WASHCARFEE").getContents();
            diningFeeContent = JiaocheAttrsHelper.findByRuleCode(attrsBeanList,
                    "DININGFEE").getContents();
            accommodationFeeContent = JiaocheAttrsHelper.findByRuleCode(attrsBeanList,
                    "ACCOMMODATIONFEE").getContents();
            travelFeeContent = JiaocheAttrsHelper.findByRuleCode(attrsBeanList,
                    "TRAVELFEE").getContents();
            oneShiftFeeContent = JiaocheAttrsHelper.findByRuleCode(attrsBeanList,
                    "ONE_SHIFT_FEE").getContents();
        } else {
            addOilFeeContent = "0";
            labourFeeContent = "0";
            overTimeWorkFeeContent = "0";
            washCarFeeContent = "0";
            diningFeeContent = "0";
            accommodationFeeContent = "0";
            travelFeeContent = "0";
            roadFeeContent = "0";
            stopFeeContent = "0";
            otherFeeAmountContent = "0";
            oneShiftFeeContent = "0";

        }

        // The substitute fee is sent only once a value has been computed or returned, otherwise as
        // empty text.
        if (!TextUtils.isEmpty(substituteFeeText)) {
            substituteFeeContent = substituteFeeText;
        }
        String mileText = mileEdit.getText().toString().trim();
        String travelDaysStr = travelDaysEdit.getText().toString().trim();


        //获取图片list
        ArrayList<SingleImage> startImageList = startPicSelector.getImages();
        // Only photos added through the pickers are sent, each by its uploaded path. The path
        // lists are cleared first, so a repeated submit does not duplicate them.
        startPicPaths.clear();
        for (SingleImage bean : startImageList) {
            startPicPaths.add(bean.getUploadedPath());
        }

        ArrayList<SingleImage> endImageList = endPicSelector.getImages();
        endPicPaths.clear();
        for (SingleImage bean : endImageList) {
            endPicPaths.add(bean.getUploadedPath());

        }

        String overkm = overKmFeeEdit.getText().toString().trim();
        String timeremark = overTimeFeeEdit.getText().toString().trim();
        String baseFeeStr = baseFeeEdit.getText().toString().trim();
        String travelFeeStr = travelFeeEdit.getText().toString().trim();

        // A blank or "0" rider count is sent as "1", matching the default used while loading.
        if (TextUtils.isEmpty(ridingNum) || "0".equals(ridingNum)) {
            ridingNum = "1";
        }
        if (TextUtils.isEmpty(travelFeeStr)) {
            travelFeeStr = "0";
        }
        if (TextUtils.isEmpty(realRunFee)) {
            realRunFee = "";
        }
        if (TextUtils.isEmpty(addOilFeeContent)) {
            addOilFeeContent = "0";
        }
        if (TextUtils.isEmpty(labourFeeContent)) {
            labourFeeContent = "0";
        }
        if (TextUtils.isEmpty(overTimeWorkFeeContent)) {
            overTimeWorkFeeContent = "0";
        }
        if (TextUtils.isEmpty(washCarFeeContent)) {
            washCarFeeContent = "0";
        }
        if (TextUtils.isEmpty(diningFeeContent)) {
            diningFeeContent = "0";
        }
        if (TextUtils.isEmpty(accommodationFeeContent)) {
            accommodationFeeContent = "0";
        }
        // Example: the order's travel fee was "300" and the discounted price shows "270", so
        // runFeeIsModify is "true".
        String rundeFeeIsModify = baseTravelFee.equals(realRunFee) ? "false" : "true";
        String addOilIsModify = addOilFee.equals(addOilFeeContent) ? "false" : "true";
        String labourIsModify = labourFee.equals(labourFeeContent) ? "false" : "true";
        String overTimeIsModify = overTimeWorkFee.equals(overTimeWorkFeeContent) ? "false" : "true";
        String washCarFeeIsModify = washCarFee.equals(washCarFeeContent) ? "false" : "true";
        String diningFeeIsModify = diningFee.equals(diningFeeContent) ? "false" : "true";
        String accommodationFeeIsModify = accommodationFee.equals(accommodationFeeContent) ? "false" : "true";
        String travelFeeIsModify = travelFeeAttr.equals(travelFeeContent) ? "false" : "true";
        String roadFeeIsModify = roadFee.equals(roadFeeContent) ? "false" : "true";
        String stopFeeIsModify = stopFee.equals(stopFeeContent) ? "false" : "true";
        String otherFeeIsModify = otherFeeAmount.equals(otherFeeAmountContent) ? "false" : "true";
        String oneShiftFeeIsModify = oneShiftFee.equals(oneShiftFeeContent) ? "false" : "true";

        if (TextUtils.isEmpty(oneShiftFeeContent)) {
            oneShiftFeeContent = "0";
        }

        String substituteFeeIsModify = substituteFeeDefault.equals(substituteFeeContent) ? "false" : "true";

        if (TextUtils.isEmpty(roadFeeContent)) {
            roadFeeContent = "0";
        }
        if (TextUtils.isEmpty(stopFeeContent)) {
            stopFeeContent = "0";
        }
        if (TextUtils.isEmpty(otherFeeAmountContent)) {
            otherFeeAmountContent = "0";
        }
        // An empty string means unchanged and "YES" means changed, e.g. an original mileage of
        // "120" against a field of "125" gives "YES".
        String isHandModifyMile = originalTotalMile.equals(mileText) ? "" : "YES";
        String isHandModifyFee = originalTravelFee.equals(travelFeeStr) ? "" : "YES";
        Map<String, String> params = new HashMap<>();
        params.put("", userId);
        params.put("totalMile", totalMile);
        params.put("discount", disconunt);
        params.put("ridingNum", ridingNum);
        params.put("", ruleJson);
        params.put("oldRunFee", travelFeeStr);
        params.put("startWatch", startStr);
        params.put("endWatch", endStr);
        params.put("isHandModifyMile", isHandModifyMile);
        params.put("isHandModifyFee", isHandModifyFee);
        params.put("enableRidingNumCharge", enableRidingNumCharge);
        params.put("", realRunFee);
        params.put("travelDays", travelDaysStr);
        params.put("runFeeIsModify", rundeFeeIsModify);

        params.put("", addOilFeeContent);
        params.put("labourFee", labourFeeContent);
        params.put("overTimeWorkFee", overTimeWorkFeeContent);
        params.put("", washCarFeeContent);
        params.put("diningFee", diningFeeContent);
        params.put("accommodationFee", accommodationFeeContent);
        params.put("travelFee", travelFeeContent);
        params.put("", roadFeeContent);
        params.put("", stopFeeContent);
        params.put("otherFee", otherFeeAmountContent);

        params.put("oneShiftFee", oneShiftFeeContent);


        params.put("otherFeeNote", otherFeeRemark);
        params.put("substituteFee", substituteFeeContent);


        params.put("", addOilIsModify);
        params.put("labourFeeIsModify", labourIsModify);
        params.put("overTimeWorkFeeIsModify", overTimeIsModify);
        params.put("", washCarFeeIsModify);
        params.put("diningFeeIsModify", diningFeeIsModify);
        params.put("accommodationFeeIsModify", accommodationFeeIsModify);
        params.put("travelFeeIsModify", travelFeeIsModify);
        params.put("roadFeeIsModify", roadFeeIsModify);
        params.put("stopFeeIsModify", stopFeeIsModify);
        params.put("otherFeeIsModify", otherFeeIsModify);
        params.put("oneShiftFeeIsModify", oneShiftFeeIsModify);
        params.put("substituteFeeIsModify", substituteFeeIsModify);
        // The order's tax rate is sent when present, otherwise the rate from the substitute-fee
        // screen; the keys of the chosen fee map go with it.
        params.put("", orderTaxRate == null ? taxRate : orderTaxRate);
        params.put("substituteFeeType", selectedFeeKeys);

        // Photo paths are joined in reverse order, see joinImagePaths.
        String startImages = joinImagePaths(startPicPaths);
        params.put("startWatchPicStr", startImages);

        String endImages = joinImagePaths(endPicPaths);
        params.put("driverHandWatchPicStr", endImages);
        // The picked billing entry's id, name and type are sent. Without one, the raw id and type
        // are sent with an empty name.
        if (null != selectedBilling) {
            params.put("billStandardId", selectedBilling.getBillStandardId());
            params.put("billName", selectedBilling.getBillStandardName());
            params.put("billPriceType", selectedBilling.getBillStandardPriceType());
        } else {
            params.put("billStandardId", billStandardId);
            params.put("billName", "");
            params.put("billPriceType", billPriceType);
        }
        // The separate base, overtime and over-kilometre fees are sent only for WHOLLYRENT
        // billing.
        if ("WHOLLYRENT".equals(billPriceType)) {
            params.put("overMileFee", overkm);
            params.put("overHourFee", timeremark);
            params.put("", baseFeeStr);
        }
        // In count mode the displayed fee and the three meal counts are sent; in typed mode only
        // the fee, with an empty field sent as "0". Without a config, no missed-meal keys are
        // sent.
        if (driverMissMeal != null) {
            if ("YES".equals(driverMissMeal.getSettleWithTimes())) {
                String missMealFeeStr = missedMealsText.getText().toString().trim();
                params.put("missMealFee", missMealFeeStr);
                params.put("missBreakfastCount", "" + driverMissMeal.getMissBreakfastNum());
                params.put("missLunchCount", "" + driverMissMeal.getMissLunchNum());
                params.put("missDinnerCount", "" + driverMissMeal.getMissDinnerNum());
            } else {
                //未填写时按0提交
                if (missedEdit.getText().toString().trim().isEmpty()) {
                    params.put("missMealFee", "0");
                } else {
                    params.put("missMealFee", missedEdit.getText().toString().trim());
                }

            }
        }

        params.put("note", remark);
        params.put("nightFeeIsModify", "false");
        //结算模式和分摊方式
        if (null != selectedFinanceMode) {
            LogUtils.info("", "msettleModelBean modelId: " + selectedFinanceMode.getModeId() + "  feeTypeStr: " + selectedFinanceMode.getFeeTypeStr());
            params.put("modeId", selectedFinanceMode.getModeId());
            params.put("feeTypeStr", selectedFinanceMode.getFeeTypeStr());
        } else {
            params.put("modeId", "");
            params.put("feeTypeStr", "");
            LogUtils.info("", "msettleModelBean---");
        }
        RequestTask task = new RequestTask(RentJiaocheLiChengActivity.this, null);
        task.setRequestType(0);
        Log.e("", "Request Message");
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    String resultStr = (String) result.get("result");
                    // On success the screen returns result code 2 with status RETURN, sends the
                    // jiaochefinish broadcast, calls finishPage on the stored listener and closes.
                    // Any other result shows the server message and keeps the form open.
                    if (resultStr.equals("success")) {
                        showToast(result.get("message").toString());
                        Intent intent = new Intent();
                        intent.putExtra("status", "RETURN");
                        setResult(2, intent);
                        Intent intent2 = new Intent("com.zkml.careasyapp.jiaochefinish");
                        sendBroadcast(intent2);
                        if (null != orderCallback) {
                            orderCallback.finishPage();
                        }
                        finish();
                    } else {
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.doReviewUrl, params);

    }

    /**
     * Joins the paths with commas in reverse order: [a, b, c] gives "c,b,a", a single path gives
     * itself, and an empty list gives empty text.
     */
    public static String joinImagePaths(List<String> paths) {
        String images = "";
        for (int i = 0; i < paths.size(); i++) {
            // join List<String> in reverse order as String with ','
            if (i == paths.size() - 1) {
                images += paths.get(0);
            } else {
                images += paths.get(paths.size() - 1 - i) + ",";
            }

        }
        return images;
    }

    /**
     * Needs a billing price type, otherwise a toast asks the user to pick a standard. Opens a
     * bottom sheet whose web view loads the fee-rule page with deploySign, organId, billStandardId
     * with the type appended directly after it, and the roundMinute and mileCumulativeLadderCharge
     * values from ruleJson.
     */
    private void showComputeRuleDialog(String type) {
        if (!TextUtils.isEmpty(billPriceType)) {
            View dialogView = View.inflate(this,
                    R.layout.car_easy_rent_jiaoche_computerrule_allday_item, null);
            final Dialog dialog = CommonUtils.showBottomDialog(this, dialogView, 1f, 0.f);
            TextView textView1 = dialogView.findViewById(R.id.title);
            textView1.getPaint().setFakeBoldText(true);

            String weUrl = CarEasyApiConstants.orderFeeRuleUrl + "?deploySign=" + deploySign + "&organId=" + organId + "" + "&billStandardId=" + billStandardId + type + "&roundMinute=" + getRoundMinute("roundMinute") + "&mileCumulativeLadderCharge=" + getMileLadderCharge("mileCumulativeLadderCharge");
            LogUtils.info("", "weUrl2--->" + weUrl);
            ProgressWebView webView = dialogView.findViewById(R.id.progressView);
            webView.getSettings().setJavaScriptEnabled(true);  //设置是否与js交互
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links are loaded inside the same view. Downloads with an http or https URL
                    // are handed to an external viewer, and other download URLs are ignored.
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });

            webView.loadUrl(weUrl);

            TextView textView = dialogView.findViewById(R.id.iv_clickOk);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            showToast(R.string.pleaseseectfee);
        }

    }

    /**
     * Reads roundMinute from ruleJson only when asked for that key. If ruleJson is not valid JSON
     * or lacks the key, org.json throws and "1" is used; any other requested key returns empty
     * text.
     */
    private String getRoundMinute(String str) {
        String s = "";
        try {
            JSONObject json = new JSONObject(ruleJson);
            if ("roundMinute".equals(str)) {
                s = json.getString("roundMinute");
            }
        } catch (Exception e) {
            if ("roundMinute".equals(str)) {
                s = "1";
            }
        }
        return s;
    }

    /**
     * Same lookup for mileCumulativeLadderCharge, except that a parse failure or missing key gives
     * empty text.
     */
    private String getMileLadderCharge(String str) {
        String s = "";
        try {
            JSONObject json = new JSONObject(ruleJson);
            if ("mileCumulativeLadderCharge".equals(str)) {
                s = json.getString("mileCumulativeLadderCharge");
            }
        } catch (Exception e) {
            if ("mileCumulativeLadderCharge".equals(str)) {
                s = "";
            }
        }
        return s;
    }

    /**
     * Opens the segment-fee screen only when the list is non-empty and its first entry has a
     * category fee object; otherwise it shows the no-segments toast. It passes the list, order id,
     * current mileage, whether that mileage differs from the original, and the billing id, with
     * request code 10.
     */
    private void openFeeLog() {
        LogUtils.info("", "splitFeeListStrList-->" + feeLogList);
        if (null == feeLogList || 0 == feeLogList.size()) {
            showToast(R.string.jiaoche_nofenduan);
        } else {
            if (0 < feeLogList.size() && null == feeLogList.get(0).getFeeSplitCategoryFeeDTO()) {
                showToast(R.string.jiaoche_nofenduan);
            } else {
                String mileText = mileEdit.getText().toString().trim();
                String isHandModifyMile = originalTotalMile.equals(mileText) ? "" : "YES";
                Intent intent = new Intent(this, RentJiaocheFeeLogActivity.class);
                intent.putExtra("mJiaocheFeeLogBeanList", (Serializable) feeLogList);
                intent.putExtra("mOrderId", orderId);
                intent.putExtra("isHandModifyMile", isHandModifyMile);
                intent.putExtra("totalMils", mileText);
                intent.putExtra("mSelectbillStandardId", billStandardId);
                startActivityForResult(intent, 10);
            }
        }
    }

    /**
     * 显示马表计价规则弹出框
     */
    private void showMabiaoDialog() {
        View dialogView = View.inflate(this, R.layout.car_easy_rent_jiaoche_mabiaoalert_item, null);
        // The dialog text comes from its layout; only the OK button is wired, and it dismisses the
        // dialog.
        final Dialog dialog = CommonUtils.showBottomDialog(this, dialogView, 1f, 0.f);
        TextView textView1 = dialogView.findViewById(R.id.title);
        textView1.getPaint().setFakeBoldText(true);
        TextView textView = dialogView.findViewById(R.id.iv_clickOk);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles three child screens by request code: 10 for segment fees, 111 for the substitute fee
     * and 123 for missed meals. Codes 111 and 123 act only on RESULT_OK, while 10 acts whenever
     * data is returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info("", "data: " + data);
        switch (requestCode) {
            // The segment-fee screen returns new fee fields, mileage, travel fee, rule JSON and
            // segment list. The mileage also becomes the new original, so it is not flagged as a
            // hand edit.
            case 10: {//分段详情修改后的返回
                if (null != data) {
                    LogUtils.info("", "data: 222 " + data);
                    baseFee = data.getStringExtra("");//基本费用
                    if (!TextUtils.isEmpty(baseFee) && !TextUtils.equals("null", baseFee)) {
                        baseFeeEdit.setText(baseFee);
                    } else {
                        baseFeeEdit.setText("");
                    }
                    overHourFee = data.getStringExtra("overHourFee");//超时费
                    if (!TextUtils.isEmpty(overHourFee) && !TextUtils.equals("null", overHourFee)) {
                        overTimeFeeEdit.setText(overHourFee);
                    } else {
                        overTimeFeeEdit.setText("");
                    }
                    overMileFee = data.getStringExtra("overMileFee");//超里程费
                    if (!TextUtils.isEmpty(overMileFee) && !TextUtils.equals("null", overMileFee)) {
                        overKmFeeEdit.setText(overMileFee);
                    } else {
                        overKmFeeEdit.setText("");
                    }

                    totalMile = data.getStringExtra("totalMile");
                    originalTotalMile = data.getStringExtra("totalMile");
                    if (!TextUtils.isEmpty(totalMile) && !TextUtils.equals("null", totalMile)) {
                        mileEdit.setText(totalMile);
                    } else {
                        mileEdit.setText("");
                    }

                    baseTravelFee = data.getStringExtra("");//行程费用
                    originalTravelFee = baseTravelFee;
                    String ridingNumStr = rideCountEdit.getText().toString().trim();

                    // Under rider-count charging the returned travel fee is multiplied by the
                    // riders, and that product becomes originalTravelFee; otherwise the fee is
                    // shown as returned, or blank.
                    if ("YES".equals(enableRidingNumCharge) && !TextUtils.isEmpty(ridingNumStr) && !TextUtils.equals("null", ridingNumStr) && !TextUtils.isEmpty(baseTravelFee) && !TextUtils.equals("null", baseTravelFee)) {
                        double rides = Double.parseDouble(ridingNumStr);
                        double travFee = Double.parseDouble(baseTravelFee);
                        String sum1 = ScoreUtils.format(rides * travFee);
                        perRideFee = (travFee * rides) / rides;
                        originalTravelFee = sum1;

                        travelFeeEdit.setText(sum1);
                    } else if (!TextUtils.isEmpty(baseTravelFee) && !TextUtils.equals("null", baseTravelFee)) {
                        travelFeeEdit.setText(baseTravelFee);
                    } else {
                        travelFeeEdit.setText("");
                    }

                    ruleJson = data.getStringExtra("");
                    feeLogList = (List<JiaocheFeeLogBean>) data.getSerializableExtra("mJiaocheFeeLogBeanList");
                }
            }
            break;
            // The substitute-fee screen returns the chosen fee map as JSON, the tax rate and the
            // total. Keys are joined with a trailing comma each, e.g. keys A and B give "A,B," in
            // the map's iteration order. The total goes straight into the row at
            // selectedAttrIndex, then attrsTask is scheduled again so the helper's calculation can
            // replace it.
            case 111:

                if (resultCode == RESULT_OK) {
                    String selectFeeListStr = data.getStringExtra("selected_fee_list");
                    TypeToken<Map<String, String>> type = new TypeToken<Map<String, String>>() {
                    };
                    Gson gson = new Gson();
                    selectedFeeMap = gson.fromJson(selectFeeListStr, type.getType());

                    if (null != selectedFeeMap) {
                        StringBuilder feetypes = new StringBuilder();
                        for (Map.Entry<String, String> entry : selectedFeeMap.entrySet()) {
                            feetypes.append(entry.getKey());
                            feetypes.append(",");
                        }
                        selectedFeeKeys = feetypes.toString();
                    }


                    taxRate = data.getStringExtra("input_tax_rate");
                    substituteFeeText = data.getStringExtra("total_fee");

                    if (null != attrsAdapter && null != attrsList && !attrsList.isEmpty()) {
                        attrsList.get(selectedAttrIndex).setContents(substituteFeeText);
                        attrsAdapter.notifyDataSetChanged();
                    }

                    if (attrsTask != null) {
                        mainHandler.removeCallbacks(attrsTask);
                    }

                    mainHandler.postDelayed(attrsTask, 950);
                }

                break;
            // The returned missed-meal config replaces the stored one, and its fee is recalculated
            // by MissMealFeeCalculator for the read-only text that submit sends.
            case 123:
                if (resultCode == RESULT_OK) {
                    String missMealStr = data.getStringExtra("missed_meals");
                    driverMissMeal = JsonUtils.fromJson(missMealStr, DriverMissMeal.class);
                    String money = MissMealFeeCalculator.calculateMissMealFee(driverMissMeal);
                    missedMealsText.setText(money);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Both branches show the same dialog layout. Only the body text changes: it explains odometer
     * mileage while the switch is on and typed mileage otherwise.
     */
    private void showMileRuleDialog() {

        if (switchChecked) {
            View dialogView = View.inflate(this, R.layout.car_easy_rent_jiaoche_taskmilealert_item, null);
            final Dialog dialog = CommonUtils.showBottomDialog(this, dialogView, 1f, 0.f);
            TextView textView1 = dialogView.findViewById(R.id.title);
            textView1.setText(R.string.yewulicheng);
            textView1.getPaint().setFakeBoldText(true);
            TextView textView = dialogView.findViewById(R.id.iv_clickOk);

            TextView showcontent = dialogView.findViewById(R.id.showcontent);
            showcontent.setText(getString(R.string.yewumabiaolichengalert));

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            View dialogView = View.inflate(this, R.layout.car_easy_rent_jiaoche_taskmilealert_item, null);
            final Dialog dialog = CommonUtils.showBottomDialog(this, dialogView, 1f, 0.f);
            TextView textView1 = dialogView.findViewById(R.id.title);
            textView1.setText(R.string.yewulicheng);
            textView1.getPaint().setFakeBoldText(true);
            TextView textView = dialogView.findViewById(R.id.iv_clickOk);
            TextView showcontent = dialogView.findViewById(R.id.showcontent);
            showcontent.setText(getString(R.string.yewulichengalert));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Routes clicks by view id; both segment-fee views open the same screen. The missed-meal row
     * has a listener only in count mode, where it opens MissedMealsFeeActivity with the current
     * config as JSON and request code 123.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id ==R.id.jiaoche) {
            showConfirmDialog();
        } else if (id ==R.id.iv_check) {
            showMileRuleDialog();
        } else if (id ==R.id.iv_feeDetails) {
            showComputeRuleDialog(billPriceType);
        } else if (id ==R.id.showFeeLog) {
            openFeeLog();
        } else if (id ==R.id.fee_logDetails) {
            openFeeLog();
        } else if (id ==R.id.iv_checkMa) {
            showMabiaoDialog();
        } else if (id ==R.id.missed_ll) {
            Intent intent = new Intent(this, MissedMealsFeeActivity.class);
            intent.putExtra("missed_meals", new Gson().toJson(driverMissMeal));
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Called by the attribute adapter with the tapped row's position. It remembers the position
     * for the returned fee, then opens the substitute-fee screen with all attributes as JSON, both
     * tax rates and any earlier fee selection, using request code 111.
     */
    @Override
    public void onResult(int index) {
        selectedAttrIndex = index;
        Intent intent = new Intent(RentJiaocheLiChengActivity.this, SubstituteFeeAccountActivity.class);
        intent.putExtra("", new Gson().toJson(attrsList));
        intent.putExtra("input_tax_rate", taxRate);
        if (null != selectedFeeMap) {
            intent.putExtra("selected_fee_list", new Gson().toJson(selectedFeeMap));
        }
        intent.putExtra("", orderTaxRate);
        startActivityForResult(intent, 111);
    }

    /**
     * On: the mileage field is locked and filled with mileDiff, which is priced at once. Off: the
     * field is unlocked and reset to the original mileage, and the mileage watcher then prices
     * that value after 800 ms.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                switchChecked = true;
                mileEdit.setEnabled(false);
                // With no valid mileDiff, turning the switch on only locks the field and leaves
                // its current mileage.
                if (!TextUtils.isEmpty(mileDiff) && !"null".equals(mileDiff)) {
                    mileEdit.setText(mileDiff);
                    fetchTotalFee(billStandardId, startTime, endTime, mileDiff);
                }
            } else {
                switchChecked = false;
                mileEdit.setEnabled(true);
                if (!TextUtils.isEmpty(originalTotalMile) && !TextUtils.equals("null", originalTotalMile)) {
                    mileEdit.setText(originalTotalMile);
                } else {
                    mileEdit.setText("");
                }
            }
        }
    }

}
