/*
 * Builds and submits a fuel application for a car, either as a blank new form or prefilled from an
 * existing order when an order id is passed in. loadFormData fetches the driver, car, oil company,
 * reason and oil type lists. When an order id is present, it then calls loadOrderDetail, and
 * fillFromOrder copies that order into the fields. Choosing a car or a time calls loadOilInfo,
 * which sets the last odometer reading and oil type and chains into loadOilCards or loadCardUnit
 * to fill the card unit and card choices. submit validates the form, showConfirmDialog shows a
 * summary, and doSubmit posts an add or update request; a successful add resets the form, while a
 * successful update finishes the activity with RESULT_OK.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.refueling.rentplatform.dialog.DateTimePickerDialog;
import com.obvoto.careasy.baselib.base.ui.dialog.SingleItemSelectWheelView;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask.RequestCallback;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.grid.PicGridAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CarBaseBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.NameDesBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.OilOrderDetailsModel;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.StationBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineReasonUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.MapValueUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.NameDesUtil;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.CarSelectPresenter;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.DriverSelectAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.OilCardPresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 租车平台申请
 */
public class ApplyMainFragment extends BaseFragment implements View.OnClickListener, DriverSelectAdapter.DriverSelectListener, CarSelectPresenter.CarSelectListener, OilCardPresenter.OilCardListener {

    /**
     * 租车平台车辆选择
     */
    private RelativeLayout carLayout;
    private AlwaysMarqueeTextView carNoView;
    /**
     * Created in initCarSelector inside the form-data callback, so it stays null until that
     * request succeeds; showCarSelector relies on carList being non-empty to know it exists.
     */
    private CarSelectPresenter carSelectPresenter;
    private List<CarBaseBean> carList;
    /**
     * Set by onCarSelected, or built in fillFromOrder with only the car id and number; submit
     * refuses to continue while it is null, and the later steps of submit read it without
     * checking.
     */
    private CarBaseBean selectedCar;

    /**
     * 油机构(选择)
     */
    private SingleItemSelectWheelView<NameDesBean> companyWheel;
    private TextView companyView;
    private List<NameDesBean> companyList;
    private NameDesBean selectedCompany;
    /**
     * Wheel position remembered between openings of the company wheel; resetForm puts it back to
     * 0.
     */
    private int companyIndex;

    /**
     * 加油站
     */
    private TextView stationClickView;
    private SingleItemSelectWheelView<StationBean> stationWheel;
    private ContainsEmojiEditText stationEdit;
    /**
     * Stations of the currently chosen oil company, replaced by each successful loadStations
     * response; doSubmit searches it by name to resolve the typed station.
     */
    private List<StationBean> stationList;
    /**
     * Picked from the station wheel or built from the order; doSubmit uses it only while its name
     * still equals the text in the station field.
     */
    private StationBean selectedStation;
    private int stationIndex;

    /**
     * 加油原因
     */
    private SingleItemSelectWheelView<NameDesBean> reasonWheel;
    private TextView reasonView;
    private List<NameDesBean> reasonList;
    private NameDesBean selectedReason;
    private int reasonIndex;

    /**
     * 油种类型
     */
    private SingleItemSelectWheelView<NameDesBean> oilTypeWheel;
    private TextView oilTypeView;
    private List<NameDesBean> oilTypeList;
    private NameDesBean selectedOilType;
    private int oilTypeIndex;

    /**
     * 预计加油时间
     */
    private TextView timeView;
    /**
     * Time text in the pattern yyyy-MM-dd HH:mm; it is sent both to the recent-oil query in
     * loadOilInfo and with the application in doSubmit.
     */
    private String applyTime;

    /**
     * 加油量
     */
    private EditText amountEdit;

    /**
     * 码表
     */
    private EditText stopwatchEdit;

    /**
     * 码表值
     */
    private String stopwatchValue = "";

    /**
     * 备注
     */
    private ContainsEmojiEditText noteEdit;

    /**
     * 单位（元）
     */
    private TextView yuanView;

    /**
     * 加油金额
     */
    private EditText selectedMoneyEdit;
    private TextView moneyOneView;
    private TextView moneyTwoView;
    private TextView moneyThreeView;
    private TextView moneyFourView;
    private TextView moneyFiveView;
    private TextView moneyFullView;
    /**
     * Preset amount chip that is currently highlighted, or null; selectMoney and
     * highlightMoneyView read it to un-highlight the previous chip before highlighting a new one.
     */
    private TextView selectedMoneyView;

    /**
     * 图片列表
     */
    private NoScrollGridView picGridView;
    private ImageGridManager imageGridManager;

    /**
     * Snapshot of the image grid taken in submit; showConfirmDialog and doSubmit both loop over
     * it, so they depend on submit having filled it first.
     */
    private ArrayList<SingleImage> uploadedImages;

    private Dialog confirmDialog;
    /**
     * Year, month and day all at 0 mean the picker has never been confirmed, which makes
     * showTimePicker start from the calendar's values instead of the last choice.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    private int selectedType = 0;
    /**
     * Hour and minute are kept as the strings the picker returned and are parsed back to int when
     * the picker reopens.
     */
    private String selectedHour = "";
    private String selectedMinute = "";
    /**
     * Captured once when the fragment object is built, so the default time and the picker's first
     * position reflect that moment, not the moment the picker opens.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * True only when onCreate finds a non-empty order id; it selects the update URL, the dialog
     * title, the extra oilId parameters and finishing the activity after success.
     */
    private boolean isModify = false;
    private String oilId;
    private RefuelingMyOrderBean myOrder;
    private TextView driverNameView;
    private RelativeLayout driverLayout;
    private List<DriverBaseBean> driverList;
    private DriverBaseBean selectedDriver;
    private TextView oilCardNoView;
    private TextView oilCardUnitView;
    private OilCardPresenter oilCardPresenter;
    /**
     * Both lists are created once and refilled in place; cardList in particular is the same object
     * handed to OilCardPresenter in initOilCardPresenter, which is why loadOilCards clears and
     * adds rather than reassigning it.
     */
    private List<OilCardUnitBean> cardUnitList = new ArrayList<>();
    private List<CardBean> cardList = new ArrayList<>();
    private OilCardUnitBean selectedCardUnit;
    private int cardUnitIndex;
    private SingleItemSelectWheelView<OilCardUnitBean> cardUnitWheel;
    /**
     * Card chosen through OilCardPresenter, auto-picked by loadOilCards, or built from the order;
     * it is optional at submit time.
     */
    private CardBean selectedCard;
    private TextView lastWatchView;
    /**
     * Last odometer reading for the chosen car as reported by the server, "0.00" when the server
     * has a record without one, and empty when unknown; an empty value turns off the check in
     * checkMilesInvalid.
     */
    private String preWatch;
    /**
     * True when the stored "isdriver" preference equals "YES"; such a user is filled in as the
     * driver and resetForm keeps that driver.
     */
    private boolean isDriver = false;

    /**
     * Host activity set in onAttach and cleared in onDetach; onAttach throws if the host does not
     * implement the interface.
     */
    private OnFragmentInteractionListener fragmentListener;

