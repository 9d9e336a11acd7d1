/*
 * Shows a server-side list filtered by status WASTE and customer type GOV_COM, with keyword
 * search, saved search history, and a three-state sort on confirm end time. Pull-to-refresh,
 * search, sort clicks, clearing the query and matching broadcasts all go through onRefresh, which
 * resets offset to 0 and calls getContentList. Loading more adds 10 to offset instead. The
 * response arrives in onResult, which replaces or appends to the shared list according to
 * REFRESH_STATUS, so that field must be set before each request. The broadcast receiver is
 * registered in onCreateView and unregistered in onDestroy.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaoCheCheckAdapter4;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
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

public class RentJiaocarWasteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    // 刷新状态（1: 加载更多, 2: 刷新）
    private int REFRESH_STATUS = -1;
    // 是否是第一次刷新
    private boolean isFisrtLoad = false;
    private View headerView;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkView;
    private Button loadagain;
    private Button loadagainnet;
    /**
     * Sent as the paging parameter. It resets to 0 on refresh and search and grows by 10 on load
     * more. A failed or offline load-more moves it back by 10, for example 10 to 20 and back to
     * 10, so the same page is requested again.
     */
    private int offset;
    /**
     * The adapter is built with this same list object, so rows change by mutating it and then
     * notifying the adapter.
     */
    private List<JiaoCheBean> list;
    private JiaoCheCheckAdapter4 adapter;
    private JiaocheActionReceiver receiver;
    private AutoCompleteTextView query;
    private ImageButton search_clear;
    /**
     * Limits the error message on failed load-more attempts to one. It is reset only by a later
     * non-empty page.
     */
    private boolean can = true; //是否能生成新的结果 不同的延时，
    private SharedPreferences history;
    /**
     * Sent as the keyword filter on every request, including load-more. It is set by search and
     * reset to "" when the query text is cleared.
     */
    private String keyword = "";

    private LinearLayout ll_filter;
    private LinearLayout rank_use_time_ll;
    private ImageView rank_use_time_image;

    /**
     * These are compile-time constants, which is what lets transformRankRuleArrow use them as
     * switch case labels. Their values are sent as confirmEndTimeSort.
     */
    private final String DEFAULT_SORT = "";
    private final String CONFIRM_END_TIME_ASCEND = "ASC";
    private final String CONFIRM_END_TIME_DESCEND = "DESC";

    private String confirm_end_time = "";
    /**
     * Starts at -1 so the first sort click makes it 0, which selects ascending.
     */
    private int sort_index = -1;
    /**
     * True from search until a response or the offline path. While true, onLoadMore does nothing,
     * so a stale page cannot be appended to a fresh search.
     */
    private boolean isSearching = false;

    @SuppressWarnings("WeakerAccess")
    public RentJiaocarWasteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_jiaoche_fragment_waitshenhe, container, false);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.zkml.careasyapp.jiaochefinish");
        mFilter.addAction("com.zkml.careasyapp.deletehaipaichecarfinish");
        mFilter.addAction("com.zkml.careasyapp.feidanfinish");
        // The null check keeps the receiver from being registered twice if onCreateView runs again
        // for the same instance.
        if (receiver == null) {
            receiver = new JiaocheActionReceiver();
            getActivity().registerReceiver(receiver, mFilter);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, because initCache sets the suggestion adapter on query.
        findViews(view);

        initCache();

        initPageData();
        setListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This makes the first load happen when the page is first shown in its pager rather than
        // at creation.
        if (isVisibleToUser && isFisrtLoad) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initCache() {
        // History is kept as a single comma-separated string under "historykey". New terms are
        // appended by addCache.
        history = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String historyinit = history.getString("historykey", "");
        initAutoComplete(historyinit);
    }

    private void initAutoComplete(String history) {
        String[] ss = history.split(",");
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, ss);
        // Only the ten newest entries are offered, because new entries are appended at the end of
        // the stored string.
        if (ss.length > 10) {
            // Example: with 14 stored entries, indices 4 to 13 are copied into the 10-slot array.
            String[] newSS = new String[10];
            System.arraycopy(ss, ss.length - 10, newSS, 0, 10);
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, newSS);
        }
        query.setAdapter(adapter);
        query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The dropdown has already put the chosen entry into the field, so search reads it
                // from there.
                search();
            }
        });
    }

    private void search() {
        // Storing the keyword in the field keeps later refreshes and load-mores filtered by it.
        keyword = query.getText().toString().trim();

        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            offset = 0;
            isSearching = true;
            addCache();
            // Old rows are cleared and the adapter notified before the request, so results from
            // the previous filter disappear at once.
            if (list != null) {
                list.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }
            onRefresh();
        }
    }

    private void addCache() {
        String term = query.getText().toString().trim();
        String olds = history.getString("historykey", "");
        // Example: stored "a,b," and term "b" gives ",a,b," which contains ",b,", so nothing is
        // written. The appended builder is simply dropped.
        StringBuilder sb = new StringBuilder(olds);
        if (!TextUtils.isEmpty(term)) {
            sb.append(term).append(",");
            // Matching uses whole entries. A term that is a suffix of an earlier term (for
            // example "12" after "112") is therefore saved.
            if (!("," + olds).contains("," + term + ",")) {
                SharedPreferences.Editor ed = history.edit();
                ed.putString("historykey", sb.toString());
                ed.apply();
            }
        }
    }

    private void findViews(View view) {
        KeyboardUtils.setListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.log("kbdlog", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.log("kbdlog", "键盘隐藏 高度" + keyboardHeight);
                // Hiding the keyboard removes focus from the query field.
                query.clearFocus();
            }
        });

        // Setting this here lets setUserVisibleHint trigger the first load.
        isFisrtLoad = true;

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        // 设置圆圈的颜色
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);

        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        noNetworkView = (LinearLayout) view.findViewById(R.id.linearLayout3);
        loadagainnet = (Button) view.findViewById(R.id.loadagainnet);

        // The header is inflated without a parent. initPageData adds it only when the list has no
        // header yet.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        loadagain = (Button) view.findViewById(R.id.loadagain);

        //加入搜索
        query = (AutoCompleteTextView) view.findViewById(R.id.query);
        query.setHint(R.string.hint_input_key_ddsy);
        search_clear = (ImageButton) view.findViewById(R.id.search_clear);
        Button search = (Button) view.findViewById(R.id.search);
        //增加用车时间的排序
        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        rank_use_time_ll = (LinearLayout) view.findViewById(R.id.rank_use_time_ll);
        rank_use_time_image = (ImageView) view.findViewById(R.id.rank_use_time_image);

        ll_filter.setVisibility(View.VISIBLE);
        rank_use_time_ll.setVisibility(View.VISIBLE);

        rank_use_time_ll.setOnClickListener(this);
        search_clear.setOnClickListener(this);
        search.setOnClickListener(this);
        search.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The button is hidden, so search starts from the keyboard search action or a suggestion
        // click.
        search.setVisibility(View.GONE);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an empty field reloads, dropping the filter. Typing non-empty text does
                // nothing until a search is submitted.
                if (TextUtils.isEmpty(editable.toString())) {
                    keyword = "";
                    onRefresh();
                }
            }
        });
