/*
 * Runs the order form for an airport drop-off ride: the rider picks a time, a pickup address, an
 * airport, a passenger and a car type, then submits the order. Every choice is written into one
 * OnlineOrderBean, fetched from OnlineCarManager under the type "AIRPORTSENDUSECAR". After each
 * picker result, scheduleNextStep waits 500 ms and opens the first picker whose value is still
 * missing, so the form walks the rider through in that order. Once time, address, airport and
 * passenger are all set, the car type list is built and CarTypeModel fills it through the
 * OrderModelListener callbacks. commitOrder posts the collected fields and, on success, clears the
 * form and shows the order list again.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.airplane;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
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
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.OnlineChangePassengerActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter.CarTypeAdapter;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.SelectCarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.model.CarTypeModel;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.EmptyRecycleView;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.OrderPage;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.SpacingItemDecoration;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderUser;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.AirportOrStationActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 送机用车下单页面
 */
public class SeeOutAirPlaneFragment extends BaseFragment implements View.OnClickListener, CarTypeModel.OrderModelListener, DateTimePickerPresenter.DateTimeListener {

    /**
     * Labels for the time, pickup address, airport and passenger; the first three are also tap
     * targets that open their pickers.
     */
    private TextView sendTimeTv, upAddressTv, airportNameTv, changePassengerTv;

    private RelativeLayout carTypeLayout;

    private EmptyRecycleView recyclerView;
    private BigButton commitButton;
    private LinearLayout emptyView;

    /**
     * Read from the fragment arguments in onCreate; commitOrder reads the pending unpaid order and
     * the organ id and name from it.
     */
    private PreOrderInfoBean preOrderInfo;
    /**
     * Holds the rider's choices, and is the single source that scheduleNextStep,
     * refreshCarTypeVisibility and commitOrder check.
     */
    private OnlineOrderBean orderBean;

    /**
     * Created on the first chooseTime call and reused for later picks.
     */
    private DateTimePickerPresenter timeViewModel;
    /**
     * Stays null until initCarTypeList runs, so a non-null value also marks that the adapter and
     * model have been set up.
     */
    private List<SelectCarTypeBean> carTypes;
    private CarTypeModel carTypeModel;
    private CarTypeAdapter carTypeAdapter;
    /**
     * Null until the rider taps a car type, and reset to null whenever a fresh list loads;
     * commitOrder refuses to submit while it is null.
     */
    private SelectCarTypeBean selectedCarType;

    private OrderPage orderInfoView;
    /**
     * When set, onResume wipes the form; the only assignment in this class is to false, for
     * request code 102.
     */
    private boolean needRefresh;

    /**
     * Stores the pre-order info under "preOrderInfoBean", the key onCreate reads back.
     */
    public static SeeOutAirPlaneFragment newInstance(PreOrderInfoBean fvcModel) {
        SeeOutAirPlaneFragment seeOutAirPlaneFragment = new SeeOutAirPlaneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("preOrderInfoBean", fvcModel);
        seeOutAirPlaneFragment.setArguments(bundle);
        return seeOutAirPlaneFragment;
    }

    /**
     * Fetches the order bean before inflating, because initOrderPage needs its type; preOrderInfo
     * is already set by onCreate, which runs before this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderBean = OnlineCarManager.getInstance().getOrderBean("AIRPORTSENDUSECAR");
        orderBean.addListener(emptyCarTypeListener);
        View root = inflater.inflate(R.layout.car_easy_online_send_airport, container, false);
        bindViews(root);
        initOrderPage(root);
        return root;
    }

    private OnlineCarManager.OnlineCarListener emptyCarTypeListener = new OnlineCarManager.OnlineCarListener() {
        @Override
        public void next() {
        }
    };

    /**
     * Leaves preOrderInfo null when there are no arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.preOrderInfo = (PreOrderInfoBean) bundle.getSerializable("preOrderInfoBean");
        }
    }

    /**
     * Resets the form only when needRefresh is set: clears the fields, hides the car types,
     * disables submit and shows the order list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            resetViews();
            carTypeLayout.setVisibility(View.GONE);
            commitButton.setThisClickable(false);
            orderInfoView.showList();
        }
    }

    /**
     * Wires every picker label, the submit button and the retry text to this fragment's onClick.
     */
    private void bindViews(View root) {
        sendTimeTv = root.findViewById(R.id.airport_send_time_tv);
        sendTimeTv.setOnClickListener(this);

        upAddressTv = root.findViewById(R.id.airport_send_up_address_tv);
        upAddressTv.setOnClickListener(this);

        airportNameTv = root.findViewById(R.id.airport_send_airport_name_tv);
        airportNameTv.setOnClickListener(this);

        changePassengerTv = root.findViewById(R.id.change_passenger_tv);
        changePassengerTv.setOnClickListener(this);
        carTypeLayout = root.findViewById(R.id.rl_car_type);
        recyclerView = root.findViewById(R.id.recyclerView);
        commitButton = root.findViewById(R.id.bb_commit_order);
        commitButton.setOnClickListener(this);
        emptyView = root.findViewById(R.id.ll_empty_view);
        TextView tvAgain = root.findViewById(R.id.tv_again);
        tvAgain.setOnClickListener(this);
    }

