/*
 * Lists the cars of an order that the caller passes in. For a finished order, it lets the user
 * pick a car and returns that car's id as the activity result. onCreate reads the extras before
 * building the adapter, because the adapter receives both the car list and the finished flag. A
 * tap produces a result only when the order is finished and the car's status is one of three end
 * states; any other tap does nothing.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.DriverMessageBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter.DriverMessageAdapter;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:租车订单的全部车辆列表
 */
public class RentNewOrderAllCarActivity extends BaseActivity {

    private TextView titleView;
    private ListView listView;
    private List<DriverMessageBean> orderCarList = new ArrayList<>();
    /**
     * Defaults to false, so without an isFinished extra no tap ever returns a result.
     */
    private boolean finished;//是否为已完成订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_person_all_car);
        initViews();
        readIntentData();
        initActionBar();
        setupAdapter();
        onSaved();
    }

    private void onSaved() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //已完成订单中状态为 END / WAIT_RETURN_CHECK / RETURN 的车辆才返回所选结果
                if (finished && !JsonUtils.isEmpty(orderCarList.get(position).getOrderCarStatus())
                        && (TextUtils.equals(orderCarList.get(position).getOrderCarStatus(), "END") || TextUtils.equals(orderCarList.get(position).getOrderCarStatus(), "WAIT_RETURN_CHECK") || TextUtils.equals(orderCarList.get(position).getOrderCarStatus(), "RETURN"))) {
                    // The result carries the tapped car's id and the tapped row position, which is
                    // also the index used to read orderCarList.
                    Intent intent = new Intent();
                    intent.putExtra("carId", orderCarList.get(position).getCarId());
                    intent.putExtra("position", position);
                    // RESULT_OK followed by finish hands the pick back to the starting activity;
                    // for a car in any other status the screen stays open and sets no result.
                    setResult(RESULT_OK, intent);
                    finish();
                }


            }
        });
    }

    private void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            finished = bundle.getBoolean("isFinished", false);
            // When extras exist the orderCarList extra is expected with them; its entries are
            // appended to the list the adapter will show.
            orderCarList.addAll((List<DriverMessageBean>) bundle.getSerializable("orderCarList"));
        }


    }

    private void setupAdapter() {
        // Receives the same list object and the flag as read above, so this has to run after
        // readIntentData.
        DriverMessageAdapter adapter = new DriverMessageAdapter(this, orderCarList, finished);
        listView.setAdapter(adapter);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.allcar));
            Button btn_back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // With DISPLAY_SHOW_CUSTOM as the only option, the bar shows just the custom title
            // layout and hides the default title and home elements.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv);
    }
}
