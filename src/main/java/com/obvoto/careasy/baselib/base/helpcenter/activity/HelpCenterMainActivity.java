/*
 * Shows a paged list of help articles with pull-to-refresh, load-more and a search entry in the
 * header. onRefresh and onLoadMore post runnables that set loadMode and offset and then call
 * requestList. The activity is its own RequestCallback, and onResult uses loadMode to decide
 * whether to replace or append rows in beans, the list the adapter also holds. loadMode also stops
 * a refresh and a load-more from overlapping, and offset is moved back when a page fails or comes
 * back empty.
 */
package com.obvoto.careasy.baselib.base.helpcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.helpcenter.adapter.HelpCenterAdapter;
import com.obvoto.careasy.baselib.base.helpcenter.bean.HelpCenterMainBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.SlideListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpCenterMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private SlideListView listView;
    private RefreshLayout refreshLayout;
    private Button reloadButton;

    private HelpCenterAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged; assigning a new list here would cut the adapter off from it.
     */
    private List<HelpCenterMainBean> beans = new ArrayList<>();

    /**
     * -1 means idle; every path through onResult sets it back to -1.
     */
    private int loadMode = -1;//1加载更多 2刷新
    /**
     * Index of the first row to request; it moves in steps of 10, matching "max" in requestList.
     */
    private int offset = 0;

    public static void launch(Context context) {
        Intent intent = new Intent(context, HelpCenterMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        statusBarColor = R.drawable.car_easy_left_to_right_green_gradient;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_easy_main_help_center);
        initViews();
        initHeader();
        initAdapter();
        // Loads the first page through the same refresh path the swipe gesture uses.
        onRefresh();
    }

    private void initViews() {
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        listView = (SlideListView) findViewById(R.id.elv_check);
        listView.setCacheColorHint(Color.TRANSPARENT);
        reloadButton = (Button) findViewById(R.id.load_again_net_error_bt);
        reloadButton.setOnClickListener(this);
    }

    /**
     * The header goes in before initAdapter calls setAdapter. The header shifts list positions by
     * one, but rows open their article from the adapter's own position, so clicks are not
     * affected.
     */
    private void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.car_easy_main_help_center_head, null);
        header.findViewById(R.id.query_Complete_tv).setOnClickListener(this);
        listView.addHeaderView(header);
    }

    private void initAdapter() {
        adapter = new HelpCenterAdapter(this, beans);
        listView.setAdapter(adapter);
    }

    /**
     * An empty keyWord asks for the unfiltered list, 10 rows starting at offset.
     */
    private void requestList() {
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", "");
        params.put("offset", offset + "");
        params.put("max", "10");
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(2);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.queryHelpsUrl, params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.query_Complete_tv) {
            openSearch();
        } else if (v.getId() == R.id.load_again_net_error_bt) {
            onRefresh();
        }
    }

    private void openSearch() {
        Intent intent = new Intent(this, HelpCenterSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        refreshLayout.post(refreshTask);
    }

    @Override
    public void onLoadMore() {
        refreshLayout.post(loadMoreTask);
    }

    /**
     * Ignored while a load-more is in flight, which only stops the spinner; otherwise it restarts
     * from offset 0.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (loadMode == 1) {
                refreshLayout.setRefreshing(false);
                return;
            }
            loadMode = 2;
            offset = 0;
            refreshLayout.setRefreshing(true);
            requestList();
        }
    };

    /**
     * Ignored while a refresh is in flight. Otherwise offset moves forward before the request, for
     * example from 0 to 10 for the second page.
     */
    private Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            Log.i("HelpCenterMainActivity", "run: mLoadRunnable");
            if (loadMode == 2) {
                refreshLayout.setLoading(false);
                return;
            }
            loadMode = 1;
            offset = offset + 10;
            refreshLayout.setLoading(true);
            requestList();
        }
    };

    /**
     * On success, model.list is parsed into beans. On a non-success result, the server message is
     * shown, a load-more's offset is rolled back, the indicator stops and the list is left alone.
     * On an exception, a message is shown and processing continues with newLists still null.
     */
    @Override
    public void onResult(Map<String, Object> datas, Map<String, String> errorDatas) {
        List<HelpCenterMainBean> newLists = null;
        try {
            String result = datas.get("result").toString();
            String message = datas.get("message").toString();
            if ("success".equals(result)) {
                String model = datas.get("model").toString();
                if (!TextUtils.isEmpty(StringDefaults.orEmpty(model))) {
                    Map<String, Object> modelMap = JsonUtils.toMap(model);
                    String list = modelMap.get("list").toString();
                    newLists = JsonUtils.fromJson(list, new TypeToken<List<HelpCenterMainBean>>() {
                    });
                }
            } else {
                showToast(message);
                if (loadMode == 1) {
                    offset = offset - 10;
                    refreshLayout.setLoading(false);
                } else if (loadMode == 2) {
                    refreshLayout.setRefreshing(false);
                }
                loadMode = -1;
                return;
            }
        } catch (Exception e) {
            Log.e("HelpCenterMainActivity", "postFormComplete: ", e);
            showToast(R.string.data_exception);
        }

        // For load-more, fewer than 10 rows shows "no more data". Zero rows or null also roll
        // offset back, so the next load-more asks for the same page again; for example, offset 20
        // returning nothing goes back to 10, and the next attempt requests 20 again. Refresh
        // always clears the list first, so a null result leaves it empty.
        switch (loadMode) {
            case 1:
                if (newLists != null) {
                    if (newLists.size() < 10) {
                        if (newLists.size() == 0) {
                            offset = offset - 10;
                        }
                        showToast(getResources().getString(R.string.notdatemore));
                    }
                    beans.addAll(newLists);
                } else {
                    offset = offset - 10;
                    showToast(getResources().getString(R.string.notdatemore));
                }
                refreshLayout.setLoading(false);
                break;
            case 2:
                beans.clear();
                if (newLists != null) {
                    if (newLists.size() == 0) {
                    }
                    beans.addAll(newLists);
                }
                refreshLayout.setRefreshing(false);
                break;
        }
        loadMode = -1;
        adapter.notifyDataSetChanged();
    }
}
