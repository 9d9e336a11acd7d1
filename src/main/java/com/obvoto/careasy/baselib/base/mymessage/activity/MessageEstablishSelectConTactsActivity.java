/*
 * Lets the user pick contacts for a new group chat, or for an invitation when the intent asks for
 * one, by drilling through a department tree. The tree JSON is fetched once and kept. The middle
 * list shows the current level's departments, the horizontal top list is the breadcrumb path, and
 * the bottom list shows the users of the selected department, loaded on each click. Taps on users
 * add or remove entries in selectedFriends, which starts as the caller's list. That list is handed
 * to the search screen and taken back from it, then returned to the caller when the confirm button
 * is pressed.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageUserAdapter;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageDeptAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageDeptmentUserBean;
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageMyFriendsBean;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DeptPathAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeptBaseBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.personalcar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageEstablishSelectConTactsActivity extends BaseActivity implements RequestTask.RequestCallback {
    private HorizontalListView topListView;
    private ListView middleListView;
    private ListView bottomListView;
    private MessageDeptAdapter deptAdapter;
    private MessageUserAdapter userAdapter;
    private String deptName = "部门";
    private String deptId = "";
    /**
     * Child list of the department last opened; points into a parsed tree rather than being a
     * copy, so clearing it empties that tree node.
     */
    private ArrayList<DeptBaseBean> childDepts = null;
    /**
     * Breadcrumb entries, root first; always holds one more entry than selectedPositions.
     */
    private ArrayList<DeptBaseBean> deptPath = new ArrayList<>();
    /**
     * Backing list of the middle adapter; only its contents are replaced, so the adapter keeps
     * seeing the same object.
     */
    private ArrayList<DeptBaseBean> currentDepts = new ArrayList<>();
    private ArrayList<DeptBaseBean> allDepts = new ArrayList<>();
    private ArrayList<MessageDeptmentUserBean> users = new ArrayList<>();
    /**
     * Index chosen at each level below the root, used to walk a freshly parsed tree back down to a
     * breadcrumb level.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Raw department tree kept so breadcrumb navigation can re-parse an unmodified copy.
     */
    private String deptListJson;
    private DeptPathAdapter deptPathAdapter;
    private AutoCompleteTextView queryView;
    private SharedPreferences userInfoPrefs;
    private String authId;
    private TextView noDataText;
    private LinearLayout emptyView;
    private boolean showPhone;
    private String organId = "";
    private ArrayList<MessageMyFriendsBean> selectedFriends = new ArrayList<>();
    /**
     * Number of selected entries whose chosen flag is set, shown on the confirm button and checked
     * against the 999 limit.
     */
    private int selectedCount = 0;
    @BindView(R.id.tv_my_all_group)
    BigButton btnOk;
    private String selfImUserId;
    /**
     * Chooses the invitation wording for the title and confirm button instead of the
     * group-creation wording.
     */
    private boolean invitation = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_applyer_establish);
        // Binding must come before readIntent, which writes the count into btnOk.
        ButterKnife.bind(this);
        onSaved();
        readIntent();
        // Runs after readIntent so the root breadcrumb takes the department name passed in.
        initDeptPath();
        initViews();
        // 加载顶级部门列表
        loadRootDepts();
        // Listeners are attached last because they use the list views and adapters set up in
        // initViews.
        bindListListeners();
    }

    private void onSaved(){
        // Organ id, auth id and the user's own IM id come from the user_info_car preferences, each
        // defaulting to an empty string.
        userInfoPrefs = CommonUtils.getSharedPreferences(this,"user_info_car");
        organId = userInfoPrefs.getString("organid","");
        authId = userInfoPrefs.getString("auth_id","");
        selfImUserId = userInfoPrefs.getString("imUserId","");
    }

    private void readIntent(){
        Intent intent = getIntent();
        if(intent!=null){
            invitation = intent.getBooleanExtra("invitation",false);
            deptName = intent.getStringExtra("orgnaname");
            // Defaults to showing phone numbers when the extra is missing; the flag is only
            // forwarded to the search screen.
            showPhone = intent.getBooleanExtra("phone",true);
            // The caller's list is used as the selection itself, not a copy; if the extra is
            // absent the empty default list is kept, so later taps are still recorded.
            ArrayList<MessageMyFriendsBean> passedList = (ArrayList<MessageMyFriendsBean>) intent.getSerializableExtra("list");
            if (passedList != null) {
                selectedFriends = passedList;
            }
            // The count starts from the list size, so any entries passed in with the chosen flag
            // cleared are counted until the first recount.
            if(selectedFriends!=null){
                if(selectedFriends.size()!=0){
                    selectedCount = selectedFriends.size();
                }
            }
            if(invitation){
                btnOk.setText(getString(R.string.message_invitation_sure,""+selectedCount));
            } else {
                btnOk.setText(getString(R.string.message_establish_sure,"" + selectedCount));
            }
        }
        setupActionBar();
    }

    private void setupActionBar(){
        ActionBar actionBar = getActionBar();
        // Replaces the standard action bar with a custom title view; the back button finishes
        // without setting a result.
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        if(invitation){
            title.setText(getString(R.string.message_invitation));
        } else {
            title.setText(getString(R.string.message_establish_group));
        }
        Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View divider = actionBar.getCustomView().findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void loadRootDepts() {
        Map<String,String> params = new HashMap<>();
        // Organ users query a different endpoint and send no organId; other users scope the tree
        // by their stored organId.
        if (!CommonUtils.isOrganUser()) {
            params.put("organId", organId);
        }
        RequestTask task = new RequestTask(this,null);
        task.setRequestMode(0);
        task.setCallback(this);
        if (CommonUtils.isOrganUser()) {
            task.execute(CarEasyApiConstants.organDeptTreeWithUserCountUrl,params);
        } else {
            task.execute(CarEasyApiConstants.obtainDeptTreeListWithUserCountUrl,params);
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> postValue) {
        // An empty model object means no tree, and the middle list is then left unset.
        String jsonStr = result.get("model").toString();
        if (!jsonStr.equals("{}")) {
            Map<String, Object> map = JsonUtils.toMap(jsonStr);
            deptListJson = map.get("deptList").toString();
            TypeToken<List<DeptBaseBean>> typeToken = new TypeToken<List<DeptBaseBean>>() {
            };
            ArrayList<DeptBaseBean> deptList = (ArrayList<DeptBaseBean>) JsonUtils.fromJson(deptListJson, typeToken);
            currentDepts.clear();
            allDepts.clear();
            currentDepts.addAll(deptList);
            // Shallow copy: the bean objects are shared with currentDepts.
            allDepts = (ArrayList<DeptBaseBean>) deptList.clone();
            setupDeptAdapter();
        }
    }

    private void setupDeptAdapter() {
        // The department adapter is created only once a non-empty top level has arrived.
        if (currentDepts != null && currentDepts.size() != 0) {
            deptAdapter = new MessageDeptAdapter(currentDepts, this);
            middleListView.setAdapter(deptAdapter);
        }
    }

    private void loadDeptUsers() {
        Log.d("SelectContacts",deptId);
        Map<String, String> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("organId", organId);
        // Adds a signature under the deploySign key, computed over the deptId and organId params
        // already put in.
        CommonUtils.addSign(params, "deploySign");
        RequestTask task = new RequestTask(this, null);
        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> postValue) {
                String jsonStr = result.get("model").toString();
                if (!jsonStr.equals("{}")) {
                    Map<String, Object> map = JsonUtils.toMap(jsonStr);
                    String userJson = map.get("userList").toString();
                    TypeToken<List<MessageDeptmentUserBean>> typeToken = new TypeToken<List<MessageDeptmentUserBean>>() {
                    };
                    ArrayList<MessageDeptmentUserBean> userList = (ArrayList<MessageDeptmentUserBean>) JsonUtils.fromJson(userJson, typeToken);
                    users.clear();
                    // Refills the list in place so userAdapter, built on this same list, sees the
                    // new users.
                    users.addAll(userList);
                    // Chosen flags come from the shared selection, so users picked in another
                    // department or in the search screen show as chosen here.
                    markSelectedUsers();
                    userAdapter.notifyDataSetChanged();
                    // The empty view shows only when the opened department has neither child
                    // departments nor users.
                    if(currentDepts!=null && currentDepts.size()==0 && users!=null && users.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    } else if(currentDepts==null && users==null){
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.queryOrgMembersUrl, params);
    }

    /**
     * Clears every user's chosen flag, then for each selected friend marks the first user with the
     * same IM id. Users without an IM id are skipped. Example: selected A and B, users B and C,
     * leaves B chosen and C not.
     */
    private void markSelectedUsers(){
        if(selectedFriends!=null && selectedFriends.size()!=0) {
            if (users != null && users.size() != 0) {
                for (int j = 0; j < users.size(); j++) {
                    users.get(j).setChoosed(false);
                }
            }
            for(int i = 0;i<selectedFriends.size();i++) {
                String imUserId = selectedFriends.get(i).getImUserId();
                if (users != null && users.size() != 0) {
                    for (int k = 0; k < users.size(); k++) {
                        MessageDeptmentUserBean bean = users.get(k);
                        if (JsonUtils.isEmpty(bean.getImUserId())) {
                        } else {
                            if (bean.getImUserId().equals(imUserId)) {
                                bean.setChoosed(true);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            if (users != null && users.size() != 0) {
                for (int j = 0; j < users.size(); j++) {
                    users.get(j).setChoosed(false);
                }
            }
        }
    }

    private void bindListListeners() {
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only crumbs before the last one react; tapping the current level does nothing.
                // With path [root, X, Y], positions 0 and 1 navigate.
                if (position <= deptPath.size() - 2) {
                    for(int i = 0; i<selectedPositions.size(); i++){
                        // Keeps the first `position` indexes. For position 1 with indexes [2, 5],
                        // only [2] is left, matching the crumbs root and X.
                        if (i > position-1) {
                            selectedPositions.remove(i);
                            i--;
                        }
                    }
                    if (childDepts != null) {
                        childDepts.clear();
                    }
                    TypeToken<List<DeptBaseBean>> typeToken = new TypeToken<List<DeptBaseBean>>() {
                    };
                    // Re-parsing gives a tree untouched by the clear() calls made on earlier child
                    // lists.
                    ArrayList<DeptBaseBean> deptList = (ArrayList<DeptBaseBean>) JsonUtils.fromJson(deptListJson, typeToken);
                    if(position==0){
                        childDepts = deptList;
                        selectedPositions.clear();
                    } else {
                        childDepts = deptList;
                        // Walks down one level per kept index; with [2], childDepts becomes the
                        // child list of top-level entry 2.
                        for(int i  =0;i<=selectedPositions.size()-1;i++) {
                            childDepts = childDepts.get(selectedPositions.get(i)).getChildList();
                        }
                    }
                    deptId = deptPath.get(position).getDeptId();
                    List<DeptBaseBean> tempList = new ArrayList<>();
                    // Truncates the path to position + 1 crumbs so it again has one more entry
                    // than selectedPositions.
                    for(int i = 0;i<deptPath.size();i++){
                        if(i<=position){
                            tempList.add(deptPath.get(i));
                        }
                    }
                    deptPath.clear();
                    deptPath.addAll(tempList);
                    deptPathAdapter.notifyDataSetChanged();
                    if (childDepts != null && childDepts.size() != 0) {
                        currentDepts.clear();
                        currentDepts.addAll(childDepts);
                        deptAdapter.notifyDataSetChanged();
                        // At the root no department is open, so the user list is emptied instead
                        // of fetched.
                        if(position!=0) {
                            loadDeptUsers();
                        } else {
                            users.clear();
                            userAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        middleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (childDepts != null) {
                    childDepts.clear();
                }
                // deptId and childDepts are read before currentDepts is cleared below, because
                // they come from its entries.
                deptId = currentDepts.get(position).getDeptId();
                childDepts = currentDepts.get(position).getChildList();
                // Records which index was opened at this level so breadcrumb navigation can
                // retrace it.
                selectedPositions.add(position);
                Log.d("SelectContactsDept",""+position);
                deptId = currentDepts.get(position).getDeptId();
                deptName = currentDepts.get(position).getDeptName();
                DeptBaseBean deptBaseBean = new DeptBaseBean();
                deptBaseBean.setDeptName(deptName);
                deptBaseBean.setDeptId(deptId);
                deptBaseBean.setChildList(childDepts);
                deptPath.add(deptBaseBean);
                deptPathAdapter.notifyDataSetChanged();
                currentDepts.clear();
                // A department without children leaves the middle list empty, while its users are
                // still loaded.
                if (childDepts != null) {
                    currentDepts.addAll(childDepts);
                }
                deptAdapter.notifyDataSetChanged();
                loadDeptUsers();
            }
        });
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting oneself is refused, matched by IM id against the stored imUserId.
                if (users != null && users.size()!=0 && !JsonUtils.isEmpty(users.get(position).getImUserId()) && TextUtils.equals(users.get(position).getImUserId(),selfImUserId)) {
                    showToast(R.string.message_imuserid_self_msg);
                    return;
                }
                // Users without an IM id cannot be selected.
                if (users != null && users.size()!=0 && JsonUtils.isEmpty(users.get(position).getImUserId())) {
                    showToast(R.string.message_imuserid_null_msg);
                    return;
                }
                // The 999 limit only blocks new selections; deselecting is always allowed.
                if (users != null && users.size()!=0 && !users.get(position).isChoosed()) {
                    if (selectedCount >= 999) {
                        showToast(getString(R.string.message_establish_max_tip));
                        return;
                    }
                }
                if (users != null && users.size()!=0) {
                    for (int i = 0; i < users.size(); i++) {
                        if (i == position) {
                            boolean choosed = users.get(position).isChoosed();
                            users.get(i).setChoosed(!choosed);
                            break;
                        }
                    }
                    // A selected user is added as a new friend entry copied from the user bean. A
                    // deselected user removes the first entry with the same IM id, skipping
                    // entries without one.
                    if (selectedFriends != null) {
                        if (users.get(position).isChoosed()) {
                            MessageDeptmentUserBean bean = users.get(position);
                            MessageMyFriendsBean friendsBean = new MessageMyFriendsBean();
                            friendsBean.setRealName(bean.getRealName());
                            friendsBean.setImUserId(bean.getImUserId());
                            friendsBean.setChoosed(bean.isChoosed());
                            friendsBean.setAuthId(bean.getAuthId());
                            selectedFriends.add(friendsBean);
                        } else {
                            if (selectedFriends.size() != 0) {
                                for (int j = 0; j < selectedFriends.size(); j++) {
                                    String imuserid = users.get(position).getImUserId();
                                    if (JsonUtils.isEmpty(selectedFriends.get(j).getImUserId())) {

                                    } else {
                                        if (TextUtils.equals(selectedFriends.get(j).getImUserId(), imuserid)) {
                                            selectedFriends.remove(j);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    updateSelectedCount();
                    if (userAdapter != null) {
                        userAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Counts only entries whose chosen flag is set, not the list size. With three entries of which
     * two are chosen, the button shows 2.
     */
    private void updateSelectedCount(){
        selectedCount = 0;
        if(selectedFriends!=null && selectedFriends.size()!=0) {
            for (int i = 0; i < selectedFriends.size(); i++) {
                if (selectedFriends.get(i).isChoosed()) {
                    selectedCount++;
                }
            }
        }
        if(invitation){
            btnOk.setText(getString(R.string.message_invitation_sure,""+selectedCount));
        } else {
            btnOk.setText(getString(R.string.message_establish_sure,"" + selectedCount));
        }
    }


    private void initViews() {
        noDataText = (TextView) findViewById(R.id.textViewshow);
        noDataText.setText(R.string.nodatanow);
        queryView = (AutoCompleteTextView) findViewById(R.id.query);
        topListView = (HorizontalListView) findViewById(R.id.lv_top_1ist);
        middleListView = (ListView) findViewById(R.id.lv_middle_1ist);
        bottomListView = (ListView) findViewById(R.id.lv_bottom_1ist);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        deptPathAdapter = new DeptPathAdapter(deptPath, this);
        topListView.setAdapter(deptPathAdapter);
        userAdapter = new MessageUserAdapter(users,this);
        bottomListView.setAdapter(userAdapter);
        emptyView.setVisibility(View.GONE);
        queryView.setHint(getString(R.string.message_search_name));
        // Touching the search box opens the search screen with request code 9 and the current
        // selection. Returning false lets the touch continue to the text view.
        queryView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    Intent intent = new Intent(MessageEstablishSelectConTactsActivity.this,MessageEstablishSearchMyFriendssActivity.class);
                    intent.putExtra("phone",showPhone);
                    intent.putExtra("list",selectedFriends);
                    intent.putExtra("invitation",invitation);
                    startActivityForResult(intent,9);
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any result carrying data replaces the selection, then
        // the flags and count are redone.
        if(requestCode==9 && data!=null){
            selectedFriends = (ArrayList<MessageMyFriendsBean>) data.getSerializableExtra("list");
            markSelectedUsers();
            updateSelectedCount();
            if (userAdapter != null) {
                userAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initDeptPath() {
        // The root crumb has an empty deptId and a null child list at creation; tapping it
        // re-parses the stored tree.
        DeptBaseBean deptBaseBean = new DeptBaseBean();
        deptBaseBean.setDeptName(deptName);
        deptBaseBean.setDeptId(deptId);
        deptBaseBean.setChildList(childDepts);
        deptPath.add(deptBaseBean);
    }

    @OnClick(R.id.tv_my_all_group)
    public void onClick() {
        // Returns the current selection under the "list" key with result code 8.
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", selectedFriends);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(8, intent);
        finish();
    }

}
