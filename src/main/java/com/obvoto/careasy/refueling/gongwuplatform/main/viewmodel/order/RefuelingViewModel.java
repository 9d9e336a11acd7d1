/*
 * Loads a paged order list for the stored user and organisation, and opens an order's detail
 * screen when a row is tapped. loadData reads both ids from the user_info_car preferences and
 * sends them with the offset. Replies are handled by onRefreshData, which replaces the orders, or
 * by onLoadMoreData, which appends to them. Both pass the page's total count to the optional
 * SelectionCallback, and a refresh also loads the back enum into a shared holder. The adapter
 * sends taps back through onOrderClick, and an adapter error triggers a refresh. setViewCallback
 * has to run before a reply arrives, because listener is used without a null check.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.RefuelingOrderDetailsNewActivity;
import com.obvoto.careasy.refueling.gongwuplatform.main.orderlist.OrderListAdapter2;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.OrderListModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.OrderActionListener;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.SelectionCallback;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.BackEnumHolder;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefuelingViewModel<T extends BaseAdapter> extends BaseListViewModel<T> implements OrderActionListener {

    /**
     * Declares no methods; the constructor passes an empty instance of it to the adapter.
     */
    public interface RefuelingCallback {
    }

    private List<RefuelingMyOrderBean> orders = new ArrayList<>();
    private RefuelingViewModel.ViewStateListener listener;
    private Context context;
    private OrderListAdapter2 adapter;
    private SelectionCallback fragmentView;

    /**
     * Passed unchanged to the adapter, and to the detail screen as the not_execute extra.
     */
    private String notExecute;
    private Fragment fragment;

    /**
     * Takes the fragment's activity as its context, so the fragment has to be attached when this
     * runs; getActivity returns null otherwise.
     */
    public RefuelingViewModel(Fragment f, String notExecute) {
        super(f.getActivity());
        this.fragment = f;
        this.notExecute = notExecute;
        context = f.getActivity();
        adapter = new OrderListAdapter2(f.getActivity(), notExecute, orders, new RefuelingViewModel.RefuelingCallback() {
        }, new BaseListViewModel.ErrorListener() {
            @Override
            public void onError(String msg) {
                RefuelingViewModel.this.onRefresh();
            }
        });
        // Routes row taps from the adapter to onOrderClick below.
        adapter.setActionListener(this);
    }

    public void setFragmentView(SelectionCallback fragmentView) {
        this.fragmentView = fragmentView;
    }

    @Override
    protected void onRefreshData(Map<String, Object> data, Map<String, String> reqParams) {
        try {
            String result = data.get("result").toString();
            if ("success".equals(result)) {
                // The model JSON is parsed into an OrderListModel whose page holds the beans. A
                // null result clears the list, the same as an empty page.
                OrderListModel model = (OrderListModel) JsonUtils.fromJson(data.get("model").toString(),new TypeToken<OrderListModel<RefuelingMyOrderBean>>(){});
                if (model==null) {
                    orders.clear();
                    listener.setLoading(true);
                } else {
                    orders.clear();
                    // A missing page or list counts as empty: the orders stay cleared and the view
                    // goes to the loading state.
                    if(model.getPageDTO()==null||model.getPageDTO().getList()==null){
                        listener.setLoading(true);
                    }else {
                        orders.addAll((List<RefuelingMyOrderBean>) model.getPageDTO().getList());
                        if (orders.size() > 0) {
                            listener.setRefreshing(true);
                        } else {
                            listener.setLoading(true);
                        }
                    }

                    // fragmentView is optional, so it is null-checked here while listener is not.
                    // The total count is sent whenever the page exists, even if its list is null.
                    if(fragmentView!=null&&model.getPageDTO()!=null) {
                        fragmentView.onSelected(model.getPageDTO().getTotleCount());
                    }

                    // Only the refresh path loads the back enum; loading further pages leaves the
                    // holder as the last refresh set it.
                    BackEnumHolder.getInstance().load(model.getBackEnum(),null);
                }
            } else {
                String message = data.get("message").toString();
                CommonUtils.showMessage(context, message);
            }
        }catch (Exception e){
            Log.e("RefuelingViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageById(context, R.string.data_exception);
        }
    }

    @Override
    protected void onLoadMoreData(Map<String, Object> data, Map<String,String> reqParams) {
        try {
            String result = data.get("result").toString();
            if ("success".equals(result)) { // SUCCESS
                OrderListModel model = (OrderListModel) JsonUtils.fromJson(data.get("model").toString(),new TypeToken<OrderListModel<RefuelingMyOrderBean>>(){});
                 // Unlike a refresh, a null model leaves the orders already loaded untouched.
                 if (model==null) {
                     listener.onReload();
                 } else {
                     if(model.getPageDTO()==null||model.getPageDTO().getList()==null){
                         listener.onReload();
                     }else {//根据返回的数量是否为10来判断是否能加载更多数据
                         // A short page is still appended after onReload is signalled. For
                         // example, with 4 orders onReload runs, 4 are added, then
                         // setRefreshing(false) follows if the total is above zero.
                         if(model.getPageDTO().getList().size()<10){
                             listener.onReload();
                         }
                         orders.addAll((List<RefuelingMyOrderBean>) model.getPageDTO().getList());
                         if (orders.size() == 0) {
                             listener.setLoading(false);
                         } else {
                             listener.setRefreshing(false);
                         }
                     }
                     if(fragmentView!=null&&model.getPageDTO()!=null) {
                         fragmentView.onSelected(model.getPageDTO().getTotleCount());
                     }
                }
            } else {
                String message = data.get("message").toString();
                CommonUtils.showMessage(context, message);
            }
        } catch (Exception e) {
            Log.e("RefuelingViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageById(context, R.string.data_exception);
        }
    }

    @Override
    protected void loadData(int offset) {

        if (NetworkUtil.isNetworkAvailable(context)) {
            // Missing preference values fall back to empty strings, which are sent as they are.
            SharedPreferences sp  = CommonUtils.getPreferences(context,"user_info_car");
            String organId = sp.getString("organid","");
            String userId = sp.getString("userid","");

            Map<String, String> reqParams = new HashMap<>();
            // isNeedInterceptUrl is always YES here, and no status or filter values are sent,
            // unlike the finished-order list.
            reqParams.put("isNeedInterceptUrl", "YES");
            reqParams.put("addUserId", userId);
            reqParams.put("fromOrganId", organId);
            reqParams.put("offset", ""+offset);
            // Uses HttpRequestTask rather than RequestTask; results return to this view model
            // through setCallback.
            HttpRequestTask task = new HttpRequestTask(context,null);
            task.setRequestMode(2);
            task.setCallback(this);
            task.execute(RefuelingUrls.checkFindStandOilUrl, reqParams);
        }else{
            listener.setEmpty(offset == 0);
        }
    }

    @Override
    public void setAdapter(AdapterCallback callback) {
        // Gives the caller the adapter built in the constructor.
        callback.bindAdapter(adapter);
    }

    @Override
    public void setViewCallback(ViewStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOrderClick(int listPosition) {
        // The tapped order is serialized with Gson into the refueling_order extra, so the detail
        // screen receives JSON text rather than the object.
        if (adapter != null) {
            RefuelingMyOrderBean order = adapter.getOrder(listPosition);
            Intent intent = new Intent(fragment.getContext(),RefuelingOrderDetailsNewActivity.class);
            intent.putExtra("refueling_order", new Gson().toJson(order));
            intent.putExtra("is_from_order",true);
            intent.putExtra("not_execute",notExecute);
            // Started from the fragment, not its activity, so the result for request code 1112 is
            // delivered to the fragment's onActivityResult.
            fragment.startActivityForResult(intent, 1112);
        }
    }

}
