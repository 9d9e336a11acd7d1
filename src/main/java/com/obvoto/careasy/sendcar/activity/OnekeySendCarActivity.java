/*
 * Builds a screen that dispatches a car in one step: a driver, a car, an optional reason and
 * optional passengers are chosen and posted. A single request in onCreate returns cars, drivers
 * and reasons together; onResult decodes them, builds both pickers and the reason adapter, and
 * only then binds click listeners. CommonUtils.isPublicCar() decides which load and submit
 * endpoints are used and whether the passenger rows are shown, and it is read again at each of
 * those points. The pickers report choices back through onDriverSelected and onCarSelected, whose
 * fields submit checks before posting.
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

@Route(path = "/onekey/com.obvoto.careasy.sendcar.activity.OnekeySendCarActivity")
public class OnekeySendCarActivity extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RequestTask.RequestCallback, CarPicker.OnCarSelectedListener, DriverPicker.OnDriverSelectedListener {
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
     * Both pickers stay null until the load reply is parsed; onClick checks for null before
     * showing either.
     */
    private DriverPicker passengerHelper;
    private CarPicker carHelper;
    //用车人信息
    private List<UseCarPersonBean> usePersonList = new ArrayList<>();

    private ReasonAdapter reasonAdapter;

    /**
     * Decoded from the single load reply and handed once to the pickers and the adapter; nothing
     * reloads these lists.
     */
    private List<OneKeySnedCarBean.ApplySendCarInfoVOListBean> carInfoList;

    private List<OneKeySnedCarBean.ApplySendCarDriverVOListBean> driverList;

    private List<String> reasonList;

    /**
     * Null until chosen; submit stops at the first one still missing.
     */
    private OneKeySnedCarBean.ApplySendCarDriverVOListBean selectedDriver;
    private OneKeySnedCarBean.ApplySendCarInfoVOListBean selectedCar;

    /**
     * Rebuilt in submit only when passengers exist.
     */
    private String ycrJson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = R.color.transparent;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_one_key_send_car_activity);
        getWindow().getDecorView().setBackgroundResource(R.drawable.car_easy_onepress_law_bg);
        initToolbar();
        // findViews precedes loadUsePersons and refresh, since the callback writes personNoText
        // and refresh configures reasonInput.
        findViews();
        // No click listeners are bound here; onResult binds them after a successful load, so taps
        // do nothing before that.
        loadUsePersons();
        refresh();

    }

    /**
     * With a threshold of 1, suggestions filter after one typed character; focus or a tap opens
     * the dropdown at once, so the list is visible without typing.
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
     * Registers the passenger chooser, then loads cars, drivers and reasons. With no network no
     * request is sent, onResult never runs, and the screen stays without listeners.
     */
    private void loadUsePersons() {
        UseCarPersonUtil.create()
                .attachActivity(this)
                .setListData2(usePersonList)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> usePersonList, String personNo) {
                        OnekeySendCarActivity.this.usePersonList = usePersonList;
                        personNoText.setText(personNo);
                    }
                });
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            Map<String, Object> params = new HashMap();
            RequestTask requestTask = new RequestTask(OnekeySendCarActivity.this, null);
            requestTask.setCallback(this);
            requestTask.setRequestType(0);
            // The flag picks between two load endpoints; both replies go to onResult and are
            // parsed the same way, so each must carry the same model fields.
            if (CommonUtils.isPublicCar()) {
                requestTask.execute(CarEasyApiConstants.oneKeySendCarUrl, params);
            } else {
                requestTask.execute(CarEasyApiConstants.toAddOneKeySendCarUrl, params);
            }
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

        TextView searchPersonText = (TextView) findViewById(R.id.tv_search_person);
        RelativeLayout allpersonlayout = (RelativeLayout) findViewById(R.id.user_car_person_all);
        View carLineView = findViewById(R.id.carLine);

        // The passenger search row, the passenger count row and the divider appear only when
        // isPublicCar() is true; otherwise they are set to GONE and take no layout space.
        if (CommonUtils.isPublicCar()) {
            searchPersonText.setVisibility(View.VISIBLE);
            allpersonlayout.setVisibility(View.VISIBLE);
            carLineView.setVisibility(View.VISIBLE);
        } else {
            searchPersonText.setVisibility(View.GONE);
            allpersonlayout.setVisibility(View.GONE);
            carLineView.setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeySendCarActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_passenger) {
            if (passengerHelper != null) {
                passengerHelper.show();
            }
        } else if (id == R.id.rl_car) {
            // The car list arrives with the initial load, so the car picker opens directly once it
            // has been built.
            if (carHelper != null) {
                carHelper.show();
            }
        } else if (id == R.id.submit_tv) {
            submit();
        }
    }

    /**
     * Driver is checked before car, so with neither chosen only the driver prompt appears. A blank
     * reason and an empty passenger list are left out of params.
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
        if(!JsonUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }
        // Passengers are serialized only when there is at least one; otherwise neither ycrJson nor
        // its key goes out.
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
                        // Only the exact "success" result counts. A failure without a usable
                        // message (empty or the text "null") shows no toast; success shows the
                        // message and closes the screen.
                        if(JsonUtils.isEmpty(resultStr) || !"success".equals(resultStr)){
                            if(!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                                CommonUtils.showToast(OnekeySendCarActivity.this, msg);
                            }
                        }else{
                            CommonUtils.showToast(OnekeySendCarActivity.this, msg);
                            finish();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        CommonUtils.showToast(OnekeySendCarActivity.this, getString(R.string.system_error));
                    }
                }
            }
        });

        // The submit endpoint follows the same isPublicCar() flag as the load, with the same
        // params in both cases.
        if (CommonUtils.isPublicCar()) {
            task.execute(CarEasyApiConstants.doOneKeySendCarSendCarUrl, params);
        } else {
            task.execute(CarEasyApiConstants.doAddOneKeySendCarUrl, params);
        }
    }

    @Override
    public void onDriverSelected(OneKeySnedCarBean.ApplySendCarDriverVOListBean item) {
        this.selectedDriver = item;
    }

    /**
     * Handles the load reply. model is a JSON object whose three list fields are JSON strings,
     * each decoded with a TypeToken so Gson keeps the element type. Pickers and the adapter are
     * built before click listeners are bound. Any exception, such as a non-string field, ends in
     * the system-error toast; a null result is ignored.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headMap) {
        if(result != null){
            try {
                String resultStr = (String) result.get("result");
                String msg = (String) result.get("message");
                String modelStr = (String) result.get("model");
                // A message that is empty or the literal "null" is replaced by the generic
                // system-error string.
                if(JsonUtils.isEmpty(resultStr) || !"success".equals(resultStr)){
                    if(!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                        CommonUtils.showToast(this, msg);
                    }else{
                        showToast(getString(R.string.system_error));
                    }
                }else{
                    Map<String, Object> model = JsonUtils.toMap(modelStr);
                    String carInfoListJson = (String) model.get("applySendCarInfoVOList");
                    String driverListJson = (String) model.get("applySendCarDriverVOList");
                    String reasonListJson = (String) model.get("reasonList");

                    TypeToken<List<OneKeySnedCarBean.ApplySendCarInfoVOListBean>> typeToken = new TypeToken<List<OneKeySnedCarBean.ApplySendCarInfoVOListBean>>(){};
                    carInfoList = JsonUtils.fromJson(carInfoListJson, typeToken);
                    TypeToken<List<OneKeySnedCarBean.ApplySendCarDriverVOListBean>> typeToken2 = new TypeToken<List<OneKeySnedCarBean.ApplySendCarDriverVOListBean>>(){};
                    driverList = JsonUtils.fromJson(driverListJson, typeToken2);
                    TypeToken<List<String>> typeToken3 = new TypeToken<List<String>>(){};
                    reasonList = JsonUtils.fromJson(reasonListJson, typeToken3);
                    initPassengerHelper();
                    initCarHelper();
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
        reasonAdapter = new ReasonAdapter(OnekeySendCarActivity.this, reasonList);
        reasonInput.setAdapter(reasonAdapter);
        reasonInput.setOnItemClickListener(this);
    }


    /**
     * A car in REPAIR status stays selected and can still be submitted; the toast only warns.
     */
    @Override
    public void onCarSelected(OneKeySnedCarBean.ApplySendCarInfoVOListBean item) {
        this.selectedCar = item;
        if ("REPAIR".equals(item.getStatus())) {
            CommonUtils.showToast(this, R.string.car_status_repair);
        }
    }

    /**
     * Reads reasonList by position, relying on the adapter to list reasons in the same order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = reasonList.get(position);
        reasonInput.setText(item);
    }
}
