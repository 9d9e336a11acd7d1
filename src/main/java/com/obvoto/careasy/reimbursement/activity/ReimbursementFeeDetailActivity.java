/*
 * Shows the fee breakdown of one order car within a reimbursement. The activity is started with
 * two ids, posts them to the correlation-order detail URL, and on a success result splits the
 * returned fee items into two lists and fills the order header views. onCreate binds the views
 * before it starts the request, because the request callback writes into those fields. Fee items
 * whose custom DTO has diyDefault "YES" go to NormalFeeAdapter, and those with "NO" go to
 * FeeAdapter, which also shows an invoice count. Both adapters format amounts to two decimals
 * followed by a currency suffix.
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
import com.obvoto.careasy.reimbursement.bean.ReimbursementDriverItemFeeListBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two id fields are set once in onSaved, and each view field is set once in bindViews. The
 * request callback later reads these fields to fill the screen.
 */
public class ReimbursementFeeDetailActivity extends BaseActivity {

    private AlwaysMarqueeTextView carNoView;//车牌号
    private AlwaysMarqueeTextView endTimeView;//结束时间
    private AlwaysMarqueeTextView startAddressView;//出发地
    private AlwaysMarqueeTextView endAddressView;//目的地
    private AlwaysMarqueeTextView totalMileView;//路程
    private AlwaysMarqueeTextView orderSnView;//单号

    /**
     * Each list is set visible and given an adapter only when its split has at least one item;
     * otherwise it keeps the visibility that the layout gives it.
     */
    private NoScrollListView normalFeeList;//需单独填充的费用
    private NoScrollListView extraFeeList;//要录发票的费用

