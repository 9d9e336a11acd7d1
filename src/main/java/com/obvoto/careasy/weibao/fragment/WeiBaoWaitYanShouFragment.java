/*
 * Shows a paged list of orders from the accept-list endpoint with isAccept set to NO, inside a
 * layout that supports both pull-to-refresh and load-more. A refresh (initial, pull, reload tap or
 * WeiBaoYanShouEvent) resets offset to 0, and load-more advances it. Both then call loadData,
 * which builds the request from stored user preferences and sends an HttpRequestTask. Its callback
 * drops stale load-more pages and hands the rest to onComplete. onComplete parses pageDTO,
 * replaces or appends rows, posts the total as WeiBaoYanShouCountEvent and stops the indicator
 * chosen by loadType, which, together with offset and refreshCount, is the state these methods
 * share.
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
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.adapter.WeiBaoOrderAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoYanShouCountEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoYanShouEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 待验收
 */

public class WeiBaoWaitYanShouFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, HttpRequestTask.HttpCallback, RefreshLayout.OnLoadListener{

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView, reloadLayout;
    private Button reloadButton;
    private View headerView;
    private WeiBaoOrderAdapter adapter;
    /**
     * The same list instance is given to the adapter and is only cleared or appended to, never
     * reassigned, so notifyDataSetChanged is enough to redraw it.
     */
    private List<WeiBaoOrderBean> orderList;

