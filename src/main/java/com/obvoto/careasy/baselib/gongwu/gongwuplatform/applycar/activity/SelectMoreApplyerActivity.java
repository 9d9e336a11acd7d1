/*
 * Lets the user walk a department tree fetched from the server, list the users of the department
 * reached, tick up to 30 of them, and hand the ticked people back to the caller with result code
 * 7. Taps on the middle list push a level onto the breadcrumb and record the tapped index. Taps on
 * the breadcrumb pop levels and rebuild the visible level by re-parsing the stored tree JSON along
 * the recorded indexes. Each level change reloads the user list. The selection lives in
 * selectedApplyers and is mirrored onto each loaded row's chosen flag, so it survives moves
 * between departments and round trips to the search screen.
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
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyerAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DeptListAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DeptPathAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ChooseDeptFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ConfirmAddMoreApplyerEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeptBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SearchApplyerFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectApplyerBottomBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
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

public class SelectMoreApplyerActivity extends BaseActivity implements RequestTask.RequestCallback {
    private HorizontalListView deptPathList;
    private ListView deptList;
    private ListView applyerList;
    private LinearLayout emptyView;
    /**
     * Id of the department whose users are loaded; empty while the root breadcrumb entry is
     * current.
     */
    private String currentDeptId = "";
    /**
     * Default label of the root breadcrumb entry, replaced in initDeptPath when organType names a
     * government or company organisation.
     */
    private String currentDeptName = "部门";
    /**
     * Child list of the department most recently entered. It points into the parsed tree, so
     * clearing it also empties that node in the tree.
     */
    private ArrayList<DeptBaseBean> childDepts = null;
    /**
     * Breadcrumb entries shown in the horizontal list; index 0 is the root, and each later entry
     * is a department entered from the middle list.
     */
    private ArrayList<DeptBaseBean> deptPath = new ArrayList<>();
    /**
     * Rows of the middle list and the backing list of deptListAdapter. It is filled by copying, so
     * clearing childDepts does not empty it.
     */
    private ArrayList<DeptBaseBean> currentDepts = new ArrayList<>();
    private ArrayList<DeptBaseBean> allDepts = new ArrayList<>();
    /**
     * Users of the current department and the backing list of applyerAdapter; its contents are
     * replaced on each successful user load.
     */
    private ArrayList<SelectApplyerBottomBean> applyers = new ArrayList<>();
    private DeptListAdapter deptListAdapter;
    private ApplyerAdapter applyerAdapter;
    /**
     * Position tapped at each level below the root, so entry k picks the department at depth k+1;
     * it holds one entry fewer than deptPath.
     */
    private List<Integer> deptIndexes = new ArrayList<>();
    /**
     * Preferences file user_info_car, read once in onCreate for the organisation id and the
     * ismajor flag.
     */
    private SharedPreferences userInfo;
    private String organId = "";
    private String isMajor = "";
    /**
     * Taken from the chooseUser extra; it picks the screen title and is forwarded to the search
     * screen.
     */
    private boolean isChooseUser;
    /**
     * People picked so far across all departments. Rows are added and removed on tap, and the
     * whole list is replaced by a search result or by a ConfirmAddMoreApplyerEvent.
     */
    private ArrayList<SelectApplyerBottomBean> selectedApplyers = new ArrayList<>();
    /**
     * Raw deptList JSON from the tree response, kept so breadcrumb navigation can re-parse an
     * unmodified copy of the tree.
     */
    private String deptListJson;
    /**
     * Number of selectedApplyers entries whose chosen flag is set; it is compared against the
     * limit of 30.
     */
    private int selectedCount = 0;
    private TextView applyerNumText;
    private MiddleButton sureButton;
    private DeptPathAdapter deptPathAdapter;

    /**
     * The order matters: preferences are read before setupActionBar because isMajor decides the
     * new-person action, and onSaved runs before setupActionBar and initViews because both use
     * isChooseUser. initDeptPath runs before initViews so the path adapter starts with the root
     * entry, and initViews runs before setListeners because the listeners attach to the bound
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_more_applyer);
        userInfo = CommonUtils.getSharedPreferences(SelectMoreApplyerActivity.this, "user_info_car");
        organId = userInfo.getString("organid", "");
        isMajor = userInfo.getString("ismajor", "");
        // Registered here and unregistered in onDestroy, so the three @Subscribe handlers run on
        // the main thread only while this activity exists.
        EventBus.getDefault().register(SelectMoreApplyerActivity.this);
        onSaved();
        setupActionBar();
        initDeptPath();
        initViews();
        loadDeptTree();
        setListeners();
    }
    /**
     * Finishes with the single person carried by the event, one field per bundle key, instead of
     * the "list" extra used by the other exits; every exit uses result code 7.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SearchApplyerFinishEvent event){
        if (event !=null){
            Bundle bundle = new Bundle();
            bundle.putString("selectDeptId",event.getDeptId());
            bundle.putString("selectDeptName",event.getDeptName());
            bundle.putString("selectUserId",event.getUserId());
            bundle.putString("selectRealName",event.getRealName());
            bundle.putString("selectPhone",event.getPhone());
            bundle.putString("jobNo",event.getJobNo());
            bundle.putString("duty",event.getDuty());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(7, intent);
            finish();
        }

    }
    /**
     * Department id chosen for the add-person dialog; it is cleared when the dialog is cancelled
     * or a save succeeds.
     */
    private String selectDeptId;
    /**
     * Department label inside the add-person dialog. It is assigned when the dialog is built so
     * that the ChooseDeptFinishEvent handler can write into it.
     */
    private TextView deptText;
    /**
     * Stores the department id for the add-person request and shows its name in the dialog, with a
     * null name passed through StringDefaults.orDash.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ChooseDeptFinishEvent event){
        if (event !=null){
            selectDeptId= event.getDeptId();
            deptText.setText(StringDefaults.orDash(event.getDeptName()));
        }
    }
    /**
     * Replaces the selection with the list carried by the event and returns it the same way as the
     * confirm button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ConfirmAddMoreApplyerEvent event){
        if (event !=null){
            selectedApplyers= event.getMyBottomSelectedList();
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", selectedApplyers);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(7, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(SelectMoreApplyerActivity.this);
    }

    /**
     * Reads chooseUser from the launching intent; without the extra it stays false.
     */
    private void onSaved() {
        Intent intent = getIntent();
        if (null != intent) {
            isChooseUser = intent.getBooleanExtra("chooseUser", false);
        }
    }
    private void setupActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        TextView actionbar_right_title = (TextView) mActionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
        actionbar_right_title.setText(getString(R.string.newadd));
        //获取公务用车标识
        if (!JsonUtils.isEmpty(isMajor) && TextUtils.equals("YES", isMajor)) {
            actionbar_right_title.setVisibility(View.VISIBLE);
        } else {
            actionbar_right_title.setVisibility(View.GONE);
        }
        actionbar_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddApplyerDialog();
            }
        });
        TextView actionbar_title = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
        // The title is chosen by the chooseUser extra read in onSaved.
        if (isChooseUser) {
            actionbar_title.setText(getString(R.string.use_car_person_add));
        } else {
            actionbar_title.setText(getString(R.string.selectapplyer));
        }

        Button btn_title_back = (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
        btn_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // DISPLAY_SHOW_CUSTOM makes the bar show the custom title view configured above.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
    /**
     * Shows a dialog for registering a person by name, phone and department. The department row
     * starts DeptmentActivity without requesting a result, so the chosen department comes back
     * only through ChooseDeptFinishEvent.
     */
    private void  showAddApplyerDialog(){
        View contentView = View.inflate(SelectMoreApplyerActivity.this, R.layout.car_easy_add_user, null);
        final Dialog dialog = CommonUtils.createDialog(SelectMoreApplyerActivity.this, contentView, 1.0f, 0.5f);
        Button addCancel = (Button) contentView.findViewById(R.id.add_cancel);
        Button addSure = (Button) contentView.findViewById(R.id.add_sure);
        final EditText nameEdit = (EditText) contentView.findViewById(R.id.name);
        final EditText phoneEdit = (EditText) contentView.findViewById(R.id.phone);
        deptText = (TextView) contentView.findViewById(R.id.tv_dept);
        RelativeLayout chooseDept = (RelativeLayout) contentView.findViewById(R.id.rl_choose_dept);
        chooseDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectMoreApplyerActivity.this,DeptmentActivity.class);
                startActivity(intent);
            }
        });
        //取消
        addCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgets the department picked for this dialog, so a later dialog starts without
                // it.
                selectDeptId = "";
                dialog.dismiss();
            }
        });
        //确定
        addSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty name, empty phone, phone format per
                // JsonUtils.isMobileNumber, then empty department label. Only the first failing
                // check shows a toast. The department check reads the label, while the request
                // sends selectDeptId.
                String userName = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String dept = deptText.getText().toString().trim();
                if (JsonUtils.isEmpty(userName)) {
                    showToast(getString(R.string.use_car_person_add_hint_one));
                } else if (JsonUtils.isEmpty(phone)) {
                    showToast(getString(R.string.use_car_person_add_hint_two));
                } else if (!JsonUtils.isMobileNumber(phone)) {
                    showToast(getString(R.string.personphonestrerror));
                } else if (JsonUtils.isEmpty(dept)) {
                    showToast(getString(R.string.please_choose_dept));
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("realName", userName);
                    params.put("phone", phone);
                    params.put("deptId", selectDeptId);
                    RequestTask requestTask = new RequestTask(SelectMoreApplyerActivity.this, null);
                    requestTask.setMode(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> model, Map<String, String> header) {
                            // Any exception while reading result or message, such as a missing
                            // key, ends in the data_exception toast.
                            try {
                                String result = model.get("result").toString();
                                // Only "success" closes the dialog and resets the department. The
                                // server message is shown in every case, so after a failure the
                                // dialog stays open with its inputs kept.
                                if ("success".equals(result)) {
                                    selectDeptId = "";
                                    dialog.dismiss();
                                }
                                String message = model.get("message").toString();
                                showToast(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(getString(R.string.data_exception));
                            }
                        }
                    });
                    // The base platform posts to doAddBaseUrl and other platforms post to
                    // doAddUserUrl, with the same parameters.
                    if (CommonUtils.isBasePlatform()) {
                        requestTask.execute(CarEasyApiConstants.doAddBaseUrl, params);
                    } else {
                        requestTask.execute(CarEasyApiConstants.doAddUserUrl, params);
                    }
                }
            }
        });
    }

    /**
     * Requests the whole department tree, and this activity's onResult receives the response. The
     * organId parameter is sent only outside the base platform, which also uses a different
     * endpoint.
     */
    private void loadDeptTree() {
        Map<String, Object> params = new HashMap<>();
        if (!CommonUtils.isBasePlatform()) {
            params.put("organId", organId);
        }
        RequestTask task = new RequestTask(SelectMoreApplyerActivity.this, null);
        task.setMode(0);
        task.setCallback(SelectMoreApplyerActivity.this);
        if (CommonUtils.isBasePlatform()) {
            task.execute(CarEasyApiConstants.organDeptTreeUrl, params);
        } else {
            task.execute(CarEasyApiConstants.obtainDeptTreeListUrl, params);
        }
    }

    private void setListeners() {
        deptPathList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only entries before the last one react; tapping the current department does
                // nothing.
                if (position <= deptPath.size() - 2) {
                    // Cuts deptIndexes down to its first position entries. Removing at i and
                    // stepping i back makes the next pass check the same slot after the shift.
                    // Example: with indexes [2,0,5] and a tap at position 1, slot 0 is kept and
                    // slot 1 is removed twice in turn, leaving [2].
                    for (int i = 0; i < deptIndexes.size(); i++) {
                        if (i > position - 1) {
                            deptIndexes.remove(i);
                            i = i - 1;
                        }
                    }
                    // Clearing childDepts empties a list inside the current tree, which is why the
                    // tree is rebuilt from deptListJson below rather than walked again.
                    if (childDepts != null) {
                        childDepts.clear();
                    }
                    TypeToken<List<DeptBaseBean>> type = new TypeToken<List<DeptBaseBean>>() {
                    };
                    ArrayList<DeptBaseBean> deptBaseBeenSimple = (ArrayList) JsonUtils.fromJson(deptListJson, type);
                    if (position == 0) {
                        childDepts = deptBaseBeenSimple;
                        deptIndexes.clear();
                    } else {
                        childDepts = deptBaseBeenSimple;
                        // Walks the fresh tree along the remaining indexes. With [2], childDepts
                        // becomes the children of the third top-level department, the one shown at
                        // breadcrumb position 1.
                        for (int i = 0; i <= deptIndexes.size() - 1; i++) {
                            childDepts = childDepts.get(deptIndexes.get(i)).getChildList();
                        }
                    }
                    // Read before the path is cut, at the same position, so the id belongs to the
                    // tapped entry.
                    currentDeptId = deptPath.get(position).getDeptId();
                    List<DeptBaseBean> tempListDept = new ArrayList<>();
                    // Keeps entries 0 through position. For example, the path root, A, B, C tapped
                    // at 1 becomes root, A.
                    if (position == 0) {
                        tempListDept.add(deptPath.get(0));
                    } else {
                        for (int i = 0; i < deptPath.size(); i++) {
                            if (i <= position) {
                                tempListDept.add(deptPath.get(i));
                            }
                        }
                    }
                    deptPath.clear();
                    deptPath.addAll(tempListDept);
                    deptPathAdapter.notifyDataSetChanged();
                    // The lists refresh only when the reached level has sub-departments. At the
                    // root the user list is emptied and the empty view hidden instead of loading
                    // users.
                    if (childDepts != null && childDepts.size() != 0) {
                        currentDepts.clear();
                        currentDepts.addAll(childDepts);
                        deptListAdapter.notifyDataSetChanged();
                        if (position != 0) {
                            loadApplyers();
                        } else {
                            applyers.clear();
                            applyerAdapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        deptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empties the child list of the previously entered node in the tree before moving
                // down a level.
                if (childDepts != null) {
                    childDepts.clear();
                }
                // Read from currentDepts before it is cleared below, because position indexes the
                // level that is currently shown.
                currentDeptId = currentDepts.get(position).getDeptId();
                childDepts = currentDepts.get(position).getChildList();
                // Records the tapped index so that breadcrumb navigation can find this node again
                // in a re-parsed tree.
                deptIndexes.add(position);
                Log.d("hbmzkml", "" + position);
                currentDeptId = currentDepts.get(position).getDeptId();
                currentDeptName = currentDepts.get(position).getDeptName();
                // The new breadcrumb entry carries the tapped department's name, id and child
                // list.
                DeptBaseBean dept = new DeptBaseBean();
                dept.setDeptName(currentDeptName);
                dept.setDeptId(currentDeptId);
                dept.setChildList(childDepts);
                deptPath.add(dept);
                deptPathAdapter.notifyDataSetChanged();
                currentDepts.clear();
                // A department with a null child list leaves the middle list empty, and the users
                // of the tapped department load either way.
                if (childDepts != null) {
                    currentDepts.addAll(childDepts);
                }
                deptListAdapter.notifyDataSetChanged();
                loadApplyers();
            }
        });
        applyerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (applyers != null && applyers.size() != 0) {
                    // The limit of 30 blocks only new ticks; unticking works at any count.
                    if (!applyers.get(position).isChoosed() && selectedCount >= 30) {
                        showToast(getString(R.string.choose_userperson_max));
                        return;
                    }
                    // Flips the chosen flag of the tapped row only.
                    for (int i = 0; i < applyers.size(); i++) {
                        if (i == position) {
                            applyers.get(i).setChoosed(!applyers.get(position).isChoosed());
                            break;
                        }
                    }
                    if (selectedApplyers != null) {
                        // A newly ticked row is appended as the same bean object. An unticked row
                        // is removed by matching the first selected entry with an equal non-empty
                        // userId, so entries that came from a search result are also matched by
                        // id.
                        if (applyers.get(position).isChoosed()) {
                            selectedApplyers.add(applyers.get(position));
                        } else {
                            if (selectedApplyers.size() != 0) {
                                for (int i = 0; i < selectedApplyers.size(); i++) {
                                    String userId = applyers.get(position).getUserId();
                                    if (!JsonUtils.isEmpty(selectedApplyers.get(i).getUserId())) {
                                        if (TextUtils.equals(selectedApplyers.get(i).getUserId(), userId)) {
                                            selectedApplyers.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Recounts from the flags instead of adjusting the count by one.
                    updateSelectedCount();
                    if (applyerAdapter != null) {
                        applyerAdapter.notifyDataSetChanged();
                    }
                } else {
                    return;
                }
            }
        });
        //确定
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", selectedApplyers);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(7, intent);
                finish();
            }
        });

        //已选人
        applyerNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedApplyers != null && selectedApplyers.size() != 0) {
                    Intent intent = new Intent(SelectMoreApplyerActivity.this, TotalApplyerActivity.class);
                    intent.putExtra("list", selectedApplyers);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Counts only the selected entries whose chosen flag is set, so the number can be lower than
     * the list size. Three entries with one flag cleared show 2, followed by the ren string.
     */
    private void updateSelectedCount() {
        selectedCount = 0;
        if (selectedApplyers != null && selectedApplyers.size() != 0) {
            for (int i = 0; i < selectedApplyers.size(); i++) {
                if (selectedApplyers.get(i).isChoosed()) {
                    selectedCount++;
                }
            }
        }
        applyerNumText.setText(selectedCount+ getString(R.string.ren));//已选人数
    }

    /**
     * Fetches the users of currentDeptId from the platform-specific endpoint and replaces the user
     * list. A model of "{}" leaves the previous users and the empty view as they were.
     */
    private void loadApplyers() {
        Log.d("zkml", currentDeptId);
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", currentDeptId);
        RequestTask task = new RequestTask(SelectMoreApplyerActivity.this, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> model, Map<String, String> header) {
                String result = model.get("model").toString();
                if (!result.equals("{}")) {
                    Map<String, Object> mapCars = JsonUtils.jsonToMap(result);
                    String strCars = mapCars.get("userList").toString();
                    TypeToken<List<SelectApplyerBottomBean>> type = new TypeToken<List<SelectApplyerBottomBean>>() {
                    };
                    ArrayList<SelectApplyerBottomBean> carsSimple = (ArrayList) JsonUtils.fromJson(strCars, type);
                    applyers.clear();
                    applyers.addAll(carsSimple);
                    // Must run after the rows are replaced, because freshly parsed rows do not
                    // carry the flags of people selected elsewhere.
                    syncChoosedState();
                    applyerAdapter.notifyDataSetChanged();
                    // The empty view appears when the current level has neither sub-departments
                    // nor users.
                    if (currentDepts != null && currentDepts.size() == 0 && applyers != null && applyers.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else if (currentDepts == null && applyers == null) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
        if (CommonUtils.isBasePlatform()) {
            task.execute(CarEasyApiConstants.deptUserByDeptIdUrl, params);
        } else {
            task.execute(CarEasyApiConstants.userListByDeptIdUrl, params);
        }
    }
    /**
     * Clears every row's chosen flag, then, for each selected entry, sets it on the first row with
     * an equal userId. Example: selected ids u1 and u3 over rows u1, u2, u3 give true, false,
     * true. With no selection, all rows end unticked.
     */
    private void syncChoosedState(){
        if (selectedApplyers==null||selectedApplyers.size()==0) {
            if (applyers==null||applyers.size()==0){

            }else{
                for (int i = 0; i < applyers.size(); i++) {
                    applyers.get(i).setChoosed(false);
                }
            }
        }else{
            if (applyers==null||applyers.size()==0){

            }else{
                for (int i = 0; i < applyers.size(); i++) {
                    applyers.get(i).setChoosed(false);
                }
            }
            for (int i = 0; i < selectedApplyers.size(); i++) {
                String userId = selectedApplyers.get(i).getUserId();
                if (applyers==null||applyers.size()==0){

                }else{
                    for (int j = 0; j < applyers.size(); j++) {
                        SelectApplyerBottomBean selectApplyerBottomBean = applyers.get(j);
                        if (selectApplyerBottomBean.getUserId().equals(userId)) {
                            selectApplyerBottomBean.setChoosed(true);
                            break;
                        }
                    }
                }

            }
        }

    }
    /**
     * Binds the views and the path and user adapters; the department adapter is created later in
     * setupDeptAdapter once the tree arrives.
     */
    private void initViews() {
        sureButton = (MiddleButton) findViewById(R.id.text_sure);
        applyerNumText = (TextView) findViewById(R.id.tv_applyer_num);
        applyerNumText.setText(selectedCount + getString(R.string.ren));
        searchInput = (AutoCompleteTextView) findViewById(R.id.query);
        deptPathList = (HorizontalListView) findViewById(R.id.lv_top_1ist);
        deptList = (ListView) findViewById(R.id.lv_middle_1ist);
        applyerList = (ListView) findViewById(R.id.lv_bottom_1ist);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        deptPathAdapter = new DeptPathAdapter(deptPath, SelectMoreApplyerActivity.this);
        deptPathList.setAdapter(deptPathAdapter);
        applyerAdapter = new ApplyerAdapter(applyers, SelectMoreApplyerActivity.this, true);
        applyerList.setAdapter(applyerAdapter);
        emptyView.setVisibility(View.GONE);
        searchInput.setHint(getString(R.string.please_input_key_name));
        // A touch opens the search screen instead of typing here. The search screen gets the
        // current selection and isChooseUser and answers under request code 9. Returning false
        // leaves the touch to the view's normal handling.
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(SelectMoreApplyerActivity.this, SearchMoreApplyerActivity.class);
                    intent.putExtra("isChooseUser", isChooseUser);
                    intent.putExtra("list", selectedApplyers);
                    startActivityForResult(intent, 9);
                }
                return false;
            }
        });
    }

    private AutoCompleteTextView searchInput;
    /**
     * For request 9, any non-null reply replaces the selection whatever the resultCode. The
     * visible rows' flags and the count are then brought in line with the new selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && data != null) {
            selectedApplyers= (ArrayList) data.getSerializableExtra("list");
            syncChoosedState();
            updateSelectedCount();
            if (applyerAdapter != null) {
                applyerAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Adds the root breadcrumb entry with an empty id and a null child list. Its label depends on
     * organType: "GOV" is checked first, then "COMPANY", and otherwise the field default stays.
     */
    private void initDeptPath() {
        if (!TextUtils.isEmpty(CarEasyApiConstants.organType) && CarEasyApiConstants.organType.contains("GOV")) {
            currentDeptName = getString(R.string.sectioofficefilter);
        } else if (!TextUtils.isEmpty(CarEasyApiConstants.organType) && CarEasyApiConstants.organType.contains("COMPANY")) {
            currentDeptName = getString(R.string.deptfilter);
        }
        DeptBaseBean dept = new DeptBaseBean();
        dept.setDeptName(currentDeptName);
        dept.setDeptId(currentDeptId);
        dept.setChildList(childDepts);
        deptPath.add(dept);
    }

    /**
     * Handles the tree response. The raw deptList JSON is kept for breadcrumb navigation and the
     * top level fills the middle list; a model of "{}" changes nothing.
     */
    @Override
    public void onResult(Map<String, Object> model, Map<String, String> header) {
        String result = model.get("model").toString();
        if (!result.equals("{}")) {
            Map<String, Object> mapStu = JsonUtils.jsonToMap(result);
            deptListJson = mapStu.get("deptList").toString();
            TypeToken<List<DeptBaseBean>> type = new TypeToken<List<DeptBaseBean>>() {
            };
            ArrayList<DeptBaseBean> deptBaseBeenSimple = (ArrayList) JsonUtils.fromJson(deptListJson, type);
            currentDepts.clear();
            allDepts.clear();
            currentDepts.addAll(deptBaseBeenSimple);
            allDepts = (ArrayList<DeptBaseBean>) deptBaseBeenSimple.clone();
            setupDeptAdapter();
        }
    }

    /**
     * Creates the department adapter only when the top level has rows. Both click handlers that
     * notify this adapter need a tap on a middle-list row first, and that needs the adapter to be
     * set.
     */
    private void setupDeptAdapter() {
        if (currentDepts != null && currentDepts.size() != 0) {
            deptListAdapter = new DeptListAdapter(currentDepts, SelectMoreApplyerActivity.this);
            deptList.setAdapter(deptListAdapter);
        }
    }
}
