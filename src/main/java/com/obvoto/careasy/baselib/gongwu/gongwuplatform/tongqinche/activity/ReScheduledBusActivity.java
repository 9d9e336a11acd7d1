/*
 * Shows the signed-in user's commuter bus lines in a horizontal list and lets them change that
 * list through a separate selector screen or scan a code to confirm boarding. onCreate measures
 * the screen, binds the views, reads the user's ids from preferences and requests the line list.
 * It also sets up a location listener, and the coordinates it stores are later sent with each
 * scan. selectedBuses is the single list shared by the adapter, the selector intent and every
 * result handler, so it is always cleared and refilled in place rather than replaced.
 * onActivityResult splits on request code: 0 returns from the selector and 1 returns from the
 * scanner.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.scan.ScanLauncher;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.adapter.BusLineAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean.ScheduledBusLineBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.LocationUtils;
import com.obvoto.careasy.baselib.view.horizontalscrollitem.HorizontalScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReScheduledBusActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalScrollListView busListView;
    /**
     * Lines currently on screen. The adapter keeps this same reference, which is why every update
     * clears and refills it and then calls notifyDataSetChanged instead of assigning a new list.
     */
    private List<ScheduledBusLineBean> selectedBuses = new ArrayList<>();
    /**
     * Holds the list most recently returned by the selector screen. After a full delete it is
     * copied into selectedBuses, and it is empty at that point.
     */
    private List<ScheduledBusLineBean> selectedLines = new ArrayList<>();
    private BusLineAdapter adapter;
    private ImageView scanImageView;
    private LinearLayout emptyView;
    /**
     * Counts successful delete responses in the removal loop of onActivityResult. It is reset to 0
     * before each batch, and only when it reaches selectedBuses.size() is the batch treated as
     * finished.
     */
    private int addedCount = 0;
    private ImageView addImageView;
    private String organId;
    private String userId;
    private String authId;
    //定位获取经纬度
    private LocationUtils locationUtils;
    //获取的经纬度
    private String longitude;
    private String latitude;
    /**
     * Static, so it is overwritten by each onCreate and shared by every instance. It is handed to
     * BusLineAdapter in setupAdapter.
     */
    public static int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The display width is read before super.onCreate and before any adapter exists, so
        // setupAdapter always sees a measured value.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_re_schdule_bus);
        initActionBar();
        onSaved();
        loadUserInfo();
        // This returns at once. The list and empty view are filled in later, when the request's
        // callback runs.
        loadBusLines();
        //定位
        locationUtils = new LocationUtils(this);
        locationUtils.registerListener(locationListener);
        // The listener is registered here, but locating only starts in onStart and is stopped
        // again in onStop.
        locationUtils.setLocationOption(locationUtils.getDefaultOption());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (locationUtils != null) {
            locationUtils.start(); //获取经纬度
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only checked on SDK level 23 and above. Request code 111 must match the check in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23)
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 111);
            }
    }

    private void onSaved() {
        // The empty placeholder can be clicked and opens the selector, the same as the add button.
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        busListView = (HorizontalScrollListView) findViewById(R.id.elv_check);
        Button addBus = (Button) findViewById(R.id.add);
        addBus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Three ids lead to the same selector: the empty placeholder, the add button and the
        // action bar add icon. The scan icon launches the scanner instead.
        int id = v.getId();
        if (id == R.id.empty_view) {
            openBusLineSelector();
        } else if (id == R.id.add) {
            openBusLineSelector();
        } else if (id == R.id.iv_scan) {
            //点击扫码事件
            startScan();
        } else if (id == R.id.iv_add) {
            openBusLineSelector();
        }
    }

    private void startScan() {
        // Request code 1 is the one onActivityResult uses to recognise a scan result.
        ScanLauncher.launch(this, 1);
    }

    private void initActionBar() {
        ActionBar ab = getActionBar();
        // With no action bar, scanImageView and addImageView are never assigned.
        if (ab != null) {
            ab.setCustomView(R.layout.car_easy_rent_action_bar_title_bus);
            ((TextView) ab.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.tservice));
            ((Button) ab.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReScheduledBusActivity.this.finish();
                }
            });
            scanImageView = (ImageView) ab.getCustomView().findViewById(R.id.iv_scan);
            scanImageView.setOnClickListener(this);
            addImageView = (ImageView) ab.getCustomView().findViewById(R.id.iv_add);
            addImageView.setOnClickListener(this);
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            scanImageView.setVisibility(View.VISIBLE);
            addImageView.setVisibility(View.VISIBLE);
        }
    }

    private void loadUserInfo() {
        // A key that is missing from the user_info_car preferences gives an empty string rather
        // than null.
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(this, "user_info_car");
        organId = sharedPreferences.getString("organid", "");
        userId = sharedPreferences.getString("userid", "");
        authId = sharedPreferences.getString("auth_id", "");
    }

    private void loadBusLines() {
        RequestTask async = new RequestTask(this, null);
        async.setRequestType(0);
        async.setOnResultListener(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> successMap, Map<String, String> failMap) {
                try {
                    // Any missing key in the response makes toString throw. The catch below turns
                    // that into the data_exception toast.
                    String result = successMap.get("result").toString();
                    if ("success".equals(result)) {
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(successMap.get("model").toString());
                        String classLineList = modelMap.get("classLineList").toString();
                        // The anonymous subclass keeps the generic type
                        // List<ScheduledBusLineBean>, so the JSON array is parsed into beans
                        // instead of plain maps.
                        TypeToken typeToken = new TypeToken<List<ScheduledBusLineBean>>() {
                        };
                        selectedBuses.clear();
                        selectedBuses.addAll((List<ScheduledBusLineBean>) JsonUtils.fromJson(classLineList, typeToken));
                        // An empty list only shows the placeholder. No adapter is created until
                        // some line exists.
                        if (selectedBuses.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            // The adapter is built on the first non-empty load. Later loads only
                            // refresh it, because it already holds selectedBuses.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                setupAdapter();
                            }
                        }
                        scanImageView.setVisibility(View.VISIBLE);
                        addImageView.setVisibility(View.VISIBLE);
                    } else {
                        // When the server reports failure, the scan and add icons are hidden and
                        // the server's message is shown. The placeholder stays clickable.
                        scanImageView.setVisibility(View.GONE);
                        addImageView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        String message = successMap.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        async.execute(CarEasyApiConstants.myClassLineListUrl);
    }

    private void setupAdapter() {
        // Passes the shared selectedBuses list by reference, so later in-place edits show after
        // notifyDataSetChanged.
        adapter = new BusLineAdapter(this, screenWidth, selectedBuses, true, new BusLineAdapter.SelectionListener() {
            @Override
            public void onSelected(int position) {

            }

            @Override
            public void onDeselected(int position) {

            }

            @Override
            public void delete(int position) {
                // Runs after the adapter reports a delete. Once the shared list has become empty,
                // the placeholder is shown again.
                if (selectedBuses.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        busListView.setAdapter(adapter);
    }

    private void openBusLineSelector() {
        Intent intent = new Intent(this, NewGetAllBusLinesActivity.class);
        Bundle bundle = new Bundle();
        // The cast holds because selectedBuses is always the ArrayList created at its declaration.
        // The list goes inside a Bundle under the same key as the extra.
        bundle.putSerializable("selectedBusList", (Serializable) selectedBuses);
        intent.putExtra("selectedBusList", bundle);
        // Request code 0 sends the reply to the selector branch of onActivityResult. resultCode is
        // not checked there, so any reply carrying data is handled.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 0) {
                if (data != null) {
                    selectedLines.clear();
                    // A missing bundle or key causes a NullPointerException here. The outer catch
                    // reports it with the dataAnalysis toast.
                    Bundle bundle = data.getBundleExtra("selectedList");
                    List<ScheduledBusLineBean> selectedList = (List<ScheduledBusLineBean>) bundle.getSerializable("selectedList");
                    selectedLines.addAll(selectedList);
                    // A non-empty selection simply replaces the shown lines on the client. No
                    // request is sent on this path.
                    if (selectedLines.size() != 0) {
                        selectedBuses.clear();
                        selectedBuses.addAll(selectedLines);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            setupAdapter();
                        }
                        emptyView.setVisibility(View.GONE);
                    } else {
                        // An empty selection while lines are still shown means every shown line
                        // must be removed on the server. One delete request is sent per line,
                        // keyed by its classLineId.
                        if (selectedBuses.size() > 0) {
                            addedCount = 0;
                            for (ScheduledBusLineBean item : selectedBuses) {
                                Map<String, Object> paramBus = new HashMap<>();
                                paramBus.put("classLineId", item.getClassLineId());
                                RequestTask task = new RequestTask(this, null);
                                task.setRequestType(2);
                                task.setOnResultListener(new RequestTask.RequestCallback() {
                                    @Override
                                    public void onResult(Map<String, Object> successMap, Map<String, String> failMap) {
                                        try {
                                            String result = successMap.get("result").toString();
                                            if ("success".equals(result)) {
                                                addedCount++;
                                                // The size stays unchanged while the requests are in
                                                // flight. For example, with 3 lines shown the third
                                                // successful reply makes addedCount 3 == 3, and only
                                                // then is the list emptied and the success toast
                                                // shown. If any reply fails, the count never reaches
                                                // the size and the list stays as it was.
                                                if (addedCount == selectedBuses.size()) {
                                                    showToast(R.string.addBus_success);
                                                    selectedBuses.clear();
                                                    selectedBuses.addAll(selectedLines);
                                                    if (adapter != null)
                                                        adapter.notifyDataSetChanged();
                                                    else {
                                                        setupAdapter();
                                                    }
                                                    emptyView.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showToast(R.string.data_exception);
                                        }
                                    }
                                });
                                task.execute(CarEasyApiConstants.deleteFavoriteUrl, paramBus);
                            }
                        } else {
                            // Nothing was shown and nothing was selected, so the view is just
                            // refreshed and the placeholder stays visible.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                setupAdapter();
                            }
                            emptyView.setVisibility(View.VISIBLE);
                            showToast(R.string.addBus_success);
                        }

                    }
                }
            } else if (requestCode == 1 && resultCode == RESULT_OK) {
                //请求码==1
                Bundle bundle = data.getExtras();
                // The scanned text is read from the "result" extra. Only a non-empty value is
                // submitted, and an empty one gives the English error toast.
                String result = bundle.getString("result");
                if (!TextUtils.isEmpty(result)) {
                    submitScanResult(result);
                } else {
                    showToast("SCAN RESULT ERROR!");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.dataAnalysis);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, since exactly one permission is requested under
        // code 111.
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            showToast(R.string.qunxianalert1);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix keeps the previous coordinates. Until the first fix arrives, both fields
            // stay null, and those nulls are what submitScanResult puts in its map.
            if (bdLocation != null) {
                longitude = String.valueOf(bdLocation.getLongitude());
                latitude = String.valueOf(bdLocation.getLatitude());
            }
        }
    };

    /**
     * 提交confirmOnBoard扫码
     */
    private void submitScanResult(String result) {
        Map<String, Object> paramMap = new HashMap<>();
        // The scanned text itself is sent as classLineId, together with the device sign id and the
        // last stored coordinates.
        paramMap.put("classLineId", result);
        paramMap.put("phoneSignId", VersionUtils.getPhoneSignId(this));
        paramMap.put("longitude", longitude);
        paramMap.put("latitude", latitude);
        RequestTask async = new RequestTask(this, null);
        async.setRequestType(0);
        async.setOnResultListener(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> successMap, Map<String, String> failMap) {
                try {
                    String result = successMap.get("result").toString();
                    // message is read before the branch. A reply without it makes toString throw,
                    // so even a successful reply then goes to the systemerror toast.
                    String message = successMap.get("message").toString();
                    if ("success".equals(result)) {
                        //网络返回状态成功
                        final View view = LayoutInflater.from(ReScheduledBusActivity.this).inflate(R.layout.car_easy_schedule_scan_result_success, null);
                        // On success, a custom dialog is inflated whose confirm button only
                        // dismisses it.
                        final Dialog dialog = CommonUtils.showCustomDialog(ReScheduledBusActivity.this, view, (float) 1, (float) 0.5);
                        Button btn_sure = (Button) view.findViewById(R.id.bt_sure);
                        btn_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        ToastHelper.getInstance().show(ReScheduledBusActivity.this, message);
                    }
                } catch (Exception e) {
                    ReScheduledBusActivity.this.showToast(getResources().getString(R.string.systemerror));
                    e.printStackTrace();
                }

            }
        });
        async.execute(CarEasyApiConstants.confirmOnBoardUrl, paramMap);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationUtils != null) {
            // Paired with start in onStart, so no location updates are requested while the screen
            // is not visible.
            locationUtils.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationUtils != null) {
            // Undoes the registerListener call from onCreate, so the location client stops holding
            // this activity's listener.
            locationUtils.unregisterListener(locationListener);
        }
    }
}
