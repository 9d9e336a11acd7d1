/*
 * Collects the outcome of a refuelling task in a form inflated into a caller's container: real and
 * receivable fee, discount rate, oil type, volume, mileage, station address, photos and pay way,
 * plus a card unit and a card when paying by oil card. attachTo reads the user from preferences,
 * wires and prefills the views from the order, then reports the task as executing and, whatever
 * the outcome, loads card units, which in turn can load cards. Every input change sets a filled
 * flag and calls updateSubmitState, which enables the submit button. submitFinish validates again,
 * posts the form and reports the server's verdict through FinishResultListener.
 */
package com.obvoto.careasy.refueling.gongwuplatform.executetask.finishinput2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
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
 * 加油任务完成后的信息录入界面
 */
public class FinishInputView<T extends ViewGroup> extends BaseUi<T> implements View.OnClickListener {

    /**
     * Used to inflate layouts, read strings, show toasts and run requests; the image grid casts it
     * to Activity, so any other Context fails with ClassCastException in initViews.
     */
    private Context context;

    /**
     * Parent that the form layout is inflated into and attached to in attachTo.
     */
    private T container;
    private View rootView;

    private Dialog dialog;
    private ImageButton clearButton;
    private LinearLayout oilCardLayout;
    private LinearLayout cardLayout;
    private TextView oilTypeText;
    private TextView oilCardUnitText;
    private TextView payWayText;
    private TextView oilCardText;
    private TextView discountText;
    private ImageView closeImage;
    private BigButton submitButton;
    private EditText feeEdit;
    private EditText supposedFeeEdit;
    private EditText gasolineNumEdit;
    private ContainsEmojiEditText milesEdit;
    private ContainsEmojiEditText oilAddressEdit;
    /**
     * Photo grid; submitFinish refuses to post while it reports an upload in progress and sends
     * only its uploaded paths.
     */
    private ImageGridManager imageSelector;
    private CardAdapter cardAdapter;
    private OkPopupWindow popupWindow;
    /**
     * Card whose id and number are sent when payType is OILCARD; null means no card is chosen,
     * which blocks submitFinish under OILCARD.
     */
    private CardBean selectedCard;
    private PayWayBean selectedPayWay;
    private SingleItemSelectWheelView<PayWayBean> payWayWheel;
    private SingleItemSelectWheelView<OilCardUnitBean> oilCardUnitWheel;
    private List<NameDesBean> oilTypes;
    private SingleItemSelectWheelView<NameDesBean> oilTypeWheel;

    /**
     * Supplies the oil id that is both the task reported to ExeTaskModel and the orderId of the
     * finish request.
     */
    private ExeTaskStationBean station;
    private RefuelingMyOrderBean order;
    /**
     * Set only when submitTask succeeds; while it is null a tap on submit does nothing at all.
     */
    private String runTaskId;

    private FinishResultListener listener;

    /**
     * Remembered wheel positions; payWayIndex is also set from the trade type code of the order,
     * which is used directly as an index into payWays.
     */
    private int payWayIndex;
    private int oilTypeIndex;
    private int oilCardUnitIndex;

    /**
     * One flag per required input; updateSubmitState ANDs them, and the card unit and card flags
     * count only when payType is OILCARD.
     */
    private boolean feeFilled = false;
    private boolean numFilled = false;
    private boolean imageFilled = false;
    private boolean milesFilled = false;
    private boolean oilTypeFilled = false;
    private boolean oilCardUnitFilled = false;
    private boolean cardFilled = false;
    private boolean payWayFilled = false;

    /**
     * Formats the discount as a percentage with at most one decimal, for example 180 / 200 * 100
     * gives "90" and 175 / 200 * 100 gives "87.5".
     */
    private DecimalFormat discountFormat = new DecimalFormat("##.#");
    /**
     * Backing list for the card dropdown; loadOilCards clears and refills this same list rather
     * than replacing it, and the adapter is built over it.
     */
    private List<CardBean> cardList = new ArrayList<>();
    private List<PayWayBean> payWays = new ArrayList<>();
    /**
     * Filled by loadOilCardUnits only when the server returns a non-empty list, so an empty reply
     * keeps any earlier units.
     */
    private List<OilCardUnitBean> oilCardUnits = new ArrayList<>();

    /**
     * While true, the next card response only fills cardList and leaves the card prefilled from
     * the order alone; afterwards each response picks the first card if it is bound to the car.
     */
    private boolean firstLoad = true;

    /**
     * Read from preferences in attachTo, empty when absent; organId goes into both load requests,
     * userId and realName into the finish request.
     */
    private String organId;
    private String userId;
    private String realName;

    private NameDesBean selectedOilType;
    private OilCardUnitBean selectedOilCardUnit;

