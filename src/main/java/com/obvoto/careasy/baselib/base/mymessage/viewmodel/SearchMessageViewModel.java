/*
 * Runs a message search by keyword and keeps the results in a list shared with
 * SearchMessageAdapter. search stores the keyword and, when the keyword is not empty and doSearch
 * is true, starts the base class's refresh; its reply replaces the list, and load-more replies
 * append further pages. Every request reads the keyword field at the time it is sent. clearResults
 * empties the list and notifies the adapter directly, without sending a request.
 */
package com.obvoto.careasy.baselib.base.mymessage.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.adapter.SearchMessageAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.SearchMessageBean;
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

/**
 * 消息搜索结果显示
 */

@SuppressWarnings("unchecked")
public class SearchMessageViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {

    private Context context;

    private SearchMessageAdapter adapter;
    private UiCallback uiCallback;

    private List<SearchMessageBean> messageList = new ArrayList<>();

    /**
     * Set only by search, and sent as the content parameter with every request, both refreshes and
     * load-more pages.
     */
    private String keyword;

    public SearchMessageViewModel(Context context) {
        super(context);
        this.context = context;
        adapter = new SearchMessageAdapter(context, messageList);
    }

    public void search(String key, boolean doSearch) {
        this.keyword = key;
        // A null or empty key only shows a toast and sends no request, but the key has already
        // been stored above, so a later load-more sends it.
        if(TextUtils.isEmpty(StringDefaults.orEmpty(keyword))) {
            CommonUtils.showToast(context, R.string.input_key_word);
        } else {
            // With doSearch false, the keyword is only stored, and a later refresh or load-more
            // from the layouts uses it.
            if(doSearch) {
                // Goes through the base class's posted refresh runnable, which also checks the
                // load guard when one is set, resets offset to 0, sets refresh mode and shows the
                // spinner before it calls requestData.
                startRefresh();
            }
        }
    }

    public void clearResults() {
        // The adapter is notified here because no reply follows that would update the list.
        messageList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void handleRefreshData(Map<String, Object> resultMap, Map<String, String> paramsMap) {
        try{
            if (!"success".equals(resultMap.get("result").toString())) {
                String messgae = resultMap.get("message").toString();
                CommonUtils.showMessage(context, messgae);
            } else {
                String apply = resultMap.get("model").toString();
                // An empty model clears the results and shows the empty state.
                if (TextUtils.isEmpty(apply)) {
                    messageList.clear();
                    uiCallback.setEmptyVisible(true);
                } else {

                    Map<String, Object> mapTypes = JsonUtils.parseMap(apply);

                    // Results come from the messageList key of the parsed model. A missing key
                    // makes toString throw, which lands in the catch: a log entry and a toast,
                    // with the view state left as it was.
                    String recentMessages = mapTypes.get("messageList").toString();

                    TypeToken<List<SearchMessageBean>> type = new TypeToken<List<SearchMessageBean>>() {};
                    Object recentMessageList = JsonUtils.fromJson(recentMessages, type);

                    // Cleared only after parsing has succeeded, so a parse error keeps the
                    // previous results on screen.
                    messageList.clear();
                    if (recentMessageList == null) {
                        uiCallback.setEmptyVisible(true);
                    } else {
                        messageList.addAll((List<SearchMessageBean>) recentMessageList);
                        if(messageList.size() > 0){
                            uiCallback.setHasContent(true);
                        } else {
                            uiCallback.setEmptyVisible(true);
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e("SearchMessageViewModel", "refreshFinishData: ", e);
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

                    String recentMessages = mapTypes.get("messageList").toString();

                    TypeToken<List<SearchMessageBean>> type = new TypeToken<List<SearchMessageBean>>() {};
                    Object recentMessageList = JsonUtils.fromJson(recentMessages, type);

                    if (recentMessageList == null) {
                        uiCallback.onNoMoreData();
                    } else {
                        // Fewer than 10 results marks the last page. For example, 6 results call
                        // onNoMoreData and are still appended.
                        if(((List) recentMessageList).size()< 10){
                            uiCallback.onNoMoreData();
                        }
                        messageList.addAll((List<SearchMessageBean>) recentMessageList);
                        // This passes false where the refresh handler passes true to the same
                        // UiCallback methods.
                        if(messageList.size() == 0){
                            uiCallback.setEmptyVisible(false);
                        } else {
                            uiCallback.setHasContent(false);
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e("SearchMessageViewModel", "refreshFinishData: ", e);
            CommonUtils.showToast(context, R.string.data_exception);
        }
    }
    @Override
    protected void requestData(int offset) {
        if(NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> map = new HashMap<>();
            // Unlike the other list screens, the search sends the keyword as content and sends no
            // msgType.
            map.put("content", keyword);
            map.put("offset", offset + "");
            SharedPreferences settings = CommonUtils.getPreferences(context, "user_info_car");
            String authId = StringDefaults.orEmpty(settings.getString("auth_id", ""));
            // A missing auth_id is only logged, and the search is sent without authId.
            if(!TextUtils.isEmpty(authId)) {
                map.put("authId", authId);
            } else {
                Log.e("SearchMessageViewModel", "requestData: ", new IllegalArgumentException("auth_id is error:" + authId));
            }
            RequestTask refreshTask = new RequestTask(context, null);
            refreshTask.setRequestMode(2);
            refreshTask.setCallback(this);
            refreshTask.execute(CarEasyApiConstants.FIND_MESSAGE_BY_AUTH_ID_URL, map);
        } else {
            // Offline, no request is sent. setErrorVisible is true only for the first page (offset
            // 0).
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

}
