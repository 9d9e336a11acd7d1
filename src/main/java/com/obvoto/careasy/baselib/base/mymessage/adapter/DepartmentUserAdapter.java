/*
 * Lists organisation users through NameFilterAdapter, which provides the items, the context and
 * bindNameRow; getName supplies each user's real name. The constructor chosen sets the mode: the
 * three-argument one can append phone numbers, the two-argument one turns on choosing, where every
 * row shows a box reflecting isChoosed. Friends set later through setFriends make a user's box
 * show, checked, in either mode.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageDeptmentUserBean;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Users of the organisation found by the contact search.
 */
public class DepartmentUserAdapter extends NameFilterAdapter<MessageDeptmentUserBean> {

    private boolean showPhone;
    private boolean choosing;
    private List<MessageMyFriendsBean> friends = new ArrayList<>();

    /**
     * Display mode: boxes appear only for friends, and a phone number is added when showPhone is
     * true.
     */
    public DepartmentUserAdapter(List<MessageDeptmentUserBean> users, Context context, boolean showPhone) {
        super(context, users);
        this.showPhone = showPhone;
    }

    /**
     * Choosing mode: every row shows a box. showPhone stays false, so no phone is appended.
     */
    public DepartmentUserAdapter(List<MessageDeptmentUserBean> users, Context context) {
        super(context, users);
        this.choosing = true;
    }

    /** The user's friends; a user who is already a friend is marked so. */
    public void setFriends(List<MessageMyFriendsBean> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    /**
     * Matches on imUserId by a linear scan. A friend with a null imUserId never matches, and
     * neither does a user whose own id is null.
     */
    public boolean isFriend(MessageDeptmentUserBean user) {
        for (MessageMyFriendsBean friend : friends) {
            if (friend.getImUserId() != null && friend.getImUserId().equals(user.getImUserId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getName(MessageDeptmentUserBean item) {
        return item.getRealName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each branch below sets both the visibility and the image, keeping
        // another row's state from carrying over.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.car_easy_my_friends_item, null);
        }
        MessageDeptmentUserBean user = items.get(position);
        ImageView check = (ImageView) bindNameRow(convertView, user);
        boolean friend = isFriend(user);
        // A friend is always shown checked, even when isChoosed is false, so an existing friend
        // looks selected.
        if (choosing || friend) {
            check.setVisibility(View.VISIBLE);
            check.setImageResource(user.isChoosed() || friend
                    ? R.drawable.choose_checkbox_selected : R.drawable.choose_checkbox);
        } else {
            check.setVisibility(View.GONE);
        }
        // Appended after two spaces to the name text, and only when showPhone is set and the user
        // has a phone.
        if (showPhone && user.getPhone() != null) {
            ((TextView) convertView.findViewById(R.id.tv_name)).append("  " + user.getPhone());
        }
        return convertView;
    }
}
