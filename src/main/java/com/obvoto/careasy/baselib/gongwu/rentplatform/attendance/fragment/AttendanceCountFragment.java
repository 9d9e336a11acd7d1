/*
 * Shows the signed-in user's attendance for one month on a calendar, plus the shifts of the
 * selected day in a list. On creation it binds the views, fills the header from stored user
 * preferences, scrolls the calendar to today and requests that month's data. A successful reply
 * refills modelList, colours working days on the calendar and shows the shifts for selectedDate.
 * Selecting a day only re-filters modelList, with no request, while a month change stores the new
 * year and month and requests again. year and month are shared by the request, the stale-reply
 * check in its callback and openStatistics.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.activity.AttendanceStatisticsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.adapter.AttendanceCountInfoAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceCountInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.util.CurrentDate;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.CircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日常考勤情况
 *
 */
public class AttendanceCountFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {

    /**
     * Every view lookup goes through this inflated root, so initView must run after inflation in
     * onCreateView.
     */
    private View rootView = null;

    private RecyclerView recyclerView = null;
    private AttendanceCountInfoAdapter adapter = null;

    private Context context = null;
    private ImageView headImage = null;
    private TextView nameText = null;
    private TextView deptText = null;
    private TextView dateText = null;//当前选择的日期
    private CalendarView calendarView = null;
    /**
     * The month currently shown, month being 1-based (1 to 12) as produced by CurrentDate and the
     * calendar callbacks; set in updateUserInfo and onMonthChange, and read when a reply arrives.
     */
    private int year;
    private int month;
    /**
     * The days of the last successfully loaded month; each successful reply clears and refills the
     * same list, so selection always filters the latest data.
     */
    private List<AttendanceCountInfoBean.ModelBean> modelList = new ArrayList<>();
    /**
     * Compared by exact string equality with each day's date, so its format must match the
     * server's; onCalendarSelect rewrites it zero-padded, e.g. month 3 and day 5 end in -03-05.
     */
    private String selectedDate = DateUtils2.getCurrentDate();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        rootView = inflater.inflate(R.layout.car_easy_attendance_count_fragment, container, false);

        // initView must come first because updateUserInfo writes into the views and scrolls
        // calendarView that it binds.
        initView();
        updateUserInfo();

