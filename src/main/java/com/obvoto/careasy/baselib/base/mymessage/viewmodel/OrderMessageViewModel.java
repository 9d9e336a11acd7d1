/*
 * Loads order messages into a list shared with OrderMessageAdapter, querying either by parentId or
 * by category. The base class routes each reply to handleRefreshData, which resets the adapter's
 * selection count and replaces the list, or to handleLoadMoreData, which appends a page. getItems
 * and getAdapterListener give other code the live list and the adapter's listener. setUiCallback
 * has to be called before any reply or offline request, since every branch uses uiCallback without
 * a null check.
 */
package com.obvoto.careasy.baselib.base.mymessage.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.adapter.OrderMessageAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.SecondaryMessageBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class OrderMessageViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {

    private Context context;

    private OrderMessageAdapter adapter;
    private UiCallback uiCallback;

    private List<SecondaryMessageBean> items = new ArrayList<>();

    private String category;

    /**
     * When parentId is not empty, it replaces category in the query and switches the request to
     * the V2 URL. Both values are fixed in the constructor.
     */
    private String parentId;
    private OrderPageListener pageListener;

    public OrderMessageViewModel(Context context, String categoryType, OrderPageListener listener, String parentId, TextView topRightView) {
        super(context);
        this.context = context;
        this.category = categoryType;
        this.pageListener = listener;
        this.parentId = parentId;

        // The page listener and topRightView are only passed on to the adapter; this class never
        // calls pageListener itself.
        adapter = new OrderMessageAdapter(context, items, pageListener,topRightView);
    }

    public UiCallback getUiCallback() {
        return uiCallback;
    }

    public OrderStateListener getAdapterListener() {
        return adapter.getActionListener();
    }

    /**
     * Returns the field itself, the same list the handlers clear and append to, so changes made
     * through it and by the handlers are seen by each other.
     */
    public List<SecondaryMessageBean> getItems() {
        return items;
    }

    @Override
    protected void handleRefreshData(Map<String, Object> resultMap, Map<String, String> paramsMap) {
        try{

            // This runs before the result check, so the selection count goes back to 0 on every
            // refresh reply, including failed ones and ones that throw later.
            adapter.setSelectedCount(0);

            if (!"success".equals(resultMap.get("result").toString())) {
                String messgae = resultMap.get("message").toString();
                CommonUtils.showMessage(context, messgae);
            } else {
                String apply = resultMap.get("model").toString();
                // An empty model clears the items and shows the empty state through the UiCallback
                // only.
                if (TextUtils.isEmpty(apply)) {
                    items.clear();
                    uiCallback.setEmptyVisible(true);
                } else {

                    Map<String, Object> mapTypes = JsonUtils.parseMap(apply);

                    String recentMessages = mapTypes.get("list").toString();

                    TypeToken<List<SecondaryMessageBean>> type = new TypeToken<List<SecondaryMessageBean>>() {};
                    Object recentMessageList = JsonUtils.fromJson(recentMessages, type);

                    // Cleared only after the list key has been read and parsed, so a missing key
                    // or a parse error that throws keeps the old items.
                    items.clear();
                    if (recentMessageList == null) {
                        uiCallback.setEmptyVisible(true);
                    } else {
                        items.addAll((List<SecondaryMessageBean>) recentMessageList);
                        if(items.size() > 0){
                            uiCallback.setHasContent(true);
                        } else {
                            uiCallback.setEmptyVisible(true);
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e("OrderMessageViewModel", "refreshFinishData: ", e);
            CommonUtils.showToast(context, R.string.data_exception);
        }
    }

    @Override
    protected void handleLoadMoreData(Map<String, Object> resultMap, Map<String, String> paramsMap) {
        try{
            if (!"success".equals(resultMap.get("result").toString())) {
                String messgae = resultMap.get("message").toString();
                CommonUtils.showMessage(context, messgae);
            } else {
                String apply = StringDefaults.orEmpty(resultMap.get("model").toString());
                if (TextUtils.isEmpty(apply)) {
                    uiCallback.onNoMoreData();
                } else {
                    Map<String, Object> mapTypes = JsonUtils.parseMap(apply);

                    String recentMessages = mapTypes.get("list").toString();

                    TypeToken<List<SecondaryMessageBean>> type = new TypeToken<List<SecondaryMessageBean>>() {};
                    Object recentMessageList = JsonUtils.fromJson(recentMessages, type);

                    if (recentMessageList == null) {
                        uiCallback.onNoMoreData();
                    } else {
                        // A page shorter than the requested max of 10 is the last one. For
                        // example, 3 items call onNoMoreData and are still appended, while a full
                        // 10 keep load-more open.
                        if(((List) recentMessageList).size()< 10){
                            uiCallback.onNoMoreData();
                        }
                        items.addAll((List<SecondaryMessageBean>) recentMessageList);
                        if(items.size() == 0){
                            uiCallback.setEmptyVisible(false);
                        } else {
                            uiCallback.setHasContent(false);
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e("OrderMessageViewModel", "refreshFinishData: ", e);
            CommonUtils.showToast(context, R.string.data_exception);
        }
    }

    /**
     * Sends offset 0 directly, so mode and offset in the base class are not changed. The reply is
     * routed by the last refresh or load-more mode, and before either has run it is not handled.
     */
    public void loadFirstPage() {
        requestData(0);
    }

    @Override
    protected void requestData(int offset) {
        if(NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> map = new HashMap<>();
            map.put("offset", offset + "");

            //参数
            if(!JsonUtils.isEmpty(parentId)) {
                // Only one of parentId and category is sent, chosen by whether parentId is empty
                // according to JsonUtils.isEmpty. The same test picks the URL below.
                map.put("parentId", parentId);
            } else {
                map.put("category", category);
            }
            // max 10 matches the base class's load-more step of 10 and the under-10 check in
            // handleLoadMoreData. For example, offset 20 asks for the items from position 20
            // through 29.
            map.put("max", "10");

            SharedPreferences settings = CommonUtils.getPreferences(context, "user_info_car");
            String authId = StringDefaults.orEmpty(settings.getString("auth_id", ""));
            // A missing auth_id is only logged, and the request is sent without authId.
            if(!TextUtils.isEmpty(authId)) {
                map.put("authId", authId);
            } else {
                Log.e("OrderMessageViewModel", "requestData: ", new IllegalArgumentException("auth_id is error:" + authId));
            }

            map.put("msgType", "0,2");
            RequestTask refreshTask = new RequestTask(context, null);
            refreshTask.setRequestMode(2);
            refreshTask.setCallback(this);
            if(!JsonUtils.isEmpty(parentId)) {
                refreshTask.execute(CarEasyApiConstants.RECENT_MESSAGES_BY_CATEGORY_V2_URL, map);
            } else {
                refreshTask.execute(CarEasyApiConstants.RECENT_MESSAGES_BY_CATEGORY_URL, map);
            }
        } else {
            // Offline, no request is sent. The error view is flagged for the first page (offset 0)
            // and not for load-more offsets.
            uiCallback.setErrorVisible(offset == 0);
        }
    }

    @Override
    public void bindAdapter(AdapterProvider adapterProvider) {
        adapterProvider.receiveAdapter(adapter);
    }

    @Override
    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public interface OrderPageListener{
        void onPageReset();
        void onItemSelected(int position);
        void onAllRead();
    }

    public interface OrderStateListener {
        void onDataLoaded();
        void onDataEmpty();
        void onDataError();
    }
}
