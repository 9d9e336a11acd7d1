/*
 * Shows the stations of one bus schedule as a vertical timeline. Each row has an arrival time, a
 * station name, a dot and line segments styled to mark stations already passed, plus a favourite
 * toggle. Every bind recomputes the current station as the end of the unbroken run of passed
 * stations from the start. Tapping the toggle updates the row at once and sends an add or delete
 * request. The callback then confirms or rolls back the favourite flag, redraws the list and tells
 * the listener. The favourite row also shows distance figures read from the map object, which
 * receives one row's distance view on the first bind.
 */
package com.obvoto.careasy.scheduledbus.bus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.bean.ScheduleEntityBean;
import com.obvoto.careasy.scheduledbus.bus.map.BusLineSingleMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the position of the last row bound with favourite "true", and -1 until such a row is
     * bound. A successful add uses it to clear the previous favourite.
     */
    private int favPosition = -1;
    /**
     * Holds the index of the last passed station in the leading run, or -1 when the first station
     * is not passed.
     */
    private int currentPosition = -1;
    private List<ScheduleEntityBean> stations;
    private BusLineSingleMap distanceProvider;
    /**
     * Set on the first bind, so setSummaryText is called only once for this adapter.
     */
    private boolean distanceReported;

    /**
     * Called after each favourite request that gets a readable answer, whether it succeeded or
     * failed. It is not called when reading the response throws.
     */
    public interface OnCollectionChangeListener{
        void onCollectionChanged();
    }

    private OnCollectionChangeListener listener;


    public void setListener(OnCollectionChangeListener listener) {
        this.listener = listener;
    }

    public StationAdapter(Context c, List<ScheduleEntityBean> datas, BusLineSingleMap distanceProvider) {
        this.context = c;
        inflater = LayoutInflater.from(context);
        stations = datas;
        this.distanceProvider = distanceProvider;
    }

    @Override
    public int getCount() {
        // The station list must not be null.
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Views are looked up once per inflated row and kept in the holder stored as the tag.
            convertView = inflater.inflate(R.layout.item_bus_station, parent,
                    false);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.stationNameText = (TextView) convertView
                    .findViewById(R.id.tv_station_name);
            holder.nowStationText = (TextView) convertView
                    .findViewById(R.id.tv_now_station);
            holder.collectIcon = (ImageView) convertView
                    .findViewById(R.id.iv_collection);
            holder.lineIcon = (ImageView) convertView.findViewById(R.id.iv_line);// 竖线
            holder.halfIcon = (ImageView) convertView.findViewById(R.id.iv_half);// 半条竖线
            holder.dotIcon = (ImageView) convertView.findViewById(R.id.iv_dot);
            holder.distanceText = (TextView) convertView
                    .findViewById(R.id.tv_distance);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Find the last station in a row from the start that is already passed
        for (int i = 0; i < stations.size(); i++) {
            String isOver = stations.get(i).getIsOver();

            // An empty or "false" first value means no station has been passed. Trace: isOver
            // values true, true, false, true give currentPosition 1, because the loop stops at the
            // first value that is not "true". If every value is true, the result is the last
            // index.
            if (i == 0 && (TextUtils.isEmpty(isOver) || "false".equals(isOver))) {
                currentPosition = -1;
                break;
            }

            if ("true".equals(isOver)) {
                currentPosition = i;
            } else {
                break;
            }

        }


        if (currentPosition != -1) {

        }

        final ScheduleEntityBean schedule = stations.get(position);

        String time = schedule.getArrivalTime();

        String station_name = schedule.getNameClassLineStation();

        holder.timeText.setText(StringDefaults.orDash(time));
        holder.stationNameText.setText(StringDefaults.orDash(station_name));
        // The current station shows the "now" marker, the passed-station line drawables and the
        // current-station dot. Every other row hides the marker.
        if (position == currentPosition) {

            holder.nowStationText.setVisibility(View.VISIBLE);
            // 设置图标
            holder.lineIcon
                    .setBackgroundResource(R.drawable.shape_vertical_bus_none);
            holder.halfIcon
                    .setBackgroundResource(R.drawable.shape_vertical_bus_none);
            holder.dotIcon
                    .setImageResource(R.mipmap.car_easy_bus_pre_station);

        } else {
            holder.nowStationText.setVisibility(View.GONE);
            String isOver = stations.get(position).getIsOver();

            // Any value other than exactly "true" counts as not passed and gets the grey line and
            // dot. Passed stations before the current one get the light dot.
            if (TextUtils.isEmpty(isOver) || !"true".equals(isOver)) {
                // 设置灰色竖线
                holder.lineIcon
                        .setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
                holder.halfIcon
                        .setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);

                holder.dotIcon
                        .setImageResource(R.mipmap.car_easy_bus_gray_normal);

            } else {
                holder.lineIcon
                        .setBackgroundResource(R.drawable.shape_vertical_bus_none);
                holder.halfIcon
                        .setBackgroundResource(R.drawable.shape_vertical_bus_none);

                holder.dotIcon
                        .setImageResource(R.mipmap.car_easy_bus_pre_station_light);

            }
        }
        // The last station hides its line with INVISIBLE, which keeps its space in the layout.
        // Every other row sets the line visible again, because rows are recycled.
        if (position == stations.size() - 1) {
            holder.lineIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.lineIcon.setVisibility(View.VISIBLE);
        }

        // Only the first row bound gives its distance view to the map. Because rows are recycled,
        // that view may later show a different station.
        if (distanceProvider!=null&&!distanceReported){
            distanceReported = true;
            distanceProvider.setSummaryText(holder.distanceText);
        }


        // Only exactly "true" marks the favourite. That row records favPosition and shows the
        // distance text, while every other row hides it.
        if ("true".equals(schedule.getFav())){
            favPosition = position;
            holder.collectIcon.setImageResource(R.drawable.car_easy_bus_collected);
            holder.distanceText.setVisibility(View.VISIBLE);
            final HashMap<String, String> distances = distanceProvider.getLineSummary();
            String dis = distances.get("mLastDistance");
            String stNo = distances.get("mStationDisNo");
            // Both figures must be non-empty and not the text "null". Otherwise both slots show
            // "--".
            if (!TextUtils.isEmpty(dis)&&!"null".equals(dis)&&!TextUtils.isEmpty(stNo)&&!"null".equals(stNo)){
                holder.distanceText.setText(context.getString(R.string.bus_current_station_distance,dis,stNo));
            }else {
                holder.distanceText.setText(context.getString(R.string.bus_current_station_distance, "--", "--"));
            }
        }else {
            holder.collectIcon.setImageResource(R.drawable.car_easy_bus_collect_normal);
            holder.distanceText.setVisibility(View.GONE);
        }

        // The holder is captured by the click listener; the request callbacks rebind rows instead
        // of changing it.
        final ViewHolder finalHolder = holder;
        holder.collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly "true" counts as favourite. While a delete is waiting, a second tap
                // is not sent as an add.
                if ("true".equals(schedule.getFav())){
                    // The favourite record id is needed for the delete. Without it, the tap only
                    // shows the be_slow toast.
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(schedule.getIdStationFav()))){
                        finalHolder.collectIcon.setImageResource(R.drawable.car_easy_bus_collect_normal);
                        // The icon changes before the request is sent. The callback later replaces
                        // "False" with "false" on success, or restores "true" on failure.
                        schedule.setFav("False");
                        Map<String, String> deleteParams = new HashMap<String, String>();
                        deleteParams.put("id",schedule.getIdStationFav());
                        RequestTask task = new RequestTask(context,null);
                        task.setMode(0);
                        task.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> result, Map<String, String> header) {
                                try{
                                    String stringCode = result.get("result").toString();
                                    String stringMessage = result.get("message").toString();
                                    if("success".equals(stringCode)){
                                        schedule.setFav("false");
                                        notifyDataSetChanged();
                                    }else {
                                        schedule.setFav("true");
                                        notifyDataSetChanged();
                                        CommonUtils.showToast(context, stringMessage);
                                    }
                                    if (listener!=null){
                                        listener.onCollectionChanged();
                                    }
                                }catch (Exception e){
                                    // A response that cannot be read rolls the flag back to
                                    // favourite and shows the delete-failure toast. The listener
                                    // is not called in this case.
                                    schedule.setFav("true");
                                    notifyDataSetChanged();
                                    CommonUtils.showToastRes(context,R.string.bus_delete_fav_fail);
                                }
                            }
                        });
                        task.execute(CarEasyApiConstants.deleteFavStationUrl,deleteParams);

                    }else {
                        CommonUtils.showToastRes(context, R.string.be_slow);
                    }
                }else {
                    // A station without a schedule id, or whose delete ("False") is pending, cannot
                    // be added as a favourite yet.
                    if (!"False".equals(schedule.getFav()) && !TextUtils.isEmpty(StringDefaults.orEmpty(schedule.getId()))) {
                        //添加
                        Map<String, String> deleteParams = new HashMap<String, String>();
                        // The add request sends the station's schedule id under the key
                        // idSchedule.
                        deleteParams.put("idSchedule", schedule.getId());

                        RequestTask task = new RequestTask(context, null);
                        task.setMode(0);
                        task.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> result, Map<String, String> header) {
                                try{
                                    String stringCode = result.get("result").toString();
                                    String stringMessage = result.get("message").toString();
                                    if("success".equals(stringCode)){
                                        schedule.setFav("true");
                                        // The old favourite is cleared only by its stored
                                        // position unless that holds this station, and the
                                        // bounds check guards against a list that has shrunk.
                                        if (favPosition != -1) {
                                            if (favPosition<stations.size()&&stations.get(favPosition)!=schedule){
                                                stations.get(favPosition).setFav("false");
                                            }
                                        }
                                        notifyDataSetChanged();
                                        // The confirmation dialog is built after the list has been
                                        // redrawn.
                                        showCollectionDialog();
                                    }else {
                                        // On a refused add, the flag is set to "false", the list
                                        // is redrawn and the server message is shown.
                                        schedule.setFav("false");
                                        notifyDataSetChanged();
                                        CommonUtils.showToast(context, stringMessage);
                                    }
                                    if (listener!=null){
                                        listener.onCollectionChanged();
                                    }
                                }catch (Exception e){
                                    // A response that cannot be read only shows a toast. The flag
                                    // was never changed before the request, so the row stays as it
                                    // was.
                                    CommonUtils.showToastRes(context,R.string.bus_add_fav_fail);
                                }
                            }
                        });
                        task.execute(CarEasyApiConstants.addFavStationUrl,deleteParams);

                    } else {
                        CommonUtils.showToastRes(context, R.string.be_slow);
                    }
                }

            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView timeText, stationNameText, nowStationText,distanceText;
        public ImageView collectIcon, lineIcon, halfIcon, dotIcon;

    }

    /**
     * Builds the confirmation dialog from its own layout through CommonUtils.createDialog. The
     * cancel icon cancels the dialog, and no other view in it gets a handler here.
     */
    private void showCollectionDialog() {
        final View dialogView = View.inflate(context, R.layout.car_easy_bus_line_station_collect_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(context, dialogView, 1.0f, 0.5f);
        ImageView cancelIv = (ImageView) dialogView.findViewById(R.id.cancel_iv);
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });


    }


}
