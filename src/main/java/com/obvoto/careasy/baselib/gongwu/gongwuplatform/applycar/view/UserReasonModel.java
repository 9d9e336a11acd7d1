/*
 * Loads, adds, updates and deletes the current user's saved reasons through RequestTask, choosing
 * one of two endpoint sets with CommonUtils.isNewApi(). The user id is read once from preferences
 * at construction. A load sends its reply to this object's onResult, which unwraps the model JSON
 * into UseReasonBean objects for the listener. Add, update and delete each use an inline callback
 * that shows the server message and, on success, posts ReasonEvent on the default EventBus. Set
 * the listener before a load reply arrives, since the list is otherwise dropped.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ReasonEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseReasonBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserReasonModel implements RequestTask.RequestCallback {
    /**
     * Read from user_info_car under applyUserId, or an empty string when that key is missing. Only
     * loads (as userId) and adds (as ownUserId) send it.
     */
    private final String userId;
    private Context context;
    /**
     * Checked for null in onResult. A load reply handled while it is unset is parsed and thrown
     * away.
     */
    private ReasonListener listener;

    public UserReasonModel(Context context) {
        this.context = context;
        userId = CommonUtils.getPreferences(context, "user_info_car").getString("applyUserId", "");
    }

    public interface ReasonListener {
        void onLoaded(List<UseReasonBean> reasons);
    }

    /**
     * The caller's tag is passed as the request type, while all changes use 0. Replies come to
     * this object's onResult, so only loads reach the listener.
     */
    public void loadReasons(int tag) {

        RequestTask task = new RequestTask(context,null);
        task.setRequestType(tag);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        task.setCallback(this);
        // onResult tests isNewApi again to read ownReasonDTOList or ownReasonList, so both tests
        // must give the same answer.
        if (CommonUtils.isNewApi()) {
            task.execute(CarEasyApiConstants.findOwnReasonListUrl, params);
        } else {
            task.execute(CarEasyApiConstants.ownReasonListUrl, params);
        }
    }

    /**
     * The reason text is sent unchecked alongside the owner's user id, and success depends only on
     * the server's result field.
     */
    public void addReason(String reason) {
        RequestTask task = new RequestTask(context,null);
        task.setRequestType(0);
        Map<String, Object> params = new HashMap<>();
        params.put("ownUserId", userId);
        params.put("reason", reason);
        task.setCallback(new RequestTask.RequestCallback() {


            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errorInfor) {
                if (null != result) {
                    try {
                        String flag = (String) result.get("result");//得到总的结果
                        String message = (String) result.get("message");
                        // Only the exact text "success" counts. Any other value, or a missing one,
                        // takes the failure branch.
                        if (!JsonUtils.isEmpty(flag) && "success".equals(flag)) {
                            CommonUtils.showMessage(context,message);
                            ReasonEvent event = new ReasonEvent();
                            EventBus.getDefault().post(event);
                        } else {
                            // A failure message is shown unless it is empty or the literal text
                            // "null", which avoids a meaningless toast.
                            if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.showMessage(context,message);
                            }
                        }
                    } catch (Exception e) {
                        // A non-String field causes a ClassCastException that is caught here. The
                        // user then sees the system_error text instead of the server message.
                        e.printStackTrace();
                        CommonUtils.showMessage(context,context.getString(R.string.system_error));
                    }

                }
            }
        });
        if (CommonUtils.isNewApi()) {
            task.execute(CarEasyApiConstants.addOwnReasonUrl, params);
        } else {
            task.execute(CarEasyApiConstants.doAddOwnReasonUrl, params);
        }
    }


    /**
     * The second argument identifies the reason to change. It is sent as ownReasonId with the new
     * text, and the user id is not sent.
     */
    public void updateReason(String reason, String ownReasonId) {
        RequestTask task = new RequestTask(context,null);
        task.setRequestType(0);
        Map<String, Object> params = new HashMap<>();
        params.put("ownReasonId", ownReasonId);
        params.put("reason", reason);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errorInfor) {
                if (null != result) {
                    try {
                        String flag = (String) result.get("result");//得到总的结果
                        String message = (String) result.get("message");
                        if (!JsonUtils.isEmpty(flag) && "success".equals(flag)) {
                            CommonUtils.showMessage(context,message);
                            ReasonEvent event = new ReasonEvent();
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
            task.execute(CarEasyApiConstants.updateOwnReasonUrl, params);
        } else {
            task.execute(CarEasyApiConstants.doUpdateOwnReasonUrl, params);
        }
    }

    /**
     * Sends only ownReasonId. On success it posts the same ReasonEvent as add and update, so
     * subscribers see one event type for all three changes.
     */
    public void deleteReason(String ownReasonId) {
        RequestTask task = new RequestTask(context,null);
        task.setRequestType(0);
        Map<String, Object> params = new HashMap<>();
        params.put("ownReasonId", ownReasonId);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errorInfor) {
                if (null != result) {
                    try {
                        String flag = (String) result.get("result");//得到总的结果
                        String message = (String) result.get("message");
                        if (!JsonUtils.isEmpty(flag) && "success".equals(flag)) {
                            CommonUtils.showMessage(context,message);
                            ReasonEvent event = new ReasonEvent();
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
            task.execute(CarEasyApiConstants.deleteOwnReasonUrl, params);
        } else {

            task.execute(CarEasyApiConstants.doDeleteOwnReasonUrl, params);
        }
    }

    /**
     * Handles load replies only, and does nothing when result is null. The model field is a JSON
     * string; its list field is another JSON string, parsed a second time into UseReasonBean
     * objects.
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
                    String ownReasonList = null;
                    // The key follows the same isNewApi choice that picked the endpoint in
                    // loadReasons.
                    if (CommonUtils.isNewApi()) {
                        ownReasonList=(String) maps.get("ownReasonDTOList");
                    } else {
                        ownReasonList=(String) maps.get("ownReasonList");
                    }

                    List<UseReasonBean> ownReasons = JsonUtils.fromJson(ownReasonList, new TypeToken<List<UseReasonBean>>() {
                    });
                    // The list is passed on even when it is empty or null, and no empty view or
                    // event is used here, so the listener must handle both cases.
                    if (listener != null) {
                        listener.onLoaded(ownReasons);
                    }

                } else {
                    // On a failure reply, only a non-empty message other than "null" is shown, and
                    // the listener is not called.
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showMessage(context,message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or cast error ends here with the system_error message, and no list
                // reaches the listener.
                CommonUtils.showMessage(context,context.getString(R.string.system_error));
            }

        }
    }

    public void setListener(ReasonListener listener) {
        this.listener = listener;
    }
}
