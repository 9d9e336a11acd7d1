/*
 * Shows one scheduled-bus shift: a map, a station list whose header holds stations, driver, car
 * and spare seats, ticket and ride-QR buttons, a share dialog, and chat-room messages scrolling as
 * danmaku. onCreate reads the shift JSON from the intent, builds the views, then asks the server
 * which buses run the shift; the first bus's schedule id drives a detail request whose onResult
 * refills the shared station and track lists. Only the first detail reply builds the map
 * controller and station adapter; later replies, triggered by tapping another car, switch the
 * existing map to that schedule. Chat-room info fetched at start and on demand decides whether
 * chat messages, delivered by local broadcast, are drawn over the page.
 */
package com.obvoto.careasy.scheduledbus.busnew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.chatui.bean.UpdateSwitchEvent;
import com.obvoto.careasy.baselib.base.login.bean.LoginImFinishEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.ActivityCollector;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineSignActivity;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineTicketListActivity;
import com.obvoto.careasy.scheduledbus.bus.bean.BusPositionBean;
import com.obvoto.careasy.scheduledbus.busnew.adapter.CarNoAdapter;
import com.obvoto.careasy.scheduledbus.busnew.adapter.ShiftAdapter;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewSingleShiftBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.ShiftScheduleBus;
import com.obvoto.careasy.scheduledbus.busnew.bean.SingleShiftModel;
import com.obvoto.careasy.scheduledbus.busnew.bean.SingleShiftTimeBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.SingleShiftTrackBean;
import com.obvoto.careasy.scheduledbus.busnew.constant.ScheduledBusUrls;
import com.obvoto.careasy.scheduledbus.busnew.map.BusLineDetailsSingleMap;
import com.obvoto.careasy.scheduledbus.view.ShareDialog;
import com.obvoto.careasy.view.scrolllayout.ScrollLayout;
import com.obvoto.careasy.view.scrolllayout.content.ContentListView;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班车单班次详情页
 */

public class NewBusLineShiftsDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RequestTask.RequestCallback, BusLineDetailsSingleMap.ShiftModelListener {

    // 滚动视图容器
    private LinearLayout scrollContainer;
    // 滚动视图
    private ScrollLayout scrollLayout;
    // 标识滚动视图展开或收起
    private ImageView foldImage;
    // 根布局
    private RelativeLayout rootLayout;
    // 站点列表（真实列表）
    private ListView stationListView;
    // 站点列表整体
    private ContentListView siteListView;
    // 保存屏幕高度
    private int screenHeight;
    // 地图控制器
    private BusLineDetailsSingleMap busLineController;
    /**
     * Baidu map view whose lifecycle is forwarded by hand in onResume, onPause and onDestroy;
     * initSiteList passes it to the map controller.
     */
    private MapView mapView;

    // 滚动列表的总高度
    private int listHeight = 0;

    //单班次
    private NewSingleShiftBean shiftBean;
    /**
     * Station times of the current schedule; onResult clears and refills this same list object
     * rather than replacing it, so the adapter and map controller built in initSiteList keep
     * working on the list they were given.
     */
    private List<SingleShiftTimeBean> shiftTimes = new ArrayList<>();
    /**
     * Track points of the current schedule, refilled in place by onResult for the same reason as
     * shiftTimes and passed to the map controller through updateData.
     */
    private List<SingleShiftTrackBean> trackList = new ArrayList<>();
    private ShiftAdapter siteAdapter;

    private TextView startStationText;
    private TextView endStationText;
    // 司机姓名+车辆号码
    private TextView driverAndBusText;
    private TextView seatsLeftText;
    // 签到
    private ImageView customizationImage;
    // 车辆列表
    private RecyclerView carRecycler;
    // 添加按钮（购票 || 核销）
    private ImageView addImage;
    // 分享按钮
    private ImageView shareImage;
    // 二维码按钮
    private ImageView qrCodeImage;
    //单班次id
    private String lineShiftScheduleId;
    //线路基础id
    private String lineBaseId;
    //线路起点与终点站点
    private String startSiteName;
    private String endSiteName;

    private String driverName;
    private String carNo;
    //线路基本信息
    private String busLineBean;
    /**
     * Passed through from the caller and sent with the bus-list request and the share dialog;
     * never changed after parseIntent.
     */
    private String lineCirculId;
    // 是否可报名
    private boolean isSignable = false;
    // 是否可购票
    private boolean canBuyTicket = false;
    // 购票并核销菜单
    private PopupWindow ticketMenuPopup;
    // 车辆适配器
    private CarNoAdapter carAdapter;
    // 车辆列表
    private List<ShiftScheduleBus> shiftScheduleList = new ArrayList<>();
    // 分享对话栏
    private ShareDialog shareDialog;
    // 剩余座位数
    private String spareSeatCount;

    /**
     * 聊天室相关
     */
    private String chatRoomId;
    private ImageView chatRoomImage;
    private String imUserId;    // IM用户名
    private String imPassword;
    private String authId;
    /**
     * True only while the chat room reports "YES"; MessageReceiver drops every incoming message
     * while it is false, and onDestroy clears it.
     */
    private boolean barrageOpen;
    private LocalBroadcastManager broadcastManager;
    /**
     * Kept so onDestroy can unregister the exact receiver instance registered in onCreate.
     */
    private MessageReceiver messageReceiver;
    private DanmakuContext danmakuContext;
    private DanmakuView danmakuView;
    /**
     * The parser yields an empty collection, so the danmaku view starts blank and only items added
     * later through addDanmaku are ever shown.
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };

    private String imShowBusAuthSwitch;
    private SharedPreferences userPreferences;
    /**
     * Selects between building the map and list on the first detail reply and switching the
     * existing map on later replies; cleared at the end of every onResult, success or not.
     */
    private boolean isFirstLoad = true;

