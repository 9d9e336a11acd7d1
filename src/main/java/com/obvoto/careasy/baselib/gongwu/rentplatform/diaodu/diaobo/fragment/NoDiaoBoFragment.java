/*
 * Shows a searchable, paged list of orders fetched with status "WAIT_CONFIRM" from the allocation
 * page endpoint. Swipe refresh, the search button, a history pick, clearing the box and the retry
 * targets all restart at offset 0 and replace the list. Load-more asks for the next offset and
 * appends. Trimmed search terms are added to a comma-joined history in shared preferences, which
 * feeds the autocomplete dropdown. Each request gets a serial; a reply older than the latest reset
 * is dropped, and the mode captured at send time is restored before onResult merges the page into
 * orders.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.ResultCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.SelectCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.activity.DiaoboCarsActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.adapter.NoDiaoboOrderAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.diaobo.bean.DiaoboOrderBean;
import com.obvoto.careasy.baselib.library.cache.JsonHelper;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调度-调薄-调度未确认
 */

public class NoDiaoBoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ResultCallback, SelectCallback, HttpRequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    /**
     * Values of refreshMode: MODE_RESET replaces the list and stops the swipe indicator, and
     * MODE_LOAD appends and stops the load-more footer. The starting -1 matches neither, so
     * updateRefreshState stops no indicator in that state.
     */
    private static final int MODE_RESET = 2;
    private static final int MODE_LOAD = 1;

    private static String TAG = "NoDiaoBoFragment";
    private Button loadAgainButton;
    private Button loadAgainNetButton;
    private RefreshLayout refreshLayout;
    private AutoCompleteTextView queryEditText;
    private ImageButton searchClearButton;
    private Button searchButton;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;
    private View headerView;

    /**
     * Offset sent to the server: 0 for any reset, raised by 10 per load-more, and lowered by 10
     * again when a load-more finds no network.
     */
    private int offset;
    private String orderStatus = "WAIT_CONFIRM";
    private String keyword = "";
    private int refreshMode = -1;
    /**
     * Set by saveSearchHistory from the box text; doSearch sends keyword only while this is true.
     */
    private boolean hasKeyword = false;
    /**
     * requestSerial numbers every request sent, and resetSerial keeps the number of the newest
     * non-load request, the cut-off below which replies count as stale.
     */
    private int requestSerial;
    private int resetSerial;

    private SharedPreferences historyPrefs;
    private ArrayAdapter<String> suggestAdapter;
    /**
     * Handed to orderAdapter in initPageData, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<DiaoboOrderBean> orders = new ArrayList<>();
    private NoDiaoboOrderAdapter orderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.car_easy_diaobo_layout, container, false);
    }

    public static NoDiaoBoFragment newInstance() {
        return new NoDiaoBoFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because initPageData uses queryEditText, listView and
        // refreshLayout and starts the first load.
        initViews(view);
        initPageData();
        bindListeners();
    }

    /**
     * The network error layout, the empty view and both load-again buttons each reload from offset
     * 0 with the current box text. The adapter and activity callbacks are registered through
     * static setters, and their calls arrive in onSelect or onResult(String), which both reload.
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        NoDiaoboOrderAdapter.setCallback(this);
        DiaoboCarsActivity.setDiaoboOrderCallback(this);
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
    }

    /**
     * startSearch zeroes offset again, and its posted task sets MODE_RESET again, so these two
     * assignments matter only until that task runs.
     */
    private void resetAndSearch() {
        refreshMode = MODE_RESET;
        offset = 0;
        startSearch();
    }

    /**
     * The dropdown is built only here from the stored string, so terms saved later do not appear
     * until the view is created again.
     */
    private void initPageData() {
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String history = historyPrefs.getString("historykey", "");
        setupHistoryDropdown(history);

        orderAdapter = new NoDiaoboOrderAdapter(getActivity(), orders);
        listView.setAdapter(orderAdapter);
        refreshMode = MODE_RESET;
        onRefresh();
    }

    /**
     * History is stored as one comma-joined string, so split yields an entry per search. An empty
     * history gives a single empty entry. The dropdown shows at most the last 10 entries; for
     * example, 14 stored terms show terms 5 to 14.
     */
    private void setupHistoryDropdown(String history) {
        String[] suggestlist = history.split(",");
        suggestAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, suggestlist);
        if (suggestlist.length > 10) {
            String[] newsuggestlist = new String[10];
            System.arraycopy(suggestlist, suggestlist.length - 10, newsuggestlist, 0, 10);
            suggestAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, newsuggestlist);
        }
        queryEditText.setAdapter(suggestAdapter);
        queryEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startSearch();
            }
        });
    }

    private void initViews(View rootView) {
        // When the keyboard hides, focus is cleared from the query box; the show callback only
        // logs.
        KeyboardUtils.setListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.i("mzkml", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.i("mzkml", "键盘隐藏 高度" + keyboardHeight);
                queryEditText.clearFocus();
            }
        });
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) rootView.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        loadAgainButton = (Button) rootView.findViewById(R.id.loadagain);
        queryEditText = (AutoCompleteTextView) rootView.findViewById(R.id.query);
        searchClearButton = (ImageButton) rootView.findViewById(R.id.search_clear);
        searchButton = (Button) rootView.findViewById(R.id.search);

        searchClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);
        queryEditText.addTextChangedListener(new NoDiaoBoSearchWatcher());
    }

    private class NoDiaoBoSearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Emptying the box, whether by typing or through the clear button, hides the clear button
         * and reloads the full list. Typing other text does not search on its own.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                searchClearButton.setVisibility(View.GONE);
                startSearch();
            } else {
                searchClearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 保存查询历史
     */
    private void saveSearchHistory() {
        // Also sets hasKeyword, which doSearch reads to decide whether the trimmed keyword is
        // sent. A term is appended only when it is not already stored as a whole entry; for
        // example, "ab" is still saved if "cab," is stored. commit() writes synchronously on the
        // calling thread.
        String newHistory = queryEditText.getText().toString().trim();
        String oldHistory = historyPrefs.getString("historykey", "");
        StringBuilder historyBuild = new StringBuilder(oldHistory);
        if (!TextUtils.isEmpty(newHistory)) {
            hasKeyword = true;
            historyBuild = historyBuild.append(newHistory + ",");
            if (!("," + oldHistory).contains("," + newHistory + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString("historykey",
                        historyBuild.toString());
                editor.commit();
            }
        } else {
            hasKeyword = false;
        }
    }

    /**
     * keyword and hasKeyword both come from the same trimmed box text. The rows are emptied and
     * the adapter is notified at once, so old orders disappear before the reply arrives.
     */
    private void startSearch() {
        offset = 0;
        keyword = queryEditText.getText().toString().trim();
        saveSearchHistory();
        if (orders != null) {
            orders.clear();
        }
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
            orderAdapter.notifyDataSetInvalidated();
        }
        // View.post only uses the Thread as a Runnable, so run() executes on the UI thread and no
        // new thread starts. MODE_RESET is set inside the task just before doSearch, so the
        // request is recorded as a reset even if a load-more changed the field in between.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshMode = MODE_RESET;
                refreshLayout.setRefreshing(true);
                doSearch();
            }
        }));
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Setting empty text fires the watcher, which runs startSearch, so clearing the box also
        // reloads.
        if (viewId == R.id.search_clear) {
            queryEditText.setText("");
        } else if (viewId == R.id.search) {
            startSearch();
        }
    }

    /**
     * Swipe refresh and load-more reuse the keyword from the last startSearch, even if the box was
     * edited afterwards without searching.
     */
    private void doSearch() {
        if (hasKeyword) {
            LogUtils.d(TAG, "searchWithParms");
            requestOrders(keyword);
        } else {
            LogUtils.d(TAG, "search no params");
            requestOrders("");
        }
    }

    /**
     * Without a network only the error layout is shown; no request is sent, the indicator is
     * stopped and a load-more offset is rolled back. A reply older than the latest reset is
     * dropped. Paging is offset-based, with the server deciding the page size.
     */
    private void requestOrders(String word) {
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            toggleEmptyView(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<String, String>();
            params.put("offset", "" + offset);
            params.put("orderStatus", orderStatus);
            params.put("keyword", word);
            HttpRequestTask cancleOrderTask = new HttpRequestTask(getActivity(), null);
            cancleOrderTask.setSendType(2);
            // Example: a reset sent as serial 5 moves the cut-off to 5, so a load-more sent
            // earlier as serial 4 is dropped when it replies. A load sent as 6 is still applied,
            // because load requests never move the cut-off.
            final int serial = ++requestSerial;
            // Captured now, because refreshMode can change before the reply arrives.
            final int mode = refreshMode;
            if (mode != MODE_LOAD) {
                resetSerial = serial;
            }
            cancleOrderTask.setCallback(new HttpRequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> resultMap) {
                    if (serial < resetSerial) {
                        // A dropped load reply still stops the footer, because no other reply will
                        // stop it. A dropped reset reply leaves the swipe indicator for the newer
                        // reset's reply to stop.
                        if (mode == MODE_LOAD && isAdded()) {
                            refreshLayout.setLoading(false);
                        }
                        return;
                    }
                    // onResult and updateRefreshState read the field, so restoring it makes them
                    // handle this reply in the mode it was sent with.
                    refreshMode = mode;
                    NoDiaoBoFragment.this.onResult(map, resultMap);
                }
            });
            cancleOrderTask.execute(CarEasyApiConstants.allocationPageOrderUrl, params);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            updateRefreshState();
            if (refreshMode == MODE_LOAD) {
                // Example: a load-more at 20 finds no network and steps back to 10, so the next
                // attempt asks for the same page again.
                offset -= 10;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Used for the swipe gesture and the first load. Unlike startSearch, it keeps the shown
        // rows until the reply replaces them.
        refreshMode = MODE_RESET;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                doSearch();
            }
        }));
    }

    @Override
    public void onLoadMore() {
        // The offset moves before the request: 0, then 10, then 20. Only the offline case rolls it
        // back; a failed or empty reply keeps the advanced value.
        refreshMode = MODE_LOAD;
        offset += 10;
        doSearch();
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> resultMap) {
        // Replies that arrive after detachment are ignored, since getString and the views need an
        // attached fragment.
        if (!isAdded()) {
            return;
        }
        // "success" means a page is in "model"; any other non-empty value is a failure, and an
        // empty or missing value is a system error.
        String result = (String) map.get("result");
        if (!TextUtils.isEmpty(result)) {
            if (!result.equals("success")) {
                // A failed load keeps the rows and shows a no-more toast. A failed reset shows the
                // server message and the empty view.
                if (refreshMode == MODE_LOAD) {
                    CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
                    updateRefreshState();
                    toggleEmptyView(false);
                } else {
                    CommonUtils.showToast(getActivity(), map.get("message").toString());
                    updateRefreshState();
                    toggleEmptyView(true);
                }
            } else {
                // The model is parsed as a map, and its "list" entry is turned back into text so
                // that Gson can read it into typed beans through the TypeToken.
                String orderListJson = JsonHelper.toMap(map.get("model").toString()).get("list").toString();
                List<DiaoboOrderBean> models = JsonHelper.fromJson(orderListJson,
                        new TypeToken<List<DiaoboOrderBean>>() {
                        });
                // A non-empty page replaces the list on reset and appends on load. An empty page
                // clears the list on reset; on load it leaves the list alone and shows a no-data
                // toast.
                if (models != null && models.size() != 0) {
                    if (refreshMode == MODE_RESET) {
                        orders.clear();
                        orders.addAll(models);
                    } else if (refreshMode == MODE_LOAD) {
                        orders.addAll(models);
                    }
                    orderAdapter.notifyDataSetChanged();
                } else if (refreshMode == MODE_RESET) {
                    LogUtils.d(TAG, "refresh clear");
                    orders.clear();
                } else {
                    LogUtils.d(TAG, "onload no data");
                    showToast(getString(R.string.no_data));
                }
                // Example: a reset that returns zero orders ends here with the empty view shown.
                // Otherwise the list stays visible, as requestOrders left it.
                if (orders == null || orders.size() == 0) {
                    toggleEmptyView(true);
                }
                updateRefreshState();
            }
        } else {
            CommonUtils.showToast(getActivity(), getString(R.string.system_error));
            updateRefreshState();
            toggleEmptyView(true);
        }
    }

    private void updateRefreshState() {
        if (refreshMode == MODE_RESET) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshMode == MODE_LOAD) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * The empty view and the list are exclusive, and the refresh layout is hidden along with the
     * list. While the list is empty, a reload comes from clicking the empty view.
     */
    private void toggleEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The message is ignored; any selection reloads from offset 0.
     */
    @Override
    public void onSelect(String message) {
        resetAndSearch();
    }

    /**
     * The result text is ignored, and the list reloads the same way.
     */
    @Override
    public void onResult(String result) {
        resetAndSearch();
    }
}
