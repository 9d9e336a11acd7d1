/*
 * Shows a paged list of app version messages from the server, ten per page, with pull-to-refresh
 * and load-more. launch stores the title in static fields, and setupActionBar reads them.
 * onRefresh and reload reset offset to 0, while onLoadMore first moves it forward by 10.
 * requestVersions sends offset and max. onResult uses loadMode to tell a refresh from a load-more:
 * it replaces or appends items, switches the empty view and stops the matching indicator. Tapping
 * an item opens its detail screen.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mymessage.bean.VersionBean;
import com.obvoto.careasy.baselib.base.mysetting.adapter.VersionAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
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

public class VersionUpdateListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener{
    private static String headerName;
    /**
     * Static so that launch can pass the title without Intent extras; it holds the value from the
     * most recent launch call.
     */
    private static String actionBarTitle;

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkView;
    private VersionAdapter adapter;

    // 2: 下拉刷新, 1: 上拉加载更多
    private int loadMode=-1;

    /**
     * Backing list shared with the adapter; it is only changed in place, so notifyDataSetChanged
     * sees every change.
     */
    private List<VersionBean> versions = new ArrayList<>();
    /**
     * Start index of the next page request; it moves in steps of 10, matching the max sent per
     * page.
     */
    private int offset = 0;

    /**
     * The fields are overwritten on every call; a null or empty title makes setupActionBar fall
     * back to the default string.
     */
    public static void launch(Context context, String name, String title) {
        headerName = name;
        actionBarTitle = title;
        Intent intent = new Intent(context, VersionUpdateListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview);

        // Views must be bound before onSaved attaches listeners and the adapter, and both must be
        // ready before onRefresh sends the first request.
        setupActionBar();
        bindViews();
        onSaved();
        onRefresh();
    }

    /**
     * Tapping either the empty view or the no-network view reloads from offset 0.
     */
    private void onSaved() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);//加载更多回调
        adapter = new VersionAdapter(this, versions);
        listView.setAdapter(adapter);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        listView.setOnItemClickListener(this);
    }


    /**
     * Restarts at the first page in refresh mode without turning on the refresh spinner.
     */
    private void reload(){
        loadMode = 2;
        offset = 0;
        requestVersions();
    }

    /**
     * When offline, only the no-network view is shown, no request is sent and loading indicators
     * are cleared.
     */
    private void requestVersions() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            emptyView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("offset", offset + "");
            map.put("max", 10 + "");
            RequestTask getAdTask = new RequestTask(this, null);
            getAdTask.setMode(2);
            getAdTask.setCallback(this);
            getAdTask.execute(CarEasyApiConstants.simpleAppVersionMsgListUrl, map);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            if (loadMode == 1) {
                // Undoes the step taken in onLoadMore so the next load-more asks for the same
                // page, e.g. offset 20 goes back to 10.
                offset -= 10;
            }
            updateRefreshState();
        }
    }

    private void bindViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_common);
        listView = (ExtendedListView)findViewById(R.id.lv_common);
        emptyView = (LinearLayout)findViewById(R.id.empty_view);
        noNetworkView = (LinearLayout)findViewById(R.id.linearLayout3);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        TextView textView = (TextView) findViewById(R.id.textViewshow);
        Drawable drawable = getResources().getDrawable(R.drawable.car_easy_empty_img_dd_normal);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null,drawable, null, null);

    }

    @Override
    public void onRefresh() {
        // Refresh mode is set at once, while the spinner, offset reset and request run later on
        // the main thread; post only calls run, so no new thread starts.
        loadMode = 2;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                offset = 0;
                requestVersions();
            }
        }));
    }

    private void setupActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_login);
            TextView textView = (TextView)bar.getCustomView().findViewById(R.id.actionbar_title);
            if (!JsonUtils.isEmpty(actionBarTitle)) {
                textView.setText(actionBarTitle);
            } else {
                textView.setText(getResources().getString(R.string.gwteam));
            }
            Button back = (Button)bar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onResult(Map<String, Object> reqResultMap, Map<String, String> reqParams) {
        // Reads the result, model and message keys of the response map; any non-empty result other
        // than success counts as a server failure.
        String result = (String)reqResultMap.get("result");
        if (!TextUtils.isEmpty(result)) {
            if (result.equals("success")) {
                String reqResultStr = reqResultMap.get("model").toString();

                if (!JsonUtils.isEmpty("reqResultStr")) {
                    // model holds a JSON object whose appMsgList field is parsed into the page of
                    // VersionBean items.
                    Map<String, Object> map = JsonUtils.toMap(reqResultStr);
                    List<VersionBean> list = JsonUtils.fromJson(map.get("appMsgList").toString(),
                            new TypeToken<List<VersionBean>>(){
                            });


                    if (list != null && list.size() != 0) {
                        if (loadMode == 2) {
                            versions.clear();
                            versions.addAll(list);
                        } else if (loadMode == 1) {
                            versions.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page clears the list on refresh; on load-more the list stays
                        // and a no-data toast is shown.
                        if (loadMode == 2) {
                            versions.clear();
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    }
                    // The empty view replaces the list whenever no items remain after this
                    // response.
                    if (versions == null || versions.size() == 0) {
                        showState(true);
                    } else {
                        showState(false);
                    }
                    updateRefreshState();
                }
            } else {
                // On load-more, a failure is read as no more pages: offset steps back 10 and the
                // current list stays visible. On refresh, the server message is shown along with
                // the empty view.
                if (loadMode == 1) {
                    offset -= 10;
                    CommonUtils.showMessage(VersionUpdateListActivity.this, getString(R.string.notdatemore));
                    updateRefreshState();
                    showState(false);
                } else {
                    CommonUtils.showMessage(VersionUpdateListActivity.this, reqResultMap.get("message").toString());
                    updateRefreshState();
                    showState(true);
                }
            }
        } else {
            // A missing or empty result counts as a system error; a load-more offset is rolled
            // back, and the empty view shows in either mode.
            if (loadMode == 1) {
                offset -= 10;
            }
            CommonUtils.showMessage(VersionUpdateListActivity.this, getString(R.string.system_error));
            updateRefreshState();
            showState(true);
        }
    }

    /**
     * Stops only the indicator for the current mode; while loadMode is still -1, neither indicator
     * is touched.
     */
    private void updateRefreshState() {
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * Hiding the refresh layout together with the list leaves the empty view as the only tap
     * target for a retry.
     */
    private void showState(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE :View.VISIBLE);
        refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the title, id and list position of the tapped item to the detail screen.
        VersionBean versionBean = versions.get(position);
        VersionUpdateDetailActivity.start3(this, versionBean.getTitle(), versionBean.getId(), position);
    }

    @Override
    public void onLoadMore() {
        // Offset grows before the request and is rolled back when the request fails or is not sent.
        offset += 10;
        loadMode = 1;
        requestVersions();
    }
}
