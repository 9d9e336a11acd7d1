/*
 * Displays one scheduled bus shift: header labels, a station list tied to a Baidu map controller,
 * the user's sign-in state, a ticket popup menu and a chat room whose incoming text messages
 * scroll over the screen as danmaku. onCreate reads the SingleShiftBean passed by start and builds
 * the views. It then fires several asynchronous RequestTask calls whose callbacks fill the header
 * and station list, set the sign-in icon and decide whether the barrage is shown. The barrageOpen
 * flag and currentChatId are shared by the chat request callbacks, the EventBus handlers and the
 * local broadcast receiver. The receiver turns a message into a danmaku only when the flag is on
 * and the message's conversation matches currentChatId. Lifecycle methods forward resume, pause
 * and destroy to the map view, the line controller and the danmaku view, and onDestroy unregisters
 * the receiver and the EventBus subscriber.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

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
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.chatui.ChatManager;
import com.obvoto.careasy.baselib.base.chatui.bean.UpdateSwitchEvent;
import com.obvoto.careasy.baselib.base.login.bean.LoginImFinishEvent;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.SlideListView;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.ActivityCollector;
import com.obvoto.careasy.scheduledbus.bus.adapter.StationAdapter;
import com.obvoto.careasy.scheduledbus.bus.bean.ScheduleEntityBean;
import com.obvoto.careasy.scheduledbus.bus.bean.SingleShiftBean;
import com.obvoto.careasy.scheduledbus.bus.bean.TrackBean;
import com.obvoto.careasy.scheduledbus.bus.map.BusLineSingleMap;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;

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
 * The activity is the RequestCallback for the shift detail request, and the click listener for the
 * header, list, sign, ticket popup and chat buttons; the other requests use anonymous callbacks.
 */
public class BusLineShiftsDetailsActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    private TextView startStationTv, endStationTv, driverBusTv,leftSeatsTv;
    private String leftSeats;
    private LinearLayout siteLayout;
    private ListView lineListView;
    private ImageView foldIv;
    private MapView mapView;
    private AlwaysMarqueeTextView currentStationTv, distanceTv;
    private BusLineSingleMap lineController;
    /**
     * Copied from the shift bean in readIntentArgs and left null if the bean is absent; serviceId
     * is the bean's class line id and is sent to the server as both "id" and "serviceId".
     */
    private String shiftIndex, serviceId, startStation, endStation, carNo, driverName;
    private StationAdapter scheduleAdapter;
    /**
     * This list object is handed by reference to StationAdapter and BusLineSingleMap in
     * setupLists, so items added in onResult are what those two see; toggleListFold sizes the list
     * from its count.
     */
    private List<ScheduleEntityBean> scheduleEntities = new ArrayList<>();
    private List<TrackBean> trackEntities = new ArrayList<>();
    private SlideListView slideSiteList;
    private RelativeLayout rootLayout;
    /**
     * Recomputed on each fold toggle from the station count; it is only a scratch value between
     * the calculation and the layout params.
     */
    private int listHeight = 0;
    private ImageView signIv, addImageView,  chatRoomIcon;
    private PopupWindow ticketMenu;
    /**
     * Read from the launching intent; initViews, loadSignStatus and createChatRoom dereference it,
     * so the activity expects start (or an equivalent intent carrying "singleShiftBean") to have
     * supplied it.
     */
    private SingleShiftBean shift;
    /**
     * Set by loadSignStatus from the server's "res" value, used to pick the sign icon and passed
     * on to BusLineSignActivity.
     */
    private boolean signed = false;
    private String authId, imPassword, imUserId,  imBusAuthSwitch;
    private SharedPreferences userPrefs;
    private MessageReceiver messageReceiver;
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    /**
     * The parser returns an empty Danmakus, so the view prepares with nothing preloaded and every
     * danmaku arrives live through showDanmaku.
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };
    private boolean pending = false;
    private LocalBroadcastManager broadcastManager;

    /**
     * Set by openChat; MessageReceiver only shows messages whose conversation id equals this, so
     * nothing is shown before a chat room has been opened.
     */
    private String currentChatId;
    /**
     * True only after a "YES" barrage flag from the server or an UpdateSwitchEvent; it gates both
     * danmaku visibility and whether received messages become danmaku.
     */
    private boolean barrageOpen;
    private int barrageCount = 0;

    /**
     * Packs the bean under "singleShiftBean", the same key readIntentArgs reads back, so the two
     * must stay in step.
     */
    public static void start(Context context, SingleShiftBean singleShiftBean) {
        Intent intent = new Intent(context, BusLineShiftsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("singleShiftBean", singleShiftBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityCollector.getInstance().addActivity(this);
        // Window features must be requested before any content is set, so this precedes
        // setContentView (Android throws if a feature is requested after content is added).
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before initViews, which reads the bus line name from shift for the title.
        readIntentArgs();
        setContentView(R.layout.car_easy_bus_line_details_single);
        initViews();
        // Only starts the request; the header, station list and map controller are built later, in
        // onResult.
        loadShiftDetails();
        // Placed after initViews because it toggles chatRoomIcon, and before onSaved because
        // onSaved sends authId.
        initUserPrefs();
        initDanmaku();
        // Registered after initDanmaku so that a message arriving early finds danmakuContext and
        // danmakuView already set when showDanmaku runs.
        registerMessageReceiver();
        onSaved();
    }

    /**
     * Queries the chat room for this line as the screen opens, applies its barrage flag, and opens
     * the chat with error display off, but only when the flag is non-empty; an empty model leaves
     * barrageOpen at its current value and creates no room, unlike openChatRoom.
     */
    private void onSaved(){
        Map<String, Object> params = new HashMap<>();
        params.put("serviceId",serviceId);
        params.put("authId",authId);

        RequestTask task = new RequestTask(this, null);
        task.setRequestType(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultInfo, Map<String, String> headerParams) {
                String result = (String) resultInfo.get("result");
                String msg = (String) resultInfo.get("message");
                String model = (String) resultInfo.get("model");
                if ("success".equals(result)) {
                    if (!JsonUtils.isEmpty(model)) {
                        Map<String, Object> modelMap = JsonUtils.parseToMap(model);
                        String barrageOpenFlag = (String) modelMap.get("barrageOpen");
                        // The three branches reduce to one rule: barrageOpen is true only for
                        // exactly "YES"; "NO", null, empty or any other text gives false. For
                        // example, "yes" in lower case turns the barrage off.
                        if (!JsonUtils.isEmpty(barrageOpenFlag) && TextUtils.equals("YES", barrageOpenFlag)) {
                            barrageOpen = true;
                        } else if (!JsonUtils.isEmpty(barrageOpenFlag) && TextUtils.equals("NO", barrageOpenFlag)) {
                            barrageOpen = false;
                        } else {
                            barrageOpen = false;
                        }
                        // Shows or hides the whole danmaku layer rather than removing items, so
                        // the view keeps running and new items appear again once it is shown.
                        if (barrageOpen) {
                            if (danmakuView != null) {
                                danmakuView.show();
                            }
                        } else {
                            if (danmakuView != null) {
                                danmakuView.hide();
                            }
                        }
                        String chatRoomId = (String) modelMap.get("chatRoomId");
                        String name = (String) modelMap.get("name");
                        if (!JsonUtils.isEmpty(barrageOpenFlag)) {
                            openChat(chatRoomId, barrageOpenFlag, name, false);
                        }

                    }
                } else {
                    showToast(msg);
                }
            }
        });
        task.execute(CarEasyApiConstants.queryChatRoomUrl, params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateSwitchEvent updateSwitchEvent){
        if(updateSwitchEvent != null){
            String barrageOpenFlag =  updateSwitchEvent.getBarrageOpen();
            if (!JsonUtils.isEmpty(barrageOpenFlag) && TextUtils.equals("YES", barrageOpenFlag)) {
                barrageOpen = true;
            } else if (!JsonUtils.isEmpty(barrageOpenFlag) && TextUtils.equals("NO", barrageOpenFlag)) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(LoginImFinishEvent loginImFinishEvent){
        // Reloads the IM credentials and the chat icon switch from the same preference file
        // initUserPrefs opened; userPrefs must already be set, which initUserPrefs does in
        // onCreate.
        if(loginImFinishEvent != null){
            imUserId = userPrefs.getString("imUserId", "");
            imPassword = userPrefs.getString("imPassword", "");
            imBusAuthSwitch = userPrefs.getString("imShowBusAuthSwitch", "");
            // The chat icon is visible only for exactly "YES"; empty or missing values hide it.
            if (!JsonUtils.isEmpty(imBusAuthSwitch) && TextUtils.equals("YES", imBusAuthSwitch)) {
                chatRoomIcon.setVisibility(View.VISIBLE);
            } else {
                chatRoomIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns chat messages broadcast inside the app into danmaku. Each message must pass four
     * checks: the action name, a non-null message, barrageOpen being on, and a conversation id
     * equal to currentChatId.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info("EMIMHelper", "BusLineShiftsDetailsActivity");
            if ("action_message_received".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    EMMessage emMessage = bundle.getParcelable("message");
                    if (emMessage != null) {
                        //添加弹幕
                        String chatRoomId = emMessage.conversationId();
                        if (barrageOpen) {
                            if (!JsonUtils.isEmpty(chatRoomId) && TextUtils.equals(chatRoomId, currentChatId)) {
                                //显示弹幕
                                String messageText = getMessageText(emMessage);
                                if (!JsonUtils.isEmpty(messageText)) {
                                    // Caps the shown text at 30 characters: a 45-character message
                                    // shows its first 30, while one of exactly 30 passes through
                                    // unchanged.
                                    if (messageText.length() >= 30) {
                                        messageText = messageText.substring(0, 30);
                                    }
                                    // Received chat messages always use false, so they get no
                                    // green border.
                                    showDanmaku(messageText, false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this app's process; the
     * registration is undone in onDestroy through unregisterMessageReceiver.
     */
    private void registerMessageReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_message_received");
        messageReceiver = new MessageReceiver();
        broadcastManager.registerReceiver(messageReceiver, intentFilter);
    }
    /**
     * Only TXT messages yield text; any other type returns "", which the receiver treats as empty
     * and skips.
     */
    private String getMessageText(EMMessage emMessage) {
        String messageText = "";
        switch (emMessage.getType()) {
            case TXT: {
                EMTextMessageBody text = (EMTextMessageBody) emMessage.getBody();
                boolean bigExpression = emMessage.getBooleanAttribute("em_is_big_expression", false);
                // For a big-expression message the body text is copied only when non-empty, so the
                // result stays "" otherwise; plain text messages copy the body as is.
                if (bigExpression) {
                    if (!TextUtils.isEmpty(text.getMessage())) {
                        messageText = text.getMessage();
                    }
                    break;
                } else {
                    messageText = text.getMessage();
                    break;
                }
            }

        }
        return messageText;
    }
    /**
     * 初始化弹幕显示器
     */
    private void initDanmaku() {
        // Looks up the view from the layout; the prepared callback starts playback, so nothing
        // scrolls until the view reports it is ready.
        danmakuView = (DanmakuView) this.findViewById(R.id.danmaku_view);
        danmakuView.enableDanmakuDrawingCache(true);
        danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void prepared() {
                danmakuView.start();
            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void updateTimer(DanmakuTimer drawingFinishListener) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }
        });
        // The context is created here and kept in a field because showDanmaku uses its factory to
        // build each item.
        danmakuContext = DanmakuContext.create();
        danmakuView.prepare(danmakuParser, danmakuContext);
        //设置最大显示行数
        Map<Integer, Integer> maxLinesPair = new HashMap<>();
        // Keys are danmaku type codes; per the existing note, key 1 limits scrolling items to 3
        // lines.
        maxLinesPair.put(1, 3); // 滚动弹幕最大显示3行
        //设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Keys are danmaku type codes mapped to true and passed to preventOverlapping for those
        // types.
        overlappingEnablePair.put(6, true);
        overlappingEnablePair.put(4, true);
        // BackgroundCacheStuffer draws the rounded dark backing behind each item's text; the Proxy
        // hooks are left empty.
        danmakuContext.setMaximumLines(maxLinesPair).setCacheStuffer(new BackgroundCacheStuffer(this),  new master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy() {
            @Override
            public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

            }

            @Override
            public void releaseResource(BaseDanmaku danmaku) {

            }
        }).preventOverlapping(overlappingEnablePair);
    }
    /**
     * 创建一条弹幕并显示
     */
    private void showDanmaku(String barrageText, boolean fromStop) {
        // Builds one right-to-left scrolling item in white (0xFFFFFFFF) at 12sp. Its time is the
        // view's current time, so it enters at once instead of being scheduled later. The padding
        // of 5 is replaced with 7dp when BackgroundCacheStuffer.measure runs.
        barrageCount ++;
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // Runs the text through StringDefaults.orDash and then EaseSmileUtils.getSmiledText, which
        // turns emoji codes in chat text into image spans.
        danmaku.text = EaseSmileUtils.getSmiledText(this, StringDefaults.orDash(barrageText));
        danmaku.isLive = true;
        danmaku.padding = 5;
        danmaku.priority = 0;
        // For example, with a scaledDensity of 3.0, 12sp becomes 36.5, which truncates to 36
        // pixels.
        danmaku.textSize = spToPx(12);
        danmaku.textColor = 0xFFFFFFFF;
        danmaku.setTime(danmakuView.getCurrentTime() + 0);
        if (fromStop) {
            danmaku.borderColor = Color.GREEN;
        }
        danmakuView.addDanmaku(danmaku);
    }


    /**
     * Scales by scaledDensity so the size follows the user's font scale setting. Adding 0.5 before
     * the cast rounds positive values to the nearest pixel: 12 × 2.75 = 33.0, plus 0.5 is 33.5,
     * which truncates to 33.
     */
    public int spToPx(float sp) {
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }

    private void initUserPrefs(){
        // Every key falls back to "" when absent, so a missing auth id is sent to the chat
        // requests as an empty string.
        userPrefs = CommonUtils.getPreferences(this, "user_info_car");
        authId = userPrefs.getString("auth_id", "");
        imUserId = userPrefs.getString("imUserId", "");
        imPassword = userPrefs.getString("imPassword", "");
        imBusAuthSwitch = userPrefs.getString("imShowBusAuthSwitch", "");
        if (!JsonUtils.isEmpty(imBusAuthSwitch) && TextUtils.equals("YES", imBusAuthSwitch)) {
            chatRoomIcon.setVisibility(View.VISIBLE);
        } else {
            chatRoomIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves every copied field null when the bundle or bean is missing; those nulls are then sent
     * as request parameters.
     */
    private void readIntentArgs() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shift = bundle.getParcelable("singleShiftBean");
            if (shift != null) {
                serviceId = shift.getIdClassLine();
                shiftIndex = shift.getShiftIndex();
                startStation = shift.getNameStartStation();
                endStation = shift.getNameEndStation();
                driverName = shift.getNameDriver();
                carNo = shift.getCarNo();
            }
        }
    }

    /**
     * Sends the shift index and line id; the reply comes back to this activity's onResult.
     */
    private void loadShiftDetails() {
        Map<String, Object> params = new HashMap<>();
        params.put("shiftIndex", shiftIndex);
        params.put("id", serviceId);
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.queryBusLineShiftDetailUrl, params);
    }

    @Override
    public void onResult(Map<String, Object> response, Map<String, String> requestParams) {
        try {
            String result = response.get("result").toString();
            String msg = response.get("message").toString();
            if ("success".equals(result)) {
                // "model" is a JSON string whose "shiftDTO" value is itself a JSON string, so it
                // is parsed a second time on the next line.
                String model = (String) JsonUtils.parseToMap(response.get("model").toString()).get("shiftDTO");
                Map<String, Object> shiftDTO = JsonUtils.parseToMap(model);
                leftSeats = (String) shiftDTO.get("leftSeats");
                String calClassLines = (String) shiftDTO.get("scheduleEntityEntities");
                // Gson's TypeToken keeps the generic element type so the JSON array is turned into
                // ScheduleEntityBean objects instead of plain maps.
                List<ScheduleEntityBean> scheduleEntityBeanList = JsonUtils.fromJson(calClassLines, new TypeToken<List<ScheduleEntityBean>>() {
                });
                if(scheduleEntityBeanList != null){
                    // Appends to the shared list rather than replacing it, so the adapter and map
                    // controller created afterwards see these items.
                    scheduleEntities.addAll(scheduleEntityBeanList);
                }
                for(int i = 0; scheduleEntityBeanList != null && i < scheduleEntityBeanList.size(); i++){
                    LogUtils.debug("scheduleEntityBean.toString():" + scheduleEntityBeanList.get(i).toString());
                }
                // The track list is optional: when the key is absent, trackEntities simply stays
                // empty.
                Object traceObj = shiftDTO.get("trackEntities");
                List<TrackBean> trackList = null;
                if(traceObj != null){
                    trackList = JsonUtils.fromJson(traceObj.toString(), new TypeToken<List<TrackBean>>(){});
                }

                if(trackList != null){
                    trackEntities.addAll(trackList);
                }
            } else {
                CommonUtils.showMessage(this, msg);
            }
        } catch (Exception e) {
            LogUtils.error("BusLineShiftsDetailsAct", "postFormComplete: ", e);
            CommonUtils.showMessage(this, getString(R.string.data_exception));
        }
        // Runs after the try/catch whatever the outcome, so the header, adapter and map controller
        // are built even after an error, using whatever the lists hold, possibly nothing.
        refreshHeader();
        setupLists();
    }


    @Override
    protected void onStart() {
        // The sign state is reloaded every time the screen becomes visible, so the icon is
        // refreshed on returning from BusLineSignActivity.
        super.onStart();
        loadSignStatus();
    }

    @Override
    protected void onResume() {
        // The Baidu MapView needs its lifecycle forwarded. lineController is null until setupLists
        // has run after the detail reply, hence the checks.
        if (mapView != null) mapView.onResume();
        if (lineController != null) lineController.resumeUpdates();

        // Resumes danmaku only when the view was prepared and paused by onPause.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mapView != null) mapView.onPause();
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Location or track updates stop while the screen is hidden and restart through
        // resumeUpdates in onResume.
        if (lineController != null) lineController.pauseUpdates();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug("mmmmzzzzz", "onDestroy: 2222");
        // Releases the map controller before destroying the MapView it was given in setupLists.
        if (lineController != null) lineController.release();
        if (mapView != null) mapView.onDestroy();
        // Cleared before danmakuView is nulled, so a message handled before the receiver is
        // unregistered below cannot reach showDanmaku, which needs the view.
        barrageOpen = false;
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        unregisterMessageReceiver();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removed from ActivityCollector to balance the addActivity at the start of onCreate.
        ActivityCollector.getInstance().removeActivity(this);
        super.onDestroy();
    }
    private void unregisterMessageReceiver() {
        broadcastManager.unregisterReceiver(messageReceiver);
    }

    /**
     * Asks whether the user is signed in today for this shift's id. A non-success result still
     * shows a toast and then still parses the model; if parsing throws, signed keeps its earlier
     * value. In both cases the icon is then set from signed.
     */
    private void loadSignStatus() {
        Map<String, Object> params = new HashMap<>();
        params.put("idClassLineShift", shift.getId());
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(2);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> requestParams) {
                try {
                    String result = response.get("result").toString();
                    String msg = response.get("message").toString();
                    if (!"success".equals(result)) {
                        showToast(msg);
                    }
                    String model = (String) response.get("model");
                    Map<String, Object> modelMap = JsonUtils.parseToMap(model);
                    String res = (String) modelMap.get("res");
                    // Only the exact string "true" counts as signed; a missing or null "res" gives
                    // false.
                    signed = "true".equals(res);
                } catch (Exception e) {
                    LogUtils.error("BusLineShiftsDetailsAct", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
                if (signed) {
                    signIv.setImageResource(R.drawable.car_easy_tqbc_icon_signed_normal);
                } else {
                    signIv.setImageResource(R.drawable.car_easy_tqbc_icon_sign_normal);
                }
            }
        });
        task.execute(CarEasyApiConstants.checkTodaySignInUrl, params);
    }

    /**
     * Binds the views and click handlers, fills the location labels with "--" placeholders until
     * the map controller updates them, and builds the ticket popup once so later taps only show
     * it.
     */
    private void initViews() {
        chatRoomIcon = (ImageView) findViewById(R.id.iv_chat_room);
        chatRoomIcon.setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(StringDefaults.orDash(shift.getBusLineName()));
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.to_to_ll).setOnClickListener(this);
        signIv = (ImageView) findViewById(R.id.station_customization_iv);
        signIv.setOnClickListener(this);

        startStationTv = (TextView) findViewById(R.id.start_station_tv);
        endStationTv = (TextView) findViewById(R.id.end_station_tv);
        driverBusTv = (TextView) findViewById(R.id.driver_and_bus_tv);
        leftSeatsTv = (TextView)findViewById(R.id.tv_left);
        lineListView = (ListView) findViewById(R.id.list_view);

        foldIv = (ImageView) findViewById(R.id.fold_iv);
        siteLayout = (LinearLayout) findViewById(R.id.ll_site);
        slideSiteList = (SlideListView) findViewById(R.id.slv_sites);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        // Posted so the heights are read after the first layout pass; before layout both measure
        // as 0. For example, a 1800px root with a 600px site block gives 1200.
        slideSiteList.post(new Runnable() {
            @Override
            public void run() {
                slideSiteList.set(rootLayout.getMeasuredHeight() - siteLayout.getMeasuredHeight());
            }
        });
        foldIv.setOnClickListener(this);
        // The tag holds the fold state that toggleListFold reads; "CLOSE" is the starting state.
        foldIv.setTag("CLOSE");
        mapView = (MapView) findViewById(R.id.map_view);
        currentStationTv = (AlwaysMarqueeTextView) findViewById(R.id.bus_line_single_loc_tv);
        distanceTv = (AlwaysMarqueeTextView) findViewById(R.id.bus_line_single_distance_tv);
        currentStationTv.setText(getString(R.string.bus_current_station, "--", "--"));
        distanceTv.setText(getString(R.string.bus_current_station_distance, "--", "--"));
        signIv.setVisibility(View.INVISIBLE);
        addImageView = (ImageView) findViewById(R.id.add_image);
        addImageView.setOnClickListener(this);

        initTicketMenu();
    }

    private void refreshHeader() {
        if(scheduleEntities != null){
            startStationTv.setText(StringDefaults.orDash(startStation));
            endStationTv.setText(StringDefaults.orDash(endStation));
            // Driver name and car number are joined with three spaces.
            driverBusTv.setText(driverName + "   " + carNo);
            showLeftSeats(leftSeats);
        }

    }

    /**
     * An empty count or "0" shows the no-seats text; anything else fills the left_some_seats
     * format, so "3" is inserted as given.
     */
    private void showLeftSeats(String leftSeats){
        if(TextUtils.isEmpty(leftSeats) || "0".equals(leftSeats)){
            leftSeatsTv.setText(getString(R.string.left_no_seats));
        }else {
            StringBuilder sb = new StringBuilder(leftSeats);
            String showSeats = String.format(getString(R.string.left_some_seats),sb.toString());
            leftSeatsTv.setText(showSeats);
        }
    }

    /**
     * Builds a map controller and adapter that share scheduleEntities. The adapter's listener
     * comes from the controller, so list taps reach the map. The map is initialised before
     * locating starts. The controller receives leftSeatsTv, so it can rewrite the seat text later,
     * and track data plus the shift index and id come last.
     */
    private void setupLists() {
        if(scheduleEntities != null){
            lineController = new BusLineSingleMap(this, mapView,scheduleEntities);
            scheduleAdapter = new StationAdapter(this, scheduleEntities, lineController);
            slideSiteList.setAdapter(scheduleAdapter);
            scheduleAdapter.setListener(lineController.getStationAdapterListener());
            lineController.initMap();
            lineController.startLocating();
            lineController.setFormattedName(shift.getBusLineName());
            lineController.setSeatsText(leftSeatsTv);
            lineController.updateData(trackEntities,scheduleEntities,scheduleAdapter);
            lineController.bindShiftService(shiftIndex,serviceId);
        }

    }

    @Override
    public void onClick(View v) {
        // to_to_ll is given this listener only so that taps there are consumed; it does nothing.
        if (v.getId() == R.id.to_to_ll) {
            // 该区域点击不做处理
        } else if (v.getId() == R.id.fold_iv) {
            toggleListFold();
        }else if (v.getId() == R.id.btn_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.station_customization_iv) {
            if (shift != null) {
                // Passes the current signed value so the sign screen opens in the matching state.
                BusLineSignActivity.start(BusLineShiftsDetailsActivity.this, signed, shift.getId(), serviceId, shiftIndex);
            } else {
                showToast(R.string.system_error);
            }
        } else if (v.getId() == R.id.add_image) {//点击气泡
            showTicketMenu(v);
        } else if (v.getId() == R.id.buy_ticket_view) { //购票
            dismissTicketMenu();
        }
        else if (v.getId() == R.id.verification_ticket_view) {//核票
            dismissTicketMenu();
            launchActivity(BusLineTicketListActivity.class);
        }else if (v.getId() == R.id.iv_chat_room) { //弹出聊天室
            openChatRoom();
        }
    }


    /**
     * Queries the chat room for this line and takes one of three paths. A non-empty barrage flag
     * opens the room directly. A model without a flag first joins the returned room. An empty
     * model creates a room. Errors are shown in every path because isShowError is true.
     */
    private void openChatRoom() {
        Map<String, Object> params = new HashMap<>();
        params.put("serviceId", serviceId);
        params.put("authId", authId);

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultInfo, Map<String, String> headerParams) {
                String result = (String) resultInfo.get("result");
                String msg = (String) resultInfo.get("message");
                String model = (String) resultInfo.get("model");
                if ("success".equals(result)) {
                    if (!JsonUtils.isEmpty(model)) {
                        Map<String, Object> modelMap = JsonUtils.parseToMap(model);
                        String barrageOpenFlag = (String) modelMap.get("barrageOpen");
                        String chatRoomId = (String) modelMap.get("chatRoomId");
                        String name = (String) modelMap.get("name");
                        if (!JsonUtils.isEmpty(barrageOpenFlag)) {
                            openChat(chatRoomId, barrageOpenFlag, name, true);
                        } else {
                            //加入聊天室
                            joinChatRoom(chatRoomId, name);
                        }
                    } else { // 创建聊天室，加入聊天室
                        createChatRoom( );
                    }
                } else {
                    showToast(msg);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.queryChatRoomUrl, params);
    }

    /**
     * Applies the "YES"-only barrage rule, records the room id for MessageReceiver, toggles
     * danmaku visibility and hands off to ChatManager.openChatRoom. With an empty room id,
     * currentChatId is still overwritten but ChatManager is not called.
     */
    private void openChat(final String chatRoomId, String barrageOpenFlag, String name, boolean isShowError) {
        if (!JsonUtils.isEmpty(barrageOpenFlag) && TextUtils.equals("YES", barrageOpenFlag)) {
            barrageOpen = true;
        } else if (!JsonUtils.isEmpty(barrageOpenFlag) && TextUtils.equals("NO", barrageOpenFlag)) {
            barrageOpen = false;
        } else {
            barrageOpen = false;
        }
        //打开聊天界面
        currentChatId = chatRoomId;
        if (barrageOpen) {
            if (danmakuView != null) {
                danmakuView.show();
            }
        } else {
            if (danmakuView != null) {
                danmakuView.hide();
            }
        }
        if (!JsonUtils.isEmpty(chatRoomId)) {
            // The constant 3 and the barrage flag string are passed through unchanged to
            // ChatManager.
            ChatManager.getInstance().openChatRoom(this, chatRoomId, 3, name, barrageOpenFlag, authId, isShowError);
        }
    }


    /**
     * Sends the auth id as "membersInfo". On success the chat opens with the flag "NO", so after
     * joining this way the barrage is off and hidden.
     */
    private void joinChatRoom(final String chatRoomId, final String chatName) {
        Map<String, Object> params = new HashMap<>();
        params.put("chatRoomId", chatRoomId);
        params.put("membersInfo", authId);

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultInfo, Map<String, String> headerParams) {
                String result = (String) resultInfo.get("result");
                String msg = (String) resultInfo.get("message");
                if ("success".equals(result)) {
                    openChat(chatRoomId, "NO", chatName, true);
                } else {
                    showToast(msg);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.addUsersToChatRoomUrl, params);
    }

    /**
     * Creates a room named after the bus line. On success it opens the room with the flag and id
     * the server returns; a success with an empty model opens nothing.
     */
    private void createChatRoom( ) {
        Map<String, Object> params = new HashMap<>();
        params.put("serviceId", serviceId);
        params.put("authId", authId);
        params.put("name",shift.getBusLineName());

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultInfo, Map<String, String> headerParams) {
                String result = (String) resultInfo.get("result");
                String msg = (String) resultInfo.get("message");
                String model = (String) resultInfo.get("model");
                if ("success".equals(result)) {
                    if (!JsonUtils.isEmpty(model)) {
                        Map<String, Object> modelMap = JsonUtils.parseToMap(model);
                        String barrageOpenFlag = (String) modelMap.get("barrageOpen");
                        String chatRoomId = (String) modelMap.get("chatRoomId");
                        String name = (String) modelMap.get("name");
                        openChat(chatRoomId, barrageOpenFlag, name, true);
                    }
                } else {
                    showToast(msg);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.createChatRoomUrl, params);
    }


    /**
     * The expanded height is px100 per station plus 60. If px100 is 100 pixels, 12 stations give
     * 1260, which is cut to px984 (984 at the same scale). Collapsing sets a fixed px200 height.
     * The tag flips between "CLOSE" and "OPEN" so the next tap does the opposite.
     */
    private void toggleListFold() {
        listHeight = getResources().getDimensionPixelOffset(R.dimen.px100) * scheduleEntities.size() + 60;
        //CLOSE 闭合
        if (((String) foldIv.getTag()).equals("CLOSE")) {
            if (listHeight > getResources().getDimensionPixelOffset(R.dimen.px984)) {
                listHeight = getResources().getDimensionPixelOffset(R.dimen.px984);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
            lineListView.setLayoutParams(params);
            foldIv.setImageResource(R.drawable.car_easy_bus_line_list_control_collect_normal);
            foldIv.setTag("OPEN");
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.px200));
            lineListView.setLayoutParams(params);
            foldIv.setImageResource(R.drawable.car_easy_bus_line_list_control_open_normal);
            foldIv.setTag("CLOSE");
        }
    }

    private void initTicketMenu() {
        // The popup layout is inflated with a null parent, since it is hosted by the PopupWindow
        // rather than by this activity's view tree.
        View ticketMenuView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.car_easy_bus_line_ticket_option_menu, null);
        ticketMenu = new PopupWindow(ticketMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, together with outside-touchable, a touch outside
        // the popup dismisses it.
        ticketMenu.setBackgroundDrawable(new ColorDrawable());

        ticketMenu.setFocusable(true);
        ticketMenu.setOutsideTouchable(true);
        ticketMenu.setAnimationStyle(R.style.PopupWindowAnimation);
        // The fixed px420 width replaces the WRAP_CONTENT width given above.
        ticketMenu.setWidth((int) getResources().getDimension(R.dimen.px420));
        View buyView = ticketMenuView.findViewById(R.id.buy_ticket_view);
        View verifyView = ticketMenuView.findViewById(R.id.verification_ticket_view);
        // Both menu items report to this activity's onClick, which tells them apart by view id.
        buyView.setOnClickListener(this);
        verifyView.setOnClickListener(this);
    }

    private void showTicketMenu(View v) {
        if (ticketMenu != null) {
            // Anchors the menu just below the tapped view.
            ticketMenu.showAsDropDown(v);
        }
    }

    private void dismissTicketMenu() {
        // Checks isShowing so that calls when the menu is already hidden do nothing.
        if (ticketMenu != null && ticketMenu.isShowing()) {
            ticketMenu.dismiss();
        }
    }

    //背景缓存样式
    public static class BackgroundCacheStuffer extends SpannedCacheStuffer {

        /**
         * The paints are reused for every item and fully reconfigured in each drawBackground call.
         */
        Paint strokePaint = new Paint();
        Paint fillPaint = new Paint();
        Context context;

        public BackgroundCacheStuffer(Context context) {
            this.context = context;
        }

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Sets padding before super.measure so the measured size includes it; this replaces
            // the 5 set in showDanmaku. For example, at density 3.0 the padding becomes 21 pixels.
            danmaku.padding = dpToPx(7); // 重置padding
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        }


        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.TRANSPARENT);  //边框颜色
            canvas.drawRect(new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight), strokePaint);

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.BLACK);  //内部填充颜色
            fillPaint.setAlpha(102);
            fillPaint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(left + 2, top + dpToPx(5), left + danmaku.paintWidth - 2, top + danmaku.paintHeight - dpToPx(5)), dpToPx(100), dpToPx(100), fillPaint);
            canvas.save();
        }

        /**
         * Same rounding rule as spToPx, using density instead: 7dp at density 2.625 is 18.375,
         * plus 0.5 is 18.875, which truncates to 18.
         */
        public int dpToPx(float dp) {
            return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);//加0.5是为了四舍五入
        }

    }
}
