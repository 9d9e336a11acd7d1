/*
 * Keeps the message-list screen's items in one list that MessageAdapter shows, fills it from the
 * recent-messages endpoint and reports each outcome to both the UiCallback and the page listener.
 * A request built by requestData comes back through the base class's onResult, which sends it to
 * handleRefreshData to replace the list or to handleLoadMoreData to append a page, according to
 * the last action started. setUiCallback has to be called before any reply or offline request,
 * since every branch uses uiCallback without a null check. removeMessage later edits the same list
 * in place.
 */
package com.obvoto.careasy.baselib.base.mymessage.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.adapter.MessageAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.MainMyMessageBean;
import com.obvoto.careasy.baselib.base.mymessage.page.MainMyMessagePage;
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
public class MainMyMessageViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {

    private Context context;

    private MainMyMessageBean headMessage;
    /**
     * Handed to MessageAdapter in the constructor and only ever filled with clear and addAll,
     * never reassigned, so the reference the adapter got stays the one that is filled.
     */
    private List<MainMyMessageBean> messageList = new ArrayList<>();

    private MainMyMessagePage.MessagePageListener pageListener;

    private MessageAdapter adapter;
    private UiCallback uiCallback;

    private String keyword;

    public MainMyMessageViewModel(Context context, MainMyMessagePage.MessagePageListener listener) {
        super(context);
        this.context = context;
        this.pageListener = listener;
        adapter = new MessageAdapter(context, messageList);
    }

    @Override
    protected void handleRefreshData(Map<String, Object> resultMap, Map<String, String> paramsMap) {
        // Any exception in this block ends in the catch below: a logged error, a data-error toast
        // and the empty page. A missing result, model or list key is one such case, because
        // toString on the null value throws a NullPointerException.
        try{
            if (!"success".equals(resultMap.get("result").toString())) {
                String messgae = resultMap.get("message").toString();
                CommonUtils.showMessage(context, messgae);
            } else {
                String apply = resultMap.get("model").toString();
                // An empty model string means there are no messages: the list is cleared and both
                // the UiCallback and the page listener switch to the empty state.
                if (TextUtils.isEmpty(apply)) {
                    messageList.clear();
                    uiCallback.setEmptyVisible(true);
                    pageListener.onShowEmpty();
                } else {

                    Map<String, Object> mapTypes = JsonUtils.parseMap(apply);

                    String recentMessages = mapTypes.get("list").toString();

                    TypeToken<List<MainMyMessageBean>> type = new TypeToken<List<MainMyMessageBean>>() {};
                    Object recentMessageList = JsonUtils.fromJson(recentMessages, type);

                    // The old items are dropped only after parsing has succeeded, so a parse error
                    // that throws above leaves the previous list in place.
                    messageList.clear();
                    if (recentMessageList != null) {
                        messageList.addAll((List<MainMyMessageBean>) recentMessageList);
                    }
                    if(messageList != null){
                        // When headMessage is set, it is appended after the fetched items, so it
                        // ends up last and the list is not empty, which selects the content state.
                        if(null != headMessage){
                            messageList.add(headMessage);
                            if(messageList.size() > 0){
                                uiCallback.setHasContent(true);
                                pageListener.onShowContent();
                            } else {
                                uiCallback.setEmptyVisible(true);
                                pageListener.onShowEmpty();
                            }
                        } else if(messageList.size() > 0){
                            uiCallback.setHasContent(true);
                            pageListener.onShowContent();
                        } else {
                            uiCallback.setEmptyVisible(true);
                            pageListener.onShowEmpty();
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e("MainMyMessageViewModel", "refreshFinishData: ", e);
            CommonUtils.showToast(context, R.string.data_exception);
            pageListener.onShowEmpty();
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

                    TypeToken<List<MainMyMessageBean>> type = new TypeToken<List<MainMyMessageBean>>() {};
                    Object recentMessageList = JsonUtils.fromJson(recentMessages, type);

                    if (recentMessageList == null) {
                        uiCallback.onNoMoreData();
                    } else {
                        // A page shorter than 10 items is the last one. With 7 items, onNoMoreData
                        // fires and the 7 are still appended. With exactly 10, load-more stays
                        // enabled, and the next request may come back empty and end the paging
                        // through the branches above.
                        if(((List) recentMessageList).size()< 10){
                            uiCallback.onNoMoreData();
                        }
                        messageList.addAll((List<MainMyMessageBean>) recentMessageList);
                        // This passes false to setEmptyVisible and setHasContent, where the
                        // refresh handler passes true to the same calls.
                        if(messageList.size() == 0){
                            uiCallback.setEmptyVisible(false);
                            pageListener.onShowEmpty();
                        } else {
                            uiCallback.setHasContent(false);
                            pageListener.onShowContent();
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e("MainMyMessageViewModel", "refreshFinishData: ", e);
            CommonUtils.showToast(context, R.string.data_exception);
            pageListener.onShowEmpty();
        }
    }
    @Override
    protected void requestData(int offset) {
        // Offline, no request is sent. setErrorVisible gets true only for the first page (offset
        // 0); a load-more at offset 10 or 20 gets false.
        if(NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> map = new HashMap<>();
            map.put("keyWord", keyword);
            map.put("offset", offset + "");

            SharedPreferences settings = CommonUtils.getPreferences(context, "user_info_car");
            String authId = StringDefaults.orEmpty(settings.getString("auth_id", ""));
            // A missing auth_id is only logged. The request still goes out, without an authId
            // parameter.
            if(!TextUtils.isEmpty(authId)) {
                map.put("authId", authId);
            } else {
                Log.e("MainMyMessageViewModel", "requestData: ", new IllegalArgumentException("auth_id is error:" + authId));
            }

            map.put("msgType", "0,2");

            // Because this object is set as the callback, the reply arrives at
            // BaseListViewModel.onResult, which chooses the handler by the mode left from the last
            // refresh or load-more.
            RequestTask refreshTask = new RequestTask(context, null);
            refreshTask.setRequestMode(2);
            refreshTask.setCallback(this);
            refreshTask.execute(CarEasyApiConstants.RECENT_MESSAGES_CATEGORIES_V3_URL, map);
        } else {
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

    /**
     * Calls requestData directly, so mode, offset and the refresh spinner are left as they are.
     * The reply is routed by whatever mode the last refresh or load-more set, and before either
     * has run it goes to neither handler.
     */
    public void loadFirstPage() {
        requestData(0);
    }

    /**
     * Removes only the first item whose getLatestMsg equals clickMessage's, then stops. Any later
     * item with the same latest message stays in the list.
     */
    public void removeMessage(MainMyMessageBean clickMessage, boolean seccessed) {
        if (messageList != null && messageList.size() != 0) {
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).getLatestMsg().equals(clickMessage.getLatestMsg())) {
                    messageList.remove(i);
                    break;
                }
            }
        }
        // The UiCallback and the page listener are told the new state only when seccessed is true.
        // Otherwise the item is removed without any callback.
        if(seccessed && messageList != null){
            if(messageList.size() > 0){
                uiCallback.setHasContent(true);
                pageListener.onShowContent();
            } else {
                uiCallback.setEmptyVisible(true);
                pageListener.onShowEmpty();
            }
        }
    }
}
