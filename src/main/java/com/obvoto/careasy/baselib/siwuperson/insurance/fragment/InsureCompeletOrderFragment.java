/*
 * Shows a paged list of insurance orders filtered by the status string passed in the fragment
 * arguments, with pull-to-refresh and load-more. The root view is inflated once in onCreate, then
 * detached from any old parent and returned again by each onCreateView, which also builds a new
 * list and adapter and starts a refresh. Refresh, load-more and the retry taps all go through
 * loadData, which sends the offset and status, and onResult replaces or extends the list. The
 * shared fields offset and refreshMode decide how each result is merged and which indicator is
 * stopped.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.insurance.adapter.InsureOrderAdapter;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.InsureOrderListBean;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsureCompeletOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkLayout;
    private Button reloadNetButton;
    /**
     * Start index sent to the server, moved in steps of 10: a refresh sets 0, two load-mores make
     * it 20, and a failed or empty load-more takes it back by 10.
     */
    private int offset;
    private static final String KEY_ARGS = "args";
    private View headerView;
    private Button reloadButton;
    private List<InsureOrderListBean.ModelBean.CarInsuranceDTOListBean> orderList;
    private InsureOrderAdapter adapter;
    private View rootView;
    private boolean hasNetwork;
    /**
     * -1 until the first refresh, 2 for a refresh from offset 0, 1 for a load-more; read by
     * onResult to merge results and by stopRefreshing to pick the indicator.
     */
    private int refreshMode = -1;
    private String insuranceStatus;
    private boolean hasLoaded = false;

    /**
     * The status is stored under KEY_ARGS and read back in onCreateView as insuranceStatus, which
     * is sent as the request parameter of the same name.
     */
    public static InsureCompeletOrderFragment newInstance(String status) {
        InsureCompeletOrderFragment fragment = new InsureCompeletOrderFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ARGS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so the same view tree can be returned by every onCreateView;
        // getActivity must be non-null at this point.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_driver_all_myorder, null);
        bindViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept rootView may still sit in the container from an earlier view creation, and
        // returning a view that already has a parent makes the framework throw, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        insuranceStatus = getArguments().getString(KEY_ARGS);
        setListeners();
        // Runs on every onCreateView, so each recreation starts a fresh list and adapter; the
        // header is added only once.
        initData50();
        return rootView;
    }

    private void bindViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        noNetworkLayout = (LinearLayout)view.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
        // Inflated once here and added to the list in initData50.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header_person, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);
    }

    private void initData50() {
        hasLoaded = true;
        CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        orderList = new ArrayList<>();
        if (listView.getAdapter() == null) {
            // The false argument makes the header row not selectable.
            listView.addHeaderView(headerView, null, false);
        }
        adapter = new InsureOrderAdapter(getActivity(), orderList);
        listView.setAdapter(adapter);
        refreshMode = 2;
        onRefresh();
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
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
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
    }

    /**
     * Shared by the taps on the no-network layout, the empty view and the reload button: restarts
     * from page 0 and shows the indicator through a posted Runnable that runs on the UI thread.
     */
    private void startRefresh() {
        refreshMode = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));
        loadData();
    }

    /**
     * The request goes out only when a network is available. Otherwise the no-network layout is
     * shown and the indicator started by the caller is stopped.
     */
    private void loadData() {
        hasNetwork = NetworkUtil.isNetworkAvailable(getActivity());
        if(hasNetwork){
            // Shows the list and refresh layout again and hides the empty view and reload button
            // left by an earlier failure.
            showState(false);
            emptyView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            Map<String,String> params = new HashMap<>();
            params.put("offset", offset+"");
            params.put("insuranceStatus",insuranceStatus);
            RequestTask mapRequest = new RequestTask(getActivity(), null);
            mapRequest.setMode(2);
            mapRequest.setCallback(this);
            // The reply comes back through onResult on this fragment, together with the params
            // sent.
            mapRequest.execute(CarEasyApiConstants.carInsuranceByAuthIdAndStatusUrl, params);
        }else{
            noNetworkLayout.setVisibility(View.VISIBLE);
            if (refreshMode == 1) {
                // Example: onLoad moved offset from 20 to 30; with no network it returns to 20.
                offset -= 10;
            }
            stopRefreshing();
        }
    }

    @Override
    public void onLoad() {
        refreshMode = 1;
        // The offset advances before the request and is rolled back when the page comes back
        // empty, fails or is skipped, so the next load asks for the same page again.
        offset += 10;
        loadData();
    }

    @Override
    public void onRefresh() {
        refreshMode = 2;
        offset = 0;
        refreshLayout.setRefreshing(true);
        loadData();
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        try{
            // The reply can arrive after the fragment is detached, when getString and getActivity
            // would fail, so it is dropped then.
            if(isAdded()){
                String status = (String) result.get("result");
                String msg = (String) result.get("message");
                if ("success".equals(status)) {
                    // The model value is a JSON string whose carInsuranceDTOList entry is itself a
                    // JSON string, parsed here into beans; a missing or non-string value throws
                    // and is handled by the catch below.
                    Map<String, Object> map = JsonUtils.parseToMap((String) result.get("model"));
                    String carInsuranceDTOList = (String) map.get("carInsuranceDTOList");
                    List<InsureOrderListBean.ModelBean.CarInsuranceDTOListBean> list = JsonUtils.fromJson(carInsuranceDTOList, new TypeToken<List<InsureOrderListBean.ModelBean.CarInsuranceDTOListBean>>() {
                    });
                    if (list!=null&&list.size()!=0) {
                        // A refresh replaces the whole list with the first page; a load-more
                        // appends the next page.
                        if (refreshMode == 2)
                        {
                            orderList.clear();
                            orderList.addAll(list);
                        }
                        else if (refreshMode == 1)
                        {
                            orderList.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        // An empty first page clears old rows; an empty later page means no more
                        // data, so the offset steps back and a toast is shown.
                        if(refreshMode == 2){
                            orderList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            offset -= 10;
                            showToast(getString(R.string.no_data));
                        }
                    }
                    // Either path can leave the list empty, and then the empty view with its
                    // reload button replaces the list.
                    if (orderList == null || orderList.size() == 0) {
                        showState(true);
                        hasLoaded = false;
                    }
                    stopRefreshing();
                } else {
                    // The server message is shown only when it is non-empty and not the literal
                    // text "null".
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                        CommonUtils.showMessage(getActivity(), msg);
                    }
                    if (refreshMode == 1) {
                        offset -= 10;
                    }
                    stopRefreshing();
                    if (refreshMode == 2) {
                        showState(true);
                    }
                }
            }
        }catch (Exception e){
            // Any failure while parsing the reply ends here: a load-more offset is rolled back,
            // the indicator stops and the empty state is shown.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
            if (refreshMode == 1) {
                offset -= 10;
            }
            stopRefreshing();
            showState(true);
        }
    }

    /**
     * True shows the empty view and reload button and hides the list and refresh layout, so retry
     * is then only through the click listeners; false does the reverse.
     */
    private void showState(boolean b) {
        emptyView.setVisibility(b? View.VISIBLE: View.GONE);
        reloadNetButton.setVisibility(b? View.VISIBLE: View.GONE);
        listView.setVisibility(b? View.GONE: View.VISIBLE);
        refreshLayout.setVisibility(b? View.GONE: View.VISIBLE);
    }

    /**
     * Stops only the indicator that belongs to the current mode; with refreshMode still -1 neither
     * is touched.
     */
    private void stopRefreshing() {
        if (refreshMode == 2)
        {
            refreshLayout.setRefreshing(false);
        }
        if (refreshMode == 1)
        {
            refreshLayout.setLoading(false);
        }
    }
}
