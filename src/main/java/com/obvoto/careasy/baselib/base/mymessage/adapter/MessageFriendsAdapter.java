/*
 * Lists friend requests through NameFilterAdapter, named by real name, with each request's message
 * below. Only a request whose status is APPLY shows the agree button. Tapping it calls agree,
 * which sends the request to the server and, on success, marks the request AGREE locally and tells
 * other screens.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageAcceptFriendsEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageNewFriendsBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friend requests to the user; a request still waiting (status APPLY) is accepted with its button.
 */
public class MessageFriendsAdapter extends NameFilterAdapter<MessageNewFriendsBean> {

    private String authId;

    public MessageFriendsAdapter(Context context, List<MessageNewFriendsBean> requests, String authId) {
        super(context, requests);
        this.authId = authId;
    }

    @Override
    protected String getName(MessageNewFriendsBean item) {
        return item.getRealName();
    }

    /**
     * Uses the new-friend row layout, not the plain friend row the other adapters inflate.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.car_easy_message_new_friend_item, null);
        }
        final MessageNewFriendsBean request = items.get(position);
        bindNameRow(convertView, request);
        ((TextView) convertView.findViewById(R.id.tv_apply_msg)).setText(StringDefaults.orEmpty(request.getMessage()));
        // The comparison is exact and case-sensitive. Any other status, null included, hides the
        // button and shows the status text instead.
        boolean waiting = "APPLY".equals(request.getStatus());
        View agreeButton = convertView.findViewById(R.id.btn_agree_friend);
        agreeButton.setVisibility(waiting ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.tv_friend_status).setVisibility(waiting ? View.GONE : View.VISIBLE);
        // The listener is set on every bind, so a recycled row always accepts the request it now
        // shows, not the one it showed before.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree(request);
            }
        });
        return convertView;
    }

    /**
     * Sends the user's authId, the request id and the requester's imUserId to
     * simpleAgreeAddFriendUrl. The request object is captured so that the callback updates this
     * same row.
     */
    private void agree(final MessageNewFriendsBean request) {
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("id", request.getId());
        params.put("friendImUserId", request.getImUserId());
        RequestTask task = new RequestTask(context, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                String message = (String) result.get("message");
                // Shown only when the server sends a non-empty message; a null or blank one gives
                // no toast.
                if (message != null && !message.isEmpty()) {
                    CommonUtils.showToast(context, message);
                }
                if ("success".equals(result.get("result"))) {
                    // Marking the request AGREE locally redraws the row without its button and
                    // without a reload. The posted event lets other screens refresh their friend
                    // lists. On failure nothing changes, and the button stays.
                    request.setStatus("AGREE");
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new MessageAcceptFriendsEvent());
                }
            }
        });
        task.execute(CarEasyApiConstants.simpleAgreeAddFriendUrl, params);
    }
}
