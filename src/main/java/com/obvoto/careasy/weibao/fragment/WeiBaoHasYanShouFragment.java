/*
 * Shows a list of orders fetched from the accepted-repairs endpoint with isAccept=YES, in pages
 * that a refresh restarts and a load-more extends. The view tree is inflated and wired once in
 * onCreate, and each onCreateView hands it back, so the list survives view recreation. Swipe
 * refresh, retry taps, a WeiBaoYanShouEvent and the first visible hint all refresh, and load-more
 * extends the list. Both paths go through requestOrders, which captures loadMode and a refresh
 * counter for its callback before handing the response to onComplete. onComplete replaces or
 * appends rows, moves the shared offset back on failure, and stops the indicator that matches the
 * request.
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
import com.obvoto.careasy.weibao.adapter.WeiBaoOrderAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoYanShouEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeiBaoHasYanShouFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HttpRequestTask.HttpCallback, RefreshLayout.OnLoadListener {

    private boolean hasNetwork;
    /**
     * Request kind: 2 is a refresh from offset 0 that replaces the rows, and 1 is a load-more that
     * appends. The value -1 lasts only until initList sets 2.
     */
    private int loadMode = -1;
    private View rootView;
    private View headerView;
    private int offset;
    /**
     * Counts refresh requests. A load-more callback compares its captured value with this one to
     * detect a refresh that started after it.
     */
    private int refreshCount;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;
    private Button loadAgainButton;
    private WeiBaoOrderAdapter adapter;
    private List<WeiBaoOrderBean> orders;
    /**
     * True from initList until the first response is handled while the fragment is added. While it
     * is true, becoming visible triggers a refresh.
     */
    private boolean needRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so that onCreateView can return the same tree each time. The
        // views and the list exist before any view callback runs.
        rootView = getActivity().getLayoutInflater().inflate(R2.layout.car_easy_driver_myorder_check_weibao, null);
        // Registered in onCreate and again in onCreateView when needed, and unregistered in
        // onDestroyView.
        EventBus.getDefault().register(this);
        bindViews(rootView);
        initList();
        setListeners();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoYanShouEvent event) {
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the tree is detached from the container it was last
        // in before it is returned again. Adding it while it still has a parent would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Covers a new view for the same instance after onDestroyView has unregistered it, since
        // onCreate does not run again then.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        refreshLayout = (RefreshLayout) rootView.findViewById(R2.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R2.color.color_bule2, R2.color.color_bule,
                R2.color.color_bule2, R2.color.color_bule3);
        listView = (ExtendedListView) rootView.findViewById(R2.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R2.id.empty_view);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R2.id.linearLayout3);
        headerView = getActivity().getLayoutInflater().inflate(R2.layout.car_easy_header_person, null);
        loadAgainButton = (Button) rootView.findViewById(R2.id.loadagainnet);
    }

    private void initList() {
        needRefresh = true;
        orders = new ArrayList<>();
        loadMode = 2;
        // The header goes in before setAdapter. isSelectable false keeps taps on it from counting
        // as item clicks.
        listView.addHeaderView(headerView, null, false);
        adapter = new WeiBaoOrderAdapter(getActivity(), orders, true);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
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

    /**
     * Same as onRefresh. It is used by the error layout, the empty view and the retry button.
     */
    private void reload() {
        loadMode = 2;
        offset = 0;
        // The Thread serves only as a Runnable. post runs its run method on the UI thread, and no
        // thread is started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestOrders();
    }

    private void requestOrders() {
        // Captured because loadMode and refreshCount are shared and can change before the response
        // arrives. Example: a refresh raises refreshCount to 3 and a load-more then captures 3. If
        // another refresh raises it to 4 before that page returns, the callback sees 3 != 4 and
        // drops the page.
        final int mode = loadMode;
        final int count = loadMode == 2 ? ++refreshCount : refreshCount;
        hasNetwork = NetworkUtil.isNetworkAvailable(getActivity());
        if (hasNetwork) {
            // Hides the empty view and shows the list and refresh layout before the request goes
            // out.
            showLoading(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            SharedPreferences userInfo = CommonUtils.getPreferences(getActivity(), "user_info_car");
            String orgId = userInfo.getString("organid", "");
            String userid = userInfo.getString("applyUserId", "");
            String ismajor = userInfo.getString("ismajor", "");
            String isAuditor = userInfo.getString("isAuditor", "");
            Map<String, String> mParams = new HashMap<>();

            // A major user is queried with flag NO and no applyUserId. Other users send their
            // applyUserId, with flag YES only when isAuditor is YES. Missing preferences read as
            // empty strings and fall to that last case with flag NO.
            if (!JsonUtils.isEmpty(ismajor) && android.text.TextUtils.equals("YES", ismajor)){
                mParams.put("flag", "NO");
            }else {
                mParams.put("applyUserId", userid);
                if (!JsonUtils.isEmpty(isAuditor) && android.text.TextUtils.equals("YES", isAuditor)){
                    mParams.put("flag", "YES");
                }else {
                    mParams.put("flag", "NO");
                }
            }
            mParams.put("fromOrganId", orgId);
            mParams.put("offset", "" + offset);
            mParams.put("isAccept", "YES");
            mParams.put("isNeedInterceptUrl", "YES");
            HttpRequestTask requestTask = new HttpRequestTask(getActivity(), null);
            requestTask.setMode(2);
            requestTask.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> response) {
                    if (mode == 1 && count != refreshCount) {
                        refreshLayout.setLoading(false);
                        return;
                    }
                    // Puts back this request's mode so that onComplete and stopRefreshing act on
                    // it, not on a mode set by a later tap.
                    loadMode = mode;
                    WeiBaoHasYanShouFragment.this.onComplete(response);
                }
            });
            requestTask.execute(CarEasyApiConstants.repairAcceptListUrl, mParams);
        } else {
            // With no network, the error layout is shown and the refresh spinner or load-more
            // indicator started by the caller is stopped after its posted start.
            networkErrorLayout.setVisibility(View.VISIBLE);
            // onLoad already added 10 before calling here, so this returns the offset to the last
            // loaded page.
            if (mode == 1) {
                offset -= 10;
            }
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (mode == 2) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setLoading(false);
                    }
                }
            });
        }
    }

    @Override
    public void onLoad() {
        loadMode = 1;
        // This assumes a fixed server page size of 10. For example, the third page requests offset
        // 20. requestOrders rolls the offset back when the request cannot be sent.
        offset += 10;
        requestOrders();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The refresh starts before super is called. needRefresh limits this to the time before
        // any response has been handled.
        if (isVisibleToUser && needRefresh) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        // Also reached from the swipe gesture and from WeiBaoYanShouEvent. It raises refreshCount
        // through requestOrders, so a reply to an earlier load-more is then discarded by the count
        // check.
        loadMode = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        offset = 0;
        requestOrders();
    }

    /**
     * true shows the empty view in place of both the list and the refresh layout, and false
     * restores them.
     */
    private void showLoading(boolean isShow) {
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        listView.setVisibility(isShow ? View.GONE : View.VISIBLE);

    }

    private void stopRefreshing() {
        // Only the indicator for the current loadMode is cleared. Each response sets loadMode to
        // the mode it was requested with before this runs.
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
                needRefresh = false;
                // The response is read by key. result decides success, message holds any error
                // text, and model holds a JSON string whose pageDTO is itself a JSON string
                // holding list.
                String result = (String) stringObjectMap.get("result");
                String msg = (String) stringObjectMap.get("message");
                if ("success".equals(result)) {
                    String model = (String) stringObjectMap.get("model");
                    Map<String, Object> modelMap = JsonUtils.toMap(model);
                    String str = (String) modelMap.get("pageDTO");
                    // A missing or empty pageDTO becomes an empty list, so the reply takes the
                    // empty-page branches below.
                    if (JsonUtils.isEmpty(str)) {
                        str = "{\"list\":[]}";
                    }
                    Map<String, Object> pageDTO = JsonUtils.toMap(str);
                    List<WeiBaoOrderBean> list = JsonUtils.fromJson((String) pageDTO.get("list"),
                            new TypeToken<List<WeiBaoOrderBean>>() {
                            });
                    // For a non-empty page, a refresh replaces all rows and a load-more appends.
                    // An empty refresh clears the rows.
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
                        // An empty load-more keeps the existing rows, shows the no-data toast and
                        // rolls the offset back.
                        offset -= 10;
                        showToast(getString(R2.string.no_data));
                    }
                    if (orders == null || orders.size() == 0) {
                        showLoading(true);
                    }
                    stopRefreshing();
                } else {// 失败-code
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
