/*
 * Drives an airport transfer car application form with two modes: meeting an arriving flight
 * (pick-up) or taking a passenger to the airport (drop-off), switched by two radio images that
 * swap which message block is visible. On first visibility ApplyCarDataLoader supplies account
 * flags and a tab list; the tab indexes decide which of three car sources (unitType 0, 1 or 2) is
 * offered and which selectors show. Results of child screens come back through onActivityResult
 * request codes, an EventBus company-selection event, picker listeners and the shared
 * OnlineCarManager orders, and are kept in fields such as companyId, carTypeIds and the up/down
 * address strings. validateAndSubmit checks the visible mode's fields in a fixed order and passes
 * everything to AirportCarSubmitter. Every change a host screen may care about (times, route
 * nodes, company, unit type) is reported through the optional ApplyCarCallback.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.activity.TBLuoexChooseAddressActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.TabInforModel;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request.AirportCarSubmitter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request.StopoverUtil;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomReasonActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewApplyCarSelectCompanyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewApplyCarSelectServiceCompanyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.LuoexApplyCarSelectCompanyFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarDataLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarTypeHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil2;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarsHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.FlightSearchActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineApplyOrderAddressBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.AirportOrStationActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AirportOrStationBean;
import com.obvoto.careasy.baselib.siwuperson.travel.view.ArriveAfterTimeSelectWheelView;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.StringSelectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that listens to its own views' clicks, to UserReasonModel's reason list and to
 * DateTimePickerPresenter's drop-off time. Most of its state fields are declared further down,
 * next to the methods that fill them.
 */
public class LuoexTransferFragment extends BaseFragment implements View.OnClickListener, UserReasonModel.ReasonListener,DateTimePickerPresenter.DateTimeListener {

    private View rootView;
    private RelativeLayout applyLayout;
    private TextView applyerNameText;
    private AlwaysMarqueeTextView applyerPhoneText;
    private ImageView applyerChooseIcon;
    private String applyerName;
    private String applyerPhone;
    private TextView useCarPersonText;
    /**
     * Replaced wholesale by the list UseCarPersonUtil returns, then serialized in submitApply.
     */
    private List<UseCarPersonBean> useCarPersons  = new ArrayList<>();
    private ImageView pickUpRadio;
    private ImageView dispatchRadio;
    private LinearLayout pickUpMessageLayout;
    private LinearLayout dispatchMessageLayout;
    /**
     * True for pick-up, false for drop-off; it picks the visible block, the fields
     * validateAndSubmit checks and the route direction submitApply builds.
     */
    private boolean isPickUp = true;
    private RelativeLayout flightNumberLayout;
    private TextView flightNumberText;
    private TextView flightPlaceText;
    private TextView arriveTimeText;
    private RelativeLayout pickUpLayout;
    private AlwaysMarqueeTextView pickUpTimeText;
    private RelativeLayout downAddressLayout;
    private TextView downAddressText;
    private RelativeLayout useCarTimeLayout;
    private AlwaysMarqueeTextView useCarTimeText;
    private RelativeLayout upAddressLayout;
    private TextView upAddressText;
    private RelativeLayout airportLayout;
    private TextView airportText;
    private RelativeLayout carTypeLayout;
    private TextView carTypeText;
    private RelativeLayout reasonLayout;
    private TextView reasonText;
    private BigButton applyButton;


    private TextView airportNameText;
    /**
     * Both address pickers return under request code 9, so this flag, set just before launching
     * one, tells onActivityResult which handler gets the result.
     */
    private boolean isDownSelect = true;

    /**
     * Created on first use in showUseCarTimePicker and reused afterwards; its result arrives in
     * onDateTimeChanged.
     */
    private DateTimePickerPresenter useCarTimePicker;
    /**
     * Order objects shared through OnlineCarManager; the flight search and airport screens deliver
     * their data by updating these objects, which handleFlightResult and handleAirportResult then
     * read or write.
     */
    private OnlineOrderBean pickUpOrder;
    private OnlineOrderBean sendOrder;
    /**
     * The arrival clock time cut from arriveHourMinute at characters 11 to 16, shown next to the
     * arrival date.
     */
    private String arriveTime;
    /**
     * Full arrival timestamp taken from the flight's airport bean; it is the base time the arrival
     * wheel adds its offset to.
     */
    private String arriveHourMinute;

    /**
     * Set true in bindViews and cleared at the end of loadApplyData, so setUserVisibleHint
     * triggers the data load only after the views exist and only once per view creation.
     */
    private boolean needsReload = false;

    /**
     * Applicant fields start from SharedPreferences in initApplicantInfo and are overwritten by
     * the applicant picker result (request code 7).
     */
    private String deptId;
    private String deptName;
    private String applyerId;
    private String jobNo;
    private String duty;
    private StopoverUtil applyParams = new StopoverUtil();
    /**
     * Cars chosen through SelectCarsHelper; emptied by resetCarSelection and serialized as the car
     * list in submitApply.
     */
    private List<ApplyCarBaseBean> applyCarBeans = new ArrayList<>();
    /**
     * Car types handed to SelectCarTypeHelper; the label in carTypeText and the car type JSON sent
     * on submit are built from this list.
     */
    private List<CarTypeBean> carTypeBeans = new ArrayList<>();

