/*
 * Builds one vehicle entry for a driver's reimbursement: a plate number picked on another screen,
 * a 17-character frame number, and a list of fee items edited in a RecyclerView. It then posts the
 * entry as an AddCarEvent over EventBus and closes. onCreate inflates the layout, binds views,
 * reads intent extras and wires clicks. onSaved then either shows the fee items carried in the
 * passed AddCarBean (when isAdd) or fetches item templates from the server. Fee edits raise
 * NumChangeEvent, which recomputes the on-screen total, and submit runs its checks in a fixed
 * order before anything is posted.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.HasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.StartCarListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.common.CarExtendDTO;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.adapter.CushionAdapter;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.AddCarBean;
import com.obvoto.careasy.reimbursement.bean.AddCarEvent;
import com.obvoto.careasy.reimbursement.bean.AddProjectBean;
import com.obvoto.careasy.reimbursement.bean.NumChangeEvent;
import com.obvoto.careasy.reimbursement.calc.FeeCalculator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives its mode and context only through the extras written by start; the activity stays
 * registered with EventBus from onCreate until onDestroy.
 */
public class AddCushionReimburseActivity extends BaseActivity implements View.OnClickListener {
    private Button btnTitleBack;
    private TextView tvDate;
    private TextView tvDriverName;
    private RelativeLayout selectCarLayout;
    private TextView tvCarNo;
    /**
     * Index of the entry in the caller's list, -1 when absent; it is copied unchanged into every
     * posted AddCarEvent so the receiver can locate the entry.
     */
    private int position;
    private RecyclerView recyclerView;
    private TextView tvTotalCost;
    private MiddleButton btnSure;
    private ContainsEmojiEditText edFrameNum;
    private LinearLayout submitLayout;
    private NestedScrollView nestedScrollView;

    private String date;
    private String driverName;
    private AddCarBean addCarBean;
    private StartCarListBean startCarBean;

    private View rootView;

    private List<AddCarBean> carBeanList;
    /**
     * True means the fee items come from the AddCarBean in the intent; false means they are loaded
     * from the server in loadProjects.
     */
    private boolean isAdd;

    /**
     * Number of vehicles the caller already holds, -1 when absent; submit refuses at 50 or more.
     */
    private int size;
    /**
     * Chooses whether submit updates addCarBean in place or builds a new AddCarBean, and changes
     * how the duplicate check treats the entry's own plate and frame.
     */
    private boolean isEdit;

    private List<HasPaiCarModel> hasPaiCarList = new ArrayList<>();
    private CushionAdapter adapter;

    /**
     * Starts empty and is replaced by the bean's list in readIntentExtras when isAdd is set.
     */
    private List<AddProjectBean> driverFeeList = new ArrayList<>();

    private List<AddProjectBean> fetchedProjects = new ArrayList<>();

    /**
     * Decimal text rebuilt by updateTotal; submit treats exactly "0.00" as nothing entered.
     */
    private String totalFee;

