/*
 * Collects a car-insurance application, validates it, and posts it to the add-car-insurance
 * endpoint. onCreate binds the views, optionally pre-fills them from an order bean passed in the
 * launching intent, and keeps the intent's "id" as the insurance company sent with the order. Area
 * and brand come back from picker activities through onActivityResult, and the expiry date comes
 * from a date picker dialog. The two switches keep their 是/否 labels in step through
 * SwitchCheckListener. submitForm reads those labels and views, and onResult opens
 * InsureResultActivity when the server reports success.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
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
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.InsureOrderListBean;
import com.obvoto.careasy.baselib.view.SqqSwitchButton;
import com.obvoto.careasy.baselib.view.DateTimePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InsureActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {
    private ActionBar actionBar;
    private Button backButton;
    private RelativeLayout areaLayout;
    private TextView areaText;
    /**
     * Area name and id actually sent on submit; set by fillForm or by the city picker result,
     * never by typing.
     */
    private String area;
    private String areaId;
    private EditText carNumberEdit;
    private RelativeLayout brandLayout;
    private TextView brandText;
    private EditText carTypeEdit;
    private TextView newCarText;
    private SqqSwitchButton newCarSwitch;
    private EditText lastInsurerEdit;
    private TextView expireText;
    private EditText applicantEdit;
    private EditText insurerPhoneEdit;
    private RelativeLayout insuredLayout;
    private EditText insuredPhoneEdit;
    private LinearLayout newCarLayout;
    private EditText addressEdit;
    private TextView transferText;
    private SqqSwitchButton transferSwitch;
    /**
     * Brand and type last returned by the brand picker; submitForm reads brandText and carTypeEdit
     * instead.
     */
    private String brand;
    private String carType;
    /**
     * Taken from the launching intent's "id" extra and sent as "insuranceCompany";
     * InsureDetailActivity supplies it.
     */
    private String insuranceId;

    boolean isEdit = false;
    private boolean isTransferChecked = false;
    private boolean networkConnected = false;

    private Calendar calendar;
    /**
     * Picked expiry date parts; all three at zero means nothing has been picked yet, which changes
     * how the picker is initialised and how the month is stored.
     */
    private int expireYear = 0;
    private int expireMonth = 0;
    private int expireDay = 0;
    private int expireType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before onSaved, because fillForm writes into the views it looks up.
        setContentView(R.layout.activity_car_insure);
        initViews();
        onSaved();
        initActionBar();
    }

    private void onSaved() {
        // Reads the optional pre-fill bean; when the launcher passed none, the form stays empty
        // and only the id is taken.
        InsureOrderListBean.ModelBean.CarInsuranceDTOListBean insureItemBean = (InsureOrderListBean.ModelBean.CarInsuranceDTOListBean) getIntent().getExtras().getSerializable("insureItemBean");
        if (insureItemBean != null) {
            fillForm(insureItemBean);
        }
        insuranceId = getIntent().getStringExtra("id");
    }

    private void fillForm(final InsureOrderListBean.ModelBean.CarInsuranceDTOListBean insuranceDTOListBean) {
        areaText.setText(TextUtils.isEmpty(insuranceDTOListBean.getArea()) ? "" : insuranceDTOListBean.getArea());
        area = insuranceDTOListBean.getArea();
        areaId = insuranceDTOListBean.getAreaId();
        carNumberEdit.setText(TextUtils.isEmpty(insuranceDTOListBean.getCarNo()) ? "" : insuranceDTOListBean.getCarNo());
        brandText.setText(TextUtils.isEmpty(insuranceDTOListBean.getBrand()) ? "" : insuranceDTOListBean.getBrand());
        carTypeEdit.setText(TextUtils.isEmpty(insuranceDTOListBean.getCarType()) ? "" : insuranceDTOListBean.getCarType());
        // Only 1 counts as a new car; any other value shows the previous-insurer and expiry fields
        // with their saved values.
        if (1 == insuranceDTOListBean.getIsNewCar()) {  //新车
            newCarText.setText("是");
            newCarSwitch.setChecked(true);
        } else {
            newCarText.setText("否");
            newCarSwitch.setChecked(false);
            lastInsurerEdit.setText(TextUtils.isEmpty(insuranceDTOListBean.getOldInsuranceCompany()) ? "" : insuranceDTOListBean.getOldInsuranceCompany());
            // The stored expiry text is shown as is, but the expireYear, expireMonth and expireDay
            // fields stay zero, so the picker still treats this as a first pick.
            expireText.setText(TextUtils.isEmpty(insuranceDTOListBean.getCxdqTime()) ? "" : insuranceDTOListBean.getCxdqTime());
        }
        applicantEdit.setText(TextUtils.isEmpty(insuranceDTOListBean.getApplicantName()) ? "" : insuranceDTOListBean.getApplicantName());
        insurerPhoneEdit.setText(TextUtils.isEmpty(insuranceDTOListBean.getInsurerPhoneNo()) ? "" : insuranceDTOListBean.getInsurerPhoneNo());
        addressEdit.setText(TextUtils.isEmpty(insuranceDTOListBean.getInsurerAddress()) ? "" : insuranceDTOListBean.getInsurerAddress());
        if (1 == insuranceDTOListBean.getIsTransferred()) {
            transferText.setText("是");
            transferSwitch.setChecked(true);
        } else {
            transferText.setText("否");
            transferSwitch.setChecked(false);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast, so the user
     * sees one problem at a time. A request is sent only when every check passes and the device is
     * online.
     */
    private void submitForm() {
        String area = areaText.getText().toString().trim();
        String carNumber = carNumberEdit.getText().toString().trim();
        String brand = brandText.getText().toString().trim();
        String carType = carTypeEdit.getText().toString().trim();
        String applicant = applicantEdit.getText().toString().trim();
        String insurancePhone = insurerPhoneEdit.getText().toString().trim();
        // The insured-phone row is hidden in initViews, so an empty value is always sent for it.
        String insuredPhone = "";  //隐藏此项
        String address = addressEdit.getText().toString().trim();
        String isTransferred = transferText.getText().toString().trim();
        String isNewCar = newCarText.getText().toString().trim();
        String lastInsurer = lastInsurerEdit.getText().toString().trim();
        String expireTime = expireText.getText().toString().trim();

        // The placeholder text counts as no selection, so a form that still shows the prompt is
        // rejected like an empty one.
        if (TextUtils.isEmpty(area) || "请选择投保地区".equals(area)) {
            ToastHelper.getInstance().showToast(this, "请选择地区");
        } else {
            if (TextUtils.isEmpty(carNumber)) {
                ToastHelper.getInstance().showToast(this, "请输入车牌号");
            } else {
                // Needs exactly seven characters: one province, special or capital-letter prefix,
                // five letters or digits, then a letter, digit or one of the listed suffix
                // characters. For example "A12345B" passes, and a six-character plate fails.
                Pattern p = Pattern.compile("[冀豫云辽黑湘皖鲁苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼渝京津沪新京军空海北沈兰济南广成使领A-Z]{1}[a-zA-Z0-9]{5}[a-zA-Z0-9挂学警港澳]{1}$");
                Matcher m = p.matcher(carNumber);
                if (m.matches()) {
                    if (TextUtils.isEmpty(brand)) {
                        ToastHelper.getInstance().showToast(this, "请选择品牌");
                    } else {
                        if (TextUtils.isEmpty(carType)) {
                            ToastHelper.getInstance().showToast(this, "请输入车型");
                        } else {
                            if (TextUtils.isEmpty(applicant)) {
                                ToastHelper.getInstance().showToast(this, "请输入真实姓名");
                            } else {
                                if (TextUtils.isEmpty(insurancePhone)) {
                                    ToastHelper.getInstance().showToast(this, "请输入投保人手机号码");
                                } else {
                                    // Eleven digits, starting with 1 and then one of 3, 4, 5, 7, 8
                                    // or 9; a number whose second digit is 6 is rejected.
                                    Pattern pattern = Pattern.compile("[1][345789]\\d{9}");
                                    Matcher matcher = pattern.matcher(insurancePhone);
                                    if (matcher.matches()) {
                                        // The label text decides whether previous-insurer data is
                                        // required. The label is kept in step with the switch by
                                        // SwitchCheckListener, and for new cars both values are
                                        // blanked so stale entries are not sent.
                                        if (isNewCar.equals("否")) {   //是否为新车
                                            if (TextUtils.isEmpty(lastInsurer)) {
                                                ToastHelper.getInstance().showToast(this, "请输入上家保险公司");
                                                return;
                                            }
                                            if (TextUtils.isEmpty(expireTime)) {
                                                ToastHelper.getInstance().showToast(this, "请选择保险截止时间");
                                                return;
                                            }
                                        } else {
                                            lastInsurer = "";
                                            expireTime = "";
                                        }
                                        if (TextUtils.isEmpty(address)) {
                                            address = "";
                                        }
                                        String isTransfer = "0";
                                        // The flags come from the switch state, while the new-car
                                        // check above used the label text; both must agree.
                                        if (transferSwitch.getCheck()) {
                                            isTransfer = "1";
                                        }
                                        String isNew = "0";
                                        if (newCarSwitch.getCheck()) {
                                            isNew = "1";
                                        }
                                        // The result is stored in the field, but it is only used
                                        // here to block the request.
                                        networkConnected = NetworkUtil.isConnected(this);
                                        if (!networkConnected) {
                                            ToastHelper.getInstance().showToast(this, "请检查网络连接");
                                        } else {
                                            Map<String, String> params = new HashMap();
                                            // area and areaId come from the prefilled order or
                                            // the city picker result, not from areaText.
                                            params.put("areaId", this.areaId);
                                            params.put("area", this.area);
                                            params.put("carNo", carNumber);
                                            params.put("brand", brand);
                                            params.put("carType", carType);
                                            params.put("applicantName", applicant);
                                            params.put("insurerPhoneNo", insurancePhone);
                                            params.put("insureredPhoneNo", insuredPhone);
                                            params.put("insurerAddress", address);
                                            params.put("isTransferred", isTransfer + "");
                                            params.put("isNewCar", isNew + "");
                                            params.put("insurerOtherPerson", "0");  //隐藏此项 为0
                                            params.put("cxdqTime", expireTime);
                                            params.put("oldInsuranceCompany", lastInsurer);
                                            // The id forwarded by the launching screen becomes the
                                            // insurance company of the new order.
                                            params.put("insuranceCompany", insuranceId);
                                            // The request runs asynchronously, and its outcome
                                            // comes back through onResult on this activity.
                                            RequestTask requestTask = new RequestTask(this,null);
                                            requestTask.setMode(2);
                                            requestTask.setCallback(this);
                                            requestTask.execute(CarEasyApiConstants.addCarInsuranceUrl, params);
                                        }
                                    } else {
                                        ToastHelper.getInstance().showToast(this, "请输入正确的手机号码");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ToastHelper.getInstance().showToast(this, "车牌号输入不合法,请重新输入");
                }
            }
        }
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
        newCarSwitch.setOnCheckedChangeListener(new SwitchCheckListener());
        newCarLayout = (LinearLayout) findViewById(R.id.ll_newcar_show);
        lastInsurerEdit = (EditText) findViewById(R.id.et_last_insurecorp);
        expireText = (TextView) findViewById(R.id.tv_insure_endtime);
        expireText.setOnClickListener(this);
        applicantEdit = (EditText) findViewById(R.id.et_realname);
        insurerPhoneEdit = (EditText) findViewById(R.id.et_insure_phone);
        insuredLayout = (RelativeLayout) findViewById(R.id.rl_insured);
        insuredPhoneEdit = (EditText) findViewById(R.id.et_insured_phone);
        addressEdit = (EditText) findViewById(R.id.et_detail_address);
        transferText = (TextView) findViewById(R.id.tv_btn_desc);
        transferSwitch = (SqqSwitchButton) findViewById(R.id.sw_transfer);
        transferSwitch.setOnCheckedChangeListener(new SwitchCheckListener());
        // Both buttons get rounded 16-unit backgrounds built in code. Elevation is only set where
        // the platform supports it, which is API 21 and up.
        StateListDrawable drawable = ShapeUtils.createPressedDrawable(getResources().getColor(R.color.c3),
                getResources().getColor(R.color.c3Shadow), 16.0F);
        Button submit = (Button) findViewById(R.id.submit);
        submit.setBackgroundDrawable(drawable);
        if (Build.VERSION.SDK_INT >= 21) {
            submit.setElevation(3.0F);
        }
        GradientDrawable pressDrawable = ShapeUtils.createRoundRect(Color.WHITE, 16.0F);
        pressDrawable.setStroke(1, getResources().getColor(R.color.color_4f8be7));
        GradientDrawable normalDrawable = ShapeUtils.createRoundRect(Color.LTGRAY, 16.0F);
        normalDrawable.setStroke(1, getResources().getColor(R.color.color_4f8be7));
        StateListDrawable stateDrawable = ShapeUtils.createStateDrawable(normalDrawable, pressDrawable);
        Button otherInsurance = (Button) findViewById(R.id.other_car_insure);
        otherInsurance.setBackgroundDrawable(stateDrawable);
        submit.setOnClickListener(this);
        otherInsurance.setOnClickListener(this);

        // Hides the insured-person row, which matches the empty insured phone sent by submitForm.
        insuredLayout.setVisibility(View.GONE);
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_back_login);
        backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        // The title comes from a resource here, so unlike the detail screen, the action bar does
        // not depend on intent data.
        titleTextView.setText(getResources().getString(R.string.car_insure));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResult(Map<String, Object> resultObject, Map<String, String> params) {
        // Any "result" other than "success" shows the server's "message". On success the result
        // screen opens and this form stays in the back stack.
        if(!"success".equals(((String) resultObject.get("result")))) {
            CommonUtils.showMessage(this, resultObject.get("message").toString());
        } else {
            startActivity(new Intent(this, InsureResultActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The city and brand pickers share request code 1. onActivityResult tells their answers
        // apart by the result code each picker returns: 1 for a city, 2 for a brand.
        if (id == R.id.rl_insure_area) {
            startActivityForResult(new Intent(this, ChooseCityActivity.class), 1);
        } else if (id == R.id.rl_brand) {
            startActivityForResult(new Intent(this, ChooseCarBrandActivity.class), 1);
        } else if (id == R.id.submit) {
            submit();
        } else if (id == R.id.other_car_insure) {
            startActivity(new Intent(this, InsureForOtherActivity.class));
        } else if (id == R.id.tv_insure_endtime) {
            showExpireDatePicker();
        }
    }

    /**
     * Offers years from the current year up to fifty years ahead. The dialog is only started at
     * today's date and time when no expiry date has been picked before.
     */
    private void showExpireDatePicker() {
        calendar = Calendar.getInstance();
        DateTimePickerDialog picker = new DateTimePickerDialog(this, true, calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 50, true);
        picker.setTitleText(getResources().getString(R.string.insure_expire));
        if (expireYear == 0 && expireMonth == 0 && expireDay == 0) {
            picker.setInitialDate(0,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), true);
        }
        picker.setMode(1);
        picker.show();
        picker.setOnDateSelectedListener(new DateTimePickerDialog.DatePickerListener() {
            @Override
            public void onClick(int mRadioIndex, int year, int month, int day, String dateTime, String areaName, boolean timeVisible) {
                // On the first pick, the month is shifted by one when the time part is hidden.
                // Later picks store the month exactly as the dialog reports it.
                if (expireYear == 0 && expireMonth == 0 && expireDay == 0) {
                    expireType = mRadioIndex;
                    expireYear = year;
                    if (timeVisible) {
                        expireMonth = month ;
                    } else {
                        expireMonth = month + 1;
                    }
                    expireDay = day;
                } else {
                    expireType = mRadioIndex;
                    expireYear = year;
                    expireMonth = month;
                    expireDay = day;
                }
                // Builds the text as year-month-day with no zero padding, so single-digit months
                // and days stay one digit wide.
                String time = expireYear + "-" + expireMonth + "-" + expireDay;
                try {
                    expireText.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submit() {
        submitForm();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 with request code 1 is a city pick. Its extras "data" and "id"
        // replace the area name and id together, and an empty name clears the label.
        if (1 == resultCode) {
            if (requestCode == 1) {
                if (data != null) {
                    area = data.getStringExtra("data");
                    areaId = data.getStringExtra("id");
                    if (!TextUtils.isEmpty(area)) {
                        areaText.setText(area);
                    } else {
                        areaText.setText("");
                    }
                }
            }
        } else if (2 == resultCode) {
            brand = data.getStringExtra("brand");
            carType = data.getStringExtra("type");
            Log.i("time", "brand:" + brand + "cartype:" + carType);
            if (!TextUtils.isEmpty(brand)) {
                brandText.setText(brand);
            }
            carTypeEdit.setText(carType);
        }
    }


    /**
     * Shared by both switches, telling them apart by view id. It rewrites each 是/否 label that
     * submitForm reads, and for the new-car switch it hides the previous-insurer section while the
     * switch is on.
     */
    private class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int viewId = buttonView.getId();
            if (viewId == R.id.sw_new_car) {
                newCarLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                newCarText.setText(isChecked ? "是" : "否");
                newCarSwitch.setChecked(isChecked);
            } else if (viewId == R.id.sw_transfer) {
                transferText.setText(isChecked ? "是" : "否");
                transferSwitch.setChecked(isChecked);
            }
        }
    }
}
