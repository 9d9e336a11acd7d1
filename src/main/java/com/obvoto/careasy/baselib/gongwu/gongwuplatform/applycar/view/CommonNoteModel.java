/*
 * Loads, adds, updates and deletes the current user's saved notes over RequestTask, choosing old
 * or new endpoints with CommonUtils.isNewApi(). The user id is read once from preferences at
 * construction. Load replies arrive at this object's onResult, which parses the note list and
 * passes it to the listener; this class does no empty-view handling. The three changes share one
 * pattern: an inline callback shows the server message and, on success, posts
 * AddReasonAndNoteFinishEvent on the default EventBus. The listener must be set before a load
 * reply is handled, or the parsed notes go nowhere.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.AddReasonAndNoteFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseNoteBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonNoteModel implements RequestTask.RequestCallback {
    /**
     * Taken from user_info_car under applyUserId, or empty when missing. It is sent as userId when
     * loading and as ownUserId when adding; update and delete send only the note id.
     */
    private final String userId;
    private Context context;
    /**
     * Null until setListener is called. onResult checks it, so a reply handled before then is
     * parsed and then discarded.
     */
    private NoteListener listener;

    public CommonNoteModel(Context context) {
        this.context = context;
        userId = CommonUtils.getPreferences(context, "user_info_car").getString("applyUserId", "");
    }

    public interface NoteListener {
        void onLoaded(List<UseNoteBean> notes);
    }

    /**
     * The caller's tag becomes the request type, while every change here passes 0. The callback is
     * this object, so only list replies reach the onResult below.
     */
    public void loadNotes(int tag) {

        RequestTask task = new RequestTask(context,null);
        task.setRequestType(tag);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        task.setCallback(this);
        // onResult repeats this isNewApi test to choose between ownNoteDTOList and ownNoteList,
        // which must match the endpoint picked here.
        if (CommonUtils.isNewApi()) {
            task.execute(CarEasyApiConstants.findOwnNoteListUrl, params);
        } else {
            task.execute(CarEasyApiConstants.ownNoteListUrl, params);
        }

    }

    /**
     * The note text is sent as given, with no blank check, and the server's answer alone decides
     * success.
     */
    public void addNote(String note) {
        RequestTask task = new RequestTask(context,null);
        task.setRequestType(0);
        Map<String, Object> params = new HashMap<>();
        params.put("ownUserId", userId);
        params.put("note", note);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errorInfor) {
                if (null != result) {
                    try {
                        String flag = (String) result.get("result");//得到总的结果
                        String message = (String) result.get("message");
                        // Only the exact text "success" passes, so the isEmpty test adds nothing
                        // beyond the equals check.
                        if (!JsonUtils.isEmpty(flag) && "success".equals(flag)) {
                            CommonUtils.showMessage(context,message);
                            AddReasonAndNoteFinishEvent event = new AddReasonAndNoteFinishEvent();
                            EventBus.getDefault().post(event);
                        } else {
                            // A failure message is shown only when it is non-empty and not the
                            // literal string "null".
                            if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                CommonUtils.showMessage(context,message);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply, such as a ClassCastException when
                        // a field is not a String, ends in the generic system_error message.
                        e.printStackTrace();
                        CommonUtils.showMessage(context,context.getString(R.string.system_error));
                    }

                }
            }
        });
        if (CommonUtils.isNewApi()) {
            task.execute(CarEasyApiConstants.addOwnNoteUrl, params);
        } else {
            task.execute(CarEasyApiConstants.doAddOwnNoteUrl, params);
        }
    }


    /**
     * The second argument is the id of the note being changed. It is sent under the key ownNoteId
     * together with the new text, and success posts the same event as add.
     */
    public void updateNote(String note, String ownReasonId) {
        RequestTask task = new RequestTask(context,null);
        task.setRequestType(0);
        Map<String, Object> params = new HashMap<>();
        params.put("ownNoteId", ownReasonId);
        params.put("note", note);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errorInfor) {
                if (null != result) {
                    try {
                        String flag = (String) result.get("result");//得到总的结果
                        String message = (String) result.get("message");
                        if (!JsonUtils.isEmpty(flag) && "success".equals(flag)) {
                            CommonUtils.showMessage(context,message);
                            AddReasonAndNoteFinishEvent event = new AddReasonAndNoteFinishEvent();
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
            task.execute(CarEasyApiConstants.updateOwnNoteUrl, params);
        } else {
            task.execute(CarEasyApiConstants.doUpdateOwnNoteUrl, params);
        }
    }

    /**
     * Sends only the note id, under ownNoteId. Success posts the same AddReasonAndNoteFinishEvent
     * used by add and update, so subscribers see one event for all three changes.
     */
    public void deleteNote(String ownReasonId) {
        RequestTask task = new RequestTask(context,null);
        task.setRequestType(0);
        Map<String, Object> params = new HashMap<>();
        params.put("ownNoteId", ownReasonId);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errorInfor) {
                if (null != result) {
                    try {
                        String flag = (String) result.get("result");//得到总的结果
                        String message = (String) result.get("message");
                        if (!JsonUtils.isEmpty(flag) && "success".equals(flag)) {
                            CommonUtils.showMessage(context,message);
                            AddReasonAndNoteFinishEvent event = new AddReasonAndNoteFinishEvent();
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
            task.execute(CarEasyApiConstants.deleteOwnNoteUrl, params);
        } else {
            task.execute(CarEasyApiConstants.doDeleteOwnNoteUrl, params);
        }
    }

    /**
     * Handles list replies only, and a null result leaves the UI untouched. The model field holds
     * JSON whose list field is again a JSON string, so it is parsed twice: first into a map, then
     * into UseNoteBean objects.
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
                    String ownNoteList = null;
                    if (CommonUtils.isNewApi()) {
                        ownNoteList=(String) maps.get("ownNoteDTOList");
                    } else {
                        ownNoteList=(String) maps.get("ownNoteList");
                    }

                    List<UseNoteBean> ownNotes = JsonUtils.fromJson(ownNoteList, new TypeToken<List<UseNoteBean>>() {
                    });
                    // An empty or null list is passed on unchanged, so the listener must cope with
                    // both.
                    if (listener != null) {
                        listener.onLoaded(ownNotes);
                    }

                } else {
                    // A reply that is not a success shows its message under the same empty and
                    // "null" filter the changes use, and the listener is not called.
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showMessage(context,message);
                    }

                }
            } catch (Exception e) {
                // A ClassCastException from a non-String field, or any other parse error, is
                // caught and shown as system_error, and the listener is not called.
                e.printStackTrace();
                CommonUtils.showMessage(context,context.getString(R.string.system_error));
            }

        }
    }

    public void setListener(NoteListener listener) {
        this.listener = listener;
    }
}
