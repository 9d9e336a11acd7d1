/*
 * Form for adding or editing one driving log entry of a rental order car, sent to the server as
 * one map of form fields. The launch helpers put the order ids, a start time and an optional
 * existing log in the extras; readIntent seeds the fields and, for an edit, fillTravelLog fills
 * the form and keeps the stored route date and odometer readings. Odometer edits are debounced
 * through one Handler, and the two checks compute the mileage or roll back a start reading above
 * the end reading. On submit or back, an AddOrDeleteTravelLogEvent is posted on the default
 * EventBus.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimePickerDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.AddOrDeleteTravelLogEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.TravelLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: 添加行车记录页面
 */
public class RentAddTravelLogActivity extends BaseActivity implements View.OnClickListener {

    private Button clearButton;
    private Button backButton;
    private ContainsEmojiEditText routeEdit;
    private TextView maxLengthText;
    private ImageView noRadio;
    private ImageView yesRadio;
    private Button finishButton;
    private TextView timeText;
    private EditText startWatchEdit;
    private EditText endWatchEdit;
    private EditText mileEdit;
    private EditText feeEdit;

    /**
     * Captured when the activity is constructed; it seeds the picker's first opening with that
     * moment.
     */
    private Calendar calendar = Calendar.getInstance();
    private String orderCarId;
    private String orderId;
    private String startTime;
    /**
     * Non-null only when launched through startWithTravelLog, which puts the screen in edit mode.
     */
    private TravelLogBean travelLog;
    /**
     * Parsed from startTime and handed to the date-time picker each time it opens.
     */
    private Date startDate;

