/*
 * Lets a driver finish a task by filling in end-of-task values and submitting them to the
 * order-car end endpoint. The page is opened through launch, which stores a callback statically
 * and passes order identifiers as extras. onCreate reads those extras, binds views, then asks the
 * server for the end-stage field config. That config sets the visibility and required flags that
 * onClick later reads to validate input and build the submit parameters. When the end request
 * succeeds, onResult broadcasts, notifies TaskCallHelper, fires the stored callback and closes the
 * page.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseGovActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.GongwuDriverTaskAddAttrsBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper.TaskAttrHelper;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper.TaskCallHelper;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the click listener for its own views and the RequestCallback for the end-submit
 * request; the config-load request uses a separate anonymous callback instead.
 */
public class DriverTaskEndSubmitActivity extends BaseGovActivity implements View.OnClickListener, RequestTask.RequestCallback {

    private ImageView checkIv;
    private LinearLayout nullView, taskMileLayout, mileageLayout, roadFeeLayout, stopFeeLayout, addOilLayout, picLayout, noteLayout;
    private ContainsEmojiEditText1 remarkEt;
    /**
     * Parsed field config from the load response; it stays null until the load succeeds.
     */
    private List<GongwuDriverTaskAddAttrsBean> TaskAttrs;
    private TextView taskmiles;
    private BigButton submitNow;
    private EditText stopwatchEt, transitFeesEt, parkingFeeEt, addoilfeeEt;
    /**
     * Set only from launch extras in getExtra; id and position go back out in the success
     * broadcast.
     */
    private String id, orderSn, orderCarId;
    private ScrollView showScrollView;
    private View taskMileLine, showMbline, show_road_fee_line_view, show_stop_fee_line_view,
            show_add_oil_line_view;
    /**
     * True when the loaded config is empty; onClick then sends only the base fields and skips
     * every per-field check.
     */
    private boolean taskNull;
    /**
     * Defaults to -1 when the extra is absent; it is only echoed back in the success broadcast.
     */
    private int position;

    private ImageGridManager imageGridManager;
    private NoScrollGridView gridView;

    // "YES"/"NO" flags from the task config: whether each field is shown and whether it must be filled
    private String taskMileVisible = "YES";
    /**
     * The defaults hold until the config loads; a submit before then sends every field and treats
     * none as required.
     */
    private String roadFeeRequired = "NO";
    private String roadFeeVisible = "YES";
    private String parkingFeeRequired = "NO";
    private String parkingFeeVisible = "YES";
    private String stopwatchRequired = "NO";
    private String stopwatchVisible = "YES";
    private String addOilRequired = "NO";
    private String addOilVisible = "YES";
    private String photoRequired = "NO";
    private String photoVisible = "YES";
    private String noteRequired = "NO";
    private String noteVisible = "YES";