    /**
     * Shared by all six preset chips; it maps the clicked view id to an amount string and hands it
     * to selectMoneyPreset.
     */
    private View.OnClickListener moneyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.money_one_tv) {//100
                selectMoneyPreset("100");
            } else if (id == R.id.money_two_tv) {//200
                selectMoneyPreset("200");
            } else if (id == R.id.money_three_tv) {//300
                selectMoneyPreset("300");
            } else if (id == R.id.money_four_tv) {//400
                selectMoneyPreset("400");
            } else if (id == R.id.money_five_tv) {//500
                selectMoneyPreset("500");
            } else if (id == R.id.money_full_tv) {//满
                // "-1" is the code's value for a full tank; selectMoney shows the full-tank text
                // instead, and doSubmit turns that text back into "-1".
                selectMoneyPreset("-1");
            }
        }
    };

    /**
     * Used for a new application; with no arguments onCreate leaves isModify false.
     */
    public static ApplyMainFragment newInstance() {
        return new ApplyMainFragment();
    }

    /**
     * Stores the order id under "order" so onCreate switches the fragment into edit mode.
     */
    public static ApplyMainFragment newInstance(String oilId) {
        ApplyMainFragment fragment = new ApplyMainFragment();
        Bundle args = new Bundle();
        args.putString("order", oilId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a non-empty id enables edit mode; a null or empty string gives the same blank form
        // as the no-argument factory.
        if (getArguments() != null) {
            String order = getArguments().getString("order");
            if (!TextUtils.isEmpty(order)) {
                isModify = true;
                oilId = order;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.refueling_fragment_apply, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // Every later step in this method writes into views, so bindViews has to run first to look
        // them up.
        bindViews(getView());

        // In edit mode these defaults are skipped because fillFromOrder later sets the driver and
        // time from the order.
        if (!isModify) {
            SharedPreferences sharedPreferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
            String applyUserId = sharedPreferences.getString("applyUserId", "");
            String username = sharedPreferences.getString("username", "");
            String applyUserPhone = sharedPreferences.getString("applyUserPhone", "");
            String applyUserRealName = sharedPreferences.getString("applyUserRealName", "");
            String driver = sharedPreferences.getString("isdriver", "");
            isDriver = "YES".equals(driver);
            // The fields are joined without zero padding, for example hour 9 and minute 7 become
            // "9:7"; parsing and formatting with the yyyy-MM-dd HH:mm pattern gives applyTime its
            // fixed layout.
            String dateText = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            Date date = DateUtils2.parseDate(dateText);
            applyTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", date);
            timeView.setText(applyTime);

            // A user whose profile says they are a driver becomes the selected driver from the
            // stored profile values, so they do not have to pick themselves.
            if (isDriver) {
                selectedDriver = new DriverBaseBean();
                selectedDriver.setUserId(applyUserId);
                selectedDriver.setPhone(applyUserPhone);
                selectedDriver.setUserName(username);
                selectedDriver.setRealName(applyUserRealName);
                driverNameView.setText(applyUserRealName);
            }
        }


        // The image grid is created after the views are bound because it needs picGridView.
        initImageGrid();
    }

    @Override
    protected void initData() {
        super.initData();
        // loadFormData is asynchronous, so initOilCardPresenter runs right away with the
        // still-empty cardList, which loadOilCards fills later.
        loadFormData();
        initOilCardPresenter();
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
     * 加载本个页面数据
     */
    private void loadFormData() {
        // Fetches every list the form needs in one request; the callback parses each list in turn
        // and only then loads the order in edit mode.
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnData, Map<String, String> responseHeaders) {
                try {
                    // A response without a "result" key makes toString throw; the catch below
                    // turns that, and any other parse error, into the data-exception toast.
                    boolean result = "success".equals(returnData.get("result").toString());
                    if (!result) {
                        String returnMsg = returnData.get("message").toString();
                        CommonUtils.showToast(getActivity(), returnMsg);
                    } else {

                        Map<String, Object> model = JsonUtils.toMap(returnData.get("model").toString());

                        //加载司机列表
                        TypeToken<List<DriverBaseBean>> type = new TypeToken<List<DriverBaseBean>>() {
                        };
                        // Each list key is read without a null check, so a key absent from the
                        // model throws and stops the remaining lists and the order load from being
                        // parsed.
                        String driverJson = model.get("driverBaseDTOList").toString();
                        driverList = JsonUtils.fromJson(driverJson, type);
                        // The driver selector is built as soon as its list exists, before the
                        // other lists are parsed.
                        initDriverSelector();

                        //加载车辆列表
                        String jsonCar = model.get("carBaseDTOList").toString();
                        TypeToken<List<CarBaseBean>> type4 = new TypeToken<List<CarBaseBean>>() {
                        };
                        carList = JsonUtils.fromJson(jsonCar, type4);
                        initCarSelector();

                        //加载油机构
                        TypeToken<List<NameDesBean>> type3 = new TypeToken<List<NameDesBean>>() {
                        };
                        String jsonOilCom = model.get("carOilCompanyEnumList").toString();
                        companyList = JsonUtils.fromJson(jsonOilCom, type3);
                        // Maps each company code to its display text and stores it in the
                        // MapValueUtil singleton, where fillFromOrder looks up the text for the
                        // order's company code.
                        Map<String, Object> valueMap = new HashMap<>();
                        for (NameDesBean na : companyList) {
                            valueMap.put(na.getName(), na.getDesc());
                        }
                        MapValueUtil.getInstance().setValueMap(valueMap);

                        //加载加油原因
                        String jsonReason = model.get("carOilReasonEnumList").toString();
                        // The same TypeToken serves reasons and oil types because both are lists
                        // of NameDesBean.
                        reasonList = JsonUtils.fromJson(jsonReason, type3);

                        //加载油种类型
                        String jsonOilType = model.get("carOilTypeEnumList").toString();
                        oilTypeList = JsonUtils.fromJson(jsonOilType, type3);
                        // Registers the oil types with the NameDesUtil singleton so fillFromOrder
                        // can turn the order's oil type code into display text.
                        NameDesUtil.getInstance().setNameDescList(oilTypeList);

                        if (isModify) {
                            // Placed after all lists are stored so that fillFromOrder finds the
                            // company map and oil type table already filled.
                            loadOrderDetail();
                        }
                    }

                } catch (Exception e) {
                    Log.e("ApplyMainFragment", "postFormComplete: ", e);
                    CommonUtils.showToastRes(getActivity(), R.string.data_exception);
                }
            }
        });
        requestTask.execute(RefuelingUrls.mobileToAddApplyUrl);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment requires its host to implement OnFragmentInteractionListener and fails fast
        // with a RuntimeException otherwise.
        if (context instanceof OnFragmentInteractionListener) {
            fragmentListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Looks up every form view, attaches click handlers, number filters and the amount watcher;
     * the wheels and presenters built later depend on these references.
     */
    private void bindViews(View view) {
        /**
         * 车辆选择
         */
        carLayout = (RelativeLayout) view.findViewById(R.id.rl_car);
        carNoView = (AlwaysMarqueeTextView) view.findViewById(R.id.tv_select_car);
        carLayout.setOnClickListener(this);

        /**
         * 选择公司
         */
        companyView = (TextView) view.findViewById(R.id.company_tv);
        companyView.setOnClickListener(this);

        /**
         * 加油站
         */
        stationEdit = (ContainsEmojiEditText) view.findViewById(R.id.station_tv);
        stationClickView = (TextView) view.findViewById(R.id.station_tv_click);
        stationClickView.setOnClickListener(this);

        /**
         * 预计加油时间
         */
        timeView = (TextView) view.findViewById(R.id.time_tv);
        timeView.setOnClickListener(this);

        /**
         * 加油原因
         */
        reasonView = (TextView) view.findViewById(R.id.refueling_type_tv);
        reasonView.setOnClickListener(this);

        /**
         * 油种类型
         */
        oilTypeView = (TextView) view.findViewById(R.id.oils_tv);
        oilTypeView.setOnClickListener(this);

        /**
         * 加油量
         */
        amountEdit = (EditText) view.findViewById(R.id.amount_oils_et);
        amountEdit.setFilters(DecimalInputUtils.decimalInputFilters(amountEdit, 4, 2));

        /**
         * 码表
         */
        stopwatchEdit = (EditText) view.findViewById(R.id.stopwatch_et);
        stopwatchEdit.setFilters(DecimalInputUtils.decimalInputFilters(stopwatchEdit, 7, 2));

        /**
         * 备注
         */
        noteEdit = (ContainsEmojiEditText) view.findViewById(R.id.note_et);

        /**
         * 提交按钮
         */
        BigButton selectcarok = (BigButton) view.findViewById(R.id.submit_btn);
        selectcarok.setOnClickListener(this);
        selectcarok.setClickable(true);
        selectcarok.setSituation(1);

        /**
         * 用户输入的金额
         */
        //单位（元）
        yuanView = (TextView) view.findViewById(R.id.yuan);
        // The currency unit stays hidden until the amount field holds a non-zero number, as
        // decided by the watcher below.
        yuanView.setVisibility(View.GONE);
        //加油金额
        selectedMoneyEdit = (EditText) view.findViewById(R.id.selected_money);
        selectedMoneyEdit.setFilters(DecimalInputUtils.decimalInputFilters(selectedMoneyEdit, 6, 2));
        selectedMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including changes made by setText in this watcher,
                // selectMoney and resetForm; it keeps the highlighted chip and the unit label in
                // step with the text.
                if (s != null) {
                    // The full-tank text put in by selectMoney keeps the full chip highlighted and
                    // hides the unit.
                    if (getString(R.string.oil_money_full).equals(s.toString())) {//全满
                        yuanView.setVisibility(View.GONE);
                        highlightMoneyView(moneyFullView);
                    } else if (getString(R.string.oil_money_full1).equals(s.toString())) {
                        yuanView.setVisibility(View.GONE);
                        selectedMoneyEdit.setText("");
                        highlightMoneyView(null);
                    } else if (getString(R.string.oil_money_full2).equals(s.toString())) {
                        yuanView.setVisibility(View.GONE);
                        selectedMoneyEdit.setText("");
                        highlightMoneyView(null);
                    } else if (!TextUtils.isEmpty(s.toString()) && (!ScoreUtils.isInteger(s.toString()) && !ScoreUtils.isDecimal(s.toString()))) {
                        yuanView.setVisibility(View.GONE);
                        selectedMoneyEdit.setText("");
                        highlightMoneyView(null);
                    } else {
                        // Example: typing "200" parses to 200.0, matches the second chip and shows
                        // the unit; "250" clears every chip highlight but still shows the unit;
                        // "0" or empty text only hides the unit and leaves the highlight as it is.
                        if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals("-1") && Double.valueOf(s.toString()) != 0) {
                            double moneyvalue = Double.valueOf(s.toString());
                            if (moneyvalue == -1.0) {
                                highlightMoneyView(moneyFullView);
                            } else if (moneyvalue == 100.00) {
                                highlightMoneyView(moneyOneView);
                            } else if (moneyvalue == 200.00) {
                                highlightMoneyView(moneyTwoView);
                            } else if (moneyvalue == 300.00) {
                                highlightMoneyView(moneyThreeView);
                            } else if (moneyvalue == 400.00) {
                                highlightMoneyView(moneyFourView);
                            } else if (moneyvalue == 500.00) {
                                highlightMoneyView(moneyFiveView);
                            } else {
                                highlightMoneyView(null);
                            }
                            yuanView.setVisibility(View.VISIBLE);
                        } else {
                            yuanView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    yuanView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //100
        moneyOneView = (TextView) view.findViewById(R.id.money_one_tv);
        moneyOneView.setOnClickListener(moneyClickListener);
        //200
        moneyTwoView = (TextView) view.findViewById(R.id.money_two_tv);
        moneyTwoView.setOnClickListener(moneyClickListener);
        //300
        moneyThreeView = (TextView) view.findViewById(R.id.money_three_tv);
        moneyThreeView.setOnClickListener(moneyClickListener);
        //400
        moneyFourView = (TextView) view.findViewById(R.id.money_four_tv);
        moneyFourView.setOnClickListener(moneyClickListener);
        //500
        moneyFiveView = (TextView) view.findViewById(R.id.money_five_tv);
        moneyFiveView.setOnClickListener(moneyClickListener);
        //满
        moneyFullView = (TextView) view.findViewById(R.id.money_full_tv);
        moneyFullView.setOnClickListener(moneyClickListener);

        // Bold rendering is set through the paint so the chip labels look bold regardless of the
        // layout's text style.
        moneyOneView.getPaint().setFakeBoldText(true);
        moneyTwoView.getPaint().setFakeBoldText(true);
        moneyThreeView.getPaint().setFakeBoldText(true);
        moneyFourView.getPaint().setFakeBoldText(true);
        moneyFiveView.getPaint().setFakeBoldText(true);
        moneyFullView.getPaint().setFakeBoldText(true);

        /**
         * 图片列表
         */
        picGridView = (NoScrollGridView) view.findViewById(R.id.pic_grid_view);

        /**
         * 选择司机
         */
        driverNameView = (TextView) view.findViewById(R.id.tv_select_driver);
        // In edit mode fillFromOrder disables this row, so the order's driver cannot be changed.
        driverLayout = (RelativeLayout) view.findViewById(R.id.rl_driver);
        driverLayout.setOnClickListener(this);

        oilCardNoView = (TextView) view.findViewById(R.id.oil_card_no_tv);
        oilCardNoView.setOnClickListener(this);

        oilCardUnitView = (TextView) view.findViewById(R.id.oil_card_unit_tv);
        oilCardUnitView.setOnClickListener(this);

        // Shows preWatch, the last odometer reading, which checkMilesInvalid compares with the new
        // entry.
        lastWatchView = (TextView) view.findViewById(R.id.last_stopwatch_tv);

    }

    //加载加油站
    private void loadStations() {
        // Callers set selectedCompany before calling; its code is sent as the organ filter.
        Map<String, String> equipParam = new HashMap<>();
        equipParam.put("oilOrgan", selectedCompany.getName());
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnData, Map<String, String> responseHeaders) {
                try {
                    boolean result = "success".equals(returnData.get("result").toString());
                    if (!result) {
                        String returnMsg = returnData.get("message").toString();
                        CommonUtils.showToast(getActivity(), returnMsg);
                    } else {

                        Map<String, Object> model = JsonUtils.toMap(returnData.get("model").toString());

                        //加载加油站列表
                        String jsonStation = model.get("manageOilOrganDTOList").toString();
                        TypeToken<List<StationBean>> typeStation = new TypeToken<List<StationBean>>() {
                        };
                        // Replaces the station list on success; a failure response leaves the
                        // previously loaded list in place.
                        stationList = JsonUtils.fromJson(jsonStation, typeStation);

                    }

                } catch (Exception e) {
                    Log.e("ApplyMainFragment", "postFormComplete: ", e);
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(RefuelingUrls.mobileFindOilOrganUrl, equipParam);
    }

    /**
     * 初始化上传图片
     */
    private void initImageGrid() {
        // A fresh manager is built on each call, so resetForm's call discards the images of the
        // submitted application.
        imageGridManager = ImageGridManager.newInstance(getActivity(), picGridView, 5, R.drawable.car_easy_photo_add_normal);
    }

    /**
     * 时间选择
     */
    private void showTimePicker() {
        DateTimePickerDialog mydlg = new DateTimePickerDialog(getActivity(), getString(R.string.oil_time));
        // On the first opening the picker starts from the stored calendar; its month is
        // zero-based, hence the +1.
        if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
            mydlg.setDefaultValues(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            // Later openings restore the last confirmed values, including the type the dialog
            // reported.
            mydlg.setDefaultValues(selectedType, selectedYear, selectedMonth, selectedDay, Integer.parseInt(selectedHour), Integer.parseInt(selectedMinute));
        }

        // The listener is attached after show, which still works because selection happens later
        // through user input.
        mydlg.useBottomStyle(1);
        mydlg.show();

        mydlg.setOnDateTimeSelectedListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {

            @Override
            public void onClick(int type, int year, int month, int day, String hour, String minute) {
                selectedType = type;
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                selectedHour = hour;
                selectedMinute = minute;
                // The picker's parts are joined and reformatted the same way as the default time
                // in initView.
                String dateText = selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHour + ":" + selectedMinute;
                Date date = DateUtils2.parseDate(dateText);
                applyTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", date);
                timeView.setText(applyTime);

                //刷新列表
                preWatch = "";
                lastWatchView.setText("");
                if (selectedCar != null) {
                    loadOilInfo(selectedCar.getCarId(), false, true);//根据车辆获取最近一次加油信息
                }

            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this fragment from the car presenter so a selection that arrives after the view
        // is gone does not call back into it.
        if (carSelectPresenter != null) {
            carSelectPresenter.setListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the form rows and the submit button by view id.
        int id = view.getId();
        if (id == R.id.rl_car) {//选择车辆
            showCarSelector();

        } else if (id == R.id.company_tv) {//选择公司
            showCompanyWheel();

        } else if (id == R.id.station_tv_click) {//选择加油站
            showStationWheel();

        } else if (id == R.id.time_tv) { //预计加油时间
            showTimePicker();

        } else if (id == R.id.refueling_type_tv) {//加油原因
            showReasonWheel();

        } else if (id == R.id.oils_tv) {//油种类型
            showOilTypeWheel();

        } else if (id == R.id.submit_btn) {//提交
            submit();

        } else if (id == R.id.rl_driver) {//选择司机
            showDriverSelector();
        } else if (id == R.id.oil_card_no_tv) {//申请油卡
            showOilCardSelector();
        } else if (id == R.id.oil_card_unit_tv) {//显示卡单位
            showCardUnitWheel();
        }
    }

    @Override
    public void onCarSelected(CarBaseBean car) {
        // A new car makes the card and last reading stale, so both are cleared before loadOilInfo
        // fetches fresh ones; with ifNeedInit false the first card unit and a matching first card
        // are chosen automatically.
        selectedCar = car;
        if (selectedCar != null) {
            carNoView.setText(selectedCar.getCarNo());

            //刷新列表
            selectedCard = null;
            oilCardNoView.setText("");
            preWatch = "";
            lastWatchView.setText("");
            loadOilInfo(selectedCar.getCarId(), false, false);//根据车辆获取最近一次加油信息
        } else {
            // Clearing the car also clears the oil type, because that type was derived from the
            // previous car's last refuel.
            selectedOilType = null;
            oilTypeView.setText("");

            //刷新列表
            selectedCard = null;
            oilCardNoView.setText("");
            preWatch = "";
            lastWatchView.setText("");
        }
    }

    private void showCarSelector() {
        // The presenter is created together with carList in the form-data callback, so a non-empty
        // list also means the presenter exists.
        if (carList != null && carList.size() > 0) {
            carSelectPresenter.show();
        } else {
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    private void initCarSelector() {
        // Passing the layout, label and list lets the presenter show and update the car choice;
        // results come back through onCarSelected.
        carSelectPresenter = new CarSelectPresenter(getActivity(), carLayout, carNoView, carList);
        carSelectPresenter.setListener(this);
    }

    private void initDriverSelector() {
        // Results come back through onDriverSelected.
        driverSelectAdapter = new DriverSelectAdapter(getActivity(), driverLayout, driverList);
        driverSelectAdapter.setListener(this);
    }

    private void initOilCardPresenter() {
        // Built once with the shared cardList; its choices come back through onCardSelected.
        oilCardPresenter = new OilCardPresenter(getActivity(), oilCardNoView, cardList);
        oilCardPresenter.setListener(this);
    }

    //加载后的数据对码表等进行更新
    private void loadOilInfo(String carId, final boolean fillFormOrder, final boolean ifNeedInit) {
        Map<String, String> equipParam = new HashMap<>();
        equipParam.put("carId", carId);
        equipParam.put("applyOilTime", applyTime);
        // In edit mode the order id is sent as well.
        if (isModify) {
            equipParam.put("oilId", oilId);
        }
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnData, Map<String, String> responseHeaders) {
                try {
                    boolean result = "success".equals(returnData.get("result").toString());
                    if (!result) {
                        String returnMsg = returnData.get("message").toString();
                        CommonUtils.showToast(getActivity(), returnMsg);
                    } else {

                        Map<String, Object> model = JsonUtils.toMap(returnData.get("model").toString());
                        String oilDTO = (String) model.get("manageOilDTO");
                        String oilTypeVl = (String) model.get("oilTypeEnumDesc");
                        // Without a previous type or record a fresh selection clears the oil type;
                        // edit mode keeps the type copied from the order.
                        if (TextUtils.isEmpty(oilTypeVl) || "null".equals(oilTypeVl) || TextUtils.isEmpty(oilDTO) || "null".equals(oilDTO)) {//没有加油信息
                            if (!fillFormOrder) {
                                selectedOilType = null;
                                oilTypeView.setText("");
                            }
                        }
                        // When the record text cannot be turned into a map, the callback ends here
                        // without touching the odometer or cards.
                        Map<String, Object> mapOilDTO = JsonUtils.toMap(oilDTO);
                        if (mapOilDTO != null) {//可能存在后台id没有数据库值

                            if (!fillFormOrder) {
                                // Example: a record without "currentWatch" gives preWatch "0.00",
                                // so an entered odometer of "0" is rejected and "12.5" passes; the
                                // check runs now so a value already typed is flagged at once.
                                preWatch = (String) mapOilDTO.get("currentWatch");
                                if (TextUtils.isEmpty(preWatch) || "null".equals(preWatch)) {
                                    preWatch = "0.00";
                                }

                                lastWatchView.setText(StringDefaults.orEmpty(preWatch));
                                checkMilesInvalid();
                            }

                            String applyOilType = (String) mapOilDTO.get("applyOilType");//code
                            // The last oil type is reused only when both its code and its display
                            // text are present, and never overwrites the order's type in edit
                            // mode.
                            if (!TextUtils.isEmpty(oilTypeVl) && !"null".equals(oilTypeVl) && !TextUtils.isEmpty(applyOilType) && !"null".equals(applyOilType)) {//根据车辆有找到上次数据即初始化油种类型
                                if (!fillFormOrder) {
                                    selectedOilType = new NameDesBean();
                                    selectedOilType.setDesc(oilTypeVl);
                                    selectedOilType.setName(applyOilType);
                                    oilTypeView.setText(oilTypeVl);
                                }
                            }

                            TypeToken<List<OilCardUnitBean>> type = new TypeToken<List<OilCardUnitBean>>() {
                            };
                            String jsonOilUnit = model.get("carCanUseOilOrganList").toString();
                            List<OilCardUnitBean> unitBeanList = JsonUtils.fromJson(jsonOilUnit, type);
                            // The unit list is always replaced, so an empty unit list leaves no
                            // units; it returns here and the selected unit stays as it was.
                            cardUnitList.clear();
                            if (unitBeanList == null || unitBeanList.isEmpty()) {
                                return;
                            }
                            cardUnitList.addAll(unitBeanList);
                            // New car: pick the first unit and then load its cards. Time change:
                            // keep the unit and only reload cards.
                            if (!fillFormOrder) {
                                if (!ifNeedInit) {
                                    OilCardUnitBean oilCardUnitBean = cardUnitList.get(0);
                                    selectedCardUnit = oilCardUnitBean;
                                    oilCardUnitView.setText(selectedCardUnit.getOrganName());
                                }
                                if (selectedCar != null && selectedCardUnit != null) {
                                    //刷新油卡信息
                                    loadOilCards(selectedCar.getCarId(), selectedCardUnit.getOrganId(), fillFormOrder, ifNeedInit);
                                }
                            } else {
                                // Edit mode resolves the unit from the order's card, and
                                // loadCardUnit continues on to loadOilCards.
                                if (selectedCard != null) {
                                    loadCardUnit(selectedCard.getOilCardId(), fillFormOrder, ifNeedInit);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.e("ApplyMainFragment", "postFormComplete: ", e);
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(RefuelingUrls.mobileFindRecentOilMessageUrl, equipParam);
    }

    /**
     * Created in initDriverSelector from the form-data callback; showDriverSelector checks
     * driverList first because that list is set in the same callback.
     */
    private DriverSelectAdapter driverSelectAdapter;

    /**
     * 选择公司
     */
    private void showCompanyWheel() {
        // The wheel is built once with the list present at that moment; later openings only show
        // it again.
        if (companyList != null && companyList.size() > 0) {
            if (companyWheel == null) {
                companyWheel = new SingleItemSelectWheelView<NameDesBean>(getActivity());
                companyWheel.setTitle(getActivity().getString(R.string.oil_company));
                companyWheel.setItems(companyList);
                companyWheel.setSelectedIndex(companyIndex);
                companyWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean item) {
                        return item.getDesc();
                    }
                });
                companyWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean item) {
                        // A new company invalidates the station, so the station choice, its text
                        // and its wheel position are reset before the new company's stations load.
                        companyIndex = companyWheel.getSelectedIndex();
                        stationIndex = 0;
                        selectedCompany = item;
                        companyView.setText(selectedCompany.getDesc());

                        selectedStation = null;
                        stationEdit.setText("");
                        loadStations();
                    }
                });

                companyWheel.setBottomStyle(1);
            }
            companyWheel.show();
        } else {
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    /**
     * 加油站选择
     */
    private void showStationWheel() {
        // Stations depend on the company, so the user is told to pick one first.
        if (selectedCompany == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.car_easy_refueling_apply_company_first));
            return;
        }
        if (stationList != null && stationList.size() > 0) {
            // Rebuilt on every opening because stationList is replaced whenever the company
            // changes.
            stationWheel = new SingleItemSelectWheelView<StationBean>(getActivity());
            stationWheel.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_station));
            stationWheel.setItems(stationList);
            stationWheel.setSelectedIndex(stationIndex);
            stationWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<StationBean>() {
                @Override
                public String formatText(StationBean item) {
                    return item.getOilOrganName();
                }
            });
            stationWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<StationBean>() {
                @Override
                public void onClick(StationBean item) {
                    selectedStation = item;
                    stationEdit.setText(selectedStation.getOilOrganName());
                    stationIndex = stationWheel.getSelectedIndex();
                }
            });

            stationWheel.setBottomStyle(1);
            stationWheel.show();
        } else {
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    /**
     * 加油原因选择
     */
    private void showReasonWheel() {
        if (reasonList != null && reasonList.size() > 0) {
            // Built lazily once; reasons do not change after the form data has loaded.
            if (reasonWheel == null) {
                reasonWheel = new SingleItemSelectWheelView<NameDesBean>(getActivity());
                reasonWheel.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_reason));
                reasonWheel.setItems(reasonList);
                reasonWheel.setSelectedIndex(reasonIndex);
                reasonWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean item) {
                        return item.getDesc();
                    }
                });
                reasonWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean item) {
                        selectedReason = item;
                        reasonView.setText(selectedReason.getDesc());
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

    /**
     * 油种类型选择
     */
    private void showOilTypeWheel() {
        if (oilTypeList != null && oilTypeList.size() > 0) {
            // Built lazily once; the oil type can still be overwritten by loadOilInfo, but the
            // wheel's own position only changes through this wheel.
            if (oilTypeWheel == null) {
                oilTypeWheel = new SingleItemSelectWheelView<NameDesBean>(getActivity());
                oilTypeWheel.setTitle(getActivity().getString(R.string.oil_style_oils));
                oilTypeWheel.setItems(oilTypeList);
                oilTypeWheel.setSelectedIndex(oilTypeIndex);
                oilTypeWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean item) {
                        return item.getDesc();
                    }
                });
                oilTypeWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean item) {
                        selectedOilType = item;
                        oilTypeView.setText(selectedOilType.getDesc());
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

    /**
     * 显示卡单位（申请油卡）
     */
    private void showCardUnitWheel() {
        // Card units depend on the car, so a car must be chosen first.
        if (selectedCar == null) {
            CommonUtils.showToastRes(getActivity(), R.string.refueling_select_car_first);
            return;
        }
        if (cardUnitList != null && cardUnitList.size() > 0) {
            // Rebuilt on each opening because loadOilInfo refills cardUnitList whenever the car or
            // time changes.
            cardUnitWheel = new SingleItemSelectWheelView<OilCardUnitBean>(getActivity());
            cardUnitWheel.setTitle(getActivity().getString(R.string.refueling_card_unit));
            cardUnitWheel.setItems(cardUnitList);
            cardUnitWheel.setSelectedIndex(cardUnitIndex);
            cardUnitWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {
                @Override
                public String formatText(OilCardUnitBean item) {
                    return item.getOrganName();
                }
            });
            cardUnitWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {
                @Override
                public void onClick(OilCardUnitBean item) {
                    cardUnitIndex = cardUnitWheel.getSelectedIndex();
                    selectedCardUnit = item;
                    oilCardUnitView.setText(selectedCardUnit.getOrganName());
                    if (selectedCar != null) {
                        // Both flags false, so loadOilCards will auto-select the first card if it
                        // belongs to the selected car.
                        loadOilCards(selectedCar.getCarId(), selectedCardUnit.getOrganId(), false, false);
                    }
                }
            });
            cardUnitWheel.setBottomStyle(1);
            cardUnitWheel.show();
        } else {
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Checks run in this order and the first failure shows its toast and stops: driver, car,
        // company, time, oil type, odometer, odometer above the last reading, and amount. Station,
        // reason, fuel quantity and note are optional.
        if (selectedDriver == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.selectdriver));
            return;
        }
        if (selectedCar == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.selectcarno));
            return;
        }

        // The station text is captured here, and again in showConfirmDialog, so doSubmit compares
        // against what the user actually typed.
        stationName = stationEdit.getText().toString().trim();
        if (selectedCompany == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.car_easy_refueling_execute_choose_company));
            return;
        }
        if (TextUtils.isEmpty(applyTime)) {
            CommonUtils.showToast(getActivity(), getString(R.string.oil_no_time));
            return;
        }

        if (selectedOilType == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.oil_no_oils));
            return;
        }

        stopwatchValue = stopwatchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(stopwatchValue)) {
            CommonUtils.showToast(getActivity(), getString(R.string.edit_oil_stopwatch));
            return;
        }
        // checkMilesInvalid returns true when the entry is not greater than preWatch and has
        // already shown the reason.
        if (checkMilesInvalid()) {
            return;
        }

        String selectedMoney = selectedMoneyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(selectedMoney)) {
            CommonUtils.showToast(getActivity(), getString(R.string.money_hint));
            return;
        }

        if (imageGridManager.isAllUploaded()) {
            CommonUtils.showToast(getActivity(), getString(R.string.upload_not_finished));
            return;
        }

        // Taken after validation so the dialog and doSubmit both work from the same image list.
        uploadedImages = imageGridManager.getUploadedImages();

        showConfirmDialog();
    }

    /**
     * 重置表单
     */
    private void resetForm() {
        // A driver-role user keeps themselves as driver after a successful submission; other users
        // must pick again.
        if (!isDriver) {
            driverNameView.setText("");
            selectedDriver = null;
        }

        selectedCar = null;
        carNoView.setText("");

        selectedCompany = null;
        companyView.setText("");
        // Wheel positions are reset only for wheels that were built; unbuilt wheels start at their
        // stored index of 0.
        if (companyWheel != null) {
            companyIndex = 0;
            companyWheel.setSelectedIndex(0);//回到初始位置
        }

        selectedStation = null;
        stationEdit.setText("");
        if (stationWheel != null) {
            stationIndex = 0;
            stationWheel.setSelectedIndex(0);
        }

        selectedReason = null;
        reasonView.setText("");
        if (reasonWheel != null) {
            reasonIndex = 0;
            reasonWheel.setSelectedIndex(0);
        }

        amountEdit.setText("");

        oilTypeView.setText("");
        selectedOilType = null;
        if (oilTypeWheel != null) {
            oilTypeIndex = 0;
            oilTypeWheel.setSelectedIndex(0);
        }

        stopwatchEdit.setText("");
        stopwatchValue = "";

        noteEdit.setText("");

        initImageGrid();
        uploadedImages = null;

        // An empty amount goes through the watcher's empty-text path, which hides the unit but
        // leaves the chip highlighted, so the chip is restored to normal by hand below.
        selectedMoneyEdit.setText("");
        yuanView.setVisibility(View.GONE);
        if (selectedMoneyView != null) {
            selectedMoneyView.setTextColor(getResources().getColor(R.color.c7));
            selectedMoneyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_normal));
        }

        // applyTime is not cleared here, so the next application starts with the previous time.
        selectedCardUnit = null;
        oilCardUnitView.setText("");
        if (cardUnitWheel != null) {
            cardUnitIndex = 0;
            cardUnitWheel.setSelectedIndex(0);
        }

        selectedCard = null;
        oilCardNoView.setText("");
        preWatch = "";
        lastWatchView.setText("");

    }


    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        // Builds a summary dialog from the validated form; its submit button calls doSubmit, and
        // the dialog stays open until the response arrives.
        View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.refueling_apply_dialog, null);
        confirmDialog = CommonUtils.createDialog(getActivity(), layoutView, 1f);

        TextView driverTv = (TextView) layoutView.findViewById(R.id.driver_tv);
        TextView title = (TextView) layoutView.findViewById(R.id.title);
        TextView carTv = (TextView) layoutView.findViewById(R.id.car_tv);
        TextView stationTv = (TextView) layoutView.findViewById(R.id.station_tv);
        TextView timeTv = (TextView) layoutView.findViewById(R.id.time_tv);
        TextView typeTv = (TextView) layoutView.findViewById(R.id.refueling_type_tv);
        TextView amountTv = (TextView) layoutView.findViewById(R.id.amount_oils_et);
        TextView oilTypeTv = (TextView) layoutView.findViewById(R.id.oils_type);
        TextView stopwatchTv = (TextView) layoutView.findViewById(R.id.stopwatch_et);
        TextView noteTv = (TextView) layoutView.findViewById(R.id.note_et);
        TextView moneyTv = (TextView) layoutView.findViewById(R.id.selected_money);

        NoScrollGridView  gridView = (NoScrollGridView) layoutView.findViewById(R.id.pic_grid_view);
        LinearLayout bottom = (LinearLayout) layoutView.findViewById(R.id.bottomAll);
        bottom.setOnClickListener(this);
        Button cancel = (Button) layoutView.findViewById(R.id.cancel_button);

        TextView cardNoTv = (TextView) layoutView.findViewById(R.id.oil_card_no_tv);
        TextView cardUnitTv = (TextView) layoutView.findViewById(R.id.oil_card_unit_tv);
        TextView lastWatchTv = (TextView) layoutView.findViewById(R.id.last_watch_tv);

        // Edit mode swaps in its own title; new applications keep the layout's default title.
        if (isModify) {
            title.setText(R.string.refueling_confirm_modify_order);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        Button submit = (Button) layoutView.findViewById(R.id.submit_dialog);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });


        if (selectedDriver != null) {
            driverTv.setText(selectedDriver.getRealName());
        }

        // submit has already rejected a null car and oil type, so both are read directly here.
        carTv.setText(selectedCar.getCarNo());

        String companyName = null;
        if (selectedCompany != null) {
            companyName = selectedCompany.getDesc();
        }

        if (selectedStation != null) {
            selectedStation.getOilOrganName();
        }

        stationName = stationEdit.getText().toString().trim();

        // With no company the station line shows "--"; otherwise the company name, followed by the
        // typed station in brackets when there is one.
        if (TextUtils.isEmpty(companyName)) {
            stationTv.setText("--");
        } else {
            if (!TextUtils.isEmpty(stationName)) {
                stationTv.setText(companyName + getString(R.string.leftbracket) + stationName + getString(R.string.rightbracket));
            } else {
                stationTv.setText(companyName);
            }
        }

        timeTv.setText(applyTime);

        if (selectedReason != null) {
            typeTv.setText(selectedReason.getDesc());
        } else {
            typeTv.setText("");
        }

        // The quantity is optional, so an empty value appears as "--" inside the same format
        // string.
        String pricevalue = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pricevalue)) {
            amountTv.setText(getString(R.string.oil_l_oils_show, "--"));
        } else {
            amountTv.setText(getString(R.string.oil_l_oils_show, pricevalue));
        }
        oilTypeTv.setText(selectedOilType.getDesc());

        stopwatchTv.setText(getString(R.string.kilometer_show, stopwatchValue));
        noteTv.setText(noteEdit.getText().toString().trim());
        // A raw "-1" in the field is shown as the full-tank text.
        if ("-1".equals(selectedMoneyEdit.getText().toString().trim())) {
            moneyTv.setText(getString(R.string.oil_money_full));
        } else {
            moneyTv.setText(selectedMoneyEdit.getText().toString().trim());
        }

        // The dialog shows the server paths of the images captured by submit.
        List<String> dialogImages = new ArrayList<>();
        for (SingleImage singleImage : uploadedImages) {
            dialogImages.add(singleImage.getUploadedPath());
        }

        gridView.setAdapter(new PicGridAdapter(getActivity(), dialogImages));

        if (selectedCardUnit != null) {
            cardUnitTv.setText(selectedCardUnit.getOrganName());
        } else {
            cardUnitTv.setText("");
        }

        if (selectedCard != null) {
            cardNoTv.setText(selectedCard.getCardNo());
        } else {
            cardNoTv.setText("");
        }

        // The last reading appears only when one is known.
        if (!TextUtils.isEmpty(preWatch)) {
            lastWatchTv.setText(getString(R.string.kilometer_show, preWatch));
        } else {
            lastWatchTv.setText("");
        }

    }

    /**
     * Station text captured by submit, showConfirmDialog or fillFromOrder; doSubmit matches it
     * against stationList.
     */
    private String stationName = "";

    /**
     * 判断加油站是否存在列表中
     */
    private boolean isStationInList(String station) {
        // Exact, case-sensitive name match against the loaded stations; an empty name or an
        // unloaded list gives false.
        if (!TextUtils.isEmpty(station) && stationList != null) {
            for (StationBean stationBean : stationList) {
                if (station.equals(stationBean.getOilOrganName())) {
                    return true;
                } else {
                    continue;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 真实提交
     */
    private void doSubmit() {
        // Example: a path like a/b is written by JSONArray as a\/b, and removing backslashes turns
        // it back into a/b before it is sent.
        JSONArray array = new JSONArray();
        for (SingleImage singleImage : uploadedImages) {
            array.put(singleImage.getUploadedPath());
        }
        String picUrls = array.toString();
        picUrls = picUrls.replace("\\", "");

        Map<String, String> param = new HashMap<>();
        if (selectedDriver != null) {
            param.put("driverName", selectedDriver.getRealName());
            param.put("driverPhone", selectedDriver.getPhone());
            param.put("driverId", selectedDriver.getUserId());
        }
        param.put("carNo", selectedCar.getCarNo());

        String oilOrganId = null;
        String oilCompany = null;
        StationBean station = selectedStation;
        // The picked station is kept only while its name equals the typed text; otherwise the
        // first station in the list with that exact name is used, and none is used when nothing
        // matches.
        if (station == null || !stationName.equals(station.getOilOrganName())) {
            station = null;
            if (stationList != null) {
                for (StationBean stationBean : stationList) {
                    if (stationName.equals(stationBean.getOilOrganName())) {
                        station = stationBean;
                        break;
                    }
                }
            }
        }
        if (station != null) {
            oilOrganId = station.getOilOrganId();
            oilCompany = station.getOilCompany();
        }

        // A station from the list sends its id, its company and its name; a typed name not in the
        // list sends the chosen company's code, or an empty company, with the typed name and no
        // oilOrganId.
        if (isStationInList(stationName)) {
            param.put("oilOrganId", oilOrganId);
            param.put("applyOilCompany", oilCompany);
            param.put("applyOilOrganName", stationName);
        } else {
            if (selectedCompany != null) {
                param.put("applyOilCompany", selectedCompany.getName());
                param.put("applyOilOrganName", stationName);
            } else {
                param.put("applyOilCompany", "");
                param.put("applyOilOrganName", stationName);
            }
        }
        param.put("applyOilTime", applyTime);
        if (selectedReason != null) {
            param.put("applyReason", selectedReason.getName());
        } else {
            param.put("applyReason", "");
        }
        param.put("applyOilNum", amountEdit.getText().toString().trim());  //油量
        param.put("applyOilType", selectedOilType.getName());
        param.put("applyWatch", stopwatchValue);
        param.put("note", noteEdit.getText().toString().trim());

        // The full-tank text is sent as "-1"; an empty field sends an empty fee; any other text is
        // sent as entered.
        if (TextUtils.isEmpty(selectedMoneyEdit.getText().toString().trim())) {
            param.put("applyOilFee", "");
        } else {
            if (getString(R.string.oil_money_full).equals(selectedMoneyEdit.getText().toString().trim())) {
                param.put("applyOilFee", "-1");
            } else {
                param.put("applyOilFee", selectedMoneyEdit.getText().toString());
            }
        }

        param.put("applyImgs", picUrls);
        if (isModify) {
            param.put("oilId", oilId);
        }
        // The card and last reading are added only when known; the request otherwise leaves those
        // keys out.
        if (selectedCard != null) {
            param.put("applyCardNo", selectedCard.getCardNo());
            param.put("oilCardId", selectedCard.getOilCardId());
        }
        if (!TextUtils.isEmpty(preWatch)) {
            param.put("preWatch", preWatch);
        }

        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnData, Map<String, String> responseHeaders) {
                // The dialog closes whatever the outcome, and the server's message is shown as a
                // toast.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                String result = "";
                try {
                    result = returnData.get("result").toString();
                    String returnMsg = returnData.get("message").toString();
                    CommonUtils.showToast(getActivity(), returnMsg);
                } catch (Exception e) {
                    Log.e("ApplyMainFragment", "postFormComplete: ", e);
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }

                // result stays empty when parsing fails, so neither the reset nor the finish
                // happens then.
                if ("success".equals(result)) {
                    if (!isModify) {
                        resetForm();
                    } else {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            }
        });
        // New applications go to the add URL and edits go to the update URL, which also receive
        // oilId.
        requestTask.execute(!isModify ? RefuelingUrls.mobileDoAddApplyUrl : RefuelingUrls.mobileDoUpdateOilUrl, param);
    }

    /**
     * 金额预设
     */
    private void selectMoneyPreset(String money) {
        // Maps a preset amount string to its chip; unknown values do nothing.
        switch (money) {
            case "100":
                selectMoney(moneyOneView, "100");
                break;
            case "200":
                selectMoney(moneyTwoView, "200");
                break;
            case "300":
                selectMoney(moneyThreeView, "300");
                break;
            case "400":
                selectMoney(moneyFourView, "400");
                break;
            case "500":
                selectMoney(moneyFiveView, "500");
                break;
            case "-1":
                selectMoney(moneyFullView, "-1");
                break;
            default:
                break;
        }
    }

    /**
     * 选择金额
     */
    private void selectMoney(TextView moneyView, String money) {
        // Tapping the highlighted chip again while the field holds its amount clears both; tapping
        // it while the field holds something else selects it again; tapping a different chip moves
        // the highlight. Example: tap 200 then 200 leaves the field empty, while tap 200 then 300
        // leaves "300" with only 300 highlighted.
        if (selectedMoneyView != null) {
            if (selectedMoneyView == moneyView) {
                if (money.equals(selectedMoneyEdit.getText().toString())) {
                    selectedMoneyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_normal));
                    selectedMoneyView.setTextColor(getResources().getColor(R.color.c7));
                    selectedMoneyEdit.setText("");
                } else {
                    selectedMoneyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_selected));
                    selectedMoneyView.setTextColor(getResources().getColor(R.color.c5));
                    if ("-1".equals(money)) {
                        selectedMoneyEdit.setText(getString(R.string.oil_money_full));
                    } else {
                        selectedMoneyEdit.setText(money);
                    }
                }
            } else {
                selectedMoneyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_normal));
                selectedMoneyView.setTextColor(getResources().getColor(R.color.c7));

                moneyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_selected));
                moneyView.setTextColor(getResources().getColor(R.color.c5));
                if ("-1".equals(money)) {
                    selectedMoneyEdit.setText(getString(R.string.oil_money_full));
                } else {
                    selectedMoneyEdit.setText(money);
                }
            }
        } else {
            moneyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_selected));
            moneyView.setTextColor(getResources().getColor(R.color.c5));
            if ("-1".equals(money)) {
                selectedMoneyEdit.setText(getString(R.string.oil_money_full));
            } else {
                selectedMoneyEdit.setText(money);
            }
        }
        if ("-1".equals(money)) {
            selectedMoneyEdit.setText(getString(R.string.oil_money_full));
        }
        // Remembered even after a toggle-off, so the next tap on this chip is compared against it.
        selectedMoneyView = moneyView;
    }

    /**
     * 高亮显示指定的金额控件
     *
     * @param moneyView 指定的金额控件
     */
    private void highlightMoneyView(TextView moneyView) {
        // The previous chip is reset unless it is the one being highlighted; passing null clears
        // every highlight.
        if (selectedMoneyView != null) {
            if (selectedMoneyView != moneyView) {
                selectedMoneyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_normal));
                selectedMoneyView.setTextColor(getResources().getColor(R.color.c7));
            }
        }

        if (moneyView != null) {
            moneyView.setBackgroundDrawable(getResources().getDrawable(R.drawable.car_easy_refueling_money_selected));
            moneyView.setTextColor(getResources().getColor(R.color.c5));
        }

        selectedMoneyView = moneyView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentListener = null;
    }

    /**
     * 选择司机
     */
    private void showDriverSelector() {
        // driverSelectAdapter is created together with driverList, so a non-empty list means it
        // exists.
        if (driverList != null && driverList.size() > 0) {
            driverSelectAdapter.show();
        } else {
            CommonUtils.showToastRes(getActivity(), R.string.no_data);
        }
    }

    @Override
    public void onDriverSelected(DriverBaseBean driverBaseBean) {
        selectedDriver = driverBaseBean;
        if (selectedDriver != null) {
            driverNameView.setText(selectedDriver.getRealName());
        } else {
            driverNameView.setText("");
        }
    }

    /**
     * 显示申请的油卡（油卡与某个卡单位及车关联）
     */
    private void showOilCardSelector() {
        // Cards belong to a car and a card unit, so both must be chosen before the card list is
        // shown.
        if (selectedCar == null) {
            CommonUtils.showToastRes(getActivity(), R.string.refueling_select_car_first);
            return;
        }
        if (selectedCardUnit == null) {
            CommonUtils.showToastRes(getActivity(), R.string.refueling_oil_card_unit_hint);
            return;
        }
        oilCardPresenter.show();
    }

    /**
     * Copies the loaded order into the form. The company and oil type texts come from the tables
     * registered in loadFormData. The station becomes a full selectedStation only when the order
     * has a station id, otherwise just its name. It ends by calling loadOilInfo with fillFormOrder
     * true so the card unit is resolved without overwriting the order's values.
     */
    private void fillFromOrder() {
        if (myOrder == null) {
            return;
        }

        // The driver is rebuilt from the order's name and phone only, and the row is disabled so
        // it cannot be changed.
        selectedDriver = new DriverBaseBean();
        selectedDriver.setPhone(myOrder.getDriverPhone());
        selectedDriver.setRealName(myOrder.getDriverName());
        driverNameView.setText(myOrder.getDriverName());

        driverLayout.setEnabled(false);

        selectedCar = new CarBaseBean();
        selectedCar.setCarId(myOrder.getCarId());
        selectedCar.setCarNo(myOrder.getCarNo());
        carNoView.setText(myOrder.getCarNo());

        if (!TextUtils.isEmpty(myOrder.getApplyOilCompany())) {
            // The display text for the order's company code comes from the map built in
            // loadFormData; the stations are then loaded so the typed station can be matched on
            // submit.
            String companyName = MapValueUtil.getInstance().getValue(myOrder.getApplyOilCompany());
            selectedCompany = new NameDesBean();
            selectedCompany.setDesc(companyName);
            selectedCompany.setName(myOrder.getApplyOilCompany());
            companyView.setText(companyName);
            //加载加油列表
            loadStations();
        }

        if (myOrder.getManageOilOrganDTO() != null) {
            if (myOrder.getManageOilOrganDTO().getOilOrganId() != null) {
                RefuelingMyOrderBean.manageOilOrganDTO manageOilOrganDTO = myOrder.getManageOilOrganDTO();
                selectedStation = new StationBean();
                selectedStation.setOilCompany(manageOilOrganDTO.getOilCompany());
                selectedStation.setOilOrganId(manageOilOrganDTO.getOilOrganId());
                selectedStation.setOilOrganName(manageOilOrganDTO.getOilOrganName());
                selectedStation.setOrganId(manageOilOrganDTO.getOrganId());
                selectedStation.setOilOrganAddress(manageOilOrganDTO.getOilOrganAddress());
            } else {
                stationName = myOrder.getManageOilOrganDTO().getOilOrganName();
            }
            stationEdit.setText(myOrder.getManageOilOrganDTO().getOilOrganName());
        }

        applyTime = myOrder.getApplyOilTime();
        timeView.setText(applyTime);

        String applyReason = myOrder.getApplyReason();
        if (applyReason != null) {
            selectedReason = new NameDesBean();
            selectedReason.setName(applyReason);
            // The reason text is looked up through GasolineReasonUtil from the order's reason
            // code.
            String reasonText = GasolineReasonUtil.getInstance().getReasonText(applyReason);
            selectedReason.setDesc(reasonText);
            reasonView.setText(reasonText);
        }

        String applyOilNum = myOrder.getApplyOilNum();
        if (applyOilNum != null) {
            amountEdit.setText(applyOilNum);
        }

        String applyOilType = myOrder.getApplyOilType();
        selectedOilType = new NameDesBean();
        selectedOilType.setName(applyOilType);
        String desc = NameDesUtil.getInstance().getDescByName(applyOilType);
        selectedOilType.setDesc(desc);
        oilTypeView.setText(desc);

        String applyWatch = myOrder.getApplyWatch();
        stopwatchEdit.setText(applyWatch);

        String note = myOrder.getNote();
        if (note != null) {
            noteEdit.setText(note);
        }

        if (myOrder.getApplyImgList() != null && !myOrder.getApplyImgList().isEmpty()) {
            ArrayList<SingleImage> images = new ArrayList<>();
            for (String url : myOrder.getApplyImgList()) {
                // Each image is marked as already uploaded, with its URL as the uploaded path, so
                // doSubmit sends it back unchanged; occurrences of "https" are replaced by "http"
                // first.
                url = url.replace("https", "http");
                SingleImage image = new SingleImage(url, false);
                image.setModify(true);
                image.setUploadedPath(url);
                images.add(image);
            }
            imageGridManager.setImages(images);
        }

        // Preset amounts go through the chip click path, other amounts are written directly.
        applyPresetMoney(myOrder.getApplyOilFee());

        if (myOrder.getOilCardId() != null) {
            selectedCard = new CardBean();
            selectedCard.setCardNo(myOrder.getApplyCardNo());
            selectedCard.setOilCardId(myOrder.getOilCardId());
            selectedCard.setOrganId(myOrder.getOrganId());

            oilCardNoView.setText(selectedCard.getCardNo());
        }

        // The order's own last reading is kept; loadOilInfo in edit mode does not replace it.
        preWatch = myOrder.getPreWatch();
        lastWatchView.setText(preWatch);

        if (selectedCar.getCarId() != null) {
            loadOilInfo(selectedCar.getCarId(), true, false);
        }
    }

    /**
     * 填充金额
     */
    private void applyPresetMoney(String applyOilFee) {

        // Example: "300" clicks the third chip through moneyClickListener and selectMoney, while
        // "250" is written into the field and the unit is shown.
        switch (applyOilFee) {
            case "100":
                moneyOneView.performClick();
                break;
            case "200":
                moneyTwoView.performClick();
                break;
            case "300":
                moneyThreeView.performClick();
                break;
            case "400":
                moneyFourView.performClick();
                break;
            case "500":
                moneyFiveView.performClick();
                break;
            case "-1":
                moneyFullView.performClick();
                break;
            default:
                selectedMoneyEdit.setText(applyOilFee);
                yuanView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取指定id的申请订单
     */
    private void loadOrderDetail() {
        // Loads one order by id; the callback parses it with Gson and fills the form only when the
        // order part is present.
        Map<String, String> param = new HashMap<>();
        param.put("oilId", oilId);
        RequestTask requestTask = new RequestTask(getContext(), null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnData, Map<String, String> responseHeaders) {
                try {
                    boolean result = "success".equals(returnData.get("result").toString());
                    if (!result) {
                        String returnMsg = returnData.get("message").toString();
                        CommonUtils.showToast(getContext(), returnMsg);
                    } else {

                        String modelData = returnData.get("model").toString();
                        Gson gson = new Gson();
                        // Parses straight into OilOrderDetailsModel, unlike the other callbacks,
                        // which go through JsonUtils maps.
                        OilOrderDetailsModel model = gson.fromJson(modelData, OilOrderDetailsModel.class);
                        if (model != null && model.getManageOilDTO() != null) {
                            myOrder = model.getManageOilDTO();
                            fillFromOrder();
                        }

                    }
                } catch (Exception e) {
                    LogUtils.error("ApplyMainFragment", "postFormComplete: ", e);
                    CommonUtils.showToastRes(getContext(), R.string.data_exception);
                }
            }
        });
        requestTask.execute(RefuelingUrls.mobileObtainOilDetailUrl, param);
    }

    /**
     * Marker the host must implement; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onCardSelected(CardBean cardBean) {
        selectedCard = cardBean;
        if (selectedCard != null) {
            oilCardNoView.setText(selectedCard.getCardNo());
        } else {
            oilCardNoView.setText("");
        }
    }

    /**
     * 校验现码表值是否合理
     */
    private boolean checkMilesInvalid() {

        if (stopwatchEdit != null && !TextUtils.isEmpty(preWatch) && !TextUtils.isEmpty(stopwatchEdit.getText())) {
            String stopWatchStr = stopwatchEdit.getText().toString();
            try {
                BigDecimal compileMilesBigDecimal = new BigDecimal(stopWatchStr);//本次加油里程
                BigDecimal lastMilesBigDecimal = new BigDecimal(preWatch);
                if (compileMilesBigDecimal.compareTo(lastMilesBigDecimal) <= 0) {
                    CommonUtils.showToastRes(getActivity(), R.string.refueling_compile_miles_hint);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * 根据车辆及卡单位，加载油卡
     */
    private void loadOilCards(String carId, String organId, final boolean fillFormOrder, final boolean ifNeedInit) {
        // Loads the cards the car may use from the given card unit into the shared cardList, then
        // asks the presenter to load cards for the car.
        Map<String, String> equipParam = new HashMap<>();
        equipParam.put("carId", carId);
        equipParam.put("belongOrganId", organId);
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnData, Map<String, String> responseHeaders) {
                try {
                    boolean result = "success".equals(returnData.get("result").toString());
                    if (!result) {
                        String returnMsg = returnData.get("message").toString();
                        CommonUtils.showToast(getActivity(), returnMsg);
                    } else {

                        Map<String, Object> model = JsonUtils.toMap(returnData.get("model").toString());
                        //加载油卡列表
                        String jsonCard = model.get("canUseOilCardList").toString();
                        TypeToken<List<CardBean>> typeCard = new TypeToken<List<CardBean>>() {
                        };
                        List<CardBean> cards = JsonUtils.fromJson(jsonCard, typeCard);
                        // The list is cleared before checking the response, so an empty result
                        // leaves no cards while selectedCard stays as it was.
                        cardList.clear();
                        if (cards != null && !cards.isEmpty()) {
                            cardList.addAll(cards);
                            // Only a fresh car or unit choice auto-selects, and only when the
                            // first card's car id equals the selected car's; otherwise the card is
                            // cleared.
                            if (!fillFormOrder && !ifNeedInit) {
                                CardBean cardBean = cardList.get(0);
                                if (selectedCar.getCarId() != null && selectedCar.getCarId().equals(cardBean.getCarId())) {
                                    selectedCard = cardBean;
                                    oilCardNoView.setText(selectedCard.getCardNo());
                                } else {
                                    oilCardNoView.setText("");
                                    selectedCard = null;
                                }
                            }
                        }
                        if (oilCardPresenter != null) {
                            oilCardPresenter.loadCards(selectedCar.getCarId());
                        }

                    }

                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(RefuelingUrls.mobileFindCarCanUseOilCardListUrl, equipParam);
    }

    /**
     * 加载卡所在单位
     */
    private void loadCardUnit(String queryCardId, final boolean fillFormOrder, final boolean ifNeedInit) {
        // Resolves which card unit owns the given card, used in edit mode to show the unit of the
        // order's card.
        Map<String, String> equipParam = new HashMap<>();
        equipParam.put("queryCardId", queryCardId);
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnData, Map<String, String> responseHeaders) {
                try {
                    boolean result = "success".equals(returnData.get("result").toString());
                    if (!result) {
                        String returnMsg = returnData.get("message").toString();
                        CommonUtils.showToast(getActivity(), returnMsg);
                    } else {

                        Map<String, Object> model = JsonUtils.toMap(returnData.get("model").toString());

                        String jsonCard = model.get("belongOrgan").toString();
                        OilCardUnitBean oilCardUnitBeanOrder = JsonUtils.toBean(jsonCard, OilCardUnitBean.class);
                        if (oilCardUnitBeanOrder != null) {
                            // After a time change the current unit is kept; otherwise the returned
                            // unit becomes the selection.
                            if (!ifNeedInit) {
                                selectedCardUnit = oilCardUnitBeanOrder;
                                oilCardUnitView.setText(selectedCardUnit.getOrganName());
                            }
                            // The card list is then reloaded with the same flags, which keeps the
                            // order's card in edit mode.
                            if (selectedCar != null && selectedCardUnit != null) {
                                //刷新油卡信息
                                loadOilCards(selectedCar.getCarId(), selectedCardUnit.getOrganId(), fillFormOrder, ifNeedInit);
                            }
                        }

                    }

                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(RefuelingUrls.mobileFindBelongOrganUrl, equipParam);
    }

}
