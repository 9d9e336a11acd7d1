/*
 * Shows a group's members in a sticky-header list and, in delete mode, lets the user tick members
 * and remove them from the group. The launch method stores the member list, group id and two mode
 * flags in static fields, and onCreate reads them to sort members and build the adapter. Item
 * clicks flip each member's chosen flag, updateSelectedCount recounts the flags into the confirm
 * button's label, and the confirm dialog sends the chosen authIds to the server. On a "success"
 * result a GroupMemberChangeEvent is posted and the screen closes.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MemberListAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.DeleteUserFilterFinishEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.GroupMemberChangeEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageGroupUserDetailActivity extends BaseActivity {

    @BindView(R.id.tv_choose_city)
    StickyListHeadersListView list;
    @BindView(R.id.tv_my_all_group)
    BigButton btnOk;
    @BindView(R.id.tv_company)
    RelativeLayout rlBottom;
    /**
     * The adapter is built on this list and item click positions index into it, so each bean's
     * chosen flag here is the selection state.
     */
    private List<MessageGroupContactsBean> displayMembers = new ArrayList<>();//全部联系人
    private List<MessageGroupContactsBean> normalMembers = new ArrayList<>();//所有的普通人员
    private List<MessageGroupContactsBean> adminMembers = new ArrayList<>();//只包括群主人员和管理员
    private MemberListAdapter adapter;
    private AutoCompleteTextView searchView;
    /**
     * Count of chosen beans in displayMembers, rebuilt from scratch by updateSelectedCount.
     */
    private int selectedCount = 0;
    /**
     * The four static fields are filled only by launch and read in onCreate, so opening this
     * screen any other way leaves them at their previous or default values.
     */
    private static List<MessageGroupContactsBean> groupMembers;
    private static String groupId;
    private static boolean deleteMode;
    private static boolean canManage;

    @OnClick(2131755416)
    public void onClick() {
        // The confirm dialog is shown only when at least one member is ticked; otherwise a toast
        // asks the user to choose someone.
        if (selectedCount > 0) {
            showDeleteConfirmDialog();
        } else {
            showToast(R.string.message_please_choose_delete_user);
        }
    }

    private void showDeleteConfirmDialog() {
        // Joins the authIds of chosen members with commas, e.g. chosen A1 and A3 give "A1,A3," and
        // then "A1,A3" once the trailing comma is cut.
        String members = "";

        if (displayMembers != null && displayMembers.size() != 0){
            for (int i = 0; i < displayMembers.size(); i++) {
                members += displayMembers.get(i).isChoosed() ?displayMembers.get(i).getAuthId() + "," : "";
            }
        }
        // The cut is skipped when JsonUtils.isEmpty reports the string empty, since substring(0,
        // -1) on an empty string would throw StringIndexOutOfBoundsException.
        members = JsonUtils.isEmpty(members) ? members : members.substring(0,members.length()-1);

        View inflate = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(MessageGroupUserDetailActivity.this, inflate, 1, (float) 0.5);
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        final String finalMembers = members;
        Button btnCancel = (Button) inflate.findViewById(R.id.bt_cancle);
        Button btnOk = (Button) inflate.findViewById(R.id.bt_sure);
        tvContent.setText(R.string.message_delete_user_msg);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request is built, so the server's message is
                // reported only through the toast in the callback.
                dialog.dismiss();
                Map<String,String> map = new HashMap<>();
                map.put("groupId",groupId);
                map.put("members",finalMembers);
                RequestTask task = new RequestTask(MessageGroupUserDetailActivity.this,null);
                task.setRequestType(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> error) {
                        // The toast shows the server message whatever the outcome; only a "result"
                        // of "success" posts the change event and closes this screen.
                        String resultStr = (String) result.get("result");
                        String message = (String) result.get("message");
                        showToast(message);
                        if ("success".equals(resultStr)){
                            EventBus.getDefault().post(new GroupMemberChangeEvent());
                            finish();
                        }
                    }
                });
                task.execute(CarEasyApiConstants.removeUsersFromGroupUrl, map);
            }
        });
    }

    /**
     * Keeps the arguments in static fields rather than Intent extras, then starts the activity; a
     * later call overwrites them for every instance.
     */
    public static void launch(Context context, List<MessageGroupContactsBean> groupMembers,String groupId,boolean deleteMode,boolean canManage){
        MessageGroupUserDetailActivity.groupMembers = groupMembers;
        MessageGroupUserDetailActivity.groupId = groupId;
        MessageGroupUserDetailActivity.deleteMode = deleteMode;
        MessageGroupUserDetailActivity.canManage = canManage;
        Intent intent = new Intent(context,MessageGroupUserDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_message_user_detail);
        // Views must be bound before initActionBar toggles rlBottom; initSearch runs before
        // loadMembers, so the search watcher must handle a null adapter.
        ButterKnife.bind(this);
        initActionBar();
        initSearch();
        loadMembers();
        initItemClickListener();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DeleteUserFilterFinishEvent event){
        if (event != null){
            updateSelectedCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initItemClickListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position i is used directly as the index into displayMembers; the
                // loop only finds j equal to i.
                if (displayMembers != null && displayMembers.size() != 0){
                    for (int j = 0; j < displayMembers.size(); j++) {
                        if (j == i){
                            // Members who can manage may tick anyone except the owner; everyone
                            // else may tick only members that are neither owner nor admin. Members
                            // with an empty role can never be ticked.
                            if (canManage){
                                if (!JsonUtils.isEmpty(displayMembers.get(i).getRole()) && !TextUtils.equals("owner",displayMembers.get(i).getRole())){
                                    displayMembers.get(j).setChoosed(!displayMembers.get(i).isChoosed() ? true : false);
                                    break;
                                }
                            }else {
                                if (!JsonUtils.isEmpty(displayMembers.get(i).getRole()) && !TextUtils.equals("owner",displayMembers.get(i).getRole()) && !TextUtils.equals("admin",displayMembers.get(i).getRole())){
                                    displayMembers.get(j).setChoosed(!displayMembers.get(i).isChoosed() ? true : false);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The count and the list are refreshed after every click, even when the click
                // changed nothing.
                updateSelectedCount();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    private void updateSelectedCount() {
        selectedCount = 0;
        if (displayMembers != null && displayMembers.size() != 0){
            for (int i = 0; i < displayMembers.size(); i++) {
                if (displayMembers.get(i).isChoosed())
                    selectedCount++;
            }
        }
        // The count is passed as a string into the message_sure format, e.g. three ticks give that
        // text with "3".
        btnOk.setText(getString(R.string.message_sure,""+selectedCount));
    }

    private void loadMembers() {
        if (groupMembers != null && groupMembers.size() != 0){
            for (int i = 0; i < groupMembers.size(); i++) {
                String role = groupMembers.get(i).getRole();
                // The first pass splits "user" members from owners; the second pass appends
                // admins, so the owner always comes before admins. For roles [admin, user, owner]
                // the admin list becomes [owner, admin]. Any other or empty role is left out of
                // the display.
                if (!JsonUtils.isEmpty(role) && TextUtils.equals(role,"user")){
                    normalMembers.add(groupMembers.get(i));
                }else if (!JsonUtils.isEmpty(role) && TextUtils.equals(role,"owner")){
                    adminMembers.add(groupMembers.get(i));
                }
            }
        }

        if (groupMembers != null && groupMembers.size() != 0){
            for (int i = 0; i < groupMembers.size(); i++) {
                String role = groupMembers.get(i).getRole();
                if (!JsonUtils.isEmpty(role) && TextUtils.equals(role,"admin")){
                    adminMembers.add(groupMembers.get(i));
                }
            }
        }

        //将姓名中的首字母，按照首字母进行排序即可
        if (normalMembers != null && normalMembers.size() != 0)
            Collections.sort(normalMembers, new Comparator<MessageGroupContactsBean>() {
                @Override
                public int compare(MessageGroupContactsBean left, MessageGroupContactsBean right) {
                    int condition = 0;
                    // Members whose pinyin is empty go after the others. Among themselves they
                    // keep their relative order, because Collections.sort is stable.
                    boolean leftEmpty = JsonUtils.isEmpty(left.getNamePinYin());
                    boolean rightEmpty = JsonUtils.isEmpty(right.getNamePinYin());
                    if (!leftEmpty && !rightEmpty){
                        condition = left.getNamePinYin().compareToIgnoreCase(right.getNamePinYin());
                        // Reduces the string comparison to -1, 0 or 1; for "li" against "Wang" the
                        // ignore-case compare is negative, so the result is -1.
                        return condition > 0 ? 1 : condition < 0 ? -1 : 0;
                    }
                    // With one side empty, the empty one sorts after: leftEmpty true against
                    // rightEmpty false returns 1.
                    return leftEmpty == rightEmpty ? 0 : leftEmpty ? 1 : -1;
                }
            });

        // Every owner and admin gets the same namePinYin text, replacing whatever value they had,
        // and they go ahead of the sorted normal members.
        if (adminMembers != null && adminMembers.size() != 0){
            for (int i = 0; i < adminMembers.size(); i++) {
                adminMembers.get(i).setNamePinYin(getString(R.string.message_owner_manager));
            }
            displayMembers.addAll(adminMembers);
        }

        if (normalMembers != null && normalMembers.size() != 0)
            displayMembers.addAll(normalMembers);

        // The beans come from the list handed to launch, so any chosen flag they still carry is
        // cleared before the adapter sees them.
        if (displayMembers != null && displayMembers.size() != 0){
            for (int i = 0; i < displayMembers.size(); i++) {
                displayMembers.get(i).setChoosed(false);
            }
        }
        adapter = new MemberListAdapter(MessageGroupUserDetailActivity.this, displayMembers,deleteMode,canManage);
        list.setAdapter(adapter);
    }

    /**
     * 自定义创建Actionbar，应用到此Activity界面
     */
    private void initActionBar() {
        ActionBar actionBar = this.getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView barTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // The bottom bar with the confirm button is shown only in delete mode; if there is no
            // action bar, its visibility is left as the layout sets it.
            if (deleteMode){
                barTitle.setText(getResources().getString(R.string.message_delete_member));
                rlBottom.setVisibility(View.VISIBLE);
            }else {
                barTitle.setText(getResources().getString(R.string.message_ogroup_member));
                rlBottom.setVisibility(View.GONE);
            }
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initSearch(){
        // searchView is assigned after this listener is registered, which works because the
        // listener only touches it when the keyboard hides.
        KeyboardUtils.setListener(MessageGroupUserDetailActivity.this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘显示 高度"+keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘隐藏 高度"+keyboardHeight);
                // Dropping focus when the keyboard hides keeps the search box from staying active.
                searchView.clearFocus();
            }
        });
        searchView =  (AutoCompleteTextView) findViewById(R.id.query);
        searchView.addTextChangedListener(new SearchTextWatcher());
        // Sets the initial button label with a count of zero, before any member is ticked.
        btnOk.setText(getString(R.string.message_sure,""+selectedCount));
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // Every text change is passed to the adapter's search filter; it is ignored while the
            // adapter or its filter is null.
            if(adapter!=null && adapter.getSearchFilter() != null){
                adapter.getSearchFilter().filter(editable.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
    }

}
