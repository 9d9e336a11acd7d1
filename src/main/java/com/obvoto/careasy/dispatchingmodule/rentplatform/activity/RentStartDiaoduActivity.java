/*
 * Lets a dispatcher attach cars, drivers and billing standards to one rental order and submit the
 * dispatch. onCreate reads the order and flags from the launch extras, builds the views and
 * requests the order's branch list. Choosing a branch loads its car types and drivers. Choosing a
 * car starts separate requests for its status, odometer reading, default driver and billing list.
 * Each pai-car or add-more press checks the current selection and appends it as a row to
 * hasPaiCarModels. Submit picks an endpoint from isModify and isUrgent, serializes the rows with
 * buildParamJson and posts them; on success the screen closes and the static callbacks set by
 * start are notified.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.SupplementSelectDriverEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver.RefreshEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.BranchListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.BillingListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderBusinessDTO;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DiaoduDriverListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.RentCarAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.ModifyOrderCarListBean;
import com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice.CarOperateListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RemoveListener so the car adapter can report removed orderCarIds, but the listener is
 * attached only in urgent (car-in-use) mode, so onCarsRemoved fires only then.
 */
public class RentStartDiaoduActivity extends BaseActivity implements View.OnClickListener, RentCarAdapter.RemoveListener {

    private ScrollView scrollView;

    /**
     * Order being dispatched; onCreate replaces a missing extra with an empty bean, so later
     * getter calls always have an object to call on.
     */
    private RentPaicheListBean orderBean;
    /**
     * Read from the "flag" extra; it picks the title, whether the order's existing cars are
     * loaded, and which submit endpoint is used.
     */
    private boolean isModify;
    /**
     * Controls only whether the transfer action in the action bar is visible.
     */
    private boolean canTransferOrder;
    private TextView snoTextView;
    private TextView servicePointTextView;
    private TextView carNoTextView;
    private TextView driverTextView;
    private TextView feeStandardsTextView;
    private ContainsEmojiEditText discountEdit;
    private ContainsEmojiEditText noteEdit;
    private TextView addMoreView;
    private BigButton paiCarButton;
    private LinearLayout selectedPaiCarLayout;
    private NoScrollListView listView;
    private BigButton submitButton;
    /**
     * Built in setupHasPaiCarList, which runs only after the branch list reply (or, in modify
     * mode, the order car list reply) has been handled.
     */
    private RentCarAdapter hasPaiCarAdapter;
    /**
     * Filled by loadBranchList and handed whole to the branch picker as a Serializable extra.
     */
    private List<BranchListBean> servicePointList = new ArrayList<>();
    /**
     * Replaced wholesale by loadCarTypesAndDrivers; loadDefaultDriver may append the car's bound
     * driver when it is not already present.
     */
    private List<DiaoduDriverListBean> driverList = new ArrayList<>();
    /**
     * Replaced for each branch and sent to the car picker as JSON.
     */
    private List<RentCarListBean> carList = new ArrayList<>();
    /**
     * The four selected* fields form the pending row; addSelectedToList copies them and then
     * clears car, driver and billing but keeps the branch.
     */
    private BranchListBean selectedBranch;
    private RentCarListBean selectedCar;
    private DiaoduDriverListBean selectedDriver;
    private BillingListBean selectedBilling;
    /**
     * billingList and billingNames are kept index-aligned, so a position picked in the spinner
     * indexes billingList directly.
     */
    private List<BillingListBean> billingList = new ArrayList<>();
    private List<String> billingNames = new ArrayList<>();
    /**
     * Receives the same rows as hasPaiCarModels when an existing order's cars are loaded in modify
     * mode.
     */
    private List<RentHasPaiCarModel> allPaiCarModels = new ArrayList<>();
    // 待派车列表里数据
    private List<RentHasPaiCarModel> hasPaiCarModels = new ArrayList<>();
    /**
     * Wraps the billingNames list object itself, which is why loadBillingList clears and refills
     * that list in place instead of replacing it.
     */
    private AddressAdapter billingAdapter;
    //新增（尚无orderCarId）的车辆列表
    private List<RentHasPaiCarModel> newPaiCarModels = new ArrayList<>();
    // 当前车的起始公里数
    private String currentWatch;
    //判断是否调用订单修改车辆的接口
    private boolean isUrgent = false;
    /**
     * Passed on to the car picker as from_organ_id and to the order detail screen.
     */
    private String organId;
    private String userId;
    //移除订单调度的Id的集合
    private List<String> removedOrderCarIds = new ArrayList<>();
    private String roleType;
    //取消订单调度的集合
    private String cancelOrderCarIds;
    private ProgressBar progressBar;

    /**
     * Callbacks are held statically because they cannot travel in the Intent; each start call
     * overwrites them, and they stay set after this screen closes.
     */
    private static Refreshable refreshCallback;
    private static CarOperateListener enterpriseCallback;

