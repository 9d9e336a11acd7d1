/*
 * Shows the settings of one chat group, identified by the groupId and groupName extras that
 * start() puts in. onCreate reads the user's auth_id and registers for events, then loadMembers
 * fetches the member list. showMembers derives the user's role from that list, and the role
 * decides which grids, sections and actions appear. Member-change events from other screens call
 * loadMembers again, and name-change events update the title. Dissolving or leaving the group goes
 * through leave, which posts GroupChangeEvent and closes the screen on success.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.mymessage.adapter.GroupMemberAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.GroupChangeEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.GroupMemberChangeEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.GroupNameChangeEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.SqqSwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * Details of a chat group: its members (the owner and managers may invite and remove them), its
 * managers (the owner sets and removes them), its name, clearing the chat history, and dissolving
 * (owner) or leaving (others) the group.
 */
public class MessageGroupDetailsActivity extends BaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate. That call must come before any use of these
     * fields, such as setting tvGroupName's text just after it.
     */
    TextView tvMember;
    RelativeLayout rlMemberDetail;
    NoScrollGridView gridViewMember;
    TextView tvAdmin;
    RelativeLayout rlAdminDetail;
    NoScrollGridView gridViewAdmin;
    SqqSwitchButton swTransfer;
    RelativeLayout rlSearchChat;
    RelativeLayout rlClear;
    LinearLayout llAll;
    LinearLayout llAdmin;
    TextView tvGroupName;
    LinearLayout llModifyGroupName;
    TextView tvDissolutionGroup;
    TextView tvQuitGroup;

    private String groupId;
    private String groupName;
    private String authId;
    /** owner, admin or user: the user's role in the group. */
    private String myRole = "user";
    /**
     * Filled only by loadMembers, which clears it first. The same list is given to both grid
     * adapters and passed to the member and manager detail screens.
     */
    private final List<MessageGroupContactsBean> members = new ArrayList<>();

    /**
     * The two extras put here are the only ones onCreate reads back. A missing groupId leaves the
     * field null, and loadMembers then sends that.
     */
    public static void start(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, MessageGroupDetailsActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_message_group_details);
        ButterKnife.bind(this);
        SharedPreferences prefs = CommonUtils.getPreferences(this, "user_info_car");
        // Defaults to "", which matches no member's authId, so myRole then stays user.
        authId = prefs.getString("auth_id", "");
        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        tvGroupName.setText(groupName);
        initActionBar();
        // Registered before the first load and unregistered in onDestroy, so events posted while
        // the screen is open trigger a reload or a rename.
        EventBus.getDefault().register(this);
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MessageGroupAdapter2 posts this after removing a manager. Reloading recomputes the role, the
     * counts and both grids from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GroupMemberChangeEvent event) {
        loadMembers();
    }

    /**
     * An event with no name is ignored, so the current title is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GroupNameChangeEvent event) {
        if (event != null && event.getGroupName() != null) {
            groupName = event.getGroupName();
            tvGroupName.setText(groupName);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar there is no title and no back button; the system back still closes
        // the screen.
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.message_setting);
        ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private boolean isOwner() {
        return "owner".equals(myRole);
    }

    private boolean canManage() {
        return isOwner() || "admin".equals(myRole);
    }

    /**
     * Posts groupId and authId to groupUsersOfGroupUrl. On a result of "success", model is parsed
     * into a map, and its userList entry, itself a JSON string, is parsed into member beans. A
     * null list leaves members empty. Any parse or cast failure is caught and shown as a
     * data-exception toast. A non-success result shows the server's message, and the old members
     * stay in place.
     */
    private void loadMembers() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("authId", authId);
        RequestTask task = new RequestTask(this, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                try {
                    if (!"success".equals(result.get("result"))) {
                        showToast((String) result.get("message"));
                        return;
                    }
                    Map<String, Object> model = JsonUtils.toMap(result.get("model").toString());
                    List<MessageGroupContactsBean> list = JsonUtils.fromJson((String) model.get("userList"),
                            new TypeToken<List<MessageGroupContactsBean>>() {
                            });
                    // Cleared before adding, so a reload replaces the list instead of appending
                    // duplicates.
                    members.clear();
                    if (list != null) {
                        members.addAll(list);
                    }
                    showMembers();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        task.execute(CarEasyApiConstants.groupUsersOfGroupUrl, params);
    }

    /**
     * Rebuilds the whole screen from members. The role is reset to user each time and taken from
     * the member whose authId matches; if several match, the last one wins. Only members whose
     * role is exactly admin go into the manager grid, so the owner is not among them.
     */
    private void showMembers() {
        myRole = "user";
        List<MessageGroupContactsBean> admins = new ArrayList<>();
        for (MessageGroupContactsBean member : members) {
            if (authId.equals(member.getAuthId())) {
                myRole = member.getRole();
            }
            if ("admin".equals(member.getRole())) {
                admins.add(member);
            }
        }
        // The count is members.size(), before the extra cells are added. With three members the
        // title ends in "(3)" even though the grid has five cells for a manager.
        tvMember.setText(getString(R.string.message_ogroup_member) + "(" + members.size() + ")");
        // The grids end with the invite cell and, where members can be removed, the remove cell.
        List<MessageGroupContactsBean> memberCells = new ArrayList<>(members);
        // The blank beans are the trailing action cells, not real members. For a manager with
        // three members the grid has 3 + 2 = 5 cells; for a plain user it has 3 + 1 = 4.
        memberCells.add(new MessageGroupContactsBean());
        if (canManage()) {
            memberCells.add(new MessageGroupContactsBean());
        }
        GroupMemberAdapter memberAdapter = new GroupMemberAdapter(this, memberCells, false, groupId, canManage(), false);
        memberAdapter.setSelectedMembers(members);
        gridViewMember.setAdapter(memberAdapter);

        // Only the owner sees the manager section. The manager grid is still built for everyone,
        // with its two trailing cells always added: two managers give four cells.
        llAdmin.setVisibility(isOwner() ? View.VISIBLE : View.GONE);
        List<MessageGroupContactsBean> adminCells = new ArrayList<>(admins);
        adminCells.add(new MessageGroupContactsBean());
        adminCells.add(new MessageGroupContactsBean());
        GroupMemberAdapter adminAdapter = new GroupMemberAdapter(this, adminCells, true, groupId, true, true);
        adminAdapter.setSelectedMembers(members);
        gridViewAdmin.setAdapter(adminAdapter);

        // The dissolve and quit entries are exact opposites on isOwner, so exactly one of them
        // shows.
        tvDissolutionGroup.setVisibility(isOwner() ? View.VISIBLE : View.GONE);
        tvQuitGroup.setVisibility(isOwner() ? View.GONE : View.VISIBLE);
    }

    /**
     * Dispatches by view id. The detail screens get the current members and the role flags, so
     * they reflect the last load. Renaming is offered only to the owner or a manager; others get a
     * toast.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_member_detail) {
            MessageGroupUserDetailActivity.launch(this, members, groupId, false, canManage());
        } else if (id == R.id.rl_admin_detail) {
            MessageGroupManagerDetailActivity.start(this, members, groupId, isOwner());
        } else if (id == R.id.ll_modify_group_name) {
            if (canManage()) {
                Intent intent = new Intent(this, MessageModifyGroupNameActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupName", groupName);
                startActivity(intent);
            } else {
                showToast(R.string.message_not_support_tip);
            }
        } else if (id == R.id.rl_search_chat) {
            Intent intent = new Intent(this, MessageSearchActivity.class);
            intent.putExtra("imUserId", groupId);
            intent.putExtra("name", groupName);
            startActivity(intent);
        } else if (id == R.id.rl_clear) {
            // Clears the group's local chat history through ChatManager only; no server request is
            // made, and the members are unchanged.
            ChatManager.getInstance().clearConversation(groupId, 2);
            showToast(R.string.message_clear_done);
        } else if (id == R.id.tv_dissolution_group) {
            // Dissolving sends the user's own authId under authId to removeGroupUrl.
            Map<String, String> params = new HashMap<>();
            params.put("groupId", groupId);
            params.put("authId", authId);
            leave(CarEasyApiConstants.removeGroupUrl, params);
        } else if (id == R.id.tv_quit_group) {
            // Leaving reuses the member-removal endpoint, with the user's own authId as the only
            // entry under members.
            Map<String, String> params = new HashMap<>();
            params.put("groupId", groupId);
            params.put("members", authId);
            leave(CarEasyApiConstants.removeUsersFromGroupUrl, params);
        }
    }

    /**
     * Shared by dissolve and leave. The server message is shown whatever the outcome. Only on
     * "success" is GroupChangeEvent posted and the screen closed; on failure the screen stays open
     * unchanged.
     */
    private void leave(String url, Map<String, String> params) {
        RequestTask task = new RequestTask(this, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                showToast((String) result.get("message"));
                if ("success".equals(result.get("result"))) {
                    EventBus.getDefault().post(new GroupChangeEvent());
                    finish();
                }
            }
        });
        task.execute(url, params);
    }
}
