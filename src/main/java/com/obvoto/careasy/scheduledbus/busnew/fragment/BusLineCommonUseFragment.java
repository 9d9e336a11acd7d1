/*
 * Shows the user's saved common bus lines in a swipe-menu list with pull-to-refresh, an empty
 * view, a network-error view and a dismissible alert card. The lines load lazily: onFirstVisible,
 * a pull-to-refresh, the retry button, a successful set-top and a BusLineChangedEvent (while
 * visible) all go through loadData. The server result is copied into the lines list, which is the
 * same list instance the adapter reads, so notifyDataSetChanged then redraws it. Swipe menu
 * actions either delete a line after a confirm dialog or move it to the top. Deletion updates the
 * list locally and posts a BusLineDeletedEvent, while set-top reloads the whole list.
 */
package com.obvoto.careasy.scheduledbus.busnew.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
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
import com.obvoto.careasy.scheduledbus.busnew.adapter.BusLineAdapter;
import com.obvoto.careasy.scheduledbus.busnew.activity.NewBusLineShiftsListActivity;
import com.obvoto.careasy.scheduledbus.busnew.bean.BusLineModel;
import com.obvoto.careasy.scheduledbus.busnew.bean.LineSiteCustomizeBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewBusLineBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.event.BusLineEvents.BusLineChangedEvent;
import com.obvoto.careasy.scheduledbus.busnew.bean.event.BusLineEvents.BusLineDeletedEvent;
import com.obvoto.careasy.scheduledbus.busnew.bean.event.BusLineEvents.CommonUseRefreshEvent;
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
 * 常用路线 页面
 */
public class BusLineCommonUseFragment extends LazyBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener, RequestTask.RequestCallback {

    /**
     * Filled in initView; every view field below stays null until that method has run on the
     * inflated layout.
     */
    private SwipeMenuListView listView;
    private MySwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private LinearLayout netExpLayout;
    private FrameLayout alertCard;
    private Button toDoButton;
    private Button netExpButton;
    private TextView netExpTv;
    private TextView emptyTv;
    private TextView alertTv;
    private ImageView bgImage;
    private ImageView closeImage;
    /**
     * Host context saved in onAttach; onCreate, the adapter, the swipe menu items and every
     * request use it.
     */
    private Context context;
    /**
     * Read from the "user_info_car" preferences in onCreate and sent with each list request; it is
     * an empty string when the key is absent.
     */
    private String organId;
    private String authId;
    private BusLineAdapter adapter;
    /**
     * The same list instance is handed to BusLineAdapter, so the adapter sees any change made to
     * this list once it is notified; it must be cleared and refilled, never reassigned.
     */
    private List<NewBusLineBean> lines = new ArrayList<>();
    private List<LineSiteCustomizeBean> customizeList = new ArrayList<>();
    /**
     * In-memory copy of the "common_show_alert" preference. Each later toggle of the alert card
     * and the header placeholder first checks it, so a dismissed card stays hidden through
     * reloads.
     */
    private boolean showAlert = true;
    /**
     * View inside the list header that is shown and hidden together with alertCard, so the first
     * row is not covered by the card.
     */
    private View placeHolderView;

