/*
 * Shows records still waiting for a check, filtered by area, source and an optional organ chosen
 * on a search screen. Rows are removed locally once agreed or refused. The filter values come from
 * the fragment arguments. Pull-down, the reload views, a finished-check event and a returned
 * search all reset to the first page, while pull-up asks for the next 10. Every request goes
 * through loadData with the current searchOrganId, and onResult uses loadType to replace or extend
 * items, rebuild the adapter and stop the right spinner. onAgree and onRefuse edit the same items
 * list the adapter shows.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.SuperviseCheckListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity.EstablishMentDetailsActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity.EstablishMentSearchOrganActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter.SuperviseCheckAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.SuperviseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 机构管理编辑
 */

public class EstablishMentUnCheckFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SuperviseCheckListener,
        RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private TextView searchView; //查询
    private View headerView;
    private RefreshLayout refreshLayout;//上下拉刷新框架
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkView;
    private Button reloadButton;
    private List<SuperviseBean> items;
    private SuperviseCheckAdapter adapter;
    /**
     * Filter values from the arguments. areaId and belongSource go into every request, and areaId
     * and organType are also passed to the search screen.
     */
    private String areaId;
    private String belongSource;
    private String establishOrganId;
    private String organType;
    /**
     * Organ id returned by the search screen and sent as organId in every request. It is null
     * until a search returns, and the clear button sets it to an empty string.
     */
    private String searchOrganId;//搜索由organId
    /**
     * Search text shown in the query box and handed back to the search screen when it is opened
     * again.
     */
    private String searchContent;
    private ImageButton clearButton;
    /**
     * Set before each request and read back in onResult. -1 means no load has started yet.
     */
    private int loadType = -1; // 1: 加载更多, 0 或 2: 替换列表
    /**
     * Start index of the requested page, moved in steps of 10 to match max 10. For example, the
     * third page sends offset 20.
     */
    private int offset = 0; //listView分页

    /**
     * Fixed values: parentId and isCheck are sent with every request, and isCheck and checkType
     * are also handed to each new adapter.
     */
    private String parentId = "11";
    private String isCheck = "NO";
    private String checkType = "CHECK";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_establishment_checkfragment, container, false);
        // Reads the filter with the same keys, including establishorganId and organ_type, that the
        // main check fragment writes into its Bundle.
        Bundle arguments = getArguments();
        if (arguments != null) {
            areaId = arguments.getString("areaId");
            belongSource = arguments.getString("belongSource");
            establishOrganId = arguments.getString("establishorganId");
            organType = arguments.getString("organ_type");
            LogUtils.log("zkml","areaId:1222 "+ areaId+" belongSource: " +belongSource+" establishorganId"+ establishOrganId);
        }
        initViews(view);
        setListeners();
        // The Thread only serves as a Runnable run on the UI thread. It loads the first page with
        // whatever searchOrganId holds, which is still null here.
        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                loadType = 2;
                offset = 0;
                refreshLayout.setRefreshing(true);
                loadData(searchOrganId);
            }
        }));
        ViewGroup parent = ((ViewGroup) view.getParent());
        if (null != parent) {
            parent.removeAllViewsInLayout();
        }
        return view;
    }

    public static EstablishMentUnCheckFragment newInstance(){
        return new EstablishMentUnCheckFragment();
    }

    /**
     * 方法描述：审核成功刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event) {
        // Delivered on the main thread as ThreadMode.MAIN asks, so reload can touch the views
        // directly. Any non-null event refetches the first page.
        if (null != event) {
            reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the default bus when the view is destroyed, so no event reaches reload
        // after the views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs on becoming visible. Loading does not depend on visibility.
        if (isVisibleToUser){
            Log.i("okhttp","UseCarWaitVerFragment");
        }
    }

    private void initViews(View view) {
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        noNetworkView = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadButton = (Button) view.findViewById(R.id.loadagainnet);
        searchView = (TextView) view.findViewById(R.id.query);
        // Header row inflated apart from the list. onResult adds it once the first non-empty page
        // arrives.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        searchView.setHint(R.string.establishment_alerthint);
        // Hands this fragment, as its SuperviseCheckListener, to static setters on the adapter
        // class and the details activity. onAgree and onRefuse below are that interface's methods.
        SuperviseCheckAdapter.setCallback(this);
        EstablishMentDetailsActivity.setEstablishmentCallback(this);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 is the one onActivityResult checks for the search result.
                Intent intent = new Intent(getActivity(), EstablishMentSearchOrganActivity.class);
                intent.putExtra("organ_type",organType);
                intent.putExtra("areaId",areaId);
                intent.putExtra("searchContent",searchContent);
                startActivityForResult(intent,10);
            }
        });
        // Hidden until a search returns non-empty text.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the search filter and refreshes, so the list goes back to the first page
                // with an empty organId.
                searchView.setText("");
                searchContent = "";
                searchOrganId = "";
                clearButton.setVisibility(View.GONE);
                onRefresh();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // Any result for code 10 that carries data is used, whatever the result code. The
                // returned organId becomes the filter, and organName is only logged.
                if (data != null) {
                    searchOrganId = data.getStringExtra("organId");
                    String searchName = data.getStringExtra("organName");
                    searchContent = data.getStringExtra("searchContent");
                    LogUtils.log("zkml","resultCode----》 searchOrganId  ===》"+searchOrganId+"  searchName===>" +searchName );
                    searchView.setText(searchContent);
                    // Treats the literal text null like empty text, leaving the clear button
                    // hidden.
                    if (TextUtils.isEmpty(searchContent) || "null".equals(searchContent)){
                        clearButton.setVisibility(View.GONE);
                    }else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    //刷新加载
                    refreshLayout.post(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Starts a first-page refresh with the new filter without clearing
                            // items first. The old rows are replaced, or cleared by the
                            // empty-reply branch, when the reply arrives.
                            loadType = 2;
                            offset = 0;
                            refreshLayout.setRefreshing(true);
                            loadData(searchOrganId);
                        }
                    }));
                }

                break;
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });

    }


    /**
     * 重新加载
     */
    private void reload() {
        // Clears the rows, resets to the first page and sends the request at once, keeping the
        // current searchOrganId filter. The spinner is posted and shows afterwards.
        Log.i("UseCarWaitVerFragment", "loadAgain: ");
        loadType = 2;
        if (null != items) {//减少异常
            items.clear();
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();//立即刷新
        }
        offset = 0;

        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);//设置重新加载效果
            }
        }));

        loadData(searchOrganId);//加载数据
    }


    /**
     * Sends the current page with the fixed filters and the given organId, and the reply reaches
     * onResult through setCallback(this).
     */
    private void loadData(String organId) {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            setLoadingState(false);
            emptyView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            params.put("areaId",areaId);
            params.put("parentId",parentId);
            params.put("belongSource",belongSource);
            params.put("organId",organId);
            params.put("isCheck",isCheck);
            params.put("max", "10");
            RequestTask mRequestTask = new RequestTask(getActivity(), null);
            mRequestTask.setRequestMode(2);
            mRequestTask.setCallback(this);
            mRequestTask.execute(CarEasyApiConstants.superviseCompileListUrl, params);
        } else {
            // Without a network, steps a load-more's offset back by 10 so the same page is asked
            // for next time. It then stops both spinners through a posted task.
            noNetworkView.setVisibility(View.VISIBLE);
            if (loadType == 1) {
                offset = offset - 10;
            }
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            });
        }
    }

    /**
     * 上拉分页监听加载更多数据
     */
    @Override
    public void onLoad() {
        // Advances the offset before the request. loadData steps it back if there is no network.
        loadType = 1;
        offset = offset + 10; //再取后面10条数据
        loadData(searchOrganId);
    }

    /**
     * 下拉加载数据
     */
    @Override
    public void onRefresh() {

        // Empties the list at once. The posted task then shows the spinner and asks for offset 0
        // with the current filter.
        loadType = 2;
        if (null != items) {//减少异常
            items.clear();
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();//立即刷新
        }
        offset = 0;

        refreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(true);//设置重新加载效果
                loadData(searchOrganId);
            }
        }));
    }

    /**
     * 回调获取得到列表数据
     *
     * @param response
     * @param headers
     */
    @Override
    public void onResult(Map<String, Object> response, Map<String, String> headers) {
        try {
            if (isAdded()) {
                // A reply without a model entry throws on toString and ends in the catch below.
                Map<String, Object> model = JsonUtils.jsonToMap(response.get("model").toString());
                Log.d("lyyo", "modelMap: " + model);
                // Gives an empty compileList when the model can't be parsed, so the next line does
                // not call toString on a missing key.
                if (null == model) {
                    model = new HashMap<>();
                    model.put("compileList", "");
                }
                List<SuperviseBean> tempItems = JsonUtils.fromJson(model.get("compileList").toString(), new TypeToken<List<SuperviseBean>>() {
                });
                if (null != tempItems && tempItems.size() != 0) { //如果返回的列表不为空
                    // A refresh replaces items with the fetched page, and a load-more appends it.
                    // Fewer than 10 rows means no page follows, so loading stops and the no-more
                    // toast shows.
                    if (loadType == 0 || loadType == 2) {
                        items = tempItems;
                    } else if (loadType == 1) {
                        if (null != items) {
                            items.addAll(items.size(), tempItems);
                            if (tempItems.size() < 10) {
                                refreshLayout.setLoading(false);
                                showToast(getString(R.string.notdatemore));
                            }
                        }
                    }
                    // Builds a new adapter over the full list for each non-empty reply. The header
                    // is added before setAdapter and only once.
                    if (items != null && items.size() != 0) {
                        if (listView.getHeaderViewsCount() == 0) {
                            listView.addHeaderView(headerView, null, false);
                        }

                        adapter = new SuperviseCheckAdapter(getActivity(), items, isCheck, checkType);
                        listView.setAdapter(adapter);
                    }
                    // Stops the spinner that started this request: refresh for 0 or 2, load-more
                    // for 1.
                    if (loadType == 0 || loadType == 2) {
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    } else if (loadType == 1) {
                        refreshLayout.setLoading(false);
                        adapter.notifyDataSetChanged();
                        // Keeps the view on the first appended row, for example position 20 after
                        // 20 old rows and 5 new, plus the header rows.
                        listView.setSelection(listView.getHeaderViewsCount() + items.size() - tempItems.size());
                    }
                } else {
                    // On an empty refresh the old rows are cleared here, because a returned search
                    // starts a refresh without clearing items first and those rows would otherwise
                    // stay beside the empty view.
                    if (loadType == 1 || loadType == 2) {
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        if (loadType == 1) {
                            showToast(getString(R.string.notdatemore));
                        }
                        if (loadType == 2) {
                            if (null != items) {
                                items.clear();
                            }
                            if (null != adapter) {
                                adapter.notifyDataSetChanged();
                            }
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in reading the reply stops both spinners and shows the system error
            // toast, and items keep their previous contents.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            e.printStackTrace();
            showToast(getString(com.obvoto.careasy.baselib.R.string.system_error)); //系统异常
        }
        // Runs after every reply and logs the current row count.
        if (items != null) {
            Log.e("UseCarWaitVerFragment", "postFormComplete tempItems.size(): " + items.size());
        }
    }

    /**
     * 设置加载状态
     *
     * @param isLoading
     */
    private void setLoadingState(boolean isLoading) {
        // Every call here passes false, which shows the list and refresh layout and hides the
        // empty view.
        emptyView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        listView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAgree(String itemId) {
        // Removes the first row whose superviseCompileId equals itemId and redraws. The return
        // stops after one match, an empty id or a null list does nothing, and with no match the
        // list stays unchanged.
        if (!TextUtils.isEmpty(itemId) && items != null){
            for (int i = 0; i < items.size(); i++) {
                if (itemId.equals(items.get(i).getSuperviseCompileId())){
                    items.remove(i);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onRefuse(String itemId) {
        // Same removal as onAgree, so a refused row leaves this list just as an agreed one does.
        if (!TextUtils.isEmpty(itemId) && items != null){
            for (int i = 0; i < items.size(); i++) {
                if (itemId.equals(items.get(i).getSuperviseCompileId())){
                    items.remove(i);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
