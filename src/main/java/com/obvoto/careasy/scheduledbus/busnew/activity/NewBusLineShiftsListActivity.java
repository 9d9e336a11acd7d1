/*
 * Shows the shift timetable for one scheduled bus line, with rotating notices and an optional
 * buy-ticket button. The line arrives in the intent either as full JSON or as a name/id pair, and
 * only the JSON form supplies cycles, fares and the temporary flag. Regular lines let the user
 * pick a weekday cycle, while temporary lines pick a dated cycle through a calendar dialog. Every
 * cycle change sets selectedCycle and calls loadShiftsOfCycle, whose response lands in onResult
 * and refills shiftList for SingleShiftAdapter. onCreate must run readIntent before the view
 * setup, because that setup reads busLineBean and temporaryLine.
 */
package com.obvoto.careasy.scheduledbus.busnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.ActivityCollector;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineNoticeDetailActivity;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineStationCustomizationActivity;
import com.obvoto.careasy.scheduledbus.bus.adapter.SingleShiftAdapter;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineListBean;
import com.obvoto.careasy.scheduledbus.bus.page.AutoVerticalScrollTextView;
import com.obvoto.careasy.scheduledbus.busnew.adapter.WeekAdapter;
import com.obvoto.careasy.scheduledbus.busnew.constant.ScheduledBusUrls;
import com.obvoto.careasy.scheduledbus.busnew.bean.LineCycle;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewBusLineBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewSingleShiftBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.SingleShiftListModel;
import com.obvoto.careasy.scheduledbus.busnew.helpers.WeekdayUtils;
import com.obvoto.careasy.scheduledbus.view.shiftscalendar.CalendarDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* 线路详情页面
 *
 */

public class NewBusLineShiftsListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RequestTask.RequestCallback, CalendarDialog.DateSelectListener {


        /**
         * Starts the page from the line's JSON. Only this entry sets busLineJson, which the buy
         * button and the shift detail page receive, and only this path can show the buy layout or
         * load cycles.
         */
        public static void startWithBean(Context context, String busLineBean) {
                Intent intent = new Intent(context, NewBusLineShiftsListActivity.class);
                intent.putExtra("bus_line_bean", busLineBean);
                context.startActivity(intent);
        }


        /**
         * Starts the page with just a name and an id. busLineBean stays null, so the buy layout is
         * hidden and no cycle or shift request is made, but notices are still requested for this
         * id.
         */
        public static void startWithNameId(Context context, String lineName, String lineBaseId) {
                Intent intent = new Intent(context, NewBusLineShiftsListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", lineName);
                bundle.putString("id", lineBaseId);
                intent.putExtras(bundle);
                context.startActivity(intent);
        }

        /** 线路名称 **/
        private String lineName;
        /** 线路id **/
        private String lineBaseId;

        /**
         * True only when the parsed bean's temporaryType is exactly "TEMPORARY". It selects the
         * date-based layout over the weekday layout.
         */
        private boolean temporaryLine = false;

        /** 传递过来的线路json **/
        private String busLineJson;

        /**
         * Null when the page was started through startWithNameId.
         */
        private NewBusLineBean busLineBean;

        private ListView listView;
        /** 列表适配器 **/
        SingleShiftAdapter shiftAdapter;
        /** 所有班次列表 **/
        private List<NewSingleShiftBean> shiftList = new ArrayList<>();
        private RelativeLayout noDataLayout;
        private RelativeLayout noNetLayout;

        /** 通知列表 **/
        private List<BusLineListBean> busLineList = new ArrayList<>();

        /** 通知容器 **/
        private LinearLayout noticeLayout;
        /** 播放通知的控件 **/
        private AutoVerticalScrollTextView marqueeView;
        /** 通知下标 **/
        private int noticeIndex = 0;
        /** 立即购票 **/
        private BigButton buyTicketButton;

        private ConstraintLayout buyTicketLayout;
        private ConstraintLayout normalLayout;
        private TextView alertText;

        private RecyclerView weekRecycler;

        private ConstraintLayout tempLayout;
        private TextView shiftsDateText;
        private TextView calendarText;
        private TextView dateAlertText;

        /**
         * Content string of each cycle, in the same order as getLineCirculContentList, so an index
         * here is also an index into that list.
         */
        private List<String> weekContents = new ArrayList<>();

        /** 周循环adapter **/
        private WeekAdapter weekAdapter;

        /** 当前选中的周期 **/
        private LineCycle selectedCycle;

        /**
         * Filled only by initTempCycle and keyed by each cycle's content. onDateConfirmed looks
         * its argument up here, and the calendar dialog receives this whole map as JSON.
         */
        private Map<String, LineCycle> cycleMap = new HashMap<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                // A window feature request has to happen before setContentView, or Android throws.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                ActivityCollector.getInstance().addActivity(this);
                super.onCreate(savedInstanceState);
                setContentView(R.layout.car_easy_bus_line_shift_list);
                // Must come first: initTitleBar needs lineName, and initViews needs busLineBean
                // and temporaryLine.
                readIntent();
                initTitleBar();
                initViews();
                initListAdapter();
                // Requests the notices independently of the shift request that initViews may
                // already have started.
                onSaved();

                //百度统计
                StatService.onEvent(this, "goBusLine", lineName);

        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                if (marqueeView != null) {
                        // noticeRunnable reposts itself every 3 seconds, so without this removal
                        // it keeps running on a destroyed page.
                        marqueeView.removeCallbacks(noticeRunnable);
                }
        }

