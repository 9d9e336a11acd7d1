/*
 * Lets the user pick a person by walking a department tree, then returns that choice to the
 * calling screen. The tree arrives as JSON in onResult. The middle list shows the children of the
 * current department, the horizontal top list is a breadcrumb from the root to it, and the bottom
 * list holds that department's users, fetched per department. Drilling down pushes a position onto
 * pathIndexes and a node onto breadcrumbList; tapping a breadcrumb re-parses the stored JSON and
 * replays the remaining positions. A tapped user, or a SearchApplyerFinishEvent from the search
 * screen, is packed into the same Bundle keys and returned with setResult before finishing.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyerAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DeptListAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DeptPathAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ChooseDeptFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeptBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SearchApplyerFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectApplyerBottomBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserDutyDTO;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserExtendDTO;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择使用人页面
 */
public class SelectApplyerActivity extends BaseActivity implements RequestTask.RequestCallback{

    /**
     * Passed to setResult as the result code, not a request code, so the caller receives 7 as
     * resultCode together with the selection extras.
     */
    private static final int SELECT_APPLYER_RESULT_CODE = 7;
    /***点击中间变更产生的Id*/
    private String currentDeptId = "";
    /**
     * Label of the department now shown. It starts as a default, is replaced by addRootDeptItem
     * according to the user type and later by each tapped department, and is returned as
     * selectDeptName when a user is picked.
     */
    private String currentDeptName = "部门";
    /**
     * Children of the current department, the source copied into middleDeptList. It is null until
     * the first drill-down or breadcrumb tap, and null for a department whose bean has no child
     * list.
     */
    private ArrayList<DeptBaseBean> currentChildList = null;
    /**
     * Path from the root to the current department. Index 0 is the root item added before the tree
     * loads, so this list's size stays one above the size of pathIndexes.
     */
    private ArrayList<DeptBaseBean> breadcrumbList = new ArrayList<>();
    /**
     * Backing list of middleAdapter. It is cleared and refilled in place, so the adapter holding
     * this same list only needs notifyDataSetChanged.
     */
    private ArrayList<DeptBaseBean> middleDeptList = new ArrayList<>();
    /**服务器返回的原始数据*/
    private String deptListJson;

    /**
     * Department label inside the add dialog. It is reassigned each time a dialog is built and
     * updated by ChooseDeptFinishEvent.
     */
    private TextView deptNameView;
    /**新增使用人时选中的部门Id*/
    private String selectedDeptId;
    private SharedPreferences userInfoPrefs;
    /**
     * Sent as organId only with the non-platform tree request.
     */
    private String organId = "";
    /**
     * The add button in the action bar is shown only when this equals "YES".
     */
    private String isMajor = "";
    /**
     * Read from the "chooseUser" extra. It picks the action bar title and is forwarded to the
     * search screen as "isChooseUser".
     */
    private boolean chooseUserMode;
    private DeptPathAdapter breadcrumbAdapter;
    private HorizontalListView topListView;
    private DeptListAdapter middleAdapter;
    private ApplyerAdapter bottomAdapter;
    /**
     * Shallow clone of the top-level departments from the tree response.
     */
    private ArrayList<DeptBaseBean> allDeptList = new ArrayList<>();
    /**
     * Backing list of bottomAdapter, holding the users of the current department.
     */
    private ArrayList<SelectApplyerBottomBean> bottomUserList = new ArrayList<>();
    private LinearLayout emptyView;
    private AutoCompleteTextView queryEdit;
    /**
     * Position tapped at each drill-down level, from the top level down. Replaying these positions
     * against a freshly parsed tree reaches the node a breadcrumb item stands for. For example,
     * [1, 0] means child 0 of top-level department 1.
     */
    private List<Integer> pathIndexes = new ArrayList<>();
    private ListView middleListView;
    private ListView bottomListView;