    //调度成功后通过回调通知调用方
    public static void start(Context context, RentPaicheListBean orderBean, Refreshable callback, CarOperateListener enterpriseCallback, boolean isModify, String roleType, String organId, String userId, boolean canTransferOrder) {
        Intent intent = new Intent(context, RentStartDiaoduActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderListBean", orderBean);
        bundle.putBoolean("flag", isModify);
        bundle.putString("roleType", roleType);
        bundle.putString("organId", organId);
        bundle.putString("userId", userId);
        bundle.putBoolean("canTransferOrder", canTransferOrder);
        intent.putExtras(bundle);
        // Assigned just before startActivity so the new instance sees this caller's callbacks.
        refreshCallback = callback;
        RentStartDiaoduActivity.enterpriseCallback = enterpriseCallback;
        context.startActivity(intent);
    }

    /**
     * Same extras as the other overload, but it clears enterpriseCallback so a listener left by an
     * earlier caller is not notified on this dispatch.
     */
    public static void start(Context context, RentPaicheListBean orderBean, Refreshable callback, boolean isModify, String roleType, String organId, String userId, boolean canTransferOrder) {
        Intent intent = new Intent(context, RentStartDiaoduActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderListBean", orderBean);
        bundle.putBoolean("flag", isModify);
        bundle.putString("roleType", roleType);
        bundle.putString("organId", organId);
        bundle.putString("userId", userId);
        bundle.putBoolean("canTransferOrder", canTransferOrder);
        intent.putExtras(bundle);
        refreshCallback = callback;
        RentStartDiaoduActivity.enterpriseCallback = null;
        context.startActivity(intent);
    }

    /**
     * Order matters: extras are read before initActionBar because the title and transfer
     * visibility depend on isModify and canTransferOrder, and setupBillingSpinner must create
     * billingAdapter before any loadBillingList reply calls notifyDataSetChanged on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("okhttp","RentStartDiaoduActivity");
        setContentView(R.layout.dispatching_rent_start_diaodu);
        // Registration is needed for onReceiveEvent; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderBean = extras.getParcelable("orderListBean");
            isModify = extras.getBoolean("flag");
            canTransferOrder = extras.getBoolean("canTransferOrder");
            roleType = extras.getString("roleType");
            organId = extras.getString("organId");
            userId = extras.getString("userId");

        }
        // A missing extra leaves orderBean null, and later code calls its getters without null
        // checks.
        if (orderBean == null) {
            orderBean = new RentPaicheListBean();
        }
        initActionBar();
        initViews();
        setupBillingSpinner();
        loadOrderInfo();
        //注册转单完成广播，收到后关闭页面
        registerTransferReceiver();
    }
    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private TransferFinishReceiver transferReceiver;
    /**
     * Closes this screen when a transfer-finished broadcast arrives, so a transferred order is not
     * dispatched from here as well.
     */
    private void registerTransferReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zkml.careasyapp.transferfinish");
        transferReceiver = new TransferFinishReceiver();
        registerReceiver(transferReceiver,intentFilter);
    }
    /**
     * Undoes both registrations made in onCreate; without them the receiver and EventBus would
     * keep referencing a finished activity.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        unregisterReceiver(transferReceiver);
        EventBus.getDefault().unregister(this);
    }
    private class TransferFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so the check passes for every delivered
            // intent; it still guards against other actions being added to the filter.
            if(intent.getAction().equals("com.zkml.careasyapp.transferfinish")){
                RentStartDiaoduActivity.this.finish();
            }
        }
    }
    /**
     * Sets up the custom action bar: a title chosen by isModify, a transfer action that opens
     * TransferActivity for this order's id, and a back button that just finishes.
     */
    private void initActionBar() {
        ActionBar supportActionBar = getActionBar();
        if (null != supportActionBar) {
            supportActionBar.setCustomView(R.layout.action_bar_back_title);
            TextView titleTextView = (TextView) supportActionBar.getCustomView().findViewById(R.id.actionbar_title);
            final TextView rightTransferOrder = (TextView) supportActionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTransferOrder.setText(getResources().getString(R.string.transferorder));
            if(canTransferOrder){
                //可以转单
                rightTransferOrder.setVisibility(View.VISIBLE);
            }else{
                //不可以转单
                rightTransferOrder.setVisibility(View.GONE);
            }
            rightTransferOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RentStartDiaoduActivity.this,TransferActivity.class);
                    intent.putExtra("orderId",orderBean.getOrderId());
                    startActivity(intent);
                }
            });
            if (isModify) {
                titleTextView.setText(getResources().getString(R.string.modifyparcar));
            } else {
                titleTextView.setText(getResources().getString(R.string.startparcar));
            }
            Button backBtn = (Button) supportActionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RentStartDiaoduActivity.this.finish();
                }
            });
            // Only the custom view is displayed, replacing the default title and icon.
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        ((RelativeLayout) findViewById(R.id.orderDetail)).setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        snoTextView = (TextView) findViewById(R.id.sno);
        servicePointTextView = (TextView) findViewById(R.id.servicePointTextView);
        carNoTextView = (TextView) findViewById(R.id.carNoTextView);
        progressBar = (ProgressBar) findViewById(R.id.progressBarCarNos);
        driverTextView = (TextView) findViewById(R.id.driverTextView);
        feeStandardsTextView = (TextView) findViewById(R.id.feeStandardsTextViewTextView);
        discountEdit = (ContainsEmojiEditText) findViewById(R.id.zhekoulvEdit);
        // Keeps the discount rate within 0 to 1; e.g. "0.85" is kept, while "1.2" or any value
        // above 1 clears the field and shows a range toast.
        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            // Empty text and a lone "." return early so the user can start typing ".5"; clearing
            // the field below re-enters this method with empty text and also returns at the first
            // check.
            public void afterTextChanged(Editable editable){
                if(editable == null ||TextUtils.isEmpty(editable)){
                    return;
                }
                String editableStr= editable.toString();
                if(".".equals(editableStr)){
                    return;
                }
                Log.i("editableStr",editableStr);
                double zhekou =  Double.valueOf(editableStr);
                if(zhekou > 1 || zhekou < 0){
                    discountEdit.setText("");
                    showToast(R.string.zhekoulvfanwei);
                    return;
                }
            }
        });
        noteEdit = (ContainsEmojiEditText) findViewById(R.id.note);
        addMoreView = (TextView) findViewById(R.id.addMore);
        addMoreView.setOnClickListener(this);
        paiCarButton = (BigButton) findViewById(R.id.paicar);
        paiCarButton.setOnClickListener(this);
        selectedPaiCarLayout = (LinearLayout) findViewById(R.id.selectedPaiCar);
        listView = (NoScrollListView) findViewById(R.id.listView);
        submitButton = (BigButton) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        carNoTextView.setOnClickListener(this);
        driverTextView.setOnClickListener(this);
        servicePointTextView.setOnClickListener(this);
    }

    /**
     * The result returns as request code 2 in onActivityResult.
     */
    private void openServicePointSelect() {
        Intent intent = new Intent(RentStartDiaoduActivity.this, RentDiaoduSelectServicePointActivity.class);
        intent.putExtra("mServicePointListDataPrimary", (Serializable) servicePointList);
        startActivityForResult(intent, 2);
    }

    /**
     * The car picker gets the branch's car list and the rows already added (both as JSON) along
     * with organ and branch ids; the result returns as request code 3. A branch must be chosen
     * first.
     */
    private void openCarSelect() {
        if (selectedBranch != null) {
            String mCarNosListData = JsonUtils.getGson().toJson(carList);
            String mHasPaiCarListData = JsonUtils.getGson().toJson(hasPaiCarModels);
            Intent intent = new Intent(RentStartDiaoduActivity.this, CarSelectorRentActivity.class);
            intent.putExtra("mCarNosListPrimary", mCarNosListData);
            intent.putExtra("mHasPaiCarListData", mHasPaiCarListData);
            intent.putExtra("from_organ_id", organId);
            intent.putExtra("branch_id", selectedBranch.getBranchId());
            startActivityForResult(intent, 3);
        } else {
            showToast(R.string.plsselectfuwustation);
        }
    }

    /**
     * The driver data goes to the picker as a sticky EventBus event rather than as Intent extras;
     * the result returns as request code 4.
     */
    private void openDriverSelect() {
        if (selectedBranch != null) {
            Intent intent1 = new Intent(RentStartDiaoduActivity.this, RentDiaoDuSelectDriverActivity.class);
            SupplementSelectDriverEvent supplementSelectDriverEvent = new SupplementSelectDriverEvent();
            supplementSelectDriverEvent.setDriverListPrimary(driverList);
            supplementSelectDriverEvent.setHasPaiCarListData(hasPaiCarModels);
            supplementSelectDriverEvent.setDiaodu(true);
            EventBus.getDefault().postSticky(supplementSelectDriverEvent);
            startActivityForResult(intent1, 4);
        } else {
            showToast(R.string.plsselectfuwustation);
        }
    }

    /**
     * Every case acts only when data is non-null, so backing out of a picker leaves the current
     * selection as it was; resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A new branch invalidates the car, driver, billing, discount and note chosen for the
            // old one, so all are reset before that branch's cars and drivers are loaded.
            case 2:
                if (data != null) {
                    selectedBranch = (BranchListBean) data.getSerializableExtra("mBranchListBean");
                    servicePointTextView.setText(selectedBranch.getBranchName());
                    carNoTextView.setText("");
                    selectedCar = null;
                    driverTextView.setText("");
                    selectedDriver = null;
                    feeStandardsTextView.setText("");
                    selectedBilling = null;
                    discountEdit.setText("");
                    noteEdit.setText("");
                    loadCarTypesAndDrivers();
                }
                break;
            // A chosen car starts four independent requests: status check, odometer reading,
            // default driver and billing list. Their replies can arrive in any order.
            case 3:
                if (data != null) {
                    selectedCar = (RentCarListBean) data.getSerializableExtra("mRentCarListBean");
                    //判断选择的车辆是否为送修车辆，如果为送修车辆给以提示
                    if("REPAIR".equals(selectedCar.getStatus())){
                        CommonUtils.showTip(this,R.string.car_status_repair);
                    }
                    carNoTextView.setText(selectedCar.getCarNo());
                    checkCarStatus(selectedCar.getCarId());
                    // Cleared so the previous car's odometer value is not stored on a row added
                    // before the new reply arrives.
                    currentWatch = null;
                    loadCarCurrentWatch(selectedCar.getCarId());
                    // With no bound driver, any earlier driver choice is dropped so it is not
                    // carried over to the new car.
                    if (!JsonUtils.isEmpty(selectedCar.getDefaultDriverId())) {
                        loadDefaultDriver(selectedCar.getDefaultDriverId());
                    } else {
                        selectedDriver = null;
                        driverTextView.setText("");
                    }
                    loadBillingList(selectedCar.getCarTypeId());
                }
                break;
            // When the picked driver is the selected car's bound driver, the name is shown through
            // bind_driver_format; otherwise just the name is shown.
            case 4:
                if (data != null) {
                    selectedDriver = (DiaoduDriverListBean) data.getSerializableExtra("mDiaoduDriverListBean");
                    if (selectedCar != null && !JsonUtils.isEmpty(selectedCar.getDefaultDriverId()) && selectedCar.getDefaultDriverId().equals(selectedDriver.getDriverId())) {
                        String defaultDriver = String.format(getString(R.string.bind_driver_format), selectedDriver.getDriverName());
                        driverTextView.setText(defaultDriver);
                    } else {
                        driverTextView.setText(selectedDriver.getDriverName());
                    }
                }
                break;
        }
    }

    /**
     * Routes every click registered in initViews; the billing text view has its own listener set
     * in setupBillingSpinner.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            onSubmitClicked();
        } else if (id == R.id.orderDetail) {
            openOrderDetail();
        } else if (id == R.id.addMore) {
            onAddMoreClicked();
        } else if (id == R.id.paicar) {
            onPaiCarClicked();
        } else if (id == R.id.servicePointTextView) {
            openServicePointSelect();
        } else if (id == R.id.carNoTextView) {
            openCarSelect();
        } else if (id == R.id.driverTextView) {
            openDriverSelect();
        }
    }
    /**
     * The adapter is built over the hasPaiCarModels list object itself, so rows added later appear
     * after notifyDataSetChanged. When the list becomes empty, the callback restores the starting
     * layout with only the pai-car button.
     */
    private void setupHasPaiCarList() {
        hasPaiCarAdapter = new RentCarAdapter(isUrgent, this, hasPaiCarModels, true, new CarListCallback() {
            @Override
            public void onListChanged(List<RentHasPaiCarModel> list) {
                if (null != list && list.size() == 0) {
                    paiCarButton.setVisibility(View.VISIBLE);
                    addMoreView.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    selectedPaiCarLayout.setVisibility(View.GONE);
                }
            }
        });
        // isUrgent is read here, when the adapter is built, so removals are reported to
        // onCarsRemoved only in urgent mode.
        if (isUrgent) {
            hasPaiCarAdapter.setRemoveListener(this);
        }
        listView.setAdapter(hasPaiCarAdapter);
    }
    private void loadOrderInfo() {
        snoTextView.setText(orderBean.getOrderSn());
        loadBranchList();
    }

    /**
     * Fetches the order's branches. On success it may auto-select a branch, then either loads the
     * order's existing cars (modify) or sets up an empty row list. Parse failures show a
     * service-point toast.
     */
    private void loadBranchList() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderBean.getOrderId());
        RequestTask rt = new RequestTask(RentStartDiaoduActivity.this, null);
        rt.setRequestType(0);
        rt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> failedMsg) {
                try {
                    if ("success".equals(data.get("result").toString())) {
                        String model = data.get("model").toString();
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(model);
                        String branchList = modelMap.get("branchList").toString();
                        TypeToken<List<BranchListBean>> typeToken = new TypeToken<List<BranchListBean>>() {
                        };
                        servicePointList.clear();
                        servicePointList.addAll(JsonUtils.fromJson(branchList, typeToken));
                        selectDefaultBranch(servicePointList);
                        // One of these two paths always runs after a successful reply, which is
                        // what creates hasPaiCarAdapter.
                        if (isModify) {
                            loadModifyOrderCars();
                        } else {
                            setupHasPaiCarList();
                        }
                    } else {
                        String message = data.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    Log.e("RentStartDiaoduActivity", "postFormComplete: ", e);
                    showToast(R.string.service_point_get_fail);
                }
            }
        });
        rt.execute(CarEasyApiConstants.findBranchListByOrganIdUrl, params);
    }

    /**
     * Auto-selects only when there is exactly one branch; with zero or several branches the user
     * must pick one.
     */
    private void selectDefaultBranch(List<BranchListBean> branchList) {
        if (branchList.size() == 1) {
            selectedBranch = branchList.get(0);
            servicePointTextView.setText(selectedBranch.getBranchName());
            loadCarTypesAndDrivers();
        }

    }

    /**
     * Converts each existing order car into a RentHasPaiCarModel that keeps its orderCarId, then
     * switches the layout to list mode and scrolls to the end. The kept id is how submitOrder
     * later tells server rows from new ones.
     */
    private void loadModifyOrderCars() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderBean.getOrderId());
        RequestTask rt = new RequestTask(RentStartDiaoduActivity.this, null);
        rt.setRequestType(0);
        rt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> failedMsg) {
                try {
                    if ("success".equals(data.get("result").toString())) {
                        String model = data.get("model").toString();
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(model);
                        String orderCarList = modelMap.get("orderCarList").toString();
                        TypeToken<List<ModifyOrderCarListBean>> typeToken = new TypeToken<List<ModifyOrderCarListBean>>() {
                        };
                        List<ModifyOrderCarListBean> mModifyOrderCarList = JsonUtils.fromJson(orderCarList, typeToken);
                        Log.i("okhttp","mModifyOrderCarList"+mModifyOrderCarList.size());
                        hasPaiCarModels.clear();
                        Log.i("okhttp","mHasPaiCarListData"+hasPaiCarModels.size());
                        for (ModifyOrderCarListBean entity : mModifyOrderCarList) {
                            RentHasPaiCarModel rentHasPaiCarModel = new RentHasPaiCarModel();
                            rentHasPaiCarModel.setServicePointId(entity.getBranchId());
                            rentHasPaiCarModel.setServicePointName(entity.getBranchName());
                            rentHasPaiCarModel.setCarTypeId(entity.getCarTypeId());
                            rentHasPaiCarModel.setCarTypeName(entity.getCarTypeName());
                            rentHasPaiCarModel.setCarId(entity.getCarId());
                            rentHasPaiCarModel.setCarNo(entity.getCarNo());
                            rentHasPaiCarModel.setDriverUserId(entity.getDriverUserId());
                            rentHasPaiCarModel.setDriverUserPhone(entity.getDriverUserPhone());
                            rentHasPaiCarModel.setDriverUserRealName(entity.getDriverUserRealName());
                            rentHasPaiCarModel.setBillingName(entity.getBillingName());
                            rentHasPaiCarModel.setBillingId(entity.getBillingId());
                            rentHasPaiCarModel.setBillPriceType(entity.getBillPriceType());
                            rentHasPaiCarModel.setZhekoulv(entity.getDiscount());
                            rentHasPaiCarModel.setNote(entity.getNote());
                            rentHasPaiCarModel.setCcurentwatch(entity.getStartWatch());
                            rentHasPaiCarModel.setOrderCarStatus(entity.getOrderCarStatus());
                            // A non-empty orderCarId marks the row as already stored; in urgent
                            // mode submitOrder leaves such rows out of the payload.
                            rentHasPaiCarModel.setOrderCarId(entity.getOrderCarId());
                            allPaiCarModels.add(rentHasPaiCarModel);
                            hasPaiCarModels.add(rentHasPaiCarModel);
                        }
                        // Built only after the rows are copied in, so the adapter's first display
                        // already holds the order's cars.
                        setupHasPaiCarList();
                        Log.i("okhttp","mHasPaiCarListData"+hasPaiCarModels.size());
                        hasPaiCarAdapter.notifyDataSetChanged();
                        paiCarButton.setVisibility(View.GONE);
                        addMoreView.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        selectedPaiCarLayout.setVisibility(View.VISIBLE);
                        // Posted so the scroll runs after the list has laid out its new rows;
                        // scrolling immediately would stop above them.
                        scrollView.post(new Runnable() {
                            public void run() {
                                // 滚动到底部
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    } else {
                        String message = data.get("message").toString();
                        showToast(message);

                    }
                } catch (Exception e) {
                    Log.e("RentStartDiaoduActivity", "postFormComplete: ", e);
                    showToast(R.string.data_exception);

                }
            }
        });
        // Every branch posts to the same endpoint. Only the USECARSTART status also sets isUrgent,
        // which later selects the add-dispatch submit URL, limits the payload to new rows and
        // sends cancelled ids.
        OrderBusinessDTO orderBusinessDTO = orderBean.getOrderBusinessDTO();
        if (orderBusinessDTO != null) {
            String orderStatus = orderBusinessDTO.getOrderStatus();
            LogUtils.debug("RentStartDiaoduActivity","orderStatus" + orderStatus);
            //订单状态为用车中时，标记为追加调度
            if(!JsonUtils.isEmpty(orderStatus) && "USECARSTART".equals(orderStatus)){
                rt.execute(CarEasyApiConstants.findOrderCarListForAddDispatchUrl, params);
                isUrgent = true;
                LogUtils.debug("RentStartDiaoduActivity","isUrgent" + isUrgent);

            }else{
                LogUtils.debug("RentStartDiaoduActivity","isUrgent" + isUrgent);
                rt.execute(CarEasyApiConstants.findOrderCarListForAddDispatchUrl, params);
            }
        } else {
            rt.execute(CarEasyApiConstants.findOrderCarListForAddDispatchUrl, params);
        }


    }

    /**
     * Requires selectedBranch to be set; both callers assign it first. The reply replaces carList
     * and driverList with new list objects.
     */
    private void loadCarTypesAndDrivers() {
        Map<String, String> params = new HashMap<>();
        params.put("branchId", selectedBranch.getBranchId());
        if (orderBean != null) {
            params.put("fromOrganId", orderBean.getFromOrganId());
            params.put("startTime", orderBean.getStartTime());
        }
        RequestTask rt = new RequestTask(RentStartDiaoduActivity.this, null);
        rt.setRequestType(0);
        rt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> failedMsg) {
                try {
                    if ("success".equals(data.get("result").toString())) {
                        String model = data.get("model").toString();
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(model);
                        if (modelMap == null) {
                            throw new IllegalStateException("modelMap is null");
                        }
                        String carTypeList = modelMap.get("carTypeList").toString();
                        TypeToken<List<RentCarListBean>> typeToken2 = new TypeToken<List<RentCarListBean>>() {
                        };
                        carList = JsonUtils.fromJson(carTypeList, typeToken2);
                        String driverList = modelMap.get("driverList").toString();
                        TypeToken<List<DiaoduDriverListBean>> typeToken = new TypeToken<List<DiaoduDriverListBean>>() {
                        };
                        // Qualified because the local String driverList shadows the field.
                        RentStartDiaoduActivity.this.driverList = JsonUtils.fromJson(driverList, typeToken);
                    } else {
                        String message = data.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    Log.e("RentStartDiaoduActivity", "postFormComplete: ", e);
                    showToast(getString(R.string.data_exception));
                }
            }

        });
        rt.execute(CarEasyApiConstants.changeBranchAppDispatchUrl, params);

    }

    /**
     * Loads billing standards for a car type, resets any earlier choice, and auto-selects the
     * first standard. An empty list shows a toast and leaves nothing selected.
     */
    private void loadBillingList(String carTypeId) {
        Map<String, String> params = new HashMap<>();
        if (orderBean != null) {
            params.put("fromOrganId", orderBean.getFromOrganId());
            params.put("startTime", orderBean.getStartTime());
        }
        params.put("carTypeId", carTypeId);
        RequestTask rt = new RequestTask(RentStartDiaoduActivity.this, null);
        rt.setRequestType(2);
        rt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> failedMsg) {
                try {
                    if ("success".equals(data.get("result").toString())) {
                        String model = data.get("model").toString();
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(model
                        );
                        if (modelMap == null) {
                            throw new IllegalStateException("modelMap is null");
                        }
                        String billList = modelMap.get("billingList").toString();
                        TypeToken<List<BillingListBean>> typeToken = new TypeToken<List<BillingListBean>>() {
                        };
                        feeStandardsTextView.setText("");
                        selectedBilling = null;
                        billingList.clear();
                        billingNames.clear();
                        // billingList is given a new object, but billingNames was cleared in place
                        // because billingAdapter holds that exact list.
                        billingList = JsonUtils.fromJson(billList, typeToken);
                        for (BillingListBean entity : billingList) {
                            billingNames.add(entity.getBillingName());
                        }
                        if (null == billingList || billingList.size() == 0) {
                            showToast(getString(R.string.diaodu_select_bill_is_null));
                        } else {
                            // E.g. with standards [A, B], A becomes selectedBilling and is shown;
                            // the user can switch to B through the spinner.
                            feeStandardsTextView.setText(billingList.get(0).getBillingName());
                            selectedBilling = billingList.get(0);
                        }
                        // Refreshes the popup built in setupBillingSpinner with the rebuilt names.
                        billingAdapter.notifyDataSetChanged();
                    } else {
                        String message = data.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    Log.e("RentStartDiaoduActivity", "postFormComplete: ", e);
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        rt.execute(CarEasyApiConstants.billStandardListByCarTypeIdUrl, params);
    }

    /**
     * Runs once in onCreate, when billingList is still empty, so the loop adds nothing; the popup
     * and adapter built here are reused for every later billing list.
     */
    private void setupBillingSpinner() {
        for (BillingListBean entity : billingList) {
            billingNames.add(entity.getBillingName());
        }
        billingAdapter = new AddressAdapter(RentStartDiaoduActivity.this, billingNames);
        final SpinerPopWindow popWindow = new SpinerPopWindow(RentStartDiaoduActivity.this);
        popWindow.setAdapter(billingAdapter);
        popWindow.setOptionSelectListener(new AddressAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position) {
                // Ignores negative positions from the popup.
                if (position < 0 || position > billingNames.size()) {
                    return;
                }
                selectedBilling = billingList.get(position);
                feeStandardsTextView.setText(billingList.get(position).getBillingName());
            }
        });
        feeStandardsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only after a branch and a car are chosen and a billing list with
                // entries has arrived.
                if (null == selectedBranch) {
                    showToast(getString(R.string.plsselectfuwustation));
                    return;
                }
                if (null == selectedCar) {
                    showToast(getString(R.string.pleaseselectcarno));
                    return;
                }
                if (billingNames.size() == 0) {
                    showToast(getString(R.string.diaodu_select_bill_is_null));
                    return;
                }
                // Matches the dropdown width to the field it opens under.
                popWindow.setWidth(feeStandardsTextView.getWidth());
                popWindow.showAsDropDown(feeStandardsTextView);
            }
        });
    }

    /**
     * Stores the reading both in currentWatch (copied into the next row) and on selectedCar. A
     * non-success reply clears selectedCar, so checkSelectionState reports state 1 until a car is
     * chosen again.
     */
    private void loadCarCurrentWatch(String carId) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        RequestTask rt = new RequestTask(RentStartDiaoduActivity.this, null);
        rt.setRequestType(0);
        rt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> failedMsg) {
                try {
                    if ("success".equals(data.get("result").toString())) {
                        String model = data.get("model").toString();
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(model
                        );
                        // The reply's value is used as text; it is not parsed as a number here.
                        currentWatch = modelMap.get("currentWatch").toString();
                        selectedCar.setCurrentWatch(currentWatch);
                    } else {
                        showToast(getString(R.string.getCcurentWatchFail));
                        selectedCar = null;
                    }
                } catch (Exception e) {
                    Log.e("RentStartDiaoduActivity", "postFormComplete: ", e);
                    showToast(R.string.data_exception);

                }
            }
        });
        rt.execute(CarEasyApiConstants.findCarCurrentWatchUrl, params);
    }

    /**
     * Shows the server's message in a dialog when the result is success and the error code differs
     * from "10100"; any other result shows nothing.
     */
    private void checkCarStatus(String carId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("carId", carId);
        RequestTask rt = new RequestTask(RentStartDiaoduActivity.this, null);
        rt.setRequestType(2);
        rt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> failedMsg) {
                try {
                    String resultStr = (String) data.get("result");
                    if ("success".equals(resultStr)) {
                        String message = (String) data.get("message");
                        String errorCode = StringDefaults.orEmpty((String) data.get("errorcode"));
                        if (!TextUtils.equals("10100", errorCode)) {
                            CommonUtils.showMessage(RentStartDiaoduActivity.this, message, false);
                        }
                    }
                } catch (Exception e) {
                    Log.e("RentStartDiaoduActivity", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        rt.execute(CarEasyApiConstants.manageMotOrInsuranceStatusUrl, paramsMap);
    }

    /**
     * Builds a driver bean from the reply. If any existing row already uses that driver, the
     * selection is cleared instead, matching the one-driver-per-row rule in checkSelectionState.
     * Otherwise the driver is selected and added to driverList when missing, so the driver picker
     * can show it.
     */
    private void loadDefaultDriver(String defaultDriverId) {
        Map<String, String> params = new HashMap<>();
        params.put("defaultDriverId", defaultDriverId);
        RequestTask rt = new RequestTask(RentStartDiaoduActivity.this, null);
        rt.setRequestType(2);
        rt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> failedMsg) {
                try {
                    if ("success".equals(data.get("result").toString())) {
                        String model = (String) data.get("model");
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(model);
                        DiaoduDriverListBean diaoduDriverListBean = new DiaoduDriverListBean();
                        String driverId = "";
                        if (null != modelMap.get("driverId")) {
                            driverId = (String) modelMap.get("driverId");
                            diaoduDriverListBean.setDriverId(driverId);
                        }
                        // E.g. rows already use drivers X and Y and the car's bound driver is Y:
                        // the selection is cleared, and the user must pick another driver.
                        for (RentHasPaiCarModel entity : hasPaiCarModels) {
                            // 判断当前已经添加的车次是否已经绑定过当前的司机
                            if (entity.getDriverUserId().equals(driverId)) {
                                selectedDriver = null;
                                driverTextView.setText("");
                                return;
                            }
                        }
                        if (null != modelMap.get("driverPhone")) {
                            diaoduDriverListBean.setDriverPhone((String) modelMap.get("driverPhone"));
                        }
                        if (null != modelMap.get("driverName")) {
                            String driverName = (String) modelMap.get("driverName");
                            driverTextView.setText(String.format(RentStartDiaoduActivity.this.getString(R.string.bind_driver_format), driverName));
                            diaoduDriverListBean.setDriverName(driverName);
                        }
                        selectedDriver = diaoduDriverListBean;
                        boolean isDefaultDriverOnTheList = false;
                        // The list comparison uses TextUtils.equals, so a null driverId on either
                        // side does not throw here.
                        for (int i = 0; i < driverList.size(); i++) {
                            if (TextUtils.equals(driverList.get(i).getDriverId(), driverId)) {
                                isDefaultDriverOnTheList = true;
                                break;
                            }
                        }
                        if (!isDefaultDriverOnTheList) {
                            driverList.add(diaoduDriverListBean);
                        }
                    } else {
                        selectedDriver = null;
                        driverTextView.setText("");
                    }
                } catch (Exception e) {
                    Log.e("RentStartDiaoduActivity", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        rt.execute(CarEasyApiConstants.findDefaultDriverUrl, params);
    }

    /**
     * Opens the order detail screen and passes along the static refreshCallback.
     */
    private void openOrderDetail() {
        NewRentDiaoduSentDetailsActivity.launch(RentStartDiaoduActivity.this, orderBean, roleType, organId, userId, refreshCallback, false);
    }

    /**
     * Status codes from checkSelectionState: 6 no branch, 1 no car, 2 no driver, 7 no billing, 4
     * duplicate car or driver, 5 ready. Only 5 adds a row; the first row switches the layout from
     * the single button to list mode.
     */
    private void onPaiCarClicked() {
        int state = checkSelectionState();
        switch (state) {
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
                // addSelectedToList always returns 1, so this check always passes once state 5 is
                // reached.
                if (addSelectedToList() == 1) {
                    paiCarButton.setVisibility(View.GONE);
                    addMoreView.setVisibility(View.VISIBLE);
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

    /**
     * Same validation as onPaiCarClicked, but the layout is already in list mode, so only the row
     * is added.
     */
    private void onAddMoreClicked() {
        int state = checkSelectionState();
        switch (state) {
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
                addSelectedToList();
                break;
            case 6:
                showToast(getString(R.string.plsselectfuwustation));
                break;
            case 7:
                showToast(getString(R.string.diaodu_select_billing));
                break;
        }
    }

    /**
     * Checks run in a fixed order so only the first missing item is reported. A car or driver
     * already used in any row gives 4; e.g. with a row holding car A and driver X, choosing car B
     * with driver X also gives 4. Every branch assigns state, so 0 is never returned.
     */
    private int checkSelectionState() {
        int  state = 0;
        if (null == selectedBranch) {
            state = 6;
        } else if (null == selectedCar) {
            state = 1;
        } else if (null == selectedDriver) {
            state = 2;
        } else if (null == selectedBilling) {
            state = 7;
        } else {
            state = 5;
            for (RentHasPaiCarModel entity : hasPaiCarModels) {
                if (selectedCar.getCarId().equals(entity.getCarId()) || selectedDriver.getDriverId().equals(entity.getDriverUserId())) {
                    state = 4;
                    break;
                }
            }
        }
        return state;
    }

    /**
     * Copies the current selection into a new row with no orderCarId, so an urgent submit counts
     * it as new. Afterwards car, driver, billing, discount and note are cleared, but the branch is
     * kept so the next row can use it directly.
     */
    private int addSelectedToList() {
        RentHasPaiCarModel model = new RentHasPaiCarModel();
        model.setServicePointId(selectedBranch.getBranchId());
        model.setServicePointName(selectedBranch.getBranchName());
        model.setDriverUserRealName(selectedDriver.getDriverName());
        model.setDriverUserId(selectedDriver.getDriverId());
        model.setDriverUserPhone(selectedDriver.getDriverPhone());
        model.setCarNo(selectedCar.getCarNo());
        model.setCarId(selectedCar.getCarId());
        model.setDefaultDriverId(selectedCar.getDefaultDriverId());
        // Set to empty text for a row that is not yet stored.
        model.setOrderCarStatus("");
        model.setCarTypeId(selectedCar.getCarTypeId());
        model.setCarTypeName(selectedCar.getCarTypeName());
        model.setStartWatch(selectedCar.getCurrentWatch());
        model.setBillingId(selectedBilling.getBillingId());
        model.setBillingName(selectedBilling.getBillingName());
        model.setBillPriceType(selectedBilling.getBillPriceType());
        // The discount is stored as entered (trimmed); the watcher has already limited it to 0 to
        // 1.
        model.setZhekoulv(discountEdit.getText().toString().trim());
        // currentWatch is the last value fetched by loadCarCurrentWatch. If a car is added before
        // that reply arrives, it is still empty.
        model.setCcurentwatch(currentWatch);
        model.setNote(noteEdit.getText().toString().trim());
        hasPaiCarModels.add(model);
        // The adapter shares this list, so notifying is enough to show the new row.
        hasPaiCarAdapter.notifyDataSetChanged();
        scrollView.post(new Runnable() {
            public void run() {
                // 滚动到底部
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        carNoTextView.setText("");
        driverTextView.setText("");
        discountEdit.setText("");
        noteEdit.setText("");
        feeStandardsTextView.setText("");
        selectedCar = null;
        selectedDriver = null;
        selectedBilling = null;
        return 1;
    }

    /**
     * Endpoint choice: modify with urgent goes to doAddDispatch, modify alone to doUpdateDispatch,
     * otherwise doDispatch after a non-empty check. isUrgent is set only in loadModifyOrderCars,
     * which runs only when isModify is set, so urgent implies modify.
     */
    private void onSubmitClicked() {
        if (isModify) {// 修改车辆
            if (isUrgent) {// 修改订单已派车辆

                submitOrder(CarEasyApiConstants.doAddDispatchUrl);
            } else {// 修改已排车辆
                submitOrder(CarEasyApiConstants.doUpdateDispatchUrl);
            }
        } else {// 开始调度
            // 判断数据是否为空
            if (hasPaiCarModels.size() > 0) {
                submitOrder(CarEasyApiConstants.doDispatchUrl);
            } else {
                showToast(getString(R.string.diaodu_no_add_paiche_order));
            }
        }
    }

    /**
     * 提交派车
     *
     * @param submitType 提交的接口地址
     */
    private void submitOrder(String submitType) {
        // 用车中只提交新增的车辆
        if (isUrgent) {
            // Only rows without an orderCarId are sent; e.g. three rows of which two came from the
            // server gives one new row. If none are new the submit stops. With no rows at all this
            // check is skipped, so only removals are sent.
            if (hasPaiCarModels.size() > 0) {
                newPaiCarModels.clear();
                for (int i = 0; i < hasPaiCarModels.size(); i++) {
                    if (JsonUtils.isEmpty(hasPaiCarModels.get(i).getOrderCarId())) {
                        RentHasPaiCarModel rentHasPaiCarModel = hasPaiCarModels.get(i);
                        newPaiCarModels.add(rentHasPaiCarModel);
                    }
                }
                if (newPaiCarModels.size() == 0) {
                    showToast(getString(R.string.start_diaodu_paiche_submit_new_info));
                    return;
                }
            }
        } else {
            // Outside urgent mode every row is sent, and an empty list stops the submit.
            if (hasPaiCarModels.size() == 0) {

                showToast(getString(R.string.start_diaodu_paiche_submit_no_info));
                return;
            }
        }

        // buildParamJson fills note and jsonArray through their references besides returning the
        // array text.
        String orderCarParamJson = "";
        StringBuilder note = new StringBuilder();
        try {
            // 排车信息
            JSONArray jsonArray = new JSONArray();
            // 用车中只提交新增的车辆
            if (isUrgent) {
                orderCarParamJson = buildParamJson(note, jsonArray, newPaiCarModels);
            } else {
                orderCarParamJson = buildParamJson(note, jsonArray, hasPaiCarModels);
            }
            //取消订单调度的参数
            if (isUrgent) {
                // Removed ids are sent as a JSON list, or as empty text when nothing was removed.
                if (removedOrderCarIds.size() > 0) {
                    cancelOrderCarIds = CommonUtils.listToJson(removedOrderCarIds);
                } else {
                    cancelOrderCarIds = "";
                }
            }

            // buildParamJson omits the separator only after the last index, so a final row without
            // a note leaves a trailing ";"; e.g. notes "a", "b", "" give "a;b;", trimmed here to
            // "a;b".
            if (note.toString().endsWith(";")) {
                note.deleteCharAt(note.length() - 1);
            }

        } catch (Exception e) {

            // A JSON build failure only logs and returns; no request is sent and no toast appears.
            Log.e("RentStartDiaoduActivity", "submitType: ", e);
            return;
        }


        // orderId, row payload and remark are always sent; the cancel list is added only in urgent
        // mode.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderBean.getOrderId());
        params.put("orderCarParamJson",
                JsonUtils.isEmpty(orderCarParamJson) ? "" : orderCarParamJson);
        params.put("remark", note.toString());
        if (isUrgent) {
            params.put("cancelOrderCarIdListJson", cancelOrderCarIds);
        }
        LogUtils.debug("RentStartDiaoduActivity", "paramMap" + params.toString());
        RequestTask rt = new RequestTask(RentStartDiaoduActivity.this, null);
        rt.setRequestType(0);
        rt.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> failedMsg) {
                try {
                    String resultStr = data.get("result").toString();
                    String message = data.get("message").toString();
                    showToast(message);
                    if ("success".equals(resultStr)) {
                        RentStartDiaoduActivity.this.finish();
                        if(refreshCallback != null){
                            refreshCallback.refresh();
                        }
                        //车企点击调度成功后回调
                        if(enterpriseCallback != null){
                            enterpriseCallback.onDispatchSuccess();
                        }
                    } else {
                        if(enterpriseCallback != null){
                            enterpriseCallback.onDispatchFailed();
                        }
                    }
                } catch (Exception e) {
                    Log.e("RentStartDiaoduActivity", "postFormComplete: ", e);
                    showToast(getString(R.string.data_exception));
                }
            }

        });
        rt.execute(submitType, params);
    }

    /**
     * Writes one JSONObject per row at the same index in jsonArray and joins the rows' notes with
     * ";". An empty odometer value is sent as "0". Returns the array's text.
     */
    private String buildParamJson(StringBuilder note, JSONArray jsonArray, List<RentHasPaiCarModel> carList) throws JSONException {
        String orderCarParamJson;
        for (int i = 0; i < carList.size(); i++) {
            RentHasPaiCarModel entity = carList.get(i);
            JSONObject object = new JSONObject();
            object.put("carTypeName", entity.getCarTypeName());
            object.put("carTypeId", entity.getCarTypeId());
            object.put("carId", entity.getCarId());
            object.put("carNo", entity.getCarNo());
            object.put("driverUserId", entity.getDriverUserId());
            object.put("driverUserRealName", entity.getDriverUserRealName());
            object.put("driverUserPhone", entity.getDriverUserPhone());
            object.put("billingId", entity.getBillingId());
            object.put("billingName", entity.getBillingName());
            object.put("discount", entity.getZhekoulv());
            if (!JsonUtils.isEmpty(entity.getCcurentwatch())) {
                object.put("currentWatch", entity.getCcurentwatch());
            } else {
                object.put("currentWatch", "0");
            }
            object.put("branchId", entity.getServicePointId());
            object.put("branchName", entity.getServicePointName());
            object.put("billPriceType", entity.getBillPriceType());
            jsonArray.put(i, object);
            if (!TextUtils.isEmpty(entity.getNote())) {
                note.append(entity.getNote());
                if (i != carList.size() - 1) {
                    note.append(";");
                }
            }
        }
        orderCarParamJson = jsonArray.toString();
        return orderCarParamJson;
    }

    /**
     * Any RefreshEvent posted to the default EventBus closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RefreshEvent refreshEvent) {
        RentStartDiaoduActivity.this.finish();
    }

    /**
     * 删除选择车数据
     *
     * @param removeCarIds 被移除车辆的orderCarId集合
     */
    @Override
    public void onCarsRemoved(List<String> removeCarIds) {
        // Whatever list the adapter passes replaces the previous one rather than being merged;
        // submitOrder sends it as cancelOrderCarIdListJson in urgent mode.
        removedOrderCarIds = removeCarIds;
    }

}