    /**
     * Current pay-way code, first from the order and then from the picker; every OILCARD rule in
     * this class tests this value.
     */
    private String payType;
    /**
     * Stays null when the order has no car; setOilCardSectionVisible then skips loading cards.
     */
    private String carId;
    private String oilCardNo;


    /**
     * Only stores the inputs; no view exists until attachTo is called.
     */
    public FinishInputView(Context context, ExeTaskStationBean station, RefuelingMyOrderBean order) {
        this.context = context;
        this.station = station;
        this.order = order;
        this.oilCardNo = order.getOilCardNo();
        // carId is taken only when the order carries a car object.
        if (order != null && order.getOrderCarVO() != null) {
            this.carId = order.getOrderCarVO().getCarId();
        }
        this.payType = order.getPayType();
    }

    /**
     * Must be called once before any other use, since it creates every view this class touches.
     */
    public void attachTo(T container) {
        this.container = container;
        // With attachToRoot true, inflate returns the container itself, so later lookups through
        // rootView search the whole container.
        rootView = LayoutInflater.from(context).inflate(R.layout.refueling_execute_finish_input, this.container, true);

        SharedPreferences sharedPreferencesCar = CommonUtils.getPreferences(context, "user_info_car");
        organId = sharedPreferencesCar.getString("organid", "");
        userId = sharedPreferencesCar.getString("userid", "");
        realName = sharedPreferencesCar.getString("applyUserRealName", "");

        // Oil types come from the shared back-end enum holder and feed the oil type picker.
        oilTypes = BackEnumHolder.getInstance().getBackEnum().getOilTypeList();

        // Views are wired and prefilled before the task call so that the asynchronous callbacks
        // below always find them.
        initViews();

        // Card units are loaded on both outcomes so the card section still fills in, but on
        // failure runTaskId stays null and submitting stays impossible.
        ExeTaskModel.getInstance().submitTask(context, station.getOilId(), "EXECUTE", new ExeTaskModel.ExeTaskCallback() {
            @Override
            public void onSuccess(String runTaskId) {
                FinishInputView.this.runTaskId = runTaskId;
                loadOilCardUnits();
            }

            @Override
            public void onFailure(String msg) {
                loadOilCardUnits();
            }
        });
    }

