/*
 * Shows the latest repair quote for an application order and lets the user confirm it through the
 * submit button. onCreate binds the views, then readIntentExtras stores the ids and starts the
 * quote request, and onSaved loads the submitting user's details from preferences. The response
 * goes to fillDetail, which parses several layers of nested JSON strings, shows or hides each
 * section and attaches list adapters. Tapping a list row opens RebateActivity through openRebate.
 * Submitting posts the ids, the re-quote checkbox state and the user fields; on success it
 * broadcasts a WeiBaoBidFinishEvent and closes the screen.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.CostAdapter;
import com.obvoto.careasy.weibao.adapter.CostListAdapter;
import com.obvoto.careasy.weibao.adapter.WeiBaoCostAdapter;
import com.obvoto.careasy.weibao.adapter.WeiBaoWrapAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoBidFinishEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoCostBean;
import com.obvoto.careasy.weibao.bean.WeiBaoWrapBean;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiBaoBidDetailActivity extends BaseActivity
{
    @BindView(R2.id.lv_weixiu)
    NoScrollListView lvWeixiu;
    @BindView(R2.id.ll_weixiu)
    LinearLayout llWeixiu;
    @BindView(R2.id.lv_peijian)
    NoScrollListView lvPeijian;
    @BindView(R2.id.ll_peijian)
    LinearLayout llPeijian;
    @BindView(R2.id.lv_other_fee)
    NoScrollListView lvOtherFee;
    @BindView(R2.id.ll_other_fee)
    LinearLayout llOtherFee;
    @BindView(R2.id.tv_fee)
    TextView tvFee;
    @BindView(R2.id.ll_baojia)
    LinearLayout llBaojia;
    @BindView(R2.id.cb)
    CheckBox cb;
    @BindView(R2.id.ll_re_baojia)
    LinearLayout llReBaojia;
    @BindView(R2.id.submit)
    BigButton submit;
    @BindView(R2.id.tv_time)
    TextView tvTime;
    @BindView(R2.id.tv_discount)
    TextView tvDiscount;
    @BindView(R2.id.ll_time)
    LinearLayout llTime;

    /**
     * Order id from the launching intent; loadApplyDetail sends no request when it is empty, and
     * submit always includes it.
     */
    private String applyOrderId;
    /**
     * When true, readIntentExtras hides the re-quote row and the submit button, so onClick cannot
     * be reached.
     */
    private boolean isFinished;
    private SharedPreferences userInfoPrefs;
    private String applyUserId;
    private String applyUserName;
    private String applyUserRealName;
    /**
     * Set from the intent extras and then replaced by the applyId in the quote response. onClick
     * refuses to submit while it is empty.
     */
    private String applyId;
    private String areaId;
    @BindView(R2.id.rl_all_discount)
    RelativeLayout rlAllDiscount;
    @BindView(R2.id.tv_auo_part_rate)
    TextView tvAuoPartRate;
    @BindView(R2.id.tv_auo_part_fee)
    TextView tvAuoPartFee;
    @BindView(R2.id.ll_auto_part)
    LinearLayout llAutoPart;
    @BindView(R2.id.ll_wrap)
    LinearLayout llWrap;
    @BindView(R2.id.lv_wrap)
    NoScrollListView lvWrap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind has to run before readIntentExtras, which changes the visibility of
        // llReBaojia and submit. The user fields loaded by onSaved are read only in onClick, so
        // loading them after the request has started has no effect on the quote.
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.weibao_car_easy_re_weibao_bid_detail);
        ButterKnife.bind(this);
        readIntentExtras();
        setupActionBar();
        onSaved();

    }

    /**
     * Loads the user fields that onClick sends as addUserId, addUserName and addRealName. Each
     * falls back to an empty string when its preference key is missing.
     */
    private void onSaved() {
        userInfoPrefs = CommonUtils.getSharedPrefs(this, "user_info_car");
        applyUserId = userInfoPrefs.getString("applyUserId", "");
        applyUserName = userInfoPrefs.getString("applyUserRealName","");
        applyUserRealName = userInfoPrefs.getString("applyUserRealName","");
    }

    // Each cost list opens the rebate details of a tapped row
    private OnPairSelectedListener weixiuListener = new OnPairSelectedListener(){

        @Override
        public void onPairSelected(String title, String msg) {
            openRebate(title,msg);
        }
    };
    /**
     * Gets the same row-tap behaviour as the other two listeners, but through the callback type
     * that CostListAdapter takes for the parts list.
     */
    private PartCallback peijianListener = new PartCallback(){

        @Override
        public void onPartSelected(String title, String msg) {
            openRebate(title,msg);
        }
    };
    private OnPairChangedListener otherFeeListener = new OnPairChangedListener(){

        @Override
        public void onPairChanged(String title, String msg) {
            openRebate(title,msg);
        }
    };

    /**
     * Passes both strings on unchanged under the "title" and "msg" extras.
     */
    private void openRebate(String rebateList, String rebate) {
        Intent intent = new Intent(this,RebateActivity.class);
        intent.putExtra("title",rebateList);
        intent.putExtra("msg",rebate);
        startActivity(intent);
    }

    private void readIntentExtras(){
        Bundle bundle = getIntent().getExtras();
        // With no extras nothing is read and no request is made, so every section keeps its layout
        // default.
        if (null != bundle){
            applyId = bundle.getString("applyId");
            areaId = bundle.getString("areaId");
            applyOrderId = bundle.getString("applyOrderId");
            isFinished = bundle.getBoolean("isFinish");
            if (isFinished){
                llReBaojia.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
            }else{
                llReBaojia.setVisibility(View.VISIBLE);
                submit.setVisibility(View.VISIBLE);
            }
            loadApplyDetail();
        }
    }

    /**
     * Sends GET-mode (mode 0) parameters to the last-quote endpoint. isNeedInterceptUrl and
     * newVersion are fixed "YES" flags. An empty applyOrderId means nothing is requested.
     */
    private void loadApplyDetail() {
        if (!JsonUtils.isEmpty(applyOrderId)){
            HttpRequestTask task = new HttpRequestTask(this, null);
            Map<String, String> params = new HashMap();
            params.put("isNeedInterceptUrl", "YES");
            params.put("applyOrderId", applyOrderId);
            params.put("areaId", areaId);
            params.put("applyId", applyId);
            params.put("newVersion", "YES");
            task.setRequestMode(0);
            task.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> result) {
                    String resultStr;
                    try {
                        resultStr = (String) result.get("result");
                        // A null result string or a failure inside fillDetail lands in the catch,
                        // which shows the generic system error toast instead.
                        if (resultStr.equals("success")){
                            // The model field is itself a JSON string, so it is parsed into a map
                            // before fillDetail walks it.
                            Map<String,Object> map = JsonUtils.parseMap((String) result.get("model"));
                            fillDetail(map);
                        }else{
                            showToast(result.get("message").toString());
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        showToast(getString(R2.string.system_error));
                    }
                }
            });
            task.execute(CarEasyApiConstants.repairLastQuoteUrl, params);
        }
    }

    /**
     * Each value it reads from the map (applyOrderDTO, hideRabate, autopartRate, hideAutopartRate,
     * and applyOfferDTO inside applyOrderDTO) is a JSON string that gets parsed again. A null
     * top-level map leaves the screen as it was.
     */
    private void fillDetail(Map<String,Object> map){
        if (map != null){
            String hideAutopartRateStr = (String) map.get("hideAutopartRate");
            String hideRabateStr = (String) map.get("hideRabate");
            String autopartRateStr = (String) map.get("autopartRate");
            String applyOrderDTOStr = (String) map.get("applyOrderDTO");
            Map<String,Object> applyOrderMap = JsonUtils.parseMap(applyOrderDTOStr);
            Map<String,Object> hideRebateMap = JsonUtils.parseMap(hideRabateStr);
            Map<String,Object> autopartRateMap = JsonUtils.parseMap(autopartRateStr);
            Map<String,Object> hideAutopartRateMap = JsonUtils.parseMap(hideAutopartRateStr);
            // The two switches work in opposite directions. hideRabate "YES" hides the overall
            // discount row, while autopartRate "YES" shows the parts-rate row. A missing map or
            // any other value gives the opposite result in each case.
            if (null != hideRebateMap){
                String switchValue = (String) hideRebateMap.get("switchValue");
                if (!JsonUtils.isEmpty(switchValue) && TextUtils.equals("YES",switchValue)){
                    rlAllDiscount.setVisibility(View.GONE);
                }else{
                    rlAllDiscount.setVisibility(View.VISIBLE);
                }
            }else{
                rlAllDiscount.setVisibility(View.VISIBLE);
            }
            if (autopartRateMap != null){
                String switchValue = (String) autopartRateMap.get("switchValue");
                if (!JsonUtils.isEmpty(switchValue) && TextUtils.equals("YES",switchValue)) {
                    llAutoPart.setVisibility(View.VISIBLE);
                }else{
                    llAutoPart.setVisibility(View.GONE);
                }
            }else{
                llAutoPart.setVisibility(View.GONE);
            }
            if (null != applyOrderMap){
                // Replaces the intent's applyId so that submit uses the id from the quote.
                applyId = (String) applyOrderMap.get("applyId");
                String completeDays = (String) applyOrderMap.get("completeDays");
                tvTime.setText(getString(R2.string.finishtime,completeDays));
                String applyOfferDTOStr = (String) applyOrderMap.get("applyOfferDTO");
                Map<String,Object> applyOrderDTOMap = JsonUtils.parseMap(applyOfferDTOStr);
                if (null != applyOrderDTOMap){
                    String wrapListStr = (String) applyOrderDTOMap.get("wrapList");
                    String categoryListStr = (String) applyOrderDTOMap.get("categoryList");
                    String autopartListStr = (String) applyOrderDTOMap.get("autopartList");
                    String otherListStr = (String) applyOrderDTOMap.get("otherList");
                    String cost = (String) applyOrderDTOMap.get("cost");
                    String rebate = (String) applyOrderDTOMap.get("rebate");
                    String autopartRate = (String) applyOrderDTOMap.get("autopartRate");
                    // Rates arrive as fractions and are multiplied by 100 for display. For
                    // example, "0.05" becomes 5, which is formatted by ScoreUtils.format and
                    // followed by the percent sign. A missing or non-numeric rate throws here, and
                    // the exception reaches the catch in loadApplyDetail.
                    BigDecimal b1 = new BigDecimal(autopartRate);
                    BigDecimal b2 = new BigDecimal(100);
                    BigDecimal b3 = b1.multiply(b2);
                    String str = ScoreUtils.format(b3.doubleValue()) + getString(R2.string.percent_sign);
                    tvAuoPartRate.setText(str);

                    // The rebate is parsed only when a cost is present. For example, cost "1200"
                    // with rebate "0.9" shows 90 plus the percent sign and "1200" plus the yuan
                    // suffix. An empty cost hides both the quote block and the completion-time
                    // block.
                    if (!JsonUtils.isEmpty(cost)){
                        b1 = new BigDecimal(rebate);
                        b3 = b1.multiply(b2);
                        str = ScoreUtils.format(b3.doubleValue()) + getString(R2.string.percent_sign);
                        tvDiscount.setText(str);
                        tvFee.setText(cost + getString(R2.string.yuan));
                        llBaojia.setVisibility(View.VISIBLE);
                        llTime.setVisibility(View.VISIBLE);
                    }else{
                        llBaojia.setVisibility(View.GONE);
                        llTime.setVisibility(View.GONE);
                    }
                    // All three cost lists use the same bean type and share one TypeToken. The
                    // wrap list has its own bean type.
                    TypeToken<List<WeiBaoCostBean>> typeToken = new TypeToken<List<WeiBaoCostBean>>() {};
                    List<WeiBaoCostBean> weixiuList = JsonUtils.parseList(categoryListStr,typeToken);
                    List<WeiBaoCostBean> peijianList= JsonUtils.parseList(autopartListStr,typeToken);
                    List<WeiBaoCostBean> otherList= JsonUtils.parseList(otherListStr,typeToken);
                    List<WeiBaoWrapBean> wrapList = JsonUtils.parseList(wrapListStr,new TypeToken<List<WeiBaoWrapBean>>() {});
                    // Each list section is shown only when its parsed list is non-null and
                    // non-empty; otherwise the section is hidden and gets no adapter.
                    if (wrapList != null && wrapList.size() != 0){
                        llWrap.setVisibility(View.VISIBLE);
                        WeiBaoWrapAdapter adapter = new WeiBaoWrapAdapter(this,wrapList);
                        lvWrap.setAdapter(adapter);
                    }else{
                        llWrap.setVisibility(View.GONE);
                    }
                    if (null != weixiuList && weixiuList.size() != 0){
                        WeiBaoCostAdapter adapter = new WeiBaoCostAdapter(this,weixiuList,weixiuListener);
                        lvWeixiu.setAdapter(adapter);
                        llWeixiu.setVisibility(View.VISIBLE);
                    }else{
                        llWeixiu.setVisibility(View.GONE);
                    }

                    if (null != peijianList && peijianList.size() != 0){
                        // The parts adapter also receives the hideAutopartRate map, which is not
                        // checked here and can be null.
                        CostListAdapter adapter = new CostListAdapter(this,peijianList,peijianListener,hideAutopartRateMap);
                        lvPeijian.setAdapter(adapter);
                        llPeijian.setVisibility(View.VISIBLE);
                        // The parts fee is the sum of every row's cost times the autopart rate.
                        // For example, costs "100" and "50" at rate "0.1" give 150 × 0.1 = 15,
                        // shown with the yuan suffix. Every cost has to be a numeric string.
                        double totalPeijian = 0;
                        for (int i = 0;i < peijianList.size();i++){
                            WeiBaoCostBean bean = peijianList.get(i);
                            totalPeijian += Double.valueOf(bean.getCost());
                        }
                        tvAuoPartFee.setText(ScoreUtils.format(totalPeijian*Double.valueOf(autopartRate))+getString(R2.string.yuan));
                    }else{
                        llPeijian.setVisibility(View.GONE);
                        // With no parts, the fee shows a literal 0 and the rate computed above is
                        // not used.
                        tvAuoPartFee.setText("0"+getString(R2.string.yuan));
                    }
                    if (null != otherList && otherList.size() != 0){
                        CostAdapter costAdapter = new CostAdapter(this,otherList,otherFeeListener);
                        lvOtherFee.setAdapter(costAdapter);
                        llOtherFee.setVisibility(View.VISIBLE);
                    }else{
                        llOtherFee.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Puts each argument under the extra key that readIntentExtras reads back.
     */
    public static void start(Context context,String applyOrderId,boolean isFinish,String areaId,String applyId){
        Intent intent = new Intent(context,WeiBaoBidDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("applyOrderId",applyOrderId);
        bundle.putString("applyId",applyId);
        bundle.putString("areaId",areaId);
        bundle.putBoolean("isFinish",isFinish);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Replaces the action bar's contents with a custom title and a back button that finishes the
     * activity. If the theme provides no action bar, getActionBar returns null and this step is
     * skipped.
     */
    private void setupActionBar(){
        ActionBar actionBar = getActionBar();
        if (null != actionBar){
            actionBar.setCustomView(R2.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R2.id.actionbar_title);
            title.setText(getResources().getString(R2.string.bid_detail));
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R2.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Setting only DISPLAY_SHOW_CUSTOM turns off the other display options, so only the
            // custom view is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @OnClick({R2.id.submit})
    public void onClick(View v) {
        // Submit is the only id bound to this handler, so the check matches every click that
        // reaches it.
        if (v.getId() == R2.id.submit){
            if (JsonUtils.isEmpty(applyId)){
                showToast(R2.string.pleasechoosefactory);
            }else {
                RequestTask task = new RequestTask(this,null);
                Map<String,String> params = new HashMap<>();
                params.put("applyId",applyId);
                params.put("applyOrderId",applyOrderId);
                // The checkbox state is always sent, as onceAgainQuote "YES" or "NO".
                if (cb.isChecked()){
                    params.put("onceAgainQuote","YES");
                }else{
                    params.put("onceAgainQuote","NO");
                }
                params.put("addUserId",applyUserId);
                params.put("addUserName",applyUserName);
                params.put("addRealName",applyUserRealName);
                task.setRequestMode(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> map, Map<String, String> map1) {
                        String resultStr;
                        String message;
                        try{
                            resultStr = (String) map.get("result");
                            message = (String) map.get("message");
                            // The server's message is toasted whatever the result, before success
                            // is checked.
                            ToastHelper.getInstance().show(WeiBaoBidDetailActivity.this,message);
                            // On success it posts a WeiBaoBidFinishEvent with position 1 on the
                            // default EventBus before finishing, so subscribers see the event
                            // before this screen closes.
                            if (resultStr.equals("success")) {
                                WeiBaoBidFinishEvent event = new WeiBaoBidFinishEvent();
                                event.setPosition(1);
                                EventBus.getDefault().post(event);
                                finish();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastHelper.getInstance().show(WeiBaoBidDetailActivity.this,getString(R2.string.system_error));
                        }
                    }
                });
                task.execute(CarEasyApiConstants.repairDoBidUrl,params);
            }
        }
    }
}
