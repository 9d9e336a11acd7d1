/*
 * Shows the form a driver fills in to end a rental car task and sends it to the backend. onCreate
 * reads the order identifiers from the intent, then loadTaskInfo fetches the end-task
 * configuration, which sets the show and required flags and builds the attribute adapter.
 * submitForm later reads those same flags and the adapter's entered values, validates them in a
 * fixed order, and posts them with photo paths, signature file paths and the current coordinates.
 * The missed-meal configuration goes to MissedMealsFeeActivity and back as JSON under request code
 * 123. On a successful submit the page notifies the task list by broadcast or EventBus, calls the
 * static listener set by start, and closes.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.OrderDetailCallback;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper.TaskCallHelper;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.ConfiemTaskEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.callback.RentIndexListener;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.MissedMealsFeeActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.adapter.DriverTaskAttrsAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverMissMeal;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskAddAttrsBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.DriverTaskChecker;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.MissMealFeeCalculator;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.WritePaintView1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 租车平台 — 司机结束任务提交页面。
 * <p>
 * 填写任务属性、照片、签字、备注后提交，提交成功后结束任务。
 */
public class RentDriverTaskEndSubmitActivity extends BaseRentActivity implements View.OnClickListener, RentIndexListener, RequestTask.RequestCallback {

    /** 任务结束回调 */
    private static OrderDetailCallback taskEndListener;

    /** 任务列表中点击的位置索引 */
    private int position;
    /** 申请单 ID */
    private String orderId;
    /** 申请单号 */
    private String orderSn;
    /** 车辆申请单 ID */
    private String orderCarId;
    /** 用车开始时间 */
    private String startTime;
    /** 出差起止日期 */
    private String[] dateRange;

    // ----------------------------------------------------------------
    //  视图
    // ----------------------------------------------------------------
    
    /** 可滚动的内容区域 */
    private NestedScrollView contentScroll;
    /** 无需填写任何内容时显示的空视图 */
    private LinearLayout emptyView;
    /** 任务里程行布局 */
    private LinearLayout taskMileView;
    /** 任务里程数显示 */
    private TextView taskMilesText;
    /**
     * Divider under the task mileage row; loadTaskInfo hides and shows it together with
     * taskMileView, based on the mileage show flag.
     */
    private View taskMileLine;
    /** 任务里程说明图标 */
    private ImageView checkIcon;
    /** 备注行布局 */
    private LinearLayout noteView;
    /** 任务备注输入框 */
    private ContainsEmojiEditText1 remarkEdit;
    /** 拍照行布局 */
    private LinearLayout picView;
    /** 照片选择器 */
    private ImageGridManager picSelector;
    /** 动态属性列表（RecyclerView） */
    private RecyclerView attrsList;
    /** 提交按钮 */
    private BigButton submitButton;
    /** 手写签字行布局 */
    private LinearLayout handWriteSwitchView;
    /** 手写签字展开/收起按钮 */
    private TextView handWriteToggle;
    /** 签字区域（司机 / 用车人）整体布局 */
    private LinearLayout handWriteLayout;
    /** 司机签字控件 */
    private WritePaintView1 driverSignView;
    /** 用车人签字控件 */
    private WritePaintView1 userSignView;
    /** 司机签字"清空"按钮 */
    private TextView driverClearButton;
    /** 用车人签字"清空"按钮 */
    private TextView userClearButton;
    /** 签字区域滚动辅助（展开后自动滚到底部） */
    private NestedScrollView scrollContainer;

    // ----------------------------------------------------------------
    //  提交所需变量
    // ----------------------------------------------------------------

    /** 任务属性列表 */
    private List<DriverTaskAddAttrsBean> attrs;
    /** 任务属性适配器（返回已填写数据） */
    private DriverTaskAttrsAdapter attrsAdapter;

    /** 司机签字 bitmap */
    private Bitmap driverSignBitmap;
    /** 用车人签字 bitmap */
    private Bitmap userSignBitmap;

    // ----------------------------------------------------------------
    //  控制变量
    // ----------------------------------------------------------------

    /** 任务里程展示开关，默认 NO，根据接口返回决定是否显示 */
    private String taskMileFlag = "NO";
    /** 任务备注是否必填，默认 NO */
    private String noteRequired = "NO";
    /** 任务备注是否显示，默认 YES */
    private String noteShown = "YES";
    /** 任务照片是否必填，默认 NO */
    private String picRequired = "NO";
    /** 任务照片是否显示，默认 YES */
    private String picShown = "YES";
    /** 本界面属性是否全部不显示，默认 false */
    private boolean allItemsHidden = false;
    /** 为 true 时签字区域已收起，下次点击展开 */
    private boolean handWriteExpanded = false;
    /** 误餐费配置 */
    DriverMissMeal missMeal;

