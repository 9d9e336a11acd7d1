/*
 * Shows a pull-to-refresh list of bus lines for the signed-in user's organisation, each row
 * offering a swipe action that adds the line to the user's common lines, plus a dismissible alert
 * card and a network-error panel. onCreate reads the organisation and auth ids and the fragment
 * arguments, initView wires the views and list, and onFirstVisible starts the first loadBusLines
 * request with this fragment as its callback. onResult refills the shared lineList that the
 * adapter reads, then switches the empty view and alert card. Reloads also come from the refresh
 * gesture, the retry button, a successful add and a LineRefreshEvent, which arrives through
 * EventBus while the view exists. The showMenu and showAlert flags together decide which swipe
 * menus, alert card and "all bus" text appear.
 */
package com.obvoto.careasy.scheduledbus.busnew.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.activity.NewBusLineShiftsListActivity;
import com.obvoto.careasy.scheduledbus.busnew.adapter.BusLineListAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh, click, list-item click and request callback, so the same instance
 * receives every result of loadBusLines.
 */
public class BusLineEnterpriseFragment extends LazyBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener, RequestTask.RequestCallback {

    /**
     * Saved in onAttach and used by every request, the adapter, menu items and dialogs, so none of
     * them work before the fragment is attached.
     */
    private Context context;
    private BusLineListAdapter adapter;
    private SwipeMenuListView busLineListView;
    private MySwipeRefreshLayout refreshLayout;
    private TextView emptyText;
    private Button toDoButton;
    private LinearLayout emptyView;
    /**
     * organId and authId are read once in onCreate from the "user_info_car" preferences,
     * defaulting to an empty string, and are sent with every request.
     */
    private String organId;
    private String authId;
    private TextView netExpText;
    private Button netExpButton;
    private LinearLayout netExpLayout;
    private ImageView bgImage;
    private View placeHolderView;
    private FrameLayout alertCard;
    private TextView alertText;
    private ImageView closeImage;
    /**
     * Made visible only when showMenu is false, in which case the alert card is hidden instead.
     */
    TextView allBusText;

    /**
     * When false, no swipe menu items are built and the alert card never shows, whatever showAlert
     * says.
     */
    private boolean showMenu = true;
    /**
     * labelType and labelConfigId come from the arguments and are passed unchanged as list-request
     * filters.
     */
    private String labelType;
    private String labelConfigId;

    /**
     * The same list instance is handed to the adapter, so onResult clears and refills it in place;
     * assigning a new list here would leave the adapter showing stale rows.
     */
    private List<NewBusLineBean> lineList = new ArrayList<>();

    /**
     * Mirrors the "enterprise_show_alert" default preference; it turns false for good once the
     * user taps the close image.
     */
    private boolean showAlert = true;

