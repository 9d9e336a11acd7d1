/*
 * Hosts the basic-guarantee apply-car screen. Once the fragment has a view and has been marked
 * visible, it fetches the organ list from ensureOrganUrl. When the reply holds exactly one organ
 * with a non-empty company list, it adds or shows a child ApplyCarFragmentForBasicGuarantee in
 * fg_content, passing that first company's id and name. setUserVisibleHint and onResume share the
 * viewCreated and visibleToUser flags, so whichever of them runs once both hold starts the
 * request. The result callback clears viewCreated, so later resumes do not request again until the
 * view is created anew.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyCarFragmentForBasicGuaranteeMain extends BaseFragment {

    private ApplyCarFragmentForBasicGuarantee guaranteeFragment;
    private String serviceOrganId;
    private String serviceOrganName;

    /**
     * Set in onCreateView and cleared when a response is handled; every request checks it first.
     */
    private boolean viewCreated = false;
    /**
     * Latched true on the first visible hint and never cleared here, because a false hint is
     * ignored.
     */
    private boolean visibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_reconfig_applycar_basic_guaranntee_main, container, false);
        viewCreated = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreateView, so the request fires here only when the view
        // exists; otherwise the visibility is recorded and onResume fires the request later.
        if (isVisibleToUser) {
            if (viewCreated) {
                requestRentCompanies();
            }
            this.visibleToUser = true;
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Handles the order where the visible hint came before the view: after onCreateView, the
        // resume finds both flags true and requests.
        if (visibleToUser && viewCreated) {
            requestRentCompanies();
        }
    }


    private void requestRentCompanies() {
        HashMap<String, String> params = new HashMap<>();
        final RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> model, Map<String, String> header) {
                // Drops a response that arrives after the fragment has left its activity, because
                // showServiceOrgan needs the child fragment manager.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                try {
                    // Cleared before parsing, so a non-success reply or a parse failure also stops
                    // further requests for this view.
                    viewCreated = false;
                    String result = (String) model.get("result");
                    String msg = (String) model.get("message");
                    if (TextUtils.equals("success", result)) {
                        String modelData = model.get("model").toString();
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(modelData);
                        Log.d("lyyo", "modelMap: " + modelMap);
                        // A missing or unparseable model map is replaced by one whose list is the
                        // empty string, so the toString call below still has a value.
                        if (modelMap == null) {
                            modelMap = new HashMap<>();
                            modelMap.put("list", "");
                        }
                        List<RentCompanyBean> modelList = JsonUtils.fromJson(modelMap.get("list").toString(), new TypeToken<List<RentCompanyBean>>() {
                        });
                        // only a single organ is opened directly
                        if (modelList != null && modelList.size() == 1) {
                            // Only the first organ's companies are used; with zero organs or
                            // several organs nothing is shown and no toast appears.
                            List<RentCompanyBean.CompanyListBean> companyListBeanList = modelList.get(0).getCompanyList();
                            if (companyListBeanList != null && companyListBeanList.size() != 0) {
                                showServiceOrgan(companyListBeanList);
                            }
                        }
                    } else {
                        // A non-success result shows the server's message text.
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during parsing or display ends in a generic system-error
                    // toast.
                    showToast(getString(R.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.ensureOrganUrl, params);
    }

    private void showServiceOrgan(List<RentCompanyBean.CompanyListBean> companyList) {
        // Only the first company is taken; any further entries in the list are ignored.
        serviceOrganId = companyList.get(0).getCompanyId();
        serviceOrganName = companyList.get(0).getCompanyName();
        Bundle bundle = new Bundle();
        bundle.putString("serviceOrganId", serviceOrganId);
        bundle.putString("serviceOrganName", serviceOrganName);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The child is created and added once; later calls only show the existing instance.
        if (guaranteeFragment == null) {
            guaranteeFragment = new ApplyCarFragmentForBasicGuarantee();
            transaction.add(R.id.fg_content, guaranteeFragment);
        } else {
            transaction.show(guaranteeFragment);
        }
        // The arguments carry the serviceOrganId and serviceOrganName keys to the child.
        guaranteeFragment.setArguments(bundle);
        transaction.commit();
    }
}