    /**
     * Built once in onCreate and returned again by every onCreateView, so the views and the first
     * request exist before any view is requested.
     */
    private View rootView;
    private boolean hasNetwork;
    //1 加載更多  2刷新更新
    private int loadType = -1;
    //分页
    private int offset;
    /**
     * Bumped by every refresh-type request; a load-more captures the current value. Example: a
     * refresh makes it 1, a load-more captures 1, another refresh makes it 2, and the load-more
     * reply then sees 1 != 2 and is discarded.
     */
    private int refreshCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent here, so bindViews, initList and the first refresh can run
        // during onCreate.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check_weibao, null);
        // Registered in onCreate and unregistered in onDestroy, so the two calls are
        // paired across the fragment lifecycle.
        EventBus.getDefault().register(this);
        bindViews(rootView);
        initList();
        setListeners();
    }


    /**
     * Any posted WeiBaoYanShouEvent reloads the list from offset 0 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoYanShouEvent event) {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same rootView is returned each time, and Android refuses to add a view that still
        // has a parent, so it must be detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            //rootView将要被添加了，先从旧的地方释放
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void bindViews(View v) {
        refreshLayout = (RefreshLayout) v.findViewById(R.id.swipe_check_container);
        // 设置进度动画的颜色
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);


        listView = (ExtendedListView) v.findViewById(R.id.elv_check);

        emptyView = (LinearLayout) v.findViewById(R.id.empty_view);
        reloadLayout = (LinearLayout) v.findViewById(R.id.linearLayout3);
        reloadButton = (Button) v.findViewById(R.id.loadagainnet);

        // Inflated with no root; initList adds it as a non-selectable header above the order rows.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);

    }

    private void initList() {
        orderList = new ArrayList<>();
        listView.addHeaderView(headerView, null, false);

        // The adapter holds orderList itself, so the list changes made in onComplete are what it
        // displays.
        adapter = new WeiBaoOrderAdapter(getActivity(), orderList, false);

        listView.setAdapter(adapter);

        loadType = 2;
        // Starts the first request while the fragment is still being created.
        onRefresh();


    }
    private void setListeners() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // The reload row, the empty view and the reload button all restart from offset 0 through
        // reload.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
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

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

    }


    /**
     * Works like onRefresh, but the spinner start is posted to the layout's queue instead of being
     * set directly.
     */
    private void reload(){
        loadType = 2;
        offset = 0;

        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

            }
        }));

        loadData();
    }

    private void loadData(){
        // Captured as finals so the callback judges the reply by the request it answers, not by
        // whatever loadType is when it arrives. Only refreshes increment refreshCount; a load-more
        // keeps the current value.
        final int type = loadType;
        final int count = loadType == 2 ? ++refreshCount : refreshCount;
        // Without a network only the reload row is shown and the current indicator is stopped.
        hasNetwork = NetworkUtil.isNetworkAvailable(getActivity());
        if(hasNetwork){
            setEmptyState(false);
            emptyView.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.GONE);
            //获取用户信息
            SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
            // Missing preferences read as empty strings, which the checks below treat like any
            // value other than "YES".
            String organid = sharedPreferences.getString("organid", "");
            String applyUserId = sharedPreferences.getString("applyUserId", "");
            String ismajor = sharedPreferences.getString("ismajor", "");
            String isAuditor = sharedPreferences.getString("isAuditor", "");

            Map<String, String> map = new HashMap<String, String>();

            // If ismajor is "YES", only flag NO is sent, with no applyUserId. Otherwise
            // applyUserId is sent, and flag is YES only when isAuditor is "YES". Example: ismajor
            // "" and isAuditor "YES" give applyUserId plus flag YES.
            if(JsonUtils.isEmpty(ismajor) || !TextUtils.equals("YES", ismajor)){
                map.put("applyUserId", applyUserId);

                if(JsonUtils.isEmpty(isAuditor) || !TextUtils.equals("YES", isAuditor)){
                    map.put("flag", "NO");
                }else{
                    map.put("flag", "YES");
                }
            }else{
                map.put("flag", "NO");
            }


            map.put("fromOrganId",organid);

            // The current page start, sent as a decimal string, e.g. "20" on the third page.
            map.put("offset", "" + offset);

            map.put("isAccept", "NO");

            map.put("isNeedInterceptUrl", "YES");

            HttpRequestTask requestTask = new HttpRequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            // A load-more page that comes back after a later refresh is dropped, not shown as
            // the first page.
            requestTask.setCallback(new HttpRequestTask.HttpCallback() {
                @Override
                public void onComplete(Map<String, Object> data) {
                    if (type == 1 && count != refreshCount) {
                        refreshLayout.setLoading(false);
                        return;
                    }
                    // loadType is restored to the sent type because a later refresh or load-more
                    // may have changed it. onComplete and stopRefreshing rely on it.
                    loadType = type;
                    WeiBaoWaitYanShouFragment.this.onComplete(data);
                }
            });
            requestTask.execute(CarEasyApiConstants.repairAcceptListUrl, map);
        }else{
            reloadLayout.setVisibility(View.VISIBLE);
            // A load-more with no network undoes the +10 from onLoadMore, so the next try asks for
            // the same page.
            if (loadType == 1) {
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
    public void onLoadMore() {
        // Pages are assumed to be 10 rows, so each load-more advances offset by 10, for example 0,
        // 10, 20. The offset is rolled back if the request fails.
        loadType = 1;
        offset += 10;
        loadData();
    }

    @Override
    public void onRefresh() {
        // The spinner is set directly here because this runs from the pull gesture, from events
        // and from initList.
        loadType = 2;
        offset = 0;
        refreshLayout.setRefreshing(true);
        loadData();
    }

    /**
     * true hides the whole refresh layout and list and shows the empty view with its reload
     * button; false reverses it. loadData calls it with false before each networked request.
     */
    private void setEmptyState(boolean output) {

        emptyView.setVisibility(output ? View.VISIBLE : View.GONE);
        reloadButton.setVisibility(output ? View.VISIBLE : View.GONE);
        listView.setVisibility(output ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(output ? View.GONE : View.VISIBLE);

    }

    /**
     * Stops only the indicator for the current loadType, so loadType must be set first. At -1 it
     * stops nothing.
     */
    private void stopRefreshing() {
        if (loadType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadType == 1) {
            refreshLayout.setLoading(false);
        }

    }

    @Override
    public void onComplete(Map<String, Object> data) {
        try {
            // Replies that arrive after the fragment is detached are ignored, because getActivity
            // and getString need an attached fragment.
            if(!isAdded()){
                return;
            }
            String result = (String) data.get("result");
            String message = (String) data.get("message");

            if (!"success".equals(result)) { //网络失败
                // A server message is shown unless it is empty or the literal text "null".
                if(!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)){
                    CommonUtils.showMessage(getActivity(), message);
                }



                stopRefreshing();
                // A failed load-more with rows already shown keeps them and rewinds offset. A
                // failed refresh, or a failure with no rows, switches to the empty view.
                if (loadType == 1 && orderList.size() > 0) {
                    offset -= 10;
                } else {
                    setEmptyState(true);
                }
            } else {
                // model holds a JSON string whose pageDTO entry is itself a JSON string, so it is
                // parsed twice. Missing keys or wrong types end in the catch below.
                String pageDto = (String) JsonUtils.jsonToMap((String) data.get("model")).get("pageDTO");

                if(JsonUtils.isEmpty(pageDto)){
                    // A missing pageDTO is treated as an empty page, so the empty-result branch
                    // runs and totleCount is null.
                    pageDto = "{\"list\":[]}";
                }

                Map<String, Object> pageDtoMap  = JsonUtils.jsonToMap(pageDto);

                String listStr = (String) pageDtoMap.get("list");
                String totleCount = (String) pageDtoMap.get("totleCount");


                // Posted on every successful reply, refresh or load-more, so the tab host badge
                // follows the latest server total.
                WeiBaoYanShouCountEvent weiBaoYanShouEvent = new WeiBaoYanShouCountEvent();
                weiBaoYanShouEvent.setAcceptCount(totleCount);
                EventBus.getDefault().post(weiBaoYanShouEvent);

                List<WeiBaoOrderBean> myList = JsonUtils.fromJson(listStr, new TypeToken<List<WeiBaoOrderBean>>() {
                });

                // Clears the pull spinner even after a load-more; stopRefreshing below still ends
                // the loading footer.
                refreshLayout.setRefreshing(false);

                // An empty result clears the rows only on refresh; an empty load-more just reports
                // no more data. After a clear the adapter is notified, and the empty view
                // covers the list.
                if (myList == null || myList.size() == 0) {
                    if (loadType == 2) {
                        orderList.clear();
                        adapter.notifyDataSetChanged();
                    } else{
                        // An empty load-more page rewinds offset. Example: 10 became 20 in
                        // onLoadMore, nothing came back, so it returns to 10.
                        offset -= 10;
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if(loadType == 2){
                        orderList.clear();
                        orderList.addAll(myList);
                    } else if(loadType == 1){
                        orderList.addAll(myList);
                    }
                    adapter.notifyDataSetChanged();
                }

                if (orderList == null || orderList.size() == 0) {
                    // After any successful reply that leaves no rows, the empty view replaces the
                    // list.
                    setEmptyState(true);

                }

                stopRefreshing();
            }
        } catch (Exception e) {
            // Cast and parse errors get the same recovery as a server failure: a toast, the
            // indicator stopped, and either an offset rewind or the empty view.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            stopRefreshing();
            if (loadType == 1 && orderList.size() > 0) {
                offset -= 10;
            } else {
                setEmptyState(true);
            }
        }

    }


}
