/*
 * Lists drivers with status WORKING for the organId stored in shared preferences, with
 * pull-to-refresh and load-more paging, and opens a dialog of a driver's WORKING tasks when a row
 * is clicked. onRefresh, reloadDrivers and onLoadMore set requestMode and offset, requestDrivers
 * sends the list request, and onResult uses requestMode to replace (2) or append to (1)
 * driverList, the list the adapter shares, before finishLoading stops the matching spinner. The
 * first load waits for setUserVisibleHint after initListData has set needsRefresh, or for a tap on
 * a refresh or retry control.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.DriverListAdapter;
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
 * 工作中
 */

public class RentDriverWorkSatutsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback,RefreshLayout.OnLoadListener{


    /**
     * Log tag from the simple class name; only onResult logs with it.
     */
    private static final String TAG = RentDriverWorkSatutsFragment.class.getSimpleName();
    private ExtendedListView listView;
    private DriverListAdapter adapter;
    private View headerView;
    private Button loadAgainButton;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private LinearLayout noNetworkLayout;
    private Button loadAgainNetButton;

    /**
     * -1 until initListData, 2 for a refresh from offset 0, 1 for a load-more page; read when the
     * answer arrives, so a later request changes how an earlier answer is applied.
     */
    private int requestMode = -1;
    /**
     * Paging offset sent to the server: 0 on refresh, plus 10 for each load-more page.
     */
    private int offset;

    /**
     * Shared with the adapter; cleared and refilled in place and followed by notifyDataSetChanged,
     * so the instance must never be replaced.
     */
    private List<PublicCarDriverInfo.UserBaseDTOListBean> driverList;

    /**
     * True from initListData until the first list answer; only then does becoming visible trigger
     * onRefresh.
     */
    private boolean needsRefresh = false;

