/*
 * Loads the list of refueling check orders with flagStatus FINISHED for the stored user and
 * organisation, page by page, and shows them through a CheckedAdapter. loadData sends an HTTP task
 * with this object as its callback. onRefreshData then replaces checkedList and onLoadMoreData
 * appends to it, and each reports the list state to the ViewStateListener. The adapter holds the
 * same checkedList, so both methods change what it shows. Tapping an order opens its detail screen
 * for a result, and an error reported for an order removes that order.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.check;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.RefuelingOrderDetailsNewActivity;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.check.CheckedAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CheckListModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingCheckBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.OrderActionListener;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.RefuelingStatusLookup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckedViewModel<T extends BaseAdapter> extends BaseListViewModel<T> implements OrderActionListener {
    private Context context;
    private Fragment fragment;
    private CheckedAdapter adapter;
    private ViewStateListener viewCallback;
    /**
     * This instance is handed to CheckedAdapter, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<RefuelingCheckBean> checkedList = new ArrayList<>();

    /**
     * Default error handling removes the first entry whose apply order id equals orderId and
     * refreshes the adapter. If that empties the list, the view goes to its loading state. Reading
     * the size once is enough because the loop breaks right after the one removal.
     */
    private ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onError(String orderId) {
            int s = checkedList.size();
            for (int i =0;i< s;i++){
                if (checkedList != null && checkedList.get(i) != null && checkedList.get(i).getApplyOrderId() != null && checkedList.get(i).getApplyOrderId().equals(orderId)){
                    checkedList.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }


            if (checkedList.size() == 0 && viewCallback != null) {
                viewCallback.setLoading(true);
            }
        }
    };

    /**
     * The adapter forwards to whichever listener is current, so replacing it also reaches the
     * adapter.
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public CheckedViewModel(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.context = fragment.getActivity();
        // If errorListener is set to null, errors from the adapter are ignored.
        adapter = new CheckedAdapter(fragment.getActivity(), checkedList, new ErrorListener() {
            @Override
            public void onError(String msg) {
                if (errorListener != null) {
                    errorListener.onError(msg);
                }
            }
        });
        adapter.setOrderActionListener(this);
    }

    /**
     * A response whose result is not "success" only shows its message. On success the "model" JSON
     * is parsed, and every path clears checkedList first. A null model or a missing list calls
     * setLoading(true). A non-empty list calls setRefreshing(true), and an empty one calls
     * setLoading(true). viewCallback must be set before a response arrives.
     */
    @Override
    protected void onRefreshData(Map<String, Object> modelData, Map<String, String> headerData) {
        try {
            if (!"success".equals(modelData.get("result").toString())) {
                String msg = modelData.get("message").toString();
                CommonUtils.showToast(context, msg);
            } else {
                CheckListModel model = JsonUtils.fromJson(modelData.get("model").toString(), new TypeToken<CheckListModel<RefuelingCheckBean>>() {
                });
                if (model == null) {
                    checkedList.clear();
                    viewCallback.setLoading(true);
                } else {
                    checkedList.clear();
                    if ( model.getCheckDTO() != null && model.getCheckDTO().getList() != null){
                        checkedList.addAll(model.getCheckDTO().getList());
                        if (checkedList.size() > 0)
                            viewCallback.setRefreshing(true);
                        else
                            viewCallback.setLoading(true);
                    }else{
                        viewCallback.setLoading(true);
                    }
                    // The status list in the shared RefuelingStatusLookup is replaced only when
                    // the response carries one; otherwise the previous list stays.
                    if (model.getBackEnum() != null && model.getBackEnum().getStatusList() != null)
                        RefuelingStatusLookup.getInstance().setStatusList(model.getBackEnum().getStatusList());
                }
            }
        } catch (Exception e) {
            Log.e("CheckedViewModel", "refreshFinishData: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
        }
    }

    /**
     * Appends a page to checkedList instead of replacing it, and passes false where onRefreshData
     * passes true. A null model or an absent list only calls onReload.
     */
    @Override
    protected void onLoadMoreData(Map<String, Object> modelData, Map<String, String> headerData) {
        try {
            if (!"success".equals(modelData.get("result").toString())) {
                String msg = modelData.get("message").toString();
                CommonUtils.showToast(context, msg);
            } else {
                CheckListModel model = JsonUtils.fromJson(modelData.get("model").toString(), new TypeToken<CheckListModel<RefuelingCheckBean>>() {
                });
                if (model == null) {
                    viewCallback.onReload();
                } else {
                    // Example: with 25 rows loaded, a page of 7 gives 32 rows. That calls
                    // setRefreshing(false), then onReload because 7 is under 10.
                    if (model.getCheckDTO() != null && model.getCheckDTO().getList() != null){
                        checkedList.addAll(model.getCheckDTO().getList());
                        if(checkedList.size() == 0){
                            viewCallback.setLoading(false);
                        }else {
                            viewCallback.setRefreshing(false);
                        }
                        // a page shorter than 10 items means there is nothing more to load
                        if (model.getCheckDTO().getList().size() < 10)
                            viewCallback.onReload();
                    }else {
                        viewCallback.onReload();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("CheckedViewModel", "refreshFinishData: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void loadData(int offset) {
        // When offline no request is sent, and setEmpty gets true only for the first page (offset
        // 0).
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The organisation and user ids come from the "user_info_car" preferences and default
            // to empty strings.
            SharedPreferences sp = CommonUtils.getSharedPreferences(context, "user_info_car");
            String organId = sp.getString("organid", "");
            String userId = sp.getString("userid", "");
            Map<String, Object> params = new HashMap<>();
            // offset is sent as a string, for example 20 becomes "20".
            params.put("offset", "" + offset);
            params.put("flagStatus", "FINISHED");
            params.put("fromOrganId", organId);
            params.put("isMajor", RefuelingUrls.fuelStatusB);
            params.put("addUserId", userId);
            params.put("isNeedInterceptUrl", "YES");
            HttpRequestTask task = new HttpRequestTask(context, null);
            task.setRequestMode(2);
            // The response comes back to this object's onRefreshData or onLoadMoreData.
            task.setCallback(this);
            task.execute(RefuelingUrls.checkTaskListUrl, params);
        } else {
            viewCallback.setEmpty(offset == 0);
        }
    }

    @Override
    public void setAdapter(AdapterCallback adapterCallback) {
        // Hands over this model's own CheckedAdapter.
        adapterCallback.bindAdapter(adapter);
    }

    @Override
    public void setViewCallback(ViewStateListener viewCallback) {
        this.viewCallback = viewCallback;
    }

    @Override
    public void onOrderClick(int position) {
        if (adapter != null) {
            RefuelingCheckBean order = adapter.getOrder(position);
            // Sends the apply order id and task id. is_deal_order is true here and false in
            // UnCheckViewModel.
            Intent intent = new Intent(context, RefuelingOrderDetailsNewActivity.class);
            intent.putExtra("refueling_order", order.getApplyOrderId());
            intent.putExtra("task_id", order.getTaskId());
            intent.putExtra("is_from_order", false);
            intent.putExtra("is_deal_order", true);
            // Started from the fragment, so the result for request code 1112 returns to the
            // fragment.
            fragment.startActivityForResult(intent, 1112);
        }
    }
}
