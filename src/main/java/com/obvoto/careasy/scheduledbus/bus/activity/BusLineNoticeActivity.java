/*
 * Shows bus line notices in a ListView built in code, under a custom action bar with a title and a
 * back button. onCreate attaches the adapter over the notices list, then sets up the action bar,
 * then sends one request for showType ALL with export NO and reads the rows from
 * model.pageDTO.list. Notices load once per activity creation; a failed request shows a toast and
 * leaves the list as it was.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.adapter.NoticeAdapter;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notices of all bus lines, newest first; a tap opens the notice.
 */
public class BusLineNoticeActivity extends BaseActivity {

    /**
     * Shared with NoticeAdapter by reference; loadNotices changes its contents in place.
     */
    private final List<BusLineListBean> notices = new ArrayList<>();
    private NoticeAdapter adapter;

    /**
     * Static entry point so callers need not build the Intent themselves.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BusLineNoticeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new NoticeAdapter(this, notices);
        listView.setAdapter(adapter);
        setContentView(listView);
        initActionBar();
        loadNotices();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // With no action bar the screen simply has no title or back button.
        if (actionBar == null) {
            return;
        }
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title))
                .setText(R.string.line_notice);
        // The back button just finishes this activity.
        actionBar.getCustomView().findViewById(R.id.btn_title_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Setting the options to DISPLAY_SHOW_CUSTOM alone hides the default title and home parts,
        // leaving only the custom view.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void loadNotices() {
        Map<String, String> params = new HashMap<>();
        // Fixed filter values; nothing on this screen changes them.
        params.put("showType", "ALL");
        params.put("export", "NO");
        RequestTask task = new RequestTask(this, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                // On failure the toast shows the server message and the notices already shown
                // stay.
                if (!"success".equals(result.get("result"))) {
                    CommonUtils.showToast(BusLineNoticeActivity.this, String.valueOf(result.get("message")));
                    return;
                }
                Map<String, Object> model = JsonUtils.parseMap(result.get("model"));
                // The rows are two levels down: pageDTO inside model.
                Map<String, Object> page = JsonUtils.parseMap(model.get("pageDTO"));
                // The list value is turned into a string with String.valueOf before being handed
                // to JsonUtils.fromJson.
                List<BusLineListBean> list = JsonUtils.fromJson(String.valueOf(page.get("list")),
                        new TypeToken<List<BusLineListBean>>() {
                        });
                notices.clear();
                // A null parse result leaves the list empty after the clear above.
                if (list != null) {
                    notices.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
        task.execute(CarEasyApiConstants.queryNoticeListUrl, params);
    }
}