    /**
     * Stays "" when the preference is empty or does not parse into a map; sent with every list
     * request.
     */
    private String organId ="";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_listview, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Views must be bound first, since initListData and setListeners both use them.
        bindViews(v);
        initListData();
        setListeners();
    }

    private void bindViews(View v) {
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) v.findViewById(R.id.lv_common);

        emptyView = (LinearLayout) v.findViewById(R.id.empty_view);
        noNetworkLayout = (LinearLayout) v.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) v.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);

        loadAgainButton = (Button) v.findViewById(R.id.loadagain);
    }

    private void initListData() {

        // Only the organId value of the JSON stored under "str_rent" is used.
        String StrCurrentOrgan = CommonUtils.getSharedPreferences(getActivity(), "user_info_car").getString("str_rent", "");
        if (!TextUtils.isEmpty(StrCurrentOrgan)) {
            Map<String, Object> currentOrganMap = JsonUtils.jsonToMap(StrCurrentOrgan);
            if (null != currentOrganMap) {
                organId = (String) currentOrganMap.get("organId");
            }
        }

        this.driverList = new ArrayList<>();
        listView.getHeaderViewsCount();
        // Passes itemClickListener to the adapter, which must tag each row with its position under
        // R.id.rl_message.
        this.adapter = new DriverListAdapter(getActivity(), driverList,itemClickListener);
        listView.setAdapter(adapter);
        Log.e("gac", "initData");
        // Nothing is requested yet; the flag hands the first load to setUserVisibleHint.
        requestMode = 2;
        needsRefresh = true;
    }

    /**
     * This can run before onViewCreated; needsRefresh stays false until initListData, which keeps
     * onRefresh from touching a null refreshLayout.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && needsRefresh) {
            this.onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        // Each of these four views restarts the list from the first page.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadDrivers();
            }
        });
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadDrivers();
            }
        });
        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadDrivers();
            }
        });

        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadDrivers();
            }
        });

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rl_message){
                int position = (int)view.getTag(R.id.rl_message);
                // The tag indexes driverList directly, so it matches only while the adapter shows
                // this same list.
                PublicCarDriverInfo.UserBaseDTOListBean data = driverList.get(position);
                // A driver without an authId gets no task lookup.
                if(!JsonUtils.isNullOrEmpty(data.getAuthId())){
                    loadDriverTask(data.getAuthId());
                }
            }

        }
    };

    /**
     * Looks up the tasks with status WORKING for one authId, always from offset 0, and shows them
     * in a dialog.
     */
    private void loadDriverTask(String aParame) {
        Map<String,String> requestMap = new HashMap<>();
        requestMap.put("offset","0");
        requestMap.put("authId",aParame);
        requestMap.put("status","WORKING");
        RequestTask requestTask = new RequestTask(getActivity(),null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> cookieMap) {
                // The answer may arrive after the fragment is detached, when getActivity and
                // getString can no longer be used.
                if (!isAdded()) return;
                String result = (String) resultMap.get("result");
                if (!TextUtils.isEmpty(result)) {
                    // Unlike the list callback, any failure here shows the empty view only when no
                    // driver is listed, whatever requestMode is.
                    if (!result.equals("success")) {
                         CommonUtils.toast(getActivity(), resultMap.get("message").toString());
                        // finishLoading stops whichever spinner the current requestMode names,
                        // although this lookup started none.
                        finishLoading();
                        setViewsVisible(driverList.isEmpty());

                    } else {
                        Map<String, Object> model = JsonUtils.jsonToMap(resultMap.get("model").toString());
                        // An unparsable model is replaced by one holding an empty string, so the
                        // toString below never meets null.
                        if (model == null) {
                            model = new HashMap<>();
                            model.put("driverTaskAppDTOList", "");
                        }

                        List<NewDriverTaskBean.DriverTaskAppDTOListBean> total = JsonUtils.fromJson(model.get("driverTaskAppDTOList").toString(), new TypeToken<List<NewDriverTaskBean.DriverTaskAppDTOListBean>>() {
                        });
                        // A non-empty task list opens the dialog; an empty or unparsed one only
                        // shows the no-task toast.
                        if (total != null && total.size() != 0) {
                            showDriverTaskDialog(total);
                        }else {
                            showToast(getString(R.string.ondrivertaks));
                        }

                    }
                } else {
                    CommonUtils.toast(getActivity(),getString(R.string.data_exception));
                    finishLoading();
                    setViewsVisible(driverList.isEmpty());
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.obtDriverTaskListUrl, requestMap);

    }
    /**
     * Uses the first task for the driver name in the title, so callers must pass at least one
     * task, as loadDriverTask does; both buttons only dismiss.
     */
    private void showDriverTaskDialog(List<NewDriverTaskBean.DriverTaskAppDTOListBean> total) {
        View dialogView = View.inflate(getActivity(), R.layout.car_easy_show_driver_task_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(getActivity(), dialogView);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("司机"+total.get(0).getDriverUserRealName()+"当前任务状态");
        ListView listView = (ListView) dialogView.findViewById(R.id.driverlistView);
        TextView textView = (TextView)dialogView.findViewById(R.id.drivertextViewshow);
        Button buttonCancel = (Button) dialogView.findViewById(R.id.dialogCancel);
        Button buttonSubmit = (Button) dialogView.findViewById(R.id.dialogSubmit);
        if (total == null || total.size() == 0) {
            textView.setText(R.string.ondrivertaks);
            textView.setVisibility(View.VISIBLE);
        } else {
            DriverTaskAdapter adapter = new DriverTaskAdapter(getActivity(),total);
            listView.setAdapter(adapter);
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Resets to the first page and sends the request at once; the spinner is posted and appears
     * afterwards.
     */
    private void reloadDrivers() {
        requestMode = 2;
        offset = 0;
        // A Thread is passed only as a Runnable; View.post calls its run() on the UI thread
        // without starting a thread.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestDrivers();
    }

    private void requestDrivers() {
        // When offline, no request is sent and no callback fires, so a running spinner is
        // stopped here.
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            // Hides the empty view and the no-network panel and shows the list before the answer
            // arrives.
            setViewsVisible(false);
            emptyView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("offset", offset + "");
            requestMap.put("organId", organId);
            requestMap.put("status", "WORKING");
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setMode(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.obtDriverStatusUrl, requestMap);
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            if (requestMode == 1) {
                // Example: a load-more that raised offset from 10 to 20 returns it to 10 when
                // there is no network.
                offset -= 10;
            }
            // Posted, so it also stops the spinner that reloadDrivers posts after this call.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    finishLoading();
                }
            });
        }

    }

    /**
     * true leaves only the empty view, hiding the refresh layout too, so the user can reload only
     * by tapping it; false shows the list again.
     */
    private void setViewsVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Assumes a page size of 10: the second page requests offset 10. The offset is rolled back
     * if that page fails.
     */
    @Override
    public void onLoadMore() {
        requestMode = 1;
        offset += 10;
        requestDrivers();
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> cookieMap) {
        if(!isAdded()) return;
        Log.e(TAG,"ResultMap:"+resultMap.toString());
        needsRefresh = false;
        String result = (String) resultMap.get("result");
        if (!result.equals("success")) {

            // A failed page shows the nomoredrivers string rather than the server message, rolls
            // offset back and keeps the rows; a failed refresh shows the empty view.
            if (requestMode == 1) {
                offset -= 10;
                CommonUtils.toast(getActivity(), getString(R.string.nomoredrivers));
                finishLoading();
                setViewsVisible(false);
            } else {
                CommonUtils.toast(getActivity(), resultMap.get("message").toString());
                finishLoading();
                setViewsVisible(true);
            }
        } else {

            //解析数据
            Map<String, Object> model = JsonUtils.jsonToMap(resultMap.get("model").toString());
            // A model that does not parse, or lacks userBaseDTOList, is replaced by one holding an
            // empty string, so the toString below has a value.
            if (model == null || model.get("userBaseDTOList") == null) {
                model = new HashMap<>();
                model.put("userBaseDTOList", "");
            }

            List<PublicCarDriverInfo.UserBaseDTOListBean> driverTotal = JsonUtils.fromJson(model.get("userBaseDTOList").toString(), new TypeToken<List<PublicCarDriverInfo.UserBaseDTOListBean>>() {
            });

            //列表数据放入集合
            if (driverTotal != null && driverTotal.size() != 0) {
                // Refresh replaces and a page appends: 10 drivers from a refresh plus 4 from the
                // next page give 14 rows.
                if (requestMode == 2) {
                    driverList.clear();
                    driverList.addAll(driverTotal);
                } else if (requestMode == 1) {
                    driverList.addAll(driverTotal);
                }
                adapter.notifyDataSetChanged();
            } else { //无数据或后台数据异常
                // An empty refresh clears the list and notifies the adapter; the empty view below
                // then hides the list.
                if (requestMode == 2) {
                    driverList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page keeps the rows and does not roll offset back, so after an
                    // empty page at 20 the next load-more requests 30.
                    showToast(getString(R.string.no_data));
                }
            }
            //处理空界面
            if (driverList == null || driverList.size() == 0) {
                setViewsVisible(true);
            }
            finishLoading();

        }
    }

    /**
     * Stops the refresh spinner for requestMode 2 and the load-more footer for 1; with -1 nothing
     * changes.
     */
    private void finishLoading() {
        if (requestMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (requestMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRefresh() {
        // Unlike reloadDrivers, the request is sent from inside the posted runnable, after the
        // spinner is shown.
        requestMode = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestDrivers();
            }
        }));
    }
}
