/*
 * Lists a group's members through NameFilterAdapter, matching them by real name. Each row's box
 * reflects isChoosed but is visible only when delete mode and management rights are both set. When
 * a filter pass completes, the adapter posts DeleteUserFilterFinishEvent so that screens listening
 * on EventBus can react.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.bean.DeleteUserFilterFinishEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * All members of a group; in delete mode each row has a check mark for the members to remove.
 */
public class MemberListAdapter extends NameFilterAdapter<MessageGroupContactsBean> {

    private boolean deleteMode;
    private boolean canManage;

    public MemberListAdapter(Context context, List<MessageGroupContactsBean> members, boolean deleteMode, boolean canManage) {
        super(context, members);
        this.deleteMode = deleteMode;
        this.canManage = canManage;
    }

    @Override
    protected String getName(MessageGroupContactsBean item) {
        return item.getRealName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.car_easy_my_friends_item, null);
        }
        MessageGroupContactsBean member = items.get(position);
        ImageView check = (ImageView) bindNameRow(convertView, member);
        // Both flags are needed: in delete mode a user without management rights still sees no
        // boxes.
        check.setVisibility(deleteMode && canManage ? View.VISIBLE : View.GONE);
        // The image is set even while the box is hidden, so a recycled row never keeps another
        // member's state.
        check.setImageResource(member.isChoosed()
                ? R.drawable.choose_checkbox_selected : R.drawable.choose_checkbox);
        return convertView;
    }

    /**
     * The hook NameFilterAdapter calls after filtering. It carries no data, so listeners must read
     * the adapter's current items themselves.
     */
    @Override
    protected void onFilterFinished() {
        EventBus.getDefault().post(new DeleteUserFilterFinishEvent());
    }
}
