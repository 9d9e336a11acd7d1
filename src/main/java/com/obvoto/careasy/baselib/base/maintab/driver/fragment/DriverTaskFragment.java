/*
 * Loads the driver's task counts and task mode from two server requests, then chooses which task
 * screen to embed. The count request sends one of two broadcast actions, depending on whether any
 * count is positive. The mode request stores the task mode in static fields on CarEasyApplication,
 * then calls showTaskFragment. showTaskFragment hides both child fragments and shows either
 * DriverTaskMultiplyFragment or a new DriverTaskSingleFragment inside R.id.car_easy_rent_myorder.
 * Both of those screens read the stored mode, so the mode callback stores it before it picks a
 * screen.
 */
package com.obvoto.careasy.baselib.base.maintab.driver.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class DriverTaskFragment extends BaseFragment {
    /**
     * Opened in onCreateView. The mode callback reads isDriverTour from it, so loadTasks must not
     * run before onCreateView has set it.
     */
    private SharedPreferences preferences;
    /**
     * A value of YES sends the user to the multiply screen, even when companyId is not YES.
     */
    private String driverTour;
    /**
     * Created once and reused by later showTaskFragment calls, whereas singleFragment gets a new
     * instance on every "single" call.
     */
    private DriverTaskMultiplyFragment multiplyFragment;
    private DriverTaskSingleFragment singleFragment;
    private int tabIndex = 0;
    /**
     * Raw count strings from the response, used here only for the show or hide broadcast decision.
     */
    private String specialTaskCount;
    private String allocationTaskCount;
    private String travelTaskCount;

    public DriverTaskFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_main_order_change, container, false);
        preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        // The argument only sets the request mode of the second (mode) request; the count request
        // always uses mode 2.
        loadTasks(0);
        return view;
    }

    public void loadTasks(int requestId) {
        final Map<String, String> params = new HashMap<>();
        // The params map is empty, so the count request sends no form fields.
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> header) {
                try {
                    // A missing result, message, model or count key makes toString throw, and the
                    // catch below drops the whole response without broadcasting or toasting.
                    String result = response.get("result").toString();
                    String message = response.get("message").toString();
                    if ("success".equals(result)) {
                        String modelString = response.get("model").toString();
                        Map<String, Object> model = JsonUtils.jsonToMap(modelString);
                        //任务数量
                        specialTaskCount = model.get("specialCarTaskCount").toString();
                        allocationTaskCount = model.get("allocationTaskCount").toString();
                        travelTaskCount = model.get("bizTravelTaskTotalCount").toString();
                        //有任务时通知显示任务数量，否则通知隐藏
                        if (!JsonUtils.isEmpty(specialTaskCount) && Integer.parseInt(specialTaskCount) > 0 ||
                                !JsonUtils.isEmpty(allocationTaskCount) && Integer.parseInt(allocationTaskCount) > 0 ||
                                !JsonUtils.isEmpty(travelTaskCount) && Integer.parseInt(travelTaskCount) > 0) {
                            Intent intent = new Intent("DRIVERTASKNUM_BROADCAST");
                            // If the fragment is detached when the response arrives, getActivity()
                            // returns null and the resulting exception is swallowed by the catch.
                            getActivity().sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("DRIVERTASKNUM_NOSHOW_BROADCAST");
                            getActivity().sendBroadcast(intent);
                        }
                    } else {
                        // On a non-success result, the server's message is shown instead of any
                        // broadcast.
                        showToast(message);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.taskCategoryWithCountUrl, params);

        final RequestTask requestHead = new RequestTask(getActivity(), null);
        requestHead.setRequestMode(requestId);
        requestHead.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> header) {
                Map<String, Object> model;
                String modelString;
                String showButton;
                String driverTaskMode;
                try {
                    modelString = response.get("model").toString();
                    model = JsonUtils.jsonToMap(modelString);
                    // A missing showButton or driverTaskMode key throws here, before the mode is
                    // stored, so the catch keeps whatever mode CarEasyApplication already held.
                    showButton = model.get("showButton").toString();
                    driverTaskMode = model.get("driverTaskMode").toString();
                    if ("FOUR_STEP_MODE".equals(driverTaskMode)) {//判断是哪一种任务形式
                        CarEasyApplication.defaultMode = "FOUR_STEP_MODE";
                        CarEasyApplication.modeName = "YES";
                    } else if ("THREE_STEP_MODE".equals(driverTaskMode)) {
                        CarEasyApplication.defaultMode = "THREE_STEP_MODE";
                        CarEasyApplication.modeName = "YES";
                    } else {
                        CarEasyApplication.defaultMode = "EASY_MODE";
                        CarEasyApplication.modeName = "NO";
                    }
                    driverTour = preferences.getString("isDriverTour", "");

                    // Either flag equal to YES picks the multiply screen. For example, companyId
                    // "NO" with isDriverTour "" picks single.
                    if ("YES".equals(CarEasyApplication.companyId) || "YES".equals(driverTour)) {
                        showTaskFragment("multiply");
                    } else {
                        showTaskFragment("single");
                    }
                } catch (Exception e) {
                    // The fallback repeats the same screen choice, so a failed or malformed mode
                    // response still shows a task screen.
                    Log.e("MainOrderFragment", "postFormComplete: ", e);
                    driverTour = preferences.getString("isDriverTour", "");

                    if ("YES".equals(CarEasyApplication.companyId) || "YES".equals(driverTour)) {
                        showTaskFragment("multiply");
                    } else {
                        showTaskFragment("single");
                    }
                }

            }
        });
        requestHead.execute(CarEasyApiConstants.showGoBackButtonUrl);
    }


    public void showTaskFragment(String taskType) {
        // Uses the child fragment manager, so the task screens live inside this fragment's
        // container rather than the activity's.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Hiding both first means only the screen chosen below is visible after commit. Any other
        // taskType adds nothing and leaves both hidden.
        hideFragments(ft);
        switch (taskType) {
            case "multiply":
                if (multiplyFragment == null) {
                    multiplyFragment = new DriverTaskMultiplyFragment();
                    ft.add(R.id.car_easy_rent_myorder, multiplyFragment);
                } else {
                    // Detach followed by attach in one transaction tears down and recreates the
                    // fragment's view, so the reused fragment rebuilds its layout. The show call
                    // then reverses the hide above.
                    ft.detach(multiplyFragment);
                    ft.attach(multiplyFragment);
                    ft.show(multiplyFragment);
                }
                break;
            case "single":

                // A fresh instance each time, so its setupViewPager reads the mode just stored.
                // The previous instance is hidden above but not removed from the container.
                singleFragment = new DriverTaskSingleFragment();
                ft.add(R.id.car_easy_rent_myorder, singleFragment);
                break;

        }
        // commitAllowingStateLoss lets the transaction run even when a response arrives after the
        // activity saved its state, at the cost of this change not being restored with it.
        ft.commitAllowingStateLoss();
    }

    /**
     * The null checks skip screens that have not been created yet.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (multiplyFragment != null) {
            ft.hide(multiplyFragment);
        }
        if (singleFragment != null) {
            ft.hide(singleFragment);
        }
    }
}
