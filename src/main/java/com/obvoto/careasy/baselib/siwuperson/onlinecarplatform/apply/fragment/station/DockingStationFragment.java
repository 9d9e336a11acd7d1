/*
 * Runs the station-pickup ride order form, in which the user picks a start time, a station, a
 * drop-off address and a passenger, then a car type, and submits the order. All form state lives
 * in an OnlineOrderBean fetched from OnlineCarManager under the type "STATIONPICKUPUSECAR". Each
 * picker result writes into that bean, then updateCarTypeVisibility and promptNextStep decide what
 * to show or open next. The car type list is built lazily once time, station and drop-off are set,
 * and is filled through CarTypeModel callbacks. Picking a car type enables the commit button, and
 * submitOrder posts a signed parameter map, clearing the form on success.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.station;

import android.content.Intent;
import android.os.Bundle;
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
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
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
import com.obvoto.careasy.baselib.siwuperson.travel.activity.AirportOrStationActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for its own view clicks, for car type load results from CarTypeModel and for picked
 * times from DateTimePickerPresenter, so those objects call back into this fragment directly.
 */
public class DockingStationFragment extends BaseFragment implements View.OnClickListener, CarTypeModel.OrderModelListener, DateTimePickerPresenter.DateTimeListener {
    private TextView startTimeTv;

    private TextView stationTv;

    private TextView downAddressTv;

    private DateTimePickerPresenter dateTimePicker;

    /**
     * Order state shared through OnlineCarManager. Every picker writes here, and resetForm and
     * clearAfterSubmit clear it, so the views and this bean must be changed together.
     */
    private OnlineOrderBean orderBean;

    private OrderPage orderPage;

    private TextView passengerTv;

    private RelativeLayout carTypeLayout;

    private EmptyRecycleView recyclerView;

    private BigButton commitButton;

    /**
     * Stays null until initCarTypeList runs. The same list instance goes to both the adapter and
     * CarTypeModel, so it is updated in place. Being non-null also tells promptNextStep that the
     * list has been set up.
     */
    private List<SelectCarTypeBean> carTypes;

    private CarTypeAdapter carTypeAdapter;

    /**
     * Null until a car type is tapped, and set back to null whenever the list reloads. submitOrder
     * refuses to send while it is null.
     */
    private SelectCarTypeBean selectedCarType;

    private PreOrderInfoBean preOrderInfoBean;

    private CarTypeModel carTypeModel;

    private LinearLayout emptyView;

    /**
     * When true, onResume clears the form and shows the order list. A result with request code 102
     * sets it to false.
     */
    private boolean needReset;

    private OnlineCarManager.OnlineCarListener orderListener = new OnlineCarManager.OnlineCarListener() {
        @Override
        public void next() {
        }
    };

    /**
     * Makes orderPage.loadOrderInfo run once. onCreateView and setUserVisibleHint both check it
     * because the visibility hint can arrive before or after the view exists.
     */
    private boolean firstVisible = true;

