/*
 * Builds a screen for dispatching a rented car in one step: the user picks one car from a list
 * fetched from the server, may pick one driver from a list fetched for that car, types a reason
 * and submits. onCreate wires the toolbar, reason field, car section, driver section and submit
 * button in that order. The car list request starts right away, but the driver list request is
 * only sent from the car tap handler once a car is chosen. Each section keeps its own group of
 * fields (chosen bean, chosen index, chosen view, last clicked index, last clicked view, expanded
 * flag), which the tap handlers and submitRoute read and reset. Choosing or dropping a car also
 * clears the driver choice, and a successful submit closes the screen.
 */
package com.obvoto.careasy.onekey.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.FlowLayout;
import com.obvoto.careasy.onekey.bean.RentCarBean;
import com.obvoto.careasy.onekey.bean.RentDriverBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租用车一键调度
 */
@Route(path = "/onekey/com.obvoto.careasy.onekey.activity.RentOneKeyRouteActivity")
public class RentOneKeyRouteActivity extends BaseAppCompatActivity{

    //一键调度提交原因
    private EditText reasonEdit;
    //车辆列表容器
    private FlowLayout carFlowLayout;
    //车辆对象集合
    private List<RentCarBean> carList = null;
    //车辆列表布局
    private LinearLayout carContainer;
    //车辆区块的点击布局
    private RelativeLayout carSelectLayout;
    //选中的车牌号
    private AlwaysMarqueeTextView selectedCarNoText;
    //车牌号下拉箭头
    private ImageView carArrow;
    //当前选中的车辆
    private RentCarBean selectedCar = null;
    //车辆列表的分割线
    private View carDivider;

    //司机列表容器
    private FlowLayout driverFlowLayout;
    //选中的司机列表布局容器
    private LinearLayout driverContainer;
    //司机选择整行区域布局
    private RelativeLayout driverSelectLayout;
    //司机区块布局的分割线
    private View driverDivider;
    //当前选中的司机
    private RentDriverBean selectedDriver = null;
    //选中的司机名字文本
    private AlwaysMarqueeTextView selectedDriversText;
    //司机下拉的箭头控件
    private ImageView driverArrow;
    //司机列表对象集合
    private List<RentDriverBean> driverList = new ArrayList<>();
    //司机是否可选
    private boolean driverSelectable = false;

