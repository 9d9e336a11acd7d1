/*
 * Builds a screen that dispatches a car in one step: a driver, a car, an optional reason and
 * optional passengers are picked, then posted to the send endpoint. onCreate looks up the views
 * and fires one request whose reply, handled in onResult, fills the driver list and the reason
 * suggestions, and only then binds the row and submit click listeners. The car list comes from a
 * second endpoint on the first tap of the car row, and that reply builds the CarPicker and opens
 * it. The pickers report back through onDriverSelected and onCarSelected, which set the fields
 * that submit checks before posting.
 */
package com.obvoto.careasy.sendcar.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.sendcar.adapter.ReasonAdapter;
import com.obvoto.careasy.sendcar.picker.CarPicker;
import com.obvoto.careasy.sendcar.picker.DriverPicker;
import com.obvoto.careasy.sendcar.bean.OneKeySnedCarBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/onekey/com.obvoto.careasy.sendcar.activity.GovOnekeySendCarActivity")
public class GovOnekeySendCarActivity extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RequestTask.RequestCallback, CarPicker.OnCarSelectedListener, DriverPicker.OnDriverSelectedListener {
    //乘车人部分
    private RelativeLayout passengerLayout;
    private AlwaysMarqueeTextView passengerText;
    //选择车
    private RelativeLayout carLayout;
    private AlwaysMarqueeTextView selectCarText;
    private RelativeLayout carUseLayout;
    private AutoCompleteTextView reasonInput;
    private BigButton submitButton;
    private AlwaysMarqueeTextView personNoText;

    /**
     * The DriverPicker is stored under the passenger name; it is built only once the driver list
     * arrives and stays null until then, so onClick checks it before showing.
     */
    private DriverPicker passengerHelper;
    /**
     * Stays null until the car list request succeeds; onClick skips show while it is null.
     */
    private CarPicker carHelper;
    //用车人信息
    private List<UseCarPersonBean> usePersonList = new ArrayList<>();

    private ReasonAdapter reasonAdapter;

    /**
     * Filled by loadCarList and handed to the CarPicker; it is not refreshed afterwards, since
     * later taps skip the request.
     */
    private List<OneKeySnedCarBean.ApplySendCarInfoVOListBean> carInfoList;

    private List<OneKeySnedCarBean.ApplySendCarDriverVOListBean> driverList;

    /**
     * Suggestions for the reason field; onItemClick reads it by position.
     */
    private List<String> reasonList;

    /**
     * Both selections stay null until the matching picker reports one, and submit refuses to post
     * while either is null.
     */
    private OneKeySnedCarBean.ApplySendCarDriverVOListBean selectedDriver;
    private OneKeySnedCarBean.ApplySendCarInfoVOListBean selectedCar;

    /**
     * JSON form of usePersonList, rebuilt in submit only when at least one passenger is chosen.
     */
    private String ycrJson;

