/*
 * A screen fragment that lists drivers of the logged-in user's organisation with status WORKING,
 * fetched page by page from the driver-status endpoint into a swipe-to-refresh list with a
 * load-more footer. The first fetch waits until the page becomes visible, through pendingRefresh
 * and setUserVisibleHint. Each fetch carries requestMode and offset, and the shared onResult
 * callback uses requestMode to decide whether to replace or append rows and which indicator to
 * stop. Tapping a driver row starts a second request for that driver's working tasks and shows
 * them in a dialog.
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
 * Acts as its own refresh, load and request listener, so list fetches and both gestures all route
 * through the methods below.
 */
public class DriverWorkSatutsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private static final String TAG = DriverWorkSatutsFragment.class.getSimpleName();

    private ExtendedListView listView;
    private DriverListAdapter adapter;
    private List<PublicCarDriverInfo.UserBaseDTOListBean> userList;
    private View headerView;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyView, loadAgainLayout;
    private Button loadAgainButton, loadAgainNetButton;
    /**
     * Paging position sent as the "offset" parameter; a full refresh resets it to 0 and each
     * load-more adds 10.
     */
    private int offset;
    /**
     * 2 means a full refresh and 1 means load-more; -1 only holds until initData8 runs, and while
     * it does resetRefreshState stops neither indicator.
     */
    private int requestMode = -1;
    /**
     * Stays false until initData8 runs, so a visibility hint that arrives before the view exists
     * triggers no request. onResult clears it, so the first result ends the deferred load.
     */
    private boolean pendingRefresh = false;
    /**
     * Stays empty when the stored login JSON is absent or has no organId, and is then sent as an
     * empty organId parameter.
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

        initViews(view);
        initData8();
        initListeners();

    }

    private void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        loadAgainLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) view.findViewById(R.id.loadagainnet);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        loadAgainButton = (Button) view.findViewById(R.id.loadagain);
    }

    /**
     * Must run after initViews, because it attaches the adapter to the list view found there;
     * userList is then the one list that the adapter and onResult share.
     */
    private void initData8() {
        SharedPreferences sharedPreferences = CommonUtils.getSharedPrefs(getActivity(), "user_info_car");
        String loginStr = sharedPreferences.getString("str_gongwu", "");
        if (!TextUtils.isEmpty(loginStr)) {
            //得到登陆之后用户真实信息
            Map<String, Object> loginStrMap = JsonUtils.parseMap(loginStr);
            // The value is cast straight to String, so an organId stored as any other JSON type
            // would fail at this cast.
            if (null != loginStrMap && null != loginStrMap.get("organId")) {
                organId = (String) loginStrMap.get("organId");
            }
        }
        userList = new ArrayList<>();
        listView.getHeaderViewsCount();
        adapter = new DriverListAdapter(getActivity(), userList, itemClickListener);
        listView.setAdapter(adapter);

        Log.e("gac", "initData");
        // Only marks a refresh as due; no request is sent until setUserVisibleHint sees the page
        // become visible.
        requestMode = 2;
        pendingRefresh = true;
    }

    /**
     * 页面对用户可见且尚未加载过数据时才请求数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The refresh is started before the superclass records the hint, and it repeats on every
        // visible hint until a result arrives.
        if (isVisibleToUser && pendingRefresh) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        loadAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });

        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });

        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });

    }

    /**
     * 点击 listView  显示  司机的状态
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_message) {
                // Reads the int tag stored on the clicked view under R.id.rl_message and uses it
                // as an index into userList; rows without an authId do nothing.
                int position = (int) v.getTag(R.id.rl_message);
                PublicCarDriverInfo.UserBaseDTOListBean item = userList.get(position);
                if (!JsonUtils.isEmpty(item.getAuthId())) {
                    loadDriverTask(item.getAuthId());
                }
            }
        }
    };

    /**
     * 根据司机id 找到此司机的任务
     */
    private void loadDriverTask(String authId) {
        // Always asks for the first page (offset 0) of WORKING tasks for one driver, and does not
        // touch the list's offset or requestMode.
        Map<String, String> map = new HashMap<>();
        map.put("offset", "0");
        map.put("authId", authId);
        map.put("status", "WORKING");

        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> cookies) {
                if (!isAdded()) {
                    return;
                }
                String result = (String) resultMap.get("result");
                if (!TextUtils.isEmpty(result)) {
                    if (!result.equals("success")) {
                        CommonUtils.showMessage(getActivity(), resultMap.get("message").toString());
                        resetRefreshState();
                        setContentVisible(userList.isEmpty());
                    } else {
                        // A model that does not parse is replaced by a map whose list entry is an
                        // empty string, so the lookup below still has a value to call toString on.
                        Map<String, Object> messageMap = JsonUtils.parseMap(resultMap.get("model").toString());
                        if (null == messageMap) {
                            messageMap = new HashMap<>();
                            messageMap.put("driverTaskAppDTOList", "");
                        }
                        // Only a non-empty task list opens the dialog; a null or empty one shows
                        // the no-task toast instead.
                        List<NewDriverTaskBean.DriverTaskAppDTOListBean> driverTaskAppDTOList = JsonUtils.parseList(messageMap.get("driverTaskAppDTOList").toString(), new TypeToken<List<NewDriverTaskBean.DriverTaskAppDTOListBean>>() {
                        });
                        if (null != driverTaskAppDTOList && driverTaskAppDTOList.size() != 0) {
                            showDriverTaskDialog(driverTaskAppDTOList);
                        } else {
                            showToast(getString(R.string.ondrivertaks));
                        }
                    }
                } else {
                    CommonUtils.showMessage(getActivity(), getString(R.string.data_exception));
                    resetRefreshState();
                    setContentVisible(userList.isEmpty());
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.driverTaskUrl, map);
    }

    /**
     * 显示司机状态
     */
    private void showDriverTaskDialog(List<NewDriverTaskBean.DriverTaskAppDTOListBean> driverTaskAppDTOList) {
        View view = View.inflate(getActivity(), R.layout.car_easy_show_driver_task_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(getActivity(), view);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        // Takes the driver name from the first task, which is safe here only because the caller
        // passes a non-empty list; the title is found through the dialog while the other views are
        // found through the inflated layout.
        title.setText("司机" + driverTaskAppDTOList.get(0).getDriverUserRealName() + "当前任务状态");
        ListView listView = (ListView) view.findViewById(R.id.driverlistView);
        TextView textViewshow = (TextView) view.findViewById(R.id.drivertextViewshow);
        Button btnCancel = (Button) view.findViewById(R.id.dialogCancel);
        Button btnsubmit = (Button) view.findViewById(R.id.dialogSubmit);
        // With a non-empty list this branch shows the adapter, and the fallback text view keeps
        // the visibility it has in the layout.
        if (null == driverTaskAppDTOList || driverTaskAppDTOList.size() == 0) {
            textViewshow.setText(R.string.ondrivertaks);
            textViewshow.setVisibility(View.VISIBLE);
        } else {
            DriverTaskAdapter adapter = new DriverTaskAdapter(getActivity(), driverTaskAppDTOList);
            listView.setAdapter(adapter);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Used by the empty view and the three retry controls. It differs from onRefresh in that the
     * request is sent at once, while only the spinner change is posted to the view.
     */
    private void startRefresh() {
        requestMode = 2;
        offset = 0;
        // View.post runs the Thread object's run() on the UI thread as a plain Runnable; no new
        // thread is started.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        requestDriverList();
    }

    private void requestDriverList() {
        // Without a network no request is sent and the retry layout is shown instead. The
        // indicator for the current mode is stopped.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Hides the empty view before the request goes out; onResult shows it again only if
            // the list ends up empty.
            setContentVisible(false);
            emptyView.setVisibility(View.GONE);
            loadAgainLayout.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<String, String>();
            // Example: after one refresh and one load-more, offset is 0 + 10, so "10" is sent.
            map.put("offset", offset + "");
            map.put("organId", organId);
            map.put("status", "WORKING");

            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.doDriverStatusUrl, map);
        } else {
            loadAgainLayout.setVisibility(View.VISIBLE);
            resetRefreshState();
        }
    }

    /**
     * One flag switches the placeholder against both the list and its refresh container. With the
     * list hidden, swipe and load gestures are unavailable, which leaves tapping the empty view as
     * the way to retry.
     */
    private void setContentVisible(boolean listEmpty) {
        emptyView.setVisibility(listEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(listEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(listEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoad() {
        requestMode = 1;
        // Moves to the next page before the request; nothing in this class moves offset back when
        // that page fails or comes back empty.
        offset += 10;
        requestDriverList();
    }

    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> cookies) {
        if (isAdded()) {
            Log.e(TAG, "ResultMap:" + resultMap.toString());
            List<PublicCarDriverInfo.UserBaseDTOListBean> list;
            // Cleared for any result, including failures, so a failed first load is not retried on
            // later visibility changes.
            pendingRefresh = false;
            String result = (String) resultMap.get("result");
            if (!TextUtils.isEmpty(result)) {
                if (!result.equals("success")) {
                    // When a load-more fails, the no-more-drivers message is shown and the rows
                    // already loaded stay visible; when a refresh fails, the server message is
                    // shown with the empty view.
                    if (requestMode == 1) {
                        CommonUtils.showMessage(getActivity(), getString(R.string.nomoredrivers));
                        resetRefreshState();
                        setContentVisible(false);
                    } else {
                        CommonUtils.showMessage(getActivity(), resultMap.get("message").toString());
                        resetRefreshState();
                        setContentVisible(true);
                    }
                } else {
                    // Assumes a success response carries a model whose JSON has a userBaseDTOList
                    // entry, since both lookups are dereferenced without a null check.
                    Map<String, Object> modelMap = JsonUtils.parseMap(resultMap.get("model").toString());
                    list = JsonUtils.parseList(modelMap.get("userBaseDTOList").toString(), new TypeToken<List<PublicCarDriverInfo.UserBaseDTOListBean>>() {
                    });

                    // An empty page clears the list on refresh, but on load-more it only toasts
                    // and keeps the existing rows.
                    if (null == list || list.size() == 0) {
                        if (requestMode == 2) {
                            userList.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    } else {
                        // Refresh replaces all rows with the new page, and load-more appends it;
                        // either way the adapter is notified once.
                        if (requestMode == 2) {
                            userList.clear();
                            userList.addAll(list);
                        } else if (requestMode == 1) {
                            userList.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // When rows exist, the list stays as requestDriverList left it, already shown.
                    if (null == userList || userList.size() == 0) {
                        setContentVisible(true);
                    }
                    resetRefreshState();
                }
            } else {
                CommonUtils.showMessage(getActivity(), getString(R.string.systemerror));
                resetRefreshState();
                setContentVisible(true);
            }
        }
    }

    /**
     * Stops only the indicator that belongs to the current mode, so the mode must still match the
     * request that set it when the result arrives.
     */
    private void resetRefreshState() {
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
        requestMode = 2;
        offset = 0;
        // Unlike startRefresh, the request itself runs inside the posted block, after the spinner
        // is set on the UI thread.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestDriverList();
            }
        }));
    }

}
