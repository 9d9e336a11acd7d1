/*
 * Lets the user build or edit a reimbursement application of type PAY_FOR_ANOTHER_FEE as a list of
 * cars with fee items, then submit it to the server or discard it. The launch intent decides the
 * mode: with no applyId the screen starts from an empty list, and with an applyId the existing
 * application is fetched first. The list sits in a SwipeMenuListView with an "add" header row and
 * a remark footer, so list positions run one ahead of indexes in cars. Adding or editing a car
 * opens AddCushionReimburseActivity. The changed car comes back as an AddCarEvent through
 * EventBus, which is registered in onCreate and unregistered in onDestroy. Each change to cars is
 * followed by updateTotal, which refreshes the total, the submit button and the footer.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.reimbursement.adapter.CarListAdapter;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.AddCarBean;
import com.obvoto.careasy.reimbursement.bean.AddCarEvent;
import com.obvoto.careasy.reimbursement.bean.ReimbursementModifyStatusEvent;
import com.obvoto.careasy.view.swipemenu.SwipeMenu;
import com.obvoto.careasy.view.swipemenu.SwipeMenuContainer;
import com.obvoto.careasy.view.swipemenu.SwipeMenuCreator;
import com.obvoto.careasy.view.swipemenu.SwipeMenuItem;
import com.obvoto.careasy.view.swipemenu.SwipeMenuListView;
import com.obvoto.careasy.view.swipemenu.SwipeTouchListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代垫用车费
 */