    /**
     * The argument keys here must match those read in onCreate exactly, including their casing, or
     * the defaults are used instead.
     */
    public static BusLineEnterpriseFragment newInstance(boolean showMenu,String labelType, String labelConfigId) {
        BusLineEnterpriseFragment fragment = new BusLineEnterpriseFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_menu", showMenu);
        args.putString("Label_type", labelType);
        args.putString("Label_Config_Id", labelConfigId);
        fragment.setArguments(args);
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
        // Missing ids give empty strings, which are still sent as request parameters rather than
        // blocking the request.
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(context, "user_info_car");
        organId = sharedPreferences.getString("organid", "");
        authId = sharedPreferences.getString("auth_id", "");
        if (getArguments() != null) {
            try {
                showMenu = getArguments().getBoolean("show_menu", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getString with a default returns "COMPANY_BUS" when the key is absent or holds null,
            // e.g. when newInstance was called with a null labelType.
            labelType = getArguments().getString("Label_type", "COMPANY_BUS");
            labelConfigId = getArguments().getString("Label_Config_Id", "");
        }
        // Read here, before any view exists, so initView can choose the alert card's first
        // visibility.
        showAlert = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("enterprise_show_alert", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.car_easy_bus_line_common_use_fragment, container, false);
        // Registration is paired with the unregister in onDestroyView; because EventBus rejects a
        // second registration of the same subscriber, the two must stay balanced across view
        // re-creation.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        // getView() is only non-null after onCreateView has returned its layout, so initView must
        // run after it.
        busLineListView = (SwipeMenuListView) getView().findViewById(R.id.bus_lien_list_view);
        refreshLayout = (MySwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);
        emptyText = (TextView) getView().findViewById(R.id.empty_tv);
        toDoButton = (Button) getView().findViewById(R.id.to_do_btn);
        emptyView = (LinearLayout) getView().findViewById(R.id.empty_view);
        netExpText = (TextView) getView().findViewById(R.id.net_exp_tv);
        netExpButton = (Button) getView().findViewById(R.id.net_exp_btn);
        netExpLayout = (LinearLayout) getView().findViewById(R.id.net_exp_layout);
        bgImage = (ImageView) getView().findViewById(R.id.bg_image);
        alertCard = (FrameLayout) getView().findViewById(R.id.alert_card);
        alertText = (TextView) getView().findViewById(R.id.alert_tv);
        closeImage = (ImageView) getView().findViewById(R.id.close_image);
        allBusText = (TextView) getView().findViewById(R.id.all_bus_tv);
        alertText.setText(R.string.scheduledbus_other_alert);
        closeImage.setOnClickListener(this);
        netExpButton.setOnClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);
        emptyText.setText(R.string.bus_line_gov_empty_hint);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_bus_line_empty, 0, 0);
        toDoButton.setText(R.string.bus_line_gov_add);

        // The header holds a placeholder that reserves space under the alert card; because it
        // counts as a list row, click positions must be offset by the header count.
        initListView();
        View headerView = LayoutInflater.from(context).inflate(R.layout.scheduledbus_list_header, null, false);
        placeHolderView = headerView.findViewById(R.id.place_holder_view);
        busLineListView.addHeaderView(headerView);
        // The alert card and its placeholder always change together so the list never leaves a gap
        // or hides rows under the card.
        if (showAlert) {
            alertCard.setVisibility(View.VISIBLE);
            placeHolderView.setVisibility(View.VISIBLE);
        } else {
            alertCard.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.GONE);
        }
        // This check runs after the showAlert one, so showMenu false overrides it and hides the
        // alert even when showAlert is true.
        if (showMenu) {
            allBusText.setVisibility(View.GONE);
        } else {
            allBusText.setVisibility(View.VISIBLE);
            alertCard.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the first visible moment only, so the list is not fetched until the user sees this
     * page.
     */
    @Override
    public void onFirstVisible() {
        //加载数据
        loadBusLines();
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
     * 初始化列表，左滑添加到常用使用路线
     */
    private void initListView() {
        // The adapter reads lineList directly and is redrawn by notifyDataSetChanged in onResult.
        adapter = new BusLineListAdapter(context, lineList);

        //设置适配器
        busLineListView.setAdapter(adapter);
        busLineListView.setOnItemClickListener(this);
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Menus are built per adapter view type: type 0 gets the add item, type 1 the
                // already-added item, and any other type or a false showMenu gets an empty menu.
                if (showMenu) {
                    switch (menu.getViewType()) {
                        case 0:
                            buildAddMenuItem(menu);
                            break;
                        case 1:
                            buildAddedMenuItem(menu);
                            break;
                    }
                }
            }

            @Override
            public SwipeTouchListener createTouchListener(SwipeMenuListView listView, View view, SwipeMenuContainer parent) {
                return new SwipeTouchListener(view, parent, listView.getCloseInterpolator(), listView.getOpenInterpolator());
            }

            @Override
            public SwipeMenuContainer createContainer(SwipeMenu menu, SwipeMenuListView listView) {
                // Each row is wrapped in a white CardView with 7dp margins and elevation and a 6dp
                // corner radius, the compat padding leaving room for the shadow.
                return new SwipeMenuContainer(menu, listView) {

                    @Override
                    public void onCreateItem(View container) {
                        CardView cardView = new CardView(context);
                        cardView.setCardBackgroundColor(Color.WHITE);
                        cardView.setCardElevation(DensityUtil.dipToPx(7.0F));
                        cardView.setRadius(DensityUtil.dipToPx(6.0F));
                        cardView.setPreventCornerOverlap(false); //设置内容是否可以覆盖到边角
                        cardView.setUseCompatPadding(true); //是否自动添加内边距以应对阴影问题
                        cardView.addView(container);
                        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        cardParams.setMargins(DensityUtil.dipToPx(7.0F), DensityUtil.dipToPx(7.0F), DensityUtil.dipToPx(7.0F), DensityUtil.dipToPx(7.0F));
                        cardView.setLayoutParams(cardParams);
                        addView(cardView);
                    }
                };
            }

            private void buildAddMenuItem(SwipeMenu menu) {
                // Both menu items are 127dp wide with a 16-size white title and differ only in
                // background and title text.
                SwipeMenuItem addItem = new SwipeMenuItem(context.getApplicationContext());
                addItem.setBackground(R.drawable.car_easy_bus_add_bg);
                addItem.setWidth(DensityUtils.dipToPx(context, 127.0F));
                addItem.setTitle(R.string.bus_line_add_to_common);
                addItem.setTitleColor(context.getResources().getColor(R.color.white));
                addItem.setTitleSize(16);
                menu.addMenuItem(addItem);
            }

            private void buildAddedMenuItem(SwipeMenu menu) {
                SwipeMenuItem addedItem = new SwipeMenuItem(context.getApplicationContext());
                addedItem.setBackground(R.drawable.car_easy_bus_line_added_bg);
                addedItem.setWidth(DensityUtils.dipToPx(context, 127.0F));
                addedItem.setTitle(R.string.bus_line_added_to_common);
                addedItem.setTitleColor(context.getResources().getColor(R.color.white));
                addedItem.setTitleSize(16);
                menu.addMenuItem(addedItem);
            }
        };
        // set creator
        busLineListView.setMenuCreator(menuCreator);
        // Dispatches on the row's view type so that type 0 rows add the line and type 1 rows go to
        // removeFromCommon; a null adapter skips the action.
        busLineListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (adapter != null) {
                    NewBusLineBean line = adapter.getLine(position);
                    switch (menu.getViewType()) {
                        case 0:
                            addToCommon(index, line);
                            break;
                        case 1:
                            removeFromCommon(index, line);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 从常用使用路线中移除
     */
    private void removeFromCommon(int index, NewBusLineBean line) {

    }

    /**
     * 添加到常用路线
     */
    private void addToCommon(final int index, NewBusLineBean line) {
        // Sends the line's base id with the auth id; on success the list reloads and a
        // CommonLineAddedEvent is posted for other subscribers, otherwise the server's message is
        // shown.
        Map<String, String> params = new HashMap<>();
        params.put("lineBaseId", line.getLineBaseId());
        params.put("authId", authId);
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> headers) {
                try {
                    // A missing "result" or "message" key makes toString throw, which the catch
                    // turns into the generic data-exception message.
                    String result = data.get("result").toString();
                    String message = data.get("message").toString();
                    //添加成功
                    if ("success".equals(result)) {
                        onRefresh();
                        EventBus.getDefault().post(new BusLineEvents.CommonLineAddedEvent());
                    } else {
                        CommonUtils.showMessage(context, message);
                    }
                } catch (Exception e) {
                    CommonUtils.showMessage(context, context.getString(R.string.data_exception));
                }
            }
        });
        task.execute(CarEasyApiConstants.createUserOftenUseLineUrl, params);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Converts a list index into an adapter index, e.g. with one header a tap at i = 3 gives
        // position 2, while a tap on the header (i = 0) gives -1 and is ignored.
        int position = i - busLineListView.getHeaderViewsCount();
        if (position >= 0 && adapter != null) {
            NewBusLineBean line = adapter.getLine(position);
            if (line != null) {
                // The line is passed to the shifts list activity as a Gson JSON string, not as the
                // object itself.
                String bean = JsonUtils.getGson().toJson(line);
                NewBusLineShiftsListActivity.startWithBean(context, bean);
            }
        }
    }

