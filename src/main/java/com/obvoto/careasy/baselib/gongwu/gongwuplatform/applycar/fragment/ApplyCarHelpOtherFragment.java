/*
 * Runs a form for requesting a vehicle on behalf of a chosen customer organisation. The user fills
 * in passengers, start and end times, pick-up, drop-off and via points, scope, vehicle style,
 * reason, note and pictures, and submit() checks them in a fixed order before passing everything
 * to ApplyCarReconfigDialog. The view is built in onCreateView, but the configuration from
 * ApplyConfigLoader is loaded only once the page has been shown, and that load decides which car,
 * car-type and driver sections appear and which of them submit() requires. Picker dialogs, helper
 * callbacks and EventBus events write the user's choices into the fragment's fields, and submit()
 * reads them from there. A route id, whether picked from the common-address list or received as an
 * event, is resolved through searchRoute into up, down and via addresses.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedAddressAndRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.EditCommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TGPostRouteIdEvent;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressAndRouteModle;
import com.obvoto.careasy.baselib.base.address.modle.SearchCommonRouteModle;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CommonNoteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomOrganActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomReasonActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyCarSelectedAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverShowAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarSelectCustomOrganFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.NewApplyMainBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.CommonNoteModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectDriverUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarReconfigDialog;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyConfigLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarTypeHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarsHelper;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.EditTextUtils;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.StringSelectView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帮他人申请用车页面
 */