    /**
     * Clears the labels, hides the passenger label and empties the shared order bean, so
     * scheduleNextStep would start again from the time picker.
     */
    private void resetViews() {
        sendTimeTv.setText("");
        upAddressTv.setText("");
        airportNameTv.setText("");
        changePassengerTv.setVisibility(View.GONE);
        orderBean.clear();
    }

    /**
     * Builds the order page in the root_ll container for this order type and fills it from
     * preOrderInfo.
     */
    private void initOrderPage(View root) {
        LinearLayout oderinfoLl = root.findViewById(R.id.root_ll);
        orderInfoView = new OrderPage(getActivity(), orderBean.getType());
        orderInfoView.inflateView(oderinfoLl);
        orderInfoView.loadOrderInfo(preOrderInfo);
    }

    /**
     * Dispatches by view id; tv_again asks carTypeModel to reload the car types for the current
     * order.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.airport_send_time_tv) {
            chooseTime();
        } else if (viewId == R.id.airport_send_up_address_tv) {
            chooseUpAddress();
        } else if (viewId == R.id.airport_send_airport_name_tv) {
            chooseAirport();
        } else if (viewId == R.id.change_passenger_tv) {
            choosePassenger();
        } else if (viewId == R.id.bb_commit_order) {
            commitOrder(orderBean);
        } else if (viewId == R.id.tv_again) {
            carTypeModel.loadCarTypes(preOrderInfo, orderBean);
        }
    }

    /**
     * Guards run in order: a car type must be selected, then there must be no unpaid order in
     * preOrderInfo; each failure shows its own toast and sends nothing.
     */
    private void commitOrder(OnlineOrderBean onlineOrderBean) {
        if (selectedCarType == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.select_car_first));
        } else if (preOrderInfo.getNotPayOrderDTO() != null) {
            CommonUtils.showToast(getActivity(), getString(R.string.order_un_zhifu));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("num", "");
            params.put("startTime", onlineOrderBean.getStartTime());
            params.put("scope", "");
            params.put("type", "AIRPORTSENDUSECAR");
            params.put("flightTrainNumber", onlineOrderBean.getFlightTrainNumber());
            params.put("flightTrainArriveTime", "");
            params.put("fixedAddress", "");
            params.put("billPriceType", "SHORTRENT");

            // The pickup comes from the address search result and the drop-off from the chosen
            // airport; coordinates are sent as strings.
            params.put("upPlace", onlineOrderBean.getUpAddress().getAddress());
            params.put("upLng", String.valueOf(onlineOrderBean.getUpAddress().getLng()));
            params.put("upLat", String.valueOf(onlineOrderBean.getUpAddress().getLat()));

            params.put("downPlace", onlineOrderBean.getDownAddress().getAddress());
            params.put("downLng", String.valueOf(onlineOrderBean.getDownAddress().getLng()));
            params.put("downLat", String.valueOf(onlineOrderBean.getDownAddress().getLat()));

            // The amount sent is the selected car type's estimated fee.
            params.put("amount", String.valueOf(selectedCarType.getEstimateFee()));
            params.put("channel", "ALIPAY");

            params.put("userRealName", onlineOrderBean.getPassengerBean().getUserRealName());
            params.put("userPhone", onlineOrderBean.getPassengerBean().getUserPhone());

            //车的信息
            params.put("cartypeId", selectedCarType.getCarTypeId());
            params.put("cartypeName", selectedCarType.getTypeName());
            params.put("cartypeNum", "");
            params.put("brandName", "");
            params.put("modelName", "");
            params.put("modelImgUrl", selectedCarType.getImgUrl());
            params.put("carType", selectedCarType.getType());
            // Keys put before this call are the ones present when putSign runs; orderTypeEnum and
            // the two organ fields are added after it.
            CommonUtils.putSign(params, "appDeploySign");
            params.put("orderTypeEnum", "PERSON");
            params.put("onlineCarOrganId", preOrderInfo.getOnlineCarOrganBaseDTO().getOrganId());
            params.put("onlineCarOrganName", preOrderInfo.getOnlineCarOrganBaseDTO().getOrganName());
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> headers) {
                    // A null result shows the generic system error toast.
                    if (result != null) {
                        final String success = (String) result.get("result");
                        // Any result other than "success" is treated as an error.
                        if (JsonUtils.isEmpty(success) || !"success".equals(success)) {
                            String errorMessage = (String) result.get("message");
                            String modelJson = (String) result.get("model");
                            // With no model JSON, only the server message is shown.
                            if (JsonUtils.isEmpty(modelJson)) {
                                CommonUtils.showToast(getActivity(), errorMessage);
                                return;
                            }
                            Map<String, Object> errorModel = JsonUtils.toMap(modelJson);
                            String orderId = (String) errorModel.get("orderId");
                            String notPayOrderDTO = (String) errorModel.get("notPayOrderDTO");
                            // The server message is shown if the model carries an orderId or has
                            // no usable notPayOrderDTO; the unpaid-order toast appears only when
                            // notPayOrderDTO holds a non-empty object.
                            if (!JsonUtils.isEmpty(orderId) || JsonUtils.isEmpty(notPayOrderDTO) || "{}".equals(notPayOrderDTO)) {
                                CommonUtils.showToast(getActivity(), errorMessage);
                                return;
                            }
                            Map<String, Object> orderDTO = JsonUtils.toMap(notPayOrderDTO);
                            String unpaidOrderId = (String) orderDTO.get("orderId");
                            String isPay = (String) orderDTO.get("isPay");
                            CommonUtils.showToast(getActivity(), getString(R.string.order_un_zhifu));
                        } else {
                            // On success: hide the car types, disable submit, clear the form and
                            // bring back the order list.
                            carTypeLayout.setVisibility(View.GONE);
                            commitButton.setThisClickable(false);
                            clearForm();
                            orderInfoView.showList();
                        }
                    } else {
                        CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
                    }
                }
            });

            task.execute(CarEasyApiConstants.doAddApplyOnlineCarUrl, params);
        }
    }

    /**
     * Does the same as resetViews: clears the labels, hides the passenger label and empties the
     * order bean.
     */
    private void clearForm() {
        sendTimeTv.setText("");
        upAddressTv.setText("");
        airportNameTv.setText("");
        changePassengerTv.setVisibility(View.GONE);
        orderBean.clear();
    }

    /**
     * Opens the address search for the pickup ("up"); the result returns as request code 9.
     */
    private void chooseUpAddress() {
        Intent intentUp = new Intent(getActivity(), NewSearchLocationActivity.class);
        intentUp.putExtra("upOrDown", "up");
        startActivityForResult(intentUp, 9);
    }

    /**
     * Passes this fragment, so the airport result can reach this onActivityResult.
     */
    private void chooseAirport() {
        AirportOrStationActivity.startForResult(getActivity(), this, getString(R.string.person_travel_airport), orderBean.getType());
    }

    private void chooseTime() {
        if (timeViewModel == null) {
            timeViewModel = new DateTimePickerPresenter(getActivity(), this);
        }
        timeViewModel.showPicker();
    }

    /**
     * The label shows the picker text, while the order stores it with ":00" appended.
     */
    @Override
    public void onDateTimeChanged(String dateTime) {
        sendTimeTv.setText(dateTime);
        orderBean.setStartTime(dateTime + ":00");
        scheduleNextStep();
    }

    /**
     * Hides the order list, then after 500 ms opens the first missing step in this order: time,
     * pickup address, airport, passenger name. For example, after a time pick with no address set,
     * the address search opens. If all are set and the car list already exists, the car types are
     * reloaded for the new values.
     */
    private void scheduleNextStep() {
        orderInfoView.hideList();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //检查model数据是否齐全，否的话就展开相应操作
                if (TextUtils.isEmpty(orderBean.getStartTime())) {
                    chooseTime();
                } else if (orderBean.getUpAddress() == null) {
                    chooseUpAddress();
                } else if (orderBean.getAirportOrStationBean() == null) {
                    chooseAirport();
                } else if (JsonUtils.isEmpty(orderBean.getPassengerBean().getUserRealName())) {
                    choosePassenger();
                } else if (null != carTypes) {
                    Log.d("qpn", "list:nextstep:model.initdata");
                    carTypeModel.loadCarTypes(preOrderInfo, orderBean);
                }
            }
        }, 500);
    }

    /**
     * Each earlier step must be done first, checked as time, then pickup address, then airport,
     * with a toast for the first one missing. Otherwise the passenger screen opens with the
     * current passenger and returns as request code 101.
     */
    private void choosePassenger() {
        if (JsonUtils.isEmpty(orderBean.getStartTime())) {
            CommonUtils.showToastById(getActivity(), R.string.please_choose_time);
        } else if (orderBean.getUpAddress() == null) {
            CommonUtils.showToastById(getActivity(), R.string.person_travel_airport_send_up_address);
        } else if (orderBean.getAirportOrStationBean() == null) {
            CommonUtils.showToastById(getActivity(), R.string.pleaseselectflight);
        } else {
            Intent intent = new Intent(getActivity(), OnlineChangePassengerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("passenger", orderBean.getPassengerBean());
            intent.putExtras(bundle);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Request codes: 9 is the pickup address, 2 the airport, 101 the passenger; 102 only clears
     * needRefresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9) {
            handleUpAddressResult(data);
        } else if (requestCode == 2) {
            if (data != null) {
                // The airport's name and coordinates become the order's drop-off address.
                AirportOrStationBean airportOrStationBean = data.getParcelableExtra("A_OR_S");
                if (airportOrStationBean != null) {
                    OnlineApplyOrderAddressBean downaddress = new OnlineApplyOrderAddressBean();
                    downaddress.setAddress(airportOrStationBean.getLocationName());
                    // If setting the coordinates throws, a toast asks for a new airport, but the
                    // label and drop-off address are still stored.
                    try {
                        downaddress.setLng(StringDefaults.orEmpty(airportOrStationBean.getLng()));
                        downaddress.setLat(StringDefaults.orEmpty(airportOrStationBean.getLat()));
                    } catch (Exception e) {
                        CommonUtils.showToastById(getActivity(), R.string.person_travel_choose_airport_again);
                    }
                    airportNameTv.setText(airportOrStationBean.getLocationName());
                    orderBean.setDownAddress(downaddress);
                } else {
                    CommonUtils.showToastById(getActivity(), R.string.person_travel_choose_airport_again);
                }
                // The airport bean is stored even when it is null; scheduleNextStep then reopens
                // the airport picker once the time and address are set.
                orderBean.setAirportOrStationBean(airportOrStationBean);
                changePassengerTv.setVisibility(View.VISIBLE);
                OnlineOrderUser orderUser = orderBean.getPassengerBean();
                String phone = orderUser.getUserPhone();
                String name = orderUser.getUserRealName();
                if (JsonUtils.isEmpty(name) || JsonUtils.isEmpty(phone)) {
                    changePassengerTv.setText("");
                } else {
                    // Names longer than six characters are cut; for example, an eight-character
                    // name shows its first six characters followed by ".....".
                    if (name.length() > 6) {
                        name = name.substring(0, 6) + ".....";
                    }
                    changePassengerTv.setText(name + "  " + phone);
                }
                refreshPassengerInfo();
                scheduleNextStep();
            }
        } else if (requestCode == 101) {
            handlePassengerResult(data);
        } else if (requestCode == 102) {
            needRefresh = false;
        }
    }

    /**
     * Shows the passenger label only once an airport is chosen. If the name or phone is empty it
     * returns before refreshing the car types; otherwise it shows the full name untruncated.
     */
    private void refreshPassengerInfo() {
        if (orderBean.getAirportOrStationBean() != null) {
            changePassengerTv.setVisibility(View.VISIBLE);
            String name = orderBean.getPassengerBean().getUserRealName();
            String phone = orderBean.getPassengerBean().getUserPhone();
            if (JsonUtils.isEmpty(name) || JsonUtils.isEmpty(phone)) {
                return;
            }
            changePassengerTv.setText(name + "  " + phone);
            refreshCarTypeVisibility();
        } else {
            changePassengerTv.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the returned passenger and refreshes the car types. It schedules a next step only if
     * the time, address or airport is still missing, because with all of them set
     * refreshCarTypeVisibility has already shown and loaded the list.
     */
    private void handlePassengerResult(Intent data) {
        if (data != null) {
            OnlineOrderUser orderUser = (OnlineOrderUser) data.getSerializableExtra("passenger");
            String phone = orderUser.getUserPhone();
            String name = orderUser.getUserRealName();
            if (JsonUtils.isEmpty(name) || JsonUtils.isEmpty(phone)) {
                changePassengerTv.setText("");
            } else {
                if (name.length() > 6) {
                    name = name.substring(0, 6) + ".....";
                }
                changePassengerTv.setText(name + "  " + phone);
            }
            orderBean.setPassengerBean(orderUser);
            refreshCarTypeVisibility();
            if (JsonUtils.isEmpty(orderBean.getStartTime()) || orderBean.getUpAddress() == null || orderBean.getAirportOrStationBean() == null) {
                scheduleNextStep();
            }
        }
    }

    /**
     * Shows the car type area and makes sure the list exists only when all four inputs are set;
     * otherwise it hides the area and disables submit.
     */
    private void refreshCarTypeVisibility() {
        if (JsonUtils.isEmpty(orderBean.getStartTime())
                || orderBean.getUpAddress() == null
                || orderBean.getAirportOrStationBean() == null
                || orderBean.getPassengerBean() == null) {
            carTypeLayout.setVisibility(View.GONE);
            commitButton.setThisClickable(false);
        } else {
            carTypeLayout.setVisibility(View.VISIBLE);
            initCarTypeList();
        }
    }

    /**
     * Builds the horizontal list, adapter and model once, guarded by carTypes being null, then
     * starts the first load. The spacing passed to the decoration is 24*3+20 = 92.
     */
    private void initCarTypeList() {
        if (carTypes == null) {
            carTypes = new ArrayList<>();
            SpacingItemDecoration it = new SpacingItemDecoration(24 * 3 + 20);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(it);
            carTypeAdapter = new CarTypeAdapter(getActivity(), carTypes);
            recyclerView.setAdapter(carTypeAdapter);
            carTypeAdapter.setOnItemClickListener(new CarTypeClickListener());
            carTypeModel = new CarTypeModel(getActivity(), carTypes);
            carTypeModel.setListener(this);
            Log.d("qpn", "list:showCarTypePage:model.initdata");
            carTypeModel.loadCarTypes(preOrderInfo, orderBean);
        }
    }

    /**
     * Reads the "location", "Lng" and "Lat" extras from the address search result.
     */
    private void handleUpAddressResult(Intent data) {
        if (data != null) {
            String address = data.getStringExtra("location");
            String lng = data.getStringExtra("Lng");
            String lat = data.getStringExtra("Lat");
            upAddressTv.setText(address);
            OnlineApplyOrderAddressBean upaddress = new OnlineApplyOrderAddressBean();
            upaddress.setAddress(address);
            // If setting a coordinate fails, the address is still stored, with whatever
            // coordinates the bean then holds.
            try {
                upaddress.setLng(lng);
                upaddress.setLat(lat);
            } catch (Exception e) {
                // 坐标格式错误时忽略
            }
            orderBean.setUpAddress(upaddress);
            refreshCarTypeVisibility();
            scheduleNextStep();
        }
    }

    /**
     * Keeps a single selection: every flag is cleared before the tapped item is marked. Selecting
     * enables submit and keeps the bean for commitOrder.
     */
    private class CarTypeClickListener implements CarTypeAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            if (carTypes != null && carTypes.size() > 0) {
                for (int i = 0; i < carTypes.size(); i++) {
                    if (carTypes.get(i).isSelect()) {
                        carTypes.get(i).setSelect(false);
                    }
                }
                carTypeAdapter.notifyDataSetChanged();
                carTypes.get(position).setSelect(true);
                commitButton.setThisClickable(true);
                SelectCarTypeBean carTypeBean = carTypes.get(position);
                selectedCarType = carTypeBean;
            }
        }
    }

    /**
     * Clears and refills the same list object given to the adapter, instead of assigning a new
     * list. The selection is dropped and submit disabled, because the old pick may not be in the
     * new list.
     */
    @Override
    public void onCarTypesLoaded(List<SelectCarTypeBean> carList) {
        if (carList != null) {
            carTypes.clear();
            carTypes.addAll(carList);
            carTypeAdapter.notifyDataSetChanged();
            selectedCarType = null;
            commitButton.setThisClickable(false);
        }
    }

    /**
     * Both the empty and the error cases show ll_empty_view in place of the list.
     */
    @Override
    public void onCarTypesEmpty() {
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void onCarTypesError() {
        recyclerView.setEmptyView(emptyView);
    }
}
