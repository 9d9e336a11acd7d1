/*
 * Binds friends to car_easy_my_friends_item rows on top of NameFilterAdapter. The check icon
 * always shows, selected or plain according to each friend's choosed flag. When showPhone is set,
 * the phone follows the name in the same text view, while the shared filter still matches on
 * realName alone.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;

import java.util.List;

/**
 * Friends found by the search of the group-creation screen, with a check mark for the chosen ones.
 */
public class MessageMyFriendsAdapter extends NameFilterAdapter<MessageMyFriendsBean> {

    private boolean showPhone;

    public MessageMyFriendsAdapter(List<MessageMyFriendsBean> friends, Context context, boolean showPhone) {
        super(context, friends);
        this.showPhone = showPhone;
    }

    @Override
    protected String getName(MessageMyFriendsBean item) {
        return item.getRealName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.car_easy_my_friends_item, null);
        }
        MessageMyFriendsBean friend = items.get(position);
        View check = bindNameRow(convertView, friend);
        check.setVisibility(View.VISIBLE);
        ((android.widget.ImageView) check).setImageResource(friend.isChoosed()
                ? R.drawable.choose_checkbox_selected : R.drawable.choose_checkbox);
        // Appending is safe on recycled rows because bindNameRow has just reset the text to the
        // bare name. With a null phone the name stays alone.
        if (showPhone && friend.getPhone() != null) {
            ((android.widget.TextView) convertView.findViewById(R.id.tv_name)).append("  " + friend.getPhone());
        }
        return convertView;
    }
}
