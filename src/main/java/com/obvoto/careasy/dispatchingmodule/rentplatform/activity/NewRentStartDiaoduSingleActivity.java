/*
 * Builds one dispatch entry (a car, a driver and a note) for a rental order and sends it to the
 * server. onCreate reads the order and the modify flag from the intent, shows the order number and
 * car type, and requests the cars and drivers for the order's first car type. The car and driver
 * pickers are started with request codes 3 and 4, and their results fill selectedCar and
 * selectedDriver. The pai-car button checks those picks and appends an entry to orderCarList.
 * Submit sends the first entry to the update URL or the create URL, depending on modifyMode, and
 * on success finishes and calls the static resultCallback that start() stored.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewDiaoduDriverListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.ParCarAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.NewRentDiaoduBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单车辆/单司机 排车
 */
public class NewRentStartDiaoduSingleActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {
    private ScrollView scrollView;
    private NewRentDiaoduBean orderBean;
    private TextView carTypeText;
    private TextView sno;
    private TextView carNoText;
    private TextView driverText;
    private ContainsEmojiEditText note;
    private TextView addMoreText;
    private BigButton paiCarButton;
    private BigButton submitButton;

    private boolean modifyMode;
    private ParCarAdapter orderAdapter;
    private NoScrollListView carListView;
    private RentCarListBean selectedCar;
    private NewDiaoduDriverListBean selectedDriver;

    /**
     * Static so that start() can hand the callback to the new instance, which an Intent cannot
     * carry. Every instance shares it. Its refresh() is called only after a successful submit, so
     * it must be set through start() before that point.
     */
    private static Refreshable resultCallback;

    /**
     * Both lists stay empty until onResult handles the car and driver response. A picker opened
     * before that response arrives receives empty lists.
     */
    private List<NewDiaoduDriverListBean> driverList = new ArrayList<>();
    private List<RentCarListBean> carList = new ArrayList<>();
    private String carTypeId;
    private String carTypeName = "";
    private LinearLayout selectedPaiCarLayout;
    /**
     * Holds the dispatch entries. In modify mode it is the order's existing list. It is passed to
     * both pickers so they can see what is already assigned.
     */
    private List<NewRentDiaoduBean.OrderCarListBean> orderCarList;

    /**
     * The callback is kept in a static field. The order bean travels as a Serializable extra and
     * the mode travels under "flag", which matches the keys that readIntentExtras reads.
     */
    public static void start(Context context, NewRentDiaoduBean bean, Refreshable resultCallback, boolean modifyMode) {
        NewRentStartDiaoduSingleActivity.resultCallback = resultCallback;
        Intent intent = new Intent(context, NewRentStartDiaoduSingleActivity.class);
        intent.putExtra("orderListBean", bean);
        intent.putExtra("flag", modifyMode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_new_rent_start_diaodu_single);

        // Must run first, because setupActionBar picks its title from modifyMode and every later
        // step reads orderBean.
        readIntentExtras();

        setupActionBar();
        // Views are bound before the show and setup calls, because those calls write to the views.
        bindViews();

        showOrderSn();
        showCarTypeName();
        loadCarList();
        // Runs after bindViews, because in modify mode showOrderCars switches button and layout
        // visibility.
        setupOrderList();
    }

    private void loadCarList() {
        // Requires orderCarinfoList to hold at least one entry. Only the first car type is used,
        // both for this request and later for new entries.
        carTypeId = orderBean.getOrderCarinfoList().get(0).getCartypeId();
        Map<String, String> param = new HashMap<>();
        param.put("joinCarTypeId", carTypeId);
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        // The response is handled by this activity's onResult, which fills carList and driverList.
        task.setCallback(this);
        task.execute(CarEasyApiConstants.findCarAndDriverListUrl, param);
    }

    private void showOrderSn() {
        sno.setText(orderBean.getOrderSn());
    }

