/*
 * Lets the signed-in user ask for a custom bus stop. Tapping the place field opens a location
 * search screen, and its result fills the location, latitude and longitude fields. Submitting
 * posts those three fields, together with user details read once from the "user_info_car" shared
 * preferences, to the customization endpoint. A "success" reply opens a dialog. Its left button
 * clears the chosen place so another stop can be requested, and its right button calls finishAll
 * on ActivityCollector, which this activity joins at the start of onCreate.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.ActivityCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * 班车定制页面.
 */
public class BusLineStationCustomizationActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    /**
     * Shows the chosen place name; both onActivityResult and the success dialog's left button
     * write to it.
     */
    private TextView locationView;
    /**
     * These three fields are set only by onActivityResult and reset to "" by the dialog's left
     * button. submitCustomization needs all three to be non-empty.
     */
    private String location;
    private String longitude;
    private String latitude;

    public BusLineStationCustomizationActivity() {
        // Required empty public constructor
    }

    /**
     * No extras are needed, because the user details come from shared preferences.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BusLineStationCustomizationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This registration comes first so the success dialog's finishAll call can reach this
        // activity.
        ActivityCollector.getInstance().addActivity(this);
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        statusBarTinted = false;
        // Android requires window features to be requested before content is added, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_bus_line_customization);
        onSaved();
        initViews();
    }

    /**
     * Makes the status bar transparent with the layout drawn beneath it. It then pushes the top
     * bar down by the status bar height, sets its background and title, and wires the back button.
     */
    private void onSaved() {
        // On API 21 and above, the layout extends under the status bar and the bar itself is
        // painted transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // KitKat has no setStatusBarColor, so the status bar is made translucent and a
            // transparent view of the same height is inserted at index 0 of the decor view.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            //根据资源ID获取响应的尺寸值
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            //添加一个和状态栏一样高的View，并增加到状态栏的位置
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusBarTintView = new View(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            params.gravity = Gravity.TOP;
            statusBarTintView.setLayoutParams(params);
            statusBarTintView.setBackgroundColor(Color.TRANSPARENT);
            decorView.addView(statusBarTintView, 0);
        }

        // The top margin equals the status bar height, which keeps the title bar from sitting
        // under the status bar now that content starts at the top of the screen.
        RelativeLayout topShow = (RelativeLayout) findViewById(R.id.top_show);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ShapeUtils.getStatusBarHeight(BusLineStationCustomizationActivity.this), 0,
                0);
        topShow.setLayoutParams(lp);
        topShow.setBackgroundResource(R.color.transparent);

        TextView actionbarTitle = (TextView) findViewById(R.id.actionbar_title);
        actionbarTitle.setText(getResources().getString(R.string.bus_line_station_customization));
        Button btnTitleBack = (Button) findViewById(R.id.btn_title_back);
        btnTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * These user fields are read once in initViews and sent unchanged with every submission; a
     * missing key gives "".
     */
    private String organId;
    private String userId;
    private String authId;
    private String applyUserRealName;
    private String applyUserPhone;

    private void initViews() {

        locationView = (TextView) findViewById(R.id.input_place);
        locationView.setOnClickListener(this);
        TextView applicantView = (TextView) findViewById(R.id.applicant);
        TextView phoneNoView = (TextView) findViewById(R.id.phone_no);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        //获取用户信息
        SharedPreferences shared = CommonUtils.getSharedPreferences(this, "user_info_car");
        //组织机构id
        organId = shared.getString("organid", "");
        userId = shared.getString("userid", "");
        authId = shared.getString("auth_id", "");
        applyUserRealName = shared.getString("applyUserRealName", "");
        applyUserPhone = shared.getString("applyUserPhone", "");

        // Only the name and phone are shown; the ids are kept for the request alone.
        applicantView.setText(StringDefaults.orDash(applyUserRealName));
        phoneNoView.setText(StringDefaults.orDash(applyUserPhone));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_place) {
            Intent mIntent = new Intent(this, NewSearchLocationActivity.class);
            mIntent.putExtra("upOrDown", "busLocation");

            // The result of the search screen arrives in onActivityResult under request code 9.
            startActivityForResult(mIntent, 9);
        } else if (id == R.id.submit_btn) {
            submitCustomization();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result is accepted, whatever the request or result code; null data keeps
        // the previous choice. A missing extra sets its field to null, and submitCustomization
        // treats null as empty.
        if (null != data) {
            location = data.getStringExtra("location");
            longitude = data.getStringExtra("Lng");
            latitude = data.getStringExtra("Lat");
            locationView.setText(location);
        }
    }

    /**
     * Builds the request only when location, latitude and longitude are all non-empty. For
     * example, a picked place whose result had no "Lat" extra gets the toast instead of a request.
     */
    private void submitCustomization() {
        if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            Map<String, String> params = new HashMap<>();
            params.put("organId", organId);
            params.put("authId", authId);
            params.put("userId", userId);
            params.put("userRealName", applyUserRealName);
            params.put("userPhone", applyUserPhone);
            params.put("customizeSiteName", location);
            params.put("latitude", latitude);
            params.put("longitude", longitude);

            RequestTask requestTask = new RequestTask(BusLineStationCustomizationActivity.this, null);
            requestTask.setMode(0);
            // With the callback set to this activity, the reply arrives in onResult.
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.addLineSiteCustomizeUrl, params);
        } else {
            showToast(R.string.bus_line_station_customization_message_2);
        }
    }

    @Override
    public void onResult(Map<String,Object> result, Map<String, String> headers) {
        try {
            // Only the value "success" opens the dialog, and any other value does nothing. A
            // missing "result" key makes toString throw, and the catch turns that into the
            // data_exception toast.
            if("success".equals(result.get("result").toString())) {
                showSuccessDialog();
            }
        }catch (Exception e) {
            showToast(R.string.data_exception);
        }
    }

    private void showSuccessDialog() {
        View inflate = View.inflate(this, R.layout.car_easy_bus_line_station_customization_dalog, null);
        final Dialog dialog = CommonUtils.createDialog((Context) BusLineStationCustomizationActivity.this, inflate, 1.0f, 0.5f);
        TextView left_btn = (TextView) inflate.findViewById(R.id.left_btn);
        TextView right_btn = (TextView) inflate.findViewById(R.id.right_btn);
        final TextView phone_tv = (TextView) inflate.findViewById(R.id.phone_tv);
        phone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the phone text dials whatever the dialog layout shows, trimmed.
                CommonUtils.callPhone(phone_tv.getText().toString().trim(), (Context)BusLineStationCustomizationActivity.this);
            }
        });
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all three fields forces a new search before the next submit passes the
                // empty check.
                location = "";
                latitude = "";
                longitude = "";
                locationView.setText(location);
                dialog.dismiss();
            }
        });

        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, then finishAll runs on the collector this
                // activity joined in onCreate.
                ActivityCollector.getInstance().finishAll();
            }
        });
    }


}
