/*
 * Screen for allocating cars and drivers to one rental order. It loads the order's details from
 * the server, shows them, and lets the user pick cars and drivers before submitting the
 * allocation. start passes orderId and diaoboStatus as extras, and onCreate reads them before the
 * views are bound and the order is requested. When diaoboStatus is true, the cars and drivers
 * already on the order are loaded into applyCarList and driverList, which the selection helpers
 * and submitDiaobo share. A successful submit reports orderId through one of two static callbacks,
 * chosen by diaoboStatus, and then closes the screen.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyCarSelectedAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverShowAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.ConfirmCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.DiaoboSummaries;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.ResultCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboDriverBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarsHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectDriverUtil;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaoboCarsActivity extends BaseActivity implements View.OnClickListener {

    private TextView startDateText;
    private TextView cooperationText, applyUnitText, applyPhoneText, personNumText, useTimesText, placeText, remarkText;
    private LinearLayout hasDiaoboLayout, chooseDriverLayout, selectCarTypeLayout;
    private AlwaysMarqueeTextView snoText, carTypeText;
    private NoScrollGridView carTypeGridView, driverGridView;
    private BigButton submitButton;
    private String orderId;
    /**
     * True when the order was already allocated. It is read from the intent with false as the
     * default, and it decides whether existing cars and drivers are preloaded and which static
     * callback a successful submit calls.
     */
    private boolean diaoboStatus;

    /**
     * Cars chosen for the order. loadOrderDetail fills this list in place, while a selection from
     * SelectCarsHelper replaces the field with the list it returns. submitDiaobo requires the list
     * to be non-empty.
     */
    private List<ApplyCarBaseBean> applyCarList = new ArrayList<>();
    /**
     * Drivers chosen for the order, handled the same way as applyCarList: loadOrderDetail fills it
     * in place, a new selection replaces it, and submitDiaobo requires it to be non-empty.
     */
    private List<UserBaseBean> driverList = new ArrayList<>();
    /**
     * Static so that callers can register it before calling start. submitDiaobo invokes it with
     * the order id after a successful submit when diaoboStatus is false. It stays set after the
     * activity finishes until it is replaced.
     */
    private static ResultCallback diaoboOrderCallback;
    /**
     * Counterpart of diaoboOrderCallback, invoked in its place when diaoboStatus is true.
     */
    private static ConfirmCallback diaoboRefreshCallback;

    public static void setDiaoboOrderCallback(ResultCallback diaoboOrderCallback) {
        DiaoboCarsActivity.diaoboOrderCallback = diaoboOrderCallback;
    }

    public static void setDiaoboRefreshCallback(ConfirmCallback diaoboRefreshCallback) {
        DiaoboCarsActivity.diaoboRefreshCallback = diaoboRefreshCallback;
    }

    /**
     * The extra keys must match the ones read in readIntentExtras.
     */
    public static void start(Context context, String orderId, boolean diaoboStatus) {
        Intent intent = new Intent(context, DiaoboCarsActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("diaoboStatus", diaoboStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_diaobo_startdiaobo);
        // Extras are read first because loadOrderDetail needs orderId. Views are bound before the
        // request so that its callback can write into them.
        readIntentExtras();
        initActionBar();
        initViews();
        loadOrderDetail();
        // The helpers receive the same list objects that the detail callback fills with addAll and
        // add, so the preloaded items land in the lists the helpers were given.
        loadCarAndDriverLists();
    }

    /** 修改actionbar */
    private void initActionBar() {

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_login);

            TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTextView.setText(getString(R.string.orderdetails));
            View viewById = actionBar.getCustomView().findViewById(R.id.divider);
            viewById.setVisibility(View.GONE);
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        snoText = (AlwaysMarqueeTextView) findViewById(R.id.sno);
        startDateText = (TextView) findViewById(R.id.startDate);
        cooperationText = (TextView) findViewById(R.id.diaobo_hezuozl);
        applyUnitText = (TextView) findViewById(R.id.diaobo_applydanwei);
        applyPhoneText = (TextView) findViewById(R.id.diaobo_applypersonphone);
        carTypeText = (AlwaysMarqueeTextView) findViewById(R.id.diaobo_applycartype);
        personNumText = (TextView) findViewById(R.id.diaobo_applypersonnum);
        useTimesText = (TextView) findViewById(R.id.diaobo_applyusetimes);
        placeText = (TextView) findViewById(R.id.diaobo_upplace);
        remarkText = (TextView) findViewById(R.id.diaobo_beizhu);

        hasDiaoboLayout = (LinearLayout) findViewById(R.id.isShowHasDiaobo);
        chooseDriverLayout = (LinearLayout) findViewById(R.id.chooseDriver);
        selectCarTypeLayout = (LinearLayout) findViewById(R.id.selectcartype);
        carTypeGridView = (NoScrollGridView) findViewById(R.id.carTypegridView);
        driverGridView = (NoScrollGridView) findViewById(R.id.drivergridView);
        submitButton = (BigButton) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    private void readIntentExtras() {
        orderId = getIntent().getStringExtra("orderId");
        // A missing extra defaults to false, which treats the order as not yet allocated.
        diaoboStatus = getIntent().getBooleanExtra("diaoboStatus", false);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button has this activity as its listener, so any other id is ignored.
        if (v.getId() == R.id.submit) {
            submitDiaobo();
        }
    }

    private void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> responseData, Map<String, String> failDatas) {

                // Any exception while reading the response, such as a required field missing from
                // orderDetail, is caught below and shows the system error toast.
                try {
                    String result = (String) responseData.get("result");
                    // Any result other than the literal success shows the server's message and
                    // leaves the fields empty.
                    if (!result.equals("success")) {
                        showToast(responseData.get("message").toString());
                    } else {
                        // The order lies two levels deep: model is parsed as JSON, its orderDetail
                        // entry is parsed again, and the fields are read from that inner map.
                        Map<String, Object> map = JsonUtils.jsonToMap(JsonUtils.jsonToMap(responseData.get("model").toString()).get("orderDetail").toString());
                        // Fields read with a bare toString are required, and a missing key throws
                        // and is reported as a system error. Only deployRemark, orderCarList and
                        // orderDriverList tolerate being absent.
                        String orderId = map.get("orderId").toString();
                        String orderSn = map.get("orderSn").toString();
                        String applyOrganName = map.get("applyOrganName").toString();
                        String applyUserPhone = map.get("applyUserPhone").toString();
                        String applyUserRealName = map.get("applyUserRealName").toString();
                        String applyUserDuty = map.get("applyUserDuty").toString();
                        String fromOrganName = map.get("fromOrganName").toString();
                        String startTime = map.get("startTime").toString();
                        String endTime = map.get("endTime").toString();
                        String times = map.get("times").toString();
                        String personNum = map.get("personNum").toString();
                        String orderStatus = map.get("orderStatus").toString();
                        String address = map.get("address").toString();
                        String deployRemark = map.get("deployRemark") == null ? "" : map.get("deployRemark").toString();
                        String orderApplyCarJson = map.get("orderApplyCarList").toString();
                        String orderCarJson = map.get("orderCarList") == null ? null : map.get("orderCarList").toString();
                        String orderDriverJson = map.get("orderDriverList") == null ? null : map.get("orderDriverList").toString();

                        snoText.setText(StringDefaults.orEmpty(orderSn));
                        startDateText.setText(DateUtils2.formatDate(StringDefaults.orEmpty(startTime)));
                        cooperationText.setText(StringDefaults.orEmpty(fromOrganName));
                        applyUnitText.setText(StringDefaults.orEmpty(applyOrganName));
                        applyPhoneText.setText(StringDefaults.orEmpty(applyUserPhone));
                        placeText.setText(StringDefaults.orEmpty(address));
                        remarkText.setText(StringDefaults.orEmpty(deployRemark));
                        useTimesText.setText(StringDefaults.orEmpty(times));
                        personNumText.setText(StringDefaults.orEmpty(personNum));

                        // The applied-for cars are shown only as a one-line type summary, kept
                        // separate from the allocated cars in applyCarList.
                        List<DiaoboCarBean> applyCars = JsonUtils.fromJson(orderApplyCarJson, new TypeToken<List<DiaoboCarBean>>() {});
                        carTypeText.setText(DiaoboSummaries.carTypeSummary(applyCars, DiaoboCarsActivity.this));

                        if (diaoboStatus) { //已调拨状态
                            // Preloads the cars already allocated, adding them into the existing
                            // list object rather than replacing it.
                            List<ApplyCarBaseBean> diaoboCars = JsonUtils.fromJson(orderCarJson, new TypeToken<List<ApplyCarBaseBean>>() {});
                            applyCarList.addAll(diaoboCars);
                            if (applyCarList != null && applyCarList.size() != 0) {
                                // Only the first entry's car number is checked. If it is empty,
                                // the whole list is dropped, the grid gets no adapter, and submit
                                // asks for cars again.
                                if (!JsonUtils.isEmpty(applyCarList.get(0).getCarNo())) {
                                    ApplyCarSelectedAdapter adapter = new ApplyCarSelectedAdapter(DiaoboCarsActivity.this, applyCarList);
                                    carTypeGridView.setAdapter(adapter);
                                } else {
                                    applyCarList.clear();
                                }
                            }

                            List<DiaoboDriverBean> diaoboDrivers = JsonUtils.fromJson(orderDriverJson, new TypeToken<List<DiaoboDriverBean>>() {});
                            if (diaoboDrivers != null) {
                                // Each allocated driver is copied into a UserBaseBean with id,
                                // real name and phone, which is the type the driver adapter and
                                // submit work with.
                                for (DiaoboDriverBean driverBean : diaoboDrivers) {
                                    UserBaseBean user = new UserBaseBean();
                                    user.setUserId(driverBean.getDriverUserId());
                                    user.setRealName(driverBean.getDriverUserRealName());
                                    user.setPhone(driverBean.getDriverUserPhone());
                                    driverList.add(user);
                                }
                            }
                            // Set even when no drivers came back, so the grid gets an adapter over
                            // an empty list.
                            DriverShowAdapter adapter = new DriverShowAdapter(DiaoboCarsActivity.this, driverList);
                            driverGridView.setAdapter(adapter);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.allocationToAgreeUrl, params);
    }

    private void loadCarAndDriverLists() {
        // Hands the current car list and the extra tag DIAOBO to the helper. A selection replaces
        // applyCarList with the returned list and rebuilds the grid adapter over it.
        SelectCarsHelper.create().setActivity(this).setCarsAndExtra(applyCarList, "DIAOBO").setListener(new SelectCarsHelper.CarsSelectListener() {
            @Override
            public void onCarsSelected(List<ApplyCarBaseBean> cars) {

                applyCarList = cars;
                ApplyCarSelectedAdapter adapter = new ApplyCarSelectedAdapter(DiaoboCarsActivity.this, applyCarList);
                carTypeGridView.setAdapter(adapter);
            }
        }).bindClickListener();

        // Same pattern for drivers: a selection replaces driverList and rebuilds the driver grid.
        SelectDriverUtil.create().setActivity(this).setDrivers(driverList).setListener(new SelectDriverUtil.SelectDriverCallback() {
            @Override
            public void onDriversSelected(List<UserBaseBean> selectedDriverList) {

                driverList = selectedDriverList;
                DriverShowAdapter adapter = new DriverShowAdapter(DiaoboCarsActivity.this, driverList);
                driverGridView.setAdapter(adapter);
            }
        }).bind();

    }

    private void submitDiaobo() {
        // Cars are checked before drivers, so when both are empty only the car message is shown.
        if (applyCarList == null || applyCarList.size() == 0) {
            showToast(getString(R.string.carnull));
            return;
        }

        if (driverList == null || driverList.size() == 0) {
            showToast(getString(R.string.pleaseselectdriver));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // DiaoboSummaries turns both lists into JSON strings, which are sent as form parameters
        // alongside orderId.
        params.put("carJson", DiaoboSummaries.carsToJson(applyCarList));
        params.put("driverJson", DiaoboSummaries.driversToJson(driverList));
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> responseData, Map<String, String> failDatas) {

                try {
                    String result = (String) responseData.get("result");
                    if (!result.equals("success")) {
                        showToast(responseData.get("message").toString());
                    } else {
                        // The matching static callback must have been registered beforehand. If it
                        // is null the call throws, the catch shows the system error, and the
                        // screen stays open.
                        if (diaoboStatus) {
                            diaoboRefreshCallback.onConfirm(DiaoboCarsActivity.this.orderId);
                        } else {
                            diaoboOrderCallback.onResult(DiaoboCarsActivity.this.orderId);
                        }
                        // The server's message is shown on success too, just before the screen
                        // closes.
                        showToast(responseData.get("message").toString());
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(DiaoboCarsActivity.this.getString(R.string.system_error));
                }
            }
        });
        // Submits to allocationDoAgreeUrl, while the details were read from allocationToAgreeUrl.
        requestTask.execute(CarEasyApiConstants.allocationDoAgreeUrl, params);
    }
}
