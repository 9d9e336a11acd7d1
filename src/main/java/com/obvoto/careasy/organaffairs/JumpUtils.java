/*
 * Routes workbench codes to app screens and gates most of them on the login flag and organ id
 * cached from the "user_info_car" preferences. Constructing an instance stores the context, loads
 * those preferences into static fields and starts a background location request whose result later
 * fills the static location array. The static jumpByCode picks a private jump method from the code
 * string. Each jump method reads only the static fields, so an instance must be constructed before
 * jumpByCode or the public open methods run; until then context is null. Targets open through
 * direct Intents, ActivityLauncher, ARouter paths, bridge classes, or a RequestTask callback that
 * first applies order config from the server.
 */
package com.obvoto.careasy.organaffairs;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.addcompany.ApplyAddToCompanyActivity;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.mymessage.bridge.UseCarVerifyRedirectBridge;
import com.obvoto.careasy.baselib.base.redirectbrige.demo.BusLineBridge;
import com.obvoto.careasy.baselib.base.redirectbrige.demo.OneKeyRouteBridge;
import com.obvoto.careasy.baselib.base.training.DriverTrainingActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.LuoexApplyCarMainActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewApplyCarMainActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskOrderListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaoCarVerifyActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.activity.AttendanceActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewCarStatusActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.performance.activity.PerformanceMainActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ActivityLauncher;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.OrderConfigHelper;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.RefuelingNavigator;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.BDLoacationsingle;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * All state except username is static and shared, so each new instance overwrites the context and
 * cached values for every caller; the cached preferences are not re-read until another instance is
 * made.
 */
public class JumpUtils {

    /**
     * Kept as text: only the exact value "true" counts as logged in, and a missing preference
     * defaults to "false".
     */
    private  static  String loginState;
    /**
     * An empty value or the literal text "null" means no organ, and most jump methods then open
     * ApplyAddToCompanyActivity instead of their target.
     */
    private static  String organId;
    private static  String authId;
    private static  String phoneMac;
    private static  String phoneIp;
    /**
     * Defaults to "false" when the preference is absent; jumpToNewApplyCar rejects only empty,
     * "[]" and "null", so that default passes its check.
     */
    private static  String phoneMap;
    /**
     * Stays null until the first location arrives, then holds the parts of a "lng|lat" string:
     * index 0 is sent as longitude and index 1 as latitude.
     */
    private static String[] location;
    /**
     * Used by every static method for toasts, strings, preferences and launching screens.
     */
    private static Context context;
    private String username;

    /**
     * The context must be assigned first, because loadPreferences and requestLocation both read
     * it.
     */
    public JumpUtils(Context mContext) {
        context = mContext;
        loadPreferences();
        requestLocation();
    }

    private void loadPreferences(){
        // MAC and IP come from VersionUtils rather than preferences, so they reflect the device at
        // construction time.
        SharedPreferences sp = CommonUtils.getPreferences(context,"user_info_car");
        loginState=sp.getString("islogin", "false");
        organId=sp.getString("organid", "");
        authId=sp.getString("auth_id", "");
        username=sp.getString("username","");
        phoneMac = VersionUtils.getMacAddress();
        phoneIp = VersionUtils.getIpAddress(context);
        phoneMap=sp.getString("phoneMap", "false");
    }

