/*
 * Runs a one-press dispatch screen: the user picks a car, may pick passengers, types a reason, and
 * submits these to the one-key law-car send endpoint. onCreate sets up the toolbar, then the
 * views, then the data, in that order. initData hands carLayout and carNoText to
 * CarNoSelectViewModel, which loads the cars and later supplies the chosen one, and
 * UseCarPersonUtil fills persons and the person text. submit turns car, people and reason into
 * form fields and posts them with RequestTask. A success finishes the screen and, for a user
 * flagged as a driver in shared preferences, also opens the driver task list; code 200029 shows a
 * confirm dialog, and any other failure shows the server message.
 */
package com.obvoto.careasy.onekeyenforcelaw.gongwu.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskOrderListActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.carselect.CarNoSelectViewModel;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.bean.CarBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/onekey/com.obvoto.careasy.onekeyenforcelaw.gongwu.activity.OneKeyEnforceLawActivity")
public class OneKeyEnforceLawActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RelativeLayout carLayout;
    private AlwaysMarqueeTextView carNoText;
    private ContainsEmojiEditText reasonEditText;
    private AlwaysMarqueeTextView personNoText;
    /**
     * Starts empty and is replaced as a whole by the person-selection callback, so submit sends
     * ycrJson only after someone has been selected.
     */
    private List<UseCarPersonBean> persons = new ArrayList<>();
    /**
     * Keeps the JSON from the last submit that had persons, but it is only put into the form while
     * persons is non-empty.
     */
    private String personJson;//人员信息
    /**
     * Null until initData runs, and created only once there.
     */
    private CarNoSelectViewModel carSelector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base class sees the transparent color if it reads
        // the field during its own onCreate.
        statusBarColor = R.color.transparent;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_one_key_enforce_law);
        getWindow().getDecorView().setBackgroundResource(R.mipmap.car_easy_onepress_usual_bg);
        // initViews must come before initData, because initData passes carLayout and carNoText
        // into CarNoSelectViewModel and would otherwise pass nulls.
        refresh();
        initViews();
        initData();
    }

    /**
     * 初始化actionbar
     */
    private void refresh() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // The toolbar's navigation arrow closes the screen without submitting anything.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        carLayout = (RelativeLayout) findViewById(R.id.car_rl);
        carLayout.setOnClickListener(this);
        carNoText = (AlwaysMarqueeTextView) findViewById(R.id.car_no_tv);
        reasonEditText = (ContainsEmojiEditText) findViewById(R.id.law_et);
        personNoText = (AlwaysMarqueeTextView) findViewById(R.id.person_no_tv);
        BigButton submitBtn = (BigButton) findViewById(R.id.submit_tv);
        submitBtn.setSituation(7);
        submitBtn.setOnClickListener(this);
    }

    /**
     * 初始化车辆
     */
    private void initData() {
        carSelector = new CarNoSelectViewModel(this, carLayout, carNoText);
        carSelector.loadCars();
        // The current persons list is handed in as the starting data; on selection the callback
        // swaps in the returned list and shows userID in the person field.
        UseCarPersonUtil.create().
                attachActivity(this).
                setListData2(persons).
                setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
                    @Override
                    public void onPersonsSelected(List<UseCarPersonBean> realpersons, String userID) {
                        persons = realpersons;
                        personNoText.setText(userID);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.car_rl) {
            if (carSelector != null) {
                carSelector.showPopup();
            }
        } else if (id == R.id.submit_tv) {
            submit();
        }
    }

    /**
     * 提交信息
     */
    private void submit() {
        // The reason is trimmed and sent even when it is empty; only the car is required.
        String reason = reasonEditText.getText().toString().trim();

            CarBean selectedCar = carSelector.getSelectedCar();
            // When no car is selected, nothing is sent and a prompt toast appears instead.
            if (selectedCar == null) {
                CommonUtils.showToast(this, getString(R.string.selectcarnopls));
            } else {
                Map<String, String> map = new HashMap<>();
                try {
                    if (persons.size() > 0) {
                            personJson = com.obvoto.careasy.baselib.library.utils.applycar.CarJsonBuilder.buildUseCarPersonJson(persons);
                    }
                    // carJson is a one-element JSON array holding just the selected car, e.g.
                    // [{"carId":…,"carNo":…,"currentWatch":…}].
                    JSONArray jsonArray = new JSONArray();
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("carId", selectedCar.getCarId());
                    jsonObject.put("carNo", selectedCar.getCarNo());
                    jsonObject.put("currentWatch", selectedCar.getCurrentWatch());
                    jsonArray.put(0, jsonObject);
                    map.put("carJson", jsonArray.toString());
                    if (persons.size() > 0) {
                        map.put("ycrJson", personJson);
                    }
                } catch (JSONException e) {
                    Log.e("OneKeyEnforceLawActivit", "onClick: ", e);
                    return;
                }
                map.put("reason", reason);
                RequestTask task = new RequestTask(this, null);
                task.setRequestType(0);
                // onResult reads result, message and code from the reply. If any key is missing,
                // toString throws NullPointerException, and the catch turns that into the
                // data_exception toast.
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> headerResult) {
                        try {
                            String resultCode = result.get("result").toString();
                            String message = result.get("message").toString();
                            String code = result.get("code").toString();
                            // Only the exact string "success" counts as success; every other value
                            // goes to the failure branch.
                            if ("success".equals(resultCode)) {
                                showToast(OneKeyEnforceLawActivity.this.getResources().getString(R.string.begin_task));
                                SharedPreferences sharedPref = CommonUtils.getSharedPref(OneKeyEnforceLawActivity.this, "user_info_car");
                                // The isdriver entry in user_info_car must equal "YES". A missing
                                // entry reads as "" and skips the task list.
                                if ("YES".equals(sharedPref.getString("isdriver", ""))) {
                                    DriverTaskOrderListActivity.startTaskList((Context) OneKeyEnforceLawActivity.this);
                                }
                                // The screen finishes on every success, whether or not the task
                                // list was opened.
                                finish();
                            } else {
                                // Code 200029 gets a dialog rather than a toast, which gives a
                                // driver the choice to go to the task list.
                                if ("200029".equals(code)) {
                                    showStopDialog(message);
                                } else {
                                    showToast(message);
                                }
                            }

                        } catch (Exception e) {
                            Log.e("OneKeyEnforceLawActivit", "postFormComplete: ", e);
                            showToast(R.string.data_exception);
                        }
                    }
                });
                // Posts the form map to doOneKeyLawCarSendCarUrl; the screen stays open until
                // onResult runs.
                task.execute(CarEasyApiConstants.doOneKeyLawCarSendCarUrl, map);

            }

    }

    /**
     * 显示提示框，确认后司机跳转到任务列表
     *
     * @param message 提示信息
     */
    private void showStopDialog(String message) {
        View contentView = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, contentView, 1, 0.5f);
        TextView contentText = (TextView) contentView.findViewById(R.id.tv_content);
        Button cancleBtn = (Button) contentView.findViewById(R.id.bt_cancle);
        Button sureBtn = (Button) contentView.findViewById(R.id.bt_sure);
        // Only the confirm button is relabelled; the cancel button keeps the text from the layout.
        sureBtn.setText(R.string.to_stop);
        contentText.setText(message);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm dismisses the dialog first and then opens the task list only for users
                // flagged "YES". Unlike the success path, this screen is not finished.
                dialog.dismiss();
                SharedPreferences spf = CommonUtils.getSharedPref(OneKeyEnforceLawActivity.this, "user_info_car");
                String isDriver = spf.getString("isdriver", "");
                if ("YES".equals(isDriver)) {
                    DriverTaskOrderListActivity.startTaskList((Context) OneKeyEnforceLawActivity.this);
                }
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
