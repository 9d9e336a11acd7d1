/*
 * Lists drivers fetched from the server, narrows them by the text typed in the search box, and
 * lets the user tick several before handing the ticked set back through a callback. The static
 * start method must run first, because the instance reads the earlier choice and the callback that
 * start stores. On create and on each pull-down, requestDrivers fetches the list. Each answer
 * replaces the rows, reapplies the last search text, re-flags drivers found in the earlier choice
 * and redraws. Confirm refills the stored choice from flagged rows, calls the callback and closes.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.UserAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectDriverUtil;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseDriverActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener {


    /**
     * Static, so it outlives any one screen. Only start sets it, and confirmSelection calls it
     * without a null check, so the screen has to be opened through start.
     */
    private static SelectDriverUtil.SelectDriverCallback selectCallback;

    /**
     * The very list the caller passed to start, not a copy: markSelected reads it, and
     * confirmSelection clears and refills it in place, so the caller's own list changes as well.
     */
    private static List<UserBaseBean> selectedDrivers;//全局变量


    /* 列表容器与数据 */
    private ListView driverListView;
    /**
     * Shared by reference with the adapter, so it is only changed in place with clear and addAll;
     * confirmSelection sets it to null, which the request callback checks first.
     */
    private List<UserBaseBean> driverList = new ArrayList<>();
    private UserAdapter adapter;

    private RefreshLayout refreshLayout;

    private LinearLayout emptyView;


    /* 分页信息 */
    private int page = 0;
    // 2: pull-down refresh, 1: load more
    private int loadType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_choose_driver);

        // Views are found before the adapter binds to the list view, and the adapter exists before
        // loadData, whose answer calls notifyDataSetChanged on it.
        onSaved();
        initViews();
        initAdapter();
        loadData();
    }

    /**
     * Puts a custom bar in place with the driver-selection title, routes the back button to
     * onClick and hides the add button; the theme must supply an action bar, as getActionBar() is
     * used directly.
     */
    private void onSaved() {
        ActionBar bar = getActionBar();
        bar.setCustomView(R.layout.action_bar_cartype_select);
        View view = bar.getCustomView();
        Button back = (Button) view.findViewById(R.id.btn_title_back);
        Button add = (Button) view.findViewById(R.id.btn_add);
        TextView title = (TextView) view.findViewById(R.id.vboxcartitle);
        title.setText(R.string.selectdrivers);
        back.setOnClickListener(this);
        add.setVisibility(View.GONE);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);


    }

    private void initViews() {
        driverListView = (ListView) findViewById(R.id.driverlistView);
        AutoCompleteTextView search = (AutoCompleteTextView) findViewById(R.id.query);
        search.addTextChangedListener(new ChooseDriverTextWatcher());
        Button searchButton = (Button) findViewById(R.id.search);
        searchButton.setVisibility(View.GONE);
        View headerView = getLayoutInflater().inflate(R.layout.car_easy_rent_header, null);
        // Added before initAdapter calls setAdapter, which older ListView versions require; the
        // header takes position 0, so driver rows start at position 1.
        driverListView.addHeaderView(headerView);


        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);


        MiddleButton confirm = (MiddleButton) findViewById(R.id.text_sure);
        MiddleButton cancel = (MiddleButton) findViewById(R.id.text_cancel);
        cancel.setSituation(4);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void initAdapter() {
        adapter = new UserAdapter(this, driverList);
        driverListView.setAdapter(adapter);
    }

    /**
     * Returns to full-replace mode at page 0. View.post runs the Runnable on the UI thread; the
     * Thread wrapper is never started, and its run() just forwards to the inner Runnable.
     */
    @Override
    public void onRefresh() {
        loadType = 2;
        page = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestDrivers();
            }
        }));
    }

    @Override
    public void onLoadMore() {

    }


    private void showEmptyState(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            driverListView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            driverListView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void finishRefresh() {
        if (loadType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadType == 1) {
            refreshLayout.setLoading(false);
        }
    }


    /**
     * Unlike onRefresh, only the spinner is posted: the request starts at once inside onCreate,
     * while setRefreshing waits for the queued message to run.
     */
    private void loadData() {
        loadType = 2;
        page = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestDrivers();
    }


    private void requestDrivers() {
        Map<String, Object> param = new HashMap<>();

        RequestTask requestTask = new RequestTask(ChooseDriverActivity.this, null);
        requestTask.setMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                // Confirm drops the list as the screen closes; an answer that comes after it has
                // nothing left to fill.
                if (null == driverList) {
                    return;
                }
                // "message" is read without checks; a response lacking it throws here. A
                // non-success result, or a model of exactly "{}", is treated as no list: the
                // spinner stops and the server message shows.
                String mode = String.valueOf(response.get("model"));
                Map<String, Object> model = JsonUtils.jsonToMap(mode);
                String list = null;
                if ("success".equals(response.get("result")) && !"{}".equals(mode)) {
                    // The model must carry a driverList entry; its string form is parsed below as
                    // a JSON array.
                    list = model.get("driverList").toString();
                }
                if (null == list) {
                    finishRefresh();
                    ChooseDriverActivity.this.showToast(response.get("message").toString());
                    return;
                }


                List<UserBaseBean> mList = JsonUtils.fromJson(list, new TypeToken<List<UserBaseBean>>() {
                });

                // No drivers: a full refresh empties the rows and shows the empty view, while
                // load-more keeps the rows and only shows a toast.
                if (mList == null || mList.size() == 0) {
                    if (loadType == 2) {
                        driverList.clear();
                        showEmptyState(true);
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    // Full refresh replaces the rows and load-more appends: with 3 rows shown and
                    // 2 returned, mode 2 leaves 2 rows and mode 1 leaves 5.
                    if (loadType == 2) {
                        driverList.clear();
                        driverList.addAll(mList);
                    } else if (loadType == 1) {
                        driverList.addAll(mList);
                    }
                }
                // Reapplies the last typed text so a reloaded list stays narrowed; before any
                // typing searchText is null.
                filterDrivers();

                // Runs after the rows are replaced so the newly parsed beans get flagged; flags on
                // the removed beans go with them.
                markSelected();


                adapter.notifyDataSetChanged();
                finishRefresh();
            }
        });


        if (CommonUtils.useOrganDriverApi()) {
            requestTask.execute(CarEasyApiConstants.organDriverUrl, param);
        } else {
            requestTask.execute(CarEasyApiConstants.organDriverV2Url, param);
        }

    }

    /**
     * Last text typed in the search box, kept so filterDrivers can apply it again after each
     * answer; null until the first edit.
     */
    private String searchText;

    private class ChooseDriverTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (adapter != null && adapter.getUserFilter() != null) {
                searchText = s.toString();
                adapter.getUserFilter().filter(s.toString());
            }
        }
    }

    private void filterDrivers() {
        if (adapter != null && adapter.getUserFilter() != null) {
            adapter.getUserFilter().filter(searchText);
        }
    }

    /***
     * 标记选中
     */
    private void markSelected() {
        // For each earlier-chosen driver, flags the first row with an equal user id. Example:
        // chosen ids [7, 9] against row ids [3, 7, 9] flag rows 7 and 9 after 2 and 3 comparisons.
        // Flags are only set here, never cleared, and an id missing from the rows is skipped.
        if (null != selectedDrivers) {
            for (int i = 0; i < selectedDrivers.size(); i++) {
                String id = selectedDrivers.get(i).getUserId();
                for (int j = 0; j < driverList.size(); j++) {
                    UserBaseBean bean = driverList.get(j);
                    if (bean.getUserId().equals(id)) {
                        bean.setFlag(true);
                        break;
                    }
                }
            }
        } else {
            Log.i("ChooseDriverActivity", "mListDataSelected is null");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Stores the earlier choice and the callback in static fields before launching, as the intent
     * carries no extras; without FLAG_ACTIVITY_NEW_TASK, context has to be an Activity.
     */
    public static void start(Context context, List<UserBaseBean> mSelectList, SelectDriverUtil.SelectDriverCallback selectCallback) {
        selectedDrivers = mSelectList;
        ChooseDriverActivity.selectCallback = selectCallback;
        Intent intent = new Intent(context, ChooseDriverActivity.class);
        context.startActivity(intent);
    }


    /**
     * button点击事件
     */
    @Override
    public void onClick(View v) {
        // Back and cancel both close without calling the callback, so the stored choice and the
        // caller's list stay as they were.
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            this.finish();
        } else if (id == R.id.text_sure) {
            confirmSelection();
        } else if (id == R.id.text_cancel) {
            ChooseDriverActivity.this.finish();
        }
    }

    /**
     * Clears the stored choice in place, or creates it when start got null, then adds every
     * flagged row in list order: rows [A ticked, B, C ticked] give the callback [A, C].
     */
    private void confirmSelection() {
        if (null == selectedDrivers) {
            selectedDrivers = new ArrayList<>();
        } else {
            selectedDrivers.clear();
        }
        for (int i = 0; i < driverList.size(); i++) {
            UserBaseBean bean = driverList.get(i);
            if (bean.isFlag()) {
                selectedDrivers.add(bean);
            }
        }
        selectCallback.onDriversSelected(selectedDrivers);
        // Nulling the list ends its use here: a list answer that comes later is dropped, so this
        // must stay just before finish.
        driverList = null;
        ChooseDriverActivity.this.finish();
    }
}
