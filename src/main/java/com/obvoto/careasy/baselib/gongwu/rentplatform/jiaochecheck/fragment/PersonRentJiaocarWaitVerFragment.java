/*
 * Shows a pageable list of person-customer car orders fetched from pageReviewUrl, with an optional
 * keyword filter, pull-to-refresh and load-more. The order status sent depends on
 * CarEasyApplication.modeName. onViewCreated must run initViews first, because the search history
 * and list setup use the views it binds; initList then starts the first refresh. Every request
 * goes through requestData, and results come back to onResult. Both read the shared fields offset,
 * loadMode and keyword to decide which page to ask for and whether to replace or append rows. A
 * broadcast receiver and a SharedPreferences-backed search history feed into the same refresh
 * path.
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
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.ActionCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaoCheListAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own network callback, so every RequestTask started here reports back to onResult on
 * this instance.
 */
public class PersonRentJiaocarWaitVerFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
                  View.OnClickListener,
                  RequestTask.RequestCallback,
                  RefreshLayout.OnLoadListener {

    private View headerView;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout netErrorLayout;
    private Button loadAgainButton, loadAgainNetButton;
    /**
     * Row offset of the next page sent to the server. It is 0 for a refresh and grows by 10 per
     * load-more.
     */
    private int offset;
    /**
     * Selects how onResult merges a page: 2 replaces the list (refresh), 1 appends (load-more),
     * and -1 only before the first request.
     */
    private int loadMode = -1;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place so the adapter sees
     * changes after notifyDataSetChanged.
     */
    private List<JiaoCheBean> jiaoCheList;
    private JiaoCheListAdapter adapter;
    private boolean isLoading = false;
    /**
     * While true, a failed load-more shows its server message. After one such toast it turns false
     * until a later non-empty page sets it back, so repeated load-more failures don't stack
     * toasts.
     */
    private boolean errorShown = true;
    private AutoCompleteTextView searchInput;
    private ImageButton clearButton;
    private SharedPreferences preferences;
    private JiaocarFinishReceiver receiver;

    /**
     * Given to the adapter so a row-level action can trigger a full first-page reload.
     */
    private ActionCallback retryCallback = new ActionCallback() {
        @Override
        public void onAction() {
            startRefresh();
        }
    };

    /**
     * Sent as the keyword parameter on every request; an empty string means no filter.
     */
    private String keyword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_jiaoche_fragment_waitshenhe, container, false);
        // The receiver is registered against the activity here and unregistered in onDestroy. Each
        // onCreateView call unregisters the previous receiver before registering a new one.
        registerFinishReceiver();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        loadSearchHistory();
        initList();
        initListeners();

    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zkml.careasyapp.jiaochefinish");
        filter.addAction("com.zkml.careasyapp.deletehaipaichecarfinish");
        filter.addAction("com.zkml.careasyapp.feidanfinish");
        // A recreated view reuses this fragment's receiver field. Unregistering first keeps only
        // one receiver on the activity, so a broadcast triggers one reload, not two.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new JiaocarFinishReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    private class JiaocarFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only admits these three actions, so each delivered intent leads to a
            // first-page reload with the current keyword.
            if (action.equals("com.zkml.careasyapp.jiaochefinish")|
                    action.equals("com.zkml.careasyapp.deletehaipaichecarfinish") |
                    action.equals("com.zkml.careasyapp.feidanfinish")) {
                onRefresh();
            }
        }

    }

    private void loadSearchHistory() {
        preferences = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String history = preferences.getString("historykey", "");
        showSearchHistory(history);
    }

    private void showSearchHistory(String history) {
        // Entries are stored comma-terminated, for example "a,b,", which splits to ["a","b"] since
        // split drops trailing empty strings. An empty history splits to a single empty string,
        // giving one blank dropdown item.
        String[] historys = history.split(",");
        ArrayAdapter<String> aada = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, historys);
        // Only the last 10 entries, in stored order, are offered in the dropdown.
        if(historys.length>10){
            String[] news = new String[10];
            // With 13 stored entries this copies indexes 3 to 12.
            System.arraycopy(historys, historys.length - 10, news, 0, 10);
            aada = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, news);
        }
        searchInput.setAdapter(aada);
        // The dropdown is built once in onViewCreated, so entries saved later appear only after
        // the view is created again. Picking an entry fills the field before this listener runs,
        // so performSearch reads the chosen text.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                performSearch();
            }
        });
    }

    private void performSearch() {

        // keyword is assigned before the empty check, so whitespace-only input still clears the
        // stored filter for later load-more requests.
        keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
            return;
        }
        offset = 0;
        saveSearchHistory();
        // Old rows are dropped and the adapter notified before the request, so stale results don't
        // stay visible while the filtered page loads.
        if(jiaoCheList!=null)
            jiaoCheList.clear();
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }
        onRefresh();
    }

    private void saveSearchHistory() {
        String text = searchInput.getText().toString().trim();
        // Example: history "a,b," with text "b" matches ",b," and is not rewritten; text "c"
        // stores "a,b,c,".
        String history = preferences.getString("historykey", "");
        StringBuilder builder = new StringBuilder(history);
        if (!TextUtils.isEmpty(text)) {
            builder.append(text).append(",");
            // The text is written only if "text," is not already in the history. Whole entries
            // match, so "ab," already present does not block saving "b". New entries go at the
            // end.
            if (!("," + history).contains("," + text + ",")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("historykey", builder.toString());
                editor.apply();
            }
        }
    }

    private void initViews(View view) {
        KeyboardUtils.setListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void keyboardShow(int height) {
                LogUtils.print("demotag", "键盘显示 高度" + height);
            }

            @Override
            public void keyboardHide(int height) {
                // Dropping focus when the keyboard hides ends editing in the search field.
                LogUtils.print("demotag", "键盘隐藏 高度" + height);
                searchInput.clearFocus();
            }
        });
        isLoading = true;
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);

        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) view.findViewById(R.id.loadagainnet);

        // Inflated with no parent and added as a list header once in initList.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        loadAgainButton = (Button) view.findViewById(R.id.loadagain);

        searchInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        searchInput.setHint(R.string.hint_input_key_ds);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        Button searchButton = (Button) view.findViewById(R.id.search);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // With the button hidden, searches start from the keyboard search action or a history
        // pick; the onClick branch for it stays reachable only if the button is shown again.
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
                // Fires when the field becomes empty, either from the clear button setting "" or
                // from the user deleting all text. It resets the filter and reloads the unfiltered
                // first page.
                if (TextUtils.isEmpty(s.toString())) {
                    keyword = "";
                    onRefresh();
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;

                // Returns true only for the search action, so other editor actions keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.search_clear) {
            searchInput.setText("");
        } else if (id == R.id.search) {
            performSearch();
        }
    }

    private void initList() {
        jiaoCheList = new ArrayList<>();
        // The count check keeps the header from being added a second time to the same list.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        // The adapter is not created here; onResult creates it on the first non-empty page, so
        // until then the list shows only its header.
        onRefresh();
    }

    private void initListeners() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
    }

    private void startRefresh() {
        loadMode = 2;
        offset = 0;
        // post runs the Thread object's run on the UI thread, which calls the inner Runnable; no
        // new thread is started. Posting defers setRefreshing until the layout can show the
        // indicator.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();
            }
        }));
    }

    private void requestData() {
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            showEmptyView(false);
            emptyView.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);
        } else {
            // show the network error view
            netErrorLayout.setVisibility(View.VISIBLE);
            // A failed load-more has already advanced offset by 10 in onLoad. Subtracting 10 here
            // returns it to the last loaded page, and stopping the loading footer lets the user
            // retry.
            if (loadMode == 1) {
                offset -= 10;
                refreshLayout.setLoading(false);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("offset", offset + "");
        // "YES" requests WAIT_RETURN_CHECK orders and "NO" requests END orders. Any other value,
        // including null, shows a system-error toast and sends nothing.
        if("YES".equals(CarEasyApplication.modeName)){
            params.put("orderCarStatus", "WAIT_RETURN_CHECK");
        }else if("NO".equals(CarEasyApplication.modeName)){
            params.put("orderCarStatus", "END");
        }else{
            showToast(getString(R.string.system_error));
            return;
        }

        params.put("customerType", "PERSON");
        params.put("keyword", keyword);
        // The response arrives in onResult through the callback set below.
        RequestTask task = new RequestTask(getActivity(), null);
        task.setRequestMode(2);
        Log.e("gac", "Request Message");
        task.setCallback(this);
        task.execute(CarEasyApiConstants.pageReviewUrl, params);
    }

    @Override
    public void onLoad() {
        loadMode = 1;
        // Offset advances by the page size of 10, for example 0, then 10, then 20. It is rolled
        // back when a load-more fails, so the next attempt asks for the same page.
        offset += 10;
        requestData();
    }

    @Override
    public void onRefresh() {
        // Mode and offset are set before posting, so the deferred requestData always asks for the
        // first page in replace mode.
        loadMode = 2;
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
    public void onResult(Map<String, Object> resultMap, Map<String, String> allRequestParams) {
        try {
            // A response can arrive after the fragment is detached. Returning early avoids calls
            // such as getActivity and getString that need an attached fragment.
            if (!isAdded()) {
                return;
            }
            isLoading = false;
            Log.e("PersonRentJiaocarWaitVe", "resultMAP:" + resultMap);
            if (((String) resultMap.get("result")).equals("success")) {
                // The payload is read as model, then its list key, then parsed into JiaoCheBean
                // objects. A missing key or wrong type throws, and the catch below swallows it.
                String json = resultMap.get("model").toString();
                Map<String, Object> jsonMap = JsonUtils.toMap(json);
                String typeArray = jsonMap.get("list").toString();
                List<JiaoCheBean> typeList = JsonUtils.fromJson(typeArray, new TypeToken<List<JiaoCheBean>>() {
                });
                refreshLayout.setRefreshing(false);
                if (typeList == null || typeList.size() == 0) {
                    // An empty page on refresh clears the list so no rows remain. An empty
                    // load-more page only shows a no-data toast and keeps the existing rows.
                    if (loadMode == 2) {
                        jiaoCheList.clear();
                        if(adapter!=null)
                            adapter.notifyDataSetChanged();
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (loadMode == 2) {
                        jiaoCheList.clear();
                        jiaoCheList.addAll(typeList);
                    } else if (loadMode == 1) {
                        jiaoCheList.addAll(typeList);
                    }
                    if(adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }else{
                        adapter = new JiaoCheListAdapter(getActivity(), jiaoCheList, retryCallback);
                        listView.setAdapter(adapter);
                    }
                    errorShown = true;
                }
                // After merging, an empty list switches to the empty view. This covers an empty
                // refresh result.
                if (jiaoCheList == null || jiaoCheList.size() == 0)
                    showEmptyView(true);
                updateRefreshState();
            } else {
                // A failed refresh or first load swaps in the empty view and shows the server
                // message. A failed load-more keeps the rows and toasts at most once (see
                // errorShown), then rolls the offset back by one page.
                if (loadMode != 1) {
                    showEmptyView(true);
                    ToastHelper.getInstance().show(getActivity(), resultMap.get("message").toString());
                } else if (errorShown) {
                    ToastHelper.getInstance().show(getActivity(), resultMap.get("message").toString());
                    errorShown = false;
                }
                if (loadMode == 1) {
                    offset -= 10;
                }
                updateRefreshState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmptyView(boolean show) {
        // Hiding refreshLayout also removes pull-to-refresh. Retrying then goes through the empty
        // view's click listener, which calls startRefresh.
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void updateRefreshState() {
        // Stops whichever indicator the current mode started: the top spinner for a refresh or the
        // footer for a load-more.
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerFinishReceiver in onCreateView. It relies on getActivity still returning
        // the host during onDestroy.
        getActivity().unregisterReceiver(receiver);
    }

}