    private void setupOrderList() {
        // In modify mode this replaces orderCarList with the order's existing entries before the
        // adapter is built, so the adapter shows them.
        if (modifyMode) {
            showOrderCars();
        }
        // A new order, or an order whose entry list is null, starts from an empty list so that
        // add() and size() calls always have a list.
        if (orderCarList == null)
            orderCarList = new ArrayList<>();
        orderAdapter = new ParCarAdapter(this, orderCarList, new OrderCarListCallback() {
            @Override
            public void onOrderCarListLoaded(List<NewRentDiaoduBean.OrderCarListBean> list) {
                // When the adapter reports an empty list, the screen returns to its starting
                // layout: the pai-car button is shown, and submit and the entry list are hidden. A
                // null list changes nothing.
                if (list != null && list.size() == 0) {
                    paiCarButton.setVisibility(View.VISIBLE);
                    addMoreText.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    selectedPaiCarLayout.setVisibility(View.GONE);
                }
            }
        });
        carListView.setAdapter(orderAdapter);
    }

    private void showOrderCars() {
        orderCarList = orderBean.getOrderCarList();
        paiCarButton.setVisibility(View.GONE);
        addMoreText.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        selectedPaiCarLayout.setVisibility(View.VISIBLE);
        // Posted so that the scroll runs after layout, when the entry list that has just become
        // visible has its height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void showCarTypeName() {
        List<NewRentDiaoduBean.OrderCarinfoListBean> list = orderBean.getOrderCarinfoList();
        if (list != null) {
            // Only the first car info entry names the type. A null list leaves carTypeName as "",
            // which checkSelectionState reports as code 0.
            carTypeName = list.get(0).getCartypeName();
            carTypeText.setText(carTypeName);
        }
    }

