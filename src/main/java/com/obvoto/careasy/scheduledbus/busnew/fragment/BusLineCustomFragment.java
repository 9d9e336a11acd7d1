/*
 * Shows the customized bus lines for the signed-in user's organization and a label type in a
 * swipe-menu list, and lets the user swipe a line to add it to their common lines. On first
 * visibility, pull-to-refresh, retry or a refresh event, loadLines sends the list request with
 * this fragment as callback, and onResult fills the shared lines list that the adapter reads. For
 * one fixed organization in the special edition, an extra header row is added whose click opens a
 * WeChat mini program, so row positions are shifted when items are clicked. A dismissible alert
 * card and its placeholder header follow the showAlert flag, which is stored in default
 * preferences. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroyView.
 */
package com.obvoto.careasy.scheduledbus.busnew.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.util.DensityUtil;
import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.util.wechat.WeChatConfig;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.adapter.BusLineCollectAdapter;
import com.obvoto.careasy.scheduledbus.busnew.activity.NewBusLineShiftsListActivity;
import com.obvoto.careasy.scheduledbus.busnew.bean.BusLineModel;
import com.obvoto.careasy.scheduledbus.busnew.bean.LineSiteCustomizeBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewBusLineBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.event.BusLineEvents;
import com.obvoto.careasy.scheduledbus.busnew.helpers.CustomizeSuccessDialog;
import com.obvoto.careasy.view.swipemenu.MySwipeRefreshLayout;
import com.obvoto.careasy.view.swipemenu.SwipeMenu;
import com.obvoto.careasy.view.swipemenu.SwipeMenuContainer;
import com.obvoto.careasy.view.swipemenu.SwipeMenuCreator;
import com.obvoto.careasy.view.swipemenu.SwipeMenuItem;
import com.obvoto.careasy.view.swipemenu.SwipeMenuListView;
import com.obvoto.careasy.view.swipemenu.SwipeTouchListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定制公交列表
 */

public class BusLineCustomFragment extends LazyBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, RequestTask.RequestCallback {
    /**
     * Rows hold the line list plus one or two header views, so click positions must subtract the
     * header count before indexing the adapter.
     */
    private SwipeMenuListView listView;
    private MySwipeRefreshLayout refreshLayout;
    private TextView emptyText;
    private Button toDoButton;
    private LinearLayout emptyView;
    private TextView netExpText;
    private Button netExpButton;
    private LinearLayout netExpLayout;

    private ImageView bgImage;

    /**
     * Alert card shown above the list; its visibility always changes together with placeHolderView
     * in the list header, which reserves space for the card.
     */
    private FrameLayout alertCard;
    private TextView alertText;
    private ImageView closeImage;

    private Context context;

    private BusLineCollectAdapter adapter;

    /**
     * Read once in onCreate from the "user_info_car" preferences and sent with both the list and
     * add-to-common requests; empty string when not stored.
     */
    private String organId;
    private String authId;

    private View placeHolderView;

    /**
     * Label filter from the fragment arguments; labelType falls back to "COMPANY_BUS" only when
     * the arguments exist but lack the key.
     */
    private String labelType;
    private String labelConfigId;

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * the adapter is notified, rather than being replaced.
     */
    private List<NewBusLineBean> lines = new ArrayList<>();

    /**
     * Starts true, then onCreate reloads it from preferences; set false for good once the user
     * taps the close icon.
     */
    private boolean showAlert = true;

    public BusLineCustomFragment() {
    }

