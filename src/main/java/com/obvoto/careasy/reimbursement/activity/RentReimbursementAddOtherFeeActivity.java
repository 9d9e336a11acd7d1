/*
 * Shows one rental order's details and lets the user enter an amount and an invoice count for each
 * configured extra-fee item, then hands the updated order list back to the caller. The order, the
 * full order list and an apply id arrive as intent extras, and the order's fields fill the labels
 * and the two adapters. Each NumChangeEvent posted on the EventBus recomputes the running total
 * from the adapter's rows. On confirm, submit checks the rows and calls calculateTotal, which sets
 * the sumFee and totalFee fields that submit then reads. It writes those figures into the matching
 * entry of the order list, posts a RentAddFeeEvent carrying the whole list and finishes.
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaocheMsgActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.adapter.RentConfigAdapter;
import com.obvoto.careasy.reimbursement.adapter.ShowFeeAdapter;
import com.obvoto.careasy.reimbursement.bean.NumChangeEvent;
import com.obvoto.careasy.reimbursement.bean.RentAddFeeEvent;
import com.obvoto.careasy.reimbursement.bean.RentAssociatedOrderBean;
import com.obvoto.careasy.reimbursement.bean.RentConfingBean;
import com.obvoto.careasy.reimbursement.bean.RentShowFeeBean;
import com.obvoto.careasy.reimbursement.calc.FeeCalculator;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 包车报销添加其他费用
 */
public class RentReimbursementAddOtherFeeActivity extends BaseActivity implements View.OnClickListener {

    private TextView orderNumText;
    private TextView costText;
    private TextView timeText;
    private TextView startAddressText;
    private TextView endAddressText;
    private TextView carNumText;
    private TextView mileageText;
    private ListView showFeeListView;
    private RecyclerView addAttrsRecyclerView;
    private TextView totalCostText;
    private MiddleButton sureButton;
    private ImageView arrowImage;
    private LinearLayout carMessageLayout;
    private RelativeLayout showFeeLayout, inputFeeLayout;
    /**
     * Order being edited, read from the "bean" extra; every label and both adapters are filled
     * from it.
     */
    private RentAssociatedOrderBean orderBean;
    /**
     * Full list from the "data" extra; submit updates the matching entry in place and returns the
     * whole list in the event.
     */
    private List<RentAssociatedOrderBean> orderList;
    /**
     * Created only when the order has at least one config row; while it is null, submit closes the
     * screen without posting anything.
     */
    private RentConfigAdapter confingAdapter;

    /**
     * Sum of the extra-fee rows as a string, starting at "0.00"; calculateTotal rebuilds it each
     * time it runs.
     */
    private String sumFee;