    /**
     * Sends the picked car's id to a status URL. On a "success" result it shows the server message
     * in a dialog. The answer does not clear or block the selection.
     */
    private void checkCar(final String carId) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    final String result = (String) map.get("result");
                    if ("success".equals(result)) {
                        String message = (String) map.get("message");
                        // 错误码为 10100 时不提示
                        if (!TextUtils.equals("10100", StringDefaults.orEmpty((String) map.get("errorcode"))))
                            CommonUtils.showMessage(NewRentStartDiaoduSingleActivity.this, message, false);
                    }
                } catch (Exception e) {
                    // A missing or non-String field ends up here as a toast. selectedCar stays
                    // set.
                    showToast(R.string.data_exception);
                }
            }
        });
        task.execute(CarEasyApiConstants.manageMotOrInsuranceStatusUrl, params);
    }

    private void bindViews() {
        RelativeLayout orderDetail = (RelativeLayout) findViewById(R.id.orderDetail);
        orderDetail.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        sno = (TextView) findViewById(R.id.sno);
        carTypeText = (TextView) findViewById(R.id.carTypeTextView);
        carNoText = (TextView) findViewById(R.id.carNoTextView);
        driverText = (TextView) findViewById(R.id.driverTextView);
        note = (ContainsEmojiEditText) findViewById(R.id.note);
        addMoreText = (TextView) findViewById(R.id.addMore);
        addMoreText.setOnClickListener(this);
        paiCarButton = (BigButton) findViewById(R.id.paicar);
        paiCarButton.setOnClickListener(this);
        selectedPaiCarLayout = (LinearLayout) findViewById(R.id.selectedPaiCar);
        carListView = (NoScrollListView) findViewById(R.id.listView);
        submitButton = (BigButton) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        carNoText.setOnClickListener(this);
        driverText.setOnClickListener(this);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            if (modifyMode)
                title.setText(getResources().getString(R.string.modifyparcar));
            else
                title.setText(getResources().getString(R.string.startparcar));
            Button btn_left_back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn_left_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            orderBean = (NewRentDiaoduBean) intent.getSerializableExtra("orderListBean");
            modifyMode = intent.getBooleanExtra("flag", false);
        }
    }

    /**
     * Hands the current entries and the loaded car list to the picker. Request code 3 is matched
     * in onActivityResult.
     */
    private void openCarPicker() {
        Intent intent = new Intent(NewRentStartDiaoduSingleActivity.this, RentDiaoDuSelectCarActivity.class);
        intent.putExtra("mHasPaiCarListData", (Serializable) orderCarList);
        intent.putExtra("mCarNosListPrimary", (Serializable) carList);
        startActivityForResult(intent, 3);
    }

    /**
     * Request code 4 routes the chosen driver back to onActivityResult.
     */
    private void openDriverPicker() {
        Intent intent = new Intent(NewRentStartDiaoduSingleActivity.this, RentDiaoDuSingleSelectDriverActivity.class);
        intent.putExtra("mDriverListPrimary", (Serializable) driverList);
        intent.putExtra("mHasPaiCarListData", (Serializable) orderCarList);
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read. Only a non-null data Intent counts, so leaving a picker without
        // choosing leaves the earlier selection unchanged.
        switch (requestCode) {
            case 3:// 车辆
                if (data != null) {
                    selectedCar = (RentCarListBean) data.getSerializableExtra("mRentCarListBean");
                    carNoText.setText(selectedCar.getCarNo());
                    // Each new car pick triggers the status check right away.
                    checkCar(selectedCar.getCarId());
                }
                break;
            case 4:// 司机
                if (data != null) {
                    selectedDriver = (NewDiaoduDriverListBean) data.getSerializableExtra("mDiaoduDriverListBean");
                    driverText.setText(selectedDriver.getRealName());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.paicar) {
            handlePaiCar();
        } else if (id == R.id.submit) {
            submit();
        } else if (id == R.id.carNoTextView) {
            openCarPicker();
        } else if (id == R.id.driverTextView) {
            openDriverPicker();
        }
    }

    private void submit() {
        // Modify mode always goes to the update URL, and submitOrders still catches an empty list.
        // Create mode refuses an empty list here, with its own message.
        if (modifyMode) {
            submitOrders(CarEasyApiConstants.doUpdateOnlineCarDispatchUrl);
        } else if (orderCarList.size() > 0) {
            submitOrders(CarEasyApiConstants.doOnlineCarDispatchUrl);
        } else {
            showToast(getString(R.string.diaodu_no_add_paiche_order));
        }
    }

    private void submitOrders(String url) {
        if (orderCarList.size() == 0) {
            showToast(getString(R.string.start_diaodu_paiche_submit_no_info));
        } else {
            // Only the first entry is sent. After one entry is added, the pai-car button and the
            // add-more link are hidden, so the screen holds a single entry.
            NewRentDiaoduBean.OrderCarListBean bean = orderCarList.get(0);
            Map<String, String> param = new HashMap<>();
            param.put("orderId", orderBean.getOrderId());
            param.put("remark", bean.getNote());
            param.put("carId", bean.getCarId());
            param.put("carNo", bean.getCarNo());
            param.put("driverUserId", bean.getDriverUserId());
            param.put("driverUserRealName", bean.getDriverUserRealName());
            param.put("driverUserPhone", bean.getDriverUserPhone());
            param.put("carTypeId", bean.getCarTypeId());
            param.put("carTypeName", bean.getCarTypeName());
            LogUtils.debug("Test1111", param.toString());
            RequestTask task = new RequestTask(this, null);
            task.setRequestType(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> headers) {
                    try {
                        // A missing "result" or "message" key throws a NullPointerException, which
                        // the catch turns into the data_exception toast.
                        final String result = map.get("result").toString();
                        final String message = map.get("message").toString();
                        showToast(message);
                        if ("success".equals(result)) {
                            // Finishes first and then asks the caller to refresh through the
                            // static callback.
                            finish();
                            resultCallback.refresh();
                        }
                    } catch (Exception e) {
                        showToast(getString(R.string.data_exception));
                    }
                }
            });
            task.execute(url, param);
        }
    }

    /**
     * Requires both selectedCar and selectedDriver to be non-null, which checkSelectionState code
     * 5 ensures. It copies the picks and the trimmed note into a new entry and refreshes the
     * adapter, then clears the fields and selections so that any further entry needs fresh picks.
     * It always returns 1.
     */
    private int addOrderCar() {
        NewRentDiaoduBean.OrderCarListBean bean = new NewRentDiaoduBean.OrderCarListBean();
        bean.setCarTypeId(carTypeId);
        bean.setCarTypeName(carTypeName);
        bean.setDriverUserRealName(selectedDriver.getRealName());
        bean.setDriverUserId(selectedDriver.getUserId());
        bean.setDriverUserPhone(selectedDriver.getPhone());
        bean.setCarNo(selectedCar.getCarNo());
        bean.setCarId(selectedCar.getCarId());
        bean.setStartWatch(selectedCar.getCurrentWatch());
        bean.setNote(note.getText().toString().trim());
        orderCarList.add(bean);
        orderAdapter.notifyDataSetChanged();
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        carNoText.setText("");
        driverText.setText("");
        note.setText("");
        selectedCar = null;
        selectedDriver = null;
        return 1;
    }

    /**
     * Returns 0 for no car type name, 1 for no car, 2 for no driver, 4 when the car id or the
     * driver's user id already appears in an entry, and 5 when the entry can be added. For
     * example, if an entry already holds car "A" and the user picks car "A" with a new driver, the
     * result is 4.
     */
    private int checkSelectionState() {
        int state;
        if (JsonUtils.isEmpty(carTypeName))
            state = 0;
        else if (selectedCar == null)
            state = 1;
        else if (selectedDriver == null)
            state = 2;
        else {
            boolean duplicate = false;
            // A single match in either field is enough, so the loop stops at the first one.
            outer: for (NewRentDiaoduBean.OrderCarListBean bean : orderCarList) {
                if (selectedCar.getCarId().equals(bean.getCarId()) || selectedDriver.getUserId().equals(bean.getDriverUserId())) {
                    duplicate = true;
                    break outer;
                }
            }
            state = duplicate ? 4 : 5;
        }
        return state;
    }

    private void handlePaiCar() {
        switch (checkSelectionState()) {
            case 0:
                showToast(getString(R.string.diaodu_select_car_type));
                break;
            case 1:
                showToast(getString(R.string.diaodu_select_car_item));
                break;
            case 2:
                showToast(getString(R.string.diaodu_select_car_driver));
                break;
            case 4:
                showToast(getString(R.string.diaodu_please_not_add_duplicating_info));
                break;
            case 5:
                // Switches to the same layout that showOrderCars uses: the entry list and submit
                // are shown, and the add controls are hidden.
                if (addOrderCar() == 1) {
                    paiCarButton.setVisibility(View.GONE);
                    addMoreText.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    selectedPaiCarLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                showToast(getString(R.string.plsselectfuwustation));
                break;
            case 7:
                showToast(getString(R.string.diaodu_select_billing));
                break;
        }
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> headers) {
        try {
            final String result = map.get("result").toString();
            if ("success".equals(result)) {
                Map<String, Object> newMap = JsonUtils.jsonToMap(map.get("model").toString());
                String carListJson = newMap.get("carList").toString();
                String driverListJson = newMap.get("driverList").toString();

                carList = JsonUtils.fromJson(carListJson, new TypeToken<List<RentCarListBean>>() {
                });
                // Every loaded car is given this order's car type name, so the car picked later
                // already carries it.
                for (RentCarListBean carListBean : carList) {
                    if (carListBean != null) {
                        carListBean.setCarTypeName(carTypeName);
                    }
                }
                driverList = JsonUtils.fromJson(driverListJson, new TypeToken<List<NewDiaoduDriverListBean>>() {
                });
            } else {
                // A non-success result shows the server message, and both lists keep their earlier
                // values.
                showToast(map.get("message").toString());
            }
        } catch (Exception e) {
            // A missing key or bad JSON lands here. The lists keep whatever they held before the
            // failing step.
            e.printStackTrace();
            showToast(R.string.service_point_get_fail);
        }
    }
}
