/*
 * Lists published notices with an optional title, a relative publish time and an optional content
 * outline, and opens the notice detail screen when a row is tapped. Rows are recycled through a
 * view holder, so every field is set or hidden again on each bind.
 */
package com.obvoto.careasy.scheduledbus.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.CacheUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineNoticeDetailActivity;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineListBean;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Held by reference, so changes by the caller appear after notifyDataSetChanged.
     */
    private List<BusLineListBean> notices;

    public NoticeAdapter(Context context, List<BusLineListBean> notices) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        if (convertView == null) {
            holder = new NoticeViewHolder();
            convertView = inflater.inflate(R.layout.scheduledbus_notice_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_notice_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_notice_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_notice_content);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        final BusLineListBean notice = notices.get(position);
        String title = notice.getTitle();
        // Title and outline are hidden when CacheUtils.isEmpty reports them empty and made visible
        // again otherwise, because a recycled row may have hidden them for an earlier notice.
        if (!CacheUtils.isEmpty(title)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(title);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        String createTime = notice.getPublishTime();//获取发布时间
        // Today's and yesterday's dates are fetched for every row; the publish date is compared to
        // them as strings, so it must be in the same form for a match.
        String today = DateUtils2.getToday();//获取今天的日期
        String yesterday = DateUtils2.getYesterday(today);//获取昨天的日期
        if (!CacheUtils.isEmpty(createTime)) {
            holder.timeView.setVisibility(View.VISIBLE);
            // publishTime needs at least 16 characters: the first ten are taken as the date and
            // characters 11 to 15 as the hour and minute, so a shorter value throws
            // StringIndexOutOfBoundsException.
            String date = createTime.substring(0, 10);
            String time = createTime.substring(11, 16);
            // This flag is true when the notice's date falls within the last seven days, so such
            // notices older than yesterday show a weekday.
            boolean isWeekendar = DateUtils2.isBefore(DateUtils2.getDaysAgo(7), date);
            // Checked from newest to oldest: today shows only the time, yesterday a fixed label,
            // the last week a weekday, and anything older the plain date.
            if (today.equals(date)) {//判断发布的时间是否是今天
                holder.timeView.setText(time);
            } else if (yesterday.equals(date)) {//判断发布的时间是否是昨天
                holder.timeView.setText(context.getResources().getString(R.string.yestday));
            } else if (isWeekendar) {
                String weekDate = DateUtils2.getWeekday(date);//获取星期日历
                holder.timeView.setText(weekDate);
            } else {
                holder.timeView.setText(date);
            }
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        String contentOutline = notice.getContentOutline();
        if (!CacheUtils.isEmpty(contentOutline)) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(contentOutline);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the notice's classLineInfoFromId value, read at tap time
                // from the notice captured at bind time.
                String from = notice.getClassLineInfoFromId();
                BusLineNoticeDetailActivity.start(context, from);
            }
        });

        return convertView;
    }

    private static class NoticeViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView contentView;
    }
}
