/*
 * Shows an approval dialog for a refueling application. The user picks cash or oil-card payment,
 * and for an oil card also a holding unit and a card, then submits an "ADOPT" result to the check
 * endpoint. onCreate reads user values from the "user_info_car" preferences, presets the card and
 * unit from constructor values, and calls loadUnits, which fills units and chains into
 * loadOilCards for the selected unit. Picking a unit in the wheel reloads the cards, and picking a
 * card in the drop-down sets selectedCard. On a "success" response, submitAgree notifies
 * OnAgreeListener with applyOrderId and dismisses the dialog.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.dialog.SingleItemSelectWheelView;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.CardSelectAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingCheckBean;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefuelingAgreeDialog extends Dialog  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Context context;

    /**
     * Null until a radio button is checked, then "CASH" or "OILCARD"; submitAgree will not send
     * while it is empty.
     */
    private String payType;
    private String carId;
    private RefuelingCheckBean checkBean;
    private String applyOrderId;
    private String applyTime;

    /**
     * Preset in onCreate when oilCardId is non-empty, replaced by a drop-down pick, and replaced
     * or cleared by any card load after the first; required when payType is "OILCARD".
     */
    private CardBean selectedCard;
    /**
     * Preset from the check bean's possess organ, otherwise set to the first loaded unit; sent
     * only with oil-card payment.
     */
    private OilCardUnitBean selectedUnit;

    private TextView cancelButton;
    private TextView okButton;
    private TextView unitText;
    private TextView cardNoText;
    private ContainsEmojiEditText reasonInput;
    private LinearLayout oilCardLayout;
    private LinearLayout cardNoLayout;
    private LinearLayout cardUnitLayout;
    private RadioGroup payTypeGroup;
    private RadioButton cashRadio;
    private RadioButton cardRadio;


    private OnAgreeListener listener;

    /**
     * Built on the first showCardPopup call and reused afterwards; cardAdapter is built with the
     * cards list instance that the card load refills.
     */
    private OkPopupWindow cardPopup;
    private CardSelectAdapter cardAdapter;

    private SingleItemSelectWheelView<OilCardUnitBean> unitWheel;
    /**
     * True until the first successful card response. It selects loading type 2 for that request
     * and makes the response keep the preset card instead of auto-selecting one.
     */
    private boolean firstLoad = true;

    /**
     * Both lists are cleared and refilled in place by the load callbacks and never reassigned.
     */
    private List<CardBean> cards = new ArrayList<>();
    private List<OilCardUnitBean> units = new ArrayList<>();

    private String userId;
    private String organId;
    private String applyUserName;
    private String oilCardId;
    private String oilCardNo;

    /**
     * carId is set only when the bean carries an order car object. The bean is kept for its task
     * id and possess organ, which are read in onCreate and submitAgree.
     */
    public RefuelingAgreeDialog(Context context, RefuelingCheckBean bean) {
        super(context);
        checkBean = bean;
        this.context = context;
        if (bean.getOrderCarVO() != null) {
            carId = bean.getOrderCarVO().getCarId();
        }
        oilCardId = bean.getOilCardId();
        oilCardNo = bean.getOilCardNo();
        applyOrderId = bean.getApplyOrderId();
        applyTime = bean.getApplyTime();
    }

    /**
     * Leaves checkBean null, so no task id is sent with the result.
     */
    public RefuelingAgreeDialog(Context context, String carId, String oilCardId, String oilCardNo, String applyOrderId, String applyTime) {
        super(context);
        this.context = context;
        this.carId = carId;
        this.oilCardId = oilCardId;
        this.oilCardNo = oilCardNo;
        this.applyOrderId = applyOrderId;
        this.applyTime = applyTime;
    }

    public void setListener(OnAgreeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which Android enforces with an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.refueling_uncheck_agreen_dialog);

        // Neither the back key nor an outside touch closes the dialog, so it closes only through
        // the cancel button or a successful submit.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        WindowManager windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimationFade);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawableResource(R.drawable.update_background_main_tab);

        // The window is the screen width minus 64dp, a 32dp margin on each side; for example, 1080
        // px at density 3 gives about 1080 - 192 = 888 px.
        lp.width = (int)(1.0f * display.getWidth()) - DensityUtils.dip2px(context, 64.0f);
        dialogWindow.setAttributes(lp);

        // Missing preference values default to empty strings, and these are sent as they are in
        // the request parameters.
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(getContext(), "user_info_car");
        organId = sharedPreferences.getString("organid", "");
        userId = sharedPreferences.getString("userid", "");
        applyUserName = sharedPreferences.getString("applyUserRealName", "");

        initViews();

        // The preset card is shown before any list arrives. The first card load keeps it because
        // firstLoad skips auto-selection.
        if (!TextUtils.isEmpty(oilCardId)) {
            selectedCard = new CardBean();
            selectedCard.setCardNo(oilCardNo);
            selectedCard.setOilCardId(oilCardId);
            cardNoText.setText(oilCardNo);
        }

        // With a preset unit, loadUnits does not default to the first unit, and the card request
        // uses this organ id.
        if (checkBean != null && !JsonUtils.isEmpty(checkBean.getPossessOrganId())) {
            OilCardUnitBean bean = new OilCardUnitBean();
            bean.setOrganId(checkBean.getPossessOrganId());
            bean.setOrganName(checkBean.getPossessOrganName());
            selectedUnit = bean;
            unitText.setText(selectedUnit.getOrganName());
        }

        // Starts the chain of unit load then card load; until units arrive, the unit picker only
        // shows a no-data toast.
        loadUnits();
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.title);
        TextView way = (TextView) findViewById(R.id.way);

        titleText.getPaint().setFakeBoldText(true);
        way.getPaint().setFakeBoldText(true);

        oilCardLayout = (LinearLayout) findViewById(R.id.oil_card_ll);
        cardUnitLayout = (LinearLayout) findViewById(R.id.card_unit_ll);
        cardNoLayout = (LinearLayout) findViewById(R.id.card_no_ll);

        unitText = (TextView) findViewById(R.id.choose_unit);
        cardNoText = (TextView) findViewById(R.id.choose_card);
        reasonInput = (ContainsEmojiEditText) findViewById(R.id.input_reason_et);

        payTypeGroup = (RadioGroup) findViewById(R.id.rg);
        cashRadio = (RadioButton) findViewById(R.id.cash_rb);
        cardRadio = (RadioButton) findViewById(R.id.card_rb);

        cancelButton = (TextView) findViewById(R.id.cancel);
        okButton = (TextView) findViewById(R.id.ok);

        // The dialog handles the radio changes and all four clickable views itself; onClick
        // dispatches by view id.
        payTypeGroup.setOnCheckedChangeListener(this);

        cardUnitLayout.setOnClickListener(this);
        cardNoLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Checks run in order: payment type first, then card for "OILCARD". For example, "OILCARD"
     * with no card shows the choose-card toast and sends nothing, while "CASH" skips the unit and
     * card checks.
     */
    private void submitAgree() {
        if (TextUtils.isEmpty(payType)) {
            CommonUtils.showToast(context, context.getString(R.string.car_easy_refueling_way));
            return;
        }

        if ("OILCARD".equals(payType) && selectedCard == null) {
            CommonUtils.showToast(context, context.getString(R.string.car_easy_refueling_choose_card));
            return;
        }

        String reason = reasonInput.getText().toString().trim();

        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        // Unit and card fields are added only for oil-card payment; with "CASH", any leftover
        // selections are left out.
        if ("OILCARD".equals(payType)) {
            if (selectedUnit != null) {
                params.put("possessOrganId", selectedUnit.getOrganId());
                params.put("possessOrganName", selectedUnit.getOrganName());
            }
            if (selectedCard != null) {
                params.put("oilCardId", selectedCard.getOilCardId());
                params.put("oilCardNo", selectedCard.getCardNo());
            }
        }

        params.put("organId", organId);
        params.put("addUserId", userId);
        params.put("addRealName", applyUserName);
        // applyOrderId is the bean's apply order id, or the id given to the six-argument
        // constructor, which has no task id.
        params.put("applyId", applyOrderId);
        if (checkBean != null) {
            params.put("taskId", checkBean.getTaskId());
        }
        // The note is the trimmed reason text and may be an empty string; the reason is not
        // validated.
        params.put("resultType", "ADOPT");
        params.put("note", reason);
        params.put("isNeedInterceptUrl", "YES");

        HttpRequestTask task = new HttpRequestTask(context, null);
        task.setLoadingType(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> stringObjectMap) {
                // A missing "result" or "message" key throws a NullPointerException here, which is
                // caught and shown as the data-exception toast. A non-success result shows the
                // server message and leaves the dialog open, so the user can submit again.
                try {
                    String result = stringObjectMap.get("result").toString();
                    String message = stringObjectMap.get("message").toString();

                    CommonUtils.showToast(context, message);

                    if ("success".equals(result)) {
                        if (listener != null) {
                            // The listener runs before dismiss and receives the same applyOrderId
                            // that was sent as "applyId".
                            listener.onAgreed(applyOrderId);
                        }
                        dismiss();
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.checkDoCheckUrl, params);
    }

    private void showCardPopup() {
        // With no cards loaded, for example when the unit has none or the load failed, only a
        // no-data toast appears.
        if (cards == null || cards.size() <= 0) {
            CommonUtils.showToastById(context, R.string.no_data);
            return;
        }
        if (cardPopup == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.refueling_oil_card_list_window, null);
            ListView oilCardList = (ListView) contentView.findViewById(R.id.lv_selector);
            LinearLayout mainLayout = (LinearLayout) contentView.findViewById(R.id.ll_main);
            cardAdapter = new CardSelectAdapter(context, cards);
            oilCardList.setAdapter(cardAdapter);

            oilCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getCard(position) maps the clicked row to its card, and the label mirrors
                    // its number before the popup closes.
                    selectedCard = cardAdapter.getCard(position);
                    if (cardNoText != null) {
                        cardNoText.setText(selectedCard.getCardNo());
                    }
                    cardPopup.dismiss();
                }
            });

            // Taps on the popup's root layout outside the list also close it.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardPopup.dismiss();
                }
            });

            cardPopup = new OkPopupWindow(context);
            cardPopup.setContentView(contentView);
            cardPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background together with focusable and outside-touchable settings lets
            // a touch outside the popup dismiss it.
            cardPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            cardPopup.setFocusable(true);
            cardPopup.setOutsideTouchable(true);
            // The popup matches the measured width of the card row, which is already laid out
            // because the row was tapped while the dialog was showing.
            cardPopup.setWidth(cardNoLayout.getMeasuredWidth());
            cardPopup.showAsDropDown(cardNoLayout, 0, 0);
        } else {
            cardPopup.showAsDropDown(cardNoLayout, 0, 0);
        }
        // On every opening, after the popup is shown, the adapter is given the dialog's carId.
        if (cardAdapter != null) {
            cardAdapter.setSelectedCarId(carId);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Cash hides the card section but keeps selectedCard and selectedUnit; submitAgree ignores
        // them for "CASH".
        if (checkedId == cashRadio.getId()) {
            payType = "CASH";
            oilCardLayout.setVisibility(View.GONE);

        } else if (checkedId == cardRadio.getId()) {
            payType = "OILCARD";
            oilCardLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_unit_ll) {
            showUnitPicker(carId);

        } else if (v.getId() == R.id.card_no_ll) {
            showCardPopup();

        } else if (v.getId() == R.id.cancel) {
            dismiss();

        } else if (v.getId() == R.id.ok) {
            submitAgree();
        }
    }

    /**
     * A new wheel is built on each call from the current units list. A pick updates the unit label
     * and immediately reloads the cards for that unit's organ id.
     */
    private void showUnitPicker(final String carId) {

        if (units == null || units.size() <= 0) {
            CommonUtils.showToastById(context, R.string.no_data);
            return;
        }

        unitWheel = new SingleItemSelectWheelView<>(context);
        unitWheel.setTitle(context.getString(R.string.refueling_card_unit));
        unitWheel.setItems(units);
        unitWheel.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {
            @Override
            public String formatText(OilCardUnitBean o) {
                return o.getOrganName();
            }
        });
        unitWheel.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {
            @Override
            public void onClick(OilCardUnitBean unitBean) {
                selectedUnit = unitBean;
                unitText.setText(selectedUnit.getOrganName());
                loadOilCards(carId, selectedUnit.getOrganId());
            }
        });
        unitWheel.setBottomStyle(1);
        unitWheel.show();
    }

    /**
     * deploySign comes from one of two constants when the deployment is fixed, chosen by whether
     * the environment is the primary one; otherwise CommonUtils fills it.
     */
    private void loadOilCards(String carId, String belongOrganId) {

        Map<String, String> params = new HashMap<>();

        if (CommonUtils.isFixedDeployEnvironment()) {
            if (CommonUtils.isPrimaryEnvironment()) {
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDeploySign(params, "deploySign");
        }
        params.put("organId", organId);
        params.put("belongOrganId", belongOrganId);
        params.put("carId", carId);
        params.put("isNeedInterceptUrl", "YES");

        HttpRequestTask task = new HttpRequestTask(context, null);
        // Only the very first card request uses loading type 2; later requests use type 0.
        task.setLoadingType(firstLoad ? 2 : 0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> stringObjectMap) {
                try {
                    String result = stringObjectMap.get("result").toString();
                    if ("success".equals(result)) {
                        String data = stringObjectMap.get("model").toString();
                        Map oilMap = JsonUtils.jsonToMap(data);
                        List<CardBean> cardList = JsonUtils.fromJson(oilMap.get("oilCardList").toString(), new TypeToken<List<CardBean>>(){});
                        // The list is cleared even when the response has no cards, so cards from
                        // the previously chosen unit are not offered again.
                        cards.clear();
                        if (cardList != null && !cardList.isEmpty()) {
                            cards.addAll(cardList);
                        }
                        // The first load keeps the preset card; later loads pick the first card only if it is bound to this car
                        if (firstLoad) {
                            firstLoad = false;
                        } else {
                            // An empty card list on a later load clears the previous selectedCard,
                            // since it belongs to another unit.
                            if (cards != null && !cards.isEmpty()) {
                                CardBean firstCard = cards.get(0);
                                // For example, with carId "C1", a first card whose hasBindCar is
                                // "C1" is selected; "C2" or null clears the selection and the
                                // label.
                                if (RefuelingAgreeDialog.this.carId != null && RefuelingAgreeDialog.this.carId.equals(firstCard.getHasBindCar())) {
                                    selectedCard = firstCard;
                                    cardNoText.setText(selectedCard.getCardNo());
                                } else {
                                    cardNoText.setText("");
                                    selectedCard = null;
                                }
                            } else {
                                cardNoText.setText("");
                                selectedCard = null;
                            }
                        }

                    } else {
                        // On a non-success result the cards and selection stay as they were and
                        // the server message is shown.
                        String message = stringObjectMap.get("message").toString();
                        CommonUtils.showToast(context, message);
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderFindCardInfoProssUrl, params);
    }

    /**
     * Fetches the units for this car. The unit list is read from the response's "oilCardList" key,
     * and a usable list triggers the card load.
     */
    private void loadUnits() {

        Map<String, String> params = new HashMap<>();

        if (CommonUtils.isFixedDeployEnvironment()) {
            if (CommonUtils.isPrimaryEnvironment()) {
                params.put("deploySign", CarEasyApiConstants.placeholderTextB);
            } else {
                params.put("deploySign", CarEasyApiConstants.placeholderTextC);
            }
        } else {
            CommonUtils.putDeploySign(params, "deploySign");
        }
        params.put("carId", carId);
        params.put("organId", organId);
        params.put("isNeedInterceptUrl", "YES");

        HttpRequestTask task = new HttpRequestTask(context, null);
        task.setLoadingType(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> stringObjectMap) {
                try {
                    String result = stringObjectMap.get("result").toString();
                    if ("success".equals(result)) {
                        String data = stringObjectMap.get("model").toString();
                        Map oilMap = JsonUtils.jsonToMap(data);
                        List<OilCardUnitBean> unitList = JsonUtils.fromJson(
                                (String) oilMap.get("oilCardList"),
                                new TypeToken<List<OilCardUnitBean>>(){}
                        );
                        // With no units, the method returns before touching units or loading
                        // cards, so firstLoad stays true and the unit picker shows no data.
                        if (unitList == null || unitList.isEmpty()) {
                            return;
                        }
                        units.clear();
                        units.addAll(unitList);
                        // A unit preset from the bean is kept; otherwise the first returned unit
                        // becomes the default.
                        if (selectedUnit == null) {
                            selectedUnit = units.get(0);
                            unitText.setText(selectedUnit.getOrganName());
                        }
                        if (selectedUnit != null) {
                            loadOilCards(carId, selectedUnit.getOrganId());
                        }
                    } else {
                        String message = stringObjectMap.get("message").toString();
                        CommonUtils.showToast(context, message);
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.oilOrderFindCardInfoByCarIdUrl, params);
    }

    /**
     * Called once after a successful approval with the application's order id, before the dialog
     * dismisses.
     */
    public interface OnAgreeListener {
        void onAgreed(String orderId);
    }

}
