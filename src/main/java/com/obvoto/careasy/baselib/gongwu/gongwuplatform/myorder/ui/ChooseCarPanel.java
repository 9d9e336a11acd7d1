/*
 * Drives the car-choosing screen's panel through three states held as strings: 1 for choosing, 2
 * while a countdown runs, and 3 once car information is shown. It does this by holding references
 * to views that the activity passes in through the three bind methods. startCountdown schedules a
 * Timer that posts a message each second to tickHandler, which decrements the stored minutes and
 * seconds and writes them zero-padded into the two countdown views. At 00:00 the handler hides the
 * detail layouts and markers, stops the timer and calls back the activity. The show methods copy
 * text between the bound view groups, so the bind methods must run first, and the cancel dialog is
 * created lazily and kept for reuse.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.GreenTravelChooseCarActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.BatteryAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelCarPositionBean;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绿色出行选车面板
 *
 */

public class ChooseCarPanel {
    /**
     * Starts true, becomes false in startCountdown and goes back to true only when the countdown
     * reaches zero; isIdle exposes it.
     */
    private boolean isStop = true;//判断是否是闲置状态
    private TextView headerView;
    private NoScrollGridView gridView;
    private NoScrollGridView carGrid;
    private NoScrollGridView detailGrid;
    private TextView carTypeView;//车类型
    private ImageView iconView1;
    private TextView labelView1, labelView2, labelView3;
    private ImageView iconView2, iconView3;
    private TextView valueView1, valueView2, valueView3;
    private RelativeLayout infoLayout;
    private BigButton startButton, confirmButton, cancelButton;
    private RelativeLayout bottomLayout, footerLayout;
    private LinearLayout bottomBar;
    private RelativeLayout waitingLayout;
    private LinearLayout listLayout;
    private RelativeLayout hintLayout;
    private TextView typeView, modelView, seatView, timeView;
    private TextView nameView, codeView;
    private ImageView iconView, statusIcon, closeIcon;
    private NoScrollGridView gridView2;
    private TextView priceView;
    private Context context;
    private Timer timer;
    private TimerTask timerTask;
    private CancelReasonDialog cancelDialog;//取消用车弹出框

    private int minutes;//分钟
    private int seconds;//秒

    private TextView titleView, minutesView, secondsView, tipView1, tipView2, tipView3;
    private GreenTravelChooseCarActivity activity;
    /**
     * Indexed in step with positions: entry i is the map marker for positions.get(i), and its
     * alpha shows or hides it.
     */
    private Marker markers[];//地图上车辆的标记
    private List<GreenTravelCarPositionBean> positions = new ArrayList<>();
    /**
     * Index into positions and markers of the car whose marker stays visible during the countdown.
     */
    private int choosePosition = 0;//选择车位置
    private RelativeLayout countdownLayout;
    //1代表选车界面，2代表倒计时中，3代表显示用车信息
    private String state;

    public void setListLayout(LinearLayout layout) {
        this.listLayout = layout;
    }

    /**
     * 初始化选车界面的控件
     */
    public void bindChooseCarViews(GreenTravelChooseCarActivity context, String state, TextView headerView, BigButton startButton, NoScrollGridView gridView, TextView typeView, TextView modelView,
                  ImageView iconView, TextView seatView, NoScrollGridView gridView2, TextView priceView,
                  TextView timeView, BigButton cancelButton, RelativeLayout cancleLayout, LinearLayout bottomBar, TextView tipView1,
                  TextView tipView2, TextView tipView3, ImageView closeView, RelativeLayout footerLayout) {
        // Both fields hold the same activity: context serves resource and adapter calls, and
        // activity receives onCountdownFinished.
        this.context = context;
        this.activity = context;
        this.state = state;
        this.headerView = headerView;
        this.startButton = startButton;
        this.gridView = gridView;
        this.typeView = typeView;
        this.modelView = modelView;
        this.iconView = iconView;
        this.seatView = seatView;
        this.gridView2 = gridView2;
        this.priceView = priceView;
        this.timeView = timeView;
        this.cancelButton = cancelButton;
        this.hintLayout = cancleLayout;
        this.bottomBar = bottomBar;
        this.tipView1 = tipView1;
        this.tipView2 = tipView2;
        this.tipView3 = tipView3;
        this.closeIcon = closeView;
        this.footerLayout = footerLayout;
        startButton.setSituation(4);
    }

