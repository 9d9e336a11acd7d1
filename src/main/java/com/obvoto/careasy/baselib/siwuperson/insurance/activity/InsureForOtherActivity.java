/*
 * Collects the details needed to insure a car on another person's behalf and posts them as one
 * request. The area and brand come back from picker screens through onActivityResult, the expiry
 * date comes from a date-time dialog, and the two switches drive the new-car and transfer labels.
 * On submit, validateAndSubmit reads every field and stops at the first failing check with a
 * toast. It sends the parameter map only when the network is available, and onResult then either
 * opens InsureResultActivity or shows the server's message. The insurance company id is taken from
 * the "id" extra of the starting intent.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ChooseCityActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.DateTimePickerDialog;
import com.obvoto.careasy.baselib.view.SqqSwitchButton;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 代他人投保
 */

public class InsureForOtherActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {
    private RelativeLayout areaLayout;
    private RelativeLayout brandLayout;
    private RelativeLayout insuredLayout;
    private TextView areaText;
    private TextView brandText;
    private TextView endTimeText;
    private TextView newCarText;


    private LinearLayout newCarLayout;
    private EditText carNumberEdit;
    private EditText carTypeEdit;
    private EditText lastCorpEdit;
    private EditText realNameEdit;
    private EditText insurerPhoneEdit;
    private EditText insuredPhoneEdit;
    private EditText addressEdit;

    private SqqSwitchButton transferSwitch;
    private SqqSwitchButton newCarSwitch;
    private TextView descText;

    private Button backButton;
    private ActionBar actionBar;
    private String brandName;
    private String carTypeName;
    private String insuranceCompanyId;
    /**
     * Both switches write this flag, so it holds the last checked state reported by whichever
     * switch changed most recently.
     */
    boolean switchToggled = false;

    /**
     * These are set only from the area picker result and are sent as areaId and area on submit.
     */
    private String areaName;
    private String areaId;

    private boolean networkAvailable = false;

