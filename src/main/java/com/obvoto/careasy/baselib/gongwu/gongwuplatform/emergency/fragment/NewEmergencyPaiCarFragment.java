/*
 * Builds and submits an emergency car-dispatch request, served either by the organization's own
 * cars and drivers or by car types from a chosen rental company. onCreateView inflates the form
 * and binds its views, then starts asynchronous loads: the apply configuration of type 2, the
 * organization's cars and its drivers, plus the applicant stored in shared preferences. Pickers,
 * selectors and EventBus events write the user's choices into shared fields such as zhuanCheDraft,
 * carTypeBeans, startTime, endTime, scopeKey and stopovers. submitApply checks those fields in a
 * fixed order, and postApplyRequest turns them into request parameters and JSON arrays, finishing
 * the activity when the server answers "success".
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedAddressAndRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.EditCommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TGPostRouteIdEvent;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressAndRouteModle;
import com.obvoto.careasy.baselib.base.address.modle.SearchCommonRouteModle;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CommonNoteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomReasonActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarTypeBean;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.CommonNoteModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.activity.RentCompanyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.bean.SelectRentCompanyFinishEvent;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyConfigLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil3;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.ZhuanCheSelectHelper;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.ReasonViewHolder;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.SwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click handler for the form's views, its own callback for route address
 * lookups and its own listener for the round-trip switch; it also receives EventBus events for
 * route ids and rental company choices between onCreateView and onDestroy.
 */
public class NewEmergencyPaiCarFragment extends BaseFragment implements View.OnClickListener, SearchCommonRouteModle.OwnAddressListCallback, SwitchButton.OnSwitchListener{
    /**
     * Refilled from the image grid on every submit attempt, so it only ever holds the uploaded
     * paths of the current attempt.
     */
    private List<String> uploadedImagePaths = new ArrayList<>();
    /**
     * These hold the raw beans from the apply configuration; the callback in onCreateView clears
     * and refills them on each load instead of replacing the list objects.
     */
    private List<OwnNoteBean> ownNotes = new ArrayList<>();
    private List<OwnReasonBean> ownReasons = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeItems = new ArrayList<>();
    private List<ScopeAndTypeBean> carTypeItems = new ArrayList<>();

    /**
     * Each text list is built in the same loop order as its bean list, so index i of a text list
     * names bean i; selectors report a position that is read back from the bean list.
     */
    private ArrayList<String> noteTexts = new ArrayList<>();
    private ArrayList<String> reasonTexts = new ArrayList<>();
    private ArrayList<String> scopeTexts = new ArrayList<>();
    private ArrayList<String> carTypeTexts = new ArrayList<>();
    private ArrayList<String> unusedTexts = new ArrayList<>();
    private ArrayList<String> addressTexts = new ArrayList<>();
    /**
     * The last picked position of each selector, passed to setSelectedIndex so a reopened selector
     * starts on the previous choice.
     */
    private int noteIndex = 0;
    private int reasonIndex = 0;
    private int carTypeIndex = 0;
    private int routeIndex = 0;
    private int stopIndex = 0;

    /**
     * The same list object is handed to viaHelper in onCreateView and onActivityResult, so
     * stopovers added there and the route stopovers added in applyRouteAddresses are the ones read
     * on submit.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    private StopoverManager viaHelper = new StopoverManager();
    /**
     * Read only by setDialogDuration; with the value "0" the dialog limitType becomes 0.
     */
    private String timeType = "0";
    /**
     * A year, month and day of all zero mean no time has been picked yet, and showDateTimePicker
     * then starts from the calendar instead of these values.
     */
    private int pickedYear = 0;
    private int pickedMonth = 0;
    private int pickedDay = 0;
    /**
     * The mode reported by the last DateTimeDialog reply, handed back to the next dialog together
     * with the last picked date.
     */
    private int pickerMode = 0;
    /**
     * Kept as strings from the dialog reply and turned back into numbers with Integer.parseInt
     * only once a date has been picked.
     */
    private String pickedHour = "";
    private String pickedMinute = "";
    /**
     * Set just before a location search or a common-address picker opens; onActivityResult and the
     * picker use it to choose between the pick-up and drop-off field.
     */
    private boolean isDownLocation = false;
    //是否往返
    private boolean isComeBack = true;
    /**
     * true selects the own-company mode with car and driver dropdowns; false selects the rental
     * mode with a company and car types. updateModeLayout and postApplyRequest both branch on it.
     */
    private boolean isOwnCar = true;
    //活动范围
    private HorizontalListView scopeListView;
    private ApplyMainAdapter scopeAdapter;
    /**
     * Built alongside scopeItems in the configuration callback, so row i of the horizontal list
     * stands for scopeItems entry i.
     */
    private ArrayList<NewApplyMainBean> scopeMainBeans = new ArrayList<>();
    /**
     * Display value of the chosen scope; submitApply requires it to be non-empty, while the
     * request sends scopeKey.
     */
    private String useScope;
    //车牌信息
    private List<ApplyCarBaseBean> carBaseBeans = new ArrayList<>();
    //司机信息
    private List<UserBaseBean> driverBeans = new ArrayList<>();
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    //车型
    private List<CarTypeBean> carTypeBeans = new ArrayList<>();

    /**
     * zhuanCheDraft is added to this list in onCreateView, and the car and driver dropdowns write
     * into that same object, so its entry in the list always shows the current picks.
     */
    private List<ZhuanCheBean> zhuanCheList = new ArrayList<>();
    private ZhuanCheBean zhuanCheDraft = new ZhuanCheBean();
    private ZhuanCheSelectHelper pickerHelper = new ZhuanCheSelectHelper();
    private ApplyUseTimeHelper timeChecker = new ApplyUseTimeHelper();

    /**
     * Day and hour text from timeChecker, refreshed in submitApply right before validation and
     * sent as "times".
     */
    private String duration;
    /**
     * Route ids in the same order as addressTexts while the common-address picker is open, so a
     * picked position maps to its route id.
     */
    private ArrayList<String> routeIds = new ArrayList<>();

    private TextView userText;
    /**
     * Passengers picked through UseCarPersonUtil; its size is written into the passenger count
     * field and the list is sent as "ycrJson".
     */
    private List<UseCarPersonBean> usePersons = new ArrayList<>();

    private LinearLayout sendCarTypeLayout;
    private TextView carStyleInput;
    private ImageView selfRadio;
    private ImageView outRadio;

    private LinearLayout companyLayout;
    private TextView companyNameView;

    private ContainsEmojiEditText reasonEdit;
    private TextView commonReasonView;
    private RelativeLayout topLayout;
    private TextView userDeptView;
    private TextView applyPhoneView;
    private EditText personNumEdit;
    private TextView startTimeView;
    private TextView endTimeView;
    private ImageView downLocationIcon;
    private ImageView upLocationIcon;
    private TextView commonUpButton;
    private TextView commonDownButton;
    private ContainsEmojiEditText upLocationEdit;
    private ContainsEmojiEditText downLocationEdit;
    private LinearLayout carDriverLayout;
    private TextView carNoView;
    private TextView driverNameView;
    private LinearLayout carTypeLayout;
    private LinearLayout selectCarTypeLayout;
    private NoScrollGridView carTypeGrid;
    private ContainsEmojiEditText noteEdit;
    private TextView carStyleText;
    private NoScrollGridView picGrid;
    private BigButton submitButton;
    private SwitchButton transferSwitch;
    private TextView wfText;
    private LinearLayout wfTipLayout;
    private ImageGridManager uploadPicHelper;

