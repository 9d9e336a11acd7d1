/*
 * Runs one vehicle-application form inside a paged host. It loads the form's option data through
 * ApplyCarBaseInitRequest and fills the pickers. The user picks a car from a drop-down, which then
 * loads that car's drivers. The user also sets start and end times, addresses, stopovers, reasons,
 * notes and images. On submit the form is checked field by field and the values go to
 * ApplyConfirmDialog. Form state is exchanged with sibling pages through sticky EventBus events:
 * ClickEnsureCarEvent and ClickTopButtonEvent make this fragment pack its fields into an
 * ApplyTransmitDataEvent and reset them, and an incoming ApplyTransmitDataEvent with position 0 or
 * 8 restores them. Each event handler defers its work 50 ms on the shared Handler, and
 * onDestroyView cancels pending work and drops the sticky events.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ProgressBar;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyCarSelectedAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverShowAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyTransmitDataEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickEnsureCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickTopButtonEvent;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheDriverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.CommonNoteModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.EditTextUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ProtectionScopeSelector;
import com.obvoto.careasy.baselib.library.utils.ReasonViewHolder;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarBaseInitRequest;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyConfirmDialog;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyTransmitDataFiller;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarsHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectDriverUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.ZhuanCheSelector;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so one onClick serves every form button wired in initViews.
 * Implements SearchCommonRouteModle.OwnAddressListCallback so searchCommonRoute can deliver route
 * details back to onOwnAddressesLoaded.
 */
public class ApplyCarProvinceFragmentForDXBZ extends BaseFragment implements View.OnClickListener ,SearchCommonRouteModle.OwnAddressListCallback{

    /**
     * The applicant fields start from the "user_info_car" preferences. They are replaced by the
     * applyer-selection result (request 7) or by a restored ApplyTransmitDataEvent, and resetForm
     * blanks them. submitApply refuses to continue while deptId or deptName is empty.
     */
    private String deptId, deptName, jobNo, duty, applyUserId, applyUserRealName, applyUserPhone, useCarTimeUnit;
    private SharedPreferences userPrefs;

    private TextView usePersonText, timeUnitText, deptText, carText, driverText, applyPhoneText;
    private AlwaysMarqueeTextView startTimeText, endTimeText;
    private EditText personNumEdit, useCarLengthEdit;
    private ContainsEmojiEditText upLocationEdit, downLocationEdit, reasonEdit, noteEdit;
    private Calendar calendar;
    /**
     * visibleToUser mirrors setUserVisibleHint so DateSelectReceiver only updates the start-time
     * text while the page is shown. The two optional flags come from the init data and relax the
     * end-time and reason checks in submitApply.
     */
    private boolean visibleToUser = false, endTimeOptionalFlag, reasonOptional;
    private String[] timeUnits;

    /**
     * Nothing here reassigns this value, so setDialogDuration always receives "0" and sets
     * limitType to 0.
     */
    private String timePickerType = "0";
    /**
     * Holds the last value chosen in the date dialog, and is shared by the start and end pickers.
     * The next dialog reopens at that value. Year, month and day all being 0 means nothing has
     * been picked yet, and the dialog is then seeded from calendar instead.
     */
    private int pickedYear = 0, pickedMonth = 0, pickedDay = 0, pickedEra = 0;
    private String pickedHour = "", pickedMinute = "";
    private DateSelectReceiver dateReceiver;
    private ImageGridManager imageSelector;
    private LinearLayout cachedLayout, timeUnitLayout, picLayout;
    /**
     * onClick sets this before it opens the location search or the common-address picker.
     * onActivityResult (request 9) and the picker callback read it to decide whether the result
     * goes into the drop-off field or the pick-up field.
     */
    private boolean isDownLocation = false;
    private StopoverManager routeHelper = new StopoverManager();
    private ZhuanCheSelector carDriverHelper = new ZhuanCheSelector();
    /**
     * This list object is passed to routeHelper and to carDriverHelper-style helpers by reference.
     * Route detail loading clears it and refills it in place, so the helpers keep seeing the same
     * instance.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    /**
     * Trip entries with a car and a driver. showCarPicker adds one entry flagged "1" at once. The
     * duplicate-car check, the duplicate-driver check and the final submit checks all consider
     * only entries whose flag is "1".
     */
    private List<ZhuanCheBean> carSelections = new ArrayList<>();
    private List<UseCarPersonBean> useCarPersons = new ArrayList<>();
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    private List<OwnNoteBean> ownNotes = new ArrayList<>();
    private List<OwnReasonBean> ownReasons = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeList = new ArrayList<>();
    private List<ScopeAndTypeBean> carStyleList = new ArrayList<>();
    private List<ZhuanCheCarBean> carList = new ArrayList<>();
    private List<ZhuanCheDriverBean> driverList = new ArrayList<>();
    private List<ApplyCarBaseBean> applyCarBases = new ArrayList<>();
    private List<UserBaseBean> userList = new ArrayList<>();
    private List<String > uploadedPaths= new ArrayList<>();
    private ArrayList<String > routeIds = new ArrayList<>();

    /**
     * These string lists are built in the same order as their bean lists. An index returned by a
     * selector maps straight back to the bean list: for example, choosing index 2 in carStyleItems
     * reads carStyleList.get(2).getKey().
     */
    private ArrayList<String> addressItems = new ArrayList<>();
    private ArrayList<String> noteItems = new ArrayList<>();
    private ArrayList<String> reasonItems = new ArrayList<>();
    private ArrayList<String> scopeItems = new ArrayList<>();
    private ArrayList<String> carStyleItems = new ArrayList<>();
    /**
     * These indices reopen each selector at the user's last choice. selectedAddressIndex is
     * written, but showCommonAddressPicker always opens its selector at index 0.
     */
    private int selectedAddressIndex = 0;
    private int selectedScopeIndex = 0;
    private int selectedNoteIndex = 0;
    private int selectedReasonIndex = 0;
    private int selectedDriverIndex = 0;
    private int selectedCarStyleIndex = 0;
    private int selectedTimeUnitIndex = 0;
    /**
     * isWangFang defaults to true, which matches transferSwitch being opened in initViews.
     * needPeibeiFlag is toggled by the two radio icons in onClick. Both values are also
     * overwritten by a restored transmit event.
     */
    private boolean isWangFang = true, needPeibeiFlag = true, hidePeibei;

    private HorizontalListView scopeListView;
    private ApplyMainAdapter scopeAdapter;
    /**
     * Built in the same order as scopeList. The list-view click handler keeps exactly one entry
     * marked selected.
     */
    private ArrayList<NewApplyMainBean> scopeBeans = new ArrayList<>();
    private TextView carStyleText;
    private ProgressBar progressBar;
    private NoScrollGridView carTypeGrid, driverGrid;

    /**
     * Runs the 50 ms delayed work of the event handlers. onDestroyView removes every pending
     * callback so none of them touches views after the view is gone.
     */
    private Handler handler = new Handler();



    private String getOffAddress;
    /**
     * carId and driverId use "-1" to mean nothing is chosen yet. loadDriverList skips a car id of
     * "-1".
     */
    private String carId, carNo, driverId, associatePeople, associatePhone, associateAddress, driverName;
    /**
     * The show* strings are display text. The useCar*Date strings hold the "yyyy-MM-dd HH:mm" form
     * that is used for ordering checks and duration calculation, and submitApply checks the
     * latter.
     */
    private String showStartTime, showEndTime, useCarStartDate, useCarEndDate;
    private String remark;
    private boolean showPicLayout;
    private boolean ensureFlag;

    private String carStyleKey;
    private String scopeValue;
    private String uploadDir;
    private String scopeKey;

    private SwitchButton transferSwitch;
    private TextView wfText;
    private LinearLayout wfTipLayout;
    private View rootView;

    private ApplyUseTimeHelper applyDataHelper = new ApplyUseTimeHelper();
    private ReasonViewHolder stateHelper = new ReasonViewHolder();
    private ProtectionScopeSelector ensureScopeHelper = new ProtectionScopeSelector();

