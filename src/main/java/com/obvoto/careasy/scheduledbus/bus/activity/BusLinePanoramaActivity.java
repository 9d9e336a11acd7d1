/*
 * Shows a street-level panorama of a stop with Baidu's PanoramaView. Latitude, longitude and
 * station name arrive as string extras through start, and the name becomes the title when it is
 * present. On API 23 and above, four permissions are checked, and the panorama is built only when
 * all are granted, either at once or after the permission callback. Below API 23 it is built
 * immediately. Coordinates that are missing or empty fall back to the current position stored in
 * LocationModel. The lifecycle methods reach the view only after it exists, because it stays null
 * until setup runs.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.model.LocationModel;
import com.obvoto.careasy.scheduledbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 停靠站全景图
 */
public class BusLinePanoramaActivity extends BaseActivity {

    private PanoramaView panoramaView;
    private String longitude;
    private String latitude;
    private String stationName;
    /**
     * The extra keys latitude, longitude and name must match the keys onCreate reads. The
     * coordinates are passed as strings.
     */
    public static void start(Context context, String latitude, String longitude, String stationName){
        Intent starter = new Intent(context, BusLinePanoramaActivity.class);
        starter.putExtra("latitude", latitude);
        starter.putExtra("longitude", longitude);
        starter.putExtra("name", stationName);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_easy_bus_line_panorama);
        Intent intent = getIntent();
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        stationName = intent.getStringExtra("name");

        initActionBar();
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionList.add(Manifest.permission.READ_PHONE_STATE);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The list is copied into an array so the permission check can loop over a fixed set.
        String[] permissions = new String[permissionList.size()];
        permissionList.toArray(permissions);
        // Runtime permission checks apply from API 23. Below that, permissions are granted at
        // install, so setup runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionNoPass = new ArrayList<>();
            for (String string : permissions) {
                Log.i("BusLinePanoramaActivity", "onCreate string: "+string);
                // Only denied permissions are collected. If none are denied, setup runs without
                // showing a dialog.
                if (checkSelfPermission(string) == PackageManager.PERMISSION_DENIED) {
                    permissionNoPass.add(string);
                }
            }
            if (permissionNoPass.size() == 0) {
                //不需要申请权限的
                onSaved();
            } else {
                String[] permissionStr = new String[permissionNoPass.size()];
                permissionNoPass.toArray(permissionStr);
                //请求权限
                requestPermissions(permissionStr, 99);
            }
        } else {
            onSaved();
        }
    }

    /**
     * 预览途径坐标
     */
    private void onSaved() {
        panoramaView = (PanoramaView) findViewById(R.id.panorama);
        // Asks the panorama view for its high-definition image level.
        panoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
        // Both strings must be non-null and non-empty to be used. Otherwise the panorama centres
        // on LocationModel's current position.
        if (longitude != null && latitude != null) {
            String longitudeQQ = StringDefaults.orEmpty(longitude);
            String latitudeQQ = StringDefaults.orEmpty(latitude);
            if(TextUtils.isEmpty(longitudeQQ) || TextUtils.isEmpty(latitudeQQ)){
                //默认当前位置
                panoramaView.setPanorama(LocationModel.longitude, LocationModel.latitude);
            }else{
                // The strings must parse as doubles. Note that setPanorama takes longitude first
                // and latitude second.
                double longitude = Double.valueOf(longitudeQQ);
                double latitude = Double.valueOf(latitudeQQ);
                panoramaView.setPanorama(longitude, latitude);
            }
        }else{
            //默认当前位置
            panoramaView.setPanorama(LocationModel.longitude, LocationModel.latitude);
        }

        //设置监听器
        panoramaView.setPanoramaViewListener(new PanoramaViewListener() {
            /**
             * 加载全景数据开始时会回调该方法。
             */
            @Override
            public void onLoadPanoramaBegin(){
            }
            /**
             * 加载全景数据结束后会回调该方法。
             */
            @Override
            public void onLoadPanoramaEnd(String err){
            }
            /**
             * 加载全景数据异常终止时会回调该方法。
             */
            @Override
            public void onLoadPanoramaError(String err){
            }

            /**
             * 在移动到全景图中的label点时会回调。
             */
            @Override
            public void onMessage(String id, int event){
            }

            /**
             * 点击覆盖图元素时会回调的方法。
             */
            @Override
            public void onCustomMarkerClick(String key){
            }

            /**
             * 加载描述信息结束时会回调的方法。
             */
            @Override
            public void onDescriptionLoadEnd(String info){
            }
            /**
             * 当使用panoramaView.moveTo方法后，会回调此方法。
             */
            @Override
            public void onMoveStart() {
            }

            /**
             * 当使用panoramaView.moveTo方法后，会回调此方法。
             */
            @Override
            public void onMoveEnd() {
            }
        });
    }

    private void initActionBar(){
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView actionBarTitle =  (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // A null or empty station name falls back to the default bus_main string as the title.
            boolean stationNameEmpty = TextUtils.isEmpty(StringDefaults.orEmpty(stationName));
            String title;
            if(stationNameEmpty){
                title = getResources().getString(R.string.bus_main);
            }else{
                title = stationName;
            }
            actionBarTitle.setText(title);
            Button button = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusLinePanoramaActivity.this.onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //通过requestCode辨别是哪个请求的回调
        boolean allPassed = true;
        // allPassed starts as true and is cleared only for a denied permission under code 99. So a
        // callback carrying any other request code also goes on to onSaved.
        if(requestCode == 99){
            for (int i=0, len=permissions.length; i<len; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("BusLinePanoramaActivity", "onRequestPermissionsResult111: "+permissions[i]);
                } else {
                    allPassed = false;
                    Log.i("BusLinePanoramaActivity", "onRequestPermissionsResult222: "+permissions[i]);
                }
            }
        }
        // If any permission was denied, onSaved never runs. panoramaView then stays null and the
        // screen shows no panorama.
        if(allPassed){
            onSaved();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // panoramaView is assigned only in onSaved, which may not have run yet while permissions
        // are pending, so every lifecycle call checks for null first.
        if (panoramaView != null) {
            panoramaView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (panoramaView != null) {
            panoramaView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (panoramaView != null) {
            // The panorama view is destroyed before super.onDestroy, so its resources are released
            // while the activity still exists.
            panoramaView.destroy();
        }
        super.onDestroy();
    }

}
