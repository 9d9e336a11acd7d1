/*
 * Shows or hides a bar that slides over a header layout, based on a server status request, and
 * records the driver task mode in static fields on CarEasyApplication. init must run first: it
 * binds the views, measures the bar's height after layout and then hides it. requestStatus sends a
 * request whose reply reaches onResult here, which swaps header and bar visibility and sets
 * defaultMode and modeName. A click on the bar's button sends a completion request through its own
 * anonymous callback, which slides the bar away on success. The header and the bar are kept
 * mutually exclusive: whenever the bar is shown the header is GONE, and the header is made visible
 * again whenever the bar hides.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.Map;

/**
 * Serves as the callback only for the status request; the completion request in submitComplete
 * uses a separate anonymous callback, so onResult here never sees completion replies.
 */
public class DriverVersionBackToField implements View.OnClickListener,RequestTask.RequestCallback {

    private Context context;

    private RelativeLayout backLayout;

    private RelativeLayout headLayout;

    /**
     * Height of backLayout in pixels, used as the slide distance. It stays 0 until the runnable
     * posted in init runs, so an animation started before then moves the bar by zero.
     */
    private int layoutHeight;

    private TextView backButton;




    /**
     * 对元素进行初始化
     */
    public void init(Context c, View view){
        context = c;
        backLayout = (RelativeLayout) view.findViewById(R.id.back_to_the_field_relative_layout);
        headLayout = (RelativeLayout) view.findViewById(R.id.car_easy_rent_head_layout);
        backButton = (TextView) view.findViewById(R.id.back_to_the_field);
        // Posting defers the read until after the layout pass, when getMeasuredHeight is non-zero;
        // the bar is set GONE only after that, so it is measured at full size first.
        backLayout.post(new Runnable() {
            @Override
            public void run() {
                layoutHeight = backLayout.getMeasuredHeight();
                backLayout.setVisibility(View.GONE);
            }
        });

        //设置阴影
        ViewCompat.setElevation(backButton, 24);

        backButton.setOnClickListener(this);
    }


    /**
     * 请求后台获取现在的状态还是ui状态
     */
    public void requestStatus(){
        // Both views are assigned only in init, so this stops a request whose reply would touch
        // unbound views.
        if(null==backLayout || null==backButton){
            Log.e("DriverVersionBackToTheF", "requestStatus: 请先初始化内容");
            return;
        }
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setShowType(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.showGoBackButtonUrl);
    }

    /**
     * Returns "YES" after a status reply reporting three- or four-step mode and "NO" after any
     * other mode; before the first reply it is whatever the application field already held.
     */
    public String getShowFlag(){
        return CarEasyApplication.modeName;
    }

    @Override
    public void onClick(View v) {
        //todo 因为只有一个button实际上不需要做id的动态确认
        // 请后台进行实际的修改
        submitComplete();
    }


    /**
     * 请求后台进行状态的更新
     */
    private void submitComplete(){
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setShowType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> info, Map<String, String> header) {
                try {
                    // A reply without "result" throws here; the catch shows the data-exception
                    // toast and leaves the header and bar as they were.
                    String result = info.get("result").toString();
                    if ("success".equals(result)) {
                        // 提醒现在任务结束请收工
                        String message = context.getString(R.string.driver_task_a_do_success);
                        CommonUtils.showToast(context, message);
                        hideBackLayout();
                        // The header is restored on both branches, because onResult hid it when it
                        // showed the bar.
                        headLayout.setVisibility(View.VISIBLE);
                    } else {
                        String msg = info.get("message").toString();
                        CommonUtils.showToast(context, msg);
                        headLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e("DriverVersionBackToTheF", "postFormComplete: ", e);
                    String errStr = context.getString(R.string.data_exception);
                    CommonUtils.showToast(context, errStr);

                }

            }
        });
        requestTask.execute(CarEasyApiConstants.doWaitCheckOrderCarUrl);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onResult(Map<String, Object> info, Map<String, String> header) {
        try {
            // Expects "model" to hold a JSON string with showButton and driverTaskMode. A missing
            // key throws into the catch, but if only driverTaskMode is missing the visibility
            // changes above have already been applied while the mode fields stay unchanged.
            String modelStr = info.get("model").toString();
            Map modelMap = JsonUtils.jsonToMap(modelStr);
            String showButton = modelMap.get("showButton").toString();
            if("true".equals(showButton)){
                headLayout.setVisibility(View.GONE);
                //显示按钮的正确做法
                if(backLayout.getVisibility()!= View.VISIBLE){
                    showBackLayout();
                }
            } else {
                //不显示按钮的正确做法
                headLayout.setVisibility(View.VISIBLE);
                // A visible bar slides up before going GONE; otherwise it is set GONE directly.
                if(backLayout.getVisibility()== View.VISIBLE){
                    hideBackLayout();
                } else {
                    backLayout.setVisibility(View.GONE);
                }
            }

            String outputTaskMode = modelMap.get("driverTaskMode").toString();

            // Only the two step modes map to themselves with modeName "YES"; any other value, for
            // example "EASY" or an empty string, falls back to EASY_MODE with "NO".
            if("FOUR_STEP_MODE".equals(outputTaskMode)){
                CarEasyApplication.defaultMode ="FOUR_STEP_MODE";
                CarEasyApplication.modeName ="YES";
            } else if("THREE_STEP_MODE".equals(outputTaskMode)){
                CarEasyApplication.defaultMode ="THREE_STEP_MODE";
                CarEasyApplication.modeName ="YES";
            } else {
                CarEasyApplication.defaultMode ="EASY_MODE";
                CarEasyApplication.modeName ="NO";
            }
        } catch (Exception e) {
            Log.e("DriverVersionBackToTheF", "postFormComplete: ", e);
            String errStr = context.getString(R.string.data_exception);
            CommonUtils.showToast(context, errStr);

        }
    }

    private void showBackLayout() {
        // Animates from above its resting place down to it; with layoutHeight 120 the bar starts
        // at y offset -120 and reaches 0 after 500 ms. It becomes visible when the animation
        // starts, so it is never shown at the wrong offset.
        ObjectAnimator show = ObjectAnimator.ofFloat(backLayout, "translationY", -layoutHeight, 0);
        show.setDuration(500);
        show.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                backLayout.setVisibility(View.VISIBLE);
            }
        });
        show.start();
    }

    private void hideBackLayout() {
        // Reverse of showBackLayout. Setting VISIBLE at start lets the slide run even if the bar
        // was GONE, and GONE at the end removes it from layout once it is out of view.
        ObjectAnimator hide = ObjectAnimator.ofFloat(backLayout, "translationY", 0, -layoutHeight);
        hide.setDuration(500);
        hide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                backLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                backLayout.setVisibility(View.VISIBLE);
            }
        });
        hide.start();
    }
}