    /**
     * 刷新页面
     */
    @Override
    public void onRefresh() {
        loadBusLines();
    }

    /**
     * 设置空界面是否可见
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Closing hides the card and placeholder and saves false, so later instances of this
        // fragment start with the alert hidden.
        if (vid == R.id.close_image) {
            showAlert = false;
            alertCard.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.GONE);
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("enterprise_show_alert", false).apply();
        } else if (vid == R.id.net_exp_btn) {
            onRefresh();
        }
    }

    /**
     * 获取线路列表
     */
    private void loadBusLines() {
        // With a network, the error panel is hidden and the spinner started before the request;
        // onResult stops the spinner on every outcome.
        if (NetworkUtil.isNetworkAvailable(context)) {
            netExpLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(true);
            Map<String, String> params = new HashMap<>();
            params.put("organId", organId);
            params.put("authId", authId);
            params.put("max", "999");
            params.put("queryLineType", "INSIDE");
            params.put("busVersion", "ANDROID");
            params.put("requestType", "ANDROID");
            // labelType and labelConfigId may be null or empty here if no arguments were given;
            // they are sent as they stand.
            params.put("labelType", labelType);
            params.put("lineLabelConfigId", labelConfigId);
            RequestTask task = new RequestTask(context, null);
            task.setRequestType(2);
            task.execute(CarEasyApiConstants.busHomeLineListUrl, params);
            task.setCallback(this);
        } else {
            // Without a network no request is sent, so the spinner is stopped here and the alert
            // card hidden to leave the error panel in view.
            netExpLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            if (showAlert) {
                alertCard.setVisibility(View.GONE);
                placeHolderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expects "result" and "message" keys and, on success, a "model" JSON string; any missing key
     * or parse failure lands in the catch.
     */
    @Override
    public void onResult(Map<String, Object> data, Map<String, String> headers) {
        try {
            String result = data.get("result").toString();
            String message = data.get("message").toString();
            //获取数据成功
            if ("success".equals(result)) {
                //解析数据
                BusLineModel busLineModel = JsonUtils.fromJson(data.get("model").toString(), BusLineModel.class);
                if (busLineModel == null) {
                    // Throwing sends a null model to the same catch as other bad data, so the user
                    // sees one error message either way.
                    throw new IllegalStateException("busLineModel is null");
                }
                // Transparent placeholder and error drawables keep the background blank while
                // loading or when the image URL fails.
                Glide.with(context).load(busLineModel.getBusHomeImg()).error(R.color.transparent).placeholder(R.color.transparent).into(bgImage);
                lineList.clear();
                // A missing page object or list leaves lineList empty, which then shows the empty
                // view rather than failing.
                if (busLineModel.getLineBaseList() != null && busLineModel.getLineBaseList().getList() != null) {
                    lineList.addAll(busLineModel.getLineBaseList().getList());
                }
                if (lineList == null || lineList.isEmpty()) {
                    setEmptyViewVisible(true);
                    // An empty list hides the alert card so it does not sit over the empty view.
                    if (showAlert) {
                        alertCard.setVisibility(View.GONE);
                        placeHolderView.setVisibility(View.GONE);
                    }
                } else {
                    setEmptyViewVisible(false);
                    // A non-empty list restores the card only when both flags allow it, matching
                    // the rules used in initView.
                    if (showAlert && showMenu) {
                        alertCard.setVisibility(View.VISIBLE);
                        placeHolderView.setVisibility(View.VISIBLE);
                    }
                }
                //处理自定义列表
                if (busLineModel.getCustomizeList() != null) {
                    List<LineSiteCustomizeBean> siteCustomizeBean = busLineModel.getCustomizeList();
                    // Only a non-empty custom site list opens the dialog, so each successful load
                    // with custom sites opens a new one.
                    if (!siteCustomizeBean.isEmpty()) {
                        new CustomizeSuccessDialog(context, authId).showSites(siteCustomizeBean);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            //获取数据失败
            else {
                CommonUtils.showMessage(context, message);
            }
        } catch (Exception e) {
            // getString needs an attached fragment, so a response arriving after detach shows
            // nothing instead of throwing.
            if (isAdded()) {
                CommonUtils.showMessage(context, getString(R.string.data_exception));
            }
        }
        // The spinner is stopped after both success and failure, including the exception path.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BusLineEvents.LineChangedEvent event) {
        // Only clears the inherited loaded flag; no request is sent here.
        loaded = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BusLineEvents.LineRefreshEvent event) {
        // Clears the flag and, when this page is visible to the user, reloads at once; a hidden
        // page just keeps the cleared flag.
        loaded = false;
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }
}