    /**
     * Set only by the rental company event; used as serviceOrganId and serviceOrganName in rental
     * mode.
     */
    private String rentCompanyId;
    private String rentCompanyName;

    /**
     * When true the reason row is hidden through layoutHelper, the reason is sent empty and the
     * empty-reason check in submitApply is skipped.
     */
    private boolean reasonOptional;
    private ReasonViewHolder layoutHelper = new ReasonViewHolder();

    private View rootView;
    /**
     * Set in loadUserInfo, which runs in onCreateView, so it exists before any time picker can
     * open.
     */
    private Calendar calendar;
    /**
     * Applicant and department data, first read from shared preferences and then replaced by the
     * applicant chosen in SelectApplyerActivity.
     */
    private String organId;
    private String deptId;
    private String deptName;
    private String jobNo;
    private String duty;
    private String applyUserId;
    private String applyUserRealName;
    private String applyUserPhone;
    private String scopeKey;
    private String carStyleKey;
    /**
     * startTime and endTime hold the "yyyy-MM-dd HH:mm" value that is compared and sent; the Text
     * fields hold the display form shown in the views.
     */
    private String startTimeText, startTime;
    private String endTimeText, endTime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps a second onCreateView on the same instance from registering twice, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView = inflater.inflate(R.layout.car_easy_new_emergency_car, container, false);
        // Views must be found before the configuration callback runs, because it changes
        // sendCarTypeLayout and scopeListView.
        initViews(rootView);
        initImagePicker(rootView);
        // The callback's parameters carry the same names as the fields, so the fields are reached
        // through NewEmergencyPaiCarFragment.this; the lists are cleared and refilled in place so
        // objects already handed to helpers stay current.
        ApplyConfigLoader.ApplyConfigCallback callback = new ApplyConfigLoader.ApplyConfigCallback() {
            @Override
            public void onDataLoaded(List<OwnAddressBean> ownAddresses, List<OwnNoteBean> ownNotes, List<OwnReasonBean> ownReasons, List<ScopeAndTypeBean> scopeItems, List<ScopeAndTypeBean> carTypeItems, boolean supportOnCar, boolean supportSOC, boolean supportPickUpVIN, boolean supportNoVin, boolean supportPhoneNo, boolean supportBackgroundOutsideRoadPermit, boolean supportSendCar, boolean supportPrototypeWeb, boolean supportRefuseUploadAPP, boolean outSideUseCar, boolean showDriverInfo, boolean showBackCarInfo, boolean showCheckInside, boolean showLeaderApprovePower, boolean showOperation, boolean editorYXJBCC, boolean selectAddressYXDXNX, boolean showConfigCybx, boolean showConfigWgy, boolean isReasonCanNull, Map<String, Object> paramMap) {
                NewEmergencyPaiCarFragment.this.ownAddresses.clear();
                NewEmergencyPaiCarFragment.this.ownNotes.clear();
                NewEmergencyPaiCarFragment.this.ownReasons.clear();
                NewEmergencyPaiCarFragment.this.scopeItems.clear();
                NewEmergencyPaiCarFragment.this.carTypeItems.clear();
                addressTexts.clear();
                reasonTexts.clear();
                noteTexts.clear();
                scopeTexts.clear();
                carTypeTexts.clear();
                scopeMainBeans.clear();
                NewEmergencyPaiCarFragment.this.ownAddresses.addAll(ownAddresses);
                NewEmergencyPaiCarFragment.this.ownNotes.addAll(ownNotes);
                NewEmergencyPaiCarFragment.this.ownReasons.addAll(ownReasons);
                NewEmergencyPaiCarFragment.this.scopeItems.addAll(scopeItems);
                NewEmergencyPaiCarFragment.this.carTypeItems.addAll(carTypeItems);

                // Addresses are turned into display texts one to one; an empty configuration list
                // leaves addressTexts empty.
                if (NewEmergencyPaiCarFragment.this.ownAddresses != null && NewEmergencyPaiCarFragment.this.ownAddresses.size() != 0) {
                    for (int i = 0; i < NewEmergencyPaiCarFragment.this.ownAddresses.size(); i++) {
                        NewEmergencyPaiCarFragment.this.addressTexts.add(NewEmergencyPaiCarFragment.this.ownAddresses.get(i).getAddress());
                    }
                }
                // Only the supportSendCar flag decides whether the dispatch type section with the
                // own and rental options is visible.
                if (supportSendCar){
                    sendCarTypeLayout.setVisibility(View.VISIBLE);
                }else {
                    sendCarTypeLayout.setVisibility(View.GONE);
                }
                reasonOptional = isReasonCanNull;
                layoutHelper.setReasonVisible(reasonOptional);
                if (NewEmergencyPaiCarFragment.this.ownReasons != null && NewEmergencyPaiCarFragment.this.ownReasons.size() != 0) {
                    for (int i = 0; i < NewEmergencyPaiCarFragment.this.ownReasons.size(); i++) {
                        NewEmergencyPaiCarFragment.this.reasonTexts.add(NewEmergencyPaiCarFragment.this.ownReasons.get(i).getReason());
                    }
                }
                if (NewEmergencyPaiCarFragment.this.ownNotes != null && NewEmergencyPaiCarFragment.this.ownNotes.size() != 0) {
                    for (int i = 0; i < NewEmergencyPaiCarFragment.this.ownNotes.size(); i++) {
                        NewEmergencyPaiCarFragment.this.noteTexts.add(NewEmergencyPaiCarFragment.this.ownNotes.get(i).getNote());
                    }
                }
                // The first scope is preselected both in the list row and in useScope and
                // scopeKey, so a user who never taps the list still submits a scope; with no
                // scopes useScope stays null and submitApply stops at the scope check.
                if (NewEmergencyPaiCarFragment.this.scopeItems != null && NewEmergencyPaiCarFragment.this.scopeItems.size() != 0) {
                    for (int i = 0; i < NewEmergencyPaiCarFragment.this.scopeItems.size(); i++) {
                        NewEmergencyPaiCarFragment.this.scopeTexts.add(NewEmergencyPaiCarFragment.this.scopeItems.get(i).getValue());
                        NewApplyMainBean bean = new NewApplyMainBean();
                        bean.setName(NewEmergencyPaiCarFragment.this.scopeItems.get(i).getValue());
                        if (i == 0){
                            bean.setSelected(true);
                            useScope = NewEmergencyPaiCarFragment.this.scopeItems.get(i).getValue();
                            scopeKey = NewEmergencyPaiCarFragment.this.scopeItems.get(i).getKey();
                        }else {
                            bean.setSelected(false);
                        }
                        NewEmergencyPaiCarFragment.this.scopeMainBeans.add(bean);
                    }
                    // The adapter is made only when scopes exist, which is why the row click
                    // listener in initViews checks the lists before using scopeAdapter.
                    scopeAdapter = new ApplyMainAdapter(scopeMainBeans,getActivity());
                    scopeListView.setAdapter(scopeAdapter);
                }
                if (NewEmergencyPaiCarFragment.this.carTypeItems != null && NewEmergencyPaiCarFragment.this.carTypeItems.size() != 0) {
                    for (int i = 0; i < NewEmergencyPaiCarFragment.this.carTypeItems.size(); i++) {
                        NewEmergencyPaiCarFragment.this.carTypeTexts.add(NewEmergencyPaiCarFragment.this.carTypeItems.get(i).getValue());
                    }
                }

            }
        };
        // The three loads below and this one run independently, so their results may arrive in any
        // order; each fills only its own lists and views.
        ApplyConfigLoader.create(getActivity()).setCallback(callback).loadByType(2);
        // ownAddresses is still empty here; viaHelper keeps the list object, which the
        // configuration callback fills in place later.
        viaHelper.bindAddButton(getActivity(), this, rootView, stopovers, ownAddresses);
        loadCarTypes();
        loadDrivers();
        loadUserInfo();
        // The draft entry goes into zhuanCheList right after the picker helper gets the list, so
        // the list always has at least this one entry when submitApply checks cars and drivers.
        pickerHelper.bindAddButton(getActivity(), this, rootView, zhuanCheList, carBaseBeans, driverBeans);
        zhuanCheList.add(zhuanCheDraft);

