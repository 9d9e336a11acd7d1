/*
 * Car-application screen for basic-guarantee use. Once the user can see it, it fetches the organ
 * list once and selects a company automatically only when the response holds exactly one division
 * with exactly one company. The dataPending flag is set in onCreateView and checked by both
 * setUserVisibleHint and onResume, so the request waits until the view exists and the page is
 * visible. The callback clears the flag, selects the company, and adds the top child fragment with
 * that company's id and name. The switch button then swaps fg_content between that top child and a
 * service-center child.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.view.SwitchButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *  申请用车
 * <p>
 */

public class ApplyCarFragmentForBasicGuarantee extends BaseFragment {

    private ReApplyCarToServiceCenterFragmentForDXBZ serviceCenterFragment;
    private ReApplyCarTopBasicGuaranteeFragment topBasicGuaranteeFragment;

    private SwitchButton switchButton;
    private View dividerView;
    private LinearLayout topLayout;
    private LinearLayout allTopLayout;
    private View rootView;

    private LinearLayout selectCompanyLayout;
    private TextView companyText;
    private String serviceOrganId;
    private String serviceOrganName;

    private LinearLayout dataLayout;
    /**
     * True from view creation until a response arrives. It is cleared at the start of onResult, so
     * it clears for error responses too.
     */
    private boolean dataPending = false;
    //碎片是否可见的标识
    private boolean visibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar, container, false);
        dataPending = true;
        initViews(rootView);
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (dataPending){
                loadCompanyList(rootView);
            }
            visibleToUser = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser && dataPending){
            loadCompanyList(rootView);
        }
    }

    /**
     * @description 初始化布局
     */
    private void initViews(View view) {

        dividerView = view.findViewById(R.id.divide_profession_car);
        dividerView.setVisibility(View.GONE);
        switchButton = (SwitchButton) view.findViewById(R.id.sw_transfer_profession_car);
        switchButton.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSwitchOff() {
                showFragment(0);
            }

            @Override
            public void onSaved() {
                showFragment(1);
            }
        });

        dataLayout = (LinearLayout) view.findViewById(R.id.ll_data);

        selectCompanyLayout = (LinearLayout) view.findViewById(R.id.ll_select_company);
        topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
        allTopLayout = (LinearLayout) view.findViewById(R.id.ll_all_top);
        // The top area starts visible, and the company row stays hidden until a company is
        // selected.
        allTopLayout.setVisibility(View.VISIBLE);
        companyText = (TextView) view.findViewById(R.id.tv_company);
        selectCompanyLayout.setVisibility(View.GONE);

    }



    /**
     * Posts an empty parameter map to ensureOrganUrl. The UI changes only when the callback runs.
     */
    private void loadCompanyList(View view) {
        Map<String, String> param = new HashMap<>();
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestMode(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> headers) {
                try{
                    dataPending = false;
                    String responseCode = (String) data.get("result");
                    String messages = (String) data.get("message");
                    if (TextUtils.equals("success", responseCode)) {
                        // If the model can't be turned into a map, a "list" entry is substituted
                        // so the list parse below still has a value.
                        Map<String, String> modelMap = JsonUtils.jsonToMap(data.get("model").toString());
                        if(modelMap == null) {
                            modelMap = new HashMap<>();
                            modelMap.put("list" , "");
                        }
                        List<RentCompanyBean> beanList = JsonUtils.fromJson(modelMap.get("list").toString(), new TypeToken<List<RentCompanyBean>>(){});
                        // An empty or missing list returns quietly and leaves the layout as it
                        // was.
                        if(beanList == null || beanList.size() == 0) {
                            return;
                        }

                        // Only one division with one company selects automatically and hides
                        // dataLayout. One division with two companies, or two divisions, leaves
                        // everything unchanged.
                        if(beanList.size() == 1) {
                            //有单个事业部
                            List<RentCompanyBean.CompanyListBean> companyList = beanList.get(0).getCompanyList();
                            if(companyList == null || companyList.size() == 0) {
                                return;
                            }

                            if(companyList.size() == 1) {
                                //有单个公司
                                ApplyCarFragmentForBasicGuarantee.this.selectCompany(companyList);
                                dataLayout.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        showToast(messages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ApplyCarFragmentForBasicGuarantee.this.showToast(ApplyCarFragmentForBasicGuarantee.this.getActivity().getString(R.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.ensureOrganUrl, param);
    }

    /**
     * Uses the first entry. The caller passes only lists of exactly one company.
     */
    private void selectCompany(List<RentCompanyBean.CompanyListBean> companyList) {
        serviceOrganId = companyList.get(0).getCompanyId();
        serviceOrganName = companyList.get(0).getCompanyName();
        companyText.setText(serviceOrganName);
        selectCompanyLayout.setVisibility(View.VISIBLE);
        showTopFragment();
    }

    /**
     * Called from the network callback, possibly after the state has been saved, so it commits
     * with commitAllowingStateLoss instead of commit, which would throw in that case. The
     * arguments are replaced on every call.
     */
    private void showTopFragment() {
        allTopLayout.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("serviceOrganId", serviceOrganId);
        bundle.putString("serviceOrganName", serviceOrganName);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (topBasicGuaranteeFragment == null) {
            topBasicGuaranteeFragment = new ReApplyCarTopBasicGuaranteeFragment();
            topBasicGuaranteeFragment.setModeListener(new ReApplyCarTopBasicGuaranteeFragment.ModeChangeListener() {
                @Override
                public void onModeChanged(boolean isSpecialCar) {
                    if (isSpecialCar) {
                        topLayout.setVisibility(View.GONE);
                    } else {
                        topLayout.setVisibility(View.GONE);
                    }
                }
            });
            fragmentTransaction.add(R.id.fg_content, topBasicGuaranteeFragment);
        } else {
            fragmentTransaction.show(topBasicGuaranteeFragment);
        }
        topBasicGuaranteeFragment.setArguments(bundle);
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * The bundle captures the company id and name at the moment of the call. If the switch is used
     * before a company is selected, both values are null.
     */
    private void showFragment(int index) {
        Bundle bundle = new Bundle();
        bundle.putString("serviceOrganId", serviceOrganId);
        bundle.putString("serviceOrganName", serviceOrganName);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                if (topBasicGuaranteeFragment == null) {
                    topBasicGuaranteeFragment = new ReApplyCarTopBasicGuaranteeFragment();
                    fragmentTransaction.add(R.id.fg_content, topBasicGuaranteeFragment);
                } else {
                    fragmentTransaction.show(topBasicGuaranteeFragment);
                }
                break;
            case 1:
                if (serviceCenterFragment == null) {
                    serviceCenterFragment = new ReApplyCarToServiceCenterFragmentForDXBZ();
                    fragmentTransaction.add(R.id.fg_content, serviceCenterFragment);
                    // Arguments are set only when the fragment is created, so a company selected
                    // later does not reach an existing service-center child.
                    serviceCenterFragment.setArguments(bundle);
                } else {
                    fragmentTransaction.show(serviceCenterFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Children are created lazily, so each one is hidden only if it already exists.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (topBasicGuaranteeFragment != null) {
            ft.hide(topBasicGuaranteeFragment);
        }
        if (serviceCenterFragment != null) {
            ft.hide(serviceCenterFragment);
        }
    }
}
