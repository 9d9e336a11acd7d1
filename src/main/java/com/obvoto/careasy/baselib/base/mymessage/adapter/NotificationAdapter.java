/*
 * Binds notification and announcement rows into a list, colouring each row by its read flag and
 * opening the notification detail screen on tap. The category given to the constructor decides
 * what a tap does for every row. System notices open detail mode 2 at once. Unread announcements
 * first post a mark-as-read request with the auth id, then open detail mode 1 from the request
 * callback. When the server answers "success", the shared list item is flagged read and the list
 * rebinds, so the row changes colour.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.TimeShowUtil;
import com.obvoto.careasy.baselib.base.mymessage.activity.DetailNotificationActivity;
import com.obvoto.careasy.baselib.base.mymessage.bean.NotificationAnnouncementBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<NotificationAnnouncementBean> notifications;
    /**
     * Only used as the authId parameter of the mark-as-read request.
     */
    private String authId;
    /**
     * Applies to all rows alike. Only "SYSTEMNOTICE" and "NOTICEBULLETIN" lead anywhere; with any
     * other value a tap only writes a log line.
     */
    private String category;

    public NotificationAdapter(Context context, List<NotificationAnnouncementBean> notifications, String category, String authId) {
        this.context = context;
        this.notifications = notifications;
        this.category = category;
        this.authId = authId;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder;
        // Rows are recycled. A view is inflated and its children cached in a holder tag only when
        // no old view is passed in; otherwise the cached holder is reused. Because of this, every
        // text, colour and listener below must be set again for each position.
        if (convertView == null) {
            holder = new NotificationViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_secondary_message_adapter, parent, false);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_ll);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description_tv);
            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        // Read once at bind time and captured by the click listener. Only the exact string "YES"
        // counts as read, so null or any other value gets the unread colours c7 and c8.
        final String isRead = notifications.get(position).getIsRead();
        if ("YES".equals(isRead)){
            holder.titleView.setTextColor(context.getResources().getColor(R.color.c9));
            holder.descriptionView.setTextColor(context.getResources().getColor(R.color.c9));
        }else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.c7));
            holder.descriptionView.setTextColor(context.getResources().getColor(R.color.c8));
        }


        final NotificationAnnouncementBean notification = notifications.get(position);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("NotificationAnnouncemen", "onClick category: "+ category);
                if ("SYSTEMNOTICE".equals(category)){
                    DetailNotificationActivity.start(context, notification.getInfoFromId(), 2);
                }else if ("NOTICEBULLETIN".equals(category)){
                    // Only the exact "NO" sends the update. A null or other non-"YES" flag skips
                    // it and opens the detail directly, even though the row is coloured as unread.
                    if ("NO".equals(isRead)){
                        //更新未读公告为已读
                        Map<String, Object> map = new HashMap<>();
                        map.put("noticeInfoFromId", notification.getInfoFromId());
                        map.put("authId", authId);
                        RequestTask requestTask = new RequestTask(context, null);
                        requestTask.setLoadingMode(0);
                        requestTask.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                                try {
                                    // A null response or a missing "result" key throws here and is
                                    // caught. The row then stays unread, but the detail still
                                    // opens below.
                                    String result = response.get("result").toString();
                                    if ("success".equals(result)){
                                        notification.setIsRead("YES");
                                        // The item was already changed in place by setIsRead. The
                                        // rebind gives the row read colours and a new listener
                                        // that sees "YES", so later taps skip the request.
                                        notifications.set(position, notification);
                                        notifyDataSetChanged();
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Runs after success, failure or a caught exception alike, so the
                                // detail opens whenever onResult is called.
                                DetailNotificationActivity.start(context, notification.getInfoFromId(), 1);
                            }
                        });
                        requestTask.execute(CarEasyApiConstants.modifyNoticeIsReadUrl, map);

                    }else {
                        DetailNotificationActivity.start(context, notification.getInfoFromId(), 1);
                    }

                }
            }
        };

        // The row and the description both get the same listener, so a tap on either one has the
        // same effect.
        holder.contentLayout.setOnClickListener(onClickListener);
        holder.descriptionView.setOnClickListener(onClickListener);

        // An empty or null publish time skips TimeShowUtil and goes straight to the orDash
        // fallback, so the formatter only ever gets a non-empty time.
        if (TextUtils.isEmpty(StringDefaults.orEmpty(notification.getPublishTime()))) {
            holder.timeView.setText(StringDefaults.orDash(notification.getPublishTime()));
        } else {
            holder.timeView.setText(StringDefaults.orDash(TimeShowUtil.timeShow(notification.getPublishTime())));
        }

        holder.titleView.setText(StringDefaults.orDash(notification.getTitle()));

        RichText.from(StringDefaults.orDash(notification.getContentString())).into(holder.descriptionView);//进行html格式转换

        return convertView;
    }



    private static final class NotificationViewHolder {
        LinearLayout contentLayout;
        TextView timeView;
        TextView titleView;
        TextView descriptionView;

    }

}
