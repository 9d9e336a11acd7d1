/*
 * Shows one row per UseCarDetailBean with its car number, odometer readings, mileage and fees. A
 * tap on the track area starts a trace lookup. getView reuses rows through a holder, formats each
 * field with StringDefaults.orDash plus a unit string, and binds a listener that calls
 * openCarTrace when isRental is true and openRentTrace otherwise. Each of those checks its ids and
 * sends a request through RequestTask. It then digs the GPS list out of the nested response and
 * opens a trace activity only when that list is non-empty; every other outcome shows the no_trace
 * toast.
 */
package com.obvoto.careasy.check.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.CarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewTraceBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentCarTraceListActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.check.R;
import com.obvoto.careasy.check.bean.UseCarDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用车明细适配器，点击轨迹区域查看车辆轨迹
 */
public class UseCarDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Chooses which of the two trace paths the track-area click follows.
     */
    private boolean isRental;

    private LayoutInflater inflater;
    private List<UseCarDetailBean> useCarList;
    /**
     * Taken from the constructor's from argument and forwarded unchanged to whichever trace
     * activity is opened.
     */
    private String traceSource;
    /**
     * Used only by openCarTrace, both as a request parameter and as an argument to
     * CarTraceListActivity.
     */
    private String applyType;

    public UseCarDetailAdapter(Context context, List<UseCarDetailBean> useCarList, boolean isRental, String from, String applyType) {
        inflater = LayoutInflater.from(context);
        this.useCarList = useCarList;
        this.context = context;
        this.isRental = isRental;
        this.traceSource = from;
        this.applyType = applyType;
    }

    @Override
    public int getCount() {
        // The list is used without a null check, so it must be non-null.
        return useCarList.size();
    }

    /**
     * Typed access to a row's bean; getItem delegates here.
     */
    public UseCarDetailBean getDetail(int position) {
        return useCarList.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getDetail(i);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UseCarDetailViewHolder holder;
        if (convertView == null) {
            holder = new UseCarDetailViewHolder();
            // Inflating with a null root drops the layout_* attributes of the item's root view;
            // the SuppressLint annotation silences the lint warning about this.
            convertView = inflater.inflate(R.layout.check_re_car_easy_use_car_detail_item, null);
            holder.trackLayout = (RelativeLayout) convertView.findViewById(R.id.rl_guiji);
            holder.carNoText = (TextView) convertView.findViewById(R.id.tv_carno);
            holder.startWatchText = (TextView) convertView.findViewById(R.id.tv_start_watch_name);
            holder.endWatchText = (TextView) convertView.findViewById(R.id.tv_end_watch_name);
            holder.milesText = (TextView) convertView.findViewById(R.id.tv_mile_name);
            holder.runFeeText = (TextView) convertView.findViewById(R.id.tv_run_fee_name);
            holder.roadFeeText = (TextView) convertView.findViewById(R.id.tv_road_fee_name);
            holder.stopFeeText = (TextView) convertView.findViewById(R.id.tv_stop_fee_name);
            holder.oilFeeText = (TextView) convertView.findViewById(R.id.tv_oil_fee_name);
            holder.otherFeeText = (TextView) convertView.findViewById(R.id.tv_other_fee_name);
            holder.otherFeeNoteText = (TextView) convertView.findViewById(R.id.tv_other_fee_note_name);
            convertView.setTag(holder);
        } else {
            holder = (UseCarDetailViewHolder) convertView.getTag();
        }

        // Final so the click listener holds this row's bean; because the listener is replaced on
        // every bind, a recycled row never opens an earlier row's trace.
        final UseCarDetailBean detail = useCarList.get(position);
        holder.carNoText.setText(StringDefaults.orDash(detail.getCarNo()));
        // Each reading gets the small_kilometer string appended after orDash, so a reading of 12
        // becomes 12 followed by that unit; fee lines below append the yuan string instead.
        holder.startWatchText.setText(StringDefaults.orDash(detail.getStartWatch()) + context.getString(R.string.small_kilometer));
        holder.endWatchText.setText(StringDefaults.orDash(detail.getEndWatch()) + context.getString(R.string.small_kilometer));
        holder.milesText.setText(StringDefaults.orDash(detail.getMiles()) + context.getString(R.string.small_kilometer));
        holder.runFeeText.setText(StringDefaults.orDash(detail.getRunFee()) + context.getString(R.string.yuan));
        holder.roadFeeText.setText(StringDefaults.orDash(detail.getRoadFee()) + context.getString(R.string.yuan));
        holder.stopFeeText.setText(StringDefaults.orDash(detail.getStopFee()) + context.getString(R.string.yuan));
        holder.oilFeeText.setText(StringDefaults.orDash(detail.getOilFee()) + context.getString(R.string.yuan));
        holder.otherFeeText.setText(StringDefaults.orDash(detail.getOtherFee()) + context.getString(R.string.yuan));
        holder.otherFeeNoteText.setText(StringDefaults.orDash(detail.getOtherFeeNote()));

        holder.trackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true calls openCarTrace, which uses orderId and trackByCarNoUrl; false calls
                // openRentTrace, which uses orderCarId and historyOrderCarTrackUrl.
                if(isRental) {
                    openCarTrace(detail);
                } else {
                    openRentTrace(detail);
                }
            }
        });

        return convertView;
    }


    private final class UseCarDetailViewHolder {
        private RelativeLayout trackLayout;
        private TextView carNoText;
        private TextView startWatchText;
        private TextView endWatchText;
        private TextView milesText;
        private TextView runFeeText;
        private TextView roadFeeText;
        private TextView stopFeeText;
        private TextView oilFeeText;
        private TextView otherFeeText;
        private TextView otherFeeNoteText;
    }

    /**
     * The request is sent only when both carNo and orderCarId pass JsonUtils.isEmpty; otherwise
     * the no_trace toast is shown at once.
     */
    private void openRentTrace(final UseCarDetailBean detail) {
        if (!JsonUtils.isEmpty(detail.getCarNo())
                && !JsonUtils.isEmpty(detail.getOrderCarId())) {
            RequestTask task = new RequestTask(context, null);
            Map<String, Object> params = new HashMap<>();
            params.put("carNo", detail.getCarNo());
            params.put("orderCarId", detail.getOrderCarId());
            // Both flags are sent as the fixed value NO for every request from this adapter.
            params.put("isAllocation", "NO");
            params.put("isBizTravelOrder", "NO");
            task.setMethod(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> response) {
                    // Any result value other than "success" ends with the no_trace toast.
                    if (!((String) result.get("result")).equals("success")) {
                        CommonUtils.showToast(context, context.getString(R.string.no_trace));
                    } else {
                        // The GPS points sit at model, then trackList, then gpsList; openCarTrace
                        // reads the differently spelled keys track and gpslist.
                        String resultObj = result.get("model").toString();
                        Map<String, Object> dataMap = JsonUtils.parseMap(resultObj);
                        Map<String, Object> mapGpsBean = JsonUtils.parseMap(dataMap.get("trackList").toString());
                        List<NewTraceBean> traceList = JsonUtils.fromJson(mapGpsBean.get("gpsList").toString(), new TypeToken<List<NewTraceBean>>() {
                        });
                        // traceList is only tested for emptiness: the activity receives the ids
                        // and a one-element plate list, not the points.
                        if (traceList == null || traceList.size() == 0) {
                            CommonUtils.showToast(context, context.getString(R.string.no_trace));
                        } else {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(detail.getCarNo());
                            RentCarTraceListActivity.start(context, traceSource, detail.getOrderCarId(), list, false, "NO");
                        }
                    }
                }
            });
            task.execute(CarEasyApiConstants.historyOrderCarTrackUrl, params);
        } else {
            CommonUtils.showToast(context, context.getString(R.string.no_trace));
        }
    }

    /**
     * Same flow as openRentTrace, keyed by orderId and applyType; it runs when isRental is true.
     */
    private void openCarTrace(final UseCarDetailBean detail) {
        if (!JsonUtils.isEmpty(detail.getCarNo())
                && !JsonUtils.isEmpty(detail.getOrderId())) {
            RequestTask task = new RequestTask(context, null);
            Map<String, Object> params = new HashMap<>();
            params.put("carNo", detail.getCarNo());
            params.put("orderId", detail.getOrderId());
            params.put("applyType", applyType);
            task.setMethod(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> result, Map<String, String> response) {
                    // Any result value other than "success" ends with the no_trace toast.
                    if (!((String) result.get("result")).equals("success")) {
                        CommonUtils.showToast(context, context.getString(R.string.no_trace));
                    } else {
                        String resultObj = result.get("model").toString();
                        Map<String, Object> dataMap = JsonUtils.parseMap(resultObj);
                        // Reads model, then track, then gpslist; these names differ from the
                        // trackList and gpsList keys used by openRentTrace.
                        Map<String, Object> mapGpsBean = JsonUtils.parseMap(dataMap.get("track").toString());
                        List<NewTraceBean> traceList = JsonUtils.fromJson(mapGpsBean.get("gpslist").toString(), new TypeToken<List<NewTraceBean>>() {
                        });
                        if (traceList == null || traceList.size() == 0) {
                            CommonUtils.showToast(context, context.getString(R.string.no_trace));
                        } else {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(detail.getCarNo());
                            // Opens the trace list for this single plate, passing traceSource,
                            // orderId and applyType through unchanged.
                            CarTraceListActivity.launch(context, traceSource, detail.getOrderId(), applyType, list, false);
                        }
                    }
                }
            });
            task.execute(CarEasyApiConstants.trackByCarNoUrl, params);
        } else {
            CommonUtils.showToast(context, context.getString(R.string.no_trace));
        }
    }
}
