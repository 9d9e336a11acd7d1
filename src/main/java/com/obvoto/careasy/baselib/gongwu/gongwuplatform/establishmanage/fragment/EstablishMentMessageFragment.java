/*
 * Shows a pull-to-refresh list of compile records fetched page by page, ten at a time. Pull-down,
 * the reload views and the first show all reset offset to 0 and set loadType to 2. Pull-up sets
 * loadType to 1 and moves offset on by 10. loadData then sends the request, and the reply comes
 * back to onResult. onResult reads loadType again to decide whether the fetched rows replace or
 * extend items, rebuilds the adapter over the whole list and turns off the matching spinner, so
 * loadType must still hold the value set for that request when the reply arrives.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter.SuperviseAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.SuperviseBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstablishMentMessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private View headerView;
    private RefreshLayout refreshLayout;//上下拉刷新框架
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkView;
    private Button reloadButton;
    /**
     * Rows shown by the adapter. Null until the first non-empty reply, then replaced on refresh or
     * extended in place on load-more.
     */
    private List<SuperviseBean> items;
    private SuperviseAdapter adapter;
    /**
     * -1 means no load has started yet. In the empty-reply branch, onResult treats -1 like neither
     * mode and just shows the empty view.
     */
    private int loadType = -1; // 1: 加载更多, 0 或 2: 替换列表
    /**
     * Start index of the requested page. It moves in steps of 10 to match the max of 10 sent with
     * each request, so successive pulls ask for 0, 10, 20.
     */
    private int offset = 0; //listView分页

    /**
     * Passed unchanged to every new SuperviseAdapter.
     */
    private String modelType = "MSG";
    private String modelSubType = "MSG";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_establishment_messagefragment, container, false);
        initViews(view);
        setListeners();
        // The Thread is used only as a Runnable. post runs its run() on the UI thread from the
        // view's queue, so no separate thread starts, and the first page load begins when that
        // queued work runs.
        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                loadType = 2;
                offset = 0;
                refreshLayout.setRefreshing(true);
                loadData();
            }
        }));
        ViewGroup parent = ((ViewGroup) view.getParent());
        if (null != parent) {
            parent.removeAllViewsInLayout();
        }
        return view;
    }

    public static EstablishMentMessageFragment newInstance(){
        return new EstablishMentMessageFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs when the tab becomes visible. Loading here does not depend on visibility.
        if (isVisibleToUser){
            Log.i("okhttp","UseCarWaitVerFragment");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View view) {
        // headerView below is inflated on its own and is only added to the list once a non-empty
        // page arrives.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        noNetworkView = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadButton = (Button) view.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);

    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

    }


    /**
     * 重新加载
     */
    private void reload() {
        // Same reset as onRefresh, except loadData runs at once rather than from the posted task,
        // so the request can start before the spinner appears.
        Log.i("UseCarWaitVerFragment", "loadAgain: ");
        loadType = 2;
        if (null != items) {//减少异常
            items.clear();
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();//立即刷新
        }
        offset = 0;

        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);//设置重新加载效果
            }
        }));

        loadData();//加载数据
    }


    /**
     * With a network, hides the empty and no-network views and sends offset and max; the reply
     * reaches onResult through setCallback(this). Without a network, it shows the no-network view,
     * stops both spinners and, for a load-more, steps offset back by 10 so the same page is asked
     * for next time.
     */
    private void loadData() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Every call in this class passes false, which shows the list and refresh layout and
            // hides the empty view.
            setLoadingState(false);
            emptyView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            params.put("max", "10");
            RequestTask mRequestTask = new RequestTask(getActivity(), null);
            mRequestTask.setRequestMode(2);
            mRequestTask.setCallback(this);
            mRequestTask.execute(CarEasyApiConstants.compileListUrl, params);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            if (loadType == 1) {
                offset = offset - 10;
            }
        }
    }

    /**
     * 上拉分页监听加载更多数据
     */
    @Override
    public void onLoad() {
        // The offset is advanced before the request and stepped back if the request cannot run
        // or its result cannot be read, so the same page is asked for on the following pull.
        loadType = 1;
        offset = offset + 10; //再取后面10条数据
        loadData();
    }

    /**
     * 下拉加载数据
     */
    @Override
    public void onRefresh() {

        // Clears the rows and notifies the adapter first, so the old list disappears at once. The
        // posted task then shows the spinner and requests from offset 0.
        loadType = 2;
        if (null != items) {//减少异常
            items.clear();
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();//立即刷新
        }
        offset = 0;

        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);//设置重新加载效果
                loadData();
            }
        }));
    }

    /**
     * 回调获取得到列表数据
     *
     * @param response
     * @param headers
     */
    @Override
    public void onResult(Map<String, Object> response, Map<String, String> headers) {
        try {
            if (isAdded()) {
                // A reply without a model entry throws on toString and ends in the catch below.
                Map<String, Object> model = JsonUtils.jsonToMap(response.get("model").toString());
                Log.d("lyyo", "modelMap: " + model);
                // Fills in an empty compileList when the model can't be parsed, so the next line
                // reads a value instead of calling toString on null.
                if (null == model) {
                    model = new HashMap<>();
                    model.put("compileList", "");
                }
                List<SuperviseBean> tempItems = JsonUtils.fromJson(model.get("compileList").toString(), new TypeToken<List<SuperviseBean>>() {
                });
                if (null != tempItems && tempItems.size() != 0) { //如果返回的列表不为空
                    // A refresh takes the fetched page as items, and a load-more appends it. A
                    // page shorter than 10 means no page follows, so loading stops and the no-more
                    // toast shows.
                    if (loadType == 0 || loadType == 2) {
                        items = tempItems;
                    } else if (loadType == 1) {
                        if (null != items) {
                            items.addAll(items.size(), tempItems);
                            if (tempItems.size() < 10) {
                                refreshLayout.setLoading(false);
                                showToast(getString(R.string.notdatemore));
                            }
                        }
                    }
                    // The adapter is rebuilt over the full list on each non-empty reply. The
                    // header is added before setAdapter, and the count check keeps it to a single
                    // header.
                    if (items != null && items.size() != 0) {
                        if (listView.getHeaderViewsCount() == 0) {
                            listView.addHeaderView(headerView, null, false);
                        }

                        adapter = new SuperviseAdapter(getActivity(), items, modelType, modelSubType);
                        listView.setAdapter(adapter);
                    }
                    // Stops the spinner that started this request: refresh for 0 or 2, load-more
                    // for 1.
                    if (loadType == 0 || loadType == 2) {
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    } else if (loadType == 1) {
                        refreshLayout.setLoading(false);
                        adapter.notifyDataSetChanged();
                        // Example: 10 old plus 4 new gives 14, so the selection lands on position
                        // 10 plus the header rows, the first new row.
                        listView.setSelection(listView.getHeaderViewsCount() + items.size() - tempItems.size());
                    }
                } else {
                    // An empty reply ends both spinners. A load-more shows the no-more toast,
                    // while a refresh or any other mode shows the empty view.
                    if (loadType == 1 || loadType == 2) {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        if (loadType == 1) {
                            showToast(getString(R.string.notdatemore));
                        }
                        if (loadType == 2) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the reply stops both spinners, undoes a load-more's offset
            // step and shows the system error toast.
            e.printStackTrace();
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            if (loadType == 1) {
                offset = offset - 10;
            }
            showToast(getString(com.obvoto.careasy.baselib.R.string.system_error)); //系统异常
        }
        // Runs after every reply, logging the current row count even when the fragment is no
        // longer added.
        if (items != null) {
            Log.e("UseCarWaitVerFragment", "postFormComplete tempItems.size(): " + items.size());
        }
    }

    /**
     * 设置加载状态
     *
     * @param isLoading
     */
    private void setLoadingState(boolean isLoading) {
        emptyView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        listView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

}
