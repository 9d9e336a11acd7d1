/*
 * Lists the cars of an order. For a finished order, tapping a car whose status is END,
 * WAIT_RETURN_CHECK or RETURN returns that car's carId and list position to the caller as
 * RESULT_OK. onCreate runs its setup steps in a fixed order: the ListView and the intent extras
 * must be ready before the adapter is built, because the adapter receives both the list and the
 * finished flag. The adapter and the click handler share one list instance, so a clicked position
 * indexes the same entry the row shows.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.DriverListAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.DriverMessageBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class NewOrderAllCarActivity extends BaseActivity {

    private ListView listView;
    private TextView actionBarTitle;
    /**
     * Read from the isFinished extra. When false, item taps do nothing.
     */
    private boolean finished;
    /**
     * The same instance is handed to DriverListAdapter, so the extras are added into it rather
     * than replacing it.
     */
    private List<DriverMessageBean> orderCarList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_person_all_car);
        findListView();
        readIntentExtras();
        setupActionBar();
        setupAdapter();
        onSaved();
    }

    private void onSaved() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //完成任务的话
                if (finished) {
                    // Rows whose status JsonUtils.isEmpty reports as empty are ignored.
                    if (JsonUtils.isEmpty(orderCarList.get(position).getOrderCarStatus()))
                        return;
                    if (TextUtils.equals(orderCarList.get(position).getOrderCarStatus(), "END") ||
                            TextUtils.equals(orderCarList.get(position).getOrderCarStatus(), "WAIT_RETURN_CHECK") ||
                            TextUtils.equals(orderCarList.get(position).getOrderCarStatus(), "RETURN")) {
                        Intent intent = new Intent();
                        intent.putExtra("carId", orderCarList.get(position).getCarId());
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

            }
        });
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // With no extras the list stays empty and finished stays false.
        if (bundle != null) {
            finished = bundle.getBoolean("isFinished", false);
            orderCarList.addAll((List<DriverMessageBean>) bundle.getSerializable("orderCarList"));
        }
    }

    private void setupAdapter() {
        DriverListAdapter driverListAdapter = new DriverListAdapter(this, orderCarList, finished);
        listView.setAdapter(driverListAdapter);
    }

    /**
     * Without an action bar the screen keeps no title or back button, and actionBarTitle stays
     * null.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) return;
        actionBar.setCustomView(R.layout.action_bar_back_title);
        actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        actionBarTitle.setText(getResources().getString(R.string.allcar));
        Button btnTitleBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        btnTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Showing only the custom view hides the default title and home elements, so the back
        // button is the only way back in the bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void findListView() {
        listView = (ListView) findViewById(R.id.lv);
    }
}