        /**
         * Uses the notice URL that matches the login state and filters by SPEC_LINE and this
         * line's id. The response nests the list as model, then pageDTO, then list. A null map or
         * an exception shows a system error toast, while a non-success result is silently ignored.
         */
        private void onSaved() {
                String url;
                //请求通知信息
                if (!CommonUtils.isLoggedIn()) {
                        url = ScheduledBusUrls.noticeListUrl;
                } else {
                        url = CarEasyApiConstants.queryNoticeListUrl;
                }
                Map<String, String> params = new HashMap<>();
                params.put("showType", "SPEC_LINE");
                params.put("classLineId", lineBaseId);
                params.put("export", "NO");
                RequestTask requestTask = new RequestTask(this, null);
                requestTask.setRequestType(2);
                requestTask.execute(url, params);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> map, Map<String, String> map1) {
                                try {
                                        if (null != map) {
                                                String result = (String) map.get("result");
                                                String message = (String) map.get("message");
                                                if (!JsonUtils.isEmptyString(result) && "success".equals(result)) {
                                                        //正常
                                                        Map modelMap = JsonUtils.parseMap((String) map.get("model"));
                                                        String pageDTO = (String) modelMap.get("pageDTO");
                                                        if (!JsonUtils.isEmptyString(pageDTO)) {
                                                                Map pageMap = JsonUtils.parseMap(pageDTO);
                                                                String list = (String) pageMap.get("list");
                                                                TypeToken<List<BusLineListBean>> dataType = new TypeToken<List<BusLineListBean>>() {
                                                                };
                                                                // Replaces the field that noticeRunnable and the
                                                                // marquee click both index into.
                                                                busLineList = (List) JsonUtils.fromJson(list, dataType);
                                                                showNotices(busLineList);
                                                        }
                                                }

                                        } else {
                                                //返回为空
                                                CommonUtils.showToast(NewBusLineShiftsListActivity.this, getResources().getString(R.string.system_error));
                                        }
                                } catch (Exception e) {
                                        e.printStackTrace();
                                        CommonUtils.showToast(NewBusLineShiftsListActivity.this, getResources().getString(R.string.system_error));
                                }
                        }
                });
        }

        /**
         * Does nothing for a null or empty list, leaving the notice bar untouched. Otherwise it
         * shows the first title at once, and the runnable moves to the next one after 3000 ms.
         */
        private void showNotices(List<BusLineListBean> busLineList) {
                if (busLineList != null && busLineList.size() > 0) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        marqueeView.setText(busLineList.get(0).getTitle());
                        marqueeView.postDelayed(noticeRunnable, 3000);
                }
        }

        /**
         * If the intent has JSON, name, id and temporary flag all come from the parsed bean.
         * Otherwise name and id come from separate extras, and either may be null.
         */
        private void readIntent() {
                Intent intent = getIntent();
                if (null != intent) {
                        busLineJson = intent.getStringExtra("bus_line_bean");
                        if (null != busLineJson) {
                                Gson gson = JsonUtils.getGson();
                                busLineBean = gson.fromJson(busLineJson, NewBusLineBean.class);
                                lineName = busLineBean.getName();
                                lineBaseId = busLineBean.getLineBaseId();
                                temporaryLine = "TEMPORARY".equals(busLineBean.getTemporaryType());
                        } else {
                                lineName = intent.getStringExtra("name");
                                lineBaseId = intent.getStringExtra("id");
                        }
                } else {
                        CommonUtils.showToastRes(this, R.string.bus_line_data_error);
                        finish();
                }
        }

        private void initTitleBar() {
                findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                onBackPressed();
                        }
                });
                AlwaysMarqueeTextView textView = findViewById(R.id.actionbar_title);
                // Falls back to the generic title when lineName is null or empty.
                textView.setText(TextUtils.isEmpty(StringDefaults.orEmpty(lineName))
                        ? getResources().getString(R.string.bus_line_details) : lineName);
                findViewById(R.id.station_customization_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                BusLineStationCustomizationActivity.start((Context) NewBusLineShiftsListActivity.this);
                        }
                });
        }

        private void initViews() {
                listView = findViewById(R.id.list_view);
                noDataLayout = findViewById(R.id.no_data_rl);
                noNetLayout = findViewById(R.id.no_net_rl);
                //通知栏
                noticeLayout = findViewById(R.id.ll_notice);
                marqueeView = findViewById(R.id.marquee_view);
                buyTicketButton = findViewById(R.id.button);
                buyTicketLayout = findViewById(R.id.buy_ticket_layout);
                normalLayout = findViewById(R.id.normal_layout);
                alertText = findViewById(R.id.alert_tv);
                weekRecycler = findViewById(R.id.week_recycler);
                tempLayout = findViewById(R.id.temp_layout);
                shiftsDateText = findViewById(R.id.shifts_date_tv);
                calendarText = findViewById(R.id.calendar_tv);
                dateAlertText = findViewById(R.id.date_alert_tv);
                calendarText.setOnClickListener(this);
                buyTicketButton.setOnClickListener(this);
                marqueeView.setOnClickListener(this);

                // The buy layout becomes visible only if all of these hold: the bean exists,
                // isBuyTicket is "YES", and fares parses to a non-zero decimal. Every other case
                // hides it.
                if (null != busLineBean) {
                        if ("YES".equals(busLineBean.getIsBuyTicket())) {
                                //可以购票
                                String fares = busLineBean.getFares();
                                if (!TextUtils.isEmpty(fares)) {
                                        try {
                                                BigDecimal b = new BigDecimal(fares);
                                                // compareTo ignores scale, so "0" and "0.00" both
                                                // count as free. BigDecimal.equals would treat
                                                // "0.00" as different from ZERO. For example, "0.00"
                                                // hides the layout, "5" shows it, and "abc" hides it
                                                // through the NumberFormatException branch.
                                                if (b.compareTo(BigDecimal.ZERO) == 0) {
                                                        //价格为0
                                                        buyTicketLayout.setVisibility(View.GONE);
                                                } else {
                                                        buyTicketLayout.setVisibility(View.VISIBLE);
                                                }
                                        } catch (NumberFormatException e) {
                                                buyTicketLayout.setVisibility(View.GONE);
                                        }
                                } else {
                                        buyTicketLayout.setVisibility(View.GONE);
                                }
                        } else {
                                buyTicketLayout.setVisibility(View.GONE);
                        }
                } else {
                        buyTicketLayout.setVisibility(View.GONE);
                }
                if (temporaryLine) {
                        tempLayout.setVisibility(View.VISIBLE);
                        normalLayout.setVisibility(View.GONE);
                        initTempCycle();
                } else {
                        tempLayout.setVisibility(View.GONE);
                        normalLayout.setVisibility(View.VISIBLE);
                        initWeekCycle();
                }
        }

        /**
         * 初始化常规线路周期
         */
        private void initWeekCycle() {
                // Returns without touching the list or empty-state views when there are no cycles.
                if (null == busLineBean || null == busLineBean.getLineCirculContentList()
                        || busLineBean.getLineCirculContentList().isEmpty()) {
                        return;
                }
                List<LineCycle> cycles = busLineBean.getLineCirculContentList();
                for (LineCycle cycle : cycles) {
                        weekContents.add(cycle.getContent());
                }
                // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. getWeekName must turn
                // it into the same text used in the cycle contents, or contains never matches.
                int currentWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                String weekCurrent = WeekdayUtils.getWeekName(currentWeek);
                String selectedWeek;
                if (weekContents.contains(weekCurrent)) {
                        alertText.setText(getString(R.string.scheduledbus_today_have, weekCurrent));
                        selectedWeek = weekCurrent;
                } else {
                        // Falls back to another day chosen by WeekdayUtils from weekContents. The
                        // index check below also covers a result that isn't in the list.
                        selectedWeek = WeekdayUtils.nextAvailableWeek(0, currentWeek, weekContents);
                        alertText.setText(getString(R.string.scheduledbus_today_not_have, weekCurrent));
                }
                // The index found in weekContents is valid in cycles because both lists share one
                // order. -1 means nothing matched, and the empty state is shown instead.
                int selectPos = weekContents.indexOf(selectedWeek);
                if (selectPos >= 0 && selectPos < cycles.size()) {
                        selectedCycle = cycles.get(selectPos);
                        loadShiftsOfCycle();
                } else {
                        refreshEmptyState();
                }
                // The adapter gets selectedWeek so it can mark the day chosen above.
                weekAdapter = new WeekAdapter(busLineBean.getLineCirculContentList(), selectedWeek);
                weekAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Swaps the cycle and reloads. shiftList keeps the old day's
                                // shifts until the new response arrives.
                                selectedCycle = weekAdapter.getLine(position);
                                loadShiftsOfCycle();
                        }
                });
                weekRecycler.setAdapter(weekAdapter);
        }


        /**
         * 初始化临时线路周期
         */
        private void initTempCycle() {
                // Treats each cycle's content as a "yyyy-MM-dd" date. Selection prefers today;
                // otherwise it takes the first later date in list order, which is the earliest
                // only if the list is sorted; otherwise there is no selection and the empty state
                // shows.
                if (null == busLineBean || null == busLineBean.getLineCirculContentList()
                        || busLineBean.getLineCirculContentList().isEmpty()) {
                        return;
                }
                List<LineCycle> cycles = busLineBean.getLineCirculContentList();
                LineCycle selectedCylce = null;
                //是否已找到今天之后的第一个日期
                boolean canSelectCal = false;
                Calendar current = Calendar.getInstance();
                // currentDateStr is in the key format of cycleMap, and todayStr is only for
                // display.
                String currentDateStr = DateUtils2.format("yyyy-MM-dd", current.getTime());
                String todayStr = DateUtils2.format("MM月dd日", current.getTime());
                String nextDate = null;
                for (LineCycle cycle : cycles) {
                        cycleMap.put(cycle.getContent(), cycle);
                        if (!canSelectCal) {
                                // The strict ">" excludes today, so nextDate is always a future
                                // day. It is taken once, from the first matching cycle, and later
                                // cycles are still added to the map.
                                if (DateUtils2.toMillis(cycle.getContent()) > DateUtils2.toMillis(currentDateStr)) {
                                        nextDate = cycle.getContent();
                                        canSelectCal = true;
                                }
                        }
                }
                if (cycleMap.containsKey(currentDateStr)) {
                        selectedCylce = cycleMap.get(currentDateStr);
                        //在告警下面显示文字
                        dateAlertText.setText(getString(R.string.scheduledbus_today_have, todayStr));
                        shiftsDateText.setText(getString(R.string.scheduledbus_now_shifts, todayStr));
                } else if (null != nextDate) {
                        selectedCylce = cycleMap.get(nextDate);
                        dateAlertText.setText(getString(R.string.scheduledbus_today_not_have, todayStr));
                        String nextDateStr = DateUtils2.convertFormat(nextDate, "yyyy-MM-dd", "MM月dd日");
                        shiftsDateText.setText(getString(R.string.scheduledbus_now_shifts, nextDateStr));
                } else {
                        //没有符合条件的日期
                        dateAlertText.setText(getString(R.string.scheduledbus_today_not_have, todayStr));
                        // With no usable date, the header shows the label with an empty date.
                        shiftsDateText.setText(getString(R.string.scheduledbus_now_shifts, ""));
                }

                // Only a found cycle becomes selectedCycle. Otherwise the field keeps its earlier
                // value, which is null on first setup.
                if (null != selectedCylce) {
                        selectedCycle = selectedCylce;
                        loadShiftsOfCycle();
                } else {
                        refreshEmptyState();
                }
        }

        /**
         * Does nothing when no cycle is selected or lineBaseId is empty; in the empty-id case no
         * view state changes either. Without a network, only the no-network layout shows.
         * Otherwise it requests shifts for this line and cycle, and the answer arrives in
         * onResult.
         */
        private void loadShiftsOfCycle() {
                if (null == selectedCycle) {
                        return;
                }
                if (NetworkUtil.isNetworkAvailable((Context) this)) {
                        if (!TextUtils.isEmpty(StringDefaults.orEmpty(lineBaseId))) {
                                Map<String, String> mapParams = new HashMap<>();
                                mapParams.put("lineBaseId", lineBaseId);
                                mapParams.put("lineCirculId", selectedCycle.getLineCirculId());
                                RequestTask requestTask = new RequestTask(this, null);
                                requestTask.setRequestType(0);
                                requestTask.setCallback(this);
                                requestTask.execute(CarEasyApiConstants.busLineShiftListUrl, mapParams);
                        }
                } else {
                        noNetLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                }
        }

        @Override
        public void onResult(Map<String, Object> resultMap, Map<String, String> params) {
                try {
                        String result = resultMap.get("result").toString();
                        String message = resultMap.get("message").toString();
                        if ("success".equals(result)) {
                                String json = resultMap.get("model").toString();

                                SingleShiftListModel shiftListModel = JsonUtils.fromJson(json, SingleShiftListModel.class);
                                List<NewSingleShiftBean> lists = shiftListModel.getList();
                                // Ends up as the index of the last shift flagged isOverTime "YES",
                                // since later matches overwrite earlier ones. With flags NO, YES,
                                // YES, NO it becomes 2, and with no flag it stays 0, the top.
                                int overTimePos = 0;
                                if (null != lists) {
                                        int pos = 0;
                                        Iterator<NewSingleShiftBean> iterator = lists.iterator();
                                        while (iterator.hasNext()) {
                                                NewSingleShiftBean bean = iterator.next();
                                                // Stamps the line name onto each shift only when one
                                                // is known, keeping whatever name the server sent
                                                // otherwise.
                                                if (!TextUtils.isEmpty(StringDefaults.orEmpty(lineName))) {
                                                        bean.setBusLineName(lineName);
                                                }
                                                if ("YES".equals(bean.getIsOverTime())) {
                                                        overTimePos = pos;
                                                }
                                                pos++;
                                        }
                                        // Refilled in place, keeping the same list instance that
                                        // initListAdapter handed to SingleShiftAdapter. A null
                                        // list from the server leaves the previous shifts in
                                        // place.
                                        shiftList.clear();
                                        shiftList.addAll(lists);
                                }
                                if (shiftAdapter != null) {
                                        shiftAdapter.notifyDataSetChanged();
                                }
                                if (!shiftList.isEmpty()) {
                                        // Scrolls so the chosen over-time shift is at the top of
                                        // the list.
                                        listView.setSelection(overTimePos);
                                }
                                refreshEmptyState();
                        } else {
                                CommonUtils.showToast(this, message);
                        }
                } catch (Exception e) {
                        LogUtils.logError("NewBusLineShiftsListActivity", "postFormComplete: ", e);
                        CommonUtils.showToast(this, getString(R.string.data_exception));
                }
        }

        private void initListAdapter() {
                // Built from the shiftList instance that onResult later refills in place.
                shiftAdapter = new SingleShiftAdapter(this, shiftList);
                listView.setOnItemClickListener(this);
                listView.setAdapter(shiftAdapter);
        }

        /**
         * Hides the no-network layout, then shows either the empty view or the list, depending on
         * whether shiftList has entries.
         */
        private void refreshEmptyState() {
                noNetLayout.setVisibility(View.GONE);
                if (null == shiftList || shiftList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                } else {
                        noDataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Needs a selected cycle, because its lineCirculId goes to the detail page.
                if (null == shiftAdapter || null == selectedCycle) {
                        return;
                }
                NewSingleShiftBean shiftBean = shiftAdapter.getShift(position);
                // Clears the shift's lineTrackAppList before it is passed on to the detail page.
                shiftBean.setLineTrackAppList(null);
                // busLineJson is null when the page came from startWithNameId.
                NewBusLineShiftsDetailsActivity.start(this, shiftBean, busLineJson, selectedCycle.getLineCirculId());

        }

        /** 轮播通知 **/
        private Runnable noticeRunnable = new Runnable() {
                @Override
                public void run() {
                        // noticeIndex grows without bound, and the modulo wraps it. With 3
                        // notices, indexes 1, 2, 3 show items 1, 2, 0. The runnable is only posted
                        // by showNotices after it checks the list is non-empty.
                        if (null != marqueeView) {
                                marqueeView.next();
                                noticeIndex++;
                                marqueeView.setText(busLineList.get(noticeIndex % busLineList.size()).getTitle());
                                marqueeView.postDelayed(noticeRunnable, 3000);
                        }

                }
        };

        @Override
        public void onClick(View v) {
                if (v.getId() == R.id.button) {
                        if (null != busLineJson) {
                                //购票
                                BusLineBuyTicketActivity.start(this, busLineJson);
                        }
                } else if (v.getId() == R.id.marquee_view) {
                        //跳转到详情
                        BusLineNoticeDetailActivity.start(this, busLineList.get(
                                noticeIndex % busLineList.size()).getClassLineInfoFromId());

                } else if (v.getId() == R.id.calendar_tv) {
                        CalendarDialog dialog = CalendarDialog.newInstance(new Gson().toJson(cycleMap), new Gson().toJson(selectedCycle));
                        dialog.show(getFragmentManager(), "");
                }
        }

        @Override
        public void onDateConfirmed(String lineCirculId) {
                selectedCycle = cycleMap.get(lineCirculId);
                String dateStr = DateUtils2.convertFormat(selectedCycle.getContent(), "yyyy-MM-dd", "MM月dd日");
                shiftsDateText.setText(getString(R.string.scheduledbus_now_shifts, dateStr));
                loadShiftsOfCycle();
        }
}
