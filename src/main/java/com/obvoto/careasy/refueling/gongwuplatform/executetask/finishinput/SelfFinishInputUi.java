/*
 * Builds the form where a driver records a finished refuelling and posts it to the server. The
 * form takes the paid and receivable amounts, with a discount rate worked out from them, plus fuel
 * type, volume, odometer reading, payment method, an optional oil-card unit and card, photos and
 * the station address. attachView inflates the layout, reads the user ids from shared preferences
 * and wires the views, prefilling them from the order. It then asks ExeTaskModel to open an
 * EXECUTE step, and either way goes on to load card units, which can in turn load cards. Text
 * watchers and pickers keep one boolean per required field, and updateSubmitState combines them to
 * enable the submit button. submit sends nothing until runTaskId has arrived, and the server's
 * answer goes to the FinishListener.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.finishinput;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseUi;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.SingleItemSelectWheelView;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.adapter.CardAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.model.ExeTaskModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.NameDesBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.BackEnumHolder;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.TradeTypeLookup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.main.bean.PayWayBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 填写加油信息
 */
public class SelfFinishInputUi<T extends ViewGroup> extends BaseUi<T> implements View.OnClickListener {
    /**
     * Only the close icon uses this, and it dismisses the dialog only when the field is non-null.
     */
    private Dialog dialog;
    private T container;
    private View rootView;

    private BigButton submitButton;
    private EditText gasolineFeeEdt;
    private TextView oilTypeTv;
    private EditText gasolineNumEdt;
    private EditText supposedFeeEdt;
    private TextView discountRateTv;
    private TextView oilCardTv;

    private OkPopupWindow cardPopup;

    private CardAdapter oilCardAdapter;

    /**
     * The popup's CardAdapter is given this same list instance, so loadOilCards clears and refills
     * it rather than replacing it.
     */
    private List<CardBean> oilCardList = new ArrayList<>();

    private CardBean selectedCard;

    /**
     * Replaced only when the unit request returns a non-empty list; entry 0 is the unit picked by
     * default whenever a unit has to be chosen automatically.
     */
    private List<OilCardUnitBean> oilCardUnits = new ArrayList<>();

    private TextView payWayTv;

    private ContainsEmojiEditText milesEdt;

    private TextView oilCardUnitTv;

    private LinearLayout oilCardSection;

    private OilCardUnitBean selectedOilCardUnit;

    private List<NameDesBean> oilTypes;

    /**
     * Remembered wheel positions, used as the starting selection when a picker is built;
     * payWayIndex may also come from TradeTypeLookup during prefill.
     */
    private int payWayIndex;
    private int oilCardUnitIndex;
    private int oilTypeIndex;

    private Context context;

    /**
     * Set only by a successful submitTask callback; while it is null, submit returns without doing
     * anything.
     */
    private String organId, userId, applyUserRealName, runTaskId;

    //首次加载加油卡时不自动选择加油卡，此标记符标识第一次
    private boolean firstLoad = true;

    private ExeTaskStationBean station;
    private RefuelingMyOrderBean order;

    // 是否填了加油费用
    private boolean isFee = false;
    // 是否填了加油数
    private boolean isNum = false;
    // 是否选了付款方式
    private boolean isTradeType = false;
    // 是否选了加油卡单位
    private boolean isOilCardUnit = false;
    // 是否选了加油卡
    private boolean isOilCard = false;
    // 是否上传了图片
    private boolean isImage = false;
    //是否填加码表读数
    private boolean isMileText = false;
    //是否填写油号
    private boolean isOilId = false;

    private PayWayBean selectedPayWay;

    private SingleItemSelectWheelView<OilCardUnitBean> oilCardUnitWheel;

    private SingleItemSelectWheelView<PayWayBean> payWayWheel;

    private ImageView closeImage;

    /**
     * payType starts as the order's value and is overwritten by the pay way picker; it is the
     * value that updateSubmitState checks and that submit sends.
     */
    private String carId, oilCardNo, payType, oilId;

    private ContainsEmojiEditText stationAddressEdt; //可输入的油站地址

    private ImageGridManager imageSelector;

    private FinishListener finishListener;

    /*================== 加油类型 ===================*/

    // 可选择的加油付款方式
    private List<PayWayBean> payWays = new ArrayList<>();

    private SingleItemSelectWheelView<NameDesBean> oilTypeWheel;

    /**
     * Shows the discount rate with at most one decimal and no trailing zero: 450 / 500 * 100 = 90
     * shows "90", and 87.66 shows "87.7".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##.#");

    /*=======================================*/

