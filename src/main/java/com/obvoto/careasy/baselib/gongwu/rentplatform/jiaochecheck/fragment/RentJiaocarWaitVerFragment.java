/*
 * Shows a paged list of JiaoCheBean rows fetched from the review-page endpoint, with
 * pull-to-refresh, load-more, keyword search with saved history and a three-state end-time sort.
 * Every request goes through loadData, which builds its parameters from the shared fields offset,
 * keyword and endTimeSort and names this fragment as the callback. onResult then replaces or
 * appends rows depending on requestMode. onRefresh and refreshData restart from offset 0 and
 * onLoadMore moves offset on by 10. A broadcast receiver and the adapter's action callback can
 * also trigger reloads; the receiver is registered in onCreateView and unregistered in onDestroy.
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
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.ActionCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter.JiaoCheCheckAdapter3;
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

/**
 * The fragment is its own swipe-refresh, load-more, click and request-result listener, so all of
 * those events work on the same fields and methods below.
 */
public class RentJiaocarWaitVerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private View headerView;
    private Button reloadButton;
    /**
     * Row offset of the page to request: 0 is the first page and each load-more step adds 10, so
     * the third page is requested with offset 20. A load-more that fails or finds no network
     * subtracts the 10 again.
     */
    private int offset;
    /**
     * The adapter is built over this list; refreshes clear and refill it in place and load-mores
     * append to it.
     */
    private List<JiaoCheBean> jiaoCheList;
    private JiaoCheCheckAdapter3 adapter;
    private RentJiaocarWaitVerFragment.FinishReceiver finishReceiver;

    private AutoCompleteTextView queryEditText;
    private ImageButton search_clear;
    private SharedPreferences spfs;
    /**
     * 2 means the current request replaces the list from offset 0, 1 means it appends the next
     * page, and -1 holds only until the first request. The failure paths in loadData and onResult
     * branch on this value, so it must be set before loadData runs.
     */
    private int requestMode = -1;
    private LinearLayout netWorkError;
    private Button netWorkReloadButton;
    private LinearLayout ll_filter;
    private LinearLayout rankApplyTimeLl;
    private ImageView rankApplyTimeImage;

    /**
     * Passed to the adapter when it is created; when the adapter reports an action, the list
     * reloads from the first page.
     */
    private ActionCallback actionCallback = new ActionCallback() {
        @Override
        public void onAction() {
            refreshData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_jiaoche_fragment_waitshenhe, container, false);

        IntentFilter filter = new IntentFilter();
        // FinishReceiver reloads the list on any of these three actions.
        filter.addAction("com.zkml.careasyapp.jiaochefinish");
        filter.addAction("com.zkml.careasyapp.deletehaipaichecarfinish");
        filter.addAction("com.zkml.careasyapp.feidanfinish");
        // If the view is recreated while this fragment instance lives on, the earlier receiver is
        // removed first, so only one stays registered.
        if (finishReceiver != null) {
            getActivity().unregisterReceiver(finishReceiver);
        }
        finishReceiver = new RentJiaocarWaitVerFragment.FinishReceiver();
        getActivity().registerReceiver(finishReceiver, filter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

        // Keywords are stored as one comma-separated string under a single key, each entry
        // followed by a comma.
        spfs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);

        String historys = spfs.getString("historykey", "");
        // String.split drops trailing empty strings, so "a,b," gives two entries; with no history
        // the stored "" splits into one empty entry.
        final String[] history = historys.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, history);
        // Only the last 10 entries go into the dropdown. Entries are appended, so these are the
        // newest saved keywords.
        if (history.length > 10) {
            String[] dest = new String[10];
            System.arraycopy(history, history.length - 10, dest, 0, 10);
            adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, dest);
        }
        queryEditText.setAdapter(adapter);
        queryEditText
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Picking a suggestion fills the text box, and then the same search
                        // sequence as the keyboard search action runs.
                        keyword = queryEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(keyword)) {
                            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
                            return;
                        }
                        // Clearing the list and notifying the adapter empties the screen at once,
                        // and onRefresh then requests offset 0 with the new keyword. isSearching
                        // blocks load-more until onResult arrives.
                        offset = 0;
                        isSearching = true;
                        doSaveSearchHiostory();
                        if (jiaoCheList != null) {
                            jiaoCheList.clear();
                        }
                        if (RentJiaocarWaitVerFragment.this.adapter != null) {
                            RentJiaocarWaitVerFragment.this.adapter.notifyDataSetChanged();
                            RentJiaocarWaitVerFragment.this.adapter.notifyDataSetInvalidated();
                        }
                        onRefresh();
                    }
                });

        initListData();
        bindListeners();

    }


    /**
     * Appends the current keyword to the stored history if it is not already present. The check
     * matches whole entries, so "ab" is still saved when "cab," is stored. Empty
     * keywords are never saved.
     */
    private void doSaveSearchHiostory() {

        final String key = queryEditText.getText().toString().trim();
        String history = spfs.getString("historykey", "");
        StringBuilder sb = new StringBuilder(history);
        if (!TextUtils.isEmpty(key)) {

            sb.append(key).append(",");
            // 不存在就进行保存
            if (!("," + history).contains("," + key + ",")) {
                SharedPreferences.Editor editor = spfs.edit();
                // 用putString的方法保存数据
                editor.putString("historykey", sb.toString());
                editor.apply();
            }
        }
    }

    private void initViews(View view) {
        // When the soft keyboard hides, the search box loses focus.
        KeyboardUtils.registerKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                LogUtils.debug("mzkml", "键盘显示 高度" + height);

            }

            @Override
            public void onKeyboardHide(int height) {
                LogUtils.debug("mzkml", "键盘隐藏 高度" + height);
                queryEditText.clearFocus();
            }
        });
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);

        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        netWorkError = (LinearLayout) view.findViewById(R.id.linearLayout3);
        netWorkReloadButton = (Button) view.findViewById(R.id.loadagainnet);
        // Inflated once per view and added to the list in initListData.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);
        queryEditText = (AutoCompleteTextView) view.findViewById(R.id.query);
        queryEditText.setHint(R.string.hint_input_key_ddsy);
        search_clear = (ImageButton) view.findViewById(R.id.search_clear);
        Button mSearch = (Button) view.findViewById(R.id.search);
        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        rankApplyTimeLl = (LinearLayout) view.findViewById(R.id.rank_apply_time_ll);
        rankApplyTimeImage = (ImageView) view.findViewById(R.id.rank_apply_time_image);
        ll_filter.setVisibility(View.VISIBLE);
        rankApplyTimeLl.setVisibility(View.VISIBLE);
        rankApplyTimeLl.setOnClickListener(this);
        search_clear.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mSearch.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The search button is hidden, so searches start from the keyboard search action or from a
        // history suggestion; onClick still handles its id.
        mSearch.setVisibility(View.GONE);

        queryEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires when the clear button empties the text. No history is saved on
                // this path, and isSearching is left as it is.
                if (TextUtils.isEmpty(s.toString())) {//搜索框没有内容的时候，查询所有

                    keyword = "";
                    onRefresh();

                }
            }
        });

        /* 键盘事件监听*/
        queryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false and get the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = queryEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
                        return true;
                    }
                    offset = 0;
                    isSearching = true;
                    doSaveSearchHiostory();
                    if (jiaoCheList != null) {
                        jiaoCheList.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetInvalidated();
                    }
                    onRefresh();

                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Sent as the keyword parameter on every request; "" is sent when there is no filter.
     */
    private String keyword = "";

    /**
     * These are the values sent as endTimeSort; SORT_NONE sends an empty string.
     */
    private final String SORT_NONE = "";
    private final String SORT_ASC = "ASC";
    private final String SORT_DESC = "DESC";

    // 当前的排序值
    private String endTimeSort = SORT_NONE;
    private int pendingSortState = -1; // 排序按钮的点击次数，对3取余决定排序方式
    /**
     * True from the start of a search until its result arrives; during that time onLoadMore sends
     * no next-page request.
     */
    private boolean isSearching = false;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_clear) {
            // Setting empty text fires afterTextChanged, which clears keyword and reloads.
            queryEditText.setText("");
        } else if (i == R.id.search) {
            keyword = queryEditText.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
                return;
            }
            offset = 0;
            isSearching = true;
            doSaveSearchHiostory();
            if (jiaoCheList != null) {
                jiaoCheList.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }
            onRefresh();
        } else if (i == R.id.rank_apply_time_ll) {
            // pendingSortState starts at -1, so the first click gives 0 and ascending, the second
            // no sort, the third descending and the fourth ascending again. The icon changes only
            // later, in onResult on success.
            pendingSortState++;
            updateSortOrder();
            onRefresh();
        }

    }

    // 按点击次数循环切换：升序、不排序、降序
    private void updateSortOrder() {
        // Only called after an increment from -1, so the remainder is 0, 1 or 2 on this path and
        // default is not reached.
        switch (pendingSortState % 3) {
            case 0:
                endTimeSort = SORT_ASC;
                break;
            case 1:
                endTimeSort = SORT_NONE;
                break;
            case 2:
                endTimeSort = SORT_DESC;
                break;
            default:
                endTimeSort = SORT_NONE;
                break;
        }
    }

    // 排序图标
    private void updateRankTexts() {
        // Called only after a successful result, so the icon shows the order the displayed rows
        // were requested with.
        switch (endTimeSort) {
            case SORT_ASC:
                rankApplyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_up);
                break;
            case SORT_NONE:
                rankApplyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
            case SORT_DESC:
                rankApplyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankApplyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
        }
    }

    private void initListData() {
        isInitialLoading = true;
        CommonUtils.clearCache(getActivity(), "user_info_car");// 清除车辆缓存
        jiaoCheList = new ArrayList<JiaoCheBean>();
        // Adds the header only once, even if initListData runs again on this list view.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        Log.e("gac", "initData");

        requestMode = 2;
        onRefresh();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        netWorkError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        netWorkReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    /**
     * Works like onRefresh but leaves the load-more indicator as it is. It is used by the retry
     * views, the empty view and the adapter callback.
     */
    private void refreshData() {
        requestMode = 2;
        offset = 0;
        // The Thread is only used as a Runnable: post queues its run method on the UI thread, so
        // no new thread starts and setRefreshing and loadData run there.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        }));
    }

    private boolean isInitialLoading = false;

    private void loadData() {

        // Offline, the error view is shown, and a load-more gives back its 10 rows of offset so
        // the next attempt asks for the same page.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            netWorkError.setVisibility(View.VISIBLE);
            if (requestMode == 1) {
                offset -= 10;
            }
            stopRefreshing();

        } else {
            // Online, the empty and error views are hidden and the list and refresh layout are
            // shown again before the request goes out.
            setEmptyVisible(false);
            emptyView.setVisibility(View.GONE);
            netWorkError.setVisibility(View.GONE);
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("offset", offset + "");

            // The application-wide mode picks the status filter; any other mode shows a
            // system-error toast and sends nothing.
            if ("YES".equals(CarEasyApplication.modeName)) {
                paramsMap.put("orderCarStatus", "WAIT_RETURN_CHECK");
            } else if ("NO".equals(CarEasyApplication.modeName)) {
                paramsMap.put("orderCarStatus", "END");
            } else {
                showToast(getString(R.string.system_error));
                return;
            }
            paramsMap.put("keyword", keyword);
            paramsMap.put("customerType", "GOV_COM");
            paramsMap.put("endTimeSort", endTimeSort);


            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestType(2);
            Log.e("gac", "Request Message");
            task.setCallback(RentJiaocarWaitVerFragment.this);
            // The response comes back through onResult together with this paramsMap, whose offset
            // lets onResult spot replies to earlier requests.
            task.execute(CarEasyApiConstants.pageReviewUrl, paramsMap);
        }

    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while a search is pending.
        if (isSearching) {
            return;
        }
        requestMode = 1;
        // Example: after a refresh at offset 0, the first load-more asks for offset 10 and the
        // next for 20.
        offset += 10;
        loadData();
    }

    @Override
    public void onRefresh() {
        requestMode = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                // Any load-more indicator is ended too, since the list is about to be replaced.
                refreshLayout.setLoading(false);
                loadData();
            }
        }));
    }

    /**
     * 注册广播的接受者
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // 注册接受器的广播对应如果接受者收到广播后就进行页面的刷新
            if (action.equals("com.zkml.careasyapp.jiaochefinish") || action.equals("com.zkml.careasyapp.deletehaipaichecarfinish") || action.equals("com.zkml.careasyapp.feidanfinish")) {
                onRefresh();
            }

        }

    }

    /**
     * A failing load-more shows its error toast once; later failures stay silent until a page
     * loads successfully.
     */
    private boolean shouldShowError = true;

    @Override
    public void onResult(Map<String, Object> resultMap,
                             Map<String, String> paramsMap) {
        try {
            if (isAdded()) {
                // A replace request is in progress, so a reply whose sent offset is not "0"
                // belongs to an earlier load-more and is dropped without touching the list or
                // indicators. Example: a load-more sends offset 10, the user pulls to refresh, and
                // the offset-10 reply that arrives afterwards is ignored.
                if (requestMode == 2 && !"0".equals(paramsMap.get("offset"))) {
                    return;
                }
                isInitialLoading = false;
                isSearching = false;
                Log.e("RentJiaocarWaitVerFragm", "resultMAP:" + resultMap);
                // A missing result, message or model throws, and the catch below turns that into a
                // system-error toast.
                String result = (String) resultMap.get("result");
                if (!result.equals("success")) {
                    // A failed refresh shows the empty view; a failed load-more keeps the rows and
                    // gives back its offset step.
                    if (requestMode != 1) {
                        setEmptyVisible(true);
                        CommonUtils.showToast(getActivity(), resultMap.get("message").toString());
                    } else {
                        if (shouldShowError) {
                            CommonUtils.showToast(getActivity(), resultMap.get("message").toString());
                            shouldShowError = false;
                        }
                        offset -= 10;
                    }
                    // 停止刷新
                    stopRefreshing();
                } else {

                    // The model holds the page under "list" and a "scopeMap" string, which is only
                    // passed to the adapter when it is first created.
                    Map<String, Object> parsedModel = JsonUtils.parseMap(resultMap.get("model").toString());

                    String listJson = parsedModel.get("list").toString();
                    String scopeJson = (String) parsedModel.get("scopeMap");
                    List<JiaoCheBean> list = JsonUtils.parseList(listJson,
                            new TypeToken<List<JiaoCheBean>>() {
                            });

                    refreshLayout.setRefreshing(false);
                    // A non-empty page replaces the rows on refresh or is appended on load-more;
                    // the first successful page creates the adapter over jiaoCheList.
                    if (list != null && list.size() != 0) {
                        if (requestMode == 2) {
                            jiaoCheList.clear();
                            jiaoCheList.addAll(list);
                        } else if (requestMode == 1) {
                            jiaoCheList.addAll(list);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {

                            adapter = new JiaoCheCheckAdapter3(getActivity(), jiaoCheList, actionCallback, scopeJson);
                            listView.setAdapter(adapter);

                        }
                        shouldShowError = true;
                    } else {// 没有更多数据了
                        // An empty reply on refresh clears the list; on load-more it only shows
                        // the no-data toast.
                        if (requestMode == 2) {
                            jiaoCheList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(getString(R.string.no_data));
                        }

                    }

                    // Whenever no rows remain, the empty view takes the place of the list, and
                    // clicking it reloads.
                    if (jiaoCheList == null || jiaoCheList.size() == 0) {
                        setEmptyVisible(true);
                    }
                    stopRefreshing();
                    updateRankTexts();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }

    }

    /**
     * The refresh layout is hidden along with the list, so pull-to-refresh is unavailable while
     * the empty view shows, and retries go through the empty view's click.
     */
    private void setEmptyVisible(boolean emptyVisible) {
        emptyView.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
        listView.setVisibility(emptyVisible ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(emptyVisible ? View.GONE : View.VISIBLE);
    }


    /**
     * Stops only the indicator that matches the current mode: the spinner for a refresh, the
     * loading state for a load-more.
     */
    private void stopRefreshing() {
        if (requestMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (requestMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播
        getActivity().unregisterReceiver(finishReceiver);
    }

}
