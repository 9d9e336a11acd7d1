/*
 * Shows one completed order read from an OrderBean that arrives in the launching Intent. open()
 * stores the bean under "orderBean". onCreate binds the views, reads the bean back from the
 * extras, builds the custom action bar and then fills the views in onSaved. The car and driver
 * lines join every entry of the order's car list, with the denghao string between entries. The
 * state label is always set to the completed text and colour, whatever the bean holds.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.activity;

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
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.OrderBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PersonalOrderPaicheBean;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewVersionPersonOrderDetailActivity extends BaseActivity{
    /**
     * 申请单号
     */
    @BindView(R.id.tv_end_time)
    TextView idNo;
    /**
     * 状态
     */
    @BindView(R.id.ticket_code_tv)
    TextView tvState;

    /**
     * 司机
     */
    @BindView(R.id.tv_factAttendanceNums)
    TextView tvDriver;

    /**
     * 车辆
     */
    @BindView(R.id.carScrollView)
    TextView tvCar;
    /**
     * 预计出行时间
     */
    @BindView(R.id.tv_round_trip)
    TextView tvStartTimeYuyue;

    /**
     * 用车时间
     */
    @BindView(R.id.coststr)
    TextView tvStartTime;

    /**
     * Container for the detail rows; onSaved makes it visible as its last step, after the rows are
     * filled.
     */
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;

    /**
     * Order being shown; stays null when the Intent carries no extras.
     */
    private OrderBean orderBean;
    /**
     * The "orderBean" key must match the one onCreate reads; the bean travels as a Parcelable
     * inside the Intent extras.
     */
    public static void open(Context context, OrderBean orderBean){
        Intent it = new Intent(context, NewVersionPersonOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderBean", orderBean);
        it.putExtras(bundle);
        context.startActivity(it);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_new_version_person_myorder_detail);
        // Binding must follow setContentView so the bound TextViews exist before onSaved writes to
        // them.
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderBean = (OrderBean)bundle.getParcelable("orderBean");
        }
        setupActionBar();
        // Runs after the bean is read and the action bar is set, so the fields have data to show.
        onSaved();
    }

    private void onSaved(){
        // The order number is written only when both the bean and its apply number are present;
        // otherwise idNo keeps its layout text.
        if (orderBean!=null && orderBean.getApplySn() != null){
            String thirdOrderId = orderBean.getApplySn();
            idNo.setText(StringDefaults.orEmpty(thirdOrderId));
        }

        tvState.setText(this.getString(R.string.hascomplete));
        tvState.setTextColor(this.getResources().getColor(R.color.c3));

        // An empty value and the literal text "null" both count as missing and show the nullstr
        // string; any other value goes through DateUtils2.formatDate.
        if(TextUtils.isEmpty(orderBean.getStartTime()) || "null".equals(orderBean.getStartTime())){
            tvStartTimeYuyue.setText(this.getResources().getString(R.string.nullstr));
        }else{
            tvStartTimeYuyue.setText(DateUtils2.formatDate(orderBean.getStartTime()));
        }


        // The use time comes from the first car entry only, while the car and driver lines join
        // all entries. With a null or empty list, the car, driver and use-time views keep their
        // layout text.
        List<PersonalOrderPaicheBean> orderCarList = orderBean.getOrderCarList();
        if (orderCarList != null && orderCarList.size() != 0){
            if(!TextUtils.isEmpty(orderCarList.get(0).getStartTime()) && !"null".equals(orderCarList.get(0).getStartTime())){
                tvStartTime.setText(DateUtils2.formatDate(orderCarList.get(0).getStartTime()));
            }else{
                tvStartTime.setText(this.getResources().getString(R.string.nullstr));
            }


            String carNo = "";
            String driverName = "";
            Map<String, String> driver = new HashMap<String, String>();
            // Example with two entries, car A with a driver name and phone and car B with neither:
            // carNo becomes "A"+denghao+"B", and driverName becomes
            // name+leftbracket+phone+rightbracket+denghao, with nothing added for B.
            for(int i =0;i<orderCarList.size();i++){
                String dispatchUserRealName = orderCarList.get(i).getDispatchUserRealName();
                driver.put(orderCarList.get(i).getDispatchUserId(),dispatchUserRealName);
                // Only the last entry gets no trailing denghao; every earlier entry is followed by
                // one, in both carNo and driverName.
                if(i==orderCarList.size()-1){
                    carNo = carNo+orderCarList.get(i).getCarNo();
                    // The phone decides the form of the entry: name(phone), (phone) alone, name
                    // alone, or nothing. The literal "null" counts as absent, just like an empty
                    // value.
                    if(!TextUtils.isEmpty(orderCarList.get(i).getDriverUserPhone()) && !TextUtils.equals("null",orderCarList.get(i).getDriverUserPhone())){
                        if(!TextUtils.isEmpty(orderCarList.get(i).getDriverUserRealName()) && !TextUtils.equals("null",orderCarList.get(i).getDriverUserRealName())){
                            driverName = driverName+orderCarList.get(i).getDriverUserRealName()+this.getString(R.string.leftbracket)+orderCarList.get(i).getDriverUserPhone()+this.getString(R.string.rightbracket);
                        }else{
                            driverName = driverName+this.getString(R.string.leftbracket)+orderCarList.get(i).getDriverUserPhone()+this.getString(R.string.rightbracket);
                        }
                    }else{
                        if(!TextUtils.isEmpty(orderCarList.get(i).getDriverUserRealName()) && !TextUtils.equals("null",orderCarList.get(i).getDriverUserRealName())){
                            driverName = driverName+orderCarList.get(i).getDriverUserRealName();
                        }else{
                            driverName = driverName+"";
                        }
                    }
                }else{
                    carNo = carNo+orderCarList.get(i).getCarNo()+this.getString(R.string.denghao);
                    if(!TextUtils.isEmpty(orderCarList.get(i).getDriverUserPhone()) && !TextUtils.equals("null",orderCarList.get(i).getDriverUserPhone())){
                        if(!TextUtils.isEmpty(orderCarList.get(i).getDriverUserRealName()) && !TextUtils.equals("null",orderCarList.get(i).getDriverUserRealName())){
                            driverName = driverName+orderCarList.get(i).getDriverUserRealName()+this.getString(R.string.leftbracket)+orderCarList.get(i).getDriverUserPhone()+this.getString(R.string.rightbracket)+this.getString(R.string.denghao);
                        }else{
                            driverName = driverName+this.getString(R.string.leftbracket)+orderCarList.get(i).getDriverUserPhone()+this.getString(R.string.rightbracket)+this.getString(R.string.denghao);
                        }
                    }else{
                        if(!TextUtils.isEmpty(orderCarList.get(i).getDriverUserRealName()) && !TextUtils.equals("null",orderCarList.get(i).getDriverUserRealName())){
                            driverName = driverName+orderCarList.get(i).getDriverUserRealName()+this.getString(R.string.denghao);
                        }else{
                            // An earlier entry with neither name nor phone still adds the
                            // separator, so the driver entries line up with the car numbers.
                            driverName = driverName+this.getString(R.string.denghao);
                        }
                    }
                }
            }

            // The views are overwritten only when the joined text is non-empty. A single entry
            // with no driver data leaves tvDriver unchanged.
            if (!TextUtils.isEmpty(carNo)) {
                tvCar.setText(carNo);
            }
            if (!TextUtils.isEmpty(driverName)) {
                tvDriver.setText(driverName);
            }
        }
        llAll.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the default title with a custom layout, hides its right-hand label, and makes the
     * back button finish the screen. Does nothing when no action bar is present.
     */
    private void setupActionBar(){
        ActionBar actionBar = getActionBar();
        if (null!=actionBar){
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            TextView actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            TextView rightTxt = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTxt.setVisibility(View.GONE);
            actionbar_title.setText(getResources().getString(R.string.orderdetails));
            Button btn_back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Setting only DISPLAY_SHOW_CUSTOM replaces every other display flag, so only the
            // custom view is drawn.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
