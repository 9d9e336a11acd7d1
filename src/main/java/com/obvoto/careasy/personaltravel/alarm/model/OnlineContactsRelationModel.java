/*
 * Fetches the list of contact relations from the server and hands them to a listener as selectable
 * items. The request starts in the constructor, and onResult parses the model string into
 * relationship beans and passes them to dispatchRelations. Each bean's dicValue becomes the
 * relation of a new, unselected item. The listener is read only when the result is dispatched, so
 * it must be set through setListener before the response arrives; otherwise the converted list is
 * dropped.
 */
package com.obvoto.careasy.personaltravel.alarm.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineContactRelationshipBean;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineContactsSelectedBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnlineContactsRelationModel implements RequestTask.RequestCallback {
    private Context context;
    private OnRelationsLoadedListener listener;

    public OnlineContactsRelationModel(Context context) {
        this.context = context;
        // The request is sent as soon as the object is built; loadRelations can be called again to
        // fetch anew.
        loadRelations();
    }

    public void loadRelations() {
        RequestTask task = new RequestTask(context, null);
        task.setTaskType(0);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.onlineCarContactsRelationListUrl, null);
    }

    @Override
    public void onResult(Map<String, Object> response, Map<String, String> cookies) {
        try {
            if (null != response) {
                String result = (String) response.get("result");
                String msg = (String) response.get("message");
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                    String model = (String) response.get("model");
                    TypeToken<List<OnlineContactRelationshipBean>> listType = new TypeToken<List<OnlineContactRelationshipBean>>() {
                    };
                    // The model entry is parsed directly as a JSON array of relationship beans.
                    List<OnlineContactRelationshipBean> list = (List) JsonUtils.fromJson(model, listType);
                    dispatchRelations(list);
                } else {
                    // A message that is empty or the literal text null falls back to the system
                    // error string from the base library's resources.
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg))
                        CommonUtils.showToast(context, msg);
                    else
                        CommonUtils.showToast(context, context.getString(R.string.system_error));
                }
            } else {
                CommonUtils.showToast(context, context.getString(R.string.system_error));
            }

        } catch (Exception e) {
            // Cast or parse failures end in the same system error toast, and the listener is not
            // called.
            e.printStackTrace();
            CommonUtils.showToast(context, context.getString(R.string.system_error));
        }
    }

    private void dispatchRelations(List<OnlineContactRelationshipBean> list) {
        // A null or empty result ends here quietly: an empty array gives no toast and no callback.
        if (null == list || list.size() == 0) {
            return;
        }
        List<OnlineContactsSelectedBean> relations = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            OnlineContactsSelectedBean relation = new OnlineContactsSelectedBean();
            relation.setModuleRelation(list.get(i).getDicValue());
            // Every item starts unselected.
            relation.setChildSelected(false);
            relations.add(relation);
        }
        if (listener != null && relations.size() > 0) {
            listener.onRelationsLoaded(relations);
        }
    }

    public void setListener(OnRelationsLoadedListener listener) {
        this.listener = listener;
    }

    public interface OnRelationsLoadedListener {
        void onRelationsLoaded(List<OnlineContactsSelectedBean> relations);
    }
}
