/*
 * Shows a bottom-anchored dialog in which a driver records a finished refuel (actual fee, supposed
 * fee, fuel amount, mileage, payment way, oil card and receipt images) and posts it to the server.
 * The constructors only store the order; show() inflates the layout, initViews() wires the
 * watchers and pickers, and loadOilUnits() then starts a chain of requests: the car's card units,
 * optionally the preset card's unit, and then the cards for the chosen unit. Five boolean flags
 * are shared by the text watchers, the image grid and the pickers, and every change runs
 * updateSubmitState() to gate the submit button. Network callbacks write selectedUnit, cards and
 * selectedCard, which the pickers and submit() read. Other methods touch views that exist only
 * after show() has run, so show() must be called first.
 */
package com.obvoto.careasy.refueling.rentplatform.executetask.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.executetask.adapter.CardAdapter;
import com.obvoto.careasy.refueling.rentplatform.executetask.bean.ExeTaskStationBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.PayWayBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineCardUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineTradeType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 自主侠加油完成，界面
 */

public class SelfFinishInputDialog<T extends ViewGroup> extends BaseUi<T> implements View.OnClickListener {

    /**
     * Used to inflate layouts, read strings, show messages and build requests; initViews casts it
     * to Activity for the image grid, so anything that is not an Activity fails at that cast.
     */
    private Context context;

    /**
     * 上级容器
     */
    private T container;

    /**
     * 回调监听
     */
    private FinishCallback listener;

    /**
     * 视图
     */
    private View dialogView;

    /**
     * 弹窗
     */
    private Dialog dialog;

    /**
     * 加油站
     */
    private ExeTaskStationBean station;

    /**
     * 关闭按钮
     */
    private ImageView closeImage;
    /**
     * 选择卡的dialog
     */
    private OkPopupWindow cardPopup;

    /**
     * 选择卡的adapter
     */
    private CardAdapter cardAdapter;

    /**
     * 选中的卡
     */
    private CardBean selectedCard;

    /**
     * 油卡布局
     */
    private LinearLayout cardLayout, oilCardLayout;


    /**
     * 上报里程
     */
    private ContainsEmojiEditText mileageEdit;

    /**
     * 里程消除按钮
     */
    private ImageButton clearButton;

    /**
     * 付款方式、油卡、油卡归属、折扣率
     */
    private TextView payWayText, cardText, unitText, discountText;


    /**
     * 提交输入的实际加油费用
     */
    private EditText feeEdit;

    /**
     * 油量
     */
    private EditText numEdit;

    /**
     * 应付油费
     */
    private EditText supposedFeeEdit;

    /**
     * 付款方式
     */
    PayWayBean selectedPayWay;
    /**
     * Trade type code such as "CASH" or "OIL_CARD". It is seeded from the order's check trade
     * type, replaced when a pay way is picked, sent as tradeType, and it decides whether submit()
     * demands a selected card.
     */
    private String payType;

    /**
     * 是否填写金额
     */
    private boolean feeFilled = false;
    /**
     * 是否填写油量
     */
    private boolean numFilled = false;
    /**
     * 是否选择交易类型
     */
    private boolean payTypeValid = false;
    /**
     * 添加图片
     */
    private boolean imagesValid = false;
    /**
     * 填入里程数
     */
    private boolean mileageFilled = false;

    /**
     * 提交按钮
     */
    private BigButton submitButton;

    /**
     * 上报加油站票据
     */
    private ImageGridManager imageSelector;

    /**
     * Formats the discount percentage with at most one decimal: 180 actual over 200 supposed gives
     * 90.0, shown as "90", and 171 over 200 gives "85.5".
     */
    private DecimalFormat percentFormat = new DecimalFormat("##.#");

    /**
     * 选择付款方式
     */
    private SingleItemSelectWheelView<PayWayBean> payWayPicker;

