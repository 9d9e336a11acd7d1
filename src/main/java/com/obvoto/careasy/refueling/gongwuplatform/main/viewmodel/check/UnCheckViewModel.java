/*
 * Loads refueling check orders with flagStatus EXAMINING for the stored user and organisation,
 * page by page, into an UnCheckAdapter that shares uncheckedList. Request, parsing and paging
 * follow the same pattern as CheckedViewModel, with extra steps. Each successful response with a
 * model pushes the check count and the confirm count to two static listeners. A refresh also hands
 * the response's back enum to BackEnumHolder. Because those listeners are static, one setter call
 * serves every instance. An order error removes that order and reports "-1" to the DualCallback.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.check;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.RefuelingOrderDetailsNewActivity;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.check.UnCheckAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CheckListModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingCheckBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.ConfirmCountListener;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.DualCallback;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.OrderActionListener;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.BackEnumHolder;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnCheckViewModel<T extends UnCheckAdapter> extends BaseListViewModel<T> implements OrderActionListener {
    private Context context;
    private Fragment fragment;
    private UnCheckAdapter adapter;
    /**
     * This instance is shared with UnCheckAdapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<RefuelingCheckBean> uncheckedList = new ArrayList<>();
    private ViewStateListener viewCallback;

    /**
     * Removes the first order whose apply id equals orderId, reports "-1" through onCancelled,
     * refreshes the adapter and stops. If the list is now empty, the view shows its loading state.
     * Reading the size once is enough because the loop breaks right after the one removal.
     */
    private ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onError(String orderId) {
            int s = uncheckedList.size();
            for (int i =0;i< s;i++){
                if (uncheckedList != null && uncheckedList.get(i) != null && uncheckedList.get(i).getApplyOrderId() != null && uncheckedList.get(i).getApplyOrderId().equals(orderId)){
                    uncheckedList.remove(i);
                    if (dualCallback != null)
                        dualCallback.onCancelled("-1");
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

            if (uncheckedList.size() == 0 && viewCallback != null) {
                viewCallback.setLoading(true);
            }
        }
    };

    public UnCheckViewModel(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.context = fragment.getActivity();
        // The adapter receives errorListener itself, so its error reports run the handler above.
        adapter = new UnCheckAdapter(context, uncheckedList, errorListener);
        adapter.setOrderActionListener(this);
    }

    /**
     * Static, so all instances share it and it outlives any one fragment. The last setter call
     * wins, and null skips the calls.
     */
    private static DualCallback dualCallback;

    public static void setDualCallback(DualCallback dualCallback) {
        UnCheckViewModel.dualCallback = dualCallback;
    }

    /**
     * Static like dualCallback. The last setter call wins, and null skips onConfirmCount.
     */
    private static ConfirmCountListener confirmCountListener;
    public static void setConfirmCountListener(ConfirmCountListener confirmCountListener){
        UnCheckViewModel.confirmCountListener = confirmCountListener;
    }

    /**
     * A null model clears the list and calls setLoading(true) without touching the counts.
     * Otherwise the check count goes to onSelected and the confirm count to onConfirmCount before
     * the list is cleared and refilled. Rows present give setRefreshing(true); none give
     * setLoading(true). The model's back enum, even if null, is then loaded into BackEnumHolder.
     * Parse errors and missing keys end in the catch with a generic toast.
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
                    uncheckedList.clear();
                    viewCallback.setLoading(true);
                } else {
                    String count = model.getCheckCount();
                    if (dualCallback != null)
                        dualCallback.onSelected(count);
                    if (confirmCountListener != null){
                        confirmCountListener.onConfirmCount(model.getConfirmCount());
                    }
                    uncheckedList.clear();
                    if (model.getCheckDTO() != null && model.getCheckDTO().getList() != null){
                        uncheckedList.addAll(model.getCheckDTO().getList());
                        if (uncheckedList.size() > 0)
                            viewCallback.setRefreshing(true);
                        else
                            viewCallback.setLoading(true);
                    }else {
                        viewCallback.setLoading(true);
                    }
                    BackEnumHolder.getInstance().load(model.getBackEnum(), null);
                }
            }
        } catch (Exception e) {
            Log.e("UnCheckViewModel", "refreshFinishData: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
        }
    }

    /**
     * Updates both counts first, like the refresh path, but appends the page so earlier pages
     * stay. Example: with 10 rows loaded, a page of 4 gives 14 rows and calls
     * setRefreshing(false), then onReload because 4 is under 10. A null model or an absent list
     * only calls onReload.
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
                    String count = model.getCheckCount();
                    if (dualCallback != null)
                        dualCallback.onSelected(count);
                    if (confirmCountListener != null){
                        confirmCountListener.onConfirmCount(model.getConfirmCount());
                    }
                    if (model.getCheckDTO() != null && model.getCheckDTO().getList() != null){
                        uncheckedList.addAll(model.getCheckDTO().getList());
                        if(uncheckedList.size() == 0){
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
            Log.e("UnCheckViewModel", "refreshFinishData: ", e);
            CommonUtils.showToastRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void loadData(int offset) {
        // When offline no request is sent, and setEmpty gets true only for offset 0.
        if (NetworkUtil.isNetworkAvailable(context)) {
            SharedPreferences sp = CommonUtils.getSharedPreferences(context, "user_info_car");
            // The ids default to empty strings when the "user_info_car" preferences lack them.
            String organId = sp.getString("organid", "");
            String userId = sp.getString("userid", "");
            Map<String, Object> params = new HashMap<>();
            params.put("offset", "" + offset);
            // Only this status value differs from the finished-order request.
            params.put("flagStatus", "EXAMINING");
            params.put("fromOrganId", organId);
            params.put("isMajor", RefuelingUrls.fuelStatusB);
            params.put("addUserId", userId);
            params.put("isNeedInterceptUrl", "YES");
            HttpRequestTask task = new HttpRequestTask(context, null);
            task.setRequestMode(2);
            task.setCallback(this);
            task.execute(RefuelingUrls.checkTaskListUrl, params);
        } else {
            viewCallback.setEmpty(offset == 0);
        }
    }

    @Override
    public void setAdapter(AdapterCallback adapterCallback) {
        // Hands over this model's own UnCheckAdapter.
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
            Intent intent = new Intent(context, RefuelingOrderDetailsNewActivity.class);
            intent.putExtra("refueling_order", order.getApplyOrderId());
            intent.putExtra("task_id", order.getTaskId());
            intent.putExtra("is_from_order", false);
            // is_deal_order is false here and true in CheckedViewModel. The result returns to the
            // fragment under request code 1112.
            intent.putExtra("is_deal_order", false);
            fragment.startActivityForResult(intent, 1112);
        }
    }
}
