/*
 * A search screen for help-center entries: submitting a keyword from the keyboard starts a refresh
 * from offset 0, and the list's load-more step asks for the next page of 10. Both paths post a
 * runnable that sets requestType and offset, then call loadData, which sends the request through
 * RequestTask with this activity as callback. onResult parses the returned list and either
 * replaces the shared results list (refresh) or appends to it (load-more), then tells the adapter.
 * requestType and offset are the only state linking the runnables, loadData and onResult; they
 * decide which indicator stops and whether the offset step is undone.
 */
package com.obvoto.careasy.baselib.base.helpcenter.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.helpcenter.adapter.HelpCenterAdapter;
import com.obvoto.careasy.baselib.base.helpcenter.bean.HelpCenterMainBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives three callbacks: pull-to-refresh, load-more from RefreshLayout, and the network result
 * from RequestTask.
 */
public class HelpCenterSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private ContainsEmojiEditText searchEdit;
    private ImageButton clearButton;
    private TextView cancelView;
    private HelpCenterAdapter adapter;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout noDataLayout,netErrorLayout;
    /**
     * The adapter is built over this same list instance, so it must be changed in place with clear
     * and addAll, never reassigned, or the adapter would keep showing the old list.
     */
    private List<HelpCenterMainBean> results = new ArrayList<>();
    // 1 = load more, 2 = refresh
    private int requestType = -1;
    /**
     * Start index of the page being requested; it moves in steps of 10, matching the "max" sent in
     * loadData.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_help_center_search);
        initViews();
        initRefreshViews();
        // The clear-button listener set in initViews uses adapter only when clicked, so creating
        // the adapter last is fine.
        initAdapter();
    }

    private void initViews() {
        searchEdit = (ContainsEmojiEditText) findViewById(R.id.query_Complete_tv);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the field and the shown list, but offset and requestType keep their last
                // values until the next refresh resets them.
                searchEdit.setText("");
                results.clear();
                adapter.notifyDataSetChanged();
            }
        });
        cancelView = (TextView) findViewById(R.id.cancel_tv);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trimmed text decides whether to search; loadData later reads the field
                    // again rather than using this value.
                    String keyword = StringDefaults.orEmpty(searchEdit.getText().toString().trim());
                    if(TextUtils.isEmpty(keyword)){
                        showToast(R.string.bus_search_null_hint) ;
                    }else {
                        adapter.setKeyword(keyword);
                        onRefresh();
                    }
                    // Returning true for the search action, even when the keyword is empty, marks
                    // the action as handled.
                    flag = true;
                }

                return flag;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button visible only while the field has text, including after
                // the clear button itself empties it.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                }else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initRefreshViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        listView = (ExtendedListView) findViewById(R.id.extended_list_view);
        listView.setCacheColorHint(Color.TRANSPARENT);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        netErrorLayout = (LinearLayout) findViewById(R.id.net_error_ll);

    }


    private void initAdapter() {
        adapter = new HelpCenterAdapter(this, results);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // The runnable runs later from the view's message queue rather than inside this call.
        refreshLayout.post(refreshRunnable);
    }

    @Override
    public void onLoadMore() {
        refreshLayout.post(loadMoreRunnable);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestType = 2;
            offset = 0;
            // setRefreshing is called here rather than by the caller so both the keyboard search
            // and the pull gesture show the indicator.
            refreshLayout.setRefreshing(true);
            loadData();
        }
    };

    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            requestType = 1;
            // Advances before the request: after a refresh offset is 0, the first load-more asks
            // for 10, the second for 20; onResult and loadData step back by 10 when the page fails
            // or comes back empty.
            offset += 10;
            refreshLayout.setLoading(true);
            loadData();
        }
    };

    /**
     * With no network, no request is sent and the error view is shown. The indicator stops and a
     * load-more's step is undone, so the current list and the offset stay as they were.
     */
    private void loadData(){
        if(NetworkUtil.isNetworkAvailable((Context) this)) {
            Map<String, String> map = new HashMap<>();
            // Every page, not only the first, uses the text in the field at the moment of the
            // request.
            map.put("keyWord", StringDefaults.orEmpty(searchEdit.getText().toString().trim()));
            map.put("offset", String.valueOf(offset));
            map.put("max", "10");
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setType(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.queryHelpsUrl, map);
        }else {
            noDataLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            if (requestType == 1) {
                offset -= 10;
                refreshLayout.setLoading(false);
            } else if (requestType == 2) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
        List<HelpCenterMainBean> resultsTemp = null;
        try {
            // A missing "result", "message" or "model" key makes toString throw, which lands in
            // the catch below with resultsTemp left null.
            String result = stringObjectMap.get("result").toString();
            String msg = stringObjectMap.get("message").toString();

            // On a non-success result this returns before the switch: the indicator stops, a
            // load-more's step is undone so the failed page is asked for again, and the list stays
            // as it was.
            if (!"success".equals(result)) {
                showToast(msg);
                if (requestType == 1) {
                    offset -= 10;
                    refreshLayout.setLoading(false);
                } else if (requestType == 2) {
                    refreshLayout.setRefreshing(false);
                }
                return;
            }

            String model = stringObjectMap.get("model").toString();
            // An empty model leaves resultsTemp null, which the switch treats like a failed parse.
            if(!TextUtils.isEmpty(StringDefaults.orEmpty(model))){
                String listStr = JsonUtils.parseJsonObject(model).get("list").toString();
                resultsTemp = JsonUtils.fromJson(listStr, new TypeToken<List<HelpCenterMainBean>>() {});
            }
        } catch (Exception e) {
            Log.e("SearchFragment", "postFormComplete: ", e);
            showToast(R.string.data_exception);
            // After an exception the switch still runs with null, so a refresh shows the no-data
            // view and a load-more undoes its offset step.
            resultsTemp = null;
        }

        // With requestType still -1 (no refresh or load-more yet) neither branch runs and only the
        // adapter is notified.
        switch (requestType) {
            case 1:
                if(resultsTemp != null) {
                    // A short page is taken as the last one. Example: offset 20 with 3 items back
                    // appends them, keeps offset 20 and shows the no-more toast; with 0 items
                    // offset goes back to 10.
                    if(resultsTemp.size()<10){
                        if(resultsTemp.size()==0){
                            offset -= 10;
                        }
                        showToast(getResources().getString(R.string.notdatemore));
                    }
                    results.addAll(resultsTemp);
                }else {
                    offset -= 10;
                    showToast(getResources().getString(R.string.notdatemore));
                }
                refreshLayout.setLoading(false);
                break;
            case 2:
                // A refresh always replaces the list, and any outcome here hides the network error
                // view; a null or empty result shows the no-data view instead.
                results.clear();
                if(resultsTemp != null) {
                    if(resultsTemp.size() == 0){
                        noDataLayout.setVisibility(View.VISIBLE);
                        netErrorLayout.setVisibility(View.GONE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                        netErrorLayout.setVisibility(View.GONE);
                    }
                    results.addAll(resultsTemp);
                }else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    netErrorLayout.setVisibility(View.GONE);
                }
                refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }

        // Runs on every path past the early return, so the list view matches results whether items
        // were added, cleared or unchanged.
        adapter.notifyDataSetChanged();
    }

}
