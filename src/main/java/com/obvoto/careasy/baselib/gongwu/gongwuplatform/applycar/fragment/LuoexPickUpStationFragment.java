/*
 * Drives a car-request form that either picks someone up at a station or drops them off at one,
 * switched by isSelectPickUp and drawn by showView. Settings arrive once through
 * ApplyCarDataLoader. Their tab list sets the service mode, and two company requests may fill
 * companyId before refreshServiceMode redraws the mode views. Stations, addresses and the
 * applicant return through onActivityResult, companies through an EventBus event, and the city
 * from the first accepted location fix. submitReq validates the fields and passes them to
 * StationCarRequest, while changes are echoed to the host via ApplyCarCallback, which gets nothing
 * if set after they happen.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.activity.TBLuoexChooseAddressActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.TabInforModel;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request.StationCarRequest;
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
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarDataLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil2;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarTypeHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarsHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.library.utils.locationutils.ScaleFactors;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.manager.OnlineCarManager;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.activity.PickUpChooseStationActivity;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.StringSelectView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves every view registered in setOnclickListener and the reason picker's add icon;
 * onLoaded receives reasons from UserReasonModel and onDateTimeChanged receives the time from
 * DateTimePickerPresenter.
 */
public class LuoexPickUpStationFragment extends BaseFragment implements View.OnClickListener,
        UserReasonModel.ReasonListener,
        DateTimePickerPresenter.DateTimeListener {
    //接站view
    private RelativeLayout upAddressLayout;
    private TextView upAddressText;
    private RelativeLayout carTypeLayout;
    private TextView carTypeText;
    private TextView carNumbersText;
    private LinearLayout carTypeContainer;
    private LinearLayout selectCarTypeLayout;
    private LinearLayout selectCarTypeFeeLayout;
    private TextView carFeeText;
    private RelativeLayout reasonLayout;
    private TextView reasonText;
    private BigButton applyButton;
    /**
     * Holds the number typed for the trip; submitReq parses it with Integer.valueOf and rejects
     * empty text or zero.
     */
    private ContainsEmojiEditText ed_car_num;
    private DateTimePickerPresenter travel;
    private UserReasonModel rsModel;

    //送站view
    private RelativeLayout downAddressLayout;
    private TextView downAddressText;


    //公共
    private ApplyCarCallback callback;
    private LinearLayout dispatchMessageLayout;
    private RelativeLayout trainDeliveryLayout;
    private TextView trainNumberText;

    private View rootView;
    //接站view
    private TextView applyPersonText;
    private AlwaysMarqueeTextView applyPersonPhoneText;
    private ImageView choiceApplyPersonIcon;
    private RelativeLayout applyLayout;
    private TextView useCarPersonText;
    private ImageView pickUpIcon;
    private ImageView dispatchIcon;
    private RelativeLayout choiceTypeLayout;
    private ImageView unitIcon;
    private ImageView rentIcon;
    private ImageView serviceCentreIcon;
    private RelativeLayout leaseCompanyLayout;
    private TextView rentCompanyText;
    private RelativeLayout serviceCenterLayout;
    private TextView serviceCenterText;
    private RelativeLayout useCarTimeLayout;
    private AlwaysMarqueeTextView useCarTimeText;
    private LinearLayout pickUpMessageLayout;
    private RelativeLayout trainStationLayout;
    private StringSelectView reasonSelectView;
    private TextView pickUpStationText;
    private LinearLayout serviceLayout;
    private LinearLayout rentLayout;
    private LinearLayout unitLayout;

    private LocationClient mLocationClient;

    /**
     * Replaced wholesale by the UseCarPersonUtil callback rather than edited in place, then
     * serialized by CarJsonBuilder in commonSubmit.
     */
    private List<UseCarPersonBean> useCarPersonList = new ArrayList<>();
    private String applyUserRealName;
    private String applyUserPhone;
    /**
     * Cars chosen in plate mode; the mode buttons in onClick clear it so a choice does not carry
     * over to another service mode.
     */
    private List<ApplyCarBaseBean> applyCarBaseList = new ArrayList<>();
    /**
     * Handed to SelectCarTypeHelper and later serialized as the car-type JSON in commonSubmit.
     */
    private List<CarTypeBean> carTypeList = new ArrayList<>();
    /**
     * Sent both into the route JSON and as its own stopover JSON, and handed to the host after
     * every activity result.
     */
    private List<StopoverBean> stopoverList = new ArrayList<>();

    private String deptId;
    private String jobNo;
    private String deptName;
    private String duty;
    private String cityName;
    private String applyUserId;

    /**
     * Exactly one of this and useCarNoMode is true outside the crane-or-bus case, where both come
     * straight from the loaded settings.
     */
    private boolean isCarTypeMode;
    private boolean useCarNoMode;
    private boolean allowOtherApplyer;
    /**
     * When true, initFormData does not attach the click handler that opens the applicant picker.
     */
    private boolean applyerLocked;
    private List<OwnAddressBean> ownAddressList = new ArrayList<>();
    private List<OwnNoteBean> ownNoteList = new ArrayList<>();
    private List<ScopeAndTypeBean> pickUpScopeTypes = new ArrayList<>();
    private List<ScopeAndTypeBean> dispatchScopeTypes = new ArrayList<>();
    /**
     * Display strings for the reason picker, rebuilt from reasonBeans on each onLoaded.
     */
    private ArrayList<String> reasonTypes = new ArrayList<>();
    /**
     * Company sent with the request; filled by the company responses, refreshServiceMode or the
     * selection event, and required non-empty for lease and service-center submits.
     */
    private String companyId;
    /**
     * Despite its name this holds a JSON string from CarJsonBuilder describing the selected types
     * or brand models; every service-mode change resets it to empty.
     */
    private String carTypeId;

    /**
     * Filled from the loaded settings in initFormData; because entries are appended, a second load
     * would duplicate them.
     */
    private ArrayList<String> addrs = new ArrayList<>();
    private ArrayList<String> notes = new ArrayList<>();
    private ArrayList<String> reasons = new ArrayList<>();
    private ArrayList<String> scopes = new ArrayList<>();
    /**
     * Copied from the settings in initFormData.
     */
    private boolean hasReason = false;

    /**
     * Selection passed to and returned by SelectCarUtil2; the selection event and the mode buttons
     * clear it.
     */
    private List<CarTypeBean> carTypeBeanList = new ArrayList<>();
    /**
     * True after tapping the drop-off address row and false after the boarding address row;
     * onActivityResult uses it to route a picked address to handleDownAddress or handleUpAddress.
     */
    private boolean isSelectUpAddress = true;
    /**
     * True for station pick-up, false for station drop-off; decides which message layout shows,
     * which station handler runs and which route submit builds.
     */
    private boolean isSelectPickUp = true;
    /**
     * Kept as strings from the station picker and parsed with Double.valueOf only when a PlanNode
     * is built.
     */
    private String pickUpLongitude;
    private String pickUpLatitude;
    private String pickUpCity;
    private String pickUpStationName;


    /**
     * Station chosen in drop-off mode; serves as both the name and the line address of the route's
     * end.
     */
    private String dispatchStationName;
    //送站view
    private String downAddress;
    private String downLongitude;
    private String downLatitude;
    private String downLineAddress;
    private String downCity;
    //公共
    private String dispatchLongitude;
    private String dispatchLatitude;
    private String dispatchCity;

    private String upAddress;
    private String upLongitude;
    private String upLatitude;
    private String upLineAddress;
    private String upCity;

    /**
     * Raw tab JSON from the settings, parsed by parseTabList into the indexes that choose the
     * service mode.
     */
    private String tabListJson;
    private boolean needAirFlag;
    private boolean needFullFlag;
    private String companyName;

    /**
     * These values are sent as-is to StationCarRequest and ApplyCarCallback.onServiceModeChanged,
     * so renumbering them changes what the host and request receive.
     */
    private static final int SERVICE_MODE_SELF = 0;
    private static final int SERVICE_MODE_LEASE = 1;
    private static final int SERVICE_MODE_SERVICE_CENTER = 2;

    /**
     * Starts as self mode, so an empty tab list leaves the form in self mode after
     * refreshServiceMode.
     */
    private int serviceMode = SERVICE_MODE_SELF;


    /**
     * Inflates the layout, registers for EventBus if not yet registered, then builds views, starts
     * location, wires clicks and shows the pick-up layout before any data load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_luoex_pick_up_station_fragment, container, false);
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both order beans are fetched by key before the views are built.
        pickUpData = OnlineCarManager.getInstance().getOrderBean("STATIONPICKUPUSECAR");
        sendData = OnlineCarManager.getInstance().getOrderBean("STATIONSENDUSECAR");
        // initView must run first: it sets viewsHasInit, and every later step touches the views it
        // finds.
        initView(rootView);
        initLocation();
        setOnclickListener();
        showView();
        // Loads the form only when already visible; otherwise setUserVisibleHint starts the load
        // later.
        if (getUserVisibleHint()) {
            initFormData();
        }
        return rootView;
    }


    //跳转到接站的时候请求后台数据，只有在所在的FragmentActivity可见的时候才去请求数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can run before onCreateView, when viewsHasInit is still false, so no load starts without
        // views; after the first load the flag is cleared, so showing the fragment again does not
        // reload.
        if (isVisibleToUser && viewsHasInit) {
            initFormData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    //初始化所有View，必须的
    private void initView(View rootView) {
        // Every field found here is used without null checks elsewhere, so each id must exist in
        // the inflated layout.
        applyPersonText = (TextView) rootView.findViewById(R.id.tv_apply_person);
        applyPersonPhoneText = (AlwaysMarqueeTextView) rootView.findViewById(R.id.tv_apply_person_phone);
        choiceApplyPersonIcon = (ImageView) rootView.findViewById(R.id.iv_choice_apply_person);
        applyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_apply);
        useCarPersonText = (TextView) rootView.findViewById(R.id.tv_use_car_person);
        pickUpIcon = (ImageView) rootView.findViewById(R.id.iv_pick_up);
        dispatchIcon = (ImageView) rootView.findViewById(R.id.iv_dispatch);
        choiceTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_choice_type);
        unitIcon = (ImageView) rootView.findViewById(R.id.iv_unit);
        unitLayout = (LinearLayout) rootView.findViewById(R.id.ll_unit);
        rentIcon = (ImageView) rootView.findViewById(R.id.iv_rent);
        rentLayout = (LinearLayout) rootView.findViewById(R.id.ll_rent);
        serviceCentreIcon = (ImageView) rootView.findViewById(R.id.iv_service_centre);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.ll_service);
        leaseCompanyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_lease_company);
        rentCompanyText = (TextView) rootView.findViewById(R.id.tv_choice_rent_company);
        serviceCenterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_service_center);
        serviceCenterText = (TextView) rootView.findViewById(R.id.tv_choice_service_center);
        useCarTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_use_car_time);
        useCarTimeText = (AlwaysMarqueeTextView) rootView.findViewById(R.id.tv_use_car_time);

        //接站
        pickUpMessageLayout = (LinearLayout) rootView.findViewById(R.id.ll_pick_up_message);
        trainStationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_train_station);
        pickUpStationText = (TextView) rootView.findViewById(R.id.tv_train_starion_pick);
        downAddressLayout = (RelativeLayout) rootView.findViewById(R.id.rl_down_address);
        downAddressText = (TextView) rootView.findViewById(R.id.tv_down_address);
        //送站
        dispatchMessageLayout = (LinearLayout) rootView.findViewById(R.id.ll_dispatch_message);
        trainDeliveryLayout = (RelativeLayout) rootView.findViewById(R.id.rl_train_station_delivery);
        trainNumberText = (TextView) rootView.findViewById(R.id.tv_train_number);
        upAddressLayout = (RelativeLayout) rootView.findViewById(R.id.rl_up_address);
        upAddressText = (TextView) rootView.findViewById(R.id.tv_up_address);

        //公共
        carTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_choice_car_type);
        carTypeText = (TextView) rootView.findViewById(R.id.tv_chocie_car_type);
        carNumbersText = (TextView) rootView.findViewById(R.id.tv_chocie_selectcartype);
        carTypeContainer = (LinearLayout) rootView.findViewById(R.id.ll_cartype);
        selectCarTypeLayout = (LinearLayout) rootView.findViewById(R.id.selectcartype);
        selectCarTypeFeeLayout = (LinearLayout) rootView.findViewById(R.id.selectcartype_fee);
        carFeeText = (TextView) rootView.findViewById(R.id.tv_chocie_selectcartype_fee);
        reasonLayout = (RelativeLayout) rootView.findViewById(R.id.rl_reason);
        reasonText = (TextView) rootView.findViewById(R.id.tv_chocie_reason);
        applyButton = (BigButton) rootView.findViewById(R.id.bt_apply);

        ed_car_num = (ContainsEmojiEditText) rootView.findViewById(R.id.ed_car_num);
        // The watcher is built with 999 and 1 as its arguments.
        ed_car_num.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(ed_car_num, 999, 1));


        // Marks the views as ready, which lets setUserVisibleHint start a load.
        viewsHasInit = true;
    }

    //初始化数据
    private void initFormData() {
        // The loader's listener stores the settings, chooses the car selection mode and service
        // mode, draws the matching views, then fills the applicant section.
        ApplyCarDataLoader.create(getActivity())
                          .setListener(new ApplyCarDataLoader.DataLoadListener() {
                              @Override
                              public void onDataLoaded(List<OwnAddressBean> pOwnAddressList, List<OwnNoteBean> pOwnNoteList, List<OwnReasonBean> pReasonList,
                                                       List<ScopeAndTypeBean> pPickUp, List<ScopeAndTypeBean> pDispatch,
                                                       boolean pShowDispatch, boolean pShowStrop, boolean pShowNote,
                                                       boolean pOpenCarNo, boolean pOpenThree, boolean pCarTypeMulti,
                                                       boolean pRejectPurchase, boolean pReason, boolean pShareChoiceAddress,
                                                       boolean pCarTypeService, boolean pNeedAir, boolean pAutoNextPerson,
                                                       boolean pNeedFull, boolean pHijackSafe, boolean pApplyerLocked,
                                                       boolean pAllowOtherApplyer, boolean pCustomService, boolean pAutoAssignCar,
                                                       String pTabList) {
                                  // 1. 数据存入成员变量
                                  ownAddressList.addAll(pOwnAddressList);
                                  // Lists are appended, not replaced, which is why the load is
                                  // kept to once per view creation by viewsHasInit.
                                  ownNoteList.addAll(pOwnNoteList);
                                  pickUpScopeTypes.addAll(pPickUp);
                                  dispatchScopeTypes.addAll(pDispatch);

                                  // 2. 提取字符串列表（用于下拉选择）
                                  if (ownAddressList != null && ownAddressList.size() != 0) {
                                      // Copies each address string in order for later picker use;
                                      // the note and scope loops below follow the same pattern.
                                      for (int i = 0; i < ownAddressList.size(); i++) {
                                          addrs.add(ownAddressList.get(i).getAddress());
                                      }
                                  }
                                  if (ownNoteList != null && ownNoteList.size() != 0) {
                                      for (int i = 0; i < ownNoteList.size(); i++) {
                                          notes.add(ownNoteList.get(i).getNote());
                                      }
                                  }
                                  if (dispatchScopeTypes != null && dispatchScopeTypes.size() != 0) {
                                      for (int i = 0; i < dispatchScopeTypes.size(); i++) {
                                          scopes.add(dispatchScopeTypes.get(i).getValue());
                                      }
                                  }

                                  // 3. 保存配置标志
                                  hasReason = pReason;
                                  // needAirFlag and needFullFlag are sent to the host in
                                  // initApplyerInfo; needFullFlag also switches loadCarTypes to
                                  // brand-model text and JSON.
                                  needAirFlag = pNeedAir;
                                  needFullFlag = pNeedFull;
                                  applyerLocked = pApplyerLocked;
                                  allowOtherApplyer = pAllowOtherApplyer;

                                  // 4. 根据车型服务开关决定显示模式
                                  if (CommonUtils.isCraneOrBus()) {
                                      // In the crane-or-bus case the two modes are copied
                                      // independently from the settings, so both or neither can be
                                      // true.
                                      useCarNoMode = pOpenCarNo;
                                      isCarTypeMode = pCarTypeMulti;
                                  } else {
                                      // Otherwise one switch chooses: car-type service on gives
                                      // type selection, off gives plate selection.
                                      if (pCarTypeService) {
                                          // 使用车型
                                          useCarNoMode = false;
                                          isCarTypeMode = true;
                                      } else {
                                          // 使用车牌号
                                          useCarNoMode = true;
                                          isCarTypeMode = false;
                                      }
                                  }

                                  // 5. 解析 tab 列表（决定服务模式）
                                  tabListJson = pTabList;
                                  // parseTabList returns an empty list, never null, for empty or
                                  // unparsable input.
                                  List<TabInforModel> tabList = parseTabList(tabListJson);
                                  List<String> mailTabList = new ArrayList<>();
                                  // An empty or unparsable tab list skips the layout setup below.
                                  if (tabList.size() != 0) {
                                      for (int i = 0; i < tabList.size(); i++) {
                                          // Only the index strings are kept, so the checks below
                                          // test membership of "0", "9" and "10".
                                          mailTabList.add(tabList.get(i).getIndex());
                                      }

                                      // 6. 场景1：有9或10，没有0
                                      if ((mailTabList.contains("9") || mailTabList.contains("10")) && !mailTabList.contains("0")) {
                                          // Without "0" there is no own-unit option: the unit
                                          // radio row hides, the fee row shows and both company
                                          // lists are requested. For tabs ["10"] the lease branch
                                          // below sets lease mode and hides the choice row.
                                          leaseCompanyLayout.setVisibility(View.VISIBLE);
                                          selectCarTypeFeeLayout.setVisibility(View.VISIBLE);
                                          carTypeContainer.setVisibility(View.GONE);
                                          selectCarTypeLayout.setVisibility(View.GONE);
                                          unitLayout.setVisibility(View.GONE);
                                          loadCarTypes();
                                          initDispatchCompanyData();
                                          initPickUpCompanyData();
                                          // Both "9" and "10" present starts in service-center
                                          // mode but keeps the choice row visible so the user can
                                          // switch.
                                          if (mailTabList.contains("9") && mailTabList.contains("10")) {
                                              serviceMode = SERVICE_MODE_SERVICE_CENTER;
                                              rentLayout.setVisibility(View.VISIBLE);
                                              serviceLayout.setVisibility(View.VISIBLE);
                                              choiceTypeLayout.setVisibility(View.VISIBLE);
                                          } else if (mailTabList.contains("9") && !mailTabList.contains("10")) {
                                              serviceMode = SERVICE_MODE_SERVICE_CENTER;
                                              rentLayout.setVisibility(View.GONE);
                                              serviceLayout.setVisibility(View.VISIBLE);
                                              choiceTypeLayout.setVisibility(View.GONE);
                                          } else if (!mailTabList.contains("9") && mailTabList.contains("10")) {
                                              serviceMode = SERVICE_MODE_LEASE;
                                              rentLayout.setVisibility(View.VISIBLE);
                                              serviceLayout.setVisibility(View.GONE);
                                              choiceTypeLayout.setVisibility(View.GONE);
                                          }
                                      }
                                      // 7. 场景2：有9或10，也有0
                                      else if ((mailTabList.contains("9") || mailTabList.contains("10")) && mailTabList.contains("0")) {
                                          // With "0" present the mode always starts as self, and
                                          // only the rent and service rows differ; for tabs
                                          // ["0","9"] the rent row hides and the service row
                                          // shows.
                                          choiceTypeLayout.setVisibility(View.VISIBLE);

                                          if (isCarTypeMode) {
                                              selectCarTypeFeeLayout.setVisibility(View.GONE);
                                              carTypeContainer.setVisibility(View.VISIBLE);
                                              selectCarTypeLayout.setVisibility(View.GONE);
                                          } else {
                                              selectCarTypeFeeLayout.setVisibility(View.GONE);
                                              carTypeContainer.setVisibility(View.GONE);
                                              selectCarTypeLayout.setVisibility(View.VISIBLE);
                                          }
                                          unitLayout.setVisibility(View.VISIBLE);
                                          loadCarTypes();
                                          initDispatchCompanyData();
                                          initPickUpCompanyData();
                                          if (mailTabList.contains("9") && mailTabList.contains("10")) {
                                              // The type or plate layout set above is redrawn the
                                              // same way by refreshServiceMode in self mode.
                                              serviceMode = SERVICE_MODE_SELF;
                                              rentLayout.setVisibility(View.VISIBLE);
                                              serviceLayout.setVisibility(View.VISIBLE);
                                          } else if (mailTabList.contains("9") && !mailTabList.contains("10")) {
                                              serviceMode = SERVICE_MODE_SELF;
                                              rentLayout.setVisibility(View.GONE);
                                              serviceLayout.setVisibility(View.VISIBLE);
                                          } else if (!mailTabList.contains("9") && mailTabList.contains("10")) {
                                              serviceMode = SERVICE_MODE_SELF;
                                              rentLayout.setVisibility(View.VISIBLE);
                                              serviceLayout.setVisibility(View.GONE);
                                          }
                                      }
                                      // 8. 场景3：没有9和10
                                      else {
                                          // Without "9" or "10" no company lists are requested and
                                          // only type or plate selection remains.
                                          choiceTypeLayout.setVisibility(View.GONE);
                                          leaseCompanyLayout.setVisibility(View.GONE);
                                          if (isCarTypeMode) {
                                              selectCarTypeFeeLayout.setVisibility(View.GONE);
                                              carTypeContainer.setVisibility(View.VISIBLE);
                                              selectCarTypeLayout.setVisibility(View.GONE);
                                          } else {
                                              selectCarTypeFeeLayout.setVisibility(View.GONE);
                                              carTypeContainer.setVisibility(View.GONE);
                                              selectCarTypeLayout.setVisibility(View.VISIBLE);
                                          }
                                      }
                                  }
                                  // 9. 更新服务模式显示（根据 serviceMode 显示/隐藏界面元素）
                                  refreshServiceMode();
                                  // 10. 初始化申请人信息
                                  initApplyerInfo();
                                  // 11. 设置申请人切换点击事件（若未锁定）
                                  if (!applyerLocked) {
                                      // Tapping the applicant row opens SelectApplyerActivity,
                                      // whose result returns under REQUEST_FOR_APPLYER.
                                      applyLayout.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              onSetUseCarPerson();
                                          }
                                      });
                                  }
                              }
                          }).requestData();
        // 数据只加载一次
        viewsHasInit = false;
    }

    //初始化申请人信息
    private void initApplyerInfo() {
        //申请人信息，从本地存储获取，必须的
        SharedPreferences userInfos = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        // Every value defaults to an empty string when the key is missing from the "user_info_car"
        // preferences.
        applyUserRealName = userInfos.getString("applyUserRealName", "");
        applyUserPhone = userInfos.getString("applyUserPhone", "");
        deptId = userInfos.getString("deptId", "");
        deptName = userInfos.getString("deptName", "");
        jobNo = userInfos.getString("jobNo", "");
        duty = userInfos.getString("duty", "");
        applyUserId = userInfos.getString("applyUserId", "");
        applyPersonText.setText(applyUserRealName);
        applyPersonPhoneText.setText(applyUserPhone);

        // The selection callback replaces useCarPersonList and shows the returned summary text.
        UseCarPersonUtil.create()
                        .attachFragmentWithShowAll(LuoexPickUpStationFragment.this, rootView, allowOtherApplyer)
                        .setListData2(useCarPersonList)
                        .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                            @Override
                            public void onPersonsSelected(List<UseCarPersonBean> selectedCarUsers, String useCarPersonText1) {
                                useCarPersonList = selectedCarUsers;
                                useCarPersonText.setText(useCarPersonText1);
                            }
                        });

        // These three notifications reach the host only if setCallback ran before the settings
        // arrived.
        if (callback != null) {
            callback.onAirFlagChanged(needAirFlag);
        }

        if (callback != null) {
            callback.onFullFlagChanged(needFullFlag);
        }

        if (callback != null) {
            callback.onCarUseTypeChanged("OTHERUSERCAR");
        }

        // Binds both the type and plate pickers; only the layout set for the current mode is
        // visible.
        loadCarTypeNames();
        loadCarNumbers();
    }

    /**
     * Builds tab models from a JSON array of objects with "index" and "tablename", then sorts them
     * by TabInforModel's natural ordering.
     */
    private List<TabInforModel> parseTabList(String fkList) {
        List<TabInforModel> tabInforModels = new ArrayList<>();
        if (!TextUtils.isEmpty(fkList)) {
            try {
                // On a parse error the exception is caught after the loop stops, so entries parsed
                // before the bad one are kept and still sorted.
                JSONArray tabJsonArr = new JSONArray(fkList);
                for (int i = 0; i < tabJsonArr.length(); i++) {
                    JSONObject jsonObject = tabJsonArr.getJSONObject(i);
                    TabInforModel tabInforModel = new TabInforModel();
                    String index = jsonObject.getString("index");
                    String tabname = jsonObject.getString("tablename");
                    // An empty or "null" index falls back to the array position, so an entry at
                    // position 2 without an index becomes "2".
                    if (!TextUtils.isEmpty(index) && !"null".equals(index)) {
                        tabInforModel.setIndex(index);
                    } else {
                        tabInforModel.setIndex((i) + "");
                    }
                    tabInforModel.setTabname(tabname);
                    tabInforModels.add(tabInforModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(tabInforModels);
        return tabInforModels;
    }

    //载入车型数据
    private void loadCarTypes() {
        // Binds SelectCarUtil2 to the current companyId and both address views; the listener turns
        // the returned selection into fee text and the carTypeId JSON.
        SelectCarUtil2.create()
                      .setPickUpFragment(LuoexPickUpStationFragment.this, rootView)
                      .setCarTypes(carTypeBeanList)
                      .setCarTypeListener(new SelectCarUtil2.CarTypeListener() {
                          @Override
                          public void onCarTypesSelected(List<CarTypeBean> selectedCarTypes) {
                              carTypeBeanList = selectedCarTypes;
                              List<CarTypeBean> carTypeBeanList2 = new ArrayList<>();
                              // Keeps the first entry for each carTypeId in order; types A, B, A
                              // give A, B.
                              for (int i = 0; i < carTypeBeanList.size(); i++) {
                                  CarTypeBean carTypeBean = carTypeBeanList.get(i);
                                  if (i != 0) {
                                      boolean hasExist = false;
                                      for (int j = 0; j < carTypeBeanList2.size(); j++) {
                                          if (TextUtils.equals(carTypeBean.getCarTypeId(), carTypeBeanList2.get(j).getCarTypeId())) {
                                              hasExist = true;
                                              break;
                                          }
                                      }
                                      if (!hasExist) {
                                          carTypeBeanList2.add(carTypeBean);
                                      }
                                  } else {
                                      carTypeBeanList2.add(carTypeBean);
                                  }
                              }

                              // In full mode the text lists brand plus model names separated by
                              // spaces and carTypeId holds brand-model JSON; otherwise it lists
                              // type names and holds type JSON.
                              if (needFullFlag) {
                                  List<CarTypeBean.brandModelListBean> brandModelListBeanList2 = new ArrayList<>();
                                  CommonUtils.addBrandModels(brandModelListBeanList2, carTypeBeanList2);
                                  StringBuffer stringBuffer = new StringBuffer();
                                  for (int i = 0; i < brandModelListBeanList2.size(); i++) {
                                      CarTypeBean.brandModelListBean brandModelListBean3 = brandModelListBeanList2.get(i);
                                      String brandStr = StringDefaults.orEmpty(brandModelListBean3.getBrandName()) + StringDefaults.orEmpty(brandModelListBean3.getModelName());
                                      stringBuffer.append(brandStr).append(" ");
                                  }
                                  carFeeText.setText(stringBuffer);
                                  carTypeId = CarJsonBuilder.buildBrandModelJson(brandModelListBeanList2);
                              } else {
                                  StringBuffer stringBuffer = new StringBuffer();
                                  for (int i = 0; i < carTypeBeanList2.size(); i++) {
                                      stringBuffer.append(StringDefaults.orEmpty(carTypeBeanList2.get(i).getCarType())).append(" ");
                                  }
                                  carFeeText.setText(stringBuffer);
                                  carTypeId = CarJsonBuilder.buildCarTypeJson(carTypeBeanList2);
                              }


                          }
                      })
                      .bindSelectButton(companyId, null, upAddressText, downAddressText, true);
    }


    //载入车牌数据
    private void loadCarNumbers() {
        // The listener stores the returned cars and shows their plate numbers separated by spaces.
        SelectCarsHelper.create()
                        .setFragmentAndView(LuoexPickUpStationFragment.this, rootView)
                        .setCars(applyCarBaseList)
                        .setListener(new SelectCarsHelper.CarsSelectListener() {
                            @Override
                            public void onCarsSelected(List<ApplyCarBaseBean> selectedCars) {
                                applyCarBaseList = selectedCars;
                                StringBuffer stringBuffer = new StringBuffer();
                                for (int i = 0; i < applyCarBaseList.size(); i++) {
                                    stringBuffer.append(applyCarBaseList.get(i).getCarNo()).append(" ");
                                }
                                carNumbersText.setText(stringBuffer);
                            }
                        })
                        .bindClickListener();
    }

    //载入车型
    private void loadCarTypeNames() {
        // Display text is built from carTypeList, deduplicated by carTypeId as in loadCarTypes.
        SelectCarTypeHelper.create()
                           .setFragmentAndView(LuoexPickUpStationFragment.this, rootView)
                           .setCarTypes(carTypeList)
                           .setListener(new SelectCarTypeHelper.CarTypeSelectListener() {
                               @Override
                               public void onCarTypeSelected(List<CarTypeBean> selectedCarTypes) {
                                   List<CarTypeBean> carTypeBeanList2 = new ArrayList<>();
                                   for (int i = 0; i < carTypeList.size(); i++) {
                                       CarTypeBean carTypeBean = carTypeList.get(i);
                                       if (i != 0) {
                                           boolean hasExist = false;
                                           for (int j = 0; j < carTypeBeanList2.size(); j++) {
                                               if (TextUtils.equals(carTypeBean.getCarTypeId(), carTypeBeanList2.get(j).getCarTypeId())) {
                                                   hasExist = true;
                                                   break;
                                               }
                                           }
                                           if (!hasExist) {
                                               carTypeBeanList2.add(carTypeBean);
                                           }
                                       } else {
                                           carTypeBeanList2.add(carTypeBean);
                                       }
                                   }
                                   StringBuffer stringBuffer = new StringBuffer();
                                   for (int i = 0; i < carTypeBeanList2.size(); i++) {
                                       stringBuffer.append(carTypeBeanList2.get(i).getCarType()).append(" ");
                                   }
                                   carTypeText.setText(stringBuffer);
                               }
                           })
                           .bindClickListener();
    }


    /**
     * 加载接待中心数据
     **/

    private void initPickUpCompanyData() {
        // Fetches the service-center list; when there is exactly one group holding exactly one
        // company, that company is selected automatically.
        Map<String, String> params = new HashMap<>();
        RequestTask task = new RequestTask(getActivity(), null);
        task.setType(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> headers) {
                try {

                    // A null map from a missing or unparsable model is replaced by an empty list
                    // string, so the parse below gets "" instead of throwing.
                    Map<String, Object> map2 = JsonUtils.toMap(data.get("model").toString());
                    Log.d("lyyo", "modelMap: " + map2);
                    if (map2 == null) {
                        map2 = new HashMap<>();
                        map2.put("list", "");
                    }
                    String listString = map2.get("list").toString();
                    TypeToken listType = new TypeToken<List<RentCompanyBean>>() {
                    };
                    // The Gson TypeToken tells JsonUtils to build a list of RentCompanyBean from
                    // the list string.
                    pickUpCompanyBeanList = (List<RentCompanyBean>) JsonUtils.fromJson(listString, listType);
                    if (null != pickUpCompanyBeanList && pickUpCompanyBeanList.size() != 0) {
                        // A size of one counts groups, not companies; the inner check also needs
                        // exactly one company in that group before filling anything.
                        if (pickUpCompanyBeanList.size() == 1) {
                            RentCompanyBean rentCompanyBean = pickUpCompanyBeanList.get(0);
                            if (rentCompanyBean.getCompanyList() != null && rentCompanyBean.getCompanyList().size() == 1) {
                                pickUpLeaseCompanyId = rentCompanyBean.getCompanyList().get(0).getCompanyId();
                                companyId = rentCompanyBean.getCompanyList().get(0).getCompanyId();
                                companyName = rentCompanyBean.getCompanyList().get(0).getCompanyName();
                                pickUpLeaseCompanyName = rentCompanyBean.getCompanyList().get(0).getCompanyName();
                                serviceCenterText.setText(companyName);
                                //传companyId给Activity
                                if (null != callback) {
                                    callback.onCompanyIdChanged(companyId);
                                }
                            }
                        }
                        // Runs for any non-empty list so the current mode can take the stored
                        // single company, or clear the selection when there are several groups.
                        refreshServiceMode();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.serviceListUrl, params);

    }

    /**
     * 加载租赁公司数据
     **/
    private List<RentCompanyBean> dispatchCompanyBeanList = new ArrayList<>();
    private List<RentCompanyBean> pickUpCompanyBeanList = new ArrayList<>();
    /**
     * Empty defaults mean refreshServiceMode sends an empty companyId until a single-company
     * response has filled these.
     */
    private String dispatchLeaseCompanyId = "";
    private String dispatchLeaseCompanyName = "";
    private String pickUpLeaseCompanyId = "";
    private String pickUpLeaseCompanyName = "";

    /**
     * Same flow as initPickUpCompanyData against the lease-company list, filling the dispatch
     * fields and the rent company text.
     */
    private void initDispatchCompanyData() {
        Map<String, String> params = new HashMap<>();
        RequestTask task = new RequestTask(getActivity(), null);
        task.setType(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> headers) {
                try {

                    Map<String, Object> map2 = JsonUtils.toMap(data.get("model").toString());
                    Log.d("lyyo", "modelMap: " + map2);
                    if (map2 == null) {
                        map2 = new HashMap<>();
                        map2.put("list", "");
                    }
                    String listString = map2.get("list").toString();
                    TypeToken listType = new TypeToken<List<RentCompanyBean>>() {
                    };
                    dispatchCompanyBeanList = (List<RentCompanyBean>) JsonUtils.fromJson(listString, listType);
                    if (null != dispatchCompanyBeanList && dispatchCompanyBeanList.size() != 0) {
                        if (dispatchCompanyBeanList.size() == 1) {
                            RentCompanyBean rentCompanyBean = dispatchCompanyBeanList.get(0);
                            if (rentCompanyBean.getCompanyList() != null && rentCompanyBean.getCompanyList().size() == 1) {
                                dispatchLeaseCompanyId = rentCompanyBean.getCompanyList().get(0).getCompanyId();
                            companyId = rentCompanyBean.getCompanyList().get(0).getCompanyId();
                            companyName = rentCompanyBean.getCompanyList().get(0).getCompanyName();
                            dispatchLeaseCompanyName = rentCompanyBean.getCompanyList().get(0).getCompanyName();
                            rentCompanyText.setText(companyName);
                                //传companyId给Activity
                                if (null != callback) {
                                    callback.onCompanyIdChanged(companyId);
                                }
                            }
                        }
                        refreshServiceMode();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        // Both company requests write companyId and companyName, so whichever single-company
        // response arrives last wins until refreshServiceMode overwrites it.
        task.execute(CarEasyApiConstants.serviceOrganListUrl, params);

    }

    //根据服务模式刷新界面显示
    private void refreshServiceMode() {
        // Redraws the radios and layouts for serviceMode, clears carTypeId, and for lease or
        // service center sets companyId from the stored single company or to empty; self mode
        // leaves companyId as it was.
        if (serviceMode == SERVICE_MODE_SELF) {
            leaseCompanyLayout.setVisibility(View.GONE);
            serviceCenterLayout.setVisibility(View.GONE);
            if (isCarTypeMode) {
                //车型界面
                selectCarTypeFeeLayout.setVisibility(View.GONE);
                carTypeContainer.setVisibility(View.VISIBLE);
                selectCarTypeLayout.setVisibility(View.GONE);
            } else {
                //车牌界面
                selectCarTypeFeeLayout.setVisibility(View.GONE);
                carTypeContainer.setVisibility(View.GONE);
                selectCarTypeLayout.setVisibility(View.VISIBLE);
            }
            // A carTypeId built for another mode or company is dropped whenever the mode is
            // redrawn.
            carTypeId = "";
            unitIcon.setImageResource(R.drawable.choose_checkbox_selected);
            rentIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            serviceCentreIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        } else if (serviceMode == SERVICE_MODE_LEASE) {
            leaseCompanyLayout.setVisibility(View.VISIBLE);
            serviceCenterLayout.setVisibility(View.GONE);
            leaseCompanyLayout.setVisibility(View.VISIBLE);
            selectCarTypeFeeLayout.setVisibility(View.VISIBLE);
            carTypeContainer.setVisibility(View.GONE);
            selectCarTypeLayout.setVisibility(View.GONE);
            unitIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            rentIcon.setImageResource(R.drawable.choose_checkbox_selected);
            serviceCentreIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            carTypeId = "";
            // One lease group selects the stored company; any other count clears the company so
            // submitReq demands a choice.
            if (dispatchCompanyBeanList.size() == 1) {
                rentCompanyText.setText(dispatchLeaseCompanyName);
                //选择完公司后就把公司id赋值给companyId
                companyId = dispatchLeaseCompanyId;
                carFeeText.setText("");
                if (null != callback) {
                    callback.onCompanyIdChanged(dispatchLeaseCompanyId);
                }
            } else {
                rentCompanyText.setText("");
                companyId = "";
                carFeeText.setText("");
                if (null != callback) {
                    callback.onCompanyIdChanged("");
                }
            }
        } else if (serviceMode == SERVICE_MODE_SERVICE_CENTER) {
            leaseCompanyLayout.setVisibility(View.GONE);
            serviceCenterLayout.setVisibility(View.VISIBLE);
            selectCarTypeFeeLayout.setVisibility(View.VISIBLE);
            carTypeContainer.setVisibility(View.GONE);
            selectCarTypeLayout.setVisibility(View.GONE);
            unitIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            rentIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            serviceCentreIcon.setImageResource(R.drawable.choose_checkbox_selected);
            carTypeId = "";
            // Same rule as lease mode, using the service-center list and its stored company.
            if (pickUpCompanyBeanList.size() == 1) {
                serviceCenterText.setText(pickUpLeaseCompanyName);
                companyId = pickUpLeaseCompanyId;
                carFeeText.setText("");
                if (null != callback) {
                    callback.onCompanyIdChanged(pickUpLeaseCompanyId);
                }
            } else {
                serviceCenterText.setText("");
                companyId = "";
                carFeeText.setText("");
                if (null != callback) {
                    callback.onCompanyIdChanged("");
                }
            }
        }

        // The host is told the mode on every redraw, including redraws triggered by company
        // responses.
        if (null != callback) {
            callback.onServiceModeChanged(serviceMode);
        }
    }


    //必须的
    @Override
    public void onClick(View v) {
        // Dispatches by view id; each branch either submits, opens a picker or changes form state.
        int viewId = v.getId();
        if (viewId == R.id.bt_apply) {//提交申请
            submitReq();
        } else if (viewId == R.id.rl_apply || viewId == R.id.iv_choice_apply_person && !applyerLocked) {//选择申请人
            onSetUseCarPerson();
        } else if (viewId == R.id.rl_down_address) {
            // The drop-off address row sets isSelectUpAddress to true, which onActivityResult
            // routes to handleDownAddress.
            isSelectUpAddress = true;
            Intent intent = new Intent(getActivity(), TBLuoexChooseAddressActivity.class);
            intent.putExtra("upOrDown", "down");
            intent.putExtra("isShow", true);
            startActivityForResult(intent, REQUEST_FOR_CHOOSE_ADDRESS);
        } else if (viewId == R.id.rl_up_address) {
            isSelectUpAddress = false;
            Intent intent = new Intent(getActivity(), TBLuoexChooseAddressActivity.class);
            intent.putExtra("upOrDown", "up");
            intent.putExtra("isShow", true);
            startActivityForResult(intent, REQUEST_FOR_CHOOSE_ADDRESS);
        } else if (viewId == R.id.rl_use_car_time) {//选择用车时间
            setUseCarTime();
        } else if (viewId == R.id.iv_pick_up) {
            isSelectPickUp = true;
            // Switching pick-up or drop-off only swaps radios and layouts; fields filled for the
            // other trip type stay as they were.
            pickUpIcon.setImageResource(R.drawable.choose_checkbox_selected);
            dispatchIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            //显示接站
            showView();
        } else if (viewId == R.id.iv_dispatch) {
            isSelectPickUp = false;
            pickUpIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            dispatchIcon.setImageResource(R.drawable.choose_checkbox_selected);
            //显示送站
            showView();
        } else if (viewId == R.id.rl_choice_car_type) {
            // Rebuilds the helper for the current mode from the current lists, so earlier choices
            // are passed back in.
            if (isCarTypeMode) {//选择车型
                loadCarTypeNames();
            } else {//选择车牌
                loadCarNumbers();
            }
        } else if (viewId == R.id.rl_reason) {//选择用车事由
            // A new reason model is created per tap; its results come back through onLoaded.
            rsModel = new UserReasonModel(getActivity());
            rsModel.loadReasons(0);
            rsModel.setListener(this);
        } else if (viewId == R.id.iv_add_reason) {//跳转自定义事由界面
            Intent intent = new Intent(getActivity(), CustomReasonActivity.class);
            startActivity(intent);
            if (reasonSelectView != null) {
                reasonSelectView.dismiss();
            }
        } else if (viewId == R.id.iv_unit) {//其他车型服务：本单位用车
            // After redrawing the mode, all car choices and their texts are cleared, as the chosen
            // cars and types apply to one mode only.
            serviceMode = SERVICE_MODE_SELF;
            refreshServiceMode();
            carTypeList.clear();
            carTypeBeanList.clear();
            applyCarBaseList.clear();
            carTypeText.setText("");
            carNumbersText.setText("");
            carFeeText.setText("");
        } else if (viewId == R.id.iv_rent) {//其他车型服务：正规租赁公司
            serviceMode = SERVICE_MODE_LEASE;
            refreshServiceMode();
            carTypeList.clear();
            carTypeBeanList.clear();
            applyCarBaseList.clear();
            carTypeText.setText("");
            carNumbersText.setText("");
            carFeeText.setText("");
        } else if (viewId == R.id.iv_service_centre) {//其他车型服务：接待中心用车
            serviceMode = SERVICE_MODE_SERVICE_CENTER;
            refreshServiceMode();
            carTypeList.clear();
            carTypeBeanList.clear();
            applyCarBaseList.clear();
            carTypeText.setText("");
            carNumbersText.setText("");
            carFeeText.setText("");
        } else if (viewId == R.id.rl_lease_company) {
            // The company picker reports back through LuoexApplyCarSelectCompanyFinishEvent,
            // handled in onReceiveEvent.
            Intent intent = new Intent(getActivity(), NewApplyCarSelectCompanyActivity.class);
            intent.putExtra("luoexAir", true);
            intent.putExtra("isAir", false);
            startActivity(intent);
        } else if (viewId == R.id.rl_train_station_delivery) {//跳转送站选择站点界面
            // cityName comes from the location fix; before a fix arrives it is null.
            Intent intent = new Intent(getActivity(), PickUpChooseStationActivity.class);
            intent.putExtra("city", cityName);
            startActivityForResult(intent, REQUEST_FOR_CHOOSE_STATION);
        } else if (viewId == R.id.rl_train_station) {//跳转接站选择站点界面
            Intent intent = new Intent(getActivity(), PickUpChooseStationActivity.class);
            intent.putExtra("city", cityName);
            startActivityForResult(intent, REQUEST_FOR_CHOOSE_STATION);
        } else if (viewId == R.id.rl_service_center) {//跳转接待中心选择界面
            Intent intent = new Intent(getActivity(), NewApplyCarSelectServiceCompanyActivity.class);
            intent.putExtra("luoexAir", true);
            intent.putExtra("isAir", false);
            startActivity(intent);
        }
    }

    /**
     * Reads the visible texts and runs the checks in order; the first failing one shows its toast
     * and nothing is sent.
     */
    private void submitReq() {
        //申请人电话，申请人姓名都从SP中取
        String usetype = carTypeText.getText().toString().trim();
        String carnumStr = carNumbersText.getText().toString().trim();
        String reason = reasonText.getText().toString().trim();
        String actualApp = ed_car_num.getText().toString().trim();
        // Pick-up starts at the chosen station and ends at the drop-off address; drop-off starts
        // at the boarding address and ends at the chosen station.
        if (isSelectPickUp) {//接站
            String takeAddr = pickUpStationText.getText().toString().trim();
            String time = useCarTimeText.getText().toString().trim();
            // Only the pick-up branch reports the time here before validation.
            if (null != callback) {
                callback.onUseTimeChanged(time);
            }
            String goAddr = downAddressText.getText().toString().trim();
            // Company is checked first in both branches, so in lease mode with no company the user
            // sees the company message even if other fields are empty.
            if (serviceMode == SERVICE_MODE_LEASE && JsonUtils.isEmpty(companyId)) {
                showToast(getActivity().getResources().getString(R.string.selectleacompany));
            } else if (serviceMode == SERVICE_MODE_SERVICE_CENTER && JsonUtils.isEmpty(companyId)) {
                showToast(getActivity().getResources().getString(R.string.choice_service_center));
            } else if (JsonUtils.isEmpty(actualApp) || Integer.valueOf(actualApp) == 0) {//实际出车人数
                showToast(getActivity().getResources().getString(R.string.usePersonNumber));
            } else if (JsonUtils.isEmpty(time)) {//时间不能为空
                showToast(getActivity().getResources().getString(R.string.usecartimenotnull));
            } else if (JsonUtils.isEmpty(takeAddr)) {// 上车站点
                showToast(getActivity().getResources().getString(R.string.pleaseselecttrain));
            } else if (JsonUtils.isEmpty(goAddr)) {//下车地点
                showToast(getActivity().getResources().getString(R.string.free_travel_choose_down_place));
            } else if (JsonUtils.isEmpty(usetype) && JsonUtils.isEmpty(carnumStr) && JsonUtils.isEmpty(carTypeId)) {
                showToast(getActivity().getResources().getString(R.string.pleaseselectcartype));
            } else if (JsonUtils.isEmpty(reason)) {
                showToast(getActivity().getResources().getString(R.string.reasonnulls));
            } else {
                // The station text is passed both as the boarding place and as the pick-up
                // station.
                commonSubmit(takeAddr, time, goAddr, takeAddr, reason, actualApp);
            }

        } else {//送站
            String time = useCarTimeText.getText().toString().trim();
            String takeAddr = upAddressText.getText().toString().trim();
            String goAddr = trainNumberText.getText().toString().trim();
            if (serviceMode == SERVICE_MODE_LEASE && JsonUtils.isEmpty(companyId)) {
                showToast(getActivity().getResources().getString(R.string.selectleacompany));
            } else if (serviceMode == SERVICE_MODE_SERVICE_CENTER && JsonUtils.isEmpty(companyId)) {
                showToast(getActivity().getResources().getString(R.string.choice_service_center));
            } else if (JsonUtils.isEmpty(actualApp) || Integer.valueOf(actualApp) == 0) {//实际出车人数
                showToast(getActivity().getResources().getString(R.string.usePersonNumber));
            } else if (JsonUtils.isEmpty(time)) {
                showToast(getActivity().getResources().getString(R.string.usecartimenotnull));
            } else if (JsonUtils.isEmpty(takeAddr)) {
                showToast(getActivity().getResources().getString(R.string.free_travel_choose_up_place));
            } else if (JsonUtils.isEmpty(goAddr)) {
                showToast(getActivity().getResources().getString(R.string.pleaseselecttrain));
            } else if (JsonUtils.isEmpty(usetype) && JsonUtils.isEmpty(carnumStr) && JsonUtils.isEmpty(carTypeId)) {
                showToast(getActivity().getResources().getString(R.string.pleaseselectcartype));
            } else if (JsonUtils.isEmpty(reason)) {
                showToast(getActivity().getResources().getString(R.string.reasonnulls));
            } else {
                // Drop-off submits an empty pick-up station.
                commonSubmit(takeAddr, time, goAddr, "", reason, actualApp);
            }
        }
    }


    /**
     * Serializes the stored lists with CarJsonBuilder, builds the route JSON for the trip type,
     * and sends everything in one StationCarRequest call.
     */
    private void commonSubmit(String takeAddr, String time, String goAddr, String pickUpStation,
                              String reason, String actualApp) {

        // The selected types and cars are both sent; the two mode flags tell the request which one
        // applies.
        String usePersons = CarJsonBuilder.buildUseCarPersonJson(useCarPersonList);
        String allCarStr = CarJsonBuilder.buildCarListJson(applyCarBaseList);
        String cartype = CarJsonBuilder.buildCarTypeJson(carTypeList);
        String stopjson = CarJsonBuilder.buildStopoverJson(stopoverList);

        String route;
        // Pick-up routes from the station, whose name fills both name fields, to the drop-off
        // address; drop-off routes from the boarding address to the station, whose name fills both
        // end fields.
        if (isSelectPickUp) {
            route = CarJsonBuilder.buildRouteWithDetailJson(pickUpCity, pickUpStationName, pickUpStationName,
                    "" + pickUpLatitude, "" + pickUpLongitude, stopoverList,
                    downAddress, downLatitude, downLongitude, downCity, downLineAddress);
        } else {
            route = CarJsonBuilder.buildRouteWithDetailJson(upCity, upLineAddress, upAddress,
                    "" + upLatitude, "" + upLongitude, stopoverList,
                    dispatchStationName, dispatchLatitude, dispatchLongitude, dispatchCity, dispatchStationName);
        }
        // The true argument and the parameter order must match StationCarRequest.submit exactly,
        // since most arguments are strings.
        StationCarRequest.submit(getActivity(), true, deptId, deptName,
                applyUserId, applyUserRealName, applyUserPhone, usePersons,
                time, reason, isCarTypeMode, cartype, useCarNoMode, allCarStr,
                takeAddr, stopjson, goAddr, jobNo, duty, pickUpStation, isSelectPickUp, serviceMode,
                carTypeId, companyId, companyName, needFullFlag, route, actualApp);
    }

    /**
     * The picker presenter is created once and reused, so later taps show the same picker.
     */
    private void setUseCarTime() {
        if (null == travel) {
            travel = new DateTimePickerPresenter(getActivity(), this);
        }
        travel.showPicker();
    }

    /**
     * Returns this for chaining; the fragment checks for a null callback before each call.
     */
    public LuoexPickUpStationFragment setCallback(ApplyCarCallback callback) {
        this.callback = callback;
        return this;
    }

    //选择用车时间回调
    @Override
    public void onDateTimeChanged(String time) {
        // The chosen time is shown and reported to the host at once.
        useCarTimeText.setText(time);
        if (callback != null) {
            callback.onUseTimeChanged(time);
        }
    }


    /**
     * Result codes are not checked; each handler only tests that data is non-null.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback != null) {
            // The host receives the stopover list after every result, whatever the request code.
            callback.onStopoversChanged(stopoverList);
        }
        switch (requestCode) {
            case REQUEST_FOR_APPLYER: //选择申请人
                // Without data the previous applicant, including the one from preferences, stays
                // in place.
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
            case REQUEST_FOR_CHOOSE_ADDRESS://选择目的地地址或出发地点
                // isSelectUpAddress true means the drop-off row was tapped.
                if (isSelectUpAddress) {
                    handleDownAddress(data);
                } else {
                    handleUpAddress(data);
                }
                break;
            case REQUEST_FOR_CHOOSE_STATION:
                // The station picker returns the same extras for both trip types; isSelectPickUp
                // decides where they are stored.
                if (isSelectPickUp) {
                    handlePickUpStationData(data);
                } else {
                    handleDispatchStationData(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the drop-off station, shows it with the station suffix and sends its point to the
     * host as the drop-off node.
     */
    private void handleDispatchStationData(Intent data) {
        if (data != null) {
            dispatchStationName = data.getStringExtra("staName");
            dispatchLongitude = data.getStringExtra("longitude");
            dispatchLatitude = data.getStringExtra("latitude");
            dispatchCity = data.getStringExtra("city");
            trainNumberText.setText(dispatchStationName + getResources().getString(R.string.station));
            // The result must carry latitude and longitude strings that Double.valueOf can parse,
            // or this line throws.
            PlanNode node = PlanNode.withLocation(new LatLng(Double.valueOf(dispatchLatitude), Double.valueOf(dispatchLongitude)));
            if (callback != null) {
                callback.onDropOffNodeChanged(node);
            }
        }
    }

    /**
     * Stores the pick-up station, shows it with the station suffix and sends its point as the
     * pick-up node.
     */
    private void handlePickUpStationData(Intent data) {
        if (data != null) {
            pickUpStationName = data.getStringExtra("staName");
            pickUpLongitude = data.getStringExtra("longitude");
            pickUpLatitude = data.getStringExtra("latitude");
            pickUpCity = data.getStringExtra("city");
            pickUpStationText.setText(pickUpStationName + getResources().getString(R.string.station));
            PlanNode node = PlanNode.withLocation(new LatLng(Double.valueOf(pickUpLatitude), Double.valueOf(pickUpLongitude)));
            if (callback != null) {
                callback.onPickUpNodeChanged(node);
            }
        }
    }

    /**
     * The boarding address is the start of a drop-off trip, so it is reported as the pick-up node.
     */
    private void handleUpAddress(Intent data) {
        if (data != null) {
            upAddress = data.getStringExtra("location");
            upLongitude = data.getStringExtra("Lng");
            upLatitude = data.getStringExtra("Lat");
            LatLng latLng = data.getParcelableExtra("latng");
            upLineAddress = data.getStringExtra("lineAddress");
            upCity = data.getStringExtra("city");
            upAddressText.setText(upAddress);
            // Needs parseable "Lat" and "Lng" extras, the same precondition as the station
            // handlers.
            PlanNode node = PlanNode.withLocation(new LatLng(Double.valueOf(upLatitude), Double.valueOf(upLongitude)));
            if (callback != null) {
                callback.onPickUpNodeChanged(node);
            }
        }
    }

    /**
     * The drop-off address ends a pick-up trip and is reported as the drop-off node.
     */
    private void handleDownAddress(Intent data) {
        if (data != null) {
            downAddress = data.getStringExtra("location");
            downLongitude = data.getStringExtra("Lng");
            downLatitude = data.getStringExtra("Lat");
            LatLng latLng = data.getParcelableExtra("latng");
            downLineAddress = data.getStringExtra("lineAddress");
            downCity = data.getStringExtra("city");
            downAddressText.setText(downAddress);
            PlanNode node = PlanNode.withLocation(new LatLng(Double.valueOf(downLatitude), Double.valueOf(downLongitude)));
            if (callback != null) {
                callback.onDropOffNodeChanged(node);
            }
        }
    }

    //定位
    BDLocationListener listener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes are used; other location types are ignored and
            // the client keeps running.
            if (location != null
                    && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation)) {
                // The fix is adjusted in buildLocationBundle before being stored under KEY_LOC for
                // handleLocationResult.
                Bundle b = buildLocationBundle(location);
                b.putParcelable(KEY_LOC, location);
                handleLocationResult(b);
            }
        }
    };

    /**
     * @Description 构建定位
     */
    private void initLocation() {
        // Uses the application context so the client does not hold the activity.
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        mLocationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回百度经纬度
        // Asks for a fix every 1000 ms, but handleLocationResult stops the client after the first
        // accepted one.
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Bundle key shared by the listener and handleLocationResult.
     */
    private static final String KEY_LOC = "loc";

    //定位点及其记录时间
    private static class LocationSample {
        /**
         * A fix and the time it was stored, used for the speed-weighted check in
         * buildLocationBundle.
         */
        BDLocation location;
        long timeMillis;
    }

    /**
     * Recent fixes, oldest first; buildLocationBundle caps it at six entries.
     */
    private LinkedList<LocationSample> ll = new LinkedList<>();

    /**
     * With fewer than two stored fixes it only records the new one; otherwise it sums weighted
     * speeds toward the new fix and, inside a fixed band, moves the fix to its midpoint with the
     * latest stored one.
     */
    private Bundle buildLocationBundle(BDLocation loc) {
        Bundle b = new Bundle();

        // The isEmpty test is implied by size of at least two.
        if (!ll.isEmpty() && ll.size() >= 2) {
            // 超过5个时删除最早的定位点
            if (ll.size() > 5) {
                // Dropping the oldest before adding keeps the list at six at most, so the loop
                // reads ScaleFactors.factors at indexes 0 to 4 at most.
                ll.removeFirst();
            }

            // 进行坐标判断
            double distance = 0.0D;
            // Each stored fix contributes its distance to the new fix, divided by the elapsed
            // milliseconds and by 1000, times that index's factor.
            for (int i = 0; i < ll.size(); i++) {
                double d = DistanceUtil.getDistance(new LatLng(ll.get(i).location.getLatitude(), ll.get(i).location.getLongitude()),
                        new LatLng(loc.getLatitude(), loc.getLongitude()));
                // A fix stored in the same millisecond gives a zero divisor, which for doubles
                // yields infinity or NaN instead of throwing.
                double vi = d / (System.currentTimeMillis() - ll.get(i).timeMillis) / 1000 * ScaleFactors.factors[i];
                distance += vi;
            }

            // Only a sum inside the open band is smoothed; values outside it, including NaN, keep
            // the raw fix and set iscalculate to 0.
            if (distance > 0.00000999 && distance < 0.00005) {
                // 取上一个定位点与当前点的平均点
                double longitude = (ll.get(ll.size() - 1).location.getLongitude() + loc.getLongitude()) / 2;
                double latitude = (ll.get(ll.size() - 1).location.getLatitude() + loc.getLatitude()) / 2;

                loc.setLongitude(longitude);
                loc.setLatitude(latitude);
                b.putInt("iscalculate", 1);
            } else {
                b.putInt("iscalculate", 0);
            }

            // The smoothed fix, not the raw one, is stored, so later averages build on adjusted
            // points.
            LocationSample sample = new LocationSample();
            sample.location = loc;
            sample.timeMillis = System.currentTimeMillis();
            ll.add(sample);
        } else {
            // The first two fixes are stored unchanged with iscalculate 0.
            LocationSample sample = new LocationSample();
            sample.location = loc;
            sample.timeMillis = System.currentTimeMillis();
            b.putInt("iscalculate", 0);
            ll.add(sample);
        }

        return b;
    }

    /**
     * 定位回调
     */
    private void handleLocationResult(Bundle b) {
        try {
            // Takes the city from the fix, falling back to the cached "city" preference, then
            // stops and releases the client so only one fix is used.
            BDLocation p = b.getParcelable(KEY_LOC);
            if (null != p) {
                LatLng latLng = new LatLng(p.getLatitude(), p.getLongitude());
                // The city goes to the station pickers as their "city" extra.
                cityName = p.getCity();
            } else {
                //缓存定位获得当前城市
                SharedPreferences userInfos = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
                cityName = userInfos.getString("city", "");
            }
            // Nulling the client lets onDestroyView skip a second stop.
            if (mLocationClient != null) {
                mLocationClient.stop();
                mLocationClient.unRegisterLocationListener(listener);
                mLocationClient = null;
            }
        } catch (Exception e) {
        }

    }


    @Override
    public void onDestroyView() {
        // Stops location if no fix arrived before the view went away.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(listener);
            mLocationClient = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreateView; onDestroy comes once, while onCreateView can run
        // again after onDestroyView, which is why registration is checked there.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Host hooks for the fragment's state; every call site checks for a null callback first.
     */
    public interface ApplyCarCallback {

        /**
         * Receives an empty string when the current mode has no company selected.
         */
        void onCompanyIdChanged(String companyId);

        void onAirFlagChanged(boolean needAirFlag);

        void onFullFlagChanged(boolean needFullFlag);

        /**
         * Receives the route start: the pick-up station or the boarding address.
         */
        void onPickUpNodeChanged(PlanNode node);

        /**
         * Receives the route end: the drop-off address or the drop-off station.
         */
        void onDropOffNodeChanged(PlanNode node);

        void onUseTimeChanged(String useTime);

        /**
         * Receives one of the SERVICE_MODE values.
         */
        void onServiceModeChanged(int serviceMode);

        /**
         * Sent once, with "OTHERUSERCAR", from initApplyerInfo.
         */
        void onCarUseTypeChanged(String carUseType);

        void onStopoversChanged(List<StopoverBean> stopoverList);
    }


    //选择用车事由回调
    @Override
    public void onLoaded(List<UseReasonBean> _reasonBeans) {
        // With no saved reasons the user goes straight to adding a custom one; otherwise a picker
        // opens with the previous choice selected.
        if (_reasonBeans.size() == 0) {
            Intent intent = new Intent(getActivity(), CustomReasonActivity.class);
            startActivity(intent);
        } else {
            if (_reasonBeans != null && _reasonBeans.size() != 0) {
                reasonBeans.clear();
                reasonBeans.addAll(_reasonBeans);
                reasonTypes.clear();
                for (int i = 0; i < reasonBeans.size(); i++) {
                    reasonTypes.add(reasonBeans.get(i).getReason());
                }
                // A new picker is created each time, replacing the previous reference used for
                // dismiss.
                reasonSelectView = StringSelectView.create(getActivity(), true);
                // reasonIndex persists between openings, so the last chosen row is preselected; if
                // the list shrinks below it, behavior depends on StringSelectView.
                reasonSelectView.setSelectedIndex(reasonIndex)
                                .setTitle(getActivity().getString(R.string.usecarreason))
                                .addItems(reasonTypes)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int index, String data) {
                                        reasonText.setText(data);
                                        reasonIndex = index;
                                    }
                                })
                                .setStyle(1)
                                .show();
                // The add icon goes through onClick, which opens CustomReasonActivity and
                // dismisses this picker.
                reasonSelectView.getReasonIcon().setOnClickListener(this);
            }
        }
    }

    /**
     * Copy of the last loaded reasons; only their reason strings are shown.
     */
    List<UseReasonBean> reasonBeans = new ArrayList<>();

    /**
     * Distinct request codes let onActivityResult tell the three pickers apart.
     */
    private static final int REQUEST_FOR_APPLYER = 7;
    private static final int REQUEST_FOR_CHOOSE_ADDRESS = 9;
    private static final int REQUEST_FOR_CHOOSE_STATION = 11;

    /**
     * Index of the last chosen reason, used to preselect it.
     */
    private int reasonIndex = 0;
    /**
     * Filled in onCreateView from OnlineCarManager by the pick-up and send keys.
     */
    private OnlineOrderBean pickUpData;
    private OnlineOrderBean sendData;

    /**
     * 更新租赁界面
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(LuoexApplyCarSelectCompanyFinishEvent messageEvent) {
        // Delivered on the main thread by EventBus; the id and name are stored even for air
        // events, but only non-air events update the text, clear the type choice and notify the
        // host.
        if (messageEvent != null) {

            boolean isAir = messageEvent.isAir();
            boolean serviceCenter = messageEvent.isServiceCenter();
            // A new company makes earlier types and fees stale, so non-air events clear carTypeId,
            // carTypeBeanList and the fee text.
            companyId = messageEvent.getServiceOrganId();
            companyName = messageEvent.getServiceOrganName();
            // serviceCenter picks which company text receives the name.
            if (!isAir) {
                if (serviceCenter) {
                    serviceCenterText.setText(companyName);
                } else {
                    rentCompanyText.setText(companyName);
                }
                carTypeId = "";
                carTypeBeanList.clear();
                carFeeText.setText("");
                if(callback!=null){
                    callback.onCompanyIdChanged(companyId);
                }
            }
        }
    }


    //初始化后才能根据isVisibleToUser决定是否加载数据
    private boolean viewsHasInit = false;

    /**
     * Exactly one of the two message layouts is visible, chosen by isSelectPickUp.
     */
    private void showView() {
        if (isSelectPickUp) {
            pickUpMessageLayout.setVisibility(View.VISIBLE);
            dispatchMessageLayout.setVisibility(View.GONE);
        } else {
            dispatchMessageLayout.setVisibility(View.VISIBLE);
            pickUpMessageLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The applicant row is not registered here; initFormData attaches its own handler when the
     * applicant is not locked.
     */
    private void setOnclickListener() {
        choiceApplyPersonIcon.setOnClickListener(this);
        pickUpIcon.setOnClickListener(this);
        dispatchIcon.setOnClickListener(this);
        serviceCentreIcon.setOnClickListener(this);
        trainStationLayout.setOnClickListener(this);
        downAddressLayout.setOnClickListener(this);
        useCarTimeLayout.setOnClickListener(this);
        upAddressLayout.setOnClickListener(this);
        trainDeliveryLayout.setOnClickListener(this);
        carTypeLayout.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);
        unitIcon.setOnClickListener(this);
        rentIcon.setOnClickListener(this);
        leaseCompanyLayout.setOnClickListener(this);
        serviceCenterLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    //选择申请人
    private void onSetUseCarPerson() {
        // The result returns to onActivityResult under REQUEST_FOR_APPLYER.
        Intent intent = new Intent(getActivity(), SelectApplyerActivity.class);
        startActivityForResult(intent, REQUEST_FOR_APPLYER);
    }

}
