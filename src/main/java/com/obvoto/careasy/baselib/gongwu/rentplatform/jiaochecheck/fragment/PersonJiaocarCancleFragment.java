/*
 * Lists canceled orders for person customers in a pull-to-refresh, load-more list that can be
 * filtered by keyword. onRefresh and onLoadMore set loadType and offset, and requestData sends
 * them with the keyword to the page-review endpoint. onResult parses the response into JiaoCheBean
 * items and either replaces or appends dataList behind the adapter. Search terms are stored as a
 * comma-joined string in SharedPreferences and offered as suggestions. A broadcast receiver,
 * registered in onCreateView and unregistered in onDestroy, reloads the first page when one of
 * three finish actions arrives.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaoCheCheckAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonJiaocarCancleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback , RefreshLayout.OnLoadListener{
    
    private LinearLayout emptyView;
    private LinearLayout networkErrorLayout;

    private ExtendedListView listView;
    private Button reloadButton;
    private RefreshLayout refreshLayout;
    private View headerView;

    /**
     * -1 means no load has run yet, 2 means refresh from offset 0, and 1 means load more. onResult
     * and updateRefreshState branch on this value, so it must be set before requestData runs.
     */
    private int loadType = -1;

    /**
     * Set to true in initViews and cleared by the first result. While it is true, becoming visible
     * triggers a load.
     */
    private boolean onReflash = false;
    /**
     * Lets a load-more failure message appear only once. A successful non-empty page sets it back
     * to true.
     */
    private boolean toast = true;

    private JiaoCheCheckAdapter adapter;

    private List<JiaoCheBean> dataList;

    /**
     * Start index of the requested page. It is reset to 0 on refresh and grows by 10 on each load
     * more.
     */
    private int offset;
    private Button reloadNetButton;

    private ActionReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_jiaoche_fragment_waitshenhe, container, false);
        // The receiver field outlives the view. This check keeps a recreated view from registering
        // a second receiver, since the receiver is unregistered only in onDestroy.
        if (receiver == null) {
            registerActionReceiver();
        }
        return view;
    }

    private void registerActionReceiver() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.zkml.careasyapp.jiaochefinish");
        filter.addAction("com.zkml.careasyapp.deletehaipaichecarfinish");
        filter.addAction("com.zkml.careasyapp.feidanfinish");
        receiver=new ActionReceiver();
        getActivity().registerReceiver(receiver,filter);
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // Any of the three actions reloads from the first page. Other actions are ignored.
            if(action.equals("com.zkml.careasyapp.jiaochefinish")
                    || action.equals("com.zkml.careasyapp.deletehaipaichecarfinish")
                    || action.equals("com.zkml.careasyapp.feidanfinish")){
                onRefresh();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (onReflash && isVisibleToUser){
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadSearchHistory();
        initList();
        bindListeners();
    }

    private SharedPreferences searchHistorySp;

    private void loadSearchHistory() {
        searchHistorySp= getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String searchHistory = searchHistorySp.getString("historykey", "");
        setupSearchSuggestions(searchHistory);
    }

    private void setupSearchSuggestions(String oldHistory) {
        // split drops trailing empty strings, so "a,b," gives ["a","b"]. An empty history still
        // yields one empty entry.
        String[] suggestions = oldHistory.split(",");
        ArrayAdapter<String> localAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, suggestions);
        // Only the last 10 entries are offered, i.e. the newest ten, since new terms are appended
        // at the end.
        if (suggestions.length > 10) {
            String[] realSug = new String[10];
            // With 12 entries, this copies indices 2 through 11.
            System.arraycopy(suggestions, suggestions.length - 10, realSug, 0, 10);
            localAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, realSug);
        }
        searchInput.setAdapter(localAdapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doSearch();
            }
        });
    }

    private AutoCompleteTextView searchInput;
    private ImageButton clearButton;

    private String keyword = "";

    /**
     * An empty keyword only shows a toast and leaves the list as it is. Otherwise the term is
     * saved, the shown list is emptied, and the first page is requested with the new keyword.
     */
    private void doSearch() {
        keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)){
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        }else{
            offset = 0;
            saveSearchHistory();
            //搜索之后刷新
            if (dataList != null){
                dataList.clear();
            }
            if (adapter != null){
                adapter.notifyDataSetChanged();;
                adapter.notifyDataSetInvalidated();
            }
            // onRefresh sets loadType to 2, so the response replaces the list rather than
            // appending to it.
            onRefresh();
        }
    }

    /**
     * 保存旧的历史记录
     */
    private void saveSearchHistory() {
        String searchText = searchInput.getText().toString().trim();
        // Each term is stored followed by a comma. Prefixing the old history with a comma lets the
        // first entry match too. With "a,b,", searching "a" matches ",a," and nothing is written.
        // Searching "c" writes "a,b,c,".
        String oldHistory = searchHistorySp.getString("historykey", "");
        StringBuilder sb = new StringBuilder(oldHistory);
        if (!TextUtils.isEmpty(searchText)) {
            sb.append(searchText).append(",");
            if (!("," + oldHistory).contains("," + searchText + ",")) {
                SharedPreferences.Editor editor = searchHistorySp.edit();
                editor.putString("historykey", sb.toString());
                editor.apply();
            }
        }
    }

    private void initViews(View view) {

        KeyboardUtils.observeKeyboard(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // Hiding the keyboard removes focus from the search box.
                LogUtils.log("mzkml","键盘显示 高度"+keyboardHeight);
            }
            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.log("mzkml","键盘隐藏 高度"+keyboardHeight);
                searchInput.clearFocus();
            }
        });


        // Starting as true makes the first setUserVisibleHint(true) load the list.
        onReflash = true;
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);

        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);

        searchInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        searchInput.setHint(R.string.hint_input_key_ds);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        Button searchButton = (Button) view.findViewById(R.id.search);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);

        // With the button hidden, a search starts from the keyboard's search action or by picking
        // a suggestion.
        searchButton.setVisibility(View.GONE);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text, including through the clear button, drops the keyword and
                // reloads the unfiltered list.
                if (TextUtils.isEmpty(s.toString())){
                    keyword = "";
                    onRefresh();
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    doSearch();
                    return true;
                }
                // Returning false leaves other editor actions to default handling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_clear){
            searchInput.setText("");
        }else if (id == R.id.search){
            doSearch();
        }
    }

    private void initList() {
        dataList = new ArrayList<>();
        // headerView is inflated again in each initViews call. This guard keeps the list from
        // gaining a second header.
        if(listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
    }

    private void bindListeners() {
        //设置两个监听，
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });

        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromStart();
            }
        });
    }

    private void reloadFromStart() {
        loadType = 2;
        offset = 0;
        // post runs this Runnable on the UI thread. The Thread object is only used as a Runnable
        // and is never started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    private void requestData() {
        // When the network is unavailable, no request is sent. The error layout is shown and the
        // active indicator is stopped.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            setListVisible(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            RequestTask requestTask;

            Map<String,String> maps = new HashMap<>();
            maps.put("offset",offset+"");
            maps.put("orderCarStatus","CANCEL");
            maps.put("customerType","PERSON");

            // Sent even when empty, which is the case after the search box is cleared.
            maps.put("keyword",keyword);

            requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestMode(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            // The response comes back through onResult, because this fragment is the registered
            // callback.
            requestTask.execute(CarEasyApiConstants.pageReviewUrl, maps);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            updateRefreshState();
        }
    }

    @Override
    public void onLoadMore() {
        loadType = 1;
        // offset is advanced before the request, so successive loads ask for 0, 10, 20 and so on.
        offset += 10;
        requestData();

    }

    @Override
    public void onRefresh() {
        loadType = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> resultMAP, Map<String, String> header) {
        try {

            // The response can arrive after the fragment is detached, when getActivity and its
            // resources are no longer usable.
            if ( !isAdded()) {
                return;
            }
            onReflash = false;
            Log.e("PersonJiaocarCancleFrag", "resultMAP:" + resultMAP);
            // Missing "result", "model" or "list" keys throw and are caught below as a system
            // error, which also resets the refresh state.
            if (resultMAP.get("result").equals("success")) {
                // A missing "model" or "list" key, or JSON that does not parse, throws here and is
                // handled by the catch below.
                Map<String, Object> model = JsonUtils.jsonToMap(resultMAP.get("model").toString());
                String listJson = model.get("list").toString();
                List<JiaoCheBean> carlist = JsonUtils.fromJson(listJson, new TypeToken<List<JiaoCheBean>>() {
                });
                refreshLayout.setRefreshing(false);
                if (carlist != null && carlist.size() != 0) {
                    if (loadType == 2) {
                        //刷新清除数据，保证服务端刚插入的数据不会出现再次出现
                        dataList.clear();
                        dataList.addAll(carlist);
                    } else if (loadType == 1) {
                        //加载更多不能清除数据
                        dataList.addAll(carlist);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // The adapter is created on the first non-empty page and keeps a reference
                        // to dataList. Later changes only need notifyDataSetChanged.
                        adapter = new JiaoCheCheckAdapter(getActivity(), dataList);
                        listView.setAdapter(adapter);
                    }
                    toast = true;
                } else {
                    // An empty first page empties the list. An empty extra page keeps the list and
                    // shows "no data".
                    if (loadType == 2) {
                        dataList.clear();
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                }

                // An empty list after any result switches to the empty view.
                if (dataList == null || dataList.size() == 0) {
                    setListVisible(true);
                }
                updateRefreshState();
            } else {
                // A failed load more keeps the current list and shows the server message once. A
                // failed refresh shows the empty view and shows the message every time.
                if (loadType == 1) {
                    if (toast) {
                        // 已经加到底了,防止多次提示
                        CommonUtils.showToast(getActivity(), resultMAP.get("message").toString());
                        toast = false;
                    }
                } else {
                    setListVisible(true);
                    CommonUtils.showToast(getActivity(), resultMAP.get("message").toString());
                }
                updateRefreshState();
            }
        } catch (Exception e){
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            updateRefreshState();
        }
    }

    /**
     * true shows the empty view and hides both the list and the refresh layout. false does the
     * reverse.
     */
    private void setListVisible(boolean visible){
        emptyView.setVisibility((visible)?View.VISIBLE:View.GONE);
        listView.setVisibility((visible)? View.GONE :View.VISIBLE);
        refreshLayout.setVisibility((visible)? View.GONE :View.VISIBLE);
    }

    private void updateRefreshState() {
        //更新刷新状态
        if (loadType == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadType == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in onCreateView.
        getActivity().unregisterReceiver(receiver);
    }
}
