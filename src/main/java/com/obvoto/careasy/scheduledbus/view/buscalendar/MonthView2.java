/*
 * Builds and fills one month page for the calendar: createMonthView inflates a seven-column grid
 * whose adapter reads the dateInfos list, and it must run before showMonth, which redraws that
 * adapter. showMonth builds whole weeks of day cells, on the thread pool when one exists, swaps
 * them into the list on the UI thread, then asks the server for that month's sign-in records and
 * marks matching days as signed. signIn sends a sign-in for the line shift with the current
 * coordinates unless the caller says it is already signed. Adapter redraws and messages are posted
 * to the UI thread through the context cast to Activity.
 */
package com.obvoto.careasy.scheduledbus.view.buscalendar;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.thread.ThreadPoolHolder;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.scheduledbus.bus.bean.SignInLogBean;
import com.obvoto.careasy.scheduledbus.view.buscalendar.adapter.DayAdapter;
import com.obvoto.careasy.scheduledbus.view.buscalendar.bean.DateInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthView2 {

    private Context context;

    /**
     * Reference for today; a cell is marked today only when its day, month and year all match it.
     */
    private Calendar today;

    /**
     * Scratch calendar reset and advanced by each buildDays call; after the current-month loop it
     * sits on the first of the next month.
     */
    private Calendar monthCalendar = Calendar.getInstance();

    private int touchSlop;

    /**
     * List handed to the DayAdapter; buildDays replaces its contents on the UI thread and
     * parseSignLogs sets sign-in marks on its entries.
     */
    private List<DateInfo> dateInfos = new ArrayList<>();

    /**
     * Adapter of the page made by createMonthView; null until that runs.
     */
    private DayAdapter dayAdapter;

    private String lineShiftId;
    private String ownerId;
    private String extraId;

    public MonthView2(Context context, Calendar today, String lineShiftId, String ownerId, String extraId) {
        this.context = context;

        this.lineShiftId = lineShiftId;
        this.ownerId = ownerId;
        this.extraId = extraId;

        this.today = today;

        touchSlop = ViewConfiguration.get(MonthView2.this.context).getScaledTouchSlop();

    }

    /**
     * Coordinates of -1 count as not yet located, and the call stops with a message. When signed
     * is true it only tells the user they have signed already; otherwise it posts the line shift
     * id and both coordinates as strings.
     */
    public void signIn(boolean signed, final SignCallback signCallback) {
        if (LocationModel.longitude == -1 || LocationModel.latitude == -1) {
            CommonUtils.showMessageRes(context, R.string.car_easy_refueling_execute_station_poi_loc_un_finish);
            return;
        }

        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        LogUtils.info("zkml", "day-->" + today.get(Calendar.DAY_OF_MONTH) + " month-->" + month + " year--> " + year);
        if (!signed) {
            Map param = new HashMap<>();
            param.put("idClassLineShift", lineShiftId);
            param.put("longitude", "" + LocationModel.longitude);//经度
            param.put("latitude", "" + LocationModel.latitude);//纬度
            RequestTask signInRequestTask = new RequestTask(context, null);
            signInRequestTask.setRequestType(0);

            signInRequestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> resultData, Map<String, String> result) {
                    String resultStatus = "";
                    String message = "";
                    // If either key is missing the bad-data message shows, and the status stays
                    // empty, so the failure branch below also runs with an empty message.
                    try {
                        resultStatus = resultData.get("result").toString();
                        message = resultData.get("message").toString();
                    } catch (Exception e) {
                        CommonUtils.showMessage(context, context.getString(R.string.data_exception));
                        LogUtils.error("CalendarView", "postFormComplete: ", e);
                    }
                    // On success the callback runs first, then the grid redraw is posted to the UI
                    // thread and the success result is shown.
                    if ("success".equals(resultStatus)) {
                        if (signCallback != null) {
                            signCallback.onSigned();
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dayAdapter.notifyDataSetChanged();
                            }
                        });

                        CommonUtils.showResult(context, context.getResources().getString(R.string.bus_sign_success), true);
                    } else {
                        CommonUtils.showResult(context, message, false);
                    }
                }
            });
            signInRequestTask.execute(CarEasyApiConstants.doSingInUrl, param);
        } else {
            CommonUtils.showMessageRes(context, R.string.bus_hava_signed);
        }
    }

    /**
     * Builds on the shared thread pool when it exists, otherwise on the calling thread.
     */
    public void showMonth(final int year, final int month) {
        if (ThreadPoolHolder.executor != null) {
            ThreadPoolHolder.executor.execute(new Runnable() {
                @Override
                public void run() {
                    buildDays(year, month);
                }
            });
        } else {
            buildDays(year, month);
        }
    }

    /**
     * Lays out whole Sunday-to-Saturday weeks: leading cells from the previous month, every day of
     * this one, trailing cells from the next. Example: a 30-day month starting on Wednesday
     * (DAY_OF_WEEK 4) gets 3 leading cells; its last day is Thursday (5), giving 2 trailing cells,
     * 35 in all, five rows.
     */
    private void buildDays(int year, int month) {
        // Built apart from the shared list, which is swapped in on the UI thread below.
        final List<DateInfo> dateInfos = new ArrayList<>();

        //初始化月历
        monthCalendar.set(year, month, 1);

        //构建日期
        //这个月的天数
        int days = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        //这个月1号是周几
        Calendar firstDay = (Calendar) monthCalendar.clone();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so first - 1 counts the cells
        // before day 1 in a Sunday-first row.
        int first = firstDay.get(Calendar.DAY_OF_WEEK);

        //这个月最后一天是周几
        firstDay.set(Calendar.DAY_OF_MONTH, days);
        // The same clone is reused for the last day; 7 - last is the number of cells that finish
        // that week, 0 when it ends on Saturday.
        int last = firstDay.get(Calendar.DAY_OF_WEEK);

        //要填补的天数
        int daysBefore = first - 1;

        //设置开始点
        Calendar tempCalendar = (Calendar) monthCalendar.clone();
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back daysBefore days from the first, landing on the Sunday that opens the first
        // row, which may lie in the previous year.
        tempCalendar.add(Calendar.DATE, -daysBefore);
        for (int i = 0; i < daysBefore; i++) {
            DateInfo dateInfo = new DateInfo();
            dateInfo.setYear(tempCalendar.get(Calendar.YEAR));
            // DateInfo stores one-based months, so Calendar's zero-based value gets one added.
            dateInfo.setMonth(tempCalendar.get(Calendar.MONTH) + 1);
            dateInfo.setDay(tempCalendar.get(Calendar.DAY_OF_MONTH));
            dateInfo.setCurrentMonth(false);
            dateInfo.setSigned(false);
            dateInfo.setToday(false);
            dateInfos.add(dateInfo);
            tempCalendar.add(Calendar.DATE, 1);
        }

        //设置当月对象
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < days; i++) {
            DateInfo dateInfo = new DateInfo();
            dateInfo.setYear(monthCalendar.get(Calendar.YEAR));
            dateInfo.setMonth(monthCalendar.get(Calendar.MONTH) + 1);
            dateInfo.setDay(monthCalendar.get(Calendar.DAY_OF_MONTH));
            dateInfo.setCurrentMonth(true);
            // The month check subtracts one to compare DateInfo's one-based month with Calendar's
            // zero-based one.
            if (today.get(Calendar.DAY_OF_MONTH) == dateInfo.getDay()
                    && today.get(Calendar.MONTH) == dateInfo.getMonth() - 1
                    && today.get(Calendar.YEAR) == dateInfo.getYear()) {
                dateInfo.setToday(true);
            } else {
                dateInfo.setToday(false);
            }
            dateInfos.add(dateInfo);
            monthCalendar.add(Calendar.DATE, 1);
        }

        //填补后面空余的日期
        int daysAfter = 7 - last;
        // Trailing cells count on from the first of the next month, where the loop above left
        // monthCalendar.
        Calendar tempCalendarTwo = (Calendar) monthCalendar.clone();
        for (int i = 0; i < daysAfter; i++) {
            DateInfo dateInfo = new DateInfo();
            dateInfo.setYear(tempCalendarTwo.get(Calendar.YEAR));
            dateInfo.setMonth(tempCalendarTwo.get(Calendar.MONTH) + 1);
            dateInfo.setDay(tempCalendarTwo.get(Calendar.DAY_OF_MONTH));
            dateInfo.setCurrentMonth(false);
            dateInfo.setSigned(false);
            dateInfo.setToday(false);
            dateInfos.add(dateInfo);
            tempCalendarTwo.add(Calendar.DATE, 1);
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears and refills in a single UI-thread step, then redraws; dayAdapter must
                // already exist, so createMonthView has to come before showMonth.
                MonthView2.this.dateInfos.clear();
                MonthView2.this.dateInfos.addAll(dateInfos);
                dayAdapter.notifyDataSetChanged();
            }
        });

        //获取后台考勤数据
        String monthStr = month + 1 + "";
        // Zero-pads the one-based month: index 8 gives "9", padded to "09"; index 11 gives "12"
        // unchanged.
        getMonthData(year + "-" + (monthStr.length() == 1 ? "0" + monthStr : monthStr));
    }

    /**
     * Builds and starts the record query on the UI thread, keyed by line shift and year-month; the
     * reply is parsed on the thread pool when present. Without an Activity context it only logs an
     * error and no records load.
     */
    private void getMonthData(final String yearMonth) {
        LogUtils.debug("CalendarView", "getMonthData yearMonth: " + yearMonth);

        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map param2 = new HashMap<>();
                    param2.put("idClassLineShift", lineShiftId);
                    param2.put("yearMonth", yearMonth);

                    RequestTask queryDoSingInUrl = new RequestTask(context, null);
                    queryDoSingInUrl.setRequestType(0);
                    queryDoSingInUrl.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(final Map<String, Object> resultData, Map<String, String> result) {
                            if (ThreadPoolHolder.executor != null) {
                                ThreadPoolHolder.executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        parseSignLogs(resultData);
                                    }
                                });
                            } else {
                                parseSignLogs(resultData);
                            }
                        }
                    });
                    queryDoSingInUrl.execute(CarEasyApiConstants.querySignInRecordUrl, param2);
                }
            });
        } else {
            LogUtils.error("CalendarView", "getMonthData: ", new Exception("mContext not instanceof Activity"));
        }
    }

    /**
     * On a success status, reads the model field as JSON, takes its signInLogEntities string and
     * parses that into SignInLogBean records. A failure status shows the server's message and any
     * exception shows the bad-data message; either way no cell is marked.
     */
    private void parseSignLogs(final Map<String, Object> resultData) {
        List<SignInLogBean> signInLogs = null;
        try {
            String resultStatus = resultData.get("result").toString();
            if ("success".equals(resultStatus)) {
                Map dataMap = JsonUtils.jsonToMap(resultData.get("model").toString());
                String signInLogEntities = (String) dataMap.get("signInLogEntities");
                signInLogs = JsonUtils.fromJson(signInLogEntities, new TypeToken<List<SignInLogBean>>() {
                });
            } else {
                final String message = resultData.get("message").toString();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showMessage(context, message);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.error("CalendarView", "postFormComplete: ", e);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showMessageRes(context, R.string.data_exception);
                }
            });
        }

        if (signInLogs != null) {
            for (SignInLogBean bean : signInLogs) {
                // Each record marks at most one cell: the first whose date string equals the
                // record's log date, after which the search stops.
                for (DateInfo dateInfo : dateInfos) {
                    LogUtils.debug("CalendarView", "bean.getLogDate()-->" + bean.getLogDate() + "     dateInfo.getDate()-->" + dateInfo.getDate());
                    if (dateInfo.getDate().equals(bean.getLogDate())) {
                        LogUtils.warn("CalendarView", "dealPostFormComplete: okokokokokokokokokokokokokokokokokokokokokokokokokokokokokokokokokokokokok");
                        dateInfo.setSigned(true);
                        break;
                    }
                }
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dayAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Inflates a detached page, tags it so the calendar view can tell its pages apart, and sets up
     * a grid of seven columns, one per weekday. A second call would replace dayAdapter with the
     * newer page's adapter.
     */
    public View createMonthView(String tag) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_easy_single_month_view, null);

        RelativeLayout calendarParentRl = (RelativeLayout) view.findViewById(R.id.calendar_root);
        // The root takes clicks and only logs them.
        calendarParentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.debug("CalendarView", "onClick: ");
            }
        });

        view.setTag(tag);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.single_month_rc);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        recyclerView.setLayoutManager(gridLayoutManager);

        dayAdapter = new DayAdapter(context, dateInfos);
        recyclerView.setAdapter(dayAdapter);

        return view;
    }

    public void release() {
    }

    /**
     * Called from the sign-in reply when the status is success, before the grid redraw is posted.
     */
    public interface SignCallback {
        void onSigned();
    }
}
