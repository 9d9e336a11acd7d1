/*
 * Shows a screen with three counter tiles (driver task, shenhe, diaodu) and a grid of service
 * entries, both driven by role flags stored in the "user_info_car" preferences. onCreateView reads
 * those flags, builds and filters the grid list, and registers with EventBus. onResume and
 * onCreateAnimation load the counts once per visible period, guarded by hasLoadedCounts.
 * fetchTaskCounts fills the tile numbers and the oil entry and sends broadcasts, while
 * fetchMyCarCount and MainMyCarCountEvent fill the count on the main_tab_new_my_6 entry. Click
 * handlers re-check "islogin" and send logged-out users to LoginMainActivity.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.maintab.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseRentFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.MoreServiceAdapter;
import com.obvoto.careasy.baselib.base.baseadapter.bean.BaseServiceBean;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.maintab.common.bean.MainMyCarCountEvent;
import com.obvoto.careasy.baselib.base.training.DriverTrainingActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.activity.AttendanceActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity.DiaoboTaskMainActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.DriverTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.DriverVersionBackToField;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentMyTaskActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.activity.WarningInfoActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.maintab.activity.RentDiaoduMainActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.performance.activity.PerformanceMainActivity;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.OrderConfigHelper;
import com.obvoto.careasy.baselib.library.utils.RefuelingNavigator;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One class handles both kinds of input: onClick dispatches the three top tiles by view id, and
 * onItemClick dispatches grid entries by their display name.
 */
