/*
 * Collects a car request through an Android form: applicant and passengers, start and end time,
 * pickup, drop-off and via points, car types or specific plates, passenger count and trip reason,
 * then checks them and passes them to OtherUserCarRequest.submit. Configuration from
 * ApplyCarDataLoader decides which order modes are offered (unit, lease or service centre), and
 * refreshModeView keeps the visible rows in step with serviceMode. serviceMode, companyId and
 * carTypeJson are shared state written by the mode radios, both company loaders and the
 * company-selection event. Picks come back through activity results (codes 7 and 9), EventBus
 * events and dialog callbacks, and most changes are passed on to an optional OrderChangeListener.
 * onCreateView must run first, because it binds the views that every later callback writes to and
 * registers with EventBus, which onDestroy undoes.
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
import com.obvoto.careasy.baselib.base.address.bean.TBCommonAddressAndRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TBPostDataEvent;
import com.obvoto.careasy.baselib.base.baseadapter.bean.TabInforModel;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomReasonActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewApplyCarSelectCompanyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewApplyCarSelectServiceCompanyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarSelectCompanyFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ReasonEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request.OtherUserCarRequest;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.DateTimeSelector;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.RentalTimeSelector;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarDataLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil2;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarTypeHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarsHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.SwitchButton;

import java.util.ArrayList;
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
 * Fills several callback roles at once: click listener for its own rows and for buttons inside the
 * time and reason dialogs, listener for the reason list, callback for both time dialogs, and
 * listener for the round-trip switch.
 */
