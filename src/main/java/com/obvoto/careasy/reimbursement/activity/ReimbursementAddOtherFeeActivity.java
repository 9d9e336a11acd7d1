/*
 * Lets the user enter extra fees for one order car chosen from a list of associated orders. start
 * passes that car and the whole list as serializable extras. onCreate registers with EventBus,
 * reads both extras, and fills in order details, the fees already recorded with their sum, and an
 * editable fee list. Each NumChangeEvent recomputes the totals. On confirm, entries are checked in
 * pairs and the totals recomputed. When there is something to report, the matching list entry
 * receives the fees and totals, the whole list is posted as an AddFeeEvent, and the screen closes.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaocheMsgActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.adapter.AssociatedFeeAdapter;
import com.obvoto.careasy.reimbursement.adapter.CushionAdapter;
import com.obvoto.careasy.reimbursement.bean.AddFeeEvent;
import com.obvoto.careasy.reimbursement.bean.AddProjectBean;
import com.obvoto.careasy.reimbursement.bean.AssociatedOrderBean;
import com.obvoto.careasy.reimbursement.bean.NumChangeEvent;
import com.obvoto.careasy.reimbursement.calc.FeeCalculator;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class ReimbursementAddOtherFeeActivity extends BaseActivity implements View.OnClickListener {
    private TextView orderNum, cost, time, startAddress, endAddress, carNum, mileage, totalCost;
    private LinearLayout carMessageLayout;
    private ImageView arrowIcon;
    private ListView feeListView;
    private MiddleButton sureButton;
    /**
     * The car being edited; everything shown on screen comes from it.
     */
    private AssociatedOrderBean.OrderCarDTOListBean orderCar;
    private RecyclerView attrsRecycler;
    private CushionAdapter feeAdapter;
    /**
     * Sum of the entered fees as a decimal string, starting from "0.00". It is null until
     * computeTotal runs, and submit calls computeTotal before reading it.
     */
    private String fixedFeeTotal;
    /**
     * Arrives as a separate extra from orderCar, so submit finds the car in it by id rather than
     * by reference.
     */
    private List<AssociatedOrderBean.OrderCarDTOListBean> orderList;
    /**
     * Entered fees plus the fees already recorded on the order car.
     */
    private double totalFee;
    private RelativeLayout showFeeLayout,inputFeeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_add_other_fee_activity);
        EventBus.getDefault().register(this);
        setupActionBar();
        readIntentData();
        findViews();
        fillViews();
        bindClicks();
    }
    /**
     * Recomputes the totals whenever fee items change, on the main thread because it updates the
     * total label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NumChangeEvent event){
        if(event!=null){
            List<AddProjectBean> data = feeAdapter.getItems();
            computeTotal(data);
        }
    }
    
    private void readIntentData() {
        orderCar = (AssociatedOrderBean.OrderCarDTOListBean) getIntent().getSerializableExtra("bean");
        orderList = (List<AssociatedOrderBean.OrderCarDTOListBean>) getIntent().getSerializableExtra("data");
    }
   
    public static void start(Context context, AssociatedOrderBean.OrderCarDTOListBean orderBean,
                             List<AssociatedOrderBean.OrderCarDTOListBean> data) {
        Intent intent = new Intent(context, ReimbursementAddOtherFeeActivity.class);
        intent.putExtra("bean", orderBean);
        // The list is cast to Serializable, so callers must pass a serializable List such as
        // ArrayList, or the cast throws.
        intent.putExtra("data", (Serializable) data);
        context.startActivity(intent);
    }

    private void bindClicks() {
        arrowIcon.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        carMessageLayout.setOnClickListener(this);
    }

    private void fillViews() {
        if (orderCar != null) {
            AssociatedOrderBean.OrderCarDTOListBean.OrderBaseDTO orderBaseDTO = orderCar.getOrderBaseDTO();
            if (orderBaseDTO != null) {
                orderNum.setText(StringDefaults.orEmpty(orderBaseDTO.getOrderSn()));
            }
            time.setText(StringDefaults.orEmpty(orderCar.getEndTime()));
            startAddress.setText(StringDefaults.orEmpty(orderCar.getStartAddress()));
            endAddress.setText(StringDefaults.orEmpty(orderCar.getEndAddress()));
            carNum.setText(StringDefaults.orEmpty(orderCar.getCarNo()));
            // A non-empty mileage string is parsed as a double, so a non-numeric value throws
            // here. An empty value shows 0.00 followed by the unit.
            if (!JsonUtils.isEmpty(orderCar.getTotalMile())) {
                mileage.setText(CommonUtils.formatAmount(Double.valueOf(orderCar.getTotalMile())) + getResources().getString(R.string.gonglistr));
            } else {
                mileage.setText("0.00" + getResources().getString(R.string.gonglistr));
            }
            
            List<AssociatedOrderBean.OrderCarDTOListBean.OrderCarFeeListBean> orderCarFeeList = orderCar.getOrderCarFeeList();
            if (orderCarFeeList != null && orderCarFeeList.size() > 0) {
                AssociatedFeeAdapter associatedFeeAdapter = new AssociatedFeeAdapter(this, orderCarFeeList);
                feeListView.setAdapter(associatedFeeAdapter);
                // Sized to fit all its rows.
                CommonUtils.setListViewHeight(feeListView);
                // Sums the recorded fees as doubles; for example, fees of 12.5 and 7.5 give 20.0,
                // which formatAmount then turns into the label text.
                double total = 0;
                for (int i = 0; i < orderCarFeeList.size(); i++) {
                    // A null fee is skipped, since String.valueOf would give "null" and pass the
                    // emptiness check.
                    if (orderCarFeeList.get(i).getFee() != null && !JsonUtils.isEmpty(String.valueOf(orderCarFeeList.get(i).getFee()))) {
                        total = total + Double.valueOf(orderCarFeeList.get(i).getFee());
                    }
                }
                totalCost.setText(StringDefaults.orEmpty(CommonUtils.formatAmount(total)));
                showFeeLayout.setVisibility(View.VISIBLE);
            }else{
                showFeeLayout.setVisibility(View.GONE);
            }
            
            List<AddProjectBean> feeList = orderCar.getFeeList();
            // With no configurable fee items, feeAdapter stays null; submit then just closes the
            // screen.
            if (feeList != null && feeList.size() > 0) {
                feeAdapter = new CushionAdapter(this, feeList, false);
                attrsRecycler.setAdapter(feeAdapter);
                inputFeeLayout.setVisibility(View.VISIBLE);
            }else{
                inputFeeLayout.setVisibility(View.GONE);
            }
            
        }
    }

    private void findViews() {
        orderNum = (TextView) findViewById(R.id.tv_order_num);
        cost = (TextView) findViewById(R.id.tv_cost);
        time = (TextView) findViewById(R.id.tv_time);
        startAddress = (TextView) findViewById(R.id.tv_start_address);
        endAddress = (TextView) findViewById(R.id.tv_end_address);
        carNum = (TextView) findViewById(R.id.tv_car_num);
        mileage = (TextView) findViewById(R.id.tv_mileage);
        feeListView = (ExtendedListView) findViewById(R.id.lv_show_fee);
        attrsRecycler = (RecyclerView) findViewById(R.id.lv_addAttrs);
        totalCost = (TextView) findViewById(R.id.tv_total_cost);
        sureButton = (MiddleButton) findViewById(R.id.bt_sure);
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
        carMessageLayout = (LinearLayout) findViewById(R.id.ll_car_message);
        showFeeLayout = (RelativeLayout)findViewById(R.id.rl_show_fee);
        inputFeeLayout = (RelativeLayout)findViewById(R.id.rl_input_fee);
    }

    /**
     * Adds a custom title with a back button; this is skipped when the activity has no action bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.reimbursement_add_other_fee));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReimbursementAddOtherFeeActivity.this.finish();

                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_sure) {
            submit();
        } else if (i == R.id.ll_car_message || i == R.id.iv_arrow) {
            openCarMessage();
        }
    }

    private void openCarMessage() {
        // orderCar is read without a null check, so this path needs the bean extra to be present.
        AssociatedOrderBean.OrderCarDTOListBean.OrderBaseDTO orderBaseDTO = orderCar.getOrderBaseDTO();
        Intent intent = new Intent(this, JiaocheMsgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("carNo", orderCar.getCarNo());
        bundle.putString("orderCarId", orderCar.getOrderCarId());
        bundle.putString("orderId", orderCar.getOrderId());
        if (orderBaseDTO != null) {
            bundle.putString("sn", StringDefaults.orEmpty(orderBaseDTO.getOrderSn()));
        }
        bundle.putBoolean("isOrderDetail", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void submit() {
        // Without an editable list there is nothing to record, so the screen closes without
        // posting.
        if(feeAdapter == null || feeAdapter.getItems() == null){
            finish();
            return;
        }
        List<AddProjectBean> data = feeAdapter.getItems();
        // Fee and bill count must be filled in together
        for (int i = 0; i < data.size(); i++) {
            AddProjectBean projectBean = data.get(i);
            // Each item needs both a fee and a bill count or neither. For example, fee empty with
            // count 2 asks for the fee, and fee 30 with count empty asks for the bill count.
            if (JsonUtils.isEmpty(projectBean.getFee()) && !JsonUtils.isEmpty(projectBean.getNum())) {
                showToast(getString(com.obvoto.careasy.baselib.R.string.inputplease) + projectBean.getFeeItemName());
                return;
            }else if((!JsonUtils.isEmpty(projectBean.getFee()) && JsonUtils.isEmpty(projectBean.getNum())) ){
                showToast(getString(com.obvoto.careasy.baselib.R.string.inputplease) +projectBean.getFeeItemName() + getResources().getString(R.string.reimbursement_number_of_bills));
                return;
            }

        }
        computeTotal(data);
        // Results are posted when the entered fees add up to more than zero, or when this order's
        // fees were entered before, so fees cleared to zero reach the caller. Otherwise the screen
        // closes and orderList is left unchanged.
        if(Double.valueOf(fixedFeeTotal) > 0 || orderCar.isEdit()){
            orderCar.setEdit(true);
            for (int i = 0; i < orderList.size(); i++) {
                String orderId = orderList.get(i).getOrderId();
                // Matches on orderId and orderCarId, so only this car's entry gets its fees.
                // orderCar.getOrderId() must not be null.
                if (orderCar.getOrderId().equals(orderId) && TextUtils.equals(orderCar.getOrderCarId(), orderList.get(i).getOrderCarId())) {
                    AssociatedOrderBean.OrderCarDTOListBean orderCarDTOListBean = orderList.get(i);
                    orderCarDTOListBean.setFeeList(orderCar.getFeeList());
                    orderCarDTOListBean.setEdit(true);
                    // totalFee is stored as Java's double text, such as "20.0", while allFee keeps
                    // the decimal string from FeeCalculator.
                    orderCarDTOListBean.setTotalFee("" + totalFee);
                    orderCarDTOListBean.setAllFee(fixedFeeTotal);
                }
            }
            AddFeeEvent addFeeEvent = new AddFeeEvent();
            addFeeEvent.setData(orderList);
            // Every subscriber to AddFeeEvent receives the whole list, with this car's entry
            // updated.
            EventBus.getDefault().post(addFeeEvent);
            finish();
        }else{
            finish();
        }
    }

    /**
     * Adds up the entered fees with FeeCalculator's string arithmetic and the recorded fees as
     * doubles, stores both totals in fields, and refreshes the label. For example, entered fees of
     * 10 and empty plus a recorded fee of 5 give fixedFeeTotal 10 and totalFee 15.0.
     */
    private void computeTotal(List<AddProjectBean> data) {
        fixedFeeTotal = "0.00";
        for (int i = 0; i < data.size(); i++) {
            AddProjectBean projectBean = data.get(i);
            // An empty fee counts as zero, so partly filled lists still add up.
            String fee = "0";
            if (!JsonUtils.isEmpty(projectBean.getFee())) {
                fee = String.valueOf(projectBean.getFee());
            }
            if (!JsonUtils.isEmpty(projectBean.getNum())) {
                Integer.valueOf(projectBean.getNum());
            }
            String newPrice = FeeCalculator.multiply(fee, "1");
            fixedFeeTotal = FeeCalculator.add(fixedFeeTotal, newPrice);
        }
        
        double otherTotalFee = 0;
        // The recorded fees are summed the same way as in fillViews, skipping null or empty
        // values.
        List<AssociatedOrderBean.OrderCarDTOListBean.OrderCarFeeListBean> orderCarFeeList = orderCar.getOrderCarFeeList();
        if (orderCarFeeList != null && orderCarFeeList.size() > 0) {
            for (int i = 0; i < orderCarFeeList.size(); i++) {
                if (orderCarFeeList.get(i).getFee() != null && !JsonUtils.isEmpty(String.valueOf(orderCarFeeList.get(i).getFee()))) {
                    otherTotalFee = otherTotalFee + Double.valueOf(orderCarFeeList.get(i).getFee());
                }
            }
        }
        totalFee = Double.valueOf(fixedFeeTotal) + otherTotalFee;
        // The label is refreshed on every calculation, including when the total is zero.
        if(totalFee >= 0){
            totalCost.setText(CommonUtils.formatAmount(totalFee));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so events no longer reach a finished activity.
        EventBus.getDefault().unregister(this);
    }
}
