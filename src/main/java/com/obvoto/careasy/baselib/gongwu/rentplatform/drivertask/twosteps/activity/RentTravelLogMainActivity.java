/*
 * Shows the travel log list for one rented order car and opens the add or edit screen for its
 * entries. start() puts orderCarId and orderId into the intent extras. onCreate sets up the views,
 * action bar and listeners, then onSaved reads the extras and calls RequestService. onResult
 * parses the server model, keeps startTime and hands the list to initAdapter, which fills the list
 * or shows the empty state. Each AddOrDeleteTravelLogEvent clears isEmptyGoAdd and reloads the
 * list, so an empty list opens the add screen automatically only on the first load.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.adapter.TravelLogAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.AddOrDeleteTravelLogEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.TravelLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 行程日志页面
 */
public class RentTravelLogMainActivity extends BaseActivity implements RequestTask.RequestCallback {

    /**
     * Hidden at the start of every response and shown again only when initAdapter receives a
     * non-empty list.
     */
    private RelativeLayout addLayout;
    private String orderCarId, orderId;
    private NoScrollListView travelList;
    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;
    private Button addButton;
    private String  startTime;
    /**
     * Backs the item click lookup by position. It is replaced only when a non-empty list arrives,
     * so it matches the adapter that is showing.
     */
    private List<TravelLogBean> travelLogLists = new ArrayList<>();
    /**
     * True until the first add or delete event. While true, an empty result opens the add screen
     * at once. After an event it stays false, so a delete that empties the list does not reopen
     * the add screen.
     */
    private boolean isEmptyGoAdd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_car_easy_travel_log);
        // Registered before the first request so that add or delete events from the add screen
        // always reach onReceiveEvent. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initActionBar();
        initListener();
        // Runs last because RequestService changes the visibility of views that initView looks up.
        onSaved();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onReceiveEvent(AddOrDeleteTravelLogEvent event) {
        // Fires on the main thread after the add screen reports a change. The list is reloaded
        // from the server rather than patched locally.
        isEmptyGoAdd = false;
        RequestService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 读取传入的订单参数并请求数据
     */
    private void onSaved() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Without extras no request is made, and orderCarId and orderId stay null.
            if (bundle != null) {
                orderCarId = bundle.getString("orderCarId");
                orderId = bundle.getString("orderId");
                RequestService();
            }
        }
    }

    /**
     * 打开此界面
     */
    public static void start(Context context, String orderCarId, String orderId) {
        // The extra keys must match the ones onSaved reads back.
        Intent intent = new Intent(context, RentTravelLogMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderCarId", orderCarId);
        bundle.putString("orderId", orderId);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * 初始化界面
     */
    private void initView() {
        addLayout = findViewById(R.id.rl_add);
        travelList = findViewById(R.id.elv_check);
        emptyView = findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) findViewById(R.id.linearLayout3);
        addButton = (Button) findViewById(R.id.add);
        // Sizes are converted from dp to pixels so the rounded, stroked background scales with
        // screen density.
        GradientDrawable addButtonBackground = ShapeUtils.createStrokedShape(0,
                getResources().getColor(R.color.bg),
                DensityUtils.dpToPx(this, 100),
                DensityUtils.dpToPx(this, 1),
                getResources().getColor(R.color.c3));
        addButton.setBackgroundDrawable(addButtonBackground);
}

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        actionBarTitle.setText(getResources().getString(R.string.travel_log));
        Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passing only DISPLAY_SHOW_CUSTOM replaces every other display option, so only the custom
        // title view with its back button is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * 监听事件
     */
    private void initListener() {
        // Tapping the network error layout or the empty view retries the request.
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestService();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestService();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startTime comes from the last successful response and is still null if no
                // response has arrived yet.
                RentAddTravelLogActivity.start(RentTravelLogMainActivity.this,startTime,orderCarId, orderId);
            }
        });
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RentAddTravelLogActivity.start(RentTravelLogMainActivity.this,startTime,orderCarId, orderId);
            }
        });

        travelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes travelLogLists, which holds the same entries that were passed
                // to the current adapter.
                if (travelLogLists != null && travelLogLists.size() != 0) {
                    RentAddTravelLogActivity.startWithTravelLog(RentTravelLogMainActivity.this,startTime, orderCarId, orderId, travelLogLists.get(i));
                }
            }
        });
    }


    /**
     * 访问服务器
     */
    private void RequestService() {
        // When offline, only the error layout is shown, and the list and empty views keep their
        // current state.
        if(NetworkUtil.isNetworkAvailable(this)) {
            // initIsShowEmpty(false) already hides emptyView and shows the list. The error layout
            // is hidden next so a retry clears it.
            initIsShowEmpty(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("orderCarId", orderCarId);
            RequestTask task = new RequestTask(RentTravelLogMainActivity.this, null);
            task.setLoadingType(0);
            task.setOnRequestResultListener(this);
            // Only orderCarId is sent. orderId is only passed on to the add screen.
            task.execute(CarEasyApiConstants.orderCarRouteListUrl, params);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理列表空状态
     *
     * @param flag true 空   false 非空
     */

    private void initIsShowEmpty(boolean flag) {
        if (flag) {
            emptyView.setVisibility(View.VISIBLE);
            travelList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            travelList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 访问服务器的回调
     */
    @Override
    public void onResult(Map<String, Object> response, Map<String, String> headers) {
        try {
            addLayout.setVisibility(View.GONE);
            String result= (String) response.get("result");
            String message= (String) response.get("message");
            // Any result other than exactly "success", including null or blank, takes the failure
            // branch.
            if (!JsonUtils.isBlank(result) && TextUtils.equals("success", result)) {
                // A missing or unparsable model on a success response throws into the catch below
                // and shows the generic system error toast.
                Map<String, Object> modeMap= JsonUtils.toMap((String) response.get("model"));
                // Read before the list so the add screen gets the start time even when the
                // list is empty.
                startTime = (String) modeMap.get("startTime");//开始时间
                // The list arrives as a JSON string inside the model and is parsed separately with
                // a TypeToken for the generic list type.
                String list= (String) modeMap.get("list");
                List<TravelLogBean> travelData = JsonUtils.fromJson(list, new TypeToken<List<TravelLogBean>>() {});
                initAdapter(travelData);
            } else {
                // On failure the empty view is shown, and the server message appears only when it
                // is not blank.
                initIsShowEmpty(true);
                if(!JsonUtils.isBlank(message)){
                    showToast(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any cast or parse error, for example a non-string model, lands here and shows the
            // generic system error text.
            showToast(getString(R.string.system_error));
        }
    }

    private void initAdapter(List<TravelLogBean> list) {
        // A null list and an empty list are handled the same way.
        if(list == null || list.size() == 0){
            initIsShowEmpty(true);
            if (isEmptyGoAdd) {
                // Uses the startTime just read in onResult, which runs before this method.
                RentAddTravelLogActivity.start(RentTravelLogMainActivity.this,startTime,orderCarId, orderId);
            }
        }else{
            travelLogLists.clear();
            travelLogLists.addAll(list);
            addLayout.setVisibility(View.VISIBLE);
            TravelLogAdapter travelLogAdapter = new TravelLogAdapter(this, list);
            travelList.setAdapter(travelLogAdapter);
        }
    }
}
