/*
 * Hosts the service-center apply-car screen. It fetches the list from serviceListUrl and applies
 * the same visibility gating and selection rules as the rental screen: one organ with exactly one
 * center opens ApplyCarFragmentForServiceCenter, and any other shape opens
 * ReAppCarServiceCenterFragment with the whole list. Unlike the rental screen, each child receives
 * its arguments bundle when it is created. On later calls the new values are merged into that
 * existing bundle instead of replacing it. Showing the list also hides the single-center child if
 * it was added before.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyCarFragmentForServiceCenterMain extends BaseFragment {

    /**
     * Child used when the reply resolves to exactly one center; it is kept so later results can
     * reuse it.
     */
    private ApplyCarFragmentForServiceCenter singleServiceCenterFragment;
    /**
     * Child that shows the full organ list under taskPOJOList.
     */
    private ReAppCarServiceCenterFragment serviceCenterFragment;
    private String serviceOrganId;
    private String serviceOrganName;


    /**
     * Set in onCreateView and cleared when a result is handled; request triggers check it.
     */
    private boolean viewCreated = false;
    private boolean visibleToUser = false;
    /**
     * Loading indicator only; it spins while a request is in flight and is disabled once a child
     * is shown.
     */
    private RefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_reconfig_applycar_main, container, false);
        viewCreated = true;

        // Bound before either request trigger can run, because both call setRefreshing on it.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("mzkml", "" + isVisibleToUser);
        Log.d("mzkml", "setUserVisibleHint");

        // Requests only once the view exists; an earlier visible hint is latched in visibleToUser
        // and served by onResume.
        if (isVisibleToUser) {
            if (viewCreated) {
                requestServiceCenters();
                refreshLayout.setRefreshing(true);
            }
            this.visibleToUser = true;
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Serves the order where visibility was set before the view was created.
        if (visibleToUser && viewCreated) {
            requestServiceCenters();
            refreshLayout.setRefreshing(true);
        }
    }


    private void requestServiceCenters() {
        HashMap<String, String> params = new HashMap<>();
        final RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> model, Map<String, String> header) {
                // Ignores results that arrive once the fragment has no activity or is detached,
                // because the show methods use the child fragment manager.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                try{
                    // Prevents repeat loads for this view. An exception below sets it again, so
                    // the next resume or visibility change retries.
                    viewCreated = false;
                    String modelData = model.get("model").toString();
                    Map<String, Object> modelMap = JsonUtils.jsonToMap(modelData);
                    Log.d("lyyo", "modelMap: "+  modelMap);
                    // An absent or unparseable map is replaced by one whose list is the empty
                    // string, so toString below has a value to parse.
                    if(modelMap==null){
                        modelMap = new HashMap<>();
                        modelMap.put("list", "");
                    }
                    List<RentCompanyBean> modelList = JsonUtils.fromJson(modelMap.get("list").toString(),new TypeToken<List<RentCompanyBean>>(){});
                    // Same rules as the rental screen: only one organ with exactly one center goes
                    // to the single view; null, empty, several organs, or one organ with zero or
                    // several centers all go to the list.
                    if (null == modelList || modelList.size() == 0) {
                        showCompanyList(modelList);
                    } else if (modelList.size() == 1) {
                        List<RentCompanyBean.CompanyListBean> companyListBeanList = modelList.get(0).getCompanyList();
                        if (companyListBeanList != null && companyListBeanList.size() != 0) {
                            if (companyListBeanList.size() == 1) {
                                showSingleCompany(companyListBeanList);
                            } else {
                                showCompanyList(modelList);
                            }
                        } else {
                            showCompanyList(modelList);
                        }
                    } else {
                        showCompanyList(modelList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewCreated = true;
                    // Stops the spinner so the failed load does not leave it running.
                    refreshLayout.setRefreshing(false);
                    showToast(getString(R.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.serviceListUrl, params);
    }


    private void showSingleCompany(List<RentCompanyBean.CompanyListBean> companyList) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        serviceOrganId =  companyList.get(0).getCompanyId();
        serviceOrganName =  companyList.get(0).getCompanyName();
        Bundle bundle = new Bundle();
        bundle.putString("serviceOrganId", serviceOrganId);
        bundle.putString("serviceOrganName", serviceOrganName);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new child takes the bundle as its arguments before it is added.
        if (singleServiceCenterFragment == null) {
            singleServiceCenterFragment = new ApplyCarFragmentForServiceCenter();
            singleServiceCenterFragment.setArguments(bundle);
            transaction.add(R.id.fg_content, singleServiceCenterFragment);
        }else {
            // getArguments is non-null here because the creating call set it, and putAll
            // overwrites the id and name keys with the latest values.
            singleServiceCenterFragment.getArguments().putAll(bundle);
            transaction.show(singleServiceCenterFragment);
        }
        transaction.commit();
    }

    private void showCompanyList(List<RentCompanyBean> companyList) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("taskPOJOList", (Serializable) companyList);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides the single-center child if it was added earlier, so only the list is visible in
        // fg_content.
        if (singleServiceCenterFragment != null) {
            transaction.hide(singleServiceCenterFragment);
        }
        if (serviceCenterFragment == null) {
            serviceCenterFragment = new ReAppCarServiceCenterFragment();
            serviceCenterFragment.setArguments(bundle);
            transaction.add(R.id.fg_content, serviceCenterFragment);
        }else {
            // Merging into the existing arguments replaces taskPOJOList with the newest list.
            serviceCenterFragment.getArguments().putAll(bundle);
            transaction.show(serviceCenterFragment);
        }
        transaction.commit();
    }

}
