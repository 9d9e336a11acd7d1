/*
 * Hosts the rental-company apply-car screen. It fetches the service organ list from
 * serviceOrganListUrl and places one of two child fragments in fg_content. Exactly one organ whose
 * company list has exactly one entry opens ApplyCarFragmentForRent with that company's id and
 * name. Every other shape, including a null or empty list, opens ReAppCarRentCompanyFragment with
 * the whole organ list. The request runs when setUserVisibleHint or onResume finds both
 * viewCreated and visibleToUser true, with the RefreshLayout spinner on while it is in flight;
 * either show path stops the spinner and disables pull-to-refresh.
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

public class ApplyCarFragmentForRentMain extends BaseFragment {

    private ApplyCarFragmentForRent rentFragment;
    private ReAppCarRentCompanyFragment rentCompanyFragment;
    private String serviceOrganId;
    private String serviceOrganName;

    /**
     * Set in onCreateView, cleared when a result is handled, and set again after a parse failure.
     */
    private boolean viewCreated = false;
    /**
     * Latched true on the first visible hint; a false hint leaves it unchanged.
     */
    private boolean visibleToUser = false;
    /**
     * Serves only as a loading indicator here; no refresh listener is attached, and it is disabled
     * once a child is placed.
     */
    private RefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_reconfig_applycar_main, container, false);
        viewCreated = true;

        // Bound before any request can start, because both request triggers call setRefreshing on
        // it right away.
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("mzkml", "" + isVisibleToUser);
        Log.d("mzkml", "setUserVisibleHint");

        // A visible hint requests only when the view exists; a hint that comes before onCreateView
        // is latched and served by onResume.
        if (isVisibleToUser) {
            if (viewCreated) {
                requestRentCompanies();
                refreshLayout.setRefreshing(true);
            }
            this.visibleToUser = true;
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers the order hint-then-view: the first resume after onCreateView starts the request
        // and the spinner.
        if (visibleToUser && viewCreated) {
            requestRentCompanies();
            refreshLayout.setRefreshing(true);
        }
    }


    private void requestRentCompanies() {
        HashMap<String, String> params = new HashMap<>();
        final RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> model, Map<String, String> header) {
                // This callback checks isAdded, like its siblings. A response that arrives
                // after detach would fail in the child fragment manager or in getActivity.
                if (!isAdded()) {
                    return;
                }
                try {
                    // Reset so that only one request runs per view creation; onResume and
                    // setUserVisibleHint will not reload after a handled result.
                    viewCreated = false;
                    // The model entry is parsed without checking a result field; a missing model
                    // throws and is handled in the catch.
                    String modelData = model.get("model").toString();
                    Map<String, Object> modelMap = JsonUtils.jsonToMap(modelData);
                    Log.d("lyyo", "modelMap: " + modelMap);
                    // A missing or unparseable map falls back to an empty-string list, so the
                    // fromJson call still receives a value.
                    if (modelMap == null) {
                        modelMap = new HashMap<>();
                        modelMap.put("list", "");
                    }
                    List<RentCompanyBean> modelList = JsonUtils.fromJson(modelMap.get("list").toString(), new TypeToken<List<RentCompanyBean>>() {
                    });
                    // Decision rules: a null or empty list shows the company list; one organ with
                    // exactly one company shows the single company; one organ with zero or several
                    // companies shows the list; two or more organs show the list. For example, one
                    // organ holding three companies takes the list path.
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
                    // Restoring viewCreated lets the next resume or visible hint retry, and the
                    // spinner is stopped so it does not keep spinning after the failure.
                    viewCreated = true;
                    refreshLayout.setRefreshing(false);
                    showToast(getActivity().getString(R.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.serviceOrganListUrl, params);
    }


    private void showSingleCompany(List<RentCompanyBean.CompanyListBean> companyList) {
        // The spinner stops and pull-to-refresh is turned off, so there is no manual reload once
        // content is shown.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        // Only the single company's id and name are passed on, under the serviceOrganId and
        // serviceOrganName keys.
        serviceOrganId =  companyList.get(0).getCompanyId();
        serviceOrganName =  companyList.get(0).getCompanyName();
        Bundle bundle = new Bundle();
        bundle.putString("serviceOrganId", serviceOrganId);
        bundle.putString("serviceOrganName", serviceOrganName);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The rent child is created and added once; later calls show the existing instance and
        // replace its arguments.
        if (rentFragment == null) {
            rentFragment = new ApplyCarFragmentForRent();
            transaction.add(R.id.fg_content, rentFragment);
        }else {
            transaction.show(rentFragment);
        }
        rentFragment.setArguments(bundle);
        transaction.commit();
    }

    private void showCompanyList(List<RentCompanyBean> companyList) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        Bundle bundle = new Bundle();
        // The organ list is stored whole under taskPOJOList; a null list is stored as null.
        bundle.putSerializable("taskPOJOList", (Serializable) companyList);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The company-list child is also created only once and then shown on later calls.
        if (rentCompanyFragment == null) {
            rentCompanyFragment = new ReAppCarRentCompanyFragment();
            transaction.add(R.id.fg_content, rentCompanyFragment);
        }else {
            transaction.show(rentCompanyFragment);
        }
        rentCompanyFragment.setArguments(bundle);
        transaction.commit();
    }

}
