/*
 * Builds and submits a supplementary car-use record form. Header and footer views are inflated
 * into one container, and on first visibility the fragment loads the car types, use scopes and own
 * addresses from the server. The user then fills in persons, start and end times, pick-up,
 * drop-off and stopover addresses, type, scope, the return-trip switch, pictures and the routes
 * returned by the route list screen. The fragment fields are the shared form state; every picker,
 * activity result and EventBus route event writes into them. On submit the fields are checked in a
 * fixed order, and the passing form is serialised to JSON and handed to a confirmation dialog.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.carsupplemnet.activity.GovRouteListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.AttachmentBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarRouteBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarSupplementBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarSupplementDataBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.SupplementOrderCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.SupplementOrderUser;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UseCarScope;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UseCarType;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.FinanceModeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the route-detail callback for SearchCommonRouteModle, so route addresses fetched by
 * searchCommonRoute come back through onOwnAddressesLoaded.
 */
public class GovCarSupplementFragment extends BaseFragment implements AdapterView.OnItemClickListener, SearchCommonRouteModle.OwnAddressListCallback{

    /**
     * Tag for the debug logs written by the number watcher and by submitSupplement.
     */
    private static final String logTag = GovCarSupplementFragment.class.getSimpleName();


    /**
     * Set by createHeaderHolder during initView and dereferenced from onResume, the pickers and
     * the submit path, so those must not run before initView.
     */
    private HeaderHolder header;
    /**
     * Set by createFooterHolder right after the header, so the footer sits below the header in
     * containerLayout.
     */
    private FooterHolder footer;
    private Context context;
    private CarSupplementBean supplementBean;
    private Calendar calendar;
    LinearLayout containerLayout;
    /**
     * Guards loadSupplementData, which can be reached from both setUserVisibleHint and initData.
     * It is set right after the request starts, not on success, so a failed load is not retried by
     * this fragment instance.
     */
    private boolean dataLoaded = false;// 中途切换 不会重复加载

    // 时间控件的相关变量
    private String startTime; // 已格式化
    /**
     * Holds a "yyyy-MM-dd HH:mm" string, or "" after the picker rejects a value; the start branch
     * of the picker compares against it.
     */
    private String endTime;
    /**
     * Text shown in the start field, built by DateUtils2.formatDisplay; it is cleared together
     * with startTime when a pick is rejected.
     */
    private String startDisplayText;
    private String endDisplayText;
    /**
     * Starts as true and is flipped by switchListener; submitSupplement sends it as "YES" or "NO".
     */
    private boolean comeBack = true;
    /**
     * Read by applyDurationRule, where "1" maps to a limit of 30 and "2" to 4320, which is 3 days
     * × 24 × 60 in minutes.
     */
    private String durationType = "0"; // 0 -> 不验证时长 1 -> 30分钟 2 -> 3天
    /**
     * year, month and day all 0 means nothing has been picked yet. month is 1-based, matching the
     * Calendar.MONTH + 1 passed to the dialog.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    /**
     * Type value returned by the dialog, replayed into setDateTime when the picker reopens.
     */
    private int pickerMode = 0;
    /**
     * hour and minute come back from the dialog as strings and are only parsed with
     * Integer.parseInt once a date has been picked.
     */
    private String hour = "";
    private String minute = "";

    /**
     * Null until the user chooses from showCarTypeSelector; submitSupplement stops while it is
     * null.
     */
    private UseCarType selectedType;
    /**
     * typeList and typeNames are filled in the same loop, so the picker position i maps
     * typeNames[i] back to typeList[i].
     */
    private List<UseCarType> typeList = new ArrayList<>();
    private ArrayList<String> typeNames = new ArrayList<>();
    /**
     * Preselected row when the type picker reopens, updated on each choice.
     */
    private int typeIndex = 0;

    /**
     * Null until chosen in showUseCarScopeSelector; submit requires it.
     */
    private UseCarScope selectedScope;
    /**
     * Kept parallel to scopeNames in the same way as typeList and typeNames.
     */
    private List<UseCarScope> scopeList = new ArrayList<>();
    private ArrayList<String> scopeNames = new ArrayList<>();
    /**
     * Preselected row of the scope picker.
     */
    private int scopeIndex = 0;

    /**
     * Created in initView over header.picGrid. submitSupplement reads its uploaded images to build
     * the attachment list.
     */
    private ImageGridManager imageSelector;

    /**
     * Tells the location-search result (request 9) and the common-address picker which edit to
     * fill: true is drop-off, false is pick-up.
     */
    private boolean isDownLocation = false;
    /**
     * Records the row last chosen in the common-address picker.
     */
    private int selectedRouteIndex = 0;
    private int selectedAddressIndex = 0;

