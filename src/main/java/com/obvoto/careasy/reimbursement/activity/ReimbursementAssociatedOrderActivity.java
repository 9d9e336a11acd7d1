/*
 * Reads the period, driver and application ids from its intent, builds its layout in code,
 * registers on the EventBus and then fetches the period's orders from the server. The orders list
 * is one final list shared with the adapter. Both the network callback and the AddFeeEvent handler
 * empty and refill it in place, then ask the adapter to refresh. The adapter reports the selected
 * count and fee total through SelectionListener. goOn passes the ticked orders and that total to
 * ReimbursementAuditActivity.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.adapter.AssociatedOrderAdapter;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.AddFeeEvent;
import com.obvoto.careasy.reimbursement.bean.AssociatedOrderBean;
import com.obvoto.careasy.reimbursement.calc.SelectionListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The driver's returned orders of the chosen period with their car fees: he ticks the orders to be
 * reimbursed, adds other costs to them and goes on to the summary, which submits the application.
 * With an applyId it edits that (sent back) application.
 */
public class ReimbursementAssociatedOrderActivity extends BaseActivity implements SelectionListener {

    /**
     * Final and handed to the adapter in buildViews, so its content is only ever cleared and
     * refilled, never swapped for a new list.
     */
    private final List<AssociatedOrderBean.OrderCarDTOListBean> orders = new ArrayList<>();
    private String date, driverName, startTime, endTime, applyId, applySn;
    private TextView summaryText;
    private AssociatedOrderAdapter adapter;
    /**
     * Holds the last total the adapter reported and stays 0.00 until the first report. goOn passes
     * it on unchanged.
     */
    private String total = "0.00";

    public static void launch(Context context, String date, String driverName, String startTime, String endTime,
                              String applyId, String applySn) {
        // Forwards its arguments unchanged, so both entry points build the same intent.
        start(context, date, driverName, startTime, endTime, applyId, applySn);
    }

    public static void start(Context context, String date, String driverName, String startTime, String endTime,
                             String applyId, String applySn) {
        Intent intent = new Intent(context, ReimbursementAssociatedOrderActivity.class);
        intent.putExtra("date", date);
        // The driver name travels under the key name, not driverName. onCreate reads it back under
        // that key, so the two must change together.
        intent.putExtra("name", driverName);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("applyId", applyId);
        intent.putExtra("applySn", applySn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        driverName = intent.getStringExtra("name");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        applyId = intent.getStringExtra("applyId");
        applySn = intent.getStringExtra("applySn");
        setTitle(R.string.reimbursement_apply);
        // buildViews must come first: it creates adapter and summaryText, which the load callback
        // and onReceiveEvent use.
        buildViews();
        EventBus.getDefault().register(this);
        loadOrders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so events posted after the screen is gone are not
        // delivered to it.
        EventBus.getDefault().unregister(this);
    }

    private void buildViews() {
        // 12 dp in pixels, truncated by the cast: density 2.0 gives 24 px, and 2.625 gives 31
        // (31.5 cut down).
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(pad, pad, pad, pad);
        ImageView selectAll = new ImageView(this);
        selectAll.setId(R.id.iv_selector_all);
        header.addView(selectAll);
        TextView title = new TextView(this);
        title.setText(StringDefaults.orEmpty(driverName) + "  " + StringDefaults.orEmpty(date));
        title.setPadding(pad, 0, 0, 0);
        header.addView(title);
        root.addView(header);
        ListView listView = new ListView(this);
        // The adapter gets the orders list itself, the select-all image and this activity as
        // selection listener. The image's click handler also comes from the adapter.
        adapter = new AssociatedOrderAdapter(this, orders, selectAll);
        adapter.setSelectionListener(this);
        selectAll.setOnClickListener(adapter.getClickListener());
        listView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take whatever height the header and bottom bar
        // leave.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bottom = new LinearLayout(this);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        summaryText = new TextView(this);
        summaryText.setPadding(pad, 0, pad, 0);
        bottom.addView(summaryText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button next = new Button(this);
        next.setId(R.id.submit_tv);
        next.setText(R.string.reimbursement_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOn();
            }
        });
        bottom.addView(next);
        root.addView(bottom);
        setContentView(root);
    }

