/*
 * Lets a user who has scanned an organisation code join that organisation by choosing a
 * department, an optional duty and entering a real name. Startup reads the scanned code and a
 * deploy sign from the launch extras. It then asks the server for the deploy address and, on
 * success, for the department tree and duty list. The department popup walks that tree level by
 * level, using a breadcrumb row and a list of the positions tapped so far. Submitting posts the
 * choices to an endpoint picked from the deploy sign, then tells the launching apply screen to
 * show its waiting state.
 */
package com.obvoto.careasy.baselib.base.addcompany;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DeptPathAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DeptListAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeptBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DutyBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LoginStringResolver;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own request callback only for the department-tree request; the deploy-info and
 * join requests use their own anonymous callbacks.
 */
public class AddToCompanyActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    // 用来保存其他activity的引用
    private static ApplyAddToCompanyActivity applyActivity;
    /**顶部布局*/
    private LinearLayout topLayout;
    /**中间按钮*/
    private Button addButton;
    /**姓名输入框*/
    private EditText nameEditText;
    /**选择部门弹框*/
    private PopupWindow popupWindow;
    /**弹框的view*/
    private View popupView;
    /**横滑列表*/
    private HorizontalListView topListView;
    /**竖直列表*/
    private ListView middleListView;
    /**确定按钮*/
    private RelativeLayout sureLayout;
    /**选择部门*/
    private TextView deptTextView;
    /**选择职务*/
    private TextView dutyTextView;
    /**用户手机号*/
    private String phone;
    /**部门名称*/
    private String deptName = "部门";
    /**部门id*/
    private String deptId = "";
    /**组织id*/
    private String organId = "";
    /**部门列表数据*/
    private ArrayList<DeptBaseBean> childDeptList = null;
    /**面包屑数据*/
    private ArrayList<DeptBaseBean> breadcrumbDepts = new ArrayList<>();
    /**当前竖直列表中显示的数据*/
    private ArrayList<DeptBaseBean> currentDepts = new ArrayList<>();
    /**横滑列表适配器*/
    private DeptPathAdapter topAdapter;
    /**竖直列表适配器*/
    private DeptListAdapter middleAdapter;
    /**获取扫码之后携带过来的数据（企业编码以及参数）*/
    private String scanResult;
    /**
     * Launch intent and its extras, kept after readIntentExtras has read the sign and scan result
     * from them.
     */
    private Intent intent;
    private Bundle extras;
    /**保存签名，以此查出部署单位地址*/
    private String deploySign = "";
    /**部门列表副本*/
    private ArrayList<DeptBaseBean> deptsCopy = new ArrayList<>();
    /**
     * Index tapped in the middle list at each drill level, from the root down, so
     * selectedPositions.get(k) is the child index chosen at depth k; used to walk the parsed tree
     * back to a breadcrumb level.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Raw deptList JSON from the server, kept so the full tree can be parsed again when the user
     * jumps back through the breadcrumbs.
     */
    private String deptListJson;
    /**
     * -1 before any choice, 1 after a middle-list pick, and the tapped breadcrumb position after a
     * breadcrumb jump; the confirm button blanks the department text only when this is 0.
     */
    private int selectedIndex = -1;
    /**用户信息*/
    private SharedPreferences sharedPrefs;
    /**职务列表*/
    private List<DutyBean> dutyList = new ArrayList<>();
    /**
     * Empty until a duty is picked, and sent as is in the join request.
     */
    private String userDutyId = "";
    /** 用户认证id */
    private String authId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_addto_company);
        // User data (auth id and phone) is read from this store only at submit time, not here.
        sharedPrefs = CommonUtils.getPreferences(this, "user_info_car");
        // Must run before requestDeployInfo, which reads the deploySign field filled here.
        readIntentExtras();
        initPopupWindow();
        // Seeds the breadcrumb row with a root entry, so breadcrumb position 0 always means the
        // top level of the tree.
        addRootDept();
        // Starts the request chain: deploy info, then on success the department tree. With an
        // empty sign no request is sent and the lists stay empty.
        requestDeployInfo(deploySign);
        initActionBar();
        initViews();
        setListeners();
    }

    /**
     * Stores the calling apply screen in a static field so the join callback can call
     * showWaitCheck on it; the phone extra is written empty and is never read back here, because
     * submit takes the phone from preferences.
     */
    public static void start(Context context, String result, String psign, ApplyAddToCompanyActivity applyAddToCompanyActivity) {
        applyActivity = applyAddToCompanyActivity;
        Intent intent = new Intent(context, AddToCompanyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("phone", "");
        bundle.putString("result", result);
        bundle.putString("psign", psign);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initDutyPicker() {
        final List<String> options1Items = new ArrayList<>();
        for (int i = 0; i < dutyList.size(); i++) {
            options1Items.add(dutyList.get(i).getDuty());
        }

        // Builds the duty dropdown from the duty names in dutyList order, so a picked index maps
        // straight back to the same DutyBean.
        final AddressAdapter adapter = new AddressAdapter(AddToCompanyActivity.this, options1Items);
        final SpinerPopWindow popWindow = new SpinerPopWindow(AddToCompanyActivity.this);
        adapter.refreshData(options1Items, 0);
        popWindow.setAdapter(adapter);
        // Copies the chosen duty's name to the label and its id into userDutyId for the join
        // request.
        popWindow.setOptionSelectListener(new AddressAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(int i) {
                if (i >= 0 && i <= dutyList.size()) {
                    String optionStr = dutyList.get(i).getDuty();
                    dutyTextView.setText(optionStr);
                    userDutyId = dutyList.get(i).getUserDutyId();
                }
            }
        });

        // Opens the dropdown at the label's width, or shows a toast when the server sent no
        // duties.
        dutyTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dutyList != null && dutyList.size() != 0) {
                    popWindow.setWidth(dutyTextView.getWidth());
                    popWindow.showAsDropDown(dutyTextView);
                } else {
                    ToastHelper.getInstance().show(AddToCompanyActivity.this, getString(R.string.nozhiwu));
                }
            }
        });
    }

    /**
     * 设置popWindow
     */
    private void initPopupWindow() {
        popupWindow = new PopupWindow();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup takes two thirds of the display height at full width; for example, a
        // 1920-pixel-high display gives a 1280-pixel popup.
        popupWindow.setHeight(display.getHeight() * 2 / 3);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.white));
        popupWindow.setBackgroundDrawable(dw);
        // 设置popWindow的显示和消失动画
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup,
        // which fires the dismiss listener that restores the window alpha.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.bottom_popwindow_anim);
        popupView = LayoutInflater.from(this).inflate(R.layout.car_easy_choose_dept_reconfig, null);
        topListView = (HorizontalListView) popupView.findViewById(R.id.lv_top_1ist);
        middleListView = (ListView) popupView.findViewById(R.id.lv_middle_1ist);
        sureLayout = (RelativeLayout) popupView.findViewById(R.id.rl_sure);
        // Confirm copies the current department name to the form. A breadcrumb jump back to the
        // root sets selectedIndex to 0, which blanks the text; before any choice selectedIndex is
        // -1, so the initial deptName value is shown.
        sureLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedIndex != 0) {
                    deptTextView.setText(deptName);
                } else {
                    deptTextView.setText("");
                }

                popupWindow.dismiss();
            }
        });
        // The breadcrumb adapter shares the breadcrumbDepts list itself, so the list is trimmed or
        // appended in place and then notified, never replaced.
        topAdapter = new DeptPathAdapter(breadcrumbDepts, AddToCompanyActivity.this);
        topListView.setAdapter(topAdapter);
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        //获取ActionBar实例
        ActionBar actionBar = getActionBar();
        //设置可以显示定制的View
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        //用自己定义的Actionbar布局
        actionBar.setCustomView(R.layout.car_easy_action_bar_title_password);
        // The back button on the custom action bar only finishes this screen.
        Button backBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 读取intent的参数
     */
    private void readIntentExtras() {
        intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                // psign is the deploy sign that picks endpoints and platform codes; result is the
                // scanned organisation id later sent as organId when asking for the department
                // tree.
                deploySign = extras.getString("psign");
                scanResult = extras.getString("result");
            }
        }
    }

    /**
     * 添加根部门
     */
    private void addRootDept(){
        // The root entry carries the default name and an initially null child list; at startup the
        // id fields are still empty strings.
        DeptBaseBean deptBaseBean1 = new DeptBaseBean();
        deptBaseBean1.setDeptName(deptName);
        deptBaseBean1.setDeptId(deptId);
        deptBaseBean1.setDeptId(organId);
        deptBaseBean1.setChildList(childDeptList);
        breadcrumbDepts.add(deptBaseBean1);
    }

    /**
     * 初始化相关控件
     */
    private void initViews() {
        // Logs a statistics event as soon as the form is built, using a localised label for the
        // event name.
        StatService.onEvent(AddToCompanyActivity.this, "joinCompany_scanCodeSuccess", LoginStringResolver.getLocalizedString("joinCompany_scanCodeSuccess", AddToCompanyActivity.this));
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        addButton = (Button) findViewById(R.id.btn_addtocompany);
        nameEditText = (EditText) findViewById(R.id.et_name);
        deptTextView = (TextView) findViewById(R.id.tv_dept);
        // The hint wording depends on the global organisation type: one hint for types containing
        // GOV, another for COMPANY, and the layout default otherwise.
        if(!TextUtils.isEmpty(CarEasyApiConstants.organType) && CarEasyApiConstants.organType.contains("GOV")){
            deptTextView.setHint(getString(R.string.please_choose_your_section_office));

        }else if(!TextUtils.isEmpty(CarEasyApiConstants.organType) && CarEasyApiConstants.organType.contains("COMPANY")){
            deptTextView.setHint(getString(R.string.please_choose_your_dept));
        }
        dutyTextView = (TextView) findViewById(R.id.tv_zhiwu);
        addButton.setOnClickListener(this);
    }

    /**
     * 设置监听事件
     */
    private void setListeners() {
        deptTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //设置背景透明度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Dims the activity window to half opacity while the department popup is open.
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                //弹框消失时恢复背景
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //设置背景透明度为1
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 1.0f;
                        getWindow().setAttributes(params);
                    }
                });
                // The dismiss listener and content view are set again on every tap; showAtLocation
                // anchors the popup to the bottom of the window using topLayout only to get the
                // window token.
                popupWindow.setContentView(popupView);
                popupWindow.showAtLocation(topLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        // Tapping a breadcrumb jumps back to that level by trimming the path and rebuilding the
        // child list from the stored JSON.
        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last breadcrumb is the level already shown, so only earlier positions act;
                // with three crumbs, only positions 0 and 1 do anything.
                if (position <= breadcrumbDepts.size() - 2) {
                    // Keeps only the first position entries of selectedPositions; the i--
                    // compensates for the shift after each remove. For example, with [2, 5] and
                    // position 1 the list becomes [2].
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        if (i > position - 1) {
                            selectedPositions.remove(i);
                            i--;
                        }
                    }
                    if (childDeptList != null) {
                        childDeptList.clear();
                    }
                    // The tree is parsed again from deptListJson rather than reused, because
                    // middle-list taps clear the previous child list in place.
                    TypeToken<List<DeptBaseBean>> typeToken = new TypeToken<List<DeptBaseBean>>() {
                    };
                    ArrayList<DeptBaseBean> deptlist = (ArrayList<DeptBaseBean>) JsonUtils.fromJson(deptListJson, typeToken);
                    // Position 0 means the top level, so the whole parsed list is shown and the
                    // path is cleared.
                    if (position == 0) {
                        childDeptList = deptlist;
                        selectedPositions.clear();
                    } else {
                        childDeptList = deptlist;
                        // Walks down the fresh tree along the remaining path; with [2] this yields
                        // the children of top-level item 2, which is the level under the tapped
                        // crumb.
                        for (int i = 0; i <= selectedPositions.size() - 1; i++) {
                            childDeptList = childDeptList.get(selectedPositions.get(i)).getChildList();
                        }
                    }

                    // The tapped crumb becomes the current selection that confirm and submit will
                    // use.
                    deptId = breadcrumbDepts.get(position).getDeptId();
                    organId = breadcrumbDepts.get(position).getOrganId();
                    deptName = breadcrumbDepts.get(position).getDeptName();
                    selectedIndex = position;
                    // Drops every crumb after the tapped one; from [root, A, B] a tap on A leaves
                    // [root, A].
                    List list = new ArrayList();
                    for (int i = 0; i < breadcrumbDepts.size(); i++) {
                        if (i <= position) {
                            list.add(breadcrumbDepts.get(i));
                        }
                    }
                    breadcrumbDepts.clear();
                    breadcrumbDepts.addAll(list);
                    topAdapter.notifyDataSetChanged();
                    // If the target level has no children, the middle list keeps showing its old
                    // items and only the breadcrumbs change.
                    if (childDeptList != null && childDeptList.size() != 0) {
                        currentDepts.clear();
                        currentDepts.addAll(childDeptList);
                        middleAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Tapping a department selects it, pushes it onto the breadcrumbs and drills into its
        // children.
        middleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (childDeptList != null) {
                    childDeptList.clear();
                }
                // Any middle-list pick sets selectedIndex to 1, so confirm will show the picked
                // name.
                selectedIndex = 1;
                childDeptList = currentDepts.get(position).getChildList();
                // Records the index at this depth so breadcrumb jumps can walk back down the same
                // path.
                selectedPositions.add(position);
                deptId = currentDepts.get(position).getDeptId();
                organId = currentDepts.get(position).getOrganId();
                deptName = currentDepts.get(position).getDeptName();
                DeptBaseBean deptBaseBean = new DeptBaseBean();
                deptBaseBean.setDeptName(deptName);
                deptBaseBean.setDeptId(deptId);
                deptBaseBean.setOrganId(organId);
                deptBaseBean.setChildList(childDeptList);

                // The new crumb stores the child list as its children, so the row grows by one per
                // drill level.
                breadcrumbDepts.add(deptBaseBean);
                topAdapter.notifyDataSetChanged();

                // For a leaf department (null or empty children) the middle list becomes empty,
                // and only the breadcrumbs can go back.
                currentDepts.clear();
                if (childDeptList != null) {
                    currentDepts.addAll(childDeptList);
                }
                middleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 联网请求部门列表
     */
    private void requestDeptList(String organId ,String deployId) {
        // The scanned organisation id is the only parameter; the deploy sign only chooses the
        // endpoint and the global platform code.
        Map<String, String> params = new HashMap<>();
        params.put("organId", organId);
        RequestTask request = new RequestTask(this, null);
        request.setProgressType(0);
        request.setCallback(this);
        // A sign that is empty, the text null, or without RENT falls to the GONGWU branch and the
        // deptTreeByOrganIdUrl endpoint.
        if (!TextUtils.isEmpty(deployId) && !TextUtils.equals("null", deployId) && deployId.contains("RENT")) {
            // RENT_TOB is tested inside the RENT branch, so such a sign gets RENT while any other
            // RENT sign gets SERVICE_CENTER.
            if (deployId.contains("RENT_TOB")){
                CarEasyApiConstants.gongwuPlatformCode = "RENT";
            }else {
                CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
            }
            request.execute(CarEasyApiConstants.obtainDeptTreeListUrl, params);
        } else {
            CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
            request.execute(CarEasyApiConstants.deptTreeByOrganIdUrl, params);
        }


    }

    /**
     * 联网获取部署单位地址
     * @param deployId 签名
     */
    private void requestDeployInfo(String deployId) {
        // With an empty sign nothing is requested, so the department tree is never loaded.
        if(!TextUtils.isEmpty(deployId)){
            Map<String, String> params = new HashMap<>();
            params.put("deploySign", deployId);
            RequestTask appDetailRequest = new RequestTask(this, null);
            appDetailRequest.setProgressType(0);
            appDetailRequest.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> responseHeaders) {
                    try {
                        // The address is read from the url key of the model JSON; when the model
                        // does not parse to a map it stays empty and is stored anyway.
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        Map<String, Object> paramsMap = JsonUtils.jsonToMap((String) response.get("model"));
                        String deployCompany = "";
                        if (null != paramsMap) {
                            deployCompany = (String) paramsMap.get("url");
                        }
                        // 根据签名判断存到哪里
                        if (!TextUtils.isEmpty(deploySign) && !TextUtils.equals("null", deploySign) && deploySign.contains("RENT")) {
                            // The same sign tests as requestDeptList choose which static
                            // application field takes the address: appKey for RENT_TOB, appId for
                            // other RENT signs, appName otherwise.
                            if (deploySign.contains("RENT_TOB")) {
                                CarEasyApplication.appKey = deployCompany;
                            } else {
                                CarEasyApplication.appId = deployCompany;
                            }
                        } else {
                            // The address is stored before the result is checked, so a failed
                            // response still overwrites the chosen field.
                            CarEasyApplication.appName = deployCompany;
                        }
                        // Only a success result goes on to fetch the department tree; otherwise
                        // the server message is shown.
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            requestDeptList(scanResult,deploySign);
                        } else {
                            showToast(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.system_error));
                    }
                }
            });
            appDetailRequest.execute(CarEasyApiConstants.ipAndPortByDeploySignUrl, params);
        }
    }

    /**
     * 联网请求提交加入公司
     */
    private void submitJoinCompany() {
        // Department is checked before name, so a form with neither shows only the department
        // prompt.
        String name = nameEditText.getText().toString().trim();
        // deptId is empty until a department with a non-empty id has been picked from the middle
        // list or reached again through a breadcrumb.
        if (TextUtils.isEmpty(deptId)) {
            showToast(getString(R.string.selectdept));
        } else if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.yourealname));
        } else {
            // Auth id and phone are read from preferences at submit time, defaulting to empty
            // strings when missing.
            authId = sharedPrefs.getString("auth_id","");
            phone = sharedPrefs.getString("phone","");
            Map<String, String> params = new HashMap<>();
            params.put("userDutyId",userDutyId);
            params.put("organId", organId);
            params.put("deptId", deptId);
            params.put("realName", name);
            params.put("phone", phone);
            params.put("authId", authId);
            RequestTask request = new RequestTask(this, null);
            request.setProgressType(0);
            // On success the toast shows, this screen finishes, and the apply screen stored by
            // start receives the organisation name from the model.
            request.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> responseHeaders) {
                    try {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        String organName = "";

                        Map<String, Object> paramsMap = JsonUtils.jsonToMap((String) response.get("model"));
                        if (null != paramsMap) {
                            organName = (String) paramsMap.get("organName");
                        }

                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            showToast(message);
                            finish();
                            // organName stays empty when the model does not parse to a map.
                            applyActivity.showWaitCheck(organName);

                        } else {
                            showToast(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.system_error));
                    }
                }
            });
            // Same sign-to-platform rules as the tree request: RENT_TOB gives RENT, other RENT
            // signs give SERVICE_CENTER, both through doApplyJoinOrganUrl, and all else gives
            // GONGWU through joinOrganWithCheckUrl.
            if (!TextUtils.isEmpty(deploySign) && !TextUtils.equals("null", deploySign) && deploySign.contains("RENT")) {
                if (deploySign.contains("RENT_TOB")){
                    CarEasyApiConstants.gongwuPlatformCode = "RENT";
                }else {
                    CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
                }
                request.execute(CarEasyApiConstants.doApplyJoinOrganUrl, params);
            } else {
                CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
                request.execute(CarEasyApiConstants.joinOrganWithCheckUrl, params);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the join button is registered to this listener; other views use their own anonymous
        // listeners.
        if (v.getId() == R.id.btn_addtocompany) {
            submitJoinCompany();
        }
    }

    /**
     * 获取部门成功之后的回调
     * @param response 请求返回内容
     * @param responseHeaders 请求头
     */
    @Override
    public void onResult(Map<String, Object> response, Map<String, String> responseHeaders) {
        // Handles only the department-tree response; any exception, such as a missing model,
        // deptList or dutyList key, ends in the system error toast.
        try {
            Object obj = response.get("model");
            // The model is converted with toString and parsed again below, so it must be JSON
            // text.
            String model = obj.toString();
            String result = (String) response.get("result");
            String message = (String) response.get("message");

            // A result that is empty, the text null, or anything other than success shows the
            // server message and leaves the lists unchanged.
            if (TextUtils.isEmpty(result) || TextUtils.equals("null", result) || !TextUtils.equals("success", result)) {
                showToast(message);
            } else {
                // An empty model object means no tree was sent, so the lists and duty picker are
                // left as they are.
                if(!model.equals("{}")){
                    Map<String, Object> obtainDeptTreeListMap = null;
                    obtainDeptTreeListMap = JsonUtils.jsonToMap(model);
                    // Both keys must be present, or the exception handler takes over.
                    deptListJson = obtainDeptTreeListMap.get("deptList").toString();
                    String duty = obtainDeptTreeListMap.get("dutyList").toString();

                    TypeToken<List<DeptBaseBean>> deptType = new TypeToken<List<DeptBaseBean>>(){};
                    TypeToken<List<DutyBean>> dutyType = new TypeToken<List<DutyBean>>(){};
                    ArrayList<DeptBaseBean> deptlist = (ArrayList<DeptBaseBean>) JsonUtils.fromJson(deptListJson, deptType);
                    ArrayList<DutyBean> dutylist = (ArrayList<DutyBean>) JsonUtils.fromJson(duty, dutyType);

                    // Duties are appended, not replaced, and only when the parsed list is
                    // non-empty.
                    if (dutylist != null && dutylist.size() != 0){
                        dutyList.addAll(dutylist);
                    }
                    // currentDepts is cleared and refilled in place rather than reassigned, so
                    // adapters bound to it stay valid.
                    currentDepts.clear();
                    deptsCopy.clear();
                    currentDepts.addAll(deptlist);
                    // A shallow copy of the top-level list taken when the tree loads.
                    deptsCopy = (ArrayList<DeptBaseBean>) deptlist.clone();
                    // The middle adapter is created here, so middle-list and breadcrumb taps need
                    // the tree to have loaded first.
                    refreshDeptLists();
                    // The duty picker is built only after duties arrive, so before that a tap on
                    // the duty label does nothing.
                    initDutyPicker();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    /**
     * 刷新部门列表
     */
    private void refreshDeptLists() {
        // An empty top level hides both popup lists and shows a no-department toast instead of an
        // empty picker.
        if (currentDepts == null || currentDepts.size() == 0) {
            topListView.setVisibility(View.GONE);
            middleListView.setVisibility(View.GONE);
            showToast(getString(R.string.deptnull));
        } else {
            // A new adapter is made on each refresh, bound to the shared currentDepts list that
            // the click handlers change and notify.
            middleAdapter = new DeptListAdapter(currentDepts, AddToCompanyActivity.this);
            middleListView.setAdapter(middleAdapter);
            topListView.setVisibility(View.VISIBLE);
            middleListView.setVisibility(View.VISIBLE);
        }
    }

}
