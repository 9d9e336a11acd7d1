/*
 * Lets the user browse an organisation's department tree and open a member's contact details. A
 * breadcrumb row at the top shows the path from the root. The middle list shows the
 * sub-departments of the current level, and the bottom list shows that department's members.
 * onCreate reads the organisation and auth ids from preferences, adds the root breadcrumb, then
 * requests the department tree and the friends list. The tree's JSON is kept so that a breadcrumb
 * tap can re-parse it and rebuild a level by following selectedPath. The adapters wrap the field
 * lists directly, so each clear/addAll followed by notifyDataSetChanged redraws a list.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageDeptAdapter;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageUserAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageDeptmentUserBean;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DeptPathAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeptBaseBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback for the department-tree request sent by loadDepts; the member and friends
 * requests use their own anonymous callbacks.
 */
public class MessageSelectConTactsActivity extends BaseActivity implements RequestTask.RequestCallback {

    private SharedPreferences prefs;
    private AutoCompleteTextView searchInput;
    private HorizontalListView topListView;
    private ListView middleListView, bottomListView;

    private MessageDeptAdapter deptAdapter;
    private MessageUserAdapter userAdapter;
    private DeptPathAdapter breadcrumbAdapter;

    private LinearLayout emptyView;

    /**
     * Id of the department currently shown. It stays empty for the root. loadDeptUsers compares it
     * with the id it sent, to drop stale replies.
     */
    private String deptId = "";
    /**
     * Replaced by the intent extra in readIntent and used as the root breadcrumb's label. A
     * middle-list tap then overwrites it with the tapped department's name.
     */
    private String deptName = "部门";
    /**
     * Raw JSON of the whole tree. Middle-list taps clear child lists that belong to the parsed
     * tree, so breadcrumb navigation re-parses this string to get an intact copy.
     */
    private String deptListJson;
    private String organId = "";
    private String authId;

    /**
     * breadcrumbs holds the path from root (index 0) to the current department. topDepts is a
     * separate list that backs the middle adapter, filled by copying. childDepts points at a child
     * list inside the parsed tree.
     */
    private ArrayList<DeptBaseBean> childDepts = null, breadcrumbs = new ArrayList<>(), topDepts = new ArrayList<>(), allDepts = new ArrayList<>();

    private TextView emptyText;

    private ArrayList<MessageDeptmentUserBean> deptUsers = new ArrayList<>();
    /**
     * Middle-list positions tapped at each level below the root. Entry i leads from breadcrumb i
     * to breadcrumb i+1.
     */
    private List<Integer> selectedPath = new ArrayList<>();
    private List<MessageMyFriendsBean> friends = new ArrayList<>();

