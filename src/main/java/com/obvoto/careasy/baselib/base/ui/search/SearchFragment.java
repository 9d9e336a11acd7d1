/*
 * Runs a paged keyword search against the URL passed in the "url" argument and shows the results
 * in a list with pull-to-refresh and load-more. The search key on the keyboard and pull-to-refresh
 * post mRefreshRunnable, which sets loadType 2 and offset 0. Load-more posts mLoadRunnable, which
 * sets loadType 1 and moves offset forward by 10. Both call doSearch, which checks the network,
 * query and URL before sending a RequestTask with the content and offset parameters. onResult
 * parses the response's messageList, then either replaces dataList or appends to it, switches the
 * no-data and net-error layouts, and notifies the adapter.
 */
package com.obvoto.careasy.baselib.base.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment<A extends BaseAdapter, B> extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private String url;

    /**
     * Request parameter names for the trimmed query text and the page offset.
     */
    private String contentKey = "content";
    private String offsetKey = "offset";

    private ContainsEmojiEditText searchEditText;
    private ImageButton clearButton;
    private TextView cancelText;

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private Button reloadNoDataButton;
    private LinearLayout netErrorLayout;
    private TextView netErrorText;
    private Button reloadNetErrorButton;

    private boolean loadMore = true;

    /**
     * -1 before any search, 1 for load-more, 2 for refresh. onResult switches on it, and the value
     * -1 changes nothing.
     */
    private int loadType = -1;

    /**
     * Index of the first item requested, in steps of 10: 0, 10, 20 and so on.
     */
    private int offset = 0;
    private List<B> dataList;
    private A adapter;

    /**
     * Created on the first request and reused afterwards. Each search overwrites both of its keys.
     */
    private Map<String, String> params;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i("SearchFragment", "onCreateView: ");
        // The arguments are read first so url is set before any search can run. initViews must
        // come before setAdapter because it looks up listView.
        loadArguments();
        View view = inflater.inflate(R.layout.car_easy_search_fragment, container, false);
        initViews(view);
        initListeners(view);
        listView.setAdapter(adapter);
        return view;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            url = bundle.getString("url");
        }
    }

    /**
     * Wires the search field: the keyboard search action starts a fresh search, the clear button
     * empties the field, and cancel triggers the activity's back handling.
     */
    private void initListeners(View view) {
        searchEditText = (ContainsEmojiEditText) view.findViewById(R.id.query_Complete_tv);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        cancelText = (TextView) view.findViewById(R.id.cancel_tv);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true consumes the search action. Any other action returns false and
                // keeps its default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both the clear button and the cancel text show only while the field holds text.
                if (TextUtils.isEmpty(editable.toString())) {
                    clearButton.setVisibility(View.GONE);
                    cancelText.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.VISIBLE);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        listView = (ExtendedListView) view.findViewById(R.id.extended_list_view);
        listView.setCacheColorHint(Color.TRANSPARENT);
        refreshLayout.setColorSchemeResources(
                R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);

        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_ll);
        noDataText = (TextView) view.findViewById(R.id.no_data_tv);
        reloadNoDataButton = (Button) view.findViewById(R.id.load_again_no_data_bt);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.net_error_ll);
        netErrorText = (TextView) view.findViewById(R.id.net_error_tv);
        reloadNetErrorButton = (Button) view.findViewById(R.id.load_again_net_error_bt);
    }

    @Override
    public void onRefresh() {
        // Posting queues the work on the view's UI-thread message queue instead of running it
        // inside the caller's callback.
        refreshLayout.post(mRefreshRunnable);
    }

    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadType = 2;
            // A refresh always starts from the first page. After three load-mores have moved
            // offset to 30, a refresh asks for offset 0 again.
            offset = 0;
            refreshLayout.setRefreshing(true);
            doSearch();
        }
    };
    private Runnable mLoadRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("SearchFragment", "run: mLoadRunnable");
            loadType = 1;
            // The offset advances before the request is sent. It is stepped back when there is no
            // network or the response cannot be parsed.
            offset = offset + 10;
            refreshLayout.setLoading(true);
            doSearch();
        }
    };

    @Override
    public void onLoadMore() {
        refreshLayout.post(mLoadRunnable);
    }

    private void stopIndicators() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * Only stops the indicators when the URL is missing. A blank query shows a toast. With no
     * network, the error layout is shown, a load-more offset is stepped back and loadType keeps
     * its new value.
     */
    private void doSearch() {
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            // Whitespace around the query is removed, so a query of only spaces counts as blank
            // below.
            String content = StringDefaults.orEmpty(searchEditText.getText().toString().trim());
            if (!TextUtils.isEmpty(content)) {
                if (!TextUtils.isEmpty(url)) {
                    if (null == params) {
                        params = new HashMap<>();
                    }
                    params.put(contentKey, content);
                    // The offset is sent as a decimal string, for example "20" on the third page.
                    params.put(offsetKey, "" + offset);
                    RequestTask task = new RequestTask(getActivity(), null);
                    task.setMethod(0);
                    // The response comes back through onResult on this fragment.
                    task.setCallback(this);
                    task.execute(url, params);
                } else {
                    // Neither this branch nor the blank-query branch restores the offset. A
                    // load-more that ends here leaves offset 10 higher.
                    stopIndicators();
                }
            } else {
                CommonUtils.showToast(getActivity(), R.string.bus_search_null_hint);
                stopIndicators();
            }
        } else {
            noDataLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            stopIndicators();
            if (loadType == 1) {
                offset = offset - 10;
            }
        }
    }

    @Override
    public void onResult(Map<String, Object> resMap, Map<String, String> prams) {
        // messageList stays null whenever any step below throws, for example when "result",
        // "message" or "model" is missing.
        List<B> messageList = null;
        try {
            String status = resMap.get("result").toString();
            String msg = resMap.get("message").toString();
            // A non-success status only shows the server message. Parsing still goes ahead and may
            // still produce a list.
            if (!"success".equals(status)) {
                showToast(msg);
            }
            // The "model" value is parsed as a JSON object, and its messageList field is turned
            // into a list.
            messageList = JsonUtils.fromJson(JsonUtils.toJsonObject(resMap.get("model").toString())
                    .get("messageList").toString(), new TypeToken<List<B>>() {});

        } catch (Exception e) {
            Log.e("SearchFragment", "postFormComplete: ", e);
        }
        // The spinners stop for every response, including ones that could not be parsed.
        stopIndicators();
        switch (loadType) {
            case 1:
                if (null != messageList) {
                    // A page with fewer than 10 items marks the end of the data. For example, 7
                    // items still get appended, and the toast tells the user there is no more.
                    if (messageList.size() < 10) {
                        showToast(getResources().getString(R.string.notdatemore));
                    }
                    dataList.addAll(messageList);
                } else {
                    // The early advance is undone so a retry asks for the same page. For example,
                    // offset goes 20 to 30, the parse fails, and offset returns to 20.
                    offset = offset - 10;
                    showToast(getResources().getString(R.string.notdatemore));
                }
                break;
            case 2:
                // A refresh drops the old rows before adding the new page.
                dataList.clear();
                if (null != messageList) {
                    if (messageList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        netErrorLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        netErrorLayout.setVisibility(View.GONE);
                    }
                    dataList.addAll(messageList);
                } else {
                    // An unparsable refresh response shows the no-data view, not the network error
                    // view.
                    noDataLayout.setVisibility(View.VISIBLE);
                    netErrorLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // The adapter is notified on every path, including the default case.
        adapter.notifyDataSetChanged();
    }
}