    /**
     * Arguments are an empty Bundle; onCreate checks getArguments but reads nothing from it.
     */
    public static BusLineCommonUseFragment newInstance() {
        BusLineCommonUseFragment fragment = new BusLineCommonUseFragment();
        Bundle args = new Bundle();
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
        // Both ids default to "" when no user info is stored; the request is still sent with those
        // empty values.
        SharedPreferences sp = CommonUtils.getSharedPreferences(context, "user_info_car");
        organId = sp.getString("organid", "");
        authId = sp.getString("auth_id", "");
        if (getArguments() != null) {

        }
        // Defaults to true, so the alert card shows until the user closes it in onClick, which
        // writes false to this key.
        showAlert = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("common_show_alert", true);
        Log.i("BusLineCommonUseFragmen", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_bus_line_common_use_fragment, container, false);
        // Registered once per created view and unregistered in onDestroyView. This pairing stops
        // EventBus from throwing on a second registration when the view is recreated.
        EventBus.getDefault().register(this);
        Log.i("BusLineCommonUseFragmen", "onCreateView");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("BusLineCommonUseFragmen", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("BusLineCommonUseFragmen", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("BusLineCommonUseFragmen", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("BusLineCommonUseFragmen", "onStop");
    }

    /**
     * Looks up views through getView(), so it needs the view that onCreateView returned to be in
     * place already.
     */
    @Override
    protected void initView() {
        super.initView();
        listView = (SwipeMenuListView) getView().findViewById(R.id.bus_lien_list_view);
        refreshLayout = (MySwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);
        emptyTv = (TextView) getView().findViewById(R.id.empty_tv);
        toDoButton = (Button) getView().findViewById(R.id.to_do_btn);
        emptyView = (LinearLayout) getView().findViewById(R.id.empty_view);
        netExpTv = (TextView) getView().findViewById(R.id.net_exp_tv);
        netExpButton = (Button) getView().findViewById(R.id.net_exp_btn);
        netExpLayout = (LinearLayout) getView().findViewById(R.id.net_exp_layout);
        bgImage = (ImageView) getView().findViewById(R.id.bg_image);
        alertCard = (FrameLayout) getView().findViewById(R.id.alert_card);
        alertTv = (TextView) getView().findViewById(R.id.alert_tv);
        closeImage = (ImageView) getView().findViewById(R.id.close_image);
        alertTv.setText(R.string.scheduledbus_common_alert);
        closeImage.setOnClickListener(this);
        // 重试
        netExpButton.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);
        emptyTv.setText(R.string.bus_line_common_empty_hint);
        emptyTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_easy_common_empty, 0, 0);
        toDoButton.setText(R.string.bus_line_common_add);
        // Creates the adapter and attaches it to the list before the header is added below.
        setupSwipeMenu();
        // header
        View header = LayoutInflater.from(context).inflate(R.layout.scheduledbus_list_header, null, false);
        placeHolderView = header.findViewById(R.id.place_holder_view);
        listView.addHeaderView(header);
        // Applies the saved alert state at start-up; loadData and onResult may later hide the card
        // again for the offline and empty cases.
        if (showAlert) {
            alertCard.setVisibility(View.VISIBLE);
            placeHolderView.setVisibility(View.VISIBLE);
        } else {
            alertCard.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.GONE);
        }
    }

    /**
     * Lazy first load; the list request is not sent until the fragment first becomes visible.
     */
    @Override
    public void onFirstVisible() {
        loadData();
    }

    /**
     * 初始化设置滑动菜单
     */
    private void setupSwipeMenu() {

        adapter = new BusLineAdapter(context, lines);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        addDeleteItem(menu);
                        break;
                    case 1:
                        addSetTopAndDeleteItems(menu);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public SwipeTouchListener createTouchListener(SwipeMenuListView listView, View view, SwipeMenuContainer container) {
                return new SwipeTouchListener(view, container, listView.getCloseInterpolator(),
                        listView.getOpenInterpolator());
            }

            @Override
            public SwipeMenuContainer createContainer(SwipeMenu menu, SwipeMenuListView listView) {
                // Wraps each row in a white CardView with 7dp elevation, 6dp corners and a 7dp
                // margin on every side, so rows are drawn as separate cards inside the swipe
                // container.
                return new SwipeMenuContainer(menu, listView) {
                    @Override
                    public void addContent(View itemView) {
                        CardView cardView = new CardView(BusLineCommonUseFragment.this.context);
                        cardView.setCardBackgroundColor(Color.WHITE);
                        cardView.setCardElevation(DensityUtil.dipToPx(7.0f));
                        cardView.setRadius(DensityUtil.dipToPx(6.0f));
                        // Corner overlap prevention is off and compat padding is on, so the
                        // elevation shadow has room on older platforms.
                        cardView.setPreventCornerOverlap(false);
                        cardView.setUseCompatPadding(true);
                        cardView.addView(itemView);

                        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        cardParams.setMargins(DensityUtil.dipToPx(7.0f),
                                DensityUtil.dipToPx(7.0f), DensityUtil.dipToPx(7.0f),
                                DensityUtil.dipToPx(7.0f));
                        cardView.setLayoutParams(cardParams);
                        addView(cardView);
                    }
                };
            }

            // Single 80dp-wide Delete button used for view type 0 rows.
            private void addDeleteItem(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context.getApplicationContext());
                deleteItem.setBackground(R.drawable.car_easy_bus_collect_delete_bg);
                deleteItem.setWidth(DensityUtils.dipToPx(context, 80.0f));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(context.getResources().getColor(R.color.white));
                deleteItem.setTitleSize(14);
                menu.addMenuItem(deleteItem);
            }

            // Adds Set top and then Delete, each 80dp wide. Changing this order would change which
            // index handleSecondMenuItem treats as delete.
            private void addSetTopAndDeleteItems(SwipeMenu menu) {
                SwipeMenuItem setTopItem = new SwipeMenuItem(
                        context.getApplicationContext());
                setTopItem.setBackground(R.drawable.car_easy_collect_set_top_bg);
                setTopItem.setWidth(DensityUtils.dipToPx(context, 80.0f));
                setTopItem.setTitle(R.string.set_top);
                setTopItem.setTitleColor(context.getResources().getColor(R.color.white));
                setTopItem.setTitleSize(14);
                menu.addMenuItem(setTopItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context.getApplicationContext());
                deleteItem.setBackground(R.drawable.car_easy_bus_collect_delete_bg);
                deleteItem.setWidth(DensityUtils.dipToPx(context, 80.0f));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(context.getResources().getColor(R.color.white));
                deleteItem.setTitleSize(14);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);

