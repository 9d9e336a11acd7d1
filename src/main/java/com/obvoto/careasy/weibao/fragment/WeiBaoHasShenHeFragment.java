/*
 * Shows a paged list requested from repairPageCheckUrl with isFinish=YES for the stored user and
 * organ ids, ten rows per offset step, in a root view inflated once and reused when the view is
 * recreated. The first page loads the first time the tab becomes visible. Pull-down, the
 * no-network and empty panels, the reload button and each WeiBaoShenHeEvent load it again, and
 * loadMore fetches further pages. Each request also carries a deploySign, taken from preset
 * constants or filled in by CommonUtils. The requestOrders callback restores the sent loadType,
 * and onComplete unwraps model, then pageDTO, then list, merges the rows into orders and stops the
 * matching indicator.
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
import com.obvoto.careasy.weibao.adapter.MaintenanceApprovalAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoShenHeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeiBaoHasShenHeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HttpRequestTask.HttpCallback, RefreshLayout.OnLoadListener {

    private View rootView;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private View headerView;
    private MaintenanceApprovalAdapter adapter;
    /**
     * The same list instance is given to the adapter and is only cleared and appended to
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
     * Offset of the last requested page in steps of 10; a failed or empty load-more moves it back,
     * so 10 → 20 → 10.
     */
    private int offset;
    /**
     * Refresh generation; load-more responses from an older generation are dropped.
     */
    private int refreshCount;
    /**
     * Set in initAdapter and cleared by the first response received while attached; while set,
     * becoming visible triggers onRefresh.
     */
    private boolean firstLoad = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated once without a parent, so the list and adapter persist across onDestroyView.
        rootView = getActivity().getLayoutInflater().inflate(R2.layout.car_easy_driver_myorder_check_weibao, null);
        // Registered before the views exist. The subscription is not sticky, so nothing is
        // delivered until a later post.
        EventBus.getDefault().register(this);
        initViews(rootView);
        initAdapter();
        bindListeners();

    }

    /**
     * Not sticky: only events posted while registered arrive, and each one reloads from offset 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoShenHeEvent event) {
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered at every view teardown; onCreateView registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The retained rootView is detached from any earlier parent, because a View can have only
        // one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // onCreate already registered before the first onCreateView, and EventBus rejects a second
        // registration, so this is guarded.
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
        headerView = getActivity().getLayoutInflater().inflate(R2.layout.car_easy_header_person, null);
        reloadButton = (Button) view.findViewById(R2.id.loadagainnet);
    }

    private void initAdapter() {
        // Arms the first-visibility refresh; onCreate sends no request here.
        firstLoad = true;
        orders = new ArrayList<>();
        loadType = 2;

        //列表
        listView.addHeaderView(headerView, null, false);
        // Built over the orders list that onComplete fills, with the header already added.
        adapter = new MaintenanceApprovalAdapter(getActivity(), orders, true);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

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
        // Runnable.
        refreshLayout.post(new Thread(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestOrders();
    }

    private void requestOrders() {
        final int type = loadType;
        // A refresh takes a new generation and a load-more shares the current one. Example: a
        // load-more captures 2, a pull-down makes it 3, and the load-more reply is then ignored.
        final int count = loadType == 2 ? ++refreshCount : refreshCount;
        hasNetwork = NetworkUtil.isNetworkAvailable((Context) getActivity());
        if (hasNetwork) {
            showEmptyState(false);
            emptyView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);

            SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
            // Both ids default to an empty string when not stored.
            String userId = sharedPreferences.getString("applyUserId", "");
            String organId = sharedPreferences.getString("organid", "");
            Map<String, String> params = new HashMap<>();
            params.put("userId", userId);
            params.put("organId", organId);
            params.put("isNeedInterceptUrl", "YES");
            params.put("offset", "" + offset);
            //已完结
            params.put("isFinish", "YES");
            // A preset deploy sign takes priority and picks the primary or the secondary constant;
            // otherwise CommonUtils writes the value under the deploySign key.
            if (CommonUtils.hasPresetDeploySign()) {
                if (CommonUtils.isPrimaryDeploy()) {
                    params.put("deploySign", CarEasyApiConstants.deploySignPrimary);
                } else {
                    params.put("deploySign", CarEasyApiConstants.deploySignSecondary);
                }
            } else {
                CommonUtils.putDeploySign(params, "deploySign");
            }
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
                    // Puts back the mode this request was sent with, since a later request may
                    // have changed loadType.
                    loadType = type;
                    WeiBaoHasShenHeFragment.this.onComplete(result);
                }
            });
            task.execute(CarEasyApiConstants.repairPageCheckUrl, params);
        } else {
            noNetView.setVisibility(View.VISIBLE);
            if (loadType == 1) {
                // Undoes loadMore's +10 so the same page is retried next time.
                offset -= 10;
            }
            // Posted so it runs after the spinner start that onRefresh and reloadData post.
            refreshLayout.post(new Runnable() {
                public void run() {
                    stopLoading();
                }
            });
        }
    }

    /**
     * Moves offset forward by 10 before requesting the next page.
     */
    @Override
    public void loadMore() {
        loadType = 1;
        offset += 10;
        requestOrders();
    }

    /**
     * Refreshes only while firstLoad is set; once any response arrives while attached, visibility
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
     * Serves both as the pull-down callback and as the handler for WeiBaoShenHeEvent.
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
     * true replaces the list area with the clickable empty panel; requestOrders calls it with
     * false before sending.
     */
    private void showEmptyState(boolean state) {
        emptyView.setVisibility(state ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(state ? View.GONE : View.VISIBLE);
        listView.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops only the indicator for the current mode.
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
     * A failed cast or parse at any level goes to the catch block, which handles it like a server
     * failure.
     */
    @Override
    public void onComplete(Map<String, Object> result) {
        try {

            // Responses that arrive after detaching are dropped entirely.
            if (isAdded()) {
                // Cleared on any attached response, success or not.
                firstLoad = false;
                String returnFlag = (String) result.get("result");
                String returnMsg = (String) result.get("message");

                if ("success".equals(returnFlag)) {

                    //解析返回的消息体
                    String jsonModel = (String) result.get("model");
                    // The rows sit one level deeper than in the bid lists, under pageDTO, so model
                    // itself is parsed before the empty check below.
                    jsonModel = (String) JsonUtils.jsonToMap(jsonModel).get("pageDTO");

                    // The empty fallback applies to the pageDTO value, so an absent page reads as
                    // an empty list.
                    if (JsonUtils.isEmpty(jsonModel)) {
                        jsonModel = "{\"list\":[]}";
                    }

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
                        // An empty refresh clears the rows. An empty load-more keeps them, toasts
                        // no_data, and steps offset back.
                        if (loadType == 2) {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            // Only load-more reaches here. Example: offset 20 returns to 10, so
                            // the next loadMore asks for 20 again.
                            offset -= 10;
                            showToast(getString(R2.string.no_data));
                        }
                    }

                    // Covers both modes: an empty refresh shows the empty panel, while an empty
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
                    // A failed refresh shows the empty panel even over existing rows; a failed
                    // load-more shows it only when there are no rows.
                    if (loadType != 1 || orders.isEmpty()) {
                        showEmptyState(true);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Undoes the load-more offset step and stops the indicator, as a server failure does.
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
