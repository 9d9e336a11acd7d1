/*
 * Shows how many vehicles are in each status, as bracketed counts and a pie chart, for the
 * organisation id saved in preferences, and opens a filtered vehicle list when a status row is
 * tapped. onCreate sets the action bar, binds the views, sends the count request with the
 * "organid" stored in "user_info_car", and then attaches the row listeners. The activity is its
 * own request callback: onResult stores the four count strings in fields, writes them into the
 * labels through showCounts, and then builds the chart from the free, standby and use counts.
 * onClick maps each row to a status string that it hands to NewCarStatusListActivity.start.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.view.PieChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 车辆状态
 */
public class NewCarStatusActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback{
    /**
     * 获取车状态的参数
     * 空闲状态  FREE
     * 获取状态  STANDBY
     * 使用状态  USE
     * 全部      ""
     */
    private static String allStatusFilter = "";
    /**
     * These strings are passed as they are to NewCarStatusListActivity.start; the all row passes
     * the empty string.
     */
    private static String freeStatusFilter = "FREE";
    private static String standbyStatusFilter = "STANDBY";
    private static String useStatusFilter = "USE";

    private LinearLayout allCarLayout;
    private TextView allCarNumView;

    private LinearLayout noTaskCarLayout;
    private TextView noTaskCarNumView;

    private LinearLayout awaitOrderCarLayout;
    private TextView awaitOrderCarNumView;

    private LinearLayout workingCarLayout;
    private TextView workingCarNumView;

    /**
     * Raw strings from the server. A missing value stays null and shows as "null" inside the
     * brackets, because string concatenation turns null into "null".
     */
    private String totalCount,freeCount,standbyCount,useCount;

