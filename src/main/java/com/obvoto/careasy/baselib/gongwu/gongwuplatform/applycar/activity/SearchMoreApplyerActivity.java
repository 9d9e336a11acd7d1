/*
 * Lets the user search for people by name and tick several of them, keeping any selection passed
 * in through the "list" extra. onCreate fills `selected` from the intent and wires the keyboard
 * search action to search(), which sends the trimmed keyword to one of two endpoints. onResult
 * replaces `applyers` with the returned userList and ticks each user whose userId is already in
 * `selected`. A row click flips the tick and updates `selected` by userId, so choices made in
 * earlier searches are kept. Confirming returns `selected` with RESULT_OK; the back button
 * finishes without setting a result.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyerAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectApplyerBottomBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches users by real name and ticks several of them; the ticked users (with those passed in as
 * "list") go back as "list" when the screen is confirmed with the action bar's right title.
 */
public class SearchMoreApplyerActivity extends BaseActivity implements RequestTask.RequestCallback {

    private ContainsEmojiEditText searchEdit;
    private ExtendedListView resultList;
    private LinearLayout emptyView;
    private ApplyerAdapter applyerAdapter;
    /**
     * Rows of the latest search only; onResult clears and refills this list, and the adapter built
     * over it is then notified.
     */
    private List<SelectApplyerBottomBean> applyers = new ArrayList<>();
    /**
     * Ticked users from every search so far, matched by userId; it travels back as a Serializable
     * extra, so its beans must be serializable.
     */
    private ArrayList<SelectApplyerBottomBean> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_applyer);
        // A missing extra gives null, which leaves the selection empty.
        ArrayList<SelectApplyerBottomBean> passed = (ArrayList<SelectApplyerBottomBean>) getIntent().getSerializableExtra("list");
        if (passed != null) {
            selected.addAll(passed);
        }
        initActionBar();
        searchEdit = (ContainsEmojiEditText) findViewById(R.id.query_Complete_tv);
        resultList = (ExtendedListView) findViewById(R.id.lv_common);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        applyerAdapter = new ApplyerAdapter(applyers, this, true);
        resultList.setAdapter(applyerAdapter);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and the done keys start a search; returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    search();
                    return true;
                }
                return false;
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectApplyerBottomBean applyer = applyers.get(position);
                // The row's flag flips first, and `selected` is then brought in line with it.
                applyer.setChoosed(!applyer.isChoosed());
                // The lookup goes by userId rather than by object because each search builds new
                // beans. Example: "u1" is ticked in search A, and search B returns a new bean for
                // "u1" already ticked; clicking it unticks it, find returns A's bean, and that
                // bean is removed.
                SelectApplyerBottomBean chosen = find(applyer.getUserId());
                if (applyer.isChoosed() && chosen == null) {
                    selected.add(applyer);
                } else if (!applyer.isChoosed() && chosen != null) {
                    selected.remove(chosen);
                }
                applyerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Linear scan of `selected` that returns the first bean with this userId, or null;
     * TextUtils.equals also treats two null ids as equal.
     */
    private SelectApplyerBottomBean find(String userId) {
        for (SelectApplyerBottomBean bean : selected) {
            if (TextUtils.equals(bean.getUserId(), userId)) {
                return bean;
            }
        }
        return null;
    }

    private void search() {
        String keyword = searchEdit.getText().toString().trim();
        // Empty or whitespace-only input only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.please_input_key_name));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("realName", keyword);
        RequestTask task = new RequestTask(this, null);
        task.setCallback(this);
        // Both endpoints get the same realName parameter, and onResult reads userList from either
        // reply in the same way.
        if (CommonUtils.isDeptUserQueryEnabled()) {
            task.execute(CarEasyApiConstants.deptUserByDeptIdAndRealNameUrl, params);
        } else {
            task.execute(CarEasyApiConstants.applyUserListByFuzzyQryUrl, params);
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        try {
            // Any result other than "success" shows the server's message; String.valueOf turns a
            // missing message into the text "null".
            if ("success".equals(result.get("result"))) {
                // A missing "model" throws here and falls into the catch block, which shows the
                // system error toast.
                Map<String, Object> model = JsonUtils.jsonToMap(result.get("model").toString());
                List<SelectApplyerBottomBean> users = JsonUtils.fromJson(String.valueOf(model.get("userList")),
                        new TypeToken<List<SelectApplyerBottomBean>>() {
                        });
                // The list is cleared even when userList is absent, so such a reply shows the
                // empty view.
                applyers.clear();
                if (users != null) {
                    for (SelectApplyerBottomBean user : users) {
                        // Restores the tick of users chosen earlier, so a repeated search shows
                        // them as ticked.
                        user.setChoosed(find(user.getUserId()) != null);
                        applyers.add(user);
                    }
                }
                applyerAdapter.notifyDataSetChanged();
                emptyView.setVisibility(applyers.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                CommonUtils.showMessage(this, String.valueOf(result.get("message")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // The confirm button exists only in the action bar, so without one the screen cannot
        // return a selection.
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
        TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleView.setText(getString(R.string.use_car_person_add));
        TextView sureView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
        sureView.setText(getString(R.string.sure));
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The extra is `selected`, holding users from every search, not only the ones
                // shown now.
                data.putExtra("list", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
}