public class LuoexOrderFragment extends BaseFragment implements View.OnClickListener,
        UserReasonModel.ReasonListener, DateTimeSelector.DateTimeCallback,
        RentalTimeSelector.DateCallback, SwitchButton.OnSwitchListener {

    private View rootView;

    /**
     * Bound to the use-time views in bindViews, asked to query the duration once both times are
     * set, and used in submitOrder to produce the applyOrderNo text.
     */
    private ApplyUseTimeHelper timeHelper = new ApplyUseTimeHelper();

    //用车人信息
    private TextView applyPersonText;
    private AlwaysMarqueeTextView applyPersonPhoneText;
    private ImageView choiceApplyPersonIcon;
    private RelativeLayout applyLayout;
    private TextView useCarPersonText;
    private ImageView choiceUserPersonIcon;
    /**
     * Replaced as a whole by the UseCarPersonUtil callback in loadApplyUserInfo and turned into
     * JSON in submitApplyRequest.
     */
    private List<UseCarPersonBean> useCarPersons = new ArrayList<>();

    //用车时间
    private TextView useCarHintText;
    private RelativeLayout useCarTimeLayout;
    private AlwaysMarqueeTextView useCarTimeText;
    private AlwaysMarqueeTextView useCarEndTimeText;
    /**
     * An empty string means no time has been picked yet, and submitOrder stops with a toast while
     * either time is empty; only onDateSelected and onTimeSelected write them.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Both dialogs are created on first use and then reused, so a reopened dialog is the same
     * instance.
     */
    private RentalTimeSelector startTimeDialog;
    private DateTimeSelector endTimeDialog;
    /**
     * When true the form shows the car type list row and sends types; when false it shows the
     * plate row. Users who are not service-centre users always get isSelfDrive as its opposite,
     * both derived from defaultUseCarType in loadOwnInfo.
     */
    private boolean useCarTypeMode;
    private boolean isSelfDrive;
    private LinearLayout carTypeFeeLayout;
    private TextView carTypeFeeText;

    //转发
    private SwitchButton transferSwitch;
    /**
     * Taken from the loader's transfer flag and reported once through onTransferChanged in
     * loadApplyUserInfo.
     */
    private boolean needApproval; //是否转发;
    /**
     * Company the order is sent to in lease or service-centre mode. Written by the single-company
     * preselect in both loaders, by the company-selection event and by refreshModeView, which sets
     * it to "" when the mode has no single company; submitOrder refuses modes 1 and 2 while it is
     * empty.
     */
    private String companyId;
    private String companyName;
    /**
     * When true, car type picks are shown and sent as brand and model pairs instead of type names;
     * it is also reported through onCarBrandModeChanged.
     */
    private boolean showCarBrand;
    private boolean showUseCarPerson;
    /**
     * When true the applicant row gets no click listener and the applicant icon branch in onClick
     * is skipped, so the applicant stays the one read from preferences.
     */
    private boolean hideAddressClick;
    /**
     * JSON for the picked car types or brand models, built in the loadCarTypeInfo callback. It is
     * reset to "" on every mode refresh and company change, so a pick made for one company is not
     * sent with another.
     */
    private String carTypeJson;

    //选择地址
    private RelativeLayout upAddressLayout;
    private TextView upAddressText;
    /**
     * Toggled only by the switch callbacks onSaved and onSwitchOff and sent with the request.
     */
    private boolean roundTrip = false;
    private RelativeLayout downAddressLayout;
    private TextView downAddressText;
    /**
     * Builds and updates the via-point rows; it is given the same stopovers list that this
     * fragment edits.
     */
    private com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request.StopoverUtil routeHelper = new com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.request.StopoverUtil();
    /**
     * Both address rows start the picker with request code 9, so this flag records which row
     * launched it and onActivityResult uses it to send the result to the pickup or drop-off
     * handler.
     */
    private boolean isDownAddressPick = true;

    //中间地址
    private List<StopoverBean> stopovers = new ArrayList<>();
    /**
     * Filled once from the loader and passed to routeHelper for its via-point choices.
     */
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    private List<OwnNoteBean> ownNotes = new ArrayList<>();
    private List<ScopeAndTypeBean> scopes = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeTypes = new ArrayList<>();
    private ArrayList<String> ownAddressNames = new ArrayList<>();
    private ArrayList<String> ownNoteNames = new ArrayList<>();
    private ArrayList<String> reasonTexts = new ArrayList<>();
    private ArrayList<String> selectedNames = new ArrayList<>();
    private ArrayList<String> scopeTypeValues = new ArrayList<>();

    //选择车型
    private RelativeLayout carTypeLayout;
    private TextView carTypeText;
    private TextView carNoText;
    private ContainsEmojiEditText carNumEdit;
    private boolean isOwnCar = false;
    /**
     * Replaced by the SelectCarsHelper callback and emptied in place by clearCarSelection; its
     * JSON is sent as the plate list.
     */
    private List<ApplyCarBaseBean> carNoList = new ArrayList<>();
    /**
     * Handed to SelectCarTypeHelper and serialized as the car type list at submit time.
     */
    private List<CarTypeBean> carTypeBeans = new ArrayList<>();

    //选择事由
    private RelativeLayout reasonLayout;
    private TextView reasonText;
    private UserReasonModel reasonModel;
    /**
     * Position of the last reason picked, so a reopened reason picker starts on it; it is not
     * reset when ReasonEvent clears the text.
     */
    private int reasonIndex = 0;
    /**
     * Refilled from each reason load; reasonTexts is rebuilt from it in the same order, so
     * position i matches in both lists.
     */
    List<UseReasonBean> useReasons = new ArrayList<>();
    private StringSelectView reasonSelectView;

    //提交申请的公共信息
    private String applyUserId;
    private String applyUserName;
    private String applyUserPhone;
    private String applyDeptId;
    private String applyDeptName;
    private String applyJobNo;
    private String applyDuty;
    private String applyOrderNo;


    //申请按钮
    private BigButton applyButton;
    private LinearLayout serviceLayout;

    /**
     * Coordinates are kept as strings from the address picker and turned into numbers with
     * Double.valueOf only when building PlanNodes. These fields differ from the same-named locals
     * in submitOrder, which hold the displayed row text.
     */
    private String upLat;
    private String upLng;
    private String upAddress;
    private String upCity;
    private String upDetailAddress;
    private String downAddress;
    private String downLng;
    private String downLat;
    private String downCity;
    private String downDetailAddress;
    /**
     * Raw tab configuration JSON from the loader, parsed by parseTabList to decide which order
     * modes exist.
     */
    private String configJson;

    //根据配置选择的使用哪种配置方式下单，0：单位下单，1：租赁下单，2：服务中心下单
    private int serviceMode = 0;

    //车型选择
    private List<CarTypeBean> selectedCarTypes = new ArrayList<>();

    private StopoverUtil selectStyle = new StopoverUtil();
    private LinearLayout unitLayout;
    private LinearLayout rentLayout;

    private ImageView unitCheckIcon;
    private ImageView rentCheckIcon;

    private RelativeLayout choiceTypeLayout;
    private RelativeLayout leaseCompanyLayout;
    private TextView leaseCompanyText;

    private TextView roundTripText;

    /**
     * Stay "" unless the loader finds exactly one group holding exactly one company;
     * refreshModeView copies them into companyId when mode 1 or 2 is selected.
     */
    private String rentCompanyId = "";
    private String rentCompanyName = "";
    private String serviceCompanyId = "";
    private String serviceCompanyName = "";
    /**
     * Replaced by the parsed result of each company request; refreshModeView tests their size to
     * decide whether to restore the preselected company.
     */
    private List<RentCompanyBean> rentCompanies = new ArrayList<>();
    private List<RentCompanyBean> serviceCompanies = new ArrayList<>();
    private ImageView serviceCentreCheckIcon;
    private RelativeLayout serviceCenterLayout;
    private TextView serviceCenterText;
    private LinearLayout carNoLayout;
    private LinearLayout carTypeListLayout;
    /**
     * Optional; every call goes through a null check, so the form works without it. Notifications
     * sent before it is set are not repeated.
     */
    private OrderChangeListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before loadOwnInfo, because the loader callback writes to them, and
        // click listeners are attached last.
        rootView = inflater.inflate(R.layout.car_easy_luoex_order_fragment, container, false);
        // The check avoids registering twice when the view is created again, since unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews(rootView);
        loadOwnInfo();
        bindClickListeners();
        return rootView;
    }

    /**
     * A ReasonEvent blanks the chosen reason, so the user has to pick one again before submitOrder
     * will pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ReasonEvent event) {
        if (event != null) {
            reasonText.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TBPostDataEvent event) {
        if (event != null) {
            applyRouteBean(event.getTBCommonAddressAndRouteBean());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ApplyCarSelectCompanyFinishEvent event) {
        if (event != null) {
            boolean isServiceCenter = event.isServiceCenter();
            companyId = event.getServiceOrganId();
            companyName = event.getServiceOrganName();
            if (isServiceCenter) {
                serviceCenterText.setText(companyName);
            } else {
                leaseCompanyText.setText(companyName);
            }
            if (listener != null) {
                listener.onCompanyIdChanged(companyId);
            }
            carTypeJson = "";
            selectedCarTypes.clear();
            carTypeFeeText.setText("");
        }
    }

    /**
     * Requests the applicant's configuration once and builds the form from it. Saved addresses,
     * notes and scopes are appended, with parallel name lists in the same order. The tab
     * configuration then picks the layout: tab indices "9" and "10" enable service-centre and
     * lease ordering, and "0" decides whether unit ordering is also offered. If the configuration
     * yields no tabs, nothing after the parse runs, so loadApplyUserInfo, refreshModeView and the
     * applicant click listener are never set up.
     */
    private void loadOwnInfo() {
        ApplyCarDataLoader.create(getActivity()).setListener(new ApplyCarDataLoader.DataLoadListener() {
            @Override
            public void onDataLoaded(List<OwnAddressBean> addresses, List<OwnNoteBean> notes, List<OwnReasonBean> reasons, List<ScopeAndTypeBean> scopeList, List<ScopeAndTypeBean> scopeTypeList, boolean useLimitCity, boolean carDriverSwitch, boolean carOilCardSwitch, boolean selfDrive, boolean approval, boolean carTypeMode, boolean choiceSource, boolean ownCar, boolean singleApproval, boolean defaultUseCarType, boolean transfer, boolean needPlateNo, boolean needCarBrand, boolean needJobNo, boolean hideAddressClick, boolean needUseCarPerson, boolean passengerInfoRequired, boolean clearPassengerOnUnit, String configJson) {
                // Appends rather than replacing, so the lists keep the instances that were created
                // with the fragment and later given to routeHelper.
                LuoexOrderFragment.this.ownAddresses.addAll(addresses);
                LuoexOrderFragment.this.ownNotes.addAll(notes);
                LuoexOrderFragment.this.scopes.addAll(scopeList);
                LuoexOrderFragment.this.scopeTypes.addAll(scopeTypeList);
                if (ownAddresses == null || ownAddresses.size() == 0) {

                } else {
                    // Names go in the same order as the beans, keeping index i in ownAddressNames
                    // aligned with ownAddresses; the notes and scope types below follow the same
                    // rule.
                    for (int i = 0; i < ownAddresses.size(); i++) {
                        ownAddressNames.add(ownAddresses.get(i).getAddress());
                    }
                }

                if (ownNotes == null || ownNotes.size() == 0) {

                } else {
                    for (int i = 0; i < ownNotes.size(); i++) {
                        ownNoteNames.add(ownNotes.get(i).getNote());
                    }
                }

                if (scopeTypes == null || scopeTypes.size() == 0) {

                } else {
                    for (int i = 0; i < scopeTypes.size(); i++) {
                        scopeTypeValues.add(scopeTypes.get(i).getValue());
                    }
                }

                isOwnCar = ownCar;
                needApproval = transfer;
                showCarBrand = needCarBrand;
                LuoexOrderFragment.this.hideAddressClick = hideAddressClick;
                LuoexOrderFragment.this.showUseCarPerson = needUseCarPerson;
                // Service-centre users take self-drive and type mode from the config as sent.
                // Everyone else gets them from defaultUseCarType: true gives type mode without
                // self-drive, false gives plate mode with self-drive.
                if (CommonUtils.isServiceCenterUser()) {
                    LuoexOrderFragment.this.isSelfDrive = selfDrive;
                    LuoexOrderFragment.this.useCarTypeMode = carTypeMode;
                } else { //true 使用车辆类型，false 使用车辆信息
                    if (defaultUseCarType) {
                        LuoexOrderFragment.this.isSelfDrive = false;
                        LuoexOrderFragment.this.useCarTypeMode = true;
                    } else {
                        LuoexOrderFragment.this.isSelfDrive = true;
                        LuoexOrderFragment.this.useCarTypeMode = false;
                    }
                }
                LuoexOrderFragment.this.configJson = configJson;
                // Sorted tab list; an empty or unparsable configuration gives an empty list.
                List<TabInforModel> mUnitTabInfors = parseTabList(LuoexOrderFragment.this.configJson);
                List<String> indexList = new ArrayList<>();

                if (mUnitTabInfors.size() != 0) {
                    for (int i = 0; i < mUnitTabInfors.size(); i++) {
                        indexList.add(mUnitTabInfors.get(i).getIndex());
                    }
                    // Unit ordering is offered alongside lease or service centre. Example: indices
                    // ["0","10"] show the choice row and the lease radio, hide the service radio,
                    // and start in mode 0.
                    if ((indexList.contains("9") || indexList.contains("10")) && indexList.contains("0")) {
                        choiceTypeLayout.setVisibility(View.VISIBLE);
                        if (useCarTypeMode) {
                            carTypeFeeLayout.setVisibility(View.GONE);
                            carTypeListLayout.setVisibility(View.VISIBLE);
                            carNoLayout.setVisibility(View.GONE);
                        } else {
                            carTypeFeeLayout.setVisibility(View.GONE);
                            carTypeListLayout.setVisibility(View.GONE);
                            carNoLayout.setVisibility(View.VISIBLE);
                        }
                        unitLayout.setVisibility(View.VISIBLE);
                        // All three loads start here; each company loader calls refreshModeView
                        // again when its list comes back non-empty, which may overwrite companyId.
                        loadCarTypeInfo();
                        loadRentCompanies();
                        loadServiceCompanies();
                        if (indexList.contains("9") && indexList.contains("10")) {//服务中心和租赁都显示
                            serviceMode = 0;
                            rentLayout.setVisibility(View.VISIBLE);
                            serviceLayout.setVisibility(View.VISIBLE);
                        } else if (indexList.contains("9") && !indexList.contains("10")) {
                            serviceMode = 0;
                            rentLayout.setVisibility(View.GONE);
                            serviceLayout.setVisibility(View.VISIBLE);
                        } else if (!indexList.contains("9") && indexList.contains("10")) {
                            serviceMode = 0;
                            rentLayout.setVisibility(View.VISIBLE);
                            serviceLayout.setVisibility(View.GONE);
                        }
                    } else if ((indexList.contains("9") || indexList.contains("10")) && !indexList.contains("0")) {
                        leaseCompanyLayout.setVisibility(View.VISIBLE);
                        carTypeFeeLayout.setVisibility(View.VISIBLE);
                        carTypeListLayout.setVisibility(View.GONE);
                        carNoLayout.setVisibility(View.GONE);
                        unitLayout.setVisibility(View.GONE);
                        loadCarTypeInfo();
                        loadRentCompanies();
                        loadServiceCompanies();
                        if (indexList.contains("9") && indexList.contains("10")) {//服务中心和租赁都显示
                            serviceMode = 2;
                            rentLayout.setVisibility(View.VISIBLE);
                            serviceLayout.setVisibility(View.VISIBLE);
                            choiceTypeLayout.setVisibility(View.VISIBLE);
                        } else if (indexList.contains("9") && !indexList.contains("10")) {
                            serviceMode = 2;
                            rentLayout.setVisibility(View.GONE);
                            serviceLayout.setVisibility(View.VISIBLE);
                            choiceTypeLayout.setVisibility(View.GONE);
                        } else if (!indexList.contains("9") && indexList.contains("10")) {
                            serviceMode = 1;
                            rentLayout.setVisibility(View.VISIBLE);
                            serviceLayout.setVisibility(View.GONE);
                            choiceTypeLayout.setVisibility(View.GONE);
                        }
                    } else if (!indexList.contains("9") && !indexList.contains("10")) {
                        choiceTypeLayout.setVisibility(View.GONE);
                        leaseCompanyLayout.setVisibility(View.GONE);
                        if (useCarTypeMode) {
                            carTypeFeeLayout.setVisibility(View.GONE);
                            carTypeListLayout.setVisibility(View.VISIBLE);
                            carNoLayout.setVisibility(View.GONE);
                        } else {
                            carTypeFeeLayout.setVisibility(View.GONE);
                            carTypeListLayout.setVisibility(View.GONE);
                            carNoLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // Applies serviceMode to the rows and radios, then fills the applicant and the
                    // pickers, which need the mode flags set above.
                    refreshModeView();
                    loadApplyUserInfo();
                    // With hideAddressClick true the row gets no listener at all, so tapping it
                    // does nothing.
                    if (!LuoexOrderFragment.this.hideAddressClick) {
                        applyLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectApplyer();
                            }
                        });
                    }
                }
            }
        }).requestData();
    }

    /**
     * Fetches service centres with empty parameters in RequestTask mode 2. The response's "model"
     * text is parsed to a map and its "list" entry to RentCompanyBean groups. A single group
     * holding a single company is preselected. Any exception while reading the response, such as a
     * missing "model", shows the system error toast and leaves the previous state.
     */
    private void loadServiceCompanies() {
        Map<String, Object> params = new HashMap<>();
        RequestTask t = new RequestTask(getActivity(), null);
        t.setMode(2);
        t.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> info, Map<String, String> extra) {
                String json;
                String list;
                Map content = null;
                try {
                    json = info.get("model").toString();
                    content = JsonUtils.jsonToMap(json);
                    Log.d("devlog", "modelMap: " + content);
                    // A null map is replaced by one whose "list" is "", so the lookup below still
                    // finds a value and the parse yields whatever JsonUtils gives for empty text.
                    if (content == null) {
                        content = new HashMap<>();
                        content.put("list", "");
                    }
                    list = content.get("list").toString();
                    TypeToken<List<RentCompanyBean>> typeToken = new TypeToken<List<RentCompanyBean>>() {
                    };
                    // This replaces the list that refreshModeView checks for size 1. A null result
                    // counts as no service centres in that check.
                    serviceCompanies = JsonUtils.fromJson(list, typeToken);
                    if (serviceCompanies == null || serviceCompanies.size() == 0) {

                    } else {
                        // Preselect rule, for example: one group with one company sets both
                        // serviceCompanyId and companyId and shows its name; one group with three
                        // companies, or two groups, preselects nothing.
                        if (serviceCompanies.size() == 1) {
                            RentCompanyBean rentCompanyBean = serviceCompanies.get(0);
                            if (rentCompanyBean.getCompanyList() != null && rentCompanyBean.getCompanyList().size() == 1) {
                                serviceCompanyId = rentCompanyBean.getCompanyList().get(0).getCompanyId();
                                companyId = rentCompanyBean.getCompanyList().get(0).getCompanyId();
                                companyName = rentCompanyBean.getCompanyList().get(0).getCompanyName();
                                serviceCompanyName = rentCompanyBean.getCompanyList().get(0).getCompanyName();
                                serviceCenterText.setText(companyName);
                                if (listener != null) {
                                    listener.onCompanyIdChanged(companyId);
                                }
                            }
                        }
                        // Runs for any non-empty list, even when nothing was preselected; it
                        // resets carTypeJson and re-applies the company for the current mode.
                        refreshModeView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        t.execute(CarEasyApiConstants.serviceListUrl, params);
    }

    /**
     * Parses the tab JSON array into models. An index that is empty or the literal text "null"
     * (which org.json's getString returns for a JSON null) falls back to the position, so a null
     * index at position 2 becomes "2". A parse error stops the loop and keeps the tabs read so
     * far, and the result is sorted with TabInforModel's own ordering.
     */
    private List<TabInforModel> parseTabList(String tabInforListJson) {
        List<TabInforModel> tabInforBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(tabInforListJson)) {
            try {
                JSONArray jsonArray = new JSONArray(tabInforListJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    TabInforModel tab = new TabInforModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String index = jsonObject.getString("index");
                    String tablename = jsonObject.getString("tablename");
                    if (!TextUtils.isEmpty(index) && !"null".equals(index)) {
                        tab.setIndex(index);
                    } else {
                        tab.setIndex(i + "");
                    }
                    tab.setTabname(tablename);
                    tabInforBeans.add(tab);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(tabInforBeans);
        return tabInforBeans;
    }

    /**
     * Same flow as loadServiceCompanies, but against serviceOrganListUrl; a single-company result
     * fills the rent fields, companyId and the lease company row.
     */
    private void loadRentCompanies() {
        Map<String, Object> params = new HashMap<>();
        RequestTask t = new RequestTask(getActivity(), null);
        t.setMode(2);
        t.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> info, Map<String, String> extra) {
                String json;
                String list;
                Map content = null;
                try {
                    json = info.get("model").toString();
                    content = JsonUtils.jsonToMap(json);
                    Log.d("devlog", "modelMap: " + content);
                    if (content == null) {
                        content = new HashMap<>();
                        content.put("list", "");
                    }
                    list = content.get("list").toString();
                    TypeToken<List<RentCompanyBean>> typeToken = new TypeToken<List<RentCompanyBean>>() {
                    };
                    // A null result here counts as no lease companies in the rentCompanies check
                    // in refreshModeView for mode 1.
                    rentCompanies = JsonUtils.fromJson(list, typeToken);
                    if (rentCompanies == null || rentCompanies.size() == 0) {

                    } else {
                        if (rentCompanies.size() == 1) {
                            RentCompanyBean rentCompanyBean = rentCompanies.get(0);
                            if (rentCompanyBean.getCompanyList() != null && rentCompanyBean.getCompanyList().size() == 1) {
                                rentCompanyId = rentCompanyBean.getCompanyList().get(0).getCompanyId();
                                companyId = rentCompanyBean.getCompanyList().get(0).getCompanyId();
                                companyName = rentCompanyBean.getCompanyList().get(0).getCompanyName();
                                rentCompanyName = rentCompanyBean.getCompanyList().get(0).getCompanyName();
                                leaseCompanyText.setText(companyName);
                                if (listener != null) {
                                    listener.onCompanyIdChanged(companyId);
                                }
                            }
                        }
                        refreshModeView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        t.execute(CarEasyApiConstants.serviceOrganListUrl, params);
    }

    /**
     * Reads the default applicant from the "user_info_car" preferences, where each missing key
     * gives "". It then wires the passenger picker and via-point rows, sends the initial transfer,
     * brand-mode and car-source values to the listener, and binds the type and plate pickers.
     */
    private void loadApplyUserInfo() {

        SharedPreferences sp = CommonUtils.getPreferences(getActivity(), "user_info_car");
        applyUserName = sp.getString("applyUserRealName", "");
        applyUserPhone = sp.getString("applyUserPhone", "");
        applyDeptId = sp.getString("deptId", "");
        applyDeptName = sp.getString("deptName", "");
        applyJobNo = sp.getString("jobNo", "");
        applyDuty = sp.getString("duty", "");
        applyUserId = sp.getString("applyUserId", "");

        applyPersonText.setText(applyUserName);
        applyPersonPhoneText.setText(applyUserPhone);

        // The helper gets the current passenger list and, in the callback, hands back a list that
        // replaces the field together with the joined display text.
        UseCarPersonUtil.create().attachFragmentWithShowAll(this, rootView, showUseCarPerson)
                .setListData2(useCarPersons).setDataCallback(new UseCarPersonUtil.
                DataReturnInterface() {
            @Override
            public void onPersonsSelected(List<UseCarPersonBean> useCarPersons, String userCarPersonString) {
                LuoexOrderFragment.this.useCarPersons = useCarPersons;
                useCarPersonText.setText(userCarPersonString);
            }
        });

        //中途地点
        routeHelper.init(getActivity(), this, rootView, stopovers, ownAddresses, false, true, false);
        // The source code "OTHERUSERCAR" is always sent from here, so listeners see the same value
        // whichever mode is active.
        if (listener != null) {
            listener.onTransferChanged(needApproval);
        }
        if (listener != null) {
            listener.onCarBrandModeChanged(showCarBrand);
        }
        if (listener != null) {
            listener.onUseCarSourceChanged("OTHERUSERCAR");
        }
        loadCarTypeNames();
        loadCarNumbers();
    }

    /**
     * Binds the car type picker to the current companyId and the two address rows. On each pick
     * the list is stored, duplicates by carTypeId are dropped, and both the fee row text and
     * carTypeJson are rebuilt from the deduplicated result.
     */
    private void loadCarTypeInfo() {
        SelectCarUtil2.create().setOrderFragment(this, rootView).setCarTypes(selectedCarTypes).setCarTypeListener(new SelectCarUtil2.CarTypeListener() {
            @Override
            public void onCarTypesSelected(List<CarTypeBean> list) {
                // Keeps the first bean for each carTypeId in its original order; for example picks
                // with ids A, B, A give A, B.
                LuoexOrderFragment.this.selectedCarTypes = list;
                List<CarTypeBean> afterProcess = new ArrayList<>();
                for (int j = 0; j < LuoexOrderFragment.this.selectedCarTypes.size(); j++) {
                    CarTypeBean carTypeBean = LuoexOrderFragment.this.selectedCarTypes.get(j);
                    if (j == 0) {
                        afterProcess.add(carTypeBean);
                    } else {
                        boolean has = false;
                        for (int m = 0; m < afterProcess.size(); m++) {
                            CarTypeBean temp = afterProcess.get(m);
                            if (TextUtils.equals(carTypeBean.getCarTypeId(), temp.getCarTypeId())) {
                                has = true;
                                break;
                            }
                        }
                        if (!has) {
                            afterProcess.add(carTypeBean);
                        }
                    }
                }
                // In brand mode the text lists each collected brand plus model followed by a
                // space, with null parts shown as empty, and the JSON is built from that same
                // list, so text and request match.
                if (showCarBrand) {
                    List<CarTypeBean.brandModelListBean> afterList = new ArrayList<>();
                    CommonUtils.collectBrandModels(afterList, afterProcess);
                    StringBuffer builder = new StringBuffer();
                    for (int i = 0; i < afterList.size(); i++) {
                        CarTypeBean.brandModelListBean temp = afterList.get(i);
                        builder.append(StringDefaults.orEmpty(temp.getBrandName()) + StringDefaults.orEmpty(temp.getModelName())).append(" ");
                    }
                    carTypeFeeText.setText(builder);
                    carTypeJson = CarJsonBuilder.buildBrandModelJson(afterList);
                } else {
                    StringBuffer builder = new StringBuffer();
                    for (int i = 0; i < afterProcess.size(); i++) {
                        builder.append(StringDefaults.orEmpty(afterProcess.get(i).getCarType())).append(" ");
                    }
                    carTypeFeeText.setText(builder);
                    carTypeJson = CarJsonBuilder.buildCarTypeJson(afterProcess);
                }
            }
        }).bindSelectButton(companyId, null, upAddressText, downAddressText, false);
    }

    /**
     * Binds the plate picker; each pick replaces carNoList and shows the plates joined by spaces,
     * and submitOrder trims the trailing space before checking for empty.
     */
    private void loadCarNumbers() {
        SelectCarsHelper.create().setFragmentAndView(this, rootView).setCars(carNoList).setListener(new SelectCarsHelper.CarsSelectListener() {
            @Override
            public void onCarsSelected(List<ApplyCarBaseBean> list) {
                carNoList = list;
                StringBuffer builder = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    builder.append(list.get(i).getCarNo()).append(" ");
                }
                carNoText.setText(builder);
            }
        }).bindClickListener();
    }

    /**
     * Binds the car type name picker. The display text is built from the carTypeBeans field,
     * deduplicated by carTypeId in the same way as in loadCarTypeInfo, and names are joined by
     * spaces.
     */
    private void loadCarTypeNames() {
        SelectCarTypeHelper.create().setFragmentAndView(this, rootView).setCarTypes(carTypeBeans).setListener(new SelectCarTypeHelper.CarTypeSelectListener() {
            @Override
            public void onCarTypeSelected(List<CarTypeBean> list) {
                List<CarTypeBean> afterProcess = new ArrayList<>();
                for (int j = 0; j < carTypeBeans.size(); j++) {
                    CarTypeBean carTypeBean = carTypeBeans.get(j);
                    if (j == 0) {
                        afterProcess.add(carTypeBean);
                    } else {
                        boolean has = false;
                        for (int m = 0; m < afterProcess.size(); m++) {
                            CarTypeBean temp = afterProcess.get(m);
                            if (TextUtils.equals(carTypeBean.getCarTypeId(), temp.getCarTypeId())) {
                                has = true;
                                break;
                            }
                        }
                        if (!has) {
                            afterProcess.add(carTypeBean);
                        }
                    }
                }
                StringBuffer builder = new StringBuffer();
                for (int i = 0; i < afterProcess.size(); i++) {
                    builder.append(afterProcess.get(i).getCarType()).append(" ");
                }
                carTypeText.setText(builder);
            }
        }).bindClickListener();
    }

    /**
     * Routes taps on the form's rows and radios to onClick; the applicant row is left out because
     * loadOwnInfo gives it its own listener only when allowed.
     */
    private void bindClickListeners() {
        choiceApplyPersonIcon.setOnClickListener(this);
        transferSwitch.setOnSwitchListener(this);
        applyButton.setOnClickListener(this);
        useCarTimeLayout.setOnClickListener(this);
        upAddressLayout.setOnClickListener(this);
        downAddressLayout.setOnClickListener(this);
        carTypeLayout.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);
        leaseCompanyLayout.setOnClickListener(this);
        unitCheckIcon.setOnClickListener(this);
        rentCheckIcon.setOnClickListener(this);
        serviceCentreCheckIcon.setOnClickListener(this);
        serviceCenterLayout.setOnClickListener(this);
    }

    /**
     * Looks up every view the fragment writes to; timeHelper binds its own use-time views from the
     * same root first.
     */
    private void bindViews(View v) {
        timeHelper.bindUseTimeViews(v);

        applyPersonText = (TextView) v.findViewById(R.id.tv_apply_person);
        applyPersonPhoneText = (AlwaysMarqueeTextView) v.findViewById(R.id.tv_apply_person_phone);
        choiceApplyPersonIcon = (ImageView) v.findViewById(R.id.iv_choice_apply_person);
        applyLayout = (RelativeLayout) v.findViewById(R.id.rl_apply);

        useCarPersonText = (TextView) v.findViewById(R.id.tv_use_car_person);
        choiceUserPersonIcon = (ImageView) v.findViewById(R.id.iv_choice_user_person);

        useCarHintText = (TextView) v.findViewById(R.id.tv_use_car_hint_time);
        useCarTimeLayout = (RelativeLayout) v.findViewById(R.id.rl_use_car_time);
        useCarTimeText = (AlwaysMarqueeTextView) v.findViewById(R.id.tv_use_car_time);
        useCarEndTimeText = (AlwaysMarqueeTextView) v.findViewById(R.id.tv_use_car_end_time);

        transferSwitch = (SwitchButton) v.findViewById(R.id.sw_transfer);

        upAddressLayout = (RelativeLayout) v.findViewById(R.id.rl_up_address);
        upAddressText = (TextView) v.findViewById(R.id.tv_up_address);
        downAddressLayout = (RelativeLayout) v.findViewById(R.id.rl_down_address);
        downAddressText = (TextView) v.findViewById(R.id.tv_down_address);

        carTypeLayout = (RelativeLayout) v.findViewById(R.id.rl_choice_car_type);
        carTypeText = (TextView) v.findViewById(R.id.tv_chocie_car_type);
        carTypeFeeText = (TextView) v.findViewById(R.id.tv_chocie_selectcartype_fee);
        carNoText = (TextView) v.findViewById(R.id.tv_chocie_selectcartype);

        carTypeListLayout = (LinearLayout) v.findViewById(R.id.ll_cartype);
        carNoLayout = (LinearLayout) v.findViewById(R.id.selectcartype);
        carTypeFeeLayout = (LinearLayout) v.findViewById(R.id.selectcartype_fee);

        reasonLayout = (RelativeLayout) v.findViewById(R.id.rl_reason);
        reasonText = (TextView) v.findViewById(R.id.tv_chocie_reason);

        applyButton = (BigButton) v.findViewById(R.id.bt_apply);
        leaseCompanyLayout = (RelativeLayout) v.findViewById(R.id.rl_lease_company);
        leaseCompanyText = (TextView) v.findViewById(R.id.tv_choice_rent_company);
        choiceTypeLayout = (RelativeLayout) v.findViewById(R.id.rl_choice_type);
        unitCheckIcon = (ImageView) v.findViewById(R.id.iv_unit);
        rentCheckIcon = (ImageView) v.findViewById(R.id.iv_rent);
        roundTripText = (TextView) v.findViewById(R.id.tv_round_trip);
        serviceCentreCheckIcon = (ImageView) v.findViewById(R.id.iv_service_centre);
        serviceLayout = (LinearLayout) v.findViewById(R.id.ll_service);
        serviceCenterLayout = (RelativeLayout) v.findViewById(R.id.rl_service_center);
        serviceCenterText = (TextView) v.findViewById(R.id.tv_choice_service_center);
        unitLayout = (LinearLayout) v.findViewById(R.id.ll_unit);
        rentLayout = (LinearLayout) v.findViewById(R.id.ll_rent);
        carNumEdit = (ContainsEmojiEditText) v.findViewById(R.id.ed_car_num);
        // The watcher gets 999 and 1 as its limits; submitOrder still rejects an empty count or a
        // value of 0 on its own.
        carNumEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(carNumEdit, 999,
                1));
    }

    @Override
    public void onClick(View v) {
        // Besides the form's own views, this handles btn_dialog_cancel from the end-time dialog
        // and iv_add_reason from the reason picker, because both dialogs are given this fragment
        // as click listener.
        int id = v.getId();
        if (id == R.id.rl_apply) {
            // selecting the applicant is wired up in loadOwnInfo
        } else if (id == R.id.iv_choice_apply_person && !hideAddressClick) {
            selectApplyer();
        } else if (id == R.id.rl_use_car_time || id == R.id.btn_dialog_cancel) {//dialog 中cancel按钮触发
            if (endTimeDialog != null) {
                endTimeDialog.dismiss();
            }
            if (startTimeDialog == null) {
                startTimeDialog = new RentalTimeSelector(getActivity(), this);
            }
            startTimeDialog.show();
        } else if (id == R.id.rl_up_address) {
            // Must be set before the picker starts, because the result for request code 9 is
            // routed on this flag alone.
            isDownAddressPick = false;
            Intent intent = new Intent(getActivity(), TBLuoexChooseAddressActivity.class);
            intent.putExtra("upOrDown", "up");
            intent.putExtra("isShow", true);
            intent.putExtra("isOwn", true);
            //启动选择有地址界面
            startActivityForResult(intent, 9);
        } else if (id == R.id.rl_down_address) {
            isDownAddressPick = true;
            Intent intent = new Intent(getActivity(), TBLuoexChooseAddressActivity.class);
            intent.putExtra("upOrDown", "down");
            intent.putExtra("isShow", true);
            intent.putExtra("isOwn", true);
            startActivityForResult(intent, 9);
        } else if (id == R.id.rl_reason) {
            // A new model is created on every tap; loadReasons(0) returns through onLoaded, which
            // opens the picker or the custom reason screen.
            reasonModel = new UserReasonModel(getActivity());
            reasonModel.loadReasons(0);
            reasonModel.setListener(this);
        } else if (id == R.id.bt_apply) {
            submitOrder();
        } else if (id == R.id.iv_add_reason) {
            // The picker is dismissed so it does not stay behind the new screen; if a ReasonEvent
            // is posted afterwards, the reason text is cleared.
            startActivity(new Intent(getActivity(), CustomReasonActivity.class));
            if (reasonSelectView != null) {
                reasonSelectView.dismiss();
            }
        } else if (id == R.id.rl_lease_company) {
            // The chosen company comes back through ApplyCarSelectCompanyFinishEvent, not through
            // an activity result.
            startActivity(new Intent(getActivity(), NewApplyCarSelectCompanyActivity.class));
        } else if (id == R.id.iv_unit) {
            // The view is refreshed first, which also resets carTypeJson, and then every car pick
            // is cleared, since picks made in one mode do not carry over to another.
            serviceMode = 0;
            refreshModeView();
            clearCarSelection();
        } else if (id == R.id.iv_rent) {
            serviceMode = 1;
            refreshModeView();
            clearCarSelection();
        } else if (id == R.id.iv_service_centre) {
            serviceMode = 2;
            refreshModeView();
            clearCarSelection();
        } else if (id == R.id.rl_service_center) {
            startActivity(new Intent(getActivity(), NewApplyCarSelectServiceCompanyActivity.class));
        }
    }

    /**
     * Empties the pick lists in place and blanks their three rows, so the helpers holding these
     * instances also see empty lists.
     */
    private void clearCarSelection() {
        carNoList.clear();
        carTypeBeans.clear();
        selectedCarTypes.clear();
        carTypeText.setText("");
        carNoText.setText("");
        carTypeFeeText.setText("");
    }

    /**
     * Shows the rows and radio icons for serviceMode and resets carTypeJson. Mode 0 leaves
     * companyId as it was. Modes 1 and 2 restore the preselected company when the matching list
     * has exactly one group, and otherwise set companyId to "" so submitOrder asks for a company.
     * The listener always hears the final mode.
     */
    private void refreshModeView() {
        if (serviceMode == 0) {
            leaseCompanyLayout.setVisibility(View.GONE);
            serviceCenterLayout.setVisibility(View.GONE);
            if (useCarTypeMode) {
                carTypeFeeLayout.setVisibility(View.GONE);
                carTypeListLayout.setVisibility(View.VISIBLE);
                carNoLayout.setVisibility(View.GONE);
            } else {
                carTypeFeeLayout.setVisibility(View.GONE);
                carTypeListLayout.setVisibility(View.GONE);
                carNoLayout.setVisibility(View.VISIBLE);
            }
            carTypeJson = "";
            unitCheckIcon.setImageResource(R.mipmap.choose_checkbox_selected);
            rentCheckIcon.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
            serviceCentreCheckIcon.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
        } else if (serviceMode == 1) {
            leaseCompanyLayout.setVisibility(View.VISIBLE);
            serviceCenterLayout.setVisibility(View.GONE);
            leaseCompanyLayout.setVisibility(View.VISIBLE);
            carTypeFeeLayout.setVisibility(View.VISIBLE);
            carTypeListLayout.setVisibility(View.GONE);
            carNoLayout.setVisibility(View.GONE);
            unitCheckIcon.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
            rentCheckIcon.setImageResource(R.mipmap.choose_checkbox_selected);
            serviceCentreCheckIcon.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
            carTypeJson = "";
            // The size test counts groups, not companies. For example, one group with three
            // companies passes it, but rentCompanyId is still "", so companyId becomes "" as well.
            if (rentCompanies != null && rentCompanies.size() == 1) {
                leaseCompanyText.setText(rentCompanyName);
                companyId = rentCompanyId;
                companyName = rentCompanyName;
                carTypeFeeText.setText("");
                if (listener != null) {
                    listener.onCompanyIdChanged(rentCompanyId);
                }
            } else {
                leaseCompanyText.setText("");
                companyId = "";
                carTypeFeeText.setText("");
                if (listener != null) {
                    listener.onCompanyIdChanged("");
                }
            }
        } else if (serviceMode == 2) {
            leaseCompanyLayout.setVisibility(View.GONE);
            serviceCenterLayout.setVisibility(View.VISIBLE);
            carTypeFeeLayout.setVisibility(View.VISIBLE);
            carTypeListLayout.setVisibility(View.GONE);
            carNoLayout.setVisibility(View.GONE);
            unitCheckIcon.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
            rentCheckIcon.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
            serviceCentreCheckIcon.setImageResource(R.mipmap.choose_checkbox_selected);
            carTypeJson = "";
            // Same rule as the lease branch, applied to the service-centre list and the
            // serviceCompany fields.
            if (serviceCompanies != null && serviceCompanies.size() == 1) {
                serviceCenterText.setText(serviceCompanyName);
                companyId = serviceCompanyId;
                companyName = serviceCompanyName;
                carTypeFeeText.setText("");
                if (listener != null) {
                    listener.onCompanyIdChanged(serviceCompanyId);
                }
            } else {
                serviceCenterText.setText("");
                companyId = "";
                carTypeFeeText.setText("");
                if (listener != null) {
                    listener.onCompanyIdChanged("");
                }
            }
        }
        if (listener != null) {
            listener.onServiceModeChanged(serviceMode);
        }
    }

    /**
     * Checks the form in a fixed order and shows the first problem found: any empty via-point row,
     * then a missing company in modes 1 and 2, the passenger count, start time, end time, pickup,
     * drop-off, car choice and reason. Only when every check passes is the request sent.
     */
    private void submitOrder() {
        for (StopoverBean b : stopovers) {
            if (TextUtils.isEmpty(b.getStopoverTextView().getText().toString().trim())) {
                CommonUtils.showToast(getActivity(), R.string.stopover_completed);
                return;
            }
        }
        String upAddress = upAddressText.getText().toString().trim();
        String downAddress = downAddressText.getText().toString().trim();
        String carType = carTypeText.getText().toString().trim();
        String carNo = carNoText.getText().toString().trim();
        String carTypeFee = carTypeFeeText.getText().toString().trim();
        String carNums = carNumEdit.getText().toString().trim();
        // Recomputed from timeHelper on every tap, even when the checks below fail.
        applyOrderNo = timeHelper.getDayHourText(getActivity());
        String reason = reasonText.getText().toString().trim();

        //租车标识 不能为空,选择了租车，但是却没有去选择单位。
        if (serviceMode == 1 && JsonUtils.isEmpty(companyId)) {
            showToast(getActivity().getResources().getString(R.string.selectleacompany));
        } else if (serviceMode == 2 && JsonUtils.isEmpty(companyId)) {
            showToast(getActivity().getResources().getString(R.string.choice_service_center));
        } else if (JsonUtils.isEmpty(carNums) || Integer.valueOf(carNums) == 0) {
            showToast(getActivity().getResources().getString(R.string.usePersonNumber));
        } else if (JsonUtils.isEmpty(startTime)) {
            showToast(getActivity().getResources().getString(R.string.starttimenotnull));
        } else if (JsonUtils.isEmpty(endTime)) {//结束时间
            showToast(getActivity().getResources().getString(R.string.Select_Start_Time_for_Car));
        } else if (JsonUtils.isEmpty(upAddress)) {
            showToast(getActivity().getResources().getString(R.string.free_travel_choose_up_place));
        } else if (JsonUtils.isEmpty(downAddress)) {
            showToast(getActivity().getResources().getString(R.string.free_travel_choose_down_place));
        } else if (JsonUtils.isEmpty(carType) && JsonUtils.isEmpty(carNo) && JsonUtils.isEmpty(carTypeFee)) {
            showToast(getActivity().getResources().getString(R.string.pleaseselectcartype));
        } else if (JsonUtils.isEmpty(reason)) {
            showToast(getActivity().getResources().getString(R.string.reasonnulls));
        } else {
            submitApplyRequest(upAddress, downAddress, reason, carNums);
        }
    }

    /**
     * Turns the passengers, plates, car types and via points into JSON and builds the full route
     * from the picker fields. The upAddress and downAddress parameters are the visible row texts,
     * while the route uses the this.upAddress and this.downAddress fields set by the address
     * handlers.
     */
    private void submitApplyRequest(String upAddress, String downAddress, String reason, String carNums) {
        String userListJson = CarJsonBuilder.buildUseCarPersonJson(useCarPersons);
        String carNoJson = CarJsonBuilder.buildCarListJson(carNoList);
        String carListJson = CarJsonBuilder.buildCarTypeJson(carTypeBeans);
        String stopoversJson = CarJsonBuilder.buildStopoverJson(stopovers);

        String addressJson = CarJsonBuilder.
                buildRouteWithDetailReorderedJson(upCity, upDetailAddress, this.upAddress,
                        "" + upLat, "" + upLng, stopovers, this.downAddress,
                        downLat, downLng, downDetailAddress, downCity);
        OtherUserCarRequest.submit(getActivity(), true, applyDeptId, applyDeptName, applyUserId, applyUserName,
                applyUserPhone, userListJson, startTime, endTime, applyOrderNo, reason,
                useCarTypeMode, carListJson, isSelfDrive, carNoJson, upAddress, stopoversJson,
                downAddress, applyJobNo, applyDuty, roundTrip, addressJson, serviceMode, carTypeJson, companyId, companyName, showCarBrand, carNums);
    }

    /**
     * Request code 7 is read back in onActivityResult to replace the applicant.
     */
    private void selectApplyer() {
        Intent intent = new Intent(getActivity(), SelectApplyerActivity.class);
        startActivityForResult(intent, 7);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        routeHelper.handleActivityResult(requestCode, resultCode, data, stopovers);
        if (listener != null) listener.onStopoversChanged(stopovers);
        switch (requestCode) {
            case 7: {
                // A null result, as from a cancelled pick, keeps the current applicant.
                if (data != null) {
                    applyDeptId = data.getStringExtra("selectDeptId");
                    applyDeptName = data.getStringExtra("selectDeptName");
                    applyJobNo = data.getStringExtra("jobNo");
                    applyDuty = data.getStringExtra("duty");
                    applyUserId = data.getStringExtra("selectUserId");
                    applyUserName = data.getStringExtra("selectRealName");
                    applyUserPhone = data.getStringExtra("selectPhone");

                    applyPersonText.setText(applyUserName);
                    applyPersonPhoneText.setText(applyUserPhone);
                }
                break;
            }
            case 9:
                if (isDownAddressPick) {
                    handleDownAddressResult(data);
                } else {
                    handleAddressResult(data);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles a pickup result in one of two forms: when there is no "bean" extra, the single
     * location and its coordinate strings are read; otherwise the bean describes a whole route and
     * replaces pickup, drop-off and via points together.
     */
    private void handleAddressResult(Intent data) {
        if (data != null) {
            TBCommonAddressAndRouteBean b = (TBCommonAddressAndRouteBean) data.getSerializableExtra("bean");
            if (b == null) {
                upAddress = data.getStringExtra("location");
                upLng = data.getStringExtra("Lng");
                upLat = data.getStringExtra("Lat");
                LatLng latLng = data.getParcelableExtra("latng");
                upDetailAddress = data.getStringExtra("lineAddress");
                upCity = data.getStringExtra("city");
                upAddressText.setText(upAddress);
                // The Lat and Lng strings are parsed here, so the picker must return numeric text
                // for both.
                PlanNode upNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));
                if (listener != null) listener.onUpNodeChanged(upNode);
            } else {
                applyRouteBean(b);
            }
        }
    }

    /**
     * Loads a whole route from a saved route bean: the first list entry gives the pickup
     * coordinates, the last gives the drop-off, and the address texts come from the bean itself.
     * Each entry typed "VIA" becomes a via point whose sequence is its route index. Example: four
     * entries with entries 1 and 2 typed "VIA" give two via points with sequences 1 and 2.
     */
    private void applyRouteBean(TBCommonAddressAndRouteBean b) {
        // Cleared in place so routeHelper, which holds this list, sees the new via points.
        stopovers.clear();
        List<TBCommonAddressAndRouteBean.OwnAddressListBean> routeList = b.getOwnAddressList();
        upAddress = b.getUpAddress();
        upLng = b.getOwnAddressList().get(0).getLng();
        upLat = b.getOwnAddressList().get(0).getLat();
        upDetailAddress = b.getOwnAddressList().get(0).getDetailAddress();
        upCity = b.getOwnAddressList().get(0).getCity();
        upAddressText.setText(upAddress);

        downAddress = b.getDownAddress();
        downLng = b.getOwnAddressList().get(routeList.size() - 1).getLng();
        downLat = b.getOwnAddressList().get(routeList.size() - 1).getLat();
        downDetailAddress = b.getOwnAddressList().get(routeList.size() - 1).getDetailAddress();
        downCity = b.getOwnAddressList().get(routeList.size() - 1).getCity();
        downAddressText.setText(downAddress);

        for (int i = 0; i < routeList.size(); i++) {
            if (routeList.get(i).getType().equals("VIA")) {
                StopoverBean stopoverBean = new StopoverBean();
                stopoverBean.setPlace(routeList.get(i).getAddress());
                stopoverBean.setLat(routeList.get(i).getLat());
                stopoverBean.setLng(routeList.get(i).getLng());
                stopoverBean.setCity(routeList.get(i).getCity());
                stopoverBean.setDetailAddress(routeList.get(i).getDetailAddress());
                stopoverBean.setSequence(i);
                stopovers.add(stopoverBean);
            }
        }

        // The listener is told about drop-off before pickup, and both nodes are rebuilt from the
        // coordinate strings set above.
        PlanNode downNode = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));
        if (listener != null) listener.onDownNodeChanged(downNode);
        PlanNode upNode = PlanNode.withLocation(new LatLng(Double.valueOf(upLat), Double.valueOf(upLng)));
        if (listener != null) listener.onUpNodeChanged(upNode);

        // Old via-point rows are cleared, then rows are rebuilt from the refilled list.
        routeHelper.clearStopovers(stopovers);
        routeHelper.refreshStopovers(getActivity(), this, stopovers, ownAddresses);
    }

    /**
     * Drop-off version of handleAddressResult: a plain location updates only the drop-off and its
     * node, while a route bean replaces the whole route.
     */
    private void handleDownAddressResult(Intent data) {
        if (data != null) {
            TBCommonAddressAndRouteBean b = (TBCommonAddressAndRouteBean) data.getSerializableExtra("bean");
            if (b == null) {
                downAddress = data.getStringExtra("location");
                downLng = data.getStringExtra("Lng");
                downLat = data.getStringExtra("Lat");
                downCity = data.getStringExtra("city");
                LatLng latLng = data.getParcelableExtra("latng");
                downDetailAddress = data.getStringExtra("lineAddress");
                downAddressText.setText(downAddress);
                PlanNode downNode = PlanNode.withLocation(new LatLng(Double.valueOf(downLat), Double.valueOf(downLng)));
                if (listener != null) listener.onDownNodeChanged(downNode);
            } else {
                applyRouteBean(b);
            }
        }
    }

    @Override
    public void onSaved() {
        roundTrip = true;
        roundTripText.setText(getActivity().getResources().getString(R.string.wangfang));
        if (listener != null) listener.onRoundTripChanged(roundTrip);
    }

    @Override
    public void onSwitchOff() {
        // Switch turned off: marks the trip as one way and updates label and listener.
        roundTrip = false;
        roundTripText.setText(getActivity().getResources().getString(R.string.dancheng));
        if (listener != null) listener.onRoundTripChanged(roundTrip);
    }

    @Override
    public void onDateSelected(String timeselected) {
        startTime = timeselected;
        useCarTimeText.setText(startTime);
        useCarHintText.setVisibility(View.GONE);
        useCarTimeText.setVisibility(View.VISIBLE);
        useCarEndTimeText.setVisibility(View.GONE);
        if (endTimeDialog == null) {
            endTimeDialog = new DateTimeSelector(getActivity(), this, startTime);
        } else {
            endTimeDialog.dismiss();
            endTimeDialog.setTimeText(startTime);
        }
        endTimeDialog.show();
        endTimeDialog.getResultView().setOnClickListener(this);
        if (listener != null) listener.onStartTimeChanged(timeselected);
    }

    @Override
    public void onTimeSelected(String timeSelected) {
        // Shows the end time and asks timeHelper to query the use time for the start and end pair.
        endTime = timeSelected;
        useCarEndTimeText.setVisibility(View.VISIBLE);
        useCarEndTimeText.setText(endTime);
        timeHelper.queryUseTime(startTime, endTime, getActivity());
        if (listener != null) listener.onEndTimeChanged(timeSelected);
    }


    @Override
    public void onLoaded(List<UseReasonBean> list) {
        if (list.size() == 0) {
            startActivity(new Intent(getActivity(), CustomReasonActivity.class));
        } else {
            if (list == null || list.size() == 0) {
            } else {
                useReasons.clear();
                useReasons.addAll(list);
                reasonTexts.clear();
                for (int i = 0; i < useReasons.size(); i++) {
                    reasonTexts.add(useReasons.get(i).getReason());
                }
                reasonSelectView = StringSelectView.create(getActivity(), true);
                reasonSelectView.setSelectedIndex(reasonIndex).setTitle(getActivity().getString(R.string.usecarreason)).addItems(reasonTexts).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int i, String s) {
                        reasonText.setText(s);
                        reasonIndex = i;
                    }
                }).setStyle(1).show();
                reasonSelectView.getReasonIcon().setOnClickListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so bus events stop reaching the fragment
        // once it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns this so it can be chained after construction; set it before the view is created to
     * receive the initial notifications sent from the loader callback.
     */
    public LuoexOrderFragment setOrderChangeListener(OrderChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each method is called right after the matching field changes; onCompanyIdChanged may receive
     * "" when the active mode has no company chosen.
     */
    public interface OrderChangeListener {
        void onServiceModeChanged(int serviceMode);

        void onUpNodeChanged(PlanNode upNode);

        void onUseCarSourceChanged(String userCarSource);

        void onStopoversChanged(List<StopoverBean> stopovers);

        void onTransferChanged(boolean needApproval);

        void onDownNodeChanged(PlanNode downNode);

        void onStartTimeChanged(String timeselected);

        void onRoundTripChanged(boolean roundTrip);

        void onEndTimeChanged(String timeSelected);

        void onCarBrandModeChanged(boolean showCarBrand);

        void onCompanyIdChanged(String companyId);
    }
}
