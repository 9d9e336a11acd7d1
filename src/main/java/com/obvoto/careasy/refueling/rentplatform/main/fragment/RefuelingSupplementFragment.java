/*
 * Builds the form for a supplementary refueling record and turns the user's choices into a JSON
 * payload for a confirm dialog. The form covers driver, car, oil company and station, time,
 * reason, fees with a derived discount, pay way and oil card, oil amount and type, mileage, note
 * and photos. onViewCreated takes the default driver from shared preferences and the current time,
 * wires the views, and requests the option lists from the server. Picking a company loads its
 * stations. Picking a car or changing the time calls loadCarInfo, which fills the last mileage,
 * the oil type and the card units and then chains into loadOilCards. The selected* and *Index
 * fields hold the form's state: the selector callbacks write them, and submit validates and reads
 * them.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.SingleItemSelectWheelView;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.dialog.DateTimePickerDialog;
import com.obvoto.careasy.refueling.rentplatform.main.adapter2.PayWayAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CarBaseBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.NameDesBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.PayWayBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.StationBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.SupplementData;
import com.obvoto.careasy.refueling.rentplatform.main.manager.NameDesUtil;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.CarSelectPresenter;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.DriverSelectAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.OilCardPresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance takes view clicks, pay way list clicks, and the driver, car and oil card picks from
 * the helper selectors, so every pick ends up in this fragment's fields.
 */
