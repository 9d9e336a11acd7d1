/*
 * Shows a list of rental companies, either from a list passed in through the taskPOJOList argument
 * or fetched from the service organ list endpoint. The content view is inflated once in onCreate
 * and returned again from each onCreateView. The needLoad and visibleFlag fields decide whether
 * becoming visible or resuming sends a fetch. onResult parses the reply and hands it to
 * showCompanies, which either installs a new adapter or shows the empty view. Offline attempts
 * show a retry layout, and each of its tap targets runs the same reload.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.Context;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.RentCompanyAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class ReAppCarRentCompanyFragment extends BaseFragment implements RequestTask.RequestCallback {
    private NoScrollListView listView;
    private View headerView;
    private LinearLayout ll_emptyView;
    private LinearLayout retryLayout;
    private Button retryButton;
    private View contentView;
    /**
     * True while the list still has to be fetched; setListeners sets it, and it is cleared when
     * the argument list is shown in onCreateView or when a reply reaches onResult while the
     * fragment is added.
     */
    private boolean needLoad = false;
    /**
     * Set the first time the page is reported visible and never cleared, so onResume fetches only
     * for a page that has been shown.
     */
    private boolean visibleFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once per instance with no parent and kept across view recreation; getActivity
        // must be non-null at this point.
        contentView = getActivity().getLayoutInflater().inflate(R.layout.re_car_easy_applycar_rentcompany, null);
        initViews(contentView);
        setListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view may still sit in its old container, and Android rejects adding a view that
        // already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if(parent != null){
            parent.removeView(contentView);
        }
        if (isAdded()) {
            // With a network, the argument list is shown and needLoad is cleared, so no fetch
            // follows; without one, the retry layout shows and needLoad stays true for a later
            // fetch. getArguments must be non-null on this path.
            if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
                setLoading(false);
                ll_emptyView.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                needLoad = false;
                List<RentCompanyBean> taskPOJOList = (List<RentCompanyBean>) getArguments().getSerializable("taskPOJOList");
                showCompanies(taskPOJOList);

            } else {
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
        return contentView;
    }

    private void initViews(View inflate) {
        listView = (NoScrollListView) inflate.findViewById(R.id.elv_check);
        this.ll_emptyView = (LinearLayout) inflate.findViewById(R.id.empty_view);
        this.retryLayout = (LinearLayout) inflate.findViewById(R.id.linearLayout3);
        this.retryButton = (Button) inflate.findViewById(R.id.loadagainnet);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
    }

    private void setListeners() {
        // The retry layout, the empty view and the retry button all run the same reload.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        ll_emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        needLoad = true;
    }

    private void reload(){
        loadData();
    }

    private void loadData() {
        if(NetworkUtil.isNetworkAvailable((Context) getActivity())){
            setLoading(false);
            ll_emptyView.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            Map<String, Object> param = new HashMap<>();

            RequestTask task = new RequestTask(getActivity(), null);
            task.setMode(0);
            task.setCallback(this);
            // Sent with no parameters; this fragment's onResult handles the reply.
            task.execute(CarEasyApiConstants.serviceOrganListUrl, param);
        }else{
            // Offline, only the retry layout is shown, and needLoad keeps its value.
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("mzkml", isVisibleToUser + "");
        Log.d("mzkml", "setUserVisibleHint");
        // Becoming visible fetches only while needLoad is true; the hint is passed to the
        // superclass afterwards.
        if (isVisibleToUser) {
            if(needLoad) {
                loadData();
            }
            visibleFlag = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a page that was shown earlier and still needs data when it resumes, for example
        // after an offline attempt.
        if(visibleFlag && needLoad){
            loadData();
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> header) {
        try {
            // A reply that arrives after the fragment was detached is ignored.
            if (isAdded()) {
                needLoad = false;
                // A null result or a missing model throws here and ends in the system error toast.
                Map<String, Object> modelMap = JsonUtils.toMap(result.get("model").toString());
                Log.d("lyyo", "modelMap: " + modelMap);
                // If the model does not parse, an empty list string is used, so the page falls
                // through to the empty view.
                if (modelMap == null)
                {
                    modelMap = new HashMap<>();
                    modelMap.put("list", "");
                }
                List<RentCompanyBean> taskPOJOList = JsonUtils.fromJson(modelMap.get("list").toString(), new TypeToken<List<RentCompanyBean>>() {
                });
                showCompanies(taskPOJOList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    private void showCompanies(List<RentCompanyBean> taskPOJOList) {
        // A missing or empty list shows the empty view and leaves any earlier adapter in place.
        if (taskPOJOList == null || taskPOJOList.size() == 0) {
            ll_emptyView.setVisibility(View.VISIBLE);
            return;
        }
        Log.d("mzkml", taskPOJOList.size() + "taskPOJOList.size()");
        // A new adapter is built for each list rather than refreshing the old one.
        RentCompanyAdapter adapter = new RentCompanyAdapter(getActivity(), taskPOJOList);
        listView.setAdapter(adapter);
    }

    /**
     * false shows the list and hides the empty view; true shows the empty view and hides the list.
     */
    private void setLoading(boolean isLoading) {
        ll_emptyView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        listView.setVisibility(!isLoading ? View.VISIBLE : View.GONE);
    }
}