    /**
     * Accepts any text Double.valueOf parses, such as "12.5"; "" or a lone "." give false instead
     * of throwing.
     */
    private static boolean isNumber(String text) {
        try {
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The five pay ways are added in a fixed order that must match the codes from TradeTypeLookup,
     * because those codes are used as indexes into this list.
     */
    private void initViews() {
        //支付方式
        payWays.add(new PayWayBean(context.getString(R.string.car_easy_refueling_way_card), "OILCARD"));
        payWays.add(new PayWayBean(context.getString(R.string.car_easy_refueling_way_money), "CASH"));
        payWays.add(new PayWayBean(context.getString(R.string.refueling_way_card), "BANKCARD"));
        payWays.add(new PayWayBean(context.getString(R.string.refueling_way_alipay), "ALIPAY"));
        payWays.add(new PayWayBean(context.getString(R.string.refueling_way_wx), "WECHAT"));

        oilAddressEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.show_oil_address_edt);

        closeImage = (ImageView) rootView.findViewById(R.id.close_image);
        closeImage.setOnClickListener(this);

        cardLayout = (LinearLayout) rootView.findViewById(R.id.card_layout);

        clearButton = (ImageButton) rootView.findViewById(R.id.input_clear);
        clearButton.setOnClickListener(this);

        milesEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.miles_edt);
        milesEdit.setFilters(DecimalInputUtils.decimalInputFilters(milesEdit, 7, 2));
        milesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mileage counts as filled when non-empty; the clear button shows only while there
                // is text to clear.
                milesFilled = !TextUtils.isEmpty(s.toString());
                if (milesFilled) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                updateSubmitState();
            }
        });

        oilCardUnitText = (TextView) rootView.findViewById(R.id.oil_card_unit_tv);
        oilCardUnitText.setOnClickListener(this);

        payWayText = (TextView) rootView.findViewById(R.id.pay_way_tv);
        payWayText.setOnClickListener(this);

        oilCardLayout = (LinearLayout) rootView.findViewById(R.id.oil_card_ll);

        feeEdit = (EditText) rootView.findViewById(R.id.gasoline_fee);

        oilTypeText = (TextView) rootView.findViewById(R.id.oil_type_tv);
        oilTypeText.setOnClickListener(this);

        supposedFeeEdit = (EditText) rootView.findViewById(R.id.supposed_gasoline_fee);
        discountText = (TextView) rootView.findViewById(R.id.zhekoulv_et);

        oilCardText = (TextView) rootView.findViewById(R.id.oil_card_tv);
        submitButton = (BigButton) rootView.findViewById(R.id.finish_input_exe_bt);
        submitButton.setOnClickListener(this);
        submitButton.setThisClickable(false);

        gasolineNumEdit = (EditText) rootView.findViewById(R.id.gasoline_num);
        gasolineNumEdit.setFilters(DecimalInputUtils.decimalInputFilters(gasolineNumEdit, 4, 2));
        // Recomputes discount = real fee / receivable fee * 100 on each change of the real fee,
        // for example 180 and 200 give "90"; the discount is blanked when the receivable fee is
        // not a number or zero, or the real fee is not a number.
        feeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (supposedFeeEdit != null) {
                    if (isNumber(supposedFeeEdit.getText().toString().trim())) {
                        double supposedfee = Double.valueOf(supposedFeeEdit.getText().toString().trim());
                        if (supposedfee != 0) {
                            if (s != null && isNumber(s.toString())) {
                                double realfee = Double.valueOf(s.toString());
                                discountText.setText("" + discountFormat.format(realfee / supposedfee * 100));
                            } else {
                                discountText.setText("");
                            }
                        } else {
                            discountText.setText("");
                        }
                    } else {
                        discountText.setText("");
                    }

                } else {
                    discountText.setText("");
                }
                // Filled means non-empty, not numeric, so a lone "." still enables the button;
                // submitFinish then skips the comparison for it.
                feeFilled = !TextUtils.isEmpty(s.toString());
                updateSubmitState();
            }
        });
        // Mirrors the real-fee watcher for changes of the receivable fee, but sets no flag because
        // the receivable fee is not required for submitting.
        supposedFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The zero check keeps the division from yielding infinity, which the format would
                // otherwise print.
                if (s != null && isNumber(s.toString()) && Double.valueOf(s.toString()) != 0) {
                    if (isNumber(feeEdit.getText().toString().trim())) {
                        discountText.setText("" + discountFormat.format(Double.valueOf(feeEdit.getText().toString().trim()) / Double.valueOf(s.toString()) * 100));
                    } else {
                        discountText.setText("");
                    }
                } else {
                    discountText.setText("");
                }
            }
        });

        gasolineNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                numFilled = !TextUtils.isEmpty(s.toString());
                updateSubmitState();
            }
        });

        // Prefills the form from the order so the user only corrects what differs.
        if (order != null) {

            int tradeTypeCode = TradeTypeLookup.getTradeTypeCode(payType);

            // A negative code means the order's pay type is not in the list, so no pay way text is
            // shown.
            if (tradeTypeCode >= 0) {
                payWayIndex = tradeTypeCode;
                selectedPayWay = payWays.get(payWayIndex);
                payWayText.setText(selectedPayWay.getName());
            }

            // The order gives only the oil type code; its description is looked up for display,
            // while the code itself is what submitFinish sends.
            if (order.getOilType() != null) {
                NameDesBean oilType = new NameDesBean();
                oilType.setName(order.getOilType());
                String oilText = OilTypeLookup.getInstance().getDesc(order.getOilType());
                oilType.setDesc(oilText);
                selectedOilType = oilType;
                oilTypeText.setText(oilText);
                oilTypeFilled = true;
            } else {
                oilTypeFilled = false;
            }

            // Without a pay type the card section is hidden and cleared; otherwise fillOilCardInfo
            // fills it for OILCARD or clears it for the other types.
            if (JsonUtils.isEmpty(payType)) {
                selectedOilCardUnit = null;
                oilCardUnitText.setText("");
                oilCardUnitFilled = false;

                oilCardLayout.setVisibility(View.GONE);

                selectedCard = null;
                oilCardText.setText("");
                payWayFilled = false;
                updateSubmitState();
            } else {
                payWayFilled = true;
                boolean isUnitCard = "OILCARD".equals(payType);
                fillOilCardInfo(isUnitCard);
            }

            // Setting the text fires the mileage watcher, so milesFilled and the clear button
            // follow the prefilled value.
            if (order.getOrderCarVO() != null) {
                milesEdit.setText(order.getOrderCarVO().getMile());
            } else {
                milesEdit.setText("");
            }
            NoScrollGridView noScrollGridView = (NoScrollGridView) rootView.findViewById(R.id.picgridview);
            // onGridReady sets imageFilled only when the grid holds more than one entry, so a
            // single entry leaves the button disabled.
            imageSelector = ImageGridManager.newInstance((Activity) context, noScrollGridView, 5, R.drawable.car_easy_apply_uploadpic_big, new ImageGridManager.GridReadyListener() {
                @Override
                public void onGridReady() {
                    imageFilled = imageSelector.getImages() != null && imageSelector.getImages().size() > 1;
                    updateSubmitState();
                }
            });

            // Opens a dropdown of the cards loaded for the current unit, or a toast when none are
            // loaded.
            oilCardText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (cardList != null && !cardList.isEmpty()) {
                        // The popup and its adapter are built on the first tap and reused, so
                        // later taps show the same adapter over cardList.
                        if (popupWindow == null) {
                            View contentView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_pop_title, null);
                            ListView cardSelectorList = (ListView) contentView.findViewById(R.id.lv_selector);
                            LinearLayout root = (LinearLayout) contentView.findViewById(R.id.ll_main);

                            cardAdapter = new CardAdapter(context, cardList);
                            cardSelectorList.setAdapter(cardAdapter);

                            cardSelectorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Picking a card sets cardFilled and refreshes the submit
                                    // state.
                                    cardFilled = true;
                                    selectedCard = cardAdapter.getCard(position);
                                    oilCardText.setText(selectedCard.getCardNo());
                                    updateSubmitState();
                                    popupWindow.dismiss();
                                }
                            });

                            // A tap on the popup's root area outside the list only closes the
                            // popup.
                            root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                }
                            });

                            popupWindow = new OkPopupWindow(context);
                            popupWindow.setContentView(contentView);
                            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A transparent background drawable lets outside touches dismiss the
                            // popup together with setOutsideTouchable.
                            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                            popupWindow.setFocusable(true);
                            popupWindow.setOutsideTouchable(true);
                            // Width is taken from the card row as measured at first tap, so the
                            // popup matches that row.
                            popupWindow.setWidth(cardLayout.getMeasuredWidth());
                            popupWindow.showAsDropDown(oilCardText, 0, 0);
                        } else {
                            popupWindow.showAsDropDown(oilCardText, 0, 0);
                        }
                    } else {
                        CommonUtils.showShortToast(context, R.string.no_data);
                    }
                }
            });
            // The POI address is preferred over the start address; submitFinish compares the
            // edited text with the same source to decide whether to send coordinates.
            if (order != null) {
                if (order.getPoiInfo() != null) {
                    oilAddressEdit.setText(order.getPoiInfo().address);
                } else {
                    oilAddressEdit.setText(order.getStartAddress());
                }
            }
        }
    }


    /**
     * Only the button's clickable state is set here; submitFinish repeats its own checks before
     * posting.
     */
    private void updateSubmitState() {
        Log.i("FinishInputUI", "canSubmit isFee: " + feeFilled);
        Log.i("FinishInputUI", "canSubmit isNum: " + numFilled);
        Log.i("FinishInputUI", "canSubmit isTradeType: " + payWayFilled);
        Log.i("FinishInputUI", "canSubmit isImage: " + imageFilled);
        if ("OILCARD".equals(payType)) {
            // OILCARD also needs a card unit and a card. The non-short-circuit & evaluates every
            // flag but gives the same result as &&.
            submitButton.setThisClickable(feeFilled & numFilled & milesFilled & payWayFilled & imageFilled & oilTypeFilled & oilCardUnitFilled & cardFilled);
        } else {
            submitButton.setThisClickable(feeFilled & numFilled & milesFilled & payWayFilled & imageFilled & oilTypeFilled);
        }
    }

    /**
     * Routes clicks by view id; the card unit picker opens only when the order has a car, whose id
     * it needs for loading cards.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.finish_input_exe_bt) {
            submitFinish();
        } else if (viewId == R.id.pay_way_tv) {
            showPayWayPicker();
        } else if (viewId == R.id.input_clear) {
            milesEdit.setText("");
        } else if (viewId == R.id.oil_card_unit_tv) {
            if (order.getOrderCarVO() != null) {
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
     * The wheel is built on first use and kept, starting at payWayIndex.
     */
    private void showPayWayPicker() {
        if (payWayWheel == null) {
            payWayWheel = new SingleItemSelectWheelView<PayWayBean>(context);
            payWayWheel.setTitle(context.getString(R.string.refueling_pay_way));
            payWayWheel.setItems(payWays);
            payWayWheel.setSelectedIndex(payWayIndex);
            payWayWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<PayWayBean>() {
                @Override
                public String formatText(PayWayBean object) {
                    return object.getName();
                }
            });
            payWayWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<PayWayBean>() {
                @Override
                public void onClick(PayWayBean selectedValue) {
                    // Choosing the pay way already selected changes nothing, so an existing card
                    // choice survives; for example OILCARD to OILCARD keeps the card, while
                    // OILCARD to CASH hides and clears the card section.
                    if (selectedValue != null) {
                        if (selectedPayWay != null) {
                            if (!selectedPayWay.getPayType().equals(selectedValue.getPayType())) {
                                payWayIndex = payWayWheel.getSelectedIndex();
                                payWayFilled = true;
                                payWayText.setText(selectedValue.getName());
                                selectedPayWay = selectedValue;
                                payType = selectedPayWay.getPayType();

                                setOilCardSectionVisible(selectedValue.getPayType().equals("OILCARD"));
                            }
                        } else {
                            payWayIndex = payWayWheel.getSelectedIndex();
                            payWayFilled = true;
                            payWayText.setText(selectedValue.getName());
                            selectedPayWay = selectedValue;
                            payType = selectedPayWay.getPayType();

                            setOilCardSectionVisible(selectedValue.getPayType().equals("OILCARD"));
                        }
                    }
                }
            });
            payWayWheel.setBottomStyle(1);
        }

        payWayWheel.show();
    }


    /**
     * Called only while prefilling from the order. Under OILCARD the unit comes from the order's
     * possess organ when set, and the card from the order's card number when set.
     */
    private void fillOilCardInfo(boolean isUnitCard) {
        if (isUnitCard) {
            oilCardLayout.setVisibility(View.VISIBLE);

            if (!JsonUtils.isEmpty(order.getPossessOrganId())) {
                OilCardUnitBean oilCardUnit = new OilCardUnitBean();

                oilCardUnit.setOrganId(order.getPossessOrganId());
                oilCardUnit.setOrganName(order.getPossessOrganName());
                selectedOilCardUnit = oilCardUnit;

                oilCardUnitText.setText(selectedOilCardUnit.getOrganName());
                oilCardUnitFilled = true;
            } else {
                oilCardUnitFilled = false;
            }

            // A fresh CardBean is created first and is then filled from the order, replaced by a
            // fetched card, or cleared.
            selectedCard = new CardBean();

            if (!TextUtils.isEmpty(order.getOilCardNo())) {
                selectedCard.setOilCardId(order.getOilCardId());
                selectedCard.setCardNo(order.getOilCardNo());
                oilCardText.setText(order.getOilCardNo());
                cardFilled = true;
            } else {
                // During prefill no card request has answered yet, so cardList is empty here and
                // this path clears the card.
                if (!cardList.isEmpty()) {
                    CardBean networkFirstCard = cardList.get(0);
                    if ("YES".equals(networkFirstCard.getHasBindCar())) {
                        selectedCard = networkFirstCard;
                        oilCardText.setText(selectedCard.getCardNo());
                        cardFilled = true;
                    } else {
                        selectedCard = null;
                        oilCardText.setText("");
                        cardFilled = false;
                    }
                } else {
                    selectedCard = null;
                    oilCardText.setText("");
                    cardFilled = false;
                }
            }
        } else {
            // Any other pay type hides the section and drops both unit and card so neither can be
            // sent.
            oilCardLayout.setVisibility(View.GONE);

            selectedOilCardUnit = null;
            oilCardUnitText.setText("");

            selectedCard = null;
            oilCardText.setText("");

            cardFilled = false;
            oilCardUnitFilled = false;
        }

        updateSubmitState();
    }

    /**
     * Called when the user changes the pay way. Showing the section picks the first loaded unit
     * and requests its cards; if no units are loaded, the unit is left untouched.
     */
    private void setOilCardSectionVisible(boolean visible) {
        if (visible) {
            oilCardLayout.setVisibility(View.VISIBLE);

            if (!oilCardUnits.isEmpty()) {
                selectedOilCardUnit = oilCardUnits.get(0);
                oilCardUnitText.setText(selectedOilCardUnit.getOrganName());
                oilCardUnitFilled = true;

                // Cards are requested only when both the car and the unit are known.
                if (carId != null && selectedOilCardUnit != null) {
                    loadOilCards(carId, selectedOilCardUnit.getOrganId());
                }
            }
        } else {
            // Hiding clears the unit and card so a later OILCARD choice starts over;
            // oilCardUnitFilled is left as is here.
            oilCardLayout.setVisibility(View.GONE);

            selectedOilCardUnit = null;
            oilCardUnitText.setText("");

            selectedCard = null;
            oilCardText.setText("");

            cardFilled = false;
        }

        updateSubmitState();
    }

    /**
     * The car id is captured for the card request made after a pick.
     */
    private void showOilCardUnitPicker(final String carId) {
        if (oilCardUnits == null || oilCardUnits.size() <= 0) {
            CommonUtils.showShortToast(context, R.string.no_data);
            return;
        }
        // Unlike the other pickers, this wheel is rebuilt on each tap, so it always shows the
        // current oilCardUnits.
        oilCardUnitWheel = new SingleItemSelectWheelView<OilCardUnitBean>(context);
        oilCardUnitWheel.setTitle(context.getString(R.string.refueling_card_unit));
        oilCardUnitWheel.setItems(oilCardUnits);
        oilCardUnitWheel.setSelectedIndex(oilCardUnitIndex);
        oilCardUnitWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {
            @Override
            public String formatText(OilCardUnitBean object) {
                return object.getOrganName();
            }
        });
        oilCardUnitWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {
            @Override
            public void onClick(OilCardUnitBean selectedValue) {
                // A pick replaces the unit and reloads its cards; once firstLoad is false, that
                // response also replaces the card.
                oilCardUnitFilled = true;
                oilCardUnitIndex = oilCardUnitWheel.getSelectedIndex();

                selectedOilCardUnit = selectedValue;
                oilCardUnitText.setText(selectedOilCardUnit.getOrganName());
                updateSubmitState();
                loadOilCards(carId, selectedOilCardUnit.getOrganId());
            }
        });

        oilCardUnitWheel.setBottomStyle(1);
        oilCardUnitWheel.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast: real fee, fee
     * limit, oil type, volume, mileage, pay way, card under OILCARD, then finished uploads.
     */
    private void submitFinish() {
        if (runTaskId != null) {
            String fee = feeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(fee)) {
                CommonUtils.showToast(context, context.getString(R.string.car_easy_refueling_apply_input_money));
                return;
            } else {
                String oriFee = supposedFeeEdit.getText().toString().trim();
                if (isNumber(fee) && isNumber(oriFee)) {
                    // The real fee may equal the receivable fee but not exceed it. A non-numeric
                    // value, such as a lone decimal point, skips the comparison.
                    if (Double.valueOf(fee) > Double.valueOf(oriFee)) {
                        CommonUtils.showToast(context, context.getString(R.string.car_easy_refueling_apply_input_money_2));
                        return;
                    }
                }
            }

            // The oil type check reads the displayed text, which is set only together with
            // selectedOilType, so selectedOilType is non-null below.
            if (TextUtils.isEmpty(oilTypeText.getText().toString().trim())) {
                CommonUtils.showToast(context, context.getString(R.string.oil_no_oils));
                return;
            }

            String num = gasolineNumEdit.getText().toString().trim();
            if (TextUtils.isEmpty(num)) {
                CommonUtils.showToast(context, context.getString(R.string.edit_oil_amount_oils));
                return;
            }
            String miles = milesEdit.getText().toString().trim();
            if (TextUtils.isEmpty(miles)) {
                CommonUtils.showToast(context, context.getString(R.string.edit_oil_stopwatch));
                return;
            }

            if (TextUtils.isEmpty(payType)) {
                CommonUtils.showToast(context, context.getString(R.string.car_easy_refueling_execute_actual_pay_way_select));
                return;
            }

            // Under OILCARD only the card is checked; the unit is sent only when one is set.
            if ("OILCARD".equals(payType)) {
                if (selectedCard == null) {
                    CommonUtils.showToast(context, context.getString(R.string.car_easy_refueling_choose_card));
                    return;
                }
            }

            final boolean isUploading = imageSelector.isUploading();
            if (isUploading) {
                CommonUtils.showToast(context, context.getString(R.string.upload_not_finished));
                return;
            }

            // Uploaded paths are joined with commas, for example two images give "a,b" and none
            // give "".
            String fileJson = "";
            ArrayList<SingleImage> images = imageSelector.getUploadedImages();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < images.size(); i++) {
                sb.append(images.get(i).getUploadedPath());
                if (i < images.size() - 1) {
                    sb.append(",");
                }
            }
            fileJson = sb.toString();



            Map<String, String> params = new HashMap<>();
            params.put("isNeedInterceptUrl", "YES");
            params.put("addUserId", userId);
            params.put("addRealName", realName);
            params.put("orderId", station.getOilId());
            params.put("runTaskId", runTaskId);
            // If the address still equals the prefilled source, its coordinates are sent with it;
            // edited text is sent without coordinates, and blank text is not sent at all.
            String address = oilAddressEdit.getText().toString().trim();
            if (order != null) {
                if (order.getPoiInfo() != null) {
                    if (address.equals(order.getPoiInfo().address)) {
                        params.put("oilStationAddress", order.getPoiInfo().address);
                        params.put("stationLongitude", "" + order.getPoiInfo().location.longitude);
                        params.put("stationLatitude", "" + order.getPoiInfo().location.latitude);
                    } else {
                        if (!JsonUtils.isEmpty(address)) {
                            params.put("oilStationAddress", address);
                        }
                    }
                } else {
                    if (address.equals(order.getStartAddress())) {
                        params.put("oilStationAddress", order.getStartAddress());
                        params.put("stationLongitude", order.getStartLongitude());
                        params.put("stationLatitude", order.getStartLatitude());
                    } else {
                        if (!JsonUtils.isEmpty(address)) {
                            params.put("oilStationAddress", address);
                        }
                    }
                }
            } else {
                if (!JsonUtils.isEmpty(address)) {
                    params.put("oilStationAddress", address);
                }
            }
            // The receivable fee and discount are sent as displayed, so both may be empty strings.
            params.put("amountReceivable", supposedFeeEdit.getText().toString().trim());
            params.put("discountRate", discountText.getText().toString().trim());
            params.put("oilAmount", fee);
            params.put("oilType", selectedOilType.getName());
            params.put("oilVolume", num);

            params.put("mile", miles);
            params.put("fileJson", fileJson);

            params.put("payType", payType);
            // Unit and card fields are added only under OILCARD, and each only when it is set.
            if ("OILCARD".equals(payType)) {
                if (selectedOilCardUnit != null) {
                    params.put("possessOrganId", selectedOilCardUnit.getOrganId());
                    params.put("possessOrganName", selectedOilCardUnit.getOrganName());
                }
                if (selectedCard != null) {
                    params.put("oilCardId", selectedCard.getOilCardId());
                    params.put("oilCardNo", selectedCard.getCardNo());
                }
            }

            HttpRequestTask HttpRequestTask = new HttpRequestTask(context, null);
            HttpRequestTask.setRequestMode(0);
            // The server message is always shown; "success" calls onSuccess and any other result
            // calls onFailure. A missing key throws, the catch shows a data error and no listener
            // method runs.
            HttpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> stringObjectMap) {
                    try {
                        String result = stringObjectMap.get("result").toString();
                        String message = stringObjectMap.get("message").toString();
                        CommonUtils.showToast(context, message);
                        if ("success".equals(result)) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("FinishInputUI", "postFormComplete: ", e);
                        CommonUtils.showToast(context, context.getString(R.string.data_exception));
                    }
                }
            });

            HttpRequestTask.execute(RefuelingUrls.checkFinishOilOrderUrl, params);
        }
    }


    /**
     * May be set any time before the reply arrives; with no listener the result is only shown as a
     * toast.
     */
    public void setListener(FinishResultListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches the cards of the chosen unit for this car and user organ, then updates cardList and
     * possibly the chosen card.
     */
    private void loadOilCards(final String carId, String belongOrganId) {
        Map<String, String> params = new HashMap<>();
        // The deploy sign is either fixed per deployment or put in by CommonUtils, so each request
        // carries exactly one.
        if (com.obvoto.careasy.baselib.library.utils.CommonUtils.useFixedDeploySign()) {
            if (com.obvoto.careasy.baselib.library.utils.CommonUtils.isPrimaryDeploy()) {
                params.put("deploySign", CarEasyApiConstants.primaryDeploySign);
            } else {
                params.put("deploySign", CarEasyApiConstants.secondaryDeploySign);
            }
        } else {
            com.obvoto.careasy.baselib.library.utils.CommonUtils.putDeploySign(params, "deploySign");
        }
        params.put("organId", organId);
        params.put("belongOrganId", belongOrganId);//选择的归属单位
        params.put("carId", carId);
        params.put("isNeedInterceptUrl", "YES");
        HttpRequestTask httpRequestTask = new HttpRequestTask(context, null);
        httpRequestTask.setRequestMode(0);
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    String resultCode = result.get("result").toString();
                    if (!"success".equals(resultCode)) {
                        String message = result.get("message").toString();
                        CommonUtils.showToast(context, message);
                    } else {
                        Object model = result.get("model");
                        Map<String, Object> resultMap = JsonUtils.jsonToMap(model.toString());

                        TypeToken<List<CardBean>> typeToken = new TypeToken<List<CardBean>>() {
                        };
                        // The reply's model is JSON holding the card list under oilCardList.
                        List<CardBean> list = JsonUtils.fromJson(resultMap.get("oilCardList").toString(), typeToken);


                        // The list is cleared even when the reply holds no cards, so cards of an
                        // earlier unit disappear from the dropdown.
                        cardList.clear();
                        if (list != null && !list.isEmpty()) {
                            cardList.addAll(list);
                        }

                        if (firstLoad) {
                            firstLoad = false;
                        } else {
                            // An empty result clears selectedCard and cardFilled, so a card of the
                            // previous unit is not submitted.
                            if (cardList != null && !cardList.isEmpty()) {
                                CardBean networkFirstCard = cardList.get(0);

                                if ("YES".equals(networkFirstCard.getHasBindCar())) {
                                    selectedCard = networkFirstCard;
                                    oilCardText.setText(selectedCard.getCardNo());
                                    cardFilled = true;
                                } else {
                                    oilCardText.setText("");
                                    selectedCard = null;
                                    cardFilled = false;
                                }
                            } else {
                                oilCardText.setText("");
                                selectedCard = null;
                                cardFilled = false;
                            }
                        }
                        // Runs after every successful reply so the button reflects the new card
                        // state.
                        updateSubmitState();
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        httpRequestTask.execute(RefuelingUrls.oilOrderFindCardInfoProssUrl, params);
    }


    /**
     * Fetches the card units for the order's car; this runs once, from attachTo, after the task
     * call completes.
     */
    private void loadOilCardUnits() {
        Map<String, String> params = new HashMap<>();
        if (com.obvoto.careasy.baselib.library.utils.CommonUtils.useFixedDeploySign()) {
            if (com.obvoto.careasy.baselib.library.utils.CommonUtils.isPrimaryDeploy()) {
                params.put("deploySign", CarEasyApiConstants.primaryDeploySign);
            } else {
                params.put("deploySign", CarEasyApiConstants.secondaryDeploySign);
            }
        } else {
            com.obvoto.careasy.baselib.library.utils.CommonUtils.putDeploySign(params, "deploySign");
        }
        params.put("carId", carId);
        params.put("organId", organId);
        params.put("isNeedInterceptUrl", "YES");
        HttpRequestTask httpRequestTask = new HttpRequestTask(context, null);
        httpRequestTask.setRequestMode(0);
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    String resultCode = result.get("result").toString();
                    if (!"success".equals(resultCode)) {
                        String message = result.get("message").toString();
                        CommonUtils.showToast(context, message);
                    } else {
                        Object model = result.get("model");
                        Map<String, Object> resultMap = JsonUtils.jsonToMap(model.toString());

                        // A value that is not a String throws ClassCastException, which the catch
                        // below turns into a data error toast.
                        List<OilCardUnitBean> list = JsonUtils.fromJson((String) resultMap.get("oilCardList"), new TypeToken<List<OilCardUnitBean>>() {
                        });

                        // An empty list changes nothing, leaving the units, the selection and
                        // firstLoad as they were.
                        if (list != null && !list.isEmpty()) {
                            oilCardUnits.clear();
                            oilCardUnits.addAll(list);

                            if ("OILCARD".equals(payType)) {
                                // A unit prefilled from the order is kept; otherwise the first
                                // fetched unit is taken.
                                if (selectedOilCardUnit == null) {
                                    selectedOilCardUnit = oilCardUnits.get(0);
                                    oilCardUnitText.setText(selectedOilCardUnit.getOrganName());
                                    oilCardUnitFilled = true;
                                    updateSubmitState();
                                }

                                if (selectedOilCardUnit != null) {
                                    loadOilCards(carId, selectedOilCardUnit.getOrganId());
                                }
                            } else {
                                // Under other pay types no card request follows, so firstLoad is
                                // ended here and the first card request after switching to OILCARD
                                // auto-selects a card.
                                firstLoad = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        httpRequestTask.execute(RefuelingUrls.oilOrderFindCardInfoByCarIdUrl, params);
    }

    /**
     * The wheel is built once over the shared oil type list and displays each type's description.
     */
    private void showOilTypePicker() {
        if (oilTypes == null || oilTypes.size() <= 0) {
            CommonUtils.showShortToast(context, R.string.no_data);
            return;
        }
        if (oilTypeWheel == null) {
            oilTypeWheel = new SingleItemSelectWheelView<NameDesBean>(context);
            oilTypeWheel.setTitle(context.getString(R.string.oil_style_oils));
            oilTypeWheel.setItems(oilTypes);
            oilTypeWheel.setSelectedIndex(oilTypeIndex);
            oilTypeWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<NameDesBean>() {
                @Override
                public String formatText(NameDesBean object) {
                    return object.getDesc();
                }
            });
            oilTypeWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<NameDesBean>() {
                @Override
                public void onClick(NameDesBean selectedValue) {
                    // Picking a type updates selectedOilType, the text and oilTypeFilled.
                    selectedOilType = selectedValue;
                    oilTypeFilled = true;
                    oilTypeText.setText(selectedOilType.getDesc());
                    oilTypeIndex = oilTypeWheel.getSelectedIndex();
                    updateSubmitState();
                }
            });
            oilTypeWheel.setBottomStyle(1);
        }

        oilTypeWheel.show();
    }

    /**
     * onSuccess follows a "success" result from the finish request and onFailure any other result;
     * neither is called when the reply cannot be read.
     */
    public interface FinishResultListener {
        void onSuccess();

        void onFailure();
    }

}
