/*
 * Shows a screen of car figures for green travel. onCreate inflates the detail layout, lets
 * ButterKnife fill the view fields and installs a custom action bar with a title and a back
 * button. onSaved then writes text into the fields and makes the outer layout visible. The order
 * matters, because onSaved dereferences the bound fields and binding needs the inflated layout.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.personalcar.R;

/**
 *Action：绿色出行车辆数据
 */
public class GreenTravelCarDataActivity extends BaseActivity {

    /**
     * ButterKnife assigns these fields from the generated binding class during bind, so they
     * cannot be private and stay null until onCreate has called bind.
     */
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    @BindView(R.id.bus_line_single_end_time_tv)
    TextView tvTotalMile;
    @BindView(R.id.tv_ask_time)
    TextView tvMyMile;
    @BindView(R.id.iv_shape_white)
    TextView tvCurrentElectric;
    @BindView(R.id.chejiano)
    TextView tvTime;
    @BindView(R.id.ll_ask)
    TextView tvCarState;
    @BindView(R.id.tv_question)
    TextView tvCurrentSpeed;
    @BindView(R.id.ticket_code_tv)
    TextView tvState;
    @BindView(R.id.ll_reply)
    TextView tvCurrentTemperature;
    @BindView(R.id.iv_reply_head)
    TextView tvRotateSpeed;
    @BindView(R.id.tv_reply_name)
    TextView tvCurrentLat;
    @BindView(R.id.tv_reply_time)
    TextView tvCurrentLocation;
    @BindView(R.id.tv_answer_time)
    TextView tvMyMileCar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.personalcar.R.layout.car_easy_green_travel_car_data_detail);
        // Must follow setContentView, because the binding looks views up in the inflated content
        // and throws if a required one is absent. It must also precede onSaved, which calls
        // setText on these fields.
        ButterKnife.bind(this);
        initActionBar();
        onSaved();
    }

    /**
     * Every value here is a string literal, so the screen shows the same figures each time it
     * opens.
     */
    private void onSaved() {
        tvTotalMile.setText("5000");
        tvMyMile.setText("100");
        tvCurrentElectric.setText("100");
        tvTime.setText("5h37min");
        tvCarState.setText("运行中");
        tvCurrentSpeed.setText("120");
        tvState.setText("正常");
        tvCurrentTemperature.setText("54");
        tvRotateSpeed.setText("20000");
        tvCurrentLat.setText("N116°41”03’E39”03’");
        tvCurrentLocation.setText("合肥市蜀山区创新合肥市蜀山区创新合肥市蜀山区创新合肥市蜀山区创新");
        tvMyMileCar.setText("100");
        llAll.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化自定义actionBar
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the activity's theme has no action bar, and the screen
        // then gets no title or back button.
        if (actionBar != null) {
            actionBar.setCustomView(com.obvoto.careasy.personalcar.R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.actionbar_title);
            title.setText(getResources().getString(com.obvoto.careasy.personalcar.R.string.green_travel_car_data));
            Button btBack = (Button) actionBar.getCustomView().findViewById(com.obvoto.careasy.personalcar.R.id.btn_title_back);
            // 给自定义的后退按钮添加响应事件
            btBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Replacing all display options with DISPLAY_SHOW_CUSTOM alone hides the default title
            // and home icon, so only the inflated custom view shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}
