package com.obvoto.careasy.refueling.gongwuplatform.main.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.BackEnum;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CarBaseBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.NameDesBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderBaseDTO;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderCarDTO;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingCarLastInfoModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingFile;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.StationBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.BackEnumHolder;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.DescLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.StationLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.TradeTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.CardSearchPopup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.dialog.DateTimePickerDialog;
import com.obvoto.careasy.refueling.rentplatform.main.bean.PayWayBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑加油确认
 */
public class AddOilConfirmFragment extends BaseFragment
        implements View.OnClickListener, CardSearchPopup.OnCardSelectedListener {
    private static final String ARG_ORDER = "refueling_order";

    private OrderBaseDTO order;
    private OrderBaseDTO orderResult;
    private CarBaseBean carBase;

    private String organId;
    private String orderId;

    private TextView driverTv, carNoTv, companyTv, oilTimeTv, oilCauseTv;
    private TextView payWayTv, oilCardUnitTv, oilCardTv;
    private View oilCardUnitDivider, oilCardDivider;
    private TextView oilCardUnitLabel, oilCardLabel;
    private ContainsEmojiEditText stationEdt;

    private ContainsEmojiEditText origFeeEdt;

    private ContainsEmojiEditText realFeeEdt;

    private TextView discountTv;
    private ImageView stationClickIcon;

    private ContainsEmojiEditText oilVolumeEdt;
    private TextView oilTypeTv;
    private TextView lastMilesTv;
    private ContainsEmojiEditText milesEdt;
    private ContainsEmojiEditText noteEdt;
    private ContainsEmojiEditText oilAddressEdt;
    private NoScrollGridView photoGridView;
    private ImageGridManager photoSelector;

    private ContainsEmojiEditText reasonInput;
    private TextView oilAddressTv;
    private BigButton submitButton;
    private ImageView picNeedImage;


    private String stationName = "";
    private int hourIndex = 0;
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private Calendar calendar = Calendar.getInstance();
    private String hourText = "";
    private String minuteText = "";
    private String oilTime;
    private String defaultValue = "0";

    private List<NameDesBean> companyList;
    private NameDesBean company;
    private int companyIndex;
    private SingleItemSelectWheelView<NameDesBean> companyPicker;

    private List<StationBean> stationList;
    private StationBean station;
    private int stationIndex;
    private SingleItemSelectWheelView<StationBean> stationPicker;


    private List<NameDesBean> reasonList;
    private NameDesBean reason;
    private int reasonIndex;
    private SingleItemSelectWheelView<NameDesBean> reasonPicker;

    private List<NameDesBean> oilTypeList;
    private NameDesBean oilType;
    private int oilTypeIndex;
    private SingleItemSelectWheelView<NameDesBean> oilTypePicker;

    private ArrayList<SingleImage> selectedImages;

    private CardSearchPopup cardSelector;
    private List<CardBean> cardList = new ArrayList<>();
    private CardBean card;

    private int payWayIndex;
    private SingleItemSelectWheelView<PayWayBean> payWayPicker;

    private int oilCardUnitIndex;
    private OilCardUnitBean oilCardUnit;
    private SingleItemSelectWheelView<OilCardUnitBean> oilCardUnitPicker;
    private String lastMile;

    PayWayBean payWay;
    private Handler handler = new Handler();

    /**
     * Set only by the discount calculation. It is true when the payable amount is non-zero and not
     * below the paid amount.
     */
    private boolean priceValid = false;
    private List<PayWayBean> payWayList = new ArrayList<>();
    private List<OilCardUnitBean> oilCardUnitList = new ArrayList<>();

    // 首次加载油卡列表时不自动覆盖当前油卡
    private boolean firstCardLoad = true;

    /**
     * Takes the order as a JSON string, which is parsed back in onCreate.
     */
    public static AddOilConfirmFragment newInstance(String orderJson) {
        AddOilConfirmFragment fragment = new AddOilConfirmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER, orderJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String orderJson = getArguments().getString(ARG_ORDER);
            // Gson returns null for a null or empty argument. In that case order stays null, so
            // fillOrderData and submit() do nothing.
            order = new Gson().fromJson(orderJson, OrderBaseDTO.class);
            if (order != null) {
                orderId = order.getOrderId();
            }
        }
        organId = CommonUtils.getPreferences(getContext(), "user_info_car").getString("organid", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutId = R.layout.refueling_add_oil_confirm_fragment;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The order of calls matters here. Views and payWayList must exist before fillOrderData
        // reads them, and fillOrderData sets carBase, which the last-info load below needs.
        initViews(getView());
        initPhotoSelector();
        initSelectData();
        fillOrderData();
        if (carBase != null) {
            loadCarLastInfo(carBase.getCarId(), true, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending discount calculation, so it cannot run against views that are gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void fillOrderData() {
        if (order == null) {
            return;
        }
        if (order.getOrderCarDTO() != null) {
            carBase = new CarBaseBean();
            carBase.setCarId(order.getOrderCarDTO().getCarId());
            carBase.setCarNo(order.getOrderCarDTO().getCarNo());
            carBase.setCarCollectStatusEnum(order.getOrderCarDTO().getCarCollectStatusEnum());
            carNoTv.setText(order.getOrderCarDTO().getCarNo());
            lastMilesTv.setText(order.getOrderCarDTO().getLastMile());
            milesEdt.setText(order.getOrderCarDTO().getMile());
        }
        driverTv.setText(
                getString(R.string.refueling_driver_and_phone_format,
                        order.getDriverRealName(), order.getDirverUserPhone()));
        if (!JsonUtils.isBlank(order.getCompanyKey())) {
            company = new NameDesBean();
            company.setDesc(order.getCompanyName());
            company.setName(order.getCompanyKey());
            companyTv.setText(order.getCompanyName());
            loadOilStations();
        }
        if (order.getOilStationId() != null) {
            station = new StationBean();
            station.setOilCompany(order.getCompanyName());
            station.setOilOrganId(order.getOilStationId());
            station.setOilOrganName(order.getOilStationName());
            station.setOilOrganAddress(order.getOilStationAddress());
        } else {
            stationName = order.getOilStationName();
        }
        stationEdt.setText(order.getOilStationName());
        if (!JsonUtils.isBlank(order.getOilStationAddress())) {
            oilAddressTv.setVisibility(View.VISIBLE);
            oilAddressEdt.setVisibility(View.GONE);
            oilAddressTv.setText(order.getOilStationAddress());
        } else {
            oilAddressTv.setVisibility(View.INVISIBLE);
            oilAddressEdt.setVisibility(View.VISIBLE);
        }
        oilTime = order.getOilTime();
        oilTimeTv.setText(oilTime);
        String causeStr = order.getOilCause();
        if (!JsonUtils.isBlank(causeStr)) {
            reason = new NameDesBean();
            reason.setName(causeStr);
            String causeDesc = DescLookup.getInstance().getDesc(causeStr);
            reason.setDesc(causeDesc);
            oilCauseTv.setText(causeDesc);
        }
        int payIdx = TradeTypeLookup.getTradeTypeCode(order.getPayType());
        if (payIdx >= 0) {
            // payIdx is used directly as an index into payWayList. The list order built in
            // initViews must therefore match the codes from TradeTypeLookup. A negative value
            // leaves payWay unset.
            payWay = payWayList.get(payIdx);
            payWayTv.setText(payWay.getName());
        }
        if (order.getPossessOrganId() != null) {
            oilCardUnit = new OilCardUnitBean();
            oilCardUnit.setOrganName(order.getPossessOrganName());
            oilCardUnit.setOrganId(order.getPossessOrganId());
            oilCardUnitTv.setText(order.getPossessOrganName());
        }
        if (order.getOilCardId() != null) {
            card = new CardBean();
            card.setCardNo(order.getOilCardNo());
            card.setOilCardId(order.getOilCardId());
        }
        setCardFieldsVisible("OILCARD".equals(order.getPayType()));
        origFeeEdt.setText(order.getAmountReceivable());
        realFeeEdt.setText(order.getOilAmount());
        discountTv.setText(order.getDiscountRate());
        oilVolumeEdt.setText(order.getOilVolume());
        String typeStr = order.getOilType();
        oilType = new NameDesBean();
        oilType.setName(typeStr);
        String typeDesc = OilTypeLookup.getInstance().getDesc(typeStr);
        oilType.setDesc(typeDesc);
        oilTypeTv.setText(typeDesc);
        noteEdt.setText(order.getComment());
        if (!JsonUtils.isBlank(order.getOilStationAddress())) {
            oilAddressTv.setText(order.getOilStationAddress());
        } else if (station != null) {
            oilAddressTv.setText(station.getOilOrganAddress());
        } else {
            oilAddressTv.setText("");
        }
        if (order.getOilFileList() != null && !order.getOilFileList().isEmpty()) {
            ArrayList<SingleImage> images = new ArrayList<SingleImage>();
            for (RefuelingFile file : order.getOilFileList()) {
                if (!JsonUtils.isBlank(file.getFileUrl())) {
                    // Rewrites every occurrence of "https" in the URL to "http". The image is then
                    // marked as already uploaded at that URL, so it needs no new upload.
                    String url = file.getFileUrl().replace("https", "http");
                    SingleImage image = new SingleImage(url, false);
                    image.setModify(true);
                    image.setUploadedPath(url);
                    images.add(image);
                }
            }
            photoSelector.setImages(images);
        }
        // Watchers are attached only after the fields are filled, so filling does not trigger
        // them. A single delayed calculation is then posted to derive the discount from the loaded
        // values.
        origFeeEdt.addTextChangedListener(origFeeWatcher);
        realFeeEdt.addTextChangedListener(realFeeWatcher);
        handler.removeCallbacks(calcRunnable);
        handler.postDelayed(calcRunnable, 500);

        if("YES".equals(RefuelingUrls.needOilPicture)) {
            picNeedImage.setVisibility(View.VISIBLE);
        } else {
            picNeedImage.setVisibility(View.GONE);
        }
    }


    private void initViews(View root) {
        int show_driverId = R.id.show_driver_tv;
        driverTv = (TextView) root.findViewById(show_driverId);
        int show_car_noId = R.id.show_car_no_tv;
        carNoTv = (TextView) root.findViewById(show_car_noId);
        int show_companyId = R.id.show_company_tv;
        companyTv = (TextView) root.findViewById(show_companyId);
        companyTv.setOnClickListener(this);
        int show_stationId = R.id.show_station_tv;
        stationEdt = (ContainsEmojiEditText) root.findViewById(show_stationId);
        int station_tv_clickId = R.id.station_tv_click;
        stationClickIcon = (ImageView) root.findViewById(station_tv_clickId);
        stationClickIcon.setOnClickListener(this);
        int show_timeId = R.id.show_time_tv;
        oilTimeTv = (TextView) root.findViewById(show_timeId);
        oilTimeTv.setOnClickListener(this);
        int show_refueling_typeId = R.id.show_refueling_type_tv;
        oilCauseTv = (TextView) root.findViewById(show_refueling_typeId);
        oilCauseTv.setOnClickListener(this);

        int show_orig_fee_edtId = R.id.show_orig_fee_edt;
        origFeeEdt = (ContainsEmojiEditText) root.findViewById(show_orig_fee_edtId);
        origFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(origFeeEdt, 5, 2));

        int show_real_fee_edtId = R.id.show_real_fee_edt;
        realFeeEdt = (ContainsEmojiEditText) root.findViewById(show_real_fee_edtId);
        realFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(realFeeEdt, 5, 2));

        int show_discount_tvId = R.id.show_discount_tv;
        discountTv = (TextView) root.findViewById(show_discount_tvId);

        int show_pay_way_tvId = R.id.show_pay_way_tv;
        payWayTv = (TextView) root.findViewById(show_pay_way_tvId);
        payWayTv.setOnClickListener(this);

        int oil_card_unit_tvId = R.id.oil_card_unit_tv;
        oilCardUnitLabel = (TextView) root.findViewById(oil_card_unit_tvId);

        int oil_card_unit_dividerId = R.id.oil_card_unit_divider;
        oilCardUnitDivider = root.findViewById(oil_card_unit_dividerId);

        int show_oil_card_unit_tvId = R.id.show_oil_card_unit_tv;
        oilCardUnitTv = (TextView) root.findViewById(show_oil_card_unit_tvId);
        oilCardUnitTv.setOnClickListener(this);

        int oil_card_tvId = R.id.oil_card_tv;
        oilCardLabel = (TextView) root.findViewById(oil_card_tvId);

        int oil_card_dividerId = R.id.oil_card_divider;
        oilCardDivider = root.findViewById(oil_card_dividerId);

        int show_oil_card_tvId = R.id.show_oil_card_tv;
        oilCardTv = (TextView) root.findViewById(show_oil_card_tvId);
        oilCardTv.setOnClickListener(this);

        int amount_oils_edtId = R.id.amount_oils_edt;
        oilVolumeEdt = (ContainsEmojiEditText) root.findViewById(amount_oils_edtId);
        oilVolumeEdt.setFilters(DecimalInputUtils.decimalInputFilters(oilVolumeEdt, 4, 2));

        int show_oils_tvId = R.id.show_oils_tv;
        oilTypeTv = (TextView) root.findViewById(show_oils_tvId);
        oilTypeTv.setOnClickListener(this);

        int last_miles_edtId = R.id.last_miles_edt;
        lastMilesTv = (TextView) root.findViewById(last_miles_edtId);

        int miles_edtId = R.id.miles_edt;
        milesEdt = (ContainsEmojiEditText) root.findViewById(miles_edtId);
        milesEdt.setFilters(DecimalInputUtils.decimalInputFilters(milesEdt, 7, 2));

        int note_edtId = R.id.note_edt;
        noteEdt = (ContainsEmojiEditText) root.findViewById(note_edtId);

        int pic_grid_viewId = R.id.pic_grid_view;
        photoGridView = (NoScrollGridView) root.findViewById(pic_grid_viewId);

        int input_reason_etId = R.id.input_reason_et;
        reasonInput = (ContainsEmojiEditText) root.findViewById(input_reason_etId);

        int submit_btnId = R.id.submit_btn;
        submitButton = (BigButton) root.findViewById(submit_btnId);

        int show_oil_address_tvId = R.id.show_oil_address_tv;
        oilAddressTv = (TextView) root.findViewById(show_oil_address_tvId);

        int show_oil_address_edtId = R.id.show_oil_address_edt;
        oilAddressEdt = (ContainsEmojiEditText) root.findViewById(show_oil_address_edtId);

        submitButton.setOnClickListener(this);

        int pic_need_imageId = R.id.pic_need_image;
        picNeedImage = (ImageView) root.findViewById(pic_need_imageId);
        picNeedImage.setVisibility(View.GONE);

        payWayList.add(
                new PayWayBean(getString(R.string.car_easy_refueling_way_card),
                        "OILCARD"));
        payWayList.add(
                new PayWayBean(getString(R.string.car_easy_refueling_way_money),
                        "CASH"));

        payWayList.add(new PayWayBean(getString(R.string.refueling_way_card),
                "BANKCARD"));

        payWayList.add(new PayWayBean(getString(R.string.refueling_way_alipay),
                "ALIPAY"));

        payWayList.add(new PayWayBean(getString(R.string.refueling_way_wx),
                "WECHAT"));
    }

    private void initPhotoSelector() {
        photoSelector = ImageGridManager.newInstance(getActivity(), photoGridView, 5,
                R.drawable.car_easy_photo_add_normal);
    }


    private void setCardFieldsVisible(boolean visible) {
        if (visible) {
            oilCardUnitDivider.setVisibility(View.VISIBLE);
            oilCardUnitLabel.setVisibility(View.VISIBLE);
            oilCardUnitTv.setVisibility(View.VISIBLE);
            oilCardDivider.setVisibility(View.VISIBLE);
            oilCardLabel.setVisibility(View.VISIBLE);
            oilCardTv.setVisibility(View.VISIBLE);
            if (card != null) {
                oilCardTv.setText(card.getCardNo());
            } else {
                oilCardTv.setText("");
            }
        } else {
            oilCardUnitDivider.setVisibility(View.GONE);
            oilCardUnitLabel.setVisibility(View.GONE);
            oilCardUnitTv.setVisibility(View.GONE);
            oilCardDivider.setVisibility(View.GONE);
            oilCardLabel.setVisibility(View.GONE);
            oilCardTv.setVisibility(View.GONE);
            // Hiding the card fields also drops the selected card, so a non-card payment never
            // carries one.
            card = null;
            oilCardTv.setText("");
        }
    }

    /**
     * Used when the user changes the payment way. The first loaded card is taken only if it is
     * bound to a car. If the card list is empty, the current card is left unchanged.
     */
    private void refreshCardFields(boolean visible) {
        if (visible) {
            oilCardUnitDivider.setVisibility(View.VISIBLE);
            oilCardUnitLabel.setVisibility(View.VISIBLE);
            oilCardUnitTv.setVisibility(View.VISIBLE);
            oilCardDivider.setVisibility(View.VISIBLE);
            oilCardLabel.setVisibility(View.VISIBLE);
            oilCardTv.setVisibility(View.VISIBLE);
            if (!cardList.isEmpty()) {
                CardBean pickedCard = cardList.get(0);
                if ("YES".equals(pickedCard.getHasBindCar())) {
                    card = pickedCard;
                    oilCardTv.setText(card.getCardNo());
                } else {
                    card = null;
                    oilCardTv.setText("");
                }
            }
        } else {
            oilCardUnitDivider.setVisibility(View.GONE);
            oilCardUnitLabel.setVisibility(View.GONE);
            oilCardUnitTv.setVisibility(View.GONE);
            oilCardDivider.setVisibility(View.GONE);
            oilCardLabel.setVisibility(View.GONE);
            oilCardTv.setVisibility(View.GONE);
            card = null;
            oilCardTv.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_company_tv) {
            showCompanyPicker();
        } else if (v.getId() == R.id.station_tv_click) {
            showStationPicker();
        } else if (v.getId() == R.id.show_time_tv) {
            showTimePicker();
        } else if (v.getId() == R.id.show_refueling_type_tv) {
            showReasonPicker();
        } else if (v.getId() == R.id.show_oils_tv) {
            showOilTypePicker();
        } else if (v.getId() == R.id.show_pay_way_tv) {
            showPayWayPicker();
        } else if (v.getId() == R.id.show_oil_card_tv) {
            showCardPicker();
        } else if (v.getId() == R.id.submit_btn) {
            submit();
        } else if (v.getId() == R.id.show_oil_card_unit_tv) {
            if (carBase != null) {
                showOilCardUnitPicker(carBase.getCarId());
            }
        }
    }


    @Override
    public void onCardSelected(CardBean selected) {
        this.card = selected;
        if (this.card != null) {
            if (this.card.isBindCard()) {
                oilCardTv.setText(this.card.getCardNo());
            } else {
                oilCardTv.setText(this.card.getCardNo());
            }
        } else {
            oilCardTv.setText("");
        }
    }

    private void initSelectData() {
        cardSelector = new CardSearchPopup(getActivity(), oilCardTv, cardList);
        cardSelector.setOnCardSelectedListener(this);
        companyList = BackEnumHolder.getInstance().getNameDescList();
        BackEnum backEnum = BackEnumHolder.getInstance().getBackEnum();
        if (backEnum != null) {
            reasonList = backEnum.getOilReasonList();
            oilTypeList = backEnum.getOilTypeList();
        }
    }

    private void showCompanyPicker() {
        if (companyList == null || companyList.size() <= 0) {
            CommonUtils.showToast(this.getActivity(), R.string.no_data);
            return;
        }
        if (companyPicker == null) {
            companyPicker = new SingleItemSelectWheelView<NameDesBean>(getActivity());
            companyPicker.setTitle(getActivity().getString(R.string.oil_company));
            companyPicker.setItems(companyList);
            companyPicker.setSelectedIndex(companyIndex);
            companyPicker.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                @Override
                public String formatText(NameDesBean item) {
                    return item.getDesc();
                }
            });
            companyPicker.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                @Override
                public void onClick(NameDesBean item) {
                    companyIndex = companyPicker.getSelectedIndex();
                    // Switching company invalidates the chosen station and its index, so both are
                    // reset. The station list is then refetched for the new company.
                    stationIndex = 0;
                    company = item;
                    companyTv.setText(company.getDesc());
                    station = null;
                    stationEdt.setText("");
                    loadOilStations();
                }
            });
            companyPicker.setBottomStyle(1);
        }
        companyPicker.show();
    }

    private void showStationPicker() {
        if (company == null) {
            String message = getString(R.string.car_easy_refueling_apply_company_first);
            CommonUtils.showToast(getActivity(), message);
            return;
        }
        if (stationList == null || stationList.size() <= 0) {
            CommonUtils.showToast(this.getActivity(), R.string.no_data);
            return;
        }
        // Rebuilt on every open because stationList is replaced whenever the company changes.
        stationPicker = new SingleItemSelectWheelView<StationBean>(getActivity());
        stationPicker.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_station));
        stationPicker.setItems(stationList);
        stationPicker.setSelectedIndex(stationIndex);
        stationPicker.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<StationBean>() {
            @Override
            public String formatText(StationBean item) {
                return item.getOilOrganName();
            }
        });
        stationPicker.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<StationBean>() {
            @Override
            public void onClick(StationBean item) {
                station = item;
                stationEdt.setText(station.getOilOrganName());
                // The address input is auto-filled from the station only when the order carried no
                // address. Otherwise the read-only address label is updated instead.
                if (JsonUtils.isBlank(order.getOilStationAddress())) {
                    oilAddressEdt.setText(station.getOilOrganAddress());
                } else {
                    oilAddressTv.setText(station.getOilOrganAddress());
                }
                stationIndex = stationPicker.getSelectedIndex();
            }
        });
        stationPicker.setBottomStyle(1);
        stationPicker.show();
    }

    private void showTimePicker() {
        String title = getString(R.string.oil_time);
        DateTimePickerDialog picker = new DateTimePickerDialog(getActivity(), title);
        // The zero date means no time has been picked in this dialog yet, so the picker opens at
        // the current hour and minute.
        if (year == 0 && month == 0 && day == 0) {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            picker.setDefaultTime(hour, minute);
        } else {
            // Reached only after a selection has set year, month and day, so hourText and
            // minuteText already hold numbers by then.
            picker.setDefaultValues(hourIndex, year, month, day, Integer.parseInt(hourText), Integer.parseInt(minuteText));
        }
        picker.useBottomStyle(1);
        picker.show();
        picker.setOnDateTimeSelectedListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {
            @Override
            public void onClick(int index, int y, int m, int d, String hh, String mm) {
                hourIndex = index;
                year = y;
                month = m;
                day = d;
                hourText = hh;
                minuteText = mm;
                String rawTime = year + "-" + month + "-" + day + " " + hourText + ":" + minuteText;
                // Round-trips through parse and format to produce zero-padded text. For example,
                // month 3, day 5, hour 9, minute 7 become "03", "05", "09:07".
                oilTime = DateUtils2.format("yyyy-MM-dd HH:mm", DateUtils2.parse(rawTime, "yyyy-MM-dd HH:mm"));
                oilTimeTv.setText(oilTime);
                // A new oil time can change which earlier record counts as previous, so the last
                // mileage is cleared and reloaded. The current card unit selection is kept.
                lastMile = "";
                lastMilesTv.setText("");
                if (carBase != null) {
                    loadCarLastInfo(carBase.getCarId(), false, true);
                }
            }
        });
    }

    private void showReasonPicker() {
        if (reasonList == null || reasonList.size() <= 0) {
            CommonUtils.showToast(this.getActivity(), R.string.no_data);
            return;
        }
        if (reasonPicker == null) {
            reasonPicker = new SingleItemSelectWheelView<NameDesBean>(getActivity());
            reasonPicker.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_reason));
            reasonPicker.setItems(reasonList);
            reasonPicker.setSelectedIndex(reasonIndex);
            reasonPicker.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                @Override
                public String formatText(NameDesBean item) {
                    return item.getDesc();
                }
            });
            reasonPicker.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                @Override
                public void onClick(NameDesBean item) {
                    reason = item;
                    oilCauseTv.setText(reason.getDesc());
                    reasonIndex = reasonPicker.getSelectedIndex();
                }
            });
            reasonPicker.setBottomStyle(1);
        }
        reasonPicker.show();
    }

    private void showOilTypePicker() {
        if (oilTypeList == null || oilTypeList.size() <= 0) {
            CommonUtils.showToast(this.getActivity(), R.string.no_data);
            return;
        }
        if (oilTypePicker == null) {
            oilTypePicker = new SingleItemSelectWheelView<NameDesBean>(getActivity());
            oilTypePicker.setTitle(getActivity().getString(R.string.oil_style_oils));
            oilTypePicker.setItems(oilTypeList);
            oilTypePicker.setSelectedIndex(oilTypeIndex);
            oilTypePicker.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                @Override
                public String formatText(NameDesBean item) {
                    return item.getDesc();
                }
            });
            oilTypePicker.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                @Override
                public void onClick(NameDesBean item) {
                    oilType = item;
                    oilTypeTv.setText(oilType.getDesc());
                    oilTypeIndex = oilTypePicker.getSelectedIndex();
                }
            });
            oilTypePicker.setBottomStyle(1);
        }
        oilTypePicker.show();
    }

    private void showPayWayPicker() {
        if (payWayPicker == null) {
            payWayPicker = new SingleItemSelectWheelView<PayWayBean>(getActivity());
            payWayPicker.setTitle(getActivity().getString(R.string.refueling_pay_way));
            payWayPicker.setItems(payWayList);
            payWayPicker.setSelectedIndex(payWayIndex);
            payWayPicker.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<PayWayBean>() {
                @Override
                public String formatText(PayWayBean item) {
                    return item.getName();
                }
            });
            payWayPicker.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<PayWayBean>() {
                @Override
                public void onClick(PayWayBean item) {
                    if (item == null) {
                        return;
                    }
                    payWayTv.setText(item.getName());
                    // Only "OILCARD" shows the card unit and card fields.
                    boolean isOilCard = item.getPayType().equals("OILCARD");
                    refreshCardFields(isOilCard);
                    payWay = item;
                    payWayIndex = payWayPicker.getSelectedIndex();
                }
            });
            payWayPicker.setBottomStyle(1);
        }
        payWayPicker.show();
    }


    private void loadOilStations() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("companyKey", company.getName());
        params.put("organId", organId);
        params.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        task.setRequestType(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> response) {
                try {
                    String result = response.get("result").toString();
                    if ("success".equals(result)) {
                        Map map = JsonUtils.toMap(response.get("model").toString());
                        String json = map.get("oilStationList").toString();
                        TypeToken<List<StationBean>> token = new TypeToken<List<StationBean>>() {};
                        stationList = JsonUtils.fromJson(json, token);
                    } else {
                        String errorMsg = response.get("message").toString();
                        CommonUtils.showToast(getActivity(), errorMsg);
                    }
                } catch (Exception e) {
                    // A malformed response leaves no station list, so the picker shows "no data".
                    stationList = null;
                }
            }
        });
        task.execute(RefuelingUrls.mobileFindOilOrganUrl, params);
    }

    private void showCardPicker() {
        if (carBase == null) {
            CommonUtils.showToast(this.getActivity(), R.string.refueling_select_car_first);
            return;
        }
        cardSelector.applyFilter(carBase.getCarId());
        cardSelector.show();
    }


    private void loadCarLastInfo(String carId, boolean isInitialLoad, boolean keepSelection) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("carId", carId);
        params.put("oilTime", oilTime);
        params.put("organId", organId);
        params.put("bussinessId", orderId);
        if (CommonUtils.isDeployEnabled()) {
            if (CommonUtils.isDeployPrimary()) {
                params.put("deploySign", CarEasyApiConstants.deploySignPrimary);
            } else {
                params.put("deploySign", CarEasyApiConstants.deploySignSecondary);
            }
        } else {
            CommonUtils.putDeploySign(params, "deploySign");
        }
        params.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        task.setRequestType(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> response) {
                try {
                    String result = response.get("result").toString();
                    if ("success".equals(result)) {
                        RefuelingCarLastInfoModel lastInfo = JsonUtils.fromJson(response.get("model").toString(), RefuelingCarLastInfoModel.class);
                        if (lastInfo == null) {
                            CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                            return;
                        }
                        if (lastInfo.getOrderBaseDTO() != null) {
                            OrderBaseDTO history = lastInfo.getOrderBaseDTO();
                            // On reloads, a history record that carries an oil type first clears
                            // the current type. The block below then refills it from history when
                            // both name and description are present. The initial load keeps the
                            // type from the order.
                            if (!JsonUtils.isBlank(history.getOilTypeDesc()) && !isInitialLoad) {
                                oilType = null;
                                oilTypeTv.setText("");
                            }
                            // Last mileage is taken from history only on reloads. On the initial
                            // load, the value shown comes from the order itself.
                            if (!isInitialLoad && history.getOrderCarDTO() != null) {
                                lastMile = history.getOrderCarDTO().getMile();
                                // A missing mileage, including the literal text "null", becomes
                                // "0.00". With that value, any positive reading passes the mileage
                                // check.
                                if (TextUtils.isEmpty(lastMile) || "null".equals(lastMile)) {
                                    lastMile = "0.00";
                                }
                                lastMilesTv.setText(StringDefaults.orEmpty(lastMile));
                                // Re-checks the typed mileage against the new previous reading.
                                // The result only triggers a toast here; blocking happens in
                                // submit().
                                validateMiles();
                            }
                            if (!JsonUtils.isBlank(history.getOilTypeDesc())
                                    && !JsonUtils.isBlank(history.getOilType())) {
                                if (!isInitialLoad) {
                                    oilType = new NameDesBean();
                                    oilType.setDesc(history.getOilTypeDesc());
                                    oilType.setName(history.getOilType());
                                    oilTypeTv.setText(history.getOilTypeDesc());
                                }
                            }
                        }
                        List<OilCardUnitBean> unitList = lastInfo.getOilCardList();
                        if (unitList != null && !unitList.isEmpty()) {
                            oilCardUnitList.clear();
                            oilCardUnitList.addAll(unitList);
                            // When keepSelection is true, as after a time change, the current card
                            // unit is kept. Otherwise the first unit is used only if none was set
                            // from the order.
                            if (!keepSelection) {
                                if (oilCardUnit == null) {
                                    oilCardUnit = oilCardUnitList.get(0);
                                    oilCardUnitTv.setText(oilCardUnit.getOrganName());
                                }
                            }
                            if (order.getOrderCarDTO() != null) {
                                // Uses oilCardUnit here. If the order had no unit and
                                // keepSelection is true, the unit may still be null at this point;
                                // any exception lands in the catch and shows the data-exception
                                // toast.
                                loadOilCards(order.getOrderCarDTO().getCarId(), oilCardUnit.getOrganId(), keepSelection);
                            }
                        }
                    } else {
                        String errorMsg = response.get("message").toString();
                        CommonUtils.showToast(getActivity(), errorMsg);
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderFindCarOilInfoUrl, params);
    }


    private void submit() {
        if (order == null) {
            return;
        }
        orderResult = new OrderBaseDTO();
        OrderCarDTO car = new OrderCarDTO();
        if (order.getOrderCarDTO() != null) {
            car.setLastMile(order.getOrderCarDTO().getLastMile());
            car.setMile(order.getOrderCarDTO().getMile());
            car.setCarNo(order.getOrderCarDTO().getCarNo());
            car.setCarId(order.getOrderCarDTO().getCarId());
        }
        orderResult.setOrderId(order.getOrderId());
        orderResult.setOrderCarDTO(car);
        orderResult.setDirverUserPhone(order.getDirverUserPhone());
        orderResult.setDriverRealName(order.getDriverRealName());
        orderResult.setDriverUserId(order.getDriverUserId());

        stationName = stationEdt.getText().toString().trim();
        if (company == null) {
            int chooseId = R.string.car_easy_refueling_execute_choose_company;
            String message = getString(chooseId);
            CommonUtils.showToast(getActivity(), message);
            return;
        }
        if (TextUtils.isEmpty(oilTime)) {
            CommonUtils.showToast(this.getActivity(), getString(R.string.oil_no_time));
            return;
        }
        String amount = oilVolumeEdt.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            CommonUtils.showToast(getActivity(), getString(R.string.edit_oil_amount_oils));
            return;
        }
        if (oilType == null) {
            CommonUtils.showToast(getActivity(), getString(R.string.oil_no_oils));
            return;
        }
        String mileStr = milesEdt.getText().toString().trim();
        if (TextUtils.isEmpty(mileStr)) {
            CommonUtils.showToast(this.getActivity(), getString(R.string.edit_oil_stopwatch));
            return;
        }
        // Stops the submit when validateMiles reports the reading as not above the last mileage.
        if (validateMiles()) {
            return;
        }
        String addrText = oilAddressTv.getText().toString().trim();
        String addrInput = oilAddressEdt.getText().toString().trim();
        String realText = realFeeEdt.getText().toString().trim();
        if (TextUtils.isEmpty(realText)) {
            CommonUtils.showToast(this.getActivity(), getString(R.string.refueling_real_fee_hint));
            return;
        }
        if (payWay != null && "OILCARD".equals(payWay.getPayType())) {
            if (oilCardUnit == null) {
                String message = getString(R.string.refueling_oil_card_unit_hint);
                CommonUtils.showToast(getActivity(), message);
                return;
            }
        }
        if (payWay != null && "OILCARD".equals(payWay.getPayType())) {
            if (card == null) {
                String message = getString(R.string.refueling_oil_card_hint);
                CommonUtils.showToast(getActivity(), message);
                return;
            }
        }
        if (photoSelector.hasUnfinishedUploads()) {
            CommonUtils.showToast(getActivity(), getString(R.string.upload_not_finished));
            return;
        }
        selectedImages = photoSelector.getUploadedImages();
        boolean needPic = "YES".equals(RefuelingUrls.needOilPicture);
        // Photos are required only when needOilPicture is "YES", and only images that have
        // finished uploading count.
        boolean invalid = needPic && selectedImages.isEmpty() ? true : false;
        if (invalid) {
            CommonUtils.showToast(getActivity(), getString(R.string.upload_oil_stopwatch));
            selectedImages = null;
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        if (company != null) {
            orderResult.setCompanyName(company.getDesc());
            orderResult.setCompanyKey(company.getName());
        }
        orderResult.setOilStationName(stationName);
        orderResult.setOilStationAddress(addrText);
        // The station id is resolved by matching the typed name against the loaded list. If the
        // name does not match, the order is sent without a station id.
        StationBean stationBean = StationLookup.findStation(stationName, stationList);
        if (stationBean != null) {
            orderResult.setOilStationId(stationBean.getOilOrganId());
        }
        orderResult.setOilTime(oilTime);
        if (reason != null) {
            orderResult.setOilCause(reason.getName());
        }
        orderResult.setOilVolume(oilVolumeEdt.getText().toString().trim());
        orderResult.setOilType(oilType.getName());
        if (!TextUtils.isEmpty(lastMile)) {
            car.setLastMile(lastMile);
        }
        car.setMile(mileStr);
        // Prefers the read-only address label; if that is empty, the typed address is used.
        if (!TextUtils.isEmpty(addrText)) {
            orderResult.setOilStationAddress(addrText);
        } else {
            orderResult.setOilStationAddress(addrInput);
        }
        orderResult.setOilAmount(realText);
        orderResult.setAmountReceivable(origFeeEdt.getText().toString());
        orderResult.setDiscountRate(discountTv.getText().toString());
        orderResult.setPayType(payWay != null ? payWay.getPayType() : order.getPayType());
        // Card unit and card are guaranteed non-null here by the OILCARD checks above.
        if (payWay != null && "OILCARD".equals(payWay.getPayType())) {
            orderResult.setPossessOrganId(oilCardUnit.getOrganId());
            orderResult.setPossessOrganName(oilCardUnit.getOrganName());
            orderResult.setOilCardId(card.getOilCardId());
            orderResult.setOilCardNo(card.getCardNo());
        }
        orderResult.setComment(noteEdt.getText().toString().trim());
        List<RefuelingFile> fileList = new ArrayList<RefuelingFile>();
        for (SingleImage image : selectedImages) {
            RefuelingFile file = new RefuelingFile();
            file.setFileUrl(image.getUploadedPath());
            fileList.add(file);
        }
        orderResult.setOilFileList(fileList);
        String cid = orderResult.getOrderCarDTO().getCarId();
        // Only order id, car, time and mileage are sent to the server. The full orderResult is
        // returned to the calling activity only after the server accepts them.
        submitOilOrder(orderResult.getOrderId(), cid, oilTime, mileStr);
    }

    /**
     * Returns true when the mileage is invalid, so callers stop on true. If no previous mileage is
     * known, it always returns false.
     */
    private boolean validateMiles() {
        boolean invalid = false;
        if (milesEdt != null && !TextUtils.isEmpty(lastMile)) {
            if (!TextUtils.isEmpty(lastMile)) {
                String mileStr = milesEdt.getText().toString();
                try {
                    BigDecimal currentMile = new BigDecimal(mileStr);
                    BigDecimal preMile = new BigDecimal(lastMile);
                    // The current reading must be strictly greater than the previous one. Equal
                    // readings are rejected, for example 1200.00 against 1200.
                    if (currentMile.compareTo(preMile) <= 0) {
                        CommonUtils.showToast(getActivity(), R.string.refueling_compile_miles_hint);
                        invalid = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return invalid;
    }

    private void showOilCardUnitPicker(final String carId) {
        if (oilCardUnitList == null || oilCardUnitList.size() <= 0) {
            CommonUtils.showToast(this.getContext(), R.string.no_data);
            return;
        }
        oilCardUnitPicker = new SingleItemSelectWheelView<OilCardUnitBean>(getContext());
        oilCardUnitPicker.setTitle(
                this.getContext().getString(R.string.refueling_card_unit));
        oilCardUnitPicker.setItems(oilCardUnitList);
        oilCardUnitPicker.setSelectedIndex(oilCardUnitIndex);
        oilCardUnitPicker.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {
            @Override
            public String formatText(OilCardUnitBean item) {
                return item.getOrganName();
            }
        });
        oilCardUnitPicker.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {
            @Override
            public void onClick(OilCardUnitBean item) {
                oilCardUnitIndex = oilCardUnitPicker.getSelectedIndex();
                oilCardUnit = item;
                oilCardUnitTv.setText(oilCardUnit.getOrganName());
                loadOilCards(carId, oilCardUnit.getOrganId(), false);
            }
        });
        oilCardUnitPicker.setBottomStyle(1);
        oilCardUnitPicker.show();
    }

    private void loadOilCards(String carId, String belongOrganId, final boolean isLoadByCarId) {
        Map<String, String> params = new HashMap<String, String>();
        if (CommonUtils.isDeployEnabled()) {
            if (CommonUtils.isDeployPrimary()) {
                params.put("deploySign", CarEasyApiConstants.deploySignPrimary);
            } else {
                params.put("deploySign", CarEasyApiConstants.deploySignSecondary);
            }
        } else {
            CommonUtils.putDeploySign(params, "deploySign");
        }
        params.put("organId", organId);
        params.put("belongOrganId", belongOrganId);
        params.put("carId", carId);
        params.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(getContext(), null);
        task.setRequestType(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> response) {
                try {
                    String result = response.get("result").toString();
                    if ("success".equals(result)) {
                        Map map = JsonUtils.toMap(response.get("model").toString());
                        String json = map.get("oilCardList").toString();
                        TypeToken<List<CardBean>> token = new TypeToken<List<CardBean>>() {};
                        List<CardBean> cards = JsonUtils.fromJson(json, token);
                        cardList.clear();
                        if (cards != null && !cards.isEmpty()) {
                            cardList.addAll(cards);
                        }
                        boolean skipFirst = false;
                        // The first card-list response, which comes from the automatic load in
                        // onViewCreated, must not overwrite the card taken from the order. Only
                        // later loads may replace the current card.
                        if (firstCardLoad) {
                            firstCardLoad = false;
                            skipFirst = true;
                        }
                        if (!skipFirst) {
                            if (cardList != null && !cardList.isEmpty()) {
                                // A load triggered with isLoadByCarId true keeps the current card.
                                // Otherwise the first card is auto-picked, but only when it is
                                // bound to a car; if not, the card is cleared.
                                if (!isLoadByCarId) {
                                    CardBean firstCard = cardList.get(0);
                                    if (carBase.getCarId() != null && "YES".equals(firstCard.getHasBindCar())) {
                                        card = firstCard;
                                        oilCardTv.setText(card.getCardNo());
                                    } else {
                                        oilCardTv.setText("");
                                        card = null;
                                    }
                                }
                            }
                        }
                        // After the list is refreshed, the card selector reloads for the same car,
                        // so the picker dialog reflects the same data.
                        if (cardSelector != null) {
                            cardSelector.applyFilter(carBase.getCarId());
                        }
                    } else {
                        String errorMsg = response.get("message").toString();
                        CommonUtils.showToast(getContext(), errorMsg);
                    }
                } catch (Exception e) {
                    // The response can arrive after the fragment is detached; getContext() would
                    // then be null, so no toast is shown.
                    if (!isAdded()) return;
                    String errorMsg = getContext().getString(R.string.data_exception);
                    CommonUtils.showToast(getContext(), errorMsg);
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderFindCardInfoProssUrl, params);
    }

    private void submitOilOrder(String orderId, String carId, String oilTime, String mile) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("isNeedInterceptUrl", "YES");
        params.put("bussinessId", orderId);
        params.put("carId", carId);
        params.put("oilTime", oilTime);
        params.put("mile", mile);
        HttpRequestTask task = new HttpRequestTask(getContext(), null);
        task.setRequestType(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> response) {
                try {
                    String result = response.get("result").toString();
                    if ("success".equals(result)) {
                        Intent intent = new Intent();
                        // The caller receives the edited order as JSON under "order_confirm_data".
                        intent.putExtra("order_confirm_data", new Gson().toJson(orderResult));
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        String errorMsg = response.get("message").toString();
                        CommonUtils.showToast(getContext(), errorMsg);
                    }
                } catch (Exception e) {
                    if (!isAdded()) return;
                    String errorMsg = getContext().getString(R.string.data_exception);
                    CommonUtils.showToast(getContext(), errorMsg);
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderChekMileUrl, params);
    }

    private TextWatcher origFeeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            if (origFeeEdt == null || calcRunnable == null) {
                return;
            }
            // Debounces typing: each change cancels the pending calculation and reschedules it 500
            // ms later.
            handler.removeCallbacks(calcRunnable);
            handler.postDelayed(calcRunnable, 500);
        }
    };

    private TextWatcher realFeeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            if (realFeeEdt == null || calcRunnable == null) {
                return;
            }
            handler.removeCallbacks(calcRunnable);
            handler.postDelayed(calcRunnable, 500);
        }
    };

    // 根据应付金额与实付金额计算折扣百分比
    private Runnable calcRunnable = new Runnable() {
        @Override
        public void run() {
            if (origFeeEdt == null || realFeeEdt == null) {
                return;
            }
            String origText = origFeeEdt.getText().toString().trim();
            String realText = realFeeEdt.getText().toString().trim();
            if (TextUtils.isEmpty(origText)) {
                discountTv.setText("");
                priceValid = false;
                return;
            }
            if (TextUtils.isEmpty(realText)) {
                discountTv.setText("");
                priceValid = false;
                return;
            }
            // Both fields are limited by decimal input filters, so they are expected to parse.
            // Text that BigDecimal rejects would throw here, inside the handler callback.
            BigDecimal origVal = new BigDecimal(origText);
            BigDecimal realVal = new BigDecimal(realText);
            // Leaves the discount blank when the paid amount exceeds the payable amount, or when
            // the payable amount is zero. The zero check keeps the divide below from throwing on a
            // zero divisor.
            if (realVal.compareTo(origVal) == 1 || origVal.signum() == 0) {
                discountTv.setText("");
                priceValid = false;
                return;
            }
            // Ratio to 4 decimals, then scaled to a whole percent. For example, payable 200.00 and
            // paid 180.00 give 0.9000 and then "90". Paid 166.67 of 200.00 gives 0.8334 and then
            // "83".
            BigDecimal ratioVal = realVal.divide(origVal, 4, BigDecimal.ROUND_HALF_UP);
            BigDecimal percentVal = ratioVal.multiply(new BigDecimal("100"))
                    .setScale(0, BigDecimal.ROUND_HALF_UP);
            priceValid = true;
            discountTv.setText(percentVal.toString());
        }
    };
}