    /**
     * Cards offered in the card popup. They are refilled only by loadCards, and updateCardSection
     * looks only at the first entry.
     */
    private List<CardBean> cards = new ArrayList<>();

    /**
     * Pay ways in a fixed order, since initViews uses the trade type code from GasolineTradeType
     * as an index into this list.
     */
    private List<PayWayBean> payWays = new ArrayList<>();

    /**
     * 订单，以及自己传的加油站id和卡号
     */
    private RefuelingMyOrderBean order;
    /**
     * Set only by the order-only constructor; submit() sends the station's oilId when a station
     * was given and this value otherwise.
     */
    private String oilId;
    private String cardNo;

    /**
     * 待完成的订单
     *
     */
    public SelfFinishInputDialog(Context context, ExeTaskStationBean station, RefuelingMyOrderBean order) {
        // Keeps the station, so oilId stays null and submit() reads the oil id from the station
        // instead.
        this.context = context;
        this.station = station;
        this.order = order;
        cardNo = order.getCardNo();
        payType = order.getCheckTradeType();
    }

    /**
     * For callers without a station object: the oil id comes from the order, and submit() sends it
     * because station stays null.
     */
    public SelfFinishInputDialog(Context context, RefuelingMyOrderBean order) {
        this.context = context;
        this.order = order;
        cardNo = order.getCardNo();
        oilId = order.getOilId();
        payType = order.getCheckTradeType();
    }

