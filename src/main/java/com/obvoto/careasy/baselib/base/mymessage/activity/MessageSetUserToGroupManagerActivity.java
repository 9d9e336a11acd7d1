/*
 * Lets a group admin pick one ordinary member and make them a group manager. The caller must use
 * start, which stores the member list and group id in static fields before the activity is
 * created. onCreate then reads them: it keeps members whose role is "user", sorts them by pinyin
 * name, and shows them in a list that the search box filters. Tapping a row sends the manager
 * request; on success it posts a GroupMemberChangeEvent and closes the screen.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageGroupMemberAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.GroupMemberChangeEvent;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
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

//选人设置为管理员

public class MessageSetUserToGroupManagerActivity extends BaseActivity {
    /**
     * Static inputs shared by all instances, written only by start and read in loadMembers and
     * addManager.
     */
    private static List<MessageGroupContactsBean> selectedMembers;
    private static String groupId;
    private List<MessageGroupContactsBean> userMembers = new ArrayList<>();
    private AutoCompleteTextView searchInput;
    private MessageGroupMemberAdapter memberAdapter;
    @BindView(R.id.tv_choose_city)
    StickyListHeadersListView list;

    public static void start(Context context, List<MessageGroupContactsBean> selectedMembers, String groupId) {
        MessageSetUserToGroupManagerActivity.selectedMembers = selectedMembers;
        MessageSetUserToGroupManagerActivity.groupId = groupId;
        Intent intent = new Intent(context, MessageSetUserToGroupManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_message_set_manager);
        ButterKnife.bind(this);
        initActionBar();
        // initSearch may run before loadMembers, because the text watcher skips filtering while
        // memberAdapter is still null.
        initSearch();
        loadMembers();
        onSaved();
    }

    private void onSaved() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps when no ordinary members were loaded.
                if (userMembers == null || userMembers.size() == 0) {
                    return;
                }
                String authId = userMembers.get(position).getAuthId();
                addManager(authId);
            }
        });
    }

    private void addManager(String authId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("authId", authId);

        RequestTask task = new RequestTask(this, null);
        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                // The server's message is shown whether or not the call succeeded. Only a
                // "success" result notifies listeners and finishes.
                String resultCode = (String) result.get("result");
                String msg = (String) result.get("message");
                showToast(msg);
                if ("success".equals(resultCode)) {
                    EventBus.getDefault().post(new GroupMemberChangeEvent());
                    MessageSetUserToGroupManagerActivity.this.finish();
                }
            }

        });
        task.execute(CarEasyApiConstants.setUserToGroupManagerUrl, params);
    }

    private void loadMembers() {
        // Members with an empty role are skipped, and every role other than "user" is left out
        // too.
        if (null != selectedMembers && selectedMembers.size() != 0) {
            for (int i = 0; i < selectedMembers.size(); i++) {
                String role = selectedMembers.get(i).getRole();
                if (JsonUtils.isEmpty(role)) {
                    continue;
                }
                if (TextUtils.equals(role, "user")) {
                    userMembers.add(selectedMembers.get(i));
                }
            }
        }
        // Sorts case-insensitively by pinyin name, with compareNames reducing the result to -1, 0
        // or 1. For example, "li" against "Wang" gives -1, so "li" sorts first.
        Collections.sort(userMembers, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareNames((MessageGroupContactsBean) o1, (MessageGroupContactsBean) o2);
            }

            public int compareNames(MessageGroupContactsBean object1, MessageGroupContactsBean object2) {
                int returnVal = object1.getNamePinYin().compareToIgnoreCase(object2.getNamePinYin());
                if (returnVal > 0) {
                    returnVal = 1;
                } else if (returnVal < 0) {
                    returnVal = -1;
                } else {
                    returnVal = 0;
                }
                return returnVal;
            }
        });
        memberAdapter = new MessageGroupMemberAdapter(this, userMembers, false);
        list.setAdapter(memberAdapter);

    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.message_add_manager));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageSetUserToGroupManagerActivity.this.finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    private void initSearch() {
        // When the keyboard hides, focus leaves the search box. searchInput is assigned just
        // below, and the callback only reads it when the keyboard later hides.
        KeyboardUtils.observeKeyboard(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘隐藏 高度" + keyboardHeight);
                searchInput.clearFocus();
            }
        });
        searchInput = (AutoCompleteTextView) findViewById(R.id.query);// 搜索框
        searchInput.addTextChangedListener(new SearchTextWatcher());
    }

    private class SearchTextWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including clearing the box, passes the full current text to the
            // adapter's filter; nothing runs until the adapter and its filter exist.
            if (memberAdapter != null && memberAdapter.getSearchFilter() != null) {
                memberAdapter.getSearchFilter().filter(s.toString());
            }
        }


    }

}
