/*
 * Binds order-reminder rows and adds a checkbox selection mode, which the page toggles with a
 * manage button and learns about through a page listener. A single adapter flag decides whether
 * checkboxes show. Each toggle calls onPageReset on the listener when entering the mode and
 * onAllRead when leaving it, then rebinds. Tapping a checkbox flips that message's checked flag
 * and pushes a running selected count to the listener. The state listener returned by
 * getActionListener removes checked messages, toggles the mode and zeroes the count when
 * onDataLoaded is called.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.TimeShowUtil;
import com.obvoto.careasy.baselib.base.mymessage.bean.SecondaryMessageBean;
import com.obvoto.careasy.baselib.base.mymessage.dispatch.MessageTurn;
import com.obvoto.careasy.baselib.base.mymessage.viewmodel.OrderMessageViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单提醒adapter
 */
public class OrderMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<SecondaryMessageBean> messages;

    /**
     * Flipped only inside onDataError. getView reads it to show or hide every row's checkbox.
     */
    private boolean showCheckboxes = false; // 是否显示checkbox
    /**
     * Kept in step by the checkbox taps and set to zero in onDataLoaded. It is never recounted
     * from the messages' checked flags.
     */
    private int selectedCount = 0;
    private OrderMessageViewModel.OrderPageListener callback;
    private TextView manageView;// 管理按钮
    /**
     * Scratch list that onDataLoaded refills with checked items before removing them from the
     * messages.
     */
    private List<SecondaryMessageBean> pendingRemovals = new ArrayList<>();

    public OrderMessageAdapter(Context context, List<SecondaryMessageBean> messages, OrderMessageViewModel.OrderPageListener callback, TextView manageView) {
        this.context = context;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.manageView = manageView;
    }

    /**
     * Overwrites the count without touching any message's checked flag, and reports the new count
     * to the page listener at once.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        callback.onItemSelected(selectedCount);
    }

    private OrderMessageViewModel.OrderStateListener actionListener = new OrderMessageViewModel.OrderStateListener() {
        @Override
        public void onDataLoaded() {
            pendingRemovals.clear();
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).isChecked()){
                    Log.i("OrderMessageAdapter", "success: remove : "+ i);
                    pendingRemovals.add(messages.get(i));
                }
            }
            // The list is refilled each round, so only the current selection is removed.
            messages.removeAll(pendingRemovals);
            // Reuses the mode toggle. If checkboxes are showing, this reports onAllRead, hides
            // them and rebinds without the removed rows. If they are hidden, it enters selection
            // mode instead.
            onDataError();
            selectedCount = 0;
            if (callback != null) {
                callback.onItemSelected(selectedCount);
            }

        }

        @Override
        public void onDataError() {
            // With no page listener the whole toggle is skipped, so neither the flag nor the list
            // view changes.
            if (callback != null) {
                if (showCheckboxes){
                    callback.onAllRead();
                }else {
                    callback.onPageReset();
                }
                // The flag is read before it flips. When false, the listener gets onPageReset and
                // checkboxes appear. When true, it gets onAllRead and they disappear.
                showCheckboxes = !showCheckboxes;
                Log.i("OrderMessageAdapter", "onLongClick: isShow=" + showCheckboxes);
                notifyDataSetChanged();
            }
        }

        @Override
        public void onDataEmpty() {

        }
    };

    public OrderMessageViewModel.OrderStateListener getActionListener() {
        return actionListener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position-based id, so ids shift after onDataLoaded removes rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderMessageViewHolder holder;
        if (convertView == null) {
            holder = new OrderMessageViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_my_message_order_message, parent, false);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_ll);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.typeView = (TextView) convertView.findViewById(R.id.type_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description_tv);
            convertView.setTag(holder);
        } else {
            holder = (OrderMessageViewHolder) convertView.getTag();
        }

        final SecondaryMessageBean message = messages.get(position);

        // Both the icon and its visibility are set on every bind, because a recycled view may
        // still show another row's state.
        if (message.isChecked()) {
            holder.imageView.setImageResource(R.drawable.car_easy_checkbox_select);
        } else {
            holder.imageView.setImageResource(R.drawable.car_easy_checkbox_nor);
        }
        if (showCheckboxes) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // The count moves from the old state before the flag flips. With 2 selected, tapping a
        // checked row reports 1 and unchecks it. The icon is swapped directly, without rebinding
        // the list.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.isChecked()) {
                    selectedCount--;
                    holder.imageView.setImageResource(R.drawable.car_easy_checkbox_nor);
                } else {
                    holder.imageView.setImageResource(R.drawable.car_easy_checkbox_select);
                    selectedCount++;
                }
                message.setChecked(!message.isChecked());
                if (callback != null) {
                    callback.onItemSelected(selectedCount);
                }


            }
        });

        // The shared manage button gets a fresh listener on each bind. Every such listener only
        // toggles selection mode through onDataError.
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onDataError();
            }
        });


        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("OrderMessageAdapter", "onClick: "+message.getDeploySign());
                // Only a non-empty deploy sign routes. Its push type, category, order, apply,
                // role, user and organisation fields are passed to MessageTurn.route as they are.
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(message.getDeploySign()))) {
                    MessageTurn.route(context, message.getDeploySign(), message.getPushtype(), message.getCategory(), message.getSn(), message.getOrderId(),message.getOrderCarId(), message.getApplyId(),message.getApplySn(), message.getUserRole(), message.getRepairMsgType(), message.getToUserId(),message.getFromOrganId(),message.getFromOrganName());
                } else {
                    CommonUtils.showMessage(context, context.getString(R.string.message_overdue_tip));
                }
            }
        });



        // Without a category the type text is cleared, so a recycled row never keeps its earlier
        // type label.
        if (!JsonUtils.isNullOrEmpty(message.getCategory())) {
            String typeName = message.getCategoryTitle();
            if (!JsonUtils.isNullOrEmpty(typeName)) {
                holder.typeView.setText(typeName);
            } else {
                holder.typeView.setText(context.getResources().getString(R.string.title_type, StringDefaults.orDash(message.getTitle())));
            }

        } else {
            holder.typeView.setText("");
        }

        // A null creation date becomes an empty string before it is formatted.
        String dateCreated = StringDefaults.orEmpty(message.getDateCreated());
        holder.timeView.setText(TimeShowUtil.timeShow(dateCreated));
        // Full-width characters in the content are narrowed to their ASCII forms after the orDash
        // fallback is applied.
        holder.descriptionView.setText(toHalfWidth(StringDefaults.orDash(message.getContent())));

        return convertView;
    }

    private static final class OrderMessageViewHolder {
        LinearLayout contentLayout;
        ImageView imageView;
        TextView typeView;
        TextView timeView;
        TextView descriptionView;
    }

    /**
     * Maps Unicode full-width forms to ASCII in a char copy. The ideographic space 12288 (U+3000)
     * becomes a plain space. Each char from 65281 to 65374 (U+FF01 to U+FF5E) is shifted down by
     * 65248, so full-width 'A' at 65313 becomes 65. All other chars, including 65280 and 65375
     * themselves, are kept. A null string throws from toCharArray.
     */
    public String toHalfWidth(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 12288) {
                chars[i] = ' ';
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

}
