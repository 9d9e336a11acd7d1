/*
 * Pages a list of orders from the server into one shared list that the adapter displays. A pull to
 * refresh or a listened-for event resets the offset to zero and reloads, and a scroll to the end
 * raises the offset by ten. Each response is parsed from nested JSON, and it replaces the list on
 * a refresh or appends to it on a load-more. The refreshCount generation counter and the captured
 * loadingMore flag let a load-more reply that arrives after a newer refresh be thrown away. Failed
 * load-mores step the offset back so the same page is asked for again.
 */
package com.obvoto.careasy.weibao.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.adapter.OrderAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoShenHeEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoYanShouEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的维保单: the maintenance orders the user applied for (or, for a maintenance major, the unit's),
 * ten a page, newest first; a row opens the detail screen of the order's stage.
 */
public class NewVersionWeiBaoMainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        HttpRequestTask.HttpCallback, RefreshLayout.OnLoadListener {

    private View rootView;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private OrderAdapter adapter;
    /**
     * The adapter holds this same instance, so the list is changed in place and then followed by
     * notifyDataSetChanged; replacing it with a new list would leave the adapter showing the old
     * one.
     */
    private final List<WeiBaoApplyOrderBean> orders = new ArrayList<>();
    /**
     * Server offset of the next page: 0, then 10, 20 and so on; it steps back by ten whenever a
     * load-more fails or returns nothing.
     */
    private int offset;
    private boolean loadingMore;
    /**
     * Rises on every refresh, so a callback can tell whether a refresh started after its own
     * request was sent.
     */
    private int refreshCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built once here, so it outlives onCreateView calls and keeps the list and
        // its state when the fragment's view is recreated.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check_weibao, null);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        adapter = new OrderAdapter(getActivity(), orders);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // Registered in onCreate and unregistered in onDestroy, so events are still received while
        // the view is detached.
        EventBus.getDefault().register(this);
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to an earlier container, and returning it while it
        // has a parent would make the framework throw when adding it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each event type below runs on the main thread and simply starts a full refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoApplyEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoShenHeEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoYanShouEvent event) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadingMore = false;
        // Any load-more still in flight now carries an older count and will be ignored when it
        // answers.
        refreshCount++;
        refreshLayout.setRefreshing(true);
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Example: from offset 10 a load-more asks for 20; if the page is empty, onComplete
        // restores the offset to 10.
        offset += 10;
        loadingMore = true;
        loadData();
    }

    private void loadData() {
        SharedPreferences preferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
        Map<String, String> map = new HashMap<>();
        // Unless the stored major flag reads YES, results are narrowed to the stored applicant id.
        if (!TextUtils.equals("YES", preferences.getString("ismajor", ""))) {
            map.put("applyUserId", preferences.getString("applyUserId", ""));
        }
        map.put("fromOrganId", preferences.getString("organid", ""));
        map.put("offset", "" + offset);
        map.put("isNeedInterceptUrl", "YES");
        HttpRequestTask task = new HttpRequestTask(getActivity(), null);
        task.setRequestType(2);
        // Captured per request because the fields may change before the reply arrives.
        final boolean more = loadingMore;
        final int count = refreshCount;
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                // Only stale load-mores are dropped: a load-more sent with count 3 is ignored once
                // a refresh has made the count 4, while refresh replies are always applied.
                if (more && count != refreshCount) {
                    return;
                }
                // Restores this request's own mode so the shared handler appends or replaces
                // according to the request that produced the data.
                loadingMore = more;
                NewVersionWeiBaoMainFragment.this.onComplete(data);
            }
        });
        task.execute(CarEasyApiConstants.repairPageApplyUrl, map);
    }

    @Override
    public void onComplete(Map<String, Object> data) {
        // Skips all work once the fragment is detached, since getActivity and getString would then
        // have no host.
        if (!isAdded()) {
            return;
        }
        // Both spinners are cleared before any outcome, including failures.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        try {
            // On a failed result the offset rolls back, so the next scroll asks for the same page
            // again.
            if (!"success".equals(data.get("result"))) {
                if (loadingMore) {
                    offset -= 10;
                }
                String message = (String) data.get("message");
                if (!JsonUtils.isEmpty(message)) {
                    CommonUtils.showMessage(getActivity(), message);
                }
                return;
            }
            // The payload is decoded in three steps: model to a map, its pageDTO to a map, then
            // its list into beans, with an empty list becoming "[]".
            String pageDto = (String) JsonUtils.jsonToMap((String) data.get("model")).get("pageDTO");
            String list = (String) JsonUtils.jsonToMap(pageDto).get("list");
            List<WeiBaoApplyOrderBean> page = JsonUtils.fromJson(JsonUtils.isEmpty(list) ? "[]" : list,
                    new TypeToken<List<WeiBaoApplyOrderBean>>() {
                    });
            // A refresh replaces everything, while an empty load-more keeps the current rows and
            // undoes its offset step.
            if (!loadingMore) {
                orders.clear();
            } else if (page == null || page.isEmpty()) {
                offset -= 10;
                showToast(getString(R.string.no_data));
            }
            if (page != null) {
                orders.addAll(page);
            }
            adapter.notifyDataSetChanged();
            // The empty view shows only when no rows remain after the update.
            emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            if (loadingMore) {
                offset -= 10;
            }
            showToast(getString(R.string.system_error));
        }
    }
}
