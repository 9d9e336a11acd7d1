/*
 * Binds group members to car_easy_my_friends_item rows through NameFilterAdapter, which supplies
 * the name row and the name filter. The icon's visibility is fixed per adapter, while its image
 * follows each member's choosed flag at the moment the row is bound.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;

import java.util.List;

/**
 * Members of a group to pick from (a tap is handled by the screen); the check mark shows when
 * several can be chosen.
 */
public class MessageGroupMemberAdapter extends NameFilterAdapter<MessageGroupContactsBean> {

    /**
     * Set once in the constructor and never changed, so a list that needs the other mode needs a
     * new adapter.
     */
    private boolean showCheckbox;

    public MessageGroupMemberAdapter(Context context, List<MessageGroupContactsBean> members, boolean showCheckbox) {
        super(context, members);
        this.showCheckbox = showCheckbox;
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
        check.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        // The image is set even when the icon is hidden, so a recycled row never keeps the mark of
        // the member it showed before.
        check.setImageResource(member.isChoosed()
                ? R.drawable.choose_checkbox_selected : R.drawable.choose_checkbox);
        return convertView;
    }
}