    /**
     * Year, month and day all at zero means no expiry date has been picked yet; the picker
     * callback fills them, and they persist across later openings of the dialog.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int selectedIndex = 0;
    private Calendar calendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_insure);
        initViews();
        // Stores the intent's "id" extra, which is later sent as insuranceCompany; a missing extra
        // leaves it null.
        onSaved();

        initActionBar();

    }

    private void onSaved() {
        Intent intent = getIntent();
        insuranceCompanyId = intent.getStringExtra("id");
    }

    private void initViews() {
        areaLayout = (RelativeLayout) findViewById(R.id.rl_insure_area);
        areaLayout.setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.tv_area);
        carNumberEdit = (EditText) findViewById(R.id.et_car_number);
        brandLayout = (RelativeLayout) findViewById(R.id.rl_brand);
        brandLayout.setOnClickListener(this);
        brandText = (TextView) findViewById(R.id.tv_car_brand);
        carTypeEdit = (EditText) findViewById(R.id.et_cartype);
        newCarText = (TextView) findViewById(R.id.tv_new_car);
        newCarSwitch = (SqqSwitchButton) findViewById(R.id.sw_new_car);
        // Each switch gets its own listener instance, but both instances write the one shared
        // switchToggled field.
        newCarSwitch.setOnCheckedChangeListener(new InsureForOtherActivity.CheckedChangeListener());
        newCarLayout = (LinearLayout) findViewById(R.id.ll_newcar_show);
        lastCorpEdit = (EditText) findViewById(R.id.et_last_insurecorp);

        endTimeText = (TextView) findViewById(R.id.tv_insure_endtime);
        endTimeText.setOnClickListener(this);
        realNameEdit = (EditText) findViewById(R.id.et_realname);
        insurerPhoneEdit = (EditText) findViewById(R.id.et_insure_phone);
        insuredLayout = (RelativeLayout) findViewById(R.id.rl_insured);
        // The insured-phone row is forced visible because this screen asks for both the insurer's
        // and the insured person's numbers.
        insuredLayout.setVisibility(View.VISIBLE);
        insuredPhoneEdit = (EditText) findViewById(R.id.et_insured_phone);
        addressEdit = (EditText) findViewById(R.id.et_detail_address);

        descText = (TextView) findViewById(R.id.tv_btn_desc);
        transferSwitch = (SqqSwitchButton) findViewById(R.id.sw_transfer);
        transferSwitch.setOnCheckedChangeListener(new InsureForOtherActivity.CheckedChangeListener());


        StateListDrawable AddrButtonSld = ShapeUtils.createPressedDrawable(getResources().getColor(
                R.color.c3), getResources().getColor
                (R.color.c3Shadow), 16.0F);
        Button submitButton = (Button) findViewById(R.id.submit);
        submitButton.setBackgroundDrawable(AddrButtonSld);

        ShapeUtils.createRoundRect(Color.WHITE, 16.0F)
                .setStroke(1,getResources().getColor(R.color.color_4f8be7));
        ShapeUtils.createRoundRect(Color.LTGRAY, 16.0F)
                .setStroke(1,getResources().getColor(R.color.color_4f8be7));
        Button otherInsurButton = (Button) findViewById(R.id.other_car_insure);
        // The button for insuring another car is hidden with INVISIBLE, not GONE, so it still
        // takes up its space in the layout.
        otherInsurButton.setVisibility(View.INVISIBLE);

        submitButton.setOnClickListener(this);


    }


    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_back_login);
        backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleTextView.setText(getResources().getString(R.string.car_insure));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InsureForOtherActivity.this.finish();
            }
        });
    }


    /**
     * Branches on the id of the switch that changed, which lets one class serve both switches.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One shared flag serves both switches: it takes the state of the switch that just
            // changed, so the setChecked calls below keep each switch at the user's choice.
            switchToggled = isChecked;
            int id = buttonView.getId();
            if (id == R.id.sw_new_car) {
                // Turning the new-car switch on hides the block holding the last insurer and the
                // end date, and sets the label to "是". validateAndSubmit reads this label to
                // decide whether those fields are required.
                newCarLayout.setVisibility(switchToggled ? View.GONE : View.VISIBLE);
                newCarText.setText(switchToggled ? "是" : "否");
                newCarSwitch.setChecked(switchToggled);
            } else if (id == R.id.sw_transfer) {

                // The transfer label follows isChecked, which the shared flag now matches.
                descText.setText(isChecked ? "是" : "否");
                transferSwitch.setChecked(switchToggled);
            }
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported as a toast. Nothing is
     * sent until every check passes and the network is available.
     */
    private void validateAndSubmit() {
        String addrString = areaText.getText().toString().trim();
        String carNumberStr = carNumberEdit.getText().toString().trim();
        String brandNameString = brandText.getText().toString().trim();
        String carTypeStr = carTypeEdit.getText().toString().trim();
        String realName = realNameEdit.getText().toString().trim();
        String insurerPhoneStr = insurerPhoneEdit.getText().toString().trim();
        String insuredPhoneStr = insuredPhoneEdit.getText().toString().trim();
        String detailAddrStr = addressEdit.getText().toString().trim();
        String isTransfer = descText.getText().toString().trim();
        String isNewCar = newCarText.getText().toString().trim();
        String lastInsureCorp = lastCorpEdit.getText().toString().trim();
        String insureEndTime = endTimeText.getText().toString().trim();

        if (TextUtils.isEmpty(addrString)) {
            ToastHelper.getInstance().show(InsureForOtherActivity.this, "请选择地区");
        } else if (TextUtils.isEmpty(carNumberStr)) {
            ToastHelper.getInstance().show(InsureForOtherActivity.this, "请输入车牌号");
        } else if (!Pattern.compile("[冀豫云辽黑湘皖鲁苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼渝京津沪新京军空海北沈兰济南广成使领A-Z]{1}[a-zA-Z0-9]{5}[a-zA-Z0-9挂学警港澳]{1}$")
                .matcher(carNumberStr).matches()) {
            ToastHelper.getInstance().show(this, "车牌号输入不合法,请重新输入");
        } else if (TextUtils.isEmpty(brandNameString)) {
            ToastHelper.getInstance().show(InsureForOtherActivity.this, "请选择品牌");
        } else if (TextUtils.isEmpty(carTypeStr)) {
            ToastHelper.getInstance().show(InsureForOtherActivity.this, "请输入车型");
        } else if (TextUtils.isEmpty(realName)) {
            ToastHelper.getInstance().show(InsureForOtherActivity.this, "请输入真实姓名");
        } else if (TextUtils.isEmpty(insurerPhoneStr)) {
            ToastHelper.getInstance().show(InsureForOtherActivity.this, "请输入投保人手机号码");
        } else if (!Pattern.compile("[1][345789]\\d{9}").
                matcher(insurerPhoneStr).matches()) {
            ToastHelper.getInstance().show(this, "请输入投保人正确的手机号码");
        } else if (TextUtils.isEmpty(insuredPhoneStr)) {
            ToastHelper.getInstance().show(InsureForOtherActivity.this, "请输入被投保人手机号码");
        } else if (!Pattern.compile("[1][345789]\\d{9}").
                matcher(insuredPhoneStr).matches()) {
            ToastHelper.getInstance().show(InsureForOtherActivity.this, "请输入被投保人正确的手机号码");
        } else {
            // The new-car label decides here, not the switch. With "否", the last insurer and the
            // expiry date are required; otherwise both are sent as empty strings.
            if (isNewCar.equals("否")) {
                if (TextUtils.isEmpty(lastInsureCorp)) {
                    ToastHelper.getInstance().show(InsureForOtherActivity.this, "请输入上家保险公司");
                    return;
                } else if (TextUtils.isEmpty(insureEndTime)) {
                    ToastHelper.getInstance().show(InsureForOtherActivity.this, "请选择保险截止时间");
                    return;
                }
            } else {
                insureEndTime = "";
                lastInsureCorp = "";
            }
            // An empty detail address is allowed and is sent as an empty string.
            if (TextUtils.isEmpty(detailAddrStr)) {
                detailAddrStr = "";
            }

            // The transfer and new-car values sent to the server come from the switch states,
            // encoded as 1 or 0.
            int transfer = transferSwitch.getCheck() ? 1 : 0;
            int newCar = newCarSwitch.getCheck() ? 1 : 0;
            networkAvailable = NetworkUtil.isNetworkAvailable(this);
            if (!networkAvailable) {
                ToastHelper.getInstance().show(InsureForOtherActivity.this, "请检查网络连接");
            } else {
                // The keys are the field names of the add-car-insurance request, and every value
                // is a string.
                Map<String, String> params = new HashMap<>();
                params.put("areaId", areaId);
                params.put("area", areaName);
                params.put("carNo", carNumberStr);
                params.put("brand", brandNameString);
                params.put("carType", carTypeStr);
                params.put("applicantName", realName);
                params.put("insurerPhoneNo", insurerPhoneStr);
                params.put("insureredPhoneNo", insuredPhoneStr);
                params.put("insurerAddress", detailAddrStr);
                params.put("isTransferred", transfer + "");
                params.put("isNewCar", newCar + "");
                // This is always "1" on this screen, since the activity is for insuring on
                // someone else's behalf.
                params.put("insurerOtherPerson", 1 + "");
                params.put("cxdqTime", insureEndTime);
                params.put("oldInsuranceCompany", lastInsureCorp);
                params.put("insuranceCompany", insuranceCompanyId);
                RequestTask requestTask = new RequestTask(this, null);
                requestTask.setRequestMode(2);
                requestTask.setCallback(this);
                // The response is delivered to onResult through the callback set above.
                requestTask.execute(CarEasyApiConstants.addCarInsuranceUrl, params);
            }


        }
    }

