/*
 * Builds and sends a time-share car request: the applicant, passengers, a two-step start and end
 * time, a destination, a reason and one location fix for the departure point. Applicant data comes
 * from SharedPreferences after ApplyCarDataLoader answers. Applicant and destination changes come
 * back through activity results with request codes 7 and 9, and StopoverUtil also sees those
 * results. The time and reason fields are set from dialog callbacks. startTime, endTime, the two
 * stop lists and the location fields are shared state that is read only when the form is
 * submitted. initViews must run before loadApplyInfo, because the loader callback writes into the
 * views found there.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request.DownAddressSubmitter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request.StopoverUtil;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomReasonActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DownAddressFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.DateTimeSelector;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.RentalTimeSelector;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarDataLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.StringSelectView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Form fragment for a time-share rental request. It collects applicant, passengers, start and end
 * time, destination and reason, then submits them through DownAddressSubmitter. It is registered
 * on the EventBus in onCreateView and is unregistered in onDestroy.
 */
public class LuoexTimeSharingRentFragment extends BaseFragment implements View.OnClickListener, UserReasonModel.ReasonListener, DateTimeSelector.DateTimeCallback, RentalTimeSelector.DateCallback {

    /**
     * Kept so that fillApplyInfo can hand the inflated layout to UseCarPersonUtil and StopoverUtil
     * when the asynchronous load finishes.
     */
    private View rootView;

    //申请人
    private TextView applyPersonText;
    private AlwaysMarqueeTextView applyPersonPhoneText;
    private ImageView choiceApplyPersonIcon;
    private RelativeLayout applyLayout;
    //用车人
    private TextView useCarPersonText;
    //选择用车时间
    private RelativeLayout useCarTimeLayout;
    /**
     * The end label stays hidden from the moment a start time is picked until onTimeSelected
     * reports an end time.
     */
    private AlwaysMarqueeTextView useCarTimeText,useCarEndTimeText;
    private TextView useCarHintTimeText;
    /**
     * The second time step, created lazily in onDateSelected and reused after that; cancelDialog
     * is the first step, created lazily on the first tap of the time row.
     */
    private DateTimeSelector useCarTimeDialog;
    private RentalTimeSelector cancelDialog;


    //选择目的地
    private RelativeLayout downAddressLayout;
    /**
     * Shows the chosen destination; validateAndSubmit reads this text back, and submitApplication
     * matches it against chosenStopovers by place.
     */
    private TextView stopoverPlaceText;
    //选择理由
    private RelativeLayout reasonLayout;
    private TextView reasonText;
    private BigButton applyButton;

    //用车人列表
    private List<UseCarPersonBean> useCarPersons = new ArrayList<>();

    //温馨提示
    private TextView warnText;

    /**
     * Both stay empty until the time dialogs report a value, and validateAndSubmit treats an empty
     * value as not chosen.
     */
    private String startTime = "";
    private String endTime = "";

    //申请辅助工具
    private StopoverUtil applyHelper = new StopoverUtil();

    /**
     * stopovers is the list that is serialized and sent, and it is shared with StopoverUtil;
     * chosenStopovers collects every destination returned by the address picker, in the order
     * picked.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    private List<StopoverBean> chosenStopovers = new ArrayList<>();
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();

    /**
     * Departure fields, filled once by updateLocation; with no fix before submit they keep their
     * defaults, so the request carries "0.0" coordinates and empty texts.
     */
    private String address = "", locationDescribe = "";
    private String deptId, deptName, jobNo, duty;
    private String applyUserId, applyUserRealName, applyUserPhone;
    private double latitude, longitude;
    private String city;
    private LocationClient locationClient;
    /**
     * The last chosenStopovers entry whose place matched the destination text at submit;
     * onReceiveEvent removes it from chosenStopovers.
     */
    private StopoverBean selectedStopover;

    /**
     * Position of the last picked reason, used to preselect it when the reason list opens again.
     */
    private int reasonIndex = 0;
    private UserReasonModel reasonModel;
    private StringSelectView reasonSelectView;
    List<UseReasonBean> useReasons = new ArrayList<>();
    private ArrayList<String> reasonNames = new ArrayList<>();

