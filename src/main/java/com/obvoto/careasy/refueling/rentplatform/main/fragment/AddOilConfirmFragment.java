/*
 * Shows a refueling order's details in an editable form, lets the user confirm or correct them and
 * posts the confirmation to the server. onViewCreated binds the views, builds the fixed pay-way
 * list and the card presenter, then loadOrderDetail fetches the order along with the company,
 * reason and oil-type lists. fillFormFromOrder copies the order into the fields, and
 * loadCarOilInfo then fetches the car's previous refueling, card units and usable cards, chaining
 * into loadCardBelongOrgan and loadCanUseOilCards. Picker wheels and the time dialog write the
 * selected* and picked* fields, which submit later validates and turns into request parameters.
 * Fee edits recompute the discount after a 500 ms pause, and a successful submit finishes the
 * activity and notifies the callback given to newInstance.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.SingleItemSelectWheelView;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.dialog.DateTimePickerDialog;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CarBaseBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.NameDesBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.PayWayBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.StationBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineReasonUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineTradeType;
import com.obvoto.careasy.refueling.rentplatform.main.manager.MapValueUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.NameDesUtil;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.OilCardPresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 加油
 */

public class AddOilConfirmFragment extends BaseFragment implements View.OnClickListener, OilCardPresenter.OilCardListener{
    /**
     * Static, so it outlives the instance that set it. Every newInstance call overwrites it, and
     * submit reads it after a successful confirm.
     */
    private static BaseListViewModel.ErrorListener refuelingCallback;
    /**
     * Per-instance copy of the callback passed to newInstance. onDestroy compares it with the
     * static field so that only the instance that last set the static field clears it.
     */
    private BaseListViewModel.ErrorListener ownCallback;

    private NoScrollGridView picGridView;
    private ContainsEmojiEditText confirmNoteEdt;
    private BigButton submitBtn;
    private TextView oilAddressTv;

    /**
     * Read from the "refueling_order" argument in onCreate and sent as oilId by loadOrderDetail.
     * It is also passed to the callback after a successful submit; the confirm request itself uses
     * the id inside the loaded order.
     */
    private String orderId;
    /**
     * Null until loadOrderDetail parses the server answer. fillFormFromOrder does nothing while it
     * is null, and several network callbacks and submit read it directly.
     */
    private RefuelingMyOrderBean order;

    /*============车辆信息===================*/
    private CarBaseBean car;
    private TextView driverTv;
    private TextView carNoTv;

    /*==========基本信息=====================*/
    //加油企业
    private TextView companyTv;
    private SingleItemSelectWheelView<NameDesBean> oilCompanyWheel;
    private List<NameDesBean> oilCompanyList;
    /**
     * Null until the order names a company or the user picks one. Its name is the key sent for the
     * station lookup and, in submit, is sent as oilCompany when the typed station is not in the
     * list.
     */
    private NameDesBean selectedCompany;
    /**
     * Wheel positions like this one start at 0 and are only updated from the wheel's own
     * selection, so each wheel reopens where it was last left.
     */
    private int companyIndex;

    //加油单位
    private ContainsEmojiEditText stationEdt;
    private ImageView stationClickIcon;
    private SingleItemSelectWheelView<StationBean> stationWheel;
    private List<StationBean> stationList;
    private StationBean selectedStation;
    /**
     * Holds the station text. submit overwrites it from stationEdt before matching it against the
     * station list.
     */
    private String manualStationName = "";
    /**
     * Reset to 0 whenever a different company is picked, because the station list it indexes is
     * then replaced.
     */
    private int stationIndex;

    //加油时间
    private TextView timeTv;
    /**
     * A year, month and day that are all 0 mean the dialog has not been used yet; showTimePicker
     * then opens at the stored current time instead of these values.
     */
    private int pickedYear = 0, pickedMonth = 0, pickedDay = 0, pickedMode = 0;
    /**
     * Captured once when the fragment is constructed, so the dialog's default hour and minute come
     * from that moment, not from when the dialog opens.
     */
    private Calendar now = Calendar.getInstance();
    /**
     * Hour and minute as the dialog returns them, as strings; showTimePicker parses them with
     * Integer.parseInt when reopening the dialog.
     */
    private String pickedHour = "", pickedMinute = "";

    //加油事由
    private TextView refuelingTypeTv;
    private SingleItemSelectWheelView<NameDesBean> reasonWheel;
    private List<NameDesBean> reasonList;
    private NameDesBean selectedReason;
    private int reasonIndex;

    /*=============加油信息================*/
    //原金额
    private ContainsEmojiEditText origFeeEdt;
    //实付金额
    private ContainsEmojiEditText realFeeEdt;
    //折扣
    private TextView discountTv;
    private String defaultDiscount = "0";
    /**
     * Runs the debounced discount calculation. onDestroyView removes anything still queued on it.
     */
    private Handler mainHandler = new Handler();
    /**
     * True only after calculateDiscount produced a number, and submit sends "discount" only then.
     * A discount filled in from the order is therefore not sent unless a fee edit recalculates it.
     */
    private boolean discountValid = false;
    //支付方式
    private TextView payWayTv;
    private SingleItemSelectWheelView<PayWayBean> payWayWheel;
    /**
     * Filled once in initViews with five pay ways, CASH at position 0 and OIL_CARD at position 1.
     * fillFormFromOrder picks from it by position, so the order of insertion matters.
     */
    private List<PayWayBean> payWayList = new ArrayList<>();
    private int payWayIndex;
    /**
     * Set from the order in fillFormFromOrder and from the pay-way wheel. submit reads its pay
     * type to decide whether card fields are required and sent.
     */
    PayWayBean selectedPayWay;
    //加油卡单位
    private TextView oilCardUnitLabel;
    private View oilCardUnitDivider;
    private TextView unitTv;
    private SingleItemSelectWheelView<OilCardUnitBean> unitWheel;
    /**
     * Card-issuing units usable by the car. loadCarOilInfo clears and refills this same list, and
     * the unit wheel is built from it on every open.
     */
    private List<OilCardUnitBean> unitList = new ArrayList<>();
    /**
     * Set to the first unit on the initial load, from the unit wheel, or from the card's own unit
     * in loadCardBelongOrgan. Its organ id decides which cards are fetched.
     */
    private OilCardUnitBean selectedUnit;
    private int unitIndex;
    //加油卡
    private TextView oilCardLabel;
    private View oilCardDivider;
    private TextView cardTv;
    private OilCardPresenter oilCardSelector;
    /**
     * The list given to OilCardPresenter in initOilCardSelector. loadCanUseOilCards clears and
     * refills it instead of assigning a new list, so the object handed to the presenter is the one
     * being updated.
     */
    private List<CardBean> cardList = new ArrayList<>();
    /**
     * Non-null only while a card is chosen; hiding the card rows in toggleOilCardFields or
     * refreshOilCardFields sets it back to null.
     */
    private CardBean selectedCard;
    /**
     * Makes the first loadCanUseOilCards answer only fill cardList, without replacing the card
     * that came with the order.
     */
    private boolean firstLoad = true;
    //加油量
    private ContainsEmojiEditText oilAmountEdt;
    //油品
    private TextView oilTypeTv;
    private SingleItemSelectWheelView<NameDesBean> oilTypeWheel;
    private List<NameDesBean> oilTypeList;
    private NameDesBean selectedOilType;
    private int oilTypeIndex;
    /**
     * Previous odometer reading. It is empty until a time change reloads it in loadCarOilInfo,
     * where a missing value becomes "0.00". submit sends it only when it is non-empty, and
     * checkMilesAgainstPrevious skips its check while it is empty.
     */
    private String preWatch;

