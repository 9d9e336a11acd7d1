/*
 * Loads notices and bulletins from the notice-list endpoint into a list shared with
 * NotificationAdapter, replacing the list on refresh and appending to it on load-more. Outcomes go
 * only to the UiCallback; this screen has no page listener. The auth id is read once when the
 * object is built. setFilter supplies the category and deploy sign that requestData reads, so it
 * has to be called before the first refresh for the category-specific parameters to be sent.
 */
package com.obvoto.careasy.baselib.base.mymessage.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.mymessage.adapter.NotificationAdapter;
import com.obvoto.careasy.baselib.base.mymessage.bean.NotificationAnnouncementBean;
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
 *
 * Details: 公告通知的数据维护
 */

@SuppressWarnings("unchecked")
public class NotificationAnnouncementViewModel<T extends BaseAdapter> extends BaseListViewModel<T> {

    private Context context;

    private NotificationAdapter adapter;
    private UiCallback uiCallback;

    private List<NotificationAnnouncementBean> items = new ArrayList<>();

    /**
     * category and deploySign stay null until setFilter is called; authId is fixed in the
     * constructor.
     */
    private String category, deploySign, authId;

    public NotificationAnnouncementViewModel(Context context, String category) {
        super(context);
        Log.i("SecondaryMessageViewMod", "NotificationAnnouncementViewModel category: " + category);
        this.context = context;

        SharedPreferences settings = CommonUtils.getPreferences(context, "user_info_car");
        // Read only once, here. requestData reuses this value, so an auth id stored later is not
        // seen by this instance.
        this.authId = settings.getString("auth_id", "");

        // The constructor's category argument goes only to the adapter; the category field that
        // selects the request parameters is set by setFilter.
        adapter = new NotificationAdapter(context, items, category, authId);
    }

    public void setFilter(String category, String sign) {
        this.category = category;
        this.deploySign = sign;
        Log.i("SecondaryMessageViewMod", "setData category: " + category);
        Log.i("SecondaryMessageViewMod", "setData deploySign: " + deploySign);
    }

    @Override
    protected void handleRefreshData(Map<String, Object> resultMap, Map<String, String> paramsMap) {
        try{
            if (!"success".equals(resultMap.get("result").toString())) {
                String messgae = resultMap.get("message").toString();
                CommonUtils.showMessage(context, messgae);
            } else {
                String apply = resultMap.get("model").toString();
                // An empty model clears the items and shows the empty state. Unlike the message
                // screen, no page listener is told.
                if (TextUtils.isEmpty(apply)) {
                    items.clear();
                    uiCallback.setEmptyVisible(true);
                } else {

                    Map<String, Object> mapTypes = JsonUtils.parseMap(apply);

                    // Items come from the noticeInfoFromDTOList key of the parsed model. A missing
                    // key makes toString throw, which ends in the catch; that catch only logs and
                    // shows a toast, so the UI state is left as it was.
                    String recentMessages = mapTypes.get("noticeInfoFromDTOList").toString();

                    TypeToken<List<NotificationAnnouncementBean>> type = new TypeToken<List<NotificationAnnouncementBean>>() {};
                    Object recentMessageList = JsonUtils.fromJson(recentMessages, type);

                    // Cleared only after parsing has succeeded, so a parse error keeps the items
                    // already shown.
                    items.clear();
                    if (recentMessageList == null) {
                        uiCallback.setEmptyVisible(true);
                    } else {
                        items.addAll((List<NotificationAnnouncementBean>) recentMessageList);
                        if(items.size() > 0){
                            uiCallback.setHasContent(true);
                        } else {
                            uiCallback.setEmptyVisible(true);
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e("SecondaryMessageViewMod", "refreshFinishData: ", e);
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

                    String recentMessages = mapTypes.get("noticeInfoFromDTOList").toString();

                    TypeToken<List<NotificationAnnouncementBean>> type = new TypeToken<List<NotificationAnnouncementBean>>() {};
                    Object recentMessageList = JsonUtils.fromJson(recentMessages, type);

                    if (recentMessageList == null) {
                        uiCallback.onNoMoreData();
                    } else {
                        // Fewer than 10 items marks the last page. For example, 4 items call
                        // onNoMoreData and are still appended, while 10 items leave load-more open
                        // for offset plus 10.
                        if(((List) recentMessageList).size()< 10){
                            uiCallback.onNoMoreData();
                        }
                        items.addAll((List<NotificationAnnouncementBean>) recentMessageList);
                        // This passes false where the refresh handler passes true to the same
                        // UiCallback methods.
                        if(items.size() == 0){
                            uiCallback.setEmptyVisible(false);
                        } else {
                            uiCallback.setHasContent(false);
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e("SecondaryMessageViewMod", "refreshFinishData: ", e);
            CommonUtils.showToast(context, R.string.data_exception);
        }
    }

    @Override
    protected void requestData(int offset) {
        // Offline, no request is sent, and the error view is flagged only for offset 0, the first
        // page.
        if(NetworkUtil.isNetworkAvailable(context)) {
            Map<String, String> map = new HashMap<>();
            map.put("offset", offset + "");

            //参数
            map.put("authId", authId);
            // SYSTEMNOTICE adds isSysNotice YES, the deploy sign and two empty parameters.
            // NOTICEBULLETIN adds only isSysNotice NO. Any other category, including null before
            // setFilter, adds neither, so the request carries only offset and authId.
            if("SYSTEMNOTICE".equals(category)) {
                map.put("isSysNotice", "YES");
                map.put("deploySign", deploySign);
                map.put("belongSource", "");
                map.put("toOrganPlatform", "");
            } else if("NOTICEBULLETIN".equals(category)) {
                map.put("isSysNotice", "NO");

            }
            RequestTask refreshTask = new RequestTask(context, null);
            refreshTask.setRequestMode(2);
            refreshTask.setCallback(this);
            // The reply comes back through BaseListViewModel.onResult, which picks the refresh or
            // load-more handler by the last action started.
            refreshTask.execute(CarEasyApiConstants.NOTICE_LIST_URL, map);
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
}
