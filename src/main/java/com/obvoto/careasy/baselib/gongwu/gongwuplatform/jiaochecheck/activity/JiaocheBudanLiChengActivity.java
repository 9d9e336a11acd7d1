/*
 * Lets a user complete a supplementary mileage-and-fee record for one vehicle task, then sends it
 * back to the server. Creation reads the task ids from the launching intent, requests the task
 * detail and fills the form. While the user edits, debounced watchers on the two odometer readings
 * recompute their difference, and a switch can copy that difference into the actual-mileage field.
 * Picking a new start or end time re-requests the tracked mileage for that window. Submission goes
 * through a confirmation dialog and a zero-mileage check; on success the static callbacks are told
 * to refresh and the screen closes.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.CheckFinishCallback;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.CarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.dialog.RentTimeDialog;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.SqqSwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own views, routing each click by view id in onClick; the
 * form state lives in the fields below and is shared by the watchers, the dialogs and the network
 * callbacks.
 */
public class JiaocheBudanLiChengActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it must be set through setRefreshListener before a submission succeeds;
     * submitMileage calls it after every successful save.
     */
    private static CheckFinishCallback refreshListener; //提交成功后刷新
    /**
     * Invoked after refreshListener, and only when the screen was started with mFlag false.
     */
    private static CheckFinishCallback secondRefreshListener; //mFlag为false时提交成功后额外刷新

    private BigButton submitButton; //提交
    private ImageView checkIcon;//业务里程说明

    //===============所选任务各字段相关====================
    private LinearLayout traceLayout;//跟踪轨迹
    private LinearLayout contentLayout;
    private TextView carNoView;//车牌号
    private TextView driverView;//司机
    private TextView startDateView;//任务开始时间
    private TextView endDateView;//任务结束时间
    private TextView useTimeView;//用车时间
    private EditText upLocationEdit;//上车地点
    private EditText downLocationEdit;//下车地点
    //==============路径相关===================
    private ImageView upLocationImg;//上车定位
    private ImageView downLocationImg;//下车定位
    //=================里程相关==================
    private TextView mileageText;//计算的实际里程
    private SqqSwitchButton transferSwitch;//从表里转
    private EditText actualMileEdit;//实际里程
    //=================里程联动==================
    private EditText startWatchEdit;//起始表读
    private ImageView startPicImage;//起始图片
    private EditText endWatchEdit;//结束表读
    private ImageView endPicImage;//结束图片图片
    //=================费用相关==================
    private EditText roadFeeEdit;//路费
    private EditText parkingFeeEdit;//停车费
    private EditText addOilFeeEdit;//加油费
    private EditText otherFeeEdit;//其他费用
    private EditText otherFeeNoteEdit;//其他费用备注
    //=================其他相关==================
    private EditText noteEdit;//备注

    /**
     * Sent as the key both when loading the task detail and when submitting; orderId and sn are
     * only passed on to the trace list screen.
     */
    private String orderCarId;//任务id
    private String orderId; //订单ID
    private String sn;//车扫描id
    /**
     * Filled by fillForm with the start and end reading photos parsed from the task JSON, then
     * handed to BitmapFileUtils for display.
     */
    private List<ImageDetailBean> startWatchImgs = new ArrayList<>();
    private List<ImageDetailBean> endWatchImgs = new ArrayList<>();
    /**
     * Upper bound for the actual-mileage field; the text watcher clears any entry above it, so
     * 100000 is kept but 100000.5 is wiped.
     */
    private static final Double MAX_MILE = (double) 100000;
    /**
     * Mirrors the actual-mileage text. Empty text, "." and "-" are stored as "0". loadTaskMileage
     * also overwrites it, but submission reads the field itself rather than this value.
     */
    private String totalMile; //实际里程
    /**
     * The server's readings, kept so that a watcher can put the field back to them when the user's
     * start reading ends up above the end reading.
     */
    private String startWatch; //表读起
    private String endWatch;   //表读止
    /**
     * Formatted end-minus-start reading, for example 1350 and 1200.5 giving the formatted 149.5;
     * the switch copies it into the actual-mileage field when it is turned on.
     */
    private String mileDiff;//表读里程差
    private String startTimeText;//任务上车时间（显示用）
    private String endTimeText;//任务下车时间（显示用）
    /**
     * Server-format time strings sent with the submission and compared using "yyyy-MM-dd
     * HH:mm:ss"; applyStartTime and applyEndTime replace them after a valid pick.
     */
    private String startTimeStr;//任务上车时间
    private String endTimeStr;//任务下车时间
    private Date startDate;
    private Date endDate;
    private String carNo;//车牌号
    /**
     * The server's original actual mileage, restored into the field when the transfer switch is
     * turned off.
     */
    private String originalMile;//原始实际里程
    /**
     * The server sets this in loadOrderDetail. With "NO", submitting a value equal to zero is
     * refused, including forms such as "0.0" or "00".
     */
    private String restituteFlag = "NO"; //是否可以补单里程为0
    /**
     * Mirrors the switch state. While it is true, the watchers also write the reading difference
     * into the actual-mileage field, and loadTaskMileage does nothing.
     */
    private boolean transferChecked = false;

    /**
     * Set just before the location picker opens, then read in onActivityResult to decide which
     * address field receives the result.
     */
    private boolean isDownLocation = false; //定位图标是否是下车地点
    /**
     * Filled from the "mFlag" extra; when it is false, a successful submit also notifies
     * secondRefreshListener.
     */
    private boolean fromHistory = true; //mFlag
    /**
     * Last date-time chosen in the picker. While month, day and hour are all 0, the picker opens
     * at the time held in calendar instead.
     */
    private int pickMonth = 0;
    private int pickDay = 0;
    private int pickHour = 0;
    private int pickSpare = 0;
    private int pickYear = 0;
    private int pickMinute = 0;
    private int pickSecond = 0;
    /**
     * Captured once in initViews, so it serves as the picker's default time for the whole life of
     * the screen.
     */
    private Calendar calendar;

    public static void setRefreshListener(CheckFinishCallback refreshListener) {
        JiaocheBudanLiChengActivity.refreshListener = refreshListener;
    }

    public static void setSecondRefreshListener(CheckFinishCallback secondRefreshListener) {
        JiaocheBudanLiChengActivity.secondRefreshListener = secondRefreshListener;
    }

    /**
     * Packs the ids, plate number and flag into extras under the keys that readIntentExtras reads
     * back, then launches the screen.
     */
    public static void start(Context context, String orderCarId, String orderId, String sn, String carNo, boolean mFlag) {
        Intent intent = new Intent(context, JiaocheBudanLiChengActivity.class);
        Bundle bundle = new Bundle();
        LogUtils.debug("zkml", "orderCarId-->" + orderCarId
                + "  carNo-->" + carNo + "  sn-->" + sn + "  orderId-->" + orderId);
        bundle.putString("orderCarId", orderCarId);
        bundle.putString("orderId", orderId);
        bundle.putString("sn", sn);
        bundle.putString("carNo", carNo);
        bundle.putBoolean("mFlag", mFlag);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_jiaoche_gov_budan_licheng);
        initViews();
        readIntentExtras();
        initActionBar();
        loadOrderDetail();
        initListeners();
    }

    /**
     * Replaces the standard bar with a custom layout: the title is the plate number followed by a
     * fixed string, and the back button simply finishes the screen.
     */
    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(carNo + getString(R.string.jiaochebudan));
            Button bt = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JiaocheBudanLiChengActivity.this.finish();
                }
            });
            // Shows only the custom view, so the default title and home elements are hidden.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * With no extras, every id stays null and fromHistory keeps its default of true. If extras
     * exist but lack "mFlag", getBoolean returns false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                orderCarId = extras.getString("orderCarId");
                carNo = extras.getString("carNo");
                orderId = extras.getString("orderId");
                sn = extras.getString("sn");
                fromHistory = extras.getBoolean("mFlag");
            }
        }
    }


    /**
     * 初始化界面控件
     */
    private void initViews() {
        carNoView = (TextView) findViewById(R.id.carnos);
        driverView = (TextView) findViewById(R.id.drivers);
        startDateView = (TextView) findViewById(R.id.startDate);
        endDateView = (TextView) findViewById(R.id.endDate);
        useTimeView = (TextView) findViewById(R.id.useCarTime);
        actualMileEdit = (EditText) findViewById(R.id.et_shiji);
        roadFeeEdit = (EditText) findViewById(R.id.et_guolu);
        parkingFeeEdit = (EditText) findViewById(R.id.et_tingche);
        addOilFeeEdit = (EditText) findViewById(R.id.et_addoil);
        otherFeeEdit = (EditText) findViewById(R.id.et_other);
        otherFeeNoteEdit = (EditText) findViewById(R.id.et_other_note);
        noteEdit = (EditText) findViewById(R.id.et_beizhu);
        upLocationEdit = (EditText) findViewById(R.id.atualUplocation);
        downLocationEdit = (EditText) findViewById(R.id.atualDownlocation);
        upLocationImg = (ImageView) findViewById(R.id.uplocation_img);
        downLocationImg = (ImageView) findViewById(R.id.downlocation_img);
        traceLayout = (LinearLayout) findViewById(R.id.guijicar);
        submitButton = (BigButton) findViewById(R.id.jiaoche);

        contentLayout = (LinearLayout) findViewById(R.id.ll_all);
        contentLayout.setVisibility(View.GONE);

        startWatchEdit = (EditText) findViewById(R.id.startmabiaowatch);
        // Both odometer fields get the same DecimalInputUtils filter with the arguments 7 and 2,
        // so the two readings that are later subtracted accept the same input shape.
        startWatchEdit.setFilters(DecimalInputUtils.decimalInputFilters(startWatchEdit, 7, 2));
        startPicImage = (ImageView) findViewById(R.id.startpic_image);
        endWatchEdit = (EditText) findViewById(R.id.mabiaowatch);
        endWatchEdit.setFilters(DecimalInputUtils.decimalInputFilters(endWatchEdit, 7, 2));
        endPicImage = (ImageView) findViewById(R.id.endpic_image);
        checkIcon = (ImageView) findViewById(R.id.iv_check);
        mileageText = (TextView) findViewById(R.id.mabiaolicheng);
        transferSwitch = (SqqSwitchButton) findViewById(R.id.sw_transfer);
        // Set before initListeners attaches CheckedChangeListener, so this initial unchecked state
        // does not run that listener.
        transferSwitch.setChecked(false);

        submitButton.setOnClickListener(this);
        checkIcon.setOnClickListener(this);
        traceLayout.setOnClickListener(this);
        upLocationImg.setOnClickListener(this);
        downLocationImg.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        calendar = Calendar.getInstance();
        pickYear = 1;
    }


    /**
     * 初始化监听
     */
    private void initListeners() {
        transferSwitch.setOnCheckedChangeListener(new CheckedChangeListener());
        actualMileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text stores "0". A lone "." or "-" also becomes "0" so that parseDouble
                // gets a number. Above MAX_MILE the field is cleared, and that clearing runs this
                // watcher again with empty text.
                if (!TextUtils.isEmpty(s.toString())) {
                    totalMile = s.toString();
                    if (TextUtils.equals(totalMile, ".") || TextUtils.equals("-", totalMile)) {
                        totalMile = "0";
                    }
                    if (Double.parseDouble(totalMile) > MAX_MILE) {
                        showToast(R.string.maxtotalmile);
                        actualMileEdit.setText("");
                    }
                } else {
                    totalMile = "0";
                }
            }
        });
        startWatchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit cancels the pending check and schedules a new one, so the
                // check runs 800 ms after the last keystroke. Typing "1234" quickly therefore
                // triggers one check. The runnable fields are assigned at construction, before
                // onCreate, so they are already set here.
                if (startWatchWatcher != null) {
                    handler.removeCallbacks(startWatchWatcher);
                }
                handler.postDelayed(startWatchWatcher, 800);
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
                if (endWatchWatcher != null) {
                    handler.removeCallbacks(endWatchWatcher);
                }
                handler.postDelayed(endWatchWatcher, 800);
            }
        });
    }

    /**
     * Created together with the activity on the thread that constructs it, so the posted runnables
     * run there and can touch the views.
     */
    private Handler handler = new Handler();
    /**
     * Runs after the start reading settles. Both readings present with start above end: the switch
     * is locked and unchecked, the start field goes back to the server value or blank, and a toast
     * is shown. Otherwise the formatted difference is shown, and also copied into actual mileage
     * when transferChecked is set.
     */
    private Runnable startWatchWatcher = new Runnable() {
        @Override
        public void run() {
            String startwatch = startWatchEdit.getText().toString().trim();
            String endwatch = endWatchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(startwatch) && !TextUtils.isEmpty(endwatch)) {
                double startwatchD = Double.parseDouble(startwatch);
                double endwatchD = Double.parseDouble(endwatch);
                if (startwatchD > endwatchD) {
                    transferSwitch.setClickable(false);
                    transferSwitch.setEnabled(false);
                    transferSwitch.setChecked(false);
                    if (!TextUtils.isEmpty(startWatch) && !"null".equals(startWatch)) {
                        // Resetting the text triggers the start watcher again, so the restored
                        // value is checked once more 800 ms later.
                        startWatchEdit.setText(startWatch);
                    } else {
                        startWatchEdit.setText("");
                    }
                    showToast(getString(R.string.marcompare));
                } else {
                    transferSwitch.setClickable(true);
                    transferSwitch.setEnabled(true);
                    mileDiff = ScoreUtils.formatDecimal(endwatchD - startwatchD);
                    if(transferChecked) {
                        mileageText.setText(mileDiff);
                        actualMileEdit.setText(mileDiff);
                    } else {
                        mileageText.setText(mileDiff);
                    }
                }
            } else if (TextUtils.isEmpty(startwatch) && !TextUtils.isEmpty(endwatch)) {
                transferSwitch.setClickable(false);
                transferSwitch.setEnabled(false);
                transferSwitch.setChecked(false);
                if (transferChecked) {
                    mileageText.setText(endwatch);
                    actualMileEdit.setText(endwatch);
                } else {
                    mileageText.setText(endwatch);
                }
            } else {
                transferSwitch.setClickable(false);
                transferSwitch.setEnabled(false);
                transferSwitch.setChecked(false);
            }
        }
    };

    /**
     * Same decision table as startWatchWatcher, except that when start exceeds end, the end field
     * is the one reset to its server value or blank.
     */
    private Runnable endWatchWatcher = new Runnable() {
        @Override
        public void run() {
            String startwatch = startWatchEdit.getText().toString().trim();
            String endwatch = endWatchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(startwatch)
                    && !TextUtils.isEmpty(endwatch)) {
                double startwatchD = Double.parseDouble(startwatch);
                double endwatchD = Double.parseDouble(endwatch);
                if (startwatchD > endwatchD) {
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
                    mileDiff = ScoreUtils.formatDecimal(endwatchD - startwatchD);
                    if(transferChecked) {
                        mileageText.setText(mileDiff);
                        actualMileEdit.setText(mileDiff);
                    } else {
                        mileageText.setText(mileDiff);
                    }
                }
            } else if (TextUtils.isEmpty(startwatch) && !TextUtils.isEmpty(endwatch)) {
                transferSwitch.setClickable(false);
                transferSwitch.setEnabled(false);
                transferSwitch.setChecked(false);
                if (transferChecked) {
                    mileageText.setText(endwatch);
                    actualMileEdit.setText(endwatch);
                } else {
                    mileageText.setText(endwatch);
                }
            } else {
                transferSwitch.setClickable(false);
                transferSwitch.setEnabled(false);
                transferSwitch.setChecked(false);
            }
        }
    };

    /**
     * Turning the switch on records transferChecked, locks the actual-mileage field and copies in
     * mileDiff if one exists. Turning it off unlocks the field and restores originalMile, or
     * blanks it when there is none.
     */
    private class CheckedChangeListener implements  CompoundButton.OnCheckedChangeListener {


        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                transferChecked = true;
                actualMileEdit.setEnabled(false);
                if (!TextUtils.isEmpty(mileDiff) && !"null".equals(mileDiff)) {
                    actualMileEdit.setText(mileDiff);
                }
            } else {
                transferChecked = false;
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
     * 与服务器通信获取当前任务信息
     */
    private void loadOrderDetail() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("orderCarId", orderCarId); //传过来的id
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setLoadingMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> stringStringMap) {
                    try {
                        String responseResult = (String) result.get("result");
                        if ("success".equals(responseResult)) {
                            Map<String, Object> dataMap = JsonUtils.jsonToMap(result.get("model").toString());
                            String orderCarStr = dataMap.get("orderCar").toString();
                            // If the key is absent this becomes null. "NO".equals(null) is false,
                            // so a zero mileage would then pass validateAndSubmit.
                            restituteFlag = (String) dataMap.get("isRestituteTotalMileCanEqualZero");
                            Map<String, Object> orderCarMap = JsonUtils.jsonToMap(orderCarStr);
                            fillForm(orderCarMap);
                        } else {
                            CommonUtils.showMessage(JiaocheBudanLiChengActivity.this, result.get("message").toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.system_error));
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.orderCarDetailsUrl, params);
        }
    }

    /**
     * 往界面填充数据
     *
     * @param orderCarMap 任务数据
     */
    private void fillForm(Map<String, Object> orderCarMap) {
        String carNoStr = orderCarMap.get("carNo").toString();
        if (!TextUtils.isEmpty(carNoStr) && !TextUtils.equals("null", carNoStr)) {
            carNoView.setText(carNoStr);
        } else {
            carNoView.setText("");
        }

        String driverStr = orderCarMap.get("driverUserRealName").toString();
        if (!TextUtils.isEmpty(driverStr) && !TextUtils.equals("null", driverStr)) {
            driverView.setText(driverStr);
        } else {
            driverView.setText("");
        }

        //任务上车时间
        String startTime = orderCarMap.get("startTime").toString();
        // The raw server string is kept for submission and for order checks, while the view shows
        // the reformatted text from formatShowTime.
        startTimeStr = startTime;
        startDate = DateUtils2.parseDate(startTimeStr);
        if (!TextUtils.isEmpty(startTime) && !TextUtils.equals("null", startTime)) {
            startTimeText = DateUtils2.formatShowTime(startTime);
            startDateView.setText(startTimeText);
        } else {
            startDateView.setText("");
        }
        //任务下车时间
        String endTime = orderCarMap.get("endTime").toString();
        endTimeStr = endTime;
        endDate = DateUtils2.parseDate(endTimeStr);
        if (!TextUtils.isEmpty(endTime) && !TextUtils.equals("null", endTime)) {
            endTimeText = DateUtils2.formatShowTime(endTime);
            endDateView.setText(endTimeText);
        } else {
            endDateView.setText("");
        }
        //用车时间
        String useCarTime = DateUtils2.getUseTime(this, startTimeStr, endTimeStr);
        if (!TextUtils.isEmpty(useCarTime)) {
            useTimeView.setText(useCarTime);
        } else {
            useTimeView.setText("0"+getString(R.string.minute));
        }
        //上车地点
        String startAddress = orderCarMap.get("startAddress").toString();
        if (!TextUtils.isEmpty(startAddress) && !TextUtils.equals("null", startAddress)) {
            upLocationEdit.setText(startAddress);
        } else {
            upLocationEdit.setText("");
        }
        //下车地点
        String endAddress = orderCarMap.get("endAddress").toString();
        if (!TextUtils.isEmpty(endAddress) && !TextUtils.equals("null", endAddress)) {
            downLocationEdit.setText(endAddress);
        } else {
            downLocationEdit.setText("");
        }
        //实际里程
        if(orderCarMap.get("totalMile") != null) {
            totalMile = orderCarMap.get("totalMile").toString();
            originalMile = orderCarMap.get("totalMile").toString();
            if (!TextUtils.isEmpty(totalMile) && !TextUtils.equals("null", totalMile)) {
                actualMileEdit.setText(totalMile);
            } else {
                actualMileEdit.setText("");
            }
        } else {
            actualMileEdit.setText("");
        }


        //路费
        String roadFeeStr = orderCarMap.get("roadFee").toString();
        if (!TextUtils.isEmpty(roadFeeStr) && !TextUtils.equals("null", roadFeeStr)) {
            roadFeeEdit.setText(roadFeeStr);
        } else {
            roadFeeEdit.setText("");
        }
        //停车费
        String stopFeeStr = orderCarMap.get("stopFee").toString();
        if (!TextUtils.isEmpty(stopFeeStr) && !TextUtils.equals("null", stopFeeStr)) {
            parkingFeeEdit.setText(stopFeeStr);
        } else {
            parkingFeeEdit.setText("");
        }
        //加油费
        String addOilFeeStr = orderCarMap.get("addOilFee").toString();
        if (!TextUtils.isEmpty(addOilFeeStr) && !TextUtils.equals("null", addOilFeeStr)) {
            addOilFeeEdit.setText(addOilFeeStr);
        } else {
            addOilFeeEdit.setText("");
        }
        //其他费用
        String otherFeeStr = orderCarMap.get("otherFee").toString();
        if (!TextUtils.isEmpty(otherFeeStr) && !TextUtils.equals("null", otherFeeStr)) {
            otherFeeEdit.setText(otherFeeStr);
        } else {
            otherFeeEdit.setText("");
        }
        //其他费用备注
        String otherFeeNoteStr = orderCarMap.get("otherFeeNote").toString();
        if (!TextUtils.isEmpty(otherFeeNoteStr) && !TextUtils.equals("null", otherFeeNoteStr)) {
            otherFeeNoteEdit.setText(otherFeeNoteStr);
        } else {
            otherFeeNoteEdit.setText("");
        }

        //起始图片和起始表读
        startWatch = orderCarMap.get("startWatch").toString();
        if(!TextUtils.isEmpty(startWatch) && !TextUtils.equals("null", startWatch)) {
            startWatchEdit.setText(startWatch);
        } else {
            startWatchEdit.setText("");
        }
        // The image list comes as a JSON string. When it is non-empty the thumbnail is shown and
        // the beans are appended to startWatchImgs; otherwise the thumbnail is hidden.
        List<ImageDetailBean> startpictures = JsonUtils.fromJson((String) orderCarMap.get("startWatchImgList"),
                new TypeToken<List<ImageDetailBean>>(){});
        if(startpictures != null && startpictures.size() != 0) {
            startPicImage.setVisibility(View.VISIBLE);
            startWatchImgs.addAll(startpictures);
            BitmapFileUtils.showImages(this, startWatchImgs, startPicImage);
        } else {
            startPicImage.setVisibility(View.GONE);
        }
        //结束图片和结束表读
        endWatch = orderCarMap.get("endWatch").toString();
        if(!TextUtils.isEmpty(endWatch) && !TextUtils.equals("null", endWatch)) {
            endWatchEdit.setText(endWatch);
        } else {
            endWatchEdit.setText("");
        }
        List<ImageDetailBean> endpictures = JsonUtils.fromJson((String) orderCarMap.get("endWatchImgList"),
                new TypeToken<List<ImageDetailBean>>(){});
        if (endpictures != null && endpictures.size() != 0) {
            endPicImage.setVisibility(View.VISIBLE);
            endWatchImgs.addAll(endpictures);
            BitmapFileUtils.showImages(this, endWatchImgs, endPicImage);
        } else {
            endPicImage.setVisibility(View.GONE);
        }
        //里程计算
        if(!TextUtils.isEmpty(startWatch) && !TextUtils.equals("null", startWatch)
                && !TextUtils.isEmpty(endWatch)&& !TextUtils.equals("null", endWatch)) {
            double startwatchD = Double.parseDouble(startWatch);
            double endwatchD = Double.parseDouble(endWatch);
            if (endwatchD > startwatchD) {
                transferSwitch.setClickable(true);
                transferSwitch.setEnabled(true);
                mileDiff = ScoreUtils.formatDecimal(endwatchD - startwatchD);
                mileageText.setText(mileDiff);
            } else {
                transferSwitch.setClickable(false);
                transferSwitch.setEnabled(false);
                mileageText.setText("-");
            }
        } else {
            transferSwitch.setClickable(false);
            transferSwitch.setEnabled(false);
            mileageText.setText("-");
        }
        contentLayout.setVisibility(View.VISIBLE);
        //用车说明
        String noteStr = (String) orderCarMap.get("note");
        if (!TextUtils.isEmpty(noteStr) && !TextUtils.equals("null", noteStr)) {
            noteEdit.setText(noteStr);
        } else {
            noteEdit.setText("");
        }
        contentLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 提交车辆审核
     */
    private void showSubmitDialog() {
        View view = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, view, 1, 0.5f);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        Button cancelButton = (Button) view.findViewById(R.id.bt_cancle);
        Button sureButton = (Button) view.findViewById(R.id.bt_sure);
        content.setText(R.string.jiaochenow);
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
                String mTotalMile = actualMileEdit.getText().toString().trim();
                validateAndSubmit(mTotalMile);
            }
        });
    }

    /**
     * 验证实际里程合法后提交
     *
     * @param mTotalMile 实际里程
     */
    private void validateAndSubmit(String mTotalMile) {
        if (TextUtils.isEmpty(mTotalMile)) {
            CommonUtils.showMessage(this, getString(R.string.inputrenwulicheng));
        } else {
            if ("NO".equals(restituteFlag) && isZeroMileage(mTotalMile)) {
                CommonUtils.showMessage(this, getString(R.string.inputrenwulichengzero));
            } else {
                submitMileage(mTotalMile);
            }
        }
    }


    /**
     * parseDouble accepts forms such as "0.0" and "-0", and -0.0 == 0 is true. Text that fails to
     * parse returns false, so it does not count as zero.
     */
    private static boolean isZeroMileage(String mile) {
        try {
            return Double.parseDouble(mile) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 补单提交
     *
     * @param mTotalMile 实际里程
     */
    private void submitMileage(String mTotalMile) {
        String note = noteEdit.getText().toString().trim();
        String roadFee = roadFeeEdit.getText().toString().trim();
        String parkFee = parkingFeeEdit.getText().toString().trim();
        String otherFee = otherFeeEdit.getText().toString().trim();
        String otherFeeNote = otherFeeNoteEdit.getText().toString().trim();
        String sWatch = startWatchEdit.getText().toString().trim();
        String eWatch = endWatchEdit.getText().toString().trim();
        String upLocation = upLocationEdit.getText().toString().trim();
        String downLocation = downLocationEdit.getText().toString().trim();
        String addOilFee = addOilFeeEdit.getText().toString().trim();

        if (TextUtils.isEmpty(roadFee)) {
            roadFee = "0";
        }
        if (TextUtils.isEmpty(parkFee)) {
            parkFee = "0";
        }
        if (TextUtils.isEmpty(otherFee)) {
            otherFee = "0";
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("orderCarId", orderCarId);
        paramMap.put("totalMile", mTotalMile);
        paramMap.put("roadFee", roadFee);
        paramMap.put("stopFee", parkFee);
        paramMap.put("addOilFee", addOilFee);
        paramMap.put("otherFee", otherFee);
        paramMap.put("otherFeeNote", otherFeeNote);
        paramMap.put("note", note);
        paramMap.put("startWatch", sWatch);
        paramMap.put("endWatch", eWatch);
        paramMap.put("upPlace", upLocation);
        paramMap.put("downPlace", downLocation);

        paramMap.put("startTime", startTimeStr);
        paramMap.put("endTime", endTimeStr);
        // The four fees editable on this form are flagged as modified, and the three fee kinds
        // absent from it are flagged as not modified.
        paramMap.put("roadFeeIsModify", "true");
        paramMap.put("stopFeeIsModify", "true");
        paramMap.put("otherFeeIsModify", "true");
        paramMap.put("addOilFeeIsModify", "true");
        paramMap.put("runFeeIsModify", "false");
        paramMap.put("washCarFeeIsModify", "false");
        paramMap.put("nightFeeIsModify", "false");


        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setLoadingMode(0);
        Log.e("gac", "Request Message");
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> stringStringMap) {
                try {
                    String responseResult = (String) result.get("result");
                    // On success the server message is toasted, refreshListener is notified,
                    // secondRefreshListener is also notified when fromHistory is false, and the
                    // screen closes. Any failure result toasts the server message and keeps the
                    // form open.
                    if (responseResult.equals("success")) {
                        showToast(result.get("message").toString());
                        refreshListener.onCheckFinished();
                        if(!fromHistory) {
                            secondRefreshListener.onCheckFinished();
                        }
                        JiaocheBudanLiChengActivity.this.finish();
                    } else {
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.doSupplementReviewUrl, paramMap);
    }


    /**
     * 显示对话框
     */
    private void showAlert() {
        View dialogView = View.inflate(this, R.layout.car_easy_rent_jiaoche_taskmilealert_item, null);
        Dialog dialog = CommonUtils.createMessageDialog(this, dialogView, 1, 0);
        TextView showTitle = (TextView) dialogView.findViewById(R.id.title);
        showTitle.setText(R.string.yewulicheng);
        showTitle.getPaint().setFakeBoldText(true);
        TextView clickOk = (TextView) dialogView.findViewById(R.id.iv_clickOk);
        TextView showContent = (TextView) dialogView.findViewById(R.id.showcontent);
        showContent.setText(getString(R.string.yewulichengalert));
        final Dialog finalDialog = dialog;
        clickOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.jiaoche) {
            showSubmitDialog();
        } else if (id == R.id.iv_check) {
            showAlert();
        } else if (id == R.id.guijicar) {
            openTraceList();
        } else if (id == R.id.uplocation_img) {
            isDownLocation = false;
            openLocationPicker();
        } else if (id == R.id.downlocation_img) {
            isDownLocation = true;
            openLocationPicker();
        } else if(id == R.id.startDate) {  //选择起始时间
            showDateTimePicker(true);
        } else if (id == R.id.endDate) {
            showDateTimePicker(false);
        }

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
    }

    ///////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////轨迹相关操作////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////

    /**
     * 打开跟踪任务轨迹
     */
    private void openTraceList() {
        ArrayList<String> carnos = new ArrayList<>();
        carnos.add(carNo);
        CarTraceListActivity.launch(this, sn, orderId, "OWNCOMPANYCAR", carnos, true);
    }


    ///////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////
    /////////////////////////////定位相关操作////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////

    /**
     * 打开地图定位上下车地点
     */
    private void openLocationPicker() {
        Intent mapIntent = new Intent(this, NewSearchLocationActivity.class);
        if (isDownLocation) {
            mapIntent.putExtra("upOrDown", "down");
        } else {
            mapIntent.putExtra("upOrDown", "up");
        }
        startActivityForResult(mapIntent, 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && data != null) {
            String location = data.getStringExtra("location");
            if (isDownLocation) {
                downLocationEdit.setText(location); 
            } else {
                upLocationEdit.setText(location);
            }
        }
    }

    /**
     * Opens the time picker at the current time on first use, or at the last picked value
     * afterwards. The chosen value is checked against the other end of the task window and applied
     * only when it leaves start strictly before end. Then the tracked mileage is reloaded when
     * both times are present.
     */
    private void showDateTimePicker(final boolean start) {
        try {
            String sMsg;
            if (start) {
                sMsg = getString(R.string.warning_select_start_time);
            } else {
                sMsg = getString(R.string.warning_select_end_time);
            }
            RentTimeDialog pick = new RentTimeDialog(this, sMsg);
            if (0 == pickMonth && 0 == pickDay
                    && 0 == pickHour) {
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);
                // Calendar months start at 0, so one is added before the value is handed to the
                // dialog.
                pick.setDateTimeFromParts(year, month + 1, day, hour, minutes);
            } else {
                pick.setDateTime(pickYear, pickMonth, pickDay, pickHour, pickMinute, pickSecond);
            }
            pick.setDialogStyle(1);
            pick.show();
            pick.setOnTimeSelectedListener(new RentTimeDialog.OnTimeSelectedListener() {
                @Override
                public void onClick(int year, int month, int day, int hour, String minutes, String second) {
                    pickYear = year;
                    pickMonth = month;
                    pickDay = day;
                    pickHour = hour;
                    // Minutes and seconds arrive as strings. A value that does not parse throws
                    // here and is caught by the handler at the bottom of this callback.
                    pickMinute = Integer.parseInt(minutes);
                    pickSecond = Integer.parseInt(second);

                    String input = pickMonth + "-" + pickDay + "-" + pickHour + " " + pickMinute + ":" + pickSecond + ":" + "00";

                    try {
                        if (start) { //起始时间
                            // Without a recorded end time there is nothing to compare against, so
                            // the pick is applied directly.
                            if (TextUtils.isEmpty(endTimeStr) || TextUtils.equals(endTimeStr, "null")) {//如果下车时间为空，则直接更新上车时间
                                applyStartTime(month, day, hour, minutes, second, input);
                            } else {
                               Date startDiff = DateUtils2.parseDate(input, "yyyy-MM-dd HH:mm:ss");
                               Date endDiff = DateUtils2.parseDate(endTimeStr, "yyyy-MM-dd HH:mm:ss");
                               if(startDiff != null && endDiff != null) {
                                   // A start after or equal to the recorded end only clears the
                                   // display text and shows a toast. startTimeStr keeps its
                                   // previous value.
                                   if(startDiff.after(endDiff)) {
                                       startTimeText = "";
                                       ToastHelper.getInstance().show(JiaocheBudanLiChengActivity.this, getString(R.string.start_time_msg));
                                   } else if(startDiff.equals(endDiff)) {
                                       startTimeText = "";
                                       ToastHelper.getInstance().show(JiaocheBudanLiChengActivity.this, getString(R.string.equal_time_msg));
                                   } else {
                                       applyStartTime(month, day, hour, minutes, second, input);
                                   }
                               } else {
                                   // When either time cannot be parsed, the callback returns here,
                                   // so the mileage reload below is skipped.
                                   return;
                               }
                            }
                        } else { //结束时间
                            // Mirror of the start branch: the end pick is applied directly only
                            // when no start time is recorded, and otherwise must be strictly after
                            // it.
                            if(TextUtils.isEmpty(startTimeStr) || TextUtils.equals(startTimeStr, "null")) {//如果上车时间为空，则直接更新下车车时间
                                applyEndTime(month, day, hour, minutes, second, input);
                            } else {
                                Date startDiff = DateUtils2.parseDate(startTimeStr, "yyyy-MM-dd HH:mm:ss");
                                Date endDiff = DateUtils2.parseDate(input, "yyyy-MM-dd HH:mm:ss");
                                if(startDiff != null && endDiff != null) {
                                    if(startDiff.after(endDiff)) {
                                        endTimeText = "";
                                        ToastHelper.getInstance().show(JiaocheBudanLiChengActivity.this, getString(R.string.end_time_msg));
                                    } else if(startDiff.equals(endDiff)) {
                                        endTimeText = "";
                                        ToastHelper.getInstance().show(JiaocheBudanLiChengActivity.this, getString(R.string.equal_time_msg));
                                    } else {
                                        applyEndTime(month, day, hour, minutes, second, input);
                                    }
                                } else {
                                    return;
                                }
                            }
                        }
                        //一旦有了上车时间和下车时间 就去请求 进行自动补单里程
                        if(!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
                            loadTaskMileage(startTimeStr, endTimeStr, carNo);
                        }

                    } catch (Exception sinpe) {
                        sinpe.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用起始时间
     * @param month 月
     * @param day  日
     * @param hour 小时
     * @param minutes 分钟
     * @param second 秒钟
     * @param input 时间字符串
     */
    private void applyStartTime(int month, int day, int hour, String minutes, String second, String input) {
        startTimeStr = DateUtils2.formatDate("yyyy-MM-dd HH:mm:ss", DateUtils2.parseInputTime(input)); //使用的时间
        startTimeText = DateUtils2.formatShowTime(input); //显示用的时间
        startDateView.setText(startTimeText);

        //更新使用时间
        String useTimeText = DateUtils2.getUseTime(this, startTimeStr, endTimeStr);
        useTimeView.setText(useTimeText);

    }

    /**
     * 应用结束时间
     * @param month 月
     * @param day  日
     * @param hour 小时
     * @param minutes 分钟
     * @param second 秒钟
     * @param input 时间字符串
     */
    private void applyEndTime(int month, int day, int hour, String minutes, String second, String input) {
        endTimeStr = DateUtils2.formatDate("yyyy-MM-dd HH:mm:ss", DateUtils2.parseInputTime(input)); //使用的时间
        endTimeText = DateUtils2.formatShowTime(input); //显示用的时间
        endDateView.setText(endTimeText);

        //更新使用时间
        String useTimeText = DateUtils2.getUseTime(this, startTimeStr, endTimeStr);
        useTimeView.setText(useTimeText);
    }



    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    ///////////////表读和任务里程的同时还原相关操作//////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////

    /**
     * 加载调度单在时间段内的总里程
     *
     */
    private void loadTaskMileage(String startTime, String endTime, final String carNo) {
        //已从表读转换里程时 不加载任务里程
        if(!transferChecked) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("startTime", startTime);
            paramMap.put("endTime", endTime);
            paramMap.put("carNo", carNo);

            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setLoadingMode(2);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> stringStringMap) {
                    try {
                        String responseResult = result.get("result").toString();
                        if ("success".equals(responseResult)) {
                            Map<String, Object> res = JsonUtils.jsonToMap(result.get("model").toString());
                            if (null != res) {
                                // The returned mile value replaces both totalMile and the field
                                // text, and that text change runs the actual-mileage watcher's
                                // MAX_MILE check.
                                String mile = res.get("mile").toString();
                                totalMile = mile;
                                actualMileEdit.setText(totalMile);
                            } else {
                                // A missing model is turned into an exception, so it reaches the
                                // same data-exception toast as other parse failures.
                                throw new IllegalStateException("modelMap is null");
                            }
                        } else {
                            String errMsg = result.get("message").toString();
                            showToast(errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.data_exception));
                    }

                }
            });
            requestTask.execute(CarEasyApiConstants.obtCarTrackMileUrl, paramMap);
        }
    }
}