    // the car list is fetched on the first tap of the car row
    private boolean firstLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = R.color.transparent;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_one_key_send_car_activity);
        getWindow().getDecorView().setBackgroundResource(R.drawable.car_easy_onepress_law_bg);
        initToolbar();
        // findViews must run before loadUsePersons and refresh, because both use views it looks
        // up: personNoText in the callback and reasonInput directly.
        findViews();
        // Click listeners are not set here; they are bound in onResult after the driver reply
        // parses, so the rows and submit button do nothing until then.
        loadUsePersons();
        refresh();

    }

    /**
     * Makes the reason field a suggestion box: with a threshold of 1, typing a single character
     * filters the list, while focusing or tapping the field opens the dropdown without any typing.
     */
    private void refresh(){
        reasonInput.setThreshold(1);
        reasonInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus) {
                    view.showDropDown();
                }
            }
        });
        reasonInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                view.showDropDown();
            }
        });
    }

    /**
     * Registers the passenger chooser, then requests driver and reason data. With no network no
     * request is made, onResult never runs, and the screen stays without click listeners.
     */
    private void loadUsePersons() {
        UseCarPersonUtil.create()
                .attachActivity(this)
                .setListData2(usePersonList)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> usePersonList, String personNo) {
                        // The callback's list replaces the field, so later submits use whatever
                        // list the chooser last returned.
                        GovOnekeySendCarActivity.this.usePersonList = usePersonList;
                        personNoText.setText(personNo);
                    }
                });
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            Map<String, Object> params = new HashMap();
            // Sent with empty params; this activity receives the reply in its own onResult.
            RequestTask requestTask = new RequestTask(GovOnekeySendCarActivity.this, null);
            requestTask.setCallback(this);
            requestTask.setRequestType(0);
            requestTask.execute(CarEasyApiConstants.oneKeySendCarDriverInfoUrl, params);
        }
    }

    private void initPassengerHelper(){
        passengerHelper = new DriverPicker(this, passengerLayout, passengerText, driverList);
        passengerHelper.setListener(this);
    }

    private void initCarHelper(){
        carHelper = new CarPicker(this, carLayout, selectCarText, carInfoList);
        carHelper.setListener(this);
    }

    /**
     * Called only from onResult after a successful driver reply, so the screen cannot be used
     * before drivers and reasons have loaded.
     */
    private void bindClickListeners(){
        passengerLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        carUseLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void findViews() {
        passengerLayout = (RelativeLayout) findViewById(R.id.rl_passenger);
        passengerText = (AlwaysMarqueeTextView) findViewById(R.id.tv_passenger);
        carLayout = (RelativeLayout) findViewById(R.id.rl_car);
        selectCarText = (AlwaysMarqueeTextView) findViewById(R.id.tv_select_car);
        carUseLayout = (RelativeLayout) findViewById(R.id.rl_car_use);
        reasonInput = (AutoCompleteTextView) findViewById(R.id.et_use_car_reason);
        submitButton = (BigButton) findViewById(R.id.submit_tv);
        personNoText = (AlwaysMarqueeTextView) findViewById(R.id.person_no_tv);

        // All three views are made visible unconditionally on this screen, so the passenger search
        // and passenger count rows always show.
        TextView searchPersonText = (TextView) findViewById(R.id.tv_search_person);
        RelativeLayout allpersonlayout = (RelativeLayout) findViewById(R.id.user_car_person_all);
        View carLineView = findViewById(R.id.carLine);

        searchPersonText.setVisibility(View.VISIBLE);
        allpersonlayout.setVisibility(View.VISIBLE);
        carLineView.setVisibility(View.VISIBLE);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GovOnekeySendCarActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps are routed by view id; the passenger row does nothing while its picker has not been
        // built.
        if (id == R.id.rl_passenger) {
            if (passengerHelper != null) {
                passengerHelper.show();
            }
        } else if (id == R.id.rl_car) {
            // On the first tap carHelper is still null, so the show below is skipped and the
            // picker opens from the request callback instead. firstLoad is cleared only after a
            // successful parse, so a failed or offline attempt is repeated on the next tap.
            if (firstLoad) {
                loadCarList();
            }
            if (carHelper != null) {
                carHelper.show();
            }
        } else if (id == R.id.submit_tv) {
            submit();
        }
    }

    /**
     * Fetches the car list from its own endpoint; the reply carries result, message and model,
     * where model is a JSON object whose applySendCarInfoVOList entry is itself a JSON string.
     */
    private void loadCarList() {
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            Map<String, Object> params = new HashMap();
            RequestTask requestTask = new RequestTask(GovOnekeySendCarActivity.this, null);
            requestTask.setRequestType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> headMap) {
                    if(result != null){
                        try {
                            String resultStr = (String) result.get("result");
                            String msg = (String) result.get("message");
                            String modelStr = (String) result.get("model");
                            // Anything other than the exact string "success" counts as failure; a
                            // message that is empty or the literal text "null" falls back to the
                            // generic system error.
                            if(JsonUtils.isEmpty(resultStr) || !"success".equals(resultStr)){
                                if(!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                                    CommonUtils.showToast(GovOnekeySendCarActivity.this, msg);
                                }else{
                                    showToast(getString(R.string.system_error));
                                }
                            }else{
                                // Parsing takes two steps: model becomes a map, then the list
                                // entry is read as a string and decoded with a TypeToken so Gson
                                // keeps the element type. A non-string value or bad JSON throws
                                // and lands in the catch below.
                                Map<String, Object> model = JsonUtils.toMap(modelStr);
                                String carInfoListJson = (String) model.get("applySendCarInfoVOList");
                                TypeToken<List<OneKeySnedCarBean.ApplySendCarInfoVOListBean>> typeToken = new TypeToken<List<OneKeySnedCarBean.ApplySendCarInfoVOListBean>>(){};
                                carInfoList = JsonUtils.fromJson(carInfoListJson, typeToken);
                                initCarHelper();
                                // Cleared only here, after the picker exists, so later taps just
                                // show it.
                                firstLoad = false;
                                if (carHelper != null) {
                                    carHelper.show();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            showToast(getString(R.string.system_error));
                        }
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.oneKeySendCarInfoUrl, params);
        }
    }


    /**
     * Checks the two required picks in order, driver first, so with neither chosen only the driver
     * prompt appears. The reason and the passenger JSON are optional and added only when present.
     */
    private void submit() {
        if (selectedDriver == null) {
            showToast(getResources().getString(R.string.selectdriver));
            return;
        }
        if (selectedCar == null) {
            showToast(getResources().getString(R.string.pleaseselectcarno));
            return;
        }
        String reason = reasonInput.getText().toString().trim();

        Map<String, Object> params = new HashMap<>();
        params.put("driverId", selectedDriver.getDriverId());
        params.put("driverPhone", selectedDriver.getDriverPhone());
        params.put("driverName", selectedDriver.getDriverName());
        params.put("carId", selectedCar.getCarId());
        params.put("carNo", selectedCar.getCarNo());
        // A blank or whitespace-only reason is left out of the request rather than sent empty.
        if(!JsonUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        // With no passengers, neither ycrJson nor its key is sent.
        if(usePersonList.size() > 0){
            ycrJson = CarJsonBuilder.buildUseCarPersonJson(usePersonList);
        }
        if(usePersonList.size() > 0){
            params.put("ycrJson", ycrJson);
        }
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headMap) {
                if(result != null){
                    try {
                        String resultStr = (String) result.get("result");
                        String msg = (String) result.get("message");
                        // On failure only a usable server message is shown, so a failure with an
                        // empty message shows nothing; on success the server message is shown and
                        // the screen closes.
                        if(JsonUtils.isEmpty(resultStr) || !"success".equals(resultStr)){
                            if(!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                                CommonUtils.showToast(GovOnekeySendCarActivity.this, msg);
                            }
                        }else{
                            CommonUtils.showToast(GovOnekeySendCarActivity.this, msg);
                            finish();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        CommonUtils.showToast(GovOnekeySendCarActivity.this, getString(R.string.system_error));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.doOneKeySendCarSendCarUrl, params);

    }

    @Override
    public void onDriverSelected(OneKeySnedCarBean.ApplySendCarDriverVOListBean item) {
        this.selectedDriver = item;
    }

    /**
     * Handles the driver-info reply started in loadUsePersons. On success it decodes the driver
     * list and the reason list from JSON strings inside model, then builds the driver picker and
     * the reason adapter, and binds the click listeners last. Failures follow the same toast rules
     * as the car list load.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headMap) {
        if(result != null){
            try {
                String resultStr = (String) result.get("result");
                String msg = (String) result.get("message");
                String modelStr = (String) result.get("model");
                if(JsonUtils.isEmpty(resultStr) || !"success".equals(resultStr)){
                    if(!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                        CommonUtils.showToast(this, msg);
                    }else{
                        showToast(getString(R.string.system_error));
                    }
                }else{
                    Map<String, Object> model = JsonUtils.toMap(modelStr);
                    String driverListJson = (String) model.get("applySendCarDriverVOList");
                    String reasonListJson = (String) model.get("reasonList");
                    TypeToken<List<OneKeySnedCarBean.ApplySendCarDriverVOListBean>> typeToken2 = new TypeToken<List<OneKeySnedCarBean.ApplySendCarDriverVOListBean>>(){};
                    driverList = JsonUtils.fromJson(driverListJson, typeToken2);
                    TypeToken<List<String>> typeToken3 = new TypeToken<List<String>>(){};
                    reasonList = JsonUtils.fromJson(reasonListJson, typeToken3);
                    initPassengerHelper();
                    initAdapter();
                    bindClickListeners();
                }
            }catch (Exception e){
                e.printStackTrace();
                showToast(getString(R.string.system_error));
            }
        }
    }

    private void initAdapter(){
        reasonAdapter = new ReasonAdapter(GovOnekeySendCarActivity.this, reasonList);
        reasonInput.setAdapter(reasonAdapter);
        reasonInput.setOnItemClickListener(this);
    }


    /**
     * A car in REPAIR status is still selected; the toast only warns, and submit will post it.
     */
    @Override
    public void onCarSelected(OneKeySnedCarBean.ApplySendCarInfoVOListBean item) {
        this.selectedCar = item;
        if ("REPAIR".equals(item.getStatus())) {
            CommonUtils.showToast(this, R.string.car_status_repair);
        }
    }

    /**
     * The position is looked up in reasonList, so this relies on the adapter listing reasons at
     * the same positions as reasonList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = reasonList.get(position);
        reasonInput.setText(item);
    }
}
