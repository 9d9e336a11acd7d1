/*
 * Binds orders to ListView rows that carry actions. Each row shows the serial number, start date,
 * organisation names, applicant phone, a car-type summary of the requested cars and the address.
 * Tapping the row opens DiaoboDetailsActivity, and the action button opens DiaoboCarsActivity,
 * both with the order id and false. The reject button opens a dialog for a reason, then posts
 * orderId and reason to allocationDoRejectUrl. When the server answers "success", the static
 * callback receives the order id.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.SelectCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboCarsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.DiaoboSummaries;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoDiaoboOrderAdapter extends BaseAdapter {

    private List<DiaoboOrderBean> orders;
    private Context context;
    private LayoutInflater inflater;
    // notified with the order id after an order was rejected successfully
    private static SelectCallback callback;

    @Override
    public Object getItem(int i) {
        return getOrderAt(i);
    }

    /**
     * This writes a static field, so the callback is shared by every instance of this adapter and
     * the latest call replaces any earlier one. It is read only after a reject request returns
     * "success".
     */
    public static void setCallback(SelectCallback callback) {
        NoDiaoboOrderAdapter.callback = callback;
    }

    public NoDiaoboOrderAdapter(Context context, List<DiaoboOrderBean> orders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return orders != null ? orders.size() : 0;
    }

    public DiaoboOrderBean getOrderAt(int i) {
        // Returns null only without a list. Out-of-range indexes throw from List.get.
        return orders != null ? orders.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it is not stable across inserts or removals.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        NoDiaoboViewHolder holder = null;
        // Inflates the row and looks up its views once, then stores the holder in the tag for
        // recycled rows to reuse.
        if (convertView == null) {
            holder = new NoDiaoboViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_nodiaobo_layout_item, null);
            holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.iv_click);
            holder.orderSnView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);
            holder.startDateView = (TextView) convertView.findViewById(R.id.startDate);
            holder.cooperationView = (TextView) convertView.findViewById(R.id.diaobo_hezuozl);
            holder.applyOrganView = (TextView) convertView.findViewById(R.id.diaobo_applydanwei);
            holder.applyPhoneView = (TextView) convertView.findViewById(R.id.diaobo_applypersonphone);
            holder.carTypeView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.diaobo_applycartype);
            holder.placeView = (TextView) convertView.findViewById(R.id.diaobo_upplace);
            holder.rejectButton = (Button) convertView.findViewById(R.id.jujue);
            holder.diaoboButton = (Button) convertView.findViewById(R.id.diaobo_btn);
            convertView.setTag(holder);
        } else {
            holder = (NoDiaoboViewHolder) convertView.getTag();
        }

        // All cells are rewritten on each bind, since recycled rows keep the previous order's
        // text.
        holder.orderSnView.setText(StringDefaults.orEmpty(orders.get(position).getOrderSn()));
        holder.startDateView.setText(DateUtils2.formatDate(StringDefaults.orEmpty(orders.get(position).getStartTime())));
        holder.cooperationView.setText(StringDefaults.orEmpty(orders.get(position).getFromOrganName()));
        holder.applyOrganView.setText(StringDefaults.orEmpty(orders.get(position).getApplyOrganName()));
        holder.applyPhoneView.setText(StringDefaults.orEmpty(orders.get(position).getApplyUserPhone()));

        // Uses the order's applied car list, not the assigned car list read by
        // HasDiaoboOrderAdapter. The summary also takes the context.
        List<DiaoboCarBean> carList = orders.get(position).getOrderApplyCarList();
        String carTypeText = DiaoboSummaries.carTypeSummary(carList, context);
        holder.carTypeView.setText(carTypeText);

        holder.placeView.setText(StringDefaults.orEmpty(orders.get(position).getAddress()));

        // The row and action-button listeners capture the position and read the order from the
        // list at click time.
        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiaoboDetailsActivity.start(context, orders.get(position).getOrderId(), false);
            }
        });

        // The reject listener is set through a helper that captures the order object itself at
        // bind time, not its position.
        setRejectListener(holder, orders.get(position));

        holder.diaoboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiaoboCarsActivity.start(context, orders.get(position).getOrderId(), false);
            }
        });

        return convertView;
    }

    private void setRejectListener(NoDiaoboViewHolder holder, final DiaoboOrderBean order) {
        holder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog view is inflated on each tap, so the reason field starts empty
                // every time.
                View contentView = View.inflate(context, R.layout.car_easy_refueldiaobo_dialog_item, null);
                final Dialog dialog = CommonUtils.showDialog(context, contentView, (float) 1.0, (float) 0.0);
                TextView title = (TextView) contentView.findViewById(R.id.title);
                // Bolds the title by setting fake bold on its paint, not by changing the typeface.
                title.getPaint().setFakeBoldText(true);
                final ContainsEmojiEditText reasonEditText = (ContainsEmojiEditText) contentView.findViewById(R.id.input_reason_et);
                TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView ok = (TextView) contentView.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed reason is sent as typed. An empty reason is not blocked
                        // here.
                        String reasonText = reasonEditText.getText().toString().trim();
                        Map<String, String> params = new HashMap<>();
                        params.put("orderId", order.getOrderId());
                        params.put("reason", reasonText);
                        RequestTask task = new RequestTask(context, null);
                        task.setMode(0);
                        task.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> data, Map<String, String> error) {
                                // A null data map or a missing "result" or "message" key makes get
                                // or toString throw. The catch logs that instead of crashing, and
                                // then no toast is shown. Otherwise the message is toasted
                                // whatever the result, and only a result equal to "success"
                                // notifies the callback with the order id.
                                try {
                                    String result = data.get("result").toString();
                                    String message = data.get("message").toString();
                                    CommonUtils.showToast(context, message);
                                    if ("success".equals(result)) {
                                        callback.onSelect(order.getOrderId());
                                    }
                                } catch (Exception e) {
                                    LogUtils.log("zkml", "postFormComplete: " + e);
                                }
                            }
                        });
                        task.execute(CarEasyApiConstants.allocationDoRejectUrl,params);
                        // The dialog closes as soon as the request starts, without waiting for the
                        // reply, so the toast and callback arrive after it is gone.
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Caches one inflated row's child views, including the reject and action buttons.
     */
    private class NoDiaoboViewHolder {
        private LinearLayout clickLayout;
        private AlwaysMarqueeTextView orderSnView;
        private TextView startDateView;
        private TextView cooperationView;
        private TextView applyOrganView;
        private TextView applyPhoneView;
        private AlwaysMarqueeTextView carTypeView;
        private TextView placeView;
        private Button rejectButton;
        private Button diaoboButton;
    }
}