    /**
     * All three date parts staying 0 means no time has been picked yet, so the picker opens on the
     * current moment instead.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    private int selectedMinute = 0;
    private int selectedHour = 0;
    /**
     * Flag last reported by the picker, handed back so a reopened picker restores the same state.
     */
    private int pickerFlag;
    /**
     * Sent as is on submit; the radio taps set it to "NO" or "YES".
     */
    private String haveAccommodationFee = "NO";
    /**
     * Date-time string that submit parses and cuts down to yyyy-MM-dd; it starts as startTime, the
     * stored route date when editing, or the picker's choice.
     */
    private String routeDate;
    private String displayTime;
    /**
     * Set only by fillTravelLog; when present, submit adds it as oldRouteDate.
     */
    private String originalRouteDate;
    /**
     * Fallback readings the odometer checks restore when the start reading exceeds the end one.
     */
    private String originalStartWatch;
    private String originalEndWatch;
    private String mileDiff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarColor = R.color.statusBarColor;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_add_travel_log);

        onSaved();
        // Watchers go on before readIntent fills the form, so prefilled text already updates the
        // character counter and schedules the odometer checks.
        setupWatchers();
        readIntent();
    }

    private void onSaved() {
        clearButton = findViewById(R.id.bt_clear);
        backButton = findViewById(R.id.btn_title_back);
        routeEdit = findViewById(R.id.et_travel_content);
        maxLengthText = findViewById(R.id.tv_max_length);
        noRadio = findViewById(R.id.iv_fou);
        yesRadio = findViewById(R.id.iv_shi);
        finishButton = findViewById(R.id.finish);
        timeText = findViewById(R.id.tv_choose_time);
        startWatchEdit = findViewById(R.id.et_start_watch);
        endWatchEdit = findViewById(R.id.et_end_watch);
        mileEdit = findViewById(R.id.et_mile);
        feeEdit = findViewById(R.id.et_yuan);

        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        noRadio.setOnClickListener(this);
        yesRadio.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                startTime = extras.getString("startTime");
                // Default route date for a new entry; an existing log overwrites it in
                // fillTravelLog.
                routeDate = startTime;
                displayTime = DateUtils2.formatDisplayTime(startTime);
                timeText.setText(displayTime);

                orderCarId = extras.getString("orderCarId");
                orderId = extras.getString("orderId");
                startDate = DateUtils2.parseDate(startTime);

                travelLog = (TravelLogBean) extras.getSerializable("travelLogBean");
                if (travelLog != null) {
                    fillTravelLog();
                }
            }
        }
    }

    private void fillTravelLog() {
        originalRouteDate = StringDefaults.orEmpty(travelLog.getRouteDate());
        routeDate = originalRouteDate;
        // The stored route date is shown unformatted, unlike the new-entry path, which uses
        // formatDisplayTime.
        timeText.setText(originalRouteDate);

        routeEdit.setText(StringDefaults.orEmpty(travelLog.getRouteName()));
        originalStartWatch = StringDefaults.orEmpty(travelLog.getStartWatch());
        originalEndWatch = StringDefaults.orEmpty(travelLog.getEndWatch());
        startWatchEdit.setText(originalStartWatch);
        endWatchEdit.setText(originalEndWatch);
        mileEdit.setText(travelLog.getTotalMile());
        feeEdit.setText(travelLog.getTotalFee());

        // The radio shows No for any stored value other than exactly "YES", empty included.
        haveAccommodationFee = StringDefaults.orEmpty(travelLog.getHaveAccommodationFee());
        if (JsonUtils.isEmpty(haveAccommodationFee) || !TextUtils.equals("YES", haveAccommodationFee)) {
            noRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            yesRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        } else {
            yesRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            noRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        }
    }

    /**
     * Launches the form for a new entry; without a travelLogBean extra no fields are prefilled and
     * oldRouteDate is never sent.
     */
    public static void start(Context context, String startTime, String orderCarId, String orderId) {
        Intent intent = new Intent(context, RentAddTravelLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("startTime", startTime);
        bundle.putString("orderCarId", orderCarId);
        bundle.putString("orderId", orderId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus the serialized log that switches the form to edit mode.
     */
    public static void startWithTravelLog(Context context, String startTime, String orderCarId, String orderId, TravelLogBean travelLogBean) {
        Intent intent = new Intent(context, RentAddTravelLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("startTime", startTime);
        bundle.putString("orderCarId", orderCarId);
        bundle.putString("orderId", orderId);
        bundle.putSerializable("travelLogBean", travelLogBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Shared by both odometer watchers for debouncing; onDestroy clears it so no check runs after
     * the views are gone.
     */
    private Handler handler = new Handler();

    private void setupWatchers() {
        routeEdit.addTextChangedListener(routeNameWatcher);
        // All four numeric fields get input filters from DecimalInputUtils built with the
        // arguments 7 and 2.
        startWatchEdit.setFilters(DecimalInputUtils.decimalFilters(startWatchEdit, 7, 2));
        endWatchEdit.setFilters(DecimalInputUtils.decimalFilters(endWatchEdit, 7, 2));
        mileEdit.setFilters(DecimalInputUtils.decimalFilters(mileEdit, 7, 2));
        feeEdit.setFilters(DecimalInputUtils.decimalFilters(feeEdit, 7, 2));

        // 表读数停止输入 800ms 后再校验并计算里程
        startWatchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit drops the pending check and reposts it, so the check runs once, 800 ms
            // after the last keystroke.
            @Override
            public void afterTextChanged(Editable startEdit) {
                if (startWatchCheck != null) {
                    handler.removeCallbacks(startWatchCheck);
                }
                handler.postDelayed(startWatchCheck, 800);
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
            public void afterTextChanged(Editable endEdit) {
                if (endWatchCheck != null) {
                    handler.removeCallbacks(endWatchCheck);
                }
                handler.postDelayed(endWatchCheck, 800);
            }
        });
    }

    /**
     * With only an end reading, the mileage is the end reading itself, as if the start were 0.
     * With both, a start above the end is rolled back to the stored start if that is not above the
     * end, or cleared; otherwise mileage is end minus start. Example: end 1000, typed start 1200,
     * stored start 900 gives 900 back, and the rerun check sets mileage 100.
     */
    private Runnable startWatchCheck = new Runnable() {
        @Override
        public void run() {
            String startEdit = startWatchEdit.getText().toString().trim();
            String endEdit = endWatchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(startEdit) || TextUtils.isEmpty(endEdit)) {
                if (TextUtils.isEmpty(startEdit) && !TextUtils.isEmpty(endEdit)) {
                    mileEdit.setText(endEdit);
                }
                return;
            }

            double startValue = Double.parseDouble(startEdit);
            double endValue = Double.parseDouble(endEdit);
            if (startValue > endValue) {
                if (!TextUtils.isEmpty(originalStartWatch) && !"null".equals(originalStartWatch)
                        && Double.parseDouble(originalStartWatch) <= endValue) {
                    // Setting the text fires the start watcher again, so the check reruns 800 ms
                    // later with the restored value.
                    startWatchEdit.setText(originalStartWatch);
                } else {
                    startWatchEdit.setText("");
                }
                showToast(getString(R.string.marcompare));
            } else {
                // Example: start 900 and end 1000.5 put 100.5 formatted by ScoreUtils into the
                // mileage field.
                mileDiff = ScoreUtils.formatDouble(endValue - startValue);
                mileEdit.setText(mileDiff);
            }
        }
    };

    /**
     * Mirrors startWatchCheck, except that a start above the end rolls the end reading back to its
     * stored value whenever one exists and is not the text "null", with no comparison against the
     * start, and clears it otherwise.
     */
    private Runnable endWatchCheck = new Runnable() {
        @Override
        public void run() {
            String startEdit = startWatchEdit.getText().toString().trim();
            String endEdit = endWatchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(startEdit) || TextUtils.isEmpty(endEdit)) {
                if (TextUtils.isEmpty(startEdit) && !TextUtils.isEmpty(endEdit)) {
                    mileEdit.setText(endEdit);
                }
                return;
            }

            double startValue = Double.parseDouble(startEdit);
            double endValue = Double.parseDouble(endEdit);
            if (startValue > endValue) {
                if (!TextUtils.isEmpty(originalEndWatch) && !"null".equals(originalEndWatch)) {
                    endWatchEdit.setText(originalEndWatch);
                } else {
                    endWatchEdit.setText("");
                }
                showToast(getString(R.string.marcompare));
            } else {
                mileDiff = ScoreUtils.formatDouble(endValue - startValue);
                mileEdit.setText(mileDiff);
            }
        }
    };

    /**
     * Caps the route text at 50 characters and shows the number left, for example 32 typed
     * characters show 18.
     */
    private TextWatcher routeNameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            if (length > 50) {
                // The cursor position is read before truncation so it can be put back after
                // setText replaces the content.
                int selEndIndex = Selection.getSelectionEnd(s);
                String str = s.toString();
                String newStr = str.substring(0, 50);
                // This setText reenters the watcher with length 50, which takes the else branch
                // before this call returns.
                routeEdit.setText(newStr);
                Editable newEditable = routeEdit.getText();

                int newLen = newEditable.length();
                // The cursor is clamped and the toast shown only when it was past the cut. A
                // 60-character paste with the cursor at 60 ends at 50 with a toast, while an
                // insert leaving the cursor at 10 keeps it at 10 silently.
                if (selEndIndex > newLen) {
                    selEndIndex = newEditable.length();
                    showToast(R.string.travel_log_maxlength);
                }
                Selection.setSelection(newEditable, selEndIndex);
                maxLengthText.setText("0");
            } else {
                maxLengthText.setText("" + (50 - length));
            }
        }
    };

    /**
     * Posts the refresh event even when nothing was saved, so listeners reload on every way back,
     * including the title back button.
     */
    @Override
    public void onBackPressed() {
        AddOrDeleteTravelLogEvent event = new AddOrDeleteTravelLogEvent();
        EventBus.getDefault().post(event);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_clear) {
            clearForm();
        } else if (id == R.id.btn_title_back) {
            onBackPressed();
        } else if (id == R.id.iv_fou) {
            haveAccommodationFee = "NO";
            noRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            yesRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        } else if (id == R.id.iv_shi) {
            haveAccommodationFee = "YES";
            yesRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            noRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        } else if (id == R.id.finish) {
            submit();
        } else if (id == R.id.tv_choose_time) {
            showTimePicker();
        }
    }

    /**
     * Required fields are checked in order time, route, mileage, fee, and the first empty one
     * stops with its own toast; the odometer readings are not required and may go out empty.
     * Adding and editing use the same endpoint, told apart only by oldRouteDate.
     */
    private void submit() {
        // Checks the shown time text rather than routeDate, so after clearForm a time has to be
        // picked again before submitting.
        String time = timeText.getText().toString().trim();
        String route = routeEdit.getText().toString().trim();
        String startWatch = startWatchEdit.getText().toString().trim();
        String endWatch = endWatchEdit.getText().toString().trim();
        String mile = mileEdit.getText().toString().trim();
        String fee = feeEdit.getText().toString().trim();

        if (JsonUtils.isEmpty(time)) {
            showToast(R.string.please_choose_time);
            return;
        }
        if (JsonUtils.isEmpty(route)) {
            showToast(R.string.please_input_travel_route);
            return;
        }
        if (JsonUtils.isEmpty(mile)) {
            showToast(R.string.please_input_mile);
            return;
        }
        if (JsonUtils.isEmpty(fee)) {
            showToast(R.string.please_input_fee);
            return;
        }

        // Only the date part of routeDate is sent, and a value that cannot be parsed becomes an
        // empty string through orEmpty.
        String sendRouteDate = StringDefaults.orEmpty(DateUtils2.format("yyyy-MM-dd", DateUtils2.parseDateTime(routeDate)));

        Map<String, String> params = new HashMap<>();
        if (!JsonUtils.isEmpty(originalRouteDate)) {
            params.put("oldRouteDate", originalRouteDate);
        }
        params.put("orderCarId", orderCarId);
        params.put("orderId", orderId);
        params.put("routeDate", sendRouteDate);
        params.put("routeName", route);
        params.put("startWatch", startWatch);
        params.put("endWatch", endWatch);
        params.put("totalMile", mile);
        params.put("totalFee", fee);
        params.put("haveAccommodationFee", haveAccommodationFee);

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setDialogMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                // Only a result equal to "success" posts the refresh event and closes the form;
                // any other result leaves the form open and shows the server message, if any.
                String result = (String) response.get("result");
                String message = (String) response.get("message");
                if (!JsonUtils.isEmpty(result) && TextUtils.equals("success", result)) {
                    AddOrDeleteTravelLogEvent event = new AddOrDeleteTravelLogEvent();
                    EventBus.getDefault().post(event);
                    finish();
                } else {
                    if (!JsonUtils.isEmpty(message)) {
                        ToastHelper.getInstance().showToast(RentAddTravelLogActivity.this, message);
                    }
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.doUpdateOrderCarRouteUrl, params);
    }

    /**
     * Resets the visible fields and the accommodation choice, but not routeDate or the picker's
     * last selection.
     */
    private void clearForm() {
        timeText.setText("");
        routeEdit.setText("");
        startWatchEdit.setText("");
        endWatchEdit.setText("");
        mileEdit.setText("");
        feeEdit.setText("");
        // Set explicitly although clearing routeEdit already fires the watcher, which also shows
        // 50.
        maxLengthText.setText("50");
        haveAccommodationFee = "NO";
        noRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
        yesRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
    }

    /**
     * The picker receives startDate, and opens either on the current moment or on the last picked
     * values together with their flag.
     */
    private void showTimePicker() {
        try {
            DateTimePickerDialog picker = new DateTimePickerDialog(this, true, startDate);
            picker.type = 100;
            picker.setTitleText(getString(R.string.choose_time));
            if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
                picker.setDateTime(0,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)
                );
            } else {
                picker.setDateTime(pickerFlag, selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
            }
            picker.setShowType(1);
            picker.show();
            picker.setOnDateTimeSelectListener(new DateTimePickerDialog.DateTimeSelectListener() {
                @Override
                public void onClick(int flag, int year, int month, int day, String hour, String minute) {
                    pickerFlag = flag;
                    selectedYear = year;
                    selectedMonth = month;
                    selectedDay = day;
                    selectedHour = Integer.parseInt(hour);
                    selectedMinute = Integer.parseInt(minute);
                    String time = selectedYear + "-" + selectedMonth + "-" + selectedDay + " "
                            + selectedHour + ":" + selectedMinute;
                    routeDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseMinuteTime(time));
                    displayTime = DateUtils2.formatDisplayTime(time);
                    timeText.setText(displayTime);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both pending odometer checks so neither touches the views after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