    /**
     * After the time picker is used, text in the form yyyy-MM-dd HH:mm; before that, whatever time
     * string the order carried. It is also sent as applyOilTime when loading the car's previous
     * refueling.
     */
    private String oilTime;
    private ImageGridManager imagePicker;
    /**
     * Taken from the picker at submit time; each entry's uploaded path goes into finishImgs.
     */
    private ArrayList<SingleImage> selectedImages;
    //上次里程
    private TextView lastMilesTv;
    //加油后里程
    private ContainsEmojiEditText milesEdt;
    //备注
    private TextView noteTv;

    /**
     * Stores the callback both in the static field and in the new instance. The order id travels
     * through the arguments bundle so onCreate can read it back.
     */
    public static AddOilConfirmFragment newInstance(String orderId, BaseListViewModel.ErrorListener callback) {
        refuelingCallback = callback;
        AddOilConfirmFragment fragment = new AddOilConfirmFragment();
        fragment.ownCallback = callback;
        Bundle args = new Bundle();
        args.putString("refueling_order", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, orderId stays null.
        if (getArguments() != null) {
            orderId = getArguments().getString("refueling_order");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refueling_add_oil_confirm_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: it binds the views and fills payWayList. The card presenter
        // needs cardTv, fillFormFromOrder needs payWayList, and loadOrderDetail is started last.
        initViews(getView());
        initImagePicker();
        initOilCardSelector();
        loadOrderDetail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a discount calculation still waiting out its 500 ms delay, so it cannot run
        // against views that are gone.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static callback only if it still holds this instance's callback. If a later
        // newInstance replaced it, that newer callback is kept.
        if (refuelingCallback == ownCallback) {
            refuelingCallback = null;
        }
    }

    /*
     * 填充页面
     */
    private void fillFormFromOrder() {
        // Called once from loadOrderDetail, after the lookup tables are set. For most fields the
        // confirmed value wins and the applied-for value is the fallback.
        if (order != null) {
            //车辆
            car = new CarBaseBean();
            // The car built here is what later allows loading card units, cards and the previous
            // refueling. It stays null if no order was loaded.
            car.setCarId(order.getCarId());
            car.setCarNo(order.getCarNo());
            carNoTv.setText(order.getCarNo());
            driverTv.setText(getString(R.string.refueling_driver_and_phone_format, order.getDriverName(), order.getDriverPhone()));

            //加油企业
            if (!JsonUtils.isEmpty(order.getOilCompany())) {
                // MapValueUtil was filled with name-to-description pairs from the company list
                // just before this call, so the value shown is that company's description.
                // Stations for this company are requested right away so the station wheel has
                // items.
                String company = MapValueUtil.getInstance().getValue(order.getOilCompany());
                selectedCompany = new NameDesBean();
                selectedCompany.setDesc(company);
                selectedCompany.setName(order.getOilCompany());
                companyTv.setText(company);
                loadStations();
            } else if (!JsonUtils.isEmpty(order.getApplyOilCompany())) {
                String company = MapValueUtil.getInstance().getValue(order.getApplyOilCompany());
                selectedCompany = new NameDesBean();
                selectedCompany.setDesc(company);
                selectedCompany.setName(order.getApplyOilCompany());
                companyTv.setText(company);
                loadStations();
            }

            //加油单位
            if (order.getManageOilOrganDTO() != null) {
                // An organ id means the station came from the list, so a StationBean is rebuilt
                // from the order. Without an id the name was typed freely and only that name is
                // kept. In both cases the name goes into the editable field.
                if (order.getManageOilOrganDTO().getOilOrganId() != null) {
                    RefuelingMyOrderBean.manageOilOrganDTO organBean=order.getManageOilOrganDTO();
                    selectedStation=new StationBean();
                    selectedStation.setOilCompany(organBean.getOilCompany());
                    selectedStation.setOilOrganId(organBean.getOilOrganId());
                    selectedStation.setOilOrganName(organBean.getOilOrganName());
                    selectedStation.setOrganId(organBean.getOrganId());
                    selectedStation.setOilOrganAddress(organBean.getOilOrganAddress());
                } else {
                    manualStationName = order.getManageOilOrganDTO().getOilOrganName();
                }
                stationEdt.setText(order.getManageOilOrganDTO().getOilOrganName());

            }

            //加油时间
            if (!JsonUtils.isEmpty(order.getOilTime())) {
                // The confirmed time comes first, then the requested time. If neither is set,
                // oilTime stays null and submit asks for a time.
                oilTime = order.getOilTime();
            } else if (!JsonUtils.isEmpty(order.getApplyOilTime())) {
                oilTime = order.getApplyOilTime();
            }
            timeTv.setText(oilTime);

            // 加油事由
            String oilReason = null;
            // The fallback is taken as it is: only a null value skips the field, so an empty
            // applied reason still creates a selectedReason.
            if (!JsonUtils.isEmpty(order.getOilReason())) {
                oilReason = order.getOilReason();
            } else {
                oilReason = order.getApplyReason();
            }
            if (oilReason != null) {
                selectedReason = new NameDesBean();
                selectedReason.setName(oilReason);
                String desc = GasolineReasonUtil.getInstance().getReasonText(oilReason);
                selectedReason.setDesc(desc);
                refuelingTypeTv.setText(desc);
            }

            //加油支付方式
            int index = GasolineTradeType.getTradeTypeCode(order.getTradeType());
            selectedPayWay = payWayList.get(index);
            payWayTv.setText(selectedPayWay.getName());

            //加油卡
            if (order.getOilCardId() != null) {
                selectedCard = new CardBean();
                selectedCard.setCardNo(order.getCardNo());
                selectedCard.setOilCardId(order.getOilCardId());
            }
            toggleOilCardFields("OIL_CARD".equals(order.getTradeType()));

            //加油原金额
            origFeeEdt.setText(order.getOriginOilFee());

            //实付金额
            realFeeEdt.setText(order.getOilFee());

            //折扣
            discountTv.setText(order.getDiscount());

            //加油数量
            oilAmountEdt.setText(order.getOilNum());

            //油品
            String oilType = null;
            if (!JsonUtils.isEmpty(order.getOilType())) {
                oilType = order.getOilType();
            } else {
                oilType = order.getApplyOilType();
            }
            // Unlike the reason, the oil type is always wrapped in a NameDesBean, whatever the
            // fallback held. Its display text comes from the NameDesUtil table set in
            // loadOrderDetail.
            selectedOilType = new NameDesBean();
            selectedOilType.setName(oilType);
            String desc = NameDesUtil.getInstance().getDescByName(oilType);
            selectedOilType.setDesc(desc);
            oilTypeTv.setText(desc);

            //上次里程
            lastMilesTv.setText(order.getPreWatch());

            //加油后里程
            milesEdt.setText(order.getCurrentWatch());

            //备注
            noteTv.setText(order.getNote());

            //加油地点
            if (!JsonUtils.isEmpty(order.getOilOrganAddress())) {
                // The address is taken first from the order, then from the rebuilt station, and is
                // otherwise blank. The station wheel later overwrites it only when the order had
                // no address of its own.
                oilAddressTv.setText(order.getOilOrganAddress());
            } else if(selectedStation!=null){
                oilAddressTv.setText(selectedStation.getOilOrganAddress());
            } else {
                oilAddressTv.setText("");
            }

            //图片
            if (order.getFinishImgList() != null && !order.getFinishImgList().isEmpty()) {
                // Images already on the server are handed to the picker as uploaded. Each
                // occurrence of "https" in the path becomes "http", and that same path is stored
                // as the uploaded path, so submit sends it back as shown.
                ArrayList<SingleImage> list = new ArrayList<>();
                for (String path : order.getFinishImgList()) {
                    String httpPath = path.replace("https", "http");
                    SingleImage image = new SingleImage(httpPath, false);
                    image.setModify(true);
                    image.setUploadedPath(httpPath);
                    list.add(image);
                }
                imagePicker.setImages(list);
            }

            //add textChangeListener
            origFeeEdt.addTextChangedListener(origFeeWatcher);
            // Both watchers are attached only after the fees were filled. Setting the fees from
            // the order therefore starts no recalculation, and the server's discount stays on
            // screen.
            realFeeEdt.addTextChangedListener(realFeeWatcher);
        }
    }

    /**
     * Binds views and click handlers, attaches decimal input filters to the fee, amount and
     * mileage fields, and builds payWayList. It must run before anything that reads those views or
     * that list.
     */
    private void initViews(View v) {
        //==============车辆信息=====================
        driverTv = (TextView) v.findViewById(R.id.show_driver_tv);
        carNoTv = (TextView) v.findViewById(R.id.show_car_no_tv);

        //==============基本信息=====================
        companyTv = (TextView) v.findViewById(R.id.show_company_tv);
        companyTv.setOnClickListener(this);
        stationEdt = (ContainsEmojiEditText) v.findViewById(R.id.show_station_tv);
        stationClickIcon = (ImageView) v.findViewById(R.id.station_tv_click);
        stationClickIcon.setOnClickListener(this);

        timeTv = (TextView) v.findViewById(R.id.show_time_tv);
        timeTv.setOnClickListener(this);

        refuelingTypeTv = (TextView) v.findViewById(R.id.show_refueling_type_tv);
        refuelingTypeTv.setOnClickListener(this);

        //=====================加油信息===================
        origFeeEdt = (ContainsEmojiEditText) v.findViewById(R.id.show_orig_fee_edt);
        origFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(origFeeEdt, 5, 2));

        realFeeEdt = (ContainsEmojiEditText) v.findViewById(R.id.show_real_fee_edt);
        realFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(realFeeEdt, 5, 2));

        discountTv = (TextView) v.findViewById(R.id.show_discount_tv);

        payWayTv = (TextView) v.findViewById(R.id.show_pay_way_tv);
        payWayTv.setOnClickListener(this);

        oilCardUnitLabel = (TextView) v.findViewById(R.id.oil_card_unit_tv);
        oilCardUnitDivider = v.findViewById(R.id.oil_card_unit_divider);
        unitTv = (TextView) v.findViewById(R.id.show_oil_card_unit_tv);
        unitTv.setOnClickListener(this);

        oilCardLabel = (TextView) v.findViewById(R.id.oil_card_tv);
        oilCardDivider = v.findViewById(R.id.oil_card_divider);
        cardTv = (TextView) v.findViewById(R.id.show_oil_card_tv);
        cardTv.setOnClickListener(this);

        oilAmountEdt = (ContainsEmojiEditText) v.findViewById(R.id.amount_oils_edt);
        oilAmountEdt.setFilters(DecimalInputUtils.decimalInputFilters(oilAmountEdt, 4, 2));

        oilTypeTv = (TextView) v.findViewById(R.id.show_oils_tv);
        oilTypeTv.setOnClickListener(this);

        lastMilesTv = (TextView) v.findViewById(R.id.last_miles_edt);

        milesEdt = (ContainsEmojiEditText) v.findViewById(R.id.miles_edt);
        milesEdt.setFilters(DecimalInputUtils.decimalInputFilters(milesEdt, 7, 2));


        // noteTv only shows the order's existing note. The note typed for this confirmation comes
        // from confirmNoteEdt and is sent as confirmNote.
        noteTv = (TextView) v.findViewById(R.id.note_edt);
        picGridView = (NoScrollGridView) v.findViewById(R.id.pic_grid_view);

        confirmNoteEdt = (ContainsEmojiEditText) v.findViewById(R.id.input_reason_et);
        submitBtn = (BigButton) v.findViewById(R.id.submit_btn);
        oilAddressTv=(TextView)v.findViewById(R.id.show_oil_address_tv);

        submitBtn.setOnClickListener(this);


        // Each entry pairs a display string with the trade type code that is sent to the server
        // and compared with the order's trade type.
        payWayList.add(new PayWayBean(getString(R.string.car_easy_refueling_way_money), "CASH"));//现金
        payWayList.add(new PayWayBean(getString(R.string.car_easy_refueling_way_card), "OIL_CARD"));//加油卡
        payWayList.add(new PayWayBean(getString(R.string.refueling_way_card), "BANK_CARD"));//储蓄卡
        payWayList.add(new PayWayBean(getString(R.string.refueling_way_alipay), "ALIPAY"));//支付宝
        payWayList.add(new PayWayBean(getString(R.string.refueling_way_wx), "WEIXIN"));//微信

    }

