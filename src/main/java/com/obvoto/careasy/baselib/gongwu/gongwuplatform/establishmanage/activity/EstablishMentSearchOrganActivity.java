/*
 * Lets the user search organizations by name and hands the chosen one back to the calling screen.
 * The launching Intent supplies an area id and an optional earlier query. A real query is filled
 * into the search box and searched at once. Each search, refresh or reload clears the list, shows
 * the spinner and sends one request, whose reply arrives in onResult. There the parsed organList
 * replaces or extends the shown rows. Tapping a row finishes with result code 10 and the extras
 * organId, organName and searchContent; the back button finishes with the same code and keys.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter.SuperviseOrganAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.SuperviseOrganBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加定编搜索单位
 */

public class EstablishMentSearchOrganActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,  View.OnClickListener, RequestTask.RequestCallback{

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private View headerView;
    private LinearLayout emptyView;
    private LinearLayout networkErrorView;
    private Button reloadButton;
    private AutoCompleteTextView queryEditor;
    private Button btnSearch;
    private ImageButton ibClear;

    /**
     * These are read from the launching Intent. areaId goes into every request. searchContent is
     * the starting query and is overwritten with the box text when a row is tapped.
     */
    private String organType;
    private String areaId;
    private String searchContent;

    private SuperviseOrganAdapter adapter;
    /**
     * Rows currently shown: replaced whole by a refresh result, appended to when loadMode is 1,
     * and indexed by list position minus one in the row click handler.
     */
    private List<SuperviseOrganBean> organs;
    //选中单位的id
    private String selectedOrganId;
    private String selectedOrganName;

    // 0、2：刷新，1：加载更多
    private int loadMode = -1;
    // 分页的页码
    private int pageIndex = 0;