    /**
     * The bean travels in the arguments Bundle as a Serializable so it survives recreation.
     * onCreate reads it back under the same key.
     */
    public static DockingStationFragment newInstance(PreOrderInfoBean preOrderInfoBean) {
        DockingStationFragment fragment = new DockingStationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("preOrderInfoBean", preOrderInfoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order bean must be fetched before initOrderPage, because OrderPage is built with the
        // bean's type.
        orderBean = OnlineCarManager.getInstance().getOrderBean("STATIONPICKUPUSECAR");
        orderBean.addListener(orderListener);
        View view = inflater.inflate(R.layout.car_easy_online_pick_up_station, container, false);
        initViews(view);
        initOrderPage(view);
        // Covers the case where the fragment is already visible when its view is created.
        // setUserVisibleHint skipped the load then because orderPage was still null.
        if (getUserVisibleHint() && firstVisible) {
            firstVisible = false;
            orderPage.loadOrderInfo(preOrderInfoBean);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            preOrderInfoBean = (PreOrderInfoBean) arguments.getSerializable("preOrderInfoBean");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clears every field, hides the car types, disables commit and shows the order list, the
        // same end state as a successful submit.
        if (needReset) {
            resetForm();
            carTypeLayout.setVisibility(View.GONE);
            commitButton.setThisClickable(false);
            orderPage.showList();
        }
    }

    /**
     * Unlike clearAfterSubmit, this also empties the passenger text before hiding it.
     */
    private void resetForm() {
        startTimeTv.setText("");
        stationTv.setText("");
        downAddressTv.setText("");
        passengerTv.setText("");
        passengerTv.setVisibility(View.GONE);
        orderBean.clear();
    }

    private void initViews(View view) {
        startTimeTv = view.findViewById(R.id.station_pick_up_time_tv);
        startTimeTv.setOnClickListener(this);
        stationTv = view.findViewById(R.id.station_pick_up_station_tv);
        stationTv.setOnClickListener(this);
        downAddressTv = view.findViewById(R.id.station_pick_up_down_address_tv);
        downAddressTv.setOnClickListener(this);
        passengerTv = view.findViewById(R.id.change_passenger_tv);
        passengerTv.setOnClickListener(this);

        carTypeLayout = view.findViewById(R.id.rl_car_type);
        recyclerView = view.findViewById(R.id.recyclerView);
        commitButton = view.findViewById(R.id.bb_commit_order);
        emptyView = view.findViewById(R.id.ll_empty_view);
        ((TextView) view.findViewById(R.id.tv_again)).setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    private void initOrderPage(View view) {
        LinearLayout rootLl = view.findViewById(R.id.root_ll);
        orderPage = new OrderPage(getActivity(), orderBean.getType());
        orderPage.inflateView(rootLl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.station_pick_up_time_tv) {
            selectTime();
        } else if (id == R.id.station_pick_up_station_tv) {
            selectStation();
        } else if (id == R.id.station_pick_up_down_address_tv) {
            selectDownAddress();
        } else if (id == R.id.change_passenger_tv) {
            changePassenger();
        } else if (id == R.id.bb_commit_order) {
            submitOrder(orderBean);
        } else if (id == R.id.tv_again) {
            // Reloads car types with the current order. carTypeModel is only created inside
            // initCarTypeList, so this relies on the list having been set up first.
            carTypeModel.loadCarTypes(preOrderInfoBean, orderBean);
        }
    }

    /**
     * Stops with a toast when no car type is chosen or when preOrderInfoBean reports an unpaid
     * order. Otherwise it builds the request from the order bean and the selected car type. Commit
     * only becomes clickable after a car type tap, and the list only appears once time, station
     * and drop-off are set.
     */
    private void submitOrder(final OnlineOrderBean bean) {
        if (selectedCarType == null) {
            CommonUtils.showShortToast(getActivity(), getString(R.string.select_car_first));
        } else if (preOrderInfoBean.getNotPayOrderDTO() != null) {
            CommonUtils.showShortToast(getActivity(), getString(R.string.order_un_zhifu));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("num", "");
            params.put("startTime", bean.getStartTime());
            params.put("scope", "");
            params.put("type", "STATIONPICKUPUSECAR");
            params.put("flightTrainNumber", "");
            params.put("flightTrainArriveTime", "");
            params.put("fixedAddress", bean.getFixedAddress());
            params.put("billPriceType", "SHORTRENT");
            params.put("upPlace", bean.getUpAddress().getAddress());
            params.put("upLng", bean.getUpAddress().getLng());
            params.put("upLat", bean.getUpAddress().getLat());
            params.put("downPlace", bean.getDownAddress().getAddress());
            params.put("downLng", String.valueOf(bean.getDownAddress().getLng()));
            params.put("downLat", String.valueOf(bean.getDownAddress().getLat()));
            params.put("amount", String.valueOf(selectedCarType.getEstimateFee()));
            params.put("channel", "ALIPAY");
            params.put("userRealName", bean.getPassengerBean().getUserRealName());
            params.put("userPhone", bean.getPassengerBean().getUserPhone());
            params.put("cartypeId", selectedCarType.getCarTypeId());
            params.put("cartypeName", selectedCarType.getTypeName());
            params.put("cartypeNum", "");
            params.put("brandName", "");
            params.put("modelName", "");
            params.put("modelImgUrl", selectedCarType.getImgUrl());
            params.put("carType", selectedCarType.getType());
            // Order matters here: orderTypeEnum and the two organ fields are added to the map only
            // after addSign has run on it.
            CommonUtils.addSign(params, "appDeploySign");
            params.put("orderTypeEnum", "PERSON");
            params.put("onlineCarOrganId", preOrderInfoBean.getOnlineCarOrganBaseDTO().getOrganId());
            params.put("onlineCarOrganName", preOrderInfoBean.getOnlineCarOrganBaseDTO().getOrganName());

            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> paramMap) {
                    // A null result shows a short system error. A "success" result hides the car
                    // types, disables commit, clears the form and shows the order list. Any other
                    // result is judged from its "model" JSON: with no model at all, a long system
                    // error toast is shown.
                    if (result != null) {
                        String ret = (String) result.get("result");
                        if (!JsonUtils.isEmpty(ret) && "success".equals(ret)) {
                            carTypeLayout.setVisibility(View.GONE);
                            commitButton.setThisClickable(false);
                            clearAfterSubmit();
                            orderPage.showList();
                        } else {
                            String message = (String) result.get("message");
                            String model = (String) result.get("model");
                            if (!JsonUtils.isEmpty(model)) {
                                Map<String, Object> map = JsonUtils.parseToMap(model);
                                String orderId = (String) map.get("orderId");
                                String notPayOrderDTO = (String) map.get("notPayOrderDTO");
                                // An unpaid-order toast is shown only when the model has no
                                // orderId and carries a notPayOrderDTO that is neither empty nor
                                // "{}". Every other failure shows the server's message.
                                if (JsonUtils.isEmpty(orderId) && !JsonUtils.isEmpty(notPayOrderDTO) && !"{}".equals(notPayOrderDTO)) {
                                    Map<String, Object> map1 = JsonUtils.parseToMap(notPayOrderDTO);
                                    String unpaidOrderId = (String) map1.get("orderId");
                                    String isPay = (String) map1.get("isPay");
                                    CommonUtils.showShortToast(getActivity(), getString(R.string.order_un_zhifu));
                                } else {
                                    CommonUtils.showShortToast(getActivity(), message);
                                }
                            } else {
                                CommonUtils.showLongToast(getActivity(), getActivity().getString(R.string.system_error));
                            }
                        }
                    } else {
                        CommonUtils.showShortToast(getActivity(), getActivity().getString(R.string.system_error));
                    }
                }
            });
            task.execute(CarEasyApiConstants.doAddApplyOnlineCarUrl, params);
        }
    }

