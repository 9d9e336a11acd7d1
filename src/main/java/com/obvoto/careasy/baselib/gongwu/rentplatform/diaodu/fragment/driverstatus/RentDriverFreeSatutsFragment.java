/*
 * Lists drivers with status FREE for the organization taken from the stored rent login JSON,
 * loading them by offset from FREE_DRIVER_URL into a PublicDriverAdapter. onViewCreated calls
 * bindViews, then initPageData (which reads organId, attaches the adapter and starts the first
 * refresh), then setListeners. Refresh and reload reset requestOffset to 0 under loadMode 2 and
 * replace the list. onLoad uses loadMode 1, adds 10 and appends the page. onResult branches on
 * loadMode and rolls the offset back when a page fails or comes back empty.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.driverstatus;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter.PublicDriverAdapter;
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
 * Fragment for displaying rental drivers with free status
 * Shows a list of available drivers that can be assigned to rental cars
 */
public class RentDriverFreeSatutsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    // UI Components
    private ExtendedListView driverListView;
    /**
     * Built over driverDataList, so the list is changed in place and then notifyDataSetChanged is
     * called.
     */
    private PublicDriverAdapter driverAdapter;

    // Data
    private List<PublicCarDriverInfo.UserBaseDTOListBean> driverDataList;

    // UI states
    private View headerView;
    private RefreshLayout swipeRefreshLayout;
    private LinearLayout emptyStateLayout;
    private LinearLayout networkErrorLayout;
    private Button reloadButton;
    private Button networkReloadButton;

    // Request state
    private int requestOffset;
    /**
     * Stays -1 until initPageData sets it to 2; 1 marks a load-more request.
     */
    private int loadMode = -1;
    /**
     * Stays empty when no rent login info is stored.
     */
    private String organId = "";

    // Constants
    private static final String DRIVER_STATUS_FREE = "FREE";
    public static String logTag = RentDriverFreeSatutsFragment.class.getName();
    /**
     * loadMode value for a full reload; load-more uses the literal 1.
     */
    private static final int MESSAGE_TYPE_FORCE_REFRESH = 2;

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

        bindViews(view);
        initPageData();
        setListeners();
    }

    /**
     * Initialize view components
     * @param rootView The root view of the fragment
     */
    private void bindViews(View rootView) {
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_common);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        driverListView = (ExtendedListView) rootView.findViewById(R.id.lv_common);
        emptyStateLayout = (LinearLayout) rootView.findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        networkReloadButton = (Button) rootView.findViewById(R.id.loadagainnet);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) rootView.findViewById(R.id.loadagain);
    }

    /**
     * Initialize fragment data and adapter
     */
    private void initPageData() {
        // The login info is a JSON string under "str_rent" in the "user_info_car" preferences.
        String rentLoginInfo = CommonUtils.getSharedPreferences(getActivity(), "user_info_car").getString("str_rent", "");

        if (!TextUtils.isEmpty(rentLoginInfo)) {
            Map<String, Object> userMap = JsonUtils.toMap(rentLoginInfo);
            if (userMap != null) {
                // Taken from the "organId" key of the parsed login JSON.
                organId = (String) userMap.get("organId");
            }
        }

        driverDataList = new ArrayList<>();

        driverListView.getHeaderViewsCount();
        driverAdapter = new PublicDriverAdapter(getActivity(), driverDataList, null);
        driverListView.setAdapter(driverAdapter);

        Log.e("gac", "initData");
        loadMode = MESSAGE_TYPE_FORCE_REFRESH;
        // The first load starts from setup, so no user action is needed; onRefresh sets the offset
        // to 0 again.
        onRefresh();
    }

    /**
     * Set up event listeners
     */
    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);

        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        emptyStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        networkReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    /**
     * The spinner start is posted, but requestDrivers runs at once, so the request goes out before
     * the spinner appears.
     */
    private void refreshData() {
        loadMode = MESSAGE_TYPE_FORCE_REFRESH;
        requestOffset = 0;
        swipeRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        }));
        requestDrivers();
    }

    /**
     * Request drivers from server
     */
    private void requestDrivers() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // This makes the empty view INVISIBLE, and the next line then sets it to GONE.
            setEmptyState(false);
            emptyStateLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            params.put("offset", "" + requestOffset);
            params.put("organId", organId);
            // No name filter is sent; only organization, status and offset are used.
            params.put("status", DRIVER_STATUS_FREE);

            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setMode(2);
            Log.e("gac", "Request Message");
            requestTask.setCallback(this);
            requestTask.execute(CarEasyApiConstants.FREE_DRIVER_URL, params);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            if (loadMode == 1) {
                // Undoes the onLoad increment so the same page is asked for on the next scroll.
                requestOffset -= 10;
            }
            // Posted, so it also stops the spinner that refreshData posts after this call.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    stopRefreshAndLoading();
                }
            });
        }
    }

    /**
     * Set empty state visibility
     * @param isEmpty true to show empty state, false to show list
     */
    private void setEmptyState(boolean isEmpty) {
        // INVISIBLE keeps each view's space in the layout, unlike GONE.
        emptyStateLayout.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        driverListView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        swipeRefreshLayout.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onLoad() {
        loadMode = 1;
        // The offset goes up before the request and is rolled back after a failed or empty
        // page.
        requestOffset += 10;
        Log.e(logTag, "onLoad");
        requestDrivers();
    }

    /**
     * Handle server response with driver data
     * @param resultMap Response data map
     * @param additionalData Additional response data
     */
    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> additionalData) {
        if (!isAdded()) {
            return;
        }

        Log.e(logTag, "ResultMap:" + resultMap.toString());
        String resultStatus = (String) resultMap.get("result");

        // A failed load-more keeps the current rows and rolls back the offset; a failed refresh
        // shows the server's message and the empty view.
        if (!resultStatus.equals("success")) {
            if (loadMode == 1) {
                requestOffset -= 10;
                CommonUtils.showToast(getActivity(), getString(R.string.nomoredrivers));
                stopRefreshAndLoading();
                setEmptyState(false);
            } else {
                CommonUtils.showToast(getActivity(), resultMap.get("message").toString());
                stopRefreshAndLoading();
                setEmptyState(true);
            }
        } else {
            // The "model" value is parsed into a map, and its userBaseDTOList entry is serialized
            // back to a string and parsed into beans.
            String resultData = resultMap.get("model").toString();
            Log.e(logTag, "reqResultStr:" + resultData);

            List<PublicCarDriverInfo.UserBaseDTOListBean> newDriverList = JsonUtils.fromJson(
                    JsonUtils.toMap(resultData).get("userBaseDTOList").toString(),
                    new TypeToken<List<PublicCarDriverInfo.UserBaseDTOListBean>>() {
                    });

            if (newDriverList == null || newDriverList.size() == 0) {
                // The list is cleared and the adapter notified; the empty state below hides
                // it.
                if (loadMode == MESSAGE_TYPE_FORCE_REFRESH) {
                    Log.e(logTag, "refresh clear");
                    driverDataList.clear();
                    driverAdapter.notifyDataSetChanged();
                } else {
                    // An empty page also rolls back the offset, so scrolling again asks for the
                    // same offset.
                    requestOffset -= 10;
                    Log.e(logTag, "onload no data");
                    showToast(getString(R.string.no_data));
                }
            } else {
                // Refresh replaces the rows; load-more appends them after the existing ones.
                if (loadMode == MESSAGE_TYPE_FORCE_REFRESH) {
                    driverDataList.clear();
                    driverDataList.addAll(newDriverList);
                } else if (loadMode == 1) {
                    driverDataList.addAll(newDriverList);
                }
                driverAdapter.notifyDataSetChanged();
            }

            // The empty view is only switched on here; requestDrivers switches it off before each
            // request.
            if (driverDataList == null || driverDataList.size() == 0) {
                setEmptyState(true);
            }
            stopRefreshAndLoading();
        }
    }

    /**
     * Stop refresh and loading animations
     */
    private void stopRefreshAndLoading() {
        // Each mode stops only its own indicator, so loadMode must still hold the mode of the
        // finished request.
        if (loadMode == MESSAGE_TYPE_FORCE_REFRESH) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            swipeRefreshLayout.setLoading(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // StatService.onPause pairs with StatService.onResume in onResume, so each visible period
        // of this fragment is reported.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onRefresh() {
        // Mode and offset are set right away; the spinner and the request run later inside the
        // posted runnable.
        loadMode = MESSAGE_TYPE_FORCE_REFRESH;
        requestOffset = 0;
        swipeRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                requestDrivers();
            }
        }));
    }
}
