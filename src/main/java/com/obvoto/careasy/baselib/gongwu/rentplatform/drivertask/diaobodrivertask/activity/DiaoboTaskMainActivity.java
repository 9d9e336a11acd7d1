/*
 * Hub screen listing current and history entries for four kinds of driver task, each opening the
 * matching task screen. initViews binds the entries and shows or hides three of the sections based
 * on "YES" flags from the application object and the user_info_car preferences; the special-car
 * entries get no visibility toggle here. On every resume, one count request refreshes the
 * current-task labels. onClick routes each entry to its screen, passing false for a current entry
 * and true for a history entry.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity;

import android.app.ActionBar;
import android.content.Context;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.activity.SiDaoDriverTaskTaskHomePageActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.DriverTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentMyTaskActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class DiaoboTaskMainActivity extends BaseRentActivity implements View.OnClickListener{
    private TextView specialCurrentTaskView;    //专车当前任务
    private TextView specialHistoryView;    //专车任务历史
    private TextView diaoboCurrentTaskView; //调拨当前任务
    private TextView diaoboHistoryView; //调拨历史任务
    private TextView sidaoCurrentTaskView;  //四道当前任务
    private TextView sidaoHistoryView;  //四道历史任务
    private LinearLayout diaoboLayout;
    private LinearLayout sidaoLayout;
    private TextView tongQinCurrentView;
    private TextView tongQinHistoryView;
    private LinearLayout tongQinLayout;

    /**
     * The titlename extra set here is not read by this screen's action bar, which always shows
     * R.string.mytask.
     */
    public static void start(Context context, String title){
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(context, "user_info_car");
        String organId = sharedPreferences.getString("organid", "");
        String orgNo = sharedPreferences.getString("orgnano", "");
        String areaId = sharedPreferences.getString("areaid", "");
        Intent intent = new Intent(context,DiaoboTaskMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("titlename",title);
        bundle.putString("organid",organId);
        bundle.putString("orgnano",orgNo);
        bundle.putString("areaid",areaId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_diaobo_alltask);

        initActionBar();
        initViews();
    }

    @Override
    protected void onResume() {
        // Because this runs on every resume, and before super.onResume, the labels are refetched
        // each time the screen returns to the foreground, not only on first creation.
        loadTaskCounts();
        super.onResume();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView titleTV = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleTV.setText(getResources().getString(R.string.mytask));

            View divider = actionBar.getCustomView().findViewById(R.id.divider);
            divider.setVisibility(View.GONE);

            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        // Missing preference keys read as empty strings, and any value other than exactly "YES"
        // hides the matching section.
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(DiaoboTaskMainActivity.this, "user_info_car");
        String isDriverTour = sharedPreferences.getString("isDriverTour", "");
        String showCommuterBusSwitch = sharedPreferences.getString("showCommuterBusSwitch", "");

        specialCurrentTaskView = (TextView) findViewById(R.id.tv_specialcurrentTaskNum);
        specialHistoryView = (TextView) findViewById(R.id.tv_specialhistoryTask);
        diaoboCurrentTaskView = (TextView) findViewById(R.id.tv_diaobocurrentTaskNum);
        diaoboHistoryView = (TextView) findViewById(R.id.tv_diaobohistoryTaskNum);
        sidaoCurrentTaskView = (TextView) findViewById(R.id.tv_sidaocurrentTaskNum);
        sidaoHistoryView = (TextView) findViewById(R.id.tv_sidaohistoryTaskNum);
        diaoboLayout = (LinearLayout) findViewById(R.id.showDiaoboView);
        sidaoLayout = (LinearLayout) findViewById(R.id.showSidaoView);
        // The Diaobo section depends on CarEasyApplication.companyId holding "YES", not on a
        // preference like the two toggles below.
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
        // The activity itself handles all eight entry clicks through onClick.
        specialCurrentTaskView.setOnClickListener(this);
        diaoboCurrentTaskView.setOnClickListener(this);
        specialHistoryView.setOnClickListener(this);
        diaoboHistoryView.setOnClickListener(this);
        sidaoCurrentTaskView.setOnClickListener(this);
        sidaoHistoryView.setOnClickListener(this);
        tongQinCurrentView = (TextView) findViewById(R.id.tong_qin_current_tv);
        tongQinCurrentView.setOnClickListener(this);
        tongQinHistoryView = (TextView) findViewById(R.id.tong_qin_history_tv);
        tongQinHistoryView.setOnClickListener(this);
        tongQinLayout = (LinearLayout) findViewById(R.id.tongQinView);
        if("YES".equals(showCommuterBusSwitch)){
            tongQinLayout.setVisibility(View.VISIBLE);
        } else {
            tongQinLayout.setVisibility(View.GONE);
        }
    }

    private void loadTaskCounts(){
        // An empty parameter map is sent, so this screen adds no arguments to the count request.
        Map<String,String> map = new HashMap<>();
        RequestTask requestTask = new RequestTask(DiaoboTaskMainActivity.this, null);
        requestTask.setRequestType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> msg) {
                try {
                    // A missing "result" or "message" key makes toString throw, and the catch
                    // below turns that into the data_exception toast instead of a crash.
                    String state = result.get("result").toString();
                    String errStr = result.get("message").toString();
                    if("success".equals(state)){
                        // The model arrives as a JSON string and is parsed into a map. The first
                        // three counts use toString, so if any of them is missing the code lands
                        // in the catch. All four reads happen before any label is set, so in that
                        // case no label changes.
                        Map<String,Object> stringObjectMap = JsonUtils.jsonToMap(result.get("model").toString());
                        String specialCarTaskCount = stringObjectMap.get("specialCarTaskCount").toString();//专车
                        String allocationTaskCount = stringObjectMap.get("allocationTaskCount").toString();//调拨
                        String bizTravelTaskTotalCount = stringObjectMap.get("bizTravelTaskTotalCount").toString();//四道
                        // Unlike the three above, this value is cast rather than converted. An
                        // absent key gives null, which TextUtils.isEmpty treats as empty, so the
                        // plain label is shown. A non-string value throws and reaches the catch.
                        String busTaskCount = (String) stringObjectMap.get("busTaskCount");//通勤
                        // A label shows the count only when it is non-empty, not the text "null"
                        // and not "0". For example, "3" yields currenttask + leftbracket + "3" +
                        // rightbracket, while "0" yields just currenttask.
                        if(!TextUtils.isEmpty(specialCarTaskCount) && !"null".equals(specialCarTaskCount) && !"0".equals(specialCarTaskCount)){
                            specialCurrentTaskView.setText(getString(R.string.currenttask) + getResources().getString(R.string.leftbracket) + specialCarTaskCount + getResources().getString(R.string.rightbracket));
                        }else{
                            specialCurrentTaskView.setText(getString(R.string.currenttask));
                        }
                        if(!TextUtils.isEmpty(allocationTaskCount) && !"null".equals(allocationTaskCount) && !"0".equals(allocationTaskCount)){
                            diaoboCurrentTaskView.setText(getString(R.string.currenttask) + getResources().getString(R.string.leftbracket) + allocationTaskCount + getResources().getString(R.string.rightbracket));
                        }else{
                            diaoboCurrentTaskView.setText(getString(R.string.currenttask));
                        }
                        if(!TextUtils.isEmpty(bizTravelTaskTotalCount) && !"null".equals(bizTravelTaskTotalCount) && !"0".equals(bizTravelTaskTotalCount)){
                            sidaoCurrentTaskView.setText(getString(R.string.currenttask) + getResources().getString(R.string.leftbracket) + bizTravelTaskTotalCount + getResources().getString(R.string.rightbracket));
                        }else{
                            sidaoCurrentTaskView.setText(getString(R.string.currenttask));
                        }
                        if(!TextUtils.isEmpty(busTaskCount) && !"null".equals(busTaskCount) && !"0".equals(busTaskCount)){
                            tongQinCurrentView.setText(getString(R.string.currenttask) + getResources().getString(R.string.leftbracket) + busTaskCount + getResources().getString(R.string.rightbracket));
                        } else {
                            tongQinCurrentView.setText(getString(R.string.currenttask));
                        }
                    }else {
                        // A non-success result shows the server's message text as it is.
                        showToast(errStr);
                    }
                } catch (Exception e) {
                    // Any exception while reading or parsing the response, including a null model,
                    // shows the generic toast and leaves the labels as they were.
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.taskCategoryWithCountUrl,map);
    }

    private void openSpecialTask(boolean isopentHistory){
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(DiaoboTaskMainActivity.this, "user_info_car");

        // modeName picks the screen. "YES" opens DriverTaskActivity with only the title and flag.
        // "NO" opens RentMyTaskActivity with the organisation and area values added. Any other
        // value, including null, shows the net_low_error toast and opens nothing.
        if ("YES".equals(CarEasyApplication.modeName)) {
            Intent intent = new Intent(DiaoboTaskMainActivity.this, DriverTaskActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("titlename",getResources().getString(R.string.diaobo_specialtask));
            bundle.putBoolean("flag",isopentHistory);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("NO".equals(CarEasyApplication.modeName)) {
            Intent intent = new Intent(DiaoboTaskMainActivity.this, RentMyTaskActivity.class);
            Bundle bundle = new Bundle();
            String organid = sharedPreferences.getString("organid", "");
            String orgnano = sharedPreferences.getString("orgnano", "");
            String areaid = sharedPreferences.getString("areaid", "");
            bundle.putString("titlename",getResources().getString(R.string.diaobo_specialtask));
            bundle.putString("organid",organid);
            bundle.putString("orgnano",orgnano);
            bundle.putString("areaid",areaid);
            bundle.putBoolean("flag",isopentHistory);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showToast(getString(R.string.net_low_error));
        }
    }

    private void openDiaoboTask(boolean isopentHistory){
        // The history flag becomes the pager screen's opening tab: false opens current tasks, true
        // opens history.
        DiaoboDriverTaskHomePageActivity.start(DiaoboTaskMainActivity.this,isopentHistory,getString(R.string.diaobo_diaobotask));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The current and history entries in each pair differ only in the
        // flag passed along: false for current, true for history.
        int vId = v.getId();
        if(vId == R.id.tv_specialcurrentTaskNum){
            openSpecialTask(false);
        }else if(vId == R.id.tv_specialhistoryTask){
            openSpecialTask(true);
        }else if(vId == R.id.tv_diaobocurrentTaskNum){
            openDiaoboTask(false);
        }else if(vId == R.id.tv_diaobohistoryTaskNum){
            openDiaoboTask(true);
        }else if(vId == R.id.tv_sidaocurrentTaskNum){
            SiDaoDriverTaskTaskHomePageActivity.start(DiaoboTaskMainActivity.this,false,getString(R.string.sidao_drivertask));
        }else if(vId == R.id.tv_sidaohistoryTaskNum){
            SiDaoDriverTaskTaskHomePageActivity.start(this, true, getString(R.string.sidao_drivertask));
        } else if (vId == R.id.tong_qin_current_tv) {
            // The commute task screen is reached by an ARouter path rather than a class reference,
            // carrying the same "flag" extra as the other task screens.
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", false);
            ARouter.getInstance().build("/drivertask/CommuteTaskActivity").with(bundle).navigation(this);
        } else if (vId == R.id.tong_qin_history_tv) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("flag", true);
            ARouter.getInstance().build("/drivertask/CommuteTaskActivity").with(bundle).navigation(this);
        }
    }
}
