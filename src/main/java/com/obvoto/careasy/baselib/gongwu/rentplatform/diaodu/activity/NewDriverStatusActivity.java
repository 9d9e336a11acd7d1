/*
 * Shows a dashboard of driver counts for the user's organisation: total, free, standby and
 * working. onCreate() sends one request with organId read from the "user_info_car" preferences.
 * onResult() parses the model into four count strings; showCounts() writes them into the four
 * rows, and showPieChart() draws a slice for each non-zero status. Tapping a row opens
 * NewDriverStatusListActivity with the matching status code and an int from 0 to 3.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class NewDriverStatusActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    private RelativeLayout allDriverLayout;
    private RelativeLayout noTaskLayout;
    private RelativeLayout awaitOrderLayout;
    private RelativeLayout workingLayout;
    private PieChartView pieChart;
    private ImageView emptyImage;
    private LinearLayout chartContainer;
    private TextView allDriverNumText;
    private TextView noTaskNumText;
    private TextView awaitOrderNumText;
    private TextView workingNumText;
    /**
     * Status codes passed to the list screen; the empty code goes with the all-drivers row.
     */
    private static String allDriverStatus = "";
    private static String freeStatus = "FREE";
    private static String standbyStatus = "STANDBY";
    private static String workingStatus = "WORKING";

    /**
     * Raw strings from the reply's model map, kept as text because showCounts() prints them
     * unchanged and showPieChart() parses them.
     */
    private String totalCount;
    private String freeCount;
    private String standbyCount;
    private String workingCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_driver_status_activity);

        initActionBar();
        initViews();
        loadDriverStatusCount();
        bindClickListeners();
    }

    private void loadDriverStatusCount() {
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(this,"user_info_car");
        // A missing organid falls back to an empty string, which is still sent as the organId
        // parameter.
        String organId = sharedPreferences.getString("organid","");
        Map<String, String> params = new HashMap<>();
        params.put("organId",organId);

        RequestTask requestTask = new RequestTask(NewDriverStatusActivity.this, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(NewDriverStatusActivity.this);
        // The endpoint is chosen by CommonUtils.isNewVersion(); both replies go through the same
        // onResult() parsing.
        if(CommonUtils.isNewVersion()) {
            requestTask.execute(CarEasyApiConstants.driverStatusCountUrl,params);
        }else {
            requestTask.execute(CarEasyApiConstants.obtDriverStatusCountUrl, params);
        }
    }

    private void bindClickListeners() {
        allDriverLayout.setOnClickListener(this);
        noTaskLayout.setOnClickListener(this);
        awaitOrderLayout.setOnClickListener(this);
        workingLayout.setOnClickListener(this);
    }

    private void initViews() {
        allDriverLayout = (RelativeLayout) findViewById(R.id.ll_all_driver);
        allDriverNumText = (TextView) findViewById(R.id.tv_all_driver_num);

        noTaskLayout = (RelativeLayout) findViewById(R.id.ll_no_task_driver);
        noTaskNumText = (TextView) findViewById(R.id.tv_no_task_driver_num);

        awaitOrderLayout = (RelativeLayout) findViewById(R.id.ll_await_order_driver);
        awaitOrderNumText =  (TextView) findViewById(R.id.tv_await_order_driver_num);

        workingLayout = (RelativeLayout) findViewById(R.id.ll_working_driver);
        workingNumText = (TextView) findViewById(R.id.tv_working_driver_num);

        pieChart = (PieChartView) findViewById(R.id.pie_chart_view);
        emptyImage = (ImageView) findViewById(R.id.showpic);
        chartContainer = (LinearLayout) findViewById(R.id.show_chart_view);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView titleText = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleText.setText(getResources().getString(R.string.driver_status));

            // 返回按钮点击事件
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.ll_all_driver) {
            // The second argument runs 0 to 3 in row order: all, free, standby, working.
            NewDriverStatusListActivity.start(this, allDriverStatus, 0);
        }else if(id == R.id.ll_no_task_driver) {
            NewDriverStatusListActivity.start(this, freeStatus, 1);
        }else if(id == R.id.ll_await_order_driver) {
            NewDriverStatusListActivity.start(this, standbyStatus, 2);
        }else if(id == R.id.ll_working_driver) {
            NewDriverStatusListActivity.start(this, workingStatus, 3);
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> header) {
        // Any exception while handling the reply is caught and shown as a system error toast, for
        // example a count that is not a String or a count showPieChart() cannot parse as an int.
        try {
            if (result != null) {
                String errorCode = (String) result.get("result");
                String error = (String) result.get("message");
                String resultValue = (String) result.get("model");
                // Only "success" reaches the parsing. Other codes show the message unless it is
                // empty or the literal text "null"; in that case nothing is shown and the old
                // counts stay.
                if (!JsonUtils.isEmpty(errorCode) && "success".equals(errorCode)) {
                    Map<String ,Object> resultMap = JsonUtils.parseToMap(resultValue);
                    // Each count is cast to String, so the model must carry them as strings; a
                    // missing key gives null, which showCounts() prints as "null".
                    totalCount = (String) resultMap.get("total");
                    freeCount = (String) resultMap.get("free");
                    standbyCount = (String) resultMap.get("standby");
                    workingCount = (String) resultMap.get("working");
                    // Counts are written before the chart is built, so a bad number that makes
                    // showPieChart() throw still leaves the bracketed counts on screen.
                    showCounts();
                    showPieChart(freeCount, standbyCount, workingCount);
                } else if (!TextUtils.isEmpty(error) && !TextUtils.equals("null", error)) {
                    CommonUtils.showToast(this, error);
                }
            } else {
                CommonUtils.showToast(this, getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(this, getString(R.string.system_error));
        }
    }

    /**
     * Slices are added in the order standby, working, free. A value that is empty, the text "null"
     * or "0" gets no slice and leaves its local count at 0. Example: free "3", standby "0",
     * working "2" gives two slices, working 2 then free 3, and the chart is shown.
     */
    private void showPieChart(String free, String standby, String working) {
        int standbyNum = 0;
        int goKaNum = 0;
        int noUseNum = 0;
        List<PieChartView.PieItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(standby) && !"null".equals(standby) && !"0".equals(standby)) {
            standbyNum = Integer.parseInt(standby);
            list.add(new PieChartView.PieItem(getString(R.string.wait_taskdriver), standbyNum, Color.parseColor("#FFAD43")));
        }
        if (!TextUtils.isEmpty(working) && !"null".equals(working) && !"0".equals(working)) {
            goKaNum = Integer.parseInt(working);
            list.add(new PieChartView.PieItem(getString(R.string.work_taskdriver), goKaNum, Color.parseColor("#00AEFF")));
        }
        if (!TextUtils.isEmpty(free) && !"null".equals(free) && !"0".equals(free)) {
            noUseNum = Integer.parseInt(free);
            list.add(new PieChartView.PieItem(getString(R.string.no_taskdriver), noUseNum, Color.parseColor("#12D698")));
        }

        // All three counts at zero shows the placeholder image and hides the chart and its
        // container; the empty list is still passed to the chart below.
        if (standbyNum == 0 && goKaNum == 0 && noUseNum == 0) {
            emptyImage.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.GONE);
            chartContainer.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.GONE);
            pieChart.setVisibility(View.VISIBLE);
            chartContainer.setVisibility(View.VISIBLE);
        }

        // Larger slice label text on tablets, as ScoreUtils.isTablet() reports them.
        if (ScoreUtils.isTablet(this)) {
            pieChart.setItemTextSize(40);
        } else {
            pieChart.setItemTextSize(30);
        }
        pieChart.setTextPadding(10);
        pieChart.setDataList(list);
        pieChart.startAnimation(2000);

    }

    private void showCounts() {
        // Each count is wrapped in the leftbracket and rightbracket strings; total is shown as
        // received and is not summed from the other three.
        allDriverNumText.setText(getResources().getString(R.string.leftbracket) + totalCount + getResources().getString(R.string.rightbracket));
        noTaskNumText.setText(getResources().getString(R.string.leftbracket) + freeCount + getResources().getString(R.string.rightbracket));
        awaitOrderNumText.setText(getResources().getString(R.string.leftbracket) + standbyCount + getResources().getString(R.string.rightbracket));
        workingNumText.setText(getResources().getString(R.string.leftbracket) + workingCount + getResources().getString(R.string.rightbracket));
    }
}
