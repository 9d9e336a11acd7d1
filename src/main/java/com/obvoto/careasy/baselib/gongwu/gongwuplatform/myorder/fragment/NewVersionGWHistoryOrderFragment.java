/*
 * Loads and shows a paged list of orders, requested with orderStatusApp set to HISTORY, starting
 * from offset 0 on a refresh and appending pages of 10 on load-more. The root view is inflated
 * once in onCreate and returned from onCreateView after it is detached from any old parent, so the
 * list, adapter and orders survive view rebuilds. Pull-to-refresh, three tap targets, five bus
 * events and becoming visible or resuming before any result has arrived all end in loadOrders,
 * whose request reports back through onResult. loadMode is shared by these paths: it says whether
 * the next result replaces the list (2) or is appended (1), and it picks which indicator
 * stopRefreshing turns off.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.fragment;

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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.MyOrderAdapter3;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelCancleUseCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelReturnCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyCancleOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.SelfDriverEndCarFinishEvent;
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

//新版本我的订单列表

public class NewVersionGWHistoryOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout reloadLayout;

    private View headerView;
    private Button reloadButton;

    /**
     * Backing list handed to the adapter in initList; onResult clears and refills this same
     * instance instead of replacing it, so the adapter keeps seeing its changes.
     */
    private List<MyOrderBean> orders;
    private MyOrderAdapter3 adapter;

    /**
     * Row offset sent to the server: reset to 0 by each refresh, raised by 10 on each load-more,
     * and lowered by 10 again when that load fails.
     */
    private int offset;
    public static String recordComplete = "RecordComplete";
    //View对象
    private View rootView = null;
    /**
     * 2 means the next result replaces orders and 1 means it is appended; the value stays -1 only
     * until initList sets it to 2.
     */
    private int loadMode = -1;

    //是否加载中
    private boolean initialLoadPending = false;
    //是否可见过
    private boolean hasBeenVisible = false;

    //网络状态
    private boolean networkAvailable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent before any view callback runs, so the views and their
        // listeners exist once for the fragment's whole life, and onCreateView hands back this
        // same view.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_myorder_check, null);
        // Registered in onCreate and again in onCreateView after onDestroyView unregistered it,
        // so a view rebuilt without a new onCreate still gets refresh events.
        EventBus.getDefault().register(this);
        // bindViews must run before initList and setListeners, because both use the fields it
        // fills.
        bindViews(rootView);
        initList();
        setListeners();
    }

    /**
     * Each of the five subscribed events reloads the first page on the main thread, just as a
     * pull-down would.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(SelfDriverEndCarFinishEvent event){
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyOrderFinishEvent event){
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GreenTravelReturnCarEvent event){
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(GreenTravelCancleUseCarEvent event){
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyCancleOrderFinishEvent event){
        //用车取消
        onRefresh();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The retained rootView may still be attached to the previous container; it has to be
        // detached before it is returned, because Android rejects adding a view that already has a
        // parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // On the first view this is skipped because onCreate already registered; the check avoids
        // the exception EventBus throws on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void bindViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        reloadLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        // Inflated separately and added to the list in initList, not looked up inside the fragment
        // layout.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
        reloadButton = (Button) view.findViewById(R.id.loadagainnet);
    }

    private void initList() {
        // Stays set until the first onResult arrives, so that setUserVisibleHint and onResume know
        // the first load is still due.
        initialLoadPending = true;
        orders = new ArrayList<>();
        loadMode = 2;
        // The header is added before setAdapter, and the final false keeps it from being
        // selectable.
        listView.addHeaderView(headerView, null, false);
        adapter = new MyOrderAdapter3(getActivity(), orders);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // Tapping the reload strip, the empty view or the reload button always restarts from the
        // first page.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshOrders();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshOrders();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshOrders();
            }
        });
    }

    /**
     * Resets the mode and offset before loadOrders reads them, so a tap made while paging still
     * requests offset 0 and replaces the list.
     */
    private void refreshOrders() {
        loadMode = 2;
        offset = 0;
        // The Runnable is only wrapped in a Thread object: post calls its run method on the UI
        // thread, and no thread is started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        loadOrders();
    }

    /**
     * With no network nothing is requested, so no callback runs and the running indicator is
     * stopped here.
     */
    private void loadOrders() {

        networkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (networkAvailable) {
            // Hides the empty view and the reload strip before the request, so the list shows
            // while the request runs.
            setEmptyVisible(false);
            emptyView.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            // Example: after two load-mores the request sends offset 20.
            params.put("offset", offset + "");
            params.put("orderStatusApp", "HISTORY");
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setMode(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.mvcObtMyApplyListUrl, params);
        } else {
            // Offline, a load-more takes back the offset it raised, e.g. 20 returns to 10, so the
            // next attempt asks for the same page again.
            reloadLayout.setVisibility(View.VISIBLE);
            if (loadMode == 1) {
                offset -= 10;
            }
            // Posted like the start call, so it runs after any setRefreshing(true) still queued
            // and the spinner does not stay on.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    stopRefreshing();
                }
            });
        }
    }

    /**
     * Moves the offset before the request; if it fails, the offset is moved back; if it returns
     * nothing, the offset stays advanced.
     */
    @Override
    public void onLoadMore() {
        loadMode = 1;
        offset += 10;
        loadOrders();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only while no result has arrived yet; later visits keep the list already shown.
        // hasBeenVisible lets onResume retry as well.
        if (isVisibleToUser) {
            if (initialLoadPending) {
                onRefresh();
            }
            hasBeenVisible = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only when the tab has been shown and no result has arrived; a fragment that was
        // never visible waits for setUserVisibleHint instead.
        if (hasBeenVisible && initialLoadPending) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        offset = 0;
        loadOrders();
    }

    @Override
    public void onResult(Map<String, Object> result,Map<String, String> map) {
        try {
            // A result that arrives after the fragment is detached is dropped, and
            // initialLoadPending stays set.
            if (isAdded()) {
                // Cleared for failed requests as well, so a failed first load is not retried
                // automatically on the next resume.
                initialLoadPending = false;
                String resu = (String) result.get("result");
                String mess = (String) result.get("message");
                if ("success".equals(resu)) {
                    // model is itself a JSON string that carries servicePhoneMap and applyList.
                    Map<String,Object> resultMap =  JsonUtils.jsonToMap((String)result.get("model"));
                    String servicePhone = "";
                    if (resultMap.get("servicePhoneMap") != null) {
                        // servicePhoneMap is read as a string and passed to the adapter through
                        // setOrganId; it stays empty when the key is absent.
                        servicePhone = (String)resultMap.get("servicePhoneMap");
                    }
                    List<MyOrderBean> result1 = JsonUtils.fromJson((String)resultMap.get("applyList"), new TypeToken<List<MyOrderBean>>() {});
                    // A non-empty page replaces the list on a refresh and is appended on a
                    // load-more; e.g. 10 rows shown plus 10 returned gives 20.
                    if (result1 != null && result1.size() != 0) {
                        if (loadMode == 2) {
                            orders.clear();
                            orders.addAll(result1);
                        } else if (loadMode == 1) {
                            orders.addAll(result1);
                        }
                        adapter.setOrganId(servicePhone);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page clears the list on a refresh; on a load-more it keeps the
                        // existing rows and only shows a toast.
                        if (loadMode == 2) {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    }
                    if (orders == null || orders.size() == 0) {
                        setEmptyVisible(true);
                    }
                    stopRefreshing();
                } else {
                    // The server message is shown unless it is empty or the literal text null.
                    if (!TextUtils.isEmpty(mess) && !TextUtils.equals("null", mess)) {
                        CommonUtils.showMessage(getActivity(), mess);
                    }
                    if (loadMode == 1) {
                        offset -= 10;
                    }
                    stopRefreshing();
                    // A failed refresh shows the empty view; a failed load-more shows it only when
                    // no rows are loaded, so existing rows stay visible.
                    if (loadMode != 1 || orders.isEmpty()) {
                        setEmptyVisible(true);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading or casting the response is handled like a failed
            // request, except that the empty view is shown even when rows are loaded.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            if (loadMode == 1) {
                offset -= 10;
            }
            stopRefreshing();
            setEmptyVisible(true);
        }
    }

    /**
     * Swaps the empty view with the refresh layout and the list; false shows the list again.
     */
    private void setEmptyVisible(boolean visibility) {
        emptyView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(visibility ? View.GONE : View.VISIBLE);
        listView.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }

    private void stopRefreshing() {
        // Stops the spinner for mode 2 and the load-more footer for mode 1; any other mode leaves
        // both running.
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }
}