    /**
     * 按工作台编码跳转，始终返回空字符串
     */
    public static String jumpByCode(String code) {
        // A null code throws NullPointerException, because a String switch calls hashCode; an
        // unknown code reaches default and opens nothing. Codes "1013" and "1014" both open
        // openNewCarStatus.
        switch (code) {
            case "1001":
                jumpToApplyCarEntry();
                break;
            case "1002":
                jumpToPersonalTravel();
                break;
            case "1003":
                jumpToBusLine();
                break;
            case "1004":
                jumpToOneKeyRoute();
                break;
            case "1005":
                jumpToOnekeySendCar();
                break;
            case "1006":
                openMapNavigation();
                break;
            case "1007":
                openNearByBus();
                break;
            case "1008":
                openTravelHelper();
                break;
            case "1009":
                openDriverTaskOrders();
                break;
            case "1010":
                openMessageBridge();
                break;
            case "1011":
                openDispatchCar();
                break;
            case "1012":
                openJiaoCarVerify();
                break;
            case "1013":
                openNewCarStatus();
                break;
            case "1014":
                openNewCarStatus();
                break;
            case "1015":
                openDriverTraining();
                break;
            case "1016":
                openServiceList();
                break;
            case "1017":
                openPerformance();
                break;
            case "1018":
                openAttendance();
                break;
            case "1019":
                openMeetingRoom();
                break;

            default:
                break;
        }
        return "";
    }


    /**
     * 申请用车
     */
    private static void jumpToApplyCarEntry() {
        // Takes the new flow when not in rent mode, or when network and location are both off;
        // otherwise the other flow. For example, rent mode with network on goes to
        // jumpToLuoexApplyCar, while rent mode with network and location both off goes to
        // jumpToNewApplyCar.
        if (((!CommonUtils.isNetworkAvailable(context)) && !CommonUtils.isLocationEnabled()) || !CommonUtils.isRentMode()) {
            jumpToNewApplyCar();
        } else {
            jumpToLuoexApplyCar();
        }
    }

    /**
     * 相关平台申请用车
     */
    private static void jumpToLuoexApplyCar() {
        //判断是否有登录
        if (TextUtils.isEmpty(loginState) || !"true".equals(loginState)) {
            // Login is checked before the organ, so a logged-out user sees the login screen even
            // when organId is also empty.
            showMessage(context.getString(R.string.loginfirst));
            openActivity(LoginMainActivity.class);
            return;
        }

        if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
            // 去添加单位
            ApplyAddToCompanyActivity.start(context);
            return;
        }

