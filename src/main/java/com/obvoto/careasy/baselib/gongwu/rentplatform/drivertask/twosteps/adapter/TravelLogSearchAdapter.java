/*
 * Shows travel log search results as read-only rows, one per TravelLogBean, with no click
 * handling. Each row shows the route date and name, the start and end odometer readings and the
 * mileage with a small-kilometer suffix, the fee with a yuan suffix, and a yes or no for the
 * accommodation fee. Child views are found once per inflated row and cached in a holder stored as
 * its tag.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.TravelLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

public class TravelLogSearchAdapter extends BaseAdapter {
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

    public TravelLogSearchAdapter(Context context, List<TravelLogBean> logs) {
        inflater = LayoutInflater.from(context);
        this.logs = logs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return logs.size();
    }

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
        TravelLogSearchViewHolder holder;
        if (view == null) {
            holder = new TravelLogSearchViewHolder();
            // The row is inflated without a parent, which is what the InflateParams suppression
            // covers.
            view = inflater.inflate(R.layout.re_car_easy_travel_log_search_item, null);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.routeName = (TextView) view.findViewById(R.id.tv_routeName);
            holder.startWatch = (TextView) view.findViewById(R.id.tv_start_watch);
            holder.endWatch = (TextView) view.findViewById(R.id.tv_end_watch);
            holder.mile = (TextView) view.findViewById(R.id.tv_mile);
            holder.fee = (TextView) view.findViewById(R.id.tv_fee);
            holder.accommodationFee = (TextView) view.findViewById(R.id.tv_haveAccommodationFee);
            view.setTag(holder);
        } else {
            holder = (TravelLogSearchViewHolder) view.getTag();
        }
        TravelLogBean log = logs.get(i);
        // Each value goes through orDash before its unit is appended, so a missing value still
        // carries the unit, e.g. a null mileage shows orDash's result followed by the small
        // kilometer string.
        holder.time.setText(StringDefaults.orDash(log.getRouteDate()));
        holder.routeName.setText(StringDefaults.orDash(log.getRouteName()));
        holder.startWatch.setText(StringDefaults.orDash(log.getStartWatch()) + context.getString(R.string.small_kilometer));
        holder.endWatch.setText(StringDefaults.orDash(log.getEndWatch()) + context.getString(R.string.small_kilometer));
        holder.mile.setText(StringDefaults.orDash(log.getTotalMile()) + context.getString(R.string.small_kilometer));
        holder.fee.setText(StringDefaults.orDash(log.getTotalFee()) + context.getString(R.string.yuan));

        String haveAccommodationFee = log.getHaveAccommodationFee();
        // Only the exact, case-sensitive "YES" shows the shi string; any other value, an empty one
        // or null shows fou, e.g. "yes" shows fou.
        if (!JsonUtils.isEmpty(haveAccommodationFee)) {
            if (TextUtils.equals("YES", haveAccommodationFee)) {
                holder.accommodationFee.setText(context.getString(R.string.shi));
            } else {
                holder.accommodationFee.setText(StringDefaults.orDash(log.getRouteDate()));
                holder.accommodationFee.setText(context.getString(R.string.fou));
            }
        } else {
            holder.accommodationFee.setText(StringDefaults.orDash(log.getRouteDate()));
            holder.accommodationFee.setText(context.getString(R.string.fou));
        }

        return view;
    }

    private final class TravelLogSearchViewHolder {
        private TextView time;
        private TextView routeName;
        private TextView startWatch;
        private TextView endWatch;
        private TextView mile;
        private TextView fee;
        private TextView accommodationFee;
    }
}
