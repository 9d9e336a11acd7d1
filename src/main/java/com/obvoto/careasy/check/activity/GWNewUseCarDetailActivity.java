/*
 * Shows the vehicle details of one official car-use application, loaded from the server by the
 * application id. Callers open it through start(), which puts applyId and idenNo into the intent
 * extras. onCreate finds the views, wires the listeners, and then reads those extras and sends the
 * first request. When the network is down, the no-network layout is shown, and tapping it retries.
 * onResult takes the apply type and the vehicle list from the response model and binds them to a
 * new UseCarDetailAdapter. On a failed result it hides the list and toasts the server message.
 */
package com.obvoto.careasy.check.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.check.adapter.UseCarDetailAdapter;
import com.obvoto.careasy.check.bean.UseCarDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 公务用车详情
 */
public class GWNewUseCarDetailActivity extends BaseActivity implements RequestTask.RequestCallback{

    /** head */
    private TextView titleView;
    private Button backButton;


    /**
     * 车辆列表
     */
    private NoScrollListView checkListView;
    /** 无网络的布局 */
    private LinearLayout noNetworkLayout;


    /**
     * Read from the launch extras, and the only parameter sent with the detail request.
     */
    private String applyId;
    /**
     * Read from the launch extras and passed unchanged to the adapter.
     */
    private String idenNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarColor = R.color.color_5E9BEB;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_car_easy_travel_log_search);
        // Order matters: refresh (via onSaved) touches checkListView and noNetworkLayout, so the
        // views must be found first.
        initViews();
        setListeners();
        onSaved();
    }

    private void onSaved() {
        Intent intentExtra = getIntent();

        // With no intent or no extras, no request is made and both ids stay null.
        if (intentExtra!=null){
            Bundle bundle = intentExtra.getExtras();
            if (bundle != null){
                applyId = bundle.getString("applyId");
                idenNo = bundle.getString("idenNo");
                refresh();
            }
        }
    }

    /**
     * The keys put here must match the keys onSaved reads back.
     */
    public static void start(Context context,String applyId, String idenNo){
        Intent intent = new Intent(context,GWNewUseCarDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("applyId",applyId);
        bundle.putString("idenNo",idenNo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_title_back);

        checkListView = findViewById(R.id.elv_check);
        noNetworkLayout = findViewById(R.id.linearLayout3);
        titleView.setText(getString(R.string.ycxq));
    }


    /**
     * 设置监听
     */
    private void setListeners() {

        // The no-network layout doubles as a retry button.
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        //回退按键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * 刷新
     */
    private void refresh(){
        requestUseCarDetail();
    }



    /**
     * 查询用车详情
     */
    private void requestUseCarDetail() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Shows the list again in case an earlier failed result hid it.
            setListHidden(false);
            noNetworkLayout.setVisibility(View.GONE);

            Map<String, String> map = new HashMap<>();
            map.put("applyId", applyId);

            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setMode(0);
            requestTask.setCallback(this);

            // The response comes back through onResult, because this activity is the registered
            // callback.
            requestTask.execute(CarEasyApiConstants.getApplyDetailUrl, map);
        } else {
            // Offline, the list keeps whatever visibility and adapter it already had.
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 隐藏/显示 列表视图
     */
    private void setListHidden(boolean isHidden){
        checkListView.setVisibility(isHidden? View.GONE:View.VISIBLE);
    }



    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> tokenMap) {
        try {
            String result = (String) resultMap.get("result");
            String message = (String) resultMap.get("message");
            String modelStr = (String) resultMap.get("model");

            Map<String, Object> model = JsonUtils.jsonToMap(modelStr);



            // Only the exact string "success" counts as success; any other value, null included,
            // goes to the failure branch.
            if (!JsonUtils.isEmpty(result) && TextUtils.equals("success", result)) {

                Map<String, Object> applyBase = JsonUtils.jsonToMap((String)model.get("applyBaseDTO"));
                // Stays "" when applyBaseDTO is absent, and the adapter still gets a non-null
                // type.
                String applyType ="";
                if (applyBase!=null){
                    applyType  = (String) applyBase.get("applyType");
                }

                String useCarDetail = (String) model.get("orderCarDTOList");
                // The anonymous TypeToken subclass keeps the generic List<UseCarDetailBean> type
                // for deserialization.
                List<UseCarDetailBean> useCarDetailBeanList = JsonUtils.fromJson(useCarDetail, new TypeToken<List<UseCarDetailBean>>() {});
                showUseCarList(useCarDetailBeanList,applyType);

            }else {

                setListHidden(true);
                // An empty or missing message hides the list without a toast.
                if (!JsonUtils.isEmpty(message)){
                    showToast(message);
                }

            }

        } catch (Exception e) {
            // Any exception thrown while reading or parsing the response, such as a value that is
            // not a String, lands here and shows a generic error.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * 显示请求列表
     */
    private void showUseCarList(List<UseCarDetailBean> useCarDetailBeanList, String applyType){
        List<UseCarDetailBean> useCarBeans = new ArrayList<>();
        // A null or empty list is replaced by one blank bean, so the adapter always gets at least
        // one row.
        if (useCarDetailBeanList != null && useCarDetailBeanList.size() != 0){
            useCarBeans = useCarDetailBeanList;
        }else {
            useCarBeans.add(new UseCarDetailBean());
        }

        // A new adapter is built for every result, which replaces the old one on refresh.
        UseCarDetailAdapter useCarDetailAdapter = new UseCarDetailAdapter(GWNewUseCarDetailActivity.this, useCarBeans,true,idenNo,applyType);

        checkListView.setAdapter(useCarDetailAdapter);
    }
}
