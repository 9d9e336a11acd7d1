/*
 * Shows a paged list of users awaiting a company check, fetched from a server and refreshed by
 * pull, tap or an EventBus event. The caller picks the list through the static type passed to
 * start(), which decides both the request URL and the global platform code set before each
 * request. reload() resets paging to offset 0 in refresh mode, onLoadMore() steps the offset by 10
 * in append mode, and both funnel into loadData(), whose asynchronous reply arrives in onResult().
 * onResult() reads loadMode to decide whether to replace or append rows, which progress indicator
 * to stop and whether to show the empty view.
 */
package com.obvoto.careasy.baselib.base.addcompany;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.addcompany.bean.AddToCompanyBean;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for pull-to-refresh, load-more, view clicks and request results, so all
 * paging state lives in the fields below.
 */
public class AddToCompanyCheckActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {


    private RefreshLayout refreshLayout;

    private LinearLayout netErrorView;

    private LinearLayout emptyView;
    private ListView listView;
    private AddToCompanyAdapter adapter;
    /**
     * Passed to the adapter once in initAdapter and afterwards only cleared or appended to in
     * place, each change followed by notifyDataSetChanged.
     */
    private List<AddToCompanyBean> companyList = new ArrayList<>();
    /**
     * Row offset sent with each request: 0 after reload, plus 10 for every load-more, so the third
     * page asks for offset 20.
     */
    private int offset = 0;
    // 1 加载更多，2 刷新
    private int loadMode;
    /**
     * Static, so start() can set it before the activity exists; it is shared by every instance,
     * and a later start() with another type changes it for any instance still alive.
     */
    private static String companyType;

    /**
     * Order matters: initViews must run before initAdapter and reload, which use listView and
     * refreshLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_addto_company_check);
        // Registered here and unregistered in onDestroy, so AddToCompanyEvent reloads are received
        // for the whole lifetime of the activity.
        EventBus.getDefault().register(this);
        onSaved();
        initViews();
        initAdapter();
        reload();
    }

    /**
     * companyType is stored before the activity starts because onCreate reads it through
     * initAdapter and loadData; the Intent itself carries no extras.
     */
    public static void start(Context context,String type) {
        companyType = type;
        companyType = StringDefaults.orEmpty(companyType);
        context.startActivity(new Intent(context,AddToCompanyCheckActivity.class));
    }

