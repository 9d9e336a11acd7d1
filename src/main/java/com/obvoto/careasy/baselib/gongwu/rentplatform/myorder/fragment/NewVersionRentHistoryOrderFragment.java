/*
 * Shows the user's finished rental orders in a pull-to-refresh list, always requested with status
 * HISTORY and paged ten rows at a time. One root view is inflated in onCreate and reused by
 * onCreateView. The first request waits until the fragment is shown, through
 * setUserVisibleHint(true) or onResume while visible, as long as needsRefresh is still set. Pull,
 * load-more, the retry taps and ModifyOrderFinishEvent all go through loadData. onResult replaces
 * or appends rows according to requestType, clears needsRefresh and switches between the list,
 * empty and no-network views. When a load-more fails or the device is offline, offset is moved
 * back ten so the same page is asked for again.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter.CompletedOrderAdapter;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewVersionRentHistoryOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private View headerView;
    private RefreshLayout swipRefreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetLayout;

    /**
     * 数据偏移量
     */
    private int offset;

    /*** 订单列表数据 */
    private List<MyOrderBean> myOrderList;

    /*** 订单列表适配器 */
    private CompletedOrderAdapter listViewAdapter;

    /**
     * Inflated once in onCreate and returned by every onCreateView call, so rows and listeners
     * survive a rebuilt view.
     */
    private View rootview;

    private boolean hasNetwork;

    public static String recordCompleteAction = "RecordComplete";
    /**
     * Set in initAdapter and cleared by the first reply handled while attached. While it is set,
     * becoming visible, or resuming while visible, triggers a refresh.
     */
    private boolean needsRefresh = false;
    /**
     * Set true the first time the fragment is shown and not reset here, so later onResume calls
     * keep checking needsRefresh.
     */
    private boolean isVisibleToUser = false;
    /*** 请求类型 -1 默认 1 加载更多 2 刷新 */
    private int requestType = -1;

    private Button btnLoadAgain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootview = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check, null);
        // Registered in onCreate and again in onCreateView after onDestroyView unregistered it,
        // so a recreated view still gets refresh events.
        EventBus.getDefault().register(this);
        // getViews must run first because initAdapter and bindListeners use the views it finds.
        // Unlike a refresh, this sends no request.
        getViews(rootview);
        initAdapter();
        bindListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyOrderFinishEvent modifyOrderFinishEvent) {
        //修改完订单成功
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reused rootview is detached from any parent left from a previous view, because a
        // View can have only one parent.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        // onCreate already registered, and EventBus throws on a second register, so this only
        // registers again after onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootview;
    }

    private void getViews(View rootView) {
        //下拉刷新
        swipRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        swipRefreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        // 记录列表视图
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        // 空视图
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        noNetLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        // 头部视图
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
        btnLoadAgain = (Button) rootView.findViewById(R.id.loadagainnet);
    }


    private void initAdapter() {
        // Marks the first load as pending; the request itself waits until the fragment is visible.
        needsRefresh = true;
        myOrderList = new ArrayList<>();

        requestType = 2;
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView, null, false);
        listViewAdapter = new CompletedOrderAdapter(getActivity(), myOrderList);
        listView.setAdapter(listViewAdapter);
        listViewAdapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        swipRefreshLayout.setOnRefreshListener(this);
        swipRefreshLayout.setOnLoadListener(this);
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        btnLoadAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    private void reload() {
        requestType = 2;
        offset = 0;
        // The Thread is only passed to post as a Runnable and is never started, so the spinner is
        // set on the UI thread.
        swipRefreshLayout.post(new Thread(new Runnable() {// 显示加载动画
                    @Override
                    public void run() {
                        swipRefreshLayout.setRefreshing(true);
                    }
                }
        ));
        loadData();
    }

    private void loadData() {
        hasNetwork = NetworkUtil.isNetworkAvailable(getActivity());
        if (hasNetwork) {
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);

            Map<String, String> paramap = new HashMap<>();
            paramap.put("offset", "" + offset);
            // History requests always use HISTORY; only offset changes between pages.
            paramap.put("orderStatusApp", "HISTORY");
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setType(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.myApplyListV2Url, paramap);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
            // For example, offset 20 becomes 30 in onLoadMore, and going offline moves it back to
            // 20, so the next load-more asks for the same page.
            if (requestType == 1) {
                offset -= 10;
            }
            swipRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        requestType = 1;
        // Page size 10; the offset advances even if this page comes back empty, and is moved back
        // if it fails.
        offset = offset + 10;
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only a true hint acts. A refresh runs only while needsRefresh is set, so the list loads
        // on first showing and not on every tab switch.
        if (isVisibleToUser) {
            if (needsRefresh) {
                this.onRefresh();
            }
            this.isVisibleToUser = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the visibility check on resume, so a shown page whose first reply was never
        // handled still loads.
        if (isVisibleToUser) {
            if (needsRefresh) {
                this.onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        requestType = 2;
        // Unlike a direct setRefreshing call, the spinner start is queued after pending UI work on
        // the refresh layout.
        swipRefreshLayout.post(new Thread(new Runnable() {// 显示加载动画
                    @Override
                    public void run() {
                        swipRefreshLayout.setRefreshing(true);
                    }
                }
        ));
        offset = 0;
        loadData();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> resultNet) {
        try {
            if (isAdded()) {
                // Cleared on success and on failure alike, so a failed first load is not retried
                // on the next resume; only the retry views or a pull restart it.
                needsRefresh = false;
                String flag = (String) result.get("result");
                String message = (String) result.get("message");
                if ("success".equals(flag)) {
                    Map<String, Object> modelMap = JsonUtils.parseMap((String) result.get("model"));
                    String myOrderListStr = (String) modelMap.get("applyList");
                    List<MyOrderBean> list = JsonUtils.fromJson(myOrderListStr, new TypeToken<List<MyOrderBean>>() {
                    });
                    if (list == null || list.size() == 0) {
                        // 如果没数据 刷新置零
                        if (requestType == 2) {
                            myOrderList.clear();
                            listViewAdapter.notifyDataSetChanged();
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    } else {
                        if (requestType == 2) {
                            myOrderList.clear();
                            myOrderList.addAll(list);
                        } else if (requestType == 1) {
                            myOrderList.addAll(list);
                        }
                        // 通知数据改变
                        listViewAdapter.notifyDataSetChanged();
                    }
                    // An empty list after refresh shows the empty view.
                    if (myOrderList == null || myOrderList.size() == 0) {
                        setEmptyState(true);
                    }

                    finishRefresh();
                } else {
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showToast(getActivity(), message);
                    }
                    // A failed load-more moves offset back so the next load-more repeats the page.
                    if (requestType == 1) {
                        offset -= 10;
                    }
                    finishRefresh();
                    // A failed refresh always shows the empty view, while a failed load-more keeps
                    // rows already shown.
                    if (requestType != 1 || myOrderList.isEmpty()) {
                        setEmptyState(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            // In this path the empty view is shown even when earlier rows exist.
            if (requestType == 1) {
                offset -= 10;
            }
            finishRefresh();
            setEmptyState(true);
        }
    }

    /**
     * true shows the empty view and hides the refresh layout and list; false does the reverse. The
     * retry button's visibility is not changed here.
     */
    private void setEmptyState(boolean bool) {
        // 根据是否为空切换视图
        emptyView.setVisibility(bool ? View.VISIBLE : View.GONE);
        swipRefreshLayout.setVisibility(bool ? View.GONE : View.VISIBLE);
        listView.setVisibility(bool ? View.GONE : View.VISIBLE);

    }

    /**
     * Stops only the indicator for the current kind of request: the pull spinner for a refresh (2)
     * or the footer loading state for a load-more (1). With -1, nothing is stopped.
     */
    private void finishRefresh() {
        // 结束刷新
        if (requestType == 2) {
            swipRefreshLayout.setRefreshing(false);
        }
        if (requestType == 1) {
            swipRefreshLayout.setLoading(false);
        }
    }
}