//  监听软键盘中的搜索
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true consumes the keyboard search action. Any other action is left to
                // default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_clear) {
            // Emptying the field fires afterTextChanged, which clears the keyword and refreshes.
            query.setText("");
        } else if (id == R.id.search) {
            search();
        } else if (id == R.id.rank_use_time_ll) {
            // Each click advances the cycle ascending, default, descending, then back to
            // ascending. The arrow icon is updated later in transformRankRuleArrow, after a
            // successful response.
            sort_index++;
            changeRankRuleImage();
            onRefresh();
        }
    }

    /**
     * 根据sort_index设置排序规则
     */
    private void changeRankRuleImage() {
        // Example: sort_index 4 gives 4 % 3 = 1, which selects the default (empty) sort.
        switch (sort_index % 3) {
            case 0:
                confirm_end_time = CONFIRM_END_TIME_ASCEND;
                break;
            case 1:
                confirm_end_time = DEFAULT_SORT;
                break;
            case 2:
                confirm_end_time = CONFIRM_END_TIME_DESCEND;
                break;
            default:
                confirm_end_time = DEFAULT_SORT;
                break;
        }
    }

    /**
     * 根据排序规则更改箭头方向
     */
    private void transformRankRuleArrow() {
        // The icon follows confirm_end_time. It is called only after a successful response, so the
        // arrow changes once the sorted data has arrived.
        switch (confirm_end_time) {
            case CONFIRM_END_TIME_ASCEND:
                rank_use_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case DEFAULT_SORT:
                rank_use_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case CONFIRM_END_TIME_DESCEND:
                rank_use_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                rank_use_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }
    }

    private void initPageData() {
        // A fresh list is created here. The adapter is created only by the first non-empty
        // response in onResult.
        list = new ArrayList<JiaoCheBean>();
        if (listView.getHeaderViewsCount() == 0)
            listView.addHeaderView(headerView);
        Log.e("gac", "initData");
    }

    private void setListener() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The no-network view, the empty view and the reload button all run a full reload from
        // offset 0.
        noNetworkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSetting();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSetting();
            }
        });
        loadagainnet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showSetting();
            }
        });
    }

    /**
     * Does the same as onRefresh but does not clear the footer loading state.
     */
    private void showSetting() {
        REFRESH_STATUS = 2;
        offset = 0;
        // 由于本身使用的是SwipeRefreshLayout，这个需要设定setRefreshing为true才显示刷新进度条
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // 刷新的时候请求网络数据
                getContentList();
            }

        }));
    }

    private void getContentList() {
        // When online, both placeholders are hidden before the request so the list shows while
        // loading.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            showEmptyView(false);
            emptyView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);

            Map<String, String> map = new HashMap<>();
            map.put("offset", offset + "");
            map.put("orderCarStatus", "WASTE");
            map.put("customerType", "GOV_COM");
            map.put("keyword", keyword);
            // An empty string here means no sort on confirm end time.
            map.put("confirmEndTimeSort", confirm_end_time);

            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            Log.e("gac", "Request Message");
            task.setCallback(RentJiaocarWasteFragment.this);
            // The response is delivered to onResult through the callback set above.
            task.execute(CarEasyApiConstants.pageReviewUrl, map);

        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            // Only load-more moved offset forward, so only load-more needs it moved back.
            if (REFRESH_STATUS == 1) {
                offset = offset - 10;
            }
            isSearching = false;
            stopRefreshing();
        }

    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while a search is waiting for its first response.
        if (!isSearching) {
            REFRESH_STATUS = 1;
            offset = offset + 10;
            getContentList();
        }

    }

    @Override
    public void onRefresh() {
        REFRESH_STATUS = 2;
        offset = 0;
        // 由于本身使用的是SwipeRefreshLayout，这个需要设定setRefreshing为true才显示刷新进度条
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // Clearing the footer loading state lets a refresh take over from a pending
                // load-more indicator.
                refreshLayout.setLoading(false);
                getContentList();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> regetcookmap) {

        try {
            // The response can arrive after the fragment has been detached. In that case no view
            // or resource is touched.
            if (isAdded()) {
                isFisrtLoad = false;
                isSearching = false;
                Log.e("RentJiaocarWasteFragmen", "resultMAP:" + resultMap);
                if (((String) resultMap.get("result")).equals("success")) {
                    // The model is parsed as JSON to get the row list and scopeMap. scopeMap
                    // reaches the adapter only when the adapter is first created.
                    Map<String, Object> stringObjectMap = JsonUtils.jsonToMap(resultMap.get("model").toString());
                    String jsonstring = stringObjectMap.get("list").toString();
                    String scopeMap = (String) stringObjectMap.get("scopeMap");

                    List<JiaoCheBean> thisList = JsonUtils.fromJson(jsonstring, new TypeToken<List<JiaoCheBean>>() {
                    });
                    refreshLayout.setRefreshing(false);
                    if (thisList != null && thisList.size() != 0) {
                        // A refresh replaces all rows, while a load-more appends the new page
                        // after the existing ones.
                        if (REFRESH_STATUS == 2) {
                            list.clear();
                            list.addAll(thisList);
                        } else if (REFRESH_STATUS == 1) {
                            list.addAll(thisList);
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // Created on the first non-empty response. Later responses only notify
                            // it, since it shares list.
                            adapter = new JiaoCheCheckAdapter4(getActivity(), list, scopeMap);
                            listView.setAdapter(adapter);
                        }

                        can = true;
                    } else if (REFRESH_STATUS == 2) {
                        list.clear();
                    } else {
                        showToast(getString(R.string.no_data));
                    }

                    // An empty list switches to the placeholder, which also hides the refresh
                    // layout.
                    if (list == null || list.size() == 0) {
                        showEmptyView(true);
                    }
                    stopRefreshing();
                    transformRankRuleArrow();
                } else {
                    // On a failed refresh, the placeholder and server message are shown. On a
                    // failed load-more, offset is rolled back and the message is shown only once
                    // while can stays false.
                    if (REFRESH_STATUS != 1) {
                        showEmptyView(true);
                        CommonUtils.showMessage(getActivity(), resultMap.get("message").toString());
                    } else {
                        offset = offset - 10;
                        if (can) {
                            CommonUtils.showMessage(getActivity(), resultMap.get("message").toString());
                            can = false;
                        }
                    }
                    stopRefreshing();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            showToast(getString(R.string.system_error));
            stopRefreshing();
        }
    }

    /**
     * 显示空的占位布局或者正常的显示列表布局
     */
    private void showEmptyView(boolean empty) {
        // The placeholder and the list are shown in opposite states.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(!empty ? View.VISIBLE : View.GONE);
    }


    private void stopRefreshing() {
        // 曾经执行过开始刷新，就必须执行刷新完成，否则进度条不会消失
        if (REFRESH_STATUS == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (REFRESH_STATUS == 1) {
            refreshLayout.setLoading(false);
        }

    }


    /**
     * Reacts to the same three actions that the filter in onCreateView registers. Each one
     * triggers a full reload from offset 0.
     */
    private class JiaocheActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zkml.careasyapp.jiaochefinish") || action.equals("com.zkml.careasyapp.deletehaipaichecarfinish") || action.equals("com.zkml.careasyapp.feidanfinish")) {
                onRefresh();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, on the same activity.
        getActivity().unregisterReceiver(receiver);
    }

}