        // The count field gets a text watcher built by DecimalInputUtils with the values 999 and
        // 1.
        personNumEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(personNumEdit,999,1));

        // Picking passengers replaces usePersons, shows the summary text and overwrites the
        // passenger count with the number picked, so three picked people put "3" in the field.
        UseCarPersonUtil.DataReturnInterface dataReturnInterface = new UseCarPersonUtil.DataReturnInterface() {
            @Override
            public void onPersonsSelected(List<UseCarPersonBean> _persons, String showText) {
                usePersons = _persons;
                userText.setText(showText);
                personNumEdit.setText(String.valueOf(usePersons.size()));
            }
        };
        UseCarPersonUtil.create().attachFragment(this, rootView).setListData2(usePersons).setDataCallback(dataReturnInterface);
        return rootView;
    }

    /**
     * A route id posted from another screen starts the same route lookup as picking a route in the
     * common-address picker, ending in onOwnAddressesLoaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (event != null) {
            searchRouteById(event.getRouteId());
        }
    }

    /**
     * Picks a rental company. A new, non-empty name that differs from the current one empties
     * carTypeBeans and shows an empty grid, since car types from the old company no longer apply;
     * choosing the same company again keeps the chosen types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SelectRentCompanyFinishEvent event){
        if (event != null){
            String tempId = event.getServiceOrganId();
            String tempName = event.getServiceOrganName();
            if (!JsonUtils.isNullOrEmpty(tempName) && !TextUtils.equals(tempName,rentCompanyName)){
                carTypeBeans.clear();
                CarTypeGridAdapter adapter = new CarTypeGridAdapter(getActivity(),carTypeBeans);
                carTypeGrid.setAdapter(adapter);
            }
            // The car type chooser is bound with the new company id on every event, and its result
            // replaces carTypeBeans and rebuilds the grid adapter with the chosen list.
            SelectCarUtil3.SelectCarTypeInterface carTypeInterface = new SelectCarUtil3.SelectCarTypeInterface() {
                @Override
                public void onCarTypesChosen(List<CarTypeBean> chosenCarTypes) {
                    carTypeBeans = chosenCarTypes;
                    CarTypeGridAdapter adapter = new CarTypeGridAdapter(getActivity(),carTypeBeans);
                    carTypeGrid.setAdapter(adapter);
                }
            };
            SelectCarUtil3.create().setFragment(this, rootView).setCarTypes(carTypeBeans)
                    .setSelectCarTypeInterface(carTypeInterface).bindSelectCarClick(tempId);
            // Id and name are stored only after the comparison above, which needs the previous
            // name.
            rentCompanyId = event.getServiceOrganId();
            rentCompanyName = event.getServiceOrganName();
            companyNameView.setText(rentCompanyName);


        }
    }

    /**
     * Loads the organization's cars, flattens them into carBaseBeans, and binds a dropdown on
     * carNoView whose picks fill the car number, car id and current watch value of zhuanCheDraft.
     */
    private void loadCarTypes() {
        RequestTask task = new RequestTask(getActivity(), null);
        task.setMode(0);
        RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                try{
                    // A missing "result" or "model", or a non-list car type, is caught by the
                    // outer catch, which shows the load-failed message. The car dropdown is then
                    // never bound.
                    if ("success".equals(map.get("result").toString())){
                        String modelString = map.get("model").toString();
                        Map<String,Object> modelMap = JsonUtils.jsonToMap(modelString);

                        String typeModelList = modelMap.get("carTypeList").toString();

                        // Each car type holds its own cars; the type id, dates, organization,
                        // name, image and seat count are copied onto every car so a car in the
                        // flat list carries its type.
                        List<ApplyCarTypeBean> _typeBeans = JsonUtils.fromJson(typeModelList, new TypeToken<List<ApplyCarTypeBean>>() {});
                        if (_typeBeans != null && _typeBeans.size() != 0) {
                            List<ApplyCarTypeBean> temptypeBeans = new ArrayList<>();
                            temptypeBeans.clear();
                            temptypeBeans.addAll(_typeBeans);
                            carBaseBeans.clear();
                            for (ApplyCarTypeBean typeBean : temptypeBeans){
                                List<ApplyCarBaseBean> _carBaseBean = typeBean.getCarBaseList();
                                for (int i = 0;i< _carBaseBean.size();i++){
                                    ApplyCarBaseBean _baseBean = _carBaseBean.get(i);
                                    _baseBean.setCarTypeId(typeBean.getCarTypeId());
                                    _baseBean.setCarTypeDateCreated(typeBean.getDateCreated());
                                    _baseBean.setLastUpdated(typeBean.getLastUpdated());
                                    _baseBean.setCarTypeOrganId(typeBean.getOrganId());
                                    _baseBean.setCarTypeName(typeBean.getTypeName());
                                    _baseBean.setCarTypeImg(typeBean.getImg());
                                    _baseBean.setSeatNum(typeBean.getSeatNum());
                                    _baseBean.setCarBusinessDTO(_baseBean.getCarBusinessDTO());
                                }
                                // Cars are appended type by type, so with two types of 2 and 3
                                // cars the dropdown shows 5 entries, the first type's cars at
                                // positions 0 and 1.
                                carBaseBeans.addAll(_carBaseBean);
                            }
                        }


                        // carNos, carIds and carBaseBeans stay index aligned; a car with an empty
                        // or "null" number still gets a placeholder label so positions do not
                        // shift.
                        if (carBaseBeans != null && carBaseBeans.size() != 0) {
                            final List<String> carNos = new ArrayList<>();
                            final List<String> carIds = new ArrayList<>();
                            for (int i = 0; i < carBaseBeans.size(); i++) {
                                if (TextUtils.isEmpty(carBaseBeans.get(i).getCarNo()) ||
                                        TextUtils.equals("null", carBaseBeans.get(i).getCarNo())) {
                                    carNos.add(getString(R.string.carnonull));
                                } else {
                                    carNos.add(carBaseBeans.get(i).getCarNo());
                                }
                                carIds.add(carBaseBeans.get(i).getCarId());
                            }
                            AddressAdapter adapter = new AddressAdapter(getActivity(), carNos);
                            adapter.setData(carNos, 0);
                            final SpinerPopWindow carNoWindow = new SpinerPopWindow(getActivity());
                            carNoWindow.setAdapter(adapter);
                            carNoWindow.setOnOptionSelectListener(new AddressAdapter.OptionSelectListener() {
                                @Override
                                public void onOptionSelected(int pos) {
                                    if (pos >= 0 && pos <= carNos.size()) {
                                        boolean isFind = false;
                                        // A car already set on any entry of zhuanCheList is
                                        // refused with a message; since the draft itself is in
                                        // that list, picking the car it already holds shows the
                                        // same message.
                                        if (zhuanCheList != null) {
                                            for (int i = 0; i < zhuanCheList.size(); i++) {
                                                if (!TextUtils.isEmpty(zhuanCheList.get(i).getCarId()) &&
                                                        TextUtils.equals(zhuanCheList.get(i).getCarId(), carIds.get(pos))) {
                                                    isFind = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (isFind) {
                                            ToastHelper.getInstance().show(getActivity(),
                                                    getString(R.string.cars) + carNos.get(pos) + getString(R.string.haschoose)
                                            );
                                        } else {
                                            // A car whose business status is "REPAIR" only
                                            // triggers a notice; it is still put on the draft.
                                            if (carBaseBeans.get(pos).getCarBusinessDTO() != null && "REPAIR"
                                                    .equals(carBaseBeans.get(pos).getCarBusinessDTO().getStatus())) {
                                                CommonUtils.showToast(getContext(), R.string.car_status_repair);
                                            }
                                            final String carNo = carNos.get(pos);
                                            carNoView.setText(carNo.toString());
                                            zhuanCheDraft.setCarNo(carBaseBeans.get(pos).getCarNo());
                                            zhuanCheDraft.setCarId(carBaseBeans.get(pos).getCarId());
                                            // Without business data the current watch value is
                                            // cleared, so a previous car's value is not carried
                                            // into the request.
                                            if (carBaseBeans.get(pos).getCarBusinessDTO() != null) {
                                                zhuanCheDraft.setCurrentWatch(carBaseBeans.get(pos).getCarBusinessDTO().getCurrentWatch());
                                            } else {
                                                zhuanCheDraft.setCurrentWatch(null);
                                            }
                                        }
                                    }
                                }
                            });
                            // The dropdown is bound only after a successful load, so carNoView
                            // does nothing on tap before that.
                            carNoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    carNoWindow.setWidth(carNoView.getWidth());
                                    carNoWindow.showAsDropDown(carNoView);
                                }
                            });
                        } else {
                            CommonUtils.showMessage(getActivity(), getString(R.string.getcarsfailed));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (getActivity() != null) {
                        CommonUtils.showMessage(getActivity(), getString(R.string.getcarsfailed));
                    }
                }
            }
        };
        task.setCallback(callback);
        task.execute(CarEasyApiConstants.organCarUrl);
    }

    /**
     * Loads the organization's drivers and binds a dropdown on driverNameView whose picks fill the
     * driver name, id and phone of zhuanCheDraft.
     */
    private void loadDrivers() {
        Map<String, Object> params = new HashMap<>();
        RequestTask task = new RequestTask(getActivity(), null);
        task.setMode(2);
        RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                String modelString = map.get("model").toString();
                Map<String,Object> modelMap = JsonUtils.jsonToMap(modelString);

                String driverBeanString;
                // An empty model object means no driver list came back; the server message is
                // shown and no dropdown is bound.
                if ("{}".equals(modelString)){
                    driverBeanString = null;
                }else {
                    driverBeanString = modelMap.get("driverList").toString();
                }

                if (driverBeanString == null) {
                    showToast(map.get("message").toString());
                    return;
                }
                List<UserBaseBean> _driverBeans = JsonUtils.fromJson(driverBeanString, new TypeToken<List<UserBaseBean>>() {});
                if (_driverBeans != null && _driverBeans.size() != 0) {
                    driverBeans.clear();
                    driverBeans.addAll(_driverBeans);
                    //司机
                    if (driverBeans != null && driverBeans.size() != 0) {
                        // driverNames, driverIds and driverBeans stay index aligned; a driver
                        // without a usable real name gets a placeholder label so positions do not
                        // shift.
                        final List<String> driverNames = new ArrayList<>();
                        final List<String> driverIds = new ArrayList<>();
                        for (int i = 0; i < driverBeans.size(); i++) {
                            if (TextUtils.isEmpty(driverBeans.get(i).getRealName()) ||
                                    TextUtils.equals("null", driverBeans.get(i).getRealName())) {
                                driverNames.add(getString(R.string.drivernull));
                            } else {
                                driverNames.add(driverBeans.get(i).getRealName());
                            }
                            driverIds.add(driverBeans.get(i).getUserId());
                        }
                        // The dropdown needs an activity, so a reply that arrives after the
                        // fragment has left its activity only stores the drivers.
                        if (getActivity() != null){
                            AddressAdapter adapter = new AddressAdapter(getActivity(), driverNames);
                            adapter.setData(driverNames, 0);
                            final SpinerPopWindow driverWindow = new SpinerPopWindow(getActivity());
                            driverWindow.setAdapter(adapter);
                            driverWindow.setOnOptionSelectListener(new AddressAdapter.OptionSelectListener() {
                                @Override
                                public void onOptionSelected(int pos) {
                                    if (pos >= 0 && pos <= driverNames.size()) {
                                        boolean isFind = false;
                                        // As with cars, a driver already set on any entry of
                                        // zhuanCheList, including the draft, is refused with a
                                        // message.
                                        if (zhuanCheList != null) {
                                            for (int i = 0; i < zhuanCheList.size(); i++) {
                                                if (!TextUtils.isEmpty(zhuanCheList.get(i).getDriverId()) &&
                                                        TextUtils.equals(zhuanCheList.get(i).getDriverId(), driverIds.get(pos))) {
                                                    isFind = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (isFind) {
                                            ToastHelper.getInstance().show(getActivity(),
                                                    getString(R.string.sijistr) + driverNames.get(pos) + getString(R.string.haschoose)
                                            );
                                        } else {
                                            final String driverName = driverNames.get(pos);
                                            driverNameView.setText(driverName.toString());
                                            zhuanCheDraft.setDriverName(driverBeans.get(pos).getRealName());
                                            zhuanCheDraft.setDriverId(driverBeans.get(pos).getUserId());
                                            zhuanCheDraft.setDriverPhone(driverBeans.get(pos).getPhone());
                                        }
                                    }
                                }
                            });
                            driverNameView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    driverWindow.setWidth(driverNameView.getWidth());
                                    driverWindow.showAsDropDown(driverNameView);
                                }
                            });
                        }
                    }

                }
            }
        };
        task.setCallback(callback);
        task.execute(CarEasyApiConstants.organDriverUrl, params);
    }

    /**
     * Finds every view and wires the listeners; it must run before the configuration and list
     * callbacks that touch these views.
     */
    private void initViews(View v) {
        layoutHelper.bindView(v);
        timeChecker.bindUseTimeViews(v);
        scopeListView = (HorizontalListView) v.findViewById(R.id.lv_scope);
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (scopeMainBeans != null && scopeMainBeans.size() != 0){
                    for (int i = 0;i<scopeMainBeans.size();i++){
                        if (position == i){
                            scopeMainBeans.get(i).setSelected(true);
                        }else {
                            scopeMainBeans.get(i).setSelected(false);
                        }
                    }
                    scopeAdapter.notifyDataSetChanged();
                }
                if (scopeItems != null && scopeItems.size() != 0){
                    scopeKey = scopeItems.get(position).getKey();
                    useScope = scopeItems.get(position).getValue();
                }
            }
        });
        sendCarTypeLayout = (LinearLayout) v.findViewById(R.id.ll_send_car_type);
        carStyleInput = (TextView) v.findViewById(R.id.ed_car_style);
        selfRadio = (ImageView) v.findViewById(R.id.iv_self);
        outRadio = (ImageView) v.findViewById(R.id.iv_out);

        companyLayout = (LinearLayout) v.findViewById(R.id.ll_choose_company);
        companyNameView = (TextView) v.findViewById(R.id.tv_choose_company);

        reasonEdit = (ContainsEmojiEditText) v.findViewById(R.id.ed_reason);
        commonReasonView = (TextView) v.findViewById(R.id.tv_common_reason);
        topLayout = (RelativeLayout) v.findViewById(R.id.rl_top);
        userDeptView = (TextView) v.findViewById(R.id.usepersondept);
        applyPhoneView = (TextView) v.findViewById(R.id.apply_phone);
        personNumEdit = (EditText) v.findViewById(R.id.txt_personnum);
        startTimeView = (TextView) v.findViewById(R.id.start_use_car_time);
        endTimeView = (TextView) v.findViewById(R.id.end_use_car_time);
        downLocationIcon = (ImageView) v.findViewById(R.id.down_location_dingwei);
        upLocationIcon = (ImageView) v.findViewById(R.id.up_location_dingwei);
        commonUpButton = (TextView) v.findViewById(R.id.btn_common);
        commonDownButton = (TextView) v.findViewById(R.id.btn_common_down);
        upLocationEdit = (ContainsEmojiEditText) v.findViewById(R.id.up_location);
        downLocationEdit = (ContainsEmojiEditText) v.findViewById(R.id.down_location);
        carDriverLayout = (LinearLayout) v.findViewById(R.id.ll_choose_car_driver);
        carNoView = (TextView) v.findViewById(R.id.usecar);
        driverNameView = (TextView) v.findViewById(R.id.usedriver);
        carTypeLayout = (LinearLayout) v.findViewById(R.id.ll_choose_cartype);
        selectCarTypeLayout = (LinearLayout) v.findViewById(R.id.selectcartype);
        carTypeGrid = (NoScrollGridView) v.findViewById(R.id.carTypegridView);
        noteEdit = (ContainsEmojiEditText) v.findViewById(R.id.ed_beizhu);
        carStyleText = (TextView) v.findViewById(R.id.tv_common_beizhu);
        picGrid = (NoScrollGridView) v.findViewById(R.id.picgridview);
        submitButton = (BigButton) v.findViewById(R.id.submit);

        transferSwitch = (SwitchButton) v.findViewById(R.id.sw_transfer);
        wfText = (TextView) v.findViewById(R.id.tv_wf);
        // The switch starts on, matching the initial isComeBack value of true.
        transferSwitch.setIsOpen(true);
        wfTipLayout = (LinearLayout) v.findViewById(R.id.ll_wf_tip);
        userText = (TextView) v.findViewById(R.id.tv_user);
        bindClickListeners();
        // Called last because it changes views found above; with the initial isOwnCar of true the
        // company and car type rows start hidden.
        updateModeLayout();
    }

    private void initImagePicker(View v) {
        // The grid offers up to 5 pictures; postApplyRequest reads their uploaded paths from this
        // manager.
        uploadPicHelper = ImageGridManager.newInstance(getActivity(), picGrid, 5, R.drawable.car_easy_apply_uploadpic_big);
    }

    /**
     * Own-car mode shows the car and driver row and hides the company and car type rows; rental
     * mode does the opposite.
     */
    private void updateModeLayout() {
        if (isOwnCar) {
            companyLayout.setVisibility(View.GONE);
            carTypeLayout.setVisibility(View.GONE);
            carDriverLayout.setVisibility(View.VISIBLE);
        } else {
            companyLayout.setVisibility(View.VISIBLE);
            carTypeLayout.setVisibility(View.VISIBLE);
            carDriverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All these views share the onClick of this fragment, which branches on the view id.
     */
    private void bindClickListeners() {
        commonUpButton.setOnClickListener(this);
        commonDownButton.setOnClickListener(this);
        downLocationIcon.setOnClickListener(this);
        upLocationIcon.setOnClickListener(this);
        carStyleInput.setOnClickListener(this);
        selfRadio.setOnClickListener(this);
        outRadio.setOnClickListener(this);
        companyNameView.setOnClickListener(this);
        commonReasonView.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        carStyleText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        selectCarTypeLayout.setOnClickListener(this);
        transferSwitch.setOnSwitchListener(this);
    }

    /**
     * Loads the stored applicant; a missing key gives an empty string, which makes submitApply
     * stop at the department or phone check.
     */
    private void loadUserInfo() {
        calendar = Calendar.getInstance();
        SharedPreferences pre = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        organId = pre.getString("organid", "");
        deptId = pre.getString("deptId", "");
        deptName = pre.getString("deptName", "");
        jobNo = pre.getString("jobNo", "");
        duty = pre.getString("duty", "");
        applyUserId = pre.getString("applyUserId", "");
        applyUserRealName = pre.getString("applyUserRealName", "");
        applyUserPhone = pre.getString("applyUserPhone", "");
        userDeptView.setText(applyUserRealName);
        applyPhoneView.setText(applyUserPhone);
    }

    /**
     * timeType "1" gives limitType 30, "2" gives 4320 and any other value, including null or
     * empty, gives 0.
     */
    private void setDialogDuration(DateTimeDialog dialog, String timeType) {
        if (!TextUtils.isEmpty(timeType) && "1".equals(timeType)) {
            dialog.limitType = 30;
        } else if (!TextUtils.isEmpty(timeType) && "2".equals(timeType)) {
            dialog.limitType = 4320;
        } else {
            dialog.limitType = 0;
        }
    }

    /**
     * Opens one picker for the start or end time; the last picked value, not the current field
     * value, seeds the dialog, so after picking a start the end picker opens on that start.
     */
    private void showDateTimePicker(final boolean isStart) {
        DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(), true);
        setDialogDuration(dateTimeDialog, timeType);
        if (pickedYear == 0 && pickedMonth == 0 && pickedDay == 0) {
            // Calendar months count from zero, so one is added to match the dialog's months
            // counted from one.
            dateTimeDialog.setInitialDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dateTimeDialog.setInitialDateTime(pickerMode, pickedYear, pickedMonth, pickedDay,
                    Integer.parseInt(pickedHour), Integer.parseInt(pickedMinute));
        }
        dateTimeDialog.setPickerType(1);
        dateTimeDialog.show();
        dateTimeDialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int mode, int year, int month, int day, String hourStr, String minuteStr) {
                pickerMode = mode;
                pickedYear = year;
                pickedMonth = month;
                pickedDay = day;
                pickedHour = hourStr;
                pickedMinute = minuteStr;
                // The pick is assembled as year-month-day hour:minute without padding and reparsed
                // into "yyyy-MM-dd HH:mm" before any comparison or storage.
                final String startPick = NewEmergencyPaiCarFragment.this.pickedYear + "-" + NewEmergencyPaiCarFragment.this.pickedMonth + "-" + NewEmergencyPaiCarFragment.this.pickedDay +
                        " " + NewEmergencyPaiCarFragment.this.pickedHour + ":" + NewEmergencyPaiCarFragment.this.pickedMinute;
                try {
                    if (isStart) {
                        // With no end time yet, the start is accepted as picked and timeChecker is
                        // not queried until both ends exist.
                        if (TextUtils.isEmpty(endTime) || TextUtils.equals(endTime, "null")) {
                            startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startPick));
                            startTimeText = DateUtils2.toDisplayText(startPick);
                            startTimeView.setText(startTimeText);
                        } else {
                            // When DateUtils2.isBefore(endTime, candidate) holds, the start is
                            // cleared and a message shown; otherwise it is stored and the duration
                            // is queried for the pair.
                            if (DateUtils2.isBefore(endTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startPick)))) {
                                startTime = "";
                                startTimeText = "";
                                startTimeView.setText(startTimeText);
                                ToastHelper.getInstance().show(getActivity(),
                                        getString(R.string.start_time_msg)
                                );
                            } else {
                                startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startPick));
                                startTimeText = DateUtils2.toDisplayText(startPick);
                                startTimeView.setText(startTimeText);
                                timeChecker.queryUseTime(startTime, endTime, getActivity());
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(startTime) || TextUtils.equals(startTime, null)) {
                            endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startPick));
                            endTimeText = DateUtils2.toDisplayText(startPick);
                            endTimeView.setText(endTimeText);
                        } else {
                            // Mirror check for the end: unless DateUtils2.isBefore(startTime,
                            // candidate) holds, the end is cleared; otherwise it is stored and the
                            // duration queried.
                            if (!DateUtils2.isBefore(startTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startPick)))) {
                                endTime = "";
                                endTimeText = "";
                                endTimeView.setText(endTimeText);
                                ToastHelper.getInstance().show(getActivity(),
                                        getString(R.string.end_time_msg)
                                );
                            } else {
                                endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(startPick));
                                endTimeText = DateUtils2.toDisplayText(startPick);
                                endTimeView.setText(endTimeText);
                                timeChecker.queryUseTime(startTime, endTime, getActivity());
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Request code 9 comes back through onActivityResult, which fills the field chosen by
     * isDownLocation.
     */
    private void openLocationSearch() {
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    /**
     * Request code 7 comes back through onActivityResult with the chosen applicant and department.
     */
    private void openApplyerSelect() {
        Intent startIntent = new Intent(getActivity(), SelectApplyerActivity.class);
        startActivityForResult(startIntent, 7);
    }

    /**
     * Validates the form and stops at the first failing check with its message; only when all pass
     * does postApplyRequest run.
     */
    private void submitApply() {
        final String styleStr = carStyleInput.getText().toString().trim();
        final String compName = companyNameView.getText().toString().trim();
        //用车事由
        String reasonStr = reasonEdit.getText().toString().trim();
        String phoneStr = applyPhoneView.getText().toString().trim();
        //用车人数
        String numStr = personNumEdit.getText().toString().trim();
        //事由可为空时不提交事由
        if(reasonOptional){
            reasonStr = "";
        }

        String upStr = upLocationEdit.getText().toString().trim();
        String downStr = downLocationEdit.getText().toString().trim();
        final String contentStr = noteEdit.getText().toString().trim();
        // Duration is taken from timeChecker here, after any query started by the time picker, and
        // an empty value stops the submit.
        duration = timeChecker.getDayHourText(getActivity());

        if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)) {
            showToast(getString(R.string.deptnotnull));
        } else if (TextUtils.isEmpty(phoneStr)) {
            showToast(getString(R.string.applyphonenotnull));
        } else if (!isOwnCar && TextUtils.isEmpty(compName)) {
            showToast(getString(R.string.selectleacompany));
        } else if (TextUtils.isEmpty(numStr)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(startTime)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (TextUtils.isEmpty(endTime)) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if (TextUtils.isEmpty(duration)) {
            showToast(getString(R.string.shichangnotnull));
        } else if (TextUtils.isEmpty(upStr)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downStr)) {
            showToast(getString(R.string.downlocationnull));
        } else if (TextUtils.isEmpty(useScope)) {
            showToast(getString(R.string.use_car_scope_can_be_null));
        } else if (TextUtils.isEmpty(styleStr)) {
            showToast(getString(R.string.use_car_type_can_not_be_null));
        } else if ((!reasonOptional ) &&  (TextUtils.isEmpty(reasonStr))) {
            showToast(getString(R.string.reasonnull));
        } else if (!isOwnCar && (carTypeBeans == null || carTypeBeans.size() == 0)) {
            showToast(getString(R.string.pleaseselectcartype));
        } else {
            applyUserPhone = phoneStr;
            // Every entry of zhuanCheList needs a car before drivers are checked, so a form
            // missing both reports the car first.
            if (isOwnCar) {
                boolean carFinded = false;
                for (int i = 0; i < zhuanCheList.size(); i++) {
                    if (TextUtils.isEmpty(zhuanCheList.get(i).getCarId()) || TextUtils.equals(zhuanCheList.get(i).getCarId(), "null")) {
                        carFinded = true;
                        break;
                    }
                }
                if (!carFinded) {
                    boolean driverFinded = false;
                    for (int i = 0; i < zhuanCheList.size(); i++) {
                        if (TextUtils.isEmpty(zhuanCheList.get(i).getDriverId()) || TextUtils.equals(zhuanCheList.get(i).getDriverId(), "null")) {
                            driverFinded = true;
                            break;
                        }
                    }
                    if (!driverFinded) {
                        postApplyRequest(reasonStr, numStr, duration, upStr, downStr, contentStr);
                    } else {
                        showToast(getString(R.string.pleaseselectdriver));
                    }
                } else {
                    showToast(getString(R.string.carnull));
                }
            } else {
                postApplyRequest(reasonStr, numStr, duration, upStr, downStr, contentStr);
            }

        }
    }

    /**
     * Builds the request parameters from the form fields and shared state and posts them; the
     * activity closes on a "success" result.
     */
    private void postApplyRequest(String reasonStr, String numStr, String duration, String upStr, String downStr, String contentStr) {
        // The request is stopped while a picked image is still uploading.
        if (uploadPicHelper.isAllUploaded()) {
            showToast(getString(R.string.upload_not_finished));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("upPlace", upStr);
        params.put("downPlace", downStr);
        params.put("applyUserId", applyUserId);
        params.put("applyUserPhone", applyUserPhone);
        params.put("applyUserRealName", applyUserRealName);
        params.put("organId", organId);
        // Own-car mode sends the applicant's own organization as the serving one; rental mode
        // sends the company picked through the rental company event.
        if (isOwnCar) {
            params.put("serviceOrganId", organId);
            params.put("applyType", "OWNCOMPANYCAR");
            params.put("selectCarType","CARNO");
        } else {
            params.put("serviceOrganId", rentCompanyId);
            params.put("serviceOrganName", rentCompanyName);
            params.put("applyType", "RENTCAR");
            params.put("selectCarType","CARTYPE");
        }
        params.put("ycrJson", CarJsonBuilder.buildUseCarPersonJson(usePersons));
        params.put("deptId", deptId);
        params.put("deptName", deptName);
        params.put("scope", scopeKey);
        params.put("num", numStr);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("times", duration);
        params.put("note", contentStr);
        params.put("reason", reasonStr);
        params.put("type", carStyleKey);
        ArrayList<SingleImage> uploadedInfos = uploadPicHelper.getUploadedImages();
        uploadedImagePaths.clear();
        for (SingleImage info : uploadedInfos) {
            uploadedImagePaths.add(info.getUploadedPath());
        }
        // The pictures are sent only when the joined path text is non-empty and not "null", so a
        // form without uploads leaves the key out.
        String pathsStr = CommonUtils.joinList(uploadedImagePaths);
        if (!TextUtils.isEmpty(pathsStr) && !TextUtils.equals("null", pathsStr)){
            params.put("emergencySendCarImg", pathsStr);
        }
        if (isComeBack) {
            params.put("isComeBack", "YES");
        } else {
            params.put("isComeBack", "NO");
        }
        try {
            JSONArray array4 = new JSONArray();
            JSONObject obj4;
            int h = 0;
            // h counts only filled stopovers, so blank fields leave no gaps: with three fields and
            // the middle one blank, the array gets two entries at 0 and 1.
            for (int k = 0; k < stopovers.size(); k++) {
                obj4 = new JSONObject();
                if (!JsonUtils.isNullOrEmpty(stopovers.get(k).getStopoverEditText().getText().toString().trim())){
                    obj4.put("address", stopovers.get(k).getStopoverEditText().getText().toString().trim());
                    array4.put(h, obj4);
                    h++;
                }

            }
            params.put("viaPlaceJson", array4.toString());
            if (isOwnCar){
                JSONArray array2 = new JSONArray();
                JSONObject obj2;
                // carJson and driverJson are both built from zhuanCheList in the same order, so
                // entry g of one pairs with entry g of the other.
                int f = zhuanCheList.size();
                for (int g = 0; g < f; g++) {
                    obj2 = new JSONObject();
                    obj2.put("carId", zhuanCheList.get(g).getCarId());
                    obj2.put("carNo", zhuanCheList.get(g).getCarNo());
                    obj2.put("currentWatch", zhuanCheList.get(g).getCurrentWatch());
                    array2.put(g, obj2);
                }
                params.put("carJson", array2.toString());
                JSONArray array3 = new JSONArray();
                JSONObject obj3;
                int l = zhuanCheList.size();
                for (int m = 0; m < l; m++) {
                    obj3 = new JSONObject();
                    obj3.put("driverId", zhuanCheList.get(m).getDriverId());
                    obj3.put("driverPhone", zhuanCheList.get(m).getDriverPhone());
                    obj3.put("driverName", zhuanCheList.get(m).getDriverName());
                    array3.put(m, obj3);
                }
                params.put("driverJson", array3.toString());
            }else {
                JSONArray array5 = new JSONArray();
                JSONObject obj5;
                // Each chosen car type is sent with its id, name and the selected count.
                int l = carTypeBeans.size();
                for (int m = 0; m < l; m++) {
                    obj5 = new JSONObject();
                    obj5.put("cartypeId", carTypeBeans.get(m).getCarTypeId());
                    obj5.put("cartypeName", carTypeBeans.get(m).getCarType());
                    obj5.put("cartypeNum", carTypeBeans.get(m).getSelectedCount());
                    array5.put(m, obj5);
                }
                params.put("carTypeJson", array5.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
        RequestTask submitTask = new RequestTask(getActivity(), null);
        submitTask.setMode(0);
        RequestTask.RequestCallback callback = new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                // The server message is shown for both success and failure; only a "success"
                // result closes the hosting activity.
                String result = map.get("result").toString();
                String message = map.get("message").toString();
                showToast(message);
                if ("success".equals(result)) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

            }
        };
        submitTask.setCallback(callback);
        submitTask.execute(CarEasyApiConstants.doEmergencySendCarUrl, params);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ed_car_style) {
            // The car style selector needs the configuration's car types; before they load it only
            // shows a no-data message, and the picked position reads the key from carTypeItems.
            if (carTypeItems == null || carTypeItems.size() == 0){
                showToast(getActivity().getString(R.string.no_data));
            }else {
                StringSelectView carStyleSelector = StringSelectView.create(getActivity());
                carStyleSelector.setSelectedIndex(carTypeIndex)
                        .setTitle(getActivity().getString(R.string.user_car_style))
                        .addItems(carTypeTexts)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int pos, String text) {
                                carStyleInput.setText(text);
                                carStyleKey = carTypeItems.get(pos).getKey();
                                carTypeIndex = pos;
                            }
                        }).setStyle(1)
                        .show();
            }
        } else if (id == R.id.iv_self) {
            // The two radio images act as one choice: each tap sets one selected, clears the other
            // and redraws the mode rows.
            selfRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            outRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            isOwnCar = true;
            updateModeLayout();
        } else if (id == R.id.iv_out) {
            outRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            selfRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            isOwnCar = false;
            updateModeLayout();
        } else if (id == R.id.tv_common_reason) {
            // Common reasons load asynchronously; an empty list sends the user to
            // CustomReasonActivity to add one, otherwise a selector fills the reason field.
            UserReasonModel reasonModel = new UserReasonModel(getActivity());
            reasonModel.loadReasons(0);
            UserReasonModel.ReasonListener reasonListener = new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(final List<UseReasonBean> reasons) {
                    if (reasons.size() == 0) {
                        Intent startIntent = new Intent(getActivity(),
                                CustomReasonActivity.class);
                        startActivity(startIntent);
                    } else if (reasons != null && reasons.size() != 0) {
                        reasonTexts.clear();
                        for (int i = 0; i < reasons.size(); i++) {
                            reasonTexts.add(reasons.get(i).getReason());
                        }
                        final StringSelectView reasonSelector = StringSelectView.create(getActivity(), true);
                        reasonSelector.setSelectedIndex(reasonIndex)
                                .setTitle(getActivity().getString(R.string.common_reason))
                                .addItems(reasonTexts)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int pos, String text) {
                                        reasonEdit.setText(text);
                                        reasonIndex = pos;
                                    }
                                }).setStyle(1)
                                .show();
                        // The selector's extra icon closes it and opens CustomReasonActivity.
                        reasonSelector.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reasonSelector.dismiss();
                                Intent startIntent = new Intent(getActivity(),
                                        CustomReasonActivity.class);
                                startActivity(startIntent);
                            }
                        });
                    }
                }
            };
            reasonModel.setListener(reasonListener);
        } else if (id == R.id.rl_top) {
            openApplyerSelect();
        } else if (id == R.id.start_use_car_time) {
            showDateTimePicker(true);
        } else if (id == R.id.end_use_car_time) {
            showDateTimePicker(false);
        } else if (id == R.id.up_location_dingwei) {
            // The flag is set before the search opens, because the result in onActivityResult
            // reads it to pick the field.
            isDownLocation = false;
            openLocationSearch();
        } else if (id == R.id.down_location_dingwei) {
            isDownLocation = true;
            openLocationSearch();
        } else if (id == R.id.tv_common_beizhu) {
            // Common notes follow the same pattern as reasons: none leads to CommonNoteActivity,
            // otherwise a selector fills the note field.
            CommonNoteModel noteModel = new CommonNoteModel(getActivity());
            noteModel.loadNotes(0);
            CommonNoteModel.NoteListener noteListener = new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(final List<UseNoteBean> notes) {
                    if (notes.size() == 0) {
                        Intent startIntent = new Intent(getActivity(),
                                CommonNoteActivity.class);
                        startActivity(startIntent);
                    } else if (notes != null && notes.size() != 0) {
                        noteTexts.clear();
                        for (int i = 0; i < notes.size(); i++) {
                            noteTexts.add(notes.get(i).getNote());
                        }
                        final StringSelectView noteSelector = StringSelectView.create(getActivity(), true);
                        noteSelector.setSelectedIndex(noteIndex)
                                .setTitle(getActivity().getString(R.string.common_note))
                                .addItems(noteTexts)
                                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                    @Override
                                    public void onClick(int pos, String text) {
                                        noteEdit.setText(text);
                                        noteIndex = pos;
                                    }
                                }).setStyle(1)
                                .show();
                        noteSelector.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noteSelector.dismiss();
                                CommonNoteActivity.start(getActivity());
                            }
                        });
                    }
                }
            };
            noteModel.setListener(noteListener);
        } else if (id == R.id.submit) {
            submitApply();
        } else if (id == R.id.tv_choose_company) {
            Intent startIntent = new Intent(getActivity(), RentCompanyActivity.class);
            startActivity(startIntent);
        } else if (id == R.id.selectcartype) {
            if (JsonUtils.isNullOrEmpty(companyNameView.getText().toString().trim())){
                showToast(getActivity().getString(R.string.please_choose_rent_company));
            }
        } else if (id == R.id.btn_common) {//上车地点
            // The flag is stored as well as passed to the picker, so a route lookup that follows
            // still knows the side.
            isDownLocation = false;
            showCommonAddressPicker(isDownLocation, getActivity().getString(R.string.common_up_address));
        } else if (id == R.id.btn_common_down) {//下车地点
            isDownLocation = true;
            showCommonAddressPicker(isDownLocation,getActivity().getString(R.string.common_down_address));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Registration is ended only here, so events keep arriving while the view is destroyed but the
     * fragment still exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The register call in onCreateView and this unregister in onDestroy are paired. If the
        // view is recreated without onDestroy, the existing registration is kept.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // viaHelper sees every result before the request codes are checked, so its own codes are
        // handled here too.
        viaHelper.onActivityResult(requestCode, resultCode, data, stopovers);
        // A location result goes to the drop-off or pick-up field depending on which search was
        // last opened.
        if (requestCode == 9) {
            if (data != null) {
                String tempLocation = data.getStringExtra("location");
                if (isDownLocation) {
                    downLocationEdit.setText(tempLocation);
                } else {
                    upLocationEdit.setText(tempLocation);
                }
            }
        } else if (requestCode == 7) {
            // A cancelled selection comes back without data and keeps the current applicant.
            if (data != null) {
                deptId = data.getStringExtra("selectDeptId");
                deptName = data.getStringExtra("selectDeptName");
                jobNo = data.getStringExtra("jobNo");
                duty = data.getStringExtra("duty");
                applyUserId = data.getStringExtra("selectUserId");
                applyUserRealName = data.getStringExtra("selectRealName");
                applyUserPhone = data.getStringExtra("selectPhone");
                userDeptView.setText(applyUserRealName);
                applyPhoneView.setText(applyUserPhone);
            }
        }
    }

    /**
     * Lists common addresses and routes; an empty list opens TGCommonUsedAddressActivity,
     * otherwise a selector opens whose pick fills one field directly or loads a whole route.
     */
    private void showCommonAddressPicker(final boolean isDown, String title) {
        CommonUsedAddressAndRouteModle routeModle = new CommonUsedAddressAndRouteModle(getActivity());
        routeModle.fetchAddressAndRoutes(0);
        routeModle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> bean) {
                if (bean.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else if (bean != null && bean.size() != 0) {
                    addressTexts.clear();
                    routeIds.clear();
                    for (int i = 0; i < bean.size(); i++) {
                        // Entries of type "NORMAL" show their single address; any other type,
                        // including a null type, shows the pick-up and drop-off joined by "——".
                        if (bean.get(i).getType() == null || !bean.get(i).getType().equals("NORMAL")) {
                            StringBuffer sb = new StringBuffer();
                            sb.append(bean.get(i).getUpAddress()).append("——").append(bean.get(i).getDownAddress());
                            addressTexts.add(sb.toString());
                        } else {
                            addressTexts.add(bean.get(i).getAddress());
                        }
                        routeIds.add(bean.get(i).getRouteId());
                    }
                    final StringSelectView recommendSelectView = StringSelectView.create(getActivity(), true);
                    recommendSelectView.setSelectedIndex(0)
                            .setTitle(title)
                            .addItems(addressTexts)
                            .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int pos, String text) {
                                    // A row whose text equals its entry's address is a plain
                                    // address and fills the chosen field; any other row is a route
                                    // and, when it has an id, is looked up by searchRouteById.
                                    if (text.equals(bean.get(pos).getAddress())) {
                                        if(isDown){
                                            downLocationEdit.setText(text);
                                        }else{
                                            upLocationEdit.setText(text);
                                        }
                                    } else {
                                        if (!JsonUtils.isNullOrEmpty(routeIds.get(pos))) {
                                            final String searchId = routeIds.get(pos);
                                            searchRouteById(searchId);
                                        }
                                    }
                                    routeIndex = pos;
                                }
                            }).setStyle(1)
                            .show();
                    recommendSelectView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recommendSelectView.dismiss();
                            launchActivity(TGCommonUsedAddressActivity.class);
                        }
                    });
                }
            }
        });
    }

    /**
     * The lookup result returns through onOwnAddressesLoaded because this fragment is set as the
     * callback.
     */
    private void searchRouteById(String searchId) {
        SearchCommonRouteModle searchModle = new SearchCommonRouteModle(getActivity());
        searchModle.fetchRouteDetail(searchId);
        searchModle.setCallback(this);
    }

    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> addressList){
        // An empty or null address list leaves the current stopovers and fields untouched;
        // otherwise the old stopovers are dropped before the route is applied.
        if (addressList != null && addressList.size() > 0) {
            stopovers.clear();
            applyRouteAddresses(addressList);
        }
    }

    /* 常用路线数据填充
     */
    private void applyRouteAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> addressList) {
        // Types "UP" and "DOWN" fill the two fields and "VIA" adds a stopover; the sequence is the
        // position in the full list, so for UP, VIA, VIA, DOWN the stopovers get 1 and 2.
        for (int j = 0; j < addressList.size(); j++){
            if (addressList.get(j).getType().equals("UP")){
                upLocationEdit.setText(StringDefaults.orEmpty(addressList.get(j).getAddress()));
            }else if (addressList.get(j).getType().equals("DOWN")){
                downLocationEdit.setText(StringDefaults.orEmpty(addressList.get(j).getAddress()));
            }else if (addressList.get(j).getType().equals("VIA")){
                StopoverBean _bean = new StopoverBean();
                _bean.setPlace(addressList.get(j).getAddress());
                _bean.setLat(addressList.get(j).getLat());
                _bean.setLng(addressList.get(j).getLng());
                _bean.setSequence(j);
                stopovers.add(_bean);
            }
        }
        // The stopover list is filled first and then handed to viaHelper to clear and restore its
        // views from it.
        viaHelper.clearStopovers(stopovers);
        viaHelper.restoreStopovers(getActivity(), this, stopovers, ownAddresses, false);
    }

    /**
     * Switch-on callback: marks the trip as a round trip, shows the tip row and sets the
     * round-trip label; postApplyRequest then sends "YES".
     */
    @Override
    public void onSaved() {
        isComeBack = true;
        if (wfTipLayout != null){
            wfTipLayout.setVisibility(View.VISIBLE);
        }
        if (wfText != null){
            wfText.setText(getString(R.string.wangfang));
        }
    }

    /**
     * Switch-off callback: marks a one-way trip, hides the tip row and sets the one-way label, so
     * "NO" is sent.
     */
    @Override
    public void onSwitchOff() {
        isComeBack = false;
        if (wfTipLayout != null){
            wfTipLayout.setVisibility(View.GONE);
        }
        if (wfText != null){
            wfText.setText(getString(R.string.dancheng));
        }
    }
}
