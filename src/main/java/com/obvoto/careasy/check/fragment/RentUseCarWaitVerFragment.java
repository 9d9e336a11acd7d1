/*
 * Shows the paged list of applications awaiting check, fetched with hasCheck=NO, with
 * pull-to-refresh and load-more in steps of 10 but no search or sorting. The first request is
 * posted from onCreateView. Later requests come from onRefresh, onLoad, reloadFromStart, and a
 * NewCheckFinishEvent received through EventBus, which is registered in onCreateView and
 * unregistered in onDestroyView. Each caller sets loadMode and offset before requestList. onResult
 * uses loadMode to replace or append applyList and builds a new adapter on every non-empty
 * response.
 */
package com.obvoto.careasy.check.fragment;

import android.content.Context;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.common.RentPlatformMarker;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.check.adapter.CheckVerifyAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RentUseCarWaitVerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private CheckVerifyAdapter adapter;
    private LinearLayout networkErrorLayout;
    private Button reloadButton;
    private int loadMode = -1;// 表示当前的作用，0 第一次 1上拉 2下拉
    private int offset = 0;
    /**
     * Null until the first non-empty response, which assigns the response list itself. Load-more
     * then appends to that list.
     */
    private List<ApplyBaseBean> applyList;
    /**
     * An empty implementation passed to every adapter built in onResult.
     */
    private RentPlatformMarker adapterListener = new RentPlatformMarker() {};
    private View headerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.car_easy_usecar_noverify, container, false);
        // Paired with the unregister in onDestroyView, so the next onCreateView can register
        // again. EventBus refuses to register an object that is already registered.
        EventBus.getDefault().register(this);
        initViews(rootView);
        bindListeners();
        // Wrapping the Runnable in a Thread starts no thread. post calls the Thread's run on the
        // main thread, and that runs the wrapped Runnable.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                loadMode = 2;
                offset = 0;
                refreshLayout.setRefreshing(true);
                requestList();
            }
        }));
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event) {
        if (event != null) {
            reloadFromStart();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i("okhttp", "UseCarWaitVerFragment");
        }
    }

    private void initViews(View rootView) {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        reloadButton = (Button) rootView.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });
    }

    /**
     * Unlike onRefresh, the request starts at once, and only the spinner is posted.
     */
    private void reloadFromStart() {
        loadMode = 2;
        if (applyList != null) {
            applyList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestList();
    }

    private void requestList() {
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            //请求网络
            Map<String, String> map = new HashMap<>();
            map.put("offset", offset + "");
            // Only offset and the unchecked filter are sent.
            map.put("hasCheck", "NO");
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.myCheckListV2Url, map);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            // A load-more without a network undoes its offset step, for example from 10 back to 0.
            if (loadMode == 1) {
                offset = offset - 10;
            }
            // Posted, as reloadFromStart turns the spinner on through a post that runs later.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            });
        }
    }

    @Override
    public void onLoad() {
        loadMode = 1;
        // Example: after a first page at offset 0, a pull-up requests offset 10. An empty or
        // failed response steps it back.
        offset = offset + 10;
        requestList();
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        // Rows are cleared and the adapter notified before the request, so the list is blank while
        // it loads.
        if (applyList != null) {
            applyList.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestList();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> headers) {
        try {
            if (isAdded()) {
                Map<String, Object> modelMap = null;
                // The result field is not checked here. A missing model throws and lands in the
                // catch.
                modelMap = JsonUtils.jsonToMap(map.get("model").toString());
                Log.d("listdev", "modelMap: " + modelMap);
                if (modelMap == null) {
                    modelMap = new HashMap<>();
                    modelMap.put("checkList", "");
                    modelMap.put("typeEnumMap", "");
                }
                String checkListStr = modelMap.get("checkList").toString();
                // A missing typeEnumMap in the server model throws here, and the catch shows a
                // system error.
                final String mapStr = modelMap.get("typeEnumMap").toString();
                //解析出list
                List<ApplyBaseBean> applyBaseBeanList = JsonUtils.fromJson(checkListStr, new TypeToken<List<ApplyBaseBean>>() {
                });
                // For an empty page, both spinners stop. A load-more steps offset back and says
                // there is no more data, while a refresh only shows the empty view over an already
                // cleared list.
                if (applyBaseBeanList == null || applyBaseBeanList.size() == 0) {
                    if (loadMode == 1 || loadMode == 2) {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        if (loadMode == 1) {
                            offset = offset - 10;
                            showToast(getString(R.string.notdatemore));
                        }
                        if (loadMode == 2) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (loadMode == 0 || loadMode == 2) {
                        // A refresh takes the response list itself as applyList.
                        applyList = applyBaseBeanList;
                    } else if (loadMode == 1 && applyList != null) {
                        applyList.addAll(applyList.size(), applyBaseBeanList);
                        // A page of fewer than 10 rows is taken as the last one. The rows are
                        // still added, but the loader stops and no more data is announced.
                        if (applyBaseBeanList.size() < 10) {
                            refreshLayout.setLoading(false);
                            showToast(getString(R.string.notdatemore));
                        }
                    }
                    if (applyList != null && applyList.size() != 0) {
                        if (listView.getHeaderViewsCount() == 0) {
                        }
                        // A new adapter is set for every non-empty response, which puts the list
                        // back at the top. This is why load-more calls setSelection below.
                        adapter = new CheckVerifyAdapter(getActivity(), applyList, adapterListener, mapStr);
                        listView.setAdapter(adapter);
                    }
                    if (loadMode == 0 || loadMode == 2) {
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    } else if (loadMode == 1) {
                        refreshLayout.setLoading(false);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the first new row. With 10 old and 10 new rows the list holds
                        // 20, so row 10 is selected.
                        listView.setSelection(applyList.size() - applyBaseBeanList.size());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            // A failed load-more gives back its offset step, so the same page is requested next
            // time.
            if (loadMode == 1) {
                offset = offset - 10;
            }
            showToast(getString(R.string.system_error));
        }
    }

    private void setEmptyState(boolean isEmpty) {
        // requestList calls this with false before each request to show the list and refresh
        // layout again.
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }
}