    /**
     * The order of steps matters: addRootDeptItem fills breadcrumbList before bindViews wraps it
     * in an adapter. bindViews runs before loadDeptTree and setupListeners because the tree
     * callback and the listeners use the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_applyer);

        userInfoPrefs = CommonUtils.getPreferences(this, "user_info_car");
        organId = userInfoPrefs.getString("organid","");
        isMajor = userInfoPrefs.getString("ismajor","");

        // Registered here and unregistered in onDestroy, so events posted by the search and
        // department screens reach this instance while it is alive.
        EventBus.getDefault().register(this);
        //获取Intent所带的值
        onSaved();
        //设置
        setupActionBar();
        //将“部门”项放在顶部路径中
        addRootDeptItem();
        //绑定界面元素
        bindViews();
        //初始化部门树数据
        loadDeptTree();
        //绑定事件
        setupListeners();


    }


    /**
     * 接收搜索Activity finish后的event，可以据此finish当前Activity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SearchApplyerFinishEvent event){
        // Builds the same Bundle keys as a tap on a user in the bottom list, so the caller reads
        // one format however the person was chosen. A null event is ignored.
        if(event != null){

            Bundle bundle = new Bundle();
            bundle.putString("selectDeptId", event.getDeptId());
            bundle.putString("selectDeptName",event.getDeptName());
            bundle.putString("selectUserId", event.getUserId());
            bundle.putString("selectRealName", event.getRealName());
            bundle.putString("selectPhone", event.getPhone());
            bundle.putString("jobNo",event.getJobNo());
            bundle.putString("duty", event.getDuty());
            Intent intent = new Intent();

            intent.putExtras(bundle);
            setResult(SELECT_APPLYER_RESULT_CODE, intent);
            finish();
        }

    }


    /**
     * 选择部门Activity完成后会传递过来部门信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ChooseDeptFinishEvent event){
        if(event != null){
            // The add request sends this id as deptId, while the sure button validates only the
            // label text set below.
            selectedDeptId = event.getDeptId();
            deptNameView.setText(StringDefaults.orDash(event.getDeptName()));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消事件订阅
        EventBus.getDefault().unregister(this);
    }

    /**
     * Without the extra, chooseUserMode stays false.
     */
    private void onSaved(){
        Intent fromIntent = getIntent();
        if(fromIntent != null){
            chooseUserMode = fromIntent.getBooleanExtra("chooseUser",false);
        }
    }


    private void setupActionBar(){
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView rightTitle = (TextView)actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);