    private NameDesBean selectedOilType;

    private ImageButton clearButton;

    private LinearLayout oilCardLayout;

    /**
     * carId is read only when both the order and its car VO are present; card number, pay type and
     * the station's oil id are copied straight across for later prefill and requests.
     */
    public SelfFinishInputUi(Context context, ExeTaskStationBean station, RefuelingMyOrderBean order) {
        this.context = context;
        this.station = station;
        this.order = order;
        if (this.order != null && this.order.getOrderCarVO() != null) {
            carId = this.order.getOrderCarVO().getCarId();
        }
        oilCardNo = order.getOilCardNo();
        payType = order.getPayType();
        oilId = station.getOilId();
    }

    @Override
    public void attachView(T container) {
        this.container = container;
        // With attachToRoot true, inflate returns the container itself, so the later findViewById
        // calls search the whole container.
        rootView = LayoutInflater.from(context).inflate(R.layout.refueling_execute_finish_input, this.container, true);// 挂到container上
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(context, "user_info_car");
        organId = sharedPreferences.getString("organid", "");
        userId = sharedPreferences.getString("userid", "");
        applyUserRealName = sharedPreferences.getString("applyUserRealName", "");
        // The oil type choices come from the shared backend enum holder; if that list is null or
        // empty, the oil type picker only shows a no-data toast.
        oilTypes = BackEnumHolder.getInstance().getBackEnum().getOilTypeList();
        initViews();
        // The oil id is sent as the task id together with the EXECUTE step. Both outcomes go on to
        // load card units, so card data still appears after a failure, but runTaskId then stays
        // null and submitting stays blocked.
        ExeTaskModel.getInstance().submitTask(context, oilId, "EXECUTE", new ExeTaskModel.ExeTaskCallback() {
            @Override
            public void onSuccess(String runTaskId) {
                SelfFinishInputUi.this.runTaskId = runTaskId;
                loadOilCardUnits();
            }

            @Override
            public void onFailure(String errMsg) {
                loadOilCardUnits();
            }
        });
    }

    /**
     * Enables submit only when every required flag is true; paying by oil card also requires a
     * unit and a card. The non-short-circuit & evaluates every flag but gives the same result as
     * &&.
     */
    private void updateSubmitState() {
        Log.i("SelfFinishInputUI", "canSubmit isFee: " + isFee);
        Log.i("SelfFinishInputUI", "canSubmit isNum: " + isNum);
        Log.i("SelfFinishInputUI", "canSubmit isTradeType: " + isTradeType);
        Log.i("SelfFinishInputUI", "canSubmit isImage: " + isImage);
        if(OILCARD.equals(payType)){
            submitButton.setThisClickable(isFee & isNum & isMileText & isTradeType & isImage & isOilId &
                    isOilCardUnit & isOilCard);
        }else {
            submitButton.setThisClickable(isFee & isNum & isMileText & isTradeType & isImage & isOilId);
        }
    }

