/*
 * Shows a monthly attendance statistics screen: it reads a year and month from the launching
 * intent, defaulting to the current date, builds a month pager spanning twenty years, and requests
 * that month's figures from the server. onCreate sets up the action bar, then finds the views,
 * then loads data, and that order matters because initData writes into actionBarTitle and
 * viewPager. Each successful response fills the normal and abnormal hints, the progress ring, four
 * exception counts and four exception lists, and picking another month in the pager repeats the
 * request. Tapping one of the four exception rows opens AttendanceDetailActivity with all four
 * lists and the chosen category label.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.adapter.AttendanceMonthPagerAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.util.CurrentDate;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceExcpDetailWithState;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceMonthDataBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceMonthInfo;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.callback.AttendanceDateListener;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.attendance.CircularProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 考勤统计
 */
public class AttendanceStatisticsActivity extends BaseActivity  implements View.OnClickListener{

    /**
     * Assigned in onSaved only when the activity has an action bar; initData and the month
     * listener both write the shown year and month into it.
     */
    private TextView actionBarTitle;
    /**
     * Holds this activity so that the request callback can build the RequestTask and show
     * messages.
     */
    private Context context;
    //日历下面的月列表
    private ViewPager viewPager;

    /**
     * Ring showing the share of normal records among normal plus abnormal, as a whole percentage.
     */
    private CircularProgressView progressView;
    // 正常提示
    private TextView normalInfoText;
    // 异常提示
    private TextView errorInfoText;

    // 迟到个数
    private TextView lateNumText;
    // 早退个数
    private TextView leaveEarlyNumText;
    //旷工
    private TextView absenteeismNumText;
    // 缺卡
    private TextView noAttendanceNumText;

    //迟到list
    private ArrayList<AttendanceExcpDetailWithState> lateList = new ArrayList<>();
    //早退list
    private ArrayList<AttendanceExcpDetailWithState> earlyLeaveList = new ArrayList<>();
    //旷工
    private ArrayList<AttendanceExcpDetailWithState> absenteeismList = new ArrayList<>();
    //缺卡
    private ArrayList<AttendanceExcpDetailWithState> noAttendanceList = new ArrayList<>();

    /**
     * The three setup calls run in a fixed order: action bar, then views, then data, since
     * initData uses fields the earlier two assign.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_attendance_statistics);
        onSaved();
        initViews();
        initData();
    }

    /**
     * Replaces the default action bar with a custom layout holding the title text and a back
     * button that simply calls onBackPressed.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_attendance);
            actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Only the custom view is displayed, so the default title and home area do not show
            // beside it.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps one neighbouring month page on each side alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        progressView = (CircularProgressView) findViewById(R.id.progress_bar);

        //边框
        findViewById(R.id.statistics_layout).setBackgroundDrawable(ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, Color.WHITE, DensityUtils.dpToPx(this, 2.0F), 0, Color.WHITE));
        // 异常和正常颜色标记点
        findViewById(R.id.txt_error_point).setBackgroundDrawable(ShapeUtils.createStrokedShape(GradientDrawable.OVAL, getResources().getColor(R.color.c4), DensityUtils.dpToPx(this, 3.0F), DensityUtils.dpToPx(this, 3.0F), getResources().getColor(R.color.c4)));
        // The same colour is passed as both colours, so each dot renders in one solid colour: c4
        // marks abnormal and color_3DCC6D marks normal.
        findViewById(R.id.txt_normal_point).setBackgroundDrawable(ShapeUtils.createStrokedShape(GradientDrawable.OVAL, getResources().getColor(R.color.color_3DCC6D), DensityUtils.dpToPx(this, 3.0F), DensityUtils.dpToPx(this, 3.0F), getResources().getColor(R.color.color_3DCC6D)));

        // 正常提示
        normalInfoText = (TextView) findViewById(R.id.txt_normal_info);
        // 异常提示
        errorInfoText = (TextView) findViewById(R.id.txt_error_info);

        //详情
        findViewById(R.id.layout_late).setOnClickListener(this);
        // All four exception rows share this activity's onClick, which tells them apart by view
        // id.
        findViewById(R.id.layout_leave_early).setOnClickListener(this);
        findViewById(R.id.layout_absenteeism).setOnClickListener(this);
        findViewById(R.id.layout_no_attendance).setOnClickListener(this);

        // These counts are filled by setStatusText after each successful response.
        lateNumText = (TextView) findViewById(R.id.txt_late_num);
        leaveEarlyNumText = (TextView) findViewById(R.id.txt_leave_early_num);
        absenteeismNumText = (TextView) findViewById(R.id.txt_absenteeism_num);
        noAttendanceNumText = (TextView) findViewById(R.id.txt_no_attendance_num);
    }

    /**
     * Reads the "year" and "month" extras, falling back to CurrentDate; the month is shown as
     * given and matched against pager months 1 to 12.
     */
    private void initData() {
        Intent intent = getIntent();
        CurrentDate date = new CurrentDate();
        int year = intent.getIntExtra("year", date.getYear());
        int month = intent.getIntExtra("month", date.getMonth());
        actionBarTitle.setText(year + "年" + month + "月");
        setupMonthPager(year, month);
        loadStatistics(String.valueOf(year), String.valueOf(month));
    }

