/*
 * Walks the user through booking an airport pickup ride: a departure date, a flight number, a
 * destination and a passenger are gathered in turn, then car types are offered and the chosen one
 * is posted as an order. Every step reads and writes one order bean fetched from the
 * OnlineCarManager singleton under the type key, so screens opened from here and this fragment see
 * the same data. After each step advanceOrderFlow waits 500 ms and opens the first step still
 * missing, and checkOrderInfo shows the car-type panel once all four are set. onActivityCreated
 * wires handlers and builds the order page after onCreateView has created the views.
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
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.OnlineChangePassengerActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.OnlineFlightNumSearchActivity;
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
import com.obvoto.careasy.baselib.view.DateTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, car-type model listener and date-time listener, so those
 * callbacks all land in this class.
 */
public class PickUpAirPlaneFragment extends BaseFragment implements View.OnClickListener, CarTypeModel.OrderModelListener, DateTimePickerPresenter.DateTimeListener {
    private View pickUpView;

    private TextView pickUpAirPlaneTime;
    private TextView flightNumber;
    private TextView destination;
    private RelativeLayout rlCarType;
    private EmptyRecycleView recyclerView;
    private BigButton bbCommitOrder;
    private LinearLayout ll_empty_view;
    /**
     * Created once by initCarTypeView, and the same list instance is handed to both the adapter
     * and CarTypeModel, so it is refilled in place rather than replaced; while it is null the
     * car-type panel has not been set up.
     */
    private List<SelectCarTypeBean> carTypeBeans;
    private CarTypeAdapter carTypeAdapter;

    private PreOrderInfoBean preOrderInfoBean;
    /**
     * The car type the user tapped; null until a tap and reset to null on each reload, which
     * commitOrder treats as nothing chosen.
     */
    private SelectCarTypeBean selectCarType;
    private OrderPage orderPage;

    private CarTypeModel carTypeModel;
    private TextView changePassenger;
    /**
     * Guards the one-time orderPage.loadData call, which either onActivityCreated or
     * setUserVisibleHint makes, whichever first finds the fragment visible with the page built.
     */
    private boolean isFirstInterface = true;

    /**
     * Order state for this booking, assigned in onCreateView, so it is null before the view
     * exists.
     */
    private OnlineOrderBean mOnlineApplyOrderBean;

    /**
     * Registered on the order bean in onCreateView; its next callback does nothing.
     */
    private OnlineCarManager.OnlineCarListener orderStateListener = new  OnlineCarManager.OnlineCarListener() {
        @Override
        public void next() {

        }
    };

    /**
     * 是否需要刷新界面
     */
    private boolean mTag;

