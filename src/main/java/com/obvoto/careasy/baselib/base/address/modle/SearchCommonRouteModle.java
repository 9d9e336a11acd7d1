/*
 * Fetches one saved route by its id and passes that route's address list to a listener.
 * fetchRouteDetail sends only the route id. onResult parses the model JSON as a single route
 * object, then calls the listener from setCallback with its address list.
 */
package com.obvoto.careasy.baselib.base.address.modle;

import android.content.Context;
import android.text.TextUtils;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.address.bean.EditCommonUsedRouteBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：查询常用地址路线model类
 */
public class SearchCommonRouteModle implements RequestTask.RequestCallback {
    private Context context;
    private OwnAddressListCallback callback;

    public interface OwnAddressListCallback{
        void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddresses);
    }

    public SearchCommonRouteModle(Context context) {
        this.context = context;
    }

    /**
     * 获取常用路线信息
     */
    public void fetchRouteDetail(String routeId) {
        RequestTask task = new RequestTask(context, null);
        task.setMode(0);
        HashMap<String, String> params = new HashMap<>();
        params.put("routeId", routeId);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.ownAddressRouteByRouteIdUrl, params);
    }

    /**
     * 处理网络获取地址数据
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> header) {
        if (null != result) {
            try {
                String str = (String) result.get("result");
                String msg = (String) result.get("message");
                // On failure the server message is shown unless it is empty or the text "null".
                if (JsonUtils.isEmpty(str) || !"success".equals(str)) {
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                        CommonUtils.showMessage(context,msg);
                    }
                } else {
                    String jsonList = (String) result.get("model");
                    EditCommonUsedRouteBean ownAddressListData = JsonUtils.fromJson(jsonList,  EditCommonUsedRouteBean.class);
                    // A model that parses to null is turned into an exception, so the catch below
                    // shows the generic system error.
                    if(null == ownAddressListData){
                        throw new IllegalStateException("modelMap is null");
                    }
                    List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressList = ownAddressListData.getOwnAddressList();
                    // An absent or empty address list ends silently, with no listener call and no
                    // message.
                    if(null != ownAddressList && ownAddressList.size() > 0){
                        if(null != callback){
                            callback.onOwnAddressesLoaded(ownAddressList);
                        }
                    }
                }
            } catch (Exception e) {
                // Any error here, including the null-model case, shows the generic system error.
                e.printStackTrace();
                CommonUtils.showMessage(context,context.getString(R.string.system_error));
            }
        }
    }

    public void setCallback(OwnAddressListCallback callback) {
        this.callback = callback;
    }
}