    /**
     * Extra fees plus the order's car fee, written to the total label and copied into the order
     * list on submit.
     */
    private double totalFee;
    /**
     * When non-empty, submit matches orders by the orderSn of the first fee-list entry instead of
     * the base DTO.
     */
    private String applyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onSaved must run before fillViews, and findViews before fillViews, because fillViews
        // reads orderBean and writes into the found views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_add_other_fee_activity);
        // Registration lets onReceiveEvent get NumChangeEvent posts; onDestroy removes it.
        EventBus.getDefault().register(this);
        initActionBar();
        onSaved();
        findViews();
        fillViews();
        setListeners();
    }

    //编辑数量之后
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NumChangeEvent event) {
        // The total is recomputed from the adapter's current rows, so the label follows each edit
        // before confirm is pressed.
        if (event != null) {
            List<RentConfingBean> list = confingAdapter.getRentList();
            calculateTotal(list);
        }
    }

    private void onSaved() {
        // The extra keys "bean", "data" and "applyId" must match the ones written in start.
        Intent intent = getIntent();
        orderBean = (RentAssociatedOrderBean) intent.getSerializableExtra("bean");
        orderList = (List<RentAssociatedOrderBean>) intent.getSerializableExtra("data");
        applyId = intent.getStringExtra("applyId");
    }

    public static void start(Context context, RentAssociatedOrderBean orderBean, List<RentAssociatedOrderBean> orderList, String applyId) {
        Intent intent = new Intent(context, RentReimbursementAddOtherFeeActivity.class);
        intent.putExtra("bean", orderBean);
        // The list is cast to Serializable so it can go into the intent and be read back by
        // getSerializableExtra in onSaved.
        intent.putExtra("data", (Serializable) orderList);
        intent.putExtra("applyId", applyId);
        context.startActivity(intent);
    }

    private void setListeners() {
        arrowImage.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        carMessageLayout.setOnClickListener(this);
    }

    private void fillViews() {
        // With no order bean every label keeps its layout default and confingAdapter stays null.
        if (orderBean != null) {
            RentAssociatedOrderBean.OrderBaseDTOBean baseDTOBean = orderBean.getOrderBaseDTO();
            if (baseDTOBean != null) {
                orderNumText.setText(StringDefaults.orEmpty(baseDTOBean.getOrderSn()));
            }
            timeText.setText(StringDefaults.orEmpty(orderBean.getEndTime()));
            RentAssociatedOrderBean.DriverTaskMode taskMode = orderBean.getDriverTaskMode();
            if(taskMode != null) {
                // The EASY_MODE task mode and a missing task mode both show the applied pick-up
                // and drop-off addresses. Any other mode shows the service start and end
                // addresses.
                if ("EASY_MODE".equals(taskMode.getName())) {
                    startAddressText.setText(StringDefaults.orEmpty(orderBean.getApplyUpAddress()));
                    endAddressText.setText(StringDefaults.orEmpty(orderBean.getApplyDownAddress()));
                } else {
                    startAddressText.setText(StringDefaults.orEmpty(orderBean.getStartServiceAddress()));
                    endAddressText.setText(StringDefaults.orEmpty(orderBean.getEndServiceAddress()));
                }
            } else {
                startAddressText.setText(StringDefaults.orEmpty(orderBean.getApplyUpAddress()));
                endAddressText.setText(StringDefaults.orEmpty(orderBean.getApplyDownAddress()));
            }
            carNumText.setText(StringDefaults.orEmpty(orderBean.getCarNo()));
            // The mileage string is parsed as a double and formatted before the unit text is
            // appended, so a value such as "12.5" gets the same formatting as the "0.00" fallback.
            if (!JsonUtils.isEmpty(orderBean.getTotalMile())) {
                mileageText.setText(CommonUtils.formatDecimal(Double.valueOf(orderBean.getTotalMile())) + getResources().getString(R.string.gonglistr));
            } else {
                mileageText.setText("0.00" + getResources().getString(R.string.gonglistr));
            }
            List<RentShowFeeBean> showFeeBeens = orderBean.getOrderCarFeeList();
            if (showFeeBeens != null && showFeeBeens.size() > 0) {
                ShowFeeAdapter showFeeAdapter = new ShowFeeAdapter(this, showFeeBeens);
                showFeeListView.setAdapter(showFeeAdapter);
                CommonUtils.setListViewHeight(showFeeListView);
                showFeeLayout.setVisibility(View.VISIBLE);
                // The total label starts at the order's car fee alone; calculateTotal later adds
                // the extra fees to it.
                totalCostText.setText(StringDefaults.orEmpty(CommonUtils.formatDecimal(Double.valueOf(orderBean.getOrderCarFee()))));
            } else {
                showFeeLayout.setVisibility(View.GONE);
            }

            List<RentConfingBean> configBeanList = orderBean.getConfingBeanList();
            // The config rows are shared with the adapter, so values typed into it are read later
            // by calculateTotal and submit.
            if (configBeanList != null && configBeanList.size()>0) {
                confingAdapter = new RentConfigAdapter(this, configBeanList);
                addAttrsRecyclerView.setAdapter(confingAdapter);
                inputFeeLayout.setVisibility(View.VISIBLE);
            } else {
                inputFeeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void findViews() {
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        costText = (TextView) findViewById(R.id.tv_cost);
        timeText = (TextView) findViewById(R.id.tv_time);
        startAddressText = (TextView) findViewById(R.id.tv_start_address);
        endAddressText = (TextView) findViewById(R.id.tv_end_address);
        carNumText = (TextView) findViewById(R.id.tv_car_num);
        mileageText = (TextView) findViewById(R.id.tv_mileage);
        // The layout view is cast to ExtendedListView and stored in a ListView field;
        // setListViewHeight sizes it in fillViews.
        showFeeListView = (ExtendedListView) findViewById(R.id.lv_show_fee);
        addAttrsRecyclerView = (RecyclerView) findViewById(R.id.lv_addAttrs);
        totalCostText = (TextView) findViewById(R.id.tv_total_cost);
        sureButton = (MiddleButton) findViewById(R.id.bt_sure);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        carMessageLayout = (LinearLayout) findViewById(R.id.ll_car_message);
        showFeeLayout = (RelativeLayout) findViewById(R.id.rl_show_fee);
        inputFeeLayout = (RelativeLayout) findViewById(R.id.rl_input_fee);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            // The title and back button come from a custom action-bar layout, and
            // DISPLAY_SHOW_CUSTOM makes that layout the one shown.
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView titleTv = (TextView)
                    actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTv.setText(getResources().getString(R.string.reimbursement_add_other_fee));
            Button backBtn = (Button)
                    actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back this way closes the screen without posting an event, so the
                    // caller's list gets no update.
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_sure) {
            submit();
        } else if (id == R.id.ll_car_message || id == R.id.iv_arrow) {
            openCarMessage();
        }
    }

    private void openCarMessage() {
        Intent intent = new Intent(this, RentJiaocheMsgActivity.class);
        intent.putExtra("orderCarId", orderBean.getOrderCarId());
        // The flag tells the detail screen it was opened from reimbursement, and the order car id
        // selects which car it shows.
        intent.putExtra("isReimbursement",true);
        startActivity(intent);
    }

    private void submit() {
        //  更新 orderList 中对应订单的费用
        if (confingAdapter != null && confingAdapter.getRentList() != null) {

            List<RentConfingBean> beanList = confingAdapter.getRentList();
            // An amount and an invoice count must be given together or both left empty. Checking
            // stops at the first row that breaks this, shows a toast naming that item and leaves
            // the screen open. For example, amount "50" with no invoice count asks for the item's
            // bill count, and the reverse asks for the item itself.
            for (int i = 0; i < beanList.size(); i++) {
                RentConfingBean configingBean = beanList.get(i);
                if (JsonUtils.isEmpty(configingBean.getFee()) && !JsonUtils.isEmpty(configingBean.getInvoiceNum())) {
                    showToast(getString(R.string.inputplease) + configingBean.getCnfDesc());
                    return;
                } else if (!JsonUtils.isEmpty(configingBean.getFee()) && JsonUtils.isEmpty(configingBean.getInvoiceNum())) {
                    showToast(getString(R.string.inputplease) + configingBean.getCnfDesc() + getResources().getString(R.string.reimbursement_number_of_bills));
                    return;
                }
            }
            // Fills sumFee and totalFee, which the check below and the copy into the order list
            // depend on.
            calculateTotal(beanList);
            // The order list is updated and the event posted when the extra fees add up to more
            // than zero, or when this order's fees were entered before, so fees cleared to zero
            // reach the caller. Otherwise the screen just closes.
            if (Double.valueOf(sumFee) > 0 || orderBean.isEdit()) {
                // Marking the order edited means a later visit that clears every fee still sends
                // the zero totals back.
                orderBean.setEdit(true);
                for (int i = 0; i < orderList.size(); i++) {
                    // The key used to find the order depends on applyId. With an applyId, orders
                    // are matched by the orderSn of the first entry in their fee list, so every
                    // order in the list needs a non-empty fee list. Without one, they are matched
                    // by the base DTO's orderSn. Either way the orderCarId must match too, so only
                    // this car's entry gets its fees.
                    if (!JsonUtils.isEmpty(applyId)) {
                        String orderSn = orderList.get(i).getOrderCarFeeList().get(0).getOrderSn();
                        if (orderBean.getOrderCarFeeList().get(0).getOrderSn().equals(orderSn) && TextUtils.equals(orderBean.getOrderCarId(), orderList.get(i).getOrderCarId())) {
                            RentAssociatedOrderBean newBean = orderList.get(i);
                            newBean.setConfingBeanList(orderBean.getConfingBeanList());
                            newBean.setEdit(true);
                            // Appending an empty string to the double gives its default text form,
                            // for example "120.0", while sumFee keeps the string form built by
                            // calculateTotal.
                            newBean.setTotalFee(totalFee + "");
                            newBean.setAllFee(sumFee + "");
                        }
                    } else {
                        String orderSn = orderList.get(i).getOrderBaseDTO().getOrderSn();
                        if (orderBean.getOrderBaseDTO().getOrderSn().equals(orderSn) && TextUtils.equals(orderBean.getOrderCarId(), orderList.get(i).getOrderCarId())) {
                            RentAssociatedOrderBean newBean = orderList.get(i);
                            newBean.setConfingBeanList(orderBean.getConfingBeanList());
                            newBean.setEdit(true);
                            newBean.setTotalFee(totalFee + "");
                            newBean.setAllFee(sumFee + "");
                        }
                    }
                }
                // The event carries the whole list rather than the single order, so the receiver
                // gets every order along with this one's new fees.
                RentAddFeeEvent rentAddFeeEvent = new RentAddFeeEvent();
                rentAddFeeEvent.setData(orderList);
                //需要重新配置一下编辑后的价格
                EventBus.getDefault().post(rentAddFeeEvent);
                // The event is posted before finish, so registered subscribers get the updated
                // list as the screen closes.
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    private void calculateTotal(List<RentConfingBean> beanList) {
        // Resetting here makes each call a fresh sum rather than adding to the previous result.
        sumFee = "0.00";
        Double feelDouble = 0d;
        String fee;
        String countFee;
        int num_int;
        //获取编辑框里的费用数
        for (int i = 0; i < beanList.size(); i++) {
            RentConfingBean configingBean = beanList.get(i);
            // A row with no amount counts as "0", so half-filled or empty rows never block the
            // total while the user is still typing.
            if (!JsonUtils.isEmpty(configingBean.getFee())) {
                fee = String.valueOf(configingBean.getFee());
            } else {
                fee = "0";
            }
            if (!JsonUtils.isEmpty(configingBean.getInvoiceNum())) {
                num_int = Integer.valueOf(configingBean.getInvoiceNum());
            } else {
                num_int = 0;
            }
            // Each row's amount goes through FeeCalculator.multiply with the factor "1" and is
            // then added to the sumFee string, so the sum is carried as a string rather than a
            // double.
            countFee = FeeCalculator.multiply(fee, "1");
            sumFee = FeeCalculator.add(sumFee, countFee);
        }

        //加上车费和其他费用
        totalFee = Double.valueOf(sumFee) + Double.valueOf(orderBean.getOrderCarFee());

        // The total label is refreshed on every calculation, including when the total is zero.
        if (totalFee >= 0) {
            totalCostText.setText(CommonUtils.formatDecimal(Double.valueOf(totalFee)));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate so the destroyed activity no longer receives
        // NumChangeEvent posts.
        EventBus.getDefault().unregister(this);
    }
}
