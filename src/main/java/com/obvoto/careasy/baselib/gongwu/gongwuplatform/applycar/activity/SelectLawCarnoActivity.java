/*
 * Lets the user walk an organization's department tree and pick cars from one department after
 * another. start keeps the caller's callback and already chosen cars in static fields, then
 * launches the activity. onCreate reads the user's organ id, puts a root entry on the path, builds
 * the views and requests the tree, whose JSON is kept so the tree can be walked again later.
 * Tapping a department in the middle list goes one level down, adds it to the path in the top bar
 * and loads its cars; tapping an earlier path entry goes back to that level. Selections build up
 * in selectedCars across departments, are swapped with the search page through EventBus, and on
 * confirm are copied into the static cache and passed to the callback.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarListAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DeptListAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DeptPathAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeptBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectLawCarnoBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil;
import com.obvoto.careasy.baselib.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择执法车辆
 */
public class SelectLawCarnoActivity extends BaseActivity implements RequestTask.RequestCallback {
    // 总数
    private TextView selectedCountView;

    // 部门,车辆，layout
    private HorizontalListView topListView;
    /**
     * The middle list shows the departments one level below the current one; the bottom list shows
     * the cars of the department loaded last.
     */
    private ListView middleListView;
    private ListView bottomListView;

    // 部门树json
    private String deptListJson;

    // 部门位置list
    private List<Integer> deptPositions;

    // 部门adapter
    private DeptPathAdapter deptPathAdapter;

    // 下级部门adapter
    private DeptListAdapter deptListAdapter;

    // 车辆adapter
    private CarListAdapter carListAdapter;

    /**
     * Made visible only by loadCars, and only when the current level has no child departments and
     * no cars.
     */
    private LinearLayout emptyView;

    // 选中车辆集合
    private static List<ApplyCarBaseBean> selectedCarsCache;

    // 部门数据
    private String deptId = "";
    /**
     * Starts as a generic label; initDeptRoot may replace it by organ type before the root entry
     * is built. Afterwards it holds the name of the last tapped department.
     */
    private String deptName = "部门";
    // 当前部门下所有部门
    private ArrayList<DeptBaseBean> childDepts = null;
    // 部门路径
    private ArrayList<DeptBaseBean> deptPath = new ArrayList<>();
    // 当前部门下一级部门
    private ArrayList<DeptBaseBean> middleDepts = new ArrayList<>();

    /**
     * Filled in onResult with a shallow clone of the top-level department list.
     */
    private ArrayList<DeptBaseBean> deptList = new ArrayList<>();

    /**
     * Backing list of carListAdapter, so it is cleared and refilled in place instead of replaced,
     * which keeps the adapter bound to the same list.
     */
    private ArrayList<ApplyCarBaseBean> carList = new ArrayList<>();

    // 选中车辆集合
    private ArrayList<ApplyCarBaseBean> selectedCars = new ArrayList<>();
    // 选中车辆数量
    private int selectedCount = 0;
    /**
     * Read once in onCreate and sent with every car request; it is an empty string when the
     * preference is absent.
     */
    private String organId = "";
    private MiddleButton sureButton;