        rightTitle.setText(getString(R.string.newadd));
        // Any value other than exactly "YES", including a missing one, hides the add button.
        if(!JsonUtils.isEmpty(isMajor) && TextUtils.equals("YES",isMajor)){
            rightTitle.setVisibility(View.VISIBLE);
        }else{
            rightTitle.setVisibility(View.GONE);
        }
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddApplyerDialog();
            }
        });
        TextView title = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
        // The title differs between the add-person mode and the plain selection mode.
        if(chooseUserMode){
            title.setText(getString(R.string.use_car_person_add));
        }else {
            title.setText(getString(R.string.selectapplyer));
        }

        Button backBtn = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows only the custom view, so the title, add button and back button all come from the
        // inflated layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }


    /**
     *添加申请人dialog
     */
    private void showAddApplyerDialog(){
        // Each call inflates a new dialog and points deptNameView at its label, so a later
        // ChooseDeptFinishEvent updates the label of the most recently built dialog.
        View view = View.inflate(this, R.layout.car_easy_add_user, null);
        final Dialog dialog = CommonUtils.createDialog(this, view, 1.0f, 0.5f);
        Button cancel = (Button) view.findViewById(R.id.add_cancel);
        Button sure = (Button) view.findViewById(R.id.add_sure);
        final EditText name = (EditText) view.findViewById(R.id.name);
        final EditText phone = (EditText) view.findViewById(R.id.phone);
        deptNameView = (TextView) view.findViewById(R.id.tv_dept);
        RelativeLayout deptChoose = (RelativeLayout) view.findViewById(R.id.rl_choose_dept);

        deptChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the department picker. Its choice comes back through
                // ChooseDeptFinishEvent, not through an activity result.
                Intent intent = new Intent(SelectApplyerActivity.this, DeptmentActivity.class);
                startActivity(intent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the chosen id so the next dialog does not start with it.
                selectedDeptId = "";
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: name present, phone present,
                // phone format valid, department label present. Each failure shows its own toast
                // and sends nothing.
                String userName = name.getText().toString().trim();
                String userPhone = phone.getText().toString().trim();
                String deptName = deptNameView.getText().toString().trim();
                if (JsonUtils.isEmpty(userName)) {
                    showToast(getString(R.string.use_car_person_add_hint_one));
                    return;
                }
                if (JsonUtils.isEmpty(userPhone)) {
                    showToast(getString(R.string.use_car_person_add_hint_two));
                    return;
                }
                if (!JsonUtils.isValidPhone(userPhone)) {
                    showToast(getString(R.string.personphonestrerror));
                    return;
                }
                if(JsonUtils.isEmpty(deptName)){
                    showToast(getString(R.string.please_choose_dept));
                    return;
                }

                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("realName", userName);
                paramsMap.put("phone", userPhone);
                paramsMap.put("deptId",selectedDeptId);
                RequestTask requestTask = new RequestTask(SelectApplyerActivity.this, null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> maps, Map<String, String> maps1) {
                        try{
                            // The dialog closes and the chosen id resets only when result is
                            // "success". The server message is toasted either way. Any exception,
                            // such as toString on a missing key, shows the generic data error
                            // toast instead.
                            if ("success".equals(maps.get("result").toString())) {
                                selectedDeptId = "";
                                dialog.dismiss();
                            }
                            String message = maps.get("message").toString();
                            showToast(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.data_exception));

                        }
                    }
                });
                // The endpoint depends on the platform flag; both endpoints receive the same three
                // parameters.
                if(CommonUtils.isPlatformVersion()){
                    requestTask.execute(CarEasyApiConstants.doAddBaseUrl,paramsMap);
                }else{
                    requestTask.execute(CarEasyApiConstants.doAddUserUrl, paramsMap);
                }

            }
        });
    }




    /**
     * 加载部门树
     */
    private void loadDeptTree() {
        Map<String,Object> param = new HashMap<>();
        // Only the non-platform endpoint gets organId; the platform request goes out with an empty
        // map.
        if(!CommonUtils.isPlatformVersion()){
            param.put("organId",organId);
        }

        // The activity itself is the callback, so the tree response lands in onResult below.
        RequestTask requestTask = new RequestTask(this,null);
        requestTask.setMode(0);
        //设置回调
        requestTask.setCallback(this);
        if (CommonUtils.isPlatformVersion()) {
            requestTask.execute(CarEasyApiConstants.organDeptTreeUrl,param);
        }else {
            requestTask.execute(CarEasyApiConstants.obtainDeptTreeListUrl,param);

        }
    }


    /**
     * 设置事件
     */
    private void setupListeners() {
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the last item, which is the current department, does nothing; only
                // ancestors are handled.
                if (position <= breadcrumbList.size() - 2) {

                    // Truncates pathIndexes to its first position entries. After a removal, i
                    // steps back so the element shifted into index i is checked too. For example,
                    // [1, 0, 3] with position 1 becomes [1].
                    for (int i = 0; i < pathIndexes.size(); i++) {
                        if (i > position - 1) {
                            pathIndexes.remove(i);
                            i--;
                        }
                    }

                    //每次点击上面。先取到最初的child
                    if(currentChildList != null)
                        currentChildList.clear();
                    // The node is rebuilt from the stored JSON rather than from in-memory beans,
                    // because the clear() calls in both handlers empty child lists in place that
                    // tree nodes and breadcrumb items share.
                    TypeToken typeToken = new TypeToken<List<DeptBaseBean>>(){};
                    ArrayList<DeptBaseBean> deptList = (ArrayList<DeptBaseBean>) JsonUtils.fromJson(deptListJson, typeToken);
                    // Position 0 is the root, whose children are the top-level list.
                    if (position == 0) {
                        currentChildList = deptList;
                        pathIndexes.clear();
                    } else {
                        currentChildList = deptList;
                        // Each stored index selects a child one level deeper. For example, at
                        // position 2 with [1, 0], the walk goes from top-level item 1 to its child
                        // 0, whose child list belongs to breadcrumb item 2.
                        for(int i = 0; i <= pathIndexes.size()-1; i++){
                            currentChildList = currentChildList.get(pathIndexes.get(i)).getChildList();
                        }
                    }


                    currentDeptId = breadcrumbList.get(position).getDeptId();
                    currentDeptName = breadcrumbList.get(position).getDeptName();

                    // Keeps breadcrumb items 0 through position, drops the deeper ones, and
                    // refills the same list object the adapter holds.
                    List<DeptBaseBean> THREE = new ArrayList<>();
                    for (int i = 0; i < breadcrumbList.size(); i++) {
                        if(i <= position){
                            THREE.add(breadcrumbList.get(i));
                        }
                    }
                    breadcrumbList.clear();
                    breadcrumbList.addAll(THREE);
                    breadcrumbAdapter.notifyDataSetChanged();

                    // If the tapped level has no children, the middle and bottom lists keep their
                    // old contents. Only the breadcrumb and the current id and name change.
                    if (currentChildList != null && currentChildList.size() != 0) {
                        middleDeptList.clear();
                        middleDeptList.addAll(currentChildList);
                        middleAdapter.notifyDataSetChanged();
                        // The root has no user list of its own, so the bottom list is emptied
                        // instead of fetched.
                        if (position != 0) {
                            loadUsersOfDept();
                        } else {
                            bottomUserList.clear();
                            bottomAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        /**
         * 中间列表的点击事件
         */
        middleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The previous child list is emptied first. middleDeptList was filled with addAll
                // into its own list, so the item read below is unaffected.
                if(currentChildList != null)
                    currentChildList.clear();
                currentDeptId = middleDeptList.get(position).getDeptId();

                // May be null for a department without children. The same list is stored on the
                // new breadcrumb item.
                currentChildList = middleDeptList.get(position).getChildList();

                //点哪个是记录哪个的位置
                pathIndexes.add(position);

                Log.d("hbmzkml", "" + position);
                currentDeptId = middleDeptList.get(position).getDeptId();
                currentDeptName = middleDeptList.get(position).getDeptName();
                // Appends the tapped department to the breadcrumb, matching the index just pushed
                // onto pathIndexes.
                DeptBaseBean dep = new DeptBaseBean();
                dep.setDeptName(currentDeptName);
                dep.setDeptId(currentDeptId);
                dep.setChildList(currentChildList);
                breadcrumbList.add(dep);
                breadcrumbAdapter.notifyDataSetChanged();

                // A department without children leaves the middle list empty, but its users are
                // still fetched below.
                middleDeptList.clear();
                //这里做判空处理
                if(currentChildList != null) {
                    middleDeptList.addAll(currentChildList);
                }
                middleAdapter.notifyDataSetChanged();
                loadUsersOfDept();
            }
        });


        /**
         * 用户列表的点击
         */
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // selectDeptId comes from the user bean. selectDeptName is the department
                // currently shown, which is the one whose users were fetched.
                Bundle bundle = new Bundle();
                bundle.putString("selectDeptId",bottomUserList.get(position).getDeptId());
                bundle.putString("selectDeptName",currentDeptName);
                bundle.putString("selectUserId", bottomUserList.get(position).getUserId());
                bundle.putString("selectRealName",bottomUserList.get(position).getRealName());
                bundle.putString("selectPhone", bottomUserList.get(position).getPhone());
                UserExtendDTO userExtendDTO = bottomUserList.get(position).getUserExtendDTO();
                if(userExtendDTO!=null){
                    // jobNo and duty fall back to an empty string when the nested DTO is null, the
                    // value is empty, or the value is the literal text "null", so the caller
                    // always finds both keys.
                    if(!TextUtils.isEmpty(userExtendDTO.getJobNo())&& !TextUtils.equals("null",userExtendDTO.getJobNo())){
                        bundle.putString("jobNo",userExtendDTO.getJobNo());
                    }else{
                        bundle.putString("jobNo","");
                    }
                }else{
                    bundle.putString("jobNo","");
                }
                UserDutyDTO userDutyDTO = bottomUserList.get(position).getUserDutyDTO();
                if(userDutyDTO!=null){
                    if(!TextUtils.isEmpty(userDutyDTO.getDuty()) && !TextUtils.equals("null",userDutyDTO.getDuty())){
                        bundle.putString("duty",userDutyDTO.getDuty());
                    }else{
                        bundle.putString("duty","");
                    }
                }else{
                    bundle.putString("duty","");
                }
                Intent intent = new Intent();

                intent.putExtras(bundle);
                // Uses the same result code and keys as the search event handler.
                setResult(SELECT_APPLYER_RESULT_CODE, intent);
                finish();
            }
        });
    }

    /**
     * 加载部门下用户
     */
    private void loadUsersOfDept() {
        // Uses its own callback, so user responses never reach the activity's onResult, which
        // handles the tree.
        Log.d("zkml", currentDeptId);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("deptId", currentDeptId);
        RequestTask requestTask = new RequestTask(SelectApplyerActivity.this, null);
        requestTask.setMode(0);
        //设置回调
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> maps, Map<String, String> maps1) {
                // A model of "{}" means no data; the bottom list and the empty view then keep
                // their previous state.
                String model = maps.get("model").toString();
                if (!model.equals("{}")) {
                    Map<String, Object> modelMap = JsonUtils.toMap(model);
                    String userList = modelMap.get("userList").toString();
                    ArrayList<SelectApplyerBottomBean> apyerList = (ArrayList<SelectApplyerBottomBean>) JsonUtils.fromJson(userList, new TypeToken<List<SelectApplyerBottomBean>>() {
                    });
                    bottomUserList.clear();
                    bottomUserList.addAll(apyerList);
                    bottomAdapter.notifyDataSetChanged();
                    // The empty view shows only when the current department has neither
                    // sub-departments nor users.
                    if(middleDeptList!=null&&middleDeptList.size()==0&&bottomUserList!=null&&bottomUserList.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else if(middleDeptList==null&&bottomUserList==null){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The endpoint is chosen by the platform flag; both receive the same deptId parameter.
        if (CommonUtils.isPlatformVersion()) {
            requestTask.execute(CarEasyApiConstants.deptUserByDeptIdUrl, paramsMap);
        } else {
            requestTask.execute(CarEasyApiConstants.userListByDeptIdUrl, paramsMap);
        }

    }

    /**
     * 绑定界面元素
     */
    private void bindViews() {
        queryEdit = (AutoCompleteTextView)findViewById(R.id.query);
        topListView = (HorizontalListView) findViewById(R.id.lv_top_1ist);
        middleListView = (ListView) findViewById(R.id.lv_middle_1ist);
        bottomListView = (ListView) findViewById(R.id.lv_bottom_1ist);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        // middleAdapter is not created here; bindMiddleDeptAdapter creates it once a non-empty
        // tree arrives.
        breadcrumbAdapter = new DeptPathAdapter(breadcrumbList,this);
        topListView.setAdapter(breadcrumbAdapter);
        bottomAdapter = new ApplyerAdapter(bottomUserList,this,false);
        bottomListView.setAdapter(bottomAdapter);

        emptyView.setVisibility(View.GONE);

        queryEdit.setHint(getString(R.string.please_input_key_name));
        queryEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field opens the search screen instead of typing here. Returning
                // false still lets the view handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent searchIntent = new Intent(SelectApplyerActivity.this,SearchApplyerActivity.class);
                    searchIntent.putExtra("isChooseUser",chooseUserMode);
                    startActivity(searchIntent);
                }
                return false;
            }
        });
    }

    /**
     * 将有效的“根”部门Item，放到最上部的路径列表中
     */
    private void addRootDeptItem(){
        // GOV is checked before COMPANY, so a type containing both gets the office label. With
        // neither, the default name stays.
        if (!TextUtils.isEmpty(CarEasyApiConstants.userType) && CarEasyApiConstants.userType.contains("GOV")) {
            currentDeptName = getString(R.string.sectioofficefilter);
        } else if (!TextUtils.isEmpty(CarEasyApiConstants.userType) && CarEasyApiConstants.userType.contains("COMPANY")) {
            currentDeptName = getString(R.string.deptfilter);
        }
        // At this point currentDeptId is empty and currentChildList is null, because the tree has
        // not loaded yet. A tap on this root later re-parses the JSON instead of using these
        // values.
        DeptBaseBean dep = new DeptBaseBean();
        dep.setDeptName(currentDeptName);
        dep.setDeptId(currentDeptId);
        dep.setChildList(currentChildList);
        breadcrumbList.add(dep);

    }

    /**
     * 后台请求回调
     */
    @Override
    public void onResult(Map<String, Object> maps, Map<String, String> maps1) {
        // Only the tree request uses this callback. The raw deptList JSON is kept so breadcrumb
        // taps can rebuild nodes. A model of "{}" leaves everything unchanged.
        String model = maps.get("model").toString();
        if (!model.equals("{}")) {
            Map<String, Object> modelMap = JsonUtils.toMap(model);
            deptListJson = modelMap.get("deptList").toString();

            TypeToken typeToken = new TypeToken<List<DeptBaseBean>>(){};
            ArrayList<DeptBaseBean> deptList = (ArrayList<DeptBaseBean>) JsonUtils.fromJson(deptListJson, typeToken);

            middleDeptList.clear();
            allDeptList.clear();
            middleDeptList.addAll(deptList);
            // clone copies the list itself but shares the department beans with deptList.
            allDeptList = (ArrayList<DeptBaseBean>) deptList.clone();
            bindMiddleDeptAdapter();

        }

    }


    /**
     * 绑定部门列表
     */
    private void bindMiddleDeptAdapter() {
        // With an empty top level no adapter is set, so the middle list stays blank.
        if (middleDeptList != null && middleDeptList.size() != 0) {
            middleAdapter = new DeptListAdapter(middleDeptList, this);
            middleListView.setAdapter(middleAdapter);
        }
    }

}