    /**
     * Factory that puts the two label values into the arguments under the keys onCreate reads
     * back.
     */
    public static BusLineCustomFragment newInstance(String labelType, String labelConfigId) {
        BusLineCustomFragment fragment = new BusLineCustomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Label_type", labelType);
        bundle.putString("Label_Config_Id", labelConfigId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //读取用户信息
        SharedPreferences userInfoPreferences = CommonUtils.getPreferences(context, "user_info_car");
        organId = userInfoPreferences.getString("organid","");
        authId = userInfoPreferences.getString("auth_id", "");

        if (getArguments() != null) {
            labelType = getArguments().getString("Label_type", "COMPANY_BUS");
            labelConfigId = getArguments().getString("Label_Config_Id", "");
        }

        // The alert stays enabled until onClick stores false under "custom_show_alert".
        showAlert = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("custom_show_alert", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_bus_line_common_use_fragment, container, false);
        // Registered here and unregistered in onDestroyView, so the two event handlers below only
        // fire while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initView() {
        // Looks up views through getView(), so this relies on onCreateView having already returned
        // the inflated layout.
        super.initView();

        listView = getView().findViewById(R.id.bus_lien_list_view);
        refreshLayout = getView().findViewById(R.id.refresh_layout);
        emptyText = getView().findViewById(R.id.empty_tv);
        toDoButton = getView().findViewById(R.id.to_do_btn);
        emptyView = (LinearLayout) getView().findViewById(R.id.empty_view);
        netExpText = (TextView) getView().findViewById(R.id.net_exp_tv);
        netExpButton = (Button) getView().findViewById(R.id.net_exp_btn);
        netExpLayout = (LinearLayout) getView().findViewById(R.id.net_exp_layout);
        bgImage = (ImageView) getView().findViewById(R.id.bg_image);

        alertCard =  getView().findViewById(R.id.alert_card);
        alertText =  getView().findViewById(R.id.alert_tv);
        closeImage =  getView().findViewById(R.id.close_image);

        // The alert text and empty-view hint and icon are fixed here; the to-do button in the
        // empty layout is hidden for this list.
        alertText.setText(R.string.scheduledbus_other_alert);

        closeImage.setOnClickListener(this);

        netExpButton.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);

        emptyText.setText(R.string.bus_line_out_empty_hint);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_bus_line_empty, 0, 0);
        toDoButton.setVisibility(View.GONE);

        // Must run before the headers are added because it creates the adapter and installs the
        // item click listener used by onItemClick.
        setupSwipeMenu();


        // First header, always present; it holds placeHolderView, which makes room for the alert
        // card.
        View view = LayoutInflater.from(context).inflate(R.layout.scheduledbus_list_header, null, false);
        placeHolderView =  view.findViewById(R.id.place_holder_view);
        listView.addHeaderView(view);


        //特定机构额外添加一个头部
        addOrganizationHeader();


