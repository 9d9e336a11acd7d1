/*
 * Fetches confirmed check entries page by page and shows them through a CheckedOrder adapter that
 * shares the checkBeans list. loadData sends the page offset with status CONFIRMED and registers
 * this view model as the request callback. The base class then hands each response to
 * onRefreshData or onLoadMoreData. Those handlers rewrite or extend checkBeans and tell the
 * ViewStateListener what to show. A refresh also pushes the card list and status labels into the
 * GasolineCardUtil and OilStatusText singletons. setViewCallback must run before any response
 * arrives, because both handlers call the listener without a null check.
 */
package com.obvoto.careasy.refueling.rentplatform.main.viewmodel.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.check.CheckedOrder;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CardBean;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingCheckBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineCardUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckedViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {
    private Context context;
    private CheckedOrder adapter;
    /**
     * The adapter is built with this instance, and the handlers change it in place with clear and
     * addAll so that reference stays current.
     */
    private List<RefuelingCheckBean> checkBeans = new ArrayList<>();
    private ViewStateListener listener;

    public CheckedViewModel(Context context) {
        super(context);
        this.context = context;
        adapter = new CheckedOrder(context, checkBeans);
    }

    @Override
    protected void onRefreshData(Map<String, Object> data, Map<String, String> message) {
        // Stays false unless the main list branch completes, and the card and label steps can
        // reset it. For example, if the model parses but manageOilDTOList is missing, toString
        // throws after dataMap is set. isSuccess stays false, the card and label steps still run,
        // and the data_exception message appears.
        boolean isSuccess = false;
        Map<String, Object> dataMap = null;
        try {
            // A missing result key, or a missing message key on failure, throws inside this try.
            // The catch below then leaves isSuccess false, so the generic data_exception message
            // is shown.
            if ("success".equals(data.get("result").toString())) {
                String model = data.get("model").toString();
                if (!TextUtils.isEmpty(model)) {
                    dataMap = JsonUtils.parseToMap(model);
                    String listJson = dataMap.get("manageOilDTOList").toString();
                    List<RefuelingCheckBean> checkListTemps = JsonUtils.fromJson(listJson, new TypeToken<List<RefuelingCheckBean>>() {
                    });
                    checkBeans.clear();
                    if (checkListTemps != null) {
                        checkBeans.addAll(checkListTemps);
                        // The refresh path passes true to setRefreshing and setLoading, while
                        // onLoadMoreData passes false to the same calls.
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
                // Returning here skips the card and label steps, so a server-reported failure
                // shows only the server's message and keeps the earlier singleton data.
                return;
            }
        } catch (Exception e) {
            Log.e("CheckedViewModel", "refreshFinishData: ", e);
        }

        // Runs even when list parsing threw after dataMap was assigned, so cards can still update
        // from a partly bad response.
        if (null != dataMap) {
            try {
                String listJson = dataMap.get("manageOilCardDTOList").toString();
                List<CardBean> cardBeans = JsonUtils.fromJson(listJson, new TypeToken<List<CardBean>>() {
                });
                GasolineCardUtil.getInstance().setCardList(cardBeans);
            } catch (Exception e) {
                Log.e("CheckedViewModel", "refreshFinishData: ", e);
                isSuccess = false;
            }
        }

        // Kept in its own try so that a bad label map is handled apart from the card list. Either
        // failure alone sets isSuccess to false.
        if (null != dataMap) {
            try {
                String labelJson = dataMap.get("carOilStatusMap").toString();
                Map<String, Object> labels = JsonUtils.parseToMap(labelJson);
                OilStatusText.getInstance().setLabelMap(labels);
            } catch (Exception e) {
                Log.e("CheckedViewModel", "refreshFinishData: ", e);
                isSuccess = false;
            }
        }


        // An empty model leaves dataMap null and isSuccess true, so an empty result shows no
        // error.
        if (!isSuccess) {
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void onLoadMoreData(Map<String, Object> data, Map<String, String> message) {
        try {
            // Only appends to checkBeans and never touches cards or labels, so earlier pages stay
            // in place.
            if ("success".equals(data.get("result").toString())) {
                String model = data.get("model").toString();
                if (TextUtils.isEmpty(model)) {
                    listener.onReload();
                } else {
                    Map<String, Object> dataMap = JsonUtils.parseToMap(model);
                    String listJson = dataMap.get("manageOilDTOList").toString();
                    List<RefuelingCheckBean> checkListTemps = JsonUtils.fromJson(listJson, new TypeToken<List<RefuelingCheckBean>>() {
                    });
                    if (checkListTemps != null) {
                        checkBeans.addAll(checkListTemps);

                        // Worked case: 10 earlier items plus a page of 7 gives 17.
                        // setRefreshing(false) runs, and then onReload runs because 7 is below 10.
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
            Log.e("CheckedViewModel", "refreshFinishData: ", e);
            CommonUtils.showMessageRes(context, R.string.data_exception);
        }
    }

    @Override
    protected void loadData(int offset) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> requestMap = new HashMap<>();
            // The offset is sent as decimal text, and the status value selects the confirmed
            // entries.
            requestMap.put("offset", offset + "");
            requestMap.put("status", "CONFIRMED");
            RequestTask task = new RequestTask(context, null);
            task.setRequestType(2);
            task.setCallback(CheckedViewModel.this);
            task.execute(RefuelingUrls.mobileObtainCheckListUrl, requestMap);
        } else {
            // With no network nothing is requested. setEmpty gets true only for the first page
            // (offset 0) and false for any later page.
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
