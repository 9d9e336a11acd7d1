/*
 * Shows the detail page of one refueling order. The intent supplies the order id, a status code
 * from the caller and an origin flag. A placeholder pass renders the views before any data exists,
 * then a single detail request fills many instance fields and the views are rendered again. The
 * caller's status code decides which sections are visible (apply info, checked opinion, progress
 * log, finish data, confirm bar), while the server's status string decides the headline text and
 * its colour. The send-back, approve and confirm actions report through a static listener and
 * close the page.
 */
package com.obvoto.careasy.refueling.rentplatform.main.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DetailsLogBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.detail.DetailsLogAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.grid.PicGridAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineCardUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineReasonUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineTradeType;
import com.obvoto.careasy.refueling.rentplatform.main.manager.NameDesUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;
import com.obvoto.careasy.refueling.rentplatform.main.manager.StatusColorUtil;
import com.obvoto.careasy.refueling.rentplatform.main.oilcard.OilCardApplyDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class RefuelingOrderDetailActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    /**
     * Status code from the caller. Values 1 to 8 each pick a set of visible sections in
     * setOrderStatus. The default -1, used when the extra is absent, matches no case, so no
     * section is toggled.
     */
    private int statusCode = -1;
    /**
     * Read from the isFromOrder extra. It picks which pair of status-text and status-colour
     * helpers is used, and when true the confirm bottom bar stays hidden whatever the status.
     */
    private boolean fromOrder;
    /**
     * Status string from the server. It is compared against WAITCONFIRM, SUCCESS, APPROVE,
     * ARRIVESATAION and GOFUEL, and it feeds the headline text and colour helpers.
     */
    private String status;
    private String oilId;
    /**
     * Starts as "--" so the placeholder pass shows a dash in the serial-number text until the
     * response supplies the real number.
     */
    private String oilNo = "--";
    private String dateCreated;
    private AlwaysMarqueeTextView snView;
    private TextView statusView;
    private RequestManager imageLoader;
    private ImageView carImageView;
    private String carNo;
    private TextView carNoView;
    private TextView timeView;
    private TextView moneyView;
    /**
     * One two-decimal pattern is used for fees, litres, odometer readings and the discount alike;
     * for example "7" becomes "7.00" and "12.5" becomes "12.50".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");
    private String oilTime;
    private String applyOilTime;
    private String oilFee;
    private String applyOilFee;
    private TextView reasonView;
    private String oilNum;
    private String applyOilNum;
    private TextView watchView;
    private TextView oilView;
    private TextView noteView;
    private String applyReason;
    private String driverName;
    private String oilType;
    private String applyOilType;
    private String currentWatch, preWatch;
    private String note;
    private TextView typeView;
    private TextView locationView;
    private TextView applyWatchView;
    private TextView applyNoteView;
    private String oilCompany, oilOrganName;
    private List<DetailsLogBean> logList;
    private TextView oilCardView;
    private TextView lastWatchView;
    private TextView lastOtherWatchView;
    private String tradeType;
    private String cardNo;
    private List<CardBean> cardList;
    private String checkTradeType;
    private String checkNote;
    private String oilOrganAddress;
    private String oilCompanyAddr;
    /**
     * Raw key/value view of the order JSON. The string fields below are copied out of it in
     * onResult.
     */
    private Map<String, Object> orderMap;
    private String applyImgJson;
    private String finishImgJson;
    /**
     * Stays null until a response carries a non-empty carBaseDTO other than "null". setCommonData
     * loads the car image only when this map is set.
     */
    private Map<String, Object> carBaseMap;
    private String oilCardId;
    private String applyCardNo;
    /**
     * Starts empty so showCheckedInfo hides the confirm-suggestion block when no response has set
     * it.
     */
    private String confirmNote = "";
    private String cancelReason;
    private LinearLayout confirmLayout;
    private TextView confirmSuggestionView;

    /**
     * Opens the page without a completion callback. Clearing the static finishListener here keeps
     * a listener left over from an earlier startWithListener from firing for this order. The three
     * extras use the keys that initIntent reads back.
     */
    public static void start(Context context, String oilId, boolean fromOrder, int orderStatus) {
        finishListener = null;
        Intent intent = new Intent(context, RefuelingOrderDetailActivity.class);
        intent.putExtra("oilId", oilId);
        intent.putExtra("isFromOrder", fromOrder);
        intent.putExtra("OrderStatus", orderStatus);
        context.startActivity(intent);
    }

    /**
     * Held in a static field, so it outlives the activity that set it. It is replaced by the
     * next startWithListener call and cleared by start(). It is invoked after a send-back,
     * an apply success and a confirm, always with the order id.
     */
    private static BaseListViewModel.ErrorListener finishListener;
    /**
     * Same as start, but stores the listener first. Every page opened afterwards reports to it
     * until start or another startWithListener replaces it.
     */
    public static void startWithListener(Context context, String oilId, boolean fromOrder, int orderStatus, BaseListViewModel.ErrorListener listener) {
        finishListener = listener;
        Intent intent = new Intent(context, RefuelingOrderDetailActivity.class);
        intent.putExtra("oilId", oilId);
        intent.putExtra("isFromOrder", fromOrder);
        intent.putExtra("OrderStatus", orderStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initActionBar and initIntent, because both look up views
        // by id.
        setContentView(R.layout.refueling_order_detail);
        initActionBar();
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // The section layout follows this caller-supplied code, not the status string the server
        // returns later.
        statusCode = intent.getIntExtra("OrderStatus", -1);
        oilId = intent.getStringExtra("oilId");
        fromOrder = intent.getBooleanExtra("isFromOrder", false);
        // Views are bound and the request sent only when an id was passed. Otherwise a message is
        // shown and the error is logged with a constructed exception.
        if (!TextUtils.isEmpty(oilId)) {
            // Ties image loading to this activity's lifecycle, so Glide stops pending loads when
            // the page is destroyed.
            imageLoader = Glide.with(this);
            bindViews();
            // First render with bean=false, before the response arrives. Fields are still null, so
            // texts fall back to "--", the status reads "--" and the progress list gets no
            // adapter. onResult repeats both calls with bean=true.
            setCommonData();
            setOrderStatus(false);
            requestDetail();
        } else {
            CommonUtils.showMessage(this, getString(R.string.dataAnalysis));
            LogUtils.error("RefuelingOrderDetailAct", "initIntent: ", new RuntimeException("mOilId is null"));
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView actionTile = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionTile.setText(getString(R.string.orderdetails));
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(this);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void requestDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("oilId", oilId);

        // The callback is this activity, so the detail response arrives in onResult. The method
        // code 0 is the same one the send-back request uses.
        RequestTask task = new RequestTask(this, null);
        task.setMethod(0);
        task.setCallback(this);
        task.execute(RefuelingUrls.mobileObtainOilDetailUrl, map);
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> headerMap) {
        // A missing result or message key makes toString throw. That case is only logged, so the
        // user sees nothing and the placeholder render stays.
        try {
            String result = resultMap.get("result").toString();
            if (!"success".equals(result)) {
                CommonUtils.showMessage(this, resultMap.get("message").toString());
                return;
            }
        } catch (Exception e) {
            LogUtils.error("RefuelingOrderDetailAct", "postFormComplete: ", e);
            return;
        }

        Map<String, Object> modelMap = null;
        // Becomes false if any of the four parse sections below throws. Only an all-true pass
        // leads to the second render.
        boolean flag = true;
        try {
            // If the model cannot be parsed, modelMap stays null and the whole block below is
            // skipped, so no data-exception message is shown either.
            modelMap = JsonUtils.parseMap(resultMap.get("model").toString());
        } catch (Exception e) {
            flag = false;
            LogUtils.error("RefuelingOrderDetailAct", "postFormComplete: ", e);
        }
        if (modelMap != null) {
            // reason cache
            try {
                // The reason map is cached in the GasolineReasonUtil singleton so that
                // getReasonText can turn reason codes into text in showCheckedInfo and
                // showApplyInfo.
                String reasonStr = modelMap.get("carOilReasonMap").toString();
                Map<String, Object> reasonMap = JsonUtils.parseMap(reasonStr);
                GasolineReasonUtil.getInstance().setReasonMap(reasonMap);
            } catch (Exception e) {
                flag = false;
                LogUtils.error("RefuelingOrderDetailAct", "postFormComplete: ", e);
            }
            // orderMap
            try {
                // The order JSON is read twice: into orderBean for typed getters and into orderMap
                // for the string fields below. Each get(...).toString() throws on an absent key
                // and ends this block early. Fields assigned before that key keep their new
                // values, later ones keep their old ones, and flag turns false.
                String orderStr = modelMap.get("manageOilDTO").toString();
                orderBean = new Gson().fromJson(orderStr, RefuelingMyOrderBean.class);
                orderMap = JsonUtils.parseMap(orderStr);
                dateCreated = orderMap.get("dateCreated").toString();
                oilNo = orderMap.get("oilNo").toString();
                carNo = orderMap.get("carNo").toString();
                oilTime = orderMap.get("oilTime").toString();
                oilFee = orderMap.get("oilFee").toString();
                oilNum = orderMap.get("oilNum").toString();
                oilType = orderMap.get("oilType").toString();
                tradeType = orderMap.get("tradeType").toString();
                oilOrganAddress = orderMap.get("oilOrganAddress").toString();
                applyOilTime = orderMap.get("applyOilTime").toString();
                applyOilFee = orderMap.get("applyOilFee").toString();
                applyOilNum = orderMap.get("applyOilNum").toString();
                applyOilType = orderMap.get("applyOilType").toString();
                // oilCompanyAddr is copied from the same oilOrganAddress key as oilOrganAddress.
                oilCompanyAddr = orderMap.get("oilOrganAddress").toString();
                oilCompany = orderMap.get("oilCompany").toString();
                oilOrganName = orderMap.get("oilOrganName").toString();
                status = orderMap.get("status").toString();
                checkTradeType = orderMap.get("checkTradeType").toString();
                checkNote = orderMap.get("checkNote").toString();
                driverName = orderMap.get("driverName").toString();
                applyReason = orderMap.get("applyReason").toString();
                currentWatch = orderMap.get("currentWatch").toString();
                preWatch = orderMap.get("preWatch").toString();
                note = orderMap.get("note").toString();
                cardNo = orderMap.get("cardNo").toString();
                orderMap.get("carId").toString();
                String logApplyCardNo = orderMap.get("applyCardNo").toString();
                LogUtils.debug("RefuelingOrderDetailAct", "postFormComplete: cardNo =" + cardNo);
                LogUtils.debug("RefuelingOrderDetailAct", "postFormComplete: applyCardNo =" + logApplyCardNo);
                // Both image lists are kept as raw JSON text; setApplyPic and setActualPic parse
                // them at render time.
                applyImgJson = orderMap.get("applyImgList").toString();
                finishImgJson = orderMap.get("finishImgList").toString();
                oilCardId = orderMap.get("oilCardId").toString();
                applyCardNo = orderMap.get("applyCardNo").toString();
                String carBaseJson = orderMap.get("carBaseDTO").toString();
                // An empty or "null" car block leaves carBaseMap as it was, which is null on the
                // first load, and the car image is then not loaded.
                if (!TextUtils.isEmpty(carBaseJson) && !"null".equals(carBaseJson)) {
                    carBaseMap = JsonUtils.parseMap(carBaseJson);
                }
                discount = orderMap.get("discount").toString();
                originOilFee = orderMap.get("originOilFee").toString();
                confirmNote = orderMap.get("confirmNote").toString();
                cancelReason = orderMap.get("cancelReason").toString();
                // The trade-type map lives at model level but is parsed inside this block, so a
                // failure here also marks the order section as failed. It is stored statically in
                // GasolineTradeType for getTradeTypeText.
                Map<String, Object> tradeTypeMap = JsonUtils.parseMap(modelMap.get("carOilTradeTypeMap").toString());
                GasolineTradeType.setTradeTypeMap(tradeTypeMap);
            } catch (Exception e) {
                flag = false;
                LogUtils.error("RefuelingOrderDetailAct", "postFormComplete: ", e);
            }

            // log
            try {
                String logStr = modelMap.get("manageOilLogDTOList").toString();
                // The anonymous TypeToken subclass keeps the generic element type, so the parser
                // can build DetailsLogBean items instead of plain maps.
                TypeToken<List<DetailsLogBean>> logType = new TypeToken<List<DetailsLogBean>>() {
                };
                logList = JsonUtils.parseList(logStr, logType);
            } catch (Exception e) {
                flag = false;
                LogUtils.error("RefuelingOrderDetailAct", "postFormComplete: ", e);
            }

            // card
            try {
                String cardStr = modelMap.get("manageOilCardDTOList").toString();
                TypeToken<List<CardBean>> cardType = new TypeToken<List<CardBean>>() {
                };
                cardList = JsonUtils.parseList(cardStr, cardType);
                // The parsed card list is cached in the GasolineCardUtil singleton for other
                // screens that read it from there.
                GasolineCardUtil.getInstance().setCardList(cardList);
            } catch (Exception e) {
                flag = false;
                LogUtils.error("RefuelingOrderDetailAct", "postFormComplete: ", e);
            }

            // A single failed section shows the data-exception message and skips re-rendering. The
            // placeholder views stay, even though fields from the sections that succeeded were
            // already replaced.
            if (flag) {
                setCommonData();
                setOrderStatus(true);
            } else {
                CommonUtils.showMessage(this, getString(R.string.data_exception));
            }
        }
    }

    /**
     * Null until a response's order block parses. The two info methods, the approve button and
     * goToConfirm all check it before use.
     */
    private RefuelingMyOrderBean orderBean;

    private void bindViews() {
        snView = (AlwaysMarqueeTextView) findViewById(R.id.sn_num);
        statusView = (TextView) findViewById(R.id.statues_tv);
        carImageView = (ImageView) findViewById(R.id.car_img);
        carNoView = (TextView) findViewById(R.id.car_no_tv);
        timeView = (TextView) findViewById(R.id.time_tv);
        moneyView = (TextView) findViewById(R.id.money_tv);
        typeView = (TextView) findViewById(R.id.refueling_zero_tv);
        locationView = (TextView) findViewById(R.id.refueling_one_tv);
        reasonView = (TextView) findViewById(R.id.refueling_two_tv);
        watchView = (TextView) findViewById(R.id.refueling_three_tv);
        oilView = (TextView) findViewById(R.id.refueling_four_tv);
        noteView = (TextView) findViewById(R.id.refueling_five_tv);
        applyWatchView = (TextView) findViewById(R.id.refueling_six_tv);
        applyNoteView = (TextView) findViewById(R.id.refueling_seven_tv);
        oilCardView = (TextView) findViewById(R.id.refueling_oil_card_tv);
        lastWatchView = (TextView) findViewById(R.id.refueling_last_watch_tv);
        lastOtherWatchView = (TextView) findViewById(R.id.refueling_last_other_watch_tv);
        applyPicLayout = (LinearLayout) findViewById(R.id.apply_pic_ll);
        finishPicLayout = (LinearLayout) findViewById(R.id.finish_pic_Ll);

        confirmLayout = (LinearLayout) findViewById(R.id.order_status_confirm);
        confirmSuggestionView = (TextView) findViewById(R.id.confirm_suggestion);
    }

    private void setCommonData() {
        snView.setText(getString(R.string.car_easy_refueling_order_sn, oilNo));
        // 加载图片
        if (carBaseMap != null) {
            String carImgUrl = carBaseMap.get("imgUrl").toString();
            LogUtils.debug("RefuelingOrderDetailAct", "setCommonData: " + carImgUrl);
            if (!TextUtils.isEmpty(carImgUrl) && !"null".equals(carImgUrl)) {
                carImgUrl = carImgUrl.replace("https", "http");
                imageLoader.load(carImgUrl).error(R.drawable.car_easy_driver_caricon).into(carImageView);
            }
        }
        carNoView.setText(StringDefaults.orEmpty(carNo));
        // For codes 5 and 6 the date shown is oilTime, otherwise applyOilTime. Either way only the
        // "yyyy-MM-dd" day part is kept, and an empty or "null" value shows "--".
        if (5 == statusCode || 6 == statusCode) {
            if (!TextUtils.isEmpty(oilTime) && !"null".equals(oilTime)) {
                timeView.setText(DateUtils2.format("yyyy-MM-dd", DateUtils2.parse(oilTime)));
            } else {
                timeView.setText("--");
            }
        } else{
            if (!TextUtils.isEmpty(applyOilTime) && !"null".equals(applyOilTime)) {
                timeView.setText(DateUtils2.format("yyyy-MM-dd", DateUtils2.parse(applyOilTime)));
            } else {
                timeView.setText("--");
            }
        }
        if (TextUtils.isEmpty(applyOilFee) || "null".equals(applyOilFee)) {
            moneyView.setText(getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            // "-1" means the full amount and is checked before formatting, because once formatted
            // it would read "-1.00".
            if ("-1".equals(applyOilFee)) {
                moneyView.setText(getString(R.string.oil_money_full));// 全部金额
            } else {
                try {
                    // The formatted text is written back into applyOilFee, for example "150"
                    // becomes "150.00", so formatting it again on the second render gives the same
                    // text. If parsing fails, the raw string is shown.
                    applyOilFee = moneyFormat.format(Double.valueOf(applyOilFee));
                } catch (Exception e) {
                    LogUtils.error("RefuelingOrderDetailAct", "setCommonData: ", e);
                }
                moneyView.setText(getString(R.string.car_easy_refueling_order_money, applyOilFee));
            }
        }
    }

    private void setActualPic() {
        // The grid is looked up on each call instead of being bound in bindViews.
        NoScrollGridView mPicGridView = (NoScrollGridView) this.findViewById(R.id.actual_pic_gv);
        LogUtils.debug("RefuelingOrderDetailAct", "setActualPic 11111: " + finishImgJson);
        // An empty list or "[]" hides the section. Backslashes are stripped so escaped text such
        // as [\"a.jpg\"] parses as a JSON array, and the empty check is repeated on the stripped
        // text.
        if (TextUtils.isEmpty(finishImgJson) || "[]".equals(finishImgJson)) {
            finishPicLayout.setVisibility(View.GONE);
        } else {
            finishImgJson = finishImgJson.replace("\\", "");
            LogUtils.debug("RefuelingOrderDetailAct", "setActualPic 22222: " + finishImgJson);
            if (TextUtils.isEmpty(finishImgJson) || "[]".equals(finishImgJson)) {
                finishPicLayout.setVisibility(View.GONE);
            } else {
                finishPicLayout.setVisibility(View.VISIBLE);
                List<String> filePath = new ArrayList<>();
                try {
                    // Each element is added as text. A JSONException is logged and leaves filePath
                    // with whatever was added before it, so the section stays visible with those
                    // images or with none.
                    JSONArray jsonArray = new JSONArray(finishImgJson);
                    LogUtils.debug("RefuelingOrderDetailAct", "setActualPic jsonArray: " + jsonArray.toString());
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        String img = jsonArray.get(i).toString();
                        filePath.add(img);
                    }
                } catch (JSONException e) {
                    LogUtils.error("RefuelingOrderDetailAct", "setActualPic: ", e);
                }
                PicGridAdapter adapter = new PicGridAdapter(this, filePath);
                mPicGridView.setAdapter(adapter);
            }
        }
    }

    private LinearLayout applyPicLayout;
    private LinearLayout finishPicLayout;

    /**
     * Works like setActualPic but for the apply images and the apply section. It runs on every
     * data-backed render, whatever the status code.
     */
    private void setApplyPic() {
        NoScrollGridView mPicGridView = (NoScrollGridView) this.findViewById(R.id.pic_gv);
        if (TextUtils.isEmpty(applyImgJson) || "[]".equals(applyImgJson)) {
            applyPicLayout.setVisibility(View.GONE);
        } else {
            applyImgJson = applyImgJson.replace("\\", "");
            if (TextUtils.isEmpty(applyImgJson) || "[]".equals(applyImgJson)) {
                applyPicLayout.setVisibility(View.GONE);
            } else {
                applyPicLayout.setVisibility(View.VISIBLE);
                List<String> filePath = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(applyImgJson);
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        String img = jsonArray.get(i).toString();
                        filePath.add(img);
                    }
                } catch (JSONException e) {
                    LogUtils.error("RefuelingOrderDetailAct", "setApplyCommonPic: ", e);
                }
                PicGridAdapter adapter = new PicGridAdapter(this, filePath);
                mPicGridView.setAdapter(adapter);
            }
        }
    }

    /**
     * bean is true only after a full response was parsed. It gates the apply pictures, the real
     * status text and the progress-log adapter.
     */
    private void setOrderStatus(boolean bean) {
        if (bean) {
            setApplyPic();
            LogUtils.debug("RefuelingOrderDetailAct", "setOrderStatus: " + status);
            // When fromOrder is true, getStatusText is paired with applyConfirmStatusColor;
            // otherwise getConfirmStatusText is paired with applyStatusColor.
            if (fromOrder) {
                statusView.setText(OilStatusText.getInstance().getStatusText(this, status));
                StatusColorUtil.applyConfirmStatusColor(this, statusView, status);
            } else {
                statusView.setText(OilStatusText.getInstance().getConfirmStatusText(this, status));
                StatusColorUtil.applyStatusColor(this, statusView, status);
            }
        } else {
            statusView.setText("--");
        }
        // Codes 1 to 4 fill the apply rows and 5 to 8 the checked rows. Only 1 shows the
        // send-back/agree buttons. Codes 2, 4 and 7 show the check opinion, 3 to 8 the progress
        // log, and 5 and 6 the finish data. The money text uses colour c2 for codes 1 and 3 and c8
        // for the rest. Unknown codes such as -1 change nothing.
        switch (statusCode) {
            case 1:
                moneyView.setTextColor(getResources().getColor(R.color.c2));
                showApplyInfo();
                toggleBottomButtons(true);
                toggleCheckedLayout(false);
                toggleProgressLayout(false, bean);
                toggleFinishLayout(false);
                toggleConfirmLayout(false);
                toggleCancelLayout(false);
                break;
            case 2:
                moneyView.setTextColor(getResources().getColor(R.color.c8));
                showApplyInfo();
                toggleBottomButtons(false);
                toggleCheckedLayout(true);
                toggleProgressLayout(false, bean);
                toggleFinishLayout(false);
                toggleConfirmLayout(false);
                toggleCancelLayout(false);
                break;
            case 3:
                moneyView.setTextColor(getResources().getColor(R.color.c2));
                showApplyInfo();
                toggleBottomButtons(false);
                toggleCheckedLayout(false);
                toggleProgressLayout(true, bean);
                toggleFinishLayout(false);
                toggleConfirmLayout(false);
                toggleCancelLayout(false);
                break;
            case 4:
                moneyView.setTextColor(getResources().getColor(R.color.c8));
                showApplyInfo();
                toggleBottomButtons(false);
                toggleCheckedLayout(true);
                toggleProgressLayout(true, bean);
                toggleFinishLayout(false);
                toggleConfirmLayout(false);
                toggleCancelLayout(false);
                break;
            case 5:
                moneyView.setTextColor(getResources().getColor(R.color.c8));
                showCheckedInfo();
                toggleBottomButtons(false);
                toggleCheckedLayout(false);
                toggleProgressLayout(true, bean);
                toggleFinishLayout(true);
                toggleConfirmLayout(false);
                toggleCancelLayout(false);
                break;
            case 6:
                moneyView.setTextColor(getResources().getColor(R.color.c8));
                showCheckedInfo();

                toggleBottomButtons(false);
                toggleCheckedLayout(false);
                toggleProgressLayout(true, bean);
                toggleFinishLayout(true);
                // In case 6 the confirm bar stays hidden for these three status strings and is
                // requested for any other, though toggleConfirmLayout still hides it when
                // fromOrder is true.
                if ("APPROVE".equals(status) || "ARRIVESATAION".equals(status) || "GOFUEL".equals(status)) {
                    toggleConfirmLayout(false);
                } else {
                    toggleConfirmLayout(true);
                }
                toggleCancelLayout(false);
                break;
            case 7:
                moneyView.setTextColor(getResources().getColor(R.color.c8));
                showCheckedInfo();
                toggleBottomButtons(false);
                toggleCheckedLayout(true);
                toggleProgressLayout(true, bean);
                toggleFinishLayout(false);
                toggleConfirmLayout(false);
                toggleCancelLayout(false);
                break;
            case 8:
                moneyView.setTextColor(getResources().getColor(R.color.c8));
                showCheckedInfo();
                toggleBottomButtons(false);
                toggleCheckedLayout(false);
                toggleProgressLayout(true, bean);
                toggleFinishLayout(false);
                toggleConfirmLayout(false);
                toggleCancelLayout(false);
                break;
            default:
                break;
        }
    }

    // 取消原因
    private void toggleCancelLayout(boolean flag) {
        // Shows cancelReason when present and otherwise leaves the text blank instead of a dash.
        LinearLayout cancelLayout = (LinearLayout) findViewById(R.id.order_status_cancel);
        TextView cancelReasonView = (TextView) findViewById(R.id.cancalReason);
        if (flag) {
            cancelLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cancelReason) && !"null".equals(cancelReason)) {
                cancelReasonView.setText(cancelReason);
            } else {
                cancelReasonView.setText("");
            }
        } else {
            cancelLayout.setVisibility(View.GONE);
        }
    }

    private void toggleConfirmLayout(boolean flag) {
        LinearLayout confirmBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_confirm);
        // Hidden whenever the page was opened with fromOrder true, whatever flag is. The click
        // listener is attached only when the bar is shown.
        if (!flag || fromOrder) {
            confirmBottomLayout.setVisibility(View.GONE);
        } else {
            confirmBottomLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.agree_bt_confirm).setOnClickListener(this);
        }

    }

    /**
     * Used for codes 5 to 8. It fills the shared rows with actual-refuel meanings: typeView gets
     * the oil type, reasonView the reason, watchView the current reading and noteView the note. It
     * does nothing while orderBean is null, so the placeholder pass leaves these rows untouched.
     */
    private void showCheckedInfo() {
        if (orderBean != null) {
            // For WAITCONFIRM and SUCCESS the actual oilType is shown, for other statuses the
            // applied type. Either one is turned into display text by NameDesUtil.
            if ("WAITCONFIRM".equals(status) || "SUCCESS".equals(status)) {
                if (!TextUtils.isEmpty(oilType) && !"null".equals(oilType)) {
                    typeView.setText(getString(R.string.car_easy_refueling_order_type, NameDesUtil.getInstance().getDescByName(oilType)));
                } else {
                    typeView.setText(getString(R.string.car_easy_refueling_order_type, "--"));
                }
            } else {
                if (!TextUtils.isEmpty(applyOilType) && !"null".equals(applyOilType)) {
                    typeView.setText(getString(R.string.car_easy_refueling_order_type, NameDesUtil.getInstance().getDescByName(applyOilType)));
                } else {
                    typeView.setText(getString(R.string.car_easy_refueling_order_type, "--"));
                }
            }

            if (!TextUtils.isEmpty(applyCardNo) && !"null".equals(applyCardNo)) {
                oilCardView.setText(getString(R.string.refueling_oil_card_no_format, applyCardNo));
            } else {
                oilCardView.setText(getString(R.string.refueling_oil_card_no_format, "--"));
            }

            // Falls back from oilOrganName to the organ name inside the bean's manageOilOrganDTO,
            // and then to "--".
            if (!TextUtils.isEmpty(oilOrganName) && !"null".equals(oilOrganName)) {
                locationView.setText(getString(R.string.car_easy_refueling_order_location, oilOrganName));
            } else {
                if (orderBean.getManageOilOrganDTO() != null){
                    String oilCompanyName = orderBean.getManageOilOrganDTO().getOilOrganName();
                    if (JsonUtils.isEmpty(oilCompanyName)) {
                        locationView.setText(getString(R.string.car_easy_refueling_order_location, "--"));
                    } else {
                        locationView.setText(getString(R.string.car_easy_refueling_order_location, oilCompanyName));
                    }
                }else {
                    locationView.setText(getString(R.string.car_easy_refueling_order_location, "--"));
                }
            }

            // Code 5 shows only the bean's oilReason. The other codes fall back to applyReason
            // before showing "--".
            if (5 == statusCode) {
                if (TextUtils.isEmpty(orderBean.getOilReason()) || "null".equals(orderBean.getOilReason())) {
                    reasonView.setText(getString(R.string.car_easy_refueling_order_reason, "--"));
                } else {
                    reasonView.setText(getString(R.string.car_easy_refueling_order_reason, GasolineReasonUtil.getInstance().getReasonText(orderBean.getOilReason())));
                }
            } else {
                if (!JsonUtils.isEmpty(orderBean.getOilReason())) {
                    reasonView.setText(getString(R.string.car_easy_refueling_order_reason, GasolineReasonUtil.getInstance().getReasonText(orderBean.getOilReason())));
                } else if (!JsonUtils.isEmpty(applyReason)) {
                    reasonView.setText(getString(R.string.car_easy_refueling_order_reason, GasolineReasonUtil.getInstance().getReasonText(applyReason)));
                } else {
                    reasonView.setText(getString(R.string.car_easy_refueling_order_reason, "--"));
                }
            }

            // This path hides lastWatchView and writes the previous reading to lastOtherWatchView;
            // showApplyInfo does the reverse.
            lastWatchView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(preWatch) || "null".equals(preWatch)) {
                lastOtherWatchView.setText(getString(R.string.refueling_last_stopwatch_format, "--"));
            } else {
                try {
                    // The formatted reading replaces preWatch, for example "12345.6" becomes
                    // "12345.60". If parsing fails, the raw text is shown.
                    preWatch = moneyFormat.format(Double.valueOf(preWatch));
                } catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                lastOtherWatchView.setText(getString(R.string.refueling_last_stopwatch_format, preWatch));
            }

            if (TextUtils.isEmpty(currentWatch) || "null".equals(currentWatch)) {
                watchView.setText(getString(R.string.car_easy_refueling_order_watch, "--"));
            } else {
                try {
                    currentWatch = moneyFormat.format(Double.valueOf(currentWatch));
                } catch (Exception e) {
                    LogUtils.error("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                watchView.setText(getString(R.string.car_easy_refueling_order_watch, currentWatch));
            }


            if (TextUtils.isEmpty(applyOilNum) || "null".equals(applyOilNum)) {
                oilView.setText(getString(R.string.car_easy_refueling_order_oil, "--"));
            } else {
                try {
                    applyOilNum = moneyFormat.format(Double.valueOf(applyOilNum));
                } catch (Exception e) {
                    LogUtils.error("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                oilView.setText(getString(R.string.car_easy_refueling_order_oil, applyOilNum));
            }

            if (TextUtils.isEmpty(note) || "null".equals(note)) {
                noteView.setText(getString(R.string.car_easy_refueling_order_note, "--"));
            } else {
                noteView.setText(getString(R.string.car_easy_refueling_order_note, note));
            }

            // The confirm-suggestion block is visible only when confirmNote has text other than
            // "null".
            if (TextUtils.isEmpty(confirmNote) || "null".equals(confirmNote)) {
                confirmSuggestionView.setText("");
                confirmLayout.setVisibility(View.GONE);
            } else {
                confirmSuggestionView.setText(confirmNote);
                confirmLayout.setVisibility(View.VISIBLE);
            }

            // These two rows belong to the apply view and stay hidden on the checked path.
            applyWatchView.setVisibility(View.GONE);
            applyNoteView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for codes 1 to 4. The same row views carry shifted meanings here: typeView gets the
     * driver name, reasonView the apply date, watchView the reason and noteView the applied oil
     * type. The reading and note go to applyWatchView and applyNoteView.
     */
    private void showApplyInfo() {
        if (orderBean != null) {
            typeView.setText(driverName);
            // 车油卡
            if (!TextUtils.isEmpty(applyCardNo) && !"null".equals(applyCardNo)) {
                oilCardView.setText(getString(R.string.refueling_oil_card_no_format, applyCardNo));
            } else {
                oilCardView.setText(getString(R.string.refueling_oil_card_no_format, "--"));
            }

            // The apply-side location comes from the bean's applyOilOrganName, then from the organ
            // inside manageOilOrganDTO, then "--".
            if (!TextUtils.isEmpty(orderBean.getApplyOilOrganName()) && !"null".equals(orderBean.getApplyOilOrganName())) {
                locationView.setText(getString(R.string.car_easy_refueling_order_location, orderBean.getApplyOilOrganName()));
            } else {
                if (orderBean.getManageOilOrganDTO() != null){
                    String oilCompanyName = orderBean.getManageOilOrganDTO().getOilOrganName();
                    if (JsonUtils.isEmpty(oilCompanyName)) {
                        locationView.setText(getString(R.string.car_easy_refueling_order_location, "--"));
                    } else {
                        locationView.setText(getString(R.string.car_easy_refueling_order_location, oilCompanyName));
                    }
                }else {
                    locationView.setText(getString(R.string.car_easy_refueling_order_location, "--"));
                }
            }

            if (!TextUtils.isEmpty(applyOilTime) && !"null".equals(applyOilTime)) {
                reasonView.setText(getString(R.string.car_easy_refueling_order_time, DateUtils2.format("yyyy-MM-dd", DateUtils2.parse(applyOilTime))));
            } else {
                reasonView.setText(getString(R.string.car_easy_refueling_order_time, "--"));
            }

            if (!JsonUtils.isEmpty(orderBean.getOilReason())) {
                watchView.setText(getString(R.string.car_easy_refueling_order_reason, GasolineReasonUtil.getInstance().getReasonText(orderBean.getOilReason())));
            } else if (!JsonUtils.isEmpty(applyReason)) {
                watchView.setText(getString(R.string.car_easy_refueling_order_reason, GasolineReasonUtil.getInstance().getReasonText(applyReason)));
            } else {
                watchView.setText(getString(R.string.car_easy_refueling_order_reason, "--"));
            }

            if (TextUtils.isEmpty(applyOilNum) || "null".equals(applyOilNum)) {
                oilView.setText(getString(R.string.car_easy_refueling_order_oil, "--"));
            } else {
                try {
                    applyOilNum = moneyFormat.format(Double.valueOf(applyOilNum));
                } catch (Exception e) {
                    LogUtils.error("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                oilView.setText(getString(R.string.car_easy_refueling_order_oil, applyOilNum));
            }

            if (TextUtils.isEmpty(applyOilType) || "null".equals(applyOilType)) {
                noteView.setText(getString(R.string.car_easy_refueling_order_type, "--"));
            } else {
                noteView.setText(getString(R.string.car_easy_refueling_order_type, NameDesUtil.getInstance().getDescByName(applyOilType)));
            }

            lastOtherWatchView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(preWatch) || "null".equals(preWatch)) {
                lastWatchView.setText(getString(R.string.refueling_last_stopwatch_format, "--"));
            } else {
                try {
                    preWatch = moneyFormat.format(Double.valueOf(preWatch));
                } catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                lastWatchView.setText(getString(R.string.refueling_last_stopwatch_format, preWatch));
            }

            if (TextUtils.isEmpty(orderBean.getApplyWatch()) || "null".equals(orderBean.getApplyWatch())) {
                applyWatchView.setText(getString(R.string.car_easy_refueling_order_watch, "--"));
            } else {
                try {
                    // The formatted apply reading is stored in currentWatch, replacing the
                    // server's current reading. Nothing else in the same pass reads that field,
                    // since each status code runs only one of the two info methods.
                    currentWatch = moneyFormat.format(Double.valueOf(orderBean.getApplyWatch()));
                } catch (Exception e) {
                    LogUtils.error("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                applyWatchView.setText(getString(R.string.car_easy_refueling_order_watch, currentWatch));
            }

            if (TextUtils.isEmpty(note) || "null".equals(note)) {
                applyNoteView.setText(getString(R.string.car_easy_refueling_order_note, "--"));
            } else {
                applyNoteView.setText(getString(R.string.car_easy_refueling_order_note, note));
            }

        }
    }

    private void toggleBottomButtons(boolean flag) {
        // Both button listeners are attached each time the bar is shown. onClick routes them by
        // id.
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        if (flag) {
            bottomLayout.setVisibility(View.VISIBLE);
            Button sendBackButton = (Button) findViewById(R.id.send_back_bt);
            sendBackButton.setOnClickListener(this);
            Button agreeButton = (Button) findViewById(R.id.agree_bt);
            agreeButton.setOnClickListener(this);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void toggleCheckedLayout(boolean flag) {
        LinearLayout checkedLayout = (LinearLayout) findViewById(R.id.order_status_checked);
        if (flag) {
            checkedLayout.setVisibility(View.VISIBLE);
            TextView opinionTextView = (TextView) findViewById(R.id.opinion_tv);
            if (!TextUtils.isEmpty(checkNote) && !"null".equals(checkNote)) {
                opinionTextView.setText(checkNote);
            } else {
                opinionTextView.setText("--");
            }
            TextView wayTextView = (TextView) findViewById(R.id.way_tv);
            if (!TextUtils.isEmpty(checkTradeType) && !"null".equals(checkTradeType)) {
                // For OIL_CARD the card number is appended straight after the trade-type label
                // with no separator; other trade types show the label alone.
                if ("OIL_CARD".equals(checkTradeType)) {
                    if (!TextUtils.isEmpty(cardNo) && !"null".equals(cardNo)) {
                        wayTextView.setText(GasolineTradeType.getTradeTypeText(this, checkTradeType) + cardNo);
                    } else {
                        wayTextView.setText(GasolineTradeType.getTradeTypeText(this, checkTradeType));
                    }
                } else {
                    wayTextView.setText(GasolineTradeType.getTradeTypeText(this, checkTradeType));
                }
            } else {
                wayTextView.setText("--");
            }
        } else {
            checkedLayout.setVisibility(View.GONE);
        }
    }

    private String discount = "";
    private String originOilFee = "";

    /**
     * Shown for codes 5 and 6. It loads the finish pictures and writes the address, actual fee,
     * original fee, discount, litres and payment way, each formatted to two decimals where
     * numeric.
     */
    private void toggleFinishLayout(boolean flag) {
        LinearLayout finishLayout = (LinearLayout) findViewById(R.id.order_status_finish);
        if (flag) {
            finishLayout.setVisibility(View.VISIBLE);
            setActualPic();

            TextView addressView = (TextView) findViewById(R.id.actual_address_tv);
            addressView.setText(getString(R.string.car_easy_refueling_order_address, StringDefaults.orDash(oilOrganAddress)));

            TextView moneyView1 = (TextView) findViewById(R.id.actual_money_tv);
            if (TextUtils.isEmpty(oilFee) || "null".equals(oilFee)) {
                moneyView1.setText(getString(R.string.car_easy_refueling_order_actual_money, "--"));
            } else {
                try {
                    oilFee = moneyFormat.format(Double.valueOf(oilFee));
                } catch (Exception e) {
                    LogUtils.error("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                moneyView1.setText(getString(R.string.car_easy_refueling_order_actual_money, oilFee));
            }

            TextView suppMoneyView = (TextView) findViewById(R.id.supposed_money_tv);
            if (TextUtils.isEmpty(originOilFee) || "null".equals(originOilFee)) {
                suppMoneyView.setText(getString(R.string.car_easy_refueling_origin_oil_fee, "--"));
            } else {
                try {
                    originOilFee = moneyFormat.format(Double.valueOf(originOilFee));
                } catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                suppMoneyView.setText(getString(R.string.car_easy_refueling_origin_oil_fee, originOilFee));
            }


            TextView zhekoulvView = (TextView) findViewById(R.id.zhekoulv_tv);
            if (TextUtils.isEmpty(discount) || "null".equals(discount)) {
                zhekoulvView.setText(getString(R.string.car_easy_refueling_discount, "--"));
            } else {
                try {
                    discount = moneyFormat.format(Double.valueOf(discount));
                } catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                // The percent sign is added outside the string resource, so "85" is shown as the
                // formatted "85.00" followed by "%".
                zhekoulvView.setText(getString(R.string.car_easy_refueling_discount, discount) + "%");

            }


            TextView moneyView2 = (TextView) findViewById(R.id.actual_oil_tv);
            if (TextUtils.isEmpty(oilNum) || "null".equals(oilNum)) {
                moneyView2.setText(getString(R.string.car_easy_refueling_order_oil, "--"));
            } else {
                try {
                    oilNum = moneyFormat.format(Double.valueOf(oilNum));
                } catch (Exception e) {
                    LogUtils.error("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                moneyView2.setText(getString(R.string.car_easy_refueling_order_oil, oilNum));
            }

            TextView payWayTextView = (TextView) findViewById(R.id.actual_pay_way_tv);
            Log.e("RefuelingOrderDetailAct", "setFinish tradeType: " + tradeType);
            // Codes 5 and 6 use the way_1 label resource and other codes use the plain way
            // resource. In both cases an OIL_CARD payment has cardNo appended.
            if (5 == statusCode || 6 == statusCode) {
                if (!TextUtils.isEmpty(tradeType) && !"null".equals(tradeType)) {
                    if ("OIL_CARD".equals(tradeType)) {
                        if (!TextUtils.isEmpty(cardNo) && !"null".equals(cardNo)) {
                            payWayTextView.setText(getString(R.string.car_easy_refueling_order_actual_way_1, GasolineTradeType.getTradeTypeText(this, tradeType)) + cardNo);
                        } else {
                            payWayTextView.setText(getString(R.string.car_easy_refueling_order_actual_way_1, GasolineTradeType.getTradeTypeText(this, tradeType)));
                        }
                    } else {
                        payWayTextView.setText(getString(R.string.car_easy_refueling_order_actual_way_1, GasolineTradeType.getTradeTypeText(this, tradeType)));
                    }
                } else {
                    payWayTextView.setText(getString(R.string.car_easy_refueling_order_actual_way_1, "--"));
                }
            } else {
                if (!TextUtils.isEmpty(tradeType) && !"null".equals(tradeType)) {
                    if ("OIL_CARD".equals(tradeType)) {
                        if (!TextUtils.isEmpty(cardNo) && !"null".equals(cardNo)) {
                            payWayTextView.setText(getString(R.string.car_easy_refueling_order_actual_way, GasolineTradeType.getTradeTypeText(this, tradeType)) + cardNo);
                        } else {
                            payWayTextView.setText(getString(R.string.car_easy_refueling_order_actual_way, GasolineTradeType.getTradeTypeText(this, tradeType)));
                        }
                    } else {
                        payWayTextView.setText(getString(R.string.car_easy_refueling_order_actual_way, GasolineTradeType.getTradeTypeText(this, tradeType)));
                    }
                } else {
                    payWayTextView.setText(getString(R.string.car_easy_refueling_order_actual_way, "--"));
                }
            }

        } else {
            finishLayout.setVisibility(View.GONE);
        }
    }

    private void toggleProgressLayout(boolean flag, boolean bean) {
        LinearLayout progressLayout = (LinearLayout) findViewById(R.id.order_status_progress);
        if (flag) {
            progressLayout.setVisibility(View.VISIBLE);
            // The adapter is set only with loaded data and a parsed log list, so the placeholder
            // pass shows an empty progress section.
            if (bean && logList != null) {
                NoScrollListView processListView = (NoScrollListView) findViewById(R.id.process_lv);
                DetailsLogAdapter adapter = new DetailsLogAdapter(this, logList);
                processListView.setAdapter(adapter);
            }
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.send_back_bt) {
            showSendBackDialog();
        } else if (id == R.id.agree_bt && orderBean != null) {
            OilCardApplyDialog dialog = new OilCardApplyDialog(this,
                    orderBean.getCarId(),
                    orderBean.getOilCardId(),
                    orderBean.getApplyCardNo(),
                    orderBean.getOilId(),
                    orderBean.getApplyOilTime());

            dialog.setListener(new OilCardApplyDialog.OnApplySuccessListener() {
                @Override
                public void onApplySuccess(String orderId) {
                    // On success the listener receives the id the dialog reports, and the page
                    // closes.
                    if (finishListener != null) {
                        finishListener.onError(orderId);
                    }
                    finish();
                }
            });

            dialog.show();
        } else if (id == R.id.agree_bt_confirm) {
            goToConfirm();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1111 with RESULT_OK closes this page too; other results are
        // ignored.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void goToConfirm() {
        if (orderBean != null) {
            // The static listener is passed on so the confirm screen can report to the same
            // caller.
            AddOilConfirmActivity.start(this, orderBean.getOilId(), finishListener);
        }
    }

    private void showSendBackDialog() {
        View dialogView = View.inflate(this, R.layout.refueling_uncheck_send_back_dialog, null);
        final Dialog dialog = CommonUtils.createDialog((Context) this, dialogView, 1.0f, 0f);

        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextPaint tp = title.getPaint();
        // Fake bold draws the dialog title in bold through its paint, without a bold font.
        tp.setFakeBoldText(true);
        final ContainsEmojiEditText contentEditText = (ContainsEmojiEditText) dialogView.findViewById(R.id.input_reason_et);
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView okBtn = (TextView) dialogView.findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent as checkNote; empty text is sent as it is, with no
                // check here.
                String content = contentEditText.getText().toString().trim();
                Map<String, String> map = new HashMap<>();
                map.put("oilId", oilId);
                map.put("checkNote", content);

                RequestTask task = new RequestTask(RefuelingOrderDetailActivity.this, null);
                task.setMethod(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> map1) {
                        try {
                            String result = map.get("result").toString();
                            String message = map.get("message").toString();
                            // The server message is shown whether or not the reject succeeded.
                            // Only success notifies the listener with this page's oilId and closes
                            // the page. Missing keys are logged, and the page stays open.
                            CommonUtils.showMessage(RefuelingOrderDetailActivity.this, message);
                            if ("success".equals(result)) {
                                if (finishListener != null) {
                                    finishListener.onError(oilId);
                                }
                                finish();
                            }
                        } catch (Exception e) {
                            LogUtils.error("RefuelingOrderDetailAct", "postFormComplete: ", e);
                        }
                    }
                });
                task.execute(RefuelingUrls.mobileDoCheckRejectUrl, map);
                // The dialog closes right after the request is queued, before any response; the
                // callback above still handles the result.
                dialog.dismiss();
            }
        });
    }
}