public class NewMainMyRentFragment extends BaseRentFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Null until fetchTaskCounts runs; it is then normalised to a numeric string and passed on to
     * RefuelingNavigator from the grid.
     */
    private String newApplyOilOrderCount;//新申请加油
    private String waitConfirmOilOrderCount;//待结算加油
    /**
     * Sum of the two oil counts, written to the oil grid entry by refreshAdapter; starts as "0" so
     * refreshAdapter has a value before any fetch.
     */
    private String allOilNum = "0";
    //diaoduguanli
    private LinearLayout topLayout;
    private LinearLayout driverTaskLayout, shenheLayout, diaoduLayout;
    private TextView driverTaskNumberView, shenpiTaskNumberView, diaoduTaskNumberView;
    private TextPaint driverTaskNumberPaint, shenpiTaskNumberPaint, diaoduTaskNumberPaint;
    /**
     * Kept as a string holding a whole number, because fetchTaskCounts parses it again to decide
     * which broadcast to send.
     */
    private String driverTaskNumTotal = "0";
    private String waitCheckCount = "0";
    /**
     * orderCount and restituteCount stay null until the first successful fetchTaskCounts, so
     * opening diaodu before that passes null extras.
     */
    private String dispatchCheckOrderCount;
    private String orderCount;
    private String restituteCount;
    private String loginState;
    private SharedPreferences userPrefs;
    /**
     * Role and feature flags read from preferences; each test compares against "YES" or "NO"
     * exactly, so an empty value fails both tests.
     */
    private String isDriver, isCheck, isMajor, isDiaodu, isDriverTour, isShowTrainingColumn, isShowAttendance, isOilCheck;
    private String oneKeyRepairSwitch;
    private String maintenanceCarManager;
    private String maintenanceApprover;
    private String maintenanceAuditor;
    /**
     * Maintenance counts set either by fetchMyCarCount or by a MainMyCarCountEvent; whichever
     * arrives last wins, and onItemClick forwards them to the WeiBao route.
     */
    private String checkCount;
    private String bidCount;
    private String acceptCount;
    /**
     * Created in onCreateView; its getShowFlag result picks which task screen openDriverTask
     * opens.
     */
    private DriverVersionBackToField driverTaskHelper;
    /**
     * The grid's backing list; onItemClick resolves a clicked position against it, and count
     * updates change its beans in place before notifying the adapter.
     */
    private List<BaseServiceBean> serviceList;
    private MoreServiceAdapter adapter;
    private NoScrollGridView gridView;
    /**
     * Set to true when a count load starts, and reset by onPause or by a non-entering animation,
     * so each visible period triggers at most one load from these paths.
     */
    private boolean hasLoadedCounts = false;
    /**
     * Stops setUserVisibleHint from acting before the view fields exist.
     */
    private boolean viewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_rent_my_new, container, false);
        // Preferences must be loaded before initViews, which reads every role flag from them.
        userPrefs = CommonUtils.getPreferences(getActivity(), "user_info_car");
        loginState = userPrefs.getString("islogin", "false");
        initViews(view);
        initDriverTaskHelper(view);
        // Marked only after views and helper exist, so a visibility hint arriving earlier is
        // ignored.
        viewCreated = true;
        // The isRegistered check keeps a repeated onCreateView on the same instance from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Calls onStart only after onCreateView has finished, because viewCreated is set there.
        if (isVisibleToUser && viewCreated) {
            onStart();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
        driverTaskLayout = (LinearLayout) view.findViewById(R.id.driverTask);
        driverTaskLayout.setOnClickListener(this);

        driverTaskNumberView = (TextView) view.findViewById(R.id.driverTaskNumber);
        shenpiTaskNumberView = (TextView) view.findViewById(R.id.shenpiTaskNumber);
        diaoduTaskNumberView = (TextView) view.findViewById(R.id.diaoduTaskNumber);

        shenheLayout = (LinearLayout) view.findViewById(R.id.shenheshenpi);
        shenheLayout.setOnClickListener(this);

        diaoduLayout = (LinearLayout) view.findViewById(R.id.diaoduGuanli);
        diaoduLayout.setOnClickListener(this);

        gridView = (NoScrollGridView) view.findViewById(R.id.grid_view);

        // The paints are kept so fetchTaskCounts can switch fake-bold text on for non-zero counts
        // and off for zero.
        driverTaskNumberPaint = driverTaskNumberView.getPaint();
        shenpiTaskNumberPaint = shenpiTaskNumberView.getPaint();
        diaoduTaskNumberPaint = diaoduTaskNumberView.getPaint();

        // These flags must be read before filterServiceList on the next step, which checks
        // isDiaodu and isMajor.
        isDriver = userPrefs.getString("isdriver", "");
        isShowTrainingColumn = userPrefs.getString("isShowTrainingColumn", "");
        isShowAttendance = userPrefs.getString("isShowAttendance", "");
        isOilCheck = userPrefs.getString("isOilCheck", "");
        isDriverTour = userPrefs.getString("isDriverTour", "");
        maintenanceCarManager = userPrefs.getString("maintenanceCarManager", "");
        maintenanceAuditor = userPrefs.getString("maintenanceAuditor", "");
        maintenanceApprover = userPrefs.getString("maintenanceApprover", "");
        isCheck = userPrefs.getString("ischeck", "");
        isDiaodu = userPrefs.getString("isdiaodu", "");
        isMajor = userPrefs.getString("ismajor", "");
        oneKeyRepairSwitch = userPrefs.getString("oneKeyRepairAndMaintainSwitch", "");

        // The list comes back already filtered for the warning and main_tab_new_my_9 entries; the
        // role-based loops below remove more entries by display name.
        serviceList = filterServiceList();
        // Non-driver rules: remove the oil entry when isOilCheck is "NO", always remove
        // performance, remove the maintenance entry unless any of the three maintenance roles is
        // "YES", and remove training or attendance when their flags are "NO".
        if (!"YES".equals(isDriver)) {
            for (int i = 0; i < serviceList.size(); i++) {
                BaseServiceBean b = serviceList.get(i);
                if ("NO".equals(isOilCheck) && getString(R.string.main_tab_new_my_7).equals(b.getName())) {
                    // After a removal the next bean shifts down into index i, so i-- makes the
                    // loop's i++ revisit that same index.
                    serviceList.remove(b);
                    i--;
                }
                if (getString(R.string.car_easy_performance_performance).equals(b.getName())) {
                    serviceList.remove(b);
                    i--;
                }
                if (!"YES".equals(maintenanceCarManager) && !"YES".equals(maintenanceAuditor) && !"YES".equals(maintenanceApprover) && getString(R.string.main_tab_new_my_6).equals(b.getName())) {
                    serviceList.remove(b);
                    i--;
                }
                if ("NO".equals(isShowTrainingColumn) && getString(R.string.main_tab_new_my_5).equals(b.getName())) {
                    serviceList.remove(b);
                    i--;
                }
                if ("NO".equals(isShowAttendance) && getString(R.string.kaoqin).equals(b.getName())) {
                    serviceList.remove(b);
                    i--;
                }
            }
        } else {
            // Driver rules: remove the maintenance entry when one-key repair is "YES", remove the
            // training-college entry or attendance when their flags are "NO", and always remove
            // main_tab_new_my_0.
            for (int i = 0; i < serviceList.size(); i++) {
                BaseServiceBean b = serviceList.get(i);
                if (getString(R.string.main_tab_new_my_6).equals(b.getName()) && "YES".equals(oneKeyRepairSwitch)) {
                    serviceList.remove(b);
                    i--;
                }
                // Drivers match on workplatform_train_college rather than main_tab_new_my_5,
                // because buildServiceList renames that label for drivers.
                if ("NO".equals(isShowTrainingColumn) && getString(R.string.workplatform_train_college).equals(b.getName())) {
                    serviceList.remove(b);
                    i--;
                }
                if ("NO".equals(isShowAttendance) && getString(R.string.kaoqin).equals(b.getName())) {
                    serviceList.remove(b);
                    i--;
                }
                if (getString(R.string.main_tab_new_my_0).equals(b.getName())) {
                    serviceList.remove(b);
                    i--;
                }
            }
        }
        // The adapter is built from serviceList after filtering, so grid positions line up with
        // serviceList indices in onItemClick.
        adapter = new MoreServiceAdapter(getActivity(), serviceList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.driverTask) {
            onDriverTaskClick();
        } else if (id == R.id.shenheshenpi) {
            onShenheClick();
        } else if (id == R.id.diaoduGuanli) {
            onDiaoduClick();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the login flag again on every click, because the user may have logged in or out
        // since the view was built.
        loginState = userPrefs.getString("islogin", "false");
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            // Actions are chosen by comparing display strings, so the bean names from
            // buildServiceList must match these resource strings exactly.
            String name = serviceList.get(i).getName();
            // Both training labels open the same page; which label is present depends on whether
            // the user is a driver.
            if (getString(R.string.main_tab_new_my_5).equals(name) || getString(R.string.workplatform_train_college).equals(name)) {
                openTraining();
            } else if (getString(R.string.main_tab_new_my_6).equals(name)) {
                // The three maintenance counts may still be null if neither fetchMyCarCount nor
                // the event has supplied them.
                Bundle bundle = new Bundle();
                bundle.putString("checkCount", checkCount);
                bundle.putString("bidCount", bidCount);
                bundle.putString("acceptCount", acceptCount);
                ARouter.getInstance().build("/weibao/WeiBaoMainActivity")
                        .with(bundle)
                        .navigation(getActivity());
            } else if (getString(R.string.main_tab_new_my_7).equals(name)) {
                // Passes the last fetched oil counts, which are null if fetchTaskCounts has not
                // completed yet.
                RefuelingNavigator.navigateRefuelingMain(getActivity(), newApplyOilOrderCount, waitConfirmOilOrderCount, 1);
            } else if (getString(R.string.main_tab_new_my_0).equals(name) || getString(R.string.gonggao).equals(name)) {
                showToast(getString(R.string.developing));
            } else if (getString(R.string.car_easy_performance_performance).equals(name)) {
                startActivity(new Intent(getActivity(), PerformanceMainActivity.class));
            } else if (getString(R.string.kaoqin).equals(name)) {
                openAttendance();
            } else if (getString(R.string.warninginfo).equals(name)) {
                WarningInfoActivity.start(getActivity(), getResources().getString(R.string.warninginfo));
            }
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openTraining() {
        // Checks the cached loginState, which onItemClick refreshed just before calling here.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            DriverTrainingActivity.openTrainingPage(getContext());
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openAttendance() {
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            launchActivity(AttendanceActivity.class);
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void onDriverTaskClick() {
        loginState = userPrefs.getString("islogin", "false");
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            // The helper is created in onCreateView, so a null here means the view was never set
            // up.
            if (driverTaskHelper == null) {
                showToast(getString(R.string.driver_task_a_fail_init_driver_status));
            } else {
                // Load the organization switches first when they are not cached yet
                if (JsonUtils.isNullOrEmpty(CarEasyApplication.organSwitchDetail)) {
                    RequestTask task = new RequestTask(getActivity(), null);
                    task.setLoadingType(0);
                    task.setOnRequestCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> model, Map<String, String> result) {
                            try {
                                // Any exception while applying the config or opening the screen is
                                // caught below, shows a data_exception toast and stops navigation.
                                OrderConfigHelper.applyOrderConfig(getActivity(), model);

                                openDriverTask();
                            } catch (Exception e) {
                                CommonUtils.showToast(getActivity(), R.string.data_exception);
                                Log.e("NewMainMyRentFragment", "postFormComplete: ", e);
                            }
                        }
                    });
                    task.execute(CarEasyApiConstants.organSwitchDetailUrl);
                } else {
                    openDriverTask();
                }
            }
        } else {
            launchActivity(LoginMainActivity.class);
            showToast(getString(R.string.loginfirst));
        }
    }

    private void openDriverTask() {
        String commuterBusSwitch = userPrefs.getString("showCommuterBusSwitch", "");//查看通勤车任务
        // The special task screen wins if any of the three flags is "YES": companyId, the driver
        // tour flag, or the commuter bus switch.
        if ("YES".equals(CarEasyApplication.companyId) || "YES".equals(isDriverTour) || "YES".equals(commuterBusSwitch)) {
            DiaoboTaskMainActivity.start(getActivity(), getActivity().getResources().getString(R.string.diaobo_specialtask));
        } else {
            // Any showFlag other than "YES" or "NO", including null, falls through to a network
            // error toast instead of opening a screen.
            if ("YES".equals(driverTaskHelper.getShowFlag())) {
                Intent intent = new Intent(getActivity(), DriverTaskActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("titlename", getActivity().getResources().getString(R.string.mytask));
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ("NO".equals(driverTaskHelper.getShowFlag())) {
                Intent intent = new Intent(getActivity(), RentMyTaskActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("titlename", getActivity().getResources().getString(R.string.mytask));
                // Only this screen receives the organisation and area ids, read from preferences
                // at click time; an empty string stands for a missing value.
                bundle.putString("organid", userPrefs.getString("organid", ""));
                bundle.putString("orgnano", userPrefs.getString("orgnano", ""));
                bundle.putString("areaid", userPrefs.getString("areaid", ""));
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                showToast(getString(R.string.net_low_error));
            }
        }
    }

    private void onShenheClick() {
        // The dispatch check switch is read here but has no effect on this click.
        String dispatchCheckSwitch = userPrefs.getString("isDispatchOrderCheck", "");
        if (!JsonUtils.isNullOrEmpty(dispatchCheckSwitch) && TextUtils.equals("YES", dispatchCheckSwitch)) {
        }
    }

    private void onDiaoduClick() {
        loginState = userPrefs.getString("islogin", "false");
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            // Same load-then-route pattern as the driver task tile: fetch and apply the organ
            // switch detail only when none is cached.
            if (JsonUtils.isNullOrEmpty(CarEasyApplication.organSwitchDetail)) {
                RequestTask task = new RequestTask(getActivity(), null);
                task.setLoadingType(0);
                task.setOnRequestCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> model, Map<String, String> result) {
                        try {
                            OrderConfigHelper.applyOrderConfig(getActivity(), model);

                            openDiaoduMain();

                        } catch (Exception e) {
                            CommonUtils.showToast(getActivity(), R.string.data_exception);
                            Log.e("NewMainMyRentFragment", "postFormComplete: ", e);
                        }
                    }
                });
                task.execute(CarEasyApiConstants.organSwitchDetailUrl);
            } else {
                openDiaoduMain();
            }
        } else {
            showToast(getString(R.string.loginfirst));
            launchActivity(LoginMainActivity.class);
        }
    }

    private void openDiaoduMain() {
        Intent intent = new Intent(getActivity(), RentDiaoduMainActivity.class);
        // The two counts come from the last fetchTaskCounts and match the numbers summed on the
        // diaodu tile.
        intent.putExtra("paichetasknum", orderCount);
        intent.putExtra("jiaochetasknum", restituteCount);
        startActivity(intent);
    }

    private void initDriverTaskHelper(View rootView) {
        driverTaskHelper = new DriverVersionBackToField();
        // Gets the root view so the helper can work with this layout; its status is requested
        // later from refreshLoginState.
        driverTaskHelper.init(getActivity(), rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When CommonUtils.shouldSkipRefresh() returns true, the login state, visibility and
        // counts are all left unchanged.
        if (!CommonUtils.shouldSkipRefresh()) {
            refreshLoginState();
            // Only this path also calls fetchMyCarCount; onCreateAnimation loads task counts
            // alone.
            if (!hasLoadedCounts && "true".equals(loginState)) {
                hasLoadedCounts = true;
                fetchTaskCounts();
                fetchMyCarCount();
            }
        }
    }

    public void refreshLoginState() {
        if (!CommonUtils.shouldSkipRefresh()) {
            loginState = userPrefs.getString("islogin", "false");
            // When the user is logged out, the tiles keep whatever visibility they had before.
            if (!TextUtils.isEmpty(loginState) && loginState.equals("true")) {
                updateVisibility();
                // isDriver and isDiaodu were just re-read by updateVisibility, so this role check
                // uses current preference values.
                if ("YES".equals(isDriver) || "YES".equals(isDiaodu)) {
                    if (driverTaskHelper != null) {
                        // Only driver or diaodu users request the helper's status, which
                        // openDriverTask later reads through getShowFlag.
                        driverTaskHelper.requestStatus();
                    }
                }
            }
        }
    }

    private void updateVisibility() {
        isDriver = userPrefs.getString("isdriver", "");
        isCheck = userPrefs.getString("ischeck", "");
        isDiaodu = userPrefs.getString("isdiaodu", "");
        isMajor = userPrefs.getString("ismajor", "");

        if ("YES".equals(isDriver)) {
            driverTaskLayout.setVisibility(View.VISIBLE);
        } else {
            driverTaskLayout.setVisibility(View.GONE);
        }
        if ("YES".equals(isCheck)) {
            shenheLayout.setVisibility(View.VISIBLE);
        } else {
            shenheLayout.setVisibility(View.GONE);
        }
        if ("YES".equals(isDiaodu)) {
            diaoduLayout.setVisibility(View.VISIBLE);
        } else {
            diaoduLayout.setVisibility(View.GONE);
        }
        // The tile row is hidden only when all three tiles are hidden, so an empty row does not
        // take up space.
        if ("YES".equals(isDriver) || "YES".equals(isCheck) || "YES".equals(isDiaodu) ) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
    }

    private void fetchTaskCounts() {
        if ("true".equals(loginState)) {
            RequestTask task = new RequestTask(getActivity(), null);
            // Sends a single statistics request; all parsing happens on the callback.
            task.setLoadingType(2);
            task.setOnRequestCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> model, Map<String, String> result) {
                    try {
                        // The response body is a JSON string under the "model" key; a null map
                        // skips every update.
                        Map<String, Object> map = JsonUtils.jsonToMap((String) model.get("model"));
                        if (null != map) {
                            // A missing or empty count becomes "0" so the Integer.parseInt calls
                            // below get a number; any other non-numeric text throws into the outer
                            // catch, which logs it and skips the rest of the updates.
                            if (null != map.get("waitCheckCount")) {
                                if (!JsonUtils.isNullOrEmpty(map.get("waitCheckCount").toString())) {
                                    waitCheckCount = map.get("waitCheckCount").toString();
                                } else {
                                    waitCheckCount = "0";
                                }
                            } else {
                                waitCheckCount = "0";
                            }
                            if (null != map.get("dispatchCheckOrderCount")) {
                                if (!JsonUtils.isNullOrEmpty(map.get("dispatchCheckOrderCount").toString())) {
                                    dispatchCheckOrderCount = map.get("dispatchCheckOrderCount").toString();
                                } else {
                                    dispatchCheckOrderCount = "0";
                                }
                            } else {
                                dispatchCheckOrderCount = "0";
                            }
                            String dispatchCheckSwitch = userPrefs.getString("isDispatchOrderCheck", "");
                            String shenpiTaskNum;
                            if (!JsonUtils.isNullOrEmpty(dispatchCheckSwitch) && TextUtils.equals("YES", dispatchCheckSwitch)) {
                                // With the dispatch switch "YES" the shenpi tile shows both counts
                                // added, for example waitCheckCount "3" and
                                // dispatchCheckOrderCount "2" give "5"; otherwise it shows "3".
                                shenpiTaskNum = Integer.parseInt(waitCheckCount) + Integer.parseInt(dispatchCheckOrderCount) + "";
                            } else {
                                shenpiTaskNum = Integer.parseInt(waitCheckCount) + "";
                            }
                            // Non-zero counts are drawn in colour c2 with fake bold, and zero in
                            // c8 without bold.
                            if (!TextUtils.isEmpty(shenpiTaskNum) && !"0".equals(shenpiTaskNum)) {
                                shenpiTaskNumberView.setText(shenpiTaskNum);
                                shenpiTaskNumberView.setTextColor(getResources().getColor(R.color.c2));
                                shenpiTaskNumberPaint.setFakeBoldText(true);
                            } else {
                                shenpiTaskNumberView.setText("0");
                                shenpiTaskNumberView.setTextColor(getResources().getColor(R.color.c8));
                                shenpiTaskNumberPaint.setFakeBoldText(false);

                                // Reset to "0" so the broadcast check below can parse it.
                                shenpiTaskNum = 0 + "";
                            }
                            if (null != map.get("restituteCount") && !TextUtils.isEmpty(map.get("restituteCount").toString())) {
                                restituteCount = map.get("restituteCount").toString();
                                // Cannot be true here, because the outer test already required
                                // non-empty text.
                                if (TextUtils.isEmpty(restituteCount)) {
                                    restituteCount = "0";
                                }
                            } else {
                                restituteCount = "0";
                            }
                            if (null != map.get("orderCount") && !TextUtils.isEmpty(map.get("orderCount").toString())) {
                                orderCount = map.get("orderCount").toString();
                            } else {
                                orderCount = "0";
                            }
                            // The diaodu tile shows handovers plus returns, for example orderCount
                            // "4" and restituteCount "1" give "5".
                            String diaoduTaskNum = (Integer.parseInt(orderCount) + Integer.parseInt(restituteCount)) + "";
                            if (!TextUtils.isEmpty(diaoduTaskNum) && !"0".equals(diaoduTaskNum)) {
                                diaoduTaskNumberView.setText(diaoduTaskNum);
                                diaoduTaskNumberView.setTextColor(getResources().getColor(R.color.c2));
                                diaoduTaskNumberPaint.setFakeBoldText(true);
                            } else {
                                diaoduTaskNumberView.setText("0");
                                diaoduTaskNumberView.setTextColor(getResources().getColor(R.color.c8));
                                diaoduTaskNumberPaint.setFakeBoldText(false);

                                diaoduTaskNum = 0 + "";
                            }
                            String driverTaskNum = "0";
                            String busTaskNum = "0";
                            if (map.get("driverTaskCount") != null) {
                                if (!JsonUtils.isNullOrEmpty(map.get("driverTaskCount").toString())) {
                                    driverTaskNum = map.get("driverTaskCount").toString();
                                } else {
                                    driverTaskNum = "0";
                                }
                            } else {
                                driverTaskNum = "0";
                            }
                            if (map.get("busTaskCount") != null) {
                                if (!JsonUtils.isNullOrEmpty(map.get("busTaskCount").toString())) {
                                    busTaskNum = map.get("busTaskCount").toString();
                                } else {
                                    busTaskNum = "0";
                                }
                            } else {
                                busTaskNum = "0";
                            }
                            String commuterBusSwitch = userPrefs.getString("showCommuterBusSwitch", "");//查看通勤车任务
                            if (!JsonUtils.isNullOrEmpty(commuterBusSwitch) && TextUtils.equals("YES", commuterBusSwitch)) {
                                // The driver tile adds bus tasks only when the commuter bus switch
                                // is "YES", for example driverTaskCount "2" plus busTaskCount "3"
                                // gives "5"; otherwise it shows "2".
                                driverTaskNumTotal = Integer.parseInt(driverTaskNum) + Integer.parseInt(busTaskNum) + "";
                            } else {
                                driverTaskNumTotal = Integer.parseInt(driverTaskNum) + "";
                            }
                            if (!TextUtils.isEmpty(driverTaskNumTotal) && !"0".equals(driverTaskNumTotal)) {
                                driverTaskNumberView.setText(driverTaskNumTotal);
                                driverTaskNumberView.setTextColor(getResources().getColor(R.color.c2));
                                driverTaskNumberPaint.setFakeBoldText(true);
                            } else {
                                driverTaskNumTotal = 0 + "";
                                driverTaskNumberView.setText("0");
                                driverTaskNumberView.setTextColor(getResources().getColor(R.color.c8));
                                driverTaskNumberPaint.setFakeBoldText(false);
                            }

                            // 申请加油和待结算加油单
                            if (null != map.get("newApplyOilOrderCount")) {
                                newApplyOilOrderCount = map.get("newApplyOilOrderCount").toString();
                                // The literal string "null" is also treated as 0, in case the map
                                // holds text that reads "null".
                                if (TextUtils.isEmpty(newApplyOilOrderCount) ||
                                        "null".equals(newApplyOilOrderCount)) {
                                    newApplyOilOrderCount = "0";
                                }
                            } else {
                                newApplyOilOrderCount = "0";
                            }
                            if (null != map.get("waitConfirmOilOrderCount")) {
                                waitConfirmOilOrderCount = map.get("waitConfirmOilOrderCount").toString();
                                if (TextUtils.isEmpty(waitConfirmOilOrderCount) ||
                                        "null".equals(waitConfirmOilOrderCount)) {
                                    waitConfirmOilOrderCount = "0";
                                }
                            } else {
                                waitConfirmOilOrderCount = "0";
                            }
                            // This sum has its own catch, so bad oil counts set allOilNum to "0"
                            // without stopping the broadcasts that follow.
                            try {
                                allOilNum = Integer.parseInt(newApplyOilOrderCount) + Integer.parseInt(waitConfirmOilOrderCount) + "";
                            } catch (Exception e) {
                                allOilNum = "0";
                            }
                            LogUtils.debug("zkml", "allOilNum: " + allOilNum);
                            // Pushes allOilNum into the oil grid entry before the broadcasts are
                            // sent.
                            refreshAdapter();
                            // Broadcasts cascade by role: a driver with tasks sends
                            // DRIVERTASKNUM_BROADCAST; otherwise NOSHOW is sent first, then the
                            // shenpi role and then the diaodu role are checked, so one callback
                            // can send NOSHOW followed by a show broadcast.
                            if ("YES".equals(isDriver) && Integer.parseInt(driverTaskNumTotal) > 0) {
                                Intent intent = new Intent("DRIVERTASKNUM_BROADCAST");
                                getActivity().sendBroadcast(intent);
                            } else {
                                Intent intent = new Intent("DRIVERTASKNUM_NOSHOW_BROADCAST");
                                getActivity().sendBroadcast(intent);

                                if ("YES".equals(isCheck) && Integer.parseInt(shenpiTaskNum) > 0) {
                                    Intent shenpiintent = new Intent("DRIVERTASKNUM_BROADCAST");
                                    getActivity().sendBroadcast(shenpiintent);
                                } else {
                                    Intent shenpiintent = new Intent("DRIVERTASKNUM_NOSHOW_BROADCAST");
                                    getActivity().sendBroadcast(shenpiintent);

                                    if ("YES".equals(isDiaodu) && Integer.parseInt(diaoduTaskNum) > 0) {
                                        Intent diaoduintent = new Intent("DRIVERTASKNUM_BROADCAST");
                                        getActivity().sendBroadcast(diaoduintent);
                                    } else {
                                        Intent diaoduintent = new Intent("DRIVERTASKNUM_NOSHOW_BROADCAST");
                                        getActivity().sendBroadcast(diaoduintent);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("NewMainMyRentFragment", "postFormComplete: ", e);
                    }
                }
            });
            task.execute(CarEasyApiConstants.reqHomeStatisticsUrl);
        }
    }

    private void refreshAdapter() {
        // Only the oil entry is touched; every other bean keeps its current count.
        for (int i = 0; i < serviceList.size(); i++) {
            BaseServiceBean baseServiceBean = serviceList.get(i);
            if (getString(R.string.main_tab_new_my_7).equals(baseServiceBean.getName())) {
                LogUtils.debug("zkml", " allOilNum222: " + allOilNum);
                // Without the oil check role the entry shows "0" even when oil orders exist.
                if ("YES".equals(isOilCheck)) {
                    baseServiceBean.setNum(allOilNum);
                } else {
                    baseServiceBean.setNum("0");
                }
            }
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private List<BaseServiceBean> buildServiceList() {//模块名称和图标都写死了
        // Re-reads isDriver because this runs from initViews before the role fields are used for
        // filtering.
        isDriver = userPrefs.getString("isdriver", "");
        List<BaseServiceBean> List = new ArrayList<BaseServiceBean>();
        // myTabLabelIds and myTabIcons are read at the same index, so the icon array must hold at
        // least as many entries as the label array.
        for (int i = 0; i < CarEasyApiConstants.myTabLabelIds.length; i++) {
            BaseServiceBean baseServiceBean = new BaseServiceBean();
            // The id is the position in the full, unfiltered label array, so ids can skip numbers
            // after filtering.
            baseServiceBean.setId(i);
            // For drivers the main_tab_new_my_5 label is replaced with workplatform_train_college;
            // every other label is used as is.
            if ("YES".equals(isDriver) && !JsonUtils.isNullOrEmpty(getString(CarEasyApiConstants.myTabLabelIds[i])) && TextUtils.equals(getString(CarEasyApiConstants.myTabLabelIds[i]), getString(R.string.main_tab_new_my_5))) {
                baseServiceBean.setName(getString(R.string.workplatform_train_college));
            } else {
                baseServiceBean.setName(getString(CarEasyApiConstants.myTabLabelIds[i]));
            }
            baseServiceBean.setImgid(CarEasyApiConstants.myTabIcons[i]);
            List.add(baseServiceBean);
        }
        return List;
    }

    private List<BaseServiceBean> filterServiceList() {
        // Removal goes through the iterator so the list can shrink safely during the loop.
        List<BaseServiceBean> bl = buildServiceList();
        Iterator<BaseServiceBean> it = bl.iterator();
        while (it.hasNext()) {
            BaseServiceBean bean = it.next();
            LogUtils.debug("zkml", "isMajorStr-->" + isMajor + " isdDaoduStr-->" + isDiaodu);
            // The warning entry stays only for users whose diaodu or major flag is "YES"; both
            // flags are read in initViews before this call.
            if (getString(R.string.warninginfo).equals(bean.getName())&& !("YES".equals(isDiaodu) || "YES".equals(isMajor))) {
                LogUtils.debug("zkml", "isMajorStr-->22" + isMajor + " isdDaoduStr-->22" + isDiaodu);
                it.remove();
            }
            // The main_tab_new_my_9 entry is removed for every user.
            if (getString(R.string.main_tab_new_my_9).equals(bean.getName())) {
                it.remove();
            }
        }
        return bl;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering with counts not yet loaded and a logged-in user starts one count load; any
        // other case clears the flag, so after an exit animation the next entry loads again.
        if (enter && !hasLoadedCounts && "true".equals(loginState)) {
            hasLoadedCounts = true;
            fetchTaskCounts();
        } else {
            hasLoadedCounts = false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag lets the next onResume or entering animation fetch fresh counts.
        hasLoadedCounts = false;
    }

    /**
     * Delivered on the main thread, so the list and adapter can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(MainMyCarCountEvent event) {
        if (event != null) {
            checkCount = event.getCheckCount();
            bidCount = event.getBidCount();
            acceptCount = event.getAcceptCount();
            if (serviceList != null && serviceList.size() != 0) {
                for (int i = 0; i < serviceList.size(); i++) {
                    if (!JsonUtils.isNullOrEmpty(serviceList.get(i).getName())) {
                        boolean equals = TextUtils.equals(getString(R.string.main_tab_new_my_6), serviceList.get(i).getName());
                        if (equals) {
                            // The entry shows check plus bid plus accept, for example "1", "2" and
                            // "0" give "3"; a null or non-numeric count makes Integer.parseInt
                            // throw.
                            serviceList.get(i).setNum((Integer.parseInt(checkCount) + Integer.parseInt(bidCount) + Integer.parseInt(acceptCount)) + "");
                            // Stops after the first matching entry; any later entries with the
                            // same name keep their old number.
                            break;
                        }
                    }
                }
            }
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView so the bus stops delivering events to this
        // fragment after destroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Loads the maintenance check, bid and accept counts when one-key repair is off.
     */
    private void fetchMyCarCount() {
        // Skipped while the fragment is detached, because the preferences and the request both
        // need getActivity().
        if (isAdded()) {
            // Runs only when one-key repair is unset or "NO", the same case in which drivers keep
            // the maintenance entry in initViews.
            if (JsonUtils.isNullOrEmpty(oneKeyRepairSwitch) || TextUtils.equals("NO", oneKeyRepairSwitch)) {
                final SharedPreferences sharedPreferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
                final String applyUserId = sharedPreferences.getString("applyUserId", "");
                final String organId = sharedPreferences.getString("organid", "");
                Map<String, String> params = new HashMap<>();
                // An explicit deploy sign setting picks the primary or secondary constant;
                // otherwise CommonUtils writes the deploySign parameter itself.
                if (CommonUtils.hasDeploySignOverride()) {
                    if (CommonUtils.isMainDeploySign()) {
                        params.put("deploySign", CarEasyApiConstants.deploySignPrimary);
                    } else {
                        params.put("deploySign", CarEasyApiConstants.deploySignSecondary);
                    }
                } else {
                    CommonUtils.putDeploySign(params, "deploySign");
                }
                params.put("isNeedInterceptUrl", "YES");
                params.put("userId", applyUserId);
                params.put("organId", organId);
                HttpRequestTask task = new HttpRequestTask(getActivity(), null);
                task.setLoadingType(2);
                task.setHttpCallback(new HttpRequestTask.HttpCallback() {
                    @Override
                    public void onComplete(Map<String, Object> model) {
                        // Checked again because the fragment may have been detached while the
                        // request was running.
                        if (isAdded()) {
                            Map<String, Object> map = JsonUtils.jsonToMap((String) model.get("model"));
                            if (null != map) {
                                // The values are cast to String, so this expects the response to
                                // hold the counts as text rather than JSON numbers.
                                checkCount = (String) map.get("checkCount");
                                bidCount = (String) map.get("bidCount");
                                acceptCount = (String) map.get("acceptCount");
                                if (serviceList != null && serviceList.size() != 0) {
                                    for (int i = 0; i < serviceList.size(); i++) {
                                        if (!JsonUtils.isNullOrEmpty(serviceList.get(i).getName())) {
                                            boolean equals = TextUtils.equals(getString(R.string.main_tab_new_my_6), serviceList.get(i).getName());
                                            if (equals) {
                                                // Same sum as in onReceiveEvent, for example "2",
                                                // "0" and "1" give "3" on the maintenance entry.
                                                serviceList.get(i).setNum((Integer.parseInt(checkCount) + Integer.parseInt(bidCount) + Integer.parseInt(acceptCount)) + "");
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (null != adapter) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
                task.execute(CarEasyApiConstants.repairTaskCountUrl, params);
            }
        }
    }
}