    private String approvalText = "", projectNo = "", duration;
    private String extraField;
    /**
     * Set false by a ClickEnsureCarEvent at position 4 and true by one at position 8. While it is
     * false, ClickTopButtonEvent no longer packs and resets the form.
     */
    private boolean selfDispatch = true;
    private RelativeLayout peibeiDriverLayout;
    private ImageView peibeiIcon, noPeibeiIcon;
    private boolean enableEnsureScope;
    private View divider;

    /**
     * Builds the view and starts the asynchronous init request. It wires the helpers to the shared
     * lists. The order matters: initViews must bind the views before anything uses them, and
     * initUserDefaults must load timeUnits before initTimeUnitPicker reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_province_dxbz, container, false);
        // Sticky events can be delivered during register, before initViews has bound any view.
        // Every sticky handler therefore posts its work 50 ms later, which runs it after
        // onCreateView has returned.
        EventBus.getDefault().register(this);
        if (isAdded()) {
            Bundle args = getArguments();
            // getOffAddress must be read before initViews, because initViews copies it into the
            // drop-off field.
            getOffAddress = args.getString("getOffAddress");
        }
        AppInitUtils.init();
        uploadDir = AppInitUtils.getRootPath() + File.separator;
        initViews(rootView);
        initImageSelector(rootView);

        // The callback fills the shared lists and the picker item lists, applies the server flags
        // to the layout, and finally builds the car drop-down. showCarPicker runs last because it
        // needs carList to be filled.
        ApplyCarBaseInitRequest.create(getActivity()).setCallback(new ApplyCarBaseInitRequest.ApplyCarBaseInitCallback() {
            @Override
            public void onInitDataLoaded(List<OwnAddressBean> ownAddressList, List<OwnNoteBean> ownNoteBeanList, List<OwnReasonBean> ownReasonList, List<ScopeAndTypeBean> scopeAndTypeList, List<ScopeAndTypeBean> carAndTypeBeanList, boolean ensureFlagItem, List<ZhuanCheCarBean> carBeanSresultList, boolean hidePeibeiItem, boolean showPicLayoutItem, boolean endTimeOptionalFlagItem, boolean reasonOptionalItem, Map<String, Object> model) {
                // addAll fills the existing list objects instead of replacing them. The
                // ownAddresses instance handed to routeHelper further down is therefore the one
                // that ends up holding the addresses.
                ownAddresses.addAll(ownAddressList);
                ownNotes.addAll(ownNoteBeanList);
                ownReasons.addAll(ownReasonList);
                scopeList.addAll(scopeAndTypeList);
                carStyleList.addAll(carAndTypeBeanList);
                if (ownAddresses != null && ownAddresses.size() != 0) {
                    for (int i = 0; i < ownAddresses.size(); i++) {
                        addressItems.add(ownAddresses.get(i).getAddress());
                    }
                }
                if (ownReasons != null && ownReasons.size() != 0) {
                    for (int i = 0; i < ownReasons.size(); i++) {
                        reasonItems.add(ownReasons.get(i).getReason());
                    }
                }
                if (ownNotes != null && ownNotes.size() != 0) {
                    for (int i = 0; i < ownNotes.size(); i++) {
                        noteItems.add(ownNotes.get(i).getNote());
                    }
                }
                // The first scope is preselected both in the adapter and in scopeKey/scopeValue,
                // so the scope check in submitApply passes even if the user never taps the list.
                // The adapter is only created when at least one scope came back.
                if (scopeList != null && scopeList.size() != 0) {
                    for (int i = 0; i < scopeList.size(); i++) {
                        scopeItems.add(scopeList.get(i).getValue());
                        NewApplyMainBean newApplyMainBean = new NewApplyMainBean();
                        newApplyMainBean.setName(scopeList.get(i).getValue());
                        if (i == 0) {
                            newApplyMainBean.setSelected(true);
                            scopeValue = scopeList.get(i).getValue();
                            scopeKey = scopeList.get(i).getKey();
                        } else {
                            newApplyMainBean.setSelected(false);
                        }
                        scopeBeans.add(newApplyMainBean);
                    }
                    scopeAdapter = new ApplyMainAdapter(scopeBeans, getActivity());
                    scopeListView.setAdapter(scopeAdapter);
                }
                if (carStyleList != null && carStyleList.size() != 0) {
                    for (int i = 0; i < carStyleList.size(); i++) {
                        carStyleItems.add(carStyleList.get(i).getValue());
                    }
                }

                carList.addAll(carBeanSresultList);
                ensureFlag = ensureFlagItem;
                hidePeibei = hidePeibeiItem;
                showPicLayout = showPicLayoutItem;
                showPicLayout = true;
                if(showPicLayout){
                    picLayout.setVisibility(View.VISIBLE);
                }else{
                    picLayout.setVisibility(View.GONE);
                }
                if(hidePeibei){
                    divider.setVisibility(View.GONE);
                    peibeiDriverLayout.setVisibility(View.GONE);
                }else{
                    divider.setVisibility(View.GONE);
                    peibeiDriverLayout.setVisibility(View.GONE);
                }
                // With an optional end time, the helper is switched over, and submitApply later
                // computes the duration with getDurationWithoutEnd.
                endTimeOptionalFlag = endTimeOptionalFlagItem;
                if (endTimeOptionalFlag) {
                    applyDataHelper.setEndTimeOptional();
                }
                reasonOptional = reasonOptionalItem;
                // Hides the reason block when the reason is optional. submitApply also blanks the
                // reason in that case.
                stateHelper.setHidden(reasonOptional);
                // In alt mode the ensure-scope flag is never read, so enableEnsureScope stays
                // false when it reaches the confirm dialog. Otherwise the model's
                // "enableEnsureScope" string is converted with JsonUtils.toBoolean.
                if (!CommonUtils.isAltMode()) {
                    enableEnsureScope = JsonUtils.toBoolean((String) model.get("enableEnsureScope"), "");
                    ensureScopeHelper.setEnabled(enableEnsureScope);
                }
                // If carList is empty, this only shows a toast and attaches no drop-down to
                // carText.
                showCarPicker();
            }
        }).requestInitData();

        // Binds the add-stopover button to the shared stopovers and ownAddresses lists. Later
        // results from it arrive through routeHelper.onActivityResult.
        routeHelper.bindAddButton(getActivity(), this, rootView, stopovers, ownAddresses);
        UseCarPersonUtil.create().attachFragment(this, rootView).setListData2(useCarPersons).setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
            @Override
            public void onPersonsSelected(List<UseCarPersonBean> useCarPersonLists, String usePersonNames) {
                useCarPersons = useCarPersonLists;
                usePersonText.setText(usePersonNames);
                personNumEdit.setText(String.valueOf(useCarPersons.size()));
            }
        });
        SelectCarsHelper.create().setFragmentAndView(this, rootView).setCars(applyCarBases).setListener(new SelectCarsHelper.CarsSelectListener() {
            @Override
            public void onCarsSelected(List<ApplyCarBaseBean> applyCarBeanList) {
                applyCarBases = applyCarBeanList;//返回的已选择的车辆
                ApplyCarSelectedAdapter carSelectedAdapter = new ApplyCarSelectedAdapter(getActivity(), applyCarBases);
                carTypeGrid.setAdapter(carSelectedAdapter);
            }
        }).bindClickListener();
        SelectDriverUtil.create().setFragment(this, rootView).setDrivers(userList).setListener(new SelectDriverUtil.SelectDriverCallback() {
            @Override
            public void onDriversSelected(List<UserBaseBean> userBaseBeanList) {
                userList = userBaseBeanList;//返回的已选择的司机列表
                DriverShowAdapter driverShowAdapter = new DriverShowAdapter(getActivity(), userList);
                driverGrid.setAdapter(driverShowAdapter);
            }
        }).bind();
        initTextWatchers();
        initUserDefaults();
        registerDateReceiver();
        initTimeUnitPicker();
        // Passes the same carSelections, carList and driverList instances that showCarPicker and
        // loadDriverList modify.
        carDriverHelper.bindAddButton(getActivity(),this,rootView,carSelections,carList,driverList,"0","");
        setListeners();
        return rootView;
    }



    /**
     * A route id posted from elsewhere loads that common route into the address fields and the
     * stopovers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent entity) {
        if (entity != null) {
            String routeId = entity.getRouteId();
            searchCommonRoute(routeId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeStickyEvent(ClickEnsureCarEvent.class);
        EventBus.getDefault().removeStickyEvent(ApplyTransmitDataEvent.class);
        EventBus.getDefault().removeStickyEvent(ClickTopButtonEvent.class);
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickEnsureCarEvent clickEvent) {
        if (clickEvent != null) {
            if (clickEvent.getPosition() == 4) {
                selfDispatch = false;
            }
            if (clickEvent.getPosition() == 8) {
                selfDispatch = true;
            }
        }
        if (clickEvent != null && clickEvent.getPosition() == 4) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    ApplyTransmitDataEvent entity = new ApplyTransmitDataEvent();
                    // An empty unit defaults to the R.string.xiaoshi text before packing, so the
                    // receiving page always gets a unit.
                    if (JsonUtils.isEmpty(useCarTimeUnit)) {
                        useCarTimeUnit = getString(R.string.xiaoshi);
                    }
                    // The entity is stamped with position 4. It copies the applicant, persons,
                    // times, length, unit, the two flags and the associate contact fields.
                    // applyDataHelper then adds its own fields to it.
                    ApplyTransmitDataFiller.fillTransmitData(entity, clickEvent.getPosition(),deptId, deptName, jobNo, duty, applyUserId, applyUserRealName,
                            applyUserPhone, useCarPersons, personNumEdit.getText().toString().trim(), showStartTime, showEndTime, useCarStartDate, useCarEndDate,
                            useCarLengthEdit.getText().toString().trim(), useCarTimeUnit, selectedTimeUnitIndex, isWangFang, approvalText, projectNo, needPeibeiFlag
                             , associatePeople, associatePhone, associateAddress);
                    applyDataHelper.fillEvent(entity);

                    // The form is cleared after its values are copied into the entity and before
                    // the entity is posted sticky.
                    resetForm();
                    EventBus.getDefault().postSticky(entity);
                }
            }, 50);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickTopButtonEvent topEvent) {
        if (topEvent != null) {
            if (topEvent.getCurrentPosition() != topEvent.getLastPosition()) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (selfDispatch) {
                            if (topEvent.getLastPosition() == 0) {
                                ApplyTransmitDataEvent entity = new ApplyTransmitDataEvent();
                                if (JsonUtils.isEmpty(useCarTimeUnit)) {
                                    useCarTimeUnit =getString(R.string.xiaoshi);
                                }
                                ApplyTransmitDataFiller.fillTransmitData(entity, topEvent.getCurrentPosition(), deptId, deptName, jobNo,
                                        duty, applyUserId, applyUserRealName, applyUserPhone, useCarPersons, personNumEdit.getText().toString().trim(), showStartTime, showEndTime, useCarStartDate, useCarEndDate, useCarLengthEdit.getText().toString().trim(),
                                        useCarTimeUnit, selectedTimeUnitIndex, isWangFang, approvalText, projectNo, needPeibeiFlag, associatePeople, associatePhone, associateAddress
                                );
                                applyDataHelper.fillEvent(entity);
                                resetForm();
                                LogUtils.print("", "自有车辆定向");
                                EventBus.getDefault().postSticky(entity);
                            }
                        }
                    }
                }, 50);
            }
        }
    }

    /**
     * Blanks the applicant, the person count, the four time strings, the use length and the
     * applicant texts, and restores both switch flags to true. The time TextViews, transferSwitch,
     * the lists and the address fields are not touched here. applyDataHelper.reset covers the
     * helper's own part.
     */
    private void resetForm(){
        deptId = "";
        deptName="";
        jobNo = "";
        duty = "";
        applyUserId = "";
        applyUserRealName = "";
        applyUserPhone = "";
        personNumEdit.setText("");
        showStartTime = "";
        showEndTime  = "";
        useCarStartDate = "";
        useCarEndDate = "";
        useCarLengthEdit.setText("");
        isWangFang = true;
        needPeibeiFlag = true;
        usePersonText.setText("");
        deptText.setText("");
        applyPhoneText.setText("");
        applyDataHelper.reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ApplyTransmitDataEvent transmitEvent) {
        handler.postDelayed(new Runnable() {
            public void run() {
                if ((transmitEvent != null) && (transmitEvent.getPosition() == 8 || transmitEvent.getPosition() == 0)) {
                    deptId = transmitEvent.getDeptDdSelect();
                    deptName = transmitEvent.getDeptnameSelect();
                    jobNo = transmitEvent.getJobNo();
                    duty = transmitEvent.getDuty();
                    applyUserId = transmitEvent.getApplyUserIdSelect();
                    applyUserRealName = transmitEvent.getApplyUserRealNameSelect();
                    applyUserPhone = transmitEvent.getApplyUserPhoneSelect();
                    deptText.setText(applyUserRealName);
                    applyPhoneText.setText(applyUserPhone);
                    // clear plus addAll keeps the list instance that UseCarPersonUtil was created
                    // with.
                    useCarPersons.clear();
                    useCarPersons.addAll(transmitEvent.getUseCarPersonListData());
                    personNumEdit.setText(transmitEvent.getUseNum());
                    showStartTime = transmitEvent.getShowStarttime();
                    startTimeText.setText(showStartTime);
                    showEndTime = transmitEvent.getShowEndTime();
                    endTimeText.setText(showEndTime);
                    useCarStartDate = transmitEvent.getUseCarDateSelect();
                    useCarEndDate = transmitEvent.getUseCarEndDateSelect();
                    useCarLengthEdit.setText(transmitEvent.getUseCarTime());
                    useCarTimeUnit = transmitEvent.getUseCarTimeDW();
                    timeUnitText.setText(useCarTimeUnit);
                    selectedTimeUnitIndex = transmitEvent.getSelectTime();
                    isWangFang = transmitEvent.isWF();
                    needPeibeiFlag = transmitEvent.isPB();
                    // Resynchronises transferSwitch, the tip layout and the label with the
                    // restored isWangFang value, the same way the switch listener does.
                    if (isWangFang) {
                        transferSwitch.setIsOpen(true);
                        wfTipLayout.setVisibility(View.VISIBLE);
                        wfText.setText(getString(R.string.wangfang));
                    } else {
                        transferSwitch.setIsOpen(false);
                        wfText.setText(getString(R.string.dancheng));
                        wfTipLayout.setVisibility(View.GONE);
                    }

                    approvalText = transmitEvent.getQianPiStr();
                    projectNo = transmitEvent.getProjectNo();
                    associatePeople = transmitEvent.getAssociatepeople();
                    associatePhone = transmitEvent.getAssociatephone();
                    associateAddress = transmitEvent.getAssociateaddress();
                    applyDataHelper.restoreFromEvent(transmitEvent);
                }
            }
        }, 50);

    }