public class ApplyCarHelpOtherFragment extends BaseFragment implements View.OnClickListener
        , SearchCommonRouteModle.OwnAddressListCallback {
    /**
     * Set once in initFormData and read only by showTimeDialog, which uses it to seed the dialog
     * with the moment the form was created until the user has picked a time.
     */
    private Calendar calendar;
    private String startTimeDisplay;
    private String endTimeDisplay;
    private LinearLayout beizhuHintLayout;
    private LinearLayout danweiLayout;
    private String beizhuText;
    private TextView carStyleView;
    /**
     * Set to the first scope's key when the configuration loads and replaced on every scope click;
     * it is passed with the submission next to scopeValue.
     */
    private String scopeKey;
    /**
     * Set only when a style is chosen in the car-style selector. submit() checks the text of
     * carStyleView, not this key.
     */
    private String carStyleKey;
    private LinearLayout carTypeLayout;
    private ImageView selectCarNoIcon;
    private RelativeLayout userLayout;
    private HorizontalListView scopeListView;
    private ApplyMainAdapter scopeAdapter;
    /**
     * Stays null until the configuration holds at least one scope, and submit() stops with the
     * scope toast while it is empty.
     */
    private String scopeValue;
    private TextView companyView;
    private LinearLayout companyLayout;
    private TextView applyerView;
    private String durationText;
    private View rootView;
    private RelativeLayout wfMsgLayout;
    private ImageView oneWayImage;
    private ImageView roundTripImage;
    private ImageGridManager imageSelector;
    private LinearLayout picLayout;
    /**
     * These flags are set only by the configuration callback in loadConfig. submit() passes them
     * on and uses them to decide which car checks apply.
     */
    private boolean showPicture;
    private boolean selectCarEnabled;
    private boolean chooseDriverEnabled;
    private LinearLayout chooseDriverLayout;
    private LinearLayout selectCarTypeLayout;
    private boolean carTypeEnabled;
    private TextView useCarPersonView;
    private TextView danweiTimeView;
    private AlwaysMarqueeTextView startTimeView;
    private AlwaysMarqueeTextView endTimeView;
    private EditText applyPhoneEdit;
    private EditText personNumEdit;
    private EditText useCarLongEdit;
    private ContainsEmojiEditText upLocationEdit;
    private ContainsEmojiEditText downLocationEdit;
    private ContainsEmojiEditText reasonEdit;
    private ContainsEmojiEditText beizhuEdit;
    private NoScrollGridView carsGridView;
    private NoScrollGridView driversGridView;
    private NoScrollGridView carTypeGridView;
    private String[] danweiArray;
    private String deptName;
    private String deptId;
    private String applyUserId;
    private String applyUserName;
    private String applyUserPhone;
    private String jobNo;
    private String duty;
    private String danweiValue;
    /**
     * Both times are kept as "yyyy-MM-dd HH:mm" strings. An empty string means unset or rejected,
     * and submit() blocks on either being empty.
     */
    private String startTimeValue;
    private String endTimeValue;
    /**
     * This field is not changed anywhere in this file, so setDateLimit always receives "0" and
     * sets the dialog limit to 0.
     */
    private String dateLimitType = "0";
    /**
     * All three stay zero until the first pick. They are shared by the start and end pickers, so
     * the last pick of either seeds the next dialog of both.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int dateIndex = 0;
    /**
     * These stay empty until a pick; showTimeDialog parses them only after year, month and day
     * have become non-zero.
     */
    private String hour = "";
    private String minute = "";
    /**
     * Records which end (drop-off when true) the last location search or common-address pick
     * targets. onActivityResult reads it later to choose the edit field.
     */
    private boolean isDownLocation = false;
    /**
     * The manager and this list are bound together in loadConfig, and the same list is refilled by
     * fillRouteAddresses when a route is loaded.
     */
    private StopoverManager stopoverManager = new StopoverManager();
    private List<StopoverBean> stopovers = new ArrayList<>();
    private List<UseCarPersonBean> useCarPersons = new ArrayList<>();
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    private List<OwnNoteBean> ownNotes = new ArrayList<>();
    private List<OwnReasonBean> ownReasons = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeList = new ArrayList<>();
    private List<ScopeAndTypeBean> carStyleList = new ArrayList<>();
    private List<ApplyCarBaseBean> selectedCars = new ArrayList<>();
    private List<UserBaseBean> selectedDrivers = new ArrayList<>();
    /**
     * Starts true; the one-way and round-trip icons in onClick toggle it, and it is sent with the
     * submission.
     */
    private boolean isRoundTrip = true;
    private List<String> uploadedPaths = new ArrayList<>();
    /**
     * Filled by showCommonAddress in the same order as addressNames, so a selector position
     * indexes both lists.
     */
    private ArrayList<String> routeIds = new ArrayList<>();
    private ArrayList<String> addressNames = new ArrayList<>();
    private ArrayList<String> noteNames = new ArrayList<>();
    private ArrayList<String> reasonNames = new ArrayList<>();
    private ArrayList<String> carStyleNames = new ArrayList<>();
    private int commonAddressIndex = 0;
    private int extraIndex = 0;
    private int noteIndex = 0;
    private int reasonIndex = 0;
    private int carStyleIndex = 0;
    private int danweiIndex = 0;
    private List<CarTypeBean> carTypes = new ArrayList<>();
    /**
     * True only in the non-configurable branch of the config callback. It gates the car and
     * car-type checks in submit().
     */
    private boolean checkCarSelection = false;
    /**
     * Set to true by the config callback. While true, submit() requires at least one selected
     * passenger.
     */
    private boolean showUseCarPerson = false;
    /**
     * Holds one display item per scope, in the same order as scopeList, so adapter positions map
     * straight to scope keys and values.
     */
    private ArrayList<NewApplyMainBean> scopeItems = new ArrayList<>();
    /**
     * Set true only in onCreateView and cleared by the config callback. The two visibility paths
     * use it so the configuration loads once per created view.
     */
    private boolean needLoadConfig = false;
    private boolean wasVisible = false;
    /**
     * The three customer fields stay empty until ApplyCarSelectCustomOrganFinishEvent arrives;
     * while customerId is blank submit() goes no further than the customer toast.
     */
    private String customerOrganId = "";
    private String customerId = "";
    private String customerName = "";
    /**
     * Bound to the view in loadConfig. The customer event also gives it the chosen customer as
     * default values.
     */
    private UseCarPersonUtil useCarPersonUtil = UseCarPersonUtil.create();
    private ApplyUseTimeHelper useTimeHelper = new ApplyUseTimeHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_help_other, group, false);
        // Registration happens once per created view and is paired with the unregister in
        // onDestroyView, so events reach only a fragment that has a live view.
        EventBus.getDefault().register(this);
        AppInitUtils.init();
        // This is the only place that sets the flag, so a visibility hint that arrives before the
        // view exists does not start a load.
        needLoadConfig = true;
        // initViews must come first because every following init step uses views it looks up.
        // initFormData must run before initDanweiSelect, which iterates danweiArray.
        initViews(rootView);
        initImageSelector(rootView);
        initBeizhuInput();
        initFormData();
        initDanweiSelect();
        initListeners();
        return rootView;
    }

    /**
     * A route id delivered from elsewhere is resolved the same way as a route picked in
     * showCommonAddress; null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (event != null) {
            searchRoute(event.getRouteId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the chosen customer organisation, shows its name, and passes the customer id and name
     * to useCarPersonUtil as defaults. customerId is the first thing submit() checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ApplyCarSelectCustomOrganFinishEvent event) {
        if (event != null) {
            customerOrganId = event.getCustomerOrganId();
            customerId = event.getCustomerId();
            customerName = event.getCustomerName();
            companyView.setText(customerName);
            useCarPersonUtil.setDefaultValues(customerId, customerName);
        }
    }

    /**
     * The first time the page becomes visible with a load pending, the configuration is fetched.
     * wasVisible is then kept true so that onResume can also start a pending load later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (needLoadConfig) {
                loadConfig();
            }
            wasVisible = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Starts the asynchronous configuration load, then binds the stopover, passenger, car, driver
     * and car-type helpers straight away, not from the callback. The helpers receive the
     * fragment's list instances. The callback refills ownAddresses with clear and addAll, so the
     * list given to stopoverManager is the same object that later holds the loaded addresses. The
     * bindings run again on each call to this method.
     */
    private void loadConfig() {
        ApplyConfigLoader.create(getActivity()).setCallback(new ApplyConfigLoader.ApplyConfigCallback() {
            @Override
            public void onDataLoaded(List<OwnAddressBean> addresses, List<OwnNoteBean> notes, List<OwnReasonBean> reasons,
                    List<ScopeAndTypeBean> scopes, List<ScopeAndTypeBean> carStyles, boolean configFlag0, boolean configFlag1,
                    boolean picEnabled, boolean selectCarFlag, boolean chooseDriverFlag, boolean carTypeFlag,
                    boolean configFlag6, boolean configFlag7, boolean carTypeOnly, boolean configFlag9, boolean configFlag10,
                    boolean configFlag11, boolean configFlag12, boolean configFlag13, boolean configFlag14,
                    boolean configFlag15, boolean configFlag16, boolean configFlag17, boolean configFlag18,
                    boolean configFlag19, Map<String, Object> extras) {
                // Cleared first so that a later visibility or resume does not trigger a second
                // load. Each load empties the lists below before refilling them, so repeated
                // loads do not duplicate their entries.
                ApplyCarHelpOtherFragment.this.needLoadConfig = false;
                ApplyCarHelpOtherFragment.this.ownAddresses.clear();
                ApplyCarHelpOtherFragment.this.ownNotes.clear();
                ApplyCarHelpOtherFragment.this.ownReasons.clear();
                ApplyCarHelpOtherFragment.this.scopeList.clear();
                ApplyCarHelpOtherFragment.this.carStyleList.clear();
                ApplyCarHelpOtherFragment.this.addressNames.clear();
                ApplyCarHelpOtherFragment.this.reasonNames.clear();
                ApplyCarHelpOtherFragment.this.noteNames.clear();
                ApplyCarHelpOtherFragment.this.scopeItems.clear();
                ApplyCarHelpOtherFragment.this.carStyleNames.clear();
                ApplyCarHelpOtherFragment.this.ownAddresses.addAll(addresses);
                ApplyCarHelpOtherFragment.this.ownNotes.addAll(notes);
                ApplyCarHelpOtherFragment.this.ownReasons.addAll(reasons);
                ApplyCarHelpOtherFragment.this.scopeList.addAll(scopes);
                ApplyCarHelpOtherFragment.this.carStyleList.addAll(carStyles);
                // Each name list below is built by index from its source list, so position i in a
                // name list matches element i of the loaded beans.
                if (ApplyCarHelpOtherFragment.this.ownAddresses != null && ApplyCarHelpOtherFragment.this.ownAddresses.size() != 0) {
                    for (int i = 0; i < ApplyCarHelpOtherFragment.this.ownAddresses.size(); i++) {
                        ApplyCarHelpOtherFragment.this.addressNames.add(ApplyCarHelpOtherFragment.this.ownAddresses.get(i)
                                .getAddress());
                    }
                }
                if (ApplyCarHelpOtherFragment.this.ownReasons != null && ApplyCarHelpOtherFragment.this.ownReasons.size() != 0) {
                    for (int i = 0; i < ApplyCarHelpOtherFragment.this.ownReasons.size(); i++) {
                        ApplyCarHelpOtherFragment.this.reasonNames.add(ApplyCarHelpOtherFragment.this.ownReasons.get(i)
                                .getReason());
                    }
                }
                if (ApplyCarHelpOtherFragment.this.ownNotes != null && ApplyCarHelpOtherFragment.this.ownNotes.size() != 0) {
                    for (int i = 0; i < ApplyCarHelpOtherFragment.this.ownNotes.size(); i++) {
                        ApplyCarHelpOtherFragment.this.noteNames.add(ApplyCarHelpOtherFragment.this.ownNotes.get(i)
                                .getNote());
                    }
                }
                // The first scope is pre-selected and its key and value become the defaults. For
                // example, with three scopes, item 0 is marked selected and scopeKey and
                // scopeValue come from scope 0. With no scopes, no adapter is created and
                // scopeValue stays unset, so submit() stops at the scope toast.
                if (ApplyCarHelpOtherFragment.this.scopeList != null && ApplyCarHelpOtherFragment.this.scopeList.size() != 0) {
                    for (int i = 0; i < ApplyCarHelpOtherFragment.this.scopeList.size(); i++) {
                        NewApplyMainBean bean = new NewApplyMainBean();
                        bean.setName(ApplyCarHelpOtherFragment.this.scopeList.get(i).getValue());
                        if (i == 0) {
                            bean.setSelected(true);
                            ApplyCarHelpOtherFragment.this.scopeValue = ApplyCarHelpOtherFragment.this.scopeList.get(i)
                                    .getValue();
                            ApplyCarHelpOtherFragment.this.scopeKey = ApplyCarHelpOtherFragment.this.scopeList.get(i)
                                    .getKey();
                        } else {
                            bean.setSelected(false);
                        }
                        ApplyCarHelpOtherFragment.this.scopeItems.add(bean);
                    }
                    // A new adapter is created on every load, bound to scopeItems, which the scope
                    // click handler later changes in place.
                    ApplyCarHelpOtherFragment.this.scopeAdapter = new ApplyMainAdapter(ApplyCarHelpOtherFragment.this.scopeItems,
                            ApplyCarHelpOtherFragment.this.getActivity());
                    ApplyCarHelpOtherFragment.this.scopeListView.setAdapter(ApplyCarHelpOtherFragment.this.scopeAdapter);
                }
                // carStyleNames follows the order of carStyleList, which the car-style selector in
                // onClick relies on to map a position back to a key.
                if (ApplyCarHelpOtherFragment.this.carStyleList != null && ApplyCarHelpOtherFragment.this.carStyleList.size() != 0) {
                    for (int i = 0; i < ApplyCarHelpOtherFragment.this.carStyleList.size(); i++) {
                        ApplyCarHelpOtherFragment.this.carStyleNames.add(ApplyCarHelpOtherFragment.this.carStyleList.get(i)
                                .getValue());
                    }
                }
                // Because the flag is assigned true right before the test, the passenger row is
                // made visible and the passenger check in submit() is active.
                ApplyCarHelpOtherFragment.this.showUseCarPerson = true;
                if (ApplyCarHelpOtherFragment.this.showUseCarPerson) {
                    ApplyCarHelpOtherFragment.this.userLayout.setVisibility(View.VISIBLE);
                } else {
                    ApplyCarHelpOtherFragment.this.userLayout.setVisibility(View.INVISIBLE);
                }
                ApplyCarHelpOtherFragment.this.showPicture = picEnabled;
                // picEnabled decides whether the picture area is shown.
                if (ApplyCarHelpOtherFragment.this.showPicture) {
                    ApplyCarHelpOtherFragment.this.picLayout.setVisibility(View.VISIBLE);
                } else {
                    ApplyCarHelpOtherFragment.this.picLayout.setVisibility(View.GONE);
                }
                // When CommonUtils reports the form as configurable, the three section flags come
                // from the loaded configuration, and a true car-type flag overrides car selection.
                // For example, with selectCarFlag and carTypeFlag both true, only the car-type
                // section shows. checkCarSelection is false in this branch, so submit() skips both
                // car checks whatever is shown.
                if (CommonUtils.isConfigurable()) {
                    ApplyCarHelpOtherFragment.this.selectCarEnabled = selectCarFlag;
                    ApplyCarHelpOtherFragment.this.chooseDriverEnabled = chooseDriverFlag;
                    ApplyCarHelpOtherFragment.this.carTypeEnabled = carTypeFlag;
                    if (ApplyCarHelpOtherFragment.this.carTypeEnabled) {
                        ApplyCarHelpOtherFragment.this.selectCarEnabled = false;
                        ApplyCarHelpOtherFragment.this.carTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        ApplyCarHelpOtherFragment.this.carTypeLayout.setVisibility(View.GONE);
                    }
                    ApplyCarHelpOtherFragment.this.selectCarNoIcon.setVisibility(View.INVISIBLE);
                    ApplyCarHelpOtherFragment.this.checkCarSelection = false;
                } else {
                    ApplyCarHelpOtherFragment.this.chooseDriverEnabled = true;
                    if (carTypeOnly) {
                        ApplyCarHelpOtherFragment.this.selectCarEnabled = false;
                        ApplyCarHelpOtherFragment.this.carTypeEnabled = true;
                        ApplyCarHelpOtherFragment.this.carTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        ApplyCarHelpOtherFragment.this.selectCarEnabled = true;
                        ApplyCarHelpOtherFragment.this.carTypeEnabled = false;
                        ApplyCarHelpOtherFragment.this.carTypeLayout.setVisibility(View.GONE);
                    }
                    ApplyCarHelpOtherFragment.this.selectCarNoIcon.setVisibility(View.VISIBLE);
                    ApplyCarHelpOtherFragment.this.checkCarSelection = true;
                }
                // Visibility of this section follows selectCarEnabled as finally resolved by
                // either branch above.
                if (ApplyCarHelpOtherFragment.this.selectCarEnabled) {
                    ApplyCarHelpOtherFragment.this.selectCarTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    ApplyCarHelpOtherFragment.this.selectCarTypeLayout.setVisibility(View.GONE);
                }
                // Visibility of the driver section follows chooseDriverEnabled as resolved above.
                if (ApplyCarHelpOtherFragment.this.chooseDriverEnabled) {
                    ApplyCarHelpOtherFragment.this.chooseDriverLayout.setVisibility(View.VISIBLE);
                } else {
                    ApplyCarHelpOtherFragment.this.chooseDriverLayout.setVisibility(View.GONE);
                }
            }
        }).load();
        stopoverManager.bindAddButton(getActivity(), this, rootView, stopovers, ownAddresses);
        // The callback replaces the useCarPersons field with the list it delivers. The
        // person-count field is then overwritten with that list's size; for example, picking three
        // passengers writes "3".
        useCarPersonUtil.attachFragmentMultiSelect(this, rootView, true).setListData2(useCarPersons).setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
            @Override
            public void onPersonsSelected(List<UseCarPersonBean> persons, String names) {
                ApplyCarHelpOtherFragment.this.useCarPersons = persons;
                ApplyCarHelpOtherFragment.this.useCarPersonView.setText(names);
                ApplyCarHelpOtherFragment.this.personNumEdit.setText(String.valueOf(ApplyCarHelpOtherFragment.this.useCarPersons.size()));
            }
        });
        // Each selection replaces selectedCars and builds a fresh adapter for the car grid.
        // submit() sends the replaced list.
        SelectCarsHelper.create().setFragmentAndView(this, rootView).setCars(selectedCars).setListener(new SelectCarsHelper.CarsSelectListener() {
            @Override
            public void onCarsSelected(List<ApplyCarBaseBean> cars) {
                ApplyCarHelpOtherFragment.this.selectedCars = cars;
                ApplyCarSelectedAdapter adapter = new ApplyCarSelectedAdapter(ApplyCarHelpOtherFragment.this.getActivity(), ApplyCarHelpOtherFragment.this.selectedCars);
                ApplyCarHelpOtherFragment.this.carsGridView.setAdapter(adapter);
            }
        }).bindClickListener();
        // Each selection replaces selectedDrivers and rebuilds the driver grid adapter the same
        // way.
        SelectDriverUtil.create().setFragment(this, rootView).setDrivers(selectedDrivers).setListener(new SelectDriverUtil.SelectDriverCallback() {
            @Override
            public void onDriversSelected(List<UserBaseBean> drivers) {
                ApplyCarHelpOtherFragment.this.selectedDrivers = drivers;
                DriverShowAdapter adapter = new DriverShowAdapter(ApplyCarHelpOtherFragment.this.getActivity(),
                        ApplyCarHelpOtherFragment.this.selectedDrivers);
                ApplyCarHelpOtherFragment.this.driversGridView.setAdapter(adapter);
            }
        }).bind();
        // The listener ignores its types argument and reads the fragment's carTypes list, the
        // instance handed to setCarTypes. Only the grid shows the de-duplicated copy; carTypes
        // itself is left as it is, and that list is what submit() checks and sends.
        SelectCarTypeHelper.create().setFragmentAndView(this, rootView).setCarTypes(carTypes).setListener(new SelectCarTypeHelper.CarTypeSelectListener() {
            @Override
            public void onCarTypeSelected(List<CarTypeBean> types) {
                // 按车型ID去重，保留第一次出现的车型
                List<CarTypeBean> distinctTypes = new ArrayList<>();
                for (int i = 0; i < ApplyCarHelpOtherFragment.this.carTypes.size(); i++) {
                    CarTypeBean bean = ApplyCarHelpOtherFragment.this.carTypes.get(i);
                    // The first element is added without a search. Each later element is compared
                    // by car type id against everything kept so far. For example, ids A, B, A, C
                    // give the grid A, B, C.
                    if (i != 0) {
                        int j = 0;
                        while (true) {
                            int found;
                            if (j < distinctTypes.size()) {
                                if (!TextUtils.equals(bean.getCarTypeId(), distinctTypes.get(j).getCarTypeId())) {
                                    j++;
                                    continue;
                                }
                                found = 1;
                            } else {
                                found = 0;
                            }
                            // found is 1 when an earlier entry had the same id, in which case the
                            // element is skipped; the loop then breaks in both cases.
                            if (found == 0) {
                                distinctTypes.add(bean);
                            }
                            break;
                        }
                    } else {
                        distinctTypes.add(bean);
                    }
                }
                CarTypeGridAdapter adapter = new CarTypeGridAdapter(ApplyCarHelpOtherFragment.this.getActivity(), distinctTypes);
                ApplyCarHelpOtherFragment.this.carTypeGridView.setAdapter(adapter);
            }
        }).bindClickListener();
    }

    private void initListeners() {
        // 失去焦点时校验用车时长的数字格式
        useCarLongEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The check runs only when the field loses focus. Text that fails is cleared and a
                // toast is shown.
                if (!hasFocus) {
                    String text = ApplyCarHelpOtherFragment.this.useCarLongEdit.getText().toString().trim();
                    // The text is rejected when it is exactly "0.", begins with ".", or begins
                    // with "0" but is neither "0" nor starts with "0.". For example, "0.", ".5",
                    // "05" and "007" are cleared, while "0", "0.5" and "12" are kept. Empty text
                    // and the literal "null" are left alone.
                    if (!TextUtils.isEmpty(text) && !TextUtils.equals("null", text) && (text.equals("0.")
                            || text.startsWith(".") || !text.equals("0") && !text.startsWith("0.") && text.startsWith("0"))) {
                        ApplyCarHelpOtherFragment.this.showToast(ApplyCarHelpOtherFragment.this.getString(R.string.pleaseinputrightday));
                        ApplyCarHelpOtherFragment.this.useCarLongEdit.setText("");
                    }
                }
            }
        });
        // The watcher from DecimalInputUtils is configured with 999 and 1 for the person-count
        // field. The passenger callback in loadConfig also writes this field directly.
        personNumEdit.addTextChangedListener(DecimalInputUtils.limitWatcher(personNumEdit, 999, 1));
    }

    private void initImageSelector(View view) {
        // submit() later asks this selector whether an upload is still running and collects the
        // uploaded paths of its images.
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.picgridview);
        imageSelector = ImageGridManager.create(getActivity(), gridView, 5, R.mipmap.car_easy_add_parcar_icon);
    }

    private void initViews(View view) {
        // The use-time helper is bound to the same root view. submit() reads the duration from
        // this helper rather than from useCarLongEdit.
        useTimeHelper.bind(view);
        applyerView = (TextView) view.findViewById(R.id.tv_applyer);
        companyView = (TextView) view.findViewById(R.id.tv_company);
        companyLayout = (LinearLayout) view.findViewById(R.id.ll_company);
        scopeListView = (HorizontalListView) view.findViewById(R.id.lv_scope);
        // Clicking a scope marks only that item selected and copies the key and value at the same
        // position from scopeList. For example, clicking position 2 clears items 0 and 1 and takes
        // scopeList.get(2). This relies on scopeItems and scopeList being built in the same order
        // by the config callback.
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                if (ApplyCarHelpOtherFragment.this.scopeItems != null && ApplyCarHelpOtherFragment.this.scopeItems.size() != 0) {
                    for (int i = 0; i < ApplyCarHelpOtherFragment.this.scopeItems.size(); i++) {
                        if (position == i) {
                            ApplyCarHelpOtherFragment.this.scopeItems.get(i).setSelected(true);
                        } else {
                            ApplyCarHelpOtherFragment.this.scopeItems.get(i).setSelected(false);
                        }
                    }
                    ApplyCarHelpOtherFragment.this.scopeAdapter.notifyDataSetChanged();
                }
                // Before any scope has loaded, scopeList is empty and a click changes nothing.
                if (ApplyCarHelpOtherFragment.this.scopeList != null && ApplyCarHelpOtherFragment.this.scopeList.size() != 0) {
                    ApplyCarHelpOtherFragment.this.scopeKey = ApplyCarHelpOtherFragment.this.scopeList.get(position)
                            .getKey();
                    ApplyCarHelpOtherFragment.this.scopeValue = ApplyCarHelpOtherFragment.this.scopeList.get(position)
                            .getValue();
                }
            }
        });
        userLayout = (RelativeLayout) view.findViewById(R.id.rl_user);
        selectCarNoIcon = (ImageView) view.findViewById(R.id.iv_select_carno_start);
        wfMsgLayout = (RelativeLayout) view.findViewById(R.id.rl_wf_msg);
        oneWayImage = (ImageView) view.findViewById(R.id.iv_dancheng);
        roundTripImage = (ImageView) view.findViewById(R.id.iv_wangfang);
        // The two trip icons act as a radio pair handled in onClick, where each resets the other's
        // image.
        oneWayImage.setOnClickListener(this);
        roundTripImage.setOnClickListener(this);
        picLayout = (LinearLayout) view.findViewById(R.id.ll_pic);
        LinearLayout startTimeLayout = (LinearLayout) view.findViewById(R.id.ll_start_time);
        LinearLayout endTimeLayout = (LinearLayout) view.findViewById(R.id.ll_end_time);
        useCarPersonView = (TextView) view.findViewById(R.id.useperson);
        startTimeView = (AlwaysMarqueeTextView) view.findViewById(R.id.start_use_car_time);
        endTimeView = (AlwaysMarqueeTextView) view.findViewById(R.id.ending_use_car_time);
        danweiLayout = (LinearLayout) view.findViewById(R.id.danwei_layout);
        danweiTimeView = (TextView) view.findViewById(R.id.danwei_time_value);
        ImageView downLocateView = (ImageView) view.findViewById(R.id.down_location_dingwei);
        ImageView upLocateView = (ImageView) view.findViewById(R.id.up_location_dingwei);
        applyPhoneEdit = (EditText) view.findViewById(R.id.apply_phone);
        personNumEdit = (EditText) view.findViewById(R.id.txt_personnum);
        useCarLongEdit = (EditText) view.findViewById(R.id.txt_usecarlong);
        reasonEdit = (ContainsEmojiEditText) view.findViewById(R.id.ed_reason);
        beizhuEdit = (ContainsEmojiEditText) view.findViewById(R.id.ed_beizhu);
        beizhuHintLayout = (LinearLayout) view.findViewById(R.id.beizhuHint);
        TextView commonUpButton = (TextView) view.findViewById(R.id.btn_common);
        BigButton submitButton = (BigButton) view.findViewById(R.id.submit);
        upLocationEdit = (ContainsEmojiEditText) view.findViewById(R.id.up_location);
        downLocationEdit = (ContainsEmojiEditText) view.findViewById(R.id.down_location);
        carStyleView = (TextView) view.findViewById(R.id.ed_car_style);
        chooseDriverLayout = (LinearLayout) view.findViewById(R.id.chooseDriver);
        selectCarTypeLayout = (LinearLayout) view.findViewById(R.id.selectcartype);
        carTypeLayout = (LinearLayout) view.findViewById(R.id.ll_cartype);
        carsGridView = (NoScrollGridView) view.findViewById(R.id.carTypegridView);
        driversGridView = (NoScrollGridView) view.findViewById(R.id.drivergridView);
        carTypeGridView = (NoScrollGridView) view.findViewById(R.id.grid_view_cartype);
        TextView commonReasonButton = (TextView) view.findViewById(R.id.btn_common_reason);
        TextView commonBeizhuButton = (TextView) view.findViewById(R.id.btn_common_beizhu);
        // All of these views share the fragment's onClick, which tells them apart by view id.
        commonReasonButton.setOnClickListener(this);
        commonBeizhuButton.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        carStyleView.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        commonUpButton.setOnClickListener(this);
        chooseDriverLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_common_down)).setOnClickListener(this);
        upLocateView.setOnClickListener(this);
        downLocateView.setOnClickListener(this);
    }

    private void initFormData() {
        // danweiArray must be set here before initDanweiSelect reads it.
        danweiArray = getResources().getStringArray(R.array.datedanwei);
        calendar = Calendar.getInstance();
        // Each value defaults to an empty string when the preference is missing. An empty deptId
        // or deptName later makes submit() show the department toast instead of submitting.
        SharedPreferences preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        deptId = preferences.getString("deptId", "");
        deptName = preferences.getString("deptName", "");
        jobNo = preferences.getString("jobNo", "");
        duty = preferences.getString("duty", "");
        applyUserId = preferences.getString("applyUserId", "");
        applyUserName = preferences.getString("applyUserRealName", "");
        applyUserPhone = preferences.getString("applyUserPhone", "");
        applyerView.setText(applyUserName);
        applyPhoneEdit.setText(applyUserPhone);
    }

    // 按类型设置时间选择框的偏移分钟数
    private void setDateLimit(DateTimeDialog dialog, String type) {
        // "1" sets 30, "2" sets 4320, and anything else, including null or empty, sets 0.
        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
            dialog.limitType = 30;
        } else if (!TextUtils.isEmpty(type) && "2".equals(type)) {
            dialog.limitType = 4320;
        } else {
            dialog.limitType = 0;
        }
    }

    /**
     * Copies the unit array into a list once. Each click opens a selector positioned at the last
     * chosen index.
     */
    public void initDanweiSelect() {
        ArrayList danweiList = new ArrayList<>();
        for (int i = 0; i < danweiArray.length; i++) {
            danweiList.add(danweiArray[i]);
        }
        danweiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringSelectView.create(ApplyCarHelpOtherFragment.this.getActivity()).setSelectedIndex(ApplyCarHelpOtherFragment.this.danweiIndex)
                        .setTitle(ApplyCarHelpOtherFragment.this.getActivity()
                        .getString(R.string.choose_time_danwei)).addItems(danweiList).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int position, String text) {
                        ApplyCarHelpOtherFragment.this.danweiIndex = position;
                        ApplyCarHelpOtherFragment.this.danweiTimeView.setText(text);
                        // The unit is stored lower-cased, while the label shows the text as
                        // picked. Accepting a start or end time later overwrites the value and the
                        // label with the hours string but does not move danweiIndex.
                        ApplyCarHelpOtherFragment.this.danweiValue = text.toLowerCase();
                    }
                }).setStyle(1).show();
            }
        });
    }

    /**
     * One dialog serves both ends of the time range; isStart decides which value a pick fills and
     * which order check applies.
     */
    private void showTimeDialog(boolean isStart) {
        DateTimeDialog dialog = new DateTimeDialog(getActivity(),
                true);
        setDateLimit(dialog, dateLimitType);
        // All three zero means nothing has been picked yet. The dialog is then seeded from
        // calendar, adding 1 to Calendar.MONTH because it counts from zero; the constants 1, 2, 5,
        // 11 and 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE.
        if (year == 0 && month == 0 && day == 0) {
            dialog.setDateTime(0, calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(11), calendar.get(12));
        } else {
            // Otherwise the last pick of either end is restored, including the dialog's dateIndex,
            // with the hour and minute strings parsed back to numbers.
            dialog.setDateTime(dateIndex, year, month, day, Integer.parseInt(hour), Integer.parseInt(minute));
        }
        dialog.setMode(1);
        dialog.show();
        dialog.setOnDateTimeSelectedListener(new DateTimeDialog.OnDateTimeSelectedListener() {
            @Override
            public void onClick(int index, int selectedYear, int selectedMonth, int selectedDay, String selectedHour, String selectedMinute) {
                // The raw pick is stored before any check, so a rejected pick still seeds the next
                // dialog.
                ApplyCarHelpOtherFragment.this.dateIndex = index;
                ApplyCarHelpOtherFragment.this.year = selectedYear;
                ApplyCarHelpOtherFragment.this.month = selectedMonth;
                ApplyCarHelpOtherFragment.this.day = selectedDay;
                ApplyCarHelpOtherFragment.this.hour = selectedHour;
                ApplyCarHelpOtherFragment.this.minute = selectedMinute;
                // The date string is built without zero padding. Parsing it with
                // DateUtils2.parseDate and formatting it again turns it into the padded
                // "yyyy-MM-dd HH:mm" form stored in the value fields.
                String dateText = ApplyCarHelpOtherFragment.this.year + "-" + ApplyCarHelpOtherFragment.this.month + "-"
                        + ApplyCarHelpOtherFragment.this.day + " " + ApplyCarHelpOtherFragment.this.hour + ":"
                        + ApplyCarHelpOtherFragment.this.minute;
                // Any exception from parsing or comparing is only printed. The value fields then
                // keep their previous contents, while year, month, day and the time strings
                // already hold the new pick.
                try {
                    if (isStart) {
                        // A start pick is checked against the end only when an end is set and is
                        // not the literal "null".
                        if (!TextUtils.isEmpty(ApplyCarHelpOtherFragment.this.endTimeValue)
                                && !TextUtils.equals(ApplyCarHelpOtherFragment.this.endTimeValue, "null")) {
                            // When DateUtils2.isBefore(end, newStart) holds, the new start is
                            // dropped: the start value and label are cleared and a toast is shown,
                            // while the end is kept.
                            if (DateUtils2.isBefore(ApplyCarHelpOtherFragment.this.endTimeValue, DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseDate(dateText)))) {
                                ApplyCarHelpOtherFragment.this.startTimeValue = "";
                                ApplyCarHelpOtherFragment.this.startTimeDisplay = "";
                                ApplyCarHelpOtherFragment.this.startTimeView.setText(ApplyCarHelpOtherFragment.this.startTimeDisplay);
                                ToastHelper.getInstance().show(ApplyCarHelpOtherFragment.this.getActivity(),
                                        ApplyCarHelpOtherFragment.this.getString(R.string.start_time_msg));
                            } else {
                                // An accepted start, with an end already present, refreshes the
                                // duration field, switches the unit to hours, and passes both
                                // times to useTimeHelper.
                                ApplyCarHelpOtherFragment.this.startTimeValue = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseDate(dateText));
                                ApplyCarHelpOtherFragment.this.startTimeDisplay = DateUtils2.toDisplayTime(dateText);
                                ApplyCarHelpOtherFragment.this.startTimeView.setText(ApplyCarHelpOtherFragment.this.startTimeDisplay);
                                String duration = DateUtils2.getDuration(ApplyCarHelpOtherFragment.this.getActivity(),
                                        ApplyCarHelpOtherFragment.this.startTimeValue, ApplyCarHelpOtherFragment.this.endTimeValue);
                                ApplyCarHelpOtherFragment.this.useCarLongEdit.setText(duration);
                                ApplyCarHelpOtherFragment.this.danweiTimeView.setText(ApplyCarHelpOtherFragment.this.getString(R.string.xiaoshi));
                                ApplyCarHelpOtherFragment.this.danweiValue = ApplyCarHelpOtherFragment.this.getString(R.string.xiaoshi);
                                ApplyCarHelpOtherFragment.this.useTimeHelper.update(ApplyCarHelpOtherFragment.this.startTimeValue,
                                        ApplyCarHelpOtherFragment.this.endTimeValue, ApplyCarHelpOtherFragment.this.getActivity());
                            }
                        } else {
                            // With no end yet, only the start is stored and shown; no duration is
                            // computed until the end is picked.
                            ApplyCarHelpOtherFragment.this.startTimeValue = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseDate(dateText));
                            ApplyCarHelpOtherFragment.this.startTimeDisplay = DateUtils2.toDisplayTime(dateText);
                            ApplyCarHelpOtherFragment.this.startTimeView.setText(ApplyCarHelpOtherFragment.this.startTimeDisplay);
                        }
                    } else if (!TextUtils.isEmpty(ApplyCarHelpOtherFragment.this.startTimeValue)
                            && !TextUtils.equals(ApplyCarHelpOtherFragment.this.startTimeValue, null)) {
                        // An end pick is accepted only if DateUtils2.isBefore(start, newEnd)
                        // holds. Otherwise the end value and label are cleared and a toast is
                        // shown.
                        if (!DateUtils2.isBefore(ApplyCarHelpOtherFragment.this.startTimeValue, DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseDate(dateText)))) {
                            ApplyCarHelpOtherFragment.this.endTimeValue = "";
                            ApplyCarHelpOtherFragment.this.endTimeDisplay = "";
                            ApplyCarHelpOtherFragment.this.endTimeView.setText(ApplyCarHelpOtherFragment.this.endTimeDisplay);
                            ToastHelper.getInstance().show(ApplyCarHelpOtherFragment.this.getActivity(),
                                    ApplyCarHelpOtherFragment.this.getString(R.string.end_time_msg));
                        } else {
                            // An accepted end refreshes the duration, the unit and useTimeHelper
                            // in the same way as an accepted start.
                            ApplyCarHelpOtherFragment.this.endTimeValue = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseDate(dateText));
                            ApplyCarHelpOtherFragment.this.endTimeDisplay = DateUtils2.toDisplayTime(dateText);
                            ApplyCarHelpOtherFragment.this.endTimeView.setText(ApplyCarHelpOtherFragment.this.endTimeDisplay);
                            String duration = DateUtils2.getDuration(ApplyCarHelpOtherFragment.this.getActivity(),
                                    ApplyCarHelpOtherFragment.this.startTimeValue, ApplyCarHelpOtherFragment.this.endTimeValue);
                            ApplyCarHelpOtherFragment.this.useCarLongEdit.setText(duration);
                            ApplyCarHelpOtherFragment.this.danweiTimeView.setText(ApplyCarHelpOtherFragment.this.getString(R.string.xiaoshi));
                            ApplyCarHelpOtherFragment.this.danweiValue = ApplyCarHelpOtherFragment.this.getString(R.string.xiaoshi);
                            ApplyCarHelpOtherFragment.this.useTimeHelper.update(ApplyCarHelpOtherFragment.this.startTimeValue,
                                    ApplyCarHelpOtherFragment.this.endTimeValue, ApplyCarHelpOtherFragment.this.getActivity());
                        }
                    } else {
                        // With no start yet, the end is stored and shown without any order check
                        // or duration.
                        ApplyCarHelpOtherFragment.this.endTimeValue = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parseDate(dateText));
                        ApplyCarHelpOtherFragment.this.endTimeDisplay = DateUtils2.toDisplayTime(dateText);
                        ApplyCarHelpOtherFragment.this.endTimeView.setText(ApplyCarHelpOtherFragment.this.endTimeDisplay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void openSearchLocation() {
        // The "upOrDown" extra tells the search page which end is being set. Request code 9 is the
        // code onActivityResult matches to read the returned location.
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    private void initBeizhuInput() {
        beizhuEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is kept in beizhuText, and the hint layout is shown only while the note
                // is empty.
                if (editable != null) {
                    ApplyCarHelpOtherFragment.this.beizhuText = editable.toString();
                    if (!TextUtils.isEmpty(ApplyCarHelpOtherFragment.this.beizhuText)
                            && !"".equals(ApplyCarHelpOtherFragment.this.beizhuText)) {
                        ApplyCarHelpOtherFragment.this.beizhuHintLayout.setVisibility(View.GONE);
                    } else {
                        ApplyCarHelpOtherFragment.this.beizhuHintLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // 备注框可滚动时，阻止父布局拦截触摸事件
        beizhuEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // When the note field can scroll vertically, the parent is asked not to intercept
                // touches so that dragging scrolls the field. On ACTION_UP, the value 1,
                // interception is allowed again.
                if (view.getId() == R.id.ed_beizhu && EditTextUtils.canVerticalScroll(ApplyCarHelpOtherFragment.this.beizhuEdit)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == 1) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText's own handling, so cursor
                // placement and scrolling still work.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to stopoverManager first, whatever its request code, so stopover pages
        // it started can return their data.
        stopoverManager.onActivityResult(requestCode, resultCode, intent, stopovers);
        // The location result is written to the drop-off or pick-up field according to
        // isDownLocation, which the click that opened the search set beforehand.
        if (requestCode == 9 && intent != null) {
            String stringExtra = intent.getStringExtra("location");
            if (isDownLocation) {
                downLocationEdit.setText(stringExtra);
            } else {
                this.upLocationEdit.setText(stringExtra);
            }
        }
    }

    private void submit() {
        // The form values are trimmed, so a field holding only spaces counts as empty in the
        // checks below.
        String personNum = personNumEdit.getText().toString().trim();
        String carStyle = carStyleView.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        String beizhu = beizhuEdit.getText().toString().trim();
        String upLocation = upLocationEdit.getText().toString().trim();
        String downLocation = downLocationEdit.getText().toString().trim();
        String phone = applyPhoneEdit.getText().toString().trim();
        // The duration comes from useTimeHelper, which the time dialog updates, not from the text
        // in useCarLongEdit.
        durationText = useTimeHelper.getDuration((Context) getActivity());
        // The checks stop at the first failure and show only that toast. For example, with no
        // customer chosen and every other field empty, the user sees only the customer message.
        if (JsonUtils.isBlank(customerId)) {
            showToast(getString(R.string.please_choose_custom_company));
        } else if (!TextUtils.isEmpty(deptId) && !TextUtils.isEmpty(deptName)) {
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.applyphonenotnull));
            } else if (showUseCarPerson && (useCarPersons == null || useCarPersons.size() == 0)) {
                showToast(getString(R.string.selectusercar));
            } else if (TextUtils.isEmpty(personNum)) {
                showToast(getString(R.string.usePersonNumber));
            } else if (TextUtils.isEmpty(startTimeValue)) {
                showToast(getString(R.string.use_car_time_start_can_not_be_null));
            } else if (TextUtils.isEmpty(endTimeValue)) {
                showToast(getString(R.string.use_car_time_end_can_not_be_null));
            } else if (TextUtils.isEmpty(durationText)) {
                showToast(getString(R.string.shichangnotnull));
            } else if (TextUtils.isEmpty(upLocation)) {
                showToast(getString(R.string.uolocationnull));
            } else if (TextUtils.isEmpty(downLocation)) {
                showToast(getString(R.string.downlocationnull));
            } else if (TextUtils.isEmpty(scopeValue)) {
                showToast(getString(R.string.use_car_scope_can_be_null));
            } else if (TextUtils.isEmpty(carStyle)) {
                showToast(getString(R.string.use_car_type_can_not_be_null));
            } else if (TextUtils.isEmpty(reason)) {
                showToast(getString(R.string.reasonnulls));
            } else if (checkCarSelection && selectCarEnabled && (selectedCars == null || selectedCars.size() == 0)) {
                showToast(getString(R.string.carnull));
            } else if (checkCarSelection && carTypeEnabled && (carTypes == null || carTypes.size() == 0)) {
                showToast(getString(R.string.pleaseselectcartype));
            } else if (imageSelector.isUploading()) {
                showToast(getString(R.string.upload_not_finished));
            } else {
                // The uploaded paths are rebuilt from scratch on each attempt, in the order the
                // selector returns its images.
                ArrayList<SingleImage> images = imageSelector.getImages();
                uploadedPaths.clear();
                for (SingleImage image : images) {
                    uploadedPaths.add(image.getUploadedPath());
                }
                // Passes the collected form state to the confirmation dialog, including the
                // customer organisation id and name and the section flags resolved by loadConfig.
                ApplyCarReconfigDialog.showReconfigSureDialog(getActivity(), deptId, deptName, applyUserId, applyUserName, phone, useCarPersons,
                        personNum, startTimeDisplay, startTimeValue, endTimeDisplay, endTimeValue, upLocation, stopovers,
                        downLocation, scopeValue, scopeKey, durationText, carStyle, carStyleKey, reason, beizhu, selectedCars,
                        selectedDrivers, isRoundTrip, "", jobNo, duty, true, false, uploadedPaths, selectCarEnabled,
                        chooseDriverEnabled, carTypeEnabled, carTypes, customerOrganId, customerName);
            }
        } else {
            showToast(getString(R.string.deptnotnull));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // isDownLocation is set before opening a search or the common-address list, because the
        // result handlers read it later.
        if (id == R.id.up_location_dingwei) {
            isDownLocation = false;
            openSearchLocation();
        } else if (id == R.id.btn_common) {
            isDownLocation = false;
            showCommonAddress(isDownLocation, getActivity().getString(R.string.common_up_address));
        } else if (id == R.id.submit) {
            submit();
        } else if (id == R.id.btn_common_down) {
            isDownLocation = true;
            showCommonAddress(isDownLocation, getActivity().getString(R.string.common_down_address));
        } else if (id == R.id.down_location_dingwei) {
            isDownLocation = true;
            openSearchLocation();
        } else if (id == R.id.btn_common_reason) {
            // The reason model is asked to load before its listener is attached, and the listener
            // receives the loaded list.
            UserReasonModel model = new UserReasonModel(getActivity());
            model.loadReasons(0);
            model.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> list) {
                    // An empty list opens the page for creating custom reasons. Otherwise
                    // reasonNames is rebuilt from the fresh list, replacing the names built during
                    // loadConfig.
                    if (list.size() == 0) {
                        ApplyCarHelpOtherFragment.this.startActivity(new Intent(ApplyCarHelpOtherFragment.this.getActivity(),
                                CustomReasonActivity.class));
                    } else if (list != null && list.size() != 0) {
                        ApplyCarHelpOtherFragment.this.reasonNames.clear();
                        for (int i = 0; i < list.size(); i++) {
                            ApplyCarHelpOtherFragment.this.reasonNames.add(list.get(i).getReason());
                        }
                        StringSelectView selectView = StringSelectView.create(ApplyCarHelpOtherFragment.this.getActivity(), true);
                        // The selector reopens at the last chosen reason, and picking fills the
                        // reason field.
                        selectView.setSelectedIndex(ApplyCarHelpOtherFragment.this.reasonIndex)
                                .setTitle(ApplyCarHelpOtherFragment.this.getActivity()
                                .getString(R.string.common_reason))
                                .addItems(ApplyCarHelpOtherFragment.this.reasonNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String text) {
                                ApplyCarHelpOtherFragment.this.reasonEdit.setText(text);
                                ApplyCarHelpOtherFragment.this.reasonIndex = position;
                            }
                        }).setStyle(1).show();
                        // The selector's icon closes it and opens the reason management page.
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View buttonView) {
                                selectView.dismiss();
                                ApplyCarHelpOtherFragment.this.startActivity(new Intent(ApplyCarHelpOtherFragment.this.getActivity(),
                                        CustomReasonActivity.class));
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.btn_common_beizhu) {
            // Works like the reason flow: an empty list opens the note page, and otherwise
            // noteNames is rebuilt and the pick is written into the note field.
            CommonNoteModel model = new CommonNoteModel(getActivity());
            model.loadNotes(0);
            model.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> list) {
                    if (list.size() == 0) {
                        ApplyCarHelpOtherFragment.this.startActivity(new Intent(ApplyCarHelpOtherFragment.this.getActivity(),
                                CommonNoteActivity.class));
                    } else if (list != null && list.size() != 0) {
                        ApplyCarHelpOtherFragment.this.noteNames.clear();
                        for (int i = 0; i < list.size(); i++) {
                            ApplyCarHelpOtherFragment.this.noteNames.add(list.get(i).getNote());
                        }
                        StringSelectView selectView = StringSelectView.create(ApplyCarHelpOtherFragment.this.getActivity(), true);
                        selectView.setSelectedIndex(ApplyCarHelpOtherFragment.this.noteIndex)
                                .setTitle(ApplyCarHelpOtherFragment.this.getActivity()
                                .getString(R.string.common_note))
                                .addItems(ApplyCarHelpOtherFragment.this.noteNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String text) {
                                ApplyCarHelpOtherFragment.this.beizhuEdit.setText(text);
                                ApplyCarHelpOtherFragment.this.noteIndex = position;
                            }
                        }).setStyle(1).show();
                        selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View buttonView) {
                                selectView.dismiss();
                                CommonNoteActivity.start((Context) ApplyCarHelpOtherFragment.this.getActivity());
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.ll_start_time) {
            showTimeDialog(true);
        } else if (id == R.id.ll_end_time) {
            showTimeDialog(false);
        } else if (id == R.id.ed_car_style) {
            // Without a loaded style list, only a no-data toast is shown.
            if (carStyleList != null && carStyleList.size() != 0) {
                StringSelectView.create(getActivity()).setSelectedIndex(carStyleIndex)
                        .setTitle(getActivity().getString(R.string.user_car_style)).addItems(carStyleNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int position, String text) {
                        ApplyCarHelpOtherFragment.this.carStyleView.setText(text);
                        // The position indexes carStyleList directly, which is valid because
                        // carStyleNames was built from it in the same order.
                        ApplyCarHelpOtherFragment.this.carStyleKey = ApplyCarHelpOtherFragment.this.carStyleList.get(position)
                                .getKey();
                        ApplyCarHelpOtherFragment.this.carStyleIndex = position;
                    }
                }).setStyle(1).show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        } else if (id == R.id.iv_dancheng) {
            // One-way hides the return-trip section and sets isRoundTrip false; the round-trip
            // branch below undoes all three changes.
            oneWayImage.setImageResource(R.mipmap.car_easy_list_icon_radio_selected);
            roundTripImage.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
            wfMsgLayout.setVisibility(View.GONE);
            isRoundTrip = false;
        } else if (id == R.id.iv_wangfang) {
            roundTripImage.setImageResource(R.mipmap.car_easy_list_icon_radio_selected);
            oneWayImage.setImageResource(R.mipmap.car_easy_list_icon_radio_normal);
            wfMsgLayout.setVisibility(View.VISIBLE);
            isRoundTrip = true;
        } else if (id == R.id.ll_company) {
            // The chosen organisation comes back through ApplyCarSelectCustomOrganFinishEvent, not
            // through an activity result.
            startActivity(new Intent(getActivity(), CustomOrganActivity.class));
        }
    }

    @Override
    public void onResume() {
        // A pending load runs on resume only if the page has been visible before. For example,
        // when the view is created again on the same fragment instance, onCreateView sets
        // needLoadConfig again while wasVisible stays true, so the load happens here.
        if (wasVisible && needLoadConfig) {
            loadConfig();
        }
        super.onResume();
    }

    private void showCommonAddress(boolean isDown, String title) {
        // Loads the common addresses and routes, then lets the user pick one for the given end. A
        // plain address fills the field directly, and a route is resolved through searchRoute.
        CommonUsedAddressAndRouteModle modle = new CommonUsedAddressAndRouteModle(getActivity());
        modle.fetchAddressAndRoutes(0);
        modle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(List<CommonUsedAddressAndRouteBean> list) {
                // An empty list opens the common-address management page instead of a selector.
                if (list.size() == 0) {
                    ApplyCarHelpOtherFragment.this.launchActivity(TGCommonUsedAddressActivity.class);
                } else if (list != null && list.size() != 0) {
                    ApplyCarHelpOtherFragment.this.addressNames.clear();
                    ApplyCarHelpOtherFragment.this.routeIds.clear();
                    for (int i = 0; i < list.size(); i++) {
                        // Entries of type "NORMAL" are listed by their address. Any other entry,
                        // including one with a null type, is listed as its up address and down
                        // address joined by a separator.
                        if (list.get(i).getType() != null && list.get(i).getType().equals("NORMAL")) {
                            ApplyCarHelpOtherFragment.this.addressNames.add(list.get(i).getAddress());
                        } else {
                            StringBuffer buffer = new StringBuffer();
                            buffer.append(list.get(i).getUpAddress()).append("\u2014\u2014")
                                    .append(list.get(i).getDownAddress());
                            ApplyCarHelpOtherFragment.this.addressNames.add(buffer.toString());
                        }
                        // A route id is added for every entry, so routeIds stays aligned with
                        // addressNames and with the loaded list.
                        ApplyCarHelpOtherFragment.this.routeIds.add(list.get(i).getRouteId());
                    }
                    StringSelectView selectView = StringSelectView.create(ApplyCarHelpOtherFragment.this.getActivity(), true);
                    // The selector always opens at position 0, and the title says which end is
                    // being chosen.
                    selectView.setSelectedIndex(0).setTitle(title).addItems(ApplyCarHelpOtherFragment.this.addressNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int position, String text) {
                            // When the picked text equals the entry's address, it fills the field
                            // for the chosen end. Otherwise a non-blank route id at that position
                            // loads the route, which fills both ends and the stopovers.
                            if (text.equals(list.get(position).getAddress())) {
                                if (isDown) {
                                    ApplyCarHelpOtherFragment.this.downLocationEdit.setText(text);
                                } else {
                                    ApplyCarHelpOtherFragment.this.upLocationEdit.setText(text);
                                }
                            } else if (!JsonUtils.isBlank((String) ApplyCarHelpOtherFragment.this.routeIds.get(position))) {
                                String routeId = ApplyCarHelpOtherFragment.this.routeIds.get(position);
                                ApplyCarHelpOtherFragment.this.searchRoute(routeId);
                            }
                            // The picked position is recorded in commonAddressIndex.
                            ApplyCarHelpOtherFragment.this.commonAddressIndex = position;
                        }
                    }).setStyle(1).show();
                    // The selector's icon closes it and opens the common-address management page.
                    selectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View buttonView) {
                            selectView.dismiss();
                            ApplyCarHelpOtherFragment.this.launchActivity(TGCommonUsedAddressActivity.class);
                        }
                    });
                }
            }
        });
    }

    private void searchRoute(String routeId) {
        // The fetch is started and this fragment is registered as the callback, so the route's
        // addresses arrive in onOwnAddressesLoaded.
        SearchCommonRouteModle modle = new SearchCommonRouteModle(getActivity());
        modle.fetchRouteDetail(routeId);
        modle.setCallback(this);
    }

    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> list) {
        // A null or empty result leaves the current addresses and stopovers untouched; only a
        // non-empty route clears the stopovers before refilling them.
        if (list != null && list.size() > 0) {
            stopovers.clear();
            fillRouteAddresses(list);
        }
    }

    private void fillRouteAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> list) {
        // Each address is routed by its type: "UP" and "DOWN" fill the pick-up and drop-off
        // fields, and "VIA" adds a stopover. Entries of any other type are skipped.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType().equals("UP")) {
                this.upLocationEdit.setText(StringDefaults.orEmpty(list.get(i).getAddress()));
            } else if (list.get(i).getType().equals("DOWN")) {
                downLocationEdit.setText(StringDefaults.orEmpty(list.get(i).getAddress()));
            } else if (list.get(i).getType().equals("VIA")) {
                StopoverBean bean = new StopoverBean();
                bean.setPlace(list.get(i).getAddress());
                bean.setLat(list.get(i).getLat());
                bean.setLng(list.get(i).getLng());
                // The sequence is the index in the whole route list, not among via points only.
                // For example, an "UP" entry at 0 and via entries at 1 and 2 give sequences 1 and
                // 2.
                bean.setSequence(i);
                stopovers.add(bean);
            }
        }
        // The stopover manager then clears its current entries and restores them from the refilled
        // list, together with the loaded own addresses.
        stopoverManager.clearStopovers(stopovers);
        stopoverManager.restoreStopovers(getActivity(), this, stopovers, ownAddresses, false);
    }
}
