/*
 * Loads the driver's reimbursable orders for the period from the server and keeps them in two
 * parallel lists: the orders, and their tick states at the same index. It shows them in a ListView
 * built in code and passes the ticked ones, with their summed fee, on to the audit screen. A row's
 * button opens the fee editor; a RentAddFeeEvent from the bus replaces the order list and ticks
 * the orders marked as edited. onCreate reads the extras and builds the views before it registers
 * and loads, because the load callback and the event handler both use adapter and summaryText.
 * Each change to the lists is followed by notifyDataSetChanged and updateSummary, so the rows and
 * the count and total line agree.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.RentAddFeeEvent;
import com.obvoto.careasy.reimbursement.bean.RentAssociatedOrderBean;
import com.obvoto.careasy.reimbursement.bean.RentConfingBean;
import com.obvoto.careasy.reimbursement.calc.FeeCalculator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The driver's finished orders of the chosen period: he ticks the orders to be reimbursed, adds
 * their costs (the unit's fee items, with amounts and receipt counts) and goes on to the summary,
 * which submits the application. With an applyId it edits that application.
 */
public class RentReimbursementAssociatedOrderActivity extends BaseActivity {

    /**
     * Parallel to chosen: chosen.get(i) is the tick state of orders.get(i). total(),
     * chosenOrders() and the row binding index chosen by positions in orders, so both lists must
     * keep the same length.
     */
    private final List<RentAssociatedOrderBean> orders = new ArrayList<>();
    private final List<Boolean> chosen = new ArrayList<>();
    /**
     * The unit's fee items given by the caller, which copyConfig uses as templates for orders that
     * arrive without items; it may be null.
     */
    private List<RentConfingBean> configList;
    private String date, driverName, startTime, endTime, applyId, applySn;
    private TextView summaryText;
    private OrderAdapter adapter;

    /**
     * Delegates unchanged to start with the same arguments.
     */
    public static void launch(Context context, String date, String driverName, String startTime, String endTime,
                              String applyId, String applySn, List<RentConfingBean> configList) {
        start(context, date, driverName, startTime, endTime, applyId, applySn, configList);
    }

