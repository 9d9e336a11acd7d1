/*
 * Lists a group's managers through NameFilterAdapter, named by real name. In admin mode each row
 * shows a checked mark, and tapping it calls removeManager. After the server accepts, the manager
 * is dropped from the list and GroupMemberChangeEvent is posted, which MessageGroupDetailsActivity
 * answers by reloading its members.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.bean.GroupMemberChangeEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The managers of a group; the group owner (admin mode) removes a manager by tapping its mark.
 */
public class MessageGroupAdapter2 extends NameFilterAdapter<MessageGroupContactsBean> {

    private boolean adminMode;
    private String groupId;

    public MessageGroupAdapter2(List<MessageGroupContactsBean> managers, Context context, boolean adminMode, String groupId) {
        super(context, managers);
        this.adminMode = adminMode;
        this.groupId = groupId;
    }

    @Override
    protected String getName(MessageGroupContactsBean item) {
        return item.getRealName();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.car_easy_my_friends_item, null);
        }
        final MessageGroupContactsBean manager = items.get(position);
        ImageView check = (ImageView) bindNameRow(convertView, manager);
        // The mark is always drawn as selected, because it stands for current manager status.
        // Outside admin mode it is hidden, so nothing can be removed.
        check.setVisibility(adminMode ? View.VISIBLE : View.GONE);
        check.setImageResource(R.drawable.choose_checkbox_selected);
        // Set on every bind so that a recycled row removes the manager it now shows.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeManager(manager);
            }
        });
        return convertView;
    }

    /**
     * Sends groupId and the manager's authId to removeUserFromGroupManagerUrl. Any non-null server
     * message is shown. On failure the list stays as it was.
     */
    private void removeManager(final MessageGroupContactsBean manager) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("authId", manager.getAuthId());
        RequestTask task = new RequestTask(context, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                String message = (String) result.get("message");
                if (message != null) {
                    CommonUtils.showToast(context, message);
                }
                if ("success".equals(result.get("result"))) {
                    // The row is removed locally so the list updates without a reload. The event
                    // then has open screens reload their member and manager data.
                    items.remove(manager);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new GroupMemberChangeEvent());
                }
            }
        });
        task.execute(CarEasyApiConstants.removeUserFromGroupManagerUrl, params);
    }
}