    // ----------------------------------------------------------------
    //  提交签字路径
    // ----------------------------------------------------------------
    
    /** 司机签字文件路径 */
    private String driverSignPath;
    /** 用车人签字文件路径 */
    private String userSignPath;

    /** UI 线程 Handler（用于签字展开后滚到底部） */
    private Handler uiHandler = new Handler();

    // ----------------------------------------------------------------
    //  启动
    // ----------------------------------------------------------------
    
    /**
     * 静态工厂启动方法。
     *
     * @param context   上下文
     * @param position  任务在列表中的位置
     * @param id        申请单 ID
     * @param orderSn   申请单号
     * @param orderCarId 车辆申请单 ID
     * @param startTime 用车开始时间
     * @param listener  任务结束回调
     */
    public static void start(Context context, int position, String id, String orderSn, String orderCarId, String startTime, OrderDetailCallback listener) {
        // The extra keys used here must match the ones read back in readIntentExtras, or the page
        // starts with null ids and a position of -1.
        Intent intent = new Intent(context, RentDriverTaskEndSubmitActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("id", id);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("orderCarId", orderCarId);
        intent.putExtra("startTime", startTime);
        // The listener goes into a static field, not the intent, so it is shared by every instance
        // of this page. The most recent call to start replaces it, and onResult invokes whatever
        // listener is stored when the submit succeeds.
        taskEndListener = listener;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initActionBar and initViews look up views.
        // readIntentExtras must run before loadTaskInfo, which sends orderCarId. initViews must
        // also run first, because the response callback writes straight into the views.
        setContentView(R.layout.car_easy_rent_driver_task_end_submit);
        initActionBar();
        readIntentExtras();
        initViews();
        loadTaskInfo();
    }

    // ----------------------------------------------------------------
    //  Action Bar
    // ----------------------------------------------------------------
    
    /** 初始化自定义 Action Bar（返回按钮 + 标题） */
    private void initActionBar() {
        // getActionBar returns null under themes without an action bar; in that case the custom
        // back and title bar is skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title))
                    .setText(getResources().getString(R.string.driver_task_finish_task));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
            // Only the custom view is shown, so the layout set above replaces the default title
            // and home icon.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /** 解析上个界面传入的参数 */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing position defaults to -1. onResult treats -1 as not opened from the task list
        // and posts a ConfiemTaskEvent instead of the refresh broadcast.
        position = intent.getIntExtra("position", -1);
        // The "id" extra becomes orderId. It is sent as orderId on submit and also put into the
        // success broadcast.
        orderId = intent.getStringExtra("id");
        orderSn = intent.getStringExtra("orderSn");
        orderCarId = intent.getStringExtra("orderCarId");
        startTime = intent.getStringExtra("startTime");
    }

    // ----------------------------------------------------------------
    //  视图初始化
    // ----------------------------------------------------------------
    
    /**
     * 初始化所有视图组件并绑定监听器。
     * 注意：签字区域为两个独立 {@link WritePaintView1}，
     * 由 {@link #handWriteExpanded} 控制显隐。
     */
    private void initViews() {
        // 滚动容器
        contentScroll = findViewById(R.id.driverScrollView);
        // 空视图（无需填写时显示）
        emptyView = findViewById(R.id.showNullView);
        // 照片区域
        picView = findViewById(R.id.showPicView);
        // The image grid manager owns photo selection and upload. submitForm asks it whether an
        // upload is still running and then reads each selected image's uploaded path.
        picSelector = ImageGridManager.newInstance(this, (NoScrollGridView) findViewById(R.id.picgridview), 5, R.drawable.car_easy_photo_add_normal);
        // 备注区域
        noteView = findViewById(R.id.showNoteView);
        remarkEdit = findViewById(R.id.remark);
        // The tips text under the remark box is always hidden on this page.
        findViewById(R.id.tips_tv).setVisibility(View.GONE);
        // 属性列表
        attrsList = findViewById(R.id.lv_addAttrs);
        // Each attribute row gets a bottom offset of 0.9 dp, converted to pixels for the device
        // density; this offset forms the gap between rows.
        attrsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = DensityUtils.dp2px(RentDriverTaskEndSubmitActivity.this, 0.9f);
            }
        });
        // The submit button, like the other clickable views below, is routed through the
        // activity's onClick by view id.
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        handWriteSwitchView = findViewById(R.id.showHandWriteBySwitch);

        // 签字区域（司机 / 用车人）
        driverClearButton = findViewById(R.id.driverClear);
        userClearButton = findViewById(R.id.userpersonClear);
        // This looks up the same id as contentScroll, so both fields refer to one scroll view.
        // toggleHandWrite scrolls it, while loadTaskInfo hides or shows it through contentScroll.
        scrollContainer = findViewById(R.id.driverScrollView); // 签字展开时自动滚到底部
        handWriteToggle = findViewById(R.id.showhandwrite);
        handWriteLayout = findViewById(R.id.showhandwriteLayout);

        driverSignView = findViewById(R.id.driverhand_view);
        userSignView = findViewById(R.id.userpersonhand_view);

        handWriteToggle.setOnClickListener(this);
        driverClearButton.setOnClickListener(this);
        userClearButton.setOnClickListener(this);

        // The signature row is shown only when the application-wide pendingToken is exactly "YES";
        // any other value, including null, hides it. The empty-view mode in loadTaskInfo also
        // needs this token to be exactly "NO".
        if (("YES").equals(CarEasyApplication.pendingToken)) {
            handWriteSwitchView.setVisibility(View.VISIBLE);
        } else {
            handWriteSwitchView.setVisibility(View.GONE);
        }

        // The mileage row keeps its layout visibility until the config response sets taskMileFlag
        // and toggles the row and its divider.
        taskMileView = findViewById(R.id.showTaskMileView);
        taskMilesText = findViewById(R.id.taskmiles);
        taskMileLine = findViewById(R.id.showTaskMileLineView);
        checkIcon = findViewById(R.id.iv_check);
        // The info icon next to the mileage is routed through onClick to showMileAlert.
        checkIcon.setOnClickListener(this);
    }

    /**
     * Builds a dialog from an inflated layout with a bold mileage title and an explanatory text;
     * its OK button dismisses it.
     */
    private void showMileAlert() {
        View contentView = View.inflate(this,
                R.layout.car_easy_rent_jiaoche_taskmilealert_item, null);
        final Dialog dialog = CommonUtils.createViewDialog(this, contentView, 1.0f, 0.0f);
        TextView title = contentView.findViewById(R.id.title);
        title.setText(R.string.yewulicheng);
        // setFakeBoldText draws the title bold without needing a bold typeface.
        title.getPaint().setFakeBoldText(true);
        TextView okBtn = contentView.findViewById(R.id.iv_clickOk);
        TextView content = contentView.findViewById(R.id.showcontent);
        content.setText(getString(R.string.yewulichengalert));
        // The dialog is declared final so that this anonymous listener can dismiss it.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // ----------------------------------------------------------------
    //  加载属性数据
    // ----------------------------------------------------------------
    
    /**
     * 通过 {@link CarEasyApiConstants#findEndTaskCnfListUrl} 获取任务结束属性配置。
     * <p>
     * 关键数据：
     * <ul>
     *   <li>{@code driverMissMealCnfDTO}  — 误餐费配置，传给 Adapter</li>
     *   <li>{@code mile}                 — 任务里程</li>
     *   <li>{@code uploadImgCnfMap}      — 照片 isRequire / isShow</li>
     *   <li>{@code list}                 — 属性列表；从中取"任务里程"和"任务备注"的显示/必填标志</li>
     * </ul>
     */
    private void loadTaskInfo() {
        // The config request carries only the protocol version "5" and orderCarId; the capacity of
        // 12 only sizes the map.
        Map<String, String> params = new HashMap<>(12);
        params.put("newVersion", "5");
        params.put("orderCarId", orderCarId);
        // The response is handled by this anonymous callback, not by the activity's onResult,
        // which handles only the submit response.
        RequestTask requestTask = new RequestTask(RentDriverTaskEndSubmitActivity.this, null);
        requestTask.setDialogMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> info, Map<String, String> headMap) {
                try {
                    // A missing result or message key makes toString throw, and the catch below
                    // shows a data-exception toast, leaving every flag at its default. A result
                    // other than "success" is ignored and shows nothing.
                    String result = info.get("result").toString();
                    info.get("message").toString();
                    if (("success").equals(result)) {
                        // 获取任务结束属性列表配置结果
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(info.get("model").toString());

                        // 误餐费配置
                        String missMealCnfStr = modelMap.get("driverMissMealCnfDTO").toString();
                        // If the missed-meal config string is empty, missMeal stays null;
                        // submitForm then sends a missed-meal fee of "0" and no meal counts.
                        if (!JsonUtils.isEmpty(missMealCnfStr)) {
                            missMeal = JsonUtils.fromJson(missMealCnfStr, DriverMissMeal.class);
                        }

                        // 任务里程（无数值时显示 0）
                        String milesStr = (String) modelMap.get("mile");
                        // Example: "12.5" displays as "12.5" followed by the kilometre unit
                        // string. Null, an empty string or the literal text "null" display as "0"
                        // followed by the unit.
                        if (TextUtils.isEmpty(milesStr) || ("null").equals(milesStr)) {
                            taskMilesText.setText("0" + getString(R.string.small_kilometer));
                        } else {
                            taskMilesText.setText(milesStr + getString(R.string.small_kilometer));
                        }

                        // 属性列表
                        TypeToken<List<DriverTaskAddAttrsBean>> attrsType = new TypeToken<List<DriverTaskAddAttrsBean>>() {};
                        // The TypeToken keeps the generic element type, so Gson builds
                        // DriverTaskAddAttrsBean objects rather than plain maps.
                        attrs = JsonUtils.fromJsonType(modelMap.get("list").toString(), attrsType);
                        // This is computed on the full list, before the mileage and remark entries
                        // are filtered out below. The empty-view test therefore also covers those
                        // two entries.
                        allItemsHidden = DriverTaskChecker.allAttrsHidden(attrs);

                        // 照片配置
                        Map<String, Object> picConfig = JsonUtils.jsonToMap(modelMap.get("uploadImgCnfMap").toString());
                        // A null config, or one without isRequire, falls back to not required and
                        // shown. isShow is read only when isRequire is present. If isShow is then
                        // absent, picShown becomes null, which is not "NO", so the row stays
                        // visible.
                        if (picConfig != null) {
                            if (picConfig.get("isRequire") != null) {
                                picRequired = (String) picConfig.get("isRequire");
                                picShown = (String) picConfig.get("isShow");
                            } else {
                                picRequired = "NO";
                                picShown = "YES";
                            }
                        } else {
                            picRequired = "NO";
                            picShown = "YES";
                        }

                        // 根据配置决定是否显示照片行
                        if ("NO".equals(picShown)) {
                            picView.setVisibility(View.GONE);
                        } else {
                            picView.setVisibility(View.VISIBLE);
                        }

                        // 任务里程显隐
                        taskMileFlag = DriverTaskChecker.getShowFlag(attrs, getString(R.string.drivertask_taskmile));
                        if ("NO".equals(taskMileFlag)) {
                            taskMileView.setVisibility(View.GONE);
                            taskMileLine.setVisibility(View.GONE);
                        } else {
                            taskMileView.setVisibility(View.VISIBLE);
                            taskMileLine.setVisibility(View.VISIBLE);
                        }

                        // 备注显隐
                        noteRequired = DriverTaskChecker.getRequireFlag(attrs, getString(R.string.driver_task_a_note));
                        noteShown = DriverTaskChecker.getShowFlag(attrs, getString(R.string.driver_task_a_note));
                        if ("NO".equals(noteShown)) {
                            noteView.setVisibility(View.GONE);
                        } else {
                            noteView.setVisibility(View.VISIBLE);
                        }

                        // 排除"任务里程"和"任务备注"后，其它属性走 RecyclerView 动态展示
                        attrs = DriverTaskChecker.filterAttrsExcluding(attrs, getString(R.string.drivertask_taskmile), getString(R.string.driver_task_a_note));
                        attrsAdapter = new DriverTaskAttrsAdapter(attrs, RentDriverTaskEndSubmitActivity.this, startTime);
                        attrsAdapter.setMissMeal(missMeal);
                        // This activity is the adapter's RentIndexListener, so the adapter
                        // triggering onIndexChanged opens MissedMealsFeeActivity.
                        attrsAdapter.setCallback(RentDriverTaskEndSubmitActivity.this);
                        attrsList.setAdapter(attrsAdapter);

                        // 如果全部不显示（空视图模式），显示"确定"按钮
                        if (allItemsHidden && "NO".equals(picShown) && "NO".equals(taskMileFlag) && "NO".equals(noteShown) && "NO".equals(CarEasyApplication.pendingToken)) {
                            contentScroll.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            submitButton.setText(R.string.sure);
                        } else {
                            contentScroll.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            submitButton.setText(R.string.submitnow);
                        }

                    }

                } catch (Exception e) {
                    // Any parse or cast failure in the block above, such as a missing model key,
                    // ends here with a toast; attrsAdapter may then still be null.
                    Log.e("RentDriverTaskEnd", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        // The request runs asynchronously, so attrsAdapter stays null until a success response
        // arrives; submitForm relies on that null check.
        requestTask.execute(CarEasyApiConstants.findEndTaskCnfListUrl, params);
    }

    // ----------------------------------------------------------------
    //  提交表单
    // ----------------------------------------------------------------
    
    /**
     * 提交表单：将属性数据、照片、签字等提交至后台（{@link CarEasyApiConstants#doOrderCarEndV2Url}）。
     * <p>
     * <b>签字处理：</b>两个 WritePaintView1 各自调用 {@code getFlag()}，
     * 为 true 则取 {@code getCachebBitmap()} 并写入文件，路径作为参数提交。
     * <p>
     * <b>校验逻辑：</b>
     * <ul>
     *   <li>每个属性：先判显示标志==YES，再判必填标志==YES → 内容为空时提示</li>
     *   <li>照片：必填且无照片 → 提示上传</li>
     *   <li>备注：必填且为空 → 提示输入</li>
     * </ul>
     */
    private void submitForm() {
        // attrsAdapter is null until the config has loaded successfully. A tap before then, or
        // after a failed load, only shows the data-exception toast and sends nothing.
        if (attrsAdapter != null) {
            HashMap<Integer, DriverTaskAddAttrsBean> fieldMap = attrsAdapter.getAttrsMap();
            // Submitting is refused while any photo upload is still running, because the uploaded
            // paths read below would be incomplete.
            if (picSelector.isUploading()) {
                CommonUtils.showMessage(RentDriverTaskEndSubmitActivity.this, getString(R.string.upload_not_finished));
            } else {
                ArrayList<SingleImage> images = picSelector.getSelectedImages();
                StringBuilder sb = new StringBuilder();
                int size = images.size();
                // Example: three images with uploaded paths p1, p2 and p3 give "p1,p2,p3". No
                // images give an empty string, which fails the required-photo check further down.
                for (int i = 0; i < size; i++) {
                    sb.append(images.get(i).getUploadedPath());
                    if (i < size - 1) {
                        sb.append(",");
                    }
                }

                // ---- 签字处理 ----
                if (driverSignView.getFlag()) {
                    // 司机签字有笔迹，取 bitmap 写入文件
                    driverSignBitmap = driverSignView.getCachebBitmap();
                    // Signatures are saved to files before any field is validated, so they are
                    // written even when a later check returns early. A retry saves them again.
                    File file = BitmapFileUtils.saveBitmap(driverSignBitmap, "driverHandWriteImage");
                    driverSignPath = file.getAbsolutePath();
                } else {
                    // Without strokes the path is an empty string, so the signature keys are still
                    // present in the request.
                    driverSignPath = "";
                }
                if (userSignView.getFlag()) {
                    // 用车人签字有笔迹，取 bitmap 写入文件
                    userSignBitmap = userSignView.getCachebBitmap();
                    File file = BitmapFileUtils.saveBitmap(userSignBitmap, "userpersonHandWriteImage");
                    userSignPath = file.getAbsolutePath();
                } else {
                    userSignPath = "";
                }

                // These identifiers are sent in every case, including the empty-view case where
                // all field validation below is skipped.
                Map<String, String> params = new HashMap<String, String>(12);
                params.put("orderId", orderId);
                params.put("orderSn", orderSn);
                params.put("orderCarId", orderCarId);
                
                // This repeats loadTaskInfo's empty-view test without the pendingToken part. When
                // it holds, validation and all field params are skipped, and the request carries
                // only ids, coordinates, signature paths and the version.
                if (!(allItemsHidden && "NO".equals(picShown) && "NO".equals(taskMileFlag) && "NO".equals(noteShown))) {
                    // 派车单号
                    LogUtils.debug("zkml", "====派车单号: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.snd_car_number)));
                    // Every field below follows the same rule. It counts only when its show flag
                    // is "YES". If its required flag is also "YES" and the entered content is
                    // empty, a "please input" toast naming the field appears and nothing is sent.
                    // Otherwise the content, even if empty, is added under the field's key.
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.snd_car_number)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.snd_car_number))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.snd_car_number)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.snd_car_number));
                            return;
                        }
                        // Example: content "A001" under the snd_car_number label is sent as
                        // orderCarSn. Checks run in the order written, so only the first failing
                        // field is reported.
                        params.put("orderCarSn", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.snd_car_number)).getContent());
                    }

                    // 码表数
                    LogUtils.debug("zkml", "====码表数: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.carmabiaoshustr)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.carmabiaoshustr)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.carmabiaoshustr))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.carmabiaoshustr)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.carmabiaoshustr));
                            return;
                        }
                        // The carmabiaoshustr field is sent under driverHandWatch.
                        params.put("driverHandWatch", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.carmabiaoshustr)).getContent());
                    }

                    // 路桥费
                    LogUtils.debug("zkml", "====路桥费: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.luqiaofeistr)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.luqiaofeistr)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.luqiaofeistr))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.luqiaofeistr)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.luqiaofeistr));
                            return;
                        }
                        // The fee fields from here through zhusufeistr each map to their own
                        // "...FeeStr" key, such as roadFeeStr here.
                        params.put("roadFeeStr", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.luqiaofeistr)).getContent());
                    }

                    // 停车费
                    LogUtils.debug("zkml", "====停车费: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.tingchefeistr)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.tingchefeistr)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.tingchefeistr))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.tingchefeistr)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.tingchefeistr));
                            return;
                        }
                        params.put("stopFeeStr", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.tingchefeistr)).getContent());
                    }

                    // 加油费
                    LogUtils.debug("zkml", "====加油费: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.jiayoufeistr)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.jiayoufeistr)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.jiayoufeistr))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.jiayoufeistr)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.jiayoufeistr));
                            return;
                        }
                        params.put("addOilFeeStr", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.jiayoufeistr)).getContent());
                    }

                    // 洗车费
                    LogUtils.debug("zkml", "====洗车费: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.xichefeistr)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.xichefeistr)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.xichefeistr))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.xichefeistr)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.xichefeistr));
                            return;
                        }
                        params.put("washCarFeeStr", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.xichefeistr)).getContent());
                    }

                    // 差旅费
                    LogUtils.debug("zkml", "====差旅费: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.chailvfeistr)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.chailvfeistr)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.chailvfeistr))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.chailvfeistr)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.chailvfeistr));
                            return;
                        }
                        params.put("travelFeeStr", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.chailvfeistr)).getContent());
                    }

                    // 劳务费
                    LogUtils.debug("zkml", "====劳务费: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.laowufeistr)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.laowufeistr)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.laowufeistr))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.laowufeistr)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.laowufeistr));
                            return;
                        }
                        // The laowufeistr field goes out as labourFeeStr.
                        params.put("labourFeeStr", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.laowufeistr)).getContent());
                    }

                    // 加班费
                    LogUtils.debug("zkml", "====加班费: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.jiabanfeistr)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.jiabanfeistr)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.jiabanfeistr))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.jiabanfeistr)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.jiabanfeistr));
                            return;
                        }
                        params.put("overtimeWorkFeeStr", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.jiabanfeistr)).getContent());
                    }

                    // 餐饮费
                    LogUtils.debug("zkml", "====餐饮费: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.canyinfeistr)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.canyinfeistr)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.canyinfeistr))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.canyinfeistr)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.canyinfeistr));
                            return;
                        }
                        params.put("diningFeeStr", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.canyinfeistr)).getContent());
                    }

                    // 住宿费
                    LogUtils.debug("zkml", "====住宿费: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.zhusufeistr)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.zhusufeistr)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.zhusufeistr))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.zhusufeistr)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.zhusufeistr));
                            return;
                        }
                        // The zhusufeistr field goes out as accommodationFeeStr.
                        params.put("accommodationFeeStr", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.zhusufeistr)).getContent());
                    }

                    // 出差天数
                    LogUtils.debug("zkml", "====出差天数: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.chuchaidaysstr)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.chuchaidaysstr)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.chuchaidaysstr))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.chuchaidaysstr)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.chuchaidaysstr));
                            return;
                        }
                        // The chuchaidaysstr field goes out as travelDaysStr.
                        params.put("travelDaysStr", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.chuchaidaysstr)).getContent());
                    }

                    // 出差日期（date_travel，取 adapter 存储的日期值）
                    LogUtils.debug("zkml", "====出差日期: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.date_travel)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.date_travel)))) {
                        // The date range comes from the adapter, not from fieldMap: index 0 is the
                        // start and index 1 the end. When required, both empty gives one message,
                        // and a single missing end gives its own message. Example: start set and
                        // end empty shows the end-time message.
                        dateRange = attrsAdapter.getDateRange();
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.date_travel))) &&
                                JsonUtils.isEmpty(dateRange[0]) && JsonUtils.isEmpty(dateRange[1])) {
                            showToast(getString(R.string.please_select_actual_travel_days));
                            return;
                        } else if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.date_travel))) &&
                                JsonUtils.isEmpty(dateRange[0])) {
                            showToast(getString(R.string.select_start_time_business));
                            return;
                        } else if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.date_travel))) &&
                                JsonUtils.isEmpty(dateRange[1])) {
                            showToast(getString(R.string.select_end_time_business));
                            return;
                        }
                        // If the dates are not required, blank values still pass through
                        // StringDefaults.orEmpty, and both keys are sent whenever the date field
                        // is shown.
                        params.put("travelStartTime", StringDefaults.orEmpty(dateRange[0]));
                        params.put("travelEndTime",   StringDefaults.orEmpty(dateRange[1]));
                    }

                    // 实际出差地点
                    LogUtils.debug("zkml", "====实际出差地点: " + DriverTaskChecker.getRequireFlag(attrs, getString(R.string.actual_trip)));
                    if ("YES".equals(DriverTaskChecker.getShowFlag(attrs, getString(R.string.actual_trip)))) {
                        if ("YES".equals(DriverTaskChecker.getRequireFlag(attrs, getString(R.string.actual_trip))) &&
                                TextUtils.isEmpty(DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.actual_trip)).getContent())) {
                            showToast(getString(R.string.inputplease) + getString(R.string.actual_trip));
                            return;
                        }
                        // The actual_trip field is sent under the actualMile key.
                        params.put("actualMile", DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.actual_trip)).getContent());
                    }

                    // ---- 误餐费 ----
                    // 按次数结算时取配置中的金额与早/中/晚次数；
                    // 否则取属性列表中填写的误餐费。
                    String missMealFee = "0";
                    // The fee stays "0" when no missed-meal config was loaded. When the config
                    // settles by times, it uses the config's fee and sends the breakfast, lunch
                    // and dinner counts; onActivityResult keeps these updated. Otherwise the fee
                    // is whatever was typed in the missed-meal attribute row.
                    if (missMeal != null) {
                        if ("YES".equals(missMeal.getSettleWithTimes())) {
                            missMealFee = missMeal.getMissMealFee();
                            // Concatenating with an empty string turns each count into text for
                            // the string-only params map.
                            params.put("missBreakfastCount", missMeal.getMissBreakfastNum() + "");
                            params.put("missLunchCount",     missMeal.getMissLunchNum()     + "");
                            params.put("missDinnerCount",    missMeal.getMissDinnerNum()    + "");
                        } else {
                            missMealFee = DriverTaskChecker.findAttrByDesc(this, fieldMap, getString(R.string.drivertask_missed_meals)).getContent();
                        }
                    }
                    // An empty fee is sent as "0". Examples: no config gives "0", an empty row
                    // content gives "0", and "35" is sent unchanged.
                    params.put("missMealFee", JsonUtils.isEmpty(missMealFee) ? "0" : missMealFee);

                    // ---- 照片 ----
                    LogUtils.debug("zkml", "====图片: " + picRequired + " pic-->" + sb.toString());
                    // The photo check runs after every attribute check, so attribute errors are
                    // reported first. The joined path string is then sent even when empty.
                    if ("YES".equals(picRequired) && TextUtils.isEmpty(sb.toString())) {
                        showToast(getString(R.string.please_upload_image));
                        return;
                    }
                    params.put("driverHandWatchPicStr", sb.toString());

                    // ---- 备注 ----
                    if ("YES".equals(noteShown)) {
                        // The remark is trimmed before both the check and the send, so
                        // whitespace-only input counts as empty.
                        if ("YES".equals(noteRequired) && TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
                            showToast(getString(R.string.drivertask_a_input_note));
                            return;
                        } else {
                            params.put("remark", remarkEdit.getText().toString().trim());
                        }
                    }

                }
                
                // ---- GPS 位置 ----
                params.put("endLng", LocationModel.longitude + "");
                params.put("endLat", LocationModel.latitude + "");
                // The signature paths are empty strings when a pad had no strokes at submit time.
                params.put("driverHandSign",   driverSignPath);
                params.put("useCarPersonHandSign", userSignPath);
                params.put("newVersion", "5");

                RequestTask requestTask = new RequestTask(this, null);
                requestTask.setDialogMode(0);
                // The submit response is handled by this activity's own onResult.
                requestTask.setCallback(this);
                requestTask.execute(CarEasyApiConstants.doOrderCarEndV2Url, params);
            }
        } else {
            showToast(R.string.data_exception);
        }
    }

    // ----------------------------------------------------------------
    //  手写签字
    // ----------------------------------------------------------------
    
    /**
     * 展开/收起手写签字区域。
     * <p>
     * 每次点击先申请 WRITE_EXTERNAL_STORAGE / READ_EXTERNAL_STORAGE 权限，
     * 授权后切换签字区域（展开时滚到底部）。
     */
    private void toggleHandWrite() {
        // Both storage permissions are requested with request code 1 on every tap. The toggle runs
        // only in onGranted; a denial leaves the section unchanged.
        PermissionHelper.requestPermissions(this, 1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // handWriteExpanded starts false, so the first granted tap takes the else
                        // branch: it hides the layout and sets the field to true. The next tap
                        // shows the layout again and resets the field to false. The field is
                        // therefore true while the section is hidden.
                        if (handWriteExpanded) {
                            // 展开
                            handWriteExpanded = false;
                            handWriteLayout.setVisibility(View.VISIBLE);
                            Drawable arrow = getResources().getDrawable(R.drawable.car_easy_list_control_combo_normal);
                            // setCompoundDrawables draws nothing without bounds, so the arrow is
                            // given its own minimum width and height first.
                            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                            handWriteToggle.setCompoundDrawables(null, null, arrow, null);

                            // 等页面刷新完成后滚到底部，确保签字区域可见
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollContainer.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        } else {
                            // 收起
                            handWriteExpanded = true;
                            handWriteLayout.setVisibility(View.GONE);
                            // The down arrow marks the collapsed state, next to the hidden
                            // signature layout.
                            Drawable arrow = getResources().getDrawable(R.drawable.car_easy_list_control_down_normal);
                            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                            handWriteToggle.setCompoundDrawables(null, null, arrow, null);
                        }
                    }

                    @Override
                    public void onDenied() {}
                });
    }

    /** 清空司机签字 */
    private void clearDriverSign() {
        // Clears the driver pad; at submit time, submitForm decides whether to save a driver
        // signature from this view's getFlag.
        driverSignView.clearCanvas();
    }

    /** 清空用车人签字 */
    private void clearUserSign() {
        // Clears the user pad; at submit time, submitForm decides whether to save a user signature
        // from this view's getFlag.
        userSignView.clearCanvas();
    }

    // ----------------------------------------------------------------
    //  点击事件
    // ----------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; ids not listed here do nothing.
        int id = v.getId();
        if (id == R.id.submit) {
            submitForm();
        } else if (id == R.id.showhandwrite) {
            toggleHandWrite();
        } else if (id == R.id.driverClear) {
            clearDriverSign();
        } else if (id == R.id.userpersonClear) {
            clearUserSign();
        } else if (id == R.id.iv_check) {
            showMileAlert();
        } else if (id == R.id.missed_meals_tv) {
            // This opens the same screen as onIndexChanged and passes the current missMeal as
            // JSON. Gson writes the text "null" when no config was loaded.
            Intent intent = new Intent(this, MissedMealsFeeActivity.class);
            intent.putExtra("missed_meals", new Gson().toJson(missMeal));
            // Request code 123 is the one onActivityResult matches to read back the edited config.
            startActivityForResult(intent, 123);
        }
    }

    /**
     * {@link MissedMealsFeeActivity} 返回结果回调。
     * 重新计算误餐费金额并刷新 adapter。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 123 with RESULT_OK is handled, so a cancelled edit keeps the previous
        // config.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            // The returned JSON replaces missMeal as a whole. The fee is then recalculated from
            // it, so submitForm's times-based branch sends the new total and counts.
            missMeal = JsonUtils.fromJson(data.getStringExtra("missed_meals"), DriverMissMeal.class);
            missMeal.setMissMealFee(MissMealFeeCalculator.calculateMissMealFee(missMeal));
            // If the config never loaded, there is no adapter, and only the field is updated.
            if (attrsAdapter != null) {
                attrsAdapter.setMissMeal(missMeal);
            }
        }
    }

    // ----------------------------------------------------------------
    //  提交结果回调
    // ----------------------------------------------------------------
    
    /**
     * 后台提交结果回调。
     * <p>
     * {@code result == "success"} 时释放签字 Bitmap，通知任务列表刷新，
     * 回调任务结束监听并关闭本界面。
     */
    @Override
    public void onResult(Map<String, Object> info, Map<String, String> headMap) {
        try {
            // The server message is shown for both success and failure; a missing key throws into
            // the catch below.
            String result = info.get("result").toString();
            String message = info.get("message").toString();
            showToast(message);
            if (("success").equals(result)) {

                // 释放签字 bitmap
                BitmapFileUtils.recycleBitmap(driverSignBitmap);
                BitmapFileUtils.recycleBitmap(userSignBitmap);

                // 通知任务列表刷新
                if(position != -1){
                    // 从任务列表进入，发送广播通知刷新
                    Intent intent = new Intent("com.obvoto.careasy.taskend.action");
                    intent.putExtra("id",orderId);
                    intent.putExtra("position",position);
                    sendBroadcast(intent);
                }else{
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ConfiemTaskEvent());
                }
                // The static listener is null when start received null or the page was launched
                // another way.
                if(taskEndListener != null){
                    taskEndListener.onFinish();
                }

                // 关闭当前页面
                finish();
                TaskCallHelper.getInstance().release();
                // When chat is enabled application-wide, the confirmation page is opened with the
                // same orderCarId.
                if(CarEasyApplication.chatEnabled){
                    RentConfirmTaskActivity.launch(this,orderCarId);
                }
            }
        } catch (Exception e) {
            // A missing key or an error in the success steps above ends here with a data-exception
            // toast; the page then stays open.
            Log.e("RentDriverTaskEnd", "postFormComplete: ", e);
            showToast(R.string.data_exception);
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // The index is not used; any change reported by the adapter opens the missed-meal editor
        // with the current config, just like the missed_meals_tv click.
        Intent intent = new Intent(this, MissedMealsFeeActivity.class);
        intent.putExtra("missed_meals", new Gson().toJson(missMeal));
        startActivityForResult(intent, 123);
    }
}
