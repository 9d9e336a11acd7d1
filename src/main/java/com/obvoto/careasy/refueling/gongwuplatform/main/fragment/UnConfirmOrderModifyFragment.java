/*
 * Edits an unconfirmed refueling order and resubmits it to the server. onCreate reads the order id
 * and the signed-in user's fields from preferences. onViewCreated binds the views and then starts
 * a request chain: loadApplyModel fetches the driver, car, company, reason and oil-type lists,
 * then calls loadOrderDetail, whose callback copies the order into the form through
 * fillOrderDetail. That step in turn calls loadStations and loadCarLastInfo, and the latter calls
 * loadOilCards. Wheels, popups, a date picker and a driver activity update the shared selected*
 * fields, which submitOrder validates and posts to one of two URLs chosen by the order's history
 * flag.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.DriverSelectorActivity;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.BackEnum;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CarBaseBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.NameDesBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderBaseDTO;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderDetailsModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingApplyModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingCarLastInfoModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingFile;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.SelectDriverEvent;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.StationBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.DescLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.TradeTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.StationLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.BackEnumHolder;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.CarSearchPopup;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.CardSearchPopup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.dialog.DateTimePickerDialog;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DriverBaseBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.PayWayBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 未确认加油订单的修改页面
 */

public class UnConfirmOrderModifyFragment extends BaseFragment implements View.OnClickListener,
        CarSearchPopup.OnCarSelectedListener,
        CardSearchPopup.OnCardSelectedListener {

    /**
     * 司机
     */
    private TextView driverTv;

    /**
     * 车牌号
     */
    private TextView carNoTv;

    /**
     * 加油公司
     */
    private TextView companyTv;

    /**
     * 加油站
     */
    private ContainsEmojiEditText stationEdt;

    /**
     * Icon that opens the station wheel; stationEdt has no click listener, so the user can also
     * type a station name by hand, and submitOrder reads that text.
     */
    private ImageView stationClickIv;

    /**
     * 加油时间
     */
    private TextView timeTv;

    /**
     * 加油理由
     */
    private TextView refuelingTypeTv;

    /**
     * 加油金额
     */
    private ContainsEmojiEditText origFeeEdt;

    /**
     * 实际金额
     */
    private ContainsEmojiEditText realFeeEdt;

    /**
     * 折扣率
     */
    private TextView discountTv;

    /**
     * 支付方式
     */
    private TextView payWayTv;

    /**
     * 油卡单位部分
     */
    private TextView oilCardUnitLabelTv;
    /**
     * Shows selectedOilCardUnit's organ name; tapping it opens the card unit wheel, but only once
     * a car is selected.
     */
    private TextView oilCardUnitTv;
    /**
     * The unit label, value and divider are always shown or hidden together with the card rows, by
     * setOilCardVisible or setBindCardVisible.
     */
    private View oilCardUnitDivider;

    /**
     * 油卡部分
     */
    private TextView oilCardLabelTv;
    /**
     * Shows selectedCard's number; it is also the anchor view passed to the CardSearchPopup in
     * initWheelData.
     */
    private TextView oilCardTv;
    /**
     * Hidden whenever the pay type is not OILCARD, along with the other five card-area views.
     */
    private View oilCardDivider;

    /**
     * 加油升数
     */
    private ContainsEmojiEditText oilVolumeEdt;

    /**
     * 油品
     */
    private TextView oilTypeTv;

    /**
     * 上次里程
     */
    private TextView lastMileTv;

    /**
     * 当前里程
     */
    private ContainsEmojiEditText mileEdt;

    /**
     * 备注
     */
    private ContainsEmojiEditText noteEdt;

    /**
     * 要上传图片的gridview
     */
    private NoScrollGridView picGridView;

    /**
     * 加油理由
     */
    private ContainsEmojiEditText reasonEdt;

    /**
     * 提交按钮
     */
    private BigButton submitButton;

    //关联外部用户标识
    private String externalDriverFlag = "NO";

    //司机列表
    private List<DriverBaseBean> driverList;

    //当前选中
    private DriverBaseBean selectedDriver;

    //车辆列表
    private List<CarBaseBean> carList;

    //当前选中
    private CarBaseBean selectedCar;

    //车牌选择器
    private CarSearchPopup carSelectPresenter;

    //加油公司列表
    private List<NameDesBean> companyList;

    //当前选中
    private NameDesBean selectedCompany;

    //加油公司选择器
    private SingleItemSelectWheelView<NameDesBean> companyWheel;

    //wheel的index保存，以便下次弹出时保持上次的位置
    private int companyWheelIndex;

    //加油站列表
    private List<StationBean> stationList;

    //当前选中
    private StationBean selectedStation;

    //输入的加油站名称
    private String stationName = "";

    //加油站选择器
    private SingleItemSelectWheelView<StationBean> stationWheel;

    //wheel的index保存，以便下次弹出时保持上次的位置
    private int stationWheelIndex;

    //加油理由列表
    private List<NameDesBean> reasonList;

    //当前选中
    private NameDesBean selectedReason;

    //加油理由选择器
    private SingleItemSelectWheelView<NameDesBean> reasonWheel;

    //wheel的index保存，以便下次弹出时保持上次的位置
    private int reasonWheelIndex;

    //油品列表
    private List<NameDesBean> oilTypeList;

    //当前选中
    private NameDesBean selectedOilType;

    //油品选择器
    private SingleItemSelectWheelView<NameDesBean> oilTypeWheel;

    //wheel的index保存，以便下次弹出时保持上次的位置
    private int oilTypeWheelIndex;

    //订单id
    private String orderId;

    //部门id
    private String organId;

    //区域id
    private String areaId;

    //归属来源
    private String belongSource;

    /**
     * Read from the "user_info_car" preferences in onCreate; it defaults to an empty string when
     * the key is absent and is sent as fromOrganName on submit.
     */
    private String organName;
    /**
     * Sent on submit as addUserId, together with the applicant's real name and phone as
     * addRealName and addUserPhone.
     */
    private String userId;
    private String applyUserRealName;
    private String applyUserPhone;

    //订单详情
    private OrderBaseDTO orderDetail;

    /**
     * Refueling time as shown and sent, in "yyyy-MM-dd HH:mm" form once the picker sets it; it
     * starts as the order's stored value and must be non-empty for submitOrder to continue.
     */
    private String oilTime;

    //照片选择器
    private ImageGridManager imageSelector;

    //已经上传的图片
    private ArrayList<SingleImage> uploadedImages;

    /**
     * The order id travels under the "order" argument key, which onCreate reads back, so the
     * fragment keeps the id when the system recreates it.
     */
    public static UnConfirmOrderModifyFragment newInstance(String orderId) {
        UnConfirmOrderModifyFragment fragment = new UnConfirmOrderModifyFragment();
        Bundle args = new Bundle();
        args.putString("order", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs before any view exists, so it only gathers the ids and user fields that the later
     * requests send.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // orderId stays null when the argument is absent or empty; the detail, car-info and submit
        // requests then send it unset.
        if (getArguments() != null) {
            String lookupId = getArguments().getString("order");
            if (!TextUtils.isEmpty(lookupId)) {
                orderId = lookupId;
            }
        }

        // Each value defaults to "" when its key is absent; the values are read once here, so
        // preference changes made while the fragment lives are not seen.
        SharedPreferences preferences = CommonUtils.getPreferences(getContext(), "user_info_car");
        organId = preferences.getString("organid", "");
        belongSource = preferences.getString("belongSource", "");
        areaId = preferences.getString("areaId", "");
        organName = preferences.getString("orgnaname", "");
        userId = preferences.getString("userid", "");
        applyUserRealName = preferences.getString("applyUserRealName", "");
        applyUserPhone = preferences.getString("applyUserPhone", "");
    }

    /**
     * Inflates with attachToRoot false, as a fragment view must be: the fragment manager adds the
     * view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refueling_un_confirm_order_modify_fragment, container, false);
    }

    /**
     * bindViews must run first because the image selector needs picGridView and every later
     * callback writes into the bound views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initImageSelector();
        //加载申请信息
        loadApplyModel();
        // initWheelData also assigns companyList, reasonList and oilTypeList from BackEnumHolder,
        // and loadApplyModel's callback assigns the same fields; whichever assignment runs last
        // decides what the wheels show.
        initWheelData();
    }

    /**
     * Copies the loaded order into the selection fields and the views; it does nothing while
     * orderDetail is null. It is called only from loadOrderDetail's success callback, after
     * loadApplyModel has filled the lookup lists it relies on.
     */
    private void fillOrderDetail() {
        if(null != orderDetail){

            // Only history orders let the driver and car be changed: bindViews never registers
            // click listeners on these two views, so for other orders they stay read-only and show
            // no arrow.
            if ("YES".equals(orderDetail.getIsHistory())) {
                driverTv.setOnClickListener(this);
                driverTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.refueling_info_arrow_down, 0);
                carNoTv.setOnClickListener(this);
                carNoTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.refueling_info_arrow_down, 0);
            }
            // The driver is rebuilt from the order's own fields so that a history-order submit
            // without a new pick still sends the same driver; externalDriverFlag is copied for the
            // same reason.
            if (orderDetail.getDriverUserId() != null) {
                selectedDriver = new DriverBaseBean();
                selectedDriver.setUserId(orderDetail.getDriverUserId());
                selectedDriver.setPhone(orderDetail.getDirverUserPhone());
                selectedDriver.setRealName(orderDetail.getDriverRealName());
                externalDriverFlag = orderDetail.getIsExternalDriver();
                driverTv.setText(getString(R.string.refueling_driver_and_phone_format, orderDetail.getDriverRealName(),orderDetail.getDirverUserPhone() ));
            }
            // With onCreate true, loadCarLastInfo leaves the order's oil type and last mileage
            // untouched and only loads the card units and cards for this car.
            if(orderDetail.getOrderCarDTO() !=null){
                selectedCar = new CarBaseBean();
                selectedCar.setCarId(orderDetail.getOrderCarDTO().getCarId());
                selectedCar.setCarNo(orderDetail.getOrderCarDTO().getCarNo());
                selectedCar.setCarCollectStatusEnum(orderDetail.getOrderCarDTO().getCarCollectStatusEnum());
                selectedCar.setCarDeptName(orderDetail.getOrderCarDTO().getCarDeptName());
                selectedCar.setCarDeptId(orderDetail.getOrderCarDTO().getCarDeptId());

                carNoTv.setText(orderDetail.getOrderCarDTO().getCarNo());

                lastMileTv.setText(orderDetail.getOrderCarDTO().getLastMile());

                mileEdt.setText(orderDetail.getOrderCarDTO().getMile());

                if (selectedCar.getCarId() != null) {
                    loadCarLastInfo(selectedCar.getCarId(), true, false);
                }

            }
            // Sets the driver text again whether or not the order has a driver id.
            driverTv.setText(getString(R.string.refueling_driver_and_phone_format, orderDetail.getDriverRealName(),orderDetail.getDirverUserPhone() ));
            // loadStations(true) fills stationList in the background, so the station wheel can
            // offer stations of the order's company without the company being picked again.
            if (!JsonUtils.isEmpty(orderDetail.getCompanyKey())) {
                selectedCompany = new NameDesBean();
                selectedCompany.setDesc(orderDetail.getCompanyName());
                selectedCompany.setName(orderDetail.getCompanyKey());
                companyTv.setText(orderDetail.getCompanyName());
                loadStations(true);
            }
            //油站
            if (orderDetail.getOilStationId() != null) {
                // A station with an id becomes selectedStation; without an id, the stored name is
                // kept as free text in stationName.
                selectedStation = new StationBean();
                selectedStation.setOilCompany(orderDetail.getCompanyName());
                selectedStation.setOilOrganId(orderDetail.getOilStationId());
                selectedStation.setOilOrganName(orderDetail.getOilStationName());
                selectedStation.setOilOrganAddress(orderDetail.getOilStationAddress());
            }else{
                stationName = orderDetail.getOilStationName();
            }
            stationEdt.setText(orderDetail.getOilStationName());
            // A stored address shows in the read-only text view and hides the edit field;
            // otherwise the text view turns INVISIBLE, keeping its layout space, and the edit
            // field takes its place. submitOrder prefers the text view's content.
            if (!JsonUtils.isEmpty(orderDetail.getOilStationAddress())) {
                oilAddressTv.setVisibility(View.VISIBLE);
                oilAddressEdt.setVisibility(View.GONE);
                oilAddressTv.setText(orderDetail.getOilStationAddress());
            }else{
                oilAddressTv.setVisibility(View.INVISIBLE);
                oilAddressEdt.setVisibility(View.VISIBLE);
            }
            // The time picker stays at its default until the user picks a time, because the
            // timePicker* fields are only set by the picker.
            oilTime = orderDetail.getOilTime();
            timeTv.setText(oilTime);
            // The reason code is kept as the name and its description, looked up through
            // DescLookup, is shown.
            String oilReason = orderDetail.getOilCause();
            if (!JsonUtils.isEmpty(oilReason)) {
                selectedReason = new NameDesBean();
                selectedReason.setName(oilReason);
                String desc = DescLookup.getInstance().getDesc(oilReason);
                selectedReason.setDesc(desc);
                refuelingTypeTv.setText(desc);
            }


           // The looked-up index is used as a position in payWayList, whose order is fixed in
           // bindViews: OILCARD, CASH, BANKCARD, ALIPAY, WECHAT. A negative index leaves
           // selectedPayWay null.
           int index = TradeTypeLookup.getTradeTypeCode(orderDetail.getPayType());
            if (index >= 0 ) {
                selectedPayWay = payWayList.get(index);
                payWayTv.setText(selectedPayWay.getName());
            }
            //油卡、油卡单位参数。
            if (orderDetail.getPossessOrganId() != null) {
                // Unit and card are rebuilt from the order; the card number is shown by
                // setOilCardVisible just below, which shows it only when the pay type is OILCARD.
                selectedOilCardUnit = new OilCardUnitBean();
                selectedOilCardUnit.setOrganName(orderDetail.getPossessOrganName());
                selectedOilCardUnit.setOrganId(orderDetail.getPossessOrganId());
                oilCardUnitTv.setText(orderDetail.getPossessOrganName());
            }
            // Only the card number and id are copied; isBindCard and the other card fields keep
            // their default values.
            if (orderDetail.getOilCardId() != null) {
                selectedCard = new CardBean();
                selectedCard.setCardNo(orderDetail.getOilCardNo());
                selectedCard.setOilCardId(orderDetail.getOilCardId());
            }
            // For any pay type other than OILCARD this hides the card area and clears
            // selectedCard, even if the order carried a card.
            setOilCardVisible("OILCARD".equals(orderDetail.getPayType()));
            // The fee fields are filled before the watchers are attached further down, so these
            // setText calls do not queue a discount recalculation; one explicit delayed run
            // follows instead.
            origFeeEdt.setText(orderDetail.getAmountReceivable());
            realFeeEdt.setText(orderDetail.getOilAmount());
            discountTv.setText(orderDetail.getDiscountRate());
            oilVolumeEdt.setText(orderDetail.getOilVolume());
            // selectedOilType is always created, even when the order has no oil type code;
            // OilTypeLookup already holds oilTypeList because loadApplyModel sets it before
            // calling loadOrderDetail.
            String oilTypeCode = orderDetail.getOilType();
            selectedOilType = new NameDesBean();
            selectedOilType.setName(oilTypeCode);
            String oilType = OilTypeLookup.getInstance().getDesc(oilTypeCode);
            selectedOilType.setDesc(oilType);
            oilTypeTv.setText(oilType);
            noteEdt.setText(orderDetail.getComment());

            // Writes the address text again, falling back to the address of the station built
            // above, or to empty.
            if(!JsonUtils.isEmpty(orderDetail.getOilStationAddress())){
                oilAddressTv.setText(orderDetail.getOilStationAddress());
            }else if(null != selectedStation){
                oilAddressTv.setText(selectedStation.getOilOrganAddress());
            }else{
                oilAddressTv.setText("");
            }

            // Each stored file with a non-empty URL becomes a grid image marked as modified, with
            // its URL as the uploaded path; submitOrder joins these paths into imgUrlStr.
            if(orderDetail.getOilFileList() != null && !orderDetail.getOilFileList().isEmpty()){

                ArrayList<SingleImage> imageList = new ArrayList<>();
                for(RefuelingFile refuelingApplyFile: orderDetail.getOilFileList()){
                    if(!JsonUtils.isEmpty(refuelingApplyFile.getFileUrl())){
                        String filePath = refuelingApplyFile.getFileUrl();
                        SingleImage image = new SingleImage(filePath, false);
                        image.setModify(true);
                        image.setUploadedPath(filePath);
                        imageList.add(image);
                    }
                }
                imageSelector.setImages(imageList);

            }

            // Attached only now, so that typing afterwards recalculates the discount while the
            // restored values above did not trigger the watchers.
            origFeeEdt.addTextChangedListener(amountWatcher);
            realFeeEdt.addTextChangedListener(rateWatcher);
            // Removing any pending run first keeps a single calculation queued; it runs 500 ms
            // later with the restored fees.
            handler.removeCallbacks(rateCalculator);
            handler.postDelayed(rateCalculator, 500);


            // The required-picture marker follows the same rule that submitOrder applies: it is
            // always shown for non-history orders, and for history orders only when
            // RefuelingUrls.fuelStatusA is "YES".
            if("YES".equals(orderDetail.getIsHistory())){
                if("YES".equals(RefuelingUrls.fuelStatusA)){
                    picNeedImage.setVisibility(View.VISIBLE);
                }else{
                    picNeedImage.setVisibility(View.GONE);
                }

            }else{
                picNeedImage.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Looks up every form view and registers this fragment as the click listener for the
     * selectable fields; the driver and car views are left without listeners here.
     */
    private void bindViews(View parent) {
        driverTv = parent.findViewById(R.id.show_driver_tv);
        carNoTv = parent.findViewById(R.id.show_car_no_tv);
        companyTv = parent.findViewById(R.id.show_company_tv);
        companyTv.setOnClickListener(this);

        stationEdt = parent.findViewById(R.id.show_station_tv);

        stationClickIv = parent.findViewById(R.id.station_tv_click);
        stationClickIv.setOnClickListener(this);

        timeTv = parent.findViewById(R.id.show_time_tv);
        timeTv.setOnClickListener(this);
        refuelingTypeTv = parent.findViewById(R.id.show_refueling_type_tv);
        refuelingTypeTv.setOnClickListener(this);
        origFeeEdt = parent.findViewById(R.id.show_orig_fee_edt);
        // The fee, volume and mileage fields each get decimal input filters, with the limits
        // passed as the second and third arguments (5/2 here, 4/2 for volume, 7/2 for mileage).
        origFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(origFeeEdt, 5, 2));
        realFeeEdt = parent.findViewById(R.id.show_real_fee_edt);
        realFeeEdt.setFilters(DecimalInputUtils.decimalInputFilters(realFeeEdt, 5, 2));
        discountTv = parent.findViewById(R.id.show_discount_tv);
        payWayTv = parent.findViewById(R.id.show_pay_way_tv);
        payWayTv.setOnClickListener(this);
        oilCardUnitLabelTv = parent.findViewById(R.id.oil_card_unit_tv);
        oilCardUnitDivider = parent.findViewById(R.id.oil_card_unit_divider);
        oilCardUnitTv = parent.findViewById(R.id.show_oil_card_unit_tv);
        oilCardUnitTv.setOnClickListener(this);
        oilCardLabelTv = parent.findViewById(R.id.oil_card_tv);
        oilCardDivider = parent.findViewById(R.id.oil_card_divider);
        oilCardTv = parent.findViewById(R.id.show_oil_card_tv);
        oilCardTv.setOnClickListener(this);
        oilVolumeEdt = parent.findViewById(R.id.amount_oils_edt);
        oilVolumeEdt.setFilters(DecimalInputUtils.decimalInputFilters(oilVolumeEdt, 4, 2));
        oilTypeTv = parent.findViewById(R.id.show_oils_tv);
        oilTypeTv.setOnClickListener(this);
        lastMileTv = parent.findViewById(R.id.last_miles_edt);
        mileEdt = parent.findViewById(R.id.miles_edt);
        mileEdt.setFilters(DecimalInputUtils.decimalInputFilters(mileEdt, 7, 2));
        noteEdt = parent.findViewById(R.id.note_edt);
        picGridView = parent.findViewById(R.id.pic_grid_view);
        reasonEdt = parent.findViewById(R.id.input_reason_et);
        submitButton = parent.findViewById(R.id.submit_btn);
        submitButton.setText(R.string.tijiaostr);

        // The address text view and edit field are bound here; fillOrderDetail decides which of
        // the two is visible.
        oilAddressTv = parent.findViewById(R.id.show_oil_address_tv);

        submitButton.setOnClickListener(this);

        oilAddressEdt = parent.findViewById(R.id.show_oil_address_edt);

        // Shown by default; fillOrderDetail hides it for history orders when fuelStatusA is not
        // "YES".
        picNeedImage = parent.findViewById(R.id.pic_need_image);
        picNeedImage.setVisibility(View.VISIBLE);

        // The order of these five entries is relied on by fillOrderDetail, which turns the order's
        // pay type into a position in this list through TradeTypeLookup.
        payWayList.add(new PayWayBean(getString(R.string.car_easy_refueling_way_card), "OILCARD"));
        payWayList.add(new PayWayBean(getString(R.string.car_easy_refueling_way_money), "CASH"));
        payWayList.add(new PayWayBean(getString(R.string.refueling_way_card), "BANKCARD"));
        payWayList.add(new PayWayBean(getString(R.string.refueling_way_alipay), "ALIPAY"));
        payWayList.add(new PayWayBean(getString(R.string.refueling_way_wx), "WECHAT"));

    }

    /**
     * Binds the picture grid to an ImageGridManager that holds both the preloaded order images and
     * any the user adds; submitOrder reads its uploaded images.
     */
    private void initImageSelector() {
        imageSelector = ImageGridManager.newInstance(getActivity(), picGridView, 5,
                R.drawable.car_easy_photo_add_normal);
    }

    /**
     * Used when restoring the order; showing keeps the current selectedCard, while hiding also
     * drops it, so a non-card pay type never submits card fields.
     */
    private void setOilCardVisible(boolean visible) {
        if (visible) {
            oilCardUnitDivider.setVisibility(View.VISIBLE);
            oilCardUnitLabelTv.setVisibility(View.VISIBLE);
            oilCardUnitTv.setVisibility(View.VISIBLE);
            oilCardDivider.setVisibility(View.VISIBLE);
            oilCardLabelTv.setVisibility(View.VISIBLE);
            oilCardTv.setVisibility(View.VISIBLE);
            // Shows the restored card number, or blanks the row when the order had no card.
            if (selectedCard != null) {
                oilCardTv.setText(selectedCard.getCardNo());
            } else {
                oilCardTv.setText("");
            }
        } else {
            oilCardUnitDivider.setVisibility(View.GONE);
            oilCardUnitLabelTv.setVisibility(View.GONE);
            oilCardUnitTv.setVisibility(View.GONE);
            oilCardDivider.setVisibility(View.GONE);
            oilCardLabelTv.setVisibility(View.GONE);
            oilCardTv.setVisibility(View.GONE);
            selectedCard = null;
            oilCardTv.setText("");
        }
    }

    /**
     * Used when the user picks a pay way. On show, the first buffered card is kept only when its
     * getCarId value equals the order's oil card id; otherwise the card selection is cleared. An
     * empty buffer leaves selectedCard as it was.
     */
    private void setBindCardVisible(boolean visible) {
        if (visible) {
            oilCardUnitDivider.setVisibility(View.VISIBLE);
            oilCardUnitLabelTv.setVisibility(View.VISIBLE);
            oilCardUnitTv.setVisibility(View.VISIBLE);
            oilCardDivider.setVisibility(View.VISIBLE);
            oilCardLabelTv.setVisibility(View.VISIBLE);
            oilCardTv.setVisibility(View.VISIBLE);

            if (!cardsBuffer.isEmpty()) {
                CardBean card = cardsBuffer.get(0);

                // Reads orderDetail, so it relies on the order detail having been loaded before a
                // pay way is picked.
                if (orderDetail.getOilCardId() != null) {
                    if(orderDetail.getOilCardId().equals(card.getCarId())){
                        selectedCard = card;
                        oilCardTv.setText(selectedCard.getCardNo());
                    }else{
                        selectedCard = null;
                        oilCardTv.setText("");
                    }

                }else{
                    selectedCard = null;
                    oilCardTv.setText("");
                }

            }

        } else {
            oilCardUnitDivider.setVisibility(View.GONE);
            oilCardUnitLabelTv.setVisibility(View.GONE);
            oilCardUnitTv.setVisibility(View.GONE);
            oilCardDivider.setVisibility(View.GONE);
            oilCardLabelTv.setVisibility(View.GONE);
            oilCardTv.setVisibility(View.GONE);
            selectedCard = null;
            oilCardTv.setText("");
        }
    }


    /**
     * Dispatches by view id. The driver and car ids only arrive here for history orders, because
     * only fillOrderDetail registers listeners on those views.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.show_company_tv) {
            showCompanySelector();
        } else if (view.getId() == R.id.station_tv_click) {
            showStationSelector();
        } else if (view.getId() == R.id.show_time_tv) {
            showTimePicker();
        } else if (view.getId() == R.id.show_refueling_type_tv) {
            showReasonSelector();
        } else if (view.getId() == R.id.show_oils_tv) {
            showOilTypeSelector();
        } else if (view.getId() == R.id.show_pay_way_tv) {
            showPayWaySelector();
        } else if (view.getId() == R.id.show_oil_card_tv) {
            showOilCardSelector();
        } else if (view.getId() == R.id.submit_btn) {
            submitOrder();
        } else if (view.getId() == R.id.show_oil_card_unit_tv) {
            // The unit wheel needs a car; with none selected, the tap does nothing and shows no
            // message.
            if (selectedCar != null) {
                showOilCardUnitSelector(selectedCar.getCarId());
            }
        } else if (view.getId() == R.id.show_car_no_tv) {
            showCarSelector();
        }else if (view.getId() == R.id.show_driver_tv) {
            startDriverSelector();
        }
    }

    /**
     * 弹出所有司机的列表
     */
    private void startDriverSelector() {
        // The driver list is not put in the intent; it travels in a sticky EventBus event posted
        // just after the start, so the driver activity can still receive it when it subscribes
        // later.
        Intent intent = new Intent(getActivity(), DriverSelectorActivity.class);
        SelectDriverEvent event = new SelectDriverEvent();
        event.setDriverList(driverList);
        // Request code 123 is the value onActivityResult checks for.
        startActivityForResult(intent, 123);
        EventBus.getDefault().postSticky(event);
    }

    /**
     * Handles only the driver picker's result with RESULT_OK; a cancelled pick leaves the current
     * driver unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {//选择司机
            // The driver comes back as JSON under "driver" and the external-driver flag under
            // "external_driver"; Gson returns null for a null string, and the driver text is then
            // cleared.
            String selectedDriverStr = data.getStringExtra("driver");
            externalDriverFlag = data.getStringExtra("external_driver");
            selectedDriver = new Gson().fromJson(selectedDriverStr, DriverBaseBean.class);
            if (selectedDriver != null) {
                driverTv.setText(getString(R.string.refueling_driver_and_phone_format, selectedDriver.getRealName(), selectedDriver.getPhone()));
            } else {
                driverTv.setText("");
            }
        }
    }

    /**
     * carSelectPresenter is created in loadApplyModel's callback along with carList, so the
     * non-empty check also stops the popup from opening before that response.
     */
    private void showCarSelector() {
        if (carList != null && carList.size() > 0) {
            carSelectPresenter.show();
        } else {
            CommonUtils.showMessage(getActivity(), R.string.no_data);
        }
    }

    /**
     * 油卡的选项改变时执行。
     *
     * @param card 选中的油卡。
     */
    @Override
    public void onCardSelected(CardBean card) {
        // Called by CardSearchPopup; both branches show the card number, and a null card clears
        // the row.
        selectedCard = card;
        if (selectedCard != null) {
            if (selectedCard.isBindCard()) {
                oilCardTv.setText(selectedCard.getCardNo());
            } else {
                oilCardTv.setText(selectedCard.getCardNo());
            }
        } else {
            oilCardTv.setText("");
        }
    }

    /**
     * Created in initWheelData over cardsBuffer; loadOilCards only clears and refills that list
     * and never reassigns it, then calls applyFilter.
     */
    private CardSearchPopup cardBinder;

    /**
     * 初始化弹窗数据。
     */
    private void initWheelData() {
        // Initial lists come from BackEnumHolder, which loadOrderDetail fills from its response;
        // the wheels for reasons and oil types are built lazily from whichever list is current on
        // first show.
        cardBinder = new CardSearchPopup(getActivity(), oilCardTv, cardsBuffer);
        cardBinder.setOnCardSelectedListener(this);

        companyList = BackEnumHolder.getInstance().getNameDescList();
        BackEnum backEnum = BackEnumHolder.getInstance().getBackEnum();
        // Without a cached BackEnum, the reason and oil type lists stay as they are until
        // loadApplyModel's callback fills them.
        if(null != backEnum){
            reasonList = backEnum.getOilReasonList();
            oilTypeList = backEnum.getOilTypeList();
        }
    }

    /**
     * 加油公司
     */
    private void showCompanySelector() {
        // The wheel is built once and reused, so it keeps the companyList it was given on its
        // first show; companyWheelIndex makes it reopen at the last picked row.
        if (companyList != null && companyList.size() > 0) {
            if (companyWheel == null) {
                companyWheel = new SingleItemSelectWheelView<>(getActivity());
                companyWheel.setTitle(getActivity().getString(R.string.oil_company));
                companyWheel.setItems(companyList);
                companyWheel.setSelectedIndex(companyWheelIndex);
                companyWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                    @Override
                    public String formatText(NameDesBean object) {
                        return object.getDesc();
                    }
                });
                companyWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                    @Override
                    public void onClick(NameDesBean object) {
                        companyWheelIndex = companyWheel.getSelectedIndex();
                        // A new company invalidates the station: the station wheel index, the
                        // selection and the text are reset, and the stations are reloaded for the
                        // new company key.
                        stationWheelIndex = 0;
                        selectedCompany = object;
                        companyTv.setText(selectedCompany.getDesc());
                        selectedStation = null;
                        stationEdt.setText("");
                        loadStations(false);
                    }
                });
                companyWheel.setBottomStyle(1);
            }
            companyWheel.show();
        } else {
            CommonUtils.showMessage(getActivity(), R.string.no_data);
        }
    }

    /**
     * 加油站
     */
    private void showStationSelector() {
        // Needs a company and a loaded station list; the wheel is rebuilt on each call so it
        // always shows the latest stationList from loadStations.
        if (selectedCompany == null) {
            CommonUtils.showError(getActivity(), getString(R.string.car_easy_refueling_apply_company_first));
        } else if (stationList == null || stationList.size() < 1) {
            CommonUtils.showMessage(getActivity(), R.string.no_data);
        } else {
            stationWheel = new SingleItemSelectWheelView<>(getActivity());
            stationWheel.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_station));
            stationWheel.setItems(stationList);
            stationWheel.setSelectedIndex(stationWheelIndex);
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
                    stationEdt.setText(selectedStation.getOilOrganName());
                    // The picked station's address only fills the edit field when the order had no
                    // stored address; otherwise the read-only address text is kept.
                    if(JsonUtils.isEmpty(orderDetail.getOilStationAddress())){
                        oilAddressEdt.setText(selectedStation.getOilOrganAddress());
                    }

                    stationWheelIndex = stationWheel.getSelectedIndex();
                }
            });
            stationWheel.setBottomStyle(1);
            stationWheel.show();
        }
    }

    /**
     * All of month, day and year being 0 means no time has been picked yet, so the picker opens at
     * the current time instead.
     */
    private int timePickerMonth = 0;
    private int timePickerDay = 0;
    private int timePickerYear = 0;
    private int timePickerHour = 0;
    /**
     * Captured once when the fragment is constructed, so the picker's default time is the
     * fragment's creation time, not the moment the picker opens.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Minute and second texts as the picker returns them; they are parsed back to ints when the
     * picker reopens, which only happens once they have been set.
     */
    private String timePickerMinuteText = "";
    private String timePickerSecondText = "";
    private String timeSlotFlagText = "0";

    /**
     * 加油时间
     */
    private void showTimePicker() {
        DateTimePickerDialog dlg = new DateTimePickerDialog(getActivity(), getString(R.string.oil_time));
        // On first open only an hour and minute are passed; after a pick, all six saved values are
        // passed back so the dialog reopens at the chosen time.
        if (timePickerMonth == 0 && timePickerDay == 0 && timePickerYear == 0) {
            dlg.setDefaultTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dlg.setDefaultValues(timePickerHour, timePickerMonth, timePickerDay, timePickerYear, Integer.parseInt(timePickerMinuteText), Integer.parseInt(timePickerSecondText));
        }

        dlg.useBottomStyle(1);
        dlg.show();
        // Registering the listener after show() still works, because the listener is only needed
        // once the user confirms.
        dlg.setOnDateTimeSelectedListener(new DateTimePickerDialog.OnDateTimeSelectedListener() {
            @Override
            public void onClick(int hour, int month, int day, int year, String mimute, String second) {
                timePickerHour = hour;
                timePickerMonth = month;
                timePickerDay = day;
                timePickerYear = year;
                timePickerMinuteText = mimute;
                timePickerSecondText = second;

                // The saved parts are joined into one string, which DateUtils2 parses and formats
                // into the "yyyy-MM-dd HH:mm" form that oilTime is shown and sent in.
                String tempDate = timePickerMonth + "-" + timePickerDay + "-" + timePickerYear + " " + timePickerMinuteText + ":" + timePickerSecondText;
                oilTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(tempDate, "yyyy-MM-dd HH:mm"));
                timeTv.setText(oilTime);
                //刷新车辆信息
                lastMile = "";
                // A new time can change the car's last mileage on the server, so the shown value
                // is cleared and reloaded; changeTime true keeps the chosen card unit and card.
                lastMileTv.setText("");
                if (selectedCar != null) {
                    loadCarLastInfo(selectedCar.getCarId(), false, true);
                }
            }
        });

    }

    /**
     * 加油理由
     */
    private void showReasonSelector() {
        // Same lazy single-build pattern as the company wheel; reasonWheelIndex restores the last
        // picked row.
        if (reasonList != null && reasonList.size() > 0) {
            if (reasonWheel == null) {
                reasonWheel = new SingleItemSelectWheelView<>(getActivity());
                reasonWheel.setTitle(getActivity().getString(R.string.car_easy_refueling_apply_reason));
                reasonWheel.setItems(reasonList);
                reasonWheel.setSelectedIndex(reasonWheelIndex);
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
                        refuelingTypeTv.setText(selectedReason.getDesc());
                        reasonWheelIndex = reasonWheel.getSelectedIndex();
                    }
                });
                reasonWheel.setBottomStyle(1);
            }
            reasonWheel.show();
        } else {
            CommonUtils.showMessage(getActivity(), R.string.no_data);
        }
    }

    /**
     * 油品
     */
    private void showOilTypeSelector() {
        // Built once over oilTypeList; loadCarLastInfo can later replace selectedOilType without
        // moving this wheel's position.
        if (oilTypeList != null && oilTypeList.size() > 0) {
            if (oilTypeWheel == null) {
                oilTypeWheel = new SingleItemSelectWheelView<>(getActivity());
                oilTypeWheel.setTitle(getActivity().getString(R.string.oil_style_oils));
                oilTypeWheel.setItems(oilTypeList);
                oilTypeWheel.setSelectedIndex(oilTypeWheelIndex);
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
                        oilTypeTv.setText(selectedOilType.getDesc());
                        oilTypeWheelIndex = oilTypeWheel.getSelectedIndex();
                    }
                });
                oilTypeWheel.setBottomStyle(1);
            }
            oilTypeWheel.show();
        } else {
            CommonUtils.showMessage(getActivity(), R.string.no_data);
        }
    }

    /**
     * Fetches the stations of selectedCompany, which must be non-null since its name is sent as
     * companyKey. The flag only switches the task mode between 2 and 0.
     */
    private void loadStations(final boolean isCallFromOnCreate) {
        Map<String, String> param = new HashMap<>();
        param.put("companyKey", selectedCompany.getName());
        param.put( "organId", organId);
        param.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        if(isCallFromOnCreate){
            task.setMode(2);
        }else{
            task.setMode(0);
        }

        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> map) {
                try {
                    // A server failure shows the server's message and keeps the previous
                    // stationList.
                    if (!"success".equals(map.get("result").toString())) {
                        String message = map.get("message").toString();
                        CommonUtils.showError(getActivity(), message);
                    } else {
                        String stationListStr = JsonUtils.parseMap(map.get("model").toString())
                                .get("oilStationList").toString();
                        TypeToken<List<StationBean>> listType = new TypeToken<List<StationBean>>() {
                        };
                        // The station list is nested as model.oilStationList in the response and
                        // is parsed with a TypeToken so Gson yields StationBean elements.
                        stationList = JsonUtils.fromJsonToken(stationListStr, listType);
                    }
                } catch (Exception e) {
                    // Any parse problem, such as a missing key or malformed JSON, empties the
                    // list, so the station wheel then shows the no-data message.
                    stationList = null;
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderFindOilStationInfoUrl, param);
    }

    //==========支付方式部分的相关内容-开始============
    //支付方式列表
    private List<PayWayBean> payWayList = new ArrayList<>();

    //当前选中
    PayWayBean selectedPayWay;

    //支付方式选择器
    private SingleItemSelectWheelView<PayWayBean> payWayWheel;

    //wheel的index保存，以便下次弹出时保持上次的位置
    private int payWayWheelIndex;

    //==========支付方式部分的相关内容-结束============

    //==========油卡单位部分的相关内容-开始============

    //油卡单位列表
    private List<OilCardUnitBean> oilCardUnitBuffer = new ArrayList<>();

    //当前选中
    private OilCardUnitBean selectedOilCardUnit;

    //油卡单位选择器
    private SingleItemSelectWheelView<OilCardUnitBean> oilCardUnitWheel;

    //wheel的index保存，以便下次弹出时保持上次的位置
    private int oilCardUnitWheelIndex;

    //==========油卡单位部分的相关内容-结束============

    //==========油卡部分的相关内容-开始============

    //油卡列表
    private List<CardBean> cardsBuffer = new ArrayList<>();

    //当前选中
    private CardBean selectedCard;

    //==========油卡部分的相关内容-结束============

    //车辆最新里程
    private String lastMile;

    //加油站地址
    private TextView oilAddressTv;

    /**
     * Editable address used when the order has no stored station address; a station pick fills it,
     * and submitOrder sends it when the read-only address text is empty.
     */
    private ContainsEmojiEditText oilAddressEdt;

    /**
     * Marker next to the picture grid showing whether pictures are required.
     */
    private ImageView picNeedImage;


    /**
     * 展示支付方式。
     */
    private void showPayWaySelector() {
        // Built once over the fixed payWayList; for OILCARD, setBindCardVisible is called to show
        // the card area and reselect a card, and for other types it is called to hide and clear
        // it.
        if (payWayWheel == null) {
            //初始化支付方式选择器
            payWayWheel = new SingleItemSelectWheelView<PayWayBean>(getActivity());
            payWayWheel.setTitle(getActivity().getString(R.string.refueling_pay_way));
            payWayWheel.setItems(payWayList);
            payWayWheel.setSelectedIndex(payWayWheelIndex);
            payWayWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<PayWayBean>() {

                @Override
                public String formatText(PayWayBean object) {
                    return object.getName();
                }

            });
            payWayWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<PayWayBean>() {

                @Override
                public void onClick(PayWayBean object) {
                    // The card area is updated before selectedPayWay is replaced, and the wheel
                    // index is saved so the wheel reopens at this row.
                    if (object != null) {
                        payWayTv.setText(object.getName());
                        //调整连带区域的可见性
                        setBindCardVisible(object.getPayType().equals("OILCARD"));

                        selectedPayWay = object;
                        payWayWheelIndex = payWayWheel.getSelectedIndex();
                    }
                }

            });
            payWayWheel.setBottomStyle(1);
        }
        //调用弹窗
        payWayWheel.show();
    }

    /**
     * 油卡弹窗。
     */
    private void showOilCardSelector() {
        // The card popup lists only cards matching the selected car, so a car is required first.
        if (selectedCar == null) {
            CommonUtils.showMessage(getActivity(), R.string.refueling_select_car_first);
        } else {

            cardBinder.applyFilter(selectedCar.getCarId());
            cardBinder.show();

        }
    }

    /**
     * 加载车辆相关信息。
     *
     * @param carId      车辆id。
     * @param onCreate   是否为首次打开页面时执行的。
     * @param changeTime 是否因修改加油时间而执行的。
     */
    private void loadCarLastInfo(String carId, final boolean onCreate, final boolean changeTime) {
        // Loads the car's latest refueling info for the chosen time. With onCreate true, the
        // order's oil type and last mileage are kept; otherwise they are replaced by the server's.
        // changeTime true keeps any chosen card unit and is passed on to loadOilCards so the card
        // is not reselected.
        Map<String, String> param = new HashMap<>();
        param.put("carId", carId);
        param.put("oilTime", oilTime);
        param.put("organId", organId);
        param.put("bussinessId", orderId);
        // deploySign is one of two constants when a deploy mode is set; otherwise CommonUtils
        // fills it.
        if (CommonUtils.hasDeployMode()) {
            if(CommonUtils.isDeployModeB()){
                param.put("deploySign", CarEasyApiConstants.placeholderTextB);
            }else{
                param.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDeploySign(param, "deploySign");
        }
        param.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        task.setMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {

            @Override
            public void onComplete(Map<String, Object> map) {
                try {
                    // Server failure shows its message; any exception while parsing or applying
                    // the model shows the generic data error instead.
                    if (!"success".equals(map.get("result").toString())) {
                        String message = map.get("message").toString();
                        CommonUtils.showError(getActivity(), message);
                    } else {
                        RefuelingCarLastInfoModel model = JsonUtils.fromJson(map.get("model").toString(),RefuelingCarLastInfoModel.class);
                        if (model == null) {
                            CommonUtils.showError(getActivity(), getString(R.string.data_exception));
                        } else {
                            if(model.getOrderBaseDTO() != null){

                                OrderBaseDTO orderBaseDTO = model.getOrderBaseDTO();
                                //最新的油品参数
                                if (!JsonUtils.isEmpty(orderBaseDTO.getOilTypeDesc()) && !onCreate) {
                                    // Clearing first means that when the server sends a
                                    // description but no code, the oil type ends up empty and must
                                    // be picked again.
                                    selectedOilType = null;
                                    oilTypeTv.setText("");
                                }

                                //获取当前车辆的最新里程
                                if(!onCreate){
                                    // An empty or "null" mileage from the server becomes "0.00";
                                    // any positive current mileage, for example "15000", then
                                    // passes checkMileage.
                                    if(null != orderBaseDTO.getOrderCarDTO()){
                                        lastMile = orderBaseDTO.getOrderCarDTO().getMile();
                                        if(TextUtils.isEmpty(lastMile) || "null".equals(lastMile)){
                                            lastMile = "0.00";
                                        }
                                        lastMileTv.setText(StringDefaults.orEmpty(lastMile));
                                        //里程更新完成后，检测现有里程数是否符合要求。
                                        checkMileage();
                                    }
                                }
                                // Both the code and the description are needed to rebuild the oil
                                // type; only for loads not tied to the page opening.
                                if (!JsonUtils.isEmpty(orderBaseDTO.getOilTypeDesc()) && !JsonUtils.isEmpty(orderBaseDTO.getOilType()) &&  !onCreate) {

                                    NameDesBean nameDesBean = new NameDesBean();
                                    nameDesBean.setDesc(orderBaseDTO.getOilTypeDesc());
                                    nameDesBean.setName(orderBaseDTO.getOilType());
                                    selectedOilType = nameDesBean;
                                    oilTypeTv.setText(selectedOilType.getDesc());

                                }
                            }

                            List<OilCardUnitBean> oilCardUnitBeanList = model.getOilCardList();
                            if (oilCardUnitBeanList != null && !oilCardUnitBeanList.isEmpty()) {
                                // The unit buffer is replaced only by a non-empty server list; an
                                // empty list keeps the previous units.
                                oilCardUnitBuffer.clear();
                                oilCardUnitBuffer.addAll(oilCardUnitBeanList);
                                //如果没有已经选择的加油卡单位，默认为列表第一条。
                                if (!changeTime && selectedOilCardUnit == null) {
                                    // The first unit becomes the default only when none is chosen
                                    // and the time was not just changed; after onCarSelected,
                                    // which clears the unit, this always picks the first.
                                    selectedOilCardUnit = oilCardUnitBuffer.get(0);
                                    oilCardUnitTv.setText(selectedOilCardUnit.getOrganName());
                                }

                                //加载油卡的对应信息
                                if (orderDetail.getOrderCarDTO() != null) {
                                    // Cards are loaded for the order's own car id and the current
                                    // unit's organ id; changeTime is passed as loadOilCards'
                                    // onCreate flag, which stops the first card being
                                    // auto-selected.
                                    loadOilCards(orderDetail.getOrderCarDTO().getCarId(), selectedOilCardUnit.getOrganId(), changeTime);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showError(getActivity(), getString(R.string.data_exception));
                }
            }

        });
        task.execute(RefuelingUrls.oilOrderFindCarOilInfoUrl, param);
    }

    /**
     * 检测当前里程是否大于上次里程。
     */
    private boolean checkMileage() {
        // Returns true only when both mileages parse and the current one is not greater than the
        // last. With last "1000.00" and current "1000", compareTo gives 0 (scale is ignored), so a
        // message is shown and true is returned.
        if (mileEdt == null || TextUtils.isEmpty(lastMile) || TextUtils.isEmpty(lastMile)) {
            return false;
        }

        boolean isMileageErr = false;

        String mileStr = mileEdt.getText().toString();

        try {

            // An unparsable current value, such as an empty field, throws here; the error is only
            // printed and false is returned, so submitOrder's separate empty check is what blocks
            // an empty field.
            BigDecimal newMile = new BigDecimal(mileStr);
            BigDecimal oldMile = new BigDecimal(lastMile);
            if (newMile.compareTo(oldMile) <= 0) {
                CommonUtils.showMessage(getActivity(), R.string.refueling_compile_miles_hint);
                isMileageErr = true;
            }

        } catch (Exception x) {
            x.printStackTrace();
        }

        return isMileageErr;
    }

    /**
     * 加油卡单位选择器。
     */
    private void showOilCardUnitSelector(final String carId) {
        // The wheel is rebuilt each time over the latest units; picking one reloads cards with
        // onCreate false, so the first card bound to the car may be auto-selected.
        if (oilCardUnitBuffer != null && oilCardUnitBuffer.size() > 0) {
            oilCardUnitWheel = new SingleItemSelectWheelView<>(getContext());
            oilCardUnitWheel.setTitle(getContext().getString(R.string.refueling_card_unit));
            oilCardUnitWheel.setItems(oilCardUnitBuffer);
            oilCardUnitWheel.setSelectedIndex(oilCardUnitWheelIndex);
            oilCardUnitWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {

                @Override
                public String formatText(OilCardUnitBean object) {
                    return object.getOrganName();
                }

            });
            oilCardUnitWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {

                @Override
                public void onClick(OilCardUnitBean object) {
                    oilCardUnitWheelIndex = oilCardUnitWheel.getSelectedIndex();
                    selectedOilCardUnit = object;
                    oilCardUnitTv.setText(selectedOilCardUnit.getOrganName());
                    loadOilCards(carId, selectedOilCardUnit.getOrganId(), false);
                }

            });
            oilCardUnitWheel.setBottomStyle(1);
            oilCardUnitWheel.show();
        } else {
            CommonUtils.showMessage(getContext(), R.string.no_data);
        }
    }

    /**
     * 首次加载油卡列表时不改动已选的油卡。
     */
    private boolean firstCardLoadFlag = true;

    /**
     * 加载油卡列表
     */
    private void loadOilCards(String carId, String belongOrganId, final boolean onCreate) {
        // Loads the cards that the given unit holds for the car into cardsBuffer, which the card
        // popup filters.
        Map<String, String> param = new HashMap<>();
        if (CommonUtils.hasDeployMode()) {
            if(CommonUtils.isDeployModeB()){
                param.put("deploySign", CarEasyApiConstants.placeholderTextB);
            }else{
                param.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDeploySign(param, "deploySign");
        }

        param.put("organId", organId);
        param.put("belongOrganId", belongOrganId);
        param.put("carId", carId);
        param.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(getContext(), null);
        task.setMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {

            @Override
            public void onComplete(Map<String, Object> map) {
                try {
                    if (!"success".equals(map.get("result").toString())) {
                        String message = map.get("message").toString();
                        CommonUtils.showError(getContext(), message);
                    } else {
                        Map<String, Object> resultModel = JsonUtils.parseMap(map.get("model").toString());
                        TypeToken<List<CardBean>> listType = new TypeToken<List<CardBean>>() {
                        };
                        List<CardBean> newCardList = JsonUtils.fromJsonToken(resultModel.get("oilCardList")
                                .toString(), listType);
                        // The buffer is always emptied on success, so a unit with no cards leaves
                        // the popup empty.
                        cardsBuffer.clear();
                        if (newCardList != null && !newCardList.isEmpty()) {
                            cardsBuffer.addAll(newCardList);
                        }

                        // The first response after the fragment opens never changes selectedCard,
                        // so the order's restored card survives the initial load.
                        if(firstCardLoadFlag){
                            firstCardLoadFlag = false;
                        }else{


                            // On later loads, when auto-selection is allowed, the first card is
                            // taken only if it reports a bound car ("YES"); otherwise the card
                            // selection is cleared.
                            if(null != cardsBuffer && !cardsBuffer.isEmpty() && !onCreate){
                                CardBean getCardInfo = cardsBuffer.get(0);
                                if(null != selectedCar.getCarId() && "YES".equals(getCardInfo.getHasBindCar())){
                                    selectedCard = getCardInfo;
                                    oilCardTv.setText(selectedCard.getCardNo());

                                }else{
                                    oilCardTv.setText("");
                                    selectedCard = null;
                                }


                            }

                        }

                        // Reapplies the car filter so the popup shows the refreshed buffer.
                        if (cardBinder != null) { cardBinder.applyFilter(selectedCar.getCarId()); }
                    }
                } catch (Exception e) {
                    // After the fragment is detached, getContext() can return null, so the error
                    // message is only shown while the fragment is added.
                    if (isAdded()) {
                        CommonUtils.showError(getContext(), getContext().getString(R.string.data_exception));
                    }
                }

            }

        });
        task.execute(RefuelingUrls.oilOrderFindCardInfoProssUrl, param);
    }

    /**
     * 提交
     */
    private void submitOrder() {
        // Validates in a fixed order and stops at the first failure with a message; only when
        // every check passes are the parameters built and the request sent.
        if(null != orderDetail){

            // Only history orders can change the driver and car, so only they must have both
            // selected.
            if ("YES".equals(orderDetail.getIsHistory())) {
        if (selectedDriver == null) {
            CommonUtils.showError(getActivity(), getString(R.string.selectdriver));
            return;
        }
        if (selectedCar == null) {
            CommonUtils.showError(getActivity(), getString(R.string.selectcarno));
            return;
        }
            }
            // The typed station text is read here and later matched against stationList to decide
            // whether a station id can be sent.
            stationName = stationEdt.getText().toString().trim();
        if (selectedCompany == null) {
            CommonUtils.showError(getActivity(), getString(R.string.car_easy_refueling_execute_choose_company));
        } else if (TextUtils.isEmpty(oilTime)) {
            CommonUtils.showError(getActivity(), getString(R.string.oil_no_time));
        } else if (selectedCompany == null) {
            CommonUtils.showError(getActivity(), getString(R.string.oil_no_company));
        } else {

            // Both address sources are read now; the read-only text wins when it is non-empty.
            String oilAddress = oilAddressTv.getText().toString().trim();
            String oilAddress2 = oilAddressEdt.getText().toString().trim();
            String oilVolume = oilVolumeEdt.getText().toString().trim();
            if (TextUtils.isEmpty(oilVolume)) {
                CommonUtils.showError(getActivity(), getString(R.string.edit_oil_amount_oils));
            } else if (selectedOilType == null) {
                CommonUtils.showError(getActivity(), getString(R.string.oil_no_oils));
            } else {
                String mile = mileEdt.getText().toString().trim();
                if (TextUtils.isEmpty(mile)) {
                    CommonUtils.showError(getActivity(), getString(R.string.edit_oil_stopwatch));
                } else if (!checkMileage()) {
                    // realFee is sent as oilAmount; the OILCARD checks that follow require both a
                    // card unit and a card when paying by card.
                    String realFee = realFeeEdt.getText().toString().trim();
                    if (TextUtils.isEmpty(realFee)) {
                        CommonUtils.showError(getActivity(), getString(R.string.refueling_real_fee_hint));
                    } else if (selectedPayWay != null
                            && "OILCARD".equals(selectedPayWay.getPayType())
                            && selectedOilCardUnit == null) { //当支付方式为油卡时，加油卡单位不能为空。
                        CommonUtils.showError(getActivity(), getString(R.string.refueling_oil_card_unit_hint));
                    } else if (selectedPayWay != null
                            && "OILCARD".equals(selectedPayWay.getPayType())
                            && selectedCard == null) { //当支付方式为油卡时，加油卡不能为空
                        CommonUtils.showError(getActivity(), getString(R.string.refueling_oil_card_hint));
                    } else if (imageSelector.isAllUploaded() ) {
                        CommonUtils.showError(getActivity(), getString(R.string.upload_not_finished));
                    } else {
                        // Pictures are mandatory for non-history orders, and for history orders
                        // only when fuelStatusA is "YES", matching the marker set in
                        // fillOrderDetail.
                        uploadedImages = imageSelector.getUploadedImages();
                        boolean hasPicError = false;
                        if("YES".equals(orderDetail.getIsHistory())){
                            if("YES".equals(RefuelingUrls.fuelStatusA)){
                                if (uploadedImages.isEmpty()) {
                                    hasPicError = true;
                                }
                            }else{
                                hasPicError = false;
                            }
                        }else{
                            if (uploadedImages.isEmpty()) {
                                hasPicError = true;
                            }
                        }

                        if (hasPicError) {
                            CommonUtils.showError(getActivity(), getString(R.string.upload_oil_stopwatch));
                            // Cleared so a failed attempt does not keep a stale image list.
                            uploadedImages = null;
                        } else {
                            // Submitter and organisation fields come from the preferences read in
                            // onCreate.
                            Map<String, String> param = new HashMap<>();
                            param.put("addUserId", userId);
                            param.put("addRealName", applyUserRealName);
                            param.put("addUserPhone", applyUserPhone);
                            param.put("fromOrganId", organId);
                            param.put("fromOrganName", organName);
                            param.put("orderId", orderId);

                            param.put("areaId", areaId);
                            if (CommonUtils.hasDeployMode()) {
                                if(CommonUtils.isDeployModeB()){
                                    param.put("deploySign", CarEasyApiConstants.placeholderTextB);
                                }else{
                                    param.put("deploySign", CarEasyApiConstants.placeholderTextC);
                                }
                            } else {
                                CommonUtils.putDeploySign(param, "deploySign");
                            }

                            // History orders send the driver and car picked on this screen; other
                            // orders resend the driver and car stored in the order.
                            if("YES".equals(orderDetail.getIsHistory())){
                                if(null != selectedDriver){
                                param.put("driverRealName", selectedDriver.getRealName());
                                param.put("dirverUserPhone", selectedDriver.getPhone());
                                param.put("driverUserId", selectedDriver.getUserId());
                                param.put("isExternalDriver", externalDriverFlag);
                                }

                                if(null != selectedCar){
                                    param.put("carNo", selectedCar.getCarNo());
                                    param.put("carId", selectedCar.getCarId());
                                    param.put("carDeptId", selectedCar.getCarDeptId());
                                    param.put("carDeptName", selectedCar.getCarDeptName());
                            }

                            }else{
                                if(null != orderDetail){
                                    param.put("driverRealName",orderDetail.getDriverRealName());
                                    param.put("dirverUserPhone", orderDetail.getDirverUserPhone());
                                    param.put("driverUserId", orderDetail.getDriverUserId());
                                    param.put("isExternalDriver", orderDetail.getIsExternalDriver());
                                }

                                if(null != orderDetail.getOrderCarDTO()){
                                    param.put("carNo", orderDetail.getOrderCarDTO().getCarNo());
                                    param.put("carId", orderDetail.getOrderCarDTO().getCarId());
                                    param.put("carDeptId", orderDetail.getOrderCarDTO().getCarDeptId());
                                    param.put("carDeptName", orderDetail.getOrderCarDTO().getCarDeptName());
                                }

                            }

                            param.put("companyKey", selectedCompany.getName());
                            param.put("companyName", selectedCompany.getDesc());
                            String stationNg = stationName;
                            // StationLookup searches stationList for the typed name; when it finds
                            // a station, its id and name are sent, otherwise only the typed name
                            // is sent, without an id.
                            StationBean stackStation = StationLookup.findStation(stationNg, stationList);
                            if(null != stackStation){
                                selectedStation = stackStation;

                                param.put("oilStationId", stackStation.getOilOrganId());
                                param.put("oilStationName", stackStation.getOilOrganName());
                            }else{
                                param.put("oilStationName", stationNg);
                            }

                            if(!TextUtils.isEmpty(oilAddress)){
                                param.put("oilStationAddress", oilAddress);
                            }else{
                                param.put("oilStationAddress", oilAddress2);
                            }
                            // oilCause is sent as an empty string when no reason is selected, so
                            // the key is always present.
                            param.put("oilTime", oilTime);
                            if(null != selectedReason){
                                param.put("oilCause", selectedReason.getName());
                            }else{
                                param.put("oilCause", "");
                            }
                            param.put("amountReceivable", origFeeEdt.getText().toString().trim());
                            param.put("oilAmount", realFee);
                            // The discount is sent only when rateCalculator last produced a valid
                            // rate; a real fee above the original fee, or a zero original fee,
                            // leaves it out.
                            if (discountValidFlag) {
                                param.put("discountRate", discountTv.getText().toString());
                            }
                            // payType is read from selectedPayWay, which either fillOrderDetail or
                            // the pay way wheel sets.
                            param.put("payType", selectedPayWay.getPayType());
                            // Card fields are sent only for OILCARD payment; the earlier checks
                            // make sure both the unit and the card are set in that case.
                            if ("OILCARD".equals(selectedPayWay.getPayType())) {
                                param.put("possessOrganId", selectedOilCardUnit.getOrganId());
                                param.put("possessOrganName", selectedOilCardUnit.getOrganName());
                                param.put("oilCardNo", selectedCard.getCardNo());
                                param.put("oilCardId", selectedCard.getOilCardId());
                            }
                            param.put("oilVolume", oilVolumeEdt.getText().toString().trim());
                            param.put("oilType", selectedOilType.getName());
                            // lastMile is sent only when known; it is empty after a car or time
                            // change until loadCarLastInfo answers.
                            if(!TextUtils.isEmpty(lastMile)){
                                param.put("lastMile", lastMile);
                            }
                            param.put("mile", mile);
                            param.put("comment", noteEdt.getText().toString().trim());

                            // Uploaded paths are joined with commas and no trailing comma: two
                            // images with paths a.jpg and b.jpg give "a.jpg,b.jpg".
                            StringBuilder imgSb = new StringBuilder();
                            for (int i = 0; i < uploadedImages.size(); i++) {
                                SingleImage image = uploadedImages.get(i);
                                imgSb.append(image.getUploadedPath());
                                if (i < uploadedImages.size() - 1) { imgSb.append(","); }
                            }
                            param.put("imgUrlStr", imgSb.toString());

                            RequestTask task = new RequestTask(getContext(), null);
                            task.setMode(0);
                            task.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> result, Map<String, String> params) {
                                    String resultStr = "";
                                    try {
                                        // resultStr is read before the message, so a success
                                        // response whose message is missing still shows the data
                                        // error and then closes the screen.
                                        resultStr = result.get("result").toString();
                                        String rs = result.get("message").toString();
                                        CommonUtils.showError(getContext(), rs);
                                    } catch (Exception ce) {
                                        CommonUtils.showError(getContext(), getString(R.string.data_exception));
                                    }
                                    // On success the host activity returns RESULT_OK and closes;
                                    // on failure the form stays open for another attempt.
                                    if ("success".equals(resultStr)) {
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }
                                }
                            });
                            // History orders go to the history update URL; all others go to the
                            // confirm-update URL.
                            task.execute("YES".equals(orderDetail.getIsHistory())?RefuelingUrls.oilOrderDoUpdateHistoryUrl:RefuelingUrls.checkConfirmUpdateUrl, param);

                        }
                    }
                }
            }
        }
        }

    }

    /**
     * 加载订单详情。
     */
    private void loadOrderDetail() {
        // Fetches the order by id together with the source and area; the key name "bussiessId" is
        // sent as it stands.
        Map<String, String> param = new HashMap<>();
        param.put("bussiessId", orderId);
        param.put("belongSource", belongSource);
        param.put("areaId", areaId);
        param.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(getContext(), null);
        task.setMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {

            @Override
            public void onComplete(Map<String, Object> map) {
                try {
                    if (!"success".equals(map.get("result").toString())) {
                        String message = map.get("message").toString();
                        CommonUtils.showError(getContext(), message);
                    } else {
                        OrderDetailsModel model = JsonUtils.fromJson(map.get("model").toString(), OrderDetailsModel.class);

                        // Loads the response's enums and company list into BackEnumHolder, which
                        // initWheelData reads.
                        BackEnumHolder.getInstance().load(model.getBackEnum(), model.getOilCompanyList());

                        if (model != null) {
                            if(model.getOrderDetailVO() != null){
                                // Only the order's base DTO is kept; fillOrderDetail then copies
                                // it into the form.
                                orderDetail = model.getOrderDetailVO().getOrderBaseDTO();
                                fillOrderDetail();
                            }

                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showMessage(getContext(), R.string.data_exception);
                }
            }

        });
        task.execute(RefuelingUrls.oilOrderFindOrderInfoUrl, param);
    }

    /**
     * 加载申请所属信息。
     */
    private void loadApplyModel() {
        // First request of the load chain: it gathers the selectable lists for this organisation
        // and, on success, starts loadOrderDetail.
        Map<String, String> param = new HashMap<>();
        if (CommonUtils.hasDeployMode()) {
            if(CommonUtils.isDeployModeB()){
                param.put("deploySign", CarEasyApiConstants.placeholderTextB);
            }else{
                param.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDeploySign(param, "deploySign");
        }

        param.put("organId", organId);
        param.put("belongSource", belongSource);
        param.put("areaId", areaId);
        param.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        task.setMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {

            @Override
            public void onComplete(Map<String, Object> map) {
                try {
                    if (!"success".equals(map.get("result").toString())) {
                        String message = map.get("message").toString();
                        CommonUtils.showError(getActivity(), message);
                    } else {
                        RefuelingApplyModel model = JsonUtils.fromJson(map.get("model").toString(),
                                RefuelingApplyModel.class);
                        // A null model is turned into an exception so that it reaches the same
                        // data-error message as any other failure, and the detail is then not
                        // loaded.
                        if (model == null) {
                            throw new Exception("model null");
                        } else {
                            driverList = model.getDriverList();
                            carList = model.getCarList();
                            // The car popup is built now that carList exists; before this,
                            // showCarSelector's empty check keeps it closed.
                            initCarSelectPresenter();
                            companyList = model.getOilCompanyList();
                            reasonList = model.getBackEnum().getOilReasonList();
                            oilTypeList = model.getBackEnum().getOilTypeList();
                            // Filling OilTypeLookup before loadOrderDetail lets fillOrderDetail
                            // turn the order's oil type code into its description.
                            OilTypeLookup.getInstance().setList(oilTypeList);
                            loadOrderDetail();
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showMessage(getActivity(), R.string.data_exception);
                }

            }

        });
        task.execute(RefuelingUrls.oilOrderToAddApplyUrl, param);
    }

    private void initCarSelectPresenter() {
        // Built over the freshly loaded carList, with carNoTv passed as both view arguments; this
        // fragment receives the pick.
        carSelectPresenter = new CarSearchPopup(getActivity(), carNoTv, carNoTv, carList);
        carSelectPresenter.setOnCarSelectedListener(this);
    }

    @Override
    public void onCarSelected(CarBaseBean selectedCar) {
        // A new car invalidates everything tied to the old one: unit, card and last mileage are
        // cleared, then loadCarLastInfo with both flags false picks the first unit and refreshes
        // oil type and mileage.
        this.selectedCar = selectedCar;
        if (this.selectedCar != null) {
            //显示车牌信息
            carNoTv.setText(selectedCar.getCarNo());
            //清空上次选中的版块
            selectedOilCardUnit = null;
            oilCardUnitTv.setText("");
            oilCardUnitWheelIndex = 0;
            selectedCard = null;
            oilCardTv.setText("");
            lastMile = "";
            lastMileTv.setText("");
            //加载此车辆的加油信息
            loadCarLastInfo(selectedCar.getCarId(), false, false);

        } else {
            // A null selection also clears the oil type, since no car info will be loaded to
            // restore it.
            selectedOilType = null;
            oilTypeTv.setText("");
            selectedOilCardUnit = null;
            oilCardUnitTv.setText("");
            oilCardUnitWheelIndex = 0;
            selectedCard = null;
            oilCardTv.setText("");
            lastMile = "";
            lastMileTv.setText("");
        }

    }

    /**
     * 输入实际金额时自动计算折扣率 1.在用户输入原价和实际金额的部分，给对应的两个edit设置TextWatcher。
     * 2.在TextWatcher变化的时候，更新对应的折扣率并展示出来。
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Debounces edits to the original fee: each change cancels the pending calculation and
            // requeues it, so it runs 500 ms after the last keystroke.
            if (origFeeEdt != null && rateCalculator != null) {
                handler.removeCallbacks(rateCalculator);
                handler.postDelayed(rateCalculator, 500);
            }
        }
    };

    private TextWatcher rateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same debounce for the real fee, sharing one runnable, so edits to either field
            // collapse into a single calculation.
            if (realFeeEdt != null && rateCalculator != null) {
                handler.removeCallbacks(rateCalculator);
                handler.postDelayed(rateCalculator, 500);
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * rateCalculator runs there and updates discountTv.
     */
    private Handler handler = new Handler();

    //折扣率是否有效
    private boolean discountValidFlag = false;

    /**
     * Computes the discount as real fee divided by original fee, as a whole percent. With original
     * 300 and real 285, 285/300 gives 0.9500 at scale 4, times 100 gives 95.0000, rounded to 95.
     * With 3 and 2 it gives 0.6667, then 66.6700, then 67.
     */
    private Runnable rateCalculator = new Runnable() {

        @Override
        public void run() {
            // The watchers can fire before the views are bound, so it returns early without
            // touching the discount.
            if (origFeeEdt == null || realFeeEdt == null) {
                return;
            }
            String origFeeStr = origFeeEdt.getText().toString().trim();
            String realFeeStr = realFeeEdt.getText().toString().trim();

            // Either fee being empty blanks the rate and marks it invalid, so submitOrder omits
            // discountRate.
            if (TextUtils.isEmpty(origFeeStr)) {
                discountTv.setText("");
                discountValidFlag = false;
            } else if (TextUtils.isEmpty(realFeeStr)) {
                discountTv.setText("");
                discountValidFlag = false;
            } else {
                BigDecimal origFee = new BigDecimal(origFeeStr);
                BigDecimal realFee = new BigDecimal(realFeeStr);
                // compareTo returns 1 when the real fee exceeds the original fee; no rate is shown
                // in that case.
                if (realFee.compareTo(origFee) == 1) {
                    //当实际金额大于加油金额的时候，不给与展示折扣率。
                    discountTv.setText("");
                    discountValidFlag = false;
                } else if (origFee.signum() == 0) {
                    //加油金额为0时无法计算折扣率。
                    discountTv.setText("");
                    discountValidFlag = false;
                } else {
                    // Dividing at scale 4 with half-up rounding avoids the exception that an exact
                    // BigDecimal division throws for non-terminating results, such as 2/3.
                    BigDecimal discountRate = realFee.divide(origFee, 4, BigDecimal.ROUND_HALF_UP)
                            .multiply(new BigDecimal("100")).setScale(0, BigDecimal.ROUND_HALF_UP);
                    discountValidFlag = true;
                    discountTv.setText(discountRate.toString());
                }

            }
        }

    };

}