    // 回调
    private static SelectCarUtil.SelectCarCallback selectCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_more_applyer);

        deptPositions = new ArrayList<Integer>();
        // Registered here and unregistered in onDestroy; while registered, SelectLawCarnoBean
        // posts reach onReceiveEvent on the main thread.
        EventBus.getDefault().register(this);

        organId = CommonUtils.getSharedPrefs(this, "user_info_car").getString("organid", "");

        // Order matters: the root path entry exists before the path adapter is bound, the views
        // exist before the tree response uses middleListView, and the listeners are attached to
        // views that initViews looks up.
        initActionBar();
        initDeptRoot();
        initViews();
        loadDeptTree();
        setListeners();
    }

    /**
     * 收到消息，将已选择的从其他地方回传回来的进行更新储存，及已选择的数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SelectLawCarnoBean event) {
        if (event != null) {
            // Takes over the list reference from the event, so later toggles change that list; the
            // visible cars are then re-flagged from it and the total is counted again.
            selectedCars = event.getMyBottomSelectedList();
            syncCarSelection();
            updateSelectedCount();
            if (carListAdapter != null) {
                carListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 调用启用
     */
    public static void start(Context context, List<ApplyCarBaseBean> selectedCars, SelectCarUtil.SelectCarCallback callback) {
        // Both values are static, so a later start call overwrites them. The list passed in here
        // is the one that confirm clears and refills, which rewrites the caller's list.
        selectCallback = callback;
        selectedCarsCache = selectedCars;
        context.startActivity(new Intent(context, SelectLawCarnoActivity.class));
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Custom title bar: the right-hand title is hidden, the title is set, and the back
            // button only finishes the activity.
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title)).setVisibility(View.GONE);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(
                    getString(R.string.selectcar));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 获取所有部门树形
     */
    private void loadDeptTree() {
        // No parameters are sent; the activity is its own callback, so the tree response arrives
        // in onResult.
        Map<String, String> parameters = new HashMap<>();
        RequestTask task = new RequestTask(this, null);
        task.setMode(0);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.organDeptTreeAndNoDeptUrl, parameters);
    }

    private void setListeners() {
        // 顶部部门路径点击事件
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only entries before the last one react; tapping the current level does nothing.
                // Example: with path root, A, B (size 3), positions 0 and 1 are handled and 2 is
                // ignored.
                if (position <= deptPath.size() - 2) {
                    // 将list中比点击位置大的位置移除
                    for (int i = 0; i < deptPositions.size(); i++) {
                        if (i > position - 1) {
                            deptPositions.remove(i);
                            i--;
                        }
                    }

                    if (childDepts != null) {
                        childDepts.clear();
                    }
                    TypeToken<List<DeptBaseBean>> typeToken = new TypeToken<List<DeptBaseBean>>() {
                    };
                    // The stored JSON is parsed again and walked down by the remaining indexes.
                    // Example: deptPositions [2] gives the child list of top-level department 2.
                    ArrayList<DeptBaseBean> arrayList = (ArrayList<DeptBaseBean>) JsonUtils.fromJson(deptListJson, typeToken);
                    if (position == 0) {
                        childDepts = arrayList;
                        deptPositions.clear();
                    } else {
                        childDepts = arrayList;
                        for (int i = 0; i <= deptPositions.size() - 1; i++) {
                            childDepts = childDepts.get(deptPositions.get(i)).getChildList();
                        }
                    }

                    // For position 0 this is the root's id, which initDeptRoot set to the initial
                    // empty string.
                    deptId = deptPath.get(position).getDeptId();

                    // Keeps path entries 0 to position and drops the rest.
                    List<DeptBaseBean> newDeptPath = new ArrayList<>();
                    for (int i = 0; i < deptPath.size(); i++) {
                        if (i <= position) {
                            newDeptPath.add(deptPath.get(i));
                        }
                    }
                    deptPath.clear();
                    deptPath.addAll(newDeptPath);
                    deptPathAdapter.notifyDataSetChanged();

                    // A level with no children returns here, so the middle list and the car list
                    // keep their earlier contents.
                    if (childDepts == null || childDepts.size() == 0) {
                        return;
                    }
                    middleDepts.clear();
                    middleDepts.addAll(childDepts);
                    deptListAdapter.notifyDataSetChanged();

                    // The root clears the car list instead of requesting cars, while deeper levels
                    // reload cars for the chosen deptId.
                    if (position != 0) {
                        loadCars();
                    } else {
                        carList.clear();
                        carListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // 部门点击事件
        middleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (childDepts != null) {
                    childDepts.clear();
                }
                // Goes down one level: the tapped department becomes current, and its child list
                // becomes the next middle list.
                deptId = middleDepts.get(position).getDeptId();
                childDepts = middleDepts.get(position).getChildList();

                // Stores the index within the current level so the top bar can replay the path
                // over freshly parsed JSON.
                deptPositions.add(position);
                deptId = middleDepts.get(position).getDeptId();
                deptName = middleDepts.get(position).getDeptName();
                DeptBaseBean departmentItem = new DeptBaseBean();
                departmentItem.setDeptName(deptName);
                departmentItem.setDeptId(deptId);
                departmentItem.setChildList(childDepts);
                deptPath.add(departmentItem);
                deptPathAdapter.notifyDataSetChanged();

                // middleDepts is the adapter's own list, so it is refilled in place; a null child
                // list leaves it empty.
                middleDepts.clear();
                if (childDepts != null) {
                    middleDepts.addAll(childDepts);
                }
                deptListAdapter.notifyDataSetChanged();

                // Cars are requested for every tapped department, including those with no
                // children.
                loadCars();
            }
        });

        // 选中车俩
        bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (carList == null || carList.size() == 0) {
                    return;
                }
                // A car without a department id can't be selected; a toast explains why and
                // nothing changes.
                if (JsonUtils.isEmpty(carList.get(position).getDeptId())) {
                    showToast(R.string.please_add_law_car_dept);
                    return;
                }

                // Toggles the flag on the car object itself. Selecting adds that same object;
                // deselecting removes the first entry whose non-empty carId matches.
                carList.get(position).setSelected(!carList.get(position).isSelected());
                if (selectedCars != null) {
                    if (carList.get(position).isSelected()) {
                        selectedCars.add(carList.get(position));
                    } else {
                        if (selectedCars.size() != 0) {
                            for (int i = 0; i < selectedCars.size(); i++) {
                                String carId = carList.get(position).getCarId();
                                // 跳过没有id的车辆
                                if (!JsonUtils.isEmpty(selectedCars.get(i).getCarId())) {
                                    if (TextUtils.equals(selectedCars.get(i).getCarId(), carId)) {
                                        selectedCars.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                updateSelectedCount();

                if (carListAdapter != null) {
                    carListAdapter.notifyDataSetChanged();
                }
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset之前选择的车辆
                if (selectedCarsCache == null) {
                    selectedCarsCache = new ArrayList<ApplyCarBaseBean>();
                } else {
                    selectedCarsCache.clear();
                }
                if (selectedCars != null) {
                    if (selectedCars.size() != 0) {
                        int size = selectedCars.size();
                        for (int i = 0; i < size; i++) {
                            ApplyCarBaseBean self = selectedCars.get(i);
                            selectedCarsCache.add(self);
                        }
                    }
                }
                selectCallback.onCarsSelected(selectedCarsCache);
                selectedCars = null;
                finish();
            }
        });
    }

    /**
     * 更新已选中车辆数
     */
    private void updateSelectedCount() {
        // Counts only entries whose flag is true. Example: three entries with one flag false shows
        // 2 followed by the R.string.liang suffix.
        selectedCount = 0;
        if (selectedCars != null && selectedCars.size() != 0) {
            for (int i = 0; i < selectedCars.size(); i++) {
                if (selectedCars.get(i).isSelected()) {
                    selectedCount += 1;
                }
            }
        }
        selectedCountView.setText(selectedCount + getString(R.string.liang));
    }

    /**
     * 根据部门加载车辆
     */
    private void loadCars() {
        Map<String, String> parameters = new HashMap<>();
        // The department and the organ are both sent, so the cars are scoped to the user's organ.
        parameters.put("deptId", deptId);
        parameters.put("organId", organId);
        RequestTask task = new RequestTask(this, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> dataMap, Map<String, String> error) {
                String json = dataMap.get("model").toString();
                // A model of "{}" returns early, leaving the car list and the empty view as they
                // were.
                if (json.equals("{}")) {
                    return;
                }

                // The model's carList field is turned back into a string and parsed into beans.
                json = JsonUtils.jsonToMap(json).get("carList").toString();

                TypeToken<List<ApplyCarBaseBean>> typeToken = new TypeToken<List<ApplyCarBaseBean>>() {
                };
                ArrayList<ApplyCarBaseBean> tempList = (ArrayList<ApplyCarBaseBean>) JsonUtils.fromJson(json, typeToken);

                carList.clear();
                carList.addAll(tempList);
                // Beans parsed fresh from JSON carry default flags, so selection is restored by
                // carId before the list is redrawn.
                syncCarSelection();
                carListAdapter.notifyDataSetChanged();

                // Example: a department with no child departments that returns zero cars shows the
                // empty view; a result with any cars or child departments hides it.
                if (middleDepts != null && middleDepts.size() == 0 && carList != null && carList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else if (middleDepts == null && carList == null) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
        task.execute(CarEasyApiConstants.carInfoByOrganIdAndDeptIdUrl, parameters);
    }

    /**
     * 如果选中车辆和当前车辆中有重复的，则标记选中
     */
    private void syncCarSelection() {
        // With nothing selected, every visible car is unflagged and the method stops.
        if (selectedCars == null || selectedCars.size() == 0) {
            if (carList != null && carList.size() != 0) {
                for (int i = 0; i < carList.size(); i++) {
                    carList.get(i).setSelected(false);
                }
            }
            return;
        }

        // Otherwise all flags are cleared first, so cars that are no longer selected don't stay
        // marked.
        if (carList != null && carList.size() != 0) {
            for (int i = 0; i < carList.size(); i++) {
                carList.get(i).setSelected(false);
            }
        }

        for (int i = 0; i < selectedCars.size(); i++) {
            String carId = selectedCars.get(i).getCarId();
            if (carList != null && carList.size() != 0) {
                // Marks the first visible car whose id equals the selected id; the work grows with
                // selected cars times visible cars.
                for (int j = 0; j < carList.size(); j++) {
                    ApplyCarBaseBean carInfo = carList.get(j);
                    if (carInfo.getCarId().equals(carId)) {
                        carInfo.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        sureButton = (MiddleButton) findViewById(R.id.text_sure);
        selectedCountView = (TextView) findViewById(R.id.tv_applyer_num);

        selectedCountView.setText(selectedCount + getString(R.string.liang));
        AutoCompleteTextView mAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.query);

        topListView = (HorizontalListView) findViewById(R.id.lv_top_1ist);
        middleListView = (ListView) findViewById(R.id.lv_middle_1ist);
        bottomListView = (ListView) findViewById(R.id.lv_bottom_1ist);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        // The path and car adapters are bound to the field lists here; the department adapter is
        // made later in showDepts, once the tree arrives.
        deptPathAdapter = new DeptPathAdapter(deptPath, this);
        topListView.setAdapter(deptPathAdapter);
        carListAdapter = new CarListAdapter(carList, this, false);
        bottomListView.setAdapter(carListAdapter);
        emptyView.setVisibility(View.GONE);

        mAutoCompleteTextView.setHint(getString(R.string.please_input_key_carno));

        // 输入点击事件
        mAutoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN opens the search page. Returning false lets the text view handle the
                // touch as well.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(SelectLawCarnoActivity.this, SearchMoreLawCarnoActivity.class);

                    // 将已选择车辆数据传递给下一个页面
                    SelectLawCarnoBean bean = new SelectLawCarnoBean();
                    // Posted sticky, as the search page does not exist yet; it takes the event on
                    // creation and sends its result back through onReceiveEvent.
                    bean.setMyBottomSelectedList(selectedCars);
                    EventBus.getDefault().postSticky(bean);

                    startActivity(intent);
                }
                return false;
            }
        });

        // 空布局
        TextView empty = (TextView) findViewById(R.id.textViewshow);
        empty.setText(getResources().getString(R.string.nodatanowcar));
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first.
        Drawable nodata = getResources().getDrawable(R.drawable.car_easy_empty_img_cl_normal);
        nodata.setBounds(0, 0, nodata.getMinimumWidth(), nodata.getMinimumHeight());
        empty.setCompoundDrawables(null, nodata, null, null);

        // 将已经选择的车辆加入选择集合中
        if (selectedCarsCache != null) {
            // Each car passed to start is flagged selected in place, which changes the caller's
            // objects, and is added to the working list.
            for (int i = 0; i < selectedCarsCache.size(); i++) {
                ApplyCarBaseBean self = selectedCarsCache.get(i);
                self.setSelected(true);
                selectedCars.add(self);
            }
        }

        // Shows the starting total, which counts the cars just copied from the cache.
        updateSelectedCount();

    }

    /**
     * 设置当前部门为根部门
     */
    private void initDeptRoot() {
        // An organ type containing "GOV" is checked first, then one containing "COMPANY"; any
        // other type keeps the default label.
        if (!TextUtils.isEmpty(CarEasyApiConstants.organType) && CarEasyApiConstants.organType.contains("GOV")) {
            deptName = getString(R.string.sectioofficefilter);
        } else if (!TextUtils.isEmpty(CarEasyApiConstants.organType) && CarEasyApiConstants.organType.contains("COMPANY")) {
            deptName = getString(R.string.deptfilter);
        }
        // The root entry carries the initial empty deptId and a null child list at this point.
        DeptBaseBean root = new DeptBaseBean();
        root.setDeptName(deptName);
        root.setDeptId(deptId);
        root.setChildList(childDepts);
        deptPath.add(root);
    }

    @Override
    public void onResult(Map<String, Object> dataMap, Map<String, String> error) {
        String json = dataMap.get("model").toString();
        if (json.equals("{}")) {
            return;
        }
        // The deptList field is kept as a JSON string so top-bar navigation can parse and walk it
        // again.
        deptListJson = JsonUtils.jsonToMap(json).get("deptList").toString();
        TypeToken<List<DeptBaseBean>> typeToken = new TypeToken<List<DeptBaseBean>>() {
        };
        ArrayList<DeptBaseBean> arrayList = (ArrayList<DeptBaseBean>) JsonUtils.fromJson(deptListJson, typeToken);

        middleDepts.clear();
        deptList.clear();

        middleDepts.addAll(arrayList);
        // A shallow clone: the list object is new, but it holds the same department beans as
        // middleDepts.
        deptList = (ArrayList<DeptBaseBean>) arrayList.clone();
        showDepts();
    }

    private void showDepts() {
        // With no top-level departments, no adapter is created and the middle list stays unbound.
        if (middleDepts == null || middleDepts.size() == 0) {
            return;
        }

        // The adapter is bound to middleDepts, which later navigation refills in place and then
        // redraws through notifyDataSetChanged.
        deptListAdapter = new DeptListAdapter(middleDepts, this);
        middleListView.setAdapter(deptListAdapter);
    }
}