    /**
     * Taken from the intent extra "phone", which defaults to true. It is handed to the member
     * adapter and to the search screen.
     */
    private boolean showPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_applyer);

        prefs = CommonUtils.getPreferences(this, "user_info_car");
        organId = prefs.getString("organid", "");
        authId = prefs.getString("auth_id", "");

        // readIntent must run before addRootBreadcrumb so the root label uses the intent's name.
        // initViews must come before setListeners, which attaches to the views it finds.
        readIntent();
        initActionBar();
        addRootBreadcrumb();
        initViews();
        loadDepts();
        setListeners();
        onSaved();
    }

    /**
     * Fetches the user's friends for authId and hands them to the member adapter. An empty or
     * missing list returns early and keeps the previous friends. Any parse exception ends in a
     * toast instead of a crash.
     */
    private void onSaved() {
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        RequestTask task = new RequestTask(this, null);
        task.setRequestMode(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> rData, Map<String, String> headers) {
                try {
                    if ("success".equals(rData.get("result").toString())) {
                        // The reply's model is itself a JSON string. Its userList entry is read as
                        // a string and parsed a second time into beans.
                        String str = (String) JsonUtils.parseToMap(rData.get("model").toString()).get("userList");
                        ArrayList<MessageMyFriendsBean> list = (ArrayList<MessageMyFriendsBean>) JsonUtils.fromJson(str,new TypeToken<List<MessageMyFriendsBean>>(){});
                        if (list == null || list.size() == 0 ) {
                            return;
                        }
                        friends.clear();
                        friends.addAll(list);
                        if (userAdapter != null) {
                            userAdapter.setFriends(friends);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }

        });

        task.execute(CarEasyApiConstants.queryMyFriendsUrl, params);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            deptName = intent.getStringExtra("orgnaname");
            showPhone = intent.getBooleanExtra("phone", true);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.message_choose_contacts));
        ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageSelectConTactsActivity.this.finish();

            }
        });
        actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Organisation accounts call the organisation tree URL without an organId parameter. Other
     * accounts send their organId to the other tree URL. Both replies arrive in onResult.
     */
    private void loadDepts() {
        Map<String, String> params = new HashMap<>();
        if (!CommonUtils.isOrganAccount()) {
            params.put("organId", organId);
        }
        RequestTask task = new RequestTask(this, null);
        task.setRequestMode(0);
        task.setCallback(this);
        if (CommonUtils.isOrganAccount()) {
            task.execute(CarEasyApiConstants.organDeptTreeWithUserCountUrl, params);
        } else {
            task.execute(CarEasyApiConstants.obtainDeptTreeListWithUserCountUrl, params);
        }
    }

    private void setListeners() {
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the last breadcrumb (the current department) does nothing. With 3
                // crumbs, positions 0 and 1 navigate and position 2 returns here.
                if (position > breadcrumbs.size() - 2) {
                    return;
                }
                // Trims selectedPath to its first `position` entries, because crumb i is reached
                // through entries 0..i-1. For path [2,0,3] and a tap on crumb 1, index 0 is kept,
                // index 1 is removed twice as the list shifts, and [2] remains.
                for (int i = 0; i < selectedPath.size(); i++) {
                    if (i > position - 1) {
                        selectedPath.remove(i);
                        i--;
                    }
                }

                if (childDepts != null) {
                    childDepts.clear();
                }
                TypeToken<List<DeptBaseBean>> dataType = new TypeToken<List<DeptBaseBean>>(){};
                ArrayList<DeptBaseBean> data =(ArrayList<DeptBaseBean>) JsonUtils.fromJson(deptListJson, dataType);
                if (position == 0) {
                    childDepts =data;
                    selectedPath.clear();
                } else {
                    childDepts = data;
                    // walk the remaining path from the root of the freshly parsed tree
                    for (int i = 0; i <= selectedPath.size() - 1; i++) {
                        // Descends from the fresh root list through each kept index. For [2],
                        // childDepts becomes the child list of the root's third department.
                        childDepts = childDepts.get(selectedPath.get(i)).getChildList();
                    }
                }
                // The root crumb carries the empty id given to it by addRootBreadcrumb.
                deptId = breadcrumbs.get(position).getDeptId();
                List<DeptBaseBean> beansTemp = new ArrayList<>();
                // Keeps crumbs 0..position and drops the deeper ones.
                for (int i = 0; i < breadcrumbs.size(); i++) {
                    if (i <= position) {
                        beansTemp.add(breadcrumbs.get(i));
                    }
                }
                breadcrumbs.clear();
                breadcrumbs.addAll(beansTemp);
                breadcrumbAdapter.notifyDataSetChanged();

                if (childDepts == null || childDepts.size() == 0) {
                    return;
                }
                topDepts.clear();
                topDepts.addAll(childDepts);
                deptAdapter.notifyDataSetChanged();

                // At the root no member query is sent; the bottom list is just emptied.
                if (position == 0) {
                    deptUsers.clear();
                    userAdapter.notifyDataSetChanged();
                } else {
                    loadDeptUsers();
                }
            }
        });

        middleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous level's list, which lives inside the parsed tree; see
                // deptListJson. The tapped department then becomes a new breadcrumb, its index is
                // pushed onto selectedPath, its children fill the middle list, and its members are
                // requested.
                if (childDepts != null) {
                    childDepts.clear();
                }
                deptId = topDepts.get(position).getDeptId();
                childDepts = topDepts.get(position).getChildList();
                selectedPath.add(position);
                Log.d("hbmzkml", "" + position);
                deptId = topDepts.get(position).getDeptId();
                deptName = topDepts.get(position).getDeptName();
                DeptBaseBean bean = new DeptBaseBean();
                bean.setDeptName(deptName);
                bean.setDeptId(deptId);
                bean.setChildList(childDepts);
                breadcrumbs.add(bean);
                breadcrumbAdapter.notifyDataSetChanged();

                topDepts.clear();
                // A department without children yields a null child list, which leaves the middle
                // list empty.
                if (childDepts != null) {
                    topDepts.addAll(childDepts);
                }
                deptAdapter.notifyDataSetChanged();
                loadDeptUsers();
            }
        });

        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the detail fields from the tapped member. The display name is the real
                // name, plus the duty unless it is empty or the literal "null", plus a major
                // marker when major is "YES".
                String pUserId = deptUsers.get(position).getImUserId();
                String pUserName = deptUsers.get(position).getRealName();
                String pIsMajor = "";
                String pName = pUserName;
                if (!TextUtils.isEmpty(deptUsers.get(position).getDuty()) && !TextUtils.equals("null", deptUsers.get(position).getDuty())) {
                    pName += getString(R.string.message_sprit) + deptUsers.get(position).getDuty();
                }
                pIsMajor = deptUsers.get(position).getMajor();
                if (!JsonUtils.isEmpty(pIsMajor)&&TextUtils.equals("YES", pIsMajor)) {
                    pName += getString(R.string.message_sprit)+ getString(R.string.message_major);
                }
                String pPhone = deptUsers.get(position).getPhone();
                String pDept = "";
                // The department text joins breadcrumb names from index 1 on, skipping the root
                // and empty names. A separator goes after each name except the last crumb's. For
                // crumbs [root, A, B] it gives A, separator, B.
                if (breadcrumbs != null && breadcrumbs.size() != 0) {
                    for (int i = 0; i < breadcrumbs.size(); i++) {
                        if (i != 0 && !JsonUtils.isEmpty(breadcrumbs.get(i).getDeptName())) {
                            if (i==breadcrumbs.size()-1){
                                pDept += breadcrumbs.get(i).getDeptName();
                            }else {
                                pDept += breadcrumbs.get(i).getDeptName()+getString(R.string.message_line);
                            }
                        }
                    }
                }
                // The organisation name comes from the "orgnaname" preference, not from the
                // intent.
                MessageContactsDetailActivity.launch(MessageSelectConTactsActivity.this, pUserName, prefs.getString("orgnaname", ""),pName,pPhone,pDept,pUserId);
            }
        });
    }

    /**
     * Requests the members of deptId within organId, with a sign added to the parameters. The id
     * is copied into requestDeptId first, so the reply can be checked against the department
     * selected at the time it arrives.
     */
    private void loadDeptUsers() {
        Log.d("zkml", deptId);
        Map<String, String> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("organId", organId);
        CommonUtils.addSign(params, "deploySign");
        final String requestDeptId = deptId;
        RequestTask task = new RequestTask(this, null);
        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> rData, Map<String, String> headers) {
                // A reply for a department that is no longer selected is ignored.
                if (!TextUtils.equals(requestDeptId, deptId)) {
                    return;
                }
                String mModel = rData.get("model").toString();
                // A model of "{}" means no data: the bottom list and empty view are left
                // unchanged.
                if (!mModel.equals("{}")) {
                    String data = JsonUtils.parseToMap(mModel).get("userList").toString();
                    TypeToken<List<MessageDeptmentUserBean>> deptType = new TypeToken<List<MessageDeptmentUserBean>>(){};
                    ArrayList<MessageDeptmentUserBean> userList =(ArrayList<MessageDeptmentUserBean>) JsonUtils.fromJson(data, deptType);
                    deptUsers.clear();
                    deptUsers.addAll(userList);
                    userAdapter.notifyDataSetChanged();
                    // The empty view is shown only when both the sub-department list and the
                    // member list are empty.
                    if (topDepts != null && topDepts.size() == 0 && deptUsers != null && deptUsers.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else if (topDepts == null && deptUsers == null){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

        });
        task.execute(CarEasyApiConstants.queryOrgMembersUrl, params);
    }

    private void initViews() {
        emptyText = (TextView) findViewById(R.id.textViewshow);
        emptyText.setText(R.string.nodatanow);
        searchInput = (AutoCompleteTextView) findViewById(R.id.query);
        topListView = (HorizontalListView) findViewById(R.id.lv_top_1ist);
        middleListView = (ListView) findViewById(R.id.lv_middle_1ist);
        bottomListView = (ListView) findViewById(R.id.lv_bottom_1ist);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        breadcrumbAdapter = new DeptPathAdapter(breadcrumbs,this);
        topListView.setAdapter(breadcrumbAdapter);

        // showPhone must already be read from the intent here, because the adapter receives its
        // value at construction.
        userAdapter = new MessageUserAdapter(deptUsers, this,showPhone);
        bottomListView.setAdapter(userAdapter);


        emptyView.setVisibility(View.GONE);
        searchInput.setHint(getString(R.string.message_search_name));
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that starts on the search box opens the search screen instead of
                // typing. Returning false lets the touch carry on to the view.
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    Intent intent =new Intent(MessageSelectConTactsActivity.this,MessageSearchContactsActivity.class);
                    intent.putExtra("phone",showPhone);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    /**
     * childDepts is still null at this point, so the root crumb has no child list; the tree is
     * rebuilt from deptListJson when needed.
     */
    private void addRootBreadcrumb() {
        DeptBaseBean bean = new DeptBaseBean();
        bean.setDeptName(deptName);
        bean.setDeptId(deptId);
        bean.setChildList(childDepts);
        breadcrumbs.add(bean);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        // Stores the tree JSON, parses the top-level departments into topDepts, and keeps a
        // shallow copy in allDepts.
        String mModel = result.get("model").toString();
        if (!mModel.equals("{}")) {
            deptListJson = JsonUtils.parseToMap(mModel).get("deptList").toString();
            TypeToken<List<DeptBaseBean>> deptType = new TypeToken<List<DeptBaseBean>>(){};
            ArrayList<DeptBaseBean> deptList = (ArrayList<DeptBaseBean>) JsonUtils.fromJson(deptListJson, deptType);
            topDepts.clear();
            allDepts.clear();
            topDepts.addAll(deptList);
            allDepts = (ArrayList<DeptBaseBean>) deptList.clone();
            showDeptList();
        }
    }

    private void showDeptList() {
        // The middle adapter is created only once there is at least one top-level department. With
        // an empty tree the middle list has no adapter.
        if (topDepts == null || topDepts.size() == 0) {
            return;
        }
        deptAdapter = new MessageDeptAdapter(topDepts,this);
        middleListView.setAdapter(deptAdapter);
    }
}
