/*
 * Shows travel log entries as rows holding a formatted date and a delete icon. Tapping delete
 * opens a confirmation dialog; confirming sends a request to the route-delete URL with the entry's
 * orderRouteId. A "success" result posts an AddOrDeleteTravelLogEvent on the default EventBus, and
 * other results show the server's message as a toast. The adapter does not change its own list, so
 * a refreshed display depends on whatever handles that event. The context must be an Activity
 * because the dialog is hosted on it.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.AddOrDeleteTravelLogEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.TravelLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelLogAdapter extends BaseAdapter {
    private Context context;

    /**
     * Held by reference and must not be null, since getCount reads its size directly.
     */
    private List<TravelLogBean> logs;

    private LayoutInflater inflater;

    @Override
    public Object getItem(int i) {
        return getTravelLog(i);
    }

    public TravelLogAdapter(Context context, List<TravelLogBean> logs) {
        inflater = LayoutInflater.from(context);
        this.logs = logs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    /**
     * Returns the same item as getItem, typed; an out-of-range position throws from List.get.
     */
    public TravelLogBean getTravelLog(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TravelLogViewHolder holder;
        if (view == null) {
            holder = new TravelLogViewHolder();
            // The row is inflated without a parent, which is what the InflateParams suppression
            // covers; the holder caching its two views is kept as the view's tag.
            view = inflater.inflate(R.layout.re_car_easy_travel_log_item, null);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.delete = (ImageView) view.findViewById(R.id.iv_delete);
            view.setTag(holder);
        } else {
            holder = (TravelLogViewHolder) view.getTag();
        }
        final TravelLogBean log = logs.get(i);
        // A null route date becomes empty before formatting, and the row shows the formatted date
        // followed by the travel_log string.
        String routeDate = StringDefaults.orEmpty(log.getRouteDate());
        holder.time.setText(DateUtils2.formatDate(routeDate) + context.getString(R.string.travel_log));

        // Set on every bind so the captured log is this row's entry, not one from a recycled row.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View dlg = View.inflate(context, R.layout.car_easy_common_middle_dialog, null);
                // The context is cast to Activity to host the dialog, so the adapter must be built
                // with an Activity context or this click throws ClassCastException.
                final Dialog deleteDialog = CommonUtils.showCustomDialog((Activity) context, dlg, 1, 0.5f);
                Button cancel = (Button) dlg.findViewById(R.id.bt_cancle);
                Button sure = (Button) dlg.findViewById(R.id.bt_sure);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the request starts, so the confirmation does
                        // not stay open while it runs.
                        deleteDialog.dismiss();
                        /** 删除行程单*/
                        Map<String, String> dataParams = new HashMap<>();
                        dataParams.put("orderRouteId", log.getOrderRouteId());
                        RequestTask deleteTravelLog = new RequestTask(context, null);
                        deleteTravelLog.setRequestType(0);
                        deleteTravelLog.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                                //根据resultCode区分请求结果
                                String resultCode = (String) result.get("result");
                                String message = (String) result.get("message");

                                // Only a non-empty "success" code posts the event. Any other code,
                                // or a missing one, shows the server message as a toast when there
                                // is one; with no message nothing visible happens.
                                if (!JsonUtils.isEmpty(resultCode)) {
                                    if (TextUtils.equals("success", resultCode)) {
                                        AddOrDeleteTravelLogEvent baseEvent = new AddOrDeleteTravelLogEvent();
                                        EventBus.getDefault().post(baseEvent);
                                    } else {
                                        if (!JsonUtils.isEmpty(message)) {
                                            ToastHelper.getInstance().showToast(context, message);
                                        }
                                    }
                                } else {
                                    if (!JsonUtils.isEmpty(message)) {
                                        ToastHelper.getInstance().showToast(context, message);
                                    }
                                }
                            }
                        });
                        deleteTravelLog.execute(CarEasyApiConstants.doDelOrderCarRouteUrl, dataParams);
                    }
                });
            }
        });
        return view;
    }

    private final class TravelLogViewHolder {
        private TextView time;
        private ImageView delete;
    }
}