        // set OnMenuItemClickListener
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu's view type chooses the handler and index says which button was tapped.
                // Other view types do nothing. Returning false hands the menu's closing back to
                // the list view.
                if (adapter != null) {
                    NewBusLineBean bean = adapter.getLine(position);
                    switch (menu.getViewType()) {
                        case 0:
                            handleFirstMenuItem(index, bean);
                            break;
                        case 1:
                            handleSecondMenuItem(index, bean);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Log.i("BusLineCommonUseFragmen", "onDestroyView");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int pos = position - listView.getHeaderViewsCount();

        if (pos < 0) {
            return;
        }
        if (adapter != null) {
            NewBusLineBean line = adapter.getLine(pos);
            if (line != null) {
                // The chosen line is passed to the shifts activity as a JSON string made with the
                // shared Gson instance.
                String lineJson = JsonUtils.getGson().toJson(line);
                NewBusLineShiftsListActivity.startWithBean(context, lineJson);
            }
        }
    }

    /**
     * api数据加载
     */
    private void loadData() {
        // Offline, no request is sent: the network-error layout is shown, the spinner stops and
        // the alert card is hidden. The retry button calls onRefresh, which runs this method
        // again.
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            netExpLayout.setVisibility(View.GONE);
            refreshLayout.setRefreshing(true);

            Map<String, String> param = new HashMap<>();
            param.put("organId", organId);
            param.put("authId", authId);
            // Asks for up to 999 lines of the ROUTINE type in one GET, so no paging is done here.
            param.put("max", "999");
            param.put("queryLineType", "ROUTINE");
            param.put("busVersion", "ANDROID");
            param.put("requestType", "ANDROID");

            RequestTask requestTask = new RequestTask(this.context, null);
            requestTask.setMethod(RequestTask.METHOD_GET);
            requestTask.execute(CarEasyApiConstants.busHomeLineListUrl, param);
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

    /**
     * List callback. A missing "result", "message" or "model" key causes a NullPointerException,
     * and a null parsed model throws IllegalStateException. Both reach the catch, which shows the
     * data_exception toast only while the fragment is still added. In every case the spinner is
     * stopped afterwards.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> state) {
        try {
            String uploadResult = result.get("result").toString();
            String message = result.get("message").toString();
            if ("success".equals(uploadResult)) {
                BusLineModel model = JsonUtils.fromJson(result.get("model").toString(), BusLineModel.class);
                if (model == null) {
                    throw new IllegalStateException("busLineModel is null");
                }
                // Loads the background image from the model. Transparent placeholder and error
                // colours leave bgImage blank while loading and on failure.
                Glide.with(context).load(model.getBusHomeImg())
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .into(bgImage);
                // Cleared before refilling, so a success with no line list shows the empty view
                // rather than the previous lines.
                lines.clear();
                if (model.getLineBaseList() != null && model.getLineBaseList().getList() != null) {
                    lines.addAll(model.getLineBaseList().getList());
                }
                // A non-empty list hides the empty view and brings the alert card back (if not
                // dismissed). An empty list shows the empty view and hides the card, the same as
                // the offline case.
                if (lines != null && !lines.isEmpty()) {
                    showEmptyView(false);
                    if (showAlert) {
                        alertCard.setVisibility(View.VISIBLE);
                        placeHolderView.setVisibility(View.VISIBLE);
                    }
                } else {
                    showEmptyView(true);
                    if (showAlert) {
                        alertCard.setVisibility(View.GONE);
                        placeHolderView.setVisibility(View.GONE);
                    }

                }
                // Filled from the model on each successful load; when it has entries a
                // CustomizeSuccessDialog lists them, so the dialog can appear again on every
                // reload that returns them.
                customizeList.clear();
                if (model.getCustomizeList() != null) {
                    customizeList.addAll(model.getCustomizeList());

                    if (!customizeList.isEmpty()) {
                        new CustomizeSuccessDialog(context, authId).showSites(customizeList);
                    }
                }
                // Needed because the adapter holds the lines list itself and is not told of the
                // clear and addAll above.
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showToast(context, message);
            }

        } catch (Exception e) {
            if (this.isAdded()) {
                CommonUtils.showToast(context, getString(R.string.data_exception));
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }


    /**
     * Toggles only the empty view; the list and the alert card are handled by the callers.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Single reload path for pull-to-refresh, the retry button, set-top success and
     * BusLineChangedEvent.
     */
    @Override
    public void onRefresh() {
        loadData();
    }


    /**
     * Menu for view type 0 rows: index 0 is the only button, Delete.
     */
    private void handleFirstMenuItem(int index, NewBusLineBean bean) {
        switch (index) {
            case 0:
                // delete
                delete(bean);
                break;
            default:
                break;
        }
    }

    /**
     * Menu for view type 1 rows, in the order built by addSetTopAndDeleteItems: index 0 is set
     * top, index 1 is delete.
     */
    private void handleSecondMenuItem(int index, NewBusLineBean bean) {
        switch (index) {
            case 0:
                // set top
                setTop(bean);
                break;
            case 1:
                // delete
                delete(bean);
                break;
            default:
                break;
        }
    }

    /**
     * 删除存入常用路线
     */
    private void delete(final NewBusLineBean bean) {
        View viewDialog = View.inflate(context, R.layout.car_easy_common_dialog, null);
        // The two numbers are passed straight to CommonUtils.showDialog along with the content
        // view.
        final Dialog dialog = CommonUtils.showDialog(context, viewDialog, 1.0f, 0.5f);

        TextView tv_content = (TextView) viewDialog.findViewById(R.id.tv_content);
        Button bt_cancle = (Button) viewDialog.findViewById(R.id.bt_cancle);
        Button bt_sure = (Button) viewDialog.findViewById(R.id.bt_sure);
        tv_content.setText(R.string.deletetsbanchemsg);

        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Map<String, String> param = new HashMap<>();
                // The server deletes by the line's userOftenUseLineId alone; no authId is sent
                // with this request.
                param.put("userOftenUseLineId", bean.getUserOftenUseLineId());

                RequestTask requestTask = new RequestTask(BusLineCommonUseFragment.this.context, null);
                requestTask.setMethod(RequestTask.METHOD_POST);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> state) {
                        try {
                            String uploadResult = result.get("result").toString();
                            String message = result.get("message").toString();
                            if ("success".equals(uploadResult)) {
                                // Removes the bean from the shared list by equals instead of
                                // reloading. When this leaves the list empty, the empty view is
                                // shown and the alert card hidden, as in onResult.
                                lines.remove(bean);
                                if (lines.isEmpty()) {
                                    showEmptyView(true);
                                    if (showAlert) {
                                        alertCard.setVisibility(View.GONE);
                                        placeHolderView.setVisibility(View.GONE);
                                    }
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                // Tells other subscribers that a common line was removed; this
                                // fragment has no handler for this event.
                                EventBus.getDefault().post(new BusLineDeletedEvent()); // 删除常用路线后
                            } else {
                                CommonUtils.showToast(BusLineCommonUseFragment.this.context, message);
                            }

                        } catch (Exception e) {
                            // Any missing key or other exception in the delete callback ends in
                            // the generic data_exception toast, with no isAdded check.
                            CommonUtils.showToast(BusLineCommonUseFragment.this.context, BusLineCommonUseFragment.this.context.getString(R.string.data_exception));
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.deleteUserOftenUseLineUrl, param);
            }
        });
    }

