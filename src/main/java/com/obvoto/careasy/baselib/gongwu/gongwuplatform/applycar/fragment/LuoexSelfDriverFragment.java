/*
 * Builds a self-drive car application form: the applicant, the people using the car, start and end
 * times, destination, reason and car are gathered, then sent through LogisticCarRequest. When the
 * view is created it registers for EventBus, binds views and starts a Baidu location client whose
 * first accepted fix becomes the route's starting point. Picker screens and dialogs report back
 * through onActivityResult (request codes 7 and 9), the dialog callbacks, the reason listener and
 * a SelfDriverSelectCarEvent. Choosing a car needs the start time, end time and destination first,
 * and submitting needs a car and a reason, so these steps run in a fixed order.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.activity.TBLuoexChooseAddressActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomReasonActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelfDriverChoiceCarActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelfDriverSelectCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request.LogisticCarRequest;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.DateTimeSelector;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.RentalTimeSelector;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarDataLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.SwitchButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuoexSelfDriverFragment extends BaseFragment implements View.OnClickListener,
        UserReasonModel.ReasonListener, DateTimeSelector.DateTimeCallback, RentalTimeSelector.DateCallback, SwitchButton.OnSwitchListener {


    private View rootView;

    private TextView applyPersonText, useCarHintTimeText, roundTripText, reasonText,carTypeText;
    private SwitchButton transferSwitch;
    private ImageView choiceApplyPersonIcon;
    private RelativeLayout applyLayout, useCarTimeLayout, downAddressLayout, reasonLayout,carTypeLayout;
    private BigButton applyButton;
    private AlwaysMarqueeTextView applyPersonPhoneText, useCarTimeText,useCarEndTimeText;
    private TextView useCarPersonText, stopoverPlaceText;
    private LocationClient locationClient;
    /**
     * Recent accepted fixes, oldest first, used by buildLocationBundle to decide whether to
     * average a new fix with the previous one. Entries are added each time a fix is processed.
     */
    private LinkedList<LocationSample> locationHistory = new LinkedList<>();
    /**
     * Current-position latitude and longitude from the location client (or saved preferences);
     * they stay 0.0 until a fix arrives. They are separate from lat/lng, which hold the chosen
     * destination as strings.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String locationDescribe;
    private String city;
    /**
     * Set true at the end of bindViews and back to false by loadOwnData, so the setting data loads
     * once after the views exist rather than on every visibility change.
     */
    private boolean viewCreated = false;
    //true 往返   false  单程
    private boolean roundTrip = true;
    //经纬度
    private String lat, lng;
    //下车地址
    private String cityName, stopoverLocation, detailAddress;
    private LatLng stopoverLatLng;

    /**
     * Both start false and are overwritten in loadOwnData only when CommonUtils.isShowAll is true;
     * applyLocked decides whether the applicant row gets a click listener.
     */
    private boolean carChoiceAllowed, applyLocked;

    //apply人信息
    private String applyUserRealName, applyUserPhone, applyUserId, deptId, jobNo, duty, deptName;

    //使用车人
    private List<UseCarPersonBean> useCarPersons = new ArrayList<>();
    //用车事由
    private UserReasonModel reasonModel;
    private StringSelectView reasonSelectView;

    /**
     * Index of the last picked reason, used to preselect the same row when the reason list is
     * shown again.
     */
    private int reasonIndex = 0;
    List<UseReasonBean> useReasons = new ArrayList<>();
    private ArrayList<String> reasonLabels = new ArrayList<>();
    //自用地集合
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    //车辆信息
    private List<CarTypeBean.brandModelListBean> selectedCars = new ArrayList<>();
    //经停地
    private List<StopoverBean> stopovers = new ArrayList<>();

    /**
     * Mileage reported with the selected car event; cleared together with the car and passed
     * unchanged to the submit request.
     */
    private String totalMile = "";
    //是否是自己开车(自驾车时用)
    private boolean isPerson;
    //用车时间
    private String startTime = "", endTime = "";
    /**
     * Both dialogs are created lazily and kept so that reopening the time picker reuses the same
     * instances.
     */
    private DateTimeSelector startTimeDialog;
    private RentalTimeSelector cancelConfirmDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment registers in onCreateView but unregisters only in onDestroy. A second
        // onCreateView on the same instance finds it already registered and skips the call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views must be bound before listeners are attached and before location starts, because
        // the location and click callbacks write to these views.
        rootView = inflater.inflate(R.layout.car_easy_luoex_self_driver_fragment, container, false);
        bindViews(rootView);
        bindClickListeners();
        startLocating();
        return rootView;
    }

    /**
     * Setting data loads only when the page becomes visible after bindViews has run; a hint that
     * arrives before the view exists does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && viewCreated) {
            loadOwnData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Delivered on the main thread after the car picker screen posts its choice. The event
     * replaces any earlier choice, so selectedCars holds at most this one car, and the car number
     * becomes the text that submitApply checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SelfDriverSelectCarEvent event) {
        if (event != null) {
            CarTypeBean.brandModelListBean carData = event.getData();
            totalMile = event.getTotalMile();
            isPerson = event.isPerson();
            selectedCars.clear();
            selectedCars.add(carData);
            carTypeText.setText(StringDefaults.orEmpty(carData.getCarNo()));
        }
    }


    /**
     * Asks ApplyCarDataLoader for the company settings. In the callback the addresses are appended
     * to ownAddresses, the two flags may be updated, then the applicant info is loaded. The flags
     * must be set first because loadApplyerInfo passes carChoiceAllowed to UseCarPersonUtil.
     */
    private void loadOwnData() {
        ApplyCarDataLoader.create(getActivity())
                .setListener(new ApplyCarDataLoader.DataLoadListener() {
                    @Override
                    public void onDataLoaded(List<OwnAddressBean> ownAddressBeanList,
                                             List<OwnNoteBean> ownNoteBeanList,
                                             List<OwnReasonBean> ownReasonBeanList,
                                             List<ScopeAndTypeBean> ownDepartmentSettingBeanList,
                                             List<ScopeAndTypeBean> ownTypeSettingBeanList,
                                             boolean carIsCommon, boolean carNo, boolean carMileage,
                                             boolean carIsLimit, boolean carIsAllOwn,
                                             boolean carOilVolume, boolean defaultOilVolume,
                                             boolean carChoiceAllowed, boolean showCarSourelabel, boolean ifBindNationWide,
                                             boolean ifCategoryDefaultBudget, boolean isTaxiPrice, boolean extraPay, boolean ifIntercityReapply,
                                             boolean applyLocked, boolean applyAutocomplete, boolean approvalAutoComplet, boolean carChoiceAllowedInternationalOrHWT, String showCarpoolNumLabel) {
                        ownAddresses.addAll(ownAddressBeanList);
                        if (CommonUtils.isShowAll(getActivity())) {
                            LuoexSelfDriverFragment.this.applyLocked = applyLocked;
                            // carChoiceAllowed takes the applyAutocomplete value here, not the
                            // carChoiceAllowed parameter of the callback.
                            LuoexSelfDriverFragment.this.carChoiceAllowed = applyAutocomplete;
                        }
                        loadApplyerInfo();
                        //申请人
                        if (!LuoexSelfDriverFragment.this.applyLocked) {
                            applyLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    chooseApplyer();
                                }
                            });
                        }
                    }
                }).requestData();
        // Cleared right after the request is issued, so later visibility hints do not start
        // another load until onCreateView binds the views again.
        viewCreated = false;
    }

    /**
     * Fills the applicant fields from the user_info_car preferences, each defaulting to an empty
     * string when missing, then shows name and phone. The same fields can later be replaced by the
     * applicant picker result in onActivityResult.
     */
    private void loadApplyerInfo() {
        SharedPreferences userInfo = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        applyUserRealName = userInfo.getString("applyUserRealName", "");
        applyUserPhone = userInfo.getString("applyUserPhone", "");
        deptId = userInfo.getString("deptId", "");
        deptName = userInfo.getString("deptName", "");
        jobNo = userInfo.getString("jobNo", "");
        duty = userInfo.getString("duty", "");
        applyUserId = userInfo.getString("applyUserId", "");
        applyPersonText.setText(applyUserRealName);
        applyPersonPhoneText.setText(applyUserPhone);

        // Hands the use-car-person row to UseCarPersonUtil; when people are picked, the callback
        // swaps in the returned list and shows the joined names.
        UseCarPersonUtil.create()
                .attachFragmentWithShowAll(this, rootView, carChoiceAllowed)
                .setListData2(useCarPersons)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> personBeans, String names) {
                        useCarPersons = personBeans;
                        useCarPersonText.setText(names);
                    }
                });
    }

    /**
     * The applicant row is left out here; its listener is attached in loadOwnData depending on
     * applyLocked.
     */
    private void bindClickListeners() {
        transferSwitch.setOnSwitchListener(this);
        useCarTimeLayout.setOnClickListener(this);
        downAddressLayout.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        carTypeLayout.setOnClickListener(this);

    }

    /**
     * Location is requested in bd09ll coordinates with address and location description enabled,
     * because handleLocationResult reads getAddress() and getLocationDescribe(). A 1000 ms scan
     * span makes the client repeat fixes until handleLocationResult stops it.
     */
    private void startLocating() {
        locationClient = new LocationClient(getActivity().getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private void bindViews(View rootView) {
        applyPersonText = (TextView) rootView.findViewById(R.id.tv_apply_person);
        applyPersonPhoneText = (AlwaysMarqueeTextView) rootView.findViewById(R.id.tv_apply_person_phone);
        choiceApplyPersonIcon = (ImageView) rootView.findViewById(R.id.iv_choice_apply_person);
        applyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_apply);
        useCarPersonText = (TextView) rootView.findViewById(R.id.tv_use_car_person);
        useCarHintTimeText = (TextView) rootView.findViewById(R.id.tv_use_car_hint_time);
        useCarTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_use_car_time);
        useCarTimeText = (AlwaysMarqueeTextView) rootView.findViewById(R.id.tv_use_car_time);
        useCarEndTimeText = (AlwaysMarqueeTextView) rootView.findViewById(R.id.tv_use_car_end_time);
        downAddressLayout = (RelativeLayout) rootView.findViewById(R.id.rl_down_address);
        stopoverPlaceText = (TextView) rootView.findViewById(R.id.stopover_place);
        reasonLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reason);
        reasonText = (TextView) rootView.findViewById(R.id.tv_chocie_reason);
        applyButton = (BigButton) rootView.findViewById(R.id.bt_apply);
        roundTripText = (TextView) rootView.findViewById(R.id.tv_round_trip);
        transferSwitch = (SwitchButton) rootView.findViewById(R.id.sw_transfer);
        // The switch starts open to match roundTrip's default of true; onSaved and onSwitchOff
        // keep the flag and label in step after that.
        transferSwitch.setIsOpen(true);
        carTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_choice_car_type);
        carTypeText = (TextView) rootView.findViewById(R.id.tv_chocie_car_type);
        viewCreated = true;
    }

    @Override
    public void onClick(View v) {
        // Single handler for the form rows, the submit button and views inside the dialogs that
        // were given this listener (the start-time dialog's result view and the reason picker's
        // add icon).
        int i = v.getId();
        if (i == R.id.rl_apply) {
            chooseApplyer();
        } else if (i == R.id.rl_use_car_time || i == R.id.btn_dialog_cancel) {
            if (startTimeDialog != null) {
                startTimeDialog.dismiss();
            }
            if (cancelConfirmDialog == null) {
                cancelConfirmDialog = new RentalTimeSelector(getActivity(), this);
            }
            cancelConfirmDialog.show();
        } else if (i == R.id.rl_down_address) {
            // Destination picker; its result comes back under request code 9 and is read by
            // handleAddressResult.
            Intent intent = new Intent(getActivity(), TBLuoexChooseAddressActivity.class);
            intent.putExtra("upOrDown", "destination");
            intent.putExtra("isShow", true);
            startActivityForResult(intent, 9);
        } else if (i == R.id.rl_reason) {
            showReasonDialog();
        } else if (i == R.id.bt_apply) {
            submitApply();
        } else if (i == R.id.iv_add_reason) {
            startActivity(new Intent(getActivity(), CustomReasonActivity.class));
            if (reasonSelectView != null) {
                reasonSelectView.dismiss();
            }
        } else if (i == R.id.rl_choice_car_type) {
            if (JsonUtils.isEmpty(startTime)) {
                showToast(getActivity().getResources().getString(R.string.starttimenotnull));
            } else if (JsonUtils.isEmpty(endTime)) {
                showToast(getActivity().getResources().getString(R.string.Select_Start_Time_for_Car));
            } else if (JsonUtils.isEmpty(lat)) {
                showToast(getActivity().getResources().getString(R.string.choice_destination));
            } else {
                clearSelectedCar();
                SelfDriverChoiceCarActivity.start(getActivity(), startTime, endTime, String.valueOf(latitude), String.valueOf(longitude), lat, lng, roundTrip);
            }
        }
    }

    private void clearSelectedCar() {
        selectedCars.clear();
        carTypeText.setText("");
        totalMile = "";
    }

    /**
     * The car row text is non-empty only after onReceiveEvent, and a car can only be picked once
     * lat is set, so passing these checks also means a destination exists for the route JSON.
     */
    private void submitApply() {
        String reason = reasonText.getText().toString().trim();
        String district = carTypeText.getText().toString().trim();
        if (JsonUtils.isEmpty(district)) {
            showToast(getActivity().getResources().getString(R.string.carnull));
        } else if (JsonUtils.isEmpty(reason)) {
            showToast(getActivity().getResources().getString(R.string.reasonnulls));
        } else {
            submitApplyRequest(reason);
        }
    }

    /**
     * Builds the three JSON payloads with CarJsonBuilder and passes them with the applicant
     * fields, times, round-trip flag and mileage to LogisticCarRequest.submit. The current
     * position doubles are turned into strings by concatenation, so a missing fix is sent as
     * "0.0".
     */
    private void submitApplyRequest(String reason) {
        //使用人json
        String useCarPersonJson = CarJsonBuilder.buildUseCarPersonJson(useCarPersons);
        //车辆信息json
        String brandModelListJson = CarJsonBuilder.buildBrandModelCarJson(selectedCars);
        //路线信息
        String routeJson = CarJsonBuilder.buildRouteWithDetailReorderedJson(city, locationDescribe, address, latitude + "", longitude + "", stopovers, stopoverLocation, lat + "", lng + "", cityName, detailAddress);
        LogisticCarRequest.submit(
                getActivity(),
                true,
                useCarPersonJson,
                applyUserId,
                duty,
                deptId,
                endTime,
                "",
                address,
                reason,
                applyUserRealName,
                stopoverLocation,
                startTime,
                applyUserPhone,
                routeJson,
                deptName,
                brandModelListJson,
                isPerson,
                roundTrip,
                totalMile
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart only by request code: 7 is the applicant picker and 9 is the
        // destination picker. Any non-null data is applied whatever the resultCode.
        switch (requestCode) {
            case 7:
                // Every applicant field is replaced together from the picker result. A missing
                // extra becomes null, not the empty default used when reading preferences.
                if (data != null) {
                    deptId = data.getStringExtra("selectDeptId");
                    deptName = data.getStringExtra("selectDeptName");
                    jobNo = data.getStringExtra("jobNo");
                    duty = data.getStringExtra("duty");
                    applyUserId = data.getStringExtra("selectUserId");
                    applyUserRealName = data.getStringExtra("selectRealName");
                    applyUserPhone = data.getStringExtra("selectPhone");
                    applyPersonText.setText(applyUserRealName);
                    applyPersonPhoneText.setText(applyUserPhone);
                }
                break;

            case 9:
                handleAddressResult(data);
                break;

            default:
                break;
        }
    }

    /**
     * Stores the destination name, coordinates, city and detail address that the car picker and
     * route JSON read. A StopoverBean is filled from the same values inside this method.
     */
    private void handleAddressResult(Intent data) {
        if (data != null) {
            stopoverLocation = data.getStringExtra("location");
            lng = data.getStringExtra("Lng");
            lat = data.getStringExtra("Lat");
            stopoverLatLng = data.getParcelableExtra("latng");

            cityName = data.getStringExtra("city");
            detailAddress = data.getStringExtra("lineAddress");
            stopoverPlaceText.setText(stopoverLocation);
            StopoverBean stopover = new StopoverBean();
            stopover.setLat(lat);
            stopover.setLng(lng);
            stopover.setPlace(stopoverLocation);
            stopover.setDetailAddress(detailAddress);
            stopover.setCity(cityName);
        }
    }

    /**
     * A new UserReasonModel is built on each tap; the list comes back through onLoaded.
     */
    private void showReasonDialog() {
        reasonModel = new UserReasonModel(getActivity());
        reasonModel.loadReasons(0);
        reasonModel.setListener(this);
    }

    private void chooseApplyer() {
        android.content.Intent intent = new android.content.Intent(getActivity(), SelectApplyerActivity.class);
        startActivityForResult(intent, 7);
    }

    /**
     * Stores the chosen start time and hides the old end time, then opens a DateTimeSelector
     * seeded with that start. It is created the first time and reused with updated text later. Its
     * result view is routed to onClick, and the end time arrives in onTimeSelected.
     */
    @Override
    public void onDateSelected(String time) {
        startTime = time;
        useCarTimeText.setText(time);
        useCarHintTimeText.setVisibility(View.GONE);
        useCarTimeText.setVisibility(View.VISIBLE);
        useCarEndTimeText.setVisibility(View.GONE);
        if (startTimeDialog == null) {
            startTimeDialog = new DateTimeSelector(getActivity(), this, startTime);
        } else {
            startTimeDialog.dismiss();
            startTimeDialog.setTimeText(startTime);
        }
        startTimeDialog.show();
        startTimeDialog.getResultView().setOnClickListener(this);
    }

    @Override
    public void onTimeSelected(String time) {
        endTime = time;
        useCarEndTimeText.setVisibility(View.VISIBLE);
        useCarEndTimeText.setText(time);
    }


    @Override
    public void onLoaded(List<UseReasonBean> useReasonBeanList) {//选择申请理由
        // An empty reason list sends the user straight to the custom reason screen instead of
        // showing an empty picker.
        if (useReasonBeanList.size() == 0) {
            startActivity(new android.content.Intent(getActivity(), CustomReasonActivity.class));
        } else {
            if (useReasonBeanList != null && useReasonBeanList.size() != 0) {
                useReasons.clear();
                useReasons.addAll(useReasonBeanList);
                reasonLabels.clear();
                // Labels are rebuilt in the same order as useReasons, so the index returned by the
                // picker matches reasonIndex on the next load.
                for (int i = 0; i < useReasons.size(); i++) {
                    reasonLabels.add(useReasons.get(i).getReason());
                }
                reasonSelectView = StringSelectView.create(getActivity(), true);
                reasonSelectView
                        .setSelectedIndex(reasonIndex)
                        .setTitle(getActivity().getString(R.string.usecarreason))
                        .addItems(reasonLabels)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String val) {
                                reasonText.setText(val);
                                reasonIndex = index;
                            }
                        })
                        .setStyle(1)
                        .show();
                reasonSelectView.getReasonIcon().setOnClickListener(this);
            }
        }
    }

    /**
     * One stored fix together with the wall-clock time in milliseconds at which it was recorded.
     */
    private static class LocationSample {
        BDLocation location;
        long timestamp;
    }

    /**
     * The first two fixes are only recorded, with iscalculate 0. From the third on, the oldest
     * entry is dropped once more than five are held, so the loop reads at most five entries and
     * ScaleFactors.factors indices 0 to 4. Each past fix adds its distance to the new fix, divided
     * by the elapsed milliseconds and by 1000, weighted by the factor at its position. When the
     * total falls strictly between the two bounds, the new fix is moved to the midpoint of itself
     * and the latest stored fix, and iscalculate is set to 1.
     */
    private Bundle buildLocationBundle(BDLocation location) {
        Bundle bundle = new Bundle();
        if (locationHistory.isEmpty() || locationHistory.size() < 2) {
            LocationSample sample = new LocationSample();
            sample.location = location;
            sample.timestamp = System.currentTimeMillis();
            bundle.putInt("iscalculate", 0);
            locationHistory.add(sample);
        } else {
            if (locationHistory.size() > 5)
                locationHistory.removeFirst();
            double score = 0;
            for (int i = 0; i < locationHistory.size(); ++i) {
                LatLng lastPoint = new LatLng(locationHistory.get(i).location.getLatitude(),
                        locationHistory.get(i).location.getLongitude());
                LatLng currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
                double distance = DistanceUtil.getDistance(lastPoint, currentPoint);
                double curTime = System.currentTimeMillis();
                double vel = distance / (curTime - locationHistory.get(i).timestamp) / 1000;
                score += vel * ScaleFactors.factors[i];

            }
            if (score > 0.00000999 && score < 0.00005) {
                // Averaging uses only the most recent stored sample, not the whole history; the
                // adjusted fix is what gets stored and passed on.
                location.setLongitude((locationHistory.get(locationHistory.size() - 1).location.getLongitude() + location.getLongitude()) / 2);
                location.setLatitude((locationHistory.get(locationHistory.size() - 1).location.getLatitude() + location.getLatitude()) / 2);
                bundle.putInt("iscalculate", 1);
            } else {
                bundle.putInt("iscalculate", 0);
            }
            // The sample stored is the possibly averaged location, so later scores are measured
            // from the adjusted point.
            LocationSample sample = new LocationSample();
            sample.location = location;
            sample.timestamp = System.currentTimeMillis();
            locationHistory.add(sample);
        }
        return bundle;
    }


    /**
     * Fixes that pass the type check go through buildLocationBundle, then the location is added
     * under "loc" for handleLocationResult.
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            // Only GPS, network and offline fixes are processed; every other result type is
            // dropped without updating the stored position.
            if (location.getLocType() == 61 || location.getLocType() == 161 || location.getLocType() == 66) {
                Bundle bundle = buildLocationBundle(location);
                bundle.putParcelable("loc", location);
                handleLocationResult(bundle);
            }
        }
    };

    /**
     * Copies city, coordinates, description and address from the fix into the fields used by the
     * route JSON. If there is no location in the bundle it falls back to values saved in
     * user_info_car, and the saved coordinates are parsed only when both are non-empty and not the
     * text "null". After the fields are set the client is stopped, unregistered and nulled, so one
     * processed fix is enough.
     */
    private void handleLocationResult(Bundle data) {
        try {
            BDLocation location = data.getParcelable("loc");
            if (location != null) {
                LatLng xy = new LatLng(location.getLatitude(), location.getLongitude());
                city = location.getCity();
                latitude = xy.latitude;
                longitude = xy.longitude;
                locationDescribe = location.getLocationDescribe();
                address = location.getAddress().address;
            } else {
                SharedPreferences userInfo = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
                String mylanStr = userInfo.getString("mylanStr", "");
                String mylonStr = userInfo.getString("mylonStr", "");
                city = userInfo.getString("city", "");
                locationDescribe = userInfo.getString("address", "");
                address = userInfo.getString("location", "");
                if (!TextUtils.isEmpty(mylanStr) && !TextUtils.equals("null", mylanStr) && !TextUtils.isEmpty(mylonStr) && !TextUtils.equals("null", mylonStr)) {
                    latitude = Double.valueOf(mylanStr);
                    longitude = Double.valueOf(mylonStr);
                }
            }
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener);
                locationClient = null;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Switch-on callback: marks the trip as a round trip and sets the label. The flag is read when
     * opening the car picker and when submitting, and changing it does not clear an already chosen
     * car.
     */
    @Override
    public void onSaved() {
        roundTrip = true;
        roundTripText.setText(getActivity().getResources().getString(R.string.wangfang));
    }

    @Override
    public void onSwitchOff() {
        roundTrip = false;
        roundTripText.setText(getActivity().getResources().getString(R.string.dancheng));
    }

    /**
     * Removes the EventBus registration made in onCreateView and stops the location client if no
     * fix has stopped it yet.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
    }
}
