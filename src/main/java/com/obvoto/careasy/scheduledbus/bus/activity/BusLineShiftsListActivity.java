/*
 * Shows the shift list for one bus line, plus a rotating notice banner for that line. The line's
 * name and id arrive through the extras packed by start. onCreate reads those extras first, so the
 * title bar and both requests can use journeyName and journeyId. The shift query replies to this
 * activity's onResult, which fills shifts and switches between the list, no-data and no-network
 * layouts. The notice query's anonymous callback stores busLines and starts a background thread.
 * That thread posts message 199 every 3 seconds while running is true, and messageHandler then
 * advances marqueeView and index. onDestroy clears running so the loop stops at its next check.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.ActivityCollector;
import com.obvoto.careasy.scheduledbus.bus.adapter.ShiftAdapter;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineListBean;
import com.obvoto.careasy.scheduledbus.bus.bean.SingleShiftBean;
import com.obvoto.careasy.scheduledbus.bus.page.AutoVerticalScrollTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusLineShiftsListActivity extends BaseActivity implements RequestTask.RequestCallback{

    private String journeyName;
    private String journeyId;
    /**
     * Successful replies are appended with addAll, and the same list instance is handed to each
     * new ShiftAdapter.
     */
    private List<SingleShiftBean> shifts = new ArrayList<>();
    /**
     * Replaced as a whole by the notice reply. The handler and the banner click both index it with
     * index % size.
     */
    private List<BusLineListBean> busLines = new ArrayList<>();
    private ListView listView;
    private RelativeLayout noDataLayout;
    private RelativeLayout noNetLayout;
    private LinearLayout noticeLayout;
    private AutoVerticalScrollTextView marqueeView;
    /**
     * Written on the main thread and polled by the notice thread's loop condition.
     */
    private boolean running = true;
    /**
     * Counts banner rotations; with 3 notices, index 4 selects notice 4 % 3 = 1.
     */
    private int index = 0;

    /**
     * Built without an explicit Looper during field initialization, so it is tied to the main
     * thread; the notice thread's messages therefore update views on the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 199) {
                marqueeView.next();
                // Incremented before the lookup, because showNotice already displays notice 0, so
                // the first tick shows notice 1.
                index++;
                marqueeView.setText(busLines.get(index % busLines.size()).getTitle());
            }
        }
    };

    /**
     * The "name" and "id" keys here must match those read in readIntentExtras.
     */
    public static void start(Context context, String name, String id) {
        Intent starter = new Intent(context, BusLineShiftsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("id", id);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView, since it must
        // be set before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_bus_line_shift_list);
        readIntentExtras();
        initTitleBar();
        initViews();
        loadShiftList();
        onSaved();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
    }

    /**
     * Requests the notice list for this line, with showType SPEC_LINE, classLineId set to
     * journeyId and export NO; the reply is handled by the inline callback rather than by
     * onResult.
     */
    private void onSaved() {

        Map<String,String> map = new HashMap<>();
        map.put("showType", "SPEC_LINE");
        map.put("classLineId", journeyId);
        map.put("export", "NO");

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setDialogType(2);
        requestTask.execute(CarEasyApiConstants.queryNoticeListUrl, map);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> msg) {
                try {
                    if (null != result) {
                        String resultStr = (String) result.get("result");
                        String message = (String) result.get("message");
                        // Only a "success" result is parsed. The model is a JSON string whose
                        // pageDTO is another JSON string whose "list" holds the notices.
                        if (!JsonUtils.isEmptyOrNull(resultStr) && "success".equals(resultStr) ) {
                            //获取model对象
                            String model = (String) result.get("model");
                            Map<String, Object> modelMap = JsonUtils.jsonToMap(model);

                            String pageDTO = (String) modelMap.get("pageDTO");
                            if (!JsonUtils.isEmptyOrNull(pageDTO)) {
                                Map<String, Object> pageDTOMap = JsonUtils.jsonToMap(pageDTO);
                                String listString = (String) pageDTOMap.get("list");
                                TypeToken typeToken = new TypeToken<List<BusLineListBean>>() {};
                                List<BusLineListBean> noticeList = (List<BusLineListBean>) JsonUtils.fromJson(listString, typeToken);
                                busLines = noticeList;
                                showNotice(busLines);
                            }


                        } else if(!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                            CommonUtils.showToast(BusLineShiftsListActivity.this, message);
                        }
                    } else {
                        CommonUtils.showToast(BusLineShiftsListActivity.this, getResources().getString(R.string.system_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(BusLineShiftsListActivity.this, getResources().getString(R.string.system_error));
                }
            }
        });
    }

    private void showNotice(List<BusLineListBean> busLines) {
        // The banner and the rotation thread start only for a non-empty list; otherwise
        // noticeLayout keeps whatever visibility the layout gives it.
        if (busLines != null && busLines.size() > 0) {
            noticeLayout.setVisibility(View.VISIBLE);
            marqueeView.setText(busLines.get(0).getTitle());
            // The thread only sleeps and posts messages; all view changes happen in messageHandler
            // on the main thread.
            new Thread() {
                @Override
                public void run() {
                    while(running) {
                        SystemClock.sleep(3000);
                        messageHandler.sendEmptyMessage(199);
                    }
                }
            }.start();
        }
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Missing keys default to an empty string.
            journeyName = bundle.getString("name", "");
            journeyId = bundle.getString("id", "");
        } else {
            CommonUtils.showToastResource(this, R.string.bus_line_data_error);
            // finish() does not end onCreate, so the remaining setup still runs with journeyName
            // and journeyId unset.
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
        AlwaysMarqueeTextView titleTV = (AlwaysMarqueeTextView) findViewById(R.id.actionbar_title);
        // Falls back to the generic bus_line_details title when no line name was passed.
        titleTV.setText( TextUtils.isEmpty(StringDefaults.orEmpty(journeyName)) ? getResources().getString(R.string.bus_line_details) : journeyName);
        findViewById(R.id.station_customization_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineStationCustomizationActivity.start((Context) BusLineShiftsListActivity.this);
            }
        });
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_rl);
        noNetLayout = (RelativeLayout) findViewById(R.id.no_net_rl);
        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
        marqueeView = (AutoVerticalScrollTextView) findViewById(R.id.marquee_view);
        marqueeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same index % size as the handler, so the click opens the notice
                // currently shown.
                String noticeId = busLines.get(index % busLines.size()).getClassLineInfoFromId();
                BusLineNoticeDetailActivity.start(BusLineShiftsListActivity.this, noticeId);
            }
        });

    }

    /**
     * With a network connection and a non-empty id, sends the shift query with this activity as
     * callback. With a connection but no id, nothing changes. Without a connection, only the
     * no-network layout is shown.
     */
    private void loadShiftList() {
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            if (!TextUtils.isEmpty(StringDefaults.orEmpty(journeyId))) {
                Map<String,String> map = new HashMap<>();
                map.put("id", journeyId);
                RequestTask requestTask = new RequestTask(this, null);
                requestTask.setDialogType(0);
                requestTask.setCallback(this);
                requestTask.execute(CarEasyApiConstants.queryBusLineShiftUrl, map);
            }
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> msg) {
        try {
            // A null result or a missing key throws here and reaches the catch, which shows
            // data_exception.
            String res = result.get("result").toString();
            Object message = result.get("message");
            if ("success".equals(res)) {
                String modelStr = result.get("model").toString();
                Map<String,Object> model = JsonUtils.jsonToMap(modelStr);
                String shiftListStr = model.get("shiftDTOList").toString();
                List<SingleShiftBean> list = JsonUtils.fromJson(shiftListStr, new TypeToken<List<SingleShiftBean>>() {});
                if (list != null) {
                    // Every returned shift is stamped with this line's name, because the list is
                    // shown under that line.
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(journeyId))) {
                        for (SingleShiftBean bean : list) {
                            bean.setBusLineName(journeyName);
                        }
                    }
                    shifts.addAll(list);
                }
                // A new adapter is built on each success, and the empty-state views are then
                // derived from the accumulated shifts.
                initAdapter();
                updateEmptyState();
            } else {
                CommonUtils.showToast(this, message.toString());
            }
        } catch (Exception e) {
            CommonUtils.showToast(this, getString(R.string.data_exception));
        }
    }

    private void initAdapter() {
        ShiftAdapter adapter = new ShiftAdapter(this, shifts);
        listView.setAdapter(adapter);
    }

    /**
     * Always hides the no-network view, then shows either the no-data layout or the list depending
     * on whether shifts has entries.
     */
    private void updateEmptyState() {
        noNetLayout.setVisibility(View.GONE);
        if (shifts == null || shifts.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