    /**
     * Static, so it is shared by every instance: each launch call replaces it, and only the latest
     * one is notified when a task ends.
     */
    private static OrderDetailCallback endCallback;
    /**
     * Stores the callback before starting the activity, so the callback is in place before the new
     * page can submit.
     */
    public static void launch(Context context, int position, String id, String orderSn, String orderCarId, OrderDetailCallback callback) {
        Intent intent = new Intent(context, DriverTaskEndSubmitActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("id", id);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("orderCarId", orderCarId);
        endCallback = callback;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_gov_driver_task_end_submit);

        // The order matters: extras must be read before endTaskLoad uses orderCarId, and views
        // must be bound before the load callback writes to them.
        initActionBar();

        getExtra();

        bindViews();

        endTaskLoad();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(this.getResources().getString(R.string.driver_task_finish_task));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DriverTaskEndSubmitActivity.this.onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Looks up every field row, input and divider that the config later shows or hides, and wires
     * the two clickable views to onClick.
     */
    private void bindViews() {
        showScrollView = (ScrollView) findViewById(R.id.showScrollView);

        nullView = (LinearLayout) findViewById(R.id.showNullView);

        taskMileLayout = (LinearLayout) findViewById(R.id.showTaskMileView);
        taskmiles = (TextView) findViewById(R.id.taskmiles);
        taskMileLine = findViewById(R.id.showTaskMileLineView);
        checkIv = (ImageView) findViewById(R.id.iv_check);
        checkIv.setOnClickListener(this);

        mileageLayout = (LinearLayout) findViewById(R.id.showMbView);
        stopwatchEt = (EditText) findViewById(R.id.stopwatch_et);
        // Limits the meter field to decimal input through the shared helper; the three fee fields
        // below use the same helper with smaller limits.
        stopwatchEt.setFilters(DecimalInputUtils.decimalInputFilters(stopwatchEt, 7, 2));
        showMbline = findViewById(R.id.showMbLineView);

        roadFeeLayout = (LinearLayout) findViewById(R.id.showRoadFeeView);
        transitFeesEt = (EditText) findViewById(R.id.transit_fees);
        transitFeesEt.setFilters(DecimalInputUtils.decimalInputFilters(transitFeesEt, 4, 2));
        show_road_fee_line_view = findViewById(R.id.showRoadFeeLineView);

        stopFeeLayout = (LinearLayout) findViewById(R.id.showStopFeeView);
        parkingFeeEt = (EditText) findViewById(R.id.parking_fee);
        parkingFeeEt.setFilters(DecimalInputUtils.decimalInputFilters(parkingFeeEt, 4, 2));
        show_stop_fee_line_view = findViewById(R.id.showStopFeeLineView);

        addOilLayout = (LinearLayout) findViewById(R.id.showAddOilView);
        addoilfeeEt = (EditText) findViewById(R.id.addoil_fee);
        addoilfeeEt.setFilters(DecimalInputUtils.decimalInputFilters(addoilfeeEt, 4, 2));
        show_add_oil_line_view = findViewById(R.id.showAddOilLineView);

        picLayout = (LinearLayout) findViewById(R.id.showPicView);
        gridView = (NoScrollGridView) findViewById(R.id.picgridview);
        // The grid manager owns photo picking and upload; onClick reads the uploaded paths back
        // from it at submit time.
        imageGridManager = ImageGridManager.newInstance(DriverTaskEndSubmitActivity.this, gridView, 5, R.mipmap.car_easy_photo_add_normal);

        noteLayout = (LinearLayout) findViewById(R.id.showNoteView);
        remarkEt = (ContainsEmojiEditText1) findViewById(R.id.remark);
        // This tip text is always hidden on this page.
        findViewById(R.id.tips_tv).setVisibility(View.GONE);

        submitNow = (BigButton) findViewById(R.id.submit);
        submitNow.setOnClickListener(this);
    }

    private void getExtra() {
        Intent intent = this.getIntent();
        position = intent.getIntExtra("position", -1);
        id = intent.getStringExtra("id");
        orderSn = intent.getStringExtra("orderSn");
        orderCarId = intent.getStringExtra("orderCarId");
    }

    /**
     * Requests the end-stage (BY_END) field config for this order car and applies it to the form.
     */
    private void endTaskLoad() {
        Map<String, String> mapParams = new HashMap<>(12);
        mapParams.put("type", "BY_END");
        mapParams.put("orderCarId", orderCarId);

        // Mode 0 and the null second argument are passed unchanged to RequestTask; the anonymous
        // callback handles the response.
        RequestTask task = new RequestTask(this, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map2) {
                try {
                    // A missing result, message or model key throws NullPointerException and falls
                    // into the catch; any view updates made before that point stay applied.
                    String result = map.get("result").toString();
                    // a missing message is treated as a data error
                    map.get("message").toString();
                    // On a result other than success nothing changes, so the default flags stay in
                    // force.
                    if ("success".equals(result)) {
                        Map<String, Object> values = JsonUtils.jsonToMap(map.get("model").toString());
                        // The cast throws ClassCastException if mile is not a string, and the
                        // catch handles it; an empty value or the literal text null is shown as 0.
                        String kilometer = (String) values.get("mile");
                        if (!TextUtils.isEmpty(kilometer) && !"null".equals(kilometer)) {
                            taskmiles.setText(kilometer + getString(R.string.small_kilometer));
                        } else {
                            taskmiles.setText("0" + getString(R.string.small_kilometer));
                        }

                        String cnfList = values.get("cnfList").toString();
                        TypeToken<List<GongwuDriverTaskAddAttrsBean>> typeToken = new TypeToken<List<GongwuDriverTaskAddAttrsBean>>() {
                        };
                        // Parses the cnfList JSON string into beans, which TaskAttrHelper then
                        // queries by each field's display label.
                        TaskAttrs = JsonUtils.fromJson(cnfList, typeToken);
                        taskNull = TaskAttrHelper.isEmptyConfig(TaskAttrs);
                        // With an empty config the form is hidden and the button is relabelled,
                        // but submitting still sends the base location and order fields.
                        if (taskNull) {
                            showScrollView.setVisibility(View.GONE);
                            nullView.setVisibility(View.VISIBLE);
                            submitNow.setText(R.string.sure);
                        } else {
                            showScrollView.setVisibility(View.VISIBLE);
                            nullView.setVisibility(View.GONE);
                            submitNow.setText(R.string.submitnow);
                        }

                        // Each field follows the same pattern: only an exact NO hides the row and
                        // its divider, while onClick includes a field only on an exact YES, so any
                        // other value shows the row but leaves it out of the request.
                        taskMileVisible = TaskAttrHelper.getVisible(TaskAttrs, getString(R.string.drivertask_taskmile));
                        // The task mileage row has no required flag and no input, so it is never
                        // sent; it only offers the info dialog through the check icon.
                        if ("NO".equals(taskMileVisible)) {
                            taskMileLayout.setVisibility(View.GONE);
                            taskMileLine.setVisibility(View.GONE);
                        } else {
                            taskMileLayout.setVisibility(View.VISIBLE);
                            taskMileLine.setVisibility(View.VISIBLE);
                        }

                        roadFeeRequired = TaskAttrHelper.getRequired(TaskAttrs, getString(R.string.drivertask_roadfee));
                        roadFeeVisible = TaskAttrHelper.getVisible(TaskAttrs, getString(R.string.drivertask_roadfee));
                        if ("NO".equals(roadFeeVisible)) {
                            roadFeeLayout.setVisibility(View.GONE);
                            show_road_fee_line_view.setVisibility(View.GONE);
                        } else {
                            roadFeeLayout.setVisibility(View.VISIBLE);
                            show_road_fee_line_view.setVisibility(View.VISIBLE);
                        }

                        parkingFeeRequired = TaskAttrHelper.getRequired(TaskAttrs, getString(R.string.driver_task_a_parking_fee));
                        parkingFeeVisible = TaskAttrHelper.getVisible(TaskAttrs, getString(R.string.driver_task_a_parking_fee));
                        if ("NO".equals(parkingFeeVisible)) {
                            stopFeeLayout.setVisibility(View.GONE);
                            show_stop_fee_line_view.setVisibility(View.GONE);
                        } else {
                            stopFeeLayout.setVisibility(View.VISIBLE);
                            show_stop_fee_line_view.setVisibility(View.VISIBLE);
                        }

                        stopwatchRequired = TaskAttrHelper.getRequired(TaskAttrs, getString(R.string.carmabiaoshustr));
                        stopwatchVisible = TaskAttrHelper.getVisible(TaskAttrs, getString(R.string.carmabiaoshustr));
                        if ("NO".equals(stopwatchVisible)) {
                            mileageLayout.setVisibility(View.GONE);
                            showMbline.setVisibility(View.GONE);
                        } else {
                            mileageLayout.setVisibility(View.VISIBLE);
                            showMbline.setVisibility(View.VISIBLE);
                        }

                        addOilRequired = TaskAttrHelper.getRequired(TaskAttrs, getString(R.string.drivertask_addoil));
                        addOilVisible = TaskAttrHelper.getVisible(TaskAttrs, getString(R.string.drivertask_addoil));
                        if ("NO".equals(addOilVisible)) {
                            addOilLayout.setVisibility(View.GONE);
                            show_add_oil_line_view.setVisibility(View.GONE);
                        } else {
                            addOilLayout.setVisibility(View.VISIBLE);
                            show_add_oil_line_view.setVisibility(View.VISIBLE);
                        }

                        photoRequired = TaskAttrHelper.getRequired(TaskAttrs, getString(R.string.shangchuantupic));
                        photoVisible = TaskAttrHelper.getVisible(TaskAttrs, getString(R.string.shangchuantupic));
                        // The photo and note rows have no divider views, so only the row itself is
                        // toggled.
                        if ("NO".equals(photoVisible)) {
                            picLayout.setVisibility(View.GONE);
                        } else {
                            picLayout.setVisibility(View.VISIBLE);
                        }

                        noteRequired = TaskAttrHelper.getRequired(TaskAttrs, getString(R.string.driver_task_a_note));
                        noteVisible = TaskAttrHelper.getVisible(TaskAttrs, getString(R.string.driver_task_a_note));
                        if ("NO".equals(noteVisible)) {
                            noteLayout.setVisibility(View.GONE);
                        } else {
                            noteLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or cast failure from the block above ends here, and the flags keep
                    // whatever values they had reached.
                    Log.e("DriverTaskEndSubmitActi", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }

            }
        });

        task.execute(CarEasyApiConstants.findTaskCnfListUrl, mapParams);
    }

    /**
     * The submit button validates visible fields and posts the end request; the check icon opens
     * the mileage explanation dialog.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.submit) {
            if (imageGridManager.isAllUploaded()) {
                CommonUtils.showMessage(DriverTaskEndSubmitActivity.this, getString(R.string.upload_not_finished));
            } else {
                // Joins the uploaded paths with a pipe, so a, b and c become "a|b|c", one path has
                // no separator, and an empty list gives an empty string that fails a required
                // photo check.
                ArrayList<SingleImage> uploadeds = imageGridManager.getUploadedImages();
                StringBuilder sb = new StringBuilder();
                int uploadedSize = uploadeds.size();
                for (int j = 0; j < uploadedSize; j++) {
                    sb.append(uploadeds.get(j).getUploadedPath());
                    if (j < uploadedSize - 1) {
                        sb.append("|");
                    }
                }

                // The base fields are always sent: the order identifiers, the current location and
                // a fixed newVersion of 2.
                Map<String, String> maps = new HashMap<>(15);
                maps.put("orderId", id);
                maps.put("orderSn", orderSn);
                maps.put("orderCarId", orderCarId);
                // Reads the static coordinates on LocationModel at submit time and turns them into
                // strings by concatenating them with an empty string.
                maps.put("endLng", LocationModel.longitude + "");
                maps.put("endLat", LocationModel.latitude + "");
                maps.put("newVersion", "2");
                // Fields are checked in a fixed order: meter, road fee, parking fee, fuel, photo,
                // note. The first required field left blank shows a toast and returns, so no
                // request is sent.
                if (!taskNull) {
                    if ("YES".equals(stopwatchVisible)) {
                        // Input is trimmed before the check, so blank spaces count as empty; an
                        // optional blank field is still sent as an empty string.
                        if ("YES".equals(stopwatchRequired) && TextUtils.isEmpty(stopwatchEt.getText().toString().trim())) {
                            showToast(getString(R.string.edit_oil_stopwatch_un));
                            return;
                        } else {
                            maps.put("nowWatch", stopwatchEt.getText().toString().trim());
                        }
                    }

                    if ("YES".equals(roadFeeVisible)) {
                        if ("YES".equals(roadFeeRequired) && TextUtils.isEmpty(transitFeesEt.getText().toString().trim())) {
                            showToast(getString(R.string.driver_task_a_input_transit_fees));
                            return;
                        } else {
                            maps.put("roadFee", transitFeesEt.getText().toString().trim());
                        }
                    }

                    if ("YES".equals(parkingFeeVisible)) {
                        if ("YES".equals(parkingFeeRequired) && TextUtils.isEmpty(parkingFeeEt.getText().toString().trim())) {
                            showToast(getString(R.string.driver_task_a_input_parking_fee));
                            return;
                        } else {
                            maps.put("stopFee", parkingFeeEt.getText().toString().trim());
                        }
                    }

                    if ("YES".equals(addOilVisible)) {
                        if ("YES".equals(addOilRequired) && TextUtils.isEmpty(addoilfeeEt.getText().toString().trim())) {
                            showToast(getString(R.string.drivertask_inputaddoil));
                            return;
                        } else {
                            maps.put("oilFee", addoilfeeEt.getText().toString().trim());
                        }
                    }

                    if ("YES".equals(photoVisible)) {
                        // Checks the joined path string rather than the image count, and sends it
                        // as nowWatchPic.
                        if ("YES".equals(photoRequired) && TextUtils.isEmpty(sb.toString())) {
                            showToast(getString(R.string.please_upload_image));
                            return;
                        } else {
                            maps.put("nowWatchPic", sb.toString());
                        }
                    }

                    if ("YES".equals(noteVisible)) {
                        if ("YES".equals(noteRequired) && TextUtils.isEmpty(remarkEt.getText().toString().trim())) {
                            showToast(getString(R.string.drivertask_a_input_note));
                            return;
                        } else {
                            maps.put("remark", remarkEt.getText().toString().trim());
                        }
                    }
                }

                // The end request reports back to this activity's onResult.
                RequestTask task = new RequestTask(this, null);
                task.setMode(0);
                task.setCallback(this);
                task.execute(CarEasyApiConstants.doOrderCarEndUrl, maps);
            }
        } else if (i == R.id.iv_check) {
            showTaskMile();
        }
    }

    /**
     * Shows a one-button dialog that explains the task mileage; its OK text only dismisses the
     * dialog.
     */
    private void showTaskMile() {
        View view = View.inflate(DriverTaskEndSubmitActivity.this, R.layout.car_easy_rent_jiaoche_taskmilealert_item, null);
        // The 1f and 0f values are passed unchanged to CommonUtils.showCustomDialog.
        final Dialog dialog = CommonUtils.showCustomDialog(DriverTaskEndSubmitActivity.this, view, 1f, 0f);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.yewulicheng);
        TextPaint tp = title.getPaint();
        tp.setFakeBoldText(true);
        TextView iv_clickOk = (TextView) view.findViewById(R.id.iv_clickOk);
        TextView currentTaskMile = (TextView) view.findViewById(R.id.showcontent);
        currentTaskMile.setText(getString(R.string.yewulichengalert));
        iv_clickOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles the end-submit response. The server message is toasted whatever the result, and only
     * success runs the follow-up steps.
     */
    @Override
    public void onResult(Map<String, Object> map, Map<String, String> map2) {
        try {
            String result = map.get("result").toString();
            // A missing message throws before the toast and lands in the catch, so the user sees
            // the data-error toast instead.
            String message = map.get("message").toString();
            showToast(message);
            if ("success".equals(result)) {
                // Broadcasts the task-end action with the order id and list position so that
                // listeners can update the matching entry.
                Intent intent = new Intent("com.obvoto.careasy.taskend.action");
                intent.putExtra("id", id);
                intent.putExtra("position", position);
                sendBroadcast(intent);
                // finish only schedules the page to close, so the notification and callback below
                // still run in this call.
                this.finish();

                // Notifies the TaskCallHelper singleton first, then the static callback if launch
                // supplied one.
                TaskCallHelper.getInstance().notifyTaskEnd();
                if (endCallback != null) {
                    endCallback.onFinish();
                }
            }
        } catch (Exception e) {
            // Covers missing keys and any exception thrown by the broadcast or the notifications,
            // with the same toast as the load path.
            Log.e("DriverTaskEndSubmitActi", "postFormComplete: ", e);
            showToast(R.string.data_exception);
        }

    }

}
