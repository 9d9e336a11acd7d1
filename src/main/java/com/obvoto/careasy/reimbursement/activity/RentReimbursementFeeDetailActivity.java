/*
 * Loads and shows the fee details of one rental-car reimbursement order. The static start method
 * launches the screen with an apply id, an order-car id and a serial number. onCreate binds the
 * views, reads those extras and requests the detail from the server, then sets up the action bar.
 * The response callback fills the trip fields and formats the mileage. It splits the fee items by
 * their configuration type name into two lists, each with its own adapter. The content layout is
 * made visible only in the success branch, and a failed result shows the server's message as a
 * toast.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.RentReimbursementDriverItemFeeListBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：租车费用明细
 *
 */
public class RentReimbursementFeeDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before onSaved, because onSaved starts the request whose callback
        // writes into the view fields; unbound fields would be null there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_activity_rent_fee_detail);
        bindViews();
        onSaved();
        initActionBar();
    }

    private LinearLayout contentLayout;
    private NoScrollListView normalFeeList;
    private NoScrollListView selfDefineFeeList;

    private AlwaysMarqueeTextView snText;
    private AlwaysMarqueeTextView carNoText;
    private AlwaysMarqueeTextView endTimeText;
    private AlwaysMarqueeTextView startAddressText;
    private AlwaysMarqueeTextView endAddressText;
    private AlwaysMarqueeTextView mileText;

    private String applyId;
    private String orderCarId;
    private String sn;

    /**
     * The extra keys written here must match the ones onSaved reads. The sn value is never sent to
     * the server; it is only displayed after the response arrives.
     */
    public static void start(Context context, String applyId, String orderCarId, String sn) {
        Intent intent = new Intent(context, RentReimbursementFeeDetailActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("orderCarId", orderCarId);
        intent.putExtra("sn", sn);
        context.startActivity(intent);
    }

    /**
     * Copies the launch extras into fields and starts loading. A missing extra becomes null, and
     * that null goes into the request parameters unchanged.
     */
    private void onSaved() {
        Intent intent = getIntent();
        if (intent != null) {
            applyId = intent.getStringExtra("applyId");
            orderCarId = intent.getStringExtra("orderCarId");
            sn = intent.getStringExtra("sn");
            loadFeeDetail();
        }
    }

    /**
     * Sends applyId and orderCarId to the order-car detail URL. All rendering happens inside the
     * callback, so the screen stays as the layout defines it until a response comes back.
     */
    private void loadFeeDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("applyId", applyId);
        params.put("orderCarId", orderCarId);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setDialogMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> headers) {
                // Any result other than exactly "success", including a missing one, takes the
                // toast branch and leaves the content hidden.
                String result = (String) resultMap.get("result");
                if (!"success".equals(result)) {
                    showToast(resultMap.get("message").toString());
                } else {
                    // The response is parsed twice: the model arrives as JSON text, and its
                    // orderCar entry is itself a JSON string, so it is parsed again into its own
                    // map.
                    Map<String, Object> model = JsonUtils.jsonToMap(resultMap.get("model").toString());
                    String orderCarJson = (String) model.get("orderCar");
                    Map<String, Object> orderCar = JsonUtils.jsonToMap(orderCarJson);
                    // With no orderCar, the trip fields and both fee lists are left untouched, but
                    // the serial number is still set and the content is still shown.
                    if (orderCar != null) {

                        String carNo = (String) orderCar.get("carNo");
                        carNoText.setText(StringDefaults.orDash(carNo));
                        String endTime = (String) orderCar.get("endTime");
                        endTimeText.setText(StringDefaults.orDash(endTime));
                        String startAddress = (String) orderCar.get("startAddress");
                        startAddressText.setText(StringDefaults.orDash(startAddress));
                        String endAddress = (String) orderCar.get("endAddress");
                        endAddressText.setText(StringDefaults.orDash(endAddress));
                        String totalMile = (String) orderCar.get("totalMile");
                        // A non-empty mileage must be a numeric string, or the BigDecimal
                        // constructor throws NumberFormatException. An empty value goes through
                        // orDash instead and still gets the kilometre unit appended.
                        if (!JsonUtils.isEmpty(totalMile)) {
                            BigDecimal totalMile2 = new BigDecimal(totalMile);
                            // setScale(2) pads and rounds half up: "35" shows as "35.00", "12.5" as
                            // "12.50" and "12.345" as "12.35".
                            mileText.setText(StringDefaults.orDash(String.valueOf(totalMile2.setScale(2, RoundingMode.HALF_UP))) + getString(R.string.gonglistr));
                        } else {
                            mileText.setText(StringDefaults.orDash(totalMile) + getString(R.string.gonglistr));
                        }

                        // The fee list is another nested JSON string. The anonymous TypeToken
                        // subclass keeps the generic element type, so Gson can build typed beans
                        // instead of plain maps.
                        String reimbursementFeeList = (String) orderCar.get("driverReimbursementOrderCarFeeList");
                        List<RentReimbursementDriverItemFeeListBean> list = JsonUtils.fromJson(reimbursementFeeList, new TypeToken<List<RentReimbursementDriverItemFeeListBean>>() {
                        });
                        List<RentReimbursementDriverItemFeeListBean> normalFeeBeanList = new ArrayList<>();
                        List<RentReimbursementDriverItemFeeListBean> selfDefineFeeBeanList = new ArrayList<>();
                        // Items are sorted by an exact, case-sensitive match on the configuration
                        // type name. An item with a null type, or any other name, is dropped. For
                        // example, types NORMAL, SELF_DEFINE and null yield one normal item, one
                        // self-defined item and one discarded item.
                        if (list != null && list.size() != 0) {
                            for (int index = 0; index < list.size(); index++) {
                                RentReimbursementDriverItemFeeListBean bean = list.get(index);
                                RentReimbursementDriverItemFeeListBean.ConfTypeBean reimbursementConfType = bean.getConfType();
                                if (reimbursementConfType != null) {
                                    String name = reimbursementConfType.getName();
                                    if (!JsonUtils.isEmpty(name) && TextUtils.equals(name, "NORMAL")) {
                                        normalFeeBeanList.add(bean);
                                    } else if (!JsonUtils.isEmpty(name) && TextUtils.equals(name, "SELF_DEFINE")) {
                                        selfDefineFeeBeanList.add(bean);
                                    }
                                }
                            }
                        }
                        // Each list is made visible and given an adapter only when it has items.
                        // An empty category keeps the visibility set in the layout.
                        if (normalFeeBeanList.size() != 0) {
                            normalFeeList.setVisibility(View.VISIBLE);
                            NormalFeeAdapter normalFeeAdapter = new NormalFeeAdapter(RentReimbursementFeeDetailActivity.this, normalFeeBeanList);
                            normalFeeList.setAdapter(normalFeeAdapter);
                        }

                        if (selfDefineFeeBeanList.size() != 0) {
                            selfDefineFeeList.setVisibility(View.VISIBLE);
                            FeeAdapter adapter = new FeeAdapter(RentReimbursementFeeDetailActivity.this, selfDefineFeeBeanList);
                            selfDefineFeeList.setAdapter(adapter);
                        }
                    }
                    // Prefixed with the serial-number label. Runs whether or not orderCar was
                    // present, and before the content layout is revealed.
                    snText.setText(getString(R.string.no) + StringDefaults.orDash(sn));
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        requestTask.execute(DriverReimbursementUrls.findReimburseOrderCarDetailUrl, params);
    }

    /**
     * Replaces the default action bar with a custom title view whose back button finishes the
     * activity. Setting the display options to DISPLAY_SHOW_CUSTOM alone clears the other display
     * flags, so only the custom view is shown.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.reimbursement_fee_detail));
            Button button = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Renders NORMAL fee items as a name and a formatted amount per row, with a divider under
     * every row except the last.
     */
    private class NormalFeeAdapter extends BaseAdapter {
        private List<RentReimbursementDriverItemFeeListBean> feeList;
        private LayoutInflater inflater;

        private NormalFeeAdapter(Context context, List<RentReimbursementDriverItemFeeListBean> feeList) {
            inflater = LayoutInflater.from(context);
            this.feeList = feeList;
        }

        @Override
        public int getCount() {
            return feeList.size();
        }

        @Override
        public Object getItem(int position) {
            return feeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so nothing here can tell rows apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NormalFeeViewHolder viewHolder;
            // A new row is inflated and its child views cached in a holder only when no recycled
            // view is offered. Otherwise the holder is taken back from the view's tag.
            if (convertView == null) {
                viewHolder = new NormalFeeViewHolder();
                convertView = inflater.inflate(R.layout.reimbursement_adapter_normal_fee_detail_item, parent, false);
                viewHolder.feeNameView = (TextView) convertView.findViewById(R.id.tv_fee_name);
                viewHolder.feeView = (TextView) convertView.findViewById(R.id.tv_fee);
                viewHolder.dividerView = convertView.findViewById(R.id.divide);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (NormalFeeViewHolder) convertView.getTag();
            }

            RentReimbursementDriverItemFeeListBean reimbursementBean = feeList.get(position);
            String reimburseDesc = reimbursementBean.getCnfDesc();
            String reimburseFee = reimbursementBean.getOrderCarReimbursementFee();

            if (!JsonUtils.isEmpty(reimburseFee)) {
                BigDecimal fee = new BigDecimal(reimburseFee);
                // The fee is padded to two decimals and rounded half up, so "80" becomes "80.00"
                // plus the currency unit. The fee string must be numeric.
                viewHolder.feeView.setText(StringDefaults.orDash(fee.setScale(2, RoundingMode.HALF_UP) + getString(R.string.yuan)));
            } else {
                viewHolder.feeView.setText(StringDefaults.orDash(reimburseFee) + getString(R.string.yuan));
            }

            viewHolder.feeNameView.setText(StringDefaults.orDash(reimburseDesc));
            // The divider is set in both branches because a recycled row may still carry the
            // visibility from its previous position. With three items, only position 2 hides its
            // divider.
            if (position == feeList.size() - 1) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches the child views of one normal-fee row so getView avoids a findViewById lookup on
     * every bind.
     */
    private final class NormalFeeViewHolder {
        private TextView feeNameView;
        private TextView feeView;
        private View dividerView;
    }

    /**
     * Renders SELF_DEFINE fee items. Each row shows a name, a formatted amount and an invoice
     * count, and this adapter draws no divider.
     */
    private class FeeAdapter extends BaseAdapter {
        private List<RentReimbursementDriverItemFeeListBean> feeList;
        private LayoutInflater inflater;

        private FeeAdapter(Context context, List<RentReimbursementDriverItemFeeListBean> feeList) {
            inflater = LayoutInflater.from(context);
            this.feeList = feeList;
        }

        @Override
        public int getCount() {
            return feeList.size();
        }

        @Override
        public Object getItem(int position) {
            return feeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // As in the normal adapter, every item id is 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeeViewHolder viewHolder;
            // Same recycling scheme as the normal adapter, but using the self-defined row layout,
            // which also holds the invoice count view.
            if (convertView == null) {
                viewHolder = new FeeViewHolder();
                convertView = inflater.inflate(R.layout.reimbursement_adapter_fee_detail_item, parent, false);
                viewHolder.feeNameView = (TextView) convertView.findViewById(R.id.tv_fee_name);
                viewHolder.feeView = (TextView) convertView.findViewById(R.id.tv_fee);
                viewHolder.numView = (TextView) convertView.findViewById(R.id.tv_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FeeViewHolder) convertView.getTag();
            }

            RentReimbursementDriverItemFeeListBean reimbursementBean = feeList.get(position);
            String reimburseDesc = reimbursementBean.getCnfDesc();
            String reimburseFee = reimbursementBean.getOrderCarReimbursementFee();
            String reimburseNum = reimbursementBean.getOrderCarFeeInvoiceNum();

            if (!JsonUtils.isEmpty(reimburseFee)) {
                BigDecimal fee = new BigDecimal(reimburseFee);
                // The formatting matches the normal fee adapter: two decimals, padded and rounded
                // half up, for example "6.5" shown as "6.50". Keep both adapters in step if the
                // display format changes.
                viewHolder.feeView.setText(StringDefaults.orDash(fee.setScale(2, RoundingMode.HALF_UP) + getString(R.string.yuan)));
            } else {
                viewHolder.feeView.setText(StringDefaults.orDash(reimburseFee) + getString(R.string.yuan));
            }

            viewHolder.feeNameView.setText(StringDefaults.orDash(reimburseDesc));
            // The invoice count is shown as given, falling back through orDash, with the
            // sheet-count unit appended. Unlike the fee, it is not parsed or formatted.
            viewHolder.numView.setText(StringDefaults.orDash(reimburseNum) + getString(R.string.zhang));
            return convertView;
        }
    }

    /**
     * Caches the three child views of one self-defined fee row, including the invoice count view.
     */
    private final class FeeViewHolder {
        private TextView feeNameView;
        private TextView feeView;
        private TextView numView;
    }

    /**
     * The self-defined fee list is bound to the view with id lv and the normal list to
     * lv_order_fee. Swapping these ids would put each category under the wrong section of the
     * layout.
     */
    private void bindViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_all);
        normalFeeList = (NoScrollListView) findViewById(R.id.lv_order_fee);
        selfDefineFeeList = (NoScrollListView) findViewById(R.id.lv);
        snText = (AlwaysMarqueeTextView) findViewById(R.id.tv_sn);
        carNoText = (AlwaysMarqueeTextView) findViewById(R.id.tv_carno);
        endTimeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_end_time);
        startAddressText = (AlwaysMarqueeTextView) findViewById(R.id.tv_up_address);
        endAddressText = (AlwaysMarqueeTextView) findViewById(R.id.tv_down_address);
        mileText = (AlwaysMarqueeTextView) findViewById(R.id.tv_mile);
    }
}