    /**
     * 加载取消用车弹出框
     */
    public void showCancelDialog(Context context, String orderId, String gpsDeviceId){
        // The dialog is built and filled only once; later calls reuse it, so the orderId and
        // gpsDeviceId passed on those calls are not applied.
        if (cancelDialog == null){
            cancelDialog = new CancelReasonDialog(context);
            cancelDialog.loadReasons(orderId, gpsDeviceId);
        }
        cancelDialog.show();
    }

    /**
     * 设置车辆信息控件
     */
    public void bindSummaryViews(NoScrollGridView carGrid, TextView carTypeView, ImageView iconView1, TextView labelView1,
                  ImageView iconView2, TextView labelView2, TextView labelView3, ImageView iconView3,
                  TextView valueView1, TextView valueView2, TextView valueView3, RelativeLayout infoLayout) {
        this.carGrid = carGrid;
        this.carTypeView = carTypeView;
        this.iconView1 = iconView1;
        this.labelView1 = labelView1;
        this.iconView2 = iconView2;
        this.labelView2 = labelView2;
        this.labelView3 = labelView3;
        this.iconView3 = iconView3;
        this.valueView1 = valueView1;
        this.valueView2 = valueView2;
        this.valueView3 = valueView3;
        this.infoLayout = infoLayout;
    }

    public void showCarGrid(List<String> mipList) {
        // Marks the panel as showing car information, then copies the name, code and title that
        // showCountdown placed into the summary views; bindTimerViews, bindSummaryViews and
        // showCountdown must therefore come first.
        this.state = "3";
        BatteryAdapter adapter = new BatteryAdapter(context, mipList);
        carGrid.setAdapter(adapter);
        carTypeView.setText(nameView.getText().toString().trim());
        labelView3.setText(codeView.getText().toString().trim());
        labelView2.setText(titleView.getText().toString().trim());
    }

    /**
     * 设置车辆详情和倒计时控件
     */
    public void bindTimerViews(NoScrollGridView detailGrid, TextView nameView, TextView codeView, TextView titleView, TextView minutesView,
                  TextView secondsView, RelativeLayout countdownLayout, RelativeLayout bottomLayout, BigButton confirmButton,
                  RelativeLayout waitingLayout, ImageView statusIcon) {

        this.detailGrid = detailGrid;
        this.nameView = nameView;
        this.codeView = codeView;
        this.titleView = titleView;
        this.minutesView = minutesView;
        this.secondsView = secondsView;
        this.countdownLayout = countdownLayout;
        this.bottomLayout = bottomLayout;
        this.confirmButton = confirmButton;
        this.waitingLayout = waitingLayout;
        this.statusIcon = statusIcon;
    }

    /**
     * 车辆详情初始化
     */
    public void showCountdown(List<String> mipList, int minutes, int seconds) {
        // Fills the detail views from the choose-car views bound in bindChooseCarViews and stores
        // the starting time that tickHandler counts down from.
        BatteryAdapter adapter = new BatteryAdapter(context, mipList);
        detailGrid.setAdapter(adapter);
        nameView.setText(typeView.getText().toString().trim());
        codeView.setText(modelView.getText().toString().trim());
        titleView.setText(seatView.getText().toString().trim());
        this.minutes = minutes;
        this.seconds = seconds;
        // Leaves only the chosen car's marker opaque and skips null positions; markers, set
        // earlier through setMarkers, must hold at least as many entries as positions.
        if (positions != null && positions.size() != 0){
            for (int i=0; i<positions.size(); i++){
                if (positions.get(i) != null){
                    if (i == choosePosition){
                        markers[i].setAlpha(1);
                    }else {
                        markers[i].setAlpha(0);
                    }
                }
            }
        }
    }