    private void loadOrders() {
        // Driver and organ ids come from the user_info_car preferences. A missing key is sent as
        // an empty string, not left out.
        SharedPreferences preferences = CommonUtils.getPreferences(this, "user_info_car");
        Map<String, String> params = new HashMap<>();
        params.put("driverUserId", preferences.getString("applyUserId", ""));
        params.put("organId", preferences.getString("organid", ""));
        params.put("startTime", StringDefaults.orEmpty(startTime));
        params.put("endTime", StringDefaults.orEmpty(endTime));
        params.put("applyId", StringDefaults.orEmpty(applyId));
        RequestTask task = new RequestTask(this, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                // Any result other than the exact string success shows the message and leaves the
                // current list as it was. String.valueOf turns a missing message into the text
                // null.
                if (!"success".equals(result.get("result"))) {
                    showToast(String.valueOf(result.get("message")));
                    return;
                }
                // The model's orderCarDTOList is cast to String, so it must arrive as JSON text.
                // When it is empty, [] is parsed instead, so the parser always gets a valid array.
                String list = (String) JsonUtils.parseMap(result.get("model")).get("orderCarDTOList");
                List<AssociatedOrderBean.OrderCarDTOListBean> rows = JsonUtils.fromJson(JsonUtils.isEmpty(list) ? "[]" : list,
                        new TypeToken<List<AssociatedOrderBean.OrderCarDTOListBean>>() {
                        });
                orders.clear();
                orders.addAll(rows);
                // An empty result still refreshes the adapter below, so rows from an earlier load
                // disappear.
                if (orders.isEmpty()) {
                    showToast(getString(R.string.no_data));
                }
                // The adapter's selection refresh runs on the new rows before the redraw is
                // requested.
                adapter.refreshSelection(orders);
                adapter.notifyDataSetChanged();
            }
        });
        task.execute(DriverReimbursementUrls.findReturnOrderAndCarAndFeeUrl, params);
    }

    /** The fee editor gives back the orders with their added costs. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddFeeEvent event) {
        // A null payload leaves the current rows untouched.
        if (event.getData() == null) {
            return;
        }
        // The data is copied before orders is cleared. If the event carried the orders list
        // itself, clearing first would empty the data too.
        List<AssociatedOrderBean.OrderCarDTOListBean> data = new ArrayList<>(event.getData());
        orders.clear();
        orders.addAll(data);
        adapter.refreshSelection(orders);
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty; the select-all image was handed to the adapter in buildViews.
     */
    @Override
    public void onSelectionChanged(boolean allSelected) {
    }

    @Override
    public void onTotalChanged(String count, String totalFee) {
        total = totalFee;
        // For example, 2 of 5 orders totalling 150.00 shows 2 / 5   150.00 followed by the
        // currency text.
        summaryText.setText(count + " / " + orders.size() + "   " + totalFee + getString(R.string.yuan));
    }

    private void goOn() {
        List<AssociatedOrderBean.OrderCarDTOListBean> chosen = new ArrayList<>();
        // Chosen orders keep list order. An order counts only if its select flag is set when Next
        // is tapped.
        for (AssociatedOrderBean.OrderCarDTOListBean order : orders) {
            if (order.isSelect()) {
                chosen.add(order);
            }
        }
        // With nothing ticked, the user gets a prompt and stays on this screen.
        if (chosen.isEmpty()) {
            showToast(getString(R.string.reimbursement_select_order));
            return;
        }
        // Passes the stored total instead of summing the chosen orders, so it relies on the
        // adapter's last report matching the current selection.
        ReimbursementAuditActivity.launch(this, chosen, date, driverName, total, startTime, endTime,
                StringDefaults.orEmpty(applyId), StringDefaults.orEmpty(applySn), "", "");
    }
}