    private PieChartView pieChartView;
    private ImageView emptyImageView;
    private LinearLayout chartLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_car_status_activity);
        initActionBar();
        bindViews();
        // Runs after bindViews, so the view fields the callback writes into are already set.
        onSaved();
        bindClickListeners();
    }

    private void onSaved() {
        // A missing organid sends an empty string as organId.
        String organId = CommonUtils.getSharedPreferences(NewCarStatusActivity.this,"user_info_car").getString("organid", "");

        Map<String, Object> keyValues = new HashMap<>();
        keyValues.put("organId",organId);

        RequestTask requestTask = new RequestTask(this,null);
        requestTask.setRequestType(0);
        // The activity itself receives the response in onResult.
        requestTask.setCallback(this);
        // Both endpoints get the same organId parameter; only the URL depends on the platform
        // check.
        if (CommonUtils.isDefaultPlatform()) {
            requestTask.execute(CarEasyApiConstants.carStatusCountUrl,keyValues);
        } else {
            requestTask.execute(CarEasyApiConstants.obtCarStatusCountUrl,keyValues);
        }
    }

    private void bindClickListeners() {
        allCarLayout.setOnClickListener(this);
        noTaskCarLayout.setOnClickListener(this);
        awaitOrderCarLayout.setOnClickListener(this);
        workingCarLayout.setOnClickListener(this);
    }

    private void bindViews() {
        allCarLayout = (LinearLayout) findViewById(R.id.ll_all_car);
        allCarNumView = (TextView) findViewById(R.id.tv_all_car_num);

        noTaskCarLayout = (LinearLayout) findViewById(R.id.ll_no_task_car);
        noTaskCarNumView = (TextView) findViewById(R.id.tv_no_task_car_num);

        awaitOrderCarLayout = (LinearLayout) findViewById(R.id.ll_await_order_car);
        awaitOrderCarNumView = (TextView) findViewById(R.id.tv_await_order_car_num);

        workingCarLayout = (LinearLayout) findViewById(R.id.ll_working_car);
        workingCarNumView = (TextView) findViewById(R.id.tv_working_car_num);

        pieChartView = (PieChartView) findViewById(R.id.pie_chart_view);
        emptyImageView = (ImageView) findViewById(R.id.showpic);
        chartLayout = (LinearLayout) findViewById(R.id.show_chart_view);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title))
                    .setText(getResources().getString(R.string.car_status));
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View view) {
        // Each row id picks one status filter; any other id does nothing.
        int i = view.getId();
        //默认
        if (i == R.id.ll_all_car) {
            NewCarStatusListActivity.start(NewCarStatusActivity.this,allStatusFilter);
        }
        //空闲车辆
        else if (i == R.id.ll_no_task_car) {
            NewCarStatusListActivity.start(NewCarStatusActivity.this,freeStatusFilter);
        }
        //待调度
        else if (i == R.id.ll_await_order_car) {
            NewCarStatusListActivity.start(NewCarStatusActivity.this,standbyStatusFilter);
        }
        //使用中
        else if (i == R.id.ll_working_car) {
            NewCarStatusListActivity.start(NewCarStatusActivity.this,useStatusFilter);
        }
    }

    @Override
    public void onResult( Map<String, Object> info,  Map<String, String> msg) {
        try {
            // A null response map shows system_error. A non-success result shows the server
            // message only when that message is non-empty and not the literal "null".
            if(info != null){
                String resultStr = (String) info.get("result");
                String message = (String) info.get("message");
                String result = (String) info.get("model");
                if(!JsonUtils.isNullOrEmpty(resultStr)&&"success".equals(resultStr)){
                    Map<String, Object> tempMap = JsonUtils.jsonToMap(result);
                    totalCount = (String) tempMap.get("total");
                    freeCount = (String) tempMap.get("free");
                    standbyCount = (String) tempMap.get("standby");
                    useCount = (String) tempMap.get("use");
                    // The labels are filled before the chart is drawn, so a non-numeric count that
                    // makes drawPieChart throw still leaves the labels showing, followed by the
                    // system_error toast.
                    showCounts();
                    drawPieChart(freeCount, standbyCount, useCount);
                }else {
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showToast(this, message);
                    }
                }
            }else {
                CommonUtils.showToast(this, getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.system_error));
        }
    }

    /**
     * Adds one slice per status in the order standby, use, free, skipping any count that is empty,
     * "null" or "0"; the total is not charted. For example, standby "2", use "0" and free "5" give
     * two slices, 2 and 5, and the chart stays visible. If all three are skipped, the empty image
     * replaces the chart and its layout, and the chart still receives the empty list.
     */
    private void drawPieChart(String freeCount, String standbyCount, String useCount) {
        List<PieChartView.PieItem> dataList = new ArrayList<>();
        int standby = 0;
        //待调度
        if (!TextUtils.isEmpty(standbyCount)&&!"null".equals(standbyCount)&&!"0".equals(standbyCount)) {
            standby = Integer.parseInt(standbyCount);
            dataList.add(new PieChartView.PieItem(getString(R.string.car_wait_state), standby, Color.parseColor("#FBC64F")));
        }
        int use = 0;
        //使用中
        if (!TextUtils.isEmpty(useCount)&&!"null".equals(useCount)&&!"0".equals(useCount)) {
            use = Integer.parseInt(useCount);
            dataList.add(new PieChartView.PieItem(getString(R.string.working), use, Color.parseColor("#5C87ED")));
        }
        //空闲车
        int free = 0;
        if (!TextUtils.isEmpty(freeCount)&&!"null".equals(freeCount)&&!"0".equals(freeCount)) {
            free = Integer.parseInt(freeCount);
            dataList.add(new PieChartView.PieItem(getString(R.string.no_task), free, Color.parseColor("#F35B78")));
        }

        if(standby == 0 && use == 0 && free == 0){
            emptyImageView.setVisibility(View.VISIBLE);
            pieChartView.setVisibility(View.GONE);
            chartLayout.setVisibility(View.GONE);
        }else {
            emptyImageView.setVisibility(View.GONE);
            pieChartView.setVisibility(View.VISIBLE);
            chartLayout.setVisibility(View.VISIBLE);
        }

        // Label text size is larger on screens that ScoreUtils.isLargeScreen reports as large.
        if (ScoreUtils.isLargeScreen(NewCarStatusActivity.this)) {
            pieChartView.setItemTextSize(40);
        } else {
            pieChartView.setItemTextSize(30);
        }
        pieChartView.setTextPadding(10);
        pieChartView.setDataList(dataList);
        pieChartView.startAnimation(2000);
    }

    /**
     * Wraps each stored count in the leftbracket and rightbracket strings.
     */
    private void showCounts() {
        allCarNumView.setText(getResources().getString(R.string.leftbracket)+totalCount+getResources().getString(R.string.rightbracket));
        noTaskCarNumView.setText(getResources().getString(R.string.leftbracket)+freeCount+getResources().getString(R.string.rightbracket));
        awaitOrderCarNumView.setText(getResources().getString(R.string.leftbracket)+standbyCount+getResources().getString(R.string.rightbracket));
        workingCarNumView.setText(getResources().getString(R.string.leftbracket)+useCount+getResources().getString(R.string.rightbracket));
    }

}