public class CushionReimburseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set to false before opening the add screen for a new car and to true before opening it for
     * an existing one, then passed along to that screen.
     */
    private boolean isEditing = false;
    private TextView totalCostText;
    private TextView dateText;
    private Button backButton;
    private TextView driverNameText;
    private View footerView;
    private ContainsEmojiEditText remarkEdit;
    private LinearLayout addNewLayout;
    private View headerView;
    /**
     * Snapshot of the cars loaded from the server, filled only in loadApplyDetail.
     */
    private List<AddCarBean> originalCars = new ArrayList<>();
    /**
     * Backing list of the adapter. In edit mode loadApplyDetail replaces this reference, so the
     * adapter has to be built after that load and not before.
     */
    private List<AddCarBean> cars = new ArrayList<>();//存放添加过来的车辆

    private CarListAdapter carAdapter;
    /**
     * Recomputed from scratch by updateTotal. loadApplyDetail sets the total text without touching
     * this field, so the value stays 0.0 until updateTotal runs, and submit calls updateTotal
     * first for that reason.
     */
    private Double totalFee = 0.0;
    private String dateRangeText;
    private String driverName;
    private String applyId;
    private String applySn;
    private String startDate;
    private String endDate;
    /**
     * The car last tapped in the list; onReceiveEvent removes this exact object before it inserts
     * the edited copy.
     */
    private AddCarBean selectedCar;
    private MiddleButton submitButton;
    private MiddleButton discardButton;
    private SwipeMenuListView carListView;
    private List<String> carNames = new ArrayList<>();
    private List<String> carIds = new ArrayList<>();
    /**
     * Assigned only when submitting, to read the applying user's id.
     */
    private SharedPreferences userInfoPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarTinted = false;
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_cushion_activity);
        //注册订阅者
        EventBus.getDefault().register(this);
        // Order matters: extras must be read before initData uses applyId and the date text, and
        // views must be bound before setListeners and initData use them.
        readIntentExtras();
        initViews();
        setListeners();
        initData();
    }

    /**
     * Delivered on the main thread, so it can change cars and the adapter directly. The event
     * carries the edited or new bean, a target index and an edit flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddCarEvent event) {
        if (event != null) {
            AddCarBean bean = event.getBean();
            int position = event.getPosition();
            boolean isEdit = event.isEdit();
            // At index 0 a new car is simply put at the head, while an edit first drops
            // selectedCar. At any other index the old object is always removed: editing C in
            // [A,B,C,D] at index 2 gives [A,B,D] and then [A,B,X,D].
            if (position == 0) {
                if (isEdit) {
                    cars.remove(selectedCar);
                    cars.add(position, bean);
                } else {
                    cars.add(position, bean);
                }
            } else {//修改
                cars.remove(selectedCar);
                cars.add(position, bean);
            }
            // updateTotal also calls updateSubmitState, so the first car added enables submit and
            // shows the remark footer.
            carAdapter.notifyDataSetChanged();
            updateTotal();
        }
    }

    //有车辆时才显示底部备注
    private void onSaved() {
        // Called only from updateSubmitState, so footer visibility follows every change that goes
        // through it.
        if (cars != null && cars.size() > 0) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Sums each car's carTotalFee, which must be a numeric string because Double.valueOf throws on
     * anything else, and then shows the sum with two decimals.
     */
    private void updateTotal() {
        updateSubmitState();
        totalFee = 0.0;
        // Doubles carry binary error: 0.1 + 0.2 adds up to 0.30000000000000004, and the
        // two-decimal format below still shows "0.30".
        for (int i = 0; i < cars.size(); i++) {
            totalFee = totalFee + Double.valueOf(cars.get(i).getCarTotalFee());
        }
        //设置精度为小数点后两位
        BigDecimal bd = new BigDecimal(totalFee.doubleValue());
        // "0.00" always prints two decimals and at least one integer digit: 12.5 becomes "12.50",
        // 0.5 becomes "0.50" and 0 becomes "0.00".
        DecimalFormat df = new DecimalFormat("0.00");
        String strTotal = df.format(bd);
        totalCostText.setText(strTotal);
    }

    /**
     * In edit mode the adapter, header and footer are attached only inside the load callback. In
     * add mode they are attached at once to the still-empty list. INVISIBLE hides the discard
     * button but keeps its layout space.
     */
    private void initData() {
        dateText.setText(dateRangeText);
        driverNameText.setText(driverName);
        setupSwipeMenu();//添加了侧滑菜单
        if (!JsonUtils.isEmpty(applyId)) {
            discardButton.setVisibility(View.VISIBLE);
            loadApplyDetail();
        } else {
            discardButton.setVisibility(View.INVISIBLE);
            carAdapter = new CarListAdapter(this, cars);
            carListView.setAdapter(carAdapter);
            carListView.addHeaderView(headerView);
            carListView.addFooterView(footerView);
        }
    }

    /**
     * Fetches the existing application. The "model" value is a JSON string, and its
     * driverReimbursementCarList field is itself a JSON string that is parsed into AddCarBean
     * objects. Any failure inside the callback, such as a missing key, a wrong cast or bad JSON,
     * ends in the catch and shows the data_exception toast.
     */
    private void loadApplyDetail() {
        RequestTask requestTask = new RequestTask(this, null);
        //请求接口（将参数填入）
        Map<String, String> map = new HashMap<>();
        map.put("applyId", applyId);
        map.put("driverFeeType", "PAY_FOR_ANOTHER_FEE");
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    String error = (String) result.get("result");
                    // On failure, result.get("message") must be present; otherwise the toString
                    // call throws and the catch shows the generic toast.
                    if (!"success".equals(error)) {
                        showToast(result.get("message").toString());
                    } else {
                        Map<String, Object> bean = JsonUtils.toMap(result.get("model").toString());
                        String carListStr = (String) bean.get("driverReimbursementCarList");
                        String noteStr = (String) bean.get("remark");
                        TypeToken<List<AddCarBean>> carsType = new TypeToken<List<AddCarBean>>() {
                        };
                        // Replaces the list reference, which is why a new adapter is created from
                        // it just below.
                        cars = JsonUtils.fromJson(carListStr, carsType);
                        originalCars.clear();
                        originalCars.addAll(cars);
                        carAdapter = new CarListAdapter(CushionReimburseActivity.this, cars);
                        carListView.setAdapter(carAdapter);
                        carListView.addHeaderView(headerView);
                        carListView.addFooterView(footerView);
                        updateSubmitState();
                        String total = (String) bean.get("totalFee");
                        applySn = (String) bean.get("applySn");
                        // Shown through Float, not the two-decimal format: a server total of
                        // "42.50" appears as "42.5" until updateTotal runs.
                        totalCostText.setText(Float.valueOf(total) + "");
                        startDate = (String) bean.get("startTime");
                        endDate = (String) bean.get("endTime");
                        // Both dates are reformatted to yyyy/MM/dd, passed through
                        // StringDefaults.orDash, and joined with "-".
                        dateText.setText(StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parse(startDate))) + "-" + StringDefaults.orDash(DateUtils2.format("yyyy/MM/dd", DateUtils2.parse(endDate))));
                        // Kept in sync so the add and edit screens opened later receive the same
                        // period text as the one shown here.
                        dateRangeText = dateText.getText().toString().trim();

                        driverName = (String) bean.get("driverRealName");
                        driverNameText.setText(driverName);
                        remarkEdit.setText(StringDefaults.orEmpty(noteStr));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(DriverReimbursementUrls.updateApplyUrl, map);
    }

    /**
     * 侧滑删除
     */
    private void setupSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        addDeleteItem(menu);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public SwipeTouchListener createTouchListener(SwipeMenuListView listView, View itemView, SwipeMenuContainer container) {
                return new SwipeTouchListener(itemView, container, listView.getCloseInterpolator(),
                        listView.getOpenInterpolator());
            }

            @Override
            public SwipeMenuContainer createContainer(SwipeMenu menu, SwipeMenuListView listView) {
                return new SwipeMenuContainer(menu, listView);
            }

            private void addDeleteItem(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(CushionReimburseActivity.this);
                // set item background
                deleteItem.setBackground(R.drawable.car_easy_meaasge_delete_bg);
                // set item width
                deleteItem.setWidth(DensityUtils.dpToPx(CushionReimburseActivity.this, 60.0F));
                // set item title
                deleteItem.setTitle(R.string.bankCardDelete);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(16);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        carListView.setMenuCreator(creator);
        // listener item click event
        carListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                if (carAdapter != null) {
                    // The menu position counts the header row, so subtracting one gives the index
                    // in cars: swiping the first car (position 1) targets index 0.
                    showDeleteCarDialog(position - 1);
                }
                return false;
            }
        });
    }

    //删除车辆的dialog
    private void showDeleteCarDialog(final int position) {
        View view = View.inflate(this, R.layout.car_easy_logout, null);
        final Dialog dialog = CommonUtils.createDialog((Context) this, view);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_show);
        textView.setText(getResources().getString(R.string.reimbursement_is_delete));
        Button btnYes = (Button) dialog.findViewById(R.id.bt_confirm);
        Button btnNo = (Button) dialog.findViewById(R.id.bt_switch);
        btnNo.setText(getResources().getString(R.string.reimbursement_cancle));
        btnYes.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        cars.remove(position);
                        carAdapter.notifyDataSetChanged();
                        updateTotal();
                    }
                }
        );
        btnNo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
    }

    private void readIntentExtras() {
        // These keys must match the ones written in launch.
        dateRangeText = getIntent().getStringExtra("data");
        driverName = getIntent().getStringExtra("name");
        startDate = getIntent().getStringExtra("beforeDate");
        endDate = getIntent().getStringExtra("afterDate");
        applyId = getIntent().getStringExtra("applyId");
    }

    /**
     * Passing a null applyId opens the screen for a new application; a non-empty one opens an
     * existing application for editing.
     */
    public static void launch(Context context, String data, String name, String beforeDate, String afterDate, String applyId) {
        Intent starter = new Intent(context, CushionReimburseActivity.class);
        starter.putExtra("data", data);
        starter.putExtra("name", name);
        starter.putExtra("beforeDate", beforeDate);
        starter.putExtra("afterDate", afterDate);
        starter.putExtra("applyId", applyId);
        context.startActivity(starter);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        addNewLayout.setOnClickListener(this);
        discardButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        carListView.setOnItemClickListener(this);
    }

    /**
     * Binds views and builds the header (add-car row) and footer (remark box). Both are inflated
     * with no parent and only attached to the list later, in initData or loadApplyDetail.
     */
    private void initViews() {
        RelativeLayout llTitle = (RelativeLayout) findViewById(R.id.ll_title);
        // From API 19 on, the title bar is pushed down by the status bar height through its top
        // margin.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
            ps.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            llTitle.setLayoutParams(ps);
        }
        //返回
        backButton = (Button) findViewById(R.id.btn_title_back);

        dateText = (TextView) findViewById(R.id.tv_data);
        driverNameText = (TextView) findViewById(R.id.tv_driver_name);
        totalCostText = (TextView) findViewById(R.id.tv_total_cost);
        discardButton = (MiddleButton) findViewById(R.id.feidan);
        discardButton.setSituation(4);
        submitButton = (MiddleButton) findViewById(R.id.submit);
        carListView = (SwipeMenuListView) findViewById(R.id.extended_list_view);

        headerView = LayoutInflater.from(this).inflate(R.layout.reimbursement_add_new_project, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.reimbursement_audit_bottom_view, null);
        remarkEdit = (ContainsEmojiEditText) footerView.findViewById(R.id.ed_notes);
        addNewLayout = (LinearLayout) headerView.findViewById(R.id.ll_add_new);

        TextView name = (TextView) headerView.findViewById(R.id.tv_name);
        name.setText(getResources().getString(R.string.reimbursement_add_car));

        // With cars still empty, this leaves submit disabled and the remark footer hidden.
        updateSubmitState();
    }

    /**
     * Disables submit when no car is listed, and sets the MiddleButton situation to match; it also
     * refreshes footer visibility through onSaved.
     */
    private void updateSubmitState() {
        onSaved();
        if (cars.size() == 0) {
            submitButton.setClickable(false);
            submitButton.setSituation(8);
        } else {
            submitButton.setClickable(true);
            submitButton.setSituation(1);
        }
    }

    /**
     * Dispatches by view id. Submit runs updateTotal first so that totalFee matches the current
     * list. A JSONException is only logged, and nothing is sent when the list is empty.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            back();
        } else if (id == R.id.ll_add_new) {
            isEditing = false;
            // The whole current list and its size are passed along with a null car and a false
            // flag, marking a new entry.
            AddCushionReimburseActivity.start(this, dateRangeText, driverName, null, false, cars.size(), isEditing, 0, cars);
        } else if (id == R.id.feidan) {
            delete();
        } else if (id == R.id.submit) {
            updateTotal();
            try {
                if (cars.size() != 0) {
                    submitReimbursement();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation only when at least one car is listed; with an empty list the screen
     * closes at once.
     */
    private void back() {
        if (cars.size() > 0) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * The confirm button closes the screen without saving anything; cancel only dismisses the
     * dialog.
     */
    private void showExitDialog() {
        View view = View.inflate(this, R.layout.car_easy_logout, null);
        final Dialog dialog = CommonUtils.createDialog((Context) this, view);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_show);
        textView.setText(getResources().getString(R.string.reimbursement_filling_in_records_will_not_be_saved));
        Button btnYes = (Button) dialog.findViewById(R.id.bt_confirm);
        Button btnNo = (Button) dialog.findViewById(R.id.bt_switch);
        btnNo.setText(getResources().getString(R.string.reimbursement_cancle));
        btnYes.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );
        btnNo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Voids the application on the server. The discard button is only visible when applyId is set.
     * A missing or non-success result shows the server message if there is one. On success a
     * ReimbursementModifyStatusEvent is posted before the screen closes.
     */
    private void delete() {
        View view = View.inflate(this, R.layout.car_easy_common_title_dialog, null);
        final Dialog dialog = CommonUtils.createDialogWithSize(this, view, 1.0F, 0.5F);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        Button cancle = (Button) view.findViewById(R.id.bt_cancle);
        Button cancleOrder = (Button) view.findViewById(R.id.bt_sure);
        title.setText(R.string.reimbursement_cancle_delete_order);
        content.setText(R.string.reimbursement_cancle_delete_order_tip);
        cancle.setText(R.string.reimbursement_return);
        cancleOrder.setText(R.string.reimbursement_certain);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancleOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //请求接口（将参数填入）
                Map<String, String> map = new HashMap<>();
                map.put("applyId", applyId);
                RequestTask task = new RequestTask(CushionReimburseActivity.this, null);
                task.setMode(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> headers) {
                        String cancelReason = (String) result.get("result");
                        String result1 = (String) result.get("message");
                        if (TextUtils.isEmpty(cancelReason) || !"success".equals(cancelReason)) {
                            if (!JsonUtils.isEmpty(result1)) {
                                CommonUtils.showToast(CushionReimburseActivity.this, result1 + "");
                            }
                        } else {
                            EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
                            finish();
                        }
                    }
                });
                task.execute(DriverReimbursementUrls.doWasteApplyUrl, map);
            }
        });
    }

    /**
     * For each car, joins its fee items' ids, fees and invoice numbers into three comma-separated
     * strings. Empty fees or numbers become "NO" in the beans themselves. Example: items (5, "20",
     * "") and (7, "", "A1") give "5,7", "20,NO" and "NO,A1".
     */
    private void submitReimbursement() throws JSONException {
        userInfoPrefs = CommonUtils.getSharedPrefs(this, "user_info_car");
        List<String> itemFeeDiyLists = new ArrayList<>();
        List<String> fees = new ArrayList<>();
        List<String> invoices = new ArrayList<>();
        String userId = userInfoPrefs.getString("applyUserId", "");
        for (int i = 0; i < cars.size(); i++) {
            StringBuffer itemFeeDiyIdBuffer = new StringBuffer();//放id
            StringBuffer feeBuffer = new StringBuffer();//放费用
            StringBuffer invoiceNumBuffer = new StringBuffer();//放发票
            for (int j = 0; j < cars.get(i).getDriverItemFeeAndDiyList().size(); j++) {
                if (JsonUtils.isEmpty(cars.get(i).getDriverItemFeeAndDiyList().get(j).getFee())) {
                    cars.get(i).getDriverItemFeeAndDiyList().get(j).setFee("NO");
                }
                if (JsonUtils.isEmpty(cars.get(i).getDriverItemFeeAndDiyList().get(j).getNum())) {
                    cars.get(i).getDriverItemFeeAndDiyList().get(j).setNum("NO");
                }
                itemFeeDiyIdBuffer.append(cars.get(i).getDriverItemFeeAndDiyList().get(j).getItemFeeDiyId()).append(",");
                feeBuffer.append(cars.get(i).getDriverItemFeeAndDiyList().get(j).getFee()).append(",");
                invoiceNumBuffer.append(cars.get(i).getDriverItemFeeAndDiyList().get(j).getNum()).append(",");
            }
            // Drops the trailing comma. Each car needs at least one fee item, because on an empty
            // buffer deleteCharAt(-1) throws StringIndexOutOfBoundsException, which onClick does
            // not catch.
            itemFeeDiyIdBuffer.deleteCharAt(itemFeeDiyIdBuffer.length() - 1);
            feeBuffer.deleteCharAt(feeBuffer.length() - 1);
            invoiceNumBuffer.deleteCharAt(invoiceNumBuffer.length() - 1);
            itemFeeDiyLists.add(String.valueOf(itemFeeDiyIdBuffer));
            fees.add(String.valueOf(feeBuffer));
            invoices.add(String.valueOf(invoiceNumBuffer));
        }
        JSONArray jsonArray = new JSONArray();
        // The three lists were filled in the same car order, so index i lines up with cars.get(i).
        for (int i = 0; i < cars.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("itemFeeDiyId", itemFeeDiyLists.get(i));
            jsonObject.put("fee", fees.get(i));
            jsonObject.put("invoiceNum", invoices.get(i));
            jsonObject.put("carTotalFee", cars.get(i).getCarTotalFee());
            jsonObject.put("carNo", cars.get(i).getCarNo());
            jsonObject.put("carId", cars.get(i).getCarId());
            jsonObject.put("carframeNo", cars.get(i).getCarframeNo());
            jsonArray.put(jsonObject);
        }
        String paras = jsonArray.toString();
        //请求接口（将参数填入）
        Map<String, String> map = new HashMap<>();
        map.put("payForAnotherItemFeeJson", paras);
        //设置精度为小数点后两位
        BigDecimal bd = new BigDecimal(totalFee.doubleValue());
        DecimalFormat df = new DecimalFormat("0.00");
        String strTotal = df.format(bd);
        map.put("totalFee", strTotal);
        map.put("applyType", "PAY_FOR_ANOTHER_FEE");
        // The incoming dates, from the intent or from the server, are re-sent as yyyy-MM-dd.
        map.put("startTime", DateUtils2.format("yyyy-MM-dd", DateUtils2.parse(startDate)));
        map.put("endTime", DateUtils2.format("yyyy-MM-dd", DateUtils2.parse(endDate)));
        map.put("driverUserId", userId);
        map.put("driverRealName", driverName);
        if (!JsonUtils.isEmpty(applyId)) {//若applyId不为空则是编辑，否则是新增
            map.put("applySn", applySn);
            map.put("applyId", applyId);
        }
        map.put("remark", remarkEdit.getText().toString().trim());

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    String error = result.get("result").toString();
                    String message = result.get("message").toString();
                    if ("success".equals(error)) {
                        showToast(message);
                        if (!JsonUtils.isEmpty(applyId)) {
                            EventBus.getDefault().post(new ReimbursementModifyStatusEvent());
                        }
                        CushionReimburseActivity.this.finish();
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }
            }
        });
        if (!JsonUtils.isEmpty(applyId)) {//若applyId不为空则是编辑，否则是新增
            requestTask.execute(DriverReimbursementUrls.updatePayForAnotherApplyUrl, map);
        } else {
            requestTask.execute(DriverReimbursementUrls.addPayForAnotherApplyUrl, map);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // List positions include the header, hence the minus one. A tap on the header (index
            // -1) or the footer (index cars.size()) throws, and the exception is only logged, so
            // nothing opens.
            selectedCar = cars.get(position - 1);
            isEditing = true;
            AddCushionReimburseActivity.start(this, dateRangeText, driverName, selectedCar, true, cars.size(), isEditing, position - 1, cars);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it EventBus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        super.onDestroy();
        //取消注册订阅者
        EventBus.getDefault().unregister(this);
    }
}
