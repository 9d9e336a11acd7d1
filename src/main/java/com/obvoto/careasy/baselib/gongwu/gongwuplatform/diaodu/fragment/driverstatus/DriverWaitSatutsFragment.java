/*
 * Shows a paged, pull-to-refresh list of drivers whose status is STANDBY for the user's
 * organisation, and on a row tap fetches that driver's current tasks into a dialog. The list flow
 * works as follows: requestData posts offset, status and organId to the driver-status endpoint,
 * onResult merges the page according to loadMode, and offset moves in steps of 10 with a step back
 * on failure. The first load is deferred. initPageData only marks it pending, setUserVisibleHint
 * calls onRefresh once the fragment becomes visible, and the first list reply clears the flag.
 * Task lookups use their own callback and the driver-task endpoint, apart from the list callback.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.fragment.driverstatus;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.DriverInfoAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.DriverTaskAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.NewDriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.PublicCarDriverInfo;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机的待命状态下的Fragment
 */
public class DriverWaitSatutsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    public static String logTag = DriverWaitSatutsFragment.class.getName();

    private ExtendedListView listView;

    private RefreshLayout refreshLayout;

    private LinearLayout emptyView;

    private LinearLayout networkErrorLayout;

    /**
     * Backing list shared with the adapter and read by the row click listener by index; it is only
     * cleared and refilled in place.
     */
    private List<PublicCarDriverInfo.UserBaseDTOListBean> driverList;

    private DriverInfoAdapter adapter;

    /**
     * Row offset sent to the server, moving in steps of 10 as pages are loaded.
     */
    private int offset;

    private Button reloadButton;

    private Button reloadNetButton;

    private View headerView;

    // 2: refresh, 1: load more
    private int loadMode = -1;

    /**
     * Starts false, so a visibility change before the views exist never calls onRefresh while
     * refreshLayout is unassigned. It stays true until a list reply arrives, so becoming visible
     * again before then sends the refresh again.
     */
    private boolean pendingRefresh = false;

    /**
     * Stays empty without stored gongwu JSON, and becomes null if the stored map lacks organId.
     */
    private String organId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because initPageData uses listView and initListeners uses
        // every looked-up view.
        initViews(view);
        initPageData();
        initListeners();
    }

    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,R.color.color_bule,R.color.color_bule2,  R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);

    }

    private void initPageData() {
        SharedPreferences sp = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        String gongwuJson = sp.getString("str_gongwu", "");
        if (!TextUtils.isEmpty(gongwuJson)) {
            Map<String, Object> resultMap = JsonUtils.jsonToMap(gongwuJson);
            if (resultMap != null) {
                organId = (String) resultMap.get("organId");
            }
        }

        driverList = new ArrayList<>();
        listView.getHeaderViewsCount();
        // itemClickListener is a field initialised when the fragment object is constructed, so it
        // is already set when the adapter receives it here.
        adapter = new DriverInfoAdapter(getActivity(), driverList, itemClickListener);
        listView.setAdapter(adapter);
        Log.e("gac", "initData");
        // The pending flag set next means no request is sent here; the first list load waits for
        // setUserVisibleHint.
        loadMode = 2;

        // first load happens once the fragment becomes visible
        pendingRefresh = true;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs the deferred first refresh only when the fragment becomes visible with a load still
        // pending; hiding the fragment does nothing.
        if (isVisibleToUser) {
            if (pendingRefresh) {
                onRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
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
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }


    /**
     * Acts only on views with id rl_message. The row position is read from the tag stored under
     * that same id and used as an index into driverList.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_message) {
                int index = (Integer) v.getTag(R.id.rl_message);
                PublicCarDriverInfo.UserBaseDTOListBean bean = driverList.get(index);
                // Drivers with a null or empty authId are skipped without any message.
                if (!JsonUtils.isNullOrEmpty(bean.getAuthId())) {
                    queryDriverTask(bean.getAuthId());
                }
            }
        }
    };

    /**
     * 查询司机当前任务
     *
     * @param authId
     */
    public void queryDriverTask(String authId) {
        Log.e(logTag, "id:" + authId);
        Map<String, String> params = new HashMap<>();
        // Always asks for the first page of the driver's STANDBY tasks; this lookup does no
        // paging.
        params.put("offset", "0");
        params.put("authId", authId);
        params.put("status", "STANDBY");

        RequestTask requestTask = new RequestTask(getActivity(), null);
        // Uses request type 0, while both list requests use type 2.
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultObj, Map<String, String> reqParams) {

                // Replies that arrive after the fragment is detached are ignored.
                if (!isAdded()) return;
                String resultStatus = (String) resultObj.get("result");

                if (!TextUtils.isEmpty(resultStatus)) {
                    if (resultStatus.equals("success")) {

                        String reqResultStr = resultObj.get("model").toString();

                        Map<String, Object> resultModel = JsonUtils.jsonToMap(reqResultStr);
                        // If model cannot be parsed into a map, an empty driverTaskAppDTOList
                        // entry is inserted, so the following get and toString do not act on null.
                        if (resultModel == null) {
                            resultModel = new HashMap<>();
                            resultModel.put("driverTaskAppDTOList", "");
                        }

                        List<NewDriverTaskBean.DriverTaskAppDTOListBean> tempList = JsonUtils.fromJson(resultModel.get("driverTaskAppDTOList").toString(),
                                new TypeToken<List<NewDriverTaskBean.DriverTaskAppDTOListBean>>() {
                                });

                        // With no tasks, a toast is shown and no dialog is opened.
                        if (tempList == null || tempList.size() == 0) {
                            showToast(getString(R.string.ondrivertaks));
                        } else {
                            showTaskDialog(tempList);
                        }

                    } else {
                        // A non-success reply is handled by the list's current loadMode. During a
                        // load-more it toasts and stops the load indicator; otherwise it shows the
                        // server message and shows the empty view only when driverList has no
                        // rows.
                        if (loadMode == 1) {
                            CommonUtils.showToast(getActivity(), getString(R.string.nomoredrivers));
                            finishRefresh();
                            setViewState(false);
                        } else {

                            CommonUtils.showToast(getActivity(), resultObj.get("message").toString());

                            finishRefresh();

                            setViewState(driverList.isEmpty());

                        }
                    }

                } else {
                    // A reply with no result field shows a data-exception toast and the empty
                    // view.
                    CommonUtils.showToast(getActivity(), getString(R.string.data_exception));
                    finishRefresh();
                    setViewState(true);
                }

            }
        });
        requestTask.execute(CarEasyApiConstants.driverTaskUrl, params);
    }


    /**
     * 显示司机当前状态
     */
    private void showTaskDialog(List<NewDriverTaskBean.DriverTaskAppDTOListBean> taskList) {
        View layoutView = View.inflate(getActivity(), R.layout.car_easy_show_driver_task_dialog, null);
        final Dialog allCarDialog = CommonUtils.createDialog(getActivity(), layoutView);
        TextView titleTextView = (TextView) allCarDialog.findViewById(R.id.title);
        // The title reads the first task's driver name, so taskList must hold at least one item;
        // queryDriverTask opens the dialog only for a non-empty list.
        titleTextView.setText("司机" + taskList.get(0).getDriverUserRealName() + "当前任务状态");
        ListView driverListView = (ListView) layoutView.findViewById(R.id.driverlistView);
        TextView driverTextView = (TextView) layoutView.findViewById(R.id.drivertextViewshow);
        Button btnCanncel = (Button) layoutView.findViewById(R.id.dialogCancel);
        Button btnSubmit = (Button) layoutView.findViewById(R.id.dialogSubmit);

        if (taskList == null || taskList.size() == 0) {
            driverTextView.setText(R.string.ondrivertaks);
            driverTextView.setVisibility(View.VISIBLE);
        } else {
            DriverTaskAdapter adapter = new DriverTaskAdapter(getActivity(), taskList);
            driverListView.setAdapter(adapter);
        }

        // Both buttons only dismiss the dialog; neither one sends a request.
        btnCanncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCarDialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allCarDialog.dismiss();
            }
        });


    }


    /**
     * 网络出错重新加载
     */

    private void reload() {

        loadMode = 2;
        offset = 0;
        // Only the spinner change is queued on the view's message queue; requestData below runs at
        // once.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

            }
        }));

        requestData();
    }

    private void requestData() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {

            // The list is shown before sending; the empty and error layouts are then fully removed
            // with GONE.
            setViewState(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<String, String>();
            params.put("offset", offset + "");
            params.put("status", "STANDBY");
            params.put("organId", organId);

            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.doDriverStatusUrl, params);


        } else {

            networkErrorLayout.setVisibility(View.VISIBLE);
            finishRefresh();
            // onLoad has already advanced offset, so it is stepped back, for example from 20 to
            // 10, and the next load-more retries that page.
            if (loadMode == 1) {
                offset -= 10;
            }

        }
    }

    /**
     * GONE removes the hidden views from the layout entirely, so the empty view takes the space
     * the list had.
     */
    private void setViewState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onLoad() {
        loadMode = 1;
        // Advanced before requestData so that the request carries the next page's offset.
        offset += 10;
        requestData();
    }

    @Override
    public void onRefresh() {
        loadMode = 2;
        offset = 0;

        // The request is sent from inside the posted runnable, after the spinner is on.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestData();

            }
        }));

    }

    @Override
    public void onResult(Map<String, Object> resultObj, Map<String, String> reqParams) {
        // Replies that arrive after the fragment is detached are dropped, because getString and
        // the views need an attached fragment.
        if (!isAdded()) return;

        Log.e(logTag, "ResultMap:" + resultObj.toString());

        // Any list reply, successful or not, ends the pending first load, so later visibility
        // changes no longer trigger a refresh.
        pendingRefresh = false;

        String resultStatus = (String) resultObj.get("result");


        if (!TextUtils.isEmpty(resultStatus)) {
            if (resultStatus.equals("success")) {

                String reqResultStr = resultObj.get("model").toString();
                Map<String, Object> requestMap = JsonUtils.jsonToMap(reqResultStr);
                // A model that cannot be parsed into a map is treated as an empty driver list.
                if (requestMap == null) {
                    requestMap = new HashMap<>();
                    requestMap.put("userBaseDTOList", "");
                }
                List<PublicCarDriverInfo.UserBaseDTOListBean> tempList = JsonUtils.fromJson(requestMap.get("userBaseDTOList").toString(),
                        new TypeToken<List<PublicCarDriverInfo.UserBaseDTOListBean>>() {
                        });


                // On refresh, an empty page clears the list. On load-more it only shows a toast
                // and leaves offset where onLoad put it.
                if (tempList == null || tempList.size() == 0) {
                    if (loadMode == 2) {
                        driverList.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                } else {
                    if (loadMode == 2) {
                        driverList.clear();
                        driverList.addAll(tempList);
                    } else if (loadMode == 1) {
                        driverList.addAll(tempList);
                    }

                    adapter.notifyDataSetChanged();
                }

                if (driverList == null || driverList.size() == 0) {
                    setViewState(true);
                }

                finishRefresh();

            } else {
                // A failed load-more keeps the current rows visible and steps offset back, for
                // example from 10 to 0.
                if (loadMode == 1) {
                    CommonUtils.showToast(getActivity(), resultObj.get("message").toString());
                    finishRefresh();
                    offset -= 10;
                    setViewState(false);
                } else {

                    CommonUtils.showToast(getActivity(), resultObj.get("message").toString());

                    finishRefresh();

                    setViewState(true);

                }
            }
        } else {
            // A reply with no result field is treated as a system error; the empty view replaces
            // the list.
            CommonUtils.showToast(getActivity(), getString(R.string.systemerror));
            finishRefresh();
            if (loadMode == 1) {
                offset -= 10;
            }
            setViewState(true);
        }
    }

    /**
     * Only the indicator that matches loadMode is stopped; while loadMode is still -1, neither is
     * stopped.
     */
    private void finishRefresh() {
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the StatService.onResume call, so Baidu Mobile Statistics can time this
        // page.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
