/*
 * Shows records fetched from the check-list endpoint with hasCheck NO, in pages of 10 chosen by an
 * offset, with no search or sort. The first page is requested from a runnable posted in
 * onCreateView. Pull-to-refresh, the retry views and a NewCheckFinishEvent received over EventBus
 * reload it, and onLoad fetches the next page. onResult branches on loadMode (2 refresh, 1
 * load-more) to replace or extend tempItems and builds a new adapter over them whenever rows
 * arrive. The EventBus registration made in onCreateView is removed in onDestroyView.
 */
package com.obvoto.careasy.check.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.callback.UseCarCheckCallback;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.check.adapter.UseCarVerifyAdapter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UseCarWaitVerFragment extends BaseFragment implements  SwipeRefreshLayout.OnRefreshListener,RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;

    private ExtendedListView listView ;

    private LinearLayout emptyView;

    private LinearLayout networkErrorLayout ;

    private Button mLoadAgainnet;
    private View headerView ;

    /**
     * -1 until a request starts; then 2 for a first-page load and 1 for load-more.
     */
    private int loadMode = -1;
    /**
     * Null until the first non-empty response; a refresh then replaces it with the response's own
     * list, and a load-more appends to it.
     */
    private List<ApplyBaseBean> tempItems;
    private UseCarVerifyAdapter2 adapter ;

    /**
     * An empty anonymous implementation, passed to each adapter that onResult builds.
     */
    private UseCarCheckCallback enumHelper = new UseCarCheckCallback() {
    };

    public UseCarWaitVerFragment() {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.car_easy_usecar_noverify, container, false);
        //注册eventbus
        EventBus.getDefault().register(this);
        initViews(rootView);

        setListeners();
        // The first page is requested after the current call returns, with the same mode and
        // offset as onRefresh sets.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                loadMode = 2 ;
                offset = 0 ;
                refreshLayout.setRefreshing(true);
                requestCheckList();
            }
        }));

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent newCheckFinishEvent) {
        // Any finish event reloads the first page on the main thread.
        if (newCheckFinishEvent != null) {
            loadAgain();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //反注册
        EventBus.getDefault().unregister(this);

    }

    /**
     * The hint is passed on to super; no refresh is tied to visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            Log.i("okhttp","UseCarWaitVerFragment");
        }
    }

    private void initViews(View rootView) {

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        mLoadAgainnet = (Button) rootView.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // 网络错误的时候点击再次加载数据
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAgain();
            }
        });

        // 空页面的时候点击再次加载数据
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAgain();
            }
        });

        mLoadAgainnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAgain();
            }
        });
    }
    /**
     * 再次加载数据
     */
    private void loadAgain() {
        Log.i("UseCarWaitVerFragment", "loadAgain: ");
        loadMode = 2 ;
        // Rows are cleared at once so the list empties before the new page arrives.
        if (tempItems !=null)
        {
            tempItems.clear();
        }
        if (adapter!=null)
        {
            adapter.notifyDataSetChanged();
        }
        offset = 0 ;
        // Only the spinner is posted; the request goes out right away.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestCheckList();
    }
    /**
     * Row offset of the requested page, moved in steps of 10 and rolled back when a load-more
     * fails or comes back empty.
     */
    private int offset = 0 ;
    private void requestCheckList() {
        if(NetworkUtil.isNetworkAvailable(getActivity())){
            setListVisibility(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);
            //最后拼装参数
            Map<String, String> map = new HashMap<>();
            // Only the offset and hasCheck NO are sent; this list has no search or sort
            // parameters.
            map.put("offset", offset + "");
            map.put("hasCheck", "NO");

            RequestTask task = new RequestTask(getActivity(), null);
            task.setSendType(2);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.myCheckListUrl, map);
        } else {
            // Without a network, the error layout shows and a load-more gives back its offset
            // step.
            networkErrorLayout.setVisibility(View.VISIBLE);
            if (loadMode == 1) {
                offset = offset - 10;
            }
            // Posted, as loadAgain turns the spinner on through a post that runs later.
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
        // Asks for the next 10 rows; onResult or the no-network path undoes the step if nothing
        // comes back.
        loadMode = 1;
        offset = offset + 10;

        requestCheckList();
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        // Clears the rows first so the old list disappears while the first page reloads.
        if (tempItems!=null)
        {
            tempItems.clear();
        }
        if (adapter!=null)
        {
            adapter.notifyDataSetChanged();
        }
        offset = 0 ;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);;
                requestCheckList();
            }
        }));
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> paramMap) {
        try {
            if(this.isAdded()){

            Map<String, Object> resultMap = result;
            // The model string is parsed straight into a map; an unparsable one is replaced by a
            // map with an empty checkList.
            Map<String, Object> dataMap = JsonUtils.jsonToMap(resultMap.get("model").toString());
            Log.d("devdbg", "modelMap: "+dataMap );
            if (dataMap==null)
            {
                dataMap = new HashMap<>();
                dataMap.put("checkList", "");
            }
            String check = dataMap.get("checkList").toString();

            //typeEnumMap
            String useApplyTypeEnum = (String) dataMap.get("typeEnumMap");

            String isUseApplyUploadAttach = (String)dataMap.get("isUseApplyUploadAttach");
            boolean isUseApplyUploadAttachIsShow = false;
            // Only the exact string "YES" turns the attachment option on.
            if(!TextUtils.isEmpty(isUseApplyUploadAttach) && !TextUtils.equals("null",isUseApplyUploadAttach) && TextUtils.equals(isUseApplyUploadAttach,"YES")){//是否显示上传附件
                isUseApplyUploadAttachIsShow = true;
            }

            List<ApplyBaseBean> mTempItems = JsonUtils.fromJson(check, new TypeToken<List<ApplyBaseBean>>() {
            });
            if (mTempItems!=null&&mTempItems.size()!=0)
            {
                if (loadMode ==0 || loadMode == 2)
                {
                    // A first-page load takes the response list itself as the row list.
                    tempItems = mTempItems;
                }
                else if (loadMode ==1)
                {
                    if (tempItems !=null) {
                        tempItems.addAll(tempItems.size(), mTempItems);
                        // A page shorter than 10 rows is treated as the last, so loading stops
                        // with a no-more-data toast.
                        if (mTempItems.size() < 10) {
                            refreshLayout.setLoading(false);
                            showToast(getString(R.string.notdatemore));
                        }
                    }
                }
                if (tempItems!=null&&tempItems.size()!=0)
                {
                    if(this.listView.getHeaderViewsCount() == 0) {
                    }

                    // A new adapter is built over the rows on every non-empty response, picking up
                    // the latest type-enum and attachment values.
                    adapter = new UseCarVerifyAdapter2(getActivity(), tempItems,enumHelper,useApplyTypeEnum,isUseApplyUploadAttachIsShow);
                    this.listView.setAdapter(adapter);
                }

                if (loadMode ==0 || loadMode == 2)
                {
                    adapter.notifyDataSetChanged();;
                    refreshLayout.setRefreshing(false);
                }
                else if (loadMode ==1)
                {
                    refreshLayout.setLoading(false);
                    adapter.notifyDataSetChanged();
                    // After a load-more the list jumps to the first new row: with 20 rows before
                    // and 5 new, 25 - 5 gives position 20.
                    listView.setSelection(tempItems.size()-mTempItems.size());
                }
            }
            else
            {

                // With no rows, a load-more gives back its offset and shows a toast, while a
                // refresh or any other mode shows the empty view.
                if (loadMode == 1||loadMode == 2)
                {
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    if (loadMode == 1) {
                        offset = offset - 10;
                        showToast(getString(R.string.notdatemore));
                    }
                    if (loadMode == 2) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }}catch (Exception e){
            e.printStackTrace();
            // Any exception stops both indicators, gives back a load-more offset and shows a
            // generic error.
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            if (loadMode == 1) {
                offset = offset - 10;
            }
            showToast(getString(R.string.system_error));
        }
        if (tempItems != null)
        {
            Log.e("UseCarWaitVerFragment", "postFormComplete tempItems.size(): "+tempItems.size() );
        }
    }


    /**
     * true shows the empty view and hides the list and its refresh layout; false does the reverse.
     */
    private void setListVisibility(boolean b) {
        emptyView.setVisibility(b?View.VISIBLE:View.GONE);
        listView.setVisibility(b?View.GONE:View.VISIBLE);
        refreshLayout.setVisibility(b?View.GONE:View.VISIBLE);
    }

}