    // 是否加载失败了
    private boolean loadFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_establishment_searchorgan);

        // 初始化actionbar
        initActionBar();
        // readIntent must run before initViews and initListeners, because both read searchContent
        // to prefill the box and to start the first search.
        readIntent();
        // 初始化组件
        initViews();
        // 初始化监听器
        initListeners();
    }

    // 初始化intent
    private void readIntent() {
        Intent intent = getIntent();
        organType=intent.getStringExtra("organ_type");
        areaId=intent.getStringExtra("areaId");
        searchContent=intent.getStringExtra("searchContent");
    }

    // 初始化组件
    private void initViews() {
        queryEditor = (AutoCompleteTextView) findViewById(R.id.query);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        // 设置刷新时动画的颜色
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) findViewById(R.id.elv_check);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        networkErrorView = (LinearLayout) findViewById(R.id.linearLayout3);
        reloadButton = (Button)findViewById(R.id.loadagainnet);
        queryEditor = (AutoCompleteTextView) findViewById(R.id.query);
        headerView = getLayoutInflater().inflate(R.layout.header, null);
        queryEditor.setHint(R.string.establishment_alerthint);
        btnSearch = (Button) findViewById(R.id.search);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setOnClickListener(this);
        ibClear = (ImageButton) findViewById(R.id.search_clear);
        ibClear.setOnClickListener(this);

        // Keeps the clear button visible only while the box holds text; it is attached before the
        // box is prefilled below, so a restored query also shows the button.
        queryEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    // 有文字
                    ibClear.setVisibility(View.VISIBLE);
                } else {
                    // 没文字
                    ibClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //列表子条目的点击事件，position减去头部视图
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The header added in onResult sits at position 0 and cannot be selected, so
                // position 1 maps to organs index 0.
                selectedOrganId=organs.get(position - 1).getData();
                selectedOrganName=organs.get(position-1).getValue();
                // The box text, not the original extra, is returned as searchContent, so the
                // caller receives the last query typed.
                searchContent=queryEditor.getText().toString();
                intent.putExtra("organId",selectedOrganId);
                intent.putExtra("organName",selectedOrganName);
                intent.putExtra("searchContent",searchContent);
                setResult(10,intent);
                finish();
            }
        });

        // The literal text "null" is treated like an absent extra, so the box starts blank and no
        // search is made.
        if (!TextUtils.isEmpty(searchContent) && !"null".equals(searchContent)) {
            queryEditor.setText(searchContent);
        } else {
            queryEditor.setText("");
        }
    }

    // 初始化监听器
    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setLoading(false);

        // The network error view, the empty view and the retry button all re-run the search with
        // the box's current text.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // 如果有文字，就进行搜索刷新
        if (!TextUtils.isEmpty(searchContent) && !"null".equals(searchContent)) {
            // The first search runs only when a real query was passed in; otherwise the list stays
            // empty until the user searches.
            searchOrgans(searchContent);
        }
    }

    // 初始化ActionBar
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.establishment_searchorgan);
            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);

            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);

            // selectedOrganId and selectedOrganName are assigned only by the row click, which
            // finishes the activity itself, so this path returns them as null along with the
            // searchContent read from the Intent.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("organId",selectedOrganId);
                    intent.putExtra("organName",selectedOrganName);
                    intent.putExtra("searchContent",searchContent);
                    setResult(10,intent);
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    // 重新加载
    private void reload() {
        Log.i("UseCarWaitVerFragment", "loadAgain: ");
        loadMode = 2;
        if (organs != null) {
            organs.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pageIndex = 0;
        // Unlike searchOrgans and onRefresh, reload posts only the spinner start and sends the
        // request right away. View.post runs the Runnable on the UI thread; the Thread wrapper is
        // only used as a Runnable and is never started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        loadOrgans(queryEditor.getText().toString());
    }

    // 加载数据
    private void loadOrgans(String kw) {
        if (NetworkUtil.isNetworkAvailable(EstablishMentSearchOrganActivity.this)) {
            // Passing false hides the empty view and shows the list and refresh layout before the
            // request goes out.
            setLoadingState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            // Only name and areaId vary between requests; organType is always sent empty, and
            // parentId and type are fixed.
            Map<String, String> urlParams = new HashMap<>();

            urlParams.put("organType","");
            urlParams.put("areaId",areaId);
            urlParams.put("parentId","11");
            urlParams.put("type","organ");
            urlParams.put("name",kw);

            // The reply is delivered to onResult through the callback set below.
            RequestTask task = new RequestTask(EstablishMentSearchOrganActivity.this, null);
            task.setType(2);
            task.setCallback(EstablishMentSearchOrganActivity.this);

            task.execute(CarEasyApiConstants.superviseSearchOrganOrCarAlt2Url, urlParams);
        } else {
            // Without a network no request is made and the spinner started by the caller is
            // stopped here.
            networkErrorView.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        }
    }

    // 搜索单位
    private void searchOrgans(final String kw) {
        // Same reset as onRefresh, but with an explicit keyword; it is used for the query passed
        // in by the caller.
        loadMode = 2;
        if (organs != null) {
            organs.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pageIndex = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadOrgans(kw);
            }
        }));
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture and by the search and clear buttons. It switches to refresh
        // mode, empties the shown list, resets pageIndex to 0 and reloads with the box text.
        loadMode = 2;
        if (organs != null) {
            organs.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        pageIndex = 0;

        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadOrgans(queryEditor.getText().toString());
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search) {
            onRefresh();
        } else if (i == R.id.search_clear) {
            // Setting empty text also hides the clear button through the watcher; the refresh then
            // searches with an empty name.
            queryEditor.setText("");
            onRefresh();
        }
    }

    //请求返回的数据
    @Override
    public void onResult(Map<String, Object> modelMap, Map<String, String> reqParams) {
        try {
            loadFailed = false;
            List<SuperviseOrganBean> tempItems;
            // If the model key is missing, toString throws here and control falls into the catch,
            // which stops the spinner and shows the system error toast.
            Map<String, Object> result = JsonUtils.toMap(modelMap.get("model").toString());
            Log.d("lyyo", "modelMap: " + result);
            // A null map is replaced by one holding an empty organList, so the lookup below does
            // not dereference null.
            if (result == null) {
                result = new HashMap<>();
                result.put("organList", "");
            }
            tempItems = JsonUtils.fromJson(result.get("organList").toString(), new TypeToken<List<SuperviseOrganBean>>() {
            });
            // Empty reply: in modes 1 and 2 the spinner and loader stop. Mode 2 shows the empty
            // view over the list the caller already cleared, and mode 1 toasts that there is no
            // more data. In mode 0 or -1, only the empty view is shown.
            if (tempItems == null || tempItems.size() == 0) {
                if (loadMode == 1 || loadMode == 2) {
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    if (loadMode == 1) {
                        showToast(getString(R.string.notdatemore));
                    }
                    if (loadMode == 2) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (loadMode == 2 || loadMode == 0) {
                    organs = tempItems;
                } else if (loadMode == 1) {
                    if (organs != null) {
                        organs.addAll(organs.size(), tempItems);
                        // A page shorter than 10 rows is taken as the last one, so further loading
                        // is switched off.
                        if (tempItems.size() < 10) {
                            refreshLayout.setLoading(false);
                            showToast(getString(R.string.notdatemore));
                        }
                    }
                }
                if (organs != null && organs.size() != 0) {
                    // The non-selectable header is added once and reused by later results, which
                    // is what keeps the click handler's minus one correct.
                    if (listView.getHeaderViewsCount() == 0) {
                        listView.addHeaderView(headerView, null, false);
                    }
                    // A new adapter is built on every non-empty result instead of refreshing the
                    // previous one.
                    adapter = new SuperviseOrganAdapter(this, organs);
                    listView.setAdapter(adapter);
                }

                if (loadMode == 2 || loadMode == 0) {
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                } else if (loadMode == 1) {
                    refreshLayout.setLoading(false);
                    adapter.notifyDataSetChanged();
                    // Scrolls to the first appended row. With 1 header and 25 rows after appending
                    // 5, the selection is 1 + 25 - 5 = 21, the list position of organs index 20.
                    listView.setSelection(listView.getHeaderViewsCount() + organs.size() - tempItems.size());
                }
            }
        } catch (Exception e) {
            loadFailed = true;
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
        if (organs != null) {
            Log.e("UseCarWaitVerFragment", "postFormComplete tempItems.size(): " + organs.size());
        }
    }

    /**
     * @param loading 处于正在加载的状态
     * @desc 设置界面加载的状态
     */
    private void setLoadingState(boolean loading) {
        // true shows only the empty view and hides the list and refresh layout; false does the
        // reverse.
        emptyView.setVisibility(loading ? View.VISIBLE : View.GONE);
        listView.setVisibility(loading ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
