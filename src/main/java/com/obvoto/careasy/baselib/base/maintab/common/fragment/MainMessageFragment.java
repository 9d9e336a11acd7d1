/*
 * Shows the signed-in user's messages in a pull-to-refresh list, fetches them from the server by
 * offset, and lets the user check messages and delete them in an edit mode. Loading starts only
 * when the "islogin" preference is "true"; otherwise the empty view shows. Every request first
 * sets requestType, and onResult branches on that shared field to decide whether to replace,
 * append or prune the list. The messages list is shared with the adapter, so after the adapter
 * exists it is changed in place. replaceMsg carries the unchecked messages from a delete request
 * to its result.
 */
package com.obvoto.careasy.baselib.base.maintab.common.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.actualtime.adapter.MessageAdapter;
import com.obvoto.careasy.baselib.base.actualtime.bean.MyMessageBean;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页中通用消息界面
 */
public class MainMessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MessageAdapter.OnCheckCountListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private View rootView;
    private RefreshLayout refreshLayout;
    private MessageAdapter adapter;

    /**
     * Null until the first load returns rows; afterwards it is the very list the adapter displays.
     */
    private List<MyMessageBean> messages;
    /**
     * Sent as the "offset" parameter. It is 0 for first load and refresh, rises by 10 per
     * load-more, and drops back by 10 when a load-more is offline or returns nothing.
     */
    private int offset = 0;

    /**
     * Created in startLoading and filled by deleteSelected with the messages to keep; onResult
     * copies it into messages when the delete succeeds.
     */
    private List<MyMessageBean> replaceMsg;

    private LinearLayout emptyView;
    private LinearLayout errorView;

    private boolean networkAvailable;
    /**
     * Whether check boxes are shown; onResult reapplies it to the adapter after each load so a
     * refresh during editing keeps the check mode.
     */
    private boolean editMode = false;
    private ExtendedListView messageListView;

    private SharedPreferences preferences;
    private String authId;
    private String islogin;
    private View headerView;

    private RelativeLayout editBar;

    private TextView txtcount;
    private TextView actionbar_title;
    private boolean itemOnClickIsTrue = false;
    /**
     * Set by startLoading so that later retries from the empty or error view refresh instead of
     * creating replaceMsg again.
     */
    boolean loaded = false;
    // 0: first load, 1: load more, 2: refresh, 3: delete
    private int requestType = -1;
    private RelativeLayout rl_top;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_main_message, container, false);

        // The login flag is stored as the text "true" or "false". A missing key defaults to
        // "false", so a user who never logged in sees the empty view, whose click leads to login.
        preferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
        islogin = preferences.getString("islogin", "false");
        initViews();
        if (!TextUtils.isEmpty(islogin) && "true".equals(islogin)) {
            startLoading();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_msg_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);

        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_message_view);
        errorView = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        messageListView = (ExtendedListView) rootView.findViewById(R.id.elv_mymessage);

        editBar = (RelativeLayout) rootView.findViewById(R.id.relative);
        Button btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
        Button btn_delete = (Button) rootView.findViewById(R.id.btn_delete);
        btn_cancel.setOnClickListener(this);
        btn_delete.setOnClickListener(this);

        txtcount = (TextView) rootView.findViewById(R.id.txtcount);
        actionbar_title = (TextView) rootView.findViewById(R.id.actionbar_title);
        actionbar_title.setText(R.string.onmessage);

        errorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);

        // Inflated once here and added to the list in onResult only when the list has no header
        // yet.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header, null);
        messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any row switches the whole list into check mode; the adapter
                // exists by then because rows appear only after onResult has created it.
                editMode = true;
                enterEditMode();
                return true;
            }
        });
        rl_top = (RelativeLayout) rootView.findViewById(R.id.rl_top);
        RelativeLayout.LayoutParams layoutParamstoptop = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top bar gets a top margin equal to the status bar height, so it begins below the
        // status bar.
        int statusBarHeight1 = ShapeUtils.getStatusBarHeight(getActivity());
        layoutParamstoptop.setMargins(0, statusBarHeight1, 0, 0);
        rl_top.setLayoutParams(layoutParamstoptop);
        bindListeners();
    }

    private void enterEditMode() {
        editBar.setVisibility(View.VISIBLE);
        adapter.setCheckMode(true);
        setEditVisible(true);
        txtcount.setText(CommonUtils.getString(getActivity(), R.string.count_tip));
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    private void startLoading() {
        // replaceMsg is created after startRefresh returns, but the load itself runs later from
        // the posted Runnable, so the list exists before any result or delete can use it.
        loaded = true;
        startRefresh();
        replaceMsg = new ArrayList<>();
    }

    private void startRefresh() {
        // requestType and offset are set at once. The spinner and loadPage run in the posted
        // Runnable, which View.post runs on the UI thread; the Thread object only serves as a
        // Runnable, and no new thread starts.
        requestType = 0;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadPage();
            }
        }));
    }

    private void setEditVisible(boolean editVisible) {
    }

    private void exitEditMode() {
        itemOnClickIsTrue = false;
        editMode = false;
        setEditVisible(false);
        adapter.setCheckMode(false);
        // setAllChecked clears every flag and also resets the counter text to zero.
        setAllChecked(false);
        editBar.setVisibility(View.INVISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void deleteSelected() {
        itemOnClickIsTrue = false;
        editMode = false;
        replaceMsg.clear();
        StringBuilder ids = new StringBuilder();
        setEditVisible(false);
        // Splits the list: unchecked messages go to replaceMsg, checked ids go to ids. Example: A
        // checked, B not, C checked gives replaceMsg [B] and ids "A,C,". ids only tells whether
        // anything is checked; the request sends the JSON built below.
        for (int i = 0; i < messages.size(); i++) {
            if (!messages.get(i).isChecked()) {
                replaceMsg.add(messages.get(i));
            } else {
                ids.append(messages.get(i).getId() + ",");
            }
        }
        String json = buildCheckedJson(messages);
        if (!TextUtils.isEmpty(ids.toString())) {
            refreshLayout.post(new Thread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            }));
            requestDelete(json);
        } else {
            // Nothing was checked, so the edit state cleared above is restored and the user is
            // asked to select an item.
            editMode = true;
            setEditVisible(true);

            showToast(getString(R.string.selecitem));
        }

    }

    /**
     * Builds a JSON array of {"id": ...} objects for the checked messages. On a JSONException it
     * prints the trace and returns null.
     */
    private String buildCheckedJson(List<MyMessageBean> list) {
        String jsonString = null;
        JSONArray jsonArray;
        JSONObject json;
        try {
            jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChecked()) {
                    MyMessageBean msg = list.get(i);
                    json = new JSONObject();
                    json.put("id", msg.getId());
                    jsonArray.put(i, json);
                }
            }
            jsonString = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    private void setAllChecked(boolean isChecked) {
        itemOnClickIsTrue = true;
        // Every message gets the same flag. The counter shows the full list size when checking all
        // and 0 when clearing.
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).setIsChecked(isChecked);
        }
        if (isChecked) {
            txtcount.setText(CommonUtils.getString(getActivity(), R.string.xuanze1) + messages.size() + CommonUtils
                    .getString(getActivity(), R.string.xuanze2));

        } else {
            txtcount.setText(CommonUtils.getString(getActivity(), R.string.xuanze1) + "0" + CommonUtils.getString
                    (getActivity(), R.string.xuanze2));
        }
        adapter.notifyDataSetChanged();
    }

    private void onSelectAllToggled(CheckBox cb) {
        setAllChecked(cb.isChecked());
    }

    private void reloadOrLoad() {
        // Before any load has started, this runs the full start; afterwards it refreshes from
        // offset 0 as a pull-down would.
        if (!loaded) {
            startLoading();
        } else {
            requestType = 2;
            offset = 0;
            loadPage();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_cancel) {
            exitEditMode();
        }// 删除选择消息
        else if (id == R.id.btn_delete) {
            deleteSelected();
        }// 全选
        else if (id == R.id.selectall) {
            onSelectAllToggled((CheckBox) v);
        }// 空空如也，需要加载数据
        else if (id == R.id.empty_message_view) {
            // Read again here instead of using the field, since the user may have logged in after
            // the view was created.
            String islogin = preferences.getString("islogin", "false");
            if (!TextUtils.isEmpty(islogin) && "true".equals(islogin)) {
                reloadOrLoad();
            } else {
                launchActivity(LoginMainActivity.class);
                Toast.makeText(getActivity(), R.string.loginfirst, Toast.LENGTH_SHORT).show();
            }
        }// 重新加载
        else if (id == R.id.linearLayout3) {
            reloadOrLoad();
        }
    }

    // 删除
    private void requestDelete(String ids) {
        // Marks the pending request as a delete so onResult updates the list from replaceMsg
        // instead of from server data. The "ids" value is the JSON array text from
        // buildCheckedJson.
        requestType = 3;
        // 创建请求参数
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        RequestTask mCopyTask = new RequestTask(getActivity(), null);
        mCopyTask.setRequestMode(2);
        mCopyTask.setCallback(this);
        mCopyTask.execute(CarEasyApiConstants.delMessageByIdsUrl, params);

    }

    private void loadPage() {
        // Read on every load, so a changed auth_id is used by the next request.
        authId = preferences.getString("auth_id", "");
        // Shows the list and hides both status views before the result arrives; the offline branch
        // below brings the error view back.
        refreshLayout.setVisibility(View.VISIBLE);
        messageListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // 判读网络是否可用
        networkAvailable = NetworkUtil.isNetworkAvailable((Context) getActivity());
        if (networkAvailable) {
            // 创建请求参数
            Map<String, String> params = new HashMap<>();
            params.put("offset", offset + "");
            params.put("authId", authId);
            RequestTask mCopyTask = new RequestTask(getActivity(), null);
            mCopyTask.setRequestMode(2);
            mCopyTask.setCallback(this);
            mCopyTask.execute(CarEasyApiConstants.findMessageByAuthIdUrl, params);

        } else {
            // 断网显示
            errorView.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
            // Undoes the raise done in onLoad. Example: offset 20 becomes 30 in onLoad, then
            // returns to 20 here, so the next pull asks for the same page.
            if (requestType == 1) {
                offset = offset - 10;
            }
        }

    }

    @Override
    public void onLoad() {// 底部加载

        // Sets the type before raising the offset, so onResult appends the returned rows instead
        // of replacing the list.
        requestType = 1;
        offset = offset + 10;
        loadPage();

    }

    @Override
    public void onRefresh() {// 刷新
        // Resets to the first page; onResult then clears and refills messages, keeping the
        // adapter's list object.
        requestType = 2;
        offset = 0;
        loadPage();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void onResult(final Map<String, Object> result, Map<String, String> params) {

        try {
            List<MyMessageBean> cpBeans = null;
            // The reply's "model" text is parsed to a map. "{}" means there is no list; if parsing
            // yields null, an empty "messageList" entry is used instead, and fromJson then
            // receives the empty string.
            String model = result.get("model").toString();
            if (!model.equals("{}")) {
                Map<String, String> status = JsonUtils.toMap(model);
                if (status == null) {
                    status = new HashMap<>();
                    status.put("messageList", "");
                }
                cpBeans = JsonUtils.fromJson(status.get("messageList").toString(),
                        new TypeToken<List<MyMessageBean>>() {
                        });
            }
            // Only a reply that carries at least one message takes this branch; a delete reply is
            // handled below only when it has no such messages.
            if (cpBeans != null && cpBeans.size() != 0) {
                if (requestType == 0) {
                    // The first load takes the parsed list itself as messages when none is held
                    // yet. The adapter made below holds this same list, so later loads must clear
                    // and refill it instead of replacing it.
                    if (messages == null) {
                        messages = cpBeans;
                    } else {
                        messages.clear();
                        messages.addAll(cpBeans);
                    }
                } else if (requestType == 2) {
                    // This clears and refills rather than reassigning, so the adapter keeps seeing
                    // the list it was built with. If messages is still null because the first load
                    // failed, a new list is made and the adapter below is built with it.
                    if (messages == null) {
                        messages = new ArrayList<>();
                    }
                    messages.clear();
                    messages.addAll(cpBeans);

                    if (editMode) {
                        txtcount.setText(CommonUtils.getString(getActivity(), R.string.xuanze1) + "0" + CommonUtils
                                .getString(getActivity(), R.string.xuanze2));

                    }
                } else if (requestType == 1) {
                    if (messages != null) {
                        messages.addAll(messages.size(), cpBeans);
                        // 显示提示信息
                        if (cpBeans.size() < 10) {
                            showToast(getString(R.string.notdatemore));
                        }
                    }
                }

                if (messages != null && messages.size() != 0) {
                    // Added only once; later loads see a header count of 1 and skip it.
                    if (messageListView.getHeaderViewsCount() == 0) {
                        messageListView.addHeaderView(headerView, null, false);
                    }
                    // Built once, around the messages list itself, so later loads only need
                    // notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new MessageAdapter(messages, getActivity());
                        adapter.setCountListener(this);
                        messageListView.setAdapter(adapter);
                    }

                    adapter.setCheckMode(editMode);
                    adapter.notifyDataSetChanged();
                }
                if (requestType == 0 || requestType == 2) {
                    refreshLayout.setRefreshing(false);
                } else if (requestType == 1) {
                    refreshLayout.setLoading(false);
                    // This scrolls to the first new row. Example: 20 messages after a page of 10
                    // gives position 10, plus the header rows that come before the messages.
                    messageListView.setSelection(messages.size() - cpBeans.size() + messageListView.getHeaderViewsCount());
                }
                // 走正常加载流程，显示数据

            } else {

                if (requestType == 0 || requestType == 2) {
                    refreshLayout.setRefreshing(false);
                } else if (requestType == 1) {
                    // offset was already raised by 10 in onLoad and is lowered again here, so a
                    // further pull at the end asks for the same page again.
                    offset = offset - 10;
                    refreshLayout.setLoading(false);
                    // 显示提示信息
                    showToast(getString(R.string.notdatemore));
                } else if (requestType == 3) {

                    if (result.get("result").toString().equals("success")) {
                        // On success the list becomes exactly the unchecked messages. If none are
                        // left, startRefresh loads again from offset 0.
                        messages.clear();
                        messages.addAll(replaceMsg);
                        replaceMsg.clear();
                        if (messages.size() == 0) {
                            startRefresh();
                        }
                        //删除后设置为非编辑状态
                        editMode = false;
                        adapter.setCheckMode(editMode);
                        adapter.notifyDataSetChanged();
                        //编辑按钮和选择状态 全选 取消 标题栏
                        editBar.setVisibility(View.INVISIBLE);

                        CommonUtils.showToast(getActivity(), CommonUtils.getString(getActivity(), R.string.delsuccess));
                    } else {
                        CommonUtils.showToast(getActivity(), CommonUtils.getString(getActivity(), R.string.delfailed));
                    }

                    // Both spinners stop whatever the delete outcome was, since the delete started
                    // the refresh spinner.
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                }

                // When no messages are held after an empty reply, a failed delete or a removal,
                // the list and refresh layout are hidden and the empty view shown.
                if (messages == null || messages.size() <= 0) {
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    messageListView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure while reading the reply, such as a missing "model" key, stops both
            // spinners and shows the empty view; the list keeps its current contents.
            e.printStackTrace();
            refreshLayout.setLoading(false);
            refreshLayout.setRefreshing(false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCountChanged(int count) {
        txtcount.setText(CommonUtils.getString(getActivity(), R.string.xuanze1) + count + CommonUtils.getString(getActivity(), R.string.xuanze2));
    }
}
