/*
 * Builds a supplementary refueling record for a vehicle, checks it, and passes it as JSON to a
 * confirmation dialog. When the view is created, the driver defaults to the logged-in user from
 * the "user_info_car" preferences and the refuel time defaults to the current minute; one request
 * then loads the drivers, cars, oil companies, reasons and oil types. Choosing a car starts a
 * chain of requests: first the car's last mileage, oil type and card units, then the cards for the
 * chosen unit. A changeTime flag decides whether that chain picks default values again. Fee edits
 * pass through a shared Handler that computes a discount after a short delay, and submit() checks
 * the fields in a fixed order before it fills SupplementData.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.SingleItemSelectWheelView;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.DriverSelectorActivity;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CarBaseBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.NameDesBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderBaseDTO;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingApplyModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingCarLastInfoModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.SelectDriverEvent;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.StationBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.StationLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.CarSearchPopup;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.CardSearchPopup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.dialog.DateTimePickerDialog;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.PayWayBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.SupplementData;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.DriverSelectAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 补单页面
 */
public class RefuelingSupplementFragment extends BaseFragment implements View.OnClickListener, CarSearchPopup.OnCarSelectedListener, CardSearchPopup.OnCardSelectedListener,
        DriverSelectAdapter.DriverSelectListener {
    private static final String TAG = RefuelingSupplementFragment.class.getSimpleName();
    /**
     * Key that newInstance uses to store its single argument in the arguments Bundle; onCreate
     * reads the value back with the same key.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Argument from newInstance; stays null when the fragment is created without arguments.
     */
    private String paramValue;
    private String organId;//登陆用户所属机构
    /**
     * belongSource and areaId are read from preferences in onCreate and sent only with the initial
     * form-data request in loadRefuelingInfo.
     */
    private String belongSource;
    private String areaId;
    private String orgName;
    private String userId;
    private String applyUserName;//申请人名称
    private String applyUserPhone;//申请人联系电话

    /**
     * These view references are assigned in initViews from the inflated layout. They stay null
     * until onViewCreated has run, so no listener or request callback may touch them earlier.
     */
    private TextView driverNameTv;
    private TextView carNoTv;
    private TextView companyTv;
    /**
     * The station field is editable, so the user may type a name that is not in stationList;
     * submit() resolves the typed name against the list when it builds the record.
     */
    private EditText stationEdt;
    private ImageView stationImage;
    /**
     * The address field is cleared every time the station text changes, whether the user types or
     * a picker sets the text.
     */
    private ContainsEmojiEditText oilAddressEdt;
    private TextView timeTv;
    private TextView reasonTv;
    private ContainsEmojiEditText origFeeEdt;
    private ContainsEmojiEditText realFeeEdt;
    private TextView discountTv;
    private TextView payWayTv;
    private TextView oilCardTv;
    private TextView oilCardNoTv;
    private View oilCardView;
    private TextView oilCardUnitTv;
    private TextView oilCardUnitLabel;
    private View oilCardUnitDivider;
    private ContainsEmojiEditText oilAmountEdt;
    private TextView oilsTv;
    /**
     * Shows the previous mileage returned by loadCarLastInfo; it is blanked whenever the car or
     * the refuel time changes.
     */
    private TextView lastMilesTv;
    private ContainsEmojiEditText milesEdt;
    private ContainsEmojiEditText noteEdt;
    private CardView infoCard;
    private CardView picCard;
    private NoScrollGridView picGridView;
    private BigButton submitBtn;
    private ImageView payNeedImage;

    /**
     * Filled by the initial request. carSelectAdapter is built right after carList is assigned, so
     * a non-empty carList means the popup already exists.
     */
    private List<CarBaseBean> carList;
    private CarBaseBean selectedCar;
    private CarSearchPopup carSelectAdapter;
    /**
     * The wheel is created once, on the first click, and then reused. oilCompanyIndex keeps the
     * position that was last chosen.
     */
    private SingleItemSelectWheelView<NameDesBean> oilCompanyWheel;
    private List<NameDesBean> oilCompanyList;
    private NameDesBean selectedOilCompany;
    private int oilCompanyIndex;
    /**
     * This wheel is rebuilt on each open because stationList is replaced whenever the company
     * changes. stationIndex is reset to 0 on each company change.
     */
    private SingleItemSelectWheelView<StationBean> stationWheel;
    private List<StationBean> stationList;
    private StationBean selectedStation;
    private int stationIndex;

    /**
     * Same lazy, reuse-once pattern as the company wheel. The reason is optional and is only sent
     * when selectedReason is set.
     */
    private SingleItemSelectWheelView<NameDesBean> reasonWheel;
    private List<NameDesBean> reasonList;
    private NameDesBean selectedReason;
    private int reasonIndex;

    /**
     * selectedOilType can also be filled from the car's last order in loadCarLastInfo. In that
     * case oilTypeIndex is not updated, so the wheel still opens at its previous position.
     */
    private SingleItemSelectWheelView<NameDesBean> oilTypeWheel;
    private List<NameDesBean> oilTypeList;
    private NameDesBean selectedOilType;
    private int oilTypeIndex;

    /**
     * Captured once, when the fragment instance is created. It supplies the default refuel time
     * and the first default of the time picker.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * These hold the values last returned by DateTimePickerDialog. When all three are zero,
     * showTimePicker treats the time as never picked.
     */
    private int pickedYearIndex = 0;
    private int pickedMonthIndex = 0;
    private int pickedDayIndex = 0;
    private String pickedHourText = "0";
    private String pickedMinuteText = "0";
    private String pickedSecondText = "0";

    /**
     * Text in the "yyyy-MM-dd HH:mm" pattern. It is shown in timeTv, sent with the last-info
     * request so mileage matches the time, and copied into the submitted record.
     */
    private String oilTime;

    /**
     * First value returned by the time dialog; it is handed back unchanged as the first argument
     * of setDefaultValues.
     */
    private int pickedHourOffset = 0;

    /**
     * Flag sent as isExternalDriver. It stays "NO" until the driver selector returns a result,
     * which replaces it with that result's extra.
     */
    private String externalDriverInfo = "NO";
    /**
     * Starts as the logged-in user built in onViewCreated. It is replaced by onActivityResult or
     * onDriverSelected, and submit() stops while it is null.
     */
    private DriverBaseBean selectedDriver;
    /**
     * Driver choices from the initial request, handed to DriverSelectorActivity through a sticky
     * EventBus event.
     */
    private List<DriverBaseBean> driverList;

    /**
     * Manages the photo grid. submit() reads its upload state and the uploaded paths from it.
     */
    private ImageGridManager imageSelector;
    private ArrayList<SingleImage> selectedImages;

    private SingleItemSelectWheelView<PayWayBean> payWayWheel;
    /**
     * The five fixed payment methods. Index 0, the oil card, is the default, so the oil-card rows
     * start out visible.
     */
    private List<PayWayBean> payWayList = new ArrayList<>();
    private int payWayIndex = 0;

    /**
     * True only when discountCalculator last produced a discount value; it is sent as hasDiscount.
     */
    private boolean discountApplied = false;
    /**
     * Card units for the current car. loadCarLastInfo replaces the contents in place, and only
     * when the response list is non-empty.
     */
    private List<OilCardUnitBean> oilCardUnitList = new ArrayList<>();
    private SingleItemSelectWheelView<OilCardUnitBean> oilCardUnitWheel;
    private int oilCardUnitIndex;
    /**
     * Required before the card picker can open, and required at submit when the payment method is
     * the oil card.
     */
    private OilCardUnitBean selectedOilCardUnit;
    /**
     * 加油卡
     */
    private List<CardBean> oilCardList = new ArrayList<>();
    /**
     * Built with the oilCardList instance, which loadOilCards clears and refills in place rather
     * than replacing.
     */
    private CardSearchPopup oilCardAdapter;
    private CardBean selectedCard;

    /**
     * Set from the "isdriver" preference; it is true only for the exact text "YES".
     */
    private boolean isDriver = false;

    /**
     * Empty while unknown; set to "0.00" when the server has no mileage. checkMileage compares the
     * entered mileage against it, and it is sent as preWatch when non-empty.
     */
    private String lastMileage;

    public RefuelingSupplementFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment RefuelingSupplementFragment.
     */
    public static RefuelingSupplementFragment newInstance(String param1) {
        RefuelingSupplementFragment fragment = new RefuelingSupplementFragment();
        Bundle args = new Bundle();
        // Storing the argument in the Bundle lets the framework supply it again when it recreates
        // the fragment through the empty constructor.
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment is created through the constructor instead of
        // newInstance.
        if (getArguments() != null) {
            paramValue = getArguments().getString(ARG_PARAM1);
        }
        // Login data is read once here. Missing keys become empty strings, which are still put
        // into the request parameters.
        SharedPreferences sp = CommonUtils.getSharedPreferences(getContext(), "user_info_car");
        organId = sp.getString("organid", "");
        belongSource = sp.getString("belongSource", "");
        areaId = sp.getString("areaId", "");
        orgName = sp.getString("orgnaname", "");
        userId = sp.getString("userid", "");
        applyUserName = sp.getString("applyUserRealName", "");
        applyUserPhone = sp.getString("applyUserPhone", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refueling_fuel_charging_supplement_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preferences are read again here to build the default driver and the isDriver flag.
        SharedPreferences sp = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        // The value stored under "applyUserId" becomes the default driver's user id.
        String orgId = sp.getString("applyUserId", "");
        String userName = sp.getString("username", "");
        String phone = sp.getString("applyUserPhone", "");
        String realName = sp.getString("applyUserRealName", "");
        isDriver = "YES".equals(sp.getString("isdriver", ""));
        // Calendar.MONTH is zero-based, hence the +1. The parts are joined without padding and
        // passed through DateUtils2 parse and format with the minute pattern to produce the text
        // shown in timeTv.
        oilTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm",
                DateUtils2.parseDate(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND)
                        , "yyyy-MM-dd HH:mm"));

        // initViews must run first, because timeTv and driverNameTv are used right after it.
        // bindListeners comes after the default driver text is set.
        initViews(getView());
        timeTv.setText(oilTime);
        selectedDriver = new DriverBaseBean();
        selectedDriver.setUserId(orgId);
        selectedDriver.setPhone(phone);
        selectedDriver.setUserName(userName);
        selectedDriver.setRealName(realName);
        driverNameTv.setText(realName);
        bindListeners();
        initImageSelector();
        // The request is asynchronous. Until it completes, carList and the other choice lists stay
        // null, and their pickers show the no-data toast.
        loadRefuelingInfo();
        // Runs after initViews, because the card popup is built on oilCardNoTv and shares
        // oilCardList.
        initOilCardAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending discountCalculator run, so it cannot read or write the view fields
        // after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews(View rootView) {
        driverNameTv = rootView.findViewById(R.id.show_driver_tv);

        carNoTv = rootView.findViewById(R.id.show_car_no_tv);

        companyTv = rootView.findViewById(R.id.show_company_tv);

        stationEdt = rootView.findViewById(R.id.show_station_tv);
        stationImage = rootView.findViewById(R.id.station_image);

        oilAddressEdt = rootView.findViewById(R.id.show_oil_address_tv);

        timeTv = rootView.findViewById(R.id.show_time_tv);

        reasonTv = rootView.findViewById(R.id.show_refueling_reason_tv);

        origFeeEdt = rootView.findViewById(R.id.show_orig_fee_edt);
        origFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(origFeeEdt, 5, 2));
        realFeeEdt = rootView.findViewById(R.id.show_real_fee_edt);
        realFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(realFeeEdt, 5, 2));
        discountTv = rootView.findViewById(R.id.show_discount_tv);

        payWayTv = rootView.findViewById(R.id.show_pay_way_tv);
        oilCardTv = rootView.findViewById(R.id.oil_card_tv);
        oilCardNoTv = rootView.findViewById(R.id.show_oil_card_tv);
        oilCardView = rootView.findViewById(R.id.oil_card_view);
        oilCardUnitTv = rootView.findViewById(R.id.show_oil_card_unit_tv);
        oilCardUnitLabel = rootView.findViewById(R.id.oil_card_unit_tv);
        oilCardUnitDivider = rootView.findViewById(R.id.oil_card_unit_divider);
        oilAmountEdt = rootView.findViewById(R.id.amount_oils_edt);
        oilAmountEdt.setFilters(DecimalInputUtils.decimalInputFilters(oilAmountEdt, 4, 2));
        oilsTv = rootView.findViewById(R.id.show_oils_tv);
        lastMilesTv = rootView.findViewById(R.id.last_miles_edt);
        milesEdt = rootView.findViewById(R.id.miles_edt);
        milesEdt.setFilters(DecimalInputUtils.decimalInputFilters(milesEdt, 7, 2));
        noteEdt = rootView.findViewById(R.id.note_edt);

        infoCard = rootView.findViewById(R.id.info_card);
        picGridView = rootView.findViewById(R.id.pic_grid_view);
        picCard = rootView.findViewById(R.id.pic_card);

        submitBtn = rootView.findViewById(R.id.submit_btn);
        payNeedImage = rootView.findViewById(R.id.pic_need_image);
        // The photo-required marker is shown under the same condition that makes submit() demand
        // at least one uploaded photo: fuelStatusA equal to "YES".
        if ("YES".equals(RefuelingUrls.fuelStatusA)) {
            payNeedImage.setVisibility(View.VISIBLE);
        } else {
            payNeedImage.setVisibility(View.GONE);
        }

        // Each entry pairs a display name, sent as payTypeStr, with a type code, sent as
        // tradeType. The code "OILCARD" is the only one that shows the card rows.
        payWayList.add(new PayWayBean(getString(R.string.car_easy_refueling_way_card), "OILCARD"));
        payWayList.add(new PayWayBean(getString(R.string.car_easy_refueling_way_money), "CASH"));
        payWayList.add(new PayWayBean(getString(R.string.refueling_way_card), "BANKCARD"));
        payWayList.add(new PayWayBean(getString(R.string.refueling_way_alipay), "ALIPAY"));
        payWayList.add(new PayWayBean(getString(R.string.refueling_way_wx), "WECHAT"));

        // payWayIndex is 0 here, so the oil card becomes the default. oilCardUnitList is still
        // empty at this point, so updateOilCardVisibility only shows the rows and picks no unit.
        selectedPayWay = payWayList.get(payWayIndex);
        updateOilCardVisibility(selectedPayWay.getPayType().equals("OILCARD"));
        payWayTv.setText(selectedPayWay.getName());
    }

    private void bindListeners() {
        driverNameTv.setOnClickListener(this);
        carNoTv.setOnClickListener(this);
        companyTv.setOnClickListener(this);
        stationImage.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        reasonTv.setOnClickListener(this);
        oilCardUnitTv.setOnClickListener(this);
        oilCardNoTv.setOnClickListener(this);
        oilsTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        payWayTv.setOnClickListener(this);
        // Both fee fields trigger the same delayed discountCalculator, so a change in either field
        // recomputes the discount.
        origFeeEdt.addTextChangedListener(oilAmountWatcher);
        realFeeEdt.addTextChangedListener(realFeeWatcher);
        // Clearing the address on any station change keeps a stale address from staying next to a
        // different station name.
        stationEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because this fires on programmatic setText too, the station picker must set the
                // address after the name, or the address would be wiped.
                oilAddressEdt.setText("");
            }
        });
    }

    private void loadRefuelingInfo() {
        // A single request fills every choice list of the form: drivers, cars, oil companies,
        // reasons and oil types.
        Map<String, String> params = new HashMap<>();
        // The deploySign value comes from one of two constants in the config build, or from
        // CommonUtils otherwise. The same block appears in loadCarLastInfo and loadOilCards.
        if (CommonUtils.isConfigVersion()) {
            //配置版本获取部署标识
            boolean temp = CommonUtils.isPrimaryDeploy();
            if (temp) {
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDeploySign(params, "deploySign");//获取部署标识
        }
        params.put("organId", organId);
        params.put("belongSource", belongSource);
        params.put("areaId", areaId);
        params.put("isNeedInterceptUrl", "YES");

        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        task.setLoadingStyle(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> object) {
                try {
                    // A non-success result shows the server message. A missing key or null value
                    // throws instead, and the catch block shows the generic data-exception toast.
                    if (!"success".equals(object.get("result").toString())) {
                        String msg = object.get("message").toString();
                        CommonUtils.showToast(getActivity(), msg);
                    } else {
                        String json = object.get("model").toString();
                        RefuelingApplyModel model = JsonUtils.parseObject(json, RefuelingApplyModel.class);
                        if (model == null) {
                            // Throwing here sends a null parse result into the catch block, so the
                            // user sees the data-exception toast.
                            throw new Exception("model null");
                        }
                        driverList = model.getDriverList();
                        carList = model.getCarList();
                        // The car popup is built right after carList is assigned. This is why the
                        // non-empty check in showCarSelector also guarantees the popup exists.
                        initCarAdapter();
                        oilCompanyList = model.getOilCompanyList();
                        // If getBackEnum() returns null, this line throws. The lists assigned
                        // above it are kept, and the catch block shows the data-exception toast.
                        reasonList = model.getBackEnum().getOilReasonList();
                        oilTypeList = model.getBackEnum().getOilTypeList();
                        // The oil types are also handed to the shared OilTypeLookup instance, for
                        // use outside this fragment.
                        OilTypeLookup.getInstance().setList(oilTypeList);
                    }
                } catch (Exception e) {
                    CommonUtils.showToastRes(getActivity(), R.string.data_exception);
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderToAddApplyUrl, params);
    }

    private void initCarAdapter() {
        // The car popup is anchored on carNoTv and reports each choice back through onCarSelected.
        carSelectAdapter = new CarSearchPopup(getActivity(), carNoTv, carNoTv, carList);
        carSelectAdapter.setOnCarSelectedListener(this);
    }

    private void initOilCardAdapter() {
        oilCardAdapter = new CardSearchPopup(getActivity(), oilCardNoTv, oilCardList);
        oilCardAdapter.setOnCardSelectedListener(this);
    }

    private void initImageSelector() {
        // Binds the image grid manager to picGridView with the add-photo drawable as its add cell.
        imageSelector = ImageGridManager.newInstance(getActivity(), picGridView, 5, R.drawable.car_easy_photo_add_normal);
    }

    private void showCarSelector() {
        if (carList != null && carList.size() > 0) {
            carSelectAdapter.show();
        } else {
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    private void showOilCompanyPicker() {
        if (oilCompanyList != null && oilCompanyList.size() > 0) {
            // Items and the starting index are set only when the wheel is first built; later opens
            // reuse it with whatever position it holds.
            if (oilCompanyWheel == null) {
                oilCompanyWheel = new SingleItemSelectWheelView<>(getActivity());
                oilCompanyWheel.setTitle(getActivity().getString(R.string.oil_company));
                oilCompanyWheel.setItems(oilCompanyList);
                oilCompanyWheel.setSelectedIndex(oilCompanyIndex);
                oilCompanyWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean object) {
                        return object.getDesc();
                    }
                });
                oilCompanyWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean object) {
                        // The selection resets the station state: stationIndex goes back to the
                        // top, the chosen station is cleared, and the station list is reloaded for
                        // the new company.
                        oilCompanyIndex = oilCompanyWheel.getSelectedIndex();
                        stationIndex = 0;
                        selectedOilCompany = object;
                        companyTv.setText(selectedOilCompany.getDesc());
                        selectedStation = null;
                        // Clearing the station text also clears the address, through the station
                        // watcher.
                        stationEdt.setText("");
                        loadStations();
                    }
                });
                oilCompanyWheel.setBottomStyle(1);
            }
            oilCompanyWheel.show();
        } else {
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    private void loadStations() {
        Map<String, String> params = new HashMap<>();
        // The company's name field, not its description, identifies it to the server.
        params.put("companyKey", selectedOilCompany.getName());
        params.put("organId", organId);
        params.put("isNeedInterceptUrl", "YES");

        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        task.setLoadingStyle(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> object) {
                try {
                    if (!"success".equals(object.get("result").toString())) {
                        String msg = object.get("message").toString();
                        CommonUtils.showToast(getActivity(), msg);
                    } else {
                        String json = object.get("model").toString();
                        Map map = JsonUtils.parseMap(json);
                        // oilStationList is expected to be a JSON string inside the model. Any
                        // other type causes a ClassCastException, which the catch block turns into
                        // a null stationList.
                        String stationsJson = (String) map.get("oilStationList");
                        TypeToken<List<StationBean>> typeToken = new TypeToken<List<StationBean>>() {
                        };
                        stationList = JsonUtils.parseList(stationsJson, typeToken);
                    }
                } catch (Exception e) {
                    // A null list makes showStationPicker show the no-data toast instead of
                    // stations from a failed load.
                    stationList = null;
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderFindOilStationInfoUrl, params);
    }

    private void showStationPicker() {
        // Stations depend on the company, so the company must be chosen first.
        if (selectedOilCompany == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.car_easy_refueling_apply_company_first));
        } else if (stationList != null && stationList.size() > 0) {
            // A new wheel is built on every open because stationList may have been replaced since
            // the last one.
            stationWheel = new SingleItemSelectWheelView<>(getActivity());
            stationWheel.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_station));
            stationWheel.setItems(stationList);
            stationWheel.setSelectedIndex(stationIndex);
            stationWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<StationBean>() {
                @Override
                public String formatText(StationBean object) {
                    return object.getOilOrganName();
                }
            });
            stationWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<StationBean>() {
                @Override
                public void onClick(StationBean object) {
                    selectedStation = object;
                    // The name is set first, because its watcher clears the address; the address
                    // is filled afterwards from the chosen station.
                    stationEdt.setText(selectedStation.getOilOrganName());
                    oilAddressEdt.setText(selectedStation.getOilOrganAddress());
                    stationIndex = stationWheel.getSelectedIndex();
                }
            });
            stationWheel.setBottomStyle(1);
            stationWheel.show();
        } else {
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    private void showTimePicker() {
        DateTimePickerDialog timePicker = new DateTimePickerDialog(getActivity(), getString(R.string.oil_time));
        // Before any pick, the dialog defaults to the hour and minute of the calendar captured
        // when the fragment was created.
        if (pickedYearIndex == 0 && pickedMonthIndex == 0 && pickedDayIndex == 0) {
            timePicker.setDefaultTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            // Restores the previous pick. The hour and minute texts are parsed back to int, and
            // they start as "0".
            timePicker.setDefaultValues(pickedHourOffset, pickedYearIndex, pickedMonthIndex, pickedDayIndex, Integer.parseInt(pickedHourText), Integer.parseInt(pickedMinuteText));
        }
        timePicker.useBottomStyle(1);
        timePicker.show();
        // The listener is attached after show(); the dialog calls it only when the user confirms a
        // value.
        timePicker.setOnDateTimeSelectedListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {
            @Override
            public void onClick(int daya, int dayb, int dayc, int dayd, String hour, String minute) {
                pickedHourOffset = daya;
                pickedYearIndex = dayb;
                pickedMonthIndex = dayc;
                pickedDayIndex = dayd;
                pickedHourText = hour;
                pickedMinuteText = minute;
                // The returned values are joined without zero padding and passed through
                // DateUtils2 with the minute pattern, so oilTime and timeTv get a single
                // normalized form.
                String timeStr = pickedYearIndex + "-" + pickedMonthIndex + "-" + pickedDayIndex + " " + pickedHourText + ":" + pickedMinuteText;
                oilTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm",
                        DateUtils2.parseDate(timeStr, "yyyy-MM-dd HH:mm"));
                timeTv.setText(oilTime);

                //切换时间，需要重新获取km数
                lastMileage = "";
                lastMilesTv.setText("");
                if (selectedCar != null) {
                    loadCarLastInfo(selectedCar.getCarId(), true);
                }
            }
        });
    }

    private void showReasonPicker() {
        if (reasonList != null && reasonList.size() > 0) {
            if (reasonWheel == null) {
                reasonWheel = new SingleItemSelectWheelView<>(getActivity());
                reasonWheel.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_reason));
                reasonWheel.setItems(reasonList);
                reasonWheel.setSelectedIndex(reasonIndex);
                reasonWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean object) {
                        return object.getDesc();
                    }
                });
                reasonWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean object) {
                        selectedReason = object;
                        reasonTv.setText(selectedReason.getDesc());
                        reasonIndex = reasonWheel.getSelectedIndex();
                    }
                });
                reasonWheel.setBottomStyle(1);
            }
            reasonWheel.show();
        } else {
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    private void showOilTypePicker() {
        if (oilTypeList != null && oilTypeList.size() > 0) {
            if (oilTypeWheel == null) {
                oilTypeWheel = new SingleItemSelectWheelView<>(getActivity());
                oilTypeWheel.setTitle(getActivity().getString(R.string.oil_style_oils));
                oilTypeWheel.setItems(oilTypeList);
                oilTypeWheel.setSelectedIndex(oilTypeIndex);
                oilTypeWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean object) {
                        return object.getDesc();
                    }
                });
                oilTypeWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean object) {
                        selectedOilType = object;
                        oilsTv.setText(selectedOilType.getDesc());
                        oilTypeIndex = oilTypeWheel.getSelectedIndex();
                    }
                });
                oilTypeWheel.setBottomStyle(1);
            }
            oilTypeWheel.show();
        } else {
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    private void openDriverSelector() {
        Intent intent = new Intent(getActivity(), DriverSelectorActivity.class);
        SelectDriverEvent event = new SelectDriverEvent();
        event.setDriverList(driverList);
        // Request code 123 is the value onActivityResult checks for.
        startActivityForResult(intent, 123);
        // Posted as sticky, so a subscriber that registers after the activity starts still
        // receives the driver list.
        EventBus.getDefault().postSticky(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the driver selector, with request code 123, is handled
        // here.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            String driverJson = data.getStringExtra("driver");
            // Replaces the default "NO" with the returned extra. getStringExtra returns null when
            // the extra is absent.
            externalDriverInfo = data.getStringExtra("external_driver");
            // A null or empty driver extra yields a null driver. That clears the name and makes
            // submit() stop at its first check.
            selectedDriver = new Gson().fromJson(driverJson, DriverBaseBean.class);
            if (selectedDriver != null) {
                driverNameTv.setText(selectedDriver.getRealName());
            } else {
                driverNameTv.setText("");
            }
        }
    }

    private void showOilCardPicker() {
        // Cards belong to a car and a unit, so both must be chosen. The popup is then filtered by
        // the car id before it is shown.
        if (selectedCar == null) {
            CommonUtils.showToastRes(getActivity(), R.string.refueling_select_car_first);
        } else if (selectedOilCardUnit == null) {
            CommonUtils.showToastRes(getActivity(), R.string.refueling_oil_card_unit_hint);
        } else {
            oilCardAdapter.applyFilter(selectedCar.getCarId());
            oilCardAdapter.show();
        }
    }

    private void showOilCardUnitPicker() {
        // A car must be chosen first. The wheel is rebuilt on each open because oilCardUnitList is
        // refreshed for each car.
        if (selectedCar == null) {
            CommonUtils.showToastRes(getActivity(), R.string.refueling_select_car_first);
        } else if (oilCardUnitList != null && oilCardUnitList.size() > 0) {
            oilCardUnitWheel = new SingleItemSelectWheelView<>(getActivity());
            oilCardUnitWheel.setTitle(getActivity().getString(R.string.refueling_card_unit));
            oilCardUnitWheel.setItems(oilCardUnitList);
            oilCardUnitWheel.setSelectedIndex(oilCardUnitIndex);
            oilCardUnitWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {
                @Override
                public String formatText(OilCardUnitBean object) {
                    return object.getOrganName();
                }
            });
            oilCardUnitWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {
                @Override
                public void onClick(OilCardUnitBean object) {
                    // Picking a unit reloads the cards with changeTime false, which may
                    // auto-select the first card if it is bound to the car.
                    oilCardUnitIndex = oilCardUnitWheel.getSelectedIndex();
                    selectedOilCardUnit = object;
                    oilCardUnitTv.setText(selectedOilCardUnit.getOrganName());
                    if(selectedCar != null) {
                        loadOilCards(selectedCar.getCarId(), selectedOilCardUnit.getOrganId(), false);
                    }
                }
            });
            oilCardUnitWheel.setBottomStyle(1);
            oilCardUnitWheel.show();
        } else {
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id. Both the oils_tv and show_oils_tv ids open the oil-type
        // picker.
        int id = v.getId();
        if (id == R.id.show_car_no_tv) {
            showCarSelector();
        } else if (id == R.id.show_company_tv) {
            showOilCompanyPicker();
        } else if (id == R.id.station_image) {
            showStationPicker();
        } else if (id == R.id.show_time_tv) {
            showTimePicker();
        } else if (id == R.id.show_refueling_reason_tv) {
            showReasonPicker();
        } else if (id == R.id.oils_tv) {
            showOilTypePicker();
        } else if (id == R.id.submit_btn) {
            submit();
        } else if (id == R.id.show_driver_tv) {
            openDriverSelector();
        } else if (id == R.id.show_oil_card_tv) {
            showOilCardPicker();
        } else if (id == R.id.show_oils_tv) {
            showOilTypePicker();
        } else if (id == R.id.show_oil_card_unit_tv) {
            showOilCardUnitPicker();
        } else if (id == R.id.show_pay_way_tv) {
            showPayWayPicker();
        }
    }

    @Override
    public void onDriverSelected(DriverBaseBean userBean) {
        selectedDriver = userBean;
        if (selectedDriver != null) {
            driverNameTv.setText(selectedDriver.getRealName());
        } else {
            driverNameTv.setText("");
        }
    }

    @Override
    public void onCarSelected(CarBaseBean object) {
        // A new car resets the unit, the unit index, the card and the last mileage before
        // loadCarLastInfo runs with changeTime false. That lets the response auto-select the first
        // unit again.
        selectedCar = object;
        if (selectedCar != null) {
            carNoTv.setText(selectedCar.getCarNo());

            selectedOilCardUnit = null;
            oilCardUnitTv.setText("");
            oilCardUnitIndex = 0;
            selectedCard = null;
            oilCardNoTv.setText("");

            lastMileage = "";
            lastMilesTv.setText("");
            loadCarLastInfo(selectedCar.getCarId(), false);
        } else {
            // With no car, the oil type is also cleared, because it may have come from that car's
            // last order.
            selectedOilType = null;
            oilsTv.setText("");
            selectedOilCardUnit = null;
            oilCardUnitTv.setText("");
            oilCardUnitIndex = 0;
            selectedCard = null;
            oilCardNoTv.setText("");
            lastMileage = "";
            lastMilesTv.setText("");
        }
    }

    /**
     * Set in initViews and changed only through the payment picker; submit() reads its type code
     * to decide whether the oil-card unit and card are required.
     */
    PayWayBean selectedPayWay;

    /**
     * Shows or hides the six oil-card views together. Showing picks the first known unit and
     * reloads cards when a car is set. Hiding clears the unit and card, so submit() neither
     * requires nor sends them.
     */
    private void updateOilCardVisibility(boolean visible) {
        if (visible) {
            oilCardTv.setVisibility(View.VISIBLE);
            oilCardView.setVisibility(View.VISIBLE);
            oilCardNoTv.setVisibility(View.VISIBLE);
            oilCardUnitLabel.setVisibility(View.VISIBLE);
            oilCardUnitTv.setVisibility(View.VISIBLE);
            oilCardUnitDivider.setVisibility(View.VISIBLE);
            // The unit list is empty until a car's info arrives, so showing the rows earlier
            // selects nothing.
            if (!oilCardUnitList.isEmpty()) {
                selectedOilCardUnit = oilCardUnitList.get(0);
                oilCardUnitTv.setText(selectedOilCardUnit.getOrganName());
                if(selectedCar != null && selectedOilCardUnit != null) {
                    loadOilCards(selectedCar.getCarId(), selectedOilCardUnit.getOrganId(), false);
                }
            }
        } else {
            oilCardTv.setVisibility(View.GONE);
            oilCardView.setVisibility(View.GONE);
            oilCardNoTv.setVisibility(View.GONE);
            oilCardUnitLabel.setVisibility(View.GONE);
            oilCardUnitTv.setVisibility(View.GONE);
            oilCardUnitDivider.setVisibility(View.GONE);
            selectedOilCardUnit = null;
            oilCardUnitTv.setText("");
            selectedCard = null;
            oilCardNoTv.setText("");
        }
    }

    /**
     * Fetches the car's last order at oilTime and fills in the previous mileage, the oil type and
     * the card units. changeTime true means only the time changed, so the unit and card are not
     * auto-picked again.
     */
    private void loadCarLastInfo(String carId, final boolean changeTime) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("oilTime", oilTime);
        params.put("organId", organId);
        if (CommonUtils.isConfigVersion()) {
            //配置版本获取部署标识
            boolean temp = CommonUtils.isPrimaryDeploy();
            if (temp) {
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDeploySign(params, "deploySign");//获取部署标识
        }
        params.put("isNeedInterceptUrl", "YES");

        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        task.setLoadingStyle(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> object) {
                try {
                    if (!"success".equals(object.get("result").toString())) {
                        String msg = object.get("message").toString();
                        CommonUtils.showToast(getActivity(), msg);
                    } else {
                        String json = object.get("model").toString();
                        RefuelingCarLastInfoModel lastInfoModel = JsonUtils.parseObject(json, RefuelingCarLastInfoModel.class);
                        if (lastInfoModel == null) {
                            CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                        } else {
                            if (lastInfoModel.getOrderBaseDTO() != null) {
                                OrderBaseDTO orderBaseDTO = lastInfoModel.getOrderBaseDTO();
                                // The oil type is cleared when the last order has no description.
                                // It is set again below only when both the type and the
                                // description are present and are not the text "null".
                                if (!JsonUtils.isNotEmpty(orderBaseDTO.getOilTypeDesc())) {
                                    selectedOilType = null;
                                    oilsTv.setText("");
                                }

                                if (orderBaseDTO.getOrderCarDTO() != null) {
                                    lastMileage = orderBaseDTO.getOrderCarDTO().getMile();
                                    // An empty mileage, or the text "null", becomes "0.00". For
                                    // example, with "0.00" stored, an entered mileage of 15 passes
                                    // checkMileage.
                                    if (TextUtils.isEmpty(lastMileage) || "null".equals(lastMileage)) {
                                        lastMileage = "0.00";
                                    }
                                    lastMilesTv.setText(StringDefaults.orEmpty(lastMileage));
                                    // Checks a mileage the user has already typed against the
                                    // newly loaded value, and shows a toast if it is not greater.
                                    checkMileage();
                                }

                                String oilType = orderBaseDTO.getOilType();
                                String oilTypeStr = orderBaseDTO.getOilTypeDesc();
                                if (!TextUtils.isEmpty(oilTypeStr) && !"null".equals(oilTypeStr)
                                        && !TextUtils.isEmpty(oilType) && !"null".equals(oilType)) {
                                    selectedOilType = new NameDesBean();
                                    selectedOilType.setDesc(oilTypeStr);
                                    selectedOilType.setName(oilType);
                                    oilsTv.setText(oilTypeStr);
                                }
                            }

                            List<OilCardUnitBean> oilCardUnitBeans = lastInfoModel.getOilCardList();
                            // The unit list is replaced only when the response has units.
                            // Otherwise the earlier contents remain.
                            if (oilCardUnitBeans != null && !oilCardUnitBeans.isEmpty()) {
                                oilCardUnitList.clear();
                                oilCardUnitList.addAll(oilCardUnitBeans);
                                // A first unit is auto-picked only on the car-change path, where
                                // onCarSelected has just cleared the unit. After a time change,
                                // the user's unit stays as it was.
                                if(selectedOilCardUnit == null && !changeTime) {
                                    selectedOilCardUnit = oilCardUnitList.get(0);
                                    oilCardUnitTv.setText(selectedOilCardUnit.getOrganName());
                                }

                                if(selectedCar != null && selectedOilCardUnit != null) {
                                    // changeTime is passed on, so loadOilCards also skips
                                    // auto-picking a card after a time change.
                                    loadOilCards(selectedCar.getCarId(), selectedOilCardUnit.getOrganId(), changeTime);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderFindCarOilInfoUrl, params);
    }

    /**
     * Checks the fields in a fixed order: driver, car, time, company, oil type, amount, mileage,
     * mileage above the last value, real fee, then the unit and card for oil-card payment, then
     * photos. The first failure shows a toast and stops.
     */
    private void submit() {
        if (selectedDriver == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.selectdriver));
        } else if (selectedCar == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.selectcarno));
        } else if (TextUtils.isEmpty(oilTime)) {
            CommonUtils.showToast(getActivity(), getString(R.string.oil_no_time));
        } else if (selectedOilCompany == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.car_easy_refueling_execute_choose_company));
        } else {
            // The typed station text, trimmed. It may match a listed station or be any other name.
            String stationNameInputted = stationEdt.getText().toString().trim();
            if (selectedOilType == null) {
                CommonUtils.showToast(getActivity(), getString(R.string.oil_no_oils));
            } else if (TextUtils.isEmpty(oilAmountEdt.getText().toString().trim())) {
                CommonUtils.showToast(getActivity(), getString(R.string.edit_oil_amount_oils));
            } else if (TextUtils.isEmpty(milesEdt.getText().toString().trim())) {
                CommonUtils.showToast(getActivity(), getString(R.string.edit_oil_stopwatch));
            } else if (checkMileage()) {
                return;
            } else {
                // The real fee is required, while the original fee may be empty and is sent as
                // typed.
                String realFee = realFeeEdt.getText().toString().trim();
                if (TextUtils.isEmpty(realFee)) {
                    CommonUtils.showToast(getActivity(), getString(R.string.refueling_real_fee_hint));
                    return;
                } else if (selectedPayWay != null && "OILCARD".equals(selectedPayWay.getPayType()) && selectedOilCardUnit == null) {
                    CommonUtils.showToast(getActivity(), getString(R.string.refueling_oil_card_unit_hint));
                    return;
                } else if (selectedPayWay != null && "OILCARD".equals(selectedPayWay.getPayType()) && selectedCard == null) {
                    CommonUtils.showToast(getActivity(), getString(R.string.refueling_oil_card_hint));
                    return;
                } else if (imageSelector.isAllUploaded()) {
                    CommonUtils.showToast(getActivity(), getString(R.string.upload_not_finished));
                    return;
                } else {
                    selectedImages = imageSelector.getUploadedImages();
                    // A photo is required only when fuelStatusA is "YES" and no uploaded image
                    // exists; selectedImages is then reset to null.
                    boolean checkRequiredPicture = "YES".equals(RefuelingUrls.fuelStatusA) && selectedImages.isEmpty();
                    if (checkRequiredPicture) {
                        CommonUtils.showToast(getActivity(), getString(R.string.upload_oil_stopwatch));
                        selectedImages = null;
                    } else {
                        SupplementData data = new SupplementData();
                        data.setDriverId(selectedDriver.getUserId());
                        data.setDriverName(selectedDriver.getRealName());
                        data.setDriverPhone(selectedDriver.getPhone());
                        data.setIsExternalDriver(externalDriverInfo);
                        data.setCarNo(selectedCar.getCarNo());
                        data.setCarId(selectedCar.getCarId());
                        data.setCarDeptId(selectedCar.getCarDeptId());
                        data.setCarDeptName(selectedCar.getCarDeptName());
                        data.setCarImg(selectedCar.getCarImg());
                        data.setBrand(selectedCar.getBrand());
                        data.setModel(selectedCar.getModel());
                        data.setColor(selectedCar.getColor());
                        data.setCarframeNo(selectedCar.getCarframeNo());
                        data.setMadaNo(selectedCar.getMadaNo());
                        data.setBuyTime(selectedCar.getBuyTime());
                        data.setGasUnit(selectedCar.getGasUnit());
                        data.setCarTypeName(selectedCar.getCarTypeName());
                        data.setOilCompany(selectedOilCompany.getName());
                        data.setOilCompanyDesc(selectedOilCompany.getDesc());
                        // The typed name is looked up in stationList through StationLookup. A
                        // match supplies both the station id and the name; otherwise only the
                        // typed name is sent, with no id.
                        StationBean stationBean = StationLookup.findStation(stationNameInputted, stationList);
                        if (stationBean != null) {
                            selectedStation = stationBean;
                            data.setOilOrganId(selectedStation.getOilOrganId());
                            data.setOilOrganName(selectedStation.getOilOrganName());
                        } else {
                            data.setOilOrganName(stationNameInputted);
                        }
                        // The address is sent as it stands, whether it was typed or filled by the
                        // station picker.
                        data.setStationAddress(oilAddressEdt.getText().toString().trim());
                        data.setOilTime(oilTime);
                        // The reason is optional. When none was picked, both reason fields are
                        // left unset.
                        if (selectedReason != null) {
                            data.setApplyReason(selectedReason.getName());
                            data.setApplyReasonStr(selectedReason.getDesc());
                        }
                        data.setOriginOilFee(origFeeEdt.getText().toString().trim());
                        data.setOilFee(realFee);
                        data.setHasDiscount(discountApplied);
                        // The discount is sent as the shown text, which is empty whenever
                        // discountCalculator found no valid ratio.
                        data.setDiscount(discountTv.getText().toString().trim());
                        data.setTradeType(selectedPayWay.getPayType());
                        data.setPayTypeStr(selectedPayWay.getName());
                        // The unit and the card are sent only when set. Switching away from
                        // oil-card payment clears both of them.
                        if(selectedOilCardUnit != null) {
                            data.setCardUnit(selectedOilCardUnit.getOrganName());
                            data.setCardUnitId(selectedOilCardUnit.getOrganId());
                        }
                        if(selectedCard != null) {
                            data.setCardNo(selectedCard.getCardNo());
                            data.setOilCardId(selectedCard.getOilCardId());
                        }
                        data.setOilNum(oilAmountEdt.getText().toString().trim());
                        data.setOilType(selectedOilType.getName());
                        data.setOilTypeStr(selectedOilType.getDesc());
                        data.setMiles(milesEdt.getText().toString().trim());
                        data.setNote(noteEdt.getText().toString().trim());
                        // Only the uploaded server paths of the images are sent, and the list is
                        // set only when at least one image exists.
                        if (selectedImages != null && !selectedImages.isEmpty()) {
                            List<String> imageUrls = new ArrayList<>();
                            for (SingleImage s : selectedImages) {
                                imageUrls.add(s.getUploadedPath());
                            }
                            data.setUploadImageList(imageUrls);
                        }
                        // preWatch is left out while lastMileage is empty, that is, before any car
                        // info has loaded.
                        if (!TextUtils.isEmpty(lastMileage)) {
                            data.setPreWatch(lastMileage);
                        }
                        // The whole record goes to the confirmation dialog as a JSON string;
                        // submit() itself sends nothing to the server.
                        String jsonString = new Gson().toJson(data);
                        LogUtils.debug(TAG, "***** Save SupplementDataBean ***** " + jsonString);
                        RefuelingSupplementConfirmDialog.newInstance(jsonString).
                                show(getFragmentManager(), "confirm_dialog");
                    }
                }
            }
        }
    }

    @Override
    public void onCardSelected(CardBean object) {
        // Callback from CardSearchPopup. A null card clears the shown number, and an oil-card
        // submit then stops at the card check.
        selectedCard = object;
        if (selectedCard != null) {
            if (selectedCard.isBindCard()) {
                oilCardNoTv.setText(selectedCard.getCardNo());
            } else {
                oilCardNoTv.setText(selectedCard.getCardNo());
            }

        } else {
            oilCardNoTv.setText("");
        }
    }

    /**
     * Returns true, after showing a toast, only when both mileages are present and the entered one
     * is not greater than the last. Missing or unparsable values return false, so they never block
     * submit().
     */
    private boolean checkMileage() {
        boolean result = false;
        if (milesEdt != null && !TextUtils.isEmpty(lastMileage) && !TextUtils.isEmpty(milesEdt.getText())) {
            String inputMileage = milesEdt.getText().toString();
            try {
                BigDecimal input = new BigDecimal(inputMileage);
                BigDecimal last = new BigDecimal(lastMileage);
                if (input.compareTo(last) <= 0) {
                    CommonUtils.showToastRes(getActivity(), R.string.refueling_compile_miles_hint);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Fetches the cards for a car and the unit that owns them, then refills oilCardList in place.
     * changeTime true keeps the current card choice.
     */
    private void loadOilCards(String carId, String belongOrgId, final boolean changeTime) {
        Map<String, String> params = new HashMap<>();
        if (CommonUtils.isConfigVersion()) {
            //配置版本获取部署标识
            boolean temp = CommonUtils.isPrimaryDeploy();
            if (temp) {
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDeploySign(params, "deploySign");//获取部署标识
        }
        params.put("organId", organId);
        params.put("belongOrganId", belongOrgId);
        params.put("carId", carId);
        params.put("isNeedInterceptUrl", "YES");

        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        task.setLoadingStyle(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> object) {
                try {
                    if (!"success".equals(object.get("result").toString())) {
                        String msg = object.get("message").toString();
                        CommonUtils.showToast(getActivity(), msg);
                    } else {
                        String json = object.get("model").toString();
                        Map map = JsonUtils.parseMap(json);

                        // A missing "oilCardList" key throws here, and the catch block shows the
                        // data-exception toast.
                        String oilCardListJson = map.get("oilCardList").toString();
                        TypeToken<List<CardBean>> typeToken = new TypeToken<List<CardBean>>() {
                        };
                        List<CardBean> cardBeans = JsonUtils.parseList(oilCardListJson, typeToken);
                        // The list is cleared before the response is checked, so an empty response
                        // leaves it empty, while selectedCard keeps its earlier value.
                        oilCardList.clear();
                        if (cardBeans != null && !cardBeans.isEmpty()) {
                            oilCardList.addAll(cardBeans);
                            // A card is auto-picked only outside a time change, and only when the
                            // first card's hasBindCar is "YES"; otherwise the card is cleared.
                            if(!changeTime) {
                                CardBean cardBean = oilCardList.get(0);
                                if (selectedCar.getCarId() != null && "YES".equals(cardBean.getHasBindCar())) {
                                    selectedCard = cardBean;
                                    oilCardNoTv.setText(selectedCard.getCardNo());
                                } else {
                                    oilCardNoTv.setText("");
                                    selectedCard = null;
                                }
                            }
                        }

                        // 刷新列表
                        if(oilCardAdapter != null) {
                            // The car filter is applied again so the popup reflects the refilled
                            // list.
                            oilCardAdapter.applyFilter(selectedCar.getCarId());
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderFindCardInfoByCarIdUrl, params);
    }


    /**
     * The wheel is built once over the fixed payWayList and then reused.
     */
    private void showPayWayPicker() {
        if (null == payWayWheel) {
            payWayWheel = new SingleItemSelectWheelView<>(getActivity());
            payWayWheel.setTitle(getString(R.string.refueling_pay_way));
            payWayWheel.setItems(payWayList);
            payWayWheel.setSelectedIndex(payWayIndex);
            payWayWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<PayWayBean>() {
                @Override
                public String formatText(PayWayBean object) {
                    return object.getName();
                }
            });
            payWayWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<PayWayBean>() {
                @Override
                public void onClick(PayWayBean object) {
                    payWayIndex = payWayWheel.getSelectedIndex();
                    if (null != object) {
                        // The visibility is updated before selectedPayWay is assigned. Choosing
                        // the oil card again, even when it is already chosen, re-picks the first
                        // unit and reloads the cards.
                        updateOilCardVisibility(object.getPayType().equals("OILCARD"));
                        selectedPayWay = object;
                        payWayTv.setText(selectedPayWay.getName());
                    }
                }
            });
            payWayWheel.setBottomStyle(1);
        }
        payWayWheel.show();
    }

    /**
     * Each edit cancels any pending calculation and schedules a new one 500 ms later. Typing "180"
     * quickly therefore runs the calculation once, after the last key.
     */
    private TextWatcher oilAmountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // discountCalculator and handler are declared further down, so they are still null
            // while these watchers are constructed. The callbacks run only after construction, and
            // this check guards the gap.
            if(origFeeEdt != null && discountCalculator != null) {
                handler.removeCallbacks(discountCalculator);
                handler.postDelayed(discountCalculator, 500);
            }
        }
    };

    private TextWatcher realFeeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(realFeeEdt != null && discountCalculator != null) {
                handler.removeCallbacks(discountCalculator);
                handler.postDelayed(discountCalculator, 500);
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; the
     * delayed calculation runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Computes the paid fee as a whole-number percentage of the original fee and shows it in
     * discountTv; an empty result sets discountApplied to false.
     */
    private Runnable discountCalculator = new Runnable() {
        @Override
        public void run() {
            if(origFeeEdt != null && realFeeEdt != null) {
                String origin = origFeeEdt.getText().toString().trim();
                String real = realFeeEdt.getText().toString().trim();
                // Either fee being empty clears the discount.
                if(TextUtils.isEmpty(origin)) {
                    discountTv.setText("");
                    discountApplied = false;
                } else if(TextUtils.isEmpty(real)) {
                    discountTv.setText("");
                    discountApplied = false;
                } else {
                    BigDecimal originFee = new BigDecimal(origin);
                    BigDecimal realFee = new BigDecimal(real);
                    // 原价为 0 时无法计算折扣
                    if(realFee.compareTo(originFee) == 1 || originFee.signum() == 0) {
                        discountTv.setText("");
                        discountApplied = false;
                    } else {
                        // The ratio is rounded to 4 decimals, multiplied by 100 and rounded
                        // half-up to an integer. For example, 180 of 200 gives 0.9000, then
                        // 90.0000, then 90; 2 of 3 gives 0.6667, then 66.6700, then 67.
                        BigDecimal discountBig = realFee.divide(originFee, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(0, BigDecimal.ROUND_HALF_UP);
                        discountApplied = true;
                        discountTv.setText(discountBig.toString());
                    }
                }
            }
        }
    };
}