    /**
     * Both ids come from intent extras and are sent unchanged as request parameters; an extra that
     * was never put yields null here.
     */
    private String reimbursementCarId;
    private String orderCarId;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_activity_fee_detail);

        // The view fields must be non-null before requestFeeDetail can deliver a result, so
        // binding comes first.
        bindViews();
        onSaved();
        // The action bar does not depend on the request, so it can be set up after the request has
        // been started.
        setupActionBar();
    }

    /**
     * 外部启动
     */
    public static void launch(Context from, String cuApplyId, String cuCarId){
        // cuApplyId is stored under "reimbursementCarId" and cuCarId under "orderCarId"; onSaved
        // reads these exact keys, so the two must stay in step.
        Intent intent  = new Intent(from, ReimbursementFeeDetailActivity.class);
        intent.putExtra("reimbursementCarId", cuApplyId);
        intent.putExtra("orderCarId", cuCarId);
        from.startActivity(intent);
    }

    private void onSaved() {
        Intent intent = this.getIntent();
        // Without an intent no request is made, and the content stays in whatever state the layout
        // gives it.
        if (intent == null) return;

        reimbursementCarId = intent.getStringExtra("reimbursementCarId");
        orderCarId = intent.getStringExtra("orderCarId");

        requestFeeDetail();
    }

    /**
     * 请求费用明细
     */
    private void requestFeeDetail() {
        // The keys here are the parameter names sent to the server, so they are spelled the same
        // as the intent extra keys.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("reimbursementCarId", reimbursementCarId);
        requestParams.put("orderCarId", orderCarId);
        RequestTask task = new RequestTask(this, null);
        task.setMode(0);
        // The callback is attached before execute, so the result is handled by this callback.
        task.setCallback(new RequestTask.RequestCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> erroMap) {
                // Any result other than the literal "success", including an absent one, only shows
                // the server message, and the content layout is not made visible.
                if (!"success".equals((String) resultMap.get("result"))) {
                    showToast(resultMap.get("message").toString());
                } else {
                    // The model arrives as JSON text. orderCarDTO and driverItemFeeDTOList inside
                    // it are themselves JSON strings, so each one is parsed a second time.
                    Map<String, Object> model = JsonUtils.toMap(resultMap.get("model").toString());
                    Map<String, Object> orderCarDtoMap = JsonUtils.toMap((String) model.get("orderCarDTO"));
                    List<ReimbursementDriverItemFeeListBean> allFee = JsonUtils.fromJson((String) model.get("driverItemFeeDTOList"),
                            new TypeToken<List<ReimbursementDriverItemFeeListBean>>() {
                    });

                    // Items with no DIY DTO, or with a diyDefault that is not exactly "YES" or
                    // "NO" (for example "yes" or blank), land in neither list and are not shown.
                    // Example: items tagged YES, NO and null give one normal fee, one extra fee
                    // and one skipped item.
                    List<ReimbursementDriverItemFeeListBean> normalFee = new ArrayList<>();
                    List<ReimbursementDriverItemFeeListBean> extraFee = new ArrayList<>();
                    if (allFee != null && allFee.size() != 0) {
                        for (int i = 0; i < allFee.size(); i++) {
                            ReimbursementDriverItemFeeListBean fee = allFee.get(i);
                            ReimbursementDriverItemFeeListBean.DriverItemFeeDiyDTOBean driverItemFeeDiyDTOBean = fee.getDriverItemFeeDiyDTO();
                            if (driverItemFeeDiyDTOBean != null) {
                                String aDefault = driverItemFeeDiyDTOBean.getDiyDefault();
                                if (!JsonUtils.isBlank(aDefault) && TextUtils.equals(aDefault, "YES")) {//默认 自己填
                                    normalFee.add(fee);
                                } else if (!JsonUtils.isBlank(aDefault) && TextUtils.equals(aDefault, "NO")) {//非默认 录发票
                                    extraFee.add(fee);
                                }
                            }

                        }
                    }
                    // NormalFeeAdapter and FeeAdapter use different row layouts; only FeeAdapter
                    // shows an invoice count.
                    if (normalFee.size() != 0) {
                        normalFeeList.setVisibility(View.VISIBLE);
                        NormalFeeAdapter adapter = new NormalFeeAdapter(ReimbursementFeeDetailActivity.this, normalFee);
                        normalFeeList.setAdapter(adapter);
                    }
                    if (extraFee.size() != 0) {
                        extraFeeList.setVisibility(View.VISIBLE);
                        FeeAdapter adapter = new FeeAdapter(ReimbursementFeeDetailActivity.this, extraFee);
                        extraFeeList.setAdapter(adapter);
                    }

                    // Each header value is cast to String. A missing key gives null, which is then
                    // passed to StringDefaults.orDash.
                    if (orderCarDtoMap != null) {
                        String carNo = (String) orderCarDtoMap.get("carNo");
                        carNoView.setText(StringDefaults.orDash(carNo));

                        String end = (String) orderCarDtoMap.get("endTime");
                        endTimeView.setText(StringDefaults.orDash(end));

                        String startAddress = (String) orderCarDtoMap.get("startAddress");
                        startAddressView.setText(StringDefaults.orDash(startAddress));

                        String endAddress = (String) orderCarDtoMap.get("endAddress");
                        endAddressView.setText(StringDefaults.orDash(endAddress));

                        String total = (String) orderCarDtoMap.get("totalMile");
                        // A blank total skips BigDecimal and passes the raw value to orDash, with
                        // the mileage unit still appended.
                        if (!JsonUtils.isBlank(total)) {
                            BigDecimal decimal = new BigDecimal(total);
                            // setScale(2) pads, so "12.5" becomes "12.50". A value with more
                            // than two decimals, such as "12.345", is rounded half up, and
                            // non-numeric text throws
                            // NumberFormatException from the constructor.
                            BigDecimal setScale = decimal.setScale(2, RoundingMode.HALF_UP);
                            // String.valueOf on the scaled BigDecimal gives its plain text, so "7"
                            // becomes "7.00" followed by the unit string.
                            totalMileView.setText(StringDefaults.orDash(String.valueOf(setScale)) + getString(R.string.gonglistr));
                        } else {
                            totalMileView.setText(StringDefaults.orDash(total) + getString(R.string.gonglistr));
                        }

                        // orderBaseDTO is another JSON string nested in orderCarDTO, so it is
                        // parsed separately. The order number is shown only when that map is
                        // non-null.
                        Map<String, Object> orderBaseDto = JsonUtils.toMap((String) orderCarDtoMap.get("orderBaseDTO"));
                        if (orderBaseDto != null) {
                            String sn = (String) orderBaseDto.get("orderSn");
                            orderSnView.setText(getString(R.string.no) + StringDefaults.orDash(sn));
                        }
                    }

                    // The content is shown on every success result, even when orderCarDTO was
                    // absent and the header was left unfilled.
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        task.execute(DriverReimbursementUrls.obtCorrelationOrderDetailUrl, requestParams);
    }

    /**
     * The custom bar layout supplies both the title and a back button; the back button closes this
     * activity.
     */
    private void setupActionBar() {
        ActionBar aBar = getActionBar();
        if (aBar != null) {
            aBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = aBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.reimbursement_fee_detail));
            Button back = (Button) aBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Setting only DISPLAY_SHOW_CUSTOM replaces the other display flags, so only the
            // custom view is drawn.
            aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * The normal and extra lists map to lv_order_fee and lv; the request callback depends on these
     * ids to find the right list.
     */
    private void bindViews(){
        contentLayout = findViewById(R.id.ll_all);

        normalFeeList = findViewById(R.id.lv_order_fee);
        extraFeeList = findViewById(R.id.lv);

        orderSnView = findViewById(R.id.tv_sn);

        carNoView = findViewById(R.id.tv_carno);
        endTimeView = findViewById(R.id.tv_end_time);
        startAddressView = findViewById(R.id.tv_up_address);
        endAddressView = findViewById(R.id.tv_down_address);
        totalMileView = findViewById(R.id.tv_mile);
    }

    /**
     * Caches the row's views in the row's tag, so a recycled row can skip the findViewById
     * lookups.
     */
    private final class NormalFeeViewHolder {
        private TextView feeNameView;
        private TextView feeView;
        private View dividerView;
    }

    /**
     * Renders fees the driver fills in: the name, the amount with a currency suffix, and a divider
     * between rows.
     */
    private class NormalFeeAdapter extends BaseAdapter {

        private List<ReimbursementDriverItemFeeListBean> fees;
        private LayoutInflater inflater;

        private NormalFeeAdapter(Context context, List<ReimbursementDriverItemFeeListBean> fees) {
            this.inflater = LayoutInflater.from(context);
            this.fees = fees;
        }

        @Override
        public int getCount() {
            return fees.size();
        }

        @Override
        public Object getItem(int position) {
            return fees.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NormalFeeViewHolder holder;
            // A null convertView means a fresh row, so it is inflated and tagged. Otherwise the
            // holder stored in the tag is reused.
            if (convertView == null){
                holder = new NormalFeeViewHolder();
                convertView = inflater.inflate(R.layout.reimbursement_adapter_normal_fee_detail_item, parent, false);

                holder.feeNameView = convertView.findViewById(R.id.tv_fee_name);
                holder.feeView = convertView.findViewById(R.id.tv_fee);
                holder.dividerView = convertView.findViewById(R.id.divide);

                convertView.setTag(holder);
            }else {
                holder = (NormalFeeViewHolder) convertView.getTag();
            }

            ReimbursementDriverItemFeeListBean fee = fees.get(position);
            ReimbursementDriverItemFeeListBean.DriverItemFeeDiyDTOBean driverItemFeeDiyDTOBean = fee.getDriverItemFeeDiyDTO();

            // The name falls back to an empty string when the item has no DIY DTO; orDash then
            // receives that empty string.
            String feeName = "";
            if (driverItemFeeDiyDTOBean != null){
                feeName = driverItemFeeDiyDTOBean.getFeeItemName();
            }
            String f = fee.getFee();
            if (!JsonUtils.isBlank(f)) {
                BigDecimal decimal = new BigDecimal(f);
                // Same two-decimal rule as the mileage: "30" shows as "30.00" followed by the
                // unit. More than two decimals is rounded half up.
                BigDecimal setScale = decimal.setScale(2, RoundingMode.HALF_UP);
                // Here orDash wraps the formatted amount and the suffix together. In the blank
                // branch below it wraps only the raw value, and the suffix is appended afterwards.
                holder.feeView.setText(StringDefaults.orDash(setScale + getString(R.string.yuan)));
            } else {
                holder.feeView.setText(StringDefaults.orDash(f) + getString(R.string.yuan));
            }
            holder.feeNameView.setText(StringDefaults.orDash(feeName));

            // The divider is reset in both branches because a recycled row may have been the last
            // one before.
            if (position == fees.size() -1){
                holder.dividerView.setVisibility(View.GONE);
            }else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Like NormalFeeViewHolder, but it holds an invoice-count view instead of a divider.
     */
    private final class FeeViewHolder {
        private TextView feeNameView;
        private TextView feeView;
        private TextView numView;
    }

    /**
     * Renders the fees recorded with invoices: the name, the amount, and the invoice count with
     * its unit. It draws no divider logic.
     */
    private class FeeAdapter extends BaseAdapter {

        private List<ReimbursementDriverItemFeeListBean> fees;
        private LayoutInflater inflater;

        private FeeAdapter(Context context, List<ReimbursementDriverItemFeeListBean> fees) {
            this.inflater = LayoutInflater.from(context);
            this.fees = fees;
        }

        @Override
        public int getCount() {
            return fees.size();
        }

        @Override
        public Object getItem(int position) {
            return fees.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeeViewHolder holder;
            if (convertView == null){
                holder = new FeeViewHolder();
                convertView = inflater.inflate(R.layout.reimbursement_adapter_fee_detail_item, parent, false);

                holder.feeNameView = convertView.findViewById(R.id.tv_fee_name);
                holder.feeView = convertView.findViewById(R.id.tv_fee);
                holder.numView = convertView.findViewById(R.id.tv_num);

                convertView.setTag(holder);
            }else {
                holder = (FeeViewHolder) convertView.getTag();
            }

            ReimbursementDriverItemFeeListBean fee = fees.get(position);
            ReimbursementDriverItemFeeListBean.DriverItemFeeDiyDTOBean driverItemFeeDiyDTOBean = fee.getDriverItemFeeDiyDTO();

            String feeName = "";
            if (driverItemFeeDiyDTOBean != null){
                feeName = driverItemFeeDiyDTOBean.getFeeItemName();
            }
            String f = fee.getFee();
            // The invoice count is shown as given, with no numeric parsing, so any text passes
            // straight to orDash.
            String num = fee.getInvoiceNum();
            if (!JsonUtils.isBlank(f)) {
                BigDecimal decimal = new BigDecimal(f);
                // Same two-decimal padding as the normal fee list: "8.1" becomes "8.10". Extra
                // decimals are rounded half up.
                BigDecimal setScale = decimal.setScale(2, RoundingMode.HALF_UP);
                holder.feeView.setText(StringDefaults.orDash(setScale + getString(R.string.yuan)));
            } else {
                holder.feeView.setText(StringDefaults.orDash(f) + getString(R.string.yuan));
            }
            holder.feeNameView.setText(StringDefaults.orDash(feeName));
            // The unit string is appended after orDash, so a missing count still shows the unit.
            holder.numView.setText(StringDefaults.orDash(num) + getString(R.string.zhang));

            return convertView;
        }
    }
}
