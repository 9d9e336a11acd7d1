/*
 * A FrameLayout that shows a pull-to-refresh message list with swipe-to-delete rows, plus panels
 * for empty data and network errors, all driven by a BaseListViewModel. The constructors inflate
 * the layout and then bind the view model. The view model receives the refresh layout, returns its
 * adapter through AdapterProvider, and reports each load outcome through UiCallback, which
 * switches the panels. Unless the swipe menu is disabled, rows of view type 0 get a delete item.
 * Tapping it sends a delete request, and on success the message is removed through the view model.
 * Both reload buttons pass their clicks to the view model itself.
 */
package com.obvoto.careasy.baselib.base.mymessage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.bean.MainMyMessageBean;
import com.obvoto.careasy.baselib.base.mymessage.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.base.mymessage.viewmodel.MainMyMessageViewModel;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.view.swipemenu.SwipeMenu;
import com.obvoto.careasy.view.swipemenu.SwipeMenuContainer;
import com.obvoto.careasy.view.swipemenu.SwipeMenuCreator;
import com.obvoto.careasy.view.swipemenu.SwipeMenuItem;
import com.obvoto.careasy.view.swipemenu.SwipeMenuListView;
import com.obvoto.careasy.view.swipemenu.SwipeTouchListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：滑动删除的列表请使用这个类，<br>
 * <p>
 * 当请求失败，或者请求内容成功但是没有数据的情况，会采用默认的页面<br>
 */
public class MyMessageListView<VM extends BaseListViewModel, A extends BaseAdapter> extends FrameLayout implements View.OnClickListener {


    /**
     * adapter stays null until the view model delivers one through AdapterProvider. Every
     * UiCallback state except onNoMoreData calls notifyDataSetChanged on it, so the adapter must
     * be delivered before any such state is reported.
     */
    private VM viewModel;
    private BaseAdapter adapter;
    private Context context;

    /****************view**************************/
    private RelativeLayout headContainer;
    private RelativeLayout footContainer;
    private RefreshLayout refreshLayout;
    private SwipeMenuListView listView;
    private View divideTop;

    private LinearLayout noDataLayout;
    private TextView noDataText;
    private Button reloadNoDataButton;

    private LinearLayout netErrorLayout;
    private TextView netErrorText;
    private Button reloadNetErrorButton;
    private RelativeLayout rootLayout;
    /**
     * This flag is read inside receiveAdapter, so it has to be set before bindViewModel runs.
     */
    private boolean swipeMenuDisabled = false;

    /**
     * With this constructor the swipe-to-delete menu stays enabled.
     */
    public MyMessageListView(final Context context, final VM viewModel, boolean refreshEnable, boolean loadImmediately) {
        super(context);

        this.context = context;
        this.viewModel = viewModel;

        inflateLayout();
        bindViewModel(refreshEnable, loadImmediately);
    }

    /**
     * swipeMenuDisabled 为 true 时不添加侧滑删除菜单
     */
    public MyMessageListView(final Context context, final VM viewModel, boolean refreshEnable, boolean loadImmediately, boolean swipeMenuDisabled) {
        super(context);

        this.context = context;
        this.viewModel = viewModel;
        // This is assigned before bindViewModel because receiveAdapter may run during bindAdapter
        // and read the flag.
        this.swipeMenuDisabled = swipeMenuDisabled;

        inflateLayout();
        bindViewModel(refreshEnable, loadImmediately);
    }

    public void setTopDivideBg(int bg) {
        divideTop.setBackgroundResource(bg);
    }

    /**
     * The height argument is a dimension resource id, not a pixel count. For example, a 10dp dimen
     * on a screen with density 3.0 gives a height of 30 px. The new params replace the old ones,
     * so any margins set before are lost.
     */
    public void setTopDivideHeight(int height) {
        // getDimension already returns pixels, so that value is used as the height directly.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) getContext().getResources().getDimension(height));
        divideTop.setLayoutParams(layoutParams);
    }

    private void inflateLayout() {
        // Inflating with this view as the parent but without attaching means the XML layout params
        // are built for a FrameLayout. The view is then added explicitly once its children are
        // bound.
        View view = LayoutInflater.from(context).inflate(R.layout.car_easy_new_message_page, this, false);
        bindViews(view);
        addView(view);
    }

    /**
     * 设置根布局、空数据页面和网络错误页面的背景
     */
    public void setBackgrounds(int rootBg, int noDataBg, int netErrorBg) {
        rootLayout.setBackgroundResource(rootBg);
        noDataLayout.setBackgroundResource(noDataBg);
        netErrorLayout.setBackgroundResource(netErrorBg);
    }