    /**
     * 置顶常用路线
     */
    private void setTop(final NewBusLineBean bean) {
        String authId = CommonUtils.getSharedPreferences(context, "user_info_car").getString("auth_id", "");

        Map<String, String> param = new HashMap<>();
        param.put("userOftenUseLineId", bean.getUserOftenUseLineId());
        param.put("authId", authId);

        RequestTask requestTask = new RequestTask(this.context, null);
        requestTask.setMethod(RequestTask.METHOD_POST);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> state) {
                try {
                    String uploadResult = result.get("result").toString();
                    String message = result.get("message").toString();
                    if ("success".equals(uploadResult)) {
                        // On success the whole list is reloaded, so the new order comes from the
                        // server, not from reordering lines locally.
                        BusLineCommonUseFragment.this.onRefresh();
                    } else {
                        CommonUtils.showToast(BusLineCommonUseFragment.this.context, message);
                    }

                } catch (Exception e) {
                    CommonUtils.showToast(BusLineCommonUseFragment.this.context, BusLineCommonUseFragment.this.context.getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.userOftenUseLineTopUrl, param);
    }


    /**
     * Only clears the inherited loaded flag; no request is sent from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(CommonUseRefreshEvent event) {
        loaded = false;
    }

    /**
     * Clears the loaded flag as well, and reloads straight away only when the fragment is visible
     * to the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(BusLineChangedEvent event) {
        loaded = false;

        Log.i("BusLineCommonUseFragmen", "onReceiveEvent");

        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_image) {
            // Closing the alert updates the in-memory flag, hides the card and the header
            // placeholder, and saves false to "common_show_alert", so later loads and later
            // fragment instances keep the card hidden.
            showAlert = false;
            alertCard.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.GONE);
            listView.invalidate();
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("common_show_alert", false).apply();
        } else if (id == R.id.net_exp_btn) {
            onRefresh();
        }
    }
}
