/*
 * ListView adapter that draws the stations of one bus shift as a vertical timeline, plus a star
 * for making one station a favorite. Each row's dot and line segments are chosen by where the row
 * sits relative to lastOverPosition, which marks the last station in the leading run of passed
 * stations. The constructor computes lastOverPosition once, and the method is public so it can be
 * run again. The favorite star sends a cancel or add request through RequestTask with ids from the
 * "user_info_car" preferences, sets the bean's fav flag from the result, redraws, and notifies
 * FavoriteChangeListener. The map receives one distance TextView, and the favorite row shows
 * distance figures from the map's stats.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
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
import com.obvoto.careasy.scheduledbus.busnew.bean.SingleShiftTimeBean;
import com.obvoto.careasy.scheduledbus.busnew.map.BusLineDetailsSingleMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SingleShiftTimeBean> shifts;
    private BusLineDetailsSingleMap map;
    /**
     * Index of the last row drawn with fav "YES", or -1 until one is drawn. It is set in getView,
     * so it reflects rows that have been bound, not the whole list.
     */
    private int favPosition = -1;
    /**
     * Index of the last passed station in the leading run, or -1 when no station has been passed.
     */
    private int lastOverPosition = -1;
    private String lineBaseId;
    private FavoriteChangeListener listener;
    /**
     * Ensures setStatusView is called at most once per adapter.
     */
    private boolean mapBound;

    public ShiftAdapter(Context context, List<SingleShiftTimeBean> shifts, BusLineDetailsSingleMap map,
                        String lineBaseId) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.shifts = shifts;
        this.map = map;
        this.lineBaseId = lineBaseId;
        computeLastOverIndex();
    }

    /**
     * Walks the list from the start and stops at the first entry whose isOver is not "YES". For
     * example, ["YES","YES","NO","YES"] gives 1, and the later "YES" is ignored. A first entry
     * that is empty or "NO" gives -1. Any other first value, or an empty list, leaves the previous
     * value unchanged.
     */
    public void computeLastOverIndex() {
        for (int i = 0; i < shifts.size(); i++) {
            String sIsOver = shifts.get(i).getIsOver();
            // Resets to -1 explicitly, so a value left by an earlier call does not survive when
            // the first station has not been passed.
            if (i == 0 && (TextUtils.isEmpty(sIsOver) || "NO".equals(sIsOver))) {
                lastOverPosition = -1;
                break;
            }

            if ("YES".equals(sIsOver)) {
                lastOverPosition = i;
            } else {
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return shifts.size();
    }

    @Override
    public Object getItem(int position) {
        return shifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StationViewHolder holder = null;
        if (convertView == null) {
            holder = new StationViewHolder();
            convertView = inflater.inflate(R.layout.item_bus_station, parent, false);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.stationNameText = (TextView) convertView.findViewById(R.id.tv_station_name);
            holder.nowStationText = (TextView) convertView.findViewById(R.id.tv_now_station);
            holder.collectIcon = (ImageView) convertView.findViewById(R.id.iv_collection);
            holder.lineIcon = (ImageView) convertView.findViewById(R.id.iv_line);
            holder.halfIcon = (ImageView) convertView.findViewById(R.id.iv_half);
            holder.dotIcon = (ImageView) convertView.findViewById(R.id.iv_dot);
            holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (StationViewHolder) convertView.getTag();
        }
        final SingleShiftTimeBean shift = shifts.get(position);
        String sTime = shift.getExpectArrivalTime();
        String sStationName = shift.getLineSiteName();
        holder.timeText.setText(StringDefaults.orDash(sTime));
        holder.stationNameText.setText(StringDefaults.orDash(sStationName));
        //没有经过的站
        if (lastOverPosition == -1) {
            if (position == 0) {//第一站
                //不显示半截竖线
                holder.halfIcon.setVisibility(View.INVISIBLE);
                //显示竖线
                holder.lineIcon.setVisibility(View.VISIBLE);
                holder.lineIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
            } else if (position == (getCount() - 1)) {//最后一站
                //显示半截竖线
                holder.halfIcon.setVisibility(View.VISIBLE);
                holder.halfIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
                //不显示竖线
                holder.lineIcon.setVisibility(View.INVISIBLE);
            } else {//中间站点
                //显示半截竖线
                holder.halfIcon.setVisibility(View.VISIBLE);
                holder.halfIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
                //显示竖线
                holder.lineIcon.setVisibility(View.VISIBLE);
                holder.lineIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
            }
            holder.dotIcon.setImageResource(R.drawable.car_easy_bus_gray_normal);
            holder.nowStationText.setVisibility(View.GONE);
        } else if (position == lastOverPosition) {
            if (position == 0) {//第一站
                //不显示半截竖线
                holder.halfIcon.setVisibility(View.INVISIBLE);
                holder.halfIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
                //显示竖线
                holder.lineIcon.setVisibility(View.VISIBLE);
                holder.lineIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
            } else if (position == (getCount() - 1)) {//最后一站
                //显示半截竖线
                holder.halfIcon.setVisibility(View.VISIBLE);
                holder.halfIcon.setBackgroundResource(R.drawable.shape_vertical_bus);
                //不显示竖线
                holder.lineIcon.setVisibility(View.INVISIBLE);
                holder.lineIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
            } else {//中间站点
                //显示半截竖线
                holder.halfIcon.setVisibility(View.VISIBLE);
                holder.halfIcon.setBackgroundResource(R.drawable.shape_vertical_bus);
                //显示竖线
                holder.lineIcon.setVisibility(View.VISIBLE);
                holder.lineIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
            }
            holder.dotIcon.setImageResource(R.drawable.car_easy_bus_pre_station);
            holder.nowStationText.setVisibility(View.VISIBLE);
        } else if (position > lastOverPosition) {
            if (position == (getCount() - 1)) {//最后一站
                //显示半截竖线
                holder.halfIcon.setVisibility(View.VISIBLE);
                holder.halfIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
                //不显示竖线
                holder.lineIcon.setVisibility(View.INVISIBLE);
                holder.lineIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
            } else {//中间站点
                //显示半截竖线
                holder.halfIcon.setVisibility(View.VISIBLE);
                holder.halfIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
                //显示竖线
                holder.lineIcon.setVisibility(View.VISIBLE);
                holder.lineIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
            }
            holder.dotIcon.setImageResource(R.drawable.car_easy_bus_gray_normal);
            holder.nowStationText.setVisibility(View.GONE);
        } else if (position < lastOverPosition) {
            if (position == 0) {//第一站
                //不显示半截竖线
                holder.halfIcon.setVisibility(View.INVISIBLE);
                holder.halfIcon.setBackgroundResource(R.drawable.shape_vertical_bus_noover_none);
                //显示竖线
                holder.lineIcon.setVisibility(View.VISIBLE);
                holder.lineIcon.setBackgroundResource(R.drawable.shape_vertical_bus);
            } else {
                //显示半截竖线
                holder.halfIcon.setVisibility(View.VISIBLE);
                holder.halfIcon.setBackgroundResource(R.drawable.shape_vertical_bus);
                //显示竖线
                holder.lineIcon.setVisibility(View.VISIBLE);
                holder.lineIcon.setBackgroundResource(R.drawable.shape_vertical_bus);
            }
            holder.dotIcon.setImageResource(R.drawable.car_easy_bus_pre_station_light);
            holder.nowStationText.setVisibility(View.GONE);
        }
        //当前班次的最后一站不显示竖线
        if (position == shifts.size() - 1) {
            holder.lineIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.lineIcon.setVisibility(View.VISIBLE);
        }

        //距离显示控件只交给地图一次
        if (map != null && !mapBound) {
            mapBound = true;
            map.setStatusView(holder.distanceText);
        }
        // The favorite row shows the collected star and the distance text. The text is hidden if
        // that station has already been passed. If either stats value is empty or the literal
        // "null", the text shows "--" for both figures.
        if ("YES".equals(shift.getFav())) {
            Log.i("StationAdapter", "position = " + position);
            favPosition = position;
            holder.collectIcon.setImageResource(R.drawable.car_easy_bus_collected);
            holder.distanceText.setVisibility(View.VISIBLE);
            HashMap<String, String> stats = map.getStats();
            String mLastDistance = stats.get("mLastDistance");
            String mStationDisNo = stats.get("mStationDisNo");
            if ("YES".equals(shift.getIsOver())) {
                holder.distanceText.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(mLastDistance) && !"null".equals(mLastDistance) && !TextUtils.isEmpty(mStationDisNo) && !"null".equals(mStationDisNo)) {
                    holder.distanceText.setText(context.getString(R.string.bus_current_station_distance, mLastDistance, mStationDisNo));
                } else {
                    holder.distanceText.setText(context.getString(R.string.bus_current_station_distance, "--", "--"));
                }
            }
        } else {
            holder.collectIcon.setImageResource(R.drawable.car_easy_bus_collect_normal);
            holder.distanceText.setVisibility(View.GONE);
        }
        // The position is stored in the tag so the click handler reads the row's index from its
        // latest bind.
        holder.collectIcon.setTag(position);
        final StationViewHolder row1 = holder;
        holder.collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                final SingleShiftTimeBean shift = shifts.get(position);
                // The cancel path is optimistic: the icon and flag switch to "NO" before the
                // request is sent. A "success" result keeps "NO". Any other result, or an
                // exception such as a missing "result" key, restores "YES" and shows a toast. With
                // no favorite id, only a toast is shown and nothing changes.
                if ("YES".equals(shift.getFav())) {//已收藏（需要取消）
                    String idStationFav = StringDefaults.orEmpty(shift.getIdStationFav());
                    if (!TextUtils.isEmpty(idStationFav)) {
                        row1.collectIcon.setImageResource(R.drawable.car_easy_bus_collect_normal);
                        shift.setFav("NO");

                        // The auth id falls back to an empty string when it is missing from the
                        // preferences.
                        String authId = CommonUtils.getPreferences(context, "user_info_car").getString("auth_id", "");
                        Map<String, String> params = new HashMap<>();
                        params.put("userCollectId", shift.getIdStationFav());
                        Log.i("SingleShiftBus", shift.getIdStationFav());
                        params.put("authId", authId);
                        RequestTask requestTask = new RequestTask(context, null);
                        requestTask.setReturnDataType(0);
                        requestTask.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> returnData, Map<String, String> headers) {
                                try {
                                    String result = returnData.get("result").toString();
                                    if ("success".equals(result)) {
                                        shift.setFav("NO");
                                    } else {
                                        shift.setFav("YES");
                                        CommonUtils.showToast(context, R.string.be_slow);
                                    }
                                    // Redraws so the star follows the flag, which may have been
                                    // restored to "YES".
                                    notifyDataSetChanged();
                                    // The listener is called for both success and non-success
                                    // results, but not when the catch runs.
                                    if (listener != null) {
                                        listener.onFavoriteChanged();
                                    }
                                } catch (Exception e) {
                                    shift.setFav("YES");
                                    notifyDataSetChanged();
                                    CommonUtils.showToast(context, R.string.bus_delete_fav_fail);
                                }
                            }
                        });
                        requestTask.execute(CarEasyApiConstants.cancelCollectLineSiteUrl, params);
                    } else {
                        CommonUtils.showToast(context, R.string.be_slow);
                    }
                } else {
                    // The add path is not optimistic: the flag is set only after a "success"
                    // result. It requires a non-empty lineShiftId; otherwise only a toast is
                    // shown.
                    String idLineShiftFav = StringDefaults.orEmpty(shift.getLineShiftId());
                    if (!TextUtils.isEmpty(idLineShiftFav)) {
                        SharedPreferences sp = CommonUtils.getPreferences(context, "user_info_car");
                        String organid = sp.getString("organid", "");
                        String userAuthId = sp.getString("auth_id", "");
                        String userId = sp.getString("userid", "");

                        Map<String, String> params = new HashMap<>();
                        params.put("authId", userAuthId);
                        params.put("userId", userId);
                        params.put("userOrganId", organid);
                        params.put("lineBaseId", lineBaseId);
                        params.put("lineShiftId", shift.getLineShiftId());
                        params.put("lineSiteId", shift.getLineSiteId());
                        RequestTask requestTask = new RequestTask(context, null);
                        requestTask.setReturnDataType(0);
                        requestTask.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> returnData, Map<String, String> headers) {
                                try {
                                    String result = returnData.get("result").toString();
                                    // Both keys must be present. A null from either makes toString
                                    // throw, which lands in the catch and shows the add-failure
                                    // toast, even if the result was a success.
                                    String message = returnData.get("message").toString();
                                    if ("success".equals(result)) {
                                        // Keeps at most one favorite by clearing the previously
                                        // drawn one. It is skipped when that row is this same row
                                        // or lies beyond the current list size.
                                        if (favPosition != -1 && favPosition < shifts.size() && favPosition != position) {
                                            shifts.get(favPosition).setFav("NO");
                                        }
                                        shift.setFav("YES");
                                        notifyDataSetChanged();
                                        showFavSuccessDialog();
                                    } else {
                                        CommonUtils.showMessageToast(context, message);
                                    }

                                    // As on the cancel path, the listener is called whatever the
                                    // result is, except when an exception occurs.
                                    if (listener != null) {
                                        listener.onFavoriteChanged();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.showToast(context, R.string.bus_add_fav_fail);
                                }
                            }
                        });
                        requestTask.execute(CarEasyApiConstants.addCollectLineSiteUrl, params);
                    } else {
                        CommonUtils.showToast(context, R.string.be_slow);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Shows the confirmation after a successful add. The close icon cancels the dialog.
     */
    private void showFavSuccessDialog() {
        View statusView = View.inflate(context, R.layout.car_easy_bus_line_station_collect_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(context, statusView, 1f, 0.5f);
        ImageView cacelIv = (ImageView) statusView.findViewById(R.id.cancel_iv);
        cacelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    public void setListener(FavoriteChangeListener listener) {
        this.listener = listener;
    }

    class StationViewHolder {
        TextView timeText;
        TextView stationNameText;
        TextView nowStationText;
        ImageView collectIcon;
        ImageView lineIcon;
        ImageView halfIcon;
        ImageView dotIcon;
        TextView distanceText;
    }

    /**
     * Fired after an add or cancel request returns a result that could be read, whether or not it
     * succeeded.
     */
    public interface FavoriteChangeListener {
        void onFavoriteChanged();
    }

}