    /**
     * Runs the section setup steps in a fixed order; the car tap handler calls driver-section
     * fields, so initDriverSection must have run before any car can be tapped, which holds because
     * taps only arrive after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //状态栏
        statusBarColor = R.color.transparent;
        // statusBarColor is set above this call, so any use of it by the base class during
        // onCreate sees the transparent colour.
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call in the init methods below, or
        // those lookups would return null.
        setContentView(R.layout.car_easy_one_key_route);
        getWindow().getDecorView().setBackgroundResource(R.drawable.car_easy_onepress_law_bg);

        //初始化toolbar
        initToolbar();
        //原因
        reasonEdit = (EditText) findViewById(R.id.reasonEditView);
        //初始化车辆列表
        initCarSection();
        //初始化司机数据
        initDriverSection();
        //初始化提交按钮
        initSubmitButton();
    }

    //初始化toolbar
    private void initToolbar()
    {
        // The toolbar becomes the support action bar, and its navigation (back) icon simply closes
        // this screen without sending anything.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //初始化车辆数据
    private void initCarSection()
    {

        // Looks up the car section views and attaches the expand and collapse toggle before
        // sending the car list request, so the row responds even while the request is pending;
        // until the response fills carList, a tap only shows the no-data toast.
        carContainer = (LinearLayout) findViewById(R.id.carLinearLayout);
        carSelectLayout = (RelativeLayout) findViewById(R.id.relativeCar);
        //车辆下拉的分割线
        carDivider = findViewById(R.id.carLine);

        //选中的车辆号码文本
        selectedCarNoText = (AlwaysMarqueeTextView) findViewById(R.id.selectCarNo);
        //车辆下拉箭头
        carArrow = (ImageView) findViewById(R.id.carNoArrow);

        //车辆列表容器
        carFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        // The toggle flips between two visual states: collapsed shows the combo arrow, hides the
        // list container and shows the divider; expanded shows the down arrow, shows the container
        // and hides the divider. carListExpanded records which state is on screen.
        carSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // carList is null before the response arrives or when parsing failed, and empty
                // when the server returned no cars; both cases are treated as no data.
                if(null == carList || carList.size() == 0){
                    CommonUtils.showToast(RentOneKeyRouteActivity.this,getString(R.string.car_data_null));
                }else{
                    if(carListExpanded){
                        carArrow.setImageResource(R.drawable.car_easy_list_control_combo_normal);
                        carContainer.setVisibility(View.GONE);
                        carDivider.setVisibility(View.VISIBLE);
                        carListExpanded = false;
                    }else {
                        carArrow.setImageResource(R.drawable.car_easy_list_control_down_normal);
                        carContainer.setVisibility(View.VISIBLE);
                        carDivider.setVisibility(View.GONE);
                        carListExpanded = true;
                    }
                }
            }
        });
        //获取车辆列表
        RequestTask carListTask = new RequestTask(this,null);
        // Every request in this class uses request type 0.
        carListTask.setRequestType(0);
        carListTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultObject, Map<String, String> other) {
                try {
                    // The response map carries a "result" flag, a "message" on failure and a
                    // "model" JSON string on success; a missing key makes toString throw, which
                    // lands in the catch below.
                    String result = resultObject.get("result").toString();
                    if("success".equals(result)) {
                        // The model string is parsed into a map first, then the
                        // "professionCarList" value is turned back into a string so Gson can map
                        // it to typed beans.
                        Object professionCarLists = JsonUtils.parseMap(resultObject.get("model").toString()).get("professionCarList");
                        if (null != professionCarLists) {
                            String professionCarProfessionCarList = professionCarLists.toString();
                            // The anonymous TypeToken subclass keeps the generic List<RentCarBean>
                            // type at runtime, which Gson needs to build beans instead of plain
                            // maps.
                            TypeToken<List<RentCarBean>> carListTypeToken = new TypeToken<List<RentCarBean>>(){};
                            // carList is only assigned on a successful response with a non-null
                            // list; on every other path it keeps its previous value, which is null
                            // on first load.
                            carList = JsonUtils.fromJson(professionCarProfessionCarList,carListTypeToken);
                        }
                    }else{
                        String message = resultObject.get("message").toString();
                        CommonUtils.showToast(RentOneKeyRouteActivity.this,message);
                    }
                } catch (Exception e) {
                    // Any parsing problem, including a missing key, ends here with a generic
                    // toast; the rendering below still runs because it sits outside the try.
                    e.printStackTrace();
                    CommonUtils.showToast(RentOneKeyRouteActivity.this,getString(R.string.data_exception));
                }
                // Each car becomes one chip in the flow layout, in the same order as carList.
                if (null != carList) {
                    for (int i = 0; i < carList.size(); i++) {
                        RentCarBean carBean = carList.get(i);
                        // The list index is stored on the bean, and the bean is set as the chip's
                        // tag, so the click handler can map a tapped chip back to its carList
                        // entry.
                        carBean.setPosition(i);
                        LayoutInflater inflater = LayoutInflater.from(RentOneKeyRouteActivity.this);
                        View view = inflater.inflate(R.layout.car_easy_one_key_adapter, carFlowLayout, false);
                        TextView textView = (TextView) view.findViewById(R.id.textView);
                        String carStatus = carBean.getStatus();
                        // Cars with status USE get an orange bracketed in-use label appended
                        // through Html markup; carClickListener ignores taps on them.
                        if(!TextUtils.isEmpty(carStatus) && "USE".equals(carStatus)){
                            textView.setText(Html.fromHtml(carBean.getCarNo()+
                                    "<font "+"color='#ff992b'>["+getString(R.string.useing)+"]</font>"));
                        }else{
                            textView.setText(carBean.getCarNo());
                        }
                        // The listener and tag go on the inner TextView, not the inflated root, so
                        // the view passed to carClickListener is that TextView.
                        textView.setOnClickListener(carClickListener);
                        textView.setTag(carBean);
                        // The chip was inflated with attachToRoot false so it picks up the flow
                        // layout's parameters without being added twice; it is added here.
                        carFlowLayout.addView(view);
                    }
                    // The list opens by default only when it has at least one car; the expand
                    // flag is set to match, so the first tap collapses it.
                    if(null != carList && carList.size() != 0){
                        carListExpanded = true;
                        carContainer.setVisibility(View.VISIBLE);
                        carDivider.setVisibility(View.GONE);
                        carArrow.setImageResource(R.drawable.car_easy_list_control_down_normal);
                    }
                }
            }
        });
        carListTask.execute(CarEasyApiConstants.findProfessionCarUrl);
    }

    //车辆选择的点击事件
    private View.OnClickListener carClickListener = new View.OnClickListener() {
        // Handles a tap on a car chip, enforcing single selection: tapping a free car selects it
        // and deselects the previous one, and tapping the selected car again deselects it.
        @Override
        public void onClick(View view) {
            //点击的车辆
            int clickedPosition = ((RentCarBean)view.getTag()).getPosition();
            // Status is read from carList by the stored position; the tag bean is that same list
            // element, so both give the same value.
            String carStatus = carList.get(clickedPosition).getStatus();
            // Only USE cars are blocked; REPAIR cars show a toast and are still selected by the
            // steps below.
            if(!"USE".equals(carStatus)){
                if("REPAIR".equals(carStatus)){
                    showToast(R.string.car_status_repair);
                }
                //点击的视图
                clickedCarView = (TextView)view.findViewById(R.id.textView);
                if (clickedCarView != null) {
                    //记录点击的车辆
                    clickedCarIndex = clickedPosition;
                    //遍历的时候 如果选择了一个车 另一个车没有取消 如果另一个车被选中 ui变成没有被选中的
                    if (selectedCarIndex != -1 && selectedCarIndex != clickedPosition) {
                        carList.get(selectedCarIndex).setSelected(false);
                    }
                    // The previously chosen chip is always repainted as unchecked; if it is the
                    // tapped chip, the branch below repaints it again as needed.
                    if (selectedCarView != null) {
                        selectedCarView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                        selectedCarView.setTextColor(getResources().getColor(R.color.c8));
                    }
                    //如果以前这辆车是选的 就让这辆车变成不选的 否则让这辆车变成选中的
                    if (carList.get(clickedPosition).isSelected()) {
                        clickedCarView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                        clickedCarView.setTextColor(getResources().getColor(R.color.c8));
                        carList.get(clickedPosition).setSelected(false);
                        selectedCar = null;
                        selectedCarNoText.setText("");
                        selectedCarIndex = -1;
                        selectedCarView = null;
                        // Dropping the car also collapses the driver section and clears the driver
                        // choice and driverList, since drivers are only valid for a chosen car.
                        driverArrow.setImageResource(R.drawable.car_easy_list_control_combo_normal);
                        driverDivider.setVisibility(View.VISIBLE);
                        driverContainer.setVisibility(View.GONE);
                        driverListExpanded = false;
                        selectedDriversText.setText("");
                        selectedDriver = null;
                        selectedDriverIndex = -1;
                        if (null != selectedDriverView) {
                            selectedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                            selectedDriverView.setTextColor(getResources().getColor(R.color.c8));
                        }
                        selectedDriverView = null;
                        driverList.clear();
                    } else {
                        // The chosen car's number is shown in the header row, and its chip
                        // switches to the checked background with white text.
                        selectedCarNoText.setText(carList.get(clickedPosition).getCarNo());
                        clickedCarView.setBackgroundResource(R.drawable.car_easy_one_key_car_checked_bg);
                        clickedCarView.setTextColor(getResources().getColor(R.color.white));
                        carList.get(clickedPosition).setSelected(true);
                        selectedCar = carList.get(clickedPosition);
                        selectedCarIndex = clickedPosition;
                        selectedCarView = clickedCarView;
                        // A new car invalidates any driver chosen for the previous car, so the
                        // driver name, index and chip highlight are reset before the new driver
                        // list is fetched.
                        selectedDriversText.setText("");
                        selectedDriver = null;
                        selectedDriverIndex = -1;
                        if (null != selectedDriverView) {
                            selectedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                            selectedDriverView.setTextColor(getResources().getColor(R.color.c8));
                        }
                        selectedDriverView = null;

                        //加载司机列表
                        loadDrivers();
                    }
                }
            }
        }
    };

    //选中的车辆索引
    private int selectedCarIndex = -1;
    //点击的车辆索引
    private int clickedCarIndex = -1;
    //上次选中的车辆视图
    private TextView selectedCarView = null;
    //点击的视图
    private TextView clickedCarView = null;
    //车辆列表是否展开
    private boolean carListExpanded = false;

    //初始化司机数据
    private void initDriverSection()
    {
        // Looks up the driver section views and attaches its toggle; no request is sent here
        // because drivers depend on the chosen car.
        driverContainer = (LinearLayout) findViewById(R.id.driverLinearLayout);
        driverSelectLayout = (RelativeLayout) findViewById(R.id.relativeDriver);
        //司机列表的分割线
        driverDivider = findViewById(R.id.driverLine);
        //选中的司机
        selectedDriversText = (AlwaysMarqueeTextView) findViewById(R.id.selectedDrivers);
        //选中司机的下拉箭头
        driverArrow = (ImageView) findViewById(R.id.driverArrow);
        //选中司机的列表容器
        driverFlowLayout = (FlowLayout) findViewById(R.id.driver_flow_layout);
        driverSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle checks in order: a car must be chosen, then driverList must hold at
                // least one driver, and only then does it flip between the collapsed and expanded
                // states, as in the car section.
                if(null == selectedCar){
                    CommonUtils.showToast(RentOneKeyRouteActivity.this,getString(R.string.select_car_first));
                }else{
                    if(null == driverList || driverList.size() == 0){
                        CommonUtils.showToast(RentOneKeyRouteActivity.this,getString(R.string.driver_data_null));
                    }else{
                        if(driverListExpanded){
                            driverArrow.setImageResource(R.drawable.car_easy_list_control_combo_normal);
                            driverDivider.setVisibility(View.VISIBLE);
                            driverContainer.setVisibility(View.GONE);
                            driverListExpanded = false;
                        }else{
                            driverArrow.setImageResource(R.drawable.car_easy_list_control_down_normal);
                            driverDivider.setVisibility(View.GONE);
                            driverContainer.setVisibility(View.VISIBLE);
                            driverListExpanded = true;
                        }
                    }
                }
            }
        });
    }

    //司机列表
    private void renderDrivers() {
        // Old chips are removed first, so loading drivers for another car replaces the previous
        // set instead of adding to it.
        driverFlowLayout.removeAllViews();
        for (int i = 0; i < driverList.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(RentOneKeyRouteActivity.this);
            View view = inflater.inflate(R.layout.car_easy_one_key_adapter, driverFlowLayout, false);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            String driverStatus = driverList.get(i).getDriverStatus();
            // WORKING drivers get an orange bracketed busy label, and driverClickListener ignores
            // taps on them.
            if(!TextUtils.isEmpty(driverStatus) && "WORKING".equals(driverStatus)){
                textView.setText(Html.fromHtml(driverList.get(i).getDriverUserName()+
                        "<font "+"color='#ff992b'>["+getString(R.string.tasking)+"]</font>"));
            }else{
                textView.setText(driverList.get(i).getDriverUserName());
            }
            //记录当前选中的是人员集合中的哪一个
            driverList.get(i).setPosition(i);
            textView.setTag(driverList.get(i));
            textView.setOnClickListener(driverClickListener);
            driverFlowLayout.addView(view);
        }
    }
    /**
     * 加载司机列表
     */
    private void loadDrivers() {
        // Requests the drivers for the chosen car by its carId; a caller must make sure
        // selectedCar is not null.
        Map<String, String> params = new HashMap<>();
        params.put("carId",selectedCar.getCarId());
        RequestTask driverTask = new RequestTask(this,null);
        driverTask.setRequestType(0);
        driverTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultObject, Map<String, String> other) {
                // The list is emptied before parsing, so a failed or malformed response leaves it
                // empty and the size check at the end collapses the section.
                driverList.clear();
                try {
                    String result = resultObject.get("result").toString();
                    if("success".equals(result)){
                        Map<String,Object> modelObject = JsonUtils.parseMap(resultObject.get("model").toString());
                        // The server's "isSelDriver" flag decides whether the driver block is
                        // shown and, through driverSelectable, whether submitRoute requires a
                        // driver; a missing key throws into the catch below.
                        String isSelDriver = modelObject.get("isSelDriver").toString();
                        driverSelectable = "YES".equals(isSelDriver) ? true : false;
                        if(driverSelectable){
                           findViewById(R.id.driverAllLinear).setVisibility(View.VISIBLE);
                        }else {
                            findViewById(R.id.driverAllLinear).setVisibility(View.GONE);
                        }
                        Object professionCarDriverLists = modelObject.get("professionCarDriverList");
                        List<RentDriverBean> lists = null;
                        if(null != professionCarDriverLists){
                            String professionCarDriverList = professionCarDriverLists.toString();
                            // A null or empty list string is treated as no drivers, so lists stays
                            // null and driverList stays empty.
                            if (!TextUtils.isEmpty(StringDefaults.orEmpty(professionCarDriverList))) {
                                TypeToken<List<RentDriverBean>> typeToken = new TypeToken<List<RentDriverBean>>(){};
                                lists = JsonUtils.fromJson(professionCarDriverList,typeToken);
                            }
                        }
                        //初始化操作
                        driverList.clear();
                        if (null != lists) {
                            driverList.addAll(lists);
                        }
                        //渲染选择
                        renderDrivers();
                    }else{
                        String message = resultObject.get("message").toString();
                        CommonUtils.showToast(RentOneKeyRouteActivity.this,message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(RentOneKeyRouteActivity.this,getString(R.string.data_exception));
                }
                // Runs after success or failure alike: with no drivers the section is forced to
                // the collapsed state, while a non-empty list leaves the current expand state
                // unchanged.
                if(driverList.size() == 0){
                    driverArrow.setImageResource(R.drawable.car_easy_list_control_combo_normal);
                    driverDivider.setVisibility(View.VISIBLE);
                    driverContainer.setVisibility(View.GONE);
                    driverListExpanded = false;
                }
            }
        });
        // Sends the request with the carId parameter built above; the callback handles both
        // outcomes.
        driverTask.execute(CarEasyApiConstants.findProfessionDriverAltUrl,params);
    }

    /**
     * Handles a tap on a driver chip with the same single-choice toggle as cars: WORKING drivers
     * are ignored, a free driver becomes the only chosen one, and tapping the chosen driver drops
     * it; unlike cars, no request follows.
     */
    private View.OnClickListener driverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //点击的驾驶员
            int clickedPosition = ((RentDriverBean)view.getTag()).getPosition();
            // Status comes from driverList by the stored position, which renderDrivers set to
            // match the chip's index.
            String driverStatus = driverList.get(clickedPosition).getDriverStatus();
            if(!"WORKING".equals(driverStatus)){
                //点击的视图
                clickedDriverView = (TextView)view.findViewById(R.id.textView);
                if (clickedDriverView != null) {
                    //记录点击的司机
                    clickedDriverIndex = clickedPosition;
                    //如果之前选中了另一个司机 就取消它的选中状态
                    if (selectedDriverIndex != -1 && selectedDriverIndex != clickedPosition) {
                        driverList.get(selectedDriverIndex).setSelected(false);
                    }
                    if (selectedDriverView != null) {
                        selectedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                        selectedDriverView.setTextColor(getResources().getColor(R.color.c8));
                    }
                    //如果以前这个司机是选的 就让他变成不选的 否则让他变成选中的
                    if (driverList.get(clickedPosition).isSelected()) {
                        clickedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                        clickedDriverView.setTextColor(getResources().getColor(R.color.c8));
                        selectedDriversText.setText("");
                        driverList.get(clickedPosition).setSelected(false);
                        selectedDriver = null;
                        selectedDriverIndex = -1;
                        selectedDriverView = null;
                    } else {
                        clickedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_checked_bg);
                        clickedDriverView.setTextColor(getResources().getColor(R.color.white));
                        driverList.get(clickedPosition).setSelected(true);
                        selectedDriversText.setText(driverList.get(clickedPosition).getDriverUserName());
                        selectedDriver = driverList.get(clickedPosition);
                        selectedDriverIndex = clickedPosition;
                        selectedDriverView = clickedDriverView;
                    }
                }
            }
        }
    };

    //选中的司机索引
    private int selectedDriverIndex = -1;
    //点击的司机索引
    private int clickedDriverIndex = -1;
    //上次选中的司机视图
    private TextView selectedDriverView = null;
    //点击的视图
    private TextView clickedDriverView = null;
    //司机列表是否展开
    private boolean driverListExpanded = false;

    /**
     * The use-car-now button's only job is to start submitRoute.
     */
    private void initSubmitButton()
    {
        findViewById(R.id.useCarNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRoute();
            }
        });
    }
    /**
     * 上传用车信息
     */
    private void submitRoute() {
        // Checks run in order (car chosen, then a driver if drivers are selectable, then a
        // reason), and each failure shows its own toast and stops before any request is built.
        if(null == selectedCar){
            CommonUtils.showToast(RentOneKeyRouteActivity.this,
                    getString(R.string.carnull));
        }else{
            if(driverSelectable && null == selectedDriver ){
                CommonUtils.showToast(RentOneKeyRouteActivity.this,
                        getString(R.string.selectdriver));
            }else{
                // The trimmed reason must be non-empty and must not be the literal text "null".
                if(TextUtils.isEmpty(reasonEdit.getText().toString().trim())
                        ||"null".equals(reasonEdit.getText().toString().trim())) {
                    CommonUtils.showToast(RentOneKeyRouteActivity.this,
                            getString(R.string.emergencyreason));
                }else{
                    Map<String, String> params = new HashMap<>();
                    params.put("reason",reasonEdit.getText().toString().trim());
                    // carJson is a JSON array holding one object with the car fields plus driver
                    // fields.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("carId",selectedCar.getCarId());
                        jsonObject.put("carNo",selectedCar.getCarNo());
                        jsonObject.put("currentWatch",selectedCar.getCurrentWatch());
                        // When no driver is chosen, which submitRoute allows only when drivers are
                        // not selectable, the driver fields come from the "user_info_car"
                        // preferences; missing keys become empty strings.
                        if(null != selectedDriver){
                            jsonObject.put("driverId",selectedDriver.getDriverUserId());
                            jsonObject.put("driverName",selectedDriver.getDriverUserName());
                            jsonObject.put("driverPhone",selectedDriver.getDriverUserPhone());
                        }else{
                            SharedPreferences carSharePreference = CommonUtils.getPreferences(RentOneKeyRouteActivity.this,"user_info_car");
                            String carApplyUserId = carSharePreference.getString("applyUserId","");
                            String carApplyUserRealName = carSharePreference.getString("applyUserRealName","");
                            String carApplyUserRealPhone = carSharePreference.getString("phone","");
                            jsonObject.put("driverId",carApplyUserId);
                            jsonObject.put("driverName",carApplyUserRealName);
                            jsonObject.put("driverPhone",carApplyUserRealPhone);
                        }
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        // If building the car JSON fails, nothing is sent, and the car choice is
                        // undone in both the views and the beans, so the user has to pick again.
                        e.printStackTrace();
                        CommonUtils.showToast(RentOneKeyRouteActivity.this,getString(R.string.car_data_error));
                        //如果发生意外 就让这辆车回复到没选中前的情况
                        if (null != clickedCarView) {
                            clickedCarView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                        }
                        if (null != selectedCarNoText) {
                            selectedCarNoText.setText("");
                        }
                        selectedCar = null;
                        selectedCarView = null;
                        selectedCarIndex = -1;
                        if (clickedCarIndex != -1 && null != carList) {
                            carList.get(clickedCarIndex).setSelected(false);
                        }
                        clickedCarIndex = -1;
                        return;
                    }
                    // The car array is sent as one string parameter next to the reason.
                    params.put("carJson",jsonArray.toString());
                    //司机是否可选
                    if (driverSelectable) {
                        JSONArray jsonDriverArray = new JSONArray();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("driverId",selectedDriver.getDriverUserId());
                            jsonObject.put("driverName",selectedDriver.getDriverUserName());
                            jsonObject.put("driverPhone",selectedDriver.getDriverUserPhone());
                            jsonDriverArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If building the driver JSON fails, nothing is sent and the driver
                            // choice is undone the same way the car is undone above.
                            CommonUtils.showToast(RentOneKeyRouteActivity.this,getString(R.string.driver_data_error));
                            //如果发生意外 就让这个司机回复到没选中前的情况
                            if (null != clickedDriverView) {
                                clickedDriverView.setBackgroundResource(R.drawable.car_easy_one_key_car_uncheck_bg);
                            }
                            if (null != selectedDriversText) {
                                selectedDriversText.setText("");
                            }
                            selectedDriver = null;
                            selectedDriverView = null;
                            selectedDriverIndex = -1;
                            if (clickedDriverIndex != -1) {
                                driverList.get(clickedDriverIndex).setSelected(false);
                            }
                            clickedDriverIndex = -1;
                            return;
                        }
                        params.put("driverJson",jsonDriverArray.toString());
                    }
                    // Submits the dispatch; the screen stays open until the server answers with
                    // success.
                    RequestTask carRequest = new RequestTask(this,null);
                    carRequest.setRequestType(0);
                    carRequest.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> resultObject, Map<String, String> other) {
                            try {
                                // The server message is shown on success and failure alike, and
                                // only success closes the screen; a missing key throws, shows the
                                // generic toast and leaves the screen open.
                                String result = resultObject.get("result").toString();
                                String message = resultObject.get("message").toString();
                                CommonUtils.showToast(RentOneKeyRouteActivity.this,message);
                                if("success".equals(result)){
                                    finish();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                CommonUtils.showToast(RentOneKeyRouteActivity.this,getString(R.string.data_exception));
                            }
                        }
                    });
                    // Sends the reason, the carJson and, when drivers are selectable, the
                    // driverJson to the send-car endpoint.
                    carRequest.execute(CarEasyApiConstants.doOneKeyProfessionCarSendCarUrl,params);
                }
            }
        }
    }
}
