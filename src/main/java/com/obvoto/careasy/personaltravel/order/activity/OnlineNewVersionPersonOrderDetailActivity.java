/*
 * Displays a finished or unpaid order. start() passes the order as a Serializable plus an isPay
 * string. onCreate sets the layout, binds the views through ButterKnife, reads both extras, builds
 * the action bar and fills the views in onSaved. From the bean, onSaved shows the order number, a
 * paid or unpaid state and the booked start time. From the bean's car list it shows the actual
 * start time, the joined plate numbers and the joined driver names. Views whose data is missing
 * either keep their layout text or get the nullstr placeholder.
 */
package com.obvoto.careasy.personaltravel.order.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineOrderBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineSendCarBean;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详细
 */
public class OnlineNewVersionPersonOrderDetailActivity extends BaseActivity {

    //订单bean
    private OnlineOrderBean orderBean;
    //支付状态
    private String isPay;

    /**
     * These fields are package-private because the binding class in the same package assigns them
     * directly.
     */
    @BindView(R.id.tv_end_time)
    TextView idNo;
    @BindView(R.id.ticket_code_tv)
    TextView tvState;
    @BindView(R.id.tv_factAttendanceNums)
    TextView tvDriver;
    @BindView(R.id.carScrollView)
    TextView tvCar;
    @BindView(R.id.tv_round_trip)
    TextView tvStartTimeYuyue;
    @BindView(R.id.coststr)
    TextView tvStartTime;

    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, which looks the views up in it.
        setContentView(com.obvoto.careasy.personalcar.R.layout.car_easy_new_version_person_myorder_detail);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderBean = (OnlineOrderBean) bundle.getSerializable("orderBean");
            // isPay may be absent; below, only the exact value "NO" is treated as unpaid.
            isPay = bundle.getString("isPay");
        }
        initActionBar();
        onSaved();
    }

    /**
     * 显示订单信息
     */
    private void onSaved() {
        // With no order bean the method does nothing at all, so llAll is not made visible.
        if (orderBean != null) {
            if (orderBean.getOrderSn() != null) {
                String orderSn = orderBean.getOrderSn();
                idNo.setText(StringDefaults.orEmpty(orderSn));
            }

            // Only the exact string "NO" shows the unpaid text in color c5; null, empty or any
            // other value shows the completed text in c3.
            if (!JsonUtils.isEmpty(isPay) && TextUtils.equals("NO", isPay)) {
                tvState.setText(getString(com.obvoto.careasy.personalcar.R.string.nopay));
                tvState.setTextColor(getResources().getColor(com.obvoto.careasy.personalcar.R.color.c5));
            } else {
                tvState.setText(getString(com.obvoto.careasy.personalcar.R.string.hascomplete));
                tvState.setTextColor(getResources().getColor(com.obvoto.careasy.personalcar.R.color.c3));
            }

            //开始预约时间
            if (!TextUtils.isEmpty(orderBean.getStartTime()) && !"null".equals(orderBean.getStartTime())) {
                tvStartTimeYuyue.setText(DateUtils2.formatDate(orderBean.getStartTime()));
            } else {
                tvStartTimeYuyue.setText(getResources().getString(com.obvoto.careasy.personalcar.R.string.nullstr));
            }

            //实际开始时间
            List<OnlineSendCarBean> listcar=orderBean.getOrderCarList();
            // The actual start time comes from the first car only; with a null or empty list, the
            // start time, car and driver views are left as they are.
            if(listcar!=null&&listcar.size()!=0){
                if(!TextUtils.isEmpty(listcar.get(0).getStartTime())&&!"null".equals(listcar.get(0).getStartTime())){
                    tvStartTime.setText(DateUtils2.formatDate(listcar.get(0).getStartTime()));
                }else{
                    tvStartTime.setText(getResources().getString(com.obvoto.careasy.personalcar.R.string.nullstr));
                }
                String carNo="";
                String carUserPhone="";
                Map<String,String> driverMap=new HashMap<String, String>();
                // Builds two strings joined by the denghao separator, with no separator after the
                // last entry. Example: cars A and B with driver names X and empty give carNo as A,
                // separator, B. carUserPhone becomes X followed by the separator, since the last,
                // empty name adds nothing.
                for(int i=0;i<listcar.size();i++){
                    String driverName=listcar.get(i).getDriverUserRealName();
                    driverMap.put(listcar.get(i).getDriverUserId(),driverName);
                    if(i==listcar.size()-1){
                        // A null plate number is appended as the text null by string
                        // concatenation.
                        carNo+=listcar.get(i).getCarNo();
                        // carUserPhone only ever receives driver names: the phone test chooses
                        // between two branches that append the same text.
                        if(!TextUtils.isEmpty(listcar.get(i).getDriverUserPhone())&& !TextUtils.equals("null",listcar.get(i).getDriverUserPhone())){
                            if(!TextUtils.isEmpty(listcar.get(i).getDriverUserRealName())&& !TextUtils.equals("null",listcar.get(i).getDriverUserRealName())){
                                carUserPhone+=listcar.get(i).getDriverUserRealName();
                            }else{
                                carUserPhone+="";
                            }
                        }else{
                            if(!TextUtils.isEmpty(listcar.get(i).getDriverUserRealName())&& !TextUtils.equals("null",listcar.get(i).getDriverUserRealName())){
                                carUserPhone+=listcar.get(i).getDriverUserRealName();
                            }else{
                                carUserPhone+="";
                            }
                        }
                    }else {
                        carNo+=listcar.get(i).getCarNo()+getString(com.obvoto.careasy.personalcar.R.string.denghao);
                        if(!TextUtils.isEmpty(listcar.get(i).getDriverUserPhone())&& !TextUtils.equals("null",listcar.get(i).getDriverUserPhone())){
                            if(!TextUtils.isEmpty(listcar.get(i).getDriverUserRealName())&& !TextUtils.equals("null",listcar.get(i).getDriverUserRealName())){
                                carUserPhone+=listcar.get(i).getDriverUserRealName()+getString(com.obvoto.careasy.personalcar.R.string.denghao);
                            }else{
                                carUserPhone+=getString(com.obvoto.careasy.personalcar.R.string.denghao);
                            }
                        }else{
                            if(!TextUtils.isEmpty(listcar.get(i).getDriverUserRealName())&& !TextUtils.equals("null",listcar.get(i).getDriverUserRealName())){
                                carUserPhone+=listcar.get(i).getDriverUserRealName()+getString(com.obvoto.careasy.personalcar.R.string.denghao);
                            }else{
                                carUserPhone+=getString(com.obvoto.careasy.personalcar.R.string.denghao);
                            }
                        }
                    }
                }
                // An empty result keeps the layout's own text; for example, a single car without a
                // driver name leaves tvDriver unchanged.
                if(!TextUtils.isEmpty(carNo)){
                    tvCar.setText(carNo);
                }
                if(!TextUtils.isEmpty(carUserPhone)){
                    tvDriver.setText(carUserPhone);
                }
            }
            // Shown once filling is done, whether or not the car list had entries.
            llAll.setVisibility(View.VISIBLE);
        }
    }

    public static void start(Context context, OnlineOrderBean orderBean,String isPay) {
        // orderBean travels as a Serializable and isPay as a string, and onCreate reads them back
        // under the same keys.
        Intent intent = new Intent(context, OnlineNewVersionPersonOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderBean", orderBean);
        bundle.putString("isPay", isPay);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //设置自定义的标题栏
    private void initActionBar() {
        // Uses the order-title variant of the action bar and hides its right-hand title; without
        // an action bar nothing is set up.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(com.obvoto.careasy.personalcar.R.layout.action_bar_back_new_order_title);
            //标题
            TextView title = (TextView) actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.actionbar_title);
            TextView title_right = (TextView) actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.acitionbar_right_title);
            title_right.setVisibility(View.GONE);
            title.setText(getResources().getString(com.obvoto.careasy.personalcar.R.string.orderdetails));

            Button backBtn = (Button) actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        }
    }
}