    /**
     * Calling this before show() or after the dialog has closed does nothing, because of the null
     * and isShowing checks.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示界面
     */
    public void show(T container) {
        this.container = container;
        // With no container, the layout is inflated without a root and its root layout params are
        // ignored; with one, the container only supplies layout params (attach is false), and
        // setContentView does the attaching.
        if (this.container == null) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.refueling_execute_finish_input, null);
        } else {
            dialogView = LayoutInflater.from(context).inflate(R.layout.refueling_execute_finish_input, container, false);
        }
        // Each call to show() builds a new Dialog and a new view tree, and all view fields are
        // rebound to it by initViews().
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Sets up a full-width, content-height sheet at the bottom with zero decor padding so the
        // background reaches the edges. The window can be null, in which case default styling is
        // kept.
        Window win = dialog.getWindow();
        if (null != win) {
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            win.setBackgroundDrawableResource(R.drawable.refueling_finish_oil_bg);
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.AnimationBottomDialog);
        }
        // initViews must run after setContentView, since it finds views inside dialogView, and
        // before loadOilUnits, whose callbacks write to unitText and cardText.
        initViews();
        dialog.show();
        // Starts the unit and card request chain only once the dialog is visible and its views are
        // bound.
        loadOilUnits();
    }

    /**
     * Single gate for the submit button, run after every change to a flag. submit() still rechecks
     * the fields itself.
     */
    private void updateSubmitState() {
        Log.i("SelfFinishInputUI", "canSubmit isFee: " + feeFilled);
        Log.i("SelfFinishInputUI", "canSubmit isNum: " + numFilled);
        Log.i("SelfFinishInputUI", "canSubmit isTradeType: " + payTypeValid);
        Log.i("SelfFinishInputUI", "canSubmit isImage: " + imagesValid);
        // All five flags must be true. For example, fee, amount, mileage and images filled but an
        // oil-card pay way with no card leaves payTypeValid false and the button unclickable. The
        // non-short-circuit & evaluates every flag.
        boolean canSubmit = feeFilled & numFilled & mileageFilled & payTypeValid & imagesValid;
        submitButton.setThisClickable(canSubmit);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Added each time initViews runs. Their positions are the indices that the trade type code
        // selects at the payWays.get call below.
        payWays.add(new PayWayBean(context.getString(R.string.car_easy_refueling_way_money), "CASH"));
        payWays.add(new PayWayBean(context.getString(R.string.car_easy_refueling_way_card), "OIL_CARD"));
        payWays.add(new PayWayBean(context.getString(R.string.refueling_way_card), "BANK_CARD"));
        payWays.add(new PayWayBean(context.getString(R.string.refueling_way_alipay), "ALIPAY"));
        payWays.add(new PayWayBean(context.getString(R.string.refueling_way_wx), "WEIXIN"));
        closeImage = (ImageView) dialogView.findViewById(R.id.close_image);
        closeImage.setOnClickListener(this);
        cardLayout = (LinearLayout) dialogView.findViewById(R.id.card_layout);
        clearButton = (ImageButton) dialogView.findViewById(R.id.input_clear);
        clearButton.setOnClickListener(this);
        mileageEdit = (ContainsEmojiEditText) dialogView.findViewById(R.id.miles_edt);
        mileageEdit.setFilters(DecimalInputUtils.decimalInputFilters(mileageEdit, 7, 2));
        mileageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mileage counts as filled for any non-empty text. The clear button is shown only
                // while there is text, and INVISIBLE keeps its space in the layout.
                mileageFilled = !TextUtils.isEmpty(s.toString());
                if (mileageFilled) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                updateSubmitState();
            }
        });
        unitText = (TextView) dialogView.findViewById(R.id.oil_card_unit_tv);
        unitText.setOnClickListener(this);
        payWayText = (TextView) dialogView.findViewById(R.id.pay_way_tv);
        payWayText.setOnClickListener(this);
        oilCardLayout = (LinearLayout) dialogView.findViewById(R.id.oil_card_ll);
        feeEdit = (EditText) dialogView.findViewById(R.id.gasoline_fee);
        numEdit = (EditText) dialogView.findViewById(R.id.gasoline_num);
        numEdit.setFilters(DecimalInputUtils.decimalInputFilters(numEdit, 4, 2));
        supposedFeeEdit = (EditText) dialogView.findViewById(R.id.supposed_gasoline_fee);
        discountText = (TextView) dialogView.findViewById(R.id.zhekoulv_et);
        cardText = (TextView) dialogView.findViewById(R.id.oil_card_tv);
        submitButton = (BigButton) dialogView.findViewById(R.id.finish_input_exe_bt);
        submitButton.setOnClickListener(this);
        // Starts disabled; the watchers and updateCardSection enable it once every flag holds.
        submitButton.setThisClickable(false);
        feeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The discount is actual fee divided by supposed fee times 100, set only when the
                // supposed fee is numeric and non-zero and the actual fee is numeric; every other
                // case clears it. Example: supposed 200 and actual 150 give "75".
                if (supposedFeeEdit != null) {
                    //应付金额不为空
                    if (isNumber(supposedFeeEdit.getText().toString().trim())) {
                        double supposed = Double.valueOf(supposedFeeEdit.getText().toString().trim());
                        if (supposed != 0) {
                            //实付金额不为空
                            if (s != null && isNumber(s.toString())) {
                                double currFeeInput = Double.valueOf(s.toString());
                                discountText.setText("" + percentFormat.format(currFeeInput / supposed * 100));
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

                // Only emptiness is checked here; whether the text is numeric is left to submit(),
                // which compares fees only when both parse.
                feeFilled = !TextUtils.isEmpty(s.toString());
                updateSubmitState();
            }
        });
        // The supposed fee is optional for enabling submit: this watcher updates only the discount
        // and changes no flag.
        supposedFeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The discount is recomputed only for a numeric, non-zero supposed fee, which
                // keeps the division defined. Otherwise the discount is cleared.
                if (s != null && isNumber(s.toString()) && Double.valueOf(s.toString()) != 0) {
                    //实付金额不为空
                    if (isNumber(feeEdit.getText().toString().trim())) {
                        double currFeeInput = Double.valueOf(feeEdit.getText().toString().trim());
                        // Same formula as the fee watcher, with the operands read the other way
                        // round. Example: actual 90 and supposed 120 give 75.0, shown as "75".
                        discountText.setText("" + percentFormat.format(currFeeInput / Double.valueOf(s.toString()) * 100));
                    } else {
                        discountText.setText("");
                    }
                } else {
                    discountText.setText("");
                }

            }
        });
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty amount sets the flag; the input filter above limits what can be
                // typed.
                numFilled = !TextUtils.isEmpty(s.toString());
                updateSubmitState();
            }
        });
        // The code from GasolineTradeType indexes payWays directly; a code outside 0 to 4 would
        // throw here.
        int payTypeCode = GasolineTradeType.getTradeTypeCode(payType);
        selectedPayWay = payWays.get(payTypeCode);
        // Opens or hides the card section for the order's initial trade type; this also sets
        // payTypeValid and refreshes the submit state.
        boolean isOilCard = "OIL_CARD".equals(payType);
        updateCardSection(isOilCard);
        payWayText.setText(selectedPayWay.getName());
        // Prefilling the mileage fires the mileage watcher, so mileageFilled and the clear button
        // already match the order's reported value.
        mileageEdit.setText(order.getApplyWatch());
        NoScrollGridView picGridView = (NoScrollGridView) dialogView.findViewById(R.id.picgridview);
        // The grid reports each change in images through onGridReady, which is the only place
        // imagesValid is updated.
        imageSelector = ImageGridManager.newInstance((Activity) context, picGridView, 5,
                R.drawable.car_easy_apply_uploadpic_big, new ImageGridManager.GridReadyListener() {
                    @Override
                    public void onGridReady() {
                        // gridview 添加图片结束回调
                        Log.i("SelfFinishInputUI", "selectFinish: " + imageSelector.getImages().size());
                        // Valid only when the grid reports more than one entry; a list of exactly
                        // one leaves submit disabled.
                        imagesValid = imageSelector.getImages() != null && imageSelector.getImages().size() > 1;
                        updateSubmitState();
                    }
                });

        //选择卡
        cardText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard checks the card list held by GasolineCardUtil, while the popup lists
                // the cards field filled by loadCards. If the guard's list is empty, only a
                // no-data message is shown.
                if (GasolineCardUtil.getInstance().getCardList() != null && GasolineCardUtil.getInstance().getCardList().size() > 0) {
                    // The popup and adapter are built on the first click and reused; the adapter
                    // is handed the same cards list object that loadCards clears and refills.
                    if (cardPopup == null) {
                        final View contentView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_pop_title, null);
                        final ListView lv = (ListView) contentView.findViewById(R.id.lv_selector);
                        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.ll_main);
                        cardAdapter = new CardAdapter(context, cards);
                        lv.setAdapter(cardAdapter);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Picking a card replaces selectedCard and its label but leaves
                                // payTypeValid and the submit state unchanged.
                                selectedCard = cardAdapter.getCard(position);
                                 cardText.setText(selectedCard.getCardNo());
                                cardPopup.dismiss();
                            }
                        });

                        // Tapping the popup's outer layout closes it without changing the
                        // selection.
                        ll.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                cardPopup.dismiss();
                            }
                        });

                        cardPopup = new OkPopupWindow(context);
                        cardPopup.setContentView(contentView);
                        cardPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        cardPopup.setBackgroundDrawable(new ColorDrawable(0));
                        cardPopup.setFocusable(true);
                        cardPopup.setOutsideTouchable(true);
                        // The width is taken from the card row's measured width at the first open
                        // and kept for later opens.
                        cardPopup.setWidth(cardLayout.getMeasuredWidth());
                        cardPopup.showAsDropDown(cardText, 0, 0);

                    } else {
                        cardPopup.showAsDropDown(cardText, 0, 0);
                    }
                    // Passes the order's car id to the adapter each time the popup opens.
                    if (cardAdapter != null)
                        cardAdapter.setBoundCardId(order.getCarId());
                } else {
                    CommonUtils.showToast(context, R.string.no_data);
                }
            }
        });
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        // Routes clicks for the views registered in initViews; the card label has its own listener
        // instead.
        int i = v.getId();
        if (i == R.id.finish_input_exe_bt) {
            submit();

        } else if (i == R.id.pay_way_tv) {
            showPayWayPicker();

        } else if (i == R.id.input_clear) {
            // Clearing the text fires the mileage watcher, which clears mileageFilled and hides
            // this button.
            mileageEdit.setText("");

        } else if (i == R.id.oil_card_unit_tv) {
            showUnitPicker(order.getCarId());

        } else if (i == R.id.oil_card_unit_tv) {
            showUnitPicker(order.getCarId());

        } else if (i == R.id.close_image) {
            // Closing here calls neither callback method.
            dialog.dismiss();

        }
    }

    /**
     * 展示付款方式选择
     */
    private void showPayWayPicker() {
        // The picker is created once and reused. A selection replaces payType, marks the pay way
        // valid and re-evaluates the card section.
        if (payWayPicker == null) {
            payWayPicker = new SingleItemSelectWheelView<>(context);
            payWayPicker.setTitle(context.getString(R.string.refueling_pay_way));
            payWayPicker.setItems(payWays);
            payWayPicker.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<PayWayBean>() {
                @Override
                public String formatText(PayWayBean item) {
                    return item.getName();
                }
            });


            payWayPicker.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<PayWayBean>() {
                @Override
                public void onClick(PayWayBean item) {
                    if (item != null) {
                        // Set before updateCardSection, which can turn it back to false when an
                        // oil card is required but none can be chosen.
                        payTypeValid = true;
                        payWayText.setText(item.getName());
                        selectedPayWay = item;
                        payType = selectedPayWay.getPayType();
                        // Compares the picked item's code, so choosing the oil-card way shows the
                        // card row and tries to preselect a card.
                        updateCardSection(item.getPayType().equals("OIL_CARD"));
                    }
                }
            });
            payWayPicker.setBottomStyle(1);
        }
        payWayPicker.show();
    }

    /**
     * 如果选的oilcard
     */
    private void updateCardSection(boolean isOilCard) {
        // Card choice goes in this order: the order's card number, then its applied card number,
        // then the first loaded card only if its car id equals the order's. Otherwise no card is
        // selected. Example: both numbers empty and the first card's car id matching the order's
        // selects that card and marks the pay way valid.
        if (isOilCard) {
            oilCardLayout.setVisibility(View.VISIBLE);
            // A fresh bean is filled from the order in the first two branches; the later branches
            // replace it or drop it.
            selectedCard = new CardBean();
            if (!TextUtils.isEmpty(order.getCardNo())) {
                // Both order-based branches take the oil card id from the order; only the shown
                // number differs.
                selectedCard.setOilCardId(order.getOilCardId());
                selectedCard.setCardNo(order.getCardNo());
                cardText.setText(order.getCardNo());
                payTypeValid = true;
            } else if (!TextUtils.isEmpty(order.getApplyCardNo())) {
                selectedCard.setOilCardId(order.getOilCardId());
                selectedCard.setCardNo(order.getApplyCardNo());
                cardText.setText(order.getApplyCardNo());
                payTypeValid = true;
            } else if (cards.isEmpty()) {
                selectedCard = null;
                cardText.setText("");
                payTypeValid = false;
            } else {
                // Only the first loaded card is considered; later entries are never chosen
                // automatically.
                CardBean oilCard = cards.get(0);
                if (order.getCarId() != null && order.getCarId().equals(oilCard.getCarId())) {
                    selectedCard = oilCard;
                    cardText.setText(selectedCard.getCardNo());
                    payTypeValid = true;
                } else {
                    selectedCard = null;
                    cardText.setText("");
                    payTypeValid = false;
                }
            }
        } else {
            // Any other pay way needs no card, so the row is hidden, the card is dropped and the
            // pay way counts as valid.
            oilCardLayout.setVisibility(View.GONE);
            selectedCard = null;
            cardText.setText("");
            payTypeValid = true;
        }
        // Every branch ends here, so the button reflects the new payTypeValid value.
        updateSubmitState();
    }

    /**
     * 选择油卡归属
     */
    private void showUnitPicker(final String carId) {
        // Unlike the pay way picker, a new picker is built on each click from the current units.
        // With no units loaded, a no-data message is shown instead.
        if (units != null && units.size() > 0) {
            unitPicker = new SingleItemSelectWheelView<>(context);
            unitPicker.setTitle(context.getString(R.string.refueling_card_unit));
            unitPicker.setItems(units);
            unitPicker.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {
                @Override
                public String formatText(OilCardUnitBean item) {
                    return item.getOrganName();
                }
            });
            unitPicker.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {
                @Override
                public void onClick(OilCardUnitBean item) {
                    selectedUnit = item;
                    unitText.setText(selectedUnit.getOrganName());
                    // Choosing a unit reloads the cards for it; because firstLoad is already false
                    // by then, that response also updates the selected card.
                    loadCards(carId, selectedUnit.getOrganId());
                }
            });
            unitPicker.setBottomStyle(1);
            unitPicker.show();
        } else {
            CommonUtils.showToast(context, R.string.no_data);
        }
    }


    /**
     * True exactly when Double.valueOf parses the text: "12.5" passes, while "" and "abc" throw
     * NumberFormatException and return false.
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
     * Validates in a fixed order, shows the first failing field's message and stops there; only
     * when all pass does it build the form and post it.
     */
    private void submit() {
        String oilFeeStr = feeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oilFeeStr)) {
            CommonUtils.showMessage(context, context.getString(R.string.car_easy_refueling_apply_input_money));
            return;
        }
        String originOilFeeStr = supposedFeeEdit.getText().toString().trim();
        if(isNumber(oilFeeStr) && isNumber(originOilFeeStr)){
            double oilFee =Double.valueOf(oilFeeStr);
            double originOilFee =Double.valueOf(originOilFeeStr);
            // The actual fee may not exceed the supposed fee when one is entered. An empty or
            // non-numeric fee skips this comparison entirely.
            if(oilFee>originOilFee){
                CommonUtils.showMessage(context, context.getString(R.string.car_easy_refueling_apply_input_money_2));
                return;
            }
        }

        String oilNumStr = numEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oilNumStr)) {
            CommonUtils.showMessage(context, context.getString(R.string.edit_oil_amount_oils));
            return;
        }

        String currentWatchStr = mileageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(currentWatchStr)) {
            CommonUtils.showMessage(context, context.getString(R.string.edit_oil_stopwatch));
            return;
        }
        if (TextUtils.isEmpty(payType)) {
            CommonUtils.showMessage(context, context.getString(R.string.car_easy_refueling_execute_actual_pay_way_select));
            return;
        }
        // An oil-card payment cannot be sent without a card, even though the trade type itself is
        // set.
        if ("OIL_CARD".equals(payType) && selectedCard == null) {
            CommonUtils.showMessage(context, context.getString(R.string.car_easy_refueling_choose_card));
            return;
        }

        if (imageSelector.isAllUploaded()) {
            CommonUtils.showMessage(context, context.getString(R.string.upload_not_finished));
            return;
        }

        // Collects the server paths of the uploaded images into one JSON array string.
        ArrayList<SingleImage> imageList = imageSelector.getUploadedImages();
        JSONArray imgArray = new JSONArray();
        for (SingleImage sImage : imageList) {
            imgArray.put(sImage.getUploadedPath());
        }
        // Removes every backslash from the serialized array, including any escape characters
        // JSONArray put into the paths.
        String finishImgs = imgArray.toString().replace("\\", "");
        Map<String, String> params = new HashMap<>();
        // The supposed fee and discount are sent as displayed and may be empty, because neither is
        // required for submission.
        params.put("originOilFeeStr", supposedFeeEdit.getText().toString()
                .trim());
        params.put("discountStr", discountText.getText().toString().trim());
        // The station's oil id is used when a station was given; otherwise the id copied from the
        // order is used.
        params.put("oilId", station != null ? station.getOilId() : oilId);
        params.put("oilFeeStr", oilFeeStr);
        params.put("oilNumStr", oilNumStr);
        params.put("currentWatchStr", currentWatchStr);
        params.put("finishImgs", finishImgs);
        params.put("tradeType", payType);
        // Card id and number are added only for oil-card payments; other trade types send no card
        // fields.
        if("OIL_CARD".equals(payType)){
            if(selectedCard!=null){
                params.put("oilCardId",selectedCard.getOilCardId());
                params.put("oilCardNo",selectedCard.getCardNo());
                Log.i("SelfFinishInputUI", "onClick  oilCardNo: " + selectedCard.getCardNo());
            }else {
                params.put("oilCardId","");
                params.put("oilCardNo","");
            }
        }

        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        // The server message is shown either way. Success closes the dialog and then notifies the
        // listener, while other results only call onFailure. A missing key or a parse error lands
        // in the catch, which calls neither method.
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                try {
                    String result = map.get("result").toString();
                    String message = map.get("message").toString();
                    CommonUtils.showMessage(context, message);
                    if ("success".equals(result)) {
                            dialog.dismiss();
                            if (listener != null) listener.onSuccess();

                    } else {
                        if (listener != null) listener.onFailure();
                    }
                } catch (Exception e) {
                    Log.e("SelfFinishInputUI", "postFormComplete: ", e);
                    CommonUtils.showMessage(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.mobileDoFinishOilUrl, params);
    }

    /**
     * Can be set any time before a response arrives; with no listener, results only show their
     * message.
     */
    public void setCallback(FinishCallback listener) {
        this.listener = listener;
    }

    /**
     * 加载车辆可用的油卡归属单位
     */
    public void loadOilUnits() {
        // Asks for the units whose cards this car may use at the order's applied time. On success,
        // a non-empty list replaces units, and an empty or missing list leaves the previous units
        // in place.
        Map<String, String> params = new HashMap<>();
        params.put("carId", order.getCarId());
        params.put("applyOilTime", order.getApplyOilTime());
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                try {
                    String result = map.get("result").toString();
                    if ("success".equals(result)) {
                        // The model is parsed into a map and its carCanUseOilOrganList entry into
                        // beans; a missing entry throws and ends in the data exception message.
                        Map<String, String> modelMap = JsonUtils.jsonToMap(map.get("model").toString());
                        TypeToken<List<OilCardUnitBean>> typeToken = new TypeToken<List<OilCardUnitBean>>() {
                        };
                        List<OilCardUnitBean> carCanUseList = JsonUtils.jsonToObject(modelMap.get("carCanUseOilOrganList").toString(), typeToken);
                        if (carCanUseList != null && !carCanUseList.isEmpty()) {
                            units.clear();
                            units.addAll(carCanUseList);
                            // When updateCardSection found no card, the first unit is chosen and
                            // its cards are loaded. When a card was preset from the order, that
                            // card's own unit is fetched first.
                            if (selectedCard == null) {
                                selectedUnit = units.get(0);
                                unitText.setText(selectedUnit.getOrganName());
                                loadCards(order.getCarId(), selectedUnit.getOrganId());
                            } else {
                                loadCardUnit(order.getOilCardId());
                            }
                        }
                    } else {
                        // A failed result shows the server's message and leaves the unit and card
                        // state unchanged.
                        String message = map.get("message").toString();
                        CommonUtils.showMessage(context, message);
                    }
                } catch (Exception e) {
                    CommonUtils.showMessage(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.mobileFindRecentOilMessageUrl, params);
    }

    /**
     * The unit the cards are filtered by. It is set by loadOilUnits, loadCardUnit or the unit
     * picker.
     */
    private OilCardUnitBean selectedUnit;
    private SingleItemSelectWheelView<OilCardUnitBean> unitPicker;
    private List<OilCardUnitBean> units = new ArrayList<>();
    /**
     * The first loadCards response only fills the list, so a card preset from the order survives
     * the initial load; later responses may replace the selection.
     */
    private boolean firstLoad = true;

    /**
     * Fetches the cards the car may use for one unit and refills cards. After the first response
     * it also reselects, using the same first-card car id rule as updateCardSection.
     */
    private void loadCards(String carId, String belongOrganId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("carId", carId);
        params.put("belongOrganId", belongOrganId);
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                try {
                    String result = map.get("result").toString();
                    if ("success".equals(result)) {
                        // Any missing key or malformed model throws into the catch, which leaves
                        // cards untouched and shows the data exception message.
                        Map<String, String> modelMap = JsonUtils.jsonToMap(map.get("model").toString());
                        TypeToken<List<CardBean>> typeToken = new TypeToken<List<CardBean>>() {
                        };
                        List<CardBean> carPermissions = JsonUtils.jsonToObject(modelMap.get("canUseOilCardList").toString(), typeToken);
                        //如果是第一次进入，只是为了刷新列表
                        cards.clear();
                        if (carPermissions != null && !carPermissions.isEmpty()) {
                            cards.addAll(carPermissions);
                        }
                        if (firstLoad) {
                            firstLoad = false;
                        } else if (cards != null && !cards.isEmpty()) {
                            // Only the first card is checked against the order's car id.
                            // payTypeValid and the submit state are not refreshed here.
                            CardBean oilCard = cards.get(0);
                            if (order.getCarId() != null && order.getCarId().equals(oilCard.getCarId())) {
                                selectedCard = oilCard;
                                cardText.setText(selectedCard.getCardNo());
                            } else {
                                cardText.setText("");
                                selectedCard = null;
                            }
                        } else {
                            // No cards for the chosen unit clears the selection, which submit()
                            // then rejects for oil-card payments.
                            cardText.setText("");
                            selectedCard = null;
                        }
                    } else {
                        String message = map.get("message").toString();
                        CommonUtils.showMessage(context, message);
                    }
                } catch (Exception e) {
                    CommonUtils.showMessage(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.mobileFindCarCanUseOilCardListUrl, params);

    }

    /**
     * Looks up the unit owning the given card id, shows it and loads that unit's cards. On this
     * path, that load is usually the first one, so the preset card is kept.
     */
    private void loadCardUnit(String queryCardId) {
        Map<String, String> params = new HashMap<>();
        params.put("queryCardId", queryCardId);
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                try {
                    String result = map.get("result").toString();
                    if ("success".equals(result)) {
                        Map<String, String> modelMap = JsonUtils.jsonToMap(map.get("model").toString());
                        // A missing belongOrgan entry throws into the catch; a null bean skips the
                        // update and the card load.
                        OilCardUnitBean unit = JsonUtils.jsonToBean(modelMap.get("belongOrgan").toString(), OilCardUnitBean.class);
                        if (unit != null) {
                            selectedUnit = unit;
                            unitText.setText(selectedUnit.getOrganName());

                            loadCards(order.getCarId(), selectedUnit.getOrganId());
                        }
                    } else {
                        String message = map.get("message").toString();
                        CommonUtils.showMessage(context, message);
                    }
                } catch (Exception e) {
                    CommonUtils.showMessage(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.mobileFindBelongOrganUrl, params);
    }

    /**
     * 提交成功失败监听
     */
    public interface FinishCallback {
        /**
         * Called after a "success" result, once the dialog has been dismissed.
         */
        void onSuccess();
        /**
         * Called for a non-success result; a response that cannot be read triggers neither method.
         */
        void onFailure();
    }

}
