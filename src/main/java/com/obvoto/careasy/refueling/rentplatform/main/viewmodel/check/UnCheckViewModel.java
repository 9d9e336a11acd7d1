/*
 * Fetches NEWAPPLY check entries page by page into an UncheckedOrder adapter that shares the
 * checkBeans list, following the same refresh and load-more flow as the confirmed list. Each
 * response also reports its totalCount to a static StatusListener through onConfirm. When the
 * adapter reports an error for an entry, that entry is removed locally and onCancel("-1") is sent
 * instead of reloading. Both setCallback and setViewCallback must be called before responses or
 * adapter errors arrive.
 */
package com.obvoto.careasy.refueling.rentplatform.main.viewmodel.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.check.UncheckedOrder;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingCheckBean;
import com.obvoto.careasy.refueling.rentplatform.main.fragment.listener.StatusListener;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineCardUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnCheckViewModel<T extends UncheckedOrder> extends BaseListViewModel<T> {

    private Context context;
    private UncheckedOrder adapter;
    private List<RefuelingCheckBean> checkBeans = new ArrayList<>();
    /**
     * Static, so one listener is shared by every instance and replaced by each setCallback call.
     * The refresh, load-more and removal paths call it without a null check.
     */
    private static StatusListener callback;
    private ViewStateListener listener;

    public static void setCallback(StatusListener statusListener) {
        callback = statusListener;
    }

    public UnCheckViewModel(Context context) {
        super(context);
        this.context = context;
        // The adapter gets checkBeans itself plus an error hook that edits that same list, so
        // removals here are what the adapter shows after notifyDataSetChanged.
        adapter = new UncheckedOrder(context, checkBeans, new ErrorListener() {
            @Override
            public void onError(String id) {
                // drop the entry with the given oil id and report the count change
                for (int i = 0, len = checkBeans.size(); i < len; i++) {
                    // Entries with a null bean or null oil id are skipped, and only the first
                    // equal id is removed. The break is needed because len was fixed before the
                    // removal, so going on would index past the shortened list.
                    if (null != checkBeans && null != checkBeans.get(i) && null != checkBeans.get(i).getOilId() && checkBeans.get(i).getOilId().equals(id)) {
                        checkBeans.remove(i);
                        // Sent once for each removed entry, before the adapter redraws. Nothing is
                        // sent when no id matched.
                        callback.onCancel("-1");
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                // Runs whether or not an entry matched, so an emptied list switches to
                // setLoading(true) just as an empty refresh does. The null check covers errors
                // that arrive before setViewCallback.
                if (checkBeans.size() == 0 && null != listener) {
                    listener.setLoading(true);
                }
            }
        });
    }

    @Override
    protected void onRefreshData(Map<String, Object> data, Map<String, String> message) {
        // Same success bookkeeping as the confirmed list: only a completed list branch sets it,
        // and the card or label steps can clear it again.
        boolean isSuccess = false;
        Map<String, Object> dataMap = null;
        try {
            if ("success".equals(data.get("result").toString())) {
                String model = data.get("model").toString();
                if (!TextUtils.isEmpty(model)) {
                    dataMap = JsonUtils.parseToMap(model);
                    String listJson = dataMap.get("manageOilDTOList").toString();
                    // totalCount is read and reported before the list is parsed, so the count
                    // reaches the callback even if list parsing then throws. If the key is
                    // missing, the throw happens before checkBeans is cleared.
                    String total = dataMap.get("totalCount").toString();
                    callback.onConfirm(total);
                    List<RefuelingCheckBean> checkListTemps = JsonUtils.fromJson(listJson, new TypeToken<List<RefuelingCheckBean>>() {
                    });
                    checkBeans.clear();
                    if (checkListTemps != null) {
                        checkBeans.addAll(checkListTemps);
                        if (checkBeans.size() > 0) {
                            listener.setRefreshing(true);
                        } else {
                            listener.setLoading(true);
                        }
                    } else {
                        listener.setLoading(true);
                    }
                } else {
                    checkBeans.clear();
                    listener.setLoading(true);
                }
                isSuccess = true;
            } else {
                String msg = data.get("message").toString();
                CommonUtils.showMessage(context, msg);
                // A server-reported failure shows only its own message and skips the card and
                // label updates.
                return;
            }
        } catch (Exception e) {
            Log.e("UnCheckViewModel", "refreshFinishData: ", e);
        }

        // Runs even when list parsing failed after dataMap was set, so the card list can still
        // update.
        if (null != dataMap) {
            try {
                String listJson = dataMap.get("manageOilCardDTOList").toString();
                List<CardBean> cardBeans = JsonUtils.fromJson(listJson, new TypeToken<List<CardBean>>() {
                });
                GasolineCardUtil.getInstance().setCardList(cardBeans);
            } catch (Exception e) {
                Log.e("UnCheckViewModel", "refreshFinishData: ", e);
                isSuccess = false;
            }
        }

        if (null != dataMap) {
            try {
                String labelJson = dataMap.get("carOilStatusMap").toString();
                Map<String, Object> labels = JsonUtils.parseToMap(labelJson);
                OilStatusText.getInstance().setLabelMap(labels);
            } catch (Exception e) {
                Log.e("UnCheckViewModel", "refreshFinishData: ", e);
                isSuccess = false;
            }
        }


        // An empty model leaves isSuccess true and shows no error, while any caught failure shows
        // data_exception once.
        if (!isSuccess) {
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void onLoadMoreData(Map<String, Object> data, Map<String, String> message) {
        try {
            if ("success".equals(data.get("result").toString())) {
                String model = data.get("model").toString();
                if (TextUtils.isEmpty(model)) {
                    listener.onReload();
                } else {
                    Map<String, Object> dataMap = JsonUtils.parseToMap(model);
                    String listJson = dataMap.get("manageOilDTOList").toString();
                    // Load-more also reports totalCount, so the count follows the latest page
                    // response.
                    String total = dataMap.get("totalCount").toString();
                    callback.onConfirm(total);
                    List<RefuelingCheckBean> checkListTemps = JsonUtils.fromJson(listJson, new TypeToken<List<RefuelingCheckBean>>() {
                    });
                    if (checkListTemps != null) {
                        checkBeans.addAll(checkListTemps);

                        // Worked case: an empty first load-more page over an empty list calls
                        // setLoading(false), then onReload because 0 is below 10.
                        if (checkBeans.size() == 0) {
                            listener.setLoading(false);
                        } else {
                            listener.setRefreshing(false);
                        }

                        // fewer than a full page means there is nothing more to load
                        if (checkListTemps.size() < 10) {
                            listener.onReload();
                        }
                    } else {
                        listener.onReload();
                    }
                }
            } else {
                String msg = data.get("message").toString();
                CommonUtils.showMessage(context, msg);
            }
        } catch (Exception e) {
            Log.e("UnCheckViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void loadData(int offset) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("offset", offset + "");
            // NEWAPPLY selects the entries still waiting for a check; the offset goes as decimal
            // text.
            requestMap.put("status", "NEWAPPLY");
            RequestTask task = new RequestTask(context, null);
            task.setRequestType(2);
            task.setCallback(UnCheckViewModel.this);
            task.execute(RefuelingUrls.mobileObtainCheckListUrl, requestMap);
        } else {
            // Offline, the first page (offset 0) reports empty as true and later pages report
            // false.
            listener.setEmpty(offset == 0);
        }
    }

    @Override
    public void setAdapter(AdapterCallback adapterCallback) {
        adapterCallback.bindAdapter(adapter);
    }

    @Override
    public void setViewCallback(ViewStateListener listener) {
        this.listener = listener;
    }
}