    /**
     * OrganSwitchManager.applyCurrentMode() is called here whenever the activity stops and also
     * from onBackPressed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        OrganSwitchManager.getInstance().applyCurrentMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        OrganSwitchManager.getInstance().applyCurrentMode();
    }

    /**
     * 接受eventbus重加载方法
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddToCompanyEvent event){
        // The event payload is ignored; any posted AddToCompanyEvent triggers a full reload from
        // offset 0 on the main thread.
        reload();
    }

    /**
     * Replaces the action bar with a custom back-and-title layout; the custom back button routes
     * through onBackPressed so it takes the same exit path as the system back key. Nothing is set
     * when no action bar is available.
     */
    private void onSaved(){
        final ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.addto_company_check_title));
            Button onBackButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            onBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews(){
        netErrorView = (LinearLayout) findViewById(R.id.net_error);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // Both the error view and the empty view act as retry buttons, handled in onClick.
        netErrorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        reload();
    }


    /**
     * Advances the offset before the request, e.g. from 10 to 20, and sets append mode so onResult
     * adds rows after the existing ones.
     */
    @Override
    public void onLoadMore() {
        loadMode = 1;
        offset += 10;
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        Map<String, String> params;
        // Any earlier empty state is cleared before the request so the list area shows again.
        if(NetworkUtil.isNetworkAvailable(this)){
            updateVisibility(false);
            netErrorView.setVisibility(View.GONE);
            params = new HashMap<>();
            params.put("offset", "" + offset);
            RequestTask task = new RequestTask(this, null);
            task.setMode(2);
            task.setCallback(this);
            // companyType picks the endpoint and the global gongwuPlatformCode set just before
            // execute: RENT and RENT_TOB share the wait-check URL with different codes, GOV uses
            // the check-list URL, and any other value sends no request.
            if(TextUtils.equals("RENT",companyType)){
                CarEasyApiConstants.gongwuPlatformCode = "SERVICE_CENTER";
                task.execute(CarEasyApiConstants.pageUserWaitCheckUrl, params);
            }else if(TextUtils.equals("RENT_TOB",companyType)){
                CarEasyApiConstants.gongwuPlatformCode = "RENT";
                task.execute(CarEasyApiConstants.pageUserWaitCheckUrl, params);
            }else if(TextUtils.equals("GOV",companyType)){
                CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
                task.execute(CarEasyApiConstants.userCheckListUrl, params);
            }
        }else{
            // With no network, no request is made, so the refreshing and loading flags are
            // cleared here. The error view replaces the list until it is tapped.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true hides both the list and the refresh container and shows the empty view; false does the
     * reverse.
     */
    private void updateVisibility(boolean isShowEmpty) {
        emptyView.setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
    }

    private void initAdapter(){
        adapter = new AddToCompanyAdapter(this, companyList,companyType);
        listView.setAdapter(adapter);
    }


    /**
     * Resets paging to the first page in refresh mode. Posting to refreshLayout defers the spinner
     * and the request until the view's message queue runs, so when called from onCreate they run
     * after the activity's setup has finished.
     */
    private void reload() {
        offset = 0;
        loadMode = 2;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.empty_view) {
            reload();

        } else if (id == R.id.net_error) {
            reload();
        }
    }



    /**
     * Called with the reply: result holds result, message and model, where the model's JSON
     * carries userList.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> info) {
        try {
            String backResult = (String) result.get("result");
            String message = (String) result.get("message");

            if ("success".equals(backResult)) {
                // model is turned into text and parsed again; a missing model or userList throws
                // here and lands in the catch block below.
                Map<String, Object> model = JsonUtils.toJsonObject(result.get("model").toString());
                List<AddToCompanyBean> list = JsonUtils.fromJson(model.get("userList").toString(),new TypeToken<List<AddToCompanyBean>>(){});
                // An empty page: after load-more only a toast is shown and the existing rows stay;
                // after refresh the old rows are cleared and the empty view is shown.
                if (null == list || list.size() == 0) {
                    if (loadMode == 1 || loadMode == 2) {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        if (loadMode == 1) {
                            showToast(getString(R.string.notdatemore));
                        }
                        if (loadMode == 2) {
                            companyList.clear();
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        return;

                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }

                } else {
                    // Refresh replaces the rows; load-more appends them at the end.
                    if (loadMode == 2) {
                        companyList.clear();
                        companyList.addAll(list);
                    } else if (loadMode == 1) {
                        if (companyList != null) {
                            companyList.addAll(companyList.size(), list);
                            // A page shorter than the step of 10 is taken as the last one, so the
                            // user is told there is no more.
                            if (list.size() < 10) {
                                showToast(getString(R.string.notdatemore));
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (loadMode == 0 || loadMode == 2) {
                        refreshLayout.setRefreshing(false);
                    } else if (loadMode == 1) {
                        refreshLayout.setLoading(false);
                        // Scrolls to the first appended row: with 10 rows before and 4 added, the
                        // size is 14 and the selection goes to index 10.
                        listView.setSelection(companyList.size() - list.size());
                    }
                }
            } else {
                // Server messages are shown unless empty or the literal text null.
                if(!TextUtils.isEmpty(message) && !TextUtils.equals("null",message)){
                    showToast(message);
                }

                if (loadMode == 2) {
                    refreshLayout.setRefreshing(false);
                }
                if (loadMode == 1) {
                    refreshLayout.setLoading(false);
                }
                // On failure the list and its container are hidden behind the empty view, which a
                // tap reloads.
                updateVisibility(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or cast error stops both indicators whatever the mode and shows a generic
            // error toast; rows already shown are kept.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            showToast(getString(R.string.data_exception));
        }
    }

}
