/*
 * Shows a paged list of repair bid applications requested with isFinishBid=YES, ten rows per
 * offset step, in a root view that is inflated once in onCreate and reused whenever the view is
 * recreated. Pull-down, the no-network panel, the empty panel, the reload button and a sticky
 * WeiBaoBidFinishEvent all restart from the first page, and loadMore fetches the next page. Every
 * request goes through requestOrders. Its callback restores the loadType the request was sent
 * with, then passes the result to onComplete, which replaces or appends rows in the shared orders
 * list and stops the matching indicator. loadType, offset and refreshCount are shared state that
 * these steps read and change in turn.
 */
package com.obvoto.careasy.weibao.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.ApplyOrderAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoBidFinishEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeiBaoBidedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HttpRequestTask.HttpCallback, RefreshLayout.OnLoadListener {

    private View rootView;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private View headerView;
    private ApplyOrderAdapter adapter;
    /**
     * The same list instance goes to the adapter and is only cleared and appended to, never
     * reassigned after initAdapter.
     */
    private List<WeiBaoApplyOrderBean> orders;
    //1上拉加载更多，2刷新
    private int loadType = -1;
    private boolean hasNetwork;
    private LinearLayout emptyView;
    private LinearLayout noNetView;
    private Button reloadButton;
    /**
     * Row offset of the page last asked for, moved in steps of 10: loadMore adds 10 before
     * sending, and a failed or empty load-more subtracts it again (10 → 20 on loadMore, back to 10
     * if that page fails).
     */
    private int offset;
    /**
     * Generation number of refresh requests; each load-more records the current value so its
     * response can be recognised as stale once a newer refresh has been sent.
     */
    private int refreshCount;
    /**
     * True from initAdapter until the first response that arrives while attached; while it is
     * true, becoming visible triggers onRefresh.
     */
    private boolean firstLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent so that the same view tree, list and adapter outlive
        // onDestroyView and are returned again by onCreateView.
        rootView = getActivity().getLayoutInflater().inflate(R2.layout.car_easy_driver_myorder_check_weibao, null);
        initViews(rootView);
        initAdapter();
        // Views and listeners must exist before the registration below, because a stored sticky
        // WeiBaoBidFinishEvent is delivered during register and calls reloadData at once.
        bindListeners();

        //event bus
        EventBus.getDefault().register(this);

    }

    /**
     * Sticky, so the last posted WeiBaoBidFinishEvent also arrives on registration; each delivery
     * reloads from offset 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(WeiBaoBidFinishEvent event) {
        reloadData();
    }

    /**
     * Registration is kept until onDestroy, so an event arriving while the view is detached still
     * reloads into the retained rootView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes the single registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView can still sit in the container of an earlier view, and a View may have only one
        // parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R2.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R2.color.color_bule2, R2.color.color_bule, R2.color.color_bule2, R2.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R2.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R2.id.empty_view);
        noNetView = (LinearLayout) view.findViewById(R2.id.linearLayout3);
        // Inflated without a parent; initAdapter adds it to the list as a header that cannot be
        // selected.
        headerView = getActivity().getLayoutInflater().inflate(R2.layout.car_easy_header_person, null);
        reloadButton = (Button) view.findViewById(R2.id.loadagainnet);
    }

    private void initAdapter() {
        // Arms the first-visibility refresh in setUserVisibleHint; onCreate itself sends no
        // request.
        firstLoad = true;
        orders = new ArrayList<>();
        loadType = 2;

        //列表
        listView.addHeaderView(headerView, null, false);
        // Built over the orders list that onComplete fills; the header is added before the adapter
        // is set.
        adapter = new ApplyOrderAdapter(getActivity(), orders, true);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // The no-network panel, the empty panel and the reload button all go back to page one
        // through reloadData.
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
    }

    /**
     * Same reset as onRefresh: refresh mode, offset 0, spinner shown, then a request.
     */
    private void reloadData() {
        loadType = 2;
        offset = 0;
        // Posting defers the spinner start to the view's UI message queue; the Thread object
        // serves only as a Runnable and is never started.
        refreshLayout.post(new Thread(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestOrders();
    }

    private void requestOrders() {
        // Captures the mode at send time, because loadType can be changed by a later request
        // before this response comes back.
        final int type = loadType;
        // A refresh takes a new generation and a load-more shares the current one. Example:
        // refreshCount is 3 and loadMore captures 3; a pull-down raises it to 4, so the load-more
        // response sees 3 != 4 and is dropped.
        final int count = loadType == 2 ? ++refreshCount : refreshCount;
        // The network check decides between sending now and showing the no-network panel; nothing
        // is queued for later.
        hasNetwork = NetworkUtil.isNetworkAvailable((Context) getActivity());
        if (hasNetwork) {
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);

            SharedPreferences sharedPreferencesinfo = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
            // Empty string when no organ id has been stored.
            String fromOrganId = sharedPreferencesinfo.getString("organid", "");
            Map<String, String> params = new HashMap<>();
            params.put("fromOrganId", fromOrganId);
            params.put("isNeedInterceptUrl", "YES");
            params.put("offset", "" + offset);
            // The finished-bid filter: this list asks for YES.
            params.put("isFinishBid", "YES");
            HttpRequestTask task = new HttpRequestTask(getActivity(), null);
            task.setRequestType(2);
            // A load-more page that comes back after a later refresh is dropped, not shown as
            // the first page.
            task.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> result) {
                    if (type == 1 && count != refreshCount) {
                        refreshLayout.setLoading(false);
                        return;
                    }
                    // Restores the mode the request was sent with, so onComplete and stopLoading
                    // adjust the right offset and indicator.
                    loadType = type;
                    WeiBaoBidedFragment.this.onComplete(result);
                }
            });
            task.execute(CarEasyApiConstants.repairBidApplyListUrl, params);
        } else {
            noNetView.setVisibility(View.VISIBLE);
            // Undoes loadMore's +10 so the next attempt asks for the same page; a refresh is
            // already at 0.
            if (loadType == 1) {
                offset -= 10;
            }
            // Posted so it runs after any spinner start that was posted before this request.
            refreshLayout.post(new Runnable() {
                public void run() {
                    stopLoading();
                }
            });
        }
    }

    /**
     * RefreshLayout calls this at the end of the list; offset moves forward by one page of 10
     * before the request.
     */
    @Override
    public void loadMore() {
        loadType = 1;
        offset += 10;
        requestOrders();
    }

    /**
     * Loads only while firstLoad is still set, and initAdapter alone sets it, so later visibility
     * changes send nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //如果可见
        if (isVisibleToUser) {
            //第一次加载
            if (firstLoad) {
                onRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Also the RefreshLayout pull-down callback; it resets to offset 0 the same way reloadData
     * does.
     */
    @Override
    public void onRefresh() {
        loadType = 2;
        refreshLayout.post(new Thread(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        offset = 0;
        requestOrders();
    }

    /**
     * true swaps the list area for the clickable empty panel; requestOrders calls it with false
     * before each networked request.
     */
    private void showEmptyState(boolean state) {
        emptyView.setVisibility(state ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(state ? View.GONE : View.VISIBLE);
        listView.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the indicator for the current mode; with loadType -1, neither is stopped.
     */
    private void stopLoading() {
        if (loadType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * Any exception, including a failed cast or JSON parse, goes to the catch block, which handles
     * it like a server failure plus a system_error toast.
     */
    @Override
    public void onComplete(Map<String, Object> result) {
        try {

            // A result that arrives after the fragment is detached is ignored entirely, including
            // the spinner stop.
            if (isAdded()) {
                // Cleared on any response received while attached, success or not.
                firstLoad = false;
                String returnFlag = (String) result.get("result");
                String returnMsg = (String) result.get("message");

                // Only the exact string success counts; a missing result flag takes the failure
                // branch.
                if ("success".equals(returnFlag)) {

                    //解析返回的消息体
                    String jsonModel = (String) result.get("model");

                    if (JsonUtils.isEmpty(jsonModel)) {
                        // An empty model is replaced with an empty list, so it follows the same
                        // path as an empty page.
                        jsonModel = "{\"list\":[]}";
                    }

                    // The list is taken from the model as a JSON string and then parsed into
                    // beans.
                    jsonModel = (String) JsonUtils.jsonToMap(jsonModel).get("list");

                    List<WeiBaoApplyOrderBean> beansFromJson = JsonUtils.fromJson(jsonModel, new TypeToken<List<WeiBaoApplyOrderBean>>() {
                    });

                    if (beansFromJson != null && beansFromJson.size() != 0) {

                        if (loadType == 2) {
                            orders.clear();
                            orders.addAll(beansFromJson);
                        } else if (loadType == 1) {
                            orders.addAll(beansFromJson);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty refresh clears the rows. An empty load-more keeps the existing
                        // rows, shows no_data, and steps offset back.
                        if (loadType == 2) {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            if (loadType == 1) {
                                offset -= 10;
                            }
                            showToast(getString(R2.string.no_data));
                        }
                    }

                    // Runs for both modes, so a refresh that returned nothing shows the empty
                    // panel, while an empty load-more over existing rows does not.
                    if (orders == null || orders.size() == 0) {
                        showEmptyState(true);
                    }

                    stopLoading();

                } else {

                    // Server text is shown unless it is blank or the literal string null.
                    if (!TextUtils.isEmpty(returnMsg) && !TextUtils.equals("null", returnMsg)) {
                        CommonUtils.showToast(getActivity(), returnMsg);
                    }
                    if (loadType == 1) {
                        offset -= 10;
                    }
                    stopLoading();
                    // A failed refresh always shows the empty panel, even over rows already
                    // loaded; a failed load-more shows it only when there are no rows.
                    if (loadType != 1 || orders.isEmpty()) {
                        showEmptyState(true);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes the load-more offset step and ends the indicator, just as a server failure
            // does.
            showToast(getString(R2.string.system_error));
            if (loadType == 1) {
                offset -= 10;
            }
            stopLoading();
            if (loadType != 1 || orders.isEmpty()) {
                showEmptyState(true);
            }
        }

    }
}
