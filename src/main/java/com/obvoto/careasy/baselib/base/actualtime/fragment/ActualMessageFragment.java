/*
 * Shows the logged-in user's messages in a pull-to-refresh list that loads 10 at a time and
 * supports deleting several at once. A single callback, onResult, serves both the list requests
 * and the delete request. requestType must therefore be set before every request, and it tells
 * onResult how to apply the reply: replace the list, append a page, or swap in the messages that
 * survived a delete. The messages list is shared by reference with the adapter, so once the
 * adapter exists the list is cleared and refilled, never reassigned. A long press enters edit
 * mode, checkbox clicks report counts back through onCountChanged, and the bottom bar cancels or
 * deletes.
 */
package com.obvoto.careasy.baselib.base.actualtime.fragment;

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
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActualMessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MessageAdapter.OnCheckCountListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private ExtendedListView listView;
    /**
     * Read from preferences at creation and again before a manual reload, and sent with each list
     * request.
     */
    private String authId;
    private MessageAdapter adapter;
    private RelativeLayout bottomBar;
    /**
     * Paging offset sent with list requests; it steps by 10 on each load-more and returns to 0 on
     * refresh or initial load.
     */
    private int offset = 0;
    private RefreshLayout refreshLayout;
    private boolean editMode = false;
    private TextView countText;
    private View headerView;
    private LinearLayout emptyView;
    private LinearLayout noNetworkView;
    /**
     * Set once loading starts; while it is false, reload goes through startLoading, which also
     * creates remainingMessages.
     */
    boolean loggedIn = false;
    private String loginState;
    private boolean allSelected = false;
    /**
     * Created from the first non-empty reply and handed to the adapter, which reads this same
     * instance.
     */
    private List<MyMessageBean> messages;
    /**
     * Filled by deleteSelected with the unchecked messages, and copied into messages once the
     * server confirms the delete.
     */
    private List<MyMessageBean> remainingMessages;
    // 0 initial load, 1 load more, 2 refresh, 3 delete
    private int requestType = -1;
    private SharedPreferences preferences ;
    private boolean hasNetwork;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_driver_message_list, container,false);

        preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        authId = preferences.getString("auth_id", "");
        loginState = preferences.getString("islogin", "false");
        initViews();
        // Only the exact value "true" starts loading; any other value leaves the empty view
        // showing until a retry button is pressed.
        if (!TextUtils.isEmpty(loginState) && "true".equals(loginState)) {
            startLoading();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    private void initViews(){
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_msg_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);
        emptyView= (LinearLayout) rootView.findViewById(R.id.empty_message_view);
        noNetworkView = (LinearLayout) rootView.findViewById(R.id.linearLayout3);

        listView = (ExtendedListView) rootView.findViewById(R.id.elv_mymessage);
        bottomBar = (RelativeLayout) rootView.findViewById(R.id.relative);
        Button cancelBtn = (Button) rootView.findViewById(R.id.btn_cancel);
        Button deleteBtn = (Button) rootView.findViewById(R.id.btn_delete);
        cancelBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        countText = (TextView) rootView.findViewById(R.id.txtcount);
        Button loadagainBtn = (Button) rootView.findViewById(R.id.loadagain);
        Button netBtn = (Button) rootView.findViewById(R.id.loadagainnet);
        loadagainBtn.setOnClickListener(this);
        netBtn.setOnClickListener(this);
        // Added above the list only when the first non-empty reply arrives.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.car_easy_header, null);
        // Consumes the long press so no click follows it; the adapter exists by now because the
        // list is only given an adapter, and so rows, after a non-empty reply.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                editMode = true;
                ActualMessageFragment.this.enterEditMode();
                return true;
            }
        });

        bindListeners();
    }
    private void enterEditMode() {
        bottomBar.setVisibility(View.VISIBLE);
        adapter.setCheckMode(true);
        setSelectionUi(true);
        countText.setText(CommonUtils.getString(getActivity(), R.string.count_tip));
    }
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }
    private void startLoading() {
        loggedIn = true;
        refreshList();
        // refreshList only posts its work, so this list is created before the request is sent.
        remainingMessages =new ArrayList<MyMessageBean>();
    }
    private void refreshList() {
        requestType = 0;
        offset = 0;
        // post runs the runnable's run method on the UI thread later; the Thread wrapper serves
        // only as a Runnable and is never started.
        refreshLayout.post(new Thread(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(true);
                requestMessages();
            }
        }));
    }
    private void setSelectionUi(boolean show) {
    }
    private void exitEditMode() {
        allSelected = false;
        editMode = false;
        setSelectionUi(false);
        adapter.setCheckMode(false);
        // Unchecks every message so a later edit session starts with nothing ticked; selectAll
        // also resets the count text to 0.
        selectAll(false);
        bottomBar.setVisibility(View.INVISIBLE);
        adapter.notifyDataSetChanged();
    }
    private void deleteSelected() {
        allSelected = false;
        editMode = false;
        remainingMessages.clear();
        StringBuilder messageIds = new StringBuilder();
        setSelectionUi(false);
        // Splits the list in one pass: unchecked messages are kept for display and checked ones
        // supply ids; the comma-joined string is used only to test whether anything was picked.
        for (int i = 0; i < messages.size(); i++) {
            if (!messages.get(i).isChecked()) {
                remainingMessages.add(messages.get(i));
            }else {
                messageIds.append(messages.get(i).getId() + ",");
            }
        }
        // The request body is the JSON array from buildIdsJson, of the form [{"id":...},...], with
        // one object per checked message in list order.
        String ids = buildIdsJson(messages);
        if (!TextUtils.isEmpty(messageIds.toString())) {
            refreshLayout.post(new Thread(new Runnable() {
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            }));
            deleteMessages(ids);
        }else {
            // With nothing ticked, edit mode stays on and the user is asked to select an item.
            editMode = true;
            setSelectionUi(true);
            showToast(getString(R.string.selecitem));
        }
    }
    private String buildIdsJson(List<MyMessageBean> selectedMessages) {
        String jsonStr = null;
        try {
            JSONArray array = new JSONArray();

            for (int i = 0; i < selectedMessages.size(); i++) {
                if (selectedMessages.get(i).isChecked()) {
                    MyMessageBean msg = selectedMessages.get(i);
                    JSONObject object = new JSONObject();
                    object.put("id",msg.getId());
                    array.put(object);
                }
            }
            jsonStr = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
    private void selectAll(boolean select) {
        allSelected = true;
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).setIsChecked(select);
        }

        if (select) {
            // The count text is built as xuanze1 + number + xuanze2; selecting all shows the full
            // list size and clearing shows 0.
            countText.setText(CommonUtils.getString(getActivity(), R.string.xuanze1) + messages.size() + CommonUtils.getString(getActivity(), R.string.xuanze2));
        }else {
            countText.setText(CommonUtils.getString(getActivity(), R.string.xuanze1) + 0 + CommonUtils.getString(getActivity(), R.string.xuanze2));
        }

        adapter.notifyDataSetChanged();
    }
    private void onSelectAllChanged(CheckBox checkBox) {
        selectAll(checkBox.isChecked());
    }

    /**
     * Before any load has started this behaves like the first load; otherwise it is a refresh from
     * offset 0.
     */
    private void reload() {
        if (!loggedIn) {
            startLoading();
        } else {
            this.requestType = 2;
            this.offset = 0;
            this.requestMessages();
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_cancel) {
            exitEditMode();
        } else if(id == R.id.btn_delete) {
            deleteSelected();
        } else if(id == R.id.selectall) {
            onSelectAllChanged((CheckBox) v);
        } else if(id == R.id.loadagain) {
            // The login flag is read again, so a user who signed in after the screen opened can
            // load without recreating the fragment; otherwise the login screen opens.
            String loginStatus  = preferences.getString("islogin", "false");
            if(!TextUtils.isEmpty(loginStatus) && "true".equals(loginStatus)){
                authId = preferences.getString("auth_id", "");
                reload();
            }else {
                ActualMessageFragment.this.launchActivity(LoginMainActivity.class);
                Toast.makeText(getActivity(), R.string.loginfirst, Toast.LENGTH_SHORT).show();
            }
        } else if(id == R.id.loadagainnet) {
            reload();
        }
    }
    private void deleteMessages(String ids) {
        // Set before sending so that onResult treats the reply as a delete result.
        this.requestType = 3;
        Map params = new HashMap();
        params.put("ids",ids);
        RequestTask task = new RequestTask(getActivity(), null);
        task.setRequestMode(2);
        task.setCallback(this);
        task.execute(CarEasyApiConstants.delMessageByIdsUrl, params);
    }

    private void requestMessages() {

        refreshLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        // Offline, the spinner started by the caller is stopped and a load-more page step is undone.
        hasNetwork = NetworkUtil.isNetworkAvailable((Context) getActivity());
        if (hasNetwork) {
            Map params = new HashMap();
            params.put("offset", "" + offset);
            params.put("authId", authId);
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestMode(2);
            task.setCallback(this);
            task.execute(CarEasyApiConstants.findMessageByAuthIdUrl, params);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
            if (requestType == 1) {
                offset = offset - 10;
            }
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoading(false);
        }
    }
    @Override
    public void onLoadMore() {
        this.requestType = 1;
        // Moves to the next page of 10 before the request is sent; being offline, an empty reply or
        // a failure moves it back.
        this.offset = offset + 10;
        this.requestMessages();
    }

    @Override
    public void onRefresh() {
        this.requestType = 2;
        this.offset = 0;
        this.requestMessages();
    }

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> headerMap) {
        List<MyMessageBean> icons= null;
        try {
            String model = map.get("model").toString();
            // An empty "{}" model leaves icons null and falls into the empty-reply branch; a model
            // that fails to parse is given an empty messageList.
            if (!model.equals("{}")) {
                Map<String, Object> modelObj = JsonUtils.toMap(model);
                if (modelObj == null) {
                    modelObj = new HashMap<String, Object>();
                    modelObj.put("messageList", "");
                }
                icons = JsonUtils.fromJson(modelObj.get("messageList").toString(), new TypeToken<List<MyMessageBean>>() {
                    }
                );
            }
            // Delete replies carry no message list, so their outcome is handled in this branch
            // under requestType 3.
            if (icons == null || icons.size() == 0) {
                if (requestType == 0 || requestType == 2) {
                    refreshLayout.setRefreshing(false);
                    if (messages != null) {
                        messages.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (requestType == 1) {
                    // The page step taken in onLoadMore is undone, so the next load-more asks for
                    // the same offset again.
                    offset = offset - 10;
                    refreshLayout.setLoading(false);
                    showToast(getString(R.string.notdatemore));
                }else if(requestType == 3){
                    String result = map.get("result").toString();
                    if(result.toString().equals("success")){
                        // The shown list becomes the unchecked messages; if none remain, a fresh
                        // first-page load starts.
                        messages.clear();
                        messages.addAll(remainingMessages);
                        remainingMessages.clear();
                        if(messages.size() == 0){
                            refreshList();
                        }
                        editMode = false;
                        adapter.setCheckMode(editMode);
                        adapter.notifyDataSetChanged();
                        bottomBar.setVisibility(View.INVISIBLE);
                        CommonUtils.showToast(getActivity(),CommonUtils.getString(getActivity(), R.string.delsuccess));
                    }else{
                        CommonUtils.showToast(getActivity(),CommonUtils.getString(getActivity(),R.string.delfailed));
                    }
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                }else {
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                }

                // When nothing is left to show, the list and the refresh layout are hidden and the
                // empty view is shown, e.g. after deleting the last message.
                if (messages == null || messages.size() <= 0) {
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                }
                return;
            }

            if (requestType == 0) {
                if (messages == null) {
                    messages = icons;
                } else {
                    // Refilled in place because the adapter holds this same list.
                    messages.clear();
                    messages.addAll(icons);
                }
            } else if (requestType == 2) {
                if (messages == null) {
                    messages = new ArrayList<MyMessageBean>();
                }
                messages.clear();
                messages.addAll(icons);
                if (editMode) {
                    // After a refresh in edit mode the new beans arrive unticked, so the count is
                    // reset to 0.
                    countText.setText(CommonUtils.getString(getActivity(), R.string.xuanze1) + 0 + CommonUtils.getString(getActivity(), R.string.xuanze2));
                }
            } else if (requestType == 1) {
                if (messages != null) {
                    messages.addAll(messages.size(), icons);
                    // A page shorter than 10 means the server has no further messages.
                    if (icons.size() < 10) {
                        showToast(getString(R.string.notdatemore));
                    }
                }
            }

            if (messages != null && messages.size() != 0) {
                // The header is added only once, before the adapter is set on the first load.
                if (listView.getHeaderViewsCount() == 0) {
                    listView.addHeaderView(headerView, null, false);
                }


                // The adapter is built once and reused; later replies only change the shared list
                // and notify it.
                if (adapter == null) {
                    adapter = new MessageAdapter(messages, getActivity());
                    adapter.setCountListener(this);
                    listView.setAdapter(adapter);
                }
                adapter.setCheckMode(editMode);
                adapter.notifyDataSetChanged();
            }

            if (requestType == 0 || requestType == 2) {
                refreshLayout.setRefreshing(false);
            } else if (requestType == 1) {
                refreshLayout.setLoading(false);
                // Scrolls to the position equal to the old row count, e.g. 20 rows plus 7 new
                // gives 27 − 7 = 20.
                listView.setSelection(messages.size() - icons.size());
                return;
            }
        }catch (Exception e){
            // Any failure, such as a missing "model" key, undoes a load-more page step, stops both
            // spinners and shows the empty view.
            e.printStackTrace();
            if (requestType == 1) {
                offset = offset - 10;
            }
            refreshLayout.setLoading(false);
            refreshLayout.setRefreshing(false);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCountChanged(int count) {
        countText.setText(CommonUtils.getString(getActivity(), R.string.xuanze1) + count + CommonUtils.getString(getActivity(), R.string.xuanze2));
    }
}
