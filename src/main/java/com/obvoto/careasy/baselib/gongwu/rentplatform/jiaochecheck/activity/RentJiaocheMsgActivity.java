/*
 * Shows a read-only summary of one rental car handover: once the views are bound and the intent
 * extras are read, it requests the order detail and fills every section from the returned map.
 * showOrderDetail is the hub of the screen. It stores values in fields, works out the
 * rider-adjusted price and the discount price, and starts a second request to the fee computation
 * service, whose callback can overwrite the unit price, the package-day fees and the fee segment
 * list. Those fields are later read by the click handlers, which open the fee rule web dialog, the
 * fee segment screen, the trace list and two help dialogs.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentCarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverMissMeal;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.JiaocheAttrsHelper;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaocheAttrsAdapter2;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.FinanceModeBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheAttrsBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaocheFeeLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.ProgressWebView;
import com.obvoto.careasy.baselib.view.SqqSwitchButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 交车信息查看
 */
public class RentJiaocheMsgActivity extends BaseActivity implements View.OnClickListener {

    private static final Double MILLION = 1000000d;
    private static final Double HUNDRED_THOUSAND = 100000d;

    private String watchMile;//码表里程
    private String startWatch;//出车码表开始里程
    private String endWatch;//出车码表结束里程
    /**
     * Starts unchecked from initViews; showOrderDetail enables it only when both odometer readings
     * are present and the end reading is greater than the start reading, and disables it
     * otherwise.
     */
    private SqqSwitchButton discountSwitch;
    /**
     * Chooses which explanation text showMileAlert puts in its dialog; it starts false, so the
     * plain business-mile text is shown unless something sets it to true.
     */
    private boolean useWatchMile = false;
    /**
     * Filled with addAll from the detail's start picture list and handed to
     * BitmapFileUtils.showImages together with the start odometer image view; endWatchPics plays
     * the same role for the end reading.
     */
    private List<ImageDetailBean> startWatchPics = new ArrayList<>();
    private List<ImageDetailBean> endWatchPics = new ArrayList<>();

    private TextView travelStartText, travelEndText, endAddressText, startAddressText, watchMileText, totalMileText,
            carNoText, driverText, remarkText, feeStandardText, settleTypeText, startDateText, endDateText,
            useCarTimeText, unitPriceText, otherFeeNoteText, endWatchText, startWatchText, travelDaysText,
            basicFeeText, overTimeFeeText, overMileFeeText, discountRateText, discountPriceText;
    private AlwaysMarqueeTextView actualMileText;
    /**
     * Both hold the detail's totalMile string; originalTotalMile is kept as the baseline that
     * openFeeLog compares against the shown total to decide whether the mileage was edited by
     * hand.
     */
    private String totalMile, originalTotalMile;//总路程
    private NoScrollListView feeAttrsListView;
    private LinearLayout otherFeeNoteLayout, travelStartLayout, travelEndLayout, actualMileLayout, allLayout,
            traceLayout, zhoulvLayout;
    private Intent intent;
    private Bundle extras;

    /**
     * Several of these come from the intent extras first and are then replaced by the detail or by
     * the computed-fee response. currentPrice starts as the detail unit price and later becomes
     * the computed price or the rider-multiplied total. feeConf ends up holding the computed
     * response's configuration string that the rule dialog reads.
     */
    private String carNo, orderId, token, unitPrice, scheduleCode, ridingNum, feeConf, enableRidingNumCharge,
            currentPrice, originalUnitPrice, travelDays;
    /**
     * billStandardId must be non-empty and not the text "null" before loadComputedFee sends
     * anything; it is also placed in the rule dialog URL and passed to the fee segment screen.
     */
    private String billStandardId;//规则的id
    /**
     * The value "WHOLLYRENT" turns on the package-day fee rows, the fee log row and its divider,
     * and makes the computed-fee callback rewrite those fees. An empty value makes showRuleDialog
     * show a toast instead of a dialog.
     */
    private String billPriceType;//规则的类型
    private String billName;//规则名称

    private ImageView endWatchImage, startWatchImage;//码表照片

    /**
     * organId and deploySign are read from the detail, the latter from the nested orderBaseDTO
     * map, and both are only used as query parameters of the fee rule page.
     */
    private List<String> dataList = new ArrayList<>();
    private String organId;//机构
    private String firmId;
    private String deploySign;//部署

    private LinearLayout endWatchLayout, startWatchLayout;
    private TextView titleText;
    private String totalFee, startTime, endTime, computedUnitPrice, otherFeeFlag, modeId;
    private LinearLayout settleTypeLayout;
    private TextView ridingNumText;
    private ImageView checkMileImage;
    private ImageView feeDetailsImage;
    private String discount;//折扣
    private String overMileFee, overHourFee, startFee;
    private View feeLogLine;
    private LinearLayout feeLogLayout;
    private TextView feeLogDetailsText;
    private LinearLayout allDayFeeLayout;
    private LinearLayout feeAttrsLayout;

    /**
     * Filled from the detail's splitFeeList and, for WHOLLYRENT bills, replaced by the
     * computed-fee response; openFeeLog refuses to open when it is empty or when its first element
     * has no segment category DTO.
     */
    private List<JiaocheFeeLogBean> feeLogList;//分段集合
    /**
     * Parsed from reviewFeeConfList and then passed through JiaocheAttrsHelper.filterAttrs; the
     * filtered list drives the attribute list view and the OTHERFEE flag lookup.
     */
    private List<JiaocheAttrsBean> feeAttrs;
    private JiaocheAttrsAdapter2 feeAttrsAdapter;

    private ImageView checkWatchImage;
    private LinearLayout missMealLayout;
    /**
     * Read from the extras with a default of false; when true the action bar shows the
     * order-details title instead of the car number title.
     */
    private boolean isReimbursement;

    /**
     * Stays null unless the detail carries a non-blank driverMissMealCnfDTO; while it is null the
     * missed-meal row stays hidden.
     */
    private DriverMissMeal driverMissMeal;
    private TextView missMealText;