        // Sets the initial alert state; loadLines and onResult later hide it on network failure or
        // an empty list and show it again when lines arrive.
        if (showAlert) {
            alertCard.setVisibility(View.VISIBLE);
            placeHolderView.setVisibility(View.VISIBLE);
        } else {
            alertCard.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.GONE);
        }
    }



    /**
     * Adds a second header only in the special edition for one fixed organization id; onItemClick
     * and onResult repeat this same check to handle the extra row.
     */
    private void addOrganizationHeader() {
        String organId = CommonUtils.getPreferences(context, "user_info_car").getString("organid","");

        if (CommonUtils.isSpecialEdition(context.getApplicationContext()) && "5d084dd80c354758846ba7ba80ff30b7".equals(organId)) {
            //添加定制业务头部
            View view = LayoutInflater.from(context).inflate(R.layout.scheduledbus_bus_line_gao_chuang_item, null, false);

            TextView name = view.findViewById(R.id.bus_line_name_tv);
            TextView startSite = view.findViewById(R.id.bus_line_start_loc_tv);
            TextView endSite = view.findViewById(R.id.bus_line_end_loc_tv);
            // The site recycler is looked up but not filled here; only the name and the start and
            // end texts are set, from string resources.
            RecyclerView sites = view.findViewById(R.id.cycle_recycler);

            name.setText(R.string.bus_line_gao_chuang_name);
            startSite.setText(R.string.bus_line_gao_chuang_start_site);
            endSite.setText(R.string.bus_line_gao_chuang_stop_site);

            listView.addHeaderView(view);
        }
    }

    /**
     * Loads lines when the lazy base fragment first reports this page visible, not at view
     * creation.
     */
    @Override
    public void onFirstVisible() {
        loadLines();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Creates the adapter over the shared lines list, then sets up a menu creator that picks the
     * swipe button by the row's view type.
     */
    private void setupSwipeMenu() {
        adapter = new BusLineCollectAdapter(context, lines);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu swipeMenu) {
                // View type 0 gets an "add to common" button and type 1 an "added" button; any
                // other type gets no menu items.
                switch (swipeMenu.getViewType()) {
                    case 0:
                        buildAddItem(swipeMenu);
                        break;
                    case 1:
                        buildAddedItem(swipeMenu);
                        break;
                }
            }

            @Override
            public SwipeTouchListener createTouchListener(SwipeMenuListView menuListView, View view, SwipeMenuContainer container) {
                return new SwipeTouchListener(view, container, menuListView.getCloseInterpolator(), menuListView.getOpenInterpolator());
            }

            @Override
            public SwipeMenuContainer createContainer(SwipeMenu menu, SwipeMenuListView listView) {
                // Each row is wrapped in a white CardView with elevation, rounded corners and 7 dp
                // margins before being added to the swipe container.
                return new SwipeMenuContainer(menu, listView) {
                    @Override
                    public void addItemView(View view) {
                        CardView cardView = new CardView(BusLineCustomFragment.this.context);
                        cardView.setCardBackgroundColor(Color.WHITE);
                        // 卡片的阴影
                        cardView.setCardElevation(DensityUtil.dipToPx(7.0F));
                        // 卡片圆角半径
                        cardView.setRadius(DensityUtil.dipToPx(6.0F));
                        // 内容与边界的距离
                        cardView.setPreventCornerOverlap(false);
                        // Compat padding makes the card reserve room for its shadow, and
                        // corner-overlap prevention is off so content is not padded further.
                        cardView.setUseCompatPadding(true);

                        cardView.addView(view);
                        // Both -1 values are MATCH_PARENT for width and height.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                        // item margin 卡片整体的边距
                        layoutParams.setMargins(DensityUtil.dipToPx(7.0F), DensityUtil.dipToPx(7.0F), DensityUtil.dipToPx(7.0F), DensityUtil.dipToPx(7.0F));

                        cardView.setLayoutParams(layoutParams);
                        addView(cardView);
                    }
                };
            }

            // Both menu builders use the same 127 dp width, white title and 16 sp size; only the
            // background and title differ.
            private void buildAddItem(SwipeMenu swipeMenu) {

                SwipeMenuItem addItem = new SwipeMenuItem(context.getApplicationContext());
                addItem.setBackground(R.drawable.car_easy_bus_add_bg);
                addItem.setWidth(DensityUtils.dip2px(context, 127.0F));
                addItem.setTitle(R.string.bus_line_add_to_common);
                addItem.setTitleColor(context.getResources().getColor(R.color.white));
                addItem.setTitleSize(16);
                swipeMenu.addMenuItem(addItem);
            }

            private void buildAddedItem(SwipeMenu swipeMenu) {
                SwipeMenuItem addedItem = new SwipeMenuItem(context.getApplicationContext());
                addedItem.setBackground(R.drawable.car_easy_bus_line_added_bg);
                addedItem.setWidth(DensityUtils.dip2px(context, 127.0F));
                addedItem.setTitle(R.string.bus_line_added_to_common);
                addedItem.setTitleColor(context.getResources().getColor(R.color.white));
                addedItem.setTitleSize(16);
                swipeMenu.addMenuItem(addedItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {


                // The bean is taken straight from the adapter by the menu's row position, and the
                // menu's view type decides between adding and removing.
                if (adapter != null) {
                    NewBusLineBean bean = adapter.getLine(position);
                    switch (menu.getViewType()) {
                        case 0:
                            addToCommon(index, bean);
                            break;
                        case 1:
                            removeFromCommon(index, bean);
                            break;
                    }
                }

                // Returning false lets the list handle the menu click in its default way after
                // this handler runs.
                return false;
            }
        });
    }


    private void removeFromCommon(int index, NewBusLineBean bean) {
    }

    /**
     * Posts lineBaseId and authId to the create-common-line endpoint, handling the result in its
     * own callback instead of the fragment's onResult.
     */
    private void addToCommon(int index, NewBusLineBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("lineBaseId", bean.getLineBaseId());
        params.put("authId", authId);

        final RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> m, Map<String, String> map) {
                try {
                    String result = m.get("result").toString();
                    String message = m.get("message").toString();
                    // On success the list is reloaded and a LineAddedEvent is posted for other
                    // subscribers; otherwise the server message is toasted.
                    if ("success".equals(result)) {
                        //刷新
                        onRefresh();

                        EventBus.getDefault().post(new BusLineEvents.LineAddedEvent());

                    } else {
                        CommonUtils.showToast(context, message);
                    }
                } catch (Exception e) {
                    // A missing "result" or "message" key throws a NullPointerException on
                    // toString and ends here, showing the generic data error toast.
                    CommonUtils.showToast(context, context.getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.createUserOftenUseLineUrl, params);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // In the special case there are two headers, so adding 1 leaves the extra header at 0:
        // clicking row 1 gives 1 - 2 + 1 = 0, and row 2 gives 1, the first line. Otherwise, with
        // one header, row 1 gives 0.
        int newI;
        if (CommonUtils.isSpecialEdition(context.getApplicationContext()) && "5d084dd80c354758846ba7ba80ff30b7".equals(organId)) {
            newI = i - listView.getHeaderViewsCount() + 1;
        } else {
            newI = i - listView.getHeaderViewsCount();
        }

        // The alert placeholder header at row 0 always gives a negative value and is ignored.
        if (newI >= 0) {
            if (adapter != null) {

                //特定机构时第一项是额外的头部，不在adapter中
                NewBusLineBean bean = null;
                if (CommonUtils.isSpecialEdition(context.getApplicationContext()) && "5d084dd80c354758846ba7ba80ff30b7".equals(organId)) {
                    // Position 0 is the extra header, which is not in the adapter and launches the
                    // mini program through the WeChat SDK with the configured app id.
                    if (newI == 0) {
                        //点击额外头部，打开微信小程序
                        String appId = WeChatConfig.getAppId(context);
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";
                        req.path = "/packageSB/pages/toBusApply/toBusApply?platform=meinuo";
                        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                        msgApi.sendReq(req);

                        return;
                    } else {
                        // Subtract 1 again to undo the +1 added above, so the first line after the
                        // extra header maps to adapter index 0.
                        bean = adapter.getLine(newI - 1);
                    }
                } else {
                    bean = adapter.getLine(newI);
                }


                // The chosen line is serialized to JSON with Gson and passed as a string to the
                // shifts list activity.
                if (bean != null) {
                    String jsonStr = JsonUtils.getGson().toJson(bean);
                    NewBusLineShiftsListActivity.startWithBean(context, jsonStr);
                }

            }
        }


    }

    @Override
    public void onRefresh() {
        loadLines();
    }


    /**
     * Toggles the empty-state layout; onResult calls it after every successful response.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取公交租车的基础线路信息列表
     */
    private void loadLines() {
        // Without a network connection no request is sent; the retry layout shows, the spinner
        // stops and the alert card is hidden.
        if (NetworkUtil.isNetworkAvailable(context)) {
            netExpLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(true);
            final Map<String, String> params = new HashMap<>();
            params.put("organId", organId);
            params.put("authId", authId);
            // Asks for up to 999 lines in one request, so the list has no paging.
            params.put("max", "999");
            params.put("queryLineType", "OUTSIDE");
            params.put("busVersion", "ANDROID");
            params.put("requestType", "ANDROID");

            params.put("labelType", labelType);
            params.put("lineLabelConfigId", labelConfigId);
            RequestTask requestTask = new RequestTask(context, null);
            requestTask.setRequestType(2);
            requestTask.execute(CarEasyApiConstants.busHomeLineListUrl, params);
            // This fragment's onResult receives the list response.
            requestTask.setCallback(this);

        } else {
            netExpLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            if (showAlert) {
                alertCard.setVisibility(View.GONE);
                placeHolderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResult(Map<String, Object> m, Map<String, String> map) {
        try {
            String result = m.get("result").toString();
            String message = m.get("message").toString();
            if ("success".equals(result)) {
                BusLineModel busLineModel = JsonUtils.fromJson(m.get("model").toString(), BusLineModel.class);
                if (busLineModel != null) {
                    //更新头部图片
                    String imgUrl = busLineModel.getBusHomeImg();
                    // Replaces the background image with the server's home image; load errors and
                    // the loading state show transparent instead.
                    Glide.with(context).load(imgUrl).error(R.color.transparent).placeholder(R.color.transparent).into(bgImage);

                    // Cleared before refilling, so a response without a line list leaves the list
                    // empty rather than keeping old lines.
                    lines.clear();
                    if (busLineModel.getLineBaseList() != null && busLineModel.getLineBaseList().getList() != null) {
                        lines.addAll(busLineModel.getLineBaseList().getList());
                    }
                    if (lines == null || lines.isEmpty()) {
                        //特定机构保留额外头部，不显示空视图
                        showEmptyView((CommonUtils.isSpecialEdition(context.getApplicationContext()) && "5d084dd80c354758846ba7ba80ff30b7".equals(organId)) ? false : true);
                        if (showAlert) {
                            alertCard.setVisibility(View.GONE);
                            placeHolderView.setVisibility(View.GONE);
                        }
                    } else {
                        showEmptyView(false);
                        if (showAlert) {
                            alertCard.setVisibility(View.VISIBLE);
                            placeHolderView.setVisibility(View.VISIBLE);
                        }
                    }

                    //有个性化数据,显示弹窗
                    if (busLineModel.getCustomizeList() != null) {
                        List<LineSiteCustomizeBean> customizeList = busLineModel.getCustomizeList();
                        if ( !customizeList.isEmpty()) {
                            //个性化数据
                            CustomizeSuccessDialog dialog = new CustomizeSuccessDialog(context,authId);
                            dialog.showSites(customizeList);
                        }
                    }


                    // Required because the adapter holds the same list object that was just
                    // changed in place.
                    adapter.notifyDataSetChanged();
                } else {
                    // Sends a null model to the catch block below, giving the same data error
                    // toast as a malformed response.
                    throw new IllegalStateException("busLineModel is null");
                }
            } else {
                CommonUtils.showToast(context, message);
            }
        } catch (Exception e) {
            // The toast uses getString, which needs the fragment attached, so it is skipped once
            // the fragment is detached.
            if (isAdded()) {
                CommonUtils.showToast(context, getString(R.string.data_exception));
            }

        }
        // Runs after both success and failure so the refresh spinner always stops.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BusLineEvents.LinesInvalidatedEvent event) {
        // Only clears the inherited loaded flag; no request is sent here.
        loaded = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BusLineEvents.LinesRefreshEvent event) {
        //再次接收到更新通知
        loaded = false;
        // Reloads right away only when this page is visible to the user; otherwise only the loaded
        // flag is cleared.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Closing the alert hides it now and stores false, so onCreate keeps it hidden in later
        // sessions.
        if (i == R.id.close_image) {
            showAlert = false;
            alertCard.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.GONE);
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("custom_show_alert", false).apply();

        } else if (i == R.id.net_exp_btn) {
            // The retry button in the network error layout runs the same reload as
            // pull-to-refresh.
            onRefresh();

        }
    }

}
