/*
 * Feeds a ListView that draws a shift's stations as a vertical timeline, one row per
 * LineShiftTimeBean. Each row shows an expected arrival time and a station name next to a dot with
 * half-lines above and below it. currentPosition comes from updateCurrentPosition and decides, row
 * by row, which lines and dots are activated (already passed), which row shows the "now" label and
 * how the first and last rows are trimmed. setItems swaps the contents and recomputes
 * currentPosition before notifying, so getView always compares against the current data.
 */
package com.obvoto.careasy.drivertask.tongqin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.drivertask.R;
import com.obvoto.careasy.drivertask.tongqin.bean.LineShiftTimeBean;

import java.util.List;

public class StationListAdapter2 extends BaseAdapter {

    /**
     * The list passed to the constructor is stored as given, not copied, so setItems clears and
     * refills that same object.
     */
    private List<LineShiftTimeBean> items;
    private LayoutInflater inflater;
    private Context context;

    public StationListAdapter2(Context context, List<LineShiftTimeBean> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        // Sets currentPosition from the items. If items is null, this throws, so a
        // non-null list is required.
        updateCurrentPosition();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public LineShiftTimeBean getBean(int position) {
        // An empty or null list gives null, but an index past the end of a non-empty list still
        // throws.
        return items != null && !items.isEmpty() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<LineShiftTimeBean> list) {
        // The new list must be non-null; addAll would throw after the old contents have already
        // been cleared.
        items.clear();
        items.addAll(list);
        // currentPosition is recomputed here, so it returns to -1 when no new item is marked as
        // current.
        updateCurrentPosition();
        notifyDataSetChanged();
    }

    /**
     * -1 means no station is current, so every row is drawn as not yet reached.
     * updateCurrentPosition sets it to the index of the first item marked as current.
     */
    private int currentPosition = -1;

    /**
     * Rows are recycled through the ViewHolder tag. Every branch below sets the visibility of both
     * half-lines, the terminal label, the now label and the dot background, so a reused row keeps
     * no stale state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drivertask_station_list_item, container, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // items.get is used directly, so items must be non-null here; getCount returns 0 for a
        // null list, so no rows are requested in that case.
        LineShiftTimeBean bean = items.get(position);
        String time = bean.getExpectArrivalTime();//预计到达时间
        String stationName = bean.getLineSiteName();//站点名称

        //设置时间和站点名称
        holder.timeText.setText(StringDefaults.orDash(time));
        holder.stationNameText.setText(StringDefaults.orDash(stationName));

        // With no current station every line and dot is inactive. In a one-item list, row 0 is
        // also the last row, but the first branch wins, so the terminal label stays hidden.
        if (currentPosition == -1) {
            if (position == 0) {
                holder.upLine.setVisibility(View.INVISIBLE);
                holder.downLine.setVisibility(View.VISIBLE);
                holder.downLine.setActivated(false);
                holder.terminalText.setVisibility(View.GONE);
            } else if (position == getCount() - 1) {
                holder.upLine.setVisibility(View.VISIBLE);
                holder.upLine.setActivated(false);
                holder.downLine.setVisibility(View.INVISIBLE);
                holder.terminalText.setVisibility(View.VISIBLE);
            } else {
                holder.upLine.setVisibility(View.VISIBLE);
                holder.upLine.setActivated(false);
                holder.downLine.setVisibility(View.VISIBLE);
                holder.downLine.setActivated(false);
                holder.terminalText.setVisibility(View.GONE);
            }
            holder.dotImage.setBackgroundResource(R.drawable.drivertask_over_station_dot_selector);
            holder.dotImage.setActivated(false);
            holder.nowStationText.setVisibility(View.GONE);

        } else {
            // The current row's upper line is activated because that station has been reached, and
            // its lower line is not. When the current row is row 0 there is no upper line.
            if (position == currentPosition) {
                if (position == 0) {
                    holder.upLine.setVisibility(View.INVISIBLE);
                    holder.downLine.setVisibility(View.VISIBLE);
                    holder.downLine.setActivated(false);
                    holder.terminalText.setVisibility(View.GONE);
                } else if (position == getCount() - 1) {
                    holder.upLine.setVisibility(View.VISIBLE);
                    holder.upLine.setActivated(true);
                    holder.downLine.setVisibility(View.INVISIBLE);
                    holder.terminalText.setVisibility(View.VISIBLE);
                } else {
                    holder.upLine.setVisibility(View.VISIBLE);
                    holder.upLine.setActivated(true);
                    holder.downLine.setVisibility(View.VISIBLE);
                    holder.downLine.setActivated(false);
                    holder.terminalText.setVisibility(View.GONE);
                }
                holder.dotImage.setBackgroundResource(R.drawable.drivertask_current_station_dot);
                holder.dotImage.setActivated(true);
                holder.nowStationText.setVisibility(View.VISIBLE);
            } else if (position > currentPosition) {
                if (position == getCount() - 1) {
                    holder.upLine.setVisibility(View.VISIBLE);
                    holder.upLine.setActivated(false);
                    holder.downLine.setVisibility(View.INVISIBLE);
                    holder.terminalText.setVisibility(View.VISIBLE);
                } else {
                    holder.upLine.setVisibility(View.VISIBLE);
                    holder.upLine.setActivated(false);
                    holder.downLine.setVisibility(View.VISIBLE);
                    holder.downLine.setActivated(false);
                    holder.terminalText.setVisibility(View.GONE);
                }
                holder.dotImage.setBackgroundResource(R.drawable.drivertask_over_station_dot_selector);
                holder.dotImage.setActivated(false);
                holder.nowStationText.setVisibility(View.GONE);
            } else if (position < currentPosition) {
                if (position == 0) {
                    holder.upLine.setVisibility(View.INVISIBLE);
                    holder.upLine.setActivated(false);
                    holder.downLine.setVisibility(View.VISIBLE);
                    holder.downLine.setActivated(true);
                    holder.terminalText.setVisibility(View.GONE);
                } else {
                    holder.upLine.setVisibility(View.VISIBLE);
                    holder.upLine.setActivated(true);
                    holder.downLine.setVisibility(View.VISIBLE);
                    holder.downLine.setActivated(true);
                    holder.terminalText.setVisibility(View.GONE);
                }
                holder.dotImage.setBackgroundResource(R.drawable.drivertask_over_station_dot_selector);
                holder.dotImage.setActivated(true);
                holder.nowStationText.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * The first item whose isCurrentSite flag is set becomes the current station, or -1 if none
     * is. The comparison is exact: "YES" matches, "yes" does not.
     */
    public void updateCurrentPosition() {
        // The reset comes first so that a list with no "YES" item doesn't keep an index left over
        // from earlier data.
        currentPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            String isCurrentSite = items.get(i).getIsCurrentSite();
            if ("YES".equals(isCurrentSite)) {
                currentPosition = i;
                break;
            }
        }
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so getView doesn't
     * repeat findViewById on reused rows.
     */
    public static class ViewHolder {
        public View itemView;
        public TextView timeText;//时间
        public ImageView upLine;//上横线
        public ImageView downLine;//下横线
        public ImageView dotImage;//圆点
        public TextView stationNameText;//站点名称
        public TextView nowStationText;//当前站点
        public TextView terminalText;//终点

        public ViewHolder(View view) {
            itemView = view;
            timeText = (TextView) view.findViewById(R.id.time_tv);
            upLine = (ImageView) view.findViewById(R.id.up_half_line_image);
            downLine = (ImageView) view.findViewById(R.id.down_half_line_image);
            dotImage = (ImageView) view.findViewById(R.id.dot_image);
            stationNameText = (TextView) view.findViewById(R.id.station_name_tv);
            nowStationText = (TextView) view.findViewById(R.id.now_station_tv);
            terminalText = (TextView) view.findViewById(R.id.terminal_station_tv);
        }
    }
}