    private void setListeners() {

        // Checks the use length when focus leaves the field. "0." is cleared with a toast, and so
        // is any text starting with ".", and any text with a leading zero that is neither "0" nor
        // "0.…". For example, "05" and ".5" are rejected, while "0", "0.5" and "12" stay. Empty
        // text and "null" are left alone.
        useCarLengthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String inputText = useCarLengthEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(inputText) && !TextUtils.equals("null", inputText) && (inputText.equals("0.") || inputText.startsWith(".")
                            || !inputText.equals("0") && !inputText.startsWith("0.") && inputText.startsWith("0"))) {
                        showToast(getString(R.string.pleaseinputrightday));
                        useCarLengthEdit.setText("");
                    }
                }
            }
        });
        personNumEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(personNumEdit,999, 1));
        // Keeps isWangFang in step with the switch. The null checks guard the tip and label views,
        // which initViews binds right after the switch.
        transferSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                isWangFang = true;
                if (wfTipLayout != null) {
                    wfTipLayout.setVisibility(View.VISIBLE);
                }
                if (wfText != null) {
                    wfText.setText(getString(R.string.wangfang));
                }
            }

            @Override
            public void onSwitchOff() {
                isWangFang = false;
                if (wfTipLayout != null) {
                    wfTipLayout.setVisibility(View.GONE);
                }
                if (wfText != null) {
                    wfText.setText(getString(R.string.dancheng));
                }
            }
        });
    }

    /**
     * Builds the car drop-down from carList. carNos and carIds are filled in the same order as
     * carList, and a blank or "null" car number is shown as a placeholder text. The single
     * ZhuanCheBean created here represents this form's trip and receives the chosen car and
     * driver.
     */
    private void showCarPicker() {
        if (carList == null || carList.size() == 0) {
            CommonUtils.showTextToast(getActivity(),getString(R.string.getcarsfailed));
        } else {
            final List<String> carNos = new ArrayList<>();
            final List<String> carIds = new ArrayList<>();
            for (int i = 0; i < carList.size(); i++) {
                if (TextUtils.isEmpty(carList.get(i).getCarNo()) || TextUtils.equals("null", carList.get(i).getCarNo())) {
                    carNos.add(getString(R.string.carnonull));
                } else {
                    carNos.add(carList.get(i).getCarNo());
                }
                carIds.add(carList.get(i).getCarId());
            }
            final AddressAdapter carAdapter = new AddressAdapter(getActivity(), carNos);
            carAdapter.setItems(carNos,0);
            // Resets the car to the "no car" sentinel each time the picker is built.
            carId="-1";
            carNo="";
            final SpinerPopWindow sp = new SpinerPopWindow(getActivity());
            sp.setAdapter(carAdapter);
            final ZhuanCheBean tripBean = new ZhuanCheBean();
            sp.setOnOptionSelectListener(new AddressAdapter.OptionSelectListener() {
                @Override
                public void onOptionSelected(int pos) {
                    // pos indexes carNos, carIds and carList together, since all three share the
                    // same order.
                    if (pos >= 0 && pos <= carNos.size()) {
                        boolean carHasBeenChoose = false;
                        if (carSelections != null){
                            // Looks for a flagged selection that already holds this car id.
                            // tripBean itself is in carSelections with flag "1", so choosing the
                            // car it already holds is reported as already chosen and changes
                            // nothing.
                            for (int i = 0; i < carSelections.size(); i++) {
                                if (!TextUtils.isEmpty(carSelections.get(i).getCarId()) && TextUtils.equals(carSelections.get(i).getCarId(), carIds.get(pos))) {
                                    if (!TextUtils.isEmpty(carSelections.get(i).getFlag()) && TextUtils.equals(carSelections.get(i).getFlag(), "1")) {
                                        carHasBeenChoose = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if(carHasBeenChoose){
                            ToastHelper.getInstance().show(getActivity(),getString(R.string.cars) + carNos.get(pos)+ getString(R.string.haschoose));
                        }else {
                            // A car in REPAIR status only triggers a warning; the selection still
                            // goes ahead.
                            if("REPAIR".equals(carList.get(pos).getStatus())){
                                CommonUtils.showResToast(getContext(), R.string.car_status_repair);
                            }
                            String carNoAdapter = carNos.get(pos);
                            if (TextUtils.isEmpty(carNoAdapter.toString()) || TextUtils.equals("null", carNoAdapter.toString())) {
                                carText.setText(getString(R.string.carnonull));
                            }else{
                                carText.setText(carNoAdapter.toString());
                            }
                            carNo = carList.get(pos).getCarNo();
                            carId = carList.get(pos).getCarId();
                            // Clears the previous car's driver from the trip before requesting the
                            // drivers for the newly chosen car.
                            tripBean.setDriverName("");
                            tripBean.setDriverId("");
                            tripBean.setDriverPhone("");
                            loadDriverList(carId,tripBean);
                            tripBean.setCarNo(carList.get(pos).getCarNo());
                            tripBean.setCarId(carList.get(pos).getCarId());
                            tripBean.setCurrentWatch(carList.get(pos).getCurrentWatch());
                        }

                    }
                }
            });
            // The trip is flagged and added to carSelections before any car is picked.
            // submitApply's needChooseCar check then rejects it until a car id is set.
            tripBean.setFlag("1");
            carSelections.add(tripBean);
            carText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sp.setWidth(carText.getWidth());
                    sp.showAsDropDown(carText);
                }
            });
        }
    }

    /**
     * Requests the drivers for carId and rebuilds the driver drop-down from the reply. Every
     * reply, success or failure, resets driverId to "-1" and clears driverText, so a driver picked
     * for an earlier car never stays on screen.
     */
    private void loadDriverList(String carId,final ZhuanCheBean tripBean) {
        if (!TextUtils.isEmpty(carId) && !"-1".equals(carId)) {
            Map<String, String> map = new HashMap<>();
            map.put("", ""+carId);
            final RequestTask requestTask = new RequestTask(getActivity(), progressBar);
            requestTask.setMode(1);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> retModel, Map<String, String> retHeaders) {
                    // The reply can arrive after the fragment is detached. The isAdded check skips
                    // the UI work in that case, since getActivity and getString need an attached
                    // fragment.
                    if(isAdded()){
                        String success = (String) retModel.get("result");
                        String data = retModel.get("model").toString();
                        final List<String> driverNames = new ArrayList<>();
                        final List<String> driverIds = new ArrayList<>();
                        final AddressAdapter driverAdapter = new AddressAdapter(getActivity(), driverNames);
                        final SpinerPopWindow sp = new SpinerPopWindow(getActivity());
                        sp.setAdapter(driverAdapter);
                        // Any result other than "success" shows the server's "message" text.
                        if (!success.equals("success")) {
                            driverId = "-1";
                            driverName = "";
                            driverText.setText("");
                            driverText.setHint(R.string.pleaseselectdriver);
                            CommonUtils.showTextToast(getActivity(), retModel.get("message").toString());
                        } else {
                            // The driver array sits under "professionCarDriverList" inside the
                            // reply's "model" JSON.
                            final List<ZhuanCheDriverBean> taskPOJOList = JsonUtils.fromJson(JsonUtils.parseJson(data).get("professionCarDriverList").toString(), new TypeToken<List<ZhuanCheDriverBean>>() {
                            });
                            System.out.println("taskPOJOList: " + taskPOJOList.size());
                            if (taskPOJOList == null || taskPOJOList.size() == 0) {
                                driverId = "-1";
                                driverName = "";
                                driverText.setText("");
                                driverText.setHint(R.string.pleaseselectdriver);
                                CommonUtils.showTextToast(getActivity(), getString(R.string.getdriverfailed));
                                return;
                            } else {
                                // driverNames and driverIds follow taskPOJOList order, with a
                                // placeholder for blank or "null" names, so the drop-down index
                                // also indexes taskPOJOList.
                                for (int i = 0; i < taskPOJOList.size(); i++) {
                                    if (TextUtils.isEmpty(taskPOJOList.get(i).getDriverUserName()) || TextUtils.equals("null", taskPOJOList.get(i).getDriverUserName())) {
                                        driverNames.add(getString(R.string.drivernull));
                                    } else {
                                        driverNames.add(taskPOJOList.get(i).getDriverUserName());
                                    }
                                    driverIds.add(taskPOJOList.get(i).getDriverUserId());
                                }
                                driverAdapter.setItems(driverNames,0);
                                driverId="-1";
                                driverName="";
                                driverText.setText("");
                                driverText.setHint(R.string.pleaseselectdriver);
                                sp.setAdapter(driverAdapter);
                                sp.setOnOptionSelectListener(new AddressAdapter.OptionSelectListener() {
                                    @Override
                                    public void onOptionSelected(int pos) {
                                        // Uses the same rule as the car check: a driver already
                                        // held by any selection flagged "1" is refused with a
                                        // toast.
                                        if (pos >= 0 && pos <= driverNames.size()) {
                                            boolean driverHasBeenChoose = false;
                                            if (carSelections != null){
                                                for (int i = 0; i < carSelections.size(); i++) {
                                                    if (!TextUtils.isEmpty(carSelections.get(i).getDriverId()) && TextUtils.equals(carSelections.get(i).getDriverId(), driverIds.get(pos))) {
                                                        if (!TextUtils.isEmpty(carSelections.get(i).getFlag()) && TextUtils.equals(carSelections.get(i).getFlag(), "1")) {
                                                            driverHasBeenChoose = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if(driverHasBeenChoose){
                                                ToastHelper.getInstance().show(getActivity(),getString(R.string.sijistr) + driverNames.get(pos)+ getString(R.string.haschoose));
                                            }else {
                                                String driverNameAdapter = driverNames.get(pos);
                                                driverText.setText(driverNameAdapter.toString());
                                                driverName = ""+taskPOJOList.get(pos).getDriverUserName();
                                                driverId = taskPOJOList.get(pos).getDriverUserId();

                                                // Writes the driver onto this form's trip. A copy is
                                                // also appended to the shared driverList, and each
                                                // accepted choice appends another entry.
                                                tripBean.setDriverName(taskPOJOList.get(pos).getDriverUserName());
                                                tripBean.setDriverId(taskPOJOList.get(pos).getDriverUserId());
                                                tripBean.setDriverPhone(taskPOJOList.get(pos).getDriverUserPhone());
                                                ZhuanCheDriverBean driverBean = new ZhuanCheDriverBean();
                                                driverBean.setDriverUserId(taskPOJOList.get(pos).getDriverUserId());
                                                driverBean.setDriverUserName(taskPOJOList.get(pos).getDriverUserName());
                                                driverBean.setDriverUserPhone(taskPOJOList.get(pos).getDriverUserPhone());
                                                driverList.add(driverBean);
                                            }

                                        }
                                    }
                                });
                                driverText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sp.setWidth(driverText.getWidth());
                                        sp.showAsDropDown(driverText);
                                    }
                                });
                            }
                        }}

                }
            });
            // Alt mode and normal mode post to different driver-list endpoints with the same
            // parameter map.
            if (CommonUtils.isAltMode()) {
                requestTask.execute(CarEasyApiConstants.professionDriverListUrl, map);
            } else {
                requestTask.execute(CarEasyApiConstants.findProfessionDriverUrl, map);
            }
        }
    }

    /**
     * submitApply asks this manager whether an upload is still running and reads the uploaded
     * paths from it.
     */
    private void initImageSelector(View view) {
        NoScrollGridView gridView = (NoScrollGridView) view.findViewById(R.id.picgridview);
        imageSelector = ImageGridManager.newInstance(getActivity(), gridView, 5, R.drawable.car_easy_apply_uploadpic_big);
    }

    /**
     * Lets the three helpers bind their own views first. It then looks up the form views, routes
     * most clicks to onClick, and fills the drop-off field from the fragment argument.
     */
    private void initViews(View view) {
        ensureScopeHelper.bindView(view, getActivity());
        stateHelper.bindView(view);
        applyDataHelper.bindView(view);
        applyDataHelper.bindExtraViews(view);
        scopeListView = (HorizontalListView) view.findViewById(R.id.lv_scope);
        // Marks only the tapped position as selected and stores the key and value of the scopeList
        // entry at that position. This works because scopeBeans and scopeList were built in the
        // same order.
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //重置选中状态
                if (scopeBeans != null && scopeBeans.size() != 0) {
                    for (int i = 0; i < scopeBeans.size(); i++) {
                        if (position == i) {
                            scopeBeans.get(i).setSelected(true);
                        } else {
                            scopeBeans.get(i).setSelected(false);
                        }
                    }
                    scopeAdapter.notifyDataSetChanged();
                }
                if ( scopeList != null && scopeList.size() != 0) {
                    scopeKey = scopeList.get(position).getKey();
                    scopeValue = scopeList.get(position).getValue();
                }
            }
        });
        transferSwitch = (SwitchButton) view.findViewById(R.id.sw_transfer);
        // Opening the switch here matches the default isWangFang = true.
        transferSwitch.setIsOpen(true);
        wfText = (TextView) view.findViewById(R.id.tv_wf);
        wfTipLayout = (LinearLayout) view.findViewById(R.id.ll_wf_tip);
        divider = view.findViewById(R.id.divide_peibeidriver);
        peibeiDriverLayout = (RelativeLayout) view.findViewById(R.id.rl_peibeidriver);
        peibeiIcon = (ImageView) view.findViewById(R.id.iv_peibei);
        noPeibeiIcon = (ImageView) view.findViewById(R.id.iv_nopeibei);
        peibeiIcon.setOnClickListener(this);
        noPeibeiIcon.setOnClickListener(this);
        RelativeLayout topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
        LinearLayout startTimeLayout = (LinearLayout) view.findViewById(R.id.ll_start_time);
        LinearLayout endTimeLayout = (LinearLayout) view.findViewById(R.id.ll_end_time);
        deptText = (TextView) view.findViewById(R.id.usepersondept);
        driverText = (TextView) view.findViewById(R.id.usedriver);
        carText = (TextView) view.findViewById(R.id.usecar);
        progressBar = (ProgressBar) view.findViewById(R.id.progreeeperson);
        usePersonText = (TextView) view.findViewById(R.id.useperson);
        startTimeText = (AlwaysMarqueeTextView) view.findViewById(R.id.start_use_car_time);
        endTimeText = (AlwaysMarqueeTextView) view.findViewById(R.id.ending_use_car_time);
        timeUnitLayout = (LinearLayout) view.findViewById(R.id.danwei_layout);
        timeUnitText = (TextView) view.findViewById(R.id.danwei_time_value);
        ImageView downLocationIcon = (ImageView) view.findViewById(R.id.down_location_dingwei);
        ImageView upLocationIcon = (ImageView) view.findViewById(R.id.up_location_dingwei);
        applyPhoneText = (TextView) view.findViewById(R.id.apply_phone);
        personNumEdit = (EditText) view.findViewById(R.id.txt_personnum);
        useCarLengthEdit = (EditText) view.findViewById(R.id.txt_usecarlong);
        reasonEdit = (ContainsEmojiEditText) view.findViewById(R.id.ed_reason);
        noteEdit = (ContainsEmojiEditText) view.findViewById(R.id.ed_beizhu);
        TextView commonButton = (TextView) view.findViewById(R.id.btn_common);
        BigButton submitButton = (BigButton) view.findViewById(R.id.submit);
        picLayout = (LinearLayout) view.findViewById(R.id.ll_pic);
        upLocationEdit = (ContainsEmojiEditText) view.findViewById(R.id.up_location);
        downLocationEdit = (ContainsEmojiEditText) view.findViewById(R.id.down_location);
        carStyleText = (TextView) view.findViewById(R.id.ed_car_style);
        LinearLayout chooseDriverLayout = (LinearLayout) view.findViewById(R.id.chooseDriver);
        carTypeGrid = (NoScrollGridView) view.findViewById(R.id.carTypegridView);
        driverGrid = (NoScrollGridView) view.findViewById(R.id.drivergridView);
        TextView commonReasonButton = (TextView) view.findViewById(R.id.btn_common_reason);
        TextView commonNoteButton = (TextView) view.findViewById(R.id.btn_common_beizhu);
        commonReasonButton.setOnClickListener(this);
        commonNoteButton.setOnClickListener(this);
        carStyleText.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        commonButton.setOnClickListener(this);
        chooseDriverLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        TextView commonDownButton = (TextView) view.findViewById(R.id.btn_common_down);
        commonDownButton.setOnClickListener(this);
        upLocationIcon.setOnClickListener(this);
        downLocationIcon.setOnClickListener(this);

        // The argument is ignored when it is empty or the literal text "null".
        if (!TextUtils.isEmpty(getOffAddress) && !TextUtils.equals("null", getOffAddress)) {
            downLocationEdit.setText(getOffAddress);
        }
    }

    /**
     * The defaults come from the "user_info_car" preferences, with an empty string for any missing
     * key. calendar is captured once here, so a date dialog opened before any pick starts at the
     * time this view was created.
     */
    private void initUserDefaults() {
        timeUnits = getResources().getStringArray(R.array.datedanwei);
        calendar = Calendar.getInstance();
        userPrefs = CommonUtils.getPreferences(getActivity(), "user_info_car");
        deptId = userPrefs.getString("deptId", "");
        deptName = userPrefs.getString("deptName", "");
        jobNo = userPrefs.getString("jobNo", "");
        duty = userPrefs.getString("duty", "");
        applyUserId = userPrefs.getString("applyUserId", "");
        applyUserRealName = userPrefs.getString("applyUserRealName", "");
        applyUserPhone = userPrefs.getString("applyUserPhone", "");
        deptText.setText(applyUserRealName);
        applyPhoneText.setText(applyUserPhone);
    }

    /**
     * Maps the type to the dialog's limitType: "1" gives 30, "2" gives 4320, and anything else,
     * including null, gives 0.
     */
    private void setDialogDuration(DateTimeDialog dateTimeDialog, String timeType) {
        if (!TextUtils.isEmpty(timeType) && "1".equals(timeType)) {
            dateTimeDialog.limitType = 30;
        } else if (!TextUtils.isEmpty(timeType) && "2".equals(timeType)) {
            dateTimeDialog.limitType = 4320;
        } else {
            dateTimeDialog.limitType = 0;
        }
    }

    /*日期单位选择器*/
    public void initTimeUnitPicker() {
        // Copies the unit array into a list for the selector. The selector reopens at
        // selectedTimeUnitIndex.
        final ArrayList<String> timeDanweis = new ArrayList<>();
        for (int i = 0; i < timeUnits.length; i++) {
            timeDanweis.add(timeUnits[i]);
        }
        timeUnitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringSelectView.create(getActivity()).setSelectedIndex(selectedTimeUnitIndex).setTitle(getActivity().getString(R.string.choose_time_danwei)).addItems(timeDanweis).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String value) {
                        selectedTimeUnitIndex = index;
                        timeUnitText.setText(value);
                        // The chosen unit is stored in lower case. The time pickers instead set
                        // the R.string.xiaoshi text unchanged.
                        useCarTimeUnit = value.toLowerCase();
                    }
                }).setStyle(1).show();
            }
        });
    }

    /*开始时间选择 和 结束时间选择*/
    private void showDateTimePicker(final boolean isStartTime) {
        // Opens the date-time dialog for either end of the trip, checks the picked value against
        // the other end, and updates the duration when both ends are set.
        DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(), true);
        setDialogDuration(dateTimeDialog, timePickerType);


        // With nothing picked yet, the dialog starts at calendar. Calendar months are 0-based,
        // hence the +1, because the dialog's month is used 1-based in oldTime below.
        if (pickedYear == 0 && pickedMonth == 0 && pickedDay == 0) {
            dateTimeDialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dateTimeDialog.setDateTime(pickedEra, pickedYear, pickedMonth, pickedDay, Integer.parseInt(pickedHour), Integer.parseInt(pickedMinute));
        }

        dateTimeDialog.setPickerMode(1);
        dateTimeDialog.show();

        dateTimeDialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int era, int year, int month, int day, String hour, String minute) {
                // The picked values are stored before any check, so the next dialog reopens at
                // this value even if it is rejected below.
                pickedEra = era;
                pickedYear = year;
                pickedMonth = month;
                pickedDay = day;
                pickedHour = hour;
                pickedMinute = minute;


                // Builds "year-month-day hour:minute" from the raw parts, which are not
                // zero-padded. DateUtils2.parse and format then normalise it to "yyyy-MM-dd HH:mm"
                // for the comparisons.
                String oldTime = pickedYear + "-" + pickedMonth + "-" + pickedDay + " " + pickedHour + ":" + pickedMinute;
                try {
                    if (isStartTime) {
                        if (!TextUtils.isEmpty(useCarEndDate) && !TextUtils.equals(useCarEndDate, null)) {
                            // When an end is already set, the start is accepted only if
                            // DateUtils2.isBefore(end, start) is false. The duration is then
                            // recomputed into the length field, and the unit is switched to the
                            // R.string.xiaoshi text.
                            if (!DateUtils2.isBefore(useCarEndDate, DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(oldTime)))) {
                                useCarStartDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(oldTime));
                                showStartTime = DateUtils2.toDisplayTime(oldTime);
                                startTimeText.setText(showStartTime);
                                String showLengthTime = DateUtils2.getDuration(getActivity(),useCarStartDate, useCarEndDate);
                                useCarLengthEdit.setText(showLengthTime);
                                timeUnitText.setText(getString(R.string.xiaoshi));
                                useCarTimeUnit = getString(R.string.xiaoshi);
                                applyDataHelper.updateDuration(useCarStartDate, useCarEndDate, getActivity());
                            } else {
                                useCarStartDate = "";
                                showStartTime = "";
                                startTimeText.setText(showStartTime);
                                ToastHelper.getInstance().show(getActivity(),getString(R.string.start_time_msg));
                            }
                        } else {
                            // With no end yet there is nothing to compare against or compute, so
                            // only the start is stored and shown.
                            useCarStartDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(oldTime));
                            showStartTime = DateUtils2.toDisplayTime(oldTime);
                            startTimeText.setText(showStartTime);
                        }
                    } else {
                        if (!TextUtils.isEmpty(useCarStartDate) && !TextUtils.equals(useCarStartDate, null)) {
                            // The end is accepted only if DateUtils2.isBefore(start, end) is true.
                            // This mirrors the start branch, including the duration and unit
                            // update.
                            if (DateUtils2.isBefore(useCarStartDate, DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(oldTime)))) {
                                useCarEndDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(oldTime));
                                showEndTime = DateUtils2.toDisplayTime(oldTime);
                                endTimeText.setText(showEndTime);
                                String showLengthTime = DateUtils2.getDuration(getActivity(),useCarStartDate, useCarEndDate);
                                useCarLengthEdit.setText(showLengthTime);
                                timeUnitText.setText(getString(R.string.xiaoshi));
                                useCarTimeUnit = getString(R.string.xiaoshi);
                                applyDataHelper.updateDuration(useCarStartDate, useCarEndDate, getActivity());
                            } else {
                                useCarEndDate = "";
                                showEndTime = "";
                                endTimeText.setText(showEndTime);
                                ToastHelper.getInstance().show(getActivity(),getString(R.string.end_time_msg));
                            }
                        } else {
                            // With no start yet, the end is stored and shown without any check or
                            // duration.
                            useCarEndDate = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(oldTime));
                            showEndTime = DateUtils2.toDisplayTime(oldTime);
                            endTimeText.setText(showEndTime);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Listens on the activity for date-select broadcasts. The receiver is unregistered in
     * onDestroy.
     */
    private void registerDateReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.zkml.careasydriverapp.dateselectaction");
        dateReceiver = new DateSelectReceiver();
        getActivity().registerReceiver(dateReceiver, mFilter);
    }

    private void unregisterDateReceiver() {
        getActivity().unregisterReceiver(dateReceiver);
    }

    /**
     * Request code 9 returns a "location" extra. onActivityResult uses isDownLocation to pick the
     * target field, so the caller must set isDownLocation first.
     */
    private void openLocationSearch() {
        Intent searchIntent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            searchIntent.putExtra("", "down");
        } else {
            searchIntent.putExtra("", "");
        }
        startActivityForResult(searchIntent, 9);
    }

    /*选择申请人界面跳转*/
    private void openApplyerSelect() {
        // Request code 7 returns the chosen department and applicant, which onActivityResult
        // copies into the applicant fields.
        Intent applyerSelectIntent = new Intent(getActivity(), SelectApplyerActivity.class);
        startActivityForResult(applyerSelectIntent, 7);
    }

    private void initTextWatchers() {
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Mirrors the note text into the remark field. submitApply reads noteEdit directly
                // into a local variable of the same name.
                if (s != null) {
                    remark = s.toString();
                }
            }
        });
        noteEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the note can scroll, the parent is asked not to intercept the touch so the
                // note scrolls inside the scrolling form. The request is released on ACTION_UP.
                // Returning false keeps the EditText's own touch handling.
                if (v.getId() == R.id.ed_beizhu) {
                    if (EditTextUtils.canScroll(noteEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // routeHelper sees every result first, whatever the request code, so it can update
        // stopovers from its own requests.
        routeHelper.onActivityResult(requestCode, resultCode, data, stopovers);
        if (requestCode == 9) {
            if (data != null) {
                String locationPoi = data.getStringExtra("location");
                if (isDownLocation) {
                    downLocationEdit.setText(locationPoi);
                } else {
                    upLocationEdit.setText(locationPoi);
                }
            }
        } else if (requestCode == 7) {
            if (data != null) {
                deptId = data.getStringExtra("selectDeptId");
                deptName = data.getStringExtra("selectDeptName");
                jobNo = data.getStringExtra("jobNo");
                duty = data.getStringExtra("duty");
                applyUserId = data.getStringExtra("selectUserId");
                applyUserRealName = data.getStringExtra("selectRealName");
                applyUserPhone = data.getStringExtra("selectPhone");
                deptText.setText(applyUserRealName);
                applyPhoneText.setText(applyUserPhone);
            }
        }
    }

    /**
     * Reads the form and checks it in a fixed order; the first failure shows one toast and stops.
     * The order is: applicant, phone, person count, start, end (unless optional), duration,
     * pick-up, drop-off, scope, car type, reason (unless optional), trip list, upload state. Only
     * then are the trip entries checked and the values passed to ApplyConfirmDialog.
     */
    private void submitApply() {
        String personNumber = personNumEdit.getText().toString().trim();
        String carStyle = carStyleText.getText().toString().trim();
        String reason = reasonEdit.getText().toString().trim();
        String remark = noteEdit.getText().toString().trim();
        String upLocation = upLocationEdit.getText().toString().trim();
        String downLocation = downLocationEdit.getText().toString().trim();
        String userPhone = applyPhoneText.getText().toString().trim();
        // The duration comes from the helper. It is computed without an end time when the end is
        // optional, and an empty result stops the submit further down.
        if (endTimeOptionalFlag) {
            duration = applyDataHelper.getDurationWithoutEnd(getActivity());
        } else {
            duration = applyDataHelper.getDuration((Context) getActivity());
        }
        // An optional reason is sent as an empty string even if text was entered.
        if (reasonOptional) {
            reason = "";
        }
        if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)) {
            showToast(getString(R.string.deptnotnull));
        } else if (TextUtils.isEmpty(userPhone)) {
            showToast(getString(R.string.personphonestr));
        } else if (TextUtils.isEmpty(personNumber)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(useCarStartDate)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (!endTimeOptionalFlag && (TextUtils.isEmpty(useCarEndDate))) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if (TextUtils.isEmpty(duration)) {
            showToast(getString(R.string.shichangnotnull));
        } else if (TextUtils.isEmpty(upLocation)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downLocation)) {
            showToast(getString(R.string.downlocationnull));
        }  else if (TextUtils.isEmpty(scopeValue)) {

            showToast(getString(R.string.use_car_scope_can_be_null));
        }  else if (TextUtils.isEmpty(carStyle)) {
            showToast(getString(R.string.use_car_type_can_not_be_null));
        }  else if (!reasonOptional && TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.reasonnulls));
        } else if(carSelections == null || carSelections.size() == 0){
            showToast(getString(R.string.carnull));
        }  else if (imageSelector.isUploading()) {
            showToast(getString(R.string.upload_not_finished));
        } else {
            // Collects the uploaded path of each image. The earlier isUploading check keeps this
            // from reading images that are still uploading.
            List<SingleImage> pathList = imageSelector.getImages();
            uploadedPaths.clear();
            for (SingleImage singleImage : pathList) {
                uploadedPaths.add(singleImage.getUploadedPath());
            }
            // At least one trip must be flagged "1". Then every flagged trip must have a car id
            // that is neither empty nor "null", and then a driver id that meets the same rule. The
            // trip added by showCarPicker fails the car check until a car is picked.
            boolean carHasChosen = false;
            for (int i = 0; i < carSelections.size(); i++) {
                if (!TextUtils.isEmpty(carSelections.get(i).getFlag()) && TextUtils.equals(carSelections.get(i).getFlag(), "1")) {
                    carHasChosen = true;
                    break;
                }
            }
            if (!carHasChosen) {
                showToast(getString(R.string.carnull));
                return;
            }
            boolean needChooseCar = false;
            for (int i = 0; i < carSelections.size(); i++) {
                if (!TextUtils.isEmpty(carSelections.get(i).getFlag()) && TextUtils.equals(carSelections.get(i).getFlag(), "1")) {
                    if (TextUtils.isEmpty(carSelections.get(i).getCarId()) || TextUtils.equals(carSelections.get(i).getCarId(), "null")) {
                        needChooseCar = true;
                        break;
                    }
                }
            }
            if (needChooseCar) {
                showToast(getString(R.string.carnull));
                return;
            }
            boolean needChooseDriver = false;
            for (int i = 0; i < carSelections.size(); i++) {
                if (!TextUtils.isEmpty(carSelections.get(i).getFlag()) && TextUtils.equals(carSelections.get(i).getFlag(), "1")) {
                    if (TextUtils.isEmpty(carSelections.get(i).getDriverId()) || TextUtils.equals(carSelections.get(i).getDriverId(), "null")) {
                        needChooseDriver = true;
                        break;
                    }
                }
            }
            if (needChooseDriver) {
                showToast(getString(R.string.pleaseselectdriver));
                return;
            }
            // Hands every collected value, the stopovers, carSelections, the uploaded paths and
            // the selected ensure scope to the confirm dialog.
            ApplyConfirmDialog.showReconfigSureDialog(true, "", "",getActivity(), deptId, deptName, applyUserId, applyUserRealName, userPhone, useCarPersons,
                    personNumber, showStartTime, useCarStartDate, showEndTime, useCarEndDate, upLocation, stopovers, downLocation
                    , scopeValue,scopeKey, duration, carStyle, carStyleKey, reason, remark, carSelections, "", "", "0", extraField, isWangFang
                    , jobNo, duty, needPeibeiFlag, hidePeibei, uploadedPaths, false, "", enableEnsureScope, ensureScopeHelper.getSelectedScope());
        }
    }

    @Override
    public void onClick(View view) {
        int selectedId = view.getId();
        if (selectedId == R.id.up_location_dingwei) {
            isDownLocation = false;
            openLocationSearch();
        } else if (selectedId == R.id.btn_common) {/*常用地址选择，通过弹出框显示常用地址，点击弹出框可直接到常用地址页进行地址设置*/
            isDownLocation = false;
            showCommonAddressPicker(isDownLocation,getActivity().getString(R.string.common_up_address));
        } else if (selectedId == R.id.submit) {
            submitApply();
        } else if (selectedId == R.id.btn_common_down) {
            isDownLocation = true;
            showCommonAddressPicker(isDownLocation,getActivity().getString(R.string.common_down_address));
        } else if (selectedId == R.id.down_location_dingwei) {
            isDownLocation = true;
            openLocationSearch();
        } else if (selectedId == R.id.btn_common_reason) {
            // Loads the saved reasons. With none saved, it opens CustomReasonActivity. Otherwise
            // it rebuilds reasonItems from the loaded list and shows a selector whose icon also
            // leads to CustomReasonActivity.
            final UserReasonModel model = new UserReasonModel(getActivity());
            model.loadReasons(0);
            model.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> reasonBeenList) {
                    if (reasonBeenList.size() == 0) {
                        startActivity(new Intent(getActivity(),CustomReasonActivity.class));
                    } else if (reasonBeenList != null && reasonBeenList.size() != 0) {
                        reasonItems.clear();
                        for (int j = 0; j < reasonBeenList.size(); j++) {
                            reasonItems.add(reasonBeenList.get(j).getReason());
                        }
                        final StringSelectView stringSelectView = StringSelectView.create(getActivity(),true);
                        stringSelectView.setSelectedIndex(selectedReasonIndex).setTitle(getActivity().getString(R.string.common_reason)).addItems(reasonItems).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String value) {
                                reasonEdit.setText(value);
                                selectedReasonIndex = index;
                            }
                        }).setStyle(1).show();
                        stringSelectView.getReasonIcon().setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                stringSelectView.dismiss();
                                startActivity(new Intent(getActivity(),CustomReasonActivity.class));
                            }
                        });
                    }
                }
            });
        } else if (selectedId == R.id.btn_common_beizhu) {
            // Works like the reason branch for notes. A chosen note goes into noteEdit, whose
            // watcher updates remark.
            final CommonNoteModel model = new CommonNoteModel(getActivity());
            model.loadNotes(0);
            model.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> userNoteBeenList) {
                    if (userNoteBeenList.size() == 0) {
                        startActivity(new Intent(getActivity(),CommonNoteActivity.class));
                    } else if (userNoteBeenList != null && userNoteBeenList.size() != 0) {
                        noteItems.clear();
                        for (int j = 0; j < userNoteBeenList.size(); j++) {
                            noteItems.add(userNoteBeenList.get(j).getNote());
                        }
                        final StringSelectView stringSelectView = StringSelectView.create(getActivity(),true);
                        stringSelectView.setSelectedIndex(selectedNoteIndex).setTitle(getActivity().getString(R.string.common_note)).addItems(noteItems).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String value) {
                                noteEdit.setText(value);
                                selectedNoteIndex = index;
                            }
                        }).setStyle(1).show();
                        stringSelectView.getReasonIcon().setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                stringSelectView.dismiss();
                                CommonNoteActivity.start(getActivity());
                            }
                        });
                    }
                }
            });
        } else if (selectedId == R.id.rl_top) {
            openApplyerSelect();
        } else if (selectedId == R.id.ll_start_time) {
            showDateTimePicker(true);
        } else if (selectedId == R.id.ll_end_time) {
            showDateTimePicker(false);
        } else if (selectedId == R.id.ed_car_style) {
            // Without car types from the init data, only a toast is shown. Otherwise the chosen
            // index reads carStyleList at the same position to get carStyleKey.
            if (carStyleList == null || carStyleList.size() == 0) {
                showToast(getActivity().getString(R.string.no_data));
            } else {
                StringSelectView.create(getActivity()).setSelectedIndex(selectedCarStyleIndex).setTitle(getActivity().getString(R.string.user_car_style)).addItems(carStyleItems).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String value) {
                        carStyleText.setText(value);
                        carStyleKey = carStyleList.get(index).getKey();
                        selectedCarStyleIndex = index;
                    }
                }).setStyle(1).show();
            }
        } else if (selectedId == R.id.iv_peibei) {
            // The two icons act as a radio pair: each swaps the images and sets needPeibeiFlag.
            peibeiIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            noPeibeiIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            needPeibeiFlag = true;
        } else if (selectedId == R.id.iv_nopeibei) {
            noPeibeiIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            peibeiIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            needPeibeiFlag = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    @Override
    public void onResume() {
        LogUtils.print("HBonResume", "ApplyCarProvinceFragmentForDXBZ");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cachedLayout != null) {
            cachedLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDateReceiver();
        EventBus.getDefault().unregister(this);
        if (cachedLayout != null) {
            cachedLayout = null;
        }
    }

    /**
     * Handles the date-select broadcast by storing its "date" extra as the start date. The text is
     * updated only while the page is visible, so a hidden page changes the value without redrawing
     * it.
     */
    private class DateSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zkml.careasydriverapp.dateselectaction".equals(intent.getAction())) {
                useCarStartDate = intent.getStringExtra("date");
                if (visibleToUser) {
                    startTimeText.setText(useCarStartDate);
                }
            }
        }
    }

    /**
     * Loads saved addresses and routes. With none saved, it opens TGCommonUsedAddressActivity.
     * Otherwise it shows them in one selector whose icon also leads there.
     */
    private void showCommonAddressPicker(final boolean isDownStopover,final String title) {
        CommonUsedAddressAndRouteModle commonUsedAddressAndRouteModle = new CommonUsedAddressAndRouteModle(
                getActivity());
        commonUsedAddressAndRouteModle.fetchAddressAndRoutes(0);
        commonUsedAddressAndRouteModle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> addressAndRouteList) {
                if (addressAndRouteList.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else if (addressAndRouteList != null && addressAndRouteList.size() != 0) {
                    addressItems.clear();
                    routeIds.clear();
                    for (int j = 0; j < addressAndRouteList.size(); j++) {
                        // A "NORMAL" entry is shown as its address. Any other entry is shown as
                        // its pick-up and drop-off joined by "——".
                        if (addressAndRouteList.get(j).getType() != null && addressAndRouteList.get(j).getType().equals("NORMAL")) {
                            addressItems.add(addressAndRouteList.get(j).getAddress());
                        } else {
                            StringBuffer buffer = new StringBuffer();
                            buffer.append(addressAndRouteList.get(j).getUpAddress()).append("——").append(addressAndRouteList.get(j).getDownAddress());
                            addressItems.add(buffer.toString());
                        }
                        // routeIds gets one entry per item, in the same order as addressItems, so
                        // the selected index also finds the route id.
                        routeIds.add(addressAndRouteList.get(j).getRouteId());
                    }
                    final StringSelectView stringSelectView = StringSelectView.create(getActivity(), true);
                    stringSelectView.setSelectedIndex(0).setTitle(title).addItems(addressItems).setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int index, String value) {
                            // If the chosen text equals the entry's address, it fills the pick-up
                            // or drop-off field as chosen by isDownStopover. Otherwise the entry
                            // is treated as a route, and a non-empty route id loads that route's
                            // details.
                            if (value.equals(addressAndRouteList.get(index).getAddress())) {
                                if (isDownStopover) {
                                    downLocationEdit.setText(value);
                                } else {
                                    upLocationEdit.setText(value);
                                }
                            } else {
                                if (!JsonUtils.isEmpty(routeIds.get(index))) {
                                    String routes = routeIds.get(index);
                                    searchCommonRoute(routes);
                                }
                            }
                            selectedAddressIndex = index;
                        }
                    }).setStyle(1).show();
                    stringSelectView.getReasonIcon().setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            stringSelectView.dismiss();
                            launchActivity(TGCommonUsedAddressActivity.class);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the route detail and registers this fragment as the callback. The result arrives in
     * onOwnAddressesLoaded.
     */
    private void searchCommonRoute(String routeId) {//根据routeId获取具体路线信息
        SearchCommonRouteModle modle = new SearchCommonRouteModle(getActivity());
        modle.fetchRouteDetail(routeId);
        modle.setCallback(this);
    }

    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressListBeen) {
        // An empty or null list leaves the current addresses and stopovers unchanged. A non-empty
        // list replaces stopovers entirely.
        if (null != ownAddressListBeen && ownAddressListBeen.size() > 0) {
            stopovers.clear();
            applyCommonRoutes(ownAddressListBeen);
        }
    }

    /**
     * Routes each address by type: "UP" goes to pick-up, "DOWN" to drop-off, and "VIA" becomes a
     * stopover.
     */
    private void applyCommonRoutes(List<EditCommonUsedRouteBean.OwnAddressListBean> addressList) {
        for (int i = 0; i < addressList.size(); i++) {
            if (addressList.get(i).getType().equals("UP")) {
                upLocationEdit.setText(StringDefaults.orEmpty(addressList.get(i).getAddress()));
            } else if (addressList.get(i).getType().equals("DOWN")) {
                downLocationEdit.setText(StringDefaults.orEmpty(addressList.get(i).getAddress()));
            } else if (addressList.get(i).getType().equals("VIA")) {
                StopoverBean stopover = new StopoverBean();
                stopover.setPlace(addressList.get(i).getAddress());
                stopover.setLat(addressList.get(i).getLat());
                stopover.setLng(addressList.get(i).getLng());
                // The sequence is the address's index in the whole list, not among stopovers only.
                // For example, for UP, VIA, VIA, DOWN the two stopovers get 1 and 2.
                stopover.setSequence(i);
                stopovers.add(stopover);
            }
        }
        // The stopover UI is cleared and rebuilt from the refilled list.
        routeHelper.clearStopovers(stopovers);
        routeHelper.restoreStopovers(getActivity(), this, stopovers, ownAddresses, false);
    }
}
