/*
 * Shows a list of agreements fetched from the server and opens the chosen one in a detail screen.
 * onCreate sets the layout, sets up a custom action bar with a title and a back button, and looks
 * up the views. It then loads the data and attaches the row click listener. Loading checks
 * connectivity first: when offline it hides the list and shows the no-network layout without
 * sending a request; otherwise it sends a request, and onResult fills the list field and the
 * adapter. Row clicks read that same list field, so they depend on a successful response having
 * filled it.
 */
package com.obvoto.careasy.personaltravel.alarm.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineAgreementBean;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.alarm.adapter.AgreementAdapter;

import java.util.List;
import java.util.Map;

/**
 * ARouter route path; navigating by this string opens this activity.
 */
@Route(path = "/personaltravel/alarm/activity/OnlineUserAgreementActivity")
public class OnlineUserAgreementActivity extends BaseActivity implements AdapterView.OnItemClickListener, RequestTask.RequestCallback {

    private ListView listView;
    /**
     * Null until onResult parses a successful response; onItemClick indexes into it by row
     * position.
     */
    private List<OnlineAgreementBean> list;
    private LinearLayout noNetworkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_user_agreement_activity);
        initActionBar();
        // Views must be looked up before loadAgreements, which changes their visibility.
        initViews();
        loadAgreements();
        // The click listener can be attached before data arrives: with no adapter set the list has
        // no rows, so no click can read list while it is still null.
        onSaved();
    }

    private void onSaved() {
        listView.setOnItemClickListener(this);
    }

    private void loadAgreements() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            listView.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
                // Task type 0 and a null parameter map are passed as they are; the response comes
                // back to onResult through the callback set below.
                RequestTask task = new RequestTask(this, null);
                task.setTaskType(0);
                task.setCallback(this);
                task.execute(CarEasyApiConstants.protocolListUrl, null);
        } else {
            // When offline no request is sent from here; only the no-network layout is shown.
            listView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_agreement);
        noNetworkLayout = (LinearLayout) findViewById(R.id.linearLayout);

    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            textView.setText(getString(R.string.user_agreement));
            Button button = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Setting this flag alone shows only the custom view, replacing the default title and
            // home layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onResult(Map<String, Object> response, Map<String, String> cookies) {
        try {
            if (null != response) {
                String result = (String) response.get("result");
                String msg = (String) response.get("message");
                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                    // The model entry is itself a JSON string; its protocol member is turned back
                    // into text so it can be parsed as a list of agreement beans.
                    String model = JsonUtils.parseJsonObject((String) response.get("model")).get("protocol").toString();
                    TypeToken<List<OnlineAgreementBean>> listType = new TypeToken<List<OnlineAgreementBean>>(){};
                    list = (List) JsonUtils.fromJson(model, listType);
                    AgreementAdapter adapter = new AgreementAdapter(OnlineUserAgreementActivity.this, list);
                    listView.setAdapter(adapter);
                } else {
                    // A server message that is empty or the literal text null falls back to the
                    // generic system error toast.
                    if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg))
                        CommonUtils.showToast(OnlineUserAgreementActivity.this, msg);
                    else
                        showToast(getString(R.string.system_error));
                }
            } else {
                showToast(getString(R.string.system_error));
            }
        } catch (Exception e) {
            // Any failure while casting or parsing, such as a non-string result, ends in the same
            // system error toast instead of crashing the screen.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OnlineAgreementContentActivity.start(this, list.get(position));
    }
}