    /**
     * Owns the stopover rows. stopovers is handed to it in bindAddButton, onActivityResult and
     * applyRouteAddresses, so both see one list.
     */
    private StopoverManager stopoverManager = new StopoverManager();
    /**
     * Each entry's edit text is checked and read by submitSupplement, which emits the entries as
     * "VIA" addresses between pick-up and drop-off.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();

    /**
     * Filled from the server addressList and handed to stopoverManager. submitSupplement builds a
     * separate local list with the same name.
     */
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();

    /**
     * First filled with the server address names, then cleared and refilled on every
     * common-address fetch, so later it holds only that fetch's labels.
     */
    private ArrayList<String> addressNames = new ArrayList<>();
    /**
     * Replaced wholesale by the person selector callback; submitSupplement requires it to be
     * non-empty and copies each entry into a SupplementOrderUser.
     */
    private List<UseCarPersonBean> persons = new ArrayList<>();
    private UseCarPersonUtil personSelector = UseCarPersonUtil.create();

    /**
     * Round-tripped as JSON through GovRouteListActivity: sent as "selected_car_driver" and
     * replaced from the same extra in the request-100 result.
     */
    private List<RentHasPaiCarModel> selectedCarDrivers = new ArrayList<>();
    /**
     * Routes from the route list screen. Each route's order-car bean becomes one entry of the
     * submitted order-car list, and submission needs at least one.
     */
    private List<CarRouteBean> routes = new LinkedList<>();
    private List<FinanceModeBean> financeModes = new ArrayList<>();
    private Boolean firstLoad = true;
    private boolean hasChanged = false;