    /**
     * True from the end of initViews until the first loadApplyInfo call, so the data loads at most
     * once for each created view.
     */
    private boolean viewReady = false;

    /**
     * Handed to UseCarPersonUtil; this flag and applyerLocked change only in the loader callback
     * in the custom version, and otherwise stay false.
     */
    private boolean extendRuleEnabled;
    private boolean applyerLocked; //是否禁止选择申请人

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration comes first so that a DownAddressFinishEvent posted while the view is being
        // built is not missed. When onCreateView runs a second time, the instance is already
        // registered and is not registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must run here, before any call to loadApplyInfo, because the loader callback
        // writes into the views it finds and reads viewReady.
        rootView = inflater.inflate(R.layout.car_easy_luoex_time_share_rent_fragment, container,false);
        initViews(rootView);

        // The location request starts now and its fix arrives later on the listener; nothing below
        // waits for it.
        startLocation();
        setClickListeners();
        if (getUserVisibleHint()) {
            loadApplyInfo();
        }
        return rootView;
    }

    /**
     * Drops selectedStopover from chosenStopovers so that a submitted destination is not matched
     * again; each pass removes at most one equal entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DownAddressFinishEvent event) {
        if (event != null) {
            for (int i = 0; i < chosenStopovers.size(); i++) {
                chosenStopovers.remove(selectedStopover);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The load runs only after initViews has set viewReady. A visibility hint that arrives
        // before the view exists does nothing here; onCreateView then loads the data if the
        // fragment is already visible.
        if (isVisibleToUser && viewReady) {
            loadApplyInfo();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The request is asynchronous, so viewReady is reset as soon as requestData returns, before
     * the callback runs; the callback appends addresses, applies the custom flags, fills the
     * applicant and then wires the applicant row.
     */
    private void loadApplyInfo() {
        ApplyCarDataLoader.create(getActivity()).setListener(new ApplyCarDataLoader.DataLoadListener() {
            @Override
            public void onDataLoaded(List<OwnAddressBean> addresses, List<OwnNoteBean> notes, List<OwnReasonBean> reasons, List<ScopeAndTypeBean> dispatchTypes, List<ScopeAndTypeBean> dispatchRanges,
                                     boolean showAddressChoose, boolean showNoteChoose, boolean showReasonChoose, boolean showTypeChoose, boolean showTypeRange2, boolean showHintMessage, boolean allowEditReason2,
                                     boolean showAddressChoose2, boolean showNoteChoose2, boolean showReasonChoose2, boolean showTypeChoose2, boolean showTypeRange3, boolean showHintMessage2, boolean allowEditReason3,
                                     boolean lockApplyer, boolean theExtendRuleEnabled, boolean hasAddress, boolean hasApkInfos, String hintMessage) {
                //地址列表
                ownAddresses.addAll(addresses);

                //定制版本下读取申请人与用车人配置
                if (CommonUtils.isCustomVersion(getActivity())) {
                    // Outside the custom version both flags keep their false defaults, so the
                    // applicant row always gets its click listener there.
                    applyerLocked = lockApplyer;
                    extendRuleEnabled = theExtendRuleEnabled;
                }

                //填充申请信息
                fillApplyInfo();

                //给申请人添加选择跳转
                if (!applyerLocked) {
                    // applyLayout is wired here rather than in setClickListeners, so a locked
                    // applicant leaves the row without a listener of its own.
                    applyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startSelectApplyer();
                        }
                    });
                }
            }
        }).requestData();
        // 加载后不再重复请求
        viewReady = false;
    }


    /**
     * Asks for high-accuracy fixes every 1000 ms, with address and location description, and
     * refuses simulated GPS; updateLocation stops the client after the first accepted fix, so the
     * repeat interval only matters until then.
     */
    private void startLocation() {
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

    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes are accepted.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                Bundle bundle = recordLocation(location);
                bundle.putParcelable("loc", location);
                updateLocation(bundle);
            }
        }
    };

    /**
     * Sliding window of recent fixes, each stamped with its arrival time; recordLocation reads and
     * trims it.
     */
    private LinkedList<LocationSample> recentLocations = new LinkedList<>();

    /**
     * The first two fixes are stored unchanged with iscalculate 0. From the third fix on, each
     * stored sample gives its distance to the new fix, divided by the milliseconds since that
     * sample, divided by 1000 and weighted by ScaleFactors.factors[i]; the weighted values are
     * summed. The new fix object is then stored too, and the same object goes into the bundle, so
     * any averaging below reaches updateLocation.
     */
    private Bundle recordLocation(BDLocation location) {
        double sumSpeed = 0;
        Bundle bundle = new Bundle();
        if (recentLocations.isEmpty() || recentLocations.size() < 2) {
            LocationSample sample = new LocationSample();
            sample.location = location;
            sample.timestamp = System.currentTimeMillis();
            bundle.putInt("iscalculate", 0);
            recentLocations.add(sample);
        } else {
            // The oldest sample is dropped only when more than five are held, so the window
            // reaches six entries and the loop indexes factors from 0 to at most 4.
            if (recentLocations.size() > 5)
                recentLocations.removeFirst(); //超过5个时移除最早的定位点
            for (int i = 0; i < recentLocations.size(); i++) {
                double speed =
                        DistanceUtil.getDistance(new LatLng(recentLocations.get(i).location.getLatitude(), recentLocations.get(i).location.getLongitude()), new LatLng(location.getLatitude(), location.getLongitude()))
                                / (System.currentTimeMillis() - recentLocations.get(i).timestamp) / 1000 * ScaleFactors.factors[i];
                sumSpeed += speed;
            }
            // With a sum strictly inside this range, the new fix moves to the midpoint of itself
            // and the newest stored sample; for example, a newest sample at (30.0, 120.0) and a
            // new fix at (30.2, 120.4) give (30.1, 120.2), and iscalculate is set to 1.
            if (sumSpeed > 0.00000999 && sumSpeed < 0.00005) {
                //解决点漂移法 取两者的平均点
                location.setLongitude((recentLocations.get(recentLocations.size() - 1).location.getLongitude() + location.getLongitude()) / 2);
                location.setLatitude((recentLocations.get(recentLocations.size() - 1).location.getLatitude() + location.getLatitude()) / 2);
                bundle.putInt("iscalculate", 1);
            } else
                bundle.putInt("iscalculate", 0);
            LocationSample sample = new LocationSample();
            sample.location = location;
            sample.timestamp = System.currentTimeMillis();
            recentLocations.add(sample);
        }
        return bundle;
    }

    private static class LocationSample {
        BDLocation location;
        long timestamp;
    }

    /**
     * Reads the "loc" entry; the listener always puts one, and without it the departure fields
     * come from cached preferences. The client is stopped and released after the first call, so
     * only one fix is ever used.
     */
    private void updateLocation(Bundle intent) {
        try {
            BDLocation location = intent.getParcelable("loc");
            if(null != location){
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                city = location.getCity();
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                locationDescribe = location.getLocationDescribe();
                // If anything here throws, the catch below swallows it before the client is
                // stopped, so the client keeps running and the next accepted fix tries again.
                address = location.getAddress().address;
            } else {
                //取缓存
                SharedPreferences preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
                String lanStr = preferences.getString("mylanStr","");
                String lonStr = preferences.getString("mylonStr","");
                city = preferences.getString("city","");
                locationDescribe = preferences.getString("address","");
                address = preferences.getString("location","");
                // The cached coordinates are parsed only when both are non-empty and not the
                // literal "null"; otherwise latitude and longitude keep their previous values.
                if (!TextUtils.isEmpty(lanStr) && !TextUtils.equals("null",lanStr) && !TextUtils.isEmpty(lonStr) && !TextUtils.equals("null",lonStr)) {
                    latitude = Double.valueOf(lanStr);
                    longitude = Double.valueOf(lonStr);
                }
            }
            //定位一次后关闭
            if (locationClient != null) {
                locationClient.stop();
                locationClient.unRegisterLocationListener(locationListener);
                locationClient = null;
            }
        } catch (Exception e) {}
    }

    /**
     * Undoes the registration made in onCreateView, and stops the location client if no fix ever
     * arrived to stop it.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Runs inside the loader callback and overwrites the applicant fields with the values cached
     * under "user_info_car"; a later pick through request code 7 replaces them again.
     */
    private void fillApplyInfo() {
        SharedPreferences preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        this.applyUserRealName = preferences.getString("applyUserRealName", "");
        this.applyUserPhone = preferences.getString("applyUserPhone", "");
        this.deptId = preferences.getString("deptId", "");
        this.deptName = preferences.getString("deptName", "");
        this.jobNo = preferences.getString("jobNo", "");
        this.duty = preferences.getString("duty", "");
        this.applyUserId = preferences.getString("applyUserId", "");

        applyPersonText.setText(applyUserRealName);
        applyPersonPhoneText.setText(applyUserPhone);

        //用车人列表展示
        UseCarPersonUtil.create().attachFragmentWithShowAll(this, rootView, extendRuleEnabled).setListData2(useCarPersons).setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
            @Override
            public void onPersonsSelected(List<UseCarPersonBean> selectedPersons, String realNames) {
                useCarPersons = selectedPersons;
                useCarPersonText.setText(realNames);
            }
        });

        // StopoverUtil receives the same stopovers and ownAddresses list objects; ownAddresses was
        // filled just before, in the loader callback.
        applyHelper.init(getActivity(), this, rootView, stopovers, ownAddresses, true, false, false);
    }

    /**
     * The applicant row is not wired here; loadApplyInfo adds its listener once the lock setting
     * is known.
     */
    private void setClickListeners() {
        choiceApplyPersonIcon.setOnClickListener(this);
        useCarTimeLayout.setOnClickListener(this);
        downAddressLayout.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    private void initViews(View view) {
        //申请人相关
        applyPersonText = (TextView) view.findViewById(R.id.tv_apply_person);
        applyPersonPhoneText = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_apply_person_phone);
        choiceApplyPersonIcon = (ImageView) view.findViewById(R.id.iv_choice_apply_person);
        applyLayout = (RelativeLayout) view.findViewById(R.id.rl_apply);
        //用车人相关
        useCarPersonText = (TextView) view.findViewById(R.id.tv_use_car_person);
        //选择用车时间
        useCarHintTimeText = (TextView) view.findViewById(R.id.tv_use_car_hint_time);
        useCarTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_use_car_time);
        useCarTimeText = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_use_car_time);
        useCarEndTimeText = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_use_car_end_time);


        //目的地相关
        downAddressLayout = (RelativeLayout) view.findViewById(R.id.rl_down_address);
        stopoverPlaceText = (TextView) view.findViewById(R.id.stopover_place);

        //选择理由
        reasonLayout = (RelativeLayout) view.findViewById(R.id.rl_reason);
        reasonText = (TextView) view.findViewById(R.id.tv_chocie_reason);

        applyButton = (BigButton) view.findViewById(R.id.bt_apply);

        //温馨提示
        warnText = (TextView) view.findViewById(R.id.tv_warn);

        // The custom version shows its own warm-tip text.
        if(CommonUtils.isCustomVersion(getActivity())) {
            warnText.setText(getActivity().getResources().getString(R.string.luoex_warm_tips));
        }else{
            warnText.setText(getActivity().getResources().getString(R.string.warm_tips));
        }

        viewReady = true;
    }

    /**
     * One handler, dispatched by view id; besides the views wired in setClickListeners, it also
     * gets clicks from the DateTimeSelector result view and the reason list icon.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_apply || id == R.id.iv_choice_apply_person && !applyerLocked) {//申请人
            startSelectApplyer();
        } else if (id == R.id.rl_use_car_time || id == R.id.btn_dialog_cancel) {//用车时间

            // Any open end-time dialog is closed first, so choosing the time always starts again
            // from the start-time step.
            if (useCarTimeDialog != null) {
                useCarTimeDialog.dismiss();
            }
            if (cancelDialog == null) {
                cancelDialog = new RentalTimeSelector(LuoexTimeSharingRentFragment.this.getActivity(), LuoexTimeSharingRentFragment.this);
            }
            cancelDialog.show();

        } else if (id == R.id.rl_down_address) {//目的地
            Intent intent = new Intent(getActivity(), TBLuoexChooseAddressActivity.class);
            intent.putExtra("upOrDown", "destination");
            intent.putExtra("isShow", true);
            // Request code 9 sends the picked address to handleAddressResult through
            // onActivityResult.
            startActivityForResult(intent, 9);
            

        } else if (id == R.id.rl_reason) {//用车原因
            //请求用车原因，有选择用车原因弹窗
            reasonModel = new UserReasonModel(getActivity());
            reasonModel.loadReasons(0);
            reasonModel.setListener(this);
        } else if (id == R.id.bt_apply) {//申请
            validateAndSubmit();
        } else if (id == R.id.iv_add_reason) {//添加用车原因
            // Opens the custom reason screen and closes the reason list if it is showing.
            startActivity(new Intent(getActivity(), CustomReasonActivity.class));
            if (reasonSelectView != null)
                reasonSelectView.dismiss();
        }
    }

    /**
     * Every stopover must have a place, or submission stops at once. Then the first empty value,
     * checked in the order start time, end time, destination and reason, shows its toast;
     * submission happens only when all four are present.
     */
    private void validateAndSubmit() {
        //校验途径地
        for (StopoverBean s : stopovers) {
            if (TextUtils.isEmpty(s.getPlace())) {
                CommonUtils.toast(getActivity(), R.string.stopover_uncompleted);
                return;
            }
        }
        //校验其它必填项
        String destination = stopoverPlaceText.getText().toString().trim();
        String reason = reasonText.getText().toString().trim();

        if (JsonUtils.isEmpty(startTime)) {
            showToast(getActivity().getResources().getString(R.string.starttimenotnull));
        } else if (JsonUtils.isEmpty(endTime)) {
            showToast(getActivity().getResources().getString(R.string.Select_Start_Time_for_Car));
        } else if (JsonUtils.isEmpty(destination)) {
            showToast(getActivity().getResources().getString(R.string.choice_destination));
        } else if (JsonUtils.isEmpty(reason)) {
            showToast(getActivity().getResources().getString(R.string.reasonnulls));
        } else {
            submitApplication(destination, reason);
        }
    }

    /**
     * For example, with chosenStopovers [A, B] and a destination text equal to B's place,
     * selectedStopover becomes B and B is put at the front of stopovers unless stopovers already
     * holds it.
     */
    private void submitApplication(String destination, String reason) {
        //用车人
        String instanceUseCarPersonList = CarJsonBuilder.buildUseCarPersonJson(useCarPersons);
        //目的地序列化
        for (int i = 0; i < chosenStopovers.size(); i++) {
            if (destination.equals(chosenStopovers.get(i).getPlace())) {
                selectedStopover = chosenStopovers.get(i);
                if (!stopovers.contains(selectedStopover)) {
                    stopovers.add(0, selectedStopover);
                }
            }
        }
        // Serialized after the insertion above, so a matched destination comes first in the stop
        // JSON.
        String instanceDownAddress = CarJsonBuilder.buildStopoverJson(stopovers);
        // Plain decimal strings of the stored coordinates, for example "0.0" when no fix arrived.
        String departLat = latitude + "";
        String departLng = longitude + "";

        // The departure city, description, address and coordinates are passed twice, in the
        // argument order CarJsonBuilder expects.
        String instanceDestination = CarJsonBuilder.buildRouteWithDetailReorderedJson(city, locationDescribe, address, departLat, departLng,
            stopovers, address, departLat, departLng, city, locationDescribe);

        // The destination text is passed in two argument positions; the submitter owns the network
        // call and its result.
        DownAddressSubmitter.submitDownAddressCar(getActivity(), true,instanceUseCarPersonList, applyUserId, duty, deptId, endTime, instanceDownAddress, destination, reason, applyUserRealName, destination, startTime, applyUserPhone, instanceDestination, deptName);

    }

    /**
     * 选择申请人
     */
    private void startSelectApplyer() {
        // Request code 7 sends the result to the applicant branch of onActivityResult.
        Intent selectApplyer = new Intent(getActivity(), SelectApplyerActivity.class);
        startActivityForResult(selectApplyer, 7);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // StopoverUtil sees every result first, including codes 7 and 9, before the switch below.
        applyHelper.handleActivityResult(requestCode, resultCode, data, stopovers);
        switch (requestCode) {
            case 7: //选择申请人回调
                // A result without data, such as a cancelled pick, leaves the current applicant
                // unchanged.
                if (data != null) {
                    //选择申请人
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
     * Builds a StopoverBean from the picker's extras and appends it; earlier picks stay in
     * chosenStopovers, and submit matches them by place text.
     */
    private void handleAddressResult(Intent data) {
        if (data != null) {
            String ventilationAddress = data.getStringExtra("location");
            String destLon = data.getStringExtra("Lng");
            String destLat = data.getStringExtra("Lat");
            LatLng latLng = data.getParcelableExtra("latng");
            String city = data.getStringExtra("city");
            String lineAddress = data.getStringExtra("lineAddress");
            stopoverPlaceText.setText(ventilationAddress);

            StopoverBean chosenStopover = new StopoverBean();
            chosenStopover.setLat(destLat);
            chosenStopover.setLng(destLon);
            chosenStopover.setPlace(ventilationAddress);
            chosenStopover.setDetailAddress(lineAddress);
            chosenStopover.setCity(city);
            chosenStopovers.add(chosenStopover);
        }
    }

    /**
     * First time step: stores and shows the start time and hides the end label, then opens the
     * end-time dialog seeded with that start time, or re-seeds the existing one.
     */
    @Override
    public void onDateSelected(String time) {
        startTime = time;
        useCarTimeText.setText(time);
        useCarHintTimeText.setVisibility(View.GONE);
        useCarTimeText.setVisibility(View.VISIBLE);
        useCarEndTimeText.setVisibility(View.GONE);

        if (useCarTimeDialog == null) {
            useCarTimeDialog = new DateTimeSelector(getActivity(), this, startTime);
        } else {
            useCarTimeDialog.dismiss();
            useCarTimeDialog.setTimeText(startTime);
        }
        useCarTimeDialog.show();
        // The result view is wired again after each show, so its click reaches onClick.
        useCarTimeDialog.getResultView().setOnClickListener(this);
    }

    @Override
    public void onTimeSelected(String time) {
        endTime = time;
        useCarEndTimeText.setVisibility(View.VISIBLE);
        useCarEndTimeText.setText(time);
    }

    //用车原因加载结束
    @Override
    public void onLoaded(List<UseReasonBean> reasons) {
        // An empty list opens the custom reason screen instead of a picker; otherwise the reason
        // copy and the name list are rebuilt from the new result.
        if (reasons.size() == 0) {
            Intent customReason = new Intent(getActivity(), CustomReasonActivity.class);
            startActivity(customReason);
        } else {
            if (reasons == null || reasons.size() == 0) {
                return;
            }
            useReasons.clear();
            useReasons.addAll(reasons);
            reasonNames.clear();
            for (int i = 0; i < useReasons.size(); i++) {
                reasonNames.add(useReasons.get(i).getReason());
            }
            // A new selector is made each time, preselecting reasonIndex; picking writes the
            // reason text and remembers the index.
            reasonSelectView = StringSelectView.create(getActivity(), true);
            reasonSelectView.setSelectedIndex(reasonIndex).setTitle(getActivity().getString(R.string.usecarreason)).addItems(reasonNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                @Override
                public void onClick(int index, String item) {
                    LuoexTimeSharingRentFragment.this.reasonText.setText(item);
                    reasonIndex = index;
                }
            }).setStyle(1).show();
            // The icon's click is routed to onClick, which handles the add-reason case.
            reasonSelectView.getReasonIcon().setOnClickListener(this);
        }
    }
}