    /**
     * The driver name is stored under the key "name", which onCreate reads back. configList is
     * copied into an ArrayList so it goes in as a Serializable extra, because the List type itself
     * is not Serializable; null stays null.
     */
    public static void start(Context context, String date, String driverName, String startTime, String endTime,
                             String applyId, String applySn, List<RentConfingBean> configList) {
        Intent intent = new Intent(context, RentReimbursementAssociatedOrderActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("name", driverName);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("applyId", applyId);
        intent.putExtra("applySn", applySn);
        intent.putExtra("configList", configList == null ? null : new ArrayList<>(configList));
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
        // Unchecked cast: the extra is the ArrayList put there by start, or null.
        configList = (List<RentConfingBean>) intent.getSerializableExtra("configList");
        setTitle(R.string.reimbursement_apply);
        // Views come before registering and loading because the event handler and the load
        // callback both write to adapter and summaryText.
        buildViews();
        EventBus.getDefault().register(this);
        loadOrders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber that onCreate registered, so the bus stops delivering events
        // to this destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The header shows the driver name and date. The ListView gets height 0 with weight 1, so it
     * fills the space between the header and the bottom bar. The bottom bar holds the count and
     * total text, which takes the spare width, and the Next button. The last call fills the
     * summary before any order has loaded.
     */
    private void buildViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(this);
        header.setText(StringDefaults.orEmpty(driverName) + "  " + StringDefaults.orEmpty(date));
        header.setPadding(dp(12), dp(12), dp(12), dp(12));
        root.addView(header);
        ListView listView = new ListView(this);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bottom = new LinearLayout(this);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        summaryText = new TextView(this);
        summaryText.setPadding(dp(12), 0, dp(12), 0);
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
        updateSummary();
    }

    /**
     * Driver and unit ids come from the "user_info_car" preferences and are sent as empty strings
     * when missing. The period and applyId extras go through StringDefaults.orEmpty.
     */
    private void loadOrders() {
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
                // Any result other than "success" shows the server's message and leaves the
                // current lists and rows as they were.
                if (!"success".equals(result.get("result"))) {
                    showToast(String.valueOf(result.get("message")));
                    return;
                }
                // The model's "list" entry is a JSON string; when JsonUtils.isEmpty reports it
                // empty, "[]" is parsed instead, so rows becomes an empty list.
                String list = (String) JsonUtils.parseMap(result.get("model")).get("list");
                List<RentAssociatedOrderBean> rows = JsonUtils.fromJson(JsonUtils.isEmpty(list) ? "[]" : list,
                        new TypeToken<List<RentAssociatedOrderBean>>() {
                        });
                // Both lists are cleared and refilled in the same loop so that their indexes stay
                // aligned.
                orders.clear();
                chosen.clear();
                for (RentAssociatedOrderBean order : rows) {
                    // An order whose fee item list is null or empty gets blank copies of the
                    // unit's items from copyConfig. An order that already has items keeps them.
                    if (order.getConfingBeanList() == null || order.getConfingBeanList().isEmpty()) {
                        order.setConfingBeanList(copyConfig(order));
                    }
                    orders.add(order);
                    // An order that arrives marked as edited starts out ticked; all others start
                    // unticked.
                    chosen.add(order.isEdit());
                }
                if (orders.isEmpty()) {
                    showToast(getString(R.string.no_data));
                }
                adapter.notifyDataSetChanged();
                updateSummary();
            }
        });
        task.execute(DriverReimbursementUrls.findReimburseOrderCarUrl, params);
    }

    /** The unit's fee items for one order, empty amounts. */
    private List<RentConfingBean> copyConfig(RentAssociatedOrderBean order) {
        // When configList is null, the result is an empty list. Each copy carries only the item id
        // and description, plus this order's car id and order number. Its other fields stay at
        // their defaults.
        List<RentConfingBean> copy = new ArrayList<>();
        if (configList != null) {
            for (RentConfingBean conf : configList) {
                RentConfingBean item = new RentConfingBean();
                item.setDriverReimbursementCnfId(conf.getDriverReimbursementCnfId());
                item.setCnfDesc(conf.getCnfDesc());
                item.setOrderCarId(order.getOrderCarId());
                // The order number is empty when the order has no OrderBaseDTO.
                item.setOrderSn(order.getOrderBaseDTO() == null ? "" : order.getOrderBaseDTO().getOrderSn());
                copy.add(item);
            }
        }
        return copy;
    }

    /** The fee editor gives back the orders with their costs; an order with costs is ticked. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RentAddFeeEvent event) {
        // A null payload leaves the lists, ticks and views unchanged.
        if (event.getData() == null) {
            return;
        }
        // Works on a copy of the payload so that later changes to the event's list do not reach
        // orders.
        List<RentAssociatedOrderBean> data = new ArrayList<>(event.getData());
        // Matches by position only, up to the shorter of the two lists, and only ever sets ticks,
        // never clears them. Example: with three ticks all false and only the returned order at
        // index 1 edited, chosen becomes false, true, false.
        for (int i = 0; i < data.size() && i < chosen.size(); i++) {
            if (data.get(i).isEdit()) {
                chosen.set(i, true);
            }
        }
        // The returned orders replace the current ones in full, so their new fees appear in the
        // rows and in the total.
        orders.clear();
        orders.addAll(data);
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    /**
     * Prefers totalFee and falls back to orderCarFee when JsonUtils.isEmpty reports totalFee
     * empty. Example: a totalFee of "" and an orderCarFee of "120" give "120".
     */
    private String orderFee(RentAssociatedOrderBean order) {
        return JsonUtils.isEmpty(order.getTotalFee()) ? StringDefaults.orEmpty(order.getOrderCarFee()) : order.getTotalFee();
    }

    /**
     * Starts from "0" and adds each ticked order's fee with FeeCalculator.add, then passes the sum
     * through FeeCalculator.calculate with "1" and 2. The same method feeds both the summary line
     * and the value handed to the audit screen.
     */
    private String total() {
        String total = "0";
        for (int i = 0; i < orders.size(); i++) {
            if (chosen.get(i)) {
                total = FeeCalculator.add(total, orderFee(orders.get(i)));
            }
        }
        return FeeCalculator.calculate(total, "1", 2);
    }

    /**
     * Returns the ticked orders in list order. Their count is used in the summary, and the list
     * itself is the payload for the audit screen.
     */
    private List<RentAssociatedOrderBean> chosenOrders() {
        List<RentAssociatedOrderBean> list = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            if (chosen.get(i)) {
                list.add(orders.get(i));
            }
        }
        return list;
    }

    /**
     * Example: two ticked orders out of five give "2 / 5", then three spaces, the total and the
     * yuan unit.
     */
    private void updateSummary() {
        summaryText.setText(chosenOrders().size() + " / " + orders.size() + "   " + total() + getString(R.string.yuan));
    }

    /**
     * Stops with a hint when nothing is ticked. Otherwise it passes on the ticked orders, a
     * freshly computed total, the period, and the application id and number (empty strings when
     * absent). Two empty strings follow, then the applicant id and department from the
     * "user_info_car" preferences.
     */
    private void goOn() {
        List<RentAssociatedOrderBean> list = chosenOrders();
        if (list.isEmpty()) {
            showToast(getString(R.string.reimbursement_select_order));
            return;
        }
        SharedPreferences preferences = CommonUtils.getPreferences(this, "user_info_car");
        RentReimbursementAuditActivity.start(this, list, date, driverName, total(), startTime, endTime,
                StringDefaults.orEmpty(applyId), StringDefaults.orEmpty(applySn), "", "",
                preferences.getString("applyUserId", ""), preferences.getString("deptId", ""));
    }

    /**
     * Converts dp to pixels with the screen density, truncating the fraction. Example: 12 at
     * density 2.75 gives 33.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Reads the outer orders and chosen lists directly, with no copy of its own, so each bind
     * shows their current state.
     */
    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view is reused when it is a LinearLayout; its children are then read by
            // position in the layout that newRow builds.
            LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
            final RentAssociatedOrderBean order = orders.get(position);
            TextView check = (TextView) row.getChildAt(0);
            // One of two box symbols shows this row's tick state.
            check.setText(chosen.get(position) ? "\u2611" : "\u2610");
            // Listeners are set again on every bind because rows are recycled. The final position
            // makes the click toggle this row's entry in chosen and refresh both the list and the
            // summary.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosen.set(position, !chosen.get(position));
                    notifyDataSetChanged();
                    updateSummary();
                }
            });
            LinearLayout texts = (LinearLayout) row.getChildAt(1);
            String orderSn = order.getOrderBaseDTO() == null ? "" : StringDefaults.orEmpty(order.getOrderBaseDTO().getOrderSn());
            ((TextView) texts.getChildAt(0)).setText(orderSn + "  " + StringDefaults.orEmpty(order.getCarNo()));
            ((TextView) texts.getChildAt(1)).setText(StringDefaults.orEmpty(order.getApplyUpAddress()) + " → "
                    + StringDefaults.orEmpty(order.getApplyDownAddress()) + "  " + StringDefaults.orEmpty(order.getEndTime()));
            ((TextView) texts.getChildAt(2)).setText(orderFee(order) + getString(R.string.yuan));
            Button fee = (Button) row.getChildAt(2);
            // Orders marked as edited show the change label; the others show the add label.
            fee.setText(order.isEdit() ? R.string.reimbursement_change_other_fee : R.string.reimbursement_add_other_fee);
            fee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the fee editor with this order, a copy of the whole order list rather
                    // than the activity's own list, and applyId (empty when absent).
                    RentReimbursementAddOtherFeeActivity.start(RentReimbursementAssociatedOrderActivity.this, order,
                            new ArrayList<>(orders), StringDefaults.orEmpty(applyId));
                }
            });
            return row;
        }

        /**
         * The children are in a fixed order that getView relies on: index 0 is the tick text,
         * index 1 a vertical block of three texts (the first black, the others dark gray), and
         * index 2 the fee button.
         */
        private LinearLayout newRow() {
            LinearLayout row = new LinearLayout(RentReimbursementAssociatedOrderActivity.this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(12), dp(8), dp(12), dp(8));
            TextView check = new TextView(RentReimbursementAssociatedOrderActivity.this);
            check.setTextSize(22);
            check.setPadding(0, 0, dp(8), 0);
            row.addView(check);
            LinearLayout texts = new LinearLayout(RentReimbursementAssociatedOrderActivity.this);
            texts.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < 3; i++) {
                TextView text = new TextView(RentReimbursementAssociatedOrderActivity.this);
                text.setTextColor(i == 0 ? Color.BLACK : Color.DKGRAY);
                texts.addView(text);
            }
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button fee = new Button(RentReimbursementAssociatedOrderActivity.this);
            // The button is made non-focusable so it does not take focus within the list row.
            fee.setFocusable(false);
            row.addView(fee);
            return row;
        }
    }
}