    @Override
    public void onResult(Map<String, Object> responseValues, Map<String, String> headers) {
        // A "result" of "success" opens the result screen; any other value shows the "message"
        // entry in a dialog or notice through CommonUtils.
        String resultCode = (String) responseValues.get("result");
        if ("success".equals(resultCode)) {
            startActivity(new Intent(InsureForOtherActivity.this, InsureResultActivity.class));
        } else {
            final String message = responseValues.get("message").toString();
            CommonUtils.showMessage(InsureForOtherActivity.this, message);
        }
    }

    @Override
    public void onClick(View v) {
        // Both picker launches use request code 1, so onActivityResult tells them apart by result
        // code: 1 for the area, 2 for the brand.
        int i = v.getId();
        if (i == R.id.rl_insure_area) {
            Intent intent = new Intent(this, ChooseCityActivity.class);
            startActivityForResult(intent, 1);

        } else if (i == R.id.rl_brand) {
            Intent intent = new Intent(this, ChooseCarBrandActivity.class);
            startActivityForResult(intent, 1);

        } else if (i == R.id.submit) {
            submit();

        } else if (i == R.id.tv_insure_endtime) {
            showEndTimePicker();

        }
    }

    /**
     * Builds a fresh dialog on each click, offering years from the current one up to 50 years
     * ahead. It presets the current date and time only while no date has been picked yet.
     */
    private void showEndTimePicker() {
        calendar = Calendar.getInstance();
        DateTimePickerDialog dateTimePickerDialog =
                new DateTimePickerDialog(this, true,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.YEAR) + 50,
                        true);
        dateTimePickerDialog.setTitle("车险到期时间");
        if (year == 0 && month == 0 && day == 0) {
            dateTimePickerDialog.setInitialDate(0, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), true);

        }
        dateTimePickerDialog.setMode(1);
        dateTimePickerDialog.show();
        dateTimePickerDialog.setDatePickerListener(new DateTimePickerDialog.DatePickerListener() {
            @Override
            public void onClick(int index, int year1, int month1, int day1, String hourOfDay, String minute, boolean isMonthFrom0) {
                // The first pick adjusts the month according to isMonthFrom0, while later picks
                // store month1 as given. For example, a first pick with month1 2, day1 5 and
                // isMonthFrom0 false stores month 3 and day 5.
                if (year == 0 && month == 0 && day == 0) {
                    selectedIndex = index;
                    year = year1;
                    if (isMonthFrom0) {
                        month = month1;
                    } else {
                        month = month1 + 1;
                    }
                    day = day1;
                } else {
                    selectedIndex = index;
                    year = year1;
                    month = month1;
                    day = day1;
                }

                // The text is built without zero padding, for example year-3-5. It is the value
                // validateAndSubmit checks and sends as cxdqTime.
                String time = year + "-" + month + "-" + day;

                try {

                    endTimeText.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    private void submit() {
        validateAndSubmit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 comes from the area picker, with the name in "data" and the id in "id"; an
        // empty name clears the area label.
        if (1 == resultCode) {
            if (requestCode == 1) {
                if (data != null) {
                    areaName = data.getStringExtra("data");
                    areaId = data.getStringExtra("id");
                    if (!TextUtils.isEmpty(areaName)) {
                        areaText.setText(areaName);
                    } else {
                        areaText.setText("");
                    }
                }
            }
        } else if (2 == resultCode) {
            brandName = data.getStringExtra("brand");
            carTypeName = data.getStringExtra("type");
            Log.i("time", "brand:" + brandName + "cartype:" + carTypeName);
            if (!TextUtils.isEmpty(brandName)) {
                brandText.setText(brandName);
            }
            carTypeEdit.setText(carTypeName);
        }
    }
}
