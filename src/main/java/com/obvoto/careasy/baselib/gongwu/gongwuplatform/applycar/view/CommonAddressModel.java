/*
 * Loads, adds and deletes the current user's saved addresses through RequestTask calls, picking
 * one of two endpoint sets with CommonUtils.isNewApi(). Every request uses the user id read once
 * at construction from preferences. Load replies come back to this object's onResult, which parses
 * the list, hands it to the listener and shows or hides an optional empty view. Add and delete use
 * their own inline callbacks that show the server message and, on success, post
 * AddAddressFinishEvent on the default EventBus. Set the listener before a load reply arrives, or
 * the parsed list reaches no one.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.AddAddressFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.NoCommonAddressEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseAddressBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAddressModel implements RequestTask.RequestCallback {
    /**
     * Read from the user_info_car preferences under applyUserId, or an empty string when that key
     * is missing. It is sent as userId for loads and as ownUserId for adds.
     */
    private final String userId;
    private Context context;
    /**
     * Optional. It is null when the one-argument constructor is used, and then onResult skips
     * every visibility change.
     */
    private LinearLayout emptyView;
    /**
     * Receives each successfully parsed load result. It may stay null, and then the list is only
     * used to toggle the empty view.
     */
    private AddressListener listener;

    public CommonAddressModel(Context context) {
        this.context = context;
        userId = CommonUtils.getPreferences(context, "user_info_car").getString("applyUserId", "");
    }

    public CommonAddressModel(Context context,LinearLayout emptyView) {
        this.emptyView = emptyView;
        this.context = context;
        userId = CommonUtils.getPreferences(context, "user_info_car").getString("applyUserId", "");
    }

    public interface AddressListener {
        void onLoaded(List<UseAddressBean> addresses);
    }

    /**
     * The caller's tag goes straight into setRequestType, while add and delete always pass 0. The
     * callback is this object, so only load replies reach the listener.
     */
    public void loadAddresses(int tag) {

        RequestTask task = new RequestTask(context,null);
        task.setRequestType(tag);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        task.setCallback(this);
        // onResult makes the same isNewApi test again to pick the JSON list key, so both choices
        // must agree for the list to be found.
        if (CommonUtils.isNewApi()) {
            task.execute(CarEasyApiConstants.findOwnAddressListUrl, params);
        } else {
            task.execute(CarEasyApiConstants.ownAddressListV2Url, params);
        }
    }

    /**
     * Success is judged only by the result field being exactly "success". The server message is
     * shown in both cases, except an empty one or the literal text "null".
     */
    public void addAddress(String address) {
        RequestTask task = new RequestTask(context,null);
        task.setRequestType(0);
        Map<String, Object> params = new HashMap<>();
        params.put("ownUserId", userId);
        params.put("address", address);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errorInfor) {
                if (null != result) {
                    try {
                        String flag = (String) result.get("result");//得到总的结果
                        String message = (String) result.get("message");
                        if (!JsonUtils.isEmpty(flag) && "success".equals(flag)) {
                            CommonUtils.showMessage(context,message);
                            AddAddressFinishEvent event = new AddAddressFinishEvent();
                            EventBus.getDefault().post(event);
                        } else {
                            // Skips an empty message and the literal string "null", so no
                            // meaningless toast is shown.
                            if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.showMessage(context,message);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception here, such as a ClassCastException when result or message
                        // is not a String, is logged and reported with the generic system_error
                        // text.
                        e.printStackTrace();
                        CommonUtils.showMessage(context,context.getString(R.string.system_error));
                    }

                }
            }
        });
        if (CommonUtils.isNewApi()) {
            task.execute(CarEasyApiConstants.mvcAddOwnAddressUrl, params);
        } else {
            task.execute(CarEasyApiConstants.doAddOwnAddressV2Url, params);
        }
    }

    /**
     * Works like addAddress but is keyed by ownAddressId instead of the user id. On success it
     * posts the same AddAddressFinishEvent, so subscribers cannot tell an add from a delete by the
     * event alone.
     */
    public void deleteAddress(String ownAddressId) {
        RequestTask task = new RequestTask(context,null);
        task.setRequestType(0);
        Map<String, Object> params = new HashMap<>();
        params.put("ownAddressId", ownAddressId);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errorInfor) {
                if (null != result) {
                    try {
                        String flag = (String) result.get("result");//得到总的结果
                        String message = (String) result.get("message");
                        if (!JsonUtils.isEmpty(flag) && "success".equals(flag)) {
                            CommonUtils.showMessage(context,message);
                            AddAddressFinishEvent event = new AddAddressFinishEvent();
                            EventBus.getDefault().post(event);
                        } else {
                            if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.showMessage(context,message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showMessage(context,context.getString(R.string.system_error));
                    }

                }
            }
        });
        if (CommonUtils.isNewApi()) {
            task.execute(CarEasyApiConstants.mvcDeleteOwnAddressUrl, params);
        } else {
            task.execute(CarEasyApiConstants.doDeleteOwnAddressV2Url, params);
        }
    }

    /**
     * Handles load replies only, and a null result does nothing at all. On success the model field
     * is a JSON string. Its list field, ownAddressDTOList or ownAddressList depending on isNewApi,
     * is itself a JSON string that is parsed into UseAddressBean objects.
     */
    @Override
    public void onResult(Map<String, Object> result, Map<String, String> errorInfor) {
        if (null != result) {
            try {
                String flag = (String) result.get("result");//得到总的结果
                String message = (String) result.get("message");
                if (!JsonUtils.isEmpty(flag) && "success".equals(flag)) {
                    String model = (String) result.get("model");
                    Map<String, Object> maps = JsonUtils.jsonToMap(model);
                    String ownAddressList = null;
                    if (CommonUtils.isNewApi()) {
                        ownAddressList=(String) maps.get("ownAddressDTOList");
                    } else {
                        ownAddressList=(String) maps.get("ownAddressList");
                    }
                    List<UseAddressBean> ownAddress = JsonUtils.fromJson(ownAddressList, new TypeToken<List<UseAddressBean>>() {
                    });
                    // The listener is told before the empty view changes. It gets the list even
                    // when that list is null or empty.
                    if (listener != null) {
                        listener.onLoaded(ownAddress);
                    }
                    // An empty list such as [] makes the empty view visible and posts
                    // NoCommonAddressEvent. A null list, as when the list field is absent, falls
                    // into the else branch, which hides the view and posts no event.
                    if (ownAddress!=null&&ownAddress.size() == 0) {
                        if(emptyView != null){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        //事件
                        NoCommonAddressEvent event = new NoCommonAddressEvent();
                        EventBus.getDefault().post(event);

                    } else {
                        if(emptyView != null){
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                } else {
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showMessage(context,message);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure or a non-String field ends here and shows system_error. The
                // listener is not called in that case.
                CommonUtils.showMessage(context,context.getString(R.string.system_error));
            }

        }
    }

    public void setListener(AddressListener listener) {
        this.listener = listener;
    }
}
