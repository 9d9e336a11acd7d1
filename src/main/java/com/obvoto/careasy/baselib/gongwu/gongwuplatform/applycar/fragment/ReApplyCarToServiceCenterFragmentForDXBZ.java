/*
 * Runs a car-use application form that is sent to one service center, with the applicant,
 * passengers, times, pickup and drop-off, stopovers, scope, car style, reason, remark, photos, and
 * one car with its driver. onCreateView binds the views, reads the stored user info and starts
 * ApplyCarInitRequest, whose callback fills the option lists and sets up the car picker. Picking a
 * car loads that car's drivers, and submitApply checks the fields in a fixed order before it opens
 * the confirm dialog. Sticky EventBus events carry a snapshot of the shared applicant and time
 * fields between this form and other pages. When a snapshot leaves, the form resets those fields,
 * and incoming snapshots are applied 50 ms later through the handler.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ZhuanCheDriverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.CommonNoteModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.UserReasonModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateTimeUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.EditTextUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ReasonViewHolder;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarDialogUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyCarInitRequest;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyTransmitDataFiller;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so that every tappable row and button bound in bindViews goes through
 * the single onClick dispatcher. Implements OwnAddressListCallback so that the stations of a route
 * requested by searchRoute come back to onOwnAddressesLoaded.
 */
public class ReApplyCarToServiceCenterFragmentForDXBZ extends BaseFragment implements View.OnClickListener,SearchCommonRouteModle.OwnAddressListCallback {