        openActivity(LuoexApplyCarMainActivity.class);
    }

    /**
     * 新的申请用车
     */
    private static void jumpToNewApplyCar() {
        //判断是否有登录
        if (TextUtils.isEmpty(loginState) || !"true".equals(loginState)) {
            // Same login-then-organ gate as jumpToLuoexApplyCar.
            showMessage(context.getString(R.string.loginfirst));
            openActivity(LoginMainActivity.class);
            return;
        }

        if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
            // 去添加单位
            ApplyAddToCompanyActivity.start(context);
            return;
        }

        // Outside rent mode the screen opens only inside the callback, after the organ switch
        // detail response has been applied, so the config is in place when the screen starts.
        if (!CommonUtils.isRentMode()) {
            RequestTask task = new RequestTask(context, null);
            task.setMode(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> responseHeaders) {
                    try {
                        OrderConfigHelper.applyOrderConfig(context, response);
                        // When the cached phoneMap is unusable, the screen still opens if
                        // x5Enabled is set; otherwise only the loading message is shown.
                        if (!TextUtils.isEmpty(phoneMap) && !"[]".equals(phoneMap) && !"null".equals(phoneMap)) {
                            openActivity(NewApplyCarMainActivity.class);
                        } else {
                            if (CarEasyApplication.x5Enabled) {
                                openActivity(NewApplyCarMainActivity.class);
                            } else {
                                showMessage(context.getString(R.string.loadformating));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while applying config or opening the screen ends with the
                        // data exception toast and no screen.
                        CommonUtils.showToastRes(context, R.string.data_exception);
                    }
                }
            });
            task.execute(CarEasyApiConstants.organSwitchDetailUrl);
        } else {
            // Rent mode skips the request and the x5Enabled fallback, so an unusable phoneMap
            // always yields the loading message.
            if (!TextUtils.isEmpty(phoneMap) && !"[]".equals(phoneMap) && !"null".equals(phoneMap)) {
                openActivity(NewApplyCarMainActivity.class);
            } else {
                showMessage(context.getString(R.string.loadformating));
            }
        }
    }

    /**
     * 个人出行
     */
    private static void jumpToPersonalTravel() {
        // Asks for coarse and fine location with request code 1; the travel flow runs only after
        // both are granted.
        PermissionHelper.requestPermissions2(context, 1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new PermissionHelper.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        if (CommonUtils.isRentMode()) {
                            // With no location yet, or an empty longitude or latitude, the method
                            // returns without feedback and sends no request.
                            if (location != null && !JsonUtils.isEmpty(location[0]) && !JsonUtils.isEmpty(location[1])) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("authId", authId);
                                params.put("longitude", location[0]);
                                params.put("latitude", location[1]);
                                params.put("phoneMac", phoneMac);
                                params.put("phoneIp", phoneIp);
                                RequestTask task = new RequestTask(context, null);
                                task.setMode(0);
                                task.setCallback(new RequestTask.RequestCallback() {
                                    @Override
                                    public void onResult(Map<String, Object> response, Map<String, String> responseHeaders) {
                                        //response 包含 result、model 和 message 等
                                        if (response != null) {
                                            // A null response is ignored. Only a result of exactly
                                            // "success" goes on; any other result shows the
                                            // server's message field as a toast.
                                            String result = (String) response.get("result");
                                            if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                                                String modelString = (String) response.get("model");
                                                // An empty model string after success ends silently;
                                                // otherwise it is parsed into PreOrderInfoBean and
                                                // passed as a Serializable under "preOrderBean".
                                                if (!JsonUtils.isEmpty(modelString)) {
                                                    PreOrderInfoBean preOrderBean = JsonUtils.fromJson(modelString, new TypeToken<PreOrderInfoBean>() {
                                                    });
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("preOrderBean", preOrderBean);
                                                    ARouter.getInstance().build("/personapply/personapply/activity/PersonalTravelActivity")
                                                            .with(bundle)
                                                            .navigation(context);
                                                }
                                            } else {
                                                String message = (String) response.get("message");
                                                CommonUtils.showToast(context, message);
                                            }
                                        }
                                    }
                                });
                                task.execute(CarEasyApiConstants.onlineCarFindOrganBaseAndUserOrderUrl, params);
                            }
                        } else {
                            // Outside rent mode the personal travel screen is not opened and the
                            // developing message is shown instead.
                            showMessage(context.getString(R.string.developing));
                        }
                    }

                    @Override
                    public void onDenied() {
                        CommonUtils.showToast(context, context.getString(R.string.locationFirst));
                        // After a denial the location request is started again, so location can
                        // still be filled once permission is given later.
                        requestLocation();
                    }
                });

    }

    /**
     * 巴士专线
     */
    private static void jumpToBusLine() {
        // Needs only an organ, not the login flag.
        if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
            // 去添加单位
            ApplyAddToCompanyActivity.start(context);
            return;
        }
        new BusLineBridge(context).execute();
    }

    /**
     * 一键调度
     */
    private static void jumpToOneKeyRoute() {
        if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
            // 去添加单位
            ApplyAddToCompanyActivity.start(context);
            return;
        }

        OneKeyRouteBridge oneKeyRouteBridge = new OneKeyRouteBridge(context);
        // The endpoint depends on the mode: findProfessionCarUrl outside rent mode and
        // addOneKeyUseCarUrl in rent mode, both called with true.
        if (!CommonUtils.isRentMode()) {
            oneKeyRouteBridge.request(context, true, CarEasyApiConstants.findProfessionCarUrl);
            return;
        }
        oneKeyRouteBridge.request(context, true, CarEasyApiConstants.addOneKeyUseCarUrl);
    }

    /**
     * 一键派车
     */
    private static void jumpToOnekeySendCar() {
        if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
            // 去添加单位
            ApplyAddToCompanyActivity.start(context);
            return;
        }
        // Rent mode opens the Gov variant of the send car screen; the early return keeps the plain
        // variant from also opening.
        if (CommonUtils.isRentMode()) {
            ARouter.getInstance()
                    .build("/onekey/com.obvoto.careasy.sendcar.activity.GovOnekeySendCarActivity")
                    .navigation(context);
            return;
        }
        ARouter.getInstance()
                .build("/onekey/com.obvoto.careasy.sendcar.activity.OnekeySendCarActivity")
                .navigation(context);

    }

    /**
     * 地图导航
     */
    private static void openMapNavigation() {
        try {
            // location is logged, when present, before the map app opens. Any exception raised
            // here or by openMapApp leads to the no map dialog.
            if (location != null) {
                Log.d("hb", location[1] + "hb" + location[0]);
            }
            MapUtils.openMapApp(context);
        } catch (Exception e) {
            MapUtils.showNoMapDialog(context);
        }
    }

    /**
     * 地图展示附近车站
     */
    public static void openNearByBus() {
        // Opens without any login or organ check.
        ARouter.getInstance().build("/bus/NearByBusByMapActivity").navigation(context);
    }

    /**
     * 出行助手
     */
    public static void openTravelHelper() {
        // Only the login is required here, not the organ.
        if (TextUtils.isEmpty(loginState) || !"true".equals(loginState)) {
            showMessage(context.getString(R.string.loginfirst));
            openActivity(LoginMainActivity.class);
        } else {
            ARouter.getInstance().build("/travelhelpmodule/TravelHelperActivity")
                    .navigation(context);
        }
    }

    /**
     * 驾驶任务
     */
    public static void openDriverTaskOrders() {
        // Opens without any login or organ check.
        DriverTaskOrderListActivity.startTaskList(context);
    }

    /**
     * 消息桥
     */
    private static void openMessageBridge() {
        if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
            // 去添加单位
            ApplyAddToCompanyActivity.start(context);
            return;
        }
        // The applyUserId is read from preferences at call time, unlike the values cached by the
        // constructor.
        UseCarVerifyRedirectBridge mUseCarVerifyRedirectBridge = new UseCarVerifyRedirectBridge(context, 0);
        SharedPreferences sp = CommonUtils.getPreferences(context, "user_info_car");
        Map<String, Object> params = new HashMap<>();
        params.put("userId", sp.getString("applyUserId", ""));
        mUseCarVerifyRedirectBridge.request(context, true, CarEasyApiConstants.outOrganCheckAuthUrl, params);
    }

    /**
     * 派车
     */
    private static void openDispatchCar() {
        if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
            // 去添加单位
            ApplyAddToCompanyActivity.start(context);
            return;
        }
        Bundle bundle = new Bundle();
        // The screen title is passed under the key "titlename".
        bundle.putString("titlename", context.getResources().getString(R.string.dingdanDiaodu));
        ARouter.getInstance().build("/dispatchingmodule/gongwuplatform/DiaoDuCarActivity").with(bundle).navigation(context);
    }

    /**
     * 交车审核
     */
    private static void openJiaoCarVerify() {

        if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
            // 去添加单位
            ApplyAddToCompanyActivity.start(context);
            return;
        }
        // Started with a plain Intent rather than ActivityLauncher, with its title under
        // "titlename".
        Intent intent = new Intent(context, JiaoCarVerifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("titlename", context.getResources().getString(R.string.jiaocheshenhe));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 车辆状态
     */
    private static void openNewCarStatus() {
        if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
            // 去添加单位
            ApplyAddToCompanyActivity.start(context);
            return;
        }
        Intent intent = new Intent(context, NewCarStatusActivity.class);
        context.startActivity(intent);
    }

    /**
     * 驾驶员培训
     */
    private static void openDriverTraining() {
        if (TextUtils.isEmpty(organId) || "null".equals(organId)) {
            // 去添加单位
            ApplyAddToCompanyActivity.start(context);
            return;
        }
        // Reached only when an organ id is present.
        DriverTrainingActivity.openTrainingPage(context);
    }

    private static void openServiceList() {
        // Passes two empty strings and 1, with no login or organ check.
        RefuelingNavigator.navigateGovRefueling(context, "", "", 1);
    }

    /**
     * 绩效
     */
    private static void openPerformance() {
        // Outside rent mode the organ switch detail is fetched first, and PerformanceMainActivity
        // from the rent platform package opens whether or not applying the config throws. Rent
        // mode opens the gongwu platform PerformanceMainActivity directly.
        if (!CommonUtils.isRentMode()) {
            RequestTask task = new RequestTask(context, null);
            task.setMode(0);
            task.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> response, Map<String, String> responseHeaders) {
                    try {
                        OrderConfigHelper.applyOrderConfig(context, response);
                        context.startActivity(new Intent(context, PerformanceMainActivity.class));
                    } catch (Exception e) {
                        context.startActivity(new Intent(context, PerformanceMainActivity.class));
                    }
                }
            });
            task.execute(CarEasyApiConstants.organSwitchDetailUrl);
        } else {
            context.startActivity(new Intent(context, com.obvoto.careasy.baselib.gongwu.gongwuplatform.performance.activity.PerformanceMainActivity.class));
        }

    }

    /**
     * 考勤
     */
    private static void openAttendance() {
        // The login screen is launched before the toast, the reverse of the order used by the
        // other login gates.
        if (TextUtils.isEmpty(loginState) || !"true".equals(loginState)) {
            openActivity(LoginMainActivity.class);
            showMessage(context.getString(R.string.loginfirst));
        } else {
            openActivity(AttendanceActivity.class);
        }
    }

    /**
     * 会议室
     */
    private static void openMeetingRoom() {
        // Opens without any login or organ check.
        ARouter.getInstance().build("/meetingroommodule/MeetingRoomMainActivity").navigation(context);
    }

    /**
     * 请求定位
     */
    public static void requestLocation(){
        //开启定位
        BDLoacationsingle bdLoacationsingle = new BDLoacationsingle(context);
        // Each call creates a new locator and task and overwrites location on every success.
        // doInBackground waits for a value off the main thread, and onPostExecute handles it on
        // the main thread.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // s is never null here, because doInBackground returns only a non-null value; the
                // literal "error" means the lookup failed and location keeps its old value.
                if(s.equals("error")) {
                    showMessage(context.getString(R.string.currentloactionfailed));
                }else{
                    // The pipe is escaped because split takes a regex, where a bare "|" would
                    // split between every character.
                    location = s.split("\\|");
                }
            }

            @Override
            protected String doInBackground(String... params) {
                // 轮询直到拿到定位结果
                String Location= null;
                // getLngLat is called again with no pause until it returns non-null, so the task
                // does not finish before a value arrives.
                while (Location==null ){
                    Location= bdLoacationsingle.getLngLat();
                }
                return Location;
            }
        }.execute();
    }


    /**
     * 弹消息
     */
    public static void showMessage(String message) {
        // Uses the shared static context, so it works only after an instance has been constructed.
        ToastHelper.getInstance().show(context, message);
    }

    /**
     * 打开activity
     */
    public static void openActivity(Class<?> cls) {
        // Passes no extras and 0, so this is the plain launch through ActivityLauncher.
        openActivityWithExtras(cls, null, 0);
    }

    /**
     * The bundle is attached only when non-null. Both branches hand the same intent and value to
     * ActivityLauncher.launch, with 0 when params is 0.
     */
    public static void openActivityWithExtras(Class<?> cls, Bundle bundle, int params) {
        Intent mIntent = new Intent(context, cls);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        if (params == 0) {
            ActivityLauncher.launch(context, mIntent, 0);
        } else {
            ActivityLauncher.launch(context, mIntent, params);
        }
    }
}