    private void bindViews(View view) {

        rootLayout = (RelativeLayout) view.findViewById(R.id.root_rl);
        divideTop = view.findViewById(R.id.divide_top);
        headContainer = (RelativeLayout) view.findViewById(R.id.head_view_rl);
        footContainer = (RelativeLayout) view.findViewById(R.id.bottom_view_rl);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (SwipeMenuListView) view.findViewById(R.id.extended_list_view);
        // A cache color hint of 0 keeps the list transparent while scrolling, so the root
        // background stays visible.
        listView.setCacheColorHint(0);

        // The refresh spinner cycles through these four colors.
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2, R.color.color_bule3);


        /**
         * 空数据和网络请求错误的页面
         */
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_ll);
        noDataText = (TextView) view.findViewById(R.id.no_data_tv);
        reloadNoDataButton = (Button) view.findViewById(R.id.load_again_no_data_bt);

        netErrorLayout = (LinearLayout) view.findViewById(R.id.net_error_ll);
        netErrorText = (TextView) view.findViewById(R.id.net_error_tv);
        reloadNetErrorButton = (Button) view.findViewById(R.id.load_again_net_error_bt);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置head
     */
    public void setHead(View head) {
        // Each call adds another child and does not replace earlier ones.
        headContainer.addView(head);
    }

    /**
     * 获取foot
     */
    public RelativeLayout getFoot() {
        // Callers add their footer views to this container themselves.
        return footContainer;
    }

    /**
     * 将内部的刷新视图，空数据视图，数据错误视图，和ViewModel绑定，这样加载的数据会根据状态自动的显示。
     *
     * @see {@link BaseListViewModel}
     */
    @SuppressWarnings("unchecked")
    private void bindViewModel(boolean refreshEnable, boolean loadImmediately) {

        // With no view model, this logs an error with a stack trace and skips the adapter and
        // swipe-menu wiring.
        if (null == viewModel) {
            Log.e("ListOrderFragmentView", "initViewModel", new RuntimeException("must setViewModel(@NonNull BaseListViewModel baseListOrderViewModel) "));
        } else {
            // Pull-to-refresh and the load layout are handed to the view model only when their
            // flags are set.
            if (refreshEnable) {
                viewModel.bindRefreshLayout(refreshLayout);
            }

            if (loadImmediately) {
                viewModel.bindLoadLayout(refreshLayout);
            }

            viewModel.bindAdapter(new BaseListViewModel.AdapterProvider() {
                @Override
                public void receiveAdapter(BaseAdapter adapter) {
                    // The adapter is stored so the UiCallback methods and the delete listener can
                    // reach it.
                    MyMessageListView.this.adapter = adapter;
                    listView.setAdapter(MyMessageListView.this.adapter);

                    if (!swipeMenuDisabled) {
                        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
                            @Override
                            public void create(SwipeMenu menu) {
                                // Only rows of view type 0 get the delete item. Rows of any other
                                // type get an empty menu.
                                switch (menu.getViewType()) {
                                    case 0:
                                        addDeleteItem(menu);
                                        break;
                                }
                            }

                            @Override
                            public SwipeTouchListener createTouchListener(SwipeMenuListView lv, View itemView, SwipeMenuContainer swipeMenuContainer) {
                                // The touch listener reuses the list's open and close
                                // interpolators, so the swipe animation matches the list's setup.
                                return new SwipeTouchListener(itemView, swipeMenuContainer, lv.getCloseInterpolator(), lv.getOpenInterpolator());
                            }

                            @Override
                            public SwipeMenuContainer createMenuContainer(SwipeMenu menu, SwipeMenuListView lv) {
                                return new SwipeMenuContainer(menu, lv);
                            }


                            private void addDeleteItem(SwipeMenu menu) {
                                // The item is 60dp wide after conversion to pixels. For example,
                                // at density 2.0 it is 120 px.
                                SwipeMenuItem deleteItem = new SwipeMenuItem(context.getApplicationContext());
                                deleteItem.setBackground(R.drawable.car_easy_meaasge_delete_bg);
                                // set item width
                                deleteItem.setWidth(DensityUtils.dp2px(context, 60.0F));
                                // set item title
                                deleteItem.setTitle(R.string.bankCardDelete);
                                deleteItem.setTitleColor(context.getResources().getColor(R.color.white));
                                deleteItem.setTitleSize(16);
                                menu.addMenuItem(deleteItem);
                            }
                        };

                        // set creator
                        listView.setMenuCreator(swipeMenuCreator);
                        // listen for item click events
                        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                                // The position is used to look up the adapter item. The item is
                                // cast to MainMyMessageBean, so the adapter must hold items of
                                // that type.
                                if (MyMessageListView.this.adapter != null) {
                                    MainMyMessageBean item = (MainMyMessageBean) MyMessageListView.this.adapter.getItem(position);
                                    delete(item);
                                }
                                return false;
                            }
                        });
                    }
                }
            });
        }

        // Each state first resets all three backgrounds to R.color.bg. setHasContent hides both
        // panels, setEmptyVisible shows only the no-data panel, and setErrorVisible shows only the
        // error panel. onNoMoreData just shows a toast and leaves the panels and refresh state as
        // they are.
        viewModel.setUiCallback(new BaseListViewModel.UiCallback() {
            @Override
            public void setHasContent(boolean hasMore) {
                setBackgrounds(R.color.bg, R.color.bg, R.color.bg);
                Log.e("ListOrderFragmentView", "normal: ");
                noDataLayout.setVisibility(GONE);
                netErrorLayout.setVisibility(GONE);
                finishRefresh(hasMore);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNoMoreData() {
                setBackgrounds(R.color.bg, R.color.bg, R.color.bg);
                Log.e("ListOrderFragmentView", "noMoreData: ");
                CommonUtils.showToast(context, context.getString(R.string.notdatemore));
            }

            @Override
            public void setEmptyVisible(boolean hasMore) {
                setBackgrounds(R.color.bg, R.color.bg, R.color.bg);
                Log.e("ListOrderFragmentView", "noData: ");
                noDataLayout.setVisibility(VISIBLE);
                netErrorLayout.setVisibility(GONE);
                finishRefresh(hasMore);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setErrorVisible(boolean hasMore) {
                setBackgrounds(R.color.bg, R.color.bg, R.color.bg);
                Log.e("ListOrderFragmentView", "netError: ");
                noDataLayout.setVisibility(GONE);
                netErrorLayout.setVisibility(VISIBLE);
                finishRefresh(hasMore);
                adapter.notifyDataSetChanged();
            }
        });


        // The view model is used as the View.OnClickListener, so a tap on either reload button
        // goes straight to it.
        reloadNoDataButton.setOnClickListener(viewModel);
        reloadNetErrorButton.setOnClickListener(viewModel);
    }

    /**
     * Sends one of two delete requests. Messages in the APP_VERSION_HELP category send appMsgId
     * and authId to deleteAppVersionMsgUrl. All other messages send category and parentId (empty
     * strings when null) with authId to deleteMessageCategoryUrl. The comparison starts from the
     * constant, so a null category takes the second branch. authId is "" when it is not stored.
     */
    private void delete(final MainMyMessageBean data) {
        SharedPreferences prefs = CommonUtils.getSharedPreferences(context, "user_info_car");
        String authId = prefs.getString("auth_id", "");
        RequestTask requestTask = new RequestTask(this.context, null);
        Map<String, String> params = new HashMap<>();
        if ("APP_VERSION_HELP".equals(data.getCategory())) {
            params.put("appMsgId", data.getAppMsgInfoId());
            params.put("authId", authId);
        } else {
            params.put("category", StringDefaults.orEmpty(data.getCategory()));
            params.put("parentId", StringDefaults.orEmpty(data.getParentId()));
            params.put("authId", authId);
        }
        requestTask.setDialogMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                // A null response is ignored with no toast.
                if (response != null) {
                    try {
                        String result = (String) response.get("result");
                        String msg = (String) response.get("message");
                        // Only a result of exactly "success" counts as success. The server message
                        // is shown, and removeMessage is called on the view model, which is cast
                        // to MainMyMessageViewModel.
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                            CommonUtils.showToast(context, msg);
                            ((MainMyMessageViewModel) viewModel).removeMessage(data, true);
                        } else {
                            // When the server message is empty or the literal text "null", a
                            // generic system error text is shown instead.
                            if (TextUtils.isEmpty(msg) || TextUtils.equals("null", msg)) {
                                CommonUtils.showToast(context, context.getString(R.string.system_error));
                            } else {
                                CommonUtils.showToast(context, msg);
                            }
                        }
                    } catch (Exception e) {
                        // A failed cast or any other exception also ends in the generic system
                        // error toast.
                        e.printStackTrace();
                        CommonUtils.showToast(context, context.getString(R.string.system_error));
                    }
                }
            }
        });
        if ("APP_VERSION_HELP".equals(data.getCategory())) {
            requestTask.execute(CarEasyApiConstants.deleteAppVersionMsgUrl, params);
        } else {
            requestTask.execute(CarEasyApiConstants.deleteMessageCategoryUrl, params);
        }
    }

    /**
     * 初次/重新加载数据使用
     */
    public void reload() {
        // Without a view model this does nothing. Otherwise, a fresh load goes through the view
        // model's refresh path.
        if (viewModel != null) {
            viewModel.startRefresh();
        }
    }

    /**
     * 结束刷新或加载更多的状态
     */
    private void finishRefresh(boolean willLoadMore) {

        // Finishing a pull-to-refresh and finishing a load-more use separate flags. Both states
        // are cleared, whichever one was active.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }
}
