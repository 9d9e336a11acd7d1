/*
 * Lets a driver pick a date range and a reimbursement type, then opens the matching reimbursement
 * screen. Intent extras supply the driver's name and phone. Taps and switch callbacks update the
 * shared fields payForAnother, rentMode, startDate and endDate. Whether transfer is enabled
 * decides if the switch and type picker are shown and which mode the screen starts in. On submit,
 * rent mode either opens the associated-order screen directly or first fetches rent config from
 * the server; the other mode fetches fee items for the chosen type and opens the cushion or
 * subsidy screen only when items come back.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.AddProjectBean;
import com.obvoto.careasy.reimbursement.bean.RentConfingBean;
import com.obvoto.careasy.reimbursement.calendar.util.CalendarUtils;
import com.obvoto.careasy.reimbursement.calendar.util.DateRangeListener;
import com.obvoto.careasy.reimbursement.calendar.view.DateRangePopup;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path, so other modules can open it by path rather than by
 * class reference.
 */
@Route(path = "/activity/ReimburseStartPageActivity")
public class ReimburseStartPageActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnSwitchListener , DateRangeListener {
    private TextView historyOrder, driverName, driverPhone, selectDate;
    private ImageView padChargesCheck, allowanceCheck, backIcon;
    /**
     * True selects the pad-charges option and false the allowance option; it is also read when the
     * fee request is sent and when its response arrives.
     */
    private boolean payForAnother = true;
    private String extraName, extraPhone;
    /**
     * Built lazily in onPopClickMulti with the current rentMode, and dropped whenever the mode
     * changes.
     */
    private DateRangePopup datePopup;
    /**
     * Set only by onDateRangeSelected and reset to null on every mode change, together with the
     * date label that submit checks first.
     */
    private Date startDate, endDate;

    private SwitchButton transferSwitch;
    private TextView submitButton;
    private LinearLayout typeLayout;