    private void clearAfterSubmit() {
        startTimeTv.setText("");
        stationTv.setText("");
        downAddressTv.setText("");
        passengerTv.setVisibility(View.GONE);
        orderBean.clear();
    }

    private void selectStation() {
        // Passes the order type so the picker can match this order kind. The chosen station comes
        // back through onActivityResult under request code 2.
        AirportOrStationActivity.startWithCity(getActivity(), this, getString(R.string.person_travel_station), orderBean.getType());
    }

    private void selectDownAddress() {
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        intent.putExtra("upOrDown", "down");
        intent.putExtra("personal_travel", orderBean.getType());
        // Request code 9 routes the result to handleDownAddressResult.
        startActivityForResult(intent, 9);
    }

    private void selectTime() {
        // The picker is created on first use and reused afterwards.
        if (dateTimePicker == null) {
            dateTimePicker = new DateTimePickerPresenter(getActivity(), this);
        }
        dateTimePicker.showPicker();
    }

    @Override
    public void onDateTimeChanged(String dateTime) {
        startTimeTv.setText(dateTime);
        // The view shows the picker text as it is, while the stored start time gets ":00"
        // appended, so a value ending in 09:30 is kept as 09:30:00.
        orderBean.setStartTime(dateTime + ":00");
        promptNextStep();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // If the hint arrives before onCreateView, orderPage is null, firstVisible stays true and
        // onCreateView does the load instead.
        if (isVisibleToUser && firstVisible && orderPage != null) {
            firstVisible = false;
            orderPage.loadOrderInfo(preOrderInfoBean);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    // Opens the first step that is still missing, or reloads car types once everything is filled in.
    private void promptNextStep() {
        // Hides the order list at once. The field checks run only when the 500 ms delayed task
        // executes, so they see the bean as it is at that moment, not at post time.
        orderPage.hideList();
        startTimeTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(orderBean.getStartTime())) {
                    selectTime();
                } else if (orderBean.getAirportOrStationBean() == null) {
                    selectStation();
                } else if (orderBean.getDownAddress() == null) {
                    selectDownAddress();
                } else if (orderBean.getPassengerBean() == null) {
                    changePassenger();
                } else if (carTypes != null) {
                    carTypeModel.loadCarTypes(preOrderInfoBean, orderBean);
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 9 for the drop-off address, 2 for the station, 101 for the passenger and
        // 102 for a return that only clears needReset.
        if (requestCode == 9) {
            handleDownAddressResult(data);
        } else if (requestCode == 2) {
            // A null Intent is ignored entirely, so neither the visibility check nor the next-step
            // prompt runs.
            if (data != null) {
                AirportOrStationBean bean = data.getParcelableExtra("A_OR_S");
                if (null != bean) {
                    stationTv.setText(bean.getLocationName());
                    orderBean.setAirportOrStationBean(bean);
                    // The chosen station doubles as the pickup (up) address that submitOrder
                    // sends, with missing coordinates turned into defaults by
                    // StringDefaults.orEmpty.
                    OnlineApplyOrderAddressBean addressBean = new OnlineApplyOrderAddressBean();
                    addressBean.setAddress(bean.getLocationName());
                    try {
                        addressBean.setLng(StringDefaults.orEmpty(bean.getLng()));
                        addressBean.setLat(StringDefaults.orEmpty(bean.getLat()));
                    } catch (Exception e) {
                        // On an exception the user is asked to choose again, but the partly filled
                        // address is still stored as the up address below.
                        CommonUtils.showResToast(getActivity(), R.string.person_travel_choose_station_again);
                    }
                    orderBean.setUpAddress(addressBean);
                } else {
                    CommonUtils.showResToast(getActivity(), R.string.person_travel_choose_station_again);
                }
                // The visibility check runs before the prompt, so the car type list can be built
                // before the next missing step opens.
                updateCarTypeVisibility();
                promptNextStep();
            }
        } else if (requestCode == 101) {
            handlePassengerResult(data);
        } else if (requestCode == 102) {
            needReset = false;
        }
    }

    private void handlePassengerResult(Intent data) {
        if (data != null) {
            OnlineOrderUser passengerBean = (OnlineOrderUser) data.getSerializableExtra("passenger");
            // The passenger row text is built from name and phone, e.g. a name "ABCDEFGHI" longer
            // than 6 characters shows as "ABCDEF....." followed by two spaces and the phone. If
            // either name or phone is empty, the row text is blank.
            String phone = passengerBean.getUserPhone();
            String name = passengerBean.getUserRealName();
            String displayName;
            if (!JsonUtils.isEmpty(name) && !JsonUtils.isEmpty(phone)) {
                if (name.length() > 6) {
                    displayName = name.substring(0, 6) + ".....";
                } else {
                    displayName = name;
                }
                passengerTv.setText(displayName + "  " + phone);
            } else {
                passengerTv.setText("");
            }
            orderBean.setPassengerBean(passengerBean);
            updateCarTypeVisibility();
            // Prompts again only if an earlier step is still missing. With everything set,
            // updateCarTypeVisibility above has already handled the car type list.
            if (orderBean.getStartTime() == null || orderBean.getAirportOrStationBean() == null || orderBean.getDownAddress() == null) {
                promptNextStep();
            }
        }
    }

    private void updateCarTypeVisibility() {
        // The passenger is not needed here: time, station and drop-off alone show the car type row
        // and trigger initCarTypeList.
        if (!JsonUtils.isEmpty(orderBean.getStartTime()) && orderBean.getAirportOrStationBean() != null && orderBean.getDownAddress() != null) {
            carTypeLayout.setVisibility(View.VISIBLE);
            initCarTypeList();
        } else {
            carTypeLayout.setVisibility(View.GONE);
            // Hiding the row also disables commit, so a stale selection cannot be submitted while
            // a required field is missing.
            commitButton.setThisClickable(false);
        }
    }

    private void initCarTypeList() {
        // Setup runs only once, while carTypes is null. Later reloads go through promptNextStep or
        // the retry click, which reuse the same model and list.
        if (carTypes == null) {
            carTypes = new ArrayList<>();
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(92);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addItemDecoration(spacingItemDecoration);
            carTypeAdapter = new CarTypeAdapter(getActivity(), carTypes);
            recyclerView.setAdapter(carTypeAdapter);
            carTypeAdapter.setOnItemClickListener(new SelectCarTypeListener());
            carTypeModel = new CarTypeModel(getActivity(), carTypes);
            carTypeModel.setListener(this);
            carTypeModel.loadCarTypes(preOrderInfoBean, orderBean);
        }
    }

    /**
     * Keeps the selection single: every selected flag is cleared before the tapped item is marked.
     * Then commit is enabled and the tapped bean is remembered for submitOrder.
     */
    private class SelectCarTypeListener implements CarTypeAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // Taps on an empty list are ignored, so the index is only read when items exist.
            if (carTypes != null && carTypes.size() > 0) {
                for (int i = 0; i < carTypes.size(); i++) {
                    if (carTypes.get(i).isSelect()) {
                        carTypes.get(i).setSelect(false);
                    }
                }
                carTypeAdapter.notifyDataSetChanged();
                carTypes.get(position).setSelect(true);
                commitButton.setThisClickable(true);
                SelectCarTypeBean bean = carTypes.get(position);
                selectedCarType = bean;
            }
        }
    }