    /**
     * Optional host listener; every notification checks it for null, so events raised before
     * setCallback are simply dropped.
     */
    private ApplyCarCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_luoex_transfer_fragment, container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The orders are fetched before the views are bound; openAirportSelect and
        // handleFlightResult rely on them later.
        sendOrder = OnlineCarManager.getInstance().getOrder("AIRPORTSENDUSECAR");
        pickUpOrder = OnlineCarManager.getInstance().getOrder("AIRPORTPICKUPUSECAR");
        // Views must be bound before listeners are attached and before toggleMessageLayout touches
        // the two message blocks; the default mode is pick-up.
        bindViews(rootView);
        bindClickListeners();
        toggleMessageLayout(); // 初始默认为"接机"，显示接机信息区
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && needsReload) {
            loadApplyData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Receives the lease company or service center chosen in the company picker screens, which are
     * started with startActivity rather than for a result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(LuoexApplyCarSelectCompanyFinishEvent event) {
        if(event!=null){
            boolean airOrTrain = event.isAir();
            boolean isService = event.isServiceCenter();
            companyId = event.getServiceOrganId();
            serviceCompanyName = event.getServiceOrganName();
            if(airOrTrain){
                if(isService){
                    serviceCenterText.setText(serviceCompanyName);

                }else {
                    leaseCompanyText.setText(serviceCompanyName);
                }
                // Car types and fees depend on the company, so the previous choice is discarded
                // and the host is told about the new company.
                carTypeIds = "";
                carTypeList.clear();
                feeText.setText("");
                if (callback != null) {
                    callback.onCompanyIdChanged(companyId);
                }
            }
        }

    }

    /**
     * Requests account settings and the tab list, then builds the form from them inside the
     * listener. The listener appends to the own* lists and derived name lists, stores the feature
     * flags, picks the car selection mode, and sets section visibility from the tab indexes before
     * calling updateUnitTypeView and initApplicantInfo.
     */
    private void loadApplyData() {
        ApplyCarDataLoader loader = ApplyCarDataLoader.create(getActivity());
        loader.setListener(new ApplyCarDataLoader.DataLoadListener() {
            @Override
            public void onDataLoaded(List<OwnAddressBean> ownAddresses, List<OwnNoteBean> ownNotes, List<OwnReasonBean> ownReasons, List<ScopeAndTypeBean> ownScopes, List<ScopeAndTypeBean> ownTypes, boolean isShowSave, boolean isShowHistory, boolean isShowIndex, boolean isUseRealCar, boolean isShowTimeRange, boolean isCarListIsChange, boolean isShowNotice, boolean hasScope, boolean halfCar, boolean isan, boolean isAllowOtherUser, boolean isNeedhideaddress, boolean isShowFee, boolean isNeedhidenote, boolean hasServiceCenter, boolean isNeedhidephone, boolean isShowEndtime, boolean isShowExtra, String orderTabList) {
                LuoexTransferFragment.this.ownAddresses.addAll(ownAddresses);
                LuoexTransferFragment.this.ownNotes.addAll(ownNotes);
                LuoexTransferFragment.this.ownScopes.addAll(ownScopes);
                LuoexTransferFragment.this.ownTypes.addAll(ownTypes);
                // Derived name lists keep the same order as their source lists, so an index in one
                // matches the other.
                if (LuoexTransferFragment.this.ownAddresses != null && LuoexTransferFragment.this.ownAddresses.size() != 0) {
                    for (int i = 0; i < LuoexTransferFragment.this.ownAddresses.size(); i++) {
                        LuoexTransferFragment.this.addressNames.add(LuoexTransferFragment.this.ownAddresses.get(i).getAddress());
                    }
                }
                if (LuoexTransferFragment.this.ownNotes != null && LuoexTransferFragment.this.ownNotes.size() != 0) {
                    for (int i = 0; i < LuoexTransferFragment.this.ownNotes.size(); i++) {
                        LuoexTransferFragment.this.noteNames.add(LuoexTransferFragment.this.ownNotes.get(i).getNote());
                    }
                }
                if (LuoexTransferFragment.this.ownTypes != null && LuoexTransferFragment.this.ownTypes.size() != 0) {
                    for (int i = 0; i < LuoexTransferFragment.this.ownTypes.size(); i++) {
                        LuoexTransferFragment.this.typeValues.add(LuoexTransferFragment.this.ownTypes.get(i).getValue());
                    }
                }
                LuoexTransferFragment.this.hasScope = hasScope;
                LuoexTransferFragment.this.allowOtherUser = isAllowOtherUser;
                LuoexTransferFragment.this.showFee = isShowFee;
                LuoexTransferFragment.this.allowServiceCenter = hasServiceCenter;
                LuoexTransferFragment.this.allowPersonChange = isNeedhidephone;
                // Custom builds take the two car modes straight from the server flags; other
                // builds make them exclusive from isan: true gives car type list mode, false gives
                // real car (plate) mode.
                if (CommonUtils.isCustomBuild()) {
                    LuoexTransferFragment.this.useRealCarMode = isUseRealCar;
                    LuoexTransferFragment.this.isCarListMode = isCarListIsChange;
                } else {
                    if (isan) {
                        LuoexTransferFragment.this.useRealCarMode = false;
                        LuoexTransferFragment.this.isCarListMode = true;
                    } else {
                        LuoexTransferFragment.this.useRealCarMode = true;
                        LuoexTransferFragment.this.isCarListMode = false;
                    }
                }
                // The raw tab JSON is kept and parsed into a sorted list whose index strings
                // decide the layout below.
                LuoexTransferFragment.this.tabListJson = orderTabList;
                List<TabInforModel> tabListSort = parseTabList(LuoexTransferFragment.this.tabListJson);
                List<String> indexList = new ArrayList<>();

                // With an empty tab list none of the layout, applicant or picker setup below runs.
                if(tabListSort.size() != 0){
                    //筛选出所有的类型 index
                    for(int i = 0; i < tabListSort.size(); i++){
                        indexList.add(tabListSort.get(i).getIndex());
                    }
                    // Three layouts: "9" or "10" without "0" offers only external sources; "9" or
                    // "10" with "0" adds the own-unit option and the type row; anything else shows
                    // only own-unit car selection. For indexes ["9","10"] unitType becomes 2, for
                    // ["10"] it becomes 1, for ["0","9"] it becomes 0.
                    if((indexList.contains("9") || indexList.contains("10")) && !indexList.contains("0")){
                        //公务用车
                        leaseCompanyLayout.setVisibility(View.VISIBLE);
                        feeLayout.setVisibility(View.VISIBLE);
                        carTypeSection.setVisibility(View.GONE);
                        carTypeSelectLayout.setVisibility(View.GONE);
                        unitLayout.setVisibility(View.GONE);
                        // The fee selector and both company lists are loaded here; either company
                        // loader may later auto-select a company and call updateUnitTypeView
                        // again.
                        loadCarTypeFees();
                        loadLeaseCompanies();
                        loadServiceCompanies();
                        // With both "9" and "10" the service center is the initial choice and both
                        // source radios plus the type row are shown; "9" alone hides the rent
                        // radio, "10" alone hides the service radio and starts on the lease
                        // source.
                        if(indexList.contains("9") && indexList.contains("10")){
                            unitType = 2;
                            rentLayout.setVisibility(View.VISIBLE);
                            serviceLayout.setVisibility(View.VISIBLE);
                            typeLayout.setVisibility(View.VISIBLE);
                        }else if(indexList.contains("9") && !indexList.contains("10")){
                            unitType = 2;
                            rentLayout.setVisibility(View.GONE);
                            serviceLayout.setVisibility(View.VISIBLE);
                            typeLayout.setVisibility(View.GONE);
                        }else if(!indexList.contains("9") && indexList.contains("10")){
                            unitType = 1;
                            rentLayout.setVisibility(View.VISIBLE);
                            serviceLayout.setVisibility(View.GONE);
                            typeLayout.setVisibility(View.GONE);
                        }
                    }else if((indexList.contains("9") || indexList.contains("10")) && indexList.contains("0")){
                        //公务车、公务用车
                        typeLayout.setVisibility(View.VISIBLE);
                        // Car type list mode shows the car type section, real car mode shows the
                        // plate selector; the fee row stays hidden because this branch starts on
                        // the own-unit source.
                        if(isCarListMode){
                            feeLayout.setVisibility(View.GONE);
                            carTypeSection.setVisibility(View.VISIBLE);
                            carTypeSelectLayout.setVisibility(View.GONE);
                        }else {
                            feeLayout.setVisibility(View.GONE);
                            carTypeSection.setVisibility(View.GONE);
                            carTypeSelectLayout.setVisibility(View.VISIBLE);
                        }
                        unitLayout.setVisibility(View.VISIBLE);
                        loadCarTypeFees();
                        loadLeaseCompanies();
                        loadServiceCompanies();
                        // unitType is 0 in every sub-case here; only the rent and service radios'
                        // visibility differs.
                        if(indexList.contains("9") && indexList.contains("10")){
                            unitType = 0;
                            //标准公务车、租赁企业、服务中心  三个都要显示
                            rentLayout.setVisibility(View.VISIBLE);
                            serviceLayout.setVisibility(View.VISIBLE);
                        }else if(indexList.contains("9") && !indexList.contains("10")){
                            //标准公务车、服务中心
                            unitType = 0;
                            rentLayout.setVisibility(View.GONE);
                            serviceLayout.setVisibility(View.VISIBLE);
                        }else if(!indexList.contains("9") && indexList.contains("10")){
                            unitType = 0;
                            rentLayout.setVisibility(View.VISIBLE);
                            serviceLayout.setVisibility(View.GONE);
                        }
                    }else {
                        // unitType is not assigned in this branch, so it keeps its current value,
                        // 0 unless changed earlier.
                        typeLayout.setVisibility(View.GONE);
                        leaseCompanyLayout.setVisibility(View.GONE);
                        //只有公务车
                        if(isCarListMode){
                            feeLayout.setVisibility(View.GONE);
                            carTypeSection.setVisibility(View.VISIBLE);
                            carTypeSelectLayout.setVisibility(View.GONE);
                        }else {
                            feeLayout.setVisibility(View.GONE);
                            carTypeSection.setVisibility(View.GONE);
                            carTypeSelectLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Applies unitType-specific visibility on top of what was set above; for
                    // example, the first branch makes the lease row visible, but with unitType 2
                    // this call hides it again and shows the service center row.
                    updateUnitTypeView();
                    initApplicantInfo();
                    // When the service center flag is off, tapping anywhere on the applicant row
                    // opens the applicant picker.
                    if(!allowServiceCenter){
                        applyLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {  openApplyerPicker();  }
                        });
                    }
                }
            }
        }).requestData();
        // Cleared right after requestData is issued, so repeated visibility changes do not start
        // another load.
        needsReload = false;
    }



    /**
     * Raw tab list JSON from the loader, kept for parseTabList.
     */
    private String tabListJson;
    /**
     * Parses a JSON array of objects with "index" and "tablename" into TabInforModel items and
     * sorts them by TabInforModel's own ordering. An empty or "null" index falls back to the
     * item's position, so [{"index":"null"},{"index":"9"}] yields indexes "0" and "9". A missing
     * key or malformed JSON throws into the catch, which keeps the items parsed so far; empty
     * input gives an empty list.
     */
    private List<TabInforModel> parseTabList(String json) {
        List<TabInforModel> tabListSort = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    TabInforModel tabInfor = new TabInforModel();
                    String temp = jsonObj.getString("index");
                    String tabname = jsonObj.getString("tablename");

                    if (!TextUtils.isEmpty(temp) && !"null".equals(temp)) {
                        tabInfor.setIndex(temp);
                    } else {
                        tabInfor.setIndex("" + i);
                    }
                    tabInfor.setTabname(tabname);
                    tabListSort.add(tabInfor);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(tabListSort);
        return tabListSort;
    }

    /**
     * 获取服务中心列表
     */
    private void loadServiceCompanies() {
        HashMap<String, String> params = new HashMap<>();
        RequestTask rentCarsTask = new RequestTask(getActivity(), null);
        rentCarsTask.setDialogMode(2);
        rentCarsTask.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> resultJson, Map<String, String> errUrl) {
                try {
                    // A response without "model" throws here and ends in the system error toast.
                    String json = resultJson.get("model").toString();
                    Map<String, String> modelMap = JsonUtils.jsonToMap(json);
                    Log.d("lyyo", "modelMap: " + modelMap);
                    // A null model map is replaced by one whose "list" is an empty string, so
                    // parsing continues with no companies.
                    if(modelMap == null){
                        modelMap = new HashMap<>();
                        modelMap.put("list","");
                    }
                    String companyListJson = modelMap.get("list").toString();
                    TypeToken<List<RentCompanyBean>> typeToken = new TypeToken<List<RentCompanyBean>>() {
                    };
                    serviceCompanies = JsonUtils.fromJson(companyListJson, typeToken);
                    if(serviceCompanies != null && serviceCompanies.size() != 0){

                        if(serviceCompanies.size() == 1){
                            RentCompanyBean company = serviceCompanies.get(0);
                            if(company.getCompanyList() != null && company.getCompanyList().size() == 1){
                                serviceCompanyId = company.getCompanyList().get(0).getCompanyId();
                                companyId = company.getCompanyList().get(0).getCompanyId();
                                serviceCompanyName = company.getCompanyList().get(0).getCompanyName();
                                // serviceCompanyName is the shared name sent on submit and can be
                                // overwritten by the lease loader or an event; serviceCompanyName2
                                // keeps the center's name so updateUnitTypeView can restore it
                                // when unitType returns to 2.
                                serviceCompanyName2 = company.getCompanyList().get(0).getCompanyName();
                                serviceCenterText.setText(serviceCompanyName);
                                if (callback != null) {
                                    callback.onCompanyIdChanged(companyId);
                                }
                            }

                        }
                        // Re-running the unit type view reassigns companyId from serviceCompanyId
                        // or rentCompanyId when unitType is 1 or 2, so whichever loader answers
                        // last does not leave the wrong id for those types.
                        updateUnitTypeView();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        rentCarsTask.execute(CarEasyApiConstants.serviceListUrl, params);
    }

    /**
     * 获取租赁公司列表
     */
    private void loadLeaseCompanies() {
        HashMap<String, String> params = new HashMap<>();
        RequestTask rentCarsTask = new RequestTask(getActivity(), null);
        rentCarsTask.setDialogMode(2);
        rentCarsTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultJson, Map<String, String> errUrl) {
                try {
                    String json = resultJson.get("model").toString();
                    Map<String, String> modelMap = JsonUtils.jsonToMap(json);
                    Log.d("lyyo", "modelMap: " + modelMap);
                    if(modelMap == null){
                        modelMap = new HashMap<>();
                        modelMap.put("list","");
                    }
                    String companyListJson = modelMap.get("list").toString();
                    TypeToken<List<RentCompanyBean>> typeToken = new TypeToken<List<RentCompanyBean>>() {
                    };
                    leaseCompanies = JsonUtils.fromJson(companyListJson, typeToken);
                    if(leaseCompanies != null && leaseCompanies.size() != 0){
                        if(leaseCompanies.size() == 1){  //只有1个租赁企业
                            RentCompanyBean company = leaseCompanies.get(0);
                            if(company.getCompanyList() != null && company.getCompanyList().size() == 1){  //只有一个子租赁企业
                                rentCompanyId = company.getCompanyList().get(0).getCompanyId();
                                companyId = company.getCompanyList().get(0).getCompanyId();
                                // serviceCompanyName is also set here because it is the single
                                // company name field passed to submitApply for either source.
                                serviceCompanyName = company.getCompanyList().get(0).getCompanyName();
                                rentCompanyName = company.getCompanyList().get(0).getCompanyName();
                                leaseCompanyText.setText(serviceCompanyName);
                                if (callback != null) {
                                    callback.onCompanyIdChanged(companyId);
                                }
                            }

                        }
                        updateUnitTypeView();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        rentCarsTask.execute(CarEasyApiConstants.serviceOrganListUrl, params);
    }

    /**
     * Binds the fee-based car selector for the current companyId, the address labels and the
     * carTypeList selection. On selection it keeps the first entry of each carTypeId, so ids [A,
     * B, A] become [A, B], then fills feeText and carTypeIds either from brand/model names
     * (showFee on) or from car type names (showFee off).
     */
    private void loadCarTypeFees() {
        SelectCarUtil2 selectCarHelper = SelectCarUtil2.create().setTransferFragment(this, rootView).setCarTypes(carTypeList);
        selectCarHelper.setCarTypeListener(new SelectCarUtil2.CarTypeListener() {
            @Override
            public void onCarTypesSelected(List<CarTypeBean> list) {

                carTypeList = list;

                List<CarTypeBean> selectedcarTypeBeans = new ArrayList<>();
                for(int i=0; i<carTypeList.size(); i ++) {
                    CarTypeBean temp = carTypeList.get(i);
                    // The first entry is always kept; later entries are kept only if no kept entry
                    // has the same carTypeId.
                    if(i == 0) {
                        selectedcarTypeBeans.add(temp);
                    } else {
                        boolean done = false;
                        for(int j = 0 ; j < selectedcarTypeBeans.size(); j ++) {
                            if(TextUtils.equals(temp.getCarTypeId(),selectedcarTypeBeans.get(j).getCarTypeId())) {
                                done = true;
                                break;
                            }
                        }
                        if(!done) {
                            selectedcarTypeBeans.add(temp);
                        }
                    }
                }
                if(showFee){
                    List<CarTypeBean.brandModelListBean> brandListData = new ArrayList<>();
                    CommonUtils.collectBrandModels(brandListData,selectedcarTypeBeans);

                    // Each brand and model name pair is joined without a space and followed by
                    // one, so two models show as "BrandModel BrandModel2 " with a trailing space.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < brandListData.size(); i++) {
                        CarTypeBean.brandModelListBean bean = brandListData.get(i);
                        sb.append(StringDefaults.orEmpty(bean.getBrandName()) + StringDefaults.orEmpty(bean.getModelName())).append(" ");
                    }
                    feeText.setText(sb);
                    // carTypeIds holds the JSON that validateAndSubmit accepts as a car choice and
                    // submitApply sends.
                    carTypeIds = CarJsonBuilder.buildBrandModelJson(brandListData);
                }else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < selectedcarTypeBeans.size(); i++) {
                        CarTypeBean bean = selectedcarTypeBeans.get(i);
                        sb.append(StringDefaults.orEmpty(bean.getCarType())).append(" ");
                    }
                    feeText.setText(sb);
                    carTypeIds = CarJsonBuilder.buildCarTypeJson(selectedcarTypeBeans);
                }

            }
        });
        selectCarHelper.bindSelectButton(companyId, null, upAddressText, downAddressText, true);
    }

    /**
     * Only one of the two message blocks is visible at a time, matching isPickUp.
     */
    private void toggleMessageLayout() { // 根据接送机选择切换布局
        if (isPickUp) {
            // 选择“接机”，显示接机布局，隐藏送机布局
            pickUpMessageLayout.setVisibility(View.VISIBLE);
            dispatchMessageLayout.setVisibility(View.GONE);
        } else {
            // 选择“送机”，显示送机布局，隐藏接机布局
            dispatchMessageLayout.setVisibility(View.VISIBLE);
            pickUpMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All these views route to onClick; the applicant row is wired separately in loadApplyData and
     * the add-reason icon in onLoaded.
     */
    private void bindClickListeners() {
        // 绑定交互元素的点击事件
        applyerChooseIcon.setOnClickListener(this);
        pickUpRadio.setOnClickListener(this);
        dispatchRadio.setOnClickListener(this);

        flightNumberLayout.setOnClickListener(this);
        pickUpLayout.setOnClickListener(this);
        downAddressLayout.setOnClickListener(this);

        useCarTimeLayout.setOnClickListener(this);
        upAddressLayout.setOnClickListener(this);
        airportLayout.setOnClickListener(this);

        carTypeLayout.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);

        applyButton.setOnClickListener(this);

        unitRadio.setOnClickListener(this);
        rentRadio.setOnClickListener(this);
        leaseCompanyLayout.setOnClickListener(this);
        serviceCentreRadio.setOnClickListener(this);
        serviceCenterLayout.setOnClickListener(this);

    }
    /**
     * Reads the default applicant from the "user_info_car" preferences, with missing keys read as
     * empty strings, and shows name and phone. Then it sets up the passenger picker, reports the
     * allow-other-user flag, the fee flag and a fixed car source string to the host, and binds
     * both the car type and the plate selectors.
     */
    private void initApplicantInfo() {
        SharedPreferences preferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
        applyerName = preferences.getString("applyUserRealName", "");
        applyerPhone = preferences.getString("applyUserPhone", "");
        deptId = preferences.getString("deptId", "");
        deptName = preferences.getString("deptName", "");
        jobNo = preferences.getString("jobNo", "");
        duty = preferences.getString("duty", "");
        applyerId = preferences.getString("applyUserId", "");
        applyerNameText.setText(applyerName);
        applyerPhoneText.setText(applyerPhone);

        // The picker starts from the current useCarPersons list; its callback replaces the list
        // and the label with the picker's returned values.
        UseCarPersonUtil.create().attachFragmentWithShowAll(this, rootView, allowPersonChange).setListData2(useCarPersons).setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> list, String personsString) {
                        LuoexTransferFragment.this.useCarPersons = list;
                        LuoexTransferFragment.this.useCarPersonText.setText(personsString);
                    }
                });
        if (callback != null) {
            callback.onAllowOtherUserChanged(allowOtherUser);
        }
        if (callback != null) {
            callback.onFeeVisibilityChanged(showFee);
        }

        if (callback != null) {
            callback.onCarSourceChanged("OTHERUSERCAR");
        }

        // Both selectors are bound whatever the mode; the visibility set earlier decides which one
        // the user can reach.
        loadCarTypeNames();
        loadPlateNumbers();
    }

    /**
     * Binds SelectCarsHelper to the current applyCarBeans; on selection it replaces the list and
     * shows each plate followed by a space, so plates A1 and B2 show as "A1 B2 ".
     */
    private void loadPlateNumbers() {
        SelectCarsHelper.create().setFragmentAndView(this, rootView).setCars(applyCarBeans).setListener(new SelectCarsHelper.CarsSelectListener() {
            @Override
            public void onCarsSelected(List<ApplyCarBaseBean> list) {
                applyCarBeans = list;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).getCarNo()).append(" ");
                }
                plateNumberText.setText(sb);
            }
        }).bindClickListener();
    }

    /**
     * Binds SelectCarTypeHelper to carTypeBeans; on selection it builds the label from
     * carTypeBeans, dropping entries whose carTypeId is already listed, and shows each type name
     * followed by a space.
     */
    private void loadCarTypeNames() {
        SelectCarTypeHelper.create().setFragmentAndView(this, rootView).setCarTypes(carTypeBeans).setListener(new SelectCarTypeHelper.CarTypeSelectListener() {
            @Override
            public void onCarTypeSelected(List<CarTypeBean> list) {
                List<CarTypeBean> selectedcarTypeBeans = new ArrayList<>();
                for (int i = 0; i < carTypeBeans.size(); i++) {
                    CarTypeBean temp = carTypeBeans.get(i);
                    if (i == 0) {
                        selectedcarTypeBeans.add(temp);
                    } else {
                        boolean done = false;
                        for (int j = 0; j < selectedcarTypeBeans.size(); j++) {
                            if (TextUtils.equals(temp.getCarTypeId(), selectedcarTypeBeans.get(j).getCarTypeId())) {
                                done = true;
                                break;
                            }
                        }
                        if (!done) {
                            selectedcarTypeBeans.add(temp);
                        }
                    }
                }
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectedcarTypeBeans.size(); i++) {
                    CarTypeBean bean = selectedcarTypeBeans.get(i);
                    sb.append(bean.getCarType()).append(" ");
                }
                carTypeText.setText(sb);
            }
        }).bindClickListener();
    }

    /**
     * Finds every form view in the inflated layout; later lookups rely on generic findViewById
     * inference instead of casts.
     */
    private void bindViews(View v) {
        applyerNameText = (TextView) v.findViewById(R.id.tv_apply_person);
        applyerPhoneText = (AlwaysMarqueeTextView) v.findViewById(R.id.tv_apply_person_phone);
        applyerChooseIcon = (ImageView) v.findViewById(R.id.iv_choice_apply_person);
        applyLayout = (RelativeLayout) v.findViewById(R.id.rl_apply);

        useCarPersonText = (TextView) v.findViewById(R.id.tv_use_car_person);

        pickUpRadio = (ImageView) v.findViewById(R.id.iv_pick_up);
        dispatchRadio = (ImageView) v.findViewById(R.id.iv_dispatch);

        pickUpMessageLayout = (LinearLayout) v.findViewById(R.id.ll_pick_up_message);
        flightNumberLayout = (RelativeLayout) v.findViewById(R.id.rl_flight_number);
        flightNumberText = (TextView) v.findViewById(R.id.tv_flight_number);
        flightPlaceText = (TextView) v.findViewById(R.id.tv_flight_place);
        arriveTimeText = (TextView) v.findViewById(R.id.tv_arrive_time);

        airportNameText = (TextView) v.findViewById(R.id.tv_airport_name);

        pickUpLayout = (RelativeLayout) v.findViewById(R.id.rl_pick_up);
        pickUpTimeText = (AlwaysMarqueeTextView) v.findViewById(R.id.tv_pick_up_time);

        downAddressLayout = (RelativeLayout) v.findViewById(R.id.rl_down_address);
        downAddressText = (TextView) v.findViewById(R.id.tv_down_address);
        dispatchMessageLayout = (LinearLayout) v.findViewById(R.id.ll_dispatch_message);

        useCarTimeLayout = (RelativeLayout) v.findViewById(R.id.rl_use_car_time);
        useCarTimeText = (AlwaysMarqueeTextView)v.findViewById(R.id.tv_use_car_time);

        upAddressLayout = (RelativeLayout) v.findViewById(R.id.rl_up_address);
        upAddressText = (TextView) v.findViewById(R.id.tv_up_address);

        airportLayout = (RelativeLayout) v.findViewById(R.id.rl_airport);
        airportText = (TextView) v.findViewById(R.id.tv_airport);

        carTypeLayout = (RelativeLayout) v.findViewById(R.id.rl_choice_car_type);
        carTypeText = (TextView) v.findViewById(R.id.tv_chocie_car_type);
        plateNumberText = (TextView) v.findViewById(R.id.tv_chocie_selectcartype);
        carTypeSection = (LinearLayout) v.findViewById(R.id.ll_cartype);
        carTypeSelectLayout = (LinearLayout) v.findViewById(R.id.selectcartype);
        feeLayout = (LinearLayout) v.findViewById(R.id.selectcartype_fee);
        feeText = (TextView) v.findViewById(R.id.tv_chocie_selectcartype_fee);

        reasonLayout = (RelativeLayout) v.findViewById(R.id.rl_reason);
        reasonText = (TextView) v.findViewById(R.id.tv_chocie_reason);

        applyButton = (BigButton) v.findViewById(R.id.bt_apply);

        // Marks the data as needing a load now that the views exist; setUserVisibleHint acts on
        // this flag.
        needsReload = true;
        typeLayout = v.findViewById(R.id.rl_choice_type);
        unitRadio =  v.findViewById(R.id.iv_unit);
        rentRadio =  v.findViewById(R.id.iv_rent);
        leaseCompanyLayout =  v.findViewById(R.id.rl_lease_company);
        leaseCompanyText = v.findViewById(R.id.tv_choice_rent_company);
        serviceCentreRadio =  v.findViewById(R.id.iv_service_centre);
        serviceLayout =  v.findViewById(R.id.ll_service);
        serviceCenterLayout =  v.findViewById(R.id.rl_service_center);
        serviceCenterText = v.findViewById(R.id.tv_choice_service_center);
        unitLayout =  v.findViewById(R.id.ll_unit);
        rentLayout =  v.findViewById(R.id.ll_rent);


        plateEdit = v.findViewById(R.id.ed_car_num);
        // The count field gets a DecimalInputUtils watcher built from 999 and 1; validateAndSubmit
        // later rejects an empty value or zero.
        plateEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(plateEdit, 999,1));
    }

    /**
     * Request code 7 is handled in onActivityResult, where the selected applicant replaces the
     * default one.
     */
    private void openApplyerPicker() {
        Intent intent = new Intent(getActivity(), SelectApplyerActivity.class);
        startActivityForResult(intent, 7);
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id; each branch either changes local state, opens a picker or
        // launches a screen whose result comes back later.
        int id = v.getId();

        if(id==R.id.rl_apply || id==R.id.iv_choice_apply_person && !allowServiceCenter){
            openApplyerPicker();
        }else if (id == R.id.iv_pick_up) { // 点击“接机”单选按钮逻辑
            // Switching mode only swaps the radio images and the visible block; values already
            // entered in the other block are kept.
            isPickUp = true;
            pickUpRadio.setImageResource(R.drawable.choose_checkbox_selected);
            dispatchRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            toggleMessageLayout();

        }else if (id == R.id.iv_dispatch) { // 点击“送机”单选按钮逻辑
            isPickUp = false;
            pickUpRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            dispatchRadio.setImageResource(R.drawable.choose_checkbox_selected);
            toggleMessageLayout();


        } else if (id == R.id.rl_flight_number) { // 点击“航班”输入框，准备跳转航班搜索页面
           openFlightSearch();
        } else if (id == R.id.rl_pick_up) { // 点击“接机时间”选择框，显示时间滚轮选择器
            showArriveTimeWheel();
        } else if (id == R.id.rl_down_address) { // 点击“下车点”选择框，准备跳转地址选择
            // The flag is set before launching because both address pickers share request code 9
            // and the "upOrDown" extra is the only difference in the launch.
            isDownSelect = true;
            Intent intent = new Intent(getActivity(), TBLuoexChooseAddressActivity.class);
            intent.putExtra("upOrDown", "down");
            intent.putExtra("isShow", true);
            startActivityForResult(intent, 9);
        } else if (id == R.id.rl_use_car_time) { // 点击“用车时间”选择框，显示时间选择器
            showUseCarTimePicker();
        } else if (id == R.id.rl_up_address) { // 点击“上车点”选择框，准备跳转地址选择
            isDownSelect = false;
            Intent intent = new Intent(getActivity(), TBLuoexChooseAddressActivity.class);
            intent.putExtra("upOrDown", "up");
            intent.putExtra("isShow", true);
            startActivityForResult(intent, 9);
        } else if (id == R.id.rl_airport) { // 点击“机场”选择框，准备跳转机场选择
            openAirportSelect();
        } else if (id == R.id.rl_choice_car_type) { // 点击“车型”选择框
            // Re-creates and re-binds the selector matching the car mode each time the row is
            // tapped.
            if(isCarListMode) {
                loadCarTypeNames();
            } else {
                loadPlateNumbers();
            }
        } else if (id == R.id.rl_reason) {
            // A new reason model is created on every tap; the loaded reasons arrive in onLoaded.
            reasonModel = new UserReasonModel(getActivity());
            reasonModel.loadReasons(0);
            reasonModel.setListener(this);

        } else if (id == R.id.bt_apply) {
            validateAndSubmit();

        } else if (id == R.id.iv_add_reason) {
            Intent intent = new Intent(getActivity(), CustomReasonActivity.class);
            startActivity(intent);
            if (reasonSelectView != null) {
                reasonSelectView.dismiss();
            }
        }else if(id ==R.id.iv_unit){
               // Each unit radio sets its type, refreshes the layout and clears any cars or types
               // chosen for the previous source; updateUnitTypeView also empties carTypeIds.
               unitType = 0;
               updateUnitTypeView();
                //清空选择车数据
                resetCarSelection();

        }else if(id ==R.id.iv_rent){
              unitType = 1;
              updateUnitTypeView();
                //清空选择车数据
                resetCarSelection();
        }else if(id ==R.id.iv_service_centre){
               unitType = 2;
              updateUnitTypeView();
                //清空选择车数据
                resetCarSelection();
        }else if(id==R.id.rl_service_center){ //选择服务中心
            // The chosen company comes back as an EventBus event handled by onReceiveEvent, which
            // acts only when the event reports isAir.
            Intent intent = new Intent(getActivity(), NewApplyCarSelectServiceCompanyActivity.class);
            intent.putExtra("luoexAir", true);
            intent.putExtra("isAir", true);
            startActivity(intent);
        }else if(id==R.id.rl_lease_company){//选择租赁公司
            Intent intent = new Intent(getActivity(), NewApplyCarSelectCompanyActivity.class);
            intent.putExtra("luoexAir", true);
            intent.putExtra("isAir", true);
            startActivity(intent);
        }
    }

    /**
     * Empties the three car selection lists and their labels; carTypeIds is not touched here
     * because the preceding updateUnitTypeView call already clears it.
     */
    private void resetCarSelection() {
        applyCarBeans.clear();
        carTypeBeans.clear();
        carTypeList.clear();
        carTypeText.setText("");
        plateNumberText.setText("");
        feeText.setText("");
    }

    /**
     * Applies the layout for unitType: 0 shows the car type section or plate selector by mode and
     * leaves companyId alone; 1 and 2 show their company row and the fee row, and set companyId
     * from the auto-selected company only when the loaded list has exactly one entry, otherwise to
     * an empty string. For example, unitType 1 with three lease companies leaves the label and
     * companyId empty until the user picks one. The host is notified of the unit type at the end
     * whatever its value.
     */
    private void updateUnitTypeView() {

        if(unitType ==0){
            leaseCompanyLayout.setVisibility(View.GONE);
            serviceCenterLayout.setVisibility(View.GONE);

            if(isCarListMode) {
                feeLayout.setVisibility(View.GONE);
                carTypeSection.setVisibility(View.VISIBLE);
                carTypeSelectLayout.setVisibility(View.GONE);
            } else {
                feeLayout.setVisibility(View.GONE);
                carTypeSection.setVisibility(View.GONE);
                carTypeSelectLayout.setVisibility(View.VISIBLE);
            }

            carTypeIds = "";
            unitRadio.setImageResource(R.drawable.choose_checkbox_selected);
            rentRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            serviceCentreRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        }else if(unitType ==1){
            leaseCompanyLayout.setVisibility(View.VISIBLE);
            serviceCenterLayout.setVisibility(View.GONE);
            // Making the lease row visible a second time has no further effect.
            leaseCompanyLayout.setVisibility(View.VISIBLE);
            feeLayout.setVisibility(View.VISIBLE);
            carTypeSection.setVisibility(View.GONE);
            carTypeSelectLayout.setVisibility(View.GONE);

            unitRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            rentRadio.setImageResource(R.drawable.choose_checkbox_selected);
            serviceCentreRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            carTypeIds = "";
            if(leaseCompanies != null && leaseCompanies.size() ==1){
                leaseCompanyText.setText(rentCompanyName);
                companyId = rentCompanyId;
                feeText.setText("");
                if (callback != null) {
                    callback.onCompanyIdChanged(companyId);
                }
            }else {
                leaseCompanyText.setText("");
                companyId = "";
                feeText.setText("");
                if (callback != null) {
                    callback.onCompanyIdChanged(companyId);
                }
            }
        }else if(unitType ==2){
            leaseCompanyLayout.setVisibility(View.GONE);
            serviceCenterLayout.setVisibility(View.VISIBLE);
            feeLayout.setVisibility(View.VISIBLE);
            carTypeSection.setVisibility(View.GONE);
            carTypeSelectLayout.setVisibility(View.GONE);

            unitRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            rentRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            serviceCentreRadio.setImageResource(R.drawable.choose_checkbox_selected);
            carTypeIds = "";
            if(serviceCompanies != null && serviceCompanies.size() ==1){
                serviceCenterText.setText(serviceCompanyName2);
                companyId = serviceCompanyId;
                feeText.setText("");
                if (callback != null) {
                    callback.onCompanyIdChanged(companyId);
                }
            }else {
                serviceCenterText.setText("");
                companyId = "";
                feeText.setText("");
                if (callback != null) {
                    callback.onCompanyIdChanged(companyId);
                }
            }
        }
        // Reported for every value, including ones outside 0 to 2, which change nothing else.
        if (callback != null) {
            callback.onUnitTypeChanged(unitType);
        }
    }

    /**
     * 0 matches the iv_unit radio, 1 the iv_rent radio and 2 the iv_service_centre radio.
     */
    private int unitType = 0;
    /**
     * Filled only by loadLeaseCompanies' single-company case and read back by updateUnitTypeView
     * for unitType 1.
     */
    private String rentCompanyId = "",rentCompanyName = ""; //租赁企业ID和name
    /**
     * Filled only by loadServiceCompanies' single-company case and read back by updateUnitTypeView
     * for unitType 2.
     */
    private String serviceCompanyId = "",serviceCompanyName2 = "";//服务中心ID
    private List<RentCompanyBean> leaseCompanies = new ArrayList<>();
    private List<RentCompanyBean> serviceCompanies = new ArrayList<>();

    /**
     * Checks the fields of the visible mode in a fixed order and shows the toast for the first
     * missing one, so the user sees one message per tap. A car choice passes if any of the car
     * type label, plate label or carTypeIds is non-empty.
     */
    private void validateAndSubmit() {
        String carTypeName = carTypeText.getText().toString().trim();
        String plateNumbers = plateNumberText.getText().toString().trim();
        String reason = reasonText.getText().toString().trim();
        String plateCount =plateEdit.getText().toString().trim();

        // For pick-up, with unitType 0, a count of "2", an airport shown and an empty pick-up
        // time, the first failing check is the time, so the usecartimenotnull toast appears.
        if (isPickUp) { // 如果当前是接机模式
            // 核对接机所需的各项信息
            String flightNumber = flightNumberText.getText().toString().trim();
            String flightRoute = flightPlaceText.getText().toString().trim();
            String airport = airportNameText.getText().toString().trim();
            String pickTime = pickUpTimeText.getText().toString().trim();
            if(this.callback != null) {
                // The pick-up time is reported to the host before any check, so the host is
                // updated even when validation fails.
                callback.onArriveTimeChanged(pickTime);
            }
            String downAddress = downAddressText.getText().toString().trim();
            // Company checks apply only to the lease (1) and service center (2) sources; the
            // own-unit source needs no company.
            if(unitType ==1 && JsonUtils.isEmpty(companyId)){
                showToast(getActivity().getResources().getString(R.string.selectleacompany));
            }else if(unitType ==2 && JsonUtils.isEmpty(companyId)){
                showToast(getActivity().getResources().getString(R.string.choice_service_center));
            }else  if(JsonUtils.isEmpty(plateCount)||Integer.valueOf(plateCount) ==0){
                showToast(getActivity().getResources().getString(R.string.usePersonNumber));
            }else if (JsonUtils.isEmpty(airport)) { // 检查机场
                showToast(getActivity().getResources().getString(R.string.xuantian1));
            } else if (JsonUtils.isEmpty(pickTime)) { // 检查接机时间
                showToast(getActivity().getResources().getString(R.string.usecartimenotnull));
            } else if (JsonUtils.isEmpty(downAddress)) { // 检查下车点
                showToast(getActivity().getResources().getString(R.string.free_travel_choose_down_place));
            } else if (JsonUtils.isEmpty(carTypeName) && JsonUtils.isEmpty(plateNumbers) && JsonUtils.isEmpty(carTypeIds)) { // 检查车型
                showToast(getActivity().getResources().getString(R.string.pleaseselectcartype));
            } else if (JsonUtils.isEmpty(reason)) { // 检查用车事由
                showToast(getActivity().getResources().getString(R.string.reasonnulls));
            } else { // 所有信息核对无误后，提交申请
                // For pick-up the airport name goes in as the departure address and the down
                // address as the third argument, together with the flight number.
                submitApply(airport, pickTime, downAddress,flightNumber, reason, plateCount);
            }
        } else { // 如果当前是送机模式
            // 核对送机所需的各项信息
            String dispatchTime = useCarTimeText.getText().toString().trim();
            String receptionAddress = upAddressText.getText().toString().trim();
            String airport = airportText.getText().toString().trim();
            if(unitType ==1 && JsonUtils.isEmpty(companyId)){
                showToast(getActivity().getResources().getString(R.string.selectleacompany));
            }else if(unitType ==2 && JsonUtils.isEmpty(companyId)){
                showToast(getActivity().getResources().getString(R.string.choice_service_center));
            }else  if(JsonUtils.isEmpty(plateCount)||Integer.valueOf(plateCount) ==0){
                showToast(getActivity().getResources().getString(R.string.usePersonNumber));
            }
            else if (JsonUtils.isEmpty(dispatchTime)) { // 检查用车时间
                showToast(getActivity().getResources().getString(R.string.usecartimenotnull));
            } else if (JsonUtils.isEmpty(receptionAddress)) { // 检查上车点
                showToast(getActivity().getResources().getString(R.string.free_travel_choose_up_place));
            } else if (JsonUtils.isEmpty(airport)) { // 检查航班对应的机场
                showToast(getActivity().getResources().getString(R.string.pleaseselectflight));
            } else if (JsonUtils.isEmpty(carTypeName) && JsonUtils.isEmpty(plateNumbers) && JsonUtils.isEmpty(carTypeIds)) { // 检查车型
                showToast(getActivity().getResources().getString(R.string.pleaseselectcartype));
            } else if (JsonUtils.isEmpty(reason)) { // 检查用车事由
                showToast(getActivity().getResources().getString(R.string.reasonnulls));
            } else { // 所有信息核对无误后，提交申请
                // For drop-off the pick-up address is the departure address, the airport the third
                // argument and no flight number is sent.
                submitApply(receptionAddress, dispatchTime, airport,"", reason, plateCount);
            }
        }
    }

    /**
     * Serializes passengers, cars, car types and stopovers to JSON, builds the route JSON in the
     * direction of the current mode and hands everything to AirportCarSubmitter. Pick-up mode
     * reads airportBean, filled by handleFlightResult; drop-off mode reads airportAddress, filled
     * by handleAirportResult, so those results must have arrived before submitting.
     */
    private void submitApply(String departDetailedAddress, String departTime, String upAddress,String flightTrainNumber, String reason, String useCarNumber) {

        String usePersonStr= CarJsonBuilder.buildUseCarPersonJson(useCarPersons);
        String applyCarStr = CarJsonBuilder.buildCarListJson(applyCarBeans);
        String carTypeStr = CarJsonBuilder.buildCarTypeJson(this.carTypeBeans);


        String viaAddresses = CarJsonBuilder.buildStopoverJson(this.stopovers);

        String routeJson = "";
        // Pick-up routes from the flight's arrival airport through the stopovers to the chosen
        // drop point; drop-off routes from the chosen pick-up point through the stopovers to the
        // selected airport.
        if (isPickUp) {
            routeJson = CarJsonBuilder.buildRouteWithDetailReorderedJson(airportBean.getArrCity()
                    , airportBean.getAddress()
                    ,airportBean.getLocationName()
                    , "" + airportBean.getLat()
                    , "" + airportBean.getLng()
                    , stopovers
                    , downLocation
                    ,  downLat
                    ,  downLng
                    ,  downCity
                    ,arriveLineAddress);
        } else {
            routeJson = CarJsonBuilder.buildRouteWithDetailReorderedJson( upCity
                    , upLineAddress
                    ,upLocation
                    ,  "" + upLat
                    ,  "" + upLng
                    ,stopovers, airportAddress.getAddress(),  airportAddress.getLat(), airportAddress.getLng(), airportAddress.getCity(), airportAddress.getLineAddress());
        }

        AirportCarSubmitter.submitAirportCar(getActivity()
                , true
                , deptId
                ,deptName
                , applyerId
                , applyerName
                , this.applyerPhone
                , usePersonStr
                , departTime
                , reason
                , isCarListMode
                , carTypeStr
                , useRealCarMode
                , applyCarStr
                , departDetailedAddress
                , viaAddresses
                , upAddress
                ,jobNo
                ,duty
                ,flightTrainNumber
                ,isPickUp
                ,unitType
                ,carTypeIds
                ,companyId
                ,serviceCompanyName
                ,showFee
                ,routeJson

                ,useCarNumber
        );
    }

    /**
     * Airport chosen for drop-off, built in handleAirportResult and used as the route end in
     * submitApply.
     */
    private OnlineApplyOrderAddressBean airportAddress;


    /**
     * Request code 112 with result 111 triggers handleFlightResult, which reads the flight from
     * the shared orders rather than from the result Intent.
     */
    private void openFlightSearch() {
        Intent intent = new Intent(getActivity(), FlightSearchActivity.class);
        intent.putExtra("time", "");
        startActivityForResult(intent, 112);
    }

    /**
     * The send order's type is passed along; handleAirportResult runs for request code 2 in
     * onActivityResult.
     */
    private void openAirportSelect() {
        AirportOrStationActivity.startWithoutCity(getActivity(), this, getString(R.string.person_travel_airport), sendOrder.getType());
    }

    private void showUseCarTimePicker() {
        if (useCarTimePicker == null) {
            useCarTimePicker = new DateTimePickerPresenter(getActivity(), this);
        }
        useCarTimePicker.showPicker();

    }

    /**
     * Stores the chosen pick-up point (name, coordinate strings, line address, city), shows its
     * name and sends the host a route node built from the parsed latitude and longitude.
     */
    private void handleUpAddressResult(Intent data) {
        if (data != null) {
            upLocation = data.getStringExtra("location");
            upLng = data.getStringExtra("Lng");
            upLat = data.getStringExtra("Lat");
            final LatLng latLng = data.getParcelableExtra("latng");
            upLineAddress = data.getStringExtra("lineAddress");
            upCity = data.getStringExtra("city");
            upAddressText.setText(upLocation);
            PlanNode upAddressNode  = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));
            if (callback != null) {
                callback.onUpNodeChanged(upAddressNode);
            }
        }
    }

    /**
     * The up* fields hold the last chosen drop-off departure point and are read by submitApply's
     * route JSON.
     */
    private String upLocation;

    private String upLng;
    private String upLat;
    private String upLineAddress;
    private String upCity;

    /**
     * The down* fields hold the last chosen pick-up drop point and are read by submitApply's route
     * JSON.
     */
    private String downLocation;

    private String downLng;

    /**
     * Same as handleUpAddressResult for the drop point of pick-up mode; the line address is kept
     * in arriveLineAddress for the route JSON.
     */
    private void handleDownAddressResult(Intent data) {
        if (data != null) {
            downLocation = data.getStringExtra("location");
            downLng = data.getStringExtra("Lng");
            downLat = data.getStringExtra("Lat");
            final LatLng latLng = data.getParcelableExtra("latng");
            arriveLineAddress = data.getStringExtra("lineAddress");
            downCity = data.getStringExtra("city");
            downAddressText.setText(downLocation);

            PlanNode downAddressNode  = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));
            if (callback != null) {
                callback.onDownNodeChanged(downAddressNode);
            }
        }
    }

    private String downLat;
    private String downCity;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host gets the stopover list after every returning screen, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (callback != null) {
            callback.onStopoversChanged(stopovers);
        }
        switch (requestCode) {
            case 112: { // 从航班搜索页面返回
                // Only a result code of 111 counts as a chosen flight; the old pick-up time is
                // cleared because it was derived from the previous arrival, and the wheel reopens
                // to pick a new offset.
                if (resultCode == 111) { // 航班搜索成功
                    handleFlightResult(); // 处理航班信息
                    pickUpTimeText.setText(""); // 清空原有的接机时间
                    showArriveTimeWheel(); // 重新弹出时间滚轮

                }

                break;
            }
            case 2: { // 从机场选择页面返回
                handleAirportResult(data);
                break;
            }

            //选择申请人
            case 7: { // 从申请人选择页面返回
                // The applicant result is applied whenever data is present; resultCode is not
                // checked.
                if (data != null) {
                    deptId = data.getStringExtra("selectDeptId");
                    deptName = data.getStringExtra("selectDeptName");
                    jobNo = data.getStringExtra("jobNo");
                    duty = data.getStringExtra("duty");
                    applyerId = data.getStringExtra("selectUserId");
                    this.applyerName = data.getStringExtra("selectRealName");
                    this.applyerPhone = data.getStringExtra("selectPhone");

                    applyerNameText.setText(applyerName);
                    applyerPhoneText.setText(applyerPhone);
                }
                break;
            }
            // The shared address request code is routed by isDownSelect, which onClick set before
            // launching the picker.
            case 9:
                if (isDownSelect) {
                    handleDownAddressResult(data);
                } else {
                    handleUpAddressResult(data);
                }
                break;


            default:
                break;
        }
    }

    /**
     * Fills the pick-up block from the shared orders: flight number, arrival date and time, route
     * cities, airport name and the route start node. For an arrival value shaped like "yyyy-MM-dd
     * HH:mm", characters 5–7 give the month, 8–10 the day and 11–16 the clock time, shown as
     * month, month label, day, day label, time and arrive label. The full arrival value is also
     * written back to pickUpOrder.
     */
    private void handleFlightResult() {
        // The number from sendOrder is shown first and then replaced at the end by pickUpOrder's
        // number, or cleared when that is empty.
        flightNumberText.setText(sendOrder.getFlightTrainNumber());
        flightNumberText.setTextColor(getActivity().getResources().getColor(R.color.tv_c5_color));
        airportBean =pickUpOrder.getAirportOrStationBean();

        if (airportBean != null) {
            arriveHourMinute = airportBean.getArrTime();
            if (!JsonUtils.isEmpty(arriveHourMinute)) {
                String month = arriveHourMinute.substring(5, 7);
                String day = arriveHourMinute.substring(8, 10);
                arriveDisplay = month + getActivity().getResources().getString(R.string.month_luoex) + day + getActivity().getResources().getString(R.string.day_luoex);
                arriveTime = arriveHourMinute.substring(11, 16);
               arriveTimeText.setText(arriveDisplay + " " + arriveTime + getActivity().getResources().getString(R.string.arrive));
                pickUpOrder.setFlightTrainArriveTime(arriveHourMinute);
            }
            String depCity = airportBean.getDepCity(); // 获取出发城市
            String arrCity = airportBean.getArrCity(); // 获取到达城市
            flightPlaceText.setText(StringDefaults.orEmpty(depCity + "-" + arrCity)); // 在航班信息区显示出发地和目的地
            String locationName = airportBean.getLocationName(); // 获取机场名称

            // The arrival airport is the start of a pick-up route, so it is sent to the host as
            // the up node.
            PlanNode upAddressNode  = PlanNode.withLocation(new LatLng(Double.valueOf(airportBean.getLat()), Double.valueOf(airportBean.getLng())));
            if (callback != null) {
                callback.onUpNodeChanged(upAddressNode);
            }
            airportNameText.setVisibility(View.VISIBLE);
            airportNameText.setText(StringDefaults.orEmpty(locationName)); // 在航班信息区显示机场名称
        }
        if (!JsonUtils.isEmpty(pickUpOrder.getFlightTrainNumber())) {
            flightNumberText.setText(pickUpOrder.getFlightTrainNumber());
        } else {
            flightNumberText.setText("");
        }
    }

    /**
     * Arrival airport of the chosen flight; submitApply uses it as the pick-up route start.
     */
    private AirportOrStationBean airportBean;
    private String arriveDisplay = "";

    /**
     * Reads the chosen airport from the "A_OR_S" and "CITY" extras, builds airportAddress from it,
     * shows its name, sends it to the host as the route end node and stores it on sendOrder. A
     * missing bean shows the choose-again toast; the bean, or null, is stored on sendOrder in both
     * cases.
     */
    private void handleAirportResult(Intent data) {
        // 从机场/车站选择页面返回后，处理选择的机场信息
        if (data != null) {
            AirportOrStationBean bean = data.getParcelableExtra("A_OR_S"); // 获取选中的机场信息
            String cityName = data.getStringExtra("CITY"); // 获取机场所在城市
            if (bean != null) {
                airportAddress = new OnlineApplyOrderAddressBean();
                airportAddress.setAddress(bean.getLocationName());
                airportAddress.setCity(cityName);
                // A failure while copying the address or coordinates shows the choose-again toast
                // instead of ending the method.
                try {
                    airportAddress.setLineAddress(StringDefaults.orEmpty(bean.getAddress()));
                    airportAddress.setLng(StringDefaults.orEmpty(bean.getLng()));
                    airportAddress.setLat(StringDefaults.orEmpty(bean.getLat()));
                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), R.string.person_travel_choose_airport_again);
                }
                airportText.setText(bean.getLocationName()); // 将机场名称显示在界面上
                PlanNode downAddressNode  = PlanNode.withLocation(new LatLng(Double.valueOf(bean.getLat()),Double.valueOf(bean.getLng())));
                if (callback != null) {
                    callback.onDownNodeChanged(downAddressNode);
                }

                sendOrder.setDownAddress(airportAddress); // 保存机场地址到数据模型
            } else {
                CommonUtils.showToast(getActivity(), R.string.person_travel_choose_airport_again);
            }
            sendOrder.setAirportOrStationBean(bean);
        }
    }

    private ArriveAfterTimeSelectWheelView<String> arriveTimeWheel;

    /**
     * Shows the pick-up row and a wheel of offsets from the personal_travel_after_time array,
     * built once and reused. The select listener reads arriveHourMinute when an item is chosen, so
     * a later flight's arrival is used without rebuilding the wheel; DateUtils2.getTimeAfter turns
     * arrival plus offset into the pick-up time shown and reported.
     */
    private void showArriveTimeWheel() {
        pickUpLayout.setVisibility(View.VISIBLE);
        if (arriveTimeWheel == null) {
            List<String> items = Arrays.asList(getResources().getStringArray(R.array.personal_travel_after_time));
            arriveTimeWheel = new ArriveAfterTimeSelectWheelView<>(getActivity());
            arriveTimeWheel.setTitle(getActivity().getString(R.string.yongchetime));
            arriveTimeWheel.setItems(items);
            arriveTimeWheel.setFormatter(new ArriveAfterTimeSelectWheelView.LabelFormatter<String>() {
                @Override
                public String format(String item) {
                    return item;
                }
            });
            arriveTimeWheel.setOnSelectListener(new ArriveAfterTimeSelectWheelView.SelectListener<String>() {
                @Override
                public void onClick(String text) {
                    String time = DateUtils2.getTimeAfter(arriveHourMinute, text);
                    pickUpTimeText.setText(time);
                    if(callback != null) {
                        callback.onArriveTimeChanged(time);
                    }
                }
            });
            arriveTimeWheel.applyWindowAnimation(1);
        }
        arriveTimeWheel.show();
    }

    @Override
    public void onDateTimeChanged(String dateTime) {
        useCarTimeText.setText(dateTime);
        if(callback != null) {
            callback.onArriveTimeChanged(dateTime);
        }
    }

    /**
     * Returns this so the host can chain it right after construction.
     */
    public LuoexTransferFragment setCallback(ApplyCarCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onLoaded(List<UseReasonBean> useReasonBeans) {
        // 当原因数据加载完成后被调用
        if (useReasonBeans.size() == 0) { // 如果原因列表为空
            // 跳转到“添加自定义原因”页面
            Intent intent = new Intent(getActivity(), CustomReasonActivity.class);
            startActivity(intent);
        } else { // 如果原因列表不为空
            if (useReasonBeans == null || useReasonBeans.size() == 0) {
                return; // 如果数据为空，直接返回
            }

            reasonBeans.clear(); // 清空原有原因列表
            reasonBeans.addAll(useReasonBeans); // 添加新的原因列表
            reasonNames.clear(); // 清空原有原因名称列表
            for (int i = 0; i < reasonBeans.size(); i++) {
                reasonNames.add(reasonBeans.get(i).getReason()); // 循环添加原因名称到列表中
            }

            // 创建原因选择器视图
            reasonSelectView = StringSelectView.create(getActivity(), true);
            reasonSelectView.setSelectedIndex(selectedReasonIndex) // 设置默认选中的原因
                    .setTitle(getActivity().getString(R.string.usecarreason)) // 设置原因选择器标题
                    .addItems(reasonNames) // 添加原因名称列表
                    .setOnSelectListener(new StringSelectView.OnSelectListener() { // 设置原因选择器的点击事件监听器
                        @Override
                        public void onClick(int position, String item) {
                            reasonText.setText(item); // 将选中的原因名称显示在界面上
                            selectedReasonIndex = position; // 更新选中的原因索引
                        }
                    })
                    .setStyle(1) // 设置原因选择器样式
                    .show(); // 显示原因选择器

            reasonSelectView.getReasonIcon()
                    .setOnClickListener(this); // 点击事件交给当前Fragment处理
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Via points reported to the host after each returning screen and serialized into both the
     * stopover JSON and the route JSON in submitApply.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();

    /**
     * The own* lists are appended from the loader's results; addressNames, noteNames and
     * typeValues are derived from them in the same order.
     */
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    private List<OwnNoteBean> ownNotes = new ArrayList<>();


    private List<ScopeAndTypeBean> ownScopes = new ArrayList<>();
    private List<ScopeAndTypeBean> ownTypes = new ArrayList<>();

    private ArrayList<String> addressNames = new ArrayList<>();
    private ArrayList<String> noteNames = new ArrayList<>();
    private ArrayList<String> reasonNames = new ArrayList<>();
    private ArrayList<String> typeNames = new ArrayList<>();
    private ArrayList<String> typeValues = new ArrayList<>();
    private boolean hasScope = false;
    /**
     * Company used for fees and on submit; written by both company loaders, onReceiveEvent and
     * updateUnitTypeView, and read by loadCarTypeFees and submitApply.
     */
    private String companyId;
    /**
     * JSON of the fee-based car choice; emptied whenever the company or unit type changes.
     */
    private String carTypeIds;
    private RelativeLayout typeLayout;
    private TextView plateNumberText;

    private UserReasonModel reasonModel;
    private StringSelectView reasonSelectView;
    // 使用用车原因时，记录哪个item原因是在用户选择状态
    private int selectedReasonIndex = 0;
    // 用车原因数据结果类列表
    List<UseReasonBean> reasonBeans = new ArrayList<>();
    private ImageView unitRadio;
    private ImageView rentRadio;
    private RelativeLayout leaseCompanyLayout;
    private TextView leaseCompanyText;
    private ImageView serviceCentreRadio;
    private RelativeLayout serviceCenterLayout;
    private TextView serviceCenterText;
    private LinearLayout carTypeSection;
    private LinearLayout rentLayout;
    private LinearLayout serviceLayout;
    private LinearLayout unitLayout;
    /**
     * Display name of the last chosen lease or service company, sent on submit whichever source is
     * active.
     */
    private String serviceCompanyName;
    /**
     * Car mode flags set in loadApplyData; outside custom builds exactly one of them is true.
     */
    private boolean useRealCarMode;
    private boolean isCarListMode;
    /**
     * Taken from the loader's isNeedhidephone flag and passed to UseCarPersonUtil.
     */
    private boolean allowPersonChange;
    private boolean allowOtherUser;
    /**
     * Decides whether the fee selector shows brand/model names and builds brand/model JSON or uses
     * car type names and JSON.
     */
    private boolean showFee;
    private LinearLayout feeLayout;
    private TextView feeText;
    /**
     * Taken from the loader's hasServiceCenter flag; when false the applicant row opens the
     * applicant picker.
     */
    private boolean allowServiceCenter;
    private LinearLayout carTypeSelectLayout;
    /**
     * Selection of the fee-based car selector; cleared when the company or unit type changes.
     */
    private List<CarTypeBean> carTypeList = new ArrayList<>();
    private ContainsEmojiEditText plateEdit;
    /**
     * Line address of the pick-up drop point, passed as the last route argument in pick-up mode.
     */
    private String arriveLineAddress;

    /**
     * Host-side listener: arrival or drop-off times, route start and end nodes, stopovers, the
     * account flags reported by initApplicantInfo, the selected company and the unit type each
     * arrive here as they change.
     */
    public interface ApplyCarCallback {
        void onArriveTimeChanged(String time);
        void onDownNodeChanged(PlanNode node);
        void onUpNodeChanged(PlanNode node);
        void onStopoversChanged(List<StopoverBean> stopovers);
        void onAllowOtherUserChanged(boolean allow);
        void onFeeVisibilityChanged(boolean showFee);
        void onCarSourceChanged(String source);
        void onCompanyIdChanged(String companyId);
        void onUnitTypeChanged(int type);
    }


}
