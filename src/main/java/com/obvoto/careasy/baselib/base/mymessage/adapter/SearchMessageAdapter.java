/*
 * Binds search results into the order-message row layout with the checkbox hidden, and routes a
 * tap by the result's category. System notices and announcements open the notification detail
 * screen keyed by the message's sn, in modes 2 and 1 respectively, and do nothing when sn is
 * empty. Every other category goes through MessageTurn.route when a deploy sign is present, or
 * shows the overdue tip when it is not. The adapter never changes the list or its items.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.TimeShowUtil;
import com.obvoto.careasy.baselib.base.mymessage.activity.DetailNotificationActivity;
import com.obvoto.careasy.baselib.base.mymessage.bean.SearchMessageBean;
import com.obvoto.careasy.baselib.base.mymessage.dispatch.MessageTurn;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

public class SearchMessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private List<SearchMessageBean> searchMessages;

    public SearchMessageAdapter(Context context, List<SearchMessageBean> searchMessages) {
        this.context = context;
        this.searchMessages = searchMessages;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return searchMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return searchMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since search rows carry no stable id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchMessageViewHolder holder;
        // Recycled views reuse the holder cached in their tag, so every field below is set again
        // for each position.
        if (convertView == null) {
            holder = new SearchMessageViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_my_message_order_message, parent, false);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_ll);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.typeView = (TextView) convertView.findViewById(R.id.type_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description_tv);
            convertView.setTag(holder);
        } else {
            holder = (SearchMessageViewHolder) convertView.getTag();
        }
        final SearchMessageBean message = searchMessages.get(position);
        // Search rows have no selection mode, so the shared layout's checkbox is hidden on every
        // bind.
        holder.imageView.setVisibility(View.GONE);//隐藏
        String typeName = message.getCategoryTitle();
        // Unlike the order list, the type label is always filled: the category title if present,
        // otherwise the title_type string built around the message title.
        if (!JsonUtils.isNullOrEmpty(typeName))
            holder.typeView.setText(typeName);
        else {
            holder.typeView.setText(context.getResources().getString(R.string.title_type, StringDefaults.orDash(message.getTitle())));
        }
        String dateCreated = StringDefaults.orEmpty(message.getDateCreated());
        holder.timeView.setText(TimeShowUtil.timeShow(dateCreated));
        holder.descriptionView.setText(StringDefaults.orDash(message.getContent()));
        // A new listener is bound on each bind and captures this position's message, so a recycled
        // view never opens an earlier row.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constant is on the left, so a null category is not an error and falls
                // through to the last branch.
                if ("SYSTEMNOTICE".equals(message.getCategory())) {
                    // For notices, an empty or null sn turns the tap into a silent no-op instead
                    // of opening an empty detail.
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(message.getSn()))) {
                        DetailNotificationActivity.start(context, message.getSn(), 2);
                    }
                } else if ("NOTICEBULLETIN".equals(message.getCategory())) {
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(message.getSn()))) {
                        DetailNotificationActivity.start(context, message.getSn(), 1);
                    }
                } else {
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(message.getDeploySign()))) {
                        MessageTurn.route(context, message.getDeploySign(), message.getPushtype(), message.getCategory(), message.getSn(), message.getOrderId(), message.getOrderCarId(), message.getApplyId(),message.getApplySn(), message.getUserRole(), message.getRepairMsgType(), message.getToUserId(),message.getFromOrganId(),message.getFromOrganName());
                    } else if (TextUtils.isEmpty(StringDefaults.orEmpty(message.getDeploySign()))) {
                        CommonUtils.showMessage(context, context.getString(R.string.message_overdue_tip));
                    }
                }
            }

        });

        return convertView;
    }


    private static final class SearchMessageViewHolder {
        LinearLayout contentLayout;
        ImageView imageView;
        TextView typeView;
        TextView timeView;
        TextView descriptionView;
    }


}
