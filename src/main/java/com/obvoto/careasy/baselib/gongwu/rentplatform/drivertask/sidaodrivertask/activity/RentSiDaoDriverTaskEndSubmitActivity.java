/*
 * Shows the form a driver uses to finish a rental task and sends the end-of-task request. The grid
 * holds up to five photos, and their uploaded paths are joined into one value. That value is
 * posted with the task identifiers, the current location and the typed end reading. Any drawn
 * driver or user signature is also saved to a file. The response comes back through onResult: on
 * success it recycles the signature bitmaps, broadcasts the task id and list position, and closes
 * the screen. Open the screen through start(), because readIntentExtras expects exactly those
 * extra keys.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseRentActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.helper.TaskCallHelper;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.WritePaintView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click handler for every button on the form and as the request callback, so the
 * submit response arrives in onResult.
 */
public class RentSiDaoDriverTaskEndSubmitActivity extends BaseRentActivity implements View.OnClickListener, RequestTask.RequestCallback{


    /**
     * Owns the photo grid, and submitForm reads its uploaded images to build the endWatchImg
     * value.
     */
    private ImageGridManager imageSelector;
    private EditText endWatchInput;
    private TextView handWriteToggle, driverClearButton, userClearButton;
    private LinearLayout handWriteLayout, handWriteSwitchLayout;
    private ScrollView scrollView;
    private WritePaintView1 driverSignView, userSignView;
    /**
     * Filled only when a signature view's flag is true at submit time; onResult recycles both
     * bitmaps after a successful response.
     */
    private Bitmap driverSignBitmap;
    private Bitmap userSignBitmap;

    /**
     * Reset on every submit, either to the absolute path of the saved signature file or to an
     * empty string, so a path from an earlier attempt does not carry over.
     */
    private String driverSignPath;
    private String userSignPath;
    private ContainsEmojiEditText1 remarkInput;

    /**
     * Defaults to -1 when the extra is missing, and is sent back unchanged in the success
     * broadcast.
     */
    private int position;
    private String taskId;
    private String orderSn;
    private String orderCarId;

    /**
     * Starts false and changes only inside the permission-granted callback, so the first granted
     * tap hides the signature layout and sets it to true.
     */
    private boolean handWriteExpanded = false;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, and it
     * is used to defer scrolling until after a layout pass.
     */
    private Handler handler = new Handler();

    private String picLogLabel = "NO";

