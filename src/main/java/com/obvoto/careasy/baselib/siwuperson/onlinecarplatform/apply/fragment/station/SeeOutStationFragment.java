/*
 * Runs the station drop-off ride request form, where the user picks a start time, a pickup
 * address, a destination station and a passenger, then a car type, and submits. Each picker writes
 * its result into one OnlineOrderBean taken from OnlineCarManager under the drop-off type key.
 * scheduleNextStep then reopens whichever input is still missing after a short delay. Once the
 * time, pickup and station are set, the car-type strip appears and CarTypeModel fills carTypeList,
 * reporting back through the OrderModelListener callbacks. Submitting builds a signed parameter
 * map from the order bean, the chosen car type and preOrderInfo and posts it. A "success" reply
 * clears the form and shows the OrderPage list again.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.station;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
 * Function: 网约车车站送站
 */

public class SeeOutStationFragment extends BaseFragment implements View.OnClickListener, CarTypeModel.OrderModelListener, DateTimePickerPresenter.DateTimeListener {

    /**
     * Shows the picked time as chosen, while the order bean stores the same value with ":00"
     * appended.
     */
    private TextView sendTimeText;
    /**
     * Created on first use in openTimePicker and reused for every later pick.
     */
    private DateTimePickerPresenter timePicker;
    private TextView upAddressText;
    private TextView stationText;
    private TextView passengerText;
    private EmptyRecycleView carTypeRecyclerView;
    private BigButton commitButton;
    private RelativeLayout carTypeLayout;
    private LinearLayout emptyView;

    /**
     * onActivityResult treats this request code as the result of the station picker.
     */
    private static final int CHOICE_FLIGHT_REQUEST = 2; //机场或车站
    /**
     * Request code for the passenger picker, which handlePassengerResult consumes.
     */
    private static final int CHANGE_PASSENGER = 0x65;
    /**
     * When a result arrives with this code, needsReset is cleared.
     */
    private static final int SENT_ORDER = 0x66;

    /**
     * Stays null until initCarTypeList runs. The same list instance is handed to the adapter and
     * to CarTypeModel, so it is refilled in place rather than replaced.
     */
    private List<SelectCarTypeBean> carTypeList; //车型列表数据
    private CarTypeAdapter carTypeAdapter;

    /**
     * Stays null until initCarTypeList runs, so reload calls made through it depend on that setup
     * having happened.
     */
    private CarTypeModel orderPresenter;  //订单预览数据
    private PreOrderInfoBean preOrderInfo;
    private OnlineOrderBean orderBean;

    private OrderPage pageHelper; //结合入口类
    /**
     * Set by a car-type click and reset to null whenever a new list loads. submitOrder refuses to
     * send while it is null.
     */
    private SelectCarTypeBean selectedCarType;
    /**
     * Read in onResume, where true clears the whole form and hides the car-type strip.
     */
    private boolean needsReset;

    /**
     * Added to the shared order bean in onCreateView. Its next() takes no action here.
     */
    private OnlineCarManager.OnlineCarListener nextCallback = new OnlineCarManager.OnlineCarListener(){
        @Override
        public void next() {
        }
    } ;