    /**
     * Builds one entry per month for years currentYear-10 up to currentYear+9, marks the requested
     * month as default-selected, and picks the starting page; a year outside that range gets no
     * marked entry.
     */
    private void setupMonthPager(int year, int month) {
        List<AttendanceMonthInfo> monthList = new ArrayList<>();
        CurrentDate currentDate = new CurrentDate();
        int currentYear = currentDate.getYear();
        int startYear = currentYear - 10;
        int endYear = currentYear + 10;
        // endYear is exclusive, so the list holds 20 years times 12 months, which is 240 entries.
        for (int i = startYear; i < endYear; i++) {
            for (int j = 1; j <= 12; j++) {
                AttendanceMonthInfo monthInfo = new AttendanceMonthInfo();
                monthInfo.setYear(i);
                monthInfo.setMonth(j);
                if (i == year && j == month) {
                    monthInfo.setDefaultSelected(true);
                }
                monthList.add(monthInfo);
            }
        }
        AttendanceMonthPagerAdapter monthPagerAdapter = new AttendanceMonthPagerAdapter(this, monthList, 6);
        // Choosing a month in the pager retitles the screen and reloads the statistics for that
        // month.
        monthPagerAdapter.setOnMonthChangeListener(new AttendanceDateListener() {

            @Override
            public void onDateSelected(int selectedYear, int selectedMonth) {
                actionBarTitle.setText(selectedYear + "年" + selectedMonth + "月");
                loadStatistics(String.valueOf(selectedYear), String.valueOf(selectedMonth));
            }
        });
        viewPager.setAdapter(monthPagerAdapter);
        // The page arithmetic assumes two pages per year, months 1-6 then 7-12, matching the 6
        // passed to the adapter; for example, year startYear+10 with month 8 gives page 10*2+1 =
        // 21.
        if (month > 6) {
            viewPager.setCurrentItem((year - startYear) * 2 + 1);
        } else {
            viewPager.setCurrentItem((year - startYear) * 2);
        }
    }

    /**
     * Sends the year and month as request parameters, and the callback updates every statistic
     * view from the reply.
     */
    private void loadStatistics(String year, String month) {
        Map<String, String> params = new HashMap<>();
        params.put("year", year);
        params.put("month", month);
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> responseMap, Map<String, String> heads) {
                try {
                    if (responseMap != null) {
                        String result = (String) responseMap.get("result");
                        String message = (String) responseMap.get("message");
                        String model = (String) responseMap.get("model");
                        // Only a result of "success" is parsed; otherwise the server's message is
                        // shown as a toast.
                        if (!JsonUtils.isEmptyString(result) && "success".equals(result)) {
                            Map<String, Object> data = JsonUtils.parseMap(model);
                            // String.valueOf turns a missing key into the text "null", which is
                            // why the checks below test for that string.
                            String normalCount = String.valueOf(data.get("normal"));
                            String errorCount = String.valueOf(data.get("abnormal"));
                            normalInfoText.setText(String.format(getString(R.string.attendance_statistics_normal_hint), normalCount));
                            errorInfoText.setText(String.format(getString(R.string.attendance_statistics_error_hint), errorCount));

                            // Empty or "null" counts become 0; any other text goes through
                            // Integer.valueOf, and non-integer text throws and ends in the catch
                            // below.
                            Integer normalC ;
                            if(TextUtils.isEmpty(normalCount) || "null".equals(normalCount)){
                                normalC = 0;
                            }else{
                                normalC = Integer.valueOf(normalCount);
                            }

                            Integer errorC;

                            if(TextUtils.isEmpty(errorCount) || "null".equals(errorCount)){
                                errorC = 0;
                            }else{
                                errorC = Integer.valueOf(errorCount);
                            }

                            // Integer percentage of normal records, e.g. normal 18 and abnormal 4
                            // give 1800/22 = 81; when both counts are zero the ring is shown full
                            // at 100.
                            if (normalC + errorC != 0) {
                                progressView.animateProgress(100 * normalC / (normalC + errorC), 1000L);
                            } else {
                                progressView.setProgress(100);
                            }

                            // Each count falls back to "0" when JsonUtils.isEmptyString reports
                            // the value empty.
                            setStatusText(lateNumText, String.valueOf(data.get("lateOn")));
                            setStatusText(leaveEarlyNumText, String.valueOf(data.get("earlyRetreatOff")));
                            setStatusText(absenteeismNumText, String.valueOf(data.get("absenteeism")));
                            setStatusText(noAttendanceNumText, String.valueOf(data.get("clockMissOff")));

                            String lateJson = String.valueOf(data.get("lateOnDetails"));
                            String leaveEarlyJson = String.valueOf(data.get("earlyRetreatOffDetails"));
                            String absenteeismJson = String.valueOf(data.get("absenteeismDetails"));
                            String noAttendanceJson = String.valueOf(data.get("clockMissOffDetails"));

                            // One type token is shared by the four detail parses below.
                            TypeToken typeToken = new TypeToken<List<AttendanceMonthDataBean.ExcpDetail>>() {
                            };
                            // Each call clears its list before refilling it, so data from the
                            // previously viewed month is replaced.
                            parseExcpDetails(typeToken, lateList, lateJson, "迟到");
                            parseExcpDetails(typeToken, earlyLeaveList, leaveEarlyJson, "早退");
                            parseExcpDetails(typeToken, absenteeismList, absenteeismJson, "旷工");
                            parseExcpDetails(typeToken, noAttendanceList, noAttendanceJson, "缺卡");

                        } else {
                            showToast(message);
                        }
                    } else {
                        CommonUtils.showMessage(context, context.getString(R.string.system_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showMessage(context, context.getString(R.string.system_error));
                }
            }
        });

        // Starts the request to the monthly attendance endpoint; results arrive through the
        // callback set above.
        requestTask.execute(CarEasyApiConstants.monthAttendanceListUrl, params);
    }