    private void initImagePicker() {
        imagePicker = ImageGridManager.newInstance(getActivity(), picGridView, 5, R.drawable.car_easy_photo_add_normal);
    }

    /**
     * Used when filling from the order. Showing the rows keeps and displays the card that came
     * with the order; hiding them clears the card, so submit sends no card fields for other pay
     * ways.
     */
    private void toggleOilCardFields(boolean enable) {
        if (enable) {
            //加油卡单位
            oilCardUnitDivider.setVisibility(View.VISIBLE);
            oilCardUnitLabel.setVisibility(View.VISIBLE);
            unitTv.setVisibility(View.VISIBLE);
            //加油卡
            oilCardDivider.setVisibility(View.VISIBLE);
            oilCardLabel.setVisibility(View.VISIBLE);
            cardTv.setVisibility(View.VISIBLE);
            if (selectedCard != null) {
                cardTv.setText(selectedCard.getCardNo());
            } else {
                cardTv.setText("");
            }

        } else {
            //加油卡单位
            oilCardUnitDivider.setVisibility(View.GONE);
            oilCardUnitLabel.setVisibility(View.GONE);
            unitTv.setVisibility(View.GONE);
            //加油卡
            oilCardDivider.setVisibility(View.GONE);
            oilCardLabel.setVisibility(View.GONE);
            cardTv.setVisibility(View.GONE);
            selectedCard = null;
            cardTv.setText("");
        }
    }

