/*
 * Drives a refueling application form that either creates a new application or, when built with an
 * order id, loads that order and submits changes to it. Form data (drivers, cars, oil companies,
 * reasons, oil types and code tables) comes from one request in loadFormData; in modify mode its
 * success handler then calls loadOrderDetail, whose result fillFromApply copies into the selected
 * fields and their views. Choosing a car or a time calls loadCarLastInfo, which sets the previous
 * odometer reading and oil type, refills the card unit list and chains into loadOilCards, and two
 * flags decide whether those responses may overwrite the user's picks. The selected* fields are
 * the shared state: pickers, popups and server callbacks write them, and validateAndSubmit,
 * showConfirmDialog and submitApply read them in that order before the form is reset or the
 * activity finished.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.refueling.rentplatform.dialog.DateTimePickerDialog;
import com.obvoto.careasy.baselib.base.ui.dialog.SingleItemSelectWheelView;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.grid.PicGridAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.ApplyBaseDTO;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CarBaseBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.NameDesBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderBaseDTO;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderDetailsModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingApplyModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingCarLastInfoModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingFile;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.StationBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.BackEnumHolder;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.DescLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.ReasonLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.StationLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.CarSearchPopup;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.CardSearchPopup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.DriverSelectAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ApplyMainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ApplyMainFragment extends BaseFragment implements View.OnClickListener, CarSearchPopup.OnCarSelectedListener,
        CardSearchPopup.OnCardSelectedListener, DriverSelectAdapter.DriverSelectListener{

    /**
     * True only when onCreate received a non-empty "order" argument; it picks the modify endpoint
     * in submitApply, triggers loadOrderDetail after the form data arrives, skips the default time
     * and driver in initView, and makes a successful submit finish the activity instead of
     * resetting the form.
     */
    private boolean isModify = false;
    /**
     * Id of the order being modified, sent as bussinessId to the car info request, as bussiessId
     * to the order detail request and as applyId on submit; null for a new application.
     */
    private String orderId;
    /**
     * belongSource and areaId come from preferences in onCreate; both go to the form data and
     * order detail requests, and areaId also goes into the submitted application.
     */
    private String belongSource;
    private String areaId;

    /**
     * Set in onAttach from the host context and cleared in onDetach; the interface declares no
     * methods, so only the attach check relies on it.
     */
    private OnFragmentInteractionListener listener;

    private NoScrollGridView picGridView;
    /**
     * Editable station name: the station picker writes an item's name here, but the user may also
     * type any text, and submitApply resolves the final text against stationList rather than
     * relying on selectedStation.
     */
    private ContainsEmojiEditText stationTv;
    private TextView timeTv;
    /**
     * Current odometer reading; its input is filtered in bindViews and each edit schedules the
     * delayed mileageCheckTask through mileageWatcher.
     */
    private EditText stopwatchEt;
    private TextView oilsTv;
    private TextView refuelingTypeTv;
    private EditText oilsAmountEt;
    private RelativeLayout carLayout;
    private AlwaysMarqueeTextView selectedCarNoTv;
    /**
     * Preset amount chips for 200, 250, 300, 350 and 400 plus a full tank; moneyClickListener maps
     * each chip to the amount it writes into selectedMoneyEt.
     */
    private TextView moneyOneTv;
    private TextView moneyTwoTv;
    private TextView moneyThreeTv;
    private TextView moneyFourTv;
    private TextView moneyFiveTv;
    private TextView moneyFullTv;
    /**
     * Chip currently styled as selected, or null; highlightMoneyView, selectMoneyView and
     * resetForm restyle it, and the amount field's watcher moves it to the chip matching the typed
     * value.
     */
    private TextView selectedMoneyTv;
    /**
     * Amount text: a plain number, or the oil_money_full string when the full chip is picked,
     * which submitApply turns back into -1.
     */
    private EditText selectedMoneyEt;
    private ContainsEmojiEditText noteEt;
    private TextView companyTv;
    /**
     * Label beside stationTv that opens the station picker, leaving the text field itself free for
     * typing.
     */
    private TextView stationTvClick;
    /**
     * Marker that photos are required, shown only when RefuelingUrls.fuelStatusA is "YES", the
     * same test validateAndSubmit uses to demand at least one image.
     */
    private ImageView picNeedImage;

    /**
     * Applicant identity copied once in onCreate; submitApply sends these as the from-organ and
     * add-user fields, and organId also scopes the station, car info and card requests.
     */
    private String organId;
    private String organName;
    private String userId;
    private String applyUserRealName;
    private String applyUserPhone;

    private List<CarBaseBean> carList;
    private CarSearchPopup carViewModel;
    /**
     * Car to refuel: set by the car popup, or in modify mode rebuilt in fillFromApply with only
     * id, number and department fields; submitApply sends every other car field straight from this
     * bean's getters.
     */
    private CarBaseBean selectedCar;

    private List<DriverBaseBean> driverList;
    private DriverSelectAdapter rentDriverViewModel;
    /**
     * Driver: the popup's pick, the logged-in user when the preference isdriver is "YES", or the
     * order's driver in modify mode; validateAndSubmit requires it.
     */
    private DriverBaseBean selectedDriver;
    private TextView driverNameTv;
    private RelativeLayout driverLayout;

    private List<NameDesBean> oilCompanyList;
    private NameDesBean selectedCompany;
    /**
     * Wheel positions: each is updated from its wheel when the user picks, handed to the wheel
     * when it is built, and set back to 0 by resetForm only when that wheel exists.
     */
    private int selectedCompanyIndex;
    /**
     * Company, reason and oil type wheels are built lazily on first open and then reused, so each
     * keeps the item list it was given at that time.
     */
    private SingleItemSelectWheelView<NameDesBean> companyWheelView;

    private List<NameDesBean> reasonList;
    private NameDesBean selectedReason;
    private int selectedReasonIndex;
    private SingleItemSelectWheelView<NameDesBean> reasonWheelView;

    private List<NameDesBean> oilTypeList;
    private NameDesBean selectedOilType;
    private int selectedOilTypeIndex;
    private SingleItemSelectWheelView<NameDesBean> oilTypeWheelView;

    /**
     * Stations of the selected company, replaced on each successful loadOilStations and set to
     * null when parsing fails.
     */
    private List<StationBean> stationList;
    private StationBean selectedStation;
    private int selectedStationIndex;
    /**
     * Station wheel, rebuilt on every open because stationList changes with the company.
     */
    private SingleItemSelectWheelView<StationBean> stationWheelView;

    /**
     * Image grid manager bound to picGridView; resetForm replaces it with a fresh one to drop the
     * chosen photos.
     */
    private ImageGridManager imageSelector;
    /**
     * Snapshot of the uploaded images taken by validateAndSubmit; showConfirmDialog and
     * submitApply both iterate it, so they run only after a validation that set it.
     */
    private ArrayList<SingleImage> selectedImages;

    private TextView oilCardUnitTv;
    /**
     * One list instance for the whole fragment: loadCarLastInfo clears and refills it for each
     * car, and the unit wheel is rebuilt on every open to show its current contents.
     */
    private List<OilCardUnitBean> oilCardUnitList = new ArrayList<>();
    private OilCardUnitBean selectedOilCardUnit;
    private SingleItemSelectWheelView<OilCardUnitBean> oilCardUnitWheelView;
    private int selectedOilCardUnitIndex;

    private TextView oilCardNoTv;
    /**
     * Chosen fuel card: set by the card popup, auto-picked by loadOilCards when the first card is
     * bound to the car, or rebuilt from the order; optional on submit.
     */
    private CardBean selectedCard;
    private CardSearchPopup oilCardSelector;

    /**
     * Dialog from the latest showConfirmDialog; the submit callback dismisses it once the server
     * answers.
     */
    private Dialog confirmDialog;
    private TextView lastStopwatchTv;
    /**
     * Previous odometer reading of the selected car as text; empty means unknown, which turns the
     * increasing-mileage check off. It is cleared whenever the car or time changes and refilled by
     * loadCarLastInfo or fillFromApply.
     */
    private String lastMileage;
    /**
     * Unit label beside the amount; the amount watcher shows it for parsed amounts other than 0 or
     * -1 and hides it otherwise, and fillOilAmount shows it for non-preset amounts.
     */
    private TextView yuanTv;

    /**
     * Creates a fragment with no arguments, so onCreate leaves it in new-application mode.
     */
    public static ApplyMainFragment newInstance() {
        return new ApplyMainFragment();
    }
    /**
     * Passes the order id under the "order" key; onCreate switches to modify mode only when the id
     * is not empty, so an empty id still gives a new form.
     */
    public static ApplyMainFragment newInstanceWithOrder(String orderId) {
        ApplyMainFragment fragment = new ApplyMainFragment();
        Bundle args = new Bundle();
        args.putString("order", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    public ApplyMainFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the mode from the arguments first, then copies the user fields from the user_info_car
     * preferences, each defaulting to an empty string when absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String type = getArguments().getString("order");
            if (!TextUtils.isEmpty(type)) {
                isModify = true;
                orderId = type;
            }
        }
        // Values are copied once here, so a later change to these preferences is not seen by this
        // fragment instance.
        SharedPreferences info = CommonUtils.getPreferences(getContext(), "user_info_car");
        organId = info.getString("organid", "");
        belongSource = info.getString("belongSource", "");
        areaId = info.getString("areaId", "");
        organName = info.getString("orgnaname", "");
        userId = info.getString("userid", "");
        applyUserRealName = info.getString("applyUserRealName", "");
        applyUserPhone = info.getString("applyUserPhone", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.refueling_fragment_apply, container, false);
    }

    /**
     * Binds the views before anything touches them; new applications get the current time and, for
     * a driver user, themselves as driver, while modify mode leaves these for fillFromApply.
     */
    @Override
    protected void initView() {
        super.initView();
        bindViews(getView());
        if (!isModify) {
            SharedPreferences info = CommonUtils.getPreferences(getActivity(), "user_info_car");
            String falg = info.getString("isdriver", "");
            String applyUserId = info.getString("applyUserId", "");
            String username = info.getString("username", "");
            String applyUserPhoneValue = info.getString("applyUserPhone", "");
            String applyUserRealNameValue = info.getString("applyUserRealName", "");
            // Only the exact string "YES" marks the user as a driver; isDriver also decides
            // whether resetForm keeps the driver.
            isDriver = "YES".equals(falg);

            // Builds an unpadded date text from the calendar fields, for example hour 9 and minute
            // 5 give "9:5", and passes it through DateUtils2 to get the "yyyy-MM-dd HH:mm" text
            // that oilTime holds everywhere. calendar was captured when the fragment object was
            // created, so the time is that moment, not when the view appears.
            oilTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"+ calendar.get(Calendar.DAY_OF_MONTH) + " "+
                calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE)));
            timeTv.setText(oilTime);
            if (isDriver) {
                // Builds the driver from the stored applicant fields so validation passes without
                // opening the driver popup.
                selectedDriver = new DriverBaseBean();
                selectedDriver.setUserId(applyUserId);
                selectedDriver.setPhone(applyUserPhoneValue);
                selectedDriver.setUserName(username);
                selectedDriver.setRealName(applyUserRealNameValue);
                driverNameTv.setText(applyUserRealNameValue);
            }
        }
        // Must follow bindViews because the manager attaches to picGridView.
        initImageSelector();
    }

    @Override
    protected void initData() {
        super.initData();
        // loadFormData only starts the request; the driver and car popups are built in its
        // callback, while the card popup is built right away over cardList, which loadOilCards
        // later clears and refills in place instead of replacing.
        loadFormData();
        initOilCardViewModel();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Cards of the selected unit; the same instance is given to the card popup, so it is only ever
     * cleared and refilled.
     */
    private List<CardBean> cardList = new ArrayList<>();
    /**
     * Requests the lists the form's pickers need. The deploySign value is added by CommonUtils
     * when the sign is not fixed, otherwise it is one of two constants chosen by
     * useFirstDeploySign; the same block appears in loadCarLastInfo, loadOilCards and submitApply.
     */
    private void loadFormData() {
        Map<String, String> jsonParams = new HashMap<>();
        if (!CommonUtils.isDeploySignFixed()) {
            CommonUtils.putDefaultDeploySign(jsonParams, "deploySign");
        }else {
            if (CommonUtils.useFirstDeploySign()) {
                jsonParams.put("deploySign", CarEasyApiConstants.placeholderTextB);
            }else {
                jsonParams.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        }
        jsonParams.put("organId", organId);
        jsonParams.put("belongSource", belongSource);
        jsonParams.put("areaId", areaId);
        jsonParams.put("isNeedInterceptUrl","YES");

        HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(), null);
        httpRequestTask.setDialogMode(0);
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    // Any result other than "success" shows the server message and leaves all
                    // lists untouched; a missing result or message key throws and is reported by
                    // the catch below as a data exception.
                    if (!"success".equals(result.get("result").toString())) {
                        String message = result.get("message").toString();
                        CommonUtils.showToast(getActivity(), message);
                        return;
                    }
                    RefuelingApplyModel refuelingApplyModel = JsonUtils.fromJson(result.get("model").toString(), RefuelingApplyModel.class);
                    // A null model is turned into an exception so that it reaches the same logging
                    // and toast as a parse failure.
                    if (refuelingApplyModel == null){
                        throw new Exception("model null");
                    }
                    //加载司机信息
                    driverList = refuelingApplyModel.getDriverList();
                    // Each popup is built right after its list is assigned, because it is created
                    // with that list; a null backEnum below also throws and ends in the catch.
                    initDriverViewModel();
                    //加载车辆信息
                    carList = refuelingApplyModel.getCarList();
                    initCarViewModel();
                    //加载所有能使用的加油站公司信息
                    oilCompanyList = refuelingApplyModel.getOilCompanyList();
                    //加载加油原因信息
                    reasonList = refuelingApplyModel.getBackEnum().getOilReasonList();
                    //加载油的类型信息
                    oilTypeList = refuelingApplyModel.getBackEnum().getOilTypeList();
                    //将所有码表的信息加载进缓存
                    BackEnumHolder.getInstance().load(refuelingApplyModel.getBackEnum(), oilCompanyList);
                    // The order is fetched only after this success, so the popups, lists and code
                    // tables already exist when fillFromApply writes into the form.
                    if (isModify) loadOrderDetail();
                }catch (Exception e){
                    Log.e("ApplyMainFragment", "postFormComplete: ", e);
                    CommonUtils.showToastRes(getActivity(), R.string.data_exception);
                }
            }
        });
        httpRequestTask.execute(RefuelingUrls.oilOrderToAddApplyUrl, jsonParams);
    }
    /**
     * Fails at attach time with a RuntimeException unless the host context implements
     * OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Finds every form view and wires clicks: the pickers and submit go through the fragment's
     * onClick, the amount chips through moneyClickListener.
     */
    private void bindViews(View view){
        carLayout = (RelativeLayout) view.findViewById(R.id.rl_car);
        selectedCarNoTv = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_select_car);
        carLayout.setOnClickListener(this);

        companyTv = (TextView) view.findViewById(R.id.company_tv);
        companyTv.setOnClickListener(this);

        stationTv = (ContainsEmojiEditText) view.findViewById(R.id.station_tv);
        stationTvClick = (TextView) view.findViewById(R.id.station_tv_click);
        stationTvClick.setOnClickListener(this);

        timeTv = (TextView) view.findViewById(R.id.time_tv);
        timeTv.setOnClickListener(this);

        refuelingTypeTv = (TextView) view.findViewById(R.id.refueling_type_tv);
        refuelingTypeTv.setOnClickListener(this);

        oilsTv  = (TextView) view.findViewById(R.id.oils_tv);
        oilsTv.setOnClickListener(this);

        oilsAmountEt = (EditText) view.findViewById(R.id.amount_oils_et);
        // The three numeric fields share the DecimalInputUtils filter with 2 as the second
        // argument and 4, 7 or 6 as the first, for volume, odometer and amount respectively.
        oilsAmountEt.setFilters(DecimalInputUtils.decimalInputFilters(oilsAmountEt, 4, 2));

        stopwatchEt = (EditText) view.findViewById(R.id.stopwatch_et);
        stopwatchEt.setFilters(DecimalInputUtils.decimalInputFilters(stopwatchEt, 7, 2));
        // Edits to the odometer are not checked at once; the watcher defers the check until typing
        // pauses.
        stopwatchEt.addTextChangedListener(mileageWatcher);

        noteEt = (ContainsEmojiEditText) view.findViewById(R.id.note_et);
        BigButton submitBtn = (BigButton) view.findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);

        selectedMoneyEt = (EditText) view.findViewById(R.id.selected_money);
        yuanTv = (TextView) view.findViewById(R.id.yuan);
        // Hidden at start because the amount field starts empty.
        yuanTv.setVisibility(View.GONE);
        selectedMoneyEt.setFilters(DecimalInputUtils.decimalInputFilters(selectedMoneyEt, 6, 2));
        selectedMoneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Keeps the chips and unit label in step with any text the field gets, typed or set by
            // code. The full text highlights the full chip; either other full string, or text
            // ScoreUtils calls neither integer nor decimal, is wiped; empty, "-1" or zero only
            // hides the unit; any other number highlights the chip with exactly that value, or
            // none, and shows the unit. For example "25" clears the highlight and "250" highlights
            // the second chip.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (getString(R.string.oil_money_full).equals(s.toString())){
                        yuanTv.setVisibility(View.GONE);
                        highlightMoneyView(moneyFullTv);
                    }else if(getString(R.string.oil_money_full1).equals(s.toString())){
                        yuanTv.setVisibility(View.GONE);
                        // Setting the text here fires this method again with empty text, which
                        // only hides the unit label.
                        selectedMoneyEt.setText("");//全满或加满
                        highlightMoneyView(null);
                    }else if(getString(R.string.oil_money_full2).equals(s.toString())){
                        yuanTv.setVisibility(View.GONE);
                        selectedMoneyEt.setText("");//全满或加满
                        highlightMoneyView(null);
                    }else if (!TextUtils.isEmpty(s.toString()) && !ScoreUtils.isInteger(s.toString()) && !ScoreUtils.isDecimal(s.toString())){
                        yuanTv.setVisibility(View.GONE);
                        selectedMoneyEt.setText("");
                        highlightMoneyView(null);
                    }else if(TextUtils.isEmpty(s.toString()) || s.toString().equals("-1") || Double.valueOf(s.toString()) == 0){
                        yuanTv.setVisibility(View.GONE);
                    }else {
                        double selected = Double.valueOf(s.toString());
                        if (selected == -1) {
                            highlightMoneyView(moneyFullTv);
                        }else if (selected == 200){
                            highlightMoneyView(moneyOneTv);
                        }else if (selected == 250){
                            highlightMoneyView(moneyTwoTv);
                        }else if (selected == 300){
                            highlightMoneyView(moneyThreeTv);
                        }else if (selected == 350){
                            highlightMoneyView(moneyFourTv);
                        }else if (selected == 400){
                            highlightMoneyView(moneyFiveTv);
                        }else{
                            highlightMoneyView(null);
                        }
                        yuanTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    yuanTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        moneyOneTv = (TextView) view.findViewById(R.id.money_one_tv);
        moneyOneTv.setOnClickListener(moneyClickListener);
        moneyTwoTv = (TextView) view.findViewById(R.id.money_two_tv);
        moneyTwoTv.setOnClickListener(moneyClickListener);

        moneyThreeTv = (TextView) view.findViewById(R.id.money_three_tv);
        moneyThreeTv.setOnClickListener(moneyClickListener);

        moneyFourTv = (TextView) view.findViewById(R.id.money_four_tv);
        moneyFourTv.setOnClickListener(moneyClickListener);

        moneyFiveTv = (TextView) view.findViewById(R.id.money_five_tv);
        moneyFiveTv.setOnClickListener(moneyClickListener);

        moneyFullTv = (TextView) view.findViewById(R.id.money_full_tv);
        moneyFullTv.setOnClickListener(moneyClickListener);
        moneyOneTv.getPaint().setFakeBoldText(true);
        moneyTwoTv.getPaint().setFakeBoldText(true);
        moneyThreeTv.getPaint().setFakeBoldText(true);
        moneyFourTv.getPaint().setFakeBoldText(true);
        moneyFiveTv.getPaint().setFakeBoldText(true);
        moneyFullTv.getPaint().setFakeBoldText(true);
        // the shared layout's chips say the rent form's amounts; these say what moneyClickListener gives
        moneyOneTv.setHint(getString(R.string.refueling_fee_unit, "200"));
        moneyTwoTv.setHint(getString(R.string.refueling_fee_unit, "250"));
        moneyThreeTv.setHint(getString(R.string.refueling_fee_unit, "300"));
        moneyFourTv.setHint(getString(R.string.refueling_fee_unit, "350"));
        moneyFiveTv.setHint(getString(R.string.refueling_fee_unit, "400"));
        picGridView = (NoScrollGridView) view.findViewById(R.id.pic_grid_view);

        driverNameTv = (TextView) view.findViewById(R.id.tv_select_driver);
        driverLayout = (RelativeLayout) view.findViewById(R.id.rl_driver);
        driverLayout.setOnClickListener(this);

        oilCardUnitTv = (TextView) view.findViewById(R.id.oil_card_unit_tv);
        oilCardUnitTv.setOnClickListener(this);

        oilCardNoTv = (TextView) view.findViewById(R.id.oil_card_no_tv);
        oilCardNoTv.setOnClickListener(this);

        lastStopwatchTv = (TextView) view.findViewById(R.id.last_stopwatch_tv);
        
        //必须上传照片的标识图标
        picNeedImage = (ImageView) view.findViewById(R.id.pic_need_image);
        if ("YES".equals(RefuelingUrls.fuelStatusA)) {
            picNeedImage.setVisibility(View.VISIBLE);
        } else {
            picNeedImage.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the stations of selectedCompany, which must be set because its name is read
     * immediately. The parameter is true when called from fillFromApply and picks dialog mode 2
     * instead of 0; it hides the field of the same name inside this method.
     */
    private void loadOilStations(boolean isModify) {
        Map<String, String> params = new HashMap<>();
        params.put("companyKey", selectedCompany.getName());
        params.put("organId", organId);
        params.put("isNeedInterceptUrl","YES");
        HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(), null);
        if (isModify) {
            httpRequestTask.setDialogMode(2);
        }else {
            httpRequestTask.setDialogMode(0);
        }
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    // A non-success result returns here and keeps the previous stationList.
                    if(!"success".equals(result.get("result").toString())){
                        String message = result.get("message").toString();
                        CommonUtils.showToast(getActivity(), message);
                        return;
                    }
                    Map<String, Object> stringObjectMap = JsonUtils.toMap(result.get("model").toString());
                    // The model's oilStationList entry is cast to String and parsed a second time
                    // into StationBean items; any other type or a parse error lands in the catch,
                    // which sets stationList to null so the picker reports no data.
                    String listStr = (String) stringObjectMap.get("oilStationList");
                    TypeToken<List<StationBean>> type = new TypeToken<List<StationBean>>(){};
                    stationList = JsonUtils.fromJsonType(listStr, type);
                } catch (Exception e) {
                    stationList = null;
                    Log.e("ApplyMainFragment", "postFormComplete: ", e);
                }
            }
        });
        httpRequestTask.execute(RefuelingUrls.oilOrderFindOilStationInfoUrl, params);

    }

    /**
     * Creates a new manager over picGridView; resetForm calls this again to start with an empty
     * grid.
     */
    private void initImageSelector() {
        imageSelector = ImageGridManager.newInstance(getActivity(), picGridView, 5, R.mipmap.car_easy_photo_add_normal);
    }

    /**
     * Refuel time as "yyyy-MM-dd HH:mm", set by initView, the time picker or the order; sent with
     * car info requests and on submit.
     */
    private String oilTime;
    /**
     * Captured once when the fragment object is created and never advanced, so the default time in
     * initView and showTimePicker is that moment.
     */
    private Calendar calendar = Calendar.getInstance();
    private boolean isDriver;

    /**
     * Last values from the time picker; all three date fields at 0 mean the picker was never
     * confirmed. Hour and minute stay as the strings the dialog returns and are parsed back with
     * Integer.parseInt when the dialog reopens.
     */
    private int pickedYear = 0;
    private int pickedMonth = 0;
    private int pickedDay = 0;
    private String pickedHour = "";
    private String pickedMinute = "";
    /**
     * Trimmed odometer text captured by validateAndSubmit and sent as mile.
     */
    private String mileage = "";
    /**
     * Trimmed station text, read again in validateAndSubmit and showConfirmDialog and used by
     * submitApply to look up a station.
     */
    private String stationName = "";
    /**
     * Picker type index, handed back unchanged so the dialog reopens in the same mode.
     */
    private int pickedTypeIndex  = 0;
    /**
     * Opens a new dialog each time, seeded with the last confirmed values or with calendar.
     * Calendar months start at 0, so 1 is added to match the month the dialog returns, which goes
     * straight into the time text.
     */
    private void showTimePicker() {
        DateTimePickerDialog dialog = new DateTimePickerDialog(getActivity(), getString(R.string.oil_time));
        if (pickedYear != 0 || pickedMonth != 0 || pickedDay != 0) {
            dialog.setDefaultValues(pickedTypeIndex, pickedYear, pickedMonth, pickedDay, Integer.parseInt(pickedHour), Integer.parseInt(pickedMinute));
        } else {
            dialog.setDefaultValues(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));
        }

        dialog.useBottomStyle(1);
        dialog.show();

        dialog.setOnDateTimeSelectedListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {
            @Override
            public void onClick(int typeIndex, int year, int month, int day, String hour, String minute) {
                pickedTypeIndex = typeIndex;
                pickedYear = year;
                pickedMonth = month;
                pickedDay = day;
                pickedHour = hour;
                pickedMinute = minute;
                String time = pickedYear + "-" + pickedMonth + "-"+ pickedDay + " "+
                        pickedHour + ":" + pickedMinute;
                // Normalises the assembled text the same way initView does, so oilTime keeps one
                // format.
                oilTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(time));
                timeTv.setText(oilTime);
                // A new time can give a different previous reading, so the old one is cleared and,
                // with a car chosen, loadCarLastInfo runs with isHoldPick true: it may update the
                // oil type and previous reading but does not auto-pick a card unit or card.
                lastMileage = "";
                lastStopwatchTv.setText("");
                if (selectedCar != null) {
                    loadCarLastInfo(selectedCar.getCarId(), false, true);
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the car popup from calling back into a fragment whose views are gone.
        if (null != carViewModel) {
            carViewModel.setOnCarSelectedListener((CarSearchPopup.OnCarSelectedListener) null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches by view id to the matching picker or to validation; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_car) {
            //显示车辆选择器
            showCarPicker();
        }else if (id == R.id.company_tv) {
            //显示公司选择器
            showCompanyPicker();
        }else if (id == R.id.station_tv_click) {
            //显示加油站选择器
            showStationPicker();
        }else if (id == R.id.time_tv) {
            //显示时间选择器
            showTimePicker();
        }else if (id == R.id.refueling_type_tv) {
            //显示加油原因选择器
            showReasonPicker();
        }else if (id == R.id.oils_tv) {
            //显示油的类型选择器
            showOilTypePicker();
        }else if (id == R.id.submit_btn) {
            //提交申请
            validateAndSubmit();
        } else if (id == R.id.rl_driver) {
            //显示司机选择器
            showDriverPicker();
        } else if (id == R.id.oil_card_no_tv) {
            //显示油卡选择器
            showOilCardPicker();
        } else if (id == R.id.oil_card_unit_tv) {
            showOilCardUnitPicker();
        }
    }

    /**
     * Built inside the form data callback right after carList is set, so a non-empty carList
     * always has a popup.
     */
    private void initCarViewModel() {
        carViewModel = new CarSearchPopup(getActivity(), carLayout, selectedCarNoTv, carList);
        carViewModel.setOnCarSelectedListener(this);
    }

    private void initDriverViewModel(){
        // Same pattern as the car popup; picks come back through onDriverSelected.
        rentDriverViewModel = new DriverSelectAdapter(getActivity(), driverLayout, driverList);
        rentDriverViewModel.setListener(this);
    }

    private void initOilCardViewModel() {
        oilCardSelector = new CardSearchPopup(getActivity(), oilCardNoTv, cardList);
        oilCardSelector.setOnCardSelectedListener(this);
    }

    /**
     * A null or empty car list shows no_data instead of the popup, which also covers form data
     * that failed to load.
     */
    private void showCarPicker() {
        if (carList != null && carList.size() > 0) {
            carViewModel.show();
        }else{
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    /**
     * A new car invalidates the card unit, card and previous reading, then loadCarLastInfo runs
     * with both flags false so the response may set the oil type and reading and auto-pick the
     * first unit and its bound card. A null pick also clears the oil type, which a real car leaves
     * to the response.
     */
    @Override
    public void onCarSelected(CarBaseBean carBaseBean) {
        selectedCar = carBaseBean;
        if (selectedCar != null) {
            selectedCarNoTv.setText(selectedCar.getCarNo());
            selectedOilCardUnit = null;
            oilCardUnitTv.setText("");
            selectedOilCardUnitIndex = 0;
            selectedCard = null;
            oilCardNoTv.setText("");
            lastMileage = "";
            lastStopwatchTv.setText("");
            loadCarLastInfo(selectedCar.getCarId(), false, false);
        }else{
            selectedOilType = null;
            oilsTv.setText("");
            selectedOilCardUnit = null;
            oilCardUnitTv.setText("");
            selectedOilCardUnitIndex = 0;
            selectedCard = null;
            oilCardNoTv.setText("");
            lastMileage = "";
            lastStopwatchTv.setText("");
        }
    }

    /**
     * Fetches the previous order, oil data and card units of carId at oilTime. isApplyFirstLoad is
     * true only from fillFromApply and keeps the order's oil type, previous reading, unit and
     * card, refreshing only the lists; isHoldPick is true only after a time change and keeps the
     * user's unit and card while still updating oil type and reading.
     */
    private void loadCarLastInfo(String carId, final boolean isApplyFirstLoad, final boolean isHoldPick){
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("oilTime", oilTime);
        params.put("organId", organId);
        if (!CommonUtils.isDeploySignFixed()) {
            CommonUtils.putDefaultDeploySign(params, "deploySign");
        }else {
            if (CommonUtils.useFirstDeploySign()) {
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);
            }else {
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        }
        params.put("isNeedInterceptUrl","YES");
        if (isModify) {
            // In modify mode the current order id goes along as bussinessId.
            params.put("bussinessId", orderId);
        }
        HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(), null);
        httpRequestTask.setDialogMode(0);
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    if(!"success".equals(result.get("result").toString())){
                        String message = result.get("message").toString();
                        CommonUtils.showToast(getActivity(), message);
                        return;
                    }
                    RefuelingCarLastInfoModel refuelingCarLastInfoModel = JsonUtils.fromJson(result.get("model").toString(), RefuelingCarLastInfoModel.class);
                    // A null model only shows a toast; the previous reading, unit list and cards
                    // stay as they were.
                    if (refuelingCarLastInfoModel == null) {
                        CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                        return;
                    }
                    //订单信息
                    if (refuelingCarLastInfoModel.getOrderBaseDTO() != null )  {
                        OrderBaseDTO orderBaseDTO = refuelingCarLastInfoModel.getOrderBaseDTO();

                        // Oil type from the previous order: with a description and a code it
                        // replaces the current one; with a description but no code the current one
                        // is cleared; with no description it is left alone. None of this runs on
                        // the first load of an order being modified.
                        if (!JsonUtils.isBlank(orderBaseDTO.getOilTypeDesc()) && !isApplyFirstLoad) {
                            selectedOilType = null;
                            oilsTv.setText("");
                        }
                        if (!isApplyFirstLoad) {
                            if (orderBaseDTO.getOrderCarDTO() != null){
                                // A missing or "null" previous reading becomes "0.00", so any
                                // positive typed reading passes. The check then runs at once, so
                                // an already typed reading not above it warns; for example a
                                // previous "120.5" and a typed "120.50" compare equal and warn.
                                lastMileage = orderBaseDTO.getOrderCarDTO().getMile();
                                if (TextUtils.isEmpty(lastMileage) || "null".equals(lastMileage)) {
                                    lastMileage = "0.00";
                                }
                                lastStopwatchTv.setText(StringDefaults.orEmpty(lastMileage));
                                isMileageNotIncreasing();
                            }
                        }

                        if (!JsonUtils.isBlank(orderBaseDTO.getOilTypeDesc()) && !JsonUtils.isBlank(orderBaseDTO.getOilType()) && !isApplyFirstLoad) {
                            selectedOilType = new NameDesBean();
                            selectedOilType.setDesc(orderBaseDTO.getOilTypeDesc());
                            selectedOilType.setName(orderBaseDTO.getOilType());
                            oilsTv.setText(orderBaseDTO.getOilTypeDesc());
                        }
                    }
                    //加油卡信息
                    List<OilCardUnitBean> oilCardList = refuelingCarLastInfoModel.getOilCardList();
                    // The unit list is always replaced, so an empty response leaves no units.
                    oilCardUnitList.clear();
                    if (oilCardList != null && !oilCardList.isEmpty()) {
                        oilCardUnitList.addAll(oilCardList);
                        // The first unit is auto-picked only on a normal car pick with no unit
                        // chosen; onCarSelected clears the unit beforehand, so a new car normally
                        // gets the first unit, matching the index 0 the wheel opens at.
                        if (!isApplyFirstLoad && !isHoldPick) {
                            if (selectedOilCardUnit == null) {
                                selectedOilCardUnit = oilCardUnitList.get(0);
                                oilCardUnitTv.setText(selectedOilCardUnit.getOrganName());
                            }
                        }

                        // 重新加载油卡
                        if (selectedCar != null && selectedOilCardUnit != null) {
                            // Runs in every mode as long as a car and unit are set, passing the
                            // flags on so loadOilCards follows the same rules for the card. An
                            // empty unit list skips this, leaving cardList as it was.
                            loadOilCards(selectedCar.getCarId(), selectedOilCardUnit.getOrganId(), isApplyFirstLoad, isHoldPick);
                        }
                    }
                } catch (Exception e) {
                    Log.e("ApplyMainFragment", "postFormComplete: ", e);
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        httpRequestTask.execute(RefuelingUrls.oilOrderFindCarOilInfoUrl, params);
    }
    //显示加油公司选择器
    private void showCompanyPicker() {
        // The wheel is built once with the list and index it has at that time; a pick resets the
        // station choice and loads the new company's stations.
        if (oilCompanyList != null && oilCompanyList.size() > 0) {
            if (companyWheelView == null) {
                companyWheelView = new SingleItemSelectWheelView<NameDesBean>(getActivity());
                companyWheelView.setTitle(getActivity().getString(R.string.oil_company));
                companyWheelView.setItems(oilCompanyList);
                companyWheelView.setSelectedIndex(selectedCompanyIndex);
                companyWheelView.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean data) {
                        return data.getDesc();
                    }
                });
                companyWheelView.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean data) {
                        selectedCompanyIndex = companyWheelView.getSelectedIndex();
                        // A different company has other stations, so the station index, choice and
                        // text are cleared before loading.
                        selectedStationIndex = 0;
                        selectedCompany = data;
                        companyTv.setText(selectedCompany.getDesc());
                        selectedStation = null;
                        stationTv.setText("");
                        loadOilStations(false);
                    }
                });
                companyWheelView.setBottomStyle(1);
            }
            companyWheelView.show();
        }else{
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }
    //显示加油站选择器
    private void showStationPicker() {
        // A company must be chosen first because stations are loaded per company; an empty or
        // failed station load shows no_data.
        if (selectedCompany == null) {
            CommonUtils.showToast(getActivity(),getString(R.string.car_easy_refueling_apply_company_first));
        }else if (stationList != null && stationList.size() > 0) {
            stationWheelView = new SingleItemSelectWheelView<StationBean>(getActivity());
            stationWheelView.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_station));
            stationWheelView.setItems(stationList);
            stationWheelView.setSelectedIndex(selectedStationIndex);
            stationWheelView.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<StationBean>() {
                @Override
                public String formatText(StationBean data) {
                    return data.getOilOrganName();
                }
            });
            stationWheelView.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<StationBean>() {
                @Override
                public void onClick(StationBean data) {
                    selectedStation = data;
                    stationTv.setText(selectedStation.getOilOrganName());
                    selectedStationIndex = stationWheelView.getSelectedIndex();
                }
            });
            stationWheelView.setBottomStyle(1);
            stationWheelView.show();
        }else{
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }


    //显示加油原因选择器
    private void showReasonPicker() {
        // Same lazy single build as the company wheel; the reason is optional on submit and is
        // sent as its name, or empty.
        if (reasonList != null && reasonList.size() > 0) {
            if (reasonWheelView == null) {
                reasonWheelView = new SingleItemSelectWheelView<NameDesBean>(getActivity());
                reasonWheelView.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_reason));
                reasonWheelView.setItems(reasonList);
                reasonWheelView.setSelectedIndex(selectedReasonIndex);
                reasonWheelView.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean data) {
                        return data.getDesc();
                    }
                });
                reasonWheelView.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean data) {
                        selectedReason = data;
                        refuelingTypeTv.setText(selectedReason.getDesc());
                        selectedReasonIndex = reasonWheelView.getSelectedIndex();
                    }
                });
                reasonWheelView.setBottomStyle(1);
            }
            reasonWheelView.show();
        }else{
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    //显示油的类型选择器
    private void showOilTypePicker() {
        // Lazy single build as well; selectedOilType may also be set by the car info response or
        // the order, which leaves selectedOilTypeIndex and the wheel position unchanged.
        if (oilTypeList != null && oilTypeList.size() > 0) {
            if (oilTypeWheelView == null) {
                oilTypeWheelView = new SingleItemSelectWheelView<NameDesBean>(getActivity());
                oilTypeWheelView.setTitle(getActivity().getString(R.string.oil_style_oils));
                oilTypeWheelView.setItems(oilTypeList);
                oilTypeWheelView.setSelectedIndex(selectedOilTypeIndex);
                oilTypeWheelView.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean data) {
                        return data.getDesc();
                    }
                });
                oilTypeWheelView.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean data) {
                        selectedOilType = data;
                        oilsTv.setText(selectedOilType.getDesc());
                        selectedOilTypeIndex = oilTypeWheelView.getSelectedIndex();
                    }
                });
                oilTypeWheelView.setBottomStyle(1);
            }
            oilTypeWheelView.show();
        }else{
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    private void showOilCardUnitPicker() {
        // Needs a car because the units come from that car's info; the wheel is rebuilt on every
        // open since oilCardUnitList is refilled per car.
        if (selectedCar == null) {
            CommonUtils.showToastRes(getActivity(), R.string.refueling_select_car_first);
        }else if (oilCardUnitList != null && oilCardUnitList.size() > 0) {
            oilCardUnitWheelView = new SingleItemSelectWheelView<OilCardUnitBean>(getActivity());
            oilCardUnitWheelView.setTitle(getActivity().getString(R.string.refueling_card_unit));
            oilCardUnitWheelView.setItems(oilCardUnitList);
            oilCardUnitWheelView.setSelectedIndex(selectedOilCardUnitIndex);
            oilCardUnitWheelView.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {
                @Override
                public String formatText(OilCardUnitBean data) {
                    return data.getOrganName();
                }
            });
            oilCardUnitWheelView.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {
                @Override
                public void onClick(OilCardUnitBean data) {
                    selectedOilCardUnitIndex = oilCardUnitWheelView.getSelectedIndex();
                    selectedOilCardUnit = data;
                    oilCardUnitTv.setText(selectedOilCardUnit.getOrganName());

                    // 重新加载加油卡
                    if (selectedCar != null) {
                        // A manual unit pick reloads cards with both flags false, so the first
                        // card is auto-picked when it is bound to the car and cleared otherwise.
                        loadOilCards(selectedCar.getCarId(), selectedOilCardUnit.getOrganId(), false, false);
                    }
                }
            });
            oilCardUnitWheelView.setBottomStyle(1);
            oilCardUnitWheelView.show();
        }else{
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    /**
     * Checks the required fields in a fixed order and stops at the first failure with a toast:
     * driver, car, time, company, oil type, odometer, increasing odometer, amount, finished
     * uploads, and photos when fuelStatusA requires them. Station, reason, volume, card unit and
     * card are optional. Only when all pass is the confirm dialog shown.
     */
    private void validateAndSubmit() {
        //检验司机必填信息
        if (selectedDriver == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.selectdriver));
            return;
        }
        //检验车辆必填信息
        if (selectedCar == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.selectcarno));
            return;
        }
        if (TextUtils.isEmpty(oilTime)){
            CommonUtils.showToast(getActivity(), getString(R.string.oil_no_time));
            return;
        }
        //加油地点也要选择公司名称
        stationName = stationTv.getText().toString().trim();
        if (selectedCompany == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.car_easy_refueling_execute_choose_company));
            return;
        }
        if (selectedOilType == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.oil_no_oils));
            return;
        }
        mileage = stopwatchEt.getText().toString().trim();
        if (TextUtils.isEmpty(mileage)){
            CommonUtils.showToast(getActivity(), getString(R.string.edit_oil_stopwatch));
            return;
        }
        // The helper shows its own warning toast, so a failure just returns.
        if (isMileageNotIncreasing()) {
            return;
        }
        if (TextUtils.isEmpty(selectedMoneyEt.getText().toString().trim())){
            CommonUtils.showToast(getActivity(),getString(R.string.money_hint));
            return;
        }
        // Images still uploading block submission, so the snapshot below is taken only after
        // uploads end.
        if (imageSelector.isUploading()){
            CommonUtils.showToast(getActivity(),getString(R.string.upload_not_finished));
            return;
        }
        // Taken here and used by both the dialog and submitApply; it is nulled again when the
        // photo requirement fails.
        selectedImages = imageSelector.getUploadedImages();
        boolean isImageNotChoose = "YES".equals(RefuelingUrls.fuelStatusA) && selectedImages.isEmpty();
        if (isImageNotChoose){
            CommonUtils.showToast(getActivity(),getString(R.string.upload_oil_stopwatch));
            selectedImages = null;
            return;
        }
        //显示确认信息
        showConfirmDialog();
    }

    /**
     * Clears the form after a successful new application. The driver is kept for a driver user;
     * oilTime, the picked date and the station, unit and card lists stay as they were, while every
     * selection, text field, image and previous reading is cleared.
     */
    private void resetForm(){
        if (!isDriver) {
            driverNameTv.setText("");
            selectedDriver = null;
        }
        selectedCar = null;
        selectedCarNoTv.setText("");
        selectedCompany = null;
        companyTv.setText("");
        // Indices go back to 0 only for wheels that were built; an unbuilt wheel's index was never
        // changed by a pick.
        if (companyWheelView != null) {
            selectedCompanyIndex = 0;
            companyWheelView.setSelectedIndex(selectedCompanyIndex);
        }
        selectedStation = null;
        stationTv.setText("");
        if (stationWheelView != null) {
            selectedStationIndex = 0;
            stationWheelView.setSelectedIndex(selectedStationIndex);
        }

        selectedReason = null;
        refuelingTypeTv.setText("");
        if (reasonWheelView != null) {
            selectedReasonIndex = 0;
            reasonWheelView.setSelectedIndex(selectedReasonIndex);
        }
        
        oilsAmountEt.setText("");
        oilsTv.setText("");
        selectedOilType = null;
        if (oilTypeWheelView != null) {
            selectedOilTypeIndex = 0;
            oilTypeWheelView.setSelectedIndex(selectedOilTypeIndex);
        }
        
        stopwatchEt.setText("");
        mileage = "";
        noteEt.setText("");

        // A fresh manager empties the photo grid, and the old snapshot is dropped with it.
        initImageSelector();
        selectedImages = null;
        
        selectedMoneyEt.setText("");
        yuanTv.setVisibility(View.GONE);
        // Restyles the highlighted chip to normal but keeps the reference, so a later tap on the
        // same chip goes through selectMoneyView's same-chip branch and selects it again because
        // the field is now empty.
        if (selectedMoneyTv != null) {
            selectedMoneyTv.setTextColor(getResources().getColor(R.color.c7));
            selectedMoneyTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_normal));
        }

        selectedOilCardUnit = null;
        oilCardUnitTv.setText("");
        if (oilCardUnitWheelView != null) {
            selectedOilCardUnitIndex = 0;
            oilCardUnitWheelView.setSelectedIndex(0);
        }
        
        selectedCard = null;
        oilCardNoTv.setText("");
        lastMileage = "";
        lastStopwatchTv.setText("");
    }

    /**
     * Builds a new read-only summary dialog from the current form each time. Several locals share
     * names with fields, so the form's own fields are read through this. below and the summary
     * views are written through the locals.
     */
    private void showConfirmDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.refueling_apply_dialog,null);
        confirmDialog = CommonUtils.createDialog(getActivity(), view, 1.0f);

        final TextView driverTv = (TextView) view.findViewById(R.id.driver_tv);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        final TextView carTv = (TextView) view.findViewById(R.id.car_tv);
        TextView stationTvClick = (TextView) view.findViewById(R.id.station_tv);
        final TextView timeTv = (TextView) view.findViewById(R.id.time_tv);
        final TextView refuelingType = (TextView) view.findViewById(R.id.refueling_type_tv);
        final TextView amountOilsEt = (TextView) view.findViewById(R.id.amount_oils_et);
        final TextView oilsTypeTv = (TextView) view.findViewById(R.id.oils_type);
        final TextView stopwatchEt = (TextView) view.findViewById(R.id.stopwatch_et);
        final TextView noteEt = (TextView) view.findViewById(R.id.note_et);
        final TextView selectedMoneyEt = (TextView) view.findViewById(R.id.selected_money);
        NoScrollGridView grid = (NoScrollGridView) view.findViewById(R.id.pic_grid_view);
        LinearLayout cancelBtn = (LinearLayout)view.findViewById(R.id.bottomAll);
        // The fragment's onClick receives taps on this view, but its id is none of those onClick
        // tests, so they have no effect there.
        cancelBtn.setOnClickListener(this);
        Button cancelView = (Button)view.findViewById(R.id.cancel_button);//取消按钮
        final TextView oilCardNoTv = (TextView) view.findViewById(R.id.oil_card_no_tv);
        final TextView oilCardUnitTvView = (TextView) view.findViewById(R.id.oil_card_unit_tv);
        final TextView lastWatchTv = (TextView) view.findViewById(R.id.last_watch_tv);
        if (isModify) {
            titleTv.setText(R.string.refueling_confirm_modify_order);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        Button btnView = (Button)view.findViewById(R.id.submit_dialog);//确定按钮
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the application; the dialog stays open until the server answers, when the
                // callback dismisses it.
                submitApply();
            }
        });

        String stationStr = null;
        String companyKey = null;

        if (selectedDriver !=null) {
            driverTv.setText(selectedDriver.getRealName());
        }
        carTv.setText(selectedCar.getCarNo());

        // companyKey holds the company description here and is used only for display.
        if (selectedCompany != null){
            companyKey = selectedCompany.getDesc();
        }
        if (selectedStation != null) {
            stationStr = selectedStation.getOilOrganName();
        }
        // Reads the form's station text again in case it was edited after validation.
        stationName = this.stationTv.getText().toString().trim();

        // No company description shows "--"; a company with a station shows the description
        // followed by the station between the bracket strings; otherwise only the company.
        if (TextUtils.isEmpty(companyKey)) {
            stationTvClick.setText("--");
        } else if(!TextUtils.isEmpty(stationName)){
            stationTvClick.setText(companyKey + getString(R.string.leftbracket) + stationName + getString(R.string.rightbracket));
        }else{
            stationTvClick.setText(companyKey);
        }

        timeTv.setText(oilTime);

        if (selectedReason != null) {
            refuelingType.setText(selectedReason.getDesc());
        }else{
            refuelingType.setText("");
        }

        String str = oilsAmountEt.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            // An empty volume shows "--" inside the same litre format.
            amountOilsEt.setText(getString(R.string.oil_l_oils_show, "--"));
        }else{
            amountOilsEt.setText(getString(R.string.oil_l_oils_show, str));
        }
        oilsTypeTv.setText(selectedOilType.getDesc());
        stopwatchEt.setText(getString(R.string.kilometer_show, mileage));
        noteEt.setText(this.noteEt.getText().toString().trim());
        // A raw "-1" is shown as the full-tank text; any other amount, including the full text set
        // by the chip, is copied as it is.
        if ("-1".equals(this.selectedMoneyEt.getText().toString().trim())) {
            selectedMoneyEt.setText(getString(R.string.oil_money_full));
        }else {
            selectedMoneyEt.setText(this.selectedMoneyEt.getText().toString().trim());
        }
        List<String> imgList = new ArrayList<>();
        // Uses the snapshot from validateAndSubmit, so this dialog only opens after it was set.
        for (int i = 0; i < selectedImages.size(); i++) {
            imgList.add(selectedImages.get(i).getUploadedPath());
        }
        PicGridAdapter imageGridAdapter = new PicGridAdapter(getActivity(), imgList);
        grid.setAdapter(imageGridAdapter);
        if (selectedOilCardUnit != null) {
            oilCardUnitTvView.setText(selectedOilCardUnit.getOrganName());
        } else {
            oilCardUnitTvView.setText("");
        }
        if (selectedCard != null) {
            oilCardNoTv.setText(selectedCard.getCardNo());
        }else{
            oilCardNoTv.setText("");
        }
        // The previous reading is shown only when one is known.
        if (!TextUtils.isEmpty(lastMileage)) {
            lastWatchTv.setText(getString(R.string.kilometer_show, lastMileage));
        } else {
            lastWatchTv.setText("");
        }
    }

    /**
     * Builds the parameter map from the selected fields and text fields and posts it to the apply
     * or modify endpoint. Image paths are joined with commas, for example three images give
     * "a,b,c" and none gives an empty string.
     */
    private void submitApply(){
        //图片路径
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < selectedImages.size(); i++){
            stringBuilder.append(selectedImages.get(i).getUploadedPath());
            if (i < selectedImages.size() - 1){
                stringBuilder.append(",");
            }
        }
        String picPathList = stringBuilder.toString();
        //封装参数信息

        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("areaId", areaId);
        jsonParams.put("fromOrganId", organId);
        jsonParams.put("fromOrganName", organName);
        jsonParams.put("addUserId", userId);
        jsonParams.put("addRealName", applyUserRealName);
        jsonParams.put("addUserPhone", applyUserPhone);
        if (!CommonUtils.isDeploySignFixed()) {
            CommonUtils.putDefaultDeploySign(jsonParams, "deploySign");
        }else {
            if (CommonUtils.useFirstDeploySign()) {
                jsonParams.put("deploySign", CarEasyApiConstants.placeholderTextB);
            }else {
                jsonParams.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        }
        // Driver fields are sent only when a driver is set, which validation guarantees; the
        // driver is always marked as not external.
        if (selectedDriver != null) {
            jsonParams.put("driverRealName", selectedDriver.getRealName());
            jsonParams.put("dirverUserPhone", selectedDriver.getPhone());
            jsonParams.put("driverUserId", selectedDriver.getUserId());
            jsonParams.put("isExternalDriver", "NO");
        }

        // All car fields come from selectedCar; for a car rebuilt from an order, only the fields
        // fillFromApply set carry values.
        jsonParams.put("carNo", selectedCar.getCarNo());
        jsonParams.put("carId", selectedCar.getCarId());
        jsonParams.put("carDeptId", selectedCar.getCarDeptId());
        jsonParams.put("carDeptName", selectedCar.getCarDeptName());
        jsonParams.put("carImg", selectedCar.getCarImg());
        jsonParams.put("brand", selectedCar.getBrand());
        jsonParams.put("model", selectedCar.getModel());
        jsonParams.put("color", selectedCar.getColor());
        jsonParams.put("carframeNo", selectedCar.getCarframeNo());
        jsonParams.put("madaNo", selectedCar.getMadaNo());
        jsonParams.put("buyTime", selectedCar.getBuyTime());
        jsonParams.put("gasUnit", selectedCar.getGasUnit());
        jsonParams.put("carTypeName", selectedCar.getCarTypeName());
        // The company goes as its key in companyKey and its description in companyName.
        jsonParams.put("companyKey", selectedCompany.getName());
        jsonParams.put("companyName", selectedCompany.getDesc());
        // The typed station text is matched against stationList; a hit replaces selectedStation
        // and sends its id, address and name, while no hit sends only the typed name.
        StationBean findStation = StationLookup.findStation(stationName, stationList);
        if (findStation != null) {
            selectedStation = findStation;
            jsonParams.put("oilStationId", selectedStation.getOilOrganId());
            jsonParams.put("oilOrganAddress", selectedStation.getOilOrganAddress());
            jsonParams.put("oilStationName", selectedStation.getOilOrganName());
        }else{
            jsonParams.put("oilStationName", stationName);
        }
        jsonParams.put("oilTime", oilTime);
        // The reason is optional; without one an empty oilCause is sent.
        if (selectedReason != null) {
            jsonParams.put("oilCause", selectedReason.getName());
        }else{
            jsonParams.put("oilCause", "");
        }
        jsonParams.put("oilVolume", oilsAmountEt.getText().toString().trim());
        jsonParams.put("oilType", selectedOilType.getName());
        jsonParams.put("mile", mileage);
        jsonParams.put("comment", noteEt.getText().toString().trim());
        // Maps the field back to the server form: empty gives "", the full-tank text gives "-1",
        // any other text is sent untrimmed, for example "300" stays "300".
        if (TextUtils.isEmpty(selectedMoneyEt.getText().toString().trim())) {
            jsonParams.put("oilAmount", "");
        } else if (getString(R.string.oil_money_full).equals(selectedMoneyEt.getText().toString().trim())) {//点击加满
            jsonParams.put("oilAmount", "-1");
        }else {
            jsonParams.put("oilAmount", selectedMoneyEt.getText().toString());
        }
        jsonParams.put("imgUrlStr", picPathList);
        // Modify mode names the order being changed.
        if (isModify) {
            jsonParams.put("applyId", orderId);
        }
        // Card unit and card are optional and sent only when chosen.
        if (selectedOilCardUnit != null) {
            jsonParams.put("possessOrganId", selectedOilCardUnit.getOrganId());
            jsonParams.put("possessOrganName", selectedOilCardUnit.getOrganName());
        }
        if (selectedCard != null) {
            jsonParams.put("oilCardNo", selectedCard.getCardNo());
            jsonParams.put("oilCardId", selectedCard.getOilCardId());
        }
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setDialogMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> returnHeaders) {
                // The dialog is dismissed first, whatever the result.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                String submitResult = "";
                // The server message is shown for success and failure alike; a missing key shows
                // data_exception instead and leaves submitResult empty, which counts as failure.
                try {
                    submitResult =  result.get("result").toString();
                    String message = result.get("message").toString();
                    CommonUtils.showToast(getActivity(), message);

                } catch (Exception e) {
                    Log.e("ApplyMainFragment", "postFormComplete: ", e);
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
                // After a new application the form is reset for another one; after a modification
                // the host activity gets RESULT_OK and is finished.
                if ("success".equals(submitResult)){
                    if (!isModify) {
                        resetForm();
                    } else {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            }
        });
        requestTask.execute(!isModify ? RefuelingUrls.oilOrderDoApplyUrl : RefuelingUrls.oilOrderModifyApplyUrl, jsonParams);
    }

    /**
     * Maps each chip id to its amount string; the full chip uses "-1", the value submitApply sends
     * for a full tank.
     */
    private View.OnClickListener moneyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.money_one_tv) {
                selectMoneyPreset("200");
            } else if (id == R.id.money_two_tv) {
                selectMoneyPreset("250");
            } else if (id == R.id.money_three_tv) {
                selectMoneyPreset("300");
            } else if (id == R.id.money_four_tv) {
                selectMoneyPreset("350");
            } else if (id == R.id.money_five_tv) {
                selectMoneyPreset("400");
            } else if (id == R.id.money_full_tv) {
                selectMoneyPreset("-1");
            }
        }
    };

    /**
     * Sends each known amount string to selectMoneyView with its chip; unknown strings do nothing.
     */
    private void selectMoneyPreset (String money) {
        switch (money) {
            case "200":
                selectMoneyView(moneyOneTv, "200");
                break;
            case "250":
                selectMoneyView(moneyTwoTv, "250");
                break;
            case "300":
                selectMoneyView(moneyThreeTv, "300");
                break;
            case "350":
                selectMoneyView(moneyFourTv, "350");
                break;
            case "400":
                selectMoneyView(moneyFiveTv, "400");
                break;
            case "-1":
                selectMoneyView(moneyFullTv, "-1");
                break;
            default:
                break;
        }
    }

    /**
     * Moves the highlight: the old chip is restyled to normal unless it is the new one, the new
     * chip, if any, gets the selected style, and null clears the highlight. It only restyles and
     * never writes the amount field.
     */
    private void highlightMoneyView (TextView textview) {

        if (selectedMoneyTv != null && selectedMoneyTv != textview) {
            selectedMoneyTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_normal));
            selectedMoneyTv.setTextColor(getResources().getColor(R.color.c7));
        }
        if (textview != null) {
            textview.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_selected));
            textview.setTextColor(getResources().getColor(R.color.c5));
        }
        selectedMoneyTv = textview;
    }


    /**
     * Handles a chip tap in three cases: no chip highlighted, another chip highlighted, or the
     * same chip again. Tapping the same chip clears the amount when the field already holds that
     * amount, else selects it again; for the full chip the field holds the full text, not "-1", so
     * a second tap keeps it selected. Each setText fires the amount watcher, which may move
     * selectedMoneyTv; the last line sets it back to this chip.
     */
    private void selectMoneyView (TextView view, String money) {

        if (selectedMoneyTv != null) {
            if (selectedMoneyTv == view) {
                //取消点击状态
                if (money.equals(selectedMoneyEt.getText().toString().trim())) {
                    selectedMoneyTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_normal));
                    selectedMoneyTv.setTextColor(getResources().getColor(R.color.c7));
                    selectedMoneyEt.setText("");
                } else {
                    selectedMoneyTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_selected));
                    selectedMoneyTv.setTextColor(getResources().getColor(R.color.c5));
                    if ("-1".equals(money)) {
                        selectedMoneyEt.setText(getString(R.string.oil_money_full));
                    }else{
                        selectedMoneyEt.setText(money);
                    }
                }
            } else {
                selectedMoneyTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_normal));
                selectedMoneyTv.setTextColor(getResources().getColor(R.color.c7));
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_selected));
                view.setTextColor(getResources().getColor(R.color.c5));
                if ("-1".equals(money)) {
                    selectedMoneyEt.setText(getString(R.string.oil_money_full));
                }else{
                    selectedMoneyEt.setText(money);
                }
            }
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_selected));
            view.setTextColor(getResources().getColor(R.color.c5));
            if ("-1".equals(money)) {
                selectedMoneyEt.setText(getString(R.string.oil_money_full));
            }else{
                selectedMoneyEt.setText(money);
            }
        }
        // Whatever branch ran, a full-tank tap leaves the full text in the field.
        if ("-1".equals(money)) {
            selectedMoneyEt.setText(getString(R.string.oil_money_full));
        }
        selectedMoneyTv = view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference set in onAttach.
        listener = null;
    }
    
    
    private void showDriverPicker() {
        // Needs a non-empty driver list from the form data; otherwise no_data.
        if (driverList != null && driverList.size() > 0) {
            rentDriverViewModel.show();
        }else{
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }
    private void showOilCardPicker() {
        // Cards belong to a car and a unit, so both must be chosen before the popup opens.
        if (selectedCar == null) {
            CommonUtils.showToastRes(getActivity(), R.string.refueling_select_car_first);
        }else if (selectedOilCardUnit == null) {
            CommonUtils.showToastRes(getActivity(), R.string.refueling_oil_card_unit_hint);
        }else {
            oilCardSelector.show();
        }
    }

    @Override
    public void onDriverSelected(DriverBaseBean driverBaseBean) {
        selectedDriver = driverBaseBean;
        if (selectedDriver != null) {
            driverNameTv.setText(selectedDriver.getRealName());
        }else{
            driverNameTv.setText("");
        }
    }

    @Override
    public void onCardSelected(CardBean cardBean) {
        selectedCard = cardBean;
        if (selectedCard != null) {
            oilCardNoTv.setText(selectedCard.getCardNo());
        }else{
            oilCardNoTv.setText("");
        }
    }

    /**
     * Order data from loadOrderDetail; fillFromApply copies it into the form.
     */
    private ApplyBaseDTO applyBase;

    /**
     * Copies the order into the selected fields and views, looking up descriptions for the
     * company, reason and oil type codes, then starts loadCarLastInfo with isApplyFirstLoad true
     * and loadOilStations for the company. Nothing happens when applyBase is null.
     */
    private void fillFromApply() {
        if (applyBase != null) {
            // The driver is always rebuilt from the order, even when its fields are empty.
            selectedDriver = new DriverBaseBean();
            selectedDriver.setPhone(applyBase.getDirverUserPhone());
            selectedDriver.setRealName(applyBase.getDriverRealName());
            selectedDriver.setUserId(applyBase.getDriverUserId());
            driverNameTv.setText(applyBase.getDriverRealName());

            if (applyBase.getApplyCarDTO() != null) {
                selectedCar = new CarBaseBean();
                selectedCar.setCarId(applyBase.getApplyCarDTO().getCarId());
                selectedCar.setCarNo(applyBase.getApplyCarDTO().getCarNo());
                selectedCar.setCarDeptId(applyBase.getApplyCarDTO().getCarDeptId());
                selectedCar.setCarDeptName(applyBase.getApplyCarDTO().getCarDeptName());
                selectedCarNoTv.setText(applyBase.getApplyCarDTO().getCarNo());
                String mile = applyBase.getApplyCarDTO().getMile();
                // Setting the reading fires mileageWatcher; lastMileage is assigned right after,
                // before the delayed check runs, so the check compares against the order's
                // previous reading.
                stopwatchEt.setText(mile);
                lastMileage = applyBase.getApplyCarDTO().getLastMile();
                lastStopwatchTv.setText(lastMileage);
                if (selectedCar.getCarId() != null) {
                    // With isApplyFirstLoad true the response leaves the order's oil type,
                    // reading, unit and card in place and only refreshes the unit and card lists.
                    loadCarLastInfo(selectedCar.getCarId(), true, false);
                }
            }

            if (!TextUtils.isEmpty(applyBase.getCompanyKey())) {
                selectedCompany = new NameDesBean();
                // The company description comes from ReasonLookup keyed by the company key, as
                // used here.
                String desc = ReasonLookup.getInstance().getDesc(applyBase.getCompanyKey());
                selectedCompany.setDesc(desc);
                selectedCompany.setName(applyBase.getCompanyKey());
                companyTv.setText(desc);

                //由于加载加油站依赖公司类型，所以在此加载
                loadOilStations(true);
            }

            // Either way the order's station name fills stationTv; submitApply resolves that name
            // against stationList, and the bean built here is replaced whenever that lookup finds
            // a match.
            if (!TextUtils.isEmpty(applyBase.getOilStationId())) {
                selectedStation = new StationBean();
                selectedStation.setOilOrganName(applyBase.getOilStationName());
                selectedStation.setOrganId(applyBase.getOilStationId());
                selectedStation.setOilOrganAddress(applyBase.getOilStationAddress());
                stationName = applyBase.getOilStationName();
                stationTv.setText(stationName);
            }else {
                stationName = applyBase.getOilStationName();
                stationTv.setText(stationName);
            }

            // The order's time is used as stored, without the reformatting applied to picked
            // times.
            oilTime = applyBase.getOilTime();
            timeTv.setText(oilTime);

            String oilCause = applyBase.getOilCause();
            // A null cause leaves the reason unset; an empty one still creates a reason bean.
            if (oilCause != null) {
                selectedReason = new NameDesBean();
                selectedReason.setName(oilCause);

                String desc = DescLookup.getInstance().getDesc(oilCause);
                selectedReason.setDesc(desc);
                refuelingTypeTv.setText(desc);
            }
            String oilVolume = applyBase.getOilVolume();
            if (oilVolume != null) {
                oilsAmountEt.setText(oilVolume);
            }

            String oilType = applyBase.getOilType();
            // An oil type bean is always built, even for a null code, which is enough to pass
            // validation's oil type check.
            selectedOilType = new NameDesBean();
            selectedOilType.setName(oilType);
            String desc = OilTypeLookup.getInstance().getDesc(oilType);
            selectedOilType.setDesc(desc);
            oilsTv.setText(desc);

            String comment = applyBase.getComment();
            if (comment != null) {
                noteEt.setText(comment);
            }

            if (applyBase.getOilFileList() != null && !applyBase.getOilFileList().isEmpty()) {
                ArrayList<SingleImage> singleImages = new ArrayList<>();
                for (RefuelingFile file : applyBase.getOilFileList()) {
                    // String.replace changes every "https" in the file URL to "http", not only the
                    // scheme.
                    String replace = file.getFileUrl().replace("https", "http");
                    SingleImage singleImage = new SingleImage(replace, false);
                    // Marked as modify images and given the URL as uploaded path, which the
                    // confirm dialog and submitApply read through getUploadedPath.
                    singleImage.setModify(true);
                    singleImage.setUploadedPath(replace);
                    singleImages.add(singleImage);
                }
                imageSelector.setImages(singleImages);
            }

            // A null amount makes the String switch in fillOilAmount throw; since this runs inside
            // loadOrderDetail's try, the data_exception toast appears and the card unit and card
            // below stay unset.
            fillOilAmount(applyBase.getOilAmount());

            // Unit and card are rebuilt from the order only when their ids are present.
            if (applyBase.getPossessOrganId() != null) {
                selectedOilCardUnit = new OilCardUnitBean();
                selectedOilCardUnit.setOrganName(applyBase.getPossessOrganName());
                selectedOilCardUnit.setOrganId(applyBase.getPossessOrganId());
                oilCardUnitTv.setText(applyBase.getPossessOrganName());
            }

            if (applyBase.getOilCardId() != null) {
                selectedCard = new CardBean();
                selectedCard.setCardNo(applyBase.getOilCardNo());
                selectedCard.setOilCardId(applyBase.getOilCardId());
                oilCardNoTv.setText(selectedCard.getCardNo());
            }
        }
    }

    /**
     * Preset amounts are replayed through performClick so the chip, field and highlight end up
     * exactly as after a tap; any other amount, for example "275", is written directly and the
     * unit label is shown.
     */
    private void fillOilAmount(String amount) {
        switch (amount) {
            case "200":
                moneyOneTv.performClick();
                break;
            case "250":
                moneyTwoTv.performClick();
                break;
            case "300":
                moneyThreeTv.performClick();
                break;
            case "350":
                moneyFourTv.performClick();
                break;
            case "400":
                moneyFiveTv.performClick();
                break;
            case "-1":
                moneyFullTv.performClick();
                break;
            default:
                selectedMoneyEt.setText(amount);
                yuanTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fetches the order being modified, reloads the code tables from its response, then fills the
     * form through fillFromApply; a non-success result shows the server message and leaves the
     * form as it is.
     */
    private void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("bussiessId", orderId);
        params.put("belongSource", belongSource);
        params.put("areaId", areaId);
        params.put("isNeedInterceptUrl","YES");
        HttpRequestTask httpRequestTask = new HttpRequestTask(getContext(), null);
        httpRequestTask.setDialogMode(0);
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    if(!"success".equals(result.get("result").toString())){
                        String message = result.get("message").toString();
                        CommonUtils.showToast(getContext(), message);
                        return;
                    }
                    OrderDetailsModel orderDetailsModel = JsonUtils.fromJson(result.get("model").toString(), OrderDetailsModel.class);

                    //将所有码表的信息加载进缓存
                    BackEnumHolder.getInstance().load(orderDetailsModel.getBackEnum(), orderDetailsModel.getOilCompanyList());

                    // Without an order detail the form stays as initView left it, with no default
                    // time or driver.
                    if (orderDetailsModel != null && orderDetailsModel.getOrderDetailVO() != null) {
                        applyBase = orderDetailsModel.getOrderDetailVO().getApplyBaseDTO();
                        fillFromApply();
                    }
                } catch (Exception e) {
                    CommonUtils.showToastRes(getActivity(), R.string.data_exception);
                }
            }
        });
        httpRequestTask.execute(RefuelingUrls.oilOrderFindOrderInfoUrl, params);
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
    }


    /**
     * 里程数改变检测
     */
    private TextWatcher mileageWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Debounces: each edit cancels the pending check and schedules another 800 ms later, so
        // typing "1", "12", "123" quickly runs one check on "123".
        @Override
        public void afterTextChanged(Editable editable) {
            stopwatchEt.removeCallbacks(mileageCheckTask);
            stopwatchEt.postDelayed(mileageCheckTask, 800);
        }
    };
    private Runnable mileageCheckTask = new Runnable() {
        @Override
        public void run() {
            // Only the toast matters here; the returned flag is used by validateAndSubmit.
            isMileageNotIncreasing();
        }
    };
    /**
     * Returns true, after a warning toast, only when the previous reading is known, a reading is
     * typed, and the typed value is not greater. BigDecimal.compareTo ignores scale, so "1200.5"
     * against "1200.50" counts as equal and fails. Text that cannot be parsed is logged and
     * returns false, letting validation go on.
     */
    private boolean isMileageNotIncreasing() {
        boolean result = false;
        if (stopwatchEt != null) {
            if (!TextUtils.isEmpty(lastMileage)) {
                if (!TextUtils.isEmpty(stopwatchEt.getText())) {
                    String watchStr = stopwatchEt.getText().toString();
                    try{
                        BigDecimal bigDecimal = new BigDecimal(watchStr);
                        if (bigDecimal.compareTo(new BigDecimal(lastMileage)) <= 0) {
                            CommonUtils.showToastRes(getActivity(), R.string.refueling_compile_miles_hint);
                            result = true;
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }


    /**
     * Fetches the cards of the chosen unit for carId, refills cardList in place and filters the
     * card popup by the car. The flags mean the same as in loadCarLastInfo: only a normal pick may
     * replace the selected card.
     */
    private void loadOilCards(String carId, String oilCardUnitId, final boolean isApplyFirstLoad, final boolean isHoldPick){
        Map<String, String> params = new HashMap<>();
        if (!CommonUtils.isDeploySignFixed()) {
            CommonUtils.putDefaultDeploySign(params, "deploySign");
        }else {
            if (CommonUtils.useFirstDeploySign()) {
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);
            }else {
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        }
        params.put("organId", organId);
        params.put("belongOrganId", oilCardUnitId);
        params.put("carId", carId);
        params.put("isNeedInterceptUrl", "YES");
        HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(), null);
        httpRequestTask.setDialogMode(0);
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    if (!"success".equals(result.get("result").toString())) {
                        String message = result.get("message").toString();
                        CommonUtils.showToast(getActivity(), message);
                        return;
                    }
                    Map<String, Object> stringObjectMap = JsonUtils.toMap(result.get("model").toString());
                    TypeToken<List<CardBean>> type = new TypeToken<List<CardBean>>(){};
                    // A missing oilCardList entry throws on toString and ends in the catch,
                    // leaving cardList unchanged.
                    List<CardBean> cardBeen = JsonUtils.fromJsonType(stringObjectMap.get("oilCardList").toString(), type);
                    // An empty response empties cardList but keeps the selected card and its text.
                    cardList.clear();
                    if (cardBeen != null && !cardBeen.isEmpty()) {
                        cardList.addAll(cardBeen);

                        if (!isApplyFirstLoad && !isHoldPick) {
                            CardBean cardBean = cardList.get(0);
                            // The first card is chosen only when it is bound to the car; otherwise
                            // the card choice is cleared so the user picks one.
                            if (selectedCar.getCarId() != null && "YES".equals(cardBean.getHasBindCar())) {
                                selectedCard = cardBean;
                                oilCardNoTv.setText(selectedCard.getCardNo());
                            } else {
                                oilCardNoTv.setText("");
                                selectedCard = null;
                            }
                        }
                    }
                    if (oilCardSelector != null) {
                        // applyFilter is called with the car id whether or not any cards came
                        // back.
                        oilCardSelector.applyFilter(selectedCar.getCarId());
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        httpRequestTask.execute(RefuelingUrls.oilOrderFindCardInfoByCarIdUrl, params);

    }

}
