/*
 * Shows a searchable list of departments fetched from the server and hands the tapped one back to
 * whoever listens on the default EventBus. onCreate sets up the action bar, views and adapter,
 * starts a first request, then attaches the listeners. The searchKeyword field is shared state:
 * search actions write it and requestDepts reads it to build the request parameters. Results
 * arrive in onResult, which refills deptList, the list the adapter was built with. Tapping the
 * network-error or empty layout requests again, and tapping a row posts a ChooseDeptFinishEvent
 * and closes the screen.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DeptAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ChooseDeptFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeptListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements RequestCallback so that a RequestTask started here reports its result back to
 * onResult in this activity.
 */
public class DeptmentActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    private ContainsEmojiEditText searchEdit;
    private ImageButton searchClearButton;
    private LinearLayout netErrorLayout;
    private LinearLayout emptyLayout;
    private ListView deptListView;
    private DeptAdapter deptListAdapter;
    /**
     * The same list instance is passed to DeptAdapter in initAdapter, so onResult changes it in
     * place with clear and addAll and then notifies the adapter.
     */
    private List<DeptListBean> deptList = new ArrayList<>();
    /**
     * An empty keyword means no filter, because requestDepts adds the deptName parameter only when
     * this is non-empty.
     */
    private String searchKeyword = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_deptment);
        initActionBar();
        initViews();
        initAdapter();
        reload();
        // Attaches the clear, search, text-change and row-click listeners after the first request
        // has been started.
        onSaved();

    }

    private void onSaved() {
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                // Clearing the field does not reload, so the last filtered results stay on screen
                // until the next search.
                searchKeyword = "";
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed, so a search of only spaces becomes an empty keyword and
                    // requests the unfiltered list.
                    String query = StringDefaults.orEmpty(searchEdit.getText().toString().trim());
                    searchKeyword = query;
                    reload();
                    // Returning true consumes the search action. Any other IME action returns
                    // false and falls through to default handling.
                    handled = true;

                }
                return handled;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    searchClearButton.setVisibility(View.GONE);
                    // Emptying the field only hides the clear button and resets the keyword; no
                    // request is sent.
                    searchKeyword = "";
                } else {
                    searchClearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into deptList, the list backing the
                // adapter.
                if (deptList != null && deptList.size() != 0) {
                    ChooseDeptFinishEvent event = new ChooseDeptFinishEvent();
                    event.setDeptName(deptList.get(position).getDeptName());
                    event.setDeptId(deptList.get(position).getDeptId());
                    // The listener receives both the name and the id of the chosen department
                    // before this screen finishes.
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        });

    }


    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.choose_dept));
            Button button = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Showing only DISPLAY_SHOW_CUSTOM replaces the default title and home views with the
            // custom back-and-title layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        searchEdit = (ContainsEmojiEditText) findViewById(R.id.query_Complete_tv);
        searchClearButton = (ImageButton) findViewById(R.id.search_clear);
        netErrorLayout = (LinearLayout) findViewById(R.id.net_error);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_view);
        deptListView = (ListView) findViewById(R.id.list);

        netErrorLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);

        // When the soft keyboard hides, focus is taken off the search field. The show callback
        // only logs the height.
        KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                LogUtils.log("mzkml","键盘显示 高度"+height);
            }

            @Override
            public void onKeyboardHide(int height) {

                LogUtils.log("mzkml","键盘隐藏 高度"+height);
                searchEdit.clearFocus();
            }
        });
    }

    // 请求部门列表数据
    private void requestDepts() {
        // When offline, only the error layout is shown, and the list and empty view keep whatever
        // visibility they had.
        if (NetworkUtil.isNetworkAvailable((Context) this)) {
            showEmptyView(false);
            netErrorLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            if (!JsonUtils.isEmpty(searchKeyword)) {
                params.put("deptName", searchKeyword);//部门名称
            }

            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestMode(2);
            requestTask.setCallback(this);
            // Organ mode chooses which endpoint is called; the same parameters go to both.
            if(CommonUtils.isOrganMode()){
                requestTask.execute(CarEasyApiConstants.deptListByOrganIdUrl, params);
            }else{
                requestTask.execute(CarEasyApiConstants.findDeptListUrl, params);
            }
        } else {
            netErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    // 显示或者隐藏空视图
    private void showEmptyView(boolean show) {
        // The empty layout and the list are shown in turn, never both together.
        emptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        deptListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void initAdapter() {
        deptListAdapter = new DeptAdapter(this, deptList);
        deptListView.setAdapter(deptListAdapter);
    }

    private void reload() {
        requestDepts();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.empty_view) {
            reload();
        } else if (id == R.id.net_error) {
            reload();
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        try {
            // The response map is read by the keys result, message and model, and only result
            // equal to "success" is parsed.
            String s_result = (String) result.get("result");
            String mesString = (String) result.get("message");
            if("success".equals(s_result)) {
                // The model value is JSON whose deptList entry holds the department array, parsed
                // into DeptListBean items.
                Map<String, Object> stringObjectMap = JsonUtils.parseToMap(result.get("model").toString());
                TypeToken<List<DeptListBean>> type = new TypeToken<List<DeptListBean>>() {
                };
                List<DeptListBean> getDatas = JsonUtils.fromJson(stringObjectMap.get("deptList").toString(), type);
                // A non-empty result replaces the whole list. An empty one clears it and shows the
                // empty layout, which can be tapped to request again.
                if (getDatas != null && getDatas.size() != 0) {
                    deptList.clear();
                    deptList.addAll(getDatas);
                    deptListAdapter.notifyDataSetChanged();

                } else {
                    deptList.clear();
                    deptListAdapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.VISIBLE);

                }
            } else {
                // The server message is shown unless it is empty or the literal text "null". In
                // either case the empty view replaces the list.
                if (!TextUtils.isEmpty(mesString) && !TextUtils.equals("null", mesString)) {

                    showToast(mesString);
                }
                showEmptyView(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.data_exception));
        }

    }
}