    /**
     * The order of these calls matters. Views must be bound before anything writes to them. The
     * extras must be read before initActionBar, because the title uses carNo and isReimbursement.
     * initActionBar must run before the detail arrives, because showOrderDetail rewrites
     * titleText. The request needs the token taken from the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_jiaoche_msginfo);
        //初始化
        initViews();
        //获取Intent中的数据
        readIntentExtras();
        //actionbar
        initActionBar();
        //获取订单详情的接口
        loadOrderDetail();
        onSaved();
    }

    /**
     * Builds the extras bundle and starts this screen. Only orderId and ridingNum are stored under
     * names that readIntentExtras reads back by the same name.
     */
    public static void launch(final Activity activity, String orderSource, String orderNum, String
            orderId, String token, String ridingNum, String scheduleCode)
    {
        Intent intent = new Intent(activity, RentJiaocheMsgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("", orderSource);
        bundle.putString("", orderNum);
        bundle.putString("orderId", orderId);
        bundle.putString("", token);
        bundle.putString("ridingNum", ridingNum);
        bundle.putString("", scheduleCode);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    private void onSaved() {
    }

    /**
     * 获取订单详情
     */
    private void loadOrderDetail() {
        // When no network is reported nothing is sent and no message is shown, so the screen keeps
        // its layout defaults with allLayout hidden.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("", token);
            RequestTask task = new RequestTask(this, null);
            task.setType(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> httpStatus) {
                    // A "success" result means the model object is converted into a map and
                    // rendered; any other result shows the server message as a toast.
                    String str = (String) response.get("result");
                    if (str.equals("success")) {
                        Map<String, Object> json = JsonUtils.toMap(response.get("model").toString());
                        showOrderDetail(json);
                    } else {
                        CommonUtils.showToast(RentJiaocheMsgActivity.this, response.get("message").toString());
                    }
                }
            });
            task.execute(CarEasyApiConstants.JIAOCHE_DETAIL_URL, params);
        }
    }

    /**
     * 加载详情
     *
     * @param json
     */
    private void showOrderDetail(Map<String, Object> json) {
        /**
         * 车辆信息
         */
        //车牌号
        String carno = json.get("").toString();
        // Values are turned into text with toString, so the literal text "null" is treated the
        // same as an empty value; this check is repeated for almost every field below.
        if (!TextUtils.isEmpty(carno) && !TextUtils.equals("null", carno)) {
            carNoText.setText(carno);
            // This replaces the title set in initActionBar, including the order-details title used
            // for reimbursement views.
            titleText.setText(carno + getString(R.string.lib_jiaoche_info));
        } else {
            carNoText.setText("");
        }
        //司机
        String driver = json.get("driverUserRealName").toString();
        if (!TextUtils.isEmpty(driver) && !TextUtils.equals("null", driver)) {
            driverText.setText(driver);
        } else {
            driverText.setText("");
        }

        startTime = json.get("startTime").toString();
        if (!TextUtils.isEmpty(startTime) && !TextUtils.equals("null", startTime)) {
            startDateText.setText(startTime);
        } else {
            startDateText.setText("");
        }
        endTime = json.get("endTime").toString();
        if (!TextUtils.isEmpty(endTime) && !TextUtils.equals("null", endTime)) {
            endDateText.setText(endTime);
        } else {
            endDateText.setText("");
        }

        //用车时长
        String totalTime = DateUtils2.getDuration(this, startTime, endTime);
        if (TextUtils.isEmpty(totalTime)) {
            useCarTimeText.setText("0" + getString(R.string.minute));
        } else {
            useCarTimeText.setText(totalTime);
        }

        //总路程
        if (json.get("totalMile") != null) {
            totalMile = json.get("totalMile").toString();
            originalTotalMile = json.get("totalMile").toString();
            if (!TextUtils.isEmpty(totalMile) && !TextUtils.equals("null", totalMile)) {
                totalMileText.setText(totalMile);
            } else {
                totalMileText.setText("");
            }
        } else {
            totalMileText.setText("");
        }

        /**
         * 其他费用
         */
        //其他费用备注
        String InputOtherFeeDecription = json.get("otherFeeNote").toString();
        if (!TextUtils.isEmpty(InputOtherFeeDecription) && !TextUtils.equals("null", InputOtherFeeDecription)) {
            otherFeeNoteText.setText(InputOtherFeeDecription);
        } else {
            otherFeeNoteText.setText("");
        }

        /**
         * 出差
         */
        allLayout.setVisibility(View.VISIBLE);
        //出差开始时间
        String travelStartTime = json.get("travelStartTime").toString();
        if (!TextUtils.isEmpty(travelStartTime) && !TextUtils.equals("null", travelStartTime)) {
            // The raw trip start time is reformatted by DateUtils2.formatDate before display,
            // while the order start and end times above are shown as received.
            travelStartText.setText(DateUtils2.formatDate(travelStartTime));
            travelStartLayout.setVisibility(View.VISIBLE);
        } else {
            travelStartText.setText("");
            travelStartLayout.setVisibility(View.GONE);
        }
        //出差结束时间
        String travelEndTime = json.get("travelEndTime").toString();
        if (!TextUtils.isEmpty(travelEndTime) && !TextUtils.equals("null", travelEndTime)) {
            travelEndText.setText(DateUtils2.formatDate(travelEndTime));
            travelEndLayout.setVisibility(View.VISIBLE);
        } else {
            travelEndText.setText("");
            travelEndLayout.setVisibility(View.GONE);
        }
        //出差里程
        String actualMile = json.get("actualMile").toString();
        if (!TextUtils.isEmpty(actualMile) && !TextUtils.equals("null", actualMile)) {
            actualMileText.setText(actualMile);
            actualMileLayout.setVisibility(View.VISIBLE);
        } else {
            actualMileText.setText("");
            actualMileLayout.setVisibility(View.GONE);
        }
        //上车地点
        String ShangCarAddress = json.get("startAddress").toString();
        if (!TextUtils.isEmpty(ShangCarAddress) && !TextUtils.equals("null", ShangCarAddress)) {
            startAddressText.setText(ShangCarAddress);
        } else {
            startAddressText.setText("");
        }
        //下车地点
        String XiaCarAddress = json.get("endAddress").toString();
        if (!TextUtils.isEmpty(XiaCarAddress) && !TextUtils.equals("null", XiaCarAddress)) {
            endAddressText.setText(XiaCarAddress);
        } else {
            endAddressText.setText("");
        }
        String remark = json.get("note").toString();
        if (!TextUtils.isEmpty(remark) && !TextUtils.equals("null", remark)) {
            remarkText.setText(remark);
        } else {
            remarkText.setText("");
        }

        /**
         * 接送记录属性
         */
        LogUtils.debug("", "result->" + travelStartTime + " -- " + travelEndTime + " -- " + actualMile);
        String reviewFeeConfListStr = json.get("reviewFeeConfList").toString();
        LogUtils.debug("", "reviewFeeConfListStr->" + reviewFeeConfListStr);

        // The attribute list is deserialized with a Gson TypeToken so the generic element type
        // JiaocheAttrsBean is kept.
        feeAttrs = JsonUtils.toList(reviewFeeConfListStr, new TypeToken<List<JiaocheAttrsBean>>() {
        });

        /** 过滤属性 */
        feeAttrs = JiaocheAttrsHelper.filterAttrs(feeAttrs);
        /** 过滤后，没有数据隐藏 */
        if (feeAttrs != null && feeAttrs.size() != 0) {
            feeAttrsLayout.setVisibility(View.VISIBLE);
            feeAttrsAdapter = new JiaocheAttrsAdapter2(feeAttrs, this);
            feeAttrsListView.setAdapter(feeAttrsAdapter);
        } else {
            feeAttrsLayout.setVisibility(View.GONE);
        }

        /** 其他费用的备注是否显示：属性中找到"OTHERFEE", 看值是否为"YES" */
        otherFeeFlag = JiaocheAttrsHelper.getRuleFlag(feeAttrs, "OTHERFEE");
        // The other-fee note row is shown only when the OTHERFEE rule flag equals "YES"; any other
        // value, including an empty one, hides it.
        if (!TextUtils.isEmpty(otherFeeFlag) && "YES".equals(otherFeeFlag)) {
            otherFeeNoteLayout.setVisibility(View.VISIBLE);
        } else {
            otherFeeNoteLayout.setVisibility(View.GONE);
        }

        //出差天数
        travelDays = json.get("travelDays").toString();
        if (!TextUtils.isEmpty(travelDays) && !TextUtils.equals("null", travelDays)) {
            travelDaysText.setText(travelDays);
        } else {
            travelDaysText.setText("");
        }

        /**
         * 计费
         */
        unitPrice = json.get("").toString();
        // The same string is kept three times: unitPrice for display, currentPrice as the price
        // later replaced by the computed fee, and originalUnitPrice as the input to
        // computeDiscountPrice.
        currentPrice = unitPrice;
        originalUnitPrice = unitPrice;
        if (!TextUtils.isEmpty(unitPrice) && !TextUtils.equals("null", unitPrice)) {
            unitPriceText.setText(unitPrice);
        } else {
            unitPriceText.setText("");
        }

        //折扣率
        discount = json.get("discount").toString();
        if (!TextUtils.isEmpty(discount) && !TextUtils.equals("null", discount)) {
            discountRateText.setText(discount);
        } else {
            discountRateText.setText("");
        }

        totalFee = json.get("").toString();

        //乘车人数
        ridingNum = json.get("ridingNum").toString();

        // An empty rider count, the text "null" or "0" is replaced by "1" before display, so the
        // later parse and the multiply and divide by this count do not use zero for those inputs.
        if (!TextUtils.isEmpty(ridingNum) && !TextUtils.equals("null", ridingNum) && !"0".equals(ridingNum)) {
            ridingNumText.setText(ridingNum);
        } else {

            ridingNum = "1";
            ridingNumText.setText("1");
        }
        //是否开启乘车人数计费
        enableRidingNumCharge = (String) json.get("enableRidingNumCharge");
        // With rider charging on, the shown unit price becomes riders × price, e.g. 3 riders at 50
        // display 150, while unitPriceValue keeps the per-person 50.
        if ("YES".equals(enableRidingNumCharge)) {
            if (!TextUtils.isEmpty(unitPrice) && !TextUtils.equals("null", unitPrice)) {
                double actual_num = Double.parseDouble(ridingNum);
                double actual_price = Double.parseDouble(unitPrice);
                String str1 = ScoreUtils.format(actual_num * actual_price);
                // Multiplying and then dividing by the rider count gives back the per-person
                // price, e.g. 50 × 3 / 3 = 50.
                double str2 = actual_price * actual_num / actual_num;
                unitPriceValue = str2;

                unitPriceText.setText(str1);
            } else {
                unitPriceValue = 0;
            }
        } else {
            // With rider charging off, the text keeps the single unit price set above and only
            // unitPriceValue is updated.
            if (!TextUtils.isEmpty(unitPrice) && !TextUtils.equals("null", unitPrice)) {
                double actual_num = Double.parseDouble(ridingNum);
                double actual_price = Double.parseDouble(unitPrice);
                double str2 = actual_price * actual_num / actual_num;
                unitPriceValue = str2;
            } else {
                unitPriceValue = 0;
            }

        }

        firmId = json.get("").toString();
        organId = json.get("organId").toString();
        // orderBaseDTO is a nested object whose string form is converted into its own map to read
        // deploySign.
        String orderBaseDTOs = json.get("orderBaseDTO").toString();
        Map<String, Object> orderBaseDTO = JsonUtils.toMap(orderBaseDTOs);
        deploySign = orderBaseDTO.get("deploySign").toString();


        //误餐规则
        String mMissMealConfigBean = json.get("driverMissMealCnfDTO").toString();
        if (!JsonUtils.isBlank(mMissMealConfigBean)) {
            driverMissMeal = JsonUtils.toBean(mMissMealConfigBean, DriverMissMeal.class);
        }
        if (driverMissMeal != null) {
            missMealLayout.setVisibility(View.VISIBLE);
            String m_missMealGetFee = "";
            if (json.get("missMealFee") != null) {
                m_missMealGetFee = json.get("missMealFee").toString();
            }
            // Per-meal counts are read only when the config settles by times; a blank or
            // non-integer count falls back to 0, e.g. "2", "" and "x" give 2, 0 and 0.
            if ("YES".equals(driverMissMeal.getSettleWithTimes())) {
                //按次数结算时读取各餐次数
                String m_missBreakfastCount = json.get("missBreakfastCount").toString();
                String m_missLunchCount = json.get("missLunchCount").toString();
                String m_missDinnerCount = json.get("missDinnerCount").toString();
                int breakfastCount = 0, lunchCount = 0, dinnerCount = 0;
                if (!JsonUtils.isBlank(m_missBreakfastCount)) {
                    try {
                        breakfastCount = Integer.valueOf(m_missBreakfastCount);
                    } catch (NumberFormatException ignore) {
                    }
                }
                if (!JsonUtils.isBlank(m_missLunchCount)) {
                    try {
                        lunchCount = Integer.valueOf(m_missLunchCount);
                    } catch (NumberFormatException ignore) {
                    }
                }
                if (!JsonUtils.isBlank(m_missDinnerCount)) {
                    try {
                        dinnerCount = Integer.valueOf(m_missDinnerCount);
                    } catch (NumberFormatException ignore) {
                    }
                }
                driverMissMeal.setMissBreakfastNum(breakfastCount);
                driverMissMeal.setMissLunchNum(lunchCount);
                driverMissMeal.setMissDinnerNum(dinnerCount);
            }
            // A blank meal fee is stored and shown as an empty string, so both the bean and the
            // text view receive the same value.
            if (JsonUtils.isBlank(m_missMealGetFee)) {
                m_missMealGetFee = "";
            }
            driverMissMeal.setMissMealFee(m_missMealGetFee);
            missMealText.setText(m_missMealGetFee);
        } else {
            missMealLayout.setVisibility(View.GONE);
        }

        //计算折扣价
        computeDiscountPrice(originalUnitPrice);

        /**
         * 里程码表
         */
        //开始码表里程
        startWatch = json.get("startWatch").toString();
        if (!TextUtils.isEmpty(startWatch) && !TextUtils.equals("null", startWatch)) {
            startWatchText.setText(startWatch);
        } else {
            startWatchText.setText("");
        }

        // Odometer photos come as a JSON string list; a null or empty result hides the image view,
        // otherwise the pictures are added to startWatchPics and the first image view shows them.
        String startPicDetailStr = (String) json.get("startTaskDriverHandWatchPicList");
        List<ImageDetailBean> startPicDetails = JsonUtils.toList(startPicDetailStr,
                new TypeToken<List<ImageDetailBean>>() {
                });
        if (startPicDetails != null && startPicDetails.size() != 0) {
            startWatchImage.setVisibility(View.VISIBLE);
            startWatchPics.addAll(startPicDetails);
            //图片
            BitmapFileUtils.showImages(RentJiaocheMsgActivity.this, startWatchPics, startWatchImage);
        } else {
            startWatchImage.setVisibility(View.GONE);
        }

        //结束码表里程
        endWatch = json.get("endWatch").toString();
        if (!TextUtils.isEmpty(endWatch) && !TextUtils.equals("null", endWatch)) {
            endWatchText.setText(endWatch);
        } else {
            endWatchText.setText("");
        }
        //显示图片的地址
        String picDetailStr = (String) json.get("driverHandWatchPicList");

        List<ImageDetailBean> picDetails = JsonUtils.toList(picDetailStr,
                new TypeToken<List<ImageDetailBean>>() {
                });

        if (picDetails != null && picDetails.size() != 0) {
            endWatchImage.setVisibility(View.VISIBLE);
            endWatchPics.addAll(picDetails);

            //图片
            BitmapFileUtils.showImages(RentJiaocheMsgActivity.this, endWatchPics, endWatchImage);
        } else {
            endWatchImage.setVisibility(View.GONE);
        }

        //码表总里程
        if (TextUtils.isEmpty(startWatch) || TextUtils.equals("null", startWatch) || TextUtils.isEmpty(endWatch)
                || TextUtils.equals("null", endWatch)) {
            discountSwitch.setClickable(false);
            discountSwitch.setEnabled(false);
            watchMileText.setText("-");
        } else {
            // Both readings are parsed with Double.parseDouble, so a reading that is not numeric
            // throws here instead of falling into the "-" case.
            double startWatchValue = Double.parseDouble(startWatch);
            double endWatchValue = Double.parseDouble(endWatch);
            if (endWatchValue > startWatchValue) {
                discountSwitch.setClickable(true);
                discountSwitch.setEnabled(true);
                double wi = endWatchValue - startWatchValue;
                watchMile = ScoreUtils.format(wi);
                watchMileText.setText(watchMile);
            } else {
                discountSwitch.setClickable(false);
                discountSwitch.setEnabled(false);
                watchMileText.setText("-");
            }
        }

        /**
         * 费用标准
         */
        billStandardId = json.get("billStandardId").toString();
        billPriceType = json.get("billPriceType").toString();
        //标准名称
        billName = json.get("billName").toString();
        feeStandardText.setText(billName);

        // The fee computation request is started before the package-day fees below are written
        // from the detail, so whichever write runs last, this method or the request callback,
        // decides the shown fees.
        loadComputedFee(billStandardId, startTime, endTime, totalMile);

        // Only WHOLLYRENT bills show the package-day fee rows and the fee segment entry; for every
        // other bill type they are hidden.
        if ("WHOLLYRENT".equals(billPriceType)) {
            feeLogLayout.setVisibility(View.VISIBLE);
            allDayFeeLayout.setVisibility(View.VISIBLE);
            feeLogLine.setVisibility(View.VISIBLE);
        } else {
            feeLogLayout.setVisibility(View.GONE);
            allDayFeeLayout.setVisibility(View.GONE);
            feeLogLine.setVisibility(View.GONE);
        }

        /**
         * 包天信息
         */
        //起步费
        startFee = json.get("").toString();
        if (!TextUtils.isEmpty(startFee) && !TextUtils.equals("null", startFee)) {
            basicFeeText.setText(startFee);
        } else {
            basicFeeText.setText("");
        }
        //超时费
        overHourFee = json.get("overHourFee").toString();
        if (!TextUtils.isEmpty(overHourFee) && !TextUtils.equals("null", overHourFee)) {
            overTimeFeeText.setText(overHourFee);
        } else {
            overTimeFeeText.setText("");
        }
        //超程费
        overMileFee = json.get("overMileFee").toString();
        if (!TextUtils.isEmpty(overMileFee) && !TextUtils.equals("null", overMileFee)) {
            overMileFeeText.setText(overMileFee);
        } else {
            overMileFeeText.setText("");
        }
        //json串分段
        String splitFeeListStr = json.get("splitFeeList").toString();
        // The detail's segment list is stored for openFeeLog; for WHOLLYRENT bills the
        // computed-fee callback may replace it.
        feeLogList = JsonUtils.toList(splitFeeListStr,
                new TypeToken<List<JiaocheFeeLogBean>>() {
                });

        /**
         * 结算方式
         */
        String financeModeListStr = (String) json.get("financeModeBaseDTOList");
        modeId = (String) json.get("modeId");
        List<FinanceModeBean> financeModeList = JsonUtils.toList(financeModeListStr,
                new TypeToken<List<FinanceModeBean>>() {
                });

        // findFinanceMode does not return null, so the name can be read from its result directly.
        settleTypeText.setText(findFinanceMode(financeModeList, modeId).getModeName());

    }

    /**
     * 根据modeid值找出集合中相同的mode
     *
     * @param list   集合
     * @param modeId modeId的值
     */
    private FinanceModeBean findFinanceMode(List<FinanceModeBean> list, String modeId) {
        if (list == null || list.size() == 0) {
            settleTypeLayout.setVisibility(View.GONE);
            return new FinanceModeBean("", getString(R.string.alljisuan), "");
        } else {
            settleTypeLayout.setVisibility(View.VISIBLE);
            for (FinanceModeBean financeModeBean : list) {
                if (!TextUtils.isEmpty(modeId) && modeId.equals(financeModeBean.getModeId())) {
                    return financeModeBean;
                }
            }
            return new FinanceModeBean("", getString(R.string.alljisuan), "");
        }
    }

    /**
     * 计算折扣价
     *
     * @param totalMeassge
     */
    private void computeDiscountPrice(String totalMeassge) {
        LogUtils.info("", "" + totalMeassge + "   =====>" + discount);
        double result = 0;
        if ("YES".equals(enableRidingNumCharge)) {
            // The rider count is read back from the text view that showOrderDetail has already
            // filled, so it carries the "1" default rather than the raw field value.
            String jc = ridingNumText.getText().toString().trim();

            if (!TextUtils.isEmpty(discount) && !TextUtils.equals("null", discount) && !TextUtils.isEmpty(jc) && !TextUtils.equals("null", jc)
                    && !TextUtils.isEmpty(totalMeassge) && !TextUtils.equals("null", totalMeassge)) {//都有值
                double znum = Double.parseDouble(jc);
                double yi = Double.parseDouble(totalMeassge);
                // Rider count, discount and price are all present: e.g. 3 riders × 90 % × 100 =
                // 270.
                result = znum * Double.parseDouble(discount) * yi * 0.01;

            } else if ((TextUtils.isEmpty(discount) || TextUtils.equals("null", discount)) && !TextUtils.isEmpty(jc) && !TextUtils.equals("null", jc)
                    && !TextUtils.isEmpty(totalMeassge) && !TextUtils.equals("null", totalMeassge)) {//折扣率没有

                double num = Double.parseDouble(jc);
                // No discount rate: the result is riders × price, e.g. 3 × 100 = 300.
                result = num * Double.parseDouble(totalMeassge);

            } else if (!TextUtils.isEmpty(discount) && !TextUtils.equals("null", discount) && (TextUtils.isEmpty(jc) || TextUtils.equals("null", jc))
                    && !TextUtils.isEmpty(totalMeassge) && !TextUtils.equals("null", totalMeassge)) {//乘车人数没有


                double yi = Double.parseDouble(totalMeassge);
                double jcnum = 1;
                // No rider count: one rider is assumed, e.g. 90 % × 100 = 90.
                result = jcnum * Double.parseDouble(discount) * yi * 0.01;

            }
        } else {
            // Without rider charging the rider count is ignored: price × discount percent, e.g.
            // 100 × 90 × 0.01 = 90, or the plain price when there is no discount.
            if (!TextUtils.isEmpty(totalMeassge) && !TextUtils.equals("null", totalMeassge) && !TextUtils.isEmpty(discount) && !TextUtils.equals("null", discount)) {
                double one = Double.parseDouble(totalMeassge) * Double.parseDouble(discount) * 0.01;
                result = one;
            } else if (!TextUtils.isEmpty(totalMeassge) && !TextUtils.equals("null", totalMeassge)
                    && (TextUtils.isEmpty(discount) || TextUtils.equals("null", discount))) {
                result = Double.parseDouble(totalMeassge);
            }
        }

        discountPriceText.setText(ScoreUtils.format(result));


    }

    //单人单价
    private double unitPriceValue = 0;

    /**
     * Binds every view from the layout, sets the initial visibility of the optional sections and
     * registers this activity as the click handler for the views that onClick dispatches on.
     */
    private void initViews() {
        carNoText = (TextView) findViewById(R.id.carnos);//车牌号
        driverText = (TextView) findViewById(R.id.drivers);//司机
        startDateText = (TextView) findViewById(R.id.startDate);//开始时间
        endDateText = (TextView) findViewById(R.id.endDate);//结束时间
        useCarTimeText = (TextView) findViewById(R.id.useCarTime);//用车时长
        totalMileText = (TextView) findViewById(R.id.et_shiji);//实际公里数
        zhoulvLayout = (LinearLayout) findViewById(R.id.showzhoulvRel);

        // The row in zhoulvLayout is shown only when the static CarEasyApplication.pushToken
        // equals "YES"; any other value, including null, hides it.
        if("YES".equals(CarEasyApplication.pushToken)){
            zhoulvLayout.setVisibility(View.VISIBLE);
        }else{
            zhoulvLayout.setVisibility(View.GONE);
        }
        remarkText = (TextView) findViewById(R.id.et_beizhu);//备注
        feeStandardText = (TextView) findViewById(R.id.feeStandardsTextViewTextView);//费用标准
        settleTypeText = (TextView) findViewById(R.id.jisuanTextViewTextView);//结算方式
        settleTypeLayout = (LinearLayout) findViewById(R.id.showjiesuanType);//结算方式显示
        unitPriceText = (TextView) findViewById(R.id.et_travel);
        travelStartLayout = (LinearLayout) findViewById(R.id.showchuchaiStartDate);//出差开始日期显示
        travelStartText = (TextView) findViewById(R.id.chuchaiStartDate);//出差开始日期显示
        travelEndLayout = (LinearLayout) findViewById(R.id.showchuchaiendDate);//出差结束日期显示
        travelEndText = (TextView) findViewById(R.id.chuchaiendDate);//出差结束日期显示
        actualMileLayout = (LinearLayout) findViewById(R.id.showactualMile);//实际出差里程显示
        actualMileText = (AlwaysMarqueeTextView) findViewById(R.id.actualMile);//实际出差里程显示
        startAddressText = (TextView) findViewById(R.id.atualUplocation);//上车显示
        endAddressText = (TextView) findViewById(R.id.atualDownlocation);//下车显示
        otherFeeNoteLayout = (LinearLayout) findViewById(R.id.othefeeNoteShow);//其他费用备注显示
        otherFeeNoteText = (TextView) findViewById(R.id.et_other_note);//其他费用备注显示
        startWatchText = (TextView) findViewById(R.id.startmabiaowatch);//出车码表里程数
        // 开始码表里程数的图片显示
        startWatchLayout = (LinearLayout) findViewById(R.id.showstartmarbiao);
        startWatchImage = (ImageView) findViewById(R.id.startpic_image);
        travelDaysText = (TextView) findViewById(R.id.et_chuchaidays);//出差天数
        endWatchText = (TextView) findViewById(R.id.mabiaowatch);//收车码表里程
        //收车码表里程数的图片显示
        endWatchLayout = (LinearLayout) findViewById(R.id.showmarbiao);
        endWatchImage = (ImageView) findViewById(R.id.endpic_image);

        checkWatchImage = (ImageView) findViewById(R.id.iv_checkMa);

        checkWatchImage.setOnClickListener(this);

        //码表总里程
        watchMileText = (TextView) findViewById(R.id.mabiaolicheng);
        //折扣率显示的方式
        discountSwitch = (SqqSwitchButton) findViewById(R.id.sw_transfer);
        // The discount switch starts unchecked; showOrderDetail later decides whether it can be
        // toggled.
        discountSwitch.setChecked(false);
        discountRateText = (TextView) findViewById(R.id.et_zhekoulv);
        discountPriceText = (TextView) findViewById(R.id.et_zhekoujia);

        checkMileImage = (ImageView) findViewById(R.id.iv_check);
        ridingNumText = (TextView) findViewById(R.id.et_nchengcheums);//乘车人数
        feeDetailsImage = (ImageView) findViewById(R.id.iv_feeDetails);
        feeLogLine = findViewById(R.id.showfeeLogLine);
        feeLogLayout = (LinearLayout) findViewById(R.id.showFeeLog);
        feeLogDetailsText = (TextView) findViewById(R.id.fee_logDetails);
        allDayFeeLayout = (LinearLayout) findViewById(R.id.showAllDayFee);
        basicFeeText = (TextView) findViewById(R.id.et_jibenfee);
        overTimeFeeText = (TextView) findViewById(R.id.et_overtimefee);
        overMileFeeText = (TextView) findViewById(R.id.et_overkmfee);
        feeAttrsListView = (NoScrollListView) findViewById(R.id.lv_addFeeAttrs);
        feeAttrsLayout = (LinearLayout) findViewById(R.id.showlistView);
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        traceLayout = (LinearLayout) findViewById(R.id.guijicar);//行车轨迹
        missMealLayout = (LinearLayout) findViewById(R.id.missed_ll);
        missMealText = (TextView) findViewById(R.id.missed_tv);

        // The main trip section stays hidden until showOrderDetail makes it visible.
        allLayout.setVisibility(View.GONE);


        checkMileImage.setOnClickListener(this);
        feeDetailsImage.setOnClickListener(this);
        feeLogLayout.setOnClickListener(this);
        feeLogDetailsText.setOnClickListener(this);
        traceLayout.setOnClickListener(this);
    }

    /**
     * 得到Actionbar
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);

            if (isReimbursement) {
                titleText.setText(getString(R.string.orderdetails));
            } else {
                titleText.setText(carNo + getString(R.string.lib_jiaoche_info));
            }
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Setting only DISPLAY_SHOW_CUSTOM leaves the custom title layout as the sole content
            // of the action bar.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 读取Intent中的数据
     */
    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                orderId = extras.getString("orderId");
                token = extras.getString("");
                carNo = extras.getString("");
                ridingNum = extras.getString("ridingNum");
                feeConf = extras.getString("");
                scheduleCode = extras.getString("");
                isReimbursement = extras.getBoolean("isReimbursement", false);
            }
        }
    }

    /**
     * 获取计算折扣的值
     *
     * @param StandardID
     * @param aStartDate
     * @param aEndDate
     * @param allCount
     */
    private void loadComputedFee(String StandardID, String aStartDate, String aEndDate, String allCount) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(allCount) && !"null".equals(allCount) && !"0".equals(allCount)) {
                if (!TextUtils.isEmpty(StandardID) && !"null".equals(StandardID)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("startTime", aStartDate);
                    params.put("endTime", aEndDate);
                    params.put("totalMile", allCount);//总路程
                    params.put("billStandardId", StandardID);
                    params.put("", token);
                    RequestTask task = new RequestTask(this, null);
                    task.setType(2);
                    task.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> response, Map<String, String> httpStatus) {
                            String str = (String) response.get("result");
                            if ("success".equals(str)) {
                                Map<String, Object> mMap = JsonUtils.toMap(response.get("model").toString());

                                // A successful response replaces computedUnitPrice, feeConf and
                                // currentPrice; the new feeConf is what the rule dialog later
                                // parses for roundMinute and the ladder flag.
                                computedUnitPrice = mMap.get("").toString();

                                feeConf = mMap.get("").toString();

                                currentPrice = computedUnitPrice;
                                // For package-day bills the start, overtime and over-mile fees and
                                // the segment list are taken from the computed model, replacing
                                // what showOrderDetail wrote from the detail.
                                if ("WHOLLYRENT".equals(billPriceType)) {
                                    startFee = (String) mMap.get("");
                                    overHourFee = (String) mMap.get("overHourFee");
                                    overMileFee = (String) mMap.get("overMileFee");

                                    //起步费
                                    if (!TextUtils.isEmpty(startFee) && !TextUtils.equals("null", startFee)) {
                                        basicFeeText.setText(startFee);
                                    } else {
                                        basicFeeText.setText("");
                                    }
                                    //超时费
                                    if (!TextUtils.isEmpty(overHourFee) && !TextUtils.equals("null", overHourFee)) {
                                        overTimeFeeText.setText(overHourFee);
                                    } else {
                                        overTimeFeeText.setText("");
                                    }
                                    //超程费
                                    if (!TextUtils.isEmpty(overMileFee) && !TextUtils.equals("null", overMileFee)) {
                                        overMileFeeText.setText(overMileFee);
                                    } else {
                                        overMileFeeText.setText("");
                                    }
                                    String splitFeeListStr = mMap.get("splitFeeList").toString();
                                    TypeToken<List<JiaocheFeeLogBean>> list = new TypeToken<List<JiaocheFeeLogBean>>() {
                                    };
                                    feeLogList = JsonUtils.toList(splitFeeListStr,
                                            list);
                                }

                                String jc = ridingNumText.getText().toString().trim();
                                // The shown unit price is the computed price unless rider charging
                                // is on and both the rider count and the computed price are
                                // present; in that case the price is multiplied by the riders,
                                // e.g. 2 × 80 = 160, and that total also becomes currentPrice.
                                if (!"YES".equals(enableRidingNumCharge) || TextUtils.isEmpty(jc) || TextUtils.equals("null", jc)
                                        || TextUtils.isEmpty(computedUnitPrice) || TextUtils.equals("null", computedUnitPrice)) {
                                    unitPriceText.setText(computedUnitPrice);
                                } else {
                                    double num = Double.parseDouble(jc);
                                    double num2 = Double.parseDouble(computedUnitPrice);
                                    String val = ScoreUtils.format(num * num2);
                                    // Multiplying and dividing by the rider count gives back the
                                    // per-person computed price, e.g. 80 × 2 / 2 = 80.
                                    double str2 = num2 * num / num;
                                    unitPriceValue = str2;
                                    currentPrice = val;
                                    unitPriceText.setText(val);
                                }

                                String discountRateStr = discountRateText.getText().toString().trim();
                                String unitPriceStr = unitPriceText.getText().toString().trim();
                                // The discount price is recomputed from the texts now on screen.
                                // An empty price, an empty rate or a rate of "0", "0." or "0.0"
                                // copies the unit price unchanged; otherwise rate percent × price
                                // is shown, e.g. 80 × 160 × 0.01 = 128.
                                if (TextUtils.isEmpty(unitPriceStr) || TextUtils.isEmpty(discountRateStr) || "0.".equals(discountRateStr) || "0.0".equals(discountRateStr) || "0".equals(discountRateStr)) {
                                    discountPriceText.setText(unitPriceStr);
                                } else {
                                    Double price = Double.parseDouble(unitPriceStr);
                                    Double zhVal = Double.parseDouble(discountRateStr);
                                    Double nPrice = zhVal * price * 0.01;
                                    discountPriceText.setText(ScoreUtils.format(nPrice));
                                }
                            } else {
                                CommonUtils.showToast(RentJiaocheMsgActivity.this, response.get("message").toString());
                            }
                        }
                    });
                    task.execute(CarEasyApiConstants.COMPUTE_FEE_URL, params);
                }
            }
        }
    }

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

    /**
     * 弹出折扣规则信息
     *
     * @param ruleCode  规则的型号
     */
    private void showRuleDialog(String ruleCode) {
        if (!TextUtils.isEmpty(billPriceType)) {
            View inflate = View.inflate(this, R.layout.car_easy_rent_jiaoche_computerrule_allday_item, null);
            final Dialog dialog = CommonUtils.showDialog(this, inflate, 1.0f, 0.0f);

            TextView title = (TextView) inflate.findViewById(R.id.title);
            title.getPaint().setFakeBoldText(true);
            // The query carries deploySign, organId, billStandardId and the rule code, plus
            // roundMinute and mileCumulativeLadderCharge read from feeConf, so the page reflects
            // the last computed-fee response.
            String weUrl = CarEasyApiConstants.FEE_RULE_URL + "?" +
                    "deploySign=" + deploySign + "&organId=" + organId + "&billStandardId=" + billStandardId + "" + ruleCode +
                    "&roundMinute=" + readRoundMinute("roundMinute") + "&mileCumulativeLadderCharge=" + readLadderCharge("mileCumulativeLadderCharge");

            LogUtils.debug("", "weUrl2--->" + weUrl);
            ProgressWebView mWebView = (ProgressWebView) inflate.findViewById(R.id.progressView);//规则说明
            WebSettings webSettings = mWebView.getSettings();
            //设置支持JavaScript
            webSettings.setJavaScriptEnabled(true);

            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setLoadWithOverviewMode(true);

            //页面内跳转仍在当前WebView中打开
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            //下载链接交给外部处理
            mWebView.setDownloadListener(
                    new DownloadListener() {
                        @Override
                        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                            // Only http and https download links are handed to an ACTION_VIEW
                            // intent; any other scheme is ignored.
                            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                startActivity(viewIntent);
                            }
                        }
                    });
            mWebView.loadUrl(weUrl);

            TextView ok = (TextView) inflate.findViewById(R.id.iv_clickOk);
            ok.setOnClickListener(new View.OnClickListener() {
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
     * Parses feeConf as JSON and returns its roundMinute value when the argument is "roundMinute".
     * Any failure to parse feeConf or to read the key yields "1", and any other argument yields an
     * empty string.
     */
    private String readRoundMinute(String minutes) {
        String roundMinute = "";
        try {
            JSONObject jb = new JSONObject(feeConf);
            if ("roundMinute".equals(minutes)) {
                roundMinute = jb.getString("roundMinute");
            }
        } catch (Exception e) {
            if ("roundMinute".equals(minutes)) {
                roundMinute = "1";//默认数据
            }
        }

        return roundMinute;
    }

    /**
     * Same pattern as readRoundMinute for mileCumulativeLadderCharge, except that the fallback on
     * failure is an empty string.
     */
    private String readLadderCharge(String charge) {
        String jyCharge = "";
        try {
            JSONObject jb = new JSONObject(feeConf);
            if ("mileCumulativeLadderCharge".equals(charge)) {
                jyCharge = jb.getString("mileCumulativeLadderCharge");
            }
        } catch (Exception e) {
            if ("mileCumulativeLadderCharge".equals(charge)) {
                jyCharge = "";//默认数据
            }
        }

        return jyCharge;
    }

    /**
     * 打开费用明细
     */
    private void openFeeLog() {
        LogUtils.debug("", "splitFeeListStrList-->" + feeLogList);
        if (feeLogList != null && feeLogList.size() != 0) {
            if (0 < feeLogList.size() && feeLogList.get(0).getFeeSplitCategoryFeeDTO() == null) {
                showToast(R.string.jiaoche_nofenduan);
                return;
            }
            String mils = totalMileText.getText().toString().trim();
            String isHandModifyMile = "";
            // The flag becomes "YES" whenever the shown total differs from originalTotalMile. When
            // the detail had no total mile, originalTotalMile is null and the text is empty, so
            // TextUtils.equals reports a difference and the flag is "YES".
            if (!TextUtils.equals(originalTotalMile, mils)) {
                isHandModifyMile = "YES";
            }

            Intent i = new Intent(this,
                    RentJiaocheFeeLogMsgActivity.class);

            // The segment list, order id, edit flag, shown total and bill standard id are passed
            // as extras; request code 10 identifies this launch when a result comes back.
            i.putExtra("mJiaocheFeeLogBeanList", (Serializable) feeLogList);
            i.putExtra("mOrderId", orderId);
            i.putExtra("isHandModifyMile", isHandModifyMile);
            i.putExtra("totalMils", mils);
            i.putExtra("mSelectbillStandardId", billStandardId);
            startActivityForResult(i, 10);

        } else {
            showToast(R.string.jiaoche_nofenduan);
        }
    }

    /**
     * 查看码表的小提示
     */
    private void showMaAlert() {
        View inflate = View.inflate(this, R.layout.car_easy_rent_jiaoche_mabiaoalert_item, null);
        final Dialog dialog = CommonUtils.showDialog(this, inflate, 1.0f, 0.0f);
        TextView title = (TextView) inflate.findViewById(R.id.title);
        title.getPaint().setFakeBoldText(true);

        TextView ok = (TextView) inflate.findViewById(R.id.iv_clickOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 业务里程说明的提示
     */
    private void showMileAlert() {

        if (useWatchMile) {
            View inflate = View.inflate(this, R.layout.car_easy_rent_jiaoche_taskmilealert_item, null);
            final Dialog dialog = CommonUtils.showDialog(this, inflate, 1.0f, 0.0f);
            TextView title = (TextView) inflate.findViewById(R.id.title);
            title.setText(R.string.yewulicheng);
            title.getPaint().setFakeBoldText(true);

            TextView ok = (TextView) inflate.findViewById(R.id.iv_clickOk);
            TextView showcontent = (TextView) inflate.findViewById(R.id.showcontent);
            showcontent.setText(getString(R.string.yewumabiaolichengalert));

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            View inflate = View.inflate(this, R.layout.car_easy_rent_jiaoche_taskmilealert_item, null);
            final Dialog dialog = CommonUtils.showDialog(this, inflate, 1.0f, 0.0f);
            TextView title = (TextView) inflate.findViewById(R.id.title);
            title.setText(R.string.yewulicheng);
            title.getPaint().setFakeBoldText(true);

            TextView ok = (TextView) inflate.findViewById(R.id.iv_clickOk);
            TextView showcontent = (TextView) inflate.findViewById(R.id.showcontent);
            showcontent.setText(getString(R.string.yewulichengalert));

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * When carNo did not come from the extras, the car number shown on screen is used instead; the
     * trace list receives a single-element list with that number, along with the schedule code and
     * token.
     */
    private void openTraceList() {
        ArrayList<String> tokens = new ArrayList<>();
        if (JsonUtils.isBlank(carNo)) {
            carNo = carNoText.getText().toString().trim();
        }
        tokens.add(carNo);
        RentCarTraceListActivity.start(this, scheduleCode, token, tokens, true, "");

    }

    /**
     * Dispatches by view id. The fee log row and its details text both open the fee segment
     * screen, and the fee details icon opens the rule dialog for the current billPriceType.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_check) {
            showMileAlert();
        } else if (id == R.id.iv_feeDetails) {
            showRuleDialog(billPriceType);
        } else if (id == R.id.showFeeLog) {
            openFeeLog();
        } else if (id == R.id.fee_logDetails) {
            openFeeLog();
        } else if (id == R.id.iv_checkMa) {
            showMaAlert();
        } else if (id == R.id.guijicar) {
            openTraceList();
        }
    }

}
