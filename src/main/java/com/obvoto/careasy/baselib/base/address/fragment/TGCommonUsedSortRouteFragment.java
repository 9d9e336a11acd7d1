/*
 * Shows the signed-in user's saved routes in a draggable list and sends their new order to the
 * server. onViewCreated binds the views, starts a route request through CommonUsedRouteModle and
 * binds an adapter; the model calls back onRoutesLoaded, which switches between the list and the
 * empty view. The adapter, the sort activity and a title view sit in static fields that
 * newInstance sets, so the static saveSortOrder can be called without a fragment reference; it
 * reads the order from the adapter and posts it, and on success the activity is closed. onDestroy
 * clears those fields only when this fragment belongs to that same activity.
 */
package com.obvoto.careasy.baselib.base.address.fragment;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.adapter.CommonUsedRouteAdapter;
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedSortAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.AddCommonUsedRouteFinishEvent;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedRouteModle;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.view.dragList.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：常用地址页面-路线Fragment
 */
public class TGCommonUsedSortRouteFragment extends BaseFragment implements View.OnClickListener, CommonUsedRouteModle.RouteListCallback {

    //控件相关
    private DragListView listView;
    private LinearLayout emptyView;
    private LinearLayout retryLayout;
    private ImageView addAddressButton;
    private Button reloadNetButton;
    private Button reloadButton;
    /**
     * Static so saveSortOrder can reach the current order. It is set in initListView and nulled in
     * onDestroy, and onRoutesLoaded treats null as a closed page.
     */
    private static CommonUsedRouteAdapter adapter;
    //数据相关
    private List<CommonUsedRouteBean> routes = new ArrayList<>();
    //排序页面相关
    private static TGCommonUsedSortAddressActivity activity;
    private static TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_fragment_common_sort_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化控件
        initView(view);
        //初始化列表
        initListView();
        initListener();
    }

    //排序页面相关
    public static TGCommonUsedSortRouteFragment newInstance(TextView titleView1,TGCommonUsedSortAddressActivity activitys) {
        // newInstance must run before the fragment is shown, because postRouteSort and onDestroy
        // later read the static fields it sets. A second call overwrites them for every instance.
        titleView = titleView1;
        activity = activitys;
        return new TGCommonUsedSortRouteFragment();
    }

    private void initListener(){
        // Every retry target (the retry area, the empty view and both reload buttons) sends a
        // fresh route request, and each request builds its own model.
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchRoutes();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchRoutes();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchRoutes();
            }
        });
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchRoutes();
            }
        });
        // The add button is wired to onClick but hidden, so it cannot be tapped on this sort page.
        addAddressButton.setOnClickListener(this);
        addAddressButton.setVisibility(View.GONE);
    }

    /**
     * 初始化路线列表
     */
    private void initListView() {
        //获取常用路线
        fetchRoutes();
        // The request is started before the adapter exists. onRoutesLoaded returns early while
        // adapter is null, so a reply handled before this line would be dropped.
        adapter = new CommonUsedRouteAdapter(getActivity(), false);
        //绑定数据
        adapter.setItems(routes);
        listView.setAdapter(adapter);
    }



    /**
     * 初始化控件
     */
    private void initView(View view) {
        listView = (DragListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        retryLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);
        reloadButton = (Button) view.findViewById(R.id.loadagain);
        addAddressButton = (ImageView) view.findViewById(R.id.iv_add_address);
    }

    /**
     * 获取常用路线信息
     */
    private void fetchRoutes() {
        // A new model is built for each call, so each request gets its own callback; the model
        // reads the user's auth id from preferences when it is built.
        CommonUsedRouteModle modle = new CommonUsedRouteModle(getActivity());
        modle.fetchRoutes(0);
        modle.setCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compares with the stored activity so that a fragment from another sort page does not
        // clear fields that page still uses.
        if (activity == getActivity()) {
            activity = null;
            titleView = null;
            adapter = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.iv_add_address){

        }else if(id == R.id.acitionbar_right_title){
        }
    }

    public static void saveSortOrder(){
        // Joins the route ids in adapter order with commas, then drops the trailing comma: ids 12,
        // 7 and 30 give "12,7,30". An empty list sends nothing.
        StringBuffer strBuff = new StringBuffer();
        List<CommonUsedRouteBean> routes = adapter.getItems();
        if (routes.size() > 0) {
            for (int i = 0; i < routes.size(); i++) {
                strBuff.append(routes.get(i).getRouteId()).append(",");
            }
            strBuff.deleteCharAt(strBuff.length() - 1);
            postRouteSort(strBuff);
        }
    }

    /**
     * 提交常用路线顺序
     */
    private static void postRouteSort(StringBuffer strBuff) {
        // Uses the static activity, which comes from newInstance, not from this fragment; kept here
        // for the reply, which may come after onDestroy has cleared the static field.
        final TGCommonUsedSortAddressActivity sortActivity = activity;
        RequestTask task = new RequestTask(sortActivity, null);
        task.setMode(0);
        HashMap<String, String> params = new HashMap<>();
        // The server gets the whole order as one comma-separated string under routeIdListStr.
        params.put("routeIdListStr", strBuff.toString());
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> headers) {
                if (null != resultMap) {
                    try {
                        String result = (String) resultMap.get("result");
                        String msg = (String) resultMap.get("message");
                        // Any result other than exactly "success" counts as a failure. Its message
                        // is shown unless it is empty or the text "null", and the page stays open.
                        if (JsonUtils.isEmpty(result) || !"success".equals(result)) {
                            if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                                com.obvoto.careasy.baselib.library.utils.CommonUtils.showMessage(sortActivity, msg);
                            }
                        } else {
                            // On success the message is shown, listeners are told a route change
                            // finished, and the sort page is closed.
                            com.obvoto.careasy.baselib.library.utils.CommonUtils.showMessage(sortActivity, msg);
                            AddCommonUsedRouteFinishEvent event = new AddCommonUsedRouteFinishEvent();
                            EventBus.getDefault().post(event);
                            sortActivity.finish();
                        }
                    } catch (Exception e) {
                        // A non-string result or message, or any other error while handling the
                        // reply, shows the generic system error instead.
                        e.printStackTrace();
                        com.obvoto.careasy.baselib.library.utils.CommonUtils.showMessage(sortActivity, sortActivity.getString(R.string.system_error));
                    }
                }
            }
        });
        task.execute(CarEasyApiConstants.updateOwnAddressRouteSortNoUrl, params);
    }

    @Override
    public void onRoutesLoaded(List<CommonUsedRouteBean> routes) {
        if (adapter == null) {
            // The page was closed before the reply came.
            return;
        }
        // clear empties the previous list object before the field is pointed at the new one.
        this.routes.clear();
        this.routes = routes == null ? new ArrayList<CommonUsedRouteBean>() : routes;
        // Null and empty replies show the empty view, and the adapter is handed the new list only
        // when there are routes.
        if (null == routes || routes.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setItems(this.routes);
        }
        // Refreshes in both branches so the list redraws after the switch.
        adapter.notifyDataSetChanged();
    }
}
