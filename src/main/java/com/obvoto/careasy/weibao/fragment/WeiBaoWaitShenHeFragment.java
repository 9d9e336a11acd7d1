/*
 * Shows orders requested with isFinish=NO from the page-check endpoint. It offers swipe refresh,
 * load-more in steps of 10 and retry taps, all routed through requestOrders and onComplete. The
 * view tree and list are built once in onCreate, which also sends the first refresh. The
 * subscriber stays registered until onDestroy, so a WeiBaoShenHeEvent refreshes the list even
 * while no view is attached. Each successful reply posts a WeiBaoShenHeCountEvent with its
 * totleCount and hands the auditorList and approverList seals to the adapter; a per-request
 * refresh counter lets a late load-more reply be discarded.
 */
package com.obvoto.careasy.weibao.fragment;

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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.MaintenanceApprovalAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoSealBean;
import com.obvoto.careasy.weibao.bean.WeiBaoShenHeCountEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoShenHeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeiBaoWaitShenHeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HttpRequestTask.HttpCallback, RefreshLayout.OnLoadListener {

    private boolean hasNetwork;
    /**
     * 2 marks a refresh from offset 0 that replaces the rows, and 1 a load-more that appends.
     * onLoad, onRefresh and reload set it, and each callback restores its own value.
     */
    private int loadMode = -1;
    private View rootView;
    private View headerView;
    private int offset;
    /**
     * Raised only by refresh requests; see the check in the request callback.
     */
    private int refreshCount;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;
    private Button loadAgainButton;
    private MaintenanceApprovalAdapter adapter;
    private List<WeiBaoApplyOrderBean> orders;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built without a parent and kept for the fragment's whole life; onCreateView returns it
        // each time.
        rootView = getActivity().getLayoutInflater().inflate(R2.layout.car_easy_driver_myorder_check_weibao, null);
        // Paired with the unregister in onDestroy, not in onDestroyView.
        EventBus.getDefault().register(this);
        bindViews(rootView);
        initList();
        setListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoShenHeEvent event) {
        // Restarts from offset 0 whenever the event arrives, since the subscriber is registered
        // from onCreate onward.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detached from its previous container, because a view can have only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        refreshLayout = (RefreshLayout) rootView.findViewById(R2.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R2.color.color_bule2, R2.color.color_bule,
                R2.color.color_bule2, R2.color.color_bule3);
        listView = (ExtendedListView)rootView.findViewById(R2.id.elv_check);
        emptyView = (LinearLayout)rootView.findViewById(R2.id.empty_view);
        networkErrorLayout = (LinearLayout)rootView.findViewById(R2.id.linearLayout3);
        loadAgainButton = (Button)rootView.findViewById(R2.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R2.layout.car_easy_header_person, null);
    }

    private void initList() {
        orders = new ArrayList<>();
        // Not selectable, so taps on the header are not item clicks.
        listView.addHeaderView(headerView,null,false);
        adapter = new MaintenanceApprovalAdapter(getActivity(), orders, false);
        listView.setAdapter(adapter);
        loadMode = 2;
        // Starts the first load from onCreate, before the view is attached.
        onRefresh();
    }


    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {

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
        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
    }

    private void reload() {
        loadMode = 2;
        offset = 0;
        // The Thread serves only as a Runnable, which post runs on the UI thread; no thread is
        // started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestOrders();
    }

    private void requestOrders() {
        final int type = loadMode;
        // Only refreshes increment the counter, so a load-more shares the count of the latest
        // refresh. Example: the first refresh makes it 1 and a load-more captures 1. A pull-down
        // refresh then makes it 2, so the load-more reply is dropped.
        final int count = loadMode == 2 ? ++refreshCount : refreshCount;
        hasNetwork = NetworkUtil.isNetworkAvailable(getActivity());
        if (hasNetwork) {
            showLoading(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            SharedPreferences userInfo = CommonUtils.getPreferences(getActivity(), "user_info_car");
            String userId = userInfo.getString("applyUserId", "");
            String organId = userInfo.getString("organid", "");
            Map<String, String> mParams = new HashMap<>();
            mParams.put("userId", userId);
            mParams.put("organId", organId);
            mParams.put("isNeedInterceptUrl", "YES");
            mParams.put("offset", "" + offset);
            mParams.put("isFinish", "NO");
            // When the deployment is fixed, deploySign comes from one of two constants. Otherwise
            // CommonUtils.putDeploySign writes it under the given key.
            if (CommonUtils.isFixedDeploy()){
                if (CommonUtils.isMainDeploy()){
                    mParams.put("deploySign", CarEasyApiConstants.mainDeploySign);
                }else {
                    mParams.put("deploySign", CarEasyApiConstants.otherDeploySign);
                }
            }else {
                CommonUtils.putDeploySign(mParams, "deploySign");
            }
            HttpRequestTask requestTask = new HttpRequestTask(getActivity(), null);
            requestTask.setMode(2);
            // A load-more page that comes back after a later refresh is dropped, not shown as
            // the first page.
            requestTask.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> response) {
                    if (type == 1 && count != refreshCount) {
                        refreshLayout.setLoading(false);
                        return;
                    }
                    // Restores this request's mode so that stopRefreshing and the branches in
                    // onComplete act on it.
                    loadMode = type;
                    WeiBaoWaitShenHeFragment.this.onComplete(response);
                }
            });
            requestTask.execute(CarEasyApiConstants.repairPageCheckUrl, mParams);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            // loadMode still holds the captured type here, because nothing has run in between.
            // This undoes the 10 that onLoad added.
            if (loadMode == 1) {
                offset -= 10;
            }
            // Posted so it runs after the spinner start that reload posts.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    stopRefreshing();
                }
            });
        }
    }

    @Override
    public void onLoad() {
        loadMode = 1;
        // This assumes 10 rows per server page. The offset is stepped back again when no page
        // arrives.
        offset += 10;
        requestOrders();
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        offset = 0;
        // The spinner is set directly rather than posted as in reload. This is also the path taken
        // from onCreate.
        refreshLayout.setRefreshing(true);
        requestOrders();
    }

    private void showLoading(boolean isShow) {
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Unlike the empty view handling elsewhere, the retry button is toggled together with the
        // empty view here.
        loadAgainButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        listView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears only the indicator for loadMode, which the callback has already set to the request's
     * mode.
     */
    private void stopRefreshing() {
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onComplete(Map<String, Object> stringObjectMap) {
        try {
            if (isAdded()) {
                String result = (String) stringObjectMap.get("result");
                String msg = (String) stringObjectMap.get("message");
                if ("success".equals(result)) {
                    String model = (String) stringObjectMap.get("model");
                    Map<String, Object> modelMap = JsonUtils.toMap(model);
                    String pageDto = (String) modelMap.get("pageDTO");
                    if (JsonUtils.isEmpty(pageDto)){
                        pageDto = "{\"list\":[]}";
                    }
                    Map<String, Object> pageDtoMap = JsonUtils.toMap(pageDto);
                    String listStr = (String) pageDtoMap.get("list");
                    // totleCount is read and posted before the list is parsed, so the count goes
                    // out even if a later step throws. It is also posted on load-more replies.
                    String str = (String) pageDtoMap.get("totleCount");
                    WeiBaoShenHeCountEvent event = new WeiBaoShenHeCountEvent();
                    event.setCheckCount(str);
                    EventBus.getDefault().post(event);
                    List<WeiBaoApplyOrderBean> list = JsonUtils.fromJson(listStr,
                            new TypeToken<List<WeiBaoApplyOrderBean>>() {
                            });
                    String ss = (String) modelMap.get("auditorList");
                    // Both seal lists are replaced on every successful reply, load-more replies
                    // included.
                    List<WeiBaoSealBean> seals = JsonUtils.fromJson(ss, new TypeToken<List<WeiBaoSealBean>>() {});
                    if (adapter != null){
                        adapter.setSealsForPass(seals);
                    }
                    String ss2 = (String) modelMap.get("approverList");
                    List<WeiBaoSealBean> seals2 = JsonUtils.fromJson(ss2, new TypeToken<List<WeiBaoSealBean>>() {});
                    if (adapter != null){
                        adapter.setSealsForReject(seals2);
                    }
                    // The refresh spinner stops on every success whatever the mode. stopRefreshing
                    // below also clears the load-more indicator.
                    refreshLayout.setRefreshing(false);
                    // For a non-empty page, a refresh replaces the rows and a load-more appends.
                    // An empty refresh clears all rows.
                    if (list != null && list.size() != 0) {
                        if (loadMode == 2) {
                            orders.clear();
                            orders.addAll(list);
                        } else if (loadMode == 1) {
                            orders.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (loadMode == 2) {
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty load-more keeps the rows and shows a toast. The offset is
                        // restored.
                        offset -= 10;
                        showToast(getString(R2.string.no_data));
                    }
                    // With no rows left, the empty view takes the list's place, and tapping it
                    // reloads.
                    if (orders == null || orders.size() == 0) {
                        showLoading(true);
                    }
                    stopRefreshing();
                } else {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                        CommonUtils.showMessage(getActivity(), msg);
                    }
                    if (loadMode == 1) {
                        offset -= 10;
                    }
                    stopRefreshing();
                    if (loadMode != 1 || orders.isEmpty()) {
                        showLoading(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R2.string.system_error));
            if (loadMode == 1) {
                offset -= 10;
            }
            stopRefreshing();
            if (loadMode != 1 || orders.isEmpty()) {
                showLoading(true);
            }
        }
    }
}
