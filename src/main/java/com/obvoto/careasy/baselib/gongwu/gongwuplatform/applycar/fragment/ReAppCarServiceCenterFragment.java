/*
 * Shows a list of rental companies in a non-scrolling list. The list comes first from a serialized
 * list in the fragment arguments and later from a server reply. The layout is inflated once in
 * onCreate and reused, and onCreateView detaches it from any old parent before returning it.
 * loadData sends the service-list request with this fragment as callback, and onResult parses the
 * "model" JSON and its "list" into RentCompanyBean objects for showList. Tapping the network-error
 * area, its retry button or the empty view reloads.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.os.Bundle;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.RentCompanyGroupAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReAppCarServiceCenterFragment extends BaseFragment implements RequestTask.RequestCallback{

    private NoScrollListView elvCheck;
    private LinearLayout emptyView;
    private View view;
    private LinearLayout mNetworkErrorLinearLayout;
    private Button mLoadAgainButton;
    /**
     * Set true by initListener during onCreate; cleared by onCreateView when the network is up and
     * by every reply handled while attached, so visibility-driven reloads in setUserVisibleHint
     * and onResume only fire before that.
     */
    private boolean isLoad = false;
    private View header;
    private boolean isVisible=false;//当前fragment是否可见

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here with no parent so initView can look up every child before onCreateView
        // runs; onCreateView hands back this same instance each time.
        view = getActivity().getLayoutInflater().inflate(R.layout.re_car_easy_applycar_service_center, null);
        initView(view);
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same inflated view outlives view recreation, and a View that still has a parent
        // cannot be added to a new container, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        if (isAdded()) {
            boolean isNetAvailable = NetworkUtil.isNetworkAvailable(getActivity());
            if (isNetAvailable) {
                toggleShowEmpty(false);
                emptyView.setVisibility(View.GONE);
                mNetworkErrorLinearLayout.setVisibility(View.GONE);
                isLoad = false;
                // Needs arguments carrying a serializable list under "taskPOJOList"; a null or
                // empty list ends in the empty view via showList.
                List<RentCompanyBean> taskPOJOList = (List<RentCompanyBean>) getArguments().getSerializable("taskPOJOList");
                showList(taskPOJOList);
            } else {
                mNetworkErrorLinearLayout.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        loadData();
    }


    private void loadData() {
        boolean isNetAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (isNetAvailable) {
            toggleShowEmpty(false);
            emptyView.setVisibility(View.GONE);
            mNetworkErrorLinearLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<String, String>();
            HttpRequestTask carsTask = new HttpRequestTask(getActivity(), null);
            carsTask.setRequestMode(0);
            carsTask.setOnResultListener(ReAppCarServiceCenterFragment.this);
            carsTask.execute(CarEasyApiConstants.serviceListUrl, params);
        } else {
            mNetworkErrorLinearLayout.setVisibility(View.VISIBLE);
        }

    }

    private void initView(View convertView) {
        elvCheck = (NoScrollListView) convertView.findViewById(R.id.elv_check);
        emptyView =  (LinearLayout) convertView.findViewById(R.id.empty_view);
        mNetworkErrorLinearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout3);
        mLoadAgainButton = (Button)convertView.findViewById(R.id.loadagainnet);
        header = getActivity().getLayoutInflater().inflate(R.layout.header, null);
    }

    private void initListener() {
        mNetworkErrorLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        mLoadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        isLoad = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("mzkml",isVisibleToUser+"");
        Log.d("mzkml","setUserVisibleHint");
        // isVisible is only ever set true here, so after the page has once been shown, onResume
        // also reloads as long as isLoad is still true.
        if (isVisibleToUser) {
            if(isLoad){
                loadData();
            }
            isVisible=true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isVisible&&isLoad){
            loadData();
        }
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> dataMap) {
        try {
            if (isAdded()) {
                isLoad = false;
                // A missing "model" key makes toString throw, which the catch below turns into the
                // system-error toast.
                final Map<String, Object> modelMap = JsonUtils.jsonToMap(resultMap.get("model").toString());
                Log.d("lyyo", "modelMap: " + modelMap);
                // When "model" does not parse to a map, a list is parsed from an empty "list"
                // entry instead, and whatever that yields goes through showList, which shows the
                // empty view for null or zero entries.
                if (modelMap == null) {
                    HashMap<String, String> serviceMap = new HashMap<String, String>();
                    serviceMap.put("list", "");
                    if (serviceMap.get("list") != null) {
                        final List<RentCompanyBean> taskPOJOList = JsonUtils.fromJson(
                                serviceMap.get("list").toString(), new TypeToken<List<RentCompanyBean>>() {
                                });

                        showList(taskPOJOList);
                    }
                } else {
                    final List<RentCompanyBean> taskPOJOList = JsonUtils.fromJson(
                            modelMap.get("list").toString(), new TypeToken<List<RentCompanyBean>>() {
                            });
                    showList(taskPOJOList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    private void showList(List<RentCompanyBean> taskPOJOList) {
        // The empty case only reveals the empty view; the list keeps whatever adapter it had
        // before.
        if (taskPOJOList == null || taskPOJOList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            RentCompanyGroupAdapter carAffairOutstandingAdapter = new RentCompanyGroupAdapter(
                    getActivity(), taskPOJOList);
            elvCheck.setAdapter(carAffairOutstandingAdapter);
        }
    }

    /**
     * Keeps the empty view and the list mutually exclusive: true shows only the empty view, false
     * shows only the list.
     */
    private void toggleShowEmpty(boolean showEmpty) {
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        elvCheck.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
    }
}