    /**
     * Checks time, station and drop-off in that order and shows a toast for the first one missing.
     * Otherwise it opens the passenger screen, prefilled with the current passenger, under request
     * code 101.
     */
    private void changePassenger() {
        if (JsonUtils.isEmpty(orderBean.getStartTime())) {
            CommonUtils.showResToast(getActivity(), R.string.please_choose_time);
        } else if (orderBean.getAirportOrStationBean() == null) {
            CommonUtils.showResToast(getActivity(), R.string.person_travel_station_select_station);
        } else if (orderBean.getDownAddress() == null) {
            CommonUtils.showResToast(getActivity(), R.string.downlocationnull1);
        } else {
            Intent intent = new Intent(getActivity(), OnlineChangePassengerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("passenger", orderBean.getPassengerBean());
            intent.putExtras(bundle);
            startActivityForResult(intent, 101);
        }
    }

    private void handleDownAddressResult(Intent data) {
        if (data != null) {
            String location = data.getStringExtra("location");
            String lng = data.getStringExtra("Lng");
            String lat = data.getStringExtra("Lat");
            downAddressTv.setText(location);

            // Lat and lng are copied as the picker returned them, and any exception while setting
            // them is ignored. The address is stored either way.
            OnlineApplyOrderAddressBean addressBean = new OnlineApplyOrderAddressBean();
            addressBean.setAddress(location);
            try {
                addressBean.setLat(lat);
                addressBean.setLng(lng);
            } catch (Exception e) {
            }
            orderBean.setDownAddress(addressBean);
            // The passenger row appears once a drop-off is chosen. resetForm and clearAfterSubmit
            // hide it again.
            passengerTv.setVisibility(View.VISIBLE);
            OnlineOrderUser passengerBean = orderBean.getPassengerBean();
            // A passenger may not be chosen yet, so both values fall back to null and the row text
            // is left blank.
            String phone = passengerBean == null ? null : passengerBean.getUserPhone();
            String name = passengerBean == null ? null : passengerBean.getUserRealName();
            String displayName;
            if (!JsonUtils.isEmpty(name) && !JsonUtils.isEmpty(phone)) {
                if (name.length() > 6) {
                    displayName = name.substring(0, 6) + ".....";
                } else {
                    displayName = name;
                }
                passengerTv.setText(displayName + "  " + phone);
            } else {
                passengerTv.setText("");
            }
            updateCarTypeVisibility();
            promptNextStep();
        }
    }

    @Override
    public void onCarTypesLoaded(List<SelectCarTypeBean> list) {
        if (list != null) {
            carTypes.clear();
            carTypes.addAll(list);
            carTypeAdapter.notifyDataSetChanged();
            selectedCarType = null;
            commitButton.setThisClickable(false);
        }
    }

    @Override
    public void onCarTypesEmpty() {
        // An empty result and a load error both show the same empty view. That view's retry click
        // reloads the car types.
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void onCarTypesError() {
        recyclerView.setEmptyView(emptyView);
    }
}