    /**
     * Stores the pre-order data under "preOrderInfoBean", which onCreate reads back into
     * preOrderInfo.
     */
    public static SeeOutStationFragment newInstance(PreOrderInfoBean preOrderInfoBean){
        SeeOutStationFragment seeOutStationFragment = new SeeOutStationFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("preOrderInfoBean", preOrderInfoBean);
        seeOutStationFragment.setArguments(bundle);

        return  seeOutStationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every picker callback and submitOrder read and write this bean, and resetForm and
        // resetAddressFields clear it.
        orderBean = OnlineCarManager.getInstance().getOrderBean("STATIONSENDUSECAR");

        orderBean.addListener(nextCallback);

        View v = inflater.inflate(R.layout.car_easy_online_send_station, container, false);

        initViews(v);

        // Must follow the orderBean lookup, because OrderPage is built with the bean's type. It
        // relies on onCreate having already loaded preOrderInfo.
        initPageHelper(v);
        return  v;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so preOrderInfo is ready before initPageHelper passes
        // it to OrderPage.
        Bundle arguments = getArguments();
        if (arguments != null){
            preOrderInfo = (PreOrderInfoBean) arguments.getSerializable("preOrderInfoBean");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the inputs and returns the page to its list state, with the commit button
        // disabled.
        if (needsReset){
            resetForm();
            carTypeLayout.setVisibility(View.GONE);
            commitButton.setThisClickable(false);
            pageHelper.showList();
        }

    }

    /**
     * Unlike resetAddressFields, this also blanks the passenger text before hiding it.
     */
    private void resetForm() {
        sendTimeText.setText("");
        upAddressText.setText("");
        stationText.setText("");
        passengerText.setText("");
        passengerText.setVisibility(View.GONE);

        orderBean.clear();

    }

    private void initViews(View convertView) {

        sendTimeText = convertView.findViewById(R.id.station_send_time_tv);
        sendTimeText.setOnClickListener(this);

        upAddressText = convertView.findViewById(R.id.station_send_up_address_tv);
        upAddressText.setOnClickListener(this);

        stationText = convertView.findViewById(R.id.station_send_station_tv);
        stationText.setOnClickListener(this);

        passengerText = convertView.findViewById(R.id.change_passenger_tv);
        passengerText.setOnClickListener(this);

        carTypeLayout = convertView.findViewById(R.id.rl_car_type);
        carTypeRecyclerView = convertView.findViewById(R.id.recyclerView);

        commitButton = convertView.findViewById(R.id.bb_commit_order);
        emptyView = convertView.findViewById(R.id.ll_empty_view);

        // The "again" view retries the car-type load after an empty or failed result.
        TextView test_get = convertView.findViewById(R.id.tv_again);
        test_get.setOnClickListener(this);

        commitButton.setOnClickListener(this);
    }

    /**
     * Inflates the OrderPage helper into root_ll and feeds it the pre-order data. hideList and
     * showList later toggle it around the pickers.
     */
    private void initPageHelper(View v) {
        LinearLayout parentView = v.findViewById(R.id.root_ll);

        pageHelper = new OrderPage(getActivity(), orderBean.getType());

        pageHelper.inflateView(parentView);

        pageHelper.loadOrderInfo(preOrderInfo);
    }


    @Override
    public void onClick(View v) {
        // Routes each clickable view registered in initViews to its picker, to submit, or to a
        // car-type retry.
        int resId = v.getId();
        if (resId == R.id.station_send_time_tv) {
            openTimePicker();
        } else if (resId == R.id.station_send_up_address_tv) {
           openUpAddressSearch();
        } else if (resId == R.id.station_send_station_tv) {
            openStationPicker();
        } else if (resId == R.id.change_passenger_tv) {
           openChangePassenger();
        }
        else if (resId == R.id.bb_commit_order) {
            submitOrder(orderBean);
        }else if (resId == R.id.tv_again) {
            orderPresenter.loadCarTypes(preOrderInfo, orderBean);
        }
    }


    /**
     * Sends the order only after a car type is chosen and while preOrderInfo reports no unpaid
     * order. The address and passenger getters below are dereferenced without checks, so they must
     * already be set.
     */
    private void submitOrder(OnlineOrderBean bean) {

        if (selectedCarType == null){
            CommonUtils.showToast(getActivity(), getString(R.string.select_car_first));
            return;
        }

        preOrderInfo.getUseCarScopeList();
        if (preOrderInfo.getNotPayOrderDTO() != null){
            CommonUtils.showToast(getActivity(), getString(R.string.order_un_zhifu));
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        // Fields that this form does not collect are sent as empty strings.
        params.put("num", "");  //乘车人数

        params.put("startTime", bean.getStartTime());

        params.put("scope", "");
        params.put("type", "STATIONSENDUSECAR");
        //机场参数
        params.put("flightTrainNumber", "");
        params.put("flightTrainArriveTime", "");
        params.put("fixedAddress", "");

        params.put("billPriceType", "SHORTRENT");

        params.put("upPlace", bean.getUpAddress().getAddress());
        params.put("upLng", String.valueOf(bean.getUpAddress().getLng()));
        params.put("upLat", String.valueOf(bean.getUpAddress().getLat()));
        params.put("downPlace", bean.getDownAddress().getAddress());
        params.put("downLng", bean.getDownAddress().getLng());
        params.put("downLat", bean.getDownAddress().getLat());

        params.put("amount", String.valueOf(selectedCarType.getEstimateFee()));    //预估费用
        params.put("channel", "ALIPAY");  //支付渠道默认支付宝app支付
        params.put("userRealName", bean.getPassengerBean().getUserRealName());
        params.put("userPhone", bean.getPassengerBean().getUserPhone());
        params.put("cartypeId", selectedCarType.getCarTypeId());
        params.put("cartypeName", selectedCarType.getTypeName());
        params.put("cartypeNum", "");   //车型数量
        params.put("brandName", "");
        params.put("modelName", "");
        params.put("modelImgUrl", selectedCarType.getImgUrl());
        params.put("carType", selectedCarType.getType());

        // addSign works on the map as it stands here, and the three entries added below are put in
        // after it runs.
        CommonUtils.addSign(params, "appDeploySign");// 生成签名

        //固定值
        params.put("orderTypeEnum", "PERSON");

        params.put("onlineCarOrganId", preOrderInfo.getOnlineCarOrganBaseDTO().getOrganId()); //公司id
        params.put("onlineCarOrganName", preOrderInfo.getOnlineCarOrganBaseDTO().getOrganName());

        //发送网络。
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                // A null reply map is treated as a system error.
                if (stringObjectMap != null){
                    String msg = "";

                    String result = (String) stringObjectMap.get("result");

                    // Any result other than "success" counts as a failure, and the method returns
                    // after showing a toast.
                    if (JsonUtils.isEmpty(result) || !"success".equals(result)){

                        msg = (String) stringObjectMap.get("message");
                        String model = (String) stringObjectMap.get("model");

                        if (!JsonUtils.isEmpty(model)){
                            Map<String, Object> modelMap = JsonUtils.toMap(model);

                            String orderId = (String) modelMap.get("orderId");

                            String notPayOrderDTO = (String) modelMap.get("notPayOrderDTO");

                            // The reply is shown as a plain message when the model carries an
                            // orderId, or has no unpaid-order object, or that object is "{}".
                            // Otherwise the unpaid-order toast is shown instead.
                            if (!JsonUtils.isEmpty(orderId) || JsonUtils.isEmpty(notPayOrderDTO) || "{}".equals(notPayOrderDTO)){
                                CommonUtils.showToast(getActivity(), msg);
                                return;
                            }

                            Map<String, Object> orderMap = JsonUtils.toMap(notPayOrderDTO);

                            String jumpId = (String) orderMap.get("orderId");

                            String isPay = (String) orderMap.get("isPay");
                            CommonUtils.showToast(getActivity(), getString(R.string.order_un_zhifu));


                        }else {
                            //显示服务端返回消息。
                            CommonUtils.showToast(getActivity(), msg);

                        }

                        return;
                    }

                    // On success the car-type strip is hidden, submit is disabled, the inputs are
                    // cleared and the list comes back.
                    carTypeLayout.setVisibility(View.GONE);
                    commitButton.setThisClickable(false);
                    resetAddressFields();

                    pageHelper.showList();
                }else {
                    CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
                }


            }
        });