        return rootView;
    }

    @Override
    protected void initView() {
        super.initView();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AttendanceCountInfoAdapter(R.layout.item_attendance_record);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_attendance_record, null);
        // The empty view shows whenever the adapter has no rows, e.g. after updateDailyShifts
        // finds no matching day and passes null.
        adapter.setEmptyView(emptyView);

        headImage = (ImageView) rootView.findViewById(R.id.img_head);
        nameText = (TextView) rootView.findViewById(R.id.txt_name);
        deptText = (TextView) rootView.findViewById(R.id.txt_dept);
        dateText = (TextView) rootView.findViewById(R.id.txt_date);
        calendarView = (CalendarView) rootView.findViewById(R.id.calendar_view);
        // Both listeners point at this fragment, which routes day picks to onCalendarSelect and
        // month switches to onMonthChange.
        calendarView.setOnCalendarSelectListener(this);//日历选中监听
        calendarView.setOnMonthChangeListener(this);//月份改变监听
    }


    private void updateUserInfo() {
        SharedPreferences share = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        String userName = share.getString("username", "");
        String realName = share.getString("applyUserRealName", "");
        String pic = share.getString("pic", "");
        // The group line is only set when the key exists; otherwise the layout's own text is kept.
        if (share.contains("nameAttendanceGroup")) {
            String organName = share.getString("nameAttendanceGroup", "");
            deptText.setText(getString(R.string.attendance_organ) + organName);
        }

        // The photo is loaded only when the stored value is neither empty nor the literal text
        // null; in every other case the default image is set directly.
        if (!TextUtils.isEmpty(pic) && !"null".equals(pic)) {
            Glide.with(this).load(pic.replace("https", "http"))
                    .placeholder(R.mipmap.car_easy_menu_img_about_normal)//设置加载中的图片
                    .error(R.mipmap.car_easy_menu_img_about_normal)//设置加载失败的图片
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new BitmapTransformation[]{new CircleTransform(getActivity())})
                    .into(headImage);
        } else {
            headImage.setImageResource(R.mipmap.car_easy_menu_img_about_normal);
        }
        // The real name is preferred; the login name is only a fallback when the real name is
        // empty.
        if (!JsonUtils.isEmpty(realName)) {
            nameText.setText(realName);
        } else {
            nameText.setText(userName);
        }
        CurrentDate date = new CurrentDate();
        year = date.getYear();
        month = date.getMonth();
        int day = date.getDay();
        // The calendar and the request both use today's year and month, so the first data loaded
        // matches the month on screen.
        calendarView.scrollToCalendar(year, month, day, false, true);
        loadAttendanceData();
    }

    //根据考勤结果标记日期,true正常，false异常
    private void setSchemeDates(List<AttendanceCountInfoBean.ModelBean> dateEntityList) {
        // A null list leaves the existing marks untouched rather than clearing them.
        if (dateEntityList != null) {
            Map<String, Calendar> map = new HashMap<>();
            int size = dateEntityList.size();
            for (int i = 0; i < size; i++) {
                AttendanceCountInfoBean.ModelBean info = dateEntityList.get(i);
                String date = info.getDate();
                // Dates without a dash are skipped; a dated entry must split into at least three
                // numeric parts, otherwise parseInt or the index throws, and the exception is
                // caught by the try in loadAttendanceData, which shows the system error message.
                if (date.contains("-")) {
                    String[] split = date.split("-");
                    int year = Integer.parseInt(split[0]);
                    int month = Integer.parseInt(split[1]);
                    int day = Integer.parseInt(split[2]);
                    // Non-working days get no mark, whatever their normal flag says.
                    if ("true".equals(info.getWorkDay())) {//只对工作日进行标记
                        if ("true".equals(info.getNormal())) {//考勤正常
                            // Keyed by the Calendar's toString, so a second entry for the same
                            // date replaces the first; the first colour marks normal days and the
                            // second marks every other working day.
                            map.put(createCalendar(year, month, day, 0xFF4897FF, "").toString(), createCalendar(year, month, day, 0xFF4897FF, ""));
                        } else {
                            map.put(createCalendar(year, month, day, 0xFFFF6040, "").toString(), createCalendar(year, month, day, 0xFFFF6040, ""));
                        }
                    }
                }
            }
            // The map holds only the working days of the current reply, built fresh on each call.
            calendarView.setSchemeDate(map);
        }
    }

    /**
     * Builds a calendar cell marker; colorId is an ARGB int and text is the scheme label, passed
     * as empty by setSchemeDates.
     */
    private Calendar createCalendar(int year, int month, int day, int colorId, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(colorId);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    private void loadAttendanceData() {
        Map<String, String> params = new HashMap<>();
        params.put("year", String.valueOf(year));
        params.put("month", String.valueOf(month));
        // Snapshots the month being requested, so the callback can tell whether the user has moved
        // on before the reply arrives.
        final int requestYear = year;
        final int requestMonth = month;
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> params) {
                // Discards stale replies: if month 3 is requested and the user switches to month
                // 4, the month 3 reply sees 3 != 4 and returns, and only the month 4 reply is
                // applied.
                if (requestYear != year || requestMonth != month) {
                    return;
                }
                try {
                    if (data != null) {
                        String result = (String) data.get("result");
                        String message = (String) data.get("message");
                        String model = (String) data.get("model");
                        // Anything other than the exact text success is treated as failure and
                        // shows the server's message.
                        if (!JsonUtils.isNullOrEmpty(result) && "success".equals(result)) {
                            TypeToken<List<AttendanceCountInfoBean.ModelBean>> typeToken = new TypeToken<List<AttendanceCountInfoBean.ModelBean>>() {
                            };
                            // Cleared before parsing, so if the model parses to null the list
                            // stays empty while the calendar marks and the shift list keep their
                            // previous content.
                            modelList.clear();
                            List<AttendanceCountInfoBean.ModelBean> dateList = JsonUtils.fromJson(model, typeToken);
                            if (dateList != null) {
                                modelList.addAll(dateList);
                                setSchemeDates(modelList);
                                //根据当前选择的日期获取信息
                                updateDailyShifts();
                                // The adapter is attached only after the first successful reply,
                                // and updateDailyShifts has already loaded the rows it will show.
                                recyclerView.setAdapter(adapter);
                            }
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
        task.execute(CarEasyApiConstants.userMonthAttendanceListUrl, params);
    }

    /**
     * Linear scan in which the first day whose date equals selectedDate wins; with no match, for
     * example while a new month's reply is still pending and modelList holds the previous month,
     * the list is cleared and the empty view shows.
     */
    private void updateDailyShifts() {
        int size = modelList.size();
        for (int i = 0; i < size; i++) {
            AttendanceCountInfoBean.ModelBean bean = modelList.get(i);
            if (selectedDate.equals(bean.getDate())) {
                List<AttendanceCountInfoBean.ModelBean.DailyShiftsBean> dailyShifts = bean.getDailyShifts();
                adapter.setNewData(dailyShifts);
                return;
            }
        }
        adapter.setNewData(null);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        // The listener is told the month and day before the label and selectedDate are updated.
        listener.onMonthChanged(month, day);
        // Builds the header label as year.MM.dd, a space, then 星期 and the weekday name from
        // getWeekString.
        StringBuilder builder = new StringBuilder();
        builder.append(year);
        builder.append(".");
        if (month < 10) {
            builder.append("0");
        }
        builder.append(month);
        builder.append(".");
        if (day < 10) {
            builder.append("0");
        }
        builder.append(day).append(" ").append("星期").append(getWeekString(calendar.getWeek()));
        dateText.setText(builder.toString());

        // Builds the same date as year-MM-dd, the form matched against each day's date in
        // updateDailyShifts.
        StringBuilder builder1 = new StringBuilder();
        builder1.append(year);
        builder1.append("-");
        if (month < 10) {
            builder1.append("0");
        }
        builder1.append(month);
        builder1.append("-");
        if (day < 10) {
            builder1.append("0");
        }
        builder1.append(day);
        selectedDate = builder1.toString();
        //根据选择的日期设置当日的班次信息
        updateDailyShifts();
    }

    /**
     * Every month switch triggers a new request; replies for a month no longer shown are ignored.
     */
    @Override
    public void onMonthChange(int year, int month) {
        this.year = year;
        this.month = month;
        loadAttendanceData();//月份改变需要即时重新加载数据
    }

    /**
     * Stays null until setListener is called; onCalendarSelect calls it on every day selection.
     */
    MonthChangeListener listener = null;

    public interface MonthChangeListener {
        void onMonthChanged(int month, int day);
    }

    public void setListener(MonthChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Maps the calendar's weekday index 0 to 6 onto string resources; any other value yields an
     * empty string, leaving the label ending in 星期.
     */
    private String getWeekString(int i) {
        String result = "";
        switch (i) {
            case 0:
                result = getString(R.string.attendance_count_week_zero);
                break;
            case 1:
                result = getString(R.string.attendance_count_week_one);
                break;
            case 2:
                result = getString(R.string.attendance_count_week_two);
                break;
            case 3:
                result = getString(R.string.attendance_count_week_three);
                break;
            case 4:
                result = getString(R.string.attendance_count_week_four);
                break;
            case 5:
                result = getString(R.string.attendance_count_week_five);
                break;
            case 6:
                result = getString(R.string.attendance_count_week_six);
                break;
        }
        return result;
    }

    /**
     * 打开统计信息界面.
     */
    public void openStatistics() {
        // Passes the displayed year and 1-based month as int extras named year and month.
        Intent intent = new Intent(context, AttendanceStatisticsActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        startActivity(intent);
    }

}
