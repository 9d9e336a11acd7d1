/*
 * Shows a driver's task hub screen. On creation it installs a custom action bar with a back
 * button, binds the task entry views, and shows or hides the diaobo and sidao sections from stored
 * flags. Each time the screen resumes it asks the server for per-category counts and writes them
 * into the "current task" labels. A click on a current or history label opens the matching task
 * list, passing false for current and true for history, through a direct activity start, a static
 * start helper or an ARouter path.
 */
package com.obvoto.careasy.drivertask.tongqin.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity.DiaoboDriverTaskHomePageActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.activity.SiDaoDriverTaskTaskHomePageActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.DriverTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentMyTaskActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.drivertask.R;

import java.util.HashMap;
import java.util.Map;

public class DriverTaskMainActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Only the special, diaobo and sidao "current" labels get their text rewritten with counts by
     * loadTaskCounts; the history and tongQin labels keep the text from the layout.
     */
    private TextView diaoboCurrentTaskView, diaoboHistoryTaskView, specialCurrentTaskView, specialHistoryTaskView, tongQinCurrentTaskView, tongQinHistoryTaskView, sidaoCurrentTaskView, sidaoHistoryTaskView;
    private LinearLayout tongQinLayout, sidaoLayout, diaoboLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews runs, because every findViewById there searches
        // this content view.
        setContentView(R.layout.car_easy_diaobo_alltask);
        onSaved();
        initViews();
    }

    @Override
    protected void onResume() {
        // Counts are fetched on every resume, not only in onCreate, so the numbers refresh when
        // the user comes back from a task list.
        loadTaskCounts();
        super.onResume();
    }

    private void onSaved() {
        // getActionBar returns null when the theme has no action bar; the screen then gets no
        // custom title and no back button.
        final ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            textView.setText(this.getResources().getString(R.string.mytask));
            View view = actionBar.getCustomView().findViewById(R.id.divider);
            view.setVisibility(View.GONE);
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            // The custom back button only calls onBackPressed, so it acts like the system back
            // key.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the standard
            // title and home icon are hidden and only the custom view shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {

        // A missing key yields "", which is not "YES", so by default the sidao section stays
        // hidden.
        String isDriverTour = CommonUtils.getSharedPreferences(DriverTaskMainActivity.this, "user_info_car").getString("isDriverTour", "");

        specialCurrentTaskView = (TextView) findViewById(R.id.tv_specialcurrentTaskNum);
        specialHistoryTaskView = (TextView) findViewById(R.id.tv_specialhistoryTask);
        diaoboCurrentTaskView = (TextView) findViewById(R.id.tv_diaobocurrentTaskNum);
        diaoboHistoryTaskView = (TextView) findViewById(R.id.tv_diaobohistoryTaskNum);
        sidaoCurrentTaskView = (TextView) findViewById(R.id.tv_sidaocurrentTaskNum);
        sidaoHistoryTaskView = (TextView) findViewById(R.id.tv_sidaohistoryTaskNum);
        diaoboLayout = (LinearLayout) findViewById(R.id.showDiaoboView);
        sidaoLayout = (LinearLayout) findViewById(R.id.showSidaoView);

        // The diaobo section shows only when the static companyId is exactly "YES"; null or any
        // other value hides it.
        if ("YES".equals(CarEasyApplication.companyId)) {
            diaoboLayout.setVisibility(View.VISIBLE);
        } else {
            diaoboLayout.setVisibility(View.GONE);
        }

        if ("YES".equals(isDriverTour)) {
            sidaoLayout.setVisibility(View.VISIBLE);
        } else {
            sidaoLayout.setVisibility(View.GONE);
        }

        // All six labels share this activity as their listener, and onClick tells them apart by
        // view id.
        specialCurrentTaskView.setOnClickListener(this);
        diaoboCurrentTaskView.setOnClickListener(this);
        specialHistoryTaskView.setOnClickListener(this);
        diaoboHistoryTaskView.setOnClickListener(this);
        sidaoCurrentTaskView.setOnClickListener(this);
        sidaoHistoryTaskView.setOnClickListener(this);

        // The tongQin views are bound here with listeners, but unlike the other sections this code
        // never changes their visibility.
        tongQinCurrentTaskView = (TextView) findViewById(R.id.tong_qin_current_tv);
        tongQinCurrentTaskView.setOnClickListener(this);
        tongQinHistoryTaskView = (TextView) findViewById(R.id.tong_qin_history_tv);
        tongQinHistoryTaskView.setOnClickListener(this);
        tongQinLayout = (LinearLayout) findViewById(R.id.tongQinView);
    }

    /**
     * 获取待办类型及对应的数目
     */
    private void loadTaskCounts() {
        // The parameter map is empty, so the count request sends no fields of its own.
        final Map<String, Object> mapdata = new HashMap<String, Object>();
        RequestTask taskdetail = new RequestTask(this, null);
        taskdetail.setMode(2);
        taskdetail.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> stringStringMap) {
                try{
                    // A missing "result" or "message" key makes toString throw, and the catch
                    // below turns that into the data_exception toast.
                    String result = map.get("result").toString();
                    String msg = map.get("message").toString();
                    if(!"success".equals(result)){
                        showToast(msg);
                    }else{
                        // All three counts are read before any label is set, so a missing key
                        // throws before any view changes and the labels keep their previous text.
                        final Map<String,Object> data = JsonUtils.jsonToMap(map.get("model").toString());
                        String specialCarTaskCount = data.get("specialCarTaskCount").toString();
                        String allocationTaskCount = data.get("allocationTaskCount").toString();
                        String bizTravelTaskTotalCount = data.get("bizTravelTaskTotalCount").toString();
                        // An empty string, the literal "null" or "0" shows the bare label. Any
                        // other value, such as "3", becomes currenttask + leftbracket + "3" +
                        // rightbracket. The allocation and bizTravel counts below follow the same
                        // rule.
                        if (TextUtils.isEmpty(specialCarTaskCount) || "null".equals(specialCarTaskCount) || "0".equals(specialCarTaskCount)) {
                            specialCurrentTaskView.setText(getString(R.string.currenttask));
                        } else {
                            specialCurrentTaskView.setText(getString(R.string.currenttask) + getResources().getString(R.string.leftbracket)
                                    + specialCarTaskCount + getResources().getString(R.string.rightbracket));
                        }
                        if (TextUtils.isEmpty(allocationTaskCount) || "null".equals(allocationTaskCount) || "0".equals(allocationTaskCount)) {
                            diaoboCurrentTaskView.setText(getString(R.string.currenttask));
                        } else {
                            diaoboCurrentTaskView.setText(getString(R.string.currenttask) + getResources().getString(R.string.leftbracket)
                                    + allocationTaskCount + getResources().getString(R.string.rightbracket));
                        }
                        if (TextUtils.isEmpty(bizTravelTaskTotalCount) || "null".equals(bizTravelTaskTotalCount) || "0".equals(bizTravelTaskTotalCount)) {
                            sidaoCurrentTaskView.setText(getString(R.string.currenttask));
                        } else {
                            sidaoCurrentTaskView.setText(getString(R.string.currenttask) + getResources().getString(R.string.leftbracket)
                                    + bizTravelTaskTotalCount + getResources().getString(R.string.rightbracket));
                        }
                    }
                }catch (Exception e){
                    // Any exception from parsing the model or from updating the views ends here,
                    // and the user sees only a generic message.
                    showToast(R.string.data_exception);
                }
            }
        });
        // Sends mapdata to taskCategoryWithCountUrl; the callback set above handles the reply.
        taskdetail.execute(CarEasyApiConstants.taskCategoryWithCountUrl, mapdata);
    }
    /**
     * Chooses the special task screen by the static modeName. "YES" opens DriverTaskActivity with
     * only the title and history flag. "NO" opens RentMyTaskActivity and also forwards organid,
     * orgnano and areaid from "user_info_car", each "" when absent. Any other value, including
     * null, only shows the net_low_error toast.
     */
    private void openSpecialTasks(boolean isHistoryTask) {
        SharedPreferences sp = CommonUtils.getSharedPreferences(DriverTaskMainActivity.this, "user_info_car");
        if ("YES".equals(CarEasyApplication.modeName)) {
            Intent intent = new Intent(DriverTaskMainActivity.this, DriverTaskActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("titlename", getResources().getString(R.string.diaobo_specialtask));
            bundle.putBoolean("flag", isHistoryTask);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("NO".equals(CarEasyApplication.modeName)) {
            Intent intent = new Intent(DriverTaskMainActivity.this, RentMyTaskActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("titlename", getResources().getString(R.string.diaobo_specialtask));
            bundle.putString("organid", sp.getString("organid", ""));
            bundle.putString("orgnano", sp.getString("orgnano", ""));
            bundle.putString("areaid", sp.getString("areaid", ""));
            bundle.putBoolean("flag", isHistoryTask);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showToast(getString(R.string.net_low_error));
        }
    }
    /**
     * Delegates to the diaobo screen's static start helper with the history flag and the diaobo
     * title.
     */
    private void openDiaoboTasks(boolean isHistoryTask) {
        DiaoboDriverTaskHomePageActivity.start(this, isHistoryTask, getString(R.string.diaobo_diaobotask));

    }
    @Override
    public void onClick(View view) {
        // Each branch returns after starting its screen; an id that matches no branch does
        // nothing.
        final int id = view.getId();
        if(id == R.id.tv_specialcurrentTaskNum){
            //待执行任务
            openSpecialTasks(false);
            return;
        }else if(id == R.id.tv_specialhistoryTask){
            //历史任务
            openSpecialTasks(true);
            return;
        }else if(id == R.id.tv_diaobocurrentTaskNum){
            //待执行任务
            openDiaoboTasks(false);
            return;
        }else if(id == R.id.tv_diaobohistoryTaskNum){
            //历史任务
            openDiaoboTasks(true);
            return;
        }else if(id == R.id.tv_sidaocurrentTaskNum){
            //待执行任务
            SiDaoDriverTaskTaskHomePageActivity.start(this, false, getString(R.string.sidao_drivertask));
            return;
        }else if(id == R.id.tv_sidaohistoryTaskNum){
            //历史任务
            SiDaoDriverTaskTaskHomePageActivity.start(this, true, getString(R.string.sidao_drivertask));
            return;
        }else if(id == R.id.tong_qin_current_tv){
            Bundle b = new Bundle();
            b.putBoolean("flag", false);
            // The tongQin screen is reached by ARouter path rather than by class. The bundle uses
            // the same "flag" key as the other destinations, false here for current tasks.
            ARouter.getInstance().build("/drivertask/CommuteTaskActivity").with(b).navigation(DriverTaskMainActivity.this);
            return;
        }else if(id == R.id.tong_qin_history_tv){
            Bundle b = new Bundle();
            b.putBoolean("flag", true);
            // This is the same route as the current-task branch, with flag true for history.
            ARouter.getInstance().build("/drivertask/CommuteTaskActivity").with(b).navigation(DriverTaskMainActivity.this);
            return;
        }
    }
}
