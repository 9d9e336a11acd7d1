/*
 * Lists either the user's groups or one group's members through NameFilterAdapter. Naming and tap
 * handling are chosen per item by instanceof. A tapped group opens its member list. A tapped
 * member is checked against the current user and then the friends set through setFriends, and only
 * someone who is neither opens the friend request. Items must be MessageMyGroupBean or
 * MessageGroupContactsBean, since anything that is not a group is cast to a member.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageAddFriendsActivity;
import com.obvoto.careasy.baselib.base.mymessage.activity.MessageGroupContactsActivity;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyGroupBean;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding friends from a group: first the user's groups (a tap lists the group's members), then the
 * members of one group (a tap on one who is not yet a friend opens the friend request).
 */
public class MessageGroupAdapter extends NameFilterAdapter<Object> {

    private List<MessageMyFriendsBean> friends = new ArrayList<>();

    /**
     * The cast changes only the static type; the same list object goes to the super constructor.
     */
    @SuppressWarnings("unchecked")
    public MessageGroupAdapter(Context context, List<?> groupsOrMembers) {
        super(context, (List<Object>) groupsOrMembers);
    }

    /**
     * Replaces the list used by the friend check on tap and redraws. Until it is called, no member
     * counts as a friend.
     */
    public void setFriends(List<MessageMyFriendsBean> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    protected String getName(Object item) {
        if (item instanceof MessageMyGroupBean) {
            return ((MessageMyGroupBean) item).getGroupName();
        }
        return ((MessageGroupContactsBean) item).getRealName();
    }

    private boolean isFriend(MessageGroupContactsBean member) {
        for (MessageMyFriendsBean friend : friends) {
            if (friend.getImUserId() != null && friend.getImUserId().equals(member.getImUserId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.car_easy_my_friends_item, null);
        }
        final Object item = items.get(position);
        // The check-box view from bindNameRow is hidden, since nothing here is selectable.
        bindNameRow(convertView, item).setVisibility(View.GONE);
        // Set on every bind so that a recycled row acts on the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof MessageMyGroupBean) {
                    MessageMyGroupBean group = (MessageMyGroupBean) item;
                    Intent intent = new Intent(context, MessageGroupContactsActivity.class);
                    intent.putExtra("groupId", group.getGroupId());
                    intent.putExtra("groupName", group.getGroupName());
                    // The group's groupType is passed under the key groupStatus.
                    intent.putExtra("groupStatus", group.getGroupType());
                    context.startActivity(intent);
                    return;
                }
                MessageGroupContactsBean member = (MessageGroupContactsBean) item;
                // The self check runs first, so the user's own row gives the self message even if
                // the user appears among the friends.
                if (ChatManager.getInstance().isCurrentUser(member.getImUserId())) {
                    CommonUtils.showToast(context, R.string.message_add_self_msg);
                } else if (isFriend(member)) {
                    CommonUtils.showToast(context, R.string.message_add_friends_msg);
                } else {
                    // Only a member who is neither the user nor a friend gets here. Their imUserId
                    // is the only extra passed.
                    Intent intent = new Intent(context, MessageAddFriendsActivity.class);
                    intent.putExtra("imUserId", member.getImUserId());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