        requestTask.execute(CarEasyApiConstants.doAddApplyOnlineCarUrl, params);

    }

    /**
     * Leaves the passenger text content in place and only hides the row, while the order bean
     * itself is cleared.
     */
    private void resetAddressFields() {
        sendTimeText.setText("");
        upAddressText.setText("");
        stationText.setText("");

        passengerText.setVisibility(View.GONE);

        orderBean.clear();
    }

    /**
     * The passenger picker opens only after the time, pickup and station are set, checked in that
     * order with a toast for the first one missing. The current passenger is passed in as the
     * starting value.
     */
    private void openChangePassenger() {

        if (JsonUtils.isEmpty(orderBean.getStartTime())) {
            CommonUtils.showToastRes(getActivity(), R.string.please_choose_time);
            return;
        }

        if (orderBean.getUpAddress() == null) {
            CommonUtils.showToastRes(getActivity(), R.string.person_travel_station_select_station);
            return;
        }

        if (orderBean.getAirportOrStationBean() == null) {
            CommonUtils.showToastRes(getActivity(), R.string.downlocationnull1);
            return;
        }

        //选择乘车人
        Intent it = new Intent(getActivity(), OnlineChangePassengerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("passenger", orderBean.getPassengerBean());
        it.putExtras(bundle);
        startActivityForResult(it, CHANGE_PASSENGER);
    }

    private void openStationPicker() {
        // The order type is passed along so the picker can tailor its list.
        AirportOrStationActivity.startForResult(getActivity(), this, getString(R.string.person_travel_station), orderBean.getType());
    }

    private void openUpAddressSearch() {
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        intent.putExtra("upOrDown", "up");
        // Request code 9 is matched in onActivityResult and handled by handleUpAddressResult.
        startActivityForResult(intent, 9);
    }

    private void openTimePicker() {
        if (timePicker == null){
            timePicker = new DateTimePickerPresenter(getActivity(), this);
        }

        timePicker.show();
    }


    @Override
    public void onDateTimeChanged(String dataString) {
        sendTimeText.setText(dataString);
        // For example, a picked value ending "08:30" is stored as "08:30:00".
        orderBean.setStartTime(dataString + ":00");

        scheduleNextStep();
    }

    /**
     * Hides the list, then after 500 ms opens the first missing input in the order time, pickup,
     * station, passenger. For example, with the time and pickup set but no station, the station
     * picker opens. When all four are present and car types were set up, the car types are
     * reloaded for the new values.
     */
    private void scheduleNextStep() {
        pageHelper.hideList();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(orderBean.getStartTime())){
                    openTimePicker();
                }else if (orderBean.getUpAddress() == null){
                    openUpAddressSearch();
                }else if (orderBean.getAirportOrStationBean() == null){
                    openStationPicker();
                }else if (!JsonUtils.isEmpty(orderBean.getPassengerBean().getUserRealName())){
                    if (carTypeList != null){
                        orderPresenter.loadCarTypes(preOrderInfo, orderBean);
                    }
                }else {
                    openChangePassenger();
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Dispatches on request code, and each branch stores its result in orderBean before moving
        // the flow on.
        if (requestCode == 9) {
            handleUpAddressResult(data);
        } else if (requestCode ==  CHOICE_FLIGHT_REQUEST){
            if (data != null) {
                AirportOrStationBean airportOrStationBean = (AirportOrStationBean) data.getParcelableExtra("A_OR_S");
                if (airportOrStationBean != null) {
                    stationText.setText(airportOrStationBean.getLocationName());
                    //更新下车地址信息
                    OnlineApplyOrderAddressBean addressBean = new OnlineApplyOrderAddressBean();
                    addressBean.setAddress(airportOrStationBean.getLocationName());

                    // A failure here shows a toast, but the station and the drop-off address are
                    // still stored below.
                    try {
                        addressBean.setLng(StringDefaults.orEmpty(airportOrStationBean.getLng()));
                        addressBean.setLat(StringDefaults.orEmpty(airportOrStationBean.getLat()));
                    }catch (Exception e){
                        CommonUtils.showToastRes(getActivity(), R.string.person_travel_choose_station_again);
                    }
                    orderBean.setAirportOrStationBean(airportOrStationBean);
                    orderBean.setDownAddress(addressBean);

                    // The passenger row becomes visible once a station is chosen.
                    passengerText.setVisibility(View.VISIBLE);

                    // 填充默认的乘车人信息
                    OnlineOrderUser passengerBean = orderBean.getPassengerBean();
                    String phone = passengerBean.getUserPhone();
                    String passengerName = passengerBean.getUserRealName();

                    // Car types refresh only when both the passenger name and phone exist. Names
                    // longer than 6 characters show their first 6 followed by ".....", so an
                    // 8-letter name shows 6 letters plus the dots.
                    if (JsonUtils.isEmpty(passengerName) || JsonUtils.isEmpty(phone)) {
                        passengerText.setText("");
                    } else {
                        if (passengerName.length() > 6) {
                            passengerName = passengerName.substring(0, 6) + ".....";
                        }
                        passengerText.setText(passengerName + "  " + phone);
                        //更新车型数据
                        updateCarTypeVisibility();
                    }

                }else {
                    CommonUtils.showToastRes(getActivity(), R.string.person_travel_choose_station_again);
                }

                // Runs even when no station came back, so the flow reopens the first missing
                // input.
                scheduleNextStep();

            }

        } else if (requestCode == CHANGE_PASSENGER) {
            handlePassengerResult(data);
        }else if (requestCode == SENT_ORDER){
            needsReset = false;
        }
    }

    /**
     * Stores the chosen passenger, refreshes the car-type strip, and continues the flow only if
     * another input is still missing. The result is ignored when data is null.
     */
    private void handlePassengerResult(Intent data) {
        if (data != null) {
            OnlineOrderUser onlineOrderUser = (OnlineOrderUser) data.getSerializableExtra("passenger");
            String phone = onlineOrderUser.getUserPhone();
            String passengerName = onlineOrderUser.getUserRealName();
            if (JsonUtils.isEmpty(passengerName) || JsonUtils.isEmpty(phone)) {
                passengerText.setText("");
            } else {
                if (passengerName.length() > 6) {
                    passengerName = passengerName.substring(0, 6) + ".....";
                }
                passengerText.setText(passengerName + "  " + phone);
            }
            orderBean.setPassengerBean(onlineOrderUser);
            //更新车型数据
            updateCarTypeVisibility();

            // The time is checked against null here, while the other gates use JsonUtils.isEmpty.
            if (orderBean.getStartTime() == null || orderBean.getUpAddress() == null || orderBean.getAirportOrStationBean() == null){
                scheduleNextStep();
            }
        }
    }


    /**
     * Shows the car-type strip only when the time, pickup and station are all present. Otherwise
     * it hides the strip and disables submit.
     */
    private void updateCarTypeVisibility() {
        if (JsonUtils.isEmpty(orderBean.getStartTime()) || orderBean.getUpAddress() == null || orderBean.getAirportOrStationBean() == null) {

            carTypeLayout.setVisibility(View.GONE);
            commitButton.setThisClickable(false);
            return;
        }

        carTypeLayout.setVisibility(View.VISIBLE);

        //获取推荐车型数据
        initCarTypeList();  //填充车型数据
    }

    /**
     * The list, adapter, decoration and CarTypeModel are built only on the first call, which also
     * starts the first load. Later calls do nothing, and reloads go through scheduleNextStep or
     * the retry view.
     */
    private void initCarTypeList() {
        if (carTypeList == null){
            carTypeList = new ArrayList<>();

            //设置列表显示
            SpacingItemDecoration spacesItemDecoration = new SpacingItemDecoration(92);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            carTypeRecyclerView.setLayoutManager(layoutManager);
            carTypeRecyclerView.addItemDecoration(spacesItemDecoration);
            carTypeAdapter = new CarTypeAdapter(getActivity(), carTypeList);
            carTypeRecyclerView.setAdapter(carTypeAdapter);

            carTypeAdapter.setOnItemClickListener(new CarTypeSelectListener());

            //添加数据
            orderPresenter = new CarTypeModel(getActivity(), carTypeList);
            orderPresenter.setListener(this);

            orderPresenter.loadCarTypes(preOrderInfo, orderBean);

        }

    }


    //选择车型
    private class CarTypeSelectListener implements CarTypeAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // Keeps one selection by clearing every flag before marking the clicked position. That
            // choice then enables submit and is kept for submitOrder.
            if (carTypeList != null && carTypeList.size() > 0){

                for (int i = 0; i < carTypeList.size(); i++){
                    if (carTypeList.get(i).isSelect()){
                        carTypeList.get(i).setSelect(false);
                    }
                }
                carTypeAdapter.notifyDataSetChanged();

                carTypeList.get(position).setSelect(true);
                commitButton.setThisClickable(true);

                //记录本地，便于后面传递
                SelectCarTypeBean item = carTypeList.get(position);
                selectedCarType = item;
            }
        }
    }

    //更新订单预览的数据
    @Override
    public void onCarTypesLoaded(List<SelectCarTypeBean> selectCarTypeBeanList) {
        // Replaces the contents in place so the adapter's shared list sees them. The previous
        // choice is dropped because it may no longer be in the list.
        if (selectCarTypeBeanList != null){

            carTypeList.clear();
            carTypeList.addAll(selectCarTypeBeanList);
            carTypeAdapter.notifyDataSetChanged();
            selectedCarType = null;
            commitButton.setThisClickable(false);
        }
    }

    @Override
    public void onCarTypesEmpty() {
        // Empty and failed loads both hand the placeholder view to the list, which offers the
        // "again" retry.
        carTypeRecyclerView.setEmptyView(emptyView);
    }

    @Override
    public void onCarTypesError() {
        carTypeRecyclerView.setEmptyView(emptyView);
    }


    /**
     * Stores the chosen pickup from the "location", "Lng" and "Lat" extras, then re-checks the
     * car-type strip and moves the flow on. The result is ignored when data is null.
     */
    private void handleUpAddressResult(Intent data) {
        if (data == null) {
            return;
        }

        String location = data.getStringExtra("location");
        String lng = data.getStringExtra("Lng");
        String lat = data.getStringExtra("Lat");

        upAddressText.setText(location);

        OnlineApplyOrderAddressBean addressBean = new OnlineApplyOrderAddressBean();
        addressBean.setAddress(location);
        // Any exception from the coordinate setters is swallowed, so the address is still stored.
        try {
            addressBean.setLng(lng);
            addressBean.setLat(lat);
        }catch (Exception e){
            // 不做处理
        }

        orderBean.setUpAddress(addressBean);

        updateCarTypeVisibility();

        scheduleNextStep();


    }
}
