/*
 * Shows the admin members of a message group in a searchable list. start stores the member list,
 * group id and mode in static fields and then launches the activity, so onCreate reads whatever
 * the last call to start left there. onCreate binds views, sets up the action bar and search box,
 * and then builds the list. onSaved keeps members whose role is "admin" and hands them, with the
 * mode and group id, to MessageGroupAdapter2. Each change to the search text is passed to that
 * adapter's filter.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageGroupAdapter2;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.List;

public class MessageGroupManagerDetailActivity extends BaseActivity {
    @BindView(R.id.tv_choose_city)
    ListView list;
    private MessageGroupAdapter2 adapter;
    private AutoCompleteTextView queryView;
    /**
     * Static so start can fill it before any activity instance exists; it is shared by every
     * instance and holds the last list passed to start.
     */
    private static List<MessageGroupContactsBean> groupContacts;
    /**
     * Filled by onSaved with the admin entries of groupContacts; with no admins it stays empty and
     * the list shows nothing.
     */
    private List<MessageGroupContactsBean> adminContacts = new ArrayList<>();
    private static String groupId;
    private static boolean adminMode;

    /**
     * The Intent carries no extras; the data travels only through the static fields, which each
     * call overwrites.
     */
    public static void start(Context context,List<MessageGroupContactsBean> groupContactsBeans,String groupIdStr,boolean isMode){
        groupContacts = groupContactsBeans;
        groupId = groupIdStr;
        adminMode = isMode;
        Intent intent = new Intent(context,MessageGroupManagerDetailActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_message_manager_detail);
        // Must run before onSaved, which calls setAdapter on the bound list field.
        ButterKnife.bind(this);
        initActionBar();
        // initSearch runs before onSaved, so the adapter is still null at first; the text watcher
        // checks for that before filtering.
        initSearch();
        onSaved();

    }
    private void onSaved(){
        // A null or empty groupContacts leaves adminContacts empty, but an adapter is still
        // created and set.
        if(groupContacts!=null&&groupContacts.size()!=0){
            for (int i = 0; i < groupContacts.size(); i++) {
                String role = groupContacts.get(i).getRole();
                // The role comparison is exact and case-sensitive: roles "admin", "member" and
                // "Admin" give one admin entry.
                if(!JsonUtils.isEmpty(role)&& TextUtils.equals(role, "admin")){
                    adminContacts.add(groupContacts.get(i));
                }
            }
        }
        // this.adminMode and this.groupId read the static fields that start set.
        adapter = new MessageGroupAdapter2(adminContacts, this, this.adminMode,this.groupId);
        list.setAdapter(adapter);

    }
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.message_major));
            Button backBtn = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Setting DISPLAY_SHOW_CUSTOM alone replaces all other display options, leaving only
            // the custom view with its title and back button.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

    }

    private void initSearch() {
        KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onShow(int h) {
                LogUtils.debug("mzkml", "键盘显示 高度"+h);
            }

            @Override
            public void onHide(int h) {
                LogUtils.debug("mzkml", "键盘隐藏 高度"+h);
                // When the keyboard hides, the search box gives up focus; queryView is assigned
                // below, before this method returns.
                queryView.clearFocus();
            }
        });
        queryView = (AutoCompleteTextView) findViewById(R.id.query);
        queryView.addTextChangedListener(new SearchTextWatcher());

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
            // Guards against text changes before onSaved has created the adapter; Filter.filter
            // runs the filtering off the main thread and publishes the result to the adapter
            // afterwards.
            if(adapter != null && adapter.getFilter() != null){
                adapter.getFilter().filter(s.toString());
            }

        }
    }
}
