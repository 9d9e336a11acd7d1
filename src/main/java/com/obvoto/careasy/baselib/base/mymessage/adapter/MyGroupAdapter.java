/*
 * Shows chat groups by groupName in car_easy_my_friends_item rows with the check icon hidden,
 * filtering on that name through NameFilterAdapter. Each row gets its own click listener, which
 * hands the group's id and name to ChatManager to start the chat.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyGroupBean;

import java.util.List;

/**
 * The user's chat groups; a tap opens the group chat.
 */
public class MyGroupAdapter extends NameFilterAdapter<MessageMyGroupBean> {

    public MyGroupAdapter(Context context, List<MessageMyGroupBean> groups) {
        super(context, groups);
    }

    @Override
    protected String getName(MessageMyGroupBean item) {
        return item.getGroupName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.car_easy_my_friends_item, null);
        }
        final MessageMyGroupBean group = items.get(position);
        bindNameRow(convertView, group).setVisibility(View.GONE);
        // Set anew on every bind, so a recycled row opens the group it now shows rather than the
        // one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatManager.getInstance().startChat(context, group.getGroupId(), 2, group.getGroupName());
            }
        });
        return convertView;
    }
}
