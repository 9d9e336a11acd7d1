/*
 * Lists drivers that the server returns for the organId passed to start, narrows them by the typed
 * search text and lets the user tick several, then hands the ticked set back through a callback.
 * start stores the earlier choice, the callback and organId in static fields that the instance
 * reads after launch, so it must run before the screen opens. Every answer to requestDrivers
 * replaces the rows, reapplies the search text, re-flags rows whose driver id is in the earlier
 * choice and redraws. Confirm refills the stored choice from flagged rows and closes.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverRentAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectRentDriverUtil;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseDriverActivityForRent extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener {


    /**
     * Set only by start and called by confirmSelection without a null check, so the screen has to
     * be reached through start.
     */
    private static SelectRentDriverUtil.SelectRentDriverCallback selectCallback;

    /**
     * Same object the caller passed to start, not a copy; confirmSelection clears and refills it
     * in place, which changes the caller's list too.
     */
    private static List<DriverRentBean> selectedDrivers;//全局变量


    /* 列表容器与数据 */
    private ListView driverListView;
    /**
     * The adapter holds this same list, so rows are changed with clear and addAll rather than by
     * reassignment; it becomes null only in confirmSelection.
     */
    private List<DriverRentBean> driverList = new ArrayList<>();
    private DriverRentAdapter adapter;

    private RefreshLayout refreshLayout;

    private LinearLayout emptyView;


    /* 分页信息 */
    private int page = 0;
    // 2: pull-down refresh, 1: load more
    private int loadType;

    /**
     * Static, set by start and sent as serviceOrganId on every request; a later start overwrites
     * it for any screen still open.
     */
    private static String organId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_choose_driver);

        onSaved();
        initViews();
        initAdapter();
        loadData();
    }

    /**
     * Installs the custom bar with the driver-selection title and the back button wired to
     * onClick, and hides the add button; an action bar must exist, since it is used unchecked.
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
        // Each edit goes straight to the adapter's driver filter; the search button below is
        // hidden.
        search.addTextChangedListener(new ChooseDriverForRentTextWatcher());
        Button searchButton = (Button) findViewById(R.id.search);
        searchButton.setVisibility(View.GONE);
        View headerView = getLayoutInflater().inflate(R.layout.car_easy_rent_header, null);
        // The header is added before setAdapter in initAdapter, as older ListView versions
        // require, and occupies position 0.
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
        adapter = new DriverRentAdapter(this, driverList);
        driverListView.setAdapter(adapter);
    }

    /**
     * Resets to full-replace mode at page 0 and queues both the spinner and the request on the UI
     * thread; the Thread object serves only as a Runnable here and is never started.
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
     * The request is sent right away inside onCreate; only setRefreshing is queued with post, and
     * it runs once the message loop reaches it.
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
        // organId goes into the map as it is, so it is null when start was passed null.
        param.put("serviceOrganId", organId);

        RequestTask requestTask = new RequestTask(ChooseDriverActivityForRent.this, null);
        requestTask.setMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                // Confirm drops the list as the screen closes; an answer that comes after it has
                // nothing left to fill.
                if (null == driverList) {
                    return;
                }
                // "message" is read unchecked; if it is missing this throws. A non-success result
                // or a "{}" model counts as no list: the spinner stops and the message shows.
                String mode = String.valueOf(response.get("model"));
                Map<String, Object> model = JsonUtils.jsonToMap(mode);
                String list = null;
                if ("success".equals(response.get("result")) && !"{}".equals(mode)) {
                    // The model must hold a driverList entry; its string form is read below as a
                    // JSON array.
                    list = model.get("driverList").toString();
                }
                if (null == list) {
                    finishRefresh();
                    ChooseDriverActivityForRent.this.showToast(response.get("message").toString());
                    return;
                }


                List<DriverRentBean> mList = JsonUtils.fromJson(list, new TypeToken<List<DriverRentBean>>() {
                });

                // An empty answer on a full refresh clears the rows and shows the empty view; in
                // load-more mode the rows stay and a toast appears.
                if (mList == null || mList.size() == 0) {
                    if (loadType == 2) {
                        driverList.clear();
                        showEmptyState(true);
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    // Example: with 4 rows shown and 3 returned, mode 2 leaves 3 rows and mode 1
                    // leaves 7.
                    if (loadType == 2) {
                        driverList.clear();
                        driverList.addAll(mList);
                    } else if (loadType == 1) {
                        driverList.addAll(mList);
                    }
                }
                // The filter runs again with the saved text, so a reload keeps the narrowing the
                // user typed; searchText is null until the first edit.
                filterDrivers();

                // Flags are set on the beans just parsed, after the rows are swapped; flags on the
                // replaced beans are gone with them.
                markSelected();


                adapter.notifyDataSetChanged();
                finishRefresh();
            }
        });


        requestTask.execute(CarEasyApiConstants.driverListUrl, param);


    }

    /**
     * Holds the last search text so filterDrivers can reuse it; it is written only when the
     * adapter offers a driver filter.
     */
    private String searchText;

    private class ChooseDriverForRentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (adapter != null && adapter.getDriverFilter() != null) {
                searchText = s.toString();
                adapter.getDriverFilter().filter(s.toString());
            }
        }
    }

    private void filterDrivers() {
        if (adapter != null && adapter.getDriverFilter() != null) {
            adapter.getDriverFilter().filter(searchText);
        }
    }

    /***
     * 标记选中
     */
    private void markSelected() {
        // Matches by driver id: each earlier-chosen driver flags the first row with an equal id,
        // and then the scan breaks. Example: chosen ids [4] over rows [2, 4, 4] flag only the row
        // at index 1. Rows are never unflagged here.
        if (null != selectedDrivers) {
            for (int i = 0; i < selectedDrivers.size(); i++) {
                String id = selectedDrivers.get(i).getDriverId();
                for (int j = 0; j < driverList.size(); j++) {
                    DriverRentBean bean = driverList.get(j);
                    if (bean.getDriverId().equals(id)) {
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
     * The three static fields are filled before startActivity, since the intent carries no extras;
     * context must be an Activity, as no FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void start(Context context, List<DriverRentBean> mSelectList, SelectRentDriverUtil.SelectRentDriverCallback selectCallback, String organId) {
        selectedDrivers = mSelectList;
        ChooseDriverActivityForRent.selectCallback = selectCallback;
        ChooseDriverActivityForRent.organId = organId;
        Intent intent = new Intent(context, ChooseDriverActivityForRent.class);
        context.startActivity(intent);
    }


    /**
     * button点击事件
     */
    @Override
    public void onClick(View v) {
        // Back and cancel finish without calling the callback, leaving the stored choice and the
        // caller's list as they were.
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            this.finish();
        } else if (id == R.id.text_sure) {
            confirmSelection();
        } else if (id == R.id.text_cancel) {
            ChooseDriverActivityForRent.this.finish();
        }
    }

    /**
     * Empties the stored choice in place, or makes a new list when start got null, then adds
     * flagged rows in list order; rows [P, Q ticked, R ticked] yield [Q, R].
     */
    private void confirmSelection() {
        if (null == selectedDrivers) {
            selectedDrivers = new ArrayList<>();
        } else {
            selectedDrivers.clear();
        }
        for (int i = 0; i < driverList.size(); i++) {
            DriverRentBean bean = driverList.get(i);
            if (bean.isFlag()) {
                selectedDrivers.add(bean);
            }
        }
        selectCallback.onDriversSelected(selectedDrivers);
        // Must stay after the callback and just before finish; a list answer that comes later is
        // dropped.
        driverList = null;
        ChooseDriverActivityForRent.this.finish();
    }
}
