/*
 * Shows a paged, pull-to-refresh list of establishment-quota requests waiting for review,
 * optionally filtered to one organisation. Area, source and organ type come from the fragment
 * arguments. Refresh, load-more, retry, a search result and becoming visible all reset or advance
 * pageOffset and requestType, then call loadData. loadData posts to superviseCompileListUrl with
 * this fragment as the callback. onResult uses requestType to decide whether the page replaces
 * items or is appended to it. The search activity is started with request code 10, and its result
 * sets searchOrganId before a refresh. isReady gates the refresh triggered by visibility.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.fragment;

import android.content.Context;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity.EstablishMentSearchOrganActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter.SuperviseCheckAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.SuperviseBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构设置审核
 */

public class EstablishMentCheckFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {


    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout loadErrorLayout;
    private Button loadAgainButton;
    /**
     * Holds the rows fetched so far across pages. It is cleared in place on refresh and replaced
     * by the first page of each refresh.
     */
    private List<SuperviseBean> items;
    private View headerView;
    private SuperviseCheckAdapter adapter;
    private TextView queryView;

    // 0: normal, 1: pull up (load more), 2: pull down (refresh)
    private int requestType = -1;
    /**
     * Counts records rather than pages, and moves in steps of 10 to match the "max" sent with each
     * request.
     */
    private int pageOffset = 0;
    /**
     * Becomes true once the views exist, false when a response is first handled, and true again
     * after a failed response. Visibility therefore reloads only before any response has been
     * handled or after a failure, and never before onCreateView has run.
     */
    private boolean isReady = false;

    private String isCheckValue = "YES";//是否能审核

    private String checkStatus = "CHECK";//审核状态

