/*
 * Backs the list of orders awaiting confirmation. loadData requests a TOBECONFIRMED page at an
 * offset, onRefreshData replaces the rows and onLoadMoreData appends to them, and both forward the
 * confirm and check counts to static listeners shared by every instance. A refresh also rebuilds
 * the reason and status lookups from name/desc lists in the response. When the adapter reports an
 * order id through its ErrorListener, the current itemRemovedListener removes that row and reports
 * a count change of "-1". setViewCallback must run before data arrives, because loadData and both
 * handlers use that listener without a null check.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.order;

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
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.confirm.ConfirmListAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CheckListModel;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.NameDesBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.ConfirmCountListener;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.DualCallback;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.DescLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.RefuelingStatusLookup;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmOrderViewModel<T extends BaseAdapter> extends BaseListViewModel<T> implements com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.OrderActionListener {

    /**
     * Static, so the listener last set through setConfirmCountListener receives counts and
     * removals from every instance of this class.
     */
    private static ConfirmCountListener confirmCountCallback;
    /**
     * Static like confirmCountCallback; set through setTag and given the check count from each
     * parsed response.
     */
    private static DualCallback checkCountCallback;
    private List<RefuelingMyOrderBean> orderList = new ArrayList<>();
    private ConfirmListAdapter orderAdapter;
    private ViewStateListener listStateCallback;
    private Context context;
    // 移除对应订单并将待确认数减一
    private BaseListViewModel.ErrorListener itemRemovedListener = new ErrorListener() {
        @Override
        public void onError(String msg) {
            // The size is read once, but the loop stops right after its single removal, so the
            // shrunken list is never indexed past its end. With ids A, B, C and msg "B", index 1
            // is removed, "-1" is reported and two rows remain.
            int size = orderList.size();
            for (int j = 0; j < size; j++) {
                // Rows with a null bean or null order id are skipped; only the first row whose id
                // equals msg is removed, so a later row with the same id stays.
                if (orderList != null && orderList.get(j) != null && orderList.get(j).getApplyOrderId() != null && orderList.get(j).getApplyOrderId().equals(msg)) {
                    orderList.remove(j);
                    if (confirmCountCallback != null) {
                        confirmCountCallback.onConfirmCancelled("-1");
                    }
                    orderAdapter.notifyDataSetChanged();
                    break;
                }
            }

            // Checked even when nothing matched, so an already empty list calls setLoading(true)
            // again.
            if (orderList.size() == 0) {
                if (listStateCallback != null) {
                    listStateCallback.setLoading(true);
                }
            }
        }
    };
    private Fragment fragment;

    public ConfirmOrderViewModel(final Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        context = fragment.getActivity();
        // The adapter forwards to whichever listener is current, so setItemRemovedListener also
        // takes effect on this adapter.
        orderAdapter = new ConfirmListAdapter(context, orderList, new ErrorListener() {
            @Override
            public void onError(String msg) {
                // If setItemRemovedListener was given null, adapter reports do nothing.
                if (itemRemovedListener != null) {
                    itemRemovedListener.onError(msg);
                }
            }
        });
        // Row taps come back to onOrderClick.
        orderAdapter.setOrderActionListener(this);
    }

    /**
     * Static setter, so it replaces the listener for all instances at once.
     */
    public static void setConfirmCountListener(ConfirmCountListener confirmCallback) {
        confirmCountCallback = confirmCallback;
    }

    public static void setTag(DualCallback checkCallback) {
        checkCountCallback = checkCallback;
    }

    /**
     * A replacement takes over completely, and the default row removal and "-1" report no longer
     * happen unless it does them itself.
     */
    public void setItemRemovedListener(ErrorListener listener) {
        itemRemovedListener = listener;
    }

    /**
     * Handles a refresh response: only a result of "success" is parsed, otherwise the server
     * message is shown, and exceptions are logged and show the data_exception text. Counts are
     * forwarded before the rows change. The rows are then replaced from the check DTO's list, with
     * setRefreshing(true) when it has rows and setLoading(true) otherwise.
     */
    @Override
    protected void onRefreshData(Map<String, Object> data, Map<String, String> errdata) {
        try {
            if ("success".equals(data.get("result").toString())) {
                CheckListModel model = (CheckListModel) JsonUtils.parseJson(data.get("model").toString(), new TypeToken<CheckListModel<RefuelingMyOrderBean>>() {
                });
                if (model == null) {
                    // A model that cannot be parsed empties the rows and leaves the counts and
                    // the lookups unchanged.
                    orderList.clear();
                    listStateCallback.setLoading(true);
                    return;
                } else {
                    String confirmCount = model.getConfirmCount();
                    if (confirmCountCallback != null) {
                        confirmCountCallback.onConfirmCount(confirmCount);
                    }
                    if (checkCountCallback != null) {
                        checkCountCallback.onSelected(model.getCheckCount());
                    }
                    orderList.clear();
                    if (model.getCheckDTO() == null || model.getCheckDTO().getList() == null) {
                        listStateCallback.setLoading(true);
                    } else {
                        orderList.addAll(model.getCheckDTO().getList());
                        if (orderList.size() > 0) {
                            listStateCallback.setRefreshing(true);
                        } else {
                            listStateCallback.setLoading(true);
                        }
                    }
                    // Each lookup map is rebuilt from name to desc and replaces the singleton's
                    // map only when its list is present. A repeated name keeps the last desc, so
                    // names X, X with descs a, b map X to b.
                    if (model.getBackEnum() != null && model.getBackEnum().getOilReasonList() != null) {
                        Map<String, Object> map = new HashMap<>();
                        List<NameDesBean> list = model.getBackEnum().getOilReasonList();
                        for (NameDesBean bean : list) {
                            map.put(bean.getName(), bean.getDesc());
                        }
                        DescLookup.getInstance().setMap(map);
                    }
                    if (model.getBackEnum() != null && model.getBackEnum().getStatusList() != null) {
                        Map<String, Object> map = new HashMap<>();
                        List<NameDesBean> list = model.getBackEnum().getStatusList();
                        for (NameDesBean bean : list) {
                            map.put(bean.getName(), bean.getDesc());
                        }
                        RefuelingStatusLookup.getInstance().setStatusMap(map);
                    }
                }
            } else {
                String message = data.get("message").toString();
                CommonUtils.showMessage(context, message);
            }

        } catch (Exception e) {
            Log.e("FinishViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    /**
     * Appends a later page and forwards the counts, but leaves both lookups unchanged. A null
     * model calls onReload before any count is forwarded.
     */
    @Override
    protected void onLoadMoreData(Map<String, Object> data, Map<String, String> errdata) {
        try {
            if ("success".equals(data.get("result").toString())) {
                CheckListModel model = (CheckListModel) JsonUtils.parseJson(data.get("model").toString(), new TypeToken<CheckListModel<RefuelingMyOrderBean>>() {
                });
                if (model == null) {
                    listStateCallback.onReload();
                    return;
                } else {

                    String confirmCount = model.getConfirmCount();
                    if (confirmCountCallback != null) {
                        confirmCountCallback.onConfirmCount(confirmCount);
                    }
                    if (checkCountCallback != null) {
                        checkCountCallback.onSelected(model.getCheckCount());
                    }
                    // checks is null exactly when the condition below sends the page to onReload.
                    List<RefuelingMyOrderBean> checks = model.getCheckDTO() != null ? model.getCheckDTO().getList() : null;
                    if (model.getCheckDTO() == null || model.getCheckDTO().getList() == null) {
                        listStateCallback.onReload();
                    } else {
                        // A page under 10 rows calls onReload before its rows are appended.
                        if (checks.size() < 10) {
                            listStateCallback.onReload();
                        }
                        orderList.addAll(checks);
                        // The total row count, not the new page, decides between setLoading(false)
                        // and setRefreshing(false).
                        if (orderList.size() == 0) {
                            listStateCallback.setLoading(false);
                        } else {
                            listStateCallback.setRefreshing(false);
                        }
                    }

                }
            } else {
                String message = data.get("message").toString();
                CommonUtils.showMessage(context, message);
            }

        } catch (Exception e) {
            Log.e("FinishViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    /**
     * Requests the TOBECONFIRMED page at offset for the stored organisation and user ids, which
     * default to empty strings. Offline, setEmpty gets true only for offset 0.
     */
    @Override
    protected void loadData(int offset) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            SharedPreferences preferencesCarInfo = CommonUtils.getSharedPreferences(context, "user_info_car");
            String organId = preferencesCarInfo.getString("organid", "");
            String userId = preferencesCarInfo.getString("userid", "");
            Map<String, String> loadmap = new HashMap<String, String>();
            loadmap.put("offset", offset + "");
            loadmap.put("flagStatus", "TOBECONFIRMED");
            loadmap.put("fromOrganId", organId);
            loadmap.put("isMajor", RefuelingUrls.fuelStatusB);
            loadmap.put("addUserId", userId);
            loadmap.put("isNeedInterceptUrl", "YES");
            HttpRequestTask requestTask = new HttpRequestTask(context, null);
            requestTask.setMode(2);
            requestTask.setCallback(this);
            requestTask.execute(RefuelingUrls.checkTaskListUrl, loadmap);
        } else {
            listStateCallback.setEmpty(offset == 0);
        }
    }

    @Override
    public void setAdapter(AdapterCallback callback) {
        callback.bindAdapter(orderAdapter);
    }

    @Override
    public void setViewCallback(ViewStateListener callback) {
        listStateCallback = callback;
    }

    /**
     * Unlike AllOrderViewModel, which sends the whole order as JSON, only the applyOrderId goes
     * under refueling_order, with the task id and both flags false. The result returns to the
     * fragment with request code 1112.
     */
    @Override
    public void onOrderClick(int position) {
        if (orderAdapter != null) {
            RefuelingMyOrderBean orderBean=orderAdapter.getOrder(position);
            Intent intent = new Intent(context, RefuelingOrderDetailsNewActivity.class);
            intent.putExtra("refueling_order",orderBean.getApplyOrderId());
            intent.putExtra("task_id", orderBean.getTaskId());
            intent.putExtra("is_from_order", false);
            intent.putExtra("is_deal_order",false);
            fragment.startActivityForResult(intent, 1112);
        }
    }
}