    /**
     * True means the rent flow. initWidgets sets the starting value from the transfer setting, and
     * the switch callbacks change it afterwards.
     */
    private boolean rentMode = false;
    private List<AddProjectBean> projectBeans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = com.obvoto.careasy.baselib.R.color.transparent;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_start_page_activity);
        getWindow().getDecorView().setBackgroundResource(R.drawable.reimbursement_car_easy_driver_cost_bg);
        // Must run before initWidgets, which copies extraName and extraPhone into the labels.
        getExtra();
        initWidgets();
        // Also paints the initial option state, so the default pad-charges choice shows before any
        // tap.
        setWidgetActions();
    }

    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, name and phone stay null and both labels show nothing.
        if (bundle != null) {
            extraName = bundle.getString("name");
            extraPhone = bundle.getString("phone");
        }
    }

    private void setWidgetActions() {
        setWidgetValues();
        historyOrder.setOnClickListener(this);
        padChargesCheck.setOnClickListener(this);
        allowanceCheck.setOnClickListener(this);
        selectDate.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        transferSwitch.setOnSwitchListener(this);
    }

    /**
     * Both options act as a radio pair, so exactly one of them shows the selected drawable.
     */
    private void setWidgetValues() {
        if (payForAnother) {
            padChargesCheck.setBackgroundResource(R.drawable.reimbursement_car_easy_driver_select);
            allowanceCheck.setBackgroundResource(R.drawable.reimbursement_car_easy_checkbox_nor);
        } else {
            padChargesCheck.setBackgroundResource(R.drawable.reimbursement_car_easy_checkbox_nor);
            allowanceCheck.setBackgroundResource(R.drawable.reimbursement_car_easy_driver_select);
        }
    }

    private void initWidgets() {
        historyOrder = findViewById(R.id.tv_history_order);
        driverName = findViewById(R.id.tv_driver_name);
        driverPhone = findViewById(R.id.tv_driver_phone);
        padChargesCheck = findViewById(R.id.iv_pad_charges);
        allowanceCheck = findViewById(R.id.iv_allowance);
        selectDate = findViewById(R.id.tv_select_data);
        backIcon = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.submit_tv);
        driverName.setText(extraName);
        driverPhone.setText(extraPhone);
        transferSwitch = findViewById(com.obvoto.careasy.baselib.R.id.sw_transfer);
        typeLayout = findViewById(R.id.ll_type);
        // With transfer enabled, the switch starts off and the type picker is visible (non-rent
        // mode). Without it, both are hidden and the screen is fixed in rent mode.
        if(CommonUtils.isTransferEnabled()){
            transferSwitch.setVisibility(View.VISIBLE);
            transferSwitch.setIsOpen(false);
            typeLayout.setVisibility(View.VISIBLE);
            rentMode = false;
        }else{
            transferSwitch.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            rentMode = true;
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_history_order) {
            launchActivity(ReimbursementOrderMainActivity.class);
        } else if (i == R.id.iv_pad_charges) {
            payForAnother = true;
            setWidgetValues();
        } else if (i == R.id.iv_allowance) {
            payForAnother = false;
            setWidgetValues();
        } else if (i == R.id.tv_select_data) {
            onPopClickMulti(v);
        } else if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.submit_tv) {
            submit();
        }
    }

    private void submit() {
        // The range label acts as the has-dates flag: it is empty until a range is chosen and is
        // cleared on every mode change.
        String date = selectDate.getText().toString().trim();
        if(JsonUtils.isEmpty(date)){
            CommonUtils.showMessage(this, getResources().getString(R.string.reimbursement_select_start_and_end_time));
        }else{
            if(rentMode){
                // Rent mode with transfer enabled can only be reached through the switch; that
                // path skips the config fetch and passes empty strings for the last two arguments.
                if(CommonUtils.isTransferEnabled()){
                    ReimbursementAssociatedOrderActivity.launch(this,date,extraName, CalendarUtils.format(startDate.getTime(),"yyyy-MM-dd"),
                            CalendarUtils.format(endDate.getTime(),"yyyy-MM-dd"),"","");
                }else{
                    submitRent(date);
                }

            }else{
                submitCushionOrSubsidy(date);
            }
        }
    }

    private void submitRent(final String date) {
        Map<String, Object> params = new HashMap<>();
        RequestTask task = new RequestTask(this, null);
        task.setMethod(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> responseMap, Map<String, String> responseHeader) {
                try {
                    // A missing result or message key makes toString throw, which falls to the
                    // catch and shows the data-exception toast.
                    String result = responseMap.get("result").toString();
                    String message = responseMap.get("message").toString();
                    if("success".equals(result)){
                        String model = responseMap.get("model").toString();
                        Map<String,Object> map = JsonUtils.toJsonObject(model);
                        // The config list must arrive as a string inside the model; any other type
                        // fails the cast and lands in the catch.
                        String baseRateString = (String) map.get("driverReimbursementConfList");
                        List<RentConfingBean> configList = JsonUtils.fromJson(baseRateString,
                                new TypeToken<List<RentConfingBean>>(){});
                        RentReimbursementAssociatedOrderActivity.launch(ReimburseStartPageActivity.this,date,extraName,
                                CalendarUtils.format(startDate.getTime(),"yyyy-MM-dd"),
                                CalendarUtils.format(endDate.getTime(),"yyyy-MM-dd"),"","",configList);
                    }
                }catch (Exception e){
                    ReimburseStartPageActivity.this.showToast(com.obvoto.careasy.baselib.R.string.data_exception);
                }

            }
        });
        // params is empty, so this request sends no filter; the config does not depend on the
        // chosen dates.
        task.execute(DriverReimbursementUrls.obtReimburseConfAndMissMealConfUrl, params);
    }

    private void submitCushionOrSubsidy(final String date) {
        Map<String, Object> params = new HashMap<>();
        // driverFeeEnum tells the server which fee-item list to return for the selected option.
        if (payForAnother) {
            params.put("driverFeeEnum", "PAY_FOR_ANOTHER_FEE");
        } else {
            params.put("driverFeeEnum", "SUBSIDY");
        }
        RequestTask task = new RequestTask(this, null);
        task.setMethod(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> responseMap, Map<String, String> responseHeader) {
                try {
                    String result = responseMap.get("result").toString();
                    String message = responseMap.get("message").toString();
                    if ("success".equals(result)) {
                        String model = responseMap.get("model").toString();
                        TypeToken<List<AddProjectBean>> typeToken = new TypeToken<List<AddProjectBean>>() {
                        };
                        projectBeans = JsonUtils.fromJson(model, typeToken);
                        // Fee items must be configured before a reimbursement can be started
                        if (projectBeans != null && projectBeans.size()>0) {
                            // payForAnother is read again when the response arrives, so the target
                            // screen follows the option selected at that moment.
                            if(payForAnother){
                                CushionReimburseActivity.launch(ReimburseStartPageActivity.this,date,extraName,
                                        CalendarUtils.format(startDate.getTime(),"yyyy-MM-dd"),
                                        CalendarUtils.format(endDate.getTime(),"yyyy-MM-dd"),"");
                            }else{
                                SubsidieReimburseActivity.start(ReimburseStartPageActivity.this,date,extraName,
                                        CalendarUtils.format(startDate.getTime(),"yyyy-MM-dd"),
                                        CalendarUtils.format(endDate.getTime(),"yyyy-MM-dd"),"");
                            }
                        } else {
                            ReimburseStartPageActivity.this.showToast(R.string.reimbursement_please_configure);
                        }
                    } else {
                        // Any result other than success is shown the same way as an empty item
                        // list.
                        ReimburseStartPageActivity.this.showToast(R.string.reimbursement_please_configure);
                    }
                }catch (Exception e){
                    ReimburseStartPageActivity.this.showToast(com.obvoto.careasy.baselib.R.string.data_exception);
                }
            }
        });
        task.execute(DriverReimbursementUrls.obtDriverItemFeeDiyUrl, params);
    }

    /**
     * The view is the anchor the popup is shown against.
     */
    public void onPopClickMulti(View view) {
        if (datePopup == null) {
            datePopup = new DateRangePopup(this, this,rentMode);
        }
        // Reopening the picker starts from the range chosen before; after a mode change both dates
        // are null and it opens fresh.
        if(startDate != null && endDate != null){
            datePopup.show(view,startDate,endDate);
        }else{
            datePopup.show(view);
        }
    }

    @Override
    public void onDateRangeSelected(Date start, Date end) {
        startDate = start;
        endDate = end;
        // These locals shadow the fields, so the label is built from formatted strings in the form
        // yyyy/MM/dd-yyyy/MM/dd, while the fields keep the Date objects.
        String startDate = CalendarUtils.format(start.getTime(), "yyyy/MM/dd");
        String endDate = CalendarUtils.format(end.getTime(), "yyyy/MM/dd");
        selectDate.setText(startDate + "-" + endDate);
    }

    @Override
    public void onSaved() {
        rentMode = true;
        typeLayout.setVisibility(View.GONE);
        startDate = null;
        endDate = null;
        selectDate.setText("");
        // Drop the popup so it is rebuilt for the new mode
        if(datePopup != null){
            datePopup = null;
        }
    }


    @Override
    public void onSwitchOff() {
        rentMode = false;
        typeLayout.setVisibility(View.VISIBLE);
        startDate = null;
        endDate = null;
        selectDate.setText("");
        if(datePopup != null){
            datePopup = null;
        }
    }
}