    /**
     * Writes the value as given, or "0" when it is empty.
     */
    private void setStatusText(TextView textView, String value) {
        if (!JsonUtils.isEmptyString(value)) {
            textView.setText(value);
        } else {
            textView.setText("0");
        }
    }

    /**
     * Clears the list first, so missing details, the string "null" or a null parse result all
     * leave the list empty; otherwise it copies each entry's counts and report date and tags it
     * with the category label.
     */
    private void parseExcpDetails(TypeToken<List<AttendanceMonthDataBean.ExcpDetail>> typeToken, List<AttendanceExcpDetailWithState> modelList, String detailsJson, String state) {
        modelList.clear();
        if(!"null".equals(detailsJson) && !TextUtils.isEmpty(detailsJson)) {
            List<AttendanceMonthDataBean.ExcpDetail> originalList = JsonUtils.parseJson(detailsJson, typeToken);
            if (originalList != null) {
                final int listSize = originalList.size();
                for (int i = 0; i < listSize; i++) {
                    AttendanceMonthDataBean.ExcpDetail excpDetail = originalList.get(i);
                    AttendanceExcpDetailWithState excpModel = new AttendanceExcpDetailWithState();
                    int counts = excpDetail.getCounts();
                    // Entries with counts below 1 are dropped; e.g. details
                    // [{counts:0},{counts:2}] add one entry with counts 2.
                    if (counts >= 1) {
                        excpModel.setCounts(counts);
                        excpModel.setReportDate(excpDetail.getReportDate());
                        excpModel.setState(state);
                        modelList.add(excpModel);
                    }
                }
            }
        }
    }

    /**
     * Every row sends all four lists under fixed keys, and the "status" extra carries the same
     * label that parseExcpDetails stored, telling the detail screen which category was tapped.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Intent intent = new Intent();
        intent.setClass(AttendanceStatisticsActivity.this,AttendanceDetailActivity.class);

        intent.putExtra("lateList", lateList);
        intent.putExtra("earlyList", earlyLeaveList);
        intent.putExtra("absenteeismList", absenteeismList);
        intent.putExtra("clockMissList", noAttendanceList);

        if (viewId == R.id.layout_late) {
            intent.putExtra("status", "迟到");
        } else if (viewId == R.id.layout_leave_early) {
            intent.putExtra("status", "早退");
        } else if (viewId == R.id.layout_absenteeism) {
            intent.putExtra("status", "旷工");
        } else if (viewId == R.id.layout_no_attendance) {
            intent.putExtra("status", "缺卡");
        }
        // The lists sent reflect the last successful load, and they are empty if no load has
        // succeeded yet.
        startActivity(intent);
    }
}