    /**
     * Filled only from the car picker's result, so it stays null until a car is chosen on this
     * screen.
     */
    private String carId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls come before super.onCreate; requestWindowFeature must run before any content
        // is set on the window.
        statusBarTinted = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.reimbursement_add_cushion_activity, null);
        setContentView(rootView);
        // Registered before the adapter exists, so NumChangeEvent can arrive as soon as rows are
        // shown.
        EventBus.getDefault().register(this);
        // The order matters: readIntentExtras writes into tvCarNo and edFrameNum, so views must be
        // bound first, and onSaved needs both the views and the extras.
        findViews();
        readIntentExtras();
        bindListeners();
        onSaved();
    }

    /**
     * Runs on the main thread because it writes to a TextView; only the event's presence counts,
     * not its contents, and it reads the adapter's current rows, so it assumes the adapter has
     * been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//MAIN:在主线程中运行
    public void onReceiveEvent(NumChangeEvent feeChangeEvent) {
        if (feeChangeEvent != null) {
            updateTotal(adapter.getItems());
        }
    }

    /**
     * Recomputes from scratch each time: the total resets to "0.00" and each row's fee is added
     * with FeeCalculator string arithmetic, a blank fee counting as "0". For fees "12.5", "" and
     * "3" the total comes to 15.5. The label is written inside the loop, so an empty list leaves
     * the old label while totalFee becomes "0.00".
     */
    public void updateTotal(List<AddProjectBean> data) {
        totalFee = "0.00";
        for (int i = 0; i < data.size(); i++) {
            AddProjectBean bean = data.get(i);
            String index = "1";
            String fee = "0";
            if (!JsonUtils.isEmpty(bean.getFee())) {
                fee = String.valueOf(bean.getFee());
            }
            if (!JsonUtils.isEmpty(bean.getNum())) {
                index = bean.getNum();
                Integer.valueOf(index);
            }
            String currentFee = FeeCalculator.multiply(fee, "1");
            totalFee = FeeCalculator.add(totalFee, currentFee);
            tvTotalCost.setText(totalFee);
        }
    }

    /**
     * Shows the date and driver name, then picks the row source according to isAdd.
     */
    private void onSaved() {
        tvDate.setText(date);
        tvDriverName.setText(driverName);
        if (isAdd) {
            if (driverFeeList != null && driverFeeList.size() > 0) {
                for (int i = 0; i < driverFeeList.size(); i++) {
                    // submit stores "NO" in blank fee and count fields before posting; turning it
                    // back into "" here shows those inputs empty again instead of the literal
                    // text.
                    if ("NO".equals(driverFeeList.get(i).getFee())) {
                        driverFeeList.get(i).setFee("");
                    }
                    if ("NO".equals(driverFeeList.get(i).getNum())) {
                        driverFeeList.get(i).setNum("");
                    }
                }
            }
            // The third argument is false on both adapter paths.
            adapter = new CushionAdapter(this, driverFeeList, false);
            recyclerView.setAdapter(adapter);
        } else {
            // Without a passed bean the rows are the fee item templates fetched from the server.
            loadProjects();
        }
    }

    /**
     * 获取项目
     */
    private void loadProjects() {
        Map<String, String> param = new HashMap<String, String>();
        // Asks only for fee items of the PAY_FOR_ANOTHER_FEE kind.
        param.put("driverFeeEnum", "PAY_FOR_ANOTHER_FEE");
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> header) {
                try {
                    // A missing "result", "message" or "model" key throws here and falls into the
                    // catch below, which shows a generic toast.
                    String result = map.get("result").toString();
                    String message = map.get("message").toString();
                    if ("success".equals(result)) {
                        String mapString = map.get("model").toString();
                        TypeToken<List<AddProjectBean>> type = new TypeToken<List<AddProjectBean>>() {
                        };
                        // The "model" value is turned back into its string form and parsed as a
                        // JSON list of AddProjectBean.
                        fetchedProjects = JsonUtils.fromJson(mapString, type);
                        // The adapter is replaced only outside isAdd mode, so rows loaded from the
                        // passed bean are never overwritten by the response.
                        if (!isAdd) {
                            adapter = new CushionAdapter(AddCushionReimburseActivity.this, fetchedProjects, false);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    showToast(com.obvoto.careasy.baselib.R.string.data_exception);
                }
            }
        });
        requestTask.execute(DriverReimbursementUrls.obtDriverItemFeeDiyUrl, param);
    }

    /**
     * Extra keys here must match those read in readIntentExtras; the date goes under "data". The
     * cast to Serializable throws ClassCastException for a list type that is not Serializable,
     * such as one from Collections.unmodifiableList.
     */
    public static void start(Context context, String date, String driverName, AddCarBean bean, boolean isAdd, int size, boolean isEdit, int position, List<AddCarBean> beanList) {
        Intent intent = new Intent(context, AddCushionReimburseActivity.class);
        intent.putExtra("data", date);
        intent.putExtra("name", driverName);
        intent.putExtra("bean", bean);
        intent.putExtra("isAdd", isAdd);
        intent.putExtra("size", size);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("position", position);
        intent.putExtra("addCarBeenList", (Serializable) beanList);
        context.startActivity(intent);
    }

    private void readIntentExtras() {
        date = getIntent().getStringExtra("data");
        driverName = getIntent().getStringExtra("name");
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        size = getIntent().getIntExtra("size", -1);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        position = getIntent().getIntExtra("position", -1);
        // Unchecked cast of whatever list the caller sent; it is null if the extra was never put.
        carBeanList = (List<AddCarBean>) getIntent().getSerializableExtra("addCarBeenList");
        if (isAdd) {
            // The bean is read only in isAdd mode; otherwise addCarBean stays null.
            addCarBean = (AddCarBean) getIntent().getSerializableExtra("bean");
            if (addCarBean != null) {
                // This list may hold the "NO" placeholders that onSaved clears before display.
                driverFeeList = addCarBean.getDriverItemFeeAndDiyList();
                tvCarNo.setText(StringDefaults.orEmpty(addCarBean.getCarNo()));
                edFrameNum.setText(StringDefaults.orEmpty(addCarBean.getCarframeNo()));
            }
        }
    }

    private void findViews() {
        RelativeLayout llTitle = (RelativeLayout) this.findViewById(R.id.ll_title);
        // From API 19 on, the title bar gets a top margin equal to the status bar height so it is
        // not drawn under it.
        if (Build.VERSION.SDK_INT >= 19) {
            // 标题栏顶部留出状态栏高度的边距
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
            linearParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            llTitle.setLayoutParams(linearParams);
        }
        btnTitleBack = (Button) findViewById(R.id.btn_title_back);
        tvDate = (TextView) findViewById(R.id.tv_data);
        tvDriverName = (TextView) findViewById(R.id.tv_driver_name);
        selectCarLayout = (RelativeLayout) findViewById(R.id.rl_select_car_num);
        tvCarNo = (TextView) findViewById(R.id.tv_select_car_no);
        recyclerView = (RecyclerView) findViewById(R.id.lv_addAttrs);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Auto-measure lets the list size itself to its rows inside the NestedScrollView instead
        // of taking a fixed height.
        mLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);

        tvTotalCost = (TextView) findViewById(R.id.tv_total_cost);
        btnSure = (MiddleButton) findViewById(R.id.bt_sure);
        edFrameNum = (ContainsEmojiEditText) findViewById(R.id.ed_frame_num);
        nestedScrollView = (NestedScrollView) findViewById(R.id.driverScrollView);
        submitLayout = (LinearLayout) findViewById(R.id.submit_layout);
    }

    private void bindListeners() {
        btnTitleBack.setOnClickListener(this);
        selectCarLayout.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.rl_select_car_num) {
            selectCar();
        } else if (id == R.id.bt_sure) {
            submit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void back() {
        if ("0.00".equals(totalFee)) {
            finish();
        } else {
            String carNo = tvCarNo.getText().toString().trim();
            if (JsonUtils.isEmpty(carNo)) {
                showToast(getString(R.string.reimbursement_slect_car_no));
            } else {
                String frameNum = edFrameNum.getText().toString().trim();
                if (JsonUtils.isEmpty(frameNum) || frameNum.length() != 17) {
                    showToast(getString(R.string.reimbursement_input_frame_num));
                } else {
                    List<AddProjectBean> listData = adapter.getItems();
                    if (isEdit) {
                        addCarBean.setCarTotalFee(totalFee);
                        addCarBean.setCarNo(carNo);
                        addCarBean.setDriverItemFeeAndDiyList(listData);
                        addCarBean.setCarframeNo(frameNum);
                        addCarBean.setCarId(carId);
                        AddCarEvent event = new AddCarEvent();
                        event.setBean(addCarBean);
                        event.setEdit(true);
                        EventBus.getDefault().post(event);
                    } else {
                        AddCarBean carBean = new AddCarBean();
                        carBean.setCarTotalFee(totalFee);
                        carBean.setCarNo(carNo);
                        carBean.setDriverItemFeeAndDiyList(listData);
                        carBean.setCarframeNo(frameNum);
                        carBean.setCarId(carId);
                        AddCarEvent event = new AddCarEvent();
                        event.setBean(carBean);
                        event.setEdit(false);
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }
    }


    /**
     * Checks run in this order and the first failure stops with a toast or dialog: vehicle limit,
     * plate chosen, frame length, duplicate plate and frame pair, per-item fee and count, non-zero
     * total. Only when all pass is an event posted and the screen closed.
     */
    private void submit() {
        // Applies in edit mode as well, since only size is compared.
        if (size >= 50) {//最多添加50辆车
            showToast(getString(R.string.reimbursement_added_vehicles_up_to_limit));
        } else {
            String carNo = tvCarNo.getText().toString().trim();
            if (JsonUtils.isEmpty(carNo)) {
                showToast(getString(R.string.reimbursement_slect_car_no));
            } else {
                String frameNum = edFrameNum.getText().toString().trim();
                // The trimmed frame number must be exactly 17 characters; "ABC" or an 18-character
                // value is refused here.
                if (JsonUtils.isEmpty(frameNum) || frameNum.length() != 17) {
                    showToast(getString(R.string.reimbursement_input_frame_num));
                } else {
                    if (frameNum.length() == 17) {
                        //校验 车牌号与车架号 车牌号车架号 不能全部重复
                        if (carBeanList.size() > 0) {
                            for (int i = 0; i < carBeanList.size(); i++) {
                                AddCarBean carBean = carBeanList.get(i);
                                String carNo1 = carBean.getCarNo();
                                String frameNum1 = carBean.getCarframeNo();
                                if (isEdit) {
                                    // When editing, the comparison runs only if the plate or frame
                                    // changed from the stored bean, so an unchanged entry does not
                                    // match itself. Example: editing A1/X into B2/X while the list
                                    // holds B2/X opens the dialog.
                                    if (!carNo.equals(addCarBean.getCarNo()) || !frameNum.equals(addCarBean.getCarframeNo())) {
                                        if (carNo.equals(carNo1) && frameNum.equals(frameNum1)) {
                                            showRepeatDialog(this);
                                            return;
                                        }
                                    }
                                } else {
                                    if (carNo.equals(carNo1) && frameNum.equals(frameNum1)) {
                                        showRepeatDialog(this);
                                        return;
                                    }
                                }
                            }
                        }


                        List<AddProjectBean> listData = adapter.getItems();
                        for (int i = 0; i < listData.size(); i++) {
                            AddProjectBean bean = listData.get(i);
                            // Required items need both a fee and a count; optional items need both
                            // or neither, so a fee with no count, or a count with no fee, is
                            // refused.
                            if (bean.getRequiredStatus().equals("YES")) {
                                if (JsonUtils.isEmpty(bean.getFee())) {
                                    showToast(getString(com.obvoto.careasy.baselib.R.string.inputplease) + bean.getFeeItemName());
                                    return;
                                } else {
                                    if (JsonUtils.isEmpty(bean.getNum())) {
                                        showToast(getString(com.obvoto.careasy.baselib.R.string.inputplease) + bean.getFeeItemName() + getResources().getString(R.string.reimbursement_number_of_bills));
                                        return;
                                    }
                                }
                            } else {
                                if (JsonUtils.isEmpty(bean.getFee()) && !JsonUtils.isEmpty(bean.getNum())) {
                                    showToast(getString(com.obvoto.careasy.baselib.R.string.inputplease) + bean.getFeeItemName());
                                    return;
                                } else if (!JsonUtils.isEmpty(bean.getFee()) && JsonUtils.isEmpty(bean.getNum())) {
                                    showToast(getString(com.obvoto.careasy.baselib.R.string.inputplease) + bean.getFeeItemName() + getResources().getString(R.string.reimbursement_number_of_bills));
                                    return;
                                }
                            }
                        }

                        //必须选一项
                        updateTotal(listData);
                        if ("0.00".equals(totalFee)) {
                            showToast(getString(R.string.reimbursement_choice_one));
                        } else {
                            updateTotal(listData);
                            // Blank fields are replaced with "NO" in the adapter's own row objects
                            // before posting; onSaved reverses this when the entry is opened
                            // again.
                            for (int i = 0; i < listData.size(); i++) {
                                if (JsonUtils.isEmpty(listData.get(i).getFee())) {
                                    listData.get(i).setFee("NO");
                                }
                                if (JsonUtils.isEmpty(listData.get(i).getNum())) {
                                    listData.get(i).setNum("NO");
                                }
                            }
                            if (isEdit) {
                                addCarBean.setCarTotalFee(totalFee);
                                addCarBean.setCarNo(carNo);
                                addCarBean.setDriverItemFeeAndDiyList(listData);
                                addCarBean.setCarframeNo(frameNum);
                                // When editing, the bean keeps its old carId unless a new car was
                                // picked here.
                                if (carId != null) {
                                    addCarBean.setCarId(carId);
                                }
                                AddCarEvent event = new AddCarEvent();
                                event.setBean(addCarBean);
                                event.setEdit(true);
                                // The caller's index goes with the event so the receiver can tell
                                // which entry the edit applies to.
                                event.setPosition(position);
                                EventBus.getDefault().post(event);
                            } else {
                                AddCarBean carBean = new AddCarBean();
                                carBean.setCarTotalFee(totalFee);
                                carBean.setCarNo(carNo);
                                carBean.setDriverItemFeeAndDiyList(listData);
                                carBean.setCarframeNo(frameNum);
                                carBean.setCarId(carId);
                                AddCarEvent event = new AddCarEvent();
                                event.setBean(carBean);
                                event.setEdit(false);
                                event.setPosition(position);
                                EventBus.getDefault().post(event);
                            }
                            // The screen closes only after the event has been posted.
                            finish();
                        }
                    } else {
                        showToast(getString(R.string.reimbursement_input_frame_num));
                    }
                }
            }
        }
    }

    //选择车辆
    private void selectCar() {
        // Request code 2 is the one onActivityResult matches.
        Intent intent = new Intent(this, SelectCarActivity.class);
        intent.putExtra("mHasPaiCarListData", (Serializable) hasPaiCarList);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is taken whenever data came back, whatever the resultCode.
        if (requestCode == 2 && data != null) {
            startCarBean = (StartCarListBean) data.getSerializableExtra("mStartCarListBean");
            tvCarNo.setText(startCarBean.getCarNo());
            // This carId is what submit attaches to the posted bean.
            carId = startCarBean.getCarId();
            CarExtendDTO carExtendDTO = startCarBean.getCarExtendDTO();
            // The frame field is overwritten only when the picked car carries extended data;
            // otherwise the earlier text stays.
            if (carExtendDTO != null) {
                edFrameNum.setText(StringDefaults.orEmpty(carExtendDTO.getCarframeNo()));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 车牌重复弹框
     */
    public static void showRepeatDialog(Context context) {
        final Dialog dialog = CommonUtils.createDialog(context, View.inflate(context, R.layout.reimbursement_repeat_dialog, null));

        ImageView iv = (ImageView) dialog.findViewById(com.obvoto.careasy.baselib.R.id.iv);
        iv.setVisibility(View.GONE);
        Button btnReset = (Button) dialog.findViewById(com.obvoto.careasy.baselib.R.id.bt_confirm);
        Button btnCancel = (Button) dialog.findViewById(com.obvoto.careasy.baselib.R.id.bt_switch);
        btnCancel.setText(context.getResources().getString(com.obvoto.careasy.baselib.R.string.chongzhi));
        btnCancel.setVisibility(View.GONE);
        dialog.findViewById(com.obvoto.careasy.baselib.R.id.view_line).setVisibility(View.GONE);
        TextView tvShow = (TextView) dialog.findViewById(com.obvoto.careasy.baselib.R.id.tv_show);
        btnReset.setText(context.getResources().getString(com.obvoto.careasy.baselib.R.string.dl_ok));
        tvShow.setText(context.getResources().getString(R.string.reimbursement_the_frame_number_is_repeated));
        // The OK button only dismisses the dialog; the form stays as it was so the user can change
        // the plate or frame.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
