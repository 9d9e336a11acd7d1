/*
 * Builds a cross-city ride order one step at a time: pick-up place, drop-off place, start time,
 * passenger, then a car type, and finally submits it. All choices go into one OnlineOrderBean from
 * OnlineCarManager, which is shared by every handler here. Picker screens return through
 * onActivityResult, and the time picker returns through onDateTimeChanged. After each step,
 * proceedToNextStep waits 500 ms and opens the picker for the first piece still missing. Once all
 * four pieces are present, the car-type list appears and CarTypeModel loads it; tapping a type
 * enables the commit button, and submitOrder posts the order and clears the form on success.
 * Lifecycle order matters: onCreate reads the arguments, onCreateView creates the bean and binds
 * views, and onActivityCreated wires clicks, builds the OrderPage and registers the location
 * listener.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.usercar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.OnlineChangePassengerActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.CarTypeAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.SelectCarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.CarTypeModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.EmptyRecycleView;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.OrderPage;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.SpacingItemDecoration;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderUser;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click handler, car-type model listener and date-time listener, so every
 * callback below works on the same fields.
 */
public class CityAcrossFragment extends BaseFragment implements View.OnClickListener, CarTypeModel.OrderModelListener,
        DateTimePickerPresenter.DateTimeListener {

    /**
     * Kept so onActivityCreated can look up the order-page root after onCreateView has inflated
     * it.
     */
    private View rootView;

    private TextView upCityView;
    private TextView downCityView;
    private TextView startTimeView;
    private LinearLayout timeAndCountLayout;
    private LinearLayout emptyLayout;
    private LinearLayout changePassengerLayout;
    private TextView changePassengerView;
    private BigButton commitButton;
    private RelativeLayout carTypeLayout;
    private EmptyRecycleView recyclerView;

    private CarTypeAdapter carTypeAdapter;
    /**
     * One list instance is given to both the adapter and CarTypeModel. It stays null until
     * setupCarTypeList first runs, and setupCarTypeList and proceedToNextStep use that null as the
     * marker for "list not built yet".
     */
    private List<SelectCarTypeBean> carTypes;

    private PreOrderInfoBean preOrderInfo;
    /**
     * Set only by tapping a car type and reset to null on every reload; submitOrder refuses to
     * send while it is null.
     */
    private SelectCarTypeBean selectedCarType;
    private OrderPage orderPage;
    /**
     * Holds the pick-up and drop-off addresses, start time and passenger; resetOrder and
     * clearAfterOrder empty it.
     */
    private OnlineOrderBean orderBean;

    // 是否在选择目的地，默认 true，点击发起地设置为 false，在回调方法中区分选择的是发起地还是目的地
    private boolean selectingDown = true;
    /**
     * Last address delivered by the parent's location listener; it is also stored as the order's
     * pick-up address.
     */
    private OnlineApplyOrderAddressBean addressBean;

    /**
     * When true, onResume resets the whole form; a result for request code 102 sets it back to
     * false.
     */
    private boolean needRefresh;

    private CarTypeModel carTypeModel;

    private DateTimePickerPresenter dateTimePicker;

    /**
     * The pre-order info is stored under "preOrderInfoBean", the same key onCreate reads it back
     * from.
     */
    public static CityAcrossFragment newInstance(PreOrderInfoBean preOrderInfoBean) {
        CityAcrossFragment fragment = new CityAcrossFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("preOrderInfoBean", preOrderInfoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bean must exist before initOrderPage reads its scope and before any picker result is
        // stored, so it is obtained here, ahead of view binding.
        orderBean  = OnlineCarManager.getInstance().create("KQY");
        orderBean.addListener(onlineCarListener);
        // 绑定布局
        rootView = inflater.inflate(R.layout.car_easy_online_travel_city, container, false);

        // 初始化各控件
        bindViews(rootView);
        return rootView;
    }

    /**
     * onCreate runs before onCreateView, so preOrderInfo is set before initOrderPage hands it to
     * OrderPage.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, preOrderInfo stays null and is passed on as null to OrderPage and
            // CarTypeModel.
            preOrderInfo = (PreOrderInfoBean) arguments.getSerializable("preOrderInfoBean");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the screen back to the state a successful submit leaves: fields and bean cleared,
        // location listener registered again, car types hidden, commit disabled, order list shown.
        if (needRefresh) {
            resetOrder();

            // 重新绑定位置监听
            attachLocationListener();

            // 隐藏 车辆类型
            carTypeLayout.setVisibility(View.GONE);

            // 更新提交按钮
            commitButton.setThisClickable(false);

            // 显示下方水滴布局
            orderPage.showList();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置监听
        upCityView.setOnClickListener(this);
        downCityView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        changePassengerView.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Needs both rootView and preOrderInfo, which onCreateView and onCreate have set by this
        // point.
        initOrderPage(rootView);

        // 监听位置回调
        attachLocationListener();
    }

    /**
     * 订单提交成功，重置所有状态，以便于做下一次预定
     */
    private void resetOrder() {
        // Unlike clearAfterOrder, this also blanks the pick-up text, so the user must choose every
        // step again.
        upCityView.setText("");
        downCityView.setText("");
        startTimeView.setText("");

        timeAndCountLayout.setVisibility(View.GONE);
        changePassengerLayout.setVisibility(View.GONE);

        orderBean.clear();
    }

    private void bindViews(View view) {
        // Only looks up views and wires clicks; the retry view tv_again stays local because only
        // its click is used.
        upCityView = view.findViewById(R.id.city_in_up);
        upCityView.setOnClickListener(this);
        downCityView = view.findViewById(R.id.city_in_down);
        downCityView.setOnClickListener(this);

        startTimeView = view.findViewById(R.id.city_in_start_time);

        // 时间，距离联动
        timeAndCountLayout = view.findViewById(R.id.time_and_count_ll);

        // 预定人
        changePassengerLayout = view.findViewById(R.id.ll_change_passenger);

        startTimeView.setOnClickListener(this);

        changePassengerView = view.findViewById(R.id.change_passenger_tv);

        changePassengerView.setOnClickListener(this);

        // 车型布局
        carTypeLayout = view.findViewById(R.id.rl_car_type);
        recyclerView = view.findViewById(R.id.recyclerView);
        // 提交
        commitButton = view.findViewById(R.id.bb_commit_order);
        // 空布局
        emptyLayout = view.findViewById(R.id.ll_empty_view);
        // Its click reloads car types through carTypeModel, which exists only after
        // setupCarTypeList has run once.
        TextView againTv = view.findViewById(R.id.tv_again);
        againTv.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    /**
     * 创建订单用户信息列表
     */
    private void initOrderPage(View view) {
        // The OrderPage is inflated into root_ll with the bean's scope and filled from
        // preOrderInfo.
        LinearLayout pageRootLayout = view.findViewById(R.id.root_ll);
        orderPage = new OrderPage(getActivity(), orderBean.getScope());
        orderPage.inflateView(pageRootLayout);
        orderPage.loadOrderInfo(preOrderInfo);
    }

    /**
     * 绑定发起地和目的地列表点击回调
     */
    private void attachLocationListener() {
        // Location updates arrive only when the parent fragment implements AddressListenerHost;
        // otherwise the pick-up place can be set only through the picker.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            if (parentFragment instanceof AddressListenerHost) {
                ((AddressListenerHost) parentFragment).setLocationListener(locationListener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the click by view id; each branch starts one step of the flow or the retry.
        int id = v.getId();
        if (id == R.id.city_in_up) {
            chooseUpAddress();

        } else if (id == R.id.city_in_down) {
            chooseDownAddress();

        } else if (id == R.id.city_in_start_time) {
            chooseStartTime();

        } else if (id == R.id.change_passenger_tv) {
            chooseChangePassenger();

        } else if (id == R.id.bb_commit_order) {
            submitOrder(orderBean);

        } else if (id == R.id.tv_again) {
            // Retry after an empty or failed car-type load, using the same inputs as the first
            // load.
            carTypeModel.loadCarTypes(preOrderInfo, orderBean);

        }
    }

    /**
     * 提交订单
     */
    private void submitOrder(OnlineOrderBean orderBean) {
        if (selectedCarType == null) {
            CommonUtils.showMessage(getActivity(), getString(R.string.select_car_first));
            return;
        }
        // 判断有没有未支付订单
        List<PreOrderInfoBean.UseCarScopeListBean> useCarScopeBeans = preOrderInfo.getUseCarScopeList();
        if (preOrderInfo.getNotPayOrderDTO() != null) {
            CommonUtils.showMessage(getActivity(), getString(R.string.order_un_zhifu));
            return;
        }
        // Several keys are sent with fixed or empty values; only places, time, fee, passenger, car
        // type and organ come from state.
        HashMap<String, String> params = new HashMap<>();
        params.put("num", "");
        params.put("startTime", orderBean.getStartTime());
        // 地区
        params.put("scope", useCarScopeBeans.get(1).getKey());
        params.put("type", "SUBSCRIBEUSECAR");
        params.put("flightTrainNumber", "");
        params.put("flightTrainArriveTime", "");
        params.put("fixedAddress", "");
        params.put("billPriceType", "SHORTRENT");
        // 发起地
        params.put("upPlace", orderBean.getUpAddress().getAddress());
        params.put("upLng", String.valueOf(orderBean.getUpAddress().getLng()));
        params.put("upLat", String.valueOf(orderBean.getUpAddress().getLat()));
        // 目的地
        params.put("downPlace", orderBean.getDownAddress().getAddress());
        params.put("downLng", String.valueOf(orderBean.getDownAddress().getLng()));
        params.put("downLat", String.valueOf(orderBean.getDownAddress().getLat()));
        // The amount sent is the estimated fee of the selected car type.
        params.put("amount", String.valueOf(selectedCarType.getEstimateFee()));
        params.put("channel", "ALIPAY");
        // 下单用户
        params.put("userRealName", orderBean.getPassengerBean().getUserRealName());
        params.put("userPhone", orderBean.getPassengerBean().getUserPhone());

        // 车型信息
        params.put("cartypeId", selectedCarType.getCarTypeId());
        params.put("cartypeName", selectedCarType.getTypeName());
        params.put("cartypeNum", "");
        params.put("brandName", "");
        params.put("modelName", "");
        params.put("modelImgUrl", selectedCarType.getImgUrl());
        params.put("carType", selectedCarType.getType());

        // The entries above are already in the map when addSign runs; the three entries below are
        // added only after it.
        CommonUtils.addSign(params, "appDeploySign");
        params.put("orderTypeEnum", "PERSON");
        params.put("onlineCarOrganId", preOrderInfo.getOnlineCarOrganBaseDTO().getOrganId());
        params.put("onlineCarOrganName", preOrderInfo.getOnlineCarOrganBaseDTO().getOrganName());

        // The map sent by this request goes to doAddApplyOnlineCarUrl, and the callback gets the
        // parsed response as a map.
        RequestTask task = new RequestTask(getActivity(), null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headerMap) {
                // A null response map is shown as a generic system error.
                if (map != null) {
                    String success = (String) map.get("result");
                    // 提交成功
                    if (!JsonUtils.isEmpty(success) && "success".equals(success)) {

                        // On success the car types are hidden and commit disabled, clearAfterOrder
                        // drops the drop-off, time and passenger but leaves the pick-up text on
                        // screen, and the order list is shown again.
                        carTypeLayout.setVisibility(View.GONE);
                        commitButton.setThisClickable(false);

                        // 清空所有的信息
                        clearAfterOrder();

                        // 显示下方水滴布局
                        orderPage.showList();

                    } else {
                        // On failure the "model" string is parsed as JSON to tell an unpaid-order
                        // refusal apart from other errors.
                        String message = (String) map.get("message");
                        String modelStr = (String) map.get("model");
                        if (!JsonUtils.isEmpty(modelStr)) {
                            Map<String, Object> modelMap = JsonUtils.parseMap(modelStr);
                            String orderID = (String) modelMap.get("orderId");
                            String notPayOrderStr = (String) modelMap.get("notPayOrderDTO");

                            // An empty order id together with a non-empty, non-"{}" unpaid order
                            // object means the server refused because of an unpaid order; in that
                            // case the unpaid-order message is shown.
                            if (JsonUtils.isEmpty(orderID)
                                    && !JsonUtils.isEmpty(notPayOrderStr) && !"{}".equals(notPayOrderStr)) {
                                // 有未支付订单
                                Map<String, Object> notPayOrderMap = JsonUtils.parseMap(notPayOrderStr);
                                String notPayOrderNo = (String) notPayOrderMap.get("orderId");
                                String flag = (String) notPayOrderMap.get("isPay");
                                CommonUtils.showMessage(getActivity(), getString(R.string.order_un_zhifu));

                            } else {
                                CommonUtils.showMessage(getActivity(), message);
                            }
                        } else {
                            // Without a model payload the server message is not shown; a generic
                            // system error is shown instead.
                            CommonUtils.showMessage(getActivity(), getActivity().getString(R.string.system_error));
                        }
                    }

                } else {
                    CommonUtils.showMessage(getActivity(), getActivity().getString(R.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.doAddApplyOnlineCarUrl, params);
    }

    /**
     * 提交订单成功后，清空所有信息
     */
    private void clearAfterOrder() {
        // 隐藏时间布局
        timeAndCountLayout.setVisibility(View.GONE);

        // 隐藏预定人
        changePassengerLayout.setVisibility(View.GONE);

        // 清空目的地
        downCityView.setText("");

        // 清空开始时间
        startTimeView.setText("");

        // 清空所有数据
        orderBean.clear();

        // 重新绑定位置监听回调
        attachLocationListener();
    }

    /**
     * Both pickers share request code 9, so selectingDown records which one was opened for
     * onActivityResult to route the result.
     */
    private void chooseUpAddress() {
        // 发起地选择
        selectingDown = false;
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        intent.putExtra("upOrDown", "up");
        startActivityForResult(intent, 9);
    }

    /**
     * Mirrors chooseUpAddress and marks the drop-off picker as the open one.
     */
    private void chooseDownAddress() {
        // 目的地选择
        selectingDown = true;
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        intent.putExtra("upOrDown", "down");
        startActivityForResult(intent, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a cancelled picker still reaches a handler, which then skips
        // null data.
        if (requestCode == 9) {
            // 搜索结果
            if (selectingDown) {
                // 当前是否打开的是目的地选择器
                handleDownResult(data);

            } else {
                handleUpResult(data);
            }

        } else if (requestCode == 101) {
            // 选择预定人后的返回结果
            handlePassengerResult(data);

        } else if (requestCode == 102) {
            needRefresh = false;

        }
    }

    /**
     * 选择预订人之后的返回结果处理
     */
    private void handlePassengerResult(Intent data) {
        // A null intent, for example after backing out of the passenger screen, leaves the order
        // unchanged.
        if (data != null) {
            OnlineOrderUser passengerBean = (OnlineOrderUser) data.getSerializableExtra("passenger");
            String phone = passengerBean.getUserPhone();
            // 预定人姓名
            String name = passengerBean.getUserRealName();
            if (JsonUtils.isEmpty(name) || JsonUtils.isEmpty(phone)) {
                changePassengerView.setText("");
            } else {
                // Long names are cut for display only: an 8-character name keeps its first 6
                // characters followed by ".....", while the bean keeps the full name.
                if (name.length() > 6) {
                    name = name.substring(0, 6) + ".....";
                }
                changePassengerView.setText(name + "  " + phone);
            }
            // The passenger is stored even when name or phone is empty, and then the display text
            // is blank.
            orderBean.setPassengerBean(passengerBean);

            // 根据数据，显示不同的视图
            updateCarTypeVisibility();
            // updateCarTypeVisibility shows the car types only if everything is filled;
            // proceedToNextStep runs only when something is still missing, so it reopens the first
            // missing picker.
            if (orderBean.getUpAddress() == null || orderBean.getDownAddress() == null || JsonUtils.isEmpty(orderBean.getStartTime())
                    || JsonUtils.isEmpty(orderBean.getPassengerBean().getUserRealName())) {
                proceedToNextStep();
            }
        }
    }

    /**
     * 根据目前已经选择的信息，显示不同的视图
     */
    private void updateCarTypeVisibility() {
        // Car types need all four pieces; if any is missing the list is hidden and commit
        // disabled, so a stale choice cannot be submitted.
        if (orderBean.getDownAddress() == null || orderBean.getUpAddress() == null || JsonUtils.isEmpty(orderBean.getStartTime())
                || JsonUtils.isEmpty(orderBean.getPassengerBean().getUserRealName())) {
            carTypeLayout.setVisibility(View.GONE);
            commitButton.setThisClickable(false);
            return;
        }

        // The list is shown before setupCarTypeList builds it or reloads it.
        carTypeLayout.setVisibility(View.VISIBLE);


        // 初始化列表
        setupCarTypeList();
    }

    /**
     * 初始化车辆列表布局
     */
    private void setupCarTypeList() {
        // The list, adapter and model are built once; later calls only reload the car types
        // through the existing model and return early.
        if (carTypes == null) {
            carTypes = new ArrayList<>();
        } else {
            // 不需要重新初始化
            carTypeModel.loadCarTypes(preOrderInfo, orderBean);
            return;
        }

        // Layout manager and spacing decoration are set only on the first build, since each
        // addItemDecoration call would add one more decoration.
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(92);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingItemDecoration);

        carTypeAdapter = new CarTypeAdapter(getActivity(), carTypes);
        recyclerView.setAdapter(carTypeAdapter);
        carTypeAdapter.setOnItemClickListener(new CarTypeClickListener());

        // The model gets the same list as the adapter and reports back through onCarTypesLoaded,
        // onCarTypesEmpty and onCarTypesError on this fragment.
        carTypeModel = new CarTypeModel(getActivity(), carTypes);
        carTypeModel.setListener(this);

        // 请求车型列表
        carTypeModel.loadCarTypes(preOrderInfo, orderBean);
    }

    /**
     * 选择发起地之后的回调
     */
    private void handleUpResult(Intent data) {
        // The picker returns "location", "Lng" and "Lat" as strings; a new address bean replaces
        // any pick-up address the location listener set.
        if (data != null) {
            String result = data.getStringExtra("location");
            String Lng = data.getStringExtra("Lng");
            String Lat = data.getStringExtra("Lat");

            upCityView.setText(result);
            OnlineApplyOrderAddressBean upAddress = new OnlineApplyOrderAddressBean();
            upAddress.setAddress(result);
            upAddress.setLat(Lat);
            upAddress.setLng(Lng);
            orderBean.setUpAddress(upAddress);

            // 根据情况，显示时间布局
            updateTimeVisibility();

            proceedToNextStep();
        }
    }

    /**
     * 选择目的地之后的回调
     */
    private void handleDownResult(Intent data) {
        // Same handling as handleUpResult, stored as the drop-off address instead.
        if (data != null) {
            String result = data.getStringExtra("location");
            String Lng = data.getStringExtra("Lng");
            String Lat = data.getStringExtra("Lat");

            downCityView.setText(result);
            OnlineApplyOrderAddressBean downAddress = new OnlineApplyOrderAddressBean();
            downAddress.setAddress(result);
            downAddress.setLat(Lat);
            downAddress.setLng(Lng);
            orderBean.setDownAddress(downAddress);

            // 根据情况，显示时间布局
            updateTimeVisibility();

            proceedToNextStep();
        }
    }

    /**
     * 根据订单信息，更新发起时间列表视图
     */
    private void updateTimeVisibility() {
        // The time row appears only once both addresses are set.
        if (orderBean.getDownAddress() == null || orderBean.getUpAddress() == null) {
            timeAndCountLayout.setVisibility(View.GONE);

        } else {
            timeAndCountLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择发起时间后的回调，时间后补 ":00" 作为秒数
     */
    @Override
    public void onDateTimeChanged(String time) {
        // The view shows the picker value as given, while the bean stores it with seconds added,
        // so a value ending in 10:30 is stored ending in 10:30:00.
        startTimeView.setText(time);
        orderBean.setStartTime(time + ":00");

        // 根据数据，显示预定人信息
        updateChangePassengerVisibility();

        proceedToNextStep();
    }

    /**
     * 根据数据，显示预定人视图
     */
    private void updateChangePassengerVisibility() {
        // The passenger row needs both addresses and a time. If the bean already has a passenger
        // with name and phone, the row text is filled and the car-type check runs; otherwise the
        // method returns and leaves the text unchanged.
        if (orderBean.getDownAddress() == null || orderBean.getUpAddress() == null || JsonUtils.isEmpty(orderBean.getStartTime())) {
            changePassengerLayout.setVisibility(View.GONE);

        } else {
            changePassengerLayout.setVisibility(View.VISIBLE);
            String name = orderBean.getPassengerBean().getUserRealName();
            String phone = orderBean.getPassengerBean().getUserPhone();
            if (JsonUtils.isEmpty(name) || JsonUtils.isEmpty(phone)) {
                return;
            }
            changePassengerView.setText(name + "  " + phone);

            updateCarTypeVisibility();
        }
    }

    /**
     * 【选择】时间
     */
    private void chooseStartTime() {
        // The picker is created once and reused, with this fragment as its listener for
        // onDateTimeChanged.
        if (dateTimePicker == null) {
            dateTimePicker = new DateTimePickerPresenter(getActivity(), this);
        }
        dateTimePicker.showPicker();
    }

    /**
     * 控制选择的流程
     * 1. 发起地
     * 2. 目的地
     * 3. 时间
     * 4. 乘客
     */
    private void proceedToNextStep() {
        // 订单水滴列表 隐藏
        orderPage.hideList();
        // The checks run when the delayed runnable fires, 500 ms later, and read the bean as it is
        // then. For example, with a pick-up set but no drop-off, the drop-off picker opens; the
        // order list is hidden before the wait.
        upCityView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orderBean.getUpAddress() == null) {
                    chooseUpAddress();

                } else if (orderBean.getDownAddress() == null) {
                    chooseDownAddress();

                } else if (TextUtils.isEmpty(orderBean.getStartTime())) {
                    chooseStartTime();

                } else if (JsonUtils.isEmpty(orderBean.getPassengerBean().getUserRealName())) {
                    chooseChangePassenger();

                } else {
                    // 请求车型信息
                    if (carTypes != null) {
                        carTypeModel.loadCarTypes(preOrderInfo, orderBean);
                    }
                }
            }
        }, 500);
    }

    private void chooseChangePassenger() {
        // Missing steps are checked in flow order (pick-up, drop-off, time), and a toast names the
        // first one missing.
        if (orderBean.getUpAddress() == null) {
            CommonUtils.showToast(getActivity(), R.string.person_travel_up_address_null);
            return;
        }
        if (orderBean.getDownAddress() == null) {
            CommonUtils.showToast(getActivity(), R.string.person_travel_down_address_null);
            return;
        }
        if (JsonUtils.isEmpty(orderBean.getStartTime())) {
            CommonUtils.showToast(getActivity(), R.string.please_choose_time);
            return;
        }

        Intent intent = new Intent(getActivity(), OnlineChangePassengerActivity.class);
        Bundle bundle = new Bundle();
        // The current passenger goes out under "passenger", the same key handlePassengerResult
        // reads back with request code 101.
        bundle.putSerializable("passenger", orderBean.getPassengerBean());
        intent.putExtras(bundle);
        startActivityForResult(intent, 101);
    }

    /**
     * 发起地和目的地列表，需要点击的时候
     */
    public interface AddressListenerHost {
        /**
         * 监听发起地和目的地
         */
        void setLocationListener(MapViewController.LocationListener listener);
    }

    /**
     * 处理发起地、目的地列表点击
     */
    private MapViewController.LocationListener locationListener = new MapViewController.LocationListener() {
        @Override
        public void onLocationChanged(String address, double lat, double lng) {
            // 显示发起地数据
            if (upCityView != null) {
                upCityView.setText(address);
                addressBean = new OnlineApplyOrderAddressBean();
                addressBean.setAddress(address);
                addressBean.setLat(lat + "");
                addressBean.setLng(lng + "");

                orderBean.setUpAddress(addressBean);
            }
        }
    };

    @Override
    public void onCarTypesLoaded(List<SelectCarTypeBean> carTypeList) {
        // A null list is ignored. Otherwise the shared list is refilled in place so the adapter
        // sees the change, and the selection is cleared and commit disabled, because the old
        // choice belonged to the replaced entries.
        if (carTypeList != null) {
            carTypes.clear();
            carTypes.addAll(carTypeList);
            carTypeAdapter.notifyDataSetChanged();
            selectedCarType = null;
            commitButton.setThisClickable(false);
        }
    }

    @Override
    public void onCarTypesEmpty() {
        // No items: the empty layout becomes the RecyclerView's empty view, and the tv_again click
        // can retry.
        recyclerView.setEmptyView(emptyLayout);
    }

    @Override
    public void onCarTypesError() {
        // A load error is shown the same way as an empty result.
        recyclerView.setEmptyView(emptyLayout);
    }

    private class CarTypeClickListener implements CarTypeAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // Only one type stays selected. For example, with item 0 selected and item 2 tapped,
            // item 0 is cleared, item 2 is marked, commit is enabled and item 2 becomes
            // selectedCarType.
            if (carTypes != null && carTypes.size() > 0) {
                // 取消选择之前选中的车型
                int size = carTypes.size();
                for (int i = 0; i < size; i++) {
                    if (carTypes.get(i).isSelect()) {
                        carTypes.get(i).setSelect(false);
                    }
                }
                carTypeAdapter.notifyDataSetChanged();
                carTypes.get(position).setSelect(true);

                // 提交按钮
                commitButton.setThisClickable(true);
                // 记录所选择的车型
                SelectCarTypeBean ssCarType = carTypes.get(position);
                selectedCarType = ssCarType;
            }
        }

    }

    /**
     * 订单监听回调
     */
    private OnlineCarManager.OnlineCarListener onlineCarListener = new OnlineCarManager.OnlineCarListener() {
        @Override
        public void next() {
        }
    };

}
