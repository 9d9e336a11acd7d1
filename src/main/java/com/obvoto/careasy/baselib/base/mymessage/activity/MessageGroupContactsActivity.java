/*
 * Shows the members of one group, whose name, id and status come from the launching intent, with
 * pull-to-refresh and a footer showing the member count. readIntent runs only when an intent
 * exists; it builds the action bar, refresh layout and list, then starts the member request. The
 * reply comes back to this activity's onResult, which refills groupMembers in place. Separately,
 * onSaved fetches the user's friends with its own callback and gives them to the adapter through
 * setFriends. requestType decides whether an empty reply shows the empty view and which indicator
 * finishRefresh stops.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageGroupAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageGroupContactsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,RequestTask.RequestCallback{


    /**
     * Footer added under the list; countView inside it shows the member total from each reply.
     */
    private View footerView;

    @BindView(R.id.tv_choose_city)
    ListView list;

    @BindView(R.id.actionbar_time)
    LinearLayout emptyView;

    private SharedPreferences prefs;
    private MessageGroupAdapter adapter;
    /**
     * The adapter shares this list, so replies change it in place instead of replacing it.
     */
    private List<MessageGroupContactsBean> groupMembers = new ArrayList<MessageGroupContactsBean>();
    /**
     * Found by id in setupRefresh rather than bound; startRefresh and finishRefresh depend on it
     * being set.
     */
    private RefreshLayout refreshLayout;
    //刷新类型
    private int requestType;
    private String groupName;
    private String groupId;
    /**
     * The values ORGAN, DEPT, TEM and COMMON each choose a badge in setupActionBar; null or any
     * other value hides the badge.
     */
    private String groupStatus;
    private String authId = "";

    private TextView countView;
    /**
     * Holds the user's own friends from onSaved's request, kept apart from the group members.
     */
    private List<MessageMyFriendsBean> users = new ArrayList<>();

    /**
     * readIntent runs first so the adapter exists by the time onSaved's reply checks for it; with
     * no intent the adapter stays null and the friends are kept only in users.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.personalcar.R.layout.activity_add_friends_from_group);
        ButterKnife.bind(this);
        prefs = CommonUtils.getPreferences(MessageGroupContactsActivity.this, "user_info_car");
        authId = prefs.getString("auth_id","");
        readIntent();
        onSaved();

    }

    /**
     * Friends request with its own inline callback, so its reply does not go to the activity's
     * onResult. Only a non-empty list replaces users; an empty reply keeps the previous users and
     * leaves the adapter untouched.
     */
    private void onSaved() {
        /**
         * 网络请求所有好友
         * */

        Map<String ,String> params = new HashMap<>();
        params.put("authId",authId);
        RequestTask requestTask = new RequestTask(MessageGroupContactsActivity.this, null);
        requestTask.setMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> paramMap) {
                try {
                    String result = response.get("result").toString();
                    if ("success".equals(result)) {
                        String model = response.get("model").toString();
                        Map<String, Object> map = JsonUtils.toMap(model);
                        String userList = (String) map.get("userList");
                        ArrayList<MessageMyFriendsBean> list = (ArrayList<MessageMyFriendsBean>) JsonUtils.fromJson(userList, new TypeToken<List<MessageMyFriendsBean>>() {
                        });
                        if (list != null && list.size() != 0) {
                            users.clear();
                            users.addAll(list);
                            if(adapter != null){
                                adapter.setFriends(users);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToast(getString(com.obvoto.careasy.personalcar.R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.queryMyFriendsUrl,params);
    }

    /**
     * All setup is inside the null check. setupRefresh must come before startRefresh, which uses
     * refreshLayout. setupList must also come first, because onResult needs the adapter and
     * countView.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if(intent != null){
            groupName = intent.getStringExtra("groupName");
            groupStatus = intent.getStringExtra("groupStatus");
            groupId = intent.getStringExtra("groupId");
            setupActionBar();
            setupRefresh();
            setupList();
            startRefresh();
        }
    }

    /**
     * The footer is inflated without a parent and added after the adapter is set; countView is
     * looked up inside it.
     */
    private void setupList(){

        footerView = LayoutInflater.from(MessageGroupContactsActivity.this).inflate(com.obvoto.careasy.personalcar.R.layout.car_easy_bottom_num, null);
        countView = (TextView) footerView.findViewById(com.obvoto.careasy.personalcar.R.id.tv_count);
        adapter = new MessageGroupAdapter(MessageGroupContactsActivity.this,groupMembers);
        list.setAdapter(adapter);
        list.addFooterView(footerView);

    }

    /**
     * "size" is read as a String and shown followed by the message_my_group_contacts_num text,
     * e.g. "12" followed by that string. The count is set before the list is parsed, so it is
     * updated even when the list is empty.
     */
    @Override
    public void onResult(Map<String, Object> response, Map<String, String> paramMap) {
        try{
            String result = response.get("result").toString();
            if("success".equals(result)){
                String model = response.get("model").toString();
                Map<String,Object> map = JsonUtils.toMap(model);
                String userList = (String) map.get("userList");
                String size = (String) map.get("size");
                countView.setText(size + getString(com.obvoto.careasy.personalcar.R.string.message_my_group_contacts_num));
                // As in the friends reply, the cast expects an ArrayList; a ClassCastException
                // falls to the catch below.
                ArrayList<MessageGroupContactsBean> list = (ArrayList<MessageGroupContactsBean>) JsonUtils.fromJson(userList, new TypeToken<List<MessageGroupContactsBean>>() {
            });
                if(list != null && list.size() != 0){
                    if(requestType == 2){
                        groupMembers.clear();
                        groupMembers.addAll(list);
                        showEmptyState(false);
                    }
                }else{
                    // With requestType 2, members from an earlier reply are cleared before the
                    // empty view is shown; any other type only shows a no_data toast.
                    if(requestType == 2){
                        groupMembers.clear();
                        showEmptyState(true);
                    } else{
                        showToast(getString(com.obvoto.careasy.personalcar.R.string.no_data));
                    }
                }
                // finishRefresh runs in the finally block, so the spinner stops on every result.
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
            showToast(getString(com.obvoto.careasy.personalcar.R.string.data_exception));
        }finally {
            finishRefresh();
        }

    }

    /**
     * For a recognised groupStatus, the badge gets its text, a text colour (c5 for TEM, c4 for the
     * others) and a background built by ShapeUtils.createStrokedShape. That background uses white,
     * the same colour, and sizes of 4dp and 1dp converted by DensityUtils.dip2px. Otherwise the
     * badge is GONE. The title shows groupName as passed in the intent.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(com.obvoto.careasy.personalcar.R.layout.car_easy_rent_action_bar_title_message);


        TextView status = (TextView)actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.tv_status);

        if( !JsonUtils.isEmpty(groupStatus) && TextUtils.equals("ORGAN",groupStatus)){
            status.setVisibility(View.VISIBLE);
            status.setText(getString(com.obvoto.careasy.personalcar.R.string.message_my_group_all));
            status.setTextColor(getResources().getColor(com.obvoto.careasy.personalcar.R.color.c4));
            status.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, getResources().getColor(com.obvoto.careasy.personalcar.R.color.white), DensityUtils.dip2px(this, 4.0F), DensityUtils.dip2px(this, 1.0F),
                    getResources().getColor(com.obvoto.careasy.personalcar.R.color.c4)));
        }else if( !JsonUtils.isEmpty(groupStatus) && TextUtils.equals("DEPT",groupStatus)){
            status.setVisibility(View.VISIBLE);
            status.setText(getString(com.obvoto.careasy.personalcar.R.string.deptfilter));
            status.setTextColor(getResources().getColor(com.obvoto.careasy.personalcar.R.color.c4));
            status.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, getResources().getColor(com.obvoto.careasy.personalcar.R.color.white), DensityUtils.dip2px(this, 4.0F), DensityUtils.dip2px(this, 1.0F),
                    getResources().getColor(com.obvoto.careasy.personalcar.R.color.c4)));
        }else if( !JsonUtils.isEmpty(groupStatus) && TextUtils.equals("TEM",groupStatus)){
            status.setVisibility(View.VISIBLE);
            status.setText(getString(com.obvoto.careasy.personalcar.R.string.message_my_group_tem));
            status.setTextColor(getResources().getColor(com.obvoto.careasy.personalcar.R.color.c5));
            status.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, getResources().getColor(com.obvoto.careasy.personalcar.R.color.white), DensityUtils.dip2px(this, 4.0F), DensityUtils.dip2px(this, 1.0F),
                    getResources().getColor(com.obvoto.careasy.personalcar.R.color.c5)));
        } else if( !JsonUtils.isEmpty(groupStatus) && TextUtils.equals("COMMON",groupStatus)){
            status.setVisibility(View.VISIBLE);
            status.setText(getString(com.obvoto.careasy.personalcar.R.string.message_my_group_common));
            status.setTextColor(getResources().getColor(com.obvoto.careasy.personalcar.R.color.c4));
            status.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, getResources().getColor(com.obvoto.careasy.personalcar.R.color.white), DensityUtils.dip2px(this, 4.0F), DensityUtils.dip2px(this, 1.0F),
                    getResources().getColor(com.obvoto.careasy.personalcar.R.color.c4)));
        }else{
            status.setVisibility(View.GONE);
        }
        TextView title = (TextView)actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.actionbar_title);
        title.setText(groupName);
        actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.divider).setVisibility(View.GONE);
        Button btn_back = (Button) actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.btn_title_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Sets the spinner colours and makes this activity the refresh listener. It also lets the
     * scroll listener turn pull-to-refresh on only when the list is scrolled fully to the top, and
     * makes the empty view retry on tap.
     */
    private void setupRefresh(){
        refreshLayout = (RefreshLayout)findViewById(com.obvoto.careasy.personalcar.R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(com.obvoto.careasy.personalcar.R.color.color_bule2, com.obvoto.careasy.personalcar.R.color.color_bule,
                com.obvoto.careasy.personalcar.R.color.color_bule2, com.obvoto.careasy.personalcar.R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list disables pulling; refreshing is then reached only through the
                // empty view's tap.
                if (list == null || list.getChildCount() <= 0) {
                    refreshLayout.setEnabled(false);
                } else {
                    // Both conditions are needed: with position 0 visible but scrolled up by a few
                    // pixels, getTop is negative and pulling stays off; with first visible
                    // position 3, it is off as well.
                    boolean hasFirstItemVisible = list.getFirstVisiblePosition() == 0;
                    boolean isAtTop = list.getChildAt(0).getTop() == 0;
                    if (hasFirstItemVisible && isAtTop) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }

            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRefresh();
            }
        });
    }

    /**
     * The spinner is posted to the layout's message queue so it starts on the UI thread after
     * layout, while the request is sent at once. The Thread is only used as a Runnable: post calls
     * its run method, and no new thread is started.
     */
    private void startRefresh() {
        requestType = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestGroupMembers();
    }

    /**
     * Unlike startRefresh, the request here is sent from inside the posted runnable, so it goes
     * out only when the UI thread handles that message.
     */
    @Override
    public void onRefresh() {
        requestType = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestGroupMembers();
            }
        }));
    }

    /**
     * The refresh layout is hidden along with the list, so while empty the only way to reload is
     * tapping emptyView.
     */
    private void showEmptyState(boolean isEmptyView) {
        emptyView.setVisibility(isEmptyView ? View.VISIBLE : View.GONE);
        list.setVisibility(isEmptyView ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isEmptyView ? View.GONE : View.VISIBLE);
    }

    /**
     * Type 2 stops the pull spinner and type 1 stops the layout's loading indicator; any other
     * value leaves both unchanged.
     */
    private void finishRefresh() {
        if (requestType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (requestType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * Sends groupId from the intent; the reply goes to this activity's onResult, which also ends
     * the refresh.
     */
    private void requestGroupMembers(){
        Map<String,String> params = new HashMap<>();
        params.put("groupId",groupId);
        RequestTask requestTask = new RequestTask(MessageGroupContactsActivity.this, null);
        requestTask.setMode(2);
        requestTask.setCallback(MessageGroupContactsActivity.this);
        requestTask.execute(CarEasyApiConstants.groupUsersOfGroupUrl,params);
    }
}
