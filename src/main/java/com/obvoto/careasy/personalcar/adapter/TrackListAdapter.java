/*
 * Lists a car's recorded trips, one row per track, and lets the user open a trip on a map after
 * fetching its mileage. Each row shows a numbered label, the driving time, and the start and end
 * times and places. Tapping the row's query button fills the shared params map with the car plate
 * and the trip's time window. If the network is up, it then sends a request to the mileage
 * endpoint. On a successful reply it launches the trajectory screen with the track, plate, source
 * and mileage, and failures end in a toast.
 */
package com.obvoto.careasy.personalcar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.activity.trajectory.PersonalCarTrajectoryShowActivity;
import com.obvoto.careasy.personalcar.bean.PersonalCarTrackBean;
import com.obvoto.careasy.personalcar.constant.TrackUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轨迹列表适配器(个人用车)
 */

public class TrackListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PersonalCarTrackBean> tracks;
    /**
     * One map is reused by every row's button; each tap clears and refills it before the request.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private String carNo;
    private String source;
    /**
     * Holds the mileage string from the latest successful reply and is shared across rows.
     */
    private String mileage;

    public TrackListAdapter(Context context, List<PersonalCarTrackBean> tracks, String carNo, String source) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tracks = tracks;
        this.carNo = carNo;
        this.source = source;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView, which reads tracks directly, is only reached
        // when the list is non-null.
        return tracks != null ? tracks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tracks != null ? tracks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TrackViewHolder();
            convertView = inflater.inflate(R.layout.personal_car_easy_item_track, parent, false);

            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_ll);
            viewHolder.trackNumView = (TextView) convertView.findViewById(R.id.track_num);
            viewHolder.drivingTimeView = (TextView) convertView.findViewById(R.id.driving_time);
            viewHolder.startTimeView = (TextView) convertView.findViewById(R.id.start_time_tv);
            viewHolder.endTimeView = (TextView) convertView.findViewById(R.id.end_time_tv);
            viewHolder.startLocationView = (TextView) convertView.findViewById(R.id.start_location_tv);
            viewHolder.endLocationView = (TextView) convertView.findViewById(R.id.end_location_tv);
            viewHolder.queryButton = (TextView) convertView.findViewById(R.id.query_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrackViewHolder) convertView.getTag();
        }

        final PersonalCarTrackBean track = tracks.get(position);
        if (track != null) {
            // Rows are numbered from 1: position 0 shows the guiji string followed by 1 and a
            // separator character.
            viewHolder.trackNumView.setText(context.getResources().getString(R.string.guiji) + (position + 1) + ("\u003a"));
            viewHolder.drivingTimeView.setText(StringDefaults.orEmpty(track.getDrivingTime()));
            viewHolder.startTimeView.setText(StringDefaults.orEmpty(track.getStartTime()));
            viewHolder.endTimeView.setText(StringDefaults.orEmpty(track.getEndTime()));
            viewHolder.startLocationView.setText(StringDefaults.orEmpty(track.getStartLocation()));
            viewHolder.endLocationView.setText(StringDefaults.orEmpty(track.getEndLocation()));

            // A new listener is attached per bind and captures the row's current track, so
            // recycled buttons query the right trip.
            viewHolder.queryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    params.clear();
                    // The request carries the plate given to the adapter, a fixed fromApp value,
                    // and the tapped trip's start and end times.
                    params.put("carNo", carNo);
                    params.put("fromApp", "YES");
                    params.put("startTime", track.getStartTime());
                    params.put("endTime",track.getEndTime());
                    // Without a network, the system_error message is shown and nothing is sent.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        RequestTask requestTask = new RequestTask(context, null);
                        requestTask.setRequestMode(0);
                        requestTask.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> response, Map<String, String> header) {
                                try {
                                    // A missing result key, a non-string message, an absent model
                                    // or a missing mile value throws inside this block. The error
                                    // is caught below, and the data_exception message is shown
                                    // instead.
                                    String resultCode = response.get("result").toString();
                                    String messageMap = (String) response.get("message");
                                    if ("success".equals(resultCode)) {//操作成功
                                        Object jsonModel = response.get("model");
                                        Map jsonDataMap = JsonUtils.jsonToMap(jsonModel.toString());
                                        // The mile value is taken as text. The screen opens only
                                        // when that text is non-empty and not the literal text
                                        // null; otherwise the tap ends silently.
                                        mileage = jsonDataMap.get("mile").toString();
                                        if (!TextUtils.isEmpty(mileage) && !TextUtils.equals("null", mileage)) {
                                            PersonalCarTrajectoryShowActivity.launch(context, track, carNo, source,mileage);
                                        }
                                    } else {
                                        // On a non-success result, the server message is shown
                                        // under the same non-empty, not-null rule; otherwise
                                        // nothing is shown.
                                        if (!TextUtils.isEmpty(messageMap) && !TextUtils.equals("null", messageMap)) {
                                            showToast(messageMap);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast(context.getString(R.string.data_exception));
                                }
                            }
                        });
                        requestTask.execute(TrackUrls.trackMilesUrl, params);
                    } else {
                        showToast(context.getString(R.string.system_error));
                    }
                }
            });
        }

        return convertView;
    }

    private class TrackViewHolder {
        private LinearLayout rootLayout;
        private TextView trackNumView;
        private TextView drivingTimeView;
        private TextView startTimeView;
        private TextView endTimeView;
        private TextView startLocationView;
        private TextView endLocationView;
        private TextView queryButton;
    }

    /**
     * Shows a message through the shared ToastHelper instance, using this adapter's context.
     */
    public void showToast(String msg) {
        ToastHelper.getInstance().showToast(context,msg);
    }
}
