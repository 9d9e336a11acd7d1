/*
 * Shows a paged, pull-to-refresh list of drivers whose status is FREE, optionally filtered by a
 * driver name typed into a search box that offers saved keywords in a dropdown. onViewCreated
 * finds the views, reads search history and user preferences, builds the adapter and then wires
 * the listeners. Search, refresh, load-more and the retry controls all lead to loadData, which
 * sends the request with the current offset. onResult replaces or appends to taskList according to
 * loadMode and switches between the list, empty and network-error views.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter.DriverStatusAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewDriverTaskDetailBean;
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

public class NewDriverFreeStatusFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    /**
     * Trimmed search text captured by search(); it is sent as driverName only when hasKeyword is
     * true.
     */
    private String keyword = "";
    private static String TAG = "NewDriverFreeStatusFragment";
    private TextView emptyText;
    /**
     * Paging offset sent with each request. Refresh, search and retry reset it to 0, and each
     * load-more adds 10.
     */
    private int offset;
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private List<NewDriverTaskDetailBean> taskList = new ArrayList<>();
    private LinearLayout emptyView;
    private LinearLayout netErrorView;
    /**
     * -1 before initStatusData runs. 2 means the response replaces the list, and 1 means it is
     * appended; finishRefresh and onResult branch on this value.
     */
    private int loadMode = -1;
    private Button retryNetButton;
    private ArrayAdapter<String> historyAdapter;
    private SharedPreferences historyPrefs;
    /**
     * Written by newInstance. Being static, every instance sees the values from the most recent
     * newInstance call.
     */
    private static String extraArg;
    /**
     * A value of 1 makes initStatusData load at once instead of waiting for setUserVisibleHint.
     */
    private static int autoRefresh = 0;
    private DriverStatusAdapter taskAdapter;
    private Button retryButton;
    /**
     * Set to true by initStatusData and cleared by the first response that reaches onResult while
     * the fragment is attached.
     */
    private boolean pendingRefresh = false; //延迟刷新标志位
    private static String NO_KEYWORD = "";
    private static String STATUS_WORKING = "WORKING";
    private static String STATUS_STANDBY = "STANDBY";
    private static String STATUS_FREE = "FREE";
    /**
     * Never reassigned in this class, so the adapter is always given false.
     */
    private static boolean showAll = false;

    private AutoCompleteTextView searchInput;
    private ImageButton clearButton;
    private Button searchButton;
    String roleType;
    String areaId;
    String isMajor;
    String isDiaodu;
    private String organId = "";
    private View headerView;
    /**
     * Set by saveSearchHistory from the trimmed box text on every search.
     */
    private boolean hasKeyword = false; //是否有查询关键字

    public NewDriverFreeStatusFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the container only supplies layout parameters.
        return inflater.inflate(R.layout.car_easy_carstatus_free, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because initStatusData and bindListeners use the views it
        // finds.
        initViews(view);
        initStatusData();
        bindListeners();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before initStatusData has set pendingRefresh, this does nothing, so an early visibility
        // callback cannot touch views that are still null.
        if (isVisibleToUser && pendingRefresh) {
            //用户可见且有数据更新时，进行刷新
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    private void initStatusData() {
        //读取搜索历史记录
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String historyWords = historyPrefs.getString("historykey", "");
        initSearchHistory(historyWords);

        // organId is sent with every driver request. If it is missing, an empty string is sent.
        SharedPreferences preferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
        roleType = preferences.getString("role_type", "");
        areaId = preferences.getString("areaid", "");
        isMajor = preferences.getString("ismajor", "");
        isDiaodu = preferences.getString("isdiaodu", "");
        organId = preferences.getString("organid", "");
        taskAdapter = new DriverStatusAdapter(getActivity(), taskList, null, showAll);
        listView.setAdapter(taskAdapter);

        // The same role check in requestDrivers picks which URL is called.
        if (CommonUtils.isUserRole()) {
            taskAdapter.setStatusFilter("user");
        } else {
            taskAdapter.setStatusFilter("rent");
        }

        // The first load replaces the list, and pendingRefresh lets setUserVisibleHint start that
        // load when the page becomes visible.
        loadMode = 2;
        pendingRefresh = true;
        if (autoRefresh == 1) {
            this.onRefresh();
        }

    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);//添加下拉刷新事件
        refreshLayout.setOnLoadListener(this);//上拉加载

        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every retry control starts over from offset 0 with whatever is in the search
                // box.
                reloadData();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        retryNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

    }

    private void reloadData() {
        // search() sets offset and loadMode again and rereads the keyword, so these assignments
        // only matter until it runs.
        loadMode = 2;
        offset = 0;
        //判断用户是否有关键字，有就按关键字搜索，否则就全部搜索
        search();
    }


    /**
     * The values go into static fields before the fragment exists, so they must be set here and
     * not through arguments.
     */
    public static NewDriverFreeStatusFragment newInstance(String arg, int isAuto) {
        //自带刷新
        extraArg = arg;
        autoRefresh = isAuto;
        return new NewDriverFreeStatusFragment();
    }

    /**
     * 初始化搜索框的自动完成列表
     */
    private void initSearchHistory(String wordStr) {
        // An empty history still splits into one empty entry, because "".split(",") gives [""].
        // Keywords are appended at the end, so only the ten newest entries are offered.
        String[] words = wordStr.split(",");
        // The adapter first covers every entry and is replaced below when there are more than ten.
        historyAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, words);
        // Only the last ten saved keywords are given to the dropdown.
        if (words.length > 10) {
            String[] newWords = new String[10];
            // With 13 entries, indices 3 to 12 are copied into the new array.
            System.arraycopy(words, words.length - 10, newWords, 0, 10);
            historyAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, newWords);
        }
        searchInput.setAdapter(historyAdapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The chosen suggestion is already in the box, so search() reads it as the
                // keyword.
                search();
            }
        });
    }

    private void initViews(View view) {
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.logInfo("mzkml", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.logInfo("mzkml", "键盘隐藏 高度" + keyboardHeight);
                // When the keyboard hides, focus leaves the search box, so the dropdown no longer
                // stays active.
                searchInput.clearFocus();
            }
        });
        emptyText = (TextView) view.findViewById(R.id.textViewshow);
        emptyText.setText(getString(R.string.nodatanowdriver));
        Drawable drawable = getResources().getDrawable(R.drawable.car_easy_empty_img_sj_normal);
        // setCompoundDrawables draws nothing unless the drawable's bounds have already been set.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        emptyText.setCompoundDrawables(null, drawable, null, null);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,
                R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        netErrorView = (LinearLayout) view.findViewById(R.id.linearLayout3);
        retryNetButton = (Button) view.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        retryButton = (Button) view.findViewById(R.id.loadagain);

        searchInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        // The clear button stays hidden until text is typed. The search button is always hidden,
        // so searches start from the IME action, a suggestion, or emptying the box.
        clearButton.setVisibility(View.GONE);
        searchButton = (Button) view.findViewById(R.id.search);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Returning true consumes only the search action, and other editor actions keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //执行搜索
                    search();

                    isSearch = true;
                }
                return isSearch;
            }
        });
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the box, by deleting or through the clear button, reloads the list without
            // a keyword.
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);

                search();
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 保存搜索历史
     */
    private void saveSearchHistory() {
        // Whatever the text, this also decides hasKeyword, which loadData reads later.
        String text = searchInput.getText().toString().trim();

        String historyStr = historyPrefs.getString("historykey", "");
        StringBuilder builder = new StringBuilder(historyStr);
        if (!TextUtils.isEmpty(text)) {
            hasKeyword = true;
            builder.append(text + ",");
            // Commas around both sides match whole entries only. With history "bob,ann,", "ann" is
            // already present and nothing is written, while "an" is saved as "bob,ann,an,". The
            // dropdown adapter is not rebuilt, so a new entry appears only the next time the view
            // is created.
            if (!("," + historyStr).contains("," + text + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString("historykey", builder.toString());
                editor.commit();
            }
        } else {
            hasKeyword = false;
        }
    }

    /**
     * 执行搜索
     */
    private void search() {
        // The list is cleared and the adapter notified at once, so old rows vanish before the new
        // request returns.
        offset = 0;
        keyword = searchInput.getText().toString().trim();
        saveSearchHistory();
        if (taskList != null) {
            taskList.clear();
        }
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
            taskAdapter.notifyDataSetInvalidated();
        }
        // The Thread only serves as a Runnable: post runs its run() on the UI thread, and no
        // thread is started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                loadMode = 2;
                refreshLayout.setRefreshing(true);
                loadData();
            }
        }));
    }


    /**
     * Hiding refreshLayout also removes pull-to-refresh, so tapping the empty view or its retry
     * button is what loads again.
     */
    private void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(!show ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    private void requestDrivers(String keyword) {
        // Without a network only the error view is shown and the indicator is stopped. No request
        // is sent, so onResponse does not run for this attempt.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            netErrorView.setVisibility(View.VISIBLE);
            finishRefresh();
            return;
        }
        showEmptyView(false);
        emptyView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);

        // Status is always FREE, and driverName is an empty string when there is no keyword.
        Map<String, String> params = new HashMap<String, String>();
        params.put("offset", offset + "");
        params.put("organId", organId);
        params.put("status", "FREE");
        params.put("driverName", keyword);
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(2);
        requestTask.setCallback(this);
        // User-role accounts use the V2 status URL; every other account uses the list URL.
        if (CommonUtils.isUserRole()) {
            requestTask.execute(CarEasyApiConstants.doDriverStatusV2Url, params);
        } else {
            requestTask.execute(CarEasyApiConstants.obtDriverStatusListUrl, params);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_clear) {
            // Setting empty text fires afterTextChanged, which hides this button and runs an
            // unfiltered search.
            searchInput.setText("");
            keyword = "";

        } else if (id == R.id.search) {
            search();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // hasKeyword, not keyword, decides here, and both were set by the last search().
        if (hasKeyword) {
            LogUtils.logDebug(TAG, "searchWithParms");
            requestDrivers(keyword);
        } else {
            LogUtils.logDebug(TAG, "search no params");
            requestDrivers(NO_KEYWORD);
        }
    }

    @Override
    public void onLoadMore() {
        loadMode = 1;
        // After a refresh, the first load-more asks for offset 10 and the second for offset 20.
        offset = offset + 10;
        loadData();
    }

    @Override
    public void onRefresh() {
        // Unlike search(), this keeps the current list until the response replaces it.
        loadMode = 2;
        offset = 0;

        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

                loadData();

            }
        }));
    }

    private void finishRefresh() {
        // Only the indicator belonging to the current mode is stopped. While loadMode is still -1,
        // neither is touched.
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onResult(Map<String, Object> apiResult, Map<String, String> headers) {
        // A response can arrive after the fragment is detached. Skipping it avoids getActivity and
        // getString calls that need an attached fragment.
        if (isAdded()) {
            pendingRefresh = false; //设置标志位已刷新
            String result = (String) apiResult.get("result");
            if (!TextUtils.isEmpty(result)) {

                if (result.equals("success")) {
                    // Drivers are read from model.driverInfoVOList in the response.
                    Map<String, Object> model = JsonUtils.toJsonMap(apiResult.get("model").toString());
                    List<NewDriverTaskDetailBean> drivers = JsonUtils.fromJson(model.get("driverInfoVOList").toString(), new TypeToken<List<NewDriverTaskDetailBean>>() {
                    });
                    // An empty page clears the list on refresh. On load-more the list is kept and
                    // a no-data toast is shown.
                    if (drivers == null || drivers.size() == 0) {
                        if (loadMode == 2) {//刷新
                            //清空数据
                            LogUtils.logDebug(TAG, "refresh clear");
                            taskList.clear();
                        } else {
                            LogUtils.logDebug(TAG, "onload no data");
                            showToast(getString(R.string.no_data));
                        }
                    } else {
                        if (loadMode == 2) {
                            taskList.clear();
                            taskList.addAll(drivers);
                        } else if (loadMode == 1) {
                            taskList.addAll(drivers);
                        }
                        //加载成功
                        taskAdapter.notifyDataSetChanged();
                    }

                    // Whatever the mode, an empty list after this update switches to the empty
                    // view.
                    if (taskList == null || taskList.size() == 0) {
                        showEmptyView(true);
                    }
                    finishRefresh();
                } else {
                    // A failed load-more keeps the current list visible. A failed refresh shows
                    // the server's message and the empty view.
                    if (loadMode == 1) {
                        CommonUtils.showToast(getActivity(), getString(R.string.nomorecars));
                        finishRefresh();
                        showEmptyView(false);
                    } else {
                        String msg = apiResult.get("message").toString();
                        CommonUtils.showToast(getActivity(), msg);
                        finishRefresh();
                        showEmptyView(true);
                    }
                }
            } else {
                // A missing result is treated as a system error and the empty view is shown.
                CommonUtils.showToast(getActivity(), getString(R.string.system_error));
                finishRefresh();
                showEmptyView(true);
            }
        }
    }
}