    private String areaId;
    private String parentId = "11";
    private String belongSource;
    private String organType;
    private String searchContent;
    private ImageButton searchClearButton;
    /**
     * Sent as "organId" on every request; an empty string means no filter.
     */
    private String searchOrganId;
    private String establishOrganId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_establishment_checkfragment, container, false);
        Bundle arguments = this.getArguments();
        if(arguments !=null){
            areaId = arguments.getString("areaId");
            belongSource = arguments.getString("belongSource");
            establishOrganId = arguments.getString("establishorganId");
            organType = arguments.getString("organ_type");
            LogUtils.log("zkml","areaId:1222333 "+areaId + " belongSource: " + belongSource + " establishorganId" + establishOrganId);
        }
        initViews(rootView);
        bindListeners();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return rootView;
    }

    public static EstablishMentCheckFragment newInstance() {
        return new EstablishMentCheckFragment();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // setUserVisibleHint can run before the views exist; isReady keeps onRefresh from touching
        // them then.
        if (isVisibleToUser) {
            if (isReady) {
                onRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View rootView) {

        isReady = true;
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);

        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView  = (LinearLayout) rootView.findViewById(R.id.empty_view);
        loadErrorLayout  = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        loadAgainButton = (Button) rootView.findViewById(R.id.loadagainnet);
        searchClearButton = (ImageButton) rootView.findViewById(R.id.search_clear);

        queryView = (TextView) rootView.findViewById(R.id.query);
        // Inflated once and added as a non-selectable header only when the first non-empty page
        // arrives.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        queryView.setHint(R.string.establishment_alerthint);
        queryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EstablishMentSearchOrganActivity.class);
                intent.putExtra("organ_type",organType);
                intent.putExtra("areaId",areaId);
                intent.putExtra("searchContent",searchContent);
                // Request code 10 is the one handled in onActivityResult.
                startActivityForResult(intent,10);
            }
        });

        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the filter on screen and in the request state, then reloads from the
                // first page.
                queryView.setText("");
                searchContent = "";
                searchOrganId = "";
                searchClearButton.setVisibility(View.GONE);
                onRefresh();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("zkml","resultCode----》"+resultCode);
        switch (requestCode){
            case 10:
                if (null != data) {
                    searchOrganId = data.getStringExtra("organId");
                    String searchName = data.getStringExtra("organName");
                    searchContent =data.getStringExtra("searchContent");
                    LogUtils.log( "zkml","resultCode----》"+" searchOrganId  ===》"+searchOrganId + "  searchName===>"+searchName);
                    queryView.setText(searchContent);
                    // The clear button is hidden for an empty search text or the literal text
                    // "null".
                    if(TextUtils.isEmpty(searchContent) || "null".equals(searchContent)){
                        searchClearButton.setVisibility(View.GONE);
                    }else{
                        searchClearButton.setVisibility(View.VISIBLE);
                    }
                    // The Thread is used only as a Runnable: post runs its run() on the UI thread
                    // and no new thread starts. This resets the paging, empties the shown list and
                    // reloads with the chosen organisation.
                    refreshLayout.post(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            requestType = 2;
                            pageOffset = 0;
                            if(null != items){
                                items.clear();
                            }
                            if(null != adapter){
                                adapter.notifyDataSetChanged();
                            }
                            refreshLayout.setRefreshing(true);
                            loadData(searchOrganId);
                        }
                    }));
                }else{
                    // A cancelled search clears the shown text but keeps the previous
                    // searchOrganId, so the filter is not removed.
                    queryView.setText("");
                }
                break;
        }
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        loadErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {loadAgain();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {loadAgain();
            }
        });
        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAgain();
            }
        });
    }


    /**
     * Unlike onRefresh, this calls loadData at once. Only the spinner start is posted, so it can
     * appear after the request has already begun.
     */
    private void loadAgain() {
        Log.i("UseCarWaitVerFragment", "loadAgain: ");
        requestType = 2;
        if(null != items){
            items.clear();
        }
        if(null != adapter){
            adapter.notifyDataSetChanged();
        }
        pageOffset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        loadData(searchOrganId);
    }

    private void loadData(String searchOrganId) {
        // When offline, the error layout is shown, any running spinner is stopped and a
        // load-more offset step is undone.
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())){
            // Hides the empty view and shows the list, so any earlier empty or error state is
            // cleared before the request.
            setContentVisible(false);
            emptyView.setVisibility(View.GONE);
            loadErrorLayout.setVisibility(View.GONE);
            Map<String,String> params = new HashMap<String,String>();
            params.put("offset", pageOffset + "");
            params.put("areaId", areaId);
            params.put("parentId", parentId);
            params.put("belongSource", belongSource);
            params.put("organId", searchOrganId);
            params.put("isCheck", isCheckValue);//是否能审核
            // The page size of 10 matches the offset step in onLoad and the "fewer than 10" end
            // check in onResult.
            params.put("max", 10+"");
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setLoadingMode(2);
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.superviseCompileListUrl,params);
        }else{
            loadErrorLayout.setVisibility(View.VISIBLE);
            if (requestType == 1) {
                pageOffset = pageOffset - 10;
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


    @Override
    public void onLoad() {
        // The offset moves forward before the request and is moved back only when offline.
        requestType = 1;
        pageOffset = pageOffset + 10;
        loadData(searchOrganId);
    }

    @Override
    public void onRefresh() {
        // Clears the list in place and notifies the adapter so stale rows disappear before the
        // first page arrives.
        requestType = 2;
        if(null != items){
            items.clear();
        }
        if(null != adapter){
            adapter.notifyDataSetChanged();
        }
        pageOffset = 0;
        // The load runs inside the posted task, after the spinner has been started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData(searchOrganId);
            }
        }));

    }


    @Override
    public void onResult(Map<String, Object> parameters, Map<String, String> headers) {
        try {
            // Ignores a response that arrives after the fragment is detached.
            if (isAdded()){
                isReady = false;
                // A missing "model" key throws here and ends in the catch block.
                Map<String, Object> modelMap = (Map<String, Object>) JsonUtils.toMap(parameters.get("model").toString());
                Log.d("lyyo","modelMap: " + modelMap);
                // A null map is given an empty compileList so the lookup below does not fail on a
                // missing key.
                if (modelMap == null){
                    modelMap = new HashMap<String, Object>();
                    modelMap.put("compileList", "");
                }
                TypeToken<List<SuperviseBean>> type1 = new TypeToken<List<SuperviseBean>>(){};
                List<SuperviseBean> tempItems =  JsonUtils.fromJson(modelMap.get("compileList").toString(),type1);
                if (null != tempItems && tempItems.size() != 0) {
                    // A refresh replaces the list with the new page. A load-more appends to the
                    // existing list, and a page of fewer than 10 rows marks the end.
                    if(requestType == 0 || requestType == 2) {
                        items = tempItems;
                    } else if (requestType == 1 && null != items) {
                        items.addAll(items.size(), tempItems);
                        if(tempItems.size()<10){
                            refreshLayout.setLoading(false);
                            showToast(getString(R.string.notdatemore));
                        }
                    }


                    if(items != null && items.size() != 0 ){
                        if (listView.getHeaderViewsCount() == 0){
                            listView.addHeaderView(headerView,null,false);
                        }
                        // A new adapter wrapping the whole list is set on each non-empty page.
                        adapter = new SuperviseCheckAdapter(getActivity(), items,isCheckValue,checkStatus);
                        listView.setAdapter(adapter);
                    }

                    if (requestType == 0 || requestType == 2) {
                        adapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }else if(requestType == 1){
                        refreshLayout.setLoading(false);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the first appended row. For example, 10 old rows plus 4 new
                        // rows selects position 10 plus the header rows, which also count in list
                        // positions.
                        listView.setSelection(listView.getHeaderViewsCount() + items.size() - tempItems.size());
                    }
                } else {

                    // On an empty page, load-more only stops the spinner and reports no more data,
                    // so pageOffset stays advanced. A refresh shows the empty view.
                    if(requestType == 1 || requestType == 2){
                        refreshLayout.setLoading(false);
                        refreshLayout.setRefreshing(false);
                        if (requestType == 1) {
                            showToast(getString(R.string.notdatemore));
                        }
                        if(requestType == 2) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }


            }
        } catch (Exception e) {
            // Re-arms isReady so the next time the fragment becomes visible it reloads.
            isReady = true;
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
        if(items != null){
            Log.e("UseCarWaitVerFragment","postFormComplete tempItems.size(): "+items.size());
        }
    }

    /**
     * true shows only the empty view; false hides it and shows the list and the refresh container.
     */
    private void setContentVisible(boolean value) {
        emptyView.setVisibility(value ? View.VISIBLE : View.GONE);
        listView.setVisibility(value ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(value ? View.GONE : View.VISIBLE);
    }

}