    /**
     * The key "id" carries taskId, and every key here must match the names read in
     * readIntentExtras.
     */
    public static void start(Context content, int position, String taskId, String orderSn, String orderCarId) {
        Intent intent = new Intent(content, RentSiDaoDriverTaskEndSubmitActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("id", taskId);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("orderCarId", orderCarId);
        content.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_rent_sidaodriver_task_end_submit);
        initActionBar();
        // The extras are read before the views are built, so the identifiers are set before any
        // click can trigger a submit.
        readIntentExtras();
        initViews();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.driver_task_finish_task));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", -1);
        taskId = intent.getStringExtra("id");
        orderSn = intent.getStringExtra("orderSn");
        orderCarId = intent.getStringExtra("orderCarId");
    }

    private void initViews() {
        // Limits the grid to five images and uses the given drawable as the add tile.
        imageSelector = ImageGridManager.newInstance(this, (NoScrollGridView) findViewById(R.id.picgridview), 5, R.drawable.car_easy_photo_add_normal);
        remarkInput = (ContainsEmojiEditText1) findViewById(R.id.remark);
        findViewById(R.id.tips_tv).setVisibility(View.GONE);
        ((BigButton) findViewById(R.id.submit)).setOnClickListener(this);
        handWriteSwitchLayout = (LinearLayout) findViewById(R.id.showHandWriteBySwitch);
        driverClearButton = (TextView) findViewById(R.id.driverClear);
        userClearButton = (TextView) findViewById(R.id.userpersonClear);
        scrollView = (ScrollView) findViewById(R.id.driverScrollView);
        handWriteToggle = (TextView) findViewById(R.id.showhandwrite);
        handWriteLayout = (LinearLayout) findViewById(R.id.showhandwriteLayout);
        driverSignView = (WritePaintView1) findViewById(R.id.driverhand_view);
        userSignView = (WritePaintView1) findViewById(R.id.userpersonhand_view);
        endWatchInput = (EditText) findViewById(R.id.current_stopwatch_number);
        // The input filters come from DecimalInputUtils, called with the limits 7 and 2.
        endWatchInput.setFilters(DecimalInputUtils.decimalInputFilters(endWatchInput, 7, 2));

        handWriteToggle.setOnClickListener(this);
        driverClearButton.setOnClickListener(this);
        userClearButton.setOnClickListener(this);

        // Both branches set the switch layout to GONE, so it stays hidden whatever pendingToken
        // holds.
        if ("YES".equals(CarEasyApplication.pendingToken)){
            handWriteSwitchLayout.setVisibility(View.GONE);

        }else {
            handWriteSwitchLayout.setVisibility(View.GONE);
        }
    }


    private void submitForm() {

            if (imageSelector.isAllUploaded()) {
                CommonUtils.showMessage(this, getString(R.string.upload_not_finished));
            } else {
                // 路径处理
                ArrayList<SingleImage> uploadedImageList = imageSelector.getUploadedImages();
                // Joins the paths with commas and adds none after the last one; for example, paths
                // a, b and c give "a,b,c", and an empty list gives "".
                StringBuilder sb = new StringBuilder();
                int size = uploadedImageList.size();
                for (int i = 0; i < size; i++) {
                    SingleImage singleImage = uploadedImageList.get(i);
                    sb.append(singleImage.getUploadedPath());
                    if (i < (size - 1)) {
                        sb.append(",");
                    }
                }

                // When a view's flag is true, its cached bitmap is written under a fixed name and
                // the file path is kept; when it is false, the path becomes empty.
                if(driverSignView.getFlag()){
                    driverSignBitmap = driverSignView.getCachebBitmap();
                    driverSignPath = BitmapFileUtils.saveBitmap(driverSignBitmap, "driverHandWriteImage").getAbsolutePath();
                }else {
                    driverSignPath = "";
                }
                if(userSignView.getFlag()){
                    userSignBitmap = userSignView.getCachebBitmap();
                    userSignPath = BitmapFileUtils.saveBitmap(userSignBitmap, "userpersonHandWriteImage").getAbsolutePath();
                }else {
                    userSignPath = "";
                }

                // Seven entries are put into this map, which fits inside the initial capacity of
                // 12.
                Map<String, String> params = new HashMap<>(12);
                params.put("orderId", taskId);
                params.put("orderSn", orderSn);
                params.put("orderCarId", orderCarId);
                LogUtils.debug("zkml", "====图片: " + picLogLabel + " pic-->" + sb.toString());
                params.put("endWatchImg", sb.toString());
                // The coordinates are read from LocationModel's static fields at the moment of
                // submit and turned into strings by concatenation.
                params.put("endLng",  "" + LocationModel.longitude);
                params.put("endLat",  "" + LocationModel.latitude);
                // Sends the trimmed text, which may be empty because it is not checked here.
                params.put("endWatch", endWatchInput.getText().toString().trim());

                // The callback is set to this activity, so the server reply is handled by
                // onResult.
                RequestTask requestTask = new RequestTask(this, null);
                requestTask.setDialogMode(0);
                requestTask.setCallback(this);
                requestTask.execute(CarEasyApiConstants.bizTravelDoOrderCarEndUrl, params);
            }


    }

    // 切换签字界面的显示和隐藏
    private void toggleHandWrite() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The toggle runs only in onGranted, after the storage permissions are granted under
        // request code 1; onDenied leaves the layout and the flag as they are.
        PermissionHelper.requestPermissions2(this, 1, perms, new PermissionHelper.PermissionCallback() {

            @Override
            public void onGranted() {
                // Trace: when the flag is true, it is cleared, the layout is shown, the combo icon
                // is set and a scroll is queued; when it is false, it is set, the layout is hidden
                // and the down icon is set.
                if (handWriteExpanded) {
                    handWriteExpanded = false;
                    handWriteLayout.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.car_easy_list_control_combo_normal);
                    // setCompoundDrawables draws with the bounds the drawable already has, so they
                    // are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    handWriteToggle.setCompoundDrawables(null, null, drawable, null);
                    // The scroll is posted so that it runs after the layout that was just made
                    // visible has been measured; otherwise the scroll could stop short of the new
                    // bottom.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    handWriteExpanded = true;
                    handWriteLayout.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.car_easy_list_control_down_normal);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    handWriteToggle.setCompoundDrawables(null, null, drawable, null);
                }
            }

            @Override
            public void onDenied() {

            }
        });

    }

    // 清除司机签字界面
    private void clearDriverSign() {
        driverSignView.clearCanvas();
    }

    // 清除用车人签字界面
    private void clearUserSign() {
        userSignView.clearCanvas();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id across the four listeners registered in initViews.
        int id = v.getId();
        if (id == R.id.submit) {
            submitForm();
        } else if (id == R.id.showhandwrite) { // 切换签字界面显示和隐藏
            toggleHandWrite();
        } else if (id == R.id.driverClear) { // 清除司机签字界面
            clearDriverSign();
        } else if (id == R.id.userpersonClear) { // 清除用车人签字界面
            clearUserSign();
        }
    }

    @Override
    public void onResult(Map<String, Object> response, Map<String, String> headers)
    {

        try {
            // If "result" or "message" is missing, toString throws, and the catch below shows the
            // data-exception toast.
            String result = response.get("result").toString();
            // The server message is shown whether the result is success or not.
            showToast(response.get("message").toString());
            if ("success".equals(result)) {

                BitmapFileUtils.recycle(driverSignBitmap);
                BitmapFileUtils.recycle(userSignBitmap);

                // Listeners for this action get the task id and list position, which lets them
                // update the matching entry.
                Intent intent = new Intent("com.obvoto.careasy.sidaotaskend.action");
                intent.putExtra("id", taskId);
                intent.putExtra("position", position);
                sendBroadcast(intent);

                // The screen is finished first, and then the shared TaskCallHelper instance is
                // cleared.
                finish();
                TaskCallHelper.getInstance().clear();
            }
        } catch (Exception e) {
            Log.e("RentDriverTaskEnd", "postFormComplete: ", e);
            showToast(R.string.data_exception);
        }
    }
}
