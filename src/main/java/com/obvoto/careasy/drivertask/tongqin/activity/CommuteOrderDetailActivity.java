/*
 * Shows the details of one commute driver task, in one of two modes picked by the launching
 * intent: a live station list for a task in progress, or a finished-task summary that can switch
 * between on-time rate and take rate. onCreate reads the extras, builds the views with every
 * action control disabled, then requests the details by task id. The response fills detailsBean
 * and the shared lineShiftTimes list, and bindDetails enables controls and fills the views from
 * them. Clicks on the two rate buttons and the info icon all read the onTimeSelected flag, which
 * refreshRateSection uses to pick which figures to show.
 */
package com.obvoto.careasy.drivertask.tongqin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.drivertask.R;
import com.obvoto.careasy.drivertask.tongqin.adapter.HistoryStationAdapter;
import com.obvoto.careasy.drivertask.tongqin.adapter.StationListAdapter;
import com.obvoto.careasy.drivertask.tongqin.api.DriverTaskUrls;
import com.obvoto.careasy.drivertask.tongqin.bean.LineShiftTimeBean;
import com.obvoto.careasy.drivertask.tongqin.bean.TongqinTaskDetailsBean;
import com.obvoto.careasy.drivertask.tongqin.fragment.OnTimeRateRuleDialog;
import com.obvoto.careasy.drivertask.tongqin.fragment.TakeRateRuleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommuteOrderDetailActivity extends BaseRentActivity implements View.OnClickListener {

    private ImageView carImage;
    private TextView carNoTv, carTypeTv, orderNumTv, lineNameTv, lineShiftTv, dispatchUserNameTv, takeNumTv;
    private ImageView phoneImage;

    private RecyclerView stationRecycler;
    private CardView shiftInfoLayout;

    private TextView onTimeBtn, takeRateBtn;
    private TextView expectTv, realTv, differenceTv;
    private RecyclerView finishedStationRecycler;
    private TextView expectResultTv, realResultTv, differenceResultTv;
    private TextView rateLabelTv;
    private ImageView aboutImage;
    private TextView rateTv;
    private CardView shiftStopInfoLayout;

    private String driverTaskId;
    /**
     * Defaults to true, so a launch without extras opens in in-progress mode.
     */
    private boolean isCurrentTask = true;//进行中 or 已完成

    private StationListAdapter currentTaskAdapter;
    /**
     * The same list instance is handed to whichever adapter is built, then cleared and refilled in
     * place when details arrive, so adapters see the new stations without being rebuilt.
     */
    private List<LineShiftTimeBean> lineShiftTimes = new ArrayList<>();

    private HistoryStationAdapter finishedTaskAdapter;

    /**
     * Stays null until a successful response is parsed; each click handler and bindDetails check
     * it or run only after it is set.
     */
    private TongqinTaskDetailsBean detailsBean;

    /**
     * True shows on-time figures and false shows take-rate figures; it is kept in step with the
     * activated state of the two rate buttons.
     */
    private boolean onTimeSelected = true;

    /**
     * Puts the task id and mode under the keys that readIntentExtras reads back, so the two key
     * strings must stay in step.
     */
    public static void start(Context context, String driverTaskId, boolean isCurrentTask) {
        Intent intent = new Intent(context, CommuteOrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("driver_task_id", driverTaskId);
        bundle.putBoolean("is_current_task", isCurrentTask);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarTinted = false;
        // requestWindowFeature must come before setContentView, or Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drivertask_task_executed_order_detail);
        readIntentExtras();
        initViews();
        loadDetails();
    }

    /**
     * With no extras at all, driverTaskId stays null and the mode stays in progress; with extras
     * but no mode key, getBoolean yields false and the finished layout is used.
     */
    private void readIntentExtras(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            driverTaskId = bundle.getString("driver_task_id");
            isCurrentTask = bundle.getBoolean("is_current_task");
        }
    }

    private void initViews(){
        //title 设计
        RelativeLayout titleLayout = findViewById(R.id.toolbar);
        // Adds the status bar height as a top margin so the toolbar sits below the status bar; the
        // cast needs the toolbar's parent to be a ConstraintLayout.
        if(Build.VERSION.SDK_INT >= 19) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleLayout.getLayoutParams();
            params.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            titleLayout.setLayoutParams(params);
        }
        TextView titleTv = findViewById(R.id.actionbar_title);
        titleTv.setText(getResources().getString(R.string.orderdetails));
        //返回键响应
        Button backBtn = findViewById(R.id.btn_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        carImage = findViewById(R.id.img);
        carNoTv = findViewById(R.id.car_no_tv);
        carTypeTv = findViewById(R.id.car_type_tv);
        orderNumTv = findViewById(R.id.order_num_tv);
        lineNameTv = findViewById(R.id.line_name_tv);
        lineShiftTv = findViewById(R.id.line_shift_tv);
        dispatchUserNameTv = findViewById(R.id.diaodu_name_tv);
        phoneImage = findViewById(R.id.phone_image);
        takeNumTv = findViewById(R.id.take_num_tv);

        //进行中
        stationRecycler = findViewById(R.id.station_recycler);
        shiftInfoLayout = findViewById(R.id.shift_info_layout);

        onTimeBtn = findViewById(R.id.on_time_btn);
        onTimeBtn.setOnClickListener(this);
        takeRateBtn = findViewById(R.id.take_rate_btn);
        takeRateBtn.setOnClickListener(this);
        expectTv = findViewById(R.id.expect_tv);
        realTv = findViewById(R.id.real_tv);
        differenceTv = findViewById(R.id.difference_tv);
        finishedStationRecycler = findViewById(R.id.finished_station_recycler);
        expectResultTv = findViewById(R.id.expect_result_tv);
        realResultTv = findViewById(R.id.real_result_tv);
        differenceResultTv = findViewById(R.id.difference_result_tv);
        rateLabelTv = findViewById(R.id.rate);
        aboutImage = findViewById(R.id.about_image);
        aboutImage.setOnClickListener(this);
        rateTv = findViewById(R.id.rate_tv);
        shiftStopInfoLayout = findViewById(R.id.shift_stop_info_layout);

        // Only one of the two cards is shown, and only the adapter for that mode is created, so
        // the other adapter field stays null and is null-checked later.
        if(isCurrentTask){
            shiftInfoLayout.setVisibility(View.VISIBLE);
            shiftStopInfoLayout.setVisibility(View.GONE);

            currentTaskAdapter = new StationListAdapter(this, lineShiftTimes);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            stationRecycler.setLayoutManager(new LinearLayoutManager(this));
            stationRecycler.setAdapter(currentTaskAdapter);
        } else{
            shiftInfoLayout.setVisibility(View.GONE);
            shiftStopInfoLayout.setVisibility(View.VISIBLE);

            finishedTaskAdapter = new HistoryStationAdapter(this, lineShiftTimes, onTimeSelected);
            finishedStationRecycler.setAdapter(finishedTaskAdapter);
        }

        // All action controls stay disabled until bindDetails has real data, so no click can reach
        // the handlers while detailsBean is null.
        phoneImage.setEnabled(false);
        onTimeBtn.setEnabled(false);
        takeRateBtn.setEnabled(false);
        aboutImage.setEnabled(false);
        phoneImage.setOnClickListener(this);
        onTimeBtn.setOnClickListener(this);
        takeRateBtn.setOnClickListener(this);
        aboutImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dials only once details are loaded and carry a non-empty dispatcher phone number;
        // otherwise the tap does nothing.
        if(v.getId() == R.id.phone_image){
            if(detailsBean != null && !TextUtils.isEmpty(detailsBean.getDispatchUserPhone())){
                CommonUtils.callPhone(StringDefaults.orEmpty(detailsBean.getDispatchUserPhone()), (Context) this);
            }
        } else if(v.getId() == R.id.on_time_btn){
            // The isActivated check makes a tap on the already selected button a no-op, so the
            // section is re-rendered only on a real switch; the two buttons are always set to
            // opposite activated states.
            if (!onTimeBtn.isActivated()) {
                onTimeBtn.setActivated(true);
                takeRateBtn.setActivated(false);
                onTimeSelected = true;
                refreshRateSection(onTimeSelected);
            }
        } else if(v.getId() == R.id.take_rate_btn){
            if (!takeRateBtn.isActivated()) {
                onTimeBtn.setActivated(false);
                takeRateBtn.setActivated(true);
                onTimeSelected = false;
                refreshRateSection(onTimeSelected);
            }
        } else if(v.getId() == R.id.about_image){
            // The info icon opens the rule dialog that matches the rate shown now.
            if(onTimeSelected){
                //准点率
                OnTimeRateRuleDialog.newInstance().show(getFragmentManager(), "");
            } else{
                //搭乘率
                TakeRateRuleDialog.newInstance().show(getFragmentManager(), "");
            }
        }
    }

    /**
     * Called only from the success path of loadDetails, after detailsBean and lineShiftTimes have
     * been updated.
     */
    private void bindDetails(){
        if(detailsBean == null){
            phoneImage.setEnabled(false);
            onTimeBtn.setEnabled(false);
            onTimeBtn.setClickable(false);
            takeRateBtn.setEnabled(false);
            takeRateBtn.setClickable(false);
            aboutImage.setEnabled(false);
        } else{
            String imgUrl = StringDefaults.orEmpty(detailsBean.getImgUrl());
            if(!TextUtils.isEmpty(imgUrl)){
                Glide.with(this)
                        .load(imgUrl.replace("https", "http"))
                        .into(carImage);
            } else{
                // Without an image URL a bundled car icon is shown instead.
                carImage.setImageResource(R.drawable.car_easy_driver_caricon);
            }
            String carNo = StringDefaults.orEmpty(detailsBean.getCarNo());
            String carColor = StringDefaults.orEmpty(detailsBean.getColor());
            // The car text is the color then the plate, split by a space; for example color
            // "White" and plate "A123" give "White A123".
            carNoTv.setText(carColor + " " + carNo);
            carTypeTv.setText(StringDefaults.orDash(detailsBean.getLineBaseName()));
            orderNumTv.setText(getString(R.string.drivertask_sn, StringDefaults.orDash(detailsBean.getLineBaseSn())));
            lineNameTv.setText(StringDefaults.orDash(detailsBean.getLineBaseName()));
            lineShiftTv.setText(StringDefaults.orDash(detailsBean.getLineShiftName()));
            dispatchUserNameTv.setText(StringDefaults.orDash(detailsBean.getDispatchUserName()));
            takeNumTv.setText(StringDefaults.orDash(detailsBean.getPassengerCount()));

            phoneImage.setEnabled(true);

            // In-progress mode only refreshes the station list; the rate toggles stay disabled
            // because their card is hidden.
            if(isCurrentTask){
                if(currentTaskAdapter != null){
                    currentTaskAdapter.setStations(lineShiftTimes);
                }
            } else{
                onTimeBtn.setEnabled(true);
                onTimeBtn.setClickable(true);
                takeRateBtn.setEnabled(true);
                takeRateBtn.setClickable(true);
                aboutImage.setEnabled(true);

                // Finished mode always opens on the on-time view, matching the initial value of
                // onTimeSelected that the next line renders.
                onTimeBtn.setActivated(true);
                takeRateBtn.setActivated(false);

                if(finishedTaskAdapter != null){
                    finishedTaskAdapter.setStations(lineShiftTimes);
                }
                refreshRateSection(onTimeSelected);
            }
        }
    }

    /**
     * Needs detailsBean to be non-null; it is reached only from bindDetails or from the rate
     * buttons, which are enabled only after details load. The parameter shadows the field of the
     * same name, and callers pass the field.
     */
    private void refreshRateSection(boolean onTimeSelected){
        if(onTimeSelected){
            //refresh rate
            rateLabelTv.setText(R.string.drivertask_on_time_rate);
            rateTv.setText(StringDefaults.orDash(detailsBean.getOnTimeRate()));
            expectResultTv.setText(StringDefaults.orDash(detailsBean.getLineDuration()));
            realResultTv.setText(StringDefaults.orDash(detailsBean.getActualTaskDuration()));
            // A null station list counts as 0 stations; the text reads on-time stations over
            // late stations, as the "On time / late" label says.
            int totalStation = detailsBean.getLineShiftTimeAppList() == null ? 0 : detailsBean.getLineShiftTimeAppList().size();
            int difference = detailsBean.getNotOnTimeSite();
            // For example 8 stations with 3 late give "5/3".
            differenceResultTv.setText((totalStation - difference) + "/" + difference);
            expectTv.setText(R.string.drivertask_expect_arrive);
            realTv.setText(R.string.drivertask_real_arrive);
            differenceTv.setText(R.string.drivertask_ontime);
        } else{
            rateLabelTv.setText(R.string.drivertask_take_rate);
            rateTv.setText(StringDefaults.orDash(detailsBean.getAttendanceRate()));
            expectResultTv.setText(getString(R.string.drivertask_person, StringDefaults.orDash(detailsBean.getPassengerCount())));
            realResultTv.setText(getString(R.string.drivertask_person, StringDefaults.orDash(detailsBean.getPassengerNum())));
            differenceResultTv.setText(detailsBean.getTotalPersonBalance() + "");
            expectTv.setText(R.string.drivertask_expect_take);
            realTv.setText(R.string.drivertask_real_take);
            differenceTv.setText(R.string.drivertask_difference);
        }

        // Tells the finished-task list whether its rows should show expected times, which happens
        // only in the on-time view.
        if(finishedTaskAdapter != null){
            finishedTaskAdapter.setShowExpectedTimes(onTimeSelected);
        }
    }

    /**
     * Sends the task id as the only parameter and handles the reply on the callback; it is called
     * once from onCreate.
     */
    private void loadDetails(){
        Map<String, String> params = new HashMap<>();
        params.put("driverTaskId", driverTaskId);
        RequestTask task = new RequestTask(this, null);
        task.setLoadingMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try{
                    // A missing result, model or message key throws here and falls into the catch
                    // below, which shows the generic data error toast.
                    String result = map.get("result").toString();
                    if("success".equals(result)){
                        String model = map.get("model").toString();
                        TongqinTaskDetailsBean detailsBean = JsonUtils.getGson().fromJson(model, TongqinTaskDetailsBean.class);
                        if(detailsBean == null){
                            // Gson can return null for an empty model; throwing sends that case to
                            // the same data error toast.
                            throw new IllegalStateException("detailsBean is null");
                        }
                        CommuteOrderDetailActivity.this.detailsBean = detailsBean;
                        // A null or empty station list in the response leaves lineShiftTimes as it
                        // was, which is empty on first load.
                        if(detailsBean.getLineShiftTimeAppList() != null && !detailsBean.getLineShiftTimeAppList().isEmpty()) {
                            lineShiftTimes.clear();
                            lineShiftTimes.addAll(detailsBean.getLineShiftTimeAppList());
                        }
                        //拿到数据显示出来
                        bindDetails();
                    } else{
                        String error = map.get("message").toString();
                        showToast(error);
                    }
                } catch(Exception e){
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }

            }
        });
        task.execute(DriverTaskUrls.driverTaskInfoUrl, params);
    }
}