    /**
     * Double.valueOf ignores surrounding whitespace and accepts forms such as "1e2" or "NaN", so
     * those count as numbers. A null argument would throw NullPointerException, which is not
     * caught here.
     */
    private static boolean isNumber(String text) {
        try {
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void initViews() {
        // Entry order matters: the index taken from TradeTypeLookup at prefill is used directly as
        // a position in this list, with OILCARD at 0, CASH at 1, then bank card, Alipay and
        // WeChat.
        payWays.add(new PayWayBean(context.getString(R.string.car_easy_refueling_way_card), OILCARD));
        payWays.add(new PayWayBean(context.getString(R.string.car_easy_refueling_way_money), CASH));
        payWays.add(new PayWayBean(context.getString(R.string.refueling_way_card), "BANKCARD"));
        payWays.add(new PayWayBean(context.getString(R.string.refueling_way_alipay), "ALIPAY"));
        payWays.add(new PayWayBean(context.getString(R.string.refueling_way_wx), "WECHAT"));
        stationAddressEdt = rootView.findViewById(R.id.show_oil_address_edt);
        closeImage = rootView.findViewById(R.id.close_image);
        closeImage.setOnClickListener(this);
        oilCardLayout = rootView.findViewById(R.id.card_layout);
        clearButton = rootView.findViewById(R.id.input_clear);
        clearButton.setOnClickListener(this);
        milesEdt = rootView.findViewById(R.id.miles_edt);
        // setFilters replaces any filters the layout declared with the ones DecimalInputUtils
        // builds for this field.
        milesEdt.setFilters(DecimalInputUtils.decimalInputFilters(milesEdt, 7, 2));
        milesEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                   // Any non-empty text counts as filled; the clear button stays INVISIBLE rather
                   // than GONE, so the row layout keeps its width.
                   isMileText = !TextUtils.isEmpty(editable.toString());
                   if(isMileText){
                       clearButton.setVisibility(View.VISIBLE);
                   }else {
                       clearButton.setVisibility(View.INVISIBLE);
                   }
                   updateSubmitState();
            }
        });
        oilCardUnitTv = rootView.findViewById(R.id.oil_card_unit_tv);
        oilCardUnitTv.setOnClickListener(this);
        payWayTv = rootView.findViewById(R.id.pay_way_tv);
        payWayTv.setOnClickListener(this);
        oilCardSection = rootView.findViewById(R.id.oil_card_ll);
        gasolineFeeEdt = rootView.findViewById(R.id.gasoline_fee);
        oilTypeTv = rootView.findViewById(R.id.oil_type_tv);
        oilTypeTv.setOnClickListener(this);
        gasolineNumEdt = rootView.findViewById(R.id.gasoline_num);
        gasolineNumEdt.setFilters(DecimalInputUtils.decimalInputFilters(gasolineNumEdt, 4, 2));
        supposedFeeEdt = rootView.findViewById(R.id.supposed_gasoline_fee);
        discountRateTv = rootView.findViewById(R.id.zhekoulv_et);
        oilCardTv = rootView.findViewById(R.id.oil_card_tv);
        submitButton = rootView.findViewById(R.id.finish_input_exe_bt);
        submitButton.setOnClickListener(this);
        // Starts disabled; only updateSubmitState, run from the watchers and pickers, can enable it.
        submitButton.setThisClickable(false);
        //添加加油金额计算打折率
        gasolineFeeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence oldValue, int start, int count, int end) {

            }

            @Override
            public void onTextChanged(CharSequence oldValue, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable newValue) {

                // Rate = paid / receivable * 100, for example 450 / 500 * 100 = 90. It is blanked
                // when the receivable amount is not a number or is zero, because double division
                // by zero gives Infinity instead of throwing.
                if (supposedFeeEdt != null) {
                    if (isNumber(supposedFeeEdt.getText().toString().trim())) {
                        if (Double.valueOf(supposedFeeEdt.getText().toString().trim()) != 0) {

                            if (newValue == null || !isNumber(newValue.toString())) {
                                discountRateTv.setText("");
                            } else {

                                double result = Double.valueOf(newValue.toString()) / Double.valueOf(supposedFeeEdt.getText().toString().trim()) * 100;
                                discountRateTv.setText("" + decimalFormat.format(result));
                            }
                        } else {
                            discountRateTv.setText("");
                        }

                    } else {
                        discountRateTv.setText("");
                    }
                } else {
                    discountRateTv.setText("");
                }
                // Only emptiness is checked, so non-numeric text still marks the fee as filled;
                // the comparison with the receivable amount happens in submit.
                isFee = !TextUtils.isEmpty(newValue.toString());
                updateSubmitState();

            }
        });

        // Mirror of the paid-amount watcher. It touches only the rate and no flag, because the
        // receivable amount is not required to enable submit.
        supposedFeeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence oldValue, int start, int count, int end) {

            }

            @Override
            public void onTextChanged(CharSequence oldValue, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable newValue) {

                // The short-circuit order makes sure Double.valueOf runs only after isNumber has
                // accepted the text, so it cannot throw here.
                if (newValue == null || TextUtils.isEmpty(newValue.toString()) || !isNumber(newValue.toString()) || Double.valueOf(newValue.toString()) == 0) {
                    discountRateTv.setText("");
                } else {

                    if (isNumber(gasolineFeeEdt.getText().toString().trim())) {


                        double result = Double.valueOf(gasolineFeeEdt.getText().toString().trim()) / Double.valueOf(newValue.toString()) * 100;
                        discountRateTv.setText("" + decimalFormat.format(result));
                    } else {
                        discountRateTv.setText("");
                    }
                }
            }
        });


        gasolineNumEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty means not filled; the input filter has already limited what can be typed.
                isNum = !TextUtils.isEmpty(editable.toString());
                updateSubmitState();
            }
        });

        // Everything below, including the image grid and the card popup listener, is set up only
        // when an order exists; submit relies on imageSelector being created here.
        if (null != order) {
            //回填
            int payWayCode = TradeTypeLookup.getTradeTypeCode(payType);
            if(payWayCode >= 0){
                payWayIndex = payWayCode;
                selectedPayWay = payWays.get(payWayIndex);
                payWayTv.setText(selectedPayWay.getName());
            }
            //油号回填
            if(null != order.getOilType()){
                NameDesBean nameDesBean = new NameDesBean();
                nameDesBean.setName(order.getOilType());
                String desc = OilTypeLookup.getInstance().getDesc(order.getOilType());
                nameDesBean.setDesc(desc);
                selectedOilType = nameDesBean;
                oilTypeTv.setText(desc);
                isOilId = true;
            }else{
                isOilId = false;
            }
            //付款方式回填
            if(JsonUtils.isEmpty(payType)){
                selectedOilCardUnit = null;
                oilCardUnitTv.setText("");
                isOilCardUnit = false;
                oilCardSection.setVisibility(View.GONE);
                selectedCard = null;
                oilCardTv.setText("");
                isTradeType = false;
                updateSubmitState();
            }else {
                isTradeType = true;
                // At this point no card request has run, so oilCardList is still empty; the card
                // is prefilled only from the order's own card number.
                updateOilCardSection(OILCARD.equals(payType));
            }
            //行使里程回填
            if(null != order.getOrderCarVO()){
                 // setText fires the miles watcher, which sets isMileText and the clear button the
                 // same way typing would.
                 milesEdt.setText(order.getOrderCarVO().getMile());
            }else{
                milesEdt.setText("");
            }
            NoScrollGridView picgridview = rootView.findViewById(R.id.picgridview);
            //上传图片模块
            imageSelector = ImageGridManager.newInstance((Activity) context, picgridview, 5, R.drawable.car_easy_apply_uploadpic_big,
                    new ImageGridManager.GridReadyListener() {
                        @Override
                        public void onGridReady() {
                            Log.i("SelfFinishInputUI", "selectFinish: " + imageSelector.getImages().size());
                            isImage = imageSelector.getImages() != null && imageSelector.getImages().size() > 1;
                            updateSubmitState();
                        }
                    });

            oilCardTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without loaded cards the popup is not built at all; only a no-data toast is
                    // shown.
                    if (oilCardList == null || oilCardList.isEmpty()) {
                        CommonUtils.showToastRes(context, R.string.no_data);
                        return;
                    }

                    // Built once, on the first tap. Its width is the card row's measured width at
                    // that moment, and later taps reuse the same popup and adapter.
                    if (cardPopup == null) {
                        View popupView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_pop_title, null);
                        ListView cardLV = popupView.findViewById(R.id.lv_selector);
                        LinearLayout mainLayout = popupView.findViewById(R.id.ll_main);

                        oilCardAdapter = new CardAdapter(context, oilCardList);
                        cardLV.setAdapter(oilCardAdapter);
                        cardLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Picking from the list overrides any prefilled or automatically
                                // chosen card.
                                isOilCard = true;

                                selectedCard = oilCardAdapter.getCard(position);
                                oilCardTv.setText(selectedCard.getCardNo());

                                cardPopup.dismiss();
                                updateSubmitState();
                            }
                        });
                        // The popup fills the area below the card row, and a tap on its background
                        // closes it without changing the selection.
                        mainLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                cardPopup.dismiss();
                            }
                        });

                        cardPopup = new OkPopupWindow(context);
                        cardPopup.setContentView(popupView);
                        cardPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        cardPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        cardPopup.setFocusable(true);
                        cardPopup.setOutsideTouchable(true);
                        cardPopup.setWidth(oilCardLayout.getMeasuredWidth());

                        cardPopup.showAsDropDown(oilCardTv, 0, 0);
                    } else {

                        cardPopup.showAsDropDown(oilCardTv, 0, 0);
                    }
                }
            });
            if(station != null){
                stationAddressEdt.setText(station.getAddress());
            }
        }
    }

    /**
     * Puts the station's address back into the field, overwriting anything the user typed; it does
     * nothing until attachView has found the field.
     */
    public void refreshStationAddress(){
        if(station != null && stationAddressEdt != null){
            stationAddressEdt.setText(station.getAddress());
        }
    }

    /**
     * Dispatches clicks by view id; the oil card field has its own listener, set during prefill.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.finish_input_exe_bt) {
            //点击提交按钮

            submit();

        } else if (viewId == R.id.pay_way_tv) {
            showPayWayPicker();
        } else if (viewId == R.id.input_clear) {
            // Clearing fires the miles watcher, which hides the button and disables submit.
            milesEdt.setText("");
        } else if (viewId == R.id.oil_card_unit_tv) {
            // The unit picker opens only when the order has a car VO, and it uses that car id for
            // the card request that follows.
            if (null != order.getOrderCarVO()) {
                showOilCardUnitPicker(order.getOrderCarVO().getCarId());
            }
        } else if (viewId == R.id.close_image) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (viewId == R.id.oil_type_tv) {
            showOilTypePicker();
        }
    }

    /**
     * Built once, so the starting position is payWayIndex as it stood at first use. Choosing the
     * pay type already selected changes nothing, so card fields already filled in are kept.
     */
    private void showPayWayPicker() {
        if (payWayWheel == null) {
            payWayWheel = new SingleItemSelectWheelView<>(context);
            payWayWheel.setTitle(context.getString(R.string.refueling_pay_way));
            payWayWheel.setItems(payWays);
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
                    if (null != item) {
                        if (selectedPayWay != null) {
                            if (!selectedPayWay.getPayType().equals(item.getPayType())) {
                                payWayIndex = payWayWheel.getSelectedIndex();
                                isTradeType = true;
                                payWayTv.setText(item.getName());
                                selectedPayWay = item;
                                // payType is updated before the card section, so updateSubmitState
                                // inside it already checks the rules for the new method.
                                payType = selectedPayWay.getPayType();
                                updateOilCardUnitSection(item.getPayType().equals(OILCARD));
                            }
                        } else {
                            payWayIndex = payWayWheel.getSelectedIndex();
                            isTradeType = true;
                            payWayTv.setText(item.getName());
                            selectedPayWay = item;
                            payType = selectedPayWay.getPayType();
                            updateOilCardUnitSection(item.getPayType().equals(OILCARD));
                        }

                    }
                }
            });
            payWayWheel.setBottomStyle(1);
        }
        payWayWheel.show();
    }

    // 根据加油卡加油情况更新加油卡模块
    private void updateOilCardSection(boolean payWithOilCard) {
        if (payWithOilCard) {
            // 若使用加油卡，查看单位及加油卡数量（带默认）
            oilCardSection.setVisibility(View.VISIBLE);
            if (!JsonUtils.isEmpty(order.getPossessOrganId())) {
                selectedOilCardUnit = new OilCardUnitBean();
                selectedOilCardUnit.setOrganId(order.getPossessOrganId());
                selectedOilCardUnit.setOrganName(order.getPossessOrganName());
                oilCardUnitTv.setText(selectedOilCardUnit.getOrganName());
                isOilCardUnit = true;
            } else {
                isOilCardUnit = false;
            }
            //显示历史的信息
            selectedCard = new CardBean();
            if (!TextUtils.isEmpty(order.getOilCardNo())) {
                selectedCard.setOilCardId(order.getOilCardId());
                selectedCard.setCardNo(order.getOilCardNo());
                oilCardTv.setText(order.getOilCardNo());
                isOilCard = true;
            } else if (!oilCardList.isEmpty()) {
                CardBean card = oilCardList.get(0);
                if ("YES".equals(card.getHasBindCar())) {
                    selectedCard = card;
                    oilCardTv.setText(selectedCard.getCardNo());
                    isOilCard = true;
                } else {
                    selectedCard = null;
                    oilCardTv.setText("");
                    isOilCard = false;
                }
            } else {
                selectedCard = null;
                oilCardTv.setText("");
                isOilCard = false;
            }
        } else {
            oilCardSection.setVisibility(View.GONE);
            selectedOilCardUnit = null;
            oilCardUnitTv.setText("");
            selectedCard = null;
            oilCardTv.setText("");
            isOilCard = false;
            isOilCardUnit = false;
        }
        updateSubmitState();
    }

    /**
     * Used when the user switches payment method. For oil card it picks the first loaded unit and
     * requests its cards; with no units loaded, the unit stays as it was and no card request is
     * sent.
     */
    private void updateOilCardUnitSection(boolean payWithOilCard) {
        if (payWithOilCard) {
            // 若使用加油卡，查看单位及加油卡数量（带默认）
            oilCardSection.setVisibility(View.VISIBLE);
            if (!oilCardUnits.isEmpty()) {
                selectedOilCardUnit = oilCardUnits.get(0);
                isOilCardUnit = true;
                oilCardUnitTv.setText(selectedOilCardUnit.getOrganName());
                // carId is null when the order had no car VO, and then no cards are requested, so
                // no card can be chosen automatically.
                if (carId != null && selectedOilCardUnit != null) {
                    loadOilCards(carId, selectedOilCardUnit.getOrganId());
                }
            }
        } else {
            oilCardSection.setVisibility(View.GONE);
            selectedOilCardUnit = null;
            oilCardUnitTv.setText("");
            selectedCard = null;
            oilCardTv.setText("");
            isOilCard = false;
        }
        updateSubmitState();
    }

    /**
     * Unlike the other pickers, this wheel is rebuilt on every open, so it always starts at the
     * last chosen unit index.
     */
    private void showOilCardUnitPicker(final String carId) {
        if (null == oilCardUnits || oilCardUnits.size() <= 0) {
            CommonUtils.showToastRes(context, R.string.no_data);
            return;
        } else {
            oilCardUnitWheel = new SingleItemSelectWheelView<>(context);
            oilCardUnitWheel.setTitle(context.getString(R.string.refueling_card_unit));
            oilCardUnitWheel.setItems(oilCardUnits);
            oilCardUnitWheel.setSelectedIndex(oilCardUnitIndex);
            oilCardUnitWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {
                @Override
                public String formatText(OilCardUnitBean item) {
                    return item.getOrganName();
                }
            });
            oilCardUnitWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {
                @Override
                public void onClick(OilCardUnitBean item) {
                    isOilCardUnit = true;
                    oilCardUnitIndex = oilCardUnitWheel.getSelectedIndex();
                    selectedOilCardUnit = item;
                    oilCardUnitTv.setText(selectedOilCardUnit.getOrganName());
                    updateSubmitState();
                    // The card chosen earlier stays shown until the new card list arrives. After
                    // the first load, that response picks the first card if it is bound to the
                    // car, or clears the choice.
                    loadOilCards(carId, selectedOilCardUnit.getOrganId());
                }
            });
            oilCardUnitWheel.setBottomStyle(1);
            oilCardUnitWheel.show();
        }


    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and stops: paid amount,
     * paid not above receivable, oil type, volume, mileage, pay type, and a card when paying by
     * oil card.
     */
    private void submit() {
        if (runTaskId != null) {
            //加油费用
            String gasolineFee = gasolineFeeEdt.getText().toString().trim();
            if (TextUtils.isEmpty(gasolineFee)) {
                CommonUtils.showToast(context, context.getString(R.string.car_easy_refueling_apply_input_money));
                return;
            }

            //应付费用
            String supposedFee = supposedFeeEdt.getText().toString().trim();

            if (isNumber(gasolineFee) && isNumber(supposedFee)) {
                // The check runs only when both amounts parse: 520 paid against 500 receivable is
                // rejected, and an empty receivable amount skips the check.
                if (Double.valueOf(gasolineFee) > Double.valueOf(supposedFee)) {
                    CommonUtils.showToast(context, context.getString(R.string.car_easy_refueling_apply_input_money_2));
                    return;
                }
            }

            //油号
            String type = oilTypeTv.getText().toString().trim();

            if (TextUtils.isEmpty(type)) {
                CommonUtils.showToast(context, context.getString(R.string.oil_no_oils));
                return;
            }

            //加油量
            String gasolineNum = gasolineNumEdt.getText().toString().trim();
            if (TextUtils.isEmpty(gasolineNum)) {
                CommonUtils.showToast(context, context.getString(R.string.edit_oil_amount_oils));
                return;
            }

            //里程
            String mile = milesEdt.getText().toString().trim();
            if (TextUtils.isEmpty(mile)) {
                CommonUtils.showToast(context, context.getString(R.string.edit_oil_stopwatch));
                return;
            }

            //付款方式
            if (TextUtils.isEmpty(payType)) {
                CommonUtils.showToast(context, context.getString(R.string.car_easy_refueling_execute_actual_pay_way_select));
                return;
            }

            //加油卡号
            if (OILCARD.equals(payType) && null == selectedCard) {
                CommonUtils.showToast(context, context.getString(R.string.car_easy_refueling_choose_card));
                return;
            }

            //图片
            if (imageSelector.isAllUploaded()) {
                CommonUtils.showToast(context, context.getString(R.string.upload_not_finished));
                return;

            }
            ArrayList<SingleImage> list = imageSelector.getUploadedImages();

            // Joins the uploaded server paths with commas and no trailing separator, for example
            // "a.jpg,b.jpg".
            final StringBuilder uploadedPicList = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                uploadedPicList.append(list.get(i).getUploadedPath());
                if (i < list.size() - 1) {
                    uploadedPicList.append(",");
                }
            }

            String uploadedPics = uploadedPicList.toString();
            Map<String, String> params = new HashMap<>();
            params.put("isNeedInterceptUrl", "YES");
            params.put("addUserId", userId);
            params.put("addRealName", applyUserRealName);
            // With a station its oil id is used; otherwise the oil id captured by the constructor
            // is used.
            params.put("orderId", (station != null) ? station.getOilId() : oilId);
            params.put("runTaskId", runTaskId);

            // 油站地址
            String mStationAddress = stationAddressEdt.getText().toString().trim();
            if(station == null){
                if(!JsonUtils.isEmpty(mStationAddress)){
                    params.put("oilStationAddress", mStationAddress);
                }
            }else{
                if(!mStationAddress.equals(station.getAddress())){
                    if(!JsonUtils.isEmpty(mStationAddress)){
                        params.put("oilStationAddress", mStationAddress);
                    }
                }else{
                    params.put("oilStationAddress", station.getAddress());
                    params.put("stationLongitude", "" + station.getLng());
                    params.put("stationLatitude", "" + station.getLat());
                }
            }


            params.put("amountReceivable", supposedFeeEdt.getText().toString().trim());
            // The rate is sent exactly as shown, which is an empty string whenever it could not be
            // worked out.
            params.put("discountRate", discountRateTv.getText().toString().trim());
            params.put("oilAmount", gasolineFee);
            params.put("oilType", selectedOilType.getName());
            params.put("oilVolume", gasolineNum);
            params.put("mile", mile);
            params.put("fileJson", uploadedPics);
            params.put("payType", payType);
            // Unit and card fields are sent only for oil card payment, and each pair only when
            // that selection exists.
            if(OILCARD.equals(payType)){

                if(selectedOilCardUnit != null){
                    params.put("possessOrganId", selectedOilCardUnit.getOrganId());
                    params.put("possessOrganName", selectedOilCardUnit.getOrganName());
                }

                if (selectedCard != null) {
                    params.put("oilCardId", selectedCard.getOilCardId());
                    params.put("oilCardNo", selectedCard.getCardNo());
                }
            }

            HttpRequestTask httpRequestTask = new HttpRequestTask(context, null);

            httpRequestTask.setProgressMode(0);

            // 网络请求回调
            httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> result) {
                    // A missing "result" or "message" key throws NullPointerException, which is
                    // caught here; the listener is then not told, and only a data-error toast is
                    // shown.
                    try {
                        String resultStr = result.get("result").toString();
                        String message = result.get("message").toString();
                        CommonUtils.showToast(context, message);
                        if ("success".equals(resultStr)) {
                            if (null != finishListener) {
                                finishListener.onSuccess();
                            }
                        } else {
                            if (null != finishListener) {
                                finishListener.onFailure();
                            }
                        }

                    } catch (Exception e) {
                        Log.e("SelfFinishInputUI", "postFormComplete: ", e);
                        CommonUtils.showToast(context, context.getString(R.string.data_exception));
                    }
                }
            });
            httpRequestTask.execute(RefuelingUrls.checkFinishOilOrderUrl, params);
        }
    }


    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * onSuccess follows a "success" result and onFailure any other result; neither is called when
     * the response cannot be read.
     */
    public interface FinishListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Asks for the cards of the car under the given unit and replaces oilCardList with the answer.
     * The first answer never changes the selection, so a card prefilled from the order survives
     * it.
     */
    private void loadOilCards(String carId, String belongOrgId) {
        Map<String, String> map = new HashMap<>();
        // Private deployments send the B-side or C-side constant depending on which end this is;
        // other deployments let CommonUtils fill in the sign.
        if (CommonUtils.isPrivateDeploy()) {
            if (CommonUtils.isBusinessEnd()) {
                //返回一个B端用户的标识
                map.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                //返回一个C端用户的标识
                map.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDeploySign(map, "deploySign");
        }

        map.put("organId", organId);
        map.put("belongOrganId", belongOrgId);
        map.put("carId", carId);
        map.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(context, null);

        task.setProgressMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    String resultStr = result.get("result").toString();
                    if ("success".equals(resultStr)) {
                        Map<String, String> map = JsonUtils.jsonToMap(result.get("model").toString());
                        TypeToken<List<CardBean>> type = new TypeToken<List<CardBean>>() {
                        };
                        // A missing oilCardList key throws NullPointerException; the catch below
                        // turns it into a data-error toast and keeps the old list.
                        List<CardBean> cardList = JsonUtils.fromJson(map.get("oilCardList").toString(), type);

                        oilCardList.clear();

                        if (cardList != null && !cardList.isEmpty()) {

                            oilCardList.addAll(cardList);
                        }

                        // Only the first response is exempt from automatic selection; every later
                        // one picks entry 0 if it is bound to the car, or clears the card.
                        if (firstLoad) {
                            firstLoad = false;
                        } else {
                            if (oilCardList != null && !oilCardList.isEmpty()) {

                                CardBean card = oilCardList.get(0);
                                if ("YES".equals(card.getHasBindCar())) {

                                    selectedCard = card;
                                    oilCardTv.setText(selectedCard.getCardNo());
                                    isOilCard = true;
                                } else {
                                    oilCardTv.setText("");
                                    selectedCard = null;
                                    isOilCard = false;
                                }

                            } else {
                                oilCardTv.setText("");
                                selectedCard = null;
                                isOilCard = false;
                            }
                        }

                        updateSubmitState();
                    } else {

                        String message = result.get("message").toString();
                        CommonUtils.showToast(context, message);
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderFindCardInfoByCarIdUrl, map);

    }

    /**
     * 加载加油卡单位数据
     */
    private void loadOilCardUnits() {
        // In oil card mode, a non-empty answer picks entry 0 if no unit was prefilled and then
        // loads that unit's cards. Otherwise it clears firstLoad, so the first card load after
        // switching to oil card selects a card automatically. An empty answer leaves everything
        // unchanged.
        Map<String, String> params = new HashMap<>();
        if (CommonUtils.isPrivateDeploy()) {
            if (CommonUtils.isBusinessEnd()) {
                //返回一个B端用户的标识
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                //返回一个C端用户的标识
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDeploySign(params, "deploySign");
        }

        params.put("carId", carId);
        params.put("organId", organId);
        params.put("isNeedInterceptUrl", "YES");
        HttpRequestTask httpRequestTask = new HttpRequestTask(context, null);

        httpRequestTask.setProgressMode(0);
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    String resultStr = result.get("result").toString();
                    if ("success".equals(resultStr)) {
                        Map<String, String> modelMap = JsonUtils.jsonToMap(result.get("model").toString());
                        TypeToken<List<OilCardUnitBean>> type = new TypeToken<List<OilCardUnitBean>>() {
                        };
                        // This local list shadows the field of the same name and holds units, not
                        // cards.
                        List<OilCardUnitBean> oilCardList = JsonUtils.fromJson(modelMap.get("oilCardList"), type);
                        if (oilCardList != null && !oilCardList.isEmpty()) {
                            oilCardUnits.clear();
                            oilCardUnits.addAll(oilCardList);
                            if(OILCARD.equals(payType)){
                                if(selectedOilCardUnit == null){
                                    selectedOilCardUnit = oilCardUnits.get(0);
                                    oilCardUnitTv.setText(selectedOilCardUnit.getOrganName());
                                    isOilCardUnit = true;
                                    updateSubmitState();
                                }
                                if(selectedOilCardUnit != null){
                                    loadOilCards(carId, selectedOilCardUnit.getOrganId());
                                }
                            }else {
                                firstLoad = false;
                            }
                        }
                    } else {

                        String message = result.get("message").toString();
                        CommonUtils.showToast(context, message);
                    }
                } catch (Exception e) {

                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });

        httpRequestTask.execute(RefuelingUrls.oilOrderFindCardInfoProssUrl, params);
    }

    /**
     * Built once; the wheel shows each type's description, and the chosen bean's name is what
     * submit sends as oilType.
     */
    private void showOilTypePicker() {
        if (null == oilTypes || oilTypes.size() <= 0) {
            CommonUtils.showToastRes(context, R.string.no_data);
            return;
        }
        if (null == oilTypeWheel) {
            oilTypeWheel = new SingleItemSelectWheelView<>(context);
            oilTypeWheel.setTitle(context.getString(R.string.oil_style_oils));
            oilTypeWheel.setItems(oilTypes);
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
                    isOilId = true;
                    updateSubmitState();
                }
            });
            oilTypeWheel.setBottomStyle(1);
        }
        oilTypeWheel.show();
    }
    // --------------- 常量 ----
    static final String CASH = "CASH";
    /**
     * Must match the pay type strings the order carries, since prefill and submit compare them
     * with equals.
     */
    static final String OILCARD = "OILCARD";

}
