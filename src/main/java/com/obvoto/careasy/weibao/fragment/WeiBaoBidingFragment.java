/*
 * Shows a paged list of repair bid applications requested with isFinishBid=NO, ten rows per offset
 * step, in a root view that is inflated once in onCreate and kept when the view is recreated. The
 * first refresh starts straight from onCreate. Every successful response also posts a
 * WeiBaoBidCountEvent carrying the server's total. Pull-down, the no-network and empty panels, the
 * reload button and a sticky WeiBaoBidFinishEvent reload from offset 0, and loadMore fetches
 * further pages. requestOrders sends each request, and its callback restores the sent loadType
 * before onComplete merges rows into orders and stops the matching indicator.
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
import com.obvoto.careasy.weibao.bean.WeiBaoBidCountEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoBidFinishEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeiBaoBidingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HttpRequestTask.HttpCallback, RefreshLayout.OnLoadListener {

    private View rootView;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private View headerView;
    private ApplyOrderAdapter adapter;
    /**
     * The same list instance is handed to the adapter and is only cleared and appended to
     * afterwards.
     */
    private List<WeiBaoApplyOrderBean> orders;
    //1上拉加载更多，2刷新
    private int loadType = -1;
    private boolean hasNetwork;
    private LinearLayout emptyView;
    private LinearLayout noNetView;
    private Button reloadButton;
    /**
     * Offset of the last requested page, in steps of 10; a failed or empty load-more moves it
     * back, so 20 → 30 → 20.
     */
    private int offset;
    /**
     * Generation of refresh requests, used to drop load-more responses that arrive after a newer
     * refresh was sent.
     */
    private int refreshCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated once without a parent, so the list and adapter survive onDestroyView.
        rootView = getActivity().getLayoutInflater().inflate(R2.layout.car_easy_driver_myorder_check_weibao, null);
        initViews(rootView);
        initAdapter();
        // initAdapter has already sent the first request. Registering comes last, so a stored
        // sticky WeiBaoBidFinishEvent delivered during register starts another refresh on ready
        // views.
        bindListeners();

        //event bus
        EventBus.getDefault().register(this);

    }

    /**
     * Sticky, so the last posted WeiBaoBidFinishEvent is delivered on each registration and
     * reloads from offset 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(WeiBaoBidFinishEvent event) {
        reloadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with every view teardown. onCreateView registers again, which redelivers
        // any stored sticky WeiBaoBidFinishEvent and so reloads.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A View may have only one parent, so the retained rootView is detached from any earlier
        // container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // onCreate has already registered before the first onCreateView, and EventBus rejects
        // registering the same subscriber twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R2.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R2.color.color_bule2, R2.color.color_bule, R2.color.color_bule2, R2.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R2.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R2.id.empty_view);
        noNetView = (LinearLayout) view.findViewById(R2.id.linearLayout3);
        reloadButton = (Button) view.findViewById(R2.id.loadagainnet);
        // Inflated without a parent; initAdapter adds it as a non-selectable list header.
        headerView = getActivity().getLayoutInflater().inflate(R2.layout.car_easy_header_person, null);
    }

    private void initAdapter() {
        orders = new ArrayList<>();

        //列表
        listView.addHeaderView(headerView, null, false);
        adapter = new ApplyOrderAdapter(getActivity(), orders, false);
        listView.setAdapter(adapter);

        //刷新数据
        loadType = 2;
        // Requests the first page from onCreate itself, before bindListeners has run and before
        // any view is shown.
        onRefresh();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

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

    private void reloadData() {
        loadType = 2;
        offset = 0;
        // The spinner start is posted to the UI message queue; the Thread object serves only as a
        // Runnable and is never started.
        refreshLayout.post(new Thread(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestOrders();
    }

    private void requestOrders() {
        // The mode at send time; loadType may change before this response comes back.
        final int type = loadType;
        // A refresh takes a new generation and a load-more reuses the current one. Example: a
        // load-more captures 5, a pull-down makes it 6, and the load-more reply is then discarded.
        final int count = loadType == 2 ? ++refreshCount : refreshCount;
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
            // The open-bid filter: this list asks for NO.
            params.put("isFinishBid", "NO");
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
                    // Puts back the mode this request was sent with before onComplete reads it.
                    loadType = type;
                    WeiBaoBidingFragment.this.onComplete(result);
                }
            });
            task.execute(CarEasyApiConstants.repairBidApplyListUrl, params);
        } else {
            // Posted so it runs after the spinner start that reloadData posts.
            refreshLayout.post(new Runnable() {
                public void run() {
                    stopLoading();
                }
            });
            noNetView.setVisibility(View.VISIBLE);
            // Undoes loadMore's +10 so the same page is asked for next time.
            if (loadType == 1) {
                offset -= 10;
            }
        }
    }

    /**
     * Advances offset by one page of 10 before requesting the next rows.
     */
    @Override
    public void loadMore() {
        loadType = 1;
        offset += 10;
        requestOrders();
    }

    /**
     * Starts the spinner directly, unlike reloadData, which posts the start.
     */
    @Override
    public void onRefresh() {
        loadType = 2;
        offset = 0;
        refreshLayout.setRefreshing(true);
        requestOrders();
    }

    private void showEmptyState(boolean state) {
        emptyView.setVisibility(state ? View.VISIBLE : View.GONE);
        // Unlike the other lists, the reload button is hidden together with the empty panel
        // whenever rows are shown.
        reloadButton.setVisibility(state ? View.VISIBLE : View.GONE);
        listView.setVisibility(state ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the indicator for the current mode; loadType -1 stops neither.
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
     * Any exception, such as a failed cast or parse, lands in the catch block, which handles it
     * like a server failure and shows system_error.
     */
    @Override
    public void onComplete(Map<String, Object> result) {
        try {

            // Results that arrive after detaching are ignored, including the indicator stop.
            if (isAdded()) {
                String returnFlag = (String) result.get("result");
                String returnMsg = (String) result.get("message");

                if ("success".equals(returnFlag)) {

                    //解析返回的消息体
                    String jsonModel = (String) result.get("model");

                    if (JsonUtils.isEmpty(jsonModel)) {
                        jsonModel = "{\"list\":[]}";
                    }
                    Map<String, Object> resultMap = JsonUtils.jsonToMap(jsonModel);
                    String listJson = (String) resultMap.get("list");
                    // total is read as a String and forwarded as it is: null when the model has
                    // none, and a non-string value throws into the catch.
                    String total = (String) resultMap.get("total");

                    WeiBaoBidCountEvent event = new WeiBaoBidCountEvent();
                    event.setBidCount(total);
                    // Posted on every successful response, load-more included, before the rows are
                    // merged.
                    EventBus.getDefault().post(event);

                    List<WeiBaoApplyOrderBean> beansFromJson = JsonUtils.fromJson(listJson, new TypeToken<List<WeiBaoApplyOrderBean>>() {
                    });

                    // Clears the refresh spinner in either mode, before stopLoading handles the
                    // current one.
                    refreshLayout.setRefreshing(false);
                    if (beansFromJson != null && beansFromJson.size() != 0) {
                        if (loadType == 2) {
                            orders.clear();
                            orders.addAll(beansFromJson);
                        } else if (loadType == 1) {
                            orders.addAll(beansFromJson);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty refresh empties the list. An empty load-more keeps the rows,
                        // toasts no_data, and steps offset back.
                        if (loadType == 2) {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            // Only load-more reaches here. Example: offset 30 goes back to 20, so
                            // the next loadMore asks for 30 again.
                            offset -= 10;
                            showToast(getString(R2.string.no_data));
                        }
                    }

                    // Covers both modes, so an empty refresh shows the empty panel, but a
                    // load-more over existing rows does not.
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
                    // A failed refresh shows the empty panel even over loaded rows; a failed
                    // load-more shows it only when no rows exist.
                    if (loadType != 1 || orders.isEmpty()) {
                        showEmptyState(true);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes the load-more step and ends the indicator, as a server failure does.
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