    /**
     * Launch helper; the extra keys written here must match the ones read in parseIntent, and the
     * shift bean travels as Gson JSON rather than as a Parcelable.
     */
    public static void start(Context context, NewSingleShiftBean shiftBean, String busLineStr, String lineCirculId) {
        Intent intent = new Intent(context, NewBusLineShiftsDetailsActivity.class);
        intent.putExtra("singleShiftBean", JsonUtils.getGson().toJson(shiftBean));
        intent.putExtra("lineCirculId", lineCirculId);
        intent.putExtra("bus_line_bean", busLineStr);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered with the shared activity collector here and removed again in onDestroy, so
        // the pair must stay balanced.
        ActivityCollector.getInstance().addActivity(this);
        //去掉标题栏，注意必须在setContentView（）之前调用，否则会报错
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration lets the two onReceiveEvent handlers receive UpdateSwitchEvent and
            // LoginImFinishEvent; it is undone in onDestroy.
            EventBus.getDefault().register(this);
        }
        // Must run before initViews and loadShiftSchedules, both of which read shiftBean (title
        // and lineShiftId) without a null check.
        parseIntent();

        setContentView(R.layout.car_easy_bus_line_details_single_new);

        // Order matters: initViews creates chatRoomImage that initUserInfo toggles, and
        // initUserInfo loads authId before onSaved sends it; loadShiftSchedules reads its own
        // preferences and does not depend on authId.
        initViews();
        loadShiftSchedules();
        initUserInfo();
        initDanmaku();
        registerMessageReceiver();
        onSaved();
        // Records a statistics event labelled with the line name of the shift passed in the
        // intent.
        StatService.onEvent(this, "goBusShift", shiftBean.getBusLineName());
    }

    /**
     * Fetches chat-room info for this line at start-up to set the danmaku overlay and quietly
     * enter the room; unlike openChatRoom it never joins or creates a room.
     */
    private void onSaved() {
        Map<String, String> params = new HashMap<>();
        params.put("serviceId", lineBaseId);
        params.put("authId", authId);
        RequestTask mTask = new RequestTask(this, null);
        // Uses request mode 2 where every other request in this class uses mode 0; the mode's
        // meaning lies in RequestTask.
        mTask.setRequestMode(2);
        mTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                String resultCode = (String) result.get("result");
                String message = (String) result.get("message");
                String model = (String) result.get("model");
                if ("success".equals(resultCode)) {
                    if (!JsonUtils.isEmpty(model)) {
                        Map<String, Object> bean = JsonUtils.toMap(model);
                        String barrageOpen1 = (String) bean.get("barrageOpen");
                        // Only the exact string "YES" turns the overlay on; "NO", an empty value
                        // or any other text all leave it off.
                        if (!JsonUtils.isEmpty(barrageOpen1) && TextUtils.equals("YES", barrageOpen1)) {
                            barrageOpen = true;
                        } else if (!JsonUtils.isEmpty(barrageOpen1) && TextUtils.equals("NO", barrageOpen1)) {
                            barrageOpen = false;
                        } else {
                            barrageOpen = false;
                        }
                        if (barrageOpen) {
                            if (danmakuView != null) {
                                danmakuView.show();
                            }
                        } else {
                            if (danmakuView != null) {
                                danmakuView.hide();
                            }
                        }
                        String chatRoomId = (String) bean.get("chatRoomId");
                        String name = (String) bean.get("name");
                        // Enters the room only when the server sent a barrage flag; jump is false
                        // here, whereas the user-triggered paths pass true.
                        if (!JsonUtils.isEmpty(barrageOpen1)) {
                            enterChatRoom(chatRoomId, barrageOpen1, name, false);
                        }
                    }
                } else {
                    showToast(message);
                }
            }
        });
        mTask.execute(CarEasyApiConstants.chatRoomInfoUrl, params);
    }

    /**
     * Applies a barrage switch change posted on the EventBus, run on the main thread because it
     * shows or hides the danmaku view; same YES-only rule as onSaved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateSwitchEvent event) {
        if (event != null) {
            String barrageOpen1 = event.getBarrageOpen();
            if (!JsonUtils.isEmpty(barrageOpen1) && TextUtils.equals("YES", barrageOpen1)) {
                barrageOpen = true;
            } else if (!JsonUtils.isEmpty(barrageOpen1) && TextUtils.equals("NO", barrageOpen1)) {
                barrageOpen = false;
            } else {
                barrageOpen = false;
            }
            if (barrageOpen) {
                if (danmakuView != null) {
                    danmakuView.show();
                }
            } else {
                if (danmakuView != null) {
                    danmakuView.hide();
                }
            }
        }
    }

    /**
     * After the IM login finishes, rereads the IM credentials saved in preferences and shows the
     * chat-room icon only when the stored switch is "YES".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(LoginImFinishEvent event) {
        if (event != null) {
            imUserId = userPreferences.getString("imUserId", "");
            imPassword = userPreferences.getString("imPassword", "");
            imShowBusAuthSwitch = userPreferences.getString("imShowBusAuthSwitch", "");
            if (!JsonUtils.isEmpty(imShowBusAuthSwitch) && TextUtils.equals("YES", imShowBusAuthSwitch)) {
                chatRoomImage.setVisibility(View.VISIBLE);
            } else {
                chatRoomImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listens on the local broadcast manager, so only broadcasts sent inside this app with the
     * action below reach MessageReceiver.
     */
    private void registerMessageReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_message_received");
        messageReceiver = new MessageReceiver();
        broadcastManager.registerReceiver(messageReceiver, intentFilter);
    }

    /**
     * The view starts drawing only after the prepared callback fires, which calls start(); the
     * other callbacks are left empty on purpose.
     */
    private void initDanmaku() {
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        danmakuView.enableDanmakuDrawingCache(true);
        danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void prepared() {
                danmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danma) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        danmakuContext = DanmakuContext.create();
        // The context object is passed to prepare and then configured below; the settings act on
        // that same instance.
        danmakuView.prepare(danmakuParser, danmakuContext);
        // setMaximumLines and preventOverlapping take maps keyed by danmaku type; the keys and
        // values are passed as they stand.
        Map<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 3);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(6, true);
        overlappingEnablePair.put(4, true);
        // Installs BackgroundCacheStuffer so every item is drawn on a rounded translucent
        // backdrop; the proxy hooks do nothing.
        danmakuContext.setMaximumLines(maxLinesPair).setCacheStuffer(new BackgroundCacheStuffer(this), new master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy() {
            @Override
            public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

            }

            @Override
            public void releaseResource(BaseDanmaku danmaku) {

            }
        }).preventOverlapping(overlappingEnablePair);
    }

    /**
     * Adds one right-to-left scrolling item timed at the view's current time so it appears at
     * once; both callers in this class pass islive false, so the green border is not used by them.
     */
    private void addDanmaku(String content, boolean islive) {
        danmakuCount++;
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // A null message becomes the dash default before smiley codes are turned into images.
        danmaku.text = EaseSmileUtils.getSmiledText(this, StringDefaults.orDash(content));
        danmaku.isLive = true;
        danmaku.padding = 5;
        danmaku.priority = 0;
        // Text size in pixels from 12 scaled-density units, e.g. scaledDensity 3.0 gives 12 × 3.0
        // + 0.5 = 36.5, truncated to 36.
        danmaku.textSize = dpToPx(12);
        danmaku.textColor = Color.WHITE;
        danmaku.setTime(danmakuView.getCurrentTime());
        if (islive) {
            danmaku.borderColor = Color.GREEN;
        }
        danmakuView.addDanmaku(danmaku);
    }

    private int danmakuCount = 0;

    /**
     * Converts using scaledDensity, so the result follows the user's font scale, unlike
     * BackgroundCacheStuffer.dpToPx which uses density; the 0.5 rounds to nearest before the int
     * cast.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().scaledDensity;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Loads the saved auth id and IM credentials, then hides or shows the chat-room icon by the
     * same YES rule as the login event handler.
     */
    private void initUserInfo() {
        userPreferences = CommonUtils.getSharedPreferences(this, "user_info_car");
        authId = userPreferences.getString("auth_id", "");
        imUserId = userPreferences.getString("imUserId", "");
        imPassword = userPreferences.getString("imPassword", "");
        imShowBusAuthSwitch = userPreferences.getString("imShowBusAuthSwitch", "");
        if (!JsonUtils.isEmpty(imShowBusAuthSwitch) && TextUtils.equals("YES", imShowBusAuthSwitch)) {
            chatRoomImage.setVisibility(View.VISIBLE);
        } else {
            chatRoomImage.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the extras written by start; if the JSON is missing, shiftBean stays null and the ids
     * and station names stay null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        String singleShiftBean = intent.getStringExtra("singleShiftBean");
        lineCirculId = intent.getStringExtra("lineCirculId");
        busLineBean = intent.getStringExtra("bus_line_bean");

        // Driver name and car number get the dash default so the header never prints "null".
        shiftBean = JsonUtils.getGson().fromJson(singleShiftBean, NewSingleShiftBean.class);
        if (shiftBean != null) {
            lineBaseId = shiftBean.getLineBaseId();
            lineShiftScheduleId = shiftBean.getLineShiftScheduleId();
            startSiteName = shiftBean.getStartLineSiteName();
            endSiteName = shiftBean.getEndLineSiteName();
            driverName = StringDefaults.orDash(shiftBean.getDriverName());
            carNo = StringDefaults.orDash(shiftBean.getCarNo());
        }
    }

    /**
     * Requests the detail of the schedule in lineShiftScheduleId; the reply arrives in this
     * activity's onResult, so both the first load and every car switch go through there.
     */
    private void loadShiftSchedule() {
        SharedPreferences sp = CommonUtils.getSharedPreferences(this, "user_info_car");
        String organId = sp.getString("organid", "");
        String authIdSelf = sp.getString("auth_id", "");
        Map<String, String> params = new HashMap<>();
        params.put("lineShiftScheduleId", lineShiftScheduleId);
        params.put("organId", organId);
        params.put("authId", authIdSelf);
        RequestTask mTask = new RequestTask(this, null);
        mTask.setRequestMode(0);
        mTask.setCallback(this);
        mTask.execute(CarEasyApiConstants.shiftScheduleDetailUrl, params);
    }

    /**
     * Callback for loadShiftSchedule; a missing "result" or "message" key throws and lands in the
     * catch, which shows a data-error toast.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        try {
            String resultCode = result.get("result").toString();
            String message = result.get("message").toString();

            if ("success".equals(resultCode)) {
                String realResult = result.get("model").toString();
                SingleShiftModel shiftModel = JsonUtils.fromJson(realResult, SingleShiftModel.class);
                if (shiftModel != null && shiftModel.getShiftDTO() != null) {
                    shiftBean = shiftModel.getShiftDTO();
                    spareSeatCount = shiftBean.getSpareSeatCount();
                    List<SingleShiftTimeBean> siteList = shiftBean.getLineShiftTimeAppList();
                    // Clearing before addAll keeps the shared list objects while dropping stations
                    // of the previous schedule; a null list from the server leaves them empty.
                    shiftTimes.clear();
                    if (siteList != null) {
                        shiftTimes.addAll(siteList);
                    }
                    List<SingleShiftTrackBean> trackBeanList = shiftBean.getLineTrackAppList();
                    trackList.clear();
                    if (trackBeanList != null) {
                        trackList.addAll(trackBeanList);
                    }
                    // Runs before the header refresh so the ticket buttons match the newly loaded
                    // shift.
                    updateTicketButtons(shiftBean);

                    driverName = StringDefaults.orDash(shiftBean.getDriverName());
                    carNo = StringDefaults.orDash(shiftBean.getCarNo());
                    refreshHeader();

                    // On a car switch the existing map is redirected; on the first load this is
                    // skipped because initSiteList, below, has not yet built the controller.
                    if (!isFirstLoad && busLineController != null) {
                        if (shiftModel.getCarPosition() != null && !shiftModel.getCarPosition().isEmpty()) {
                            BusPositionBean busPos = shiftModel.getCarPosition().get(0);
                            // A position with an empty latitude or longitude only raises a toast;
                            // the map still switches below.
                            if (TextUtils.isEmpty(StringDefaults.orEmpty(busPos.getLatitude()))||TextUtils.isEmpty(StringDefaults.orEmpty(busPos.getLongitude()))) {
                                CommonUtils.showToast(this, getString(R.string.scheduledbus_loction_empty));
                            }
                        }
                        // Switching first and then handing over the model lets the controller show
                        // the new schedule's data.
                        busLineController.switchShift(lineShiftScheduleId, lineBaseId);
                        busLineController.handleShiftModel(shiftModel);
                    }
                }
            } else {
                CommonUtils.showToast(this, message);
            }
        } catch (Exception e) {
            // Any parse or cast failure is logged and reported, but control still reaches the
            // first-load step below.
            LogUtils.error("BusLineShiftsDetailsAct", "postFormComplete: ", e);
            CommonUtils.showToast(this, getString(R.string.data_exception));
        }

        // Runs on the first reply even after an error, so the map and list are built with whatever
        // the shared lists hold, possibly empty.
        if (isFirstLoad) {
            initSiteList();
        }
        isFirstLoad = false;

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        // The map view and controller updates resume before the super call, matching the pause
        // order in onPause.
        if (mapView != null) {
            mapView.onResume();
        }
        if (busLineController != null) {
            busLineController.enableUpdates();
        }

        // Only a prepared, paused danmaku view is resumed; resuming before preparation finishes
        // would skip the prepared callback's start.
        if (danmakuView != null) {
            // 恢复处于暂停状态的弹幕
            if (danmakuView.isPrepared() && danmakuView.isPaused()) {
                danmakuView.resume();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        // Pauses scrolling while the page is hidden; onResume restarts it.
        if (danmakuView != null) {
            // 暂停弹幕 如果开启状态
            if (danmakuView != null && danmakuView.isPrepared()) {
                danmakuView.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Controller updates stop in onStop and restart in onResume.
        if (busLineController != null) {
            busLineController.disableUpdates();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug("mmmmzzzzz", "onDestroy: 2222");
        // Releases the dialog, map controller, map view and danmaku view before leaving;
        // danmakuView is set to null so later null checks skip it.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (busLineController != null) {
            busLineController.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        barrageOpen = false;
        if (danmakuView != null) {
            // dont forget release!
            danmakuView.release();
            danmakuView = null;
        }
        // Relies on registerMessageReceiver having run in onCreate, since broadcastManager is set
        // only there.
        unregisterMessageReceiver();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityCollector.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Pairs with registerMessageReceiver and passes the same receiver instance.
     */
    private void unregisterMessageReceiver() {
        broadcastManager.unregisterReceiver(messageReceiver);
    }

    private void initViews() {
        // 获取屏幕实际高度
        screenHeight = DensityUtils.getScreenHeight(this);
        // 设置“标题内容”
        TextView tvTitle = (TextView) findViewById(R.id.actionbar_title);
        // Uses the shift passed in the intent, so the title stays the same when a different car is
        // chosen.
        tvTitle.setText(StringDefaults.orDash(shiftBean.getName()));
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        //站点签到
        findViewById(R.id.to_to_ll).setOnClickListener(this);
        //设置立即定制按钮的值
        customizationImage = (ImageView) findViewById(R.id.station_customization_iv);
        customizationImage.setOnClickListener(this);
        stationListView = (ListView) findViewById(R.id.list_view);
        foldImage = (ImageView) findViewById(R.id.fold_iv);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        siteListView = (ContentListView) findViewById(R.id.slv_sites);

        // The header holds the station names, driver and car text, seat count, chat icon and car
        // list, and is added as the list header so it scrolls with the stations.
        View headerView = LayoutInflater.from(this).inflate(R.layout.scheduledbus_bus_station_head, null, false);
        startStationText = (TextView) headerView.findViewById(R.id.start_station_tv);
        endStationText = (TextView) headerView.findViewById(R.id.end_station_tv);
        driverAndBusText = (TextView) headerView.findViewById(R.id.driver_and_bus_tv);
        seatsLeftText = (TextView) headerView.findViewById(R.id.tv_left);
        chatRoomImage = (ImageView) headerView.findViewById(R.id.iv_chat_room);
        chatRoomImage.setOnClickListener(this);

        carRecycler = (RecyclerView) headerView.findViewById(R.id.car_recycler);
        // The adapter wraps shiftScheduleList itself, so loadShiftSchedules refills that list and
        // only needs notifyDataSetChanged.
        carAdapter = new CarNoAdapter(shiftScheduleList);
        carAdapter.setOnItemClickListener(this);
        carRecycler.setAdapter(carAdapter);

        scrollContainer = (LinearLayout) headerView.findViewById(R.id.scroll_ll);
        scrollContainer.setOnClickListener(this);
        // The header must be added before the adapter is set in initSiteList.
        siteListView.addHeaderView(headerView);

        scrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
        scrollLayout.setMinOffset(0);
        // The scroll panel can move between 0 and a third of the screen height, e.g. 640 pixels on
        // a 1920-pixel screen.
        scrollLayout.setMaxOffset(screenHeight / 3);
        scrollLayout.setIsSupportExit(false);
        //滑动的另一个参数
        scrollLayout.setMode(0);

        foldImage.setOnClickListener(this);
        // The tag holds the fold state read by toggleFold; it starts as "CLOSE".
        foldImage.setTag("CLOSE");

        mapView = (MapView) findViewById(R.id.map_view);
        customizationImage.setVisibility(View.GONE);

        addImage = (ImageView) findViewById(R.id.add_image);
        addImage.setOnClickListener(this);
        initTicketMenu();

        qrCodeImage = (ImageView) findViewById(R.id.qr_code_image);
        qrCodeImage.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.share_image);
        shareImage.setOnClickListener(this);
        // The share button is shown only when sharing is enabled in the app settings.
        boolean enable = CommonUtils.isShareEnabled(getApplicationContext());
        if (enable) {
            shareImage.setVisibility(View.VISIBLE);
        } else {
            shareImage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets which of the add and ride-QR buttons is visible, and whether buying is allowed; a null
     * shift leaves everything unchanged.
     */
    private void updateTicketButtons(NewSingleShiftBean shift) {
        if (shift != null) {
            // 优先判断是否是购票模式
            if ("YES".equals(shift.getIsBuyTicket())) {
                // In ticket mode the add button opens the buy/verify menu and the QR button is
                // hidden.
                qrCodeImage.setVisibility(View.GONE);
                addImage.setVisibility(View.VISIBLE);

                // Buying is allowed only for a parsable non-zero fare: "12.5" allows it, "0" or
                // "0.00" do not because compareTo ignores scale, and "abc" fails parsing and does
                // not.
                String fares = shift.getFares();
                if (!TextUtils.isEmpty(fares)) {
                    try {
                        BigDecimal faresValue = new BigDecimal(fares);
                        if (faresValue.compareTo(BigDecimal.ZERO) == 0) {
                            canBuyTicket = false;
                        } else {
                            canBuyTicket = true;
                        }
                    } catch (NumberFormatException e) {
                        canBuyTicket = false;
                    }
                } else {
                    canBuyTicket = false;
                }
            }
            // 非购票模式判断是否可以显示乘车二维码
            else if ("YES".equals(shift.getIsShowUserRideQr())) {
                // Without ticket mode, the ride-QR button is shown if the shift allows it.
                qrCodeImage.setVisibility(View.VISIBLE);
                addImage.setVisibility(View.GONE);
            } else {
                qrCodeImage.setVisibility(View.GONE);
                addImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新header界面
     */
    private void refreshHeader() {
        // Fills the header from the fields set by parseIntent, onResult or onModelUpdated; start
        // and end names come from the intent.
        if (shiftTimes != null) {
            startStationText.setText(StringDefaults.orDash(startSiteName));
            endStationText.setText(StringDefaults.orDash(endSiteName));
            driverAndBusText.setText(driverName + "   " + carNo);
            showLeftSeats(spareSeatCount);
        }
    }

    /**
     * An empty count or exactly "0" shows the no-seats text; any other string, e.g. "5", is
     * formatted into the seats-left text as is.
     */
    private void showLeftSeats(String seatCount) {
        if (TextUtils.isEmpty(seatCount) || "0".equals(seatCount)) {
            seatsLeftText.setText(getString(R.string.left_no_seats));
        } else {
            String temp = String.format(getString(R.string.left_some_seats), seatCount);
            seatsLeftText.setText(temp);
        }
    }

    /**
     * 初始化列表
     */
    private void initSiteList() {
        // Called once, from the first onResult, because it creates a new controller and adapter
        // each time.
        if (shiftTimes != null) {
            // The controller and the adapter share shiftTimes, so later in-place refills reach
            // both.
            busLineController = new BusLineDetailsSingleMap(this, mapView, shiftTimes);
            siteAdapter = new ShiftAdapter(this, shiftTimes, busLineController, lineBaseId);
            siteListView.setAdapter(siteAdapter);
            siteAdapter.setListener(busLineController.getAdapterListener());
            busLineController.initMap();
            busLineController.startLocation();
            busLineController.setLineName(shiftBean.getBusLineName());
            busLineController.setSeatCountView(seatsLeftText);
            // Track and station data go to the map before the shift service starts for the current
            // schedule.
            busLineController.updateData(trackList, shiftTimes, siteAdapter);
            busLineController.startShiftService(lineShiftScheduleId, lineBaseId);
            busLineController.setShiftListener(this);
        }
    }

    /**
     * Handles the title, header, menu and popup buttons; the popup's two items are routed here
     * from initTicketMenu.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.to_to_ll) {//站点签到

        } else if (id == R.id.fold_iv) {
            toggleFold();
        } else if (id == R.id.btn_title_back) {
            onBackPressed();
        } else if (id == R.id.station_customization_iv) {//定制
            if (shiftBean != null) {
                BusLineSignActivity.start(this, isSignable, shiftBean.getLineShiftId(), lineBaseId, lineShiftScheduleId);
            } else {
                showToast(R.string.system_error);
            }
        } else if (id == R.id.add_image) {
            showTicketMenu(v);
        } else if (id == R.id.buy_ticket_view) {
            // The menu closes first; the purchase screen opens only if the fare check in
            // updateTicketButtons allowed it, otherwise the tap does nothing more.
            dismissTicketMenu();
            if (canBuyTicket) {
                BusLineBuyTicketActivity.start(this, busLineBean);
            }
        } else if (id == R.id.verification_ticket_view) {
            dismissTicketMenu();
            launchActivity(BusLineTicketListActivity.class);
        } else if (id == R.id.iv_chat_room) {
            openChatRoom();
        } else if (id == R.id.qr_code_image) {
            MyQtScanActivity.start(this, true);
        } else if (id == R.id.scroll_ll) {
            // Tapping the header strip toggles the panel based on where the last fling left it.
            if (scrollLayout.getLastFlingStatus() == ScrollLayout.Status.OPENED) {
                scrollLayout.scrollToClose();
            } else {
                scrollLayout.scrollToOpen();
            }
        } else if (id == R.id.share_image) {
            // A new dialog is made on each tap; the field keeps the latest so onDestroy can
            // dismiss it.
            shareDialog = new ShareDialog(this, shiftBean.getLineShiftId(), lineCirculId);
            shareDialog.show();
        }
    }

    /**
     * User-triggered chat entry with three outcomes: room info with a barrage flag enters
     * directly, room info without one joins first, and no room info creates the room.
     */
    private void openChatRoom() {
        Map<String, String> params = new HashMap<>();
        params.put("serviceId", lineBaseId);
        params.put("authId", authId);
        RequestTask mTask = new RequestTask(this, null);
        mTask.setRequestMode(0);
        mTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                String resultCode = (String) result.get("result");
                String message = (String) result.get("message");
                String model = (String) result.get("model");
                if ("success".equals(resultCode)) {
                    if (!JsonUtils.isEmpty(model)) {
                        Map<String, Object> bean = JsonUtils.toMap(model);
                        String barrageOpen1 = (String) bean.get("barrageOpen");
                        String chatRoomId = (String) bean.get("chatRoomId");
                        String name = (String) bean.get("name");
                        // Every entry from here passes jump true.
                        if (!JsonUtils.isEmpty(barrageOpen1)) {
                            enterChatRoom(chatRoomId, barrageOpen1, name, true);
                        } else {
                            // The join request is sent before entering; on success the room is
                            // entered with the overlay off.
                            joinChatRoom(chatRoomId, name);
                        }
                    } else {
                        // A successful reply with an empty model means no room yet, so one is
                        // created.
                        loadChatRoomAndEnter();
                    }
                } else {
                    showToast(message);
                }
            }
        });
        mTask.execute(CarEasyApiConstants.chatRoomInfoUrl, params);
    }

    /**
     * Sets the overlay flag and shown state from the flag string, stores chatRoomId for
     * MessageReceiver, then enters through ChatManager; an empty room id skips the entry but still
     * updates the overlay.
     */
    private void enterChatRoom(String chatRoomId, String barrageOpen, String name, boolean jump) {
        if (!JsonUtils.isEmpty(barrageOpen) && TextUtils.equals("YES", barrageOpen)) {
            this.barrageOpen = true;
        } else if (!JsonUtils.isEmpty(barrageOpen) && TextUtils.equals("NO", barrageOpen)) {
            this.barrageOpen = false;
        } else {
            this.barrageOpen = false;
        }
        // MessageReceiver compares incoming conversation ids against this value, so only this
        // room's messages become danmaku.
        this.chatRoomId = chatRoomId;
        if (this.barrageOpen) {
            if (danmakuView != null) {
                danmakuView.show();
            }
        } else {
            if (danmakuView != null) {
                danmakuView.hide();
            }
        }
        if (!JsonUtils.isEmpty(chatRoomId)) {
            // The barrageOpen here is the string parameter, which shadows the boolean field, so
            // the raw "YES"/"NO" text is passed on.
            ChatManager.getInstance().enterChatRoom(this, chatRoomId, 3, name, barrageOpen, authId, jump);
        }
    }

    /**
     * Adds the current auth id to the given room on the server before entering it.
     */
    private void joinChatRoom(String chatRoomId, String name) {
        Map<String, String> params = new HashMap<>();
        params.put("chatRoomId", chatRoomId);
        params.put("membersInfo", authId);
        RequestTask mTask = new RequestTask(this, null);
        mTask.setRequestMode(0);
        mTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                String resultCode = (String) result.get("result");
                String message = (String) result.get("message");
                if ("success".equals(resultCode)) {
                    // After joining, the room is entered with "NO", so the overlay stays hidden.
                    enterChatRoom(chatRoomId, "NO", name, true);
                } else {
                    showToast(message);
                }
            }
        });
        mTask.execute(CarEasyApiConstants.joinChatRoomUrl, params);
    }

    /**
     * Creates the line's chat room on the server, named after the line, and enters the room
     * described in the reply.
     */
    private void loadChatRoomAndEnter() {
        Map<String, String> params = new HashMap<>();
        params.put("serviceId", lineBaseId);
        params.put("authId", authId);
        params.put("name", shiftBean.getBusLineName());
        RequestTask mTask = new RequestTask(this, null);
        mTask.setRequestMode(0);
        mTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                String resultCode = (String) result.get("result");
                String message = (String) result.get("message");
                String model = (String) result.get("model");
                if ("success".equals(resultCode)) {
                    if (!JsonUtils.isEmpty(model)) {
                        Map<String, Object> bean = JsonUtils.toMap(model);
                        String barrageOpen1 = (String) bean.get("barrageOpen");
                        String chatRoomId = (String) bean.get("chatRoomId");
                        String name = (String) bean.get("name");
                        // Enters even if the flag is missing; enterChatRoom then treats it as off.
                        enterChatRoom(chatRoomId, barrageOpen1, name, true);
                    }
                } else {
                    showToast(message);
                }
            }
        });
        mTask.execute(CarEasyApiConstants.createChatRoomUrl, params);
    }

    /**
     * Expands or collapses the station list by resetting its height and flipping the tag and icon.
     */
    private void toggleFold() {
        // Height grows with the station count: with 5 stations it is five times the px100
        // dimension plus 60 pixels, computed before the cap below.
        listHeight = getResources().getDimensionPixelOffset(R.dimen.px100) * shiftTimes.size() + 60;
        if (((String) foldImage.getTag()).equals("CLOSE")) {
            // Opening caps the height at the px984 dimension so a long list scrolls inside that
            // height.
            if (listHeight > getResources().getDimensionPixelOffset(R.dimen.px984)) {
                listHeight = getResources().getDimensionPixelOffset(R.dimen.px984);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
            stationListView.setLayoutParams(lp);
            foldImage.setImageResource(R.mipmap.car_easy_bus_line_list_control_collect_normal);
            foldImage.setTag("OPEN");
        } else {
            // Closing always returns to the fixed px200 height, whatever the station count.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.px200));
            stationListView.setLayoutParams(lp);
            foldImage.setImageResource(R.mipmap.car_easy_bus_line_list_control_open_normal);
            foldImage.setTag("CLOSE");
        }
    }

    /**
     * Builds the buy/verify popup once; showTicketMenu and dismissTicketMenu reuse it.
     */
    private void initTicketMenu() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.car_easy_bus_line_ticket_option_menu, null);
        ticketMenuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable plus focusable and outside-touchable settings let a touch outside
        // the popup close it.
        ticketMenuPopup.setBackgroundDrawable(new ColorDrawable());
        ticketMenuPopup.setFocusable(true);
        ticketMenuPopup.setOutsideTouchable(true);
        ticketMenuPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        ticketMenuPopup.setWidth((int) getResources().getDimension(R.dimen.px420));

        View buyTicketView = popupView.findViewById(R.id.buy_ticket_view);
        View verificationTicketView = popupView.findViewById(R.id.verification_ticket_view);

        // Both items route to this activity's onClick, which dismisses the popup before acting.
        buyTicketView.setOnClickListener(this);
        verificationTicketView.setOnClickListener(this);
    }

    /**
     * Drops the popup below the add button; nothing happens if the popup was not built.
     */
    private void showTicketMenu(View anchorView) {
        if (ticketMenuPopup != null) {
            ticketMenuPopup.showAsDropDown(anchorView);
        }
    }

    /**
     * Dismisses only if showing, so a second call does nothing.
     */
    private void dismissTicketMenu() {
        if (ticketMenuPopup != null && ticketMenuPopup.isShowing()) {
            ticketMenuPopup.dismiss();
        }
    }

    /**
     * Fetches the buses running this shift; on a non-empty list the first bus becomes the current
     * schedule and its detail is loaded, while an empty list loads no detail, so the map is never
     * built.
     */
    private void loadShiftSchedules() {
        Map<String, String> params = new HashMap<>();
        params.put("lineShiftId", shiftBean.getLineShiftId());
        params.put("lineCirculId", lineCirculId);
        RequestTask mTask = new RequestTask(this, null);
        mTask.setRequestMode(0);
        mTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    String resultCode = result.get("result").toString();
                    String message = result.get("message").toString();
                    if ("success".equals(resultCode)) {
                        String realResult = result.get("model").toString();
                        // The model is a JSON array, read through a TypeToken to keep the element
                        // type.
                        List<ShiftScheduleBus> busList = JsonUtils.fromJson(realResult, new TypeToken<List<ShiftScheduleBus>>() {
                        });
                        if (busList != null && !busList.isEmpty()) {
                            shiftScheduleList.clear();
                            shiftScheduleList.addAll(busList);
                            // Overrides the schedule id from the intent with the first bus's
                            // schedule.
                            lineShiftScheduleId = shiftScheduleList.get(0).getLineShiftScheduleId();
                            // The car picker appears only when there is more than one bus to
                            // choose from.
                            if (shiftScheduleList.size() > 1) {
                                carRecycler.setVisibility(View.VISIBLE);
                            } else {
                                carRecycler.setVisibility(View.GONE);
                            }
                            if (carAdapter != null) {
                                carAdapter.notifyDataSetChanged();
                            }
                            // The detail request starts only after the bus list arrives, so
                            // onResult sees the chosen schedule id.
                            loadShiftSchedule();
                        }
                    } else {
                        CommonUtils.showToast(NewBusLineShiftsDetailsActivity.this, message);
                    }
                } catch (Exception e) {
                    CommonUtils.showToast(NewBusLineShiftsDetailsActivity.this, getString(R.string.data_exception));
                }
            }
        });
        mTask.execute(ScheduledBusUrls.shiftScheduleUrl, params);
    }

    /**
     * Car picker tap: loads the chosen car's schedule, and the later onResult switches the map to
     * it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (carAdapter != null) {
            ShiftScheduleBus item = carAdapter.getCar(position);
            if (item != null) {
                // A null item from the adapter leaves the current schedule unchanged.
                lineShiftScheduleId = item.getLineShiftScheduleId();
                loadShiftSchedule();
            }
        }
    }

    /**
     * Called by the map controller with a fresh model; updates seats, ticket buttons and header
     * but leaves the station lists and map as they are.
     */
    @Override
    public void onModelUpdated(SingleShiftModel model) {
        if (model != null && model.getShiftDTO() != null) {
            shiftBean = model.getShiftDTO();

            spareSeatCount = shiftBean.getSpareSeatCount();
            updateTicketButtons(shiftBean);

            driverName = StringDefaults.orDash(shiftBean.getDriverName());
            carNo = StringDefaults.orDash(shiftBean.getCarNo());
            refreshHeader();
        }
    }

    /**
     * Turns chat messages broadcast inside the app into danmaku while the overlay is on.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info("EMIMHelper", "NewBusLineShiftsDetailsActivity");
            if ("action_message_received".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    EMMessage message = bundle.getParcelable("message");
                    if (message != null) {
                        // Messages arriving while the overlay is off are dropped, not queued.
                        if (barrageOpen) {
                            String chatRoomId1 = message.conversationId();
                            // Only messages whose conversation id matches the stored chatRoomId
                            // are shown, so other rooms stay out of the overlay.
                            if (!JsonUtils.isEmpty(chatRoomId1) && TextUtils.equals(chatRoomId1, chatRoomId)) {
                                String messageText = getMessageText(message);
                                if (!JsonUtils.isEmpty(messageText)) {
                                    // Text is cut to 30 characters, e.g. a 45-character message
                                    // shows its first 30; one of exactly 30 is unchanged.
                                    if (messageText.length() >= 30) {
                                        addDanmaku(messageText.substring(0, 30), false);
                                    } else {
                                        addDanmaku(messageText, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns text only for text messages; every other type gives an empty string, which
     * MessageReceiver skips.
     */
    private String getMessageText(EMMessage message) {
        EMMessage.Type type = message.getType();
        switch (type) {
            case TXT:
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                // A big-expression message returns its text only if non-empty; otherwise it breaks
                // out and returns the empty string.
                if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    if (!TextUtils.isEmpty(txtBody.getMessage())) {
                        return txtBody.getMessage();
                    }
                    break;
                } else {
                    return txtBody.getMessage();
                }
        }
        // Reached for non-text types and for big expressions with empty text.
        return "";
    }

    /**
     * Draws each item on a dark rounded backdrop and leaves out the text stroke.
     */
    public static class BackgroundCacheStuffer extends SpannedCacheStuffer {
        Paint paint = new Paint();// 画笔
        Paint paintBg = new Paint();
        Context context;

        public BackgroundCacheStuffer(Context context) {
            this.context = context;
        }

        // 此方法测量弹幕的宽高
        @Override
        public void measure(BaseDanmaku danmaku, TextPaint textpaint, boolean fromworkerthread) {
            // Padding is set before super.measure so the measured size includes it.
            danmaku.padding = dpToPx(7);
            super.measure(danmaku, textpaint, fromworkerthread);
        }

        // 此方法可以自定义弹幕背景样式
        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            // The first rectangle is drawn in a transparent colour, so it leaves nothing visible.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight), paint);
            paintBg.setStyle(Paint.Style.FILL);
            paintBg.setColor(Color.BLACK);
            // Alpha 102 on the 0 to 255 scale makes the black fill see-through.
            paintBg.setAlpha(102);
            paintBg.setAntiAlias(true);
            // The backdrop is inset 2 pixels at each side and dpToPx(5) at top and bottom; the
            // radius dpToPx(100) exceeds half the height, so the ends are fully rounded.
            canvas.drawRoundRect(new RectF(left + 2, top + dpToPx(5), left + danmaku.paintWidth - 2, top + danmaku.paintHeight - dpToPx(5)), dpToPx(100), dpToPx(100), paintBg);
            canvas.save();
        }

        // 此方法可以自定义弹幕文字描边样式，这里不做绘制
        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        }

        /**
         * Uses density, not scaledDensity, so padding and backdrop do not follow font scale; e.g.
         * density 2.0 gives dpToPx(7) = 14.5, truncated to 14.
         */
        public int dpToPx(float dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int) (dp * density + 0.5f);
        }
    }
}