    /**
     * Used when the pay way changes. Unlike toggleOilCardFields, it picks the first card in
     * cardList when that card belongs to the order's car and clears the choice otherwise. If
     * cardList is empty, the previous selection is left as it was.
     */
    private void refreshOilCardFields(boolean enable) {
        if (enable) {
            //加油卡单位
            oilCardUnitDivider.setVisibility(View.VISIBLE);
            oilCardUnitLabel.setVisibility(View.VISIBLE);
            unitTv.setVisibility(View.VISIBLE);
            //加油卡
            oilCardDivider.setVisibility(View.VISIBLE);
            oilCardLabel.setVisibility(View.VISIBLE);
            cardTv.setVisibility(View.VISIBLE);
            if (!cardList.isEmpty()) {
                CardBean card = cardList.get(0);
                if (order.getCarId() != null && order.getCarId().equals(card.getCarId())) {
                    selectedCard = card;
                    cardTv.setText(selectedCard.getCardNo());
                } else {
                    //清空
                    selectedCard = null;
                    cardTv.setText("");
                }
            }

        } else {
            //加油卡单位
            oilCardUnitDivider.setVisibility(View.GONE);
            oilCardUnitLabel.setVisibility(View.GONE);
            unitTv.setVisibility(View.GONE);
            //加油卡
            oilCardDivider.setVisibility(View.GONE);
            oilCardLabel.setVisibility(View.GONE);
            cardTv.setVisibility(View.GONE);
            selectedCard = null;
            cardTv.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The unit row only opens once car is set, which happens after the
        // order has loaded.
        if (v.getId() == R.id.show_company_tv) {
            showCompanyWheel();
        } else if (v.getId() == R.id.station_tv_click) {
            showStationWheel();
        } else if (v.getId() == R.id.show_time_tv) {
            showTimePicker();
        } else if (v.getId() == R.id.show_refueling_type_tv) {
            showReasonWheel();
        } else if (v.getId() == R.id.show_oils_tv) {
            showOilTypeWheel();
        } else if (v.getId() == R.id.show_pay_way_tv) {
            showPayWayWheel();
        } else if (v.getId() == R.id.show_oil_card_tv) {
            showOilCardSelector();
        }else if(v.getId()==R.id.submit_btn){
            submit();
        }else if(v.getId()==R.id.show_oil_card_unit_tv){
            if(car!=null) {showOilCardUnitWheel(car.getCarId());}
        }
    }

    /**
     * Callback from OilCardPresenter; a null card clears the shown number.
     */
    @Override
    public void onCardSelected(CardBean card) {
        this.selectedCard = card;
        if (selectedCard != null) {
            if (selectedCard.isBindCard()) {
                cardTv.setText(selectedCard.getCardNo());
            } else {
                cardTv.setText(selectedCard.getCardNo());
            }
        } else {
            cardTv.setText("");
        }

    }

    private void initOilCardSelector() {
        // The presenter receives cardTv and the shared cardList, so cardTv must already be bound
        // by initViews.
        oilCardSelector = new OilCardPresenter(getActivity(), cardTv, cardList);
        oilCardSelector.setListener(this);
    }

    private void showCompanyWheel() {
        // The wheel is built on first use and then kept, with the items present at that time. A
        // missing or empty list only shows a no-data toast.
        if (oilCompanyList != null && oilCompanyList.size() > 0) {
            if (oilCompanyWheel == null) {
                oilCompanyWheel = new SingleItemSelectWheelView<>(getActivity());
                oilCompanyWheel.setTitle(getActivity().getString(R.string.oil_company));
                oilCompanyWheel.setItems(oilCompanyList);
                oilCompanyWheel.setSelectedIndex(companyIndex);
                oilCompanyWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean item) {
                        return item.getDesc();
                    }
                });
                oilCompanyWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean item) {
                        // Changing company invalidates the station: its index, selection and text
                        // are reset before the new station list is requested. The address field is
                        // left as it was.
                        companyIndex = oilCompanyWheel.getSelectedIndex();
                        //清空加油单位
                        stationIndex = 0;
                        selectedCompany = item;
                        companyTv.setText(selectedCompany.getDesc());
                        selectedStation = null;
                        stationEdt.setText("");
                        //切换加油企业后,刷新加油单位列表
                        loadStations();
                    }
                });
                oilCompanyWheel.setBottomStyle(1);
            }
            oilCompanyWheel.show();
        } else {
            CommonUtils.showToast(getActivity(), R.string.no_data);
        }
    }

    private void showStationWheel() {
        // Picking a station requires a company first. The wheel is rebuilt on every open because
        // loadStations replaces stationList each time it succeeds.
        if (selectedCompany == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.car_easy_refueling_apply_company_first));
        } else if (stationList != null && stationList.size() > 0) {
            stationWheel = new SingleItemSelectWheelView<>(getActivity());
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
                    stationEdt.setText(selectedStation.getOilOrganName());
                    //加油地点
                    if(JsonUtils.isEmpty(order.getOilOrganAddress()))
                    {
                        // Reached only when the order carried no address, so an address from the
                        // order is never overwritten by a picked station.
                        oilAddressTv.setText(selectedStation.getOilOrganAddress());
                    }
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
        // All three date parts at 0 means nothing has been picked yet.
        if (pickedYear == 0 && pickedMonth == 0 && pickedDay == 0) {
            dialog.setDefaultTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        } else {
            dialog.setDefaultValues(pickedMode, pickedYear, pickedMonth, pickedDay, Integer.parseInt(pickedHour), Integer.parseInt(pickedMinute));
        }
        dialog.useBottomStyle(1);
        dialog.show();
        dialog.setOnDateTimeSelectedListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {
            @Override
            public void onClick(int mode, int year, int month, int day, String hour, String minute) {
                pickedMode = mode;
                pickedYear = year;
                pickedMonth = month;
                pickedDay = day;
                pickedHour = hour;
                pickedMinute = minute;
                // The joined string may contain one-digit parts. Parsing and reformatting with
                // yyyy-MM-dd HH:mm pads them, so a month of 3 and a minute of 5 come out as 03 and
                // 05.
                oilTime = pickedYear + "-" + pickedMonth + "-" + pickedDay + " " + pickedHour + ":" + pickedMinute;
                //格式化日期
                oilTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(oilTime, "yyyy-MM-dd HH:mm"));
                timeTv.setText(oilTime);

                //时间改变，重新调用车辆上次加油信息接口，改变上次里程
                preWatch="";
                lastMilesTv.setText("");
                if(car != null){
                    loadCarOilInfo(car.getCarId(),false,true);
                }
            }
        });
    }

    /**
     * Follows the same build-once pattern as the company wheel; reasonList comes from the order
     * detail answer.
     */
    private void showReasonWheel() {
        // 加油事由
        if (reasonList != null && reasonList.size() > 0) {
            if (reasonWheel == null) {
                reasonWheel = new SingleItemSelectWheelView<>(getActivity());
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
                        refuelingTypeTv.setText(selectedReason.getDesc());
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

    private void showOilTypeWheel() {
        // Build-once wheel over oilTypeList. A pick here replaces any oil type that came from the
        // order or from the previous refueling.
        if (oilTypeList != null && oilTypeList.size() > 0) {
            if (oilTypeWheel == null) {
                oilTypeWheel = new SingleItemSelectWheelView<>(getActivity());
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
                        oilTypeTv.setText(selectedOilType.getDesc());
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

    private void showPayWayWheel() {
        // payWayList always holds five entries after initViews, so there is no empty check here.
        // The wheel is built once and reused.
        if(payWayWheel == null) {
            payWayWheel = new SingleItemSelectWheelView<>(getActivity());
            payWayWheel.setTitle(getActivity().getString(R.string.refueling_pay_way));
            payWayWheel.setItems(payWayList);
            payWayWheel.setSelectedIndex(payWayIndex);
            payWayWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<PayWayBean>() {
                @Override
                public String formatText(PayWayBean item) {
                    return item.getName();
                }
            });
            payWayWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<PayWayBean>() {
                @Override
                public void onClick(PayWayBean item) {
                    if (item != null) {

                        // Choosing oil card shows the unit and card rows and may preselect the
                        // first usable card. Any other pay way hides those rows and drops the
                        // card.
                        payWayTv.setText(item.getName());
                        // 显示、隐藏 加油卡
                        refreshOilCardFields(item.getPayType().equals("OIL_CARD"));
                        selectedPayWay = item;
                        payWayIndex = payWayWheel.getSelectedIndex();
                    }
                }
            });
            payWayWheel.setBottomStyle(1);
        }
        payWayWheel.show();
    }

    private void loadOrderDetail() {
        // Requests the order, sending its id as oilId. The answer's model holds the order under
        // manageOilDTO, plus name/description lists for companies, reasons and oil types.
        Map<String, String> map = new HashMap<>();
        map.put("oilId", orderId);
        RequestTask task = new RequestTask(getActivity(), null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headerFields) {
                try {
                    String result = map.get("result").toString();
                    if (!"success".equals(result)) {
                        String message = map.get("message").toString();
                        CommonUtils.showToast(getActivity(), message);
                    } else {
                        Map<String, Object> m = JsonUtils.toMap(map.get("model").toString());

                        String manageOilDTO = m.get("manageOilDTO").toString();
                        Gson gson = new Gson();
                        order = gson.fromJson(manageOilDTO, RefuelingMyOrderBean.class);

                        TypeToken<List<NameDesBean>> listTypeToken = new TypeToken<List<NameDesBean>>() {
                        };
                        String carOilCompanyEnumList = m.get("carOilCompanyEnumList").toString();
                        oilCompanyList = JsonUtils.fromJson(carOilCompanyEnumList, listTypeToken);
                        // The company and oil-type lookups are filled before fillFormFromOrder,
                        // which reads them to turn stored codes into display text.
                        Map<String, Object> companyMap = new HashMap<>();
                        for (NameDesBean bean : oilCompanyList) {
                            companyMap.put(bean.getName(), bean.getDesc());
                        }
                        MapValueUtil.getInstance().setValueMap(companyMap);

                        String oilReasonList = m.get("carOilReasonEnumList").toString();
                        reasonList = JsonUtils.fromJson(oilReasonList, listTypeToken);
                        String oilTypeEnumList = m.get("carOilTypeEnumList").toString();
                        oilTypeList = JsonUtils.fromJson(oilTypeEnumList, listTypeToken);
                        NameDesUtil.getInstance().setNameDescList(oilTypeList);

                        // Filling the form creates car. The follow-up call runs as the first load,
                        // so it fetches units and cards without overwriting the order's oil type
                        // or mileage.
                        fillFormFromOrder();
                        if(car != null){
                            loadCarOilInfo(car.getCarId(), true,false);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the answer, such as a missing key whose toString
                    // is called, ends in the generic data error toast and leaves the form filled
                    // only as far as it got.
                    CommonUtils.showToast(getActivity(), R.string.data_exception);
                }
            }
        });
        task.execute(RefuelingUrls.OIL_ORDER_DETAIL_URL, map);
    }

    private void loadStations() {
        Map<String, String> map = new HashMap<>();
        // Called only when selectedCompany is set, with its code sent as oilOrgan. A successful
        // answer replaces stationList; a failed one leaves the previous list in place.
        map.put("oilOrgan", selectedCompany.getName());
        RequestTask task = new RequestTask(getActivity(), null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headerFields) {
                try {
                    String result = map.get("result").toString();
                    if (!"success".equals(result)) {
                        String message = map.get("message").toString();
                        CommonUtils.showToast(getActivity(), message);
                    } else {
                        Map<String, Object> m = JsonUtils.toMap(map.get("model").toString());
                        String dataList = m.get("manageOilOrganDTOList").toString();
                        TypeToken<List<StationBean>> typeToken = new TypeToken<List<StationBean>>() {
                        };
                        stationList = JsonUtils.fromJson(dataList, typeToken);
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.OIL_STATION_LIST_URL, map);
    }

    private void showOilCardSelector() {
        // Needs the car from the order. The presenter is shown first and then asked to load cards
        // for that car.
        if (car == null) {
            CommonUtils.showToast(getActivity(), R.string.refueling_select_car_first);
        } else {
            oilCardSelector.show();
            oilCardSelector.loadCards(car.getCarId());
        }
    }

    private void loadCarOilInfo(String carId,boolean isFirst,boolean isPreWatch) {
        // isFirst is true only for the call made after the order loads; it keeps the order's oil
        // type and mileage on screen. isPreWatch is true only for the call made after a time
        // change; it keeps the chosen unit and card. applyOilTime carries the current oilTime.
        Map<String, String> param = new HashMap<>();
        param.put("carId", carId);
        param.put("applyOilTime",oilTime);
        RequestTask task = new RequestTask(getActivity(), null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headerFields) {
                try {
                    String result = map.get("result").toString();
                    if (!"success".equals(result)) {
                        String message = map.get("message").toString();
                        CommonUtils.showToast(getActivity(), message);
                    } else {
                        Map<String, Object> m = JsonUtils.toMap(map.get("model").toString());

                        String manageOilDTO = (String)m.get("manageOilDTO");
                        // Server nulls may arrive as the text "null", so both empty and "null"
                        // count as missing below. When either the oil type text or the previous
                        // refueling is missing, any call other than the first load clears the oil
                        // type instead of leaving the old one.
                        String oilTypeEnumDesc = (String)m.get("oilTypeEnumDesc");
                        //数据为空或null时，不自动填充相关数据
                        if(((TextUtils.isEmpty(oilTypeEnumDesc) || "null".equals(oilTypeEnumDesc))
                                || (TextUtils.isEmpty(manageOilDTO) || "null".equals(manageOilDTO)))){
                            if (isFirst) {
                                //是第一次加载
                            } else {
                                selectedOilType = null;
                                oilTypeTv.setText("");
                            }
                        }
                        // manageOilDTO describes the car's previous refueling; its currentWatch
                        // becomes this refueling's previous mileage.
                        Map<String, Object> manageOilMap = JsonUtils.toMap(manageOilDTO);
                        if(manageOilMap != null){
                            if (isFirst) {
                                //第一次加载时不自动填充上次里程
                            }else {
                                // For example, a previous currentWatch of 1200.5 is shown as it is
                                // and then compared with the typed mileage, while a missing value
                                // is shown as 0.00.
                                preWatch = (String)manageOilMap.get("currentWatch");
                                if(TextUtils.isEmpty(preWatch) || "null".equals(preWatch)){
                                    preWatch = "0.00";
                                }
                                lastMilesTv.setText(StringDefaults.orEmpty(preWatch));
                                checkMilesAgainstPrevious();
                            }

                            String applyOilType = (String)manageOilMap.get("applyOilType");
                            // The oil type is taken from the previous refueling only on later
                            // loads, and only when both its code and its description are present.
                            if((!TextUtils.isEmpty(oilTypeEnumDesc) && !"null".equals(oilTypeEnumDesc))
                                    && (!TextUtils.isEmpty(applyOilType) && !"null".equals(applyOilType))
                                    && !isFirst){
                                selectedOilType = new NameDesBean();
                                selectedOilType.setDesc(oilTypeEnumDesc);
                                selectedOilType.setName(applyOilType);
                                oilTypeTv.setText(oilTypeEnumDesc);
                            }

                            TypeToken<List<OilCardUnitBean>> unitTypeToken = new TypeToken<List<OilCardUnitBean>>() {
                            };
                            String carCanUseOilOrganList = m.get("carCanUseOilOrganList").toString();
                            // This local list shadows the unitList field, which is why the field
                            // is reached through AddOilConfirmFragment.this. A missing or empty
                            // unit list leaves units and cards untouched.
                            List<OilCardUnitBean> unitList = JsonUtils.fromJson(carCanUseOilOrganList, unitTypeToken);

                            if (unitList != null && !unitList.isEmpty()) {

                                AddOilConfirmFragment.this.unitList.clear();
                                AddOilConfirmFragment.this.unitList.addAll(unitList);
                                // Without a card, the first load selects the first unit and
                                // fetches its cards, while a time change keeps the current unit.
                                // With a card, the card's own unit is looked up first and the
                                // cards are fetched from there.
                                if (selectedCard == null) {//没选中油卡
                                    if(!isPreWatch) {
                                        //默认选中第一个
                                        selectedUnit = AddOilConfirmFragment.this.unitList.get(0);
                                        unitTv.setText(selectedUnit.getOrganName());
                                    }
                                    loadCanUseOilCards(order.getCarId(), selectedUnit.getOrganId(),isPreWatch);
                                } else {//选中油卡
                                    loadCardBelongOrgan(selectedCard.getOilCardId(),isPreWatch);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.CAR_OIL_INFO_URL,param);
    }

    private void submit(){
        // Validation runs in order and stops at the first failure with a toast. The checks are: a
        // typed station without a company, no time, no amount, no oil type, no current mileage, no
        // paid amount, and oil card payment without a card.
        manualStationName = stationEdt.getText().toString().trim();
        if(selectedCompany == null && !TextUtils.isEmpty(manualStationName)){
            CommonUtils.showToast(getActivity(), getString(R.string.car_easy_refueling_execute_choose_company));
            return;
        }

        if(TextUtils.isEmpty(oilTime)){
            CommonUtils.showToast(getActivity(),getString(R.string.oil_no_time));
            return;
        }

        if(TextUtils.isEmpty(oilAmountEdt.getText().toString().trim())){
            CommonUtils.showToast(getActivity(),getString(R.string.edit_oil_amount_oils));
            return;
        }

        if(selectedOilType == null){
            CommonUtils.showToast(getActivity(),getString(R.string.oil_no_oils));
            return;
        }

        String realCurrentWatch = milesEdt.getText().toString().trim();
        if(TextUtils.isEmpty(realCurrentWatch)){
            CommonUtils.showToast(getActivity(),getString(R.string.edit_oil_stopwatch));
            return;
        }else{
            // The mileage check only warns when the new reading is not above the previous one. Its
            // result is not used, so submission continues either way.
            checkMilesAgainstPrevious();
        }

        String oilAddress = oilAddressTv.getText().toString().trim();
        String realOilFee= realFeeEdt.getText().toString().trim();

        if (realOilFee.isEmpty()){
            CommonUtils.showToast(getActivity(),getString(R.string.refueling_real_fee_hint));
            return;
        }

        if(selectedPayWay != null){
            if("OIL_CARD".equals(selectedPayWay.getPayType()) && selectedCard == null){
                CommonUtils.showToast(getActivity(),getString(R.string.refueling_oil_card_hint));
                return;
            }
        }

        // Only the images the picker reports as uploaded are collected here.
        selectedImages = imagePicker.getUploadedImages();

        Map<String, String> param = new HashMap<>();

        param.put("oilId",order.getOilId());

        //油站
        String oilOrgId=null;
        String oilCompany=null;
        // Ids come from the picked station when its name still equals the typed text. Otherwise
        // they come from the first listed station with exactly that name.
        if(selectedStation != null && manualStationName.equals(selectedStation.getOilOrganName())){
            oilOrgId=selectedStation.getOilOrganId();
            oilCompany=selectedStation.getOilCompany();
        } else if (isStationInList(manualStationName)) {
            for (StationBean bean : stationList) {
                if (manualStationName.equals(bean.getOilOrganName())) {
                    oilOrgId = bean.getOilOrganId();
                    oilCompany = bean.getOilCompany();
                    break;
                }
            }
        }
        // A typed name that exactly matches a listed station is sent with the ids of
        // that station. Otherwise only the name is sent, with the chosen company or an empty
        // company.
        if (isStationInList(manualStationName)) {
            param.put("oilOrganId", oilOrgId);
            param.put("oilCompany", oilCompany);
            param.put("oilOrganName", manualStationName);
        } else if (selectedCompany != null) {
            param.put("oilCompany",selectedCompany.getName());
            param.put("oilOrganName",manualStationName);
        } else {
            param.put("oilCompany", "");
            param.put("oilOrganName", manualStationName);
        }

        param.put("oilTime", oilTime);
        if(selectedReason != null){
            param.put("oilReason", selectedReason.getName());
        }else{
            param.put("oilReason", "");
        }
        param.put("oilNum", oilAmountEdt.getText().toString().trim());
        param.put("oilType", selectedOilType.getName());
        // preWatch is only filled after a time change reloads it, so by default this parameter is
        // left out.
        if(!TextUtils.isEmpty(preWatch)) {
            param.put("preWatch", preWatch);
        }
        param.put("currentWatch", realCurrentWatch);
        param.put("oilOrganAddress", oilAddress);
        param.put("oilFee", realOilFee);
        // The original fee is sent untrimmed, unlike the other text fields.
        param.put("originOilFee", origFeeEdt.getText().toString());
        if (discountValid) {
            param.put("discount", discountTv.getText().toString()); //折扣
        }
        // tradeType is the code from PayWayBean. For OIL_CARD the card number and id are added;
        // the earlier check ensured a card is selected in that case.
        param.put("tradeType", selectedPayWay.getPayType()); //支付方式类型
        if ("OIL_CARD".equals(selectedPayWay.getPayType())) {
            //加油卡
            param.put("cardNo", selectedCard.getCardNo());
            param.put("oilCardId", selectedCard.getOilCardId());
        }
        JSONArray array = new JSONArray();
        for (SingleImage path : selectedImages) {
            array.put(path.getUploadedPath());
        }
        param.put("finishImgs",array.toString().replace("\\",""));
        param.put("confirmNote",confirmNoteEdt.getText().toString());

        RequestTask task = new RequestTask(getActivity(), null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headerFields) {
                // The server message is shown whatever the result. Only "success" closes the
                // activity with RESULT_OK and then passes the order id to the static callback. A
                // missing result leaves result empty, so nothing closes.
                String result = "";
                try {
                    result = map.get("result").toString();
                    String message = map.get("message").toString();
                    CommonUtils.showToast(getActivity(), message);
                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
                if ("success".equals(result)){
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish(); //结束本页面
                    if (refuelingCallback != null) {
                        refuelingCallback.onError(orderId);
                    }
                }
            }
        });
        task.execute(RefuelingUrls.OIL_ORDER_CONFIRM_URL,param);
    }

    /**
     * Exact, case-sensitive match on station names. An empty name, or a list that has not loaded
     * yet, gives false.
     */
    private boolean isStationInList(String str) {
        if (!TextUtils.isEmpty(str) && stationList != null) {
            for (StationBean bean : stationList) {
                if (str.equals(bean.getOilOrganName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true and warns when the typed mileage is at or below preWatch. For a preWatch of
     * 1200.00, typing 1150 or 1200 warns, while 1200.01 does not. Text that BigDecimal cannot
     * parse, including an empty field, is caught and gives false.
     */
    private boolean checkMilesAgainstPrevious(){
        boolean rtn = false;

        if (milesEdt != null && !TextUtils.isEmpty(preWatch)){
            if (!TextUtils.isEmpty(preWatch))
            {
                String realCurrentWatch = milesEdt.getText().toString();
                try {
                    BigDecimal big = new BigDecimal(realCurrentWatch);
                    BigDecimal lastBig = new BigDecimal(preWatch);
                    if (big.compareTo(lastBig) <= 0) {
                        CommonUtils.showToast(getActivity(), R.string.refueling_compile_miles_hint);
                        rtn = true;
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }

            }
        }
        return rtn;

    }
    /**
     * Rebuilt on each open so it reflects the current unitList. Picking a unit fetches that unit's
     * cards with the flag false, so the first card may be selected automatically.
     */
    private void showOilCardUnitWheel(final String carId) {
        if (unitList != null && unitList.size() > 0) {
            unitWheel = new SingleItemSelectWheelView<>(getContext());
            unitWheel.setTitle(getContext().getString(R.string.refueling_card_unit));
            unitWheel.setItems(unitList);
            unitWheel.setSelectedIndex(unitIndex);
            unitWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {
                @Override
                public String formatText(OilCardUnitBean item) {
                    return item.getOrganName();
                }
            });
            unitWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {
                @Override
                public void onClick(OilCardUnitBean item) {
                    unitIndex = unitWheel.getSelectedIndex();
                    selectedUnit = item;
                    unitTv.setText(selectedUnit.getOrganName());
                    loadCanUseOilCards(carId, selectedUnit.getOrganId(),false);
                }
            });
            unitWheel.setBottomStyle(1);
            unitWheel.show();
        } else {
            CommonUtils.showToast(getContext(), R.string.no_data);
        }
    }

    /**
     * With flag true the current card is kept. With flag false the first returned card is selected
     * when it belongs to the car, and the choice is cleared otherwise.
     */
    private void loadCanUseOilCards(String carId, String selectedUnitId, final boolean flag) {
        Map<String, String> param = new HashMap<>();
        param.put("carId", carId);
        param.put("belongOrganId", selectedUnitId);
        RequestTask task = new RequestTask(getContext(), null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headerFields) {
                try {
                    String result = map.get("result").toString();
                    if (!"success".equals(result)) {
                        String message = map.get("message").toString();
                        CommonUtils.showToast(getContext(), message);
                    } else {
                        Map<String, Object> m = JsonUtils.toMap(map.get("model").toString());
                        TypeToken<List<CardBean>> typeToken = new TypeToken<List<CardBean>>() {
                        };
                        List<CardBean> cards = JsonUtils.fromJson(m.get("canUseOilCardList").toString(), typeToken);
                        // The list is emptied even when the answer has no cards; an empty answer
                        // leaves cardList empty while selectedCard stays unchanged.
                        cardList.clear();
                        if (cards != null && !cards.isEmpty()) {
                            cardList.addAll(cards);
                        }
                        // The first answer after creation only fills the list, keeping the card
                        // that came with the order.
                        if (firstLoad) {
                            firstLoad = false;
                        } else if (cardList != null && !cardList.isEmpty()) {
                            if(!flag) {
                                CardBean card = cardList.get(0);
                                if (car.getCarId() != null && car.getCarId().equals(card.getCarId())) {
                                    selectedCard = card;
                                    cardTv.setText(selectedCard.getCardNo());
                                } else {
                                    cardTv.setText("");
                                    selectedCard = null;
                                }
                            }
                        }
                        // After each update, the presenter is asked to load the car's cards again.
                        if (oilCardSelector != null) {
                            oilCardSelector.loadCards(car.getCarId());
                        }
                    }
                } catch (Exception e) {
                    // The toast is only shown while the fragment is attached, since it needs
                    // getContext.
                    if (isAdded()) {
                        CommonUtils.showToast(getContext(), getContext().getString(R.string.data_exception));
                    }
                }
            }
        });
        task.execute(RefuelingUrls.CAN_USE_OIL_CARD_LIST_URL, param);
    }

    /**
     * Looks up the unit that issued the chosen card. With flag false that unit becomes
     * selectedUnit; with flag true the previous unit is kept and its id is used for the card
     * fetch.
     */
    private void loadCardBelongOrgan(String oilCardId,final boolean flag) {
        Map<String, String> param = new HashMap<>();
        param.put("queryCardId", oilCardId);
        RequestTask task = new RequestTask(getContext(), null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headerFields) {
                try {
                    String result = map.get("result").toString();
                    if (!"success".equals(result)) {
                        String message = map.get("message").toString();
                        CommonUtils.showToast(getContext(), message);
                    } else {
                        Map<String, Object> m = JsonUtils.toMap(map.get("model").toString());
                        String belongOrgan = m.get("belongOrgan").toString();
                        OilCardUnitBean unit = JsonUtils.fromJson(belongOrgan,OilCardUnitBean.class);
                        if (unit != null) {
                            if(!flag) {
                                selectedUnit = unit;
                                unitTv.setText(selectedUnit.getOrganName());
                            }
                            loadCanUseOilCards(order.getCarId(), selectedUnit.getOrganId(),flag);
                        }
                    }
                } catch (Exception e) {
                    if (isAdded()) {
                        CommonUtils.showToast(getContext(), getContext().getString(R.string.data_exception));
                    }
                }
            }
        });
        task.execute(RefuelingUrls.OIL_CARD_BELONG_ORGAN_URL, param);
    }
    /**
     * Each change cancels any pending calculation and schedules a new one 500 ms later, so the
     * discount is computed once typing pauses.
     */
    private TextWatcher origFeeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (origFeeEdt != null && discountCalculator != null) {
                mainHandler.removeCallbacks(discountCalculator); //防抖
                mainHandler.postDelayed(discountCalculator, 500);
            }
        }
    };

    /**
     * Same debounce as the original fee. Both watchers share one Runnable, so an edit to either
     * field restarts the same timer.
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
            if (realFeeEdt != null && discountCalculator != null) {
                mainHandler.removeCallbacks(discountCalculator); //防抖
                mainHandler.postDelayed(discountCalculator, 500);
            }
        }
    };

    /**
     * A single Runnable shared by both watchers, which lets removeCallbacks cancel the pending run
     * whichever field scheduled it.
     */
    private Runnable discountCalculator = new Runnable() {
        @Override
        public void run() {
            calculateDiscount();
        }
    };


    /**
     * The discount is the paid amount as a whole percentage of the original amount. It is blank
     * whenever either field is empty.
     */
    private void calculateDiscount() {
        if (origFeeEdt != null && realFeeEdt != null) {
            String origFeeStr = origFeeEdt.getText().toString().trim();
            String realFeeStr = realFeeEdt.getText().toString().trim();

            //计算折扣
            if (TextUtils.isEmpty(origFeeStr)) {
                discountTv.setText("");
                discountValid = false;
            } else if (TextUtils.isEmpty(realFeeStr)) {
                discountTv.setText("");
                discountValid = false;
            } else {
                // No discount is shown when the paid amount exceeds the original or the original
                // is zero; equal amounts give 100.
                BigDecimal origFee = new BigDecimal(origFeeStr);
                BigDecimal realFee = new BigDecimal(realFeeStr);
                // 原金额为0时无法计算折扣
                if (realFee.compareTo(origFee) == 1 || origFee.signum() == 0) {
                    discountTv.setText("");
                    discountValid = false;
                } else {
                    // The ratio is taken to four decimals and then turned into a whole percent,
                    // both rounded half up. For example, 180 of 200 gives 0.9000 and then 90, and
                    // 299 of 300 gives 0.9967, then 99.6700, then 100.
                    BigDecimal discount = realFee.divide(origFee, 4, BigDecimal.ROUND_HALF_UP)
                            .multiply(new BigDecimal("100"))
                            .setScale(0, BigDecimal.ROUND_HALF_UP);
                    discountValid = true;
                    discountTv.setText(discount.toString());
                }                            }
        }
    }
}
