/*
 * Binds friends to car_easy_my_friends_item rows with the check icon hidden on every bind. The
 * name comes from realName. When showPhone is set and the phone is not null, the phone follows the
 * name in the same text view.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;

import java.util.List;

/**
 * Friends found by the friend search; a tap is handled by the screen.
 */
public class MyFriendsAdapter extends NameFilterAdapter<MessageMyFriendsBean> {

    private boolean showPhone;

    public MyFriendsAdapter(List<MessageMyFriendsBean> friends, Context context, boolean showPhone) {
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
        // Set on every bind, not only for new rows, so the icon's visibility never depends on the
        // recycled row's earlier state.
        check.setVisibility(View.GONE);
        if (showPhone && friend.getPhone() != null) {
            ((android.widget.TextView) convertView.findViewById(R.id.tv_name)).append("  " + friend.getPhone());
        }
        return convertView;
    }
}
