/*
 * Runs a form that adds or edits one car assignment on a rental order. The form holds the car,
 * driver, start and end times, mileage, billing standard, settlement mode, passenger count and
 * extra fees, and returns them to the calling activity as CarRouteBean JSON. Arguments supply the
 * candidate cars, drivers, settlement modes and, when editing, the earlier route. Server calls
 * fill in billing standards, use time, current odometer, default driver and the computed run fee.
 * Each text watcher cancels its pending runnable, disables submit and reposts it 950 ms later; the
 * runnable recomputes derived fields and re-enables submit.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.Group;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.FeeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.SupplementSelectDriverEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.callback.RentResultCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.SelectCarWithoutCarTypeActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.SubstituteFeeAccountActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.FeeAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarRouteBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.FeeInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.SupplementOrderCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.dialog.RentTimeDialog;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fee.FeeCalculator;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.BillingListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DiaoduDriverListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.FinanceModeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.StringSelectView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：增加配车信息
 */
public class AddRouteFragment extends BaseFragment implements RentResultCallback {
    public static final String TAG = AddRouteFragment.class.getSimpleName();
    /**
     * Upper bound for the task mileage field; afterMileageTextChanged shows a toast and clears any
     * value above 100000.
     */
    private static final Double MAX_TOTAL_MILEAGE = 100000D;
    /**
     * View fields are bound by ButterKnife in onCreateView and released in onDestroyView, so
     * runnables and network callbacks that fire later null-check the views they touch before using
     * them.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.inputedAmount)
    TextView mCarNoTv;
    @BindView(com.obvoto.careasy.personalcar.R.id.button)
    TextView mDriverTv;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_empty1)
    TextView mStartDateTv;
    @BindView(com.obvoto.careasy.personalcar.R.id.et_up_plcae)
    TextView mStopDateTv;
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_down_address)
    TextView mUseTimeTv;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_dwon_plcae)
    ContainsEmojiEditText mStartCodeEdt;
    @BindView(com.obvoto.careasy.personalcar.R.id.bt_sure)
    ContainsEmojiEditText mEndCodeEdt;
    @BindView(com.hyphenate.easeui.R.id.tv_prompt)
    ContainsEmojiEditText mMissionMileageEdt;
    @BindView(com.obvoto.careasy.personalcar.R.id.add_route_container)
    ContainsEmojiEditText mDiscountRateEdt;
    @BindView(com.obvoto.careasy.personalcar.R.id.car_no_tv)
    ContainsEmojiEditText mPassengersNumEdt;
    @BindView(com.obvoto.careasy.personalcar.R.id.driver_tv)
    ContainsEmojiEditText mTravelDaysEdt;
    @BindView(com.obvoto.careasy.personalcar.R.id.sijiselect)
    ContainsEmojiEditText mTravelFeeEdt;
    @BindView(com.obvoto.careasy.personalcar.R.id.ed_cat_type)
    TextView mSettleModeTv;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_add_contacts)
    TextView mFeeTypeTv;
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_add_car_model)
    ContainsEmojiEditText mOverTimeFeeEdt;
    @BindView(com.obvoto.careasy.personalcar.R.id.jiageleibie)
    ContainsEmojiEditText mOverMileFeeEdt;
    @BindView(com.obvoto.careasy.personalcar.R.id.order_number_gp)
    TextView mDiscountFeeTv;
    @BindView(com.obvoto.careasy.personalcar.R.id.stop_date)
    TextView mTotalFeeTv;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_cellphone)
    BigButton mButton;
    @BindView(com.obvoto.careasy.personalcar.R.id.order_number_edt)
    Group mDiscountRateGp;
    @BindView(com.obvoto.careasy.personalcar.R.id.rb_catalogue)
    ContainsEmojiEditText mOrderNumberEdt;
    @BindView(com.obvoto.careasy.personalcar.R.id.zhekoulvitem)
    Group mWhollyRentGp;
    @BindView(com.obvoto.careasy.personalcar.R.id.start_date)
    NoScrollListView mFeeListView;
    @BindView(com.obvoto.careasy.personalcar.R.id.start_code)
    Group mOtherFeeGp;
    @BindView(com.obvoto.careasy.personalcar.R.id.use_time_tv)
    ContainsEmojiEditText mOtherFeeRemarkEdt;
    @BindView(com.obvoto.careasy.personalcar.R.id.bankImage)
    Group mOrderNumGp;
    /**
     * Saved in onAttach and used for every RequestTask, the fee adapters and dialog strings, so it
     * must be set before any request starts.
     */
    private Context context;
    /**
     * Captured once in onCreate, so the first time picker is seeded with the moment the fragment
     * was created, not the moment the picker opens.
     */
    private Calendar calendar;
    /**
     * Candidate drivers from the "driver_list" argument; fetchDefaultDriver appends a default
     * driver that is not already in it, so the driver picker can show that driver.
     */
    private List<DiaoduDriverListBean> driverList = new ArrayList<DiaoduDriverListBean>();
    /**
     * Cars and drivers already assigned elsewhere on the order, parsed from "selected_car_driver";
     * used to mark cars in the car picker and to reject a default driver who is already taken.
     */
    private List<RentHasPaiCarModel> hasPaiCarList = new ArrayList<RentHasPaiCarModel>();
    private List<RentCarListBean> carList = new ArrayList<RentCarListBean>();
    private List<BillingListBean> billingList = new ArrayList<BillingListBean>();
    /**
     * Display names kept index-aligned with billingList, so the index the select dialog returns
     * can be used directly on billingList.
     */
    private ArrayList<String> billingNames = new ArrayList<>();
    private List<FinanceModeBean> financeModeList = new ArrayList<FinanceModeBean>();
    /**
     * Names kept index-aligned with financeModeList for the settlement mode dialog.
     */
    private ArrayList<String> financeModeNames = new ArrayList<>();
    /**
     * Extra-fee rows shown in mFeeListView; built from the server config for a new route, or
     * restored from CarRouteBean when editing.
     */
    private List<FeeBean> feeBeanList;
    /**
     * Extra fees keyed by fee code, built by FeeCalculator.toFeeMap; feeTotalRunnable sums its
     * contents and submitRoute reads each fee out of it by code.
     */
    private Map<String, FeeBean> feeBeanMap = new HashMap<>();
    private Unbinder unbinder;
    private FeeAdapter feeListAdapter;
    private String startTime;
    private String showStartTime;
    private String endTime;
    private String showEndTime;
    private String showUseTime;
    /**
     * Result of FeeCalculator.isFeeShown for OTHERFEE; when it is "YES" the remark group is shown
     * and its text is saved on submit.
     */
    private String otherFeeFlag;
    private String lastTravelFee = "0";
    /**
     * Raw JSON argument of the already-assigned cars and drivers; kept only for parsing into
     * hasPaiCarList.
     */
    private String selectedCarDriverJson;
    /**
     * Last values picked in the time dialog; while month, day and hour are all zero the picker
     * opens on the calendar time instead of these.
     */
    private int startMonth = 0;
    private int startDay = 0;
    private int startHour = 0;
    private int startYear = 0;
    private int defaultYear;
    private String hourText = "";
    private String minuteText = "";
    private String currentWatch;
    private DiaoduDriverListBean selectedDriver;
    private RentCarListBean selectedCar;
    private CarRouteBean carRouteBean;
    private boolean isModify = false;
    private BillingListBean selectedBilling;
    private int billingIndex;
    private boolean billingLoaded = false;
    private FinanceModeBean financeModeBean;
    private FeeInfoBean feeInfo;
    private int settleModeIndex;
    /**
     * Substitute fee items picked on the fee account screen, keyed by item; the keys also make up
     * substituteFeeType.
     */
    private Map<String, String> selectedFeeMap;
    /**
     * Tax rate passed in as an argument; when it is null, inputTaxRate from the fee account screen
     * is used in its place.
     */
    private String feeRate;
    private String inputTaxRate;
    private String substituteFeeType;
    /**
     * Task mileage as text for calculateFee; held at "0" when the field is empty or holds only "."
     * or "-", which makes calculateFee skip the request.
     */
    private String missionMileage = "0";
    /**
     * One handler shared by all debounced runnables; it is created with no looper argument, so
     * posts run on the thread that built the fragment, and onDestroyView clears it.
     */
    private Handler handler = new Handler();
    /**
     * Sum of all extra-fee contents, added to the discounted travel fee to give the total;
     * feeTotalRunnable updates it.
     */
    private BigDecimal feeSubtotal = new BigDecimal(0);
    /**
     * Flag taken from CarEasyApplication.authCode; when it equals "YES" the travel fee is
     * multiplied by the passenger count, both on screen and in the saved drive fee.
     */
    private String enableRidingNumCharge = CarEasyApplication.authCode;
    /**
     * Last trimmed travel fee text seen by afterTravelFeeTextChanged; a change that leaves the
     * text equal to this value does not trigger a recalculation.
     */
    private String lastTravelFeeText = "0";
    /**
     * Substitute fee total shown in the selected fee row; set from the fee account result and from
     * FeeCalculator.computeTotal, and saved on submit.
     */
    private String substituteFee;
    /**
     * Fee row whose click opened the fee account screen; the substitute fee is written back into
     * this row.
     */
    private int selectedFeeIndex;
    /**
     * Kept true while initView restores fields, so that the many setText calls do not start
     * debounced recalculations; initData clears it after loading the fee config.
     */
    private boolean initializing = true;
    /**
     * Flag taken from CarEasyApplication.phoneNumber; when it equals "YES" the order number group
     * is shown, restored and saved.
     */
    private String orderCarSwitch = CarEasyApplication.phoneNumber;
    /**
     * Organisation id from the arguments, sent with every billing list request.
     */
    private String fromOrganId = "";
    /**
     * 基础费
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.phone_edt)
    ContainsEmojiEditText mBaseFeeEdt;

    /**
     * Given to each FeeAdapter so that edits inside any fee row reschedule feeTotalRunnable, which
     * recomputes the fee subtotal and the total.
     */
    private TextWatcher feeTextWatcher =
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Ignored while initializing; otherwise it cancels any pending total run and
                    // posts a new one, so a burst of typing gives one recalculation 950 ms after
                    // the last key.
                    if (!initializing) {
                        if (feeTotalRunnable != null) {
                            handler.removeCallbacks(feeTotalRunnable);
                        }
                        setSubmitEnabled(false);
                        handler.postDelayed(feeTotalRunnable, 950);
                    }
                }
            };

    /**
     * Arguments read in onCreate: fee_rate, is_modify, CarRouteBean, selected_car_driver,
     * fromOrganId, car_list, driver_list and finance_mode_list, all list values given as JSON
     * strings.
     */
    public static AddRouteFragment newInstance(Bundle param1) {
        AddRouteFragment fragment = new AddRouteFragment();
        fragment.setArguments(param1);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A null fee_rate is kept as null, so later tax rate lookups fall back to
            // inputTaxRate.
            feeRate = getArguments().getString("fee_rate", null);
            isModify = getArguments().getBoolean("is_modify", false);
            if (isModify) {
                // The earlier route is parsed only in edit mode; restoreModifiedRoute reads it
                // later, in initView.
                carRouteBean = JsonUtils.fromJson(getArguments().getString("CarRouteBean"), CarRouteBean.class);
            }
            selectedCarDriverJson = getArguments().getString("selected_car_driver");
            fromOrganId = getArguments().getString("fromOrganId");

            List<RentHasPaiCarModel> hasPaiCars = JsonUtils.getGson().fromJson(selectedCarDriverJson,
                    new TypeToken<List<RentHasPaiCarModel>>() {
                    }.getType());
            // A missing or unparsable list argument leaves the matching field list as it was,
            // empty on a fresh fragment.
            if (hasPaiCars != null && !hasPaiCars.isEmpty()) {
                hasPaiCarList.addAll(hasPaiCars);
            }

            String carListJson = getArguments().getString("car_list");
            List<RentCarListBean> cars = JsonUtils.getGson().fromJson(carListJson,
                    new TypeToken<List<RentCarListBean>>() {
                    }.getType());
            if (cars != null && !cars.isEmpty()) {
                carList.clear();
                carList.addAll(cars);
            }

            String driverListJson = getArguments().getString("driver_list");
            List<DiaoduDriverListBean> drivers = JsonUtils.getGson().fromJson(driverListJson,
                    new TypeToken<List<DiaoduDriverListBean>>() {
                    }.getType());
            if (drivers != null && !drivers.isEmpty()) {
                driverList.clear();
                driverList.addAll(drivers);
            }

            String financeModeJson = getArguments().getString("finance_mode_list");
            List<FinanceModeBean> financeModes = JsonUtils.getGson().fromJson(financeModeJson,
                    new TypeToken<List<FinanceModeBean>>() {
                    }.getType());
            // Names are rebuilt in the same order as financeModeList, so the settlement dialog
            // index maps straight onto the list.
            if (financeModes != null && !financeModes.isEmpty()) {
                financeModeList.clear();
                financeModeList.addAll(financeModes);
                financeModeNames.clear();
                for (FinanceModeBean bean : financeModeList) {
                    financeModeNames.add(bean.getModeName());
                }
            }
        }
        calendar = Calendar.getInstance();
        defaultYear = calendar.get(Calendar.YEAR) - 1;
        // startYear is set to 1 here, while month, day and hour stay 0; the picker check looks
        // only at those three, so the first open still uses calendar time.
        startYear = 1;
    }

    private Runnable mileageCalcRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 950 ms after the last change to either odometer field and derives the task
            // mileage, whose own watcher then schedules the fee calculation.
            if (mStartCodeEdt == null || mEndCodeEdt == null || mMissionMileageEdt == null)
                return;

            String startMileage = mStartCodeEdt.getText().toString().trim();
            String endMileage = mEndCodeEdt.getText().toString().trim();
            
            // With both readings present the mileage is the end reading minus the start reading;
            // for example start 1200.5 and end 1350 give 149.5, passed through
            // ScoreUtils.formatNumber.
            if (!TextUtils.isEmpty(startMileage) && !TextUtils.isEmpty(endMileage)) {
                double startCode = Double.parseDouble(startMileage);
                double stopCode = Double.parseDouble(endMileage);
                // An end reading below the start is rejected with a toast and an empty mileage
                // field, which sets missionMileage back to "0".
                if (startCode > stopCode) {
                    showToast(getString(R.string.marcompare));
                    mMissionMileageEdt.setText("");
                } else {
                    double rawMission = stopCode - startCode;
                    String safeMission = ScoreUtils.formatNumber(rawMission);
                    mMissionMileageEdt.setText(safeMission);
                }
            } else if (TextUtils.isEmpty(startMileage) && !TextUtils.isEmpty(endMileage)) {
                mMissionMileageEdt.setText(endMileage);
            }
            setSubmitEnabled(true);
        }
    };

    /**
     * 任务里程变化时重新计算费用
     */
    private Runnable missionMileageRunnable = new Runnable() {
        @Override
        public void run() {
            // The fee is recalculated only once a billing standard is chosen; calculateFee itself
            // also waits for both times and a non-zero mileage.
            if (selectedBilling != null) {
                calculateFee(selectedBilling.getBillingId(), startTime, endTime, missionMileage);
            }
            setSubmitEnabled(true);
        }
    };

    private Runnable discountRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDiscountRateEdt == null || mTravelFeeEdt == null || mDiscountFeeTv == null)
                return;

            String discountRate = mDiscountRateEdt.getText().toString().trim();
            // A rate written as "0", "0." or "0.0" is refused: the field is cleared and the
            // discounted fee falls back to the plain travel fee. Clearing the field fires the
            // discount watcher again, and an empty rate then counts as no discount.
            if ("0.".equals(discountRate) || "0.0".equals(discountRate) || "0".equals(discountRate)) {
                mDiscountRateEdt.setText("");
                mDiscountFeeTv.setText(mTravelFeeEdt.getText().toString().trim());
                showToast(getString(R.string.zhekoulv_persion));
            } else {
                // Any other rate schedules travelFeeRunnable one second later, which applies the
                // rate to the travel fee and refreshes the total.
                if (travelFeeRunnable != null) {
                    handler.removeCallbacks(travelFeeRunnable);
                }
                handler.postDelayed(travelFeeRunnable, 1000);
            }
            setSubmitEnabled(true);
        }
    };
    private Runnable travelFeeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDiscountRateEdt == null
                    || mTravelFeeEdt == null
                    || mDiscountFeeTv == null
                    || mTotalFeeTv == null
                    || mPassengersNumEdt == null)
                return;

            String travelFeeText = mTravelFeeEdt.getText().toString().trim();
            String discountText = mDiscountRateEdt.getText().toString().trim();
            String passengersText = mPassengersNumEdt.getText().toString().trim();

            // Empty fields take neutral values: travel fee 0, rate 1 meaning no discount, one
            // passenger.
            BigDecimal travelFee = !TextUtils.isEmpty(travelFeeText) ? new BigDecimal(travelFeeText) : new BigDecimal(0);
            // The rate is typed as a percentage; for example 85 becomes 0.85.
            BigDecimal discountRate = !TextUtils.isEmpty(discountText) ? new BigDecimal(discountText).multiply(new BigDecimal("0.01")) : new BigDecimal(1);
            BigDecimal passengers = !TextUtils.isEmpty(passengersText) ? new BigDecimal(passengersText) : new BigDecimal(1);
            BigDecimal travelFeeCache;
            // Example: travel fee 200 and rate 85 give 170.00; with the per-passenger flag set to
            // "YES" and 3 passengers, the discounted fee becomes 510.00, rounded half up to two
            // places.
            if ("YES".equals(enableRidingNumCharge)) {
                travelFeeCache = travelFee.multiply(discountRate).multiply(passengers).setScale(2, BigDecimal.ROUND_HALF_UP);
            } else {
                travelFeeCache = travelFee.multiply(discountRate).setScale(2, BigDecimal.ROUND_HALF_UP);
            }

            // The total is the discounted travel fee plus the extra-fee subtotal last computed by
            // feeTotalRunnable; for example 170.00 plus 42.5 shows 212.50.
            BigDecimal totalFee = travelFeeCache.add(feeSubtotal);

            mDiscountFeeTv.setText(travelFeeCache.toString());
            mTotalFeeTv.setText(totalFee.toString());
            setSubmitEnabled(true);
        }
    };

    private Runnable feeTotalRunnable = new Runnable() {
        @Override
        public void run() {
            // The tax rate argument wins over the rate returned by the fee account screen,
            // matching the rate submitRoute saves.
            String rate = feeRate == null ? inputTaxRate : feeRate;
            String total = FeeCalculator.computeTotal(feeBeanList, selectedFeeMap, rate);

            // A new substitute total is written into the row the user last opened and the list is
            // redrawn; an unchanged or null total leaves the row alone.
            if (total != null && !total.equals(substituteFee)) {
                substituteFee = total;
                if (feeListAdapter != null && feeBeanList != null && !feeBeanList.isEmpty()) {
                    feeBeanList.get(selectedFeeIndex).setContent(substituteFee);
                    feeListAdapter.notifyDataSetChanged();
                }
            }

            BigDecimal newFeeSubtotal = new BigDecimal(0);
            // Rows with empty content count as zero; for example contents "30", "" and "12.5" give
            // a subtotal of 42.5.
            for (Map.Entry<String, FeeBean> entry : feeBeanMap.entrySet()) {
                newFeeSubtotal =
                        !TextUtils.isEmpty(entry.getValue().getContent())
                        ? newFeeSubtotal.add(new BigDecimal(entry.getValue().getContent()))
                        : newFeeSubtotal;
            }

            // BigDecimal.equals also compares scale, so "10" and "10.0" count as different and
            // simply cause a redundant refresh of the total.
            if (!newFeeSubtotal.equals(feeSubtotal)) {
                feeSubtotal = newFeeSubtotal;
                if (mDiscountFeeTv == null || mTotalFeeTv == null) {
                    return;
                }
                // The total is rebuilt from the discount fee already on screen plus the new
                // subtotal, so the travel fee is not recomputed here.
                String discountFeeText = mDiscountFeeTv.getText().toString().trim();
                BigDecimal discountFee = !TextUtils.isEmpty(discountFeeText) ? new BigDecimal(discountFeeText) : new BigDecimal(0);
                BigDecimal totalFee = discountFee.add(feeSubtotal);
                mTotalFeeTv.setText(totalFee.toString());
            }
            setSubmitEnabled(true);
        }
    };

    private Runnable wholeRentRunnable = new Runnable() {
        @Override
        public void run() {
            // Used for the WHOLLYRENT billing type: the travel fee is the sum of overtime, base
            // and over-mileage fees, each empty field counting as 0.
            if (mOverTimeFeeEdt == null || mBaseFeeEdt == null || mOverMileFeeEdt == null || mTravelFeeEdt == null)
                return;

            String overTimeText = mOverTimeFeeEdt.getText().toString().trim();
            String baseFeeText = mBaseFeeEdt.getText().toString().trim();
            String overMileText = mOverMileFeeEdt.getText().toString().trim();

            BigDecimal overFee = !TextUtils.isEmpty(overTimeText) ? new BigDecimal(overTimeText) : new BigDecimal(0);
            BigDecimal baseFee = !TextUtils.isEmpty(baseFeeText) ? new BigDecimal(baseFeeText) : new BigDecimal(0);
            BigDecimal mileFee = !TextUtils.isEmpty(overMileText) ? new BigDecimal(overMileText) : new BigDecimal(0);

            BigDecimal totalFee = overFee.add(baseFee).add(mileFee);
            // Writing the travel fee fires afterTravelFeeTextChanged, which in turn schedules
            // travelFeeRunnable for the discounted and total fees.
            mTravelFeeEdt.setText(totalFee.toString());
            setSubmitEnabled(true);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_add_route_fragment, container,false);
        // The Unbinder is kept so onDestroyView can release the views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        // Set again here because initView can run once more when the view is rebuilt; watchers
        // stay silent until initData finishes.
        initializing = true;
        // The discount rate inputs show only when CarEasyApplication.pushToken equals "YES";
        // submitRoute then also requires and saves a rate.
        if ("YES".equals(CarEasyApplication.pushToken)) {
            mDiscountRateGp.setVisibility(View.VISIBLE);
        } else {
            mDiscountRateGp.setVisibility(View.GONE);
        }

        if ("YES".equals(orderCarSwitch)) {
            mOrderNumGp.setVisibility(View.VISIBLE);
        } else {
            mOrderNumGp.setVisibility(View.GONE);
        }

        // All odometer, mileage and fee inputs share the same decimal filter settings.
        mStartCodeEdt.setFilters(DecimalInputUtils.decimalInputFilters(mStartCodeEdt, 7, 2));
        mEndCodeEdt.setFilters(DecimalInputUtils.decimalInputFilters(mEndCodeEdt, 7, 2));
        mMissionMileageEdt.setFilters(DecimalInputUtils.decimalInputFilters(mMissionMileageEdt, 7, 2));
        mOverTimeFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(mOverTimeFeeEdt, 7, 2));
        mBaseFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(mBaseFeeEdt, 7, 2));
        mOverMileFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(mOverMileFeeEdt, 7, 2));
        mTravelFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(mTravelFeeEdt, 7, 2));

        // The discount field gets its own decimal text watcher, set up with different limits from
        // the filters above.
        mDiscountRateEdt.addTextChangedListener(
            DecimalInputUtils.decimalTextWatcher(mDiscountRateEdt, 100,2, 1));

        buildBillingNames();

        // Edit mode fills every field from the earlier route while initializing is still true, so
        // the restored values keep their saved totals.
        restoreModifiedRoute();
    }

    @Override
    protected void initData() {
        super.initData();
        // The fee config request is asynchronous, so initializing is already false when its result
        // builds the fee list.
        loadReviewFeeConfig();
        initializing = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the fee account screen started from onResult with code 111; it carries the
            // picked items, the input tax rate and the substitute total.
            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    String json = data.getStringExtra("selected_fee_list");
                    TypeToken<Map<String, String>> type = new TypeToken<Map<String, String>>() {
                    };
                    selectedFeeMap = new Gson().fromJson(json, type.getType());
                    if (selectedFeeMap != null) {
                        // The picked item keys are joined with a trailing comma in the map's
                        // iteration order; for example keys A and B give "A,B,".
                        StringBuilder builder = new StringBuilder();
                        for (Map.Entry<String, String> entry : selectedFeeMap.entrySet()) {
                            builder.append(entry.getKey()).append(",");
                        }
                        substituteFeeType = builder.toString();
                    }
                    inputTaxRate = data.getStringExtra("input_tax_rate");

                    substituteFee = data.getStringExtra("total_fee");
                    // The returned total is shown in the fee row that was clicked, and a total run
                    // is scheduled so that the subtotal and overall total include it.
                    if (feeListAdapter != null && feeBeanList != null && !feeBeanList.isEmpty()) {
                        feeBeanList.get(selectedFeeIndex).setContent(substituteFee);
                        feeListAdapter.notifyDataSetChanged();
                    }

                    if (feeTotalRunnable != null) {
                        handler.removeCallbacks(feeTotalRunnable);
                    }
                    setSubmitEnabled(false);
                    handler.postDelayed(feeTotalRunnable, 950);
                }
                break;
            // Car picker result, code 3 from selectCar; a null intent, such as on back press,
            // keeps the current car.
            case 3:
                if (data != null) {
                    selectedCar = (RentCarListBean) data.getSerializableExtra("mRentCarListBean");
                    onCarSelected();
                }
                break;
            // Driver picker result, code 4 from selectDriver.
            case 4:
                if (data != null) {
                    selectedDriver = (DiaoduDriverListBean) data.getSerializableExtra("mDiaoduDriverListBean");
                    updateDriverText();
                }
                break;
            default:
                break;
        }
    }

    private void restoreModifiedRoute() {
        // Reset so that the first billing list load in edit mode keeps the restored billing
        // standard; loadBillingList sets it on that load.
        billingLoaded = false;
        if (isModify && carRouteBean != null) {
            selectedCar = carRouteBean.getSelectedCar();
            selectedDriver = carRouteBean.getSelectedDriver();
            selectedBilling = carRouteBean.getSelectedBilling();
            // The restored fee list replaces the server config, which applyFeeConfig does not
            // apply in edit mode.
            feeBeanList = carRouteBean.getFeeBeanList();
            financeModeBean = carRouteBean.getFinanceModeBean();
            feeInfo = carRouteBean.getFeeInfoBean();
            selectedFeeMap = carRouteBean.getSelectedFeeMap();

            // Rebuilds the comma-joined item keys from the restored map, the same way the fee
            // account result does.
            if (selectedFeeMap != null) {
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, String> entry : selectedFeeMap.entrySet()) {
                    builder.append(entry.getKey()).append(",");
                }
                substituteFeeType = builder.toString();
            }
            inputTaxRate = carRouteBean.getInputTaxRate();

            // 包车：增加超出小时费用、基础费、超出里程费用
            if ("WHOLLYRENT".equals(selectedBilling.getBillPriceType())) {
                mWhollyRentGp.setVisibility(View.VISIBLE);
                mOverTimeFeeEdt.setText(carRouteBean.getOverTimeFee());
                mBaseFeeEdt.setText(carRouteBean.getBaseFee());
                mOverMileFeeEdt.setText(carRouteBean.getOverMileFee());
            } else {
                mWhollyRentGp.setVisibility(View.GONE);
            }

            if ("YES".equals(orderCarSwitch)) {
                mOrderNumberEdt.setText(carRouteBean.getOrderCarBean().getOrderCarSn());
            }

            updateDriverText();
            mFeeTypeTv.setText(selectedBilling.getBillingName());
            // startTime must be set before showCarInfo, which loads the billing list only when a
            // start time exists.
            startTime = carRouteBean.getOrderCarBean().getStartTime();

            showStartTime = carRouteBean.getShowStartTime();
            mStartDateTv.setText(showStartTime);
            
            // Triggers loadBillingList for the restored car; because billingLoaded is false, the
            // restored billing standard survives that first load.
            showCarInfo();
            endTime = carRouteBean.getOrderCarBean().getEndTime();
            showEndTime = carRouteBean.getShowEndTime();
            mStopDateTv.setText(showEndTime);

            showUseTime = carRouteBean.getOrderCarBean().getShowUseTime();
            mUseTimeTv.setText(showUseTime);
            
            // Each optional value is written only when present, so empty saved values leave the
            // fields at their layout defaults.
            if (!JsonUtils.isEmpty(carRouteBean.getOrderCarBean().getStartMileage())) {
                mStartCodeEdt.setText(carRouteBean.getOrderCarBean().getStartMileage());
            }
            if (!JsonUtils.isEmpty(carRouteBean.getOrderCarBean().getStopMileage())) {
                mEndCodeEdt.setText(carRouteBean.getOrderCarBean().getStopMileage());
            }
            if (!JsonUtils.isEmpty(carRouteBean.getOrderCarBean().getMissionMileage())) {
                mMissionMileageEdt.setText(carRouteBean.getOrderCarBean().getMissionMileage());
                missionMileage = mMissionMileageEdt.getText().toString();
            }
            if (!JsonUtils.isEmpty(carRouteBean.getOrderCarBean().getDiscountRate())) {
                mDiscountRateEdt.setText(carRouteBean.getOrderCarBean().getDiscountRate());
            }

            if (!JsonUtils.isEmpty(carRouteBean.getOrderCarBean().getDiscountFee())) {
                mDiscountFeeTv.setText(carRouteBean.getOrderCarBean().getDiscountFee());
            }

            if (!JsonUtils.isEmpty(carRouteBean.getOrderCarBean().getPassengersNum())) {
                mPassengersNumEdt.setText(carRouteBean.getOrderCarBean().getPassengersNum());
            }

            if (!JsonUtils.isEmpty(carRouteBean.getOrderCarBean().getTravelDays())) {
                mTravelDaysEdt.setText(carRouteBean.getOrderCarBean().getTravelDays());
            }
            if (!JsonUtils.isEmpty(carRouteBean.getOrderCarBean().getShowDriveFee())) {
                mTravelFeeEdt.setText(carRouteBean.getOrderCarBean().getShowDriveFee());
            }

            if (!JsonUtils.isEmpty(carRouteBean.getOrderCarBean().getTotalFee())) {
                mTotalFeeTv.setText(carRouteBean.getOrderCarBean().getTotalFee());
            }

            // The map is rebuilt from the restored list, so the adapter, the subtotal and submit
            // all read the same fee data.
            feeBeanMap = FeeCalculator.toFeeMap(feeBeanList);
            if (feeBeanList != null && feeBeanList.size() != 0) {
                feeListAdapter = new FeeAdapter(feeBeanList, feeBeanMap, context);
                feeListAdapter.setFeeClickListener(this);
                feeListAdapter.setTextWatcher(feeTextWatcher);
                mFeeListView.setAdapter(feeListAdapter);
            }
            // Also refills the other-fee remark from the earlier route.
            refreshOtherFeeVisibility();

            if (financeModeBean != null) {
                mSettleModeTv.setText(financeModeBean.getModeName());
            }
        }
    }

    private void updateDriverText() {
        if (selectedDriver != null) {
            mDriverTv.setText(selectedDriver.getDriverName());
        }
    }

    /**
     * Shows the restored car without the status, odometer and default-driver requests that a fresh
     * selection makes.
     */
    private void showCarInfo() {
        if (selectedCar != null) {
            mCarNoTv.setText(selectedCar.getCarNo());

            if (!TextUtils.isEmpty(startTime)) {
                loadBillingList(selectedCar.getCarTypeId());
            }
        }
    }

    /**
     * A newly picked car starts three requests: a status check, the current odometer reading and
     * the default driver; the billing list is reloaded only once a start time exists.
     */
    private void onCarSelected() {
        if (selectedCar != null) {
            mCarNoTv.setText(selectedCar.getCarNo());
            checkCarStatus(selectedCar.getCarId());
            fetchCurrentWatch(selectedCar.getCarId());

            // A car with no default driver clears the driver, so a driver from an earlier car is
            // not carried over.
            if (!JsonUtils.isEmpty(selectedCar.getDefaultDriverId())) {
                fetchDefaultDriver(selectedCar.getDefaultDriverId());
            } else {
                selectedDriver = null;
                mDriverTv.setText("");
            }

            if (!TextUtils.isEmpty(startTime)) {
                loadBillingList(selectedCar.getCarTypeId());
            }
        }
    }

    // 构建选择所需数据
    private void buildBillingNames() {
        // Appends names from billingList; loadBillingList rebuilds the names itself on every load.
        for (BillingListBean bean : billingList) {
            billingNames.add(bean.getBillingName());
        }
    }

    private void showBillingDialog() {
        if (billingList == null || billingList.size() == 0) {
            showToast(getActivity().getString(R.string.diaodu_select_bill_is_null));
            return;
        }
        // Clamps a stale index after the list has shrunk; for example index 4 with 3 standards
        // becomes 2.
        if (billingIndex > billingList.size() - 1) {
            billingIndex = billingList.size() - 1;
        }
        StringSelectView.create(getActivity())
            .setSelectedIndex(billingIndex)
            .setTitle(getActivity().getString(R.string.feetypename))
            .addItems(billingNames)
            .setOnSelectListener(new StringSelectView.OnSelectListener() {
                @Override
                public void onClick(int index, String item) {
                    billingIndex = index;
                    mFeeTypeTv.setText(item);
                    // The chosen standard drives both the server fee calculation and the BAOSHAN
                    // per-day fee list.
                    selectedBilling = billingList.get(index);
                    if (selectedBilling != null) {
                        // 包车：增加超出小时费用、基础费、超出里程费用
                        if ("WHOLLYRENT".equals(selectedBilling.getBillPriceType())) {
                            mWhollyRentGp.setVisibility(View.VISIBLE);
                        } else {
                            mWhollyRentGp.setVisibility(View.GONE);
                        }
                        calculateFee(selectedBilling.getBillingId(), startTime, endTime, missionMileage);
                        adjustFeeByDays(selectedBilling.getBillPriceType(), startTime, endTime);
                    }
                }
            })
            .setStyle(1)
            .show();
    }

    /**
     * BAOSHAN 计费时按开始两天之后的天数重新生成费用列表
     */
    private void adjustFeeByDays(String type, String startDate, String endDate) {
        // Runs only when CarEasyApplication.deviceId equals "YES", the billing type is BAOSHAN and
        // both times are set; otherwise the fee list is left as it is.
        if (!"YES".equals(CarEasyApplication.deviceId) || !"BAOSHAN".equals(type) || TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate))
            return;

        String nowStartTime = DateUtils2.formatStartTime(startDate);
        LogUtils.d("zkml", "feetype--nowStartTime->" + nowStartTime);

        String endStartTime = DateUtils2.formatEndTime(endDate);
        LogUtils.d("zkml", "feetype--endStartTime->" + endStartTime);
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils2.parseToDate(nowStartTime));
        // Calendar.add on DAY_OF_WEEK moves the date by whole days, so this is the start plus two
        // days.
        c.add(Calendar.DAY_OF_WEEK, 2);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String laterTowdayStartDate = simpleDateFormat.format(c.getTime());
        LogUtils.d("zkml", "feetype--laterTowdayStartDate->" + laterTowdayStartDate);

        long days = 0;
        try {
            Date laterDate = simpleDateFormat.parse(laterTowdayStartDate);
            Date enddate = simpleDateFormat.parse(endStartTime);
            // days counts whole days from that later point to the end, plus one. For example a
            // later point at 08:00 on day 3 and an end at 20:00 on day 5 give 2 days 12 hours, so
            // days is 3. An end before the later point gives 0.
            long diff = enddate.getTime() - laterDate.getTime();
            if (diff < 0) {
                days = 0;
            } else {
                days = (diff / (86400000)) + 1;
            }
            LogUtils.d("zkml", "feetype--days->" + days + " diff-->>" + diff);

            if (feeBeanList != null && feeBeanList.size() != 0) {
                // The fee list is rewritten for that day count and a new adapter is set with the
                // existing fee map and watcher. Parse errors are only logged.
                feeBeanList = FeeCalculator.applyOneShiftFee(feeBeanList, days);
                feeListAdapter = new FeeAdapter(feeBeanList, feeBeanMap, this.context);
                feeListAdapter.setFeeClickListener(this);
                feeListAdapter.setTextWatcher(feeTextWatcher);
                mFeeListView.setAdapter(feeListAdapter);
            }

        } catch (Exception e) {
            LogUtils.d("zkml", "feetype--e->" + e);
            e.printStackTrace();
        }
    }

    private void showSettleModeDialog() {
        if (financeModeList == null || financeModeList.size() == 0) {
            showToast(getActivity().getString(R.string.diaodu_select_finanmodel_is_null));
            return;
        }
        // Same clamping as the billing dialog, for a settlement mode list that has shrunk.
        if (settleModeIndex > financeModeList.size() - 1) {
            settleModeIndex = financeModeList.size() - 1;
        }
        StringSelectView.create(getActivity())
            .setSelectedIndex(settleModeIndex)
            .setTitle(getActivity().getString(R.string.settle_mode))
            .addItems(financeModeNames)
            .setOnSelectListener(new StringSelectView.OnSelectListener() {
                @Override
                public void onClick(int index, String item) {
                    settleModeIndex = index;
                    mSettleModeTv.setText(item);
                    financeModeBean = financeModeList.get(index);
                }
            })
            .setStyle(1)
            .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending debounced runnable before the views are unbound.
        handler.removeCallbacksAndMessages(null);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * One handler for the car, driver, both time fields, settlement mode, submit and fee type
     * views, chosen by R.id comparison.
     */
    @OnClick({2131755785, 2131755787, 2131755789, 2131755791, 2131755803, 2131755745, 2131755801})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.car_no_tv) {
            selectCar();
        } else if (id == R.id.driver_tv) {
            selectDriver();
        } else if (id == R.id.start_date_tv) {
            showDateTimePicker(true);
        } else if (id == R.id.stop_date_tv) {
            showDateTimePicker(false);
        } else if (id == R.id.settle_mode_tv) {
            showSettleModeDialog();
        } else if (id == R.id.button) {
            submitRoute();
        } else if (id == R.id.fee_type_tv) {
            // The billing picker needs a car and a start time because the billing list is loaded
            // with the car type and the start time.
            if (selectedCar == null) {
                showToast(getString(R.string.pleaseselectcarno));
            } else if(TextUtils.isEmpty(startTime)){
                showToast(getString(R.string.use_car_start_date_hint));
            } else if (billingNames.size() == 0) {
                showToast(getString(R.string.diaodu_select_bill_is_null));
            } else {
                showBillingDialog();
            }
        }
    }

    @OnTextChanged(value = 2131755827, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterPassengersTextChanged(Editable s) {
        if (initializing) return;
        
        if (mPassengersNumEdt == null)
            return;

        // 乘车人数
        if (!TextUtils.isEmpty(s) && Integer.parseInt("" + s) > 999) {
            showToast(String.format(getString(R.string.use_car_max_num), 999));
            mPassengersNumEdt.setText("999");
        }

        // Passengers affect the fee only when the per-passenger flag is "YES".
        if ("YES".equals(enableRidingNumCharge)) {
            if (travelFeeRunnable != null) {
                handler.removeCallbacks(travelFeeRunnable);
            }

            setSubmitEnabled(false);
            handler.postDelayed(travelFeeRunnable, 950);
        }
    }

    @OnTextChanged(value = 2131755829, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterDaysTextChanged(Editable s) {
        if (initializing) return;

        if (mTravelDaysEdt == null)
            return;
 
        // Travel days are capped at 365 and do not affect any fee.
        if (!TextUtils.isEmpty(s) && Integer.parseInt("" + s) > 365) {
            showToast(String.format(getString(R.string.travel_days_max_num), 365));
            mTravelDaysEdt.setText("365");
        }
    }    

    @OnTextChanged(value = 2131755795, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterStartMileageTextChanged(Editable s) {
        if (initializing) return;
        
        if (mStartCodeEdt == null)
            return;

        // Both odometer watchers share mileageCalcRunnable, so editing either field cancels the
        // other's pending run.
        if (mileageCalcRunnable != null) {
            handler.removeCallbacks(mileageCalcRunnable);
        }

        setSubmitEnabled(false);
        handler.postDelayed(mileageCalcRunnable, 950);
    }

    @OnTextChanged(value = 2131755797, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterEndMileageTextChanged(Editable s) {
        if (initializing) return;
        
        if (mEndCodeEdt == null)
            return;

        if (mileageCalcRunnable != null) {
            handler.removeCallbacks(mileageCalcRunnable);
        }

        setSubmitEnabled(false);
        handler.postDelayed(mileageCalcRunnable, 950);
    }

    @OnTextChanged(value = 2131755799, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterMileageTextChanged(Editable s) {
        if (initializing) return;
        
        if (mMissionMileageEdt == null)
            return;

        // missionMileage is kept in step here, not in the runnable, so calculateFee sees the
        // latest typed value.
        if (!TextUtils.isEmpty(s.toString())) {
            missionMileage = s.toString();
            // A lone "." or "-" is treated as 0 so Double.parseDouble does not fail on a
            // half-typed number.
            if (TextUtils.equals(missionMileage, ".") || TextUtils.equals("-", missionMileage)) missionMileage = "0";
            // Clearing the field on overflow fires this watcher again with empty text, which
            // resets missionMileage to "0".
            if (Double.parseDouble(missionMileage) > MAX_TOTAL_MILEAGE) {
                showToast(getString(R.string.maxtotalmile));
                if (mMissionMileageEdt != null)
                    mMissionMileageEdt.setText("");
            }
        } else {
            missionMileage = "0";
        }

        if (missionMileageRunnable != null) {
            handler.removeCallbacks(missionMileageRunnable);
        }

        setSubmitEnabled(false);
        handler.postDelayed(missionMileageRunnable, 950);
    }

    @OnTextChanged(value = 2131755820, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterDiscountTextChanged(Editable s) {
        if (initializing) return;
        
        if (mDiscountRateEdt == null)
            return;

        // The discount rate is checked by discountRunnable after 950 ms, which can then schedule
        // travelFeeRunnable for a further second.
        if (discountRunnable != null) {
            handler.removeCallbacks(discountRunnable);
        }

        setSubmitEnabled(false);
        handler.postDelayed(discountRunnable, 950);
    }

    @OnTextChanged(value = 2131755818, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTravelFeeTextChanged(Editable s) {
        if (initializing) return;
        
        if (mTravelFeeEdt == null)
            return;

        LogUtils.d(TAG, "***** afterTravelFeeTextChanged ***** " + s);
        // Comparing against the last text skips reruns when calculateFee or wholeRentRunnable
        // writes back a value already shown.
        if (!mTravelFeeEdt.getText().toString().trim().equals(lastTravelFeeText)) {
            lastTravelFeeText = mTravelFeeEdt.getText().toString().trim();
            if (travelFeeRunnable != null) {
                handler.removeCallbacks(travelFeeRunnable);
            }

            setSubmitEnabled(false);
            handler.postDelayed(travelFeeRunnable, 950);
        }
    }

    @OnTextChanged(value = 2131755805, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterOverTimeFeeTextChanged(Editable s) {
        if (initializing) return;
        
        // The three whole-rent fee watchers share wholeRentRunnable, so typing in any of them
        // cancels the pending sum.
        if (wholeRentRunnable != null) {
            handler.removeCallbacks(wholeRentRunnable);
        }

        setSubmitEnabled(false);
        handler.postDelayed(wholeRentRunnable, 950);
    }

    @OnTextChanged(value = 2131755809, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterBaseFeeTextChanged(Editable s) {
        if (initializing) return;
        
        if (wholeRentRunnable != null) {
            handler.removeCallbacks(wholeRentRunnable);
        }

        setSubmitEnabled(false);
        handler.postDelayed(wholeRentRunnable, 950);
    }

    @OnTextChanged(value = 2131755813, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterOverMileFeeTextChanged(Editable s) {
        if (initializing) return;
        
        if (wholeRentRunnable != null) {
            handler.removeCallbacks(wholeRentRunnable);
        }

        setSubmitEnabled(false);
        handler.postDelayed(wholeRentRunnable, 950);
    }

    /**
     * The submit button stays disabled while a debounced recalculation is pending, so a route is
     * not saved with stale totals.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (mButton != null)
            mButton.setEnabled(enabled);
    }

    private void showDateTimePicker(final boolean isStartTime) {
        String dialogTitle =
                isStartTime ? context.getString(R.string.warning_select_start_time) : context.getString(R.string.warning_select_end_time);
        final RentTimeDialog timeDialog = new RentTimeDialog(getActivity(), dialogTitle);
        // All three zero means no time has been picked yet.
        if (startMonth == 0 && startDay == 0 && startHour == 0) {
            timeDialog.setDateTimeFromParts(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
        } else {
            // Reopens the picker on the last picked values; hourText and minuteText have been set
            // by then, since the non-zero fields are set in the same callback.
            timeDialog.setDateTime(startYear, startMonth, startDay, startHour, Integer.parseInt(hourText), Integer.parseInt(minuteText));
        }
        timeDialog.setDialogStyle(1);
        timeDialog.show();
        timeDialog.setOnTimeSelectedListener(new RentTimeDialog.OnTimeSelectedListener() {

            @Override
            public void onClick(
                int year,
                int month,
                int day,
                int hour,
                String hourText,
                String minuteText) {
                startYear = year;
                startMonth = month;
                startDay = day;
                startHour = hour;
                AddRouteFragment.this.hourText = hourText;
                AddRouteFragment.this.minuteText = minuteText;
                // Joins the picked month, day and hour values and the two text values as "a-b-c
                // h:m:00". The string is parsed with yyyy-MM-dd HH:mm:ss, so the three leading
                // values fill the date fields.
                final String timeStr =
                    startMonth + "-" + startDay + "-" + startHour + " " + AddRouteFragment.this.hourText + ":" + AddRouteFragment.this.minuteText + ":00";
                try {
                    if (isStartTime) {
                        // With no end time, or the text "null", the start is accepted without
                        // comparison.
                        if (TextUtils.isEmpty(endTime) || TextUtils.equals(endTime, "null")) {
                            // 第一种情况 结束时间没有选择
                            setStartTime(month, day, hour, hourText, minuteText, timeStr);
                        } else {
                            Date sd = DateUtils2.parseDate(timeStr, "yyyy-MM-dd HH:mm:ss");
                            Date endd = DateUtils2.parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
                            if (sd == null || endd == null) return;
                            // A start after or equal to the end is rejected: the start and use
                            // time are cleared and a toast explains why.
                            if (sd.after(endd)) {
                                startTime = "";
                                showStartTime = "";
                                mStartDateTv.setText(showStartTime);
                                clearUseTime();
                                ToastHelper.getInstance()
                                    .show(getActivity(),getString(R.string.start_time_msg));
                            } else if (sd.equals(endd)) {
                                startTime = "";
                                showStartTime = "";
                                mStartDateTv.setText(showStartTime);
                                clearUseTime();
                                ToastHelper.getInstance()
                                    .show(getActivity(),getString(R.string.equal_time_msg));
                            } else {
                                setStartTime(month, day, hour, hourText, minuteText, timeStr);
                            }
                        }
                    } else {
                        // 第二种情况 开始时间没有选择
                        if (TextUtils.isEmpty(startTime)
                            || TextUtils.equals(startTime, null)) {
                            setEndTime(month, day, hour, hourText, minuteText, timeStr);
                        } else {
                            Date sd = DateUtils2.parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
                            Date endd = DateUtils2.parseDate(timeStr, "yyyy-MM-dd HH:mm:ss");
                            if (sd == null || endd == null) return;
                            // An end before or equal to the start is rejected the same way,
                            // clearing the end and the use time.
                            if (sd.after(endd)) {
                                endTime = "";
                                showEndTime = "";
                                mStopDateTv.setText(showEndTime);
                                clearUseTime();
                                ToastHelper.getInstance()
                                    .show(getActivity(),getString(R.string.end_time_msg));
                            } else if (sd.equals(endd)) {
                                endTime = "";
                                showEndTime = "";
                                mStopDateTv.setText(showEndTime);
                                clearUseTime();
                                ToastHelper.getInstance()
                                    .show(getActivity(),getString(R.string.equal_time_msg));
                            } else {
                                setEndTime(month, day, hour, hourText, minuteText, timeStr);
                            }
                        }
                    }
                    // Runs after either branch, including rejected picks, so the BAOSHAN fee list
                    // follows the current times. Any exception here is printed and dropped.
                    adjustFeeByDays(selectedBilling.getBillPriceType(), startTime, endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called whenever a pick is rejected, so a use time computed for the old range is not shown.
     */
    private void clearUseTime() {
        showUseTime = "";
        mUseTimeTv.setText("");
    }

    private void setEndTime(int month, int day, int hour, String hourText, String minuteText, String timeStr){
        // endTime holds the server-format value and showEndTime the display text; only endTime is
        // sent in requests.
        endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm:ss", DateUtils2.stringToDate(timeStr));
        showEndTime = DateUtils2.toShowTime(timeStr);
        mStopDateTv.setText(showEndTime);
        // Use time and fee are fetched only once both ends of the range exist.
        if(!TextUtils.isEmpty(startTime)){
            loadUseTime();
            if (selectedBilling!=null){
                calculateFee(selectedBilling.getBillingId(), startTime, endTime, missionMileage);
            }
        }
    }

    private void setStartTime(int month, int day, int hour, String hourText, String minuteText, String timeStr){
        startTime =
                DateUtils2.formatDate("yyyy-MM-dd HH:mm:ss", DateUtils2.stringToDate(timeStr));
        showStartTime = DateUtils2.toShowTime(timeStr);
        mStartDateTv.setText(showStartTime);
        // A new start time reloads the billing list, since the request includes the start time.
        if (selectedCar != null && !TextUtils.isEmpty(startTime)) {
            loadBillingList(selectedCar.getCarTypeId());
        }

        if(!TextUtils.isEmpty(endTime)){
            loadUseTime();
            if (selectedBilling!=null){
                calculateFee(selectedBilling.getBillingId(), startTime, endTime, missionMileage);
            }
        }
    }

    private void selectCar() {
        Intent intetn = new Intent(context, SelectCarWithoutCarTypeActivity.class);
        // The car picker receives both lists as Serializable extras and returns its choice with
        // request code 3.
        intetn.putExtra("mHasPaiCarListData", (Serializable) hasPaiCarList);
        intetn.putExtra("mCarNosListPrimary", (Serializable) carList);
        startActivityForResult(intetn, 3);
    }

    private void selectDriver() {
        SupplementSelectDriverEvent event = new SupplementSelectDriverEvent();
        event.setDriverListPrimary(driverList);
        event.setHasPaiCarListData(hasPaiCarList);
        event.setDiaodu(false);
        // Posted as a sticky event so the driver list activity can read the lists when it
        // subscribes after starting.
        EventBus.getDefault().postSticky(event);
        Postcard postCard = ARouter.getInstance().build("/dispatchingmodule/rentplatform/RentDiaoDuSelectDriverActivity");
        // Resolves the route to its activity class so the activity can be started with
        // startActivityForResult, returning code 4 here.
        LogisticsCenter.completion(postCard);
        Intent intent = new Intent(getActivity(),postCard.getDestination());
        intent.putExtras(postCard.getExtras());
        startActivityForResult(intent, 4);
    }

    private void submitRoute() {
        // Checks run in form order and stop at the first missing value with a toast: car, driver,
        // start, end, mileage, billing, discount rate when shown, passengers, then a computed fee.
        if (selectedCar == null) {
            showToast(getString(R.string.selectcarno));
            return;
        }

        if (selectedDriver == null) {
            showToast(getString(R.string.selectdriver));
            return;
        }

        if (TextUtils.isEmpty(startTime)) {
            showToast(getString(R.string.use_car_start_date_hint));
            return;
        }

        if (TextUtils.isEmpty(endTime)) {
            showToast(getString(R.string.use_car_stop_date_hint));
            return;
        }

        String missionMileageStr = mMissionMileageEdt.getText().toString().trim();
        if (TextUtils.isEmpty(missionMileageStr)) {
            showToast(getString(R.string.mission_mileage_hint));
            return;
        }

        if (selectedBilling == null) {
            showToast(getString(R.string.inputbilltypes));
            return;
        }

        String discountRate = mDiscountRateEdt.getText().toString().trim();
        if ("YES".equals(CarEasyApplication.pushToken) && TextUtils.isEmpty(discountRate)) {
            showToast(getString(R.string.discount_rate_hint));
            return;
        }

        String passengersNum = mPassengersNumEdt.getText().toString().trim();
        if (TextUtils.isEmpty(passengersNum)) {
            showToast(getString(R.string.passengers_num_hint));
            return;
        }

        // feeInfo exists only after a successful calculateFee and is reset to null when the server
        // refuses, so a route cannot be saved without a run fee from the server.
        if (feeInfo == null) {
            showToast(getString(R.string.travel_fee_calc_hint));
            return;
        }

        CarRouteBean carRouteBean = new CarRouteBean();
        SupplementOrderCarBean order = new SupplementOrderCarBean();
        // The order number is optional even when its group is shown.
        if ("YES".equals(orderCarSwitch)) {
            if (!TextUtils.isEmpty(mOrderNumberEdt.getText().toString().trim())) {
                order.setOrderCarSn(mOrderNumberEdt.getText().toString().trim());
            }
        }
        order.setCarId(selectedCar.getCarId());
        order.setCarNo(selectedCar.getCarNo());
        order.setCarTypeId(selectedCar.getCarTypeId());
        order.setCarTypeName(selectedCar.getCarTypeName());
        carRouteBean.setSelectedCar(selectedCar);

        order.setDriverId(selectedDriver.getDriverId());
        order.setDriverName(selectedDriver.getDriverName());
        order.setDriverPhone(selectedDriver.getDriverPhone());
        carRouteBean.setSelectedDriver(selectedDriver);

        order.setStartTime(startTime);
        carRouteBean.setShowStartTime(showStartTime);
        order.setEndTime(endTime);
        carRouteBean.setShowEndTime(showEndTime);
        order.setShowUseTime(showUseTime);
        order.setMissionMileage(missionMileageStr);
        if (!TextUtils.isEmpty(mStartCodeEdt.getText().toString().trim())) {
            order.setStartMileage(mStartCodeEdt.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(mEndCodeEdt.getText().toString().trim())) {
            order.setStopMileage(mEndCodeEdt.getText().toString().trim());
        }

        order.setBillingId(selectedBilling.getBillingId());
        order.setBillingName(selectedBilling.getBillingName());
        order.setBillPriceType(selectedBilling.getBillPriceType());
        carRouteBean.setSelectedBilling(selectedBilling);

        if (financeModeBean != null) {
            order.setModeId(financeModeBean.getModeId());
            order.setModeName(financeModeBean.getModeName());
            order.setFeeTypeStr(financeModeBean.getFeeTypeStr());
            carRouteBean.setFinanceModeBean(financeModeBean);
        }

        if ("YES".equals(CarEasyApplication.pushToken)) {
            order.setDiscountRate(discountRate);
        }

        order.setDiscountFee(mDiscountFeeTv.getText().toString());
        String travelFee = mTravelFeeEdt.getText().toString();
        // With the per-passenger flag "YES", the saved drive fee is travel fee times passengers,
        // without the discount; for example 120 and 3 give 360.00. Otherwise the raw field text is
        // saved.
        if ("YES".equals(enableRidingNumCharge)) {
            String travelFeeStr = mTravelFeeEdt.getText().toString().trim();
            String passengersNumStr = mPassengersNumEdt.getText().toString().trim();
            BigDecimal decimalTravelFee = !TextUtils.isEmpty(travelFeeStr) ? new BigDecimal(travelFeeStr) : new BigDecimal(0);
            BigDecimal decimalPassengersNum = !TextUtils.isEmpty(passengersNumStr) ? new BigDecimal(passengersNumStr) : new BigDecimal(1);
            BigDecimal decimalDriveFee = decimalTravelFee.multiply(decimalPassengersNum).setScale(2, BigDecimal.ROUND_HALF_UP);
            order.setDriveFee(decimalDriveFee.toString());
            order.setDriveFeeCache(decimalDriveFee.toString());
        } else {
            order.setDriveFee(travelFee);
            order.setDriveFeeCache(travelFee);
        }

        order.setShowDriveFee(mTravelFeeEdt.getText().toString());

        order.setPassengersNum(passengersNum);
        String travelDays = mTravelDaysEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(travelDays)) {
            order.setTravelDays(travelDays);
        }

        // Empty fee rows are set to "0" before the values are read out, so each saved fee is a
        // number string.
        for (Map.Entry<String, FeeBean> entry : feeBeanMap.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue().getContent())) {
                entry.getValue().setContent("0");
            }
        }
        // Each extra fee is read out of the map by its fee code.
        order.setAddOilFee(FeeCalculator.getFeeContent(feeBeanMap, "ADDOILFEE"));
        order.setRoadFee(FeeCalculator.getFeeContent(feeBeanMap, "ROADFEE"));
        order.setStopFee(FeeCalculator.getFeeContent(feeBeanMap, "STOPFEE"));
        order.setOtherFee(FeeCalculator.getFeeContent(feeBeanMap, "OTHERFEE"));
        order.setLabourFee(FeeCalculator.getFeeContent(feeBeanMap, "LABOUR_FEE"));
        order.setOverTimeWorkFee(FeeCalculator.getFeeContent(feeBeanMap, "OVER_TIME_WORK_FEE"));
        order.setWashCarFee(FeeCalculator.getFeeContent(feeBeanMap, "WASHCARFEE"));
        order.setDiningFee(FeeCalculator.getFeeContent(feeBeanMap, "DININGFEE"));
        order.setAccommodationFee(FeeCalculator.getFeeContent(feeBeanMap, "ACCOMMODATIONFEE"));
        order.setTravelFee(FeeCalculator.getFeeContent(feeBeanMap, "TRAVELFEE"));
        order.setOneShiftFee(FeeCalculator.getFeeContent(feeBeanMap, "ONE_SHIFT_FEE"));
        order.setSubstituteFee(substituteFee);
        // Uses the same tax rate choice as feeTotalRunnable.
        String feeRateStr = feeRate == null ? inputTaxRate : feeRate;
        order.setTaxRate(feeRateStr);
        order.setSubstituteFeeType(substituteFeeType);
        carRouteBean.setFeeBeanList(feeBeanList);

        if (!TextUtils.isEmpty(otherFeeFlag) && "YES".equals(otherFeeFlag)) {
            order.setOtherFeeNote(mOtherFeeRemarkEdt.getText().toString());
        }

        order.setFeeJson(feeInfo.getFeeJson());
        order.setTotalFee(mTotalFeeTv.getText().toString());
        order.setEnableRidingNumCharge(enableRidingNumCharge);

        // The fee counts as hand-modified whenever the field text is not exactly the server's run
        // fee string; for example "100" against "100.00" counts as modified.
        if (mTravelFeeEdt.getText().toString().equals(feeInfo.getRunFee())) {
            order.setIsHandModifyFee("NO");
        } else {
            order.setIsHandModifyFee("YES");
        }
        carRouteBean.setFeeInfoBean(feeInfo);
        // 包车：增加超出小时费用、基础费、超出里程费用
        if ("WHOLLYRENT".equals(selectedBilling.getBillPriceType())) {
            carRouteBean.setOverTimeFee(mOverTimeFeeEdt.getText().toString());
            carRouteBean.setBaseFee(mBaseFeeEdt.getText().toString());
            carRouteBean.setOverMileFee(mOverMileFeeEdt.getText().toString());
        }
        carRouteBean.setOrderCarBean(order);
        carRouteBean.setInputTaxRate(inputTaxRate);
        carRouteBean.setSelectedFeeMap(selectedFeeMap);
        // The route goes back under the same "CarRouteBean" key that onCreate reads, so the caller
        // can pass it back in for editing.
        String route = JsonUtils.getGson().toJson(carRouteBean);
        LogUtils.d(TAG, "***** Save carRouteBean ***** " + route);
        Intent data = new Intent();
        data.putExtra("CarRouteBean", route);
        data.putExtra("is_modify", isModify);
        // The result is returned to the hosting activity, which is then closed.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * 读取审批费用配置列表
     */
    private void loadReviewFeeConfig() {
        HashMap<String, Object> values = new HashMap<>();
        // Fetches the fee configuration with no parameters.
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                try {
                    // On success the reviewFeeConfList entry of the model is passed to
                    // applyFeeConfig; on failure the server message is shown. Parse errors show a
                    // generic toast, only while the fragment is still added.
                    if ("success".equals(result.get("result").toString())) {
                        String json = JsonUtils.jsonToMap(result.get("model").toString()).get("reviewFeeConfList").toString();
                        applyFeeConfig(json);
                    } else {
                        String message = result.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isAdded()) {
                        showToast(getString(R.string.data_exception));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.REVIEW_FEE_CONF_URL, values);
    }

    private void applyFeeConfig(String confJson) {
        // In edit mode the restored fee list is kept and the config is not applied; only the
        // other-fee visibility is refreshed.
        if (!isModify) {
            List<FeeBean> feeList = JsonUtils.fromJsonType(confJson, new TypeToken<List<FeeBean>>() {
            });
            // Only the fees FeeCalculator reports as shown go into the list and the map.
            feeList = FeeCalculator.getShownFees(feeList);
            feeBeanList = feeList;
            feeBeanMap = FeeCalculator.toFeeMap(feeList);
            if (feeBeanList != null && feeBeanList.size() != 0) {
                feeListAdapter = new FeeAdapter(feeBeanList, feeBeanMap, context);
                feeListAdapter.setFeeClickListener(this);
                feeListAdapter.setTextWatcher(feeTextWatcher);
                mFeeListView.setAdapter(feeListAdapter);
            }
        }
        refreshOtherFeeVisibility();
    }

    private void refreshOtherFeeVisibility() {
        // Reads the OTHERFEE entry of the current map; the remark group is visible only for "YES".
        otherFeeFlag = FeeCalculator.isFeeShown(feeBeanMap, "OTHERFEE");
        if (!TextUtils.isEmpty(otherFeeFlag) && "YES".equals(otherFeeFlag)) {
            mOtherFeeGp.setVisibility(View.VISIBLE);
        } else {
            mOtherFeeGp.setVisibility(View.GONE);
        }

        // In edit mode the saved remark is restored each time this runs.
        if (isModify && carRouteBean != null) {
            mOtherFeeRemarkEdt.setText(carRouteBean.getOrderCarBean().getOtherFeeNote());
        }
    }

    private void checkCarStatus(String carId) {
        Map<String, Object> values = new HashMap<>();
        values.put("carId", carId);
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                try {
                    if ("success".equals((String) result.get("result"))) {
                        String message = (String) result.get("message");
                        // On success, any error code other than 10100 shows the server message in
                        // a dialog; with 10100 the result is silent.
                        if (!TextUtils.equals("10100", StringDefaults.orEmpty((String) result.get("errorcode")))) {
                            CommonUtils.showMessage(context, message, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        task.execute(CarEasyApiConstants.CHECK_CAR_URL, values);
    }

    private void fetchCurrentWatch(String carId) {

        Map<String, Object> values = new HashMap<>();
        values.put("carId", carId);
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {

                try {
                    // The odometer reading is stored on the selected car object, so it travels
                    // with selectedCar into the saved route.
                    if ("success".equals(result.get("result").toString())) {
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(result.get("model").toString());
                        currentWatch = modelMap.get("currentWatch").toString();
                        selectedCar.setCurrentWatch(currentWatch);
                    } else {
                        // If the reading cannot be fetched, the car selection is dropped, so
                        // submit asks for a car again.
                        showToast(getString(R.string.getCcurentWatchFail));
                        selectedCar = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });

        task.execute(CarEasyApiConstants.CURRENT_WATCH_URL, values);
    }

    private void fetchDefaultDriver(String defaultDriverId) {
        Map<String, Object> values = new HashMap<>();
        values.put("defaultDriverId", defaultDriverId);
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    if ("success".equals(result.get("result").toString())) {
                        String json = (String) result.get("model");
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(json);
                        DiaoduDriverListBean bean = new DiaoduDriverListBean();
                        String driverId = "";
                        // The driver id defaults to "", which is also the value compared against
                        // assigned drivers when the response has no id.
                        if (modelMap.get("driverId") != null) {
                            driverId = (String) modelMap.get("driverId");
                            bean.setDriverId(driverId);
                        }
                        // 检查默认司机是否占用
                        for (RentHasPaiCarModel model : hasPaiCarList) {
                            if (model.getDriverUserId().equals(driverId)) {
                                selectedDriver = null;
                                mDriverTv.setText("");
                                return;
                            }
                        }
                        if (modelMap.get("driverPhone") != null) {
                            bean.setDriverPhone((String) modelMap.get("driverPhone"));
                        }

                        if (modelMap.get("driverName") != null) {
                            String driverName = (String) modelMap.get("driverName");
                            mDriverTv.setText(driverName);
                            bean.setDriverName(driverName);
                        }

                        // The default driver becomes the selection even when the response has no
                        // name or phone.
                        selectedDriver = bean;

                        // The driver is appended to driverList only if no entry has the same id,
                        // so repeated car picks do not add duplicates.
                        for (int i = 0; i < driverList.size(); i++) {
                            if (TextUtils.equals(driverList.get(i).getDriverId(), driverId)) {
                                return;
                            }
                        }
                        driverList.add(bean);
                    } else {
                        selectedDriver = null;
                        mDriverTv.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        task.execute(CarEasyApiConstants.DEFAULT_DRIVER_URL, values);
    }

    /*
     * 选择不同车型时，根据carTypeId加载不同计费标准
     */
    private void loadBillingList(String carTypeId) {
        Map<String, Object> values = new HashMap<>();
        values.put("carTypeId", carTypeId);
        values.put("fromOrganId", fromOrganId);
        values.put("startTime", startTime);

        RequestTask task = new RequestTask(context, null);
        task.setRequestType(2);
        task.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                try {
                    if ("success".equals(result.get("result").toString())) {
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(result.get("model").toString());
                        if (modelMap == null) {
                            throw new IllegalStateException("modelMap is null");
                        }
                        String json = modelMap.get("billingList").toString();
                        TypeToken<List<BillingListBean>> type = new TypeToken<List<BillingListBean>>() {
                        };
                        // A new route always clears the chosen standard when the list reloads. In
                        // edit mode only the first load keeps the restored standard; any later
                        // load clears it.
                        if (!isModify) {// 非修改状态重新选择车辆后选择计费标准
                            mFeeTypeTv.setText("");
                            selectedBilling = null;
                        } else {
                            if (billingLoaded) {// 修改状态下变更车辆
                                mFeeTypeTv.setText("");
                                selectedBilling = null;
                            } else {// 第一次加载时保留原计费标准
                                billingLoaded = true;
                            }
                        }
                        // The list and its names are replaced together so that dialog indices stay
                        // aligned.
                        billingList.clear();
                        billingNames.clear();
                        billingList.addAll(JsonUtils.fromJsonType(json, type));
                        for (BillingListBean bean : billingList) {
                            billingNames.add(bean.getBillingName());
                        }
                        if (billingList == null || billingList.isEmpty()) {
                            showToast(getString(R.string.diaodu_select_bill_is_null));
                        }
                    } else {
                        String message = result.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        task.execute(CarEasyApiConstants.BILLING_LIST_URL, values);
    }

    /*
     * 起止时间都已选择时获取用车时长
     */
    private void loadUseTime() {
        Map<String, Object> values = new HashMap<>();
        // The server computes the use duration for the range; its "times" text is shown as
        // returned.
        values.put("startTime", startTime);
        values.put("endTime", endTime);

        RequestTask task = new RequestTask(context, null);
        task.setRequestType(2);
        task.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                try {
                    if ("success".equals(result.get("result").toString())) {
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(result.get("model").toString());
                        if (modelMap == null) {
                            throw new IllegalStateException("modelMap is null");
                        }

                        showUseTime = modelMap.get("times").toString();
                        mUseTimeTv.setText(showUseTime);
                    } else {
                        String message = result.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        task.execute(CarEasyApiConstants.USE_TIME_URL, values);
    }

    /**
     * 计算租车费用
     */
    private void calculateFee(String billStandardId,
                              String startTime, String endTime, String totalMileage) {
        // The request is skipped with no context or network, or a mileage that is empty, "null" or
        // exactly "0". It is also skipped with no billing id or a missing time. Only the string
        // "0" is caught, so "0.0" is still sent.
        if (context == null || !NetworkUtil.isNetworkAvailable(context) || TextUtils.isEmpty(totalMileage) || "null".equals(totalMileage) || "0".equals(totalMileage) ||
                TextUtils.isEmpty(billStandardId) || "null".equals(billStandardId) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("startTime", startTime);// 用车时间
        values.put("endTime", endTime);// 还车时间
        values.put("totalMile", totalMileage);// 总里程
        values.put("billStandardId", billStandardId);// 计费标准Id

        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                try {
                    String status = result.get("result").toString();
                    LogUtils.d(TAG, "***** computerFeeByArgs ***** " + status);
                    if ("success".equals(status)) {
                        String json = result.get("model").toString();
                        // The parsed result is kept for submitRoute, which needs its fee JSON and
                        // run fee.
                        feeInfo = JsonUtils.fromJson(json, FeeInfoBean.class);// 运行费用计算结果
                        if (feeInfo == null) {
                            throw new IllegalStateException("modelMap is null");
                        }
                        // Writing the run fee fires afterTravelFeeTextChanged, so the discounted
                        // fee and the total update after the usual delay.
                        mTravelFeeEdt.setText(feeInfo.getRunFee());
                        // 包车：增加超出小时费用、基础费、超出里程费用
                        if (selectedBilling != null && "WHOLLYRENT".equals(selectedBilling.getBillPriceType())) {
                            mOverTimeFeeEdt.setText(feeInfo.getOverHourFee());
                            mBaseFeeEdt.setText(feeInfo.getBaseFee());
                            mOverMileFeeEdt.setText(feeInfo.getOverMileFee());
                        }
                    } else {
                        // A refused calculation clears feeInfo, which blocks submit until a later
                        // calculation succeeds.
                        feeInfo = null;
                        String message = result.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        task.execute(CarEasyApiConstants.COMPUTE_FEE_URL, values);
    }

    @Override
    public void onResult(int index) {
        // Called by FeeAdapter when a fee row is clicked; the index tells onActivityResult and
        // feeTotalRunnable which row receives the substitute total.
        selectedFeeIndex = index;
        Intent intent = new Intent(getContext(), SubstituteFeeAccountActivity.class);
        // The fee account screen gets the current fee list, both tax rates and any earlier picks,
        // and answers with request code 111.
        intent.putExtra("fee_list", new Gson().toJson(feeBeanList));
        intent.putExtra("input_tax_rate", inputTaxRate);

        if (selectedFeeMap != null) {
            intent.putExtra("selected_fee_list",new Gson().toJson(selectedFeeMap));
        }

        intent.putExtra("fee_rate", feeRate);
        startActivityForResult(intent, 111);
    }
}