    /**
     * Captures the hosting activity as context and a single Calendar. That calendar supplies the
     * default picker time, so the default is the moment the fragment was created, not the moment
     * the picker opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        calendar = Calendar.getInstance();
    }

    /**
     * Registers with EventBus here; onDestroyView unregisters, so each created view is paired with
     * exactly one registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.car_easy_car_supplement_fragment, container, false);
    }

    /**
     * Runs on the main thread for each posted TGPostRouteIdEvent. The route id is fetched and its
     * addresses arrive later through onOwnAddressesLoaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (event != null) {
            searchCommonRoute(event.getRouteId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Dereferences header, so it relies on initView having already built the holders.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(header.remarkEdit != null){
            header.picGrid.clearFocus();
        }
    }

    /**
     * Inflates without attaching (parent null, false) and appends to containerLayout.
     * containerLayout must be looked up first, which initView does.
     */
    private HeaderHolder createHeaderHolder() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.car_easy_car_supplement_header, null, false);
        header = new HeaderHolder(view);
        containerLayout.addView(view);
        return header;
    }

    private FooterHolder createFooterHolder() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.car_easy_car_supplement_footer, null, false);
        footer = new GovCarSupplementFragment.FooterHolder(view);
        containerLayout.addView(view);
        return footer;
    }

    /**
     * Order matters: the container is found first, then the header and footer are built, then
     * everything that needs header views is wired. The person callback replaces persons, shows the
     * joined text and writes the count, so selecting 3 people puts "3" in numEdit. numEdit gets a
     * DecimalInputUtils watcher with a 999 cap on top of the header's own watcher.
     */
    @Override
    protected void initView() {
        super.initView();
        containerLayout = (LinearLayout) getView().findViewById(R.id.car_supplement_layout);

        createHeaderHolder();
        createFooterHolder();

        header.tripSwitch.setOnSwitchListener(switchListener);

        initImageSelector();
        stopoverManager.bindAddButton(getActivity(), this, getView(), stopovers,ownAddresses);
        personSelector.attachFragmentWithClickView(this,getView(),header.personText,true)
                .setListData2(persons)
                .setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> returnList, String text) {
                        persons = returnList;
                        header.personText.setText(text);
                        header.numEdit.setText(String.valueOf(persons.size()));
                    }
                });
        personSelector.setSecondaryFlag(true);
        header.numEdit.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(header.numEdit,999,1));
    }

    /**
     * Under a pager this can fire before the view exists, hence the getView check. Data loads the
     * first time the fragment becomes visible with a view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            if (!dataLoaded && isVisibleToUser) {
                loadSupplementData();
                dataLoaded = true;
            }
        }
    }

    /**
     * Covers the case where the fragment is already visible when initialised, so
     * setUserVisibleHint never sees a visible change after the view exists.
     */
    @Override
    protected void initData() {
        if (getUserVisibleHint() && !dataLoaded) {
            loadSupplementData();
            dataLoaded = true;
        }
    }

    /**
     * Every result goes to stopoverManager first so it can handle its own request codes. Request
     * 100 is the route list: on RESULT_OK the JSON route and driver arrays replace the current
     * lists, and a null parse keeps the previous contents. Request 9 is the location search: only
     * data is checked, not resultCode, and the address goes to the edit picked by isDownLocation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        stopoverManager.onActivityResult(requestCode,resultCode,data,stopovers);
        switch (requestCode) {
            case 100: // 添加线路
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String str = data.getStringExtra("route_list");
                    TypeToken<List<CarRouteBean>> typeToken = new TypeToken<List<CarRouteBean>>(){};
                    List<CarRouteBean> list = JsonUtils.getGson().fromJson(str, typeToken.getType());
                    if (list != null) {
                        this.routes.clear();
                        this.routes.addAll(list);
                    }

                    String drivers = data.getStringExtra("selected_car_driver");
                    TypeToken<List<RentHasPaiCarModel>> typeToken2 = new TypeToken<List<RentHasPaiCarModel>>(){};
                    List<RentHasPaiCarModel> list1 = JsonUtils.getGson().fromJson(drivers, typeToken2.getType());
                    if (list1 != null) {
                        selectedCarDrivers.clear();
                        selectedCarDrivers.addAll(list1);
                    }
                }
                break;
                case 9:
                    if(data != null){
                        String address =  data.getStringExtra("location");
                        if (isDownLocation) {
                            header.downLocationEdit.setText(address);
                        } else {
                            header.upLocationEdit.setText(address);
                        }
                    }
                    break;
            default:
                break;
        }
    }

    /**
     * Posts to the fill-order URL with no parameters. On "success" the "model" JSON becomes
     * supplementBean, and its type, scope and address lists are appended (not replaced) to the
     * fields together with their display names. Appending is why dataLoaded must keep this to one
     * run.
     */
    private void loadSupplementData() {
        Map<String, String> params = new HashMap<>();
        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    if ("success".equals(result.get("result").toString())) {
                        String modelMap = result.get("model").toString();

                        // A null bean throws on purpose, so it ends up in the catch below with the
                        // data-exception toast, the same as any missing key or null list.
                        supplementBean = JsonUtils.fromJson(modelMap, CarSupplementBean.class);

                        if (supplementBean == null) {
                            throw new IllegalStateException("modelMap is null");
                        }

                        //  Init data from json object
                        typeList.addAll(supplementBean.getTypeList());
                        if(typeList != null && typeList.size()!=0){
                            for (int i = 0; i < typeList.size(); i++) {
                                typeNames.add(typeList.get(i).getTypeDesc());
                            }
                        }

                        scopeList.addAll(supplementBean.getScopeList());
                        if(scopeList!=null && scopeList.size()!=0){
                            for (int i = 0; i < scopeList.size(); i++) {
                                scopeNames.add(scopeList.get(i).getScopeDesc());
                            }
                        }

                        ownAddresses.addAll(supplementBean.getAddressList());
                        if(ownAddresses!=null && ownAddresses.size()!=0){
                            for (int i = 0; i < ownAddresses.size(); i++) {
                                addressNames.add(ownAddresses.get(i).getAddress());
                            }
                        }

                    } else {
                        // Any non-success result shows the server's "message" text.
                        String message = result.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        task.execute(CarEasyApiConstants.mvcToAddFillOrderCarUrl, params);
    }

    /**
     * Unregisters EventBus to pair with onCreateView. Both holder release methods have empty
     * bodies.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        header.release();
        footer.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the header views. Its constructor hides the custom-from and customer-unit rows, routes
     * the clickable fields to onClick and watches numEdit.
     */
    class HeaderHolder implements TextWatcher, View.OnClickListener {
        RecyclerView topLayout;
        ConstraintLayout customFromLayout;
        View customFromView;
        ConstraintLayout customerUnitLayout;
        View customerUnitView;
        ImageView unitArrow;
        TextView customerUnitText;
        TextView personText;
        EditText numEdit;
        TextView startDateText;
        TextView stopDateText;

        ImageView upLocationButton;
        TextView upCommonButton;
        ContainsEmojiEditText upLocationEdit;

        LinearLayout stopoverContainer;
        ImageView addStopoverButton;

        ImageView downLocationButton;
        TextView downCommonButton;
        ContainsEmojiEditText downLocationEdit;

        SwitchButton tripSwitch;

        TextView carTypeText;
        TextView carRangeText;
        ContainsEmojiEditText reasonEdit;
        ContainsEmojiEditText remarkEdit;
        NoScrollGridView picGrid;

        HeaderHolder(View view) {
            topLayout = (RecyclerView) view.findViewById(R.id.lv_top_1ist);
            customerUnitText = (TextView) view.findViewById(R.id.customer_unit_tv);
            personText = (TextView) view.findViewById(R.id.person_tv);
            numEdit = (EditText) view.findViewById(R.id.num_edt);
            startDateText = (TextView) view.findViewById(R.id.start_date_tv);
            stopDateText = (TextView) view.findViewById(R.id.stop_date_tv);
            upLocationButton = (ImageView) view.findViewById(R.id.up_location_dingwei);
            upCommonButton = (TextView) view.findViewById(R.id.btn_common);
            upLocationEdit = (ContainsEmojiEditText) view.findViewById(R.id.up_location);

            stopoverContainer = (LinearLayout) view.findViewById(R.id.stopoverRootView);
            addStopoverButton = (ImageView) view.findViewById(R.id.addStopover);

            downLocationButton = (ImageView) view.findViewById(R.id.down_location_dingwei);
            downCommonButton = (TextView) view.findViewById(R.id.btn_common_down);
            downLocationEdit = (ContainsEmojiEditText) view.findViewById(R.id.down_location);

            tripSwitch = (SwitchButton) view.findViewById(R.id.trip_btn);

            carTypeText = (TextView) view.findViewById(R.id.car_type_tv);
            carRangeText = (TextView) view.findViewById(R.id.car_range_tv);
            reasonEdit = (ContainsEmojiEditText) view.findViewById(R.id.car_reason_edt);
            remarkEdit = (ContainsEmojiEditText) view.findViewById(R.id.car_remark_edt);
            picGrid = (NoScrollGridView) view.findViewById(R.id.pic_grid_view);

            customFromLayout = (ConstraintLayout) view.findViewById(R.id.custom_from_layout);
            customFromLayout.setVisibility(View.GONE);
            customerUnitLayout = (ConstraintLayout) view.findViewById(R.id.customer_unit_layout);
            customerUnitLayout.setVisibility(View.GONE);
            customFromView = view.findViewById(R.id.custom_from_view);
            customFromView.setVisibility(View.GONE);
            customerUnitView = view.findViewById(R.id.customer_unit_view);
            customerUnitView.setVisibility(View.GONE);
            unitArrow = (ImageView) view.findViewById(R.id.unit_arrow);

            customerUnitText.setOnClickListener(this);
            startDateText.setOnClickListener(this);
            stopDateText.setOnClickListener(this);
            carTypeText.setOnClickListener(this);
            carRangeText.setOnClickListener(this);
            upLocationButton.setOnClickListener(this);
            upCommonButton.setOnClickListener(this);
            downLocationButton.setOnClickListener(this);
            downCommonButton.setOnClickListener(this);
            numEdit.addTextChangedListener(this);
        }

        public void release() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        /**
         * Parses the count after each edit. A value above 999, for example "1000", shows the max
         * toast and writes "999", which fires this watcher again and passes. Integer.parseInt
         * throws on text that is not an integer.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            LogUtils.d(logTag,"Editable:"+editable);
            if(!TextUtils.isEmpty(editable)){
                int inputValue = Integer.parseInt(editable+"");
                if(inputValue>999){
                    showToast(String.format(getString(R.string.use_car_max_num),999));
                    header.numEdit.setText("999");
                }
            }
        }

        /**
         * Every location branch sets isDownLocation before launching, because the search result
         * and the common-address selection both read it to choose the target edit.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.start_date_tv) {
                showDateTimePicker(true);

            } else if (id == R.id.stop_date_tv) {
                showDateTimePicker(false);

            } else if (id == R.id.car_type_tv) {
                showCarTypeSelector();

            } else if (id == R.id.car_range_tv) {
                showUseCarScopeSelector();

            } else if (id == R.id.up_location_dingwei) {
                isDownLocation = false;
                startLocationSearch();

            }else if(id == R.id.btn_common){    // 上车地点 常用地点
                isDownLocation = false;
                showCommonAddresses(isDownLocation,getActivity().getString(R.string.common_up_address));

            } else if (id == R.id.down_location_dingwei) {
                isDownLocation = true;
                startLocationSearch();

            } else if (id == R.id.btn_common_down) {    // 下车地点 常用地点
                isDownLocation = true;
                showCommonAddresses(isDownLocation,getActivity().getString(R.string.common_down_address));

            }
        }
   }

    /**
     * Sets limitType on the dialog: "1" gives 30, "2" gives 4320 (3 days in minutes), and anything
     * else, including null or "", gives 0.
     */
    private void applyDurationRule(DateTimeDialog dialog, String durationType) {
        // 0 -> 不验证时长 1 -> 30分钟 2 -> 3天
        if (!TextUtils.isEmpty(durationType) && "1".equals(durationType)) {
            dialog.limitType = 30;
        } else if (!TextUtils.isEmpty(durationType) && "2".equals(durationType)) {
            dialog.limitType = 4320;
        } else {
            dialog.limitType = 0;
        }
    }

    /**
     * One picker serves both fields. The first open shows the creation-time calendar, with month +
     * 1 because Calendar months start at 0. Later opens show the last picked value, whichever
     * field it was picked for. The chosen value is stored before validation, so a rejected pick
     * still becomes the next default.
     */
    private void showDateTimePicker(final boolean isStart) {
        int showFlag = 1;
        DateTimeDialog dialog = new DateTimeDialog(getActivity(), true);
        applyDurationRule(dialog,durationType);
        if(year == 0 && month == 0 && day ==0){
            dialog.setDateTime(0, calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }else{
            dialog.setDateTime(pickerMode, year, month, day, Integer.parseInt(hour), Integer.parseInt(minute));
        }

        dialog.setShowType(showFlag);
        dialog.show();

        dialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int type, int mYear, int mMonth, int mDay, String hour, String minute) {
                pickerMode = type;
                year = mYear;
                month = mMonth;
                day = mDay;
                GovCarSupplementFragment.this.hour = hour;
                GovCarSupplementFragment.this.minute = minute;

                // Built without zero padding, so month 3 appears as "-3-". The branches below
                // normalise it through DateUtils2.parse and format to "yyyy-MM-dd HH:mm".
                final String time2 = year+"-" + month + "-" + day + " " + hour + ":" + minute;

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if(!TextUtils.isEmpty(time2)){
                        formatter.parse(time2);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    // Start pick: when an end exists (neither empty nor the text "null") and
                    // isBefore(endTime, newStart) is true, the start is cleared and the start-time
                    // message shown. Otherwise the start is stored and displayed.
                    if (isStart) {
                        if (!TextUtils.isEmpty(endTime) && !TextUtils.equals(endTime, "null")) {
                            Date date2 = DateUtils2.parse(time2);
                            final String time22 = DateUtils2.format("yyyy-MM-dd HH:mm",date2);
                            final boolean flag = DateUtils2.isBefore(endTime,time22);
                            if (flag) {
                                startTime = "";
                                startDisplayText = "";
                                header.startDateText.setText(startDisplayText);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                            } else {
                                Date startDate = DateUtils2.parse(time2);
                                startTime = DateUtils2.format("yyyy-MM-dd HH:mm", startDate);
                                startDisplayText = DateUtils2.formatDisplay(time2);
                                header.startDateText.setText(startDisplayText);
                            }
                        } else {
                            Date startDate = DateUtils2.parse(time2);
                            startTime = DateUtils2.format("yyyy-MM-dd HH:mm", startDate);
                            startDisplayText = DateUtils2.formatDisplay(time2);
                            header.startDateText.setText(startDisplayText);
                        }


                    } else {

                        // End pick mirrors the start: with a start present, the end is kept only
                        // when isBefore(startTime, newEnd) is true, and is cleared with the
                        // end-time message otherwise. With no start, any end is accepted.
                        if (!TextUtils.isEmpty(startTime) && !TextUtils.equals(startTime, null)) {

                            Date date3 = DateUtils2.parse(time2);
                            final String time3 = DateUtils2.format("yyyy-MM-dd HH:mm",date3);

                            final boolean flag = DateUtils2.isBefore(startTime,time3);

                            if (flag) {
                                Date endDate = DateUtils2.parse(time2);
                                endTime = DateUtils2.format("yyyy-MM-dd HH:mm", endDate);
                                endDisplayText = DateUtils2.formatDisplay(time2);
                                header.stopDateText.setText(endDisplayText);
                            } else {
                                endTime = "";
                                endDisplayText = "";
                                header.stopDateText.setText(endDisplayText);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                            }
                        } else {

                            Date endDate = DateUtils2.parse(time2);
                            endTime = DateUtils2.format("yyyy-MM-dd HH:mm", endDate);
                            endDisplayText = DateUtils2.formatDisplay(time2);
                            header.stopDateText.setText(endDisplayText);
                        }
                    }


                } catch ( Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows "no data" when the server list was empty or never loaded. A choice updates the text,
     * the selected bean and the preselect index from the same position.
     */
    private void showCarTypeSelector() {
        if(typeList != null && typeList.size()!=0){
            StringSelectView.create(getActivity()).setSelectedIndex(typeIndex)
                    .setTitle(getActivity().getString(R.string.user_car_style))
                    .addItems(typeNames)
                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int position, String text) {
                            header.carTypeText.setText(text);
                            selectedType = typeList.get(position);
                            typeIndex = position;
                        }
                    }).setStyle(1).show();
        }else {
            showToast(getActivity().getString(R.string.no_data));
        }

    }

    /**
     * Same pattern as the type picker, over scopeNames and scopeList.
     */
    private void showUseCarScopeSelector() {
        if(scopeList != null && scopeList.size()!=0){
            StringSelectView.create(getActivity()).setSelectedIndex(scopeIndex)
                    .setTitle(getActivity().getString(R.string.use_car_range))
                    .addItems(scopeNames)
                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int position, String text) {
                            header.carRangeText.setText(text);
                            selectedScope = scopeList.get(position);
                            scopeIndex = position;
                        }
                    }).setStyle(1).show();
        }else {
            showToast(getActivity().getString(R.string.no_data));
        }
    }

    /**
     * Tags the search with "up" or "down" and uses request code 9, which onActivityResult routes
     * to the matching edit.
     */
    private void startLocationSearch() {
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);

    }

    /**
     * Needs header.picGrid, so it runs only after createHeaderHolder.
     */
    private void initImageSelector() {
        imageSelector = ImageGridManager.newInstance(getActivity(),header.picGrid,5, R.mipmap.car_easy_apply_uploadpic_big);
    }

    // 将comeBack的值写入SupplementBean对象中
    private SwitchButton.OnSwitchListener switchListener = new SwitchButton.OnSwitchListener() {
        // onSaved is the switch-on event, so comeBack returns to true; submitSupplement then sends
        // "YES".
        @Override
        public void onSaved() {
            comeBack = true;
        }

        @Override
        public void onSwitchOff() {
            comeBack = false;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Holds the add-trip button, the confirm button and the hint text under it. Both buttons go to
     * onButtonClick, which tells them apart by view id.
     */
    class FooterHolder {
        TextView addTripView; // 添加行程按钮
        BigButton confirmButton; // 提交按钮
        TextView confirmText; // 提交按钮下面的文字

        FooterHolder(View view) {
            addTripView = (TextView) view.findViewById(R.id.add_trip_tv);
            confirmButton = (BigButton) view.findViewById(R.id.button);
            confirmText = (TextView) view.findViewById(R.id.confirm_tv);

            addTripView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClick(view);
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClick(view);
                }
            });

            // 通过spannable实现要求的文字高亮效果
            final String hint = getString(R.string.commit_hint);
            // Colours characters 7 to 11 of commit_hint with c3. The offsets are fixed, so a
            // translation must keep the highlighted words at those positions, and setSpan throws
            // if the string is shorter than 11 characters.
            final SpannableStringBuilder ssb = new SpannableStringBuilder(hint);
            final int start = 7;
            final int end = 11;
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c3)),start,end,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            confirmText.setText(ssb);
        }

        public void release() {

        }

        /**
         * The confirm button runs submitSupplement. Add-trip works only after supplementBean has
         * loaded, because the route screen needs its car and driver lists. The current routes,
         * drivers and finance modes are sent as JSON so the screen can edit them, and its reply
         * comes back as request 100.
         */
        public void onButtonClick(View view) {
            int id = view.getId();
            if (id == R.id.button) {
                submitSupplement();
            } else if (id == R.id.add_trip_tv) {
                if (supplementBean != null) {

                    final Intent intent = new Intent(context, GovRouteListActivity.class);
                    intent.putExtra("selected_car_driver", JsonUtils.getGson().toJson(selectedCarDrivers));
                    intent.putExtra("car_list", JsonUtils.getGson().toJson(supplementBean.getCarList()));
                    intent.putExtra("driver_list", JsonUtils.getGson().toJson(supplementBean.getDriverList()));
                    intent.putExtra("finance_mode_list", JsonUtils.getGson().toJson(financeModes));
                    intent.putExtra("route_list", JsonUtils.getGson().toJson(routes));
                    if (supplementBean.getSwitchMap() != null) {
                        intent.putExtra("mile_can_equal_zero", supplementBean.getSwitchMap().getIsRestituteTotalMileCanEqualZero()); // 结算时里程能否等于0
                    }
                    startActivityForResult(intent, 100);
                }
            }
        }
    }

    /**
     * Checks run in this order, and the first failure shows its toast and returns: persons, count,
     * pick-up, each stopover, drop-off, type, scope, pictures, routes. The passing form is then
     * copied into a CarSupplementDataBean, serialised, and shown in a confirmation dialog; the
     * request itself is not sent here.
     */
    private void submitSupplement() {
        if (persons == null || persons.isEmpty()) {
            showToast(getString(R.string.use_car_person_choose_hint));
            return;
        }

        String numberx = header.numEdit.getText().toString().trim();
        if (TextUtils.isEmpty(numberx)) {
            showToast(getString(R.string.use_car_person_num_hint));
            return;
        }
        String upLocation = header.upLocationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(upLocation)) {
            showToast(getString(R.string.uolocationnull));
            return;
        }

        // stopOvers
        for (StopoverBean bean : stopovers) {
            // A stopover row left blank blocks submission even when the other stops are filled.
            final String text = bean.getStopoverEditText().getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast(getString(R.string.stopover_completed));
                return;
            }
        }

        final String downLocation = header.downLocationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(downLocation)) {
            showToast(getString(R.string.downlocationnull));
            return;
        }

        if(selectedType == null){
            showToast(getString(R.string.use_car_type_hint));
            return;
        }

        if(selectedScope == null){
            showToast(getString(R.string.use_car_range_hint));
            return;
        }

        // attachments
        if (imageSelector.getImages() != null && !imageSelector.getImages().isEmpty() && imageSelector.isAllUploaded()) {
            showToast(getString(R.string.upload_not_finished));
            return;
        }

        if (routes == null || routes.isEmpty()) {
            showToast(getString(R.string.use_car_add_trip_hint));
            return;
        }

        CarSupplementDataBean supplementData = new CarSupplementDataBean();

        // Scope and type each send two values: the name goes to setScope or setType, and the
        // description the user saw goes to setScopeName or setTypeName.
        supplementData.setScope(selectedScope.getScopeName());
        supplementData.setScopeName(selectedScope.getScopeDesc());
        supplementData.setNum(numberx);
        supplementData.setNote(header.remarkEdit.getText().toString());
        supplementData.setReason(header.reasonEdit.getText().toString());

        supplementData.setType(selectedType.getTypeName());
        supplementData.setTypeName(selectedType.getTypeDesc());

        supplementData.setComeBack(comeBack ? "YES" : "NO");

        // Attachment json
        List<AttachmentBean> attachments = new ArrayList<>();
        // One attachment per uploaded image, each with its uploaded path and the fixed suffix
        // "jpg".
        if (imageSelector.getUploadedImages() != null && !imageSelector.getUploadedImages().isEmpty()) {
            List<SingleImage> images = imageSelector.getUploadedImages();
            for (SingleImage imageData : images) {
                AttachmentBean attach = new AttachmentBean();
                attach.setUrl(imageData.getUploadedPath());
                attach.setSuffixName("jpg");
                attachments.add(attach);
            }
        }
        supplementData.setAttachmentJson(attachments);

        // OrderCar json
        List<SupplementOrderCarBean> cars = new ArrayList<>();
        // Keeps route order, so the order-car list lines up one to one with routes.
        for (CarRouteBean car : routes) {
            SupplementOrderCarBean carBean = car.getOrderCarBean();
            cars.add(carBean);
        }
        supplementData.setOrderCarJson(cars);

        // Use car person text for confirmation
        supplementData.setUseCarPersonStr(header.personText.getText().toString());

        // Order User json
        List<SupplementOrderUser> orderCarPersons = new ArrayList<>();
        for (UseCarPersonBean carPerson : persons) {
            SupplementOrderUser orderCarPerson = new SupplementOrderUser();
            orderCarPerson.setUserId(carPerson.getUserId());
            orderCarPerson.setUserPhone(carPerson.getUserPhone());
            orderCarPerson.setUserRealName(carPerson.getUserRealName());
            orderCarPersons.add(orderCarPerson);
        }
        supplementData.setOrderUserListJson(orderCarPersons);

        //地址
        // 添加途经点数据（如果有的话）
        List<OwnAddressBean> ownAddresses = new ArrayList<>();
        OwnAddressBean start = new OwnAddressBean();
        start.setAddress(upLocation);
        start.setType("UP");
        ownAddresses.add(start);
        for (StopoverBean bean : stopovers) {
            final String text  = bean.getStopoverEditText().getText().toString().trim();
            final OwnAddressBean addressBean = new OwnAddressBean();
            addressBean.setAddress(text);
            addressBean.setLat(bean.getLat());
            addressBean.setLng(bean.getLng());
            addressBean.setType("VIA");
            ownAddresses.add(addressBean);
        }
        OwnAddressBean end = new OwnAddressBean();
        end.setAddress(downLocation);
        end.setType("DOWN");
        ownAddresses.add(end);

        //地址
        supplementData.setAddressListJson(ownAddresses);

        // The whole form travels to GovCarSupplementConfirmDialog as this JSON string.
        String dataJson = JsonUtils.getGson().toJson(supplementData);
        LogUtils.d(logTag, "***** Save CarSupplementDataBean ***** " + dataJson);
        GovCarSupplementConfirmDialog.newInstance(dataJson).show(getFragmentManager(), "confirm_dialog");

    }

    /**
     * Fetches common addresses and routes. An empty result opens the address management screen.
     * Otherwise "NORMAL" items are labelled by their address and other items as "up——down", with
     * routeIds kept in the same order so a picker position indexes both.
     */
    private void showCommonAddresses(final boolean isDown, final String addressTitle){
        CommonUsedAddressAndRouteModle modle = new CommonUsedAddressAndRouteModle(getActivity());
        modle.fetchAddressAndRoutes(0);
        modle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(final List<CommonUsedAddressAndRouteBean> list) {
                if(list.size() == 0){

                    launchActivity(TGCommonUsedAddressActivity.class);
                }else if(list != null && list.size()!=0){
                    addressNames.clear();
                    routeIds.clear();
                    for(int i=0;i<list.size();i++){
                        if(list.get(i).getType() != null && list.get(i).getType().equals("NORMAL")){
                            addressNames.add(list.get(i).getAddress());
                        }else{
                            StringBuffer stringBuffer = new StringBuffer();
                            stringBuffer.append(list.get(i).getUpAddress()).append("——").append(list.get(i).getDownAddress());
                            addressNames.add(stringBuffer.toString());
                        }
                        routeIds.add(list.get(i).getRouteId());
                    }
                    final StringSelectView view = StringSelectView.create(getActivity(), true);
                    view.setSelectedIndex(0)
                            .setTitle(addressTitle)
                            .addItems(addressNames)
                            .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int i, String s) {
                                    // A label equal to the item's address is treated as a plain
                                    // address and fills the pick-up or drop-off edit. Anything
                                    // else is taken as a route whose non-empty id is fetched,
                                    // which fills both ends and the stopovers.
                                    if(s.equals(list.get(i).getAddress())){
                                        if(isDown) {
                                            header.downLocationEdit.setText(s);
                                        }else {
                                            header.upLocationEdit.setText(s);
                                        }
                                    }else{
                                        if(!JsonUtils.isNullOrEmpty(routeIds.get(i))){
                                            String routeId = routeIds.get(i);
                                            searchCommonRoute(routeId);
                                        }
                                    }
                                    selectedRouteIndex = i;
                                }
                            }).setStyle(1).show();
                    // The picker's reason icon closes the picker and opens the address management
                    // screen.
                    view.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            view.dismiss();
                            launchActivity(TGCommonUsedAddressActivity.class);
                        }
                    });
                }
            }
        });
    }

    /**
     * Parallel to addressNames and rebuilt with it in showCommonAddresses.
     */
    private ArrayList<String> routeIds = new ArrayList<>();

    /**
     * Asynchronous: the detail comes back through onOwnAddressesLoaded because this fragment is
     * the callback.
     */
    private void searchCommonRoute(String routeId) {
        SearchCommonRouteModle modle = new SearchCommonRouteModle(getActivity());
        modle.fetchRouteDetail(routeId);
        modle.setCallback(this);
    }

    /**
     * A null or empty list keeps the current addresses and stopovers. Otherwise the stopovers are
     * cleared before the route is applied.
     */
    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> list) {
        if (list != null && list.size() > 0) {
            stopovers.clear();
            applyRouteAddresses(list);
        }
    }

    /**
     * Fills pick-up from "UP" and drop-off from "DOWN", with null addresses shown as empty. Each
     * "VIA" becomes a stopover whose sequence is its index in the whole list, so a stop right
     * after "UP" gets 1. getType must not be null. The rebuilt list is then passed to
     * clearStopovers and restoreStopovers.
     */
    private void applyRouteAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> list) {
        for(int i=0;i<list.size();i++){
            if (list.get(i).getType().equals("UP")) {
                header.upLocationEdit.setText(StringDefaults.orEmpty(list.get(i).getAddress()));
            } else if (list.get(i).getType().equals("DOWN")) {
                header.downLocationEdit.setText(StringDefaults.orEmpty(list.get(i).getAddress()));
            } else if (list.get(i).getType().equals("VIA")) {
                StopoverBean stopoverBean = new StopoverBean();
                stopoverBean.setPlace(list.get(i).getAddress());
                stopoverBean.setLat(list.get(i).getLat());
                stopoverBean.setLng(list.get(i).getLng());
                stopoverBean.setSequence(i);
                stopovers.add(stopoverBean);
            }
        }
        stopoverManager.clearStopovers(stopovers);
        stopoverManager.restoreStopovers(getActivity(), this, stopovers, ownAddresses, false);
    }
}
