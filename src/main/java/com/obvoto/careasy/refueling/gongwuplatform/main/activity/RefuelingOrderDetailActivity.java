/*
 * Displays one order fetched by its id and lets the viewer reject it, approve it through a dialog,
 * or open a follow-up confirmation screen. The launch data (id, origin flag, numeric status) comes
 * from the intent. onCreate binds the views and renders placeholders, then sends a request whose
 * callback, onResult, parses the JSON model into string fields, a bean and shared lookup
 * singletons before rendering again. Each render has two passes: setCommonData fills the header,
 * and setOrderStatus uses the intent's status number to pick which sections are visible and which
 * mode (apply or check) fills the generic rows. Several format helpers overwrite the fields they
 * display with the formatted text.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.grid.PicGridAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.detail.ProcessAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.DetailsLogBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.dialog.RefuelingAgreeDialog;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.DescLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilCardLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.RefuelingStatusLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.StatusColors;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.TradeTypeLookup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own click listener for the action bar and bottom buttons, and as the callback for
 * the detail request.
 */
public class RefuelingOrderDetailActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    /**
     * Comes only from the "OrderStatus" extra, never from the server response. setOrderStatus
     * handles 1 to 8; any other number, including this default, changes no section visibility.
     */
    private int orderStatus = -1; //订单状态
    private AlwaysMarqueeTextView snNumTv;
    private TextView statusTv;
    private ImageView carImg;
    private TextView carNoTv;
    private TextView timeTv;
    private TextView moneyTv;

    /**
     * Eight generic rows whose meaning depends on the mode chosen in setOrderStatus. showApplyInfo
     * writes driver name, station, apply time, reason, amount, oil type, current reading and note
     * into zero through seven. showOrderCheckInfo writes oil type, location, reason, current
     * reading, amount and note into zero through five.
     */
    private TextView zeroTv;
    private TextView oneTv;
    private TextView twoTv;
    private TextView threeTv;
    private TextView fourTv;
    private TextView fiveTv;
    private TextView sixTv;
    private TextView sevenTv;
    private TextView oilCardTv;
    private TextView lastWatchTv;
    private TextView lastOtherWatchTv;
    private LinearLayout applyPicLayout;
    private LinearLayout finishPicLayout;

    /**
     * Starts as "--" so the serial line rendered before the response arrives shows a placeholder
     * rather than the word null, which a null format argument would produce.
     */
    private String oilNo = "--";
    private String carNo;
    //加油时间
    private String oilTime;
    //申请加油时间
    private String applyOilTime;
    //实际加油金额
    private String oilFee;
    //申请加油金额
    private String applyOilFee;
    private String driverName;
    private String oilCompany;
    private String oilOrganName;

    /**
     * Server status code such as "TOBECONFIRMED" or "APPROVE". Unlike orderStatus it comes from
     * the response, and it drives the status label, the oil-type source in check mode and the
     * confirm bar in case 6.
     */
    private String status;
    private String applyReason;
    private String oilNum;
    private String applyOilNum;
    private String oilType;
    //油型
    private String applyOilType;
    /**
     * Reformatted in place by showOrderCheckInfo and overwritten from the bean's applyWatch by
     * showApplyInfo, so it holds whatever the last render wrote.
     */
    private String currentWatch;
    private String preWatch;
    private String note;
    private String cardNo;
    private String tradeType;
    /**
     * Read by setCheckedInfo, whereas tradeType is read by setFinishInfo; in both, the value
     * "OILCARD" makes the display append cardNo.
     */
    private String checkTradeType;  // 审核时选择的交易方式
    private String oilOrganAddress;
    /**
     * These three start as empty strings rather than null; either way the empty checks in
     * setFinishInfo and showOrderCheckInfo route them to the "--" or hidden branch until parsing
     * fills them.
     */
    private String discount = "";
    private String originOilFee = "";
    private String confirmNote = "";
    private String oilOrganAddressText;
    private String checkNote;
    //cancel reason
    private String cancelReason;

    private String applyCardId;
    /**
     * Shown in the oil card row of both display modes, unlike cardNo, which is appended to
     * trade-type texts.
     */
    private String applyCardNo;
    /**
     * Block that shows confirmNote; showOrderCheckInfo toggles its visibility together with the
     * text.
     */
    private LinearLayout orderStatusConfirmLayout;
    private TextView confirmSuggestionTv;

    private String dateCreated;
    /**
     * Both image fields hold JSON array text such as ["a.jpg","b.jpg"], parsed into grid items by
     * setApplyCommonPic and setActualPic.
     */
    private String applyImgList;
    private String finishImgList;

    //图片加载框架
    private RequestManager glideRequests;

    /**
     * Static, so one listener is shared by every instance of this screen. It is called with the
     * approval message or the order id after a successful approve or reject, and the call is
     * skipped while it is null.
     */
    private static BaseListViewModel.ErrorListener refreshListener;

    /**
     * Launches this screen. The three extras written here are the only input initIntentData reads,
     * so their keys must match it exactly, including the capitalised "OrderStatus".
     */
    public static void start(Context context, String oilId, boolean isFromOrder, int orderStatus) {
        Intent starter = new Intent(context, RefuelingOrderDetailActivity.class);
        starter.putExtra("oilId", oilId);
        starter.putExtra("isFromOrder", isFromOrder);
        starter.putExtra("OrderStatus", orderStatus);
        context.startActivity(starter);
    }

    private String oilId;

    /**
     * Card list from the response, also handed to the OilCardLookup singleton in onResult.
     */
    private List<CardBean> cardList;

    private boolean isFromOrder;

    /**
     * Map form of the same "manageOilDTO" JSON that fills manageOrderBean. The string fields are
     * read from this map, while several rows read the bean's getters instead.
     */
    private Map<String,Object> orderMap;
    private Map<String,Object> carBaseMap;

    /**
     * Two fixed decimals with no grouping, so "12.5" becomes "12.50" and "3" becomes "3.00".
     * Reformatting an already formatted "12.50" gives "12.50" again, which keeps repeated renders
     * stable.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Log entries shown by setProgress. It stays null until parsing succeeds, and setProgress
     * attaches an adapter only when it is non-null.
     */
    private List<DetailsLogBean> logList;

    //实体对象
    private RefuelingMyOrderBean manageOrderBean;

    /**
     * The action bar is set up before the intent check, so the back button works even when
     * initIntentData returns early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refueling_order_detail);
        initActionBar();
        initIntentData();
    }

    /**
     * Reads the launch extras, then binds the views and renders the placeholder state before
     * requesting data. Without an oilId it only toasts and logs, so the views stay unbound and no
     * request is sent.
     */
    private void initIntentData(){
        Intent intent = getIntent();
        orderStatus = intent.getIntExtra("OrderStatus",-1);
        oilId = intent.getStringExtra("oilId");
        isFromOrder = intent.getBooleanExtra("isFromOrder",false);
        if(TextUtils.isEmpty(oilId)) {
            CommonUtils.showToast(this, getString(R.string.dataAnalysis));
            Log.e("RefuelingOrderDetailAct", "initIntent: ", new RuntimeException("mOilId is null"));
            return;
        }
        // Glide must be ready before setCommonData, which loads the car image through it.
        glideRequests = Glide.with(this);
        findViews();
        // The first render uses the defaults. The header shows "--" values, and
        // setOrderStatus(false) sets the status label to "--" and applies section visibility from
        // orderStatus. The detail rows, guarded by manageOrderBean, are left untouched.
        setCommonData();
        setOrderStatus(false);
        requestOrderDetail();
    }

    /**
     * Replaces the action bar with a custom back-and-title view. When the activity has no action
     * bar, nothing is set up and the back button is absent.
     */
    private void initActionBar() {
        ActionBar bar = getActionBar();
        if (null != bar) {
            bar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) bar.getCustomView().findViewById(R.id.actionbar_title))
                    .setText(getString(R.string.orderdetails));
            ((Button) bar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(this);
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Sends oilId to the detail URL; the reply arrives in onResult because this activity is
     * registered as the callback.
     */
    private void requestOrderDetail(){
        Map<String,String> params = new HashMap<String, String>();
        params.put("oilId",oilId);
        RequestTask task = new RequestTask(RefuelingOrderDetailActivity.this, null);
        task.setMode(0);
        task.setCallback(this);
        task.execute(RefuelingUrls.carObtainOilDetailUrl,params);
    }

    /**
     * Parses the response in four independent blocks. Each block clears isSuccess on failure, and
     * the later blocks still run. Views are re-rendered only when every block succeeded; otherwise
     * a data-exception toast appears and the placeholder render stays.
     */
    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map1) {
        boolean isSuccess = true;
        Map<String,Object> resultMap = null;
        try {
            // A missing "result" or "model" key throws here; the catch leaves resultMap null, so
            // the method ends after logging, with no toast. A non-success result shows the server
            // message and returns before any parsing.
            if("success".equals(map.get("result").toString())) {
                resultMap = JsonUtils.jsonToMap(map.get("model").toString());
            } else {
                CommonUtils.showToast(RefuelingOrderDetailActivity.this,map.get("message").toString());
                return;
            }
        }catch (Exception e) {
            isSuccess = false;
            Log.e("RefuelingOrderDetailAct", "postFormComplete: ", e);
        }
        if(null != resultMap) {

            // The shared reason lookup is filled before rendering because showApplyInfo and
            // showOrderCheckInfo translate reason codes through DescLookup.
            try {
                Map<String, Object> reasonMap = JsonUtils.jsonToMap(resultMap.get("carOilReasonMap").toString());
                DescLookup.getInstance().setMap(reasonMap);
            } catch (Exception e) {
                isSuccess = false;
                Log.e("RefuelingOrderDetailAct", "postFormComplete: ", e);
            }

            try {
                // Every key below is read with toString, so an absent key throws and aborts the
                // rest of this block. Fields assigned before the missing key keep their new
                // values, but isSuccess turns false and nothing is rendered from them.
                String detailMapStr = resultMap.get("manageOilDTO").toString();
                manageOrderBean = new Gson().fromJson(detailMapStr, RefuelingMyOrderBean.class);
                orderMap = JsonUtils.jsonToMap(detailMapStr);
                dateCreated = orderMap.get("dateCreated").toString();
                oilNo = orderMap.get("oilNo").toString();
                carNo = orderMap.get("carNo").toString();
                oilTime = orderMap.get("oilTime").toString();
                Log.e("hahhahahahahah", "postFormComplete oilTime: "+oilTime);
                oilFee = orderMap.get("oilFee").toString();
                oilNum = orderMap.get("oilNum").toString();
                oilType = orderMap.get("oilType").toString();
                tradeType = orderMap.get("tradeType").toString();
                oilOrganAddress = orderMap.get("oilOrganAddress").toString();
                Log.i("RefuelingOrderDetailAct", "postFormComplete oilOrganAddress: "+oilOrganAddress);
                applyOilTime = orderMap.get("applyOilTime").toString();
                Log.e("hahhahahahahah", "postFormComplete mApplyOilTime: "+applyOilTime);

                applyOilFee = orderMap.get("applyOilFee").toString();
                applyOilNum = orderMap.get("applyOilNum").toString();
                applyOilType = orderMap.get("applyOilType").toString();

                discount = orderMap.get("discount").toString();
                originOilFee = orderMap.get("originOilFee").toString();
                confirmNote = orderMap.get("confirmNote").toString();
                cancelReason = orderMap.get("cancelReason").toString();
                // Copies the same "oilOrganAddress" value already stored in oilOrganAddress.
                oilOrganAddressText = orderMap.get("oilOrganAddress").toString();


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
                // The value is discarded, but the key is still required: a response without
                // "carId" throws and fails this block.
                orderMap.get("carId").toString();
                String applyCardNoLog = orderMap.get("applyCardNo").toString();
                Log.i("RefuelingOrderDetailAct", "postFormComplete: cardNo ="+cardNo);
                Log.i("RefuelingOrderDetailAct", "postFormComplete: applyCardNo ="+applyCardNoLog);
                applyImgList = orderMap.get("applyImgList").toString();
                finishImgList = orderMap.get("finishImgList").toString();
                applyCardId = orderMap.get("applyCardId").toString();
                applyCardNo = orderMap.get("applyCardNo").toString();


                // The car block is optional. Empty text or the text "null" leaves carBaseMap
                // unset, and setCommonData then skips the car image.
                String carBaseDTO = orderMap.get("carBaseDTO").toString();
                if(!TextUtils.isEmpty(carBaseDTO) && !"null".equals(carBaseDTO)){
                    carBaseMap = JsonUtils.jsonToMap(carBaseDTO);
                }

                // Trade-type names are registered last in this block, so setCheckedInfo and
                // setFinishInfo, which translate through TradeTypeLookup, see them only if every
                // earlier key was present.
                TradeTypeLookup.setTradeTypeMap(JsonUtils.jsonToMap(resultMap.get("carOilTradeTypeMap").toString()));
            } catch (Exception e) {
                isSuccess = false;
                Log.e("RefuelingOrderDetailAct", "postFormComplete: ", e);
            }

            try{
                // The log list is parsed through a TypeToken. A missing key throws, marks failure
                // and leaves logList as it was.
                logList = JsonUtils.fromJson(resultMap.get("manageOilLogDTOList").toString(), new TypeToken<List<DetailsLogBean>>() {});
            } catch (Exception e) {
                isSuccess = false;
                Log.e("RefuelingOrderDetailAct", "postFormComplete: ", e);
            }

            try{
                // OilCardLookup's card list is replaced only when this parse succeeds.
                cardList = JsonUtils.fromJson(resultMap.get("manageOilCardDTOList").toString(), new TypeToken<List<CardBean>>() {});
                OilCardLookup.getInstance().setCardList(cardList);
            } catch (Exception e) {
                isSuccess = false;
                Log.e("RefuelingOrderDetailAct", "postFormComplete: ", e);
            }


            // The second render reuses the same setters as the placeholder pass, now with parsed
            // fields. setOrderStatus(true) also fills the status label, the application photos and
            // the progress log.
            if(isSuccess) {
                setCommonData();
                setOrderStatus(true);
            } else {
                CommonUtils.showToast(RefuelingOrderDetailActivity.this, getString(R.string.data_exception));
            }

        }
    }

    /**
     * Binds the views held in fields; the other sections are looked up by id each time their
     * setter runs. It must run before setCommonData and setOrderStatus, which dereference these
     * fields.
     */
    private void findViews(){
        snNumTv = (AlwaysMarqueeTextView) findViewById(R.id.sn_num);
        statusTv = (TextView) findViewById(R.id.statues_tv);
        carImg = (ImageView) findViewById(R.id.car_img);
        carNoTv = (TextView) findViewById(R.id.car_no_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        moneyTv = (TextView) findViewById(R.id.money_tv);

        zeroTv = (TextView) findViewById(R.id.refueling_zero_tv);
        oneTv = (TextView) findViewById(R.id.refueling_one_tv);
        twoTv = (TextView) findViewById(R.id.refueling_two_tv);
        threeTv = (TextView) findViewById(R.id.refueling_three_tv);
        fourTv = (TextView) findViewById(R.id.refueling_four_tv);
        fiveTv = (TextView) findViewById(R.id.refueling_five_tv);
        sixTv = (TextView) findViewById(R.id.refueling_six_tv);
        sevenTv = (TextView) findViewById(R.id.refueling_seven_tv);
        oilCardTv = (TextView) findViewById(R.id.refueling_oil_card_tv);
        lastWatchTv = (TextView) findViewById(R.id.refueling_last_watch_tv);
        lastOtherWatchTv = (TextView) findViewById(R.id.refueling_last_other_watch_tv);
        applyPicLayout = (LinearLayout) findViewById(R.id.apply_pic_ll);
        finishPicLayout = (LinearLayout) findViewById(R.id.finish_pic_Ll);
        orderStatusConfirmLayout = (LinearLayout) findViewById(R.id.order_status_confirm);
        confirmSuggestionTv = (TextView) findViewById(R.id.confirm_suggestion);

    }

    /**
     * Fills the header with serial number, car image, plate, date and requested amount. It can run
     * more than once because each call rewrites every header text.
     */
    private void setCommonData(){
        snNumTv.setText(getString(R.string.car_easy_refueling_order_sn,oilNo));

        // The image loads only when carBaseMap has a non-empty "img" other than the text "null"; a
        // failed load shows the car_easy_driver_caricon drawable.
        if(carBaseMap != null && carBaseMap.get("img") != null){
            String carBaseImg = carBaseMap.get("img").toString();
            Log.i("RefuelingOrderDetailAct", "setCommonData: "+carBaseImg);
            if(!TextUtils.isEmpty(carBaseImg) && !"null".equals(carBaseImg)){
                glideRequests.load(carBaseImg.replace("https", "http"))
                        .error(R.mipmap.car_easy_driver_caricon)
                        .into(carImg);
            }
        }

        carNoTv.setText(StringDefaults.orEmpty(carNo));
        // For orderStatus 5 or 6 the date comes from oilTime, otherwise from applyOilTime. Either
        // is parsed by DateUtils2 and shown as "yyyy-MM-dd", or as "--" when empty or the text
        // "null".
        if(5 == orderStatus || 6 == orderStatus){
            if(!TextUtils.isEmpty(oilTime) && !"null".equals(oilTime)){
                timeTv.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(oilTime)));
            } else {
                timeTv.setText("--");
            }

        } else {
            if(!TextUtils.isEmpty(applyOilTime) && !"null".equals(applyOilTime)){
                timeTv.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(applyOilTime)));
            } else {
                timeTv.setText("--");
            }
        }



        // An applyOilFee of "-1" shows the oil_money_full text instead of an amount. Otherwise the
        // value is rewritten with two decimals, so "200" becomes "200.00"; an unparsable value is
        // logged and shown as received.
        if(!TextUtils.isEmpty(applyOilFee) && !"null".equals(applyOilFee)){
            if("-1".equals(applyOilFee)){
                moneyTv.setText(getString(R.string.oil_money_full));
            } else {
                try {
                    applyOilFee = decimalFormat.format(Double.valueOf(applyOilFee));
                }catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "setCommonData: ", e);
                }
                moneyTv.setText(getString(R.string.car_easy_refueling_order_money,applyOilFee));
            }

        } else {
            moneyTv.setText(getString(R.string.car_easy_refueling_order_money,"--"));
        }
    }

    /**
     * When isSuccess is false there is no parsed data, so the status label gets "--" and no images
     * or log list are loaded. The switch then picks, by orderStatus, the mode that fills the rows
     * and the visible sections. Every case sets all six sections, so a second render leaves
     * nothing over from the first.
     */
    private void setOrderStatus(boolean isSuccess){
        if(isSuccess){
            setApplyCommonPic();
            Log.i("RefuelingOrderDetailAct", "setOrderStatus: "+status);
            // isFromOrder picks the label and colour pair: getStatusText with the dark colour
            // setter, otherwise getPayStatusText with the regular one.
            if(isFromOrder){
                statusTv.setText(RefuelingStatusLookup.getInstance().getStatusText(RefuelingOrderDetailActivity.this,status));
                StatusColors.setStatusTextColorDark(RefuelingOrderDetailActivity.this,statusTv,status);
            } else {
                statusTv.setText(RefuelingStatusLookup.getInstance().getPayStatusText(RefuelingOrderDetailActivity.this,status));
                StatusColors.setStatusTextColor(RefuelingOrderDetailActivity.this,statusTv,status);
            }
        } else {
            statusTv.setText("--");
        }

        switch (orderStatus){

            // Cases 1 to 4 use apply mode and colour the amount c2 or c8. Only case 1 shows the
            // send-back and agree buttons, cases 2 and 4 show the check result, and cases 3 and 4
            // show the progress log.
            case 1:
                moneyTv.setTextColor(getResources().getColor(R.color.c2));
                showApplyInfo();
                setBottomButtons(true);
                setCheckedInfo(false);
                setProgress(false, isSuccess);
                setFinishInfo(false);
                setBottomConfirm(false);
                setCancelInfo(false);
                break;
            case 2:
                moneyTv.setTextColor(getResources().getColor(R.color.c8));
                showApplyInfo();
                setBottomButtons(false);
                setCheckedInfo(true);
                setProgress(false,isSuccess);
                setFinishInfo(false);
                setBottomConfirm(false);
                setCancelInfo(false);
                break;
            case 3:
                moneyTv.setTextColor(getResources().getColor(R.color.c2));
                showApplyInfo();
                setBottomButtons(false);
                setCheckedInfo(false);
                setProgress(true,isSuccess);
                setFinishInfo(false);
                setBottomConfirm(false);
                setCancelInfo(false);
                break;
            case 4:
                moneyTv.setTextColor(getResources().getColor(R.color.c8));
                showApplyInfo();
                setBottomButtons(false);
                setCheckedInfo(true);
                setProgress(true,isSuccess);
                setFinishInfo(false);
                setBottomConfirm(false);
                setCancelInfo(false);
                break;
            // Cases 5 to 8 use check mode. Cases 5 and 6 show the finish section, case 7 shows the
            // check result, and all four show the progress log.
            case 5:
                moneyTv.setTextColor(getResources().getColor(R.color.c8));
                showOrderCheckInfo();
                setBottomButtons(false);
                setCheckedInfo(false);
                setProgress(true,isSuccess);
                setFinishInfo(true);
                setBottomConfirm(false);
                setCancelInfo(false);
                break;
            case 6:
                moneyTv.setTextColor(getResources().getColor(R.color.c8));
                showOrderCheckInfo();
                setBottomButtons(false);
                setCheckedInfo(false);
                setProgress(true,isSuccess);
                setFinishInfo(true);
                // In case 6 the confirm bar appears unless status is APPROVE, ARRIVESATAION or
                // GOFUEL; setBottomConfirm still keeps it hidden when isFromOrder is set.
                if("APPROVE".equals(status)
                        || "ARRIVESATAION".equals(status)
                        || "GOFUEL".equals(status)){
                    setBottomConfirm(false);
                } else {
                    setBottomConfirm(true);
                }
                setCancelInfo(false);
                break;
            case 7:
                moneyTv.setTextColor(getResources().getColor(R.color.c8));
                showOrderCheckInfo();
                setBottomButtons(false);
                setCheckedInfo(true);
                setProgress(true,isSuccess);
                setFinishInfo(false);
                setBottomConfirm(false);
                setCancelInfo(false);
                break;
            case 8:
                moneyTv.setTextColor(getResources().getColor(R.color.c8));
                showOrderCheckInfo();
                setBottomButtons(false);
                setCheckedInfo(false);
                setProgress(true,isSuccess);
                setFinishInfo(false);
                setBottomConfirm(false);
                setCancelInfo(false);
                break;

        }

    }

    /**
     * Looks up its views on each call. When shown, a missing or "null" reason leaves the text
     * blank rather than "--".
     */
    private void setCancelInfo(boolean isShow){
        LinearLayout orderStatusCancel = (LinearLayout) findViewById(R.id.order_status_cancel);
        TextView cancalReasonTv = (TextView) findViewById(R.id.cancalReason);
        if(isShow){
            orderStatusCancel.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(cancelReason) && !"null".equals(cancelReason)){
                cancalReasonTv.setText(cancelReason);
            } else {
                cancalReasonTv.setText("");
            }
        } else {
            orderStatusCancel.setVisibility(View.GONE);
        }

    }

    //加油确定按钮
    private void setBottomConfirm(boolean isShow){
        // The bar needs both a true argument and isFromOrder false. The listener is attached only
        // when the bar is shown, so onClick receives agree_bt_confirm only from a visible bar.
        LinearLayout llBottomConfirm = (LinearLayout) findViewById(R.id.ll_bottom_confirm);
        if(isShow && !isFromOrder){
            llBottomConfirm.setVisibility(View.VISIBLE);
            Button btConfirm = (Button) findViewById(R.id.agree_bt_confirm);
            btConfirm.setOnClickListener(this);
        } else {
            llBottomConfirm.setVisibility(View.GONE);
        }
    }

    //审核通过信息
    private void showOrderCheckInfo(){
        // Check mode. Every row is skipped while manageOrderBean is null, as it is during the
        // placeholder render.
        if(null != manageOrderBean){
            //油型
            if("TOBECONFIRMED".equals(status)||"SUCCESS".equals(status)){
                // When status is TOBECONFIRMED or SUCCESS the actual oilType is shown; for other
                // statuses the requested applyOilType is shown. Either code is translated through
                // OilTypeLookup.
                if(!TextUtils.isEmpty(oilType) && !"null".equals(oilType)){
                    zeroTv.setText(getString(R.string.car_easy_refueling_order_type, OilTypeLookup.getInstance().getDesc(oilType)));
                } else {
                    zeroTv.setText(getString(R.string.car_easy_refueling_order_type, "--"));
                }
            } else {
                if(!TextUtils.isEmpty(applyOilType) && !"null".equals(applyOilType)){
                    zeroTv.setText(getString(R.string.car_easy_refueling_order_type, OilTypeLookup.getInstance().getDesc(applyOilType)));
                } else {
                    zeroTv.setText(getString(R.string.car_easy_refueling_order_type, "--"));
                }
            }

            //加油卡

            if(!TextUtils.isEmpty(applyCardNo) && !"null".equals(applyCardNo)){
                // The oil card row shows applyCardNo, not the cardNo that the trade-type rows
                // append.
                oilCardTv.setText(getString(R.string.refueling_oil_card_no_format,applyCardNo));
            } else {
                oilCardTv.setText(getString(R.string.refueling_oil_card_no_format, "--"));
            }

            //地址

            if(!TextUtils.isEmpty(oilOrganName) && !"null".equals(oilOrganName)){
                // Location falls back from oilOrganName to the nested organ DTO's name, then to
                // "--".
                oneTv.setText(getString(R.string.car_easy_refueling_order_location,oilOrganName));
            } else {
                if(null != manageOrderBean.getManageOilOrganDTO()){
                    String oilOrgName = manageOrderBean.getManageOilOrganDTO().getOilOrganName();
                    if(JsonUtils.isNullOrEmpty(oilOrgName)){
                        oneTv.setText(getString(R.string.car_easy_refueling_order_location, "--"));
                    } else {
                        oneTv.setText(getString(R.string.car_easy_refueling_order_location, oilOrgName));
                    }
                } else {
                    oneTv.setText(getString(R.string.car_easy_refueling_order_location, "--"));
                }
            }

            //原因
            if(5 == orderStatus){
                // For orderStatus 5 only the bean's oilReason is used. Other numbers fall back to
                // applyReason before "--". Both go through DescLookup, which onResult fills first.
                if(!TextUtils.isEmpty(manageOrderBean.getOilReason()) && !"null".equals(manageOrderBean.getOilReason())){
                    twoTv.setText(getString(R.string.car_easy_refueling_order_reason, DescLookup.getInstance().getDesc(manageOrderBean.getOilReason())));
                } else {
                    twoTv.setText(getString(R.string.car_easy_refueling_order_reason, "--"));
                }
            } else {
                if(!JsonUtils.isNullOrEmpty(manageOrderBean.getOilReason())){
                    twoTv.setText(getString(R.string.car_easy_refueling_order_reason,DescLookup.getInstance().getDesc(manageOrderBean.getOilReason())));
                } else if(!JsonUtils.isNullOrEmpty(applyReason)){
                    twoTv.setText(getString(R.string.car_easy_refueling_order_reason,DescLookup.getInstance().getDesc(applyReason)));
                } else {
                    twoTv.setText(getString(R.string.car_easy_refueling_order_reason, "--"));
                }
            }

            //上次公务车仪表盘
            lastWatchTv.setVisibility(View.GONE);
            //上次其他公务车仪表盘
            if(!TextUtils.isEmpty(preWatch) && !"null".equals(preWatch)){
                // preWatch is rewritten with two decimals, so "15230" becomes "15230.00". Check
                // mode shows it in lastOtherWatchTv after hiding lastWatchTv; showApplyInfo does
                // the reverse.
                try {
                    preWatch = decimalFormat.format(Double.valueOf(preWatch));
                }catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                lastOtherWatchTv.setText(getString(R.string.refueling_last_stopwatch_format,preWatch));
            } else {
                lastOtherWatchTv.setText(getString(R.string.refueling_last_stopwatch_format, "--"));
            }

            //本次仪表盘
            if(!TextUtils.isEmpty(currentWatch) && !"null".equals(currentWatch)){
                // The current reading here comes from the response's currentWatch, reformatted in
                // place; showApplyInfo uses the bean's applyWatch instead.
                try {
                    currentWatch = decimalFormat.format(Double.valueOf(currentWatch));
                }catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                threeTv.setText(getString(R.string.car_easy_refueling_order_watch, currentWatch));
            } else {
                threeTv.setText(getString(R.string.car_easy_refueling_order_watch, "--"));
            }

            //加油量
            if(!TextUtils.isEmpty(applyOilNum) && !"null".equals(applyOilNum)){
                // Even in check mode the amount row shows the requested applyOilNum; the actual
                // oilNum appears only in the finish section.
                try {
                    applyOilNum = decimalFormat.format(Double.valueOf(applyOilNum));
                }catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                fourTv.setText(getString(R.string.car_easy_refueling_order_oil, applyOilNum));
            } else {
                fourTv.setText(getString(R.string.car_easy_refueling_order_oil, "--"));
            }

            //备注信息
            if(!TextUtils.isEmpty(note) && !"null".equals(note)){
                fiveTv.setText(getString(R.string.car_easy_refueling_order_note, note));
            } else {
                fiveTv.setText(getString(R.string.car_easy_refueling_order_note, "--"));
            }

            // The confirm-suggestion block follows confirmNote. It is visible with the text when
            // present, and hidden and cleared when empty or "null".
            if(!TextUtils.isEmpty(confirmNote) && !"null".equals(confirmNote)){
                confirmSuggestionTv.setText(confirmNote);
                orderStatusConfirmLayout.setVisibility(View.VISIBLE);
            } else {
                confirmSuggestionTv.setText("");
                orderStatusConfirmLayout.setVisibility(View.GONE);
            }

            // Rows six and seven carry no data in this mode and are hidden. showApplyInfo writes
            // their text but does not change their visibility.
            sixTv.setVisibility(View.GONE);
            sevenTv.setVisibility(View.GONE);
        }
    }

    /**
     * Apply mode, used for orderStatus 1 to 4 in the switch. As in check mode, it does nothing
     * until manageOrderBean is parsed.
     */
    private void showApplyInfo(){
        if(null != manageOrderBean){
            //司机姓名
            zeroTv.setText(driverName);
            //加油卡

            if(!TextUtils.isEmpty(applyCardNo) && !"null".equals(applyCardNo)){
                oilCardTv.setText(getString(R.string.refueling_oil_card_no_format,applyCardNo));
            } else {
                oilCardTv.setText(getString(R.string.refueling_oil_card_no_format, "--"));
            }

            //油站去向
            if(!TextUtils.isEmpty(manageOrderBean.getApplyOilOrganName()) && !"null".equals(manageOrderBean.getApplyOilOrganName())){
                // The station row prefers the bean's applyOilOrganName, then the nested organ
                // DTO's name, then "--".
                oneTv.setText(getString(R.string.car_easy_refueling_order_location,manageOrderBean.getApplyOilOrganName()));
            } else {
                if(null != manageOrderBean.getManageOilOrganDTO()){
                    String oilOrgName = manageOrderBean.getManageOilOrganDTO().getOilOrganName();
                    if(JsonUtils.isNullOrEmpty(oilOrgName)){
                        oneTv.setText(getString(R.string.car_easy_refueling_order_location, "--"));
                    } else {
                        oneTv.setText(getString(R.string.car_easy_refueling_order_location, oilOrgName));
                    }
                } else {
                    oneTv.setText(getString(R.string.car_easy_refueling_order_location, "--"));
                }

            }


            // For orderStatus 5 or 6 the time comes from the bean's getApplyOilTime rather than
            // the applyOilTime field; the remaining rows match the other branch row for row.
            if(5 == orderStatus || 6 == orderStatus){
                if(!TextUtils.isEmpty(manageOrderBean.getApplyOilTime()) && !"null".equals(manageOrderBean.getApplyOilTime())){
                    Log.i("hahhahahahahah", "---->: getOilTime -->"+oilTime);
                    twoTv.setText(getString(R.string.car_easy_refueling_order_time, DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(manageOrderBean.getApplyOilTime()))));
                } else {
                    twoTv.setText(getString(R.string.car_easy_refueling_order_time, "--"));
                }
                //原因
                if(!JsonUtils.isNullOrEmpty(manageOrderBean.getOilReason())){
                    threeTv.setText(getString(R.string.car_easy_refueling_order_reason,DescLookup.getInstance().getDesc(manageOrderBean.getOilReason())));
                } else if(!JsonUtils.isNullOrEmpty(applyReason)){
                    threeTv.setText(getString(R.string.car_easy_refueling_order_reason,DescLookup.getInstance().getDesc(applyReason)));
                } else {
                    threeTv.setText(getString(R.string.car_easy_refueling_order_reason, "--"));
                }

                if(!TextUtils.isEmpty(applyOilNum) && !"null".equals(applyOilNum)){
                    try {
                        applyOilNum = decimalFormat.format(Double.valueOf(applyOilNum));
                    }catch (Exception e) {
                        Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                    }
                    fourTv.setText(getString(R.string.car_easy_refueling_order_oil, applyOilNum));
                } else {
                    fourTv.setText(getString(R.string.car_easy_refueling_order_oil, "--"));
                }

                if(!TextUtils.isEmpty(applyOilType) && !"null".equals(applyOilType)){
                    fiveTv.setText(getString(R.string.car_easy_refueling_order_type,OilTypeLookup.getInstance().getDesc(applyOilType)));
                } else {
                    fiveTv.setText(getString(R.string.car_easy_refueling_order_type, "--"));
                }
            } else {
                //时间
                if(!TextUtils.isEmpty(applyOilTime) && !"null".equals(applyOilTime)){
                    twoTv.setText(getString(R.string.car_easy_refueling_order_time, DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(applyOilTime))));
                } else {
                    twoTv.setText(getString(R.string.car_easy_refueling_order_time, "--"));
                }

                //原因
                if(!JsonUtils.isNullOrEmpty(manageOrderBean.getOilReason())){
                    threeTv.setText(getString(R.string.car_easy_refueling_order_reason,DescLookup.getInstance().getDesc(manageOrderBean.getOilReason())));
                } else if(!JsonUtils.isNullOrEmpty(applyReason)){
                    threeTv.setText(getString(R.string.car_easy_refueling_order_reason,DescLookup.getInstance().getDesc(applyReason)));
                } else {
                    threeTv.setText(getString(R.string.car_easy_refueling_order_reason, "--"));
                }

                //加油量
                if(!TextUtils.isEmpty(applyOilNum) && !"null".equals(applyOilNum)){
                    try {
                        applyOilNum = decimalFormat.format(Double.valueOf(applyOilNum));
                    }catch (Exception e) {
                        Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                    }
                    fourTv.setText(getString(R.string.car_easy_refueling_order_oil, applyOilNum));
                } else {
                    fourTv.setText(getString(R.string.car_easy_refueling_order_oil, "--"));
                }

                //油品
                if(!TextUtils.isEmpty(applyOilType) && !"null".equals(applyOilType)){
                    fiveTv.setText(getString(R.string.car_easy_refueling_order_type,OilTypeLookup.getInstance().getDesc(applyOilType)));
                } else {
                    fiveTv.setText(getString(R.string.car_easy_refueling_order_type, "--"));
                }
            }
            //仪表盘
            //上次本车仪表盘
            lastOtherWatchTv.setVisibility(View.GONE);
            // Apply mode shows preWatch in lastWatchTv after hiding lastOtherWatchTv, the reverse
            // of check mode.
            if(!TextUtils.isEmpty(preWatch) && !"null".equals(preWatch)){
                try {
                    preWatch = decimalFormat.format(Double.valueOf(preWatch));
                }catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                lastWatchTv.setText(getString(R.string.refueling_last_stopwatch_format,preWatch));
            } else {
                lastWatchTv.setText(getString(R.string.refueling_last_stopwatch_format, "--"));
            }

            //本次仪表盘
            if(!TextUtils.isEmpty(manageOrderBean.getApplyWatch()) && !"null".equals(manageOrderBean.getApplyWatch())){
                // The reading comes from the bean's applyWatch, formatted into currentWatch. If
                // formatting fails, currentWatch keeps its previous value, such as the response's
                // currentWatch, and row six shows that.
                try {
                    currentWatch = decimalFormat.format(Double.valueOf(manageOrderBean.getApplyWatch()));
                }catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                sixTv.setText(getString(R.string.car_easy_refueling_order_watch, currentWatch));
            } else {
                sixTv.setText(getString(R.string.car_easy_refueling_order_watch, "--"));
            }

            //备注信息
            if(!TextUtils.isEmpty(note) && !"null".equals(note)){
                sevenTv.setText(getString(R.string.car_easy_refueling_order_note, note));
            } else {
                sevenTv.setText(getString(R.string.car_easy_refueling_order_note, "--"));
            }


        }
    }

    /**
     * Fills the finish-photo grid from finishImgList. It is called from setFinishInfo when that
     * section is shown.
     */
    private void setActualPic(){
        NoScrollGridView picGv = (NoScrollGridView) findViewById(R.id.actual_pic_gv);
        Log.i("RefuelingOrderDetailAct", "setActualPic 11111: "+finishImgList);
        // Empty, null or "[]" hides the block. The same check runs again after the backslash
        // strip.
        if(TextUtils.isEmpty(finishImgList) || "[]".equals(finishImgList)){
            finishPicLayout.setVisibility(View.GONE);
        } else {
            // Removing every backslash turns escaped slashes such as ["a\/b.jpg"] into ["a/b.jpg"]
            // before JSONArray parses the text. The field itself is overwritten, so later renders
            // parse the stripped text.
            finishImgList = finishImgList.replace("\\","");
            Log.i("RefuelingOrderDetailAct", "setActualPic 22222: "+finishImgList);
            if(TextUtils.isEmpty(finishImgList) || "[]".equals(finishImgList)){
                finishPicLayout.setVisibility(View.GONE);
            } else {
                finishPicLayout.setVisibility(View.VISIBLE);
                List<String> list = new ArrayList<String>();
                try {
                    JSONArray jsonArray = new JSONArray(finishImgList);
                    Log.i("RefuelingOrderDetailAct", "setActualPic jsonArray: "+jsonArray.toString());
                    int length = jsonArray.length();
                    for (int i=0; i < length; i++){
                        list.add(jsonArray.get(i).toString());
                    }

                } catch (JSONException e) {
                    // A parse failure partway keeps the items read so far; the grid still receives
                    // an adapter with them, possibly empty, and the block stays visible.
                    Log.e("RefuelingOrderDetailAct", "setActualPic: ", e);
                }
                PicGridAdapter adapter = new PicGridAdapter(RefuelingOrderDetailActivity.this, list);
                picGv.setAdapter(adapter);
            }

        }
    }

    /**
     * Same steps for the application photos in applyImgList, run on every successful render
     * through setOrderStatus(true).
     */
    private void setApplyCommonPic(){
        NoScrollGridView picGv = (NoScrollGridView) findViewById(R.id.pic_gv);
        if(TextUtils.isEmpty(applyImgList) || "[]".equals(applyImgList)){
            applyPicLayout.setVisibility(View.GONE);
        } else {
            applyImgList = applyImgList.replace("\\","");
            if(TextUtils.isEmpty(applyImgList) || "[]".equals(applyImgList)){
                applyPicLayout.setVisibility(View.GONE);
            } else {
                applyPicLayout.setVisibility(View.VISIBLE);
                List<String> list = new ArrayList<String>();
                try {
                    JSONArray jsonArray = new JSONArray(applyImgList);
                    int length = jsonArray.length();
                    for (int i=0; i < length; i++){
                        list.add(jsonArray.get(i).toString());
                    }

                } catch (JSONException e) {
                    Log.e("RefuelingOrderDetailAct", "setApplyCommonPic: ", e);
                }
                PicGridAdapter adapter = new PicGridAdapter(RefuelingOrderDetailActivity.this, list);
                picGv.setAdapter(adapter);
            }

        }
    }

    /**
     * Shown only for orderStatus 1. The listeners are attached each time the buttons are shown,
     * and both buttons route to onClick.
     */
    private void setBottomButtons(boolean isShow){
        LinearLayout llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        if(isShow){
            llBottom.setVisibility(View.VISIBLE);

            Button sendBack = (Button) findViewById(R.id.send_back_bt);
            sendBack.setOnClickListener(this);

            final Button agreed = (Button) findViewById(R.id.agree_bt);
            agreed.setOnClickListener(this);
        } else {
            llBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Check-result section: the reviewer note from checkNote and the trade type from
     * checkTradeType, translated by TradeTypeLookup, each with "--" when missing.
     */
    private void setCheckedInfo(boolean isShow){
        LinearLayout llCheckedInfo = (LinearLayout) findViewById(R.id.order_status_checked);
        if(isShow){
            llCheckedInfo.setVisibility(View.VISIBLE);

            TextView opinionTv = (TextView) findViewById(R.id.opinion_tv);
            if(!TextUtils.isEmpty(checkNote) && !"null".equals(checkNote)){
                opinionTv.setText(checkNote);
            } else {
                opinionTv.setText("--");
            }

            TextView wayTv = (TextView) findViewById(R.id.way_tv);

            if(!TextUtils.isEmpty(checkTradeType) && !"null".equals(checkTradeType)){
                // For "OILCARD" the card number is appended with no separator: the trade-type text
                // is followed directly by cardNo. Other types show the text alone.
                if("OILCARD".equals(checkTradeType)){
                    if(!TextUtils.isEmpty(cardNo) && !"null".equals(cardNo)){
                        wayTv.setText(TradeTypeLookup.getTradeTypeText(this, checkTradeType)+cardNo);
                    } else {
                        wayTv.setText(TradeTypeLookup.getTradeTypeText(this, checkTradeType));
                    }
                } else {
                    wayTv.setText(TradeTypeLookup.getTradeTypeText(this, checkTradeType));
                }
            } else {
                wayTv.setText("--");
            }
        } else {
            llCheckedInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Finish section, shown for orderStatus 5 and 6: photos, address, amounts, discount, quantity
     * and payment way. The numeric values are reformatted in place with two decimals.
     */
    private void setFinishInfo(boolean isShow){
        LinearLayout llOrderStatusFinish = (LinearLayout) findViewById(R.id.order_status_finish);
        if(isShow){
            llOrderStatusFinish.setVisibility(View.VISIBLE);
            //图片

            setActualPic();

            //加油地址
            TextView actualAddressTv = (TextView) findViewById(R.id.actual_address_tv);
            if(!TextUtils.isEmpty(oilOrganAddress) && !"null".equals(oilOrganAddress)){
                actualAddressTv.setText(getString(R.string.car_easy_refueling_order_address,oilOrganAddress));
            } else {
                actualAddressTv.setText(getString(R.string.car_easy_refueling_order_address, "--"));
            }
            //实际加油金额
            TextView actualMoneyTv = (TextView) findViewById(R.id.actual_money_tv);
            if(!TextUtils.isEmpty(oilFee) && !"null".equals(oilFee)){
                try {
                    oilFee = decimalFormat.format(Double.valueOf(oilFee));
                }catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                actualMoneyTv.setText(getString(R.string.car_easy_refueling_order_actual_money,oilFee));
            } else {
                actualMoneyTv.setText(getString(R.string.car_easy_refueling_order_actual_money, "--"));
            }
            //原始加油金额
            TextView supposedMoneyTv = (TextView) findViewById(R.id.supposed_money_tv);
            if(!TextUtils.isEmpty(originOilFee) && !"null".equals(originOilFee)){
                try {
                    originOilFee = decimalFormat.format(Double.valueOf(originOilFee));
                }catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                supposedMoneyTv.setText(getString(R.string.car_easy_refueling_origin_oil_fee, originOilFee));
            } else {
                supposedMoneyTv.setText(getString(R.string.car_easy_refueling_origin_oil_fee, "--"));
            }
            //折扣率
            TextView discountTv = (TextView) findViewById(R.id.zhekoulv_tv);
            // The discount gets two decimals and a "%" after the formatted resource text, so "95"
            // shows with "95.00" followed by "%". The "--" fallback gets no "%".
            if(!TextUtils.isEmpty(discount) && !"null".equals(discount)){
                try {
                    discount = decimalFormat.format(Double.valueOf(discount));
                }catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                discountTv.setText(getString(R.string.car_easy_refueling_discount, discount)+"%");
            } else {
                discountTv.setText(getString(R.string.car_easy_refueling_discount, "--"));
            }
            //实际加油量
            TextView actualOilTv = (TextView) findViewById(R.id.actual_oil_tv);
            if(!TextUtils.isEmpty(oilNum) && !"null".equals(oilNum)){
                try {
                    oilNum = decimalFormat.format(Double.valueOf(oilNum));
                }catch (Exception e) {
                    Log.e("RefuelingOrderDetailAct", "showOrderCheckInfo: ", e);
                }
                actualOilTv.setText(getString(R.string.car_easy_refueling_order_oil, oilNum));
            } else {
                actualOilTv.setText(getString(R.string.car_easy_refueling_order_oil, "--"));
            }


            TextView actualWayTv = (TextView) findViewById(R.id.actual_pay_way_tv);
            Log.e("RefuelingOrderDetailAct", "setFinish tradeType: "+tradeType);
            // Status 5 or 6 uses the actual_way_1 resource, other numbers use actual_way. In both,
            // "OILCARD" again appends cardNo directly.
            if(5 == orderStatus || 6 == orderStatus){
                if(!TextUtils.isEmpty(tradeType) && !"null".equals(tradeType)){
                    if("OILCARD".equals(tradeType)){
                        if(!TextUtils.isEmpty(cardNo) && !"null".equals(cardNo)){
                            actualWayTv.setText(getString(R.string.car_easy_refueling_order_actual_way_1, TradeTypeLookup.getTradeTypeText(this, tradeType))+cardNo);
                        } else {
                            actualWayTv.setText(getString(R.string.car_easy_refueling_order_actual_way_1, TradeTypeLookup.getTradeTypeText(this, tradeType)));
                        }
                    } else {
                        actualWayTv.setText(getString(R.string.car_easy_refueling_order_actual_way_1, TradeTypeLookup.getTradeTypeText(this, tradeType)));
                    }
                } else {
                    actualWayTv.setText(getString(R.string.car_easy_refueling_order_actual_way_1, "--"));
                }
            } else {
                //实付方式
                if(!TextUtils.isEmpty(tradeType) && !"null".equals(tradeType)){
                    if("OILCARD".equals(tradeType)){
                        if(!TextUtils.isEmpty(cardNo) && !"null".equals(cardNo)){
                            actualWayTv.setText(getString(R.string.car_easy_refueling_order_actual_way, TradeTypeLookup.getTradeTypeText(this, tradeType))+cardNo);
                        } else {
                            actualWayTv.setText(getString(R.string.car_easy_refueling_order_actual_way, TradeTypeLookup.getTradeTypeText(this, tradeType)));
                        }
                    } else {
                        actualWayTv.setText(getString(R.string.car_easy_refueling_order_actual_way, TradeTypeLookup.getTradeTypeText(this, tradeType)));
                    }
                } else {
                    actualWayTv.setText(getString(R.string.car_easy_refueling_order_actual_way, "--"));
                }
            }


        } else {
            llOrderStatusFinish.setVisibility(View.GONE);
        }
    }

    /**
     * The log list is attached only after a successful parse; the placeholder pass only sets
     * visibility.
     */
    private void setProgress(boolean isShow, boolean isSuccess){
        LinearLayout llOrderStatus = (LinearLayout) findViewById(R.id.order_status_progress);
        if(isShow){
            llOrderStatus.setVisibility(View.VISIBLE);
            if(isSuccess && logList != null){
                ProcessAdapter processAdapter = new ProcessAdapter(RefuelingOrderDetailActivity.this, logList);
                NoScrollListView lvProcess = (NoScrollListView) findViewById(R.id.process_lv);
                lvProcess.setAdapter(processAdapter);
            }
        } else {
            llOrderStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Routes clicks from the action bar back button and the three bottom buttons.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.btn_title_back){
            finish();
        } else if(viewId == R.id.send_back_bt){
            showSendBackDialog();
        } else if(viewId == R.id.agree_bt){
            // Approval needs the parsed bean for its ids, so a tap during the placeholder render
            // does nothing. When the dialog reports agreement, the shared listener gets the
            // message and this screen closes.
            if(null != manageOrderBean){
                //审核通过
                RefuelingAgreeDialog agreeDialog = new RefuelingAgreeDialog(RefuelingOrderDetailActivity.this,
                        manageOrderBean.getCarId(),
                        manageOrderBean.getOilCardId(),
                        manageOrderBean.getApplyCardNo(),
                        manageOrderBean.getOilId(),
                        manageOrderBean.getApplyOilTime());
                agreeDialog.setListener(new RefuelingAgreeDialog.OnAgreeListener() {
                    @Override
                    public void onAgreed(String message) {
                        if(null != refreshListener) {
                            refreshListener.onError(message);
                        }
                        finish();
                    }
                });
                agreeDialog.show();
            }
        } else if(viewId == R.id.agree_bt_confirm) {
            goAddOilConfirm();
        }
    }

    /**
     * A result with request code 1111 and RESULT_OK closes this screen; any other result is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1111){
            if(resultCode == Activity.RESULT_OK){
                finish();
            }
        }
    }

    private void goAddOilConfirm(){
        // This needs manageOrderBean to have been parsed, so taps before then do nothing.
        if(null != manageOrderBean){
            // Only the bean's oilId is passed to the confirmation screen.
            AddOilConfirmActivity.start(RefuelingOrderDetailActivity.this,manageOrderBean.getOilId());
        }
    }

    /**
     * Builds the reject dialog from its layout. Cancel only dismisses it; OK sends oilId with the
     * typed note to the reject URL.
     */
    private void showSendBackDialog(){
        View view = View.inflate(RefuelingOrderDetailActivity.this, R.layout.refueling_uncheck_send_back_dialog, null);
        final Dialog dialog = CommonUtils.createDialog((Context) this, view, 1.0f, 0.0f);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.getPaint().setFakeBoldText(true);

        final ContainsEmojiEditText text = (ContainsEmojiEditText) view.findViewById(R.id.input_reason_et);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView okTv = (TextView) view.findViewById(R.id.ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note is trimmed, so "  late  " is sent as "late". An empty note is still
                // sent, as an empty string.
                String msgTag = text.getText().toString().trim();
                Map<String, String> map = new HashMap<>();
                map.put("oilId",oilId);
                map.put("checkNote",msgTag);
                RequestTask task = new RequestTask(RefuelingOrderDetailActivity.this, null);
                task.setMode(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> map1) {
                        // The server message is toasted whatever the result. Only "success"
                        // notifies the shared listener with oilId and closes the screen. A missing
                        // key throws and is only logged, with no toast.
                        try {
                            String result = map.get("result").toString();
                            String message = map.get("message").toString();
                            CommonUtils.showToast(RefuelingOrderDetailActivity.this, message);
                            if ("success".equals(result)) {
                                if(null != refreshListener) {
                                    refreshListener.onError(oilId);
                                }
                                finish();
                            }

                        } catch (Exception e) {
                            Log.e("RefuelingOrderDetailAct", "postFormComplete: ", e);
                        }
                    }
                });

                task.execute(RefuelingUrls.carDoCheckRejectUrl, map);
                // The dialog closes as soon as the request starts, without waiting for its reply.
                dialog.dismiss();
            }
        });
    }
}
