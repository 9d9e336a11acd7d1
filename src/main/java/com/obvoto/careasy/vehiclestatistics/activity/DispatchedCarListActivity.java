/*
 * Shows a searchable, sortable list of dispatched cars for the day range or month passed in
 * through start(). onCreate reads the start and end days, wires the header and search controls,
 * then calls loadData. loadData picks the month or range endpoint and sends a request whose reply
 * is delivered to onResult. onResult parses the model's carStatsInfoList into the shared
 * dispatchCars list that the adapter displays, switches between the list and the empty view, and
 * refreshes the sort arrow. Sort clicks, the search button and the keyboard search action all
 * re-run loadData with the current orderType and query text.
 */
package com.obvoto.careasy.vehiclestatistics.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.vehiclestatistics.R;
import com.obvoto.careasy.vehiclestatistics.adapter.DispatchCarAdapter;
import com.obvoto.careasy.vehiclestatistics.api.ApiUrls;
import com.obvoto.careasy.vehiclestatistics.bean.DispatchCarBean;
import com.obvoto.careasy.vehiclestatistics.fragment.UsageRateRuleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DispatchedCarListActivity extends BaseActivity
        implements View.OnClickListener,
        RequestTask.RequestCallback
{

    private Button searchButton;
    private AutoCompleteTextView queryInput;
    private ImageButton clearButton;

    // header
    private TextView rankNumText;
    private ImageView rankNumImage;
    private TextView usageRateText;


    // list view
    private ExtendedListView carListView;
    private DispatchCarAdapter carAdapter;

    /**
     * Day strings from the launching intent. startDay is expected in yyyy-MM-dd form, because the
     * month query reformats it from that pattern to yyyy-MM.
     */
    private String startDay;
    private String endDay;

    private String currentCarNo;
    /**
     * The adapter is given this same instance in setupAdapter, so onResult refills it in place
     * rather than replacing it.
     */
    private List<DispatchCarBean> dispatchCars = new ArrayList<>();
    /**
     * Sent as orderTypeStr on every request and starts as DESC, so the first load is descending.
     */
    private String orderType = "DESC";
    private LinearLayout emptyView;
    /**
     * Counts sort clicks from -1, so the first click makes it 0, which maps to ASC; each later
     * click alternates the order.
     */
    private int sortClickCount = -1;

    /**
     * Runs a query when the keyboard's search action fires and returns true to mark that event
     * handled; any other action returns false and is left to the default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                loadData();
                result = true;
            }
            return result;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_dispatched_car_list_activity);
        readIntentExtras();
        setupActionBar();
        bindViews();
        setupAdapter();
        // The first load uses the default DESC order.
        loadData();
    }


    private void readIntentExtras() {
        startDay = getIntent().getStringExtra("start_day");
        endDay = getIntent().getStringExtra("end_day");
    }

    private void setupActionBar() {

        // The custom back-and-title layout is installed only when an action bar exists; with none,
        // the activity just has no title bar.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTextView.setText(getString(R.string.statistics_dispatched_cars));

            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
    private void bindViews() {

        queryInput = (AutoCompleteTextView) findViewById(R.id.query);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        searchButton = (Button) findViewById(R.id.search);

        rankNumText = (TextView) findViewById(R.id.rank_num_tv);
        rankNumImage = (ImageView) findViewById(R.id.rank_num_image);
        usageRateText = (TextView) findViewById(R.id.usage_rate_tv);

        carListView = (ExtendedListView) findViewById(R.id.car_list_view);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        // The rank text and its arrow image both toggle sorting, and the usage-rate header opens
        // the rule dialog.
        rankNumText.setOnClickListener(this);
        rankNumImage.setOnClickListener(this);
        usageRateText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        queryInput.setHint(R.string.statistics_car_no_hint);
        queryInput.setOnEditorActionListener(editorActionListener);
    }
    
    private void setupAdapter() {
        carAdapter = new DispatchCarAdapter(this, dispatchCars);
        carListView.setAdapter(carAdapter);
    }

    // month mode queries a different endpoint with a month parameter
    private void loadData() {
        // The mode is read again on each load, so every reload, including those from sort and
        // search, follows the current setting.
        boolean isMonthMode = CommonUtils.isMonthMode();
        if (isMonthMode) {
            loadDispatchedCarsByMonth();
        } else {
            loadDispatchedCarsByRange();
        }
    }

    private void loadDispatchedCarsByRange() {
        Map<String, String> map = new HashMap<>();
        map.put("startTime", startDay);
        map.put("endTime", endDay);
        map.put("orderTypeStr", orderType);
        // The query text is captured when the request is sent. Both branches below put
        // carNoFilter, so an empty box sends an empty filter rather than omitting the key.
        currentCarNo = queryInput.getText().toString();
        if (!TextUtils.isEmpty(currentCarNo)) {
            map.put("carNoFilter", currentCarNo);
        } else {
            map.put("carNoFilter", "");
        }
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        task.setCallback(this);
        task.execute(ApiUrls.dispatcherCarStatsUrl, map);
    }

    private void loadDispatchedCarsByMonth() {
        Map<String, String> map = new HashMap<>();
        // Only the year and month of startDay are sent, and endDay is ignored in this mode.
        String month = DateUtils2.convertFormat(startDay, "yyyy-MM-dd", "yyyy-MM");
        map.put("month", month);
        map.put("orderTypeStr", orderType);
        currentCarNo = queryInput.getText().toString();
        if (!TextUtils.isEmpty(currentCarNo)) {
            // The month endpoint takes the filter under the key carNo instead of carNoFilter.
            map.put("carNo", currentCarNo);
        } else {
            map.put("carNo", "");
        }
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        task.setCallback(this);
        task.execute(ApiUrls.dispatcherCarStatsMvcUrl, map);
    }

    private void updateOrderType() {
        // Example: one click leaves sortClickCount at 0, giving ASC; two clicks leave it at 1,
        // giving DESC. This is called only after an increment, so the initial -1 never reaches the
        // switch.
        switch (sortClickCount % 2) {
            case 0:
                orderType = "ASC";
                break;
            case 1:
                orderType = "DESC";
                break;
            default:
                orderType = "DESC";
                break;
        }
    }

    /**
     * Called from onResult, so the arrow changes only after a successful reply, not at click time.
     */
    private void updateSortIcon() {
        switch (orderType) {
            case "ASC":
                rankNumImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_up);
                break;
            case "DESC":
                rankNumImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankNumImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
                break;
        }
    }

    /**
     * Keeps exactly one of the empty view and the list visible.
     */
    private void setEmptyState (boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        carListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both rank controls bump the counter, flip orderType and reload with the same query.
        if (v.getId() == R.id.rank_num_tv) {
            sortClickCount += 1;
            updateOrderType();
            loadData();
        } else if (v.getId() == R.id.rank_num_image) {
            sortClickCount += 1;
            updateOrderType();
            loadData();
        } else if (v.getId() == R.id.search) {
            loadData();
        } else if (v.getId() == R.id.search_clear) {
            // Clearing the box does not reload, so the list keeps its old rows until the next
            // search.
            queryInput.setText("");
        } else if (v.getId() == R.id.usage_rate_tv) {
            // Opens the usage-rate rule dialog under an empty fragment tag.
            UsageRateRuleDialog dialog = UsageRateRuleDialog.newInstance(false);
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Launch helper for callers. It stores the day range under the start_day and end_day keys that
     * readIntentExtras reads back.
     */
    public static void start (Context context, String startDay, String endDay) {
        Intent intent = new Intent(context, DispatchedCarListActivity.class);
        intent.putExtra("start_day", startDay);
        intent.putExtra("end_day", endDay);
        context.startActivity(intent);
    }
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> map) {
        try {
            // A missing key or unparsable payload throws into the catch below, which shows the
            // generic data-error toast. A non-success result shows the server's message instead.
            if ("success".equals(result.get("result").toString())) {
                Map<String, Object> modelMap = JsonUtils.jsonToMap(result.get("model").toString());
                if (modelMap == null) {
                    throw new IllegalStateException("modelMap is null");
                }
                List<DispatchCarBean> carList = JsonUtils.fromJson(modelMap.get("carStatsInfoList").toString(),
                        new TypeToken<List<DispatchCarBean>>() {}
                );
                // On a null or empty list dispatchCars is not cleared; the empty view hides the
                // old rows instead.
                if (carList == null || carList.size() == 0) {
                    setEmptyState(true);
                } else {
                    dispatchCars.clear();
                    dispatchCars.addAll(carList);
                    setEmptyState(false);
                }
                // Runs in both branches so the adapter redraws from whatever dispatchCars now
                // holds.
                if (carAdapter != null) {
                    carAdapter.notifyDataSetChanged();
                }
                updateSortIcon();
            } else {
                showToast(result.get("message").toString());
            }
        } catch (Exception e) {
            showToast(getString(R.string.data_exception));
        }
    }
}
