/*
 * Lets a dispatcher pick one organisation for an order and submit a centralized dispatch to it.
 * launch keeps the caller, a refresh callback, two submit flags and a preselected organisation id
 * in static fields, and puts only orderSn and orderId in the Intent. onCreate loads the
 * organisation list from the server, and onResult fills the ListView and preselects the matching
 * row. Tapping a row's choice icon clears all selections and then marks that row. The dispatch
 * button then either submits by order number and shows a success or failure dialog, or fetches
 * update data by order id and opens an apply-update screen chosen by apply type.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyLawEnforcementUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyProviceInnerUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToBasicGuaranteeUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToRentCpmpanyUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToServiceCenterUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.ConcentrateCarAdapter;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.bean.ConcentrateDiaoDuCarBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConcentratedDiaoDuCarActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback{

    private String orderSn;
    private String orderId;
    private ListView listView;
    private LinearLayout emptyView;
    private BigButton paiCarButton;
    private ConcentrateCarAdapter organAdapter;
    /**
     * Static so the success dialog can finish the screen that opened this one; it is set only in
     * launch.
     */
    private static StartDiaoduActivity launchingActivity;
    /**
     * Called after a successful dispatch by order number so the caller can refresh; it may be
     * null.
     */
    private static RefreshCallback diaoduCallback;
    private List<ConcentrateDiaoDuCarBean> organBeans;
    /**
     * When this is "YES", the dispatch button submits by order number. It is checked before
     * orderIdSubmitFlag, so it wins if both flags are "YES".
     */
    private static String orderSnSubmitFlag;
    /**
     * When this is "YES" and orderSnSubmitFlag is not, the button submits by order id instead. If
     * neither flag is "YES", a valid selection leads to no request at all.
     */
    private static String orderIdSubmitFlag;
    private LinearLayout reloadLayout;
    private Button loadAgainNetButton;
    private Button loadAgainButton;
    private RelativeLayout buttonLayout;
    /**
     * Filled in by the dispatch button from the selected row; while it is empty, submission is
     * blocked with a prompt.
     */
    private String selectedOrganId = "";
    private String selectedOrganName;
    /**
     * Organisation id handed to launch; rows whose organId equals it start out selected when the
     * list arrives.
     */
    private static String preselectedOrganId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so a ModifyOrderFinishEvent posted while
        // this screen exists closes it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.dispatching_concentrated_diaodu_activity);

        readIntent();
        setupActionBar();
        findViews();
        bindClickListeners();
        loadData();
    }

    /**
     * Delivered on the main thread, so finish can be called here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyOrderFinishEvent event) {
        finish();
    }


    private void readIntent(){
        Intent intent = getIntent();
        orderSn = intent.getStringExtra("orderSn");
        orderId = intent.getStringExtra("orderId");
    }

    /**
     * This screen must be opened through launch, because onResult and both submit paths read the
     * static fields it sets. A plain Intent would leave them holding the values from the previous
     * launch, or null.
     */
    public static void launch(StartDiaoduActivity activityIn, String orderSnIn, String orderIdIn, RefreshCallback callback,
                              String orderSnSubmitFlagIn, String orderIdSubmitFlagIn, String organIdIn){
        Intent intent = new Intent(activityIn, ConcentratedDiaoDuCarActivity.class);
        intent.putExtra("orderSn", orderSnIn);
        intent.putExtra("orderId", orderIdIn);
        launchingActivity = activityIn;
        diaoduCallback = callback;
        orderSnSubmitFlag = orderSnSubmitFlagIn;
        orderIdSubmitFlag = orderIdSubmitFlagIn;
        preselectedOrganId = organIdIn;
        activityIn.startActivity(intent);
    }

    private void bindClickListeners(){
        paiCarButton.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    private void loadData(){
        // With no network nothing is sent. The reload layout is shown instead, and tapping it
        // calls loadData again.
        if(NetworkUtil.isNetworkAvailable(this)) {
            emptyView.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderSn", orderSn);
            params.put("orderId", orderId);
            RequestTask task = new RequestTask(ConcentratedDiaoDuCarActivity.this, null);
            task.setRequestType(0);
            task.setCallback(ConcentratedDiaoDuCarActivity.this);
            // The response comes back to this activity's own onResult, because the activity is
            // registered as the callback.
            task.execute(CarEasyApiConstants.findCooperateAndServiceOrganUrl, params);
        }else{
            reloadLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    private void findViews(){
        listView = (ListView) findViewById(R.id.lv_diaodu);
        paiCarButton = (BigButton) findViewById(R.id.paicar);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        reloadLayout = (LinearLayout) findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) findViewById(R.id.loadagainnet);
        loadAgainButton = (Button) findViewById(R.id.loadagain);
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_button);
    }

    private void setupActionBar(){
        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView currentModuleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            currentModuleView.setText(getResources().getString(R.string.centralized_scheduling));
            Button btnTitleBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnTitleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Makes the list single-select: every bean is cleared before the tapped one is marked. The row
     * position is read from the view's tag stored under the iv_choice key.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.iv_choice){
                int position = (int)v.getTag(R.id.iv_choice);
                for(ConcentrateDiaoDuCarBean bean : organBeans){
                    bean.setChildSelected(false);
                }
                organBeans.get(position).setChildSelected(true);
                organAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.paicar){
            // Scans every row; if more than one is marked selected, the last one in list order
            // supplies the id and name.
            for(int i = 0; i < organBeans.size(); i++){
                if(organBeans.get(i).isChildSelected()){
                    selectedOrganId = organBeans.get(i).getOrganId();
                    selectedOrganName = organBeans.get(i).getOrganName();
                }
            }
            // An empty id means no organisation was picked, so the user gets a prompt instead of a
            // request.
            if(JsonUtils.isEmpty(selectedOrganId)){
                showToast(getResources().getString(R.string.select_unit_schedule));
            }else{
                if("YES".equals(orderSnSubmitFlag)){
                    submitByOrderSn();
                }else if("YES".equals(orderIdSubmitFlag)){
                    submitByOrderId();
                }
            }

        }else if(id == R.id.linearLayout3){
            loadData();

        }else if(id == R.id.empty_view){
            loadData();

        }
    }

    /**
     * Requests the order's update data for the chosen organisation. On "success" it reads model,
     * then its applyBaseDTO entry, each of which is a JSON string parsed into a map. It passes
     * applyType and checkModel on to openApplyPage. A non-success result or a parse exception only
     * prints a stack trace, with no dialog or toast.
     */
    private void submitByOrderId(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("organId", selectedOrganId);
        RequestTask task = new RequestTask(ConcentratedDiaoDuCarActivity.this, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headerMaps) {
                if(result != null){
                    try{
                        String resultStr = (String)result.get("result");
                        String message = (String)result.get("message");
                        String modelJson = (String)result.get("model");
                        if(!JsonUtils.isEmpty(resultStr) && "success".equals(resultStr)){
                            Map<String, Object> map = JsonUtils.parseMap(modelJson);
                            String applyBaseJson = (String)map.get("applyBaseDTO");
                            Map<String, Object> applyBaseMap = JsonUtils.parseMap(applyBaseJson);
                            String applyType = (String)applyBaseMap.get("applyType");
                            String checkModel = (String)applyBaseMap.get("checkModel");
                            openApplyPage(applyType, checkModel);
                        }
                    }catch(Exception e){
                        e.printStackTrace();

                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.toUpdateCentralizeDispatchUrl, params);
    }

    /**
     * Chooses the update screen by applyType. OWNCOMPANYCAR opens the law-enforcement form when
     * JsonUtils.contains finds "OPTIONAL" in checkModel or "YES" in the stored haveCheckOptional
     * value, and the in-province form otherwise. RENTCAR, SERVICECENTERCAR and ENSURECAR open
     * their own forms with the chosen organisation. Any other type opens nothing.
     */
    private void openApplyPage(String applyType, String checkModel){
        SharedPreferences preferences = CommonUtils.getPrefs(this, "user_info_car");
        String haveCheckOptional = preferences.getString("haveCheckOptional", "");
        if("OWNCOMPANYCAR".equals(applyType)){
            if(JsonUtils.contains(checkModel, "OPTIONAL") || JsonUtils.contains(haveCheckOptional, "YES")){
                ApplyLawEnforcementUpdateActivity.start(this, orderId,
                        getResources().getString(R.string.applycarstringupdate));
            }else {
                ApplyProviceInnerUpdateActivity.launch(this, orderId,
                        getResources().getString(R.string.applycarstringupdate));
            }
        }else if("RENTCAR".equals(applyType)){
            ReApplyCarToRentCpmpanyUpdateActivity.startForDiaodu(this, orderId,
                    getResources().getString(R.string.applycarstringupdate), selectedOrganId, selectedOrganName, false, true);
        }else if("SERVICECENTERCAR".equals(applyType)) {
            ReApplyCarToServiceCenterUpdateActivity.startDiaodu(this, orderId,
                    getResources().getString(R.string.applycarstringupdate), selectedOrganId, selectedOrganName, false, true);
        }else if("ENSURECAR".equals(applyType)){
            ReApplyCarToBasicGuaranteeUpdateActivity.start(this, orderId,
                    getResources().getString(R.string.applycarstringupdate), selectedOrganId, selectedOrganName);
        }
    }

    /**
     * Submits the dispatch itself. Only a non-null result whose "result" is exactly "success"
     * shows the success dialog. A null result, any other value, or an exception shows the failure
     * dialog.
     */
    private void submitByOrderSn(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderSn", orderSn);
        params.put("orderId", orderId);
        params.put("organId", selectedOrganId);
        RequestTask task = new RequestTask(ConcentratedDiaoDuCarActivity.this, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headerMaps) {
                try{
                    if(result != null){
                        String resultStr = (String)result.get("result");
                        String message = (String)result.get("message");
                        if(JsonUtils.isEmpty(resultStr) || !"success".equals(resultStr)){
                            showFailDialog();
                        }else{
                            showSuccessDialog();
                        }

                    }else{
                        showFailDialog();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    showFailDialog();
                }

            }
        });
        task.execute(CarEasyApiConstants.doCentralizedDispatchUrl, params);
    }

    /**
     * The dialog can be closed only through its finish icon, not by back or an outside touch. That
     * icon refreshes the caller when a callback was given, then finishes both this screen and the
     * launching one.
     */
    private void showSuccessDialog(){
        View dialogView = View.inflate(this, R.layout.car_easy_concentrated_scuss_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, dialogView, 1.0f, 0.5f);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView finishIv = (ImageView)dialogView.findViewById(R.id.iv_finish);
        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(diaoduCallback != null){
                    diaoduCallback.refresh();
                }
                ConcentratedDiaoDuCarActivity.this.finish();
                launchingActivity.finish();
            }
        });
    }

    /**
     * Closing the failure dialog keeps this screen open, so the user can choose again and
     * resubmit.
     */
    private void showFailDialog(){
        View dialogView = View.inflate(this, R.layout.car_easy_concentrated_fail_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, dialogView, 1.0f, 0.5f);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView finishIv = (ImageView)dialogView.findViewById(R.id.iv_finish);
        finishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles the organisation list load. A non-success result shows the server message, unless it
     * is empty or the literal "null", in which case a generic error is shown. A null result or any
     * exception also shows the generic error.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headerMaps) {
        try{
            if(result != null) {
                String resultStr = (String) result.get("result");
                String message = (String) result.get("message");
                if (JsonUtils.isEmpty(resultStr) || !"success".equals(resultStr)) {
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showToast(this, message);
                    }else {
                        showToast(getString(R.string.system_error));
                    }
                } else {
                    String modelJson =  (String)result.get("model");
                    Map<String, Object> map = JsonUtils.parseMap(modelJson);
                    // The list is nested JSON: model is a string holding a map, and its
                    // rentAndServiceOrganMapList entry is another JSON string that is parsed here
                    // into beans.
                    String rentAndServiceOrganJosn = (String)map.get("rentAndServiceOrganMapList");
                    organBeans = JsonUtils.parseList(rentAndServiceOrganJosn, new TypeToken<List<ConcentrateDiaoDuCarBean>>(){});
                    if(organBeans.size() > 0) {
                        for(int i = 0; i < organBeans.size(); i++){
                            // Marks every row whose organId equals the id passed to launch; a null
                            // preselected id matches none of them.
                            if(organBeans.get(i).getOrganId().equals(preselectedOrganId)){
                                organBeans.get(i).setChildSelected(true);
                            }
                        }
                        organAdapter = new ConcentrateCarAdapter(this, organBeans, itemClickListener);
                        listView.setAdapter(organAdapter);
                        // The dispatch button row appears only once there is at least one
                        // organisation to choose.
                        buttonLayout.setVisibility(View.VISIBLE);
                    }else{
                        // The empty view also acts as a retry: tapping it calls loadData again.
                        emptyView.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.GONE);
                    }
                }
            }else{
                showToast(getString(R.string.system_error));
            }
        }catch(Exception e){
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so this destroyed screen stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }
}