    /**
     * 车辆详情倒计时
     */
    public void setTime(int minutes, int seconds) {
        // Only updates the counters; the views change on the next tick.
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public void setMarkers(Marker markerArr[], List<GreenTravelCarPositionBean> positions, int choosePosition) {
        this.markers = markerArr;
        this.positions = positions;
        this.choosePosition = choosePosition;
    }

    //定时器是否已停止
    public boolean isIdle() {
        return isStop;
    }

    public String getState() {
        return state;
    }

    public void reset() {
        // Drops any tick already queued before stopping the timer, so no stale message updates the
        // views after reset; minutes and seconds become -1.
        tickHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        minutes = -1;
        seconds = -1;
    }

    //开始倒计时，每秒更新一次
    public void startCountdown() {
        // Sets state 2 and marks the panel busy. The TimerTask runs on the Timer's own thread, so
        // it only posts a message and leaves view updates to tickHandler.
        state = "2";
        isStop = false;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                tickHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        // Zero delay and a 1000 ms period mean the first decrement happens at once: a start of
        // 15:00 shows 14:59 immediately, then steps once per second.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Built without an explicit Looper, so it handles messages on the thread that created the
     * panel, which is where the text views can be changed.
     */
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // At 00:00 the countdown is finished: restore the choose-car header and state 1, hide
            // the footer, hint, waiting and info layouts and every car marker, stop the timer,
            // then tell the activity.
            if (minutes == 0) {
                if (seconds == 0) {
                    isStop = true;
                    headerView.setText(context.getResources().getString(R.string.green_travel_choose_car));
                    state = "1";
                    footerLayout.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.GONE);
                    waitingLayout.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.GONE);
                    if (positions != null && positions.size() != 0){
                        for (int i=0; i<positions.size(); i++){
                            if (positions.get(i) != null){
                                markers[i].setAlpha(0);
                            }
                        }
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                    if (activity != null) {
                        activity.onCountdownFinished();
                    }
                } else {
                    // Last minute: minutes stays 0 and seconds get a leading zero below 10, so
                    // 0:10 ticks to 00:09.
                    seconds--;
                    if (seconds >= 10) {
                        minutesView.setText("0" + minutes);
                        secondsView.setText("" + seconds);
                    } else {
                        minutesView.setText("0" + minutes);
                        secondsView.setText("0" + seconds);
                    }
                }
            } else {
                // Minute boundary: borrow one minute, so 2:00 becomes 01:59; seconds is then 59
                // and needs no padding.
                if (seconds == 0) {
                    minutes--;
                    seconds = 59;
                    if (minutes >= 10) {
                        minutesView.setText("" + minutes);
                        secondsView.setText("" + seconds);
                    } else {
                        minutesView.setText("0" + minutes);
                        secondsView.setText("" + seconds);
                    }

                } else {
                    // Ordinary step: each part is padded on its own below 10, so 12:10 becomes
                    // 12:09 and 9:45 becomes 09:44.
                    seconds--;
                    if (seconds >= 10) {
                        if (minutes >= 10) {
                            minutesView.setText("" + minutes);
                            secondsView.setText("" + seconds);
                        } else {
                            minutesView.setText("0" + minutes);
                            secondsView.setText("" + seconds);
                        }
                    } else {
                        if (minutes >= 10) {
                            minutesView.setText("" + minutes);
                            secondsView.setText("0" + seconds);
                        } else {
                            minutesView.setText("0" + minutes);
                            secondsView.setText("0" + seconds);
                        }
                    }
                }
            }
        }
    };
}
