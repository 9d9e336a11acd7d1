/*
 * Shows a dialog that cannot be cancelled by back press or an outside touch, where the user picks
 * how a fuel request is paid (cash or oil card), optionally picks an issuing unit and a card, adds
 * a note, and posts the decision for the request's oilId. On creation it fetches the units the car
 * may use. With no preset card the first unit is chosen; otherwise the unit owning the preset card
 * is fetched. Either way, that unit's usable cards are then loaded. The firstLoad flag keeps a
 * preset card through that first card load, while each later load re-picks or clears the card. The
 * network callbacks, the pickers and submit all share selectedCard, selectedUnit and tradeType.
 */
package com.obvoto.careasy.refueling.rentplatform.main.oilcard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OilCardUnitBean;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.main.adapter2.OilCardListAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click and radio listener, so onClick and onCheckedChanged dispatch on the view
 * ids wired in initViews.
 */
public class OilCardApplyDialog extends Dialog implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
    private Context context;
    private RadioGroup tradeTypeGroup;
    private RadioButton cashRadio,cardRadio;
    private LinearLayout oilCardLayout,cardUnitLayout,cardNoLayout;
    private TextView cardUnitText,cardNoText,cancelView,okView;
    private ContainsEmojiEditText reasonInput;
    /**
     * True until the first card load succeeds; while true, loadOilCards keeps whatever card was
     * preset or picked instead of re-picking one.
     */
    private boolean firstLoad = true;
    /**
     * Null means no card is chosen. It is set from the constructor's card, a popup click or the
     * auto-pick in loadOilCards, and submit requires it when tradeType is OIL_CARD.
     */
    private CardBean selectedCard;
    private OkPopupWindow cardPopup;
    /**
     * The same list object is handed to the popup's adapter when the popup is first built, and
     * loadOilCards clears and refills it in place.
     */
    private List<CardBean> cardList = new ArrayList<>();
    private List<OilCardUnitBean> unitList = new ArrayList<>();
    private OilCardUnitBean selectedUnit;
    private OnApplySuccessListener listener;

    /**
     * tradeType stays null until a radio button is checked, so submit refuses to send before the
     * user chooses a payment way.
     */
    private String carId,oilCardId,cardNo,oilId,applyTime,tradeType;

    private OilCardListAdapter cardAdapter;
    private SingleItemSelectWheelView<OilCardUnitBean> unitWheelView;

    /**
     * Only stores the arguments; views do not exist until onCreate runs, and a non-empty oilCardId
     * there turns cardNo into a preset selection.
     */
    public OilCardApplyDialog(Context context, String carId, String oilCardId, String cardNo, String oilId,
                              String applyTime) {
        super(context);
        this.context = context;
        this.carId = carId;
        this.oilCardId = oilCardId;

        this.cardNo = cardNo;
        this.oilId = oilId;
        this.applyTime = applyTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so these two
        // calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.refueling_uncheck_agreen_dialog);
        // The dialog can then be closed only by the cancel button or a successful submit.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.AnimationFade);
        android.view.WindowManager.LayoutParams lp = dialogWindow
                .getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL);
        dialogWindow.setBackgroundDrawableResource(R.drawable.update_background_main_tab);
        // Width is the screen width minus what dp2px returns for 64; for example, a 1080 px screen
        // with dp2px giving 192 yields 888 px.
        lp.width = (int) (d.getWidth() * 1.0) - DensityUtils.dp2px(context, 64f); // 宽度
        dialogWindow.setAttributes(lp);
        initViews();
        // Builds a partial card from the constructor values so that loadCarUnits takes the
        // look-up-by-card branch and submit can send it without the popup being opened.
        if (!TextUtils.isEmpty(oilCardId)){
            selectedCard = new CardBean();
            selectedCard.setCardNo(cardNo);
            selectedCard.setOilCardId(oilCardId);

            cardNoText.setText(cardNo);
        }
        // Must run after the preset above, because its callback branches on whether selectedCard
        // is set.
        loadCarUnits();
    }

    /**
     * The listener receives oilId after a successful submit, just before the dialog dismisses
     * itself.
     */
    public void setListener(OnApplySuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        TextView tvTitle = (TextView) findViewById(R.id.title);
        TextView tvWay = (TextView) findViewById(R.id.way);
        tvTitle.getPaint().setFakeBoldText(true);
        tvWay.getPaint().setFakeBoldText(true);
        oilCardLayout = (LinearLayout) findViewById(R.id.oil_card_ll);
        cardUnitLayout = (LinearLayout) findViewById(R.id.card_unit_ll);
        cardNoLayout = (LinearLayout) findViewById(R.id.card_no_ll);
        cardUnitText = (TextView) findViewById(R.id.choose_unit);
        cardNoText = (TextView) findViewById(R.id.choose_card);
        reasonInput = (ContainsEmojiEditText) findViewById(R.id.input_reason_et);
        tradeTypeGroup = (RadioGroup) findViewById(R.id.rg);
        cashRadio = (RadioButton) findViewById(R.id.cash_rb);
        cardRadio = (RadioButton) findViewById(R.id.card_rb);
        cancelView = (TextView) findViewById(R.id.cancel);
        okView = (TextView) findViewById(R.id.ok);
        tradeTypeGroup.setOnCheckedChangeListener(this);
        cardUnitLayout.setOnClickListener(this);
        cardNoLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    /**
     * Validates in order: a payment way must be checked, then a card is needed only for OIL_CARD.
     * Otherwise it posts oilId, the trimmed note, tradeType and the card fields.
     */
    private void submit(){
        if (TextUtils.isEmpty(tradeType)){
            CommonUtils.showToast(context,context.getString(R.string.car_easy_refueling_way));
        }else if ("OIL_CARD".equals(tradeType) && selectedCard == null){
            CommonUtils.showToast(context,context.getString(R.string.car_easy_refueling_choose_card));
        }else {
            String note = reasonInput.getText().toString().trim();
            Map<String,Object> param = new HashMap<>();
            param.put("oilId",oilId);
            param.put("checkNote",note);
            param.put("tradeType",tradeType);
            // Any selected card is sent even when CASH is checked; with no card, both card fields
            // go out as empty strings.
            if (selectedCard != null) {
                param.put("oilCardId",selectedCard.getOilCardId());
                param.put("oilCardNo",selectedCard.getCardNo());
            }else {
                param.put("oilCardId","");
                param.put("oilCardNo","");
            }

            RequestTask task = new RequestTask(context,null);
            task.setProgressMode(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> re, Map<String, String> he) {
                    try {
                        // A missing result or message key makes toString throw, which the catch
                        // below turns into the data exception toast.
                        String result = re.get("result").toString();
                        String message = re.get("message").toString();
                        CommonUtils.showToast(context,message);
                        // On a non-success result only the server message is shown and the dialog
                        // stays open, so the user can change the input and retry.
                        if ("success".equals(result)){

                            if (listener != null){
                                listener.onApplySuccess(oilId);
                            }

                            dismiss();
                        }else {
                            return;
                        }
                    }catch (Exception e){
                        CommonUtils.showToast(context,context.getString(R.string.data_exception));
                    }
                }
            });
            task.execute(RefuelingUrls.mobileDoCheckUrl,param);
        }
    }

    /**
     * 展示可用油卡列表
     */
    private void showCardPopup(){
        // The popup is built lazily on the first call and reused afterwards; an empty cardList
        // shows the no data toast instead.
        if (cardList != null && cardList.size() > 0) {
            if (cardPopup == null){
                View root = LayoutInflater.from(context).inflate(R.layout.refueling_oil_card_list_window,null);
                ListView listView = (ListView) root.findViewById(R.id.lv_selector);
                LinearLayout layout = (LinearLayout) root.findViewById(R.id.ll_main);
                cardAdapter = new OilCardListAdapter(context,cardList);
                listView.setAdapter(cardAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taking the card from the adapter by position keeps the choice in step
                        // with the rows the list shows.
                        selectedCard = cardAdapter.getCard(position);
                        if (cardNoText != null){
                            cardNoText.setText(selectedCard.getCardNo());
                        }
                        cardPopup.dismiss();
                    }
                });
                // Tapping the popup's outer layout closes it without changing the selection.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardPopup.dismiss();
                    }
                });
                cardPopup = new OkPopupWindow(context);
                cardPopup.setContentView(root);
                cardPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                cardPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cardPopup.setFocusable(true);
                cardPopup.setOutsideTouchable(true);
                // The width is taken from the card row's measured width only when the popup is
                // first built, so later shows reuse that value.
                cardPopup.setWidth(cardNoLayout.getMeasuredWidth());
                cardPopup.showAsDropDown(cardNoLayout,0,0);
            }else {
                cardPopup.showAsDropDown(cardNoLayout,0,0);
            }
            if (cardAdapter != null){
                cardAdapter.setSelectedCardId(carId);
            }

        } else {
            CommonUtils.showToastById(context,R.string.no_data);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching to CASH only hides the card section; selectedCard is kept and is still sent by
        // submit.
        if (checkedId == cashRadio.getId()){
            tradeType = "CASH";
            oilCardLayout.setVisibility(View.GONE);
        }else if (checkedId == cardRadio.getId()){
            tradeType = "OIL_CARD";
            oilCardLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_unit_ll){
            showUnitPicker(carId);
        }else if (v.getId() == R.id.card_no_ll){
            showCardPopup();
        }else if (v.getId() == R.id.cancel){
            dismiss();
        }else if (v.getId() == R.id.ok){
            submit();
        }
    }

    /**
     * Offers unitList in a wheel picker labelled by organ name, and choosing a unit reloads that
     * unit's cards; the carId parameter carries the same value as the field.
     */
    private void showUnitPicker(final String carId){
        if (unitList != null && unitList.size() > 0) {
            // A new wheel view is built on each call, so it always shows the current unitList.
            unitWheelView = new SingleItemSelectWheelView<>(context);
            unitWheelView.setTitle(context.getString(R.string.refueling_card_unit));
            unitWheelView.setItems(unitList);
            unitWheelView.setTextProvider(new SingleItemSelectWheelView.ItemTextProvider<OilCardUnitBean>() {
                @Override
                public String formatText(OilCardUnitBean oilCardUnitBean) {
                    return oilCardUnitBean.getOrganName();
                }
            });
            unitWheelView.setSelectListener(new SingleItemSelectWheelView.ItemSelectListener<OilCardUnitBean>() {
                @Override
                public void onClick(OilCardUnitBean oilCardUnitBean) {
                    selectedUnit = oilCardUnitBean;
                    cardUnitText.setText(selectedUnit.getOrganName());
                    // Because firstLoad is usually false by now, this reload replaces or clears
                    // the chosen card to match the new unit.
                    loadOilCards(carId,selectedUnit.getOrganId());
                }
            });
            unitWheelView.setBottomStyle(1);
            unitWheelView.show();
        } else {
            CommonUtils.showToastById(context, R.string.no_data);
        }
    }

    /**
     * Fetches the cards the car may use within the given owning organ and refills cardList. Past
     * the first successful load, it also auto-selects or clears the card.
     */
    private void loadOilCards(String carId,String selectedUnitOrganId){
        Map<String, Object> param = new HashMap<>();
        param.put("carId", carId);
        param.put("belongOrganId", selectedUnitOrganId);
        RequestTask task = new RequestTask(context, null);
        // The first load uses a different progress mode from every later load.
        task.setProgressMode(firstLoad ? 2 : 0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> re, Map<String, String> he) {
                try {
                    String result = re.get("result").toString();
                    if (!("success".equals(result))) {
                        String message = re.get("message").toString();
                        CommonUtils.showToast(context, message);
                        return;
                    } else {
                        String model = re.get("model").toString();
                        Map<String, String> stringStringMap = JsonUtils.jsonToMap(model);
                        TypeToken<List<CardBean>> token = new TypeToken<List<CardBean>>() {};
                        // The card list arrives as a JSON string under canUseOilCardList inside
                        // model; a missing key throws and ends in the data exception toast.
                        List<CardBean> limits = JsonUtils.fromJsonType(stringStringMap.get("canUseOilCardList").toString(), token);
                        // Clearing first means a failed parse or an empty list never leaves cards
                        // from the previous unit in the popup.
                        cardList.clear();
                        if (limits != null && !limits.isEmpty()) {
                            cardList.addAll(limits);
                        }

                        // firstLoad is cleared only on this success path, so after a failed first
                        // load the next load still keeps the preset card.
                        if (firstLoad) {
                            firstLoad = false;
                        }else {
                            // An empty result on a later load clears the previous selection and
                            // text, as that card is no longer in cardList.
                            if (cardList != null && !cardList.isEmpty()) {
                                CardBean cardBean = cardList.get(0);
                                // Example: if the reply is [A with carId X, B] and this dialog's
                                // carId is X, A becomes selected and its number is shown; if A's
                                // carId is Y, the text and selection are cleared even though B
                                // might match.
                                if (OilCardApplyDialog.this.carId != null && OilCardApplyDialog.this.carId.equals(cardBean.getCarId())) {
                                    selectedCard = cardBean;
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
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.mobileFindCarCanUseOilCardListUrl, param);
    }

    /**
     * 获取车辆使用送油单位列表
     */
    public void loadCarUnits(){
        Map<String,Object> param = new HashMap<>();
        param.put("carId",carId);
        param.put("applyOilTime",applyTime);
        RequestTask task = new RequestTask(context,null);
        task.setProgressMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> re, Map<String, String> he) {
                try {
                    String result = re.get("result").toString();
                    if (!("success".equals(result))) {
                        String message = re.get("message").toString();
                        CommonUtils.showToast(context, message);
                        return;
                    } else {
                        String model = re.get("model").toString();
                        Map<String, String> stringStringMap = JsonUtils.jsonToMap(model);
                        TypeToken<List<OilCardUnitBean>> token = new TypeToken<List<OilCardUnitBean>>() {};
                        List<OilCardUnitBean> limits = JsonUtils.fromJsonType(stringStringMap.get("carCanUseOilOrganList").toString(), token);

                        // An empty or null list does nothing more: unitList keeps any earlier
                        // entries and no card load starts, so the unit and card fields stay blank.
                        if (limits != null && !limits.isEmpty()){
                            unitList.clear();
                            unitList.addAll(limits);
                            if (selectedCard == null) {
                                selectedUnit = unitList.get(0);
                                cardUnitText.setText(selectedUnit.getOrganName());
                                loadOilCards(carId, selectedUnit.getOrganId());
                            }else {
                                // Uses the constructor's oilCardId, not selectedCard, to look up
                                // the owning unit of the preset card.
                                loadUnitByCard(oilCardId);
                            }
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.mobileFindRecentOilMessageUrl,param);
    }

    /**
     * Asks the server which organ owns the given card, shows it as the selected unit and loads
     * that unit's cards. The firstLoad flag keeps the preset card through that load.
     */
    private void loadUnitByCard(String oilCardId) {
        Map<String,Object> param = new HashMap<>();
        param.put("queryCardId",oilCardId);
        RequestTask task = new RequestTask(context,null);
        task.setProgressMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> re, Map<String, String> he) {
                try {
                    String result = re.get("result").toString();
                    if (!("success".equals(result))) {
                        String message = re.get("message").toString();
                        CommonUtils.showToast(context, message);
                        return;
                    } else {
                        String model = re.get("model").toString();
                        Map<String, String> stringStringMap = JsonUtils.jsonToMap(model);
                        // The organ is nested as a JSON string under belongOrgan in model and is
                        // parsed a second time into a bean.
                        String belongOrgan = stringStringMap.get("belongOrgan").toString();
                        OilCardUnitBean organ = JsonUtils.fromJson(belongOrgan, OilCardUnitBean.class);

                        // If the organ parses to null, no unit is shown and no card load starts,
                        // though the preset card remains selected.
                        if (organ != null){
                            selectedUnit = organ;
                            cardUnitText.setText(selectedUnit.getOrganName());
                            loadOilCards(carId, selectedUnit.getOrganId());
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(RefuelingUrls.mobileFindBelongOrganUrl,param);
    }

    /**
     * Callback for the host, fired only when the submit reply's result is success.
     */
    public interface OnApplySuccessListener {
        void onApplySuccess(String oilId);
    }
}