    private TextView userNameView;
    private TextView applyPhoneView;
    private AlwaysMarqueeTextView startTimeView;
    private AlwaysMarqueeTextView endTimeView;
    private TextView timeUnitView;
    private LinearLayout unitLayout;
    private EditText personNumView;
    private EditText useLengthView;
    private ContainsEmojiEditText remarkView;
    private ContainsEmojiEditText reasonView;
    private boolean showPicLayout;
    private LinearLayout picLayout;
    private ContainsEmojiEditText upLocationView;
    private ContainsEmojiEditText downLocationView;
    private TextView carStyleView;
    /**
     * Holds the last value passed to setUserVisibleHint. DateSelectReceiver checks it and updates
     * startTimeView only while this is true.
     */
    private boolean visibleToUser;
    private DateSelectReceiver dateReceiver;
    /**
     * Passed to setApplyRepeatMode each time a picker opens. With its initial "0", that method
     * takes its else branch and sets limitType to 0.
     */
    private String dateUnitType = "0";
    /**
     * Year, month, day and period of the last date-time pick. All three date parts at zero mean
     * nothing has been picked yet. The start picker and the end picker share these values, so
     * either picker reopens at whatever was last chosen in the other.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    private int selectedPeriod = 0;
    /**
     * Hour and minute come back from DateTimeDialog as text. They are turned back into numbers
     * with Integer.parseInt when the picker is seeded again.
     */
    private String selectedHourText = "";
    private String selectedMinuteText = "";
    /**
     * onClick sets this before it calls openLocationSearch or showCommonAddressPicker.
     * onActivityResult reads it for request code 9 to decide whether the returned location goes to
     * the drop-off field or the pickup field.
     */
    private boolean isDownLocation = false;
    private StopoverManager routeHelper = new StopoverManager();
    private ZhuanCheSelector zhuanCheSelector = new ZhuanCheSelector();
    /**
     * Stopovers shared with routeHelper. fillRouteAddresses clears and refills this list when a
     * saved route is chosen, and the whole list is also passed to the confirm dialog.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    /**
     * Every car and driver pairing on the form. Only entries whose flag is "1" count as chosen.
     * showCarPicker adds one such entry, and zhuanCheSelector works on the same list. The list is
     * used for the duplicate checks on cars and drivers and for the checks in submitApply.
     */
    private List<ZhuanCheBean> carSelections = new ArrayList<>();
    /**
     * Passengers. The UseCarPersonUtil callback points this field at the list it returns. The
     * sticky-event handlers and restoreFromEvent clear it and refill it from the incoming
     * snapshot.
     */
    private List<UseCarPersonBean> usePersons = new ArrayList<>();
    /**
     * These lists are filled by appending inside the init callback. The matching name lists are
     * built from them in the same callback, in the same order.
     */
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    private List<OwnNoteBean> ownNotes = new ArrayList<>();
    private List<OwnReasonBean> ownReasons = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeTypes = new ArrayList<>();
    private List<ScopeAndTypeBean> carStyleTypes = new ArrayList<>();
    private List<ZhuanCheCarBean> carList = new ArrayList<>();
    private List<ZhuanCheDriverBean> driverList = new ArrayList<>();
    /**
     * Set when the chosen car style text contains either of the two fly-station strings. While it
     * is true, submitApply rejects an empty remark.
     */
    private boolean needFlyStation = false;
    /**
     * Mirrors transferSwitch. It starts true, and resetForm sets it back to true.
     */
    private boolean transferOn = true;
    /**
     * Mirrors the two radio images. It starts true and is carried in every transmit snapshot.
     */
    private boolean peibeiOn = true;
    private boolean isCarPool = false;
    /**
     * Rebuilt from the uploaded images on every submit attempt that gets past the field checks.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Index-aligned with addressNames while the common-address picker is showing. Position i in
     * this list is the route id of label i.
     */
    private ArrayList<String> routeIds = new ArrayList<>();
    /**
     * Filled from ownAddresses during init. showCommonAddressPicker clears it and refills it with
     * labels for the fetched addresses and routes.
     */
    private ArrayList<String> addressNames = new ArrayList<>();
    private ArrayList<String> noteNames = new ArrayList<>();
    private ArrayList<String> reasonNames = new ArrayList<>();
    private ArrayList<String> scopeNames = new ArrayList<>();
    private ArrayList<String> carStyleNames = new ArrayList<>();
    private int selectedAddressIndex = 0;
    private int pendingIndex = 0;
    private int selectedNoteIndex = 0;
    private int selectedReasonIndex = 0;
    private int selectedDriverIndex = 0;
    private int selectedCarStyleIndex = 0;
    /**
     * Index into dateUnits of the chosen time unit. It is carried in transmit snapshots and
     * restored from them.
     */
    private int selectedTimeUnit = 0;
    /**
     * One entry per scope type, in the same order as scopeTypes. The init callback and the scope
     * list click handler each leave exactly one entry selected.
     */
    private ArrayList<NewApplyMainBean> applyMainBeans = new ArrayList<>();
    /**
     * Runs the 50 ms delayed restores and snapshots. onDestroyView removes every pending callback
     * so that none of them touches views that are gone.
     */
    private android.os.Handler handler = new android.os.Handler();
    /**
     * Handles the use-time and end-time views. It supplies the duration text for submitApply and
     * copies its own state into and out of transmit events through writeTo and readFrom.
     */
    private ApplyUseTimeHelper useCarHelper = new ApplyUseTimeHelper();
    private ReasonViewHolder viewHelper = new ReasonViewHolder();
    //是否无结束使用时间
    private boolean noEndTime;
    //使用事由是否可选
    private boolean reasonOptional;
    /**
     * In the shown code these two values only travel in transmit snapshots. They are read from
     * incoming events and written into outgoing ones.
     */
    private String qianPiStr = "";
    private String projectNo = "";
    private ImageGridManager imageSelector;
    private String remarkText;
    /**
     * Decides whether a top-button switch away from position 1 posts a snapshot. A
     * ClickEnsureCarEvent at position 9 sets it, and one at position 5 clears it.
     */
    private boolean ensureFlag = true;
    /**
     * Display strings shown in the start and end time views. Transmit snapshots and the confirm
     * dialog carry them.
     */
    private String startTimeText;
    private String endTimeText;
    /**
     * Start and end times in "yyyy-MM-dd HH:mm" form. The date picker orders and validates against
     * these values, submitApply requires them, and the hour count is computed from them.
     */
    private String startDate;
    private String endDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_province_service_center_dxbz, container, false);
        // EventBus delivers any pending sticky events while registering, before bindViews has run
        // on the next line. The sticky handlers therefore postpone their view work by 50 ms.
        EventBus.getDefault().register(this);
        bindViews(rootView);
        initImagePicker(rootView);
        // getArguments supplies the service center id and name that are used for init data, driver
        // lookups and submission. If the fragment is not yet added, both stay null.
        if (isAdded()) {
            serviceOrganId = getArguments().getString("serviceOrganId");
            serviceOrganName = getArguments().getString("serviceOrganName");
        }
        // Fetches the form's option data asynchronously. Everything that depends on that data,
        // including the car picker and the restore from the "data" argument, runs inside this
        // callback.
        ApplyCarInitRequest.create(getActivity(), serviceOrganId)
                .setCallback(new ApplyCarInitRequest.ApplyCarInitCallback() {
                    @Override
                    public void onInitDataLoaded(List<OwnAddressBean> ownAddressList, List<OwnNoteBean> ownNoteList, List<OwnReasonBean> ownReasonList, List<ScopeAndTypeBean> scopeList, List<ScopeAndTypeBean> carStyleList, boolean ignoredFlag, List<ZhuanCheCarBean> carBeans, boolean carPoolFlag, boolean showPic, boolean ignoredOption, boolean noEndFlag, boolean reasonOptFlag) {
                        ownAddresses.addAll(ownAddressList);
                        ownNotes.addAll(ownNoteList);
                        ownReasons.addAll(ownReasonList);
                        scopeTypes.addAll(scopeList);
                        carStyleTypes.addAll(carStyleList);
                        // Builds the plain name lists that the string pickers use, in the same
                        // order as the bean lists, so that a picked index maps straight back to
                        // its bean.
                        if (ownAddresses != null && ownAddresses.size() != 0) {
                            for (int i = 0; i < ownAddresses.size(); i++) {
                                addressNames.add(ownAddresses.get(i).getAddress());
                            }
                        }
                        if (ownReasons != null && ownReasons.size() != 0) {
                            for (int i = 0; i < ownReasons.size(); i++) {
                                reasonNames.add(ownReasons.get(i).getReason());
                            }
                        }
                        if (ownNotes != null && ownNotes.size() != 0) {
                            for (int i = 0; i < ownNotes.size(); i++) {
                                noteNames.add(ownNotes.get(i).getNote());
                            }
                        }
                        // Makes the first scope type the default selection and copies its key and
                        // value. Submission therefore passes the scope check even if the user
                        // never taps the scope list. For scope types A and B, A starts selected.
                        if (scopeTypes != null && scopeTypes.size() != 0) {
                            for (int i = 0; i < scopeTypes.size(); i++) {
                                scopeNames.add(scopeTypes.get(i).getValue());
                                NewApplyMainBean bean = new NewApplyMainBean();
                                bean.setName(scopeTypes.get(i).getValue());
                                if (i == 0) {
                                    bean.setSelected(true);
                                    scopeValue = scopeTypes.get(i).getValue();
                                    scopeKey = scopeTypes.get(i).getKey();
                                } else {
                                    bean.setSelected(false);
                                }
                                applyMainBeans.add(bean);
                            }
                            scopeAdapter = new ApplyMainAdapter(applyMainBeans, getActivity());
                            scopeListView.setAdapter(scopeAdapter);
                        }
                        if (carStyleTypes != null && carStyleTypes.size() != 0) {
                            for (int i = 0; i < carStyleTypes.size(); i++) {
                                carStyleNames.add(carStyleTypes.get(i).getValue());
                            }
                        }
                        carList.addAll(carBeans);
                        isCarPool = carPoolFlag;
                        if (isCarPool) {
                            peibeiDivider.setVisibility(View.GONE);
                            peibeiLayout.setVisibility(View.GONE);
                        } else {
                            peibeiDivider.setVisibility(View.GONE);
                            peibeiLayout.setVisibility(View.GONE);
                        }
                        showPicLayout = showPic;
                        showPicLayout = true;
                        if (showPicLayout) {
                            picLayout.setVisibility(View.VISIBLE);
                        } else {
                            picLayout.setVisibility(View.GONE);
                        }
                        // noEndTime also decides, in submitApply, whether the duration comes from
                        // the end-time text and whether an end date is required.
                        noEndTime = noEndFlag;
                        if (noEndTime) {
                            useCarHelper.showOldLayouts();
                        }
                        // When reasons are optional, submitApply blanks the reason text, so the
                        // required-reason check never fires.
                        reasonOptional = reasonOptFlag;
                        viewHelper.setReasonVisible(reasonOptional);
                        // Has to run after carList has been filled a few lines above. With an
                        // empty list it only shows a toast and adds no car entry.
                        showCarPicker();
                        // A snapshot handed over in the arguments is applied after the init data
                        // has loaded, so the restored fields are set on a fully built form.
                        ApplyTransmitDataEvent transmitEvent = (ApplyTransmitDataEvent) getArguments().getSerializable("data");
                        if (transmitEvent != null) {
                            restoreFromEvent(transmitEvent);
                        }
                    }
                }).requestInitData();
        routeHelper.bindAddButton(getActivity(), this, rootView, stopovers, ownAddresses);
        // The callback replaces usePersons with the returned list and shows its size as the
        // passenger count. Three selected people put "3" in personNumView.
        UseCarPersonUtil.create()
                .attachFragment(this, rootView)
                .setListData2(usePersons)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> list, String names) {
                        usePersons = list;
                        useCarPersonView.setText(names);
                        personNumView.setText(String.valueOf(usePersons.size()));
                    }
                });
        // loadUserInfo has to run before initTimeUnitPicker, because it loads dateUnits, which the
        // picker iterates over, and the calendar that the date picker uses.
        bindRemarkInput();
        loadUserInfo();
        registerDateReceiver();
        initTimeUnitPicker();
        // Sets up extra car and driver rows on the same carSelections, carList and driverList that
        // the single car picker uses.
        zhuanCheSelector.bindAddButton(getActivity(), this, rootView, carSelections, carList, driverList, "1", serviceOrganId);
        bindListeners();
        return rootView;
    }

    /**
     * A posted route id, not delivered as sticky, goes through searchRoute and ends in
     * onOwnAddressesLoaded, which fills the locations and stopovers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (event != null) {
            searchRoute(event.getRouteId());
        }
    }

    /**
     * Builds a snapshot of the shared form fields using position 10, through the same filler as
     * the event handlers. It does not reset the form or post anything. An empty time unit defaults
     * to the xiaoshi string first.
     */
    public ApplyTransmitDataEvent buildTransmitData() {
        ApplyTransmitDataEvent builtEvent = new ApplyTransmitDataEvent();
        if (JsonUtils.isNullOrEmpty(timeUnitValue)) {
            timeUnitValue = getString(R.string.xiaoshi);
        }
        ApplyTransmitDataFiller.fillTransmitData(builtEvent, 10, deptId, deptName, jobNo, duty, applyUserId, applyUserRealName,
                applyUserPhone, usePersons, personNumView.getText().toString().trim(), startTimeText, endTimeText,
                startDate, endDate, useLengthView.getText().toString().trim(), timeUnitValue, selectedTimeUnit,
                transferOn, qianPiStr, projectNo, peibeiOn, associatePeople, associatePhone, associateAddress);
        useCarHelper.writeTo(builtEvent);
        return builtEvent;
    }

    /**
     * Applies a snapshot from the arguments 50 ms later. Unlike the sticky ApplyTransmitDataEvent
     * handler, it rebuilds the passenger name text but leaves the radio images alone.
     */
    private void restoreFromEvent(final ApplyTransmitDataEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deptId = event.getDeptDdSelect();
                deptName = event.getDeptnameSelect();
                jobNo = event.getJobNo();
                duty = event.getDuty();
                applyUserId = event.getApplyUserIdSelect();
                applyUserRealName = event.getApplyUserRealNameSelect();
                applyUserPhone = event.getApplyUserPhoneSelect();
                userNameView.setText(applyUserRealName);
                applyPhoneView.setText(applyUserPhone);
                usePersons.clear();
                usePersons.addAll(event.getUseCarPersonListData());
                personNumView.setText(event.getUseNum());
                startTimeText = event.getShowStarttime();
                startTimeView.setText(startTimeText);
                endTimeText = event.getShowEndTime();
                endTimeView.setText(endTimeText);
                startDate = event.getUseCarDateSelect();
                endDate = event.getUseCarEndDateSelect();
                useLengthView.setText(event.getUseCarTime());
                timeUnitValue = event.getUseCarTimeDW();
                timeUnitView.setText(timeUnitValue);
                selectedTimeUnit = event.getSelectTime();
                transferOn = event.isWF();
                projectNo = event.getProjectNo();
                peibeiOn = event.isPB();
                if (transferOn){
                    transferSwitch.setIsOpen(true);
                    transferTipLayout.setVisibility(View.VISIBLE);
                    transferLabel.setText(getString(R.string.wangfang));
                }else {
                    transferSwitch.setIsOpen(false);
                    transferLabel.setText(getString(R.string.dancheng));
                    transferTipLayout.setVisibility(View.GONE);
                }
                qianPiStr = event.getQianPiStr();
                associatePeople = event.getAssociatepeople();
                associatePhone = event.getAssociatephone();
                associateAddress = event.getAssociateaddress();
                // Joins the names of the selected passengers with commas and drops the trailing
                // comma. Passengers A (selected), B (not selected) and C (selected) give "A,C".
                // With nobody selected the text stays empty.
                StringBuilder nameBuilder = new StringBuilder();
                if (usePersons != null && usePersons.size() != 0) {
                    for (int i = 0; i < usePersons.size(); i++) {
                        UseCarPersonBean tempPerson = usePersons.get(i);
                        if (tempPerson.isSelected()) {
                            nameBuilder.append(tempPerson.getUserRealName());
                            nameBuilder.append(",");
                        }
                    }
                    String tempName = nameBuilder.toString();
                    // The length check only trims when something was appended. A lone name "A"
                    // gives "A,", which has length 2 and becomes "A".
                    if (tempName.length() > 1) {
                        tempName = tempName.substring(0, tempName.length() - 1);
                    }
                    useCarPersonView.setText(tempName);
                }
                useCarHelper.readFrom(event);
            }
        }, 50);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removing these sticky events keeps a newly created view from receiving stale clicks or
        // snapshots when it registers again.
        EventBus.getDefault().removeStickyEvent(ClickEnsureCarEvent.class);
        EventBus.getDefault().removeStickyEvent(ApplyTransmitDataEvent.class);
        EventBus.getDefault().removeStickyEvent(ClickTopButtonEvent.class);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sticky handler. Position 9 re-enables and position 5 disables snapshot posting on top-button
     * switches. Position 5 also snapshots the form at once and resets it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickEnsureCarEvent clickEvent) {
        if (clickEvent != null) {
            if (clickEvent.getPosition() == 9) {
                ensureFlag = true;
            }
            if (clickEvent.getPosition() == 5) {
                ensureFlag = false;
            }
        }
        // The form is read into the event before resetForm runs, because the filler reads the same
        // fields that the reset clears. The event is then posted as sticky so that a page
        // registering later still gets it.
        if (clickEvent != null && clickEvent.getPosition() == 5) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApplyTransmitDataEvent transmitEvent = new ApplyTransmitDataEvent();
                    if (JsonUtils.isNullOrEmpty(timeUnitValue)) {
                        timeUnitValue = getString(R.string.xiaoshi);
                    }
                    ApplyTransmitDataFiller.fillTransmitData(transmitEvent, clickEvent.getPosition(),
                            deptId, deptName, jobNo, duty, applyUserId, applyUserRealName, applyUserPhone,
                            usePersons, personNumView.getText().toString().trim(),startTimeText, endTimeText, startDate, endDate,
                            useLengthView.getText().toString().trim(), timeUnitValue, selectedTimeUnit,
                            transferOn, qianPiStr, projectNo, peibeiOn, associatePeople, associatePhone, associateAddress
                    );
                    useCarHelper.writeTo(transmitEvent);
                    resetForm();
                    EventBus.getDefault().postSticky(transmitEvent);
                }
            }, 50);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickTopButtonEvent clickEvent) {
        // Ignores taps on the tab that is already current. For example, last 1 and current 1 do
        // nothing.
        if (clickEvent != null && clickEvent.getCurrentPosition() != clickEvent.getLastPosition()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only leaving position 1 while ensureFlag is set posts a snapshot, tagged
                    // with the new position. Last 1 and current 3 post a position-3 snapshot, and
                    // last 3 and current 1 post nothing.
                    if(ensureFlag) {
                        if (clickEvent.getLastPosition() == 1) {
                            ApplyTransmitDataEvent transmitEvent = new ApplyTransmitDataEvent();
                            if (JsonUtils.isNullOrEmpty(timeUnitValue)) {
                                timeUnitValue = getString(R.string.xiaoshi);
                            }
                            ApplyTransmitDataFiller.fillTransmitData(transmitEvent, clickEvent.getCurrentPosition(), deptId, deptName,
                                    jobNo, duty, applyUserId, applyUserRealName, applyUserPhone, usePersons,
                                    personNumView.getText().toString().trim(),startTimeText, endTimeText, startDate, endDate,
                                    useLengthView.getText().toString().trim(), timeUnitValue, selectedTimeUnit, transferOn,
                                    qianPiStr, projectNo, peibeiOn, associatePeople, associatePhone, associateAddress
                            );
                            useCarHelper.writeTo(transmitEvent);
                            resetForm();
                            LogUtils.log("hbmzkml", "服务中心定向");
                            EventBus.getDefault().postSticky(transmitEvent);
                        }
                    }
                }
            }, 50);
        }
    }

    /**
     * Clears the applicant, passenger count and text, times, duration and use-time helper, and
     * puts the transfer switch back on. The locations, scope, car, time unit and the usePersons
     * list itself are left unchanged.
     */
    private void resetForm() {
        deptId = "";
        deptName = "";
        jobNo = "";
        duty = "";
        applyUserId = "";
        applyUserRealName = "";
        applyUserPhone = "";
        personNumView.setText("");
        startDate = "";
        endDate = "";
        startTimeText = "";
        endTimeText = "";
        useLengthView.setText("");
        useCarPersonView.setText("");
        transferOn = true;
        peibeiOn = true;
        userNameView.setText("");
        applyPhoneView.setText("");
        startTimeView.setText("");
        endTimeView.setText("");
        transferSwitch.setIsOpen(true);
        transferTipLayout.setVisibility(View.VISIBLE);
        transferLabel.setText(getString(R.string.wangfang));
        useCarHelper.clearTimes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ApplyTransmitDataEvent transmitEvent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Applies only snapshots tagged with position 9 or 1. Other positions, including
                // the 5 and 10 used when this class builds snapshots, are ignored here.
                if (transmitEvent != null && (transmitEvent.getPosition() == 9 || transmitEvent.getPosition() == 1)) {
                    deptId = transmitEvent.getDeptDdSelect();
                    deptName = transmitEvent.getDeptnameSelect();
                    jobNo = transmitEvent.getJobNo();
                    duty = transmitEvent.getDuty();
                    applyUserId = transmitEvent.getApplyUserIdSelect();
                    applyUserRealName = transmitEvent.getApplyUserRealNameSelect();
                    applyUserPhone = transmitEvent.getApplyUserPhoneSelect();
                    userNameView.setText(applyUserRealName);
                    applyPhoneView.setText(applyUserPhone);
                    usePersons.clear();
                    usePersons.addAll(transmitEvent.getUseCarPersonListData());
                    personNumView.setText(transmitEvent.getUseNum());
                    startTimeText = transmitEvent.getShowStarttime();
                    startTimeView.setText(startTimeText);
                    endTimeText = transmitEvent.getShowEndTime();
                    endTimeView.setText(endTimeText);
                    startDate = transmitEvent.getUseCarDateSelect();
                    endDate = transmitEvent.getUseCarEndDateSelect();
                    useLengthView.setText(transmitEvent.getUseCarTime());
                    timeUnitValue = transmitEvent.getUseCarTimeDW();
                    timeUnitView.setText(timeUnitValue);
                    selectedTimeUnit = transmitEvent.getSelectTime();
                    transferOn = transmitEvent.isWF();
                    peibeiOn = transmitEvent.isPB();
                    if (transferOn){
                        transferSwitch.setIsOpen(true);
                        transferTipLayout.setVisibility(View.VISIBLE);
                        transferLabel.setText(getString(R.string.wangfang));
                    }else {
                        transferSwitch.setIsOpen(false);
                        transferLabel.setText(getString(R.string.dancheng));
                        transferTipLayout.setVisibility(View.GONE);
                    }
                    // Redraws the two radio images so that they agree with the restored peibeiOn
                    // value.
                    if (peibeiOn) {
                        peibeiRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                        noPeibeiRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                    } else {
                        noPeibeiRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
                        peibeiRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
                    }
                    qianPiStr = transmitEvent.getQianPiStr();
                    projectNo = transmitEvent.getProjectNo();
                    associatePeople = transmitEvent.getAssociatepeople();
                    associatePhone = transmitEvent.getAssociatephone();
                    associateAddress = transmitEvent.getAssociateaddress();
                    useCarHelper.readFrom(transmitEvent);
                }
            }
        }, 50);
    }

    private void bindListeners() {
        useLengthView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates the duration text only when the field loses focus. "0.", ".5" and "05"
                // are rejected and cleared. "0", "0.5" and "12" are kept, and an empty value or
                // the text "null" is skipped.
                if (!hasFocus) {
                    String days = useLengthView.getText().toString().trim();
                    if (!TextUtils.isEmpty(days) && !TextUtils.equals("null", days)) {
                        if (days.equals("0.") || days.startsWith(".") || (!days.equals("0") && !days.startsWith("0.") && days.startsWith("0"))) {
                            ReApplyCarToServiceCenterFragmentForDXBZ.this.showToast(ReApplyCarToServiceCenterFragmentForDXBZ.this.getString(R.string.pleaseinputrightday));
                            useLengthView.setText("");
                        }
                    }
                }
            }
        });
        // Attaches DecimalInputUtils.maxValueTextWatcher to the passenger count with 999 and 1 as
        // its arguments.
        personNumView.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(personNumView, 999, 1));
        // onSaved turns the transfer setting on and onSwitchOff turns it off. Each keeps the tip
        // layout and the wangfang or dancheng label in step, and the null checks guard views that
        // may not be bound.
        transferSwitch.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                transferOn = true;
                if (transferTipLayout != null) {
                    transferTipLayout.setVisibility(View.VISIBLE);
                }
                if (transferLabel != null) {
                    transferLabel.setText(ReApplyCarToServiceCenterFragmentForDXBZ.this.getString(R.string.wangfang));
                }
            }

            @Override
            public void onSwitchOff() {
                transferOn = false;
                if (transferTipLayout != null) {
                    transferTipLayout.setVisibility(View.GONE);
                }
                if (transferLabel != null) {
                    transferLabel.setText(ReApplyCarToServiceCenterFragmentForDXBZ.this.getString(R.string.dancheng));
                }
            }
        });
    }

    /**
     * Builds a dropdown of car numbers alongside a car id list with the same indexes. One
     * ZhuanCheBean flagged "1" is added to carSelections straight away, before any pick. Until a
     * car is chosen, that entry has no car id, so submitApply reports carnull.
     */
    private void showCarPicker() {
        if (carList == null || carList.size() == 0) {
            CommonUtils.showToast(getActivity(), getString(R.string.getcarsfailed));
        } else {
            final List<String> carNos = new ArrayList<>();
            final List<String> carIds = new ArrayList<>();
            for (int i = 0; i < carList.size(); i++) {
                // An empty car number, or the text "null", is shown as the carnonull label so that
                // the dropdown rows keep their positions.
                if (!TextUtils.isEmpty(carList.get(i).getCarNo()) && !TextUtils.equals("null", carList.get(i).getCarNo())) {
                    carNos.add(carList.get(i).getCarNo());
                } else {
                    carNos.add(getString(R.string.carnonull));
                }
                carIds.add(carList.get(i).getCarId());
            }
            final AddressAdapter carAdapter = new AddressAdapter(getActivity(), carNos);
            carAdapter.setData(carNos, 0);
            // "-1" marks "no car yet". loadDrivers skips it.
            carId = "-1";
            carNo = "";
            final SpinerPopWindow carWindow = new SpinerPopWindow(getActivity());
            carWindow.setAdapter(carAdapter);
            final ZhuanCheBean singleBean = new ZhuanCheBean();
            carWindow.setOptionSelectListener(new AddressAdapter.OptionSelectListener() {
                @Override
                public void onSelected(int position) {
                    // A car counts as repeated when any entry flagged "1" already holds its id.
                    // Because this picker's own bean is in that list, choosing the car it already
                    // shows is also refused with the haschoose toast.
                    boolean isRepeated = false;
                    if (position >= 0 && position <= carNos.size()) {
                        if (carSelections != null) {
                            for (int i = 0; i < carSelections.size(); i++) {
                                if (!TextUtils.isEmpty(carSelections.get(i).getCarId()) && TextUtils.equals(carSelections.get(i).getCarId(), carIds.get(position)) && !TextUtils.isEmpty(carSelections.get(i).getFlag()) && TextUtils.equals(carSelections.get(i).getFlag(), "1")) {
                                    isRepeated = true;
                                    break;
                                }
                            }
                        }
                        if (isRepeated) {
                            ToastHelper.getInstance().show(getActivity(), ReApplyCarToServiceCenterFragmentForDXBZ.this.getString(R.string.cars) + carNos.get(position) + ReApplyCarToServiceCenterFragmentForDXBZ.this.getString(R.string.haschoose));
                        } else {
                            String tempCarNo = carNos.get(position);
                            if (!TextUtils.isEmpty(tempCarNo) && !TextUtils.equals("null", tempCarNo)) {
                                carView.setText(tempCarNo);
                            } else {
                                carView.setText(ReApplyCarToServiceCenterFragmentForDXBZ.this.getString(R.string.carnonull));
                            }
                            carNo = carList.get(position).getCarNo();
                            carId = carList.get(position).getCarId();
                            // Clears the bean's driver before the drivers are requested, so a
                            // driver from the previous car never stays paired with the new car.
                            // The request is asynchronous, and the car fields are set on the bean
                            // right after it starts.
                            singleBean.setDriverName("");
                            singleBean.setDriverId("");
                            singleBean.setDriverPhone("");
                            loadDrivers(carId, singleBean);
                            singleBean.setCarNo(carList.get(position).getCarNo());
                            singleBean.setCarId(carList.get(position).getCarId());
                            singleBean.setCurrentWatch(carList.get(position).getCurrentWatch());
                        }
                    }
                }
            });
            singleBean.setFlag("1");
            carSelections.add(singleBean);
            carView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    carWindow.setWidth(carView.getWidth());
                    carWindow.showAsDropDown(carView);
                }
            });
        }
    }

    private void loadDrivers(String carId, final ZhuanCheBean carBean) {
        // Does nothing without a real car id, so an empty id or the "-1" placeholder sends no
        // request.
        if (!TextUtils.isEmpty(carId) && !"-1".equals(carId)) {
            Map<String, String> param = new HashMap<>();
            param.put("carId", "" + carId);
            param.put("serviceOrganId", serviceOrganId);
            RequestTask task = new RequestTask(getActivity(), progressBar);
            task.setRequestType(1);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> params1) {
                    // The response can arrive after the fragment is detached. The isAdded guard
                    // skips all view work in that case.
                    if (ReApplyCarToServiceCenterFragmentForDXBZ.this.isAdded()) {
                        String resultCode = (String) result.get("result");
                        String model = result.get("model").toString();
                        final List<String> driverNames = new ArrayList<>();
                        final List<String> driverIds = new ArrayList<>();
                        final AddressAdapter driverAdapter = new AddressAdapter(getActivity(), driverNames);
                        final SpinerPopWindow driverWindow = new SpinerPopWindow(getActivity());
                        driverWindow.setAdapter(driverAdapter);
                        // A non-success result code shows the server message and clears the driver
                        // choice back to its hint. An empty driver list shows getdriverfailed
                        // after the same reset.
                        if (!resultCode.equals("success")) {
                            driverId = "-1";
                            driverName = "";
                            driverView.setText("");
                            driverView.setHint(R.string.pleaseselectdriver);
                            CommonUtils.showToast(getActivity(), result.get("message").toString());
                        } else {
                            final List<ZhuanCheDriverBean> drivers = JsonUtils.fromJson(JsonUtils.toMap(model).get("professionCarDriverList").toString(), new TypeToken<List<ZhuanCheDriverBean>>() {
                            });
                            if (drivers == null || drivers.size() == 0) {
                                driverId = "-1";
                                driverName = "";
                                driverView.setText("");
                                driverView.setHint(R.string.pleaseselectdriver);
                                CommonUtils.showToast(getActivity(), getString(R.string.getdriverfailed));
                            } else {
                                // Driver names and ids are built with the same indexes. A blank
                                // name, or the text "null", is shown as the drivernull label.
                                for (int i = 0; i < drivers.size(); i++) {
                                    if (!TextUtils.isEmpty(drivers.get(i).getDriverUserName()) && !TextUtils.equals("null", drivers.get(i).getDriverUserName())) {
                                        driverNames.add(drivers.get(i).getDriverUserName());
                                    } else {
                                        driverNames.add(getString(R.string.drivernull));
                                    }
                                    driverIds.add(drivers.get(i).getDriverUserId());
                                }
                                driverAdapter.setData(driverNames, 0);
                                // Every successful load clears any earlier driver choice. The user
                                // has to pick again for the newly chosen car.
                                driverId = "-1";
                                driverName = "";
                                driverView.setText("");
                                driverView.setHint(R.string.pleaseselectdriver);
                                driverWindow.setAdapter(driverAdapter);
                                driverWindow.setOptionSelectListener(new AddressAdapter.OptionSelectListener() {
                                    @Override
                                    public void onSelected(int position) {
                                        boolean driverRepeat = false;
                                        if (position >= 0 && position <= driverNames.size()) {
                                            if (carSelections != null) {
                                                for (int i = 0; i < carSelections.size(); i++) {
                                                    // Refuses a driver already held by any entry flagged
                                                    // "1", including this car's own bean, and shows the
                                                    // sijistr and haschoose toast.
                                                    if (!TextUtils.isEmpty(carSelections.get(i).getDriverId()) && TextUtils.equals(carSelections.get(i).getDriverId(), driverIds.get(position)) && !TextUtils.isEmpty(carSelections.get(i).getFlag()) && TextUtils.equals(carSelections.get(i).getFlag(), "1")) {
                                                        driverRepeat = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (driverRepeat) {
                                                ToastHelper.getInstance().show(getActivity(), ReApplyCarToServiceCenterFragmentForDXBZ.this.getString(R.string.sijistr) + driverNames.get(position) + ReApplyCarToServiceCenterFragmentForDXBZ.this.getString(R.string.haschoose));
                                            } else {
                                                String tempDriverName = driverNames.get(position);
                                                driverView.setText(tempDriverName);
                                                // Building driverName as "" plus the name means a
                                                // null name is stored as the text "null". The chosen
                                                // driver is written onto the car's bean, and a new
                                                // copy is appended to driverList, which
                                                // zhuanCheSelector also uses.
                                                driverName = "";
                                                driverName += drivers.get(position).getDriverUserName();
                                                driverId = drivers.get(position).getDriverUserId();
                                                carBean.setDriverName(drivers.get(position).getDriverUserName());
                                                carBean.setDriverId(drivers.get(position).getDriverUserId());
                                                carBean.setDriverPhone(drivers.get(position).getDriverUserPhone());
                                                ZhuanCheDriverBean driverBean = new ZhuanCheDriverBean();
                                                driverBean.setDriverUserId(drivers.get(position).getDriverUserId());
                                                driverBean.setDriverUserName(drivers.get(position).getDriverUserName());
                                                driverBean.setDriverUserPhone(drivers.get(position).getDriverUserPhone());
                                                driverList.add(driverBean);
                                            }
                                        }
                                    }
                                });
                                driverView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        driverWindow.setWidth(driverView.getWidth());
                                        driverWindow.showAsDropDown(driverView);
                                    }
                                });
                            }
                        }
                    }
                }
            });
            task.execute(CarEasyApiConstants.outerSpecialDriverListUrl, param);
        }
    }

    private void bindViews(View view) {
        // The helper views are bound before this class's own views. useCarHelper must be bound
        // here because the init callback and the date picker call it later.
        viewHelper.bindView(view);
        useCarHelper.bindUseTimeViews(view);
        useCarHelper.bindEndTimeViews(view);
        scopeListView = (HorizontalListView) view.findViewById(R.id.lv_scope);
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped scope as selected and redraws the list. It also copies
                // that scope's key and value, which submitApply checks and sends.
                if (applyMainBeans != null && applyMainBeans.size() != 0) {
                    for (int i = 0; i < applyMainBeans.size(); i++) {
                        if (position == i) {
                            applyMainBeans.get(i).setSelected(true);
                        } else {
                            applyMainBeans.get(i).setSelected(false);
                        }
                    }
                    scopeAdapter.notifyDataSetChanged();
                }
                if (scopeTypes != null && scopeTypes.size() != 0) {
                    scopeKey = scopeTypes.get(position).getKey();
                    scopeValue = scopeTypes.get(position).getValue();
                }
            }
        });
        transferSwitch = (SwitchButton) view.findViewById(R.id.sw_transfer);
        // The transfer switch starts open, which matches the default transferOn value of true.
        transferSwitch.setIsOpen(true);
        transferLabel = (TextView) view.findViewById(R.id.tv_wf);
        transferTipLayout = (LinearLayout) view.findViewById(R.id.ll_wf_tip);
        peibeiDivider = view.findViewById(R.id.divide_peibeidriver);
        peibeiLayout = (RelativeLayout) view.findViewById(R.id.rl_peibeidriver);
        peibeiRadio = (ImageView) view.findViewById(R.id.iv_peibei);
        noPeibeiRadio = (ImageView) view.findViewById(R.id.iv_nopeibei);
        // Every clickable view here is routed to onClick, which tells them apart by view id.
        peibeiRadio.setOnClickListener(this);
        noPeibeiRadio.setOnClickListener(this);

        RelativeLayout topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
        LinearLayout startTimeLayout = (LinearLayout) view.findViewById(R.id.ll_start_time);
        LinearLayout endTimeLayout = (LinearLayout) view.findViewById(R.id.ll_end_time);
        userNameView = (TextView) view.findViewById(R.id.usepersondept);
        driverView = (TextView) view.findViewById(R.id.usedriver);
        carView = (TextView) view.findViewById(R.id.usecar);
        progressBar = (ProgressBar) view.findViewById(R.id.progreeeperson);
        useCarPersonView = (TextView) view.findViewById(R.id.useperson);
        startTimeView = (AlwaysMarqueeTextView) view.findViewById(R.id.start_use_car_time);
        endTimeView = (AlwaysMarqueeTextView) view.findViewById(R.id.ending_use_car_time);
        unitLayout = (LinearLayout) view.findViewById(R.id.danwei_layout);
        timeUnitView = (TextView) view.findViewById(R.id.danwei_time_value);
        picLayout = (LinearLayout) view.findViewById(R.id.ll_pic);
        ImageView downLocationIcon = (ImageView) view.findViewById(R.id.down_location_dingwei);
        ImageView upLocationIcon = (ImageView) view.findViewById(R.id.up_location_dingwei);
        applyPhoneView = (TextView) view.findViewById(R.id.apply_phone);
        personNumView = (EditText) view.findViewById(R.id.txt_personnum);
        useLengthView = (EditText) view.findViewById(R.id.txt_usecarlong);
        reasonView = (ContainsEmojiEditText) view.findViewById(R.id.ed_reason);
        remarkView = (ContainsEmojiEditText) view.findViewById(R.id.ed_beizhu);
        TextView commonButton = (TextView) view.findViewById(R.id.btn_common);
        BigButton confirmButton = (BigButton) view.findViewById(R.id.submit);
        upLocationView = (ContainsEmojiEditText) view.findViewById(R.id.up_location);
        downLocationView = (ContainsEmojiEditText) view.findViewById(R.id.down_location);
        carStyleView = (TextView) view.findViewById(R.id.ed_car_style);
        LinearLayout driverLayout = (LinearLayout) view.findViewById(R.id.chooseDriver);
        TextView reasonCommonButton = (TextView) view.findViewById(R.id.btn_common_reason);
        TextView noteCommonButton = (TextView) view.findViewById(R.id.btn_common_beizhu);

        reasonCommonButton.setOnClickListener(this);
        noteCommonButton.setOnClickListener(this);
        carStyleView.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        commonButton.setOnClickListener(this);
        driverLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_common_down)).setOnClickListener(this);
        upLocationIcon.setOnClickListener(this);
        downLocationIcon.setOnClickListener(this);
    }

    private void initImagePicker(View rootView) {
        NoScrollGridView gridView = (NoScrollGridView) rootView.findViewById(R.id.picgridview);
        // ImageGridManager owns the photo grid. submitApply asks it whether uploads are still
        // running and reads the uploaded paths from it.
        imageSelector = ImageGridManager.newInstance(getActivity(), gridView, 5, R.drawable.car_easy_apply_uploadpic_big);
    }

    private void loadUserInfo() {
        // The Calendar instance is captured once, here. A first pick in the date picker opens at
        // this moment rather than at the time the picker is opened.
        dateUnits = getResources().getStringArray(R.array.datedanwei);
        calendar = Calendar.getInstance();
        SharedPreferences localInfo = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        // Missing preference keys give empty strings. An empty deptId or deptName then stops
        // submitApply at its first check.
        deptId = localInfo.getString("deptId", "");
        deptName = localInfo.getString("deptName", "");
        jobNo = localInfo.getString("jobNo", "");
        duty = localInfo.getString("duty", "");
        applyUserId = localInfo.getString("applyUserId", "");
        applyUserRealName = localInfo.getString("applyUserRealName", "");
        applyUserPhone = localInfo.getString("applyUserPhone", "");
        userNameView.setText(applyUserRealName);
        applyPhoneView.setText(applyUserPhone);
    }

    /**
     * 申请间隔日/时
     */
    private void setApplyRepeatMode(DateTimeDialog pickerDialog, String type) {
        // Sets the dialog's limitType from the type: "1" gives 30, "2" gives 60*24*3 = 4320, and
        // anything else, including null or empty, gives 0.
        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
            pickerDialog.limitType = 30;
        } else if (!TextUtils.isEmpty(type) && "2".equals(type)) {
            pickerDialog.limitType = 60 * 24 * 3;
        } else {
            pickerDialog.limitType = 0;
        }
    }

    /**
     * 时间单位选择器
     */
    public void initTimeUnitPicker() {
        // Copies the time unit names once. Each click hands the picker a fresh copy, so the picker
        // cannot change this list.
        final List<String> items = new ArrayList<String>();
        for (int i = 0; i < dateUnits.length; i++) {
            items.add(dateUnits[i]);
        }

        unitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringSelectView.create(getActivity()).setSelectedIndex(selectedTimeUnit).setTitle(getActivity().getString(R.string.choose_time_danwei)).addItems(new ArrayList<>(items))
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String info) {
                                // Stores the chosen index, shows the text as it is, and keeps a
                                // lower-cased copy in timeUnitValue for the snapshots.
                                selectedTimeUnit = position;
                                timeUnitView.setText(info);
                                ReApplyCarToServiceCenterFragmentForDXBZ.this.timeUnitValue = info.toLowerCase();
                            }
                        }).setStyle(1).show();
            }
        });
    }

    /**
     * 显示时间选择器
     */
    private void showDateTimePicker(final boolean start) {
        // A new dialog is built on each open. Its limitType is set from dateUnitType before it is
        // seeded.
        DateTimeDialog timePickerDialog = new DateTimeDialog(getActivity(), true);
        setApplyRepeatMode(timePickerDialog, dateUnitType);
        // With nothing picked yet, the dialog opens at the captured calendar time, with MONTH plus
        // 1 because Calendar months start at 0. Otherwise it reopens at the last pick, whose hour
        // and minute text must parse as integers.
        if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
            timePickerDialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            timePickerDialog.setDateTime(selectedPeriod, selectedYear, selectedMonth, selectedDay,
                    Integer.parseInt(selectedHourText), Integer.parseInt(selectedMinuteText));
        }
        timePickerDialog.setPickerType(1);
        timePickerDialog.show();
        timePickerDialog.setDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int period, int year, int month, int day, String hour, String minute) {
                // The pick is stored before anything is validated. A rejected or unparsable time
                // still becomes the picker's next starting point.
                selectedPeriod = period;
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                selectedHourText = hour;
                selectedMinuteText = minute;
                // Month and day are joined without zero padding, so the text is parsed and
                // reformatted into "yyyy-MM-dd HH:mm" before any comparison.
                String date = selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHourText + ":" + selectedMinuteText;
                try {
                    if (start) {//选择开始时间
                        // If no end time has been picked yet, the start is accepted as it is.
                        // Order checks and the hour count only happen once both ends exist.
                        if (TextUtils.isEmpty(endDate) || TextUtils.equals(endDate, null)) {
                            startDate = DateTimeUtils.format("yyyy-MM-dd HH:mm", DateTimeUtils.parse(date));
                            startTimeText = DateTimeUtils.toDisplayTime(date);
                            startTimeView.setText(startTimeText);
                        } else {
                            String tempDate = DateTimeUtils.format("yyyy-MM-dd HH:mm", DateTimeUtils.parse(date));
                            // A start that falls after the current end is rejected. The start is
                            // cleared and the start_time_msg toast is shown.
                            if (DateTimeUtils.isBefore(endDate, tempDate)) {
                                startDate = "";
                                startTimeText = "";
                                startTimeView.setText(startTimeText);
                                ToastHelper.getInstance().show(ReApplyCarToServiceCenterFragmentForDXBZ.this.getActivity(), getString(R.string.start_time_msg));
                                return;
                            }
                            startDate = DateTimeUtils.format("yyyy-MM-dd HH:mm", DateTimeUtils.parse(date));
                            startTimeText = DateTimeUtils.toDisplayTime(date);
                            startTimeView.setText(startTimeText);
                            // Once both times exist, the duration is recalculated in hours and the
                            // unit is switched to the xiaoshi string. This overwrites any unit
                            // chosen earlier, and useCarHelper is asked to refresh its use-time
                            // views.
                            String days = DateTimeUtils.getHoursBetween(getActivity(), startDate, endDate);
                            useLengthView.setText(days);
                            timeUnitView.setText(getString(R.string.xiaoshi));
                            timeUnitValue = getString(R.string.xiaoshi);
                            useCarHelper.queryUseTime(startDate, endDate, getActivity());
                        }
                    } else {//选择结束时间
                        if (TextUtils.isEmpty(startDate) || TextUtils.equals(startDate, null)) {
                            endDate = DateTimeUtils.format("yyyy-MM-dd HH:mm", DateTimeUtils.parse(date));
                            endTimeText = DateTimeUtils.toDisplayTime(date);
                            endTimeView.setText(endTimeText);
                        } else {
                            String tempDate = DateTimeUtils.format("yyyy-MM-dd HH:mm", DateTimeUtils.parse(date));
                            // An end time is accepted only if the start is before it. Any other
                            // end is cleared and the end_time_msg toast is shown.
                            if (!DateTimeUtils.isBefore(startDate, tempDate)) {
                                endDate = "";
                                endTimeText = "";
                                endTimeView.setText(endTimeText);
                                ToastHelper.getInstance().show(ReApplyCarToServiceCenterFragmentForDXBZ.this.getActivity(), getString(R.string.end_time_msg));
                                return;
                            }
                            endDate = DateTimeUtils.format("yyyy-MM-dd HH:mm", DateTimeUtils.parse(date));
                            endTimeText = DateTimeUtils.toDisplayTime(date);
                            endTimeView.setText(endTimeText);
                            String days = DateTimeUtils.getHoursBetween(getActivity(), startDate, endDate);
                            useLengthView.setText(days);
                            timeUnitView.setText(getString(R.string.xiaoshi));
                            timeUnitValue = getString(R.string.xiaoshi);
                            useCarHelper.queryUseTime(startDate, endDate, getActivity());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * 接收用车时间选择通知
     */
    private void registerDateReceiver() {
        // Listens only for the date-select action. DateSelectReceiver checks that same action
        // again before acting.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zkml.careasydriverapp.dateselectaction");
        if (dateReceiver != null) {
            unregisterDateReceiver();
        }
        dateReceiver = new DateSelectReceiver();
        // Registered with the activity in onCreateView and unregistered in onDestroy, not in
        // onDestroyView. A receiver left from an earlier view is unregistered first.
        getActivity().registerReceiver(dateReceiver, intentFilter);
    }

    private void unregisterDateReceiver() {
        // Uses the receiver created in registerDateReceiver. It is called from onDestroy and
        // before a registration is replaced.
        getActivity().unregisterReceiver(dateReceiver);
    }

    /**
     * 打开位置搜索框
     */
    private void openLocationSearch() {
        // The "upOrDown" extra tells the search screen which end is being searched. Request code 9
        // is matched in onActivityResult, which reads isDownLocation again to place the result.
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }


    private void openApplyerSelect() {
        Intent intent = new Intent(getActivity(), SelectApplyerActivity.class);
        // Request code 7 is matched in onActivityResult, which copies the chosen department and
        // applicant into the form.
        startActivityForResult(intent, 7);
    }

    private void bindRemarkInput() {
        remarkView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // remarkText follows every edit. submitApply reads the remark directly from
                    // the view instead.
                    remarkText = s.toString();
                }
            }
        });
        remarkView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While the remark can scroll, the parent is asked not to steal the gesture, and
                // it is released again on ACTION_UP. Returning false lets the EditText handle the
                // touch normally.
                if (view.getId() == R.id.ed_beizhu) {
                    if (EditTextUtils.canScroll(remarkView)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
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
        // routeHelper sees every result first, with the stopover list, before the request codes
        // below are checked. The result code itself is never checked, and a null data intent
        // changes nothing.
        routeHelper.onActivityResult(requestCode, resultCode, data, stopovers);
        if (requestCode == 9) {
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownLocation) {
                    downLocationView.setText(location);
                } else {
                    upLocationView.setText(location);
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
                userNameView.setText(applyUserRealName);
                applyPhoneView.setText(applyUserPhone);
            }
        }

    }

    private void submitApply() {
        String number = personNumView.getText().toString().trim();
        String type = carStyleView.getText().toString().trim();
        String reason = reasonView.getText().toString().trim();
        String remark = remarkView.getText().toString().trim();
        String upLocation = upLocationView.getText().toString().trim();
        String downLocation = downLocationView.getText().toString().trim();
        String personPhone = applyPhoneView.getText().toString().trim();
        // The duration text comes from the end-time helper or from the day and hour helper,
        // depending on noEndTime. An empty result stops submission at the shichangnotnull check.
        if (noEndTime) {
            useDuration = useCarHelper.getEndTimeText(getActivity());
        } else {
            useDuration = useCarHelper.getDayHourText(getActivity());
        }
        if (reasonOptional) {
            reason = "";
        }
        // Only the first failing check shows its toast, in this order: department, phone,
        // passenger count, start, end (unless noEndTime is set), duration, pickup, drop-off,
        // scope, car style, reason, remark (for fly-station styles), cars. For example, with a
        // department but no phone, only personphonestr appears.
        if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)) {
            showToast(getString(R.string.deptnotnull));
        } else if (TextUtils.isEmpty(personPhone)) {
            showToast(getString(R.string.personphonestr));
        } else if (TextUtils.isEmpty(number)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(startDate)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (!noEndTime && (TextUtils.isEmpty(endDate))) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if (TextUtils.isEmpty(useDuration)) {
            showToast(getString(R.string.shichangnotnull));
        } else if (TextUtils.isEmpty(upLocation)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downLocation)) {
            showToast(getString(R.string.downlocationnull));
        } else if (TextUtils.isEmpty(scopeValue)) {
            showToast(getString(R.string.use_car_scope_can_be_null));
        } else if (TextUtils.isEmpty(type)) {
            showToast(getString(R.string.use_car_type_can_not_be_null));
        } else if (!reasonOptional && TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.reasonnulls));
        } else if (needFlyStation && TextUtils.isEmpty(remark)) {
            showToast(getString(R.string.xuantian1));
        } else if (carSelections == null || carSelections.size() == 0) {
            showToast(getString(R.string.carnull));
        } else {
            // Submission waits for all photo uploads to finish. Until then only
            // upload_not_finished is shown.
            if (!imageSelector.isUploading()) {
                boolean isCarAdded = false;
                boolean isCarIdOk = false;
                boolean isDriverOk = false;
                ArrayList<SingleImage> uploadedImages = imageSelector.getUploadedImages();
                imagePaths.clear();
                for (SingleImage image : uploadedImages) {
                    imagePaths.add(image.getUploadedPath());
                }
                // At least one entry flagged "1" is required. Without one, carnull is shown.
                for (int i = 0; i < carSelections.size(); i++) {
                    if (!TextUtils.isEmpty(carSelections.get(i).getFlag()) && TextUtils.equals(carSelections.get(i).getFlag(), "1")) {
                        isCarAdded = true;
                        break;
                    }
                }
                if (isCarAdded) {
                    // isCarIdOk is set when any flagged entry has an empty or "null" car id, and
                    // that case shows carnull. isDriverOk is set the same way for a missing driver
                    // id, and that case shows pleaseselectdriver. The confirm dialog opens only
                    // when neither is set.
                    for (int i = 0; i < carSelections.size(); i++) {
                        if (!TextUtils.isEmpty(carSelections.get(i).getFlag()) && TextUtils.equals(carSelections.get(i).getFlag(), "1") && (TextUtils.isEmpty(carSelections.get(i).getCarId()) || TextUtils.equals(carSelections.get(i).getCarId(), "null"))) {
                            isCarIdOk = true;
                            break;
                        }
                    }
                    if (!isCarIdOk) {
                        for (int i = 0; i < carSelections.size(); i++) {
                            if (!TextUtils.isEmpty(carSelections.get(i).getFlag()) && TextUtils.equals(carSelections.get(i).getFlag(), "1") && (TextUtils.isEmpty(carSelections.get(i).getDriverId()) || TextUtils.equals(carSelections.get(i).getDriverId(), "null"))) {
                                isDriverOk = true;
                                break;
                            }
                        }
                        if (!isDriverOk) {
                            ApplyCarDialogUtil.showReconfigSureDialog(true, "", "", getActivity(), deptId, deptName, applyUserId, applyUserRealName, personPhone, usePersons, number, startTimeText, startDate, endTimeText, endDate, upLocation, stopovers, downLocation, scopeValue, scopeKey, useDuration,
                                    type, carStyleKey, reason, remark, carSelections, serviceOrganId, serviceOrganName, "1", extraType, transferOn, jobNo, duty, peibeiOn, isCarPool, imagePaths);
                        } else {
                            showToast(getString(R.string.pleaseselectdriver));
                        }
                    } else {
                        showToast(getString(R.string.carnull));
                    }
                } else {
                    showToast(getString(R.string.carnull));
                }
            } else {
                showToast(getString(R.string.upload_not_finished));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // isDownLocation is set before the shared location and common-address helpers run, because
        // they and onActivityResult read it.
        final int id = v.getId();
        if (id == R.id.up_location_dingwei) {
            isDownLocation = false;
            openLocationSearch();
        } else if (id == R.id.btn_common) {
            isDownLocation = false;
            showCommonAddressPicker(isDownLocation, getActivity().getString(R.string.common_up_address));
        } else if (id == R.id.submit) {
            submitApply();
        } else if (id == R.id.btn_common_down) {
            isDownLocation = true;
            showCommonAddressPicker(isDownLocation, getActivity().getString(R.string.common_down_address));
        } else if (id == R.id.down_location_dingwei) {
            isDownLocation = true;
            openLocationSearch();
        } else if (id == R.id.btn_common_reason) {

            // The reasons are fetched on each tap. An empty list goes straight to
            // CustomReasonActivity. Otherwise reasonNames is replaced by the fetched names and a
            // picker opens at the last chosen index.
            final UserReasonModel reasonModel = new UserReasonModel(getActivity());
            reasonModel.loadReasons(0);
            reasonModel.setListener(new UserReasonModel.ReasonListener() {
                @Override
                public void onLoaded(List<UseReasonBean> reasonList) {
                    if (reasonList.size() == 0) {
                        ReApplyCarToServiceCenterFragmentForDXBZ.this.startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                    } else {
                        if (reasonList != null && reasonList.size() != 0) {
                            reasonNames.clear();
                            for (int i = 0; i < reasonList.size(); i++) {
                                reasonNames.add(reasonList.get(i).getReason());
                            }
                            final StringSelectView alertView = StringSelectView.create(getActivity(), true);
                            alertView.setSelectedIndex(selectedReasonIndex).setTitle(getActivity().getString(R.string.common_reason)).addItems(reasonNames)
                                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                        @Override
                                        public void onClick(int position, String item) {
                                            // The picked reason fills the reason field, and its
                                            // index seeds the next open.
                                            reasonView.setText(item);
                                            selectedReasonIndex = position;
                                        }
                                    }).setStyle(1).show();
                            // The picker's icon closes the picker and opens CustomReasonActivity
                            // instead.
                            alertView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertView.dismiss();
                                    ReApplyCarToServiceCenterFragmentForDXBZ.this.startActivity(new Intent(getActivity(), CustomReasonActivity.class));
                                }
                            });
                        }
                    }
                }
            });
        } else if (id == R.id.btn_common_beizhu) {

            // Works like the reason picker. An empty note list opens CommonNoteActivity, and
            // otherwise noteNames is rebuilt and the picked note fills the remark field.
            final CommonNoteModel noteModel = new CommonNoteModel(getActivity());
            noteModel.loadNotes(0);
            noteModel.setListener(new CommonNoteModel.NoteListener() {
                @Override
                public void onLoaded(List<UseNoteBean> noteList) {
                    if (noteList.size() == 0) {
                        ReApplyCarToServiceCenterFragmentForDXBZ.this.startActivity(new Intent(getActivity(), CommonNoteActivity.class));
                    } else {
                        if (noteList != null && noteList.size() != 0) {
                            noteNames.clear();
                            for (int i = 0; i < noteList.size(); i++) {
                                noteNames.add(noteList.get(i).getNote());
                            }
                            final StringSelectView alertView = StringSelectView.create(getActivity(), true);
                            alertView.setSelectedIndex(selectedNoteIndex).setTitle(getActivity().getString(R.string.common_note)).addItems(noteNames)
                                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                        @Override
                                        public void onClick(int position, String item) {
                                            remarkView.setText(item);
                                            selectedNoteIndex = position;
                                        }
                                    }).setStyle(1).show();
                            alertView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertView.dismiss();
                                    CommonNoteActivity.start((Context) getActivity());
                                }
                            });
                        }
                    }
                }
            });
        } else if (id == R.id.rl_top) {
            openApplyerSelect();
        } else if (id == R.id.ll_start_time) {
            showDateTimePicker(true);
        } else if (id == R.id.ll_end_time) {
            showDateTimePicker(false);
        } else if (id == R.id.ed_car_style) {
            // Without car style data, only the no_data toast is shown.
            if (carStyleTypes == null || carStyleTypes.size() == 0) {
                showToast(getActivity().getString(R.string.no_data));
                return;
            }
            StringSelectView.create(getActivity()).setSelectedIndex(selectedCarStyleIndex).setTitle(getActivity().getString(R.string.user_car_style))
                    .addItems(carStyleNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                @Override
                public void onClick(int position, String item) {
                    selectedCarStyleIndex = position;
                    ReApplyCarToServiceCenterFragmentForDXBZ.this.carStyleView.setText(item);
                    // The key is taken from carStyleTypes at the picked position, which matches
                    // carStyleNames because both were filled in the same order. needFlyStation
                    // becomes true if the picked text contains either fly-station string.
                    ReApplyCarToServiceCenterFragmentForDXBZ.this.carStyleKey = carStyleTypes.get(position).getKey();
                    if (!TextUtils.isEmpty(item) && !TextUtils.equals("null", item) && (item.contains(getString(R.string.see_off_fly_station)) || item.contains(getString(R.string.reception_fly_station)))) {
                        needFlyStation = true;
                    } else {
                        needFlyStation = false;
                    }
                }
            }).setStyle(1).show();
        } else if (id == R.id.iv_peibei) {
            // The two radio images act as one radio pair. Tapping one selects it, clears the other
            // and sets peibeiOn.
            peibeiRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            noPeibeiRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            peibeiOn = true;
        } else if (id == R.id.iv_nopeibei) {
            noPeibeiRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            peibeiRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            peibeiOn = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only DateSelectReceiver reads this flag, to decide whether a broadcast date is shown.
        this.visibleToUser = isVisibleToUser;
    }

    @Override
    public void onResume() {
        LogUtils.log("HBonResume", "ReApplyCarToServiceCenterFragmentForDXBZ");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tempLayout != null) {
            tempLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver goes to the activity, so it is unregistered here rather than in
        // onDestroyView.
        unregisterDateReceiver();
        if (tempLayout != null) {
            tempLayout = null;
        }
    }

    /**
     * 常用地址选择器
     */
    private void showCommonAddressPicker(final boolean isDown, final String title) {
        // Saved addresses and routes are fetched on each open. An empty result opens
        // TGCommonUsedAddressActivity instead of a picker.
        final CommonUsedAddressAndRouteModle addressRouteModle = new CommonUsedAddressAndRouteModle(getActivity());
        addressRouteModle.fetchAddressAndRoutes(0);
        addressRouteModle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> list) {
                if (list.size() == 0) {
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else {
                    if (list != null && list.size() != 0) {
                        addressNames.clear();
                        routeIds.clear();
                        for (int i = 0; i < list.size(); i++) {
                            // Entries of type "NORMAL" are listed by their address. Any other type
                            // is listed as "up——down". routeIds receives each entry's route id at
                            // the same index.
                            if (list.get(i).getType() != null && list.get(i).getType().equals("NORMAL")) {
                                addressNames.add(list.get(i).getAddress());
                            } else {
                                StringBuffer sb = new StringBuffer();
                                sb.append(list.get(i).getUpAddress()).append("——").append(list.get(i).getDownAddress());
                                addressNames.add(sb.toString());
                            }
                            routeIds.add(list.get(i).getRouteId());
                        }
                        final StringSelectView alertView = StringSelectView.create(getActivity(), true);
                        // The picker always opens at index 0. selectedAddressIndex is stored after
                        // a pick but is not used to seed it.
                        alertView.setSelectedIndex(0).setTitle(title).addItems(addressNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int position, String item) {
                                // If the label equals the entry's own address, it fills the pickup
                                // or drop-off field, depending on isDown. A route label such as
                                // "X——Y" does not equal its address, so its route id, when
                                // present, is looked up instead.
                                if (item.equals(list.get(position).getAddress())) {
                                    if (isDown) {
                                        downLocationView.setText(item);
                                    } else {
                                        upLocationView.setText(item);
                                    }
                                } else {
                                    if (!JsonUtils.isNullOrEmpty(routeIds.get(position))) {
                                        String routeId = routeIds.get(position);
                                        searchRoute(routeId);
                                    }
                                }
                                selectedAddressIndex = position;
                            }
                        }).setStyle(1).show();
                        alertView.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertView.dismiss();
                                launchActivity(TGCommonUsedAddressActivity.class);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 根据路线ID查询路线内的站点信息
     */
    private void searchRoute(String routeId) {
        // Asks for a route's stations and registers this fragment as the callback, so the result
        // arrives in onOwnAddressesLoaded.
        SearchCommonRouteModle routeModle = new SearchCommonRouteModle(getActivity());
        routeModle.fetchRouteDetail(routeId);
        routeModle.setCallback(this);
    }

    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressListBeanList) {
        // An empty or null station list leaves the current stopovers and locations as they are.
        // Otherwise the old stopovers are cleared before the route is applied.
        if (ownAddressListBeanList != null && ownAddressListBeanList.size() > 0) {
            stopovers.clear();
            fillRouteAddresses(ownAddressListBeanList);
        }
    }

    private void fillRouteAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressListBeanList) {
        StopoverBean tempBean;
        for (int i = 0; i < ownAddressListBeanList.size(); i++) {
            // "UP" and "DOWN" stations fill the pickup and drop-off fields, with null addresses
            // shown as empty text. "VIA" stations become stopovers whose sequence is their index
            // in the full list, so a list UP, VIA, VIA, DOWN gives sequences 1 and 2.
            if (ownAddressListBeanList.get(i).getType().equals("UP")) {
                upLocationView.setText(StringDefaults.orEmpty(ownAddressListBeanList.get(i).getAddress()));
            } else if (ownAddressListBeanList.get(i).getType().equals("DOWN")) {
                downLocationView.setText(StringDefaults.orEmpty(ownAddressListBeanList.get(i).getAddress()));
            } else if (ownAddressListBeanList.get(i).getType().equals("VIA")) {
                tempBean = new StopoverBean();
                tempBean.setPlace(ownAddressListBeanList.get(i).getAddress());
                tempBean.setLat(ownAddressListBeanList.get(i).getLat());
                tempBean.setLng(ownAddressListBeanList.get(i).getLng());
                tempBean.setSequence(i);
                stopovers.add(tempBean);
            }
        }
        // Asks routeHelper to clear its stopover rows and redraw them from the refilled list,
        // without adding an empty row.
        routeHelper.clearStopovers(stopovers);
        routeHelper.restoreStopovers(getActivity(), this, stopovers, ownAddresses, false);
    }

    private class DateSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast "date" extra is written into startDate whether or not the page is
            // visible. Only the view update waits for visibility, and startTimeText is not
            // changed.
            if ("com.zkml.careasydriverapp.dateselectaction".equals(intent.getAction())) {
                startDate = intent.getStringExtra("date");
                if (visibleToUser) {
                    startTimeView.setText(startDate);
                }
            }
        }
    }

    /**
     * Passed to RequestTask, which shows it while drivers load.
     */
    private ProgressBar progressBar;

    private TextView driverView;

    private TextView carView;

    private ApplyMainAdapter scopeAdapter;

    private HorizontalListView scopeListView;

    private SwitchButton transferSwitch;

    private TextView transferLabel;

    /**
     * Only ever set to null, in onPause and onDestroy.
     */
    private LinearLayout tempLayout;

    private LinearLayout transferTipLayout;

    private ImageView peibeiRadio;

    private ImageView noPeibeiRadio;

    private RelativeLayout peibeiLayout;

    private View peibeiDivider;

    private TextView useCarPersonView;

    /**
     * Time unit names from R.array.datedanwei. Indexes into this array are what selectedTimeUnit
     * stores.
     */
    private String[] dateUnits;

    /**
     * Chosen time unit text. When empty, it defaults to the xiaoshi string before a snapshot is
     * filled, and the date picker resets it to that string whenever it recalculates the hours.
     */
    private String timeUnitValue;

    private Calendar calendar;

    /**
     * Filled in submitApply from useCarHelper just before validation. It is then passed to the
     * confirm dialog.
     */
    private String useDuration;

    private View rootView;

    /**
     * Applicant fields. They are loaded from preferences, replaced by an applicant selection or an
     * incoming snapshot, and cleared by resetForm.
     */
    private String deptName;

    private String deptId;

    private String jobNo;

    private String duty;

    private String applyUserId;

    private String applyUserRealName;

    private String applyUserPhone;

    private String associatePeople;

    private String associatePhone;

    private String associateAddress;

    /**
     * Car and driver of the single car picker. "-1" for an id means nothing has been chosen.
     */
    private String carNo;

    private String carId;

    private String driverName;

    private String driverId;

    /**
     * Read from the fragment arguments. It is sent with init, driver and submit requests.
     */
    private String serviceOrganId;

    private String serviceOrganName;

    private String extraType;

    /**
     * Key and value of the selected scope. The first scope type is selected by default during
     * init.
     */
    private String scopeKey;

    /**
     * Set only when a car style is picked, from carStyleTypes at the picked position.
     */
    private String carStyleKey;

    private String scopeValue;

}