    /**
     * Stores the pre-order info in the arguments Bundle under the key that onCreate reads back, so
     * it is kept when the system recreates the fragment.
     */
    public static PickUpAirPlaneFragment newInstance(PreOrderInfoBean preOrderInfoBean) {
        PickUpAirPlaneFragment fragment = new PickUpAirPlaneFragment();
        Bundle args = new Bundle();
        args.putSerializable("preOrderInfoBean", preOrderInfoBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetches the bean for the AIRPORTPICKUPUSECAR type key; every later method calls into it
        // without a null check.
        mOnlineApplyOrderBean = OnlineCarManager.getInstance().getOrderBean("AIRPORTPICKUPUSECAR");
        Log.i("PickUpAirPlaneFragment", "onCreateView  ApplyType: " + mOnlineApplyOrderBean.getType());
        mOnlineApplyOrderBean.addListener(orderStateListener);
        pickUpView = inflater.inflate(R.layout.car_easy_online_pick_up_airport,container,false);
        initView(pickUpView);
        return pickUpView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            preOrderInfoBean = (PreOrderInfoBean) bundle.getSerializable("preOrderInfoBean");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When mTag is set, the form, car-type panel, commit button and order page are all reset
        // each time the fragment comes back to the foreground.
        if (mTag){
            clearContent();
            rlCarType.setVisibility(View.GONE);
            bbCommitOrder.setThisClickable(false);
            orderPage.reset();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pickUpAirPlaneTime.setOnClickListener(this);
        flightNumber.setOnClickListener(this);
        destination.setOnClickListener(this);
        changePassenger.setOnClickListener(this);
        bbCommitOrder.setOnClickListener(this);
        initOrderPage(pickUpView);
        // The first data load happens here only if the fragment is already visible; otherwise
        // setUserVisibleHint performs it later, and isFirstInterface keeps it to one call.
        if (getUserVisibleHint() && isFirstInterface) {
            isFirstInterface = false;
            orderPage.loadData(preOrderInfoBean);
        }
    }

    /**
     * Looks up the form views; only the retry text gets its listener here, the others are wired in
     * onActivityCreated.
     */
    private void initView(View view) {
        pickUpAirPlaneTime = (TextView) view.findViewById(R.id.air_pick_up_time_tv);
        flightNumber = (TextView) view.findViewById(R.id.air_pick_up_flight_tv);
        destination = (TextView) view.findViewById(R.id.air_pick_up_destination_tv);
        changePassenger = (TextView) view.findViewById(R.id.change_passenger_tv);

        rlCarType = (RelativeLayout) view.findViewById(R.id.rl_car_type);

        recyclerView = (EmptyRecycleView) view.findViewById(R.id.recyclerView);

        bbCommitOrder = (BigButton) view.findViewById(R.id.bb_commit_order);
        ll_empty_view = (LinearLayout)view.findViewById(R.id.ll_empty_view);

        TextView tv_again = (TextView) view.findViewById(R.id.tv_again);
        tv_again.setOnClickListener(this);

    }

    /**
     * Empties the form fields and the shared bean; unlike clearContentAfterOrder it also blanks
     * the passenger text.
     */
    private void clearContent() {
        pickUpAirPlaneTime.setText("");
        flightNumber.setText("");
        destination.setText("");
        changePassenger.setText("");
        changePassenger.setVisibility(View.GONE);
        mOnlineApplyOrderBean.clear();

    }

    /**
     * Builds the OrderPage over the root layout with the bean's type; advanceOrderFlow, onResume
     * and the order callback call refresh or reset on it, so this has to run before any of them.
     */
    private void initOrderPage(View view) {
        LinearLayout root_main = (LinearLayout) view.findViewById(R.id.root_main);
        orderPage = new OrderPage(getActivity(), mOnlineApplyOrderBean.getType());
        orderPage.init(root_main);
    }

    /**
     * Date parts shared between the dialog setup and its pick callback, zeroed each time the
     * dialog opens.
     */
    int year = 0;
    int month = 0;
    int day = 0;

    /**
     * Opens a date picker spanning from the current year to ten years on; a pick writes the date
     * label, stores the start time in the bean and advances the flow.
     */
    private void showTimePickerDialog() {
        year = 0;
        month = 0;
        day = 0;
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        final DateTimePickerDialog pickerDialog = new DateTimePickerDialog(getActivity(), true, calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 10, true);
        pickerDialog.setTitle(getActivity().getString(R.string.fly_time));
        // The fields were just zeroed, so the picker opens at the current date and time.
        if (year == 0 && month == 0 && day == 0) {
            pickerDialog.setInitialDate(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        }
        pickerDialog.setMode(1);
        pickerDialog.show();
        pickerDialog.setOnDatePickListener(new DateTimePickerDialog.DatePickerListener() {
            @Override
            public void onClick(int level, int year1, int monthOfYear, int dayOfMonth, String yearStr, String monthStr, boolean is_leap_month) {
                // The picker reports months from zero unless the month is a leap month; for
                // example monthOfYear 0 with is_leap_month false gives month 1, so the label reads
                // year-1-day.
                if (year == 0 && month == 0 && day == 0) {
                    year = year1;
                    if (is_leap_month) {
                        month = monthOfYear;
                    }else {
                        month = monthOfYear + 1;
                    }
                    day = dayOfMonth;
                } else {
                    year = year1;
                    month = monthOfYear;
                    day = dayOfMonth;
                }
                String yearText = year + "-" + month + "-" + day;
                String startTime = DateUtils2.formatDate(yearText);
                // The time part is the moment the dialog opened, formatted HH:mm:ss, not a picked
                // value; it is joined after the formatted date to make the stored start time.
                String endTime = DateUtils2.format(date, "HH:mm:ss");
                pickUpAirPlaneTime.setText(yearText);
                mOnlineApplyOrderBean.setStartTime(startTime + " " + endTime);
                advanceOrderFlow();
            }
        });
    }

    @Override
    public void onDateTimeChanged(String dateTime) {
        advanceOrderFlow();
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.air_pick_up_time_tv){
            showTimePickerDialog();
        } else if (id == R.id.air_pick_up_flight_tv) {
            showSearchActivity();
        } else if (id == R.id.air_pick_up_destination_tv) {
            showDestinationActivity();
        } else if (id == R.id.change_passenger_tv) {
            showChangePassengerActivity();
        } else if (id == R.id.bb_commit_order) {
            commitOrder(mOnlineApplyOrderBean);
        } else if (id == R.id.tv_again) {
            carTypeModel.loadCarTypes(preOrderInfoBean, mOnlineApplyOrderBean);
        }
    }

    /**
     * Two guards come first: a car type must be chosen, and preOrderInfoBean must carry no unpaid
     * order; failing either only shows a toast and sends nothing.
     */
    private void commitOrder(OnlineOrderBean mOnlineApplyOrderBean) {
        if (selectCarType == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.select_car_first));
        } else {
            if (preOrderInfoBean.getNotPayOrderDTO() != null) {
                CommonUtils.showToast(getActivity(), getString(R.string.order_un_zhifu));
            } else {
                // Form for doAddApplyOnlineCarUrl; unused fields go as empty strings, and the up
                // and down addresses, passenger and car fields are read from the bean and
                // selectCarType without null checks.
                Map<String, String> params = new HashMap<>();

                params.put("num", "");
                params.put("startTime", mOnlineApplyOrderBean.getStartTime());
                params.put("scope", "");
                params.put("type", "AIRPORTPICKUPUSECAR");
                params.put("flightTrainNumber", mOnlineApplyOrderBean.getFlightTrainNumber());
                params.put("flightTrainArriveTime", "");
                params.put("fixedAddress", "");
                params.put("billPriceType", "SHORTRENT");

                params.put("upPlace", mOnlineApplyOrderBean.getUpAddress().getAddress());
                params.put("upLng", String.valueOf(mOnlineApplyOrderBean.getUpAddress().getLng()));
                params.put("upLat", String.valueOf(mOnlineApplyOrderBean.getUpAddress().getLat()));
                params.put("downPlace", mOnlineApplyOrderBean.getDownAddress().getAddress());
                params.put("downLng", mOnlineApplyOrderBean.getDownAddress().getLng());
                params.put("downLat", mOnlineApplyOrderBean.getDownAddress().getLat());

                params.put("amount", String.valueOf(selectCarType.getEstimateFee()));
                params.put("channel", "ALIPAY");
                params.put("userRealName", mOnlineApplyOrderBean.getPassengerBean().getUserRealName());
                params.put("userPhone", mOnlineApplyOrderBean.getPassengerBean().getUserPhone());
                params.put("cartypeId", selectCarType.getCarTypeId());
                params.put("cartypeName", selectCarType.getTypeName());
                params.put("cartypeNum", "");
                params.put("brandName", "");
                params.put("modelName", "");
                params.put("modelImgUrl", selectCarType.getImgUrl());
                params.put("carType", selectCarType.getType());

                // addSign works on the map as it stands at this point, so orderTypeEnum and the
                // two organ fields are put after it runs.
                CommonUtils.addSign(params, "appDeploySign");
                params.put("orderTypeEnum", "PERSON");

                params.put("onlineCarOrganId", preOrderInfoBean.getOnlineCarOrganBaseDTO().getOrganId());
                params.put("onlineCarOrganName", preOrderInfoBean.getOnlineCarOrganBaseDTO().getOrganName());

                RequestTask createOnlineOrderAsyncTask = new RequestTask(getActivity(), null);
                createOnlineOrderAsyncTask.setMode(0);
                createOnlineOrderAsyncTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> headers) {
                        if (result != null) {
                            String apiCode = (String) result.get("result");
                            // Only a result equal to "success" counts as placed: the panel hides,
                            // commit is disabled, form and bean are cleared and the order page
                            // resets, ready for a new booking.
                            if (!JsonUtils.isEmpty(apiCode) && "success".equals(apiCode)) {
                                rlCarType.setVisibility(View.GONE);
                                bbCommitOrder.setThisClickable(false);

                                clearContentAfterOrder();

                                orderPage.reset();
                            } else {
                                String message = (String) result.get("message");
                                String model = (String) result.get("model");
                                // On failure the model field, when present, is parsed as JSON; a
                                // non-empty notPayOrderDTO other than "{}" with no orderId beside
                                // it picks the unpaid-order toast, and every other case shows the
                                // server's message.
                                if (!JsonUtils.isEmpty(model)) {
                                    Map<String, Object> modelMap = JsonUtils.toMap(model);

                                    String orderId = (String) modelMap.get("orderId");
                                    String notPayOrderDTO = (String) modelMap.get("notPayOrderDTO");

                                    // In that branch the unpaid-order message is shown.
                                    if (JsonUtils.isEmpty(orderId) && !JsonUtils.isEmpty(notPayOrderDTO) && !"{}".equals(notPayOrderDTO)) {
                                        Map<String, Object> payModelMap = JsonUtils.toMap(notPayOrderDTO);
                                        String notPayOrderId = (String) payModelMap.get("orderId");
                                        String isPay = (String) payModelMap.get("isPay");
                                        CommonUtils.showToast(getActivity(), getString(R.string.order_un_zhifu));

                                    } else {
                                        CommonUtils.showToast(getActivity(), message);
                                    }
                                } else {
                                    CommonUtils.showToast(getActivity(), message);
                                }
                            }
                        } else {
                            CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
                        }
                    }
                });
                createOnlineOrderAsyncTask.execute(CarEasyApiConstants.doAddApplyOnlineCarUrl, params);

            }
        }
    }

    /**
     * Hides the passenger label without blanking its text, then clears the date, flight and
     * destination labels and the bean.
     */
    private void clearContentAfterOrder() {
        // 下单成功后清空已选择的内容
        changePassenger.setVisibility(View.GONE);
        //时间
        pickUpAirPlaneTime.setText("");
        //航班号或火车车次
        flightNumber.setText("");
        //目的地
        destination.setText("");
        mOnlineApplyOrderBean.clear();

    }

    /**
     * Opens the location search for the drop-off point with the order type; its answer is accepted
     * in onActivityResult only when both request and result code are 9.
     */
    private void showDestinationActivity() {
        Intent mIntent = new Intent(getActivity(), NewSearchLocationActivity.class);
        mIntent.putExtra("upOrDown", "down");
        mIntent.putExtra("personal_travel", mOnlineApplyOrderBean.getType());
        startActivityForResult(mIntent, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9 && resultCode == 9) {
            handleDestinationActivity(data);
        } else if (requestCode == 112) {
            if (resultCode == 111) {
                // No data is read from the Intent here; the flight number and start time come from
                // the shared bean, which the flight screen has to have filled.
                flightNumber.setText(mOnlineApplyOrderBean.getFlightTrainNumber());
                String startTime = mOnlineApplyOrderBean.getStartTime();
                pickUpAirPlaneTime.setText(DateUtils2.formatDate(startTime));
                mOnlineApplyOrderBean.setStartTime(startTime);
                // The destination field is shown only once a flight number exists.
                if (!JsonUtils.isEmpty(mOnlineApplyOrderBean.getFlightTrainNumber())) {
                    destination.setVisibility(View.VISIBLE);
                } else {
                    destination.setVisibility(View.GONE);
                }
                // checkOrderInfo reveals car types when all four fields are set; the flow is
                // advanced only if time, destination or passenger name is still missing.
                checkOrderInfo();
                if (mOnlineApplyOrderBean.getStartTime() == null || mOnlineApplyOrderBean.getDownAddress() == null || JsonUtils.isEmpty(mOnlineApplyOrderBean.getPassengerBean().getUserRealName())) {
                    advanceOrderFlow();
                }
            }
        } else if (requestCode == 101) {
            handleChangePassengerActivity(data);
        } else if (requestCode == 102) {
            mTag = false;
        }
    }

    /**
     * Expects a "passenger" extra whenever data is non-null. Names longer than six characters are
     * cut for display, so an eight-letter name keeps its first six letters plus five dots; the
     * full bean is stored whether or not name and phone were present.
     */
    private void handleChangePassengerActivity(Intent data) {
        if (data != null) {
            OnlineOrderUser  passengerBean = (OnlineOrderUser) data.getSerializableExtra("passenger");
            String userPhone = passengerBean.getUserPhone();
            String userRealName = passengerBean.getUserRealName();
            if (!JsonUtils.isEmpty(userRealName) && !JsonUtils.isEmpty(userPhone)) {
                if (userRealName.length() > 6) {
                    userRealName = userRealName.substring(0, 6) + ".....";
                }
                changePassenger.setText(userRealName + "  " + userPhone);
            } else {
                changePassenger.setText("");
            }
            mOnlineApplyOrderBean.setPassengerBean(passengerBean);
            checkOrderInfo();
            // Advances only when time, the airport-or-station bean or the destination is missing;
            // otherwise checkOrderInfo has already dealt with the car-type panel.
            if (mOnlineApplyOrderBean.getStartTime() == null || mOnlineApplyOrderBean.getAirportOrStationBean() == null || mOnlineApplyOrderBean.getDownAddress() == null) {
                advanceOrderFlow();
            }
        }
    }

    /**
     * Gate for the car-type step: start time, flight number, destination and passenger bean must
     * all be set, else the panel hides and commit is disabled so a partial form cannot be
     * submitted.
     */
    private void checkOrderInfo() {
        if (!JsonUtils.isEmpty(mOnlineApplyOrderBean.getStartTime()) &&
                !JsonUtils.isEmpty(mOnlineApplyOrderBean.getFlightTrainNumber()) &&
                mOnlineApplyOrderBean.getDownAddress() != null &&
                mOnlineApplyOrderBean.getPassengerBean() != null) {
            rlCarType.setVisibility(View.VISIBLE);
            initCarTypeView();
        } else {
            rlCarType.setVisibility(View.GONE);
            bbCommitOrder.setThisClickable(false);
        }
    }

    /**
     * Runs its body only while carTypeBeans is null, building a horizontal list whose adapter and
     * CarTypeModel share one list, then starting the first load; later reloads call
     * carTypeModel.loadCarTypes directly.
     */
    private void initCarTypeView() {
        if (carTypeBeans == null) {
            carTypeBeans = new ArrayList<>();
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(92);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(spacingItemDecoration);
            carTypeAdapter = new CarTypeAdapter(getActivity(),carTypeBeans);
            recyclerView.setAdapter(carTypeAdapter);
            carTypeAdapter.setOnItemClickListener(new CarTypeClickListener());

            carTypeModel = new CarTypeModel(getActivity(), carTypeBeans);
            carTypeModel.setListener(this);
            carTypeModel.loadCarTypes(preOrderInfoBean, mOnlineApplyOrderBean);
        }
    }
    /**
     * Reads the location, Lng and Lat extras into a new drop-off address bean; an exception from
     * the coordinate setters is swallowed, so the address is still stored, then the passenger row
     * is shown and the flow advances.
     */
    private void handleDestinationActivity(Intent data) {
        if (data != null) {
            String address = data.getStringExtra("location");
            String endLng = data.getStringExtra("Lng");
            String endLat = data.getStringExtra("Lat");
            destination.setText(address);
            OnlineApplyOrderAddressBean downBean = new OnlineApplyOrderAddressBean();
            downBean.setAddress(address);
            try {
                downBean.setLat(endLat);
                downBean.setLng(endLng);
            } catch (Exception e) {
            }
            mOnlineApplyOrderBean.setDownAddress(downBean);

            changePassenger();
            advanceOrderFlow();
        }
    }

    /**
     * Shows the passenger row once a destination exists and fills it from the bean's passenger
     * when both name and phone are present, which also re-runs checkOrderInfo; the name is not
     * shortened on this path.
     */
    private void changePassenger() {
        if (mOnlineApplyOrderBean.getDownAddress() != null){
            changePassenger.setVisibility(View.VISIBLE);
            String userRealName = mOnlineApplyOrderBean.getPassengerBean().getUserRealName();
            String userPhone = mOnlineApplyOrderBean.getPassengerBean().getUserPhone();
            if (!JsonUtils.isEmpty(userRealName) && !JsonUtils.isEmpty(userPhone)) {
                changePassenger.setText(userRealName + "  " + userPhone);
                checkOrderInfo();
            }
        } else {
            changePassenger.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isFirstInterface) {
            if (orderPage != null) {
                isFirstInterface = false;
                orderPage.loadData(preOrderInfoBean);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void showSearchActivity() {
        startActivityForResult(new Intent(getActivity(), OnlineFlightNumSearchActivity.class), 112);
    }

    /**
     * Refreshes the order page, then after 500 ms on a Handler tied to the calling thread's looper
     * checks time, flight, destination and passenger name in that order, opens the first one
     * missing and stops. Each step's result handler calls back here, which chains the user through
     * the form; with everything set and the car-type list built, car types are reloaded.
     */
    private void advanceOrderFlow() {
        orderPage.refresh();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //判断是否选择出发时间
                if (JsonUtils.isEmpty(mOnlineApplyOrderBean.getStartTime())) {
                    showTimePickerDialog();
                    return;
                }
                //判断是否填写了航班
                if (JsonUtils.isEmpty(mOnlineApplyOrderBean.getFlightTrainNumber())) {
                    showSearchActivity();
                    return;
                }

                if (mOnlineApplyOrderBean.getDownAddress() == null) {
                    showDestinationActivity();
                    return;
                }

                // The passenger bean itself is assumed present; only its real name is tested.
                if (TextUtils.isEmpty(mOnlineApplyOrderBean.getPassengerBean().getUserRealName())) {
                    showChangePassengerActivity();
                    return;
                }
                if (carTypeBeans != null){
                    carTypeModel.loadCarTypes(preOrderInfoBean, mOnlineApplyOrderBean);
                }
            }
        }, 500);

    }

    /**
     * Passenger change is allowed only after time, flight and destination, checked in that order
     * with a toast for the first one missing; the current passenger is sent as a Serializable and
     * the answer returns under request code 101.
     */
    private void showChangePassengerActivity() {
        if (JsonUtils.isEmpty(mOnlineApplyOrderBean.getStartTime())) {
            CommonUtils.showToastRes(getActivity(), R.string.please_choose_time);
        } else if (JsonUtils.isEmpty(mOnlineApplyOrderBean.getFlightTrainNumber())) {
            CommonUtils.showToastRes(getActivity(), R.string.person_travel_airport_flight_number);
        } else if (mOnlineApplyOrderBean.getDownAddress() == null) {
            CommonUtils.showToastRes(getActivity(), R.string.person_travel_up_address_null);
        } else {
            Intent mIntent = new Intent(getActivity(), OnlineChangePassengerActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("passenger", mOnlineApplyOrderBean.getPassengerBean());
            mIntent.putExtras(mBundle);
            startActivityForResult(mIntent, 101);
        }

    }

    @Override
    public void onCarTypesLoaded(List<SelectCarTypeBean> carTypeBeanList) {
        if (carTypeBeanList != null) {
            carTypeBeans.clear();
            carTypeBeans.addAll(carTypeBeanList);
            carTypeAdapter.notifyDataSetChanged();
            selectCarType = null;
            bbCommitOrder.setThisClickable(false);
        }
    }

    @Override
    public void onCarTypesEmpty() {
        //数据为空时列表显示
        recyclerView.setEmptyView(ll_empty_view);
    }

    @Override
    public void onCarTypesError() {
        //显示空白列表
        recyclerView.setEmptyView(ll_empty_view);

    }

    /**
     * Keeps a single selection: clears every flag, then flags the tapped position, enables commit
     * and stores that bean in selectCarType for commitOrder.
     */
    private class CarTypeClickListener implements CarTypeAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            if (carTypeBeans != null && carTypeBeans.size() > 0) {
                for (int i = 0; i < carTypeBeans.size(); i++) {
                    if (carTypeBeans.get(i).isSelect()) {
                        carTypeBeans.get(i).setSelect(false);
                    }
                }
                carTypeAdapter.notifyDataSetChanged();
                carTypeBeans.get(position).setSelect(true);
                bbCommitOrder.setThisClickable(true);
                SelectCarTypeBean carTypeBean = carTypeBeans.get(position);
                selectCarType = carTypeBean;
            }

        }
    }
}