public class RefuelingSupplementFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        DriverSelectAdapter.DriverSelectListener, CarSelectPresenter.CarSelectListener,
        OilCardPresenter.OilCardListener {

    private static final String TAG = RefuelingSupplementFragment.class.getSimpleName();

    /**
     * Copied from the "param1" argument in onCreate when arguments exist; otherwise it stays null.
     */
    private String paramValue;

    private CardView infoCard;
    private CardView picCard;

    private NoScrollGridView picGridView;
    /**
     * Created in initImageSelector over picGridView; submit asks it whether uploads are still
     * running and reads the uploaded images from it.
     */
    private ImageGridManager imageSelector;
    /**
     * Filled only in submit, from the images the selector reports as uploaded.
     */
    private ArrayList<SingleImage> selectedImages;

    /**
     * Comes from the "carBaseDTOList" key in loadRefuelingData; while it is null or empty, the car
     * picker shows a no-data toast instead of opening.
     */
    private List<CarBaseBean> carList;
    private CarSelectPresenter carSelector;
    /**
     * Set by onCarSelected. The oil card and card unit pickers refuse to open while it is null,
     * and submit rejects the form.
     */
    private CarBaseBean selectedCar;

    private List<NameDesBean> companyList;
    private SingleItemSelectWheelView<NameDesBean> companyWheel;
    private NameDesBean selectedCompany;
    /**
     * Wheel position restored when the company wheel is first built. The wheel is cached after
     * that, so later changes to this field only record the user's last pick.
     */
    private int companyIndex;

    private List<StationBean> stationList;
    private SingleItemSelectWheelView<StationBean> stationWheel;
    private StationBean selectedStation;
    /**
     * Reset to 0 whenever a new company is chosen, because the station list is reloaded and an old
     * position would point into a different list.
     */
    private int stationIndex;

    private List<NameDesBean> reasonList;
    private SingleItemSelectWheelView<NameDesBean> reasonWheel;
    private NameDesBean selectedReason;
    private int reasonIndex;

    private List<NameDesBean> oilTypeList;
    private SingleItemSelectWheelView<NameDesBean> oilTypeWheel;
    private NameDesBean selectedOilType;
    private int oilTypeIndex;

    /**
     * Minute-precision time string shown in timeText. It is sent as "applyOilTime" when car info
     * is loaded and as the oil time in submit, so changing it also changes which previous record
     * the server compares against.
     */
    private String refuelTime;
    /*
    * selected time
    * */
    private int pickedValue1, pickedValue2, pickedValue3, pickedValue0;
    /**
     * Captured once at construction. onViewCreated reads it for the default time, and
     * showTimePicker reads it for the default hour and minute when nothing has been picked yet.
     */
    private Calendar calendar;
    /**
     * Passed to Integer.parseInt when the time dialog is reopened, so it must always hold a
     * numeric string; the constructor starts it at "0".
     */
    private String pickedHour;
    private String pickedMinute;
    private String pickedSecond;


    private List<DriverBaseBean> driverList;
    private DriverBaseBean selectedDriver;
    /**
     * Created only after the option lists arrive; showDriverSelector checks driverList first, so
     * it is never called while this is still null.
     */
    private DriverSelectAdapter driverAdapter;

    /**
     * Filled with five entries in initViews; the position of each entry matters because index 1 is
     * the default selection.
     */
    private List<PayWayBean> payWays;
    private PayWayAdapter payWayAdapter;
    /**
     * Set to the oil card entry in initViews and replaced only with non-null adapter entries.
     * loadCarInfo and submit dereference it without a null check.
     */
    PayWayBean selectedPayWay;

    /**
     * Written only by discountCalculator. It is true only when both fees parse and the real fee is
     * at or below a non-zero original fee.
     */
    private boolean hasDiscount;

    /**
     * Replaced in place (clear then addAll) by loadCarInfo whenever the server returns a non-empty
     * unit list for the car; an empty or missing list leaves the previous car's units untouched.
     */
    private List<OilCardUnitBean> oilCardUnits;
    private OilCardUnitBean selectedOilCardUnit;
    private SingleItemSelectWheelView<OilCardUnitBean> oilCardUnitWheel;
    /**
     * Restored into the unit wheel each time it is rebuilt; it is not reset when the car changes.
     */
    private int oilCardUnitIndex;

    private OilCardPresenter cardPresenter;
    /**
     * This same list instance is handed to OilCardPresenter in initCardPresenter. loadOilCards
     * clears and refills it in place rather than assigning a new list.
     */
    private List<CardBean> oilCards;
    private CardBean selectedCard;
    /**
     * Last recorded odometer reading for the selected car and time. An empty value means unknown:
     * isMilesInvalid then skips its check and submit omits the previous reading.
     */
    private String currentWatch;

    /**
     * True only when the stored "isdriver" preference equals "YES" exactly.
     */
    private boolean isDriver;

    //region UI Components
    private TextView driverNameText;
    private TextView carNoText;
    private TextView companyText;
    private EditText stationEdit;
    private ImageView stationImage;
    private TextView addressText;
    private TextView timeText;
    private TextView reasonText;
    private ContainsEmojiEditText originFeeEdit;
    private ContainsEmojiEditText realFeeEdit;
    private TextView discountText;
    private RecyclerView payWayRecycler;
    private TextView oilCardLabel;
    private TextView oilCardText;
    private View oilCardView;
    private TextView oilCardUnitText;
    private TextView oilCardUnitLabel;
    private View oilCardUnitDivider;
    private ContainsEmojiEditText oilAmountEdit;
    private TextView oilTypeText;
    private TextView lastMilesText;
    private ContainsEmojiEditText milesEdit;
    private ContainsEmojiEditText noteEdit;
    private BigButton submitButton;

    /**
     * Posts the debounced discountCalculator; onDestroyView removes all its pending callbacks.
     */
    private Handler handler = new Handler();
    //endregion

    //region Life Cycle Listeners

    public RefuelingSupplementFragment() {
        // All three of pickedValue1..3 at zero means no time has been picked; showTimePicker
        // relies on this to choose between restoring a pick and using the current time.
        pickedValue1 = 0;
        pickedValue2 = 0;
        pickedValue3 = 0;
        pickedValue0 = 0;
        calendar = Calendar.getInstance();
        pickedHour = "0";
        pickedMinute = "0";
        pickedSecond = "0";

        // The list is created here and filled in initViews, so the constructor must not be
        // bypassed before the view is built.
        payWays = new ArrayList<PayWayBean>();
        hasDiscount = false;

        oilCardUnits = new ArrayList<OilCardUnitBean>();
        oilCards = new ArrayList<CardBean>();
        isDriver = false;

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment
     * @param param value stored in the fragment's arguments
     */
    public static RefuelingSupplementFragment newInstance(String param) {
        // Stores param under the "param1" key, which onCreate reads back into paramValue.
        RefuelingSupplementFragment fragment = new RefuelingSupplementFragment();
        Bundle args = new Bundle();
        args.putString("param1", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor instead of
        // newInstance; paramValue then stays null.
        if (getArguments() != null) {
            paramValue = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refueling_fuel_charging_supplement_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The "user_info_car" preferences supply the logged-in user as the default driver. Any
        // missing key yields an empty string, not null.
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
        String driverId = sharedPreferences.getString("applyUserId", "");
        String userName = sharedPreferences.getString("username", "");
        String phone = sharedPreferences.getString("applyUserPhone", "");
        String driverName = sharedPreferences.getString("applyUserRealName", "");
        String isDriverStr = sharedPreferences.getString("isdriver", "");
        isDriver = "YES".equals(isDriverStr);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the + 1; for example, a raw month value of 0 is
        // written as 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // The pieces are joined without zero padding and with seconds.
        String time = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        // The string is parsed and formatted again with DateUtils2 and the minute pattern, so that
        // the first refuelTime has the same "yyyy-MM-dd HH:mm" shape that the time picker
        // produces.
        refuelTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time, "yyyy-MM-dd HH:mm"));
        View fragmentView = getView();
        // Must run before timeText and driverNameText are used below, and before setListeners,
        // which registers with payWayAdapter created inside initViews.
        initViews(fragmentView);
        timeText.setText(refuelTime);
        // The default driver is built from preferences, so submit's driver check passes even if
        // the driver list never loads; a pick in the driver selector replaces it.
        selectedDriver = new DriverBaseBean();
        selectedDriver.setUserId(driverId);
        selectedDriver.setPhone(phone);
        selectedDriver.setUserName(userName);
        selectedDriver.setRealName(driverName);
        driverNameText.setText(driverName);
        setListeners();
        initImageSelector();
        // The request is asynchronous. Until it succeeds, the car, company, reason and oil type
        // lists stay null and their pickers only show a no-data toast.
        loadRefuelingData();
        // Created after the request is sent; loadOilCards checks cardPresenter for null before
        // using it.
        initCardPresenter();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a pending discount calculation could run after the views were torn down.
        handler.removeCallbacksAndMessages(null);
    }
    //endregion

    //region Init Methods
    private void initViews(View view) {
        driverNameText = view.findViewById(R.id.show_driver_tv);
        carNoText = view.findViewById(R.id.show_car_no_tv);
        companyText = view.findViewById(R.id.show_company_tv);
        stationEdit = view.findViewById(R.id.show_station_tv);
        stationImage = view.findViewById(R.id.station_image);
        addressText = view.findViewById(R.id.show_oil_address_tv);
        timeText = view.findViewById(R.id.show_time_tv);
        reasonText = view.findViewById(R.id.show_refueling_reason_tv);
        originFeeEdit = view.findViewById(R.id.show_orig_fee_edt);
        // The fee fields share the same decimal filter limits; the oil amount and mileage fields
        // below use their own limits.
        originFeeEdit.setFilters(DecimalInputUtils.decimalInputFilters(originFeeEdit, 5, 2));
        realFeeEdit = view.findViewById(R.id.show_real_fee_edt);
        realFeeEdit.setFilters(DecimalInputUtils.decimalInputFilters(realFeeEdit, 5, 2));
        discountText = view.findViewById(R.id.show_discount_tv);
        payWayRecycler = view.findViewById(R.id.pay_way_recycler);
        oilCardLabel = view.findViewById(R.id.oil_card_tv);
        oilCardText = view.findViewById(R.id.show_oil_card_tv);
        oilCardView = view.findViewById(R.id.oil_card_view);
        oilCardUnitText = view.findViewById(R.id.show_oil_card_unit_tv);
        oilCardUnitLabel = view.findViewById(R.id.oil_card_unit_tv);
        oilCardUnitDivider = view.findViewById(R.id.oil_card_unit_divider);
        oilAmountEdit = view.findViewById(R.id.amount_oils_edt);
        oilAmountEdit.setFilters(DecimalInputUtils.decimalInputFilters(oilAmountEdit, 4, 2));
        oilTypeText = view.findViewById(R.id.show_oils_tv);
        lastMilesText = view.findViewById(R.id.last_miles_edt);
        milesEdit = view.findViewById(R.id.miles_edt);
        milesEdit.setFilters(DecimalInputUtils.decimalInputFilters(milesEdit, 7, 2));
        noteEdit = view.findViewById(R.id.note_edt);
        infoCard = view.findViewById(R.id.info_card);
        picGridView = view.findViewById(R.id.pic_grid_view);
        picCard = view.findViewById(R.id.pic_card);
        submitButton = view.findViewById(R.id.submit_btn);
        // The pay type codes here ("CASH", "OIL_CARD" and so on) are what submit sends as the
        // trade type, and setOilCardVisible and submit compare against "OIL_CARD".
        payWays.add(new PayWayBean(getString(R.string.car_easy_refueling_way_money), "CASH"));
        payWays.add(new PayWayBean(getString(R.string.car_easy_refueling_way_card), "OIL_CARD"));
        payWays.add(new PayWayBean(getString(R.string.refueling_way_card), "BANK_CARD"));
        payWays.add(new PayWayBean(getString(R.string.refueling_way_alipay), "ALIPAY"));
        payWays.add(new PayWayBean(getString(R.string.refueling_way_wx), "WEIXIN"));
        // The default pay way is oil card. At this point oilCardUnits is still empty, so
        // setOilCardVisible only shows the card rows and selects no unit.
        selectedPayWay = payWays.get(1);
        setOilCardVisible(selectedPayWay.getPayType().equals("OIL_CARD"));
        payWayAdapter = new PayWayAdapter(payWays, getContext());
        payWayRecycler.setAdapter(payWayAdapter);
        // Keeps the adapter's highlighted row in step with selectedPayWay; both use index 1.
        payWayAdapter.setSelectedPosition(1);
    }

    private void setListeners() {
        driverNameText.setOnClickListener(this);
        carNoText.setOnClickListener(this);
        companyText.setOnClickListener(this);
        stationImage.setOnClickListener(this);
        timeText.setOnClickListener(this);
        reasonText.setOnClickListener(this);
        oilCardUnitText.setOnClickListener(this);
        oilCardText.setOnClickListener(this);
        oilTypeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The adapter forwards row clicks to onItemClick, which switches the pay way and the oil
        // card rows.
        payWayAdapter.setOnItemClickListener(this);
        originFeeEdit.addTextChangedListener(originFeeWatcher);
        realFeeEdit.addTextChangedListener(realFeeWatcher);
        // The station field is editable. Any change, whether typed or set by the station wheel,
        // clears the address, because an address belongs only to a station picked from the list.
        stationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addressText.setText("");
            }
        });
    }

    private void loadRefuelingData() {
        // The RequestTask pattern below recurs in this class: the callback gets a map with
        // "result", "message" and "model", and "model" holds a JSON string that JsonUtils parses
        // into a map.
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> parameters) {
                try {
                    Object successObject = result.get("result");
                    // Any result other than "success" shows the server message. A missing "result"
                    // or "message" key throws inside the try block and ends in the generic
                    // data-exception toast.
                    if (!"success".equals(successObject.toString())) {
                        String message = result.get("message").toString();
                        CommonUtils.showToast(getActivity(), message);
                    } else {
                        Map<String, Object> data = JsonUtils.parseMap(result.get("model").toString());
                        TypeToken<List<DriverBaseBean>> driverTypeToken = new TypeToken<List<DriverBaseBean>>() {
                        };
                        // The drivers variable is reused to hold the JSON text of each list in
                        // turn, not just the drivers.
                        String drivers = data.get("driverBaseDTOList").toString();
                        driverList = JsonUtils.fromJson(drivers, driverTypeToken);
                        // The selectors are built only here, after the lists exist; a missing
                        // later key throws after earlier lists are already assigned, so a partial
                        // load is possible.
                        initDriverSelector();
                        drivers = data.get("carBaseDTOList").toString();
                        TypeToken<List<CarBaseBean>> carTypeToken = new TypeToken<List<CarBaseBean>>() {
                        };
                        carList = JsonUtils.fromJson(drivers, carTypeToken);
                        initCarSelector();
                        drivers = data.get("carOilCompanyEnumList").toString();
                        // One TypeToken serves company, reason and oil type, since all three are
                        // name/description lists.
                        TypeToken<List<NameDesBean>> nameDesTypeToken = new TypeToken<List<NameDesBean>>() {
                        };
                        companyList = JsonUtils.fromJson(drivers, nameDesTypeToken);
                        drivers = data.get("carOilReasonEnumList").toString();
                        reasonList = JsonUtils.fromJson(drivers, nameDesTypeToken);
                        drivers = data.get("carOilTypeEnumList").toString();
                        oilTypeList = JsonUtils.fromJson(drivers, nameDesTypeToken);
                        // The oil type list is also handed to the NameDesUtil singleton.
                        NameDesUtil.getInstance().setNameDescList(oilTypeList);
                    }
                } catch (Exception ex) {
                    // Covers parse errors, missing keys and null values alike with a single
                    // generic toast.
                    CommonUtils.showToast(getActivity(), R.string.data_exception);
                }
            }
        });
        requestTask.execute(RefuelingUrls.mobileToAddApplyUrl);
    }

    private void initCarSelector() {
        // carNoText is passed as both view arguments.
        carSelector = new CarSelectPresenter(getActivity(), carNoText, carNoText, carList);
        carSelector.setListener(this);
    }

    private void initDriverSelector() {
        driverAdapter = new DriverSelectAdapter(getActivity(), driverNameText, driverList);
        driverAdapter.setListener(this);
    }

    private void initCardPresenter() {
        cardPresenter = new OilCardPresenter(getActivity(), oilCardText, oilCards);
        cardPresenter.setListener(this);
    }

    private void initImageSelector() {
        imageSelector = ImageGridManager.newInstance(getActivity(), picGridView, 5, R.drawable.car_easy_photo_add_normal);
    }
    //endregion

    //region UI Event Listeners

    private void showCarSelector() {
        // This check also prevents calling carSelector before loadRefuelingData has created it.
        if (carList != null && carList.size() > 0) {
            carSelector.show();
        } else {
            CommonUtils.showToast(getActivity(), R.string.no_data);
        }
    }

    private void showCompanySelector() {
        if (companyList != null && companyList.size() > 0) {
            // The wheel is built once and cached, so its items and text provider are fixed at
            // first use; companyList is not reloaded later in the shown code.
            if (companyWheel == null) {
                companyWheel = new SingleItemSelectWheelView<NameDesBean>(getActivity());
                companyWheel.setTitle(getActivity().getString(R.string.oil_company));
                companyWheel.setItems(companyList);
                companyWheel.setSelectedIndex(companyIndex);
                companyWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean data) {
                        return data.getDesc();
                    }
                });
                companyWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean selectedItem) {
                        // A new company resets the station index, the selected station and the
                        // station text before loading that company's stations, so a station from
                        // the old company cannot be submitted with an id.
                        companyIndex = companyWheel.getSelectedIndex();
                        stationIndex = 0;
                        selectedCompany = selectedItem;
                        companyText.setText(selectedCompany.getDesc());
                        selectedStation = null;
                        // Clearing the text also fires the station watcher, which clears the
                        // address.
                        stationEdit.setText("");
                        loadStations();
                    }
                });
                companyWheel.setBottomStyle(1);
            }
            companyWheel.show();
        } else {
            CommonUtils.showToast(getActivity(), R.string.no_data);
        }
    }

    /**
     * Sends the company's name code as "oilOrgan". On success stationList is replaced;
     * showStationSelector reads it on the next open.
     */
    private void loadStations() {
        Map<String, String> params = new HashMap<>();
        params.put("oilOrgan", selectedCompany.getName());
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> parameters) {
                try {
                    Object successObject = result.get("result");
                    if (!"success".equals(successObject.toString())) {
                        String message = result.get("message").toString();
                        CommonUtils.showToast(getActivity(), message);
                    } else {
                        Map<String, Object> data = JsonUtils.parseMap(result.get("model").toString());
                        String stationString = data.get("manageOilOrganDTOList").toString();
                        TypeToken<List<StationBean>> stationType = new TypeToken<List<StationBean>>() {
                        };
                        stationList = JsonUtils.fromJson(stationString, stationType);
                    }
                } catch (Exception ex) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(RefuelingUrls.mobileFindOilOrganUrl, params);
    }

    private void showStationSelector() {
        // A company is required first because the stations are loaded per company.
        if (selectedCompany == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.car_easy_refueling_apply_company_first));
        } else if (stationList != null && stationList.size() > 0) {
            // Built anew on every open, unlike the company wheel, because stationList changes with
            // each company.
            stationWheel = new SingleItemSelectWheelView<StationBean>(getActivity());
            stationWheel.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_station));
            stationWheel.setItems(stationList);
            stationWheel.setSelectedIndex(stationIndex);
            stationWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<StationBean>() {
                @Override
                public String formatText(StationBean data) {
                    return data.getOilOrganName();
                }
            });
            stationWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<StationBean>() {
                @Override
                public void onClick(StationBean selectedItem) {
                    selectedStation = selectedItem;
                    // Order matters: setting the name fires the watcher that clears the address,
                    // so the address must be set after the name.
                    stationEdit.setText(selectedStation.getOilOrganName());
                    addressText.setText(selectedStation.getOilOrganAddress());
                    stationIndex = stationWheel.getSelectedIndex();
                }
            });
            stationWheel.setBottomStyle(1);
            stationWheel.show();
        } else {
            CommonUtils.showToast(getActivity(), R.string.no_data);
        }
    }

    private void showTimePicker() {
        DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(), getString(R.string.oil_time));
        // Any non-zero date part means the user picked a time before, so the whole previous pick
        // is restored; otherwise only the current hour and minute are preset.
        if (pickedValue1 != 0 || pickedValue2 != 0 || pickedValue3 != 0) {
            dialog.setDefaultValues(pickedValue0, pickedValue1, pickedValue2, pickedValue3, Integer.parseInt(pickedHour), Integer.parseInt(pickedMinute));
        } else {
            dialog.setDefaultTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }
        dialog.useBottomStyle(1);
        dialog.show();
        // The listener is attached after show(); selection happens only on a later user action, so
        // it is in place by then.
        dialog.setOnDateTimeSelectedListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {
            @Override
            public void onClick(int index0, int index1, int index2, int index3, String s1, String s2) {
                pickedValue0 = index0;
                pickedValue1 = index1;
                pickedValue2 = index2;
                pickedValue3 = index3;
                pickedHour = s1;
                pickedMinute = s2;
                // pickedValue1..3 are used directly as year, month and day numbers, and pickedHour
                // and pickedMinute as strings; the result is normalized through the same pattern
                // as in onViewCreated.
                String time = pickedValue1 + "-" + pickedValue2 + "-" + pickedValue3 + " " + pickedHour + ":" + pickedMinute;
                refuelTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(time, "yyyy-MM-dd HH:mm"));
                timeText.setText(refuelTime);
                // The last mileage depends on applyOilTime, so it is cleared and reloaded for the
                // new time. Passing true keeps the user's current unit and card instead of
                // resetting to the first ones.
                currentWatch = "";
                lastMilesText.setText("");
                if (selectedCar != null) {
                    loadCarInfo(selectedCar.getCarId(), true);
                }
            }
        });
    }

    private void showReasonSelector() {
        if (reasonList != null && reasonList.size() > 0) {
            // Cached like the company wheel, so reasonList and the initial index are read only on
            // first open.
            if (reasonWheel == null) {
                reasonWheel = new SingleItemSelectWheelView<NameDesBean>(getActivity());
                reasonWheel.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_reason));
                reasonWheel.setItems(reasonList);
                reasonWheel.setSelectedIndex(reasonIndex);
                reasonWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean data) {
                        return data.getDesc();
                    }
                });
                reasonWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean selectedItem) {
                        selectedReason = selectedItem;
                        reasonText.setText(selectedReason.getDesc());
                        reasonIndex = reasonWheel.getSelectedIndex();
                    }
                });
                reasonWheel.setBottomStyle(1);
            }
            reasonWheel.show();
        } else {
            CommonUtils.showToast(getActivity(), R.string.no_data);
        }
    }

    private void showOilTypeSelector() {
        if (oilTypeList != null && oilTypeList.size() > 0) {
            // Cached on first open, so the items come from oilTypeList as it was at that moment.
            if (oilTypeWheel == null) {
                oilTypeWheel = new SingleItemSelectWheelView<NameDesBean>(getActivity());
                oilTypeWheel.setTitle(getActivity().getString(R.string.oil_style_oils));
                oilTypeWheel.setItems(oilTypeList);
                oilTypeWheel.setSelectedIndex(oilTypeIndex);
                oilTypeWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean data) {
                        return data.getDesc();
                    }
                });
                oilTypeWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean selectedItem) {
                        selectedOilType = selectedItem;
                        oilTypeText.setText(selectedOilType.getDesc());
                        oilTypeIndex = oilTypeWheel.getSelectedIndex();
                    }
                });
                oilTypeWheel.setBottomStyle(1);
            }
            oilTypeWheel.show();
        } else {
            CommonUtils.showToast(getActivity(), R.string.no_data);
        }
    }

    private void showDriverSelector() {
        if (driverList != null && driverList.size() > 0) {
            // driverAdapter exists whenever driverList is non-empty, since both are set in the
            // same success branch.
            driverAdapter.show();
        } else {
            CommonUtils.showToast(getActivity(), R.string.no_data);
        }
    }

    private void showOilCardSelector() {
        // Cards are looked up per car and per unit, so both must be chosen before the card picker
        // opens.
        if (selectedCar == null) {
            CommonUtils.showToast(getActivity(), R.string.refueling_select_car_first);
        } else if (selectedOilCardUnit == null) {
            CommonUtils.showToast(getActivity(), R.string.refueling_oil_card_unit_hint);
        } else {
            // Opens the presenter and asks it to load the cards for the selected car's id.
            cardPresenter.show();
            cardPresenter.loadCards(selectedCar.getCarId());
        }
    }

    private void showOilCardUnitSelector() {
        if (selectedCar == null) {
            CommonUtils.showToast(getActivity(), R.string.refueling_select_car_first);
        } else if (oilCardUnits != null && oilCardUnits.size() > 0) {
            // Rebuilt on every open because oilCardUnits changes with the selected car.
            oilCardUnitWheel = new SingleItemSelectWheelView<OilCardUnitBean>(getActivity());
            oilCardUnitWheel.setTitle(getActivity().getString(R.string.refueling_card_unit));
            oilCardUnitWheel.setItems(oilCardUnits);
            oilCardUnitWheel.setSelectedIndex(oilCardUnitIndex);
            oilCardUnitWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {
                @Override
                public String formatText(OilCardUnitBean data) {
                    return data.getOrganName();
                }
            });
            oilCardUnitWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {
                @Override
                public void onClick(OilCardUnitBean selectedItem) {
                    oilCardUnitIndex = oilCardUnitWheel.getSelectedIndex();
                    selectedOilCardUnit = selectedItem;
                    oilCardUnitText.setText(selectedOilCardUnit.getOrganName());
                    // A unit picked by hand reloads the cards with false, so the first card is
                    // auto-selected if it belongs to this car and cleared otherwise.
                    if (selectedCar != null) {
                        loadOilCards(selectedCar.getCarId(), selectedOilCardUnit.getOrganId(), false);
                    }
                }
            });
            oilCardUnitWheel.setBottomStyle(1);
            oilCardUnitWheel.show();
        } else {
            CommonUtils.showToast(getActivity(), R.string.no_data);
        }
    }

    @Override
    public void onClick(View view) {
        // Both R.id.oils_tv and R.id.show_oils_tv open the oil type wheel; ids that match no
        // branch are ignored.
        int id = view.getId();
        if (id == R.id.show_car_no_tv) {
            showCarSelector();
        } else if (id == R.id.show_company_tv) {
            showCompanySelector();
        } else if ((id == R.id.station_image)) {
            showStationSelector();
        } else if ((id == R.id.show_time_tv)) {
            showTimePicker();
        } else if ((id == R.id.show_refueling_reason_tv)) {
            showReasonSelector();
        } else if ((id == R.id.oils_tv)) {
            showOilTypeSelector();
        } else if ((id == R.id.submit_btn)) {
            submit();
        } else if ((id == R.id.show_driver_tv)) {
            showDriverSelector();
        } else if ((id == R.id.show_oil_card_tv)) {
            showOilCardSelector();
        } else if ((id == R.id.show_oils_tv)) {
            showOilTypeSelector();
        } else if ((id == R.id.show_oil_card_unit_tv)) {
            showOilCardUnitSelector();
        }
    }
    //endregion

    //region UI Event Callbacks

    @Override
    public void onDriverSelected(DriverBaseBean data) {
        // A null pick clears the shown name; submit then rejects the form until a driver is
        // chosen.
        selectedDriver = data;
        if (selectedDriver != null) {
            driverNameText.setText(selectedDriver.getRealName());

        } else {
            driverNameText.setText("");
        }
    }

    @Override
    public void onCarSelected(CarBaseBean car) {
        // A new car invalidates the previous card and mileage. loadCarInfo with false then refills
        // the mileage, oil type and units, and resets the unit to the first one.
        selectedCar = car;
        if (selectedCar != null) {
            carNoText.setText(selectedCar.getCarNo());
            selectedCard = null;
            oilCardText.setText("");
            currentWatch = "";
            lastMilesText.setText("");
            loadCarInfo(selectedCar.getCarId(), false);
        } else {
            // Clearing the car also clears the oil type, since that type was derived from the
            // car's last record.
            selectedOilType = null;
            oilTypeText.setText("");
            selectedCard = null;
            oilCardText.setText("");
            currentWatch = "";
            lastMilesText.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter may return null for a position; such clicks change nothing.
        PayWayBean bean = payWayAdapter.getPayWay(position);
        if (bean != null) {
            setOilCardVisible(bean.getPayType().equals("OIL_CARD"));
            selectedPayWay = bean;
        }
    }

    /**
     * Showing the card rows selects the first known unit and loads its cards. Hiding them clears
     * the unit and card, so submit never sends card data for another pay way.
     */
    private void setOilCardVisible(boolean visible) {
        if (visible) {
            oilCardLabel.setVisibility(View.VISIBLE);
            oilCardView.setVisibility(View.VISIBLE);
            oilCardText.setVisibility(View.VISIBLE);
            oilCardUnitLabel.setVisibility(View.VISIBLE);
            oilCardUnitText.setVisibility(View.VISIBLE);
            oilCardUnitDivider.setVisibility(View.VISIBLE);
            if (!oilCardUnits.isEmpty()) {
                selectedOilCardUnit = oilCardUnits.get(0);
                oilCardUnitText.setText(selectedOilCardUnit.getOrganName());
                // When the pay way switches back to oil card before any car is chosen, only the
                // unit is preset and no cards are requested.
                if (selectedCar != null && selectedOilCardUnit != null) {
                    loadOilCards(selectedCar.getCarId(), selectedOilCardUnit.getOrganId(), false);
                }
            }
        } else {
            oilCardLabel.setVisibility(View.GONE);
            oilCardView.setVisibility(View.GONE);
            oilCardText.setVisibility(View.GONE);
            oilCardUnitLabel.setVisibility(View.GONE);
            oilCardUnitText.setVisibility(View.GONE);
            oilCardUnitDivider.setVisibility(View.GONE);
            selectedOilCardUnit = null;
            oilCardUnitText.setText("");
            selectedCard = null;
            oilCardText.setText("");
        }
    }
    //endregion

    //region Call Backend Apis


    private void loadCarInfo(String carId, final boolean reloadOilCards) {
        // The server looks up the car's most recent record relative to applyOilTime, which is why
        // a time change triggers this call again.
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("applyOilTime", refuelTime);
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> parameters) {
                try {
                    Object successObject = result.get("result");
                    if (!"success".equals(successObject.toString())) {
                        String message = result.get("message").toString();
                        CommonUtils.showToast(getActivity(), message);
                    } else {
                        Map<String, Object> data = JsonUtils.parseMap(result.get("model").toString());
                        // Both values are cast to String, so "manageOilDTO" must arrive as nested
                        // JSON text. Another type throws ClassCastException and ends in the
                        // data-exception toast.
                        String recentOil = (String) data.get("manageOilDTO");
                        String oilType = (String) data.get("oilTypeEnumDesc");
                        // A missing value or the literal text "null" in either field means there
                        // is no usable previous oil type, so any earlier selection is cleared.
                        if (TextUtils.isEmpty(oilType) || "null".equals(oilType) || TextUtils.isEmpty(recentOil) || "null".equals(recentOil)) {
                            selectedOilType = null;
                            oilTypeText.setText("");
                        }
                        Map<String, Object> recent = JsonUtils.parseMap(recentOil);
                        if (recent != null) {
                            currentWatch = (String) recent.get("currentWatch");
                            if (TextUtils.isEmpty(currentWatch) || "null".equals(currentWatch)) {
                                // A missing reading becomes "0.00", so the mileage check then only
                                // requires a value above zero.
                                currentWatch = "0.00";
                            }
                            lastMilesText.setText(StringDefaults.orEmpty(currentWatch));
                            // Re-checks mileage the user may already have typed against the new
                            // reading; the result is ignored here and only its toast matters.
                            isMilesInvalid();
                            String oil = (String) recent.get("applyOilType");
                            // Prefills the oil type from the last record, taking the description
                            // from "oilTypeEnumDesc" and the name code from "applyOilType".
                            if (!TextUtils.isEmpty(oilType) && !"null".equals(oilType) && !TextUtils.isEmpty(oil) && !"null".equals(oil)) {
                                selectedOilType = new NameDesBean();
                                selectedOilType.setDesc(oilType);
                                selectedOilType.setName(oil);
                                oilTypeText.setText(oilType);
                            }
                        }
                        TypeToken<List<com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean>> nameDesTypeToken = new TypeToken<List<OilCardUnitBean>>() {
                        };
                        // Units come from "carCanUseOilOrganList". An empty list leaves the old
                        // units and skips the card reload below.
                        List<com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean> list = JsonUtils.fromJson(data.get("carCanUseOilOrganList").toString(), nameDesTypeToken);
                        if (list != null && !list.isEmpty()) {
                            oilCardUnits.clear();
                            oilCardUnits.addAll(list);
                            // Only a fresh car selection resets the unit to the first one, and only
                            // while oil card is the pay way. A time change keeps the user's choice.
                            if (!reloadOilCards && "OIL_CARD".equals(selectedPayWay.getPayType())) {
                                selectedOilCardUnit = oilCardUnits.get(0);
                                oilCardUnitText.setText(selectedOilCardUnit.getOrganName());
                            }
                            // With reloadOilCards true and no unit chosen yet, no cards are
                            // loaded.
                            if (selectedCar != null && selectedOilCardUnit != null) {
                                loadOilCards(selectedCar.getCarId(), selectedOilCardUnit.getOrganId(), reloadOilCards);
                            }
                        }
                    }
                } catch (Exception ex) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(RefuelingUrls.mobileFindRecentOilMessageUrl, params);
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast. Driver, car,
     * company, time, real fee, card (for oil card pay), amount, oil type and mileage are required;
     * station, reason, original fee, note and photos are optional.
     */
    private void submit() {

        if (selectedDriver == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.selectdriver));
            return;
        }
        if (selectedCar == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.selectcarno));
            return;
        }
        if (selectedCompany == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.car_easy_refueling_execute_choose_company));
            return;
        }
        // Read here because a station typed by hand, with none picked from the list or edited
        // after the pick, is submitted by name only, without an id.
        String stationName = stationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(refuelTime)) {
            CommonUtils.showToast(getActivity(), getString(R.string.oil_no_time));
            return;
        }
        String realFee = realFeeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(realFee)) {
            CommonUtils.showToast(getActivity(), getString(R.string.refueling_real_fee_hint));
            return;
        }
        // An oil card is required only when the pay way is "OIL_CARD".
        if (selectedPayWay != null && "OIL_CARD".equals(selectedPayWay.getPayType()) && selectedCard == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.refueling_oil_card_hint));
            return;
        }
        if (TextUtils.isEmpty(oilAmountEdit.getText().toString().trim())) {
            CommonUtils.showToast(getActivity(), getString(R.string.edit_oil_amount_oils));
            return;
        }
        if (selectedOilType == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.oil_no_oils));
            return;
        }
        if (TextUtils.isEmpty(milesEdit.getText().toString().trim())) {
            CommonUtils.showToast(getActivity(), getString(R.string.edit_oil_stopwatch));
            return;
        }
        // isMilesInvalid shows its own toast, so this branch only returns.
        if (isMilesInvalid()) {
            return;
        }

        // Blocks submission while photos are still uploading, so the uploaded paths read below are
        // complete.
        if (imageSelector.isUploading()) {
            CommonUtils.showToast(getActivity(), getString(R.string.upload_not_finished));
            return;
        }
        selectedImages = imageSelector.getUploadedImages();
        SupplementData data = new SupplementData();
        data.setDriverId(selectedDriver.getUserId());
        data.setDriverName(selectedDriver.getRealName());
        data.setDriverPhone(selectedDriver.getPhone());
        data.setCarNo(selectedCar.getCarNo());
        data.setCarId(selectedCar.getCarId());
        data.setOilCompany(selectedCompany.getName());
        data.setOilCompanyDesc(selectedCompany.getDesc());
        // For example, a station picked from the list and left unchanged sends both id and name;
        // after the user appends text, the names no longer match and only the typed name is sent.
        if (selectedStation != null && stationName.equals(selectedStation.getOilOrganName())) {
            data.setOilOrganId(selectedStation.getOilOrganId());
            data.setOilOrganName(selectedStation.getOilOrganName());
        } else {
            data.setOilOrganName(stationName);
        }
        // Blank for a typed station, because the watcher cleared the address when the text
        // changed.
        data.setStationAddress(addressText.getText().toString().trim());
        data.setOilTime(refuelTime);
        if (selectedReason != null) {
            data.setApplyReason(selectedReason.getName());
            data.setApplyReasonStr(selectedReason.getDesc());
        }
        data.setOriginOilFee(originFeeEdit.getText().toString().trim());
        data.setOilFee(realFee);
        data.setHasDiscount(hasDiscount);
        // The discount comes from the field's text: a rounded percentage string, or empty when
        // there is no discount.
        data.setDiscount(discountText.getText().toString().trim());
        data.setTradeType(selectedPayWay.getPayType());
        data.setPayTypeStr(selectedPayWay.getName());
        // Unit and card are included only when set; hiding the oil card rows nulls both.
        if (selectedOilCardUnit != null) {
            data.setCardUnit(selectedOilCardUnit.getOrganName());
        }
        if (selectedCard != null) {
            data.setCardNo(selectedCard.getCardNo());
            data.setOilCardId(selectedCard.getOilCardId());
        }
        data.setOilNum(oilAmountEdit.getText().toString().trim());
        data.setOilType(selectedOilType.getName());
        data.setOilTypeStr(selectedOilType.getDesc());
        data.setMiles(milesEdit.getText().toString().trim());
        data.setNote(noteEdit.getText().toString().trim());
        // Only the server paths of uploaded images are sent; with no images, no list is set.
        if (selectedImages != null && !selectedImages.isEmpty()) {
            List<String> temList = new ArrayList<>();
            for (SingleImage image : selectedImages) {
                temList.add(image.getUploadedPath());
            }
            data.setUploadImageList(temList);
        }
        // preWatch is omitted when no previous reading was loaded, which covers no car or a car
        // change still in flight.
        if (!TextUtils.isEmpty(currentWatch)) {
            data.setPreWatch(currentWatch);
        }
        // The whole record is serialized and handed to RefuelingSupplementConfirmDialog as its
        // only argument; this method itself sends no request.
        Gson gson = new Gson();
        String message = gson.toJson(data);
        LogUtils.debug(TAG, "***** Save SupplementDataBean ***** " + message);
        RefuelingSupplementConfirmDialog.newInstance(message).show(getFragmentManager(), "confirm_dialog");
    }
    //endregion

    @Override
    public void onCardSelected(CardBean card) {
        // Both branches show the card number; a null pick clears the field, and submit then
        // rejects oil card payment.
        selectedCard = card;
        if (selectedCard != null) {
            if (selectedCard.isBindCard()) {
                oilCardText.setText(selectedCard.getCardNo());
            } else {
                oilCardText.setText(selectedCard.getCardNo());
            }
        } else {
            oilCardText.setText("");
        }
    }

    /**
     * Returns true only when both values are present, both parse, and the new mileage is not
     * greater than the last reading. For example, last "12345.00" with new "12345" compares equal,
     * so it is invalid, while "12345.5" passes. Unparseable input counts as valid here.
     */
    private boolean isMilesInvalid() {

        if (milesEdit != null && !TextUtils.isEmpty(currentWatch) && !TextUtils.isEmpty(milesEdit.getText())) {
            String miles = milesEdit.getText().toString();
            try {
                BigDecimal decimal1 = new BigDecimal(miles);
                BigDecimal decimal2 = new BigDecimal(currentWatch);
                if (decimal1.compareTo(decimal2) <= 0) {
                    CommonUtils.showToast(getActivity(), R.string.refueling_compile_miles_hint);
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Requests the cards this car can use from the given unit. reloadCards true keeps the current
     * card selection; false auto-selects or clears it.
     */
    private void loadOilCards(String carId, String belongOrganId, final boolean reloadCards) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("belongOrganId", belongOrganId);
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> parameters) {
                try {
                    Object successObject = result.get("result");
                    if (!"success".equals(successObject.toString())) {
                        String message = result.get("message").toString();
                        CommonUtils.showToast(getActivity(), message);
                    } else {
                        Map<String, Object> data = JsonUtils.parseMap(result.get("model").toString());
                        TypeToken<List<CardBean>> cardTypeToken = new TypeToken<List<CardBean>>() {
                        };
                        List<CardBean> cards = JsonUtils.fromJson(data.get("canUseOilCardList").toString(), cardTypeToken);
                        // Cleared even when the response has no cards, so the presenter's list
                        // never keeps cards from another unit.
                        oilCards.clear();
                        if (cards != null && !cards.isEmpty()) {
                            oilCards.addAll(cards);
                            // Only the first card is considered for auto-selection, and only when
                            // its car id equals the selected car's; otherwise no card is
                            // preselected.
                            if (!reloadCards) {
                                CardBean card = oilCards.get(0);
                                if (selectedCar.getCarId() != null && selectedCar.getCarId().equals(card.getCarId())) {
                                    selectedCard = card;
                                    oilCardText.setText(selectedCard.getCardNo());
                                } else {
                                    oilCardText.setText("");
                                    selectedCard = null;
                                }
                            }
                        } else if (!reloadCards) {
                            oilCardText.setText("");
                            selectedCard = null;
                        }
                        // Asks the presenter to reload its cards for the selected car after the
                        // list has been refreshed.
                        if (cardPresenter != null) {
                            cardPresenter.loadCards(selectedCar.getCarId());
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }

            }
        });
        requestTask.execute(RefuelingUrls.mobileFindCarCanUseOilCardListUrl, params);
    }

    //region TextWatcher Callbacks
    private TextWatcher originFeeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Debounce: each edit cancels the pending run and schedules a new one 500 ms later, so
            // the discount is computed once typing pauses.
            if (originFeeEdit != null && discountCalculator != null) {
                handler.removeCallbacks(discountCalculator);
                handler.postDelayed(discountCalculator, 500);
            }
        }
    };

    /**
     * Same debounce as the original fee watcher; both watchers share one Runnable, so an edit in
     * either field cancels a run scheduled by the other.
     */
    private TextWatcher realFeeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Scheduling here keeps the discount in step when only the real fee changes.
            if (realFeeEdit != null && discountCalculator != null) {
                handler.removeCallbacks(discountCalculator);
                handler.postDelayed(discountCalculator, 500);
            }
        }
    };


    /**
     * Computes the discount as the real fee over the original fee, in percent, and records whether
     * a discount applies.
     */
    private Runnable discountCalculator = new Runnable() {
        @Override
        public void run() {
            if (originFeeEdit != null && realFeeEdit != null) {
                String originFeeString = originFeeEdit.getText().toString().trim();
                String realFeeString = realFeeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(originFeeString)) {
                    discountText.setText("");
                    hasDiscount = false;
                } else if (TextUtils.isEmpty(realFeeString)) {
                    discountText.setText("");
                    hasDiscount = false;
                } else {
                    BigDecimal originFee = new BigDecimal(originFeeString);
                    BigDecimal realFee = new BigDecimal(realFeeString);
                    int compare = realFee.compareTo(originFee);
                    // compareTo returns 1 when the real fee is higher, which is treated as no
                    // discount. A zero original fee is excluded before dividing, which would
                    // otherwise throw. Equal fees give "100".
                    if (compare == 1 || originFee.signum() == 0) {
                        discountText.setText("");
                        hasDiscount = false;
                    } else {
                        // The division keeps 4 decimals, then the result is scaled to a whole
                        // percent. For example, 180.00 / 200.00 gives 0.9000 and then 90. For
                        // 183.33 / 200.00, 0.91665 rounds to 0.9167, then 91.67, then 92.
                        BigDecimal discount = realFee.divide(originFee, 4, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).setScale(0, BigDecimal.ROUND_HALF_UP);
                        hasDiscount = true;
                        discountText.setText(discount.toString());
                    }
                }
            }
        }
    };

    //endregion

}
