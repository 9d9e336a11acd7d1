/*
 * Edits an existing rental order. launch stores the order map and a callback in static fields,
 * then starts this screen with the order bean, role and id extras. onCreate runs initViews, then
 * fillOrderInfo, which copies times, head count, addresses, stopovers and car models into the form
 * and then calls initData to bind the stopover and car-brand helpers. Time pickers, the location
 * search and the helpers update the shared fields startTime, endTime, the stopovers list and
 * carTypes. submitModify validates those fields, builds address and car JSON and posts them to the
 * update URL; on success it posts RentDiaoDuModifyFinishEvent and closes.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.BrandModelGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OrderCarPlaceBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarBrandHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.RentDiaoDuModifyFinishEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租车调度修改订单页面
 *
 */

public class RentDiaoModifyOrderActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Comes from the "rentPaicheListBean" extra; onCreate replaces a missing one with an empty
     * bean so initData and submitModify can call getOrderId without a null bean.
     */
    private RentPaicheListBean paicheBean;
    private String roleType,organId,userId;
    /**
     * Static, so it must be set by launch before the activity is created; a later launch
     * overwrites it. When it is null, fillOrderInfo leaves the form blank and only runs initData.
     */
    private static Map<String,Object> orderMap;
    private RelativeLayout orderDetailLayout;
    private TextView orderSnText,startTimeText,endTimeText;
    private LinearLayout startTimeLayout,endTimeLayout,carTypeLayout;
    private EditText numEdit;
    private ImageView upLocationIcon,downLocationIcon;
    private ContainsEmojiEditText upLocationEdit,downLocationEdit;
    private NoScrollGridView carTypeGrid;
    /* 经停地点 */
    private List<StopoverBean> stopovers = new ArrayList<>();
    private StopoverManager stopoverManager = new StopoverManager();
    /* 常驻地 */
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    private List<CarTypeBean> carTypes = new ArrayList<>();
    private List<CarTypeBean.brandModelListBean> selectedBrandModels = new ArrayList<>();
    private LinearLayout carTypeGridLayout;
    /**
     * Read from the "isCanUpdateCarType" extra. It decides whether the car-type section is
     * visible, whether an empty carTypes blocks submit, and whether orderCarInfoJson carries data
     * or stays "".
     */
    private boolean canUpdateCarType;
    /**
     * Set by the icon that opened the location search, so the result for request code 9 goes to
     * the down field when true and the up field when false.
     */
    private boolean isDownLocation = false;
    private Calendar calendar;
    /**
     * Static like orderMap and set by launch; this screen only forwards it to the order detail
     * screen.
     */
    private static Refreshable callback;
    /**
     * startTime and endTime hold the "yyyy-MM-dd HH:mm" strings sent to the server, and the
     * display variants feed the two TextViews. An empty or null value means no time is chosen, and
     * submitModify stops on it.
     */
    private String startTime,endTime,startTimeDisplay,endTimeDisplay;
    /**
     * Only read by applyDurationType; the initial "0" maps to limitType 0.
     */
    private String durationType = "0";
    /* 上次选择的时间 */
    private int year = 0, month = 0, day = 0, pickerType = 0;
    /**
     * Kept as strings from the picker callback and turned back into ints with Integer.parseInt
     * when the picker reopens.
     */
    private String hour = "", minute = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_rent_modify_order_diaodu);
        setupActionBar();
        // Without extras nothing below runs: the views get no listeners and the form stays empty.
        Bundle extraBundle = getIntent().getExtras();
        if(extraBundle != null){
            paicheBean = extraBundle.getParcelable("rentPaicheListBean");
            roleType = extraBundle.getString("roleType");
            organId = extraBundle.getString("organId");
            userId = extraBundle.getString("userId");
            canUpdateCarType = extraBundle.getBoolean("isCanUpdateCarType");
            // Must run before fillOrderInfo, which writes into these views, and before the bean
            // fallback.
            initViews();
            // initData, reached through fillOrderInfo, calls paicheBean.getOrderId(), so the bean
            // cannot be null by then.
            if(paicheBean == null){
                paicheBean = new RentPaicheListBean();
            }
            fillOrderInfo();
        }
    }

    private void setupActionBar(){
        // getActionBar returns null when the theme has no action bar; then the custom title and
        // back button are skipped.
        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            TextView title = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.modify_order_info));
            TextView right = (TextView)actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            right.setVisibility(View.GONE);
            Button back = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Shows only the custom view, so the default title does not appear next to the custom
            // one.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Runs at the end of fillOrderInfo, after the stopover rows have been restored. It also
     * creates the calendar that showDateTimePicker reads for its first opening.
     */
    private void initData() {
        calendar = Calendar.getInstance();
        // Hands over the same stopovers list that submitModify and buildAddressJson read, so rows
        // added through the manager are included in the submitted addresses.
        stopoverManager.bindAddButton(RentDiaoModifyOrderActivity.this, null, null, stopovers, ownAddresses, true);
        SelectCarBrandHelper.create()
                .setActivity(RentDiaoModifyOrderActivity.this)
                .setCarTypes(carTypes)
                .setListener(new SelectCarBrandHelper.CarBrandSelectListener() {
                    @Override
                    public void onCarBrandSelected(List<CarTypeBean> carTypes1) {
                        // Replaces the field so that submitModify validates and serialises the
                        // latest selection, not the list from fillOrderInfo.
                        carTypes = carTypes1;
                        /* 过滤重复的车系 */
                        List<CarTypeBean> temp = new ArrayList<>();
                        for (int i = 0; i < carTypes.size(); i++) {
                            CarTypeBean cc = carTypes.get(i);
                            if (i != 0) {
                                boolean flag = false ;
                                for(int m = 0 ; m < temp.size() ; m ++){
                                    if(TextUtils.equals(cc.getCarTypeId(),temp.get(m).getCarTypeId())){
                                        flag = true ;
                                        break ;
                                    }
                                }
                                if(!flag){
                                    temp.add(cc);
                                }
                            }else{
                                temp.add(cc);
                            }
                        }
                        ArrayList<CarTypeBean.brandModelListBean> carTypesList = new ArrayList<>();
                        //将汽车类型中的所有车系封装为一个汽车集合
                        CommonUtils.collectBrandModels(carTypesList,temp);
                        // A new adapter is built on every selection, so the grid always shows the
                        // deduplicated models from the last callback.
                        BrandModelGridAdapter gridAdapter = new BrandModelGridAdapter(RentDiaoModifyOrderActivity.this, carTypesList);
                        carTypeGrid.setAdapter(gridAdapter);
                    }
                })
                .bindClickListener(paicheBean.getOrderId());
    }

    /**
     * Stores orderMap1 and callback1 in static fields before starting the activity because a Map
     * and a callback are not put in the Bundle; the other values travel as extras.
     */
    public static void launch(Context context,Map<String,Object> orderMap1,RentPaicheListBean paicheBean,String roleType,String organId,String userId,Refreshable callback1,boolean isCanUpdateCarType){
        orderMap = orderMap1;
        callback = callback1;
        Intent intent = new Intent(context,RentDiaoModifyOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("rentPaicheListBean",paicheBean);
        bundle.putString("roleType",roleType);
        bundle.putString("organId",organId);
        bundle.putString("userId",userId);
        bundle.putBoolean("isCanUpdateCarType",isCanUpdateCarType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initViews(){
        orderDetailLayout = (RelativeLayout)findViewById(R.id.orderDetail);
        orderSnText = (TextView) findViewById(R.id.sno);
        startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        numEdit = (EditText) findViewById(R.id.et_num);
        upLocationIcon = (ImageView)findViewById(R.id.up_location_dingwei);
        downLocationIcon = (ImageView)findViewById(R.id.down_location_dingwei);
        upLocationEdit = (ContainsEmojiEditText) findViewById(R.id.up_location);
        downLocationEdit = (ContainsEmojiEditText) findViewById(R.id.down_location);
        carTypeGrid = (NoScrollGridView) findViewById(R.id.grid_view_cartype);
        carTypeGridLayout = (LinearLayout) findViewById(R.id.ll_cartype_grid);
        carTypeLayout = (LinearLayout) findViewById(R.id.ll_cartype);
        BigButton submit = (BigButton) findViewById(R.id.submit);

        // This activity handles clicks for the detail row, both time rows, both location icons and
        // submit in onClick.
        orderDetailLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        upLocationIcon.setOnClickListener(this);
        downLocationIcon.setOnClickListener(this);
        submit.setOnClickListener(this);

        // The car-type grid and its header are shown or hidden together.
        if(canUpdateCarType){
            carTypeGridLayout.setVisibility(View.VISIBLE);
            carTypeLayout.setVisibility(View.VISIBLE);
        }else{
            carTypeGridLayout.setVisibility(View.GONE);
            carTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Expects orderMap to hold String values for "orderSn", "startTime", "endTime" and "num", plus
     * objects whose toString is JSON for the address and car keys. The start and end times are
     * parsed and reformatted to the same "yyyy-MM-dd HH:mm" pattern the picker produces.
     */
    private void fillOrderInfo(){
        if(orderMap != null){
            /* 订单编号 */
            String orderSn = (String) orderMap.get("orderSn");
            orderSnText.setText(StringDefaults.orEmpty(orderSn));
            /* 开始使用时间*/
            String startTimeObject = (String) orderMap.get("startTime");
            startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(startTimeObject));
            startTimeDisplay = DateUtils2.toDisplayText(startTimeObject);
            startTimeText.setText(startTimeDisplay);
            /* 结束使用时间*/
            String endTimeObject = (String) orderMap.get("endTime");
            endTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(endTimeObject));
            endTimeDisplay = DateUtils2.toDisplayText(endTimeObject);
            endTimeText.setText(endTimeDisplay);
            /* 使用人数 */
            String peopleNum = (String) orderMap.get("num");
            numEdit.setText(StringDefaults.orEmpty(peopleNum));
            /* 上车地点 */
            Map upAddress = JsonUtils.parseMap(orderMap.get("upOrderAddressDTO").toString());
            String upAddressStr = "";
            if (upAddress != null) {
                upAddressStr = upAddress.get("address").toString();
            }
            upLocationEdit.setText(StringDefaults.orEmpty(upAddressStr));
            /* 送达地点 */
            Map downAddress = JsonUtils.parseMap(orderMap.get("downOrderAddressDTO").toString());
            String downAddressStr = "";
            if (downAddress != null) {
                downAddressStr = downAddress.get("address").toString();
            }
            downLocationEdit.setText(StringDefaults.orEmpty(downAddressStr));
            /* 经停地点 */
            List<OrderCarPlaceBean> orderCarList = JsonUtils.fromJson(orderMap.get("viaOrderAddressDTOList").toString(), new TypeToken<List<OrderCarPlaceBean>>(){});
            for (int i = 0; i < orderCarList.size(); i++) {
                StopoverBean stopoverBean = new StopoverBean();
                OrderCarPlaceBean placeBean = orderCarList.get(i);
                stopoverBean.setPlace(placeBean.getAddress());
                stopoverBean.setSequence(i);
                stopovers.add(stopoverBean);
            }
            // Clear and restore get the list just filled, along with ownAddresses; this happens
            // before initData binds the add button to the same list.
            stopoverManager.clearStopovers(stopovers);
            stopoverManager.restoreStopovers(RentDiaoModifyOrderActivity.this, null, stopovers, ownAddresses, true);
            /* 所需车辆 */
            String carInfo1 = orderMap.get("orderCarinfoList").toString();
            // A blank car-info string is replaced with "" before it is handed to
            // JsonUtils.fromJson.
            carInfo1 = JsonUtils.isBlank(carInfo1) ? "" : carInfo1;
            List<CarTypeBean.brandModelListBean> carInfo = JsonUtils.fromJson(carInfo1,
                    new TypeToken<List<CarTypeBean.brandModelListBean>>(){});
            if(canUpdateCarType) {
                // The saved models are marked in carTypes only when the parsed list is non-null
                // and non-empty.
                if(carInfo != null && carInfo.size() != 0) {
                    CommonUtils.markSelectedBrandModels(carInfo,carTypes);
                }
                /* 过滤重复的车系 */
                List<CarTypeBean> temp = new ArrayList<>();
                for (int i = 0; i < carTypes.size(); i++) {
                    CarTypeBean cc = carTypes.get(i);
                    if (i != 0) {
                        boolean flag = false ;
                        for(int m = 0 ; m < temp.size() ; m ++){
                            if(TextUtils.equals(cc.getCarTypeId(),temp.get(m).getCarTypeId())){
                                flag = true ;
                                break ;
                            }
                        }
                        if(!flag){
                            temp.add(cc);
                        }
                    }else{
                        temp.add(cc);
                    }
                }
                ArrayList<CarTypeBean.brandModelListBean> carTypesList = new ArrayList<>();
                CommonUtils.fillBrandModels(carTypesList,temp);
                BrandModelGridAdapter gridAdapter = new BrandModelGridAdapter(RentDiaoModifyOrderActivity.this, carTypesList);
                carTypeGrid.setAdapter(gridAdapter);
            }else{
                // When car types cannot be edited, the saved models are only kept here;
                // submitModify then sends orderCarInfoJson as "".
                selectedBrandModels = carInfo;
            }

        }
        // Runs whether or not orderMap was present.
        initData();
    }

    private void openOrderDetail(){
        // Passes the stored bean, ids and static callback on, with false as the last flag.
        NewRentDiaoduSentDetailsActivity.launch(this,paicheBean,roleType,organId,userId,callback,false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.orderDetail) {
            openOrderDetail();

        } else if (i == R.id.ll_start_time) {
            showDateTimePicker(true);

        } else if (i == R.id.ll_end_time) {
            showDateTimePicker(false);

        } else if (i == R.id.up_location_dingwei || i == R.id.down_location_dingwei) {
            // Both icons share this path; the flag recorded here decides which field the search
            // result fills.
            isDownLocation = v.getId() == R.id.down_location_dingwei;
            openLocationSearch();

        } else if (i == R.id.submit) {
            submitModify();
        }
    }

    /**
     * The checks run in a fixed order, and only the first failure is shown. For example, with
     * start time and head count both empty, only the start-time message appears. The request is
     * sent only when every check passes and no stopover row is blank.
     */
    private void submitModify() {
        String peopleNum = numEdit.getText().toString().trim();
        String upStop = upLocationEdit.getText().toString().trim();
        String downStop = downLocationEdit.getText().toString().trim();
        if(TextUtils.isEmpty(startTime)){
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        }else if(TextUtils.isEmpty(endTime)){
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        }else if(TextUtils.isEmpty(peopleNum)){
            showToast(getString(R.string.usePersonNumber));
        }else if(TextUtils.isEmpty(upStop)){
            showToast(getString(R.string.uolocationnull));
        }else if(TextUtils.isEmpty(downStop)){
            showToast(getString(R.string.downlocationnull));
        }else if(canUpdateCarType && (carTypes == null || carTypes.size() == 0)){
            showToast(getString(R.string.pleaseselectcartype));
        }else {
            /* 经停地点非空检测 */
            boolean stopoverNull = false;
            // Reads each stopover's text from its EditText, not from StopoverBean.getPlace, so
            // edits typed into the rows are checked and sent.
            for (StopoverBean stopoverBean : stopovers) {
                String stopover = stopoverBean.getStopoverEditText().getText().toString().trim();
                if (TextUtils.isEmpty(stopover)){
                    stopoverNull = true;
                    break;
                }
            }
            if (stopoverNull){
                CommonUtils.showMessageRes(RentDiaoModifyOrderActivity.this, R.string.stopover_completed);
            } else {
                String orderAddressJson = buildAddressJson(upStop,stopovers,downStop);
                String carInfoJson = "";
                // Flattens the current carTypes into brand models and serialises them; otherwise
                // the empty string set above is sent.
                if(canUpdateCarType){
                    ArrayList<CarTypeBean.brandModelListBean> carTypesList = new ArrayList<>();
                    //将汽车类型中的所有车系封装为一个汽车集合
                    CommonUtils.collectBrandModels(carTypesList,carTypes);

                    carInfoJson = buildCarInfoJson(carTypesList);
                }
                Map<String, String> param = new HashMap<>();
                // Times are the "yyyy-MM-dd HH:mm" strings kept by fillOrderInfo or the picker,
                // not the display text.
                param.put("orderId", paicheBean.getOrderId());
                param.put("num", peopleNum);
                param.put("startTime", startTime);
                param.put("endTime", endTime);
                param.put("orderAddressJson", orderAddressJson);
                param.put("orderCarInfoJson", carInfoJson);

                RequestTask requestTask = new RequestTask(RentDiaoModifyOrderActivity.this, null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> userMap, Map<String, String> extraMap) {
                        try {
                            // A missing "result" or "message" key makes toString throw; the catch
                            // then shows the data_exception message instead.
                            String result = userMap.get("result").toString();
                            String message = userMap.get("message").toString();
                            CommonUtils.showMessage(RentDiaoModifyOrderActivity.this, message);
                            // Only the exact "success" result posts the finish event and closes
                            // the screen; any other result shows the server message and keeps the
                            // form open so the user can retry.
                            if("success".equals(result)){
                                EventBus.getDefault().post(new RentDiaoDuModifyFinishEvent());
                                RentDiaoModifyOrderActivity.this.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showMessage(RentDiaoModifyOrderActivity.this, getString(R.string.data_exception));
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.updateOrderInfoUrl, param);
            }
        }
    }

    /**
     * Array positions and sortNo values run from 0 for the pickup, through 1 to n for the
     * stopovers, to n+1 for the drop-off. With two stopovers, the sortNo values are "0", "1" and
     * "2" ("VIA"), then "3" ("DOWN"). The pickup's type is "". On JSONException this returns null.
     */
    private String buildAddressJson(String upStop, List<StopoverBean> stopovers, String downStop){
        String orderAddressJson = null;
        try {
            /* 订单地址 json */
            JSONArray addressArray = new JSONArray();
            /* 上车地址 */
            JSONObject upStopJson = new JSONObject();
            upStopJson.put("address", upStop);
            upStopJson.put("type", "");
            upStopJson.put("sortNo", "0");
            addressArray.put(0, upStopJson);
            /* 经停地址 */
            for (int m = 0; m < stopovers.size(); m++) {
                StopoverBean stopoverBean = stopovers.get(m);
                JSONObject stopoverJson = new JSONObject();
                stopoverJson.put("address", stopoverBean.getStopoverEditText().getText().toString().trim());
                stopoverJson.put("type", "VIA");
                stopoverJson.put("sortNo", (m + 1) + "");
                addressArray.put(m + 1, stopoverJson);
            }
            /* 下车地址 */
            JSONObject downJson = new JSONObject();
            downJson.put("address", downStop);
            downJson.put("type", "DOWN");
            downJson.put("sortNo", (stopovers.size() + 1) + "");
            addressArray.put(stopovers.size() + 1, downJson);
            orderAddressJson = addressArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderAddressJson;
    }

    /**
     * Each model is written with its selected count as both cartypeNum and modelNum. An empty list
     * gives "[]", and a JSONException gives null.
     */
    private String buildCarInfoJson(List<CarTypeBean.brandModelListBean> selectedBrandModels){
        String carInfoJson = null;
        try {
            /* 车型 json */
            JSONArray carInfoArray = new JSONArray();
            for (int m = 0; m < selectedBrandModels.size(); m++) {
                CarTypeBean.brandModelListBean info = selectedBrandModels.get(m);
                JSONObject carTypeJson = new JSONObject();
                carTypeJson.put("cartypeId", info.getCartypeId());
                carTypeJson.put("cartypeName", info.getCartypeName());
                carTypeJson.put("cartypeNum", info.getSelectedCount());
                carTypeJson.put("brandName", info.getBrandName());
                carTypeJson.put("modelName", info.getModelName());
                carTypeJson.put("modelImgUrl", info.getModelImgUrl());
                carTypeJson.put("modelNum", info.getSelectedCount());
                carInfoArray.put(m, carTypeJson);
            }
            carInfoJson = carInfoArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return carInfoJson;
    }

    private void openLocationSearch(){
        Intent intent = new Intent(this, NewSearchLocationActivity.class);
        // The "down" extra value is set only when the down icon opened the search.
        if (isDownLocation) {
            intent.putExtra("", "down");
        } else {
            intent.putExtra("", "");
        }
        // Request code 9 is the value onActivityResult checks for the address result.
        startActivityForResult(intent, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the stopover manager first, so stopover address searches are
        // handled there before the switch below.
        stopoverManager.onActivityResult(requestCode, resultCode, data, stopovers);
        switch (requestCode) {
            case 9://通过地址搜索控件,返回搜索的地址
                // A null intent, as when the search returns no data, leaves both fields unchanged.
                if (data != null) {
                    String description = data.getStringExtra("location");
                    if (isDownLocation) {
                        downLocationEdit.setText(description);
                    } else {
                        upLocationEdit.setText(description);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showDateTimePicker(final boolean isStart){
        // limitType is applied to the dialog first. The dialog then opens either at the current
        // time or at the last picked values.
        DateTimeDialog dateTimeDialog = new DateTimeDialog(this, true);
        applyDurationType(dateTimeDialog, durationType);
        //设置滚轮上次选择时间
        if (year == 0 && month == 0 && day == 0) {
            // Calendar.MONTH is zero-based, so 1 is added to match the one-based month the dialog
            // reports back.
            dateTimeDialog.setDateTime(0, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dateTimeDialog.setDateTime(pickerType, year, month, day,Integer.parseInt(hour), Integer.parseInt(minute));
        }
        // The listener is attached after show, so it only sees choices the user confirms
        // afterwards.
        dateTimeDialog.setDisplayMode(1);
        dateTimeDialog.show();
        dateTimeDialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int pickerType1, int year1, int month1, int dayOfMonth1, String hour1, String minute1) {
                // The chosen values are stored before any check so that the next opening starts
                // from them, even if the time is then rejected.
                pickerType = pickerType1;
                year = year1;
                month = month1;
                day = dayOfMonth1;
                hour = hour1;
                minute = minute1;
                // Month, day, hour and minute are joined without zero padding. DateUtils2.parse
                // and format turn the result into the stored pattern, while toDisplayText works on
                // the raw string.
                String time = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                try {
                    if (isStart) {
                        // With an end time already set, the new start is kept only when
                        // DateUtils2.isLater(endTime, newStart) is false. Otherwise startTime is
                        // cleared and start_time_msg is shown, so submit will stop at the missing
                        // start time.
                        if (!TextUtils.isEmpty(endTime) && !(TextUtils.equals(endTime, null))) {
                            String endTim = endTime;
                            String staTim = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time));

                            if (!DateUtils2.isLater(endTim, staTim)) {
                                startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time));
                                startTimeDisplay = DateUtils2.toDisplayText(time);
                                startTimeText.setText(startTimeDisplay);
                            } else {
                                startTime = "";
                                startTimeDisplay = "";
                                startTimeText.setText(startTimeDisplay);
                                ToastHelper.getInstance().show(RentDiaoModifyOrderActivity.this, getString(R.string.start_time_msg));
                            }
                        } else {
                            startTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time));
                            startTimeDisplay = DateUtils2.toDisplayText(time);
                            startTimeText.setText(startTimeDisplay);
                        }
                    } else {
                        // The end branch mirrors the start branch: the new end is kept only when
                        // DateUtils2.isLater(startTime, newEnd) is true. Otherwise endTime is
                        // cleared and end_time_msg is shown.
                        if (!TextUtils.isEmpty(startTime) && !(TextUtils.equals(startTime, null))) {
                            String staTim = startTime;
                            String endTim = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time));

                            if (DateUtils2.isLater(staTim, endTim)) {
                                endTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time));
                                endTimeDisplay = DateUtils2.toDisplayText(time);
                                endTimeText.setText(endTimeDisplay);
                            } else {
                                endTime = "";
                                endTimeDisplay = "";
                                endTimeText.setText(endTimeDisplay);
                                ToastHelper.getInstance().show(RentDiaoModifyOrderActivity.this, getString(R.string.end_time_msg));
                            }
                        } else {
                            endTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time));
                            endTimeDisplay = DateUtils2.toDisplayText(time);
                            endTimeText.setText(endTimeDisplay);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void applyDurationType(DateTimeDialog dateTimeDialog, String durationType) {
        // "1" sets limitType to 30, and "2" sets 60 * 24 * 3 = 4320. Empty, null or any other
        // value sets 0.
        if (!TextUtils.isEmpty(durationType) && "1".equals(durationType)) {
            dateTimeDialog.limitType = 30;
        } else if (!TextUtils.isEmpty(durationType) && "2".equals(durationType)) {
            dateTimeDialog.limitType = 60 * 24 * 3;
        } else {
            dateTimeDialog.limitType = 0;
        }
    }

}
