/*
 * Lets a dispatcher pair cars with drivers for one order and submit the pairs, either for a first
 * dispatch or to modify an existing one (chosen by the boolean flag). start() packs the order and
 * options into the intent and keeps the refresh callbacks and the ETD setting in static fields.
 * onCreate then builds the views and adapter and loads driver data from the server; in modify mode
 * it also loads the pairs already saved. Picking a car (request 2) fetches its bound drivers and
 * marks them in mDriverList, and picking a driver (request 3) hands the lists to the selector
 * through a sticky EventBus event. Each validated pair is added to mHasPaiCarList, and submit
 * sends all pairs as JSON arrays, then closes the screen and fires the callbacks.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.ApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.DiaoDuSelectDriverEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.OrderListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.StartCarListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.start.StartDiaoduDriverListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver.RefreshEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.HasPaiCarAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice.CarOperateListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发车，派车
 */

public class StartDiaoduActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Drivers offered to the driver selector; loadBindDriver and openDriverSelector rewrite their
     * bind flags in place, so the flags always reflect the most recently chosen car.
     */
    private List<StartDiaoduDriverListBean> mDriverList = new ArrayList<>();
    /**
     * Copy of the pairs loaded in modify mode; only loadModifyOrderData fills it.
     */
    private List<HasPaiCarModel> mHasPaiCarListData = new ArrayList<>();
    /**
     * Car–driver pairs shown in the list; the adapter is built on this same instance, so add()
     * followed by notifyDataSetChanged() is enough to update the screen.
     */
    private List<HasPaiCarModel> mHasPaiCarList = new ArrayList<>();

    private HasPaiCarAdapter hasPaiCarAdapter;
    private ScrollView scrollView;
    private TextView carNoTextView;
    private TextView driverTextView;
    private LinearLayout selectedPaiCar;
    private ContainsEmojiEditText note;
    /**
     * Car currently chosen and not yet added; set from the car selector result and reset to null
     * by addPaiCarItem.
     */
    private StartCarListBean mStartCarListBean;
    /**
     * Driver currently chosen and not yet added; set from the driver selector result or by
     * auto-selection of a single bound driver, and reset by addPaiCarItem.
     */
    private StartDiaoduDriverListBean mStartDiaoduDriverListBean;
    private TextView sno;
    private TextView addMore;
    private BigButton paicar;
    private BigButton submit;
    /**
     * True in modify mode: it picks the title, hides centralized dispatch, and chooses the load
     * and submit URLs.
     */
    private boolean flag;
    private OrderListBean orderListBean;
    /**
     * waitStartTaskMap string from the server, passed unchanged to the driver selector.
     */
    private String orderNumMap;

    /**
     * 是否开启集中调度
     */
    private String isUseCentralizedDispatch;
    /**
     * 是否开启集中调度——安徽
     */
    private String isUseCentralizedDispatch_anhui;
    /**
     * 用车单位
     */
    private String unitorganId;

    /**
     * Static, so it is shared by every instance and a later start() call replaces it; onCreate
     * does not restore it from the intent.
     */
    private static RefreshCallback dispatchCallback;

    private static CarOperateListener enterpriseRefreshCallback;

    private NoScrollListView listView;

    /**
     * Static like the callbacks, set only by start(); "YES" combined with centralized dispatch
     * requires the order to carry an attachment.
     */
    private static String isConsistentWithEtd;

    public static void start(final Context context, final OrderListBean orderListBean,
                             final RefreshCallback dispatchingCallback, final boolean flag,
                             final String roleType, final String organId, final String departMent,
                             final String isUseCentralizedDispatch, final String isUseCentralizedDispatch_anhui,
                             final String unitorganId, final CarOperateListener enterpriseRefreshCallback,
                             final String consistentWithEtd) {
        // The intent and bundle are built before the null check, but a null order returns before
        // the static fields are set or anything is started.
        Intent intent = new Intent(context,StartDiaoduActivity.class);
        Bundle bundle = new Bundle();
        if (orderListBean==null){
            Log.e("StartDiaoduActivity", "actionStart: ",
                    new Exception("orderListBean is null"));
            return;
        }
        bundle.putParcelable("orderListBean",orderListBean);
        //是否修改
        bundle.putBoolean("flag",flag);
        bundle.putString("roleType",roleType);
        bundle.putString("organId",organId);
        bundle.putString("userId",departMent);
        bundle.putString("isUseCentralizedDispatch",isUseCentralizedDispatch);
        // Stored with putSerializable; onCreate reads it back with getString, which returns it
        // because the stored value is a String.
        bundle.putSerializable("isUseCentralizedDispatch_anhui",isUseCentralizedDispatch_anhui);
        bundle.putString("unitorganId",unitorganId);
        intent.putExtras(bundle);
        // Callbacks and the ETD value bypass the bundle and are kept in static fields, so they are
        // in place before the new activity runs onCreate.
        dispatchCallback = dispatchingCallback;
        StartDiaoduActivity.enterpriseRefreshCallback=enterpriseRefreshCallback;
        isConsistentWithEtd=consistentWithEtd;
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_start_par_carnew);
        // Registration lets ModifyOrderFinishEvent and RefreshEvent close this screen; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        //取数据
        Bundle bundle = getIntent().getExtras();
        // Without extras every field keeps its default, so flag is false and start mode is used.
        if (bundle!=null){
            orderListBean = bundle.getParcelable("orderListBean");
            isUseCentralizedDispatch = bundle.getString("isUseCentralizedDispatch");
            isUseCentralizedDispatch_anhui = bundle.getString("isUseCentralizedDispatch_anhui");
            unitorganId = bundle.getString("unitorganId");
            flag = bundle.getBoolean("flag");
        }else {
            Log.e("StartDiaoduActivity", "actionStart: ",
                    new Exception("bundle is null"));
        }
        // Order matters: setUpViews finds listView before initAdapter sets its adapter, and the
        // adapter must exist before initData's modify callback calls notifyDataSetChanged.
        setUpViews();
        initAdapter();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyOrderFinishEvent event) {
        // A finished order modification elsewhere closes this screen.
        finish();
    }

    private void setUpViews() {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // flag is already read from the bundle, because onCreate parses the extras before
            // calling setUpViews.
            if (flag){
                actionbar_title.setText(getResources().getString(R.string.modifyparcar));
            }else {
                actionbar_title.setText(getResources().getString(R.string.startparcar));
            }
            final TextView rightTitle = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitle.setText(getResources().getString(R.string.centralized_scheduling));
            // Centralized dispatch is offered only when a new order is being dispatched and at
            // least one of the two centralized dispatch settings is "YES".
            if (flag){
                rightTitle.setVisibility(View.GONE);
            }else {
                if ("YES".equals(isUseCentralizedDispatch)||"YES".equals(isUseCentralizedDispatch_anhui)){
                    rightTitle.setVisibility(View.VISIBLE);
                }else {
                    rightTitle.setVisibility(View.GONE);
                }
            }
            rightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With centralized dispatch on, "YES" for isConsistentWithEtd and no attachment on the
                    // order, a message is shown instead of opening centralized dispatch.
                    if (("YES".equals(isUseCentralizedDispatch)||"YES".equals(isUseCentralizedDispatch_anhui))
                            &&"YES".equals(isConsistentWithEtd)&&"NO".equals(orderListBean.getAttachmentsIsExist())){
                        CommonUtils.showMessage(StartDiaoduActivity.this,getResources().getString(R.string.no_annex_approval_form));
                    }else {
                        // Hands the order number and id, the shared dispatch callback and the
                        // centralized settings to the centralized dispatch screen; this screen
                        // stays open.
                        ConcentratedDiaoDuCarActivity.launch(StartDiaoduActivity.this,orderListBean.getOrderSn(),orderListBean.getOrderId(),dispatchCallback,isUseCentralizedDispatch,isUseCentralizedDispatch_anhui,unitorganId);
                    }
                }
            });
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Only the custom view is shown, which replaces the default title and home elements.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        //查看订单详情
        RelativeLayout orderDetail = findViewById(R.id.orderDetail);
        // Order detail, add-more, first-add, submit, car and driver views all go through this
        // activity's onClick.
        orderDetail.setOnClickListener(this);
        scrollView = findViewById(R.id.scrollView);
        sno = findViewById(R.id.sno);
        carNoTextView = findViewById(R.id.carNoTextView);
        driverTextView = findViewById(R.id.driverTextView);
        note = findViewById(R.id.note);
        addMore = findViewById(R.id.addMore);
        addMore.setOnClickListener(this);
        paicar = findViewById(R.id.paicar);
        paicar.setOnClickListener(this);
        selectedPaiCar = findViewById(R.id.selectedPaiCar);
        listView = findViewById(R.id.listView);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);

        carNoTextView.setOnClickListener(this);
        driverTextView.setOnClickListener(this);
    }

    private void initData() {
        // The order number is shown at once; the remaining data arrives in the request callback.
        sno.setText(orderListBean.getOrderSn());
        if (flag){
            loadModifyOrderData();
        }else {
            loadStartOrderData();
        }
    }

    /**
     * Loads an order that was already dispatched: saved pairs, dispatch remark, pending-task map
     * and available drivers all come from one model object.
     */
    private void loadModifyOrderData() {
        final Map<String, String> params = new HashMap<>();
        params.put("orderId",orderListBean.getOrderId());
        LogUtils.debug("Test11111111","订单id"+orderListBean.getOrderId());
        RequestTask requestTask = new RequestTask(this,null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> res, Map<String, String> responseHeaders) {
                try {
                    // A missing result, model or list key leads to a toString() on null inside the
                    // try, which falls through to the generic data-exception toast.
                    if ("success".equals(res.get("result").toString())){
                        Map<String, Object> model = JsonUtils.toMap(res.get("model").toString());
                        if (model == null) {
                            throw new IllegalStateException("modelMap is null");
                        }
                        String orderCarList = model.get("orderCarList").toString();
                        // The remark map is optional; notes stays empty unless it holds a non-null
                        // dispachRemark entry.
                        Map<String, Object> remarkMap = JsonUtils.toMap(model.get("remarkMap") != null ? model.get("remarkMap").toString() : "");
                        final String remarkKey = "dispachRemark";
                        String notes = "";
                        if (null!=remarkMap&&remarkMap.get(remarkKey)!=null){
                            notes=remarkMap.get(remarkKey).toString();
                        }
                        // A remark of empty or literal "null" text leaves the note field
                        // untouched.
                        if (!TextUtils.isEmpty(notes) && !"null".equals(notes)){
                            note.setText(notes);
                        }
                        //已经派车列表
                        TypeToken<List<HasPaiCarModel>> type = new TypeToken<List<HasPaiCarModel>>(){};
                        // Adding to mHasPaiCarList rather than replacing it keeps the adapter and
                        // this activity on the same list.
                        mHasPaiCarList.addAll(JsonUtils.fromJson(orderCarList,type));
                        orderNumMap =(String) model.get("waitStartTaskMap");
                        mHasPaiCarListData.addAll(mHasPaiCarList);
                        hasPaiCarAdapter.notifyDataSetChanged();
                        // When saved pairs exist, the screen switches from the single first-add
                        // button to list mode, with add-more, submit and the pair list visible.
                        if (mHasPaiCarList.size()>0) {
                            paicar.setVisibility(View.GONE);
                            addMore.setVisibility(View.VISIBLE);
                            submit.setVisibility(View.VISIBLE);
                            selectedPaiCar.setVisibility(View.VISIBLE);
                        }
                        // Posted so the scroll runs after the list has been laid out with the new
                        // rows.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                        String driverList = model.get("driverList").toString();
                        TypeToken<List<StartDiaoduDriverListBean>> type1 = new TypeToken<List<StartDiaoduDriverListBean>>(){};
                        // clear() plus addAll() keeps the same list instance rather than swapping
                        // it.
                        mDriverList.clear();
                        mDriverList.addAll(JsonUtils.fromJson(driverList,type1));
                    }else {
                        String message = res.get("message").toString();
                        showToast(message);
                    }
                }catch (Exception e){
                    Log.e("StartDiaoduActivity", "postFormComplete: ",e);
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(ApiConstants.updateSendCarV2Url,params);

    }

    /**
     * For a first dispatch only the available drivers and the pending-task map are loaded;
     * mHasPaiCarList starts empty.
     */
    private void loadStartOrderData() {
        final Map<String, String> params = new HashMap<>();
        params.put("orderId",orderListBean.getOrderId());
        RequestTask requestTask = new RequestTask(this,null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> res, Map<String, String> responseHeaders) {
                try {
                    if ("success".equals(res.get("result").toString())){
                        Map<String, Object> model = JsonUtils.toMap(res.get("model").toString());
                        if (model == null) {
                            throw new IllegalStateException("modelMap is null");
                        }
                        String driverList = model.get("driverList").toString();
                        TypeToken<List<StartDiaoduDriverListBean>> type1 = new TypeToken<List<StartDiaoduDriverListBean>>(){};

                        // Unlike the modify path, this assigns a new list to mDriverList instead
                        // of refilling the old one.
                        mDriverList=JsonUtils.fromJson(driverList,type1);
                        orderNumMap = (String) model.get("waitStartTaskMap");
                    }else {
                        String message = res.get("message").toString();
                        showToast(message);
                    }
                }catch (Exception e){
                    Log.e("StartDiaoduActivity", "postFormComplete: ",e);
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(ApiConstants.sendCarV2Url,params);
    }

    private void initAdapter() {
        // The adapter receives the live pair list and reports changes through CarsCallback.
        hasPaiCarAdapter = new HasPaiCarAdapter(this, mHasPaiCarList, new CarsCallback() {
            @Override
            public void onCarsReady(List<HasPaiCarModel> cars) {
                // An empty list returns the screen to its initial state with only the first-add
                // button; a non-empty list changes nothing.
                if (cars != null && cars.size()==0){
                    paicar.setVisibility(View.VISIBLE);
                    addMore.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                    selectedPaiCar.setVisibility(View.GONE);
                }
            }
        });
        listView.setAdapter(hasPaiCarAdapter);
    }

    /**
     * Fetches the drivers bound to the chosen car, marks them in mDriverList, and auto-fills the
     * driver when exactly one bound driver is still free.
     */
    private void loadBindDriver(String carId) {
        Map<String,String> bindDriverMap = new HashMap<>();
        bindDriverMap.put("carId",carId);
        RequestTask requestTask = new RequestTask(this,null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> res, Map<String, String> responseHeaders) {
                try {
                    if ("success".equals(res.get("result").toString())){
                         Map<String, Object> model = JsonUtils.toMap(res.get("model").toString());
                         // The model field holds the list as a JSON string, which is parsed in the
                         // next lines.
                         String bingDriverList = (String) model.get("bingDriverList");
                        TypeToken<List<StartDiaoduDriverListBean>> type1 = new TypeToken<List<StartDiaoduDriverListBean>>(){};
                        List<StartDiaoduDriverListBean> bindDriverList = new ArrayList<>();
                        bindDriverList.clear();
                        bindDriverList=JsonUtils.fromJson(bingDriverList,type1);
                        // Every driver's bind flags are cleared before a car's bound drivers are
                        // marked (all of them when it has none). This stops marks from a
                        // previously chosen car from carrying over.
                        if (null==bindDriverList||bindDriverList.size()==0){
                            for (StartDiaoduDriverListBean driverListBean:mDriverList){
                                driverListBean.setBindDriver(false);
                                driverListBean.setOnlyBindDriver(false);
                            }
                        }else {
                            for (StartDiaoduDriverListBean driverListBean:mDriverList){
                                driverListBean.setBindDriver(false);
                                driverListBean.setOnlyBindDriver(false);
                            }
                            //已经存在的绑定司机直接过滤掉
                            List<StartDiaoduDriverListBean> driverAll = new ArrayList<>();
                            driverAll.clear();
                            driverAll.addAll(bindDriverList);
                            // Bound drivers who already drive a pair are dropped; for example,
                            // with bound drivers A and B and A already paired, only B remains.
                            for (HasPaiCarModel hasPaiCarListBean : mHasPaiCarList){
                                for (StartDiaoduDriverListBean driverListBean : driverAll){
                                    if (hasPaiCarListBean.getDriverUserId().equals(driverListBean.getUserId())){
                                        bindDriverList.remove(driverListBean);
                                    }
                                }
                            }
                            for (StartDiaoduDriverListBean bindDriverBean : bindDriverList){
                                for (StartDiaoduDriverListBean driverListBean : mDriverList){
                                    if (bindDriverBean.getUserId().equals(driverListBean.getUserId())){
                                        // The size is checked after filtering, so a driver counts
                                        // as the only bound one when just one free bound driver
                                        // remains (B in the example).
                                        if (bindDriverList.size()==1){
                                            driverListBean.setOnlyBindDriver(true);
                                        }
                                        driverListBean.setBindDriver(true);
                                        break;
                                    }
                                }
                            }

                            // With a single free bound driver, that driver is selected
                            // automatically and shown with the bound prefix. The selection is the
                            // object from the bound list, not the matching entry in mDriverList.
                            if (bindDriverList != null && bindDriverList.size() == 1) {
                                mStartDiaoduDriverListBean = bindDriverList.get(0);
                                driverTextView.setText(getString(R.string.bangstr)+mStartDiaoduDriverListBean.getRealName());
                            }
                        }
                    }else {
                        String message = res.get("message").toString();
                        showToast(message);
                    }
                }catch (Exception e){
                    Log.e("StartDiaoduActivity", "postFormComplete: ",e);
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(ApiConstants.orderDriverListUrl,bindDriverMap);
    }

    private void openCarSelector() {
        Intent intent = new Intent(this,CarSelectorActivity.class);
        // Passes the current pairs under "mHasPaiCarListData"; the chosen car comes back in
        // onActivityResult under request code 2.
        intent.putExtra("mHasPaiCarListData",(Serializable) mHasPaiCarList);
        startActivityForResult(intent,2);
    }


    private void openDriverSelector() {
        // With no car chosen, all bind marks are cleared, so drivers bound to an earlier car are
        // not shown as bound.
        if (mStartCarListBean==null){
            for (StartDiaoduDriverListBean driverListBean:mDriverList){
                driverListBean.setBindDriver(false);
                driverListBean.setOnlyBindDriver(false);
            }
        }
        Intent intent = new Intent(this,DiaoDuSelectDriverActivity.class);
        // New ArrayLists are made, but the driver and pair objects inside them are the same ones
        // this screen holds.
        ArrayList<StartDiaoduDriverListBean> driverListBeans = new ArrayList<>(mDriverList);
        ArrayList<HasPaiCarModel> hasPaiCarModels = new ArrayList<>(mHasPaiCarList);
        DiaoDuSelectDriverEvent event = new DiaoDuSelectDriverEvent();
        event.setmDriverListPrimary(driverListBeans);
        event.setmHasPaiCarListData(hasPaiCarModels);
        event.setOrderId(orderListBean.getOrderId());
        event.setOrderNumMap(orderNumMap);
        // Posted as sticky before the selector starts, so it is delivered when the selector
        // registers; the choice returns under request code 3.
        EventBus.getDefault().postSticky(event);
        startActivityForResult(intent, 3);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any result that carries data is applied.
        switch (requestCode) {
            case 2:
                if (data != null) {
                    mStartCarListBean = (StartCarListBean) data.getSerializableExtra("mStartCarListBean");
                    // After the car is shown, its bound drivers are loaded, which may also fill in
                    // the driver.
                    carNoTextView.setText(mStartCarListBean.getCarNo());

                    String carId = mStartCarListBean.getCarId();
                    loadBindDriver(carId);
                }
                break;
            case 3:
                if (data != null) {
                    mStartDiaoduDriverListBean = (StartDiaoduDriverListBean) data.getSerializableExtra("mStartDiaoduDriverListBean");
                    // Bound drivers are shown with the bound prefix, the same way loadBindDriver
                    // labels an auto-selected one.
                    if (mStartDiaoduDriverListBean.isBindDriver()){
                        driverTextView.setText(getString(R.string.bangstr)+mStartDiaoduDriverListBean.getRealName());
                    }else {
                        driverTextView.setText(mStartDiaoduDriverListBean.getRealName());
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each registered click by view id to its handler.
        int i = v.getId();
        if (i == R.id.submit) {
            submitPaiCar();

        } else if (i == R.id.orderDetail) {
            openOrderDetail();

        } else if (i == R.id.addMore) {
            onAddMoreClick();

        } else if (i == R.id.paicar) {
            onPaiCarClick();

        } else if (i == R.id.carNoTextView) {
            openCarSelector();

        } else if (i == R.id.driverTextView) {
            openDriverSelector();

        }
    }

    /**
     * Both branches open the detail screen with the same arguments except the seventh, which is
     * "1" in modify mode and empty otherwise; this screen then finishes.
     */
    private void openOrderDetail() {
        if (flag){
            NewCarStatusDiaoDuCompleteActivity.start(this, orderListBean.getOrderSn(), orderListBean.getOrderId(), "0", "0", "1", "1", "1", true, null, dispatchCallback, orderListBean.getStartTime(), orderListBean, isUseCentralizedDispatch, isUseCentralizedDispatch_anhui, false, isConsistentWithEtd);
            finish();
        }else {
            NewCarStatusDiaoDuCompleteActivity.start(this, orderListBean.getOrderSn(), orderListBean.getOrderId(), "0", "0", "1", "1", "", true, null, dispatchCallback, orderListBean.getStartTime(), orderListBean, isUseCentralizedDispatch, isUseCentralizedDispatch_anhui, false, isConsistentWithEtd);
            finish();
        }
    }

    /**
     * Handles the first add. checkAddState returns only 1, 2, 4 or 5, and on success the screen
     * switches to list mode.
     */
    private void onPaiCarClick() {
        int i = checkAddState();
        switch (i) {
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
                addPaiCarItem();
                paicar.setVisibility(View.GONE);
                addMore.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);
                selectedPaiCar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Same validation as the first add, but the screen is already in list mode, so only the pair
     * is appended.
     */
    private void onAddMoreClick() {
        int i = checkAddState();
        switch (i) {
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
                addPaiCarItem();
                break;
        }
    }



    // 1: no car selected, 2: no driver selected, 4: car or driver already added, 5: can be added
    private int checkAddState() {
        // Rejects a pair when its car or its driver already appears in any existing pair. For
        // example, with a pair (C1, D1), choosing C1 with D2 returns 4, and C2 with D2 returns 5.
        int state;
        if (mStartCarListBean == null) {
            state = 1;
        } else {
            if (mStartDiaoduDriverListBean != null) {
                for (HasPaiCarModel hasPaiCarListBean : mHasPaiCarList) {
                    String carId = hasPaiCarListBean.getCarId();
                    String driverId = hasPaiCarListBean.getDriverUserId();
                    // equals is called on the selected ids, so an existing pair with a null car or
                    // driver id simply fails to match.
                    if (!mStartCarListBean.getCarId().equals(carId) && !mStartDiaoduDriverListBean.getUserId().equals(driverId)) {
                        continue;
                    }
                    return 4;
                }
                return 5;
            }
            state = 2;
        }


        return state;
    }

    /**
     * Called only after checkAddState returned 5, so both a car and a driver are selected.
     */
    private void addPaiCarItem() {
        HasPaiCarModel hasPaiCarModel = new HasPaiCarModel();
        //设置具体信息到bean
        hasPaiCarModel.setDriverUserRealName(mStartDiaoduDriverListBean.getRealName());
        hasPaiCarModel.setDriverUserId(mStartDiaoduDriverListBean.getUserId());
        hasPaiCarModel.setDriverUserPhone(mStartDiaoduDriverListBean.getPhone());
        hasPaiCarModel.setCarNo(mStartCarListBean.getCarNo());
        hasPaiCarModel.setCarId(mStartCarListBean.getCarId());
        hasPaiCarModel.setCartypeName(mStartCarListBean.getCartypeName());
        // The start watch is copied only when the car carries business data; otherwise it stays at
        // the model's default.
        if (mStartCarListBean.getCarBusinessDTO()!=null){
            hasPaiCarModel.setStartWatch(mStartCarListBean.getCarBusinessDTO().getCurrentWatch());
        }
        // The current note belongs to this pair; submitToServer later joins the notes of all
        // pairs.
        hasPaiCarModel.setNote(note.getText().toString().trim());
        mHasPaiCarList.add(hasPaiCarModel);
        hasPaiCarAdapter.notifyDataSetChanged();
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        carNoTextView.setText("");
        driverTextView.setText("");
        note.setText("");
        // Clearing the selection means the next add must start with a new car, otherwise
        // checkAddState returns 1.
        mStartDiaoduDriverListBean=null;
        mStartCarListBean=null;
    }

    private void submitPaiCar() {
        // Modify mode submits straight away and relies on submitToServer's empty-list message;
        // start mode checks first and shows its own message.
        if (flag){
            submitToServer(ApiConstants.mvcDoUpdateSendCarUrl);
        }else {
            if (mHasPaiCarList.size()>0){
                submitToServer(ApiConstants.mvcDoSendCarUrl);
            } else{
                showToast(getString(R.string.diaodu_no_add_paiche_order));
            }
        }

    }

    /**
     * Sends the pairs as two index-aligned JSON arrays, one for cars and one for drivers, plus a
     * remark made by joining the non-empty notes with ";".
     */
    private void submitToServer(String url) {
        if (mHasPaiCarList.size()==0){
            showToast(getString(R.string.start_diaodu_paiche_submit_no_info));
        }else {
            StringBuilder stringBuilder = new StringBuilder();
            String carIdJson;
            String driverUserIdJson;
            try {
                JSONArray carId = new JSONArray();
                JSONArray driverUserId = new JSONArray();
                for (int i = 0; i < mHasPaiCarList.size(); i++) {
                    HasPaiCarModel hasPaiCarModel = mHasPaiCarList.get(i);
                    JSONObject carData = new JSONObject();
                    JSONObject driverData = new JSONObject();
                    carData.put("carId", hasPaiCarModel.getCarId());
                    carData.put("carNo", hasPaiCarModel.getCarNo());
                    carData.put("startWatch", hasPaiCarModel.getStartWatch());
                    carId.put(i, carData);
                    driverData.put("driverUserId", hasPaiCarModel.getDriverUserId());
                    driverData.put("driverUserRealName", hasPaiCarModel.getDriverUserRealName());
                    driverData.put("driverUserPhone", hasPaiCarModel.getDriverUserPhone());
                    driverUserId.put(i, driverData);
                    // For notes "a", "" and "b" the remark builds as "a;" and then "a;b". For "a"
                    // and "" it becomes "a;", and the trailing separator is cut below, leaving
                    // "a".
                    if (!TextUtils.isEmpty(hasPaiCarModel.getNote())) {
                        stringBuilder.append(hasPaiCarModel.getNote());
                        if (i != mHasPaiCarList.size() - 1) {
                            stringBuilder.append(";");
                        }
                    }
                }
                carIdJson = carId.toString();
                driverUserIdJson = driverUserId.toString();
                if (stringBuilder.toString().endsWith(";")) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
            } catch (JSONException e) {
                Log.e("StartDiaoduActivity", "submitType: ",e);
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("orderId", orderListBean.getOrderId());
            params.put("carIdJson", carIdJson);
            params.put("driverUserIdJson",driverUserIdJson);
            params.put("remark",stringBuilder.toString());
            RequestTask requestTask = new RequestTask(this,null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> res, Map<String, String> responseHeaders) {
                    try {
                        // The server message is shown whether or not the submit succeeded.
                        String result = res.get("result").toString();
                        String message = res.get("message").toString();
                        showToast(message);
                        // On success the screen closes and both static refresh callbacks, when
                        // set, let the callers reload.
                        if ("success".equals(result)){
                            finish();
                            if (dispatchCallback!=null){
                                dispatchCallback.refresh();
                            }
                            if (enterpriseRefreshCallback!=null){
                                enterpriseRefreshCallback.refresh();
                            }
                        }
                    }catch (Exception e){
                        Log.e("StartDiaoduActivity", "postFormComplete: ",e);
                        showToast(getString(R.string.data_exception));
                    }
                }
            });
            requestTask.execute(url,params);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RefreshEvent message) {
        // A RefreshEvent also closes this screen.
        finish();
    }
}
